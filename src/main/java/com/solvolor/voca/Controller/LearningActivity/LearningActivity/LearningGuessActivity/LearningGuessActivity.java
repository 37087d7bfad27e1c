/*
 * Runs a flashcard "guess the word" session for one topic. On creation it reads the topic and
 * course fields from the launching intent and posts them in one request. From a successful reply
 * it keeps the raw JSON plus topic and story fields, then shows one card at a time by building a
 * fresh LearningGuessFragment for the current position. Next and previous swap that fragment with
 * a slide and animate the progress bar toward the new percentage. Stepping past the last card
 * opens the finish screen and closes this one. The other header buttons open feedback, story,
 * sound-setting and dictionary screens, forwarding the same topic and course fields.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.DictionaryActivity.DictionaryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FeedbackActivity.FeedbackActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningFinishActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessFragment.LearningGuessFragment;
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

public class LearningGuessActivity extends LearningBaseActivity {
    RelativeLayout btnNext;
    RelativeLayout btnPrev;
    ProgressBar proLearning;
    RelativeLayout rlClose, rlFault, rlHint, rlStory, rlDictionary, rlSetting;

    TextView tvCurrent, tvTotal;
    ImageView imgHint;
    TextView tvHint;

    String topicId;
    String sListWord;
    /**
     * Sent to the server as is_unknow, replaced by the reply's isUnknow when present, and
     * forwarded to the finish and story screens.
     */
    int isUnknow = 0;
    /**
     * Read from topicInfo only to be forwarded to the finish and story screens.
     */
    int isLearnContext = 0;
    /**
     * The full raw reply. updateContent parses it again for every card, so it must be set before
     * addLearningContentFragment runs.
     */
    String jsInfo;
    /**
     * Zero-based index into the reply's learningData array. nextCard and prevCard keep it between
     * 0 and totalCard - 1.
     */
    int position = 0;
    /**
     * Set from the learningData length inside updateContent, so it stays 0 until the first card is
     * built. A tap on next before that takes nextCard's finish-screen branch, since 0 < -1 is
     * false.
     */
    int totalCard = 0;

    /**
     * The reply's listSystemFaults value, passed on verbatim. The fault button does nothing while
     * this is null or empty.
     */
    String sFault;

    /**
     * Filled from the reply's topicInfo. The story and media fields start as "", so intents carry
     * empty strings when the reply omits them.
     */
    String topicName, listWordData, wordId, definitionId, parentName, storyContent = "", storyContentTranscript = "", urlMusic = "", urlVideo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_guess_activity);

        // Each extra falls back to "" or 0 when its key is absent from the launching intent.
        topicId = getIntent().getExtras().getString("topic_id", "");
        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        sListWord = getIntent().getExtras().getString("list_word", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        ((VocaApplication) getApplication()).setIsPlaying(false);
        // Views must be bound before the request starts, because the reply callback reaches
        // tvCurrent, tvTotal and proLearning through updateContent.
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

        tvCurrent = findViewById(R.id.tvCurrent);
        tvTotal = findViewById(R.id.tvTotal);

        rlStory = findViewById(R.id.rlStory);
        rlSetting = findViewById(R.id.rlSetting);
        rlDictionary = findViewById(R.id.rlDictionary);

        // Hint Controls
        imgHint = findViewById(R.id.imgHint);
        tvHint = findViewById(R.id.tvHint);
        rlHint = findViewById(R.id.rlHint);
    }

    private void addEvents() {
        learningClose(LearningGuessActivity.this, rlClose, true, false, null);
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

        rlHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment exists only after the first successful reply, so taps before then
                // are ignored.
                if (learningGuessFragment != null)
                    learningGuessFragment.viewMoreHint();
            }
        });

        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback opens only when the reply supplied a fault list. wordId and
                // definitionId are those of the card most recently built by updateContent.
                if (sFault != null && !sFault.isEmpty()) {
                    Intent intent = new Intent(LearningGuessActivity.this, FeedbackActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("fault", sFault);
                    intent.putExtra("word_id", wordId);
                    intent.putExtra("definition_id", definitionId);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);
                    // The new screen zooms in over this one, which stays still underneath.
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
            }
        });

        rlStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayStoryDialog();
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LearningGuessActivity.this, SettingSoundActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        rlDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LearningGuessActivity.this, DictionaryActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    /**
     * Builds one request map in which the "url" entry carries the endpoint and every other entry
     * is a parameter. It returns before building anything when the connection check fails, so no
     * card is ever shown in that case.
     */
    private void getLearningData() {
        if (!checkInternetConnection(LearningGuessActivity.this))
            return;
        HashMap<String, String> hsRequest = new HashMap<String, String>();
        HashMap<String, String> hsData = helperFunction.getDataUserInfo(LearningGuessActivity.this);

        hsRequest.put("url", "https://home.learnapp.example/api/vocabulary/learning");
        // Assumes the stored user info holds both user_id and login_token; toString on a missing
        // entry would throw.
        hsRequest.put("user_id", hsData.get("user_id").toString());
        hsRequest.put("login_token", hsData.get("login_token").toString());
        hsRequest.put("topic_id", topicId);
        hsRequest.put("is_unknow", String.valueOf(isUnknow));
        hsRequest.put("list_words", sListWord);

        // lấy giọng
        String mSoundType = helperFunction.getDataString(this, "sound_type");
        // An empty stored preference falls back to sound type "1".
        if (mSoundType == "" || mSoundType.isEmpty())
            mSoundType = "1";
        hsRequest.put("sound_type", mSoundType);

        hsRequest.put("course_link", spCourseLink);
        hsRequest.put("part_link", spPartLink);
        hsRequest.put("system_type", spSystemType);

        BaseAsyncTask asyntask = new BaseAsyncTask(LearningGuessActivity.this, false);
        asyntask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The raw text is stored before the status is checked, and
                    // addLearningContentFragment later reads the card list from it.
                    jsInfo = data;

                    // A robot flag of 1 shows the captcha view and stops here, leaving every
                    // session field unset.
                    if (jsonObject.has("is_robot")) {
                        int isRobot = jsonObject.getInt("is_robot");

                        if (isRobot == 1) {
                            createCaptchaWebView();
                            return;
                        }
                    }

                    // Only status_code 1 counts as success. A reply without status_code is
                    // ignored, and the screen stays empty.
                    if (jsonObject.has("status_code")) {
                        int statusCode = jsonObject.getInt("status_code");
                        if (statusCode == 1) {
                            if (jsonObject.has("parentId"))
                                vocabularyId = jsonObject.getString("parentId");

                            if (jsonObject.has("parentName"))
                                parentName = jsonObject.getString("parentName");

                            if (jsonObject.has("topicInfo")) {
                                // getString returns the nested object's JSON text, which is parsed
                                // again here. The same path also accepts a topicInfo sent as a
                                // JSON-encoded string.
                                JSONObject jsonTopicInfo = new JSONObject(jsonObject.getString("topicInfo"));

                                if (jsonTopicInfo.has("topic_name"))
                                    topicName = jsonTopicInfo.getString("topic_name");

                                if (jsonTopicInfo.has("url_music"))
                                    urlMusic = jsonTopicInfo.getString("url_music");

                                if (jsonTopicInfo.has("url_video"))
                                    urlVideo = jsonTopicInfo.getString("url_video").substring(jsonTopicInfo.getString("url_video").lastIndexOf("/") + 1);

                                if (jsonTopicInfo.has("story_content"))
                                    storyContent = jsonTopicInfo.getString("story_content");

                                if (jsonTopicInfo.has("story_content_transcript"))
                                    storyContentTranscript = jsonTopicInfo.getString("story_content_transcript");

                                if (jsonTopicInfo.has("is_learn_context"))
                                    isLearnContext = jsonTopicInfo.getInt("is_learn_context");
                            }

                            if (jsonObject.has("isUnknow"))
                                isUnknow = jsonObject.getInt("isUnknow");

                            if (jsonObject.has("listWordData"))
                                listWordData = jsonObject.getString("listWordData");

                            if (jsonObject.has("listSystemFaults"))
                                sFault = jsonObject.getString("listSystemFaults");

                            // Animation code 0 shows the first card without a slide.
                            addLearningContentFragment(0);
                        } else {
                            // A failure that is flagged expired and carries parentId goes to the
                            // payment page for that parent. Every other failure goes to login.
                            if (jsonObject.has("isExpire")) {
                                int isExpire = jsonObject.getInt("isExpire");

                                if (isExpire == 1) {
                                    if (jsonObject.has("parentId")) {
                                        vocabularyId = jsonObject.getString("parentId");

                                        paymentPage(LearningGuessActivity.this, vocabularyId, 0);
                                    } else
                                        redirectLogin(LearningGuessActivity.this);
                                } else
                                    redirectLogin(LearningGuessActivity.this);
                            } else
                                redirectLogin(LearningGuessActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be read leaves no card to show, so this screen closes.
                    LearningGuessActivity.this.finish();
                }
            }
        });
        asyntask.execute(hsRequest);
    }

    /**
     * Parses the stored reply, sets totalCard from learningData and copies the entry at position
     * into a new WordModel, skipping each missing key. Invalid JSON, a missing or empty array, or
     * an out-of-range position all return an empty model. As side effects it updates the counter,
     * the progress bar, and wordId and definitionId used by the fault button.
     */
    private WordModel updateContent(String jsInfo) {
        WordModel mWordModel = new WordModel();
        if (isJSONValid(jsInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(jsInfo);
                if (jsonObject.has("learningData")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("learningData"));

                    if (jsonArray.length() > 0) {
                        totalCard = jsonArray.length();

                        // Writes "1" on every call. nextCard and prevCard write the real card
                        // number after this method returns.
                        tvCurrent.setText("1");
                        tvTotal.setText("/" + totalCard);

                        if (jsonArray.length() > position) {
                            JSONObject jsonWord = jsonArray.getJSONObject(position);
                            if (jsonWord.has("word"))
                                mWordModel.setWord(jsonWord.getString("word"));

                            if (jsonWord.has("word_type"))
                                mWordModel.setWordType(jsonWord.getString("word_type"));

                            if (jsonWord.has("pronounce"))
                                mWordModel.setPronounce(jsonWord.getString("pronounce"));

                            if (jsonWord.has("url_sound"))
                                mWordModel.setSoundUrl(jsonWord.getString("url_sound"));

                            if (jsonWord.has("url_image"))
                                mWordModel.setImgUrl(jsonWord.getString("url_image"));

                            if (jsonWord.has("definition"))
                                mWordModel.setDefinitionEn(jsonWord.getString("definition"));

                            if (jsonWord.has("definition_vi"))
                                mWordModel.setDefinitionVi(jsonWord.getString("definition_vi"));

                            if (jsonWord.has("synonyms"))
                                mWordModel.setSynonyms(jsonWord.getString("synonyms"));

                            if (jsonWord.has("sample"))
                                mWordModel.setSampleEn(jsonWord.getString("sample"));

                            if (jsonWord.has("sample_vi"))
                                mWordModel.setSampleVi(jsonWord.getString("sample_vi"));

                            if (jsonWord.has("sample_html"))
                                mWordModel.setSampleHtml(jsonWord.getString("sample_html"));

                            if (jsonWord.has("sample_sound_url"))
                                mWordModel.setSampleSoundUrl(jsonWord.getString("sample_sound_url"));

                            if (jsonWord.has("word_id")) {
                                mWordModel.setWordId(jsonWord.getString("word_id"));
                                wordId = jsonWord.getString("word_id");
                            }

                            if (jsonWord.has("synset_id")) {
                                mWordModel.setDefinitionId(jsonWord.getString("synset_id"));
                                definitionId = jsonWord.getString("synset_id");
                            }

                            if (jsonWord.has("collocation"))
                                mWordModel.setCollocation(jsonWord.getString("collocation"));

                            mWordModel.setTopicId(topicId);
                        }

                        // Integer percentage of cards reached, e.g. the 2nd of 3 cards gives (1 +
                        // 1) * 100 / 3 = 66. totalCard is non-zero here because the array length
                        // was checked above.
                        proLearning.setProgress((position + 1) * 100 / totalCard);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mWordModel;
    }

    /**
     * Replaced with a new instance for every card. It stays null until the first successful reply.
     */
    LearningGuessFragment learningGuessFragment;

    /**
     * Rebuilds the card fragment for the current position. Animation code 1 slides in from the
     * right for next, 2 slides in from the left for previous, and any other value replaces the
     * card without a slide.
     */
    public void addLearningContentFragment(int intAnim) {
        learningGuessFragment = new LearningGuessFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("word_model", updateContent(jsInfo));
        bundle.putString("list_word_data", listWordData);
        bundle.putInt("card_postion", position);
        bundle.putString("topic_name", topicName);
        bundle.putString("name", parentName);
        bundle.putString("url_music", urlMusic);
        bundle.putString("url_video", urlVideo);
        bundle.putString("story_content", storyContent);
        bundle.putString("story_content_transcript", storyContentTranscript);
        bundle.putString("sp_course_link", spCourseLink);
        bundle.putString("sp_part_link", spPartLink);
        bundle.putString("sp_system_type", spSystemType);

        learningGuessFragment.setArguments(bundle);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (intAnim == 1)
            trans.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        else if (intAnim == 2)
            trans.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);

        trans.replace(R.id.rlContent, learningGuessFragment);
        // Unlike commit, this does not throw when the activity state has already been saved, as
        // can happen when the network reply arrives while the screen is stopped. In that case the
        // change may be lost if the activity is later restored.
        trans.commitAllowingStateLoss();
    }

    /**
     * Advances one card, or on the last card opens the finish screen. For example, with totalCard
     * 5, positions 0 to 3 advance and position 4 finishes.
     */
    private void nextCard() {
        if (position < totalCard - 1) {
            position += 1;
            // Each new card starts with the hint control back in its initial text and icon.
            tvHint.setText("GỢI Ý");
            imgHint.setImageResource(R.drawable.learning_hint);

            // Read before the fragment is rebuilt, because updateContent already sets the bar to
            // the new value; the animation then runs from this old value to the new one.
            int oldProgress = proLearning.getProgress();
            addLearningContentFragment(1);

            // Animates from the bar's previous value to the new percentage over 300 ms, instead of
            // jumping straight to it.
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, oldProgress, ((position + 1) * 100) / totalCard);
            anim.setDuration(300);
            proLearning.startAnimation(anim);

            tvCurrent.setText(String.valueOf(position + 1));
        } else {
            Intent intent = new Intent(LearningGuessActivity.this, LearningFinishActivity.class);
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
            // learning_type 1 tells the finish screen that this session came from the guess mode.
            intent.putExtra("learning_type", 1);
            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);
            startActivity(intent,
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
            // Closing this activity keeps back navigation from returning to the finished card
            // list.
            finish();
        }
    }

    /**
     * Mirrors nextCard with the opposite slide. On the first card it does nothing.
     */
    private void prevCard() {
        if (position > 0) {
            position -= 1;
            tvHint.setText("GỢI Ý");
            imgHint.setImageResource(R.drawable.learning_hint);

            int oldProgress = proLearning.getProgress();
            addLearningContentFragment(2);

            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, oldProgress, ((position + 1) * 100) / totalCard);
            anim.setDuration(300);
            proLearning.startAnimation(anim);

            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Shows the guess-mode guide text in a bottom sheet. The views are looked up after
     * setContentView, since the sheet only holds them from that point.
     */
    private void guideDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(LearningGuessActivity.this);
        bottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.guide_dialog, null));
        bottomSheetDialog.show();

        Button btnClose = (Button) bottomSheetDialog.findViewById(R.id.btnClose);
        AppCompatTextView tvMsg = (AppCompatTextView) bottomSheetDialog.findViewById(R.id.tvMsg);
        tvMsg.setText(R.string.guess_guide);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Opens the story screen with is_finished set to 1 and the same topic fields as the finish
     * screen. Unlike nextCard, it leaves this activity running underneath, so returning resumes
     * the same card.
     */
    private void displayStoryDialog() {
        Intent intent = new Intent(LearningGuessActivity.this, LearningStoryActivity.class);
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
        startActivity(intent,
                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle());
    }
}
