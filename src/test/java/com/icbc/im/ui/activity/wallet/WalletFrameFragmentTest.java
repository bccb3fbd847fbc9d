package com.icbc.im.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.icbc.QR.NewCaptureActivity;
import com.icbc.chat.activity.ForwardSelectActivity;
import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.ui.activity.chat.PublicChatActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.activity.share.FriendCircleShareActivity;

import host.AppHost;
import host.JobTest;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet tab, the in-app web page it opens (e-pay), sharing that page. */
@RunWith(RobolectricTestRunner.class)
public class WalletFrameFragmentTest extends JobTest {

    /** The title of the latest shown alert dialog (the share screens' "not installed" tips are titles). */
    private static String latestDialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? String.valueOf(Shadows.shadowOf(d).getTitle()) : null;
    }

    /** Taps the share grid's item with that tag (0 forward, 1 friend circle, 2 WeChat, 3 WeChat timeline, 4 Weibo). */
    private static void share(GridView grid, int tag) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (Integer.valueOf(tag).equals(item.getTag())) {
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no share item " + tag);
    }

    /** The latest intent the page started toward that client's package (the share handed to it). */
    private static Intent handedTo(Activity page, String client) {
        Intent found = null;
        Intent started;
        while ((started = Shadows.shadowOf(page).getNextStartedActivity()) != null) {
            if (client.equals(started.getPackage())) {
                found = started;
            }
        }
        return found;
    }

    @Test
    public void walletServicesAndTheWebPageTheyOpen() throws Exception {
        servers.im.putCard(100000001L, "is_white_list", "1");
        MainFrameActivity main = AppHost.logon("13800138005", "abc123");
        View wallet = AppHost.tab(main, "wallet").getView();

        // Mobile banking is not installed here: the app offers its download and hands the file to the installer
        wallet.findViewWithTag("10").performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(Shadows.shadowOf(offer).getMessage()).startsWith("请确认下载安装"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final MainFrameActivity frame = main;
        assertTrue("the downloaded file goes to the installer", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent started = Shadows.shadowOf(frame).getNextStartedActivity();
                return started != null && "application/vnd.android.package-archive".equals(started.getType());
            }
        }));

        // the message account: its public-account chat; what the user writes reaches the account
        wallet.findViewWithTag("13").performClick();
        Intent message = AppHost.waitForStart(main, PublicChatActivity.class);
        assertEquals(90000002L, message.getLongExtra("chat_session_id", 0));
        PublicChatActivity chat = Robolectric.buildActivity(PublicChatActivity.class, message).setup().get();
        AppHost.send(chat, "查询余额");
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return servers.robot(90000002L).received().contains("查询余额");
            }
        }));

        // scan: the QR capture screen
        wallet.findViewById(R.id.wallet_scan).performClick();
        assertNotNull(AppHost.waitForStart(main, NewCaptureActivity.class));

        // e-pay -> the web page, allowed by the server (I0056), loads with the bank's header
        wallet.findViewWithTag("14").performClick();
        Intent epay = AppHost.waitForStart(main, WebViewActivity.class);
        final String url = System.getProperty("icbc.im.server") + "/servlet/WAPEpayServlet";
        assertEquals(url, epay.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, epay).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.webview);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return url.equals(Shadows.shadowOf(web).getLastLoadedUrl());
            }
        }));
        assertEquals(url, servers.web.received("I0056").get(0).get("ForwardUrl"));
        assertEquals("icbc", Shadows.shadowOf(web).getLastAdditionalHttpHeaders().get("HTTP_X_WAP_PROFILE"));
        Shadows.shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        // collect
        page.findViewById(R.id.webview_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<PersonalCollection> kept = IMApp.getInstance().getCollectionManager().queryCollectionList();
        assertEquals(url, kept.get(kept.size() - 1).getUrl());

        // Share grid: without the WeChat and Weibo clients on the device the page says they are not installed
        page.findViewById(R.id.webview_forward).performClick();
        GridView grid = (GridView) page.findViewById(R.id.webview_sharegrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        share(grid, 2);
        assertEquals(page.getString(R.string.webview_wechatuninstall_tip), latestDialogTitle());
        share(grid, 3);
        assertEquals(page.getString(R.string.webview_wechatuninstall_tip), latestDialogTitle());
        share(grid, 4);
        assertEquals(page.getString(R.string.webview_weibouninstall_tip), latestDialogTitle());
        // forward into a chat
        share(grid, 0);
        Intent forward = AppHost.waitForStart(page, ForwardSelectActivity.class);
        assertEquals(url, forward.getStringExtra("forward_link_url"));
        // the friend circle: the post carries the page's link
        share(grid, 1);
        Intent circle = AppHost.waitForStart(page, FriendCircleShareActivity.class);
        assertEquals(url, circle.getStringExtra("url"));
        FriendCircleShareActivity post = Robolectric.buildActivity(FriendCircleShareActivity.class, circle).setup().get();
        ((EditText) post.findViewById(R.id.layout_content)).setText("好用的支付页面");
        post.findViewById(R.id.webview_sharefriend_send).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !servers.web.received("F0002").isEmpty();
            }
        }));
        assertEquals(url, servers.web.received("F0002").get(0).get("linkUrl"));

        // with the clients installed, the page's link and share title go to a WeChat friend, WeChat moments and Weibo
        for (String client : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = client;
            Shadows.shadowOf(main.getPackageManager()).installPackage(installed);
        }
        page = Robolectric.buildActivity(WebViewActivity.class, epay).setup().get();
        page.findViewById(R.id.webview_forward).performClick();
        grid = (GridView) page.findViewById(R.id.webview_sharegrid);
        for (int scene = 0; scene <= 1; scene++) {
            share(grid, 2 + scene);
            Intent wechat = handedTo(page, "com.tencent.mm");
            assertEquals(url, wechat.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(page.getString(R.string.webview_sharewechat_title), wechat.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(scene, wechat.getIntExtra("scene", -1));
        }
        share(grid, 4);
        assertEquals(url, handedTo(page, "com.sina.weibo").getStringExtra(Intent.EXTRA_TEXT));
    }
}
