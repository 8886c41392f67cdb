/*
 * Tracks one downward drag per touch sequence and asks its listener for a refresh when the drag
 * ends far enough down. The start point is recorded only while the list is scrolled to its top.
 * The refreshing flag blocks further requests until onRefreshComplete clears it. Every event still
 * reaches ListView, so ordinary scrolling and taps keep working.
 */
package aen.whitebeard.me.aen.Views.AENListView;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks for a refresh when it is pulled down by 80 dp from its top. It does not ask
 * again until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    OnRefreshListener onRefreshListener;
    boolean refreshing;
    /**
     * Negative means no pull is being tracked. The first DOWN or MOVE seen while atTop records the
     * start.
     */
    float pullStartY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    boolean atTop() {
        // True when row 0 is shown and not scrolled above the top padding. An empty list counts as
        // at top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Starting on MOVE as well lets a drag that scrolls the list back to its top begin
                // the pull from that point.
                if (pullStartY < 0 && atTop()) {
                    pullStartY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // On a density-2 screen this is 160 px, so a finger lifted 200 px below its start
                // point triggers.
                float pullDistance = 80 * getResources().getDisplayMetrics().density;
                if (pullStartY >= 0 && event.getY() - pullStartY > pullDistance && !refreshing && onRefreshListener != null) {
                    refreshing = true;
                    onRefreshListener.onRefresh();
                }
                // Cleared after every UP, whether or not a refresh fired, so the next gesture
                // starts fresh.
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}
