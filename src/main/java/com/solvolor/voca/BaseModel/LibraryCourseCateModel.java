/*
 * Holds a library category with a name, link, colour, course count and a JSONArray of products. It
 * supports Java serialization by writing the array as its JSON text.
 */
package com.solvolor.voca.BaseModel;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray does not implement Serializable, so the array is marked transient and handled by
 * writeObject and readObject instead.
 */
public class LibraryCourseCateModel implements Serializable {
    private String name = "";
    private String link = "";
    private transient JSONArray arrayListProducts = new JSONArray();
    private String color = "";
    /**
     * This is evaluated once, on the empty array, so it starts at 0. Replacing the array does not
     * update it; only setCourseQuantity does.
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The array goes after the default fields as a JSON string, or as null, and readObject
        // must read it back in the same order.
        out.writeObject(arrayListProducts == null ? null : arrayListProducts.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            // A null string restores a null array rather than an empty one.
            arrayListProducts = json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            // Malformed JSON in the stream is reported as a serialization error instead of a
            // JSONException.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
