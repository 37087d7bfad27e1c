package com.solvolor.voca.BaseModel;

import java.io.Serializable;

import org.json.JSONArray;

public class LibraryCourseCateModel implements Serializable {
    private String name = "";
    private String link = "";
    private JSONArray arrayListProducts = new JSONArray();
    private String color = "";
    /**
     * Computed once from the empty array, so this starts at 0. It does not follow
     * setArrayListProducts and must be set separately.
     */
    private int courseQuantity = arrayListProducts.length();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public JSONArray getArrayListProducts() {
        return arrayListProducts;
    }

    public void setArrayListProducts(JSONArray arrayListProducts) {
        this.arrayListProducts = arrayListProducts;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getCourseQuantity() {
        return courseQuantity;
    }

    public void setCourseQuantity(int courseQuantity) {
        this.courseQuantity = courseQuantity;
    }
}
