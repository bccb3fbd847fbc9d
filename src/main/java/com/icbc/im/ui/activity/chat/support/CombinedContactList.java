/*
 * Groups a buddy list into keyed sections for an expandable contact list. mKeyList holds the
 * section keys in display order, and mKeyContactList maps each key to its rows. A buddy whose
 * switch 1 is on also gets a row in a star section, so that user appears twice, except for the
 * "black" form, which builds no star section. init sorts the keys, moves "#" to the end and puts
 * the star key first. updateContactList later replaces one contact's rows and appends any new key
 * at the end.
 */
package com.icbc.im.ui.activity.chat.support;

import android.graphics.Bitmap;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.engine.UserCardEnginer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CombinedContactList {

    /**
     * The index into this list is the group position the adapter works with.
     */
    private List<String> mKeyList;
    private HashMap<String, ArrayList<CombinedContactBean>> mKeyContactList;
    private String listFlag;
    private String mStarLetter;
	List<ContactFriend> mBuddyList;
    
	public CombinedContactList(String initFlag,List<ContactFriend> mBuddyList){
    	mStarLetter = IMApp.getInstance().getResources().getString(R.string.letter_bar_star);
    	this.listFlag = initFlag;
    	this.mBuddyList = mBuddyList;
    
        init();
    }
    /**
     * Example: keys [B, #, A] sort to [#, A, B], because '#' orders before letters as a String,
     * and then become [A, B, #].
     */
    private void init(){
        mKeyList = new ArrayList<String>();
        mKeyContactList = new HashMap<String, ArrayList<CombinedContactBean>>();
      
        initContact(this.listFlag);
        Collections.sort(mKeyList);
        if(mKeyList.contains("#")){
        	mKeyList.remove("#");
        	mKeyList.add("#");
        }
		if(mKeyList.contains(mStarLetter)){
			mKeyList.remove(mStarLetter);
			mKeyList.add(0, mStarLetter);
		}
    }
	public synchronized void updateContactList(ContactFriend mContactFriend){
    	
    	//Find and Remove old CombinedContactBean
    	for(int j=0;j<mKeyList.size();j++){
    		List<CombinedContactBean> beanList = getGroup(j);
    		for(int i=0;i<beanList.size();i++){
    			CombinedContactBean mContactBean = beanList.get(i);
    			if(mContactBean.getUserId() == mContactFriend.getUser_id()){
    				//删掉原来的CombineBean
    				beanList.remove(mContactBean);
    				// The break matters: removing shifts later items down, so continuing the index
    				// loop would skip the next one.
    				break;
    				
    			}
    		}
    	}
    	
    	//Add CombineContactBean
    	String name = mContactFriend.getDisplayName();
        long userId = mContactFriend.getUser_id();
        CombinedContactBean contactBean;
        
        //StarFriend
        if(mContactFriend.getContectFriendSwitch(1L) == 1){
        	contactBean = new CombinedContactBean(null, name, userId);
        	contactBean.setPingyin(mContactFriend.getName_pinyin());
        	contactBean.setStarFlag(true);
        	String key = mStarLetter;
        	if (mKeyContactList.containsKey(key)) {
        		mKeyContactList.get(key).add(contactBean);
        		sortList(mKeyContactList.get(key));
        	} else {
        		ArrayList<CombinedContactBean> contactList = new ArrayList<CombinedContactBean>();
        		contactList.add(contactBean);
        		mKeyList.add(key);
        		mKeyContactList.put(key, contactList);
        	}
        }
        
        //General List
        CombinedContactBean contactBeanCommon = new CombinedContactBean(null, name, userId);
        
        String key = mContactFriend.getName_first_char();
        // A contact with no first character is filed under "#".
        if(key==null){
        	key = "#";
        }
        if (mKeyContactList.containsKey(key)) {
        	mKeyContactList.get(key).add(contactBeanCommon);
			sortList(mKeyContactList.get(key));
        } else {
        
        	ArrayList<CombinedContactBean> contactList = new ArrayList<CombinedContactBean>();
			contactList.add(contactBeanCommon);
			mKeyList.add(key);
			mKeyContactList.put(key, contactList);
        }
    }
	/**
	 * Sorts in place by pinyin using String.compareTo, which compares UTF-16 code units and is
	 * case-sensitive; a null list is ignored.
	 */
	private void sortList(ArrayList<CombinedContactBean> starList) { 
		if (starList != null) {
			Collections.sort(starList, new Comparator<CombinedContactBean>() {
				@Override
				public int compare(CombinedContactBean lBean,
						CombinedContactBean rBean) {
					String lstr = lBean.getPingyin();
					String rstr = rBean.getPingyin();
					return lstr.compareTo(rstr);
				}

			});
		}
	}
    
    /**
     * Rows are added in buddy-list order, and only the star section is sorted here. Every buddy,
     * starred or not, also gets one row in its letter section.
     */
    private synchronized void initContact(String form){
    	if(!"black".equals(form)){
	    	for (ContactFriend item : this.mBuddyList ) {
	    		if(item.getContectFriendSwitch(1L) == 1){
		    		String name = item.getDisplayName();
		    		Bitmap portrait = null;
		            long userId = item.getUser_id();
		            CombinedContactBean contactBean = new CombinedContactBean(portrait, name, userId);
		            contactBean.setPingyin(item.getName_pinyin());
		            contactBean.setStarFlag(true);
		            String key = mStarLetter;
		            if(mKeyContactList.containsKey(key)){
		            	mKeyContactList.get(key).add(contactBean);
		            }
		            else{
		            	ArrayList<CombinedContactBean> contactList = new ArrayList<CombinedContactBean>();
		            	contactList.add(contactBean);
		            	mKeyList.add(key);
		            	mKeyContactList.put(key, contactList);
		            }
	            }
	    	}
    	}
    	// Also runs when no star section was built; sortList then receives null and does nothing.
    	sortList( mKeyContactList.get(mStarLetter));
        for (ContactFriend item : this.mBuddyList){
        	String name = item.getDisplayName();
			new UserCardEnginer(0);
			
        	Bitmap portrait = null;
            long userId = item.getUser_id();
            CombinedContactBean contactBean = new CombinedContactBean(portrait, name, userId);
            String key = item.getName_first_char();
            if(key==null){
            	key = "#";
            }
            if (mKeyContactList.containsKey(key)) {
                mKeyContactList.get(key).add(contactBean);
            }
            else {
                ArrayList<CombinedContactBean> contactList = new ArrayList<CombinedContactBean>();
                contactList.add(contactBean);
                mKeyList.add(key);
                mKeyContactList.put(key, contactList);
            }
        }
    }

    public int getGroupCount()
    {
        return mKeyList.size();
    }

    public int getChildrenCount(int groupPosition)
    {
        String key = mKeyList.get(groupPosition);
        return mKeyContactList.get(key).size();
    }

    public List<CombinedContactBean> getGroup(int groupPosition)
    {
        String key = mKeyList.get(groupPosition);
        return mKeyContactList.get(key);
    }

    public CombinedContactBean getChild(int groupPosition, int childPosition)
    {

        String key = mKeyList.get(groupPosition);
        ArrayList<CombinedContactBean> viewContactList = mKeyContactList.get(key);
        CombinedContactBean bean = viewContactList.get(childPosition);
        return bean;
    }
    
    public String getGroupKey(int position){
    	return mKeyList.get(position);
    	
    }
    /**
     * Linear search by equals. Returns -1 for a null key or for a key with no section, such as a
     * letter no contact starts with.
     */
    public int getKeyIndex(String key)
    {
       int index = -1;
       for(int i=0; i < mKeyList.size(); i ++){
    	   if(key != null && key.equals(mKeyList.get(i))){
    		   index = i;
    		   break;
    	   }
       }
       return index;
    }
}
