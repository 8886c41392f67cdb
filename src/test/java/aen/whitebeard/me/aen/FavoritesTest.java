/*
 * Follows one favorite through the favorites section. With none saved, the section shows its empty
 * message. After an article is added, a newly started MainActivity lists it with the same title
 * and body. After it is removed, a pause and resume empties the list and brings the message back.
 */
package aen.whitebeard.me.aen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTest {

    /**
     * Row index of the favorites entry in the side menu's section list.
     */
    static final int FAVORITES = 12;

    static TextView message(MainActivity activity) {
        return (TextView) mainFragment(activity).getView().findViewById(R.id.errorTextView);
    }

    static void openFavorites(MainActivity activity) {
        activity.findViewById(R.id.rightMenuImageButton).performClick();
        clickRow((ListView) activity.findViewById(R.id.sectionListView), FAVORITES);
    }

    @Test
    public void favoriteIsListedKeptAcrossStartsAndReloadedOnResume() {
        MainActivity main = startMainScreen();
        openFavorites(main);
        // With no favorites, the main fragment shows its error text with the empty-favorites
        // message instead of rows.
        assertEquals(View.VISIBLE, message(main).getVisibility());
        assertEquals("لم تقم بإضافة أي مقالات إلى قائمة التفضيلات", message(main).getText().toString());

        clickRow(openSection(main, 1), 3);
        FeedDetailActivity article = start(FeedDetailActivity.class, nextStarted());
        String title = article.feedData.getTitle();
        String body = article.feedData.getContent();
        // The HTML body and the quote in the title check that both survive saving and loading
        // unchanged.
        assertTrue(body, body.startsWith("<p>"));
        assertTrue(title, title.contains("\""));
        article.findViewById(R.id.favoriteButton).performClick();

        // A second MainActivity must find the favorite in storage, not in the first activity's
        // state.
        ActivityController<MainActivity> controller = startMain();
        MainActivity restarted = controller.get();
        openFavorites(restarted);
        assertEquals(1, mainList(restarted).getCount());
        assertTrue(texts(mainList(restarted)).startsWith(title));

        clickRow(mainList(restarted), 0);
        FeedDetailActivity favorite = start(FeedDetailActivity.class, nextStarted());
        assertEquals(title, favorite.feedData.getTitle());
        assertEquals(body, favorite.feedData.getContent());
        favorite.findViewById(R.id.favoriteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The removal shows in the list only after the pause and resume make the screen reload
        // favorites.
        controller.pause().resume();
        idle();
        assertEquals(0, mainList(restarted).getCount());
        assertEquals(View.VISIBLE, message(restarted).getVisibility());
    }
}
