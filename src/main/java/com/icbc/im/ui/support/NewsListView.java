/*
 * Implements pull-to-refresh for a news list: a header row holding a circle image is stretched by
 * dragging down while the list is at its top, and releasing starts a refresh. onTouchEvent reads
 * the press position saved by dispatchTouchEvent and the top row reported by onScroll, then sets
 * the header padding, circle margin and rotation. On release, worker threads step the padding and
 * later the circle margin back to zero, posting each step to handler so the views change on its
 * thread. A refresh prepends one item to the data list, shifts the static collapse map by one and,
 * three seconds later, notifies the adapter and clears the state that blocks another pull.
 */
package com.icbc.im.ui.support;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.ui.activity.news.NewsListAdapter;
import com.icbc.im.ui.activity.news.image.NewsBean;
import com.icbc.im.utils.CircleAnimation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * a custom ListView acts as a new's to show,and use could refresh data by it
 */
public class NewsListView extends ListView implements AbsListView.OnScrollListener {

    // 为了保持之前集合的折叠状态，所以初始化之前的magMap,注意：第一个为false
    static Map<Integer, Boolean> collapsibleMag = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> collapsibleMag2;

    // 按下时的Y轴坐标
    private float lastDownY;
    // ListAdatper对象
    private NewsListAdapter adapter;
    // 头部view
    private View headView;
    // 头部view的高
    private int headViewHeight;
    // 希望下拉刷新时圆圈的位置
    private int CircleMarginTop;
    // 圆圈view
    private ImageView circle;

    // 原始数据
    private ArrayList<NewsBean> data;

    /**
     * Index of the first visible row from onScroll; pulls act only when it is 0, which is the
     * header row.
     */
    private int firstVisibleItem;
    // ListVIew滑动状态
    int currentScrollState;
    // 刷新控件状态 0- 不显示
    // 1-刷新中-显示
    private int currentState;

    private LayoutInflater inflater;

    // 移动的距离
    private int deltaCount;
    // 减少paddingTop的方式
    private final int DECREASE_HEADVIEW_PADDING = 100;
    // 加载数据
    private final int LOAD_DATA = 101;
    // 停止加载刷新
    private final int DISMISS_CIRCLE = 102;



    public NewsListView(Context context) {
        super(context);
        initHeadView(context);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeadView(context);
    }

