package com.quaronor.bestwordgame.model;

/**
 * One page of the rules dialog: its text, icon, text size, gravity and page type. Fields are set
 * only in the constructor.
 */
public class LevelInfo {
    private String key;
    private String label;
    private int gravity;
    private int pageType;
    private float textSize;
    private int iconId;

    public LevelInfo(String key, String label, int iconId, float textSize, int gravity, int pageType) {
        this.key = key;
        this.label = label;
        this.iconId = iconId;
        this.textSize = textSize;
        this.gravity = gravity;
        this.pageType = pageType;
    }

    public String getLabel() {
        return label;
    }

    public int getGravity() {
        return gravity;
    }

    public int getPageType() {
        return pageType;
    }

    public float getTextSize() {
        return textSize;
    }
}
