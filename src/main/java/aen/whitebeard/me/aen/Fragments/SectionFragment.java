/*
 * Shows one news section as a pull-to-refresh list of articles, with a Load More footer for
 * paging. onCreate records the screen size in pixels, and onActivityCreated styles the header
 * views and adds the list under the section separator. loadSection must run after that: it clears
 * the list, installs a UIHandler on the FeedsManager and requests page 0. When the reply arrives,
 * the handler copies the manager's cached feeds for mSectionRequested into listViewFeeds and calls
 * loadFooter, which installs the paging handler and may add the Load More button. The handlers and
 * click listeners share mSectionRequested, pageIndex, listViewFeeds and mAdapter.
 */
package aen.whitebeard.me.aen.Fragments;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.FeedDetailActivity;
import aen.whitebeard.me.aen.Fragments.Adapters.FeedsAdapter;
import aen.whitebeard.me.aen.MainActivity;
import aen.whitebeard.me.aen.Managers.FeedsManager;
import aen.whitebeard.me.aen.R;
import aen.whitebeard.me.aen.Views.AENListView.PullToRefreshListView;
import aen.whitebeard.me.aen.Views.AENTopFeaturedArticles;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SectionFragment extends Fragment {

    public AENTopFeaturedArticles topFeaturedFeedsLayout;
    TextView errorTextView;
    ProgressBar loaderProgressBar;
    PullToRefreshListView mPullToRefreshView;
    ArrayList<NewsFeedData> listViewFeeds;
    /**
     * mSection is the section number put into the detail Intent. pageIndex is the last page
     * requested and is reset to 0 by loadSection and by refresh.
     */
    int mSection, pageIndex=0;
    Globals.Section mSubSection;
    /**
     * mSectionRequested is the section number actually passed to GetArticles, which is the
     * sub-section when one is given. Both handlers compare msg.arg1 against it.
     */
    int mSectionIdentifier, mSectionRequested;
    /**
     * width and height are screen pixels taken in onCreate. Every size in this class is a
     * percentage of them.
     */
    int  width, height, pagerContentHeight;
    RelativeLayout sectionSeparatorRelativeLayout, contentLayout;
    TextView subSectionTextView, sectionTextView;
    FeedsManager manager;
    FeedsAdapter mAdapter;
    /**
     * The section number is stored under the "section" key, which onActivityCreated reads back.
     */
    public static SectionFragment newInstance(int section) {

        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putInt("section", section);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the returned view is attached
        // by the framework.
        return View.inflate(getActivity(), R.layout.fragment_main_with_banner, null);
    }

    /**
     * onCreate runs before onActivityCreated, so width and height are set before doLayout and
     * doFeedsListViewLayout use them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.width = displayMetrics.widthPixels;
        this.height = displayMetrics.heightPixels;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses the manager held by MainActivity. sectionsDataHandlerInitialization creates a new
        // one only if this is null.
        manager = MainActivity.manager;
        Bundle args = getArguments();

        if(args != null)
        {
            mSectionIdentifier = args.getInt("section");
        }

        // doLayout must run first because doFeedsListViewLayout places the list below
        // sectionSeparatorRelativeLayout and adds it to contentLayout.
        doLayout();
        doFeedsListViewLayout();
    }

    void doLayout() {

        contentLayout = (RelativeLayout) getView().findViewById(R.id.contentLayout);
        errorTextView = (TextView) getView().findViewById(R.id.errorTextView);
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        errorTextView.setTextSize(15.0f);
        errorTextView.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)errorTextView.getLayoutParams();
        // Top margin is 10% of screen height, so a 1920-pixel screen gives 192.
        layoutParams.topMargin = height * 10/100;
        errorTextView.setLayoutParams(layoutParams);
        errorTextView.setVisibility(View.GONE);

        loaderProgressBar = (ProgressBar) getView().findViewById(R.id.loaderProgressBar);

        sectionSeparatorRelativeLayout = (RelativeLayout) getView().findViewById(R.id.sectionSeparatorRelativeLayout);
        // The separator is 5% of screen height, so 1920 gives 96 pixels. Integer math truncates
        // before the value is assigned.
        sectionSeparatorRelativeLayout.getLayoutParams().height = height * 5/100;

        sectionTextView = (TextView) getView().findViewById(R.id.sectionTextView);
        sectionTextView.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.BOLD);
        sectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

        subSectionTextView = (TextView) getView().findViewById(R.id.subSectionTextView);
        subSectionTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        subSectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

    }

    /**
     * Assigning manager.UIHandler replaces any earlier handler, so only the handler from the
     * latest loadSection receives replies.
     */
    void sectionsDataHandlerInitialization() {

        if(manager == null) {
            manager = new FeedsManager( getActivity().getApplicationContext());
        }

        manager.UIHandler =  new Handler() { // handler that delivers the loaded feeds to the ui
            @Override
            public void handleMessage(Message msg)
            {

                // These two lines run for every message, before the section check, so the spinner
                // stops even when a reply is for a stale section.
                mPullToRefreshView.onRefreshComplete();
                loaderProgressBar.setVisibility(View.GONE);

                // arg1 carries the section number of the reply. Replies for any other section
                // leave the list untouched.
                if(msg.arg1 == mSectionRequested)
                    {
                // A fresh list is built on every reply, so a refresh replaces the rows instead of
                // appending. The cache is keyed by the section number as a string, so section 3 is
                // looked up as "3".
                listViewFeeds = new ArrayList<NewsFeedData>();
                if(manager.feedsCollection.get(String.valueOf(mSectionRequested)) != null) {
                    listViewFeeds.addAll(manager.feedsCollection.get(String.valueOf(mSectionRequested)));
                   }

                // listViewFeeds was just created, so it is never null here; it is empty when the
                // cache has no entry for the section.
                if(listViewFeeds == null || listViewFeeds.size() == 0)
                {
                    // Favorites gets its own message and an empty adapter. Other sections keep the
                    // empty adapter set by loadSection. Both branches return before loadFooter, so
                    // no paging handler or button is set up.
                    if(mSectionRequested == Globals.GetSectionNumber(Globals.Section.Favorites))
                    {
                        errorTextView.setText("لم تقم بإضافة أي مقالات إلى قائمة التفضيلات");
                        errorTextView.setVisibility(View.VISIBLE);
                        mAdapter = new FeedsAdapter(getActivity(), -1, listViewFeeds);
                        mPullToRefreshView.setAdapter(mAdapter);
                    }
                    else
                    {
                        errorTextView.setText("لا يوجد أخبار في هذه الفقرة");
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                mAdapter = new FeedsAdapter(getActivity(), -1, listViewFeeds);
                mAdapter.setDimensions(width, height);
                mPullToRefreshView.setAdapter(mAdapter);
                // Replaces the listener set in doFeedsListViewLayout with one that builds the
                // Intent from the activity context.
                mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), FeedDetailActivity.class);
                        NewsFeedData selectedFeed = listViewFeeds.get(position);

                        intent.putExtra("section", mSection);
                        intent.putExtra("Feed", selectedFeed);
                        startActivity(intent);
                    }
                });

                        // Called after listViewFeeds is filled, because its size decides whether a
                        // Load More button is added.
                        loadFooter();

                    }
                }
        };
    }

    void doFeedsListViewLayout()
    {
        mPullToRefreshView = new PullToRefreshListView(getActivity());
        mPullToRefreshView.setVerticalScrollBarEnabled(false);
        mPullToRefreshView.setSelector(R.drawable.list_view_selector);
        // The list is as tall as the whole screen and sits below the separator, which must already
        // be found by doLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.BELOW, sectionSeparatorRelativeLayout.getId());
        mPullToRefreshView.setDivider(null);
        mPullToRefreshView.setLayoutParams(lp);

        contentLayout.addView(mPullToRefreshView);

        mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), FeedDetailActivity.class);
                NewsFeedData selectedFeed = listViewFeeds.get(position);

                intent.putExtra("section", mSection);
                intent.putExtra("Feed", selectedFeed);
                startActivity(intent);
            }
        });

        // The featured pager is 30% of screen height, so 1920 gives 576.
        pagerContentHeight = height * 30/100;

        topFeaturedFeedsLayout = new AENTopFeaturedArticles(getActivity().getApplicationContext(), width, pagerContentHeight);
        topFeaturedFeedsLayout.setOnItemClickListener(new AENTopFeaturedArticles.TopFeaturedListener() {
            @Override
            public void onFeedSelected(NewsFeedData selected) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("section", mSection);
                intent.putExtra("Feed", selected);
                startActivity(intent);
            }
        });
    }

    Button loadMoreButton;
    public void loadFooter() {

        //when the LoadMore Button is clicked the manager loads the next page and the paging handler is called with it.
        // the new data is then appended to the listview..
        manager.UIPagingHandler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                // msg.obj is expected to be the list of articles for the next page.
                ArrayList<NewsFeedData> moreFeeds = (ArrayList<NewsFeedData>) msg.obj;
                // A page for a section the user has since left is dropped.
                if(msg.arg1 != mSectionRequested)
                    return;
                // A non-empty page is appended to the shared list and shown. An empty or null page
                // removes the button, which ends paging.
                if(moreFeeds != null && moreFeeds.size() != 0){
                    listViewFeeds.addAll(moreFeeds);
                    mAdapter.notifyDataSetChanged();

                    if(loadMoreButton != null)
                        loadMoreButton.setText("Load More");

                } else {
                    mPullToRefreshView.removeFooterView(loadMoreButton);
                }
            }
        };
        //not to add more than one button to the listview lest we opreate on it.
        mPullToRefreshView.removeFooterView(loadMoreButton);
        //if there are not more than 29 records there is nothing more to page, leave.
        if(listViewFeeds == null || listViewFeeds.size() <= 29)
            return;
        // A new button is made on each call, replacing the reference to any earlier one.
        loadMoreButton =  new Button(getActivity());
        // Height is 7% of screen height, so 1920 gives 134, because 13440/100 truncates.
        loadMoreButton.setLayoutParams(new AbsListView.LayoutParams(width, height * 7/100));
        loadMoreButton.setTextColor(Color.WHITE);
        loadMoreButton.setText("Load More");
        loadMoreButton.setBackgroundColor(Color.parseColor("#1A1A1A"));
        loadMoreButton.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.BOLD);
        loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        mPullToRefreshView.addFooterView(loadMoreButton);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // every click requests the next page of articles..
                pageIndex++;
                // pageIndex is incremented before the request, so the first click asks for page 1
                // and the second for page 2. The reply arrives through UIPagingHandler.
                manager.GetArticles(mSectionRequested, "", pageIndex);
                loadMoreButton.setText("Loading...");
            }
        });
    }


    /**
     * With no sectionOfSource, sectionToLoad is both fetched and shown. Otherwise the articles of
     * sectionOfSource are fetched and shown under sectionToLoad's name with a " - sub-section"
     * suffix, while mSection stays sectionToLoad for the detail screen.
     */
    public void loadSection(Globals.Section sectionToLoad, Globals.Section sectionOfSource)
    {
        loaderProgressBar.setVisibility(View.VISIBLE);
        errorTextView.setText("");
        errorTextView.setVisibility(View.GONE);
        pageIndex = 0;
        // Header, footer and rows from the previous section are removed, so nothing old shows
        // while the new request is pending.
        mPullToRefreshView.removeHeaderView(topFeaturedFeedsLayout);
        mPullToRefreshView.removeFooterView(loadMoreButton);
        mPullToRefreshView.setAdapter(new FeedsAdapter(getActivity(), -1, new ArrayList<NewsFeedData>()));

        // The handler is installed before the GetArticles calls below, so their replies reach it.
        sectionsDataHandlerInitialization();

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 0, whose reply goes through UIHandler, which rebuilds the
                // list from the cached collection.
                pageIndex = 0;
                manager.GetArticles(mSectionRequested, "", 0);
            }
        });

        sectionSeparatorRelativeLayout.setVisibility(View.VISIBLE);

        subSectionTextView.setText("");
        sectionTextView.setText("");
        String name = Globals.GetDisplayedName(sectionToLoad);
        sectionTextView.setText(name);

        if(sectionOfSource == null)
        {
            // mSectionRequested is set after the request. This is fine because a Handler made on
            // the UI thread with no arguments handles messages only after loadSection returns.
            manager.GetArticles(Globals.GetSectionNumber(sectionToLoad), "" ,pageIndex);
            mSection = Globals.GetSectionNumber(sectionToLoad);
            mSubSection = null;
            mSectionRequested = Globals.GetSectionNumber(sectionToLoad);
        }
        else
        {
            manager.GetArticles(Globals.GetSectionNumber(sectionOfSource), "", pageIndex);
            mSectionRequested=Globals.GetSectionNumber(sectionOfSource);
            mSection = Globals.GetSectionNumber(sectionToLoad);
            mSubSection = sectionOfSource;
            subSectionTextView.setText(" - "+Globals.GetDisplayedName(sectionOfSource));
        }

        sectionTextView.setText(name);
    }
}
