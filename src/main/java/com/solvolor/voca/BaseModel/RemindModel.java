/*
 * Holds one set's id, name and quantity; the id is a String that starts empty and the quantity is
 * an int that starts at 0, each replaced as given by its setter.
 */
package com.solvolor.voca.BaseModel;

/**
 * One vocabulary set to review or improve.
 */
public class RemindModel {
    private String id = "";
    private String name = "";
    private int quantity = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
