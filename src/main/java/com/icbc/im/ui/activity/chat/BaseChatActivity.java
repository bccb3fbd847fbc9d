/*
 * Base screen for a chat conversation; subclasses supply the session and its message list.
 * Long-press menu actions arrive in onContextItemSelected, which takes the message index from the
 * menu item's order and routes to copy, forward, collect, resend or batch delete. Picked or
 * captured photos pass through an image-processing activity and come back to be compressed and
 * sent. Press-to-talk recording starts on a worker thread; recorder callbacks and a one-second
 * timer post to mHandler so popup updates run on the main thread, and buffered audio is sent at
 * stop. Drafts, per-session backgrounds and proximity-switched playback are also handled.
 */
package com.icbc.im.ui.activity.chat;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_ArrayData;
import com.icbc.im.dao.ChatBackgroundDAO;
import com.icbc.im.dao.ChatDraftDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.ChatBackground;
import com.icbc.im.datastruct.ChatDraft;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.ContactPublicMessageOperateManager;
import com.icbc.im.manager.PersonalCollectionManager;
import com.icbc.im.setting.UserSetting;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.chat.support.ChatListAdapter;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.myinfo.MyStorageActivity;
import com.icbc.im.ui.activity.news.NewsImageProcessorActivity;
import com.icbc.im.ui.chatview.ChatFooterView;
import com.icbc.im.ui.support.RefreshListView;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.android.NotificationUtil;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.CommonUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;
import com.icbc.media.voice.IVoiceChatRecorderEventListener;
import com.icbc.media.voice.OpenCoreAmr;
import com.icbc.media.voice.VoiceAction;
import com.icbc.media.voice.VoiceChatRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Concrete chat screens extend this class and implement getSessionType, getSessionIdentity,
 * getSession and the message-list accessors; most actions here call getSession() directly, so it
 * must return a session by the time any menu, recording or back action runs.
 */
public abstract class BaseChatActivity extends BaseActivity
{

    
    /**
     * Read only by the recorder-stopped callback, as the context for its short time-hint toast.
     */
    protected Context mContext;
    
    protected View mRootView;
    
    protected UserSetting mUserSetting;
    
    //语音时长上限
    public static final int MAX_RECORD_TIME = 60;
    
    //聊天背景布局的父布局baseview
    protected ResizeRelativeLayout mBaseView;
    
    protected PowerManager.WakeLock mWakeLock = null;
    
    protected TextView mTextViewTitle;
    
    //设置按钮
    protected ImageButton mChatSettingBtn;
    
    //聊天消息列表
    protected RefreshListView mListView;
    
    //历史记录适配器
    protected ChatListAdapter mAdapter;
    
    //聊天工具栏
    protected ChatFooterView mChatFooterView;
    
    protected ChatFooterView.ChatFooterViewListener mActionMsgListener;
    
    protected ChatFooterView.VoiceButtonActionListener mVoiceButtonActionListener;
    
    //聊天历史列表中的删除功能实现
    
    protected LinearLayout mBatchDeleteBar;
    
    protected Button mBatchSelectAllBtn;
    
    protected Button mBatchDeleteBtn;
    
    /**
     * List that the context-menu handlers index by the menu item's order and that batch delete
     * removes from by position; processed image results are also appended to it directly.
     */
    protected List<MessageBase> mMessageList;
    
    /**
     * Positions in mMessageList ticked in batch-delete mode; the add and remove helpers enable the
     * delete button on the first entry and disable it when the last one is removed.
     */
    protected HashSet<Integer> mBatchDeleteSet = new HashSet<Integer>();
    
    //是否是删除功能的标识
    protected boolean mBatchDeleteFlag = false;
    
    protected View mEarlierPanel = null;
    
    protected TextView mEarlier = null;
    
    /**
     * Target file of the current recording, renewed with a timestamp on every press; the init
     * runnable skips starting the recorder when it is empty, and the stopped callback sends this
     * path with the voice message.
     */
    protected String voicePath = null;
    
    /**
     * Set false when recording starts and true once the recorder reports that it stopped.
     */
    protected boolean isStop = false;
    
    protected boolean isSendVoice = false;
    
    protected boolean isSendMessage = false;
    
    protected boolean isScroll = false;
    
    /**
     * When true at stop time, the computed voice length is reduced by one second and the flag is
     * cleared, so the adjustment applies to one recording only.
     */
    protected boolean isFirstRecord = false;
    
    /**
     * Encoded audio chunks delivered by the recorder callback; every access synchronizes on the
     * list itself because the callback, startRecording and voiceRecordingStarted can run on
     * different threads.
     */
    protected ArrayList<byte[]> amrBuff = new ArrayList<byte[]>();
    
    /**
     * Recorder for the current press; created lazily in startRecording and set back to null after
     * stopRecording stops it, so each new press wires a fresh recorder.
     */
    protected VoiceChatRecorder mVoiceRecord = null;
    
    /**
     * Elapsed recording time in whole seconds, rounded up from the recorder's chunk timestamps and
     * used to estimate the displayed file size.
     */
    protected int mVoiceTime = 0;
    
    protected int mMessageTag = 0;
    
    /**
     * Sum of encoded chunk lengths for the current recording, reset on start; at stop it is
     * converted into the duration reported for the sent message.
     */
    private int mRecordFileSize;
    
    /**
     * Value taken from the voice-mode table when the user picks a mode, passed as the last
     * argument of the recorder configuration.
     */
    protected int mRecordValue = 0;
    
    protected SensorManager mSensorManager = null;
    
    public static final String IMAGE_UNSPECIFIED = "image/*";
    
    /**
     * Handler message codes; each is dispatched separately in mHandler, so the three values must
     * stay distinct.
     */
    public static final int UPDATE_RECORD_TIME = 23;
    
    public static final int GET_FILE_SIZE = 21;
    
    public static final int VOICE_LEVEL = 22;
    
