/*
 * Builds a fixed-size featured news tile in code: a full-size cropped image with a bottom band
 * holding a "Top News" label, a date and a two-line title. Every size is a percentage of the width
 * and height given to the pixel constructor, which also builds the children and sends a click on
 * the whole tile to the delegate. Callers bind a feed with setData and then call loadData to fill
 * the text and start the image load. loadData reads the feed and image options that setData sets,
 * so setData must run first.
 */
package aen.whitebeard.me.aen.Views;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AENFeaturedDisplayView extends RelativeLayout {
    /**
     * Callback that receives the bound feed; onNewsFeedClicked is fired from the tile's own click
     * listener.
     */
    public interface IFeaturedFeedDelegate {
        public void onNewsFeedClicked(NewsFeedData feed);
        public void onShareButtonClicked(NewsFeedData feed);
    }

    /**
     * Image loading options, rebuilt on every setData and passed to the loader in loadData.
     */
    DisplayImageOptions options;
    /**
     * Scratch variable reused by the setup methods; each step assigns a new instance, except that
     * the image container and the image view share one.
     */
    RelativeLayout.LayoutParams  layoutParams;
    /**
     * Pixel dimensions from the constructor; every child size and margin is derived from these two
     * values.
     */
    int customHeight;
    int customWidth;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    NewsFeedData feed;
    TextView titleTextView;
    TextView dateTextView;
    ImageView feedImage;
    TextView topNewsTextView;
    IFeaturedFeedDelegate delegate;

    /**
     * Children added later draw on top, so the image container, added inside doTopLayout, sits
     * beneath topLayout and bottomLayout.
     */
    public AENFeaturedDisplayView(Context context, int width, int height) {
        super(context);

        this.customWidth = width;
        this.customHeight =height;
        doTopLayout();
        doBottomLayout();
        addView(topLayout);
        addView(bottomLayout);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null check lets the tile be clicked before a delegate is set; feed is whatever
                // setData last bound, or null.
                if (delegate != null)
                    delegate.onNewsFeedClicked(feed);
            }
        });
    }

    /**
     * Builds no child views, so the view fields stay null with this constructor.
     */
    public AENFeaturedDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void initImageHandler() {
        // Shows the placeholder for an empty URI or a failed load, clears the view before loading
        // so a reused tile never shows the previous bitmap, caches on disk and fades in over 300
        // ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    //region Setup
    void doTopLayout(){ //top layout
        // The image container and the image view both take the full tile size.
        layoutParams = new  RelativeLayout.LayoutParams(customWidth, customHeight);
        LinearLayout topImageLayout = new LinearLayout(getContext()); //image layout
        layoutParams.topMargin = 0;
        topImageLayout.setLayoutParams(layoutParams);

        feedImage = new ImageView(getContext());
        feedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        feedImage.setLayoutParams(layoutParams);
        topImageLayout.addView(feedImage);
        addView(topImageLayout);

        // The overlay band is a quarter of the height, e.g. 100 px for a 400 px tile, and is given
        // no children.
        int height = 25 * customHeight / 100;
        int width = customWidth;
        topLayout = new RelativeLayout(getContext());
        layoutParams = new LayoutParams(width, height);
        layoutParams.topMargin = 0;
        topLayout.setLayoutParams(layoutParams);
    }

    void doBottomLayout() {
        // The band is 39% tall and starts at 61%, so it ends exactly at the tile's bottom; for 400
        // px that is 156 px from 244.
        int height = customHeight * 39 / 100;
        bottomLayout = new RelativeLayout(getContext());
        bottomLayout.setBackgroundResource(R.drawable.mainarticlesshadow);

        layoutParams = new RelativeLayout.LayoutParams(customWidth, height);
        layoutParams.topMargin = 61 * customHeight / 100;
        bottomLayout.setLayoutParams(layoutParams);

        //top news text view
        topNewsTextView = new TextView(getContext());
        // The label takes the left quarter of the band and 30% of its height.
        layoutParams = new RelativeLayout.LayoutParams(customWidth * 25/100, height * 30/100);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topNewsTextView.setLayoutParams(layoutParams);
        topNewsTextView.setTextColor(Color.WHITE);
        topNewsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        topNewsTextView.setPadding(3 * customWidth / 100, 0, 0, 0);
        topNewsTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        topNewsTextView.setText("Top News");
        bottomLayout.addView(topNewsTextView);

        //date textview
        dateTextView = new TextView(getContext());
        // The date takes the right three quarters, on the same top row as the label, 26% of the
        // band tall.
        layoutParams = new RelativeLayout.LayoutParams(customWidth * 75/100, height * 26 /100);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dateTextView.setPadding(0, 0, customWidth * 3 / 100, 0);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        dateTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        dateTextView.setTextColor(Color.WHITE);
        dateTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        dateTextView.setLayoutParams(layoutParams);
        bottomLayout.addView(dateTextView);

        titleTextView = new TextView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(customWidth * 80/100, height * 74 / 100);
        layoutParams.rightMargin = (customWidth *  2 / 100);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The title starts 26% down the band, just below the date row, and its 74% height fills
        // the rest.
        layoutParams.topMargin = height * 26/100 ;
        titleTextView.setGravity(Gravity.TOP | Gravity.RIGHT);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setShadowLayer(1f, -1, -1, Color.BLACK);
        titleTextView.setMaxLines(2);
        titleTextView.setPadding(0, 0, 0, 5);
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        titleTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        bottomLayout.addView(titleTextView);
    }
    //endregion

    //region Public
    public void setData(Object obj) {
        // The old image is cleared before binding the new feed. The cast throws if obj is not a
        // NewsFeedData.
        feedImage.setImageDrawable(null);
        feed = (NewsFeedData)obj;
        // Crop is restored here because loadData switches to CENTER_INSIDE for the placeholder.
        feedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        initImageHandler();
    }

    public void loadData() {
        titleTextView.setText(feed.getTitle());
        dateTextView.setText(feed.getDateFormatted());

        // A null URL skips the loader and shows the local placeholder centered rather than
        // cropped.
        if (feed.getImageUrl() == null) {
            feedImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            feedImage.setImageResource(R.drawable.placeholder);
        } else {
            // The listener callbacks do nothing; failures are already covered by the placeholder
            // in options.
            ImageLoader.getInstance().displayImage(feed.getImageUrl(), feedImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
        }
    }
    /**
     * Replaces any earlier delegate; passing null makes clicks do nothing.
     */
    public void setOnFeedDisplayEventClicked(IFeaturedFeedDelegate delegate) {
        this.delegate = delegate;
    }
    //endregion

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out only when the bounds change; otherwise they keep their previous
        // positions.
        if (changed)            super.onLayout(changed, l, t, r, b);
    }
}
