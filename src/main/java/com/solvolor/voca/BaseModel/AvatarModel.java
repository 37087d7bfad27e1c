package com.solvolor.voca.BaseModel;

/**
 * One avatar of list_avatar: name is shown, link is the image, avatar is the name sent to edit-
 * avatar.
 */
public class AvatarModel {
    private String name = "";
    private String link = "";
    private String avatar = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
