/*
 * Changes each field of the logged-on user's profile through the profile screen and its child
 * screens, then checks the outcome in three places: the profile screen's own labels, the "me" tab,
 * and the card a second user takes from the IM server. Child screens started for a result are
 * built or opened from their intents and their results handed back by hand. Every label change is
 * awaited by polling, since labels change asynchronously. The portrait comes from a JPEG written
 * to the output path the pick intent names, standing in for a gallery app.
 */
package com.icbc.im.ui.activity.myinfo;

import static host.AppHost.open;
import static host.AppHost.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allstar.cinclient.service.contact.CinCard;
import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.ImPeer;
import host.JobTest;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyInfoModifyActivityTest extends JobTest {

    /** Edits one text field of the profile in the editor screen and hands the result back. */
    private static void editText(MyInfoModifyActivity modify, int row, String text) {
        // The nickname row maps to the nickname label; any other row maps to the signature label.
        final TextView shown = (TextView) modify.findViewById(row == R.id.modifyinfo_nickname_rl
                ? R.id.modifyinfo_nickname_tv : R.id.modifyinfo_signature_tv);
        MyInfoModifyView editor = open(modify, modify.findViewById(row), MyInfoModifyView.class);
        ((EditText) editor.findViewById(R.id.myinfo_inputtext)).setText(text);
        editor.findViewById(R.id.myinfo_process_btn).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result is handed to the profile screen by hand.
        Shadows.shadowOf(modify).receiveResult(editor.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(editor).getResultIntent());
        waitForText(shown, text);
    }

    private static void waitForText(final TextView view, final String text) {
        // The expected text doubles as the failure message.
        assertTrue("shows " + text, AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        }));
    }

    /**
     * My profile: nickname and signature (editor screen), gender, birthday, region (province, then city) go to
     * the IM server one by one, and a portrait picked from the gallery is uploaded; the "me" tab shows them, and
     * another user taking the card sees them.
     */
    @Test
    public void profileEditsReachTheCardOthersSee() throws Exception {
        MainFrameActivity main = AppHost.logon("13800138004", "abc123");
        // The own user id, used at the end to fetch this card as another user.
        long self = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        Fragment me = tab(main, "me");
        MyInfoModifyActivity modify = open(main, me.getView().findViewById(R.id.myinfo_topview_rl), MyInfoModifyActivity.class);

        editText(modify, R.id.modifyinfo_nickname_rl, "小王");
        editText(modify, R.id.modifyinfo_signature_rl, "天天向上");

        modify.findViewById(R.id.modifyinfo_gender_rl).performClick();
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is picked and confirmed; the card later stores it as sex "1".
        Shadows.shadowOf(gender).clickOnItem(1);
        gender.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForText((TextView) modify.findViewById(R.id.modifyinfo_gender_tv), modify.getString(R.string.male_title));

        modify.findViewById(R.id.modifyinfo_birthday_rl).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 is March and the label must read 1990-03-05.
        date.updateDate(1990, 2, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForText((TextView) modify.findViewById(R.id.modifyinfo_birthday_tv), "1990年03月05日");

        // the region table comes with the daily configuration run (MainService starts it on return to the foreground)
        IMApp.getInstance().getBackConfigManager().getSystemArea();
        // Waits until the self card holds a province table, or the province list would have
        // nothing to pick.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !IMApp.getInstance().getContactManager().getSelfCard().getSystemProvince().isEmpty();
            }
        }));
        ProvinceListActivity provinces = open(modify, modify.findViewById(R.id.modifyinfo_district_rl), ProvinceListActivity.class);
        ListView list = (ListView) provinces.findViewById(R.id.activity_provincelist_lv);
        // Items are found by adapter content, so no view is passed, only the position.
        list.performItemClick(null, position(list, "广东"), 0);
        Intent next = AppHost.waitForStart(provinces, CityListActivity.class);
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, next).setup().get();
        list = (ListView) cities.findViewById(R.id.activity_citylist_lv);
        list.performItemClick(null, position(list, "深圳"), 0);
        // The city result goes to the province screen, which then finishes and passes its own
        // result up to the profile screen.
        Shadows.shadowOf(provinces).receiveResult(next, Shadows.shadowOf(cities).getResultCode(), Shadows.shadowOf(cities).getResultIntent());
        assertTrue(provinces.isFinishing());
        Shadows.shadowOf(modify).receiveResult(provinces.getIntent(), Shadows.shadowOf(provinces).getResultCode(),
                Shadows.shadowOf(provinces).getResultIntent());
        // Province and city are shown joined by a space.
        waitForText((TextView) modify.findViewById(R.id.modifyinfo_district_tv), "广东 深圳");

        // portrait from the gallery (no gallery app here: the picked and cropped picture is written where asked)
        modify.findViewById(R.id.modifyinfo_portrait_rl).performClick();
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The picker was started for a result, so its intent comes from the for-result queue.
        Intent pick = Shadows.shadowOf(modify).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Writes a 320x320 blue JPEG at quality 90 to the path of the output Uri carried by the
        // pick intent.
        FileOutputStream out = new FileOutputStream(((Uri) pick.getParcelableExtra("output")).getPath());
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // An empty result intent: the picture is taken from the output file, not from the result.
        Shadows.shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent());
        final ImageView portrait = (ImageView) modify.findViewById(R.id.modifyinfo_portrait_image);
        // Compared by identity, so any new drawable set on the view counts as the uploaded
        // portrait.
        final Drawable before = portrait.getDrawable();
        assertTrue("the uploaded portrait shows", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return portrait.getDrawable() != before;
            }
        }));

        // the "me" tab, shown again, reads the card anew
        tab(main, "message");
        me = tab(main, "me");
        // The tab shows the new nickname and region.
        assertTrue(AppHost.text(me.getView()).contains("小王"));
        assertTrue(AppHost.text(me.getView()).contains("广东 深圳"));

        // another user takes the card from the IM server
        ImPeer other = new ImPeer(servers, 100000099L, "旁人");
        // Filled by the take-card callback; poll below waits up to 10 seconds and returns null on
        // timeout, which then fails with a NullPointerException.
        final LinkedBlockingQueue<CinCard> cards = new LinkedBlockingQueue<CinCard>();
        final CinContact contact = new CinContact();
        contact.setEvent(new Event4Contact() {
            @Override
            public void onTakeCardOK(CinCard card) {
                cards.add(card);
            }
        });
        final List<Long> ids = Arrays.asList(self);
        // The take-card request is made through the other peer, so the card comes from the server.
        other.as(new Runnable() {
            public void run() {
                contact.takeCards(ids);
            }
        });
        CinCard card = cards.poll(10, TimeUnit.SECONDS);
        assertEquals("小王", card.get("nick_name"));
        assertEquals("天天向上", card.get("personal_sign"));
        assertEquals("1", card.get("sex"));
        // The birthday is stored as the epoch milliseconds of local midnight on that day, as a
        // decimal string.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyyMMdd").parse("19900305").getTime()), card.get("birthday"));
        // The province field holds the serial the self card gives the chosen province and city
        // pair.
        assertEquals(String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getSystemSerial("广东", "深圳")),
                card.get("province"));
        // A positive portrait id shows the uploaded picture reached the card.
        assertTrue("the card has a portrait", card.getPortraitId() > 0);
        other.disconnect();
    }

    /**
     * Returns the index of the first adapter item equal to name, so items must be the name strings
     * themselves; fails the test when none matches.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
