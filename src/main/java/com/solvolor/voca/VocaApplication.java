package com.solvolor.voca;

import android.app.Application;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Holds the state shared by every screen: whether a sound is playing, the one player the
 * natural-english lessons share, and the ids of the topics learned in this session.
 */
public class VocaApplication extends Application {

    public MediaPlayer globalMediaPlayer;

    private boolean isPlaying = false;

    private ArrayList<String> arrLearningTopic = new ArrayList<>();

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    public ArrayList<String> getArrLearningTopic() {
        return arrLearningTopic;
    }

    public void setArrayLearningTopic(String topicId) {
        arrLearningTopic.add(topicId);
    }

    // Emptied when another user signs in
    public void removeArrayLearningTopic() {
        arrLearningTopic.clear();
    }
}
