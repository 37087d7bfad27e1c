/*
 * Holds one topic's id, name, parent id and parent name, image URL, quantity and pass flag. The
 * ids are Strings starting empty, while quantity and isPassed are ints starting at 0.
 */
package com.solvolor.voca.BaseModel;

/**
 * One topic of a set to review or improve.
 */
public class RemindTopicModel {
    private String id = "";
    private String name = "";
    private String parentId = "";
    private String parentName = "";
    private String imgUrl = "";
    private int quantity = 0;
    /**
     * isPassed starts at 0, and setIsPassed stores any int unchanged, so the class enforces no 0
     * or 1 range.
     */
    private int isPassed = 0;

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

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setIsPassed(int isPassed) {
        this.isPassed = isPassed;
    }
}
