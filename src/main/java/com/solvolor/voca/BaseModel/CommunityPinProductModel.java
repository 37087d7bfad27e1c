package com.solvolor.voca.BaseModel;

/**
 * A plan that can be bought to raise the word-list limit. name and price are display text; topicId
 * is the product opened in the payment screen.
 */
public class CommunityPinProductModel {
    private String name = "";
    private String price = "";
    private String topicId = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
