/*
 * Runs a context-learning session over a community word list, showing one card at a time, each
 * randomly a guess or a writing fragment. onCreate reads the product id, unknown flag and word
 * list from the intent. getLearningData then posts them to the server and, on success, keeps the
 * raw response and builds card 0. Each card's WordModel is re-parsed from that response at the
 * current position. nextCard and prevCard move the position and swap fragments, and after the last
 * card the finish screen opens.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningContextActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFinishActivity.LibraryCommunityLearningFinishActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityLearningContextActivity extends LibraryCommunityLearningBaseActivity {

    // user
    ImageView imgAvatar;
    // close button
    RelativeLayout rlClose;

    // progress value
    ProgressBar proLearning;
    /**
     * Sent to the finish screen as "is_learn_context"; this screen always sends 1.
     */
    int isLearnContext = 1;
    /**
     * Count of learning_data entries, set by updateContent when a card is built. It stays 0 until
     * the first card exists, so a tap on next before then goes straight to the finish screen.
     */
    int totalCard = 0;
    /**
     * Zero-based index of the card on screen, kept within 0..totalCard-1 by nextCard and prevCard.
     */
    int position = 0;

    // fragment
    LibraryCommunityLearningContextGuessFragment learningContextGuessFragment;
    LibraryCommunityLearningContextWritingFragment learningContextWritingFragment;
    RelativeLayout rlPrev;
    RelativeLayout rlNext;

    // hint button
    Button btnHint;

    // data
    String productId;
    String productName;
    /**
     * Sent to the server, then replaced by the response's is_unknow when present, so the finish
     * screen gets the server's value.
     */
    int isUnknow;
    String sListWord;
    /**
     * Raw response text of the learning request; every card is parsed again from it.
     */
    String jsInfo;
    /**
     * Raw list_word_data string from the response, passed unchanged to every card fragment.
     */
    String listWordData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_learning_context_activity);

        // The intent must carry extras. Missing keys fall back to an empty id, 0 and an empty word
        // list.
        productId = getIntent().getExtras().getString("product_id","");
        isUnknow = getIntent().getExtras().getInt("is_unknow",0);
        sListWord = getIntent().getExtras().getString("list_word","");

        ((VocaApplication) getApplication()).setIsPlaying(false);

        // addControls must come first: getLearningData draws into imgAvatar, and addEvents binds
        // listeners to the views found there.
        addControls();
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);

        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);

        rlPrev = (RelativeLayout) findViewById(R.id.rlPrev);
        rlNext = (RelativeLayout) findViewById(R.id.rlNext);

        btnHint = (Button) findViewById(R.id.btnHint);

        proLearning = (ProgressBar) findViewById(R.id.proLearning);
    }

    private void addEvents() {
        learningClose(LibraryCommunityLearningContextActivity.this,
                rlClose, true, false, null);

        rlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextCard();
            }
        });

        rlPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevCard();
            }
        });
    }

    private void getLearningData() {
        // With no connection nothing is requested and no card is built.
        if (!checkInternetConnection(LibraryCommunityLearningContextActivity.this)) return;

        HashMap<String, String> dataMap = new HashMap<>();
        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(LibraryCommunityLearningContextActivity.this);
        String avatar = userInfo.get("avatar").toString();

        if (!avatar.isEmpty()) {
            displayImage(LibraryCommunityLearningContextActivity.this, imgAvatar,
                    avatar, 0, 0, true);
        }

        dataMap.put("url", "https://home.wordstudy.example/api/vocabulary/learning-community");
        dataMap.put("user_id", userInfo.get("user_id").toString());
        dataMap.put("login_token", userInfo.get("login_token").toString());
        dataMap.put("product_id", productId);
        dataMap.put("is_unknow", String.valueOf(isUnknow));
        dataMap.put("list_words", sListWord);
        String soundType = helperFunction.getDataString(LibraryCommunityLearningContextActivity.this, "sound_type");
        // An empty stored sound type is sent as "1".
        soundType = (soundType == "" || soundType.isEmpty()) ? "1" : soundType;
        dataMap.put("sound_type", soundType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(LibraryCommunityLearningContextActivity.this, false);

        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsInfo = new JSONObject(data);

                    // Stored before the success check so updateContent can re-read learning_data
                    // later. The local jsInfo shadows this field, hence the qualified name.
                    LibraryCommunityLearningContextActivity.this.jsInfo = data;

                    if (jsInfo.has("isSuccess")) {
                        if (jsInfo.getInt("isSuccess") == 1) {
                            // vocabularyId, testId and status are inherited fields. nextCard
                            // forwards testId and status to the finish screen.
                            vocabularyId = productId;
                            if (jsInfo.has("topic_info")) {
                                // topic_info is parsed as its own object, and each value is taken
                                // only when its key is present.
                                JSONObject topic_info = new JSONObject(jsInfo.getString("topic_info"));
                                if (topic_info.has("m_topic_name"))
                                    productName = topic_info.getString("m_topic_name");

                                if (topic_info.has("m_test_history_id"))
                                    testId = topic_info.getInt("m_test_history_id");

                                if (topic_info.has("m_topic_status"))
                                    status = topic_info.getInt("m_topic_status");
                            }

                            if (jsInfo.has("is_unknow")) isUnknow = jsInfo.getInt("is_unknow");

                            if (jsInfo.has("list_word_data")) listWordData = jsInfo.getString("list_word_data");

                            // nextInt(2) yields 0 or 1, so the first card is a guess or a writing
                            // card with equal odds. isNext 0 means no slide animation.
                            Random rand = new Random();
                            int value = rand.nextInt(2);
                            addLearningContentFragment(0, value);
                        } else {
                            // Any isSuccess other than 1 sends the user to login. A response
                            // without isSuccess does nothing at all.
                            redirectLogin(LibraryCommunityLearningContextActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the response or topic_info cannot be parsed; no card is built.
                    Toast.makeText(LibraryCommunityLearningContextActivity.this,
                            "Unable to load learning data", Toast.LENGTH_SHORT).show();
                }
            }
        });
        baseAsyncTask.execute(dataMap);
    }

    /**
     * Builds the WordModel for the current position by parsing the whole response again, setting
     * each field only when its key is present. Invalid JSON, a missing or empty learning_data, or
     * a position past the end returns an empty WordModel.
     */
    private WordModel updateContent(String json) {
        WordModel wordModel = new WordModel();
        if (isJSONValid(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                if (jObj.has("learning_data")) {
                    JSONArray jsLearningData = new JSONArray(jObj.getString("learning_data"));
                    if (jsLearningData.length() > 0) {
                        // Progress is (position+1)*100/totalCard in integer division. For example,
                        // index 2 of 8 gives 300/8 = 37, and the last card always gives 100.
                        totalCard = jsLearningData.length();

                        if (jsLearningData.length() > position) {

                            JSONObject jsContent = jsLearningData.getJSONObject(position);
                            if (jsContent.has("lemma"))
                                wordModel.setWord(jsContent.getString("lemma"));

                            if (jsContent.has("pos"))
                                wordModel.setWordType(jsContent.getString("pos"));

                            if (jsContent.has("pronounce"))
                                wordModel.setPronounce(jsContent.getString("pronounce"));

                            if (jsContent.has("url_sound"))
                                wordModel.setSoundUrl(jsContent.getString("url_sound"));

                            if (jsContent.has("url_image"))
                                wordModel.setImgUrl(jsContent.getString("url_image"));

                            if (jsContent.has("definition"))
                                wordModel.setDefinitionEn(jsContent.getString("definition"));

                            if (jsContent.has("definition_vi"))
                                wordModel.setDefinitionVi(jsContent.getString("definition_vi"));

                            if (jsContent.has("synonyms"))
                                wordModel.setSynonyms(jsContent.getString("synonyms"));

                            if (jsContent.has("sample"))
                                wordModel.setSampleEn(jsContent.getString("sample"));

                            if (jsContent.has("sample_vi"))
                                wordModel.setSampleVi(jsContent.getString("sample_vi"));

                            if (jsContent.has("sample_html"))
                                wordModel.setSampleHtml(jsContent.getString("sample_html"));

                            if (jsContent.has("sample_sound_url"))
                                wordModel.setSampleSoundUrl(jsContent.getString("sample_sound_url"));

                            if (jsContent.has("sample_blank"))
                                wordModel.setSampleBlank(jsContent.getString("sample_blank"));

                            if (jsContent.has("sample_right_answer"))
                                wordModel.setSampleRightAnswer(jsContent.getString("sample_right_answer"));
                        }

                        // set percent
                        proLearning.setProgress((position + 1) * 100 / totalCard);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wordModel;
    }

    /**
     * learningMode 0 builds the guess fragment; any other value builds the writing fragment.
     * isNext 1 slides the card in from the right and 2 from the left; other values use no
     * animation. Both fragments receive the WordModel, the word list data and the position under
     * "card_postion".
     */
    public void addLearningContentFragment(int isNext, int learningMode) {
        if (learningMode == 0) {
            learningContextGuessFragment =  new LibraryCommunityLearningContextGuessFragment();
            Bundle bundle = new Bundle();
            // Calling updateContent here refreshes totalCard and the progress bar for every card
            // built.
            bundle.putSerializable("word_model", updateContent(jsInfo));
            bundle.putString("list_word_data", listWordData);
            bundle.putInt("card_postion", position);
            learningContextGuessFragment.setArguments(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (isNext == 1) {
                ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
            } else if (isNext == 2) {
                ft.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
            }

            ft.replace(R.id.rlContent, learningContextGuessFragment);
            // commitAllowingStateLoss lets the swap happen even after the activity state is saved,
            // for example when the download finishes in the background. The change may be lost if
            // the activity is recreated.
            ft.commitAllowingStateLoss();
        } else {
            learningContextWritingFragment =  new LibraryCommunityLearningContextWritingFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("word_model", updateContent(jsInfo));
            bundle.putString("list_word_data", listWordData);
            bundle.putInt("card_postion", position);
            learningContextWritingFragment.setArguments(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (isNext == 1) {
                ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
            } else if (isNext == 2) {
                ft.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
            }

            ft.replace(R.id.rlContent, learningContextWritingFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void nextCard() {
        // Advances only while a later card exists. On the last card it opens the finish screen
        // instead.
        if (position < (totalCard - 1)) {
            position += 1;

            Random rand = new Random();
            int value = rand.nextInt(2);
            addLearningContentFragment(1, value);

            // set percent
            proLearning.setProgress((position + 1) * 100 / totalCard);
        } else {

            // Passes the session fields to the finish screen and finishes this one, so back does
            // not return to the last card.
            Intent intent = new Intent(LibraryCommunityLearningContextActivity.this, LibraryCommunityLearningFinishActivity.class);
            intent.putExtra("product_id", productId);
            intent.putExtra("is_unknow", isUnknow);
            intent.putExtra("product_name", productName);
            intent.putExtra("is_learn_context", isLearnContext);
            intent.putExtra("test_history_id", testId);
            intent.putExtra("status", status);
            startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
            finish();
        }
    }

    private void prevCard() {
        // On the first card the tap does nothing.
        if (position > 0) {
            position -= 1;

            Random rand = new Random();
            int value = rand.nextInt(2);
            addLearningContentFragment(2, value);

            // set percent
            proLearning.setProgress((position + 1) * 100 / totalCard);
        }
    }

}
