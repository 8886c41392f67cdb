/*
 * Drives the settings screen under Robolectric and checks that its text-size seek bar and
 * notifications toggle write shared preferences, and that the stored size then reaches the web
 * views of the about page and of an opened article. pref reads a key back through
 * Globals.ReadSharedPreferences with "unset" as the fallback, so a key that was never written
 * shows as that word rather than as null.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Globals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    static String pref(String key) {
        return Globals.ReadSharedPreferences(RuntimeEnvironment.getApplication(), key, "unset");
    }

    @Test
    public void textSizeIsSavedAndUsedByTheArticleAndAboutPages() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        SeekBar bar = (SeekBar) settings.findViewById(R.id.textSizeSeekBar);
        // With nothing stored yet, the bar must start at 15. setProgress must save at once,
        // because the next line reads the preference straight after it.
        assertEquals(15, bar.getProgress());
        bar.setProgress(25);
        assertEquals("25", pref("textSize"));
        assertEquals("25", ((TextView) settings.findViewById(R.id.textSizetextView)).getText().toString());
        // Here the left menu button works as a back button: clicking it must finish the activity.
        settings.findViewById(R.id.leftMenuImageButton).performClick();
        assertTrue(settings.isFinishing());

        // The about page is a new activity started after settings has finished, so the 25 it reads
        // has to come from the stored preference.
        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        WebView page = (WebView) about.findViewById(R.id.contentWebView);
        assertEquals(25, page.getSettings().getDefaultFontSize());
        // shadowOf exposes the last HTML passed to loadDataWithBaseURL, so this checks that the
        // page body was loaded as well as the font size.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Who We Are"));
        about.findViewById(R.id.leftMenuImageButton).performClick();
        assertTrue(about.isFinishing());

        MainActivity main = startMainScreen();
        // Row 1 is clicked because row 0 of the main list holds the featured articles view, as
        // StartTest checks. The intent that the click starts is then used to build the article
        // activity.
        clickRow(mainList(main), 1);
        FeedDetailActivity article = start(FeedDetailActivity.class, nextStarted());
        assertEquals(25, article.feedDisplayView.contentWebView.getSettings().getDefaultFontSize());
    }

    @Test
    public void notificationsToggleSavesOneOrZero() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        android.widget.ToggleButton toggle = (android.widget.ToggleButton) settings.findViewById(R.id.notificationsToggleButton);
        // The toggle starts checked with nothing stored, so the first click must save "0" and the
        // second "1", both as strings.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertEquals("0", pref("notifications"));
        toggle.performClick();
        assertEquals("1", pref("notifications"));
    }
}
