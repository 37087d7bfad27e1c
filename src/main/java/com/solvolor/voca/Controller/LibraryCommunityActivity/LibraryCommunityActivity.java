/*
 * Hosts the library community screen by inflating its layout when created, and holds no other
 * logic or state of its own.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.voca.R;

public class LibraryCommunityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_activity);
    }
}
