/*
 * Plain lesson record holding names, description, image, position, link, type,
 * remember/miss/question counts, status and a practised flag. It is Serializable, and every field
 * is a primitive, a boolean or a String, so standard Java serialization can write the whole
 * object.
 */
package com.solvolor.voca.BaseModel.Sentence;

import java.io.Serializable;

public class ProductLessonModel implements Serializable {

    private String nameEn;
    private String nameVi;
    private String description;
    private String imgUrl;
    private int lessonPosition;
    private String lessonLink;
    private int lessonType;
    private int rememberQuantity;
    private int missQuantity;
    private int questionQuantity;
    private int status;
    private boolean isPractised;

    /**
     * Strings start as "" and the remember and miss counts at 0, but lessonPosition, lessonType,
     * questionQuantity and status start at 1. A new instance therefore reports one question rather
     * than zero.
     */
    public ProductLessonModel()
    {
        nameEn = "";
        nameVi = "";
        description = "";
        imgUrl = "";
        lessonPosition = 1;
        lessonLink = "";
        lessonType = 1;
        rememberQuantity = 0;
        missQuantity = 0;
        questionQuantity = 1;
        status = 1;
        isPractised = false;
    }

    /**
     * Follows the isX form for boolean getters, so the getter shares its name with the field
     * isPractised, while the setter drops the prefix.
     */
    public boolean isPractised() {
        return isPractised;
    }

    public void setPractised(boolean practised) {
        isPractised = practised;
    }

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

    public String getNameVi() {
        return nameVi;
    }

    public void setNameVi(String nameVi) {
        this.nameVi = nameVi;
    }

    public String getDescription() {
        return description;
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

    public int getLessonPosition() {
        return lessonPosition;
    }

    public void setLessonPosition(int lessonPosition) {
        this.lessonPosition = lessonPosition;
    }

    public String getLessonLink() {
        return lessonLink;
    }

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

    public int getQuestionQuantity() {
        return questionQuantity;
    }

    /**
     * Setters store any value as given; nothing here checks that rememberQuantity and missQuantity
     * stay within questionQuantity.
     */
    public void setQuestionQuantity(int questionQuantity) {
        this.questionQuantity = questionQuantity;
    }
}
