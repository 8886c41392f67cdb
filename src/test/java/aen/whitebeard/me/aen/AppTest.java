package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Fragments.MainScreenFragment;
import aen.whitebeard.me.aen.Views.AENTopFeaturedArticles;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import feedsserver.FeedsServer;
import me.whitebeard.datamanager.Manager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stub feeds server on loopback, the app pointed at it, and a main
 * looper run until what the app awaits from the network has arrived.
 */
public abstract class AppTest {

    protected FeedsServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedsServer(0);
        Configuration.Feeds_URI = server.apiUrl();
        Configuration.GCM_Register_URI = server.apiUrl();
        MainActivity.manager = null;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The last carousel's rotation would go on into the next test: end it.
        java.lang.reflect.Field field = AENTopFeaturedArticles.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread rotation = (Thread) field.get(null);
        field.set(null, null);
        if (rotation != null) {
            rotation.interrupt();
            rotation.join(7000);
        }
    }

    /**
     * Runs the main looper, its clock included, until condition holds; fails after 15 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs the main looper until every request sent so far is answered and its reply handled.
     */
    public static void settle() {
        waitFor("the replies", () -> Manager.pending.get() == 0);
        idle();
    }

    /**
     * The list's last footer, such as its Load More button.
     */
    public static Button footer(ListView list) {
        return (Button) list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts MainActivity as the launcher does and runs it until the main list shows articles.
     */
    public static MainActivity startMainScreen() {
        return startMain().get();
    }

    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        waitFor("the main screen", () -> mainList(activity) != null && mainList(activity).getCount() > 1);
        return controller;
    }

    public static MainScreenFragment mainFragment(MainActivity activity) {
        return activity.mainFragment;
    }

    public static ListView mainList(MainActivity activity) {
        MainScreenFragment fragment = activity.mainFragment;
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        return (ListView) fragment.getView().findViewById(R.id.listView);
    }

    /**
     * Taps row position of list, as a finger on it would.
     */
    public static void clickRow(ListView list, int position) {
        waitFor("row " + position, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        waitFor("the tap", () -> true);
    }

    /**
     * Opens the section at row of the side menu, as a user does, and waits for its list.
     */
    public static ListView openSection(MainActivity activity, int row) {
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        clickRow((ListView) activity.findViewById(R.id.sectionListView), row);
        View loader = mainFragment(activity).getView().findViewById(R.id.loaderProgressBar);
        waitFor("the section's list", () -> loader.getVisibility() == View.GONE && mainList(activity).getCount() > 0);
        return mainList(activity);
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * A finger swiping across view from fromX to toX within 100 ms.
     */
    public static void swipe(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
    }

    /**
     * What a pull on a SwipeRefreshLayout ends in, once its spinner animation has run.
     */
    public static void refresh(View swipeRefreshLayout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A finger pulling view down from its top by 600 px.
     */
    public static void pull(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 10 + i * 60, 0));
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * All the text that view and its children show, joined by " | ".
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    /**
     * The first of view and its descendants, depth first, that is a type.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
