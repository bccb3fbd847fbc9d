/*
 * Binds a list of NewsBean posts to feed rows inflated from activity_news_item_list. Each row gets
 * the author's avatar and name, the collapsible text, an optional link preview, the like/comment
 * area and an image grid. getView finds the author's card through the contact manager, using the
 * self card when the author is the current user. Without a card it shows a placeholder avatar and
 * the numeric user id. Taps open other screens: the preview opens WebViewActivity, the avatar
 * opens UserInfoActivity, and an image cell passes the post's full URL array to imageBrower.
 */
package com.icbc.im.ui.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.activity.news.content.CollapsibleTextView;
import com.icbc.im.ui.activity.news.content.NewsLinkShareView;
import com.icbc.im.ui.activity.news.content.UpAndCommentView;
import com.icbc.im.ui.activity.news.image.ImageBean;
import com.icbc.im.ui.activity.news.image.NewsBean;
import com.icbc.im.ui.activity.news.image.NewsImagePagerActivity;
import com.icbc.im.ui.support.NoScrollGridView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reads its own data field rather than ArrayAdapter's internal list; getCount, getItem and
 * getItemId are overridden to use it, and setData only swaps the reference without notifying the
 * list.
 */
public class NewsListAdapter extends ArrayAdapter<Object> {
    ArrayList<NewsBean> data;
    Context context;
    ViewHolder holder;

    public NewsListAdapter(ArrayList<NewsBean> dataN, Context contextN, ListView list,
            Map<Integer, Boolean> collapsedMapN) {
        super(contextN, R.layout.activity_news_item_list);
        data = dataN;
        context = contextN;
    }

    public NewsListAdapter(ArrayList<NewsBean> dataN, Context contextN, ListView list) {
        super(contextN, R.layout.activity_news_item_list);
        data = dataN;
        context = contextN;
    }

    public void setData(ArrayList<NewsBean> dataList) {
        this.data = dataList;
    }

    public ArrayList<NewsBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public NewsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the post's own id field, not from its position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NewsBean bean = getItem(position);
        holder = new ViewHolder();
        // On a fresh view the holder's child views are looked up once; on a recycled view the
        // holder stored as its tag is reused and three of its views are looked up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_news_item_list, null);
            holder.avator = (ImageView) convertView.findViewById(R.id.avator);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.shareLabel = (TextView) convertView.findViewById(R.id.share_label);
            holder.name.getPaint().setFakeBoldText(true);
            holder.tv = (CollapsibleTextView) convertView.findViewById(R.id.desc_collapse_tv);
            holder.shareView = (NewsLinkShareView) convertView.findViewById(R.id.shareview);

            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.upcomtv = (UpAndCommentView) convertView.findViewById(R.id.up_comment_tv);
            holder.position = position;

        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.tv = (CollapsibleTextView) convertView.findViewById(R.id.desc_collapse_tv);
            holder.shareView = (NewsLinkShareView) convertView.findViewById(R.id.shareview);
            holder.upcomtv = (UpAndCommentView) convertView.findViewById(R.id.up_comment_tv);
        }
        long userid = bean.userid;
        // Starts from the self card and looks the author up by id only when the ids differ; if
        // there is no self card, card stays null and the placeholder avatar and numeric id are
        // used below.
        UserCard card = IMApp.getInstance().getContactManager().getSelfCard();
        if (card != null && card.getUser_id() != userid) {
            card = IMApp.getInstance().getContactManager().findUserCardById(userid);
        }

        // The tag is set for both new and recycled views so the next recycle of this row finds
        // this holder.
        convertView.setTag(holder);
        holder.tv.initValues(bean.content, TextView.BufferType.NORMAL, position, this);
        // The preview and its label are shown when any of linkmsg, actlink or pinlink is
        // non-empty, and only then is the preview filled from the bean.
        if (TextUtils.isEmpty(bean.linkmsg) && TextUtils.isEmpty(bean.actlink) && TextUtils.isEmpty(bean.pinlink)) {
            holder.shareLabel.setVisibility(View.GONE);
            holder.shareView.setVisibility(View.GONE);
        } else {
            holder.shareLabel.setVisibility(View.VISIBLE);
            holder.shareView.setVisibility(View.VISIBLE);
            holder.shareView.initValue(bean);
        }
        // Attached whether or not the preview is visible, and it always opens the post's actlink.
        holder.shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", bean.actlink);
                context.startActivity(intent);
            }
        });
        holder.upcomtv.initValues(bean, position);
        if (card != null && card.getThumbPortraitBitmap() != null) {
            holder.avator.setImageBitmap(card.getThumbPortraitBitmap());
        } else {
            holder.avator.setImageResource(R.drawable.news_list_empty_photo);
        }
        holder.avator.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();
                // hostFlag is YES when the author is the current user and NO otherwise, including
                // when there is no self card.
                if (selfCard != null && bean.userid == selfCard.getUser_id()) {
                    intent.putExtra("hostFlag", "YES");
                } else {
                    intent.putExtra("hostFlag", "NO");
                }
                intent.putExtra("chat_contact_id", bean.userid);
                context.startActivity(intent);
            }
        });
        // Without a card or nickname the name falls back to the numeric id, e.g. user 1024 is
        // shown as 1024.
        if (card != null && card.getNick_name() != null) {
            holder.name.setText(card.getNick_name());
        } else {
            holder.name.setText(String.valueOf(bean.userid));
        }

        @SuppressWarnings("unused")
        GridView gridView = (GridView) convertView.findViewById(R.id.gridView);

        ArrayList<ImageBean> urlList = bean.images;
        int l = 0;
        // The image count is zero when the list is null, empty, or its first entry's name is the
        // empty string; otherwise every entry is counted.
        if (bean.images != null && bean.images.size() > 0 && !"".equals(bean.images.get(0).name)) {
            l = bean.images.size();
        }
        final String[] urls = new String[l];
        for (int i = 0; i < l; i++) {
            // Joins base url and file name with exactly one slash: base .../pics or .../pics/ plus
            // a.jpg both give .../pics/a.jpg. A null url becomes an empty base, giving /a.jpg; a
            // null entry or null name leaves that slot null.
            if (urlList.get(i) != null && urlList.get(i).name != null) {
                String tempStr = urlList.get(i).url == null ? "" : urlList.get(i).url;
                if (tempStr.endsWith("/")) {
                    urls[i] = tempStr + urlList.get(i).name;
                } else {
                    urls[i] = tempStr + "/" + urlList.get(i).name;
                }
            }
        }

        // Hidden under the same rule that set l to zero; otherwise the grid gets a transparent
        // selector and a NewsImageAdapter over the raw ImageBean list.
        if (l == 0 || bean.images == null || "".equals(bean.images.get(0).name)) {
            holder.gridView.setVisibility(View.GONE);
        } else {
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            holder.gridView.setAdapter(new NewsImageAdapter(urlList, context));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped cell's position indexes urls, which follows the same order as the
                    // list given to the grid adapter.
                    imageBrower(position, urls);
                }
            });
        }
        return convertView;
    }

    /**
     * Opens the pager on the chosen image; tapping the third cell starts at index 2 of the post's
     * URL array.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(context, NewsImagePagerActivity.class);
        // 图片的url地址
        intent.putExtra("image_urls", urls);
        // 当前显示第几张图片
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Caches one row's child views and is stored as the row view's tag.
     */
    private static class ViewHolder {
        public ImageView avator;
        public TextView name, shareLabel;
        CollapsibleTextView tv;
        NoScrollGridView gridView;
        UpAndCommentView upcomtv;
        NewsLinkShareView shareView;
        int position;
    }

}
