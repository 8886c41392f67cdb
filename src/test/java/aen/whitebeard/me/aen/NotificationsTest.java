package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Data.NewsFeedData;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTest {

    @Test
    public void firstPageListsPushedArticlesRefreshesAndOpensOne() {
        MainActivity activity = startMainScreen();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.notificationsMenuButton).performClick();
        assertEquals(0, pager.getCurrentItem());

        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        waitFor("the pushed articles", () -> list.getCount() == 4);
        ListAdapter before = list.getAdapter();
        refresh((View) list.getParent());
        waitFor("the refreshed list", () -> list.getAdapter() != before);
        assertEquals(4, list.getCount());

        clickRow(list, 1);
        Intent intent = nextStarted();
        assertEquals(FeedDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(texts(list.getChildAt(1)).startsWith(((NewsFeedData) intent.getSerializableExtra("Feed")).getTitle()));
    }
}
