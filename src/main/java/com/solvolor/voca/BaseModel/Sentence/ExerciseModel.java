/*
 * Holds one exercise's data and carries it between Android components through a Parcel:
 * identifiers, sentence and context text in En and Vi forms, media URLs, an answer list, an answer
 * time and four JSON lists. The no-argument constructor fills in defaults for building an instance
 * by hand. The protected Parcel constructor, reached through CREATOR, rebuilds an instance from
 * what writeToParcel wrote. Those two methods share one fixed field sequence, so adding, removing
 * or reordering a field means changing both in step. Getters and setters pass references straight
 * through, with no validation or copying.
 */
package com.solvolor.voca.BaseModel.Sentence;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvolor.voca.HelperFunctions.HelperFunction;

import org.json.JSONArray;

/**
 * Exercise data passed between components as a Parcelable. The scalar, string and answer-array
 * fields go into the parcel, and the four JSONArray fields as JSON text.
 */
public class ExerciseModel implements Parcelable {
    private int learningType;
    private String token;
    private String questionTitle;
    private int type;
    private int sentenceId;
    private int exerciseId;
    private String exerciseExplain;
    private String sentenceEn;
    private String sentenceVi;
    private String imageUrl;
    private String pronounce;
    private String usage;
    private String soundSentenceUrl;
    private String soundPhraseUrl;
    private String soundWordUrl;
    private String soundContextUrl;
    /**
     * The JSONArray fields start as empty arrays here. An instance rebuilt through CREATOR gets
     * the arrays that were written; one written as null stays null.
     */
    private JSONArray arrayListWord;
    private JSONArray arrayListPhrase;
    /**
     * Kept apart from arrayListContext; nothing in this class keeps it equal to that array's
     * length, so callers must set both themselves.
     */
    private int contextQuantity;
    private JSONArray arrayListContext;
    private JSONArray arrayListContextConversation;
    private String contextEn;
    private String contextVi;

    /**
     * Defaults to a 255-slot array whose entries are all null. writeStringArray carries the length
     * and the null entries across the parcel, so a default instance unparcels with 255 nulls as
     * well.
     */
    private String[] listAnswer;
    /**
     * Starts at 15 and is parceled as a plain int; no range is enforced anywhere in this class.
     */
    private int answerTime;

    private String contextNameEn;
    private String contextNameVi;

    private int contextType;

