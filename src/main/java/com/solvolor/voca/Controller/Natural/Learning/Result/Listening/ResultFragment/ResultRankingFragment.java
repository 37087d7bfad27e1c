/*
 * Shows the ranking tab for a listening result: the top list from "users_ranking" in a ListView,
 * the total learner count, and the current user's own rank row. onCreateView binds the views and
 * creates the empty list. updateRankingArrayList then parses "js_info" into both the list and the
 * header views. Only after that is an adapter attached, and only if the list has entries. When the
 * JSON has no usable "user_ranking", the user's name and avatar come from the map returned by
 * HelperFunction.getDataUserInfo, and rank and score show "--".
 */
package com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment;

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

/**
 * Fragment hiển thị xếp hạng
 */
public class ResultRankingFragment extends NaturalLearningBaseFragment {
    TextView tvName, tvRanking, tvSentence, tvTime, tvRankingQuantity, tvUserQuantity;
    ImageView imgAvatar;
    ListView lvRanking;

    // Mảng chứa bảng xếp hạng
    ArrayList<RankingModel> arrListRanking;

    // Adapter bảng xếp hạng
    RankingAdapter rankingAdapter;

    // Dữ liệu truyền vào fragment
    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.natural_listening_result_ranking_fragment, container, false);
        // Lấy dữ liệu
        jsInfo = getArguments().getString("js_info", "");
        addControls(v);
        // Add dữ liệu vào mảng Arr Ranking
        updateRankingArrayList(jsInfo);
        // Cập nhập dữ liệu vào listView
        if (arrListRanking.size() > 0) {
            if (rankingAdapter == null) {
                rankingAdapter = new RankingAdapter(mActivity, R.layout.natural_lesson_ranking_item, arrListRanking, 2);
                lvRanking.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }
        return v;
    }

    /**
     * Add view
     *
     * @param v
     */
    private void addControls(View v) {

        // Created here rather than in the parser, so updateRankingArrayList and the size check in
        // onCreateView always have a list, even when parsing fails early.
        arrListRanking = new ArrayList<>();
        rankingAdapter = null;
        tvName = (TextView) v.findViewById(R.id.tvName);
        tvRanking = (TextView) v.findViewById(R.id.tvRanking);
        tvSentence = (TextView) v.findViewById(R.id.tvSentence);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
        lvRanking = (ListView) v.findViewById(R.id.lvRanking);
        tvRankingQuantity = (TextView) v.findViewById(R.id.tvRankingQuantity);
        tvUserQuantity = (TextView) v.findViewById(R.id.tvUserQuantity);
    }

    /**
     * Add dữ liệu JSON vào mảng ArrayList
     *
     * @param jsonData
     */
    private void updateRankingArrayList(String jsonData) {
        // Unparseable input is read as an empty object, so only the personal rank fallback is filled.
        try {
            // This local JSONObject shadows the jsInfo String field for the rest of the method.
            JSONObject jsInfo = new JSONObject(isJSONValid(jsonData) ? jsonData : "{}");
            if (jsInfo.has("ranking_quantity")) {
                // The count is inserted as text into the user_learning_quantity string resource,
                // whose format needs one placeholder that accepts a string.
                tvUserQuantity.setText(String.format(mActivity.getResources().getString(R.string.user_learning_quantity), String.valueOf(jsInfo.getInt("ranking_quantity"))));
            }

            if (jsInfo.has("users_ranking") && isJSONValid(jsInfo.getString("users_ranking"))) {
                String rankingInfo = jsInfo.getString("users_ranking");
                JSONArray rankingList = new JSONArray(rankingInfo);
                // Kiểm tra danh sách xếp hạng khác rỗng
                if (rankingList.length() > 0) {
                    // Hiển thị số lượng xếp hạng
                    tvRankingQuantity.setText("Top " + rankingList.length());
                    // The header reads "Top " plus the array length, so 10 entries give "Top 10"
                    // whatever ranking numbers they hold. Entries are added in array order, and no
                    // sorting happens here.
                    for (int i = 0; i < rankingList.length(); i++) {
                        JSONObject jRankingItem = rankingList.getJSONObject(i);
                        // Each key is optional: a missing one leaves the RankingModel default. A
                        // wrong-typed one throws and ends parsing, and earlier entries are kept.
                        RankingModel rankingModel = new RankingModel();
                        if (jRankingItem.has("ranking")) {
                            rankingModel.setRanking(jRankingItem.getInt("ranking"));
                        }
                        if (jRankingItem.has("user_name")) {
                            rankingModel.setUserName(jRankingItem.getString("user_name"));
                        }
                        if (jRankingItem.has("remember_quantity")) {
                            rankingModel.setRememberQuantity(jRankingItem.getInt("remember_quantity"));
                        }
                        if (jRankingItem.has("user_avatar")) {
                            rankingModel.setUserAvatar(jRankingItem.getString("user_avatar"));
                        }

                        if (jRankingItem.has("answer_time")) {
                            rankingModel.setAnswerTime(jRankingItem.getInt("answer_time"));
                        }

                        arrListRanking.add(rankingModel);
                    }

                }
            }

            HelperFunction helperFunction = new HelperFunction();
            // Fetched before the branch, although only the fallback below reads it.
            HashMap dataUserInfo = helperFunction.getDataUserInfo(mActivity);

            //Cập nhập Thông tin hạng cá nhân lên View
            if (jsInfo.has("user_ranking") && isJSONValid(jsInfo.getString("user_ranking"))) {
                String userRankingInfo = jsInfo.getString("user_ranking");
                // Fields are set one by one, so a partial object updates only the views whose keys
                // are present and leaves the others as the layout defines them.
                JSONObject userRanking = new JSONObject(userRankingInfo);
                if (userRanking.has("ranking")) {
                    tvRanking.setText(String.valueOf(userRanking.getInt("ranking")));
                }

                if (userRanking.has("user_name")) {
                    tvName.setText(userRanking.getString("user_name"));
                }


                if (userRanking.has("remember_quantity")) {
                    // The score is shown as a percentage, so 80 becomes "80%", the same form the
                    // overview tab uses.
                    tvSentence.setText(userRanking.getInt("remember_quantity") + "%");
                }

                if (userRanking.has("user_avatar")) {
                    helperFunction.loadImage(mActivity, imgAvatar, userRanking.getString("user_avatar"), 0, 0, true, 0);
                }

            } else {
                // This fallback runs when user_ranking is missing or fails isJSONValid. Rank and
                // score become "--", and the name is first_name then last_name joined by one
                // space.
                tvRanking.setText("--");
                tvName.setText(dataUserInfo.get("first_name").toString() + " " + dataUserInfo.get("last_name").toString());
                helperFunction.loadImage(mActivity, imgAvatar, dataUserInfo.get("avatar").toString(), 0, 0, true, 0);
                tvSentence.setText("--");
            }
        } catch (JSONException e) {
            // A JSONException skips everything after it, including the fallback row, so the user
            // row may stay blank.
            e.printStackTrace();
        }
    }
}
