/*
 * Shows a list of news feeds for a value passed in the launching intent under "param", loaded
 * through a FeedsManager shared via the static MainActivity.manager. doListView installs UIHandler
 * on the manager and calls GetArticles for section -1, page 0. The manager later replies with a
 * message whose arg1 names the section; the handler copies that section's feeds into listViewFeeds
 * and shows them, or shows an error text. When the first load has at least 30 items, loadFooter
 * adds a "Load More" button that requests the next page. UIPagingHandler then appends the returned
 * items or removes the button when none come back.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Fragments.Adapters.FeedsAdapter;
import aen.whitebeard.me.aen.Managers.FeedsManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TagsDisplayViewActivity extends Activity {

    int screenWidth ;
    int screenHeight ;

    RelativeLayout topMenuLayout ;

    /**
     * Value passed to GetArticles with every page request.
     */
    String param;
    /**
     * Section id sent to the manager and matched against the reply's arg1; it is always -1 here.
     */
    int mSectionRequested;

    ListView listView;
    ProgressBar loader;

    ArrayList<NewsFeedData> listViewFeeds;

    FeedsAdapter mAdapter;
    FeedsManager manager ;

    /**
     * Zero-based page counter, raised by one per "Load More" click before the request.
     */
    int pageIndex = 0;

    Button loadMoreButton;


    TextView errorTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_slide_up ,R.anim.no_change);
        this.setContentView(R.layout.activity_tags_display_layout);

        // Lifts StrictMode checks for this thread, so nothing the manager does on it is flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Reuses the manager held by MainActivity, creating one and publishing it back if none
        // exists yet.
        manager = MainActivity.manager;
        if(manager == null)
        {
            manager = new FeedsManager(this.getApplication().getApplicationContext());
            MainActivity.manager = manager;
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null)
        {
            // Without extras there is no param to request, so the screen closes at once, and the
            // return skips all view setup.
            onBackPressed();
            return;
        }
        else
        {
            param = bundle.getString("param");
        }


        mSectionRequested = -1;

        loader = (ProgressBar)findViewById(R.id.loader);

        doTopMenu();


        errorTextView = (TextView)findViewById(R.id.errorTextView);

        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        errorTextView.setTextSize(15f);
        errorTextView.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)errorTextView.getLayoutParams();
        // Error text sits 10% of the screen height below its anchor, e.g. 192 px on a 1920 px
        // screen; it stays hidden until a load yields no feeds.
        layoutParams.topMargin = (screenHeight*10)/100;
        errorTextView.setLayoutParams(layoutParams);

        errorTextView.setVisibility(View.GONE);


        doListView();
    }

    void doListView()
    {
        this.listView = (ListView)findViewById(R.id.resultListView);
        listView.setDivider(null);


        // A Handler built without a Looper binds to the creating thread, here the main thread, so
        // handleMessage may touch views directly.
        manager.UIHandler =  new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The loader is hidden for every reply, even one for another section that is
                // otherwise ignored.
                loader.setVisibility(View.GONE);

                if(msg.arg1 == mSectionRequested)
                {
                    // A fresh list is filled by copying, so appending later pages grows this list
                    // without changing the manager's feedsCollection, which is keyed by the
                    // section number as a string, e.g. "-1".
                    listViewFeeds = new ArrayList<NewsFeedData>();
                    if(manager.feedsCollection.get(String.valueOf(mSectionRequested)) != null)
                        listViewFeeds.addAll(manager.feedsCollection.get(String.valueOf(mSectionRequested)));

                    if(listViewFeeds != null && listViewFeeds.size() != 0)
                    {
                        // The footer is set up before setAdapter because older ListView versions
                        // accept addFooterView only before an adapter is attached.
                        loadFooter();
                        listView.setAdapter(null);
                        mAdapter = new FeedsAdapter(getApplication().getApplicationContext(), -1, listViewFeeds);
                        mAdapter.setDimensions(screenWidth ,screenHeight) ;
                        listView.setAdapter(mAdapter);
                        loadListViewItemClickedEvent();
                    }
                    else
                    {
                        // Fixed message shown when the section returned no feeds.
                        errorTextView.setText("لا يوجد أخبار في هذه الفقرة");
                        errorTextView.setVisibility(View.VISIBLE);
                    }

                }

            }
        };


        manager = MainActivity.manager;

        if(manager == null) {

            manager = new FeedsManager(this.getApplication().getApplicationContext());
            MainActivity.manager = manager;


        }

        // Starts the first page load; the result arrives later through UIHandler.
        manager.GetArticles(mSectionRequested, param, pageIndex);

    }

    void loadListViewItemClickedEvent()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent();
                i.setClass(getApplicationContext(), FeedDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The click position indexes listViewFeeds directly, which holds because the list
                // has no header and the footer follows all feed rows.
                NewsFeedData feed = listViewFeeds.get(position);

                i.putExtra("section" , mSectionRequested);
                i.putExtra("Feed", feed);
                startActivity(i);

            }
        });
    }


    void doTopMenu()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth , (screenHeight*10/100) );
        layoutParams.topMargin = 0;
        topMenuLayout = (RelativeLayout)findViewById(R.id.topMenuLayout);
        topMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        topMenuLayout.setLayoutParams(layoutParams);


        ImageView AENLogoImageView = (ImageView)findViewById(R.id.AENLogoImageView);
        RelativeLayout.LayoutParams logoImageViewLayoutParams = (RelativeLayout.LayoutParams)AENLogoImageView.getLayoutParams();
        logoImageViewLayoutParams.width = (screenWidth*70/100);
        AENLogoImageView.setLayoutParams(logoImageViewLayoutParams);

        AENLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Button leftMenuImageButton = (Button)findViewById(R.id.leftMenuImageButton);
        RelativeLayout.LayoutParams leftMenuLayoutParams = (RelativeLayout.LayoutParams)leftMenuImageButton.getLayoutParams();
        leftMenuLayoutParams.leftMargin = (screenWidth*3/100);
        leftMenuLayoutParams.height = (((screenHeight*10/100)*50)/100); //50% of top layout
        leftMenuLayoutParams.width = (((screenHeight*10/100)*50)/100);
        leftMenuImageButton.setLayoutParams(leftMenuLayoutParams);

        leftMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
    }




    @Override
    public void onBackPressed() {

        finish();
        this.overridePendingTransition(R.anim.no_change ,R.anim.activity_slide_down);
    }


    public void loadFooter() {

        // Handles paging replies: msg.obj carries the next page, and an empty or null page means
        // no more pages, so the button is removed.
        manager.UIPagingHandler =  new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                ArrayList<NewsFeedData> listViewMoreFeeds = (ArrayList<NewsFeedData>)msg.obj;
                if(listViewMoreFeeds  == null || listViewMoreFeeds.size() == 0) {

                    listView.removeFooterView(loadMoreButton);
                }
                else
                {
                    listViewFeeds.addAll(listViewMoreFeeds);
                    // Tells the adapter that the shared listViewFeeds grew so the new rows are
                    // drawn, then restores the button label from "Loading...".
                    mAdapter.notifyDataSetChanged();
                    if(loadMoreButton != null)
                        loadMoreButton.setText("Load More");
                }

            }
        };


        // Drops the footer left by an earlier load, so reloads never stack two buttons.
        listView.removeFooterView(loadMoreButton);

        // The button appears only when at least 30 feeds are loaded; a shorter first page gets no
        // paging.
        if(listViewFeeds != null && listViewFeeds.size() > 29)
        {
            loadMoreButton = new Button(getApplicationContext());
            // Button height is 7% of the screen height, e.g. 1920 px gives 134 px.
            loadMoreButton.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (screenHeight*7/100)));
            loadMoreButton.setTextColor(Color.WHITE);
            loadMoreButton.setText("Load More");
            loadMoreButton.setBackgroundColor(Color.parseColor("#1A1A1A"));
            loadMoreButton.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.BOLD);
            loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            listView.addFooterView(loadMoreButton);

            loadMoreButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    // pageIndex is raised before the request, so the first click asks for page 1;
                    // the label stays "Loading..." until UIPagingHandler answers.
                    pageIndex = pageIndex + 1;
                    manager.GetArticles(mSectionRequested, param, pageIndex);
                    loadMoreButton.setText("Loading...");
                }
            });

        }
    }


}
