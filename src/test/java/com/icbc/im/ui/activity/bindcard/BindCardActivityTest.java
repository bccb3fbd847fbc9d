package com.icbc.im.ui.activity.bindcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.icbc.im.R;

import host.AppHost;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest {

    /**
     * Binding a bank card (a screen with no starter in the code): its validation is a stub that waits 3 s and
     * always fails, so the screen shows the card-number error, keeps no card and stays open.
     */
    @Test
    public void bindingAlwaysFails() {
        final BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        assertEquals(View.GONE, bind.findViewById(R.id.btn_bind_card_later).getVisibility());
        ((TextView) bind.findViewById(R.id.et_bind_card_id)).setText("6222020200001234567");
        ((TextView) bind.findViewById(R.id.et_bind_card_pwd)).setText("123456");
        bind.findViewById(R.id.btn_bind_card).performClick();

        final TextView error = (TextView) bind.findViewById(R.id.tv_bind_card_error);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(bind.getString(R.string.bind_card_error_id), error.getText().toString());
        assertNull(bind.getSharedPreferences("card_info", Context.MODE_PRIVATE).getString("card", null));
        assertNull(Shadows.shadowOf(bind).getNextStartedActivity());
        assertFalse(bind.isFinishing());
    }
}
