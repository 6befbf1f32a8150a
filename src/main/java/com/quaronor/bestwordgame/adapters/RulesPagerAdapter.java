/*
 * Builds the rules pages from a list of LevelInfo entries: each page takes its text size, HTML
 * label and gravity from its entry, and pageType selects the extra content. Type 0 starts the
 * letter animation through a RulesPageController, type 1 starts the word-list animation through a
 * SecondPageController, and type 2 shows the bottom line and the good-luck text. Because the view
 * and animator fields are overwritten on every instantiation, the getters return the controller of
 * the most recent page of each type, and setGoodLuckVisibility acts on the text of the last page
 * built.
 */
package com.quaronor.bestwordgame.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaronor.bestwordgame.model.LevelInfo;
import com.quaronor.bestwordgame.utils.RulesPageController;
import com.quaronor.bestwordgame.utils.SecondPageController;
import com.find.words.letters.puzzle.crosswords.R;

import java.util.List;

public class RulesPagerAdapter
        extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<LevelInfo> rules;
    private RecyclerView rwPwRecycler;

    private RulesPageController charsAnimator;
    private SecondPageController wordsAnimator;

    private TextView goodLuckText;

    private RecyclerView charsRecycler;
    private RelativeLayout charsAnimLayout;
    private ImageView handImage;

    private RelativeLayout bottomLine;

    public RulesPagerAdapter(Context context, List<LevelInfo> rules) {
        this.context = context;
        this.rules = rules;
        // The context must be an Activity, or this cast throws.
        inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return rules.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // PagerAdapter expects instantiateItem to add its own view, so the page is inflated
        // unattached and added to the container below exactly once.
        View v = inflater.inflate(R.layout.rules_list_item, container, false);
        TextView tvRule = v.findViewById(R.id.tv);
        goodLuckText = v.findViewById(R.id.tv_good_luck);
        bottomLine = v.findViewById(R.id.rules_bottom_line);

        v.setTag(position);
        container.addView(v);

        LevelInfo levelInfo = rules.get(position);
        tvRule.setTextSize(TypedValue.COMPLEX_UNIT_SP, levelInfo.getTextSize());
        // The label is parsed as HTML, so tags in it render as formatting.
        tvRule.setText(Html.fromHtml(levelInfo.getLabel()));
        tvRule.setGravity(levelInfo.getGravity());

        if (levelInfo.getPageType() == 0) { //first page
            bottomLine.setVisibility(View.GONE);
            goodLuckText = v.findViewById(R.id.tv_good_luck);

            charsAnimLayout = v.findViewById(R.id.rules_chars_anim);
            charsRecycler = v.findViewById(R.id.rules_chars);

            handImage = v.findViewById(R.id.img_hand);
            charsAnimator =
                    new RulesPageController(context, charsRecycler, charsAnimLayout, handImage);

            charsAnimator.stop();
            charsAnimator.start();
        } else if (levelInfo.getPageType() == 1) { //Second page
            bottomLine.setVisibility(View.GONE);
            goodLuckText = v.findViewById(R.id.tv_good_luck);

            rwPwRecycler = v.findViewById(R.id.rules_rw_pw_arr);
            wordsAnimator =
                    new SecondPageController(context, rwPwRecycler);
            wordsAnimator.start();
        } else if (levelInfo.getPageType() == 2) { //Last page
            bottomLine.setVisibility(View.VISIBLE);
            // Types 0 and 1 leave the good-luck text as it was inflated; only the last page forces
            // it visible.
            setGoodLuckVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * The container is cast to ViewPager, so this adapter works only inside one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check matches
        // each page to its view.
        return view == object;
    }

    public void setGoodLuckVisibility(int visibility) {
        // Stays null until the first page is instantiated; after that it refers to the text on the
        // latest page.
        if (goodLuckText != null) {
            goodLuckText.setVisibility(visibility);
        }
    }

    public RulesPageController getCharsAnimator() {
        return charsAnimator;
    }

    public SecondPageController getWordsAnimator() {
        return wordsAnimator;
    }
}
