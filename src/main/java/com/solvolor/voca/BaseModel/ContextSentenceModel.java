/*
 * Holds one example sentence with an English text, a Vietnamese text and a sound address, each
 * starting as an empty string rather than null.
 */
package com.solvolor.voca.BaseModel;

public class ContextSentenceModel {
  private String soundUrl = "";
  private String sampleEn = "";
  private String sampleVi = "";

  public String getSoundUrl() {
    return soundUrl;
  }

  public void setSoundUrl(String soundUrl) {
    this.soundUrl = soundUrl;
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
}