    public static MessageICBCLinkMessage messagICBClink = null;
    
    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper
     * and handleMessage runs there; the recorder and timer threads post here instead of touching
     * views.
     */
    protected Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case GET_FILE_SIZE:
                {
                    setFileSize();
                    break;
                }
                case VOICE_LEVEL:
                {
                    // The level arrives boxed in msg.obj from notifyRecordEvent and is unboxed
                    // here.
                    setVoiceLevel((Integer)msg.obj);
                    break;
                }
                case UPDATE_RECORD_TIME:
                {
                    updateRecordTime();
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    // 是否正在录音
    public static boolean isRecord = false;
    
    /**
     * Static snapshots written by mRefreshList after a list refresh; being static, they are shared
     * by every chat screen instance, as are isRecord and the other static flags.
     */
    public static int LIST_VIEW_CHILD_COUNT = 0;
    
    public static int LIST_VIEW_FIRST_VISIBLE_POSITION = 0;
    
    public static boolean LIST_VIEW_IS_ADD = false;
    
    public static int messsageIndex = 0;
    
    public static boolean isPause = false;
    
    public static final int DEFAULT_CONTACT_ID = -15728641;
    
    protected int mFontSize;
    
    /**
     * Request codes for onActivityResult: gallery and camera results both feed the processing
     * activity, whose own result comes back under REQUEST_CODE_PROCESS_IMAGE.
     */
    public static final int REQUEST_CODE_IMAGE = 1; //选择图片
    
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 2; //拍摄图片
    
    public static final int REQUEST_CODE_PROCESS_IMAGE = 10; //处理图片
    
    protected long mChatBgThemeId;
    
    // 软键盘状态
    private boolean mIsKeyboardOpened;
    
    /**
     * Layout height recorded at the first shrink of the chat layout and zero until then; later
     * resizes that stay at or below it still count as keyboard open.
     */
    private int mMenuOpenedHeight;
    
    /**
     * Called after a recorded voice message has been sent and its chunks and end marker flushed.
     */
    public interface OnSendMsgListener
    {
        public void onSendMsg(MessageBase msg);
    }
    
    protected OnSendMsgListener mOnSendMsgListener;
    
    //文本1
    public static final byte MENUGROUP_TEXT = 0;
    
    /**
     * Group ids select the handler in onContextItemSelected, while MENUITEM ids are compared with
     * getItemId inside each handler; the two sets reuse numbers, such as 4 for both MENUGROUP_LINK
     * and MENUITEM_MORE, so they must not be mixed up.
     */
    public static final byte MENUITEM_COPY = 0;
    
    public static final byte MENUITEM_FORWARD = 1;
    
    public static final byte MENUITEM_COLLECT = 2;
    
    //图片2
    public static final byte MENUGROUP_IMAGE = 1;
    
    //语音3
    public static final byte MENUGROUP_VOICE = 2;
    
    // 富文本4
    public static final byte MENUGROUP_RICHTEXT = 3;
    
    //链接5
    public static final byte MENUGROUP_LINK = 4;
    
    public static final byte MENUITEM_MORE = 4;
    
    /**
     * Image message being collected; kept in a field because the download callback reads it after
     * collectMessage has returned, so a second collect before the download ends replaces it.
     */
    private MessageImage messageImageSpecial;
    
    public static final byte MENUGROUP_GUIDE = 5;
    
    public static final byte MENUITEM_RESEND = 5;
    
    /**
     * 会话类型
     */
    public abstract int getSessionType();
    
    /**
     * 会话标识
     */
    public abstract long getSessionIdentity();
    
    /**
     * setMessageList replaces the held list after older messages are loaded, and getMessageList is
     * what refreshMessageList hands to the adapter and what addMessage appends to.
     */
    protected abstract void setMessageList(List<MessageBase> msgList);
    
    protected abstract List<MessageBase> getMessageList();
    
    /**
     * Called by sending, collecting, drafts, batch delete and the back path alike, so it must not
     * return null while the screen is in use.
     */
    protected abstract SessionBase getSession();
    
    /**
     * The one-argument overload does nothing here and is left for subclasses; the voice path uses
     * the two-argument form.
     */
    protected void addMessage(MessageBase msg)
    {
    }
    
    /**
     * With refresh, the list switches to always-scroll so the new row comes into view and
     * mRefreshList restores normal mode 300 ms later; without refresh only isSendMessage is set to
     * true and the adapter is not notified.
     */
    protected void addMessage(MessageBase msg, boolean refresh)
    {
        // 标志有消息加入列表，非移到底部操作
        
        LIST_VIEW_IS_ADD = true;
        getMessageList().add(msg);
        
        if (refresh)
        {
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mAdapter.notifyDataSetChanged();
            mHandler.postDelayed(mRefreshList, 300);
            isSendMessage = false;
        }
        else
        {
            isSendMessage = true;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The camera writes to IMApp.imgFileUri; restoring it before super.onCreate lets a capture
        // result still find its file when the activity was recreated while the camera was open.
        if (savedInstanceState != null)
        {
            IMApp.imgFileUri = (Uri)savedInstanceState.get("imageUri");
        }
        super.onCreate(savedInstanceState);
        NotificationUtil.clearNotification();
        
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Views are looked up straight after super.onCreate, so the base activity must have set
        // the layout by then.
        mBaseView = (ResizeRelativeLayout)findViewById(R.id.chat_detail_view_rl);
        
        mTextViewTitle = (TextView)findViewById(R.id.title);
        
        mChatSettingBtn = (ImageButton)findViewById(R.id.right_btn);
        
        mListView = (RefreshListView)findViewById(R.id.listview);
        mChatFooterView = (ChatFooterView)findViewById(R.id.chatfooterview);
        mChatFooterView.setChatActivity(this);
        
        // The header panel is inflated here but not attached; refreshEarlier adds or removes it as
        // the loaded list changes.
        mEarlierPanel = LayoutInflater.from(this).inflate(R.layout.layout_message_earlier, null);
        mEarlier = (TextView)mEarlierPanel.findViewById(R.id.layout_session_message_earlier);
        
        mBatchDeleteBar = (LinearLayout)findViewById(R.id.batchdelete_ll);
        
        mBatchSelectAllBtn = (Button)findViewById(R.id.batchdelete_selectall_btn);
        
        mBatchDeleteBtn = (Button)findViewById(R.id.batchdelete_btn);
        
        // The touch listener only closes the footer's pop-up on finger up and does not consume the
        // event, so scrolling and clicks still reach the list.
        mListView.setOnTouchListener(mChatHistoryListTouchListener);
        
        // Hooks press and release of the footer's voice button to startRecording and
        // stopRecording.
        initVoiceListener();
        // Fetched once here; onResume and onPause register and unregister the proximity listener
        // with it, so the listener is active only while the screen is in front.
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putParcelable("imageUri", IMApp.imgFileUri);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // msc is non-null only after mediaScan has run; disconnecting here covers a scan still
        // pending when the screen is destroyed.
        if (msc != null)
        {
            msc.disconnect();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        TextView titleView = (TextView)findViewById(R.id.tv_common_return);
        int unreadCount = 0;
        // Any failure while reading the count is swallowed, leaving 0, so the title then shows
        // zero unread.
        try
        {
            unreadCount = IMApp.getInstance().getSessionManager().getTotalNotReadMessageCount();
        }
        catch (Exception e)
        {
        }
        // The return-title view is optional in the layout; when present it reads 消息(3) for three
        // unread messages.
        if (titleView != null)
        {
            titleView.setText("消息" + "(" + unreadCount + ")");
        }
        
        // Paired with the unregister in onPause; sensorListener ignores events unless a voice clip
        // is playing.
        mSensorManager.registerListener(sensorListener,
            mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
            SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        mSensorManager.unregisterListener(sensorListener);
    }
    
    /**
     * listView滚动到最后一行
     */
    public void setListViewBottom()
    {
        if (mListView != null)
        {
            // The count is captured now and the selection posted, so it runs after the list has
            // laid out its rows; for 12 rows it selects position 11, and an empty list is left
            // alone.
            final int c = mListView.getCount();
            if (c > 0)
            {
                mListView.post(new Runnable()
                {
                    public void run()
                    {
                        mListView.setSelection(c - 1);
                    }
                });
            }
        }
    }
    
    protected void initVoiceListener()
    {
        mChatFooterView.setVoiceButtonActionListener(new ChatFooterView.VoiceButtonActionListener()
        {
            
            @Override
            public void onActionUp()
            {
                stopRecording();
            }
            
            @Override
            public void onActionDown()
            {
                startRecording();
            }
        });
    }
    
    protected void refreshMessageList()
    {
        // Takes the list returned by the session's upLoadMoreMessage as the new held list, ends
        // the pull-to-refresh state and rebinds the adapter to it.
        List<MessageBase> list = getSession().upLoadMoreMessage();
        setMessageList(list);
        mListView.onRefreshComplete();
        mAdapter.setMessageList(getMessageList());
        mAdapter.notifyDataSetChanged();
        // Once the loaded list size equals the session's total message count, pull-to-refresh is
        // closed.
        if (getMessageList().size() == getSession().getMessageTotalCount())
        {
            mListView.closeRefresh();
        }
    }
    
    protected void gotoCollection()
    {
        SessionBase session = getSession();
        int sessionType = getSessionType();
        // The session reports its own user or group id, which is handed to the collection screen
        // together with the session type and the origin marker.
        long userId = session.getUserIdOrGroupId(session);
        
        Intent intent = new Intent(this, MyStorageActivity.class);
        
        intent.putExtra("flag_from_where", "is_from_chat_session");
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }
    
    //拍照  && 选择图片
    
    protected void captureImage()
    {
        // The shot is named after the current millisecond time so repeated captures get distinct
        // files, and the directory is created first because the camera app writes into it.
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        String strImgPath = UserEnvCreator.ABS_CAMERA_DIR;
        String fileName = System.currentTimeMillis() + ".jpg";
        
        File out = new File(strImgPath);
        if (!out.exists())
        {
            out.mkdirs();
        }
        File out1 = new File(strImgPath, fileName);
        
        // Kept in IMApp rather than a local because the file is needed again in onActivityResult
        // and in onSaveInstanceState.
        IMApp.imgFileUri = Uri.fromFile(out1);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, IMApp.imgFileUri);
        startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAPTURE_IMAGE);
    }
    
    protected void selectImage()
    {
        Intent i = new Intent();
        // Lets the user pick any image type through a content chooser; the result Uri comes back
        // under REQUEST_CODE_IMAGE.
        i.setType(IMAGE_UNSPECIFIED);
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(i, REQUEST_CODE_IMAGE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_IMAGE:
                {
                    // The gallery Uri is passed on as a string to the processing activity, which
                    // returns the final location.
                    Uri imageUri = data.getData();
                    processImage(imageUri.toString());
                    break;
                }
                case REQUEST_CODE_CAPTURE_IMAGE:
                {
                    // The captured file is added to the media store before processing so it
                    // becomes visible to gallery apps.
                    String imagePath = IMApp.imgFileUri.getPath();
                    mediaScan(imagePath);
                    processImage(IMApp.imgFileUri.toString());
                    break;
                }
                
                case REQUEST_CODE_PROCESS_IMAGE:
                {
                    // The processing activity returns the same extra names that processImage set;
                    // entirePath holds the processed image's Uri string and savePath is the
                    // fallback path used below.
                    String entireFileUri = data.getStringExtra("entirePath");
                    String imageSavePath = data.getStringExtra("savePath");
                    if (entireFileUri == null)
                    {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_LONG).show();
                        break;
                    }
                    
                    Uri processImageUri = Uri.parse(entireFileUri);
                    
                    // Two encodings of the same image are made: the 200 by 200 call yields the
                    // thumbnail written locally, the 800 by 800 call yields the data carried in
                    // the message.
                    byte[] thumhData =
                        BitmapUtils.getResizedImageData(this, processImageUri, 75, 200, 200);
                    
                    //压缩图片
                    byte[] imageData =
                        BitmapUtils.getResizedImageData(this, processImageUri, 75, 800, 800);
                    
                    //存储文件
                    String thumhPath =
                        UserEnvCreator.ABS_IMAGE_DIR
                            + String.valueOf(System.currentTimeMillis() + "Thumb.jpg");
                    // A failed thumbnail write is only printed; the message is still sent with
                    // thumhPath.
                    try
                    {
                        FileUtils.saveByteToData(this, BitmapFactory.decodeByteArray(thumhData, 0,
                            thumhData.length, BitmapUtils.getBitmapOptions()), thumhPath);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    
                    String imgPath = "";
                    Cursor cursor =
                        getContentResolver().query(processImageUri, null, null, null, null);
                    
                    if (cursor != null)
                    {
                        cursor.moveToFirst();
                        imgPath = cursor.getString(1);
                        if (imgPath.length() < 20)
                        {
                            imgPath = imageSavePath;
                        }
                        cursor.close();
                    }
                    else
                    {
                        int start = entireFileUri.indexOf("file://");
                        imgPath = entireFileUri.substring(start + 7);
                    }
                    
                    // The message is appended to mMessageList directly and the adapter redrawn,
                    // without the transcript-mode handling that addMessage applies.
                    MessageBase msg =
                        getSession().sendImageMessage(imgPath, thumhPath, imageData, "");
                    mMessageList.add(msg);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                
                default:
                    break;
            }
        }
    }
    
    /**
     * Both image request paths end here; the processing activity's result returns under
     * REQUEST_CODE_PROCESS_IMAGE.
     */
    private void processImage(String entirePath)
    {
        Intent captureImgIntent = new Intent();
        captureImgIntent.setClass(this, NewsImageProcessorActivity.class);
        captureImgIntent.putExtra("entirePath", entirePath);
        captureImgIntent.putExtra("savePath", UserEnvCreator.ABS_IMAGE_DIR);
        startActivityForResult(captureImgIntent, REQUEST_CODE_PROCESS_IMAGE);
    }
    
    /**
     * Only the most recent scan connection is kept; each mediaScan call replaces it.
     */
    private MediaScannerConnection msc = null;
    
    protected void mediaScan(final String filePath)
    {
        // The anonymous client connects in its own initializer, so creating it starts the scan;
        // once connected the file is scanned with a null MIME type, so the type comes from the
        // extension, and the connection closes when the scan completes.
        new MediaScannerConnection.MediaScannerConnectionClient()
        {
            {
                msc = new MediaScannerConnection(BaseChatActivity.this, this);
                msc.connect();
            }
            
            public void onMediaScannerConnected()
            {
                String mimeType = null;
                msc.scanFile(filePath, mimeType);
            }
            
            public void onScanCompleted(String path, Uri uri)
            {
                msc.disconnect();
            }
        };
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        // The super call's result is ignored and false is always returned; an unknown group id
        // does nothing.
        super.onContextItemSelected(menuItem);
        int groupId = menuItem.getGroupId();
        
        // Int group ids are compared against byte constants; the handler chosen decides which item
        // ids are honoured for that kind of message.
        if (groupId == MENUGROUP_TEXT)
        {
            selectText(menuItem);
        }
        else if (groupId == MENUGROUP_IMAGE)
        {
            selectImage(menuItem);
        }
        else if (groupId == MENUGROUP_VOICE)
        {
            selectVoice(menuItem);
        }
        else if (groupId == MENUGROUP_RICHTEXT)
        {
            selectRichText(menuItem);
        }
        else if (groupId == MENUGROUP_LINK)
        {
            selectLink(menuItem);
        }
        else if (groupId == MENUGROUP_GUIDE)
        {
            selectGuide(menuItem);
        }
        
        return false;
    }
    
    /**
     * Text messages accept copy, forward, collect, resend and more; more switches to batch delete
     * with this message pre-selected.
     */
    private void selectText(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        // 通过Order的方式获取当前点击消息的index
        int pos = menuItem.getOrder();
        // pos must be a valid index in mMessageList, otherwise get throws
        // IndexOutOfBoundsException; the same holds in every handler below.
        MessageBase message = mMessageList.get(pos);
        if (itemId == MENUITEM_COPY)
        {
            copyMessage(message);
        }
        else if (itemId == MENUITEM_FORWARD)
        {
            forwardMessage(message);
        }
        else if (itemId == MENUITEM_COLLECT)
        {
            collectMessage(message);
        }
        else if (itemId == MENUITEM_RESEND)
        {
            resendMessage(message);
        }
        else if (itemId == MENUITEM_MORE)
        {
            showBatchDeleteView(pos);
        }
    }
    
    /**
     * Images accept forward, collect, resend and more, but not copy.
     */
    private void selectImage(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        // 通过Order的方式获取当前点击消息的index
        int pos = menuItem.getOrder();
        MessageBase message = mMessageList.get(pos);
        if (itemId == MENUITEM_FORWARD)
        {
            forwardMessage(message);
        }
        else if (itemId == MENUITEM_COLLECT)
        {
            collectMessage(message);
        }
        else if (itemId == MENUITEM_RESEND)
        {
            resendMessage(message);
        }
        else if (itemId == MENUITEM_MORE)
        {
            showBatchDeleteView(pos);
        }
    }
    
    /**
     * Voice messages accept collect, resend and more; forward and copy items are ignored.
     */
    private void selectVoice(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        // 通过Order的方式获取当前点击消息的index
        int pos = menuItem.getOrder();
        MessageBase message = mMessageList.get(pos);
        if (itemId == MENUITEM_COLLECT)
        {
            collectMessage(message);
        }
        else if (itemId == MENUITEM_RESEND)
        {
            resendMessage(message);
        }
        else if (itemId == MENUITEM_MORE)
        {
            showBatchDeleteView(pos);
        }
    }
    
    /**
     * Rich-text messages accept forward, collect and more; this handler has no resend branch.
     */
    private void selectRichText(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        // 通过Order的方式获取当前点击消息的index
        int pos = menuItem.getOrder();
        MessageBase message = mMessageList.get(pos);
        if (itemId == MENUITEM_FORWARD)
        {
            forwardMessage(message);
        }
        else if (itemId == MENUITEM_COLLECT)
        {
            collectMessage(message);
        }
        else if (itemId == MENUITEM_MORE)
        {
            showBatchDeleteView(pos);
        }
    }
    
    /**
     * Link messages take the same three actions as rich text.
     */
    private void selectLink(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        // 通过Order的方式获取当前点击消息的index
        int pos = menuItem.getOrder();
        MessageBase message = mMessageList.get(pos);
        if (itemId == MENUITEM_FORWARD)
        {
            forwardMessage(message);
        }
        else if (itemId == MENUITEM_COLLECT)
        {
            collectMessage(message);
        }
        else if (itemId == MENUITEM_MORE)
        {
            showBatchDeleteView(pos);
        }
    }
    
    /**
     * Guide messages accept forward, collect, copy and more.
     */
    private void selectGuide(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        // 通过Order的方式获取当前点击消息的index
        int pos = menuItem.getOrder();
        MessageBase message = mMessageList.get(pos);
        if (itemId == MENUITEM_FORWARD)
        {
            forwardMessage(message);
        }
        else if (itemId == MENUITEM_COLLECT)
        {
            collectMessage(message);
        }
        else if (itemId == MENUITEM_COPY)
        {
            copyMessage(message);
        }
        else if (itemId == MENUITEM_MORE)
        {
            showBatchDeleteView(pos);
        }
    }
    
    @SuppressLint("NewApi")
    protected void copyMessage(MessageBase message)
    {
        // 获取文本内容
        String content = message.getMessageContent();
        // The android.content ClipboardManager's setText places the message content on the system
        // clipboard as plain text.
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content);
    }
    
    private int linkIndex;
    
    private ArrayList<byte[]> messIds;
    
    private ArrayList<Long> sessIds;
    
    private ArrayList<Integer> sessTypes;
    
    /**
     * The forwarding screen receives ids with which to look the message up again, not the message
     * object itself.
     */
    protected void forwardMessage(MessageBase message)
    {
        Intent intent = new Intent(this, ForwardSelectActivity.class);
        SessionBase session = message.getOwnerSession();
        long sessionID = session.getUserId();
        byte[] messageID = message.getMessageId();
        
        // linkIndex is the selected item index of an image-text message and -1 for every other
        // content type.
        if (message.getMessageContentType() == MessageBase.Message_ContentType_ImageText)
        {
            MessageICBCImageText messageImageText = (MessageICBCImageText)message;
            linkIndex = messageImageText.getIndex();
        }
        else
        {
            linkIndex = -1;
        }
        
        // The session type comes from this screen's session while the id comes from the message's
        // owner session; for type 2 the owner session is cast to SessionGroup and its group id
        // replaces the user id.
        int sessionType = getSession().getSessionType();
        if (sessionType == 2)
        {
            SessionGroup group = (SessionGroup)session;
            sessionID = group.getGroupId();
        }
        intent.putExtra("forward_link_index_flag", linkIndex);
        intent.putExtra("forward_sessionid_flag", sessionID);
        intent.putExtra("forward_messageid_flag", messageID);
        intent.putExtra("forward_sessiontype_flag", sessionType);
        intent.putExtra("is_from_where_flag", "from_chat_session");
        startActivity(intent);
    }
    
    private PersonalCollectionManager pManager;
    
    protected void collectMessage(MessageBase message)
    {
        // Collected items are tagged with a source code chosen from the concrete screen: 1 for
        // SingleChatActivity, 2 for GroupChatActivity, 3 for PublicChatActivity; each content type
        // below repeats that choice.
        pManager = IMApp.getInstance().getCollectionManager();
        int contentType = message.getMessageContentType();
        if (contentType == MessageBase.Message_ContentType_Text)
        {
            if (this instanceof SingleChatActivity)
            {
                pManager.addTextCollection(message.getMessageFrom(),
                    1,
                    message.getMessageContent());
            }
            else if (this instanceof GroupChatActivity)
            {
                pManager.addTextCollection(message.getMessageFrom(),
                    2,
                    message.getMessageContent());
            }
            else if (this instanceof PublicChatActivity)
            {
                pManager.addTextCollection(message.getMessageFrom(),
                    3,
                    message.getMessageContent());
            }
            // The confirmation toast follows the screen-type chain and is shown after whichever
            // branch ran.
            Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
        }
        else if (contentType == MessageBase.Message_ContentType_Image)
        {
            messageImageSpecial = (MessageImage)message;
            
            // The image is downloaded first unless its direction is 1 or its status is 9 or 8; in
            // that case its thumbnail and image paths are collected only inside downloadComplete.
            boolean isDownload = true;
            
            if (messageImageSpecial.getMessageDirection() == 1
                || messageImageSpecial.getMessageStatus() == 9)
            {
                isDownload = false;
            }
            
            if (isDownload && messageImageSpecial.getMessageStatus() != 8)
            {
                // Collection is deferred to this callback, which reads messageImageSpecial and
                // pManager from fields because collectMessage has already returned when the
                // download finishes.
                messageImageSpecial.setDownloadImageListener(new MessageImage.DownloadImageListener()
                {
                    
                    @Override
                    public void downloadComplete()
                    {
                        if (BaseChatActivity.this instanceof SingleChatActivity)
                        {
                            pManager.addImageCollection(messageImageSpecial.getMessageFrom(),
                                1,
                                messageImageSpecial.getThumbPath(),
                                messageImageSpecial.getImagePath());
                        }
                        else if (BaseChatActivity.this instanceof GroupChatActivity)
                        {
                            pManager.addImageCollection(messageImageSpecial.getMessageFrom(),
                                2,
                                messageImageSpecial.getThumbPath(),
                                messageImageSpecial.getImagePath());
                        }
                        else if (BaseChatActivity.this instanceof PublicChatActivity)
                        {
                            pManager.addImageCollection(messageImageSpecial.getMessageFrom(),
                                3,
                                messageImageSpecial.getThumbPath(),
                                messageImageSpecial.getImagePath());
                        }
                        ToastUtils.toast("已收藏");
                    }
                });
                // Starts the download that ends in downloadComplete above.
                messageImageSpecial.downPackageImage();
            }
            else
            {
                // No download is needed here, so the paths already on the message are collected at
                // once.
                if (this instanceof SingleChatActivity)
                {
                    pManager.addImageCollection(message.getMessageFrom(),
                        1,
                        messageImageSpecial.getThumbPath(),
                        messageImageSpecial.getImagePath());
                }
                else if (this instanceof GroupChatActivity)
                {
                    pManager.addImageCollection(message.getMessageFrom(),
                        2,
                        messageImageSpecial.getThumbPath(),
                        messageImageSpecial.getImagePath());
                }
                else if (this instanceof PublicChatActivity)
                {
                    pManager.addImageCollection(message.getMessageFrom(),
                        3,
                        messageImageSpecial.getThumbPath(),
                        messageImageSpecial.getImagePath());
                }
                Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
            }
        }
        else if (contentType == MessageBase.Message_ContentType_Voice)
        {
            // Voice collections store the local file path and the total time reported by the
            // message.
            MessageVoice messageVoice = (MessageVoice)message;
            if (this instanceof SingleChatActivity)
            {
                pManager.addVoiceCollection(message.getMessageFrom(),
                    1,
                    messageVoice.getVoicePath(),
                    messageVoice.getTotalTime());
            }
            else if (this instanceof GroupChatActivity)
            {
                pManager.addVoiceCollection(message.getMessageFrom(),
                    2,
                    messageVoice.getVoicePath(),
                    messageVoice.getTotalTime());
            }
            else if (this instanceof PublicChatActivity)
            {
                pManager.addVoiceCollection(message.getMessageFrom(),
                    3,
                    messageVoice.getVoicePath(),
                    messageVoice.getTotalTime());
            }
            Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
        }
        else if (contentType == MessageBase.Message_ContentType_Link)
        {//链接
            MessageICBCLinkMessage messageLink = (MessageICBCLinkMessage)message;
            if (this instanceof SingleChatActivity)
            {
                pManager.addLinkCollection(message.getMessageFrom(),
                    1,
                    messageLink.getTitle(),
                    messageLink.getDescription(),
                    messageLink.getImageUrl(),
                    messageLink.getUrl(),
                    messageLink.getType(),
                    messageLink.getBusinessType(),
                    messageLink.getBusinessData());
            }
            else if (this instanceof GroupChatActivity)
            {
                pManager.addLinkCollection(message.getMessageFrom(),
                    2,
                    messageLink.getTitle(),
                    messageLink.getDescription(),
                    messageLink.getImageUrl(),
                    messageLink.getUrl(),
                    messageLink.getType(),
                    messageLink.getBusinessType(),
                    messageLink.getBusinessData());
            }
            else if (this instanceof PublicChatActivity)
            {
                pManager.addLinkCollection(message.getMessageFrom(),
                    3,
                    messageLink.getTitle(),
                    messageLink.getDescription(),
                    messageLink.getImageUrl(),
                    messageLink.getUrl(),
                    messageLink.getType(),
                    messageLink.getBusinessType(),
                    messageLink.getBusinessData());
            }
            Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
        }
        else if (contentType == MessageBase.Message_ContentType_ImageText)
        {//富文本
            // Only the item at the message's current index is collected, with its sender parsed
            // from getSourceUser as a long; a non-numeric value throws NumberFormatException.
            MessageICBCImageText richTextImage = (MessageICBCImageText)message;
            long messageFrom = richTextImage.getMessageFrom();
            int index = richTextImage.getIndex();
            
            ArrayList<MessageICBCLinkMessage> messageList = richTextImage.getImageTextList();
            
            MessageICBCLinkMessage messageLink = messageList.get(index);
            if (this instanceof SingleChatActivity)
            {
                pManager.addLinkCollection(Long.parseLong(messageLink.getSourceUser()),
                    1,
                    messageLink.getTitle(),
                    messageLink.getDescription(),
                    messageLink.getImageUrl(),
                    messageLink.getUrl(),
                    messageLink.getType(),
                    messageLink.getBusinessType(),
                    messageLink.getBusinessData());
            }
            else if (this instanceof GroupChatActivity)
            {
                pManager.addLinkCollection(Long.parseLong(messageLink.getSourceUser()),
                    2,
                    messageLink.getTitle(),
                    messageLink.getDescription(),
                    messageLink.getImageUrl(),
                    messageLink.getUrl(),
                    messageLink.getType(),
                    messageLink.getBusinessType(),
                    messageLink.getBusinessData());
            }
            else if (this instanceof PublicChatActivity)
            {
                pManager.addLinkCollection(Long.parseLong(messageLink.getSourceUser()),
                    3,
                    messageLink.getTitle(),
                    messageLink.getDescription(),
                    messageLink.getImageUrl(),
                    messageLink.getUrl(),
                    messageLink.getType(),
                    messageLink.getBusinessType(),
                    messageLink.getBusinessData());
            }
            Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
            
            // After collecting, the action is also reported through statisticCollect with source 1
            // and the outer message's sender.
            statisticCollect(messageLink,
                1L,
                messageFrom);
        }
        else if (contentType == MessageBase.Message_ContentType_ICBCSMS)
        {
            // This content type is collected as text, in the same way as plain text messages.
            if (this instanceof SingleChatActivity)
            {
                pManager.addTextCollection(message.getMessageFrom(),
                    1,
                    message.getMessageContent());
            }
            else if (this instanceof GroupChatActivity)
            {
                pManager.addTextCollection(message.getMessageFrom(),
                    2,
                    message.getMessageContent());
            }
            else if (this instanceof PublicChatActivity)
            {
                pManager.addTextCollection(message.getMessageFrom(),
                    3,
                    message.getMessageContent());
            }
            Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 富文本收藏统计
     * 
     * @param msgLink ：MessageICBCLinkMessage
     * @param source ：来源
     * @param messageFrom ：消息发送方
     */
    private void statisticCollect(MessageICBCLinkMessage msgLink, long source,
        long messageFrom)
    {
        // Reports one collect action for an image-text item: the item's attach id and attach
        // number identify it, the link item's receiver is used as selfId, and the remaining
        // arguments are fixed values.
        ContactPublicMessageOperateManager manager =
            new ContactPublicMessageOperateManager();
        long selfId = msgLink.getMessageTo();
        msgLink.getMessageId();
        String messageId = msgLink.getImageTextAttachId();
        String itemId = msgLink.getImageTextAttachNo();
        
        long operTarget = 1;
        long groupId = 0;
        long operType = 4;
        long operTime = 1;
        
        manager.initContactPublicMessageOperate(messageFrom,
            messageId,
            itemId,
            source,
            operType,
            operTarget,
            operTime,
            groupId,
            selfId);
    }
    
    /**
     * 重新发送消息
     */
    public void resendMessage(MessageBase message)
    {
        // Resending goes through the message's own session rather than getSession().
        message.getOwnerSession().resendMessage(message);
    }
    
    //显示批量删除
    protected void showBatchDeleteView(int position)
    {
        // Entering batch mode hides the footer and settings button, shows the delete bar, stops
        // any playing voice and marks the long-pressed row in the adapter; adding it to the set
        // then enables the delete button.
        mBatchDeleteFlag = true;
        mChatFooterView.dismissPopWindow();
        
        mChatFooterView.setVisibility(View.GONE);
        mBatchDeleteBar.setVisibility(View.VISIBLE);
        mChatSettingBtn.setVisibility(View.GONE);
        //停止播放语音
        stopVoicePlay();
        mAdapter.setBatchDeleteFlag(true);
        mAdapter.setBatchDeleteIndex(position);
        mAdapter.notifyDataSetChanged();
        addBatchDeleteSet(position);
    }
    
    /**
     * The button is enabled when the set goes from empty to one entry; adding a position already
     * present leaves the size unchanged and does nothing else.
     */
    public void addBatchDeleteSet(int pos)
    {
        mBatchDeleteSet.add(pos);
        if (mBatchDeleteSet.size() == 1)
        {
            mBatchDeleteBtn.setEnabled(true);
        }
    }
    
    public void removeBatchDeleteSet(int pos)
    {
        // The int is boxed, so this removes the element equal to pos; the button is disabled once
        // the set is empty.
        mBatchDeleteSet.remove(pos);
        if (mBatchDeleteSet.size() == 0)
        {
            mBatchDeleteBtn.setEnabled(false);
        }
    }
    
    //批量删除
    protected void batchDelete()
    {
        // Indices are removed from highest to lowest so a removal never shifts positions still to
        // be removed: for {5, 1, 3} the sorted list is [1, 3, 5] and messages 5, 3 and then 1 are
        // removed.
        ArrayList<Integer> tmpList = new ArrayList<Integer>(mBatchDeleteSet);
        Collections.sort(tmpList);
        int N = tmpList.size();
        for (int i = N - 1; i >= 0; i--)
        {
            int index = tmpList.get(i);
            MessageBase msg = mMessageList.remove(index);
            
            // Each removed message is also passed to the session's deleteMessage.
            getSession().deleteMessage(msg);
        }
        // clearBatchDeleteView runs after removal, so its loop sees the already shortened list.
        clearBatchDeleteView();
    }
    
    private void clearBatchDeleteView()
    {
        // Unticks each selected position that still exists; positions at or beyond the current
        // list size are skipped.
        for (int iv : mBatchDeleteSet)
        {
            if (iv < mMessageList.size())
            {
                MessageBase message = mMessageList.get(iv);
                if (message != null)
                {
                    message.setSelectFlag(false);
                }
            }
        }
        // Then leaves batch mode: empties the set, swaps the delete bar back for the footer and
        // settings button, focuses the input field and redraws the adapter with its batch flag
        // off.
        mBatchDeleteFlag = false;
        mBatchDeleteSet.clear();
        mBatchDeleteBar.setVisibility(View.GONE);
        mChatFooterView.setVisibility(View.VISIBLE);
        mChatSettingBtn.setVisibility(View.VISIBLE);
        mChatFooterView.setInputTextFocus();
        mAdapter.setBatchDeleteFlag(false);
        mAdapter.notifyDataSetChanged();
    }
    
    //全选
    protected void batchSelectAll()
    {
        // Marks every message and adds every index, e.g. positions 0 to 9 for ten messages; the
        // delete button is enabled unconditionally afterwards.
        for (int i = 0; i < mMessageList.size(); i++)
        {
            MessageBase message = mMessageList.get(i);
            message.setSelectFlag(true);
            mBatchDeleteSet.add(i);
        }
        mBatchDeleteBtn.setEnabled(true);
        mAdapter.notifyDataSetChanged();
    }
    
    //头部的返回按钮
    @Override
    protected void leftTopReturn()
    {
        //批量删除状态
        if (mBatchDeleteFlag)
        {
            // In batch mode the back action only leaves batch mode and the screen stays; otherwise
            // the draft is saved and the main frame is brought forward with
            // FLAG_ACTIVITY_CLEAR_TOP before this screen finishes.
            clearBatchDeleteView(); //退出批量删除界面
        }
        else
        {
            //暂存草稿
            saveDraft();
            Intent mainIntent = new Intent(this, MainFrameActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
            ICBCAnimationUtils.finishActivityAnim(this);
        }
        //设置未读消息记数为0
        getSession().notReadMsgCountZero();
        // These steps, with the unread reset just before them, run in both branches.
        stopVoicePlay();
        
        removeEmptySession();
    }
    
    //移除空会话
    public void removeEmptySession()
    {
        // 由子类复写实现
    }
    
    /**
     * 停止播放语音
     */
    private void stopVoicePlay()
    {
        // Stops only when something is playing, so calling it while idle has no effect.
        if (VoiceAction.getInstance().isPlaying())
        {
            VoiceAction.getInstance().StopPlay(true);
        }
    }
    
    //暂存草稿
    protected void saveDraft()
    {
        SessionBase session = getSession();
        long sessionID = getSessionIdentity();
        // The old draft row is deleted first and a new one inserted only for non-blank text, so
        // emptying the input also clears the stored draft.
        ChatDraftDAO.getInstance().deteleChatDraftByID(sessionID);
        String content = mChatFooterView.getInputText();
        if (content != null)
        {
            content = content.trim();
        }
        // Text is trimmed before the check: "  hi  " is saved as "hi", while all-space input
        // counts as empty and the session gets a blank ChatDraft rather than null.
        if (content != null && content.length() > 0)
        {
            ChatDraft draft = new ChatDraft(sessionID, content);
            ChatDraftDAO.getInstance().insertChatDraft(draft);
            session.setChatDraft(draft);
        }
        else
        {
            session.setChatDraft(new ChatDraft());
        }
    }
    
    //获取草稿
    protected void getDraft()
    {
        // Restores the session's in-memory draft into the input field; a null or empty draft
        // leaves the field as it is.
        SessionBase session = getSession();
        ChatDraft draft = session.getChatDraft();
        if (draft != null)
        {
            String content = draft.getDraftContent();
            if (content != null && content.length() > 0)
            {
                mChatFooterView.setInputText(content);
            }
        }
    }
    
    //设置聊天背景
    protected void setChatBackground()
    {
        // Type 1 selects a bundled image by index into ChatBackground.mImageIDs, type 2 decodes a
        // user image from its stored path; no record, or any other type, leaves the current
        // background.
        long sessionId = getSessionIdentity(); //当前会话id
        ChatBackground background =
            ChatBackgroundDAO.getInstance().queryChatBackground(sessionId);
        if (background != null)
        {
            int type = background.getBackGroundType(); //获取当前背景
            if (type == 1)
            {
                int index = background.getBackGroundID(); //获取背景图片
                mBaseView.setBackgroundResource(ChatBackground.mImageIDs[index]);
            }
            else if (type == 2)
            {
                String bgPath = background.getBackgroundPath();
                try
                {
                    // Decoding takes two passes: a bounds-only pass reads the size, then the image
                    // is decoded with a power-of-two sample size that brings both sides to at most
                    // 800 pixels; for 3000 by 2000, s goes 1, 2, 4 and the result is about 750 by
                    // 500.
                    int sampleSize = 800;
                    
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    InputStream input =
                        getContentResolver().openInputStream(LocalStringUtils.toUriByStr(bgPath));
                    opt.inJustDecodeBounds = true;
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    BitmapFactory.decodeStream(input, null, opt);
                    FileUtils.closeQuietly(input);
                    
                    int outWidth = opt.outWidth;
                    int outHeight = opt.outHeight;
                    int s = 1;
                    while ((outWidth / s > sampleSize) || (outHeight / s > sampleSize))
                    {
                        s *= 2;
                    }
                    
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = s;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    
                    // The stream is reopened because the bounds pass has already consumed the
                    // first one.
                    input =
                        getContentResolver().openInputStream(LocalStringUtils.toUriByStr(bgPath));
                    Bitmap originalBitmap = BitmapFactory.decodeStream(input, null, options);
                    FileUtils.closeQuietly(input);
                    BitmapDrawable ditmapDrawable = new BitmapDrawable(originalBitmap);
                    
                    if (ditmapDrawable != null)
                    {
                        mBaseView.setBackgroundDrawable(ditmapDrawable);
                    }
                }
                catch (FileNotFoundException e)
                {
                    // If the file is missing, the error is printed and the previous background
                    // remains.
                    e.printStackTrace();
                }
            }
        }
    }
    
    //返回按钮事件
    @Override
    public void backKeyPress()
    {
        // Back first closes the footer's open panel; only a press with no panel open runs the same
        // path as the title-bar return button.
        if (mChatFooterView.isPanelShow())
        {
            mChatFooterView.dismissPopWindow();
        }
        else
        {
            leftTopReturn();
        }
    }
    
    /**
     * 距离传感器监听，播放语音时切换听筒/扬声器
     */
    private SensorEventListener sensorListener = new SensorEventListener()
    {
        
        // sensorMaximum is a fixed 1.0 compared with the raw reading, and prev holds the last
        // reading seen during playback; both live in this listener instance.
        float sensorMaximum = 1.0f;
        
        float prev = sensorMaximum;
        
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            VoiceAction voiceAction = VoiceAction.getInstance();
            
            // Readings are ignored unless a clip is playing, and prev is only updated during
            // playback.
            if (voiceAction.isPlaying())
            {
                voiceAction.isSwitchSpeaker = true;
                
                // Speaker output is chosen when the reading equals 1.0 or the previous reading was
                // 0; starting from prev 1.0, a reading of 0 chooses no speaker, and the next
                // reading then chooses the speaker whatever its value.
                boolean isCutover = false;
                //最大数值
                if (event.values[0] == sensorMaximum)
                {
                    isCutover = true;
                }
                else if (prev == 0.00)
                {
                    isCutover = true;
                }
                cutover(voiceAction, isCutover);
                prev = event.values[0];
            }
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
            //不做处理
        }
        
        // Each qualifying event stops the clip and hands it to rePlay with the chosen output.
        private void cutover(VoiceAction va, boolean playBySpeaker)
        {
            va.StopPlay(true);
            va.rePlay(4, playBySpeaker);
        }
    };
    
    /**
     * VoiceMode改变的监听器
     */
    public ChatFooterView.OnVoiceModeChangedListener mOnVoiceModeChangedListener =
        new ChatFooterView.OnVoiceModeChangedListener()
        {
            
            @Override
            public void onVoiceModeChanged(int index)
            {
                // The fourth entry of the selected mode row becomes mRecordValue; index must lie
                // within VOICE_MODE_ARR.
                int[] mode = Constant_ArrayData.VOICE_MODE_ARR[index];
                mRecordValue = mode[3];
            }
            
        };
        
    private TimerTask recorderTimerTask;
    
    private Timer recorderTimer;
    
    /**
     * Ticks counted since the timer started, reset by startRecordTime and stopRecordTime.
     */
    private int recordVoiceTime;
    
    private MessageVoice voiceMsg = null;
    
    /**
     * Runs from the recorder's onRecordingStarted callback: the buffer is cleared again, and the
     * view reset is posted to mHandler so the popup views are touched on the main thread.
     */
    private void voiceRecordingStarted()
    {
        isStop = false;
        synchronized (amrBuff)
        {
            amrBuff.clear();
        }
        mHandler.post(new Runnable()
        {
            public void run()
            {
                mVoiceTime = 0;
                mRecordFileSize = 0;
                // If the user has already released and the popup is gone, the labels are left and
                // no timer is started.
                if (popupWindow != null && popupWindow.isShowing())
                {
                    mVoiceLevelImageView.setVisibility(View.GONE);
                    recordProgress.setVisibility(View.GONE);
                    recordTime.setVisibility(View.VISIBLE);
                    recordTime.setText("00:00");
                    recordText.setVisibility(View.GONE);
                    startRecordTime();
                }
            }
        });
    }
    
    /**
     * 开启录音计时，每秒更新一次
     */
    private void startRecordTime()
    {
        try
        {
            // Timer and task are created only when absent; stopRecordTime nulls both because a
            // cancelled Timer or TimerTask cannot be scheduled again, and the catch below swallows
            // any scheduling failure such as an IllegalStateException.
            if (recorderTimer == null)
            {
                recorderTimer = new Timer();
            }
            
            if (recorderTimerTask == null)
            {
                recorderTimerTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        mHandler.obtainMessage(UPDATE_RECORD_TIME).sendToTarget();
                    }
                };
            }
            
            recordVoiceTime = 0;
            // Each tick only posts UPDATE_RECORD_TIME, so the count and label change on the main
            // thread rather than the timer thread.
            recorderTimer.schedule(recorderTimerTask, 1000, 1000);
        }
        catch (Exception e)
        {
            // empty
        }
    }
    
    /**
     * 录音计时，达到上限时停止录音
     */
    private void updateRecordTime()
    {
        // The shown value is capped at MAX_RECORD_TIME; on the 60th tick the label reads 01:00,
        // recording stops and the limit toast appears.
        int tempRecordVoiceTime;
        recordVoiceTime++;
        if (recordVoiceTime >= MAX_RECORD_TIME)
        {
            tempRecordVoiceTime = MAX_RECORD_TIME;
        }
        else
        {
            tempRecordVoiceTime = recordVoiceTime;
        }
        recordTime.setText(getFormatTime(tempRecordVoiceTime));
        if (tempRecordVoiceTime == MAX_RECORD_TIME)
        {
            stopRecording();
            ToastUtils.toast(R.string.record_max_tip);
        }
    }
    
    /**
     * Formats seconds as two-digit minutes and seconds: 5 gives 00:05 and 75 gives 01:15.
     */
    private String getFormatTime(int recordVoiceTime)
    {
        int minute = recordVoiceTime / 60;
        int second = recordVoiceTime % 60;
        String sMin = String.valueOf(minute);
        String sSec = String.valueOf(second);
        if (minute < 10)
        {
            sMin = "0" + sMin;
        }
        if (second < 10)
        {
            sSec = "0" + sSec;
        }
        return sMin + ":" + sSec;
    }
    
    /**
     * 录音结束
     */
    protected void stopRecording()
    {
        // Removes any queued copy of the init runnable from mHandler before clearing the shared
        // recording flags.
        mHandler.removeCallbacks(mRecordingInitRunnable);
        isRecord = false;
        messsageIndex = 0;
        // Stopping acts only while the popup is showing and the activity is not finishing, so a
        // second call after dismissal, from the cap in updateRecordTime or the button release,
        // does nothing.
        if (!isFinishing())
        {
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
                try
                {
                    // Recorder failures are printed and the popup state is still reset.
                    mVoiceRecord.stopRecording();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                recordTime.setVisibility(View.GONE);
                recordText.setText(getString(R.string.chat_audio_record_near));
                // Dropping the recorder makes the next startRecording create and wire a new one;
                // the init runnable also skips starting when it finds null.
                mVoiceRecord = null;
            }
        }
    }
    
    /**
     * Cancels and forgets both the timer and its task and resets the tick count, so the next
     * recording counts from zero with fresh objects.
     */
    private void stopRecordTime()
    {
        if (recorderTimer != null)
        {
            recorderTimer.cancel();
            recorderTimer = null;
        }
        
        if (recorderTimerTask != null)
        {
            recorderTimerTask.cancel();
            recorderTimerTask = null;
        }
        
        recordVoiceTime = 0;
    }
    
    private IVoiceChatRecorderEventListener mVoiceRecorderListener = new IVoiceChatRecorderEventListener()
    {
        
        // startTimeStamp marks the start of this recording for elapsed-time rounding;
        // isSendingWaitForResponse turns true once a chunk with index 1 arrives and decides at
        // stop whether anything is sent.
        private long startTimeStamp;
        
        private boolean isSendingWaitForResponse;
        
        @Override
        public void onRecordingStopped()
        {
            stopRecordTime();
            isStop = true;
            // Without such a chunk, only the time-hint toast is shown and nothing is sent.
            if (!isSendingWaitForResponse)
            {
                ToastUtils.showShortToast(mContext, R.string.chat_audio_time_hint);
            }
            else
            {
                // Duration is derived from the total encoded bytes and kept in whole seconds by
                // integer division; with isFirstRecord set it is one second less.
                int vt =
                    OpenCoreAmr.computePeriodInMillisec(4,
                        mRecordFileSize) / 1000;
                if (isFirstRecord)
                {
                    isFirstRecord = false;
                    vt--;
                }
                SessionBase session = getSession();
                // Types 1, 2 and 3 are cast to single, group and public-account sessions, each
                // sending the file at voicePath; the message is then added on the main thread
                // through addMessage with refresh.
                if (session.getSessionType() == 1)
                {
                    SessionSingle s = (SessionSingle)session;
                    voiceMsg =
                        s.sendVoiceMessage(1L,
                            4L,
                            voicePath);
                }
                else if (session.getSessionType() == 2)
                {
                    SessionGroup s = (SessionGroup)session;
                    voiceMsg =
                        s.sendVoiceMessage(1L,
                            4L,
                            voicePath);
                }
                else if (session.getSessionType() == 3)
                {
                    SessionPublicAccount s = (SessionPublicAccount)session;
                    voiceMsg =
                        s.sendVoiceMessage(1L,
                            4L,
                            voicePath);
                }
                if (voiceMsg != null)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            addMessage(voiceMsg, true);
                        }
                    });
                }
                
