/*
 * Shows the leaderboard of a community test plus the current user's own row, both read from the
 * JSON string in the "js_info" argument. addControls creates the empty ranking list and binds the
 * header views, and updateRankingArrayList then fills that list and the header. Only after that
 * does onCreateView attach a RankingAdapter. The user's displayed name comes from locally stored
 * user info through HelperFunction, while rank, words and time come from the JSON.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.RankingAdapter;
import com.solvolor.voca.BaseModel.RankingModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityTestingResultRankingFragment extends LibraryCommunityLearningBaseFragment {
    TextView tvRanking,tvName,tvWords,tvTime;
    ListView lvRanking;
    RankingAdapter rankingAdapter;
    ArrayList<RankingModel> arrListRanking;
    String jsInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_testing_result_ranking_fragment, container, false);
        jsInfo = getArguments().getString("js_info","");
        addControls(view);
        updateRankingArrayList(jsInfo);
        // With no ranked entries no adapter is attached, so the ListView stays empty. An adapter
        // already held from an earlier call is only told to refresh.
        if(arrListRanking.size() > 0){
            if(rankingAdapter == null){
                rankingAdapter = new RankingAdapter(mActivity, R.layout.ranking_item,arrListRanking);
                lvRanking.setAdapter(rankingAdapter);
            }else{
                rankingAdapter.notifyDataSetChanged();
            }
        }


        return view;
    }

    private void addControls(View view){
        arrListRanking = new ArrayList<>();
        tvName = view.findViewById(R.id.tvName);
        tvRanking = view.findViewById(R.id.tvRanking);
        tvWords = view.findViewById(R.id.tvWords);
        tvTime = view.findViewById(R.id.tvTime);
        lvRanking = view.findViewById(R.id.lvRanking);
    }

    /**
     * The string is parsed without an isJSONValid check, so the default empty argument throws at
     * once and the catch leaves every header view as the layout defined it.
     */
    private void updateRankingArrayList(String data){
        try{
            JSONObject infoObject = new JSONObject(data);

            if(infoObject.has("list_ranking") && isJSONValid(infoObject.getString("list_ranking"))){
                String strRanking = infoObject.getString("list_ranking");
                JSONArray jsonArrRanking = new JSONArray(strRanking);
                if(jsonArrRanking.length() > 0){
                    for(int idx = 0; idx < jsonArrRanking.length(); idx++){
                        JSONObject jsonObj = jsonArrRanking.getJSONObject(idx);
                        RankingModel rankingModel = new RankingModel();
                        // Rank comes from array position alone, so the first element is rank 1
                        // whatever its scores.
                        rankingModel.setRank(idx+1);
                        if(jsonObj.has("user_id")){
                            rankingModel.setUserId(jsonObj.getInt("user_id"));
                        }
                        // A last name is appended only when a first name exists; with no
                        // first_name the model's user name is never set.
                        String strUserName = "";
                        if(jsonObj.has("first_name")){
                            strUserName = jsonObj.getString("first_name");
                            if(jsonObj.has("last_name")){
                                strUserName += " " + jsonObj.getString("last_name");
                            }
                            rankingModel.setUserName(strUserName);
                        }
                        if(jsonObj.has("m_remember_ratio")){
                            // getInt truncates a fractional value, so 12.5 is stored as 12.
                            int percent = jsonObj.getInt("m_remember_ratio");
                            rankingModel.setWords(percent);
                        }
                        if(jsonObj.has("m_right_answer_time")){
                            int timeAnswer = jsonObj.getInt("m_right_answer_time");
                            rankingModel.setTime(timeAnswer);
                        }
                        // A JSONException on a later element ends the loop but keeps the entries
                        // already added.
                        arrListRanking.add(rankingModel);
                    }
                }
            }
            HelperFunction helpFunc = new HelperFunction();
            HashMap mMapInfo = helpFunc.getDataUserInfo(mActivity);
            // The header's rank is the top-level "rank" field, not a position in list_ranking.
            // Words and time come from the nested user_result string, parsed again and suffixed
            // with "w" and "s", e.g. "15w" and "42s".
            if(infoObject.has("user_result") && isJSONValid(infoObject.getString("user_result"))){
                tvRanking.setText(infoObject.getString("rank"));
                tvName.setText(mMapInfo.get("first_name").toString() + " " + mMapInfo.get("last_name").toString());
                JSONObject jsonUserResult = new JSONObject(infoObject.getString("user_result"));
                tvWords.setText(jsonUserResult.getString("m_remember_ratio") + "w");
                tvTime.setText(jsonUserResult.getString("m_right_answer_time") + "s");
            }else{
                tvRanking.setText("--");
                tvName.setText(mMapInfo.get("first_name").toString() + " " + mMapInfo.get("last_name").toString());
                tvWords.setText("0w");
                tvTime.setText("0s");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
