package com.solvolor.voca.BaseModel.Pronunciation;

/**
 * One sample word of a theory card: the word, its IPA between slashes and its sound. All fields
 * start empty.
 */
public class SampleModel {
    private String word = "";
    private String pronounce = "";
    private String soundUrl = "";

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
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
