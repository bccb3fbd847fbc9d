/*
 * Runs the registration step that sets a user name, nickname, two passwords and a portrait or,
 * when the "from" argument is "rongegou", a reduced screen that only sets a nickname. onCreate
 * reads the arguments and onCreateView inflates the layout; init then wires listeners for the
 * active mode, and showAndHide shows exactly one of the two parent layouts. The two safeEditText
 * password fields write their keyboard choice and encryption rule strings into the hosting
 * RegisterActivity, and they raise the scroll view by upOffSet while their keyboard is open.
 * Portrait capture goes through camera, picker and crop intents that all write to mImageUri;
 * onActivityResult decodes the result, and commitPhoto stores the compressed bytes in the app-wide
 * client manager. The user-name check and the nickname submission go through BaseActivity.doAsync
 * with separate success and failure callbacks.
 */
package com.icbc.im.ui.activity.logon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.bindcard.CleanableEditText;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.CinBase64;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.microsoft.Encrypt;
import com.safeview.safeEditText;
import com.utils.transferInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so that the portrait area and the rongegou next-step button send
 * their clicks to onClick below.
 */
public class RegisterSetPassFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Cached in onCreate. The password callbacks write the safe-edit flags and rule strings into
     * it, and getUriFilePath reads its two mobile-number fields.
     */
    private RegisterActivity mActivity;
    private ImageView mImagePortrait; // 头像ImageView
    private ImageView mImageplus; // 头像+号
    private TextView mImageplusText;
    private View mTopView;

    /**
     * Square crop target in pixels, used by both the camera crop in cropImage and the picker
     * intent in showDialog.
     */
    public static final int PORTRAIT_WIDTH = 240;
    public static final int PORTRAIT_HEIGHT = 240;
    private safeEditText mPassword1, mPassword2;

    /**
     * Upper bound on StringUtil.calculateLength of the nickname, enforced by mTextWatcher after
     * every edit.
     */
    private final int NICK_NAME_MAX_COUNT = 16; // 昵称输入框最长字符
    /**
     * Created lazily by showProgressBar and set back to null by hideAllProgressBar, so one dialog
     * instance is reused until it is dismissed.
     */
    protected Dialog progressBar = null;

    private boolean mBindSMSTogetherFlag; // 手机银行与手机银行+ 同时绑定

    private String mICBCUserName; // 个行用户名
    private String mICBCUserid;
    /**
     * Each of these two flags is true between its field's upLayout and downLayout callbacks.
     */
    private boolean mPassword1Openflag;
    private boolean mPassword2Openflag;
    private Handler mHandler;
    /**
     * Pixel amount the scroll view was raised by. It stays 0 until a password keyboard first
     * opens, and recoverLayout does nothing while it is 0.
     */
    private int upOffSet = 0;
    /**
     * 布局相关
     */
    private int rl_username_hint_height = 0;// 用户名View提示信息高度
    /**
     * Shared by the normal nickname field and the rongegou nickname field. It picks the EditText
     * to trim from the current mode, not from the Editable it receives.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {// 用户昵称限制长度
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText mEditText;
            if ("rongegou".equalsIgnoreCase(from)) {
                mEditText = aQuery.id(R.id.rongegou_nickname).getEditText();// 非实名制用户
            } else {
                mEditText = aQuery.id(R.id.nickname).getEditText();// 普通用户
            }

            int editStart = mEditText.getSelectionStart();
            int editEnd = mEditText.getSelectionEnd();
            // The watcher is detached while trimming so that the deletes below do not call
            // afterTextChanged again from inside itself.
            mEditText.removeTextChangedListener(mTextWatcher);
            // Each pass removes the character just before the cursor and moves the cursor back
            // one. For example, if the computed length is two over the limit with the cursor at 10
            // and each deleted character lowers it by one, two passes run and the cursor ends at
            // 8.
            while (StringUtil.calculateLength(s.toString()) > NICK_NAME_MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Puts the cursor back where the trimmed text now meets the old insertion point, then
            // the watcher is attached again.
            mEditText.setSelection(editStart);
            mEditText.addTextChangedListener(mTextWatcher);
        }
    };
    private EditText rongegou_nickname;
    private TextView rongegou_mobile_pic;
    private Button rongegou_next_step;
    private ScrollView whole_scrollview;
    private String from;
    private String mFromMobile;
    private String mRealName;
    private String mSex = "";

    private String IsPrivate = "";
    /**
     * Read from the arguments only in rongegou mode and passed unchanged to
     * RegisterActivity.onSetNickNameOK.
     */
    private boolean BindUmspResult = false;// umsp绑定结果

    private final String FILE_NAME = "register_image.jpg";// 拍照时创建的文件(.jpg)名称
    /**
     * The only id that showDialog handles; the value is matched only inside that switch.
     */
    private final int DIALOG_LIST_PORTRAIT = 256; // Dialog列表,需在showDialog()时定义
    /**
     * The request codes are matched in onActivityResult. The camera result is sent on to cropping
     * under REQUEST_CROP_FROM_CAMERA, while the picker result is decoded directly.
     */
    private final int REQUEST_TAKE_PICTURE = 1; // 调用相机
    private final int REQUEST_CHOOSE_PICTURE = 16; // 选择现有照片
    private final int REQUEST_CROP_FROM_CAMERA = 17;
    private final int REQUEST_SELECT_CITY = 256;
    /**
     * Single file URI, set in initData. The camera, the picker and the crop all write their output
     * here, so each step overwrites the image from the step before.
     */
    private Uri mImageUri; // 头像照片资源URI
    private TextView rongegou_username;
    public AQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each creation clears any portrait bytes left in the client manager by an earlier pass,
        // before the mode arguments are read.
        super.onCreate(savedInstanceState);
        mHandler = new Handler();//异步操作
        Bundle args = getArguments();
        IMApp.getInstance().getCinClientManager().setRegisterBitmap(null);
        if (args != null) {
            from = args.getString("from");
            mBindSMSTogetherFlag = args.getBoolean("mBindSMSTogetherFlag", false);
        }
        // The rongegou branch is reached only when args was non-null, because from is only ever
        // read from args, so the getString calls here cannot hit a null Bundle.
        if ("rongegou".equalsIgnoreCase(from)) {
            // 获取个行userid，去服务器验证
            mICBCUserid = args.getString("ICBCUserid");
            mFromMobile = args.getString("Mobile");
            mRealName = args.getString("RealName");
            mSex = args.getString("mSex");
            /* 添加业务信息 */
            IsPrivate = args.getString("IsPrivate");
            BindUmspResult = args.getBoolean("BindUmspResult", false);
            // Turns a missing real name into an empty string.
            if (mRealName == null) {
                mRealName = "";
            }
        }
        // The cast throws ClassCastException unless the host is a RegisterActivity. The password
        // callbacks, getUriFilePath and the progress dialog all depend on this reference.
        mActivity = (RegisterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // aQuery must be built on mTopView before init and showAndHide run, because both of them
        // look up views through it.
        mTopView = inflater.inflate(R.layout.register_set_pass_layout,
                container, false);
        aQuery = new AQuery(mTopView);
        whole_scrollview = (ScrollView) mTopView.findViewById(R.id.whole_scrollview);
        init();// 初始化
        showAndHide();
        return mTopView;
    }

    /**
     * Wires the normal-registration fields only when from is not rongegou; in rongegou mode it
     * only sets a new title. In both modes the nickname watcher is attached and initView sets up
     * the portrait area.
     */
    private void init() {
        if (!"rongegou".equalsIgnoreCase(from)) {// 普通注册
            mPassword1 = (safeEditText) mTopView.findViewById(R.id.password1);
            mPassword1.initMe(true, true, "abcdef");
            mPassword1.setUIType(1);
            mPassword1.setIsOrdered(ICBCLoginService.getKeyboardOrdered());
            // Limits each secure password field to 30 characters.
            mPassword1.setTextMaxLen(30);
            // upLayout fires when the secure keyboard opens and downLayout when it closes. An
            // argument of 1 to downLayout means the secure keyboard was used; any other value
            // means the system keyboard was used.
            mPassword1.setInterface(new transferInterface() {

                @Override
                public void upLayout() {
                    // Clears any earlier entry so that each keyboard session starts empty.
                    mPassword1.setText("");
                    mPassword1Openflag = true;
                    mPassword1.requestFocus();
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) whole_scrollview
                                    .getLayoutParams();
                            // Lifts the scroll view by 366 dp converted to pixels, by lowering its
                            // top margin. At a density of 2 this is 732 px, so a margin of 0
                            // becomes -732. recoverLayout later sets the margin to 0 rather than
                            // adding the offset back.
                            upOffSet = ICBCUtil.dipToPx(366);
                            mLayoutParams.topMargin = mLayoutParams.topMargin
                                    - upOffSet;
                            whole_scrollview.setLayoutParams(mLayoutParams);
                            aQuery.id(R.id.rl_password1_hint).visible();// 提示
                            aQuery.id(R.id.password1_below_line).gone();// 下划线
                            // A bottom padding of 60 dp makes room for the hint block shown under
                            // the field while it is being edited.
                            int dipToPx = ICBCUtil.dipToPx(60);
                            mPassword1.setPadding(0, 0, 0, dipToPx);
                        }
                    });
                }

                @Override
                public void downLayout(int arg) {
                    mPassword1Openflag = false;
                    // Resets the scroll view before the branch, so both keyboard types leave the
                    // top margin at 0.
                    recoverLayout();
                    if (arg == 1) {// 安全控件
                        // With the secure keyboard, the activity records that field 1 used it and
                        // stores the two rule strings read from Encrypt at this moment.
                        mActivity.isUseSafeEdit1 = true;
                        mActivity.setPass1Rule1(Encrypt.getCRuleAndVersion());
                        mActivity.setPass1Rule2(Encrypt.getRule());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPassword1.setPadding(0, 0, 0, 0);
                                aQuery.id(R.id.rl_password1_hint).gone();// 提示
                                aQuery.id(R.id.password1_below_line).visible();// 下划线
                            }
                        });
                    } else {//随机数（安卓键盘）
                        // With the system keyboard, the text is cleared, empty rules are stored
                        // and field 1 is marked as not using the secure control.
                        mPassword1.setText("");// 清空数据
                        mActivity.isUseSafeEdit1 = false;
                        mActivity.setPass1Rule1("");
                        mActivity.setPass1Rule2("");
                        // Waits 320 ms on a Timer thread before toggling the soft input. The task
                        // cancels its own timer after its one run and skips the toggle if the
                        // fragment has been detached by then.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 320);
                    }
                }
            });
            // Losing focus hides the hint, shows the underline again and sets the padding back to
            // zero, the same result as closing the secure keyboard.
            mPassword1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPassword1.setPadding(0, 0, 0, 0);
                                aQuery.id(R.id.rl_password1_hint).gone();// 提示
                                aQuery.id(R.id.password1_below_line).visible();// 下划线
                            }
                        });
                    }
                }
            });
            // The second password field copies the first one but writes to the activity's field-2
            // flag and field-2 rules.
            mPassword2 = (safeEditText) mTopView.findViewById(R.id.password2);
            mPassword2.initMe(true, true, "abcdef");
            mPassword2.setUIType(1);
            mPassword2.setIsOrdered(ICBCLoginService.getKeyboardOrdered());
            mPassword2.setTextMaxLen(30);
            mPassword2.setInterface(new transferInterface() {
                @Override
                public void upLayout() {
                    // Here focus is requested before the text is cleared; in the first field the
                    // order is the other way round.
                    mPassword2.requestFocus();
                    mPassword2.setText("");
                    mPassword2Openflag = true;
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) whole_scrollview
                                    .getLayoutParams();
                            upOffSet = ICBCUtil.dipToPx(366);
                            mLayoutParams.topMargin = mLayoutParams.topMargin
                                    - upOffSet;
                            whole_scrollview.setLayoutParams(mLayoutParams);
                            aQuery.id(R.id.rl_password2_hint).visible();
                            aQuery.id(R.id.password2_below_line).gone();
                            int dipToPx = ICBCUtil.dipToPx(60);
                            mPassword2.setPadding(0, 0, 0, dipToPx);
                        }
                    });
                }

                @Override
                public void downLayout(int arg) {
                    mPassword2Openflag = false;
                    recoverLayout();
                    if (arg == 1) {
                        mActivity.isUseSafeEdit2 = true;
                        mActivity.setPass2Rule1(Encrypt.getCRuleAndVersion());
                        mActivity.setPass2Rule2(Encrypt.getRule());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPassword2.setPadding(0, 0, 0, 0);
                                aQuery.id(R.id.rl_password2_hint).gone();
                                aQuery.id(R.id.password2_below_line).visible();
                            }
                        });
                    } else {
                        // Requests focus again before clearing, so the delayed keyboard toggle
                        // below acts while this field holds focus.
                        mPassword2.requestFocus();
                        mPassword2.setText("");// 清空数据
                        mActivity.isUseSafeEdit2 = false;
                        mActivity.setPass2Rule1("");
                        mActivity.setPass2Rule2("");
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 320);
                    }
                }
            });
            mPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPassword2.setPadding(0, 0, 0, 0);
                                aQuery.id(R.id.rl_password2_hint).gone();// 提示
                                aQuery.id(R.id.password2_below_line).visible();// 下划线
                            }
                        });
                    }
                }
            });
            // All four hint blocks start hidden; the focus listeners then show one at a time.
            aQuery.id(R.id.rl_username_hint).gone();
            aQuery.id(R.id.rl_nickname_hint).gone();
            aQuery.id(R.id.rl_password1_hint).gone();
            aQuery.id(R.id.rl_password2_hint).gone();
            // On blur, the hint is hidden and the name goes through checkUserName, which checks it
            // locally and then with the server. On focus, the hint is shown with 40 dp of bottom
            // padding and the keyboard is requested. In both cases the event is then passed to the
            // CleanableEditText's own onFocusChange.
            aQuery.id(R.id.icbc_username).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                EditText mEditText = aQuery.id(R.id.icbc_username)
                                        .getEditText();
                                mEditText.setPadding(0, 0, 0, 0);
                                aQuery.id(R.id.rl_username_hint).gone();// 提示
                                aQuery.id(R.id.username_below_line).visible();// 下划线
                            }
                        });
                        checkUserName(aQuery.id(R.id.icbc_username).getText()
                                .toString());
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                EditText mEditText = aQuery.id(R.id.icbc_username)
                                        .getEditText();
                                aQuery.id(R.id.rl_username_hint).visible();
                                aQuery.id(R.id.username_below_line).gone();// 隐藏下划线
                                int dipToPx = ICBCUtil.dipToPx(40);
                                mEditText.setPadding(0, 0, 0, dipToPx);
                                aQuery.id(R.id.rl_username_hint).visible();
                                // 加上下面句弹出键盘
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }
                    ((CleanableEditText) aQuery.id(R.id.icbc_username)
                            .getTextView()).onFocusChange(v, hasFocus);// 事件监听
                }

            });
            // Any editor action on the nickname field, whatever its actionID, toggles the soft
            // keyboard and returns true to consume the event.
            aQuery.id(R.id.nickname).getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionID, KeyEvent arg2) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    return true;
                }
            });

            // The first password field's editor action is handled the same way: the keyboard is
            // toggled and the event consumed.
            aQuery.id(R.id.password1).getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionID, KeyEvent arg2) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    return true;
                }
            });
            // Same show and hide pattern as the user name, but with 30 dp of padding instead of 40
            // and no server check on blur.
            aQuery.id(R.id.nickname).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // 是否游标
                    if (!hasFocus) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                EditText mEditText = aQuery.id(R.id.nickname).getEditText();
                                mEditText.setPadding(0, 0, 0, 0);
                                aQuery.id(R.id.rl_nickname_hint).gone();// 提示
                                aQuery.id(R.id.nickname_below_line).visible();// 下划线
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                EditText mEditText = aQuery.id(R.id.nickname).getEditText();
                                aQuery.id(R.id.rl_nickname_hint).visible();
                                aQuery.id(R.id.nickname_below_line).gone();// 隐藏下划线
                                int dipToPx = ICBCUtil.dipToPx(30);
                                mEditText.setPadding(0, 0, 0, dipToPx);

                                // 加上下面句弹出键盘
                                InputMethodManager imm = (InputMethodManager) getActivity()
                                        .getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mEditText,
                                        InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }
                }

            });
        } else {
            // In rongegou mode none of the listeners above are attached; only the title text
            // changes.
            aQuery.id(R.id.title).text("补充信息");// 标题为补充信息
        }
        // Attached in both modes. In rongegou mode showAndHide also attaches the same watcher to
        // the rongegou nickname field, and the watcher trims that field.
        aQuery.id(R.id.nickname).getEditText()
                .addTextChangedListener(mTextWatcher);
        initView();
    }

    /**
     * 显示不同View
     */
    private void showAndHide() {
        // Exactly one parent layout is visible: the non-realname one for rongegou, and the common
        // one in every other case.
        if ("rongegou".equalsIgnoreCase(from)) {// 非实名制注册
            mTopView.findViewById(R.id.ll_parent_common_register).setVisibility(
                    View.GONE);
            mTopView.findViewById(R.id.ll_parent_non_realname).setVisibility(
                    View.VISIBLE);
            rongegou_username = (TextView) mTopView.findViewById(R.id.rongegou_username);
            rongegou_mobile_pic = (TextView) mTopView.findViewById(R.id.rongegou_mobile);
            rongegou_mobile_pic.setText(mFromMobile);
            rongegou_nickname = (EditText) mTopView.findViewById(R.id.rongegou_nickname);
            // The nickname starts empty, and the watcher then holds it within NICK_NAME_MAX_COUNT.
            rongegou_nickname.setText("");
            rongegou_nickname.addTextChangedListener(mTextWatcher);
            rongegou_mobile_pic.setText(mFromMobile);
            rongegou_next_step = (Button) mTopView.findViewById(R.id.btn_rongegou_next_step);
            rongegou_next_step.setOnClickListener(this);
            // Focus changes go first to the CleanableEditText, then show or hide the nickname hint
            // on the UI thread. hasFocus is final so that the Runnable can capture it.
            aQuery.id(R.id.rongegou_nickname).getTextView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, final boolean hasFocus) {
                    ((CleanableEditText) aQuery.id(R.id.rongegou_nickname).getTextView()).onFocusChange(v, hasFocus);
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (hasFocus) {
                                aQuery.id(R.id.rl_rongegou_nickname_hint).visible();
                            } else {
                                aQuery.id(R.id.rl_rongegou_nickname_hint).gone();
                            }
                        }
                    });
                }
            });
        } else {
            mTopView.findViewById(R.id.ll_parent_common_register).setVisibility(
                    View.VISIBLE);
            mTopView.findViewById(R.id.ll_parent_non_realname).setVisibility(
                    View.GONE);
        }
    }

    /**
     * 初始化其他视图
     */
    private void initView() {
        // 上传头像
        mImagePortrait = (ImageView) mTopView.findViewById(R.id.self_pic);
        // commitPhoto hides the plus icon and its text once a portrait has been set.
        mImageplus = (ImageView) mTopView.findViewById(R.id.self_pic_plus);
        mImageplusText = (TextView) mTopView
                .findViewById(R.id.self_pic_plus_text);
        RelativeLayout rl_self_pic = (RelativeLayout) mTopView
                .findViewById(R.id.rl_self_pic);
        // Tapping the portrait area reaches onClick, which opens the take-photo or choose-photo
        // dialog.
        rl_self_pic.setOnClickListener(this);
        // initData must run before any photo intent is sent, because every one of them targets
        // mImageUri.
        initData();

        // The back area may be missing from the layout. When it is present, it returns to
        // LogonActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the host.
        LinearLayout mTopBackArea = (LinearLayout) mTopView.findViewById(R.id.topleft_back_area);
        if (mTopBackArea != null) {
            mTopBackArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LogonActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
        }
    }

    private void initData() {

        // Builds a file URI from getUriFilePath. The file name depends only on the mobile number,
        // so later passes with the same number reuse the same file.
        mImageUri = Uri.fromFile(new File(getUriFilePath()));

    }

    /**
     * 获取URI拍照照片文件存储路径名
     *
     * @return
     */
    public String getUriFilePath() {
        // The name is REGISTER_TMP followed by the mobile number and _thumb.jpg. sMobileno is
        // preferred, then mFromMobile, and when both are blank no number is used. For example,
        // sMobileno "12345" gives the SD card path followed by REGISTER_TMP12345_thumb.jpg.
        String path = SdcardUtils.getSDCardPathWithFileSeparators();
        String picfileName = "_thumb.jpg";
        // If the directory cannot be prepared, only the directory path is returned, with no file
        // name added.
        if (FileUtils.prepareDir(path)) {
            // With no activity cached, the name without a number is used.
            if (mActivity == null)
            {
                path += "REGISTER_TMP" + picfileName;
            } else {
                if (mActivity.sMobileno != null
                        && !"".equals(mActivity.sMobileno.trim())) {
                    path += "REGISTER_TMP" + mActivity.sMobileno + picfileName;
                } else if (mActivity.mFromMobile != null
                        && !"".equals(mActivity.mFromMobile.trim())) {
                    path += "REGISTER_TMP" + mActivity.mFromMobile
                            + picfileName;
                } else {
                    path += "REGISTER_TMP" + picfileName;
                }
            }
        }

        return path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_self_pic:// 更改头像
                showDialog(DIALOG_LIST_PORTRAIT);
                break;
            // Three checks run before sending: the text is empty,
            // RegisterActivity.checkLegalNickname rejects it, or the trimmed text is empty. Each
            // failure shows its own toast and puts focus back on the field.
            case R.id.btn_rongegou_next_step:// 设置昵称下一步
                if (TextUtils.isEmpty(rongegou_nickname.getText())) {
                    ToastUtils.showShortToast(getActivity(), "请输入昵称");
                    rongegou_nickname.requestFocus();
                    return;
                }
                if (!RegisterActivity
                        .checkLegalNickname(rongegou_nickname.getText())) {
                    ToastUtils.showShortToast(getActivity(), "请重新设置昵称");
                    rongegou_nickname.requestFocus();
                    return;
                }
                String inputNickname = rongegou_nickname.getText().toString()
                        .trim();
                // Catches a name made only of whitespace, which passes the isEmpty check above.
                if ("".equals(inputNickname)) {
                    ToastUtils
                            .showShortToast(getActivity(), "请输入合法昵称！");
                    rongegou_nickname.requestFocus();
                    return;
                }

                gotoSetNickname();

                break;
            default:
                break;
        }
    }

    /**
     * 设置昵称（非实名制）
     */
    private void gotoSetNickname() {
        // The progress dialog blocks input until one of the two callbacks hides it.
        showProgressBar(getString(R.string.prompt_please_wait));
        // 加载列表参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0013");

        params.put("ICBCUserid", mICBCUserid);
        params.put("Mobile", mFromMobile);
        params.put("DeviceToken", ICBCUtil.getIMDeviceId());
        try {
            // The nickname is sent untrimmed, as Base64 of its UTF-8 bytes. UTF-8 support is
            // required on every Java platform, so the catch only logs.
            params.put("NickName", CinBase64.encode(rongegou_nickname.getText().toString()
                    .getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
        req.setTransactionType(TransactionService.TransactionType.Normal);
        ((BaseActivity) getActivity()).doAsync(req, null,
                new AsyncSuccessCallBack() {
                    @Override
                    public void onCallBack(HttpRespEntity result) {
                        // Progress is hidden before the toast and before the response and
                        // BindUmspResult are handed to RegisterActivity.onSetNickNameOK.
                        hideAllProgressBar();
                        ToastUtils.showShortToast(getActivity(), "设置昵称成功！");
                        IMLog.i("logon ret Hash:" + result.toString());
                        ((RegisterActivity) getActivity()).onSetNickNameOK(
                                result, BindUmspResult);
                    }
                }, new AsyncFailedCallBack() {
                    @Override
                    public void onCallBack(HttpRespEntity result) //failed
                    {
                        // On failure, the server's RETMSG is shown in a dialog that cannot be
                        // cancelled. Its only button returns to LogonActivity and finishes the
                        // host, so there is no retry from this screen.
                        hideAllProgressBar();
                        AlertDialog MessageDialog = ICBCDialog
                                .getMessageDialog(
                                        getActivity(),
                                        "设置昵称失败,原因：" + result.getPublicValue("RETMSG"));
                        MessageDialog.setButton(
                                AlertDialog.BUTTON_POSITIVE,
                                "确定",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        Intent intent = new Intent(getActivity(), LogonActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        arg0.dismiss();

                                        getActivity().finish();
                                    }
                                });
                        MessageDialog.setCancelable(false);
                        MessageDialog.show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns before the super call at the end.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // Camera result: crops the URI the camera returned, if there is one; otherwise it
            // crops mImageUri, where EXTRA_OUTPUT told the camera to write.
            case REQUEST_TAKE_PICTURE:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null)
                        cropImage(uri, PORTRAIT_WIDTH, PORTRAIT_HEIGHT,
                                REQUEST_CROP_FROM_CAMERA);
                    else
                        cropImage(mImageUri, PORTRAIT_WIDTH, PORTRAIT_HEIGHT,
                                REQUEST_CROP_FROM_CAMERA);
                } else
                    cropImage(mImageUri, PORTRAIT_WIDTH, PORTRAIT_HEIGHT,
                            REQUEST_CROP_FROM_CAMERA);
                break;
            // Picker result: the picker was told to write its crop to mImageUri, so the bitmap is
            // read from there instead of from data.
            case REQUEST_CHOOSE_PICTURE: {
                try {
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(
                            getActivity().getContentResolver(), mImageUri);
                    if (bmp != null) {
                        commitPhoto(bmp);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Crop result: the file at mImageUri is tried first. If it cannot be decoded, the code
            // falls back to a file path from data.getData(), then to a "data" bitmap in the
            // extras.
            case REQUEST_CROP_FROM_CAMERA:
                if (data != null) {
                    Bitmap bmp_3 = null;
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapUtils.decodeUri(getActivity(), mImageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        bmp_3 = bitmap;
                    } else if ((data.getData() != null)
                            || (data.getExtras() != null)) {
                        if (data.getData() != null)
                        {
                            Uri uri_2 = data.getData();
                            bitmap = BitmapFactory.decodeFile(uri_2.getPath());
                        } else
                        {
                            bitmap = (Bitmap) data.getExtras().get("data");
                            ByteArrayOutputStream byteBmp = new ByteArrayOutputStream();
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                        byteBmp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (bitmap != null) {
                            bmp_3 = bitmap;
                        }
                    }
                    // If every source failed, bmp_3 is still null and commitPhoto shows a toast
                    // instead of setting a portrait.
                    commitPhoto(bmp_3);

                } else {
                    // With no result Intent, the crop is read only from mImageUri.
                    Bitmap bmp_2 = null;
                    try {
                        bmp_2 = BitmapUtils.decodeUri(getActivity(), mImageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    commitPhoto(bmp_2);

                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选中头像处理
     *
     * @param bmp
     */
    private void commitPhoto(Bitmap bmp) {
        // Portrait bytes longer than 61440 are reduced with getThumbFromHD. For example, a
        // 90000-byte array is reduced, while a 50000-byte array is kept as it is.
        if (bmp != null) {
            byte[] data2 = BitmapUtils.getPortraitByteArray(bmp);
            IMLog.i("^^^^^^^^^^^^^^^" + data2.length);
            if (data2.length > 61440) {
                data2 = BitmapUtils.getThumbFromHD(data2);
            }
            mImageplus.setVisibility(View.GONE);
            mImageplusText.setVisibility(View.GONE);
            mImagePortrait.setVisibility(View.VISIBLE);

            // The preview is decoded from the bytes that are about to be stored rather than from
            // bmp, so what is shown matches what the client manager holds.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data2, 0,
                    data2.length, BitmapUtils.getThumbBitmapOptions());
            // The corner radius is 3 dp converted to pixels for this device.
            mImagePortrait.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
                    bitmap, DipPixUtil.dip2px(getActivity(), 3)));
            // The client manager keeps the bytes for the whole application; onCreate clears them
            // each time this fragment is created.
            IMApp.getInstance().getCinClientManager().setRegisterBitmap(data2);
        } else {
            ToastUtils.showLongToast(getActivity(),
                    R.string.myinfo_toast_commitphoto_null);
        }
    }

    /**
     * 选中头像压缩处理
     *
     * @param bmp
     */
    @SuppressLint("NewApi")
    private void setphoto(Bitmap bmp) {
        // Works like commitPhoto, except that it always runs getThumbFromHD, whatever the size.
        mImageplus.setVisibility(View.GONE);
        mImageplusText.setVisibility(View.GONE);
        mImagePortrait.setVisibility(View.VISIBLE);
        byte[] bArr = BitmapUtils.getPortraitByteArray(bmp);

        byte bArr_thumb[] = BitmapUtils.getThumbFromHD(bArr);

        Bitmap bitmap = BitmapFactory.decodeByteArray(bArr_thumb, 0,
                bArr_thumb.length, BitmapUtils.getThumbBitmapOptions());
        mImagePortrait.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
                bitmap, DipPixUtil.dip2px(getActivity(), 3)));
        IMApp.getInstance().getCinClientManager().setRegisterBitmap(bArr_thumb);
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri intentUri, int outputX, int outputY, int code) {
        // Sends the system crop intent for a 1:1 crop of outputX by outputY. return-data is false,
        // so the crop is written to mImageUri rather than returned in the Intent, and the result
        // comes back under code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(intentUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);// 写入指定的URI
        startActivityForResult(intent, code);
    }

    /**
     * 显示Dialog
     *
     * @param id Dialog编号，目前仅支持DIALOG_LIST_PORTRAIT
     */
    protected void showDialog(int id) {
        // Item 0 starts the camera, writing to mImageUri. Item 1 starts a picker that crops and
        // scales to PORTRAIT_WIDTH by PORTRAIT_HEIGHT and writes to mImageUri as well.
        switch (id) {
            case DIALOG_LIST_PORTRAIT:
                AlertDialog.Builder builderPortrait = new AlertDialog.Builder(
                        getActivity());
                String[] choiceArray = new String[]{
                        getString(R.string.myinfo_dialog_portrait_takepic),
                        getString(R.string.myinfo_dialog_portrait_select)};
                builderPortrait.setItems(choiceArray,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) // 拍照
                                {
                                    Intent intent = new Intent();
                                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                                    intent.putExtra("return-data", false);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                                    startActivityForResult(intent,
                                            REQUEST_TAKE_PICTURE);
                                } else if (which == 1) // 选择照片
                                {
                                    Intent intent = new Intent(
                                            "android.intent.action.PICK", null);
                                    intent.setType("image/*");
                                    intent.putExtra("crop", "true");
                                    intent.putExtra("aspectX", 1);
                                    intent.putExtra("aspectY", 1);
                                    intent.putExtra("outputX", PORTRAIT_WIDTH);
                                    intent.putExtra("outputY", PORTRAIT_HEIGHT);
                                    intent.putExtra("scale", true);
                                    intent.putExtra("scaleUpIfNeeded", true);
                                    intent.putExtra("return-data", false);

                                    intent.putExtra("outputFormat",
                                            Bitmap.CompressFormat.JPEG.toString());
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            mImageUri);// 写入指定的URI
                                    intent.putExtra("noFaceDetection",
                                            false);
                                    startActivityForResult(intent,
                                            REQUEST_CHOOSE_PICTURE);
                                }
                            }
                        });
                builderPortrait.create();
                builderPortrait.show();
                break;
            default:
                break;
        }
    }

    /**
     * 显示进度条
     *
     * @param content
     */
    protected void showProgressBar(final String content) {
        // An existing dialog is reused, so content only takes effect when a new dialog is created;
        // the one created here is built with mActivity.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (progressBar == null) {
                    progressBar = DialogFactory
                            .createIndeterminateProgressDialog(mActivity, null,
                                    content, true, true);
                }
                progressBar.show();
                // Made non-cancellable after it is shown, so the back key cannot close it while a
                // request is running.
                progressBar.setCancelable(false);
            }
        });
    }

    /**
     * 销毁进度条
     */
    protected void hideAllProgressBar() {
        // Dismisses the dialog and clears it on the UI thread, so the next showProgressBar builds
        // a new one with its own text. Exceptions are printed and then ignored.
        try {
            mActivity.runOnUiThread(new Runnable() {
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

    private void checkUserName(String sIcbcUserName) {

        // The local checks run in order and stop at the first failure: empty, length outside 4 to
        // 20, StringUtil.checkUserName, all digits, then StringUtil.isAll_. For example, "abc"
        // fails on length, and so does a 21-character name.
        if ("".equals(sIcbcUserName) || sIcbcUserName == null) {

            ToastUtils.toast("请设置您的用户名");
        } else {
            if (sIcbcUserName.length() < 4 || sIcbcUserName.length() > 20) {

                ToastUtils.toast(getString(R.string.register_username_error));
            } else {
                if (!StringUtil.checkUserName(sIcbcUserName)) {
                    ToastUtils.toast(getString(R.string.register_username_error));
                } else {
                    if (StringUtil.isNumericString(sIcbcUserName)) {
                        ToastUtils.toast(getString(R.string.register_username_error));
                    } else {
                        if (StringUtil.isAll_(sIcbcUserName)) {
                            ToastUtils.toast(getString(R.string.register_username_error));
                        } else {
                            // Only a name that passes every local check is sent, as an I0012
                            // request.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Channel", "IM");
                            params.put("fCode", "I0012");
                            params.put("UserName", sIcbcUserName);
                            HttpReqEntity httpEntity = new HttpReqEntity();
                            httpEntity.setReqParams(params);
                            httpEntity.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
                            httpEntity.setTransactionType(TransactionService.TransactionType.Normal);

                            ((BaseActivity) getActivity()).doAsync(httpEntity,
                                    null, new AsyncSuccessCallBack() {

                                        @Override
                                        public void onCallBack(
                                                HttpRespEntity result) {
                                            // A UserType of 1 or 2 means the name is taken, and a
                                            // dialog says so. Any other value, and any failed
                                            // request, show nothing.
                                            if ("1".equals(result.getStringValue("UserType")) || "2".equals(result.getStringValue("UserType"))) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                                        dialog.setTitle("提示");
                                                        dialog.setMessage("您的用户名已被占用,请重新设置！");
                                                        dialog.setIcon(R.drawable.qr_logo); //图标
                                                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface arg0, int arg1) {
                                                                arg0.dismiss();
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                });
                                            }

                                        }
                                    }, new AsyncFailedCallBack() {

                                        @Override
                                        public void onCallBack(HttpRespEntity result) {
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除所有提示
     */
    private void clearAllHint() {
        // Hides all four hint blocks of the normal registration layout.
        aQuery.id(R.id.rl_username_hint).gone();
        aQuery.id(R.id.rl_nickname_hint).gone();
        aQuery.id(R.id.rl_password1_hint).gone();
        aQuery.id(R.id.rl_password2_hint).gone();
    }

    /**
     * 恢复布局
     */
    private void recoverLayout() {
        // Runs only after a password keyboard has raised the view. It sets the scroll view's top
        // margin to 0, which undoes the shift when the margin started at 0; upOffSet keeps its
        // last value.
        if (upOffSet > 0) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ScrollView whole_scrollview = (ScrollView) mTopView
                            .findViewById(R.id.whole_scrollview);
                    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) whole_scrollview
                            .getLayoutParams();
                    mLayoutParams.topMargin = 0;
                    whole_scrollview.setLayoutParams(mLayoutParams);
                }
            });
        }
    }
}
