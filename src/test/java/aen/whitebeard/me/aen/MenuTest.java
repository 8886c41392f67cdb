/*
 * Robolectric tests of the sliding section menu on the main screen. The menu can be opened by its
 * button or by a swipe. Politics expands into sub-sections and widens the menu. Exclusive replaces
 * the main screen until Featured or back returns to it, and two rows start the About Us and
 * Settings screens. `sections` returns the menu's list, and `header` returns the joined text of
 * the main fragment's section separator.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Fragments.MainScreenFragment;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTest {

    static ListView sections(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.sectionListView);
    }

    static String header(MainActivity activity) {
        // This returns the text shown above the list, for example "Exclusive" or a section name
        // followed by its sub-section.
        return texts(mainFragment(activity).getView().findViewById(R.id.sectionSeparatorRelativeLayout));
    }

    @Test
    public void menuButtonOpensTheSections() {
        MainActivity activity = startMainScreen();
        View menu = activity.getSlidingMenu().getMenu();
        assertFalse(menu.isShown());
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        // Opening the menu is animated, so the test waits for it to show.
        waitFor("the menu", menu::isShown);
        ListView sections = sections(activity);
        assertEquals(13, sections.getCount());
        // The first five menu rows are expected in this order, starting with the main screen,
        // Exclusive and, at row 4, Politics.
        assertTrue(texts(sections), texts(sections).startsWith("الرئيسية  | Exclusive | عرب  | عالم  | سياسة"));
    }

    @Test
    public void swipeLeftOpensTheMenuExceptOnTheNotificationsPageAndATapBesideItClosesIt() {
        MainActivity activity = startMainScreen();
        View menu = activity.getSlidingMenu().getMenu();
        activity.findViewById(R.id.notificationsMenuButton).performClick();
        // Idling the main looper for a second lets the page change finish before the swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe(activity.getSlidingMenu(), 300, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isShown());
        // On the notifications page, the 300-to-20 swipe turns the pager back to page 1 instead of
        // opening the menu.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // The same swipe on page 1 opens the menu.
        swipe(activity.getSlidingMenu(), 300, 20);
        waitFor("the menu", menu::isShown);
        // A touch that starts and ends at x 20, beside the open menu, acts as a tap that closes
        // it.
        swipe(activity.getSlidingMenu(), 20, 20);
        waitFor("the menu to close", () -> !menu.isShown());
    }

    @Test
    public void politicsExpandsLoadsASubSectionAndCollapses() {
        MainActivity activity = startMainScreen();
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        View menu = activity.getSlidingMenu().getMenu();
        // The width is recorded so the test can show that the menu widens while the sub-sections
        // are shown.
        int collapsedWidth = menu.getLayoutParams().width;
        clickRow(sections(activity), 4);
        ListView subSections = (ListView) activity.findViewById(R.id.subSectionListView);
        assertEquals(2, subSections.getCount());
        assertTrue(menu.getLayoutParams().width > collapsedWidth);

        // Choosing the first sub-section loads its articles, and the header then shows the section
        // and the sub-section.
        clickRow(subSections, 0);
        waitFor("the sub-section's articles", () -> mainList(activity).getCount() > 0);
        assertEquals("سياسة |  - إقليميات", header(activity));
        assertTrue(texts(mainList(activity)), texts(mainList(activity)).contains("إقليميات: "));

        activity.findViewById(R.id.rightMenuImageButton).performClick();
        // Tapping Politics again collapses the sub-sections, so the menu narrows below 92% of the
        // sliding menu's width.
        clickRow(sections(activity), 4);
        assertTrue(menu.getLayoutParams().width < activity.getSlidingMenu().getWidth() * 92 / 100);
    }

    @Test
    public void exclusiveLoadsAndFeaturedOrBackReturnsToTheMainScreen() {
        MainActivity activity = startMainScreen();
        MainScreenFragment main = mainFragment(activity);
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        clickRow(sections(activity), 1);
        waitFor("Exclusive's list", () -> mainList(activity).getCount() > 0);
        assertEquals("Exclusive", header(activity));
        // The featured carousel is hidden while a section other than the main screen is shown.
        assertFalse(main.topFeaturedFeedsLayout.isShown());

        activity.findViewById(R.id.rightMenuImageButton).performClick();
        clickRow(sections(activity), 0);
        waitFor("the main screen", () -> main.topFeaturedFeedsLayout.isShown());

        activity.findViewById(R.id.rightMenuImageButton).performClick();
        clickRow(sections(activity), 1);
        // The first back press returns from Exclusive to the main screen, and only the second
        // finishes the activity.
        activity.onBackPressed();
        waitFor("the main screen", () -> main.topFeaturedFeedsLayout.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutUsAndSettingsOpenTheirScreens() {
        MainActivity activity = startMainScreen();
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        // Menu rows 10 and 11 start the About Us and Settings screens.
        clickRow(sections(activity), 10);
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickRow(sections(activity), 11);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
