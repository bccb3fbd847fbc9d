/*
 * Drives a pull-to-refresh list with synthetic touch gestures and counts onRefresh calls in a
 * field. A short pull does nothing, a second pull during an open refresh is ignored,
 * onRefreshComplete re-arms the list and closeRefresh turns refreshing off.
 */
package com.icbc.im.ui.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshListViewTest {
    private int refreshes;

    /**
     * Sends one gesture with a single timestamp: down at y 10, a move to half the distance, then
     * up at the full distance.
     */
    private void pull(RefreshListView list, float distance) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }

    /** A long pull at the top loads earlier messages once per completed refresh, and never after closeRefresh. */
    @Test
    public void pullDownRefreshesUntilClosed() {
        RefreshListView list = new RefreshListView(RuntimeEnvironment.getApplication());
        list.layout(0, 0, 300, 600);
        list.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        pull(list, 10);
        assertEquals(0, refreshes);
        pull(list, 300);
        // The refresh started by the previous pull has not been completed yet, so this pull must
        // not count.
        pull(list, 300);
        assertEquals(1, refreshes);
        list.onRefreshComplete();
        pull(list, 300);
        assertEquals(2, refreshes);
        list.onRefreshComplete();
        list.closeRefresh();
        pull(list, 300);
        assertEquals(2, refreshes);
    }
}
