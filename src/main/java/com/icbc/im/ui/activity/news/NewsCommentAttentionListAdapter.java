package com.icbc.im.ui.activity.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ImBlogEntity;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.news.datastruct.RecommendData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One row per RecommendData. getCount and getItem read the list held here, not the ArrayAdapter's
 * own storage.
 */
public class NewsCommentAttentionListAdapter extends ArrayAdapter<Object>{
	private static class ViewHolder {
		public int position;
	ImageView avator;
	ImageView backavator;
	TextView username;
	TextView content;
	TextView publishtime;
}
	ArrayList<RecommendData> data;
	ViewHolder holder;
	Context context;

	public NewsCommentAttentionListAdapter(ArrayList<RecommendData> list,
			Context context) {
		super(context, R.layout.activity_news_item_list);
		data = list;
		this.context = context;
	}

	/**
	 * Only the reference is replaced. The caller must call notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<RecommendData> dataList) {
		this.data = dataList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public RecommendData getItem(int position) {
		return data.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final RecommendData bean = getItem(position);
		// This holder is kept only when a row is inflated. Recycled rows reuse the one stored in
		// their tag.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).
					inflate(R.layout.activity_news_comment_attention_item_list, null);
			holder.avator = (ImageView) convertView
					.findViewById(R.id.avator);
			holder.backavator = (ImageView) convertView
					.findViewById(R.id.back_avator);
			holder.username = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.publishtime = (TextView) convertView
					.findViewById(R.id.publish_time);
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载用户头像
		UserCard collect = null;
		Bitmap iconBitmap = null;

		collect = IMApp.getInstance().getContactManager().getSelfCard();

		// 当前用户与要评论的用户不是同一个人，要从存储列表中找出它的信息。
		if (collect.getUser_id() != Long.parseLong(bean.sendUserId)) {
			collect = IMApp.getInstance().getContactManager()
					.findUserCardById(Long.parseLong(bean.sendUserId));
		}

		if (collect != null) {

			if (collect.getThumbPortraitBitmap() != null) {
				iconBitmap = collect.getThumbPortraitBitmap();
			}
		}
		// The image is set on every call so a recycled row never keeps the previous row's avatar.
		// Unknown contacts and missing thumbnails get the placeholder.
		if (iconBitmap == null) {
			holder.avator.setImageResource(R.drawable.news_list_empty_photo);
		} else {
			holder.avator.setImageBitmap(iconBitmap);
		}

		// 加载用户名
		String usrname = bean.sendUserId;
		if (collect != null) {
			if (collect.getNick_name() != null) {
				usrname = collect.getNick_name();
			}
		}
		holder.username.setText(usrname);
		try {
			// 加载评论
			if(bean.comment !=null &&!"".equals(bean.comment)){
				// Smileys are drawn 1.2 times the text size, truncated. For example, 20 px text
				// gives 24 px icons.
				int textSize2f = (int) (holder.content.getTextSize() * 1.2F);
			   // Comments are stored as Base64. Spaces are read back as '+', which belongs to the
			   // Base64 alphabet while a space does not.
			   String comment = new String(Base64.decode(bean.comment.replace(
					" ", "+"), Base64.DEFAULT)).toString();

			CharSequence cs = IMApp.getInstance().getSmileyManager()
					.getSmileyCharSequence(comment, textSize2f, true);
			holder.content.setText(cs);}else{
				holder.content.setText(bean.comment);
			}
		} catch (Exception e) {
			// Bad Base64 or a smiley error shows an empty comment instead of breaking the list.
			holder.content.setText("");
			e.printStackTrace();
		}
		// 加载评论发布时间
		holder.publishtime.setText(bean.time);
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// The thumbnail path is the first picture's url + "/S_" + its name. Blogs without pictures
		// hide the image so recycled rows don't show a stale one.
		if(IMApp.getInstance().getNewsDisplayManager().getImBlogPictureByBlogId(bean.blogId).size()>0){
		     String path=IMApp.getInstance().getNewsDisplayManager().getImBlogPictureByBlogId(bean.blogId).get(0).getUrl()+"/S_"+IMApp.getInstance().getNewsDisplayManager().getImBlogPictureByBlogId(bean.blogId).get(0).getName();
		   holder.backavator.setVisibility(View.VISIBLE);
		   ImageLoader.getInstance().displayImage(path,holder.backavator);
		}else{
			holder.backavator.setVisibility(View.GONE);
		}
		return convertView;
	}
}
