/*
 * Fragment whose layout holds a notice text; tapping that text opens the detail screen with a
 * slide-in animation. The view is bound in addControls before addEvents attaches the listener,
 * since the listener is set on that bound field.
 */
package com.solvolor.voca.Controller.MeActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class MeFiveFragment extends BaseFragment {
    TextView txtNoticeContent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.me_five_fragment, container, false);

        // Must run before addEvents, which calls a method on txtNoticeContent.
        addControls(root);
        addEvents();

        return root;
    }

    private void addControls(View root){
        txtNoticeContent = root.findViewById(R.id.txtNoticeContent);
    }

    private void addEvents(){
        txtNoticeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MeDetailActivity.class);
                // The new screen slides in from the right while this one stays still; mActivity is
                // the host activity kept by the base fragment.
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });
    }
}
