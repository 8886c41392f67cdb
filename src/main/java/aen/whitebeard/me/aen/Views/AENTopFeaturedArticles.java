/*
 * Shows up to five featured articles one at a time in an AENPager, with a row of dots marking the
 * current one, and steps through them on its own. load rebuilds the dots and hooks up pager clicks
 * and flings. onAttachedToWindow shows the last item and starts a background thread that, every
 * six seconds, posts to rotatorHandler, which moves back one item. snapToScreen moves the pager,
 * the lit dot and pageIndex together. Rotation ends when cancelRotation is set, on detach or
 * through setCancelRotation, or when the static thread field refers to a newer thread.
 */
package aen.whitebeard.me.aen.Views;

import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.R;
import aen.whitebeard.me.aen.Views.Pager.AENPager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AENTopFeaturedArticles extends RelativeLayout{

    int screenWidth;

    AENPager pager;

    int pageIndex;

    int featuredFeedsCount;

    RelativeLayout pageIndicator;

    ArrayList<NewsFeedData> featuredNewsFeed;

    int pagerContentHeight;

    boolean cancelRotation = false;

    TopFeaturedListener listener;

    public AENTopFeaturedArticles(Context context, int screenWidth, int pagerContentHeight) {
        super(context);

        this.screenWidth = screenWidth;
        this.pagerContentHeight = pagerContentHeight;
        doLayout();
    }

    void doLayout(){
        // The pager is 98% of the screen width with a 1% left margin; e.g. a width of 1000 gives
        // 980 wide starting at 10.
        pager = new AENPager(getContext(), screenWidth * 98 /100, pagerContentHeight);
        LayoutParams params = new LayoutParams(screenWidth * 98/100, pagerContentHeight);
        params.leftMargin = screenWidth * 1/100;
        params.topMargin = 5;
        pager.setLayoutParams(params);
        addView(pager);

        pageIndicator = new RelativeLayout(getContext());
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dots sit 90% of the way down the pager and 3% in from the left; load adds the
        // indicator to this view after the pager.
        indicatorParams.topMargin = pagerContentHeight * 90 / 100;
        indicatorParams.leftMargin = screenWidth * 3 /100;
        indicatorParams.addRule(ALIGN_PARENT_LEFT);
        pageIndicator.setLayoutParams(indicatorParams);
    }



    /**
     * data must be non-null. Any running rotation thread is interrupted before the dots are
     * rebuilt, and the rotation starts again from the last item.
     */
    public void load(ArrayList<NewsFeedData> data){
        if (thread != null)
            thread.interrupt();
        pageIndicator.removeAllViews();
        featuredNewsFeed = data;

        // At most five items are shown; e.g. eight feeds give five dots and a starting pageIndex
        // of 4.
        if (featuredNewsFeed.size() > 5)
            featuredFeedsCount = 5;
        else
            featuredFeedsCount = featuredNewsFeed.size();
        pageIndex = featuredFeedsCount - 1;

        for (int i = 0; i < featuredFeedsCount; ++i){
            LayoutParams params = new LayoutParams(15,15);

            // Each dot is 15 square with a 7 gap, so dot i starts at 22 * i: 0, 22, 44 and so on.
            params.leftMargin = i * 15 + i * 7;
            ImageView indicator = new ImageView(getContext());
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            indicator.setLayoutParams(params);
            if (i == featuredFeedsCount - 1)
                indicator.setImageResource(R.drawable.whitedot1);
            else
                indicator.setImageResource(R.drawable.dot);
            pageIndicator.addView(indicator);
        }
        pager.setOnFeedClickListener(new AENPager.INewsFeedInterface() {
            @Override
            public void onNewsFeedClicked(NewsFeedData newsFeedData) {
                if (listener!=null)
                    listener.onFeedSelected(newsFeedData);
            }

            @Override
            public void onShareButtonClicked(NewsFeedData data) {

            }
        });

        pager.setOnFling(new AENPager.IFlingCallBack() {
            @Override
            public void onFlingRight() {
                // A right fling steps back one item, wrapping from 0 to the last.
                int next = pageIndex - 1;
                if (next < 0)
                    next = featuredFeedsCount - 1;
                snapToScreen(pageIndex, next, AENPager.FlingDirections.Right);
            }

            @Override
            public void onFlingLeft() {
                // A left fling steps forward one item, wrapping from the last to 0.
                int next = pageIndex + 1;
                if (next > featuredFeedsCount - 1)
                    next = 0;
                snapToScreen(pageIndex, next, AENPager.FlingDirections.Right);
            }
        });

        // addView throws if the view already has a parent, so it is removed first; re-adding after
        // the pager keeps the dots drawn above it.
        removeView(pageIndicator);
        addView(pageIndicator);

    }

    /**
     * Static, so every instance of this class shares one thread reference; volatile, so a running
     * thread sees a replacement at its next check.
     */
    static volatile Thread thread;

    /**
     * An interrupt only ends the current sleep early, and no message is sent for it. The loop
     * stops once cancelRotation is true or a newer thread has been started.
     */
    void startAutoRun(){
        cancelRotation = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!cancelRotation && thread == Thread.currentThread()){
                    try {
                        Thread.sleep(6000);
                    }
                    catch (InterruptedException ex){
                        // continue goes back to the loop test, so an interrupted thread sleeps
                        // again unless it has been cancelled or replaced.
                        continue;
                    }
                    if (!cancelRotation && thread == Thread.currentThread())
                        rotatorHandler.sendEmptyMessage(0);
                }
            }
        });
        thread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so
     * snapToScreen runs on that thread and not on the rotation thread.
     */
    Handler rotatorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pager == null)
                return;
            // Auto rotation moves back like a right fling; e.g. with five items it goes 4, 3, 2,
            // 1, 0, 4.
            int next = pageIndex - 1;
            if (next < 0)
                next = featuredFeedsCount - 1;
            snapToScreen(pageIndex, next, AENPager.FlingDirections.Right);
        }
    };

    /**
     * prev and next must be below featuredFeedsCount, or getChildAt returns null. With no items
     * there is nothing to show.
     */
    void snapToScreen(int prev, int next, AENPager.FlingDirections direction){
        if (featuredFeedsCount == 0)
            return;
        // The pager shows the new item, then the old dot dims and the new one lights.
        pager.init(direction, featuredNewsFeed.get(next));
        ImageView prevDot = (ImageView) pageIndicator.getChildAt(prev);
        prevDot.setImageResource(R.drawable.dot);
        ImageView nextDot = (ImageView) pageIndicator.getChildAt(next);
        nextDot.setImageResource(R.drawable.whitedot1);
        pageIndex = next;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The thread finishes its current sleep and exits without another message.
        cancelRotation = true;
    }

    /**
     * Stops rotation without detaching: the thread exits after its current sleep, and only the
     * next attach starts a new one.
     */
    public void setCancelRotation(){
        cancelRotation = true;
    }

    public void setOnItemClickListener(TopFeaturedListener listener){
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // load must have run before attach, since featuredNewsFeed is read here. The last item
        // shows, under the lit dot.
        pageIndex = featuredFeedsCount - 1;
        // featuredNewsFeed must hold at least one item here, or get(-1) throws.
        pager.init(AENPager.FlingDirections.None, featuredNewsFeed.get(pageIndex));

        if (thread != null)
            thread.interrupt();

        // startAutoRun clears cancelRotation again at once. The old thread then ends because
        // thread no longer refers to it, not because of this flag.
        cancelRotation = true;

        startAutoRun();
    }

    public interface TopFeaturedListener{
        public void onFeedSelected(NewsFeedData feedData);
    }
}
