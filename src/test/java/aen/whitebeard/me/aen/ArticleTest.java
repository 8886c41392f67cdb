/*
 * Drives the article screen the way a user reaches it. Each test starts the main screen against
 * the local feeds server, opens a side-menu section and taps a row. It then builds
 * FeedDetailActivity from the intent that tap recorded. The tests check the header texts, the HTML
 * given to the web view, stepping between articles, sharing, the text size bounds, favorites, link
 * handling and full-screen video.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Views.AENRelatedArticlesDisplayView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTest {

    /**
     * Taps row position of the Exclusive section and opens the article screen it asks for.
     */
    FeedDetailActivity openExclusive(int position) {
        MainActivity main = startMainScreen();
        ListView list = openSection(main, 1);
        clickRow(list, position);
        // Robolectric records the started intent without launching anything, so the test builds
        // the activity from that intent.
        return start(FeedDetailActivity.class, nextStarted());
    }

    static String body(FeedDetailActivity article) {
        // Returns the HTML most recently passed to loadDataWithBaseURL, as recorded by the web
        // view's shadow.
        return shadowOf(article.feedDisplayView.contentWebView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheArticleWithItsBodyTagsAndImage() {
        FeedDetailActivity article = openExclusive(0);
        NewsFeedData feed = article.feedData;
        String header = texts(article.feedDisplayView);
        // texts joins the shown texts in view order, so the title, source, author and date must be
        // the first four.
        assertTrue(header, header.startsWith(feed.getTitle() + " | " + feed.getSource() + " | " + feed.getAuthor() + " | " + feed.getDateFormatted()));
        assertEquals("Exclusive", texts(article.findViewById(R.id.sectionSeparatorRelativeLayout)));
        // This section's article is expected inside a right-to-left, right-aligned div. The
        // English article at row 8 expects left-to-right.
        assertTrue(body(article).contains("<div style='direction: rtl; text-align: right'>" + feed.getContent()));
        assertTrue(body(article).contains("href=\"http://wb.wb.wb/اقتصاد\" >اقتصاد</a>"));
        ImageView image = find(article.feedDisplayView, ImageView.class);
        // The photo arrives through the image loader after the screen shows, so the test waits for
        // a decoded bitmap with a real width.
        waitFor("the photo from the server", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void englishBodyRunsLeftToRight() {
        MainActivity main = startMainScreen();
        clickRow(openSection(main, 8), 0);
        FeedDetailActivity article = start(FeedDetailActivity.class, nextStarted());
        assertTrue(body(article).contains("<div style='direction: ltr; text-align: left'><p>Markets"));
    }

    @Test
    public void tilesAndFlingsStepThroughTheSection() {
        FeedDetailActivity article = openExclusive(0);
        ViewGroup tiles = find(article.feedDisplayView, AENRelatedArticlesDisplayView.class);
        // Child 0 is the next tile and child 1 the previous one. On the first article only next is
        // shown.
        View next = tiles.getChildAt(0);
        View previous = tiles.getChildAt(1);
        int first = article.feedData.getId();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        assertEquals(article.feeds.get(1), article.feedData);
        assertTrue(texts(article.feedDisplayView).startsWith(article.feeds.get(1).getTitle()));
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        assertEquals(first, article.feedData.getId());

        // A finger moving right, from 100 to 600, steps forward, and one moving left steps back.
        swipe(article.feedDisplayView, 100, 600);
        assertEquals(article.feeds.get(1), article.feedData);
        swipe(article.feedDisplayView, 600, 100);
        assertEquals(first, article.feedData.getId());

        // The image area is the first ImageView's parent. It must hide for articles with an empty
        // image URL.
        View imageArea = (View) find(article.feedDisplayView, ImageView.class).getParent();
        for (int i = 1; i < article.feeds.size(); i++) {
            next.performClick();
            assertEquals(article.feedData.getImageUrl().isEmpty() ? View.GONE : View.VISIBLE, imageArea.getVisibility());
        }
        // Once the loop has stepped to the section's last article, the next tile hides.
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void shareSendsTheTitleAndUrl() {
        FeedDetailActivity article = openExclusive(2);
        article.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("AEN- " + article.feedData.getTitle(), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the server base, then "article/", then the article id.
        assertEquals(server.base() + "article/" + article.feedData.getId(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textSizeStepsWithinTheConfiguredBounds() {
        FeedDetailActivity article = openExclusive(0);
        android.webkit.WebSettings settings = article.feedDisplayView.contentWebView.getSettings();
        // The size starts at 15. After these presses it is expected to stop at 35 and then at 5,
        // the configured bounds.
        assertEquals(15, settings.getDefaultFontSize());
        for (int i = 0; i < 6; i++) {
            article.findViewById(R.id.increasseButton).performClick();
        }
        assertEquals(35, settings.getDefaultFontSize());
        for (int i = 0; i < 9; i++) {
            article.findViewById(R.id.decreaseButton).performClick();
        }
        assertEquals(5, settings.getDefaultFontSize());
    }

    @Test
    public void favoriteIsAddedAtOnceAndRemovedAfterAsking() {
        FeedDetailActivity article = openExclusive(0);
        View favorite = article.findViewById(R.id.favoriteButton);
        // Adding needs no confirmation: one press stores the favorite and swaps the button to the
        // remove image.
        favorite.performClick();
        assertEquals(R.drawable.detailremovefavoritesbutton, shadowOf(favorite.getBackground()).getCreatedFromResId());
        assertTrue(article.manager.CheckIfFavorites(article.feedData));

        favorite.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // While the dialog is open the article stays a favorite. Only the positive button removes
        // it, and idle runs the work that follows.
        assertTrue(article.manager.CheckIfFavorites(article.feedData));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(article.manager.CheckIfFavorites(article.feedData));
        assertEquals(R.drawable.detailfavoritesbutton, shadowOf(favorite.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tagLinkOpensTheTagScreenAndReportLinksLeaveTheApp() {
        FeedDetailActivity article = openExclusive(0);
        android.webkit.WebView web = article.feedDisplayView.contentWebView;
        // Returning true means the app handles the link: a tag link opens the tags screen with the
        // tag text as "param". A link of another form returns false, so the web view loads it
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wb.wb.wb/%D8%A7%D9%82%D8%AA%D8%B5%D8%A7%D8%AF"));
        Intent tag = shadowOf(article.getApplication()).getNextStartedActivity();
        assertEquals(TagsDisplayViewActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("اقتصاد", tag.getStringExtra("param"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://reports.example/full/1"));

        MainActivity main = startMainScreen();
        clickRow(openSection(main, 8), 0);
        FeedDetailActivity report = start(FeedDetailActivity.class, nextStarted());
        web = report.feedDisplayView.contentWebView;
        // In this article a report link is also handled, by handing the same URL to an outside
        // viewer through ACTION_VIEW.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://reports.example/en/1"));
        Intent outside = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://reports.example/en/1", outside.getDataString());
    }

    @Test
    public void videoGoesFullScreenAndBackLeavesIt() {
        FeedDetailActivity article = openExclusive(0);
        View video = new View(article);
        WebChromeClient chrome = shadowOf(article.feedDisplayView.contentWebView).getWebChromeClient();
        final boolean[] hidden = {false};
        // The callback's flag records that the web view was told to leave full screen.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, article.findViewById(R.id.customViewContainer).getVisibility());
        assertEquals(View.GONE, article.findViewById(R.id.nonVideoLayout).getVisibility());
        assertNotNull(chrome.getVideoLoadingProgressView());

        // During full-screen video, back is consumed: the video view closes, the article layout
        // returns and the activity keeps running.
        assertTrue(article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, article.findViewById(R.id.nonVideoLayout).getVisibility());
        assertFalse(article.isFinishing());
    }
}
