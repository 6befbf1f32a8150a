package com.quaronor.bestwordgame.fragments;

import android.content.Context;
import android.support.v4.app.h;

import com.quaronor.bestwordgame.activities.MainActivity;

public class BaseFragment extends h {

    /**
     * Only when r() is a MainActivity are the menu buttons animated and the locale reapplied.
     */
    @Override
    public void a(Context context) {
        super.a(context);
        if(r()!=null && (r() instanceof MainActivity) ) {
            ((MainActivity)r()).animateMenuButtons();
            ((MainActivity)r()).applyLocale();
        }
    }

    @Override
    public void e() {
        super.e();
    }

}
