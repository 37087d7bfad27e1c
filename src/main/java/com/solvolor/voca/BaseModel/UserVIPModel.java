/*
 * Exposes three strings through getters only; with no setters or constructor, this class never
 * changes them from their empty defaults.
 */
package com.solvolor.voca.BaseModel;

/**
 * One user who bought a VIP product.
 */
public class UserVIPModel {
    private String userName = "";
    private String productName = "";
    private String imageUrl = "";

    public String getUserName() {
        return userName;
    }

    public String getProductName() {
        return productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
