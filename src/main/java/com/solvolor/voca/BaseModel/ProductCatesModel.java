/*
 * Holds one product category: its id, name, image and an int VIP value. It can be filled either
 * through the four-argument constructor or through setters.
 */
package com.solvolor.voca.BaseModel;

public class ProductCatesModel {
    /**
     * These fields are package-private, so classes in this package can read or write them without
     * the setters.
     */
    String cateId = "";
    String cateName = "";
    String cateImg = "";
    int isCateVip = 0;

    /**
     * Leaves the three strings as "" and isCateVip as 0.
     */
    public ProductCatesModel(){

    }
    /**
     * Stores the arguments as given, so a null argument replaces the "" default.
     */
    public ProductCatesModel(String cateId, String cateName, String cateImg, int isCateVip){
        this.cateId = cateId;
        this.cateName = cateName;
        this.cateImg = cateImg;
        this.isCateVip = isCateVip;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }
    public String getCateId() {
        return cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }
    public String getCateName() {
        return cateName;
    }

    public void setCateImg(String cateImg) {
        this.cateImg = cateImg;
    }
    public String getCateImg() {
        return cateImg;
    }

    public void setIsCateVip(int isCateVip) {
        this.isCateVip = isCateVip;
    }
    public int getIsCateVip() {
        return isCateVip;
    }

}
