package com.solvolor.voca.HelperFunctions.HelperClass;

public interface KeyboardHeightObserver {

    /**
     * Called when the soft keyboard opens or closes. height is 0 when it is closed.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
