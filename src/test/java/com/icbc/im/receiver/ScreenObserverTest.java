package com.icbc.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenObserverTest {

    /** The listener hears the current screen state at once, then each screen on/off broadcast. */
    @Test
    public void reportsCurrentStateThenChanges() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        final List<String> events = new ArrayList<String>();
        new ScreenObserver(context).requestScreenStateUpdate(new ScreenStateListener() {
            public void onScreenOn() {
                events.add("on");
            }

            public void onScreenOff() {
                events.add("off");
            }
        });
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[on, off]", events.toString());
    }
}
