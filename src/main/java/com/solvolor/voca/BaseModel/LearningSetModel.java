/*
 * Holds a learning set's topic id, image, word count, description, name, remember and miss values,
 * flags, use time and category name. Fields are filled either by the no-arg constructor, which
 * sets every string to "", or from a JSON object whose keys differ from the field names. The
 * numeric fields start at 0 under both constructors. The public setters let callers change any
 * field after construction except topicId.
 */
package com.solvolor.voca.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningSetModel {
  /**
   * Initialised to 0 here, so the int fields keep 0 under either constructor when their key is
   * absent.
   */
  private int topicId = 0;
  /**
   * Null unless the no-arg constructor or a "feature_image" value sets it. The same applies to
   * description, name, sTime and cateName.
   */
  private String imgUrl;
  private int wordQuantity = 0;
  private int isFree = 0;
  private String description;
  private String name;
  /**
   * Filled from "remember_ratio", and missWords from "miss_ratio", both read as ints.
   */
  private int remWords = 0;
  private int missWords = 0;
  private int isStudied = 0;
  private int isGetNotification = 0;
  /**
   * Filled from the JSON string "use_time".
   */
  private String sTime;
  private int isVip = 0;
  private String cateName;

  public LearningSetModel() {
    imgUrl = "";
    description = "";
    name = "";
    sTime = "";
    cateName = "";
  }

  /**
   * Keys are checked in a fixed order, from "topic_id" through "cate_name". Each value is read
   * only if present.
   */
  public LearningSetModel(JSONObject jsonProductObject) {
    try {
      if (jsonProductObject.has("topic_id"))
        setTopicId(jsonProductObject.getInt("topic_id"));
      if (jsonProductObject.has("feature_image"))
        setImgUrl(jsonProductObject.getString("feature_image"));
      if (jsonProductObject.has("quantity"))
        setWordQuantity(jsonProductObject.getInt("quantity"));
      if (jsonProductObject.has("is_free"))
        setIsFree(jsonProductObject.getInt("is_free"));
      if (jsonProductObject.has("short_description"))
        setDescription(jsonProductObject.getString("short_description"));
      if (jsonProductObject.has("topic_name"))
        setName(jsonProductObject.getString("topic_name"));
      if (jsonProductObject.has("remember_ratio"))
        setRemWords(jsonProductObject.getInt("remember_ratio"));
      if (jsonProductObject.has("miss_ratio"))
        setMissWords(jsonProductObject.getInt("miss_ratio"));
      if (jsonProductObject.has("is_studied"))
        setIsStudied(jsonProductObject.getInt("is_studied"));
      if (jsonProductObject.has("is_get_notification"))
        setIsGetNotification(jsonProductObject.getInt("is_get_notification"));
      if (jsonProductObject.has("use_time"))
        setsTime(jsonProductObject.getString("use_time"));
      if (jsonProductObject.has("is_vip"))
        setIsVip(jsonProductObject.getInt("is_vip"));
      if (jsonProductObject.has("cate_name"))
        setCateName(jsonProductObject.getString("cate_name"));
    } catch (JSONException e) {
      // A key holding a value of the wrong type stops all later keys. For example, a bad "is_free"
      // leaves the description, name and the rest at their defaults, while topic id, image and
      // quantity are kept.
      e.printStackTrace();
    }
  }

  /**
   * Private, so topicId is set only from "topic_id" in the JSON constructor.
   */
  private void setTopicId(int topicId) {
    this.topicId = topicId;
  }

  public int getTopicId() {
    return topicId;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setWordQuantity(int wordQuantity) {
    this.wordQuantity = wordQuantity;
  }

  public int getWordQuantity() {
    return wordQuantity;
  }

  public void setIsFree(int isFree) {
    this.isFree = isFree;
  }

  public int getIsFree() {
    return isFree;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setRemWords(int remWords) {
    this.remWords = remWords;
  }

  public int getRemWords() {
    return remWords;
  }

  public void setMissWords(int missWords) {
    this.missWords = missWords;
  }

  public int getMissWords() {
    return missWords;
  }

  public void setIsStudied(int isStudied) {
    this.isStudied = isStudied;
  }

  public int getIsStudied() {
    return isStudied;
  }

  public void setIsGetNotification(int isGetNotification) {
    this.isGetNotification = isGetNotification;
  }

  public int getIsGetNotification() {
    return isGetNotification;
  }

  public void setIsVip(int isVip) {
    this.isVip = isVip;
  }

  public int getIsVip() {
    return isVip;
  }

  public void setsTime(String sTime) {
    this.sTime = sTime;
  }

  public String getsTime() {
    return sTime;
  }

  public void setCateName(String cateName) {
    this.cateName = cateName;
  }

  public String getCateName(){return cateName;}
}
