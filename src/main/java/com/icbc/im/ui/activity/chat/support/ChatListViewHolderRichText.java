/*
 * Renders a chat row for an image-text message that holds one or more linked articles, picking a
 * single-article or multi-article layout by the article count. findViews must run first: it
 * inflates the layout for the current message and binds the inherited view fields, which fillViews
 * then fills with titles, dates and images loaded through DownloadImage. In the multi-article
 * layout, article 0 becomes the header image and the rest go to a nested ListView through
 * ImageTextAdapter, whose height is fixed to fit all its rows. Clicks open WebViewActivity through
 * gotoWebView and report through statistic. Long-clicks and context menus record the chosen
 * article on the message in mMessageList at mPosition.
 */
package com.icbc.im.ui.activity.chat.support;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.manager.ContactPublicMessageOperateManager;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListViewHolderRichText extends ChatListViewHolder {
    /**
     * Menu for the header image: three items in group 3 with ids 1, 2 and 4, each carrying the row
     * position as its order value. Resetting the message index to 0 marks article 0 as the target,
     * while the list long-click sets 1 or higher.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			int pos = mPosition;
			menu.add(3, 1, pos, "转发");
			menu.add(3, 2, pos, "收藏");
			menu.add(3, 4, pos, "删除");
			((MessageICBCImageText)mMessageList.get(pos)).setIndex(0);
		}
	};
    
    private LinearLayout mOverallView;
    /**
     * List of the chat's messages, indexed by mPosition. Only the two-argument constructor sets
     * it; the one-argument constructor leaves it null. The menu and long-click listeners cast the
     * entry at mPosition to the image-text type.
     */
    private List<MessageBase> mMessageList;

    public ChatListViewHolderRichText(LayoutInflater mInflater) {
        super(mInflater);
    }

    public ChatListViewHolderRichText(LayoutInflater mInflater, List<MessageBase> mMessageList) {
        super(mInflater);
        this.mMessageList = mMessageList;
    }

    /**
     * Exactly one article selects the single layout. Any other count, zero included, selects the
     * multi layout. Fields that belong only to the other layout are not rebound here.
     */
    public View findViews() {
        MessageICBCImageText imageTextMsg = (MessageICBCImageText) mMessage;
        long size = imageTextMsg.getImageTextListSize();
        IMLog.i("com.icbc.im", "MessageICBCImageText.size=" + size);
        View convertView = null;

        // This test must match the size test in fillViews, because each branch there writes only
        // the fields bound by the matching branch here.
        if (size == 1) {
            convertView = mInflater.inflate(R.layout.chatting_item_msg_richtext_singlelist,
                    null);
            mRichTextTitle = (TextView) convertView.findViewById(R.id.richtext_singlelist_title);
            mRichTextDate = (TextView) convertView.findViewById(R.id.richtext_singlelist_date);
            mRichTextImage = (ImageView) convertView.findViewById(R.id.richtext_singlelist_image);
            mRichTextContent = (TextView) convertView
                    .findViewById(R.id.richtext_singlelist_content);
            mRichTextViewContent = (TextView) convertView.findViewById(R.id.richtext_singlelist_viewcontent);
        } else {
            convertView = mInflater.inflate(R.layout.chatting_item_msg_richtext_multiplelist,
                    null);
            mRichTextImage = (ImageView) convertView.findViewById(R.id.richtext_multilist_image);
            mRichTextContent = (TextView) convertView.findViewById(R.id.richtext_multilist_content);
            mRichTextListView = (ListView) convertView.findViewById(R.id.multiplecontent_listview);
        }

        // These ids are looked up whichever layout was inflated.
        mMessageTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        mContextmenuView = convertView.findViewById(R.id.contextmenu_view);

        mBatchselectView = convertView.findViewById(R.id.batchselect_view);
        mImageSelector = (ImageButton) convertView.findViewById(R.id.batchDelete_checkbox);
        
        mOverallView = (LinearLayout)convertView.findViewById(R.id.richtextoverallview);
        
        return convertView;
    }

	/**
	 * No status view is bound for this row type, so there is nothing to update.
	 */
	@Override
	public void setMessageStatus() {

	}

    /**
     * Relies on findViews having run for the same message, since the branch taken here must match
     * the layout inflated there.
     */
    public void fillViews() {
        MessageICBCImageText imageTextMsg = (MessageICBCImageText) mMessage;
        final ArrayList<MessageICBCLinkMessage> messageList = imageTextMsg.getImageTextList();
        long size = imageTextMsg.getImageTextListSize();

        // An empty article list leaves the inflated layout unfilled.
        if (size == 0) {
            IMLog.d("ChatListViewHolderRichText", "图文消息内容为空");
            return;
        }

        if (size != 1) {
            ArrayList<String> contentList = new ArrayList<String>();
            ArrayList<String> titleList = new ArrayList<String>();
            final ArrayList<String> urlList = new ArrayList<String>();
            ArrayList<String> imageUrlList = new ArrayList<String>();

            // Builds four parallel lists with one entry per article, so index i in each list
            // refers to article i. Image URLs are normalised to carry a scheme.
            for (int i = 0; i < messageList.size(); i++) {
                MessageICBCLinkMessage linkMsg = messageList.get(i);
                String desp = linkMsg.getDescription();
                contentList.add(desp);

                String title = linkMsg.getTitle();
                titleList.add(title);

                String url = linkMsg.getUrl();
                urlList.add(url);

                String imageUrl = linkMsg.getImageUrl();
                imageUrl = formatImageUrl(imageUrl);
                imageUrlList.add(imageUrl);
            }

            // Article 0 becomes the header: its image goes to mRichTextImage and its title to
            // mRichTextContent.
            String imageUrl = imageUrlList.get(0);
            DownloadImage asyncTask = new DownloadImage(mRichTextImage);
            asyncTask.execute(imageUrl);

            if (titleList.size() > 0) {
                mRichTextContent.setText(titleList.get(0));
            }
            // A header click opens article 0 with position 0 and source 1. The statistic is
            // reported even when the url is empty.
            mRichTextImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	int source = 1;
                    String url = urlList.get(0);
                    if (url != null && url.length() > 0) {
                        gotoWebView(url, 0, source);
                    }
                    
                    statistic(messageList.get(0), source);

                }
            });

            // The adapter gets articles 1 to n-1, so adapter position p is article p+1. For
            // example, with 3 articles the list shows two rows, for articles 1 and 2.
            ImageTextAdapter adapter = new ImageTextAdapter(
                    titleList.subList(1, titleList.size()),
                    imageUrlList.subList(1, imageUrlList.size()), mInflater);
            mRichTextListView.setAdapter(adapter);

            // Sets the list height to the sum of its rows, so every row is laid out at once inside
            // the chat row.
            setListViewHeightBasedOnChildren(mRichTextListView);

            mRichTextListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	int source = 1;
                    // Adds 1 to map the adapter position back to the article index, since article
                    // 0 is the header.
                    String url = urlList.get(position + 1);
                    if (url != null && url.length() > 0) {
                        gotoWebView(url, position + 1, source);
                    }
                    statistic(messageList.get(position+1), source);
                }
            });
            
            // Stores the chosen article index (position+1) on the row's message. Returning false
            // leaves the long-click unconsumed, so the context menu registered below can still
            // open.
            mRichTextListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					
					int pos = mPosition;
					MessageICBCImageText messageImageText = (MessageICBCImageText)mMessageList.get(pos);
					messageImageText.setIndex(position+1);	// 从0开始
					
					return false;
				}
			});
            
            // Same three items as the header menu, but the article index is left as the long-click
            // listener set it.
            mRichTextListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					int pos = mPosition;
					menu.add(3, 1, pos, "转发");
					menu.add(3, 2, pos, "收藏");
					menu.add(3, 4, pos, "删除");
				}
			});

        } else {
            // Stops if any view this branch writes to is unbound.
            if ((mRichTextTitle == null) || (mRichTextDate == null) || (mRichTextImage == null)
                    || (mRichTextContent == null)) {
                return;
            }

            final MessageICBCLinkMessage linkMsg = messageList.get(0);
            final String title = linkMsg.getTitle();
            final String desp = linkMsg.getDescription();
            final String url = linkMsg.getUrl();
            
            String imageUrl = linkMsg.getImageUrl();
            imageUrl = formatImageUrl(imageUrl);
            
            // The date shown is the message's own time, formatted as year-month-day by TimeUtils.
            long longtime = imageTextMsg.getMessageTime();
            String date = TimeUtils.yyyy_MM_DD_Format(longtime);

            mRichTextTitle.setText(title);
            mRichTextDate.setText(date);
            mRichTextContent.setText(desp);

            DownloadImage asyncTask = new DownloadImage(mRichTextImage);
            asyncTask.execute(imageUrl);

            // In delete view no click listeners are set here, so taps do not open the article.
            if (!mAdapter.isDeleteView()) {
                mRichTextImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Source 1 marks a tap on the image and source 2 (below) a tap on the
                    	// view-content text. Both open article 0 and report the statistic.
                    	int source = 1;
                        if (url != null && url.length() > 0) {
                            gotoWebView(url, 0, source);
                        }
                        statistic(linkMsg, source);
                    }
                });
				mRichTextViewContent.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						int source = 2;
				        if (url != null && url.length() > 0) {
                          gotoWebView(url, 0, source);
                    	}
				        statistic(linkMsg, source);
					}
					
				});
            }

        }

    }

    private String formatImageUrl(String imageUrl) {
        if (imageUrl.indexOf("http://") == -1 && imageUrl.indexOf("https://") == -1) {
            return "http://"+imageUrl;
        }
        return imageUrl;
    }

    /**
     * Attaches the shared header-image menu listener; clearContextMenu removes it again.
     */
    public void createContextMenu() {
        mRichTextImage.setOnCreateContextMenuListener(contextMenuListener);
    }

    public void clearContextMenu() {
        mRichTextImage.setOnCreateContextMenuListener(null);
    }

    /**
     * Inflates each row fresh with no recycled view and sums the measured heights, then adds one
     * divider between each pair of rows. For example, three 60px rows with a 2px divider give 60*3
     * + 2*2 = 184.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Adapter for the non-header articles. The title list and the image URL list are parallel, and
     * getView reads both at the same position, so they must have equal length.
     */
    class ImageTextAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> mContentList;
        private List<String> mImageURLList;

        public ImageTextAdapter(List<String> cList, List<String> urlList, LayoutInflater inflater) {
            mContentList = cList;
            mImageURLList = urlList;
            this.mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and tagged only when no recycled view is passed in; a recycled
            // row reuses its ViewHolder.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.chatting_item_msg_richtext_multiplelist_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.contentTextView = (TextView) convertView
                        .findViewById(R.id.multi_item_text);
                viewHolder.contentImageView = (ImageView) convertView
                        .findViewById(R.id.mulit_item_image);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String content = mContentList.get(position);
            String imageUrl = mImageURLList.get(position);

            viewHolder.contentTextView.setText(content);
            // A new download starts on every bind, including the measuring pass in
            // setListViewHeightBasedOnChildren, which calls getView once for each row.
            DownloadImage asyncTask = new DownloadImage(viewHolder.contentImageView);
            asyncTask.execute(imageUrl);

            return convertView;

        }

        class ViewHolder {
            TextView contentTextView;
            ImageView contentImageView;
        }

    }
    

    /**
     * The target is the sender id; when that is 0, the target falls back to the source user parsed
     * as a long, and nothing is reported if it is still 0. Action, position and state are fixed at
     * 2, 1 and 1. Any exception, such as a non-numeric source user, is printed and swallowed.
     */
    private void statistic(MessageICBCLinkMessage messageLink,long source){
    	try{
    		ContactPublicMessageOperateManager contactPublicMessageOperateManager = new ContactPublicMessageOperateManager();
    		long target = messageLink.getMessageFrom();
    		if(target == 0){
    			target = Long.parseLong(messageLink.getSourceUser());
    		}
    		
    		if(target == 0){
    			return;
    		}
    		long source_client = messageLink.getMessageTo();
    		byte[] messageid = messageLink.getMessageId();
    		
    		String article_id = messageLink.getImageTextAttachId();
    		String article_idx = messageLink.getImageTextAttachNo();
    		long action = 2;
    		long position = 1;
    		long state = 1;
    		long out_time = 0;
    		
    		contactPublicMessageOperateManager.initContactPublicMessageOperate(target, article_id, article_idx, source, action, position, state, out_time, source_client);		
    		
		}catch (Exception e){
			e.printStackTrace();
		}
    }
    
    
    /**
     * Passes the url, the article index, the click source, and the row message's sender id and
     * message id to WebViewActivity.
     */
    protected void gotoWebView(String url,int pos,long source) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        long sessionId = mMessage.getMessageFrom();
        byte[] messageId = mMessage.getMessageId();
        intent.putExtra("url", url);
        intent.putExtra("position", pos);
        intent.putExtra("source", source);
        intent.putExtra("sessionID", sessionId);
        intent.putExtra("messageID", messageId);
        mContext.startActivity(intent);
    }

}
