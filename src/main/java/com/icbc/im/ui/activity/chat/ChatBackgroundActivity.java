/*
 * Lets the user choose a chat background from one of three sources and hands the choice back to
 * the calling screen through setResult. "My assets" opens a picker whose index is returned at once
 * with type flag 1. "Album" copies the chosen content to a timestamped file in the image
 * directory, and "shoot" has the camera write to a timestamped file in the camera directory. Both
 * of these then open the processing screen, whose returned path comes back with type flag 2. The
 * camera target Uri is kept in a field and saved with instance state, so it survives between
 * launching the camera and getting its result.
 */
package com.icbc.im.ui.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.icbc.im.R;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 聊天设置-背景图片设置Activity
 */
public class ChatBackgroundActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * MIME filter for ACTION_GET_CONTENT that accepts any image type.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";//相册
	
	/**
	 * 设置相册
	 */
	private RelativeLayout mSelectAlbumRL;
	/**
	 * 从我的资产中获取背景
	 */
	private RelativeLayout mSelectAssetRL;
	/**
	 * 进行拍照，获取照片背景
	 */
	private RelativeLayout mSelectShootRL;
	
	//拍照得到图片的原始URi
	private Uri mShootImagePath;
	
	/**
	 * 请求码
	 */
	public static final int REQUEST_CODE_ASSET_BACKGROUND = 0;
	/**
	 * Each launched screen has its own code, so onActivityResult can tell which one is reporting
	 * back.
	 */
	public static final int REQUEST_CODE_SELECT_IMAGE = 1;
	public static final int REQUEST_CODE_CAPTURE_IMAGE = 2;
	public static final int REQUEST_CODE_PROCESS_IMAGE = 3;
	/**
	 * 资产背景图片索引
	 */
	public static final String BACKGROUND_INDEX_FLAG = "background_image_index";
	/**
	 * 图片路径
	 */
	public static final String BACKGROUND_IMAGEPATH_FLAG = "background_image_path";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chatbackground_activity_layout);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the pending camera file target if the activity was recreated while the
			// camera was open.
			mShootImagePath = savedInstanceState.getParcelable("shoot_image_path");
		}
	
		initView();
	}
	
	private void initView(){
		mSelectAssetRL = (RelativeLayout)findViewById(R.id.chatbackground_asset_rl);
		mSelectAlbumRL = (RelativeLayout)findViewById(R.id.chatbackground_album_rl);
		mSelectShootRL = (RelativeLayout)findViewById(R.id.chatbackground_shoot_rl);
		mSelectAssetRL.setOnClickListener(this);
		mSelectAlbumRL.setOnClickListener(this);
		mSelectShootRL.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated activity would have no file to hand on when the camera result
		// arrives.
		outState.putParcelable("shoot_image_path", mShootImagePath);
	}

	@Override
	public void leftTopReturn() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatbackground_asset_rl://从我的资产选择
			Intent intent = new Intent(this, ChatBackgroundSelectActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ASSET_BACKGROUND);
			break;
		case R.id.chatbackground_album_rl:
			selectLocalImage();
			
			break;
		case R.id.chatbackground_shoot_rl://拍一张
			captureImage();
			break;
		default:
			break;
		}
	}

	/**
	 * 从相册选择图片
	 */
	private void selectLocalImage() {
		Intent intent = new Intent(); 
        intent.setType(IMAGE_UNSPECIFIED); 
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
	}

	/**
	 * 打开拍照功能
	 */
	private void captureImage() {
		//启动系统的拍照功能
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//创建默认的存储路径
		String strImgPath = UserEnvCreator.ABS_CAMERA_DIR;
		String fileName="";
		// A millisecond timestamp gives each shot a separate file name.
		fileName = System.currentTimeMillis() + ".jpg";
		
        File shootDir = new File(strImgPath);    
        // mkdirs also creates any missing parent directories, so the camera has somewhere to
        // write.
        if (!shootDir.exists()) {    
            shootDir.mkdirs();    
        }    
        File imageFile = new File(strImgPath, fileName);    
        mShootImagePath = Uri.fromFile(imageFile);
        // With EXTRA_OUTPUT set, the full image goes to this file, which is why the capture branch
        // reads mShootImagePath rather than the result Intent.
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,mShootImagePath);    
        startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAPTURE_IMAGE);    
        
	}
	
	/**
	 * Called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it returned, and any additional data from it.
	 * 得到请求图片结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and this screen stays open.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			//从资产获取回调
			case REQUEST_CODE_ASSET_BACKGROUND:
				//取出当前选择了第几个背景图片
				int index = data.getIntExtra(BACKGROUND_INDEX_FLAG, -1);
				setAssetBG(index);
				break;
			//相册图片选择结果
			case REQUEST_CODE_SELECT_IMAGE:
				Uri imageUri = data.getData();
				// The timestamped name is appended directly to ABS_IMAGE_DIR, with no separator
				// added here.
				String destFilePath = UserEnvCreator.ABS_IMAGE_DIR+ 
						String.valueOf(System.currentTimeMillis())+".jpg";
				InputStream is;
				try {
					is = getContentResolver().openInputStream(imageUri);
					// The picked content is copied to a local file so the processing screen gets a
					// path. Any failure in opening or copying is only printed and nothing is
					// launched.
					FileUtils.copyFile(is, destFilePath);
					processImage(destFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			case REQUEST_CODE_CAPTURE_IMAGE:
				String sourceFileUri = mShootImagePath.toString();
				processImage(sourceFileUri);
				break;
			case REQUEST_CODE_PROCESS_IMAGE:
				// The path comes back exactly as the processing screen returns it.
				String entireFileUri = data.getStringExtra(BACKGROUND_IMAGEPATH_FLAG);
				setImageBG(entireFileUri);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 设置资产中的背景图片
	 */
	private void setAssetBG(int index) {
		Intent intent = new Intent();
		// Type flag 1 tells the caller the result holds an asset index, not a path.
		intent.putExtra("background_typeflag", 1);
		intent.putExtra(ChatBackgroundActivity.BACKGROUND_INDEX_FLAG, index);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * 打开拍照-进行图片处理的Activity
	 * @param imagePath
	 */
	private void processImage(String imagePath){
		Intent captureImgIntent = new Intent();
		captureImgIntent.setClass(this, ChatBackgroundProcessActivity.class);
		captureImgIntent.putExtra(BACKGROUND_IMAGEPATH_FLAG, imagePath);
		// The result comes back to onActivityResult under REQUEST_CODE_PROCESS_IMAGE.
		startActivityForResult(captureImgIntent, REQUEST_CODE_PROCESS_IMAGE);
	}
	
	private void setImageBG(String path){
		Intent intent = new Intent();
		// Type flag 2 tells the caller the result holds an image path.
		intent.putExtra("background_typeflag", 2);
		intent.putExtra(BACKGROUND_IMAGEPATH_FLAG, path);
		setResult(RESULT_OK, intent);
		finish();
	}

}
