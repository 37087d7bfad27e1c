package com.solvolor.voca.BaseModel;

/**
 * One pronunciation accent ("1" American, "2" British). toString gives the name, which is what the
 * sound spinner shows.
 */
public class SoundTypeModel {
    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
