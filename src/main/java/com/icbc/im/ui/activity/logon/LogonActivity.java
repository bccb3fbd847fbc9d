/*
 * Runs the sign-in screen: it checks the typed username and password, posts a first-stage logon
 * (I0003), and then branches on flags in the response. Depending on those flags it goes to
 * registration, mobile binding, or a second-stage LogonTask, whose result comes back through
 * onLogonOK or onLogonFailed. An "EBANKAPPINJECT" launch skips the form and sends I0029 from
 * parameters passed in the intent. A "GLogin" launch only re-checks the password and returns the
 * outcome to the caller through setResult. Response values kept in fields by onLogonReturn are
 * read later by gotoSetNickActivity and retrieveNonRealAccount. showProgressBar and
 * hideAllProgressBar work as a pair around a shared dialog and a two-minute watchdog timer.
 */
package com.icbc.im.ui.activity.logon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinMessageReader;
import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.dao.MobileContactDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.User;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.BackConfigManager;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.service.ICBCLaunchAppServices;
import com.icbc.im.service.TransactionService;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.bindcard.CleanableEditText;
import com.icbc.im.ui.activity.gesturelock.GestureLoginTwiceActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.CinBase64;
import com.icbc.im.utils.ICBCEncryptUtil;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.business.PhoneNumberUtil;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.im.utils.lang.TimeUtils;
import com.icbc.mims.thirdparty.filter.util.MimsDes;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.safeview.safeEditText;
import com.utils.NewTransferInterface;
import com.utils.transferInterface;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Serves as the click listener for every clickable view on the screen. It is also the
 * CinClientManager.OnLogonCallback handed to each LogonTask it starts, so second-stage results
 * arrive in onLogonOK and onLogonFailed.
 */
