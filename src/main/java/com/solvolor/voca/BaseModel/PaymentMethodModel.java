package com.solvolor.voca.BaseModel;

import java.io.Serializable;

/**
 * One payment method. Serializable because the list travels in fragment arguments.
 */
public class PaymentMethodModel implements Serializable {
    private int id = 0;
    private String name = "";
    private String imgUrl = "";
    private boolean visible = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * PaymentActivity names the method id this way; it is the same id getId returns.
     */
    public void setMethodId(int methodId) {
        this.id = methodId;
    }
}
