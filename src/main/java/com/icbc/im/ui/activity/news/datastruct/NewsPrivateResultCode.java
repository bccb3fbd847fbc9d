/*
 * PRIVATE part of the post query reply: lists of posts, their images and their comments, each
 * record carrying a blogId.
 */
package com.icbc.im.ui.activity.news.datastruct;

import java.util.ArrayList;

/**
 * 朋友圈动态返回数据的私有部分：动态、图片、评论
 */
public class NewsPrivateResultCode {
	public ArrayList<NewsData> iBlogQueryData;
	public ArrayList<ImageData> iBlogImageData;
	public ArrayList<RecommendData> iBlogCommentData;
}
