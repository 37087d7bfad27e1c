/*
 * Carries one support message as a mutable bean: sender name, title and title content, a time
 * label and time, an image URL, the message body, a type code and an optional action button. The
 * button's visibility, label and value are kept in three separate fields, and supportVisible is a
 * further flag independent of them. Every string starts empty and every flag starts false, so a
 * message built without setters has actionVisible false.
 */
package com.solvolor.voca.BaseModel;

/**
 * One message of the support list, with an optional action button.
 */
public class SupportModel {
    private String name = "";
    private String title = "";
    private String titleContent = "";
    private String timeTitle = "";
    /**
     * time and timeTitle are both plain strings stored as given; no date parsing or formatting
     * happens here.
     */
    private String time = "";
    private String imageUrl = "";
    private String content = "";
    private int supportType = 0;
    /**
     * actionVisible does not depend on actionName or actionValue: a message can have a label and
     * value set yet keep actionVisible false, or be flagged visible while both are still empty.
     */
    private boolean actionVisible = false;
    private String actionName = "";
    private String actionValue = "";
    /**
     * supportVisible starts false and changes only through setSupportVisible.
     */
    private boolean supportVisible = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public String getTimeTitle() {
        return timeTitle;
    }

    public void setTimeTitle(String timeTitle) {
        this.timeTitle = timeTitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    public boolean isActionVisible() {
        return actionVisible;
    }

    public void setActionVisible(boolean actionVisible) {
        this.actionVisible = actionVisible;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    public void setSupportVisible(boolean supportVisible) {
        this.supportVisible = supportVisible;
    }
}
