/*
 * Drives the main menu. onCreateView binds the play, rules, rate and share buttons to onClick,
 * which plays the click sound and passes the clicked view id to the static MenuListener taken from
 * the activity. While AppController.firstLaunch is set, it hides the activity logo, drops the logo
 * layout in and uses one Handler per step to stagger the work: the letters rotate in from 600 to
 * 800 ms, 50 ms apart, the panels and the activity logo appear at 1500 ms, and the rate check runs
 * at 1800 ms. The flag is then cleared, so later views show everything at once. The rate check
 * keeps its launch count and rate flags in AppController's shared preferences.
 */
package com.quaronor.bestwordgame.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaronor.bestwordgame.analytics.Analytics;
import com.quaronor.bestwordgame.dialog.RulesDialog;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.find.words.letters.puzzle.crosswords.R;

import java.text.DecimalFormat;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

    // FRAGMENTS HANDLING
    public interface MenuListener {
        /**
         * Receives the id of the pressed button, or the rate button's id when the rate check asks
         * for the prompt, so the implementer dispatches on view ids.
         */
        void onMenuItemSelected(int param_id);

        /**
         * Takes a View visibility constant: the menu passes GONE while its own logo animates on
         * first launch and VISIBLE once the panels appear.
         */
        void setLogoVisibility(int param_visibility);
    }

    private static MenuListener listener;

    /**
     * Each Handler is created along with the fragment and binds to the current thread's Looper, so
     * the delayed runnables run on that thread.
     */
    Handler rateHandler = new Handler();
    Handler showPanelsHandler = new Handler();
    Handler logoWHandler = new Handler();
    Handler logoOHandler = new Handler();
    Handler logoRHandler = new Handler();
    Handler logoDHandler = new Handler();
    Handler logoSHandler = new Handler();


    private Button progressButton;
    private Button playButton;
    private Button rulesButton;
    private Button rateButton;
    private Button shareButton;

    private void initButtons(View view) {
        progressButton = view.findViewById(R.id.progress_button);
        playButton = view.findViewById(R.id.play_button);
        rulesButton = view.findViewById(R.id.rules_button);
        rateButton = view.findViewById(R.id.rate_button);
        shareButton = view.findViewById(R.id.share_button);

        playButton.setOnClickListener(this);
        playButton.setSoundEffectsEnabled(false);

        rulesButton.setOnClickListener(this);
        rulesButton.setSoundEffectsEnabled(false);

        rateButton.setOnClickListener(this);
        rateButton.setSoundEffectsEnabled(false);

        shareButton.setOnClickListener(this);
        shareButton.setSoundEffectsEnabled(false);

        // Uses the same "##0.#" format as the levels screen: a ratio of 0.5 shows as "50% "
        // followed by the localized completion text.
        String percent = new DecimalFormat("##0.#").format(GameSettings.completedRatio * 100).concat("% ");
        progressButton.setText(percent.concat(getResources().getString(R.string.menu_comp)));
    }

    LinearLayout logoLayout;
    ImageView logoWImage;
    ImageView logoOImage;
    ImageView logoRImage;
    ImageView logoDImage;
    ImageView logoSImage;

    RelativeLayout firstPanel;
    RelativeLayout secondPanel;

    Animation logoDropAnimation;
    Animation rotateWAnimation;
    Animation rotateOAnimation;
    Animation rotateRAnimation;
    Animation rotateDAnimation;
    Animation rotateSAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_menu, container, false);
        setHasOptionsMenu(true);
        initButtons(view);
        // The listener is static, so it keeps the most recently created getActivity(). The cast throws
        // ClassCastException if getActivity() does not implement MenuListener.
        listener = (MenuListener) getActivity();
        logoLayout = view.findViewById(R.id.lingor);
        logoWImage = view.findViewById(R.id.imgView_logoW);
        logoOImage = view.findViewById(R.id.imgView_logoO);
        logoRImage = view.findViewById(R.id.imgView_logoR);
        logoDImage = view.findViewById(R.id.imgView_logoD);
        logoSImage = view.findViewById(R.id.imgView_logoS);

        firstPanel = view.findViewById(R.id.rellay1);
        secondPanel = view.findViewById(R.id.rellay2);


        // The animations are loaded on every view creation but attached only in the first-launch
        // branch.
        logoDropAnimation =AnimationUtils.loadAnimation(getActivity(), R.anim.logodown);
        rotateWAnimation =AnimationUtils.loadAnimation(getActivity(), R.anim.myrotatew);
        rotateOAnimation =AnimationUtils.loadAnimation(getActivity(), R.anim.myrotateo);
        rotateRAnimation =AnimationUtils.loadAnimation(getActivity(), R.anim.myrotater);
        rotateDAnimation =AnimationUtils.loadAnimation(getActivity(), R.anim.myrotated);
        rotateSAnimation =AnimationUtils.loadAnimation(getActivity(), R.anim.myrotates);
        // While AppController.firstLaunch is true, the timed runnables below reveal the letters
        // and panels; otherwise they are made visible directly and no rate check is scheduled.
        if(AppController.firstLaunch) {
            listener.setLogoVisibility(View.GONE);
            logoLayout.setAnimation(logoDropAnimation);

            // The offsets grow by 50 ms per letter, so W starts at 600 ms and S at 800 ms, and the
            // panels follow at 1500 ms, after every rotation has started.
            logoWHandler.removeCallbacks(logoWRunnable);
            logoWHandler.postDelayed(logoWRunnable, 600);
            logoOHandler.postDelayed(logoORunnable, 650);
            logoRHandler.postDelayed(logoRRunnable, 700);
            logoDHandler.postDelayed(logoDRunnable, 750);
            logoSHandler.postDelayed(logoSRunnable, 800);
            showPanelsHandler.postDelayed(showPanelsRunnable, 1500);
            rateHandler.postDelayed(rateCheckRunnable, 1800);
            // Cleared here so that recreating this view skips both the animation and the rate
            // check.
            AppController.firstLaunch = false;
        }else {
            logoWImage.setVisibility(View.VISIBLE);
            logoOImage.setVisibility(View.VISIBLE);
            logoRImage.setVisibility(View.VISIBLE);
            logoDImage.setVisibility(View.VISIBLE);
            logoSImage.setVisibility(View.VISIBLE);
            firstPanel.setVisibility(View.VISIBLE);
            secondPanel.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logInteraction("Экран", "Меню");
    }

    Runnable logoWRunnable = new Runnable() {
        public void run() {
            // Attaches the rotation and then switches the letter visible, so each letter appears
            // with its own animation when its delay elapses; the same pattern repeats for O, R, D
            // and S.
            logoWImage.setAnimation(rotateWAnimation);
            logoWImage.setVisibility(View.INVISIBLE);
            logoWImage.setVisibility(View.VISIBLE);

        }
    };
    Runnable logoORunnable = new Runnable() {
        public void run() {
            logoOImage.setAnimation(rotateOAnimation);
            logoOImage.setVisibility(View.INVISIBLE);
            logoOImage.setVisibility(View.VISIBLE);
        }
    };
    Runnable logoRRunnable = new Runnable() {
        public void run() {
            logoRImage.setAnimation(rotateRAnimation);
            logoRImage.setVisibility(View.INVISIBLE);
            logoRImage.setVisibility(View.VISIBLE);
        }
    };
    Runnable logoDRunnable = new Runnable() {
        public void run() {
            logoDImage.setAnimation(rotateDAnimation);
            logoDImage.setVisibility(View.INVISIBLE);
            logoDImage.setVisibility(View.VISIBLE);
        }
    };
    Runnable logoSRunnable = new Runnable() {
        public void run() {
            logoSImage.setAnimation(rotateSAnimation);
            logoSImage.setVisibility(View.INVISIBLE);
            logoSImage.setVisibility(View.VISIBLE);

        }
    };

    Runnable showPanelsRunnable = new Runnable() {
        public void run() {
            firstPanel.setVisibility(View.VISIBLE);
            secondPanel.setVisibility(View.VISIBLE);
            // Restores the activity logo that was set to GONE before the letters animated.
            listener.setLogoVisibility(View.VISIBLE);
        }
    };
    // First launch shows the rules; later launches are counted and every third one enables the rate prompt
    Runnable rateCheckRunnable = new Runnable() {
        public void run() {
            // The "launch_mode" key doubles as the launch counter. If it is absent, no earlier
            // check has run, so the rules dialog is shown and the counter starts at 1 with
            // "dont_rate" set to false.
            if(!AppController.getPreferences().contains("launch_mode")) {
                RulesDialog.showRules(getActivity(), 0);
                SharedPreferences.Editor editor = AppController.getPreferences().edit();
                editor.putInt("launch_mode", 1);
                editor.putBoolean("dont_rate", false);
                editor.apply();
            } else {
                // A "can_rate" flag set by an earlier run makes this run open the rate flow
                // through the same listener path as a press of the rate button.
                if(AppController.getPreferences().getBoolean("can_rate", false)) {
                    listener.onMenuItemSelected(rateButton.getId());
                }
                // Worked run: counts 2 and 4 leave "can_rate" alone, count 3 sets it when
                // "dont_rate" is false, and the next check then requests the rate prompt. The
                // flags are read from the stored preferences, not from this editor, whose changes
                // are not yet applied.
                int counter = AppController.getPreferences().getInt("launch_mode", 1) + 1;
                SharedPreferences.Editor editor = AppController.getPreferences().edit();
                editor.putInt("launch_mode", counter);
                Log.i("TAG", "MenuFragment kkk launch  " + counter);
                if((!AppController.getPreferences().getBoolean("dont_rate", false)) && (!AppController.getPreferences().getBoolean("can_rate", false))) {
                    if(counter % 3 == 0) {
                        editor.putBoolean("can_rate", true);

                    }
                }
                // A single apply writes the new count and any "can_rate" flag together.
                editor.apply();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // initButtons turns off the system click sound on each button, so this call supplies the
        // click feedback.
        AppController.playClickSound();
        listener.onMenuItemSelected(v.getId());
    }
}
