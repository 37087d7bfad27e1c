/*
 * Binds pronunciation choices into a RecyclerView and colors each row from two flags on its
 * TheoryPronounceModel: whether answers have been checked and whether the row is selected. Before
 * checking, a selected row is highlighted and the others look neutral. After checking, a selected
 * row shows right or wrong according to getIsRight, and an unselected right answer is marked in
 * orange. The owner changes these model flags and rebinds to move a row between states.
 */
package com.solvolor.voca.BaseAdapter.Pronunciation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.Pronunciation.TheoryPronounceModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class TheoryPronunciationRecycleAdapter extends RecyclerView.Adapter<TheoryPronunciationRecycleAdapter.ViewHolder> {
    Activity mActivity;
    HelperFunction helperFunction;
    private ArrayList<TheoryPronounceModel> listPronounce;

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlPronounceBorder, rlPronounceBg;
        TextView tvPronounce;

        public ViewHolder(View itemView) {
            super(itemView);

            rlPronounceBorder = itemView.findViewById(R.id.rlPronounceBorder);
            rlPronounceBg = itemView.findViewById(R.id.rlPronounceBg);
            tvPronounce = itemView.findViewById(R.id.tvPronounce);
        }
    }

    public TheoryPronunciationRecycleAdapter(Activity mActivity, ArrayList<TheoryPronounceModel> listPronounce) {
        this.listPronounce = listPronounce;
        this.mActivity = mActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pronunciation_pronounce_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TheoryPronounceModel theoryPronounce = listPronounce.get(position);
        helperFunction = new HelperFunction();

        holder.tvPronounce.setText(theoryPronounce.getPronounce());
        // Every branch sets all four properties, text color, text background, inner background and
        // border, so a reused holder never keeps the previous item's look.
        if (!theoryPronounce.isChecked()) {
            // Before checking only selection matters: a selected row uses the blue drawables and
            // an unselected one uses the white and gray neutral set.
            if (theoryPronounce.isSelected()) {
                holder.tvPronounce.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                holder.tvPronounce.setBackgroundResource(R.drawable.blue_card_radius_15);
                holder.rlPronounceBg.setBackgroundResource(R.drawable.blue_card_radius_15);
                holder.rlPronounceBorder.setBackgroundResource(R.drawable.blue_radius_15);
            } else {
                holder.tvPronounce.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
                holder.tvPronounce.setBackgroundResource(R.drawable.white_radius_15);
                holder.rlPronounceBg.setBackgroundResource(R.drawable.gray_radius_15);
                holder.rlPronounceBorder.setBackgroundResource(R.drawable.gray_radius_15);
            }
        } else {
            // After checking, a selected row is red only when getIsRight is exactly 0; any other
            // value, not just 1, takes the green branch.
            if (theoryPronounce.isSelected()) {
                // wrong
                if (theoryPronounce.getIsRight() == 0) {
                    holder.tvPronounce.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    holder.tvPronounce.setBackgroundResource(R.drawable.red_lighter_radius_15);
                    holder.rlPronounceBg.setBackgroundResource(R.drawable.red_lighter_radius_15);
                    holder.rlPronounceBorder.setBackgroundResource(R.drawable.red_radius_15);
                }
                // right
                else {
                    holder.tvPronounce.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                    holder.tvPronounce.setBackgroundResource(R.drawable.green_lighter_radius_15);
                    holder.rlPronounceBg.setBackgroundResource(R.drawable.green_lighter_radius_15);
                    holder.rlPronounceBorder.setBackgroundResource(R.drawable.green_radius_15);
                }
            } else {
                // orange: right answer that was not selected
                if (theoryPronounce.getIsRight() == 1) {
                    holder.tvPronounce.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                    holder.tvPronounce.setBackgroundResource(R.drawable.orange_lighter_radius_15);
                    holder.rlPronounceBg.setBackgroundResource(R.drawable.orange_lighter_radius_15);
                    holder.rlPronounceBorder.setBackgroundResource(R.drawable.orange_radius_15);
                } else {
                    // An unselected row is orange only when getIsRight is exactly 1; 0 or any
                    // other value falls back to the neutral style used before checking.
                    holder.tvPronounce.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
                    holder.tvPronounce.setBackgroundResource(R.drawable.white_radius_15);
                    holder.rlPronounceBg.setBackgroundResource(R.drawable.gray_radius_15);
                    holder.rlPronounceBorder.setBackgroundResource(R.drawable.gray_radius_15);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listPronounce.size();
    }
}
