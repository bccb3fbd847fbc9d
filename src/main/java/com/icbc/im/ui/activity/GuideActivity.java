/*
 * Shows three intro pages in a ViewPager. Each page is inflated once in onCreate and kept in
 * mPageViews. A page change selects the matching dot among three indicator images, and the button
 * on the last page finishes the activity.
 */
package com.icbc.im.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.icbc.im.R;

import java.util.ArrayList;

/**
 * 功能介绍：可左右滑动的介绍页，底部圆点指示当前页，最后一页的按钮结束介绍
 */
public class GuideActivity extends BaseActivity {
	private ViewPager mViewPager;
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * Holds one dot per page in page order, so a page position is also a dot index.
	 */
	private ImageView[] mDots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.guide);
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		mPageViews.add(inflater.inflate(R.layout.guide_showpage_one, null));
		mPageViews.add(inflater.inflate(R.layout.guide_showpage_two, null));
		mPageViews.add(inflater.inflate(R.layout.guide_showpage_three, null));
		mDots = new ImageView[] { (ImageView) findViewById(R.id.page0_select_iv),
				(ImageView) findViewById(R.id.page1_select_iv), (ImageView) findViewById(R.id.page2_select_iv) };

		// The button is looked up in the last page's view rather than the activity, because the
		// pages are not attached yet.
		mPageViews.get(mPageViews.size() - 1).findViewById(R.id.btn_start_im)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mViewPager.setAdapter(new GuidePagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// onPageSelected fires only on a change, so the dot for the initial page is set here by
		// hand.
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.length; i++) {
			// For example, position 1 gives dot 1 page_focused and dots 0 and 2 page_unfocused.
			mDots[i].setImageResource(i == position ? R.drawable.page_focused : R.drawable.page_unfocused);
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// matches a view to its page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPageViews.get(position));
			return mPageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
