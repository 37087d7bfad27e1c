/*
 * Holds one grammar theory entry: its type labels, two ordering indexes, title, content,
 * explanation, id, quantity, image link and a JSONArray of samples. It is passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must agree on field order.
 * The samples are the only field that is not a string or int: they are turned into JSON text when
 * written and rebuilt by HelperFunction.readJsonArray when read.
 */
package com.solvolor.voca.BaseModel.Grammar;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvolor.voca.HelperFunctions.HelperFunction;

import org.json.JSONArray;

public class TheoryModel implements Parcelable {
    private String token = "";
    private String type = "";
    private String typeVi = "";
    private int index = 0;
    private int typeIndex = 0;
    private String title = "";
    private String content = "";
    private String explain = "";
    /**
     * theoryId is a String here, whereas ExerciseModel stores theoryId as an int.
     */
    private String theoryId = "";
    private int quantity = 0;
    /**
     * Only the no-argument constructor sets this field to an empty array. The Parcel constructor
     * takes whatever readJsonArray returns, and the setter accepts any value, including null.
     */
    private JSONArray arrayListSample;
    private String imageUrl = "";

    public TheoryModel() {
        arrayListSample = new JSONArray();
    }

    // The sample list is parcelled as JSON text, after imageUrl.
    protected TheoryModel(Parcel in) {
        token = in.readString();
        type = in.readString();
        typeVi = in.readString();
        index = in.readInt();
        typeIndex = in.readInt();
        title = in.readString();
        content = in.readString();
        explain = in.readString();
        theoryId = in.readString();
        quantity = in.readInt();
        imageUrl = in.readString();
        // This read must stay last because writeToParcel writes the sample text after imageUrl,
        // and any earlier position would misalign it with the strings around it.
        arrayListSample = HelperFunction.readJsonArray(in);
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeVi() {
        return typeVi;
    }

    public void setTypeVi(String typeVi) {
        this.typeVi = typeVi;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getTheoryId() {
        return theoryId;
    }

    public void setTheoryId(String theoryId) {
        this.theoryId = theoryId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the stored JSONArray itself, so adding to or removing from it changes this model's
     * samples.
     */
    public JSONArray getArrayListSample() {
        return arrayListSample;
    }

    public void setArrayListSample(JSONArray arrayListSample) {
        this.arrayListSample = arrayListSample;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * JSONArray is not Parcelable, so the samples are written last as JSON text; every field is
     * written in the order the Parcel constructor reads it. The flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(type);
        dest.writeString(typeVi);
        dest.writeInt(index);
        dest.writeInt(typeIndex);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(explain);
        dest.writeString(theoryId);
        dest.writeInt(quantity);
        dest.writeString(imageUrl);
        // The null check lets a model whose samples were set to null still be parcelled; a null
        // string is written in place of JSON text, instead of calling toString on null.
        dest.writeString(arrayListSample == null ? null : arrayListSample.toString());
    }
}
