/*
 * Holds one lesson to review: its id, name, link and image, the product it belongs to, its
 * category, its counts, rank, review flag, VIP flag and testing date. Every field starts at 0,
 * false or an empty string and each setter stores its argument as given, so unset values read as
 * those defaults rather than null.
 */
package com.solvolor.voca.BaseModel;

/**
 * One lesson of list_remind from remind-lesson. isReview 1 means the lesson is due for its test.
 */
public class RemindLessonModel {
    private int lessonId = 0;
    private int rememberQuantity = 0;
    private int missQuantity = 0;
    private int rank = 0;
    private String lessonName = "";
    private String link = "";
    private String image = "";
    /**
     * productLink and link hold separate values; setting one leaves the other unchanged.
     */
    private String productLink = "";
    private String productName = "";
    /**
     * Starts at 0, so a lesson is not due until setIsReview(1) is called.
     */
    private int isReview = 0;
    private String cate = "";
    private String cateName = "";
    /**
     * vip starts false, and only setVip(true) marks the lesson as VIP.
     */
    private boolean vip = false;
    /**
     * testingDate is kept as text exactly as given; the class does not parse it or check its
     * format.
     */
    private String testingDate = "";

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setRememberQuantity(int rememberQuantity) {
        this.rememberQuantity = rememberQuantity;
    }

    public void setMissQuantity(int missQuantity) {
        this.missQuantity = missQuantity;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProductLink() {
        return productLink;
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getIsReview() {
        return isReview;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setTestingDate(String testingDate) {
        this.testingDate = testingDate;
    }
}
