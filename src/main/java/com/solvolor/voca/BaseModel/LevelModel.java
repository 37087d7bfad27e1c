package com.solvolor.voca.BaseModel;

/**
 * One level from list_levels. id stays 0 until set; selected marks the level picked in the grid.
 */
public class LevelModel {
    private int id = 0;
    private String name = "";
    private String imageUrl = "";
    private boolean selected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
