package com.solvolor.voca.BaseModel;

import java.io.Serializable;

/**
 * One bank of the internet-banking choice. Serializable because the list travels in fragment
 * arguments.
 */
public class BankCodeModel implements Serializable {
    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
