/*
 * Shows the Notifications section's articles in a swipe-to-refresh list, using the FeedsManager
 * shared through MainActivity. onCreate records the screen size and onCreateView inflates the
 * list. onActivityCreated then installs a Handler on the manager's UINotificationHandler before
 * doLayout binds the views, and each of these steps requests the first page. Responses arrive in
 * that handler, which reads manager.feedsCollection under the section number as a String and
 * rebuilds the adapter. Tapping a row opens FeedDetailActivity with the tapped item.
 */
package aen.whitebeard.me.aen.Fragments;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.FeedDetailActivity;
import aen.whitebeard.me.aen.Fragments.Adapters.NotificationFeedsAdapter;
import aen.whitebeard.me.aen.MainActivity;
import aen.whitebeard.me.aen.Managers.FeedsManager;
import aen.whitebeard.me.aen.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentNotificationSection extends Fragment {

    public static FragmentNotificationSection newInstance(int sectionNumber) {
        return new FragmentNotificationSection();
    }


    ListView mPullToRefreshListView;
    FeedsManager manager;
    TextView errorTextView;
    ProgressBar loaderProgress;

    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<NewsFeedData> notificationListViewFeeds;
    NotificationFeedsAdapter notificationsAdapter;

    /**
     * The screen size in pixels, passed to every adapter through setDimensions.
     */
    int width;
    int height;
    /**
     * pageIndex is never changed in this class, so every request, including a refresh, asks for
     * page 0.
     */
    int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.fragment_notification_section, null);

        mPullToRefreshListView = (ListView) layout.findViewById(R.id.notificationsListView);

        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeRefreshLayout);

        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The manager is a static field of MainActivity, so this fragment shares its
        // feedsCollection and handler slot with other screens.
        manager = MainActivity.manager;

        sectionsDataHandlerInitialization();
        doLayout();
    }

    void sectionsDataHandlerInitialization(){
        // A Handler built without a Looper binds to the calling thread, which here is the main
        // thread, so handleMessage can touch views. Assigning to UINotificationHandler replaces
        // any handler installed earlier. handleMessage reads errorTextView and loaderProgress,
        // which doLayout assigns, so doLayout must have run before the first message is handled.
        manager.UINotificationHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                swipeRefreshLayout.setRefreshing(false);

                loaderProgress.setVisibility(View.GONE);

                // A null collection means there is nothing to look up, so the empty-section
                // message is shown and the list keeps its old adapter.
                if (manager.feedsCollection == null) {

                    errorTextView.setText("لا يوجد أخبار في هذه الفقرة");
                    errorTextView.setVisibility(View.VISIBLE);

                    return;
                }

                notificationListViewFeeds = manager.feedsCollection.get(String.valueOf(Globals.GetSectionNumber(Globals.Section.Notifications)));

                if (notificationListViewFeeds == null || notificationListViewFeeds.size() == 0) {
                    // Substitutes an empty list so the adapter never receives null.
                    notificationListViewFeeds = new ArrayList<>();
                    errorTextView.setText("لا يوجد أخبار في هذه الفقرة");
                    errorTextView.setVisibility(View.VISIBLE);
                }else {
                    errorTextView.setVisibility(View.GONE);
                }

                try {
                    // A new adapter is built for every response instead of updating the old one.
                    // Any exception while doing so is swallowed.
                    notificationsAdapter = new NotificationFeedsAdapter(getActivity(), -1, notificationListViewFeeds);
                    notificationsAdapter.setDimensions(width, height);


                    mPullToRefreshListView.setAdapter(notificationsAdapter);


                }catch (Exception e){}

            }
        };

        // This is the first of two identical requests, and doLayout issues the second.
        manager.GetArticles(Globals.GetSectionNumber(Globals.Section.Notifications), "", pageIndex);
    }

    void doLayout(){
        errorTextView = (TextView) getView().findViewById(R.id.errorTextView);
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setTypeface(Configuration.LIGHT_TYPE_FACE);
        errorTextView.setTextSize(15);
        errorTextView.setTextColor(Color.BLACK);
        errorTextView.setVisibility(View.GONE);

        loaderProgress = (ProgressBar) getView().findViewById(R.id.loaderProgressBar);

        // Seeds the list with whatever the manager already cached for this section, so items
        // appear before the response arrives.
        notificationListViewFeeds = manager.feedsCollection.get(String.valueOf(Globals.GetSectionNumber(Globals.Section.Notifications)));
        if (notificationListViewFeeds == null) {
            notificationListViewFeeds = new ArrayList<>();
        }

        mPullToRefreshListView.setSelector(R.drawable.list_view_selector);
        mPullToRefreshListView.setVerticalScrollBarEnabled(false);
        // A refresh repeats the page-0 request, and the handler turns the spinner off when data
        // returns.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manager.GetArticles(Globals.GetSectionNumber(Globals.Section.Notifications), "", pageIndex);
            }
        });

        mPullToRefreshListView.setDivider(null);

        notificationsAdapter = new NotificationFeedsAdapter(getActivity(), -1, notificationListViewFeeds);
        notificationsAdapter.setDimensions(width, height);
        mPullToRefreshListView.setAdapter(notificationsAdapter);


        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), FeedDetailActivity.class);

                // The position indexes notificationListViewFeeds, which the handler replaces
                // together with the adapter. The whole item goes along because it is Serializable.
                NewsFeedData feed = notificationListViewFeeds.get(position);
                // The detail screen receives the section number of the item's own category, not
                // the Notifications section.
                intent.putExtra("section", Globals.GetSectionNumber(feed.getCategory()));
                intent.putExtra("Feed", feed);

                startActivity(intent);
            }
        });

        manager.GetArticles(Globals.GetSectionNumber(Globals.Section.Notifications), "", pageIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check is needed because the adapter is created only in doLayout or in the handler.
        if(notificationsAdapter != null) {
            notificationsAdapter.clear();
        }
    }
}
