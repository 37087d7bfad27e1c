/*
 * Shows a ranking list and the user's own standing, both taken from the "js_info" JSON argument.
 * addControls binds the views and creates the empty row list, then updateRankingArrayList fills
 * the rows and the header. An adapter is attached only when rows exist. The header name always
 * comes from getDataUserInfo; the words, time and rank come from userResult when it is present,
 * otherwise they show "--".
 */
package com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.RankingAdapter;
import com.solvolor.voca.BaseModel.RankingModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningRankingFragment extends BaseFragment {
  ListView lvRanking;
  TextView tvName, tvRanking, tvWords, tvTime, tvRankingQuantity;
  ImageView imgAvatar;

  ArrayList<RankingModel> arrListRanking;
  RankingAdapter rankingAdapter;

  String jsInfo;

  public ProductLearningRankingFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.product_learning_ranking_fragment, container,
        false);

    jsInfo = getArguments().getString("js_info", "");

    addControls(v);

    updateRankingArrayList(jsInfo);

    // With zero rows no adapter is set. rankingAdapter is non-null only if this fragment instance
    // created one earlier.
    if (arrListRanking.size() > 0) {
      if (rankingAdapter == null) {
        rankingAdapter = new RankingAdapter(mActivity,
            R.layout.ranking_item, arrListRanking);
        lvRanking.setAdapter(rankingAdapter);
      } else {
        rankingAdapter.notifyDataSetChanged();
      }
    }

    return v;
  }

  /**
   * The list is created here, so addControls must run before updateRankingArrayList.
   */
  private void addControls(View v) {
    arrListRanking = new ArrayList<>();
    tvName = (TextView) v.findViewById(R.id.tvName);
    tvRanking = (TextView) v.findViewById(R.id.tvRanking);
    tvWords = (TextView) v.findViewById(R.id.tvWords);
    tvTime = (TextView) v.findViewById(R.id.tvTime);
    imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
    lvRanking = (ListView) v.findViewById(R.id.lvRanking);
    tvRankingQuantity = (TextView) v.findViewById(R.id.tvRankingQuantity);
  }

  /**
   * An empty or malformed jsInfo makes the JSONObject constructor throw; the catch below then
   * leaves both the rows and the header untouched.
   */
  private void updateRankingArrayList(String jsInfo) {
    try {
      JSONObject jsObjInfo = new JSONObject(jsInfo);

      if (jsObjInfo.has("listRanking") && isJSONValid(jsObjInfo.getString("listRanking"))) {
        String listRanking = jsObjInfo.getString("listRanking");
        JSONArray jsArrayRanking = new JSONArray(listRanking);

        if (jsArrayRanking.length() > 0) {
          // The label counts returned entries, so 10 entries show "Top 10". With none it keeps the
          // layout text.
          tvRankingQuantity.setText("Top " + jsArrayRanking.length());

          for (int i = 0; i < jsArrayRanking.length(); i++) {
            JSONObject jsDictItem = jsArrayRanking.getJSONObject(i);
            RankingModel model = new RankingModel();
            // The rank comes only from array position, counting from 1, so the order of
            // listRanking decides the ranks.
            model.setRank(i + 1);

            if (jsDictItem.has("user_id")) {
              model.setUserId(jsDictItem.getInt("user_id"));
            }

            if (jsDictItem.has("first_name")) {
              String userName = jsDictItem.getString("first_name");

              // last_name is appended only when first_name exists; "A" and "B" give "A B".
              if (jsDictItem.has("last_name")) {
                userName += " " + jsDictItem.getString("last_name");
              }

              model.setUserName(userName);
            }

            if (jsDictItem.has("remember_ratio")) {
              // remember_ratio fills the words column and right_answer_time fills the time column.
              model.setWords(jsDictItem.getInt("remember_ratio"));
            }

            if (jsDictItem.has("avatar")) {
              model.setAvatar(jsDictItem.getString("avatar"));
            }

            if (jsDictItem.has("right_answer_time")) {
              model.setTime(jsDictItem.getInt("right_answer_time"));
            }

            arrListRanking.add(model);
          }
        }
      }

      HelperFunction helperFunction = new HelperFunction();
      HashMap dictUserInfo;
      dictUserInfo = helperFunction.getDataUserInfo(mActivity);

      if (jsObjInfo.has("userResult") && isJSONValid(jsObjInfo.getString("userResult"))) {
        // userRank, remember_ratio, right_answer_time and avatar are read with getString. If any
        // is missing, the catch below skips the remaining header updates.
        tvRanking.setText(jsObjInfo.getString("userRank"));

        tvName.setText(dictUserInfo.get("first_name").toString() + " "
            + dictUserInfo.get("last_name").toString());

        JSONObject jsDictUserResult = new JSONObject(jsObjInfo.getString("userResult"));

        // word_right and word_right_time receive the values as strings, so their placeholders must
        // accept a string argument.
        tvWords.setText(String
            .format(mActivity.getResources().getString(R.string.word_right),
                jsDictUserResult.getString("remember_ratio")));
        tvTime.setText(String
            .format(mActivity.getResources().getString(R.string.word_right_time),
                jsDictUserResult.getString("right_answer_time")));

        helperFunction.loadImage(mActivity, imgAvatar, jsDictUserResult.getString("avatar"),
            0, 0, true, 0);
      } else {
        tvRanking.setText("--");

        tvName.setText(dictUserInfo.get("first_name").toString() + " "
            + dictUserInfo.get("last_name").toString());

        // Without userResult, the avatar also falls back to the stored user info.
        helperFunction.loadImage(mActivity, imgAvatar, dictUserInfo.get("avatar").toString(),
            0, 0, true, 0);

        tvWords.setText("--");
        tvTime.setText("--");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
