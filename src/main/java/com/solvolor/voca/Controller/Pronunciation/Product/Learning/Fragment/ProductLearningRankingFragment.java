/*
 * Shows a leaderboard and the current user's standing from the JSON string passed in the "js_info"
 * argument. onCreateView binds the views, then updateRankingArrayList parses "users_ranking" into
 * ranking models and fills the user header from "user_ranking", falling back to the locally stored
 * user info when that entry is absent. Once parsing is done, a RankingAdapter is attached or
 * refreshed if any rows were found. mActivity and isJSONValid come from the base fragment.
 */
package com.solvolor.voca.Controller.Pronunciation.Product.Learning.Fragment;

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

public class ProductLearningRankingFragment extends PronunciationLearningBaseFragment {

    ArrayList<RankingModel> arrListRanking;
    RankingAdapter rankingAdapter;
    TextView tvName, tvRanking, tvLesson, tvRankingQuantity;
    ImageView imgAvatar;

    ListView lvRanking;
    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pronunciation_product_learning_ranking_fragment, container, false);
        // The fragment must have been created with an arguments Bundle; a missing "js_info" key
        // falls back to "".
        jsInfo = getArguments().getString("js_info", "");
        addControls(rootView);
        // Must follow addControls, which creates the list this call appends to and binds the views
        // it writes.
        updateRankingArrayList(jsInfo);
        if (arrListRanking.size() > 0) {
            // A re-created view brings a new ListView with no adapter, so the stored adapter no
            // longer matches it and a new one is built; notifyDataSetChanged is used only when
            // this list already shows the stored adapter.
            if (rankingAdapter == null || lvRanking.getAdapter() != rankingAdapter) {
                rankingAdapter = new RankingAdapter(mActivity, R.layout.ranking_item, arrListRanking, 1);
                lvRanking.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }
        return rootView;
    }

    private void addControls(View rootView) {

        // The list is created here so each view creation starts with no rows before the parse
        // appends to it.
        arrListRanking = new ArrayList<>();
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvRanking = (TextView) rootView.findViewById(R.id.tvRanking);
        tvLesson = (TextView) rootView.findViewById(R.id.tvLesson);
        imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
        lvRanking = (ListView) rootView.findViewById(R.id.lvRanking);
        tvRankingQuantity = (TextView) rootView.findViewById(R.id.tvRankingQuantity);
    }

    private void updateRankingArrayList(String jsInfo) {

        try {

            // If jsInfo is not a JSON object the constructor throws and the whole method,
            // including the user header, is skipped.
            JSONObject jsonObjectInfo = new JSONObject(jsInfo);

            // The leaderboard is read as text and checked with isJSONValid before parsing, so an
            // unparsable value leaves the list empty while the user header is still filled.
            if (jsonObjectInfo.has("users_ranking") && isJSONValid(jsonObjectInfo.getString("users_ranking"))) {

                String info = jsonObjectInfo.getString("users_ranking");
                JSONArray jsonArrayInfo = new JSONArray(info);

                if (jsonArrayInfo.length() > 0) {

                    // The header counts the returned entries, so 10 entries show "Top 10".
                    tvRankingQuantity.setText("Top " + jsonArrayInfo.length());

                    for (int i = 0; i < jsonArrayInfo.length(); i++) {

                        JSONObject jsonObject = jsonArrayInfo.getJSONObject(i);

                        RankingModel rankingModel = new RankingModel();

                        // Each key is optional; a missing key leaves that RankingModel field at
                        // its initial value.
                        if (jsonObject.has("ranking")) {
                            rankingModel.setRanking(jsonObject.getInt("ranking"));
                        }
                        if (jsonObject.has("user_name")) {
                            rankingModel.setUserName(jsonObject.getString("user_name"));
                        }
                        if (jsonObject.has("lesson_quantity")) {
                            rankingModel.setLessonQuantity(jsonObject.getInt("lesson_quantity"));
                        }
                        if (jsonObject.has("remember_quantity")) {
                            rankingModel.setRememberQuantity(jsonObject.getInt("remember_quantity"));
                        }
                        if (jsonObject.has("user_avatar")) {
                            rankingModel.setUserAvatar(jsonObject.getString("user_avatar"));
                        }
                        if (jsonObject.has("right_answer_time")) {
                            rankingModel.setAnswerTime(jsonObject.getInt("right_answer_time"));
                        }
                        arrListRanking.add(rankingModel);
                    }
                }
            }

            HelperFunction helperFunction = new HelperFunction();
            // Loaded before the branch, but read only in the fallback branch below.
            HashMap hashMapUserInfo = helperFunction.getDataUserInfo(mActivity);

            // With a valid "user_ranking" object the header uses the server's values; otherwise it
            // shows "--" with the locally stored name and avatar.
            if (jsonObjectInfo.has("user_ranking") && isJSONValid(jsonObjectInfo.getString("user_ranking"))) {

                JSONObject jsonObjectUserRanking = new JSONObject(jsonObjectInfo.getString("user_ranking"));

                if (jsonObjectUserRanking.has("ranking")) {
                    tvRanking.setText(String.valueOf(jsonObjectUserRanking.getInt("ranking")));
                }
                if (jsonObjectUserRanking.has("user_name")) {
                    tvName.setText(jsonObjectUserRanking.getString("user_name"));
                }
                if (jsonObjectUserRanking.has("lesson_quantity")) {
                    // The lesson_right string resource is used as a format pattern, with the
                    // lesson count passed as a string argument.
                    tvLesson.setText(String.format(mActivity.getResources().getString(R.string.lesson_right), String.valueOf(jsonObjectUserRanking.getInt("lesson_quantity"))));
                }

                if (jsonObjectUserRanking.has("user_avatar")) {
                    helperFunction.loadImage(mActivity, imgAvatar, jsonObjectUserRanking.getString("user_avatar"), 0, 0, true, 0);
                }
            } else {

                tvRanking.setText("--");
                // Expects the stored user info to hold first_name, last_name and avatar; toString
                // on a missing entry throws an exception that the JSONException handler does not
                // catch.
                tvName.setText(hashMapUserInfo.get("first_name").toString() + " " + hashMapUserInfo.get("last_name").toString());
                helperFunction.loadImage(mActivity, imgAvatar, hashMapUserInfo.get("avatar").toString(), 0, 0, true, 0);
                tvLesson.setText("--");
            }

        } catch (JSONException e) {
            // A JSON error stops parsing; rows added before it stay in the list and onCreateView
            // still attaches them.
            e.printStackTrace();
        }
    }
}
