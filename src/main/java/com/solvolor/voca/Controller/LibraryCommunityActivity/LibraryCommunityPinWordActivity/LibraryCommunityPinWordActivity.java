/*
 * Shows the pin-word screen by inflating its layout; no views, data or events are wired here
 * beyond what BaseActivity does.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityPinWordActivity;

import android.os.Bundle;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.R;

public class LibraryCommunityPinWordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_pin_word_activity);
    }
}
