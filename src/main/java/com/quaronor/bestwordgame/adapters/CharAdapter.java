package com.quaronor.bestwordgame.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quaronor.bestwordgame.model.Letter;
import com.find.words.letters.puzzle.crosswords.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The letter grid: one square Button per Letter. A cell found in the colour map (cell index to
 * drawable id) gets that background and white text; the others get the idle style, button_color_1
 * with colorPrimary text. The buttons take no touches, so the grid view receives the whole drag.
 */
public class CharAdapter extends RecyclerView.Adapter<CharAdapter.CharViewHolder> {

    private Context context;
    private ArrayList<Letter> letters;
    private Map<Integer, Integer> colors;
    private int cellSize;
    private RecyclerView mainView;
    // buttons currently bound, by cell index
    private SparseArray<Button> buttons = new SparseArray<>();

    public CharAdapter(Context context, ArrayList<Letter> letters, Map<Integer, Integer> colors, int cellSize) {
        this.context = context;
        this.letters = letters;
        this.colors = colors;
        this.cellSize = cellSize;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mainView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }

    @Override
    public CharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Button button = (Button) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_char, parent, false);
        button.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        // about half the cell: 180 px cells get 81 px letters
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 0.45f);
        button.setClickable(false);
        button.setFocusable(false);
        return new CharViewHolder(button);
    }

    @Override
    public void onBindViewHolder(CharViewHolder holder, int position) {
        // A recycled holder may still be registered under its old cell.
        if (holder.index >= 0 && buttons.get(holder.index) == holder.button) {
            buttons.remove(holder.index);
        }
        holder.index = position;
        buttons.put(position, holder.button);

        Letter letter = letters.get(position);
        holder.button.setText(letter != null ? String.valueOf(letter.getValue()) : "");
        Integer color = colors != null ? colors.get(position) : null;
        if (color != null) {
            holder.button.setBackgroundResource(color);
            holder.button.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            holder.button.setBackgroundResource(R.drawable.button_color_1);
            holder.button.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        holder.button.setScaleX(1f);
        holder.button.setScaleY(1f);
    }

    public Letter getLetter(int index) {
        return letters.get(index);
    }

    /**
     * Throws IndexOutOfBoundsException when no button is bound for that cell yet.
     */
    public Button getButton(int index) {
        Button button = buttons.get(index);
        if (button == null) {
            throw new IndexOutOfBoundsException("CharAdapter no button for cell " + index);
        }
        return button;
    }

    /**
     * The grid view this adapter is attached to; null before setAdapter.
     */
    public View getMainView() {
        return mainView;
    }

    static class CharViewHolder extends RecyclerView.ViewHolder {
        Button button;
        int index = -1;

        CharViewHolder(Button button) {
            super(button);
            this.button = button;
        }
    }
}
