/*
 * Adapter for a horizontal strip of picked images plus one trailing add-image cell, read from the
 * shared static list Bimp.drr, whose entries are loaded as file paths. getView loads each path
 * through Universal Image Loader and gives the trailing cell a placeholder bitmap and a context
 * menu for taking a photo or choosing from the album. A selected index highlights one cell. update
 * starts loading, whose background thread advances Bimp.max toward the path count and posts
 * messages to a Handler that calls notifyDataSetChanged.
 */
package com.icbc.im.ui.activity.news.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.news.Album.Bimp;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {

    private ArrayList<String> mIconIDs;
    private String []mTitles;
    private Context mContext;
    /**
     * -1 matches no position, because positions start at 0, so no cell starts selected.
     */
    private int selectIndex = -1;

    /**
     * Decoded once when the class loads, using the application context, and shared by every
     * instance as the add-cell image.
     */
    public static final Bitmap DEFAULT_PORTRAIT = BitmapFactory.decodeResource(IMApp.getInstance().getApplicationContext().getResources(), R.drawable.news_icon_addpic_unfocused, BitmapUtils.getBitmapOptions());

    private LayoutInflater mInflater;
    Bitmap iconBitmap;

    public HorizontalListViewAdapter(Context context, String[] titles, ArrayList<String> iconIDs) {
 
        this.mContext = context;
        this.mIconIDs = iconIDs;
        this.mTitles = titles;
        this.mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    	// One cell per path plus the add cell; for example, 3 paths give 4 cells, with positions 0
    	// to 2 as images and position 3 as the add cell.
    	return Bimp.drr.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	public void update(){
		loading();
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 
	        ViewHolder holder;
	        if (convertView == null) {
	            holder=new ViewHolder();  
	            convertView = mInflater.inflate(R.layout.activity_news_horizontal_list_item, null);
	            holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
	            holder.mDelImage = (ImageView) convertView.findViewById(R.id.del_img_list_item); 
	            convertView.setTag(holder);
	          //绑定ViewHolder对象  
	        }else{
	            holder=(ViewHolder)convertView.getTag(); 
	          //取出ViewHolder对象  
	        }
	        
	        // Set on every bind because a recycled row keeps its previous selected state.
	        if(position == selectIndex){
				convertView.setSelected(true);
			}else{
				convertView.setSelected(false);
			}
	        
	        
	        if(position == Bimp.drr.size()){
	        	// Cancels any load still bound to this recycled ImageView so an image from its old
	        	// path cannot replace the placeholder.
	        	ImageLoader.getInstance().cancelDisplayTask(holder.mImage);
	        	holder.mImage.setImageBitmap(DEFAULT_PORTRAIT);
	        	addContextMenu(holder.mImage, position);
			}else {
				// Clears the menu listener a recycled add cell may carry, so image cells show no
				// menu.
				holder.mImage.setOnCreateContextMenuListener(null);
				ImageLoader.getInstance()  
				.displayImage("file://"+Bimp.drr.get(position), holder.mImage); 
			}

	        return convertView;
	}


	private static class ViewHolder
	{
		private ImageView mImage;
		private ImageView mDelImage;
		private TextView mTitle;
	}
	

   
    /**
     * Scales a drawable resource to the default thumbnail dimensions; extractThumbnail
     * center-crops the bitmap to exactly w_vary by h_vary.
     */
    private Bitmap getPropThumnail(int icon_drawable_id) {
        Drawable d = mContext.getResources().getDrawable(icon_drawable_id);
        Bitmap b = BitmapUtil.drawableToBitmap(d);
        int w_vary = mContext.getResources().getDimensionPixelOffset(
                R.dimen.news_thumnail_default_width);
        int h_vary = mContext.getResources().getDimensionPixelSize(
                R.dimen.news_thumnail_default_height);
        Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w_vary, h_vary);
        return thumBitmap;
    }

	public void setSelectIndex(int i){
		selectIndex = i;
	}
	
	/**
	 * Bound to the looper of the thread that creates the adapter, so notifyDataSetChanged runs on
	 * that thread even when loading's thread sends the message.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HorizontalListViewAdapter.this.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 添加上下文菜单
	 * @param tv
	 * @param pos
	 */
	private void addContextMenu(ImageView tv, final int pos) {
		tv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				conMenu.setHeaderTitle("选择图片");				
				// Group 1 with item ids 0 (camera) and 1 (album) lets the selection callback tell
				// the two choices apart.
				conMenu.add(1, 0, 0, "拍照");
				conMenu.add(1, 1, 1, "从相册选择");
			}
		});
	}
	
	/** 
	 * 方法描述：加载图片
	 */
	public void loading() {
		// A background thread moves Bimp.max up toward Bimp.drr.size(), one step at a time, and
		// posts a refresh for each step. The loop ends when the two are equal or Bimp.max is past
		// the path count.
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					if (Bimp.max != Bimp.drr.size()) {
						if(Bimp.drr.size() > Bimp.max){
							String path = Bimp.drr.get(Bimp.max);
							// Worked case with max 2 and 4 paths: max steps to 3, then to 4,
							// sending one message per step; the loop then ends and one more
							// message is sent, three in all.
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}else{
							// Reached when max is already past the path count, for example after
							// paths were removed; max is left unchanged.
							IMLog.i("数组溢出Bimp.drr.size()" + Bimp.drr.size());
							break;
						}
						
					} else {
						break;
					}
				}
				// Sent in every case, so a refresh happens even when max did not move.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

}
