package com.solvolor.voca.BaseModel.Pronunciation;

/**
 * One cell of the sound chart: a group title or a playable sound. All fields start empty.
 */
public class TheoryIpaModel {
    private String title = "";
    private String pronounce = "";
    private String soundUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }
}
