/*
 * Shown after mobile binding or registration, it lets the user start the IM logon with the
 * temporary user held by IMApp, or sends them straight to the main screen when the "from" extra is
 * not one of the binding sources. A tap on the enter button shows a progress dialog and starts a
 * LogonTask with this activity as its callback. LogonTask then calls onLogonOK or onLogonFailed.
 * Those callbacks can arrive off the UI thread, so every dialog change is posted through
 * runOnUiThread.
 */
package com.icbc.im.ui.activity.logon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.User;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.support.ICBCDialog;
import com.icbc.im.ui.viewfactory.DialogFactory;

public class IntoIMActivity extends BaseActivity implements View.OnClickListener,CinClientManager.OnLogonCallback {
    /**
     * Created on the first tap only; it is never cleared in this class, so later taps start no
     * second logon.
     */
    private LogonTask mLogonTask;
    /**
     * Indeterminate progress dialog, created lazily by showProgressBar and set back to null by
     * hideAllProgressBar so the next show builds a new one.
     */
    private Dialog progressBar = null;
    private String from;//来源信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.into_im_activity_layout);
        super.onCreate(savedInstanceState);
        from=getIntent().getStringExtra("from");
        init();
    }

    private void init() {
        aQuery.id(R.id.btn_into_im).clicked(this);
        // A null or unknown "from" fails all three equals checks and takes the else branch;
        // "bindIgnore" keeps the enter button but hides the bind-mobile row.
        if("bindSuccess".equals(from) ||"RegisterActivityBinded".equals(from) ||"bindIgnore".equals(from)){
            if("bindIgnore".equals(from)) {
                aQuery.id(R.id.rl_bind_mobile_bint).gone();
            }
        }else{
            aQuery.id(R.id.rl_bind_mobile_bint).gone();
            aQuery.id(R.id.btn_into_im).gone();
            // For any other source no user choice is needed, so the activity forwards to the main
            // screen and closes itself.
            LogonActivity.gotoMainActivity(IntoIMActivity.this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_im:
                User tmpUser = IMApp.getInstance().getTempUser();
                if (mLogonTask == null) {
                    showProgressBar(getString(R.string.prompt_please_wait), false);
                    // Flag 2 is LOGON_FLAG_CMP, the only flag for which LogonTask keeps the passed
                    // user id; with any other flag its id stays 0 and the task reports failure at
                    // once.
                    mLogonTask = new LogonTask(this, String.valueOf(tmpUser.getPhoneNum()), tmpUser.getCMPPWD(), this, 2, tmpUser.getUserId());
                    mLogonTask.execute((Void) null);
                }
                break;
        }
    }

    /**
     * Left empty, so this override does nothing when the back key is pressed.
     */
    @Override
    public void backKeyPress() {
    }

    protected void hideAllProgressBar() {
        try {
            // Posted to the UI thread because LogonTask may call the failure callback directly
            // from its background thread.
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
    public void onLogonOK() {
        // The temporary user is read before it is replaced below; the id and password come from
        // CinClientManager after a successful logon, so the saved account holds what the server
        // accepted.
        User user = IMApp.getInstance().getTempUser();
        user.setUserID(IMApp.getInstance().getCinClientManager().getUserid());
        user.setPassword(IMApp.getInstance().getCinClientManager().getPassword());
        // The listener is unregistered before the account is saved and the activity closes, so
        // this activity gets no further logon callbacks.
        IMApp.getInstance().getCinClientManager().UnRegisteLogonListener();
        IMApp.getInstance().getSystemSetting().saveAccount(user);
        IMApp.getInstance().setTempUser(new User());

        LogonActivity.gotoMainActivity(IntoIMActivity.this);
        hideAllProgressBar();
        finish();

    }

    @Override
    public void onLogonFailed(int statusCode) {
        hideAllProgressBar();
        LogonActivity.afterLogonFailed();
        // The temporary user is cleared here, unlike the success path, which puts a fresh empty
        // User in its place.
        IMApp.getInstance().setTempUser(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog MessageDialog = ICBCDialog.getMessageDialog(thisActivity, getString(R.string.prompt_error_account_or_password));
                MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(thisActivity, LogonActivity.class);
                        // CLEAR_TOP returns to an existing LogonActivity in the task and drops the
                        // activities above it instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        thisActivity.startActivity(intent);
                        finish();
                    }
                });
                // Not cancelable, so the dialog can only be closed with its button, which always
                // leads back to LogonActivity.
                MessageDialog.setCancelable(false);
                MessageDialog.show();
            }
        });
    }


    protected void showProgressBar(final String content, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar == null) {
                    progressBar = DialogFactory.createIndeterminateProgressDialog(thisActivity, null, content, true, true);
                }
                progressBar.show();
                // Cancelable is applied after show on every call, so a reused dialog takes the
                // value of the latest request.
                progressBar.setCancelable(cancelable);
            }
        });
    }
}
