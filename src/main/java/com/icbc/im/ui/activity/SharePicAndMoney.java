package com.icbc.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 处理分享进来的文字或图片
 * 
 * */
public class SharePicAndMoney extends Activity {
	
	public static final String SHARE_TYPE = "shareType";
	public static final int SHARE_TYPE_TEXT = 0;
	public static final int SHARE_TYPE_IMAGE = 2;
	/**
	 * This is static and only ever set to SHARE_TYPE_IMAGE here, so the value carries over to
	 * later instances in the same process.
	 */
	public static int shareType = SHARE_TYPE_TEXT;                                          //默认0
	
	public static String path = null;                                                       //图片路径
	String mText = null;                                                                    //text文字
	Handler mHandler = new Handler(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// doInit runs before super.onCreate and may call finish early, but onCreate still
		// completes.
		doInit();
		super.onCreate(savedInstanceState);
	}
	
	public void doInit(){
		Intent intent = getIntent();
		mText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if(IMApp.getInstance().getSystemSetting().isExit()){
			finish();
			return;
		}
		if(!IMApp.getInstance().getSystemSetting().hasRegistered()) {
			finish();
			return;
		}
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is used only when no text came with the share.
		if(stream != null && CommonUtils.isEmpty(mText)) {
			IMLog.d("SharePicAndMoney", "path="+stream.getPath());
			Cursor c = getContentResolver().query(stream, null, null, null, null);
			if(c != null) {
				c.moveToFirst();
				// The file path is taken from column 1 of the first cursor row.
				path = c.getString(1);
			} else {
				int index = stream.getPath().indexOf("file://");
				if(index > -1) {
					path = stream.getPath()
							.substring(index + "file://".length());
				} else {
					index = stream.getPath().indexOf("file:/");
					if(index > -1) {
						path = stream.getPath()
								.substring(index + "file:/".length());
					} else {
						path = stream.getPath();
					}
				}
			}
			int startPosition = path.lastIndexOf(".");
			// With no dot, lastIndexOf gives -1 and the suffix is the whole path. The match below
			// is case-sensitive, so "JPG" does not count as an image.
			String suffix = path.substring(startPosition+1, path.length());
			Pattern p = Pattern.compile("(jpg|gif|jpeg|bmp|png)");
			if (isInAppDataDir(path)) {
				finish();
				return;
			}
			if (new File(path).exists()) {
				//文件为空
				if(new File(path).length() == 0){
					Toast.makeText(this, R.string.basechat_dirisnull_resend, Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				//文件大小大于10MB
				if(new File(path).length() > 10*1024*1024){
					Toast.makeText(this, R.string.basechat_filesize_outbound, Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				if(p.matcher(suffix).matches()) {
					shareType = SHARE_TYPE_IMAGE;
				}
			}else{
				finish();
				return;
			}
		}
	}

	private boolean isInAppDataDir(String filePath) {
		try {
			// Canonical paths resolve ".." and links. The added separator keeps a sibling such as
			// "<dataDir>2" from matching.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as inside the data dir, so the share is
			// refused.
			return true;
		}
	}
}
