/*
 * Shows a dialogue as alternating rows, each with an animated speaker image chosen by the
 * speaker's gender and a line with the speaker's name in bold. Row layout, view type and recycling
 * all key off position parity, so even rows always reuse even-row views and odd rows reuse odd-row
 * views. getResId turns a built field name into a mipmap resource id by reflection.
 */
package com.solvolor.voca.BaseAdapter.Sentence;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Sentence.TheoryContextModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ExerciseContextAdapter extends ArrayAdapter<TheoryContextModel> {
    LayoutInflater layoutInflater;
    Activity mActivity;
    int resource;
    ArrayList<TheoryContextModel> arrListContext;
    HelperFunction helperFunction;

    public ExerciseContextAdapter(Activity mActivity, int resource, ArrayList<TheoryContextModel> arrListContext) {
        super(mActivity, resource, arrListContext);
        this.mActivity = mActivity;
        this.arrListContext = arrListContext;
        this.resource = resource;
        this.helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the parity test used to pick the layout in getView; for example, row 3 gets
        // type 1 and the item_2 layout, so a recycled view never has the wrong speaker side.
        return position % 2;
    }

    @Override
    public int getViewTypeCount() {
        // Equals the count of distinct values getItemViewType returns, which are only 0 and 1.
        return 2;
    }

    static class ViewHolder {
        GifView imgUser;
        TextView tvSentenceEn;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(mActivity);
            final View view;

            // alternate the speaker layout by row
            if (position % 2 == 0) {
                view = inflater.inflate(R.layout.sentence_exercise_context_item_1, parent, false);
            } else {
                view = inflater.inflate(R.layout.sentence_exercise_context_item_2, parent, false);
            }

            holder = new ViewHolder();

            holder.imgUser = (GifView) view.findViewById(R.id.imgUser);
            holder.tvSentenceEn = (TextView) view.findViewById(R.id.tvSentenceEn);

            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TheoryContextModel contextModel = arrListContext.get(position);

        // Builds a mipmap field name from the model's gender and looks it up by reflection; a name
        // with no matching field yields -1, which is passed straight to setGifResource.
        int resId = getResId("talk_animate_" + contextModel.getGender(), R.mipmap.class);
        holder.imgUser.setGifResource(resId);
        // Pausing right after setting the resource leaves the animation still when the row first
        // shows.
        holder.imgUser.pause();

        // Each underscore in the sentence becomes six, so a blank renders wider; for example "I _
        // it" becomes "I ______ it" after the bold name and colon.
        String sentenceEn = "<strong>" + contextModel.getName() + ":</strong> <span>"
                + (contextModel.getSentenceEn()).replace("_", "______")
                + "</span>";
        holder.tvSentenceEn.setText(HelperFunction.fromHtml(sentenceEn));

        return convertView;
    }

    /**
     * Reads a static int field of the given class; for a static field the argument to getInt is
     * ignored. Any exception, such as no such field, is printed and turned into -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
