/*
 * Holds the display data of one pinned word: the word, its type and pronunciation, the
 * definitionVi text and a sample sentence, with sound and image addresses for the word and for the
 * sample. wordId and definitionId hold the identity of the entry, so two rows with the same word
 * text can still refer to different entries. Every field is a String that starts empty, and each
 * setter stores its argument as given.
 */
package com.solvolor.voca.BaseModel;

/**
 * A word pinned in a vocabulary list. definitionId is the synset id.
 */
public class CommunityWordModel {
    private String word = "";
    private String wordType = "";
    private String pronounce = "";
    /**
     * Two audio addresses are kept: soundUrl goes with word and sampleSoundUrl with sample, and
     * each stays empty until it is set.
     */
    private String soundUrl = "";
    private String imgUrl = "";
    private String definitionVi = "";
    private String sample = "";
    private String sampleSoundUrl = "";
    /**
     * Both ids are strings, so they compare as text; an id that is never set is the empty string,
     * not null.
     */
    private String wordId = "";
    private String definitionId = "";

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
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

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }
}
