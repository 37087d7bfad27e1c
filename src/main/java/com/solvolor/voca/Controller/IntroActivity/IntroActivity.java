/*
 * Sets the layout, looks up the pager and the two buttons, gives the pager its adapter, and then
 * attaches the click handlers. Each handler opens its auth screen with a custom slide animation
 * and never calls finish(), so this activity stays underneath.
 */
package com.solvolor.voca.Controller.IntroActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.IntroAdapter;
import com.solvolor.voca.Controller.AuthActivity.SigninActivity;
import com.solvolor.voca.Controller.AuthActivity.SignupActivity;
import com.solvolor.voca.R;

/**
 * The landing screen of a signed-out user: the nine intro pages in a pager, and the ways in to
 * sign up or sign in. Both screens close back to this one.
 */
public class IntroActivity extends BaseActivity {
    ViewPager viewPager;
    Button btnRegister;
    TextView tvSignin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the findViewById calls in addControls return null
        // before it exists.
        setContentView(R.layout.intro_activity);

        // The order matters: addEvents sets listeners on the fields that addControls fills, so
        // swapping the two calls would throw a NullPointerException.
        addControls();
        addEvents();
    }

    private void addControls() {
        viewPager = findViewById(R.id.viewPager);
        btnRegister = findViewById(R.id.btnRegister);
        tvSignin = findViewById(R.id.tvSignin);

        // The adapter is built on this activity's support fragment manager, so the intro pages are
        // fragments owned by this activity.
        viewPager.setAdapter(new IntroAdapter(getSupportFragmentManager()));
    }

    private void addEvents() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroActivity.this, SignupActivity.class);
                // The new screen slides in from the right while this one leaves to the left; the
                // options only take effect because the bundle is passed to startActivity.
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
            }
        });

        tvSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same transition as the register button, and only the target class
                // differs.
                Intent intent = new Intent(IntroActivity.this, SigninActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
            }
        });
    }
}
