/*
 * Builds the grouped contact data behind the selection list from a buddy list. Buddies whose
 * switch value is 1 go into a star group keyed by a resource string, sorted by pinyin. Every buddy
 * then goes into a group keyed by its name's first character, or "#" when that is null, so a
 * starred buddy has two beans. mKeyList fixes group order and mKeyContactList maps each key to its
 * beans, and every position lookup goes through both. Users in the given selected set start
 * checked and fixed.
 */
package com.icbc.im.ui.activity.chat.support;

import android.graphics.Bitmap;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 群聊联系人的列表
 * @Description: 群聊选人使用的数据,此类为实现类似多选ExpandableListView的Adapter的实现.
 * 支持2个数组对外访问<br>
 * (1)mKeyList 可以直接获取字母的个数;<br>
 * (2)mKeyContactList 根据字母为key 对应联系人列表为Value.<br>
 */
public class CreateGroupContactList {
    private List<ContactFriend> mBuddyList;
    private List<String> mKeyList;
    /**
     * Each key in mKeyList is added here in the same step, with a list of at least one bean, so
     * lookups by a valid group position never return null.
     */
    private HashMap<String, ArrayList<CreateGroupContactBean>> mKeyContactList;
    private String mStarLetter = IMApp.getInstance().getResources().getString(R.string.letter_bar_star);
    /**
     * The caller's set is kept by reference, not copied.
     */
    private TreeSet<Long> mSelectedSet;
    private String injectFrom;

    public CreateGroupContactList(TreeSet<Long> inSelectedSet,String injectFrom, List<ContactFriend> buddyList) {
        this.mSelectedSet = inSelectedSet;
        this.injectFrom = injectFrom;
        this.mBuddyList = buddyList;
        init();
    }

    /**
     * 初始化好友列表
     */
    private void init() {
        mKeyList = new ArrayList<String>();
        mKeyContactList = new HashMap<String, ArrayList<CreateGroupContactBean>>();
        // Order of keys after initContact is first-seen order; the sorts and moves below fix the
        // final order.
        initContact();
        Collections.sort(mKeyList);
        // '#' sorts before letters, so "#", "A", "C" comes out of the sort in that order; moving
        // it gives "A", "C", "#". The star key is then placed at index 0.
        if (mKeyList.contains("#")) {
            mKeyList.remove("#");
            mKeyList.add("#");
        }
        if (mKeyList.contains(mStarLetter)) {
            mKeyList.remove(mStarLetter);
            mKeyList.add(0, mStarLetter);
        }
    }

    /**
     * 初始化Contact
     */
    private void initContact() {
        for (ContactFriend item : mBuddyList) {
            if(item.getContectFriendSwitch(1L) == 1){
                String name = item.getDisplayName();
                new UserCardEnginer(0);
                IMApp.getInstance().getContactManager().findUserCardById(item.getUser_id());
                long userId = item.getUser_id();
                CreateGroupContactBean contactBean = new CreateGroupContactBean(null, name, userId);
                // Marks the bean as the star-group copy; the adapter uses this flag to give its
                // portrait view a separate tag.
                contactBean.setStarFlag(true);
                if (mSelectedSet.size() > 0){
                    if (mSelectedSet.contains(userId)) {
                        contactBean.setCheck(true);
                        contactBean.setFixed(true);
                    }
                }
                String key = mStarLetter;
                if (mKeyContactList.containsKey(key)) {
                    mKeyContactList.get(key).add(contactBean);
                } else {
                    ArrayList<CreateGroupContactBean> contactList = new ArrayList<CreateGroupContactBean>();
                    contactList.add(contactBean);
                    mKeyList.add(key);
                    mKeyContactList.put(key, contactList);
                }
            }

        }
        ArrayList<CreateGroupContactBean> starList = mKeyContactList.get(mStarLetter);
        if(starList != null){
            // Sorts only the star group, by pinyin; letter groups keep buddy-list order.
            Collections.sort(starList, new Comparator<CreateGroupContactBean>() {
                @Override
                public int compare(CreateGroupContactBean lBean, CreateGroupContactBean rBean) {
                    String lstr = lBean.getPingyin();
                    String rstr = rBean.getPingyin();
                    return lstr.compareTo(rstr);
                }
            });
        }


        for (ContactFriend item : mBuddyList) {
            String name = item.getDisplayName();
            UserCardEnginer userCardEnginer = new UserCardEnginer(0);
            // Falls back to the default portrait and logs the id when no user card is cached for
            // the buddy.
            Bitmap portrait = UserCard.DEFAULT_PORTRAIT;
            UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(item.getUser_id());
            if (userCard != null) {
                portrait = userCard.getThumbPortraitWithEnginer(userCardEnginer);
            } else {
                IMLog.i("#################异常数据#############User_id==" + item.getUser_id());
            }
            long userId = item.getUser_id();

            // A separate bean from the star-group copy, so its check state is held on its own and
            // is kept in step by callers that scan all groups.
            CreateGroupContactBean contactBean = new CreateGroupContactBean(portrait, name, userId);
            if (mSelectedSet.size() > 0){
                if (mSelectedSet.contains(userId)) {
                    contactBean.setCheck(true);
                    contactBean.setFixed(true);
                }
            }

            String key = item.getName_first_char();
            // A null first character files the contact under "#", which init moves to the end of
            // the group order.
            if (key == null) {
                key = "#";
            }
            if (mKeyContactList.containsKey(key)) {
                mKeyContactList.get(key).add(contactBean);
            } else {
                ArrayList<CreateGroupContactBean> contactList = new ArrayList<CreateGroupContactBean>();
                contactList.add(contactBean);
                mKeyList.add(key);
                mKeyContactList.put(key, contactList);
            }
        }
    }

    /**
     * 返回组数
     */
    public int getGroupCount() {
        return mKeyList.size();
    }

    /**
     * 根据组索引值返回key下面联系人的个数.
     */
    public int getChildrenCount(int groupPosition) {
        // Throws if groupPosition is outside 0..getGroupCount()-1.
        String key = mKeyList.get(groupPosition);
        return mKeyContactList.get(key).size();
    }

    /**
     * 获取Group进行显示.
     */
    public List<CreateGroupContactBean> getGroup(int groupPosition) {
        String key = mKeyList.get(groupPosition);
        return mKeyContactList.get(key);
    }

    /**
     * 获取childPosition位置的数据 .
     */
    public CreateGroupContactBean getChild(int groupPosition, int childPosition) {
        String key = mKeyList.get(groupPosition);
        ArrayList<CreateGroupContactBean> viewContactList = mKeyContactList.get(key);
        CreateGroupContactBean bean = viewContactList.get(childPosition);
        return bean;
    }

    /**
     * 获取分组字母
     * @param position
     */
    public String getGroupKey(int position) {
        return mKeyList.get(position);
    }

    /**
     * 获取字母在列表中位置,-1表不存在.
     */
    public int getKeyIndex(String key) {
        // Linear scan of the group keys; a null or absent key returns -1.
        for (int i = 0; i < mKeyList.size(); i++) {
            if (key != null && key.equals(mKeyList.get(i))) {
                return i;
            }
        }
        return -1;
    }

	/**
	 * Same result as getKeyIndex: the group index for an index letter, or -1.
	 */
	public int getGroupPosition(String namePinyinFirstChar) {
		return getKeyIndex(namePinyinFirstChar);
	}
}
