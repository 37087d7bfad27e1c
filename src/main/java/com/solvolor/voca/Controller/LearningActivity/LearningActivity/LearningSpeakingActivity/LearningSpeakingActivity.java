/*
 * Runs a speaking-practice flashcard screen. onCreate reads topic and course extras, then asks the
 * server for the learning payload through BaseAsyncTask; on success the raw JSON is kept in jsInfo
 * and the first card is shown. Each card is a new LearningSpeakingFragment whose WordModel is
 * parsed from jsInfo at the current position, so addLearningContentFragment only works after
 * jsInfo is set. Next and previous move position within 0..totalCard-1, swap the fragment with a
 * directional slide and animate the progress bar, and stepping past the last card opens the finish
 * screen. Other buttons open feedback, story, sound settings and a can't-speak dialog, passing ids
 * taken from the card parsed last.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FeedbackActivity.FeedbackActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningFinishActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingFragment.LearningSpeakingFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingSoundActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningSpeakingActivity extends LearningBaseActivity {
    String topicId;
    /**
     * Starts as the "is_unknow" extra, can be replaced by the server's "isUnknow" value, and is
     * forwarded to the finish and story screens.
     */
    int isUnknow;
    String sListWord;
    /**
     * Raw response body of the learning request, parsed again by updateContent on every card
     * change rather than cached as objects.
     */
    String jsInfo;
    RelativeLayout rlClose;
    RelativeLayout rlFault;
    RelativeLayout btnNext;
    RelativeLayout btnPrev;
    RelativeLayout rlStory;
    RelativeLayout rlSetting;
    RelativeLayout rlAction;
    RelativeLayout rlCantSpeak;
    RelativeLayout rlRotate;
    ProgressBar proLearning;
    TextView tvCurrent;
    TextView tvTotal;
    public TextView tvMsg;
    public TextView tvMsgContent;
    LearningSpeakingFragment learningSpeakingFragment;
    String topicName;
    String parentName;
    String urlMusic;
    String urlVideo;
    String storyContent;
    String storyContentTranscript;
    /**
     * Stays 0 unless the topic info carries "is_learn_context"; forwarded to the finish and story
     * screens.
     */
    int isLearnContext = 0;
    /**
     * Raw "listSystemFaults" string from the response, handed unchanged to FeedbackActivity.
     */
    String sFault;
    /**
     * wordId and definitionId hold the ids of the card parsed last, so feedback always refers to
     * the card on screen; both stay null until the first card loads.
     */
    String wordId;
    String definitionId;
    String listWordData;
    /**
     * Zero-based index of the card on screen, kept in 0..totalCard-1 by nextCard and prevCard.
     */
    int position = 0;
    /**
     * Set from the length of "learningData" in updateContent and 0 until then, so a Next tap
     * before data arrives fails 0 < -1 and goes straight to the finish screen.
     */
    int totalCard = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_speaking_activity);
        // Empty defaults mean the fragment and the other screens receive "" rather than null when
        // the topic info lacks these keys.
        urlMusic = "";
        storyContent = "";
        urlVideo = "";
        storyContentTranscript = "";
        // getExtras() is used without a null check, so the launching intent must carry a bundle;
        // missing keys fall back to "" or 0.
        topicId = getIntent().getExtras().getString("topic_id", "");
        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        sListWord = getIntent().getExtras().getString("list_word", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");
        VocaApplication vocaApplication = (VocaApplication) getApplication();
        // Clears the application-wide playing flag when this screen starts.
        vocaApplication.setIsPlaying(false);
        // Views are bound before the request starts because the response callback writes to
        // tvCurrent, tvTotal and proLearning.
        addControls();
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlFault = findViewById(R.id.rlFault);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        proLearning = findViewById(R.id.proLearning);

        tvCurrent = findViewById(R.id.tvCurrent);;
        tvTotal = findViewById(R.id.tvTotal);;
        rlStory = findViewById(R.id.rlStory);
        rlSetting = findViewById(R.id.rlSetting);
        tvMsg = findViewById(R.id.tvMsg);
        tvMsgContent = findViewById(R.id.tvMsgContent);
        rlAction = findViewById(R.id.rlAction);
        rlCantSpeak = findViewById(R.id.rlCantSpeak);
        rlRotate = findViewById(R.id.rlRotate);
    }

    private void addEvents() {
        learningClose(this, rlClose, true, false, null);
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
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens feedback for the card on screen, using the word and definition ids
                // recorded by updateContent for the current position.
                Intent intent = new Intent(LearningSpeakingActivity.this, FeedbackActivity.class);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("fault", sFault);
                intent.putExtra("word_id", wordId);
                intent.putExtra("definition_id", definitionId);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                startActivity(intent, options.toBundle());
            }
        });
        rlStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayStoryDialog();
            }
        });
        rlRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is null until the first response has been parsed, so taps before
                // then do nothing.
                if (learningSpeakingFragment != null) {
                    try {
                        learningSpeakingFragment.rotateFlashcard();
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        });
        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LearningSpeakingActivity.this, SettingSoundActivity.class);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                startActivity(intent, options.toBundle());
            }
        });
        rlCantSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(LearningSpeakingActivity.this);
                // The no-title feature has to be requested before setContentView, which is why it
                // comes first.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.cant_speak_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Stretches the dialog over the whole window; its transparent background lets the
                // layout draw its own frame.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
                rlClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
                // Skips showing the dialog once the activity is finishing, since its window is
                // being torn down.
                if (!LearningSpeakingActivity.this.isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    private void getLearningData() {
        // Without a connection no request is made and the screen stays without cards.
        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        // The stored user info must hold "user_id" and "login_token", as toString() is called on
        // both values.
        HashMap userInfo = helperFunction.getDataUserInfo(this);
        param.put("url", "https://app.example/api/vocabulary/learning");
        param.put("user_id", userInfo.get("user_id").toString());
        param.put("login_token", userInfo.get("login_token").toString());
        param.put("topic_id", topicId);
        param.put("is_unknow", String.valueOf(isUnknow));
        param.put("list_words", sListWord);
        String typeSound = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type falls back to "1", so the request always sends a value.
        typeSound = (typeSound == "" || typeSound.isEmpty()) ? "1" : typeSound;
        param.put("sound_type", typeSound);
        param.put("course_link", spCourseLink);
        param.put("part_link", spPartLink);
        param.put("system_type", spSystemType);
        BaseAsyncTask loginAsyncTask = new BaseAsyncTask(this, false);
        // The listener runs when the response arrives; all card state below is filled only from
        // here.
        loginAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(@NonNull String data) {
                try {
                    JSONObject jsObj = new JSONObject(data);
                    // The raw body is kept before any status check so updateContent can parse
                    // "learningData" from it later.
                    jsInfo = data;
                    // A robot flag of 1 switches to the captcha view and skips all other handling
                    // of the response.
                    if (jsObj.has("is_robot") && jsObj.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                        return;
                    }
                    if (jsObj.has("status_code")) {
                        int statusCode = jsObj.getInt("status_code");
                        // Status 1 is the only success path; it fills topic fields and shows the
                        // first card.
                        if (statusCode == 1) {
                            if (jsObj.has("parentId")) {
                                vocabularyId = jsObj.getString("parentId");
                            }
                            if (jsObj.has("parentName")) {
                                parentName = jsObj.getString("parentName");
                            }
                            if (jsObj.has("topicInfo")) {
                                // "topicInfo" arrives as a string holding JSON, so it is parsed a
                                // second time into its own object.
                                JSONObject jsTopic = new JSONObject(jsObj.getString("topicInfo"));
                                if (jsTopic.has("topic_name")) {
                                    topicName = jsTopic.getString("topic_name");
                                }
                                if (jsTopic.has("url_music")) {
                                    urlMusic = jsTopic.getString("url_music");
                                }
                                if (jsTopic.has("url_video")) {
                                    String videoUrl = jsTopic.getString("url_video");
                                    // Keeps only the text after the last slash, e.g.
                                    // "media/videos/abc" gives "abc"; with no slash lastIndexOf
                                    // returns -1 and substring(0) keeps the whole value.
                                    int lastSlashIndex = videoUrl.lastIndexOf("/");
                                    urlVideo = videoUrl.substring(lastSlashIndex + 1);
                                }
                                if (jsTopic.has("story_content")) {
                                    storyContent = jsTopic.getString("story_content");
                                }
                                if (jsTopic.has("story_content_transcript")) {
                                    storyContentTranscript = jsTopic.getString("story_content_transcript");
                                }
                                if (jsTopic.has("is_learn_context")) {
                                    isLearnContext = jsTopic.getInt("is_learn_context");
                                }
                            }

                            if (jsObj.has("isUnknow")) {
                                isUnknow = jsObj.getInt("isUnknow");
                            }
                            if (jsObj.has("listSystemFaults")) {
                                sFault = jsObj.getString("listSystemFaults");
                            }
                            if (jsObj.has("listWordData")) {
                                listWordData = jsObj.getString("listWordData");
                            }
                            // Type 0 shows the first card without a slide animation.
                            addLearningContentFragment(0);
                        } else {
                            // On a failure status, an expired account with "parentId" goes to the
                            // payment page for that id; every other failure goes to login. A
                            // response without "status_code" does nothing.
                            if (jsObj.has("isExpire")) {
                                if (jsObj.getInt("isExpire") == 1) {
                                    if (jsObj.has("parentId")) {
                                        vocabularyId = jsObj.getString("parentId");
                                        paymentPage(LearningSpeakingActivity.this, vocabularyId, 0);
                                    } else {
                                        redirectLogin(LearningSpeakingActivity.this);
                                    }
                                } else {
                                    redirectLogin(LearningSpeakingActivity.this);
                                }
                            } else {
                                redirectLogin(LearningSpeakingActivity.this);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, leaving the screen without cards.
                    e.printStackTrace();
                }
            }
        });

        loginAsyncTask.execute(param);

    }

    /**
     * Builds the WordModel for the card at position from the JSON in content and refreshes the
     * counter labels and progress bar. When content isn't valid JSON, lacks "learningData", or the
     * array is empty, an empty WordModel is returned and nothing on screen changes.
     */
    private WordModel updateContent(String content) {
        WordModel wordModel = new WordModel();
        boolean isJsonValid = isJSONValid(content);
        if (isJsonValid) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("learningData")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("learningData"));
                    if (jsonArray.length() > 0) {
                        totalCard = jsonArray.length();
                        // Always writes "1"; nextCard and prevCard set the real index right after
                        // this method runs through addLearningContentFragment.
                        tvCurrent.setText("1");
                        tvTotal.setText("/" + totalCard);
                        // Guards the lookup; if position is past the array, the WordModel stays
                        // empty but progress is still recomputed.
                        if (jsonArray.length() > position) {
                            jsonObject = jsonArray.getJSONObject(position);
                            if (jsonObject.has("word")) {
                                wordModel.setWord(jsonObject.getString("word"));
                            }
                            if (jsonObject.has("word_type")) {
                                wordModel.setWordType(jsonObject.getString("word_type"));
                            }
                            if (jsonObject.has("pronounce")) {
                                wordModel.setPronounce(jsonObject.getString("pronounce"));
                            }
                            if (jsonObject.has("url_sound")) {
                                wordModel.setSoundUrl(jsonObject.getString("url_sound"));
                            }
                            if (jsonObject.has("url_image")) {
                                wordModel.setImgUrl(jsonObject.getString("url_image"));
                            }
                            if (jsonObject.has("definition")) {
                                wordModel.setDefinitionEn(jsonObject.getString("definition"));
                            }
                            if (jsonObject.has("definition_vi")) {
                                wordModel.setDefinitionVi(jsonObject.getString("definition_vi"));
                            }
                            if (jsonObject.has("synonyms")) {
                                wordModel.setSynonyms(jsonObject.getString("synonyms"));
                            }
                            if (jsonObject.has("sample")) {
                                wordModel.setSampleEn(jsonObject.getString("sample"));
                            }
                            if (jsonObject.has("sample_vi")) {
                                wordModel.setSampleVi(jsonObject.getString("sample_vi"));
                            }
                            if (jsonObject.has("sample_html")) {
                                wordModel.setSampleHtml(jsonObject.getString("sample_html"));
                            }
                            if (jsonObject.has("sample_sound_url")) {
                                wordModel.setSampleSoundUrl(jsonObject.getString("sample_sound_url"));
                            }
                            if (jsonObject.has("word_id")) {
                                wordModel.setWordId(jsonObject.getString("word_id"));
                                // The id is also kept in a field so the feedback button reports
                                // the card on screen.
                                wordId = jsonObject.getString("word_id");
                            }
                            if (jsonObject.has("synset_id")) {
                                wordModel.setDefinitionId(jsonObject.getString("synset_id"));
                                definitionId = jsonObject.getString("synset_id");
                            }
                            if (jsonObject.has("collocation")) {
                                wordModel.setCollocation(jsonObject.getString("collocation"));
                            }
                            wordModel.setTopicId(topicId);
                        }
                        // Integer percent of cards reached, counting the current one: position 2
                        // of 8 cards gives (3 * 100) / 8 = 37.
                        int currentProgress = ((position + 1) * 100) / totalCard;
                        proLearning.setProgress(currentProgress);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wordModel;
    }

    /**
     * Replaces the content area with a new fragment for the card at position. Type 1 slides in
     * from the right for forward moves, type 2 from the left for backward moves, and any other
     * value uses no animation.
     */
    public void addLearningContentFragment(int type) {
        learningSpeakingFragment = new LearningSpeakingFragment();
        Bundle bundle = new Bundle();
        // updateContent runs here, so building the bundle also updates totalCard, wordId,
        // definitionId and the progress bar.
        bundle.putSerializable("word_model", updateContent(jsInfo));
        bundle.putString("list_word_data", listWordData);
        bundle.putInt("card_postion", position);
        bundle.putString("topic_name", topicName);
        bundle.putString("name", parentName);
        bundle.putString("url_music", urlMusic);
        bundle.putString("url_video", urlVideo);
        bundle.putString("story_content", storyContent);
        bundle.putString("story_content_transcript", storyContentTranscript);
        learningSpeakingFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (type == 1) {
            transaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else if (type == 2) {
            transaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        transaction.replace(R.id.rlContent, learningSpeakingFragment);
        // Allowing state loss lets the network callback swap cards even after the activity state
        // has been saved, at the cost of the change being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Moves to the next card, or when the last card is already shown (e.g. position 4 with 5
     * cards) opens the finish screen instead.
     */
    private void nextCard() {
        if (position < totalCard - 1) {
            position++;
            // Each new card starts with the action area hidden and the can't-speak button shown.
            rlAction.setVisibility(View.GONE);
            rlCantSpeak.setVisibility(View.VISIBLE);
            // The old value is read first because addLearningContentFragment sets the bar to the
            // new percent; the animation then runs from the old value to the new one.
            int oldProgress = proLearning.getProgress();
            addLearningContentFragment(1);
            // Animates the bar from its previous value to the new card's percent, using the same
            // formula as updateContent.
            ProgressLearningAnimation proAnimation = new ProgressLearningAnimation(proLearning, oldProgress, ((position + 1) * 100) / totalCard);
            proAnimation.setDuration(300);
            proLearning.startAnimation(proAnimation);
            // Overrides the "1" written by updateContent with the 1-based card number.
            tvCurrent.setText(String.valueOf(position + 1));
        } else {
            // Hands the topic, story and course data to the finish screen so it can continue
            // without another request.
            Intent intent = new Intent(this, LearningFinishActivity.class);
            intent.putExtra("topic_id", topicId);
            intent.putExtra("vocabulary_id", vocabularyId);
            intent.putExtra("is_unknow", isUnknow);
            intent.putExtra("topic_name", topicName);
            intent.putExtra("name", parentName);
            intent.putExtra("url_music", urlMusic);
            intent.putExtra("url_video", urlVideo);
            intent.putExtra("story_content", storyContent);
            intent.putExtra("story_content_transcript", storyContentTranscript);
            intent.putExtra("is_learn_context", isLearnContext);
            intent.putExtra("learning_type", 3);
            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);
            ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
            startActivity(intent, options.toBundle());
            // Closes this screen so Back from the finish screen does not return to the cards.
            finish();
        }
    }

    /**
     * Moves back one card with a left-to-right slide; on the first card it does nothing.
     */
    private void prevCard() {
        if (position > 0) {
            position--;
            rlAction.setVisibility(View.GONE);
            rlCantSpeak.setVisibility(View.VISIBLE);
            int oldProgress = proLearning.getProgress();
            addLearningContentFragment(2);
            // Same percent formula as updateContent, so stepping back lowers the bar, e.g. from 4
            // of 8 (50) to 3 of 8 (37).
            ProgressLearningAnimation proAnimation = new ProgressLearningAnimation(proLearning, oldProgress, ((position + 1) * 100) / totalCard);
            proAnimation.setDuration(300);
            proLearning.startAnimation(proAnimation);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Shows a bottom sheet with the speaking guide text; its views are looked up after show, and
     * the close button only dismisses the sheet.
     */
    private void guideDialog() {
        BottomSheetDialog learningGuideDialog = new BottomSheetDialog(this);
        learningGuideDialog.setContentView(getLayoutInflater().inflate(R.layout.guide_dialog, null));
        learningGuideDialog.show();
        Button btnClose = learningGuideDialog.findViewById(R.id.btnClose);
        AppCompatTextView tvMsg = learningGuideDialog.findViewById(R.id.tvMsg);
        tvMsg.setText(R.string.speak_guide);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                learningGuideDialog.dismiss();
            }
        });
    }

    /**
     * Starts the story screen as a separate activity with a zoom animation, passing the same topic
     * and story data as the finish screen plus "is_finished" set to 1.
     */
    private void displayStoryDialog() {
        Intent intent = new Intent(this, LearningStoryActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("vocabulary_id", vocabularyId);
        intent.putExtra("is_unknow", isUnknow);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("name", parentName);
        intent.putExtra("url_music", urlMusic);
        intent.putExtra("url_video", urlVideo);
        intent.putExtra("story_content", storyContent);
        intent.putExtra("story_content_transcript", storyContentTranscript);
        intent.putExtra("is_learn_context", isLearnContext);
        intent.putExtra("is_finished", 1);
        intent.putExtra("sp_course_link", spCourseLink);
        intent.putExtra("sp_part_link", spPartLink);
        intent.putExtra("sp_system_type", spSystemType);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
        startActivity(intent, options.toBundle());
    }

}
