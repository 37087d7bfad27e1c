/*
 * Shows the ranking for one topic's test. onCreate reads the topic id and the course, part and
 * system extras and binds the views. It then starts a request carrying the stored user id and
 * login token while a loading dialog is shown. When the response has status_code 1,
 * updateRankingArrayList fills the three podium slots from the first three entries and puts every
 * later entry in the ListView as a RankingModel. It then fills the user's own row from userResult
 * and userRank, or with "--" placeholders. Any other status goes to login.
 */
package com.solvolor.voca.Controller.LearningActivity.ResultActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ResultRankingAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.RankingModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestingResultRankingActivity extends BaseActivity {

    RelativeLayout rlClose;
    TextView tvName, tvRanking, tvWords, tvTime;
    ImageView imgAvatar;
    ListView lvRanking;
    RelativeLayout rlUser;
    ImageView imgRankingStatus;
    RelativeLayout rlRanking1, rlRanking2, rlRanking3;
    ImageView imgAvatar1, imgAvatar2, imgAvatar3;
    TextView tvUserName1, tvUserName2, tvUserName3;
    TextView tvWord1, tvWord2, tvWord3;
    String jsInfo;
    ArrayList<RankingModel> arrListRanking;
    ResultRankingAdapter rankingAdapter;
    String topicId = "";
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_result_ranking_activity);

        // Lay du lieu tu activity khac
        topicId = getIntent().getExtras().getString("topic_id", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // addControls creates arrListRanking and binds every view, so it must run before
        // loadProductRanking, whose callback writes into them.
        addControls();
        addEvent();
        loadProductRanking();
    }

    private void addControls() {
        arrListRanking = new ArrayList<>();
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvName = (TextView) findViewById(R.id.tvName);
        tvRanking = (TextView) findViewById(R.id.tvRanking);
        tvWords = (TextView) findViewById(R.id.tvWords);
        tvTime = (TextView) findViewById(R.id.tvTime);
        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        lvRanking = (ListView) findViewById(R.id.lvRanking);

        rlUser = (RelativeLayout) findViewById(R.id.rlUser);
        imgRankingStatus = (ImageView) findViewById(R.id.imgRankingStatus);

        rlRanking1 = (RelativeLayout) findViewById(R.id.rlRanking1);
        rlRanking2 = (RelativeLayout) findViewById(R.id.rlRanking2);
        rlRanking3 = (RelativeLayout) findViewById(R.id.rlRanking3);

        imgAvatar1 = (ImageView) findViewById(R.id.imgAvatar1);
        imgAvatar2 = (ImageView) findViewById(R.id.imgAvatar2);
        imgAvatar3 = (ImageView) findViewById(R.id.imgAvatar3);

        tvUserName1 = (TextView) findViewById(R.id.tvUserName1);
        tvUserName2 = (TextView) findViewById(R.id.tvUserName2);
        tvUserName3 = (TextView) findViewById(R.id.tvUserName3);

        tvWord1 = (TextView) findViewById(R.id.tvWord1);
        tvWord2 = (TextView) findViewById(R.id.tvWord2);
        tvWord3 = (TextView) findViewById(R.id.tvWord3);
    }

    private void addEvent() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingResultRankingActivity.this.finish();
                // Called right after finish so the closing screen uses the zoom-out exit
                // animation.
                TestingResultRankingActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }

    // Top 3 go to the podium views, the rest to the list
    private void updateRankingArrayList(String jsInfo) {
        int i, userRank, userPreviousRank;

        try {
            JSONObject jsonObject = new JSONObject(jsInfo);
            if (jsonObject.has("listRanking") && isJSONValid(jsonObject.getString("listRanking"))) {
                JSONArray jsonArray = new JSONArray(jsonObject.getString("listRanking"));

                // An empty or missing array leaves all three podium slots as the layout defines
                // them.
                if (jsonArray.length() > 0) {
                    // Slots are hidden from the bottom: with two entries only rlRanking3 goes, and
                    // with one entry both rlRanking2 and rlRanking3 go.
                    if (jsonArray.length() < 2) {
                        rlRanking2.setVisibility(View.GONE);
                    }
                    if (jsonArray.length() < 3) {
                        rlRanking3.setVisibility(View.GONE);
                    }
                    for (i = 0; i < jsonArray.length(); i ++) {
                        JSONObject jsObject = jsonArray.getJSONObject(i);
                        if (i == 0) {
                            if (jsObject.has("user_name")) {
                                tvUserName1.setText(jsObject.getString("user_name"));
                            }
                            if (jsObject.has("remember_ratio")) {
                                // The word count is shown with the " từ" suffix, for example 12
                                // becomes "12 từ".
                                tvWord1.setText(jsObject.getInt("remember_ratio") + " từ");
                            }
                            if (jsObject.has("avatar")) {
                                displayImage(TestingResultRankingActivity.this, imgAvatar1, jsObject.getString("avatar"), 0, 0, true);
                            }
                        }
                        else if (i == 1) {
                            if (jsObject.has("user_name")) {
                                tvUserName2.setText(jsObject.getString("user_name"));
                            }
                            if (jsObject.has("remember_ratio")) {
                                tvWord2.setText(jsObject.getInt("remember_ratio") + " từ");
                            }
                            if (jsObject.has("avatar")) {
                                displayImage(TestingResultRankingActivity.this, imgAvatar2, jsObject.getString("avatar"), 0, 0, true);
                            }
                        }
                        else if (i == 2) {
                            if (jsObject.has("user_name")) {
                                tvUserName3.setText(jsObject.getString("user_name"));
                            }
                            if (jsObject.has("remember_ratio")) {
                                tvWord3.setText(jsObject.getInt("remember_ratio") + " từ");
                            }
                            if (jsObject.has("avatar")) {
                                displayImage(TestingResultRankingActivity.this, imgAvatar3, jsObject.getString("avatar"), 0, 0, true);
                            }
                        }
                        else {
                            // Only entries from index 3 on reach the list, and each is ranked by
                            // its position, so index 3 becomes rank 4 and index 7 becomes rank 8.
                            RankingModel rankingModel = new RankingModel();
                            rankingModel.setRank((i + 1));
                            if (jsObject.has("user_id")) {
                                rankingModel.setUserId(jsObject.getInt("user_id"));
                            }
                            if (jsObject.has("user_name")) {
                                rankingModel.setUserName(jsObject.getString("user_name"));
                            }
                            if (jsObject.has("remember_ratio")) {
                                rankingModel.setWords(jsObject.getInt("remember_ratio"));
                            }
                            if (jsObject.has("avatar")) {
                                rankingModel.setAvatar(jsObject.getString("avatar"));
                            }
                            if (jsObject.has("right_answer_time")) {
                                rankingModel.setTime(jsObject.getInt("right_answer_time"));
                            }

                            // The list is not cleared in this method, so each call adds to what is
                            // already there.
                            arrListRanking.add(rankingModel);
                        }
                    }
                }
            }

            HelperFunction helperFunction = new HelperFunction();
            HashMap userInfo = helperFunction.getDataUserInfo(TestingResultRankingActivity.this);
            // The user's own row depends only on userResult. When it is present, userRank must
            // also be present, or getInt throws and the rest of this block is skipped.
            if (jsonObject.has("userResult") && isJSONValid(jsonObject.getString("userResult"))) {
                userRank = jsonObject.getInt("userRank");

                // 0 stands for "no previous rank" and hides the status icon below.
                userPreviousRank = 0;
                if (jsonObject.has("userPreviousRank")) {
                    userPreviousRank = jsonObject.getInt("userPreviousRank");
                }

                // Worked cases: with previous rank 3 and rank 5, the row turns red with the
                // decrease icon. With previous 5 and rank 3, nothing is changed, so the icon and
                // colors stay as the layout sets them. With previous 0, or previous equal to the
                // current rank, the icon is hidden.
                if (userPreviousRank != 0 && userPreviousRank != userRank) {
                    if (userPreviousRank < userRank) {
                        // Giảm hạng
                        rlUser.setBackgroundResource(R.color.colorAppRedLight);
                        imgRankingStatus.setImageResource(R.drawable.ranking_decrease);
                        tvRanking.setTextColor(ContextCompat.getColor(this, R.color.colorAppRed));
                        tvWords.setTextColor(ContextCompat.getColor(this, R.color.colorAppRed));
                    }
                }
                else {
                    imgRankingStatus.setVisibility(View.GONE);
                }

                // The rank is read again as text here, so a numeric value such as 4 is shown as
                // "4".
                tvRanking.setText(jsonObject.getString("userRank"));
                // The name comes from the locally stored user info, not from the response.
                tvName.setText(userInfo.get("first_name").toString() + " " + userInfo.get("last_name").toString());

                JSONObject jsUser = new JSONObject(jsonObject.getString("userResult"));
                // The string resources are format patterns that take the remember ratio and the
                // answer time from userResult.
                tvWords.setText(String.format(getResources().getString(R.string.word_right), jsUser.getString("remember_ratio")));
                tvTime.setText(String.format(getResources().getString(R.string.word_right_time), jsUser.getString("right_answer_time")));
                helperFunction.loadImage(TestingResultRankingActivity.this, imgAvatar, jsUser.getString("avatar"), 0, 0, true, 0);
            }
            else {
                // With no result for this user, the stored name and avatar are shown, with "--"
                // for rank, words and time.
                tvRanking.setText("--");
                tvName.setText(userInfo.get("first_name").toString() + " " + userInfo.get("last_name").toString());
                helperFunction.loadImage(TestingResultRankingActivity.this, imgAvatar, userInfo.get("avatar").toString(), 0, 0, true, 0);
                tvWords.setText("--");
                tvTime.setText("--");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // Cap nhat lai adapter
        if (arrListRanking.size() > 0) {
            if (rankingAdapter == null) {
                rankingAdapter = new ResultRankingAdapter(TestingResultRankingActivity.this, R.layout.result_ranking_item, arrListRanking);
                lvRanking.setAdapter(rankingAdapter);
            }
            else {
                rankingAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadProductRanking() {
        HashMap<String, String> data = new HashMap<>();

        // Uses the helperFunction field, while updateRankingArrayList makes its own
        // HelperFunction.
        HashMap userInfo = helperFunction.getDataUserInfo(TestingResultRankingActivity.this);

        data.put("url", "https://home.learning-service.example/api/vocabulary/testing-result-ranking");
        data.put("user_id", userInfo.get("user_id").toString());
        data.put("login_token", userInfo.get("login_token").toString());
        data.put("topic_id", topicId);
        data.put("course_link", spCourseLink);
        data.put("part_link", spPartLink);
        data.put("system_type", spSystemType);

        loadingDialog = new LoadingDialog();
        // The dialog opens before the request starts, and the success callback closes it.
        loadingDialog.loadingScreenDialog(TestingResultRankingActivity.this, 1);

        BaseAsyncTask task = new BaseAsyncTask(TestingResultRankingActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String jsInfo) {
                try {
                    // The dialog is hidden before parsing, so it closes even when the JSON below
                    // fails to parse.
                    loadingDialog.hideLoadingScreenDialog(TestingResultRankingActivity.this);

                    JSONObject jsonObject = new JSONObject(jsInfo);
                    // Any status other than 1 is handled as an expired login. A missing
                    // status_code throws and lands in the catch, so nothing is shown.
                    if (jsonObject.getInt("status_code") == 1) { // Thành công
                        TestingResultRankingActivity.this.updateRankingArrayList(jsInfo);
                    }
                    else {
                        redirectLogin(TestingResultRankingActivity.this);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The map holds the URL together with the form fields, and all of it goes to the task in
        // one argument.
        task.execute(data);
    }
}
