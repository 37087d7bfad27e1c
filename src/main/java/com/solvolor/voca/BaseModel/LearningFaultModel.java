package com.solvolor.voca.BaseModel;

/**
 * A kind of fault a learner can report on a word.
 */
public class LearningFaultModel {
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

    /**
     * The fault spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
