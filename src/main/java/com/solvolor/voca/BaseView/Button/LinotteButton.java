/*
 * Button that takes its typeface from one of the bundled Linotte font files, chosen by a custom
 * XML attribute. Each constructor runs the base button setup first and then calls setFont, so the
 * chosen typeface replaces whatever the base class applied. The code-only constructor passes null,
 * which skips setFont's body entirely: such a button keeps the default font and the default caps
 * setting.
 */
package com.solvolor.voca.BaseView.Button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.solvolor.voca.R;

public class LinotteButton extends AppCompatButton {

    /**
     * Font name read from XML; once setFont has run with attributes it is never null, because a
     * missing or empty value is replaced with "regular".
     */
    String font = "";

    public LinotteButton(Context context){
        super(context);

        this.setFont(null);
    }

    public LinotteButton(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        this.setFont(attributeSet);
    }

    public LinotteButton(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);

        this.setFont(attributeSet);
    }

    private void setFont(AttributeSet attrs){
        if(attrs!=null){
            // Resolves only the values written on the layout tag against the current theme, with
            // no default style attribute or style resource; the TypedArray must be recycled once
            // read.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LinotteButton, 0, 0);
            font = a.getString(R.styleable.LinotteButton_LinotteButton);

            // With no attribute set, getString returns null, so font becomes "regular" and
            // Linotte_Regular.ttf is loaded.
            if(font == null || font.equalsIgnoreCase("")){
                font = "regular";
            }

            // Names are matched ignoring case, so "Bold" and "BOLD" both load the bold file; any
            // name not listed falls to the last branch and loads the regular file, the same as
            // "regular".
            if(font.equalsIgnoreCase("light")){
                // Typeface.NORMAL requests no synthetic bold or italic, so the weight comes only
                // from the chosen file.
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

            // All-caps is turned off only on this attribute path, so inflated buttons show their
            // text as written.
            this.setAllCaps(false);

            // Returns the TypedArray to the resource system; it must not be read after this call.
            a.recycle();
        }
    }

}
