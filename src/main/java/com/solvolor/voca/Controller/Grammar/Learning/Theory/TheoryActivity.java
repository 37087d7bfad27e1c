/*
 * Pages through the theory cards of one lesson, loading the cards one at a time from the server.
 * The first request returns the lesson details, the card count (total) and the first card. Each
 * later request sends the token of the last card loaded, and the reply's card is added to
 * arrayListTheory. Cards are fetched one ahead: whenever the shown card is the last one loaded,
 * the next is requested. Next and Prev move position within the loaded list and swap the
 * TheoryFragment. Next on the last card opens TheoFinishActivity.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Theory;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Grammar.TheoryModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryFragment.TheoryFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryActivity extends GrammarLearningBaseActivity {

    /**
     * Zero-based index into arrayListTheory of the card on screen; it never passes the number of
     * loaded cards.
     */
    int position = 0;
    /**
     * Card count from the server; it stays 0 if the first request never succeeds.
     */
    int total = 0;
    RelativeLayout rlClose, rlFault;
    /**
     * Token of the card whose successor is being requested; getTheoryData sends it.
     */
    String currentToken = "";
    TheoryFragment theoryFragment;
    ArrayList<TheoryModel> arrayListTheory;
    TheoryModel theoryModel;
    Button btnPrev, btnNext;
    ProgressBar proLearning;
    TextView tvCurrent, tvTotal;
    String jsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_theory_activity);

        // productLink is not read from the intent; it is taken from the server's lesson data
        // instead.
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        VocaApplication app = (VocaApplication) this.getApplication();
        app.setIsPlaying(false);

        // The list must exist before getLearningData, whose reply appends to it.
        arrayListTheory = new ArrayList<>();
        addControls();
        // Events are bound even when loading is skipped. With total still 0, Next fails position <
        // total - 1 and goes straight to the finish screen.
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlFault = findViewById(R.id.rlFault);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        proLearning = findViewById(R.id.proLearning);
        tvCurrent = findViewById(R.id.tvCurrent);
        tvTotal = findViewById(R.id.tvTotal);
    }

    private void addEvents() {
        learningClose(this, rlClose, true, false, null);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextCard();
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevCard();
            }
        });
    }

    private void getLearningData() {
        // Without a connection nothing is requested and no card fragment is added.
        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> user_info = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.lesson-host.example/api/grammar/learning/theory");
        // The stored user info must hold both user_id and login_token, because the values are read
        // without a null check.
        params.put("user_id", user_info.get("user_id").toString());
        params.put("login_token", user_info.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        String sound_type = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type is sent as "1".
        if (sound_type == "" || sound_type.isEmpty()) {
            sound_type = "1";
        }
        params.put("sound_type", sound_type);
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);
        BaseAsyncTask process = new BaseAsyncTask(this, false);
        process.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsInfo = data;
                    // A robot flag takes priority: a captcha is shown and nothing else in the
                    // reply is used.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else if (jsonObject.has("status_code")) {
                        // Any status other than 1 sends the user to login; a reply with neither
                        // flag nor status is ignored.
                        if (jsonObject.getInt("status_code") == 1) {
                            if (jsonObject.has("lesson")) {
                                JSONObject lessonJsonObject = new JSONObject(jsonObject.getString("lesson"));
                                if (lessonJsonObject.has("name_en")) {
                                    lessonName = lessonJsonObject.getString("name_en");
                                }
                                if (lessonJsonObject.has("product_name")) {
                                    productName = lessonJsonObject.getString("product_name");
                                }
                                if (lessonJsonObject.has("product_link")) {
                                    productLink = lessonJsonObject.getString("product_link");
                                }
                            }
                            if (jsonObject.has("quantity")) {
                                total = jsonObject.getInt("quantity");
                                // The counter starts at card 1. With total 8, the bar starts at (0
                                // + 1) * 100 / 8 = 12 by integer division.
                                tvCurrent.setText("1");
                                tvTotal.setText("/" + total);
                                if (total > 0) {
                                    // The guard avoids dividing by zero when the count is 0.
                                    proLearning.setProgress((position + 1) * 100 / total);
                                }
                            }
                            if (jsonObject.has("learning_data")) {
                                updateContent(jsonObject.getString("learning_data"));
                                // If the first card could not be parsed, the list stays empty and
                                // no prefetch happens.
                                if (arrayListTheory.size() > position) {
                                    currentToken = arrayListTheory.get(position).getToken();
                                    getTheoryData();
                                }
                            }
                            // Direction 0 adds the first card without animation; nothing is added
                            // if no card was parsed.
                            addLearningContentFragment(0);
                        } else {
                            redirectLogin(TheoryActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        process.execute(params);
    }

    /**
     * Every field is optional. The card is appended only when the data is valid JSON and parsing
     * reaches the end without a JSONException. theoryModel is set to the new model and returned
     * either way, even when it is empty.
     */
    private TheoryModel updateContent(String data) {
        TheoryModel tempTheory = new TheoryModel();
        if (isJSONValid(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("token")) {
                    tempTheory.setToken(jsonObject.getString("token"));
                }
                if (jsonObject.has("type")) {
                    tempTheory.setType(jsonObject.getString("type"));
                }
                if (jsonObject.has("type_vi")) {
                    tempTheory.setTypeVi(jsonObject.getString("type_vi"));
                }
                if (jsonObject.has("index")) {
                    tempTheory.setIndex(jsonObject.getInt("index"));
                }
                if (jsonObject.has("type_index")) {
                    tempTheory.setTypeIndex(jsonObject.getInt("type_index"));
                }
                if (jsonObject.has("title")) {
                    tempTheory.setTitle(jsonObject.getString("title"));
                }
                if (jsonObject.has("content")) {
                    tempTheory.setContent(jsonObject.getString("content"));
                }
                if (jsonObject.has("explain")) {
                    tempTheory.setExplain(jsonObject.getString("explain"));
                }
                if (jsonObject.has("theory_id")) {
                    tempTheory.setTheoryId(jsonObject.getString("theory_id"));
                }
                if (jsonObject.has("quantity")) {
                    tempTheory.setQuantity(jsonObject.getInt("quantity"));
                }
                if (jsonObject.has("image_url")) {
                    tempTheory.setImageUrl(jsonObject.getString("image_url"));
                }
                // Samples are stored only when the value is a valid, non-empty JSON array; an
                // empty array leaves them unset.
                if (jsonObject.has("sample") && isJSONValid(jsonObject.getString("sample")) && !jsonObject.getString("sample").isEmpty()) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("sample"));
                    if (jsonArray.length() > 0) {
                        tempTheory.setArrayListSample(jsonArray);
                    }
                }
                // Appending comes last, so a parse error partway through drops the whole card
                // rather than adding a half-filled one.
                arrayListTheory.add(tempTheory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        theoryModel = tempTheory;
        return tempTheory;
    }

    public void addLearningContentFragment(int direction) {
        // Nothing happens until the card at position has been loaded.
        if (arrayListTheory.size() >= position + 1) {
            theoryFragment = new TheoryFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("theory_model", arrayListTheory.get(position));
            bundle.putInt("position", position);
            bundle.putString("lesson_link", lessonLink);
            bundle.putString("course_link", spCourseLink);
            bundle.putString("part_link", spPartLink);
            bundle.putString("system_type", spSystemType);
            theoryFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Direction 1 slides in from the right (forward), 2 slides in from the left (back),
            // and any other value has no animation.
            if (direction == 1) {
                ft.setCustomAnimations(R.anim.testing_in_right, R.anim.testing_out_left);
            } else if (direction == 2) {
                ft.setCustomAnimations(R.anim.testing_in_left, R.anim.testing_out_right);
            }
            ft.replace(R.id.rlContent, theoryFragment);
            // The state-loss variant lets the swap happen even when a download callback arrives
            // after the activity has saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    private void nextCard() {
        // The last card is at total - 1; with total 5, Next on position 4 opens the finish screen.
        if (position < total - 1) {
            // Next moves on only once the following card has been downloaded.
            if (arrayListTheory.size() > (position + 1)) {
                position++;
                addLearningContentFragment(1);
                currentToken = arrayListTheory.get(position).getToken();
                // The bar animates from its current value to the new share; with total 5, moving
                // to position 2 targets 3 * 100 / 5 = 60.
                ProgressLearningAnimation animLearning = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
                animLearning.setDuration(300);
                proLearning.startAnimation(animLearning);
                tvCurrent.setText(String.valueOf(position + 1));
                // Showing the last loaded card triggers the fetch one ahead, for example with 3
                // cards loaded and position now 2.
                if (arrayListTheory.size() == (position + 1)) {
                    getTheoryData();
                }
            } else if (arrayListTheory.size() == (position + 1)) {
                // The following card's request failed or is still out: ask for it again. A second
                // answer for the same card is dropped by getTheoryData.
                getTheoryData();
            }
        } else {
            Intent i = new Intent(TheoryActivity.this, TheoFinishActivity.class);
            i.putExtra("product_link", productLink);
            i.putExtra("lesson_link", lessonLink);
            i.putExtra("lesson_name", lessonName);
            i.putExtra("sp_course_link", spCourseLink);
            i.putExtra("sp_part_link", spPartLink);
            i.putExtra("sp_system_type", spSystemType);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(i, bundle);
            finish();
        }
    }

    private void prevCard() {
        // Earlier cards are already loaded, so no request is needed. position > 0 is only reached
        // after Next, which needed total > 1, so the division is safe.
        if (position > 0) {
            position--;
            addLearningContentFragment(2);
            ProgressLearningAnimation animLearning = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
            animLearning.setDuration(300);
            proLearning.startAnimation(animLearning);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    private void getTheoryData() {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> user_info = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.lesson-host.example/api/grammar/learning/theory/data");
        params.put("user_id", user_info.get("user_id").toString());
        params.put("login_token", user_info.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        params.put("token", currentToken);
        // Captured so the reply is matched against the token at the time of the request, not a
        // later value of currentToken.
        final String requestToken = currentToken;
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);
        BaseAsyncTask process = new BaseAsyncTask(this, false);
        process.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsInfo = data;
                    if (jsonObject.has("status_code")) {
                        if (jsonObject.getInt("status_code") == 1) {
                            // The reply is kept only while the requested token still matches the
                            // last card's. For example, with A and B loaded, two requests with B's
                            // token: the first reply appends C, and the second then compares B to
                            // C and is dropped. At least one card must be loaded before this is
                            // called.
                            if (jsonObject.has("learning_data") && TextUtils.equals(requestToken, arrayListTheory.get(arrayListTheory.size() - 1).getToken())) {
                                updateContent(jsonObject.getString("learning_data"));
                            }
                        } else {
                            // A non-success status is treated as an expired login.
                            redirectLogin(TheoryActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        process.execute(params);
    }
}
