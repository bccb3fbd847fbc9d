/*
 * Feeds group members to an adapter view from three parallel lists (display names, per-entry flags
 * and user ids), all read at the same index. Flags 3, 4 and 5 mark action cells that get fixed
 * icons, and any other entry shows the user's thumbnail through getPortrait. setBadge switches on
 * a delete mode in which only entries flagged 2 stay visible. Each of those entries gets a delete
 * badge unless it is the current user or the creator.
 */
package com.icbc.im.ui.activity.chat.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.ui.support.BadgeView;

import java.util.List;

public class ChatSettingMemberAdapter extends BaseAdapter {
	private List<String> mNameList;
	private List<Integer> mFlagList;
	private List<Long> mUserIDList;
	private Activity mSettingActivity;
	private ContactManager mContactManager;
	private long mSelfID;
	private boolean mShowBadge;
	/**
	 * Stays 0 when the four-argument constructor is used, so no member is excluded as creator
	 * unless one has id 0.
	 */
	private long mCreaterID;
	public ChatSettingMemberAdapter(List<String> nl,List<Integer> fl,List<Long> idl,Activity act){
		mNameList=nl;
		mFlagList=fl;
		mUserIDList=idl;
		mSettingActivity=act;
		mShowBadge = false;
		mContactManager = IMApp.getInstance().getContactManager();
		mSelfID = mContactManager.getSelfCard().getUser_id();
	}
	public ChatSettingMemberAdapter(List<String> nl,List<Integer> fl,List<Long> idl,long cid,Activity act){
		mNameList=nl;
		mFlagList=fl;
		mUserIDList=idl;
		mSettingActivity=act;
		mShowBadge = false;
		mContactManager = IMApp.getInstance().getContactManager();
		mSelfID = mContactManager.getSelfCard().getUser_id();
		mCreaterID = cid;
	}
	/**
	 * Does not call notifyDataSetChanged, so the caller must trigger the refresh. The three lists
	 * must be the same length, because getCount looks only at the name list.
	 */
	public void setMemberList(List<String> nl,List<Integer> fl,List<Long> idl){
		mNameList=nl;
		mFlagList=fl;
		mUserIDList=idl;
	}
	public void setBadge(boolean flag){
		mShowBadge = flag;
		notifyDataSetChanged();
	}
    @Override
	public int getCount() {
		return mNameList.size();
	}

	@Override
	public Object getItem(int position) {
			
		return mNameList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		// A fresh row is inflated on every call and convertView is ignored, so a delete badge
		// added for one position can never show up on another.
		convertView = LayoutInflater.from(mSettingActivity).inflate(
				R.layout.member_item_list, parent, false);
		item=new ViewHolder();
		item.item_left=convertView.findViewById(R.id.item_left);
		item.head_pic=(ImageView) convertView.findViewById(R.id.head_pic);
		item.user_name=(TextView)convertView.findViewById(R.id.user_name);
		//初始化删除成员的badge
		if(mShowBadge == true){
			// The list elements are Long and Integer, and comparing them with an int literal or a
			// long field unboxes them, so these are value comparisons.
			if((mFlagList.get(position) == 2)&&(mUserIDList.get(position) != mSelfID)&&(mUserIDList.get(position) != mCreaterID)){
				BadgeView	mbadge=new BadgeView(mSettingActivity, item.item_left);
				mbadge.setText("");
				mbadge.setBackgroundResource(R.drawable.delete_group_member_icon);
				mbadge.setTextSize(20);
				mbadge.setBadgePosition(1);
				mbadge.show();
			}
		}
		convertView.setTag(item);
		String name=mNameList.get(position);
		item.user_name.setText(name);
		int userFlag=mFlagList.get(position);
		if(userFlag==3){
			item.head_pic.setImageResource(R.drawable.add_member_plus);
		}
		else if(userFlag==4){
			item.head_pic.setImageResource(R.drawable.chat_setting_kick);
		}
		else if(userFlag==5){
			item.head_pic.setImageResource(R.drawable.setting_more_horizon);
		}
		else {
			// Any flag other than 3, 4 or 5 is treated as a real user, so the id list must hold a
			// valid id at this index.
			long userID=mUserIDList.get(position);
			Bitmap portrait=getPortrait(userID);
			// A null portrait leaves the ImageView showing whatever the layout provides.
			if(portrait!=null){
				item.head_pic.setImageBitmap(portrait);
			}
		}
		if(mShowBadge == true){
			if(mFlagList.get(position) != 2){
				// INVISIBLE keeps the cell's space, so the remaining members stay in their places
				// instead of closing up.
				convertView.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
		
	}
	private Bitmap getPortrait(long userId){
		Bitmap portrait;
		try{
			// The current user's thumbnail comes from the self card. An unknown id or any
			// exception falls back to the default portrait, while a found card may still return
			// null, which getView tolerates.
			if(userId==mSelfID){
				portrait=mContactManager.getSelfCard().getThumbPortraitBitmap();		
			}
			else{
				UserCard mTmpUserCard = mContactManager.findUserCardById(userId);
				if (mTmpUserCard != null) {
					portrait=mTmpUserCard.getThumbPortraitBitmap();
				}
				else{
					portrait=UserCard.DEFAULT_PORTRAIT;
				}
			}
		}
		catch(Exception e){
			portrait=UserCard.DEFAULT_PORTRAIT;
		}
		
		return portrait;
	}
	
	public class ViewHolder{
		ImageView head_pic;
		TextView user_name;
		View item_left;
		
		
	}

}
