package com.quaronor.bestwordgame.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A settings row. It is clickable, so it takes the whole touch gesture itself: an OnTouchListener
 * that returns false (SettActivity) still receives every event up to ACTION_UP.
 */
public class TouchableLinearLayout extends LinearLayout {

    public TouchableLinearLayout(Context context) {
        super(context);
        setClickable(true);
    }

    public TouchableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
