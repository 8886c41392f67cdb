/*
 * Checks how the app starts. The launcher intent must reach MainActivity, and device registration
 * must not hold up setup. The main list must fill with the featured view followed by dated rows. A
 * restore from saved state after the process is gone must rebuild the screen, and a start without
 * network must show a toast. The list fills from requests that finish asynchronously, so each
 * check on it waits through waitFor instead of asserting at once.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Views.AENTopFeaturedArticles;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launcherStartRegistersAndReachesTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // A latch of count one keeps the registration open. The assertion that follows then shows
        // that setup() returned before any device was recorded, and countDown lets the
        // registration finish.
        server.registrations = new CountDownLatch(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue("the start waited for the registration", server.devices.isEmpty());
        server.registrations.countDown();
        waitFor("the registration", () -> !server.devices.isEmpty());
        assertEquals("", server.devices.values().iterator().next());

        // More than 20 rows means a page of articles has arrived, not only the header row.
        waitFor("the main screen", () -> mainList(activity) != null && mainList(activity).getCount() > 20);
        // Once the list shows, the container must be gone and the pager must be on index 1, its
        // second page.
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        ListView list = mainList(activity);
        assertTrue(list.getChildAt(0) instanceof AENTopFeaturedArticles);
        // The first article row's text must end in a relative age rather than a raw date.
        assertTrue(texts(list.getChildAt(1)).endsWith(" ago"));
        // No toast may appear during a start that has network.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void restoredAfterTheProcessIsGoneItStartsAgain() {
        Bundle atSplash = new Bundle();
        // Two states are saved: one taken right after setup, and one from a main screen that has
        // finished starting. Both are restored the same way in the loop.
        Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(atSplash);
        Bundle atMainScreen = new Bundle();
        startMain().saveInstanceState(atMainScreen);
        for (Bundle saved : new Bundle[] {atSplash, atMainScreen}) {
            // Static fields do not survive a killed process, so clearing the static manager
            // imitates that. Without it, the restore could reuse the instance left by the earlier
            // start.
            MainActivity.manager = null;
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
            waitFor("the main screen", () -> mainList(activity) != null && mainList(activity).getCount() > 20);
            // A section opened after the restore must load a full page. That is 30 articles plus
            // one more row, the footer, which ListView.getCount includes.
            assertEquals(30 + 1, openSection(activity, 1).getCount());
        }
    }

    @Test
    public void offlineStartSaysSoOnResume() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The toast is checked after setup(),
        // which has run the activity through resume.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("لم نستطيع الوصول إلى الانترنت، بعض الفقرات قد تكون غير متوفرة  ", ShadowToast.getTextOfLatestToast());
    }
}
