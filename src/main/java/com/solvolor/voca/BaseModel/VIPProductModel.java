/*
 * Holds one purchasable VIP product: id, name, link, savings text, two prices, learning time,
 * intro lines, member count, a product type, and flags for VIP plus and for showing benefits. The
 * getters and setters only read and assign the fields, with no checks, and no field is derived
 * from another.
 */
package com.solvolor.voca.BaseModel;

public class VIPProductModel {
    /**
     * Set to false both here and in the constructor, so every new instance starts with benefits
     * hidden.
     */
    private boolean isDisplayBenefit = false;
    private int productId = 0;
    private String productName = "";
    private String productLink = "";
    private String saveContent = "";
    /**
     * price and priceStore are independent ints, and this class enforces no relation between them.
     */
    private int price = 0;
    private int priceStore = 0;
    private int learningTime = 0;
    /**
     * Starts as 256 null slots, so code that walks this array before setProductIntro replaces it
     * sees 256 nulls.
     */
    private String[] productIntro = new String[256];
    private int productMember = 0;
    private boolean isVipPlus = false;
    /**
     * productType defaults to 1, not 0.
     */
    private int productType = 1;

    public VIPProductModel() {
        this.isDisplayBenefit = false;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductLink() {
        return productLink;
    }

    public void setProductLink(String productLink) {
        this.productLink = productLink;
    }

    public String getSaveContent() {
        return saveContent;
    }

    public void setSaveContent(String saveContent) {
        this.saveContent = saveContent;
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

    public int getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(int learningTime) {
        this.learningTime = learningTime;
    }

    public String[] getProductIntro() {
        return productIntro;
    }

    public void setProductIntro(String[] productIntro) {
        this.productIntro = productIntro;
    }

    public int getProductMember() {
        return productMember;
    }

    public void setProductMember(int productMember) {
        this.productMember = productMember;
    }

    /**
     * The two boolean properties use an is-prefixed getter and a setter without the is, so
     * isVipPlus pairs with setVipPlus.
     */
    public boolean isVipPlus() {
        return isVipPlus;
    }

    public void setVipPlus(boolean vipPlus) {
        isVipPlus = vipPlus;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public boolean isDisplayBenefit() {
        return isDisplayBenefit;
    }

    public void setDisplayBenefit(boolean displayBenefit) {
        isDisplayBenefit = displayBenefit;
    }
}
