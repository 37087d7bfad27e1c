/*
 * Stores one lesson entry of a product's list: English and Vietnamese names, a description, image,
 * link, position, type, status and per-lesson counts, all set and read through plain accessors. No
 * accessor validates or derives anything, so each value reads back exactly as it was last set, and
 * a field never set keeps its initializer value.
 */
package com.solvolor.voca.BaseModel.Pronunciation;

/**
 * One lesson row of a product's lesson list. Position, type, status and question count default to
 * 1; the remember and miss counts default to 0.
 */
public class ProductLessonModel {

    private String nameEn = "";
    private String nameVi = "";
    private String description = "";
    private String imgUrl = "";
    private int lessonPosition = 1;
    private String lessonLink = "";
    private int lessonType = 1;
    /**
     * rememberQuantity and missQuantity are stored independently; nothing here keeps their sum
     * within questionQuantity or stops either from going negative.
     */
    private int rememberQuantity = 0;
    private int missQuantity = 0;
    private int questionQuantity = 1;
    private int status = 1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameVi(String nameVi) {
        this.nameVi = nameVi;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLessonPosition(int lessonPosition) {
        this.lessonPosition = lessonPosition;
    }

    public String getLessonLink() {
        return lessonLink;
    }

    /**
     * lessonLink starts empty, so getLessonLink returns "" rather than null until it is set; a
     * null passed to the setter replaces that default.
     */
    public void setLessonLink(String lessonLink) {
        this.lessonLink = lessonLink;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public int getRememberQuantity() {
        return rememberQuantity;
    }

    public void setRememberQuantity(int rememberQuantity) {
        this.rememberQuantity = rememberQuantity;
    }

    public int getMissQuantity() {
        return missQuantity;
    }

    public void setMissQuantity(int missQuantity) {
        this.missQuantity = missQuantity;
    }

    public void setQuestionQuantity(int questionQuantity) {
        this.questionQuantity = questionQuantity;
    }
}
