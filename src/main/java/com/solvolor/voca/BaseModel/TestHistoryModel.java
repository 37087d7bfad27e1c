/*
 * Holds the record of a topic test: the topic, scores, counts, state values, a previous topic id
 * with its value, and an open date, all through getters and setters. Only the defaults differ from
 * zero or empty: topicId starts as "0" and type starts as 1.
 */
package com.solvolor.voca.BaseModel;

public class TestHistoryModel {
    /**
     * The default is the text "0", not "", so a record that was never set still carries a topic
     * id.
     */
    private String topicId = "0";
    private String name = "";
    private String imgUrl = "";
    private int finishTime = 0;
    private int isFinal = 0;
    private int miss = 0;
    private int remember = 0;
    private int rightAnswerTime = 0;
    private int testTimes = 0;
    /**
     * Starts at 1, unlike the other int fields, which start at 0.
     */
    private int type = 1;
    private int isTested = 0;
    private int learnCase = 0;
    private int isUnknow = 0;
    /**
     * Starts as "". The matching isOldTopicFinal starts at 0.
     */
    private String oldTopicId = "";
    private int isOldTopicFinal = 0;
    /**
     * The date is kept as text, and no format is checked.
     */
    private String openDate = "";
    /**
     * Unlike the other fields, this one is package-private, so code in the package can set it
     * without setIsLearnContext.
     */
    int isLearnContext=0;

    /**
     * Leaves every field at the defaults declared above.
     */
    public TestHistoryModel() {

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

    public int getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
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

    public int getType(){
        return type;
    }

    public void setType(int type){
        this.type = type;
    }

    public int getIsTested(){
        return isTested;
    }

    public void setIsTested(int isTested){
        this.isTested = isTested;
    }

    public int getLearnCase(){
        return learnCase;
    }

    public void setLearnCase(int learnCase){
        this.learnCase = learnCase;
    }

    public int getIsUnknow() {
        return isUnknow;
    }

    public void setIsUnknow(int isUnknow) {
        this.isUnknow = isUnknow;
    }

    public String getOldTopicId() {
        return oldTopicId;
    }

    public void setOldTopicId(String oldTopicId) {
        this.oldTopicId = oldTopicId;
    }

    public int getIsOldTopicFinal(){
        return isOldTopicFinal;
    }

    public void setIsOldTopicFinal(int isOldTopicFinal){
        this.isOldTopicFinal = isOldTopicFinal;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public int getIsLearnContext() {
        return isLearnContext;
    }

    public void setIsLearnContext(int isLearnContext) {
        this.isLearnContext = isLearnContext;
    }
}
