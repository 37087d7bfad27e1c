package com.solvolor.voca.HelperFunctions.Observer;

import java.util.Observable;

/**
 * Tells the screens that show the avatar that the user picked or uploaded a new one. The value is
 * the new image link.
 */
public class AvatarObserver extends Observable {
    private String value = "";

    public void setValue(String value) {
        this.value = value;
        // java.util.Observable notifies only after setChanged.
        setChanged();
        notifyObservers(value);
    }
}
