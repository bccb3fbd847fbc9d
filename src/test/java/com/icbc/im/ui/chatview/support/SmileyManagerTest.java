package com.icbc.im.ui.chatview.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;

import com.icbc.im.ui.chatview.SmileyImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmileyManagerTest {

    /** Codes become image spans over exactly their characters; a delete at the end takes a whole code. */
    @Test
    public void smileyCodesInTextBecomeImages() {
        SmileyManager manager = SmileyManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        String code = manager.getSmileyCodeFeiliao(0);
        String fetion = manager.getSmileyCodeFetionForFeiliaoChat(1);
        String text = "好" + code + fetion + "!";

        Spanned spanned = (Spanned) manager.getSmileyCharSequence(text, 20, true);
        SmileyImageSpan[] spans = spanned.getSpans(0, text.length(), SmileyImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, spanned.getSpanStart(spans[0]));
        assertEquals(1 + code.length(), spanned.getSpanEnd(spans[0]));
        assertEquals(20, spans[0].getDrawable().getBounds().width());

        Spanned feiliaoOnly = (Spanned) manager.getSmileyCharSequence(text, 20, false);
        assertEquals(1, feiliaoOnly.getSpans(0, text.length(), SmileyImageSpan.class).length);

        assertEquals(code.length(), manager.getLengthOnEndIsSmiley("好" + code));
        assertEquals(0, manager.getLengthOnEndIsSmiley(code + "好"));
        assertEquals("", manager.getSmileyCharSequence(null, 20, true).toString());
    }
}
