package com.icbc.im.ui.activity.logon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ICBCProtocolActivityTest {

    @Before
    public void setUp() throws Exception {
        IMApp.initialize(RuntimeEnvironment.getApplication());
        while (!IMApp._isLoadFinish) {
            Thread.sleep(10);
        }
    }

    /** BindMobileActivity's "Protocol2" shows the messenger agreement; no extra shows the service agreement. */
    @Test
    public void protocolExtraChoosesTheAgreement() {
        Intent intent = new Intent().putExtra("Protocol", "Protocol2");
        ICBCProtocolActivity messenger = Robolectric.buildActivity(ICBCProtocolActivity.class, intent).setup().get();
        assertEquals(messenger.getString(R.string.icbcnotice1),
                ((TextView) messenger.findViewById(R.id.content)).getText().toString());
        ICBCProtocolActivity service = Robolectric.buildActivity(ICBCProtocolActivity.class).setup().get();
        assertEquals(service.getString(R.string.icbcnotice),
                ((TextView) service.findViewById(R.id.content)).getText().toString());
    }
}
