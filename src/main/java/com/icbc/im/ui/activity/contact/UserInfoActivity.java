/*
 * Shows one user's profile page and decides what its main button does, based on whether the user
 * is the viewer, a friend, a block-listed contact, a recommended contact or a phone contact who is
 * not a member. onCreate runs init, which reads the launching intent and resolves the friend and
 * card data, and then fillview, which acts only for such non-member phone contacts. onResume
 * re-reads the friend and block state and calls fillCommonView(false). The card engine's
 * callbacks, the remark listener and the agree listener reload the card and call
 * fillCommonView(true). The shared fields contactFriend, mUserCard, mIsFriend, hostFlag and
 * canAgreeFlag carry state between these steps, and onClick reads them to choose between inviting,
 * accepting a request, chatting or asking to add.
 */
package com.icbc.im.ui.activity.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.dao.MobileContactDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactICBCRelationShip;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.MobileContact;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.gesturelock.StringUtil;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**************************************************
  * 包名：com.icbc.im.ui.activity.contact
  * 类名：UserInfoActivity
  * 类描述：联系人的详细信息
 **************************************************/
public class UserInfoActivity extends BaseActivity implements UserCardEnginer.UserCardEnginerListener,View.OnClickListener, ContactManager.RemarkFriendListener, ContactManager.AgreeContactListener {

	private static final String TAG = UserInfoActivity.class.getSimpleName();

	/**
	 * init registers this activity as the listener before it queues the user ID, so the engine's
	 * updateComplete and updateOneItemFailed callbacks can refresh the view.
	 */
	private UserCardEnginer mUserCardEnginer = new UserCardEnginer(0);

	/**
	 * Created lazily by showProgressBar and reset to null by hideAllProgressBar, so the next show
	 * builds a new dialog with that call's text.
	 */
	protected Dialog progressBar = null;
	private Bitmap mHeadPic;
	private long mUserID;
	/**
	 * Mobile-number action popup, built on the first tap of rl_mobile and reused afterwards;
	 * backKeyPress dismisses it before it lets the activity finish.
	 */
	private PopupWindow mPopupWindow;

	//是否是好友、是否是黑名单
	private boolean mIsFriend = false;
	private boolean mIsBlack = false;
	private ContactFriend contactFriend;
	/**
	 * Comes from the intent extra and is forced to "YES" when mUserID is the viewer's own ID;
	 * "YES" stops onResume from closing the page and is passed to the large-portrait screen.
	 */
	String hostFlag = "";
	private MobileContact mobileContact;
	/**
	 * Name of the launching screen; "ContactPhoneActivity" and "BuddyRecommendActivity" turn on
	 * the phone-contact and recommendation branches.
	 */
	private String from;
	private String contactType;
	private String mobileContactMobile;
	private String mobileContactName;
	private ContactRecommend mContactRecommend;
	/**
	 * When true, the main button sends the agree request instead of calling sendMsg.
	 */
	private boolean canAgreeFlag = false;
	/**
	 * Records that onClick registered this activity as the agree listener, so onDestroy clears the
	 * manager's listener only in that case.
	 */
	private boolean isAgreeListener = false;
	private ContactManager mContactManager;
	private ContactFriend mContactBlockFriend;
	/**
	 * Is_black value of the block-list entry; any nonzero value shows black_prompt. In init it
	 * stays 0 when there is no entry, because the field defaults to 0.
	 */
	private long blackFlag;
	/**
	 * True when the viewer's own card has white-list flag "1"; white-listed viewers can get the
	 * add-to-contacts button for more users.
	 */
	private boolean isWhite = false;
	private TextView black_prompt;
	private UserCard mUserCard;
	private boolean createFlag = true;
	
	@Override
	public void onCreate(Bundle savedIns) {
		setContentView(R.layout.user_info_layout);
		super.onCreate(savedIns);
		// init must run before fillview, because fillview reads from, contactType and the phone
		// contact's name and number, which init sets.
		init();
		fillview();
	}

