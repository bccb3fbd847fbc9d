/*
 * Takes text or a single shared file from another app and hands it to ForwardSelectActivity, where
 * the user picks a conversation to send it to. onCreate calls doInit, which exits unless the user
 * is registered and has not exited. When no text comes with a shared stream, it resolves the
 * stream to a local path, checks that file and marks it as an image by suffix. forward then builds
 * the intent and closes this activity.
 */
package com.icbc.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * 处理分享进来的文字或图片
 * 
 * */
public class SharePicAndMoney extends Activity {
	
	public static final String SHARE_TYPE = "shareType";
	public static final int SHARE_TYPE_TEXT = 0;
	public static final int SHARE_TYPE_IMAGE = 2;
	public int shareType = SHARE_TYPE_TEXT;                                                 //默认0
	
	/**
	 * Static, so the value outlives one share; forward only reads it when the share is an image.
	 */
	public static String path = null;                                                       //图片路径
	String mText = null;                                                                    //text文字
	Handler mHandler = new Handler(); 
	
	/**
	 * doInit runs before super.onCreate and may call finish from there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		// Text takes priority: when the share carries text, the stream is ignored and the share
		// goes out as text.
		if(stream != null && CommonUtils.isEmpty(mText)) {
			IMLog.d("SharePicAndMoney", "path="+stream.getPath());
			Cursor c = getContentResolver().query(stream, null, null, null, null);
			if(c != null) {
				try {
					// The file path is taken from the data column of the first cursor row.
					int column = c.getColumnIndex(MediaStore.MediaColumns.DATA);
					// A provider without the data column, or an empty cursor, leaves path null and
					// the share is dropped.
					path = (column > -1 && c.moveToFirst()) ? c.getString(column) : null;
				} finally {
					c.close();
				}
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
			if (path == null) {
				finish();
				return;
			}
			int startPosition = path.lastIndexOf(".");
			// With no dot, lastIndexOf gives -1 and the suffix is the whole path. The match below
			// ignores case, so "JPG" counts as an image.
			String suffix = path.substring(startPosition+1, path.length());
			Pattern p = Pattern.compile("(jpg|gif|jpeg|bmp|png)", Pattern.CASE_INSENSITIVE);
			// Files inside the app's own data directory are never shared out.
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
				// The whole suffix must match, so "a.png" is an image but "a.pngx" stays text
				// type.
				if(p.matcher(suffix).matches()) {
					shareType = SHARE_TYPE_IMAGE;
				}
			}else{
				finish();
				return;
			}
		}
		forward();
	}

	/**
	 * 接受的文字或图片交给ForwardSelectActivity（选择会话后发送），参数与收藏的转发相同
	 */
	private void forward() {
		// Each extra is a one-element list in the format used for forwarding stored items. The
		// image path and thumbnail path both get the file path for an image, or null for text. All
		// unused fields get a list holding one null.
		boolean image = shareType == SHARE_TYPE_IMAGE;
		ArrayList<String> none = new ArrayList<String>(Arrays.asList((String) null));
		ArrayList<String> file = new ArrayList<String>(Arrays.asList(image ? path : null));
		Intent intent = new Intent(this, ForwardSelectActivity.class);
		intent.putExtra(ForwardSelectActivity.IS_FROM_WHERE_FLAG, "from_mystorage");
		intent.putExtra(ForwardSelectActivity.FORWARD_CONTENT_FLAG, new ArrayList<String>(Arrays.asList(mText)));
		intent.putExtra(ForwardSelectActivity.FORWARD_CONTENTTYPE_FLAG, new ArrayList<Integer>(Arrays.asList(
				image ? PersonalCollection.CONTENT_TYPE_IMAGE : PersonalCollection.CONTENT_TYPE_TEXT)));
		intent.putExtra(ForwardSelectActivity.FORWARD_IMAGEPATH_FLAG, file);
		intent.putExtra(ForwardSelectActivity.FORWARD_THUMBPATH_FLAG, file);
		for (String key : new String[] { ForwardSelectActivity.FORWARD_TITLE_FLAG, ForwardSelectActivity.FORWARD_DESC_FLAG,
				ForwardSelectActivity.FORWARD_LINKURL_FLAG, ForwardSelectActivity.FORWARD_IMAGEURL_FLAG,
				ForwardSelectActivity.FORWARD_LINK_TYPE_FLAG, ForwardSelectActivity.FORWARD_BUSSINESS_TYPE_FLAG,
				ForwardSelectActivity.FORWARD_BUSSINESS_DATA_FLAG }) {
			intent.putExtra(key, none);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links cannot make a file inside the
	 * data directory look as if it were outside. An IOException counts as inside, so the share is
	 * refused.
	 */
	private boolean isInAppDataDir(String filePath) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
}
