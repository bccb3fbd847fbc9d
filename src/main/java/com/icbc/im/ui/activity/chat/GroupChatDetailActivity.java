/*
 * Shows a group's members in a four-column grid, with a button that opens the group chat. onCreate
 * looks up the group session by the intent's id; when none is found it hands off to
 * GroupChatActivity and finishes itself. Otherwise init builds two parallel lists, names and user
 * ids, with the signed-in user first and then each member that has a known contact card, and
 * MemberPanelAdater draws one grid cell per entry from them.
 */
package com.icbc.im.ui.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.mainframe.MainFrameActivity;
import com.icbc.im.ui.chatinfoview.TagsGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Filename:    GroupChatDetailActivity.java
 * 作用:  群聊天详情的界面
 *
 */
public class GroupChatDetailActivity extends BaseActivity implements View.OnClickListener {
	private TagsGridView mMemberGridView;
	private MemberPanelAdater mMemberAdater;
	/**
	 * Parallel to mUserIDList: the same index holds one person's name and id, and index 0 is
	 * always the signed-in user.
	 */
	private List<String> mNameList = new ArrayList<String>();
	private List<Long> mUserIDList = new ArrayList<Long>();
	private long mSessionGroupID;
	private SessionGroup mSession;
	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.group_chat_detail_layout);
		super.onCreate(savedInstanceState);
		Intent extras = getIntent();
		mSessionGroupID = extras.getLongExtra("chat_session_id", 0);
		// Searches only the sessions this manager returns by group id; when none is found,
		// GroupChatActivity is left to find or create the session.
		mSession = IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(mSessionGroupID);
		if (mSession == null){
			Intent in = new Intent(this, GroupChatActivity.class);
			in.putExtra("chat_session_id", mSessionGroupID);
			startActivity(in);
			finish();
		}
		else
		{
			init();
			initView();
		}
	}
	
	private void init()
	{
		mSession = IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(mSessionGroupID);
		int groupSize = mSession.getMemberCount();
		
		UserCard mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
		
		mNameList.add(mSelfContact.getNick_name());
		mUserIDList.add(mSelfContact.getUser_id());
		
		// Members without a contact card are skipped in both lists together, keeping the indices
		// aligned; 5 members with one unknown give 5 entries, the self entry plus 4.
		for (int i=0 ; i<groupSize; i++){
			
			long contactId = mSession.getGroupMembers().get(i);
			
			UserCard usercard = IMApp.getInstance().getContactManager().findUserCardById(contactId);
			
			if(usercard != null){
			
			String name = usercard.getNick_name();
			mNameList.add(name);
			
			mUserIDList.add(contactId);
			}
		}
	}

	private void initView()
	{	
		mMemberGridView = (TagsGridView) findViewById(R.id.gridview_members);
		mMemberGridView.setNumColumns(4);
		mMemberAdater= new MemberPanelAdater(this);
		mMemberGridView.setAdapter(mMemberAdater);
		
		aQuery.id(R.id.btn_goto_groupchat).clicked(this);
	}
	
	
	
	public class MemberPanelAdater extends BaseAdapter {

		private Context mContext=null;

		public MemberPanelAdater(Context context) {

			
			this.mContext = context;
			
		}

		public int getCount() {
			
			// Counts the self entry as well as the members.
			return mNameList.size();
		}

		public Object getItem(int position) {
			
			return mNameList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
		
			
				// A new cell is inflated for every position.
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.member_item_list, parent, false);	
				
				ViewHolder item = new ViewHolder();
				item.item_left = (View)view.findViewById(R.id.item_left);
				
				item.head_pic = (ImageView)view.findViewById(R.id.head_pic);
				item.user_name = (TextView)view.findViewById(R.id.user_name);
				
				view.setTag(item);
				
				String name = mNameList.get(position);
				// Names longer than 3 characters show their first 3 followed by "...", so a
				// 6-character name shows 3 characters and the ellipsis.
				if(name!=null&&name.length()>3){
				name = name.substring(0, 3)+"...";
				}
				item.user_name.setText(name);
				
				// Position 0 takes the signed-in user's portrait; other positions look the card up
				// again by the matching id, and a null bitmap leaves the layout's default image.
				if(position == 0)
				{
					Bitmap mBitmap = IMApp.getInstance().getContactManager().getSelfCard().getThumbPortraitBitmap();
					
					if(mBitmap!=null)
					{
						item.head_pic.setImageBitmap(mBitmap);
					}
					
				}else{
					UserCard mTmpContact= IMApp.getInstance().getContactManager().findUserCardById(mUserIDList.get(position));
					
					Bitmap mmBitmap= mTmpContact.getThumbPortraitBitmap();
					if(mmBitmap!=null)
					{
						item.head_pic.setImageBitmap(mmBitmap);
					}
					
				}
				
				return view;
		}
		
		public class ViewHolder
		{
			View item_left;
			ImageView head_pic;
			TextView user_name;
		}
	}
	
	private void gotoGroupChat(SessionGroup pSessionGroup)
	{
		
		Intent intent = new Intent(this, GroupChatActivity.class);
		intent.putExtra("chat_session_id", pSessionGroup.getGroupId());
		startActivity(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goto_groupchat:
			// This screen finishes first, then the activity AppManager reports as current is
			// closed unless it is the main frame, and only then is the group chat started.
			finish();
			//关闭聊天详情界面需要先把其他页面给关闭掉，目前只保留首页
			Activity tmpActivity = AppManager.getAppManager().currentActivity();
			if(!(tmpActivity instanceof MainFrameActivity)){
			    tmpActivity.finish();
			}
			gotoGroupChat(mSession);
			break;
		}
	}

	
	
}
