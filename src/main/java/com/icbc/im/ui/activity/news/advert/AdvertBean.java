/*
 * Plain public-field record of one advert entry, whose recommendId the list fragment uses as its
 * paging cursor.
 */
package com.icbc.im.ui.activity.news.advert;

public class AdvertBean {

    public int id;
    public String recommendId;

	public String imgUrl;
    public String title;
    public String detailUrl;
    public String time;
    public String type;

}
