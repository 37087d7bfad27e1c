/*
 * Binds IPA theory items into a RecyclerView, and each row shows either a section title or a
 * pronunciation symbol from the TheoryIpaModel at its position.
 */
package com.solvolor.voca.BaseAdapter.Pronunciation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.Pronunciation.TheoryIpaModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class TheoryIpaRecycleAdapter extends RecyclerView.Adapter<TheoryIpaRecycleAdapter.ViewHolder> {
    Activity mActivity;
    HelperFunction helperFunction;
    private ArrayList<TheoryIpaModel> listPronounce;

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlPronounceBorder, rlPronounceBg;
        TextView tvPronounce, tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            rlPronounceBorder = itemView.findViewById(R.id.rlPronounceBorder);
            rlPronounceBg = itemView.findViewById(R.id.rlPronounceBg);
            tvPronounce = itemView.findViewById(R.id.tvPronounce);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    public TheoryIpaRecycleAdapter(Activity mActivity, ArrayList<TheoryIpaModel> listPronounce) {
        this.listPronounce = listPronounce;
        this.mActivity = mActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from the parent's context with attachToRoot false, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pronunciation_ipa_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TheoryIpaModel theoryIpaModel = listPronounce.get(position);
        helperFunction = new HelperFunction();

        // A non-empty title wins: the row becomes a heading and the pronunciation is hidden;
        // otherwise only the pronunciation shows. Both visibilities are set on every bind because
        // a holder can be reused for the other kind of item. Example: a model titled Vowels shows
        // Vowels and hides tvPronounce, whatever its pronounce value.
        if (!theoryIpaModel.getTitle().isEmpty()) {
            holder.tvPronounce.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(theoryIpaModel.getTitle());
        } else {
            holder.tvPronounce.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvPronounce.setText(theoryIpaModel.getPronounce());
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the given list directly, so the owner must call a notify method after
        // changing that list.
        return listPronounce.size();
    }
}
