/*
 * Carries one word card of a know-or-don't-know screening: the word, its type, pronunciation,
 * sound and image addresses, plus the word and definition ids that link an answer back to its
 * entry. Implementing Serializable lets the card go into a Bundle and come back with the same
 * field values.
 */
package com.solvolor.voca.BaseModel;

import java.io.Serializable;

/**
 * One screening card. definitionId is the synset id sent back with the know / don't-know answer.
 * Serializable because FilterContentFragment receives it under "filter_data".
 */
public class FilterDataModel implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
     * removing a field changes that id, and a copy stored under the old shape would then fail to
     * deserialize.
     */
    private String word = "";
    private String wordType = "";
    private String pronounce = "";
    private String definitionId = "";
    private String wordId = "";
    private String soundUrl = "";
    private String imgUrl = "";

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
}
