/*
 * Runs card and portrait downloads through two static FIFO queues shared by every instance, each
 * with at most one item in flight. appendUserId queues a request and starts it if nothing is
 * running. SDK callbacks call finishUser, and the public-account manager calls next or
 * nextIgnoreError; either way the result goes to the item's own engine and then the following item
 * starts. Queue and current-item state is guarded by the class monitor, which the synchronized
 * static getters also use.
 */
package com.icbc.im.engine;

import com.allstar.cinclient.service.TakePortrait;
import com.allstar.cinclient.service.contact.CinCard;
import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.allstar.cinclient.service.event.Event4TakePortrait;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 名片获取引擎：排队逐个下载名片与头像，每完成一项回调一次，队列中本引擎的项都完成后回调updateComplete。<br>
 * 下载类型：0名片，1头像缩略图，2名片和头像，3名片（群通知中的名字）。<br>
 * 引擎类型1取公众号名片：由PublicThirdAcountManager取，它在结果回来时调用next()/nextIgnoreError()推进队列。
 * 公众号队列为所有引擎共用，所以任一引擎的next()都推进它。<br>
 * 回调在SDK线程上，不在UI线程。
 */
public class UserCardEnginer {

	public interface UserCardEnginerListener {
		public void updateComplete();

		public void updateOneItem(long userId);

		public void updateOneItemFailed(long userId);
	}

	/**
	 * One queued request; enginer decides which listener hears its result.
	 */
	private static class Item {
		UserCardEnginer enginer;
		long userId;
		int type;
	}

	/** 用户名片队列与正在取的项 */
	private static LinkedList<Item> sUserQueue = new LinkedList<Item>();
	/**
	 * Stays set through a type 2 card-then-portrait fetch until finishUser clears it.
	 */
	private static Item sUserCurrent;
	/** 公众号名片队列与正在取的项 */
	private static LinkedList<Item> sPublicQueue = new LinkedList<Item>();
	private static Item sPublicCurrent;

	/**
	 * Each is created once on first use and reused; its single event handler ends by calling
	 * finishUser.
	 */
	private static CinContact sCinContact;
	private static TakePortrait sTakePortrait;

	private int mEnginerType;
	private UserCardEnginerListener mListener;

	public UserCardEnginer(int enginerType) {
		mEnginerType = enginerType;
	}

	public void setUserCardEnginerListener(UserCardEnginerListener listener) {
		mListener = listener;
	}

	/**
	 * 加入队列；同一引擎已排队的同一项不重复加入
	 */
	public void appendUserId(long userId, int type) {
		synchronized (UserCardEnginer.class) {
			LinkedList<Item> queue = mEnginerType == 1 ? sPublicQueue : sUserQueue;
			// Only items still waiting count as duplicates, not the one in flight. Example: when
			// the queue is idle, a first append of (5, 0) is taken at once, so a second append of
			// (5, 0) right after is queued and fetched again.
			for (Item item : queue) {
				if (item.enginer == this && item.userId == userId && item.type == type)
					return;
			}
			Item item = new Item();
			item.enginer = this;
			item.userId = userId;
			item.type = type;
			queue.add(item);
		}
		// The take runs outside the lock and returns at once if an item is already in flight, so
		// calling it on every append is harmless.
		if (mEnginerType == 1) {
			takeNextPublic();
		} else {
			takeNextUser();
		}
	}

	public void appendUserIdList(List<Long> userIds, List<Integer> types) {
		// Ids and types are paired by index, so types must be at least as long as userIds.
		for (int i = 0; i < userIds.size(); i++) {
			appendUserId(userIds.get(i), types.get(i));
		}
	}

	/**
	 * 公众号名片取到，处理下一个
	 */
	public void next() {
		finishPublic(true);
	}

	/**
	 * 公众号名片失败，跳过它处理下一个
	 */
	public void nextIgnoreError() {
		finishPublic(false);
	}

	private static void finishPublic(boolean isOk) {
		Item item;
		synchronized (UserCardEnginer.class) {
			// The current item is cleared under the lock before anyone is notified, so the take
			// below can start the next item.
			item = sPublicCurrent;
			sPublicCurrent = null;
		}
		// 没有排队中的请求时（名片由别处直接请求）不做处理
		if (item == null)
			return;
		notifyItem(item, isOk, sPublicQueue);
		takeNextPublic();
	}

	private static void takeNextPublic() {
		Item item;
		synchronized (UserCardEnginer.class) {
			if (sPublicCurrent != null || sPublicQueue.isEmpty())
				return;
			item = sPublicQueue.removeFirst();
			sPublicCurrent = item;
		}
		// The public queue stays blocked until next() or nextIgnoreError() clears sPublicCurrent.
		IMApp.getInstance().getPublicThirdAcountManager().takePublicAccountCard(item.userId, -1L);
	}

