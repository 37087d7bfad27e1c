/*
 * Text view whose typeface is one of the bundled Linotte font files, chosen by the
 * LinotteTextViewFont XML attribute. Each constructor calls the base class first and then setFont.
 * The code-only constructor passes null, so a text view made in code keeps the platform font; only
 * inflated views get a Linotte file.
 */
package com.solvolor.voca.BaseView.TextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.solvolor.voca.R;

public class LinotteRegularTextView extends AppCompatTextView {

    /**
     * Font name read from XML; after setFont runs with attributes it is never null.
     */
    String font = "";

    public LinotteRegularTextView(Context context){
        super(context);

        this.setFont(null);
    }

    public LinotteRegularTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        this.setFont(attrs);
    }

    public LinotteRegularTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        this.setFont(attrs);
    }

    private void setFont(AttributeSet attrs){
        if(attrs!=null){
            // Looks up the LinotteTextView styleable from the layout tag and theme, with no
            // default style attribute or resource.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LinotteTextView, 0, 0);
            font = a.getString(R.styleable.LinotteTextView_LinotteTextViewFont);

            // An absent or empty attribute becomes "regular", so a plain tag without the attribute
            // still gets Linotte_Regular.ttf rather than the platform font.
            if(font == null || font.equalsIgnoreCase("")){
                font = "regular";
            }

            // Matching ignores case; any unlisted value, e.g. "medium", falls through to the last
            // branch and loads the regular file.
            if(font.equalsIgnoreCase("light")){
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/Linotte_Light.ttf");
                this.setTypeface(typeface, Typeface.NORMAL);
            }else if(font.equalsIgnoreCase("bold")){
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Linotte_Bold.ttf");
                this.setTypeface(typeface, Typeface.NORMAL);
            }else if(font.equalsIgnoreCase("heavy")){
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Linotte_Heavy.ttf");
                this.setTypeface(typeface, Typeface.NORMAL);
            }else if(font.equalsIgnoreCase("semi_bold")){
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Linotte_Semi_Bold.ttf");
                this.setTypeface(typeface, Typeface.NORMAL);
            }else if(font.equalsIgnoreCase("regular")){
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Linotte_Regular.ttf");
                this.setTypeface(typeface, Typeface.NORMAL);
            }else{
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Linotte_Regular.ttf");
                this.setTypeface(typeface, Typeface.NORMAL);
            }

            // Hands the TypedArray back to the system; reads must all happen before this.
            a.recycle();
        }
    }

}
