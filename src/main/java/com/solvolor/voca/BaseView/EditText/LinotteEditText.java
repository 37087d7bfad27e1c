/*
 * Editable text field whose typeface is one of the bundled Linotte font files, chosen by a custom
 * XML attribute. Every constructor runs the base setup and then calls setFont; the code-only
 * constructor passes null, so a field built in code keeps the platform font. Unlike the button, it
 * leaves the caps setting as the base class set it.
 */
package com.solvolor.voca.BaseView.EditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.solvolor.voca.R;

public class LinotteEditText extends AppCompatEditText {

    /**
     * Font name from XML; after setFont runs with attributes it holds either the given name or
     * "regular".
     */
    String font = "";

    public LinotteEditText(Context context){
        super(context);

        this.setFont(null);
    }

    public LinotteEditText(Context context, AttributeSet attrs){
        super(context, attrs);

        this.setFont(attrs);
    }

    public LinotteEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        this.setFont(attrs);
    }

    private void setFont(AttributeSet attrs){
        if(attrs!=null){
            // Reads the attribute from the LinotteEditText styleable with no default style
            // attribute or resource, so only the layout tag and theme supply the value.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LinotteEditText, 0, 0);
            font = a.getString(R.styleable.LinotteEditText_LinotteEditText);

            // Null or empty input becomes "regular", so omitting the attribute loads
            // Linotte_Regular.ttf.
            if(font == null || font.equalsIgnoreCase("")){
                font = "regular";
            }

            // Comparison ignores case; an unknown value such as "italic" reaches the final else
            // and gets the regular file.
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

            // Releases the TypedArray after its last read; any new attribute lookup must come
            // before this line.
            a.recycle();
        }
    }

}
