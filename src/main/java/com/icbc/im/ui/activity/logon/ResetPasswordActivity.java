/*
 * Runs a two-stage password reset screen. If the "from" extra is not "BindMobileActivity", the
 * screen shows a username field, and the go button sends that name to the server; when the account
 * qualifies, it starts BindMobileActivity with the user id, mobile and name. If the extra is
 * "BindMobileActivity", the screen shows two secure password fields instead, and their custom
 * keyboards set per-field flags and rule strings that go_resetPassword later reads. Both requests
 * go through doAsync with success and failure callbacks, and one shared progress dialog is shown
 * and dismissed on the UI thread.
 */
package com.icbc.im.ui.activity.logon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.gesturelock.StringUtil;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.safeview.safeEditText;
import com.utils.transferInterface;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The single progress dialog reused by showProgressBar; it is null whenever no dialog is
     * showing, so the next show builds a fresh one.
     */
    protected Dialog progressBar = null;
    /**
     * Comes from the intent in the password stage, or from the username field in the first stage;
     * either way it is the name sent to the server or passed on.
     */
    private String resetUsername;

    /**
     * Caller marker that decides which stage this screen runs; only the value "BindMobileActivity"
     * turns on the password fields.
     */
    private String from; // 从什么界面跳过来的？
    /**
     * Account id from the intent; it is sent as a request parameter with the new passwords.
     */
    private String ICBCUserid;
    private String ICBCMobile;

    /**
     * Created during construction on the main thread, so runnables posted here run on the main
     * looper.
     */
    private Handler mHandler = new Handler();
    /**
     * True once the matching field's keyboard closed in mode 1; go_resetPassword then reads the
     * field's encrypted string and RSA-encrypts it instead of using plain text.
     */
    private boolean isUseSafeEdit1, isUseSafeEdit2;
    /**
     * True while the field's custom keyboard is open; the focus and touch handlers check it so
     * they do not reopen a keyboard that is already up.
     */
    private boolean mPassword1Openflag = false;
    private boolean mPassword2Openflag = false;
    /**
     * Rule strings captured from Encrypt when a keyboard closes in mode 1, and reset to empty in
     * other modes; they stay null if that keyboard never closed.
     */
    private String pass1Rule1;
    private String pass1Rule2;
    private String pass2Rule1;
    private String pass2Rule2;
    private safeEditText mPassword1;
    private safeEditText mPassword2;

    public void setPass2Rule1(String pass2Rule1) {
        this.pass2Rule1 = pass2Rule1;
    }

    public void setPass2Rule2(String pass2Rule2) {
        this.pass2Rule2 = pass2Rule2;
    }

    public void setPass1Rule1(String pass1Rule1) {
        this.pass1Rule1 = pass1Rule1;
    }

    public void setPass1Rule2(String pass1Rule2) {
        this.pass1Rule2 = pass1Rule2;
    }

    /**
     * The layout is set first so that init can find both password fields and the placeholder
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.reset_password_layout);
        super.onCreate(savedInstanceState);
        init();
        initView();
    }

    /**
     * Reads the intent and, in the password stage only, swaps the visible input block and wires
     * both secure fields. In the first stage the password fields stay unconfigured.
     */
    private void init() {
        Intent preIntent = getIntent();
        from = preIntent.getStringExtra("from");

        if ("BindMobileActivity".equals(from)) {

            ICBCUserid = preIntent.getStringExtra("ICBCUserid");
            ICBCMobile = preIntent.getStringExtra("ICBCMobile");
            resetUsername = preIntent.getStringExtra("UserName");

            // Hides the username block and shows the new-password block, so only the two password
            // fields can be filled in.
            aQuery.id(R.id.ll_input_username).gone();
            aQuery.id(R.id.ll_input_new_pass).visible();

            mPassword1 = (safeEditText) findViewById(R.id.password1);
            // Both fields get the same setup: a max length of 30 and key ordering taken from the
            // login service setting.
            mPassword1.initMe(true, true, "abcdef");
            mPassword1.setUIType(1);
            mPassword1.setIsOrdered(ICBCLoginService.getKeyboardOrdered());
            mPassword1.setTextMaxLen(30);

            mPassword1.setInterface(new transferInterface() {
                @Override
                public void upLayout() {
                    mPassword1Openflag = true;
                    mPassword1.setText("");
                }

                @Override
                public void downLayout(int mode) {
                    mPassword1Openflag = false;

                    if (mode == 1) {
                        isUseSafeEdit1 = true;
                        setPass1Rule1(Encrypt.getCRuleAndVersion());
                        setPass1Rule2(Encrypt.getRule());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                aQuery.id(R.id.tv_take_place).gone();
                            }
                        });
                    } else {
                        isUseSafeEdit1 = false;
                        setPass1Rule1("");
                        setPass1Rule2("");
                        mPassword1.setText("");
                        // Timer runs once; cancelling inside the task ends the timer's thread
                        // after the single toggle.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                ((InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 320);
                    }
                }
            });

            mPassword1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, final boolean hasFocus) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasFocus && !mPassword1Openflag) {
                                aQuery.id(R.id.tv_take_place).visible();
                                aQuery.id(R.id.rl_password1_hint).visible();
                                aQuery.id(R.id.rl_password2_hint).gone();
                                ScrollView whole_scrollview = (ScrollView) findViewById(R.id.whole_scrollview);

                                // Scrolls by 20 dp so the first field sits near the top while the
                                // keyboard covers the lower part.
                                whole_scrollview.smoothScrollTo(0, ICBCUtil.dipToPx(20));

                                mPassword1.openKeyBoard();
                            }
                        }
                    });
                }
            });
            mPassword1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mPassword1.isFocused() && !mPassword1Openflag) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                aQuery.id(R.id.tv_take_place).visible();
                                aQuery.id(R.id.rl_password1_hint).visible();
                                aQuery.id(R.id.rl_password2_hint).gone();
                                ScrollView whole_scrollview = (ScrollView) findViewById(R.id.whole_scrollview);
                                whole_scrollview.smoothScrollTo(0, ICBCUtil.dipToPx(20));
                                mPassword1.openKeyBoard();

                            }
                        });
                        return true;
                    }
                    return false;
                }
            });
            // Second field mirrors the first but scrolls further, by 150 dp, and swaps which hint
            // row is visible.
            mPassword2 = (safeEditText) findViewById(R.id.password2);
            mPassword2.initMe(true, true, "abcdef");
            mPassword2.setUIType(1);
            mPassword2.setIsOrdered(ICBCLoginService.getKeyboardOrdered());
            mPassword2.setTextMaxLen(30);

            mPassword2.setInterface(new transferInterface() {
                @Override
                public void upLayout() {
                    mPassword2Openflag = true;
                    mPassword2.setText("");
                }

                @Override
                public void downLayout(int mode) {
                    mPassword2Openflag = false;

                    if (mode == 1) {
                        isUseSafeEdit2 = true;
                        setPass2Rule1(Encrypt.getCRuleAndVersion());
                        setPass2Rule2(Encrypt.getRule());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                aQuery.id(R.id.tv_take_place).gone();
                            }
                        });
                    } else {
                        setPass2Rule1("");
                        setPass2Rule2("");
                        isUseSafeEdit2 = false;
                        mPassword2.setText("");
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                ((InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 320);

                    }
                }
            });

            mPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, final boolean hasFocus) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasFocus && !mPassword2Openflag) {
                                aQuery.id(R.id.tv_take_place).visible();
                                aQuery.id(R.id.rl_password2_hint).visible();
                                aQuery.id(R.id.rl_password1_hint).gone();
                                ScrollView whole_scrollview = (ScrollView) findViewById(R.id.whole_scrollview);
                                whole_scrollview.smoothScrollTo(0, ICBCUtil.dipToPx(150));
                                mPassword2.openKeyBoard();

                            }
                        }
                    });
                }
            });
            mPassword2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mPassword2.isFocused() && !mPassword2Openflag) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                aQuery.id(R.id.tv_take_place).visible();
                                aQuery.id(R.id.rl_password2_hint).visible();
                                aQuery.id(R.id.rl_password1_hint).gone();
                                ScrollView whole_scrollview = (ScrollView) findViewById(R.id.whole_scrollview);
                                whole_scrollview.smoothScrollTo(0, ICBCUtil.dipToPx(150));
                                mPassword2.openKeyBoard();

                            }
                        });
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Only the go button is wired here; the password fields get their listeners in init.
     */
    private void initView() {
        aQuery.id(R.id.btn_go).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                if ("BindMobileActivity".equals(from)) {
                    go_resetPassword();
                    return;
                }

                resetUsername = aQuery.id(R.id.et_user_name).getText().toString();
                if (StringUtil.isEmpty(resetUsername)) {
                    ToastUtils.showShortToast(thisActivity, "请输入用户名");
                } else {
                    showProgressBar(getString(R.string.prompt_please_wait));

                    goCheckUsername();
                }

                break;
        }
    }

    /**
     * Builds and sends the reset request from both fields. Each value is either the encrypted
     * string from the secure keyboard or the plain field text, chosen by the isUseSafeEdit flags.
     */
    public void go_resetPassword() {
        // Fields are looked up again, so this method does not depend on init having stored them.
        mPassword1 = (safeEditText) findViewById(R.id.password1);
        mPassword2 = (safeEditText) findViewById(R.id.password2);

        String password1 = null;
        if (isUseSafeEdit1) {
            password1 = mPassword1.getEncryptStr();
        } else {
            password1 = mPassword1.getText().toString();
        }
        String password2 = null;
        if (isUseSafeEdit2) {
            password2 = mPassword2.getEncryptStr();
        } else {
            password2 = mPassword2.getText().toString();
        }

        // Empty checks run before encryption so that a missing value stops with a toast. The first
        // field is checked first, so with both empty only the first prompt appears.
        if (password1 == null || "".equals(password1)) {
            ToastUtils.toast("请设置登录密码！");
            return;
        } else if (password2 == null || "".equals(password2)) {
            ToastUtils.toast("请再次输入登录密码！");
            return;
        }
        // Only values from the secure keyboard are RSA-encrypted, using Encrypt's cipher and key
        // length. Plain text from another mode is sent as typed, with empty rule strings.
        Cipher mRsaCipher = (Cipher) Encrypt.getRsaCipher();
        int keylen = Encrypt.getRsaKeyLen();
        if (isUseSafeEdit1) {
            password1 = RSA.encrypt(password1, mRsaCipher, keylen);//RSA加密后的密码
        }
        if (isUseSafeEdit2) {
            password2 = RSA.encrypt(password2, mRsaCipher, keylen);//RSA加密后的密码
        }

        // Request fields: a fixed channel and function code, the user id, both passwords, and the
        // four rule strings, which may be empty or null as described at their fields.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0026");
        params.put("ICBCUserid", ICBCUserid);
        params.put("NewPwd1", password1);
        params.put("NewPwd2", password2);
        params.put("pass1Rule1", pass1Rule1);
        params.put("pass1Rule2", pass1Rule2);
        params.put("pass2Rule1", pass2Rule1);
        params.put("pass2Rule2", pass2Rule2);

        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl("https://im.bank.example/IMServiceServer/servlet/ThirdPartyServlet");
        req.setTransactionType(TransactionService.TransactionType.Normal);

        // The success callback only means a response arrived; the PwdFlag value decides the
        // outcome.
        thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(final HttpRespEntity result) {
                // PwdFlag "0" means success: a toast is shown and this screen finishes now, while
                // the logon screen opens 3000 ms later through gotoLogonActivity.
                if ("0".equals(result.getStringValue("PwdFlag"))) {
                    ToastUtils.toast("修改成功，请重新登录");
                    gotoLogonActivity();
                    finish();
                } else {
                    // On any other flag, the server's PwdErrorMsg is shown in a dialog on the UI
                    // thread; the user stays on this screen and can try again.
                    hideAllProgressBar();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
                            dialog.setTitle("重设密码失败");
                            dialog.setMessage(result.getStringValue("PwdErrorMsg"));
                            dialog.setIcon(R.drawable.qr_logo);
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog MessageDialog2 = ICBCDialog.getMessageDialog(
                                thisActivity,
                                "重设密码失败！");
                        MessageDialog2.setButton(DialogInterface.BUTTON_POSITIVE,
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent in = new Intent(thisActivity, LogonActivity.class);
                                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        thisActivity.startActivity(in);
                                        finish();
                                    }
                                });
                        MessageDialog2.setCancelable(false);
                        MessageDialog2.show();
                    }
                });
            }
        });
    }

    /**
     * Asks the server whether the username qualifies for this reset path. The progress dialog
     * shown by onClick is dismissed on every branch of both callbacks.
     */
    private void goCheckUsername() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I0012");
        params.put("UserName", resetUsername);

        HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(params);
        req.setUrl("https://im.bank.example/IMServiceServer/servlet/ThirdPartyServlet");
        req.setTransactionType(TransactionService.TransactionType.Normal);

        thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
            @Override
            public void onCallBack(final HttpRespEntity result) {

                result.getStringValue("UserType");
                String IMUserFlag = result.getStringValue("IMUserFlag");
                // IMUserFlag "1" is the only value that continues. It passes the server's mobile
                // and user id, plus the typed name, to BindMobileActivity, marked as coming from
                // this screen.
                if ("1".equals(IMUserFlag)) {

                    Intent intent = new Intent(ResetPasswordActivity.this,
                            BindMobileActivity.class);
                    intent.putExtra("from", "ResetPasswordActivity");
                    intent.putExtra("inMobileno", result.getStringValue("ICBCMobile"));
                    intent.putExtra("ICBCUserid", result.getStringValue("ICBCUserid"));
                    intent.putExtra("UserName", resetUsername);
                    ResetPasswordActivity.this.startActivity(intent);
                    hideAllProgressBar();
                } else {
                    hideAllProgressBar();
                    // Flag "3" shows a user-not-found toast; any other value, including a missing
                    // one, shows the longer message that this path serves only one account type.
                    if ("3".equals(IMUserFlag)) {
                        ToastUtils.showShortToast(thisActivity, "你输入的用户不存在！");
                    } else {
                        ToastUtils
                                .showShortToast(
                                        thisActivity,
                                        "该功能仅支持工银融e联用户找回密码，工行电子银行用户请于个人网银或手机银行找回密码，融e购用户请于融e购找回密码。");
                    }

                }

            }
        }, new AsyncFailedCallBack() {
            @Override
            public void onCallBack(HttpRespEntity result) {
                // On request failure the dialog is closed before the toast, so no spinner stays on
                // screen.
                hideAllProgressBar();
                ToastUtils.showShortToast(thisActivity, "获取验证码失败！");

            }
        });
    }

    @Override
    protected void leftTopReturn() {
        finish();
    }

    /**
     * The text is used only when the dialog is first created; if a dialog already exists, it is
     * shown again with its old text.
     */
    protected void showProgressBar(final String content) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressBar == null) {
                    progressBar = DialogFactory
                            .createIndeterminateProgressDialog(ResetPasswordActivity.this, null,
                                    content,
                                    true,
                                    false);
                }
                progressBar.show();
            }
        });

    }

    /**
     * Dismissal is posted to the UI thread, and the field is nulled so the next showProgressBar
     * builds a new dialog. The try block only covers posting the runnable, not the dismissal
     * itself.
     */
    protected void hideAllProgressBar() {
        try {
            runOnUiThread(new Runnable() {
                @Override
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

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog from staying attached to a destroyed activity.
        super.onDestroy();
        hideAllProgressBar();
    }

    /**
     * Opens LogonActivity after 3000 ms, leaving time for the success toast to be seen.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LogonActivity in the task.
     */
    private void gotoLogonActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(thisActivity, LogonActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(in);
                finish();
            }
        }, 3000);
    }

}
