/*
 * Shows one news article as a scrollable detail page. The header holds title, source, author and
 * date, an optional image, and a WebView, passed in by the caller, that renders the article HTML.
 * Below it sit previous/next controls. The constructor builds the whole view tree once, and init
 * fills it for a given article, so init can be called again on the same view. Horizontal flings
 * and taps on the related-articles view go out through IFeedDetailCallBack. IncreaseContentSize
 * and DecreaseContentSize rebuild the same HTML at a new default font size.
 */
package aen.whitebeard.me.aen.Views;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.regex.Pattern;

public class AENFeedDetailView extends RelativeLayout {

    /**
     * Duration in milliseconds shared by all four slide animations built in initializeAnimations.
     */
    private static final int ANIM_DURATION = 100;
    /**
     * Minimum horizontal travel in pixels, between the down and up events, before a fling counts
     * as a page swipe.
     */
    private static final int MAJOR_MOVE = 30;

    /**
     * Passed to init to pick the slide-in animation; None starts no animation.
     */
    public enum FlingDirections {Right, Left, None}

    /**
     * Spinner created only by initPush and removed by removeLoader.
     */
    ProgressBar loader;

    /**
     * Image options built in setHeaderLayout and reused on every displayImage call in init.
     */
    DisplayImageOptions options;
    int mBottomMargin;
    /**
     * Neighbouring articles from the last init; when both are null the next/previous buttons are
     * hidden.
     */
    NewsFeedData mNextFeed;
    NewsFeedData mPreviousFeed;
    GestureDetector mGestureDetector;

    // Views
    int mDefaultTextSize;

    ImageView feedImage;
    LinearLayout relatedArticlesBottomLayout;
    LinearLayout imageLayout;
    Button nextArticleButton;
    Button previousArticleButton;
    LinearLayout bottomLayout;
    LinearLayout contentLayout;

    int screenWidth;
    TextView sourceTextView;
    TextView subtitleTextView;
    TextView titleTextView;
    TextView dateTextView;
    TextView authorTextView;
    AENRelatedArticlesDisplayView relatedArticleDisplayView;
    /**
     * Supplied by the caller rather than created here, so it may already sit in another layout;
     * init detaches it before adding it.
     */
    public WebView contentWebView;
    /**
     * Taken from contentWebView in setHeaderLayout; the font-size methods depend on it being set
     * there first.
     */
    WebSettings settings;


    // Data
    NewsFeedData feed;
    /**
     * May be null; every callback site checks it before calling.
     */
    IFeedDetailCallBack delegate;

    // Animation
    private TranslateAnimation inLeft;
    private TranslateAnimation inRight;
    private TranslateAnimation outLeft;
    private TranslateAnimation outRight;

