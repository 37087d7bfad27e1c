/*
 * Word tile text view placed inside sentence rows. Each constructor calls
 * customizeTextViewNotSelect, which gives it wrap-content size with zero margins, centred text, a
 * 45dp minimum width and the tile background, and marks it unselected. Its other fields are plain
 * values that other code writes and reads: a link id, the index of its row, a width that includes
 * margins and a selection flag.
 */
package com.solvolor.voca.BaseView.TextView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

public class RangeSentenceTextView extends AppCompatTextView {


    /**
     * The same params object that is set on the view, kept as a field after construction.
     */
    LinearLayout.LayoutParams paramTextViewNotSelect;

    /**
     * Public and also exposed through a getter and setter, so it can be changed either way.
     */
    public int linkIdTextView;

    int myWidthChange = 0;

    int myHeightChange = 0;

    int myWidthHaveMargin = 0;

    /**
     * Starts at -1 until setIndexRow gives the tile a row index.
     */
    int indexRow = -1;

    public int getIndexRow() {
        return indexRow;
    }

    public void setIndexRow(int indexRow) {
        this.indexRow = indexRow;
    }

    public int getMyWidthHaveMargin() {
        return myWidthHaveMargin;
    }

    public void setMyWidthHaveMargin(int myWidthHaveMargin) {
        this.myWidthHaveMargin = myWidthHaveMargin;
    }

    boolean isMySelect = false;

    public boolean isMySelect() {
        return isMySelect;
    }

    public void setMySelect(boolean mySelect) {
        isMySelect = mySelect;
    }

    public void setMyWidthChange(int i){this.myWidthChange = i;}

    public void setMyHeightChange(int i){ this.myHeightChange = i;}

    public int getLinkIdTextView() {
        return linkIdTextView;
    }

    public void setLinkIdTextView(int linkIdTextView) {
        this.linkIdTextView = linkIdTextView;
    }

    public RangeSentenceTextView(Context context) {
        super(context);

        customizeTextViewNotSelect(context);
    }

    public RangeSentenceTextView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        customizeTextViewNotSelect(context);
    }

    public RangeSentenceTextView(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);

        customizeTextViewNotSelect(context);
    }

    public void customizeTextViewNotSelect(Context context){
        // The 45dp minimum is turned into pixels for the current screen, so short words still get
        // a tile of at least that width.
        int viewMinWidth = (int) HelperFunction.convertDpToPixel(45F, context);

        paramTextViewNotSelect = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//LayoutParams(width, height)
        // Zero margins on every side, so the tile's own width is all it takes up in a row.
        paramTextViewNotSelect.setMargins(0,0,0,0);
        this.setLayoutParams(paramTextViewNotSelect);
        this.setGravity(Gravity.CENTER);

        this.setMinWidth(viewMinWidth);

        // Cleared here so every construction path starts unselected, matching the unselected look
        // this method applies.
        isMySelect = false;

        // Set last, after layout and gravity, so every new tile shows the same background.
        this.setBackgroundResource(R.drawable.range_sentence_textview_bg);

    }
}
