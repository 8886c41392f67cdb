/*
 * Builds one news row: a white box holding a thumbnail against the right edge, with a title and a
 * date to its left, all sized from numbers the caller passes. The calls run in order. The
 * constructor nests topLayout inside layout. loadView sizes layout and, through doTopLayout,
 * creates the image and text views. setData then stores the feed and picks the title's alignment
 * from its section. loadData fills the texts and starts or cancels the image load, so setData and
 * loadData need the views made by loadView, and loadData needs the feed stored by setData.
 */
package aen.whitebeard.me.aen.Views;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AENNewsFeedDisplayView extends RelativeLayout{

    //Main layout to display contents
    RelativeLayout layout = new RelativeLayout(getContext());

    //Layout holding the image, title and date
    RelativeLayout topLayout = new RelativeLayout(getContext());

    //Image view to display image
    ImageView feedImage;

    //layout height
    int customHeight;

    //layout width
    int customWidth;

    //views layout params
    RelativeLayout.LayoutParams layoutParams;

    //related section
    Globals.Section mSection;

    //title text
    TextView titleTextView;

    //date text
    TextView dateTextView;

    //feed that contains data
    NewsFeedData feed;

    //image options
    DisplayImageOptions options;

    //delegate to get callback from
    INewsFeedDisplayDelegate delegate;

    public AENNewsFeedDisplayView(Context context) {
        super(context);

        // layout is the only direct child of this view and topLayout the only child of layout;
        // neither has a size until loadView runs.
        layout.addView(topLayout);
        addView(layout);
    }

    /**
     * heightPadding is taken out of measureBottom to give the box height, and half of it becomes
     * the top margin; e.g. measureBottom 300 and heightPadding 20 give a box 280 high placed 10
     * below the top. Each call runs doTopLayout, which adds a new image, title and date view to
     * topLayout.
     */
    public void loadView(int heightPadding, int widthPadding, int width, int measureBottom){
        layout.setBackgroundColor(Color.parseColor("#e2e2e2"));
        layout.setBackgroundColor(Color.WHITE);
        customWidth = width;
        customHeight = measureBottom - heightPadding;
        layoutParams = new RelativeLayout.LayoutParams(customWidth, customHeight);
        layoutParams.topMargin = heightPadding / 2;
        layout.setLayoutParams(layoutParams);

        doTopLayout();
    }

    //create and layout all components of top layout of this view
    void doTopLayout()
    {
        // The placeholder shows while loading, on failure and for an empty URI; EXACTLY decodes
        // the bitmap down to the target size and RGB_565 uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        int height = customHeight;

        int width = customWidth ;

        // topLayout fills the whole box, so the percentages below are all of the box size.
        layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.topMargin = 0;
        topLayout.setLayoutParams(layoutParams);


        //get image container
        feedImage = new ImageView(getContext());
        // The image is 33% of the width and 80% of the height, centred vertically against the
        // right edge with a 2% margin; e.g. width 1000 and height 200 give 330 x 160 with a right
        // margin of 20, so the image ends 350 from the right.
        layoutParams = new RelativeLayout.LayoutParams(width * 33 / 100, height * 80 / 100);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = width * 2 / 100;
        feedImage.setLayoutParams(layoutParams);
        feedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        topLayout.addView(feedImage);

        //get title text view
        titleTextView = new TextView(getContext());
        // The title's right margin of 37% plus 14 keeps it past the image column; with width 1000
        // the title is 640 wide and starts 384 from the right, beyond the image's 350.
        layoutParams = new RelativeLayout.LayoutParams(width * 65 / 100 - 10, height * 66 / 100);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The title band runs from 5% to 71% of the height, just above the date band.
        layoutParams.topMargin = height * 5 / 100;
        layoutParams.rightMargin = (width * 37 / 100 + 14);
        layoutParams.leftMargin = width * 2 / 100;
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleTextView.setTextColor(Color.parseColor("#333333"));
        titleTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        titleTextView.setMaxLines(2);
        // A multiplier of 0.4 with 1 pixel added packs the two title lines tighter than normal
        // spacing.
        titleTextView.setLineSpacing(1, 0.4f);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);

        titleTextView.setLayoutParams(layoutParams);

        topLayout.addView(titleTextView);

        //get date text view
        dateTextView = new TextView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(width * 65 / 100 - 10, height * 24 / 100);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The date band starts at 70% of the height and is 24% tall; e.g. a height of 200 puts it
        // at 140, 48 high.
        layoutParams.topMargin = height * 70 / 100;
        layoutParams.rightMargin = (width * 37 / 100 + 10);
        layoutParams.leftMargin = width *1/100;
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        dateTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        dateTextView.setTextColor(getResources().getColor(R.color.app_red_color));
        dateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        dateTextView.setLayoutParams(layoutParams);

        topLayout.addView(dateTextView);
    }

    public void setOnFeedDisplayEventClicked(INewsFeedDisplayDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * obj must be a NewsFeedData or the cast throws ClassCastException. MainReports titles align
     * left and every other section aligns right; both branches set the gravity, so a view reused
     * for another section never keeps the old alignment.
     */
    public void setData(Object obj) {
        feed = (NewsFeedData) obj;
        mSection = feed.getCategory();
        if (mSection == Globals.Section.MainReports)
            titleTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        else
            titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

    }

    public void loadData() {
        layout.setVisibility(VISIBLE);
        titleTextView.setText(feed.getTitle());
        // Favorites rows show the formatted date; every other section shows the time span text.
        if (feed.getCategory() == Globals.Section.Favorites)
            dateTextView.setText(feed.getDateFormatted());
        else
        {
            String timeSpan = feed.getTimeSpan();
            dateTextView.setText(timeSpan);
        }
        //set news image
        if (feed.getImageUrl() == null || feed.getImageUrl().equals("")) {
            // A recycled row's earlier load must not land over this row's placeholder.
            ImageLoader.getInstance().cancelDisplayTask(feedImage);

            // JournalEconomy rows get their own placeholder; every other section gets the default
            // one.
            if (mSection == Globals.Section.JournalEconomy)
                feedImage.setImageResource(R.drawable.journalplaceholder);
            else
                feedImage.setImageResource(R.drawable.placeholder);
        }
        else
            ImageLoader.getInstance().displayImage(feed.getImageUrl(), feedImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the options have already shown the default placeholder; this
                    // swaps in the section's own, so JournalEconomy rows end on their own image.
                    if (mSection == Globals.Section.JournalEconomy)
                        feedImage.setImageResource(R.drawable.journalplaceholder);
                    else
                        feedImage.setImageResource(R.drawable.placeholder);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });

    }

    /**
     * Callbacks a host registers through setOnFeedDisplayEventClicked, each receiving the
     * NewsFeedData this row shows.
     */
    public interface INewsFeedDisplayDelegate{
        public void onNewsFeedClicked(NewsFeedData feed);

        public void onShareButtonClicked(NewsFeedData feed);

        public void onFavoritesButtonClicked(View v, NewsFeedData feed);
    }

}
