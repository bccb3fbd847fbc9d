/*
 * Lists the cities of the province named in the intent and returns the choice to the caller. The
 * province is always put in the result, and the city is added only when a row is tapped. If the
 * province has no cities, the activity returns RESULT_NO_CITIES during onCreate without building
 * its list.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.icbc.im.R;
import com.icbc.im.dao.UserCardDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省份下的城市。没有城市时直接返回RESULT_NO_CITIES(只有省份)，
 * 选中城市时返回RESULT_NORMAL(省份和城市)
 */
public class CityListActivity extends GeneralBaseActivity {
	private Context mContext;
	private String mProvinceName;
	private List<String> mCityList;
	private CityListItemAdapter mAdapter;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_citylist);
		super.onCreate(savedInstanceState);
		initData();
		// Returning before findViews and initViews means the list view is never set up when there
		// are no cities.
		if (mCityList.isEmpty()) {
			returnActivityResult(CommonValues.RESULT_NO_CITIES, null);
			return;
		}
		findViews();
		initViews();
	}

	@Override
	protected void initData() {
		mContext = this;
		mProvinceName = getIntent().getStringExtra(CommonValues.INTENT_PROVINCE_NAME);
		// The cities are copied into a new list, which both the adapter and the click handler
		// index by position.
		mCityList = new ArrayList<String>(UserCardDAO.getInstance().querySystemCity(mProvinceName));
		mAdapter = new CityListItemAdapter(mContext, mCityList);
	}

	@Override
	protected void findViews() {
		mListView = (ListView) findViewById(R.id.activity_citylist_lv);
	}

	@Override
	protected void initViews() {
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mCityList, the same list the adapter shows, so the tapped
				// row's name is returned.
				returnActivityResult(CommonValues.RESULT_NORMAL, mCityList.get(position));
			}
		});
	}

	@Override
	public void leftTopReturn() {
		// Finishes without setResult, so the caller receives RESULT_CANCELED.
		finish();
	}

	private void returnActivityResult(int resultCode, String cityName) {
		Intent result = new Intent();
		result.putExtra(CommonValues.INTENT_PROVINCE_NAME, mProvinceName);
		if (cityName != null) {
			result.putExtra(CommonValues.INTENT_CITY_NAME, cityName);
		}
		setResult(resultCode, result);
		finish();
	}
}
