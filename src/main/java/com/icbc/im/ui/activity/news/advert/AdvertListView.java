/*
 * A ListView that adds a banner header and a pull-up footer for loading more. The banner is a
 * ViewPager of advert images with dot indicators. On construction, initHeadView sizes the banner
 * to half the screen width, registers a banner listener with the manager and requests the
 * pictures. sendPicMsg rebuilds the image views and dots on the UI thread, then picHandler
 * refreshes the pager adapter and advances it once. The owner schedules ScrollTask, which moves
 * currentItem forward modulo the image count and posts to handler to turn the page. onTouchEvent
 * stretches the footer on upward drags at the bottom and calls onLoadMore on release past 50 px;
 * the owner calls stopLoadMore when a page arrives.
 */
package com.icbc.im.ui.activity.news.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.NewsRecommendServerManager;
import com.icbc.im.ui.activity.news.advert.AdvertBean;
import com.icbc.im.ui.activity.news.xlistview.NewsXListView;
import com.icbc.im.ui.activity.news.xlistview.NewsXListViewFooter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdvertListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Public so the owning fragment can schedule it. It runs on that executor's thread, not the UI
     * thread.
     */
    public ScrollTask task = new ScrollTask();
    /**
     * Banner entries. Index i here matches imageViews i and dots i, and the banner callback
     * replaces the whole list.
     */
    private ArrayList<AdvertBean> data = new ArrayList<AdvertBean>();
    private NewsXListViewFooter mFooterView;
    private Context mContext;
    /**
     * One ImageView per banner entry. Each rebuild creates a new list, so the pager adapter only
     * sees it after picHandler calls setDataList.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Null until the first banner result arrives.
     */
    private List<View> dots;
    private ViewPager viewPager;
    private MyAdapter adapter;
    private View headView;
    private Handler picHandler;

    public AdvertListView(Context context) {
        super(context);
        initHeadView(context);
    }

    public AdvertListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeadView(context);
    }

    public AdvertListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeadView(context);
    }

    /**
     * this(context) has already run initHeadView, so the banner callback can later overwrite this
     * list.
     */
    public AdvertListView(Context context, ArrayList<AdvertBean> dataList){
        this(context);
        data = dataList;
    }

    /**
     * -1 means no touch position is recorded; it is set back to -1 on every release.
     */
    private float mLastY = -1;
    private static final int SCROLL_DURATION = 400;
    /**
     * Drag distance is divided by this, so the footer stretches slower than the finger. For
     * example, a 90 px upward drag adds 50 px of margin.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Footer bottom margin, in pixels, beyond which releasing starts a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    private NewsXListView.IXListViewListener mListViewListener;
    private boolean mEnablePullLoad;
    private static final int SCROLLBACK_FOOTER = 1;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private int mScrollBack;
    private boolean mPullLoading;
    /**
     * True once a downward move has been seen at the top during the current gesture; it decides
     * whether release triggers onRefresh.
     */
    private boolean mPulledDown;

    public NewsXListViewFooter getmFooterView(){
        return mFooterView;
    }

    private void initHeadView(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mContext = context;
        super.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        headView = LayoutInflater.from(context).inflate(R.layout.activity_news_advert_head_img, null);
        // Header and footer are added in the constructor, so both exist before the fragment calls
        // setAdapter, which older Android versions require.
        super.addHeaderView(headView);
        // Field initializers run before the constructor body, so the listener registered here
        // already exists. The pictures come back through its sendPicMsg.
        IMApp.getInstance().getNewsRecommendServerManager().setmNewsAdvRecommendListener(mNewsAdvRecommendListener);
        IMApp.getInstance().getNewsRecommendServerManager().GetRecommendPicFromServer();

        FrameLayout frLayout = (FrameLayout)headView.findViewById(R.id.fr_layout);
        LinearLayout.LayoutParams dellp = (LinearLayout.LayoutParams)frLayout.getLayoutParams();
        // Requires an Activity context. The banner is half the screen width tall, e.g. 1080 px
        // wide gives 540 px (2:1).
        int screenWidth = ((Activity)(context)).getWindow().getWindowManager().getDefaultDisplay().getWidth();

        dellp.height = (int)(screenWidth * 0.5);

        viewPager = (ViewPager) headView.findViewById(R.id.vp);
        // Starts on the still-empty imageViews list.
        adapter = new MyAdapter(imageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        super.setOnScrollListener(this);

        mFooterView = new NewsXListViewFooter(context);
        super.addFooterView(mFooterView);
        // Runs on the UI thread after a banner rebuild. It swaps the new list into the adapter,
        // then calls task.run() once, which advances a page straight away: with 3 images and
        // currentItem 0, page 1 is shown.
        picHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                adapter.setDataList(imageViews);
                adapter.notifyDataSetChanged();
                task.run();
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when a move arrives without a preceding ACTION_DOWN.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulledDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down, negative when it moves up.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // While the last row is shown, an upward drag, or a footer that is already
                // stretched, changes the footer height instead of scrolling.
                if (getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // Negated so an upward drag grows the margin. For example, deltaY -18 becomes
                    // +10 px after division by 1.8.
                    updateFooterHeight(-deltaY/OFFSET_RADIO);
                } else {
                    if (getFirstVisiblePosition() == 0 ) {
                        mPulledDown = mPulledDown || deltaY > 0;
                        invokeOnScrolling();
                    }
                }
                break;
            // Covers ACTION_UP, ACTION_CANCEL and any other action, all of which end the gesture.
            default:
                mLastY = -1;
                // Past the threshold a load starts unless one is already running. In both branches
                // the footer animates back to zero.
                if ( mEnablePullLoad &&  mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    if (!mPullLoading) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                } else {
                    resetFooterHeight();
                    if ((getFirstVisiblePosition() == 0) && mEnablePullRefresh && mPulledDown) {
                        mPulledDown = false;
                        mPullRefreshing = true;
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                }
                break;
        }
        // The event is still passed to ListView so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void invokeOnScrolling() {
        // Only listeners of the XListView scroll type are told about drags at the top and footer
        // animation frames.
        if (mScrollListener instanceof NewsXListView.OnXScrollListener) {
            NewsXListView.OnXScrollListener l = (NewsXListView.OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    private void updateFooterHeight(float delta) {
        // The new margin is the current one plus the drag. While loading is enabled and idle, the
        // footer shows READY above 50 px and NORMAL otherwise, matching what a release would do.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(NewsXListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(NewsXListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // Animates the margin from its current value to 0 over 400 ms. computeScroll applies
            // each frame.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }


    @Override
    public void computeScroll() {
        // True while the animation runs. Each frame writes the current Y into the footer margin
        // and requests another draw until it finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_FOOTER) {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    private void startLoadMore() {
        // Set first so further releases before stopLoadMore do not call onLoadMore again.
        mPullLoading  = true;
        mFooterView.setState(NewsXListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        // Changes the footer only if a load was in progress.
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(NewsXListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(NewsXListView.IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Enabling clears any pending load flag, and a tap on the footer also starts a load.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(NewsXListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Page i shows dataList.get(i), using the older View-container PagerAdapter methods.
     */
    private class MyAdapter extends PagerAdapter {

        List<ImageView> dataList;

        MyAdapter(List<ImageView> dataList) {
            this.dataList = dataList;
        }

        public void setDataList(List<ImageView> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The pages are the ImageViews themselves, so a view is its own key object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager)container).addView(dataList.get(position));

            // The click handler reads data when tapped, so it uses the entry list current at that
            // moment, with position i mapped to data i.
            dataList.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String mUrl = data.get(position).detailUrl;
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", mUrl);
                    mContext.startActivity(intent);
                }
            });

            return imageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores its input.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    /**
     * Written by ScrollTask on the timer thread and by onPageSelected on the UI thread.
     */
    private int currentItem = 0;

    // Advances the banner to the next image, wrapping around at the end.
    public class ScrollTask implements Runnable {

        public void run() {
            // Only the index is computed here. The page change itself is posted to handler so the
            // ViewPager is touched on the UI thread.
            synchronized (viewPager) {
                if (imageViews != null && imageViews.size() > 0) {
                    // Wraps around: with 3 images, item 2 goes to 0.
                    currentItem = (currentItem + 1) % imageViews.size();
                    handler.obtainMessage().sendToTarget();
                }
            }
        }

    }
    private boolean left = false;
    private boolean right = false;
    /**
     * Previous page offset in pixels, -1 before the first scroll callback.
     */
    private int lastValue = -1;

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot currently highlighted.
         */
        private int oldPosition = 0;
        boolean isScrolled = false;

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // Guarded because the dots may have been rebuilt with fewer entries than the old
            // position.
            if (oldPosition < dots.size()) {
                dots.get(oldPosition).setBackgroundResource(R.drawable.news_advert_dot_normal);
            }
            dots.get(position).setBackgroundResource(R.drawable.news_advert_dot_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int status) {
            switch (status) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Swiping past either end without settling jumps to the opposite end.
                    if ((viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1)
                            && !isScrolled) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
                        viewPager.setCurrentItem(viewPager.getAdapter()
                                .getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isScrolled = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
            if(!isScrolled){
                // Only while dragging: a shrinking offset marks right, a growing one marks left,
                // and an equal one clears both.
                if(lastValue > positionOffsetPixels){
                    right = true;
                    left = false;
                }
                else if(lastValue < positionOffsetPixels){
                    right = false;
                    left = true;
                }
                else if(lastValue == positionOffsetPixels){
                    right = left = false;
                }
            }
            lastValue = positionOffsetPixels;
        }
    }

    class MyPicTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            new NewsRecommendServerManager();
            return "";
        }

        /**
         * Builds image views and dots from the current data in the same way as sendPicMsg, but
         * adds dots without removing old ones.
         */
        @Override
        protected void onPostExecute(String result) {
            imageViews = new ArrayList<ImageView>();
            for (int i = 0; i < data.size(); i++) {

                ImageView imageView = new ImageView(mContext);


                // The image loads asynchronously into the view after it is added.
                ImageLoader.getInstance().displayImage(data.get(i).imgUrl, imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
            }

            LinearLayout layout = (LinearLayout) headView.findViewById(R.id.layout_dot);
            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) layout.getLayoutParams();
            margin.setMargins(2, 0, 2, 0);
            dots = new ArrayList<View>();
            for (int i = 0; i < data.size(); i++) {
                View view = new View(mContext);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.news_advert_dot_normal);
                view.setBackgroundDrawable(drawable);

                // 10×10 px dots with 2 px horizontal gaps.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                params.setMargins(2, 0, 2, 0);

                view.setLayoutParams(params);
                dots.add(view);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.news_advert_dot_focused);
                }
                layout.addView(view);
            }



            picHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Created during field initialization on the constructing thread, so ScrollTask messages from
     * the timer thread are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    private NewsRecommendServerManager.NewsAdvRecommendListener mNewsAdvRecommendListener = new NewsRecommendServerManager.NewsAdvRecommendListener() {
        @Override
        public void sendPicMsg(final ArrayList<AdvertBean> advData) {

            ((Activity)getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    data = advData;
                    imageViews = new ArrayList<ImageView>();
                    for (int i = 0; i < data.size(); i++) {
                        ImageView imageView = new ImageView(mContext);
                        ImageLoader.getInstance().displayImage(data.get(i).imgUrl, imageView);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageViews.add(imageView);
                    }

                    LinearLayout layout = (LinearLayout) headView.findViewById(R.id.layout_dot);
                    LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    margin.setMargins(2, 0, 2, 0);
                    // Old dots are removed first so repeated results do not stack indicators. dots
                    // is null before the first result.
                    if (dots != null) {
                        for (View oldDot : dots) {
                            layout.removeView(oldDot);
                        }
                    }
                    dots = new ArrayList<View>();
                    for (int i = 0; i < data.size(); i++) {
                        View view = new View(mContext);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.news_advert_dot_normal);
                        view.setBackgroundDrawable(drawable);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                        params.setMargins(2, 0, 2, 0);

                        view.setLayoutParams(params);
                        dots.add(view);
                        // The first dot starts focused to match page 0, until picHandler advances
                        // the pager.
                        if (i == 0) {
                            view.setBackgroundResource(R.drawable.news_advert_dot_focused);
                        }
                        layout.addView(view);
                    }

                    // The adapter refresh and first advance run in picHandler after this rebuild.
                    picHandler.sendEmptyMessage(0);
                }
            });

        }
    };
}
