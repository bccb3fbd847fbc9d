/*
 * Keeps an in-memory list of contact recommendations and apply messages, mirrors every change to
 * the recommendation table, and tells an optional listener when data changes. initData loads the
 * list from the database. addApplyMsg either rewrites the existing entries for a user or adds a
 * new entry at the head of the list. When no name is known, it starts a lookup on userCardEnginer,
 * whose callback later writes the nick name back to the database. The list is a plain ArrayList
 * with no locking, so callers share it as is.
 */
package com.icbc.im.manager;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ContactPhoneBookAndRecommendDAO;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactRecommendManager {
    /**
     * Newest first, because appendItem inserts at index 0; initData replaces it wholesale.
     */
    private List<ContactRecommend> contactRecommendList = new ArrayList<ContactRecommend>();

    private ContactRecommendListener contactRecommendListener;
    
	public void setContactRecommendListener(ContactRecommendListener contactRecommendListener) {
		this.contactRecommendListener = contactRecommendListener;
	}

	public ContactRecommendListener getContactRecommendListener() {
		return contactRecommendListener;
	}

	public void initData() {
        this.contactRecommendList = ContactPhoneBookAndRecommendDAO.getInstance().queryRecommendList();
    }

    public List<ContactRecommend> getContactRecommendList() {
        return this.contactRecommendList;
    }
    
    /**
     * Searches the in-memory list by user id first and falls back to a database query when it
     * finds nothing.
     */
    public ContactRecommend getContactRecommend(long record_id) {
    	List<ContactRecommend> contactRecommendList = new ArrayList<ContactRecommend>();
    	for (int i = 0; i < this.contactRecommendList.size(); i++) {
    		ContactRecommend contactRecommend = this.contactRecommendList.get(i);
    		if (record_id == contactRecommend.getUser_id()) {
    			return contactRecommend;
    		}
    	}
    	ContactRecommend contactRecommend = ContactPhoneBookAndRecommendDAO.getInstance().queryContactRecommend(record_id);
        return contactRecommend;
    }

    /**
     * Every in-memory entry for the user is rewritten. Type 4 gets deal state 1 and any other type
     * gets 2, and the receive-apply count grows once per call, not once per entry.
     */
    public void addApplyMsg(int apply_type,long userid, String userName, String message, int recommend_source) {
    	List<ContactRecommend> list = findContactRecommend(userid);
    	if (list.size() > 0) {
			if (apply_type == 4) {
				IMApp.getInstance().getSettingManager().mDataFlowSetting
						.increaseReceiveApplyCount();
			}
			for (ContactRecommend oldItem : list) {
				oldItem.setUser_id(userid);
				// With no name given, the cached card's nick name is used; otherwise an async
				// lookup is queued and an empty name is stored until updateOneItem fills it.
				if (userName == null || userName.equals("")) {
					UserCard userCard = IMApp.getInstance().getContactManager()
							.findUserCardById(userid);
					if (userCard == null) {
						userCardEnginer.setUserCardEnginerListener(userCardEnginerListener);
						userCardEnginer.appendUserId(userid, 0);
						userName = "";
					} else {
						userName = userCard.getNick_name();
					}
				}
				oldItem.setUser_name(userName);
				oldItem.setRecommend_source(recommend_source);
				oldItem.setRecommend_desc(message);
				// Rewriting resets the time to now.
				oldItem.setRecommend_time(System.currentTimeMillis());
				oldItem.setDeal_state(4 == apply_type ? 1 : 2);
				ContactPhoneBookAndRecommendDAO.getInstance().updateContactRecommend(oldItem);
				if (contactRecommendListener != null) {
					contactRecommendListener.dataUpdate();
				}
			}
		} else {
			addItem(apply_type, userid, userName, message, recommend_source);
		}

    }
    
    /**
     * One shared lookup engine; its listener is set again before each lookup.
     */
    UserCardEnginer userCardEnginer = new UserCardEnginer(0);
    /**
     * Set to true once a lookup result has arrived in updateOneItem.
     */
    boolean isFinish = false;
    UserCardEnginer.UserCardEnginerListener userCardEnginerListener = new UserCardEnginer.UserCardEnginerListener() {

		@Override
		public void updateOneItemFailed(long recordId) {}

		@Override
		public void updateOneItem(long recordId) {
			// The name is written to the database but the listener is not called, so a shown list
			// refreshes only on its next update.
			ContactRecommend contactRecommend = getContactRecommend(recordId);
			UserCard userCard = IMApp.getInstance().getContactManager()
						.findUserCardById(recordId);
			if (userCard != null) {
				contactRecommend.setUser_name(userCard.getNick_name());
				ContactPhoneBookAndRecommendDAO.getInstance().updateContactRecommend(contactRecommend);
			} 
			isFinish = true;
		}

		@Override
		public void updateComplete() {}
    	
    };
    
    /**
     * Searches only the in-memory list and returns the first match, or null when none matches.
     */
    public ContactRecommend getContactRecommendByID(long userid) {
    	ContactRecommend contactRecommend = null;
    	for (ContactRecommend recommend :contactRecommendList) {
    		if (recommend.getUser_id() == userid) {
    			contactRecommend = recommend;
    			break;
    		}
    	}
    	return contactRecommend;
    }
    
    public void deleteContactRecommend(long userid) {
    	ContactRecommend item = getContactRecommendByID(userid);
    	
    	// When the user is not in memory, a stub carrying only the user id is passed to the DAO
    	// delete.
    	if (item == null) {
    		item = new ContactRecommend();
    		item.setUser_id(userid);
    	}
    	
    	ContactPhoneBookAndRecommendDAO.getInstance().deteleContactRecommend(item);
        contactRecommendList.remove(item);
        
        if(contactRecommendListener!=null){
            contactRecommendListener.dataUpdate();
        }
    }
    
    /**
     * Deal state follows the same rule as addApplyMsg: 1 for type 4, otherwise 2.
     */
    private void addItem(int apply_type, long userid, String userName, String message, int recommend_source) {
    	ContactRecommend item = new ContactRecommend();
		item.setUser_id(userid);
		item.setUser_name(userName);
		item.setRecommend_desc(message);
		item.setRecommend_time(System.currentTimeMillis());
		item.setRecommend_source(recommend_source);

		// 申请消息状态需要根据type而定
		if(4 == apply_type){
			item.setDeal_state(1);
		}else{
			item.setDeal_state(2);
		}
		
		appendItem(item);
		if (apply_type == 4) {
			IMApp.getInstance().getSettingManager().mDataFlowSetting.increaseReceiveApplyCount();
		}
    }
    
    /**
     * A null item is ignored. Otherwise the item is put at the head of the list, inserted into the
     * database, announced with sound, vibration and a notification refresh, and then reported to
     * the listener.
     */
    public void appendItem(ContactRecommend item) {
        if(null != item){
            contactRecommendList.add(0, item);
            
            //将添加申请消息插入到数据库;
            ContactPhoneBookAndRecommendDAO.getInstance().insertContactRecommend(item);
            NotificationManager.getInstance().notifySoundAndVibrate(null);
            NotificationManager.getInstance().updataNotification();
            
            if (contactRecommendListener != null) {
                contactRecommendListener.dataUpdate();
            }
        }
    }

    /**
     * Writes the item to the database and notifies the listener; the in-memory list is not
     * changed.
     */
    public void updateData(ContactRecommend item){
        ContactPhoneBookAndRecommendDAO.getInstance().updateContactRecommend(item);
    	if(contactRecommendListener!=null){
            contactRecommendListener.dataUpdate();
        }
    }
    
    /**
     * Same database write as updateData, but the listener is not notified.
     */
    public void updateDataOnlyDataBase(ContactRecommend item){
        ContactPhoneBookAndRecommendDAO.getInstance().updateContactRecommend(item);
    }
    
    /**
     * 查询用户ID对应的推荐记录
     * @param userId
     * @return
     */
    public List<ContactRecommend> findContactRecommend(long userId){
    	// Skips null entries and returns an empty list when nothing matches, never null.
    	List<ContactRecommend> contactRecommend = new ArrayList<ContactRecommend>();
    	for(int i =0;i<contactRecommendList.size();i++){
    		ContactRecommend item = contactRecommendList.get(i);
    		if(item!= null && item.getUser_id() == userId){
    			contactRecommend.add(item);
    		}
    	}
    	return contactRecommend;
    }
    
    public interface ContactRecommendListener {
    	public void dataUpdate();
    }
    
}
