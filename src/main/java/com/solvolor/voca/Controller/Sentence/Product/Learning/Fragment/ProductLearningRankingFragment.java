/*
 * Shows a product's leaderboard and the current user's own rank, using the JSON string in the
 * fragment arguments under "js_info". onCreateView binds the views, then updateRankingArrayList
 * fills arrListRanking from "users_ranking" and writes the user's own row from "user_ranking".
 * When that entry is absent or not valid JSON, the row falls back to the locally stored user info.
 * The list adapter is attached afterwards, and only when at least one ranking entry was parsed.
 */
package com.solvolor.voca.Controller.Sentence.Product.Learning.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Sentence.RankingAdapter;
import com.solvolor.voca.BaseModel.Sentence.RankingModel;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningRankingFragment extends SentenceLearningBaseFragment {

    ListView lvRanking;
    ArrayList<RankingModel> arrListRanking;
    RankingAdapter rankingAdapter;

    String jsInfo;
    TextView tvName, tvRanking, tvLesson, tvRankingQuantity;
    ImageView imgAvatar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //---View gốc
        final View itemView = inflater.inflate(R.layout.sentence_product_learning_ranking_fragment, container, false);
        jsInfo = getArguments().getString("js_info", "");

        //---Ánh xạ
        addControls(itemView);

        // addControls has to run first, because it creates the empty arrListRanking that this call
        // appends to and binds the views that it writes.
        updateRankingArrayList(jsInfo);

        if (arrListRanking.size() > 0) {
            // Each onCreateView inflates a new ListView whose adapter is null, so this branch
            // builds a new RankingAdapter. notifyDataSetChanged runs only when lvRanking already
            // holds rankingAdapter.
            if (rankingAdapter == null || lvRanking.getAdapter() != rankingAdapter) {
                rankingAdapter = new RankingAdapter(mActivity, R.layout.ranking_item, arrListRanking, 1);
                lvRanking.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }

        return itemView;
    }

    //---Ánh xạ
    private void addControls(View itemView) {
        // The list is created again each time the view is built, so rankings from an earlier view
        // are not carried over.
        arrListRanking = new ArrayList<>();

        tvName = itemView.findViewById(R.id.tvName);
        tvRanking = itemView.findViewById(R.id.tvRanking);
        tvLesson = itemView.findViewById(R.id.tvLesson);
        imgAvatar = itemView.findViewById(R.id.imgAvatar);
        lvRanking = itemView.findViewById(R.id.lvRanking);
        tvRankingQuantity = itemView.findViewById(R.id.tvRankingQuantity);
    }

    private void updateRankingArrayList(String jsInfo) {
        try {
            // An empty or badly formed jsInfo throws here. The catch then leaves the list empty
            // and every header view untouched.
            JSONObject js = new JSONObject(jsInfo);

            //---users_ranking
            if (js.has("users_ranking") && isJSONValid(js.getString("users_ranking"))) {
                String usersRanking = js.getString("users_ranking");
                JSONArray jsonArray = new JSONArray(usersRanking);

                if (jsonArray.length() > 0) {
                    // The header shows how many entries were parsed; 10 entries give "Top 10".
                    tvRankingQuantity.setText("Top " + jsonArray.length());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        RankingModel rankingModel = new RankingModel();

                        // Every key is optional, and a missing key keeps RankingModel's default.
                        // Entries keep the order the server sent them in.
                        if (item.has("ranking")) {
                            rankingModel.setRanking(item.getInt("ranking"));
                        }

                        if (item.has("user_name")) {
                            rankingModel.setUserName(item.getString("user_name"));
                        }

                        if (item.has("lesson_quantity")) {
                            rankingModel.setLessonQuantity(item.getInt("lesson_quantity"));
                        }

                        if (item.has("remember_quantity")) {
                            rankingModel.setRememberQuantity(item.getInt("remember_quantity"));
                        }

                        if (item.has("user_avatar")) {
                            rankingModel.setUserAvatar(item.getString("user_avatar"));
                        }

                        if (item.has("right_answer_time")) {
                            rankingModel.setAnswerTime(item.getInt("right_answer_time"));
                        }

                        arrListRanking.add(rankingModel);
                    }
                }
            }

            //---Tạo đối tượng HelperFunction
            HelperFunction helperFunction = new HelperFunction();

            //---Lấy thông tin user hiện tại
            HashMap userInfo = helperFunction.getDataUserInfo(mActivity);

            //---user_ranking
            if (js.has("user_ranking") && isJSONValid(js.getString("user_ranking"))) {
                JSONObject user_ranking = new JSONObject(js.getString("user_ranking"));

                //---ranking
                if (user_ranking.has("ranking")) {
                    tvRanking.setText(String.valueOf(user_ranking.getInt("ranking")));
                }

                //---user_name
                if (user_ranking.has("user_name")) {
                    tvName.setText(user_ranking.getString("user_name"));
                }

                //---lesson_quantity
                if (user_ranking.has("lesson_quantity")) {
                    // The lesson count is inserted into the lesson_right string resource as its
                    // format argument.
                    tvLesson.setText(String.format(mActivity.getResources().getString(R.string.lesson_right), String.valueOf(user_ranking.getInt("lesson_quantity"))));
                }

                //---user_avatar
                if (user_ranking.has("user_avatar")) {
                    helperFunction.loadImage(mActivity, imgAvatar, user_ranking.getString("user_avatar"), 0, 0, true, 0);
                }
            } else {
                // This is the fallback when the user has no ranking entry: rank and lesson show
                // "--", and the name and avatar come from the stored user info.
                tvRanking.setText("--");
                tvName.setText(userInfo.get("first_name").toString() + " " + userInfo.get("last_name").toString());
                helperFunction.loadImage(mActivity, imgAvatar, userInfo.get("avatar").toString(), 0, 0, true, 0);
                tvLesson.setText("--");
            }
        } catch (JSONException e) {
            // A JSONException part way through, such as a ranking that is not an integer, skips
            // everything after it, including the user's own row.
            e.printStackTrace();
        }
    }
}
