/*
 * Keeps the current account's card and three lazily loaded lists: friends, blocked users and
 * followed public accounts, each mirrored in the database. Friend operations go to the SDK through
 * one CinContact. Their results arrive in ContactEvent, which updates the lists and database under
 * the manager's lock, saves list versions as system parameters, and posts listener calls to the
 * main looper. Updates remove an id from all three lists before placing it with listOf. It also
 * releases group-invite notices cached in CinClientManager once the inviter's card arrives.
 */
package com.icbc.im.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.allstar.cinclient.service.contact.FriendBodyInfo;
import com.allstar.cinclient.service.contact.UrapportBuddy;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactICBCRelationShip;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.ValueList;
import com.icbc.im.datastruct.ValueObject;
import com.icbc.im.datastruct.ValuePackage;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.UserCardObject;
import com.icbc.im.engine.UserCardEnginer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * 联系人管理器：自己的名片、好友、黑名单、公众号好友、客户经理关系，以及对服务端的好友操作。<br>
 * 登录后的联系人链：黑名单 -> CinClientManager.afterBlackListDownloadOK -> 好友列表 -> afterGetContactList（群、离线消息）
 * -> onLogonListenerOK。好友列表变化时发出数据通知51。<br>
 * 操作结果通过各监听器回调，回调在主线程上执行。
 */
public class ContactManager {

	public interface AddContactListener {
		public void onAddContactResult(boolean isOk, long errCode);
	}

	public interface DeleteContactListener {
		public void removeContactOKUpdateUI();

		public void removeContactFailedUpdateUI();
	}

	public interface RemarkFriendListener {
		public void removeRemarkFriendResult(boolean isOk);
	}

	public interface SetBlockUserListener {
		public void onSetBlockUserResult(boolean isOk);
	}

	public interface AgreeContactListener {
		public void onAgreeContactResult(boolean isOk, long errCode);
	}

	public interface SearchUrapportBuddyListener {
		public void onSearchResult(boolean isOk, UrapportBuddy buddy, long mobileNum, String errorInfo);
	}

	/** 群id的起始值，群id由IM服务端分配 */
	private static final long GROUP_ID_BEGIN = 3000000000L;

	/**
	 * 是否公众号（机器人）id：小于100000000，或在900000000到999999999之间
	 */
	public static boolean isRobotId(long userId) {
		// Zero and negative ids fail the first test. Example: 99999999 and 900000000 are robot
		// ids, while 100000000 and 1000000000 are not.
		return (userId > 0 && userId < 100000000L) || (userId >= 900000000L && userId < 1000000000L);
	}

	/**
	 * 按id取会话类型：1用户，2群，3公众号
	 */
	public static int getSessionTypeByUserId(long id) {
		// Example: 3000000001 gives 2, 950000000 gives 3, and 123456789, outside both robot
		// ranges, gives 1.
		if (id >= GROUP_ID_BEGIN)
			return 2;
		if (isRobotId(id))
			return 3;
		return 1;
	}

	/**
	 * Cache of the current account's card; getSelfCard reloads it when the account id changes, and
	 * cardSaved clears it when that card is rewritten.
	 */
	private UserCard mSelfCard;

	/** 好友（不含黑名单和公众号） */
	private List<ContactFriend> mContactFriendList = new ArrayList<ContactFriend>();
	/** 黑名单 */
	private List<ContactFriend> mContactBlockFriendList = new ArrayList<ContactFriend>();
	/** 关注的公众号 */
	private List<ContactFriend> mContactPublicAccountList = new ArrayList<ContactFriend>();
	/**
	 * Set only when the database existed at load time, so calls made before login leave the lists
	 * empty and retry on the next access.
	 */
	private boolean mIsFriendListLoaded = false;

