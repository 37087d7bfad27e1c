/*
 * Shows a summary of a finished test from a JSON string passed in the fragment arguments: the
 * right and missed counts, a percentage and progress bar, grade badges for remembering and speed,
 * the best score, coins and rank. onCreateView reads the arguments, binds every view in
 * addControls, fills them in updateContent and only then wires clicks in addEvents, so both later
 * steps rely on the fields addControls sets. One click handler opens the user detail screen and
 * the other opens the topic ranking screen, passing topicId plus the course, part and system
 * values held by LearningBaseFragment.
 */
package com.solvolor.voca.Controller.LearningActivity.ResultActivity.ResultFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultRankingActivity;
import com.solvolor.voca.Controller.MeActivity.MeDetailActivity;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TestingResultOverviewFragment extends LearningBaseFragment{
    /**
     * View fields stay null until addControls runs, so updateContent and addEvents must only be
     * called after it.
     */
    TextView tvFinish, tvNotFinish, tvTime, tvBest, tvCoin;
    TextView tvResultMsg, tvPercent, tvRanking, tvRankingQuantity;
    RelativeLayout rlBest;
    RelativeLayout rlProgressBg, rlProgress, rlRanking, rlCoin, rlResultContent;
    RelativeLayout rlRankingStatus;
    ImageView imgChart2, imgResult, imgRankingStatus;
    TextView tvRankingStatus, tvRememberStatus, tvTimeStatus;

    /**
     * Raw JSON result text taken from the "js_info" argument, or an empty string when that key is
     * absent.
     */
    String jsInfo;
    /**
     * Topic id from the "topic_id" argument, forwarded unchanged to the ranking screen; empty
     * string by default.
     */
    String topicId = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.testing_result_overview_fragment, container, false);
        // The fragment must be created with an arguments bundle; getString supplies "" for either
        // missing key.
        Bundle bundle = this.getArguments();
        jsInfo = bundle.getString("js_info", "");
        topicId = bundle.getString("topic_id", "");

        // Order matters: updateContent writes into the views found here and addEvents attaches
        // listeners to rlCoin and rlRanking, so either step would hit null fields if run first.
        addControls(rootView);
        updateContent(jsInfo);
        addEvents();
        return rootView;
    }

    private void addControls(View rootView){
        tvFinish = (TextView) rootView.findViewById(R.id.tvFinish);
        tvNotFinish = (TextView) rootView.findViewById(R.id.tvNotFinish);

        tvTime = (TextView) rootView.findViewById(R.id.tvTime);

        tvBest = (TextView) rootView.findViewById(R.id.tvBest);
        tvCoin = (TextView) rootView.findViewById(R.id.tvCoin);

        rlBest = (RelativeLayout) rootView.findViewById(R.id.rlBest);

        tvPercent = (TextView) rootView.findViewById(R.id.tvPercent);

        rlProgressBg = (RelativeLayout) rootView.findViewById(R.id.rlProgressBg);
        rlProgress = (RelativeLayout) rootView.findViewById(R.id.rlProgress);

        tvRanking = (TextView) rootView.findViewById(R.id.tvRanking);
        tvRankingQuantity = (TextView) rootView.findViewById(R.id.tvRankingQuantity);

        rlRanking = (RelativeLayout) rootView.findViewById(R.id.rlRanking);

        rlCoin = (RelativeLayout) rootView.findViewById(R.id.rlCoin);

        rlRankingStatus = (RelativeLayout) rootView.findViewById(R.id.rlRankingStatus);
        imgRankingStatus = (ImageView) rootView.findViewById(R.id.imgRankingStatus);
        tvRankingStatus = (TextView) rootView.findViewById(R.id.tvRankingStatus);
        tvRememberStatus = (TextView) rootView.findViewById(R.id.tvRememberStatus);
        tvTimeStatus = (TextView) rootView.findViewById(R.id.tvTimeStatus);

        imgChart2 = (ImageView) rootView.findViewById(R.id.imgChart2);
        rlResultContent = (RelativeLayout) rootView.findViewById(R.id.rlResultContent);
        imgResult = (ImageView) rootView.findViewById(R.id.imgResult);
        tvResultMsg = (TextView) rootView.findViewById(R.id.tvResultMsg);

    }

    private void addEvents(){
        // Tapping the coin row opens the user detail screen with a zoom-in enter animation while
        // the current screen stays static.
        rlCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(mActivity, MeDetailActivity.class);
                Bundle animationOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(detailIntent, animationOptions);

            }
        });
        // Tapping the rank row opens the ranking screen for this topic; the extras carry the topic
        // id and the three sp values inherited from LearningBaseFragment. This row is hidden by
        // updateContent when rank data is missing.
        rlRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rankingIntent = new Intent(mActivity, TestingResultRankingActivity.class);
                rankingIntent.putExtra("topic_id", topicId);
                rankingIntent.putExtra("sp_course_link", spCourseLink);
                rankingIntent.putExtra("sp_part_link", spPartLink);
                rankingIntent.putExtra("sp_system_type", spSystemType);
                try {
                    Bundle animationOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    mActivity.startActivity(rankingIntent, animationOptions);
                } catch (IllegalArgumentException e) {
                    // fall back to starting without the custom animation
                    mActivity.startActivity(rankingIntent);
                }


            }
        });
    }

    /**
     * Parses the result JSON in three independent parts: "testResult" drives the score, grade
     * badges, rank-change badge and progress bar; "bestResult" reveals the best-score row;
     * "userRank" with "rankingQuantity" fills the rank row or hides it. A JSONException stops
     * parsing at that point and is only printed, so views already set keep their new values and
     * the rest keep what they had.
     */
    private void updateContent(String jsInfo){
        if(isJSONValid(jsInfo)){
            try {
                JSONObject jsonObject = new JSONObject(jsInfo);
                if(jsonObject.has("testResult")){
                    // "testResult" is read as a string and parsed again, so it may arrive either
                    // as an embedded JSON string or as a nested object whose text re-parses.
                    JSONObject objectResult = new JSONObject(jsonObject.getString("testResult"));
                    //update result
                    if(objectResult.has("remember_ratio")){
                        // Held in a one-element final array so the layout listener below can read
                        // the value from its anonymous class.
                        final double[] rightRatio = {objectResult.getDouble("remember_ratio")};
                        // Every score view below depends on all three keys; if any is missing
                        // nothing in this block is updated, including the progress bar.
                        if(objectResult.has("miss_ratio") && objectResult.has("right_answer_time")){
                            double missRatio = objectResult.getDouble("miss_ratio");
                            // Percent of right answers among right plus missed; for example, 18
                            // right and 2 missed gives 18*100/20 = 90.0. With both at 0 the result
                            // is NaN, which fails every threshold test below and falls into the
                            // lowest grade.
                            double rightPercent = rightRatio[0] * 100/(rightRatio[0] + missRatio);
                            int rightAnswerTime = objectResult.getInt("right_answer_time");

                            // The ratios are shown truncated to whole numbers, so 18.0 displays as
                            // "18".
                            tvFinish.setText(String.valueOf((int) rightRatio[0]));
                            tvNotFinish.setText(String.valueOf((int) missRatio));
                            // One decimal place in the default locale, e.g. "90.0%"; the text is
                            // replaced below when the top-level object has "msgResult".
                            tvPercent.setText(String.format("%.1f", rightPercent) + "%");
                            //add time lua chon
                            if(objectResult.has("right_answer_time")){
                                tvTime.setText(objectResult.getString("right_answer_time"));
                            }

                            // Coins and the message are read from the top-level object, not from
                            // "testResult"; without the key the view keeps its inflated text.
                            if(jsonObject.has("meCoin")){
                                tvCoin.setText(jsonObject.getString("meCoin"));
                            }
                            if(jsonObject.has("msgResult")){
                                tvPercent.setText(jsonObject.getString("msgResult"));
                            }
                                // Picks the result panel colour and image by percent: 100 or more
                                // gives the perfect colour with the active chart, 80 up to 100
                                // gives green with the good image, and anything lower gives blue
                                // with the not-good image; for example, 90.0 lands on green.
                                if(rightPercent >= 100){
                                    imgChart2.setImageResource(R.drawable.result_chart_2_active);
                                    rlResultContent.setBackgroundResource(R.color.colorResultPerfect);
                                    imgResult.setImageResource(R.drawable.result_good);
                                }else{
                                    if(rightPercent >= 80){
                                        rlResultContent.setBackgroundResource(R.color.colorAppGreen);
                                        imgResult.setImageResource(R.drawable.result_good);
                                    }else{
                                        rlResultContent.setBackgroundResource(R.color.colorAppBlue);
                                        imgResult.setImageResource(R.drawable.result_not_good);
                                    }
                                }
                                // Sets the pass message and both grade badges by the same percent
                                // bands. Speed is right_answer_time divided by the right count as
                                // a double: at 100 percent, a value of at most 3 is PERFECT, at
                                // most 5 is GOOD, and higher is NOT WELL; for example, 40 over 18
                                // right gives about 2.2, PERFECT.
                                if(rightPercent >= 100){
                                    imgChart2.setImageResource(R.drawable.result_chart_2_active);
                                    imgResult.setImageResource(R.drawable.result_good);
                                    tvResultMsg.setText("Bạn đã vượt qua chủ đề này");
                                    rlResultContent.setBackgroundResource(R.color.colorResultPerfect);
                                    tvRememberStatus.setText("PERFECT!");
                                    tvRememberStatus.setBackgroundResource(R.drawable.perfect_bg_6);
                                    tvRememberStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorResultPerfect));

                                    if(rightAnswerTime/rightRatio[0] <= 3){
                                        tvTimeStatus.setText("PERFECT!");
                                        tvTimeStatus.setBackgroundResource(R.drawable.perfect_bg_6);
                                        tvTimeStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorResultPerfect));
                                    }else{
                                        if(rightAnswerTime/rightRatio[0] <= 5){
                                            tvTimeStatus.setText("GOOD!");
                                            tvTimeStatus.setBackgroundResource(R.drawable.good_bg_6);
                                            tvTimeStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        }else{
                                            tvTimeStatus.setText("NOT WELL!");
                                            tvTimeStatus.setBackgroundResource(R.drawable.not_well_bg_6);
                                            tvTimeStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        }
                                    }

                                }else{
                                    // In the 80 to 100 band the speed badge can reach at most
                                    // GOOD, using the same cutoff of 5; for example, 18 right in
                                    // 100 gives about 5.6, NOT WELL.
                                    if(rightPercent >= 80){
                                        imgResult.setImageResource(R.drawable.result_good);
                                        tvResultMsg.setText("Bạn đã vượt qua chủ đề này");
                                        rlResultContent.setBackgroundResource(R.color.colorAppGreen);

                                        tvRememberStatus.setText("GOOD!");
                                        tvRememberStatus.setBackgroundResource(R.drawable.good_bg_6);
                                        tvRememberStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));

                                        if(rightAnswerTime/rightRatio[0] <= 5){
                                            tvTimeStatus.setText("GOOD!");
                                            tvTimeStatus.setBackgroundResource(R.drawable.good_bg_6);
                                            tvTimeStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        }else{
                                            tvTimeStatus.setText("NOT WELL!");
                                            tvTimeStatus.setBackgroundResource(R.drawable.not_well_bg_6);
                                            tvTimeStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        }
                                    }else{
                                        // Below 80 both badges are NOT WELL regardless of speed,
                                        // and the not-passed message is shown.
                                        imgResult.setImageResource(R.drawable.result_not_good);
                                        tvResultMsg.setText("Bạn chưa vượt qua chủ đề này");
                                        rlResultContent.setBackgroundResource(R.color.colorAppBlue);
                                        tvRememberStatus.setText("NOT WELL!");
                                        tvRememberStatus.setBackgroundResource(R.drawable.not_well_bg_6);
                                        tvRememberStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));

                                        tvTimeStatus.setText("NOT WELL!");
                                        tvTimeStatus.setBackgroundResource(R.drawable.not_well_bg_6);
                                        tvTimeStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    }
                                }
                            //hiện thị status (userPreviousRank)
                            int userPreviousRank = 0;
                            // A previous rank of 0, kept when "userPreviousRank" is absent, means
                            // there is no earlier result to compare with.
                            if(jsonObject.has("userPreviousRank")){
                                userPreviousRank = jsonObject.getInt("userPreviousRank");
                            }
                            if(jsonObject.has("userRank")){
                                int userRank = jsonObject.getInt("userRank");
                                // The rank-change badge is hidden when there is no previous rank
                                // or the rank is unchanged. A larger number is a worse place, so a
                                // previous rank of 3 and a current rank of 5 takes the decrease
                                // branch; when the number got smaller, the badge is left as
                                // inflated.
                                if(userPreviousRank == 0 || userPreviousRank == userRank){
                                    rlRankingStatus.setVisibility(View.GONE);
                                }else{
                                    if(userPreviousRank < userRank){
                                        rlRankingStatus.setBackgroundResource(R.drawable.not_well_bg_6);
                                        tvRankingStatus.setText("GIẢM HẠNG");
                                        tvRankingStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        imgRankingStatus.setImageResource(R.drawable.result_ranking_decrease);
                                    }
                                }
                            }

                            //set layout progress
                            ViewTreeObserver vto = rlProgressBg.getViewTreeObserver();
                            // Measured width is 0 until layout. The bar is sized once: the new
                            // params would lay the tree out again and call back here forever.
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    int bgWidth = rlProgressBg.getMeasuredWidth();
                                    int bgHeight = rlProgressBg.getMeasuredHeight();
                                    // The bar width is the right share of the measured background
                                    // width; for example, 18 of 20 on a 300 px background gives
                                    // 270 px. With no right answers the existing params are set to
                                    // width 0.
                                    if (rightRatio[0] > 0) {
                                        int progressWidth = (int) ((rightRatio[0] / (rightRatio[0] + missRatio)) * bgWidth);
                                        // The fresh RelativeLayout.LayoutParams carry no layout
                                        // rules, so any rules the progress view had from its XML
                                        // are dropped.
                                        rlProgress.setLayoutParams(new RelativeLayout.LayoutParams(progressWidth, bgHeight));
                                    }else{
                                        rlProgress.getLayoutParams().width = 0;
                                    }
                                }
                            });
                        }
                    }
                }
                // The best-score row is shown only when "bestResult" passes isJSONValid and has
                // "remember_ratio"; the value is displayed as its raw text, without the truncation
                // used for the current score.
                if(jsonObject.has("bestResult")){
                    if(isJSONValid(jsonObject.getString("bestResult"))){
                        JSONObject bestObject = new JSONObject(jsonObject.getString("bestResult"));
                        if(bestObject.has("remember_ratio")){
                            rlBest.setVisibility(View.VISIBLE);
                            tvBest.setText(bestObject.getString("remember_ratio"));
                        }
                    }
                }

                //update ranking
                if(jsonObject.has("userRank") && jsonObject.has("rankingQuantity")){
                    tvRanking.setText(jsonObject.getInt("userRank") + "/");
                    tvRankingQuantity.setText(String.valueOf(jsonObject.getInt("rankingQuantity")));
                }else{
                    rlRanking.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // Failure is only logged; nothing on screen signals that parsing stopped.
                e.printStackTrace();
            }
        }

    }
}
