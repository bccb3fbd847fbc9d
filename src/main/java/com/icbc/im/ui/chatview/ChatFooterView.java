/*
 * Builds the chat footer: a text input bar and a navigation bar that take turns being visible,
 * plus three pop-up panels for attachments, smileys and voice recording. Nothing is inflated by
 * the constructors; the first initData call inflates the layout, looks up every child view and
 * attaches all listeners. The other public methods and the second initData all read those child
 * views, so they need that call first. Opening a panel hides the keyboard, waits 200 ms, closes
 * the other two panels, shows the chosen one and asks the chat activity to scroll its list to the
 * bottom. Closing a panel brings the keyboard back. A text watcher switches the attachment button
 * for the send button whenever the box holds non-blank text.
 */
package com.icbc.im.ui.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.chat.BaseChatActivity;
import com.icbc.im.ui.chatview.support.SmileyManager;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout whose children come from its own inflated layout. It passes taps to a
 * ChatFooterViewListener and voice presses to a VoiceButtonActionListener.
 */
public class ChatFooterView extends RelativeLayout
{
    /**
     * Kept from whichever constructor ran. Used for inflating, loading animations, reading
     * resources and getting the input method service.
     */
    private Context mContext;

    /** 消息操作监听器 */
    private ChatFooterViewListener mViewListener;

    /** 语音点击操作监听器 */
    private VoiceButtonActionListener mVoiceButtonActionListener;

    /** 语音按钮 */
    private ImageButton mVoiceIbtn;

    /** 语音点击页面 */
    private LinearLayout mVoicePanel;

    /** 语音点击图标 */
    private ImageButton mVoicePanelClick;

    /** 语音操作动画 */
    private ImageView mVoicePanelAnim;

    /** 语音文字 */
    private TextView mVoiceText;

    /** 文字输入框 */
    private EditText mInputEditText;

    /** 表情按钮 */
    private ImageButton mExpressionIbtn;

    /** 表情面板 */
    private SmileyGroupPanel mSmileyGroupPanel;

    /** 附件按钮 */
    private ImageButton mAttachmentIBtn;

    /** 附件面板 */
    private AttachmentPanel mAttachmentPanel;

    /** 发送按钮 */
    private ImageButton mSendButton;

    /** 聊天inputBar */
    private LinearLayout mInputBar;

    /** 聊天navBar */
    private LinearLayout mNavBar;

    /** 输入按钮 */
    private ImageButton mSwitch2Input;

    /** 导航按钮 */
    private ImageButton mSwitch2NavBar;

    /** 导航栏 */
    private ChatFooterNavView mNavView;

    /** inputbar和navbar的分隔线 */
    private TextView mDivideTextView;

    // 文本框等字体大小
    private int mMsgFontSize;

    /**
     * Only used to call setListViewBottom after a panel opens, so it must be set before any
     * attachment, smiley or voice button tap.
     */
    private BaseChatActivity mChatActivity;

    /**
     * Singleton used by the smiley delete key to find how long the smiley code ending at the caret
     * is.
     */
    private SmileyManager mSmileyManager;

    private InputMethodManager mInputMethodManager;

    /**
     * Assigned only by the second initData.
     */
    private OnVoiceModeChangedListener mOnVoiceModeChangedListener;

    /**
     * Passed to the navigation view together with the two lists.
     */
    private long mSessionID;

    /**
     * Titles handed to ChatFooterNavView; initData replaces null with an empty list before they
     * are passed on.
     */
    private List<String> mTitleList;

    /**
     * Content lists handed to ChatFooterNavView with the titles; never null after initData.
     */
    private List<ArrayList<String>> mContentList;

    // 记录是否需要显示导航view
    private boolean mShowNavFlag = true;

    /**
     * 消息输入区域消息监听器
     * 
     */
    public interface ChatFooterViewListener
    {
        /** 摄像头上传点 */
        public void cameraAction();

        /** 图片上传点 */
        public void imageAction();

        /** 收藏 **/
        public void collectAction();

        /** 发送文字消息 */
        public boolean sendText(String message);

