/*
 * Shows a dialogue as a list of TheoryContextModel lines, alternating two row layouts by position
 * and marking the line that matches the current playback time. For every row, getView reads that
 * time from the first item of the list, so the first model acts as a shared clock. A matching row
 * shows its sound icon, plays its speaker's animated GIF and colours the English text blue or
 * yellow by parity. Other rows keep the GIF paused, the icon hidden and the default text colour.
 * The GIF resource is found by name through reflection in getResId.
 */
package com.solvolor.voca.BaseAdapter.Sentence;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Sentence.TheoryContextModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TheoryContextAdapter extends ArrayAdapter<TheoryContextModel> {
    ArrayList<TheoryContextModel> arrListContext;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    Activity mActivity;
    int resource;

    public TheoryContextAdapter(Activity activity, int layout, ArrayList<TheoryContextModel> arrayList) {
        super(activity, layout, arrayList);
        this.mActivity = activity;
        this.arrListContext = arrayList;
        this.resource = layout;
        this.helperFunction = new HelperFunction();
        this.layoutInflater = LayoutInflater.from(this.mActivity);
    }

    // Even and odd rows use different layouts, so recycled views must match the row's parity
    public int getItemViewType(int i) {
        return i % 2;
    }

    /**
     * Must agree with getItemViewType, which returns only 0 or 1.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        int parity = i % 2;
        if (view == null) {
            view = LayoutInflater.from(this.mActivity).inflate(parity == 0 ? R.layout.sentence_theory_context_item_1 : R.layout.sentence_theory_context_item_2, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.imgUser = view.findViewById(R.id.imgUser);
            viewHolder.tvSentenceEn = view.findViewById(R.id.tvSentenceEn);
            viewHolder.tvSentenceVi = view.findViewById(R.id.tvSentenceVi);
            viewHolder.imgSound = view.findViewById(R.id.imgSound);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        TheoryContextModel textContext = this.arrListContext.get(i);
        // The gender value is appended to "talk_animate_" and looked up as a field of R.mipmap. A
        // name with no such field gives -1, which is passed to the GIF view unchanged.
        int resId = getResId(new StringBuilder().append("talk_animate_").append(textContext.getGender()).toString(), R.mipmap.class);
        viewHolder.imgUser.setGifResource(resId);
        // The GIF is paused on every bind so a recycled view that was playing for another row
        // stops, unless the check below starts it again.
        viewHolder.imgUser.pause();
        // A row is highlighted only when the shared time is above 0 and lies between start and end
        // inclusive. A time of 4 against start 2 and end 6 highlights the row, while 6.5 or 0 does
        // not. The check runs only while binding, so the highlight moves only when rows are bound
        // again.
        if (this.arrListContext.get(0).getCurrentTime() <= 0 || this.arrListContext.get(0).getCurrentTime() < textContext.getStart() || this.arrListContext.get(0).getCurrentTime() > textContext.getEnd()) {
            viewHolder.imgSound.setVisibility(View.GONE);
            viewHolder.tvSentenceEn.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorText));
        } else {
            viewHolder.imgSound.setVisibility(View.VISIBLE);
            viewHolder.imgUser.play();
            if (parity == 0) {
                viewHolder.tvSentenceEn.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorAppBlue));
            } else {
                viewHolder.tvSentenceEn.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorAppYellow));
            }
        }
        // The speaker's name is made bold and followed by a colon. Name and sentence are inserted
        // as they are, so any HTML in them is interpreted by fromHtml.
        viewHolder.tvSentenceEn.setText(HelperFunction.fromHtml(new StringBuilder().append("<strong>").append(textContext.getName()).append(":</strong> <span>").append(textContext.getSentenceEn()).append("</span>").toString()));
        viewHolder.tvSentenceVi.setText(textContext.getSentenceVi());
        return view;
    }

    /**
     * Reads a static int field by name, and Field.getInt ignores its argument for static fields.
     * Any exception, such as a missing field, a non-int type or no access, prints the stack trace
     * and returns -1.
     */
    public static int getResId(String variableName, Class<?> cls) {
        try {
            Field field = cls.getDeclaredField(variableName);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    static class ViewHolder {
        ImageView imgSound;
        GifView imgUser;
        TextView tvSentenceEn;
        TextView tvSentenceVi;

        ViewHolder() {
        }
    }
}
