/*
 * A plain data holder for one listening exercise item: sentence text, question and answer text
 * with their sound URLs, type codes, the right answer, several answer arrays and a show-answer
 * flag. It is moved between Android components through Parcelable. writeToParcel flattens the
 * fields in a fixed order, and CREATOR rebuilds an instance by handing the Parcel to the protected
 * constructor, which reads them back in that same order. Apart from serialization, the class only
 * stores values through its getters and setters and performs no validation.
 */
package com.solvolor.voca.BaseModel.Natural;

import android.os.Parcel;
import android.os.Parcelable;

public class ListeningModel implements Parcelable {
    private int id;
    private String token;
    private String sentenceEn;
    private String sentenceVi;
    private String question;
    private String questionSoundUrl;
    private String answer;
    private String answerSoundUrl;
    private int type;
    private int exerciseType;
    private String rightAnswer;
    private int right;
    private String hideAnswer;
    private String[] listAnswer;
    private String[] rangeAnswer;
    private String[] shuffleAnswer;
    private String[] listAnswerSound;
    private boolean isShowAnswer;
    private int answerTime;

    /**
     * Gives a fresh item non-null defaults: empty strings, zero for id and right, 1 for both type
     * codes and 15 for answerTime. Code that reads a new instance therefore never sees a null
     * String field.
     */
    public ListeningModel() {
        isShowAnswer = false;
        id = 0;
        token = "";
        sentenceEn = "";
        sentenceVi = "";
        question = "";
        questionSoundUrl= "";
        answer = "";
        answerSoundUrl = "";
        type = 1;
        exerciseType = 1;
        rightAnswer = "";
        right = 0;
        hideAnswer = "";
        // Each of the four arrays starts as 256 null slots, not as an empty array, so a length
        // check on a default instance returns 256 even though no answers are stored.
        listAnswer = new String[256];
        rangeAnswer = new String[256];
        shuffleAnswer = new String[256];
        listAnswerSound = new String[256];
        isShowAnswer = false;
        answerTime = 15;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Reordering, adding or removing a read without the matching write shifts every
     * later value.
     */
    protected ListeningModel(Parcel in) {
        isShowAnswer = false;
        id = in.readInt();
        token = in.readString();
        sentenceEn = in.readString();
        sentenceVi = in.readString();
        question = in.readString();
        questionSoundUrl = in.readString();
        answer = in.readString();
        answerSoundUrl = in.readString();
        type = in.readInt();
        exerciseType = in.readInt();
        rightAnswer = in.readString();
        right = in.readInt();
        hideAnswer = in.readString();
        // createStringArray restores the length that was written, so a default instance comes back
        // with 256 entries, and null entries come back as null.
        listAnswer = in.createStringArray();
        rangeAnswer = in.createStringArray();
        shuffleAnswer = in.createStringArray();
        listAnswerSound = in.createStringArray();
        // The boolean travels as a single byte, so any non-zero byte reads as true, matching the 1
        // or 0 that writeToParcel writes.
        isShowAnswer = in.readByte() != 0;
        answerTime = in.readInt();
    }

    /**
     * Android's Parcelable contract looks up this public static field by name to rebuild
     * instances, so it must keep the name CREATOR.
     */
    public static final Creator<ListeningModel> CREATOR = new Creator<ListeningModel>() {
        @Override
        public ListeningModel createFromParcel(Parcel in) {
            return new ListeningModel(in);
        }

        @Override
        public ListeningModel[] newArray(int size) {
            // Returns an array of the requested size whose entries are all null; the framework
            // fills it.
            return new ListeningModel[size];
        }
    };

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

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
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

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getHideAnswer() {
        return hideAnswer;
    }

    public void setHideAnswer(String hideAnswer) {
        this.hideAnswer = hideAnswer;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller that writes into it changes
     * this model. The same holds for the other three array getters, and the setters keep the
     * caller's array without copying it.
     */
    public String[] getListAnswer() {
        return listAnswer;
    }

    public void setListAnswer(String[] listAnswer) {
        this.listAnswer = listAnswer;
    }

    public String[] getRangeAnswer() {
        return rangeAnswer;
    }

    public void setRangeAnswer(String[] rangeAnswer) {
        this.rangeAnswer = rangeAnswer;
    }

    public String[] getShuffleAnswer() {
        return shuffleAnswer;
    }

    public void setShuffleAnswer(String[] shuffleAnswer) {
        this.shuffleAnswer = shuffleAnswer;
    }

    public String[] getListAnswerSound() {
        return listAnswerSound;
    }

    public void setListAnswerSound(String[] listAnswerSound) {
        this.listAnswerSound = listAnswerSound;
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the serialization format that the Parcel constructor depends on, and
     * flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(token);
        dest.writeString(sentenceEn);
        dest.writeString(sentenceVi);
        dest.writeString(question);
        dest.writeString(questionSoundUrl);
        dest.writeString(answer);
        dest.writeString(answerSoundUrl);
        dest.writeInt(type);
        dest.writeInt(exerciseType);
        dest.writeString(rightAnswer);
        dest.writeInt(right);
        dest.writeString(hideAnswer);
        dest.writeStringArray(listAnswer);
        dest.writeStringArray(rangeAnswer);
        dest.writeStringArray(shuffleAnswer);
        dest.writeStringArray(listAnswerSound);
        // Writes 1 for true and 0 for false; the constructor reads the byte back with a non-zero
        // test.
        dest.writeByte((byte) (isShowAnswer ? 1 : 0));
        dest.writeInt(answerTime);
    }
}
