package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Views.AENTopFeaturedArticles;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: the stub feeds server on loopback, MainActivity launched under
 * Robolectric against it, and what the main screen shows once it is up. Not one of the tests:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends AppTest {

    @Test
    public void run() {
        MainActivity activity = startMainScreen();
        ListView list = mainList(activity);
        StringBuilder screen = new StringBuilder("AEN main screen, from " + server.apiUrl() + "\n");
        for (int i = 0; i < list.getChildCount() && i < 8; i++) {
            View row = list.getChildAt(i);
            screen.append(row instanceof AENTopFeaturedArticles ? "[featured] " : "[row] ").append(texts(row)).append('\n');
        }
        System.out.println(screen);
    }
}
