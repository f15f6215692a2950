package com.milevik.qixinginfo.ui.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container that puts a pull-down header above a scrollable view. Pulling the view
 * down from its top beyond the header's height and letting go starts a refresh; pulling it up
 * from its end does the same for the next page where that is enabled. The screen tells the end
 * of a load with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2f;

    private final TextView headerView;
    private final T refreshableView;
    private final int touchSlop;
    private final int triggerHeight;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;
    private boolean pullingDown;
    private boolean pullingUp;
    private float pullUpDistance;
    private CharSequence lastUpdatedLabel;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.parseColor("#999999"));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view shows its first line at the very top, so a pull-down may begin.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * Whether the view shows its last line at the very bottom, so a pull-up may begin.
     */
    protected abstract boolean isReadyForPullUp();

    /**
     * Called when a next-page load starts, so the view can show it.
     */
    protected void onStartLoading() {
    }

    /**
     * Called when a next-page load ends.
     */
    protected void onLoadingFinished() {
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        this.lastUpdatedLabel = label;
        updateHeaderText(refreshing ? "正在刷新..." : "下拉刷新");
    }

    public boolean isPullLoading() {
        return loading;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void onPullUpRefreshComplete() {
        if (loading) {
            loading = false;
            onLoadingFinished();
        }
    }

    /**
     * Shows the header and starts a refresh after the delay, as if the user had pulled.
     */
    public void refreshDelayed(final boolean showHeader, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showHeader) {
                    setHeaderHeight(triggerHeight);
                }
                startRefreshing();
            }
        }, delayMillis);
    }

    /**
     * Starts a next-page load unless a refresh or a load is already running.
     */
    protected void startLoading() {
        if (loading || refreshing) {
            return;
        }
        loading = true;
        onStartLoading();
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void startRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        updateHeaderText("正在刷新...");
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
        if (!refreshing) {
            updateHeaderText(height >= triggerHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void updateHeaderText(String state) {
        if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
            headerView.setText(state + "\n最后更新: " + lastUpdatedLabel);
        } else {
            headerView.setText(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pullingDown = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && !refreshing && !loading) {
                    if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
                        pullingDown = true;
                        lastY = ev.getY();
                        return true;
                    }
                    if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
                        pullingUp = true;
                        pullUpDistance = 0;
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (pullingDown) {
                    setHeaderHeight(headerView.getLayoutParams().height + (int) (dy / FRICTION));
                } else if (pullingUp) {
                    pullUpDistance -= dy / FRICTION;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown) {
                    pullingDown = false;
                    if (headerView.getLayoutParams().height >= triggerHeight) {
                        setHeaderHeight(triggerHeight);
                        startRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pullingUp) {
                    pullingUp = false;
                    if (pullUpDistance >= triggerHeight) {
                        startLoading();
                    }
                }
                return true;
            default:
                return pullingDown || pullingUp;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
