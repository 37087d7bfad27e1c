/*
 * Shows a test's ranking from the "js_info" JSON argument. It covers the number of learners, a
 * list of top users built into RankingModel items for a RankingAdapter, and the current user's own
 * row. onCreateView looks up the views, then updateRankingArrayList fills the list and the header
 * texts. Only after that is the adapter attached, so it sees the finished list. When the JSON has
 * no valid "user_ranking", the user's row falls back to the locally stored profile from
 * HelperFunction, with "--" for rank and score.
 */
package com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment;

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

public class ResultRankingFragment extends NaturalLearningBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_vocabulary_result_ranking_fragment, container, false);
        jsInfo = getArguments().getString("js_info", "");
        addControls(view);
        updateRankingArrayList(jsInfo);

        // An empty list leaves the ListView without an adapter. addControls resets rankingAdapter
        // to null on each view creation, so here a new adapter is built over the freshly filled
        // list.
        if (arrListRanking.size() > 0) {
            if (rankingAdapter == null) {
                rankingAdapter = new RankingAdapter(mActivity, R.layout.natural_lesson_ranking_item, arrListRanking,
                        2);
                lvRanking.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
        }
        return view;
    }

    /**
     * Init value
     */
    TextView tvName, tvRanking, tvSentence, tvTime, tvRankingQuantity, tvUserQuantity;
    ImageView imgAvatar;
    ListView lvRanking;
    RankingAdapter rankingAdapter;
    ArrayList<RankingModel> arrListRanking;
    String jsInfo;
    private void addControls(View view) {
        // Both are reset on every onCreateView, so a recreated view does not append to rows from
        // an earlier parse.
        arrListRanking = new ArrayList<RankingModel>();
        rankingAdapter = null;

        tvName = (TextView) view.findViewById(R.id.tvName);
        tvRanking = (TextView) view.findViewById(R.id.tvRanking);
        tvSentence = (TextView) view.findViewById(R.id.tvSentence);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        lvRanking = (ListView) view.findViewById(R.id.lvRanking);

        tvRankingQuantity = (TextView) view.findViewById(R.id.tvRankingQuantity);
        tvUserQuantity = (TextView) view.findViewById(R.id.tvUserQuantity);
    }

    /**
     * Text that fails isJSONValid is parsed as an empty object, so only the fallback user row is
     * filled.
     */
    private void updateRankingArrayList(String jsStr) {
        try {
            JSONObject jsInfo = new JSONObject(isJSONValid(jsStr) ? jsStr : "{}");
            if (jsInfo.has("ranking_quantity")) {
                // The count is formatted into the user_learning_quantity string resource, so that
                // resource must hold one string placeholder.
                tvUserQuantity.setText(String.format(mActivity.getResources()
                                .getString(R.string.user_learning_quantity),
                        String.valueOf(jsInfo.getInt("ranking_quantity"))));
            }

            // users_ranking is read as text and parsed again as an array; a value that fails
            // isJSONValid skips the whole list, and the "Top" label keeps its layout text.
            if (jsInfo.has("users_ranking") && isJSONValid(jsInfo.getString("users_ranking"))) {
                String usersRankingStr = jsInfo.getString("users_ranking");
                JSONArray jsUsersRanking = new JSONArray(usersRankingStr);
                if (jsUsersRanking.length() > 0) {
                    // The label counts the entries received, not the total from ranking_quantity;
                    // 10 entries give "Top 10".
                    tvRankingQuantity.setText("Top " + jsUsersRanking.length());
                    for (int i = 0; i < jsUsersRanking.length(); i++) {
                        JSONObject jsObject = jsUsersRanking.getJSONObject(i);
                        RankingModel rankingItem = new RankingModel();
                        // Each field is set only when its key is present, so an absent key leaves
                        // that model field at its default value.
                        if (jsObject.has("ranking")) {
                            rankingItem.setRanking(jsObject.getInt("ranking"));
                        }

                        if (jsObject.has("user_name")) {
                            rankingItem.setUserName(jsObject.getString("user_name"));
                        }

                        if (jsObject.has("remember_quantity")) {
                            rankingItem.setRememberQuantity(jsObject.getInt("remember_quantity"));
                        }

                        if (jsObject.has("user_avatar")) {
                            rankingItem.setUserAvatar(jsObject.getString("user_avatar"));
                        }

                        if (jsObject.has("answer_time")) {
                            rankingItem.setAnswerTime(jsObject.getInt("answer_time"));
                        }
                        arrListRanking.add(rankingItem);
                    }
                }
            }

            HelperFunction helperFunction = new HelperFunction();
            // dataUser is read only in the fallback branch below. There it must hold non-null
            // first_name, last_name and avatar entries, since toString is called on each.
            HashMap dataUser = helperFunction.getDataUserInfo(mActivity);

            if (jsInfo.has("user_ranking") && isJSONValid(jsInfo.getString("user_ranking"))) {
                JSONObject jsActiveUser = new JSONObject(jsInfo.getString("user_ranking"));
                if (jsActiveUser.has("ranking")) {
                    tvRanking.setText(String.valueOf(jsActiveUser.getInt("ranking")));
                }

                if (jsActiveUser.has("user_name")) {
                    tvName.setText(jsActiveUser.getString("user_name"));
                }

                if (jsActiveUser.has("remember_quantity")) {
                    // remember_quantity is shown as a percentage, the same way the overview screen
                    // shows it.
                    tvSentence.setText(jsActiveUser.getInt("remember_quantity") + "%");
                }

                if (jsActiveUser.has("user_avatar")) {
                    helperFunction.loadImage(mActivity, imgAvatar,
                            jsActiveUser.getString("user_avatar"), 0, 0, true, 0);
                }
            } else {
                // This is the fallback for an absent or invalid user_ranking: name and avatar come
                // from the stored profile, and rank and score show "--".
                tvRanking.setText("--");
                tvName.setText(dataUser.get("first_name").toString() + " " + dataUser.get("last_name").toString());
                helperFunction.loadImage(mActivity, imgAvatar, dataUser.get("avatar").toString(),
                        0, 0, true, 0);
                tvSentence.setText("--");
            }
        } catch (JSONException e) {
            // A wrongly typed value stops parsing here. Rows added before it stay in
            // arrListRanking and are still shown by onCreateView.
            e.printStackTrace();
        }
    }
}
