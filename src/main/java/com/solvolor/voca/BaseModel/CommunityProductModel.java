/*
 * Carries one vocabulary list: its identity and picture, word counts, category and owner, and the
 * learner's progress figures. Every field starts as an empty string, zero or false, so a reader
 * gets a usable default for any value that is never set. The class has no behaviour of its own,
 * and each value changes only through its setter.
 */
package com.solvolor.voca.BaseModel;

/**
 * One community or user vocabulary list. quantity is the words pinned, limitQuantity the most it
 * can hold.
 */
public class CommunityProductModel {
    private String productId = "";
    private String name = "";
    private String imgUrl = "";
    /**
     * The setters accept any int, so a rule such as quantity staying within 0 to limitQuantity
     * must be kept by the code that fills these fields.
     */
    private int quantity = 0;
    private int limitQuantity = 0;
    /**
     * isFilter, testId and status are plain ints with no named constants here; each defaults to 0,
     * and its meaning rests with the code that sets and reads it.
     */
    private int isFilter = 0;
    private int testId = 0;
    private int status = 0;
    private String cateName = "";
    private String avatar = "";
    private String userName = "";
    /**
     * userQuantity is a count of its own and is not derived from quantity or limitQuantity.
     */
    private int userQuantity = 0;
    /**
     * finished and tested start false, and remember and miss start at 0, so a row whose progress
     * is never set reads as not finished, not tested and with no counts.
     */
    private boolean finished = false;
    private boolean tested = false;
    private int remember = 0;
    private int miss = 0;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getLimitQuantity() {
        return limitQuantity;
    }

    public void setLimitQuantity(int limitQuantity) {
        this.limitQuantity = limitQuantity;
    }

    public int getIsFilter() {
        return isFilter;
    }

    public void setIsFilter(int isFilter) {
        this.isFilter = isFilter;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserQuantity() {
        return userQuantity;
    }

    public void setUserQuantity(int userQuantity) {
        this.userQuantity = userQuantity;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setTested(boolean tested) {
        this.tested = tested;
    }

    public int getRemember() {
        return remember;
    }

    public void setRemember(int remember) {
        this.remember = remember;
    }

    public void setMiss(int miss) {
        this.miss = miss;
    }
}
