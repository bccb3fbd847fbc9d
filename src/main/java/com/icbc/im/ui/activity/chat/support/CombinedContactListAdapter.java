/*
 * Adapts a CombinedContactList to an ExpandableListView: each section becomes a group headed by
 * its key, and each contact becomes a child row showing portrait, name and an authentication
 * badge. When no thumbnail is available, the row shows the default portrait, tags its ImageView
 * with the user id and passes the id to a UserCardEnginer. That engine reports back through
 * updateOneItem, which finds the tagged ImageView in the list and sets the bitmap on the UI
 * thread. Star rows carry an offset tag so that both rows of the same user can be found.
 */
package com.icbc.im.ui.activity.chat.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.ContactManager;

public class CombinedContactListAdapter extends BaseExpandableListAdapter implements UserCardEnginer.UserCardEnginerListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private CombinedContactList mContactList;
    /**
     * Holds the bean of the child row bound most recently; it is only used inside getChildView.
     */
    private CombinedContactBean mContactBean;
    ExpandableListView mContactExpandListView;
    /**
     * The constructor registers this adapter as the engine's listener, so the engine's callbacks
     * arrive at updateOneItem and the other listener methods.
     */
    UserCardEnginer userCardEnginer = new UserCardEnginer(0);
    /**
     * Replacing the list does not notify observers, so callers must call notifyDataSetChanged.
     */
    public void setmContactList(CombinedContactList mContactList) {
		this.mContactList = mContactList;
	}
	public CombinedContactListAdapter(Context context,
        CombinedContactList contactList,ExpandableListView mContactExpandListView){
        mContext = context;
        mContactList = contactList;
        mInflater = LayoutInflater.from(mContext);
        userCardEnginer.setUserCardEnginerListener(this);
        this.mContactExpandListView = mContactExpandListView;
    }
	
	public CombinedContactList getmContactList() {
		return mContactList;
	}
    @Override
    public int getGroupCount() {
        return mContactList.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mContactList.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mContactList.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mContactList.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        ViewHolder item;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_expandlist_groupview, null);
            item=getViewHolder(convertView);
            convertView.setTag(item);
        }
        else{
            item=(ViewHolder) convertView.getTag();
        }
        item.displayLetter.setText(mContactList.getGroupKey(groupPosition));
        item.displayLetter.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild item;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.combined_contact__item, parent, false);
            item=getViewHolderChild(convertView);
            convertView.setTag(item);
        }
        else{
            item=(ViewHolderChild) convertView.getTag();
        }
        mContactBean = mContactList.getChild(groupPosition, childPosition);
        long userId = mContactBean.getUserId();
        Portrait portait = new Portrait(userId);
        Bitmap bitmap = portait.getThumbPortrait();
        if(bitmap != null){
        	item.portraitImageView.setImageBitmap(bitmap);
        	// Clearing the tag keeps a later updateOneItem for this recycled view's previous user
        	// from finding it and overwriting the new portrait.
        	item.portraitImageView.setTag(null);
        }
        else{
        	item.portraitImageView.setImageBitmap(UserCard.DEFAULT_PORTRAIT);
        	// star entries get an offset tag so both rows of the same user can be found
        	if(mContactBean.isStarFlag())
        		item.portraitImageView.setTag(userId+9990000000000L);
        	else
        		item.portraitImageView.setTag(userId);
			// Called on every bind of a row whose thumbnail is missing.
			userCardEnginer.appendUserId(userId, 1);
        }
        String name = mContactBean.getName();
        item.nameTextView.setText(name);
        
        //加角标
        //获取UserCard，根据usertype, customer_type确定要加认证badge
        IMApp app = IMApp.getInstance();
		ContactManager contactManager = app.getContactManager();
		UserCard mUserCard = contactManager.findUserCardById(userId);
		if(mUserCard != null){
			// User type "2" takes precedence over customer type "1". Every branch sets the
			// visibility because a recycled row may still show the previous row's badge.
			if("2".equals(mUserCard.getUser_type())){
				item.authentication_badge.setVisibility(View.VISIBLE);
				item.authentication_badge.setBackgroundResource(R.drawable.badge_icbcmanager);
			}
			else if("1".equals(mUserCard.getCustomer_type())){
				item.authentication_badge.setVisibility(View.VISIBLE);
				item.authentication_badge.setBackgroundResource(R.drawable.icbc_authentication);
			}
			else{
				item.authentication_badge.setVisibility(View.GONE);
			}
		}
		else{
			item.authentication_badge.setVisibility(View.GONE);
		}
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the group position of a section key, or -1 if there is no such section.
     */
    public int getKeyIndex(String s) {
        return mContactList.getKeyIndex(s);
    }
    
    private ViewHolder getViewHolder(View convertView){
        ViewHolder item;
        item=new ViewHolder();
        item.displayLetter=(TextView)convertView.findViewById(R.id.contact_expandlist_groupview_name);
        return item;
    }
    
    private ViewHolderChild getViewHolderChild(View convertView){
        ViewHolderChild item;
        item=new ViewHolderChild();
        item.portraitImageView = (ImageView) convertView.findViewById(R.id.head_pic);
        item.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
        item.authentication_badge = (ImageView) convertView.findViewById(R.id.authentication_badge);
        return item;
    }
    
    class ViewHolder{
        TextView displayLetter;
        
        
    }
    class  ViewHolderChild{
        ImageView portraitImageView;
        TextView nameTextView;
        ImageView authentication_badge;
        
    }
	@Override
	public void updateComplete() {
		
	}
	/**
	 * Bitmaps are set through runOnUiThread, which needs mContext to be an Activity. If it is not,
	 * the cast throws inside the try, the exception is swallowed and nothing is updated.
	 */
	@Override
	public void updateOneItem(final long userId) {
		UserCard mUserCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
		// Nothing happens unless the card is now known and a thumbnail exists. A row that is not
		// on screen has no tagged view, so it is skipped.
		if(mUserCard != null){
			Portrait portait = new Portrait(userId);
	        final Bitmap mPortait = portait.getThumbPortrait();
	        if(mPortait != null){
	        	if(mContactExpandListView != null){
	        		try{
		        		// The star row is looked up first, then the plain row. Either one may be
		        		// absent from the visible views, in which case the lookup returns null.
		        		final ImageView imageViewStarByTag = (ImageView)mContactExpandListView.findViewWithTag(userId+9990000000000L);
			        	if(imageViewStarByTag != null){
			        		((Activity) mContext).runOnUiThread(new Runnable() {
			    				public void run() {
			    					imageViewStarByTag.setImageBitmap(mPortait);
			    				}
			    			});
			        	}
			        	final ImageView imageViewByTag = (ImageView)mContactExpandListView.findViewWithTag(userId);
			        	if(imageViewByTag != null){
			        		((Activity) mContext).runOnUiThread(new Runnable() {
			    				public void run() {
			    					imageViewByTag.setImageBitmap(mPortait);
			    				}
			    			});
			        	}
	        		}
	        		catch(Exception e){
	        			
	        		}
	        	}
	        }
		}
	}
	@Override
	public void updateOneItemFailed(long userId) {
		
	}
     
}
