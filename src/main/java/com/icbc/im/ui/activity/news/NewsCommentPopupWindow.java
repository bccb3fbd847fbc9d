package com.icbc.im.ui.activity.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.chat.BaseChatActivity;
import com.icbc.im.ui.activity.news.image.NewsBean;
import com.icbc.im.ui.activity.news.image.ReplyBean;
import com.icbc.im.ui.chatview.SmileyGroupPanel;
import com.icbc.im.ui.chatview.SmileyImageSpan;
import com.icbc.im.ui.chatview.SmileyPanelBase.IconType;
import com.icbc.im.ui.chatview.support.SmileyManager;
import com.icbc.im.utils.android.DipPixUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Comment input window. The constructor only stores the context. setListener must run before
 * showing, because it builds the whole content view.
 */
public class NewsCommentPopupWindow extends PopupWindow {
	private View mMenuView;// 评论界面
	private EditText mInputEditText;// 用户输入框

	private InputMethodManager mInputMethodManager;// 键盘服务
	private ImageButton mExpressionIbtn;// 表情加号按钮
	private SmileyGroupPanel mSmileyGroupPanel;// 表情面板
	private int mMsgFontSize;// 字号
	private UserCard mSelfContact;// 当前用户
	private Context mContext;
	private SmileyManager mSmileyManager;
	private BaseChatActivity mChatActivity;
	private ImageButton bt;
	private int replyPosition;
	private NewsBean bean;

	/**
	 * replyPositiondata is an index into bn.replyBeans for a reply, or -1 for a plain comment.
	 * Every call inflates a new layout and resets the input.
	 */
	public void setListener(CommentListViewListener listener, int position,
			int replyPositiondata, NewsBean bn) {
		this.mPosition = position;
		this.replyPosition = replyPositiondata;
		this.listener = listener;
		this.bean = bn;
		init();
	}

	private CommentListViewListener listener;
	private int mPosition;

	@SuppressLint("InflateParams")
	private void init() {
		mSmileyManager = SmileyManager.getInstance();
		mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
		mInputMethodManager = (InputMethodManager) this.mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.mMenuView = LayoutInflater.from(this.mContext).inflate(
				R.layout.activity_news_comment_window, null);
		// 设置按钮监听
		initView();

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		this.setOutsideTouchable(false);

		int color = mContext.getResources().getColor(R.color.light_grey);

		this.setBackgroundDrawable(new ColorDrawable(color));

		// The window resizes so the keyboard does not cover the input.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		this.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

	}

	private void initView() {
		// The order matters. The text watcher added in initEditText uses bt, which initSendButton
		// sets. This only works because text changes come later from the user.
		initExpressionView();
		initEditText();
		initSendButton();
	}

