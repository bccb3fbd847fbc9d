/*
 * Represents one group chat. It sends group requests and messages through a CinGroup client
 * object. As that object's Event4Group callback target, it turns the replies into changes to an
 * in-memory list of member ids, a cached GroupInfo, and rows written through GroupListAndMemberDAO
 * and SessionAndMessageDAO. Incoming messages are dropped when their id repeats or their sender is
 * not in the member list; the rest are either parked in the client manager's per-group message map
 * while the group has no entry in its init-OK map, or added to the session, counted as unread and
 * announced. OnInitializeOK fills in member data, writes parked messages to the database and marks
 * the group initialized, and member joins, leaves and renames become local notice messages built
 * from string resources. Request methods such as createGroup, initialize and quitGroup dereference
 * cinGroup, so setCinGroup must run first, and a registered SessionGroupListener is told of
 * results.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.allstar.cinclient.dialog.CinGroup;
import com.allstar.cinclient.dialog.CinGroupMember;
import com.allstar.cinclient.dialog.ClientFile;
import com.allstar.cinclient.dialog.ClientImage;
import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.ClientVoice;
import com.allstar.cinclient.dialog.Event4Group;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.application.MainApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.NotificationManager;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group session that both issues requests through its cinGroup and receives that object's
 * Event4Group callbacks, so a request such as quitGroup completes later in the matching On...
 * method rather than on return.
 */
public class SessionGroup extends SessionBase implements Event4Group
{
    /**
     * Single-bit flags packed into a member's group setting long: switchUtil sets one with | and
     * clears it with & ~. The mask builders read seven-item strings in the order contact, notice,
     * join in, delete member, modify info, dissolution, not quit, which differs from the
     * declaration order here. GROUP_IS_CONTACT_SWITCH is also the bit that decides GroupInfo's
     * isContact value.
     */
    public static final long    GROUP_DISSOLUTION_GROUP_SWITCH                      = 0x00000800L;
    public static final long    GROUP_MODIFY_GROUP_INFO_SWITCH                      = 0x00000400L;
    public static final long    GROUP_DETELE_MEMBER_SWITCH                          = 0x00000200L;
    public static final long    GROUP_JOIN_IN_SWITCH                                = 0x00000100L;
    public static final long    GROUP_IS_NOTICE_SWITCH                              = 0x00000002L;
    public static final long    GROUP_IS_CONTACT_SWITCH                             = 0x00000001L;
    public static final long    GROUP_NOT_QUIT_GROUP_SWITCH                         = 0x00001000L;

    public static final int     GROUP_SWITCH_OPEN                                   = 1;
    public static final int     GROUP_SWITCH_CLOSE                                  = 0;

    /**
     * Threshold on the portrait id used at quit and destruction. Ids above 255 have a cached
     * thumbnail under SESSIONGROUP_SDPATH that gets deleted, and ids of 0 or less have a temporary
     * head file at headTempPath that gets deleted. Ids from 1 to 255 leave files alone.
     */
    public static final long    KGroupHeadDefaultId=255;

    /**
     * Cached group record. It is written back through GroupListAndMemberDAO after changes such as
     * a rename or a version bump, and it is replaced outright by a database read when
     * OnInitializeOK receives no member list.
     */
    private GroupInfo           groupInfo                                           = new GroupInfo();
    /**
     * Member user ids in server order. addMember keeps them unique, but setGroupMembers and
     * getGroupMembers hand over the live list, so outside code can change it directly.
     */
    private ArrayList<Long>     groupMembers                                        = new ArrayList<Long>();
    /**
     * Ids waiting on a server reply: invite candidates gathered by addTempMembers before
     * createGroup and read in OnGroupCreated, and kick targets stored by kickOut and read in
     * OnKickBuddyOutOK.
     */
    private ArrayList<Long>     groupTempMembers                                    = new ArrayList<Long>();
    /**
     * Ids from the most recent non-empty OnInitializeOK member list, kept so that pass can check
     * which members still need a user card download.
     */
    private ArrayList<Long>     groupResetMembers                                   = new ArrayList<Long>();
    /**
     * Server peer id of the group. It is set by setGroupId or by OnGroupCreated, and it serves as
     * the send target, the notice sender and the key for database queries.
     */
    private long                groupId;

    /**
     * Base file name that, joined with SESSIONGROUP_SDPATH and THUMB_EXT, points at the cached
     * head thumbnail removed on quit or destruction.
     */
    private String              headImagePath;
    /**
     * Full path of a temporary head image. It is set by setHeadTempPath and deleted when the group
     * ends while its portrait id is 0 or less.
     */
    private String              headTempPath;
    /**
     * Last bitmap decoded by the instance getHeadBitmap; it is overwritten on each call rather
     * than reused.
     */
    private Bitmap              headBitmap                                          = null;
    /**
     * Client object that talks to the server for this group; it must be set through setCinGroup
     * before any request method runs.
     */
    private CinGroup            cinGroup;

    /**
     * Card loader for member profiles, exposed by getGroupMemberUserCardEnginer. It is
     * package-visible and can be set to null, so the getter rebuilds it on demand.
     */
    UserCardEnginer             mGroupMemberUserCardEnginer                         = new UserCardEnginer(0);

    public static final String  SESSIONGROUPPATH                                    = ".sessiongroup/";
    /**
     * Directory for cached group head images, built from the user environment's base directory
     * plus SESSIONGROUPPATH.
     */
    public static final String  SESSIONGROUP_SDPATH                                 = UserEnvCreator.ABS_SD_BASE_DIR + SESSIONGROUPPATH;
    public static final String  THUMB_EXT                                           = "_thumb.jpg";
    public static final String  HD_EXT                                              = "_hd.jpg";
    public static final String  PLACEHOLDER                                         = "userid";

    /**
     * Fixes the session type to 2 for SessionBase; members, groupId and cinGroup are all filled in
     * later.
     */
    public SessionGroup()
    {
        setSessionType(2);
    }

    /**
     * Rebuilds the loader with argument 0 if the field was cleared, so callers never receive null.
     */
    public UserCardEnginer getGroupMemberUserCardEnginer()
    {
        if (mGroupMemberUserCardEnginer == null)
        {
            mGroupMemberUserCardEnginer = new UserCardEnginer(0);
        }
        return mGroupMemberUserCardEnginer;
    }

    /**
     * Ten built-in portraits addressed by portrait id minus one, so id 1 picks the first and id 10
     * the last.
     */
    private static int[] ImagIds = new int[]
    {
            R.drawable.group_portrait_football, R.drawable.group_portrait_basketball, R.drawable.group_portrait_music, R.drawable.group_portrait_leisure, R.drawable.group_portrait_health, R.drawable.group_portrait_pet, R.drawable.group_portrait_fare, R.drawable.group_portrait_party, R.drawable.group_portrait_market, R.drawable.group_portrait_festival
    };

    /**
     * Decodes a fresh bitmap on each call without caching. Example: portrait id 3 gives index 2,
     * the third drawable; id 0, a negative id, or 11 and above fall back to group_head_default.
     * mGroupInfo must not be null.
     */
    public static Bitmap getHeadBitmap(GroupInfo mGroupInfo)
    {
        Bitmap headBitmap;
        if (mGroupInfo.getPortraitId() > 0 && mGroupInfo.getPortraitId() <= 10)
        {
            headBitmap = BitmapFactory.decodeResource(IMApp.getInstance().getResources(), ImagIds[(int) mGroupInfo.getPortraitId() - 1]);
        }
        else
        {
            headBitmap = BitmapFactory.decodeResource(IMApp.getInstance().getResources(), R.drawable.group_head_default);
        }
        return headBitmap;
    }

    /**
     * Same mapping as the static version, but it reads this session's groupInfo and stores the
     * result in headBitmap before returning it.
     */
    public Bitmap getHeadBitmap()
    {
        if (groupInfo.getPortraitId() > 0 && groupInfo.getPortraitId() <= 10)
        {
            headBitmap = BitmapFactory.decodeResource(IMApp.getInstance().getResources(), ImagIds[(int) groupInfo.getPortraitId() - 1]);
        }
        else
        {
            headBitmap = BitmapFactory.decodeResource(IMApp.getInstance().getResources(), R.drawable.group_head_default);
        }
        return headBitmap;
    }

    /**
     * UI-side callbacks for this group. A session holds at most one listener, set by
     * registeListener, and each call site in this class checks it for null first.
     */
    public interface SessionGroupListener
    {
        public void groupInviteOK();

        public void groupInviteFaild();

        public void groupInfoChange();

        public void groupKickOutOk();

        public void groupKickOutFaild();

        public void groupMemberChange();

        public void groupDestroyed();

        public void groupQuitOk();

        public void groupQuitFaild();

        public void groupTopicUploadOk();

        public void groupTopicUploadFaild();

        public void groupPortailUploadOK();

        public void groupPortailUploadFaild();

        public void groupCreateOk();

        public void groupCreateFaild();

        public void groupMemberInfoUpdate();

        public void groupMaxSizeUpdated();

        public void messageStatusChanged(MessageBase msg);

        public void receiveMessage(MessageBase msg);

        /**
         * Called by the batch notice helpers with the notices they just added; the list has one
         * element when it was built from a single string.
         */
        public void receiveBatchMessage(ArrayList<MessageBase> msgArray);

        public void receiveVoiceClip(MessageVoice msg, byte[] voiceData);

        public void receiveVoiceEnd(MessageVoice msg);

        public void voiceStartResult(MessageVoice msg, boolean ret);

        public void dissolutionGroupOK();

        public void dissolutionGroupFailed();
    }

    /**
     * The one registered listener; when it is null, results are still persisted but nobody is
     * told.
     */
    private SessionGroupListener sessionGroupListener;

    /**
     * Does nothing; the group id is taken from the peer id later in OnGroupCreated.
     */
    @Override
    public void OnGroupCreateUserIdReceived(CinGroup cinGroup)
    {}

    /**
     * Counts the in-memory list only, which can differ from the database rows until OnInitializeOK
     * has synced them.
     */
    public int getMemberCount()
    {
        return groupMembers.size();
    }

    /**
     * The long argument is boxed, so ArrayList.remove(Object) removes the first equal id instead
     * of treating the value as an index. The database row is not touched.
     */
    public void removeMember(long contactId)
    {
        groupMembers.remove(contactId);
    }

    /**
     * Replaces every occurrence of oldId in place, keeping the order. Example: members [5, 7, 5]
     * with updateMember(5, 9) become [9, 7, 9]; an absent oldId changes nothing.
     */
    public void updateMember(long oldId, long newId)
    {
        for (int i = 0; i < groupMembers.size(); i++)
        {
            if (groupMembers.get(i).equals(oldId))
            {
                groupMembers.remove(i);
                groupMembers.add(i, newId);
            }
        }
    }

    /**
     * Appends only ids not already present, which keeps the list free of duplicates; the scan is
     * linear. Example: [3, 8] plus 8 stays [3, 8], while plus 4 becomes [3, 8, 4].
     */
    public void addMember(long userId)
    {
        boolean isFind = false;
        for (int i = 0; i < groupMembers.size(); i++)
        {
            if (groupMembers.get(i).equals(userId))
            {
                isFind = true;
                break;
            }
        }

        if (!isFind)
        {
            groupMembers.add(userId);

        }
    }

    /**
     * Appends without clearing or deduplicating, so repeated calls accumulate until OnGroupCreated
     * clears the list. members must not be null.
     */
    public void addTempMembers(ArrayList<Long> members)
    {
        for (int i = 0; i < members.size(); i++)
        {
            groupTempMembers.add(members.get(i));
        }

    }

    /**
     * Copies the creator, name and portrait id from groupInfo into cinGroup and sends the create
     * request; the result arrives in OnGroupCreated or OnGroupCreateFailed. Invite candidates must
     * already be in groupTempMembers, because OnGroupCreated invites from that list.
     */
    public void createGroup()
    {
        IMLog.i("创建群开始：createGroup===", groupInfo != null ? groupInfo.getGroup_name() : "group is null");
        cinGroup.setGroupCreaterUserid(groupInfo.getGroup_creater());
        cinGroup.setGroupTopic(groupInfo.getGroup_name());
        cinGroup.setGroupPortrait(groupInfo.getPortraitId());
        cinGroup.createGroup();
    }

