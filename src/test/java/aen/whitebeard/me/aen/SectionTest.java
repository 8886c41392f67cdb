/*
 * Robolectric tests of sections opened from the main screen's menu. Exclusive pages from 30 to 35
 * rows, drops its footer at the end, and a refresh resets it to the first page. Journal Economy
 * rows must keep their own category, and with the server down a section shows its empty message.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Data.NewsFeedData;

import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SectionTest extends AppTest {

    @Test
    public void sectionPagesToItsEndAndRefreshes() {
        MainActivity activity = startMainScreen();
        ListView list = openSection(activity, 1);
        // 30 rows plus the Load More footer.
        assertEquals(30 + 1, list.getCount());
        Button loadMore = footer(list);
        loadMore.performClick();
        waitFor("the second page", () -> list.getCount() > 31);
        assertEquals(35 + 1, list.getCount());
        loadMore.performClick();
        // Another Load More past the last page removes the footer, leaving 35 rows.
        waitFor("the end", () -> list.getFooterViewsCount() == 0);
        assertEquals(35, list.getCount());

        ListAdapter before = list.getAdapter();
        refresh(mainFragment(activity).getView().findViewById(R.id.swipeRefreshLayout));
        waitFor("the refreshed list", () -> list.getAdapter() != before);
        // The refresh brings back the footer and only the first page.
        assertEquals(30 + 1, list.getCount());
        footer(list).performClick();
        waitFor("the second page again", () -> list.getCount() != 30 + 1);
        assertEquals(35 + 1, list.getCount());
    }

    @Test
    public void journalEconomyArticlesKeepTheirSection() {
        ListView list = openSection(startMainScreen(), 7);
        // Menu row 7 is Journal Economy, and its first item keeps that category.
        assertEquals(Globals.Section.JournalEconomy, ((NewsFeedData) list.getItemAtPosition(0)).getCategory());
    }

    @Test
    public void withTheServerDownASectionShowsItsMessage() {
        MainActivity activity = startMainScreen();
        // The server stops after the main screen has loaded, so only the section request fails.
        server.stop();
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        clickRow((ListView) activity.findViewById(R.id.sectionListView), 7);
        TextView message = (TextView) mainFragment(activity).getView().findViewById(R.id.errorTextView);
        waitFor("the message", () -> message.getVisibility() == View.VISIBLE);
        // The error text must read this fixed Arabic message, and the list stays empty.
        assertEquals("لا يوجد أخبار في هذه الفقرة", message.getText().toString());
        assertEquals(0, mainList(activity).getCount());
        // The section header is still shown above the message.
        assertTrue(texts(mainFragment(activity).getView()).startsWith("اقتصاد الصحف"));
    }
}
