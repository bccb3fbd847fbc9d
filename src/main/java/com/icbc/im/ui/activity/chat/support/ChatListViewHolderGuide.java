/*
 * Renders a guide message row: HTML body text whose links are made clickable, plus a collapsible
 * panel of up to three menu entries taken from the message's menu list. findViews must run before
 * fillViews, because fillViews and the context-menu methods use the view fields it looks up.
 * fillViews labels the entries, picks their icons through the paired name and icon arrays, places
 * the toggle button once layout is done, and wires the clicks. Menu clicks and link clicks both
 * reach forward, which looks up a ForwardConfig by key and acts on its forward type.
 */
package com.icbc.im.ui.activity.chat.support;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.ValueList;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListViewHolderGuide extends ChatListViewHolder {

	/**
	 * Dividers between the menu entries; adjustGuideView hides the ones that would sit next to
	 * hidden entries.
	 */
	private TextView mDivideView1;
	private TextView mDivideView2;

	public ChatListViewHolderGuide(LayoutInflater mInflater) {
		super(mInflater);
	}

	/**
	 * Labels matched by setIcon, paired by index with mMenuIcons, so both arrays must keep the
	 * same length and order.
	 */
	private String[] mMenuNames = { "基金", "客户经理", "工行理财", "查询明细", "理财计算器", "财富顾问", "贵金属", "还款", "积分兑换" };

	private int[] mMenuIcons = { R.drawable.guide_product_icon, R.drawable.guide_manager_icon, R.drawable.guide_product_icon,
			R.drawable.guide_querydetail_icon, R.drawable.guide_calculator_icon, R.drawable.guide_manager_icon,
			R.drawable.guide_gold_icon, R.drawable.guide_repayment_icon, R.drawable.guide_jifen_icon };

	@Override
	public View findViews() {
		// Each later use of these fields depends on the ids found here in this layout.
		View convertView = mInflater.inflate(R.layout.chatting_item_msg_guide, null);
		mMessageTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
		mImageSelector = (ImageButton) convertView
				.findViewById(R.id.batchDelete_checkbox);
		mPortrait = (ImageView) convertView.findViewById(R.id.iv_userhead);
		mBatchselectView = convertView.findViewById(R.id.batchselect_view);
		mContextmenuView = convertView.findViewById(R.id.contextmenu_view);
		mTextMessageContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		mGuideMsgView = (LinearLayout) convertView.findViewById(R.id.ll_chatcontent);
		mGuideView = (LinearLayout) convertView.findViewById(R.id.popupview);
		mGuideProduct = (TextView) convertView.findViewById(R.id.guidemsg_product);
		mGuideManager = (TextView) convertView.findViewById(R.id.guidemsg_manager);
		mGuideGold = (TextView) convertView.findViewById(R.id.guidemsg_gold);
		mGuiderControlBtn = (Button) convertView.findViewById(R.id.guidemsg_controlbtn);
		mDivideView1 = (TextView)convertView.findViewById(R.id.guidemsg_divide1);
		mDivideView2 = (TextView)convertView.findViewById(R.id.guidemsg_divide2);
		return convertView;
	}

	@Override
	public void setMessageStatus() {

	}

	@Override
	public void fillViews() {

		// mMessage must be a MessageICBCSMSGuide or the cast throws; empty or null content is
		// replaced with fixed placeholder text.
		MessageICBCSMSGuide guideMsg = (MessageICBCSMSGuide) mMessage;
		String content = guideMsg.getMessageContent();
		if (content == null || content.length() == 0) {
			content = "发送过来的消息为空，发送过来的消息为空，发送过来的消息为空，发送过来的消息为空";
		} 
		ArrayList<MessageICBCSMSGuide.MenuInfo> menuList = guideMsg.getMenuInfoList();
		// 根据 menuList 里的内容动态设置处理Controller里的数据
		final String[] nameList = { "没有名称", "没有名称", "没有名称" };
		// Three fixed slots, one per menu view; entries past the third are ignored. A missing slot
		// keeps the placeholder name and an empty key, which its click handler skips: with two
		// menu entries, slot 2 does nothing when tapped.
		final String[] urlList = { "", "", "" };
		if (menuList != null) {
			for (int i = 0; i < Math.min(3, menuList.size()); i++) {
				MessageICBCSMSGuide.MenuInfo info = menuList.get(i);
				nameList[i] = info.getMenuName();
				urlList[i] = info.getMenuUrl();
			}
		}

		// Links inside the HTML are rerouted to forward rather than opened as plain URLs.
		mTextMessageContent.setText(getClickableHtml(content));

		mGuideProduct.setText(nameList[0]);
		mGuideManager.setText(nameList[1]);
		mGuideGold.setText(nameList[2]);
		
		setIcon(mGuideProduct, nameList[0]);
		setIcon(mGuideManager, nameList[1]);
		setIcon(mGuideGold, nameList[2]);

		// 布局完成后，按消息区域的尺寸定位展开按钮
		mGuideMsgView.post(new Runnable() {

			@Override
			public void run() {
				// Read inside post so the sizes come from the finished layout instead of zero. The
				// 40 dp button sits half its width right of the portrait plus message area and
				// straddles the bottom edge: if dip2px gives 80 px, with msgWidth 400,
				// portraitWidth 100 and msgHeight 200, left = 40+400+100 = 540 and top = 200-40 =
				// 160.
				int msgHeight = mGuideMsgView.getHeight();
				int msgWidth = mGuideMsgView.getWidth();
				int portraitWidth = mPortrait.getWidth();
				int width = 40;
				int height = 40;
				width = DipPixUtil.dip2px(mContext, width);
				height = DipPixUtil.dip2px(mContext, height);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				int left = width / 2 + msgWidth + portraitWidth;
				int top = msgHeight - height / 2;
				params.setMargins(left, top, 0, 0);
				mGuiderControlBtn.setLayoutParams(params);
			}
		});

		adjustGuideView(menuList);

		// Runs after adjustGuideView, so the panel always starts collapsed even when
		// adjustGuideView made it visible; the show icon matches that collapsed state.
		mGuideView.setVisibility(View.GONE);
		mGuiderControlBtn.setBackgroundResource(R.drawable.guide_show_icon);

		mGuiderControlBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the panel and swaps the button icon so it always shows the action the
				// next tap will take.
				if (mGuideView.getVisibility() == View.VISIBLE) {
					mGuideView.setVisibility(View.GONE);
					mGuiderControlBtn.setBackgroundResource(R.drawable.guide_show_icon);
				} else {
					mGuideView.setVisibility(View.VISIBLE);
					mGuiderControlBtn.setBackgroundResource(R.drawable.guide_hide_icon);
				}
			}

		});

		mGuideProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (urlList[0] != null && urlList[0].length() > 0)
					forward(urlList[0]);
			}
		});

		mGuideManager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (urlList[1] != null && urlList[1].length() > 0)
					forward(urlList[1]);
			}
		});

		mGuideGold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (urlList[2] != null && urlList[2].length() > 0)
					forward(urlList[2]);

			}
		});
		
		// In batch-delete mode the toggle is hidden; otherwise it is shown only when there is at
		// least one entry, and with none it stays hidden from adjustGuideView.
		if(mAdapter.isDeleteView()){
			mGuiderControlBtn.setVisibility(View.GONE);
		}else if (menuList != null && menuList.size() > 0){
			mGuiderControlBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Linear search for an exact label match; the matching icon is drawn above the text. Zero
	 * means no match, and the view's current drawables are then left as they are.
	 */
	private void setIcon(TextView textView, String name){
		 final int size = mMenuNames.length;
		 int icon = 0;
		 for(int i=0; i<size; i++){
			 if(name.equals(mMenuNames[i])){
				 icon = mMenuIcons[i];
				 break;
			 }
		 }
		 if(icon != 0)
			 textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
	

	/**
	 * Looks up a ForwardConfig by key and branches on its type: "1" opens its URL in a web view,
	 * "2" opens a WAP page with its function number, and "5" parses a local link. When the key has
	 * no config, nothing happens.
	 */
	private void forward(String no) {
		try {
			PublicThirdAcountManager mAccountManager = IMApp.getInstance().getPublicThirdAcountManager();
			ForwardConfig forwardConfig = mAccountManager.getForwardConfig(no);
			if (forwardConfig != null) {
				String type = forwardConfig.getForwardType();
				if ("1".equals(type)) {
					String url = forwardConfig.getForwardURL();
					gotoWebView(url);

				} else if ("2".equals(type)) {
					String code = forwardConfig.getForwardURL();
					gotoWap(code, forwardConfig.getFuncNo());

				} else if ("3".equals(type)) {
					String code = forwardConfig.getForwardURL();

				} else if ("5".equals(type)) {
					try {
						String code = forwardConfig.getForwardURL();
						code = code.substring("local://".length());
						if (!"icbcMessageFilter".equals(code)) {
							int delIndex = code.indexOf("?");
							String preParam = code.substring(0, delIndex);
							String postParam = code.substring(delIndex + 1);

							if ("chat".equals(preParam)) {
								String managerType = postParam.split("=")[1];
								if ("fortuneConsultant".equals(managerType)) {
									gotoManager();
								}
							}
						}
					} catch (Exception e) {
					}

				}
			}
		} catch (Exception e) {
			// Failures outside the local-link branch, such as an exception from the config lookup,
			// are only printed.
			e.printStackTrace();
		}

	}

	private void gotoManager() {

		// Takes user_id and worktime_switch from the first row of the CURSOR list; with no rows
		// both stay empty.
		final ValueList vl = IMApp.getInstance().getContactManager().getContactCustomerManagerListValuePackage()
				.getValueList("CURSOR");
		long userId = -1;
		String user_id = "";
		String worktime_switch = "";
		if (vl.size() > 0) {
			user_id = vl.getValueObject(0).getStringValue("user_id");
			worktime_switch = vl.getValueObject(0).getStringValue("worktime_switch");
		}
		try {
			// An empty or non-numeric user_id fails to parse, so the toast is shown and the method
			// returns.
			userId = Long.valueOf(user_id);
		} catch (Exception e) {
			ToastUtils.toast("财富顾问未能向您提供服务");
			return;
		}

		// Needs a positive id and a switch that is not "0"; an empty switch passes this test.
		if (userId > 0 && !"0".equals(worktime_switch)) {
			Intent intent = new Intent(mContext, PublicChatActivity.class);
			intent.putExtra("chat_session_id", userId);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			// CLEAR_TOP plus finish drops the current chat screen, so the manager chat replaces it
			// instead of stacking on top of it.
			mContext.finish();

		} else {
			ToastUtils.toast("财富顾问未能向您提供服务");
		}
	}

	private ContactFriend getPersonalManager() {
		ContactManager contactManager = IMApp.getInstance().getContactManager();
		List<ContactFriend> friendList = contactManager.getContactFriendList();
		for (int i = 0; i < friendList.size(); i++) {
			ContactFriend friend = friendList.get(i);
			long userId = friend.getUser_id();
			if (friend.getUser_type() != 1) {
				String manager_type = contactManager.findUserCardById(userId).getManager_type();
				if ("2".equals(manager_type)) {
					return friend;
				}
			}
		}
		return null;
	}

	/**
	 * Shows entries by count: none hides the panel and toggle; one shows only the first entry; two
	 * shows the first two and the first divider; three or more show all three with both dividers.
	 */
	private void adjustGuideView(ArrayList<MessageICBCSMSGuide.MenuInfo> menuList) {
		// 调整菜单栏显示对应的样式
		if (menuList == null || menuList.size() == 0) {
			mGuideView.setVisibility(View.GONE);
			mGuiderControlBtn.setVisibility(View.GONE);
		} else if (menuList.size() == 1) {
			mGuideView.setVisibility(View.VISIBLE);
			mGuiderControlBtn.setVisibility(View.VISIBLE);
			mGuideProduct.setVisibility(View.VISIBLE);
			mGuideManager.setVisibility(View.GONE);
			mGuideGold.setVisibility(View.GONE);
			mDivideView1.setVisibility(View.GONE);
			mDivideView2.setVisibility(View.GONE);
		} else if (menuList.size() == 2) {
			mGuideView.setVisibility(View.VISIBLE);
			mGuiderControlBtn.setVisibility(View.VISIBLE);
			mGuideProduct.setVisibility(View.VISIBLE);
			mGuideManager.setVisibility(View.VISIBLE);
			mGuideGold.setVisibility(View.GONE);
			mDivideView1.setVisibility(View.VISIBLE);
			mDivideView2.setVisibility(View.GONE);
		} else {
			mGuideView.setVisibility(View.VISIBLE);
			mGuiderControlBtn.setVisibility(View.VISIBLE);
			mGuideProduct.setVisibility(View.VISIBLE);
			mGuideManager.setVisibility(View.VISIBLE);
			mGuideGold.setVisibility(View.VISIBLE);
			mDivideView1.setVisibility(View.VISIBLE);
			mDivideView2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void createContextMenu() {
		mContextmenuView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// mPosition is read when the menu opens and passed as each item's order, so the
				// handler can find the row; items go in group 5 with ids 0, 1, 2 and 4.
				int pos = mPosition;
				menu.add(5, 0, pos, "复制");
				menu.add(5, 1, pos, "转发");
				menu.add(5, 2, pos, "收藏");
				menu.add(5, 4, pos, "删除");
			}
		});
	}

	@Override
	public void clearContextMenu() {
		// Removing the listener stops the long-press menu, for example while rows are being
		// batch-selected.
		mContextmenuView.setOnCreateContextMenuListener(null);
	}

	/**
	 * Parses the HTML, then wraps each URLSpan's range in a ClickableSpan through
	 * setLinkClickable; the URLSpans stay in the builder as well.
	 */
	private CharSequence getClickableHtml(String html) {
		Spanned spannedHtml = Html.fromHtml(html);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
		URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
		for (final URLSpan span : urls) {
			setLinkClickable(clickableHtmlBuilder, span);
		}
		return clickableHtmlBuilder;
	}

	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
		int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
		final String url = urlSpan.getURL();
		final String noStr = url.substring(url.indexOf("//") + 2, url.length());
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				forward(noStr);
			}
		};
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	}
	
	
}