        /** view状态发生变化 */
        public void onViewChange();
    }

    /**
     * 语音点击监听器
     * 
     */
    public interface VoiceButtonActionListener
    {
        /** 按下语音按钮 */
        public void onActionDown();

        /** 放开语音按钮 */
        public void onActionUp();
    }

    /**
     * 语音输入模式切换回调
     * 
     */
    public interface OnVoiceModeChangedListener
    {
        /** 输入模式发生变化 */
        public void onVoiceModeChanged(int mode);
    }

    /**
     * 输入模式
     * 
     */
    enum InputMode
    {
        /**
         * Each mode holds an int code in localVal: voice is 0 and text is 1.
         */
        voice(0), text(1);

        int localVal;

        private InputMode(int localVal)
        {
            this.localVal = localVal;
        }
    }

    /**
     * Only stores the context; the layout is not inflated until initData(List, List, long) runs.
     */
    public ChatFooterView(Context context)
    {
        super(context);
        mContext = context;
    }

    public ChatFooterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The three-argument form of the constructor; it stores the context the same way as the other
     * two.
     */
    @SuppressLint("NewApi")
    public ChatFooterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Receives the camera, image, collect, send and onViewChange callbacks. The send button and
     * the panel-hiding methods call it without a null check.
     */
    public void setViewListener(ChatFooterViewListener viewListener)
    {
        mViewListener = viewListener;
    }

    public void setVoiceButtonActionListener(VoiceButtonActionListener voiceButtonActionListener)
    {
        mVoiceButtonActionListener = voiceButtonActionListener;
    }

    /**
     * The activity is used only for setListViewBottom once a panel has opened.
     */
    public void setChatActivity(BaseChatActivity chatActivity)
    {
        mChatActivity = chatActivity;
    }

    /**
     * The parameters shadow the fields of the same name. The null checks test the arguments and
     * then overwrite the fields, so the navigation view always receives non-null lists. After
     * storing the data it inflates and wires the whole footer.
     */
    public void initData(List<String> mTitleList, List<ArrayList<String>> mContentList, long session_ID)
    {
        this.mTitleList = mTitleList;
        this.mContentList = mContentList;
        mSessionID = session_ID;

        if (mTitleList == null)
        {
            this.mTitleList = new ArrayList<String>();
        }

        if (mContentList == null)
        {
            this.mContentList = new ArrayList<ArrayList<String>>();
        }

        //初始化
        init();
    }

    private void init()
    {
        mSmileyManager = SmileyManager.getInstance();
        // The input method manager is fetched before any view exists because the show and hide
        // keyboard helpers depend on it.
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 加载布局并绑定控件
        LayoutInflater.from(mContext).inflate(R.layout.chatfooter_view_layout, this, true);
        // The inflate call above attaches the layout directly to this view, so the findViewById
        // calls made by the init methods search this view's own children.
        initView();
    }

    /**
     * Lookups happen in this order, but the listeners read fields only when an event fires. For
     * example, the text watcher set up in initEditText uses mSendButton, which is assigned later
     * in initSendButton, and it is non-null by the time the user types.
     */
    private void initView()
    {
        // 导航
        initNavView();

        // 附件
        initAttachmentPanel();

        // 表情
        initExpressionView();

        // 编辑框
        initEditText();

        // 发送按钮
        initSendButton();

        // 语音
        initVoiceButton();
    }

