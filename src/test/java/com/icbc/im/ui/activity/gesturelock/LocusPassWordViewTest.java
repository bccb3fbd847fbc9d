/*
 * Checks that the gesture pad adds the points a stroke passes over on its way between two points.
 * The test lays the view out as a 300x300 square, so each of the nine points sits in the middle of
 * a 100x100 cell. Its completion listener stores the finished pattern in a field. Each test then
 * sends touch events through touch(), which turns a point index 0 to 8 into that point's centre,
 * and compares the stored string.
 */
package com.icbc.im.ui.activity.gesturelock;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocusPassWordViewTest {
    private LocusPassWordView view;
    private String password;

    @Before
    public void setUp() {
        view = new LocusPassWordView(RuntimeEnvironment.getApplication());
        // The 300x300 bounds are what make touch() hit the centres: if the size changes, the 50 +
        // 100 * cell offsets must change with it.
        view.layout(0, 0, 300, 300);
        view.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String p) {
                // Only written when the listener fires, so a pattern the view never completes
                // leaves password null and the assertion fails.
                password = p;
            }
        });
    }

    /** Centre of point n on the 300x300 pad (cells of 100). */
    private void touch(int action, int point) {
        // Row-major layout: for point 5, x = 50 + 100 * (5 % 3) = 250 and y = 50 + 100 * (5 / 3) =
        // 150.
        float x = 50 + 100 * (point % 3);
        float y = 50 + 100 * (point / 3);
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0, so each event stands
        // alone.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A line across an unconnected point connects it too: 0 -> 2 -> 8 draws 0,1,2,5,8. */
    @Test
    public void skippedMiddlePointsJoinThePattern() {
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 2);
        touch(MotionEvent.ACTION_MOVE, 8);
        // Going back over point 2, which is already connected, must add nothing: the expected
        // string holds each point once.
        touch(MotionEvent.ACTION_MOVE, 2);
        touch(MotionEvent.ACTION_UP, 8);
        assertEquals("01258", password);
    }
}
