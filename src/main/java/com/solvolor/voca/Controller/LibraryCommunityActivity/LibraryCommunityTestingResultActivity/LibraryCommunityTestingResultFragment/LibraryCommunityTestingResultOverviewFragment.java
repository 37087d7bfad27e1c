/*
 * Shows a finished community test's summary, read from the JSON string passed in the "js_info"
 * argument. onCreateView binds the views first and then hands the string to updateContent, which
 * writes into those views. updateContent fills in the remembered and missed counts, the remembered
 * percentage and the answer time from the nested "test_history" object. Once the bar's background
 * has been laid out and its width is known, it sizes a horizontal progress bar to match. A
 * separate "best_remember" value is shown, and its row made visible, only when the outer object
 * carries it.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityTestingResultOverviewFragment extends LibraryCommunityLearningBaseFragment {
    TextView tvFinish,tvNotFinish,tvTime,tvBest,tvPercent;
    RelativeLayout rlBest,rlProgressBg,rlProgress;
    CircularProgressBar proResultChart;
    String jsInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_testing_result_overview_fragment, container, false);
        // A missing argument falls back to an empty string, which updateContent screens with
        // isJSONValid before any parsing.
        jsInfo = getArguments().getString("js_info","");
        addControls(view);
        updateContent(jsInfo);
        addEvents();
        return view;
    }

    private void addControls(View view){
        proResultChart = view.findViewById(R.id.proResultChart);
        tvFinish = view.findViewById(R.id.tvFinish);
        tvNotFinish = view.findViewById(R.id.tvNotFinish);
        tvTime = view.findViewById(R.id.tvTime);
        tvBest = view.findViewById(R.id.tvBest);
        rlBest = view.findViewById(R.id.rlBest);
        tvPercent = view.findViewById(R.id.tvPercent);
        rlProgressBg = view.findViewById(R.id.rlProgressBg);
        rlProgress = view.findViewById(R.id.rlProgress);
    }

    private void updateContent(String jsInfo){
        if(isJSONValid(jsInfo)){
            try{
                JSONObject jsonInfo = new JSONObject(jsInfo);
                if(jsonInfo.has("test_history")){
                    // The history arrives as a string inside the outer object, so it is read with
                    // getString and parsed a second time. Nothing from it is shown unless both
                    // m_remember_ratio and m_miss_ratio are present.
                    JSONObject jsonTestingHistory = new JSONObject(jsonInfo.getString("test_history"));
                    if(jsonTestingHistory.has("m_remember_ratio")) {
                        double mRemember = jsonTestingHistory.getDouble("m_remember_ratio");
                        if(jsonTestingHistory.has("m_miss_ratio")) {
                            double mMiss = jsonTestingHistory.getDouble("m_miss_ratio");

                            // The casts drop fractions, so a ratio of 7.9 shows as 7.
                            tvFinish.setText(String.valueOf((int)mRemember));
                            tvNotFinish.setText(String.valueOf((int)mMiss));
                            double mTotal = mRemember + mMiss;
                            // The percentage uses the unrounded ratios: remember 7 and miss 3 give
                            // 100*7/10 = "70.0%". When both are 0 the guard yields "0.0%" rather
                            // than dividing by zero.
                            tvPercent.setText(String.format("%.1f",mTotal > 0 ? 100 * mRemember/mTotal : 0.0) + "%");
                            if(jsonTestingHistory.has("m_right_answer_time")) {
                                tvTime.setText(jsonTestingHistory.getString("m_right_answer_time"));
                            }
                            // Copies handed to the listener, which runs later, after layout.
                            final double mRem = mRemember;
                            final double mM = mMiss;

                            rlProgressBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Sized once: setting the bar's params lays out again, which would call this without end.
                                    rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    //Now you can get the width and height from content view
                                    int rlWidth = rlProgressBg.getMeasuredWidth();
                                    int rlHeight = rlProgressBg.getMeasuredHeight();
                                    // The bar width is the remembered share of the background's
                                    // measured width: 7 and 3 on a 300-pixel background give
                                    // 0.7*300 = 210. With nothing remembered the bar gets zero
                                    // width, which also avoids 0/0 when both ratios are 0.
                                    if(mRem > 0){
                                        rlProgress.setLayoutParams(new RelativeLayout.LayoutParams((int)(mRem/(mRem + mM)*rlWidth),rlHeight));
                                    }else{
                                        rlProgress.getLayoutParams().width = 0;
                                    }
                                }
                            });
                        }
                    }
                }
                // Checked even when test_history is absent. A JSONException anywhere above skips
                // it and leaves the texts already set in place.
                if(jsonInfo.has("best_remember")){
                    rlBest.setVisibility(View.VISIBLE);
                    tvBest.setText(jsonInfo.getString("best_remember"));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void addEvents(){

    }
}