                // The buffered chunks are copied under the lock and sent outside it, so the
                // callback can keep appending while sending; sendEnd and the total time follow the
                // last clip.
                if (voiceMsg != null)
                {
                    List<byte[]> clips;
                    synchronized (amrBuff)
                    {
                        clips = new ArrayList<byte[]>(amrBuff);
                    }
                    for (byte[] clip : clips)
                    {
                        voiceMsg.sendClip(clip);
                    }
                }
                if (voiceMsg != null)
                {
                    voiceMsg.sendEnd();
                    voiceMsg.updateTotalTime(vt);
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // Cleared so the next recording starts with no chunk seen; onRecordingStarted
                    // clears it as well.
                    isSendingWaitForResponse = false;
                }
                
                // The listener is notified last, after the chunks and the end marker have been
                // sent.
                if (mOnSendMsgListener != null)
                {
                    mOnSendMsgListener.onSendMsg(voiceMsg);
                }
            }
        }
        
        @Override
        public void onRecordingStarted()
        {
            // Resets the start time and flag before the shared start-up in voiceRecordingStarted.
            startTimeStamp = System.currentTimeMillis();
            isSendingWaitForResponse = false;
            voiceRecordingStarted();
        }
        
        @Override
        public void onRecordingFailed()
        {
            
        }
        
        @Override
        public void onAmrBufferOutput(byte[] amr, int periodInMillisec, int index)
        {
            // Elapsed seconds round up when more than 100 ms past a whole second: 2350 ms gives 3,
            // 2050 ms gives 2.
            long time = System.currentTimeMillis() - startTimeStamp;
            mVoiceTime = (int)(time / 1000);
            if (time % 1000 > 100)
            {
                mVoiceTime++;
            }
            // Size accumulates over every chunk and is what onRecordingStopped turns into the
            // message duration.
            mRecordFileSize += amr.length;
            
            if (index == 1)
            {
                isSendingWaitForResponse = true;
            }
            synchronized (amrBuff)
            {
                amrBuff.add(amr);
            }
            // Each chunk triggers a file-size refresh on the main thread; the level callback below
            // does the same for the mic icon.
            notifyRecordEvent(GET_FILE_SIZE, mVoiceTime);
        }
        
        @Override
        public void onVoiceLevelNotify(int level)
        {
            notifyRecordEvent(VOICE_LEVEL, level);
        }
    };
    
    /**
     * Wraps the value in a Message for mHandler, so callers on other threads never touch views
     * themselves.
     */
    private void notifyRecordEvent(int flag, Object obj)
    {
        mHandler.obtainMessage(flag, obj).sendToTarget();
    }
    
    /**
     * 根据音量显示麦克风图标
     */
    private void setVoiceLevel(int level)
    {
        // Maps the level to four icons: below 150 default, 150 to 250 small, above 350 big, and
        // 251 to 350 mid through the final else, so 300 shows mid.
        if (level < 150)
        {
            mVoiceLevelImageView.setBackgroundResource(R.drawable.sound_mic_default);
        }
        else if (level >= 150 && level <= 250)
        {
            mVoiceLevelImageView.setBackgroundResource(R.drawable.sound_mic_samll);
        }
        else if (level > 350)
        {
            mVoiceLevelImageView.setBackgroundResource(R.drawable.sound_mic_big);
        }
        else
        {
            mVoiceLevelImageView.setBackgroundResource(R.drawable.sound_mic_mid);
        }
        mVoiceLevelImageView.invalidate();
    }
    
    /**
     * 计算并显示文件大小
     */
    private void setFileSize()
    {
        // Estimates the encoded size for the elapsed seconds, e.g. mVoiceTime 3 asks for 3000 ms,
        // and shows it formatted in the tip text.
        int dataSize =
            OpenCoreAmr.computeDataSizeInByte(4,
                mVoiceTime * 1000);
        String fileSize = FileUtils.getFileSize(dataSize);
        recordText.setText(getString(R.string.chat_audio_flow, fileSize));
    }
    
    /**
     * Runs 300 ms after addMessage with refresh: it puts the list back to normal transcript mode
     * so later updates do not force scrolling, and records the visible child count and first
     * position in the static fields.
     */
    private Runnable mRefreshList = new Runnable()
    {
        @Override
        public void run()
        {
            if (mListView != null && mAdapter != null)
            {
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                
                LIST_VIEW_CHILD_COUNT = mListView.getChildCount();
                LIST_VIEW_FIRST_VISIBLE_POSITION = mListView.getFirstVisiblePosition();
            }
        }
    };
    
    /**
     * Recording popup and its views: the layout is inflated once and reused, the popup created
     * once, and the child views looked up again on every start.
     */
    private PopupWindow popupWindow = null;
    
    private View mVoiceRecordView = null;
    
    private ImageView mVoiceLevelImageView = null;
    
    private ProgressBar recordProgress = null;
    
    private TextView recordText = null;
    
    private TextView recordTime = null;
    
    /**
     * Synchronized on the activity so overlapping presses cannot interleave this setup; any
     * playing clip is stopped before the popup is shown.
     */
    protected synchronized void startRecording()
    {
        isRecord = true;
        synchronized (amrBuff)
        {
            amrBuff.clear();
        }
        
        if (VoiceAction.getInstance().isPlaying())
        {
            VoiceAction.getInstance().StopPlay(true);
        }
        
        if (mVoiceRecordView == null)
        {
            mVoiceRecordView =
                LayoutInflater.from(BaseChatActivity.this).inflate(R.layout.layout_record, null);
        }
        mVoiceLevelImageView =
            (ImageView)mVoiceRecordView.findViewById(R.id.layout_popupwindow_image);
        recordText = (TextView)mVoiceRecordView.findViewById(R.id.layout_popupwindow_tip);
        recordTime = (TextView)mVoiceRecordView.findViewById(R.id.layout_popupwindow_time);
        recordProgress =
            (ProgressBar)mVoiceRecordView.findViewById(R.id.layout_popupwindow_progress);
        
        mVoiceLevelImageView.setVisibility(View.GONE);
        recordProgress.setVisibility(View.VISIBLE);
        recordText.setText(getString(R.string.chat_audio_record_near));
        // The popup is full-screen and not focusable, shown centred over the list.
        if (popupWindow == null)
        {
            popupWindow =
                new PopupWindow(mVoiceRecordView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
        }
        popupWindow.showAtLocation(mListView, Gravity.CENTER, -1, -1);
        
        // Each press gets a new timestamped path in the audio directory, which the init runnable
        // reads when configuring the recorder.
        voicePath =
            UserEnvCreator.ABS_AUDIO_DIR + String.valueOf(System.currentTimeMillis()) + ".amrr";
        if (mVoiceRecord == null)
        {
            mVoiceRecord = new VoiceChatRecorder();
            mVoiceRecord.setEventListener(mVoiceRecorderListener);
        }
        // The recorder start runs on a new thread; its listener callbacks then drive the popup
        // and, at stop, the sending.
        Thread t = new Thread(mRecordingInitRunnable);
        t.start();
    }
    
    private Runnable mRecordingInitRunnable = new Runnable()
    {
        
        @Override
        public void run()
        {
            // mVoiceRecord is read once into a local because stopRecording may set the field to
            // null while this thread runs.
            VoiceChatRecorder voiceRecord = mVoiceRecord;
            if (voiceRecord != null && !CommonUtils.isEmpty(voicePath))
            {
                voiceRecord.setRecorderConfig(4,
                    true,
                    voicePath,
                    mRecordValue);
                voiceRecord.startRecording();
            }
        }
    };
    
    View.OnTouchListener mChatHistoryListTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                mChatFooterView.dismissPopWindow();
            }
            return false;
        }
    };
    
    /**
     * 刷新早期的消息
     */
    protected void refreshEarlier()
    {
        // The earlier-messages header is shown while the loaded list is non-empty but shorter than
        // the session's message count and removed otherwise; the header-count checks keep it from
        // being added or removed twice.
        if (getMessageList().size() < getSession().getMessageListCount()
            && getMessageList().size() > 0
            && getSession().getMessageListCount() != 0)
        {
            if (mListView.getHeaderViewsCount() < 1)
            {
                mListView.addHeaderView(mEarlierPanel);
            }
        }
        else
        {
            if (mListView.getHeaderViewsCount() > 0)
            {
                mListView.removeHeaderView(mEarlierPanel);
            }
        }
    }
    
    /**
     * The view passed in must contain a ResizeRelativeLayout with id chat_detail_view_rl; its
     * resize events decide whether the soft keyboard is open and which background is drawn.
     */
    protected void listenerKeyBoardState(View menuLayout)
    {
        ResizeRelativeLayout mMenuLayout =
            (ResizeRelativeLayout)menuLayout.findViewById(R.id.chat_detail_view_rl);
        mMenuLayout.setOnResizeRelativeListener(new ResizeRelativeLayout.OnResizeRelativeListener()
        {
            @Override
            public void OnResizeRelative(int w, int h, int oldw, int oldh)
            {
                // Open means the layout shrank, or it grew but stayed at or below the height seen
                // at the first shrink. A first resize from 1800 to 1000 records 1000 and crops for
                // 800 pixels; a later resize from 700 to 950 still counts as open, and Math.max
                // turns its negative difference into 0.
                mIsKeyboardOpened = false;
                System.out.println("h = " + h + ",oldh = " + oldh);
                
                // 记录首次弹起时的高度
                if (h < oldh && oldh > 0 && mMenuOpenedHeight == 0)
                {
                    mMenuOpenedHeight = h;
                }
                
                if (h < oldh)
                {
                    mIsKeyboardOpened = true; // 键盘弹起
                }
                else
                {
                    if (h <= mMenuOpenedHeight && mMenuOpenedHeight != 0)
                    {
                        mIsKeyboardOpened = true;
                    }
                }
                
                System.out.println("软键盘  = " + mIsKeyboardOpened);
                if (mIsKeyboardOpened)
                {
                    // 软键盘弹出
                    int baseViewhiHigh = oldh - h; // 得到两次布局的Height差值，就是输入法的大致的高度
                    setCompressChatBackground(Math.max(baseViewhiHigh, 0));
                }
                else
                {
                    // 软键盘消失
                    setChatBackground();
                }
            }
            
        });
    }
    
    /**
     * 软键盘弹出时按可见高度裁剪聊天背景
     */
    protected void setCompressChatBackground(int hight)
    {
        // Crops the background to the part that fits the visible area, keeping the top rows in the
        // ratio baseHeight to baseHeight plus hight; with a 1600-row image, a 1000-pixel layout
        // and hight 600, 1600 * 1000 / 1600 keeps 1000 rows.
        long sessionId = getSessionIdentity(); // 当前会话id
        ChatBackground background =
            ChatBackgroundDAO.getInstance().queryChatBackground(sessionId);
        
        if (background != null)
        {
            int type = background.getBackGroundType(); // 获取当前背景
            if (type == 1)
            {
                int index = background.getBackGroundID(); // 获取背景图片
                Drawable drawable =
                    getResources().getDrawable(ChatBackground.mImageIDs[index].intValue());
                // The bundled resource must be a BitmapDrawable for this cast to succeed.
                BitmapDrawable bd = (BitmapDrawable)drawable;
                Bitmap inlayBitmap = bd.getBitmap();
                
                // mBaseView's current height is the shrunken one, so adding hight approximates the
                // height before the keyboard appeared.
                int baseHeight = mBaseView.getHeight();
                
                int bitmapHeight = inlayBitmap.getHeight() * baseHeight / (baseHeight + hight);
                
                Bitmap bitmap =
                    Bitmap.createBitmap(inlayBitmap, 0, 0, inlayBitmap.getWidth(), bitmapHeight);
                
                BitmapDrawable ditmapDrawable = new BitmapDrawable(bitmap);
                if (ditmapDrawable != null)
                {
                    mBaseView.setBackgroundDrawable(ditmapDrawable);
                }
            }
            else if (type == 2)
            {
                String bgPath = background.getBackgroundPath();
                try
                {
                    // Same two-pass, power-of-two decode as setChatBackground, followed by the
                    // same top crop on the decoded bitmap.
                    int sampleSize = 800;
                    
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    InputStream input =
                        getContentResolver().openInputStream(LocalStringUtils.toUriByStr(bgPath));
                    opt.inJustDecodeBounds = true;
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    BitmapFactory.decodeStream(input, null, opt);
                    FileUtils.closeQuietly(input);
                    
                    int outWidth = opt.outWidth;
                    int outHeight = opt.outHeight;
                    int s = 1;
                    while ((outWidth / s > sampleSize) || (outHeight / s > sampleSize))
                    {
                        s *= 2;
                    }
                    
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = s;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    
                    input =
                        getContentResolver().openInputStream(LocalStringUtils.toUriByStr(bgPath));
                    Bitmap originalBitmap = BitmapFactory.decodeStream(input, null, options);
                    FileUtils.closeQuietly(input);
                    
                    int baseHeight = mBaseView.getHeight();
                    
                    int bitmapHeight =
                        originalBitmap.getHeight() * baseHeight / (baseHeight + hight);
                    Bitmap bitmap =
                        Bitmap.createBitmap(originalBitmap,
                            0,
                            0,
                            originalBitmap.getWidth(),
                            bitmapHeight);
                    
                    BitmapDrawable ditmapDrawable = new BitmapDrawable(bitmap);
                    
                    if (ditmapDrawable != null)
                    {
                        mBaseView.setBackgroundDrawable(ditmapDrawable);
                    }
                }
                catch (FileNotFoundException e)
                {
                    // A missing file leaves the background unchanged.
                    e.printStackTrace();
                }
            }
        }
    }
}
