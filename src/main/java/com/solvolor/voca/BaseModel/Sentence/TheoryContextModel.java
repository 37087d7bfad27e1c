package com.solvolor.voca.BaseModel.Sentence;

/**
 * One line of a context conversation: who says it, the English and Vietnamese text, and where it
 * starts and ends in the conversation's sound. The first line's currentTime holds the playback
 * position, so the line being spoken can be highlighted.
 */
public class TheoryContextModel {
    private int speaker = 0;
    private String name = "";
    private String sentenceEn = "";
    private String sentenceVi = "";
    private int start = 0;
    private int end = 0;
    private int gender = 0;
    private int currentTime = 0;

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSentenceEn() {
        return sentenceEn;
    }

    public void setSentenceEn(String sentenceEn) {
        this.sentenceEn = sentenceEn;
    }

    public String getSentenceVi() {
        return sentenceVi;
    }

    public void setSentenceVi(String sentenceVi) {
        this.sentenceVi = sentenceVi;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