    /**
     * Finds both bars and the buttons that switch between them, then fills the navigation view
     * with the stored lists and session id.
     */
    private void initNavView()
    {
        // 导航
        mInputBar = (LinearLayout) findViewById(R.id.inputbar_ll);
        mNavBar = (LinearLayout) findViewById(R.id.navbar_ll);

        mSwitch2Input = (ImageButton) findViewById(R.id.switch2input_ibtn);
        mSwitch2NavBar = (ImageButton) findViewById(R.id.switch2nav_ibtn);

        // navbar
        mNavView = (ChatFooterNavView) findViewById(R.id.chatfooternavview);
        mDivideTextView = (TextView) findViewById(R.id.vertical_divide_tv);

        // 设置内容
        mNavView.initData(mTitleList, mContentList, mSessionID);

        // 使用输入框
        mSwitch2Input.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                toInputBar();
            }
        });

        // 使用导航栏
        mSwitch2NavBar.setOnClickListener(new OnClickListener()
        {

            // Keyboard and panels are closed before the swap, so no pop-up stays open under the
            // navigation bar.
            @Override
            public void onClick(View v)
            {
                // 隐藏pop
                dismissPopWindow();
                
                toNavBar();
            }
        });
    }

    /** 隐藏导航view **/
    public void hideNavView()
    {
        // Also clears mShowNavFlag, which stops the text watcher from showing the switch button
        // and divider again when the input becomes empty.
        mNavBar.setVisibility(View.GONE);
        mSwitch2NavBar.setVisibility(View.GONE);
        mDivideTextView.setVisibility(View.GONE);
        mShowNavFlag = false;
    }

    /** 展示导航view **/
    public void showNavView()
    {
        // Sets mShowNavFlag back to true, so the text watcher may again show the switch button and
        // divider while the input is blank.
        mNavBar.setVisibility(View.VISIBLE);
        mSwitch2NavBar.setVisibility(View.VISIBLE);
        mDivideTextView.setVisibility(View.VISIBLE);
        mShowNavFlag = true;
    }

    /**
     * Passes the listener to the navigation view, which exists only after initData has run.
     */
    public void setNavViewListener(ChatFooterNavView.ChatFooterNavViewListener viewListener)
    {
        mNavView.setViewListener(viewListener);
    }

    /** 隐藏语音按钮 **/
    public void hideVoiceBtn()
    {
        // Only the button is hidden; an open voice panel is left as it is.
        mVoiceIbtn.setVisibility(View.GONE);
    }

    /* 切换到输入界面 */
    private void toInputBar()
    {
        // Focus goes to the text box, but the keyboard is not shown here.
        mNavBar.setVisibility(View.GONE);
        mInputBar.setVisibility(View.VISIBLE);
        mInputEditText.requestFocus();
    }

    /* 切换到输入界面 带有动画效果*/
    private void toInputBarWithAnimation()
    {
        // 出场动画
        final Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
        // 入场动画
        final Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        // 动画监听
        animOut.setAnimationListener(new Animation.AnimationListener()
        {
            // The start and repeat callbacks do nothing; only the end callback matters.
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The visibility swap waits for the slide-out to end, so the navigation bar stays
                // visible while it animates away. Only then does the input bar appear and slide
                // in.
                mNavBar.setVisibility(View.GONE);
                mInputBar.setVisibility(View.VISIBLE);

                // 设置入场动画
                mInputBar.startAnimation(animIn);
            }
        });

        // Both animations are loaded fresh on every call; the slide-in starts from the end
        // callback of this one.
        mNavBar.startAnimation(animOut);
    }

    /* 切换到导航界面 */
    public void toNavBar()
    {
        // Unlike the switch button's handler, this public method does not close the keyboard or
        // any open panel.
        mInputBar.setVisibility(View.GONE);
        mNavBar.setVisibility(View.VISIBLE);
    }

    /* 切换到导航界面 带有动画 */
    private void toNavBarWithAnimation()
    {
        // 出场动画
        final Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
        // 入场动画
        final Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);

        // 动画监听
        animOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // As in the input-bar version, the swap happens only after the slide-out has
                // finished, and then the navigation bar slides in.
                mInputBar.setVisibility(View.GONE);
                mNavBar.setVisibility(View.VISIBLE);

                // 设置入场动画
                mNavBar.startAnimation(animIn);
            }
        });

        // The slide-out runs on the bar that is leaving; its listener hands over to the incoming
        // bar.
        mInputBar.startAnimation(animOut);
    }

    /**
     * 初始化附件面板
     */
    private void initAttachmentPanel()
    {
        mAttachmentIBtn = (ImageButton) findViewById(R.id.attachment_ibtn);
        // The panel is filled with initData(null) and its item clicks are sent to
        // mOnAttachmentItemClickListener. That field initializer runs during construction, so it
        // is already set here.
        mAttachmentPanel = (AttachmentPanel) findViewById(R.id.attachmentPanel);
        mAttachmentPanel.initData(null);
        mAttachmentPanel.setOnGridViewItemClickListener(mOnAttachmentItemClickListener);

        mAttachmentIBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Any visibility other than GONE counts as open and takes the close branch.
                // Closing hides the panel and shows the keyboard.
                if (mAttachmentPanel.getVisibility() == View.GONE)
                {
                    // The keyboard is hidden right away. The panel is shown in a runnable posted
                    // 200 ms later on the expression button's handler, so the keyboard can finish
                    // closing first.
                    hideSoftInput();
                    // 延时200ms
                    mExpressionIbtn.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideExpressionView();
                            hideVoiceView();
                            showAttachmentPanel();
                            // Scrolls the message list so the newest messages stay visible above
                            // the panel; mChatActivity must be set.
                            mChatActivity.setListViewBottom();
                        }
                    }, 200);
                }
                else
                {
                    hideAttachmentPanel();
                    showSoftInput();
                }
            }
        });
    }

    /** 附件pop的点击事件回调 **/
    AdapterView.OnItemClickListener mOnAttachmentItemClickListener = new AdapterView.OnItemClickListener()
    {
        // The action id comes from the ViewHolder stored in the item view's tag, not from the
        // position, so it depends on the adapter tagging each cell.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // 根据点击的位置功能 执行各种操作
            AttachmentPanel.AttachmentPanelAdater.ViewHolder holder = (AttachmentPanel.AttachmentPanelAdater.ViewHolder) view.getTag();
            actionOnAttachmentItemClick(holder.actionId);
        }
    };

    /**
     * 点击执行操作
     * 
     * @param action
     */
    private void actionOnAttachmentItemClick(int action)
    {
        // Without a view listener every action is ignored, including opening the smiley panel.
        if (mViewListener != null)
        {
            // Action ids: 0 opens the smiley panel, 1 is camera, 2 is image and 4 is collect. Any
            // other id, 3 included, does nothing.
            switch (action)
            {
            // 表情
            case 0:
                // The smiley panel is shown before the attachment panel is hidden. Hiding the
                // attachment panel fires onViewChange and resets the attachment icon.
                showExpressionView();
                hideAttachmentPanel();
                break;
            // 拍照
            case 1:
                mViewListener.cameraAction();
                break;
            // 相册
            case 2:
                mViewListener.imageAction();
                break;
            // 收藏
            case 4:
                mViewListener.collectAction();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 初始化表情面板
     * 
     */
    private void initExpressionView()
    {
        // Same toggle pattern as the attachment button: keyboard off, a 200 ms delay, the other
        // panels closed, then this one shown.
        mExpressionIbtn = (ImageButton) findViewById(R.id.chatting_expression_ibtn);
        mSmileyGroupPanel = (SmileyGroupPanel) findViewById(R.id.chat_smiley_panel);

        // 设置表情布局显示隐藏
        mExpressionIbtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mSmileyGroupPanel.getVisibility() == View.GONE)
                {
                    hideSoftInput();
                    // 延时200ms
                    mExpressionIbtn.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideAttachmentPanel();
                            hideVoiceView();
                            showExpressionView();

                            mChatActivity.setListViewBottom();
                        }
                    }, 200);
                }
                else
                {
                    // The panel closes and the keyboard comes back, which returns the user to
                    // typing.
                    hideExpressionView();
                    showSoftInput();
                }
            }
        });

        // 初始化
        mSmileyGroupPanel.init(mOnSmileyGridItemClickListener);
        // The grid gets a click listener for inserting and deleting smileys, and a long-click
        // listener that only consumes the press.
        mSmileyGroupPanel.setOnGridItemLongClickListener(mOnSmileyGridItemLongClickListener);
    }

    /** 表情面板item监听 */
    AdapterView.OnItemClickListener mOnSmileyGridItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The panel classifies each position as either the delete key or an ordinary smiley;
            // any other type is ignored.
            SmileyPanelBase.IconType type = mSmileyGroupPanel.justifyIconByPosition(position);
            if (type == SmileyPanelBase.IconType.del)
            {
                // 如果点击删除，则删除输入框
                int selectionStart = mInputEditText.getSelectionStart();
                int selectionEnd = mInputEditText.getSelectionEnd();

                // A selected range is deleted as a whole. With no selection, only the text before
                // the caret is affected, and nothing happens when the caret is at position 0.
                if (selectionEnd != selectionStart)
                {
                    // 如果选择范围不为空，删除选择部分
                    mInputEditText.getText().delete(selectionStart, selectionEnd);
                }
                else
                {
                    // 如果选择范围为空，删除选择结束位置前的一个字符
                    if (selectionStart > 0)
                    {
                        // Only the text up to the caret is examined, so a smiley code ending
                        // exactly at the caret is removed with one tap. For example, with the
                        // caret at 10 and a returned length of 4, characters 6 to 10 are deleted.
                        int lengthOnEndIsSmiley = mSmileyManager.getLengthOnEndIsSmiley(mInputEditText.getText().subSequence(0,
                                mInputEditText.getSelectionEnd()));
                        if (lengthOnEndIsSmiley > 0)
                        {
                            mInputEditText.getText().delete(selectionStart - lengthOnEndIsSmiley, selectionStart);
                        }
                        else
                        {
                            // When no smiley code ends at the caret, one character is removed:
                            // with the caret at 10, that is the range 9 to 10.
                            mInputEditText.getText().delete(selectionStart - 1, selectionStart);
                        }
                    }
                }
                mInputEditText.requestFocus();
            }
            else if (type == SmileyPanelBase.IconType.common)
            {
                // 如果点击表情，添加选择表情
                int resId = (Integer) mSmileyGroupPanel.getItemData(position);
                // The drawable is sized from the box's font size. The panel supplies the resource
                // id as an Integer.
                SmileyImageSpan imageSpan = createSmileyImageSpan(resId);
                String smilyCode = mSmileyGroupPanel.getItemCode(position);
                SpannableStringBuilder builder = new SpannableStringBuilder(smilyCode);
                // The image span covers the smiley's code text, so the field displays a picture
                // while getText().toString() still returns the code. EXCLUSIVE_EXCLUSIVE keeps
                // characters typed at either edge from joining the span.
                builder.setSpan(imageSpan, 0, smilyCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The smiley is inserted at the selection end, so any selected text is kept and
                // the smiley goes after it.
                mInputEditText.getText().insert(mInputEditText.getSelectionEnd(), builder);

                mInputEditText.requestFocus();
            }
        }
    };

    /** 表情面板长点击事件 */
    AdapterView.OnItemLongClickListener mOnSmileyGridItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Returning true marks the long press as handled; nothing else is done with it.
            return true;
        }
    };

    /**
     * 初始化输入编辑框
     */
    private void initEditText()
    {
        mInputEditText = (EditText) findViewById(R.id.sendmessage_et);
        // Font size in pixels, read once here and used later as the smiley image size in
        // createSmileyImageSpan.
        mMsgFontSize = (int) mInputEditText.getTextSize();
        // 设置可输入字符数
        mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1001) });

        // 对编辑框设置监听隐藏附件和表情面板
        mInputEditText.setOnClickListener(new OnClickListener()
        {
            // A tap on the box closes all three panels and shows the keyboard.
            @Override
            public void onClick(View v)
            {
                hideExpressionView();
                hideAttachmentPanel();
                hideVoiceView();

                showSoftInput();
            }
        });

        mInputEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Blank input is any text that is empty after trimming. For example, "   " gives
                // "", which shows the attachment button and hides the send button.
                String inputStr = s.toString();
                if (inputStr != null)
                {
                    inputStr = inputStr.trim();
                }

                // The switch button and divider come back only if showNavView was used last, or
                // neither navigation method was called; hideNavView leaves them hidden.
                if (inputStr == null || inputStr.length() == 0)
                {
                    // 设置发送消息的可用状态与按钮显示状态
                    mAttachmentIBtn.setVisibility(View.VISIBLE);
                    mSendButton.setVisibility(View.GONE);
                	
                	// 添加判断，是否要显示语音导航切换按钮
                	if(mShowNavFlag){
                		mSwitch2NavBar.setVisibility(View.VISIBLE);
                    	mDivideTextView.setVisibility(View.VISIBLE);
                	}
                }
                else
                {
                    // While there is text, the send button takes the attachment button's place and
                    // the navigation switch is hidden.
                    mAttachmentIBtn.setVisibility(View.GONE);
                    mSendButton.setVisibility(View.VISIBLE);
                    
                    mSwitch2NavBar.setVisibility(View.GONE);
                    mDivideTextView.setVisibility(View.GONE);
                }

                // 新建大小限制
                if (s.length() > 1000)
                {
                    // The LengthFilter allows at most 1001 characters, so this toast fires once
                    // the text reaches 1001. Pasting 1200 characters keeps 1001 and shows the
                    // toast.
                    ToastUtils.toast("您最多可输入1000字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 删除输入的换行符
                int selectionStart = mInputEditText.getSelectionStart();
                // Only the character just before the caret is checked. A newline typed or pasted
                // at the caret is removed, while a newline elsewhere in pasted text stays.
                int selectionEnd = mInputEditText.getSelectionEnd();
                try
                {
                    if (selectionStart > 0)
                    {
                        if (s.toString().charAt(selectionStart - 1) == '\n')
                        {
                            // The delete runs from just before the caret to the selection end.
                            // Deleting inside afterTextChanged changes the Editable again and so
                            // triggers the watchers again.
                            s.delete(selectionStart - 1, selectionEnd);
                            selectionStart--;
                            selectionEnd--;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception thrown while checking or deleting is printed and the edit goes
                    // ahead.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 初始化发送按钮
     * 
     */
    private void initSendButton()
    {
        mSendButton = (ImageButton) findViewById(R.id.chatfooter_view_send_btn);

        // Sends the plain string, so spans are dropped and smileys go out as their codes. The view
        // listener must be set.
        mSendButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 发送文字消息
                boolean sendResult = mViewListener.sendText(mInputEditText.getText().toString());
                if (sendResult)
                {
                    // Clearing the text also runs the text watcher, which shows the attachment
                    // button again. If sendText returns false, the text stays in the box for a
                    // retry.
                    mInputEditText.setText("");
                    mSendButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 语音按钮初始化
     * 
     */
    private void initVoiceButton()
    {
        // 语音按钮与监听
        mVoiceIbtn = (ImageButton) findViewById(R.id.chatting_voice_ibtn);
        mVoiceIbtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same toggle pattern as the other panels. Showing voice closes the keyboard,
                // waits 200 ms and closes the smiley and attachment panels.
                if (mVoicePanel.getVisibility() == View.GONE)
                {
                    hideSoftInput();

                    mVoiceIbtn.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideExpressionView();
                            hideAttachmentPanel();
                            showVoiceView();
                            mChatActivity.setListViewBottom();
                        }
                    }, 200);
                }
                else
                {
                    hideVoiceView();
                    showSoftInput();
                }
            }
        });

        // 语音按钮点击面板
        mVoicePanel = (LinearLayout) findViewById(R.id.chatfoot_voicepanel_ll);
        mVoicePanelClick = (ImageButton) findViewById(R.id.chatfoot_voicepanel_voice);
        mVoicePanelAnim = (ImageView) findViewById(R.id.chatfoot_voicepanel_circle);
        mVoiceText = (TextView) findViewById(R.id.chatfoot_voicepanel_text);

        // A single rotate animation is loaded here and reused for every press.
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.voice_record_rotate);
        mVoicePanelClick.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Press and release each check the SD card separately. The label changes on every
                // press and release whether or not the card is available.
                switch (event.getAction())
                {
                // On press, the animation runs and onActionDown is sent only when checkSDCard
                // passes.
                case MotionEvent.ACTION_DOWN:
                    // 检测sdcard是否可用
                    if (SdcardUtils.checkSDCard())
                    {
                        mVoicePanelAnim.startAnimation(animation);

                        // 按下操作
                        if (mVoiceButtonActionListener != null)
                        {
                            mVoiceButtonActionListener.onActionDown();
                        }
                    }
                    mVoiceText.setText(R.string.chat_voice_btn_press);
                    break;
                // Release, cancel and outside touches all end a recording the same way.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (SdcardUtils.checkSDCard())
                    {
                        mVoicePanelAnim.clearAnimation();

                        // 放开操作
                        if (mVoiceButtonActionListener != null)
                        {
                            mVoiceButtonActionListener.onActionUp();
                        }
                    }
                    else
                    {
                        // Without an SD card no recording callbacks are sent, and the reminder
                        // appears when the finger is lifted.
                        ToastUtils.showLongToast(mContext, R.string.welcome_no_sdcard_reminder);
                    }
                    mVoiceText.setText(R.string.chat_voice_btn);
                    break;
                default:
                    break;
                }
                // Returning false leaves the touch unconsumed here, so the button's own touch
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 初始化数据
     * 
     * @param parent
     *            父view
     * @param voiceButtonActionListener
     *            语音点击事件
     * @param actionMsgListener
     *            消息监听器 {@link ChatFooterViewListener}
     * @param onVoiceModeChangedListener
     *            语音输入模式切换回调
     * @param msgFontSize
     *            消息字体大小
     * @param disableAttachmentIdList
     *            不可用的附件id列表
     */
    public void initData(View parent, VoiceButtonActionListener voiceButtonActionListener,
            ChatFooterViewListener actionMsgListener, OnVoiceModeChangedListener onVoiceModeChangedListener, int msgFontSize, List<Integer> disableAttachmentIdList)
    {
        // Must come after initData(List, List, long), because it reads mInputEditText, which is
        // looked up only there. It replaces the listeners set through the setters.
        mVoiceButtonActionListener = voiceButtonActionListener;
        mViewListener = actionMsgListener;
        mOnVoiceModeChangedListener = onVoiceModeChangedListener;
        // The font size is read again from the edit text rather than taken from the msgFontSize
        // argument.
        mMsgFontSize = (int) mInputEditText.getTextSize();
    }    

    /**
     * 创建并获取表情图片Span
     * 
     * @param resId
     * @return smileyImageSpan
     */
    private SmileyImageSpan createSmileyImageSpan(int resId)
    {
        Drawable drawable = mContext.getResources().getDrawable(resId);
        // The drawable is given square bounds whose side is mMsgFontSize converted by
        // DipPixUtil.dip2px.
        int mSmileySize = DipPixUtil.dip2px(mContext, mMsgFontSize);
        drawable.setBounds(0, 0, mSmileySize, mSmileySize);
        SmileyImageSpan imageSpan = new SmileyImageSpan(drawable, 0);

        return imageSpan;
    }

    /**
     * 显示输入法
     * 
     */
    private void showSoftInput()
    {
        // The keyboard is requested with flags 0 for the text box.
        mInputMethodManager.showSoftInput(mInputEditText, 0);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput()
    {
        // With HIDE_NOT_ALWAYS, the platform does not close a keyboard that was opened with
        // SHOW_FORCED.
        mInputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏表情面板
     */
    private void hideExpressionView()
    {
        // Acts only when the panel is visible, so onViewChange fires only when the layout actually
        // shrinks, and the expression icon is put back.
        if (mSmileyGroupPanel.getVisibility() == View.VISIBLE)
        {
            mSmileyGroupPanel.setVisibility(View.GONE);
            mViewListener.onViewChange();

            // 设置表情按钮样式
            mExpressionIbtn.setBackgroundResource(R.drawable.chatfooter_expression_icon);
        }
    }

    /**
     * 显示表情图标
     * 
     */
    private void showExpressionView()
    {
        // The button switches to the keyboard drawable, which matches the toggle: the next tap
        // hides the panel and shows the keyboard.
        mSmileyGroupPanel.setVisibility(View.VISIBLE);
        // 设置表情按钮样式
        mExpressionIbtn.setBackgroundResource(R.drawable.chatfooter_voice_keyboard);
    }

    /**
     * 隐藏附件面板
     */
    private void hideAttachmentPanel()
    {
        // Works like hideExpressionView: only a visible panel is hidden, and only then are
        // onViewChange and the icon reset applied.
        if (mAttachmentPanel.getVisibility() == View.VISIBLE)
        {
            mAttachmentPanel.setVisibility(View.GONE);
            mViewListener.onViewChange();

            // 设置附件按钮样式
            mAttachmentIBtn.setBackgroundResource(R.drawable.plus_button_red);
        }
    }

    /**
     * 显示附件面板
     * 
     */
    private void showAttachmentPanel()
    {
        // The attachment button switches to the keyboard drawable while the panel is open.
        mAttachmentPanel.setVisibility(View.VISIBLE);
        // 设置附件按钮样式
        mAttachmentIBtn.setBackgroundResource(R.drawable.chatfooter_voice_keyboard);
    }

    /**
     * 隐藏语音点击面板
     */
    private void hideVoiceView()
    {
        // Unlike the other two hide methods, this one always sets GONE and resets the icon, and it
        // never calls onViewChange.
        mVoicePanel.setVisibility(View.GONE);
        // 设置语音按钮样式
        mVoiceIbtn.setBackgroundResource(R.drawable.chatfooter_voice_voice_low);
    }

    /**
     * 显示语音点击面板
     * 
     */
    private void showVoiceView()
    {
        // The voice button shows the keyboard drawable while the recording panel is open.
        mVoicePanel.setVisibility(View.VISIBLE);
        // 设置语音按钮样式
        mVoiceIbtn.setBackgroundResource(R.drawable.chatfooter_voice_keyboard);
    }

    /**
     * True when any of the three panels is visible; the soft keyboard is not counted.
     */
    public boolean isPanelShow()
    {
        return (mAttachmentPanel.getVisibility() == View.VISIBLE) || (mSmileyGroupPanel.getVisibility() == View.VISIBLE) || (mVoicePanel.getVisibility() == View.VISIBLE);
    }

    /**
     * 设置一个输入监听器
     * 
     * @param textWatcher
     */
    public void setInputTextWatcher(TextWatcher textWatcher)
    {
        // The watcher is added next to the footer's own watcher and does not replace it, so both
        // run on every change.
        mInputEditText.addTextChangedListener(textWatcher);
    }

    /**
     * 隐藏刚弹出的表情，附件，输入法，语音面板等
     */
    public void dismissPopWindow()
    {
        // Closes everything at once with no 200 ms delay. onViewChange fires for each smiley or
        // attachment panel that was open.
        hideSoftInput();
        hideAttachmentPanel();
        hideExpressionView();
        hideVoiceView();
    }

    /** 设置输入框内容 */
    public void setInputText(String text)
    {
        // 获取2倍字体大小
        int fontSize = (int) (mInputEditText.getTextSize() * 2);
        // 处理
        CharSequence charSequence = IMApp.getInstance().getSmileyManager().getSmileyCharSequence(text, fontSize, true);
        // The smiley text is built with twice the box's text size, for example 48 for a 24-pixel
        // font, by IMApp's SmileyManager. setText runs the 1001-character filter and the text
        // watcher, then the box gains focus and the keyboard opens.
        mInputEditText.setText(charSequence);
        mInputEditText.requestFocus();
        showSoftInput();
    }

    /**
     * Returns plain text, so smiley spans are lost and only their codes remain.
     */
    public String getInputText()
    {
        return mInputEditText.getText().toString();
    }

    /** 设置输入框焦点 **/
    public void setInputTextFocus()
    {
        // Gives the box focus without opening the keyboard.
        mInputEditText.requestFocus();
    }
}
