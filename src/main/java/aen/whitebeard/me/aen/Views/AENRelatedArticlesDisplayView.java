/*
 * Shows two related-article tiles side by side, each a dark box with a title and a thumbnail, and
 * reports a tap on either tile to a delegate. Sizes come from the screen size stored in
 * MainActivity: each tile is half the width less 3, and 15% of the screen height. load fills both
 * tiles. It hides a tile whose feed is null, and widens the title over the image slot when a feed
 * has no image URL. Images load through the shared ImageLoader with the fade-in options built in
 * the AttributeSet constructor.
 */
package aen.whitebeard.me.aen.Views;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.MainActivity;
import aen.whitebeard.me.aen.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AENRelatedArticlesDisplayView extends RelativeLayout {

    int width;

    int height;

    RelativeLayout leftLayout;

    ImageView leftImageView;

    TextView leftTitleTextView;

    RelativeLayout rightLayout;

    ImageView rightImageView;

    TextView rightTitleTextView;

    RelativeLayout.LayoutParams layoutParams;

    IAENRelatedArticlesDelegate delegate;

    public AENRelatedArticlesDisplayView(Context context) {
        super(context);
        // MainActivity.screenWidth and screenHeight must already be set when this view is built;
        // e.g. a 1080 x 1920 screen gives tiles 537 wide and 288 high.
        width = MainActivity.screenWidth;

        height = MainActivity.screenHeight * 15/100;

        doLeftLayout();

        doRightLayout();

    }

    public AENRelatedArticlesDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = MainActivity.screenWidth;

        height = MainActivity.screenHeight * 15/100;

        doLeftLayout();

        doRightLayout();

        // No loading placeholder is set. resetViewBeforeLoading clears the old image before each
        // load, and FadeInBitmapDisplayer fades each new bitmap in over 300 ms.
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

    DisplayImageOptions options;

    void doLeftLayout(){
        leftLayout = new RelativeLayout(getContext());
        leftLayout.setBackgroundColor(Color.parseColor("#4D4D4D"));

        // Half the width minus 3 leaves a gap between the two tiles, which are aligned to opposite
        // edges; a 1080 screen gives two tiles of 537 with 6 pixels between them.
        int layoutWidth = width * 50/100 -3;
        layoutParams = new RelativeLayout.LayoutParams(layoutWidth, height);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        leftLayout.setLayoutParams(layoutParams);
        addView(leftLayout);

        // A tap reaches the delegate only if one is set; taps before setOnLayoutListener are
        // dropped.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate!=null)
                    delegate.onLeftLayoutClicked();
            }
        });

        leftTitleTextView  =new TextView(getContext());
        leftTitleTextView.setTextColor(Color.WHITE);
        leftTitleTextView.setTextSize(12);
        leftTitleTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        leftTitleTextView.setMaxLines(4);
        leftTitleTextView.setGravity(CENTER_VERTICAL);
        leftTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The title spans 60% of the tile less 10, on the tile's right side; e.g. a 537 tile gives
        // 312. load swaps this for the full tile width when the feed has no image.
        layoutParams = new RelativeLayout.LayoutParams(layoutWidth * 60/ 100 -10, LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = 5;
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        leftTitleTextView.setLayoutParams(layoutParams);
        leftLayout.addView(leftTitleTextView);

        leftImageView = new ImageView(getContext());
        leftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutParams = new RelativeLayout.LayoutParams(layoutWidth * 45/100, height * 60 /100);
        layoutParams.addRule(CENTER_VERTICAL);
        // The image is 45% wide and 60% tall, and the negative margin pushes it 5% of the tile
        // past the left edge; a 537 x 288 tile gives a 241 x 172 image shifted 26 left.
        layoutParams.leftMargin = -layoutWidth * 5/100;
        leftImageView.setLayoutParams(layoutParams);
        leftLayout.addView(leftImageView);

    }

    /**
     * Mirror of doLeftLayout: the title sits on the left, and the image sits against the right
     * edge, pushed 5% of the tile past it.
     */
    void doRightLayout(){
        rightLayout = new RelativeLayout(getContext());
        rightLayout.setBackgroundColor(Color.parseColor("#4D4D4D"));

        int layoutWidth = width * 50/100 -3;
        layoutParams = new RelativeLayout.LayoutParams(layoutWidth, height);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        rightLayout.setLayoutParams(layoutParams);
        addView(rightLayout);

        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate!=null)
                    delegate.onRightLayoutClicked();
            }
        });

        rightTitleTextView  =new TextView(getContext());
        rightTitleTextView.setTextColor(Color.WHITE);
        rightTitleTextView.setTextSize(12);
        rightTitleTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        rightTitleTextView.setMaxLines(4);
        rightTitleTextView.setGravity(CENTER_VERTICAL);
        rightTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        layoutParams = new RelativeLayout.LayoutParams(layoutWidth * 60/ 100 -10, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 5;
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        rightTitleTextView.setLayoutParams(layoutParams);
        rightLayout.addView(rightTitleTextView);

        rightImageView = new ImageView(getContext());
        rightImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutParams = new RelativeLayout.LayoutParams(layoutWidth * 45/100, height * 60 /100);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = -layoutWidth * 5/100;
        rightImageView.setLayoutParams(layoutParams);
        rightLayout.addView(rightImageView);

    }

    /**
     * Either feed may be null, which hides that tile with GONE. With a URL, the title narrows to
     * the image layout width and the image loads. Without one, the title spans the whole tile and
     * the image is cleared. Any pending load on that ImageView is also cancelled, so it does not
     * fill the empty slot later.
     */
    public void load(NewsFeedData firstNewsFeed, NewsFeedData secondNewsFeed) {
        if (firstNewsFeed!=null){

            leftLayout.setVisibility(VISIBLE);
            leftTitleTextView.setText(firstNewsFeed.getTitle());

            // These are the params set in doLeftLayout, edited in place; passing them back through
            // setLayoutParams makes the new width take effect.
            layoutParams = (LayoutParams) leftTitleTextView.getLayoutParams();
            if (firstNewsFeed.getImageUrl()!=null && !firstNewsFeed.getImageUrl().equals("")){
                // Same sum as doLeftLayout, e.g. (1080 * 50 / 100 - 3) * 60 / 100 - 10 = 312.
                layoutParams.width = (width * 50/100 -3) * 60/ 100 -10;
                leftTitleTextView.setLayoutParams(layoutParams);
                // Clearing first keeps the previous feed's bitmap from showing while the new one
                // loads.
                leftImageView.setImageDrawable(null);
                initLeftImageHandler(firstNewsFeed.getImageUrl());
            }
            else {
                layoutParams.width = width * 50/100 -3;
                leftTitleTextView.setLayoutParams(layoutParams);
                leftImageView.setImageDrawable(null);
                ImageLoader.getInstance().cancelDisplayTask(leftImageView);
            }
        }
        else {
            leftLayout.setVisibility(GONE);
        }
        if (secondNewsFeed != null) {

            // Each call sets VISIBLE again, since an earlier call with a null feed may have hidden
            // the tile.
            rightLayout.setVisibility(VISIBLE);
            rightTitleTextView.setText(secondNewsFeed.getTitle());

            layoutParams = (LayoutParams) rightTitleTextView.getLayoutParams();
            if (secondNewsFeed.getImageUrl()!=null && !secondNewsFeed.getImageUrl().equals("")){
                layoutParams.width = (width * 50/100 -3) * 60/ 100 -10;
                rightTitleTextView.setLayoutParams(layoutParams);
                rightImageView.setImageDrawable(null);
                initRightImageHandler(secondNewsFeed.getImageUrl());
            }
            else {
                layoutParams.width = width * 50/100 -3;
                rightTitleTextView.setLayoutParams(layoutParams);
                rightImageView.setImageDrawable(null);
                ImageLoader.getInstance().cancelDisplayTask(rightImageView);
            }

        }
        else {
            rightLayout.setVisibility(GONE);
        }
    }

    void initLeftImageHandler(String url){
        // The listener callbacks are empty, so the options alone decide what shows on failure: the
        // placeholder.
        ImageLoader.getInstance().displayImage(url, leftImageView, options, new SimpleImageLoadingListener() {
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

    void initRightImageHandler(String url){
        // As in initLeftImageHandler, only the options decide the failure image.
        ImageLoader.getInstance().displayImage(url, rightImageView, options, new SimpleImageLoadingListener() {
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

    /**
     * Tap callbacks carry no feed, only which tile was tapped.
     */
    public interface IAENRelatedArticlesDelegate{
        public void onLeftLayoutClicked();

        public void onRightLayoutClicked();

    }

    public void setOnLayoutListener(IAENRelatedArticlesDelegate delegate)
    {
        this.delegate = delegate;
    }
}
