/*
 * Plain holder for one sample sentence: an id, English and Vietnamese text, an image link and two
 * sound links. Every field defaults to the empty string, and nothing here parcels or serializes
 * it.
 */
package com.solvolor.voca.BaseModel.Grammar;

public class SampleModel {
    private String sampleId = "";
    private String sampleEn = "";
    private String sampleVi = "";
    private String imageUrl = "";
    /**
     * The UK and US sound links are kept as separate fields with no fallback between them, so each
     * getter returns "" until its own setter is called.
     */
    private String soundUk = "";
    private String soundUs = "";

    public SampleModel() {}

    public String getSampleId() {
        return sampleId;
    }

    public void setSampleId(String sampleId) {
        this.sampleId = sampleId;
    }

    public String getSampleEn() {
        return sampleEn;
    }

    public void setSampleEn(String sampleEn) {
        this.sampleEn = sampleEn;
    }

    public String getSampleVi() {
        return sampleVi;
    }

    public void setSampleVi(String sampleVi) {
        this.sampleVi = sampleVi;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSoundUk() {
        return soundUk;
    }

    public void setSoundUk(String soundUk) {
        this.soundUk = soundUk;
    }

    public String getSoundUs() {
        return soundUs;
    }

    public void setSoundUs(String soundUs) {
        this.soundUs = soundUs;
    }
}
