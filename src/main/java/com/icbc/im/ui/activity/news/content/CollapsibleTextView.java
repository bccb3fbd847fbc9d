/*
 * Shows text that collapses to five lines behind a toggle label, and keeps each row's expanded or
 * collapsed choice in the adapter's NewsBean items so the choice survives row reuse.
 * createTextView inflates the layout into this view. On the first pre-draw, once the line count is
 * known, it picks the label and line limit from that count and the bean's collapsibleMag flag.
 * Clicking the label flips both the flag and the limit. initValues must run before the first draw,
 * because both listeners read the adapter field it sets.
 */
package com.icbc.im.ui.activity.news.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icbc.im.R;
import com.icbc.im.ui.activity.news.NewsListAdapter;
import com.icbc.im.ui.activity.news.image.NewsBean;

public class CollapsibleTextView extends LinearLayout implements
		View.OnClickListener {

	private TextView tvcontent, tvmore;
	private LayoutInflater mLayoutInflater;
	private NewsListAdapter adapter;
	private Context mContext;
	private View mView;

	public TextView getTvmore() {
		return tvmore;
	}

	public void setTvmore(TextView tvmore) {
		this.tvmore = tvmore;
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}


	public CollapsibleTextView(View convertView, Context context) {
		this(context, null);
		mView = convertView;
	}
	
	/**
	 * The adapter is stored before anything is built because both listeners fetch
	 * adapter.getData().get(position) and cast it to NewsBean, so position must be a valid index
	 * in that data.
	 */
	public void initValues(CharSequence charSequence, TextView.BufferType bufferType,int position, NewsListAdapter adapter){
		this.adapter = adapter;
		createTextView(charSequence, bufferType, position);
	}
	
	/*
	 * 
	 * 方法描述：创建TextView
	 */
	public View createTextView(CharSequence charSequence, TextView.BufferType bufferType, final int position) {
		
		// Inflating with this as root attaches the layout to this view and returns the root, so
		// view is this CollapsibleTextView itself, and each call adds another copy of the layout.
		final View view = mLayoutInflater.inflate(
				R.layout.activity_news_collapsible_textview, this);
		view.setPadding(0, -1, 0, 0);
		tvcontent = (TextView) view.findViewById(R.id.tvcontent);
		tvmore = (TextView) view.findViewById(R.id.tvmore);
		tvcontent.setText(charSequence, bufferType);

		tvmore.setTag(Integer.valueOf(position));
		// getLineCount is only meaningful after layout, so the choice of label and line limit
		// waits until just before the first draw.
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				
				// 注意回调方法，返回值为false会导致当前View不会被绘制
				if (tvcontent.getLineCount() > 5 && ((NewsBean) adapter.getData().get(position)).collapsibleMag
						) {
					// More than five lines and the bean is marked expanded: all lines are shown
					// and collapse is offered; for example, 8 lines with collapsibleMag true gives
					// maxLines 8.
					tvmore.setVisibility(View.VISIBLE);
					tvcontent.setMaxLines(tvcontent.getLineCount());
					tvmore.setText("收起");
				} else if (tvcontent.getLineCount() > 5) {
					tvmore.setVisibility(View.VISIBLE);
					// More than five lines and not expanded: the text is cut to five lines and
					// expand is offered; for example, 8 lines shows only 5.
					tvcontent.setMaxLines(5);
					tvmore.setText("全文");
				} else {
					// Five lines or fewer fit fully, so no toggle is shown.
					tvmore.setVisibility(View.GONE);
				}
				// Runs once, so later redraws cannot undo the user's toggle; returning true lets
				// the current frame draw.
				view.getViewTreeObserver().removeOnPreDrawListener(this);

				return true;
			}
		});

		tvmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// The label text holds the current state; the flag is written to the bean so that
				// a reused row restores the same state at its next pre-draw.
				if (tvmore.getText().toString().equals("全文")) {
					((NewsBean) adapter.getData().get(position)).collapsibleMag = true;
					tvcontent.setMaxLines(tvcontent.getLineCount());
					tvmore.setText("收起");
				} else {
					((NewsBean) adapter.getData().get(position)).collapsibleMag = false;
					tvcontent.setMaxLines(5);
					tvmore.setText("全文");

				}

			}

		});
		
		return view;
	}
	
	public int getTvMoreVisibility(){
		return tvmore.getVisibility();
	}

	/*
	 * 
	 * 方法描述：初始化
	 */
	public final void initView() {
		
		// Needs tvcontent and tvmore, which only createTextView assigns. Unlike that path, this
		// listener stays registered and sets only visibility, leaving the line limit and label
		// text to the click handler.
		tvmore.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				
				// 注意回调方法，返回值为false会导致当前View不会被绘制
				if (tvcontent.getLineCount() > 5) {
					tvmore.setVisibility(View.VISIBLE);
				} else {
					tvmore.setVisibility(View.GONE);
				}
				return true;
			}
		});

		tvmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				TextView mv = (TextView) v;
				// v is tvmore, the only view this listener is set on; the state here is held only
				// in the label and is not saved to any bean.
				if (mv.getText().toString().equals("全文")) {
					tvcontent.setMaxLines(tvcontent.getLineCount());
					tvmore.setText("收起");
				} else {
					tvcontent.setMaxLines(5);
					tvmore.setText("全文");

				}

			}

		});
	}
	
	

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
