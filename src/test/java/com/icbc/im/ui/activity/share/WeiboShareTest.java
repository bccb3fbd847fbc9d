/*
 * Checks that WeiboShare, with no Weibo client installed and no authorisation, answers a share
 * only with an authorisation toast.
 */
package com.icbc.im.ui.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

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
        // A plain Application has no Weibo package installed, so the share starts out neither
        // installed nor authorised.
        WeiboShare share = new WeiboShare(RuntimeEnvironment.getApplication(), null);
        assertFalse(share.isInstalled());
        assertFalse(share.hasAuthed());
        share.shareUrl("http://www.bank.example/");
        assertEquals("请先授权!", ShadowToast.getTextOfLatestToast());
    }
}
