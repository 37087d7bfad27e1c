/*
 * Holds a learning course's name, category, parent id, image, lesson count and current count,
 * built either with defaults or from a JSON object.
 */
package com.solvolor.voca.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningCourseModel {
  private String name;
  private String cate;
  private int parentId;
  private String image;
  private int lessonQuantity;
  private int currentQuantity;

  /**
   * Starts lessonQuantity at 1 rather than 0. The image stays null.
   */
  public LearningCourseModel() {
    lessonQuantity = 1;
    currentQuantity = 0;
    name = "";
    cate = "";
    parentId = 0;
  }

  /**
   * Reads only the keys that are present. This constructor does not run the defaults above, so an
   * absent "name" leaves null and an absent "lesson_quantity" leaves 0.
   */
  public LearningCourseModel(JSONObject jsonProductObject) {
    try {
      if (jsonProductObject.has("parent_id"))
        setParentId(jsonProductObject.getInt("parent_id"));
      if (jsonProductObject.has("name"))
        setName(jsonProductObject.getString("name"));
      if (jsonProductObject.has("cate"))
        setCate(jsonProductObject.getString("cate"));
      if (jsonProductObject.has("image"))
        setImgUrl(jsonProductObject.getString("image"));
      if (jsonProductObject.has("lesson_quantity"))
        setLessonQuantity(jsonProductObject.getInt("lesson_quantity"));
      if (jsonProductObject.has("current_quantity"))
        setCurrentQuantity(jsonProductObject.getInt("current_quantity"));
    } catch (JSONException e) {
      // A type mismatch, such as "parent_id" holding "abc", ends parsing at that key. Later keys
      // stay unset and the object is still returned.
      e.printStackTrace();
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setCate(String cate) {
    this.cate = cate;
  }

  public String getCate() {
    return cate;
  }

  /**
   * This setter is private, so the parent id can only come from the JSON constructor.
   */
  private void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public int getParentId() {
    return parentId;
  }

  public void setImgUrl(String image) {
    this.image = image;
  }

  public String getImgUrl() {
    return image;
  }

  public void setLessonQuantity(int lessionQuantity) {
    this.lessonQuantity = lessionQuantity;
  }

  public int getLessonQuantity() {
    return lessonQuantity;
  }

  public void setCurrentQuantity(int currentQuantity) {
    this.currentQuantity = currentQuantity;
  }

  public int getCurrentQuantity() {
    return currentQuantity;
  }
}
