package com.quaronor.bestwordgame.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.quaronor.bestwordgame.activities.MainActivity;

public class BaseFragment extends Fragment {

    /**
     * Only when getActivity() is a MainActivity are the menu buttons animated and the locale reapplied.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getActivity()!=null && (getActivity() instanceof MainActivity) ) {
            ((MainActivity)getActivity()).animateMenuButtons();
            ((MainActivity)getActivity()).applyLocale();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