    /**
     * Fields and the child TextViews must exist before doContentLayout and doBottomLayout run,
     * because those methods style and attach them. The order of the two layout calls fixes the
     * related-articles block below the header inside contentLayout.
     */
    public AENFeedDetailView(Context context, int screenWidth, int bottomMargin, int defaultTextSize, WebView webView) {
        super(context);
        this.contentWebView = webView;
        this.mDefaultTextSize = defaultTextSize;
        this.screenWidth = screenWidth;
        this.mBottomMargin = bottomMargin;
        // Starts as an empty NewsFeedData so feed is non-null before the first init.
        this.feed = new NewsFeedData();
        initializeAnimations();
        contentLayout = new LinearLayout(this.getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        dateTextView = new TextView(this.getContext());
        titleTextView = new TextView(this.getContext());
        subtitleTextView = new TextView(this.getContext());
        sourceTextView = new TextView(this.getContext());
        authorTextView = new TextView(this.getContext());
        addView(contentLayout);

        mGestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Horizontal distance of the gesture, measured from the down event to the current
                // event.
                int x = (int) (e2.getX() - e1.getX());

                // A fling counts only if it travels more than MAJOR_MOVE pixels and is more
                // horizontal than vertical by velocity. Example: dx 40 with velocities (-900, 300)
                // qualifies, while dx 20 or velocities (200, 800) do not.
                if (Math.abs(x) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY)) {
                    // A positive velocityX, meaning a finger moving right, reports onFlingLeft; a
                    // negative one reports onFlingRight.
                    if (velocityX > 0) {
                        if (AENFeedDetailView.this.delegate != null) {
                            AENFeedDetailView.this.delegate.onFlingLeft();
                        }
                    } else {
                        if (AENFeedDetailView.this.delegate != null) {
                            AENFeedDetailView.this.delegate.onFlingRight();
                        }
                    }
                    // Returning true marks the gesture as consumed, which also makes
                    // onInterceptTouchEvent take the stream from the children.
                    return true;
                }

                return false;
            }
        });
        doContentLayout();
        doBottomLayout();
    }

    void doContentLayout() {
        // The column is pinned to screenWidth pixels wide and grows in height with its content.
        LayoutParams contentLayoutParams = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);


        contentLayout.setLayoutParams(contentLayoutParams);

        LinearLayout headerLayout = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(headerParams);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(headerLayout);


        // All header children are created and attached here, in top-to-bottom order: source/date
        // row, text block, image, WebView slot, then bottom spacer.
        setHeaderLayout(headerLayout);
    }

    void setHeaderLayout(LinearLayout headerLayout) {
        // The placeholder covers empty URI, failure and loading. The view is reset before each
        // load, so a reused view never shows the last image, and RGB_565 halves bitmap memory
        // compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        LayoutParams sourceDateParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout sourceDateLayout = new RelativeLayout(this.getContext());
        sourceDateLayout.setGravity(Gravity.CENTER_VERTICAL);

        sourceDateLayout.setLayoutParams(sourceDateParams);
        headerLayout.addView(sourceDateLayout);

        LinearLayout titleDateLayout = new LinearLayout(this.getContext());
        LayoutParams titleDateParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        titleDateLayout.setOrientation(LinearLayout.VERTICAL);
        titleDateLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
        titleDateLayout.setPadding(0, 10, 10, 10);
        titleDateLayout.setLayoutParams(titleDateParams);
        headerLayout.addView(titleDateLayout);


        titleTextView.setGravity(Gravity.RIGHT);
        // Title size starts at the caller-supplied default in dip; the font-size methods later
        // reset it using the plain setTextSize overload, which is in sp.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDefaultTextSize);
        titleTextView.setMaxLines(3);

        titleTextView.setTextColor(Color.parseColor("#333333"));
        titleTextView.setPadding(0, 0, 10, 0);
        titleTextView.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.BOLD);
        titleDateLayout.addView(titleTextView);

        sourceTextView.setGravity(Gravity.RIGHT);
        sourceTextView.setTextSize(12);
        sourceTextView.setMaxLines(2);
        sourceTextView.setEllipsize(TextUtils.TruncateAt.END);
        sourceTextView.setPadding(10, 10, 10, 0);
        sourceTextView.setTextColor(Color.parseColor("#333333"));
        sourceTextView.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.ITALIC);
        titleDateLayout.addView(sourceTextView);


        authorTextView.setGravity(Gravity.RIGHT);
        authorTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        authorTextView.setPadding(0, 10, 10, 0);
        authorTextView.setMaxLines(3);
        authorTextView.setTextColor(getResources().getColor(R.color.app_red_color));
        authorTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        titleDateLayout.addView(authorTextView);


        dateTextView.setGravity(Gravity.RIGHT);
        dateTextView.setPadding(0, 10, 10, 10);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        dateTextView.setTextSize(10);
        dateTextView.setMaxLines(1);
        dateTextView.setTextColor(getResources().getColor(R.color.app_red_color));
        dateTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        titleDateLayout.addView(dateTextView);

        imageLayout = new LinearLayout(this.getContext());
        imageLayout.setPadding(0, 15, 10, 0);
        imageLayout.setGravity(Gravity.CENTER);
        feedImage = new ImageView(getContext());
        // The image box is 90% of the screen width by 70% of it; for a 1080-pixel screen that is
        // 972 by 756 pixels, and CENTER_CROP fills it.
        feedImage.setLayoutParams(new LayoutParams((screenWidth * 90) / 100, (screenWidth * 70) / 100));
        feedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageLayout.addView(feedImage);
        headerLayout.addView(imageLayout);

        // Slot that receives the WebView in init, or the spinner in initPush.
        bottomLayout = new LinearLayout(this.getContext());
        bottomLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
        bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLayout.setPadding(0, 10, 10, 10);
        headerLayout.addView(bottomLayout);

        settings = contentWebView.getSettings();

        LinearLayout marginLayout = new LinearLayout(this.getContext());
        // Empty spacer whose height is the caller's bottom margin, closing the header.
        marginLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mBottomMargin));

        headerLayout.addView(marginLayout);
    }

    /**
     * Undoes initPush: restores the gravity used for the WebView and detaches the spinner.
     */
    public void removeLoader() {
        bottomLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
        bottomLayout.removeView(loader);
    }

    /**
     * Fills the view for one article and can be called again on the same instance. It stores the
     * neighbours, optionally slides in, moves the shared WebView into bottomLayout, sets header
     * text, builds and loads HTML, toggles the image and buttons, and hands the neighbours to the
     * related-articles view.
     */
    public void init(FlingDirections direction, NewsFeedData feedData, NewsFeedData nextFeedData, NewsFeedData prevFeedData) {

        mPreviousFeed = prevFeedData;
        mNextFeed = nextFeedData;
        // A Left fling slides in from x = -1000 (inRight) and a Right fling from x = 1000
        // (inLeft).
        if (direction == FlingDirections.Left) {
            this.startAnimation(inRight);
        } else if (direction == FlingDirections.Right) {
            this.startAnimation(inLeft);
        }

        // The WebView is shared between instances and a view can have only one parent. Removing it
        // from whichever layout holds it first lets the add below succeed on repeated init calls.
        if (contentWebView.getParent() != null)
            ((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
        bottomLayout.addView(contentWebView);

        // Title, source, Date, etc
        feed = feedData;
        titleTextView.setText(feedData.getTitle());
        sourceTextView.setText(feedData.getSource());
        authorTextView.setText(feedData.getAuthor());
        dateTextView.setText(feedData.getDateFormatted());

        // Content

        if (feedData.getContent() != null && !feedData.getContent().equals("")) {
            // History, form data and cache are wiped so nothing from the previous article is kept
            // in the reused WebView.
            contentWebView.clearHistory();
            contentWebView.clearFormData();
            contentWebView.clearCache(true);

            String newcontent;
            // The wrapper div sets text direction and alignment from isArabic; the CSS caps every
            // element at the page width and stretches images to full width.
            if (this.isArabic(feedData.getContent()))
            {
                newcontent = "<!DOCTYPE html>\n" +
                        "<head></head>\n" +
                        "<body>\n" +
                        "<style type='text/css'>\n" +
                        "* { max-width: 100% !important; padding: 0 }\n" +
                        "img { width: 100% !important }\n" +
                        "p { padding: 8px }\n" +
                        "</style>\n" +
                        "<div style='direction: rtl; text-align: right'>" + feedData.getContent() + "</div>";
            } else {
                newcontent = "<!DOCTYPE html>\n" +
                        "<head></head>\n" +
                        "<body>\n" +
                        "<style type='text/css'>\n" +
                        "* { max-width: 100% !important; padding: 0 }\n" +
                        "img { width: 100% !important }\n" +
                        "p { padding: 8px }\n" +
                        "</style>\n" +
                        "<div style='direction: ltr; text-align: left'>" + feedData.getContent() + "</div>";
            }

            String motsCles = feedData.getMotCles();
            if (motsCles != null) {

                // Comma-separated keywords become one pill-style link each, floated right. Each
                // tag is HTML-escaped in both the href and the link text, so "a,b" yields two
                // links and a tag like "x<y" is shown literally.
                String[] tags = motsCles.split(",");
                int i = 0;
                while (i < tags.length) {
                    newcontent = newcontent + "<a style=\"border-radius: 6px;" +
                            "text-decoration:none;" +
                            " padding: 3px 7px;" +
                            " background: #E5E5E5;" +
                            " color: #4D4D4D;" +
                            " float: right; " +
                            "margin: 0 0 0 10px;" +
                            " border: 1px solid #999;\"" +
                            " href=\"http://wb.wb.wb/" + TextUtils.htmlEncode(tags[i]) + "\" >" + TextUtils.htmlEncode(tags[i]) + "</a>";
                    i++;
                }
            }


            newcontent += "</body></html>";

            // The charset in the MIME type makes the WebView decode non-ASCII content, Arabic
            // included, as UTF-8. Loaded as a page rather than a data URL, so a '#' in the
            // content or the tag styles is no URL fragment.
            contentWebView.loadDataWithBaseURL(null, newcontent, "text/html; charset=UTF-8", "UTF-8", null);

            contentWebView.refreshDrawableState();

        }

        // The image row is hidden when the URL is null or empty. displayImage still runs, and the
        // showImageForEmptyUri option puts the placeholder into the hidden view.
        if (this.feed.getImageUrl() == null || this.feed.getImageUrl().equals(""))
            imageLayout.setVisibility(GONE);
        else
            imageLayout.setVisibility(VISIBLE);

        ImageLoader.getInstance().displayImage(this.feed.getImageUrl(), feedImage, options, new SimpleImageLoadingListener() {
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

        // Both buttons are shown together if either neighbour exists, and hidden together only
        // when both are null.
        if (mNextFeed == null && mPreviousFeed == null) {
            nextArticleButton.setVisibility(GONE);
            previousArticleButton.setVisibility(GONE);
        } else {
            nextArticleButton.setVisibility(VISIBLE);
            previousArticleButton.setVisibility(VISIBLE);
        }

        // Undoes the hiding done by initPush, then lets the related-articles view render the two
        // neighbours.
        relatedArticlesBottomLayout.setVisibility(VISIBLE);
        relatedArticleDisplayView.load(mNextFeed, mPreviousFeed);
        this.invalidate();
    }

    /**
     * Decides right-to-left layout. Tags are stripped first, so markup never counts and only text
     * is checked. It is true if three consecutive characters fall in U+0600–U+06FF, for example
     * "<p>abc</p>" becomes "abc" and gives false. Null or empty input returns true.
     */
    boolean isArabic(String s) {
        if (s == null || s.equals(""))
            return true;
        String regex = "<[^>]*>";
        String stripped = s.replaceAll(regex, "");
        Pattern pattern;
        String arabicPattern;

        arabicPattern = "[\u0600-\u06ff]{3}";
        pattern = Pattern.compile(arabicPattern);

        return pattern.matcher(stripped).find();
    }

    /**
     * Placeholder state before an article's data arrives: only the title is set, a centred spinner
     * fills bottomLayout, and the related-articles block is hidden until init shows it again.
     */
    public void initPush(Globals.Section section, String title)
    {
        this.titleTextView.setText(title);
        loader = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        loader.setLayoutParams(lp);

        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.addView(loader);

        relatedArticlesBottomLayout.setVisibility(GONE);
    }
    /**
     * Steps the WebView default font size and the title size down by 5 and reloads the same HTML
     * that init builds. Nothing happens with empty content, or when the size is already at or
     * below the minimum. The bound is checked before the step, so one call always moves the size
     * by exactly 5.
     */
    public void DecreaseContentSize(){

        int size = mDefaultTextSize;
        if(feed.getContent() == null || feed.getContent().equals(""))return;
        if(size <= Configuration.MINIMUM_FONT_SIZE)return;

        String newcontent;
        mDefaultTextSize -= 5;
        settings.setDefaultFontSize(mDefaultTextSize);
        // LOAD_NO_CACHE plus the cache clear make the WebView re-render at the new font size
        // instead of reusing the old rendering.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentWebView.clearHistory();
        contentWebView.clearFormData();
        contentWebView.clearCache(true);
        if(this.isArabic(feed.getContent()))
        {
            newcontent = "<!DOCTYPE html>\n" +
                    "<head></head>\n" +
                    "<body>\n" +
                    "<style type='text/css'>\n" +
                    "* { max-width: 100% !important; padding: 0 }\n" +
                    "img { width: 100% !important }\n" +
                    "p { padding: 8px }\n" +
                    "</style>\n" +
                    "<div style='direction: rtl; text-align: right'>"+feed.getContent()+"</div>";
        }
        else
        {
            newcontent = "<!DOCTYPE html>\n" +
                    "<head></head>\n" +
                    "<body>\n" +
                    "<style type='text/css'>\n" +
                    "* { max-width: 100% !important; padding: 0 }\n" +
                    "img { width: 100% !important }\n" +
                    "p { padding: 8px }\n" +
                    "</style>\n" +
                    "<div style='direction: ltr; text-align: left'>"+feed.getContent()+"</div>";
        }

        String motsCles = feed.getMotCles();
        if(motsCles != null)
        {
            String[] tags = motsCles.split(",");
            int i = 0;
            while( i < tags.length)
            {
                newcontent = newcontent + "<a style=\"border-radius: 6px;" +
                        " text-decoration:none;" +
                        " padding: 3px 7px;" +
                        " background: #E5E5E5;" +
                        " color: #4D4D4D;" +
                        " float: right; " +
                        "margin: 0 0 0 10px;" +
                        " border: 1px solid #999;\""+
                        " href=\"http://wb.wb.wb/"+TextUtils.htmlEncode(tags[i])+"\" >"+TextUtils.htmlEncode(tags[i])+"</a>";
                i++;
            }
        }

        newcontent +="</body></html>";

        contentWebView.loadDataWithBaseURL(null, newcontent, "text/html; charset=UTF-8", "UTF-8", null);

        contentWebView.refreshDrawableState();
        // Wrap-content params let the WebView's height follow the re-laid-out text.
        contentWebView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Removing and re-adding moves the related-articles block to the end of contentLayout.
        contentLayout.removeView(relatedArticlesBottomLayout);

        contentLayout.addView(relatedArticlesBottomLayout);


        titleTextView.setTextSize(mDefaultTextSize);

    }

    /**
     * Counterpart of DecreaseContentSize: steps the size up by 5 unless content is empty or the
     * size is already at or above the maximum, then rebuilds and reloads the article HTML.
     */
    public void IncreaseContentSize(){

        int size = mDefaultTextSize;
        if(feed.getContent() == null || feed.getContent().equals(""))return;
        if(size >= Configuration.MAXIMUM_FONT_SIZE)return;


        String newcontent;
        // Direction is computed before the size changes; isArabic does not depend on the size, so
        // the order only matters for readability.
        boolean isArabic = isArabic(feed.getContent());
        mDefaultTextSize += 5;
        settings.setDefaultFontSize(mDefaultTextSize);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        contentWebView.clearHistory();
        contentWebView.clearFormData();
        contentWebView.clearCache(true);
        if(isArabic)
        {
            newcontent = "<!DOCTYPE html>\n" +
                    "<head></head>\n" +
                    "<body>\n" +
                    "<style type='text/css'>\n" +
                    "* { max-width: 100% !important; padding: 0 }\n" +
                    "img { width: 100% !important }\n" +
                    "p { padding: 8px }\n" +
                    "</style>\n" +
                    "<div style='direction: rtl; text-align: right'>"+feed.getContent()+"</div>";
        }
        else
        {
            newcontent = "<!DOCTYPE html>\n" +
                    "<head></head>\n" +
                    "<body>\n" +
                    "<style type='text/css'>\n" +
                    "* { max-width: 100% !important; padding: 0 }\n" +
                    "img { width: 100% !important }\n" +
                    "p { padding: 8px }\n" +
                    "</style>\n" +
                    "<div style='direction: ltr; text-align: left'>"+feed.getContent()+"</div>";
        }

        String motsCles = feed.getMotCles();
        if(motsCles != null)
        {
            String[] tags = motsCles.split(",");
            int i = 0;
            while( i < tags.length)
            {
                newcontent = newcontent + "<a style=\"border-radius: 6px;" +
                        " text-decoration:none;" +
                        " padding: 3px 7px;" +
                        " background: #E5E5E5;" +
                        " color: #4D4D4D;" +
                        " float: right; " +
                        "margin: 0 0 0 10px;" +
                        " border: 1px solid #999;\""+
                        " href=\"http://wb.wb.wb/"+TextUtils.htmlEncode(tags[i])+"\" >"+TextUtils.htmlEncode(tags[i])+"</a>";
                i++;
            }
        }


        contentWebView.loadDataWithBaseURL(null, newcontent, "text/html; charset=UTF-8", "UTF-8", null);

        contentWebView.refreshDrawableState();
        contentWebView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleTextView.setTextSize(mDefaultTextSize);

    }

    /**
     * Registers the receiver for flings and neighbour taps; passing null turns the callbacks off.
     */
    public void setOnFling(IFeedDetailCallBack value) {
        delegate = value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Offsets are absolute pixels, not fractions of the width. "In" animations end at x = 0, and
     * the "out" pair move from 0 to ±1000.
     */
    void initializeAnimations() {

        inLeft = new TranslateAnimation(1000, 0.0f, 0, 0.0f);
        outLeft = new TranslateAnimation(0, -1000, 0, 0);

        inRight = new TranslateAnimation(-1000, 0, 0, 0);
        outRight = new TranslateAnimation(0, 1000, 0, 0);

        inLeft.setDuration(ANIM_DURATION);
        outLeft.setDuration(ANIM_DURATION);

        inRight.setDuration(ANIM_DURATION);
        outRight.setDuration(ANIM_DURATION);
    }

    /**
     * Builds the block under the header: a row with the next button at the left edge and the
     * previous button at the right, then the related-articles view. Taps on that view are turned
     * into delegate calls.
     */
    void doBottomLayout() {
        relatedArticlesBottomLayout = new LinearLayout(this.getContext());
        relatedArticlesBottomLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(relatedArticlesBottomLayout);

        RelativeLayout relatedArticlesBottomHeader = new RelativeLayout(this.getContext());
        relatedArticlesBottomHeader.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        relatedArticlesBottomLayout.addView(relatedArticlesBottomHeader);

        nextArticleButton = new Button(this.getContext());
        nextArticleButton.setBackgroundColor(Color.TRANSPARENT);
        nextArticleButton.setTextColor(Color.parseColor("#4D4D4D"));
        nextArticleButton.setText("الخبر التالي");
        nextArticleButton.setTextSize(15);
        nextArticleButton.setTypeface(Configuration.LIGHT_TYPE_FACE);
        LayoutParams nextArticleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nextArticleParams.addRule(ALIGN_PARENT_LEFT);
        // Each button is inset 2% of the screen width from its edge, for example 21 pixels on a
        // 1080-pixel screen with integer division.
        nextArticleParams.leftMargin = screenWidth * 2 / 100;
        nextArticleButton.setLayoutParams(nextArticleParams);
        relatedArticlesBottomHeader.addView(nextArticleButton);

        previousArticleButton = new Button(this.getContext());
        previousArticleButton.setBackgroundColor(Color.TRANSPARENT);
        previousArticleButton.setTextColor(Color.parseColor("#4D4D4D"));
        previousArticleButton.setTypeface(Configuration.LIGHT_TYPE_FACE);
        previousArticleButton.setTextSize(15);
        previousArticleButton.setText("الخبر السابق");
        LayoutParams prevArticleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        prevArticleParams.addRule(ALIGN_PARENT_RIGHT);
        prevArticleParams.rightMargin = screenWidth * 2 / 100;
        previousArticleButton.setLayoutParams(prevArticleParams);
        relatedArticlesBottomHeader.addView(previousArticleButton);


        relatedArticleDisplayView = new AENRelatedArticlesDisplayView(this.getContext());
        relatedArticlesBottomLayout.addView(relatedArticleDisplayView);

        // The left side maps to the next article and the right side to the previous one, matching
        // where the two buttons sit.
        relatedArticleDisplayView.setOnLayoutListener(new AENRelatedArticlesDisplayView.IAENRelatedArticlesDelegate() {
            @Override
            public void onLeftLayoutClicked() {
                if (AENFeedDetailView.this.delegate != null) {
                    AENFeedDetailView.this.delegate.onNextFeedSelected();
                }
            }

            @Override
            public void onRightLayoutClicked() {
                if (AENFeedDetailView.this.delegate != null) {
                    AENFeedDetailView.this.delegate.onPreviousFeedSelected();
                }
            }
        });


    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Returns {width, height} for fitting the drawable to this view's layout width, keeping the
     * drawable's minimum-size aspect ratio; it needs layout params to be set.
     */
    public int[] ScaleBitmap(Drawable image) {
        int width = getLayoutParams().width;
        int[] parameters = new int[2];
        parameters[0] = width;
        parameters[1] = calculateHeight(width, image.getMinimumWidth(), image.getMinimumHeight());
        return parameters;
    }

    /**
     * Scales in whole percents, so integer division truncates twice. Example: parent 540 and child
     * 200×100 give 270 percent and height 270. Parent 100 and child 300×150 give 33 percent and
     * height 49. A non-positive child width returns 0.
     */
    private int calculateHeight(int parentWidth, int childWidth, int childHeight) {
        if (childWidth <= 0) return 0;
        int percent = (parentWidth * 100) / childWidth;
        return (percent * childHeight) / 100;
    }

    /**
     * Height-based mirror of calculateHeight with the same whole-percent truncation.
     */
    private int calculateWidth(int parentHeight, int childWidth, int childHeight) {
        int percent = (parentHeight * 100) / childHeight;
        return (percent * childWidth) / 100;
    }

    /**
     * Pauses the shared WebView and drops its form data and cache whenever this page leaves the
     * window, before the superclass detach runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        contentWebView.onPause();
        contentWebView.clearFormData();
        contentWebView.clearCache(true);
        super.onDetachedFromWindow();
    }

    /**
     * Implemented by the host. Fling methods come from the gesture detector, and the selection
     * methods come from taps on the related-articles view.
     */
    public interface IFeedDetailCallBack {
        public void onFlingLeft();

        public void onFlingRight();

        public void onNextFeedSelected();

        public void onPreviousFeedSelected();
    }
}
