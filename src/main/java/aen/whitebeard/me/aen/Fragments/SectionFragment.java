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

/**
 * Shows one news section as a pull-to-refresh list. Sizes come from screen pixels measured in
 * onCreate, and articles come from a FeedsManager whose handlers this fragment replaces on every
 * load.
 */
public class SectionFragment extends Fragment {

    public AENTopFeaturedArticles topFeaturedFeedsLayout;
    TextView errorTextView;
    ProgressBar loaderProgressBar;
    PullToRefreshListView mPullToRefreshView;
    ArrayList<NewsFeedData> lvFeeds;
    int mSection, pageIndex=0;
    Globals.Section mSubSection;
    int mSectionIdentifier, mSectionRequested;
    int  width, height, pgContentHeight;
    RelativeLayout catLayout, contentLayout;
    TextView fpHeaderTextView, catTextView;
    FeedsManager manager;
    FeedsAdapter mAdapter;
    /**
     * The section number goes into the arguments so it is still there when the system recreates
     * the fragment.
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
        return View.inflate(getActivity(), R.layout.fragment_main_with_banner, null);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // width and height are read here because onCreate runs before onActivityCreated, which
        // uses them to size every view.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.width = displaymetrics.widthPixels;
        this.height = displaymetrics.heightPixels;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The shared manager from MainActivity is used. sectionsDataHandlerInitialization creates
        // its own only if this is null.
        manager = MainActivity.manager;
        Bundle args = getArguments();

        if(args != null)
        {
            mSectionIdentifier = args.getInt("section");
        }

        // doLayout must run first because doFeedsListViewLayout places the list below catLayout
        // and adds it to contentLayout.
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

        RelativeLayout.LayoutParams errorTextViewLp = (RelativeLayout.LayoutParams)errorTextView.getLayoutParams();
        // The top margin is 10% of the screen height, for example 192 px on a 1920 px tall screen.
        errorTextViewLp.topMargin = height * 10/100;
        errorTextView.setLayoutParams(errorTextViewLp);
        errorTextView.setVisibility(View.GONE);

        loaderProgressBar = (ProgressBar) getView().findViewById(R.id.loaderProgressBar);

        catLayout = (RelativeLayout) getView().findViewById(R.id.sectionSeparatorRelativeLayout);
        // The section bar is 5% of the screen height, for example 96 px on a 1920 px screen.
        catLayout.getLayoutParams().height = height * 5/100;

        catTextView = (TextView) getView().findViewById(R.id.sectionTextView);
        catTextView.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.BOLD);
        catTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

        fpHeaderTextView = (TextView) getView().findViewById(R.id.subSectionTextView);
        fpHeaderTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        fpHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

    }

    void sectionsDataHandlerInitialization() {

        if(manager == null) {
            manager = new FeedsManager( getActivity().getApplicationContext());
        }

        // This replaces any earlier UIHandler, so only the fragment that loaded last receives
        // results.
        manager.UIHandler =  new Handler() { // handler that delivers the loaded feeds to the ui
            @Override
            public void handleMessage(Message msg)
            {

                // The refresh spinner and loader are cleared for every reply, including replies
                // for a section that is no longer requested.
                mPullToRefreshView.onRefreshComplete();
                loaderProgressBar.setVisibility(View.GONE);

                // Replies for any section other than the last requested one are ignored, so a slow
                // earlier load cannot overwrite the current list.
                if(msg.arg1 == mSectionRequested)
                    {
                lvFeeds = new ArrayList<NewsFeedData>();
                // feedsCollection is keyed by the section number as a String.
                if(manager.feedsCollection.get(String.valueOf(mSectionRequested)) != null) {
                    lvFeeds.addAll(manager.feedsCollection.get(String.valueOf(mSectionRequested)));
                   }

                if(lvFeeds == null || lvFeeds.size() == 0)
                {
                    // An empty Favorites list gets an empty adapter plus its own message. Other
                    // empty sections keep the empty adapter installed by loadSection.
                    if(mSectionRequested == Globals.GetSectionNumber(Globals.Section.Favorites))
                    {
                        errorTextView.setText("لم تقم بإضافة أي مقالات إلى قائمة التفضيلات");
                        errorTextView.setVisibility(View.VISIBLE);
                        mAdapter = new FeedsAdapter(getActivity(), -1, lvFeeds);
                        mPullToRefreshView.setAdapter(mAdapter);
                    }
                    else
                    {
                        errorTextView.setText("لا يوجد أخبار في هذه الفقرة");
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                    // Returning here skips loadFooter, so an empty section gets no paging handler
                    // and no Load More button.
                    return;
                }
                mAdapter = new FeedsAdapter(getActivity(), -1, lvFeeds);
                mAdapter.setDimensions(width, height);
                mPullToRefreshView.setAdapter(mAdapter);
                mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), FeedDetailActivity.class);
                        NewsFeedData selectedFeed = lvFeeds.get(position);

                        // mSection is the displayed section, which differs from mSectionRequested
                        // when articles come from a source section.
                        intent.putExtra("section", mSection);
                        intent.putExtra("Feed", selectedFeed);
                        startActivity(intent);
                    }
                });

                        loadFooter();

                    }
                else if(msg == null)
                {
                    errorTextView.setText("لم تقم بإضافة أي مقالات إلى قائمة التفضيلات");
                    errorTextView.setVisibility(View.VISIBLE);
                }
                }
        };
    }

    void doFeedsListViewLayout()
    {
        mPullToRefreshView = new PullToRefreshListView(getActivity());
        mPullToRefreshView.setVerticalScrollBarEnabled(false);
        mPullToRefreshView.setSelector(R.drawable.list_view_selector);
        // The list is as tall as the whole screen and sits below the section bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.BELOW, catLayout.getId());
        mPullToRefreshView.setDivider(null);
        mPullToRefreshView.setLayoutParams(lp);

        contentLayout.addView(mPullToRefreshView);

        mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), FeedDetailActivity.class);
                NewsFeedData selectedFeed = lvFeeds.get(position);

                intent.putExtra("section", mSection);
                intent.putExtra("Feed", selectedFeed);
                startActivity(intent);
            }
        });

        // The featured area is 30% of the screen height, for example 576 px on a 1920 px screen.
        pgContentHeight = height * 30/100;

        topFeaturedFeedsLayout = new AENTopFeaturedArticles(getActivity().getApplicationContext(), width, pgContentHeight);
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

    Button loadmore;
    public void loadFooter() {

        //when the LoadMore Button is clicked the manager loads the next page and the paging handler is called with it.
        // the new data is then appended to the listview..
        manager.UIPagingHandler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                // A null or empty page means there is nothing more, so the button is removed and
                // no further clicks can request pages.
                ArrayList<NewsFeedData> moreFeeds = (ArrayList<NewsFeedData>) msg.obj;
                // A page for a section the user has since left is dropped.
                if(msg.arg1 != mSectionRequested)
                    return;
                if(moreFeeds != null && moreFeeds.size() != 0){
                    lvFeeds.addAll(moreFeeds);
                    mAdapter.notifyDataSetChanged();

                    if(loadmore != null)
                        loadmore.setText("Load More");

                } else {
                    mPullToRefreshView.removeFooterView(loadmore);
                }
            }
        };
        //not to add more than one button to the listview lest we opreate on it.
        mPullToRefreshView.removeFooterView(loadmore);
        //if there are not more than 29 records there is nothing more to page, leave.
        if(lvFeeds == null || lvFeeds.size() <= 29)
            return;
        loadmore =  new Button(getActivity());
        // The button is 7% of the screen height, with integer division: 1920 * 7 / 100 = 134 px.
        loadmore.setLayoutParams(new AbsListView.LayoutParams(width, height * 7/100));
        loadmore.setTextColor(Color.WHITE);
        loadmore.setText("Load More");
        loadmore.setBackgroundColor(Color.parseColor("#1A1A1A"));
        loadmore.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.BOLD);
        loadmore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        mPullToRefreshView.addFooterView(loadmore);
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // every click requests the next page of articles..
                pageIndex++;
                manager.GetArticles(mSectionRequested, "", pageIndex);
                loadmore.setText("Loading...");
            }
        });
    }


    /**
     * When sectionOfSource is given, articles are fetched for that section while the header shows
     * sectionToLoad followed by " - " and the source name.
     */
    public void loadSection(Globals.Section sectionToLoad, Globals.Section sectionOfSource)
    {
        loaderProgressBar.setVisibility(View.VISIBLE);
        errorTextView.setText("");
        errorTextView.setVisibility(View.GONE);
        // Paging restarts from page 0 for every newly loaded section.
        pageIndex = 0;
        mPullToRefreshView.removeHeaderView(topFeaturedFeedsLayout);
        mPullToRefreshView.removeFooterView(loadmore);
        // An empty adapter clears the previous section's rows while the new load is pending.
        mPullToRefreshView.setAdapter(new FeedsAdapter(getActivity(), -1, new ArrayList<NewsFeedData>()));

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

        catLayout.setVisibility(View.VISIBLE);

        fpHeaderTextView.setText("");
        catTextView.setText("");
        String catName = Globals.GetDisplayedName(sectionToLoad);
        catTextView.setText(catName);

        if(sectionOfSource == null)
        {
            // mSectionRequested is assigned after the request, so the reply must be handled later
            // for the arg1 check to see the new value.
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
            fpHeaderTextView.setText(" - "+Globals.GetDisplayedName(sectionOfSource));
        }

        catTextView.setText(catName);
    }
}
