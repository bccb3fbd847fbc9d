/*
 * Shows three footer buttons whose titles come from a list padded to three entries; each button is
 * paired by position with a submenu list. Tapping a button with a non-empty submenu opens a popup
 * ListView anchored near it, while tapping one without a submenu reports clickItem(index, -1).
 * When a listener is set, choosing a popup row reports clickItem(button, row) and records the
 * choice through FunctionMenuClickManager with the session id. The popup then closes. initData
 * must run before the buttons respond.
 */
package com.icbc.im.ui.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.manager.FunctionMenuClickManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Three fixed footer buttons. A button with a non-empty submenu opens a popup list; otherwise it
 * reports the tap directly. The first call to initData inflates the layout into this view.
 */
public class ChatFooterNavView extends LinearLayout {
	
	private Context mContext;
	private List<String> mTitleList;
	private List<ArrayList<String>> mContentList;
	private ChatFooterNavViewListener mListener;
	private long mSessionID;
	private FunctionMenuClickManager functionMenuManager;
	private List<String> menuNames;	
	public ChatFooterNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ChatFooterNavView(Context context) {
		super(context);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public ChatFooterNavView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void initData(List<String> titleList, List<ArrayList<String>> contentList,long sessionID){
		mTitleList = titleList;
		mContentList = contentList;
		mSessionID = sessionID;
		init();
	}

	private void init() {
		//初始化
		if (findViewById(R.id.searchInfo_btn) == null) {
			// The layout is inflated only when the first button is missing, so repeated initData
			// calls do not add it twice. The click listeners are simply replaced.
			LayoutInflater.from(mContext).inflate(R.layout.chatfooter_nav_view, this, true);
		}
		//按钮初始化
		Button btn1 = (Button) findViewById(R.id.searchInfo_btn);
		Button btn2 = (Button) findViewById(R.id.accountService_btn);
		Button btn3 = (Button) findViewById(R.id.creditCard_btn);
		
		//无响应菜单名字
		String strNoReply= "后台没有菜单";
		
		//没有菜单的补位
		while (mTitleList.size()<3){ 
			// This pads the caller's own list in place, so a list with two titles gains one
			// placeholder that the caller also sees. Longer lists are left alone, but only the
			// first three titles are shown.
			mTitleList.add(strNoReply);
		}
		
		//生成三个底部菜单
		btn1.setText(mTitleList.get(0));
		btn2.setText(mTitleList.get(1));
		btn3.setText(mTitleList.get(2));
		
		// 设置OnClickListener事件,托管菜单几个点监听器
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {				
				
				// The size check covers a content list shorter than the title list. With only one
				// submenu list, buttons 2 and 3 report clickItem(i, -1) even though they show
				// titles.
				if (mContentList.size() > 0 && mContentList.get(0).size() > 0 ) {//判断二级菜单是否为空，主要是针对无响应菜单的处理
					showWindow(v, 0);
				} else {
					if (mListener != null) {
						mListener.clickItem(0, -1);
					}
				}		
			}
		});

		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (mContentList.size() > 1 && mContentList.get(1).size() > 0 ) {//判断二级菜单是否为空，主要是针对无响应菜单的处理
					showWindow(v, 1);
				} else {
					if (mListener != null) {
						mListener.clickItem(1, -1);
					}
				}		
			}
		});

		btn3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(final View v) {
				if (mContentList.size() > 2 && mContentList.get(2).size() > 0 ) {//判断二级菜单是否为空，主要是针对无响应菜单的处理
					showWindow(v, 2);
				} else {
					if (mListener != null) {
						mListener.clickItem(2, -1);
					}
				}		
			}
		});
	}
	
	// 构建PopupWindow
	private void showWindow(View parent, final int titlePos){
		functionMenuManager = new FunctionMenuClickManager();
		// menuNames is a field holding the most recently opened submenu. The row handler reads it
		// when recording the chosen name.
		menuNames = mContentList.get(titlePos);
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chatfooter_menu_list, null);
		ListView menuList = (ListView) view.findViewById(R.id.menulist);
		GroupAdapter groupAdapter = new GroupAdapter(mContext,menuNames);
		menuList.setAdapter(groupAdapter);
		
		// 创建PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(view,
				parent.getWidth()
						+ parent.getWidth() / 10, LayoutParams.WRAP_CONTENT);
		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 需要设置一下背景，点击外边可消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The width is the button width plus a tenth: a 200 px button gives 220 px. Shifting x
		// left by that same 20 px aligns the popup's right edge with the button's, so the extra
		// width extends left. Because of Gravity.BOTTOM, y is measured up from the bottom edge.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT,
				locateView(parent).left - parent.getWidth() / 10,
				parent.getHeight() - 2);
		
		// 处理弹出窗口中菜单项点击事件
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view,
					int position, long id) {
				
				// Both the callback and the usage record need a listener to be set; the popup
				// closes either way.
				if (mListener != null) {
					mListener.clickItem(titlePos,position);
					//应该添加在点击了后台有二级菜单的情况下
					functionMenuManager.initClickFuctionMenuOperate(mSessionID, -1, titlePos, position, "1", menuNames.get(position)+"", 1);
				}
				//popupWindow.dismiss菜单消失
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			
		});
	}
	
	// 获取该view的位置
	public static Rect locateView(View v) {
		// Returns screen coordinates. For example, a 200 by 80 view at (40, 1000) gives left 40,
		// top 1000, right 240 and bottom 1080.
		int loc[] = new int[2];
		v.getLocationOnScreen(loc);
		Rect rect = new Rect();
		rect.left = loc[0];
		rect.top = loc[1];
		rect.right = rect.left + v.getWidth();
		rect.bottom = rect.top + v.getHeight();
		return rect;
	}
	
	/**
	 * 事件监听接口
	 */
	public interface ChatFooterNavViewListener {
		/**
		 * id is the button index, 0 to 2. groupId is the popup row index, or -1 when that button
		 * had no submenu.
		 */
		public void clickItem(int id,int groupId);
	}

	/**
	 * 设置底部按钮监听事件
	 * @param listener
	 */
	public void setViewListener(ChatFooterNavViewListener listener) {
		this.mListener = listener;
	}

	/**
	 * Lists one submenu name per row, reusing each row's holder from its tag.
	 */
	class GroupAdapter extends BaseAdapter {

		private Context context;
		private List<String> list;

		public GroupAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chatfooter_menu_listitem, null);
				mHolder = new ViewHolder();
				convertView.setTag(mHolder);
				mHolder.groupItem = (TextView) convertView
						.findViewById(R.id.groupItem);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.groupItem.setTextColor(Color.BLACK);// 字体颜色
			mHolder.groupItem.setText(list.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView groupItem;
		}
	}
}
