/*
 * Scroll view that reports scroll direction and depth to a delegate. onScrollChanged records the
 * newest and previous vertical offsets, and onOverScrolled compares them to signal a start of
 * scrolling or an end. The delegate must be set before any scrolling, since it is called without a
 * null check.
 */
package aen.whitebeard.me.aen.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AENFeedDetailScrollView extends ScrollView {

    public interface IOLJFeedDetailScrollViewDelegate {
        public void onStartScrolling();
        public void onEndScrolling();
        public void invokeAuthenticationCheck();
    }

    IOLJFeedDetailScrollViewDelegate delegate;
    /**
     * Latch that makes onStartScrolling fire once until onEndScrolling resets it.
     */
    boolean stop = false;

    public AENFeedDetailScrollView(Context context) {
        super(context);
    }

    public AENFeedDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Example: lastY 150, lastOldY 120 gives 30 > 20, so start fires once; a move of -25 fires
        // end.
        if  (lastY - lastOldY >20 && !stop) {
            delegate.onStartScrolling();
            stop = true;
        } else if (lastY - lastOldY < -20){
            delegate.onEndScrolling();
            stop = false;
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    int lastY;
    int lastOldY;

    @Override
    protected void onScrollChanged(int l, int y, int oldl, int oldy) {
        // Fires on every scroll change past 60 px, not only once.
        if (y > 60)
            delegate.invokeAuthenticationCheck();
        lastY = y;
        lastOldY = oldy;
        super.onScrollChanged(l, y, oldl, oldy);
    }

    public void setOnScrollInvoked(IOLJFeedDetailScrollViewDelegate delegate) {
        this.delegate = delegate;
    }
}
