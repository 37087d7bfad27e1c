/*
 * Describes one purchase option for a product as a Serializable bean: the topic it belongs to, its
 * type code and name, the learning time, two prices and a further type number. Every field starts
 * at 0 or an empty string, and each setter stores its argument unchanged.
 */
package com.solvolor.voca.BaseModel;

import java.io.Serializable;

/**
 * One purchase option of a product: months of learning and prices. Serializable because lists of
 * it travel in fragment arguments.
 */
public class ProductTypeModel implements Serializable {
    private String topicId = "";
    private int productType = 0;
    private String productTypeName = "";
    private int learnTime = 0;
    /**
     * price and priceStore are kept apart; nothing here derives or compares one from the other.
     */
    private int price = 0;
    private int priceStore = 0;
    /**
     * type and productType are distinct ints; setType does not touch productType, nor does
     * setProductType touch type.
     */
    private int type = 0;

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public int getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceStore() {
        return priceStore;
    }

    public void setPriceStore(int priceStore) {
        this.priceStore = priceStore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
