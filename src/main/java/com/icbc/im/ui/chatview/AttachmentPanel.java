/*
 * Lays out the enabled attachment actions as pages of icon grids in a ViewFlipper and lets the
 * user swipe between them. initData filters the action table by a disabled-id list, splits the
 * result into pages of at most eight items, and gives each page its own adapter. When there is
 * more than one page, it also adds one navigation dot per page. dispatchTouchEvent passes every
 * touch to a GestureDetector: a horizontal fling that is long and fast enough flips the page, and
 * the end of the incoming animation updates mPosition and the dot highlights.
 * setOnGridViewItemClickListener reaches only pages that already exist, so it must be called after
 * initData.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.icbc.im.R;
import com.icbc.im.constant.Constant_ArrayData;
import com.icbc.im.utils.android.DipPixUtil;
import com.icbc.im.utils.lang.AnimationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the attachment actions as pages of icon grids inside a ViewFlipper, at most 4 x 2 = 8
 * icons per page, with a row of navigation dots when there is more than one page. Both
 * constructors set up the views and helpers that initData and the gesture handling use.
 */
public class AttachmentPanel extends LinearLayout {
	/** 单屏gridview中一行的图标数目 */
	public static final int ATTACHMENT_GRID_COLUMS = 4;
	/** 单屏gridview中一列的行数目 */
	public static final int ATTACHMENT_GRID_LINES = 2;
	/** 单屏gridview中图标数目上限 */
	int mMaxItemCoutPerGrid;
	/** gridview中展示的图标总数目 */
	int mItemCount;

	/** 该slidegridview中图标的配置数据 */
	int[][] mGridData;
	/** 容纳多个gridview的视图组件 */
	ViewFlipper mGridContainer;
	/** 容纳多个底部导航点的视图组件 */
	LinearLayout mNavigateContainer;
	/** 单个gridview视图 */
	GridView mGridView;

	Context mContext;
	AnimationFactory mAnimationFactory;

	AttachmentPanelAdater mAttachmentPanelAdater;
	ImageView mNavigateItem;

	/** 手势识别 */
	GestureDetector mGestureDetector;

	/** 手势支持最小速率 */
	public static final int FLING_MIN_VELOCITY = 240;
	/** 手势支持最小距离 */
	public static final int FLING_MIN_DISTANCE = 120;
	public static final int FLING_ANIMATION_DURATION = 200;

	LayoutInflater mLayoutInflater;
	View mAttachmentPanelView;
	/** 屏数 */
	int mGridCount;
	/** 当前屏位置 */
	int mPosition;
	/** 不能点击的功能的id表 */
	List<Integer> mDisableItemIdList;

	AdapterView.OnItemClickListener mOnGridViewItemClickListener;

	GestureDetector.SimpleOnGestureListener mAttachmentOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Returning true for the down event is what lets the detector keep tracking the gesture,
		// so onFling can fire later.
		public boolean onDown(android.view.MotionEvent e) {
			return true;
		};