    /**
     * Hands cinGroup the last stored group message key and the cached group version, which is 0
     * when groupInfo is null, then asks it to initialize. OnInitializeOK or OnInitializeFailed
     * follows.
     */
    public void initialize()
    {
        cinGroup.setGourpMsgKey(getLast_groupMessage_index());
        long groupVersion = getGroupVer();
        cinGroup.setGroupVersion(groupVersion);
        cinGroup.initializeGroup(cinGroup);
    }

    /**
     * Sends nothing for a null or empty list. Otherwise the members go out with their masks, and
     * the result arrives in OnInviteGroupMemberSetInfoOK or its failure callback.
     */
    public void inviteGroupmemberSetInfo(ArrayList<CinGroupMember> cinGroupMemberList)
    {
        if (cinGroupMemberList != null && cinGroupMemberList.size() > 0)
        {
            cinGroup.inviteGroupmemberSetInfo(cinGroupMemberList);
        }
    }

    /**
     * Replaces groupTempMembers with the targets before sending, because OnKickBuddyOutOK takes
     * the ids to remove from that list. userIds must not be null, since the loop reads its size.
     */
    public void kickOut(ArrayList<Long> userIds)
    {
        IMLog.i("踢出群成员开始：kickOut===", userIds != null ? String.valueOf(userIds.size()) : "userIds is null");
        groupTempMembers.clear();
        for (int i = 0; i < userIds.size(); i++)
        {
            groupTempMembers.add(userIds.get(i));
        }
        cinGroup.kickBuddyOut(userIds);
    }

    /**
     * The result arrives in OnQuitGroupOK or OnQuitGroupFailed, where the local cleanup happens.
     */
    public void quitGroup()
    {
        IMLog.i("退出群开始：quitGroup===", groupInfo != null ? groupInfo.getGroup_name() : "groupInfo is null");
        cinGroup.quitGroup();
    }

    /**
     * The result arrives in onDissolutionGroupOK or onDissolutionGroupFailed.
     */
    public void dissolutionGroup()
    {
        IMLog.i("解散群开始：dissolutionGroup===", groupInfo != null ? groupInfo.getGroup_name() : "groupInfo is null");
        cinGroup.DissolutionGroup();
    }

    /**
     * The server answer lands in onUpdateGroupmemberMaskOK, which stores the setting carried back.
     */
    public void updateGroupMemberMask(CinGroupMember cinGroupMember)
    {
        IMLog.i("修改群成员权限：updateGroupMemberMask===", groupInfo != null ? groupInfo.getGroup_name() : "groupInfo is null");
        cinGroup.updateGroupmemberMask(cinGroupMember);
    }

    /**
     * The local name stays unchanged until OnGroupTopicUpdateOK reports success.
     */
    public void updateGroupTopic(String topic)
    {
        IMLog.i("修改群名称开始：updateGroupTopic=== 旧名称：" + (groupInfo != null ? groupInfo.getGroup_name() : "groupInfo is null") + "新名称：" + topic);
        cinGroup.updateGroupTopic(topic);
    }

    /**
     * Sends only a nickname for the current user, using id 0 when the self card is missing.
     * OnUpdateGroupMemberInfoOK sees the non-empty nickname and stores it with the new version.
     */
    public void updateGroupMemberNickName(String nickName)
    {
        IMLog.i("修改群成员昵称开始：updateGroupMemberNickName=== ");
        CinGroupMember cinGroupMember = new CinGroupMember();
        cinGroupMember.setGroupNickName(nickName);
        UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
        long userId = 0;
        if (userCard != null)
        {
            userId = userCard.getUser_id();
        }
        cinGroupMember.setUserId(userId);
        cinGroup.updateGroupMemberInfo(cinGroupMember);
    }

    /**
     * Sends the current user's new setting with a null nickname, which makes
     * OnUpdateGroupMemberInfoOK take its settings branch. It needs the self card and the user's
     * own member row, since switchUtil reads the current setting from that row.
     */
    public void updateGroupSwitch(boolean switchValue, long switchType)
    {
        IMLog.i("修改群开关设置开始：updateGroupSwitch=== " + switchValue);
        long userId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        CinGroupMember cinGroupMember = new CinGroupMember();
        cinGroupMember.setUserId(userId);
        cinGroupMember.setGroupInfoType(switchUtil(switchValue, switchType));
        cinGroupMember.setGroupNickName(null);
        cinGroup.updateGroupMemberInfo(cinGroupMember);
    }

    /**
     * Starts from the current user's stored setting and sets or clears the given bits. Example:
     * stored 0x3 with (false, GROUP_IS_NOTICE_SWITCH) gives 0x1, and stored 0x3 with (true,
     * GROUP_JOIN_IN_SWITCH) gives 0x103.
     */
    public long switchUtil(boolean switchValue, long switchType)
    {
        long setting;
        GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        if (switchValue)
        {
            setting = groupMemberInfo.getGroupSetting() | switchType;
        }
        else
        {
            setting = groupMemberInfo.getGroupSetting() & (~switchType);
        }
        return setting;
    }

    /**
     * Linear scan of the in-memory list; contactId is boxed, so Long.equals compares values. The
     * four handled incoming message kinds and the member callbacks all pass through here.
     */
    public boolean isMemberInGroup(long contactId)
    {
        for (int i = 0; i < groupMembers.size(); i++)
        {
            if (groupMembers.get(i).equals(contactId))
            {
                return true;
            }
        }
        return false;
    }

    // 获取自己在本群昵称
    public String getNickNameInGroup(long userId)
    {
        IMLog.i("获取自己在群中的昵称");
        // Resolution order is the group nickname from the database row, then the user card's
        // nickname, then the id as decimal text. Example: with no group nickname and no card for
        // 42, the result is "42". A member row must exist, since it is dereferenced.
        GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
        String nickName = groupMemberInfo.getGroup_nick_name();
        if (nickName == null || "".equals(nickName))
        {
            UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
            if (userCard != null)
            {
                nickName = userCard.getNick_name();
            }
            else
            {
                nickName = String.valueOf(userId);
            }
        }
        return nickName;
    }

    /**
     * Local-only preference: it is stored in groupInfo and written at once, with no server
     * request.
     */
    public void setIsVisibleNickNameInGroup(long isVisible)
    {
        IMLog.i("设置是否在群中显示昵称");
        groupInfo.setIsNickVisible(isVisible);
        GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
    }

    public long getIsVisibleNickNameInGroup()
    {
        return groupInfo.getIsNickVisible();
    }

    /**
     * Reads the current user's setting straight from the database row, not from a server reply.
     */
    private long getGroupSwitch()
    {
        IMLog.i("获取数据库中群开关");
        GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        return groupMemberInfo.getGroupSetting();
    }

    /**
     * Each call is a fresh database query keyed by this session's groupId and the given user;
     * callers such as switchUtil use the result directly.
     */
    public GroupMemberInfo getGroupMemberByUserId(long userId)
    {
        IMLog.i("获取数据库中群成员对象");
        GroupMemberInfo groupMemberInfo = GroupListAndMemberDAO.getInstance().queryGroupMember(this.getGroupId(), userId);
        return groupMemberInfo;
    }

    /**
     * Upserts a member's setting: a stored row with a positive user id is updated, otherwise a new
     * row with the given nickname is inserted. When the member is the current user, GroupInfo's
     * isContact follows the contact bit and is persisted. Example: setting 0x101 gives isContact
     * 1, and 0x100 gives 0.
     */
    private void paserGroupSwitch(long groupId, long group_setting, long userId, String nickName)
    {
        long user_Id = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
        if (groupMemberInfo != null && groupMemberInfo.getUser_id() > 0)
        {
            groupMemberInfo.setGroupSetting(group_setting);
            GroupListAndMemberDAO.getInstance().updateGroupMember(groupMemberInfo);
        }
        else
        {
            GroupMemberInfo groupMemberInfo1 = new GroupMemberInfo();
            groupMemberInfo1.setGroup_id(groupId);
            groupMemberInfo1.setUser_id(userId);
            groupMemberInfo1.setGroup_nick_name(nickName);
            groupMemberInfo1.setGroupSetting(group_setting);
            GroupListAndMemberDAO.getInstance().insertGroupInfoMember(groupMemberInfo1);
        }
        if (user_Id == userId)
        {
            if (GROUP_IS_CONTACT_SWITCH == (GROUP_IS_CONTACT_SWITCH & group_setting))
            {
                groupInfo.setIsContact(1);
            }
            else
            {
                groupInfo.setIsContact(0);
            }
            GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
        }
    }

    /**
     * Returns 0 when no GroupInfo is cached; initialize passes this value to cinGroup.
     */
    public long getGroupVer()
    {
        GroupInfo _groupInfo = this.getGroupInfo();
        return _groupInfo == null ? 0 : _groupInfo.getGroupVersion();
    }

    /**
     * Adds an invite entry with a default switch mask for a candidate not yet in the member list;
     * members already present are skipped. The seven-flag string depends on the current user's
     * type from UserCard.getUsetTypeByUserId. For type 4 it also depends on whether the candidate
     * is a relation leader; for other types it depends on the candidate card's white-list flag, so
     * that card must be found.
     */
    public void setGroupMemberMaskSwitch(long mgroupMember, ArrayList<CinGroupMember> cinGroupMemberList)
    {
        UserCard mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
        long creatorUserId = mSelfContact.getUser_id();
        ContactManager contactManager = IMApp.getInstance().getContactManager();
        if (!isMemberInGroup(mgroupMember))
        {
            CinGroupMember cinGroupMember = new CinGroupMember();
            cinGroupMember.setUserId(mgroupMember);
            UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(mgroupMember);
            String valueStr = null;
            if (UserCard.getUsetTypeByUserId(creatorUserId) == 4)
            {
                if (contactManager.isReletionLeader(mgroupMember))
                {
                    // Example: contact, delete member, dissolution and not-quit are true, giving
                    // 0x1 | 0x200 | 0x800 | 0x1000 = 0x1A01.
                    valueStr = "true;false;false;true;false;true;true";
                }
                else
                {
                    valueStr = "true;false;false;false;false;false;false";
                }
            }
            else
            {
                String whiteListFlag = userCard.getIs_white_list();
                if ("1".equals(whiteListFlag))
                {
                    // Example: join in and modify info are true, giving 0x100 | 0x400 = 0x500.
                    valueStr = "false;false;true;false;true;false;false";
                }
                else
                {
                    valueStr = "false;false;false;false;false;false;false";
                }
            }
            long nGroupMemberSwitchMask = getGroupMemberSwitchMask(valueStr, mgroupMember);
            cinGroupMember.setGroupInfoType(nGroupMemberSwitchMask);
            cinGroupMemberList.add(cinGroupMember);
        }

    }

    /**
     * Decodes a semicolon list in the switch order above, starting from 0: "true" sets the bit and
     * any other text clears it. Null or empty input returns 0, fewer than seven items leave the
     * later bits at 0, and more than seven would index past switchType. Example: "true;true" gives
     * 0x3.
     */
    public long getGroupMemberSwitchMask(String valueStr, long memberUserId)
    {
        long nSwitchMask = 0;
        long switchType[] =
        {
                GROUP_IS_CONTACT_SWITCH, GROUP_IS_NOTICE_SWITCH, GROUP_JOIN_IN_SWITCH, GROUP_DETELE_MEMBER_SWITCH, GROUP_MODIFY_GROUP_INFO_SWITCH, GROUP_DISSOLUTION_GROUP_SWITCH, GROUP_NOT_QUIT_GROUP_SWITCH
        };
        if (valueStr == null || "".equals(valueStr))
        {
            return nSwitchMask;

        }
        String item[] = valueStr.split(";");
        for (int i = 0; i < item.length; i++)
        {
            String switchValue = item[i];
            if ("true".equals(switchValue))
            {
                nSwitchMask |= switchType[i];
            }
            else
            {
                nSwitchMask &= ~switchType[i];
            }
        }
        return nSwitchMask;
    }

