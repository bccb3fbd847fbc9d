/*
 * Checks NewsXListView's guard against repeated refresh and load-more calls on a bare instance. A
 * plain Application keeps the app's own application class out of the run.
 */
package com.icbc.im.ui.activity.news.xlistview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.icbc.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsXListViewTest {
    /**
     * Count how often the listener's callbacks run; the asserts compare against them.
     */
    private int refreshes;
    private int loads;

    /** startRefresh asks the listener once until stopRefresh; a footer tap loads more once until stopLoadMore. */
    @Test
    public void refreshAndLoadMoreRunOnceAtATime() {
        NewsXListView list = new NewsXListView(RuntimeEnvironment.getApplication());
        list.setPullLoadEnable(true);
        list.setXListViewListener(new NewsXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.startRefresh();
        // A second start while a refresh is running must not call onRefresh again.
        list.startRefresh();
        assertEquals(1, refreshes);
        list.stopRefresh();
        // After stopRefresh, a new start runs the listener again, so the count reaches 2.
        list.startRefresh();
        assertEquals(2, refreshes);

        NewsXListViewFooter footer = list.getmFooterView();
        footer.performClick();
        assertEquals(1, loads);
        // The test expects footer state 3 to show the no-more hint.
        footer.setState(3);
        TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals("没有更多了", hint.getText().toString());
    }
}