	/**
	 * 评论输入框
	 */
	private void initEditText() {
		mInputEditText = (EditText) mMenuView.findViewById(R.id.sendcomment_et);
		// The text size in pixels, read before any smiley is inserted, sets the smiley icon size.
		mMsgFontSize = (int) mInputEditText.getTextSize();

		mInputEditText.setText("");
		mInputEditText.setFocusable(true);
		mInputEditText.requestFocus();
		// Opens the keyboard 100 ms later. See onFocusChange.
		onFocusChange(mInputEditText.isFocused());
		mInputEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				hideExpressionView();

				showSoftInput();
			}
		});
		mInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String inputStr = s.toString();
				if (inputStr != null) {
					inputStr = inputStr.trim();
				}

				// The send button is disabled and loses its background while the input is empty or
				// whitespace only.
				if (inputStr == null || inputStr.length() == 0) {
					bt.setEnabled(false);
					bt.setBackgroundDrawable(null);

				} else {
					bt.setEnabled(true);
					Drawable drawable = mContext.getResources().getDrawable(
							R.drawable.message_send);
					bt.setBackgroundDrawable(drawable);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initExpressionView() {
		mExpressionIbtn = (ImageButton) mMenuView
				.findViewById(R.id.comment_expression_ibtn);
		mSmileyGroupPanel = (SmileyGroupPanel) mMenuView
				.findViewById(R.id.comment_smiley_panel);

		mExpressionIbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSmileyGroupPanel.getVisibility() == View.GONE) {
					mSmileyGroupPanel.setVisibility(View.VISIBLE);
					hideSoftInput();
				} else {
					mSmileyGroupPanel.setVisibility(View.GONE);
					showSoftInput();
				}
			}
		});

		// 表情选择控制
		mSmileyGroupPanel.init(mOnSmileyGridItemClickListener);
		mSmileyGroupPanel
				.setOnGridItemLongClickListener(mOnSmileyGridItemLongClickListener);

	}

	// 表情选择控制
	AdapterView.OnItemClickListener mOnSmileyGridItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			IconType iconType = mSmileyGroupPanel.justifyIconByPosition(position);

			if (iconType == IconType.del) {

				// A selection is deleted whole. Otherwise, at a caret after position 0, a smiley
				// code ending there is removed in one step, or else a single character. For
				// example, len 4 removes the last 4 chars.
				int start = mInputEditText.getSelectionStart();
				int end = mInputEditText.getSelectionEnd();
				if (end != start) {
					mInputEditText.getText().delete(start, end);
				} else {
					if (start > 0) {
						int len = mSmileyManager.getLengthOnEndIsSmiley(mInputEditText
								.getText()
								.subSequence(
										0,
										mInputEditText
												.getSelectionEnd()));
						if (len > 0) {
							mInputEditText.getText().delete(start - len, start);
						} else {
							mInputEditText.getText().delete(start - 1, start);

						}
					}

				}

				mInputEditText.requestFocus();

			} else if (iconType == IconType.common) {
				int drawableResId = (Integer) mSmileyGroupPanel
						.getItemData(position);
				SmileyImageSpan imageSpan = createSmileyImageSpan(drawableResId);

				// The smiley's text code is inserted at the caret, shown as its picture. That code
				// is what gets sent.
				String code = mSmileyGroupPanel.getItemCode(position);
				SpannableStringBuilder span = new SpannableStringBuilder(code);
				span.setSpan(imageSpan, 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				mInputEditText.getText().insert(
						mInputEditText.getSelectionEnd(), span);
				// 将Spannable对象放入富文本编辑框中
				mInputEditText.requestFocus();
			}
		}

	};
	AdapterView.OnItemLongClickListener mOnSmileyGridItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			return true;
		}
	};

	private void initSendButton() {
		bt = (ImageButton) mMenuView.findViewById(R.id.fabiao);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mInputEditText.getText().toString();
				// The limit counts Java chars of the raw text, including smiley codes. Over 200, a
				// toast shows and the window stays open.
				if (content.length() > 200) {
					Toast.makeText(mContext, "评论字符限制200", 400).show();
					return;
				} else {
					ReplyBean rbean = new ReplyBean();
					rbean.content = content;

					// Without a nickname, the user id is shown as the name.
					String usrname = (mSelfContact.getNick_name() == null) ? String
							.valueOf(mSelfContact.getUser_id()) : mSelfContact
							.getNick_name();
					rbean.commentUserId = mSelfContact.getUser_id();
					rbean.username = usrname;
					String formerusername = "";
					// -1 means a top-level comment. Otherwise the former user fields name the
					// author of the reply being answered, with the nickname falling back to the
					// id.
					if (replyPosition != -1) {
						long formerUserId = bean.replyBeans.get(replyPosition).commentUserId;
						UserCard formerUser = IMApp
								.getInstance()
								.getContactManager()
								.findUserCardById(
										formerUserId);
						formerusername = String.valueOf(formerUserId);
						if (formerUser != null) {
							if (formerUser.getNick_name() != null) {
								formerusername = formerUser
										.getNick_name();
							}
						}
						rbean.formeruserid = String.valueOf(formerUserId);
						rbean.formerUserName = formerusername;
					}

					Date date = new Date();
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// The id is a 14-digit timestamp to the second, then the blog id, then the
					// user id. Two comments by one user on one blog within the same second get the
					// same id.
					String replyid = format.format(date) + bean.bolgid+String.valueOf(mSelfContact.getUser_id());
					rbean.commentId = replyid;
					// 加入界面回调环节
					listener.sendMsg(rbean, mPosition);
					NewsCommentPopupWindow.this.dismiss();
					// 数据库存储
					IMApp.getInstance()
							.getNewsDisplayManager()
							.appendNewsComment(content, mPosition,
									replyPosition, bean, rbean);
				}

			}
		});
	}

	public NewsCommentPopupWindow(View view) {
		super(view.getContext());
		this.mContext = view.getContext();

	}

	private void onFocusChange(final boolean isFocus) {
		// Runs 100 ms later on the looper of the thread that created this window.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mInputEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					// This toggles, so a keyboard that is already showing would be hidden.
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);// 软键盘显示/隐藏切换

				} else {
					imm.hideSoftInputFromWindow(
							mInputEditText.getWindowToken(), 0);
				}
			}
		}, 100);

	}

	private void showSoftInput() {
		mInputMethodManager.showSoftInput(mInputEditText, 0);
	}

	private void hideSoftInput() {
		mInputMethodManager.hideSoftInputFromWindow(
				mInputEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideExpressionView() {
		// 隐藏表情布局
		if (mSmileyGroupPanel.getVisibility() == View.VISIBLE) {
			mSmileyGroupPanel.setVisibility(View.GONE);
		}
	}

	// 生成一个SmileyImageSpan
	private SmileyImageSpan createSmileyImageSpan(int drawableResId) {

		Drawable drawable = mContext.getResources().getDrawable(drawableResId);
		// Square bounds based on the input text size, aligned to the line bottom.
		int size = DipPixUtil.dip2px(mContext, mMsgFontSize);
		drawable.setBounds(0, 0, size, size);
		SmileyImageSpan imageSpan = new SmileyImageSpan(drawable,
				DynamicDrawableSpan.ALIGN_BOTTOM);
		return imageSpan;
	}

	/**
	 * sendMsg receives the new reply and the position given to setListener.
	 */
	public interface CommentListViewListener {
		void onViewChange();

		void sendMsg(ReplyBean bean, int position);
	}

}