	private static void takeNextUser() {
		Item item;
		synchronized (UserCardEnginer.class) {
			if (sUserCurrent != null || sUserQueue.isEmpty())
				return;
			item = sUserQueue.removeFirst();
			sUserCurrent = item;
		}
		// Type 1 fetches only the portrait; all other types start with the card.
		if (item.type == 1) {
			getTakePortrait().takePortrait(item.userId);
		} else {
			ArrayList<Long> ids = new ArrayList<Long>();
			ids.add(item.userId);
			getCinContact().takeCards(ids);
		}
	}

	private static void finishUser(long userId, boolean isOk) {
		Item item;
		synchronized (UserCardEnginer.class) {
			item = sUserCurrent;
			// A result for a different id, or one that arrives when nothing is in flight, is
			// dropped without advancing the queue.
			if (item == null || item.userId != userId)
				return;
			sUserCurrent = null;
		}
		notifyItem(item, isOk, sUserQueue);
		takeNextUser();
	}

	private static void notifyItem(Item item, boolean isOk, LinkedList<Item> queue) {
		// With no listener set, nothing is reported, including updateComplete.
		UserCardEnginerListener listener = item.enginer.mListener;
		if (listener == null)
			return;
		if (isOk) {
			listener.updateOneItem(item.userId);
		} else {
			listener.updateOneItemFailed(item.userId);
		}
		// Complete means no item of this engine is still waiting in this queue. The check runs
		// before the next item is taken, so any later item of the same engine keeps it false.
		boolean complete = true;
		synchronized (UserCardEnginer.class) {
			for (Item other : queue) {
				if (other.enginer == item.enginer)
					complete = false;
			}
		}
		if (complete)
			listener.updateComplete();
	}

	/**
	 * 名片存库；是好友时同步昵称并通知联系人列表刷新
	 */
	private static void saveCard(CinCard cinCard) {
		// The stored card is replaced first, then ContactManager is told so that its cached self
		// card is read again.
		UserCard userCard = new UserCard(cinCard);
		UserCardDAO.getInstance().replaceUserCard(userCard);
		long userId = cinCard.getUserId();
		IMApp.getInstance().getContactManager().cardSaved(userId);
		ContactFriend friend = IMApp.getInstance().getContactManager().getContactFriendFromWhole(userId);
		// Only friend or blocked entries are updated; public-account entries are not looked up
		// here.
		if (friend != null) {
			friend.setNick_name(userCard.getNick_name());
			friend.updatePinYin(friend.getDisplayName());
			ContactFriendDAO.getInstance().updateContactFriend(friend);
			DataMonitor.getInstance().notifyDataListener(51, 1048577, Long.valueOf(userId));
		}
	}

	private static synchronized CinContact getCinContact() {
		if (sCinContact == null) {
			sCinContact = new CinContact();
			sCinContact.setEvent(new Event4Contact() {

				@Override
				public void onTakeCardOK(CinCard card) {
					saveCard(card);
					// A card with a portrait id of 0 or less finishes a type 2 item at once, with
					// no portrait fetch.
					Item item = sUserCurrent;
					// 类型2名片之后再取头像
					if (item != null && item.userId == card.getUserId() && item.type == 2 && card.getPortraitId() > 0) {
						getTakePortrait().takePortrait(card.getUserId());
					} else {
						finishUser(card.getUserId(), true);
					}
				}

				@Override
				public void onTakeCardFailed(long userId) {
					IMLog.i("UserCardEnginer", "take card failed: " + userId);
					finishUser(userId, false);
				}
			});
		}
		return sCinContact;
	}

	private static synchronized TakePortrait getTakePortrait() {
		if (sTakePortrait == null) {
			sTakePortrait = new TakePortrait();
			sTakePortrait.setEvent(new Event4TakePortrait() {

				@Override
				public void onTakePortraitOK(long peerId, long portraitId, byte[] content) {
					// The thumbnail is written to the path Portrait gives for peerId before the
					// item is finished as a success.
					FileUtils.saveByteToFile(new File(new Portrait(peerId).thumbFilePath()), content);
					finishUser(peerId, true);
				}

				@Override
				public void onTakePortraitFailed(long peerId) {
					Item item = sUserCurrent;
					// 类型2的名片已取到，头像失败不算失败
					finishUser(peerId, item != null && item.type == 2);
				}
			});
		}
		return sTakePortrait;
	}
}
