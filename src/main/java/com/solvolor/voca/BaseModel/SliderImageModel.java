package com.solvolor.voca.BaseModel;

/**
 * One slide of the library slider. type 1 opens the topic id, type 2 the slide URL, any other the
 * activity class named by activity.
 */
public class SliderImageModel {
    private String id = "";
    private int type = 0;
    private String activity = "";

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getActivity() {
        return activity;
    }
}
