/*
 * Exercises the account-database and common-database DAOs under Robolectric, one table or group of
 * tables per test. Before each test, DbTestSupport.logOn with ACCOUNT waits until the app has
 * loaded and clears the database pool. It then sets the account id and deletes that account's
 * database file, so each test writes into an empty account database and reads back only what it
 * wrote. The assertions pin down each DAO's rules: which key a replace overwrites, how lists are
 * ordered, what a missing row yields, and what a delete removes.
 */
package com.icbc.im.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.icbc.im.datastruct.ChatDraft;
import com.icbc.im.datastruct.ClickMenuInfo;
import com.icbc.im.datastruct.ContactICBCRelationShip;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.GroupMemberInfo;
import com.icbc.im.datastruct.ImBlogEntity;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.PublicAccountMenu;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.SystemTransCode;
import com.icbc.im.datastruct.UserCard;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The runner uses a plain Application, so IMApp is started only by DbTestSupport.logOn calling
 * IMApp.initialize with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoQueriesTest {

    @Before
    public void setUp() throws Exception {
        // Deletes ICBCIM100000001.db after the app has loaded, so rows written by one test are not
        // seen by the next.
        DbTestSupport.logOn(DbTestSupport.ACCOUNT);
    }

    /** Before logon there is no account database, but the shared one answers: transaction codes, forward config, common params. */
    @Test
    public void beforeLogonOnlyTheCommonDatabaseAnswers() throws Exception {
        // An id of 0 skips the file deletion in logOn and leaves no account set, so this test sees
        // only what the common database keeps.
        DbTestSupport.logOn(0);
        ChatDraftDAO.getInstance().insertChatDraft(new ChatDraft(5L, "hi"));
        // With no account database the draft is not kept, so the lookup right after the insert
        // gives null.
        assertNull(ChatDraftDAO.getInstance().queryChatDraft(5L));

        SystemTransCode code = new SystemTransCode();
        code.setTrans_code("I0003");
        code.setIs_send_encode(1);
        code.setConfig_version(7L);
        // Rows are keyed by trans code, so querying an unknown code below gives null rather than
        // an empty object.
        SystemTransCodeDAO.getInstance().replaceSystem(code);
        assertEquals(1, SystemTransCodeDAO.getInstance().querySysTransCode("I0003").getIs_send_encode());
        assertNull(SystemTransCodeDAO.getInstance().querySysTransCode("I9999"));
        // The version comes back as a string, here "7" from the only row saved.
        assertEquals("7", SystemTransCodeDAO.getInstance().queryFCodeMaxVersion());

        ForwardConfig config = new ForwardConfig();
        config.setFuncNo("43");
        config.setForwardType("1");
        config.setsVersionNo("9");
        // The same object is saved again with only funcNo and version changed, giving two rows, 43
        // at version 9 and 44 at version 10.
        ForwardConfigDAO.getInstance().replaceForwardConfig(config);
        config.setFuncNo("44");
        config.setsVersionNo("10");
        ForwardConfigDAO.getInstance().replaceForwardConfig(config);
        assertEquals("1", ForwardConfigDAO.getInstance().queryForwardConfig("43").getForwardType());
        // The expected "10" means versions are compared as numbers; as text, "9" would sort above
        // "10".
        assertEquals("10", ForwardConfigDAO.getInstance().queryForwardMaxVersion());

        SystemParam param = new SystemParam();
        param.setParam_big_type("SecretKey");
        param.setParam_small_type("EncRandom");
        param.setParam_value("abc");
        SystemParamDAO.getInstance().replaceCommonDBSystemParam(param);
        assertEquals("abc", SystemParamDAO.getInstance().queryOneSysParamFromCommonDB("SecretKey", "EncRandom"));
        // The map is keyed by the big and small type joined with an underscore, so SecretKey and
        // EncRandom become SecretKey_EncRandom.
        assertEquals("abc", SystemParamDAO.getInstance().querySysParamFromCommonDB().get("SecretKey_EncRandom"));
        // Deletion goes by the object's type pair, after which the single lookup returns null.
        SystemParamDAO.getInstance().deleteSystemParamFromCommDB(param);
        assertNull(SystemParamDAO.getInstance().queryOneSysParamFromCommonDB("SecretKey", "EncRandom"));
    }

    /** Account params are keyed by big and small type; update and delete touch only that pair. */
    @Test
    public void systemParamsAreKeyedByBothTypes() {
        SystemParam param = new SystemParam();
        param.setParam_big_type("News_Notice");
        param.setParam_small_type("News_Notice_Switch");
        param.setParam_value("271");
        // replaceSystemParam stores 271; updateSystemParam then finds the row by the same big and
        // small pair and changes only its value to 0.
        SystemParamDAO.getInstance().replaceSystemParam(param);
        param.setParam_value("0");
        SystemParamDAO.getInstance().updateSystemParam(param);
        assertEquals("0", SystemParamDAO.getInstance().queryOneSysParam("News_Notice", "News_Notice_Switch"));
        // The joined key here is News_Notice plus News_Notice_Switch, which itself contains
        // underscores.
        assertEquals("0", SystemParamDAO.getInstance().querySysParam().get("News_Notice_News_Notice_Switch"));
        SystemParamDAO.getInstance().deleteSystemParam(param);
        assertNull(SystemParamDAO.getInstance().queryOneSysParam("News_Notice", "News_Notice_Switch"));
    }

    /** Groups are saved over; a missing member is an empty object; removing a group removes its members. */
    @Test
    public void groupsAndMembers() {
        GroupListAndMemberDAO dao = GroupListAndMemberDAO.getInstance();
        GroupInfo info = new GroupInfo();
        info.setGroup_id(3000000001L);
        info.setGroup_name("a");
        dao.insertGroupInfo(info);
        info.setGroup_name("b");
        // The second insert has the same group id, so it overwrites the first: one row remains and
        // its name is b.
        dao.insertGroupInfo(info);
        assertEquals(1, dao.queryAllGroupInfo().size());
        assertEquals("b", dao.queryGroupInfo(3000000001L).getGroup_name());

        GroupMemberInfo member = new GroupMemberInfo();
        member.setGroup_id(3000000001L);
        member.setUser_id(100000002L);
        member.setGroupSetting(0x101L);
        dao.insertGroupInfoMember(member);
        // No member 100000003 was saved, yet the query returns an object rather than null, with
        // user id 0.
        assertEquals(0L, dao.queryGroupMember(3000000001L, 100000003L).getUser_id());
        // The setting 0x101 has the 0x100 bit set, so testing that bit gives 1.
        assertEquals(1L, dao.paserGroupSwitchForSQLite(dao.queryGroupMember(3000000001L, 100000002L).getGroupSetting(), 0x100L));
        SessionGroup session = new SessionGroup();
        session.setGroupId(3000000001L);
        // The SessionGroup overload returns a map keyed by member user id.
        assertTrue(dao.queryGroupMembers(session).containsKey(100000002L));

        // Removing the group also removes its members, so both the info lookup and the member list
        // by group id come back empty.
        dao.deletGroupInfoAndMember(3000000001L);
        assertNull(dao.queryGroupInfo(3000000001L));
        assertEquals(0, dao.queryGroupMembers(3000000001L).size());
    }

    /** Friend applications and phone-book recommendations are listed apart, newest first. */
    @Test
    public void recommendationsBySourceNewestFirst() {
        ContactPhoneBookAndRecommendDAO dao = ContactPhoneBookAndRecommendDAO.getInstance();
        dao.insertContactRecommend(recommend(100000002L, 1, 10L));
        dao.insertContactRecommend(recommend(100000003L, 1, 20L));
        // Two rows have source 1 and one has source 2, at times 10, 20 and 30.
        dao.insertContactRecommend(recommend(100000004L, 2, 30L));
        List<ContactRecommend> apply = dao.queryRecommendListApply();
        assertEquals(2, apply.size());
        // The two source-1 rows are sorted by recommend_time, newest first, so 100000003 at 20
        // comes before 100000002 at 10.
        assertEquals(100000003L, apply.get(0).getUser_id());
        assertEquals(1, dao.queryRecommendListSystem().size());
        // The full list holds all three sources, and 100000004 at time 30 leads it.
        assertEquals(100000004L, dao.queryRecommendList().get(0).getUser_id());

        ContactRecommend byId = new ContactRecommend();
        byId.setUser_id(100000003L);
        // Only the user id is set on byId, which is enough to delete that row.
        dao.deteleContactRecommend(byId);
        assertNull(dao.queryContactRecommend(100000003L));
    }

    /**
     * Builds a recommendation with deal_state 1; only the id, source and time vary between rows.
     */
    private static ContactRecommend recommend(long userId, int source, long time) {
        ContactRecommend item = new ContactRecommend();
        item.setUser_id(userId);
        item.setRecommend_source(source);
        item.setRecommend_time(time);
        item.setDeal_state(1);
        return item;
    }

    /** A visibility push changes only the manager type it names; a work-time push all rows of the user. */
    @Test
    public void managerRelationPushes() {
        ContactICBCRelationShipDAO dao = ContactICBCRelationShipDAO.getInstance();
        dao.insertContactICBCRelationShip(relation("100000005", "1"));
        dao.insertContactICBCRelationShip(relation("100000005", "2"));
        // Both rows belong to user 100000005 and differ only in manager type; updateVisible sets 0
        // on the type-2 row alone.
        dao.updateVisible("100000005", "2", "0");
        // The reminder text reaches both rows of the user, as the loop checks.
        dao.updateWorkTime("100000005", "1", "下班了");
        // Rows are selected by relation type 11, which both rows have.
        List<ContactICBCRelationShip> list = dao.queryContactICBCRelationShip("11");
        assertEquals(2, list.size());
        for (ContactICBCRelationShip item : list) {
            assertEquals("2".equals(item.getManager_type()) ? "0" : "1", item.getManager_visible());
            assertEquals("下班了", item.getRemind_content());
        }
        // The switch was saved as 0 and reads 1 after updateWorkTime, whose second argument was
        // "1".
        assertEquals("1", dao.queryContactICBCRelationById("100000005").getWorktime_switch());
        // clearData empties the table, so the lookup by id afterwards gives null.
        dao.clearData();
        assertNull(dao.queryContactICBCRelationById("100000005"));
    }

    /**
     * Each relation starts visible with its work-time switch at 0, so any later difference comes
     * from the push calls.
     */
    private static ContactICBCRelationShip relation(String userId, String managerType) {
        ContactICBCRelationShip item = new ContactICBCRelationShip();
        item.setUser_id(userId);
        item.setRelation_type("11");
        item.setManager_type(managerType);
        item.setManager_visible("1");
        item.setWorktime_switch("0");
        return item;
    }

    /** Level-1 menus come before their level-2 items, whatever order they were saved in. */
    @Test
    public void menuParentsComeFirst() {
        PublicAccountMenuDAO dao = PublicAccountMenuDAO.getInstance();
        // The level-2 item 21 is saved before its parent 20, so the parent-first order seen below
        // comes from the query, not from insertion.
        dao.insertPublicAccountMenu(menu("21", "20", "2"));
        dao.insertPublicAccountMenu(menu("20", "0", "1"));
        List<PublicAccountMenu> list = dao.queryPublicAccountMenuList(900000003L);
        assertEquals("1", list.get(0).getMenu_level());
        assertEquals("21", list.get(1).getMenu_no());
        // Deleting by the public account id removes both menu rows.
        dao.detelePublicAccountMenu(900000003L);
        assertEquals(0, dao.queryPublicAccountMenuList(900000003L).size());
    }

    /**
     * Every menu belongs to public account 900000003, the id the query and delete use.
     */
    private static PublicAccountMenu menu(String no, String parent, String level) {
        PublicAccountMenu menu = new PublicAccountMenu();
        menu.setUser_id(900000003L);
        menu.setMenu_no(no);
        menu.setParent_menu_no(parent);
        menu.setMenu_level(level);
        return menu;
    }

    /** An account update keeps the card's own setting beside the account's switches. */
    @Test
    public void publicAccountUpdateKeepsTheCardSetting() {
        PublicAccount account = new PublicAccount(900000004L);
        account.setCardSetting(1L);
        account.setSetting(0x21L);
        PublicAccountDAO.getInstance().insertPublicAccount(account);
        // The update follows the insert with the same object; the test expects both the card
        // setting 1 and the account setting 0x21 to survive it.
        PublicAccountDAO.getInstance().updatePublicAccount(account);
        PublicAccount read = PublicAccountDAO.getInstance().queryPublicAccount(900000004L);
        assertEquals(1L, read.getCardSetting());
        assertEquals(0x21L, read.getSetting());
    }

    /** Cards round-trip; the white-list push flips one flag; areas resolve serial <-> name. */
    @Test
    public void cardsAndAreas() {
        UserCardDAO dao = UserCardDAO.getInstance();
        UserCard card = new UserCard(100000002L);
        card.setNick_name("张三");
        card.setSex(1);
        card.setProvince("101");
        dao.replaceUserCard(card);
        // The white-list flag is set by user id given as a string, changing only that one column.
        dao.updateWhiteFlag("100000002", "1");
        UserCard read = dao.queryUserCard(100000002L);
        assertEquals("张三", read.getNick_name());
        assertEquals(1L, read.getSex());
        assertEquals("1", read.getIs_white_list());
        // A card that was never saved comes back as null.
        assertNull(dao.queryUserCard(100000009L));

        // Area 100 has an empty second name and 101 has 海淀, both under 北京 and both at version 3.
        dao.replaceSystemArea(100, "北京", "", 1, 3L);
        dao.replaceSystemArea(101, "北京", "海淀", 2, 3L);
        // The area name joins the two names with a space, giving "北京 海淀".
        assertEquals("北京 海淀", dao.querySystemAreaName(101));
        assertEquals(101, dao.querySystemSerial("北京", "海淀"));
        // A null second name finds the 北京 row saved with an empty one, serial 100.
        assertEquals(100, dao.querySystemSerial("北京", null));
        // The two 北京 rows yield a single province entry.
        assertEquals(1, dao.querySystemProvince().size());
        assertEquals(3L, dao.querySystemAreaMaxVersion());
    }

    /** Pending statistics get a timestamp and are all removed after the upload. */
    @Test
    public void statisticsAreStampedAndClearedAfterUpload() {
        ClickMenuInfo click = new ClickMenuInfo();
        click.setPublicId(900000003L);
        click.setMenuName("余额");
        // The click never sets operate_time, so the non-null value read below is filled in by the
        // insert.
        FunctionMenuClickDao.getInstance().insertFunctionMenuClickInfo(click);
        Cursor cursor = FunctionMenuClickDao.getInstance().queryFunctionMenuClickCursor();
        assertTrue(cursor.moveToNext());
        assertNotNull(cursor.getString(cursor.getColumnIndex("operate_time")));
        // Each cursor is closed before the next query opens another.
        cursor.close();
        // The delete takes no argument and removes all pending rows, so the next cursor has none.
        FunctionMenuClickDao.getInstance().deteleFunctionMenuClick();
        cursor = FunctionMenuClickDao.getInstance().queryFunctionMenuClickCursor();
        assertFalse(cursor.moveToNext());
        cursor.close();
    }

    /** One draft per session; comments are found by blog; a null blog id deletes nothing. */
    @Test
    public void draftsAndComments() {
        ChatDraftDAO.getInstance().insertChatDraft(new ChatDraft(5L, "a"));
        // The second draft for session 5 replaces the first rather than adding a row.
        ChatDraftDAO.getInstance().insertChatDraft(new ChatDraft(5L, "b"));
        assertEquals("b", ChatDraftDAO.getInstance().queryChatDraft(5L).getDraftContent());
        ChatDraftDAO.getInstance().deteleChatDraftByID(5L);
        assertNull(ChatDraftDAO.getInstance().queryChatDraft(5L));

        ImBlogEntity comment = new ImBlogEntity();
        comment.setBlogId("77");
        comment.setCommentId("c1");
        comment.setContent("好");
        ImBlogCommentDAO.getInstance().insert(comment);
        // A null blog id deletes nothing and returns 0, so the comment is still found by blog 77
        // below.
        assertEquals(0L, ImBlogCommentDAO.getInstance().deleteImBlogCommentByBlogId(null));
        assertEquals("好", ImBlogCommentDAO.getInstance().getImBlogCommentByBlogId("77").get(0).getContent());
        // Deleting by comment id c1 empties blog 77's comment list.
        ImBlogCommentDAO.getInstance().deleteImBlogCommentByCommentId("c1");
        assertEquals(0, ImBlogCommentDAO.getInstance().getImBlogCommentByBlogId("77").size());
    }
}
