package com.icbc.im.ui.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiboShareTest {

    /** Without the Weibo client the share asks for authorisation and goes no further. */
    @Test
    public void notInstalledShareOnlyAsksForAuthorisation() {
        WeiboShare share = new WeiboShare(RuntimeEnvironment.getApplication(), null);
        assertFalse(share.isInstalled());
        assertFalse(share.hasAuthed());
        share.shareUrl("http://www.bank.example/");
        assertEquals("请先授权!", ShadowToast.getTextOfLatestToast());
    }

    /** A stored token counts as authorised only until it expires. */
    @Test
    public void storedTokenIsValidUntilItExpires() {
        Application app = RuntimeEnvironment.getApplication();
        WeiboShare share = new WeiboShare(app, null);
        ShareUtils.AccessTokenKeeper.writeAccessToken(app,
                new Oauth2AccessToken("token", System.currentTimeMillis() + 60000));
        assertTrue(share.hasAuthed());
        ShareUtils.AccessTokenKeeper.writeAccessToken(app,
                new Oauth2AccessToken("token", System.currentTimeMillis() - 1));
        assertFalse(share.hasAuthed());
    }
}
