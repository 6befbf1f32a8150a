/*
 * Fills an outer RecyclerView with one row per entry of possibleWords; each row is a
 * WordRowRecyclerView whose own LetterRowAdapter shows that row's words. All four lists are read
 * at the same position, so rowLetters and usedFlags need at least as many entries as
 * possibleWords.
 */
package com.quaronor.bestwordgame.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.bestwordgame.widgets.WordRowRecyclerView;

import java.util.ArrayList;

public class PossibleWordsAdapter
        extends RecyclerView.Adapter {
    private ArrayList<String[]> possibleWords;
    private Context context;
    private ArrayList<boolean[]> usedFlags;
    private ArrayList<String[]> rowLetters;
    private boolean highlight;

    // adapter of the most recently bound row
    private LetterRowAdapter letterAdapter;

    public PossibleWordsAdapter(ArrayList<String[]> rowsLetters,
                                ArrayList<String[]> possibleWords,
                                Context context, ArrayList<boolean[]> usedFlags,
                                boolean highlight) {
        this.possibleWords = possibleWords;
        this.context = context;
        this.usedFlags = usedFlags;
        this.rowLetters = rowsLetters;
        this.highlight = highlight;

        Log.i("TAG", "1. RulesSecPage PwRowArrAdapter numOfWArr " + rowsLetters);
        Log.i("TAG", "2. RulesSecPage PwRowArrAdapter possWordsArr " + possibleWords);
    }

    @Override
    public int getItemCount() {
        return possibleWords.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("TAG", "2.2 RulesSecPage--- PwRowArrAdapter parent.getWidth() " + parent.getId());
        Log.i("TAG", "2.2 RulesSecPage--- rwPwArr " + parent.getWidth());

        // Each row view is built in code at the parent's current width, and every row gets the
        // same highlight flag, fixed when the adapter is created.
        WordRowRecyclerView rwPwArr = new WordRowRecyclerView(parent.getContext(), parent.getWidth(), highlight);
        PwRowViewHolder pwRowViewHolder = new PwRowViewHolder(rwPwArr);
        return pwRowViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String[] rowWords = possibleWords.get(position);

        // A new LetterRowAdapter is created on every bind, so a recycled row takes the new
        // position's words, used flags and letters; the field keeps only the latest adapter.
        letterAdapter = new LetterRowAdapter(rowWords, context,
                usedFlags.get(position), rowLetters.get(position), highlight);

        WordRowRecyclerView rvRowLetters = (WordRowRecyclerView) holder.itemView;
        rvRowLetters.setAdapter(letterAdapter);
    }

    /**
     * A bare holder, since a row's state lives in the adapter set on its view.
     */
    private class PwRowViewHolder
            extends RecyclerView.ViewHolder {
        public PwRowViewHolder(View itemView) {
            super(itemView);
        }
    }

}
