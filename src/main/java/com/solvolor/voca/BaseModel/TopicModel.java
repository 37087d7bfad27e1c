/*
 * Holds a topic's id, name, image, description, word count, isFinal value, finish time, and its
 * miss, remember, right-answer and test counts as plain mutable fields. topicId starts as "0", the
 * other strings as "", and every int as 0.
 */
package com.solvolor.voca.BaseModel;

public class TopicModel {
    /**
     * The default is the text "0", not "", so a topic that was never assigned an id still reports
     * one.
     */
    private String topicId = "0";
    private String name = "";
    private String imgUrl = "";
    private String description = "";
    private int isFinal = 0;
    private int wordQuantity = 0;
    private int finishTime = 0;

    /**
     * The four scoring counts are independent ints, and none is computed from another.
     */
    private int miss = 0;
    private int remember = 0;
    private int rightAnswerTime  = 0;
    private int testTimes  = 0;


    /**
     * Sets nothing, so a new topic keeps the declared defaults until its setters are called.
     */
    public TopicModel() {

    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setWordQuantity(int wordQuantity) {
        this.wordQuantity = wordQuantity;
    }

    public int getWordQuantity() {
        return wordQuantity;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

    public int getMiss() {
        return miss;
    }

    public void setMiss(int miss) {
        this.miss = miss;
    }

    public int getRemember() {
        return remember;
    }

    public void setRemember(int remember) {
        this.remember = remember;
    }

    public int getRightAnswerTime(){
        return rightAnswerTime;
    }

    public void setRightAnswerTime(int rightAnswerTime){
        this.rightAnswerTime = rightAnswerTime;
    }

    public int getTestTimes(){
        return testTimes;
    }

    public void setTestTimes(int testTimes){
        this.testTimes = testTimes;
    }
}
