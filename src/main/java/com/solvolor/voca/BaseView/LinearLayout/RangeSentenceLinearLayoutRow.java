/*
 * One row of a sentence arranging view: it holds the word text views placed in it and keeps a
 * running count of free horizontal space. Each constructor goes through customizeLinnear, which
 * makes the row 40dp tall, aligns children to the bottom and draws a border. setMyWidth stores the
 * full width and resets the free width to it; the decrease and increase methods then move the free
 * width down and up, and setMyWidthMoreStart resets it again.
 */
package com.solvolor.voca.BaseView.LinearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solvolor.voca.BaseView.TextView.RangeSentenceTextView;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class RangeSentenceLinearLayoutRow extends LinearLayout {

    int myWidth = 0;

    int myHeight = 0;

    /**
     * Free width in pixels; no bounds are checked, so it goes negative if more is subtracted than
     * setMyWidth gave.
     */
    int myWidthMore = 0;

    /**
     * Each row starts with its own empty list; the getter returns the list itself, so changes made
     * through it change the row's list, while the setter swaps in a new list object.
     */
    ArrayList<RangeSentenceTextView> listTextViewInRow = new ArrayList<>();

    ArrayList<RangeSentenceTextView> listTextViewInRowMerge = new ArrayList<>();

    public ArrayList<RangeSentenceTextView> getListTextViewInRowMerge() {
        return listTextViewInRowMerge;
    }

    public void setListTextViewInRowMerge(ArrayList<RangeSentenceTextView> listTextViewInRowMerge) {
        this.listTextViewInRowMerge = listTextViewInRowMerge;
    }

    public ArrayList<RangeSentenceTextView> getListTextViewInRow() {
        return listTextViewInRow;
    }

    public void setListTextViewInRow(ArrayList<RangeSentenceTextView> listTextViewInRow) {
        this.listTextViewInRow = listTextViewInRow;
    }

    public int getMyWidth() {
        return myWidth;
    }

    public void setMyWidth(int myWidth) {
        this.myWidth = myWidth;

        // Setting the width also resets the free width, discarding every earlier decrease.
        this.myWidthMore = myWidth;
    }

    HelperFunction helperFunction;

    public RangeSentenceLinearLayoutRow(Context context) {
        super(context);

        customizeLinnear(context);
    }

    public RangeSentenceLinearLayoutRow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        customizeLinnear(context);
    }

    public RangeSentenceLinearLayoutRow(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);

        customizeLinnear(context);
    }

    public void customizeLinnear(Context context){
        helperFunction = new HelperFunction();

        // Width stays MATCH_PARENT; the MATCH_PARENT height is overwritten on the next line with
        // 40dp in pixels.
        LinearLayout.LayoutParams paramLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//LayoutParams(width, height)
        paramLayout.height = (int) HelperFunction.convertDpToPixel(40F, context);
        this.setLayoutParams(paramLayout);
        this.setGravity(Gravity.BOTTOM);
        this.setBackgroundResource(R.drawable.range_sentence_border);

        // Stores the same 40dp pixel height so other code can read it before the row has been
        // measured.
        setMyHeight((int) HelperFunction.convertDpToPixel(40F, context));
    }

    public int getMyHeight() {
        return myHeight;
    }

    public void setMyHeight(int myHeight) {
        this.myHeight = myHeight;
    }

    public int getMyWidthMore() {
        return myWidthMore;
    }

    public void setMyWidthMoreStart(){
        this.myWidthMore = myWidth;
    }

    /**
     * Example: after setMyWidth(600), decreasing by 150 leaves 450, and increasing by 150 brings
     * it back to 600.
     */
    public void setMyWidthMoreDecrease(int i){
        this.myWidthMore -= i;
    }

    public void setMyWidthMoreIncrease(int i){
        this.myWidthMore += i;
    }
}
