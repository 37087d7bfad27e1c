package com.solvolor.voca.BaseModel;

/**
 * A search result that can be pinned to a list: the topic, word and definition it comes from, and
 * the text shown for it.
 */
public class CommunityPinWordModel {
    private String topicId = "";
    private String wordId = "";
    private String definitionId = "";
    private String content = "";

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
