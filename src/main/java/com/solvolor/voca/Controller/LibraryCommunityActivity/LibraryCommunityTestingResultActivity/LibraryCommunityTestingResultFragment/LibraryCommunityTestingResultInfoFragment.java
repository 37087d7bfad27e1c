/*
 * Activity that only inflates the library_community_testing_result_info_fragment layout when
 * created; it reads no arguments and binds no views or events.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultFragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.voca.R;

public class LibraryCommunityTestingResultInfoFragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_testing_result_info_fragment);
    }
}
