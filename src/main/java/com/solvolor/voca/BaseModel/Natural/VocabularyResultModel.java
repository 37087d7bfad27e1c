/*
 * Holds a smaller vocabulary record (id, word, a numeric type, pronunciation, an English sample, a
 * Vietnamese definition, word type and three media links) and carries it across a Parcel.
 * writeToParcel writes the ten fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.solvolor.voca.BaseModel.Natural;

import android.os.Parcel;
import android.os.Parcelable;

public class VocabularyResultModel implements Parcelable {

    /**
     * Android rebuilds instances through this field; createFromParcel delegates to the Parcel
     * constructor and newArray returns an array of nulls.
     */
    public static final Creator<VocabularyResultModel> CREATOR = new Creator<VocabularyResultModel>() {
        @Override
        public VocabularyResultModel createFromParcel(Parcel in) {
            return new VocabularyResultModel(in);
        }

        @Override
        public VocabularyResultModel[] newArray(int size) {
            return new VocabularyResultModel[size];
        }
    };
    private int id = 0;
    private String word = "";
    /**
     * Unlike id, type starts at 1, so a default-constructed model reports 1 until setType is
     * called.
     */
    private int type = 1;
    private String pronounce = "";
    private String sampleEn = "";
    private String definitionVi = "";
    private String wordType = "";
    private String imageUrl = "";
    private String soundUrl = "";
    private String sampleSoundUrl = "";

    public VocabularyResultModel() {

    }

    /**
     * Order is id, word, type, pronounce, sampleEn, definitionVi, wordType, imageUrl, soundUrl,
     * sampleSoundUrl; the two ints must be read with readInt at those positions or every later
     * string is misread.
     */
    protected VocabularyResultModel(Parcel in) {
        id = in.readInt();
        word = in.readString();
        type = in.readInt();
        pronounce = in.readString();
        sampleEn = in.readString();
        definitionVi = in.readString();
        wordType = in.readString();
        imageUrl = in.readString();
        soundUrl = in.readString();
        sampleSoundUrl = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getSampleEn() {
        return sampleEn;
    }

    public void setSampleEn(String sampleEn) {
        this.sampleEn = sampleEn;
    }

    public String getDefinitionVi() {
        return definitionVi;
    }

    public void setDefinitionVi(String definitionVi) {
        this.definitionVi = definitionVi;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getSampleSoundUrl() {
        return sampleSoundUrl;
    }

    public void setSampleSoundUrl(String sampleSoundUrl) {
        this.sampleSoundUrl = sampleSoundUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(word);
        dest.writeInt(type);
        dest.writeString(pronounce);
        dest.writeString(sampleEn);
        dest.writeString(definitionVi);
        dest.writeString(wordType);
        dest.writeString(imageUrl);
        dest.writeString(soundUrl);
        dest.writeString(sampleSoundUrl);
    }
}
