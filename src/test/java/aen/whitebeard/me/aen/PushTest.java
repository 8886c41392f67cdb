/*
 * Robolectric tests of push handling through `MyFirebaseMessagingService`. Each push is built as a
 * `Bundle` and delivered on its own thread, and the notifications it posts are read from the
 * shadow `NotificationManager`. The tests check that a new token is saved and registered on the
 * next start and that a push with a picture uses it. A notification opens its article, whose share
 * and favorite buttons wait for the article. Setting "notifications" to "0" posts nothing.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Data.NewsFeedData;
import aen.whitebeard.me.aen.Firebase.MyFirebaseMessagingService;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    @After
    public void tearDownGlide() {
        // Resets the Glide singleton after each test.
        Glide.tearDown();
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Delivers a push as the messaging service receives it, off the main thread.
     */
    static void receive(String articleId, String sectionId, String message, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("ArticleId", articleId);
        bundle.putString("SectionId", sectionId);
        bundle.putString("message", message);
        // "ID" is always "7"; "data", when given, is a JSON array with an "attachment-url" entry.
        bundle.putString("ID", "7");
        if (data != null) {
            bundle.putString("data", data);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // `onMessageReceived` runs on a separate thread, as it does for real deliveries, and
        // `waitFor` polls until that thread has ended.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(bundle)));
        delivery.start();
        waitFor("the push to be handled", () -> !delivery.isAlive());
    }

    @Test
    public void newTokenIsRegisteredAtTheNextStart() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");
        // The token is saved in shared preferences under "PushToken" before any screen starts.
        assertEquals("token-42", Globals.ReadSharedPreferences(RuntimeEnvironment.getApplication(), "PushToken", ""));
        startMainScreen();
        // Starting the main screen must send the saved token to the stub server's device registry.
        waitFor("the registration", () -> server.devices.containsValue("token-42"));
    }

    @Test
    public void pushWithAPictureOpensItsArticleAndBackGoesHome() {
        receive("1012", "17", "خبر عاجل", "[{\"attachment-url\":\"" + server.base() + "photo.png\"}]");
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("خبر عاجل", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A picture in the extras shows that the image at "attachment-url" was fetched.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // The intent saved in the notification's content intent is used to start the article
        // screen, as a tap would.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        FeedDetailActivity article = start(FeedDetailActivity.class, intent);
        // The article is fetched after the screen starts, so the test waits for `feedData`.
        waitFor("the pushed article", () -> article.feedData != null);
        assertEquals(1012, article.feedData.getId());
        assertTrue(texts(article.feedDisplayView).startsWith(article.feedData.getTitle()));

        // Back from an article opened by a push starts the main screen and finishes the article
        // screen.
        article.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertTrue(article.isFinishing());
    }

    @Test
    public void shareAndFavoriteWaitForThePushedArticle() {
        receive("9999", "17", "خبر قديم", null);
        // `settle` runs before the taps, yet both buttons must do nothing for article 9999: no
        // share intent, and nothing that reads as a favorite.
        FeedDetailActivity article = start(FeedDetailActivity.class, shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        settle();
        article.findViewById(R.id.shareButton).performClick();
        article.findViewById(R.id.favoriteButton).performClick();
        assertNull(shadowOf(article).getNextStartedActivity());
        assertFalse(article.manager.CheckIfFavorites(new NewsFeedData()));
    }

    @Test
    public void pushWithoutAPictureShowsItsTextAndNoneWhenSwitchedOff() {
        receive("1012", "17", "خبر نصي", null);
        Notification notification = notifications().get(0);
        // Without a picture, the message is shown as the notification's big text.
        assertEquals("خبر نصي", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        Globals.SaveToSharedPreferences(RuntimeEnvironment.getApplication(), "notifications", "0");
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The notifications setting "0" was saved and the earlier notification cleared, so an
        // empty list shows the second push posted nothing.
        receive("1013", "17", "خبر آخر", null);
        assertEquals(0, notifications().size());
    }
}
