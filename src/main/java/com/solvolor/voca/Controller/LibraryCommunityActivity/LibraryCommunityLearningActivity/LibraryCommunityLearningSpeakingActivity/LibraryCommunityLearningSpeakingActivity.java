/*
 * Runs a speaking flashcard session for one product: onCreate reads the product id, unknown-words
 * flag and word list from the launching intent, binds views, requests the learning data from the
 * server and then wires the click handlers. A successful response is kept whole in jsInfo, and
 * each card is built by parsing it again at the current position and showing a new fragment in the
 * content area. position and totalCard are shared by updateContent, nextCard and prevCard.
 * Stepping past the last card opens the finish screen and closes this activity.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningSpeakingActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * vocabularyId, testId and status are written here but not declared in this class; they come from
 * LibraryCommunityLearningBaseActivity.
 */
public class LibraryCommunityLearningSpeakingActivity extends LibraryCommunityLearningBaseActivity{
    public TextView tvMsg, tvMsgContent;
    RelativeLayout rlClose, btnPrev, btnNext, rlSetting, rlRotate;
    RelativeLayout rlCantSpeak, rlAction;
    TextView tvTotal, tvCurrent;
    ProgressBar proLearning;

    String productId, productName;
    /**
     * Starts as the intent extra (default 0) and is replaced by the server's is_unknow when the
     * response carries one, so the finish screen gets the server value.
     */
    int isUnknow;
    String sListWord;

    LibraryCommunityLearningSpeakingFragment learningSpeakingFragment;