	private void init() {
		// Read first so fillview and fillCommonView can pick the button text by the viewer's
		// white-list status.
		isWhite = "1".equals(IMApp.getInstance().getContactManager().getSelfCard().getIs_white_list());
		mHeadPic = UserCard.DEFAULT_PORTRAIT;
		//取出参数
		Intent preIntent = getIntent();
		from = preIntent.getStringExtra("from");
		// Becomes -1 when the extra is missing; the mUserID > 0 block below is then skipped and no
		// card is looked up or queued.
		mUserID = preIntent.getLongExtra("chat_contact_id", -1);
		black_prompt = (TextView) findViewById(R.id.black_prompt);
		mContactManager = IMApp.getInstance().getContactManager();
		mContactBlockFriend = mContactManager.getContactBlockFriendByUserId(mUserID);
		if (mContactBlockFriend != null) {
			blackFlag = mContactBlockFriend.getIs_black();
		}
		
		// Example: an entry with Is_black 1 makes the prompt visible; with no entry blackFlag
		// keeps 0 and the prompt is hidden.
		if (0 == blackFlag) {
			black_prompt.setVisibility(View.GONE);
		} else {
			black_prompt.setVisibility(View.VISIBLE);
		}
		// Phone-contact launches also pass the contact type, number and name that fillview and the
		// invite action use.
		if ("ContactPhoneActivity".equals(from)) {
			contactType = preIntent.getStringExtra("contactType");
			mobileContactMobile = preIntent.getStringExtra("mobileno");
			mobileContactName = preIntent.getStringExtra("name");
		}
		if ("BuddyRecommendActivity".equals(from)) {
			// fillCommonView later uses the recommendation for the reason text and to decide
			// whether accepting is offered.
			mContactRecommend = IMApp.getInstance().getBuddyRecommendManager().getContactRecommend(mUserID);
		}
		aQuery.id(R.id.tv_friend_setting).clicked(this);
		hostFlag = preIntent.getStringExtra("hostFlag");

		// The main button starts hidden; fillview or fillCommonView decides whether to show it and
		// with which text.
		aQuery.id(R.id.btn_user_info_send_msg).gone();
		aQuery.id(R.id.btn_user_info_send_msg).clicked(this);
		if (mUserID > 0) {
			contactFriend = IMApp.getInstance().getContactManager().getContactFriendByUserId(mUserID);
			// A user missing from the friend list is looked up in the block list, so a blocked
			// contact still counts as a friend for display and chat.
			if (contactFriend == null) {
				contactFriend = IMApp.getInstance().getContactManager().getContactBlockFriendByUserId(mUserID);
				mIsBlack = true;
			}

			if (contactFriend != null) {
				mIsFriend = true;
			}

			// When viewing one's own card, the user is treated as a friend, the self card and self
			// friend entry replace the lookups, and the settings entry is hidden.
			if (mUserID == IMApp.getInstance().getContactManager().getSelfCard().getUser_id()) {
				hostFlag = "YES";
				mIsFriend = true;

				mUserCard = IMApp.getInstance().getContactManager().getSelfCard();
				contactFriend = IMApp.getInstance().getContactManager().getSelfContactFriend();

				aQuery.id(R.id.tv_friend_setting).gone();
				aQuery.id(R.id.btn_user_info_send_msg).text("发消息");
			}else {
				mUserCard = IMApp.getInstance().getContactManager().findUserCardById(mUserID);

			}

			mUserCardEnginer.setUserCardEnginerListener(this);

			// Queues this user with the engine whose listener was set on the line above.
			mUserCardEnginer.appendUserId(mUserID, 2);
		}
	}

	/**
	 * Acts only for a phone contact of type "3", shown as a non-member: profile sections are
	 * hidden, a placeholder picture and hint appear, and the main button becomes an invitation.
	 * fillCommonView fills the page in every other case.
	 */
	private void fillview() {
		if ("ContactPhoneActivity".equals(from) && "3".equals(contactType)) {
			aQuery.id(R.id.tv_friend_setting).gone();
			aQuery.id(R.id.divider_line_000).gone();
			aQuery.id(R.id.divider_line_001).gone();
			aQuery.id(R.id.ll_addition_info).gone();
			aQuery.id(R.id.divider_line_002).gone();
			aQuery.id(R.id.rl_signature).gone();
			aQuery.id(R.id.tv_user_info_title).text("");
			aQuery.id(R.id.iv_user_info_head_pic).getImageView().setImageDrawable(getResources().getDrawable(R.drawable.non_im_user_pic));
			aQuery.id(R.id.non_im_user_hint_tv).text(mobileContactName + "还未开通融e联");
			aQuery.id(R.id.non_im_user_hint).visible();
			if ("1".equals(contactType)) {
				if (isWhite) {
					aQuery.id(R.id.btn_user_info_send_msg).text("添加到通讯录");
				}else {
					aQuery.id(R.id.btn_user_info_send_msg).gone();
				}
			}else {
				// With this label, onClick calls inviteFriendToIM with the stored mobile number.
				aQuery.id(R.id.btn_user_info_send_msg).text("发送邀请");
			}
			aQuery.id(R.id.tv_user_info_phone_num).text(mobileContactName + " " + mobileContactMobile);
			aQuery.id(R.id.tv_first_display_name).text(mobileContactName);
		}
	}

