package com.icbc.im.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.icbc.im.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuidePageAdapterTest {

    /** Page 2 is the e-pay page (inflated after the message page); its area reaches the wallet's listener with tag "34". */
    @Test
    public void thirdPageIsEpayAndItsAreaReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View[] clicked = new View[1];
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v;
            }
        };
        ArrayList<View> pages = new ArrayList<View>();
        for (int i = 0; i < 5; i++) {
            pages.add(new View(activity));
        }
        ViewPager pager = new ViewPager(activity);
        View page = (View) new GuidePageAdapter(pages, activity, listener).instantiateItem(pager, 2);

        View area = page.findViewById(R.id.ll_icbc_epay);
        assertSame(page, pager.getChildAt(0));
        area.performClick();
        assertSame(area, clicked[0]);
        assertEquals("34", area.getTag());
    }
}
