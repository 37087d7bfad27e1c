/*
 * Holds one ranking row as a mutable bean: rank, user id and name, avatar, word count and time,
 * each set and read without checks.
 */
package com.solvolor.voca.BaseModel;

/**
 * One row of a ranking: place, user, words remembered and the time taken.
 */
public class RankingModel {
    private int rank = 0;
    private int userId = 0;
    private String userName = "";
    private String avatar = "";
    private int words = 0;
    /**
     * time is a plain int starting at 0; the class attaches no unit to it and does no conversion.
     */
    private int time = 0;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
