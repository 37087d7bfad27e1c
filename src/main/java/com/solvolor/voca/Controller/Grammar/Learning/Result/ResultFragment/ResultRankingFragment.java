/*
 * Shows the leaderboard for a test result: a list of the top users and a header with the current
 * user's own rank. onCreateView reads "js_info" and binds the views. updateRankingArrayList then
 * sets the header text directly and collects the "users_ranking" entries into arrListRanking. Only
 * after that does onCreateView attach a RankingAdapter to the list. When the payload has no valid
 * "user_ranking", the header instead uses the user info that HelperFunction returns for the
 * activity.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Result.ResultFragment;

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

public class ResultRankingFragment extends GrammarLearningBaseFragment {
    ArrayList<RankingModel> arrListRanking;
    RankingAdapter rankingAdapter;
    TextView tvName, tvRanking, tvSentence, tvTime, tvRankingQuantity, tvUserQuantity;
    ImageView imgAvatar;
    ListView lvRanking;
    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grammar_result_ranking_fragment, container, false);
        //-------------------------lấy thông tin
        jsInfo = getArguments().getString("js_info", "");

        addControls(v);
        updateRankingArrayList(jsInfo);
        // If no entries were parsed, no adapter is set and the list stays blank.
        if (arrListRanking.size() > 0) {
            // The adapter is rebuilt when there is none yet, or when it belongs to an earlier
            // ListView, since each onCreateView inflates a new one. notifyDataSetChanged runs only
            // if this same list view already holds the adapter.
            if (rankingAdapter == null || lvRanking.getAdapter() != rankingAdapter) {
                rankingAdapter = new RankingAdapter(mActivity, R.layout.ranking_item, arrListRanking, 2);
                lvRanking.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }
        return v;
    }

    private void addControls(View mView) {
        // addControls also resets the ranking list, so it must run before updateRankingArrayList
        // fills it.
        arrListRanking = new ArrayList<>();
        tvName = mView.findViewById(R.id.tvName);
        tvRanking = mView.findViewById(R.id.tvRanking);
        tvSentence = mView.findViewById(R.id.tvSentence);
        tvTime = mView.findViewById(R.id.tvTime);
        imgAvatar = mView.findViewById(R.id.imgAvatar);
        lvRanking = mView.findViewById(R.id.lvRanking);
        tvRankingQuantity = mView.findViewById(R.id.tvRankingQuantity);
        tvUserQuantity = mView.findViewById(R.id.tvUserQuantity);
    }

    private void updateRankingArrayList(String js) {
        // The whole payload is parsed here without an isJSONValid check first. Invalid JSON throws
        // a JSONException, which the catch below only logs, so the header stays blank, the list
        // stays empty, and even the fallback user info is skipped.
        try {
            JSONObject jsObj = new JSONObject(js);
            if (jsObj.has("ranking_quantity")) {
                // "ranking_quantity" is put into the user_learning_quantity string resource
                // through String.format, which fills that resource's placeholder.
                tvUserQuantity.setText(String.format(mActivity.getResources().getString(R.string.user_learning_quantity),String.valueOf(jsObj.getInt("ranking_quantity"))));
            }
            if (jsObj.has("users_ranking")) {
                if (isJSONValid(jsObj.getString("users_ranking"))) {
                    final String users_ranking = jsObj.getString("users_ranking");
                    final JSONArray jsArray = new JSONArray(users_ranking);
                    if (jsArray.length() > 0) {
                        // The label counts the entries received, not the "ranking_quantity" total.
                        // For example, 10 entries gives "Top 10".
                        tvRankingQuantity.setText("Top " + jsArray.length());
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject jsItem = jsArray.getJSONObject(i);
                            RankingModel rm = new RankingModel();
                            // Keys are optional, and a missing key leaves the RankingModel default
                            // in place.
                            if (jsItem.has("ranking"))
                                rm.setRanking(jsItem.getInt("ranking"));
                            if (jsItem.has("user_name"))
                                rm.setUserName(jsItem.getString("user_name"));
                            if (jsItem.has("remember_quantity"))
                                rm.setRememberQuantity(jsItem.getInt("remember_quantity"));
                            if (jsItem.has("user_avatar"))
                                rm.setUserAvatar(jsItem.getString("user_avatar"));
                            if (jsItem.has("right_answer_time"))
                                rm.setAnswerTime(jsItem.getInt("right_answer_time"));
                            arrListRanking.add(rm);
                        }
                    }
                }
            }
            HelperFunction hf = new HelperFunction();
            // The stored user info is fetched in every case, but it is read only in the fallback
            // branch below.
            final HashMap dataUserInfo = hf.getDataUserInfo(mActivity);
            // The payload's own rank for the user is preferred whenever "user_ranking" holds valid
            // JSON.
            if (jsObj.has("user_ranking") && isJSONValid(jsObj.getString("user_ranking"))) {
                final JSONObject jsUserRanking = new JSONObject(jsObj.getString("user_ranking"));
                if (jsUserRanking.has("ranking")) {
                    tvRanking.setText(String.valueOf(jsUserRanking.getInt("ranking")));
                }
                if (jsUserRanking.has("user_name")) {
                    tvName.setText(jsUserRanking.getString("user_name"));
                }
                if (jsUserRanking.has("remember_quantity")) {
                    tvSentence.setText(String.format(mActivity.getResources().getString(R.string.sentence_right),String.valueOf(jsUserRanking.getInt("remember_quantity"))));
                }
                if (jsUserRanking.has("user_avatar")) {
                    hf.loadImage(mActivity, imgAvatar, jsUserRanking.getString("user_avatar"), 0, 0, true, 0);
                }
            } else {
                // The fallback shows "--" for the rank and for the sentence count. The name is
                // built as first_name, a space, then last_name.
                tvRanking.setText("--");
                tvName.setText(dataUserInfo.get("first_name").toString() + " " + dataUserInfo.get("last_name").toString());
                hf.loadImage(mActivity, imgAvatar, dataUserInfo.get("avatar").toString(), 0, 0, true, 0);
                tvSentence.setText("--");
            }

        } catch (JSONException e) {
            // The exception is only logged. Views that were already set stay set, and the entries
            // added so far are still shown by onCreateView.
            e.printStackTrace();
        }
    }
}
