/*
 * Carries a learning unit's ids, a category, a question with title and answer arrays, an int index
 * of the right answer, video clip fields and five JSONArray lists between components as a Parcel.
 * The default constructor gives each JSONArray an empty value. writeToParcel writes the plain
 * fields first and the JSON arrays last as text. The Parcel constructor reads them in that same
 * order, rebuilding each JSON array with HelperFunction.readJsonArray.
 */
package com.solvolor.voca.BaseModel.Pronunciation;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvolor.voca.HelperFunctions.HelperFunction;

import org.json.JSONArray;

/**
 * The int, String and String[] fields cross a Parcel, and the JSONArray fields as JSON text.
 */
public class TheoryModel implements Parcelable {

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of null
     * slots.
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
    private int unitId = 0;
    private int learningType = 0;
    private int unitSubId = 0;

    private String token = "";
    private int cateId = 0;
    private String cateName = "";
    private String question = "";
    /**
     * Both arrays start as 255 null slots and keep that length across a Parcel.
     */
    private String[] listTitle = new String[255];
    private String[] listAnswers = new String[255];
    private int rightAnswer = 0;

    // JSON arrays are parcelled as text, last; only the default constructor creates empty ones
    private JSONArray arrayListVocabulary;
    private JSONArray arrayListVideo;
    private JSONArray arrayListPronunciation;
    private String type = "";
    /**
     * Declared here, but it is parcelled as the fourth JSON array, after arrayListPronunciation
     * and before arrayListPronunciationAnswer.
     */
    private JSONArray listPronounceSound;


    /**
     * The video fields are parcelled as one run after type: videoId, then the two ints videoStart
     * and videoEnd, then the three strings.
     */
    private String videoId = "";
    private int videoStart = 0;
    private int videoEnd = 0;
    private String videoNameEn = "";
    private String videoNameVi = "";
    private String videoImageUrl = "";
    private JSONArray arrayListPronunciationAnswer;

    /**
     * Only this constructor fills the five JSONArray fields; a getter returns null only when a
     * setter stored null or a null was parcelled.
     */
    public TheoryModel() {
        arrayListVocabulary = new JSONArray();
        arrayListVideo = new JSONArray();
        arrayListPronunciation = new JSONArray();
        listPronounceSound = new JSONArray();
        arrayListPronunciationAnswer = new JSONArray();
    }

    /**
     * Reads the five JSONArray fields back from their JSON text; one written as null stays null.
     */
    protected TheoryModel(Parcel in) {
        // The three ids come first as ints, matching the first three writeInt calls in
        // writeToParcel.
        unitId = in.readInt();
        learningType = in.readInt();
        unitSubId = in.readInt();
        token = in.readString();
        cateId = in.readInt();
        cateName = in.readString();
        question = in.readString();
        listTitle = in.createStringArray();
        listAnswers = in.createStringArray();
        rightAnswer = in.readInt();
        type = in.readString();
        videoId = in.readString();
        videoStart = in.readInt();
        videoEnd = in.readInt();
        videoNameEn = in.readString();
        videoNameVi = in.readString();
        videoImageUrl = in.readString();
        // Each call consumes one string from the Parcel, so these five calls must keep the same
        // order as the five writeString calls at the end of writeToParcel: vocabulary, video,
        // pronunciation, pronounce sound, pronunciation answer.
        arrayListVocabulary = HelperFunction.readJsonArray(in);
        arrayListVideo = HelperFunction.readJsonArray(in);
        arrayListPronunciation = HelperFunction.readJsonArray(in);
        listPronounceSound = HelperFunction.readJsonArray(in);
        arrayListPronunciationAnswer = HelperFunction.readJsonArray(in);
    }


    /**
     * Returns whatever the setter last stored, including null.
     */
    public JSONArray getArrayListPronunciationAnswer() {
        return arrayListPronunciationAnswer;
    }

