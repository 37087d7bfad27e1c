/*
 * Plays a word sound when its animated icon is tapped, using the URL from the sound_url argument,
 * which defaults to an empty string.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

public class LearningContextHintFourFragment extends LearningBaseFragment {
    String soundUrl = "";
    GifView imgSound;
    MediaPlayer mPlayer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_context_hint_four_fragment, container, false);
        Bundle bundle = getArguments();
        soundUrl = bundle.getString("sound_url","");

        imgSound = view.findViewById(R.id.imgSound);
        addEvents();
        return view;
    }
    private void addEvents(){
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new MediaPlayer and hands it, with the URL and the icon view,
                // to playSound from the base fragment.
                mPlayer = new MediaPlayer();
                playSound(mPlayer,soundUrl,"",imgSound,false);
            }
        });
    }
}
