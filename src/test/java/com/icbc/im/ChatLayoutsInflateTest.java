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

/** The layouts of the chat screens, chat list items, smiley and attachment panels, web view and forward screens inflate with the view classes they name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatLayoutsInflateTest {

    @Test
    public void everyLayoutInflates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] layouts = {
                R.layout.alertdialog_layout, R.layout.attachment_grid_item,
                R.layout.attachment_grid_layout, R.layout.attachment_panel_layout,
                R.layout.chat_setting_layout, R.layout.chat_setting_publiclayout,
                R.layout.chatbackground_activity_layout, R.layout.chatbackground_processimage,
                R.layout.chatfooter_menu_list, R.layout.chatfooter_menu_listitem,
                R.layout.chatfooter_nav_view, R.layout.chatting_item_msg_financial_link_left,
                R.layout.chatting_item_msg_guide, R.layout.chatting_item_msg_image_left,
                R.layout.chatting_item_msg_image_right, R.layout.chatting_item_msg_link_left,
                R.layout.chatting_item_msg_link_right,
                R.layout.chatting_item_msg_richtext_multiplelist,
                R.layout.chatting_item_msg_richtext_multiplelist_item,
                R.layout.chatting_item_msg_richtext_singlelist,
                R.layout.chatting_item_msg_text_left, R.layout.chatting_item_msg_text_right,
                R.layout.chatting_item_msg_text_tip, R.layout.chatting_item_msg_voice_left,
                R.layout.chatting_item_msg_voice_right, R.layout.create_groupchat_item_header,
                R.layout.forward_item, R.layout.forward_select_activity, R.layout.gallery_pic_item,
                R.layout.group_chat_detail_layout, R.layout.group_qr_info,
                R.layout.groupchat_activity_item, R.layout.groupchat_activity_layout,
                R.layout.groupchat_select_layout, R.layout.groupmember_portrait_layout,
                R.layout.item_browse_image, R.layout.layout_message_earlier, R.layout.layout_record,
                R.layout.mainmenu_activity_layout, R.layout.member_item_list,
                R.layout.menuitem_layout, R.layout.my_manageer_list_layout,
                R.layout.search_chat_record_layout, R.layout.select_groupchat_activity_item,
                R.layout.smiley_grid_item, R.layout.smiley_grid_layout,
                R.layout.smiley_panel_group_layout, R.layout.smiley_panel_layout,
                R.layout.third_party_users_list_layout, R.layout.webview_activity_layout,
                R.layout.webview_activity_layout_icbc, R.layout.webview_grid_item,
                R.layout.webview_progress_layout };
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
