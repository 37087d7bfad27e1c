/*
 * Shows the leaderboard from the js_info argument: a ListView of top users plus the current user's
 * own rank, name, remembered count and avatar. onCreateView binds the views, which also creates
 * the empty list. It then parses into that list and the header views, and attaches a
 * RankingAdapter only when at least one user was read. When user_ranking is absent or fails
 * isJSONValid, the header instead uses first name, last name and avatar from
 * HelperFunction.getDataUserInfo.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Pronunciation.RankingAdapter;
import com.solvolor.voca.BaseModel.Pronunciation.RankingModel;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultRankingFragment extends PronunciationLearningBaseFragment {

    /*
    *
    * Fields
    *
    * */
    String jsInfo;
    ArrayList<RankingModel> arrListRanking;
    /**
     * Kept on the fragment instance across view rebuilds and compared with the list view's current
     * adapter in onCreateView.
     */
    RankingAdapter rankingAdapter;

    /*
    *
    * Views
    *
    * */
    TextView tvName, tvRanking, tvSentence, tvTime, tvRankingQuantity, tvUserQuantity;
    ImageView imgAvatar;
    ListView lvRanking; //View trạng thái bài kiểm tra

    public ResultRankingFragment() {

        // mandatory empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.pronunciation_result_ranking_fragment, container, false);
        //get data user sent from activity
        jsInfo = getArguments().getString("js_info", "");


        // Must run before parsing: it creates arrListRanking and binds the views that
        // updateRankingArrayList fills.
        addControls(v);
        updateRankingArrayList(jsInfo);

        // With no users read, no adapter is attached and the list shows nothing.
        if(arrListRanking.size() > 0){
            // A rebuilt view's new list view gets a new adapter for the current list; otherwise
            // the adapter is only notified.
            if(rankingAdapter == null || lvRanking.getAdapter() != rankingAdapter){
                rankingAdapter = new RankingAdapter(mActivity , R.layout.ranking_item, arrListRanking, 2);
                lvRanking.setAdapter(rankingAdapter);
            }else {
                rankingAdapter.notifyDataSetChanged();
            }
        }

        return v;
    }

    private void addControls(View v) {

        // A new list per view creation, so rankings parsed for an earlier view are not carried
        // over.
        arrListRanking = new ArrayList<>();
        tvName = v.findViewById(R.id.tvName);
        tvRanking = v.findViewById(R.id.tvRanking);
        tvSentence = v.findViewById(R.id.tvSentence);
        tvTime = v.findViewById(R.id.tvTime);
        imgAvatar = v.findViewById(R.id.imgAvatar);
        lvRanking = v.findViewById(R.id.lvRanking);
        tvRankingQuantity = v.findViewById(R.id.tvRankingQuantity);
        tvUserQuantity = v.findViewById(R.id.tvUserQuantity);
    }

    //update xep hang
    private void updateRankingArrayList (String jsInfo) {
        try {
            // The input isn't passed through isJSONValid first; text that isn't a JSON object
            // throws, is caught below, and leaves every view unfilled.
            JSONObject js = new JSONObject(jsInfo);

            // set up ranking quantity

            /*
            * key: user_ranking
            *
            * type JSON
            *
            *
            * */

            // check rankingquantity key

            if(js.has("ranking_quantity")){
                String users = String.valueOf(js.getInt("ranking_quantity"));
                // ranking_quantity is read as an int and passed as text into the
                // user_learning_quantity string resource.
                tvUserQuantity.setText(String.format(mActivity.getResources().getString(R.string.user_learning_quantity),users));
            }

            // check userRanking

            if(js.has("users_ranking") && isJSONValid(js.getString("users_ranking"))){
                String jsRankingUser = js.getString("users_ranking");

                JSONArray jsArr = new JSONArray(jsRankingUser);

                if(jsArr.length() > 0){

                    // The label counts the entries received, so 10 users give Top 10 whatever
                    // ranking values they carry.
                    tvRankingQuantity.setText("Top " + jsArr.length());

                    for (int i = 0; i < jsArr.length(); i++){

                        JSONObject jsUser = jsArr.getJSONObject(i);
                        RankingModel rankingModel = new RankingModel();

                        if(jsUser.has("ranking")){
                            rankingModel.setRanking(jsUser.getInt("ranking"));
                        }

                        if(jsUser.has("user_name")){
                            rankingModel.setUserName(jsUser.getString("user_name"));
                        }

                        if(jsUser.has("remember_quantity")){
                            rankingModel.setRememberQuantity(jsUser.getInt("remember_quantity"));
                        }

                        if(jsUser.has("user_avatar")){
                            rankingModel.setUserAvatar(jsUser.getString("user_avatar"));
                        }

                        if(jsUser.has("right_answer_time")){
                            rankingModel.setAnswerTime(jsUser.getInt("right_answer_time"));
                        }

                        // Keys missing from an entry leave the model's defaults, and the entry is
                        // still added.
                        arrListRanking.add(rankingModel);
                    }

                }



            }

            HelperFunction helperFunction = new HelperFunction();
            // Loaded before the user_ranking check because the fallback branch below reads it.
            HashMap dataUser = helperFunction.getDataUserInfo(mActivity);

            if(js.has("user_ranking") && isJSONValid(js.getString("user_ranking"))){
                JSONObject userRanking = new JSONObject(js.getString("user_ranking"));

                if(userRanking.has("ranking")){
                    tvRanking.setText(String.valueOf(userRanking.getInt("ranking")));
                }

                if(userRanking.has("user_name")){
                    tvName.setText(userRanking.getString("user_name"));
                }

                if(userRanking.has("remember_quantity")){
                    tvSentence.setText(String.format(mActivity.getResources().getString(R.string.sentence_right),String.valueOf(userRanking.getInt("remember_quantity"))));
                }

                if(userRanking.has("user_avatar")){
                    helperFunction.loadImage(mActivity, imgAvatar, userRanking.getString("user_avatar"), 0, 0, true, 0);
                }
            }
            else {// đoạn xử lý trường hợp json null: id:0, user_avata: null, user_name: null ranking, null, right_answer_time: 0
                tvRanking.setText("--");
                // The name is built as first name, a space, then last name from the user info map.
                tvName.setText(dataUser.get("first_name").toString() + " " + dataUser.get("last_name").toString());
                helperFunction.loadImage(mActivity, imgAvatar, dataUser.get("avatar").toString(), 0, 0, true, 0);

                tvSentence.setText("--");
            }


        } catch (JSONException e) {
            // Any JSONException, including one from a single bad entry, stops parsing. Users added
            // so far stay in the list, and the own-rank section is skipped.
            e.printStackTrace();
        }
    }
}
