/*
 * Shows the summary of a finished grammar test: how many items were remembered and missed, the
 * share remembered as a percentage, the answer time, the coins earned, and a progress bar scaled
 * to that share. onCreateView reads "js_info", binds every view in addControls, and then
 * updateContent fills them. The counts come from a nested "testing_info" object, while "coin" is
 * read from the top level. The bar's width is set later, in a layout callback that reuses the two
 * counts captured as final locals.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Result.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultOverviewFragment extends GrammarLearningBaseFragment {
    TextView tvFinish, tvNotFinish, tvTime, tvBest, tvCoin, tvPercent;
    RelativeLayout rlProgressBg, rlProgress;
    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grammar_result_overview_fragment, container, false);
        //-------------------------lấy thông tin
        jsInfo = getArguments().getString("js_info", "");

        addControls(v);
        updateContent(jsInfo);
        addEvents();
        return v;
    }

    private void addControls(View mView) {
        tvFinish = mView.findViewById(R.id.tvFinish);
        tvNotFinish = mView.findViewById(R.id.tvNotFinish);
        tvTime = mView.findViewById(R.id.tvTime);
        tvBest = mView.findViewById(R.id.tvBest);
        tvCoin = mView.findViewById(R.id.tvCoin);
        tvPercent = mView.findViewById(R.id.tvPercent);
        rlProgressBg = mView.findViewById(R.id.rlProgressBg);
        rlProgress = mView.findViewById(R.id.rlProgress);
    }

    private void updateContent(String js) {
        if (isJSONValid(js)) {
            try {
                final JSONObject jsObj = new JSONObject(js);
                if (jsObj.has("testing_info")) {
                    // "testing_info" is read as text and parsed into its own object.
                    JSONObject jsTesting = new JSONObject(jsObj.getString("testing_info"));
                    if (jsTesting.has("remember_quantity")) {
                        final double remember = jsTesting.getDouble("remember_quantity");
                        // Nothing is shown unless both "remember_quantity" and "miss_quantity" are
                        // present. With either one missing, the time, coin and bar are skipped as
                        // well.
                        if (jsTesting.has("miss_quantity")) {
                            final double miss = jsTesting.getDouble("miss_quantity");
                            // The cast truncates, so a count of 7.9 is shown as 7.
                            tvFinish.setText(String.valueOf((int) remember));
                            tvNotFinish.setText(String.valueOf((int) miss));
                            // The share is computed as 100 * remember / (remember + miss) and
                            // shown with one decimal. For example, 7 remembered and 3 missed gives
                            // "70.0%". String.format uses the default locale, so the decimal mark
                            // can be a comma. When both counts are 0, the result is 0/0, which is
                            // NaN.
                            tvPercent.setText(new StringBuilder().append(String.format("%.1f",100 * remember/(remember + miss))).append("%").toString());
                            if (jsTesting.has("right_answer_time")) {
                                // The answer time is shown as raw text, with no formatting.
                                tvTime.setText(jsTesting.getString("right_answer_time"));
                            }
                            if (jsObj.has("coin")) {
                                tvCoin.setText(jsObj.getString("coin"));
                            }
                            // The background width is only known after layout, so the bar is sized
                            // here, once: the new params would lay the tree out again and call back
                            // here forever.
                            rlProgressBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // The width and height are the background's measured pixel
                                    // size, and the bar takes the same height.
                                    int width = rlProgressBg.getMeasuredWidth();
                                    int heigth = rlProgressBg.getMeasuredHeight();
                                    // Worked example: with a width of 400 px, 3 remembered and 1
                                    // missed, the share is 0.75, so the bar is 300 px wide. The
                                    // new RelativeLayout.LayoutParams replace any rules or margins
                                    // the bar had from its layout.
                                    if (remember > 0) {
                                        double relativePercent = remember/(remember + miss);
                                        int nowWidth = (int) (relativePercent*width);
                                        rlProgress.setLayoutParams(new RelativeLayout.LayoutParams(nowWidth, heigth));
                                    } else {
                                        // When nothing was remembered, only the width on the
                                        // existing params is set to 0, so the bar keeps its other
                                        // layout rules.
                                        rlProgress.getLayoutParams().width = 0;
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addEvents() {
    }
}
