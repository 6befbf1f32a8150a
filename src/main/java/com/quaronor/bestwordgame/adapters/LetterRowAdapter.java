package com.quaronor.bestwordgame.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;

/**
 * One row of the word list: two word slots, each with its number label. A slot shows its word when
 * its flag is set, otherwise one "_" per letter. With highlight (the rules demo) a shown word is
 * also painted like a found word. An empty word is an empty slot.
 */
public class LetterRowAdapter extends RecyclerView.Adapter<LetterRowAdapter.SlotViewHolder> {

    private String[] rowWords;
    private Context context;
    private boolean[] flags;
    private String[] rowLabels;
    private boolean highlight;

    public LetterRowAdapter(String[] rowWords, Context context, boolean[] flags, String[] rowLabels, boolean highlight) {
        this.rowWords = rowWords;
        this.context = context;
        this.flags = flags;
        this.rowLabels = rowLabels;
        this.highlight = highlight;
    }

    @Override
    public int getItemCount() {
        return rowWords.length;
    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_slot, parent, false);
        return new SlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {
        String word = rowWords[position] != null ? rowWords[position] : "";
        String label = position < rowLabels.length && rowLabels[position] != null ? rowLabels[position] : "";
        boolean shown = position < flags.length && flags[position];

        holder.label.setText(word.isEmpty() || label.isEmpty() ? "" : label + ".");

        if (shown) {
            holder.word.setText(word);
        } else {
            // "GAME" gives "____"; the letter spacing of the layout keeps the blanks apart.
            StringBuilder blanks = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                blanks.append('_');
            }
            holder.word.setText(blanks.toString());
        }

        if (highlight && shown && !word.isEmpty()) {
            holder.word.setBackgroundResource(R.drawable.button_color_3);
            holder.word.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            holder.word.setBackgroundResource(0);
            holder.word.setTextColor(holder.defaultColors);
        }
    }

    static class SlotViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        TextView word;
        ColorStateList defaultColors;

        SlotViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.slot_label);
            word = itemView.findViewById(R.id.slot_word);
            defaultColors = word.getTextColors();
        }
    }
}
