package com.solvolor.voca.BaseModel;

/**
 * A category of vocabulary lists (m_topic_cate_id, m_topic_cate_name).
 */
public class LibraryCommunityCateModel {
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
     * The category spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