	/**
	 * Each slot holds one listener, and setting a new one replaces the old. The field is read only
	 * when the posted Runnable runs.
	 */
	private AddContactListener mAddContactListener;
	private DeleteContactListener mDeleteContactListener;
	private RemarkFriendListener mRemarkFriendListener;
	private SetBlockUserListener mSetBlockUserListener;
	private AgreeContactListener mAgreeContactListener;
	private SearchUrapportBuddyListener mSearchUrapportBuddyListener;

	/**
	 * Bound to the main looper, so every listener callback runs on the UI thread whatever SDK
	 * thread delivered the result.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Fetches card and portrait (type 2) for friends that have no local card; see
	 * setFriendNickName.
	 */
	private UserCardEnginer mCardEnginer = new UserCardEnginer(0);
	private CinContact mCinContact = new CinContact();

	public ContactManager() {
		mCinContact.setEvent(new ContactEvent());
	}

	/* ---------------------------------- 名片 ---------------------------------- */

	/**
	 * 当前账号的名片；未登记账号时为null
	 */
	public synchronized UserCard getSelfCard() {
		// A selfId of 0 or less means no account, so null. For a valid account with no stored
		// card, a new UserCard holding only the id is cached, so the result is then never null.
		long selfId = IMApp.getInstance().getSystemSetting().mAccountID;
		if (selfId <= 0)
			return null;
		if (mSelfCard == null || mSelfCard.getUser_id() != selfId) {
			mSelfCard = UserCardDAO.getInstance().queryUserCard(selfId);
			if (mSelfCard == null)
				mSelfCard = new UserCard(selfId);
		}
		return mSelfCard;
	}

	/**
	 * 名片刚存库：是自己的时，下次从库里重读
	 */
	public synchronized void cardSaved(long userId) {
		if (mSelfCard != null && mSelfCard.getUser_id() == userId)
			mSelfCard = null;
	}

	/**
	 * 本地的名片，没有时为null
	 */
	public UserCard findUserCardById(long userId) {
		// The current user's card comes from the cache; any other id is read from the database on
		// every call.
		UserCard self = getSelfCard();
		if (self != null && self.getUser_id() == userId)
			return self;
		return UserCardDAO.getInstance().queryUserCard(userId);
	}

	/**
	 * 自己在联系人列表中的一项
	 */
	public ContactFriend getSelfContactFriend() {
		UserCard self = getSelfCard();
		if (self == null)
			return null;
		// A new object on each call, not one held in any friend list.
		ContactFriend friend = new ContactFriend(self.getUser_id());
		setFriendNickName(friend, self);
		return friend;
	}

	/**
	 * 正在下载名片的用户id
	 */
	public TreeSet<Long> getTreeSet() {
		// The live set shared with CinClientManager, not a copy, so adds and removes here are seen
		// everywhere it is used.
		return CinClientManager.treeSet;
	}

