package com.icbc.im.ui.chatview.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmileyManagerTest {

    /** The delete key at the end of the input takes a whole smiley code, not its last character. */
    @Test
    public void deleteAtTheEndTakesAWholeCode() {
        SmileyManager manager = SmileyManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        String code = manager.getSmileyCodeFeiliao(0);
        assertEquals(code.length(), manager.getLengthOnEndIsSmiley("好" + code));
        assertEquals(0, manager.getLengthOnEndIsSmiley(code + "好"));
    }
}
