/*
 * Shows summary statistics from the "testing_info" object inside the js_info argument. These are
 * the remembered and missed counts, the percent remembered, answer time, coins, and a progress bar
 * filled in proportion. onCreateView binds the views, then updateContent parses and fills them.
 * The bar is sized in a one-shot global layout listener because the background's width is known
 * only after layout. Nothing beyond the counts is shown unless both quantity keys are present.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultOverviewFragment extends PronunciationLearningBaseFragment {


    /*
    *
    * Fields
    *
    * */
    String jsInfo;

    /*
    *
    * Views
    *
    * */
    TextView tvFinish, tvNotFinish, tvTime, tvBest, tvCoin, tvPercent;

    RelativeLayout rlProgressBg, rlProgress;

    public ResultOverviewFragment() {

        // mandatory empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.pronunciation_result_overview_fragment, container, false);
        //get data user sent from activity
        jsInfo = getArguments().getString("js_info", "");
        addControls(v);
        updateContent(jsInfo);
        addEvents();

        return v;
    }

    private void addControls(View v) {

        tvFinish = v.findViewById(R.id.tvFinish);
        tvNotFinish = v.findViewById(R.id.tvNotFinish);
        tvTime = v.findViewById(R.id.tvTime);
        tvBest = v.findViewById(R.id.tvBest);
        tvCoin = v.findViewById(R.id.tvCoin);
        tvPercent = v.findViewById(R.id.tvPercent);

        rlProgressBg = v.findViewById(R.id.rlProgressBg);
        rlProgress = v.findViewById(R.id.rlProgress);
    }


    /*
    *
    * update số liệu thống kê từ json get về server
    *
    * */
    private void updateContent(String jsInfo){

        // Nothing is filled when the argument fails isJSONValid; the views keep their layout
        // defaults.
        if(!isJSONValid(jsInfo)) return;

        try {
            JSONObject js = new JSONObject(jsInfo);

            // update js from value

            if( js.has("testing_info") ){
                // testing_info is read as a string and parsed again as its own object.
                JSONObject js_testing_info = new JSONObject(js.getString("testing_info"));

                if(js_testing_info.has("remember_quantity")){
                    double complete = js_testing_info.getDouble("remember_quantity");

                    if(js_testing_info.has("miss_quantity")){
                        double  not_complete = js_testing_info.getDouble("miss_quantity");
                        tvFinish.setText(String.valueOf((int)complete));
                        tvNotFinish.setText(String.valueOf((int)not_complete));
                        // Percent remembered with one decimal: remembered 7 and missed 3 give
                        // 70.0%. Both zero give 0.0% rather than a division by zero. The format
                        // uses the default locale, so the decimal mark can be a comma.
                        tvPercent.setText(String.format("%.1f", (complete + not_complete) > 0 ? (complete * 100)/(complete + not_complete) : 0.0) + "%");

                        // time answer
                        if(js_testing_info.has("right_answer_time")){
                            tvTime.setText(js_testing_info.getString("right_answer_time"));
                        }

                        //update coins
                        if(js.has("coin")){
                            // Time and coin are shown only when both quantities exist, since they
                            // sit inside that check; coin comes from the top-level object, not
                            // from testing_info.
                            tvCoin.setText(js.getString("coin"));
                        }

                        // xử lý progress bar
                        final double  gComplete = complete;
                        // Final copies for the listener, which runs after this method has
                        // returned.
                        final double gNot_complete = not_complete;

                        // update progress bar size

                        rlProgressBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Sized once: the new layout params below would bring this back on every layout.
                                rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                int width = rlProgressBg.getMeasuredWidth();
                                int height = rlProgressBg.getMeasuredHeight();

                                //check timing
                                if(gComplete > 0){

                                    // Filled width is the remembered share of the background's
                                    // measured width: 7 of 10 with a 300 px background gives 210.
                                    int widthExam = (int)(gComplete / (gNot_complete + gComplete) * width);
                                    ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthExam, height);
                                    rlProgress.setLayoutParams(layoutParams);
                                }
                                else {
                                    // With nothing remembered the bar is collapsed, which also
                                    // avoids the 0/0 case when both counts are zero.
                                    rlProgress.getLayoutParams().width = 0;
                                    rlProgress.requestLayout();
                                }

                            }
                        });
                    }
                }
            }


        } catch (JSONException e) {
            // A key with the wrong type stops filling at that point; views set earlier keep their
            // values.
            e.printStackTrace();
        }
    }

    private void addEvents() {
    }

}
