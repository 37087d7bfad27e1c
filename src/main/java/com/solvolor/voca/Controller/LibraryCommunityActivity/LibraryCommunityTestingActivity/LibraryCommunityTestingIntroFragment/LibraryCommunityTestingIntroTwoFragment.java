/*
 * Shows the second page of the community test rules: it inflates its own layout and fills the
 * content text view with a rule string taken from resources.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingIntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.R;

public class LibraryCommunityTestingIntroTwoFragment extends LibraryCommunityLearningBaseFragment{

    public LibraryCommunityTestingIntroTwoFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.library_community_testing_intro_two_fragment, container, false);

        TextView textView = (TextView) layoutView.findViewById(R.id.tvContent);
        // The resource string goes through the inherited fromHtml helper instead of being set
        // directly, and mActivity, also inherited, must be non-null here or getResources throws.
        textView.setText(fromHtml(mActivity.getResources().getString(R.string.test_community_rule_content_2)));
        return layoutView;
    }

}