public class LogonActivity extends BaseActivity implements CinClientManager.OnLogonCallback,
        View.OnClickListener {

    /**
     * Password field from the secure keyboard library. Depending on which keyboard was last
     * closed, it yields plain text or an encrypted string, and isUseSafeEdit records which one it
     * is.
     */
    private safeEditText mLoginPassword;

    private TextView mTextName;

    /**
     * The LogonTask started by onLogonReturn. It is cleared when a new first-stage logon begins
     * and when the task reports success or failure.
     */
    private LogonTask mTask;

    /**
     * Response values kept by onLogonReturn so that gotoSetNickActivity and retrieveNonRealAccount
     * can forward them later. mSex and IsPrivate start as empty strings until a response fills
     * them.
     */
    String mRetMobile;
    String mRealName;
    String mSex = "";
    String IsPrivate = "";
    /**
     * The one progress dialog shared by showProgressBar and hideAllProgressBar. It is built lazily
     * and set back to null on each dismissal, so the next show builds a new one.
     */
    private Dialog progressBar = null;
    /**
     * True from the call to showProgressBar until its UI-thread runnable has actually shown the
     * dialog. The worker in hideAllProgressBar waits on it so that a dismiss cannot run before the
     * show.
     */
    private boolean isShowing = false;
    /**
     * Time in milliseconds at which the dialog became visible. It is -1 before the first show,
     * which makes the elapsed time in hideAllProgressBar huge and so skips the extra wait.
     */
    private long showingTime = -1;

    private Button mBackBtn;

    private UserCard mSelfContact;
    private long mUserId;

    /**
     * Time of the last back press that showed the exit hint. onKeyDown compares against it for the
     * double-press exit.
     */
    private long exitTime = 0;

    /**
     * Saved logon username, shown read-only in gesture relogon mode.
     */
    private String mICBCloginUserName;
    /**
     * Trimmed username and password string captured in onClick and sent by fireLogon. The password
     * is either plain text or the RSA-encrypted secure-keyboard output.
     */
    String tmpUserName;
    String tmpPassword;

    /**
     * Raw flag from the logon response. gotoSetNickActivity turns "1" into a true boolean extra,
     * and any other value, including null, into false.
     */
    String BindUmspResult;

    SystemSetting mSystemSettings;

    private int update_nonReal_acc_flag;

    CleanableEditText CEText;

    /**
     * Rule strings from the keyboard library. They are filled when the secure keyboard closes with
     * rule id 1 and reset to empty otherwise, and fireLogon sends both with each request.
     */
    private String passRule1 = "";
    private String passRule2 = "";

    /**
     * Decides in onClick whether the password is read with getText or getEncryptStr, and whether
     * it gets RSA-encrypted before sending.
     */
    private boolean isUseSafeEdit;

    /**
     * Watchdog armed by showProgressBar; hideAllProgressBar cancels it and clears the reference.
     */
    private Timer mForceCloseTimer;

    /**
     * Launch mode read from the "from" extra. "EBANKAPPINJECT" logs on from passed parameters,
     * "kicked" shows a reason dialog, and "GLogin" is the gesture relogon whose outcome is
     * returned through setResult.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears the stored logon state first, on every launch path, before the base class
        // onCreate runs.
        IMApp.getInstance().getKeepAliveSetting().saveLogonState(false);

        Intent preIntent = getIntent();
        from = preIntent.getStringExtra("from");

        // Injected launch: no layout is set here. The current session is logged out and the
        // parameter-based logon request starts at once.
        if ("EBANKAPPINJECT".equals(from)) {
            super.onCreate(savedInstanceState);

            // Logging out before fireWapLogon means the injected logon starts without a previous
            // session.
            IMApp.getInstance().logout();
            fireWapLogon();
        }else {

            // The content view is set before super.onCreate in this branch; every view lookup
            // below runs after both calls.
            setContentView(R.layout.logon_activity_layout);

            super.onCreate(savedInstanceState);

            // A forced-out launch carries an error code. "9999" picks the profile-download failure
            // message, "5" the blocked-for-misuse message, and any other value, including a
            // missing one, the signed-in-on-another-device message. The OK button only closes the
            // dialog.
            if ("kicked".equals(from)) {
                String errcode = preIntent.getStringExtra("errcode");
                String hint;
                if ("9999".equals(errcode)) {
                    hint = "个人资料下载失败！";
                } else if ("5".equals(errcode)) {
                    hint = "由于您的不规范操作,您暂时无法使用客户端";
                } else {
                    hint = "您的账号不正常，当前账号已经在其他设备上登录，安全起见，请您重新登录！";
                }
                AlertDialog MessageDialog = ICBCDialog.getMessageDialog(
                        thisActivity, hint);
                MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                MessageDialog.show();
            }

            // A username passed in the intent takes precedence over the last saved logon username.
            String sRegUserName = preIntent.getStringExtra("username");
            if (sRegUserName != null) {
                aQuery.id(R.id.username).text(sRegUserName);
            } else {
                aQuery.id(R.id.username).text(
                        IMApp.getInstance().getSystemSetting().ICBCloginUserName);
            }

            // Gesture relogon locks the username to the saved account and hides the register,
            // reset-password and separator views, so only the password can be entered.
            if ("GLogin".equals(from)) {
                mSystemSettings = IMApp.getInstance().getSystemSetting();
                mICBCloginUserName = mSystemSettings.ICBCloginUserName;
                aQuery.id(R.id.username).getTextView()
                        .setText(mICBCloginUserName);
                aQuery.id(R.id.username).getTextView()
                        .setFocusable(false);
                aQuery.id(R.id.btn_go_regist_us).getTextView()
                        .setVisibility(View.GONE);
                aQuery.id(R.id.tv_reset_password).getTextView()
                        .setVisibility(View.GONE);
                aQuery.id(R.id.tx_line).getTextView()
                        .setVisibility(View.GONE);
            }

            // The back button is shown only when the caller passes showBack=true; the default is
            // hidden.
            boolean showBack = getIntent().getBooleanExtra("showBack",false);
            mBackBtn = aQuery.id(R.id.btn_back).getButton();
            mBackBtn.setVisibility(showBack ? View.VISIBLE : View.GONE);

            aQuery.id(R.id.login_button_inner).clicked(this);

            aQuery.id(R.id.btn_back).clicked(this);

            TextView tv_gotoRegister = aQuery.id(R.id.btn_to_register)
                    .getTextView();
            tv_gotoRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            aQuery.id(R.id.btn_to_register).clicked(this);
            aQuery.id(R.id.tv_reset_password).clicked(this);
            aQuery.id(R.id.btn_go_regist_us).clicked(this);
            aQuery.id(R.id.rl_protocol_1).clicked(this);

            // The username field has its own focus handling for its clear button, which setting
            // this listener replaces, so the event is forwarded to it first. The hint row is then
            // shown only while the field has focus.
            aQuery.id(R.id.username).getTextView()
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View v, final boolean hasFocus) {

                            ((CleanableEditText) aQuery.id(R.id.username)
                                    .getTextView()).onFocusChange(v, hasFocus);
                            // Focus callbacks already arrive on the UI thread, so the runnable
                            // runs immediately rather than being queued.
                            thisActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (hasFocus) {
                                        aQuery.id(R.id.rl_username_hint)
                                                .visible();
                                    } else {
                                        aQuery.id(R.id.rl_username_hint)
                                                .gone();
                                    }
                                }

                            });
                        }
                    });
            // Configures the secure password field: UI type 1, key ordering from ICBCLoginService,
            // and at most 30 characters.
            mLoginPassword = (safeEditText) findViewById(R.id.password);
            mLoginPassword.initMe(true, true, "abcdef");
            mLoginPassword.setUIType(1);
            mLoginPassword.setIsOrdered(ICBCLoginService.getKeyboardOrdered());
            mLoginPassword.setTextMaxLen(30);

            // Keyboard lifecycle callbacks. upLayout clears any typed text each time the keyboard
            // opens, and downLayout records which input mode was in use when it closed.
            mLoginPassword.setInterface(new transferInterface() {

                @Override
                public void upLayout() {
                    mLoginPassword.setText("");
                }

                @Override
                public void downLayout(int cRuleId) {
                    // For cRuleId 1 the input is taken as secure-keyboard output, and the rule
                    // strings are captured for fireLogon. Any other id drops the rules and clears
                    // the text, so plain and encrypted input are never mixed in one password.
                    if (cRuleId == 1) {
                        isUseSafeEdit = true;

                        passRule1 = Encrypt.getCRuleAndVersion();
                        passRule2 = Encrypt.getRule();
                    } else {
                        passRule1 = "";
                        passRule2 = "";

                        mLoginPassword.setText("");

                        isUseSafeEdit = false;
                        // Bring the system keyboard back once the safe keyboard is closed
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                timer.cancel();
                                InputMethodManager imm = (InputMethodManager) thisActivity
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(
                                        0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 320);

                    }

                }
            });

            // Labels for the keyboard's exit key; ExitDown below makes that key submit the form.
            mLoginPassword.setExitShowText("登  录", "完  成");

            mLoginPassword.setNewInterface(new NewTransferInterface() {

                @Override
                public void finishDown() {

                }

                @Override
                public void ExitDown() {
                    // The exit key performs a click on the login button, so it passes through
                    // exactly the same validation in onClick as a tap would.
                    aQuery.id(R.id.login_button_inner).click();
                }

                @Override
                public void CapsLockDown(int cRuleId) {
                }

                @Override
                public void AnimSetDown(int cRuleId) {
                    // For cRuleId 1 the user is warned that key-press animation is on and should
                    // type the password only in a private place.
                    if (cRuleId == 1) {
                        ToastUtils.toast("您已开启键盘按键反馈，按键点击后会有动态效果，请确保您在安全的环境中输入密码");
                    }

                }

                @Override
                public void ChangeModeDown(int cRuleId) {
                }

            });

            // Gaining focus opens the custom keyboard in place of the system one.
            mLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mLoginPassword.openKeyBoard();
                    }
                }

            });
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {

            // Dismisses any progress dialog and cancels its watchdog before the screen closes.
            case R.id.btn_back:
                hideAllProgressBar();
                finish();
                break;

            case R.id.rl_protocol_1:

                Intent intentPro = new Intent(this, ICBCProtocolActivity.class);
                startActivity(intentPro);
                break;

            case R.id.login_button_inner:

                // Checks run in order and stop at the first failure with a toast. The order is:
                // terms checkbox, empty username, username blank after trimming, short numeric
                // username that is not a mobile number, then empty password.
                if (!aQuery.id(R.id.cb_agree_protocol).isChecked()) {
                    ToastUtils.showShortToast(
                            thisActivity, "您需阅读并同意《中国工商银行融e联客户服务须知》");
                    break;
                }

                if (TextUtils.isEmpty(aQuery.id(R.id.username).getText())) {
                    ToastUtils.toast(getString(R.string.Logon_account_hint));
                    aQuery.id(R.id.username).getTextView()
                            .requestFocus();
                    break;
                }
                // Trimmed, so a username of only spaces passes the emptiness check above but is
                // caught by the next one.
                tmpUserName = aQuery.id(R.id.username).getText().toString()
                        .trim();

                if ("".equals(tmpUserName)){
                    ToastUtils.toast(getString(R.string.Logon_account_hint));
                    aQuery.id(R.id.username).getTextView()
                            .requestFocus();
                    break;
                }

                // Only purely numeric names shorter than 12 characters are checked as phone
                // numbers. "13800138000" (11 digits) must pass isMobileNum, while a 16-digit
                // number or any name containing letters skips this check.
                if(StringUtil.isNumericString(tmpUserName) && tmpUserName.length() < 12){
                    if (!PhoneNumberUtil.isMobileNum(tmpUserName)) {
                        ToastUtils.toast("请输入正确的手机号");
                        break;
                    }
                }

                // The read must match the keyboard that was last closed: plain text from getText,
                // or the library's encrypted string from getEncryptStr.
                if (!isUseSafeEdit) {
                    tmpPassword = mLoginPassword.getText().toString();
                }else{
                    tmpPassword = mLoginPassword.getEncryptStr();
                }

                // The literal's equals runs first and accepts null, so both an empty and a null
                // password end up here.
                if ("".equals(tmpPassword) || tmpPassword == null) {
                    aQuery.id(R.id.password).getTextView()
                            .requestFocus();
                    ToastUtils.toast("请输入登录密码！");
                } else {
                    // Secure input is encrypted again with the library's RSA cipher and key
                    // length. A null result becomes an empty string, and that empty string is what
                    // gets sent.
                    if (isUseSafeEdit) {
                        String str = mLoginPassword.getEncryptStr();
                        Cipher mRsaCipher = (Cipher) Encrypt.getRsaCipher();
                        int keylen = Encrypt.getRsaKeyLen();
                        tmpPassword = RSA.encrypt(str , mRsaCipher, keylen);
                        tmpPassword = tmpPassword == null ? "" : tmpPassword;
                    }

                    // Date of the last app-parameter update from the common database. When it is
                    // empty, the parameters are fetched before logging on.
                    String lastUpdateTime = SystemParamManager
                            .getSystemParamFromCommonDB("VERSIONSETTING",
                                    "app_param");

                    // App parameters already fetched today: log on directly
                    if(!TextUtils.isEmpty(lastUpdateTime)){
                        // Compared with today's date from DateUtil.getDatefor8. On the same day
                        // the fetch is skipped and logon fires straight away; return leaves
                        // onClick in place of break.
                        boolean isSameDay = TimeUtils.isInTheSameDay(
                                lastUpdateTime, DateUtil.getDatefor8());
                        if(isSameDay){
                            showProgressBar(getString(R.string.prompt_please_wait));
                            fireLogon();
                            return;
                        }
                    }

                    // Shown before the parameter request, so the one dialog covers both the fetch
                    // and the logon that follows it.
                    showProgressBar(getString(R.string.prompt_please_wait));

                    // 更新透传参数
                    IMApp.getInstance().getBackConfigManager().getAppParam();

                    // This listener is what continues the flow: success calls fireLogon, and
                    // failure hides the progress and shows a network-error dialog. The listener is
                    // attached right after getAppParam has been started.
                    IMApp.getInstance()
                            .getBackConfigManager()
                            .setBackConfigListener(
                                    new BackConfigManager.BackConfigListener() {
                                        @Override
                                        public void successesCallBack() {
                                            fireLogon();
                                        }

                                        @Override
                                        public void failedCallBack() {
                                            hideAllProgressBar();
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The failure may arrive after the screen has begun
                                                    // finishing; the dialog is then skipped.
                                                    if (thisActivity == null || thisActivity.isFinishing()) {
                                                        return;
                                                    }
                                                    AlertDialog MessageDialog = ICBCDialog
                                                            .getMessageDialog(
                                                                    thisActivity,
                                                                    "网络异常,请检查您的网络设置。");
                                                    MessageDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_POSITIVE,
                                                                    "确定",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                    // Not cancelable, so only its OK button closes it.
                                                    MessageDialog.setCancelable(false);
                                                    MessageDialog.show();
                                                }
                                            });
                                        }
                                    });

                }

                break;

            // Registration replaces this screen: CLEAR_TOP, then the progress is hidden and this
            // activity finishes.
            case R.id.btn_go_regist_us:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hideAllProgressBar();
                finish();
                break;

            case R.id.tv_reset_password:

                Intent intentReset = new Intent(this, ResetPasswordActivity.class);
                startActivity(intentReset);
                break;

        }
    }

    /**
     * Finishing calls arrive here. Because isFinishing is now true, hideAllProgressBar cancels the
     * watchdog and dismisses the dialog directly, without its worker thread.
     */
    protected void onDestroy() {
        super.onDestroy();
        hideAllProgressBar();
    }

    /**
     * Drops any earlier LogonTask reference, then posts the first-stage logon. LoginType is "2" in
     * gesture relogon mode and "1" otherwise, and the rule strings are empty unless the secure
     * keyboard was used.
     */
    public void fireLogon() {
        mTask = null;
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("Channel", "IM");
        params.put("fCode", "I0003");
        params.put("UserName", tmpUserName);

        params.put("Pwd", tmpPassword);
        params.put("DeviceToken", ICBCUtil.getIMDeviceId());
        if ("GLogin".equals(from)) {
            params.put("LoginType", "2");
        }else {
            params.put("LoginType", "1");
        }

        params.put("passRule1", passRule1);
        params.put("passRule2", passRule2);

        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
        req.setTransactionType(TransactionService.TransactionType.Normal);

        // In gesture relogon mode a successful response is not parsed: the progress is hidden and
        // true is returned to the caller. Every other mode hands the response to onLogonReturn.
        thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                if("GLogin".equals(from)){
                    hideAllProgressBar();
                    returnToGestureActivity(true, -1);
                }else{
                    onLogonReturn(result);
                }
            }
        }, new AsyncFailedCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                hideAllProgressBar();
                // Failures are split by RETCODE. "4" opens a dialog whose link text launches the
                // full app, "E99990001" or "L99990003" show a wrong-credentials toast, and any
                // other code shows the server's error message.
                if (result.getPublicValue("RETCODE").equals("4")) {
                    View myView = LayoutInflater.from(thisActivity).inflate(
                            R.layout.logon_ebank_no_mobile_hint, null);
                    TextView mTextView = (TextView) myView
                            .findViewById(R.id.ev_no_mobile_hint);
                    SpannableString msp = new SpannableString("尊敬的客户，请您点击这里进入我行手机银行完成服务升级后再使用工银融e联");
                    mTextView.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    // Offsets 10 to 12 cover two characters of the message, which get both the
                    // clickable span and yellow text. Both spans use the same range, and the text
                    // view needs LinkMovementMethod for the tap to reach the span.
                    msp.setSpan(new MyURLSpan(thisActivity), 10, 12,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new ForegroundColorSpan(Color.YELLOW), 10, 12,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTextView.setText(msp);
                    AlertDialog.Builder MessageDialog = new AlertDialog.Builder(
                            thisActivity);
                    MessageDialog.setIcon(R.drawable.qr_logo);
                    MessageDialog.setTitle("提示");
                    MessageDialog.setView(myView);
                    MessageDialog.setPositiveButton("关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    AlertDialog MessageDialog2 = MessageDialog.create();
                    MessageDialog2.show();
                } else if (result.getPublicValue("RETCODE").equals("E99990001") || result.getPublicValue("RETCODE").equals("L99990003")) {
                    ToastUtils.showShortToast(
                            thisActivity, "用户名或密码错误");
                } else {
                    ToastUtils.showShortToast(
                            thisActivity, "登录失败 原因：" + result.getErrorMessage());
                }
            }
        });

    }

    @Override
    public void backKeyPress() {
        if ("GLogin".equals(from)) {
            returnToGestureActivity(false, -1);
        }else {
            AppManager.getAppManager().appExit(thisActivity);
        }
    }

    /**
     * Opens registration with the values onLogonReturn stored in fields and the ICBCUserID held on
     * the temp user, then finishes this screen after hiding the progress.
     */
    private void gotoSetNickActivity(HttpRespEntity result) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "rongegou");
        intent.putExtra("ICBCUserid", IMApp
                .getInstance().getTempUser().getICBCUserID());
        intent.putExtra("Mobile", mRetMobile);
        intent.putExtra("RealName", mRealName);
        intent.putExtra("mSex", mSex);
        intent.putExtra("IsPrivate", IsPrivate);

        if ("1".equals(BindUmspResult)) {
            intent.putExtra("BindUmspResult", true);
        } else {
            intent.putExtra("BindUmspResult", false);
        }
        startActivity(intent);
        this.hideAllProgressBar();
        this.finish();
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it arms a 120000 ms watchdog (1000 *
     * 60 * 2) and posts the show through runOnUiThread, so the dialog appears on the UI thread
     * whichever thread calls this.
     */
    protected void showProgressBar(final String content) {
        if (thisActivity == null || thisActivity.isFinishing()) {
            return;
        }
        // Set before the post, so a hideAllProgressBar that starts before the runnable runs still
        // waits for the show.
        isShowing = true;
        // Force-close the progress after two minutes without an answer
        mForceCloseTimer = new Timer();
        // If no hideAllProgressBar cancels it within two minutes, this hides the progress and
        // shows a non-cancelable communication-error dialog whose OK closes the screen.
        mForceCloseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (thisActivity == null || thisActivity.isFinishing()) {
                            return;
                        }
                        hideAllProgressBar();
                        AlertDialog MessageDialog = ICBCDialog.getMessageDialog(thisActivity, "通讯异常。");
                        MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        MessageDialog.setCancelable(false);
                        MessageDialog.show();
                    }
                });

            }
        }, 1000 * 60 * 2L);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (thisActivity == null || thisActivity.isFinishing()) {
                    return;
                }
                // Built once and reused. The content passed by a later call is ignored while an
                // instance still exists; a new one is built only after hideAllProgressBar has
                // nulled it.
                if (progressBar == null) {
                    progressBar = DialogFactory.createIndeterminateProgressDialog(
                            LogonActivity.this, null, content, true, true);
                }

                // Not cancelable, so the back key cannot dismiss it while a request is running.
                progressBar.setCancelable(false);
                progressBar.show();
                // Marks the show as done and timestamps it for the minimum-visibility wait in
                // hideAllProgressBar.
                isShowing = false;
                showingTime = System.currentTimeMillis();

            }
        });

    }

    /**
     * Cancels the watchdog first on every path. If the activity is finishing, the dialog is
     * dismissed at once on the calling thread; otherwise a worker thread waits and then dismisses
     * it on the UI thread.
     */
    protected void hideAllProgressBar() {
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
            mForceCloseTimer = null;
        }

        if (thisActivity == null || thisActivity.isFinishing()) {
            if (progressBar != null) {
                progressBar.dismiss();
                progressBar = null;
            }
            return;
        }

        // Wait until the dialog is shown and has stayed visible briefly before dismissing it
        new Thread(new Runnable() {
            public void run() {
                // Polls isShowing every 500 ms up to 20 times, so it waits at most about 10 s for
                // a pending show. If the dialog has then been visible under 1500 ms, it sleeps 500
                // ms once more: shown 200 ms ago means one extra 500 ms wait, shown 2 s ago means
                // none.
                int i = 20;
                while (isShowing && i > 0) {
                    i--;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt during either sleep finishes the activity.
                        finish();
                    }
                }
                if (System.currentTimeMillis() - showingTime < 1500) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        finish();
                    }
                }
                try {
                    // Checked again after the waits, since the activity may have finished
                    // meanwhile; the call from onDestroy dismisses the dialog in that case.
                    if (thisActivity == null || thisActivity.isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Exceptions from dismiss are swallowed here, so a dialog whose window
                            // is already gone does not throw on the UI thread.
                            try {
                                if (progressBar != null) {
                                    progressBar.dismiss();
                                    progressBar = null;
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    return;
                }

            }
        }, "hide dialog").start();

    }

    /**
     * Static, so any screen can open the main frame with its own Context. CLEAR_TOP removes
     * activities above an existing main-frame instance.
     */
    public static void gotoMainActivity(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MainFrameActivity.class);
        context.startActivity(intent);
    }

    // Fetches connect address and domain from the nav service unless a domain is already set
    public static boolean getNav(String userName) {
        // Runs synchronously on the caller's thread. Android rejects network calls made on the
        // main thread, so this needs a background thread.
        boolean getAddrSuccess;
        // A non-empty domain in the settings counts as success without any network call.
        if (!TextUtils.isEmpty(IMApp.getInstance()
                .getSystemSetting().mDomain)) {
            getAddrSuccess = true;
        } else {
            // Connect timeout 30 s, socket read timeout 50 s. The finally block shuts the
            // connection manager down on every outcome.
            DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(
                    "http.connection.timeout", 30000);
            client.getParams().setParameter("http.socket.timeout",
                    50000);

            // The URL template takes a fixed client version string and the username,
            // Base64-encoded from its platform-default-charset bytes.
            String url = String.format(ConstantRegistLogon.ADDR_GET_NAV,
                    "android_1.0.0000",
                    CinBase64.encode(userName.getBytes()));
            HttpGet httpGet = new HttpGet(com.icbc.im.constant.Constants.serverUrl(url));

            try {
                HttpResponse resp = client.execute(httpGet);
                if (resp.getStatusLine().getStatusCode() == 200) {
                    // The body is Base64 text of a CinMessage. Only a message whose method is -128
                    // succeeds, and its headers 1 and 7 supply the connect address and domain
                    // stored in the settings. Any other status, method or IO error returns false
                    // and leaves the settings untouched.
                    String s = EntityUtils.toString(resp.getEntity());

                    byte[] decodeS = CinBase64.decode(s);
                    CinMessage msg = CinMessageReader.parse(decodeS);
                    // A header missing from an accepted message makes getHeader's result unusable,
                    // so both headers 1 and 7 are expected in it.
                    if (msg.isMethod((byte) -128)) {
                        String addr = msg.getHeader((byte) 1)
                                .getString();
                        String domain = msg.getHeader((byte) 7).getString();

                        IMApp.getInstance()
                                .getSystemSetting().setConnectAddr(addr);
                        IMApp.getInstance()
                                .getSystemSetting().setDomain(domain);
                        getAddrSuccess = true;
                    } else {
                        getAddrSuccess = false;
                    }
                } else {
                    getAddrSuccess = false;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                getAddrSuccess = false;
            } catch (IOException e) {
                e.printStackTrace();
                getAddrSuccess = false;
            } finally {
                client.getConnectionManager().shutdown();
            }
        }
        return getAddrSuccess;
    }

    @Override
    public void onLogonOK() {
        long userId = IMApp.getInstance().getCinClientManager()
                .getUserid();
        byte[] password = IMApp.getInstance().getCinClientManager()
                .getPassword();

        mTask = null;

        IMApp.getInstance().getTempUser().setUserID(userId);
        IMApp.getInstance().getTempUser()
                .setPassword(password);
        IMApp.getInstance()
                .getCinClientManager()
                .UnRegisteLogonListener();

        IMApp.getInstance()
                .getSystemSetting()
                .saveAccount(IMApp.getInstance().getTempUser());
        IMApp.getInstance().setTempUser(new User());

        // mUserId is updated only when a self card exists.
        mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
        if (mSelfContact != null)
            mUserId = mSelfContact.getUser_id();

        // hideAllProgressBar below also cancels the watchdog and clears the reference.
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
        }
        LogonActivity.gotoMainActivity(LogonActivity.this);

        this.hideAllProgressBar();
        this.finish();
    }

    /**
     * Picks the next step from a first-stage response, for both the form logon and the injected
     * logon. The checks are mobile conflict "2", then blacklist "1", then UserType combined with
     * WapState, FirstFlag and MobileChangeFlag.
     */
    public void onLogonReturn(HttpRespEntity result) {
        IMLog.i("logon ret received");

        // Stored before any branch, so the later steps and dialogs can read them.
        ICBCUserID = result.getStringValue("ICBCUSERID");
        mRetMobile = result
                .getStringValue("MOBILE");
        String MobileConflictFlag = result
                .getStringValue("MobileConflictFlag");

        // MobileConflictFlag "2" ends the logon with a dialog asking the user to sign in with
        // their mobile-banking identity.
        if ("2".equals(MobileConflictFlag)) {
            this.hideAllProgressBar();
            LogonActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog MessageDialog = ICBCDialog
                            .getMessageDialog(thisActivity,
                                    "您已经是我行实名注册客户，请使用我行手机银行客户身份登录。");
                    MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    MessageDialog.show();
                }
            });
        } else {
            // BlackFlag "1" ends the logon with a blocked-use toast.
            if ("1".equals(result
                    .getStringValue("BlackFlag"))) {
                this.hideAllProgressBar();
                ToastUtils.showShortToast(thisActivity, "由于您的不规范操作，您暂时无法使用客户端。");
            } else {
                User tmpUser = IMApp.getInstance()
                        .getTempUser();
                tmpUser.setICBCloginUserName(tmpUserName);
                tmpUser.setUserType(result
                        .getStringValue("UserType"));
                String UserType = result.getStringValue("UserType");

                String MobileChangeFlag = result
                        .getStringValue("MobileChangeFlag");
                String WapState = result.getStringValue("WapState");

                result.getStringValue("ConflictICBCUserid");

                result.getStringValue("TryZoneFlag");

                result.getStringValue("IntegrateStaus");

                String FirstFlag = result.getStringValue("FirstFlag");

                String CMPAddress = result
                        .getStringValue("CMPAddress");
                String CMPDomain = result
                        .getStringValue("CMPDomain");

                // The response's address and domain overwrite the settings. While that domain is
                // non-empty, getNav returns without a request.
                IMApp.getInstance().getSystemSetting()
                        .setConnectAddr(CMPAddress);

                IMApp.getInstance().getSystemSetting()
                        .setDomain(CMPDomain);

                IMApp.getInstance().getSystemSetting().mLogonCis = result.getStringValue("Cisno");

                // A non-empty IMUserid is parsed as a long into both the temp user and the
                // settings' account id before the contacts table is emptied.
                if (!"".equals(result
                        .getStringValue("IMUserid"))) {
                    tmpUser.setUserID(Long.valueOf(result
                            .getStringValue("IMUserid")));
                    IMApp.getInstance().getSystemSetting().mAccountID = Long
                            .valueOf(result
                                    .getStringValue("IMUserid"));
                    // 清空所有联系人
                    MobileContactDAO mobileContactDAO = new MobileContactDAO();
                    mobileContactDAO.clearAllMobileContact();
                }

                tmpUser.setICBCUserID(ICBCUserID);
                tmpUser.setCMPPWD(result
                        .getStringValue("CMPPwd"));

                // Set only when MOBILE is present and non-empty; Long.valueOf then needs it to be
                // all digits.
                if (mRetMobile != null && !"".equals(mRetMobile)) {
                    tmpUser.setPhoneNum(Long.valueOf(mRetMobile));
                }

                // Kept in fields for gotoSetNickActivity.
                mRealName = result.getStringValue("CustRealName");
                mSex = result.getStringValue("Sex");
                IsPrivate = result.getStringValue("IsPrivate");
                BindUmspResult = result
                        .getStringValue("BindUmspResult");

                // Store the SHA-1 of the gesture password for the gesture lock
                String sGesturePwd = result.getStringValue("GesturePwd");
                // Stored under big type SecretKey and small type GesturePwd by replace, so each
                // logon overwrites the last value. An empty server value stores an empty string
                // instead of a hash.
                SystemParam systemParam_sGesturePwd = new SystemParam();
                systemParam_sGesturePwd.setParam_big_type("SecretKey");
                systemParam_sGesturePwd.setParam_small_type("GesturePwd");

                String gesture = "";
                if (!"".equals(sGesturePwd)) {
                    gesture = MimsDes.getSHA1Data(sGesturePwd);
                }
                systemParam_sGesturePwd.setParam_value(gesture);
                SystemParamDAO.getInstance().replaceSystemParam(
                        systemParam_sGesturePwd);

                // UserType "1" with WapState "1": a first logon goes to registration, possibly
                // after the mobile-account sync prompt. A changed mobile goes to
                // BindMobileActivity. Any other case starts the second-stage LogonTask.
                if ("1".equals(UserType)) {

                    if ("1".equals(WapState)) {
                        if ("1".equals(FirstFlag)) {

                            // With a mobile conflict on first logon, the temp user is refilled
                            // from the keys ICBCUserid and Mobile. These are spelled differently
                            // from the ICBCUSERID and MOBILE read above.
                            if ("1".equals(MobileConflictFlag)) {
                                tmpUser.setUserType(result
                                        .getStringValue("UserType"));
                                tmpUser.setICBCUserID(result
                                        .getStringValue("ICBCUserid"));
                                tmpUser.setPhoneNum(Long.valueOf(result
                                        .getStringValue("Mobile")));
                                tmpUser.setICBCloginUserName(tmpUserName);

                                String mCustValue = "";

                                // Only the characters after the seventh are shown: "13800138000"
                                // gives "8000", printed after seven asterisks. A number of seven
                                // or fewer characters shows nothing after the asterisks.
                                if (mRetMobile.length() > 7) {

                                    mCustValue = mRetMobile.substring(7);
                                }
                                DialogFactory
                                        .createYesNoWarningDialog(
                                                this,
                                                0,
                                                "提示",
                                                "您已经升级为工行电子银行客户,现在为您同步原手机号*******"
                                                        + mCustValue
                                                        + "的联系人、聊天记录等信息",
                                                "同步", "不同步", 0,
                                                new DialogFactory.WarningDialogAdapter() {
                                                    // Choosing sync merges the old account through
                                                    // retrieveNonRealAccount, which ends in the
                                                    // second-stage logon.
                                                    public void onWarningDialogOK(
                                                            int id) {
                                                        LogonActivity.this
                                                                .retrieveNonRealAccount();
                                                    }

                                                    // Declining posts I0027 with the mobile number.
                                                    // Success continues to registration; failure hides
                                                    // the progress and shows an error dialog, and the
                                                    // user stays on this screen.
                                                    public void onWarningDialogCancel(
                                                            int id) {
                                                        // Do not merge: cancel the binding
                                                        HashMap<String, String> params = new HashMap<String, String>();

                                                        params.put(
                                                                "Channel",
                                                                "IM");
                                                        params.put(
                                                                "fCode",
                                                                "I0027");
                                                        params.put(
                                                                "Mobile",
                                                                mRetMobile);

                                                        HttpReqEntity req = new HttpReqEntity();
                                                        req.setReqParams(params);
                                                        req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
                                                        req.setTransactionType(TransactionService.TransactionType.Normal);

                                                        thisActivity
                                                                .doAsync(
                                                                        req,
                                                                        null,
                                                                        new AsyncSuccessCallBack() {

                                                                            @Override
                                                                            public void onCallBack(
                                                                                    HttpRespEntity result) {
                                                                                gotoSetNickActivity(result);
                                                                            }

                                                                        },
                                                                        new AsyncFailedCallBack() {

                                                                            @Override
                                                                            public void onCallBack(
                                                                                    HttpRespEntity result) {
                                                                                LogonActivity.this
                                                                                        .hideAllProgressBar();
                                                                                AlertDialog MessageDialog = ICBCDialog
                                                                                        .getMessageDialog(
                                                                                                thisActivity,
                                                                                                "取消绑定操作失败，请拨打95588联系我行，谢谢！");
                                                                                MessageDialog
                                                                                        .show();

                                                                            }

                                                                        });
                                                    }
                                                });
                            } else {
                                gotoSetNickActivity(result);
                            }

                        } else if ("1".equals(MobileChangeFlag)) {
                            // Mobile changed: the binding screen takes over with the returned
                            // mobile, CMPPwd and IMUserid, and this screen finishes.
                            Intent intent = new Intent(LogonActivity.this,
                                    BindMobileActivity.class);
                            intent.putExtra("from", "regMobileChange");
                            intent.putExtra("inMobileno", mRetMobile);
                            intent.putExtra("CMPPwd",
                                    result.getStringValue("CMPPwd"));
                            intent.putExtra("IMUserid",
                                    result.getStringValue("IMUserid"));
                            startActivity(intent);
                            this.hideAllProgressBar();
                            this.finish();
                        } else {
                            String cmp;
                            long IMUserid;

                            // Existing account: CMPPwd and IMUserid start LogonTask with this
                            // activity as callback, and the progress dialog stays up until
                            // onLogonOK or onLogonFailed. IMUserid must parse as a long here.
                            cmp = result
                                    .getStringValue("CMPPwd");
                            IMUserid = Long.valueOf(result
                                    .getStringValue("IMUserid"));

                            mTask = new LogonTask(thisActivity, null, cmp,
                                    (CinClientManager.OnLogonCallback) thisActivity, 2, IMUserid);
                            mTask.execute((Void) null);

                        }
                    } else {
                        // WapState "2" shows the same upgrade dialog as RETCODE "4", with blue
                        // link text. Any other WapState shows an account-state dialog whose OK
                        // launches the full app.
                        if ("2".equals(WapState)) {
                            this.hideAllProgressBar();
                            View myView = LayoutInflater.from(this).inflate(
                                    R.layout.logon_ebank_no_mobile_hint, null);
                            TextView mTextView = (TextView) myView
                                    .findViewById(R.id.ev_no_mobile_hint);
                            SpannableString msp = new SpannableString(
                                    "尊敬的客户，请您点击这里进入我行手机银行完成服务升级后再使用工银融e联");

                            mTextView.setMovementMethod(LinkMovementMethod
                                    .getInstance());
                            msp.setSpan(new MyURLSpan(this), 10, 12,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            msp.setSpan(new ForegroundColorSpan(Color.BLUE),
                                    10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTextView.setText(msp);
                            AlertDialog.Builder MessageDialog = new AlertDialog.Builder(
                                    this);
                            MessageDialog.setIcon(R.drawable.qr_logo);
                            MessageDialog.setTitle("提示");
                            MessageDialog.setView(myView);
                            MessageDialog.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }
                                    });
                            AlertDialog MessageDialog2 = MessageDialog.create();
                            MessageDialog2.show();
                        } else {
                            this.hideAllProgressBar();
                            AlertDialog MessageDialog = ICBCDialog
                                    .getMessageDialog(
                                            thisActivity,
                                            "您的注册账户状态不正常，请登录手机银行完善客户信息，谢谢！");
                            MessageDialog.setButton(
                                    DialogInterface.BUTTON_POSITIVE, "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            ICBCLaunchAppServices
                                                    .launchFullVersionApp(thisActivity);
                                        }
                                    });
                            MessageDialog.show();

                        }
                    }
                } else if (UserType.equals("2")) {

                    // UserType "2" goes through the same FirstFlag and MobileChangeFlag steps,
                    // without the WapState checks or the sync prompt. Any other UserType is
                    // reported as wrong credentials.
                    if ("1".equals(FirstFlag)) {

                        gotoSetNickActivity(result);
                    } else if ("1".equals(MobileChangeFlag)) {
                        Intent intent = new Intent(LogonActivity.this,
                                BindMobileActivity.class);
                        intent.putExtra("from", "regMobileChange");
                        intent.putExtra("inMobileno", mRetMobile);

                        intent.putExtra("CMPPwd",
                                result.getStringValue("CMPPwd"));
                        intent.putExtra("IMUserid",
                                result.getStringValue("IMUserid"));
                        startActivity(intent);
                        this.hideAllProgressBar();
                        this.finish();

                    } else {
                        String cmp;
                        long IMUserid;
                        cmp = result
                                .getStringValue("CMPPwd");
                        IMUserid = Long.valueOf(result
                                .getStringValue("IMUserid"));

                        // Same second-stage logon as the UserType "1" path, with mode 2 and the
                        // returned IMUserid.
                        mTask = new LogonTask(thisActivity, null, cmp,
                                (CinClientManager.OnLogonCallback) thisActivity, 2, IMUserid);
                        mTask.execute((Void) null);
                    }

                } else {
                    this.hideAllProgressBar();
                    ToastUtils.showShortToast(
                            thisActivity, "用户名或密码错误！");
                }
            }

        }
    }

    public void onLogonFailed(int statusCode) {
        // Second-stage failure: the progress is hidden, the task dropped, the saved account id
        // reset, and a generic account-or-password toast shown.
        this.hideAllProgressBar();

        mTask = null;
        afterLogonFailed();

        ToastUtils.showShortToast(this, getString(R.string.prompt_error_account_or_password));
    }

    /**
     * Static and independent of any instance; sets the settings' account id back to 0.
     */
    public static void afterLogonFailed() {
        IMApp.getInstance().getSystemSetting().mAccountID = 0;
    }

    /**
     * Posts I0039 with the given operation flag, IM user id and password. Success stores RetCode,
     * DayLimitFlag, RemainWrongTimes and Switch, then routes through loginJump. Failure shows a
     * gesture-switch read error and restarts this screen through checkFail.
     */
    private void CommonPassFunc(String OperFlag, String IMUserid, String Pwd) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("Channel",
                "IM");
        params.put("fCode",
                "I0039");
        params.put("OperFlag", OperFlag);
        params.put("IMUserid", IMUserid);
        params.put("Pwd", Pwd);

        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
        req.setTransactionType(TransactionService.TransactionType.Normal);

        thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {

            @Override
            public void onCallBack(HttpRespEntity result) {
                // Written into fields before loginJump, which reads mSwitch from them.
                mRetCode = result.getPublicValue("RetCode");
                mDayLimitFlag = result
                        .getStringValue("DayLimitFlag");
                mRemainWrongTimes = result
                        .getStringValue("RemainWrongTimes");
                mSwitch = result.getStringValue("Switch");

                loginJump();

            }
        }, new AsyncFailedCallBack() {

            @Override
            public void onCallBack(HttpRespEntity result) {


                ToastUtils.showShortToast(thisActivity, "手势开关读取失败！");
                checkFail();

            }
        });

    }

    /**
     * Switch "0" goes to IntoIMActivity marked as a non-first logon. Any other value, including
     * null, goes to the gesture-login screen. In the first branch the dialog is left to the
     * hideAllProgressBar call in onDestroy.
     */
    private void loginJump() {
        if ("0".equals(mSwitch)) {
            Intent intent = new Intent(this, IntoIMActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "nonFirstLogon");
            startActivity(intent);
            this.finish();
        } else {
            Intent intent = new Intent(this,
                    GestureLoginTwiceActivity.class);
            startActivity(intent);
            this.hideAllProgressBar();
            this.finish();
        }
    }

    private void checkFail() {
        // Starts a fresh LogonActivity without extras, so it opens in the plain form mode, and
        // finishes this one.
        Intent intent = new Intent(this, LogonActivity.class);
        startActivity(intent);
        this.hideAllProgressBar();
        this.finish();
    }

    /**
     * Written by CommonPassFunc's success callback; loginJump reads mSwitch.
     */
    private String mRetCode;
    private String mDayLimitFlag;
    private String mRemainWrongTimes;
    private String mSwitch;

    /**
     * First-stage ICBCUSERID value set by onLogonReturn.
     */
    String ICBCUserID;

    // Merges the non-real-name account's contacts into the current account, then logs on
    public void retrieveNonRealAccount() {
        // Posts I0023 with the ICBCUserID that onLogonReturn already put on the temp user, the
        // returned mobile, fixed "1" type and status values, and the device token.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel",
                "IM");
        params.put("fCode",
                "I0023");
        params.put("ICBCUserid", IMApp
                .getInstance().getTempUser().getICBCUserID());

        params.put("CustType", "1");

        params.put("Mobile", mRetMobile);

        params.put("Status", "1");
        params.put("UserType", "1");
        params.put("DeviceToken",
                ICBCUtil.getIMDeviceId());

        HttpReqEntity req = new HttpReqEntity();
        req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
        req.setReqParams(params);
        req.setTransactionType(TransactionService.TransactionType.Normal);

        thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {

            @Override
            public void onCallBack(HttpRespEntity result) {
                String cmp;
                long IMUserid;
                cmp = result
                        .getStringValue("CMPPwd");
                IMUserid = Long
                        .valueOf(result
                                .getStringValue("IMUserid"));
                // Uses a local LogonTask, so the mTask field is not updated on this path; results
                // still arrive through onLogonOK or onLogonFailed.
                LogonTask mTask = new LogonTask(thisActivity, null, cmp,
                        (CinClientManager.OnLogonCallback) thisActivity, 2, IMUserid);
                mTask.execute((Void) null);

            }
        }, new AsyncFailedCallBack() {

            @Override
            public void onCallBack(HttpRespEntity result) {
                LogonActivity.this.hideAllProgressBar();
                AlertDialog MessageDialog = ICBCDialog.getMessageDialog(
                        thisActivity, "合并非实名联系人失败！");
                MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(thisActivity,
                                        LogonActivity.class);
                                // On failure, OK restarts this screen with CLEAR_TOP and finishes
                                // the current instance.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                thisActivity.startActivity(intent);
                                LogonActivity.this.finish();
                            }
                        });
                MessageDialog.show();

            }
        });

    }

    /**
     * Clickable text span used in the upgrade dialogs. A tap calls launchFullVersionApp with the
     * context given when the span was built.
     */
    private class MyURLSpan extends ClickableSpan {

        private Context context;

        MyURLSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            ICBCLaunchAppServices.launchFullVersionApp(context);
        }
    }

    /**
     * Injected-launch logon. It runs only when the startParamsString extra is non-empty, and then
     * sends I0029 built from the decoded parameters. With no parameters nothing is sent, and the
     * activity stays without a layout.
     */
    private void fireWapLogon() {
        String startParamsString = getIntent().getStringExtra("startParamsString");

        if (startParamsString != null && !"".equals(startParamsString)) {

            // The parameter string is split into a map. ENCTRANDATA and IMUserId are forwarded as
            // they are, and MERSIGNMSG is URL-encoded as UTF-8.
            HashMap<String, String> startParams = ICBCEncryptUtil
                    .StringParamsToHashMap(startParamsString);

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("Channel",
                    "IM");

            params.put("fCode",
                    "I0029");

            params.put("ENCTRANDATA",
                    startParams.get("ENCTRANDATA"));

            // If encoding throws, for example when MERSIGNMSG is absent and URLEncoder gets null,
            // the key is left out and the request is still sent.
            try {
                params.put(
                        "MERSIGNMSG",
                        URLEncoder.encode(startParams.get("MERSIGNMSG"),"UTF-8"));
            } catch (Exception e) {

            }

            params.put("DeviceToken", ICBCUtil.getIMDeviceId());

            params.put("IMUserId", startParams.get("IMUserId"));

            params.put("RETUAN_PACKAGE_TYPE", "1");

            HttpReqEntity req = new HttpReqEntity();
            req.setReqParams(params);
            req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
            // Runs through BackThreadHttpServices directly, not doAsync, and shows no progress
            // dialog. Success goes through the same onLogonReturn branching as the form logon.
            // Failure mirrors fireLogon's RETCODE "4" dialog with blue link text, but has no
            // wrong-credentials case.
            BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null,
                    new AsyncSuccessCallBack() {

                        @Override
                        public void onCallBack(HttpRespEntity result) {
                            onLogonReturn(result);

                        }

                    }, new AsyncFailedCallBack() {

                @Override
                public void onCallBack(HttpRespEntity result) {
                    LogonActivity.this.hideAllProgressBar();
                    if (result.getPublicValue("RETCODE").equals("4")) {
                        View myView = LayoutInflater.from(thisActivity)
                                .inflate(R.layout.logon_ebank_no_mobile_hint,
                                        null);
                        TextView mTextView = (TextView) myView
                                .findViewById(R.id.ev_no_mobile_hint);
                        SpannableString msp = new SpannableString("尊敬的客户，请您点击这里进入我行手机银行完成服务升级后再使用工银融e联");

                        mTextView.setMovementMethod(LinkMovementMethod
                                .getInstance());
                        msp.setSpan(new MyURLSpan(thisActivity), 10, 12,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp.setSpan(new ForegroundColorSpan(Color.BLUE), 10,
                                12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTextView.setText(msp);
                        AlertDialog.Builder MessageDialog = new AlertDialog.Builder(
                                thisActivity);
                        MessageDialog.setIcon(R.drawable.qr_logo);
                        MessageDialog.setTitle("提示");
                        MessageDialog.setView(myView);
                        MessageDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                    }
                                });
                        AlertDialog MessageDialog2 = MessageDialog.create();
                        MessageDialog2.show();
                    } else {


                        ToastUtils.showShortToast(
                                thisActivity,
                                "登录失败 原因：" + result.getErrorMessage());

                    }
                }
            });

            // The request starts only here, after both callbacks are in place.
            asyncHttpTask.doExcute();

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In gesture relogon mode, back reports a false result and finishes, and the event is
        // still passed to the superclass.
        if ("GLogin".equals(from)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                returnToGestureActivity(false, -1);
            }
            return super.onKeyDown(keyCode, event);
        }else {
            // In the other modes, back needs two presses within 2000 ms. A press at t=0 shows the
            // hint, one at t=1500 ms exits the app, and one at t=2500 ms only shows the hint again
            // and restarts the window. The event is consumed in every case.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(getApplicationContext(),
                            "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    AppManager.getAppManager().appExit(thisActivity);
                }
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Always reports RESULT_OK and finishes; the caller tells success from failure only through
     * the boolean logonSuccessFlag extra.
     */
    private void returnToGestureActivity(boolean result, int errcode) {
        Intent intent = new Intent();
        intent.putExtra("logonSuccessFlag", result);
        setResult(RESULT_OK, intent);
        this.finish();

    }

    public static final String Temp4 = "81";

}