    /**
     * Uses the same decoding as getGroupMemberSwitchMask, then sends the result for memberUserId
     * with a null nickname. Null or empty text still sends a setting of 0.
     */
    private void setGroupCreatorSwitchMask(String valueStr, long memberUserId)
    {
        long setting = 0;
        long switchType[] =
        {
                GROUP_IS_CONTACT_SWITCH, GROUP_IS_NOTICE_SWITCH, GROUP_JOIN_IN_SWITCH, GROUP_DETELE_MEMBER_SWITCH, GROUP_MODIFY_GROUP_INFO_SWITCH, GROUP_DISSOLUTION_GROUP_SWITCH, GROUP_NOT_QUIT_GROUP_SWITCH
        };
        if (valueStr == null || "".equals(valueStr))
        {

        }
        else
        {
            String item[] = valueStr.split(";");
            for (int i = 0; i < item.length; i++)
            {
                String switchValue = item[i];
                if ("true".equals(switchValue))
                {
                    setting |= switchType[i];
                }
                else
                {
                    setting &= ~switchType[i];
                }
            }
        }

        CinGroupMember cinGroupMember = new CinGroupMember();
        cinGroupMember.setUserId(memberUserId);
        cinGroupMember.setGroupInfoType(setting);
        cinGroupMember.setGroupNickName(null);
        cinGroup.updateGroupMemberInfo(cinGroupMember);
    }

    /**
     * Sets the version on the cached GroupInfo and writes the whole record, so other unsaved
     * GroupInfo changes, such as a new name, are persisted in the same call.
     */
    public void updateGroupVersion(long groupVersion)
    {
        this.getGroupInfo().setGroupVersion(groupVersion);
        GroupListAndMemberDAO.getInstance().updateGroupInfo(this.getGroupInfo());
    }

    /**
     * Builds the outgoing record with direction 1 and status 1 and takes its id from the
     * ClientMessage, so the local and network copies share it. It then sends, adds the message
     * locally and moves the session to the top.
     */
    @Override
    public MessageText sendTextMessage(String content)
    {
        MessageText message = new MessageText(this);
        message.setMessageTime(System.currentTimeMillis());
        message.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageTo(groupId);
        message.setMessageContent(content);
        message.setMessageDirection(1);
        message.setMessageStatus(1);
        ClientMessage clientmessage = ClientMessage.createClientMessage(groupId, content, message);
        message.setClientMessage(clientmessage);
        message.setMessageId(clientmessage.getMessageId());
        clientmessage.send();
        addMessage(message, true);

        IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
        return message;
    }

    /**
     * Same flow as text, with the transfer counters reset to 0. data must not be null, since its
     * length is passed to sendIndex.
     */
    @Override
    public MessageImage sendImageMessage(String imagePath, String thumbPath, byte data[], String content)
    {
        MessageImage message = new MessageImage(this);
        message.setMessageTime(System.currentTimeMillis());
        message.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageTo(groupId);
        message.setMessageContent(content);
        message.setMessageDirection(1);
        message.setMessageStatus(1);
        message.setImagePath(imagePath);
        message.setThumbPath(thumbPath);
        message.setImageData(data);
        message.setProgress(0);
        message.setCurrentPackageIndex(0);
        message.setTotalPackageCount(0);
        ClientImage clientimage = ClientImage.createImage4Send(groupId, message);
        message.setClientImage(clientimage);
        clientimage.setMessage(content);
        message.setMessageId(clientimage.getMessageId());
        clientimage.sendIndex(data.length);
        addMessage(message, true);
        IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
        return message;
    }

    /**
     * Starts a streamed voice send; the message is registered as the send event so ClientVoice
     * reports back to it.
     */
    @Override
    public MessageVoice sendVoiceMessage(long mode, long frameSize, String voicePath)
    {
        MessageVoice message = new MessageVoice(this);
        message.setMessageTime(System.currentTimeMillis());
        message.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageTo(groupId);
        message.setMessageDirection(1);
        message.setMessageStatus(1);
        message.setVoicePath(voicePath);
        message.setMode(mode);
        message.setFrameSize(frameSize);
        ClientVoice clientvoice = ClientVoice.createVoice4Send(groupId, mode, frameSize);
        clientvoice.setSendEvent(message);
        message.setClientVoice(clientvoice);
        message.setMessageId(clientvoice.getMessageId());
        clientvoice.sendStart();
        addMessage(message, true);
        IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
        return message;
    }

