/*
 * Runs a card-by-card writing exercise over a word list. On create it reads the product id,
 * unknown flag and word list from the intent extras, posts them with the user's login to the
 * learning endpoint, and keeps the raw response. Each card is shown by building a fresh writing
 * fragment whose WordModel is parsed from that stored response at the shared position index, then
 * swapped into rlContent. The next and previous buttons move that index, rebuild the fragment with
 * a slide, and refresh the counter and progress bar. Moving past the last card opens the finish
 * screen with the topic's ids and status and closes this one.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningWritingActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFinishActivity.LibraryCommunityLearningFinishActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingSoundActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityLearningWritingActivity extends LibraryCommunityLearningBaseActivity {
    RelativeLayout rlClose, btnPrev, btnNext, rlSetting, rlHint, rlFault, rlStory;
    ProgressBar proLearning;
    TextView tvCurrent, tvTotal, tvHint;
    ImageView imgHint;
    /**
     * jsInfo holds the whole raw response body, re-parsed for every card; listWordData is the
     * server's list_word_data string handed unchanged to each fragment; sListWord is the intent's
     * word list, sent as list_words.
     */
    String jsInfo, listWordData, sListWord;
    LibraryCommunityLearningWritingFragment learningWritingFragment;

    /**
     * isLearnContext never changes here and is only forwarded as is_learn_context; position is the
     * zero-based index of the shown card, and totalCard stays 0 until the first card is built.
     */
    int isLearnContext = 1;
    int position = 0;
    int totalCard = 0;
    String productId, productName;
    /**
     * Starts from the intent extra (0 when absent) and is replaced by the server's is_unknow when
     * the response has one.
     */
    int isUnknow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_learning_writing_activity);
        // The launching intent must carry extras because getExtras() is dereferenced directly;
        // only missing keys fall back to "" or 0.
        productId = this.getIntent().getExtras().getString("product_id", "");
        isUnknow = this.getIntent().getExtras().getInt("is_unknow", 0);
        sListWord = this.getIntent().getExtras().getString("list_word", "");
        ((VocaApplication)getApplication()).setIsPlaying(false);
        addControls();
        // The request runs asynchronously, so the buttons wired next can be tapped before any card
        // or totalCard exists.
        getLearningData();
        addEvents();

    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        proLearning = findViewById(R.id.proLearning);
        tvCurrent = findViewById(R.id.tvCurrent);
        tvTotal = findViewById(R.id.tvTotal);
        rlSetting = findViewById(R.id.rlSetting);
        imgHint = findViewById(R.id.imgHint);
        tvHint = findViewById(R.id.tvHint);
        rlHint = findViewById(R.id.rlHint);
    }

    private void addEvents() {
        this.learningClose(LibraryCommunityLearningWritingActivity.this, rlClose, true, false, null);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextCard();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevCard();
            }
        });

        rlHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment stays null until the first successful response, so hint taps before
                // then do nothing.
                if (learningWritingFragment != null) {
                    learningWritingFragment.viewMoreHint();
                }
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LibraryCommunityLearningWritingActivity.this, SettingSoundActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                // The settings screen opens on top with a zoom animation; this activity is not
                // finished and stays underneath.
                startActivity(intent, bundle);
            }
        });
    }

    private void getLearningData() {
        // With no connection no request is sent, leaving totalCard at 0 and no card on screen.
        if (!checkInternetConnection(this))
            return;
        HashMap<String, String> param = new HashMap<String, String>();
        // The stored user info must hold user_id and login_token, since toString() is called on
        // both entries.
        HashMap hmUserInfo = helperFunction.getDataUserInfo(this);
        param.put("url", "https://home.learning-portal.example/api/vocabulary/learning-community");
        param.put("user_id", hmUserInfo.get("user_id").toString());
        param.put("login_token", hmUserInfo.get("login_token").toString());
        param.put("product_id", productId);
        param.put("is_unknow", String.valueOf(isUnknow));
        param.put("list_words", sListWord);
        String sSoundType = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type is sent as "1".
        param.put("sound_type", sSoundType == "" || sSoundType.isEmpty() ? "1" : sSoundType);
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The body is kept before isSuccess is checked; updateContent later parses it
                    // again for learning_data.
                    jsInfo = data;
                    if (jsonObject.has("isSuccess")) {
                        if (jsonObject.getInt("isSuccess") == 1) {
                            // vocabularyId, testId and status are not declared in this class;
                            // testId and status are set here so nextCard can forward them as
                            // test_history_id and status.
                            vocabularyId = productId;
                            if (jsonObject.has("topic_info")) {
                                // topic_info is fetched as a string and parsed again, so it may
                                // arrive as a nested object or as a JSON-encoded string.
                                JSONObject jsonObjectInfo = new JSONObject(jsonObject.getString("topic_info"));
                                if (jsonObjectInfo.has("m_topic_name")) {
                                    productName = jsonObjectInfo.getString("m_topic_name");
                                }
                                if (jsonObjectInfo.has("m_test_history_id")) {
                                    testId = jsonObjectInfo.getInt("m_test_history_id");
                                }
                                if (jsonObjectInfo.has("m_topic_status")) {
                                    status = jsonObjectInfo.getInt("m_topic_status");
                                }
                            }
                            if (jsonObject.has("is_unknow")) {
                                isUnknow = jsonObject.getInt("is_unknow");
                            }
                            if (jsonObject.has("list_word_data")) {
                                listWordData = jsonObject.getString("list_word_data");
                            }
                            // The first card is built with type 0, so it appears without a slide.
                            addLearningContentFragment(0);
                        } else {
                            // Any isSuccess other than 1 sends the user to login; a response
                            // without isSuccess does nothing.
                            redirectLogin(LibraryCommunityLearningWritingActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged and no card is shown.
                    e.printStackTrace();
                }
            }
        });
        task.execute(param);
    }

    /**
     * Builds the model for the current position from the full response; keys missing from the
     * entry leave WordModel's defaults, and invalid JSON or a missing or empty learning_data
     * returns an empty model.
     */
    private WordModel updateContent(String data) {
        WordModel wordModel = new WordModel();
        if (isJSONValid(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("learning_data")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("learning_data"));
                    if (jsonArray.length() > 0) {
                        // totalCard is first set here, during the first addLearningContentFragment
                        // call, and set again on every rebuild.
                        totalCard = jsonArray.length();
                        // The counter is reset to "1" on every rebuild; nextCard and prevCard
                        // overwrite it afterwards.
                        tvCurrent.setText("1");
                        tvTotal.setText("/" + totalCard);
                        // When position is past the end the model stays empty, but the progress
                        // bar is still updated.
                        if (jsonArray.length() > position) {
                            JSONObject jsWord = jsonArray.getJSONObject(position);
                            if (jsWord.has("lemma")) wordModel.setWord(jsWord.getString("lemma"));
                            if (jsWord.has("pos")) wordModel.setWordType(jsWord.getString("pos"));
                            if (jsWord.has("pronounce")) wordModel.setPronounce(jsWord.getString("pronounce"));
                            if (jsWord.has("url_sound")) wordModel.setSoundUrl(jsWord.getString("url_sound"));
                            if (jsWord.has("url_image")) wordModel.setImgUrl(jsWord.getString("url_image"));
                            if (jsWord.has("definition")) wordModel.setDefinitionEn(jsWord.getString("definition"));
                            if (jsWord.has("definition_vi")) wordModel.setDefinitionVi(jsWord.getString("definition_vi"));
                            if (jsWord.has("synonyms")) wordModel.setSynonyms(jsWord.getString("synonyms"));
                            if (jsWord.has("sample")) wordModel.setSampleEn(jsWord.getString("sample"));
                            if (jsWord.has("sample_vi")) wordModel.setSampleVi(jsWord.getString("sample_vi"));
                            if (jsWord.has("sample_html")) wordModel.setSampleHtml(jsWord.getString("sample_html"));
                            if (jsWord.has("sample_sound_url"))
                                wordModel.setSampleSoundUrl(jsWord.getString("sample_sound_url"));
                        }
                        // An integer-division percentage: card index 1 of 3 gives (1 + 1) * 100 /
                        // 3 = 66.
                        proLearning.setProgress((position + 1) * 100 / totalCard);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return wordModel;
    }

    /**
     * Type 1 slides the new card in from the right (forward), type 2 from the left (back), and any
     * other value uses no animation; the position is passed under the key "card_postion".
     */
    public void addLearningContentFragment(int type) {
        learningWritingFragment = new LibraryCommunityLearningWritingFragment();
        Bundle args = new Bundle();
        args.putSerializable("word_model", updateContent(jsInfo));
        args.putString("list_word_data", listWordData);
        args.putInt("card_postion", position);
        learningWritingFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (type == 1) {
            ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else if (type == 2) {
            ft.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        ft.replace(R.id.rlContent, learningWritingFragment);
        // Allowing state loss lets the swap commit even when the response arrives after the
        // activity's state was saved, but that change is then not restored.
        ft.commitAllowingStateLoss();
    }

    private void nextCard() {
        // With 5 cards, indexes 0 to 3 advance and a tap on index 4 opens the finish screen; while
        // totalCard is still 0 the test is 0 < -1, so any tap goes straight to the finish screen.
        if (position < totalCard - 1) {
            position += 1;
            // The hint label and icon are reset for each new card.
            tvHint.setText("GỢI Ý");
            imgHint.setImageResource(R.drawable.learning_hint);
            // The fragment is rebuilt before the counter is written, because updateContent sets
            // tvCurrent back to "1".
            addLearningContentFragment(1);
            proLearning.setProgress((position + 1) * 100 / totalCard);
            tvCurrent.setText(String.valueOf(position + 1));
        } else {
            Intent intent = new Intent(LibraryCommunityLearningWritingActivity.this, LibraryCommunityLearningFinishActivity.class);
            intent.putExtra("product_id", productId);
            intent.putExtra("is_unknow", isUnknow);
            intent.putExtra("product_name", productName);
            intent.putExtra("is_learn_context", isLearnContext);
            intent.putExtra("test_history_id", testId);
            intent.putExtra("status", status);
            // This screen always passes 2 as learning_type.
            intent.putExtra("learning_type", 2);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, bundle);
            // Finishing here means leaving the finish screen does not return to the last card.
            this.finish();
        }
    }

    private void prevCard() {
        // Nothing happens on the first card; the check also keeps the division below from running
        // while totalCard is 0.
        if (position > 0) {
            position -= 1;
            tvHint.setText("GỢI Ý");
            imgHint.setImageResource(R.drawable.learning_hint);
            addLearningContentFragment(2);
            proLearning.setProgress((position + 1) * 100 / totalCard);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }
}
