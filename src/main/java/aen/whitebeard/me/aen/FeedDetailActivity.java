/*
 * Shows one news article and lets the reader move to neighbouring articles of the same category,
 * change the text size, share the link and add or remove the article as a favorite. onCreate sizes
 * the top menu and sharing bar as percentages of the screen and builds the article view around an
 * inflated WebView. It then either shows the article passed in the intent or, for a push launch,
 * asks the shared FeedsManager for the category and waits for its reply through a Handler. The
 * fields feeds, feedIndex, feedData and isFavorites are shared state: the navigation callbacks
 * rewrite them together, hand the current article and its previous and next neighbours to the
 * article view, and redraw the favorites button. The inner Chrome client swaps the page layout for
 * a full-screen landscape video container and swaps it back.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Config.Globals.Section;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Managers.FeedsManager;
import aen.whitebeard.me.aen.Managers.LocalResourcesManager;
import aen.whitebeard.me.aen.Views.AENFeedDetailView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import static aen.whitebeard.me.aen.Config.Configuration.DEFAULT_FONT_SIZE;
import static aen.whitebeard.me.aen.Config.Configuration.LIGHT_TYPE_FACE;
import static aen.whitebeard.me.aen.Config.Globals.GetDisplayedName;
import static aen.whitebeard.me.aen.Config.Globals.GetSection;
import static aen.whitebeard.me.aen.Config.Globals.GetSectionNumber;
import static aen.whitebeard.me.aen.Config.Globals.ReadSharedPreferences;

public class FeedDetailActivity extends Activity {
    /**
     * Callback received with the current full-screen video view; onHideCustomView calls it after
     * removing the view, so the page learns that the video has left full screen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The view now shown full screen. It is non-null exactly while video mode is on, which
     * inCustomView tests for the Back key and for onStop.
     */
    private View mCustomView;
    private FrameLayout customViewContainer;
    /**
     * Kept in fields so that hideCustomView can run the same restore path as the WebView itself.
     */
    private myWebViewClient mWebViewClient;
    private myWebChromeClient mWebChromeClient;
    AENFeedDetailView feedDisplayView;
    Button favoritesButton;
    FeedsManager manager;
    TextView sectionTextView, subSectionTextView, errorTextView;
    /**
     * Articles of the current category, taken from manager.feedsCollection. It is null when that
     * category has not been loaded, and then the fling callbacks show the error toast instead of
     * moving.
     */
    ArrayList<NewsFeedData> feeds;
    private WebView webView;
    RelativeLayout feedDetailLayoutHolder, sharingRelativeLayout, topMenuLayout, sectionRelativeLayout, bannerHolder;
    int screenHeight, screenWidth;
    /**
     * Position of feedData in feeds, so its neighbours are at feedIndex - 1 and feedIndex + 1.
     * When indexOf finds no match it becomes -1. With a list of three, init then gets no previous
     * article and feeds.get(0) as the next one.
     */
    int feedIndex = 0;
    NewsFeedData feedData;
    /**
     * Section number from the "section" extra. Because it is static it is shared by every
     * instance. init uses it for the section label, and myWebViewClient uses it to decide which
     * links leave the app.
     */
    static int section;
    /**
     * True when the screen was opened with the "push" extra. onBackPressed then routes to
     * MainActivity instead of the plain back stack.
     */
    boolean isFavorites, pushFlag = false;
    private RelativeLayout nonVideoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        // Replaces this thread's StrictMode policy with one that permits everything, so disk or
        // network work on the main thread raises no StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The screen size is read once, and every layout size below is a percentage of these two
        // numbers. On a 1080x1920 screen, for example, the top menu is 1080x192.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        // Reuses the static manager of MainActivity so that feedsCollection and favorites are the
        // same objects as on the main screen. When that manager is null, a new one is created and
        // stored back there.
        manager = MainActivity.manager;
        if (manager == null) {
            manager = new FeedsManager(getBaseContext());
            MainActivity.manager = manager;
        }

        Bundle extras = getIntent().getExtras();
        // Without extras there is no article to show, so the screen leaves at once. pushFlag is
        // still false here, so this is an ordinary back.
        if (extras == null) {
            onBackPressed();
            return;
        }

        pushFlag = getIntent().getBooleanExtra("push", false);
        section = getIntent().getExtras().getInt("section");

        // The three set-up calls below create sectionTextView, favoritesButton, feedDisplayView
        // and errorTextView. loadPush and init use all of them, so the set-up must come first.
        nonVideoLayout = (RelativeLayout) findViewById(R.id.nonVideoLayout);
        bannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
        doTopMenu();
        doSharingLayout();
        initializeScrollView();
        if (pushFlag) {
            // A push carries only ids and a title. The article itself arrives later through the
            // manager's handler.
            int feedId = getIntent().getExtras().getInt("feedId");
            int categoryId = getIntent().getExtras().getInt("categoryId");
            loadPush(getIntent().getExtras().getString("title"), feedId, categoryId);
        } else {
            feedData = (NewsFeedData) extras.get("Feed");
            if (feedData == null) {
                onBackPressed();
                return;
            }

            feedData.setImageUrl(feedData.getImageUrl());
            try {
                // The collection is keyed by the category's section number written as a string.
                // loadPush uses the same key, built from msg.arg1. indexOf matches through
                // NewsFeedData.equals.
                feeds = manager.feedsCollection.get(String.valueOf(GetSectionNumber(feedData.getCategory())));
                if (feeds != null && feeds.size() > 0) {
                    feedIndex = feeds.indexOf(feedData);
                }
                init(feedData);
            } catch (Exception ex) {
                // Any exception while looking up or showing the article sends the reader to
                // MainActivity. FLAG_ACTIVITY_CLEAR_TOP drops the activities above an existing
                // MainActivity, and finish removes this one.
                Intent i = new Intent();
                i.setClass(getApplicationContext(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                return;
            }
        }
        // loadBanner has an empty body, so this call changes nothing.
        loadBanner();

    }

    /**
     * Shows the section label and the pushed title at once, then installs a main-thread Handler as
     * manager.UIHandler and requests the category's articles. The handler replaces any handler
     * another screen set on the shared manager. When the reply's arg1 matches the requested
     * category, the handler finds the article with the pushed id, fills feeds and feedIndex, and
     * shows it with its neighbours.
     */
    void loadPush(final String title, final int id, final int category) {
        sectionTextView.setText(GetDisplayedName(GetSection(category)));
        feedDisplayView.initPush(GetSection(category), title);
        // feedData is not known yet, so the button starts in the not-favorite state until the
        // article has loaded.
        favoritesButton.setBackgroundResource(R.drawable.detailfavoritesbutton);

        if (manager == null) {
            manager = new FeedsManager(getApplication().getApplicationContext());
        }
        // Handler() binds to the looper of the thread that runs onCreate, which is the main
        // thread. That is why handleMessage may touch views.
        manager.UIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (feedDisplayView != null) {
                    // The loader is removed on any reply, including replies for other categories
                    // that are then ignored.
                    feedDisplayView.removeLoader();
                }
                int replyCategory = msg.arg1;
                if (replyCategory == category) {
                    feeds = manager.feedsCollection.get(String.valueOf(replyCategory));
                    NewsFeedData pushedFeed = null;
                    if (feeds != null) {
                        for (NewsFeedData feed : feeds) {
                            if (feed.getId() == id) {
                                pushedFeed = feed;
                                break;
                            }
                        }
                        // If the pushed id is not in the loaded list, only the title stays on
                        // screen. feedData remains null, so the share and favorites buttons do
                        // nothing.
                        if (pushedFeed == null) {
                            return;
                        }
                        feedData = pushedFeed;

                        if (feeds != null && feeds.size() > 0) {
                            feedIndex = feeds.indexOf(feedData);
                        }
                        NewsFeedData previousNews = null, nextNews = null;
                        // With five articles and a match at index 0, previous stays null and next
                        // is feeds.get(1). A match at index 4 gives previous feeds.get(3) and no
                        // next.
                        if (feedIndex > 0) {
                            previousNews = feeds.get(feedIndex - 1);
                        }
                        if (feedIndex < feeds.size() - 1) {
                            nextNews = feeds.get(feedIndex + 1);
                        }
                        feedDisplayView.init(AENFeedDetailView.FlingDirections.None, feedData, nextNews, previousNews);
                        isFavorites = manager.CheckIfFavorites(feedData);
                        favoritesButton.setBackgroundResource(isFavorites ? R.drawable.detailremovefavoritesbutton : R.drawable.detailfavoritesbutton);
                    }
                }
            }
        };
        // Takes category, an empty string and zero. The reply comes back through UIHandler.
        manager.GetArticles(category, "", 0);

    }

    /**
     * Sizes the top menu to 10% of the screen height and makes the back button a square half that
     * height. On a 1920 screen the menu is 192 px tall and the button is 96x96 at a left margin of
     * 3% of the width.
     */
    void doTopMenu() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 10 / 100);
        params.topMargin = 0;

        topMenuLayout = (RelativeLayout) findViewById(R.id.topMenuLayout);
        topMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        topMenuLayout.setLayoutParams(params);

        ImageView logo = (ImageView) findViewById(R.id.AENLogoImageView);
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        // The logo is 70% of the screen width.
        viewParams.width = screenWidth * 70 / 100;
        logo.setLayoutParams(viewParams);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        Button buttonLeftImage = (Button) findViewById(R.id.leftMenuImageButton);
        viewParams = (RelativeLayout.LayoutParams) buttonLeftImage.getLayoutParams();
        viewParams.leftMargin = screenWidth * 3 / 100;
        viewParams.height = screenHeight * 10 / 100 * 50 / 100;
        viewParams.width = screenHeight * 10 / 100 * 50 / 100;
        buttonLeftImage.setLayoutParams(viewParams);

        buttonLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top-left button behaves exactly like Back, including the push routing in
                // onBackPressed.
                onBackPressed();
            }
        });

        sectionRelativeLayout = (RelativeLayout) findViewById(R.id.sectionSeparatorRelativeLayout);
        params = (RelativeLayout.LayoutParams) sectionRelativeLayout.getLayoutParams();
        // The section bar holding both labels is 5% of the screen height.
        params.height = (screenHeight * 5 / 100);
        sectionRelativeLayout.setLayoutParams(params);

        sectionTextView = (TextView) findViewById(R.id.sectionTextView);
        sectionTextView.setTypeface(LIGHT_TYPE_FACE, Typeface.BOLD);
        sectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        subSectionTextView = (TextView) findViewById(R.id.subSectionTextView);
        subSectionTextView.setTypeface(LIGHT_TYPE_FACE);
        subSectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

    }

    /**
     * The local screenHeight shadows the field and holds 2% of the real height; on a 1920 screen
     * that is 38. This value goes to the article view and also serves as its top margin.
     * Integer.valueOf throws NumberFormatException if the stored text size is not a number.
     */
    void initializeScrollView() {
        int screenWidth = this.screenWidth;
        int screenHeight = this.screenHeight * 2 / 100;
        feedDetailLayoutHolder = (RelativeLayout) findViewById(R.id.feedDetailLayoutHolder);
        int textSize = Integer.valueOf(ReadSharedPreferences(getApplicationContext(), "textSize", String.valueOf(DEFAULT_FONT_SIZE)));

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; the article view receives it and shows the article body in it.
        webView = (WebView) inflater.inflate(R.layout.webview, null);

        feedDisplayView = new AENFeedDetailView(getApplicationContext(), screenWidth, screenHeight, textSize, webView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = screenHeight;
        // Wires the four navigation callbacks. Each one that moves updates feedIndex and feedData,
        // rebuilds the neighbours, re-checks the favorite state and rewrites the sub-section
        // label.
        feedDisplayView.setOnFling(new AENFeedDetailView.IFeedDetailCallBack() {

            @Override
            public void onNextFeedSelected() {
                feedIndex++;
                // The index is increased before the check. Past the end of the list the method
                // stops, and the displayed article stays as it was.
                if (feedIndex > feeds.size() - 1) {
                    return;
                }
                feedData = feeds.get(feedIndex);
                NewsFeedData previousFeedData = null, nextFeedData = null;
                if (feedIndex > 0) {
                    previousFeedData = feeds.get(feedIndex - 1);
                }
                if (feedIndex < feeds.size() - 1) {
                    nextFeedData = feeds.get(feedIndex + 1);
                }
                feedDisplayView.init(AENFeedDetailView.FlingDirections.None, feedData, nextFeedData, previousFeedData);

                isFavorites = manager.CheckIfFavorites(feedData);
                if (isFavorites) {
                    favoritesButton.setBackgroundResource(R.drawable.detailremovefavoritesbutton);
                } else {
                    favoritesButton.setBackgroundResource(R.drawable.detailfavoritesbutton);
                }
                // Articles of these categories get no sub-section label, so an earlier one is
                // cleared. Otherwise the label is joined to the section label with " - ", or shown
                // alone when the section label is empty, so the pair reads e.g. "Sports - Football".
                if (!(feedData.getCategory() == Globals.Section.Favorites || feedData.getCategory() == Globals.Section.None || feedData.getCategory() == Section.Video || feedData.getCategory() == Section.JournalEconomy || feedData.getCategory() == Section.Exclusive || feedData.getCategory() == Section.MainReports)) {
                    if (sectionTextView.getText().toString().equals("")) {
                        subSectionTextView.setText(feedData.getDisplayedCategory());
                    } else {
                        subSectionTextView.setText(" - " + feedData.getDisplayedCategory());
                    }
                } else {
                    subSectionTextView.setText("");
                }
            }

            @Override
            public void onPreviousFeedSelected() {
                feedIndex--;
                // The index is decreased before the check. Below zero the method stops, and the
                // displayed article stays as it was.
                if (feedIndex < 0) {
                    return;
                }
                feedData = feeds.get(feedIndex);
                NewsFeedData previousFeedData = null, nextFeedData = null;
                if (feedIndex > 0) {
                    previousFeedData = feeds.get(feedIndex - 1);
                }
                if (feedIndex < feeds.size() - 1) {
                    nextFeedData = feeds.get(feedIndex + 1);
                }
                feedDisplayView.init(AENFeedDetailView.FlingDirections.None, feedData, nextFeedData, previousFeedData);
                isFavorites = manager.CheckIfFavorites(feedData);
                if (isFavorites) {
                    favoritesButton.setBackgroundResource(R.drawable.detailremovefavoritesbutton);
                } else {
                    favoritesButton.setBackgroundResource(R.drawable.detailfavoritesbutton);
                }
                // Uses the same excluded categories and label rule as onNextFeedSelected, written
                // with != instead of a negated ||.
                if (feedData.getCategory() != Globals.Section.Favorites && feedData.getCategory() != Section.Video && feedData.getCategory() != Section.None && feedData.getCategory() != Section.JournalEconomy && feedData.getCategory() != Section.Exclusive && feedData.getCategory() != Section.MainReports) {
                    if (sectionTextView.getText().toString().equals("")) {
                        subSectionTextView.setText(feedData.getDisplayedCategory());
                    } else {
                        subSectionTextView.setText(" - " + feedData.getDisplayedCategory());
                    }
                } else {
                    subSectionTextView.setText("");
                }
            }

            @Override
            public void onFlingLeft() {
                // Moves forward only when a next article exists. With three articles at index 2,
                // nothing changes. Unlike the previous-article callback, a null or empty list
                // leads to the error toast here.
                if (feeds != null && feeds.size() > 0) {
                    if (feedIndex < feeds.size() - 1) {
                        feedIndex++;
                        feedData = feeds.get(feedIndex);
                        isFavorites = manager.CheckIfFavorites(feedData);
                        if (isFavorites) {
                            favoritesButton.setBackgroundResource(R.drawable.detailremovefavoritesbutton);
                        } else {
                            favoritesButton.setBackgroundResource(R.drawable.detailfavoritesbutton);
                        }
                        NewsFeedData previousFeedData = null, nextFeedData = null;
                        if (feedIndex > 0) {
                            previousFeedData = feeds.get(feedIndex - 1);
                        }
                        if (feedIndex < feeds.size() - 1) {
                            nextFeedData = feeds.get(feedIndex + 1);
                        }
                        feedDisplayView.init(AENFeedDetailView.FlingDirections.None, feedData, nextFeedData, previousFeedData);

                        // Uses the same excluded-category test and " - " joining of the
                        // sub-section label as the other callbacks.
                        if (!(feedData.getCategory() == Globals.Section.Favorites || feedData.getCategory() == Section.None || feedData.getCategory() == Section.Video || feedData.getCategory() == Section.JournalEconomy || feedData.getCategory() == Section.Exclusive || feedData.getCategory() == Section.MainReports)) {
                            if (sectionTextView.getText().toString().equals("")) {
                                subSectionTextView.setText(feedData.getDisplayedCategory());
                            } else {
                                subSectionTextView.setText(" - " + feedData.getDisplayedCategory());
                            }
                        } else {
                            subSectionTextView.setText("");
                        }
                    }

                } else {
                    // The same message is shown by onFlingRight when there is no category list.
                    showError("\u0627\u0644\u0645\u064a\u0632\u0629  \u063a\u064a\u0631 \u0645\u062a\u0648\u0641\u0631\u0629 \u0641\u064a \u0647\u0630\u0627 \u0627\u0644\u0642\u0633\u0645");
                }

            }

            @Override
            public void onFlingRight() {
                // The mirror image of onFlingLeft: it moves back only while feedIndex is above
                // zero, so at index 0 nothing changes.
                if (feeds != null && feeds.size() > 0) {
                    if (feedIndex > 0) {
                        feedIndex--;
                        feedData = feeds.get(feedIndex);
                        isFavorites = manager.CheckIfFavorites(feedData);
                        if (isFavorites) {
                            favoritesButton.setBackgroundResource(R.drawable.detailremovefavoritesbutton);
                        } else {
                            favoritesButton.setBackgroundResource(R.drawable.detailfavoritesbutton);
                        }
                        NewsFeedData previousFeedData = null, nextFeedData = null;
                        if (feedIndex > 0) {
                            previousFeedData = feeds.get(feedIndex - 1);
                        }
                        if (feedIndex < feeds.size() - 1) {
                            nextFeedData = feeds.get(feedIndex + 1);
                        }
                        feedDisplayView.init(AENFeedDetailView.FlingDirections.None, feedData, nextFeedData, previousFeedData);
                        if (!(feedData.getCategory() == Globals.Section.Favorites || feedData.getCategory() == Section.None || feedData.getCategory() == Section.Video || feedData.getCategory() == Section.JournalEconomy || feedData.getCategory() == Section.Exclusive || feedData.getCategory() == Section.MainReports)) {
                            if (sectionTextView.getText().toString().equals("")) {
                                subSectionTextView.setText(feedData.getDisplayedCategory());
                            } else {
                                subSectionTextView.setText(" - " + feedData.getDisplayedCategory());
                            }
                        } else {
                            subSectionTextView.setText("");
                        }
                    }
                } else {
                    showError("\u0627\u0644\u0645\u064a\u0632\u0629  \u063a\u064a\u0631 \u0645\u062a\u0648\u0641\u0631\u0629 \u0641\u064a \u0647\u0630\u0627 \u0627\u0644\u0642\u0633\u0645");
                }

            }
        });
        // Full screen width, with a top margin of 2% of the height taken from the shadowed local.
        feedDisplayView.setLayoutParams(params);
        feedDetailLayoutHolder.addView(feedDisplayView);

        // Both calls need the views found in onCreate. initErrorToast adds its view to
        // nonVideoLayout, so nonVideoLayout must be set before initializeScrollView runs.
        initWebView();
        initErrorToast();
    }

    /**
     * Sizes the bottom bar to 6% of the screen height and each button from that height. On a 1920
     * screen the bar is 115 px. Share is 69 wide and 80 tall, increase is 63x115, decrease is
     * 57x69, and favorites is a 63x63 square.
     */
    void doSharingLayout() {

        int sharingLayoutHeight = screenHeight * 6 / 100;
        sharingRelativeLayout = (RelativeLayout) findViewById(R.id.sharingRelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sharingRelativeLayout.getLayoutParams();
        params.height = sharingLayoutHeight;
        sharingRelativeLayout.setLayoutParams(params);

        Button buttonShare = (Button) findViewById(R.id.shareButton);
        RelativeLayout.LayoutParams RLParams = (RelativeLayout.LayoutParams) buttonShare.getLayoutParams();
        RLParams.leftMargin = screenWidth * 5 / 100;
        RLParams.height = sharingLayoutHeight * 70 / 100;
        RLParams.width = sharingLayoutHeight * 60 / 100;
        buttonShare.setLayoutParams(RLParams);
        buttonShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A push-opened screen has no article until its category has loaded.
                if (feedData == null) {
                    return;
                }
                // The subject is the article title with a fixed prefix, and the body is the
                // article URL. The intent is started directly, so the system picks the app that
                // receives it.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "AEN- " + feedData.getTitle());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, feedData.getNewsFeedUrl());
                startActivity(sharingIntent);

            }
        });

        Button buttonIncrease = (Button) findViewById(R.id.increasseButton);
        RLParams = (RelativeLayout.LayoutParams) buttonIncrease.getLayoutParams();
        RLParams.leftMargin = screenWidth * 7 / 100;
        RLParams.height = sharingLayoutHeight;
        RLParams.width = sharingLayoutHeight * 55 / 100;
        buttonIncrease.setLayoutParams(RLParams);
        buttonIncrease.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The article view handles the size change. The stored text size preference read
                // at start-up is not touched here.
                feedDisplayView.IncreaseContentSize();

            }
        });

        Button buttonDecrease = (Button) findViewById(R.id.decreaseButton);
        RLParams = (RelativeLayout.LayoutParams) buttonDecrease.getLayoutParams();
        RLParams.leftMargin = screenWidth * 7 / 100;
        RLParams.height = sharingLayoutHeight * 60 / 100;
        RLParams.width = sharingLayoutHeight * 50 / 100;
        buttonDecrease.setLayoutParams(RLParams);
        buttonDecrease.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                feedDisplayView.DecreaseContentSize();
            }
        });

        int favoritesButtonSize = sharingLayoutHeight * 55 / 100;
        favoritesButton = (Button) findViewById(R.id.favoriteButton);
        RLParams = (RelativeLayout.LayoutParams) favoritesButton.getLayoutParams();
        RLParams.leftMargin = screenWidth * 7 / 100;
        RLParams.height = favoritesButtonSize;
        RLParams.width = favoritesButtonSize;
        favoritesButton.setLayoutParams(RLParams);

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a favorite asks for confirmation first and changes state only on the
                // positive answer; adding happens at once. Without an article there is nothing to add.
                if (feedData == null) {
                    return;
                }
                if (isFavorites) {
                    // Wraps this activity in the device default dialog theme, so the confirmation
                    // looks like a system dialog.
                    ContextThemeWrapper themedContext = new ContextThemeWrapper(FeedDetailActivity.this, android.R.style.Theme_DeviceDefault_Dialog);

                    // Initialize the Alert Dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);

                    builder.setIcon(R.mipmap.ic_launcher);

                    // Set the title to display in the dialog
                    builder.setTitle("\u0647\u0644 \u062a\u0631\u064a\u062f \u0625\u0632\u0627\u0644\u062a\u0647 \u0645\u0646 \u0642\u0627\u0626\u0645\u0629 \u0627\u0644\u0645\u0641\u0636\u0644\u0629 \u061f");

                    // Click listener on the PositiveButton of the dialog
                    builder.setPositiveButton("\u0646\u0639\u0645", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button, the manager and isFavorites change together, only on the
                            // positive answer. The negative button just dismisses the dialog and
                            // leaves all three unchanged.
                            favoritesButton.setBackgroundResource(R.drawable.detailfavoritesbutton);
                            manager.RemoveFromFavorites(feedData);
                            isFavorites = false;
                        }});

                    // Click Listener on the negative button of the dialog
                    builder.setNegativeButton("\u0643\u0644\u0627", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();


                } else {
                    // The manager is updated first, then the local flag and the button image, so
                    // the next tap opens the remove dialog.
                    manager.AddToFavorites(feedData);
                    isFavorites = true;
                    favoritesButton.setBackgroundResource(R.drawable.detailremovefavoritesbutton);
                }
            }
        });

    }

    /**
     * Attaches the two inner clients to the article WebView: one handles link taps and the other
     * full-screen video. It also turns on JavaScript, the app cache and form saving, and sets the
     * default font size.
     */
    void initWebView() {
        customViewContainer = (FrameLayout) this.findViewById(R.id.customViewContainer);
        mWebViewClient = new myWebViewClient();
        webView.setWebViewClient(mWebViewClient);
        mWebChromeClient = new myWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSaveFormData(true);
        // Reads the same preference as initializeScrollView.
        int textSize = Integer.valueOf(ReadSharedPreferences(getApplicationContext(), "textSize", String.valueOf(DEFAULT_FONT_SIZE)));
        webView.getSettings().setDefaultFontSize(textSize);
    }

    /**
     * Shows the article handed over by onCreate. It sets the section label from the static
     * section, and the sub-section label for categories that have one. It then picks neighbours
     * from feeds when that list exists, shows everything in the article view, and sets the
     * favorites button.
     */
    void init(NewsFeedData feedData) {
        if (feedData == null) return;
        try {
            sectionTextView.setText(GetDisplayedName(GetSection(section)));
            // The test mixes the field this.feedData with the parameter. From onCreate both are
            // the same object, so they agree. Any exception from the labels is swallowed so the
            // article still shows.
            if (!(this.feedData.getCategory()== Section.Video || this.feedData.getCategory() == Section.None || feedData.getCategory() == Globals.Section.Favorites || feedData.getCategory() == Section.JournalEconomy || feedData.getCategory() == Section.Exclusive || feedData.getCategory() == Section.MainReports)) {
                if (sectionTextView.getText().toString().equals("")) {
                    subSectionTextView.setText(this.feedData.getDisplayedCategory());
                } else {
                    subSectionTextView.setText(" - " + this.feedData.getDisplayedCategory());
                }
            }
        } catch (Exception ex) {
        }
        NewsFeedData previousFeedData = null, nextFeedData = null;
        // When the category list is missing, both neighbours stay null and the article view gets
        // no previous or next article.
        if (feeds != null) {
            if (feedIndex > 0) {
                previousFeedData = feeds.get(feedIndex - 1);
            }

            if (feedIndex < feeds.size() - 1) {
                nextFeedData = feeds.get(feedIndex + 1);
            }
        }
        feedDisplayView.init(AENFeedDetailView.FlingDirections.None, this.feedData, nextFeedData, previousFeedData);
        // The favorite state always comes from the manager, never from the article object.
        isFavorites = manager.CheckIfFavorites(feedData);
        if (isFavorites) {
            favoritesButton.setBackgroundResource(R.drawable.detailremovefavoritesbutton);
        } else {
            favoritesButton.setBackgroundResource(R.drawable.detailfavoritesbutton);
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // WebView.saveState stores the page's back and forward history in the same bundle.
        // onRestoreInstanceState puts it back into the same WebView.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    /**
     * Copies an image read through LocalResourcesManager to a fixed file name in external storage,
     * overwriting any earlier copy. Nothing is written when no bytes come back, and write failures
     * are ignored once the file is closed.
     */
    void readImage(String fileName) {
        try {
            byte[] imgBytes = LocalResourcesManager.ReadImageFile(getApplicationContext(), fileName);
            if (imgBytes == null) {
                return;
            }
            OutputStream outStream;
            File ourFile;
            String extStorageDirectory;

            // The target is the root of external storage. Because the file name never changes,
            // each call replaces the previous image.
            extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            // Create a name for the saved image
            ourFile = new File(extStorageDirectory, "image.png");

            try {
                outStream = new FileOutputStream(ourFile);
                // The inner finally closes the stream even when write or flush throws. The outer
                // catch then discards that error.
                try {
                    outStream.write(imgBytes);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
            } catch (Exception e) {
            }
        } catch (Exception ex) {
        }
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * Goes through the Chrome client, so the layout, orientation and callback are restored by the
     * same code the WebView itself triggers.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing while the activity is in the background. onResume
        // restarts it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaves full-screen video when the screen stops, so it comes back with the normal layout
        // and portrait orientation.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In video mode Back only leaves full screen. Returning true consumes the key, so
        // onBackPressed does not run and the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A push launch may have no main screen under it, so MainActivity is started instead.
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top instead of creating a
        // second one. pushFlag is cleared first so that any later back is an ordinary one.
        if (pushFlag) {
            pushFlag = false;
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Full-screen video handling for the article WebView. Showing a custom view hides every bar
     * and the normal layout, puts the video view into customViewContainer and forces landscape.
     * Hiding it reverses each step, forces portrait and reloads the article content.
     */
    class myWebChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;


        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored, because the two-argument version always forces
            // landscape.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while a video is already full screen is refused at once by
            // reporting it as hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            // The four bars are hidden in a runnable posted to the main loop, so they change after
            // this callback returns. The normal layout and the container change right away.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    topMenuLayout.setVisibility(View.GONE);
                    sectionRelativeLayout.setVisibility(View.GONE);
                    sharingRelativeLayout.setVisibility(View.GONE);
                    bannerHolder.setVisibility(View.GONE);
                }
            });
            nonVideoLayout.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first use and then reused for every later video.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(FeedDetailActivity.this);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            // Portrait is forced even when no video is showing. The rest only runs when a custom
            // view exists.
            super.onHideCustomView();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (mCustomView == null)
                return;

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    topMenuLayout.setVisibility(View.VISIBLE);
                    sectionRelativeLayout.setVisibility(View.VISIBLE);
                    sharingRelativeLayout.setVisibility(View.VISIBLE);
                    bannerHolder.setVisibility(View.VISIBLE);
                }
            });

            nonVideoLayout.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            // The page is told the video is hidden only after its view has been removed. The
            // article content is then reloaded in the article view's own WebView.
            customViewCallback.onCustomViewHidden();
            feedDisplayView.contentWebView.reload();


            // Cleared last, so inCustomView turns false only after the normal layout is back.
            mCustomView = null;
        }
    }

    class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The decoded URL is used for the prefix test and the tag, while the external viewer
            // gets the original url.
            String newUrl = Uri.decode(url);
            // Tag links inside the article content open the tag listing screen
            if (newUrl.startsWith("http://wb.wb.wb/")) {
                // The tag is the last path segment of the link, so a link whose path ends in
                // /economy passes "economy" to the tag screen.
                String tag = Uri.parse(newUrl).getLastPathSegment();
                Intent i = new Intent();
                i.setClass(getApplicationContext(), TagsDisplayViewActivity.class);
                i.putExtra("param", tag);
                startActivity(i);
                return true;
            }
            // In these two sections every other link opens outside the app through ACTION_VIEW. In
            // other sections the WebView's default handling applies.
            if (section == Globals.GetSectionNumber(Globals.Section.MarblesAndReports) || section == Globals.GetSectionNumber(Globals.Section.MainReports)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Builds the hidden error label used by showError. It is 70% of the screen width with a 15%
     * left margin, so it is centred (15 + 70 + 15 = 100), and it sits 5% of the height down inside
     * nonVideoLayout.
     */
    void initErrorToast() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 70 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = screenWidth * 15 / 100;
        params.topMargin = screenHeight * 5 / 100;
        errorTextView = new TextView(getApplicationContext());
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setVisibility(View.GONE);
        errorTextView.setTextColor(Color.WHITE);

        // RoundRectShape takes eight values, an x and y radius for each of the four corners, so
        // all corners round by 10 px. No inner rectangle is given, so the shape is filled.
        float[] radius = new float[8];
        radius[0] = radius[1] = radius[2] = radius[3] = radius[4] = radius[5] = radius[6] = radius[7] = 10f;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(Color.parseColor("#940E1C"));
        errorTextView.setBackgroundDrawable(shapeDrawable);
        errorTextView.setTextSize(15);
        errorTextView.setTypeface(LIGHT_TYPE_FACE);
        errorTextView.setLayoutParams(params);
        nonVideoLayout.addView(errorTextView);
    }

    /**
     * Makes the label visible with the new text and starts a 2500 ms fade-out. When the fade-out
     * ends, the listener sleeps 200 ms and then attaches a 1500 ms fade-in to the label instead of
     * starting it. The label's visibility is never set back to GONE here.
     */
    public void showError(String msg) {
        errorTextView.setVisibility(View.VISIBLE);
        final Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        out.setDuration(2500);
        final Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        in.setDuration(1500);
        errorTextView.setText(msg);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {

                }
                errorTextView.setAnimation(in);
            }
        });
        errorTextView.startAnimation(out);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Has no body, so the call at the end of onCreate does nothing.
     */
    void loadBanner() {
    }
}
