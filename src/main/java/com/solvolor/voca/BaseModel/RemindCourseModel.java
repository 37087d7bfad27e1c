/*
 * Stores one course shown for review: product name, image and link, a second link, the category
 * code and name, and the lesson count. Strings start empty and the count starts at 0, and the
 * setters store their values unchanged.
 */
package com.solvolor.voca.BaseModel;

/**
 * One course of list_remind on the reminder screen. cate is the product type handed to the lesson
 * list.
 */
public class RemindCourseModel {
    private String productName = "";
    private String productImage = "";
    private String productLink = "";
    /**
     * productLink and link are separate fields; setLink leaves productLink unchanged.
     */
    private String link = "";
    /**
     * cate is a String, so the product type is passed on as text; it stays "" until setCate runs.
     */
    private String cate = "";
    private String cateName = "";
    private int lessonQuantity = 0;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductLink() {
        return productLink;
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getLessonQuantity() {
        return lessonQuantity;
    }

    public void setLessonQuantity(int lessonQuantity) {
        this.lessonQuantity = lessonQuantity;
    }
}
