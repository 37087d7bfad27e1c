/*
 * Holds one notification's fields as a mutable bean, filled through setters and read back through
 * the getters for id, title and isViewed. Every field starts at 0 or an empty string, so a
 * notification built without any setter call reads as unread with blank text.
 */
package com.solvolor.voca.BaseModel;

/**
 * One notification. isViewed is 1 once read.
 */
public class NotificationModel {
    private int id = 0;
    private int type = 0;
    private String content = "";
    private String title = "";
    private String btnName = "";
    private int btnType = 0;
    private String btnLink = "";
    private String btnId = "";
    private int btnVisible = 0;
    /**
     * Starts at 0, so a new notification counts as unread until setIsViewed(1) is called.
     */
    private int isViewed = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public void setBtnLink(String btnLink) {
        this.btnLink = btnLink;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public void setBtnVisible(int btnVisible) {
        this.btnVisible = btnVisible;
    }

    public int getIsViewed() {
        return isViewed;
    }

    /**
     * Stores the value as given with no range check, so a value such as 2 is kept unchanged.
     */
    public void setIsViewed(int isViewed) {
        this.isViewed = isViewed;
    }
}
