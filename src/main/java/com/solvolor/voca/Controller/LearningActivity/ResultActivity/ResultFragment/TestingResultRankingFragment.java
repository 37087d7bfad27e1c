/*
 * Builds the topic leaderboard from the JSON argument: each entry of "listRanking" becomes a
 * RankingModel whose rank is its array position plus one, and the list is bound to a
 * RankingAdapter. A header row shows the current user's rank, name, score and time. When the JSON
 * has no "userResult", the header falls back to the locally stored user info and "--"
 * placeholders.
 */
package com.solvolor.voca.Controller.LearningActivity.ResultActivity.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.RankingAdapter;
import com.solvolor.voca.BaseModel.RankingModel;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestingResultRankingFragment extends LearningBaseFragment {
    TextView tvRanking, tvName, tvWords, tvTime, tvRankingQuantity;
    ImageView imgAvatar;
    ArrayList<RankingModel> arrListRanking;
    ListView lvRanking;
    RankingAdapter rankingAdapter;

    /**
     * JSON text from the "js_info" argument; when it is "", parsing throws, which leaves both the
     * list and the header unfilled.
     */
    String jsInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.testing_result_ranking_fragment, container, false);
        Bundle bundle = this.getArguments();
        jsInfo = bundle.getString("js_info", "");

        addControls(rootView);
        // addControls must run first, since it creates the list that updateRankingArrayList
        // appends to.
        updateRankingArrayList(jsInfo);

        // With an empty leaderboard no adapter is attached. A fresh adapter is built whenever the
        // ListView does not already hold this one, which is the case for each new view, because
        // addControls also replaced the list the old adapter was bound to.
        if(arrListRanking.size() > 0){
            //add adapter
            if(rankingAdapter == null || lvRanking.getAdapter() != rankingAdapter){
                rankingAdapter = new RankingAdapter(mActivity, R.layout.ranking_item, arrListRanking);
                lvRanking.setAdapter(rankingAdapter);
            }else{
                rankingAdapter.notifyDataSetChanged();
            }
        }
        return rootView;
    }

    private void addControls(View rootView){
        arrListRanking = new ArrayList<>();
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvRanking = (TextView) rootView.findViewById(R.id.tvRanking);
        tvWords = (TextView) rootView.findViewById(R.id.tvWords);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
        lvRanking = (ListView) rootView.findViewById(R.id.lvRanking);
        tvRankingQuantity = (TextView) rootView.findViewById(R.id.tvRankingQuantity);
    }

    private void updateRankingArrayList(String jsInfo){
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);
            if(jsonObject.has("listRanking")){
                if(isJSONValid(jsonObject.getString("listRanking"))){
                    String rankingList = jsonObject.getString("listRanking");
                    JSONArray rankingListJa = new JSONArray(rankingList);
                    if(rankingListJa.length() > 0){
                        // The header counts only the entries actually returned; for example, 10
                        // entries give "Top 10".
                        tvRankingQuantity.setText("Top " + rankingListJa.length());
                        for(int i=0; i<rankingListJa.length(); i++){
                            JSONObject rankingObj = rankingListJa.getJSONObject(i);
                            RankingModel rankingModel = new RankingModel();

                            // Rank comes from position, so the array must already be in ranking
                            // order.
                            rankingModel.setRank(i + 1);
                            // Each key is optional; a missing one leaves that RankingModel field
                            // unset. Words come from "remember_ratio", read as an int.
                            if(rankingObj.has("user_id"))
                                rankingModel.setUserId(rankingObj.getInt("user_id"));
                            if(rankingObj.has("user_name"))
                                rankingModel.setUserName(rankingObj.getString("user_name"));
                            if(rankingObj.has("remember_ratio"))
                                rankingModel.setWords(rankingObj.getInt("remember_ratio"));
                            if(rankingObj.has("avatar"))
                                rankingModel.setAvatar(rankingObj.getString("avatar"));
                            if(rankingObj.has("right_answer_time"))
                                rankingModel.setTime(rankingObj.getInt("right_answer_time"));

                            arrListRanking.add(rankingModel);

                        }

                    }
                }
            }

            //set user info user ranking
            HelperFunction helperFunction = new HelperFunction();
            // Local user info supplies the name in both branches and the avatar in the fallback
            // branch.
            HashMap userInfo = helperFunction.getDataUserInfo(mActivity);//lấy hình ảnh, lấy full name
            if(jsonObject.has("userResult") && isJSONValid(jsonObject.getString("userResult"))){
                // With a result, the rank text comes from the top-level "userRank", while words,
                // time and avatar come from the parsed "userResult", with words and time formatted
                // into their string resources.
                tvRanking.setText(jsonObject.getString("userRank"));

                tvName.setText(userInfo.get("first_name").toString() + " " + userInfo.get("last_name").toString());
                JSONObject userResult = new JSONObject(jsonObject.getString("userResult"));
                tvWords.setText(String.format(mActivity.getResources().getString(R.string.word_right), userResult.getString("remember_ratio")));
                tvTime.setText(String.format(mActivity.getResources().getString(R.string.word_right_time), userResult.getString("right_answer_time")));
                helperFunction.loadImage(mActivity, imgAvatar, userResult.getString("avatar"), 0, 0, true, 0);
            }else{
                // Without a result the user still sees their own name and stored avatar, with
                // placeholders for rank, words and time.
                tvRanking.setText("--");

                tvName.setText(userInfo.get("first_name").toString() + " " + userInfo.get("last_name").toString());

                helperFunction.loadImage(mActivity, imgAvatar, userInfo.get("avatar").toString(), 0, 0, true, 0);

                tvWords.setText("--");
                tvTime.setText("--");
            }
            //nếu ko có user result thì vẫn hiện thị thông tin user


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
