/*
 * Linear layout that always shows the range_sentence_bg drawable as its background, set by each of
 * the three constructors. It also stores an X and Y position pair that other code can write and
 * read back; this class does not use them for layout or drawing.
 */
package com.solvolor.voca.BaseView.LinearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solvolor.voca.R;

public class RangeSentenceLinearLayout extends LinearLayout {

    /**
     * Plain stored value that starts at 0; it is separate from the view's own getX and getY.
     */
    private int myPositionX;

    private int myPositionY;

    public int getMyPositionX() {
        return myPositionX;
    }

    public void setMyPositionX(int myPositionX) {
        this.myPositionX = myPositionX;
    }

    public int getMyPositionY() {
        return myPositionY;
    }

    public void setMyPositionY(int myPositionY) {
        this.myPositionY = myPositionY;
    }



    public RangeSentenceLinearLayout(Context context) {
        super(context);
        setBackgroundLinearBackground();
    }

    public RangeSentenceLinearLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        setBackgroundLinearBackground();
    }
    public RangeSentenceLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        setBackgroundLinearBackground();
    }

    /**
     * Public, so callers can put the drawable back after changing the background; calling it again
     * only reapplies the same resource.
     */
    public void setBackgroundLinearBackground(){
        this.setBackgroundResource(R.drawable.range_sentence_bg);
    }
}
