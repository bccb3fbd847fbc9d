/*
 * Grid adapter over the same Bimp.drr path list, capped at nine cells. With fewer than nine paths
 * it appends an add cell whose clicks go to the hosting Context, which must implement
 * View.OnClickListener. isBindLastView reports whether that add cell is present, using the same
 * fewer-than-nine test as getCount.
 */
package com.icbc.im.ui.activity.news.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.ui.activity.news.Album.Bimp;
import com.icbc.im.utils.lang.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageGridViewAdapter extends BaseAdapter {

    private ArrayList<String> mIconIDs;
    private String []mTitles;
    private Context mContext;

    public static final Bitmap DEFAULT_PORTRAIT = BitmapFactory.decodeResource(IMApp.getInstance().getApplicationContext().getResources(), R.drawable.news_icon_addpic_unfocused, BitmapUtils.getBitmapOptions());

    private LayoutInflater mInflater;
    Bitmap iconBitmap;

    public ImageGridViewAdapter(Context context, String[] titles, ArrayList<String> iconIDs) {
 
        this.mContext = context;
        this.mIconIDs = iconIDs;
        this.mTitles = titles;
        this.mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public boolean isBindLastView(){
    	return Bimp.drr.size() < 9 ;
    }
    @Override
    public int getCount() {
    	// For example, 4 paths give 5 cells with the add cell at position 4, while 9 or more paths
    	// give exactly 9 image cells and no add cell.
    	return Bimp.drr.size() < 9 ? Bimp.drr.size()+1 : 9;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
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
	        
	        
	 
	        if(position == Bimp.drr.size()){
	        	// Passing through the loader first stops a load still bound to this recycled view
	        	// from overwriting the placeholder set next.
	        	ImageLoader.getInstance()  
				.displayImage("", holder.mImage); 
				holder.mImage.setImageResource(R.drawable.news_icon_addpic_unfocused);
				// The cast throws ClassCastException when the Context does not implement
				// View.OnClickListener.
				holder.mImage.setOnClickListener((View.OnClickListener) mContext);
			}else {
				ImageLoader.getInstance()  
				.displayImage("file://"+Bimp.drr.get(position), holder.mImage); 
				// Clears the listener a recycled add cell may carry, so image cells do nothing on
				// click.
				holder.mImage.setOnClickListener(null);
			}

	        return convertView;
	}


	private static class ViewHolder
	{
		private ImageView mImage;
		private ImageView mDelImage;
	}

}
