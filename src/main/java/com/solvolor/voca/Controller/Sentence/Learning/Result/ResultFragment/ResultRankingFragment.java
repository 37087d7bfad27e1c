/*
 * Shows the ranking after a sentence test from the "js_info" argument: the number of learners, a
 * Top-N list of users in a ListView, and the current user's own rank, name, remembered count and
 * avatar. addControls both finds the views and creates arrListRanking, so it must run before
 * updateRankingArrayList, which fills the list and writes the header views. onCreateView then
 * attaches an adapter only when the list has entries. When the JSON has no usable user_ranking,
 * the user's row falls back to profile data stored on the device, read through HelperFunction.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment;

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

public class ResultRankingFragment extends SentenceLearningBaseFragment {
    TextView tvName, tvRanking, tvSentence, tvTime, tvUserQuantity, tvRankingQuantity;
    ImageView imgAvatar;
    ListView lvRanking;
    String jsInfo;
    /**
     * Created in addControls; updateRankingArrayList only appends to it.
     */
    ArrayList<RankingModel> arrListRanking;
    RankingAdapter rankingAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_result_ranking_fragment, container, false);

        jsInfo = getArguments().getString("js_info", "");

        // assign controllers
        addControls(view);
        // fill the array for ranking

        updateRankingArrayList(jsInfo);

        // With an empty ranking no adapter is set and the list stays blank.
        if (arrListRanking.size() > 0) {

            // A freshly inflated lvRanking carries no adapter, so each onCreateView builds a new
            // one over the new list; notifyDataSetChanged applies only when this exact adapter is
            // already attached.
            if (rankingAdapter == null || lvRanking.getAdapter() != rankingAdapter) {
                rankingAdapter = new RankingAdapter(mActivity, R.layout.ranking_item, arrListRanking, 2);
                lvRanking.setAdapter(rankingAdapter);
            }else {
                rankingAdapter.notifyDataSetChanged();
            }

        }
        return view;
    }

    private void addControls(View view) {
        // Created here, not in updateRankingArrayList, so it exists even when parsing fails and
        // onCreateView can check its size.
        arrListRanking = new ArrayList<RankingModel>();

        tvName = (TextView)view.findViewById(R.id.tvName);
        tvRanking = (TextView)view.findViewById(R.id.tvRanking);
        tvSentence = (TextView)view.findViewById(R.id.tvSentence);
        tvTime = (TextView)view.findViewById(R.id.tvTime);
        imgAvatar = (ImageView)view.findViewById(R.id.imgAvatar);
        lvRanking = (ListView)view.findViewById(R.id.lvRanking);
        tvRankingQuantity = (TextView)view.findViewById(R.id.tvRankingQuantity);
        tvUserQuantity = (TextView)view.findViewById(R.id.tvUserQuantity);
    }

    private void updateRankingArrayList(String jsInfo) {
        // get the jsinfo that get from the intent of previous fragment
        try {
            // No isJSONValid check comes first here; unparsable jsInfo throws at this point and is
            // caught below, leaving every view as the layout defines it.
            JSONObject jsObject = new JSONObject(jsInfo);

            if (jsObject.has("ranking_quantity")) {
                // The count is turned into text before formatting, so the resource pattern's
                // placeholder must accept a string, such as %s.
                tvUserQuantity.setText(String.format(mActivity.getResources().getString(R.string.user_learning_quantity), String.valueOf(jsObject.getInt("ranking_quantity"))));
            }

            if (jsObject.has("users_ranking")) {

                if (isJSONValid(jsObject.getString("users_ranking"))) {

                    String dt = jsObject.getString("users_ranking");
                    JSONArray arrRanking = new JSONArray(dt);
                    if (arrRanking.length() > 0) {
                        // The label counts the entries actually sent, e.g. 10 elements show "Top
                        // 10", whatever ranking_quantity says.
                        tvRankingQuantity.setText("Top " + arrRanking.length());

                        for (int i = 0; i < arrRanking.length(); i++) {
                            // get the current object
                            JSONObject currentObject = arrRanking.getJSONObject(i);
                            // create the new RankingObject
                            RankingModel rankingModel = new RankingModel();
                            // initialize rankingModel
                            if (currentObject.has("ranking")) {
                                // Fields are copied only when present, and absent keys keep
                                // RankingModel defaults. A non-numeric ranking, remember_quantity
                                // or right_answer_time throws JSONException and ends the loop.
                                rankingModel.setRanking(currentObject.getInt("ranking"));

                            }
                            if (currentObject.has("user_name")) {
                                rankingModel.setUserName(currentObject.getString("user_name"));
                            }

                            if (currentObject.has("remember_quantity")) {
                                rankingModel.setRememberQuantity(currentObject.getInt("remember_quantity"));
                            }
                            if (currentObject.has("user_avatar")) {
                                rankingModel.setUserAvatar(currentObject.getString("user_avatar"));
                            }
                            if (currentObject.has("right_answer_time")) {
                                rankingModel.setAnswerTime(currentObject.getInt("right_answer_time"));
                            }

                            // add data to the arrListRanking
                            arrListRanking.add(rankingModel);
                        }

                    }
                }
            }

            HelperFunction help = new HelperFunction();
            // Stored profile data is fetched before the branch but read only in the fallback
            // below.
            HashMap userInfo = help.getDataUserInfo(mActivity);

            // user_ranking is parsed from its string form; missing or invalid data sends control
            // to the fallback.
            if (jsObject.has("user_ranking") && isJSONValid(jsObject.getString("user_ranking"))) {

                JSONObject currentObject = new JSONObject(jsObject.getString("user_ranking"));

                if (currentObject.has("ranking")) {
                    tvRanking.setText(String.valueOf(currentObject.getInt("ranking")));
                }

                if (currentObject.has("user_name")) {
                    tvName.setText(currentObject.getString("user_name"));
                }

                if (currentObject.has("remember_quantity")) {
                    tvSentence.setText(String.format(mActivity.getResources().getString(R.string.sentence_right), String.valueOf(currentObject.getInt("remember_quantity"))));
                }

                if (currentObject.has("user_avatar")) {
                    help.loadImage(mActivity, imgAvatar, currentObject.getString("user_avatar"), 0, 0, true, 0);

                }

            } else {

                // no ranking for the user: show the stored user info instead
                tvRanking.setText("--");
                // The fallback reads the first_name, last_name and avatar keys from the stored
                // user info.
                tvName.setText(userInfo.get("first_name").toString() + " " + userInfo.get("last_name").toString());
                help.loadImage(mActivity, imgAvatar, userInfo.get("avatar").toString(), 0, 0, true, 0);

                // Rank and remembered count show "--" because the JSON carries no figures for this
                // user.
                tvSentence.setText("--");

            }

        } catch (JSONException e) {
            // A JSON error ends the method. List entries added before it remain and onCreateView
            // still shows them, but the user's own row may stay unfilled.
            e.printStackTrace();
        }
    }
}
