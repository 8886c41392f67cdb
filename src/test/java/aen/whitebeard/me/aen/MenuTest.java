package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Fragments.MainScreenFragment;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTest {

    static ListView sections(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.sectionListView);
    }

    static String header(MainActivity activity) {
        return texts(mainFragment(activity).getView().findViewById(R.id.sectionSeparatorRelativeLayout));
    }

    @Test
    public void menuButtonOpensTheSections() {
        MainActivity activity = startMainScreen();
        View menu = activity.getSlidingMenu().getMenu();
        assertFalse(menu.isShown());
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        waitFor("the menu", menu::isShown);
        ListView sections = sections(activity);
        assertEquals(13, sections.getCount());
        assertTrue(texts(sections), texts(sections).startsWith("الرئيسية  | Exclusive | عرب  | عالم  | سياسة"));
    }

    @Test
    public void politicsExpandsLoadsASubSectionAndCollapses() {
        MainActivity activity = startMainScreen();
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        View menu = activity.getSlidingMenu().getMenu();
        int collapsedWidth = menu.getLayoutParams().width;
        clickRow(sections(activity), 4);
        ListView subSections = (ListView) activity.findViewById(R.id.subSectionListView);
        assertEquals(2, subSections.getCount());
        assertTrue(menu.getLayoutParams().width > collapsedWidth);

        clickRow(subSections, 0);
        waitFor("the sub-section's articles", () -> mainList(activity).getCount() > 0);
        assertEquals("سياسة |  - إقليميات", header(activity));
        assertTrue(texts(mainList(activity)), texts(mainList(activity)).contains("إقليميات: "));

        activity.findViewById(R.id.rightMenuImageButton).performClick();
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
        assertFalse(main.topFeaturedFeedsLayout.isShown());

        activity.findViewById(R.id.rightMenuImageButton).performClick();
        clickRow(sections(activity), 0);
        waitFor("the main screen", () -> main.topFeaturedFeedsLayout.isShown());

        activity.findViewById(R.id.rightMenuImageButton).performClick();
        clickRow(sections(activity), 1);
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
        clickRow(sections(activity), 10);
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickRow(sections(activity), 11);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
