/*
 * Friend-recommendation screen that lists ContactRecommend entries and shows them through
 * BuddyRecommendAdapter. loadBuddyRecommendList merges the apply and system lists from the DAO and
 * filters them by the user's white-list flag. Each reload replaces mContactRecommendList with a
 * new list, so every caller then hands that reference to the adapter. Reloads happen in onResume,
 * in the recommend manager's dataUpdate callback and in onUpdateData for the buddy-recommend type.
 * A long press records the row's position and user id, and the context menu's delete action checks
 * both before removing the entry locally and through the manager. The adapter's accept button
 * opens the progress dialog, and the agree-contact result closes it.
 */
package com.icbc.im.ui.activity.recommend;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataListener;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.ContactPhoneBookAndRecommendDAO;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.ContactRecommendManager;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.activity.contact.AddContactActivity;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BuddyRecommendActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener, ContactManager.AgreeContactListener, DataListener {

	/** The m adapter. */
	private BuddyRecommendAdapter mAdapter;

	/** The m list view. */
	private ListView mListView;

	/** The m contact recommend list. */
	private List<ContactRecommend> mContactRecommendList;

	/** The m context pos. */
	private int mContextPos = -1;

	/** The m context user id. */
	private long mContextUserID = -1;

	/** The is longclick. */
	private boolean isLongclick = false;
	/**
	 * Created on first use in showProgressBar and nulled in hideAllProgressBar, so each show after
	 * a hide builds a new dialog.
	 */
	protected Dialog progressBar = null;

	@Override
	protected void onResume() {
		super.onResume();
		// 清除接收申请中的sharepreference
		IMApp.getInstance().getSettingManager().mDataFlowSetting.resetReceiveApplyCount();
		// loadBuddyRecommendList assigns a new list, so a fresh adapter is built around that
		// reference; an older adapter would still point at the previous list.
		loadBuddyRecommendList();
		mAdapter = new BuddyRecommendAdapter(this, mContactRecommendList, mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.icbc.im.manager.ContactManager.AgreeContactListener#onAgreeContactResult(boolean,
	 * long)
	 */
	@Override
	public void onAgreeContactResult(boolean isOk, long errCode) {
		// The dialog is hidden on both success and failure; only a successful result refreshes the
		// rows.
		hideAllProgressBar();
		if (isOk) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_friends_enter);
		super.onCreate(savedInstanceState);
		// Registers this activity so agreeAddFriendICBC results reach onAgreeContactResult.
		IMApp.getInstance().getContactManager().setAgreeContactListener(this);
		// mListView must exist before onResume calls setAdapter; onCreate runs before onResume, so
		// it is set here.
		initListView();
		doInit();
	}

	/**
	 * Do init.
	 */
	public void doInit() {
		// The listener registered here reloads the list and pushes it to the adapter whenever the
		// recommend manager reports new data.
		IMApp.getInstance().getBuddyRecommendManager().setContactRecommendListener(mBuddyRecommendListener);

		// Both the "more" layout and its button lead to the add-contact screen through onClick.
		aQuery.id(R.id.messagefragment_more_ll)
				.clicked((View.OnClickListener) this);

		aQuery.id(R.id.messagefragment_more_btn)
				.clicked((View.OnClickListener) this);

	}

	/**
	 * Inits the list view.
	 */
	private void initListView() {
		mListView = (ListView) findViewById(R.id.listview);
		mContactRecommendList = new LinkedList<ContactRecommend>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// onItemLongClick returns false, so a click can still arrive after a long press;
				// this branch swallows that one click and resets the flag.
				if (isLongclick) {
					isLongclick = false;
				} else {
					ContactRecommend contactRecommend= mContactRecommendList.get(position);
					Intent intent = new Intent(view.getContext(), UserInfoActivity.class);
					intent.putExtra("from","BuddyRecommendActivity");
					// The profile screen gets the recommended user's id under "chat_contact_id",
					// and "from" names this screen as the caller.
					intent.putExtra("chat_contact_id",contactRecommend.getUser_id());
					
					startActivity(intent);
				}
			}
		});
		mListView.setOnItemLongClickListener(this);
	}

	/**
	 * 读取推荐列表.
	 */
	private void loadBuddyRecommendList() {
		// A new ArrayList on every call; whoever calls this must pass mContactRecommendList to the
		// adapter again afterwards.
		mContactRecommendList = new ArrayList<ContactRecommend>();
		List<ContactRecommend> list= ContactPhoneBookAndRecommendDAO.getInstance().queryRecommendListApply();
		List<ContactRecommend> listSystem= ContactPhoneBookAndRecommendDAO.getInstance().queryRecommendListSystem();
		// Apply entries come first, then system entries; addAll modifies the list returned by the
		// DAO.
		list.addAll(listSystem);
		// A white-list user sees every entry; others keep only entries with recommend_source 1.
		// Example: sources [1, 2, 1] for a non-white-list user leave two entries.
		boolean isWhite = "1".equals(IMApp.getInstance()
				.getContactManager().getSelfCard().getIs_white_list());
		if (isWhite) {
			// In the white-list case the merged DAO list replaces the empty ArrayList created
			// above.
			mContactRecommendList=list;
		} else {
			for(ContactRecommend mContactRecommend:list){
				if(1==mContactRecommend.getRecommend_source()){
					mContactRecommendList.add(mContactRecommend);
				}
			}
		}
		
	}

	@Override
	protected void leftTopReturn() {
		finish();
	}

	/**
	 * 推荐监听.
	 */
	private ContactRecommendManager.ContactRecommendListener mBuddyRecommendListener = new ContactRecommendManager.ContactRecommendListener() {
		@Override
		public void dataUpdate() {
			// The list is reloaded and the new reference is handed to the adapter inside the
			// UI-thread runnable.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadBuddyRecommendList();
						// The adapter does not copy lists, so it must be given the new reference
						// before notifyDataSetChanged.
						mAdapter.setData(mContactRecommendList);
						mAdapter.notifyDataSetChanged();
					}
				});
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.messagefragment_more_ll: {
				toAddContactActivity();
				break;
			}
			case R.id.messagefragment_more_btn: {
				toAddContactActivity();
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
		isLongclick = true;
		ContactRecommend tmp = mContactRecommendList.get(position);
		mContextPos = position;
		mContextUserID = tmp.getUser_id();

		// The row view's context-menu listener is replaced on each long press, so the menu title
		// always matches the last pressed row.
		addContextMenu(v, position);
		// Returning false leaves the long press unconsumed, which is why isLongclick is needed to
		// filter the following click.
		return false;
	}

	/**
	 * Builds a one-item menu titled with the user's name; the item's order is the row position,
	 * and onContextItemSelected treats any selection as delete.
	 */
	private void addContextMenu(final View tv,final int pos) {
			tv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo info) {
					ContactRecommend tmp = mContactRecommendList.get(pos);
					conMenu.setHeaderTitle(tmp.getUser_name());
					conMenu.add(0, 0, pos, "删除");
				}
			});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Guards against no long press yet (-1) or a list that got shorter after a reload between
		// the long press and the selection.
		if (mContextPos < 0 || mContextPos >= mContactRecommendList.size()) {
			return true;
		}
		ContactRecommend tmp = mContactRecommendList.get(mContextPos);
		// Deletes only when the row at the saved position still has the saved user id; if a reload
		// shifted the rows, nothing is removed.
		if (tmp.getUser_id() == mContextUserID) {
			mContactRecommendList.remove(mContextPos);
			ContactRecommendManager mManager=IMApp.getInstance().getBuddyRecommendManager();
			mManager.deleteContactRecommend(tmp.getUser_id());
		}
		return true;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Clears the flag when the menu closes without a selection, so the next normal click opens
		// the profile.
		isLongclick = false;
	}

	/**
	 * Show progress bar.
	 */
	protected void showProgressBar(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An existing dialog is reused, so the content of a later call is ignored until
				// hideAllProgressBar clears it.
				if (progressBar == null) {
					progressBar = DialogFactory.createIndeterminateProgressDialog(thisActivity, null, content, true, true);
				}
				progressBar.show();
			}
		});
	}

	/**
	 * hide progress bar.
	 */
	protected void hideAllProgressBar() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressBar != null) {
						progressBar.dismiss();
						progressBar = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the add contact screen.
	 */
	private void toAddContactActivity() {
		Intent intent = new Intent(this, AddContactActivity.class);
		startActivity(intent);
	}

	@Override
	public void onUpdateData(int type, int action, Object data) {
		switch (type) {
		case DataMonitor.DATA_TYPE_BUDDY_RECOMMAND:
			// Updates that arrive while the activity is finishing are dropped before any reload.
			if (thisActivity == null || thisActivity.isFinishing()) {
				return;
			}
			
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadBuddyRecommendList();

						// The adapter can still be null if an update arrives before the first
						// onResume has built it.
						if (mAdapter == null) {
							mAdapter = new BuddyRecommendAdapter(thisActivity,
									mContactRecommendList, mListView);
							mListView.setAdapter(mAdapter);
						}
						mAdapter.setData(mContactRecommendList);
						mAdapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				IMLog.i("=============contact error============="
						+ e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onReleaseListener() {
	}
}
