package com.solvolor.voca.BaseModel;

/**
 * One image of the VIP slider.
 */
public class VIPSliderModel {
    private String imageUrl = "";

    public String getImageUrl() {
        return imageUrl;
    }
}
