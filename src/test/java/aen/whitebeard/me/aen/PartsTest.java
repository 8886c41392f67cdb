/*
 * Checks of single components built directly under Robolectric, without starting the main screen
 * or the stub server. They cover the private-file image store, the detail scroll view's delegate
 * calls, an article view reusing its WebView, related-article tile sizes, and an empty carousel.
 * Last come the age texts from `Globals.getTimeAgo`. The class uses only the static `find` and
 * `swipe` helpers from AppTest.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Managers.LocalResourcesManager;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Views.AENFeedDetailScrollView;
import aen.whitebeard.me.aen.Views.AENFeedDetailView;
import aen.whitebeard.me.aen.Views.AENRelatedArticlesDisplayView;
import aen.whitebeard.me.aen.Views.AENTopFeaturedArticles;
import aen.whitebeard.me.aen.Views.Pager.AENPager;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The small public parts and the time text rules that the lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void localResourcesSaveAndReadAPrivateFile() {
        Context context = RuntimeEnvironment.getApplication();
        LocalResourcesManager resources = new LocalResourcesManager();
        byte[] image = new byte[3000];
        // A non-zero last byte makes the round trip prove that the whole 3000-byte array was
        // written and read back.
        image[2999] = 7;
        assertEquals(true, resources.saveImage(context, image, "photo.bin"));
        assertArrayEquals(image, LocalResourcesManager.ReadImageFile(context, "photo.bin"));
        assertArrayEquals(image, resources.readRawImageFile(context, "photo.bin"));
        // Reading a file that was never saved gives null.
        assertNull(LocalResourcesManager.ReadImageFile(context, "missing.bin"));
    }

    @Test
    public void scrollViewReportsScrollingDownThenUp() {
        AENFeedDetailScrollView scroll = new AENFeedDetailScrollView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        // The 5000-pixel content inside a 400-pixel viewport leaves room to scroll.
        content.setMinimumHeight(5000);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 400);
        ArrayList<String> calls = new ArrayList<String>();
        scroll.setOnScrollInvoked(new AENFeedDetailScrollView.IOLJFeedDetailScrollViewDelegate() {
            public void onStartScrolling() { calls.add("start"); }
            public void onEndScrolling() { calls.add("end"); }
            public void invokeAuthenticationCheck() { calls.add("check"); }
        });
        long down = SystemClock.uptimeMillis();
        // The finger moves up from 350 to 100, then back down to 250, in steps of 50 every 20 ms.
        float[] ys = {350, 300, 250, 200, 150, 100, 150, 200, 250};
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        // The whole gesture must report exactly one start, and an end after it, and the
        // authentication check must be called at least once.
        assertEquals(1, calls.stream().filter("start"::equals).count());
        assertEquals(true, calls.indexOf("start") < calls.indexOf("end"));
        assertEquals(true, calls.contains("check"));
    }

    @Test
    public void articleViewsTakeOverTheirWebViewAndSizeTilesFromALayout() {
        Context context = RuntimeEnvironment.getApplication();
        // The screen size is set through these static fields before the tile view is built,
        // because the tile sizes follow them.
        MainActivity.screenWidth = 1080;
        MainActivity.screenHeight = 1920;
        NewsFeedData feed = new NewsFeedData();
        feed.setContent("<p>body</p>");
        WebView web = new WebView(context);
        // The WebView given to the first view is passed to a second one.
        new AENFeedDetailView(context, 1080, 10, 15, web).init(AENFeedDetailView.FlingDirections.None, feed, null, null);
        AENFeedDetailView second = new AENFeedDetailView(context, 1080, 10, 15, web);
        second.init(AENFeedDetailView.FlingDirections.None, feed, null, null);
        // The second view must hold the very same WebView instance.
        assertSame(web, AppTest.find(second, WebView.class));

        AENRelatedArticlesDisplayView tiles = new AENRelatedArticlesDisplayView(context, Robolectric.buildAttributeSet().build());
        // The width is half the screen minus 3, so 1080 / 2 - 3 = 537.
        assertEquals(1080 / 2 - 3, tiles.getChildAt(0).getLayoutParams().width);
        // The height is 15% of the screen height: 1920 * 15 / 100 = 288.
        assertEquals(1920 * 15 / 100, tiles.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void emptyCarouselIgnoresAFling() {
        AENTopFeaturedArticles carousel = new AENTopFeaturedArticles(RuntimeEnvironment.getApplication(), 600, 300);
        carousel.load(new ArrayList<NewsFeedData>());
        // A fling over a carousel loaded with no articles must leave it with zero dots.
        AppTest.swipe(AppTest.find(carousel, AENPager.class), 500, 50);
        assertEquals(0, ((ViewGroup) carousel.getChildAt(1)).getChildCount());
    }

    @Test
    public void timeAgoTextFollowsTheAge() {
        long now = System.currentTimeMillis();
        long minute = 60000, hour = 60 * minute;
        // With no date, the second argument is returned unchanged.
        assertEquals("12:00", Globals.getTimeAgo(null, "12:00"));
        // A date in the future gives null.
        assertNull(Globals.getTimeAgo(new Date(now + hour), "x"));
        assertEquals("now", Globals.getTimeAgo(new Date(now - 10000), "x"));
        // Each age carries an extra second so it stays just past a whole unit, for example 61 s
        // reads "1 minute ago".
        assertEquals("1 minute ago", Globals.getTimeAgo(new Date(now - minute - 1000), "x"));
        assertEquals("5 minutes ago", Globals.getTimeAgo(new Date(now - 5 * minute - 1000), "x"));
        assertEquals("3 hours ago", Globals.getTimeAgo(new Date(now - 3 * hour - 1000), "x"));
        // Between one and two days, "yesterday at " is put before the text passed in.
        assertEquals("yesterday at Mon, 01", Globals.getTimeAgo(new Date(now - 30 * hour), "Mon, 01"));
        // At 50 hours the result is empty.
        assertEquals("", Globals.getTimeAgo(new Date(now - 50 * hour), "x"));
    }
}
