/*
 * Composes and posts a news entry made of text plus selected images. Images come through a dialog
 * offering the camera or NewsPhotoAlbumActivity. A camera shot is written to a file whose URI is
 * kept in IMApp.imgFileUri, added to the media index and passed to NewsImageProcessorActivity; an
 * album pick goes on to ImageGridActivity. Both processing screens return
 * REQUEST_CODE_PROCESS_IMAGE, after which the grid and the count label are refreshed from the
 * shared static list Bimp.drr. Sending validates the input, builds a NewsBean from the user's
 * card, saves each image with a thumbnail, appends the bean to the news display manager and
 * closes.
 */
package com.icbc.im.ui.activity.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.news.Album.Bimp;
import com.icbc.im.ui.activity.news.Album.ImageGridActivity;
import com.icbc.im.ui.activity.news.content.ImageGridViewAdapter;
import com.icbc.im.ui.activity.news.content.NoneScrollGridView;
import com.icbc.im.ui.activity.news.image.ImageBean;
import com.icbc.im.ui.activity.news.image.NewsBean;
import com.icbc.im.ui.activity.news.image.ReplyBean;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsShareActivity extends BaseActivity implements OnClickListener {
    private EditText Tv;
    private TextView send;
    private TextView size;
    private NoneScrollGridView imageGridView;
    /**
     * Request codes tell onActivityResult which step returned: camera capture, album pick or image
     * processing.
     */
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 2;
    public static final int REQUEST_CODE_IMAGE = 1;
    public static final int REQUEST_CODE_PROCESS_IMAGE = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * The current user's card, read once in onCreate and used by sendNews and getFilePath for id,
     * nickname and avatar.
     */
    private UserCard mSelfContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
        setContentView(R.layout.activity_news_share);
        initUI();
    }

    /**
     * Passed to the image grid adapter and not changed elsewhere in this class.
     */
    ArrayList<String> ids = new ArrayList<String>();
    private ImageGridViewAdapter imageGridAdapter;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed; it hides the keyboard attached to the
        // text field, and returning false leaves the event unhandled.
        InputMethodManager mInputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
        mInputMethodManager.hideSoftInputFromWindow(Tv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    public void initUI() {
        Tv = (EditText) findViewById(R.id.layout_content);
        send = (TextView) findViewById(R.id.btn_send);
        size = (TextView) findViewById(R.id.textsize);
        imageGridView = (NoneScrollGridView) findViewById(R.id.noneScrollgridView);
        // The grid adapter is seeded with a one-element array holding an empty string, together
        // with the ids list.
        String[] tempStrings = new String[] { "" };
        imageGridAdapter = new ImageGridViewAdapter(this, tempStrings, ids);
        imageGridView.setAdapter(imageGridAdapter);
        send.setOnClickListener(this);

        mTopBackArea = (LinearLayout) findViewById(R.id.topleft_back_area);
        mTopBackArea.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving the grid and count as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_CAPTURE_IMAGE:
                // 拍摄的图片文件路径
                String entireFilePath = IMApp.imgFileUri.getPath();
                // The path is taken from the URI that captureImage stored, not from the result
                // intent; the file is scanned into the media index before processing starts.
                mediaScan(entireFilePath);
                processImage(IMApp.imgFileUri.toString());

                break;

            case REQUEST_CODE_IMAGE:
                // The album screen's imagelist extra is forwarded unchanged to ImageGridActivity.
                Serializable imagelist = data.getSerializableExtra("imagelist");
                processAlbumImage(imagelist);
                break;
            case REQUEST_CODE_PROCESS_IMAGE:
                imageGridAdapter.notifyDataSetChanged();
                // The count label comes from the shared list, e.g. four selected images show 4/9.
                size.setText(Bimp.drr.size() + "/9");
                break;
            default:
                break;
            }

        }
    }

    /**
     * 拍照
     */
    protected void captureImage() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named by the current milliseconds plus .jpg inside the camera directory,
        // which is created first if missing. The URI is kept in the static IMApp.imgFileUri
        // because onActivityResult reads it after the camera returns.
        String strImgPath = UserEnvCreator.ABS_CAMERA_DIR;

        // 图片的文件名称
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File out = new File(strImgPath);
        if (!out.exists()) {
            out.mkdirs();
        }
        out = new File(strImgPath, fileName);
        IMApp.imgFileUri = Uri.fromFile(out);

        // EXTRA_OUTPUT makes the camera write the full-size picture to that file.
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, IMApp.imgFileUri);
        startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAPTURE_IMAGE);
    }

    /**
     * 选择本地相册
     */
    protected void selectImage() {
        Intent i = new Intent();
        i.setClass(this, NewsPhotoAlbumActivity.class);
        startActivityForResult(i, REQUEST_CODE_IMAGE);
    }

    /**
     * 刷新系统图库
     * 
     * @param filePath
     */
    protected void mediaScan(final String filePath) {
        // The anonymous client connects in its initializer, scans once connected and disconnects
        // when the scan completes; a null MIME type lets the scanner infer the type from the file
        // extension.
        new MediaScannerConnection.MediaScannerConnectionClient() {
            private MediaScannerConnection msc = null;
            {
                msc = new MediaScannerConnection(NewsShareActivity.this, this);
                msc.connect();
            }

            public void onMediaScannerConnected() {
                String type = null;
                msc.scanFile(filePath, type);
            }

            public void onScanCompleted(String path, Uri uri) {
                msc.disconnect();
            }
        };
    }

    /**
     * 启动图像处理Activity
     * 
     * @param entirePath
     */
    private void processImage(String entirePath) {
        // The processor receives the capture URI string and the image directory to save into.
        Intent captureImgIntent = new Intent();
        captureImgIntent.setClass(this, NewsImageProcessorActivity.class);
        captureImgIntent.putExtra("entirePath", entirePath);
        captureImgIntent.putExtra("savePath", UserEnvCreator.ABS_IMAGE_DIR);
        startActivityForResult(captureImgIntent, REQUEST_CODE_PROCESS_IMAGE);
    }

    private void processAlbumImage(Serializable imagelist) {
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("imagelist", imagelist);
        startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_list_item:
            showDialog();
            break;

        case R.id.btn_send:
            // Sending needs non-blank text or at least one selected image, and text over 800
            // characters is refused; the length check counts untrimmed text. On success the button
            // is disabled and greyed, the post is built and the screen closes.
            if ("".equals((Tv.getText().toString().trim())) && Bimp.drr.size() < 1) {
                Toast.makeText(this, "说点什么吧...", 400).show();
            } else {
                if (Tv.getText().length() > 800) {
                    Toast.makeText(this, "内容字符限制800", 400).show();
                } else {
                    send.setEnabled(false);
                    send.setClickable(false);
                    send.setTextColor(getResources().getColor(R.color.gray));
                    sendNews();
                    finish();
                }
            }
            break;
        case R.id.topleft_back_area:

            finish();
            break;
        default:
            break;
        }
    }

    private void showDialog() {
        String[] choiceArray = { "拍照", "从相册选择" };
        Dialog dialog = new AlertDialog.Builder(this).setTitle("选择图片").setItems(choiceArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 starts the camera and item 1 the album picker.
                switch (which) {
                case 0:
                    // 拍照
                    captureImage();
                    break;
                case 1:
                    // 从相册选择
                    selectImage();
                    break;
                default:
                    break;
                }
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Name templates built by getFilePath; each holds one lowercase i that saveBimp replaces with
     * the image index.
     */
    private String imgName;
    private String imgNameSmall;

    // Send
    private void sendNews() {
        NewsBean bn = new NewsBean();
        bn.userid = mSelfContact.getUser_id();
        bn.avator = mSelfContact.getThumbPortraitBitmap();
        bn.name = mSelfContact.getNick_name();
        bn.content = Tv.getText().toString();
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // type starts at 1, becomes 2 once any image is saved, and becomes 3 in the link-share
        // case below.
        bn.type = 1;
        bn.time = df.format(new Date()).toString();
        bn.uplabel = "";
        bn.replyBeans = new ArrayList<ReplyBean>();

        List<String> img = Bimp.drr;
        bn.images = new ArrayList<ImageBean>();
        // The templates are built once per send, so all images of a post share one timestamp and
        // differ only by index.
        getFilePath();
        for (int i = 0; i < Bimp.drr.size(); i++) {

            ImageBean imageBean = saveBimp(img.get(i).toString(), i);
            // An image whose save fails comes back null and is left out, and it does not change
            // type.
            if (imageBean != null) {
                bn.images.add(imageBean);
                bn.type = 2;
            }
        }
        // Content equal to this exact literal gets fixed link fields and type 3; with linkmsg set,
        // NewsListAdapter shows its link preview for the post.
        if (bn.content.equals("fenxiang")) {
            bn.pinlink = "http://203.0.113.10/WapDynamicSite/images/Gift/s.GIF";
            bn.linkmsg = "测试分享链接功能";
            bn.actlink = "www.bank.example";
            bn.type = 3;
        }
        IMApp.getInstance().getNewsDisplayManager().appendNewsBean(bn);
    }

    // 保存原图和缩略图
    private ImageBean saveBimp(String bitName, int i) {

        // String.replace changes every lowercase i, but the IMG_ prefix, the digits and .jpg
        // contain none, so only the placeholder changes. For user 42, timestamp digits T and index
        // 3, IMG_T42i.jpg becomes IMG_T423.jpg and the thumbnail S_IMG_T423.jpg.
        String picName = imgName.replace("i", String.valueOf(i));
        String spicName = imgNameSmall.replace("i", String.valueOf(i));
        ImageBean tempBean = new ImageBean();
        try {

            // The full bitmap is saved under picName. A zoom of it, made by getZoomImage with 300,
            // 300, false and 90, is decoded back and saved under spicName. The bean records the
            // full bitmap's name, width and height; an IOException drops the image.
            Bitmap bm = Bimp.revitionImageSize(bitName);
            byte[] originData = null;
            originData = BitmapUtils.getZoomImage(getApplicationContext(), bm, 300, 300, false, 90);
            Bitmap smallbm = BitmapFactory.decodeByteArray(originData, 0, originData.length);
            FileUtils.saveBitmap(bm, "" + picName);
            FileUtils.saveBitmap(smallbm, "" + spicName);
            tempBean.name = picName;
            tempBean.height = bm.getHeight();
            tempBean.width = bm.getWidth();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return tempBean;
    }

    private void getFilePath() {
        // Builds IMG_ plus the 14-digit yyyyMMddHHmmss time, the user id, the i placeholder and
        // .jpg; the thumbnail name adds an S_ prefix.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date()).toString();
        String s1 = String.valueOf(mSelfContact.getUser_id());
        String ext = ".jpg";
        imgName = "IMG_" + time + s1 + "i" + ext;
        imgNameSmall = "S_" + imgName;
    }

}
