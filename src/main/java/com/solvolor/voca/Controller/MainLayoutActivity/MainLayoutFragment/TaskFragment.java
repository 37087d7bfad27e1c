/*
 * Shows the user's pending vocabulary tasks as a review row, an improve row or a no-task row.
 * onCreateView finds the rows, wires the review and improve rows to their activities and then
 * requests the counts from the server. The download callback decides which rows become visible. It
 * only ever makes rows visible, so their starting visibility comes from the layout.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.TaskActivity.ImproveActivity;
import com.solvolor.voca.Controller.TaskActivity.ReviewActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends BaseFragment{

    Config config;
    HelperFunction helperFunction;

    RelativeLayout rlImprove;
    RelativeLayout rlReview;
    RelativeLayout rlNoTask;

    TextView tvImprove;
    TextView tvReview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_fragment, container, false);

        addControls(view);
        addEvents();
        getTaskData();

        return view;
    }

    private void addControls(View view){
        helperFunction = new HelperFunction();
        config = new Config();

        rlImprove = (RelativeLayout) view.findViewById(R.id.rlImprove);
        rlReview = (RelativeLayout) view.findViewById(R.id.rlReview);
        rlNoTask = (RelativeLayout) view.findViewById(R.id.rlNoTask);

        tvImprove = (TextView) view.findViewById(R.id.tvImprove);
        tvReview = (TextView) view.findViewById(R.id.tvReview);
    }

    private void addEvents(){

        rlImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ImproveActivity.class);
                Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(intent, bundleAnim);
            }
        });

        rlReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ReviewActivity.class);
                Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(intent, bundleAnim);
            }
        });

    }

    /**
     * Sends the stored user_id and login_token to the mission endpoint. Both keys must be present,
     * or toString throws.
     */
    private void getTaskData(){
        HashMap<String, String> hashMapValue = new HashMap<>();

        HashMap<String, Object> userInfo = this.helperFunction.getDataUserInfo(mActivity);

        hashMapValue.put("url", "https://home.wordshop.example/api/vocabulary/get-mission");
        hashMapValue.put("user_id", userInfo.get("user_id").toString());
        hashMapValue.put("login_token", userInfo.get("login_token").toString());

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject objectJsonObject = new JSONObject(data);

                    // Both counts start at 0, so an absent key counts as no task of that kind.
                    int remind = 0;
                    if(objectJsonObject.has("remind")){
                        remind = objectJsonObject.getInt("remind");
                        if(remind > 0){
                            rlReview.setVisibility(View.VISIBLE);
                            String msgReview = mActivity.getResources().getString(R.string.task_review_msg);
                            // The count is formatted into the task_review_msg resource and
                            // rendered as HTML; with remind 3, the string's placeholder becomes 3.
                            tvReview.setText(fromHtml(String.format(msgReview, String.valueOf(remind))));
                        }
                    }

                    int wordNotFinish = 0;
                    if(objectJsonObject.has("wordNotFinish")){
                        wordNotFinish = objectJsonObject.getInt("wordNotFinish");
                        if(wordNotFinish > 0){
                            rlImprove.setVisibility(View.VISIBLE);
                            String msgImprove = mActivity.getResources().getString(R.string.task_improve_msg);
                            // The improve row follows the same rule as the review row: it is shown
                            // with the count formatted into task_improve_msg only when
                            // wordNotFinish is above zero.
                            tvImprove.setText(fromHtml(String.format(msgImprove, String.valueOf(wordNotFinish))));
                        }
                    }

                    // The no-task row appears only when both counts are exactly 0. With remind 3
                    // and wordNotFinish 0, only the review row shows; with remind -1 and
                    // wordNotFinish 0, no row is shown at all.
                    if(wordNotFinish == 0 && remind == 0){
                        rlNoTask.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // A malformed body or a non-integer count throws a JSONException. Rows already
                    // made visible stay visible, and the remaining checks are skipped.
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hashMapValue);
    }

}
