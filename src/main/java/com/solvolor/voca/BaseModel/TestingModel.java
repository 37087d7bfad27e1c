/*
 * Carries one test card between the code that builds it and the fragment that shows it, as plain
 * private fields behind a getter and setter each, with no logic between them. Every field is a
 * String or an int, so Java serialization writes the whole card with no custom code. No
 * serialVersionUID is declared, so one is computed from the class's shape, and adding, removing or
 * retyping a field changes it. Strings start as "", and ints start at 0, except testTime.
 */
package com.solvolor.voca.BaseModel;

import java.io.Serializable;

/**
 * One test card. testType is 1 for a guess card and 2 for a writing card; cardType (the server's
 * test_type) picks the layout within that group. answerOne to answerFour are options A to D, and
 * answerHide replaces D's text when D is the right option. answerPos and rightAnswer hold the
 * server's "ra" for a guess and a writing card. Serializable because each card fragment receives
 * the model itself under "testing_data". testTime, in seconds, stays 15 when a card has no
 * test_time.
 */
public class TestingModel implements Serializable {
    /**
     * 0 until set, which is neither 1 nor 2, so a card whose setter is never called belongs to
     * neither group; other values are stored without a check.
     */
    private int testType = 0;
    /**
     * Read together with testType, so the same number can mean different layouts in the guess
     * group and in the writing group.
     */
    private int cardType = 0;
    private String imgUrl = "";
    /**
     * Ids are kept as strings rather than numbers, so they are stored exactly as given, leading
     * zeros included.
     */
    private String definitionId = "";
    private String wordId = "";
    private String answerOne = "";
    private String answerTwo = "";
    private String answerThree = "";
    private String answerFour = "";
    /**
     * Kept separate from answerFour, so setting it leaves D's own text unchanged for anything that
     * reads getAnswerFour.
     */
    private String answerHide = "";
    private String soundUrl = "";
    private String wordType = "";
    private String word = "";
    private String definitionVi = "";
    private String definitionEn = "";
    private String pronounce = "";
    private String question = "";
    private String sampleEn = "";
    private String sampleVi = "";
    private String sampleBlank = "";
    private String hint = "";
    /**
     * The initial 15 survives only if setTestTime is never called; setTestTime(0) or a negative
     * value is stored as given, because there is no range check.
     */
    private int testTime = 15;
    /**
     * total and current are independent ints, both starting at 0, and nothing here keeps current
     * within total.
     */
    private int total = 0;
    private int current = 0;
    /**
     * This is an int, while rightAnswer is a String, because one card group answers by an option's
     * position and the other by text; each has its own setter, so filling one never fills the
     * other.
     */
    private int answerPos = 0;
    private String rightAnswer = "";
    /**
     * Starts empty and is separate from rightAnswer, so setting one never changes the other.
     */
    private String answer = "";

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public String getAnswerOne() {
        return answerOne;
    }

    public void setAnswerOne(String answerOne) {
        this.answerOne = answerOne;
    }

    public String getAnswerTwo() {
        return answerTwo;
    }

    public void setAnswerTwo(String answerTwo) {
        this.answerTwo = answerTwo;
    }

    public String getAnswerThree() {
        return answerThree;
    }

    public void setAnswerThree(String answerThree) {
        this.answerThree = answerThree;
    }

    public String getAnswerFour() {
        return answerFour;
    }

    public void setAnswerFour(String answerFour) {
        this.answerFour = answerFour;
    }

    public String getAnswerHide() {
        return answerHide;
    }

    public void setAnswerHide(String answerHide) {
        this.answerHide = answerHide;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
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

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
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

    public String getSampleBlank() {
        return sampleBlank;
    }

    public void setSampleBlank(String sampleBlank) {
        this.sampleBlank = sampleBlank;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getAnswerPos() {
        return answerPos;
    }

    public void setAnswerPos(int answerPos) {
        this.answerPos = answerPos;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
