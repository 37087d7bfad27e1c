/*
 * Holds one card provider's code, display name and image URL, each starting as an empty string and
 * replaced as given by its setter.
 */
package com.solvolor.voca.BaseModel;

import java.io.Serializable;

/**
 * One phone-card provider. Serializable because the list travels in fragment arguments.
 */
public class PaymentCardModel implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding,
     * removing or retyping fields changes it.
     */
    private String cardCode = "";
    private String cardName = "";
    private String imgUrl = "";

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
