package com.quaronor.bestwordgame.adapters;

import com.quaronor.bestwordgame.model.LevelData;

import java.util.ArrayList;

/**
 * Holds the listener through which the level list opens a level.
 */
public class MenuAdapter {

    public interface OnMenuItemListener {
        /**
         * level is levels.get(index); levels is the level list of its group.
         */
        void onLevelsLoaded(ArrayList<LevelData> levels, int index, LevelData level);
    }
}
