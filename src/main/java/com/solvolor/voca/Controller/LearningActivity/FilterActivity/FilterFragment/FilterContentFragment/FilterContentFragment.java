/*
 * Shows one word card built from a serialized FilterDataModel passed in the arguments: the word,
 * its type in parentheses, an image and a tappable animated sound icon. onCreateView reads the
 * model, binds the views, fills them and only then wires the click handler, because updateContent
 * and the listener both read the views and the model. The sound plays once on its own when the
 * view is created and again on every tap.
 */
package com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterContentFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.FilterDataModel;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

public class FilterContentFragment extends LearningBaseFragment {

    TextView tvWord, tvWordType;
    ImageView imgWord;
    GifView imgSound;
    MediaPlayer mPlayer;

    FilterDataModel filterDataModel;

    // Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.filter_content_fragment, container, false);

        // Get data
        filterDataModel = (FilterDataModel) getArguments().getSerializable("filter_data");

        // Views must be bound before updateContent runs, since it writes into them right away.
        addControls(view);
        updateContent();
        addEvents();

        return view;
    }

    // Controls
    private void addControls(View view) {
        tvWord = (TextView) view.findViewById(R.id.tvWord);
        tvWordType = (TextView) view.findViewById(R.id.tvWordType);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        imgSound.setGifResource(R.mipmap.audio);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
    }

    // Events
    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh MediaPlayer and replaces the field, so the player
                // started by auto-play is no longer referenced here.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, filterDataModel.getSoundUrl(), "", imgSound, false);
            }
        });
    }

    // Updates
    private void updateContent() {
        tvWord.setText(filterDataModel.getWord());
        String wordType = filterDataModel.getWordType();
        // An empty type leaves tvWordType with whatever text the layout gave it, so no bare "()"
        // is shown.
        if (!wordType.isEmpty()) {
            tvWordType.setText("(" + wordType + ")");
        }

        displayImage(imgWord, filterDataModel.getImgUrl(), 0, 0, false);

        // Change isPlaying
        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
        // Auto play sound
        mPlayer = new MediaPlayer();
        playSound(mPlayer, filterDataModel.getSoundUrl(), "", imgSound, false);
    }
}
