/*
 * Slides tab contents sideways whenever the TabHost switches tabs. The constructor remembers the
 * view and index showing at that moment. Each onTabChanged call animates that remembered view out
 * and the new current view in, then stores the new pair for the next change. The host must
 * therefore already show a tab when the listener is built, or the remembered view is empty.
 */
package online.obnovan.itsamsung.autolocator;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * On each tab change the old tab's content slides out and the new one slides in: towards the left
 * when the new tab stands to the right of the old one, towards the right otherwise.
 */
public class AnimatedTabHostListener implements TabHost.OnTabChangeListener {

    private static final int ANIMATION_TIME = 240;
    private final TabHost tabHost;
    private View previousView;
    private int previousTab;

    public AnimatedTabHostListener(TabHost tabHost) {
        this.tabHost = tabHost;
        previousView = tabHost.getCurrentView();
        previousTab = tabHost.getCurrentTab();
    }

    @Override
    public void onTabChanged(String tabId) {
        final View oldView = previousView;
        View newView = tabHost.getCurrentView();
        // Going from tab 0 to tab 2 gives side 1: the old view slides from 0 to -1 parent widths,
        // off to the left, and the new one slides from +1 to 0.
        float side = tabHost.getCurrentTab() > previousTab ? 1 : -1;

        // TabHost has already hidden the old content: it stays shown until it has slid out.
        oldView.setVisibility(View.VISIBLE);
        Animation out = slide(0, -side);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the user switched back to this tab before the slide ended, the view is
                // current again and must stay visible.
                if (oldView != tabHost.getCurrentView()) oldView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        oldView.startAnimation(out);
        newView.startAnimation(slide(side, 0));

        // Stored only after both animations start, so the next change slides out the view that has
        // just come in.
        previousView = newView;
        previousTab = tabHost.getCurrentTab();
    }

    private Animation slide(float fromX, float toX) {
        // Offsets are fractions of the parent's size and only X moves, so 1 means one full parent
        // width to the right.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(ANIMATION_TIME);
        return animation;
    }
}
