/*
 * A settings screen with a gesture-lock checkbox, a font-size row and entries for re-login and
 * exit. The checkbox reflects the "useFlag" system parameter under "GesturePass". Checking it
 * opens GestureResetPasswordActivity and closes this screen, and unchecking it writes "N" at once.
 * The font-size label is drawn from the shared setting, both when the views are set up and again
 * on every resume.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.gesturelock.GestureResetPasswordActivity;
import com.icbc.im.ui.activity.gesturelock.LocusPassWordView;
import com.icbc.im.ui.activity.setting.ExitActivity;
import com.icbc.im.ui.activity.setting.LoginOutActivity;
import com.icbc.im.ui.activity.setting.SettingFontActivity;

public class SettingsActivity extends GeneralBaseActivity{
    private Context mContext;
    //设置返回按钮
    private Button mButtonBack;
    //是否开启手势密码
    private CheckBox mCbUseGestureLock;
    //字号大小文本
    private TextView mFontSizeTextView;
    //退出登录文本
    private TextView mSettingFragmentQuitView;
    //重新登录文本
    private TextView mSettingFragmentRelogonView;
    //退出界面
    private RelativeLayout mSettingFragmentQuitLayout;
    //重新登录界面
    private RelativeLayout mSettingFragmentRelogonLayout;
    //字号设置界面
    private RelativeLayout mFontRelativeLayout;
    //字号设置
    private int mFontSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initData();
        findViews();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initData() {
        mContext = this;
        mFontSize = IMApp.getInstance().getSystemSetting().mFontSize;
    }

    @Override
    protected void findViews() {
        mCbUseGestureLock = (CheckBox)findViewById(R.id.activity_settings_checkbox_isusing);
        mButtonBack = (Button)findViewById(R.id.activity_settings_navi_back);

        mFontSizeTextView = (TextView) findViewById(R.id.setting_fontsize_textview);
        mSettingFragmentQuitView = (TextView)findViewById(R.id.activity_settings_quit_textview);
        mSettingFragmentRelogonView = (TextView)findViewById(R.id.activity_settings_relogon_textview);
        mSettingFragmentRelogonLayout = (RelativeLayout)findViewById(R.id.activity_settings_relogon);
        mSettingFragmentQuitLayout = (RelativeLayout)findViewById(R.id.activity_settings_quit);
        mFontRelativeLayout = (RelativeLayout) findViewById(R.id.activity_settings_settingfont);
    }

    @Override
    protected void initViews() {
        // The initial state is applied before the listener is attached, so loading it does not
        // fire the change handler.
        mCbUseGestureLock.setChecked(isUsingGestureLock());
        mCbUseGestureLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                //如果开启手势密码就进入设置
                if(isChecked){
                    Intent intent = new Intent(SettingsActivity.this, GestureResetPasswordActivity.class);
                    startActivity(intent);
                    // Finishing here means a later visit rebuilds the screen and re-reads the
                    // flag.
                    finish();
                }else{//如果选择关闭手势密码
                    // Only disabling is stored directly; enabling is left to the reset screen.
                    commitLockPreference(isChecked);
                    new LocusPassWordView(mContext);
                }
            }
        });

        mFontRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, SettingFontActivity.class);
                startActivity(intent);
            }
        });
        mSettingFragmentRelogonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingsActivity.this, LoginOutActivity.class);
                startActivity(intent);
            }
        });
        mSettingFragmentQuitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(SettingsActivity.this, ExitActivity.class);
                startActivity(intent);
            }
        });
        setTextView();
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 判断是否开启了手势密码
     * @return
     */
    private boolean isUsingGestureLock(){
        // Any value other than "Y", including null, counts as off.
        return "Y".equals(SystemParamManager.getSystemParam("GesturePass", "useFlag"));
    }

    /**
     * 更改手势密码 开启或者关闭状态
     * @param isChecked
     */
    private void commitLockPreference(boolean isChecked){
        // Maps the checkbox state to the stored flag: true becomes "Y", false becomes "N".
        String useFlag = "N";
        if(isChecked){
            useFlag = "Y";
        }
        SystemParamManager.insertOrUpdateSystemParam("GesturePass", "useFlag", useFlag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared setting so any change made while this screen was hidden shows when
        // it returns.
        mFontSize = IMApp.getInstance().getSystemSetting().mFontSize;
        setTextView();
    }

    /**
     * 设置文本的显示内容
     */
    private void setTextView() {
        // Only 10, 15, 20 and 25 have their own labels; any other value, such as 12 or 30, shows
        // "超大".
        if (mFontSize == 10) {
            mFontSizeTextView.setText("小");
        } else if (mFontSize == 15) {
            mFontSizeTextView.setText("中");
        } else if (mFontSize == 20) {
            mFontSizeTextView.setText("大");
        } else if (mFontSize == 25) {
            mFontSizeTextView.setText("特大");
        } else {
            mFontSizeTextView.setText("超大");
        }
    }
}