    /**
     * Serializes the link through messageToByteArray and sends it with an empty text body. A
     * failure while serializing or sending is only printed; the message is still added locally and
     * the session moved to the top.
     */
    public MessageICBCLinkMessage sendICBCLinkMessage(String title, String description, String picUrl, String url, String type, String businessType, String businessData)
    {
        MessageICBCLinkMessage icbcLinkMessage = new MessageICBCLinkMessage(this);
        icbcLinkMessage.setMessageTime(System.currentTimeMillis());
        icbcLinkMessage.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        icbcLinkMessage.setMessageTo(getGroupId());
        icbcLinkMessage.setMessageDirection(1);
        icbcLinkMessage.setMessageStatus(1);
        icbcLinkMessage.setTitle(title);
        icbcLinkMessage.setDescription(description);
        icbcLinkMessage.setImageUrl(picUrl);
        icbcLinkMessage.setUrl(url);
        icbcLinkMessage.setType(type);
        icbcLinkMessage.setBusinessType(businessType);
        icbcLinkMessage.setBusinessData(businessData);
        ClientMessage clientmessage = ClientMessage.createClientMessage(groupId, "", icbcLinkMessage);
        icbcLinkMessage.setClientMessage(clientmessage);
        icbcLinkMessage.setMessageId(clientmessage.getMessageId());
        try
        {
            clientmessage.sendICBCMessage(getGroupId(), null, messageToByteArray(icbcLinkMessage));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        addMessage(icbcLinkMessage, true);
        IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
        return icbcLinkMessage;
    }

    /**
     * Reuses the ClientMessage kept on the message. When there is none, one is created and the
     * message takes its new id before the payload is serialized and sent again.
     */
    @Override
    protected void resendLinkMsg(MessageICBCLinkMessage linkMsg)
    {
        ClientMessage clientmessage = linkMsg.getClientMessage();
        if (clientmessage == null)
        {
            clientmessage = ClientMessage.createClientMessage(groupId, "", linkMsg);
            linkMsg.setClientMessage(clientmessage);
            linkMsg.setMessageId(clientmessage.getMessageId());
        }
        try
        {
            clientmessage.sendICBCMessage(getGroupId(), null, messageToByteArray(linkMsg));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Duplicate ids are dropped first, then anything from a sender outside the member list.
     */
    @Override
    public void onMessageReceived(ClientMessage message)
    {
        if (isRepeat(message.getMessageId()))
            return;
        IMLog.i("接收群发文本消息：onMessageReceived===",message!=null?message.getMessage():"message obj is null");
        if (isMemberInGroup(message.getSourceId()))
        {
            // When SessionBase's sensitive-text check returns a message, that message is added and
            // announced ahead of the received text.
            MessageBase sensitiveMSG = isSensitiveText(this, message.getMessage(), message.getDateTime());
            if (sensitiveMSG != null)
            {
                addMessage(sensitiveMSG, true);
                if (sessionGroupListener != null)
                {
                    sessionGroupListener.receiveMessage(sensitiveMSG);
                }
            }
            // Stores cinGroup's current message key on the session and saves the session row, so
            // the next initialize starts from it.
            this.setLast_groupMessage_index(this.cinGroup.getGourpMsgKey());
            SessionAndMessageDAO.getInstance().updateSession(this);
            // Until OnInitializeOK puts this group into the init-OK map, the message is parked in
            // the client manager's map and the listener is not told. After that, messages are
            // shown at once.
            if (!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(getGroupId()))
            {
                recvTextMessageDeal(message, true);
            }
            else
            {
                MessageText msg = recvTextMessageDeal(message, false);
                if (sessionGroupListener != null)
                    sessionGroupListener.receiveMessage(msg);
            }
        }
    }

    /**
     * Same flow as text messages, without the sensitive-text check.
     */
    @Override
    public void onImageReceived(ClientImage clientImage)
    {
        if (isRepeat(clientImage.getMessageId()))
            return;
        IMLog.i("接收群图片消息：onImageReceived===",clientImage!=null?String.valueOf(clientImage.getMessageId()):"image obj is null");
        if (isMemberInGroup(clientImage.getSourceId()))
        {
            this.setLast_groupMessage_index(this.cinGroup.getGourpMsgKey());
            SessionAndMessageDAO.getInstance().updateSession(this);
            if (!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(getGroupId()))
            {
                recvImageMessageDeal(clientImage, true);
            }
            else
            {
                MessageImage msg = recvImageMessageDeal(clientImage, false);
                if (sessionGroupListener != null)
                    sessionGroupListener.receiveMessage(msg);
            }
        }
    }

    /**
     * Same flow as image messages.
     */
    @Override
    public void onVoiceReceived(ClientVoice clientVoice)
    {
        if (isRepeat(clientVoice.getMessageId()))
            return;
        IMLog.i("接收群语音消息：onVoiceReceived===",clientVoice!=null?String.valueOf(clientVoice.getMessageId()):"voice obj is null");
        if (isMemberInGroup(clientVoice.getSourceId()))
        {
            this.setLast_groupMessage_index(this.cinGroup.getGourpMsgKey());
            SessionAndMessageDAO.getInstance().updateSession(this);
            if (!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(getGroupId()))
            {
                recvVoiceMessageDeal(clientVoice, true);
            }
            else
            {
                MessageVoice msg = recvVoiceMessageDeal(clientVoice, false);
                if (sessionGroupListener != null)
                    sessionGroupListener.receiveMessage(msg);
            }
        }
    }

    // ICBCSMS
    @Override
    public void onICBCMessageReceived(ClientMessage clientMessage, String context, byte msg[])
    {

        // Drops repeats here, and below drops null payloads and senders outside the member list.
        if (isRepeat(clientMessage.getMessageId()))
            return;
        MessageBase icbcMsg = null;
        IMLog.i("解析ICBCMessage回调：onICBCMessageReceived===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        if (msg != null && isMemberInGroup(clientMessage.getSourceId()))
        {
            this.setLast_groupMessage_index(this.cinGroup.getGourpMsgKey());
            SessionAndMessageDAO.getInstance().updateSession(this);
            if (!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(getGroupId()))
            {
                try
                {
                    // The payload is UTF-8 JSON whose msgtype value picks the handler: the notice,
                    // news or link type. Any other value is ignored, parse errors are only
                    // printed, and nothing is parked in those cases.
                    String jsonString = new String(msg, "UTF-8");
                    try
                    {
                        JSONObject json = new JSONObject(jsonString);
                        String msgtype = json.getString("msgtype");
                        if (msgtype.equals("icbcnotice"))
                        {
                            recvICBCSMSDeal(clientMessage, json, true);
                        }
                        else if (msgtype.equals("news"))
                        {
                            recvICBCImageTextDeal(clientMessage, json, true);
                        }
                        else if (msgtype.equals("link"))
                        {
                            recvICBCLinkMessageDeal(clientMessage, json, true);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    if (sessionGroupListener != null)
                        sessionGroupListener.receiveMessage(icbcMsg);
                }
            }
            else
            {
                try
                {
                    // Same decoding as the parked branch, but the built message is kept for the
                    // listener.
                    String jsonString = new String(msg, "UTF-8");
                    try
                    {
                        JSONObject json = new JSONObject(jsonString);
                        String msgtype = json.getString("msgtype");
                        if (msgtype.equals("icbcnotice"))
                        {
                            icbcMsg = recvICBCSMSDeal(clientMessage, json, false);
                        }
                        else if (msgtype.equals("news"))
                        {
                            icbcMsg = recvICBCImageTextDeal(clientMessage, json, false);
                        }
                        else if (msgtype.equals("link"))
                        {
                            icbcMsg = recvICBCLinkMessageDeal(clientMessage, json, false);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                // The listener receives icbcMsg even when it stayed null after an unknown msgtype
                // or a parse error, so implementations must accept null.
                if (sessionGroupListener != null)
                    sessionGroupListener.receiveMessage(icbcMsg);
            }
        }
    }

    /**
     * The file, video, location, card, kiss, scratch card, rich text, emoticon and
     * multiple-message callbacks have empty bodies, so those kinds have no effect in a group
     * session.
     */
    @Override
    public void onFileReceived(ClientFile clientFile)
    {}

    @Override
    public void onVideoFileReceived(ClientFile clientFile)
    {}

    @Override
    public void onLoactionMessageReceived(ClientMessage message, long longitude, long latitude)
    {}

    @Override
    public void onCardMessageReceived(ClientMessage message, long userId, String mobile, String ch_name)
    {}

    @Override
    public void onKissMessageReceived(ClientMessage message)
    {}

    @Override
    public void onScratchCardImageReceived(ClientImage clientImage)
    {}

    @Override
    public void onRichTextMessageReceived(ClientMessage msg, String drawXML)
    {}

    @Override
    public void onEmoticonReceived(ClientMessage message, byte[] data)
    {}

    @Override
    public void onMultipleMessageReceived(ClientMessage msg, ClientImage clientImage, boolean CardMode)
    {}

    @Override
    public void onMultipleMessageReceived(ClientMessage msg, ClientVoice clientVoice)
    {}

    @Override
    public void onMultipleMessageReceived(ClientMessage msg, ClientFile clientFile)
    {}

    @Override
    public void onMultipleMessageVideoReceived(ClientMessage msg, ClientFile clientFile)
    {}

    /**
     * Only the version is saved; the portrait id in GroupInfo is left as it was.
     */
    @Override
    public void OnGroupPortraitUpdateOK(CinGroup cinGroup)
    {
        this.updateGroupVersion(cinGroup.getGroupVersion());
    }

    /**
     * The portrait update, upload and download callbacks below have empty bodies.
     */
    @Override
    public void OnGroupPortraitUpdateFailed(CinGroup cinGroup)
    {

    }

    @Override
    public void OnUploadGroupPortraitOK(CinGroup cin)
    {
    }

    @Override
    public void OnUploadGroupPortraitFailed(CinGroup cin)
    {

    }

    @Override
    public void OnTakeGroupPortraitOK(CinGroup cin, byte[] context)
    {

    }

    @Override
    public void OnTakeGroupPortraitFailed(CinGroup cin)
    {

    }

    /**
     * Has no effect; invited members are added in OnInviteGroupMemberSetInfoOK instead.
     */
    @Override
    public void OnInviteBuddyOK(CinGroup cingroup, ArrayList<Long> userIds, long sourceId)
    {
    }

    @Override
    public void OnInviteBuddyFailed(CinGroup cinGroup)
    {
    }

    /**
     * Order matters here. The group id is recorded and the group marked in the init-OK map, so
     * incoming messages are shown instead of parked. The session is then registered and the
     * pending candidates invited with their masks, and GroupInfo is filled from the server copy
     * and inserted before the listener is told.
     */
    @Override
    public void OnGroupCreated(CinGroup group)
    {
        IMLog.i("群创建成功回调：OnGroupCreated===",group.getGroupTopic() != null ? group.getGroupTopic() : group._peerId+"");
        groupId = group.getPeerId();
        // A newly created group has nothing to initialize, so it is marked at once.
        IMApp.getInstance().getCinClientManager().getGroupInitOkMap().put(groupId, true);
        IMApp.getInstance().getSessionManager().addSession(this);
        ArrayList<CinGroupMember> cinGroupMemberList = new ArrayList<CinGroupMember>();
        // setGroupMemberMaskSwitch skips ids already in the member list and appends the rest with
        // their default masks.
        for (long mgroupMember : groupTempMembers)
        {
            setGroupMemberMaskSwitch(mgroupMember, cinGroupMemberList);
        }
        if (cinGroupMemberList.size() > 0)
        {
            inviteGroupmemberSetInfo(cinGroupMemberList);
        }
        cinGroupMemberList.clear();
        
        // Cleared so that a later create does not reuse these candidates.
        groupTempMembers.clear();
        groupInfo.setGroup_id(group.getPeerId());
        groupInfo.setGroup_name(group.getGroupTopic());
        groupInfo.setGroup_creater(group.getGroupCreaterUserid());
        groupInfo.setMax_size(group.getGroupMaxMember());
        groupInfo.setPortraitId(group.getGroupPortrait());
        // The pinyin field is set only when the topic is non-null.
        if (group.getGroupTopic() != null)
        {
            String group_name_pinyin = group.getGroupTopic();
            groupInfo.setGroup_name_pinyin(StringUtil.getFullLetterByFullName(group_name_pinyin));
        }
        GroupListAndMemberDAO.getInstance().insertGroupInfo(groupInfo);
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupCreateOk();
        }
    }

    /**
     * Nothing is stored, and the pending candidates stay in groupTempMembers.
     */
    @Override
    public void OnGroupCreateFailed(CinGroup cinGroup)
    {
        IMLog.i("群创建失败回调：OnGroupCreateFailed===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId+"");
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupCreateFaild();
        }
    }

    /**
     * Tear-down path, also reached from OnGroupMemberLeaved when the current user is among the
     * leavers. It drops the group from MainApp.userIds and the init-OK map, deletes the head image
     * file, and deletes the session and the group's database rows. It then fires DataMonitor with
     * the values 50 and 1048578 before telling the listener.
     */
    @Override
    public void OnGroupDestroyed(CinGroup group)
    {
        MainApp.userIds.remove(groupInfo.getGroup_id());
        // Keyed by the field cinGroup's peer id, not by the callback argument.
        if (IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(cinGroup.getPeerId()))
        {
            IMApp.getInstance().getCinClientManager().getGroupInitOkMap().remove(cinGroup.getPeerId());
        }
        IMLog.i("解散群回调：OnGroupDestroyed===",group.getGroupTopic() != null ? group.getGroupTopic() : group._peerId+"");
        // A portrait id above KGroupHeadDefaultId means a cached thumbnail, and 0 or less means a
        // temporary head file. Ids from 1 to 255 use a built-in drawable with no file to delete.
        if (groupInfo.getPortraitId() > KGroupHeadDefaultId)
        {
            File fHead = new File(SESSIONGROUP_SDPATH + headImagePath + "_thumb.jpg");
            if (fHead.exists())
            {
                FileUtils.deleteFile(fHead);
            }
        }
        else if (groupInfo.getPortraitId() <= 0)
        {
            if (!TextUtils.isEmpty(headTempPath))
            {
                File fHead = new File(headTempPath);
                if (fHead.exists())
                {
                    FileUtils.deleteFile(fHead);
                }
            }
        }
        IMApp.getInstance().getSessionManager().deleteSession(cinGroup.getPeerId());
        GroupListAndMemberDAO.getInstance().deletGroupInfoAndMember(cinGroup.getPeerId());
        DataMonitor.getInstance().notifyDataListener(50, 1048578, 0);
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupDestroyed();
        }
    }

    /**
     * The name is set on GroupInfo first, so updateGroupVersion saves both in one write; the
     * session row is saved too.
     */
    @Override
    public void OnGroupTopicUpdateOK(CinGroup cinGroup)
    {
        IMLog.i("群名称修改成功回调：OnGroupTopicUpdateOK===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        groupInfo.setGroup_name(cinGroup.getGroupTopic());
        this.updateGroupVersion(cinGroup.getGroupVersion());
        SessionAndMessageDAO.getInstance().updateSession(this);
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupTopicUploadOk();
        }
    }

    @Override
    public void OnGroupTopicUpdateFailed(CinGroup cinGroup)
    {
        IMLog.i("群名称修改失败回调：OnGroupTopicUpdateFailed===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupTopicUploadFaild();
        }
    }

    /**
     * A null or empty list returns before even the version is updated. Each id not yet a member is
     * added, and a row is inserted with the contact's display name (or null) and the server
     * setting.
     */
    @Override
    public void OnInviteGroupMemberSetInfoOK(CinGroup cinGroup, List<CinGroupMember> cinGroupMembers, long time)
    {
        if (cinGroupMembers == null || cinGroupMembers.size() <= 0)
            return;
        IMLog.i("邀请好友加入群成功回调：OnInviteGroupMemberSetInfoOK===",String.valueOf(cinGroupMembers.size()));
        this.updateGroupVersion(cinGroup.getGroupVersion());

        StringBuilder joinNames = new StringBuilder();
        ContactManager contactManager = IMApp.getInstance().getContactManager();
        long creatorId = groupInfo.getGroup_creater();

        for (int i = 0; i < cinGroupMembers.size(); i++)
        {
            CinGroupMember cinGroupMember = cinGroupMembers.get(i);
            // Members already in the list are skipped, so a repeated reply does not add duplicate
            // rows.
            if (!isMemberInGroup(cinGroupMember.getUserId()))
            {
                long memberUserId = cinGroupMember.getUserId();
                addMember(memberUserId);
                ContactFriend mContactFriend = contactManager.getContactFriendByUserId(memberUserId);
                if (mContactFriend != null)
                {
                    // Limits names by position in the reply, not by names found, so at most five
                    // names appear, and fewer when early entries are skipped or lack a contact.
                    if (i < 5)
                        joinNames.append(mContactFriend.getDisplayName() + ",");
                }

                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.setUser_id(memberUserId);
                groupMemberInfo.setGroup_id(getGroupId());
                groupMemberInfo.setGroup_nick_name(mContactFriend != null ? mContactFriend.getDisplayName() : null);
                groupMemberInfo.setGroupSetting(cinGroupMember.getGroupInfoType());
                GroupListAndMemberDAO.getInstance().insertGroupInfoMember(groupMemberInfo);
            }
        }

        // Makes sure the creator is a member. The row takes the current user's nickname, so this
        // path assumes the local user created the group; the creator's mask is then sent through
        // setGroupCreatorSwitchMask.
        if (!isMemberInGroup(creatorId))
        {
            addMember(creatorId);
            GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
            groupMemberInfo.setUser_id(creatorId);
            groupMemberInfo.setGroup_id(getGroupId());
            UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
            groupMemberInfo.setGroup_nick_name(userCard.getNick_name());
            GroupListAndMemberDAO.getInstance().insertGroupInfoMember(groupMemberInfo);
            String valueStr=null;
            if (UserCard.getUsetTypeByUserId(creatorId) == 4){
                // Decodes to 0x1 | 0x100 | 0x200 | 0x400 | 0x800 | 0x1000 = 0x1F01. The other
                // string gives 0x1F00, the same flags without contact.
                valueStr = "true;false;true;true;true;true;true";
            } else {
                valueStr = "false;false;true;true;true;true;true";
            }
            setGroupCreatorSwitchMask(valueStr, groupMemberInfo.getUser_id());
        }

        // The notice names the local user as the inviter through the common_you string.
        String sourceName = IMApp.getInstance().getString(R.string.common_you);
        // Drops the trailing comma when at least one name was collected.
        if (joinNames.length() > 0)
        {
            joinNames.deleteCharAt(joinNames.length() - 1);
        }
        // Counts the whole reply, not the names kept. Example: seven invited friends give five
        // names joined by commas plus the fixed suffix.
        if (cinGroupMembers.size() > 5)
        {
            joinNames.append("等人");
        }
        String content = String.format(IMApp.getInstance().getString(R.string.invite_into_group), sourceName, joinNames.toString());

        // Adds a local notice stamped with the server time and tells the listener through
        // receiveMessage.
        recvMessageNotifyDeal(content, time);
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupInviteOK();
            sessionGroupListener.groupMemberChange();
        }

    }

    @Override
    public void OnInviteGroupMemberSetInfoFailed(CinGroup cinGroup)
    {
        IMLog.i("邀请好友加入群失败回调：OnInviteGroupMemberSetInfoFailed===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupInviteFaild();
        }
    }

    /**
     * Removes each id stored by kickOut that is still a member: the id leaves the list and its row
     * is deleted. A removal notice is added when the id is a friend with a non-empty nickname.
     * groupTempMembers is not cleared here; the next kickOut clears it.
     */
    @Override
    public void OnKickBuddyOutOK(CinGroup cinGroup, long time)
    {
        IMLog.i("踢出群成功回调：OnKickBuddyOutOK===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        ContactManager contactManager = IMApp.getInstance().getContactManager();
        this.updateGroupVersion(cinGroup.getGroupVersion());
        for (int i = 0; i < groupTempMembers.size(); i++)
        {
            if (isMemberInGroup(groupTempMembers.get(i)))
            {
                groupMembers.remove(groupTempMembers.get(i));
                ContactFriend mContactFriend = contactManager.getContactFriendByUserId(groupTempMembers.get(i));
                if (mContactFriend != null && mContactFriend.getNick_name() != null && !"".equals(mContactFriend.getNick_name()))
                {
                    String sourceName = IMApp.getInstance().getString(R.string.common_you);
                    String content = String.format(IMApp.getInstance().getString(R.string.remove_from_group), sourceName, mContactFriend.getNick_name());
                    recvMessageNotifyDeal(content, time);
                }
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.setUser_id(groupTempMembers.get(i));
                groupMemberInfo.setGroup_id(getGroupId());
                GroupListAndMemberDAO.getInstance().deleteGroupMemeber(groupMemberInfo);
            }
        }
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupKickOutOk();
        }
    }

    @Override
    public void OnKickBuddyOutFailed(CinGroup cinGroup)
    {
        IMLog.i("踢出群失败回调：OnKickBuddyOutFailed===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupKickOutFaild();
        }
    }

    /**
     * Same tear-down as OnGroupDestroyed, except that a null headImagePath skips the thumbnail
     * check and the session's user id is set to the group id before the session is deleted.
     */
    @Override
    public void OnQuitGroupOK(CinGroup group)
    {
        MainApp.userIds.remove(groupInfo.getGroup_id());
        if (IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(cinGroup.getPeerId()))
        {
            IMApp.getInstance().getCinClientManager().getGroupInitOkMap().remove(cinGroup.getPeerId());
        }
        // The log reads the callback argument inside a try, so an exception while building the log
        // text does not stop the cleanup.
        try
        {
            IMLog.i("退出群成功回调：OnQuitGroupOK===",group.getGroupTopic() != null ? group.getGroupTopic() : group._peerId + "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (groupInfo.getPortraitId() > KGroupHeadDefaultId)
        {
            if (headImagePath != null)
            {
                File Fhead = new File(SESSIONGROUP_SDPATH + headImagePath + THUMB_EXT);
                if (Fhead.exists())
                {
                    FileUtils.deleteFile(Fhead);
                }
            }
        }
        else if(groupInfo.getPortraitId() <= 0)
        {
            if(headTempPath!=null)
            {
                File Fhead = new File(headTempPath);
                if (Fhead.exists())
                {
                    FileUtils.deleteFile(Fhead);
                }
            }
        }
        this.setUserId(groupInfo.getGroup_id());
        IMApp.getInstance().getSessionManager().deleteSession(cinGroup.getPeerId());
        GroupListAndMemberDAO.getInstance().deletGroupInfoAndMember(cinGroup.getPeerId());
        DataMonitor.getInstance().notifyDataListener(50, 1048578, 0);
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupQuitOk();
        }
    }

    /**
     * Only the listener is told; the log is wrapped the same way as in OnQuitGroupOK.
     */
    @Override
    public void OnQuitGroupFailed(CinGroup cinGroup)
    {
        try
        {
            IMLog.i("踢出群成功回调：OnQuitGroupFailed===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupQuitFaild();
        }
    }

    /**
     * An empty or null list means local data stands, and GroupInfo and member ids are reloaded
     * from the database. A non-empty list replaces them: the in-memory lists and the group's
     * member rows are wiped, GroupInfo is rebuilt from cinGroup and inserted, and each member gets
     * a fresh row whose setting paserGroupSwitch then applies.
     */
    @Override
    public void OnInitializeOK(CinGroup cinGroup, ArrayList<CinGroupMember> list)
    {
        IMLog.i("初始化群成功回调：OnInitializeOK===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        if (list == null || list.size() <= 0)
        {
            groupInfo = GroupListAndMemberDAO.getInstance().queryGroupInfo(cinGroup.getPeerId());

            HashMap<Long, GroupMemberInfo> groupMemberInfoList = GroupListAndMemberDAO.getInstance().queryGroupMembers(this);
            Set<Long> idSet = groupMemberInfoList.keySet();
            // The order follows the HashMap key set, which is unspecified, so it need not match
            // the server order.
            ArrayList<Long> list2 = new ArrayList<Long>(idSet);
            this.setGroupMembers(list2);

        }
        else
        {
            groupMembers.clear();
            groupResetMembers.clear();
            GroupListAndMemberDAO.getInstance().deleteGroupAllMemeber(getGroupId());
            groupInfo.setGroup_id(cinGroup.getPeerId());
            groupInfo.setGroup_name(cinGroup.getGroupTopic());
            groupInfo.setGroup_creater(cinGroup.getGroupCreaterUserid());
            groupInfo.setMax_size(cinGroup.getGroupMaxMember());
            groupInfo.setPortraitId(cinGroup.getGroupPortrait());
            if (cinGroup.getGroupTopic() != null)
            {
                String group_name_pinyin = cinGroup.getGroupTopic();
                groupInfo.setGroup_name_pinyin(StringUtil.getFullLetterByFullName(group_name_pinyin));
            }
            GroupListAndMemberDAO.getInstance().insertGroupInfo(groupInfo);

            String userIdStr = "";
            for (int i = 0; i < list.size(); i++)
            {

                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.setUser_id(list.get(i).getUserId());
                groupMemberInfo.setGroup_id(getGroupId());
                groupMemberInfo.setGroup_nick_name(list.get(i).getGroupNickName());
                groupMemberInfo.setGroupSetting(list.get(i).getGroupInfoType());
                GroupListAndMemberDAO.getInstance().insertGroupInfoMember(groupMemberInfo);
                // The row was just inserted, so paserGroupSwitch takes its update branch; its
                // visible effect is setting isContact when the member is the current user.
                paserGroupSwitch(this.getGroupId(),list.get(i).getGroupInfoType(),list.get(i).getUserId(),list.get(i).getGroupNickName());
                addMember(list.get(i).getUserId());
                groupResetMembers.add(list.get(i).getUserId());
            }

            // Collects members other than the current user who have no card nickname and are not
            // in the contact tree set. Example: if ids 11 and 12 qualify, the result is "11,12,",
            // which is passed to downloadCard with true and 2.
            for (int i = 0; i < groupResetMembers.size(); i++)
            {
                long userId = groupResetMembers.get(i);
                long selfUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
                UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
                if (userId != selfUserId && (userCard == null || LocalStringUtils.isEmpty(userCard.getNick_name())) && !IMApp.getInstance().getContactManager().getTreeSet().contains(userId))
                {
                    userIdStr += userId + ",";
                }
            }
            if (!"".equals(userIdStr))
            {
                // The download is skipped when no member qualified.
                IMApp.getInstance().getContactManager().downloadCard(userIdStr, true, 2);
            }
        }
        // From here on, messages for this group are shown as they arrive rather than parked.
        HashMap<Long, Boolean> groupInitOKMap = IMApp.getInstance().getCinClientManager().getGroupInitOkMap();
        groupInitOKMap.put(cinGroup.getPeerId(), true);

        // Parked messages are written to the database. A notice with content type 20 and notify
        // type 2 is not written and sets flag to false. The map entry then stays and no session
        // refresh happens, while the other messages in that list have already been written.
        HashMap<Long, ArrayList<MessageBase>> msgMap = IMApp.getInstance().getCinClientManager().getMessageMap();
        if (msgMap.containsKey(cinGroup.getPeerId()))
        {
            SessionGroup session = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(cinGroup.getPeerId());

            ArrayList<MessageBase> msgList = msgMap.get(cinGroup.getPeerId());
            boolean flag = true;
            if(msgList!=null&&msgList.size()>0){

                for(MessageBase msg:msgList){
                    if (msg.getMessageContentType() == 20)
                    {
                        int notifyType = ((MessageNotify) msg).getNotifyType();
                        if (notifyType == 2)
                        {
                            flag = false;
                        }else{
                            SessionAndMessageDAO.getInstance().insertMessage(msg);
                        }
                    }else{
                        SessionAndMessageDAO.getInstance().insertMessage(msg);
                    }
                }
                // With no such notice, the entry is removed and the session is created or made
                // visible. Its message list is then reloaded, and DataMonitor is fired with 50 and
                // 1048577.
                if (flag){
                    msgMap.remove(cinGroup.getPeerId());
                    if (session == null)
                    {
                        session = IMApp.getInstance().getSessionManager().createSessionGroup(cinGroup.getPeerId(), true);
                    }
                    else
                    {
                        if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(session))
                        {
                            session.setIs_display(1);
                            IMApp.getInstance().getSessionManager().addToDisplaySession(session, true);
                        }
                    }
                    session.initMessageList();
                    DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
                }
            }
        }
        // Acknowledged only after the parked messages have been handled.
        cinGroup.initializeGroupACK();
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupMemberChange();
        }
    }

    /**
     * Only logged. The group stays out of the init-OK map, so its incoming messages keep being
     * parked.
     */
    @Override
    public void OnInitializeFailed(CinGroup cinGroup)
    {
        IMLog.i("初始化群失败回调：OnInitializeFailed===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
    }

    @Override
    public void OnGroupMembersReset(CinGroup cinGroup, ArrayList<CinGroupMember> cinGroupMemberList)
    {}

    /**
     * Clears the init flag. Then, only when a session exists for the group, it resets the unread
     * count, deletes the session and rows, fires DataMonitor and tells the listener. Unlike quit
     * and destruction, no head image file is deleted here.
     */
    @Override
    public void onDissolutionGroupOK(CinGroup cinGroup)
    {
        MainApp.userIds.remove(groupInfo.getGroup_id());
        if (IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(cinGroup.getPeerId()))
        {
            IMApp.getInstance().getCinClientManager().getGroupInitOkMap().remove(cinGroup.getPeerId());
        }
        this.setUserId(groupInfo.getGroup_id());
        SessionGroup session = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(groupInfo.getGroup_id());
        if (session != null)
        {
            session.setNot_read_count(0);
            IMApp.getInstance().getSessionManager().deleteSession(cinGroup.getPeerId());
            GroupListAndMemberDAO.getInstance().deletGroupInfoAndMember(cinGroup.getPeerId());
            DataMonitor.getInstance().notifyDataListener(50, 1048578, 0);
            if (sessionGroupListener != null)
            {
                sessionGroupListener.dissolutionGroupOK();
            }
        }
    }

    @Override
    public void onDissolutionGroupFailed(CinGroup cinGroup)
    {
        if (sessionGroupListener != null)
        {
            sessionGroupListener.dissolutionGroupFailed();
        }
    }

    @Override
    public void onUpdateGroupmemberMaskFailed(CinGroup cinGroup)
    {}

    /**
     * Applies the setting carried back for that member to the stored row and saves it together
     * with the new version in one DAO call; the row must already exist.
     */
    @Override
    public void onUpdateGroupmemberMaskOK(CinGroup cinGroup, CinGroupMember cinGroupMember)
    {
        IMLog.i("更新群成员昵称或群开关成功回调：onUpdateGroupmemberMaskOK===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        long userId = cinGroupMember.getUserId();
        GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
        long gourpSetting = cinGroupMember.getGroupInfoType();
        groupMemberInfo.setUser_id(userId);
        groupMemberInfo.setGroupSetting(gourpSetting);
        groupInfo.setGroupVersion(cinGroup.getGroupVersion());
        GroupListAndMemberDAO.getInstance().updateGroupInfoAndMemeber(groupInfo, groupMemberInfo);

        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupMemberInfoUpdate();
        }
    }

    /**
     * Updates the current user's row, whatever id the callback carries. A non-empty nickname is
     * stored with the new version. Otherwise the setting is stored and isContact follows the
     * contact bit, with the version left as it was.
     */
    @Override
    public void OnUpdateGroupMemberInfoOK(CinGroup cinGroup, CinGroupMember cinGroupMember)
    {
        IMLog.i("更新群成员昵称或群开关成功回调：OnUpdateGroupMemberInfoOK===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        long memberUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
        GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(memberUserId);
        String nickName = cinGroupMember.getGroupNickName();
        if(nickName!=null && !"".equals(nickName)){
            groupMemberInfo.setGroup_nick_name(nickName);
            groupInfo.setGroupVersion(cinGroup.getGroupVersion());
        }else{
            long gourpSetting = cinGroupMember.getGroupInfoType();
            groupMemberInfo.setGroupSetting(gourpSetting);
            
            if (GROUP_IS_CONTACT_SWITCH == (GROUP_IS_CONTACT_SWITCH & gourpSetting))
            {
                groupInfo.setIsContact(1);
            }
            else
            {
                groupInfo.setIsContact(0);
            }
        }
        
        // Saves GroupInfo on its own, then again together with the member row.
        GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
        GroupListAndMemberDAO.getInstance().updateGroupInfoAndMemeber(groupInfo, groupMemberInfo);

        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupMemberInfoUpdate();
        }
    }

    /**
     * Only logged; the listener is not told.
     */
    @Override
    public void OnUpdateGroupMemberInfoFailed(CinGroup cinGroup)
    {
        IMLog.i("新群成员昵称或群开关失败回调：OnUpdateGroupMemberInfoFailed===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
    }

    /**
     * Server push after someone renamed the group: the name and version are saved and the listener
     * is told. A positive userId also adds a notice naming who changed it; 0 or less adds none.
     */
    @Override
    public void OnGroupNameUpdated(CinGroup cinGroup, long userId, long dateTime)
    {
        IMLog.i("群名称变化通知：OnGroupNameUpdated===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        groupInfo.setGroup_name(cinGroup.getGroupTopic());
        groupInfo.setGroupVersion(cinGroup.getGroupVersion());
        GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupInfoChange();
        }
        if (userId > 0)
        {
            modifyGroupNameNotify(userId, groupInfo.getGroup_name(), dateTime);
        }
    }

    /**
     * The changer's name is looked up as group nickname, then card nickname, and last through an
     * asynchronous card load. The one-element array lets the anonymous listener write the name it
     * finds. If the load fails, no notice is added.
     */
    private void modifyGroupNameNotify(long sourceId, final String groupName, final long time)
    {
        ContactManager contactManager = IMApp.getInstance().getContactManager();
        GroupMemberInfo sourceGroupMemberInfo = getGroupMemberByUserId(sourceId);
        final String sourceNames[] = new String[1];
        sourceNames[0] = "";
        if (sourceGroupMemberInfo != null && sourceGroupMemberInfo.getGroup_nick_name() != null)
        {
            sourceNames[0] = sourceGroupMemberInfo.getGroup_nick_name();
        }
        if (TextUtils.isEmpty(sourceNames[0]))
        {
            UserCard sourceUserCard = contactManager.findUserCardById(sourceId);
            if (sourceUserCard != null && sourceUserCard.getNick_name() != null)
            {
                sourceNames[0] = sourceUserCard.getNick_name();
                notifyGroupNameChange(sourceNames[0], groupName, time);
            }
            else
            {
                // A one-off loader for the changer's card; the notice is added from updateOneItem
                // once the card arrives.
                UserCardEnginer userCardEnginer = new UserCardEnginer(0);
                userCardEnginer.appendUserId(sourceId, 3);
                userCardEnginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener()
                {

                    @Override
                    public void updateOneItemFailed(long userId)
                    {

                    }

                    @Override
                    public void updateOneItem(long userId)
                    {
                        UserCard card = IMApp.getInstance().getContactManager().findUserCardById(userId);
                        if (card != null && card.getNick_name() != null)
                        {
                            sourceNames[0] = card.getNick_name();
                        }
                        notifyGroupNameChange(sourceNames[0], groupName, time);
                    }

                    @Override
                    public void updateComplete()
                    {
                    }
                });
            }
        }
        else
        {
            notifyGroupNameChange(sourceNames[0], groupName, time);
        }
    }

    /**
     * An empty or null name suppresses the notice rather than showing a blank changer.
     */
    private void notifyGroupNameChange(String sourceName, String newGroupName, long time)
    {
        if (!TextUtils.isEmpty(sourceName))
        {
            String content = String.format(IMApp.getInstance().getString(R.string.modify_group_name), sourceName, newGroupName);
            recvMessageNotifyDeal(content, time);
        }
    }

    /**
     * Only the version is saved; the portrait id is not refreshed here.
     */
    @Override
    public void OnGroupPortraitUpdated(CinGroup cinGroup, long userId, long dateTime)
    {
        this.updateGroupVersion(cinGroup.getGroupVersion());
    }

    /**
     * The new limit and version are saved before the listener is told.
     */
    @Override
    public void OnGroupMaxMemberUpdated(CinGroup cinGroup, long userId, long dateTime)
    {
        IMLog.i("群最大人数变化通知：OnGroupMaxMemberUpdated===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        groupInfo.setMax_size(cinGroup.getGroupMaxMember());
        groupInfo.setGroupVersion(cinGroup.getGroupVersion());
        GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupMaxSizeUpdated();
        }
    }

    /**
     * Splits the pushed members into two groups. Those already in the list get their nickname
     * updated, and their setting too when it is not -1. The rest count as joiners and get an
     * invite notice, card downloads, rows and list entries. An empty list returns before the
     * version is touched.
     */
    @Override
    public void OnGroupMemberUpdated(final CinGroup cinGroup, final ArrayList<CinGroupMember> cinGroupMemberList, final long sourceId,
            final long time)
    {
        IMLog.i("群成员信息变化通知：OnGroupMemberUpdated===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        if (cinGroupMemberList.size() <= 0)
            return;
        final ContactManager contactManager = IMApp.getInstance().getContactManager();
        final ArrayList<CinGroupMember> tempNotInGroupList = new ArrayList<CinGroupMember>();
        for (int i = 0; i < cinGroupMemberList.size(); i++)
        {
            CinGroupMember cinMember = cinGroupMemberList.get(i);
            boolean isInGroupRet = isMemberInGroup(cinMember.getUserId());
            if (isInGroupRet)
            {
                long userId = cinMember.getUserId();
                String name = cinMember.getGroupNickName();
                long setting = cinMember.getGroupInfoType();

                GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
                // An empty nickname keeps the stored one.
                if(!TextUtils.isEmpty(name)){
                    groupMemberInfo.setGroup_nick_name(name);
                }
                // A setting of -1 means the push carries no setting, so the stored one is kept.
                if (setting != -1)
                {
                    groupMemberInfo.setGroupSetting(setting);
                    // When no new nickname came, the stored one is passed along, so an inserted
                    // row does not lose it.
                    if(TextUtils.isEmpty(name)){
                        name = groupMemberInfo.getGroup_nick_name();
                    }
                    paserGroupSwitch(cinGroup.getPeerId(), setting, userId,name);
                }
                GroupListAndMemberDAO.getInstance().updateGroupMember(groupMemberInfo);
            }
            else
            {
                tempNotInGroupList.add(cinMember);

            }
        }

        // Parallel lists: joiners with a local card, and joiners without one, each paired with a
        // type value of 3 for appendUserIdList.
        List<UserCard> hasUserCardList = new ArrayList<UserCard>();
        List<Long> noUserCardList = new ArrayList<Long>();
        List<Integer> noUserCardTypeList = new ArrayList<Integer>();
        for (int i = 0; i < tempNotInGroupList.size(); i++)
        {
            CinGroupMember member = tempNotInGroupList.get(i);
            if (member != null)
            {
                UserCard userCard = contactManager.findUserCardById(member.getUserId());
                if (userCard == null)
                {
                    noUserCardList.add(member.getUserId());
                    noUserCardTypeList.add(3);
                }
                else
                {
                    hasUserCardList.add(userCard);
                }
            }
        }

        // Resolves the inviter's name as group nickname, then card nickname. Only the asynchronous
        // path appends it to alertBuilder, followed by invite_into_group_three.
        final GroupMemberInfo sourceGroupMemberInfo = getGroupMemberByUserId(sourceId);
        final String sourceNames[] = new String[1];
        sourceNames[0] = "";
        final StringBuilder alertBuilder = new StringBuilder();
        if (sourceGroupMemberInfo != null && sourceGroupMemberInfo.getGroup_nick_name() != null)
        {
            sourceNames[0] = sourceGroupMemberInfo.getGroup_nick_name();
        }
        if (TextUtils.isEmpty(sourceNames[0]))
        {
            UserCard sourceUserCard = contactManager.findUserCardById(sourceId);
            if (sourceUserCard != null && sourceUserCard.getNick_name() != null)
            {
                sourceNames[0] = sourceUserCard.getNick_name();
            }
            else
            {
                UserCardEnginer userCardEnginer = new UserCardEnginer(0);
                userCardEnginer.appendUserId(sourceId, 3);
                userCardEnginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener()
                {

                    @Override
                    public void updateOneItemFailed(long userId)
                    {

                    }

                    @Override
                    public void updateOneItem(long userId)
                    {
                        UserCard card = IMApp.getInstance().getContactManager().findUserCardById(userId);
                        if (card != null && card.getNick_name() != null)
                        {
                            sourceNames[0] = card.getNick_name();
                            alertBuilder.append(sourceNames[0] + IMApp.getInstance().getString(R.string.invite_into_group_three));
                        }
                    }

                    @Override
                    public void updateComplete()
                    {
                    }
                });
            }
        }
        final StringBuilder nameBuilder = new StringBuilder();
        // With more than five joiners, the notice shows at most five names plus the total count.
        // Example: eight joiners, three with cards, give three names at once, with cards requested
        // for the first two without; the notice then uses invite_into_group_two with five names
        // and 8. The subList bounds hold because more than five joiners with fewer than five cards
        // leave more than 5 - has ids without one.
        if (tempNotInGroupList.size() > 5)// 大于5人
        {
            if (hasUserCardList.size() < 5)
            {
                for (int i = 0; i < hasUserCardList.size(); i++)
                {
                    nameBuilder.append(hasUserCardList.get(i).getNick_name()).append(".");
                }
                UserCardEnginer userCardEnginer = new UserCardEnginer(0);
                userCardEnginer.appendUserIdList(noUserCardList.subList(0, 5 - hasUserCardList.size()),
                        noUserCardTypeList.subList(0, 5 - hasUserCardList.size()));
                userCardEnginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener()
                {

                    @Override
                    public void updateOneItemFailed(long userId)
                    {

                    }

                    @Override
                    public void updateOneItem(long userId)
                    {
                        UserCard card = IMApp.getInstance().getContactManager().findUserCardById(userId);
                        if (card != null)
                        {
                            nameBuilder.append(card.getNick_name()).append(".");
                        }
                    }

                    @Override
                    public void updateComplete()
                    {
                        // Names are joined by dots and substring drops the last one. Example:
                        // "x.y." becomes "x.y".
                        alertBuilder.append(String.format(IMApp.getInstance().getString(R.string.invite_into_group_two),
                                nameBuilder.substring(0, nameBuilder.length() - 1), tempNotInGroupList.size()));
                        recvBatchMessageNotifyDeal(alertBuilder.toString(), time);
                    }
                });

            }
            else
            {
                // With five or more local cards, the first five names are used and the notice is
                // added at once.
                for (int i = 0; i < 5; i++)
                {
                    nameBuilder.append(hasUserCardList.get(i).getNick_name()).append(".");
                }
                alertBuilder.append(String.format(IMApp.getInstance().getString(R.string.invite_into_group_two),
                        nameBuilder.substring(0, nameBuilder.length() - 1), tempNotInGroupList.size()));
                recvBatchMessageNotifyDeal(alertBuilder.toString(), time);
            }

        }
        else // 小于等于5人
        {
            // With five or fewer joiners, the notice is added at once when all cards are local,
            // and none is added when there are no joiners at all. Otherwise the missing cards are
            // fetched first.
            if (noUserCardList.size() == 0)
            {
                if (hasUserCardList.size() > 0)
                {
                    for (int i = 0; i < hasUserCardList.size(); i++)
                    {
                        nameBuilder.append(hasUserCardList.get(i).getNick_name()).append(".");
                    }
                    alertBuilder.append(String.format(IMApp.getInstance().getString(R.string.invite_into_group_one),
                            nameBuilder.substring(0, nameBuilder.length() - 1)));
                    recvBatchMessageNotifyDeal(alertBuilder.toString(), time);
                }
            }
            else
            {
                for (int i = 0; i < hasUserCardList.size(); i++)
                {
                    nameBuilder.append(hasUserCardList.get(i).getNick_name()).append(".");
                }
                UserCardEnginer userCardEnginer = new UserCardEnginer(0);
                userCardEnginer.appendUserIdList(noUserCardList, noUserCardTypeList);
                userCardEnginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener()
                {

                    @Override
                    public void updateOneItemFailed(long userId)
                    {

                    }

                    @Override
                    public void updateOneItem(long userId)
                    {
                        UserCard card = IMApp.getInstance().getContactManager().findUserCardById(userId);
                        if (card != null)
                        {
                            nameBuilder.append(card.getNick_name()).append(".");
                        }
                    }

                    @Override
                    public void updateComplete()
                    {
                        alertBuilder.append(String.format(IMApp.getInstance().getString(R.string.invite_into_group_one),
                                nameBuilder.substring(0, nameBuilder.length() - 1)));

                        recvBatchMessageNotifyDeal(alertBuilder.toString(), time);
                    }
                });

            }
        }

        // The version is saved after the notices are scheduled, whether or not their card loads
        // finish.
        this.updateGroupVersion(cinGroup.getGroupVersion());
        // Each joiner without a card gets its own loader with type 0 and no listener.
        for (int i = 0; i < tempNotInGroupList.size(); i++)
        {
            CinGroupMember member = tempNotInGroupList.get(i);
            if (member != null)
            {
                UserCard userCard = contactManager.findUserCardById(member.getUserId());
                if (userCard == null)
                {
                    UserCardEnginer userCardEnginer = new UserCardEnginer(0);
                    userCardEnginer.appendUserId(member.getUserId(), 0);
                }
            }
        }
        // Inserts or updates each joiner's row with the pushed setting and nickname, and refreshes
        // isContact if the current user is among them.
        for (CinGroupMember member : tempNotInGroupList)
        {
            if (member != null)
            {
                paserGroupSwitch(cinGroup.getPeerId(), member.getGroupInfoType(), member.getUserId(),member.getGroupNickName());
            }
        }
        // Adds joiners to the list. The insert below is a fallback for ids whose row is still
        // missing, at the cost of one full member query per joiner.
        for (int i = 0; i < tempNotInGroupList.size(); i++)
        {
            if (!isMemberInGroup(tempNotInGroupList.get(i).getUserId()))
            {
                addMember(tempNotInGroupList.get(i).getUserId());
                HashMap<Long, GroupMemberInfo> hashMapTemp = GroupListAndMemberDAO.getInstance().queryGroupMembers(this);
                if (!hashMapTemp.containsKey(tempNotInGroupList.get(i).getUserId()))
                {
                    GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                    groupMemberInfo.setUser_id(tempNotInGroupList.get(i).getUserId());
                    groupMemberInfo.setGroup_id(getGroupId());
                    GroupListAndMemberDAO.getInstance().insertGroupInfoMember(groupMemberInfo);
                }
            }
        }
        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupMemberChange();
        }
    }

    /**
     * Server push about members leaving; the version is saved first. If the current user is among
     * the ids, OnGroupDestroyed runs and the method returns without handling the remaining ids.
     * Otherwise each listed member is dropped from the list, and when a row still exists it is
     * deleted and the member's name collected.
     */
    @Override
    public void OnGroupMemberLeaved(CinGroup cinGroup, ArrayList<Long> memberIdArray, final long sourceId, long dateTime)
    {
        IMLog.i("群成员离开（被踢/主动退出）通知：OnGroupMemberLeaved===",cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : cinGroup._peerId + "");
        this.updateGroupVersion(cinGroup.getGroupVersion());
        ContactManager contactManager = IMApp.getInstance().getContactManager();
        boolean isSelfQuit = false;
        StringBuilder quitNames = new StringBuilder();
        for (int i = 0; i < memberIdArray.size(); i++)
        {
            // The Long from the list is unboxed here, so values are compared, not references.
            if (memberIdArray.get(i) == contactManager.getSelfCard().getUser_id())
            {
                this.OnGroupDestroyed(cinGroup);
                return;
            }
            else if (sourceId == memberIdArray.get(i))
            {
                // When the source is itself one of the leavers, the notice reads as a voluntary
                // quit; otherwise it reads as a removal by the source.
                isSelfQuit = true;
            }

            if (isMemberInGroup(memberIdArray.get(i)))
            {
                groupMembers.remove(memberIdArray.get(i));

                HashMap<Long, GroupMemberInfo> hashMapTemp = GroupListAndMemberDAO.getInstance().queryGroupMembers(this);
                // A leaver is named only if the DB still holds a row for them. Without a user
                // card, the id is used as the name.
                if (hashMapTemp.containsKey(memberIdArray.get(i)))
                {

                    UserCard userCard = contactManager.findUserCardById(memberIdArray.get(i));
                    String quitName = userCard != null ? userCard.getNick_name() : String.valueOf(memberIdArray.get(i));
                    GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                    groupMemberInfo.setUser_id(memberIdArray.get(i));
                    groupMemberInfo.setGroup_id(getGroupId());
                    groupMemberInfo.setGroup_nick_name(quitName);
                    GroupListAndMemberDAO.getInstance().deleteGroupMemeber(groupMemberInfo);

                    quitNames.append(quitName).append(",");
                }
            }
        }
        // Example: leavers named x and y give "x,y" once the trailing comma is dropped. With no
        // names collected, no notice is added, and a removal notice also needs the source's card.
        if (quitNames != null && quitNames.length() > 0)
        {
            quitNames.deleteCharAt(quitNames.length() - 1);
            if (isSelfQuit)
            {
                String content = String.format(IMApp.getInstance().getString(R.string.quit_group), quitNames.toString());

                recvMessageNotifyDeal(content, dateTime);
            }
            else
            {
                UserCard sourceUserCard = contactManager.findUserCardById(sourceId);
                if (sourceUserCard != null)
                {
                    final String sourceName = sourceUserCard.getNick_name();
                    String content = String.format(IMApp.getInstance().getString(R.string.remove_from_group), sourceName, quitNames.toString());

                    recvMessageNotifyDeal(content, dateTime);
                }

            }
        }

        if (sessionGroupListener != null)
        {
            sessionGroupListener.groupMemberChange();
        }
    }

    /**
     * Builds the received record with direction 2. When parked, the message only goes into the
     * client manager's map. Otherwise the session is made visible, the message added, the unread
     * count raised, the session moved up and the data flow counted as text. Sound and vibration
     * fire only when the unread count becomes exactly 1: going from 0 to 1 alerts, going from 1 to
     * 2 does not.
     */
    private MessageText recvTextMessageDeal(ClientMessage msg, boolean isNotInitGroupOK)
    {
        MessageText message = new MessageText(this);
        message.setMessageId(msg.getMessageId());
        message.setMessageTime(msg.getDateTime());
        message.setMessageFrom(msg.getSourceId());
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageContent(msg.getMessage());
        message.setMessageDirection(2);
        message.setIsOffLineMsg(msg.isOffline());
        if (isNotInitGroupOK)
        {
            IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
        }
        else
        {
            if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
            {
                setIs_display(1);
                IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
            }
            addMessage(message, true);
            notReadMsgCountIncrease(message);
            IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
            IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.text, false);
            if (getNot_read_count() == 1)
            {
                NotificationManager.getInstance().notifySoundAndVibrate(message);
            }
        }
        return message;
    }

    /**
     * Image variant with status 0. The thumbnail path lies in the app's files directory and the
     * full image in ABS_IMAGE_DIR, each named from its own currentTimeMillis call. Registering the
     * message as the receive event before getThumb lets ClientImage report the thumbnail into it.
     */
    private MessageImage recvImageMessageDeal(ClientImage clientImage, boolean isNotInitGroupOK)
    {
        MessageImage message = new MessageImage(this);
        message.setMessageId(clientImage.getMessageId());
        message.setMessageTime(clientImage.getDateTime());
        message.setMessageFrom(clientImage.getSourceId());
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageContent(clientImage.getMessage());
        message.setMessageDirection(2);
        message.setMessageStatus(0);
        message.setImageSize(clientImage.getFilesize());
        message.setPackageSize(clientImage.getPackageSize());
        message.setClientImage(clientImage);
        message.setProgress(0);
        message.setCurrentPackageIndex(0);
        message.setTotalPackageCount(clientImage.getPackageTotalCount());
        message.setIsOffLineMsg(clientImage.isOffline());
        String ThumbPath = IMApp.getInstance().getApplicationContext().getFilesDir().getPath() + "/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        message.setThumbPath(ThumbPath);
        String ImagePath = UserEnvCreator.ABS_IMAGE_DIR + String.valueOf(System.currentTimeMillis()) + ".jpg";
        message.setImagePath(ImagePath);
        clientImage.setReceiveEvent(message);
        clientImage.getThumb();
        if (isNotInitGroupOK)
        {
            IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
        }
        else
        {
            if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
            {
                setIs_display(1);
                IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
            }
            addMessage(message, true);
            notReadMsgCountIncrease(message);
            IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
            IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.image, false);
            if (getNot_read_count() == 1)
            {
                NotificationManager.getInstance().notifySoundAndVibrate(message);
            }
        }
        return message;
    }

    /**
     * Voice variant with status 0 and listen set to false. Audio goes to ABS_AUDIO_DIR under an
     * .amr name from currentTimeMillis, and the message is registered with ClientVoice as the
     * receive event before regSession(0).
     */
    private MessageVoice recvVoiceMessageDeal(ClientVoice clientVoice, boolean isNotInitGroupOK)
    {
        MessageVoice message = new MessageVoice(this);
        message.setClientVoice(clientVoice);
        message.setMessageId(clientVoice.getMessageId());
        message.setMessageTime(clientVoice.getDateTime());
        message.setMessageFrom(clientVoice.getSourceId());
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageDirection(2);
        message.setMessageStatus(0);
        message.setVoicePath(UserEnvCreator.ABS_AUDIO_DIR + String.valueOf(System.currentTimeMillis()) + ".amr");
        message.setMode(clientVoice.getType());
        message.setFrameSize(clientVoice.getRate());
        message.setListen(false);
        message.setIsOffLineMsg(clientVoice.isOffline());
        clientVoice.setReceiveEvent(message);
        message.regSession(0);
        if (isNotInitGroupOK)
        {
            IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
        }
        else
        {
            if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
            {
                setIs_display(1);
                IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
            }
            addMessage(message, true);
            notReadMsgCountIncrease(message);
            IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
            IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.audio, false);
            if (getNot_read_count() == 1)
            {
                NotificationManager.getInstance().notifySoundAndVibrate(message);
            }
        }
        return message;
    }

    // ICBCSMS
    private MessageICBCSMSGuide recvICBCSMSDeal(ClientMessage clientMessage, JSONObject json, boolean isNotInitGroupOK)
    {
        // Notice message with status 8, built from the "message" object: busstype, isguide and
        // content, plus an optional menuInfo array. The array's raw text is kept, and its
        // menuName/menuUrl pairs become MenuInfo entries. A JSON error leaves later fields unset,
        // but the message is still delivered. Unlike text, sound and vibration fire regardless of
        // the unread count.
        MessageICBCSMSGuide message = new MessageICBCSMSGuide(this);
        message.setMessageId(clientMessage.getMessageId());
        message.setMessageFrom(clientMessage.getSourceId());
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageDirection(2);
        message.setMessageStatus(8);
        message.setIsOffLineMsg(clientMessage.isOffline());

        try
        {
            JSONObject jsonMessage = json.getJSONObject("message");
            message.setMessageBusiness(jsonMessage.getString("busstype"));
            message.setIsGuide(jsonMessage.getString("isguide"));
            message.setMessageContent(jsonMessage.getString("content"));
            if (!jsonMessage.isNull("menuInfo"))
            {
                JSONArray jsonArray = jsonMessage.getJSONArray("menuInfo");
                message.setJsonString(String.valueOf(jsonArray));
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject tempJson = ((JSONObject) jsonArray.get(i));
                    MessageICBCSMSGuide.MenuInfo menuInfo = message.new MenuInfo();
                    menuInfo.setMenuName(tempJson.getString("menuName"));
                    menuInfo.setMenuUrl(tempJson.getString("menuUrl"));
                    message.getMenuInfoList().add(menuInfo);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        message.setMessageTime(clientMessage.getDateTime());
        if (isNotInitGroupOK)
        {
            IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
        }
        else
        {
            if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
            {
                setIs_display(1);
                IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
            }
            addMessage(message, true);
            notReadMsgCountIncrease(message);
            IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
            IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.audio, false);
            NotificationManager.getInstance().notifySoundAndVibrate(message);
        }
        return message;
    }

    // ICBCImageText
    private MessageICBCImageText recvICBCImageTextDeal(ClientMessage clientMessage, JSONObject json,
            boolean isNotInitGroupOK)
    {
        // News message built from the "news" object: attachid, then each article becomes a link
        // message carrying title, description, url, picurl and attachno. Two keys are written back
        // into each article before the array is stored as text, so the stored JSON carries the
        // attach id and the sender.
        MessageICBCImageText message = new MessageICBCImageText(this);
        message.setMessageId(clientMessage.getMessageId());
        message.setMessageFrom(clientMessage.getSourceId());
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageDirection(2);
        message.setMessageStatus(8);
        message.setIsOffLineMsg(clientMessage.isOffline());

        try
        {
            JSONObject jsonNews = json.getJSONObject("news");
            message.setAttachId(jsonNews.getString("attachid"));

            JSONArray jsonArray = jsonNews.getJSONArray("articles");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject tempJson = ((JSONObject) jsonArray.get(i));// child
                tempJson.put("imagetextattachid", String.valueOf(message.getAttachId()));
                tempJson.put("sourceuser", String.valueOf(message.getMessageFrom()));
                MessageICBCLinkMessage messageICBCLinkMessage = new MessageICBCLinkMessage(this);
                messageICBCLinkMessage.setTitle(tempJson.getString("title"));
                messageICBCLinkMessage.setDescription(tempJson.getString("description"));
                messageICBCLinkMessage.setUrl(tempJson.getString("url"));
                messageICBCLinkMessage.setImageUrl(tempJson.getString("picurl"));
                messageICBCLinkMessage.setSourceUser(String.valueOf(message.getMessageFrom()));
                messageICBCLinkMessage.setImageTextAttachId(String.valueOf(message.getAttachId()));
                messageICBCLinkMessage.setImageTextAttachNo(tempJson.getString("attachno"));
                message.getImageTextList().add(messageICBCLinkMessage);
            }
            message.setJsonString(String.valueOf(jsonArray));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        message.setMessageTime(clientMessage.getDateTime());
        if (isNotInitGroupOK)
        {
            IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
        }
        else
        {
            if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
            {
                setIs_display(1);
                IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
            }
            addMessage(message, true);
            notReadMsgCountIncrease(message);
            IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
            IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.audio, false);
            NotificationManager.getInstance().notifySoundAndVibrate(message);
        }
        return message;
    }

    // ICBCLinkMessage
    private MessageICBCLinkMessage recvICBCLinkMessageDeal(ClientMessage clientMessage, JSONObject json,
            boolean isNotInitGroupOK)
    {
        // Link message built from the "link" object. A missing key stops the remaining fields from
        // being filled, but the message is still delivered.
        MessageICBCLinkMessage message = new MessageICBCLinkMessage(this);
        message.setMessageId(clientMessage.getMessageId());
        message.setMessageFrom(clientMessage.getSourceId());
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageDirection(2);
        message.setMessageStatus(8);
        message.setIsOffLineMsg(clientMessage.isOffline());

        try
        {
            JSONObject linkJson = json.getJSONObject("link");
            message.setTitle(linkJson.getString("title"));
            message.setDescription(linkJson.getString("description"));
            message.setUrl(linkJson.getString("url"));
            message.setImageUrl(linkJson.getString("imageurl"));
            message.setType(linkJson.getString("linktype"));
            String businessType = linkJson.getString("businesstype");
            message.setBusinessType(businessType);
            // Example: businesstype "0" skips businessdata, so a payload without that key still
            // fills sourceuser and the attach fields below.
            if (!"0".equals(businessType))
                message.setBusinessData(linkJson.getString("businessdata"));
            message.setSourceUser(linkJson.getString("sourceuser"));
            message.setImageTextAttachId(linkJson.getString("imagetextattachid"));
            message.setImageTextAttachNo(linkJson.getString("imagetextattachno"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        message.setMessageTime(clientMessage.getDateTime());
        if (isNotInitGroupOK)
        {
            IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
        }
        else
        {
            if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
            {
                setIs_display(1);
                IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
            }
            addMessage(message, true);
            notReadMsgCountIncrease(message);
            IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
            IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.audio, false);
            NotificationManager.getInstance().notifySoundAndVibrate(message);
        }
        return message;
    }

    /**
     * Local notice sent from groupId with status 5 and content type 20. It is not counted as
     * unread, and the listener gets it through receiveMessage.
     */
    public MessageNotify recvMessageNotifyDeal(String Content, long time)
    {
        if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
        {
            setIs_display(1);
            IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
        }
        MessageNotify message = new MessageNotify(this);
        message.setMessageTime(time);
        message.setMessageFrom(groupId);
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageContent(Content);
        message.setMessageDirection(2);
        message.setMessageStatus(5);
        message.setMessageContentType(20);
        addMessage(message, true);
        IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);

        if (sessionGroupListener != null)
        {
            sessionGroupListener.receiveMessage(message);
        }
        return message;
    }

    /**
     * Builds a notice without adding it anywhere. The notifyType matters in OnInitializeOK, where
     * a parked notice of type 2 keeps the whole parked list in the map.
     */
    public MessageNotify getMessageNotify(long msgFrom, String Content, long time, int notifyType)
    {
        MessageNotify message = new MessageNotify(this);
        message.setMessageTime(time);
        message.setMessageFrom(msgFrom);
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageContent(Content);
        message.setMessageDirection(2);
        message.setMessageStatus(5);
        message.setMessageContentType(20);
        message.setNotifyType(notifyType);
        return message;
    }

    /**
     * Single-text variant of the batch notice. A time of 0 or less becomes the current time, and
     * no content type is set, unlike in recvMessageNotifyDeal. The listener gets a one-element
     * list through receiveBatchMessage.
     */
    private void recvBatchMessageNotifyDeal(String context, long time)
    {
        if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
        {
            setIs_display(1);
            IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
        }
        ArrayList<MessageBase> messageArray = new ArrayList<MessageBase>();
        MessageNotify message = new MessageNotify(this);
        if (time > 0)
        {
            message.setMessageTime(time);
        }
        else
        {
            message.setMessageTime(System.currentTimeMillis());
        }
        message.setMessageFrom(groupId);
        message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
        message.setMessageContent(context);
        message.setMessageDirection(2);
        message.setMessageStatus(5);
        addMessage(message, true);
        messageArray.add(message);

        IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
        if (sessionGroupListener != null && messageArray.size() > 0)
            sessionGroupListener.receiveBatchMessage(messageArray);
    }

    /**
     * Adds a notice built elsewhere, for example by getMessageNotify, and tells the listener.
     */
    public MessageNotify recvMessageNotifyDeal(MessageNotify message)
    {
        if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
        {
            setIs_display(1);
            IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
        }
        addMessage(message, true);
        IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
        if (sessionGroupListener != null)
        {
            sessionGroupListener.receiveMessage(message);
        }
        return message;
    }

    /**
     * Creates one notice per string with a shared timestamp. An empty list still shows and moves
     * the session but tells the listener nothing.
     */
    private void recvBatchMessageNotifyDeal(ArrayList<String> contextArray, long time)
    {
        if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(this))
        {
            setIs_display(1);
            IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
        }
        ArrayList<MessageBase> messageArray = new ArrayList<MessageBase>();
        for (String context : contextArray)
        {
            MessageNotify message = new MessageNotify(this);
            if (time > 0)
            {
                message.setMessageTime(time);
            }
            else
            {
                message.setMessageTime(System.currentTimeMillis());
            }

            message.setMessageFrom(groupId);
            message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
            message.setMessageContent(context);
            message.setMessageDirection(2);
            message.setMessageStatus(5);
            addMessage(message, true);
            messageArray.add(message);
        }
        IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
        if (sessionGroupListener != null && messageArray.size() > 0)
            sessionGroupListener.receiveBatchMessage(messageArray);
    }

    /**
     * Composes a group head from member thumbnails in list order: nine or more members use the
     * first nine, fewer use all of them. A null or empty list gives UserCard.DEFAULT_PORTRAIT.
     * Example: four members give a four-bitmap array for jointGroupBitmap.
     */
    public Bitmap getGroupPortrait(int groupHeaderWidth)
    {
        Bitmap bitmapArrs[];
        ArrayList<Long> userIds = getGroupMembers();
        if (userIds != null && userIds.size() >= 9)
        {
            bitmapArrs = new Bitmap[9];
            for (int i = 0; i < 9; i++)
            {
                Bitmap bitmap;
                UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userIds.get(i));
                if (userCard != null)
                {
                    bitmap = userCard.getThumbPortraitBitmap();
                }
                else
                {
                    bitmap = UserCard.DEFAULT_PORTRAIT;
                }
                if (bitmap == null)
                {
                    bitmap = UserCard.DEFAULT_PORTRAIT;
                }
                bitmapArrs[i] = bitmap;
            }
            return ICBCUtil.jointGroupBitmap(groupHeaderWidth, bitmapArrs);
        }
        else if (userIds != null && userIds.size() > 0)
        {
            IMLog.i("getGroupPortrait ", String.valueOf(userIds.size()));
            bitmapArrs = new Bitmap[userIds.size()];
            IMLog.i("getGroupPortrait ", String.valueOf(userIds.size()));
            for (int i = 0; i < userIds.size(); i++)
            {
                IMLog.i("getGroupPortrait i=", String.valueOf(i));

                UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userIds.get(i));
                IMLog.i("getGroupPortrait i=", String.valueOf(i));
                Bitmap bitmap;
                if (userCard != null)
                {
                    bitmap = userCard.getThumbPortraitBitmap();
                }
                else
                {
                    bitmap = UserCard.DEFAULT_PORTRAIT;
                }
                bitmapArrs[i] = bitmap;

            }
            return ICBCUtil.jointGroupBitmap(groupHeaderWidth, bitmapArrs);
        }
        return UserCard.DEFAULT_PORTRAIT;
    }

