/*
 * Holds one exercise question with its answer options, explanation, media links, answer time and
 * linked theory fields, and can be passed between Android components as a Parcelable.
 * writeToParcel writes each field in a fixed order, and the Parcel constructor reads them back in
 * that same order; CREATOR hands each incoming parcel to that constructor. The getters and setters
 * read and assign the fields directly, with no checks, and arrays are handed over as the same
 * reference rather than copied.
 */
package com.solvolor.voca.BaseModel.Grammar;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseModel implements Parcelable {
    private String token = "";
    private String questionTitle = "";
    private int questionId = 0;
    private String questionContent = "";
    private String questionContentVi = "";
    /**
     * Each of these four arrays starts as 256 null slots, not as an empty array, so a model that
     * is never filled still parcels 256 entries per array and reads back an array of length 256.
     */
    private String[] answerContent = new String[256];
    private String[] listGroup = new String[256];
    private String[] answerA = new String[256];
    private String[] answerB = new String[256];
    /**
     * selectQuantity starts at 0, while type starts at 1.
     */
    private int selectQuantity = 0;
    private int type = 1;
    private String exerciseExplain = "";
    private String imageUrl = "";
    private String sampleEn = "";
    private String sampleVi = "";
    private String soundUrl = "";
    private int answerTime = 0;
    private int theoryId = 0;
    private String theoryType = "";
    private String theoryName = "";
    private int theoryCateId = 0;

    public ExerciseModel() {}

    /**
     * Reads in exactly the order writeToParcel writes, so adding, removing or moving a field in
     * one method without the other shifts every later read. A string written as null reads back as
     * null and replaces the "" default.
     */
    protected ExerciseModel(Parcel in) {
        token = in.readString();
        questionTitle = in.readString();
        questionId = in.readInt();
        questionContent = in.readString();
        questionContentVi = in.readString();
        // createStringArray returns null when a null array was written, and otherwise an array of
        // the written length with any null entries kept.
        answerContent = in.createStringArray();
        listGroup = in.createStringArray();
        answerA = in.createStringArray();
        answerB = in.createStringArray();
        selectQuantity = in.readInt();
        type = in.readInt();
        exerciseExplain = in.readString();
        imageUrl = in.readString();
        sampleEn = in.readString();
        sampleVi = in.readString();
        soundUrl = in.readString();
        answerTime = in.readInt();
        theoryId = in.readInt();
        theoryType = in.readString();
        theoryName = in.readString();
        theoryCateId = in.readInt();
    }

    /**
     * Android finds this public static field by its name, CREATOR, to rebuild ExerciseModel
     * objects from a Parcel.
     */
    public static final Creator<ExerciseModel> CREATOR = new Creator<ExerciseModel>() {
        @Override
        public ExerciseModel createFromParcel(Parcel in) {
            return new ExerciseModel(in);
        }

        @Override
        public ExerciseModel[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new ExerciseModel[size];
        }
    };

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

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getQuestionContentVi() {
        return questionContentVi;
    }

    public void setQuestionContentVi(String questionContentVi) {
        this.questionContentVi = questionContentVi;
    }

    /**
     * Returns the stored array itself, so writing into it changes this model.
     */
    public String[] getAnswerContent() {
        return answerContent;
    }

    /**
     * Keeps the caller's reference. A null passed here is written by writeToParcel and read back
     * as null.
     */
    public void setAnswerContent(String[] answerContent) {
        this.answerContent = answerContent;
    }

    public String[] getListGroup() {
        return listGroup;
    }

    public void setListGroup(String[] listGroup) {
        this.listGroup = listGroup;
    }

    public String[] getAnswerA() {
        return answerA;
    }

    public void setAnswerA(String[] answerA) {
        this.answerA = answerA;
    }

    public String[] getAnswerB() {
        return answerB;
    }

    public void setAnswerB(String[] answerB) {
        this.answerB = answerB;
    }

    public int getSelectQuantity() {
        return selectQuantity;
    }

    public void setSelectQuantity(int selectQuantity) {
        this.selectQuantity = selectQuantity;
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

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public int getTheoryId() {
        return theoryId;
    }

    public void setTheoryId(int theoryId) {
        this.theoryId = theoryId;
    }

    public String getTheoryType() {
        return theoryType;
    }

    public void setTheoryType(String theoryType) {
        this.theoryType = theoryType;
    }

    public String getTheoryName() {
        return theoryName;
    }

    public void setTheoryName(String theoryName) {
        this.theoryName = theoryName;
    }

    public int getTheoryCateId() {
        return theoryCateId;
    }

    public void setTheoryCateId(int theoryCateId) {
        this.theoryCateId = theoryCateId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not used, and every field is written whatever its value.
        dest.writeString(token);
        dest.writeString(questionTitle);
        dest.writeInt(questionId);
        dest.writeString(questionContent);
        dest.writeString(questionContentVi);
        // writeStringArray writes the length and then each element, and createStringArray in the
        // constructor relies on that layout.
        dest.writeStringArray(answerContent);
        dest.writeStringArray(listGroup);
        dest.writeStringArray(answerA);
        dest.writeStringArray(answerB);
        dest.writeInt(selectQuantity);
        dest.writeInt(type);
        dest.writeString(exerciseExplain);
        dest.writeString(imageUrl);
        dest.writeString(sampleEn);
        dest.writeString(sampleVi);
        dest.writeString(soundUrl);
        dest.writeInt(answerTime);
        dest.writeInt(theoryId);
        dest.writeString(theoryType);
        dest.writeString(theoryName);
        dest.writeInt(theoryCateId);
    }
}
