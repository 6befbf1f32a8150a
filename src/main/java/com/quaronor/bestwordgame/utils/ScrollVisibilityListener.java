/*
 * Calls onHide once downward scrolling while shown adds up to more than 25 px, and onShow once
 * upward scrolling while hidden does, zeroing the count at each switch.
 */
package com.quaronor.bestwordgame.utils;

import android.support.v7.widget.RecyclerView;

public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    private int scrollOffset = 0;
    private boolean shown = true;


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
            // The threshold is tested before dy is added. With dy 10, 10, 10 the offset hits 30 on
            // the third call, and onHide fires on the fourth.
            if (shown && scrollOffset > 25) {
                onHide();
                scrollOffset = 0;
                shown = false;
            } else if (!shown && scrollOffset < -25) {
                onShow();
                scrollOffset = 0;
                shown = true;
            }
            // Only accumulate scrolling in the direction that can toggle the state
            if (shown && dy > 0 || !shown && dy < 0) {
                scrollOffset += dy;
            }
    }

    public abstract void onShow();

    public abstract void onHide();
}
