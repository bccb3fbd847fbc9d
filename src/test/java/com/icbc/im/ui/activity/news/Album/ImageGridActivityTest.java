/*
 * Tests the picture limit in the album grid. `Bimp.drr` is a static list of chosen paths shared
 * with the post, and the @After method clears it so no test inherits picks. The test preloads
 * eight paths, passes two candidates through the "imagelist" extra and checks that only one joins.
 */
package com.icbc.im.ui.activity.news.Album;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.icbc.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageGridActivityTest {

    @After
    public void clear() {
        Bimp.drr.clear();
    }

    /** Picks are added to the post's pictures on "done", never beyond nine in all. */
    @Test
    public void picksJoinThePostUpToNine() {
        // Eight preloaded paths leave room for exactly one more pick.
        for (int i = 0; i < 8; i++) {
            Bimp.drr.add("/sdcard/DCIM/" + i + ".jpg");
        }
        ArrayList<ImageItem> list = new ArrayList<ImageItem>();
        for (int i = 0; i < 2; i++) {
            ImageItem item = new ImageItem();
            item.imagePath = "/sdcard/Pictures/" + i + ".jpg";
            list.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class);
        intent.putExtra("imagelist", list);
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class, intent).create().get();

        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        // The first pick brings the total to nine; the second exceeds the limit and triggers the
        // toast.
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        // Picks join `Bimp.drr` only on "done", after the eight existing entries, so the accepted
        // pick lands at index 8.
        activity.findViewById(R.id.picture_sucess).performClick();

        assertEquals(9, Bimp.drr.size());
        assertEquals("/sdcard/Pictures/0.jpg", Bimp.drr.get(8));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }
}
