package com.icbc.im.datastruct;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.icbc.im.dao.DbTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCardTest {

    @Before
    public void setUp() throws Exception {
        DbTestSupport.logOn(DbTestSupport.ACCOUNT);
    }

    /** New-message switches are all on until the server says otherwise; a change is kept at once. */
    @Test
    public void newsNoticeSwitchesDefaultOnAndChangeAtOnce() {
        UserCard card = new UserCard(DbTestSupport.ACCOUNT);
        assertEquals(1, card.getNewsNoticeSwitchFromSQLite(0x100L));
        assertEquals(1, card.getNewsNoticeSwitchFromSQLite(0x2L));
        card.updataNewsNoticeSwitch(0x2L, false);
        assertEquals(0, card.getNewsNoticeSwitchFromSQLite(0x2L));
        assertEquals(1, card.getNewsNoticeSwitchFromSQLite(0x100L));
    }
}
