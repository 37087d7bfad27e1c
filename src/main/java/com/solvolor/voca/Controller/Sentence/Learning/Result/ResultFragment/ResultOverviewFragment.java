/*
 * Shows the summary of a finished sentence test from the "js_info" argument: counts of remembered
 * and missed sentences, the right-answer percentage, answer time, coins earned and a horizontal
 * bar filled in proportion to the remembered share. onCreateView looks up the views first, since
 * updateContent writes into them. The bar width is only known after layout, so updateContent
 * registers a one-shot global layout listener that reads the measured background width and resizes
 * the foreground view.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultOverviewFragment extends SentenceLearningBaseFragment {
    TextView tvFinish, tvNotFinish, tvTime, tvBest, tvCoin, tvPercent;
    RelativeLayout rlProgress, rlProgressBg;

    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // shows the overview of the finished sentence learning
        View view = inflater.inflate(R.layout.sentence_result_overview_fragment, container, false);
        jsInfo = getArguments().getString("js_info", "");

        // assign controller from this fragment
        addControls(view);
        // display content to the screen
        updateContent(jsInfo);

        addEvents();
        return view;
    }

    private void addControls(View view) {
        tvFinish = (TextView)view.findViewById(R.id.tvFinish);
        tvNotFinish = (TextView)view.findViewById(R.id.tvNotFinish);
        tvTime = (TextView)view.findViewById(R.id.tvTime);
        tvBest = (TextView)view.findViewById(R.id.tvBest);
        tvCoin = (TextView)view.findViewById(R.id.tvCoin);
        tvPercent = (TextView)view.findViewById(R.id.tvPercent);
        rlProgressBg = (RelativeLayout)view.findViewById(R.id.rlProgressBg);
        rlProgress = (RelativeLayout)view.findViewById(R.id.rlProgress);


    }

    private void updateContent(String jsInfo) {
        // display information to the screen depend on the jsInfo
        if (isJSONValid(jsInfo)) {

            try {
                JSONObject jsObject = new JSONObject(jsInfo);
                if (jsObject.has("testing_info")){

                    // testing_info is read as a string and parsed again, so it may arrive as a
                    // nested object or as a string holding one.
                    JSONObject jsTestingInfo = new JSONObject(jsObject.getString("testing_info"));

                    if (jsTestingInfo.has("remember_quantity")){

                        double remember = jsTestingInfo.getDouble("remember_quantity");
                        // Nothing is filled unless both remember_quantity and miss_quantity exist;
                        // time, coin and the bar are also set only inside this branch.
                        if (jsTestingInfo.has("miss_quantity")) {

                            double miss = jsTestingInfo.getDouble("miss_quantity");

                            // Counts are truncated to whole numbers for display, e.g. 4.9 shows as
                            // 4.
                            tvFinish.setText(String.valueOf((int)remember));
                            tvNotFinish.setText(String.valueOf((int)miss));
                            // The guard avoids dividing by zero when both counts are 0, which
                            // shows 0.0%. Example: remember 3, miss 1 gives 3 * 100 / 4 = 75.0%.
                            // String.format uses the default locale, so the decimal separator may
                            // be a comma.
                            tvPercent.setText(String.format("%.1f", (remember + miss) > 0 ? remember * 100 / (remember + miss) : 0.0) + "%");
                            if (jsTestingInfo.has("right_answer_time")) {
                                tvTime.setText(jsTestingInfo.getString("right_answer_time"));

                            }
                            // coin that user receive after finsh testing sentence
                            if (jsObject.has("coin")){
                                tvCoin.setText(jsObject.getString("coin"));
                            }

                            // size the progress bar once the background has been measured
                            rlProgressBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Sized once: the new params would lay the view out again and call back here forever.
                                    rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // The background's measured size stands for the full bar; the
                                    // foreground gets the same height and a share of the width.
                                    int availableWidth = rlProgressBg.getMeasuredWidth();
                                    int availableHeight = rlProgressBg.getMeasuredHeight();

                                    // With non-negative counts, remember > 0 keeps the denominator
                                    // above zero. Example: width 400, remember 3, miss 1 gives 400
                                    // * 0.75 = 300 pixels.
                                    if (remember > 0){
                                        int progressWidth = (int)(availableWidth * (remember / (remember + miss)));
                                        // New RelativeLayout params replace any rules or margins
                                        // the layout file gave rlProgress, keeping only the
                                        // computed width and height.
                                        rlProgress.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(progressWidth,availableHeight));
                                    }else {
                                        // With nothing remembered, the existing params are kept
                                        // and only the width is zeroed, so the bar shows empty.
                                        rlProgress.getLayoutParams().width = 0;
                                        rlProgress.requestLayout();
                                    }
                                }
                            });


                        }
                    }

                }


            } catch (JSONException e) {
                // A JSON error stops filling the views; fields set before it keep their values and
                // the rest stay as the layout defines them.
                e.printStackTrace();
            }
        }


    }

    private void addEvents() {}
}
