/*
 * Holds one product's topic id, name, description, image, word count, prices, use time, flags,
 * community count and link as plain fields with getters and setters. Every string starts as "" and
 * every int starts as 0.
 */
package com.solvolor.voca.BaseModel;

public class ProductsModel {
    /**
     * These fields are package-private, so code in the same package can change them without going
     * through the setters.
     */
    String topicId = "";
    String productName = "";
    String productDescription = "";
    String imgUrl = "";
    /**
     * Counts and prices are ints. Nothing limits them to non-negative values.
     */
    int wordQuantity = 0;
    /**
     * The priceStore and price values are stored independently, and neither is computed from the
     * other.
     */
    int priceStore = 0;
    int price = 0;
    /**
     * Use time is kept as free text rather than a number.
     */
    String useTime = "";
    /**
     * These flags are plain ints with 0 as the default. The setters accept any value.
     */
    int isFree = 0;
    int isBestSelling = 0;
    int isPinWord = 0;
    int communityQuantity = 0;
    /**
     * Starts as "" rather than null, so a caller can read it without a null check.
     */
    String link = "";

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
    public String getTopicId() {
        return topicId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    public String getProductName() {
        return productName;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }
    public String getProductDescription() {
        return productDescription;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getImgUrl() {
        return imgUrl;
    }

    public void setWordQuantity(int wordQuantity) {
        this.wordQuantity = wordQuantity;
    }
    public int getWordQuantity() {
        return wordQuantity;
    }

    public void setPriceStore(int priceStore) {
        this.priceStore = priceStore;
    }
    public int getPriceStore() {
        return priceStore;
    }

    public void setPrice(int price) {
        this.price = price;
    }
    public int getPrice() {
        return price;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getUseTime() {
        return useTime;
    }

    public int getIsBestSelling() {
        return isBestSelling;
    }

    public void setIsBestSelling(int isBestSelling) {
        this.isBestSelling = isBestSelling;
    }

    public int getIsPinWord() {
        return isPinWord;
    }

    public void setIsPinWord(int isPinWord) {
        this.isPinWord = isPinWord;
    }

    public int getCommunityQuantity() {
        return communityQuantity;
    }

    public void setCommunityQuantity(int communityQuantity) {
        this.communityQuantity = communityQuantity;
    }


    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
