package com.solvolor.voca.BaseModel.Grammar;

/**
 * One row of a ranking: a product's ranking counts lessons, a lesson's ranking counts remembered
 * answers. Strings start empty, so a key the reply leaves out shows blank.
 */
public class RankingModel {
    private int ranking = 0;
    private String userName = "";
    private int lessonQuantity = 0;
    private int rememberQuantity = 0;
    private String userAvatar = "";
    private int answerTime = 0;

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLessonQuantity() {
        return lessonQuantity;
    }

    public void setLessonQuantity(int lessonQuantity) {
        this.lessonQuantity = lessonQuantity;
    }

    public int getRememberQuantity() {
        return rememberQuantity;
    }

    public void setRememberQuantity(int rememberQuantity) {
        this.rememberQuantity = rememberQuantity;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }
}
