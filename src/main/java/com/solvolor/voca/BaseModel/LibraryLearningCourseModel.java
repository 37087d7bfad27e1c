/*
 * Holds a course record as listed in the library: ids, name, category, type, description, image
 * and links, counts of words, learners and current progress, a best-seller number, a free flag and
 * level names. Each value is stored exactly as its setter receives it, with no checks or
 * conversions. Fields start as empty strings, 0, false or an empty array.
 */
package com.solvolor.voca.BaseModel;

/**
 * One course of the library lists. Nothing sets learning, so isLearning stays false.
 */
public class LibraryLearningCourseModel {
    private String productId = "";
    private String parentId = "";
    private String name = "";
    private int bestSeller = 0;
    private boolean free = false;
    private int learningQuantity = 0;
    private String cate = "";
    /**
     * quantity, wordQuantity and currentQuantity are three separate counts, and none is derived
     * from another; showing progress such as currentQuantity 3 of quantity 10 means reading both
     * fields.
     */
    private int quantity = 0;
    private int wordQuantity = 0;
    private String type = "";
    private String description = "";
    private String image = "";
    private String link = "";
    private String productLink = "";
    private int currentQuantity = 0;
    /**
     * levels starts as an empty array rather than null; setLevels keeps the caller's array
     * reference and getLevels returns that same reference.
     */
    private String[] levels = new String[0];
    private boolean learning = false;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBestSeller(int bestSeller) {
        this.bestSeller = bestSeller;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getLearningQuantity() {
        return learningQuantity;
    }

    public void setLearningQuantity(int learningQuantity) {
        this.learningQuantity = learningQuantity;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setWordQuantity(int wordQuantity) {
        this.wordQuantity = wordQuantity;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }

    public int getCurrentQuantity() {
        return currentQuantity;
    }

    public void setCurrentQuantity(int currentQuantity) {
        this.currentQuantity = currentQuantity;
    }

    public String[] getLevels() {
        return levels;
    }

    public void setLevels(String[] levels) {
        this.levels = levels;
    }

    public boolean isLearning() {
        return learning;
    }
}
