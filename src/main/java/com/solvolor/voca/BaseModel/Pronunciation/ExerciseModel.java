/*
 * Holds one exercise: question text, an int type, a time limit, sound and pronunciation strings,
 * and five string arrays of answers, correct answers, sound links, pronunciations and words. It
 * moves between components as a Parcel. writeToParcel and the protected Parcel constructor, placed
 * after the accessors, walk the fields in one shared order that differs from the declaration
 * order. CREATOR connects Android's unmarshalling to that constructor.
 */
package com.solvolor.voca.BaseModel.Pronunciation;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseModel implements Parcelable {

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates null slots.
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
    private String token = "";
    private String question = "";
    private int type = 0;
    private String soundUrl = "";
    private String pronounce = "";
    private String sentence = "";
    private String sound = "";


    /**
     * Each array starts as 255 null slots, and that length survives parcelling, so code that loops
     * over a default array meets 255 nulls.
     */
    private String[] listRightAnswer = new String[255];
    private String[] listAnswer = new String[255];
    private String rightAnswer = "";

    private String[] listSoundUrl = new String[255];
    private String[] listPronounce = new String[255];


    private String[] listWord = new String[255];
    private String word = "";

    /**
     * Defaults to 15 when the default constructor is used, and crosses the Parcel right after
     * type.
     */
    private int answerTime = 15;

    public ExerciseModel() {

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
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

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String[] getListRightAnswer() {
        return listRightAnswer;
    }

    public void setListRightAnswer(String[] listRightAnswer) {
        this.listRightAnswer = listRightAnswer;
    }

    public String[] getListAnswer() {
        return listAnswer;
    }

    public void setListAnswer(String[] listAnswer) {
        this.listAnswer = listAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String[] getListSoundUrl() {
        return listSoundUrl;
    }

    public void setListSoundUrl(String[] listSoundUrl) {
        this.listSoundUrl = listSoundUrl;
    }

    public String[] getListPronounce() {
        return listPronounce;
    }

    public void setListPronounce(String[] listPronounce) {
        this.listPronounce = listPronounce;
    }

    public String[] getListWord() {
        return listWord;
    }

    public void setListWord(String[] listWord) {
        this.listWord = listWord;
    }

    /**
     * Reads token, question, type, answerTime, soundUrl, pronounce, word, sentence and sound, then
     * the arrays with rightAnswer between listAnswer and listSoundUrl; this must match
     * writeToParcel step for step.
     */
    protected ExerciseModel(Parcel in) {
        token = in.readString();
        question = in.readString();
        type = in.readInt();
        answerTime = in.readInt();
        soundUrl = in.readString();
        pronounce = in.readString();
        word = in.readString();
        sentence = in.readString();
        sound = in.readString();
        // createStringArray returns null when a null array was written, so after unparcelling
        // these getters can return null if a setter stored null before.
        listRightAnswer = in.createStringArray();
        listAnswer = in.createStringArray();
        rightAnswer = in.readString();
        listSoundUrl = in.createStringArray();
        listPronounce = in.createStringArray();
        listWord = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(question);
        dest.writeInt(type);
        dest.writeInt(answerTime);
        dest.writeString(soundUrl);
        dest.writeString(pronounce);
        dest.writeString(word);
        dest.writeString(sentence);
        dest.writeString(sound);
        dest.writeStringArray(listRightAnswer);
        dest.writeStringArray(listAnswer);
        dest.writeString(rightAnswer);
        dest.writeStringArray(listSoundUrl);
        dest.writeStringArray(listPronounce);
        dest.writeStringArray(listWord);
    }

    /**
     * Zero flags that no file descriptors are inside.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
