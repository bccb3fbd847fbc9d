/*
 * Checks that a slip switch notifies its listener only for clicks: two state changes made from
 * code come first, then two clicks, and the recorded values must be exactly the clicks' results.
 */
package com.icbc.im.ui.chatinfoview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySlipSwitchTest {

    /** A tap flips the switch and reports the new state; setting it from code reports nothing. */
    @Test
    public void onlyTheUsersTapReachesTheListener() {
        MySlipSwitch slip = new MySlipSwitch(RuntimeEnvironment.getApplication());
        final List<Boolean> reported = new ArrayList<Boolean>();
        slip.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                reported.add(isSwitchOn);
            }
        });
        // Both calls leave the switch on without a report, so the clicks that follow start from
        // true: the first turns it off and reports false, the second reports true.
        slip.setSwitchState(true);
        slip.updateSwitchState(true);
        slip.performClick();
        slip.performClick();
        assertEquals("[false, true]", reported.toString());
    }
}
