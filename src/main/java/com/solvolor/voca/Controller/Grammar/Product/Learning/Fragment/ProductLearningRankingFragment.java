/*
 * Fills a leaderboard screen from the JSON passed under "js_info": each entry of "users_ranking"
 * becomes a RankingModel row in a ListView, and the current user's own rank, name, lesson count
 * and avatar appear in a header taken from "user_ranking". When that object is missing or invalid,
 * the header falls back to stored account data from HelperFunction. onCreateView calls addControls
 * first, which creates the list and binds the views, then updateRankingArrayList, which fills
 * both, and attaches the adapter only after that.
 */
package com.solvolor.voca.Controller.Grammar.Product.Learning.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Grammar.RankingAdapter;
import com.solvolor.voca.BaseModel.Grammar.RankingModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningRankingFragment extends GrammarLearningBaseFragment {
    TextView tvName, tvRanking, tvLesson, tvRankingQuantity;
    ImageView imgAvatar;
    ListView lvRanking;
    ArrayList<RankingModel> arrListRanking;
    String jsInfo;

    RankingAdapter rankingAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grammar_product_learning_ranking_fragment, container, false);

        jsInfo = getArguments().getString("js_info", "");

        addControls(v);

        updateRankingArrayList(jsInfo);

        // An empty ranking array attaches no adapter at all, so the ListView stays empty.
        if (arrListRanking.size() > 0) {
            // On a freshly inflated view lvRanking has no adapter, so a new one is created;
            // notifyDataSetChanged runs only when the list view already holds this adapter.
            if (rankingAdapter == null || lvRanking.getAdapter() != rankingAdapter) {
                rankingAdapter = new RankingAdapter(mActivity, R.layout.ranking_item, arrListRanking, 1);
                lvRanking.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }
        return v;
    }

    private void addControls(View v) {
        // The list is created here rather than in updateRankingArrayList, so addControls must run
        // first or the add calls would hit null.
        arrListRanking = new ArrayList<>();
        tvName = v.findViewById(R.id.tvName);
        tvRanking = v.findViewById(R.id.tvRanking);
        tvLesson = v.findViewById(R.id.tvLesson);
        imgAvatar = v.findViewById(R.id.imgAvatar);
        lvRanking = v.findViewById(R.id.lvRanking);
        tvRankingQuantity = v.findViewById(R.id.tvRankingQuantity);
    }

    private void updateRankingArrayList(String jsInfo) {
        try {
            // An empty or malformed jsInfo throws here and jumps to the catch, so neither the rows
            // nor the header are filled, not even the fallback.
            JSONObject jsonObject = new JSONObject(jsInfo);
            if (jsonObject.has("users_ranking")) {
                if (isJSONValid(jsonObject.getString("users_ranking"))) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("users_ranking"));
                    if (jsonArray.length() > 0) {
                        // Ranking quantity
                        tvRankingQuantity.setText("Top " + jsonArray.length());
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject obj = jsonArray.getJSONObject(j);
                            RankingModel rankingModel = new RankingModel();

                            if (obj.has("ranking")) {
                                rankingModel.setRanking(obj.getInt("ranking"));
                            }

                            if (obj.has("user_name")) {
                                rankingModel.setUserName(obj.getString("user_name"));
                            }

                            if (obj.has("lesson_quantity")) {
                                rankingModel.setLessonQuantity(obj.getInt("lesson_quantity"));
                            }

                            if (obj.has("remember_quantity")) {
                                rankingModel.setRememberQuantity(obj.getInt("remember_quantity"));
                            }

                            if (obj.has("user_avatar")) {
                                rankingModel.setUserAvatar(obj.getString("user_avatar"));
                            }

                            if (obj.has("right_answer_time")) {
                                rankingModel.setAnswerTime(obj.getInt("right_answer_time"));
                            }

                            arrListRanking.add(rankingModel);
                        }
                    }
                }
            }

            // Get data user
            HelperFunction helperFunction = new HelperFunction();
            // Read before the branch although only the fallback below uses it.
            HashMap dataUserInfo = helperFunction.getDataUserInfo(mActivity);

            // Keys absent from the user's own ranking leave their views with the layout's text.
            if (jsonObject.has("user_ranking") && isJSONValid(jsonObject.getString("user_ranking"))) {
                JSONObject currentRanking = new JSONObject(jsonObject.getString("user_ranking"));

                if (currentRanking.has("ranking")) {
                    tvRanking.setText(String.valueOf(currentRanking.getInt("ranking")));
                }

                if (currentRanking.has("user_name")) {
                    tvName.setText(currentRanking.getString("user_name"));
                }

                if (currentRanking.has("lesson_quantity")) {
                    // The lesson_right string resource is used as a format pattern and is given
                    // the lesson count as text.
                    tvLesson.setText(String.format(mActivity.getResources().getString(R.string.lesson_right), String.valueOf(currentRanking.getInt("lesson_quantity"))));
                }

                if (currentRanking.has("user_avatar")) {
                    helperFunction.loadImage(mActivity, imgAvatar, currentRanking.getString("user_avatar"), 0, 0, true, 0);
                }
            } else {
                tvRanking.setText("--");
                // The stored map must hold "first_name", "last_name" and "avatar", since toString
                // is called on each value directly and a NullPointerException is not caught here.
                tvName.setText(dataUserInfo.get("first_name").toString() + " " + dataUserInfo.get("last_name").toString());
                helperFunction.loadImage(mActivity, imgAvatar, dataUserInfo.get("avatar").toString(), 0, 0, true, 0);
                tvLesson.setText("--");
            }
        } catch (JSONException e) {
            // Only JSONException is caught and logged; rows added before the failure stay in
            // arrListRanking.
            e.printStackTrace();
        }
    }
}
