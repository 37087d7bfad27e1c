/*
 * Holds one leaderboard row: its rank, the user's name and avatar, a level number with its name,
 * and the user's counts and times. Every int starts at 0 and every String starts empty, so unset
 * values show as zero or blank.
 */
package com.solvolor.voca.BaseModel;

/**
 * One row of the EPT ranking.
 */
public class EptRankingModel {
    /**
     * rank is stored as given and is not computed from the other fields.
     */
    private int rank = 0;
    private String userName = "";
    private String avatar = "";
    private int level = 0;
    private String levelName = "";
    private int rememberQuantity = 0;
    private int time = 0;
    private int times = 0;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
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

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setRememberQuantity(int rememberQuantity) {
        this.rememberQuantity = rememberQuantity;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
