package com.quaronor.bestwordgame.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The letter grid. It intercepts every touch, so a drag over its child buttons goes to its own
 * OnTouchListener (GameFragment) from ACTION_DOWN to ACTION_UP; the grid itself never scrolls.
 */
public class TouchableRecyclerView extends RecyclerView {

    public TouchableRecyclerView(Context context) {
        super(context);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
