/*
 * Carries one order's identifiers, product, money amounts, payment flags and display state as a
 * mutable bean with no logic of its own. Amounts are plain ints that start at 0 and the strings
 * start empty, so a field the caller never sets reads as zero or blank rather than null. Each
 * setter stores its argument unchanged and no amount is computed from another here, so totals and
 * discounts agree only if the code that fills the model sets them that way.
 */
package com.solvolor.voca.BaseModel;

/**
 * One order of list_orders. orderId is the record id, sOrderId the order code sent to the payment
 * screen; opened marks the row shown expanded.
 */
public class OrderManageModel {
    private int orderId = 0;
    private String sOrderId = "";
    private String productName = "";
    private int productQuantity = 0;
    /**
     * total and totalValue are separate fields with no link between them; setting one leaves the
     * other at its old value.
     */
    private int total = 0;
    private int totalValue = 0;
    private int discount = 0;
    private int feeShip = 0;
    /**
     * payment and paymentVisible are independent flags, both false by default; setting one does
     * not change the other.
     */
    private boolean payment = false;
    private boolean paymentVisible = false;
    private String buyDate = "";
    private int price = 0;
    private int temporary = 0;
    /**
     * discountTotal is stored, not summed: after setDiscountDefault(10), setDiscountPromotion(5)
     * and setDiscountCoin(2), getDiscountTotal still returns 0 until setDiscountTotal(17) is
     * called.
     */
    private int discountTotal = 0;
    private int discountDefault = 0;
    private int discountPromotion = 0;
    private int discountCoin = 0;
    /**
     * Starts false, so each order row is collapsed until setOpened(true) is called.
     */
    private boolean opened = false;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getsOrderId() {
        return sOrderId;
    }

    public void setsOrderId(String sOrderId) {
        this.sOrderId = sOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getFeeShip() {
        return feeShip;
    }

    public void setFeeShip(int feeShip) {
        this.feeShip = feeShip;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public boolean isPaymentVisible() {
        return paymentVisible;
    }

    public void setPaymentVisible(boolean paymentVisible) {
        this.paymentVisible = paymentVisible;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTemporary() {
        return temporary;
    }

    public void setTemporary(int temporary) {
        this.temporary = temporary;
    }

    public int getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(int discountTotal) {
        this.discountTotal = discountTotal;
    }

    public int getDiscountDefault() {
        return discountDefault;
    }

    public void setDiscountDefault(int discountDefault) {
        this.discountDefault = discountDefault;
    }

    public int getDiscountPromotion() {
        return discountPromotion;
    }

    public void setDiscountPromotion(int discountPromotion) {
        this.discountPromotion = discountPromotion;
    }

    public int getDiscountCoin() {
        return discountCoin;
    }

    public void setDiscountCoin(int discountCoin) {
        this.discountCoin = discountCoin;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
