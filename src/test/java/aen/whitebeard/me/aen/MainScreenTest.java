/*
 * Robolectric tests of the main screen against the stub server that each test shares through
 * AppTest. Tests change `server.articles` before the app fetches, so the screen shows the altered
 * feeds. List rows must open the article screen with the tapped feed as the "Feed" extra. The
 * featured carousel's dots and pages must follow flings, auto-rotation, taps and a refresh, and a
 * recycled row without an image must keep its placeholder. Paging is checked through `loadMore`,
 * which asserts the 40-to-80 growth, while `featuredFirst` forces the featured reply to be handled
 * before the latest-news reply.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Views.AENTopFeaturedArticles;
import aen.whitebeard.me.aen.Views.Pager.AENPager;

import aen.whitebeard.me.aen.Fragments.Adapters.FeedsAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import me.whitebeard.datamanager.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Test
    public void tappingARowOpensItsArticle() {
        MainActivity activity = startMainScreen();
        ListView list = mainList(activity);
        // The row's text is read before the click, so it can later be compared with the feed that
        // the started intent carries; `assertTrue` also prints it on failure.
        String row = texts(list.getChildAt(2));
        clickRow(list, 2);
        Intent intent = nextStarted();
        assertEquals(FeedDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsFeedData feed = (NewsFeedData) intent.getSerializableExtra("Feed");
        // The row text is expected to be the title, a " | " separator, then the age text, for
        // example "5 minutes ago".
        assertTrue(row, row.startsWith(feed.getTitle() + " | ") && row.endsWith(" minutes ago"));
    }

    @Test
    public void withoutFeaturedArticlesTheFirstRowOpensItsArticle() {
        // Dropping the "Featured" key from every stub article before the screen starts leaves the
        // carousel header out, so position 0 is a plain row.
        server.articles.forEach(article -> article.remove("Featured"));
        ListView list = mainList(startMainScreen());
        assertEquals(0, list.getHeaderViewsCount());
        clickRow(list, 0);
        assertEquals(list.getItemAtPosition(0), nextStarted().getSerializableExtra("Feed"));
    }

    @Test
    public void aRecycledRowWithoutAnImageKeepsItsPlaceholder() {
        NewsFeedData photo = new NewsFeedData();
        photo.setImageUrl(server.base() + "photo.png");
        NewsFeedData none = new NewsFeedData();
        none.setImageUrl("");
        // The adapter is built directly, outside the main screen, with a row that has an image URL
        // and one with an empty URL.
        FeedsAdapter adapter = new FeedsAdapter(RuntimeEnvironment.getApplication(), -1, new ArrayList<NewsFeedData>(Arrays.asList(photo, none)));
        adapter.setDimensions(1080, 1920);
        // The view made for position 0 is passed back as the convert view for position 1, so the
        // image-less row reuses the view that the photo row was loading into.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);

        // A one-element array lets the anonymous listener set the flag, since captured locals must
        // be effectively final.
        boolean[] fetched = {false};
        // Loading the same photo into a separate view and waiting for it gives the photo time to
        // arrive before the recycled row is checked.
        ImageLoader.getInstance().displayImage(photo.getImageUrl(), new ImageView(RuntimeEnvironment.getApplication()), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                fetched[0] = true;
            }
        });
        waitFor("the photo", () -> fetched[0]);
        // `getCreatedFromResId` shows which drawable resource the row's image came from; it must
        // still be the placeholder, not the photo.
        assertEquals(R.drawable.placeholder, shadowOf(find(row, ImageView.class).getDrawable()).getCreatedFromResId());
    }

    /**
     * The index of the lit dot, the only one.
     */
    static int litDot(AENTopFeaturedArticles carousel) {
        // Child 1 of the carousel is the dot strip, one dot per featured article.
        ViewGroup dots = (ViewGroup) carousel.getChildAt(1);
        int lit = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as lit when its drawable came from `whitedot1`.
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.whitedot1) {
                // This fails on a second lit dot; if none is lit, -1 is returned.
                assertEquals(-1, lit);
                lit = i;
            }
        }
        return lit;
    }

    @Test
    public void featuredCarouselFlingsRotatesOpensAndRefreshes() throws Exception {
        MainActivity activity = startMainScreen();
        AENTopFeaturedArticles carousel = mainFragment(activity).topFeaturedFeedsLayout;
        // The featured articles are read from the manager's collection, so indices match the
        // carousel's dots.
        ArrayList<NewsFeedData> featured = MainActivity.manager.feedsCollection.get("10001");
        AENPager pager = find(carousel, AENPager.class);
        assertEquals(5, ((ViewGroup) carousel.getChildAt(1)).getChildCount());
        int lit = litDot(carousel);
        // The carousel starts on the last of its five dots.
        assertEquals(4, lit);
        // The pager's text ends with the title of the article on the shown page.
        assertTrue(texts(pager).endsWith(featured.get(lit).getTitle()));

        // A leftward swipe from x 600 to 100 moves forward and wraps: (4 + 1) % 5 = 0.
        swipe(pager, 600, 100);
        int next = (lit + 1) % 5;
        assertEquals(next, litDot(carousel));
        assertTrue(texts(pager).endsWith(featured.get(next).getTitle()));
        // The opposite swipe, from x 100 to 600, steps back from 0 to 4.
        swipe(pager, 100, 600);
        assertEquals(lit, litDot(carousel));
        assertTrue(texts(pager).endsWith(featured.get(lit).getTitle()));

        // Auto-rotation moves one step backward: (4 + 4) % 5 = 3.
        int rotated = (lit + 4) % 5;
        waitFor("the rotation", () -> litDot(carousel) == rotated);
        assertTrue(texts(pager).endsWith(featured.get(rotated).getTitle()));

        // Tapping the pager opens the article on the page shown, here index 3.
        pager.performClick();
        Intent intent = nextStarted();
        assertEquals(featured.get(rotated), intent.getSerializableExtra("Feed"));

        int kept = 0;
        for (JSONObject article : server.articles) {
            article.put("Title", "new " + article.getString("Title"));
            // Because of `&&`, `kept` grows only on featured articles, so the first three keep the
            // key and the rest lose it; every title also gets the "new " prefix.
            if (article.has("Featured") && ++kept > 3) {
                article.remove("Featured");
            }
        }
        featuredFirst(() -> refresh(mainFragment(activity).getView().findViewById(R.id.swipeRefreshLayout)));
        ArrayList<NewsFeedData> refreshed = MainActivity.manager.feedsCollection.get("10001");
        // After the refresh the strip is rebuilt to three dots, with the last one, index 2, lit,
        // just as index 4 of five was at the start.
        assertEquals(3, ((ViewGroup) carousel.getChildAt(1)).getChildCount());
        assertEquals(2, litDot(carousel));
        assertTrue(texts(pager).endsWith(refreshed.get(2).getTitle()));
        // The forward swipe wraps from 2 to 0 in the smaller set.
        swipe(pager, 600, 100);
        assertEquals(0, litDot(carousel));
        assertTrue(texts(pager), texts(pager).endsWith(refreshed.get(0).getTitle()));
    }

    /**
     * Load More appends the next 40 articles. A refresh, or a return to the main screen after
     * the last page, shows the latest 40 and Load More again once both replies are in, even when
     * the featured one comes first.
     */
    @Test
    public void pullRefreshesAndLoadMoreAppendsTheNextPage() {
        MainActivity activity = startMainScreen();
        ListView list = mainList(activity);
        // `settle` is called before paging so that both main feeds have finished loading.
        settle();
        ArrayList<Integer> first = loadMore(list);
        // 80 distinct ids show that the second page shares no article with the first.
        assertEquals(80, new HashSet<Integer>(first).size());

        featuredFirst(() -> refresh(mainFragment(activity).getView().findViewById(R.id.swipeRefreshLayout)));
        // The same ids in the same order mean the refresh reset the list to the first 40 rows,
        // because `loadMore` starts by asserting that size.
        assertEquals(first, loadMore(list));

        footer(list).performClick();
        settle();
        // A third page adds only nine rows, giving 89 rows with the header and the footer counted
        // around them.
        assertEquals(1 + 89 + 1, list.getCount());
        // Leaving for a section and pressing back reloads the main screen, which must again show
        // 40 rows.
        openSection(activity, 1);
        featuredFirst(activity::onBackPressed);
        assertEquals(first, loadMore(list));
    }

    /**
     * Runs action, which asks for both main feeds, with the latest news reply held back until
     * the featured reply is handled, then lets it through and waits until it is handled too.
     */
    void featuredFirst(Runnable action) {
        // A fresh latch makes the server hold the latest-news reply until it is counted down.
        server.latestNews = new CountDownLatch(1);
        action.run();
        // This waits until `Manager.pending` reads 1, with only the held request outstanding.
        waitFor("the featured reply", () -> Manager.pending.get() == 1);
        // Running the main looper lets the featured reply be fully handled before the other reply
        // is let through.
        idle();
        server.latestNews.countDown();
        settle();
    }

    /**
     * Taps Load More under a list of 40 and returns the ids of the 80 rows it then shows.
     */
    static ArrayList<Integer> loadMore(ListView list) {
        // 1 + 40 + 1 counts the carousel header, 40 rows and the Load More footer.
        assertEquals(1 + 40 + 1, list.getCount());
        Button loadMore = footer(list);
        assertEquals("Load More", loadMore.getText().toString());
        loadMore.performClick();
        // The button reads "Loading..." while the request is in flight and goes back to "Load
        // More" once the page is in.
        assertEquals("Loading...", loadMore.getText().toString());
        waitFor("the next page", () -> list.getCount() > 1 + 40 + 1);
        assertEquals("Load More", loadMore.getText().toString());
        assertEquals(1 + 80 + 1, list.getCount());
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Positions 1 to 80 skip the header at 0 and stop before the footer.
        for (int i = 1; i <= 80; i++) {
            ids.add(((NewsFeedData) list.getItemAtPosition(i)).getId());
        }
        return ids;
    }
}
