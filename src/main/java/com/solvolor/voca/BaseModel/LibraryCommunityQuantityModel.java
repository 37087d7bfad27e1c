package com.solvolor.voca.BaseModel;

/**
 * A list size on offer: id is the number of words, name its label.
 */
public class LibraryCommunityQuantityModel {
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
     * The size spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
