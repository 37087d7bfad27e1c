/*
 * Runs a flashcard round for a community vocabulary set. onCreate reads the product id,
 * unknown-word flag and word list from the extras, clears the application's playing flag, and
 * posts a request for the learning data. On success the whole response is kept in jsInfo and a
 * fragment for the card at position is added; every card change builds a new fragment by parsing
 * jsInfo again at the new position. position and totalCard are shared by parsing, navigation and
 * the progress bar, and totalCard stays 0 until a response with a non-empty learning_data array
 * has been parsed. Moving past the last card opens the finish screen with learning type 4 and
 * closes this one.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFlashcardActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class LibraryCommunityLearningFlashcardActivity extends LibraryCommunityLearningBaseActivity {
    /**
     * jsInfo holds the raw response, re-parsed for each card; listWordData is the list_word_data
     * string handed unchanged to every fragment.
     */
    String productId, productName, jsInfo, listWordData, sListWord;
    int isUnknow;
    int isLearnContext = 1;
    /**
     * position is the zero-based index of the card shown; totalCard is the length of
     * learning_data.
     */
    int position = 0, totalCard = 0;

    RelativeLayout btnPrev, btnNext, rlClose, rlSetting, rlRotate;
    TextView tvCurrent, tvTotal;
    ProgressBar proLearning;

    LibraryCommunityLearningFlashcardFragment learningFlashcardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_learning_flashcard_activity);

        productId = getIntent().getExtras().getString("product_id", "");
        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        sListWord = getIntent().getExtras().getString("list_word", "");
        ((VocaApplication) getApplication()).setIsPlaying(false);

        addControls();
        // The request is only started here; buttons are wired right after, so they can be tapped
        // before any data arrives.
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        btnPrev = (RelativeLayout) findViewById(R.id.btnPrev);
        btnNext = (RelativeLayout) findViewById(R.id.btnNext);
        proLearning = (ProgressBar) findViewById(R.id.proLearning);
        tvCurrent = (TextView) findViewById(R.id.tvCurrent);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
        rlRotate = (RelativeLayout) findViewById(R.id.rlRotate);
    }

    private void addEvents() {
        learningClose(LibraryCommunityLearningFlashcardActivity.this, rlClose, true, false, null);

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

        rlRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // learningFlashcardFragment is null until the first successful response adds a
                // fragment; a tap before that throws NullPointerException, which is caught and
                // ignored.
                try {
                    learningFlashcardFragment.rotateFlashcard();
                } catch (NullPointerException e) {

                }
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LibraryCommunityLearningFlashcardActivity.this, SettingSoundActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(
                        getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });
    }

    private void getLearningData() {
        // Without a connection no request is made, so no card is shown and totalCard stays 0.
        if (!checkInternetConnection(LibraryCommunityLearningFlashcardActivity.this)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> hashMap = helperFunction.getDataUserInfo(LibraryCommunityLearningFlashcardActivity.this);
        map.put("url", "https://home.learnapp.example/api/vocabulary/learning-community");
        // Both keys must be in the stored user info; a missing one makes get return null and
        // toString throw.
        map.put("user_id", hashMap.get("user_id").toString());
        map.put("login_token", hashMap.get("login_token").toString());
        map.put("product_id", productId);
        map.put("is_unknow", String.valueOf(isUnknow));
        map.put("list_words", sListWord);
        String sound_type = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound_type is sent as "1".
        map.put("sound_type", sound_type == "" || sound_type.isEmpty() ? "1" : sound_type);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(LibraryCommunityLearningFlashcardActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // jsInfo is replaced before isSuccess is checked, so any parsable response is
                    // kept even when it is not a success.
                    jsInfo = data;
                    if (jsonObject.has("isSuccess")) {
                        // isSuccess other than 1 sends the user to login; a response without
                        // isSuccess does nothing.
                        if (jsonObject.getInt("isSuccess") == 1) {
                            vocabularyId = productId;
                            if (jsonObject.has("topic_info")) {
                                // topic_info arrives as a string and is parsed a second time; the
                                // name, test history id and status read here are what nextCard
                                // forwards to the finish screen.
                                JSONObject jsTopic = new JSONObject(jsonObject.getString("topic_info"));
                                if (jsTopic.has("m_topic_name")) {
                                    productName = jsTopic.getString("m_topic_name");
                                }
                                if (jsTopic.has("m_test_history_id")) {
                                    testId = jsTopic.getInt("m_test_history_id");
                                }
                                if (jsTopic.has("m_topic_status")) {
                                    status = jsTopic.getInt("m_topic_status");
                                }
                            }

                            if(jsonObject.has("is_unknow")){
                                // The server's is_unknow replaces the value from the extras and is
                                // the one passed to the finish screen.
                                isUnknow = jsonObject.getInt("is_unknow");
                            }

                            if(jsonObject.has("list_word_data")){
                                listWordData = jsonObject.getString("list_word_data");
                            }

                            // Direction 0 adds the first card without a slide animation.
                            addLearningContentFragment(0);
                        } else {
                            redirectLogin(LibraryCommunityLearningFlashcardActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(map);
    }

    /**
     * Returns an empty WordModel when data is not valid JSON, has no learning_data, or the array
     * is empty; fields whose keys are missing stay unset.
     */
    private WordModel updateContent(String data) {
        WordModel wordModel = new WordModel();
        if (isJSONValid(data)) {
            try {
                JSONObject jsonMain = new JSONObject(data);
                if (jsonMain.has("learning_data")) {
                    JSONArray jsonArray = new JSONArray(jsonMain.getString("learning_data"));
                    if (jsonArray.length() > 0) {
                        totalCard = jsonArray.length();
                        // Every parse resets the counter to 1, so callers that change position
                        // must set tvCurrent after this runs.
                        tvCurrent.setText("1");
                        tvTotal.setText("/" + totalCard);

                        // If position is past the end of the array, the model stays empty but the
                        // progress bar is still updated below.
                        if (jsonArray.length() > position) {
                            JSONObject jsWord = jsonArray.getJSONObject(position);
                            if (jsWord.has("lemma")) {
                                wordModel.setWord(jsWord.getString("lemma"));
                            }

                            if (jsWord.has("pos")) {
                                wordModel.setWordType(jsWord.getString("pos"));
                            }

                            if (jsWord.has("pronounce")) {
                                wordModel.setPronounce(jsWord.getString("pronounce"));
                            }

                            if (jsWord.has("url_sound")) {
                                wordModel.setSoundUrl(jsWord.getString("url_sound"));
                            }

                            if (jsWord.has("url_image")) {
                                wordModel.setImgUrl(jsWord.getString("url_image"));
                            }

                            if (jsWord.has("definition")) {
                                wordModel.setDefinitionEn(jsWord.getString("definition"));
                            }

                            if (jsWord.has("definition_vi")) {
                                wordModel.setDefinitionVi(jsWord.getString("definition_vi"));
                            }

                            if (jsWord.has("synonyms")) {
                                wordModel.setSynonyms(jsWord.getString("synonyms"));
                            }

                            if (jsWord.has("sample")) {
                                wordModel.setSampleEn(jsWord.getString("sample"));
                            }

                            if (jsWord.has("sample_vi")) {
                                wordModel.setSampleVi(jsWord.getString("sample_vi"));
                            }

                            if (jsWord.has("sample_html")) {
                                wordModel.setSampleHtml(jsWord.getString("sample_html"));
                            }

                            if (jsWord.has("sample_sound_url")) {
                                wordModel.setSampleSoundUrl(jsWord.getString("sample_sound_url"));
                            }
                        }
                        // Integer percentage of cards reached, counting the current one: with 10
                        // cards at position 2, (3 * 100) / 10 = 30; with 3 cards at position 0 it
                        // is 33.
                        proLearning.setProgress(((position + 1) * 100) / totalCard);
                        return wordModel;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wordModel;
    }

    // direction: 1 slides in from the right, 2 from the left, anything else without animation
    public void addLearningContentFragment(int direction) {
        learningFlashcardFragment = new LibraryCommunityLearningFlashcardFragment();
        Bundle bundle = new Bundle();
        // The word is parsed from jsInfo at the current position, so position must be updated
        // before this call.
        bundle.putSerializable("word_model", updateContent(jsInfo));
        bundle.putString("list_word_data", listWordData);
        bundle.putInt("card_postion", position);
        learningFlashcardFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (direction == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.testing_in_right, R.anim.testing_out_left);
        } else if (direction == 2) {
            fragmentTransaction.setCustomAnimations(R.anim.testing_in_left, R.anim.testing_out_right);
        }

        fragmentTransaction.replace(R.id.rlContent, learningFlashcardFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, such as when a response arrives in the background; the change may then be
        // missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void nextCard() {
        // With 5 cards, taps move position 0 to 4, and a tap at 4 opens the finish screen. Before
        // data arrives totalCard is 0, so the test is 0 < -1, which is false, and the finish
        // screen opens at once.
        if (position < (totalCard-1)) {
            position++;
            addLearningContentFragment(1);
            proLearning.setProgress(((position + 1) * 100) / totalCard);
            // This must follow addLearningContentFragment, whose parse has just reset the counter
            // to 1.
            tvCurrent.setText(String.valueOf(position + 1));
        } else {
            Intent intent = new Intent(LibraryCommunityLearningFlashcardActivity.this, LibraryCommunityLearningFinishActivity.class);
            intent.putExtra("product_id", productId);
            intent.putExtra("is_unknow", isUnknow);
            intent.putExtra("product_name", productName);
            intent.putExtra("is_learn_context", isLearnContext);
            intent.putExtra("test_history_id", testId);
            intent.putExtra("status", status);
            // Type 4 makes the finish screen show its flashcard content.
            intent.putExtra("learning_type", 4);
            Bundle bundle = ActivityOptions.makeCustomAnimation(
                    getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, bundle);
            // Finishing removes this screen, so going back from the finish screen does not return
            // to the last card.
            finish();
        }
    }

    private void prevCard() {
        // On the first card the back control does nothing.
        if (position > 0) {
            position--;
            addLearningContentFragment(2);
            proLearning.setProgress(((position + 1) * 100) / totalCard);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }
}