    /**
     * Gives every String field "" rather than null and every JSONArray an empty array, so a new
     * instance can be read or parceled without null checks. Ints default to 0, except learningType
     * and contextType, which start at 1, and answerTime, which starts at 15.
     */
    public ExerciseModel() {
        learningType = 1;
        token = "";
        questionTitle = "";
        type = 0;
        sentenceId = 0;
        exerciseId = 0;
        exerciseExplain = "";
        sentenceEn = "";
        sentenceVi = "";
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
        arrayListContextConversation = new JSONArray();
        contextEn = "";
        contextVi = "";

        listAnswer = new String[255];
        answerTime = 15;

        contextNameEn = "";
        contextNameVi = "";

        contextType = 1;
    }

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

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public int getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(int sentenceId) {
        this.sentenceId = sentenceId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    /**
     * Returns the held array itself, not a copy, so writing into it changes this model's answers
     * and what writeToParcel later writes.
     */
    public String[] getListAnswer() {
        return listAnswer;
    }

    /**
     * Stores the caller's array by reference; later changes the caller makes to that array show up
     * in this model.
     */
    public void setListAnswer(String[] listAnswer) {
        this.listAnswer = listAnswer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExerciseExplain() {
        return exerciseExplain;
    }

    public void setExerciseExplain(String exerciseExplain) {
        this.exerciseExplain = exerciseExplain;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSentenceEn() {
        return sentenceEn;
    }

    public void setSentenceEn(String sentenceEn) {
        this.sentenceEn = sentenceEn;
    }

    public String getSentenceVi() {
        return sentenceVi;
    }

    public void setSentenceVi(String sentenceVi) {
        this.sentenceVi = sentenceVi;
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
     * Returns the held JSONArray itself, so put or remove calls on it change what writeToParcel
     * serialises.
     */
    public JSONArray getArrayListWord() {
        return arrayListWord;
    }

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

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public String getContextNameEn() {
        return contextNameEn;
    }

    public void setContextNameEn(String contextNameEn) {
        this.contextNameEn = contextNameEn;
    }

    public String getContextNameVi() {
        return contextNameVi;
    }

    public void setContextNameVi(String contextNameVi) {
        this.contextNameVi = contextNameVi;
    }

    public int getContextType() {
        return contextType;
    }

    public void setContextType(int contextType) {
        this.contextType = contextType;
    }

    public JSONArray getArrayListContextConversation() {
        return arrayListContextConversation;
    }

    public void setArrayListContextConversation(JSONArray arrayListContextConversation) {
        this.arrayListContextConversation = arrayListContextConversation;
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel stores values without
     * names and each read takes the next slot. For example, if listAnswer were read before
     * exerciseId, createStringArray would take exerciseId's int as the array length, and every
     * later field would shift. Note that type is read after listAnswer, not where it is declared,
     * so match writeToParcel, not the field list.
     */
    protected ExerciseModel(Parcel in) {
        learningType = in.readInt();
        token = in.readString();
        questionTitle = in.readString();
        sentenceId = in.readInt();
        exerciseId = in.readInt();
        // listAnswer sits between exerciseId and type both here and in writeToParcel; moving it in
        // only one of them misaligns all the fields after it.
        listAnswer = in.createStringArray();
        type = in.readInt();
        exerciseExplain = in.readString();
        imageUrl = in.readString();
        sentenceEn = in.readString();
        sentenceVi = in.readString();
        pronounce = in.readString();
        usage = in.readString();
        soundSentenceUrl = in.readString();
        soundPhraseUrl = in.readString();
        soundWordUrl = in.readString();
        soundContextUrl = in.readString();
        contextQuantity = in.readInt();
        contextEn = in.readString();
        contextVi = in.readString();
        answerTime = in.readInt();
        contextNameEn = in.readString();
        contextNameVi = in.readString();
        contextType = in.readInt();
        // The four JSON arrays come last, in word, phrase, context, conversation order, matching
        // the four writeString calls at the end of writeToParcel.
        arrayListWord = HelperFunction.readJsonArray(in);
        arrayListPhrase = HelperFunction.readJsonArray(in);
        arrayListContext = HelperFunction.readJsonArray(in);
        arrayListContextConversation = HelperFunction.readJsonArray(in);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors; only ints, strings and a string array are
        // written.
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor one-for-one, as ints, strings, then the
     * string array at the sixth position, and the four JSON arrays last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(learningType);
        dest.writeString(token);
        dest.writeString(questionTitle);
        dest.writeInt(sentenceId);
        dest.writeInt(exerciseId);
        dest.writeStringArray(listAnswer);
        dest.writeInt(type);
        dest.writeString(exerciseExplain);
        dest.writeString(imageUrl);
        dest.writeString(sentenceEn);
        dest.writeString(sentenceVi);
        dest.writeString(pronounce);
        dest.writeString(usage);
        dest.writeString(soundSentenceUrl);
        dest.writeString(soundPhraseUrl);
        dest.writeString(soundWordUrl);
        dest.writeString(soundContextUrl);
        dest.writeInt(contextQuantity);
        dest.writeString(contextEn);
        dest.writeString(contextVi);
        dest.writeInt(answerTime);
        dest.writeString(contextNameEn);
        dest.writeString(contextNameVi);
        dest.writeInt(contextType);
        // JSONArray.toString gives compact JSON text. A null field is still written, as a null
        // string, so the reading side finds a slot at this position and the sequence stays
        // aligned.
        dest.writeString(arrayListWord == null ? null : arrayListWord.toString());
        dest.writeString(arrayListPhrase == null ? null : arrayListPhrase.toString());
        dest.writeString(arrayListContext == null ? null : arrayListContext.toString());
        dest.writeString(arrayListContextConversation == null ? null : arrayListContextConversation.toString());
    }

    /**
     * Android looks up this public static field by name to unparcel the class. createFromParcel
     * hands the Parcel to the protected constructor, and newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<ExerciseModel> CREATOR = new Creator<ExerciseModel>() {
        @Override
        public ExerciseModel createFromParcel(Parcel in) {
            return new ExerciseModel(in);
        }

        @Override
        public ExerciseModel[] newArray(int size) {
            return new ExerciseModel[size];
        }
    };
}