		// A fling counts only when the finger moves more than 120 px horizontally and the
		// horizontal speed is above 240 px/s. A mostly vertical move, such as 300 px down with 30
		// px sideways, fails both branches.
		public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
			// right to left
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// This stops at the last page. mPosition is refreshed only by
				// mOnFlingEndAnimationListener, which is why only the in-animation gets that
				// listener.
				if (mPosition < mGridCount - 1) {
					Animation inAmin = mAnimationFactory.getAnimation(mContext, 5);
					inAmin.setAnimationListener(mOnFlingEndAnimationListener);
					inAmin.setDuration(FLING_ANIMATION_DURATION);
					mGridContainer.setInAnimation(inAmin);

					Animation outAmin = mAnimationFactory.getAnimation(mContext, 2);
					outAmin.setDuration(FLING_ANIMATION_DURATION);
					mGridContainer.setOutAnimation(outAmin);

					mGridContainer.showNext();
				}
				// left to right
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if (mPosition > 0) {
					Animation inAmin = mAnimationFactory.getAnimation(mContext, 3);
					inAmin.setAnimationListener(mOnFlingEndAnimationListener);
					inAmin.setDuration(FLING_ANIMATION_DURATION);
					mGridContainer.setInAnimation(inAmin);

					Animation outAmin = mAnimationFactory.getAnimation(mContext, 4);
					outAmin.setDuration(FLING_ANIMATION_DURATION);
					mGridContainer.setOutAnimation(outAmin);

					mGridContainer.showPrevious();

					mNavigateContainer.getChildAt(mGridContainer.getDisplayedChild());

				}
			}

			return false;
		};
	};

	public AttachmentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		mLayoutInflater = LayoutInflater.from(mContext);

		mAnimationFactory = new AnimationFactory();

		mGestureDetector = new GestureDetector(mContext, mAttachmentOnGestureListener);

		mAttachmentPanelView = mLayoutInflater.inflate(R.layout.attachment_panel_layout, this);
		mGridContainer = (ViewFlipper) mAttachmentPanelView.findViewById(R.id.attachment_panel_grid_container);
		mNavigateContainer = (LinearLayout) mAttachmentPanelView.findViewById(R.id.attachment_panel_bottom_navigator);

		// Eight items per page. initData and getData both derive page boundaries from this, so it
		// must be set before initData runs.
		mMaxItemCoutPerGrid = ATTACHMENT_GRID_COLUMS * ATTACHMENT_GRID_LINES;
	}

	/**
	 * @param disableIdList
	 *            初始化
	 */
	public void initData(List<Integer> disableIdList) {
		// A null list means nothing is disabled. The chosen list is kept because each adapter
		// checks it again in getView.
		mDisableItemIdList = (disableIdList != null) ? disableIdList : new ArrayList<Integer>();

		// 构建data
		mGridData = initGridData(mDisableItemIdList);

		mItemCount = mGridData.length;

		// Ceiling division: 11 items give 11/8 = 1, plus 1 for the remainder of 3, so 2 pages.
		// Exactly 8 items give 1 page, and 0 items give 0 pages with no grid added.
		mGridCount = mItemCount / mMaxItemCoutPerGrid + ((mItemCount % mMaxItemCoutPerGrid > 0) ? 1 : 0);

		// 初始化 GridView，设置图片数据
		for (int iIndex = 0; iIndex < mGridCount; ++iIndex) {
			mGridView = (GridView) mLayoutInflater.inflate(R.layout.attachment_grid_layout, null);
			int[][] data = getData(iIndex);
			mAttachmentPanelAdater = new AttachmentPanelAdater(data);
			mGridView.setAdapter(mAttachmentPanelAdater);

			// 设置gridview中每个item的点击事件，默认为屏蔽长按事件
			mGridView.setOnItemLongClickListener(mDefaultOnItemLongClickListener);

			mGridContainer.addView(mGridView);
		}

		// 如果多余一屏，显示导航点
		if (mGridCount > 1) {
			LinearLayout.LayoutParams naviItemLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			naviItemLp.leftMargin = DipPixUtil.dip2px(mContext, 9				);
			naviItemLp.rightMargin = DipPixUtil.dip2px(mContext, 9);

			for (int iIndex = 0; iIndex < mGridCount; ++iIndex) {
				mNavigateItem = new ImageView(mContext);
				mNavigateItem.setBackgroundResource(R.drawable.chat_bottom_navi_s);

				mNavigateContainer.addView(mNavigateItem, naviItemLp);
			}

			// 初始化显示第一屏
			mGridContainer.setDisplayedChild(0);
			// The first dot gets the current-page drawable, which matches mPosition starting at 0.
			mNavigateContainer.getChildAt(0).setBackgroundResource(R.drawable.chat_bottom_navi_n);
		} else {
			// 不显示导航点
			mNavigateContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps, in table order, the rows whose first column (the action id) is not in disableIdList.
	 * Each kept row is the same array object as in the constant table.
	 */
	private int[][] initGridData(List<Integer> disableIdList) {
		int[][] srcData = Constant_ArrayData.ATTACHMENT_PANEL_DATA;

		List<int[]> enableData = new ArrayList<int[]>();
		for (int i = 0; i < srcData.length; i++) {
			if (!disableIdList.contains(srcData[i][0])) {
				enableData.add(srcData[i]);
			}
		}

		int[][] destData = new int[enableData.size()][];
		for (int i = 0; i < enableData.size(); i++) {
			destData[i] = enableData.get(i);
		}

		return destData;
	}

	/**
	 * Returns the rows for one page. For example, page 1 with 11 items covers start 8 up to
	 * min(16, 11) = 11, so 3 rows. index must be below mGridCount.
	 */
	private int[][] getData(int index) {
		int start = mMaxItemCoutPerGrid * index;
		int end = mMaxItemCoutPerGrid * (index + 1);

		int[][] data = new int[Math.min(end, mItemCount) - start][];
		for (int iIndex = 0; iIndex < data.length; ++iIndex) {
			data[iIndex] = mGridData[start + iIndex];
		}

		return data;
	}

	/**
	 * Stores the listener and attaches it to every page currently in the flipper. Pages added by a
	 * later initData call do not get it.
	 */
	public void setOnGridViewItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnGridViewItemClickListener = onItemClickListener;

		for (int iIndex = 0; iIndex < mGridContainer.getChildCount(); ++iIndex) {
			mGridView = (GridView) mGridContainer.getChildAt(iIndex);
			mGridView.setOnItemClickListener(mOnGridViewItemClickListener);
		}
	}

	public AttachmentPanel(Context context) {
		this(context, null);
	}

	/**
	 * Runs when the incoming page's animation ends. It reads the displayed child into mPosition,
	 * then gives that dot the current-page drawable and every other dot the other one.
	 */
	private Animation.AnimationListener mOnFlingEndAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override//滑屏动画结束
		public void onAnimationEnd(Animation animation) {
			mNavigateContainer.getChildAt(mGridContainer.getDisplayedChild());
			mPosition = mGridContainer.getDisplayedChild();

			// With several pages, the number of dots equals the number of pages. With a single
			// page, no fling passes the position checks, so this loop never runs.
			for (int iIndex = 0; iIndex < mGridContainer.getChildCount(); ++iIndex) {
				if (iIndex == mPosition) {
					mNavigateContainer.getChildAt(iIndex).setBackgroundResource(R.drawable.chat_bottom_navi_n);
				} else {
					mNavigateContainer.getChildAt(iIndex).setBackgroundResource(R.drawable.chat_bottom_navi_s);
				}
			}
		}
	};

	/**
	 * Backs one page. Each row of data is {action id, icon resource, name string resource}, read
	 * in getView as indexes 0, 1 and 2.
	 */
	public class AttachmentPanelAdater extends BaseAdapter {
		/** 构造gridview的原始数据 */
		int[][] data;
		ViewHolder mViewHolder;
		/** 当前项对应的数据 */
		int[] curData;

		public AttachmentPanelAdater(int[][] data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			curData = data[position];

			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.attachment_grid_item, null);
				// -1 is MATCH_PARENT for both width and height, using the AbsListView params type
				// that GridView children use.
				AbsListView.LayoutParams viewlp = new AbsListView.LayoutParams(-1, -1);
				convertView.setLayoutParams(viewlp);

				mViewHolder = new ViewHolder();
				mViewHolder.findIdsAndSetTags(curData[0], convertView);

			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
				// A recycled view keeps its holder from the tag, so only actionId needs refreshing
				// here. The icon and name are set below on both paths.
				mViewHolder.actionId = curData[0];
			}

			mViewHolder.icon.setImageResource(curData[1]);
			mViewHolder.name.setText(curData[2]);

			// 设置背景
			convertView.setBackgroundResource(R.drawable.transparent_selector);

			// 设置是否可用
			if (mDisableItemIdList.contains(curData[0])) {
				// Rows with disabled ids were already removed in initGridData. This can only match
				// ids added to the same list object after initData.
				convertView.setEnabled(false);
			}

			return convertView;
		}

		public class ViewHolder {
			TextView name;
			ImageView icon;
			public int actionId;

			public void findIdsAndSetTags(int actionId, View convertView) {
				this.actionId = actionId;
				name = (TextView) convertView.findViewById(R.id.attachment_grid_item_name);
				icon = (ImageView) convertView.findViewById(R.id.attachment_grid_item_icon);

				convertView.setTag(this);
			}
		}
	}

	/** 屏蔽长按事件 */
	AdapterView.OnItemLongClickListener mDefaultOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		// Children get the event first, so grid item clicks still work. The detector's result is
		// then returned, which is true for every down event because onDown returns true.
		super.dispatchTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}
}
