/*
 * Holds one vocabulary word with its type, pronunciation, ids, definitions in English and
 * Vietnamese, synonyms, collocation, several sample-sentence forms, sound and image links, a topic
 * id and a checked flag. Every field is a String or a boolean, and the accessors only read and
 * assign them.
 */
package com.solvolor.voca.BaseModel;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java computes one from the class's shape.
 * Adding, removing or retyping a field changes that value, and then data serialized with the old
 * shape can no longer be read.
 */
public class WordModel implements Serializable {
    private String word = "";
    private String wordType = "";
    private String pronounce = "";
    private String definitionId = "";
    private String wordId = "";
    private String soundUrl = "";
    private String imgUrl = "";
    private String definitionEn = "";
    private String definitionVi = "";
    private String synonyms = "";
    private String sampleEn = "";
    private String sampleVi = "";
    /**
     * sampleHtml, sampleBlank and sampleRightAnswer are stored independently, and nothing here
     * checks that they agree with sampleEn.
     */
    private String sampleHtml = "";
    private String sampleSoundUrl = "";
    private String sampleBlank = "";
    private String sampleRightAnswer = "";
    /**
     * isChecked is part of the serialized state, so a deserialized copy keeps the checked value it
     * had when it was written.
     */
    private boolean isChecked = false;
    private String topicId = "";
    private String collocation = "";

    public WordModel () {}

    public String getWord() {
        return word;
    }

    /**
     * Like every setter here, this accepts null, which then replaces the "" default that callers
     * might otherwise rely on.
     */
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

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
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

    public String getDefinitionEn() {
        return definitionEn;
    }

    public void setDefinitionEn(String definitionEn) {
        this.definitionEn = definitionEn;
    }

    public String getDefinitionVi() {
        return definitionVi;
    }

    public void setDefinitionVi(String definitionVi) {
        this.definitionVi = definitionVi;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public String getSampleEn() {
        return sampleEn;
    }

    public void setSampleEn(String sampleEn) {
        this.sampleEn = sampleEn;
    }

    public String getSampleVi() {
        return sampleVi;
    }

    public void setSampleVi(String sampleVi) {
        this.sampleVi = sampleVi;
    }

    public String getSampleHtml() {
        return sampleHtml;
    }

    public void setSampleHtml(String sampleHtml) {
        this.sampleHtml = sampleHtml;
    }

    public String getSampleSoundUrl() {
        return sampleSoundUrl;
    }

    public void setSampleSoundUrl(String sampleSoundUrl) {
        this.sampleSoundUrl = sampleSoundUrl;
    }

    /**
     * The getter is isChecked and the setter is setChecked, following the usual boolean naming
     * pattern rather than the field's name.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getSampleRightAnswer() {
        return sampleRightAnswer;
    }

    public void setSampleRightAnswer(String sampleRightAnswer) {
        this.sampleRightAnswer = sampleRightAnswer;
    }

    public String getSampleBlank() {
        return sampleBlank;
    }

    public void setSampleBlank(String sampleBlank) {
        this.sampleBlank = sampleBlank;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getCollocation() {
        return collocation;
    }

    public void setCollocation(String collocation) {
        this.collocation = collocation;
    }
}
