/*
 * Builds the levels screen. onCreateView inflates the layout, shows the completion percentage from
 * GameSettings.completedRatio on the progress button, and fills a vertical RecyclerView through
 * LevelsAdapter with the groups returned by loadLevels. loadLevels first copies
 * json_dictionary.json to json_dictionary_curr.json by parsing and re-serializing it, then builds
 * six LevelGroup objects, one per difficulty, with grid sizes from 3x3 to 8x8. Each LevelGroup
 * constructor adds its level count to GameSettings.totalLevels, so loadLevels zeroes that total
 * first. The two margin animations read levelsList and listTopMargin, so they can only run after
 * onCreateView has set both.
 */
package com.quaronor.bestwordgame.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quaronor.bestwordgame.adapters.LevelsAdapter;
import com.quaronor.bestwordgame.analytics.Analytics;
import com.quaronor.bestwordgame.model.LevelGroup;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.quaronor.bestwordgame.utils.ScrollVisibilityListener;
import com.quaronor.bestwordgame.utils.WordsTableLoader;
import com.find.words.letters.puzzle.crosswords.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelsFragment extends BaseFragment {

    private RecyclerView levelsList;
    /**
     * Moves the list's top margin linearly from 0 to listTopMargin as interpolatedTime goes from 0
     * to 1; with listTopMargin at 48 px, the midpoint frame sets 24. Its 500 ms duration is set in
     * onCreateView.
     */
    Animation expandAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) levelsList.getLayoutParams();
            layoutParams.topMargin = (int) (listTopMargin * interpolatedTime);
            levelsList.setLayoutParams(layoutParams);
        }
    };

    /**
     * Sets the top margin to 0 on every frame, so the list jumps straight back instead of easing.
     */
    Animation collapseAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)levelsList.getLayoutParams();
            layoutParams.topMargin = 0;
            levelsList.setLayoutParams(layoutParams);
        }
    };

    private Button progressButton;
    private RelativeLayout progressLayout;
    private int listTopMargin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_levels, container, false);
        setHasOptionsMenu(true);
        // getDimension returns pixels as a float and the cast truncates them, so the expanded
        // margin equals the progress image size.
        listTopMargin = (int)getResources().getDimension(R.dimen.menu_progr_img_size);
        expandAnimation.setDuration(500);
        levelsList = view.findViewById(R.id.recyclerView);
        progressLayout = view.findViewById(R.id.btn_progress);
        progressButton = view.findViewById(R.id.progress_button);
        // "##0.#" keeps at most one decimal: a ratio of 0.4567 becomes 45.67, is formatted as
        // "45.7" and gives "45.7% " before the localized suffix.
        String percent = new DecimalFormat("##0.#").format(GameSettings.completedRatio * 100).concat("% ");
        progressButton.setText(percent.concat(getResources().getString(R.string.menu_comp)));
        levelsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<LevelGroup> levels = loadLevels();
        LevelsAdapter adapter = new LevelsAdapter(levels, getActivity());
        levelsList.setAdapter(adapter);
        levelsList.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        });
        return view;
    }

    private ArrayList<LevelGroup> loadLevels() {
        ArrayList<LevelGroup> levelGroup = new ArrayList<>();
        // Must be zeroed before the groups below are built, because each LevelGroup constructor
        // adds to it and a second call would otherwise double the total.
        GameSettings.totalLevels = 0.0f;

        try {
            // A JSONException while parsing is reported with the "_11_" prefix and logged, and the
            // groups are loaded regardless.
            AppController.writeToFile(new JSONObject(AppController.readFile(getContext(), "json_dictionary.json")).toString(), getContext(), "json_dictionary_curr.json");
        } catch (JSONException e) {
            AppController.reportError("_11_" + e);
            e.printStackTrace();
        }
        // The order of these six adds is the order the adapter receives; each pairs a localized
        // title with the words loaded under the same key and a grid size label.
        levelGroup.add(new LevelGroup(getResources().getString(R.string.newbie), WordsTableLoader.loadWords(getActivity(), "newbie"), "3x3"));
        levelGroup.add(new LevelGroup(getResources().getString(R.string.pupil), WordsTableLoader.loadWords(getActivity(), "pupil"), "4x4"));
        levelGroup.add(new LevelGroup(getResources().getString(R.string.student), WordsTableLoader.loadWords(getActivity(), "student"), "5x5"));
        levelGroup.add(new LevelGroup(getResources().getString(R.string.graduate), WordsTableLoader.loadWords(getActivity(), "graduate"), "6x6"));
        levelGroup.add(new LevelGroup(getResources().getString(R.string.professor), WordsTableLoader.loadWords(getActivity(), "professor"), "7x7"));
        levelGroup.add(new LevelGroup(getResources().getString(R.string.scientist), WordsTableLoader.loadWords(getActivity(), "scientist"), "8x8"));
        return levelGroup;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, so the event is logged once per fragment instance even if its
        // view is recreated.
        Analytics.logInteraction("Экран", "Уровни");
    }

}
