/*
 * Runs a three-step self-registration flow inside one fragment container: request an SMS code for
 * a phone number, verify that code, then submit username, nickname and passwords. fragmentflag
 * records the current step (1 phone, 2 code, 3 password) so backKeyPress knows whether to leave
 * for LogonActivity or pop the fragment back stack. Fields filled in earlier steps, such as
 * sMobileno, sTmpMsgNo and checkCode, are sent again by go_register, so the steps must run in
 * order. Every request pairs showProgressBar with hideAllProgressBar, which share a dialog, a busy
 * flag, a start timestamp and a 65-second force-close timer.
 */
package com.icbc.im.ui.activity.logon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.datastruct.User;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.CinBase64;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.business.PhoneNumberUtil;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.safeview.safeEditText;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

/**
 * Implements the register callback interface, but the shown flow drives its own HTTP requests
 * through doAsync, and several callbacks have empty bodies.
 */
public class RegisterActivity extends BaseActivity implements CinClientManager.OnRegisterCallback {
    /**
     * Set from ICBCUSERID in the register response before any branching; onRegisterOK reads its
     * own local copy instead.
     */
    String ICBCUserID;
    /**
     * Intent extra read in onCreate; "rongegou" (any case) skips straight to the password step.
     */
    String from;
    /**
     * Captured by verify_checkcode and sent again as vercode with the register request.
     */
    String checkCode;
    /**
     * Holds either the field's plain text or its encrypted string; go_register then RSA-encrypts
     * the encrypted-string variant.
     */
    String password1;
    String password2;
    /**
     * Read from the intent only on the rongegou path and forwarded to BindMobileActivity by
     * onSetNickNameOK.
     */
    public  String mFromMobile;
    /**
     * Set by send_checkcode and reused by verification, registration and onRegisterOK, which
     * parses it as a Long.
     */
    public  String sMobileno;
    /**
     * A single dialog is reused while non-null; hideAllProgressBar dismisses it and sets it to
     * null on the UI thread.
     */
    private Dialog progressBar = null;
    /**
     * True from the moment showProgressBar is called until the UI thread has actually shown the
     * dialog; the hide thread polls it.
     */
    private boolean isShowing = false;
    /**
     * Holds the wall-clock time the dialog appeared; hideAllProgressBar subtracts it from the
     * current time, and -1 yields a huge elapsed time, so no extra wait.
     */
    private long showingTime = -1; //不为负表示保持最小显示时间的状态，否则表示立即消失不必等待最小显示时间
    /**
     * Reset to 3 on each successful SMS send and decremented on each wrong code; reaching 0 ends
     * the attempt.
     */
    private int verifyTimes;
    String mICBCUserid;
    /**
     * Message number returned by the send request, passed to both the verify and register
     * requests.
     */
    String sTmpMsgNo;
    String sIcbcUserName;
    String sNickName;
    //登入工行登入名规则
    private String pass1Rule1, pass1Rule2, pass2Rule1, pass2Rule2;
    /**
     * When true, go_register adds BindMobile to the request; it is also passed to the password
     * fragment as an argument.
     */
    private boolean mBindSMSTogetherFlag = false;
    private safeEditText mPassword1;
    private safeEditText mPassword2;
    /**
     * Public switches set from outside; each one decides whether its password field is read as an
     * encrypted string and RSA-wrapped, or read as typed text.
     */
    public boolean isUseSafeEdit1;
    public boolean isUseSafeEdit2;

    /**
     * The four rule setters only store values that go_register sends unchanged; any rule never set
     * is sent as null.
     */
    public void setPass1Rule1(String pass1Rule1) {
        this.pass1Rule1 = pass1Rule1;
    }

    public void setPass1Rule2(String pass1Rule2) {
        this.pass1Rule2 = pass1Rule2;
    }

    public void setPass2Rule1(String pass2Rule1) {
        this.pass2Rule1 = pass2Rule1;
    }

    public void setPass2Rule2(String pass2Rule2) {
        this.pass2Rule2 = pass2Rule2;
    }

    /**
     * Stays 0 if onCreate returns early on a restore; 0 falls into the pop-back-stack branch of
     * backKeyPress.
     */
    private int fragmentflag = 0;//				用于判断backKeyPress()返回上一动作时返回到哪里
    private LogonTask mLogonTask;

