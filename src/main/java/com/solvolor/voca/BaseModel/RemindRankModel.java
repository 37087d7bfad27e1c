/*
 * Holds one rank entry's numeric id, name, quantity and colour; values start at 0 or empty and are
 * stored by the setters without checks.
 */
package com.solvolor.voca.BaseModel;

/**
 * One entry of list_ranks on the reminder screen.
 */
public class RemindRankModel {
    private int id = 0;
    private String name = "";
    private int quantity = 0;
    /**
     * color is kept as a string exactly as given; nothing here parses it.
     */
    private String color = "";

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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
