/*
 * Robolectric test of `SectionFragment` hosted alone in a bare `FragmentActivity`, with no main
 * screen. It first loads the Politics "international" sub-section, expecting three rows and its
 * header. It then loads Exclusive, checks the row layout and pages from 30 to 35 rows. A pull must
 * reset the list to the first page, and the next page must load again. Every "+ 1" in the counts
 * is the Load More footer.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Fragments.SectionFragment;
import aen.whitebeard.me.aen.Views.AENListView.PullToRefreshListView;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SectionFragmentTest extends AppTest {

    @Test
    public void hostedSectionListsPagesAndRefreshesOnPull() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SectionFragment fragment = SectionFragment.newInstance(Globals.GetSectionNumber(Globals.Section.Politics));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The sub-section is loaded directly on the fragment rather than through a menu.
        fragment.loadSection(Globals.Section.Politics, Globals.Section.PoliticsInternational);
        PullToRefreshListView list = find(fragment.getView(), PullToRefreshListView.class);
        waitFor("the sub-section", () -> list.getCount() > 0);
        assertEquals(3, list.getCount());
        assertTrue(texts(fragment.getView()).startsWith("سياسة |  - دوليات | دوليات: "));

        fragment.loadSection(Globals.Section.Exclusive, null);
        waitFor("the section", () -> list.getCount() == 30 + 1);
        waitFor("the first row", () -> list.getChildAt(0) != null);
        // The title on the first row must use more than half the screen's width; the message shows
        // both widths.
        int title = find(list.getChildAt(0), TextView.class).getWidth();
        int screen = host.getResources().getDisplayMetrics().widthPixels;
        assertTrue(title + " of " + screen, title > screen / 2);
        footer(list).performClick();
        waitFor("the second page", () -> list.getCount() == 35 + 1);

        ListAdapter before = list.getAdapter();
        // `pull` drives the list's own pull-to-refresh, and a new adapter marks the refresh.
        pull(list);
        waitFor("the refreshed list", () -> list.getAdapter() != before);
        assertEquals(30 + 1, list.getCount());
        footer(list).performClick();
        // The wait ends on any change of count, so the exact 36 is then asserted.
        waitFor("the second page again", () -> list.getCount() != 30 + 1);
        assertEquals(35 + 1, list.getCount());
    }
}
