/*
 * Exposes five strings for one comment through getters only; with no setters or constructor, this
 * class never changes them from "".
 */
package com.solvolor.voca.BaseModel;

/**
 * One user comment on the VIP page.
 */
public class VIPUserCommentModel {
    private String userName = "";
    private String avatar = "";
    private String career = "";
    /**
     * level is a String, not a number, so it is passed on exactly as stored.
     */
    private String level = "";
    private String content = "";

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCareer() {
        return career;
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