	/**
	 * Runs after onCreate on first show and again whenever the user comes back, so friend, block
	 * and card state are read fresh each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		// deletedFlag ends up true only when a friend entry existed before this resume and the
		// page is not the viewer's own; if that entry is now gone, the page closes.
		boolean deletedFlag = false;
		mContactManager = IMApp.getInstance().getContactManager();
		mContactBlockFriend = mContactManager.getContactBlockFriendByUserId(mUserID);
		if (mContactBlockFriend != null) {
			blackFlag = mContactBlockFriend.getIs_black();
		}else {
			// Reset to 0 here, unlike in init, so a user taken off the block list since the last
			// resume hides the prompt.
			blackFlag = 0;
		}

		if (0 == blackFlag) {
			black_prompt.setVisibility(View.GONE);
		} else {
			black_prompt.setVisibility(View.VISIBLE);
		}
		if (contactFriend != null) {
			deletedFlag = true;
		}
		 if ("YES".equals(hostFlag)) {
			deletedFlag = false;
		}
		contactFriend = IMApp.getInstance().getContactManager().getContactFriendByUserId(mUserID);
		if (contactFriend == null) {
			contactFriend = IMApp.getInstance().getContactManager().getContactBlockFriendByUserId(mUserID);
			mIsBlack = true;
		}
		
		if (contactFriend != null) {
			aQuery.id(R.id.tv_friend_setting).visible();
			mIsFriend = true;
		}else {
			aQuery.id(R.id.tv_friend_setting).gone();
			if (deletedFlag) { //删除了好友
				// The return keeps fillCommonView from running for a friend who was deleted while
				// another screen was on top.
				finish();
				return ;
			}
		}
		
		if (mUserID == IMApp.getInstance().getContactManager().getSelfCard().getUser_id()) {
				hostFlag = "YES";
				mIsFriend = true;

				mUserCard = IMApp.getInstance().getContactManager().getSelfCard();
				contactFriend = IMApp.getInstance().getContactManager().getSelfContactFriend();
				aQuery.id(R.id.btn_user_info_send_msg).text("发消息");
				aQuery.id(R.id.tv_friend_setting).gone();
		}else {
			mUserCard = IMApp.getInstance().getContactManager().findUserCardById(mUserID);
		}
		// The false flag lets fillCommonView set "send message" for friends and leave the button
		// alone for non-friends.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				fillCommonView(false);
				
			}
		});
	}

	/**
	 * 填充联系人信息（非融e联用户的手机联系人除外）
	 * @param isRefresh 是否为资料更新后的刷新
	 */
	private void fillCommonView(boolean isRefresh) {
		// Skips the non-member phone contact that fillview already drew; everything below comes
		// from contactFriend and mUserCard.
		if (!"ContactPhoneActivity".equals(from) || !"3".equals(contactType)) {
			if (contactFriend != null) {
				// The star badge follows the friend's switch value for key 1L: a value of 1 shows
				// it and any other value hides it.
				if (1 == contactFriend.getContectFriendSwitch(1L)) {
					aQuery.id(R.id.star_badge).visible();
				}else {
					aQuery.id(R.id.star_badge).gone();
				}
			}
			// With no card, the whole scroll view is hidden and nothing else on the page is
			// filled.
			if (mUserCard == null) {
				aQuery.id(R.id.my_scrollView).gone();

			}else {
				aQuery.id(R.id.my_scrollView).visible();
				Portrait portait = new Portrait(mUserID);
				mHeadPic = portait.getThumbPortrait();
				// Falls back to the default portrait when no thumbnail exists for this user ID.
				if (mHeadPic == null) {
					mHeadPic = UserCard.DEFAULT_PORTRAIT;
				}
				aQuery.id(R.id.iv_user_info_head_pic).getImageView().setImageBitmap(mHeadPic);
				aQuery.id(R.id.iv_user_info_head_pic).clicked(this);

				//认证标志
				if ("2".equals(mUserCard.getUser_type())) {//员工，显示员工标志
					aQuery.id(R.id.authentication_badge).getImageView().setVisibility(View.VISIBLE);
					aQuery.id(R.id.authentication_badge).getImageView().setBackgroundResource(R.drawable.badge_icbcmanager);
				}else if ("1".equals(mUserCard.getCustomer_type())) {//认证客户
					aQuery.id(R.id.authentication_badge).getImageView().setVisibility(View.VISIBLE);
					aQuery.id(R.id.authentication_badge).getImageView().setBackgroundResource(R.drawable.icbc_authentication);
				}else {
					aQuery.id(R.id.authentication_badge).getImageView().setVisibility(View.GONE);
				}

				// Both branches pick the name the same way: the remark name first with the
				// nickname on the third line, otherwise the nickname alone. Only user type "2"
				// also shows the organisation line; other types hide it.
				if ("2".equals(mUserCard.getUser_type())) {//员工
					if (mIsFriend) {
						if (StringUtil.isEmpty(contactFriend.getRemark_name())) {
							//好友但是没有备注名，显示昵称
							if (mUserCard != null) {
								aQuery.id(R.id.tv_first_display_name).text(mUserCard.getNick_name());
								aQuery.id(R.id.tv_third_display_name).gone();
							}
						}else {
							//有备注名，显示备注名和昵称
							aQuery.id(R.id.tv_first_display_name).text(contactFriend.getRemark_name());
							if (mUserCard != null) {
								aQuery.id(R.id.tv_third_display_name).visible();
								aQuery.id(R.id.tv_third_display_name).text("昵称: " + mUserCard.getNick_name());
							}
						}
					}else {
						//非好友显示昵称
						if (mUserCard != null) {
							aQuery.id(R.id.tv_first_display_name).text(mUserCard.getNick_name());
							aQuery.id(R.id.tv_third_display_name).gone();
						}
					}

					//机构
					if (mUserCard != null) {
						aQuery.id(R.id.ll_second_display_name).visible();
						aQuery.id(R.id.tv_second_display_name).text("机构：" + mUserCard.getIcbc_customer_manager_orgName());
					}
				}else {//非员工
					if (mIsFriend) {
						if (StringUtil.isEmpty(contactFriend.getRemark_name())) {
							//好友但是没有备注名，显示昵称
							if (mUserCard != null) {
								aQuery.id(R.id.tv_first_display_name).text(mUserCard.getNick_name());
								aQuery.id(R.id.tv_third_display_name).gone();
							}
						}else {
							//有备注名，显示备注名和昵称
							aQuery.id(R.id.tv_first_display_name).text(contactFriend.getRemark_name());
							if (mUserCard != null) {
								aQuery.id(R.id.tv_third_display_name).visible();
								aQuery.id(R.id.tv_third_display_name).text("昵称: " + mUserCard.getNick_name());
							}
						}
					}else {
						//非好友显示昵称
						if (mUserCard != null) {
							aQuery.id(R.id.tv_first_display_name).text(mUserCard.getNick_name());
							aQuery.id(R.id.tv_third_display_name).gone();
						}
					}
					
					aQuery.id(R.id.tv_second_display_name).gone();
				}

				// A province that is not a number, for example "abc", throws NumberFormatException
				// and leaves the city text blank instead of crashing.
				if (!"".equals(mUserCard.getProvince())) {
					try {
						int ProvinceCode = Integer.parseInt(mUserCard.getProvince());
						aQuery.id(R.id.tv_user_info_city).text(mUserCard.getSystemAreaNameBySerial(ProvinceCode));
					} catch (NumberFormatException e) {
						aQuery.id(R.id.tv_user_info_city).text("");
					}

				}
				
				// Only sex values 1 and 0 set text; any other value leaves the gender text
				// unchanged.
				if (mUserCard.getSex() == 1) {
					aQuery.id(R.id.tv_user_info_gender).text("男");
				}else if (mUserCard.getSex() == 0) {
					aQuery.id(R.id.tv_user_info_gender).text("女");
				}

				// An empty signature hides both the row and its divider.
				if ("".equals(mUserCard.getPersonal_sign())) {
					aQuery.id(R.id.rl_signature).gone();
					aQuery.id(R.id.divider_line_001).gone();
				}else {
					aQuery.id(R.id.rl_signature).visible();
					aQuery.id(R.id.divider_line_001).visible();
					aQuery.id(R.id.tv_user_info_signature).text(mUserCard.getPersonal_sign());

				}
				
				// The mobile row stays hidden unless the card's number matches a local phone
				// contact. The first match is kept in mobileContact, whose name the row, the popup
				// title and the remark action use.
				aQuery.id(R.id.line_above_mobile).gone();
				aQuery.id(R.id.rl_mobile).gone();
				if (mUserCard.getMobile_no() != 0) {
					MobileContactDAO mobileContactDAO = new MobileContactDAO();
					List<MobileContact> mobileContactList = mobileContactDAO.getMobileContactByPhoneNum(mUserCard.getMobile_no());
					if (mobileContactList != null && mobileContactList.size() > 0) {
						mobileContact = mobileContactList.get(0);
						aQuery.id(R.id.line_above_mobile).visible();
						aQuery.id(R.id.rl_mobile).visible();
						aQuery.id(R.id.rl_mobile).clicked(this);
						aQuery.id(R.id.tv_user_info_phone_num).text(mobileContact.getName() + " " + mUserCard.getMobile_no());
					}
				}

				// For non-friends the button is changed only on refresh calls from the engine,
				// remark and agree callbacks; onResume leaves it as it was.
				if (contactFriend == null) {
					if (isRefresh) {
						if (isWhite) {
							// White-listed viewer and employee target: with no relationship list
							// of type "11", only manager_type "1" or "3" gets the add button;
							// otherwise the button shows only when the employee's ID is in that
							// list.
							if ("2".equals(mUserCard.getUser_type())) {
								//员工
								if (mLeaderList == null) {
									// Queried once and cached in mLeaderList, so later refreshes
									// reuse the same list.
									mLeaderList = ContactICBCRelationShipDAO.getInstance().queryContactICBCRelationShip("11");
								}
								if (mLeaderList == null || mLeaderList.size() == 0) {
									String manager_type = mUserCard.getManager_type();
									if ("1".equals(manager_type) || "3".equals(manager_type)) {
										aQuery.id(R.id.btn_user_info_send_msg).visible();
										aQuery.id(R.id.btn_user_info_send_msg).text("添加到通讯录");
									}else {
										aQuery.id(R.id.btn_user_info_send_msg).gone();
									}
								}else {
									try {
										for (ContactICBCRelationShip mContactICBCRelationShip : mLeaderList) {
									    	// Relationship IDs are strings parsed by Long.valueOf
									    	// and unboxed against the primitive ID, so they
									    	// compare by value; an unparsable entry jumps to the
									    	// catch, which hides the button and ends the loop.
									    	if (Long.valueOf(mContactICBCRelationShip.getUser_id()) == mUserCard.getUser_id()) {
									    		aQuery.id(R.id.btn_user_info_send_msg).visible();
									    		aQuery.id(R.id.btn_user_info_send_msg).text("添加到通讯录");
												break;
											}
										}
									} catch (NumberFormatException e) {
										aQuery.id(R.id.btn_user_info_send_msg).gone();
									}
								}
								
							}else {//非员工
								// A white-listed viewer can add any user who is not an employee.
								aQuery.id(R.id.btn_user_info_send_msg).visible();
								aQuery.id(R.id.btn_user_info_send_msg).text("添加到通讯录");
							}
						}else {
							aQuery.id(R.id.btn_user_info_send_msg).gone();
							//非白名单用户，只有关系列表中的人可添加到通讯录
							if (mLeaderList == null) {
								mLeaderList = ContactICBCRelationShipDAO.getInstance().queryContactICBCRelationShip("11");
							}
							// A missing or empty list leaves the button hidden.
							if (mLeaderList != null && mLeaderList.size() > 0) {
								try {
									for (ContactICBCRelationShip mContactICBCRelationShip : mLeaderList) {
								    	// Same ID match as in the white-listed employee case.
								    	if (Long.valueOf(mContactICBCRelationShip.getUser_id()) == mUserCard.getUser_id()) {
								    		aQuery.id(R.id.btn_user_info_send_msg).visible();
								    		aQuery.id(R.id.btn_user_info_send_msg).text("添加到通讯录");
											break;
								    	}
									}
								} catch (NumberFormatException e) {
									aQuery.id(R.id.btn_user_info_send_msg).gone();
								}
							}
						}
					} 
				}else {
					//是好友和黑名单显示
					if (!isRefresh) {
						// Set only on onResume calls, so on refresh calls the text from
						// onAgreeContactResult or an earlier fill stays.
						aQuery.id(R.id.btn_user_info_send_msg).visible();
						aQuery.id(R.id.btn_user_info_send_msg).text("发消息");
					}
				}
				
				// The apply-info row shows the recommendation reason after the nickname for
				// non-friends, or after the display name for friends.
				if ("BuddyRecommendActivity".equals(from)) {
					if (mContactRecommend != null) {
						if (contactFriend == null) {
							if (mUserCard != null) {
								//非好友显示昵称+推荐理由
								aQuery.id(R.id.rl_apply_info).visible();
								aQuery.id(R.id.tv_apply_info).text(mUserCard.getNick_name() + ":" + mContactRecommend.getRecommend_desc());
							}
						}else {
							//好友显示显示名+推荐理由
							aQuery.id(R.id.tv_apply_info).text(contactFriend.getDisplayName() + ":" + mContactRecommend.getRecommend_desc());// 显示被推荐人和推荐理由
							aQuery.id(R.id.rl_apply_info).visible();
						}
						int dealtype = mContactRecommend.getDeal_state();
						// Accepting is offered only when recommend source and deal state are both
						// 1; the button then reads "pass verification" and canAgreeFlag sends
						// clicks to the agree request.
						if (mContactRecommend.getRecommend_source() == 1 && dealtype == 1) {
							canAgreeFlag = true;
							aQuery.id(R.id.btn_user_info_send_msg).visible();
							aQuery.id(R.id.btn_user_info_send_msg).text("通过验证");
						}
					}
				}else{
					// Any other launch source clears canAgreeFlag, so the main button never sends
					// an agree request.
					canAgreeFlag = false;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Leaves the manager's agree listener untouched when this page never set it.
		if (isAgreeListener) {
			IMApp.getInstance().getContactManager().setAgreeContactListener(null);
		}
		super.onDestroy();
	}

	@Override
	protected void leftTopReturn() {
		backKeyPress();		
	}

	/**
	 * Back first closes a showing mobile popup; a press with no popup showing finishes the
	 * activity.
	 */
	@Override
	public void backKeyPress() {
		if (mPopupWindow!= null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}else {
				finish();
			}
		}else {
			finish();
		}
	}

	/**
	 * Friends, which include blocked contacts and the viewer, go to the single chat and this page
	 * closes; FLAG_ACTIVITY_CLEAR_TOP brings an existing chat screen in the task forward by
	 * clearing the activities above it. Non-friends go to the add-request screen, and this page
	 * stays beneath it.
	 */
	private void sendMsg() {
		if (mIsFriend) { // 是好友跳到单个聊天页面
			// 单聊
			Intent intent = new Intent();
			intent.putExtra("chat_contact_id", mUserID);
			intent.setClass(this, SingleChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else { // 不是好友跳到加人页面
			Intent intent = new Intent(this, AddContactApplyActivity.class);
			intent.putExtra("userId", mUserID);
			startActivity(intent);
		}
	}

	/**
	 * Passes the user ID and hostFlag to the large-portrait screen.
	 */
	private void viewContactHeadImage() { // 查看大头像
		Intent intent = new Intent(this, ContactHeadImageActivity.class);
		intent.putExtra("UserID", mUserID);
		intent.putExtra("hostFlag", hostFlag);
		startActivity(intent);
	}

	/**
	 * Card engine success callback: it is ignored once the activity is finishing; otherwise it
	 * reloads the card and refreshes on the UI thread with isRefresh true, so the non-friend
	 * button rules run.
	 */
	@Override
	public void updateComplete() {
		if(thisActivity != null && !thisActivity.isFinishing()){
			try {
				mUserCard = IMApp.getInstance().getContactManager().findUserCardById(mUserID);
				hideAllProgressBar();
				
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							fillCommonView(true);
						} catch (Exception e) {
							IMLog.i("=============contact error============22="+e.getMessage());
						}
					}
				});
			}catch(Exception e){
				IMLog.i("=============contact error============="+e.getMessage());
			}
		}
	}
	
