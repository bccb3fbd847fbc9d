/*
 * List adapter that renders ContactRecommend rows for BuddyRecommendActivity using a cached
 * ViewHolder per row. setContent chooses a status text or an action button from recommend_source
 * and deal_state. setChat fills the name, avatar and description, falling back to the default
 * portrait and queuing the user id on UserCardEnginer when data is missing. The engine's
 * updateOneItem callback then redraws the whole list. The accept and add buttons both call
 * agreeAddFriendICBC, or mark the entry as added when the user is already a friend. Binding a row
 * whose user is already a friend or blocked rewrites its deal_state to 3 in the database.
 */
package com.icbc.im.ui.activity.recommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.BaseContact;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.Portrait;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.ContactRecommendManager;
import com.icbc.im.ui.activity.contact.AddContactApplyActivity;
import com.icbc.im.ui.activity.message.helper.MessageListAdapter;
import com.icbc.im.utils.android.ToastUtils;

import java.util.List;

public class BuddyRecommendAdapter extends BaseAdapter implements UserCardEnginer.UserCardEnginerListener
			{

	private Context mContext = null;
	/**
	 * Holds a row's child views, looked up once at inflation and stored as the row's tag for
	 * reuse.
	 */
	static class ViewHolder {
		View item_left;
		ImageView head_pic;
		TextView user_name;
		TextView user_status;
		TextView user_desc;
		Button button_second;
	}

	private int mRightWidth = 0;
	private ContactManager mContactManager; 

	private ContactRecommendManager mContactRecommendManager;

	/**
	 * Same list reference the activity holds; setData swaps it without copying, so the activity's
	 * removals show up on the next notify.
	 */
	private List<ContactRecommend> mSessionList;

	private BaseContact mSessionable = null;

	private MessageListAdapter.SessionAdapterInterface mAdapterInterface;
	/**
	 * Queues user ids whose card or portrait must be fetched; the constructor registers this
	 * adapter as its listener.
	 */
	UserCardEnginer userCardEnginer = new UserCardEnginer(0);
	private ListView mListView;
	private Resources mResources;

	private View.OnClickListener mAgreedClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// The tag is the ContactRecommend that getView bound to this button.
			ContactRecommend buddyRecommedItem = (ContactRecommend) v.getTag();
	    	if(IMApp.getInstance().getContactManager().getContactFriendByUserId(buddyRecommedItem.getUser_id())==null){
	    		((BuddyRecommendActivity)mContext).showProgressBar(mContext.getString(R.string.prompt_please_wait));
	    		IMApp.getInstance().getContactManager().agreeAddFriendICBC(buddyRecommedItem.getUser_id(),0L);
	    	}else{
	    		// Already a friend: state 3 is saved through the manager instead of sending a
	    		// request.
	    		buddyRecommedItem.setDeal_state(3);
				IMApp.getInstance().getBuddyRecommendManager().updateData(buddyRecommedItem);
	    		ToastUtils.showShortToast(mContext,"已经是您的好友了！");
	    	}
		}
	};

	private View.OnClickListener mRefuseClickListener = new View.OnClickListener() {
		public void onClick(View v) {

		}
	};

	public void setAdapterInterface(MessageListAdapter.SessionAdapterInterface face) {
		mAdapterInterface = face;
	}

	public BuddyRecommendAdapter(Context paramContext,
			List<ContactRecommend> paramList,ListView listView) {
		// The context must be an Activity for updateOneItem's runOnUiThread, and a
		// BuddyRecommendActivity for the accept button.
		mContext = paramContext;
		mResources = mContext.getResources();
		mSessionList = paramList;
		mListView = listView;
		mContactRecommendManager = IMApp.getInstance().getBuddyRecommendManager();
		userCardEnginer.setUserCardEnginerListener(this);
	}
	
	   @Override
	public int getCount() {
		return mSessionList.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return mSessionList.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// Row position doubles as the item id.
		return paramInt;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int paramInt, View convertView,
			final ViewGroup paramViewGroup) {
		ContactRecommend mContactRecommend = (ContactRecommend) mSessionList.get(paramInt);
		BuddyRecommendAdapter.ViewHolder item;
		if (convertView == null) {
			// Inflated against the parent without attaching; the holder is built once here and
			// reused when the view is recycled.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newfriends_item_list, paramViewGroup, false);
			item = getViewHolder(convertView,
					mContactRecommend);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();

		}

		// Rebound on every call because a recycled button may still carry a previous row's item,
		// which the click listeners read from the tag.
		item.button_second.setTag(mContactRecommend);
		setContent(item, mContactRecommend);
		return convertView;
	}

	private BuddyRecommendAdapter.ViewHolder getViewHolder(final View convertView,
			ContactRecommend mContactRecommend) {
		final BuddyRecommendAdapter.ViewHolder item = new ViewHolder();
		item.item_left = (View) convertView.findViewById(R.id.item_left);
		item.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
		item.user_name = (TextView) convertView.findViewById(R.id.user_name);
		item.user_status = (TextView) convertView.findViewById(R.id.user_status);
		item.user_desc = (TextView) convertView.findViewById(R.id.user_desc);
		item.button_second = (Button) convertView.findViewById(R.id.button_second);
		return item;
	}

    private void setContent(final BuddyRecommendAdapter.ViewHolder item, ContactRecommend mContactRecommend) {
		int dealtype=mContactRecommend.getDeal_state();
		int itemType=mContactRecommend.getRecommend_source();
		// Both are hidden first so a recycled row does not keep an old button or status; state
		// combinations not matched below show neither.
		item.button_second.setVisibility(View.GONE);
		item.user_status.setVisibility(View.GONE);
		// Source 1: state 3 shows "已添加" and state 1 shows the accept button. Source 2: state 2
		// shows "等待验证", state 3 "已添加", and state 1 the add button. Example: source 2, state 2
		// gives only the waiting text.
		if(itemType==1){
			if(dealtype==3){
				item.user_status.setText("已添加");
				item.user_status.setVisibility(View.VISIBLE);
			}else if(dealtype==1){
				item.button_second.setText("接受");
				item.button_second.setOnClickListener(mAgreedClickListener);
				item.button_second.setVisibility(View.VISIBLE);
			}
		}else if(itemType==2){
			if(dealtype==2){
				item.user_status.setText("等待验证");
				item.user_status.setVisibility(View.VISIBLE);
			}else if(dealtype==3){
				item.user_status.setText("已添加");
				item.user_status.setVisibility(View.VISIBLE);
			}else if(dealtype==1){
				item.button_second.setVisibility(View.VISIBLE);
				item.button_second.setText("添加");
				item.button_second.setOnClickListener(mApplyClickListener);
			}
		}
		setChat(item, itemType, mContactRecommend);
		
		// Already a friend or blocked: mark as added and persist the state
		if(3!=dealtype){
			if(IMApp.getInstance().getContactManager().getContactBlockFriendByUserId(mContactRecommend.getUser_id())!=null || IMApp.getInstance().getContactManager().getContactFriendByUserId(mContactRecommend.getUser_id())!=null){
				item.user_status.setText("已添加");
				item.user_status.setVisibility(View.VISIBLE);
				item.button_second.setVisibility(View.GONE);
				mContactRecommend.setDeal_state(3);
				mContactRecommendManager.updateDataOnlyDataBase(mContactRecommend);
			}
		}
		
	}

	/*
	 * 缺省头像
	 */

	private void setChat(final BuddyRecommendAdapter.ViewHolder item ,int itemType,ContactRecommend mContactRecommend){
		// With a known user card, source 1 rows use the card's nick name and other rows use the
		// name stored on the recommendation.
		UserCard mUserCard =IMApp.getInstance().getContactManager().findUserCardById(mContactRecommend.getUser_id());
		if(mUserCard!=null){
			if(1==mContactRecommend.getRecommend_source()){
				item.user_name.setText(mUserCard.getNick_name());
			}else{
				item.user_name.setText(mContactRecommend.getUser_name());
			}

			// A portrait_version of 0 or less uses the default image and triggers no fetch.
			if (mUserCard.getPortrait_version() <= 0) {
				item.head_pic.setImageBitmap(UserCard.DEFAULT_PORTRAIT);
			} else {
				Portrait portait=new Portrait(mContactRecommend.getUser_id());
				Bitmap mPortait=portait.getThumbPortrait();
				// No cached thumbnail: show the default, queue the id for a fetch and tag the
				// ImageView with the user id; updateOneItem later redraws the list.
				if(mPortait==null){
					item.head_pic.setImageBitmap(UserCard.DEFAULT_PORTRAIT);
					userCardEnginer.appendUserId(mContactRecommend.getUser_id(),2);
					item.head_pic.setTag(mContactRecommend.getUser_id());
				}else{
					item.head_pic.setImageBitmap(mPortait);
				}
			}
		}else{
			// No card yet: source 2 rows show the stored name, other rows a blank name, and the id
			// is always queued so the card can be fetched.
			if(2==itemType){
				item.user_name.setText(mContactRecommend.getUser_name());
			}else{
				item.user_name.setText("");
			}
			userCardEnginer.appendUserId(mContactRecommend.getUser_id(),2);
			item.head_pic.setImageBitmap(UserCard.DEFAULT_PORTRAIT);
			item.head_pic.setTag(mContactRecommend.getUser_id());
		}
		item.user_desc.setText(mContactRecommend.getRecommend_desc());
	}
	
    /**
     * Replaces only the reference; the caller must call notifyDataSetChanged.
     */
    public void setData(List<ContactRecommend> list) {
    	mSessionList= list;
    }

	private View.OnClickListener mApplyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			ContactRecommend buddyRecommedItem = (ContactRecommend) v.getTag();
	    	// Not yet a friend: sends the request and opens AddContactApplyActivity with the user
	    	// id; otherwise the entry is marked added exactly as on the accept button.
	    	if(IMApp.getInstance().getContactManager().getContactFriendByUserId(buddyRecommedItem.getUser_id())==null){
	    		IMApp.getInstance().getContactManager().agreeAddFriendICBC(buddyRecommedItem.getUser_id(),0L);
	    		Intent intent=new Intent(mContext,AddContactApplyActivity.class);
	    		intent.putExtra("userId",buddyRecommedItem.getUser_id());
	    		mContext.startActivity(intent);
	    	}else{
	    		buddyRecommedItem.setDeal_state(3);
				IMApp.getInstance().getBuddyRecommendManager().updateData(buddyRecommedItem);
	    		ToastUtils.showShortToast(mContext,"已经是您的好友了！");
	    	}
		}
	};

	private View.OnClickListener mPortraitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ContactRecommend buddyRecommedItem =(ContactRecommend) v.getTag();
		}
	};

	@Override
	public void updateOneItem(final long userId) {
		// The userId is ignored; the whole list is redrawn on the UI thread. Any exception from
		// the cast or the post is swallowed.
		try {
			((Activity)mContext).runOnUiThread(new Runnable() {
					public void run() {
						BuddyRecommendAdapter.this.notifyDataSetChanged();
					}
				});
		} catch (Exception e) {

		}
	}
	
	@Override
	public void updateComplete() {
	}

	@Override
	public void updateOneItemFailed(long userId) {
	}

}
