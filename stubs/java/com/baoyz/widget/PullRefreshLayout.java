/*
 * Stand-in for the pull-to-refresh layout, which no registry serves: a container around one list.
 * Pulling the list down while it is at its top shows the refreshing bar and calls onRefresh;
 * setRefreshing(false) ends it.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullRefreshLayout extends FrameLayout {
    private static final int PULL_DISTANCE_DP = 64;
    private final ProgressBar bar;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context);
        bar.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // over the list, which stays the first child
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        bar.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    // Follows a gesture; true once it has become a pull from the list's top.
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = listAtTop() ? event.getY() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downY >= 0 && !refreshing && event.getY() - downY > pull) {
                    downY = -1;
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    return true;
                }
                return false;
            default:
                downY = -1;
                return false;
        }
    }

    private boolean listAtTop() {
        return !getChildAt(0).canScrollVertically(-1);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
