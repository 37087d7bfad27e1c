/*
 * Holds one row of a result screen's detail list, where resultType decides which fields matter:
 * header rows use content and value, and question rows use the title, the content and the user's
 * and right answers. One list can mix both kinds of row, and every value changes only through its
 * setter.
 */
package com.solvolor.voca.BaseModel.Grammar;

/**
 * One row of a result's detail list. Result types 1 and 2 are section headers (content and
 * value); 3 and 4 are questions with the user's and the right answer. Strings start empty.
 */
public class ResultModel {
    /**
     * resultType starts at 0, which matches none of 1 to 4, so a row left unset fits neither a
     * header layout nor a question layout.
     */
    private int resultType = 0;
    private String content = "";
    private int value = 0;
    /**
     * isRight and typeId are ints that default to 0, and their meaning rests with the code that
     * sets and reads them.
     */
    private int isRight = 0;
    private int typeId = 0;
    private String questionTitle = "";
    private String questionContent = "";
    private String userAnswer = "";
    private String rightAnswer = "";

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
}
