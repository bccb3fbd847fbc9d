/*
 * Robolectric tests that drive the one-to-one chat screen against a second client, an ImPeer
 * connected to the test servers, checking both what the screen shows and what the peer receives.
 * Before each test, befriendBob logs on, has the peer ask for friendship, agrees to it and waits
 * until the contact and its card exist. logOffBob then disconnects the peer. Each test opens the
 * chat through AppHost, acts on its views and reads the peer's received events in order with next
 * and nextText. The row, last, contextMenu and span helpers find list rows, the newest message,
 * bubble menus and links inside a text.
 */
package com.icbc.im.ui.activity.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.dialog.ClientImage;
import com.allstar.cinclient.dialog.ClientVoice;
import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ChatDraftDAO;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.news.NewsImageProcessorActivity;
import com.icbc.media.voice.VoiceAction;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * One-to-one chat with a friend (Bob, a second user on the stand-in IM server driven with the SDK client):
 * text, smiley, voice and picture, message actions, links and numbers in messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest extends JobTest {

    /**
     * The peer is created anew in befriendBob for every test and disconnected after it, so no test
     * sees another test's connection.
     */
    private ImPeer bob;
    /**
     * Account id of the logged-on user; the peer sends to it, and it is expected as the source of
     * what the peer receives and as the reader in read receipts.
     */
    private long me;

    @Before
    public void befriendBob() throws Exception {
        // Marks external storage as mounted before logon, so code that checks the storage state
        // finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bob = new ImPeer(servers, 100009001L, "Bob");
        AppHost.logon("13800138000", "abc123");
        // Read only after logon, because it is the id of the account that has just logged on.
        me = IMApp.getInstance().getSystemSetting().mAccountID;
        bob.addFriend(me, "我是Bob");
        // Lets the app process the incoming friend request before it is agreed to on the next
        // line.
        AppHost.runFor(300);
        IMApp.getInstance().getContactManager().agreeAddFriendICBC(bob.id, 0);
        // waitFor gives false if the condition never holds, so the setup fails unless both the
        // friend entry and the user card are present.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getContactManager().getContactFriendByUserId(bob.id) != null
                        && IMApp.getInstance().getContactManager().findUserCardById(bob.id) != null;
            }
        }));
    }

    @After
    public void logOffBob() {
        bob.disconnect();
    }

    /** The chat row that shows the given text, after waiting for it. */
    private static View row(SingleChatActivity chat, String text) {
        // Waiting and text matching are left to AppHost.row, which is applied to the chat's
        // message list view.
        return AppHost.row((ListView) chat.findViewById(R.id.listview), text);
    }

    /**
     * Indexes size minus one, so it throws on an empty list; each test calls it only after a
     * message has been sent or received.
     */
    private static MessageBase last(SingleChatActivity chat) {
        return chat.getMessageList().get(chat.getMessageList().size() - 1);
    }

    /** Long-presses the message bubble and picks the item of its context menu. */
    private static void contextMenu(View row, String item) {
        // The menu hangs on the bubble view inside the row, not on the row itself.
        AppHost.contextMenu(row.findViewById(R.id.contextmenu_view), item);
    }

    /**
     * Text: a typed text reaches Bob and comes back delivered; Bob's answer shows in the open chat and
     * he hears it was read; a smiley goes as its code and shows as a picture; a text with a banned word
     * is refused and not sent.
     */
    @Test
    public void textAndSmileyGoBothWaysAndBannedWordsStay() throws Exception {
        final SingleChatActivity chat = AppHost.openChat(bob.id);
        AppHost.send(chat, "你好");
        assertEquals("你好", bob.nextText().getMessage());
        final MessageBase hello = last(chat);
        // hello is final so the anonymous Callable can poll its status until the server reports it
        // as arrived.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hello.getMessageStatus() == MessageBase.MessageState_Send_Arrived;
            }
        }));
        // After a successful send the input box is emptied.
        assertEquals("", ((EditText) chat.findViewById(R.id.sendmessage_et)).getText().toString());

        // send returns the message id bytes; the read receipt's second element must equal them,
        // which proves the receipt is for this message.
        byte[] answer = bob.send(me, "在呢，什么事");
        row(chat, "在呢，什么事");
        // Showing the answer in the open chat triggers the read receipt, whose first element is
        // the reader's account id.
        Object[] read = bob.next("onReadReplyReceived");
        assertEquals(me, read[0]);
        assertArrayEquals(answer, (byte[]) read[1]);

        chat.findViewById(R.id.chatting_expression_ibtn).performClick();
        AppHost.runFor(300);
        GridView smileys = AppHost.shownGrid(chat.findViewById(R.id.chat_smiley_panel));
        // Clicking the first smiley cell puts its code, not a picture, into the input.
        smileys.performItemClick(smileys.getChildAt(0), 0, 0);
        EditText input = (EditText) chat.findViewById(R.id.sendmessage_et);
        assertEquals("[s01]", input.getText().toString());
        chat.findViewById(R.id.chatfooter_view_send_btn).performClick();
        assertEquals("[s01]", bob.nextText().getMessage());
        TextView bubble = (TextView) row(chat, "[s01]").findViewById(R.id.tv_chatcontent);
        Spanned shown = (Spanned) bubble.getText();
        // The bubble still holds the code text, which row uses to match it, but exactly one
        // ImageSpan draws it as a picture.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);

        // A refused text raises a toast, stays in the input and never enters the list. Because the
        // peer's next text is the following "好的", the refused one never reached it.
        AppHost.send(chat, "信用卡套现找我");
        assertEquals("您发送的内容含有违禁信息，无法发送", ShadowToast.getTextOfLatestToast());
        assertEquals("信用卡套现找我", input.getText().toString());
        assertFalse(AppHost.text(chat.findViewById(R.id.listview)).contains("套现"));
        AppHost.send(chat, "好的");
        assertEquals("好的", bob.nextText().getMessage());
    }

    /**
     * Voice: holding the talk button records (the test writes the AMR data the microphone would),
     * letting go sends it to Bob as a voice in clips; tapping the voice message plays it.
     */
    @Test
    public void heldTalkButtonSendsAVoiceThatPlays() throws Exception {
        final SingleChatActivity chat = AppHost.openChat(bob.id);
        // Switching to the voice panel must show the talk button before touch events can reach it.
        chat.findViewById(R.id.chatting_voice_ibtn).performClick();
        AppHost.runFor(300);
        View talk = chat.findViewById(R.id.chatfoot_voicepanel_voice);
        assertTrue(talk.isShown());
        // ACTION_DOWN at (5,5) starts recording, which must set voicePath before the file can be
        // written.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNotNull(chat.voicePath);
        AppHost.runFor(300);
        // The 6-byte AMR header plus 21 × 100 = 2100 zero bytes makes a 2106-byte file, written
        // where the recorder writes.
        byte[] amr = new byte[6 + 21 * 100];
        System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
        FileOutputStream microphone = new FileOutputStream(chat.voicePath);
        microphone.write(amr);
        microphone.close();
        AppHost.runFor(400);
        // ACTION_UP with event time 500 ends the recording, and the app then sends the file.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.runFor(200);

        ClientVoice voice = (ClientVoice) bob.next("onVoiceReceived")[0];
        assertEquals(me, voice.getSourceId());
        // The clip's data must be exactly as long as the written file, 2106 bytes.
        assertEquals(amr.length, ((byte[]) bob.next("onClipReceived")[2]).length);
        // Consumes the end event so that the peer's events are checked in their full order: voice,
        // clip, end.
        bob.next("onVoiceEnd");
        MessageBase sent = last(chat);
        assertEquals(MessageBase.Message_ContentType_Voice, sent.getMessageContentType());

        // Registers a 2000 ms duration for the recorded path so that the shadow media player can
        // prepare and play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat.voicePath), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // The newest row is the voice message; tapping its bubble must start VoiceAction playback.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.contextmenu_view).performClick();
        assertTrue(VoiceAction.getInstance().isPlaying());
    }

    /**
     * Picture: the picture the gallery hands back goes through the preview screen and is sent;
     * Bob gets it and can fetch its thumbnail.
     */
    @Test
    public void pictureFromTheGalleryReachesBob() throws Exception {
        // A 40×30 PNG in the cache directory is what the gallery hands back.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        SingleChatActivity chat = AppHost.openChat(bob.id);
        chat.findViewById(R.id.attachment_ibtn).performClick();
        AppHost.runFor(300);
        // Picking the picture item in the attachment grid makes the chat start a GET_CONTENT
        // request for a result.
        AppHost.pick(AppHost.shownGrid(chat.findViewById(R.id.attachmentPanel)), "图片");
        IntentForResult gallery = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery request with the file's Uri, which makes the chat start the preview
        // screen for a result.
        Shadows.shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        IntentForResult preview = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(NewsImageProcessorActivity.class.getName(), preview.intent.getComponent().getClassName());
        // Builds the preview as a real activity from the chat's own intent; its confirm click sets
        // the result intent that is passed back to the chat, which then sends the picture.
        NewsImageProcessorActivity processor =
                Robolectric.buildActivity(NewsImageProcessorActivity.class, preview.intent).setup().get();
        processor.findViewById(R.id.layout_imagepro_checked).performClick();
        Shadows.shadowOf(chat).receiveResult(preview.intent, Activity.RESULT_OK, Shadows.shadowOf(processor).getResultIntent());

        ClientImage image = (ClientImage) bob.next("onImageReceived")[0];
        assertEquals(me, image.getSourceId());
        // A positive file size shows the picture's bytes were measured before the announcement
        // went out.
        assertTrue(image.getFilesize() > 0);
        AppHost.runFor(500);
        // The thumbnail is fetched only after the app has run for a while, since a missing or
        // empty thumbnail fails the check.
        byte[] thumb = bob.imageThumb(image);
        assertTrue(thumb != null && thumb.length > 0);
        assertEquals(MessageBase.Message_ContentType_Image, last(chat).getMessageContentType());

        // a preview with no place to save the picture closes by itself, and the app goes on
        NewsImageProcessorActivity unsaved = Robolectric.buildActivity(NewsImageProcessorActivity.class,
                new Intent(chat, NewsImageProcessorActivity.class)).setup().get();
        // A preview built without the chat's extras finishes during setup, and the process must
        // survive it.
        assertTrue(unsaved.isFinishing());
        AppHost.runFor(500);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * A message's menu copies it, forwards it (to the forward picker), collects it; a text that
     * failed while the link was down is sent again from its menu; "delete" selects messages and deletes
     * them; text left in the input is kept as the chat's draft.
     */
    @Test
    public void messageMenuCopiesForwardsCollectsResendsDeletesAndDraftStays() throws Exception {
        // Both messages arrive before the chat opens, so they are already in its history.
        bob.send(me, "明天九点开会");
        bob.send(me, "别迟到");
        AppHost.runFor(300);
        SingleChatActivity chat = AppHost.openChat(bob.id);

        contextMenu(row(chat, "明天九点开会"), "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天九点开会", clipboard.getText().toString());

        contextMenu(row(chat, "明天九点开会"), "转发");
        Intent forward = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardSelectActivity.class.getName(), forward.getComponent().getClassName());
        // The forward picker gets the peer's id, session type 1 and the message id bytes.
        assertEquals(bob.id, forward.getLongExtra("forward_sessionid_flag", 0));
        assertEquals(1, forward.getIntExtra("forward_sessiontype_flag", 0));
        assertNotNull(forward.getByteArrayExtra("forward_messageid_flag"));

        contextMenu(row(chat, "明天九点开会"), "收藏");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        boolean collected = false;
        for (PersonalCollection c : IMApp.getInstance().getCollectionManager().queryCollectionList()) {
            // Goes through every collection; the flag becomes true once any entry matches both the
            // text and the peer as its source.
            collected |= "明天九点开会".equals(c.getCollection_content()) && c.getSource_user_id() == bob.id;
        }
        assertTrue(collected);

        // Disconnecting the client makes the next send fail. The test then waits until logon
        // succeeds again, so the resend from the menu can reach the peer.
        CinClient.getCurrent().disconnect(true);
        AppHost.send(chat, "收到");
        final MessageBase failed = last(chat);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failed.getMessageStatus() == MessageBase.MessageState_Send_Failed;
            }
        }));
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getCinClientManager().isLogonOK();
            }
        }));
        contextMenu(row(chat, "收到"), "重发");
        assertEquals("收到", bob.nextText().getMessage());

        // Delete from the menu opens batch mode with this message already selected; checking the
        // second row and confirming removes both, while the resent text stays.
        contextMenu(row(chat, "明天九点开会"), "删除");
        assertTrue(chat.findViewById(R.id.batchdelete_ll).isShown());
        row(chat, "别迟到").findViewById(R.id.batchDelete_checkbox).performClick();
        chat.findViewById(R.id.batchdelete_btn).performClick();
        AppHost.runFor(200);
        String left = AppHost.text(chat.findViewById(R.id.listview));
        assertFalse(left, left.contains("明天九点开会") || left.contains("别迟到"));
        assertTrue(left.contains("收到"));

        ((EditText) chat.findViewById(R.id.sendmessage_et)).setText("晚点再说");
        // Text left in the input is stored as the peer's draft when back leads to the main frame.
        chat.findViewById(R.id.topleft_back_area).performClick();
        Intent back = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("晚点再说", ChatDraftDAO.getInstance().queryChatDraft(bob.id).getDraftContent());

        // Reopening the chat restores the draft into the input, and the deleted messages stay gone
        // from the history.
        SingleChatActivity again = AppHost.openChat(bob.id);
        assertEquals("晚点再说", ((EditText) again.findViewById(R.id.sendmessage_et)).getText().toString());
        String history = AppHost.text(again.findViewById(R.id.listview));
        assertFalse(history, history.contains("明天九点开会"));
    }

    /**
     * A web address opens the in-app web page (an https one the browser), a long number asks to
     * call and then opens the dialer, and a forward link opens the page or bank function the forward
     * table names.
     */
    @Test
    public void linksAndNumbersInAMessageOpenTheirTargets() throws Exception {
        // The forward table must be loaded first, since it maps the /forward/10 and /forward/20
        // links to their targets.
        AppHost.loadForwardConfig();
        bob.send(me, "官网www.example.com/about 网银https://bank.example.com/b 电话13812345678");
        bob.send(me, "推荐<a href=\"/forward/10\">理财产品</a>");
        bob.send(me, "请用<a href=\"/forward/20\">手机银行</a>");
        AppHost.runFor(300);
        SingleChatActivity chat = AppHost.openChat(bob.id);

        TextView text = (TextView) row(chat, "官网").findViewById(R.id.tv_chatcontent);
        span(text, "www.example.com/about").onClick(text);
        Intent page = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A plain web address opens the in-app page with its text unchanged as the url extra, with
        // no scheme added.
        assertEquals("www.example.com/about", page.getStringExtra("url"));

        span(text, "https://bank.example.com/b").onClick(text);
        Intent browser = Shadows.shadowOf(chat).getNextStartedActivity();
        // An https address goes to the system browser through ACTION_VIEW with the same Uri.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://bank.example.com/b"), browser.getData());

        span(text, "13812345678").onClick(text);
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("呼叫13812345678?", Shadows.shadowOf(call).getTitle().toString());
        // A long number first asks for confirmation, and only the positive button starts
        // ACTION_DIAL with a tel: Uri.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runFor(100);
        Intent dial = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13812345678"), dial.getData());

        TextView finance = (TextView) row(chat, "推荐").findViewById(R.id.tv_chatcontent);
        // The anchor markup is shown only as its label, so the bubble reads as plain text.
        assertEquals("推荐理财产品", finance.getText().toString());
        span(finance, "理财产品").onClick(finance);
        Intent financePage = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), financePage.getComponent().getClassName());
        // The /forward/10 link opens the in-app web page, whose url contains /page/finance.
        assertTrue(financePage.getStringExtra("url"), financePage.getStringExtra("url").contains("/page/finance"));

        TextView wap = (TextView) row(chat, "请用").findViewById(R.id.tv_chatcontent);
        span(wap, "手机银行").onClick(wap);
        Intent bank = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(LogonWapActivity.class.getName(), bank.getComponent().getClassName());
        // The /forward/20 link opens the bank function screen with funcNo "20" instead of a web
        // page.
        assertEquals("20", bank.getStringExtra("funcNo"));
    }

    /**
     * Returns the first clickable span whose covered text equals the given text exactly. If none
     * matches, it throws an AssertionError naming the text and the whole bubble.
     */
    private static ClickableSpan span(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                return span;
            }
        }
        throw new AssertionError("no link on " + text + " in " + spanned);
    }
}
