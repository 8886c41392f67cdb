package aen.whitebeard.me.aen.Views.Pager;

import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Views.AENFeaturedDisplayView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

/**
 * The featured carousel's page: an AENFeaturedDisplayView that slides in the article it is given
 * and reports horizontal flings.
 */
public class AENPager extends AENFeaturedDisplayView {

    public enum FlingDirections {Right, Left, None}

    public interface INewsFeedInterface extends IFeaturedFeedDelegate {
    }

    public interface IFlingCallBack {
        void onFlingRight();

        void onFlingLeft();
    }

    private static final int ANIM_DURATION = 300;

    int width;
    IFlingCallBack flingDelegate;
    GestureDetector gestureDetector;

    public AENPager(Context context, int width, int height) {
        super(context, width, height);
        this.width = width;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A finger moving left reports onFlingLeft, one moving right onFlingRight.
                if (flingDelegate == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    flingDelegate.onFlingLeft();
                } else {
                    flingDelegate.onFlingRight();
                }
                return true;
            }
        });
    }

    /**
     * Shows feed; Right slides it in from the right edge, Left from the left, None at once.
     */
    public void init(FlingDirections direction, NewsFeedData feed) {
        setData(feed);
        loadData();
        if (direction != FlingDirections.None) {
            TranslateAnimation slideIn = new TranslateAnimation(direction == FlingDirections.Right ? width : -width, 0, 0, 0);
            slideIn.setDuration(ANIM_DURATION);
            startAnimation(slideIn);
        }
    }

    public void setOnFeedClickListener(INewsFeedInterface listener) {
        setOnFeedDisplayEventClicked(listener);
    }

    public void setOnFling(IFlingCallBack flingDelegate) {
        this.flingDelegate = flingDelegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            // A fling is no tap: the click handling sees the gesture cancelled.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
