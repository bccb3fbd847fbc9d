/*
 * Opens a bank WAP function in LogonWapActivity and follows the authentication it goes through
 * before loading the page. openFunction starts the screen with menuId and funcNo 20, the same key
 * the forward config is looked up by. loaded polls the shadow web view for the URL it last loaded.
 * post makes real HTTP requests to the test server, both to fetch a page and to change server
 * state such as the gesture lock. The second test opens the bank's own sign-in window and checks
 * that the I0004 it sends carries the bank user id saved at logon.
 */
package com.icbc.im.ui.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.ui.activity.gesturelock.GestureLoginTwiceActivity;

import host.AppHost;
import host.JobTest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A bank WAP function (the public-account menu's type 2) opens in the web view after the unified authentication. */
@RunWith(RobolectricTestRunner.class)
public class LogonWapActivityTest extends JobTest {

    /** The WAP function screen as the public-account menu "手机银行" opens it; returns its web view once it loads a page. */
    private static WebView openFunction(LogonWapActivity[] screen) {
        // menuId and funcNo are both "20", matching the forward config queried as "20" in the
        // first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogonWapActivity.class);
        intent.putExtra("menuId", "20");
        intent.putExtra("funcNo", "20");
        // The one-element array hands the activity back to the caller, while the method returns
        // the web view.
        screen[0] = Robolectric.buildActivity(LogonWapActivity.class, intent).setup().get();
        return (WebView) screen[0].findViewById(R.id.webview);
    }

    private static String loaded(final WebView web) {
        // The result of waitFor is not checked here: if no page loads in time, the method returns
        // null.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With a null form no body is written and the request stays a GET. Otherwise setDoOutput
        // makes it a POST with the form sent as UTF-8.
        if (form != null) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getInputStream();
        // The \A delimiter makes the whole body one token. An empty body makes next() throw
        // NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    @Test
    public void wapFunctionOpensAfterAuthenticationAndGestureCheck() throws Exception {
        AppHost.logon("13800138004", "abc123");
        // Going to the background and coming back makes the app fetch its forward config (I0024),
        // and the test then waits for entry "20" to be stored.
        AppHost.leaveAndReturn();
        assertTrue("forward config (I0024)", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ForwardConfigDAO.getInstance().queryForwardConfig("20") != null;
            }
        }));

        // I0004 with the IM credential -> the bank's session servlet (ForwardUrl) -> the function page
        LogonWapActivity[] screen = new LogonWapActivity[1];
        String page = loaded(openFunction(screen));
        String server = System.getProperty("icbc.im.server");
        // The function page comes with a bank session id (dse_sessionId) and ends with the WAP
        // server id wap1.
        assertTrue(page, page.startsWith(server + "/WAPBank/servlet/WAPFuncServlet?funcNo=20&dse_sessionId="));
        assertTrue(page, page.endsWith("&wapAppServerid=wap1"));
        // I0004 asks for the IM credential to be checked (CheckCredFlag 1) and sends a non-empty
        // credential. GestureFlag is 0 while the gesture lock is off.
        assertEquals("1", AppHost.last(servers, "I0004").get("CheckCredFlag"));
        assertTrue(AppHost.last(servers, "I0004").get("Credential").length() > 0);
        assertEquals("0", AppHost.last(servers, "I0004").get("GestureFlag"));
        // Fetching the page itself shows the server serves function 20 at this URL.
        assertTrue(post(page, null).contains("手机银行功能 20"));
        // a link on the page with an empty query opens in the same web view
        WebView first = (WebView) screen[0].findViewById(R.id.webview);
        // The web view client handles the link itself. For a URL ending in "?" it loads the same
        // servlet with IMEI= and NativeFlag=0 added.
        Shadows.shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, server + "/WAPBank/servlet/WAPFuncServlet?");
        assertEquals(server + "/WAPBank/servlet/WAPFuncServlet?IMEI=&NativeFlag=0", Shadows.shadowOf(first).getLastLoadedUrl());

        // with the gesture lock on, the function waits for the gesture check, then authenticates again
        long me = IMApp.getInstance().getCinClientManager().getUserid();
        // I0039 with OperFlag=1 turns the gesture lock on for this user on the server, so the next
        // opening must go through the gesture check.
        post(server + "/IMServiceServer/servlet/ThirdPartyServlet", "Channel=IM&fCode=I0039&OperFlag=1&Pwd=0125&IMUserid=" + me);
        WebView web = openFunction(screen);
        Intent check = AppHost.waitForStart(screen[0], GestureLoginTwiceActivity.class);
        assertNotNull(check);
        // The check screen is told which screen asked for it, so it can return its result there.
        assertEquals("LogonWapActivity", check.getStringExtra("from_where_flag"));
        Intent passed = new Intent().putExtra("checkResult", true);
        // Returns a passed check (checkResult true, RESULT_OK) to the waiting screen, which then
        // authenticates again.
        Shadows.shadowOf(screen[0]).receiveResult(check, Activity.RESULT_OK, passed);
        page = loaded(web);
        assertTrue(page, page.startsWith(server + "/WAPBank/servlet/WAPFuncServlet?funcNo=20&dse_sessionId="));
        // The second I0004 sends GestureFlag 1, the gesture check passed.
        assertEquals("1", AppHost.last(servers, "I0004").get("GestureFlag"));
    }

    /** The bank's own sign-in window authenticates with the bank user id of the customer who logged on. */
    @Test
    public void signInWindowSendsTheCustomersBankUserId() throws Exception {
        AppHost.logon("13800138004", "abc123");
        LogonWapActivity[] screen = new LogonWapActivity[1];
        openFunction(screen);
        // loginService is reached directly on the activity to open the sign-in dialog, which then
        // shows as the latest dialog.
        screen[0].loginService.showLoginWindow();
        Dialog window = ShadowDialog.getLatestDialog();
        ((EditText) window.findViewById(R.id.login_mobile)).setText("13800138004");
        ((EditText) window.findViewById(R.id.login_password)).setText("abc123");
        // Counts the I0004 requests made while the screen opened, so the wait below looks only for
        // the one the sign-in button sends.
        final int sent = servers.web.received("I0004").size();
        window.findViewById(R.id.login_btn).performClick();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return servers.web.received("I0004").size() > sent;
            }
        }));
        // The request carries the bank user id that logon saved in the settings, not anything
        // typed in the window.
        assertEquals(IMApp.getInstance().getSystemSetting().mICBCUserid, AppHost.last(servers, "I0004").get("ICBCUserid"));
    }
}
