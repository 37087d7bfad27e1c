/*
 * Stores one licence row: its course name, a learning time, the licence code, an activation flag
 * with activation and registration dates, and an expiry time. The dates are kept as strings
 * exactly as given and are not parsed, so any formatting or comparison happens in the code that
 * uses them.
 */
package com.solvolor.voca.BaseModel;

/**
 * One licence of list_licenses. license is the code sent to active-license.
 */
public class CourseManageModel {
    private String name = "";
    /**
     * learningTime and expireTime are ints with no unit fixed here, and both default to 0.
     */
    private int learningTime = 0;
    private String license = "";
    /**
     * activated starts false and activateDate stays empty until set, so a new row reads as not
     * activated.
     */
    private boolean activated = false;
    private String activateDate = "";
    private String registerDate = "";
    private int expireTime = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(int learningTime) {
        this.learningTime = learningTime;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getActivateDate() {
        return activateDate;
    }

    public void setActivateDate(String activateDate) {
        this.activateDate = activateDate;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
