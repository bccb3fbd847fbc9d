/*
 * A GridView for one page of smiley icons. Its inner adapter shows one image per drawable resource
 * id and uses the grid's own context to inflate cells.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.icbc.im.R;

/**
 * 表情面板的一页表情
 */
public class SmileyGrid extends GridView {

    public SmileyGrid(Context context) {
        super(context);
    }

    public SmileyGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 每格一个表情图片；资源id为0的格子为空
     */
    public class SmileyGridAdapter extends BaseAdapter {
        /**
         * Each entry is a drawable resource id; the array given to the constructor is kept as is,
         * not copied.
         */
        private int[] mResIds;

        public SmileyGridAdapter(int[] resIds) {
            mResIds = resIds;
        }

        @Override
        public int getCount() {
            return mResIds.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the resource id itself, boxed as an Integer.
            return mResIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid passes back recycled cells, so inflating happens only when there is none;
            // the cast requires the item layout's root to be an ImageView.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = (ImageView) View.inflate(getContext(), R.layout.smiley_grid_item, null);
            }
            // A 0 id clears the image, because a recycled cell may still show the previous smiley.
            if (mResIds[position] != 0) {
                imageView.setImageResource(mResIds[position]);
            } else {
                imageView.setImageDrawable(null);
            }
            return imageView;
        }
    }
}
