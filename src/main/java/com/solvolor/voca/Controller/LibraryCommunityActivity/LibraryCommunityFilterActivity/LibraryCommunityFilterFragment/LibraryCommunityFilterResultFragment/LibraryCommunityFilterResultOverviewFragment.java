/*
 * Reads the JSON string passed in the fragment arguments under "js_info" and shows how many words
 * are known and unknown, plus the share known as a percentage label and an animated circular
 * chart. onCreateView inflates the layout, binds the views in addControls and then fills them in
 * updateContent. The views must be bound before updateContent runs, because it writes to them
 * directly.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterFragment.LibraryCommunityFilterResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityFilterResultOverviewFragment extends LibraryCommunityLearningBaseFragment {
    //khai báo control và các biến liên quan
    String jsInfo;

    CircularProgressBar proResultChart;

    TextView tvKnow, tvUnknow, tvPercent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.library_community_filter_result_overview_fragment, container, false);
        // getArguments() must not be null, so whoever creates this fragment has to attach a
        // Bundle; a missing key falls back to the given default.
        jsInfo = getArguments().getString("js_info", "");

        addControls(rootView);
        // This has to come after addControls, since updateContent calls setText on the TextView
        // fields that addControls assigns.
        updateContent(jsInfo);

        addEvents();
        return rootView;
    }

    private void addControls(View rootView) {
        proResultChart = (CircularProgressBar) rootView.findViewById(R.id.proResultChart);
        tvKnow = (TextView) rootView.findViewById(R.id.tvKnow);
        tvUnknow = (TextView) rootView.findViewById(R.id.tvUnknow);
        tvPercent = (TextView) rootView.findViewById(R.id.tvPercent);
    }

    private void addEvents() {

    }

    /**
     * Both "know_quantity" and "dont_know_quantity" must be present; if either is missing, nothing
     * is written and the views keep their layout defaults. The counts are read as doubles and
     * shown with an (int) cast, so a fractional value such as 2.9 is displayed as 2.
     */
    private void updateContent(String jsInfo) {
        if(isJSONValid(jsInfo)){
            try {
                JSONObject jsonObject = new JSONObject(jsInfo);
                if(jsonObject.has("know_quantity")){
                    double knowVal = jsonObject.getDouble("know_quantity");
                    if(jsonObject.has("dont_know_quantity")) {
                        double unknowVal = jsonObject.getDouble("dont_know_quantity");

                        tvKnow.setText(String.valueOf((int) knowVal));
                        tvUnknow.setText(String.valueOf((int) unknowVal));
                        double totalVal = knowVal + unknowVal;
                        // The zero check avoids 0/0, which in double arithmetic gives NaN.
                        // Example: know 3 and dont_know 1 give a total of 4 and (100*3)/4 = 75.0,
                        // so the label reads "75.0%" and the chart animates to 75.
                        double percentVal = totalVal == 0 ? 0 : (100 * knowVal) / totalVal;
                        // String.format without a Locale uses the device default, so some locales
                        // show a comma as the decimal separator, as in "75,0%".
                        tvPercent.setText(new StringBuilder().append(String.format("%.1f", percentVal)).append("%").toString());
                        proResultChart.setProgressWithAnimation((float) percentVal);
                    }
                }
            } catch (JSONException e) {
                // A malformed value, such as a non-numeric quantity, is only logged, and the views
                // stay as they were.
                e.printStackTrace();
            }
        }
    }
}
