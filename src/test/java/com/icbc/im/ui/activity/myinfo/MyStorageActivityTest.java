/*
 * Exercises the favourites list screen on its own, under a plain Application, with a database
 * logon from DbTestSupport. `setUp` deletes every stored favourite, so each test begins empty.
 * Each test then adds its own favourites through the collection manager, starts MyStorageActivity
 * and reads the next intent the activity starts through its Robolectric shadow. No server or main
 * screen is involved.
 */
package com.icbc.im.ui.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.DbTestSupport;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.manager.PersonalCollectionManager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyStorageActivityTest {
    private PersonalCollectionManager manager;

    @Before
    public void setUp() throws Exception {
        DbTestSupport.logOn(DbTestSupport.ACCOUNT);
        manager = IMApp.getInstance().getCollectionManager();
        // Clearing first matters because the empty-list test depends on no rows, and the other
        // tests tap fixed positions 0 and 1.
        for (PersonalCollection c : manager.queryCollectionList()) {
            manager.deteleCollection(c.getId());
        }
    }

    private MyStorageActivity start() {
        // `setup()` runs create, start and resume, so the list is already filled when the activity
        // is returned.
        return Robolectric.buildActivity(MyStorageActivity.class).setup().get();
    }

    /** Opening a text favourite shows its detail screen with the text and the sender. */
    @Test
    public void tappingAFavouriteOpensItsDetail() {
        manager.addTextCollection(100000002L, PersonalCollection.COLLECTION_SOURCE_FRIEND, "明天见");
        MyStorageActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.collectlistview);
        // The view argument is null; the position and the adapter's id for it are what the click
        // handler gets.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyStorageDetailTextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("明天见", next.getStringExtra("textContent"));
        assertEquals(100000002L, next.getLongExtra("userId", 0));
    }

    /** Selected favourites go to the forward picker as the parallel lists it reads. */
    @Test
    public void forwardingSendsTheSelectedItemsToTheForwardPicker() {
        manager.addTextCollection(100000002L, PersonalCollection.COLLECTION_SOURCE_FRIEND, "明天见");
        manager.addLinkCollection(100000002L, PersonalCollection.COLLECTION_SOURCE_FRIEND, "标题", "描述", "",
                "http://127.0.0.1/a", "1", "0", "");
        MyStorageActivity activity = start();
        // Edit mode has to be switched on first, so that later taps select items instead of
        // opening them.
        activity.findViewById(R.id.tv_storage_edit).performClick();
        ListView list = (ListView) activity.findViewById(R.id.collectlistview);
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        // With two favourites both rows get selected, and the send button then hands them to the
        // forward picker together.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        activity.findViewById(R.id.tv_storage_send).performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("from_mystorage", next.getStringExtra(ForwardSelectActivity.IS_FROM_WHERE_FLAG));
        ArrayList<?> types = (ArrayList<?>) next.getSerializableExtra(ForwardSelectActivity.FORWARD_CONTENTTYPE_FLAG);
        ArrayList<?> urls = (ArrayList<?>) next.getSerializableExtra(ForwardSelectActivity.FORWARD_LINKURL_FLAG);
        assertEquals(2, types.size());
        // Two content types come back, one per selected favourite; `contains` is used, so the
        // order of the list is not checked.
        assertTrue(types.contains(1) && types.contains(7));
        assertTrue(urls.contains("http://127.0.0.1/a"));
        // The list screen finishes itself once it has handed the selection on.
        assertTrue(activity.isFinishing());
    }

    /** A link favourite saved without a picture still opens its page. */
    @Test
    public void linkFavouriteWithoutPictureOpensItsPage() {
        // The picture argument is null here, and the tap must still lead to the web view.
        manager.addLinkCollection(100000002L, PersonalCollection.COLLECTION_SOURCE_FRIEND, "标题", "描述", null,
                "http://127.0.0.1/a", "1", "0", "");
        MyStorageActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.collectlistview);
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", next.getStringExtra("url"));
    }

    /** With no favourites the empty-favourites page is shown instead. */
    @Test
    public void noFavouritesShowsTheEmptyPage() {
        MyStorageActivity activity = start();
        // With nothing stored, the activity starts the empty page itself during setup and
        // finishes.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NullStorageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
