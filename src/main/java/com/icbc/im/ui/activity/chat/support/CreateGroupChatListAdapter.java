/*
 * Adapts a CreateGroupContactList to an expandable list for choosing chat members: each group is
 * an index letter and each child is a CreateGroupContactBean. getChildView draws a row's checkbox,
 * name, badge and portrait. If no cached thumbnail exists, it shows the default image, tags the
 * ImageView with the user id and queues the id on a UserCardEnginer. The engine calls back into
 * updateOneItem, which finds tagged views and sets the loaded bitmap on the UI thread. setChoice
 * and the public checkEvent change the beans' check flags in place, and checkEvent reports each
 * change to the owning activity.
 */
package com.icbc.im.ui.activity.chat.support;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.ui.activity.chat.CreateGroupChatActivity;

import java.util.List;

public class CreateGroupChatListAdapter extends BaseExpandableListAdapter implements UserCardEnginer.UserCardEnginerListener {
    private LayoutInflater mInflater;
    private CreateGroupChatActivity mContext;
    /**
     * Holds the bean of the row most recently bound by getChildView; it is overwritten on every
     * bind, so it is only meaningful within that call.
     */
    private CreateGroupContactBean mContactBean;
    private CreateGroupContactList mContactList;
    /**
     * When true, checking one contact clears every other contact, so at most one row stays
     * checked.
     */
    private boolean intentSingleChat = false;
    
    /**
     * Portrait loader for rows whose thumbnail is missing; the constructor registers this adapter
     * as its listener, so results arrive in updateOneItem.
     */
    UserCardEnginer userCardEnginer = new UserCardEnginer(0);
    
    public CreateGroupChatListAdapter(CreateGroupChatActivity context, CreateGroupContactList contactList, boolean intentSingleChat) {
    	userCardEnginer.setUserCardEnginerListener(this);
        mContext = context;
        mContactList = contactList;
        mInflater = LayoutInflater.from(mContext);
        this.intentSingleChat = intentSingleChat;
    }
    /**
     * Returns the same list instance the adapter renders, so bean changes made through it appear
     * on the next refresh.
     */
    public CreateGroupContactList getmContactList() {
		return mContactList;
	}
    