    public NewsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeadView(context);
    }

    /**
     * Chains to the one-argument constructor, so the header is built before the list is stored; a
     * refresh adds to this list, so it must be set first.
     */
    public NewsListView(Context context, ArrayList<NewsBean> dataList) {
        this(context);
        this.data = dataList;
    }

    /**
     * Replaces the static map, so every instance shares the one passed last; setCollapsibleMag
     * later rewrites that map in place.
     */
    public void setData(ArrayList<NewsBean> dataList, Map<Integer, Boolean> collapsibleMag) {
        this.data = dataList;
        NewsListView.collapsibleMag = collapsibleMag;
    }


    /**
     * 初始化headview
     */
    private void initHeadView(Context context) {
        this.setCacheColorHint(context.getResources().getColor(
                R.color.transparent));
        // 从resource实例化下拉刷新组件view
        headView = LayoutInflater.from(context).inflate(
                R.layout.activity_news_head_img, null);
        // 将下拉刷新组件加入到ListView
        addHeaderView(headView);
        // 拿到圆圈view
        circle = (ImageView) headView.findViewById(R.id.circleprogress);
        // 此方法调用在主函数测量完了后
        headView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    // Runs before each draw until the header has a positive measured height, which
                    // is recorded once before the listener is removed; returning true lets the
                    // draw go on.
                    public boolean onPreDraw() {
                        // 拿到HeadView的测量后的高度
                        if (headView.getMeasuredHeight() > 0) {
                            headViewHeight = headView.getMeasuredHeight();
                            headView.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });


        // 设置滚动监听
        this.setOnScrollListener(this);
        // 当前的ListView滚动状态--滚动停止
        currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
        // 头部刷新圆圈,初始为不可见
        currentState = 0;
        firstVisibleItem = 0;
        // 最大距离，也是刷新时圆圈的位置
        CircleMarginTop = 76;
        // 让每个listvivew的item点击时无默认点击色
        this.setSelector(new ColorDrawable(0));
        // 不让listview抢占焦点
        this.setItemsCanFocus(true);

    }

    /**
     * 以下是事件处理
     */

    // 重写OnTouchEvent事件处理方法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取当前的Y轴坐标
        float downY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动坐标
                int nowDeltaCount = (int) ((downY - lastDownY) / 3);
                // Change since the previous move event; deltaCount minus this is the old distance,
                // so the rotation runs from the old distance times 5 to the new one times 5.
                int grepDegree = nowDeltaCount - deltaCount;
                deltaCount = nowDeltaCount;
                // A pull counts only downward, when no refresh is running, the header row is first
                // and the header's bottom has reached its measured height.
                if ((deltaCount > 0) && currentState != 1
                        && (firstVisibleItem == 0)
                        && (headView.getBottom() >= headViewHeight)) {
                    // 改变paddintop，就是整个HeadView的位置
                    setHeadViewPaddingTop(deltaCount);
                    // 当下拉时间距大过希望的圆圈位置时，圆圈不移动
                    setCircleViewStay();
                    // 接下来是改变圆圈的旋转动画
                    CircleAnimation.startCWAnimation(circle, (deltaCount - grepDegree) * 5,
                            deltaCount * 5);

                }
                break;
            case MotionEvent.ACTION_UP:
                // The collapse map is shifted after loadDataForThreeSecond has prepended the new
                // item, so data.size() already counts it.
                if ((deltaCount > 0) && ((currentState != 1))
                        && (firstVisibleItem == 0)
                        && (headView.getBottom() >= headViewHeight)) {
                    // 开始减少paddingtop
                    decreasePadding(deltaCount);
                    // Reset so the next gesture does not start from this pull's distance.
                    deltaCount = 0;
                    loadDataForThreeSecond();
                    // 重新设置折叠矩阵的顺序
                    setCollapsibleMag(data.size());
                    startCircleAnimation();

                    adapter.clear();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // 分发事件 - 获取按下时的y坐标就可以
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获取按下时的Y轴坐标
        float downY = ev.getY();
        // dispatchTouchEvent sees every event sent to the list, even ones a child row consumes, so
        // the press position used by onTouchEvent's move arithmetic is recorded here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 将按下点Y坐标赋值给lastDowny
                lastDownY = downY;
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    // 当滚动时调用

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    // 当滚动状态改变时调用

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当屏幕停止滚动时
            case OnScrollListener.SCROLL_STATE_IDLE:
                currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
                break;
            // 当屏幕滚动且用户使用的触碰或手指还在屏幕上时
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                currentScrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                break;
            // 由于用户的操作，屏幕产生惯性滑动时
            case OnScrollListener.SCROLL_STATE_FLING:
                currentScrollState = OnScrollListener.SCROLL_STATE_FLING;
                break;
        }
    }

    /**
     * 以下是一些方法实现
     */


    // 减少
    private void decreasePadding(int deltaCount2) {
        // 开始减少paddingtop
        Thread thread = new Thread(new DecreaseThread(deltaCount2));
        thread.start();
    }

    // 减少paddingTop的线程
    private class DecreaseThread implements Runnable {
        // 减少的次数
        private static final int TIME = 25;
        // 每次减少距离
        private int decrease_length;
        // 当前的paddingTop
        private int padding;

        // deltaCount 是移动到的位置
        public DecreaseThread(int deltaCount) {
            // Integer step: a delta of 100 gives 4, so padding goes 96, 92 … 4 and then 0 on the
            // last pass; a delta under 25 gives 0 and the padding holds until that last pass.
            decrease_length = deltaCount / TIME;
            padding = deltaCount;
        }

        /**
         * Runs off the UI thread and only changes its own padding value; each view update goes
         * through handler. 24 sleeps of 10 ms make about 240 ms.
         */
        public void run() {
            for (int i = 0; i < TIME; i++) {
                // The last pass forces 0, so rounding in the step size never leaves the header
                // partly open.
                if (i == (TIME - 1)) {
                    padding = 0;
                } else {
                    padding -= decrease_length;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
                // arg1 carries the new padding to the handler's thread, where the header is
                // actually changed.
                Message msg = Message.obtain();
                msg.what = DECREASE_HEADVIEW_PADDING;
                msg.arg1 = padding;
                // 发送handler
                handler.sendMessage(msg);
            }
        }
    }

    // 自定义adapter
    public void setAdapter(NewsListAdapter adapter) {
        // An overload, not an override: only calls whose argument's static type is NewsListAdapter
        // come here and store the reference that the refresh and LOAD_DATA use.
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    private void setHeadViewPaddingTop(int deltaY) {
        headView.setPadding(0, deltaY, 0, 0);
    }


    protected void setCircleMargin() {
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) circle
                .getLayoutParams();
        // Offsets the circle against the header padding so it stays CircleMarginTop below the
        // header's top: padding 100 gives margin -24, padding 40 gives 36.
        lp.topMargin = CircleMarginTop - headView.getPaddingTop();
        circle.setLayoutParams(lp);
    }

    protected void setCircleMargin(int margin) {
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) circle
                .getLayoutParams();
        lp.topMargin = margin;
        circle.setLayoutParams(lp);
    }

    private void startCircleAnimation() {
        CircleAnimation.startRotateAnimation(circle);
    }

    // 拉的时候如果超过了圆圈应该在的位置，那么imageviews则不需要移动
    private void setCircleViewStay() {
        // Below the threshold the circle moves down with the padding; past it the negative margin
        // pins it, as in setCircleMargin().
        if (headView.getPaddingTop() > CircleMarginTop) {
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) circle.getLayoutParams();
            lp.topMargin = CircleMarginTop - headView.getPaddingTop();
            circle.setLayoutParams(lp);
        }
    }

    // 3秒动画后回停止
    private class DismissCircleThread implements Runnable {
        private final int COUNT = 10;
        /**
         * 76 / 10 = 7, so the margin steps 76, 69 … 13, and the final pass sets 0.
         */
        private final int deltaMargin = CircleMarginTop / COUNT;

        public DismissCircleThread() {
        }

        public void run() {
            for (int i = 0; i <= COUNT; i++) {
                int temp = 0;
                if (i == COUNT) {
                    temp = 0;
                } else {
                     temp = CircleMarginTop - deltaMargin * i;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
                Message msg = Message.obtain();
                msg.what = DISMISS_CIRCLE;
                msg.arg1 = temp;
                // 发送handler
                handler.sendMessage(msg);
            }
        }
    }

    //添加数据
    private void loadDataForThreeSecond() {
        // 此时设置正在刷新
        currentState = 1;
        // Builds the item to prepend, taking the avatar from the signed-in user's card in the
        // app's contact manager.
        NewsBean bn = new NewsBean();
        UserCard user  = IMApp.getInstance().getContactManager().getSelfCard();
        bn.avator = user.getThumbPortraitBitmap();
        bn.name = "test";
        // 新闻内容
        bn.content = "conten\nhjhjt\nhjhjh\njjjj\njjhjhj\nhjhj\nhjhn\n";
        Date today = new Date();
        // Epoch milliseconds stored as text.
        bn.time = String.valueOf(today.getTime());
        bn.uplabel = "";
        bn.replyBeans = new ArrayList<>();
        bn.images = new ArrayList<>();
        data.add(0, bn);
        Message msg = Message.obtain();
        msg.what = LOAD_DATA;
        // LOAD_DATA arrives after 3000 ms; until then currentState stays 1 and onTouchEvent
        // ignores new pulls.
        handler.sendMessageDelayed(msg, 3000);
    }

    // 重新设置折叠矩阵的顺序,不包含第一个
    private void setCollapsibleMag(int size) {
        Map<Integer, Boolean> newMag = new HashMap<Integer, Boolean>();
        // Moves each entry up one key: with size 3, old keys 0 and 1 go to 1 and 2, then key 0 is
        // set false for the new item; a missing old key is copied as null.
        for (int i = 0; i < size - 1; i++)
            newMag.put(i + 1, collapsibleMag.get(i));
        newMag.put(0, false);
        // Cleared and refilled rather than replaced, so every holder of this map object sees the
        // shift.
        collapsibleMag.clear();
        collapsibleMag.putAll(newMag);
    }


    // 与handler 对应
    private Handler handler = new Handler() {
        @SuppressWarnings("rawtypes")
        public void handleMessage(Message msg) {
            // A no-argument Handler uses the looper of the thread that created the view, so every
            // view change sent by the worker threads runs here.
            switch (msg.what) {
                case DECREASE_HEADVIEW_PADDING:
                    setHeadViewPaddingTop(msg.arg1);
                    // 保持图标的位置
                    setCircleMargin();
                    break;
                case LOAD_DATA:

                    // 开启动画现曾
                    Thread thread = new Thread(new DismissCircleThread());
                    thread.start();

                    // Cleared here, so a new pull is allowed while the circle is still sliding
                    // back.
                    currentState = 0;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                case DISMISS_CIRCLE:

                    // The final 0 sent by DismissCircleThread also stops the rotation.
                    int temp = msg.arg1;
                    setCircleMargin(temp);
                    // 使动画停下
                    if (temp == 0)
                        CircleAnimation.stopRotateAnmiation(circle);
                default:
                    break;
            }
        }
    };

}
