/*
 * Holds a sentence's theory data for transfer between Android components through a Parcel: text,
 * transcript, image and sound URLs, pronounce and usage text, context text and three JSON lists.
 * The default constructor supplies ready-to-read defaults. writeToParcel flattens the fields, and
 * CREATOR rebuilds an instance through the protected Parcel constructor, which must read in the
 * same sequence. Accessors pass references straight through without validation or copying, so a
 * JSONArray obtained from a getter is the very one the model holds.
 */
package com.solvolor.voca.BaseModel.Sentence;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvolor.voca.HelperFunctions.HelperFunction;

import org.json.JSONArray;

/**
 * Sentence theory data passed as a Parcelable. The three JSONArray fields are written as JSON text,
 * so word, phrase and context lists cross a parcel boundary.
 */
public class TheoryModel implements Parcelable {
    private String token;
    /**
     * Defaults to 1, and is the first value written to and read from the parcel.
     */
    private int learningType;
    private int sentenceId;
    private String sentence;
    private String transcript;
    private String imageUrl;
    private String pronounce;
    private String usage;
    private String soundSentenceUrl;
    private String soundPhraseUrl;
    private String soundWordUrl;
    private String soundContextUrl;
    /**
     * Empty arrays here; an instance built from a Parcel gets the arrays that were written.
     */
    private JSONArray arrayListWord;
    private JSONArray arrayListPhrase;
    /**
     * Stored apart from arrayListContext; nothing here keeps it equal to that array's length, so
     * setting one does not update the other.
     */
    private int contextQuantity;
    private JSONArray arrayListContext;
    private String contextEn;
    private String contextVi;

    /**
     * Every string starts as "" and every array as empty, so freshly built instances can be read
     * without null checks. Unparcelled instances carry the values that were written.
     */
    public TheoryModel()
    {
        token = "";
        learningType = 1;
        sentenceId = 0;
        sentence = "";
        transcript = "";
        imageUrl = "";
        pronounce = "";
        usage = "";
        soundSentenceUrl = "";
        soundPhraseUrl = "";
        soundWordUrl = "";
        soundContextUrl = "";
        arrayListWord = new JSONArray();
        arrayListPhrase = new JSONArray();
        contextQuantity = 0;
        arrayListContext = new JSONArray();
        contextEn = "";
        contextVi = "";
    }

    /**
     * Reads learningType before token, the reverse of their declaration order, because
     * writeToParcel writes them that way. A Parcel holds values without names, so each read takes
     * the next slot. Swapping these two reads would make readInt consume the token's slot, and
     * every later field would come out misaligned.
     */
    protected TheoryModel(Parcel in) {
        learningType = in.readInt();
        token = in.readString();
        sentenceId = in.readInt();
        sentence = in.readString();
        transcript = in.readString();
        imageUrl = in.readString();
        pronounce = in.readString();
        usage = in.readString();
        soundSentenceUrl = in.readString();
        soundPhraseUrl = in.readString();
        soundWordUrl = in.readString();
        soundContextUrl = in.readString();
        contextQuantity = in.readInt();
        contextEn = in.readString();
        contextVi = in.readString();
        // The arrays are read last, in word, phrase, context order, matching the three trailing
        // writeString calls in writeToParcel.
        arrayListWord = HelperFunction.readJsonArray(in);
        arrayListPhrase = HelperFunction.readJsonArray(in);
        arrayListContext = HelperFunction.readJsonArray(in);
    }

    /**
     * Android finds this public static field by name when unparcelling. createFromParcel hands the
     * Parcel to the protected constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<TheoryModel> CREATOR = new Creator<TheoryModel>() {
        @Override
        public TheoryModel createFromParcel(Parcel in) {
            return new TheoryModel(in);
        }

        @Override
        public TheoryModel[] newArray(int size) {
            return new TheoryModel[size];
        }
    };

    public int getLearningType() {
        return learningType;
    }

    public void setLearningType(int learningType) {
        this.learningType = learningType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(int sentenceId) {
        this.sentenceId = sentenceId;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getSoundSentenceUrl() {
        return soundSentenceUrl;
    }

    public void setSoundSentenceUrl(String soundSentenceUrl) {
        this.soundSentenceUrl = soundSentenceUrl;
    }

    public String getSoundPhraseUrl() {
        return soundPhraseUrl;
    }

    public void setSoundPhraseUrl(String soundPhraseUrl) {
        this.soundPhraseUrl = soundPhraseUrl;
    }

    public String getSoundWordUrl() {
        return soundWordUrl;
    }

    public void setSoundWordUrl(String soundWordUrl) {
        this.soundWordUrl = soundWordUrl;
    }

    public String getSoundContextUrl() {
        return soundContextUrl;
    }

    public void setSoundContextUrl(String soundContextUrl) {
        this.soundContextUrl = soundContextUrl;
    }

    /**
     * Returns the held array itself, so put or remove calls on it change what writeToParcel later
     * writes.
     */
    public JSONArray getArrayListWord() {
        return arrayListWord;
    }

    /**
     * Accepts null; writeToParcel then writes a null string for this slot rather than skipping it,
     * so the sequence stays aligned.
     */
    public void setArrayListWord(JSONArray arrayListWord) {
        this.arrayListWord = arrayListWord;
    }

    public JSONArray getArrayListPhrase() {
        return arrayListPhrase;
    }

    public void setArrayListPhrase(JSONArray arrayListPhrase) {
        this.arrayListPhrase = arrayListPhrase;
    }

    public int getContextQuantity() {
        return contextQuantity;
    }

    public void setContextQuantity(int contextQuantity) {
        this.contextQuantity = contextQuantity;
    }

    public JSONArray getArrayListContext() {
        return arrayListContext;
    }

    /**
     * Replacing the array leaves contextQuantity unchanged.
     */
    public void setArrayListContext(JSONArray arrayListContext) {
        this.arrayListContext = arrayListContext;
    }

    public String getContextEn() {
        return contextEn;
    }

    public void setContextEn(String contextEn) {
        this.contextEn = contextEn;
    }

    public String getContextVi() {
        return contextVi;
    }

    public void setContextVi(String contextVi) {
        this.contextVi = contextVi;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written, only ints and strings.
        return 0;
    }

    /**
     * Writes fields in the same sequence the Parcel constructor reads them: learningType, token,
     * sentenceId, then the strings, contextQuantity, contextEn, contextVi and the three arrays.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(learningType);
        dest.writeString(token);
        dest.writeInt(sentenceId);
        dest.writeString(sentence);
        dest.writeString(transcript);
        dest.writeString(imageUrl);
        dest.writeString(pronounce);
        dest.writeString(usage);
        dest.writeString(soundSentenceUrl);
        dest.writeString(soundPhraseUrl);
        dest.writeString(soundWordUrl);
        dest.writeString(soundContextUrl);
        dest.writeInt(contextQuantity);
        dest.writeString(contextEn);
        dest.writeString(contextVi);
        // toString turns each array into compact JSON text, so all three lists travel as plain
        // strings.
        dest.writeString(arrayListWord == null ? null : arrayListWord.toString());
        dest.writeString(arrayListPhrase == null ? null : arrayListPhrase.toString());
        dest.writeString(arrayListContext == null ? null : arrayListContext.toString());
    }
}
