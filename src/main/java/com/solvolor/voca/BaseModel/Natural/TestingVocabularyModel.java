/*
 * A Parcelable holder for one vocabulary test question. It carries the word with its English and
 * Vietnamese samples and definitions, a sample with a blank, an image URL, sound URLs,
 * pronunciation, type codes, an index, a hidden answer and an array of answer choices.
 * writeToParcel writes its eighteen fields in a fixed order, and CREATOR passes the Parcel to the
 * protected constructor, which reads them back in that order. All other methods are unchecked
 * getters and setters.
 */
package com.solvolor.voca.BaseModel.Natural;

import android.os.Parcel;
import android.os.Parcelable;

public class TestingVocabularyModel implements Parcelable {
    private String token;
    private String word;
    private String sampleEn;
    private String sampleVi;
    private String sampleBlank;
    private String imageUrl;
    private String sampleSoundUrl;
    private String wordType;
    private String definitionEn;
    private String definitionVi;
    private String soundUrl;
    private String pronounce;
    private int answerTime;
    private int testingType;
    private int questionType;
    private int index;
    private String hideAnswer;
    private String[] listAnswer;

    /**
     * Sets every String to "" and every int to 0. Unlike the listening model, answerTime here
     * starts at 0.
     */
    public TestingVocabularyModel() {
        token = "";
        word = "";
        sampleEn = "";
        sampleVi = "";
        sampleBlank = "";
        imageUrl = "";
        sampleSoundUrl = "";
        wordType = "";
        definitionEn = "";
        definitionVi = "";
        soundUrl = "";
        pronounce = "";
        answerTime = 0;
        testingType = 0;
        questionType = 0;
        index = 0;
        hideAnswer = "";
        // listAnswer starts as 256 null slots rather than an empty array, so a default instance
        // reports length 256 with no answers filled in.
        listAnswer = new String[256];
    }

    /**
     * Values are taken by position, so this sequence must match writeToParcel exactly. A mismatch
     * would misassign every field after it, or fail when a string read lands on an int.
     */
    protected TestingVocabularyModel(Parcel in) {
        token = in.readString();
        word = in.readString();
        sampleEn = in.readString();
        sampleVi = in.readString();
        sampleBlank = in.readString();
        imageUrl = in.readString();
        sampleSoundUrl = in.readString();
        wordType = in.readString();
        definitionEn = in.readString();
        definitionVi = in.readString();
        soundUrl = in.readString();
        pronounce = in.readString();
        answerTime = in.readInt();
        testingType = in.readInt();
        questionType = in.readInt();
        index = in.readInt();
        // listAnswer is read before hideAnswer, the reverse of their declaration order, because
        // writeToParcel writes them in that order too. Both methods must keep the same swap.
        listAnswer = in.createStringArray();
        hideAnswer = in.readString();
    }

    /**
     * The Android framework looks up this static CREATOR field by name to rebuild the object from
     * a Parcel.
     */
    public static final Creator<TestingVocabularyModel> CREATOR = new Creator<TestingVocabularyModel>() {
        @Override
        public TestingVocabularyModel createFromParcel(Parcel in) {
            return new TestingVocabularyModel(in);
        }

        @Override
        public TestingVocabularyModel[] newArray(int size) {
            // Returns an array of the given size with every entry null, for the framework to fill.
            return new TestingVocabularyModel[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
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

    public String getSampleBlank() {
        return sampleBlank;
    }

    public void setSampleBlank(String sampleBlank) {
        this.sampleBlank = sampleBlank;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSampleSoundUrl() {
        return sampleSoundUrl;
    }

    public void setSampleSoundUrl(String sampleSoundUrl) {
        this.sampleSoundUrl = sampleSoundUrl;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getDefinitionEn() {
        return definitionEn;
    }

    public void setDefinitionEn(String definitionEn) {
        this.definitionEn = definitionEn;
    }

    public String getDefinitionVi() {
        return definitionVi;
    }

    public void setDefinitionVi(String definitionVi) {
        this.definitionVi = definitionVi;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public int getTestingType() {
        return testingType;
    }

    public void setTestingType(int testingType) {
        this.testingType = testingType;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it change this model.
     * setListAnswer likewise keeps the passed array without copying it.
     */
    public String[] getListAnswer() {
        return listAnswer;
    }

    public void setListAnswer(String[] listAnswer) {
        this.listAnswer = listAnswer;
    }

    public String getHideAnswer() {
        return hideAnswer;
    }

    public void setHideAnswer(String hideAnswer) {
        this.hideAnswer = hideAnswer;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. This write order is the wire format read by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(word);
        dest.writeString(sampleEn);
        dest.writeString(sampleVi);
        dest.writeString(sampleBlank);
        dest.writeString(imageUrl);
        dest.writeString(sampleSoundUrl);
        dest.writeString(wordType);
        dest.writeString(definitionEn);
        dest.writeString(definitionVi);
        dest.writeString(soundUrl);
        dest.writeString(pronounce);
        dest.writeInt(answerTime);
        dest.writeInt(testingType);
        dest.writeInt(questionType);
        dest.writeInt(index);
        // Writes the array length followed by each element, so all 256 slots of a default instance
        // are sent, and null entries read back as null.
        dest.writeStringArray(listAnswer);
        dest.writeString(hideAnswer);
    }
}
