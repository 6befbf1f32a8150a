package com.quaronor.bestwordgame.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row of the word list, built in code by PossibleWordsAdapter. It is as wide as the list (the
 * width given, or the parent's when that is still 0) and lays out its LetterRowAdapter's two slots
 * side by side, each taking half of the row.
 */
public class WordRowRecyclerView extends RecyclerView {

    /**
     * highlight is the adapter's mode (rules demo or game); the slots decide their look from it,
     * the row looks the same in both.
     */
    public WordRowRecyclerView(Context context, int parentWidthPx, boolean highlight) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(
                parentWidthPx > 0 ? parentWidthPx : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayoutManager(new GridLayoutManager(context, 2));
        setNestedScrollingEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
