/*
 * Holds one career option: an id, a display name, an image address and a selected flag. Strings
 * start empty and the flag starts false, so a field that is never set does not read as null.
 */
package com.solvolor.voca.BaseModel;

/**
 * One career choice. toString gives the name, which is what the career spinners show.
 */
public class CareerModel {
    private String id = "";
    private String name = "";
    private String imageUrl = "";
    /**
     * selected starts false and changes only through setSelected.
     */
    private boolean selected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    @Override
    public String toString() {
        // Returns the name field itself, so an empty name shows as a blank entry.
        return name;
    }
}
