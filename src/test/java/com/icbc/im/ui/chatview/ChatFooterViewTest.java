package com.icbc.im.ui.chatview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.icbc.im.R;
import com.icbc.im.ui.chatview.support.SmileyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat footer builds its attachment and smiley panels from its layouts, and typed text swaps the attachment button for the send button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatFooterViewTest {

    @Test
    public void footerBuildsItsPanelsAndShowsSendOnText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmileyManager.getInstance().init(activity);
        activity.setContentView(R.layout.chat_detail);
        ChatFooterView footer = (ChatFooterView) activity.findViewById(R.id.chatfooterview);
        footer.initData(null, null, -1L);
        footer.hideNavView();
        ViewFlipper flipper = (ViewFlipper) footer.findViewById(R.id.attachment_panel_grid_container);
        assertEquals(1, flipper.getChildCount());
        assertEquals(3, ((GridView) flipper.getChildAt(0)).getAdapter().getCount());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) footer.findViewById(R.id.smiley_panel_grid_container);
        assertEquals(3, pager.getAdapter().getCount());
        ((EditText) footer.findViewById(R.id.sendmessage_et)).setText("你好");
        assertEquals(View.VISIBLE, footer.findViewById(R.id.chatfooter_view_send_btn).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.attachment_ibtn).getVisibility());
    }
}
