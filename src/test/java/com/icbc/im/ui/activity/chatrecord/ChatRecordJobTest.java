package com.icbc.im.ui.activity.chatrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.ui.activity.myinfo.MyInfoScreens;
import com.icbc.im.ui.activity.myinfo.SettingActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ChatRecordJobTest extends JobTest {

    private static void waitVisible(final View view) {
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        }));
    }

    /**
     * Chat records are backed up to the file servlets (list, delete, upload) and restored from them (list,
     * download) after the chat was cleared. The entry screen opens from the settings screen's chat-record row.
     */
    @Test
    public void backupAndRestoreThroughTheFileServlets() throws Exception {
        // the device has an SD card with room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        SettingActivity settings = MyInfoScreens.settings(AppHost.logon("13800138030", "abc123"));
        final long self = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        ImPeer other = new ImPeer(servers, 100000077L, "老李");
        other.send(self, "周末一起吃饭");
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                SessionSingle s = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(100000077L);
                return s != null && s.getMessageListCount() == 1;
            }
        }));

        backUp(settings);
        String size = text(restoreScreen(settings), R.id.chatrecord_size);

        // a second backup replaces the first on the server (listed, deleted, uploaded anew)
        backUp(settings);

        // the chat is cleared (as its settings' "clear" does), then restored
        final SessionSingle session = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(100000077L);
        session.clearMessage();
        assertEquals(0, session.getMessageListCount());
        ChatRecordDownloadSelectActivity select = restoreScreen(settings);
        assertEquals("one backup on the server", size, text(select, R.id.chatrecord_size));
        assertEquals("来自Android", text(select, R.id.chatrecord_device));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(select, R.id.chatrecord_time));
        select.findViewById(R.id.chat_record_date).performClick();
        AppHost.confirm(select.getString(R.string.chat_record_dialog_waring_downrecordrecord, "来自Android",
                text(select, R.id.chatrecord_time), size));
        ChatRecordDownloadActivity download = AppHost.open(select, ChatRecordDownloadActivity.class);
        waitVisible(download.findViewById(R.id.textView3));
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return session.getMessageListCount() == 1;
            }
        }));
        assertEquals("周末一起吃饭", session.loadMessage().get(0).getMessageContent());
    }

    /**
     * A restore that stopped partway opens paused (as the entry screen opens it). The user taps cancel and keeps
     * the restore in the dialog; it runs to the end.
     */
    @Test
    public void pausedRestoreKeptAfterCancelRunsToTheEnd() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        SettingActivity settings = MyInfoScreens.settings(AppHost.logon("13800138030", "abc123"));
        final long self = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        new ImPeer(servers, 100000078L, "老王").send(self, "下周开会");
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(100000078L) != null;
            }
        }));
        backUp(settings);

        keepAfterCancel(Robolectric.buildActivity(ChatRecordDownloadActivity.class,
                new Intent().putExtra("iscontinue", true)).setup().get(), R.string.chat_record_dialog_waring_cancledownload);
    }

    /**
     * A backup that stopped partway opens paused. The user taps cancel and keeps the backup in the dialog; it
     * runs to the end.
     */
    @Test
    public void pausedBackupKeptAfterCancelRunsToTheEnd() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        AppHost.logon("13800138030", "abc123");
        // what the stopped backup left to send: its version file and one chat's records
        ChatRecordUtils.WriteUploadVersionFile();
        ChatRecordUtils.WriteUploadTxtFile("[]", 100000078L);

        keepAfterCancel(Robolectric.buildActivity(ChatRecordUploadActivity.class,
                new Intent().putExtra("iscontinue", true)).setup().get(), R.string.chat_record_dialog_waring_cancleupload);
    }

    /**
     * On a screen that opened paused: waits for the continue label, taps cancel, keeps the transfer in the
     * dialog, and waits for the end.
     */
    private static void keepAfterCancel(final Activity screen, int dialogText) {
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(screen, R.id.btn_stop).equals(screen.getString(R.string.chat_record_button_continue));
            }
        }));
        screen.findViewById(R.id.btn_cancle).performClick();
        AppHost.waitForDialog(screen.getString(dialogText)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitVisible(screen.findViewById(R.id.textView3));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The entry screen, from the settings screen's chat-record row. */
    private static ChatRecordSelectMainActivity entry(SettingActivity settings) {
        return AppHost.open(settings, settings.findViewById(R.id.rl_uploadchatrecord), ChatRecordSelectMainActivity.class);
    }

    /** Backs up every chat: entry screen, the chat list (all selected), the upload screen until it is done. */
    private static void backUp(SettingActivity settings) {
        ChatRecordSelectMainActivity main = entry(settings);
        main.findViewById(R.id.bakchat_upload_layout).performClick();
        AppHost.confirm(main.getString(R.string.chatrecord_upload_dialig_title));
        ChatRecordListActivity list = AppHost.open(main, ChatRecordListActivity.class);
        list.findViewById(R.id.title_right).performClick();
        list.findViewById(R.id.btn_sure).performClick();
        ChatRecordUploadActivity upload = AppHost.open(list, ChatRecordUploadActivity.class);
        waitVisible(upload.findViewById(R.id.textView3));
    }

    /** From the entry screen's "restore" to the screen that describes the backup on the server. */
    private static ChatRecordDownloadSelectActivity restoreScreen(SettingActivity settings) {
        ChatRecordSelectMainActivity main = entry(settings);
        main.findViewById(R.id.bakchat_download_layout).performClick();
        AppHost.confirm(main.getString(R.string.chatrecord_download_dialig_title));
        return AppHost.open(main, ChatRecordDownloadSelectActivity.class);
    }
}
