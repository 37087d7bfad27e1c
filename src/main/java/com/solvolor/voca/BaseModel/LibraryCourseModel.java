/*
 * Carries one course card: its name, parent id, image, word count and number of learners, flags
 * for learning and free, and the course's level names. All fields start empty, 0 or false.
 */
package com.solvolor.voca.BaseModel;

/**
 * One course of a library category.
 */
public class LibraryCourseModel {
    private String name = "";
    private String parentId = "";
    private int quantity = 0;
    private int learningQuantity = 0;
    private boolean learning = false;
    private String image = "";
    private boolean free = false;
    /**
     * levels starts as an empty array rather than null, so a loop over getLevels runs zero times
     * for a course whose levels are never set. getLevels returns the stored array itself, so
     * changing its elements changes this model.
     */
    private String[] levels = new String[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getLearningQuantity() {
        return learningQuantity;
    }

    public void setLearningQuantity(int learningQuantity) {
        this.learningQuantity = learningQuantity;
    }

    public boolean isLearning() {
        return learning;
    }

    public void setLearning(boolean learning) {
        this.learning = learning;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String[] getLevels() {
        return levels;
    }

    public void setLevels(String[] levels) {
        this.levels = levels;
    }
}
