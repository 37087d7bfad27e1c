/*
 * Holds one vocabulary entry (word, definitions, samples, media links, a checked flag and a
 * sample-test string array) and carries it between Android components as a Parcel. writeToParcel
 * writes every field in one fixed order. The protected Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in exactly that order. A Parcel stores no field names,
 * so the two methods must always change together or values shift into the wrong fields.
 */
package com.solvolor.voca.BaseModel.Natural;

import android.os.Parcel;
import android.os.Parcelable;

public class VocabularyModel implements Parcelable {

    /**
     * Android unmarshals this type through this static field: createFromParcel hands the Parcel to
     * the protected constructor, and newArray only allocates an array whose slots are all null.
     */
    public static final Creator<VocabularyModel> CREATOR = new Creator<VocabularyModel>() {
        @Override
        public VocabularyModel createFromParcel(Parcel in) {
            return new VocabularyModel(in);
        }

        @Override
        public VocabularyModel[] newArray(int size) {
            return new VocabularyModel[size];
        }
    };
    /**
     * Every field starts as 0, "", false or a sized array, so a model from the default constructor
     * has no null strings; the setters can still store null, and writeString and readString carry
     * a null across as null.
     */
    private int id = 0;
    private String token = "";
    private int wordVip = 0;
    private String word = "";
    private String wordType = "";
    private String definitionVi = "";
    private String definitionEn = "";
    private String imageUrl = "";
    private String soundUrl = "";
    private String sampleEn = "";
    private String sampleVi = "";
    private boolean isChecked = false;
    private String synonym = "";
    private String collocation = "";
    private String soundName = "";
    private String pronounce = "";
    private String sampleSoundUrl = "";
    private String sampleHtml = "";
    /**
     * Starts as 256 null slots; writeStringArray writes its length and each slot, so an unfilled
     * default array comes back from a Parcel as 256 nulls rather than an empty array.
     */
    private String[] listSampleTest = new String[256];

    public VocabularyModel() {

    }

    /**
     * Reads mirror writeToParcel one for one; for example, reading word before token would put the
     * token text into word and the word text into token without any error.
     */
    protected VocabularyModel(Parcel in) {
        id = in.readInt();
        token = in.readString();
        wordVip = in.readInt();
        word = in.readString();
        wordType = in.readString();
        definitionVi = in.readString();
        definitionEn = in.readString();
        imageUrl = in.readString();
        soundUrl = in.readString();
        sampleEn = in.readString();
        sampleVi = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel writes for
        // isChecked.
        isChecked = in.readByte() != 0;
        synonym = in.readString();
        collocation = in.readString();
        soundName = in.readString();
        pronounce = in.readString();
        sampleSoundUrl = in.readString();
        sampleHtml = in.readString();
        // Read last, because writeToParcel writes the array last; an array set to null before
        // parcelling comes back as null here.
        listSampleTest = in.createStringArray();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getWordVip() {
        return wordVip;
    }

    public void setWordVip(int wordVip) {
        this.wordVip = wordVip;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getDefinitionVi() {
        return definitionVi;
    }

    public void setDefinitionVi(String definitionVi) {
        this.definitionVi = definitionVi;
    }

    public String getDefinitionEn() {
        return definitionEn;
    }

    public void setDefinitionEn(String definitionEn) {
        this.definitionEn = definitionEn;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public String getCollocation() {
        return collocation;
    }

    public void setCollocation(String collocation) {
        this.collocation = collocation;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getSampleSoundUrl() {
        return sampleSoundUrl;
    }

    public void setSampleSoundUrl(String sampleSoundUrl) {
        this.sampleSoundUrl = sampleSoundUrl;
    }

    public String getSampleHtml() {
        return sampleHtml;
    }

    public void setSampleHtml(String sampleHtml) {
        this.sampleHtml = sampleHtml;
    }

    /**
     * Returns the stored array itself, so writing into its slots changes this model.
     */
    public String[] getListSampleTest() {
        return listSampleTest;
    }

    public void setListSampleTest(String[] listSampleTest) {
        this.listSampleTest = listSampleTest;
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(token);
        dest.writeInt(wordVip);
        dest.writeString(word);
        dest.writeString(wordType);
        dest.writeString(definitionVi);
        dest.writeString(definitionEn);
        dest.writeString(imageUrl);
        dest.writeString(soundUrl);
        dest.writeString(sampleEn);
        dest.writeString(sampleVi);
        // Parcel has no boolean write here, so the flag goes as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(synonym);
        dest.writeString(collocation);
        dest.writeString(soundName);
        dest.writeString(pronounce);
        dest.writeString(sampleSoundUrl);
        dest.writeString(sampleHtml);
        // Written after sampleHtml; the constructor's createStringArray call must stay in the same
        // last position.
        dest.writeStringArray(listSampleTest);
    }
}
