package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.R;

public class FeatureFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feature_fragment,container,false);
        addControls(view);
        addEvents();
        return view;
    }

    RelativeLayout rlPinWord,rlEpt;
    private void addControls(View view) {
        rlPinWord = view.findViewById(R.id.rlPinWord);
        rlEpt = view.findViewById(R.id.rlEpt);
    }

    private void addEvents(){
        rlPinWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent,bundle);
            }
        });
        rlEpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, EptIntroActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent,bundle);
            }
        });
    }
}
