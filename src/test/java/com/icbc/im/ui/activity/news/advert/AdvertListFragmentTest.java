/*
 * Switches the found tab to its recommendations and waits for the server's news list and banner to
 * fill. It then taps a list item and checks the in-app web page intent it starts against the
 * server's page URL.
 */
package com.icbc.im.ui.activity.news.advert;

import static com.icbc.im.ui.activity.news.FeedHost.openFeed;
import static host.AppHost.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;

import host.AppHost;
import host.JobTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The found tab's recommendations (F0007). */
@RunWith(RobolectricTestRunner.class)
public class AdvertListFragmentTest extends JobTest {

    /** The recommendations tab: the banner and the news list from the server; a tapped item opens its page. */
    @Test
    public void recommendationsOpenTheirPages() throws Exception {
        MainFrameActivity main = AppHost.logon("13800138000", "abc123");
        final View found = openFeed(main);
        ((TabHost) found.findViewById(R.id.tabhost)).setCurrentTabByTag("advert");
        assertTrue(waitForText(found, "资讯 4"));
        ListView list = (ListView) found.findViewById(R.id.listview);
        // getWrappedAdapter counts only the data rows, without the ListView's header and footer
        // views, so the server's items come to 5.
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        final ViewPager banner = (ViewPager) found.findViewById(R.id.vp);
        // The banner's adapter fills separately from the list, so its count of 3 is polled rather
        // than asserted at once.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getAdapter().getCount() == 3;
            }
        }));

        // This position counts any header views of the ListView; the test expects it to open the
        // recommend4 page.
        list.performItemClick(null, 1, 1);
        Intent page = AppHost.waitForStart(main, WebViewActivity.class);
        assertEquals(System.getProperty("icbc.im.server") + "/page/recommend4", page.getStringExtra("url"));
    }
}
