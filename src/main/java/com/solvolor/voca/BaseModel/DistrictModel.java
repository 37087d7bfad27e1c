package com.solvolor.voca.BaseModel;

/**
 * One district of a province. toString gives the name, which is what the district spinner shows.
 */
public class DistrictModel {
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
