/*
 * Shows a product's leaderboard and the current user's own rank, both taken from the "js_info"
 * JSON argument. onCreateView looks up the views and creates an empty list in addControls.
 * updateRankingArrayList then fills the list from "users_ranking" and the header from
 * "user_ranking", and a RankingAdapter is attached only if at least one row was parsed. When the
 * user has no valid ranking entry, the header falls back to the profile returned by
 * HelperFunction.getDataUserInfo.
 */
package com.solvolor.voca.Controller.Natural.Product.Learning.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Natural.RankingAdapter;
import com.solvolor.voca.BaseModel.Natural.RankingModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningRankingFragment extends NaturalLearningBaseFragment {

    TextView tvName, tvRanking, tvLesson,
            tvRankingQuantity;

    ImageView imgAvatar;

    String jsInfo;
    /**
     * On a freshly inflated view lvRanking has no adapter yet, so a new one is created; the notify
     * branch runs only when both the adapter and the list's adapter already exist.
     */
    RankingAdapter rankingAdapter;

    ListView lvRanking;

    ArrayList<RankingModel> arrListRanking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.natural_product_learning_ranking_fragment, container, false);

        Bundle bundle = getArguments();

        jsInfo = bundle.getString("js_info", "");

        addControls(view);

        updateRankingArrayList(jsInfo);

        // With no parsed rows the ListView is left without an adapter.
        if (arrListRanking.size() > 0) {
            if (rankingAdapter == null || lvRanking.getAdapter() == null) {
                rankingAdapter
                        = new RankingAdapter(mActivity, R.layout.ranking_item,
                        arrListRanking, 1);
                lvRanking.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }

        return view;
    }

    private void addControls(View view) {
        // The list is created here so it exists before updateRankingArrayList appends to it and
        // before onCreateView reads its size.
        arrListRanking = new ArrayList<>();
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvRanking = (TextView) view.findViewById(R.id.tvRanking);
        tvLesson = (TextView) view.findViewById(R.id.tvLesson);
        imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        lvRanking = (ListView) view.findViewById(R.id.lvRanking);
        tvRankingQuantity = (TextView) view.findViewById(R.id.tvRankingQuantity);
    }

    private void updateRankingArrayList(String jsInfo) {
        // An empty jsInfo makes this constructor throw, which is caught below, so neither the rows
        // nor the header, not even the fallback, are filled.
        try {
            JSONObject jsObject = new JSONObject(jsInfo);

            if (jsObject.has("users_ranking")) {
                if(isJSONValid(jsObject.getString("users_ranking"))) {

                    String s_users_ranking = jsObject.getString("users_ranking");

                    JSONArray jsonArray = new JSONArray(s_users_ranking);

                    if (jsonArray.length() > 0) {

                        // The label counts array elements before parsing them, e.g. 10 entries
                        // give "Top 10", even if a later element fails.
                        tvRankingQuantity.setText("Top " + jsonArray.length());

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jObj = jsonArray.getJSONObject(i);

                            RankingModel mRankingModel = new RankingModel();

                            if (jObj.has("ranking")) {
                                mRankingModel.setRanking(jObj.getInt("ranking"));
                            }

                            if (jObj.has("user_name")) {
                                mRankingModel.setUserName(jObj.getString("user_name"));
                            }

                            if (jObj.has("lesson_quantity")) {
                                mRankingModel.setLessonQuantity(jObj.getInt("lesson_quantity"));
                            }

                            if (jObj.has("remember_quantity")) {
                                mRankingModel.setRememberQuantity(jObj.getInt("remember_quantity"));
                            }

                            if (jObj.has("user_avatar")) {
                                mRankingModel.setUserAvatar(jObj.getString("user_avatar"));
                            }

                            if (jObj.has("right_answer_time")) {
                                mRankingModel.setAnswerTime(jObj.getInt("right_answer_time"));
                            }

                            // Rows are kept in array order; the "ranking" value is stored as given
                            // and not used for sorting.
                            arrListRanking.add(mRankingModel);
                        }
                    }
                }
            }

            HelperFunction hp = new HelperFunction();

            // The profile map is fetched before the branch, though only the fallback below reads
            // it.
            HashMap mapInfo = hp.getDataUserInfo(mActivity);

            // The && short-circuits, so "user_ranking" is read only when the key exists.
            if (jsObject.has("user_ranking") && isJSONValid(jsObject.getString("user_ranking"))) {

                JSONObject objJson = new JSONObject(jsObject.getString("user_ranking"));

                if (objJson.has("ranking")) {
                    tvRanking.setText(String.valueOf(objJson.getInt("ranking")));
                }

                if (objJson.has("user_name")) {
                    tvName.setText(objJson.getString("user_name"));
                }

                if (objJson.has("lesson_quantity")) {
                    // The lesson count is turned into a string and inserted into the lesson_right
                    // resource format.
                    tvLesson.setText(String.format(mActivity.getResources().getString(R.string.lesson_right), String.valueOf(objJson.getInt("lesson_quantity"))));
                }

                if (objJson.has("user_avatar")) {
                    hp.loadImage(mActivity, imgAvatar, objJson.getString("user_avatar"),
                            0, 0, true, 0);
                }

            } else {
                // No ranking entry for the current user: show the locally stored profile instead
                tvRanking.setText("--");
                // Each map value is converted with toString, so the map must hold first_name,
                // last_name and avatar; e.g. "First" and "Last" show as "First Last".
                tvName.setText(mapInfo.get("first_name").toString() + " " + mapInfo.get("last_name").toString());
                hp.loadImage(mActivity, imgAvatar, mapInfo.get("avatar").toString(),
                        0, 0, true, 0);
                tvLesson.setText("--");
            }

        } catch (JSONException e) {
            // A JSON failure stops the remaining steps, but rows already appended stay and still
            // get an adapter in onCreateView.
            e.printStackTrace();
        }
    }
}
