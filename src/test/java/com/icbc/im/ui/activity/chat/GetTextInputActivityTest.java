/*
 * Robolectric tests of GetTextInputActivity. start() launches the screen with a "title" and a
 * "tobeEdited" extra and runs it through setup. Each test then presses save or cancel, which
 * button() finds by its label. ShadowActivity is used to read whether the screen finished, its
 * result code and the "returnText" extra it handed back.
 */
package com.icbc.im.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.im.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetTextInputActivityTest {

    private ActivityController<GetTextInputActivity> start() {
        // The screen must show "tobeEdited" as the editable text and "title" at the end of its
        // header, which savesTheEditedText checks before it edits anything.
        Intent intent = new Intent().putExtra("title", "群名称").putExtra("tobeEdited", "旧名字");
        return Robolectric.buildActivity(GetTextInputActivity.class, intent).setup();
    }

    /** The layout's buttons carry no id: find them by their text, as a user does. */
    private static Button button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches visible text against the string
        // resource, so the label must be the same as R.string's value.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException if no view carries the label; if several do, the first
        // in the decor view's traversal order is used.
        return (Button) found.get(0);
    }

    @Test
    public void savesTheEditedText() {
        GetTextInputActivity activity = start().get();
        EditText edit = (EditText) activity.findViewById(R.id.editText);
        assertEquals("旧名字", edit.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.common_edit_title)).getText().toString().endsWith("群名称"));

        // The save click reads the field as it is at click time, so setting the text first is what
        // makes "returnText" come back as "新名字" and not the prefilled "旧名字".
        edit.setText("新名字");
        button(activity, R.string.head_btn_save).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("新名字", shadow.getResultIntent().getStringExtra("returnText"));
    }

    @Test
    public void cancelReturnsNoText() {
        GetTextInputActivity activity = start().get();
        button(activity, R.string.head_btn_cancel).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // getResultIntent() is dereferenced here, so cancel must still hand back an intent; a null
        // intent would fail this test with a NullPointerException rather than an assertion.
        assertEquals(null, shadow.getResultIntent().getStringExtra("returnText"));
    }
}
