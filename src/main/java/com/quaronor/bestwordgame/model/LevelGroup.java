/*
 * Groups a titled list of levels with a grid size label such as "3x3". On construction it adds the
 * list's size to the static GameSettings.totalLevels, which LevelsFragment zeroes before building
 * its groups.
 */
package com.quaronor.bestwordgame.model;

import com.quaronor.bestwordgame.utils.GameSettings;

import java.util.ArrayList;

public class LevelGroup {

    private String title;
    private ArrayList<LevelData> levels;
    private String size;

    public LevelGroup(String title, ArrayList<LevelData> level, String gridSize) {
        this.title = title;
        this.levels = level;
        this.size = gridSize;
        float x = levels.size();
        GameSettings.totalLevels += x;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }
    public ArrayList<LevelData> getLevels() {
        return levels;
    }
}