    public void setArrayListPronunciationAnswer(JSONArray arrayListPronunciationAnswer) {
        this.arrayListPronunciationAnswer = arrayListPronunciationAnswer;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getLearningType() {
        return learningType;
    }

    public void setLearningType(int learningType) {
        this.learningType = learningType;
    }

    public int getUnitSubId() {
        return unitSubId;
    }

    public void setUnitSubId(int unitSubId) {
        this.unitSubId = unitSubId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String[] getListTitle() {
        return listTitle;
    }

    public void setListTitle(String[] listTitle) {
        this.listTitle = listTitle;
    }

    public String[] getListAnswers() {
        return listAnswers;
    }

    public void setListAnswers(String[] listAnswers) {
        this.listAnswers = listAnswers;
    }

    public int getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(int rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    /**
     * Returns the stored JSONArray itself, so a put on it changes this model and what a later
     * writeToParcel writes.
     */
    public JSONArray getArrayListVocabulary() {
        return arrayListVocabulary;
    }

    public void setArrayListVocabulary(JSONArray arrayListVocabulary) {
        this.arrayListVocabulary = arrayListVocabulary;
    }

    public JSONArray getArrayListVideo() {
        return arrayListVideo;
    }

    public void setArrayListVideo(JSONArray arrayListVideo) {
        this.arrayListVideo = arrayListVideo;
    }

    public JSONArray getArrayListPronunciation() {
        return arrayListPronunciation;
    }

    public void setArrayListPronunciation(JSONArray arrayListPronunciation) {
        this.arrayListPronunciation = arrayListPronunciation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONArray getListPronounceSound() {
        return listPronounceSound;
    }

    public void setListPronounceSound(JSONArray listPronounceSound) {
        this.listPronounceSound = listPronounceSound;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getVideoStart() {
        return videoStart;
    }

    public void setVideoStart(int videoStart) {
        this.videoStart = videoStart;
    }

    public int getVideoEnd() {
        return videoEnd;
    }

    public void setVideoEnd(int videoEnd) {
        this.videoEnd = videoEnd;
    }

    public String getVideoNameEn() {
        return videoNameEn;
    }

    public void setVideoNameEn(String videoNameEn) {
        this.videoNameEn = videoNameEn;
    }

    public String getVideoNameVi() {
        return videoNameVi;
    }

    public void setVideoNameVi(String videoNameVi) {
        this.videoNameVi = videoNameVi;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the Parcel constructor: the three ids, token, category, question, the two
     * arrays, rightAnswer, type, the video fields, then the five JSON arrays.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unitId);
        dest.writeInt(learningType);
        dest.writeInt(unitSubId);
        dest.writeString(token);
        dest.writeInt(cateId);
        dest.writeString(cateName);
        dest.writeString(question);
        // writeStringArray records the length and then each slot, so null entries in the 255-slot
        // defaults are carried as nulls.
        dest.writeStringArray(listTitle);
        dest.writeStringArray(listAnswers);
        // rightAnswer is an int here and travels with writeInt, so the constructor must use
        // readInt at this position.
        dest.writeInt(rightAnswer);
        dest.writeString(type);
        dest.writeString(videoId);
        dest.writeInt(videoStart);
        dest.writeInt(videoEnd);
        dest.writeString(videoNameEn);
        dest.writeString(videoNameVi);
        dest.writeString(videoImageUrl);
        // The null check avoids calling toString on a missing array; writeString(null) then writes
        // a null that the constructor reads back for that field.
        dest.writeString(arrayListVocabulary == null ? null : arrayListVocabulary.toString());
        dest.writeString(arrayListVideo == null ? null : arrayListVideo.toString());
        dest.writeString(arrayListPronunciation == null ? null : arrayListPronunciation.toString());
        dest.writeString(listPronounceSound == null ? null : listPronounceSound.toString());
        dest.writeString(arrayListPronunciationAnswer == null ? null : arrayListPronunciationAnswer.toString());
    }
}
