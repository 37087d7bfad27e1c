/*
 * Lists a topic's words. Each row shows the word, image and definition, plus a detail block (word
 * type, pronunciation, English definition and samples) that opens or closes on tap. The open state
 * is stored in each WordModel's checked flag, so getView restores it when a row is recycled and
 * addEvents flips it on tap. The constructor also clears the application-wide isPlaying flag that
 * the audio adapter in this package uses.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;

public class TopicIntroAdapter extends ArrayAdapter<WordModel> {

    Activity mActivity;
    int resource;
    ArrayList<WordModel> arrayListWordModel;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    public TopicIntroAdapter(Activity context, int resource, ArrayList<WordModel> objects) {
        super(context, resource, objects);
        this.mActivity = context;
        this.resource = resource;
        // The same list is passed to the superclass and read here by position in getView.
        this.arrayListWordModel = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(context);

        // ket thuc am thanh dang phat
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
    }

    /**
     * Every row reports the superclass's single view type, so any recycled view can be reused for
     * any word.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in the view's tag; a recycled
        // convertView reuses them.
        if (convertView == null) {
            view = mActivity.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.tvWord = view.findViewById(R.id.tvWord);
            viewHolder.imgWord = view.findViewById(R.id.imgWord);
            viewHolder.tvDefinitionVi = view.findViewById(R.id.tvDefinitionVi);
            viewHolder.rlShow = view.findViewById(R.id.rlShow);
            viewHolder.rlContent = view.findViewById(R.id.rlContent);
            viewHolder.tvWordType = view.findViewById(R.id.tvWordType);
            viewHolder.tvPronounce = view.findViewById(R.id.tvPronounce);
            viewHolder.tvDefinition = view.findViewById(R.id.tvDefinition);
            viewHolder.tvSampleEn = view.findViewById(R.id.tvSampleEn);
            viewHolder.tvSampleVi = view.findViewById(R.id.tvSampleVi);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        WordModel wordModel = arrayListWordModel.get(position);

        viewHolder.tvWord.setText(wordModel.getWord());
        helperFunction.displayImage(mActivity, viewHolder.imgWord, wordModel.getImgUrl(), 0, 0, true);
        viewHolder.tvDefinitionVi.setText(wordModel.getDefinitionVi());
        String wordType = wordModel.getWordType();
        // A word type such as verb is shown as (verb); an empty one clears the text so a recycled
        // row drops the previous value.
        if (wordType.isEmpty()) {
            viewHolder.tvWordType.setText("");
        } else {
            viewHolder.tvWordType.setText("(" + wordType + ")");
        }
        viewHolder.tvPronounce.setText(wordModel.getPronounce());
        viewHolder.tvDefinition.setText(wordModel.getDefinitionEn());
        viewHolder.tvSampleEn.setText(wordModel.getSampleEn());
        viewHolder.tvSampleVi.setText(wordModel.getSampleVi());

        // Visibility follows the model's flag rather than the view's state, so an expanded
        // recycled row collapses when it is bound to a collapsed word.
        if (wordModel.isChecked()) {
            viewHolder.rlContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlContent.setVisibility(View.GONE);
        }

        // The listener is re-attached on every bind so a tap toggles the word now shown, not the
        // one the recycled row held before.
        addEvents(viewHolder, wordModel);

        return view;
    }

    /**
     * Caches one inflated row's child views; it is reached again through the view's tag.
     */
    static class ViewHolder {
        TextView tvWord, tvWordType, tvPronounce, tvDefinitionVi, tvDefinition, tvSampleEn, tvSampleVi;
        ImageView imgWord;
        RelativeLayout rlShow, rlContent;
    }

    MediaPlayer mPlayer;

    /**
     * A tap on rlShow flips the model's checked flag and sets rlContent's visibility directly on
     * the held view, so no list refresh is needed. Storing the state in the model keeps it when
     * the row scrolls away and back.
     */
    private void addEvents(ViewHolder viewHolder, WordModel wordModel) {
        viewHolder.rlShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wordModel.isChecked()) {
                    wordModel.setChecked(false);
                    viewHolder.rlContent.setVisibility(View.GONE);
                } else {
                    wordModel.setChecked(true);
                    viewHolder.rlContent.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