    /**
     * jsInfo holds the raw response body; listWordData is the server's list_word_data string,
     * passed unchanged to every card fragment.
     */
    String jsInfo, listWordData;
    /**
     * position is the zero-based card index. totalCard stays 0 until updateContent finds a
     * non-empty learning_data array.
     */
    int position = 0, totalCard = 0;
    /**
     * Never changed in this class, so the finish screen always receives 1.
     */
    int isLearnContext = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.library_community_learning_speaking_activity);
        // getExtras() is dereferenced directly, so the launching intent must carry extras or
        // onCreate throws.
        productId = getIntent().getExtras().getString("product_id", "");
        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        sListWord = getIntent().getExtras().getString("list_word", "");

        ((VocaApplication) getApplication()).setIsPlaying(false);

        // Views must be bound before the request starts, because the success callback reaches
        // updateContent, which writes to tvCurrent, tvTotal and proLearning.
        addControls();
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

        tvMsg = findViewById(R.id.tvMsg);
        tvMsgContent = findViewById(R.id.tvMsgContent);
        rlAction = findViewById(R.id.rlAction);
        rlCantSpeak = findViewById(R.id.rlCantSpeak);
        rlRotate = findViewById(R.id.rlRotate);
    }

    private void addEvents() {
        learningClose(LibraryCommunityLearningSpeakingActivity.this, rlClose, true, false, null);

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

        rlRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No fragment exists until the first response arrives, so a tap before then does
                // nothing; a NullPointerException from inside the fragment is swallowed.
                if(learningSpeakingFragment != null) {
                    try {
                        learningSpeakingFragment.rotateFlashcard();
                    } catch (NullPointerException e) {

                    }
                }
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LibraryCommunityLearningSpeakingActivity.this, SettingSoundActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(LibraryCommunityLearningSpeakingActivity.this.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        rlCantSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show popup
                final Dialog dialog = new Dialog(LibraryCommunityLearningSpeakingActivity.this);
                // requestFeature must run before setContentView, or Android throws when the
                // feature is requested after content is set.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.cant_speak_dialog);
                // The transparent window background lets only the dialog layout's own drawing
                // show, and MATCH_PARENT makes the window fill the screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

                RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
                rlClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The animation style is set on the window attributes before show() so the open
                // animation uses it.
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
                // Showing a dialog on a finishing activity can fail with a bad window token, so
                // the popup is skipped in that case.
                if(!isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    private void getLearningData() {
        // Without a connection no request is sent, no card is built and totalCard stays 0.
        if (!checkInternetConnection(LibraryCommunityLearningSpeakingActivity.this)) {
            return;
        }

        HashMap<String, String> hsPara = new HashMap<>();
        HashMap hsUserInfo = helperFunction.getDataUserInfo(LibraryCommunityLearningSpeakingActivity.this);
        hsPara.put("url", "https://learning.example/api/vocabulary/learning-community");
        // Both user_id and login_token must be present in the stored user info, or toString()
        // throws.
        hsPara.put("user_id", hsUserInfo.get("user_id").toString());
        hsPara.put("login_token", hsUserInfo.get("login_token").toString());
        hsPara.put("product_id", productId);
        hsPara.put("is_unknow", String.valueOf(isUnknow));
        hsPara.put("list_words", sListWord);

        String soundType = helperFunction.getDataString(LibraryCommunityLearningSpeakingActivity.this, "sound_type");
        // An empty stored sound type falls back to "1".
        hsPara.put("sound_type", soundType == "" || soundType.isEmpty() ? "1" : soundType);

        BaseAsyncTask asynTask = new BaseAsyncTask(LibraryCommunityLearningSpeakingActivity.this, false);

        asynTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsInfo = data;

                    // Only isSuccess == 1 builds cards; any other value sends the user to login,
                    // and a response without isSuccess leaves the screen empty.
                    if (jsonObject.has("isSuccess")) {
                        if (jsonObject.getInt("isSuccess") == 1) {
                            vocabularyId = productId;

                            if (jsonObject.has("topic_info")) {
                                JSONObject topicInfo = new JSONObject(jsonObject.getString("topic_info"));
                                if (topicInfo.has("m_topic_name"))
                                    productName = topicInfo.getString("m_topic_name");
                                if (topicInfo.has("m_test_history_id"))
                                    testId = topicInfo.getInt("m_test_history_id");
                                if (topicInfo.has("m_topic_status"))
                                    status = topicInfo.getInt("m_topic_status");
                            }

                            if(jsonObject.has("is_unknow"))
                                isUnknow = jsonObject.getInt("is_unknow");

                            if (jsonObject.has("list_word_data"))
                                listWordData = jsonObject.getString("list_word_data");

                            // Passing 0 matches neither animation branch, so the first card
                            // appears without a slide.
                            addLearningContentFragment(0);
                        }

                        else {
                            redirectLogin(LibraryCommunityLearningSpeakingActivity.this);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body shows a short toast and leaves no card displayed.
                    Toast.makeText(LibraryCommunityLearningSpeakingActivity.this,
                            "Unable to load learning data", Toast.LENGTH_SHORT).show();
                }
            }
        });

        asynTask.execute(hsPara);
    }

    /**
     * Parses the whole response again for every card and returns a WordModel for the card at
     * position; if the JSON is invalid, has no learning_data, or the array is empty, the model
     * comes back with no fields set.
     */
    private WordModel updateContent(String jsInfo) {
        WordModel model = new WordModel();

        if (isJSONValid(jsInfo)) {
            try {
                JSONObject jsonInfo = new JSONObject(jsInfo);

                if (jsonInfo.has("learning_data")) {
                    JSONArray jsArr = new JSONArray(jsonInfo.getString("learning_data"));

                    if (jsArr.length() > 0) {
                        // totalCard is recomputed on every call, so it always matches the array
                        // length of the stored response.
                        totalCard = jsArr.length();

                        // This always writes "1"; nextCard and prevCard rewrite tvCurrent after
                        // building the fragment, which is why their setText must follow
                        // addLearningContentFragment.
                        tvCurrent.setText("1");
                        tvTotal.setText("/" + totalCard);

                        // If position falls outside the array, the model stays empty, but the
                        // progress bar is still updated below.
                        if (jsArr.length() > position) {
                            JSONObject learningObj = jsArr.getJSONObject(position);

                            // Each key is copied only when present, so missing keys leave the
                            // WordModel defaults in place.
                            if (learningObj.has("lemma"))
                                model.setWord(learningObj.getString("lemma"));

                            if (learningObj.has("pos"))
                                model.setWordType(learningObj.getString("pos"));

                            if (learningObj.has("pronounce"))
                                model.setPronounce(learningObj.getString("pronounce"));

                            if (learningObj.has("url_sound"))
                                model.setSoundUrl(learningObj.getString("url_sound"));

                            if (learningObj.has("url_image"))
                                model.setImgUrl(learningObj.getString("url_image"));

                            if (learningObj.has("definition"))
                                model.setDefinitionEn(learningObj.getString("definition"));

                            if (learningObj.has("definition_vi"))
                                model.setDefinitionVi(learningObj.getString("definition_vi"));

                            if (learningObj.has("synonyms"))
                                model.setSynonyms(learningObj.getString("synonyms"));

                            if (learningObj.has("sample"))
                                model.setSampleEn(learningObj.getString("sample"));

                            if (learningObj.has("sample_vi"))
                                model.setSampleVi(learningObj.getString("sample_vi"));

                            if(learningObj.has("sample_html"))
                                model.setSampleHtml(learningObj.getString("sample_html"));

                            if (learningObj.has("sample_sound_url"))
                                model.setSampleSoundUrl(learningObj.getString("sample_sound_url"));
                        }

                        // Integer division: with 8 cards at position 2, progress is 3 * 100 / 8 =
                        // 37; the last card gives exactly 100.
                        proLearning.setProgress((position + 1) * 100 / totalCard);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return model;
    }

    /**
     * isNext selects the transition: 1 slides in from the right (forward), 2 from the left (back),
     * and any other value replaces with no animation.
     */
    public void addLearningContentFragment(int isNext) {
        learningSpeakingFragment = new LibraryCommunityLearningSpeakingFragment();

        Bundle bundle = new Bundle();
        // updateContent runs here, so building a fragment also refreshes totalCard, tvTotal and
        // the progress bar for the current position.
        bundle.putSerializable("word_model", updateContent(jsInfo));
        bundle.putString("list_word_data", listWordData);
        bundle.putInt("card_postion", position);
        learningSpeakingFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if(isNext == 1) {
            transaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        }

        else if(isNext == 2) {
            transaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }

        transaction.replace(R.id.rlContent, learningSpeakingFragment);
        // The first card is committed from a network callback that can arrive after the activity's
        // state is saved; commitAllowingStateLoss avoids the IllegalStateException a plain commit
        // would throw then.
        transaction.commitAllowingStateLoss();
    }

    private void nextCard() {
        // With 5 cards, position 3 advances to 4, while position 4 goes to the finish screen; if
        // no data has loaded, totalCard is 0 and the first tap opens the finish screen directly.
        if (position < (totalCard - 1)) {
            position++;
            addLearningContentFragment(1);

            proLearning.setProgress((position + 1) * 100 / totalCard);
            tvCurrent.setText(String.valueOf(position + 1));

        } else {
            // The finish screen receives the product, flags, topic name and the test history id
            // and status read from topic_info.
            Intent intent = new Intent(LibraryCommunityLearningSpeakingActivity.this, LibraryCommunityLearningFinishActivity.class);
            intent.putExtra("product_id", productId);
            intent.putExtra("is_unknow", isUnknow);
            intent.putExtra("product_name", productName);
            intent.putExtra("is_learn_context", isLearnContext);
            intent.putExtra("test_history_id", testId);
            intent.putExtra("status", status);
            intent.putExtra("learning_type", 3);
            startActivity(intent, ActivityOptions.makeCustomAnimation(LibraryCommunityLearningSpeakingActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
            // finish() removes this screen, so Back from the finish screen does not return to the
            // cards.
            finish();
        }
    }

    private void prevCard() {
        // At the first card this does nothing, so position never goes below 0 and the division
        // below never runs with totalCard 0.
        if (position > 0) {
            position--;
            addLearningContentFragment(2);

            proLearning.setProgress((position + 1) * 100 / totalCard);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }
}
