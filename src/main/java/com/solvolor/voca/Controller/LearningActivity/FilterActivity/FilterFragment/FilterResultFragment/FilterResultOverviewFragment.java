/*
 * Shows the summary of a filter run from a JSON string passed under "js_info": counts of known and
 * unknown words, the known percentage, and a bar whose height follows the known share.
 * onCreateView binds the views first, then updateContent parses the JSON and starts a one-second
 * animator whose update callback resizes the bar, moves the result badge and switches its image.
 * Nothing beyond the initial image is changed unless both "know" and "unknow" are present and the
 * JSON parses.
 */
package com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterResultFragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterResultOverviewFragment extends LearningBaseFragment {

    TextView tvKnow, tvUnknow, tvPercent;
    RelativeLayout rlProgress, rlProgressBg, rlResultBg;

    ImageView imgResult;

    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.filter_result_overview_fragment, container, false);

        // Get data
        jsInfo = getArguments().getString("js_info", "");

        addControls(view);
        updateContent(jsInfo);
        addEvents();

        return view;
    }

    // Control
    private void addControls(View view) {
        tvKnow = (TextView) view.findViewById(R.id.tvKnow);
        tvUnknow = (TextView) view.findViewById(R.id.tvUnknow);
        tvPercent = (TextView) view.findViewById(R.id.tvPercent);
        rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);
        rlProgressBg = (RelativeLayout) view.findViewById(R.id.rlProgressBg);
        rlResultBg = (RelativeLayout) view.findViewById(R.id.rlResultBg);

        imgResult = (ImageView) view.findViewById(R.id.imgResult);
        // Starting image; it is replaced only on an animation frame where the known count is above
        // zero.
        imgResult.setImageResource(R.mipmap.filter_result_first);
    }

    // Update
    private void updateContent(String js) {
        if (isJSONValid(js)) {
            try {
                JSONObject jsonObject = new JSONObject(js);

                // Both keys are needed; with either one missing the views keep their layout text
                // and no animation starts.
                if (jsonObject.has("know")) {
                    final double know = jsonObject.getDouble("know");

                    if (jsonObject.has("unknow")) {
                        final double unknow = jsonObject.getDouble("unknow");

                        tvKnow.setText(String.valueOf((int)know));
                        tvUnknow.setText(String.valueOf((int)unknow));

                        // For know 30 and unknow 10 this gives 75.0, shown as "75%". If both are 0
                        // the double division gives NaN and the int cast turns it into 0, shown as
                        // "0%".
                        double percent = (know*100)/(know + unknow);
                        tvPercent.setText((int)percent + "%");


                        // Design the progress
                        CountDownTimer countDownTimer = new CountDownTimer(200, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {

                            }
                        }.start();

                        // Each frame, the listener below recomputes the layout from the
                        // background's measured height instead of from the animated value.
                        ValueAnimator anim = ValueAnimator.ofInt(0, rlProgressBg.getMeasuredHeight());
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                // Measured height is read on every frame, so frames that run after
                                // layout see the real height of the background.
                                int hight = rlProgressBg.getMeasuredHeight();
                                if (know > 0) {
                                    double percentH = know/(know + unknow);
                                    // With a 400 px background and a known share of 0.75 the bar
                                    // is set to 300 px.
                                    rlProgress.getLayoutParams().height = (int) (percentH*hight);

                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    int realPGHeight = convertPxToDp(hight);

                                    percentH = know/(know + unknow);
                                    int realPerH = convertPxToDp( (int)(percentH*hight) );
                                    // Top offset for the badge is twice the difference of the two
                                    // converted heights; for the case above it is
                                    // 2*convertPxToDp(400) - 2*convertPxToDp(300).
                                    int marginTP = 2*realPGHeight - 2*realPerH;

                                    lp.setMargins(0, marginTP, 0, 0);
                                    rlResultBg.setLayoutParams(lp);

                                    imgResult.setImageResource(R.mipmap.filter_result_finish);
                                } else {
                                    // With no known words the bar collapses to zero height, and
                                    // the badge keeps both its position and its first image.
                                    rlProgress.getLayoutParams().height = 0;
                                }

                            }
                        });
                        anim.setDuration(1000);
                        anim.start();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Event
    private void addEvents() {

    }
}
