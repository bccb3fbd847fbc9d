/*
 * Static helpers turn a user id or a group session into display data: names, a thumbnail portrait
 * and notification switches. User lookups go through the application's ContactManager. They try
 * the friend list, then the blocked list, then the stored user card. Public-account switches come
 * from public-account records or from the PublicThirdAcountManager. Each public method catches any
 * exception and returns a default instead: an empty string, the default portrait, false or a
 * placeholder group name.
 */
package com.icbc.im.ui.activity.message.helper;

import android.graphics.Bitmap;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.PublicThirdAcountManager;

import java.util.ArrayList;

public class UserCardAdapter {

    private static ContactManager getContactManager() {
        return IMApp.getInstance().getContactManager();
    }

    /**
     * Blocked contacts still resolve: the block list is checked only when the friend list has no
     * entry, and null is returned if neither has one.
     */
    private static ContactFriend getFriend(long userId) {
        ContactManager manager = getContactManager();
        ContactFriend friend = manager.getContactFriendByUserId(userId);
        if (friend == null) {
            friend = manager.getContactBlockFriendByUserId(userId);
        }
        return friend;
    }

    private static ContactFriend getPublicAccount(long userId) {
        ContactManager manager = getContactManager();
        ContactFriend publicAccount = manager.getContactPublicAccountByUserId(userId);
        return publicAccount;
    }

    private static UserCard getUserCard(long userId){
        ContactManager manager = getContactManager();
        return manager.findUserCardById(userId);
    }

    /**
     * The friend's display name comes first, then the user card nickname; the result stays empty
     * when neither exists or when a lookup throws.
     */
    public static String getUserName(long userId){
        String name = "";
        try {
            ContactFriend friend = getFriend(userId);
            if(friend != null){
                name = friend.getDisplayName();
            } else {
                UserCard userCard = getUserCard(userId);
                if(userCard != null) {
                    name = userCard.getNick_name();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Only a friend record's remark is used, so anyone who is not a friend (normal or blocked)
     * gets the empty string.
     */
    public static String getDisplayName(long userId){
        String name = "";
        try {
            ContactFriend friend = getFriend(userId);
            if(friend != null){
                name = friend.getRemark_name();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The default portrait is kept whenever a lookup throws. This includes a non-friend with no
     * user card, where the null card makes the thumbnail call throw.
     */
    public static Bitmap getUserPortrait(long userId){
        Bitmap portrait = UserCard.DEFAULT_PORTRAIT;
        try {
            ContactFriend friend = getFriend(userId);
            if(friend != null){
                portrait = friend.getPortraitThumbBitmap();
            } else {
                UserCard userCard = getUserCard(userId);
                portrait = userCard.getThumbPortraitBitmap();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return portrait;
    }

    // switch 4: do-not-disturb, value 1: on
    public static boolean isNoNotify(long userId){
        // An id with no friend record makes getFriend return null, so the switch call throws and
        // the catch leaves the result false.
        boolean mark = false;
        try {
            if (getFriend(userId).getContectFriendSwitch(4L) == 1) {
                mark = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return mark;
    }

    /**
     * Same switch test as isNoNotify but against the public-account record, so an unknown account
     * also yields false.
     */
    public static boolean isPublicNoNotify(long userId){
        boolean mark = false;
        try {
            if(getPublicAccount(userId).getContectFriendSwitch(4L) == 1) {
                mark = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return mark;
    }

    public static boolean isReceiveMsg(long userId){
        boolean mark = false;
        try {
            // Switch 8 on the public-account record; true only when it reads exactly 1.
            if(getPublicAccount(userId).getContectFriendSwitch(8L) == 1) {
                mark = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return mark;
    }

    /**
     * Starts true, but any exception forces false, so it returns true only when the manager
     * reports exactly 1 for this switch type.
     */
    public static boolean getPublicFlag(long userId, long type){
        boolean mark = true;
        try {
            PublicThirdAcountManager manager = IMApp.getInstance().getPublicThirdAcountManager();
            mark = manager.getPublicAccountSwitch(userId, type) == 1 ? true : false;
        } catch (Exception e){
            e.printStackTrace();
            mark = false;
        }

        return mark;
    }

    public static String getGroupName(SessionGroup sessionGroup){
        String name = "";
        try{
            GroupInfo groupInfo = sessionGroup.getGroupInfo();
            name = groupInfo != null ? groupInfo.getGroup_name() : "";
            // A null, empty or whitespace-only group name is replaced by the members' in-group
            // nicknames joined with commas.
            if(name == null || name.trim().length() == 0){
                int groupSize = sessionGroup.getMemberCount();
                ArrayList<Long> groupMembers = sessionGroup.getGroupMembers();
                StringBuilder sb = new StringBuilder();
                // The loop is bounded by getMemberCount, not the list size; if the count is
                // larger, get throws and the placeholder name is returned.
                for(int i = 0; i < groupSize; i++){
                    long contactId = groupMembers.get(i).longValue();
                    String nickNameInGroup = sessionGroup.getNickNameInGroup(contactId);
                    sb.append(nickNameInGroup + ",");
                }
                name = sb.toString();
                // Drops the trailing comma: nicknames A and B build "A,B," which becomes "A,B";
                // with zero members the string stays empty.
                if(name.length() > 0) {
                    int length = name.length() - 1;
                    name = name.substring(0, length);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            try {
                // Placeholder name used whenever anything above throws, for example when the
                // session group is null.
                name = "未命名";
            }catch (Exception ie){
                ie.printStackTrace();
            }
        }

        return name;
    }
}
