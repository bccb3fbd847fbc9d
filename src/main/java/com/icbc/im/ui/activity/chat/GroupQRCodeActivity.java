/*
 * Shows a QR code for an id passed in the QRCODEKEY extra, with the current user's portrait,
 * nickname and district above it. The id's UTF-8 bytes are Base64-encoded and prefixed with
 * TYPE_SINGLE_USERID. The result is drawn as a square image two-thirds of the screen width, with a
 * rounded logo. A more-options dialog can save that image to the SD card and gallery, or open the
 * scanner.
 */
package com.icbc.im.ui.activity.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.QR.NewCaptureActivity;
import com.icbc.QR.utils.QRCodeUtils;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.CinBase64;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class GroupQRCodeActivity extends BaseActivity {

	public static final int REQUEST_CODE_IMAGE = 1;//选择图片回调
	public static final String IMAGE_UNSPECIFIED = "image/*";//选择图片的mimetype
	/**
	 * The QR content is this prefix followed by the encoded id.
	 */
	public static final String TYPE_SINGLE_USERID = "IMX1:";//二维码内容头  后跟二维码Id
	public static String QRCODEKEY = "qrcodekey";//即将被生成二维码图片的ID

	private LinearLayout mMoreViewWrapper;//更多选择父节点
	private ImageView mPortraitView;//个人头像显示view
	private TextView mNameView;//昵称显示view
	private TextView mDistrictView;//所在地区显示view
	private Bitmap mQRCodeBitmap;//二维码图片
	private UserCard mSelfContact;//个人名片
	private String mQRId;//即将被生成二维码图片的ID
	private ImageView sImageViewQRCode;//二维码图片view
	private WindowManager wm;//获取系统WindowManager服务

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.group_qr_info);
		super.onCreate(savedInstanceState);

		sImageViewQRCode = (ImageView) findViewById(R.id.qrcode_img);
		mMoreViewWrapper = (LinearLayout) findViewById(R.id.qrinfo_wrapper);
		// The more-options row starts hidden, although its click listener is still attached below.
		mMoreViewWrapper.setVisibility(View.GONE);
		setInfoView();

		Intent preIntent = getIntent();
		mQRId = preIntent.getStringExtra(QRCODEKEY);

		try {
			mQRId = CinBase64.encode(mQRId.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			finish();
		}

		// The same encoded id is reused later as the saved file's name.
		mQRCodeBitmap = getQRCodeImage(TYPE_SINGLE_USERID + mQRId);
		sImageViewQRCode.setImageBitmap(mQRCodeBitmap);

		mMoreViewWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreDialog();
			}
		});
	}

	private void setInfoView() {
		mPortraitView = (ImageView) findViewById(R.id.qr_portrait_ll);
		mNameView = (TextView) findViewById(R.id.qr_name);
		mDistrictView = (TextView) findViewById(R.id.qr_area);

		mSelfContact = IMApp.getInstance().getContactManager()
				.getSelfCard();
		Bitmap mPortrait = mSelfContact.getThumbPortraitBitmap();
		String mUserName = mSelfContact.getNick_name();
		String mProvince = mSelfContact.getProvince();
		String mCity = mSelfContact.getCity();
		mPortraitView.setImageBitmap(mPortrait);
		mNameView.setText(mUserName);
		mDistrictView.setText(getDistrict(mProvince, mCity));

	}

	/**
	 * A numeric province is a serial that is replaced by the system area name, without the city.
	 * Otherwise the province text is kept and the city is appended unless it is empty or the
	 * literal "null"; a null province gives the city alone. Example: "Hubei" + "Wuhan" gives
	 * "Hubei Wuhan".
	 */
	private String getDistrict(String province, String city) {
		String district = province;
		try {
			// Integer.parseInt throws for text and for null, which routes those provinces to the
			// catch; a failing area lookup also lands there, with district still holding the raw
			// province.
			int serino = Integer.parseInt(province);
			district = mSelfContact.getSystemAreaNameBySerial(serino);
		} catch (Exception e) {
			if (city != null && city.length() > 0 && !city.equals("null")) {
				district = (district == null) ? city : district + " " + city;
			}
		}
		return district;
	}

	private void showMoreDialog() {
		AlertDialog.Builder funcDialog = new AlertDialog.Builder(this);
		String[] choiceArray = { getString(R.string.myqrcode_save),
				getString(R.string.myqrcode_scan),
				getString(R.string.myqrcode_cancel) };
		funcDialog.setItems(choiceArray,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Items map 0 to save and 1 to scan; choosing 2 (cancel) just closes the
						// dialog.
						if (which == 0) {
							saveQRImage();
						} else if (which == 1) {
							scanQRCode();
						}
					}
				});
		funcDialog.create();
		funcDialog.show();
	}
	private void saveQRImage() {
		// Returns silently with no message when no SD card is available.
		if (SdcardUtils.checkSDCard() == false) {
			return;
		}
		// Named from the encoded id, so saving the same code again targets the same file.
		String fileName = mQRId + "_qrimage" + ".jpg";
		File f = new File(UserEnvCreator.ABS_SD_BASE_DIR, fileName);
		try {
			// 保存到SD卡
			BitmapUtils.saveBitmapToSDCard(f, mQRCodeBitmap);
			ToastUtils.showShortToast(GroupQRCodeActivity.this, R.string.head_toast_save_success);
			//通知图库更新
			MediaStore.Images.Media.insertImage(getContentResolver(),f.getAbsolutePath(),fileName,null);
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ f.getAbsolutePath())));

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void scanQRCode() {
		Intent i = new Intent();
		i.setClass(this, NewCaptureActivity.class);
		startActivity(i);
	}

	@Override
	public void leftTopReturn() {
		finish();
	}
	/**
	 * 根据给定的文本，生成二维码图像Bitmap
	 */
	private Bitmap getQRCodeImage(String input) {
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Side length is two-thirds of the display width; for example, 1080 pixels gives a 720 by
		// 720 code.
		int width = wm.getDefaultDisplay().getWidth();

		// The logo's corners are rounded with a 3dp radius converted to pixels for this device.
		Bitmap logomap = BitmapUtils.getRoundedCornerBitmap(
				BitmapFactory.decodeResource(getResources(), R.drawable.icbc_qr_logo),
				DipPixUtil.dip2px(this, 3.0F));
		Bitmap sBitmap = QRCodeUtils.createImage(input, width * 2 / 3, width * 2 / 3,  logomap);
		return sBitmap;
	}
}
