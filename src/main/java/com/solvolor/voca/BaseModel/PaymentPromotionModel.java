/*
 * Holds one promotion's code, value, description and checked flag; the strings start empty, value
 * starts at 0 and checked starts false.
 */
package com.solvolor.voca.BaseModel;

/**
 * One promotion code offered on the payment screen.
 */
public class PaymentPromotionModel {
    private String code = "";
    private int value = 0;
    private String description = "";
    private boolean checked = false;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the amount as given with no sign or range check, so a negative value is kept.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }
}
