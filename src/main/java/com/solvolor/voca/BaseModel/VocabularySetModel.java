/*
 * Holds one vocabulary topic set: id, name, image link, word count, a free flag, and register and
 * expire dates kept as strings. It can be built empty, with "" and 0 defaults, or with every field
 * at once, and the setters change fields one at a time.
 */
package com.solvolor.voca.BaseModel;

public class VocabularySetModel {
    private String topicId = "";
    private String name = "";
    private String imgUrl = "";
    private int wordQuantity = 0;
    /**
     * The free flag is an int rather than a boolean, and this class only stores whatever value it
     * is given.
     */
    private int isFree = 0;
    /**
     * Both dates stay as raw strings, with no parsing or format check here.
     */
    private String registerDate = "";
    private String expireDate = "";

    public VocabularySetModel () {}

    /**
     * Assigns each argument exactly as given, so a null passed here replaces the "" default for
     * that field.
     */
    public VocabularySetModel (String topicId, String name, String imgUrl, int wordQuantity, int isFree, String registerDate, String expireDate) {
        this.topicId = topicId;
        this.name = name;
        this.imgUrl = imgUrl;
        this.wordQuantity = wordQuantity;
        this.isFree = isFree;
        this.registerDate = registerDate;
        this.expireDate = expireDate;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
    public String getTopicId() {
        return this.topicId;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return this.name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setWordQuantity(int wordQuantity) {
        this.wordQuantity = wordQuantity;
    }
    public int getWordQuantity() {
        return this.wordQuantity;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }
    public int getIsFree() {
        return this.isFree;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }
    public String getRegisterDate() {
        return this.registerDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
    public String getExpireDate() {
        return this.expireDate;
    }
}
