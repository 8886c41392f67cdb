/*
 * Robolectric tests of the notifications page, which sits at pager index 0, left of the main page.
 * The page must list four pushed articles, swap in a new adapter on pull-to-refresh, and open a
 * tapped row in the article screen with its section name. A second instance of the fragment,
 * hosted alone, must show the cached list at once.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Fragments.FragmentNotificationSection;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTest {

    @Test
    public void firstPageListsPushedArticlesRefreshesAndOpensOne() {
        MainActivity activity = startMainScreen();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The main screen starts on page 1, and the notifications button switches the pager to
        // page 0.
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.notificationsMenuButton).performClick();
        assertEquals(0, pager.getCurrentItem());

        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        waitFor("the pushed articles", () -> list.getCount() == 4);
        ListAdapter before = list.getAdapter();
        // The list's parent is the refresh layout that receives the pull.
        refresh((View) list.getParent());
        // A refresh is detected by a new adapter object, since the row count stays at 4.
        waitFor("the refreshed list", () -> list.getAdapter() != before);
        assertEquals(4, list.getCount());

        clickRow(list, 1);
        Intent intent = nextStarted();
        assertEquals(FeedDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsFeedData feed = (NewsFeedData) intent.getSerializableExtra("Feed");
        assertTrue(texts(list.getChildAt(1)).startsWith(feed.getTitle()));
        FeedDetailActivity article = start(FeedDetailActivity.class, intent);
        assertEquals("Exclusive", feed.getCategory().name());
        // The article screen shows the section's display name from `Globals`, not the enum name.
        assertEquals(Globals.GetDisplayedName(feed.getCategory()), ((TextView) article.findViewById(R.id.sectionTextView)).getText().toString());

        // A page made again shows the cached articles before its own reply comes.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` adds the fragment at once, so the count can be read without waiting; four
        // rows show that the cache is used.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentNotificationSection.newInstance(0)).commitNow();
        assertEquals(4, ((ListView) host.findViewById(R.id.notificationsListView)).getCount());
    }
}
