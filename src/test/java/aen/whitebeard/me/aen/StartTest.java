package aen.whitebeard.me.aen;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void startReachesTheMainScreen() {
        MainActivity activity = startMainScreen();
        ListView list = mainList(activity);
        assertTrue(list.getCount() > 20);
    }
}
