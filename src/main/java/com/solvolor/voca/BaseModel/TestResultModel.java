/*
 * Holds one row of a two-group word list as plain fields, each written by its setter and read by
 * its getter, with no checks or derived values between them. Every string field starts as "" and
 * every int as 0, so a getter called before its setter returns empty text or zero rather than
 * null. A setter given null stores null, and the getter then returns it.
 */
package com.solvolor.voca.BaseModel;

/**
 * One row of a word list split into two groups. type 3 and 4 are the headers of the first and
 * second group (word holds the title, quantity the group size); type 1 and 2 are word rows of
 * those groups.
 */
public class TestResultModel {
    private String word = "";
    /**
     * Only header rows (type 3 or 4) give this a meaning; a word row keeps 0 unless a caller sets
     * it, and nothing here ties it to the number of rows that follow.
     */
    private int quantity = 0;
    /**
     * The default 0 matches none of the kinds 1 to 4, so a row can only be told apart once setType
     * has been called; any other int is stored without a check.
     */
    private int type = 0;
    private String wordType = "";
    private String pronounce = "";
    /**
     * The sound, image and sample-sound addresses are kept as plain strings, so nothing here
     * checks that they are valid.
     */
    private String soundUrl = "";
    private String imgUrl = "";
    private String definitionVi = "";
    private String definitionEn = "";
    private String sample = "";
    private String sampleSoundUrl = "";

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDefinitionVi() {
        return definitionVi;
    }

    public void setDefinitionVi(String definitionVi) {
        this.definitionVi = definitionVi;
    }

    public String getDefinitionEn() {
        return definitionEn;
    }

    public void setDefinitionEn(String definitionEn) {
        this.definitionEn = definitionEn;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getSampleSoundUrl() {
        return sampleSoundUrl;
    }

    public void setSampleSoundUrl(String sampleSoundUrl) {
        this.sampleSoundUrl = sampleSoundUrl;
    }
}
