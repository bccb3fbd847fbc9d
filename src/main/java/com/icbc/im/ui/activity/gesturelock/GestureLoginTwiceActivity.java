/*
 * Checks a drawn gesture pattern as a login step. initData reads the launch extras and the user's
 * own card, then initViews fills the head picture and name and registers a completion listener
 * that hashes the pattern and posts it through CommonPassFunc. The server's success flag picks the
 * next step. When from_where_flag is "LogonWapActivity", the screen behaves as a sub-activity and
 * reports through returnToLogonWap. Otherwise setPassword opens a chat, the main frame or the
 * logon flow. The forgotten-password and gesture-reset screens report back through
 * onActivityResult using the two request codes.
 */
package com.icbc.im.ui.activity.gesturelock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.LogonManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.setting.SystemSetting;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.GroupChatActivity;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.logon.IntoIMActivity;
import com.icbc.im.ui.activity.logon.LogonActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.TreeSet;

public class GestureLoginTwiceActivity extends BaseActivity {
	
	/**
	 * Used for the logon-password check started by forgot-password. A successful result then
	 * chains to the gesture reset screen.
	 */
	public final static int REQUEST_CODE_VERIFY_PASSPORT = 1;
	/**
	 * Used for GestureResetPasswordActivity. A true resetPassResult is passed back to the caller
	 * as a successful check.
	 */
	public final static int REQUEST_CODE_RESET_GESTURE = 2;
	
    /**
     * Time of the last back press that showed the exit hint. Example: hint at 10000 ms, next press
     * at 11500 ms gives a difference of 1500, which is not over 2000, so the app closes.
     */
    private long exitTime=0;
	
	/**
	 * Read by setPassword only on the notification path: 1 opens single chat, 2 group chat, 3
	 * public chat, 520 the main frame.
	 */
	private int sessionType;
	private String from_where_flag;
	/**
	 * Used only when from_where_flag is "is_from_notify". setPassword reads its size and first
	 * element as the chat target.
	 */
	private TreeSet<Long> userIds;
	
	private Toast toast;
	private void showToast(CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
	
	
	private Button buttonForgetPwd;
	private Button buttonChange;
	private LocusPassWordView lpwv;

	private UserCard mSelfContact;
	SystemSetting mSystemSettings;//获取一些系统配置
	/**
	 * Stays 0 when no self card exists, and is sent as IMUserid in the verify request.
	 */
	private long mUserId = 0; //本用户user_id
	private String mICBCloginUserName;

	/**
	 * These reply fields are written only in the success callback of CommonPassFunc. checkFail
	 * reads the limit flag and the remaining count from them.
	 */
	private String mRetCode;//外网手势密码验证的返回码
	private String mDayLimitFlag;	//手势物理超限解锁标志
	private String mRemainWrongTimes;	//剩余可输入错误的次数
	private String mSwitch;  	//系统是否提供手势解锁标示
	private String mPwdCheckSuccessFlag;	//手势密码验证成功标志
	
	private ImageView mImageHeadPic;
	private TextView mTextName;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_twice_activity);
		