    /**
     * All later DAO queries, sends and notices use this id, so it must be set before the session
     * touches the database.
     */
    public void setGroupId(long id)
    {
        groupId = id;
    }

    public long getGroupId()
    {
        return groupId;
    }

    public void setCinGroup(CinGroup cingroup)
    {
        cinGroup = cingroup;
    }

    public CinGroup getCinGroup()
    {
        return cinGroup;
    }

    public GroupInfo getGroupInfo()
    {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo)
    {
        this.groupInfo = groupInfo;
    }

    /**
     * Returns the live list, so changes by the caller change the session's membership directly.
     */
    public ArrayList<Long> getGroupMembers()
    {
        return groupMembers;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setGroupMembers(ArrayList<Long> groupMembers)
    {
        this.groupMembers = groupMembers;
    }

    public void setHeadTempPath(String path)
    {
        headTempPath = path;
    }

    /**
     * Replaces any previous listener. unRegisteListener sets it back to null, after which results
     * are persisted without telling anyone.
     */
    public void registeListener(SessionGroupListener sessionGroupListener)
    {
        this.sessionGroupListener = sessionGroupListener;
    }

    public void unRegisteListener()
    {
        this.sessionGroupListener = null;
    }

    public SessionGroupListener getSessionGroupListener()
    {
        return sessionGroupListener;
    }
}