	/**
	 * Left empty; the page refreshes only from updateComplete and updateOneItemFailed.
	 */
	@Override
	public void updateOneItem(long userId) {
		
	}

	/**
	 * On failure the locally stored card is still reloaded and shown, so the page displays
	 * whatever findUserCardById returns.
	 */
	@Override
	public void updateOneItemFailed(long userId) {
		if(thisActivity != null && !thisActivity.isFinishing()){
			try {
				mUserCard = IMApp.getInstance().getContactManager().findUserCardById(mUserID);
				hideAllProgressBar();
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							fillCommonView(true);
						} catch (Exception e) {
							IMLog.i("=============contact error============22="+e.getMessage());
						}
					}
				});
			}catch(Exception e){
				IMLog.i("=============contact error============="+e.getMessage());
			}
		}	
	}

	/**
	 * The dialog is built only when none exists, so content applies only when it is created; it is
	 * made non-cancellable after showing so back cannot close it while a request runs.
	 */
	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(UserInfoActivity.this,
							null, content, true, true);
				}
				progressBar.show();
				progressBar.setCancelable(false);
			}
		});
	}

	/**
	 * Dismisses the dialog and nulls it on the UI thread; with no dialog it does nothing, which
	 * lets onAgreeContactResult call it twice.
	 */
	protected void hideAllProgressBar() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					if (progressBar != null) {
						progressBar.dismiss();
						progressBar = null;
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Relationship list of type "11", loaded lazily by fillCommonView and reused for the life of
	 * this activity; null means it has not been queried yet.
	 */
	List<ContactICBCRelationShip> mLeaderList;
	/**
	 * Asks the server to send an SMS invitation to the given mobile number using the named
	 * template, with parameterString, the viewer's nickname from onClick, as the template value.
	 * Both callbacks hide the progress dialog; the failure dialog shows the response's RETMSG
	 * value.
	 */
	private void inviteFriendToIM(String mobile, String parameterString) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0043");
		params.put("Mobile", mobile);
		params.put("ContentType", "2");
		params.put("SmsTempType", "INVITENEWFRIENDINFOANDROID");
		params.put("SmsParamValue", parameterString);
		params.put("SendUserId", IMApp.getInstance().getSystemSetting().mICBCUserid);

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://im.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);

		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				hideAllProgressBar();
				AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "发送邀请成功！");
				MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});

				MessageDialog2.show();
			}
		}, new AsyncFailedCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				hideAllProgressBar();
				AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "发送邀请失败，原因：" + result.getPublicValue("RETMSG"));
				MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});

				MessageDialog2.show();
			}
		});
	}

	/**
	 * Result of the remark request from the popup, which sets the matched phone contact's name as
	 * the remark. On success the friend entry is reloaded from the friend list and then the block
	 * list, and the page closes if neither has it.
	 */
	@Override
	public void removeRemarkFriendResult(boolean isOk) {
		this.hideAllProgressBar();
		// 只接受一次回调
		IMApp.getInstance().getContactManager().setRemarkFriendListener(null);

		if (isOk) {
			contactFriend = IMApp.getInstance().getContactManager().getContactFriendByUserId(mUserID);
			if (contactFriend == null) {
				contactFriend = IMApp.getInstance().getContactManager().getContactBlockFriendByUserId(mUserID);
			}
			if (contactFriend == null) {
				finish();
			}

			// finish only schedules closing, so this reload and the refresh below still run after
			// it.
			mUserCard = IMApp.getInstance().getContactManager().findUserCardById(mUserID);
			
			runOnUiThread(new Runnable() {
				public void run() {
					fillCommonView(true);
					ToastUtils.toast("设置备注名成功！");
				}
			});
		} else {
			ToastUtils.toast("修改备注名失败！");
		}
	}

	/**
	 * Result of the agree request sent from onClick. On success, an existing friend entry switches
	 * the page to friend mode with "send message" and canAgreeFlag off; with no entry the main
	 * button is hidden.
	 */
	@Override
	public void onAgreeContactResult(boolean isOk, long errCode) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		
		if (isOk) {
			contactFriend = IMApp.getInstance().getContactManager().getContactFriendByUserId(mUserID);
			mUserCard = IMApp.getInstance().getContactManager().findUserCardById(mUserID);
			
			runOnUiThread(new Runnable() {
				public void run() {
					if (contactFriend != null) {
						canAgreeFlag = false;
						mIsFriend = true;
						aQuery.id(R.id.btn_user_info_send_msg).text("发消息");
					}else {
						aQuery.id(R.id.btn_user_info_send_msg).gone();
					}
					fillCommonView(true);
				}
			});
		}else {
			hideAllProgressBar();
			ToastUtils.toast("通过验证失败..");
		}
		// Runs on both paths; in the failure path the second call finds the dialog already null
		// and does nothing.
		hideAllProgressBar();
	}
	/**
	 * Handles clicks from the page and from the mobile popup's buttons, which also use this
	 * listener.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_mobile_call:
			// ACTION_CALL dials the card's number directly instead of opening the dialer.
			Intent intentCall = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mUserCard.getMobile_no()));  
            startActivity(intentCall);
			break;
		case R.id.btn_remark_user_this://备注
			showProgressBar(getString(R.string.prompt_please_wait));
			IMApp.getInstance().getContactManager().setRemarkFriendListener(this);
			// The result arrives in removeRemarkFriendResult through the listener set just above.
			IMApp.getInstance().getContactManager().remarkLocalNameFriendICBC(mUserID, mobileContact.getName());
			break;
		case R.id.btn_close_popup:
			mPopupWindow.dismiss();
			break;
		case R.id.iv_user_info_head_pic:
			viewContactHeadImage();
			break;
		case R.id.btn_user_info_send_msg:
			// What the main button does depends on state set while filling: an invitation for the
			// non-member phone contact, the agree request when canAgreeFlag is set, otherwise chat
			// or an add request through sendMsg.
			if ("ContactPhoneActivity".equals(from) && "3".equals(contactType)) {
				showProgressBar(getString(R.string.prompt_please_wait));
				inviteFriendToIM(mobileContactMobile, IMApp.getInstance().getContactManager().getSelfCard().getNick_name());
			} else {
				if (canAgreeFlag) {
					// 同意验证
					showProgressBar(getString(R.string.prompt_please_wait));
					IMApp.getInstance().getContactManager().setAgreeContactListener(this);
					isAgreeListener = true;
					// The listener is set before the request so the result reaches
					// onAgreeContactResult.
					IMApp.getInstance().getContactManager().agreeAddFriendICBC(mUserID, 0);
				} else {
					sendMsg();
				}
			}
			break;
		case R.id.tv_friend_setting:
			Intent intent = new Intent();
			intent.putExtra("chat_contact_id", mUserID);
			intent.setClass(thisActivity, UserInfoSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_mobile:
			// The popup is built on the first tap with the current name and number and then
			// reused, so its title and remark row stay as they were when it was created.
			if (mPopupWindow == null) {
				View pupupView = LayoutInflater.from(this).inflate(R.layout.mobile_operate_layout, null);
				Button btn_mobile_call = (Button) pupupView.findViewById(R.id.btn_mobile_call);
				Button btn_remark_user_this = (Button) pupupView.findViewById(R.id.btn_remark_user_this);
				Button btn_close_popup = (Button) pupupView.findViewById(R.id.btn_close_popup);
				TextView mobile_title = (TextView) pupupView.findViewById(R.id.mobile_title);
				mobile_title.setText(mobileContact.getName() + " " + mUserCard.getMobile_no());
				// Only friends are offered the remark action; others see just call and close.
				if (!mIsFriend) {
					pupupView.findViewById(R.id.ll_remark_user_this).setVisibility(View.GONE);
				}
				btn_mobile_call.setOnClickListener(this);
				btn_remark_user_this.setOnClickListener(this);
				btn_close_popup.setOnClickListener(this);
				mPopupWindow = new PopupWindow(pupupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Shown at the bottom centre of the tapped view's window; any
							// exception while showing is printed and ignored.
							mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
}
