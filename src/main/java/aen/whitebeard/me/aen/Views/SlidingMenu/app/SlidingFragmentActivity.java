package aen.whitebeard.me.aen.Views.SlidingMenu.app;

import aen.whitebeard.me.aen.Views.SlidingMenu.SlidingMenu;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * An activity whose window holds a SlidingMenu: the content set by setContentView lies above the
 * menu set by setBehindContentView, and both stay in the window's view tree.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    SlidingMenu slidingMenu;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        super.setContentView(getSlidingMenu());
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }
}
