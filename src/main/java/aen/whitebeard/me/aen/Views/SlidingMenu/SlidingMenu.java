package aen.whitebeard.me.aen.Views.SlidingMenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The side menu. The menu view lies behind the screen's content, against the right edge, and the
 * content slides left to uncover it. A swipe to the left over the content opens it, unless the
 * touch mode is TOUCHMODE_NONE or the swipe starts on an ignored view; a tap on the content still
 * showing beside the open menu closes it.
 */
public class SlidingMenu extends FrameLayout {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final int ANIM_DURATION = 250;

    View menu;
    View content;
    int touchModeAbove = TOUCHMODE_FULLSCREEN;
    int behindOffset;
    /**
     * Set by expandRightMenu; -1 means the menu covers all but the behind offset.
     */
    int expandedWidth = -1;
    boolean menuShowing;
    ArrayList<View> ignoredViews = new ArrayList<View>();
    float downX, downY;
    boolean swipeAllowed;
    boolean tapToClose;
    int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(View view) {
        menu = view;
        menu.setVisibility(INVISIBLE);
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    /**
     * The menu always lies against the right edge: RIGHT is the one mode drawn.
     */
    public void setMode(int mode) {
    }

    /**
     * The width of content, in px, that stays in sight while the menu is open.
     */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        expandedWidth = -1;
        applyMenuWidth();
    }

    /**
     * Gives the menu this width, so the sub-sections beside the sections come into sight.
     */
    public void expandRightMenu(int width) {
        expandedWidth = width;
        applyMenuWidth();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void showMenu(boolean animate) {
        slide(true, animate);
    }

    public void toggle(boolean animate) {
        slide(!menuShowing, animate);
    }

    int menuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return expandedWidth >= 0 ? expandedWidth : Math.max(0, width - behindOffset);
    }

    void applyMenuWidth() {
        if (menu == null) {
            return;
        }
        menu.getLayoutParams().width = menuWidth();
        menu.requestLayout();
        if (menuShowing && content != null) {
            content.animate().cancel();
            content.setTranslationX(-menuWidth());
        }
    }

    void slide(boolean show, boolean animate) {
        applyMenuWidth();
        menuShowing = show;
        if (show) {
            menu.setVisibility(VISIBLE);
        }
        Runnable hideMenu = new Runnable() {
            @Override
            public void run() {
                if (!menuShowing) {
                    menu.setVisibility(INVISIBLE);
                }
            }
        };
        float target = show ? -menuWidth() : 0;
        content.animate().cancel();
        if (animate) {
            content.animate().translationX(target).setDuration(ANIM_DURATION).withEndAction(hideMenu);
        } else {
            content.setTranslationX(target);
            hideMenu.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMenuWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swipeAllowed = !menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN && !onIgnoredView(event);
            // Touches on the content beside the open menu close it; the menu keeps its own.
            tapToClose = menuShowing && event.getX() < getWidth() - menuWidth();
            return tapToClose;
        }
        float dx = event.getX() - downX;
        if (swipeAllowed && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && -dx > touchSlop * 2 && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            swipeAllowed = false;
            showMenu(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapToClose && event.getActionMasked() == MotionEvent.ACTION_UP) {
            tapToClose = false;
            toggle(true);
        }
        return true;
    }

    boolean onIgnoredView(MotionEvent event) {
        Rect bounds = new Rect();
        for (View view : ignoredViews) {
            if (view.isShown() && view.getGlobalVisibleRect(bounds) && bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }
}