    /**
     * Created during construction, so it is bound to the thread that builds the activity, normally
     * the main thread.
     */
    Handler handler = new Handler();
    public Handler getHandler() {
        return handler;
    }
    /**
     * Watchdog for the current request; replaced by each showProgressBar call and cancelled by
     * hideAllProgressBar.
     */
    private Timer mForceCloseTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请先清空cache中依赖的原用户数据
        LogonWapActivity.clearCacheData();
        Intent preIntent = getIntent();

        from = preIntent.getStringExtra("from");
        aQuery = new AQuery(this);
        setContentView(R.layout.register_layout);

        // The fragment is added only on a fresh start; on a restore the fragment manager brings
        // back the previous fragment itself, and adding another would stack a duplicate.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }

            // This path jumps directly to the password step; of the intent extras, only ICBCUserid
            // and Mobile are copied into fields.
            if ("rongegou".equalsIgnoreCase(from)) {
                mICBCUserid = preIntent.getStringExtra("ICBCUserid");
                mFromMobile = preIntent.getStringExtra("Mobile");
                fragmentflag = 3;
                RegisterSetPassFragment mRegisterSetPassFragment = new RegisterSetPassFragment();
                mRegisterSetPassFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mRegisterSetPassFragment)
                        .commit();
            } else {
                // Default entry point is the phone-number step, with no back stack entry, so
                // backing out from here leaves the activity.
                fragmentflag = 1;
                RegisterMobileFragment mRegisterMobileFragment = new RegisterMobileFragment();
                mRegisterMobileFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mRegisterMobileFragment)
                        .commit();
            }
        }
    }

    /**
     * 返回键点击事件
     *
     * @param v
     */
    public void btn_back(View v) {
        // Shares backKeyPress with the hardware back key and the top-left return, so all three
        // follow the same step logic.
        backKeyPress();
    }

    // 获取验证码
    public void send_checkcode(View v) {
        // The agreement checkbox must be ticked before any other validation or network call.
        if (!(aQuery.id(R.id.cb_agree_protocol)).isChecked()) {
            ToastUtils.showShortToast(thisActivity, "请您先阅读并同意协议。");
        } else {
            sMobileno = aQuery.id(R.id.mobileno).getText().toString();
            // An empty number and a badly formed number show the same toast, and neither starts a
            // request.
            if (sMobileno == null || sMobileno.length() == 0) {
                ToastUtils.showShortToast(thisActivity, getString(R.string.mobileno_input_error));
            } else if (!PhoneNumberUtil.isMobileNum(sMobileno)) {
                ToastUtils.showShortToast(thisActivity, getString(R.string.mobileno_input_error));
            } else {
                showProgressBar(getString(R.string.prompt_please_wait));
                // The send button stays disabled while the request runs; it is re-enabled on
                // failure or SameNameFlag, and stays disabled on success because the fragment is
                // replaced.
                aQuery.id(R.id.btn_go_common).getButton().setEnabled(false);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Channel", "IM");
                params.put("fCode", "I0002");

                params.put("Mobile", sMobileno);
                params.put("SmsTempType", "REGIMVERCODE");
                HttpReqEntity req = new HttpReqEntity();
                req.setReqParams(params);
                req.setUrl("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet");
                req.setTransactionType(TransactionService.TransactionType.Normal);

                // Both callbacks hide the progress dialog first, which also cancels the 65-second
                // watchdog before any dialog or fragment change.
                thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
                    @Override
                    public void onCallBack(HttpRespEntity result) {

                        RegisterActivity.this.hideAllProgressBar();
                        String mTimesLimitFlag = result.getStringValue("TimesLimitFlag");
                        // TimesLimitFlag "1" shows a non-cancelable dialog whose only button
                        // returns to LogonActivity, clearing activities above it, and closes this
                        // one.
                        if ("1".equals(mTimesLimitFlag)) {
                            AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "对不起,此客户端今日的短信认证发送次数已超限。");
                            MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    arg0.dismiss();

                                    Intent intent = new Intent(RegisterActivity.this.thisActivity, LogonActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            MessageDialog2.setCancelable(false);
                            MessageDialog2.show();
                        } else {

                            // SameNameFlag "1" keeps the user on the phone screen with a toast and
                            // re-enables the button, so no code step starts.
                            String sameNameFLag = result.getStringValue("SameNameFlag");
                            if ("1".equals(sameNameFLag)) {
                                ToastUtils.showShortToast(thisActivity, "您已经注册我行电子银行,请使用电子银行身份登录,以便享受我行更好的服务!");
                                aQuery.id(R.id.btn_go_common).getButton().setEnabled(true);

                            } else {
                                // Success stores the message number, grants three verification
                                // tries and moves to step 2.
                                sTmpMsgNo = result.getStringValue("msgno");
                                verifyTimes = 3;
                                fragmentflag = 2;
                                // Fragment transactions need the main thread; runOnUiThread runs
                                // the block at once if the callback is already on it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RegisterInputRDFragment mRegisterInputRDFragment = new RegisterInputRDFragment();
                                        Bundle args = new Bundle();
                                        args.putString("mobileno", sMobileno);
                                        args.putString("sTmpMsgNo", sTmpMsgNo);
                                        mRegisterInputRDFragment.setArguments(args);
                                        FragmentTransaction transaction = getSupportFragmentManager()
                                                .beginTransaction();

                                        transaction.replace(R.id.fragment_container, mRegisterInputRDFragment);

                                        // Commit the transaction
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    }
                                });

                            }
                        }
                    }
                }, new AsyncFailedCallBack() {
                    @Override
                    public void onCallBack(HttpRespEntity result) {
                        // On failure the send button is re-enabled so the user can retry the same
                        // number.
                        RegisterActivity.this.hideAllProgressBar();
                        aQuery.id(R.id.btn_go_common).getButton().setEnabled(true);
                        ToastUtils.showShortToast(
                                thisActivity,
                                getString(R.string.get_checkcode_failed));
                    }
                });
            }

        }

    }

    // 用于短信发送后，临时存储短信编号
    public void setTmpMsgNo(String msgno) {
        // Lets other code overwrite the message number that verify_checkcode and go_register will
        // send.
        sTmpMsgNo = msgno;
    }


    // 校验验证码
    public void verify_checkcode(View v) {
        //请求接口验证短信
        checkCode = aQuery.id(R.id.mobile_checkcode).getText().toString();
        showProgressBar(getString(R.string.prompt_please_wait));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0008");
        params.put("flag", "1");
        // msgno and phoneno come from the earlier send step; if that step has not run, both are
        // whatever the fields already hold.
        params.put("msgno", sTmpMsgNo);
        params.put("phoneno", sMobileno);
        params.put("vercode", checkCode);

        HttpReqEntity req = new HttpReqEntity();
        String url = "https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet";
        req.setUrl(url);
        req.setReqParams(params);
        req.setTransactionType(TransactionService.TransactionType.Normal);

        thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                RegisterActivity.this.hideAllProgressBar();

                // svercode "1" moves to step 3 and replaces the code fragment with the password
                // fragment, carrying mBindSMSTogetherFlag as an argument.
                if (result.getStringValue("svercode").equals("1")) {
                    fragmentflag = 3;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RegisterSetPassFragment mRegisterSetPassFragment = new RegisterSetPassFragment();
                            Bundle args = new Bundle();
                            args.putBoolean("mBindSMSTogetherFlag", mBindSMSTogetherFlag);
                            mRegisterSetPassFragment.setArguments(args);
                            FragmentTransaction transaction = getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.fragment_container, mRegisterSetPassFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                } else {
                    //验证错误次数用完后提示并返回
                    verifyTimes--;
                    if (verifyTimes == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(
                                        thisActivity);
                                dialog.setTitle("提示");
                                dialog.setMessage("对不起,您本次交易的短信认证错误累计次数已超限。");
                                dialog.setIcon(R.drawable.qr_logo);
                                dialog.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface arg0,
                                                                int arg1) {
                                                // At this point fragmentflag is 2, so backKeyPress
                                                // resets it to 1 and pops back to the phone-number
                                                // screen.
                                                backKeyPress();
                                                arg0.dismiss();
                                            }
                                        });
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        });
                    } else {
                        ToastUtils.showShortToast(thisActivity, "短信验证码错误,请重新输入");
                    }

                }
            }
        }, new AsyncFailedCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                // A network failure does not consume a verification attempt; only a server reply
                // without svercode "1" does.
                RegisterActivity.this.hideAllProgressBar();
                ToastUtils.showShortToast(
                        thisActivity,
                        getString(R.string.verify_checkcode_failed));
            }
        });

    }

    // 注册
    public void go_register(View v) {

        // Checks run in a fixed order and each failure returns with a toast: username, then
        // nickname, then both passwords, all before any request.
        sIcbcUserName = aQuery.id(R.id.icbc_username).getText().toString();
        // 验证工行登录名
        if ("".equals(sIcbcUserName) || sIcbcUserName == null) {
            ToastUtils.toast("请设置您的用户名");
            return;
        } else {
            // Length must be 4 to 20 characters, so "abc" (3) is rejected and "abcd" (4) moves on
            // to the pattern checks.
            if (sIcbcUserName.length() < 4 || sIcbcUserName.length() > 20) {
                ToastUtils.toast(getString(R.string.register_username_error));
                return;
            }else if (!StringUtil.checkUserName(sIcbcUserName)) {
                ToastUtils.toast(getString(R.string.register_username_error));
                return;
            } else if (StringUtil.isNumericString(sIcbcUserName)) {
                ToastUtils.toast(getString(R.string.register_username_error));
                return;
            } else if (StringUtil.isAll_(sIcbcUserName)) {
                ToastUtils.toast(getString(R.string.register_username_error));
                return;
            } else if (sIcbcUserName.contains("ICBC")) {
                ToastUtils.toast("您的用户名已被占用,请重新设置");
                return;
            }
        }
        // 验证昵称
        if (TextUtils.isEmpty(aQuery.id(R.id.nickname).getText())) {
            ToastUtils.showShortToast(this, "请输入昵称");
            aQuery.id(R.id.nickname).getEditText().requestFocus();
            return;
        }
        sNickName = aQuery.id(R.id.nickname).getText().toString().trim();
        if ( !checkLegalNickname(sNickName) ) {

            ToastUtils.showShortToast(this, "请重新设置昵称");
            aQuery.id(R.id.nickname).getEditText().requestFocus();
            return;
        } else if ("".equals(sNickName)) {
            ToastUtils.toast(getString(R.string.register_nickname_error));
            return;
        }
        // Looked up on every submit, so these fields must exist in the password fragment's layout
        // that is currently showing.
        mPassword1 = (safeEditText) findViewById(R.id.password1);
        mPassword2 = (safeEditText) findViewById(R.id.password2);

        // Each field is read independently according to its own flag, so one field can be
        // encrypted while the other is read as text.
        if (isUseSafeEdit1) {
            password1 = mPassword1.getEncryptStr();
        } else {
            password1 = mPassword1.getText().toString();
        }
        if (isUseSafeEdit2) {
            password2 = mPassword2.getEncryptStr();
        } else {
            password2 = mPassword2.getText().toString();
        }

        // 验证密码
        if (password1 == null || "".equals(password1)) {
            ToastUtils.toast("请设置登录密码！");
            return;
        } else if (password2 == null || "".equals(password2)) {
            ToastUtils.toast("请再次输入登录密码！");
            return;
        }
        // Both the cipher and the key length come from Encrypt and are shared by the two
        // RSA.encrypt calls below.
        Cipher mRsaCipher = (Cipher) Encrypt.getRsaCipher();
        int keylen = Encrypt.getRsaKeyLen();

        // Only values read through getEncryptStr are wrapped with RSA; text read from getText goes
        // into the request as entered.
        if (isUseSafeEdit1) {
            password1 = RSA.encrypt(password1, mRsaCipher, keylen);
        }
        if (isUseSafeEdit2) {
            password2 = RSA.encrypt(password2, mRsaCipher, keylen);
        }
        showProgressBar(getString(R.string.prompt_please_wait));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0001");
        params.put("UserName", sIcbcUserName);
        params.put("NewPwd1", password1);
        params.put("NewPwd2", password2);
        // Mobile reuses the number from step 1; BindMobile repeats it only when the
        // combined-binding flag is set.
        params.put("Mobile", sMobileno);
        if (mBindSMSTogetherFlag) {
            params.put("BindMobile", sMobileno);
        }
        // The trimmed nickname is sent as UTF-8 bytes in Base64; if the encoding were rejected,
        // the exception is printed and NickName is left out of the request.
        try {
            params.put("NickName", CinBase64.encode(sNickName.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("msgno", sTmpMsgNo);
        params.put("vercode", checkCode);
        params.put("DeviceToken", ICBCUtil.getIMDeviceId());
        //工行登入账户名规则
        params.put("pass1Rule1", pass1Rule1);
        params.put("pass1Rule2", pass1Rule2);
        params.put("pass2Rule1", pass2Rule1);
        params.put("pass2Rule2", pass2Rule2);

        params.put("Devicetype", "7");
        // 手机系统版本：安卓系统的版本号
        params.put("DescRelease", Build.VERSION.RELEASE);
        // 手机型号
        params.put("DescModel", Build.MODEL);
        // 手机系统的SDK版本
        params.put("DescSdk", Build.VERSION.SDK);

        HttpReqEntity req = new HttpReqEntity();
        String url = "https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet";
        req.setUrl(url);
        req.setReqParams(params);
        req.setTransactionType(TransactionService.TransactionType.Normal);

        // The reply is checked in order: SameNameFlag "1", then SmsVerifyResult "0", then PwdFlag
        // not "0"; only when all three pass is onRegisterOK called.
        thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                ICBCUserID = result.getStringValue("ICBCUSERID");
                String sameNameFLag = result.getStringValue("SameNameFlag");
                // A taken username shows a dialog that only dismisses, leaving the user on the
                // password screen to choose another name.
                if (sameNameFLag.equals("1")) {
                    RegisterActivity.this.hideAllProgressBar();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(
                                    thisActivity);
                            dialog.setTitle("注册失败");
                            dialog.setMessage("您的用户名已被占用,请重新设置！");
                            dialog.setIcon(R.drawable.qr_logo);
                            dialog.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            arg0.dismiss();
                                        }
                                    });
                            dialog.show();

                        }
                    });
                } else {
                    String smsVerifyResult = result
                            .getStringValue("SmsVerifyResult");
                    // SmsVerifyResult "0" means the earlier code verification is no longer
                    // accepted; the dialog's button calls backKeyPress, which from step 3 returns
                    // to LogonActivity.
                    if (smsVerifyResult.equals("0")) {
                        RegisterActivity.this.hideAllProgressBar();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(
                                        thisActivity);
                                dialog.setTitle("注册失败");
                                dialog.setMessage("您的操作已经超时！");
                                dialog.setIcon(R.drawable.qr_logo);
                                dialog.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface arg0,
                                                    int arg1) {
                                                arg0.dismiss();
                                                backKeyPress();

                                            }
                                        });
                                dialog.show();
                            }
                        });
                    } else {
                        String pwdFlag = result.getStringValue("PwdFlag");
                        // Any PwdFlag other than "0", including null, counts as a password
                        // rejection, and the server's PwdErrorMsg text becomes the dialog message.
                        if (!"0".equals(pwdFlag)) {
                            RegisterActivity.this.hideAllProgressBar();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                                            thisActivity);
                                    dialog.setTitle("注册失败");
                                    dialog.setMessage(result.getStringValue("PwdErrorMsg"));
                                    dialog.setIcon(R.drawable.qr_logo);
                                    dialog.setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    arg0.dismiss();
                                                }
                                            });
                                    dialog.show();
                                }
                            });
                        } else {
                            // Reached only when the name is free, the SMS check holds and PwdFlag
                            // is "0".
                            onRegisterOK(result);
                        }
                    }
                }

            }
        }, new AsyncFailedCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                // Transport failures go through the interface's failure handler, which hides the
                // dialog and shows a toast.
                onRegisterFailed();
            }
        });
    }

    /**
     * Every request goes through here. isShowing stays true until the UI thread has shown the
     * dialog, and hideAllProgressBar waits on it. The timer is cancelled and replaced on each call,
     * and is also cancelled by hideAllProgressBar.
     */
    protected void showProgressBar(String msg) {
        // Set before anything is posted, so a hide that starts before the UI thread has shown the
        // dialog waits instead of dismissing nothing.
        isShowing = true;

        // 设置定时器，65s超不到网络应答则强制关闭本窗口
        if (mForceCloseTimer != null) {
            mForceCloseTimer.cancel();
        }
        mForceCloseTimer = new Timer();
        // Timer tasks run on the timer's own thread, so hiding the dialog and showing the error
        // dialog are posted to the UI thread; its OK button closes the activity.
        mForceCloseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        RegisterActivity.this.hideAllProgressBar();
                        AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(thisActivity, "通讯异常。");
                        MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                arg0.dismiss();
                                finish();
                            }
                        });
                        MessageDialog2.setCancelable(false);
                        MessageDialog2.show();
                    }
                });
            }
        }, 65000L);

        RegisterActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                // msg is used only when a new dialog is created; if one is still held from an
                // earlier call, that dialog keeps its old message.
                if (progressBar == null) {
                    progressBar = DialogFactory
                            .createIndeterminateProgressDialog(RegisterActivity.this,
                                    null, msg, true, true);
                }
                progressBar.setCancelable(false);
                progressBar.show();
                // Clearing the flag only after show() lets a waiting hide thread proceed, and the
                // recorded time starts the minimum-display window.
                isShowing = false;
                showingTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * ProgregssBar的最短显示时间
     */
    private static final long MIN_PROGRESSBAR_SHOWTIME = 1500;

    /**
     * 从软件的角度，要求保持显示住一定最短时间，不闪烁，保证良好的UI体验
     * 因为没有明确通过判断接口判断有数据返回并且已经显示住了
     * 所以采用保持最短显示时间的方式
     */
    protected void hideAllProgressBar() {
        //如果定时器还在，说明没有超时，干掉定时器
        if (mForceCloseTimer != null) {
            // Cancelling here stops a request that has already answered from later being treated
            // as a timeout.
            mForceCloseTimer.cancel();
            mForceCloseTimer = null;
        }

        // The waiting happens on a separate thread so the caller, often a network callback, is
        // never blocked by the sleeps below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms for at most 20 rounds, about 10 seconds, while the UI thread
                // has not yet shown the dialog; after that it proceeds anyway.
                int retry = 20;
                while (isShowing && retry > 0) {
                    retry--;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        RegisterActivity.this.finish();
                    }
                }

                // Shown at 0 ms and hidden at 400 ms gives 400 < 1500, so it sleeps one fixed 500
                // ms and the dialog stays up about 900 ms; at 1600 ms there is no sleep.
                long time = System.currentTimeMillis() - showingTime;
                if (time < MIN_PROGRESSBAR_SHOWTIME) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        RegisterActivity.this.finish();
                    }
                }

                // Exceptions are swallowed, so a dismiss that fails, for example after the
                // activity's window is gone, does not crash the app.
                try {
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // The null check makes repeated hides harmless, and clearing the
                                // reference makes the next show build a dialog with its new
                                // message.
                                if (progressBar != null) {
                                    progressBar.dismiss();
                                    progressBar = null;
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }, "hide dialog").start();
    }




    /**
     * Goes to LogonActivity with showBack set and closes this activity, without clearing other
     * activities.
     */
    public void go_logon(View v) {
        Intent intent = new Intent(this, LogonActivity.class);
        intent.putExtra("showBack", true);

        startActivity(intent);
        finish();
    }

    /**
     * Empty interface method; registration success in this flow is handled by the overload that
     * takes the response.
     */
    @Override
    public void onRegisterOK() {
    }

    /**
     * Applies a server response much like onRegisterOK, but forwards mFromMobile and the server's
     * UniqueMobile when binding is still needed; the boolean parameter is not read.
     */
    public void onSetNickNameOK(HttpRespEntity result, boolean BindUmspResult) {
        hideAllProgressBar();
        ToastUtils.showShortToast(this, "恭喜 注册成功！");
        String CMPAddress = result.getStringValue("CMPAddress");
        String CMPDomain = result.getStringValue("CMPDomain");
        // Connection address and domain are saved to the shared settings before any navigation, so
        // the next screen can use them.
        IMApp.getInstance().getSystemSetting().setConnectAddr(CMPAddress);
        IMApp.getInstance().getSystemSetting().setDomain(CMPDomain);

        User tmpUser = IMApp.getInstance().getTempUser();
        tmpUser.setCMPPWD(result.getStringValue("CMPPWD"));

        // IMUSERID is parsed only when it is not the empty string; the account id is set before
        // getForwardConfig is requested.
        if (!"".equals(result.getStringValue("IMUSERID"))) {
            tmpUser.setUserID(Long.valueOf(result.getStringValue("IMUSERID")));
            IMApp.getInstance().getSystemSetting().mAccountID = Long.valueOf(result.getStringValue("IMUSERID"));
            IMApp.getInstance().getBackConfigManager().getForwardConfig();
        }
        String bindFlag = result.getStringValue("BindFlag");
        //如果服务器端回传过来的是已经绑定了，就直接进入主界面
        if ("1".equals(bindFlag)) {


            // BindFlag "1" skips binding and goes straight to IntoIMActivity, clearing activities
            // above it.
            Intent intent = new Intent(this, IntoIMActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中位于其上的activity
            intent.putExtra("from", "RegisterActivityBinded");

            startActivity(intent);
            finish();
        }
        //如果服务器端回传过来的没有绑定，就启动绑定手机的界面
        else {
            // Any other BindFlag value, including null, opens BindMobileActivity in
            // self-registration mode.
            Intent intent = new Intent(this, BindMobileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中位于其上的activity
            intent.putExtra("inMobileno", mFromMobile);
            intent.putExtra("UniqueMobile", result.getStringValue("UniqueMobile"));
            intent.putExtra("from", "selfreg");

            startActivity(intent);
            finish();
        }

    }


    /**
     * Copies the registration reply into the settings and the temporary user, then routes on
     * BindFlag just as onSetNickNameOK does.
     */
    public void onRegisterOK(HttpRespEntity result) {
        hideAllProgressBar();
        ToastUtils.showShortToast(this, "恭喜 注册成功！");
        String CMPAddress = result.getStringValue("CMPAddress");
        String CMPDomain = result.getStringValue("CMPDomain");
        IMApp.getInstance().getSystemSetting().setConnectAddr(CMPAddress);
        IMApp.getInstance().getSystemSetting().setDomain(CMPDomain);

        // This local shadows the field of the same name; both read ICBCUSERID from the same
        // response.
        String ICBCUserID = result.getStringValue("ICBCUSERID");
        String Mobile = result.getStringValue("MOBILE");

        User tmpUser = IMApp.getInstance().getTempUser();
        tmpUser.setUserType(result.getStringValue("UserType"));
        tmpUser.setICBCUserID(ICBCUserID);
        tmpUser.setCMPPWD(result.getStringValue("CMPPWD"));
        // sMobileno must hold a digit string at this point, as left by send_checkcode, because it
        // is parsed to a Long.
        tmpUser.setPhoneNum(Long.valueOf(sMobileno));
        //有工行账户名时，直接把工行账户名代入IM的账户名
        if (sIcbcUserName != null && !"".equals(sIcbcUserName)) {
            tmpUser.setICBCloginUserName(sIcbcUserName);
        }
        //如果imuserid不为空直接保存
        if (!"".equals(result.getStringValue("IMUSERID"))) {
            // The account id is stored before getForwardConfig is requested, following the same
            // order as onSetNickNameOK.
            tmpUser.setUserID(Long.valueOf(result.getStringValue("IMUSERID")));
            IMApp.getInstance().getSystemSetting().mAccountID = Long.valueOf(result.getStringValue("IMUSERID"));
            IMApp.getInstance().getBackConfigManager().getForwardConfig();
        }
        String bindFlag = result.getStringValue("BindFlag");
        //如果服务器端回传过来的是已经绑定了，就直接进入主界面
        if ("1".equals(bindFlag)) {
            Intent intent = new Intent(this, IntoIMActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中位于其上的activity
            intent.putExtra("from", "RegisterActivityBinded");

            startActivity(intent);
            finish();
        }
        //如果服务器端回传过来的没有绑定，就启动绑定手机的界面
        else {
            Intent intent = new Intent(this, BindMobileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中位于其上的activity
            // Unlike onSetNickNameOK, the binding screen receives the number typed in step 1, not
            // one from the intent.
            intent.putExtra("inMobileno", sMobileno);
            intent.putExtra("from", "selfreg");

            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRegisterFailed() {
        // Hides the dialog, which also cancels the watchdog, then shows a generic failure toast;
        // the form stays as entered.
        hideAllProgressBar();
        ToastUtils.showShortToast(this, "注册失败！");
    }

    @Override
    public void onGetCheckCodeOK() {
        // Same fragment swap as a successful send_checkcode, but without passing sTmpMsgNo and
        // without resetting verifyTimes or fragmentflag.
        hideAllProgressBar();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RegisterInputRDFragment mRegisterInputRDFragment = new RegisterInputRDFragment();
                Bundle args = new Bundle();
                args.putString("mobileno", sMobileno);
                mRegisterInputRDFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.fragment_container, mRegisterInputRDFragment);

                // Commit the transaction
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public void onGetCheckCodeFailed() {
        // Only hides the dialog and shows a toast; the send button's enabled state is not touched
        // here.
        hideAllProgressBar();
        ToastUtils.showShortToast(this, "获取验证码失败！");
    }

    /**
     * No action; code verification results are handled inside verify_checkcode's callbacks.
     */
    @Override
    public void onVerifyCheckCodeOK() {
    }

    @Override
    public void onVerifyCheckCodeFailed() {

    }

    @Override
    public void backKeyPress() {
        //在输入手机号和设置密码的界面点击返回，直接回到登入页面
        if (fragmentflag == 3 || fragmentflag == 1) {
            // Steps 1 and 3 leave for LogonActivity, clearing activities above it, instead of
            // popping back to an earlier step.
            Intent intent = new Intent(RegisterActivity.this, LogonActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {
            // Step 2 drops back to 1 before popping, so a second back press from the phone screen
            // leaves the activity; 0 only pops.
            if (fragmentflag == 2) {
                fragmentflag = 1;
            }
            onBackPressed();
        }


    }

    @Override
    protected void leftTopReturn() {
        // The top-left return control shares the step-aware back logic.
        backKeyPress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hiding here also cancels the watchdog timer, so it cannot fire its error dialog after
        // the activity is destroyed.
        hideAllProgressBar();
    }
    /**
     *
     * Description:检查昵称：
     *
     *     限制昵称中含有如下内容:ICBC、95588、工行、工银、工商银行、中国工商银行。
     *     同时限制昵称中含有如下内容:客户经理、业务负责人、财富顾问、财富顾问管理、财富顾问管理主管、	财富顾问主管、
     *     财富顾问助理、参数管理员、产品经理、产品经理主管、电子银行尽调主管、电子银行尽职调查、风险管理、风险管理主管、
     * 风险主管、尽职调查、经营分析、客户服务主任、市场发展管理、市场发展管理主管、市场发展总经理、数据管理员、投资顾问、	投
     * 资顾问主管、投资管理经理、运行管理、运行管理主管、运行主管、中心总经理、总部人力资源管理、总部综合主管、总部总经理、	总部
     * 绩效管理、信用卡要客经理
     *
     *
     * @param inNickname
     * @return 昵称非空且不含以上内容时返回true
     */
    public static boolean checkLegalNickname(CharSequence inNickname) {
        // Null or empty input returns false, so a blank nickname is never legal.
        if (TextUtils.isEmpty(inNickname)) {
            return false;
        }
        String[] falseNicknames = {
                "ICBC",
                "95588",
                "工行",
                "工银",
                "工商银行",
                "中国工商银行",
                "客户经理",
                "业务负责人",
                "财富顾问",
                "财富顾问管理",
                "财富顾问管理主管",
                "财富顾问主管",
                "财富顾问助理",
                "参数管理员",
                "产品经理",
                "产品经理主管",
                "电子银行尽调主管",
                "电子银行尽职调查",
                "风险管理",
                "风险管理主管",
                "风险主管",
                "尽职调查",
                "经营分析",
                "客户服务主任",
                "市场发展管理",
                "市场发展管理主管",
                "市场发展总经理",
                "数据管理员",
                "投资顾问",
                "投资顾问主管",
                "投资管理经理",
                "运行管理",
                "运行管理主管",
                "运行主管",
                "中心总经理",
                "总部人力资源管理",
                "总部综合主管",
                "总部总经理",
                "总部绩效管理",
                "信用卡要客经理"
        };

        // Matching is a plain case-sensitive substring test on the whole text; "我是产品经理" contains
        // 产品经理 and returns false, while a letter-case variant of a Latin entry passes.
        for (String nickname : falseNicknames) {
            if (inNickname.toString().contains(nickname)) {
                return false;
            }
        }
        return true;
    }
}
