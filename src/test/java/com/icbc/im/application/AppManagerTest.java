/*
 * Checks that AppManager treats activities as a stack: the last one added is current,
 * finishActivity finishes it, and finishAllActivity finishes the rest.
 */
package com.icbc.im.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /** finishActivity() ends the last activity added; finishAllActivity ends the rest. */
    @Test
    public void finishesCurrentThenAll() {
        AppManager manager = AppManager.getAppManager();
        // Robolectric builds and creates real activities, so isFinishing reflects finish() calls.
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        manager.addActivity(first);
        manager.addActivity(second);
        assertSame(second, manager.currentActivity());
        manager.finishActivity();
        assertTrue(second.isFinishing());
        // Only the current activity is finished; the earlier one stays open and becomes current
        // again.
        assertFalse(first.isFinishing());
        assertSame(first, manager.currentActivity());
        manager.finishAllActivity();
        assertTrue(first.isFinishing());
    }
}
