/*
 * Lists the provinces stored on the user's own card. Tapping one opens CityListActivity for a
 * result, and the chosen province, plus a city when one was picked, is passed back to this
 * screen's caller with RESULT_OK. onCreate runs initData, findViews and initViews in that order,
 * since the adapter must exist before initViews attaches it.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ProvinceListActivity extends GeneralBaseActivity{
    private Context mContext;
    private List<String> mProvinceList;
    private CityListItemAdapter mAdapter;
    private ListView mListView;
    private UserCard mSelfContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_provincelist);
        super.onCreate(savedInstanceState);
        // initData dereferences this card directly, so the self card must already be loaded when
        // the screen opens.
        mSelfContact = IMApp.getInstance().getContactManager().getSelfCard();
        initData();
        findViews();
        initViews();
    }

    @Override
    protected void initData() {
        mContext = this;
        TreeSet<String> provinceSet = mSelfContact.getSystemProvince();
        // Copies the sorted set into a list so items can be looked up by position; the list keeps
        // the set's iteration order.
        mProvinceList = new ArrayList<String>(provinceSet);
        mAdapter = new CityListItemAdapter(this, mProvinceList);
    }

    @Override
    protected void findViews() {
        mListView = (ListView)findViewById(R.id.activity_provincelist_lv);
    }

    @Override
    protected void initViews() {
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built on, so the row and the
                // name match.
                String name = mProvinceList.get(position);
                Intent i = new Intent(mContext, CityListActivity.class);
                i.putExtra("province_name", name);
                // Request code 1 is not checked on return; only the result code matters.
                startActivityForResult(i, 1);
            }
        });
    }

    @Override
    public void leftTopReturn() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent or any other result code is ignored, and the screen stays open.
        if(data != null){
            String provinceName = "", cityName = "";
            switch(resultCode){
                case CommonValues.RESULT_NO_CITIES: // 只选择了省份
                    provinceName = data.getStringExtra("province_name");
                    returnActivityResult(provinceName, cityName);
                    break;
                case CommonValues.RESULT_NORMAL: // 选择了省份和城市
                    provinceName = data.getStringExtra("province_name");
                    cityName = data.getStringExtra("city_name");
                    returnActivityResult(provinceName, cityName);
                    break;
            }

        }
    }
    /**
     * Always sends both extras; cityName is "" when only a province was chosen.
     */
    void returnActivityResult(String provinceName, String cityName){
        Intent result = new Intent();
        result.putExtra("province_name", provinceName);
        result.putExtra("city_name", cityName);
        setResult(RESULT_OK, result);
        finish();
    }
}
