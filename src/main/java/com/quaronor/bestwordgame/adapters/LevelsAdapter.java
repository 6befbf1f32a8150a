/*
 * Fills the level-selection screen from a list of LevelGroup objects, one RecyclerView row per
 * group. Each bind rebuilds the row's GridLayout from scratch, inflating one button per LevelData
 * and styling it from the level's state. A tap plays the click sound, logs the level and passes
 * the group's whole level list, the tapped index and the level to the hosting activity. The
 * adapter keeps no selection or state of its own; everything shown comes from the groups list at
 * bind time.
 */
package com.quaronor.bestwordgame.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.quaronor.bestwordgame.model.LevelData;
import com.quaronor.bestwordgame.model.LevelGroup;
import com.quaronor.bestwordgame.utils.AppController;
import com.find.words.letters.puzzle.crosswords.R;

import java.util.ArrayList;

/**
 * The level list: one row per LevelGroup with its title, grid size and a button per level. A
 * locked level (state 0) is faded, an open one (1) has the idle tile style and a won one (2) the
 * found-word style. A tap hands the group's levels to the activity, which must implement
 * MenuAdapter.OnMenuItemListener and opens only unlocked levels.
 */
public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.GroupViewHolder> {

    private ArrayList<LevelGroup> groups;
    /**
     * Used for colours and, only when a level is tapped, cast to MenuAdapter.OnMenuItemListener,
     * so a context without that interface fails at the first tap rather than at construction.
     */
    private Context activity;

    public LevelsAdapter(ArrayList<LevelGroup> groups, Context activity) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        final LevelGroup group = groups.get(position);
        holder.title.setText(group.getTitle());
        holder.size.setText(group.getSize());

        // A recycled holder still carries the buttons of the group it showed before; without this
        // the grid would keep old levels and add the new ones after them.
        holder.grid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.grid.getContext());
        final ArrayList<LevelData> levels = group.getLevels();
        for (int i = 0; i < levels.size(); i++) {
            // Copies for the click listener below, which captures index and level per button.
            final int index = i;
            final LevelData level = levels.get(i);
            Button button = (Button) inflater.inflate(R.layout.item_level, holder.grid, false);
            button.setText(String.valueOf(level.getNumber()));
            // Only state 2 gets the won style; every other value, including unexpected ones, takes
            // the idle style.
            if (level.getState() == 2) {
                button.setBackgroundResource(R.drawable.button_color_2);
                button.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            } else {
                button.setBackgroundResource(R.drawable.button_color_1);
                button.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                // State 0 is faded to 40 %; any other non-won state stays fully opaque.
                button.setAlpha(level.getState() == 0 ? 0.4f : 1f);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.playClickSound();
                    Log.i("TAG", "LevelsAdapter onClick " + level.getName() + "_" + level.getNumber() + " state " + level.getState());
                    ((MenuAdapter.OnMenuItemListener) activity).onLevelsLoaded(levels, index, level);
                }
            });
            holder.grid.addView(button);
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView size;
        GridLayout grid;

        GroupViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.group_title);
            size = itemView.findViewById(R.id.group_size);
            grid = itemView.findViewById(R.id.group_levels);
        }
    }
}
