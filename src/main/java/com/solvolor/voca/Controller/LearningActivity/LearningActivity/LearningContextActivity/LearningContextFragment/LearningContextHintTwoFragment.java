/*
 * Shows the text passed under definition_vi and loads the image from img_url into the word image
 * view through displayImage from the base fragment.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

public class LearningContextHintTwoFragment extends LearningBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_context_hint_two_fragment, container, false);
        Bundle bundle = getArguments();
        String img_url = bundle.getString("img_url","");
        String definition_vi = bundle.getString("definition_vi","");
        TextView tvDefinition = view.findViewById(R.id.tvDefinition);
        tvDefinition.setText(definition_vi);
        ImageView imgWord = view.findViewById(R.id.imgWord);
        // The two zeros and false go straight to displayImage, so their effect is set by that base
        // method.
        displayImage(imgWord,img_url,0,0,false);
        return view;
    }
}
