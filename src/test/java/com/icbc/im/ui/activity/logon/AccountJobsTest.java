/*
 * Drives whole account flows through the real screens against the test servers, then reads back
 * what reached them. Each test starts at LogonActivity and moves on with AppHost.open, which gives
 * the next activity the screen started. Buttons wired by android:onClick have no id, so they are
 * found by their text with clickText and find. Server fields are read with AppHost.last(servers,
 * code), which returns the last request of that code, and CinBase64 text fields are checked
 * through decoded. The register and binding flows all end in enterIm, which checks that the user
 * really logged on to the IM.
 */
package com.icbc.im.ui.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.utils.CinBase64;

import host.AppHost;
import host.ClassJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Account jobs from the logon screen: register, a bank customer's first logon and mobile binding,
 * logon from the bank app, password reset. The stand-in's SMS check looks only at
 * the number the code went to, so the tests type any six digits.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ClassJobTest {

    /** Taps the visible button with the given text (buttons bound by android:onClick carry no id). */
    private static void clickText(View root, String text) {
        // The assertion fails the test if no visible button has this text, rather than throwing
        // later on a null.
        View found = find(root, text);
        assertNotNull("button " + text, found);
        found.performClick();
    }

    private static View find(View view, String text) {
        // A hidden view is skipped along with everything under it, so a button left over in a
        // hidden page is never tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // getText returns a CharSequence, so contentEquals compares the characters whatever the
        // text's class.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order: the first visible match wins, so two visible buttons
            // with the same text resolve to the earlier one in the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The text the server got in a CinBase64 (UTF-8) field. */
    private static String decoded(String base64) throws Exception {
        // Throws if the field is missing (null) or is not valid base64, which fails the test.
        return new String(CinBase64.decode(base64), "UTF-8");
    }

    /** IntoIMActivity's "enter" logs on with what registration left and opens the main frame. */
    private void enterIm(Activity from, String enteredFrom) {
        IntoIMActivity into = AppHost.open(from, IntoIMActivity.class);
        // The "from" extra is how IntoIMActivity learns which flow brought it there, and each
        // caller passes the value it expects.
        assertEquals(enteredFrom, into.getIntent().getStringExtra("from"));
        into.findViewById(R.id.btn_into_im).performClick();
        // Waits for the main frame before checking the logon, which completes on the way there.
        AppHost.open(into, MainFrameActivity.class);
        assertTrue(IMApp.getInstance().getCinClientManager().isLogonOK());
    }

    /** Register with a mobile: SMS code, check, user name/nickname/password (I0001), bind the mobile (I0019), enter the IM. */
    @Test
    public void registerWithMobile() throws Exception {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        logon.findViewById(R.id.btn_go_regist_us).performClick();
        final RegisterActivity register = AppHost.open(logon, RegisterActivity.class);

        ((CheckBox) register.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        ((TextView) register.findViewById(R.id.mobileno)).setText("13900139000");
        register.findViewById(R.id.btn_go_common).performClick();
        // The code step is a new fragment that appears after the SMS request, so the test polls
        // until its input exists.
        assertTrue("the code step opens", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.findViewById(R.id.mobile_checkcode) != null;
            }
        }));
        String prompt = AppHost.text(register.findViewById(R.id.sended_prompt));
        // The number is masked down to its last four digits: 13900139000 shows as *******9000.
        assertTrue(prompt, prompt.contains("的验证码至*******9000,请输入6位验证码"));
        // The SMS request's template type tells the server this code is for registration.
        assertEquals("REGIMVERCODE", AppHost.last(servers, "I0002").get("SmsTempType"));
        // the SMS auto-fill reads the device's inbox: the user types the code
        ((TextView) register.findViewById(R.id.mobile_checkcode)).setText("123456");
        // Searching only inside the fragment container keeps the tap to the current step's button.
        clickText(register.findViewById(R.id.fragment_container), "下一步");
        assertTrue("the password step opens", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.findViewById(R.id.icbc_username) != null;
            }
        }));
        ((TextView) register.findViewById(R.id.icbc_username)).setText("zhangsan01");
        ((TextView) register.findViewById(R.id.nickname)).setText("张三");
        ((TextView) register.findViewById(R.id.password1)).setText("abc123");
        ((TextView) register.findViewById(R.id.password2)).setText("abc123");
        clickText(register.findViewById(R.id.fragment_container), "注册");

        BindMobileActivity bind = AppHost.open(register, BindMobileActivity.class);
        // The bind screen is filled in with the number entered at registration; trim drops any
        // padding around it.
        assertEquals("13900139000", AppHost.text(bind.findViewById(R.id.et_bind_mobileno)).trim());
        ((CheckBox) bind.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        bind.findViewById(R.id.btn_next_step).performClick();
        // The success dialog must be confirmed before the flow moves on to IntoIMActivity.
        AppHost.confirm("绑定成功！");
        enterIm(bind, "bindSuccess");

        Map<String, String> registered = AppHost.last(servers, "I0001");
        assertEquals("zhangsan01", registered.get("UserName"));
        assertEquals("张三", decoded(registered.get("NickName")));
        // The message number from the registration request must be the one the prompt showed,
        // which ties the code to this request.
        assertTrue("the code's message number goes back", prompt.contains("编号为" + registered.get("msgno") + "的"));
        assertEquals("13900139000", AppHost.last(servers, "I0019").get("Mobile"));
        assertEquals("zhangsan01", IMApp.getInstance().getSystemSetting().ICBCloginUserName);
        // The setting keeps the mobile as a long, so the expected value is 13900139000L.
        assertEquals(13900139000L, IMApp.getInstance().getSystemSetting().mMobileNum);
    }

    /** J2b: an e-bank customer's first tap of the day fetches the app parameters (I0046), then offers the bank app's download. */
    @Test
    public void bankCustomerRegistersInTheBankApp() {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        // Deletes the cached app parameters after the logon screen has started, so the next tap
        // has nothing cached and must fetch them.
        RegisterActivity register = AppHost.open(logon, logon.findViewById(R.id.btn_go_regist_us), RegisterActivity.class);
        SystemParamManager.deleteSystemParamFromCommonDB("VERSIONSETTING", "app_param");
        // Counts the I0046 requests before the tap, so exactly one new fetch is expected, however
        // many earlier startup work made.
        int fetched = servers.web.received("I0046").size();
        register.findViewById(R.id.btn_logon_wapbank).performClick();
        assertNotNull(AppHost.waitForDialog("请确认下载安装“工行手机银行”软件"));
        // One request, not zero or two: the tap fetched the parameters once before showing the
        // download prompt.
        assertEquals(fetched + 1, servers.web.received("I0046").size());
    }

    /** A bank customer's first logon asks a nickname (I0013), then binds a mobile by SMS check (I0007, I0008, I0019). */
    @Test
    public void bankCustomerSetsNicknameAndBindsMobile() throws Exception {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        ((CheckBox) logon.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        ((TextView) logon.findViewById(R.id.username)).setText("wangwu2020");
        ((TextView) logon.findViewById(R.id.password)).setText("abc123");
        logon.findViewById(R.id.login_button_inner).performClick();
        // Logging on with an account that has no nickname sends the user to RegisterActivity with
        // from = "rongegou" and a "补充信息" page.
        RegisterActivity register = AppHost.open(logon, RegisterActivity.class);
        assertEquals("rongegou", register.getIntent().getStringExtra("from"));
        assertTrue(AppHost.text(register.findViewById(R.id.fragment_container)).contains("补充信息"));
        ((TextView) register.findViewById(R.id.rongegou_nickname)).setText("王五");
        register.findViewById(R.id.btn_rongegou_next_step).performClick();

        final BindMobileActivity bind = AppHost.open(register, BindMobileActivity.class);
        // For this path the mobile field starts empty, unlike after registration.
        assertEquals("", AppHost.text(bind.findViewById(R.id.et_bind_mobileno)));
        ((TextView) bind.findViewById(R.id.et_bind_mobileno)).setText("13700137000");
        ((CheckBox) bind.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        bind.findViewById(R.id.btn_next_step).performClick();
        // Both conditions are needed: the second page must be showing and the hint must name the
        // number entered, masked to *******7000.
        assertTrue("the code is sent", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bind.findViewById(R.id.ll_second_page).getVisibility() == View.VISIBLE
                        && AppHost.text(bind.findViewById(R.id.rl_checkcode_send_hint)).contains("*******7000");
            }
        }));
        ((TextView) bind.findViewById(R.id.et_check_code)).setText("123456");
        bind.findViewById(R.id.btn_verify_checkcode).performClick();
        AppHost.confirm("绑定成功！");
        enterIm(bind, "bindSuccess");

        Map<String, String> nick = AppHost.last(servers, "I0013");
        assertEquals("王五", decoded(nick.get("NickName")));
        // I0003 is the logon with the user name typed on the logon screen.
        assertEquals("wangwu2020", AppHost.last(servers, "I0003").get("UserName"));
        // This path asks for the code with I0007 and the binding template type, where registration
        // used I0002.
        assertEquals("BINDIMVERCODE", AppHost.last(servers, "I0007").get("SmsTempType"));
        assertEquals("13700137000", AppHost.last(servers, "I0008").get("phoneno"));
        assertEquals("13700137000", AppHost.last(servers, "I0019").get("Mobile"));
    }

    /** The bank app starts the IM with its injection URI: the logon screen signs the customer in (I0029) and opens the main frame. */
    @Test
    public void logonFromTheBankApp() {
        // Logs on once first, so the account and its mAccountID exist to put into the injection
        // URI.
        AppHost.logon("13600136000", "abc123");
        long userId = IMApp.getInstance().getSystemSetting().mAccountID;
        // what the launcher hands on for com.icbc.im://startType=EBANKAPPINJECT&... (its signature check stops it here)
        String uri = "com.icbc.im://startType=EBANKAPPINJECT&IMUserId=" + userId + "&ENCTRANDATA=tran01&MERSIGNMSG=sig+/=";
        Intent inject = new Intent(RuntimeEnvironment.getApplication(), LogonActivity.class);
        inject.putExtra("from", "EBANKAPPINJECT");
        inject.putExtra("startParamsString", Uri.parse(uri).getSchemeSpecificPart().substring(2));
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class, inject).setup().get();
        // The logon screen signs in from the extras alone, with no typing, and must go on to the
        // main frame.
        assertNotNull(AppHost.waitForStart(logon, MainFrameActivity.class));
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getCinClientManager().isLogonOK();
            }
        }));
        Map<String, String> sent = AppHost.last(servers, "I0029");
        // I0029 carries the user id and encrypted data taken from the URI.
        assertEquals(String.valueOf(userId), sent.get("IMUserId"));
        assertEquals("tran01", sent.get("ENCTRANDATA"));
        // The same account is signed in: the id matches the one from the first logon.
        assertEquals(userId, IMApp.getInstance().getSystemSetting().mAccountID);
    }

    /** Forgotten password: user name (I0012), SMS check on the bound mobile, new password (I0026), back to logon. */
    @Test
    public void resetPassword() {
        // The earlier logon creates an account whose bound mobile is 13500135000, so the reset has
        // a number to send the code to.
        AppHost.logon("13500135000", "abc123");
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        logon.findViewById(R.id.tv_reset_password).performClick();
        ResetPasswordActivity reset = AppHost.open(logon, ResetPasswordActivity.class);
        ((TextView) reset.findViewById(R.id.et_user_name)).setText("13500135000");
        reset.findViewById(R.id.btn_go).performClick();

        final BindMobileActivity bind = AppHost.open(reset, BindMobileActivity.class);
        assertTrue("the code goes to the bound mobile", AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the masked end of the bound number (*******5000) shows the code went to
                // that mobile.
                return AppHost.text(bind.findViewById(R.id.rl_checkcode_send_hint)).contains("*******5000");
            }
        }));
        // FINDPWDVERCODE marks the code as a password-reset code.
        assertEquals("FINDPWDVERCODE", AppHost.last(servers, "I0007").get("SmsTempType"));
        ((TextView) bind.findViewById(R.id.et_check_code)).setText("123456");
        bind.findViewById(R.id.btn_verify_checkcode).performClick();

        // After the check, ResetPasswordActivity opens again, this time for the new password.
        ResetPasswordActivity set = AppHost.open(bind, ResetPasswordActivity.class);
        ((TextView) set.findViewById(R.id.password1)).setText("xyz789");
        ((TextView) set.findViewById(R.id.password2)).setText("xyz789");
        set.findViewById(R.id.btn_go).performClick();
        // Success goes back to the logon screen with a toast asking the user to log on again.
        assertNotNull(AppHost.waitForStart(set, LogonActivity.class));
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("xyz789", AppHost.last(servers, "I0026").get("NewPwd1"));
        // Both password fields are sent, as typed, in I0026.
        assertEquals("xyz789", AppHost.last(servers, "I0026").get("NewPwd2"));
    }
}
