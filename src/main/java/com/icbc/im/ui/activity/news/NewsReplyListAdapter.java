/*
 * Shows a post's replies as single text rows. Each row is a bold, coloured speaker prefix followed
 * by the reply text, with smileys drawn as images. The speaker card starts as the self card and is
 * looked up by commentUserId when the ids differ. The prefix takes one of three forms, depending
 * on whether the reply answers an earlier user.
 */
package com.icbc.im.ui.activity.news;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.news.image.ReplyBean;

import java.util.ArrayList;

public class NewsReplyListAdapter extends BaseAdapter {
    Context context;
    ArrayList<ReplyBean> data = new ArrayList<ReplyBean>();
    
    public NewsReplyListAdapter(ArrayList<ReplyBean> data, Context context){
    	this.data = data;
    	this.context = context;
    }
    
    public void setData(ArrayList<ReplyBean> data){
    	this.data = data;
    }
    
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ReplyBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_news_reply_item_list, null);
            holder = new ViewHolder();
            
            holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ReplyBean rbn = getItem(position);
        
        UserCard card = IMApp.getInstance().getContactManager().getSelfCard();
        if(card.getUser_id() != rbn.commentUserId){
        	card = IMApp.getInstance().getContactManager().findUserCardById(rbn.commentUserId);
        }
        
        // With a former user id, a former user name and a card, the prefix reads nick 回复 former:.
        // Otherwise, with a non-zero commenter id and a card, it reads nick:. In any other case it
        // is empty.
        String prefixStr = "";
        if (rbn == null || rbn.formeruserid == null ||rbn.formeruserid.equals("") || card == null || TextUtils.isEmpty(rbn.formerUserName)) {
            if (rbn!=null && rbn.commentUserId!=0 && card!=null) {
            	prefixStr = card.getNick_name() + ":";
            }
        } else {
            prefixStr = card.getNick_name()+ " 回复 "+rbn.formerUserName +":";
        }
        
        SpannableStringBuilder prefixSppanableStr = new SpannableStringBuilder(prefixStr);
        if(!TextUtils.isEmpty(prefixStr)){
            ForegroundColorSpan fc = new ForegroundColorSpan(context.getResources().getColor(R.color.news_name));
            StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);//粗体  
            // Spans end at length minus one, leaving the trailing colon plain: for Ann: (length 4)
            // the colour and bold cover Ann only.
            prefixSppanableStr.setSpan(fc,0,prefixSppanableStr.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prefixSppanableStr.setSpan(bold,0,prefixSppanableStr.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        // Smileys are scaled to 1.2 times the text size, truncated to an int; 20px text gives 24px
        // smileys.
        int smileyHeight = (int) (holder.replyContent.getTextSize() * 1.2F);
        
        String contentStr = rbn.content;
        
        CharSequence spanString = IMApp.getInstance().getSmileyManager().getSmileyCharSequence(contentStr, smileyHeight, true);
        //append 表情
        holder.replyContent.setText(prefixSppanableStr.append(" ").append(spanString));
        
		return convertView;
	}
	
	private static class ViewHolder {
		TextView name;
		TextView replyContent;
    }
	
}
