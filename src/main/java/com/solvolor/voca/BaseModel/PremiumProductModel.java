/*
 * Holds display and pricing data for one premium product. The data comes in pairs of numbers and
 * text, colour strings, promotion texts and three parallel intro arrays, all changed through plain
 * getters and setters. Every string field starts as "" and every int starts as 0.
 */
package com.solvolor.voca.BaseModel;

public class PremiumProductModel {
    private String productId = "";
    private String topicId = "";
    private String productName = "";
    /**
     * Numeric price. Its text form is kept separately in sPrice and is not derived from it; the
     * same holds for priceSource and sPriceSource.
     */
    private int price = 0;
    private int priceSource = 0;
    private String sPrice = "";
    private String sPriceSource = "";
    /**
     * Numeric time. Its text form, sTime, and sTimeColor are set independently of it.
     */
    private int time = 0;
    private String sTime = "";
    private String sTimeColor = "";
    /**
     * Colours are stored as text and are not checked or parsed here.
     */
    private String color = "";
    /**
     * Kept as an int, with 0 as its default.
     */
    private int isPromotion = 0;
    private String promotionColor = "";
    private String promotionTitleColor = "";
    private String promotionContentColor = "";
    private String promotionTitle = "";
    private String promotion = "";
    private String promotionContent = "";
    /**
     * The three intro arrays start as null, not empty, so a reader must check for null before
     * using length or an index.
     */
    private String [] introImg = null;
    private String [] introTitle = null;
    /**
     * Nothing here checks that the three intro arrays have the same length.
     */
    private String [] introContent = null;




    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceSource() {
        return priceSource;
    }

    public void setPriceSource(int priceSource) {
        this.priceSource = priceSource;
    }

    public String getsPrice() {
        return sPrice;
    }

    public void setsPrice(String sPrice) {
        this.sPrice = sPrice;
    }

    public String getsPriceSource() {
        return sPriceSource;
    }

    public void setsPriceSource(String sPriceSource) {
        this.sPriceSource = sPriceSource;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(int isPromotion) {
        this.isPromotion = isPromotion;
    }

    public String getPromotionColor() {
        return promotionColor;
    }

    public void setPromotionColor(String promotionColor) {
        this.promotionColor = promotionColor;
    }

    public String getPromotionTitleColor() {
        return promotionTitleColor;
    }

    public void setPromotionTitleColor(String promotionTitleColor) {
        this.promotionTitleColor = promotionTitleColor;
    }

    public String getPromotionContentColor() {
        return promotionContentColor;
    }

    public void setPromotionContentColor(String promotionContentColor) {
        this.promotionContentColor = promotionContentColor;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPromotionContent() {
        return promotionContent;
    }

    public void setPromotionContent(String promotionContent) {
        this.promotionContent = promotionContent;
    }

    public String[] getIntroImg() {
        return introImg;
    }

    public void setIntroImg(String[] introImg) {
        // Stores the caller's array reference, so later changes to that array show through
        // getIntroImg. The other intro setters and getters work the same way.
        this.introImg = introImg;
    }

    public String[] getIntroTitle() {
        return introTitle;
    }

    public void setIntroTitle(String[] introTitle) {
        this.introTitle = introTitle;
    }

    public String[] getIntroContent() {
        return introContent;
    }

    public void setIntroContent(String[] introContent) {
        this.introContent = introContent;
    }
    /**
     * Returns the text set by setsTimeColor, or "" if it was never set.
     */
    public String getsTimeColor() {
        return sTimeColor;
    }

    public void setsTimeColor(String sTimeColor) {
        this.sTimeColor = sTimeColor;
    }

}
