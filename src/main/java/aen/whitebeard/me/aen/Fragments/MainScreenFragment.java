/*
 * Shows the app's article list in two modes that share one ListView, one adapter slot and the
 * FeedsManager taken from MainActivity. Main mode shows cached featured and latest-news articles,
 * requests both sections, and rebuilds the list once both replies have arrived, with the featured
 * pager as a header row. Section mode requests one section or sub-section, or reads favorites
 * locally, and shows a message when the result is empty. The manager holds one UIHandler field, so
 * each mode replaces the other's handler, while loadFooter replaces UIPagingHandler and builds a
 * Load More footer for lists of 20 or more. onCreate must run first because every layout size is a
 * percentage of the screen height read there.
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
import aen.whitebeard.me.aen.Views.AENTopFeaturedArticles;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

//This class represents the fragment that contains the main list of articles in the application
public class MainScreenFragment extends Fragment {

    //ListView adapter
    FeedsAdapter mAdapter;
    //Fields used to track which articles to request from the server
    int pageIndex = 0;
    /**
     * Counts main-mode replies for the featured and latest-news sections; the list is rebuilt when
     * it reaches 2. It starts at 1, but loadMainSection sets it to 0 before sending any request.
     */
    int mainSectionRefreshCounter = 1;
    /**
     * Section number sent as the "section" extra with each opened article. In main mode it is the
     * featured section, and in a sub-section it stays the parent section.
     */
    int mSection;
    /**
     * Section whose list is shown, paged and refreshed, and the key into manager.feedsCollection.
     * Handlers compare reply arg1 with it. In main mode it is the latest-news number.
     */
    int mSectionRequested;
    //Sub category currently loaded
    Globals.Section mSubSection;
    /////////////////////////////

    //UI components in the screen layout
    ListView mPullToRefreshListView;
    TextView errorTextView;
    RelativeLayout contentLayout;
    ProgressBar loaderProgressBar;
    /**
     * Footer created by loadFooter; it stays null until a list of 20 or more items is shown.
     */
    Button loadMoreButton;
    /////////////////////////////////////////////////////////////

    //Used to load articles
    FeedsManager manager;
    //Articles data fetched from the server
    ArrayList<NewsFeedData> listViewFeeds;
    /**
     * Articles for the featured pager header; only main mode fills it.
     */
    ArrayList<NewsFeedData> featuredNewsFeed;
    /////////////////////////////////////////////////////////////

    int width, height, pagerContentHeight;

    /**
     * Bar naming the current section and sub-section; loadTopFeaturedPager hides it in main mode.
     */
    RelativeLayout sectionSeparatorRelativeLayout;
    TextView subSectionTextView;
    TextView sectionTextView;

    //Pull to refresh object
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pager shown as the list's header row in main mode. It is built once and is removed from the
     * list when a section is loaded.
     */
    public AENTopFeaturedArticles topFeaturedFeedsLayout;

    public static MainScreenFragment newInstance(int sectionNumber) {
        return new MainScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own params are not resolved against
        // container; the fragment manager attaches the returned view.
        View rootView = View.inflate(getActivity(), R.layout.fragment_main_with_banner, null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        loaderProgressBar = (ProgressBar) rootView.findViewById(R.id.loaderProgressBar);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen size in pixels. onCreate runs before onCreateView and onActivityCreated, so every
        // percentage-based size set later reads these values.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the FeedsManager held by MainActivity, so its cached feedsCollection is reused. The
        // order matters: doLayout finds contentLayout, which doFeedsListViewLayout searches, and
        // loadMainSection needs the list view and pager that both set up.
        manager = MainActivity.manager;
        doLayout();
        doFeedsListViewLayout();
        loadMainSection();
    }

    void doLayout() {
        contentLayout = (RelativeLayout) getView().findViewById(R.id.contentLayout);
        errorTextView = (TextView) getView().findViewById(R.id.errorTextView);
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        errorTextView.setTextSize(15);
        errorTextView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorTextView.getLayoutParams();
        // Error text sits 10% of the screen height below the top, e.g. 1920 * 10 / 100 = 192 px on
        // a 1920 px tall screen.
        layoutParams.topMargin = (height * 10) / 100;
        errorTextView.setLayoutParams(layoutParams);
        errorTextView.setVisibility(View.GONE);
        loaderProgressBar = (ProgressBar) getView().findViewById(R.id.loaderProgressBar);

        sectionSeparatorRelativeLayout = (RelativeLayout) getView().findViewById(R.id.sectionSeparatorRelativeLayout);
        // Separator bar is 5% of the screen height, e.g. 96 px at 1920.
        sectionSeparatorRelativeLayout.getLayoutParams().height = (height * 5) / 100;

        sectionTextView = (TextView) getView().findViewById(R.id.sectionTextView);
        sectionTextView.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.BOLD);
        sectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        subSectionTextView = (TextView) getView().findViewById(R.id.subSectionTextView);
        subSectionTextView.setPadding(0, 0, 0, 15);
        subSectionTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        subSectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

    }

    /**
     * Handler() binds to the looper of the thread that calls this method, so replies are handled
     * on that thread; called from onActivityCreated, that is the main thread, where views may be
     * changed.
     */
    void mainSectionDataHandlerInitialization() {
        manager.UIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loaderProgressBar.setVisibility(View.GONE);

                // A reply for either section advances the counter; replies for other sections only
                // hide the loader.
                if (msg.arg1 == Globals.GetSectionNumber(Globals.Section.Featured) || msg.arg1 == Globals.GetSectionNumber(Globals.Section.LatestNews)) {
                    mainSectionRefreshCounter++;
                }

                // loadMainSection and each rebuild set the counter to 0, so a load or a refresh
                // rebuilds the list only once both its replies have arrived (0 -> 1 -> 2).
                if (mainSectionRefreshCounter == 2) {
                    swipeRefreshLayout.setRefreshing(false);
                    listViewFeeds = new ArrayList<>();
                    // In main mode mSectionRequested is the latest-news number, so this checks the
                    // same cache entry that the next line copies. The copy goes into a fresh list,
                    // so pages added later through loadFooter extend that list.
                    if (manager.feedsCollection.get(String.valueOf(mSectionRequested)) != null) {
                        listViewFeeds.addAll(manager.feedsCollection.get(String.valueOf(Globals.GetSectionNumber(Globals.Section.LatestNews))));
                    }
                    try {
                        // An exception here is discarded and the pager, footer and counter steps
                        // after the try block still run.
                        mAdapter = new FeedsAdapter(getActivity(), -1, listViewFeeds);
                        mAdapter.setDimensions(width, height);
                        mPullToRefreshListView.setAdapter(mAdapter);
                        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), FeedDetailActivity.class);
                                // Offset by the featured pager, header row 0 in main mode once
                                // featured articles are cached.
                                NewsFeedData articleData = listViewFeeds.get(position - mPullToRefreshListView.getHeaderViewsCount());
                                intent.putExtra("section", mSection);
                                intent.putExtra("Feed", articleData);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                    }
                    // Featured articles are taken from the cache only when present; otherwise the
                    // previous featuredNewsFeed stays.
                    if (manager.feedsCollection.get(String.valueOf(mSection)) != null) {
                        featuredNewsFeed = manager.feedsCollection.get(String.valueOf(mSection));
                    }
                    // Pager header and footer are rebuilt for the new adapter. The counter is
                    // reset only after that, so the next pair of replies starts a new rebuild.
                    loadTopFeaturedPager();
                    loadFooter();
                    mainSectionRefreshCounter = 0;
                }
            }
        };
    }

    /**
     * Creates a FeedsManager from the application context if none is shared. Replies whose arg1 is
     * not mSectionRequested, such as late main-mode replies, only stop the refresh and loader
     * spinners.
     */
    void sectionsDataHandlerInitialization() {
        if (manager == null)
            manager = new FeedsManager(getActivity().getApplicationContext());
        manager.UIHandler = new Handler() {

            @Override

            public void handleMessage(Message msg) {
                swipeRefreshLayout.setRefreshing(false);
                loaderProgressBar.setVisibility(View.GONE);

                if (msg.arg1 == mSectionRequested) {
                    listViewFeeds = new ArrayList<>();
                    if (manager.feedsCollection.get(String.valueOf(mSectionRequested)) != null) {
                        listViewFeeds.addAll(manager.feedsCollection.get(String.valueOf(mSectionRequested)));
                    }
                    // A missing cache entry and an empty one both end here, showing the
                    // empty-section message and skipping the footer.
                    if (listViewFeeds == null || listViewFeeds.size() == 0) {
                        errorTextView.setText("لا يوجد أخبار في هذه الفقرة");
                        errorTextView.setVisibility(View.VISIBLE);
                    } else {
                        errorTextView.setVisibility(View.GONE);
                        try {
                            mAdapter = new FeedsAdapter(getActivity(), -1, listViewFeeds);
                            mAdapter.setDimensions(width, height);
                            mPullToRefreshListView.setAdapter(mAdapter);
                            mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), FeedDetailActivity.class);
                                    // No header offset: loadSection removed the featured pager, so
                                    // the list position equals the item index.
                                    NewsFeedData articleData = listViewFeeds.get(position);
                                    intent.putExtra("section", mSection);
                                    intent.putExtra("Feed", articleData);
                                    startActivity(intent);
                                }
                            });
                            loadFooter();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
    }

    /**
     * Sets up the list view and the featured pager. The click listener set here indexes
     * listViewFeeds with no header offset. Each mode replaces it with its own listener once data
     * is loaded.
     */
    void doFeedsListViewLayout() {
        mPullToRefreshListView = (ListView) contentLayout.findViewById(R.id.listView);
        mPullToRefreshListView.setVerticalScrollBarEnabled(false);
        mPullToRefreshListView.setSelector(R.drawable.list_view_selector);
        mPullToRefreshListView.setDivider(null);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), FeedDetailActivity.class);
                NewsFeedData articleData = listViewFeeds.get(position);
                intent.putExtra("section", mSection);
                intent.putExtra("Feed", articleData);
                startActivity(intent);
            }
        });

        // Pager is 30% of the screen height, e.g. 576 px at 1920, and spans the full screen width.
        pagerContentHeight = (height * 30) / 100;
        // Created once and reused; each main-mode build reloads it with featuredNewsFeed and adds
        // it back as a header.
        topFeaturedFeedsLayout = new AENTopFeaturedArticles(getActivity().getApplicationContext(), width, pagerContentHeight);
        topFeaturedFeedsLayout.setOnItemClickListener(new AENTopFeaturedArticles.TopFeaturedListener() {
            @Override
            public void onFeedSelected(NewsFeedData newsFeedData) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("section", mSection);
                intent.putExtra("Feed", newsFeedData);
                startActivity(intent);
            }
        });
    }

    /**
     * Hides the section bar, then adds the pager only when there are featured articles. Removing
     * it before adding means a rebuild or refresh never adds the pager twice.
     */
    public void loadTopFeaturedPager() {
        if (sectionSeparatorRelativeLayout != null)
            sectionSeparatorRelativeLayout.setVisibility(View.GONE);
        if (featuredNewsFeed != null && featuredNewsFeed.size() != 0) {
            topFeaturedFeedsLayout.load(featuredNewsFeed);
            mPullToRefreshListView.removeHeaderView(topFeaturedFeedsLayout);
            mPullToRefreshListView.addHeaderView(topFeaturedFeedsLayout);
        }
    }

    /**
     * Pages are appended to listViewFeeds, the list mAdapter was built on, so notifyDataSetChanged
     * is enough to show them. Because the handler reads mSectionRequested when a page arrives, a
     * section change made after the request drops that page.
     */
    public void loadFooter() {
        manager.UIPagingHandler = new Handler() {

            @Override

            public void handleMessage(Message msg) {
                // A page for a section the user has since left is dropped.
                if (msg.arg1 != mSectionRequested) {
                    return;
                }
                ArrayList<NewsFeedData> newItems = (ArrayList<NewsFeedData>) msg.obj;
                if (newItems == null || newItems.size() == 0) {
                    // A null or empty page removes the button, ending paging for this list until
                    // the next load.
                    mPullToRefreshListView.removeFooterView(loadMoreButton);
                } else {
                    listViewFeeds.addAll(newItems);
                    mAdapter.notifyDataSetChanged();
                    if (loadMoreButton != null)
                        loadMoreButton.setText("Load More");
                }
            }
        };
        // The old footer is removed first, so a rebuild never leaves two buttons.
        mPullToRefreshListView.removeFooterView(loadMoreButton);

        // Footer appears only for 20 or more items, e.g. a first page of 20 gets the button and a
        // page of 19 does not.
        if (listViewFeeds != null && listViewFeeds.size() > 19) {
            loadMoreButton = new Button(getActivity());

            // Button height is 7% of the screen height, e.g. 1920 * 7 / 100 = 134 px after integer
            // division.
            loadMoreButton.setLayoutParams(new AbsListView.LayoutParams(width, (height * 7) / 100));
            loadMoreButton.setTextColor(Color.WHITE);
            loadMoreButton.setText("Load More");
            loadMoreButton.setBackgroundColor(Color.parseColor("#1A1A1A"));
            loadMoreButton.setTypeface(Configuration.LIGHT_TYPE_FACE, Typeface.BOLD);
            loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            mPullToRefreshListView.addFooterView(loadMoreButton);
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pageIndex counts pages already requested. It is reset to 0 whenever a
                    // section or the main screen is loaded or refreshed.
                    pageIndex++;
                    // Requests the section on screen; the reply goes to UIPagingHandler above,
                    // which appends the items and restores the label.
                    manager.GetArticles(mSectionRequested, "", pageIndex);
                    loadMoreButton.setText("Loading...");
                }
            });
        }
    }

    /**
     * Switches to main mode. Cached featured and latest-news lists are shown at once, then the
     * main reply handler is installed and page 0 of both sections is requested.
     */
    public void loadMainSection() {
        swipeRefreshLayout.setRefreshing(false);
        loaderProgressBar.setVisibility(View.VISIBLE);
        pageIndex = 0;
        mainSectionRefreshCounter = 0;
        mSection = Globals.GetSectionNumber(Globals.Section.Featured);
        mSectionRequested = Globals.GetSectionNumber(Globals.Section.LatestNews);
        topFeaturedFeedsLayout.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
        loaderProgressBar.setVisibility(View.GONE);
        featuredNewsFeed = new ArrayList<>();
        listViewFeeds = new ArrayList<>();
        // With no cache, both lists start empty and loadTopFeaturedPager adds no header.
        if (manager.feedsCollection.get(String.valueOf(mSection)) != null) {
            featuredNewsFeed = manager.feedsCollection.get(String.valueOf(mSection));
        }
        if (manager.feedsCollection.get(String.valueOf(Globals.GetSectionNumber(Globals.Section.LatestNews))) != null) {
            listViewFeeds = manager.feedsCollection.get(String.valueOf(Globals.GetSectionNumber(Globals.Section.LatestNews)));
        }

        loadTopFeaturedPager();
        mAdapter = new FeedsAdapter(getActivity().getApplicationContext(), -1, listViewFeeds);
        mAdapter.setDimensions(width, height);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), FeedDetailActivity.class);
                // Subtracts header rows: with the pager attached, tapping position 1 opens
                // listViewFeeds.get(0).
                NewsFeedData articleData = listViewFeeds.get(position - mPullToRefreshListView.getHeaderViewsCount());
                intent.putExtra("section", mSection);
                intent.putExtra("Feed", articleData);
                startActivity(intent);
            }
        });
        // Footer and reply handler are installed before the requests, so the manager holds this
        // mode's handlers by the time the requests are sent.
        loadFooter();
        mainSectionDataHandlerInitialization();
        // An exception from either request is discarded, and if the first throws, the second is
        // not sent.
        try {
            manager.GetArticles(mSection, "", pageIndex);
            manager.GetArticles(Globals.GetSectionNumber(Globals.Section.LatestNews), "", pageIndex);
        } catch (Exception e) {
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging starts again from the first page of the latest-news list.
                pageIndex = 0;
                manager.GetArticles(mSection, "", 0);
                manager.GetArticles(Globals.GetSectionNumber(Globals.Section.LatestNews), "", 0);
            }
        });
    }

    /**
     * Switches to section mode for a section or, when subSection is given, its sub-section. The
     * featured pager and footer are removed and an empty adapter is set before the request, so the
     * old list is gone until the new reply fills it.
     */
    public void loadSection(Globals.Section section, Globals.Section subSection) {
        swipeRefreshLayout.setRefreshing(false);
        loaderProgressBar.setVisibility(View.VISIBLE);
        errorTextView.setText("");
        errorTextView.setVisibility(View.GONE);
        topFeaturedFeedsLayout.setVisibility(View.GONE);
        topFeaturedFeedsLayout.setCancelRotation();
        pageIndex = 0;
        mPullToRefreshListView.removeHeaderView(topFeaturedFeedsLayout);
        mPullToRefreshListView.removeFooterView(loadMoreButton);
        mPullToRefreshListView.setAdapter(new FeedsAdapter(getActivity(), -1, new ArrayList<NewsFeedData>()));
        sectionsDataHandlerInitialization();
        // The listener reads mSectionRequested each time it fires, so it follows the section set
        // below.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                manager.GetArticles(mSectionRequested, "", 0);
            }
        });

        sectionSeparatorRelativeLayout.setVisibility(View.VISIBLE);
        subSectionTextView.setText("");
        sectionTextView.setText("");
        String name = Globals.GetDisplayedName(section);
        sectionTextView.setText(name);

        if (subSection == null) {
            // Favorites come from manager.GetFavorites instead of a request, so no reply is
            // awaited and the fields are set after the list is shown.
            if (section == Globals.Section.Favorites) {
                loadFavorites();
                mSection = Globals.GetSectionNumber(section);
                mSubSection = null;
                mSectionRequested = Globals.GetSectionNumber(section);
                return;
            } else {
                manager.GetArticles(Globals.GetSectionNumber(section), "", pageIndex);
                mSection = Globals.GetSectionNumber(section);
                mSubSection = null;
                mSectionRequested = Globals.GetSectionNumber(section);
            }
        } else {
            // Sub-section: its articles are requested and paged, mSection keeps the parent number
            // sent with opened articles, and the heading shows the parent name followed by " - "
            // and the sub-section name.
            manager.GetArticles(Globals.GetSectionNumber(subSection), "", pageIndex);
            mSectionRequested = Globals.GetSectionNumber(subSection);
            mSection = Globals.GetSectionNumber(section);
            mSubSection = subSection;
            subSectionTextView.setText(" - " + Globals.GetDisplayedName(subSection));
        }
        sectionTextView.setText(name);
    }

    /**
     * Shows manager.GetFavorites. A null or empty result shows the no-favorites message over an
     * adapter on that result, with no footer and the click listener left as it was. A non-empty
     * result gets its own click listener and the footer check.
     */
    void loadFavorites() {
        swipeRefreshLayout.setRefreshing(false);
        loaderProgressBar.setVisibility(View.GONE);
        listViewFeeds = manager.GetFavorites();
        if (listViewFeeds == null || listViewFeeds.size() == 0) {
            errorTextView.setText("لم تقم بإضافة أي مقالات إلى قائمة التفضيلات");
            errorTextView.setVisibility(View.VISIBLE);
            mAdapter = new FeedsAdapter(getActivity(), -1, listViewFeeds);
            mAdapter.setDimensions(width, height);
            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter = new FeedsAdapter(getActivity(), -1, listViewFeeds);
            mAdapter.setDimensions(width, height);
            mPullToRefreshListView.setAdapter(mAdapter);
            mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FeedDetailActivity.class);
                    // No header offset, since loadSection removed the pager before calling this.
                    NewsFeedData articleData = listViewFeeds.get(position);
                    intent.putExtra("section", mSection);
                    intent.putExtra("Feed", articleData);
                    startActivity(intent);
                }
            });
            loadFooter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
