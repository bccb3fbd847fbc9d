package com.icbc.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The layouts of the launcher, logon, gesture lock, main-frame tabs, settings, wallet, recommend, share and QR screens inflate with the view classes they name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] layouts = {
                R.layout.activity_bind_card, R.layout.activity_buddy_validate, R.layout.activity_gesture_login,
                R.layout.activity_gesture_resetpwd, R.layout.activity_new_friends_enter,
                R.layout.activity_news_head_img, R.layout.activity_search_detail_item,
                R.layout.activity_search_in_a_friend, R.layout.activity_search_summary_item,
                R.layout.activity_show, R.layout.bind_mobile_activity_layout, R.layout.chat_item_list,
                R.layout.combined_contact__item, R.layout.combined_contact__item_footer,
                R.layout.combined_contact__item_header, R.layout.contact_common_layout,
                R.layout.contact_expandlist_groupview, R.layout.digitalwallet_fragment,
                R.layout.into_im_activity_layout, R.layout.launcher_activity_layout,
                R.layout.layout_popup_voice2text, R.layout.letter_bar_dialog, R.layout.login_twice_activity,
                R.layout.logon_activity_layout, R.layout.logon_ebank_no_mobile_hint, R.layout.message_fragment,
                R.layout.networkstate_layout, R.layout.newfriends_item_list, R.layout.register_inputrd_layout,
                R.layout.register_layout, R.layout.register_mobileno_layout, R.layout.register_set_pass_layout,
                R.layout.reset_password_layout, R.layout.setting_exit_view, R.layout.setting_font_view,
                R.layout.setting_font_view_item, R.layout.setting_fragment, R.layout.setting_loginout_view,
                R.layout.wallet_button01, R.layout.wallet_button02, R.layout.wallet_icbc_epay,
                R.layout.wallet_icbc_mall, R.layout.wallet_icbc_message, R.layout.wallet_icbc_mobile,
                R.layout.wallet_query_branch, R.layout.webview_activity_layout_wap, R.layout.webview_grid_item,
                R.layout.webviewfriendshare_activity_layout };
        StringBuilder failed = new StringBuilder();
        for (int layout : layouts) {
            try {
                LayoutInflater.from(activity).inflate(layout, null);
            } catch (RuntimeException e) {
                failed.append(activity.getResources().getResourceEntryName(layout)).append(": ").append(e).append('\n');
            }
        }
        assertEquals("", failed.toString());
    }
}
