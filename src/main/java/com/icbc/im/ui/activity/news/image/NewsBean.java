package com.icbc.im.ui.activity.news.image;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 一条朋友圈动态
 */
public class NewsBean {
	/** 本地数据库中的id */
	public int id;
	/** 发布人 */
	public long userid;
	/** 动态的id，服务器分配前为null */
	public String bolgid;
	public Bitmap avator;
	public String name;
	/** yyyy-MM-dd HH:mm:ss */
	public String time;
	public String content;
	/** 点赞数 */
	public String uplabel;
	/** 分享链接的图片 */
	public String pinlink;
	/** 分享链接的说明 */
	public String linkmsg;
	/** 分享链接的地址 */
	public String actlink;
	public String shareSource;
	/** 1 文字，2 带图片，3 分享链接 */
	public int type;
	/** "0" 新增，"2" 删除 */
	public String status;
	public ArrayList<ReplyBean> replyBeans;
	public ArrayList<ImageBean> images;
	/** 点赞人的id，最后一个是本次点赞的人 */
	public ArrayList<Long> praiseBeans = new ArrayList<Long>();
	/** 内容是否展开 */
	public boolean collapsibleMag;
}