		initData();
		findViews();
		initViews();
	}
	
	private void initData(){
		Intent intent = getIntent();
		// -1 when the extra is absent.
		sessionType = intent.getIntExtra("sessionType",-1);
		from_where_flag = intent.getStringExtra("from_where_flag");
		
		// Unchecked cast. getSerializableExtra returns null when the extra is absent.
		userIds = (TreeSet<Long>) intent.getSerializableExtra("userIds");
		
		mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
	}
	private void findViews(){
		buttonForgetPwd = (Button)findViewById(R.id.activity_gesture_forgetpwd_button);
		buttonChange = (Button)findViewById(R.id.activity_gesture_change_button);
		
		// In sub-activity mode the switch-user button is hidden. INVISIBLE still keeps its space
		// in the layout.
		if("LogonWapActivity".equals(from_where_flag)){
			buttonChange.setVisibility(View.INVISIBLE);
		}
		
		lpwv = (LocusPassWordView)findViewById(R.id.mLocusPassWordView);
		mImageHeadPic = (ImageView) findViewById(R.id.login_headpic_image);
		mTextName = (TextView) findViewById(R.id.login_nick_name);
		
	}
	private void initViews(){
		// Without a self card, the head picture keeps its layout default and mUserId stays 0.
		if(mSelfContact!=null){
			if(mSelfContact.getThumbPortraitBitmap() != null){
				mImageHeadPic.setImageBitmap(mSelfContact.getThumbPortraitBitmap());
			}
			else{
				mImageHeadPic.setImageResource(R.drawable.head_pic);
			}
			mUserId = mSelfContact.getUser_id();
		}
		mSystemSettings = IMApp.getInstance().getSystemSetting();
		mICBCloginUserName = mSystemSettings.ICBCloginUserName;
		mTextName.setText(mICBCloginUserName);
		
		// The try covers only registering the listener. Exceptions thrown later inside onComplete
		// are not caught here.
		try {		
			lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener(){

				@Override
				public void onComplete(String mPassword) throws Exception {
					MessageDigest digest;
					// Each digest() call also resets the MessageDigest, so one instance serves all
					// three rounds.
					digest = MessageDigest.getInstance("MD5");
					
					// 手势密码拼接域后做三次MD5
					mPassword += IMApp.getInstance().getSystemSetting().mDomain;
					// The pattern plus domain is hashed, then each later round hashes the previous
					// 16-byte result. The final bytes are hex-encoded before sending.
					byte[] mPass1 = digest.digest(mPassword.getBytes());
					byte[] mPass2 = digest.digest(mPass1);
					byte[] mPass3 = digest.digest(mPass2);
					String mLastString = LocalStringUtils.toHex(mPass3);
					
					// "2" is the verify operation described in CommonPassFunc's comment.
					CommonPassFunc("2", Long.toString(mUserId), mLastString);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
			
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 忘记密码功能
		buttonForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GestureLoginTwiceActivity.this, LogonActivity.class);
				intent.putExtra("from", "GLogin");
				
				// In sub-activity mode forgot-password waits for a result. Otherwise the logon
				// screen replaces this one.
				if("LogonWapActivity".equals(from_where_flag)){
					intent.putExtra("operFlag", "forResult");
					startActivityForResult(intent,REQUEST_CODE_VERIFY_PASSPORT);
				}else{
					startActivity(intent);
					finish();
				}
			}
		});
		
		// 切换用户
		buttonChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if("LogonWapActivity".equals(from_where_flag)){
					// operCode 1 tells the caller the user chose to switch. A back press sends -1
					// instead.
					returnToLogonWap(false,1);
				}else{
					// Logs out before opening the logon page, so the next login starts without the
					// current session.
					onLogout();
					Intent intent = new Intent(GestureLoginTwiceActivity.this, LogonActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});		

	}
	/*
	 * 退出登录
	 */
    public void onLogout() {
		IMApp.getInstance().logout();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 第三方系统--密码验证、修改、复用接口
	 * @param OperFlag2 密码操作类型 2---验证
	 * @param IMUserid 用户Id
	 * @param Pwd 密钥
	 */
	private void CommonPassFunc(String OperFlag2, String IMUserid, String Pwd){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM"); 
		params.put("fCode", "I0039");	
		params.put("OperFlag", OperFlag2);
		params.put("IMUserid", IMUserid);	
		params.put("Pwd", Pwd);
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl("https://mims.bank.example/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal); // 设置事务属性

		thisActivity.doAsync(req, null,
				new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						mRetCode = result.getPublicValue("RetCode");
						mDayLimitFlag = result.getStringValue("DayLimitFlag");
						mRemainWrongTimes = result
								.getStringValue("RemainWrongTimes");
						mSwitch = result.getStringValue("Switch");
						mPwdCheckSuccessFlag = result.getStringValue("PwdCheckSuccessFlag");
						// 保存用户手势密码开启的标志位
						SystemParamManager.insertOrUpdateSystemParam(
								"GesturePass", "useFlag",
								"Y");
						// Only the exact string "1" counts as success. Any other value, including
						// null, goes to checkFail.
						if ("1".equals(mPwdCheckSuccessFlag)) {
							// 密码验证成功
							if("LogonWapActivity".equals(from_where_flag)){
								returnToLogonWap(true,-1);
							}else{
								setPassword();
							}
						} else {
							checkFail();
						}
					}

				}, new AsyncFailedCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						ToastUtils.showShortToast(thisActivity, "手势密码验证失败！");
						// Clearing the pattern lets the user draw again. The reply fields keep
						// their previous values.
						lpwv.clearPassword();
					}
				});

	}	


	private void checkFail(){
		// "1" means the daily error limit was hit. Otherwise the server's remaining count is shown
		// as given; for example "2" yields "...还可输入2次".
		if("1".equals(mDayLimitFlag)){
			
			showToast("您输错手势已超额定限制，手势解锁已关闭，可尝试忘记密码进行解锁");
			lpwv.clearPassword();
		}else{
	        showToast("密码输入错误,还可输入"+mRemainWrongTimes+"次");
			lpwv.clearPassword();
		}		
	}
	
	private void setPassword() {
		
		showToast("登录成功！");
		Intent intent = null;
		if ("is_from_notify".equals(from_where_flag)) {	
			// 如果之前从推送中点击进来
			if(userIds.size() == 1){
				// 如果是单聊,公众号聊天或者群聊
				if(sessionType == 1){
					// 如果之前是单聊
					intent = new Intent(this, SingleChatActivity.class);
					intent.putExtra("chat_contact_id", userIds.first());
				}
				else if(sessionType == 2){
					// 如果之前是群聊
					intent = new Intent(this, GroupChatActivity.class);
					intent.putExtra("chat_session_id", userIds.first());
				}
				else if(sessionType == 3){
					// 之前是公众号聊天
					intent = new Intent(this, PublicChatActivity.class);
					intent.putExtra("chat_session_id", userIds.first());
				}
				else if(sessionType == 520){
					// 权限管理通知
					intent = new Intent(this, MainFrameActivity.class);
				}
			}
			else
			{
				// 如果点了推送进来，但是跳转的是主页面
				intent = new Intent(this, MainFrameActivity.class);
			}
			
		} else {
			// 后台启动登陆
			LogonManager.getInstance().startLogin();
			// CLEAR_TOP removes any activities above an existing IntoIMActivity instance in the
			// task.
			intent = new Intent(this, IntoIMActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press in both modes, so the default back handling never
		// runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if("LogonWapActivity".equals(from_where_flag)){
				// In sub-activity mode back reports a failed check (false, -1) to the caller.
				returnToLogonWap(false,-1);
			}else{
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					AppManager.getAppManager().finishAllActivity();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The result code is always RESULT_OK. The outcome travels in checkResult, with operCode -1
	 * for a normal result or 1 for switching user.
	 */
	private void returnToLogonWap(boolean result,int operCode){
		
		Intent intent = new Intent();
		intent.putExtra("checkResult", result);
		intent.putExtra("operCode", operCode);
		setResult(RESULT_OK, intent);
		finish();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result from either child screen also closes this screen.
        if (resultCode != RESULT_OK){
        	finish();
        	return;
        }
        
        switch (requestCode) {
        case REQUEST_CODE_VERIFY_PASSPORT:
            // 从登陆密码验证，忘记密码界面返回
            boolean checkResult = data.getBooleanExtra("logonSuccessFlag", false);
           // A false check result leaves this screen open for another gesture attempt.
           if(checkResult){
        	   // 跳转到手势密码设置界面
	            Intent intent = new Intent(this, GestureResetPasswordActivity.class);
	            intent.putExtra("from", "GestureLoginTwiceActivity");
	            startActivityForResult(intent, REQUEST_CODE_RESET_GESTURE);        	   
           }
           
           break;
        case REQUEST_CODE_RESET_GESTURE:
            // 从重置手势界面返回
            boolean resetPassResult = data.getBooleanExtra("resetPassResult", false);
            // A failed reset leaves this screen open.
            if(resetPassResult){
            	returnToLogonWap(true,-1);
            }
            break;
        default:
        	break;
        }
     
    }

}
