/*
 * Checks the letter index bar in two steps: LetterNavigateSupport builds the entry list from
 * resources, then a LetterNavigateView given that list turns a down, move, move, up gesture into
 * listener calls. The bar is laid out by hand so its height is known without a parent, each event
 * goes straight to onTouchEvent, and the listener writes letters and the lift into one list so
 * their order is checked too.
 */
package com.icbc.im.ui.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.icbc.im.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LetterNavigateViewTest {

    /** The bar lists star, A-Z, # (the contact list's key order); a finger reports each new letter once, then the lift. */
    @Test
    public void fingerOnTheBarReportsLettersThenUp() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> letters = LetterNavigateSupport.getLetters(app.getResources());
        assertEquals(28, letters.size());
        assertEquals(app.getString(R.string.letter_bar_star), letters.get(0));
        assertEquals("#", letters.get(27));

        LetterNavigateView bar = new LetterNavigateView(app);
        bar.setIndexer(letters);
        // 280 px for 28 entries: the coordinates below assume 10 px per entry, so y 15 is index 1
        // (A) and y 275 is index 27 (#).
        bar.layout(0, 0, 20, 280);
        final List<String> events = new ArrayList<String>();
        bar.setOnTouchingLetterChangedListener(new LetterNavigateView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                events.add(letter);
            }

            @Override
            public void onTouchingLetterUp() {
                events.add("up");
            }
        });
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 15, 0));
        // Still inside A, so there is no second report and the list must hold A only once.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 18, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 275, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 275, 0));
        assertEquals("[A, #, up]", events.toString());
    }
}
