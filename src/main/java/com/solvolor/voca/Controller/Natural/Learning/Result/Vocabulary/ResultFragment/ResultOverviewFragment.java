/*
 * Shows a vocabulary test's result summary from the JSON string passed in the "js_info" argument.
 * It shows how many items were remembered and missed, a percentage, the answer time and the coin
 * count. A best score appears only after more than one attempt, and a horizontal bar is sized by
 * the remembered share. onCreateView inflates the layout, looks up the views in addControls and
 * then fills them in updateContent. The bar's width is set later, once layout has measured its
 * background. Text that fails isJSONValid, or that has no "remember_quantity", leaves those views
 * with the layout's defaults.
 */
package com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultOverviewFragment extends NaturalLearningBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_vocabulary_result_overview_fragment, container, false);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle; a missing "js_info" key falls back to an empty string.
        jsInfo = getArguments().getString("js_info", "");
        // addControls must run before updateContent, because updateContent writes to the views it
        // looks up.
        addControls(view);
        updateContent(jsInfo);
        addEvents();
        return view;
    }

    /**
     * Init value
     */
    RelativeLayout rlProgressBg, rlProgress, rlBest;
    TextView tvFinish, tvNotFinish, tvTime, tvBest, tvPercent, tvCoin ;
    String jsInfo;
    private void addControls(View view) {
        tvFinish = (TextView) view.findViewById(R.id.tvFinish);
        tvNotFinish = (TextView) view.findViewById(R.id.tvNotFinish);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvBest = (TextView) view.findViewById(R.id.tvBest);
        tvCoin = (TextView) view.findViewById(R.id.tvCoin);
        rlBest = (RelativeLayout) view.findViewById(R.id.rlBest);
        tvPercent = (TextView) view.findViewById(R.id.tvPercent);
        rlProgressBg = (RelativeLayout) view.findViewById(R.id.rlProgressBg);
        rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);
    }

    private void updateContent(String jsStr) {
        if (isJSONValid(jsStr)) {
            try {
                JSONObject jsInfo = new JSONObject(jsStr);
                if (jsInfo.has("remember_quantity")) {
                    // remember is treated as a count out of 100, so miss is its complement: 80
                    // remembered gives 20 missed and "80%". Both are doubles so that the bar ratio
                    // below is not integer division.
                    final double remember = jsInfo.getInt("remember_quantity");
                    final double miss = 100 - remember;
                    tvFinish.setText(String.valueOf((int) remember));
                    tvNotFinish.setText(String.valueOf((int) miss));
                    tvPercent.setText((int) remember + "%");
                    if (jsInfo.has("answer_time")) {
                        tvTime.setText(String.valueOf(jsInfo.getInt("answer_time")));
                    }

                    if (jsInfo.has("user_coin")) {
                        tvCoin.setText(String.valueOf(jsInfo.getInt("user_coin")));
                    }
                    // The bar width needs rlProgressBg's measured size, which exists only after
                    // layout, so it is set from a global layout listener, which removes itself: setting
                    // the bar's size lays the screen out again.
                    ViewTreeObserver vto = rlProgressBg.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressWarnings("deprecation")
                                @Override
                                public void onGlobalLayout() {
                                    rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    final int widthBg = rlProgressBg.getMeasuredWidth();
                                    final int heightBg = rlProgressBg.getMeasuredHeight();
                                    // Because miss + remember is always 100 here, the ratio is
                                    // remember / 100. With remember 80 and a 500-pixel background,
                                    // the bar gets (int)(0.8 * 500) = 400 pixels and the
                                    // background's full height.
                                    if (remember > 0) {
                                        final int widthProgress = (int) (remember / (miss + remember) * widthBg);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthProgress, heightBg);
                                        rlProgress.setLayoutParams(params);
                                    } else {
                                        rlProgress.getLayoutParams().width = 0;
                                    }
                                }
                            }
                    );
                }

                // The best-score row is made visible only when test_times is above 1 and
                // best_quantity is present; otherwise rlBest keeps the visibility set in the
                // layout.
                if (jsInfo.has("test_times") && jsInfo.getInt("test_times") > 1) {
                    if (jsInfo.has("best_quantity")) {
                        rlBest.setVisibility(View.VISIBLE);
                        tvBest.setText(String.valueOf(jsInfo.getInt("best_quantity")));
                    }
                }
            } catch (JSONException e) {
                // A key that is present with a non-integer value throws here; setText calls made
                // before it stay applied and the remaining steps are skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Add event
     */
    private void addEvents() {

    }
}
