/*
 * Full-screen image viewer that reads an array of URLs and a start index from the Intent and shows
 * one image per ViewPager page. A "current/total" indicator stays in step with the page. Each page
 * loads its image through ImageLoader and hides its spinner whether loading succeeds or fails.
 * Tapping an image closes the screen.
 */
package com.icbc.im.ui.activity.news.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 动态图片浏览：左右翻页，点击图片关闭
 */
public class NewsImagePagerActivity extends Activity {

	/**
	 * Callers put a String array under this key and the start position under EXTRA_IMAGE_INDEX; a
	 * missing index defaults to 0.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private String[] mUrls;
	private TextView mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_image_detail_pager);
		mUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		// With no URL array, the pager gets zero pages instead of a null array.
		if (mUrls == null) {
			mUrls = new String[0];
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		// The position is read back from the pager instead of using index, because setCurrentItem
		// clamps an out-of-range value. The indicator then matches the page actually shown.
		showIndicator(pager.getCurrentItem());
	}

	/** 例如 "2/5" */
	private void showIndicator(int position) {
		// position is 0-based, so the second of 5 pages passes 2 and 5 to the format string.
		mIndicator.setText(getString(R.string.news_list_viewpager_indicator, position + 1, mUrls.length));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(NewsImagePagerActivity.this).inflate(
					R.layout.activity_news_image_detail_fragment, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			final View loading = view.findViewById(R.id.loading);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(mUrls[position], imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loading.setVisibility(View.GONE);
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is that same view, so it can be removed from the container directly.
			container.removeView((View) object);
		}
	}
}
