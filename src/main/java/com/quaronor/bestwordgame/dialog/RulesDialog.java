/*
 * Builds and shows a three-page rules dialog in a swiping pager with a circle indicator. showRules
 * logs the screen view and picks a text size for each page from the screen dimensions in
 * GameSettings. It wraps each page's text, icon, size and gravity in a LevelInfo and hands the
 * list to a RulesPagerAdapter. That adapter sits in a static field so the page listener and the
 * close button can start, stop and reset its character and word animators as the user moves
 * between pages. The selected page is mirrored into GameSettings.rulesPage.
 */
package com.quaronor.bestwordgame.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.adapters.RulesPagerAdapter;
import com.quaronor.bestwordgame.analytics.Analytics;
import com.quaronor.bestwordgame.model.LevelInfo;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.find.words.letters.puzzle.crosswords.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class RulesDialog {
    /**
     * Reset to 0 when the close button is pressed. The currentPage parameter of showRules shadows
     * this field, so the field does not choose the starting page.
     */
    private static int currentPage;
    private static boolean isRulesVisible = true;
    private static boolean isSwipeEnabled = true;
    private static boolean isAutoScroll = true;
    private static boolean isLoopEnabled = true;
    private static boolean isFirstShow = true;
    /**
     * Replaced on every showRules call, so the listener and close handler act on the adapter of
     * the most recently shown dialog.
     */
    private static RulesPagerAdapter rulesAdapter;


    /**
     * context is cast to MainActivity, so any other Context throws ClassCastException before
     * anything is shown.
     */
    public static void showRules(final Context context, int currentPage) {
        Analytics.logInteraction("Экран", "Правила");

        AppController.playOpenSound();
        ((MainActivity) context).applyLocale();
        final Resources res = context.getResources();
        List<LevelInfo> rulesPages = new ArrayList<>();
        Log.i("TAG", "RulesAlert screenWidthDp " + GameSettings.screenWidthDp);
        float sizePx;
        String msg1 = context.getResources().getString(R.string.rules_page_1);

        // Text size of each page depends on the screen dimensions
        if (GameSettings.screenWidthDp > 600) {
            sizePx = 22;
        } else if (GameSettings.screenWidthDp < 400) {
            sizePx = 16;
        } else if (GameSettings.screenHeightDp < 700) {
            sizePx = 18;
        } else {
            sizePx = 19;
        }
        // Width is tested before height. A screen 650dp wide gets 22 whatever its height, while
        // one 450dp wide and 680dp tall passes the first two tests and gets 18.
        rulesPages.add(new LevelInfo("1", msg1, R.drawable.ic_rate, sizePx, Gravity.CENTER, 0));
        float sizePx2;
        String msg2 = context.getResources().getString(R.string.rules_page_2);

        // Page two depends on width only: for example, a 380dp-wide screen gets 19 whatever its
        // height.
        if (GameSettings.screenWidthDp > 600) {
            sizePx2 = 25;

        } else if (GameSettings.screenWidthDp < 400) {
            sizePx2 = 19;

        } else {
            sizePx2 = 22;
        }
        rulesPages.add(new LevelInfo("2", msg2, R.drawable.ic_play, sizePx2, Gravity.CENTER, 1));
        float sizePx3;
        String msg31 = res.getString(R.string.rules_page_3_1);
        String msg32 = res.getString(R.string.rules_page_3_2);
        String msg33 = res.getString(R.string.rules_you_get);
        // The three strings are joined with no separator, so any spacing has to come from the
        // strings themselves.
        String msg3 = msg31 + msg32 + msg33;
        // Any width of 600dp or less goes straight to the height test. A screen 380dp wide and
        // 720dp tall therefore gets 18 here, although page one gave it 16.
        if (GameSettings.screenWidthDp > 600) {
            sizePx3 = 23;

        } else {
            if (GameSettings.screenHeightDp < 700) {
                sizePx3 = 17;

            } else {
                sizePx3 = 18;

            }

        }

        rulesPages.add(new LevelInfo("3", msg3, R.drawable.ic_rules, sizePx3, Gravity.TOP, 2));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cv = inflater.inflate(R.layout.container_rules, null);
        RelativeLayout closeBtn = cv.findViewById(R.id.close_rules);
        final AutoScrollViewPager pager = cv.findViewById(R.id.vp_rules);
        CirclePageIndicator indicator = cv.findViewById(R.id.page_indicator);
        rulesAdapter = new RulesPagerAdapter(context, rulesPages);
        pager.setAdapter(rulesAdapter);
        pager.addOnPageChangeListener(new RulesPageListener());
        indicator.setViewPager(pager);
        // Must follow setViewPager so the indicator has a pager to move to the requested starting
        // page.
        indicator.setCurrentItem(currentPage);
        builder.setView(cv);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.shapedial);
        dialog.show();
        pager.scrollTo(0, 0);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.playClickSound();
                // The animator calls are wrapped because either animator may be null. A null is
                // logged as a crash tagged _5_, and the dialog is still dismissed.
                RulesDialog.currentPage = 0;
                try {
                    rulesAdapter.getCharsAnimator().stop();
                    rulesAdapter.getWordsAnimator().reset();
                } catch (NullPointerException e) {
                    AppController.logCrash("_5_" + e);
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // Turns off the system click sound because the handler plays its own through
        // AppController.
        closeBtn.setSoundEffectsEnabled(false);


    }

    /**
     * Runs on each page selection. It stores the position in GameSettings.rulesPage and shows the
     * good-luck element only on the last page. It then switches animators: characters run on page
     * 0, words restart on page 1, and both are stopped or reset on page 2. Null animators are
     * caught, and each page logs its own crash tag.
     */
    private static class RulesPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            Log.i("TAG", "RulesAlert onPageScrolled position " + position);
            GameSettings.rulesPage = position;
            if (GameSettings.rulesPage == 0) {
                rulesAdapter.setGoodLuckVisibility(View.GONE);
                try {
                    rulesAdapter.getWordsAnimator().reset();
                    rulesAdapter.getCharsAnimator().start();
                } catch (NullPointerException e) {
                    AppController.logCrash("_6_" + e);
                    e.printStackTrace();
                    AppController.logError("getRulesPages NullPointerException");
                }

            } else if (GameSettings.rulesPage == 1) {
                rulesAdapter.setGoodLuckVisibility(View.GONE);
                try {
                    rulesAdapter.getCharsAnimator().stop();
                    // Reset comes before start so the word animation replays from the beginning
                    // each time page two is entered.
                    rulesAdapter.getWordsAnimator().reset();
                    rulesAdapter.getWordsAnimator().start();
                } catch (NullPointerException e) {
                    AppController.logCrash("_7_" + e);
                    e.printStackTrace();
                    AppController.logError("getRulesPages NullPointerException");
                }

            } else if (GameSettings.rulesPage == 2) {
                rulesAdapter.setGoodLuckVisibility(View.VISIBLE);

                try {
                    rulesAdapter.getCharsAnimator().stop();
                    rulesAdapter.getWordsAnimator().reset();

                } catch (NullPointerException e) {
                    AppController.logCrash("_8_" + e);
                    e.printStackTrace();
                    AppController.logError("getRulesPages NullPointerException");
                }

            }

        }


    }
}
