package com.quaronor.bestwordgame.model;

/**
 * Summary row for a level: label, count against limit, and progress. Fields are set only in the
 * constructor.
 */
public class LevelInfo {
    private String key;
    private String label;
    private int count;
    private int limit;
    private float progress;
    private int sortOrder;

    public LevelInfo(String key, String label, int sortOrder, float progress, int count, int limit) {
        this.key = key;
        this.label = label;
        this.sortOrder = sortOrder;
        this.progress = progress;
        this.count = count;
        this.limit = limit;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public float getProgress() {
        return progress;
    }
}
