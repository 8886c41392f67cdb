package aen.whitebeard.me.aen.Views;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad banner row: ad services are not rebuilt here, so the row stays empty.
 */
public class AENAdView extends View {

    public AENAdView(Context context) {
        super(context);
    }
}