    /**
     * Walks every group rather than stopping at the first match, because a starred contact has one
     * bean in the star group and another in its letter group, and both must stay in step.
     */
    public void setChoice(long userId, boolean setFixed, boolean checked) {
        // Single-chat mode: the matching bean takes checked, every other bean is forced unchecked,
        // and setFixed is ignored.
        if(intentSingleChat){
            for (int j = 0; j < mContactList.getGroupCount(); j++) {
                List<CreateGroupContactBean> beanList = mContactList.getGroup(j);

                for (int i = 0; i < beanList.size(); i++) {
                    CreateGroupContactBean bean = beanList.get(i);
                    if (bean.getUserId() == userId) {
                        bean.setCheck(checked);
                    }
                    else {
                        bean.setCheck(false);
                    }
                }
            }
        }else{
            for (int j = 0; j < mContactList.getGroupCount(); j++) {
                List<CreateGroupContactBean> beanList = mContactList.getGroup(j);
                for (int i = 0; i < beanList.size(); i++) {
                    CreateGroupContactBean bean = beanList.get(i);
                    if (bean.getUserId() == userId) {
                        bean.setCheck(checked);
                        bean.setFixed(setFixed);
                        // Ends only the scan of this group; the outer loop still reaches the same
                        // user's bean in other groups.
                        break;
                    }
                }
            }
        }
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder item = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_expandlist_groupview, null);
            item = getViewHolder(convertView);
            convertView.setTag(item);
        }
        else {
            item = (ViewHolder) convertView.getTag();
        }
        // The group header text is the group's key from mKeyList, for example the index letter or
        // "#".
        item.displayLetter.setText(mContactList.getGroupKey(groupPosition));
        item.displayLetter.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolderChild item;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.groupchat_activity_item, parent, false);
            item = getViewHolderChild(convertView);
            convertView.setTag(item);
        }
        else {
            item = (ViewHolderChild) convertView.getTag();
        }
        // Beans are read fresh by position on each bind, so check state set through setChoice or
        // checkEvent shows once the list redraws.
        mContactBean = mContactList.getChild(groupPosition, childPosition);

        String name = mContactBean.getName();

        final long userId = mContactBean.getUserId();

        // Single-chat entry hides the checkbox with INVISIBLE rather than GONE, so the row keeps
        // its layout width.
        if("createSingleChat".equals(mContext.getInjectFrom())){
            item.selectImageView.setVisibility(View.INVISIBLE);
        }else{
            // A recycled row can still carry the previous contact's drawable, so both states are
            // set explicitly.
            if (mContactBean.isChecked()) {
                item.selectImageView.setBackgroundResource(R.drawable.checkbox_selected_h);
            }
            else {
                item.selectImageView.setBackgroundResource(R.drawable.checkbox_unselected_h);
            }
            item.selectImageView.setVisibility(View.VISIBLE);
        }
        Portrait portait = new Portrait(userId);

        Bitmap bitmap = portait.getThumbPortrait();

        if (bitmap != null) {
            item.portraitImageView.setImageBitmap(bitmap);
            // Clears any tag left from a recycled row, so updateOneItem cannot write another
            // user's portrait into this view.
            item.portraitImageView.setTag(null);
        }
        else {
			item.portraitImageView.setImageBitmap(UserCard.DEFAULT_PORTRAIT);
			// Starred contacts appear twice, once in the star group and once in the letter group.
			// The star copy is tagged with the user id plus a fixed offset, so the two views carry
			// different tags and updateOneItem can find each. Both tags are boxed Long, which
			// findViewWithTag matches by equals.
			if(mContactBean.isStarFlag()){
				item.portraitImageView.setTag(9990000000000L+userId);
			}else {
				item.portraitImageView.setTag(userId);
			}
			// Queues the user so the engine can fetch the portrait; the image is filled in later
			// by updateOneItem through the tag set above.
			userCardEnginer.appendUserId(userId, 1);
        }

        item.nameTextView.setText(name);
        item.portraitImageView.setVisibility(View.VISIBLE);

        // The badge is chosen from the cached user card. user_type "2" is tested first, so a card
        // that also has customer_type "1" shows the first badge. With no card, or neither value,
        // the badge is hidden.
        UserCard mUserCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
        if(mUserCard != null){
            if("2".equals(mUserCard.getUser_type())){
                item.authentication_badge.setVisibility(View.VISIBLE);
                item.authentication_badge.setBackgroundResource(R.drawable.badge_icbcmanager);
            }else if("1".equals(mUserCard.getCustomer_type())){
                item.authentication_badge.setVisibility(View.VISIBLE);
                item.authentication_badge.setBackgroundResource(R.drawable.icbc_authentication);
            }else {
                item.authentication_badge.setVisibility(View.GONE);
            }
        }else {
            item.authentication_badge.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void checkEvent(int groupPosition, int childPosition, long userId, ImageView selectImageView) {
        boolean incFlag = true;
        String tmpName = "";

        for (int j = 0; j < mContactList.getGroupCount(); j++) {
            List<CreateGroupContactBean> beanList = mContactList.getGroup(j);

            for (int i = 0; i < beanList.size(); i++) {
                CreateGroupContactBean contactBean = beanList.get(i);

                if (contactBean.getUserId() == userId) {
                    tmpName = contactBean.getName();
                    if (contactBean.isChecked()) {
                        selectImageView.setBackgroundResource(R.drawable.checkbox_unselected_h);
                        contactBean.setCheck(false);
                        incFlag = false;
                    }
                    else {
                        selectImageView.setBackgroundResource(R.drawable.checkbox_selected_h);
                        contactBean.setCheck(true);
                        incFlag = true;
                    }
                }
                else {
                    if(intentSingleChat){
                        selectImageView.setBackgroundResource(R.drawable.checkbox_unselected_h);
                        contactBean.setCheck(false);
                    }
                }
            }
        }
        if (incFlag) {
            mContext.incGroupSize(userId, tmpName);
        }
        else {
            mContext.decGroupSize(userId, tmpName);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    public int getKeyIndex(String s) {

        return mContactList.getKeyIndex(s);
    }

    /**
     * 获取UI组件
     * 
     * @param convertView
     * @return
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder item = new ViewHolder();
        item.displayLetter = (TextView) convertView.findViewById(R.id.contact_expandlist_groupview_name);
        return item;
    }

    class ViewHolder {
        TextView displayLetter;
    }

    class ViewHolderChild {
        RelativeLayout groupChatItemView;
        TextView nameTextView;
        ImageView portraitImageView;
        ImageView selectImageView;
        ImageView authentication_badge;
    }

    private ViewHolderChild getViewHolderChild(View convertView) {
        ViewHolderChild item = new ViewHolderChild();
        item.groupChatItemView = (RelativeLayout) convertView.findViewById(R.id.groupchat_item);
        item.portraitImageView = (ImageView) convertView.findViewById(R.id.head_pic);
        item.nameTextView = (TextView) convertView.findViewById(R.id.user_name);
        item.selectImageView = (ImageView) convertView.findViewById(R.id.select_imageview);
        item.authentication_badge = (ImageView) convertView.findViewById(R.id.authentication_badge);
        return item;
    }
    /**
     * 选中事件的List选项
     *
     * @param userId
     */
    public void checkEvent(long userId) {
        boolean changeflag = false;
        boolean incFlag = true;
        String tmpName = "";

        for (int j = 0; j < mContactList.getGroupCount(); j++) {
            List<CreateGroupContactBean> beanList = mContactList.getGroup(j);

            for (int i = 0; i < beanList.size(); i++) {
                CreateGroupContactBean contactBean = beanList.get(i);

                // Fixed beans are skipped entirely: they are never toggled and are never cleared
                // in single-chat mode.
                if (contactBean.isFixed() == false) {
                    if (contactBean.getUserId() == userId) {
                        tmpName = contactBean.getName();
                        if (contactBean.isChecked()) {
                            contactBean.setCheck(false);
                            changeflag = true;
                            incFlag = false;
                        }
                        else {
                            contactBean.setCheck(true);
                            incFlag = true;
                            changeflag = true;
                        }
                    }
                    else {
                        if(intentSingleChat){
                            contactBean.setCheck(false);
                        }
                    }
                }
            }
        }
        // If the user has no unfixed bean, nothing changed and the activity is not told. incFlag
        // and tmpName come from the last bean matched.
        if (changeflag) {
            if (incFlag) {
                mContext.incGroupSize(userId, tmpName);
            }
            else {
                mContext.decGroupSize(userId, tmpName);
            }
        }
    }
	
	@Override
	public void updateComplete() {
	}

	@Override
	public void updateOneItem(final long userId) {
		UserCard mUserCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
		if(mUserCard!=null){
			Portrait portait = new Portrait(userId);
			final Bitmap mPortait = portait.getThumbPortrait();
			if(mPortait != null && mContext != null && mContext.mContactExpandListView != null){
				try{
		        		 final ImageView imageViewStarByTag = (ImageView) mContext.mContactExpandListView.findViewWithTag(9990000000000L+userId);
			        	if(imageViewStarByTag != null){
			        		 mContext.runOnUiThread(new Runnable() {
				        		 @Override
				        		 public void run() {
				        			 imageViewStarByTag.setImageBitmap(mPortait);
				        		 }
			        		 });
			        	}
			        	 final ImageView imageViewByTag = (ImageView) mContext.mContactExpandListView.findViewWithTag(userId);
			        	if(imageViewByTag != null){
			        		 mContext.runOnUiThread(new Runnable() {
				        		 @Override
				        		 public void run() {
				        			 imageViewByTag.setImageBitmap(mPortait);
				        		 }
			        		 });
			        	}
				}catch(Exception ex){
				}
			}
		}
	}

	@Override
	public void updateOneItemFailed(long userId) {
	}


}
