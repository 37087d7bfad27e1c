/*
 * A Serializable record describing one lesson: its name, image and link, position, a time string,
 * remember rate and completion counts. Several yes-or-no states are kept as int fields instead of
 * booleans. Instances can be passed through Java serialization, which writes every non-transient
 * field. The class only stores values and derives none of them from the others.
 */
package com.solvolor.voca.BaseModel.Natural;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping a field changes that number, and instances serialized before the change can no
 * longer be read back.
 */
public class ProductLessonModel implements Serializable {
    private String lessonName;
    private String imageUrl;
    private String lessonLink;
    private int isLearned;
    private int lessonStatus;
    private int lessonPosition;
    /**
     * The int flags accept any value, since neither the setters nor the constructor limit them to
     * 0 or 1.
     */
    private int isFree;
    private int isOpened;
    private int isCurrent;
    private int isLocked;
    private String openTime;
    private int rememberRate;
    private int totalQuantity;
    private int completedQuantity;
    /**
     * completedRate is stored on its own; setting totalQuantity or completedQuantity does not
     * recompute it, so the caller must keep the three consistent.
     */
    private int completedRate;

    /**
     * Sets every int to 0 and every String to "", so a new lesson starts with all flags at 0 and
     * no null strings.
     */
    public ProductLessonModel() {
        lessonName = "";
        imageUrl = "";
        lessonLink = "";
        isLearned = 0;
        lessonStatus = 0;
        lessonPosition = 0;
        isFree = 0;
        isOpened = 0;
        isCurrent = 0;
        isLocked = 0;
        openTime = "";
        rememberRate = 0;
        totalQuantity = 0;
        completedQuantity = 0;
        completedRate = 0;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLessonLink() {
        return lessonLink;
    }

    public void setLessonLink(String lessonLink) {
        this.lessonLink = lessonLink;
    }

    public int getIsLearned() {
        return isLearned;
    }

    public void setIsLearned(int isLearned) {
        this.isLearned = isLearned;
    }

    public int getLessonStatus() {
        return lessonStatus;
    }

    public void setLessonStatus(int lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public int getLessonPosition() {
        return lessonPosition;
    }

    public void setLessonPosition(int lessonPosition) {
        this.lessonPosition = lessonPosition;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(int isOpened) {
        this.isOpened = isOpened;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
    }

    public int getIsLocked() {
        return isLocked;
    }

    /**
     * Stores isLocked exactly as given, with no link to isOpened or isFree.
     */
    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public int getRememberRate() {
        return rememberRate;
    }

    public void setRememberRate(int rememberRate) {
        this.rememberRate = rememberRate;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public int getCompletedQuantity() {
        return completedQuantity;
    }

    public void setCompletedQuantity(int completedQuantity) {
        this.completedQuantity = completedQuantity;
    }

    public int getCompletedRate() {
        return completedRate;
    }

    public void setCompletedRate(int completedRate) {
        this.completedRate = completedRate;
    }
}