	/**
	 * 批量下载名片，ids以逗号分隔（可以逗号结尾）。isAddToTreeSet为true时下载期间id记入getTreeSet()，调用方据此不重复请求
	 */
	public void downloadCard(String ids, final boolean isAddToTreeSet, int type) {
		// A fresh engine per call keeps this batch's results apart from others. Its listener drops
		// each id from the tree set whether the download succeeded or failed.
		UserCardEnginer enginer = new UserCardEnginer(0);
		enginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener() {

			@Override
			public void updateOneItemFailed(long userId) {
				getTreeSet().remove(userId);
			}

			@Override
			public void updateOneItem(long userId) {
				getTreeSet().remove(userId);
			}

			@Override
			public void updateComplete() {
			}
		});
		// String.split drops trailing empty pieces and blank pieces are skipped, so "1001, 1002,"
		// yields 1001 and 1002. A non-numeric piece makes Long.parseLong throw
		// NumberFormatException, leaving the earlier ids already queued.
		for (String id : ids.split(",")) {
			if (TextUtils.isEmpty(id.trim()))
				continue;
			long userId = Long.parseLong(id.trim());
			if (isAddToTreeSet)
				getTreeSet().add(userId);
			enginer.appendUserId(userId, type);
		}
	}

	/**
	 * 下载名片，取到（或失败）后放出为它缓存的消息。目前只有群邀请通知（objType 2，obj为群id）
	 */
	public void takeUserCardWithMessage(final long userId, final UserCardObject userCardObject) {
		// Success and failure both release the notice, because the inviter's name falls back to
		// the numeric id when no nickname is stored.
		UserCardEnginer enginer = new UserCardEnginer(0);
		enginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener() {

			@Override
			public void updateOneItemFailed(long id) {
				releaseGroupNotify(userId, userCardObject);
			}

			@Override
			public void updateOneItem(long id) {
				releaseGroupNotify(userId, userCardObject);
			}

			@Override
			public void updateComplete() {
			}
		});
		enginer.appendUserId(userId, 2);
	}

	/**
	 * 给等名片的邀请通知（通知类型2）填上邀请人名字；群已初始化完时存库并显示，否则留给群初始化时放出
	 */
	private void releaseGroupNotify(long userId, UserCardObject userCardObject) {
		if (userCardObject.getObjType() != 2)
			return;
		// obj must be a Long here; any other type makes the cast throw ClassCastException.
		long groupId = (Long) userCardObject.getObj();
		CinClientManager ccm = IMApp.getInstance().getCinClientManager();
		ArrayList<MessageBase> msgList = ccm.getMessageMap().get(groupId);
		if (msgList == null)
			return;
		UserCard userCard = findUserCardById(userId);
		// Example: a stored nickname is used as is; no card or an empty nickname gives the id as
		// text, such as "1234".
		String sourceName = userCard != null && !TextUtils.isEmpty(userCard.getNick_name()) ? userCard.getNick_name()
				: String.valueOf(userId);
		// Notices from other inviters that are still waiting hold back the whole batch. Example: A
		// and B both invited the user; A's card rewrites A's notice to type 1 but finds B's still
		// type 2, so nothing is saved until B's card arrives.
		boolean waiting = false;
		for (MessageBase msg : msgList) {
			if (msg.getMessageContentType() == 20 && ((MessageNotify) msg).getNotifyType() == 2) {
				if (msg.getMessageFrom() == userId) {
					msg.setMessageContent(String.format(IMApp.getInstance().getString(R.string.invite_into_group),
							sourceName, IMApp.getInstance().getString(R.string.main_indicator_myself)));
					((MessageNotify) msg).setNotifyType(1);
				} else {
					waiting = true;
				}
			}
		}
		if (waiting || !ccm.getGroupInitOkMap().containsKey(groupId))
			return;
		// Every cached message of the group is written, not only the notices, before the map entry
		// is removed, so this path saves none of them twice.
		for (MessageBase msg : msgList) {
			SessionAndMessageDAO.getInstance().insertMessage(msg);
		}
		ccm.getMessageMap().remove(groupId);
		SessionGroup session = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(groupId);
		if (session != null) {
			IMApp.getInstance().getSessionManager().addSession(session);
			session.initMessageList();
		}
		DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
	}

	/* ---------------------------------- 好友列表 ---------------------------------- */

	/**
	 * 首次使用时从数据库装入好友、黑名单和公众号好友；登录前没有数据库时不装入
	 */
	private synchronized void loadFriendList() {
		if (mIsFriendListLoaded || IMDBPool.getInstance().getMainDB() == null)
			return;
		for (ContactFriend friend : ContactFriendDAO.getInstance().queryContactFriendList()) {
			listOf(friend).add(friend);
		}
		mIsFriendListLoaded = true;
	}

	/**
	 * 一项所属的列表
	 */
	private List<ContactFriend> listOf(ContactFriend friend) {
		// The block flag is checked first, so a blocked public-account id goes to the block list,
		// not the public list.
		if (friend.getIs_black() == 1)
			return mContactBlockFriendList;
		if (isRobotId(friend.getUser_id()))
			return mContactPublicAccountList;
		return mContactFriendList;
	}

	private static ContactFriend find(List<ContactFriend> list, long userId) {
		for (ContactFriend friend : list) {
			if (friend.getUser_id() == userId)
				return friend;
		}
		return null;
	}

	private static ContactFriend remove(List<ContactFriend> list, long userId) {
		ContactFriend friend = find(list, userId);
		if (friend != null)
			list.remove(friend);
		return friend;
	}

	public synchronized ContactFriend getContactFriendByUserId(long userId) {
		loadFriendList();
		return find(mContactFriendList, userId);
	}

	public synchronized ContactFriend getContactBlockFriendByUserId(long userId) {
		loadFriendList();
		return find(mContactBlockFriendList, userId);
	}

	public synchronized ContactFriend getContactPublicAccountByUserId(long userId) {
		loadFriendList();
		return find(mContactPublicAccountList, userId);
	}

	/**
	 * 好友或黑名单中的一项
	 */
	public synchronized ContactFriend getContactFriendFromWhole(long userId) {
		// Checks friends, then the block list; public accounts are not searched.
		ContactFriend friend = getContactFriendByUserId(userId);
		if (friend == null)
			friend = find(mContactBlockFriendList, userId);
		return friend;
	}

	public synchronized List<ContactFriend> getContactFriendList() {
		loadFriendList();
		// Returns the live list, which ContactEvent changes under this lock on the SDK thread; use
		// getClonedContactFriendList to sort or edit.
		return mContactFriendList;
	}

	/**
	 * 好友列表的副本，调用方可以排序和修改
	 */
	public synchronized List<ContactFriend> getClonedContactFriendList() {
		loadFriendList();
		return new ArrayList<ContactFriend>(mContactFriendList);
	}

	public synchronized List<ContactFriend> getContactBlockFriendList() {
		loadFriendList();
		return mContactBlockFriendList;
	}

	public synchronized List<ContactFriend> getmContactPublicAccountList() {
		loadFriendList();
		return mContactPublicAccountList;
	}

	/**
	 * 加入或替换内存中的一项（已存库）
	 */
	public void updateWholeFriendList(ContactFriend friend) {
		synchronized (this) {
			loadFriendList();
			// Removing the id from all three lists first lets an entry move between lists, for
			// example from friends to blocked, without leaving a copy behind.
			removeFromLists(friend.getUser_id());
			listOf(friend).add(friend);
		}
		// The data notice is sent after the lock is released.
		DataMonitor.getInstance().notifyDataListener(51, 1048577, Long.valueOf(friend.getUser_id()));
	}

	/**
	 * 从内存和数据库中删除一项
	 */
	public void removeFromWholeFriendList(long userId) {
		synchronized (this) {
			loadFriendList();
			removeFromLists(userId);
		}
		// The database delete and the notice run outside the lock; the notice is sent even when no
		// entry was found.
		ContactFriendDAO.getInstance().deteleContactFriend(userId);
		DataMonitor.getInstance().notifyDataListener(51, 1048577, Long.valueOf(userId));
	}

	public synchronized void addContactPublicAccountToList(ContactFriend friend) {
		loadFriendList();
		// Unlike updateWholeFriendList, this leaves the other two lists alone, writes nothing and
		// sends no notice.
		remove(mContactPublicAccountList, friend.getUser_id());
		mContactPublicAccountList.add(friend);
	}

	private ContactFriend removeFromLists(long userId) {
		// Every caller holds the manager's lock. Checks friends, then blocked, then public
		// accounts, and returns the first match, or null.
		ContactFriend friend = remove(mContactFriendList, userId);
		if (friend == null)
			friend = remove(mContactBlockFriendList, userId);
		if (friend == null)
			friend = remove(mContactPublicAccountList, userId);
		return friend;
	}

	/**
	 * 按名片设昵称，按显示名（备注名优先）设拼音；没有名片时排队下载
	 */
	private void setFriendNickName(ContactFriend friend, UserCard userCard) {
		long userId = friend.getUser_id();
		// When no public-account name is known, a card fetch is queued on a new type 1 engine with
		// no listener, and the name is filled in later.
		if (isRobotId(userId)) {
			PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
			if (publicAccount != null && publicAccount.getPublic_account_user_name() != null) {
				friend.setNick_name(publicAccount.getPublic_account_user_name());
			} else {
				new UserCardEnginer(1).appendUserId(userId, 0);
			}
		} else if (userCard != null) {
			String nickName = userCard.getNick_name();
			// For user type 4, a non-empty real name replaces the nickname.
			if (UserCard.getUsetTypeByUserId(userId) == 4 && !TextUtils.isEmpty(userCard.getIcbc_real_name()))
				nickName = userCard.getIcbc_real_name();
			friend.setNick_name(nickName);
		} else {
			// No card yet: the name stays as it was until saveCard fills it in after the download.
			mCardEnginer.appendUserId(userId, 2);
		}
		// Pinyin is rebuilt only when a display name exists, so an entry with no name keeps its
		// old pinyin.
		if (!TextUtils.isEmpty(friend.getDisplayName()))
			friend.updatePinYin(friend.getDisplayName());
	}

	/**
	 * 由服务端的一项生成好友，沿用旧项的昵称
	 */
	private ContactFriend makeFriend(FriendBodyInfo info, ContactFriend old, long isBlack) {
		ContactFriend friend = new ContactFriend(info);
		friend.setIs_black(isBlack);
		// The old nickname is copied first so the entry keeps a name when no card or
		// public-account name is available yet.
		if (old != null)
			friend.setNick_name(old.getNick_name());
		setFriendNickName(friend, findUserCardById(info.getUserId()));
		// The entry is written to the database here; callers only place it in memory.
		ContactFriendDAO.getInstance().replaceContactFriend(friend);
		return friend;
	}

	private long getSelfUserId() {
		UserCard self = getSelfCard();
		// Returns 0 when there is no account; used as the data-notice payload for whole-list
		// changes.
		return self != null ? self.getUser_id() : 0;
	}

	/* ---------------------------------- 版本 ---------------------------------- */

	public String getContactVersionFromSysParam() {
		// ContactEvent writes these versions after successful list fetches, agree, delete and
		// block changes.
		return SystemParamManager.getSystemParam("contact_friend", "contact_friend_version");
	}

	public String getContactBlockListVersionFromSysParam() {
		return SystemParamManager.getSystemParam("contact_friend", "contact_block_version");
	}

	/* ---------------------------------- 客户经理 ---------------------------------- */

	public List<ContactICBCRelationShip> getContactCustomerManagerList() {
		// Queries relationships of kind "11"; a null result becomes an empty list, so callers can
		// loop without a check.
		List<ContactICBCRelationShip> list = ContactICBCRelationShipDAO.getInstance().queryContactICBCRelationShip("11");
		if (list == null)
			list = new ArrayList<ContactICBCRelationShip>();
		return list;
	}

	/**
	 * 客户经理列表，"CURSOR"中每项有user_id和worktime_switch
	 */
	public ValuePackage getContactCustomerManagerListValuePackage() {
		ValueList valueList = new ValueList();
		for (ContactICBCRelationShip relationShip : getContactCustomerManagerList()) {
			ValueObject valueObject = new ValueObject();
			// Both fields are copied as the strings the relationship holds.
			valueObject.putStringValue("user_id", relationShip.getUser_id());
			valueObject.putStringValue("worktime_switch", relationShip.getWorktime_switch());
			valueList.addValueObject(valueObject);
		}
		ValuePackage valuePackage = new ValuePackage();
		valuePackage.putValueList("CURSOR", valueList);
		return valuePackage;
	}

	/**
	 * 是否我的客户经理关系中的人
	 */
	public boolean isReletionLeader(long userId) {
		for (ContactICBCRelationShip relationShip : getContactCustomerManagerList()) {
			// Compares the decimal text of userId with the stored id, so 1234 matches "1234" but
			// not "01234". The list is read from the database again on each call.
			if (String.valueOf(userId).equals(relationShip.getUser_id()))
				return true;
		}
		return false;
	}

	/* ---------------------------------- 服务端操作 ---------------------------------- */

	/**
	 * 取好友列表，version为-1时取全部
	 */
	public void getFriendListICBC(long version) {
		mCinContact.getFriendList(version);
	}

	public void getBlockUserListICBC() {
		mCinContact.getBlockList();
	}

	public void addFriendICBC(long userId, long setting, String applyWords) {
		mCinContact.addFriend(userId, setting, applyWords);
	}

	public void agreeAddFriendICBC(long userId, long setting) {
		mCinContact.agreeAddFriend(userId, setting);
	}

	public void deleteFriendICBC(long userId) {
		mCinContact.deleteFriend(userId);
	}

	public void searchFriendICBC(long mobileNo) {
		mCinContact.searchByMobile(mobileNo);
	}

	public void setBlockUserICBC(long userId, boolean block) {
		mCinContact.setBlock(userId, block);
	}

	public void remarkLocalNameFriendICBC(long userId, String remark) {
		mCinContact.remarkLocalName(userId, remark);
	}

	/**
	 * 设置好友开关：1星标，2朋友圈，4免打扰/新闻提醒，8接收公众号消息
	 */
	public void remarkSwitchkFriendICBC(long userId, int on, long switchType) {
		mCinContact.remarkSwitch(userId, on, switchType);
	}

	public void setAddContactListener(AddContactListener listener) {
		mAddContactListener = listener;
	}

	public void setDeleteContactListener(DeleteContactListener listener) {
		mDeleteContactListener = listener;
	}

	public void setRemarkFriendListener(RemarkFriendListener listener) {
		mRemarkFriendListener = listener;
	}

	public void setSetBlockUserListener(SetBlockUserListener listener) {
		mSetBlockUserListener = listener;
	}

	public void setAgreeContactListener(AgreeContactListener listener) {
		mAgreeContactListener = listener;
	}

	public void setSearchUrapportBuddyListener(SearchUrapportBuddyListener listener) {
		mSearchUrapportBuddyListener = listener;
	}

	/**
	 * 服务端结果（在SDK线程上）
	 */
	private class ContactEvent extends Event4Contact {

		/**
		 * 黑名单取到（或失败）后接着取好友列表
		 */
		@Override
		public void onGetBlockListOK(long version, ArrayList<FriendBodyInfo> blocked) {
			// Two passes under the lock. First, local blocked entries missing from the server list
			// are dropped from memory and the database. Then each server entry is taken out of
			// whichever list held it, such as a friend being blocked, and added again as blocked
			// with its old nickname.
			synchronized (ContactManager.this) {
				loadFriendList();
				HashSet<Long> ids = new HashSet<Long>();
				for (FriendBodyInfo info : blocked) {
					ids.add(info.getUserId());
				}
				for (ContactFriend friend : new ArrayList<ContactFriend>(mContactBlockFriendList)) {
					if (!ids.contains(friend.getUser_id())) {
						mContactBlockFriendList.remove(friend);
						ContactFriendDAO.getInstance().deteleContactFriend(friend.getUser_id());
					}
				}
				for (FriendBodyInfo info : blocked) {
					ContactFriend old = removeFromLists(info.getUserId());
					mContactBlockFriendList.add(makeFriend(info, old, 1));
				}
			}
			// The version, the notice and afterBlackListDownloadOK, which goes on to the friend
			// list, all run after the lock is released.
			SystemParamManager.insertOrUpdateSystemParam("contact_friend", "contact_block_version", String.valueOf(version));
			DataMonitor.getInstance().notifyDataListener(51, 1048577, Long.valueOf(getSelfUserId()));
			IMApp.getInstance().getCinClientManager().afterBlackListDownloadOK();
		}

		@Override
		public void onGetBlockListFailed() {
			// A failed fetch still continues the chain, so login does not stop at the block list.
			IMApp.getInstance().getCinClientManager().afterBlackListDownloadOK();
		}

		/**
		 * 列表有变化时为全部好友（含公众号），替换本地好友；之后取群和离线消息，并通知登录完成
		 */
		@Override
		public void onGetFriendListOK(long version, ArrayList<FriendBodyInfo> friends, boolean changed) {
			// With changed false, the lists and the saved version stay as they are, but the login
			// chain below still runs.
			if (changed) {
				synchronized (ContactManager.this) {
					loadFriendList();
					HashSet<Long> ids = new HashSet<Long>();
					for (FriendBodyInfo info : friends) {
						ids.add(info.getUserId());
					}
					// Both friends and public accounts are compared with the server set; blocked
					// entries are never dropped here.
					List<ContactFriend> oldFriends = new ArrayList<ContactFriend>(mContactFriendList);
					oldFriends.addAll(mContactPublicAccountList);
					for (ContactFriend friend : oldFriends) {
						if (!ids.contains(friend.getUser_id())) {
							removeFromLists(friend.getUser_id());
							ContactFriendDAO.getInstance().deteleContactFriend(friend.getUser_id());
						}
					}
					// Each server entry is rebuilt unblocked and placed by listOf. Example: server
					// ids {5, 950000000} and local friends {5, 7}: 7 is deleted, 5 is rebuilt as a
					// friend, and 950000000 goes to the public list.
					for (FriendBodyInfo info : friends) {
						ContactFriend old = removeFromLists(info.getUserId());
						ContactFriend friend = makeFriend(info, old, 0);
						listOf(friend).add(friend);
					}
				}
				SystemParamManager.insertOrUpdateSystemParam("contact_friend", "contact_friend_version", String.valueOf(version));
				DataMonitor.getInstance().notifyDataListener(51, 1048577, Long.valueOf(getSelfUserId()));
			}
			IMApp.getInstance().getCinClientManager().afterGetContactList();
			IMApp.getInstance().getCinClientManager().onLogonListenerOK();
		}

		@Override
		public void onGetFriendListFailed() {
			// Failure runs the same two steps, so login completes without the friend list.
			IMApp.getInstance().getCinClientManager().afterGetContactList();
			IMApp.getInstance().getCinClientManager().onLogonListenerOK();
		}

		@Override
		public void onAddFriendOK(long userId) {
			postAddContactResult(true, 0);
		}

		@Override
		public void onAddFriendFailed(long userId, long errCode) {
			postAddContactResult(false, errCode);
		}

		@Override
		public void onAgreeAddFriendOK(FriendBodyInfo info) {
			ContactFriend old;
			synchronized (ContactManager.this) {
				loadFriendList();
				// The old entry is removed under the lock, makeFriend writes the database outside
				// it, and updateWholeFriendList locks again to add the entry and send the notice.
				old = removeFromLists(info.getUserId());
			}
			updateWholeFriendList(makeFriend(info, old, 0));
			SystemParamManager.insertOrUpdateSystemParam("contact_friend", "contact_friend_version", String.valueOf(info.getVersion()));
			// 通过验证后申请记录为已添加
			for (ContactRecommend recommend : IMApp.getInstance().getBuddyRecommendManager().findContactRecommend(info.getUserId())) {
				recommend.setDeal_state(3);
				IMApp.getInstance().getBuddyRecommendManager().updateData(recommend);
			}
			postAgreeContactResult(true, 0);
		}

		@Override
		public void onAgreeAddFriendFailed(long userId, long errCode) {
			postAgreeContactResult(false, errCode);
		}

		@Override
		public void onDeleteFriendOK(long userId, long version) {
			// Local removal and the database delete finish before the main-thread callback is
			// posted.
			removeFromWholeFriendList(userId);
			SystemParamManager.insertOrUpdateSystemParam("contact_friend", "contact_friend_version", String.valueOf(version));
			mHandler.post(new Runnable() {
				public void run() {
					if (mDeleteContactListener != null)
						mDeleteContactListener.removeContactOKUpdateUI();
				}
			});
		}

		@Override
		public void onDeleteFriendFailed(long userId) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mDeleteContactListener != null)
						mDeleteContactListener.removeContactFailedUpdateUI();
				}
			});
		}

		@Override
		public void onSearchOK(final long mobile, final UrapportBuddy buddy) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mSearchUrapportBuddyListener != null)
						mSearchUrapportBuddyListener.onSearchResult(true, buddy, mobile, null);
				}
			});
		}

		@Override
		public void onSearchFailed(final long mobile, final String errorInfo) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mSearchUrapportBuddyListener != null)
						mSearchUrapportBuddyListener.onSearchResult(false, null, mobile, errorInfo);
				}
			});
		}

		/**
		 * 拉黑时移到黑名单，取消拉黑时移回好友
		 */
		@Override
		public void onSetBlockOK(long userId, boolean block, long blockVersion) {
			ContactFriend friend;
			synchronized (ContactManager.this) {
				loadFriendList();
				friend = removeFromLists(userId);
			}
			// An id held in no list gets a new bare entry, so blocking a stranger is still
			// recorded.
			if (friend == null)
				friend = new ContactFriend(userId);
			friend.setIs_black(block ? 1 : 0);
			ContactFriendDAO.getInstance().replaceContactFriend(friend);
			// Saved first, then updateWholeFriendList places it by its new block flag and sends
			// the notice.
			updateWholeFriendList(friend);
			SystemParamManager.insertOrUpdateSystemParam("contact_friend", "contact_block_version", String.valueOf(blockVersion));
			postSetBlockResult(true);
		}

		@Override
		public void onSetBlockFailed(long userId) {
			postSetBlockResult(false);
		}

		/**
		 * 备注名或开关改好后，更新本地这一项
		 */
		@Override
		public void onRemarkOK(FriendBodyInfo info) {
			ContactFriend friend;
			synchronized (ContactManager.this) {
				loadFriendList();
				// Searches all three lists, unlike getContactFriendFromWhole.
				friend = find(mContactFriendList, info.getUserId());
				if (friend == null)
					friend = find(mContactBlockFriendList, info.getUserId());
				if (friend == null)
					friend = find(mContactPublicAccountList, info.getUserId());
			}
			if (friend != null) {
				friend.setRemark_name(info.getLocalname());
				friend.setFriend_setting(info.getFriendTypeInfo());
				if (!TextUtils.isEmpty(friend.getDisplayName()))
					friend.updatePinYin(friend.getDisplayName());
				ContactFriendDAO.getInstance().updateContactFriend(friend);
				DataMonitor.getInstance().notifyDataListener(51, 1048577, Long.valueOf(info.getUserId()));
			}
			// Success is posted even when no local entry matched.
			postRemarkResult(true);
		}

		@Override
		public void onRemarkFailed(long userId) {
			postRemarkResult(false);
		}
	}

	private void postAddContactResult(final boolean isOk, final long errCode) {
		// The result is captured in the Runnable, and the listener is read only when it runs on
		// the main thread; a null listener at that moment drops the result.
		mHandler.post(new Runnable() {
			public void run() {
				if (mAddContactListener != null)
					mAddContactListener.onAddContactResult(isOk, errCode);
			}
		});
	}

	private void postAgreeContactResult(final boolean isOk, final long errCode) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mAgreeContactListener != null)
					mAgreeContactListener.onAgreeContactResult(isOk, errCode);
			}
		});
	}

	private void postSetBlockResult(final boolean isOk) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mSetBlockUserListener != null)
					mSetBlockUserListener.onSetBlockUserResult(isOk);
			}
		});
	}

	private void postRemarkResult(final boolean isOk) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mRemarkFriendListener != null)
					mRemarkFriendListener.removeRemarkFriendResult(isOk);
			}
		});
	}
}
