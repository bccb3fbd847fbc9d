package com.icbc.im.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.logon.LogonWapActivity;

import host.AppHost;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankMenuJobTest extends JobTest {

    /** The menu item whose title is the given text. */
    private static android.view.View item(ViewGroup menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView t = (TextView) menu.getChildAt(i).findViewById(R.id.menu_title);
            if (t != null && title.equals(t.getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError(title + " is not in the menu");
    }

    /**
     * The transfer menu (no starter in the code) opens a sub-menu, whose items open the bank's WAP function
     * screen with their function code as "funcNo", as do the menu's own function items. These codes are not
     * function numbers of the server's table, so the WAP screen reports that and closes.
     */
    @Test
    public void menusOpenTheWapFunctionWithItsCode() {
        AppHost.logon("13800138010", "abc123");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals("转账汇款", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        ViewGroup items = (ViewGroup) menu.findViewById(R.id.menu_layout);

        item(items, "我的收款人").performClick();
        Intent wap = AppHost.waitForStart(menu, LogonWapActivity.class);
        assertEquals("remit_2", wap.getStringExtra("funcNo"));

        item(items, "转账汇款").performClick();
        Intent sub = AppHost.waitForStart(menu, SubMenuActivity.class);
        SubMenuActivity subMenu = Robolectric.buildActivity(SubMenuActivity.class, sub).setup().get();
        assertEquals("转账汇款", ((TextView) subMenu.findViewById(R.id.title)).getText().toString());
        item((ViewGroup) subMenu.findViewById(R.id.menu_layout), "手机号汇款").performClick();
        wap = AppHost.waitForStart(subMenu, LogonWapActivity.class);
        assertEquals("subremit_3", wap.getStringExtra("funcNo"));

        // the WAP screen looks the code up in the server's function table (I0024, fetched by the daily
        // configuration run), which holds numeric function numbers only: it says so and closes
        AppHost.loadForwardConfig();
        LogonWapActivity page = Robolectric.buildActivity(LogonWapActivity.class, wap).setup().get();
        AppHost.confirm("菜单参数获取失败");
        assertTrue(page.isFinishing());
        assertTrue(servers.web.received("I0004").isEmpty());
    }
}
