/*
 * Shows a public account's profile and lets the user follow it, unfollow it, or open a chat with
 * it. On creation it registers itself as the card listener, asks the manager for the account's
 * card, and shows a progress dialog. The screen first fills in from intent extras, then from any
 * copy in PublicAccountDAO. When the card arrives, onTakePublicAccountCardOK hides the progress
 * dialog and reads the DAO again. Follow and unfollow register this activity as the contact
 * listener, and their results appear as toasts.
 */
package com.icbc.im.ui.activity.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.PublicAccountDAO;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.ToastUtils;

/**
 * 公众帐号信息Activity
 */
public class PublicAccountInfoActivity extends BaseActivity implements View.OnClickListener, ContactManager.AddContactListener,
		ContactManager.DeleteContactListener,PublicThirdAcountManager.TakePublicAccountCardListener
{
	private long publicUserID;
	private String publicUserName;
	private String publicIntroduce;
	
	PublicAccount mPublicAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.public_account_info_layout);
		super.onCreate(savedInstanceState);
		
		Intent preIntent = getIntent();
		
		// 要显示的公众帐号用户ID
		publicUserID = preIntent.getLongExtra("publicUserID", -1);
		
		
		// If the extra is missing, the id defaults to -1 and this lookup is done with -1.
		PublicAccount publicAccount=IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(publicUserID);
		
		// The listener is registered before the card request so the OK or failed callback reaches
		// this activity.
		IMApp.getInstance().getPublicThirdAcountManager().setTakePublicAccountCardListener(this);
		
		// A locally known account sends its current card version; an unknown one sends -1.
		if(publicAccount!=null){
			IMApp.getInstance().getPublicThirdAcountManager().
			takePublicAccountCard(publicUserID, publicAccount.getCardVersion());	
		}else{
			IMApp.getInstance().getPublicThirdAcountManager().
			takePublicAccountCard(publicUserID, -1);
		}

        
        this.showProgressBar(this.getString(R.string.prompt_searchContact_please_wait));
		
		// 要显示的公众帐号用户名
		publicUserName = preIntent.getStringExtra("publicUserName");
		// 要显示的公众帐号简介
		publicIntroduce = preIntent.getStringExtra("publicIntroduce");
		
		// 把以上信息填入相关控件
		aQuery.id(R.id.tv_pub_acc_title).text(publicUserName);
		
		aQuery.id(R.id.tv_pub_acc_name).text(publicUserName);
		
		aQuery.id(R.id.tv_pub_acc_introduce).text(publicIntroduce);
		
		// The default portrait is always shown, and the empty portrait callbacks below leave it
		// unchanged.
		aQuery.id(R.id.iv_pub_acc_head_pic).getImageView().setImageBitmap(UserCard.DEFAULT_PORTRAIT);
		
		// 绑定各个控件响应函数
		aQuery.id(R.id.btn_pub_acc_send_msg).clicked(this);
		aQuery.id(R.id.btn_pub_acc_cancel).clicked(this);
		aQuery.id(R.id.btn_pub_go_chat).clicked(this);
		
		// 完成本页面的初始化工作
		init();
		
		// Runs after the intent values are set, so stored DAO values override them when present.
		initAccountView();
	}
	
	/**
	 * 完成本页面的初始化工作
	 */
	private void init()
	{
		
	}
	
	private void initAccountView()
	{
		// If nothing is stored, mPublicAccount is null and the intent values stay on screen.
		mPublicAccount = PublicAccountDAO.getInstance().queryPublicAccount(publicUserID);
		if (mPublicAccount != null)
		{
			aQuery.id(R.id.tv_pub_acc_title).text(mPublicAccount.getPublic_account_user_name());
			
			aQuery.id(R.id.tv_pub_acc_name).text(mPublicAccount.getPublic_account_user_name());
			
			aQuery.id(R.id.tv_pub_acc_introduce).text(mPublicAccount.getPublic_account_introduce());
		}
	}
	
	/**
	 * 响应按钮点击事件函数.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_pub_acc_send_msg:
				focusOn();
				break;
		
			case R.id.btn_pub_acc_cancel:
				cancelFocus();
				break;
			
			case R.id.btn_pub_go_chat:
				goPublicChat();
				break;
		
			default:
				break;
		}
	}

	@Override
	public void onTakePublicAccountPortraitOK() {
		
	}

	@Override
	public void onTakePublicAccountPortraitFailed() {
		
	}
	
	private void goPublicChat()
	{
		Intent intent = new Intent();
		
		// 进入聊天页面。
		intent = new Intent(this, PublicChatActivity.class);
		// The public account id serves as the chat session id. The finish call removes this page,
		// so going back from the chat skips it.
		intent.putExtra("chat_session_id", publicUserID);
		this.startActivity(intent);
		finish();
	}
	
	private void focusOn()
	{
		// Add results arrive through onAddContactResult on this activity.
		IMApp.getInstance().getContactManager().setAddContactListener(this);
		IMApp.getInstance().getContactManager().addFriendICBC(this.publicUserID, 8, "关注");
	}
	
	private void cancelFocus()
	{
		IMApp.getInstance().getContactManager().setDeleteContactListener(this);
		IMApp.getInstance().getContactManager().deleteFriendICBC(this.publicUserID);
	}
	
	@Override
	public void onAddContactResult(boolean res, long errCode)
	{
		// Only the boolean result decides the message; errCode is not shown to the user.
		if (res)
		{
			Toast.makeText(this, "关注申请成功！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, "关注申请失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void removeContactOKUpdateUI()
	{
		Toast.makeText(this, "取消关注申请成功！", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void removeContactFailedUpdateUI()
	{
		Toast.makeText(this, "取消关注申请失败！", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void leftTopReturn()
	{
		this.finish();
	}
	
	private Dialog progressBar = null;
	
	/**
	 * Unlike hideAllProgressBar, it has no guard for a finishing activity and no timeout. An
	 * existing dialog is reused.
	 */
	protected void showProgressBar(final String content)
	{
		this.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				if (progressBar == null)
				{
					progressBar = DialogFactory.createIndeterminateProgressDialog(PublicAccountInfoActivity.this,
							null, content, true, true);
				}
				
				progressBar.show();
			}
		});
	}
	
	protected void hideAllProgressBar()
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					if (progressBar != null)
					{
						progressBar.dismiss();
						// Nulling the dialog makes the next showProgressBar create a new one.
						progressBar = null;
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void onTakePublicAccountCardOK() {

        IMLog.i("PublicAccountInfoActivity onTakePublicAccountCardOK ok!==publicUserID===="+publicUserID);
        hideAllProgressBar();
        // initAccountView updates views, so it is posted to the UI thread to re-read the account
        // the manager just downloaded.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                initAccountView();
            }
        });
	}


	@Override
	public void onTakePublicAccountCardFailed() {
        // On failure, the intent or previously stored values stay displayed, and only a short
        // toast reports the error.
        hideAllProgressBar();
        IMLog.i("PublicAccountInfoActivity onTakePublicAccountCardFailed==publicUserID===="+publicUserID);
        ToastUtils.showShortToast(this, "下载服务号名片失败！");
	}
}
