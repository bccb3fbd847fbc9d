/*
 * PRIVATE part of the hot recommendation reply: the list of AdvertBean entries.
 */
package com.icbc.im.ui.activity.news.datastruct;

import com.icbc.im.ui.activity.news.advert.AdvertBean;

import java.util.ArrayList;

/**
 * 热点推荐返回数据的私有部分
 */
public class RecommendPrivateResultCode {
	public ArrayList<AdvertBean> iBlogRecommendData;
}
