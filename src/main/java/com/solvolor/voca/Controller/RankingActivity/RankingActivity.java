/*
 * Shows a paged leaderboard fetched from the server. onCreate binds the views, wires the close and
 * scroll listeners and requests the first page; scrolling near the end of the list requests the
 * next page at offset start, and both responses are appended to one shared list through
 * updateRankingArrayList. The parser sets loadMore from the page size, and the scroll listener
 * clears it before each fetch, so only one page request is pending at a time. Calls with no
 * connection return without a request, which leaves loadMore false and stops further paging.
 */
package com.solvolor.voca.Controller.RankingActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.RankingAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.RankingModel;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends BaseActivity {

    ArrayList<RankingModel> arrListRanking;
    RankingAdapter rankingAdapter;
    RelativeLayout rlClose;
    ListView lvRanking;
    TextView tvName, tvRanking, tvWords, tvTime;

    /**
     * limit is the page size sent with every request; start is the offset of the page most
     * recently requested.
     */
    int limit = 20, start = 0;
    boolean loadMore = false, isTouchScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ranking_activity);
        addControls();
        addEvents();
        getRanking();
    }

    private void addControls() {

        arrListRanking = new ArrayList<>();
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvName = (TextView) findViewById(R.id.tvName);
        tvRanking = (TextView) findViewById(R.id.tvRanking);
        tvWords = (TextView) findViewById(R.id.tvWords);
        tvTime = (TextView) findViewById(R.id.tvTime);
        lvRanking = (ListView) findViewById(R.id.lvRanking);
    }

    private void addEvents() {

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                // The close animation is set right after finish so the screen slides out to the
                // right.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });

        lvRanking.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    isTouchScrolling = true;
                } else {
                    isTouchScrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Request the next page when the list is scrolled close to its end
                if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 3) && totalItemCount != 0 && loadMore) {
                    // Cleared before the request so further scroll events do not start duplicate
                    // requests while the page is pending.
                    loadMore = false;
                    // The offset advances before the request, so the second page asks for start
                    // 20, and the parser numbers its rows from 21.
                    start += limit;
                    getMoreRanking();
                }
            }
        });
    }

    private void getRanking() {

        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, String> hashMapDataRequest = new HashMap<>();
        // Declared final so the download callback can read the stored name.
        final HashMap hashMapUserInfo = helperFunction.getDataUserInfo(this);

        hashMapDataRequest.put("url", "https://home.learnapp.example/api/exam-ranking");
        // The stored user info must contain user_id and login_token; toString on a missing entry
        // throws.
        hashMapDataRequest.put("user_id", hashMapUserInfo.get("user_id").toString());
        hashMapDataRequest.put("login_token", hashMapUserInfo.get("login_token").toString());
        // The first request sends only the limit and no start value.
        hashMapDataRequest.put("limit", String.valueOf(limit));

        BaseAsyncTask mAsyncTask = new BaseAsyncTask(RankingActivity.this, false);
        mAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {

                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("listRanking")) {
                        // Appends the rows and sets loadMore from how many arrived.
                        updateRankingArrayList(jsonObject.getString("listRanking"));

                        if (arrListRanking.size() > 0) {

                            // A new adapter is attached each time the first page returns rows.
                            rankingAdapter = new RankingAdapter(RankingActivity.this, R.layout.ranking_item, arrListRanking);
                            lvRanking.setAdapter(rankingAdapter);
                        }
                    }

                    // isNull is true both for a missing key and for a JSON null, and either case
                    // falls back to placeholder values.
                    if (!jsonObject.isNull("userResult")) {

                        // The rank is read as text from the top level, not from userResult; if it
                        // is missing, getString throws and the remaining header fields stay unset.
                        tvRanking.setText(jsonObject.getString("userRank"));
                        tvName.setText(hashMapUserInfo.get("first_name").toString() + " " + hashMapUserInfo.get("last_name").toString());

                        JSONObject jsonObjectUserResult = new JSONObject(jsonObject.getString("userResult"));
                        // Values get a "w" and "s" suffix with no space, while the fallback writes
                        // "0 w" and "0 s".
                        tvWords.setText(jsonObjectUserResult.getString("remember_ratio") + "w");
                        tvTime.setText(jsonObjectUserResult.getString("right_answer_time") + "s");

                    } else {

                        tvRanking.setText("--");
                        tvName.setText(hashMapUserInfo.get("first_name").toString() + " " + hashMapUserInfo.get("last_name").toString());
                        tvWords.setText("0 w");
                        tvTime.setText("0 s");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mAsyncTask.execute(hashMapDataRequest);
    }

    private void getMoreRanking() {

        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, String> hashMapDataRequest = new HashMap<>();
        final HashMap hashMapUserInfo = helperFunction.getDataUserInfo(this);
        hashMapDataRequest.put("url", "https://home.learnapp.example/api/vocabulary/get-more-system-ranking");
        hashMapDataRequest.put("user_id", hashMapUserInfo.get("user_id").toString());
        hashMapDataRequest.put("login_token", hashMapUserInfo.get("login_token").toString());
        hashMapDataRequest.put("limit", String.valueOf(limit));
        // Unlike the first request, this one sends the offset already advanced by the scroll
        // listener.
        hashMapDataRequest.put("start", String.valueOf(start));

        BaseAsyncTask mAsyncTask = new BaseAsyncTask(RankingActivity.this, false);
        mAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {

                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("listRanking")) {
                        updateRankingArrayList(jsonObject.getString("listRanking"));

                        if (arrListRanking.size() > 0) {

                            // A null adapter means the first page had no rows, so one is created
                            // now; otherwise notifyDataSetChanged redraws the list after rows were
                            // appended to arrListRanking, the list the adapter was built with.
                            if (rankingAdapter == null) {

                                rankingAdapter = new RankingAdapter(RankingActivity.this, R.layout.ranking_item, arrListRanking);
                                lvRanking.setAdapter(rankingAdapter);

                            } else {

                                rankingAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mAsyncTask.execute(hashMapDataRequest);

    }

    private void updateRankingArrayList(String listRanking) {

        try {

            JSONArray jsonArrayRanking = new JSONArray(listRanking);

            // A page shorter than limit marks the end: 13 rows set loadMore false, while exactly
            // 20 keep it true, so one more request is made and an empty reply then stops paging.
            if (jsonArrayRanking.length() < limit) {
                loadMore = false;
            } else {
                loadMore = true;
            }

            if (jsonArrayRanking.length() > 0) {

                for (int i = 0; i < jsonArrayRanking.length(); i++) {

                    JSONObject jsonObject = jsonArrayRanking.getJSONObject(i);

                    RankingModel rankingModel = new RankingModel();

                    // Ranks come from the position, not the server: with start 20, the first row
                    // of the page gets rank 21.
                    rankingModel.setRank(start + i + 1);
                    if (jsonObject.has("user_id")) {
                        rankingModel.setUserId(jsonObject.getInt("user_id"));
                    }
                    if (jsonObject.has("first_name")) {
                        String name = jsonObject.getString("first_name");
                        // The last name is appended only when a first name exists; with no
                        // first_name the user name is left unset.
                        if (jsonObject.has("last_name")) {
                            name = name + " " + jsonObject.getString("last_name");
                        }
                        rankingModel.setUserName(name);
                    }
                    if (jsonObject.has("remember_ratio")) {
                        rankingModel.setWords(jsonObject.getInt("remember_ratio"));
                    }
                    if (jsonObject.has("right_answer_time")) {
                        rankingModel.setTime(jsonObject.getInt("right_answer_time"));
                    }

                    arrListRanking.add(rankingModel);
                }
            }

        } catch (JSONException e) {
            // loadMore was already set before the loop, and rows parsed before a bad element stay
            // in the list.
            e.printStackTrace();
        }
    }
}
