/*
 * Shows the signed-in user's own contact card and lets each field be edited in place. onCreate
 * runs initData, findViews and initViews, which load the self card and fill the views from it.
 * Clicks open a dialog or start a child activity for a result, and onActivityResult dispatches
 * each accepted result by request code to a commit method. Each commit writes the new value into
 * the card, calls updateMyInfo, and on failure restores the cached field, which holds the last
 * value the server accepted. All portrait edits read and write the one file behind mImageUri
 * before upload.
 */
package com.icbc.im.ui.activity.myinfo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allstar.cinclient.service.CinPortrait;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.contact.ContactHeadImageActivity;
import com.icbc.im.ui.support.ICBCDatePickerDialog;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 修改个人信息页面
 */
public class MyInfoModifyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Side, in pixels, of the square portrait that both the gallery crop and the camera crop ask
	 * for; width and height are equal, so swapping them in the crop extras changes nothing.
	 */
	public static final int PORTRAIT_WIDTH = 320;
	public static final int PORTRAIT_HEIGHT = 320;
	/**
	 * Message code that uploadPortrait sends to mMainHandler once an upload succeeds.
	 */
	public static final int UPDATE_IMAGEVIEW = 1;

	private RelativeLayout mLayoutPortrait;
	private RelativeLayout mLayoutNickName;
	private RelativeLayout mLayoutGender;
	private RelativeLayout mLayoutDistrict;
	private RelativeLayout mLayoutBirthday;
	private RelativeLayout mLayoutSignature;
	private ImageView mImagePortrait;
	private TextView mTextNickName;
	private TextView mTextGender;
	private TextView mTextDistrict;
	private TextView mTextBirthday;
	private TextView mTextSignature;
	private TextView mTextMobileNum;

	private ContactManager mContactManager;
	private UserCard mSelfContact;
	private Portrait mPortrait;

	/**
	 * Cached profile values; each is replaced only in an updateSucceed callback, so after a failed
	 * update it still holds the last accepted value that the rollback writes back into the card.
	 */
	private String mNickName;
	/**
	 * Sex read from the card: 0 picks the female label and 1 the male label in mDialogGenderArray;
	 * any other value is shown as unknown.
	 */
	private int mGenderIndex;
	private String mProvince;
	private String mCity;
	private long mobileNum;

	private long mBirthday;
	private String mSignature;

	private String[] mDialogGenderArray;

	/**
	 * File URI under the portrait path that the camera writes to, that both crop tools write to,
	 * and that uploadPortrait reads the thumbnail bytes from.
	 */
	private Uri mImageUri;
	/**
	 * Dialog id used only by showAlert; it has the same value as REQUEST_SELECT_CITY, but the two
	 * are never compared with each other.
	 */
	private final int DIALOG_LIST_PORTRAIT = 0x0100;// 修改头像的对话框
	/**
	 * Request codes checked in onActivityResult; all six, including the two public ones below,
	 * must stay distinct because they are case labels in one switch.
	 */
	private final int REQUEST_TAKE_PICTURE = 0x01;
	private final int REQUEST_CHOOSE_PICTURE = 0x10;
	private final int REQUEST_CROP_FROM_CAMERA = 0x11;
	private final int REQUEST_SELECT_CITY = 0x0100;// 选择城市
	/**
	 * Set true when the card had no thumbnail and the default head picture was shown instead.
	 */
	private boolean isFirstPortrait = false;
	/** 修改昵称的requestCode */
	public static final int REQUEST_CODE_MODIFYNICKNAME = 0x0101;
	/** 修改签名的requestCode */
	public static final int REQUEST_CODE_MODIFYSIGN = 0x0110;
	/**
	 * Limits passed to MyInfoModifyView as the word_count extra: 16 for the nickname, 30 for the
	 * signature.
	 */
	private static final int mNickNameLength = 16;
	private static final int mSignLength = 30;
	/** 用户选择的性别 */
	private int mGenderChoiceIndex = -1;
	/**
	 * Date of the last birthday that formatBirthday handled, with the month counted from 1; while
	 * these stay zero, showDateDialog starts from today.
	 */
	private int mCurrentYear = 0;
	private int mCurrentMonth = 0;
	private int mCurrentDay = 0;

	/**
	 * Created in initData on the main thread, so the messages it handles run on that thread.
	 */
	private Handler mMainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_modify_layout);

		super.onCreate(savedInstanceState);

		// The layout is set before super.onCreate; initData must run before initViews, which reads
		// mSelfContact and mDialogGenderArray, and findViews before initViews, which needs the
		// views.
		initData();
		findViews();
		initViews();
	}

	protected void initData() {
		/** 此处处理设置图片 */
		mMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_IMAGEVIEW:
					// The bitmap that uploadPortrait attached after a successful upload; showing
					// it here keeps the ImageView change on the main thread.
					Bitmap bitmap = msg.getData().getParcelable("photo");
					mImagePortrait.setImageBitmap(bitmap);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		/** 性别提示初始化 */
		String male = getString(R.string.male_title);
		String female = getString(R.string.female_title);
		// Order matters: index 0 is female and 1 is male, matching the sex value on the card and
		// the choice index the gender dialog returns.
		String[] genderArray = { female, male };
		mDialogGenderArray = genderArray;

		// The self card is read once here; every later edit in this activity goes to this same
		// object.
		mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
		mContactManager = IMApp.getInstance().getContactManager();
		mPortrait = new Portrait(mSelfContact.getUser_id());
		// The portrait path is split at its last slash so the folder can be created before any
		// camera or crop tool tries to write the file.
		String path = mPortrait.getFilePath(true);
		int index = path.lastIndexOf("/");
		String dir = path.substring(0, index);
		String fileName = path.substring(index + 1);
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File imageFile = new File(dir, fileName);
		mImageUri = Uri.fromFile(imageFile);
	}

	protected void findViews() {
		mLayoutPortrait = (RelativeLayout) findViewById(R.id.modifyinfo_portrait_rl);
		mLayoutNickName = (RelativeLayout) findViewById(R.id.modifyinfo_nickname_rl);
		mLayoutGender = (RelativeLayout) findViewById(R.id.modifyinfo_gender_rl);
		mLayoutDistrict = (RelativeLayout) findViewById(R.id.modifyinfo_district_rl);
		mLayoutBirthday = (RelativeLayout) findViewById(R.id.modifyinfo_birthday_rl);
		mLayoutSignature = (RelativeLayout) findViewById(R.id.modifyinfo_signature_rl);

		mImagePortrait = (ImageView) findViewById(R.id.modifyinfo_portrait_image);
		mTextNickName = (TextView) findViewById(R.id.modifyinfo_nickname_tv);
		mTextGender = (TextView) findViewById(R.id.modifyinfo_gender_tv);
		mTextDistrict = (TextView) findViewById(R.id.modifyinfo_district_tv);
		mTextBirthday = (TextView) findViewById(R.id.modifyinfo_birthday_tv);
		mTextSignature = (TextView) findViewById(R.id.modifyinfo_signature_tv);
		mTextMobileNum = (TextView) findViewById(R.id.modifyinfo_mobilenum_tv);
	}

	protected void initViews() {
		mLayoutPortrait.setOnClickListener(this);
		mImagePortrait.setOnClickListener(this);
		mLayoutNickName.setOnClickListener(this);
		mLayoutGender.setOnClickListener(this);
		mLayoutDistrict.setOnClickListener(this);
		mLayoutBirthday.setOnClickListener(this);
		mLayoutSignature.setOnClickListener(this);

		// Display values and cached fields are filled only when a self card exists; otherwise the
		// views keep their layout defaults.
		if (mSelfContact != null) {
			if (mSelfContact.getThumbPortraitBitmap() != null) {
				mImagePortrait.setImageBitmap(mSelfContact.getThumbPortraitBitmap());
			} else {
				mImagePortrait.setImageResource(R.drawable.head_pic);
				isFirstPortrait = true;
			}

			mNickName = mSelfContact.getNick_name();
			mGenderIndex = (int) mSelfContact.getSex();
			mProvince = mSelfContact.getProvince();
			mCity = mSelfContact.getCity();
			mBirthday = mSelfContact.getBirthday();
			mSignature = mSelfContact.getPersonal_sign();
			mobileNum = mSelfContact.getMobile_no();
			mTextNickName.setText(mNickName);
			String unknow = getString(R.string.gender_unknow);
			if (mGenderIndex >= 0 && mGenderIndex <= 1) {
				mTextGender.setText(mDialogGenderArray[mGenderIndex]);
			} else {
				mTextGender.setText(unknow);
			}

			// 当区域信息为空或是默认的“null”时，区域显示未知
			String district = getDistrict(mProvince, mCity);
			if (district == null || district.length() == 0 || "null".equals(district)) {
				mTextDistrict.setText(unknow);
			} else {
				mTextDistrict.setText(district.trim());
			}
			mTextBirthday.setText(formatBirthday(mBirthday));
			mTextSignature.setText(mSignature);
			// The long mobile number is shown as its decimal digits.
			mTextMobileNum.setText(new StringBuilder().append(mobileNum).toString());
		}
	}

	/***
	 * 获取城市，当province与city 不是系统的的序号的情况下，拼出位置信息
	 * 
	 * @param province
	 * @param city
	 * @return
	 */
	private String getDistrict(String province, String city) {
		// A province that parses as an int is a system serial, and its name comes from the lookup
		// with city ignored. Otherwise the province is shown as given, plus the city when that is
		// neither empty nor "null". For example, ("Guangdong", "Shenzhen") gives "Guangdong
		// Shenzhen". A null province also fails the parse and gives null, which is shown as
		// unknown.
		String district = province;
		try {
			final int serino = Integer.parseInt(province);
			district = mSelfContact.getSystemAreaNameBySerial(serino);
		} catch (Exception e) {
			if (district != null && city != null && city.length() > 0 && !city.equals("null")) {
				district += " " + city;
			}
		}
		return district;
	}

	/**
	 * Turns a birthday in milliseconds into year, month and day text with Chinese unit characters,
	 * or "-" when it is -1 for none. It also records that date in mCurrentYear, mCurrentMonth and
	 * mCurrentDay, so every call moves the date the next picker opens on.
	 */
	private String formatBirthday(long birthday) {
		String ret = "-";
		if (birthday != -1) {
			Date date = new Date(birthday);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			ret = sdf.format(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			mCurrentYear = cal.get(Calendar.YEAR);
			// Calendar months start at 0, so 1 is added; a March date stores 3.
			mCurrentMonth = cal.get(Calendar.MONTH) + 1;
			mCurrentDay = cal.get(Calendar.DAY_OF_MONTH);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 更换头像 */
		case R.id.modifyinfo_portrait_rl:
			showAlert(DIALOG_LIST_PORTRAIT);
			break;
		// Tapping the picture itself opens the large view, while tapping the row around it opens
		// the change dialog.
		case R.id.modifyinfo_portrait_image:
			viewContactHeadImage();
			break;
		/** 修改昵称 */
		case R.id.modifyinfo_nickname_rl:
			// 修改昵称方法
			modifyNickName(mNickName);
			break;
		/** 修改签名 */
		case R.id.modifyinfo_signature_rl:
			modifySign(mSignature);
			break;
		/** 修改性别 */
		case R.id.modifyinfo_gender_rl:
			showGenderDialog();
			break;
		/** 修改区域 */
		case R.id.modifyinfo_district_rl:
			// The chosen names come back in the province_name and city_name extras under
			// REQUEST_SELECT_CITY.
			Intent intent = new Intent(this, ProvinceListActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_CITY);
			break;
		/** 修改生日 */
		case R.id.modifyinfo_birthday_rl:
			showDateDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Both text editors reuse MyInfoModifyView with a title, a word limit, the current value and
	 * an inject_flag of 0 for nickname or 1 for signature; the edited text returns in the
	 * returnparam extra.
	 */
	private void modifyNickName(String nickName) {
		Intent i = new Intent(this, MyInfoModifyView.class);
		i.putExtra("title", "昵称");
		i.putExtra("word_count", mNickNameLength);
		i.putExtra("preserve_value", nickName);
		i.putExtra("inject_flag", 0);
		startActivityForResult(i, REQUEST_CODE_MODIFYNICKNAME);
	}

	private void modifySign(String sign) {
		Intent i = new Intent(this, MyInfoModifyView.class);
		i.putExtra("title", "个性签名");
		i.putExtra("word_count", mSignLength);
		i.putExtra("preserve_value", sign);
		i.putExtra("inject_flag", 1);
		startActivityForResult(i, REQUEST_CODE_MODIFYSIGN);
	}

	@Override
	public void leftTopReturn() {
		this.finish();
	}

	/**
	 * The choice is kept in mGenderChoiceIndex until OK is pressed, and only OK sends it.
	 */
	private void showGenderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.modify_gender_title);
		builder.setPositiveButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// No pick, or the same sex as saved, sends nothing.
				if (mGenderChoiceIndex == -1 || mGenderIndex == mGenderChoiceIndex)
					return;
				commitGender(mGenderChoiceIndex);
			}
		});
		builder.setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/** 把用户选择的性别重置为无效 */
				mGenderChoiceIndex = -1;
			}
		});
		// The saved sex is preselected; a value of -1 leaves no item checked.
		builder.setSingleChoiceItems(mDialogGenderArray, mGenderIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mGenderChoiceIndex = which;
			}
		});
		builder.create();
		builder.show();
	}

	/** 显示出生日期的对话框 */
	private void showDateDialog() {
		// Starts from today unless a birthday has already been formatted.
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		// 月份按1开始计，与mCurrentMonth一致
		int month = today.get(Calendar.MONTH) + 1;
		int day = today.get(Calendar.DAY_OF_MONTH);

		if (mCurrentYear != 0 && mCurrentDay != 0) {
			year = mCurrentYear;
			month = mCurrentMonth;
			day = mCurrentDay;
		}
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String sYear = String.valueOf(year);
				String sMonth = String.valueOf(monthOfYear + 1);
				String mDay = String.valueOf(dayOfMonth);
				commiteBirthday(sYear, sMonth, mDay);
			}
		};
		// month was kept 1-based above, so 1 is taken off for the dialog, which counts from 0.
		DatePickerDialog dateDialog = new ICBCDatePickerDialog(this, dateSetListener, year, month - 1, day);
		dateDialog.show();
	}

	/**
	 * @param id
	 *            对话框的id值
	 */
	private void showAlert(int id) {
		// Only DIALOG_LIST_PORTRAIT is handled: item 0 opens the camera and item 1 the gallery.
		switch (id) {
		case DIALOG_LIST_PORTRAIT:
			AlertDialog.Builder builderPortrait = new AlertDialog.Builder(this);
			final String[] choiceArray = new String[] { getString(R.string.myinfo_dialog_portrait_takepic),
					getString(R.string.myinfo_dialog_portrait_select) };
			builderPortrait.setItems(choiceArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						/** 开启照相机 */
						Intent intent = new Intent();
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra("return-data", false);
						// The camera is told to write the full photo to mImageUri rather than
						// return it in the intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
						/** 监听REQUEST_TAKE_PICTURE */
						startActivityForResult(intent, REQUEST_TAKE_PICTURE);
					} else if (which == 1) {
						/** 开启文件夹 */
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						// The gallery pick asks the picker itself to crop to a 320 square and
						// write a JPEG to mImageUri, so this path has no separate crop step.
						intent.setType("image/*");
						/** 如果支持剪切，intent剪切相关 */
						intent.putExtra("crop", "true");
						/** aspectX aspectY 是宽高的比例 */
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						/** outputX outputY 是裁剪图片宽高 */
						intent.putExtra("outputX", PORTRAIT_HEIGHT);
						intent.putExtra("outputY", PORTRAIT_WIDTH);
						intent.putExtra("scale", true);
						intent.putExtra("scaleUpIfNeeded", true);
						/** 设置为不返回数据 */
						intent.putExtra("return-data", false);
						/** 设置输出格式 */
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						intent.putExtra("output", mImageUri);
						intent.putExtra("noFaceDetection", false);
						/** 监听REQUEST_CHOOSE_PICTURE */
						startActivityForResult(intent, REQUEST_CHOOSE_PICTURE);
					}
				}
			});
			builderPortrait.create();
			builderPortrait.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped, and super.onActivityResult is also reached
		// only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/** 启动照相机 */
			case REQUEST_TAKE_PICTURE:
				// Camera flow: the returned URI is cropped when present, otherwise the file the
				// camera wrote at mImageUri; the crop result comes back as
				// REQUEST_CROP_FROM_CAMERA.
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						cropImage(uri, PORTRAIT_HEIGHT, PORTRAIT_WIDTH, REQUEST_CROP_FROM_CAMERA);
					} else {
						cropImage(mImageUri, PORTRAIT_HEIGHT, PORTRAIT_WIDTH, REQUEST_CROP_FROM_CAMERA);
					}
				} else {
					cropImage(mImageUri, PORTRAIT_HEIGHT, PORTRAIT_WIDTH, REQUEST_CROP_FROM_CAMERA);
				}
				break;
			/** 启动文件夹 */
			case REQUEST_CHOOSE_PICTURE:
				/* 裁剪成功 */
				try {
					// The picker has already cropped into mImageUri, so the bitmap is read from
					// that file, not from data.
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
					if (bitmap != null) {
						commitPhoto(bitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtils.showLongToast(thisActivity, R.string.myinfo_toast_commitphoto_null);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			/** 裁剪照片 */
			case REQUEST_CROP_FROM_CAMERA:
				// The file at mImageUri is tried first; only if that yields no bitmap is the path
				// of the returned URI decoded, or, without a URI, the data bitmap in the extras.
				Bitmap photo = null;
				if (data != null) {
					try {
						photo = BitmapUtils.decodeUri(this, mImageUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (photo == null && (data.getData() != null || data.getExtras() != null)) {
						if (data.getData() != null) {
							Uri photoUri = data.getData();
							photo = BitmapFactory.decodeFile(photoUri.getPath());
						} else {
							Bundle bundle = data.getExtras();
							photo = (Bitmap) bundle.get("data");
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							try {
								photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					try {
						photo = BitmapUtils.decodeUri(this, mImageUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				// photo can still be null here; commitPhoto then shows the null-photo toast and
				// uploads nothing.
				commitPhoto(photo);
				break;
			/** 选择城市 */
			case REQUEST_SELECT_CITY:
				String provinceName = data.getStringExtra("province_name");
				String cityName = data.getStringExtra("city_name");
				commitDistrict(provinceName, cityName);
				break;
			/** 修改昵称的回调 */
			case REQUEST_CODE_MODIFYNICKNAME:
				final String nickName = data.getStringExtra("returnparam");
				commitNickName(nickName);
				break;
			/** 修改个性签名的回调 */
			case REQUEST_CODE_MODIFYSIGN:
				final String sign = data.getStringExtra("returnparam");
				commitSignature(sign);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 提交修改后的昵称到服务端
	 * 
	 * @param nickName
	 *            昵称
	 */
	private void commitNickName(final String nickName) {
		/* 昵称为空时不提交 */
		if (mSelfContact != null && nickName != null && nickName.length() > 0) {
			// The card is changed before updateMyInfo because the call sends the card itself;
			// mNickName stays untouched until success, so updateFailed can put it back.
			mSelfContact.setNick_name(nickName);
			mSelfContact.updateMyInfo(mSelfContact, new UserCard.UpdateListener() {
				@Override
				public void updateSucceed() {
					// The cached field is set on the callback's own thread; only the view change
					// goes through runOnUiThread.
					mNickName = nickName;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTextNickName.setText(nickName);
						}
					});
				}

				@Override
				public void updateFailed() {
					/*
					 * 设置nick_name回滚
					 */
					mSelfContact.setNick_name(mNickName);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.toast("修改失败");
						}
					});
				}

				// No update needed: nothing here changes, and the card keeps the value set above.
				@Override
				public void notNeedUpdate() {
				}
			});
		}
	}

	/**
	 * 提交修改后的个性签名到服务端
	 * 
	 * @param sign
	 *            签名
	 */
	private void commitSignature(final String sign) {
		// Unlike commitNickName, a null or empty signature is still set and sent.
		if (mSelfContact != null) {
			mSelfContact.setPersonal_sign(sign);
			mSelfContact.updateMyInfo(mSelfContact, new UserCard.UpdateListener() {
				@Override
				public void updateSucceed() {
					mSignature = sign;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTextSignature.setText(sign);
						}
					});
				}

				@Override
				public void updateFailed() {
					// 回滚
					mSelfContact.setPersonal_sign(mSignature);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.toast("修改失败");
						}
					});
				}

				@Override
				public void notNeedUpdate() {
				}
			});
		}
	}

	/**
	 * 提交修改后的性别到服务端
	 * 
	 * @param index
	 *            性别序号
	 */
	private void commitGender(final int index) {
		if (mSelfContact != null) {
			// index comes from the dialog, 0 for female or 1 for male, and also picks the label
			// shown on success.
			mSelfContact.setSex(index);
			mSelfContact.updateMyInfo(mSelfContact, new UserCard.UpdateListener() {
				@Override
				public void updateSucceed() {
					mGenderIndex = index;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTextGender.setText(mDialogGenderArray[index]);
						}
					});
				}

				@Override
				public void updateFailed() {
					// 回滚
					mSelfContact.setSex(mGenderIndex);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.toast("修改失败");
						}
					});
				}

				@Override
				public void notNeedUpdate() {
				}
			});
		}
	}

	/**
	 * 提交修改后的地区序号到服务端
	 * 
	 * @param provinceName
	 *            省份名称
	 * @param cityName
	 *            城市名称
	 */

	private void commitDistrict(String provinceName, String cityName) {
		if (mSelfContact != null) {
			// The province and city names become one system serial, stored in string form as the
			// card's province; the card's city is not set. Since a numeric province resolves
			// through the area lookup in getDistrict, the empty city passed on success is never
			// used.
			final int serialNo = mSelfContact.getSystemSerial(provinceName, cityName);
			final String serialNoStr = String.valueOf(serialNo);
			mSelfContact.setProvince(serialNoStr);
			mSelfContact.updateMyInfo(mSelfContact, new UserCard.UpdateListener() {
				@Override
				public void updateSucceed() {
					mProvince = serialNoStr;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTextDistrict.setText(getDistrict(serialNoStr, ""));
						}
					});
				}

				@Override
				public void updateFailed() {
					// 回滚
					mSelfContact.setProvince(mProvince);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.toast("修改失败");
						}
					});
				}

				@Override
				public void notNeedUpdate() {
				}
			});
		}
	}

	/**
	 * 提交修改后的生日到服务端
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 */
	private void commiteBirthday(String year, String month, String day) {
		if (mSelfContact != null) {
			// Month and day are padded to two digits so yyyyMMdd gets fixed-width text: 1990, 3, 5
			// becomes "19900305".
			if (month != null && month.length() == 1) {
				month = "0" + month;
			}
			if (day != null && day.length() == 1) {
				day = "0" + day;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date d = null;
			try {
				d = sdf.parse(year + month + day);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The parsed date is midnight of that day in the device time zone, in milliseconds.
			final long birthday = d.getTime();
			// Formatting here, before the server answers, already moves the date that
			// showDateDialog opens on.
			final String showbirthday = formatBirthday(birthday);
			mSelfContact.setBirthday(birthday);
			mSelfContact.updateMyInfo(mSelfContact, new UserCard.UpdateListener() {
				@Override
				public void updateSucceed() {
					mBirthday = birthday;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTextBirthday.setText(showbirthday);
						}
					});
				}

				@Override
				public void updateFailed() {
					// 回滚
					mSelfContact.setBirthday(mBirthday);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.toast("修改失败");
						}
					});
				}

				@Override
				public void notNeedUpdate() {
				}
			});
		}
	}

	private void commitPhoto(Bitmap photo) {
		if (photo == null) {
			ToastUtils.showLongToast(thisActivity, R.string.myinfo_toast_commitphoto_null);
			return;
		}
		// The limit is on the bitmap's in-memory size, 1024*1024 bytes, not on the file size; a
		// 320 by 320 image at 4 bytes per pixel is 409,600 bytes and passes.
		if (getBitmapSize(photo) > 1024 * 1024) {
			ToastUtils.showLongToast(thisActivity, R.string.myinfo_toast_commitphoto_toobig);
		} else {
			uploadPortrait(photo);
		}
	}

	@SuppressLint("NewApi")
	private long getBitmapSize(Bitmap bitmap) {
		// getByteCount exists from API 12; before that, the row size times the height gives the
		// same count.
		if (Build.VERSION.SDK_INT >= 12) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Starts the system crop action on uri; the output always goes to mImageUri, and return-data
	 * false means the crop is read from that file rather than from the result intent.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 查看大图
	 */
	private void viewContactHeadImage() {
		// Opens the large portrait view for the user's own id.
		Intent intent = new Intent(this, ContactHeadImageActivity.class);
		intent.putExtra("UserID", mSelfContact.getUser_id());
		intent.putExtra("hostFlag", "YES");
		startActivity(intent);
	}

	/**
	 * The listener is set before the upload starts so its callbacks are in place. The bytes sent
	 * are read from the file at mImageUri; the photo argument is only what the ImageView shows
	 * after a success, posted through mMainHandler.
	 */
	private void uploadPortrait(final Bitmap photo) {
		mPortrait.setUpLoadListener(new Portrait.UpLoadPortraitListener() {
			@Override
			public void upLoading() {
				ToastUtils.showLongToast(thisActivity, R.string.myinfo_toast_uploadphoto_uploading);
			}

			@Override
			public void upLoadComplete(boolean isOk, CinPortrait cinPortrait) {
				if (isOk) {
					Message msg = Message.obtain();
					msg.what = UPDATE_IMAGEVIEW;
					Bundle bundle = new Bundle();
					bundle.putParcelable("photo", photo);
					msg.setData(bundle);
					mMainHandler.sendMessage(msg);
				} else {
					ToastUtils.showLongToast(thisActivity, R.string.myinfo_toast_uploadphoto_failed);
				}
			}
		});
		byte[] thumhData = BitmapUtils.getImageThumbDataByUri(mImageUri, this);
		mPortrait.uploadThumbPortrait(thumhData);
	}
}
