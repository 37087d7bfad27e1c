package com.solvolor.voca.BaseModel;

/**
 * One earlier attempt at a topic's test: words remembered and missed, the time taken in seconds,
 * and the attempt's number.
 */
public class TestResultHistoryModel {
    private int remember = 0;
    private int miss = 0;
    private int time = 0;
    private int times = 0;

    public int getRemember() {
        return remember;
    }

    public void setRemember(int remember) {
        this.remember = remember;
    }

    public int getMiss() {
        return miss;
    }

    public void setMiss(int miss) {
        this.miss = miss;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
