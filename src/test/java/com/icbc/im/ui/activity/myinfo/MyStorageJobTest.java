/*
 * Runs the whole favourites flow for a logged-on user with a peer client, bob. Four favourites of
 * different kinds are stored first: a chat text through the context menu, a page through the web
 * view's collect button, and a picture and a voice clip through the collection manager. The list
 * is opened from the Me tab, each kind is tapped and its screen is checked. Then the link is
 * forwarded to bob, and the text is sent from the chat's attachment panel. `tap` and `position`
 * find rows by content type, not by index, and later steps reuse the storage screen, its list and
 * the chat opened early on.
 */
package com.icbc.im.ui.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.ui.activity.chat.SingleChatActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Favourites: collected from a chat and a web page, listed from the Me tab, viewed, sent into a chat, forwarded. */
@RunWith(RobolectricTestRunner.class)
public class MyStorageJobTest extends JobTest {

    @Test
    public void favouritesListViewSendAndForward() throws Exception {
        // Bob's id identifies him as sender and receiver; his name is what rows are found by and
        // what the text detail shows.
        ImPeer bob = new ImPeer(servers, 100000101L, "小白");
        MainFrameActivity main = AppHost.logon("13800138000", "abc123", bob);
        long me = IMApp.getInstance().getSystemSetting().mAccountID;

        // collected: a friend's text from the chat, a bank page, a picture and a voice clip of the friend's
        bob.send(me, "明天九点开会");
        SingleChatActivity chat = AppHost.openChat(bob.id);
        View row = AppHost.row((ListView) chat.findViewById(R.id.listview), "明天九点开会");
        // The context-menu entry "收藏" stores the message as a text favourite.
        AppHost.contextMenu(row.findViewById(R.id.contextmenu_view), "收藏");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(main, WebViewActivity.class).putExtra("url", "http://www.icbc.example/news/2024.html")).setup().get();
        // The collect button stores the page as a link favourite; its url is checked again when
        // the link is tapped.
        page.findViewById(R.id.webview_collect).performClick();
        // a page elsewhere whose path names the bank is no bank page: it has no bar to collect it from
        WebViewActivity elsewhere = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(main, WebViewActivity.class).putExtra("url", "http://www.example.com/icbc/news.html")).setup().get();
        // A null result means the collect button is not in this page's layout at all.
        assertNull(elsewhere.findViewById(R.id.webview_collect));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        // A real 64x48 JPEG is written so the image detail screen has a file it can decode into a
        // BitmapDrawable.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        IMApp.getInstance().getCollectionManager().addImageCollection(bob.id, PersonalCollection.COLLECTION_SOURCE_FRIEND,
                picture.getPath(), picture.getPath());
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.amr");
        FileOutputStream out = new FileOutputStream(voice);
        // The voice file holds only the AMR header line, because the media player is shadowed and
        // never reads the audio.
        out.write("#!AMR\n".getBytes("US-ASCII"));
        out.close();
        IMApp.getInstance().getCollectionManager().addVoiceCollection(bob.id, PersonalCollection.COLLECTION_SOURCE_FRIEND,
                voice.getPath(), 3);

        // the list, from the Me tab
        MyStorageActivity storage = AppHost.open(main,
                AppHost.tab(main, "me").getView().findViewById(R.id.myinfo_collect_rl), MyStorageActivity.class);
        ListView list = (ListView) storage.findViewById(R.id.collectlistview);
        // Exactly four rows are expected: text, link, picture and voice; the second web view added
        // nothing.
        assertEquals(4, list.getAdapter().getCount());

        // each kind opens its own view
        MyStorageDetailTextActivity text = Robolectric.buildActivity(MyStorageDetailTextActivity.class,
                tap(storage, list, PersonalCollection.CONTENT_TYPE_TEXT, MyStorageDetailTextActivity.class)).setup().get();
        String shown = AppHost.text(text.getWindow().getDecorView());
        assertTrue(shown, shown.contains("明天九点开会") && shown.contains("小白"));
        MyStorageDetailImageActivity image = Robolectric.buildActivity(MyStorageDetailImageActivity.class,
                tap(storage, list, PersonalCollection.CONTENT_TYPE_IMAGE, MyStorageDetailImageActivity.class)).setup().get();
        assertTrue(((ImageView) image.findViewById(R.id.iv_storage_detail_image)).getDrawable() instanceof BitmapDrawable);
        // The shadow player reports 3000 ms for any source. It must be installed before the voice
        // screen starts, so that playback sees this duration.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        MyStorageDetailVoiceActivity clip = Robolectric.buildActivity(MyStorageDetailVoiceActivity.class,
                tap(storage, list, PersonalCollection.CONTENT_TYPE_VOICE, MyStorageDetailVoiceActivity.class)).setup().get();
        clip.findViewById(R.id.playIB).performClick();
        // The seek bar's maximum follows the player's reported 3000 ms, not the 3 passed when the
        // clip was stored.
        assertEquals(3000, ((android.widget.SeekBar) clip.findViewById(R.id.playSB)).getMax());
        // A link favourite opens the web view directly, with no detail screen in between.
        Intent link = tap(storage, list, PersonalCollection.CONTENT_TYPE_LINK, WebViewActivity.class);
        assertEquals("http://www.icbc.example/news/2024.html", link.getStringExtra("url"));

        // forward the page to the friend
        storage.findViewById(R.id.tv_storage_edit).performClick();
        // Edit mode is on, so this tap selects the link row rather than opening it.
        list.performItemClick(null, position(storage, PersonalCollection.CONTENT_TYPE_LINK),
                list.getAdapter().getItemId(position(storage, PersonalCollection.CONTENT_TYPE_LINK)));
        storage.findViewById(R.id.tv_storage_send).performClick();
        ForwardSelectActivity forward = AppHost.open(storage, ForwardSelectActivity.class);
        ListView sessions = (ListView) forward.findViewById(R.id.forwardlistview);
        View friend = AppHost.row(sessions, "小白");
        // The friend's row is clicked at its index among the list's visible children.
        sessions.performItemClick(friend, sessions.indexOfChild(friend), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This waits for the peer's next call with that name; element 2 is the raw message body.
        Object[] got = bob.next("onICBCMessageReceived");
        // Slashes are unescaped before matching, because the body can carry the url with "\/" in
        // place of "/".
        assertTrue(new String((byte[]) got[2], "UTF-8").replace("\\/", "/").contains("http://www.icbc.example/news/2024.html"));
        // Forwarding ends by bringing the favourites screen back.
        assertNotNull(AppHost.waitForStart(forward, MyStorageActivity.class));

        // send the text from the chat's "favourites" into the chat
        chat.findViewById(R.id.attachment_ibtn).performClick();
        // The attachment panel gets 300 ms to appear before its grid is searched.
        AppHost.runFor(300);
        AppHost.pick(AppHost.shownGrid(chat.findViewById(R.id.attachmentPanel)), "收藏");
        // The chat opens the same favourites screen as a picker, and sending from it goes into
        // this chat.
        MyStorageActivity picker = AppHost.open(chat, MyStorageActivity.class);
        ListView items = (ListView) picker.findViewById(R.id.collectlistview);
        int at = position(picker, PersonalCollection.CONTENT_TYPE_TEXT);
        items.performItemClick(null, at, items.getAdapter().getItemId(at));
        picker.findViewById(R.id.tv_storage_send).performClick();
        // The text favourite reaches bob as a plain text message, and the picker closes
        // afterwards.
        assertEquals("明天九点开会", bob.nextText().getMessage());
        assertTrue(picker.isFinishing());
    }

    /** Taps the favourite of the given kind; returns the screen it opens. */
    private static Intent tap(MyStorageActivity storage, ListView list, int kind, Class<?> screen) {
        // Rows are found by content type, because the test does not fix the list's order.
        int at = position(storage, kind);
        list.performItemClick(null, at, list.getAdapter().getItemId(at));
        Intent next = Shadows.shadowOf(storage).getNextStartedActivity();
        // The started screen is checked here, so callers can build the returned intent straight
        // away.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int position(MyStorageActivity storage, int kind) {
        ListView list = (ListView) storage.findViewById(R.id.collectlistview);
        // The first row of the kind wins; if no row matches, an AssertionError names the missing
        // kind.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PersonalCollection) list.getAdapter().getItem(i)).getContent_type() == kind) {
                return i;
            }
        }
        throw new AssertionError("no favourite of kind " + kind);
    }

}
