/*
 * A Parcelable record of one answered listening question: the question and answer text with their
 * sound URLs, the user's answer, a right value, the correct answer and a title. writeToParcel
 * writes its twelve fields in a fixed order. CREATOR hands the Parcel to the protected
 * constructor, which reads them back in the same order. The remaining methods are plain accessors
 * that store values without checks.
 */
package com.solvolor.voca.BaseModel.Natural;

import android.os.Parcel;
import android.os.Parcelable;

public class ListeningResultModel implements Parcelable {
    private int id;
    private String question;
    private int type;
    private int exerciseType;
    private String questionSoundUrl;
    private String answer;
    private String answerSoundUrl;
    private String userAnswer;
    private int right;
    private String questionTitle;
    private String rightAnswer;
    private String soundUrl;

    /**
     * Starts every String field as "" and every int as 0, except type and exerciseType, which
     * start at 1. A new instance therefore has no null fields.
     */
    public ListeningResultModel() {
        id = 0;
        question = "";
        type = 1;
        exerciseType = 1;
        questionSoundUrl = "";
        answer = "";
        answerSoundUrl= "";
        userAnswer = "";
        right = 0;
        questionTitle = "";
        rightAnswer = "";
        soundUrl = "";
    }

    /**
     * The read sequence must mirror writeToParcel one field at a time, because values are taken by
     * position. If a null String was written, it comes back as null rather than "".
     */
    protected ListeningResultModel(Parcel in) {
        id = in.readInt();
        question = in.readString();
        type = in.readInt();
        exerciseType = in.readInt();
        questionSoundUrl = in.readString();
        answer = in.readString();
        answerSoundUrl = in.readString();
        userAnswer = in.readString();
        right = in.readInt();
        questionTitle = in.readString();
        rightAnswer = in.readString();
        soundUrl = in.readString();
    }

    /**
     * The Android framework requires this static field under this name to recreate instances from
     * a Parcel.
     */
    public static final Creator<ListeningResultModel> CREATOR = new Creator<ListeningResultModel>() {
        @Override
        public ListeningResultModel createFromParcel(Parcel in) {
            return new ListeningResultModel(in);
        }

        @Override
        public ListeningResultModel[] newArray(int size) {
            return new ListeningResultModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getQuestionSoundUrl() {
        return questionSoundUrl;
    }

    public void setQuestionSoundUrl(String questionSoundUrl) {
        this.questionSoundUrl = questionSoundUrl;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerSoundUrl() {
        return answerSoundUrl;
    }

    public void setAnswerSoundUrl(String answerSoundUrl) {
        this.answerSoundUrl = answerSoundUrl;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getRight() {
        return right;
    }

    /**
     * Stores right as given, with no check against rightAnswer or userAnswer.
     */
    public void setRight(int right) {
        this.right = right;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }


    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the same order as the Parcel constructor; adding a field means adding it at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeInt(type);
        dest.writeInt(exerciseType);
        dest.writeString(questionSoundUrl);
        dest.writeString(answer);
        dest.writeString(answerSoundUrl);
        dest.writeString(userAnswer);
        dest.writeInt(right);
        dest.writeString(questionTitle);
        dest.writeString(rightAnswer);
        dest.writeString(soundUrl);
    }
}
