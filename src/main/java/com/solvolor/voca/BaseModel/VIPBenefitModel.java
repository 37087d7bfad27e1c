package com.solvolor.voca.BaseModel;

/**
 * One VIP benefit: an image and its text.
 */
public class VIPBenefitModel {
    private String imageUrl = "";
    private String content = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }
}
