/*
 * Runs a vocabulary writing session in which one word card is shown at a time, with the card data
 * fetched from a server. onCreate reads the topic and course extras, binds the views, starts the
 * request and then wires the buttons. On success the raw response is kept in jsInfo, the topic
 * metadata fields are filled and the first card fragment is added. Each move between cards
 * rebuilds a LearningWritingFragment by reparsing jsInfo at the new position and animates the
 * progress bar. Moving past the last card opens the finish screen; the other buttons open the
 * feedback, story, settings and dictionary screens.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity;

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
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingFragment.LearningWritingFragment;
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

/**
 * Fields used here but not declared here, such as spCourseLink, spPartLink, spSystemType,
 * vocabularyId and helperFunction, come from LearningBaseActivity or its supertypes, along with
 * helpers like learningClose, isJSONValid and redirectLogin.
 */
public class LearningWritingActivity extends LearningBaseActivity {
    /**
     * The media and story strings start as empty strings, so the extras later passed to the story
     * and finish screens are never null even when the response lacks those keys. topicName,
     * parentName, sFault and listWordData stay null until a successful response sets them.
     */
    String topicId, sListWord, wordId, definitionId, topicName, urlMusic = "", urlVideo = "", storyContent = "", storyContentTranscript = "", sFault, parentName, listWordData;
    /**
     * position is the zero-based index of the card on screen. totalCard is the length of the
     * learningData array and is set only inside updateContent. isUnknow starts from the intent
     * extra and may be replaced by the server's value.
     */
    int isLearnContext = 0, position = 0, totalCard = 0, isUnknow;
    TextView tvCurrent, tvTotal, tvHint;
    ProgressBar proLearning;
    RelativeLayout rlClose, btnPrev, btnNext, rlHint, rlStory, rlFault, rlSetting, rlDictionary, rlPage;
    /**
     * The whole raw response body, kept so that updateContent can reparse the card list on every
     * card change.
     */
    String jsInfo;
    /**
     * The card fragment currently on screen; it stays null until the first successful response
     * adds one.
     */
    LearningWritingFragment learningWritingFragment;
    ImageView imgHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_writing_activity);
        // Each extra has a default, so a missing key yields an empty string or 0 rather than null.
        topicId = getIntent().getExtras().getString("topic_id", "");
        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        sListWord = getIntent().getExtras().getString("list_word", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        ((VocaApplication) getApplication()).setIsPlaying(false);

        // Views are bound before the request starts because the response callback writes to
        // tvCurrent, tvTotal and proLearning through updateContent.
        addControls();
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlFault = (RelativeLayout) findViewById(R.id.rlFault);
        btnPrev = (RelativeLayout) findViewById(R.id.btnPrev);
        btnNext = (RelativeLayout) findViewById(R.id.btnNext);
        rlHint = (RelativeLayout) findViewById(R.id.rlHint);
        proLearning = (ProgressBar) findViewById(R.id.proLearning);
        tvCurrent = (TextView) findViewById(R.id.tvCurrent);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        rlStory = (RelativeLayout) findViewById(R.id.rlStory);
        rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
        rlDictionary = (RelativeLayout) findViewById(R.id.rlDictionary);
        rlPage = (RelativeLayout) findViewById(R.id.learning_writing_activity);
        imgHint = (ImageView) findViewById(R.id.imgHint);
        tvHint = (TextView) findViewById(R.id.tvHint);
    }

    private void addEvents() {
        // Close-button handling is delegated to the base class helper.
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

        // Forwards the hint request to the current card; before the first card exists the tap does
        // nothing.
        rlHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (learningWritingFragment != null) {
                    learningWritingFragment.viewMoreHint();
                }
            }
        });

        // Sends the fault list from the response together with wordId and definitionId, which
        // updateContent last set for the card now on screen.
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LearningWritingActivity.this, FeedbackActivity.class);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("fault", sFault);
                intent.putExtra("word_id", wordId);
                intent.putExtra("definition_id", definitionId);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                // Screens opened from the toolbar all use the same zoom-in and static animation
                // pair.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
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
                Intent intent = new Intent(LearningWritingActivity.this, SettingSoundActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        rlDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LearningWritingActivity.this, DictionaryActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    private void getLearningData() {
        // Without a connection no request is made, so no card is ever added and the hint button
        // stays inert.
        if (!checkInternetConnection(LearningWritingActivity.this)) {
            return;
        }

        // The endpoint travels in the same parameter map under the url key, next to the POST
        // fields.
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> user = helperFunction.getDataUserInfo(this);
        params.put("url", "https://learn.example/api/vocabulary/learning");
        params.put("user_id", user.get("user_id").toString());
        params.put("login_token", user.get("login_token").toString());
        params.put("topic_id", topicId);
        params.put("is_unknow", String.valueOf(isUnknow));
        params.put("list_words", sListWord);
        String sSoundType = helperFunction.getDataString(LearningWritingActivity.this, "sound_type");
        // An empty stored sound preference is sent as 1.
        params.put("sound_type", (sSoundType == "" || sSoundType.isEmpty()) ? "1" : sSoundType);
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);
        BaseAsyncTask async = new BaseAsyncTask(LearningWritingActivity.this, false);
        async.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // The raw text is stored before any branching, so jsInfo holds the latest
                    // response even when it is an error.
                    jsInfo = response;
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else {
                        if (jsonObject.has("status_code")) {
                            int nResult = jsonObject.getInt("status_code");
                            if (nResult == 1) {
                                if (jsonObject.has("parentId")) {
                                    vocabularyId = jsonObject.getString("parentId");
                                }
                                if (jsonObject.has("parentName")) {
                                    parentName = jsonObject.getString("parentName");
                                }
                                if (jsonObject.has("topicInfo")) {
                                    // topicInfo is read as a string and parsed again as its own
                                    // object.
                                    JSONObject infoObject = new JSONObject(jsonObject.getString("topicInfo"));
                                    if (infoObject.has("topic_name")) {
                                        topicName = infoObject.getString("topic_name");
                                    }
                                    if (infoObject.has("url_music")) {
                                        urlMusic = infoObject.getString("url_music");
                                    }
                                    if (infoObject.has("url_video")) {
                                        // Only the last path segment is kept. For example,
                                        // "media/v/clip.mp4" becomes "clip.mp4". A value with no
                                        // slash gives lastIndexOf -1, and -1 + 1 = 0, so the whole
                                        // string is kept.
                                        String url_video = infoObject.getString("url_video");
                                        urlVideo = infoObject.getString("url_video").substring(url_video.lastIndexOf("/") + 1);
                                    }
                                    if (infoObject.has("story_content")) {
                                        storyContent = infoObject.getString("story_content");
                                    }
                                    if (infoObject.has("story_content_transcript")) {
                                        storyContentTranscript = infoObject.getString("story_content_transcript");
                                    }
                                    if (infoObject.has("is_learn_context")) {
                                        isLearnContext = infoObject.getInt("is_learn_context");
                                    }
                                }

                                // The server's flag replaces the intent extra and is the value
                                // later passed to the story and finish screens.
                                if (jsonObject.has("isUnknow")) {
                                    isUnknow = jsonObject.getInt("isUnknow");
                                }

                                if (jsonObject.has("listSystemFaults")) {
                                    sFault = jsonObject.getString("listSystemFaults");
                                }

                                if (jsonObject.has("listWordData")) {
                                    listWordData = jsonObject.getString("listWordData");
                                }

                                // Type 0 matches neither animation branch, so the first card
                                // appears without a slide.
                                addLearningContentFragment(0);
                            } else {
                                // A payment page opens only when isExpire is 1 and parentId is
                                // present, using that id. Every other failure goes to login.
                                if (jsonObject.has("isExpire")) {
                                    int isExpire = jsonObject.getInt("isExpire");
                                    if (isExpire == 1) {
                                        if (jsonObject.has("parentId")) {
                                            vocabularyId = jsonObject.getString("parentId");
                                            paymentPage(LearningWritingActivity.this, vocabularyId, 0);
                                        } else {
                                            redirectLogin(LearningWritingActivity.this);
                                        }
                                    } else {
                                        redirectLogin(LearningWritingActivity.this);
                                    }
                                } else {
                                    redirectLogin(LearningWritingActivity.this);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        async.execute(params);
    }

    /**
     * Builds the model for the card at position, and also updates totalCard, the counter texts and
     * the progress bar as side effects. It returns an empty WordModel when the JSON is invalid,
     * has no learningData, has an empty array, or fails to parse.
     */
    private WordModel updateContent(String json) {
        WordModel wordModel = new WordModel();
        if (isJSONValid(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("learningData")) {
                    JSONArray jsonArray2 = new JSONArray(jsonObject.getString("learningData"));
                    if (jsonArray2.length() > 0) {
                        totalCard = jsonArray2.length();
                        // The counter is always written as 1 here, so callers that change the card
                        // must set tvCurrent after this method runs.
                        tvCurrent.setText("1");
                        tvTotal.setText("/" + totalCard);
                        // If position is past the end of the array, the model stays empty but the
                        // progress bar is still updated below.
                        if (jsonArray2.length() > position) {
                            JSONObject dataObject = jsonArray2.getJSONObject(position);
                            if (dataObject.has("word")) {
                                wordModel.setWord(dataObject.getString("word"));
                            }
                            if (dataObject.has("word_type")) {
                                wordModel.setWordType(dataObject.getString("word_type"));
                            }
                            if (dataObject.has("pronounce")) {
                                wordModel.setPronounce(dataObject.getString("pronounce"));
                            }
                            if (dataObject.has("url_sound")) {
                                wordModel.setSoundUrl(dataObject.getString("url_sound"));
                            }
                            if (dataObject.has("url_image")) {
                                wordModel.setImgUrl(dataObject.getString("url_image"));
                            }
                            if (dataObject.has("definition")) {
                                wordModel.setDefinitionEn(dataObject.getString("definition"));
                            }
                            if (dataObject.has("definition_vi")) {
                                wordModel.setDefinitionVi(dataObject.getString("definition_vi"));
                            }
                            if (dataObject.has("synonyms")) {
                                wordModel.setSynonyms(dataObject.getString("synonyms"));
                            }
                            if (dataObject.has("sample")) {
                                wordModel.setSampleEn(dataObject.getString("sample"));
                            }
                            if (dataObject.has("sample_vi")) {
                                wordModel.setSampleVi(dataObject.getString("sample_vi"));
                            }
                            if (dataObject.has("sample_html")) {
                                wordModel.setSampleHtml(dataObject.getString("sample_html"));
                            }
                            if (dataObject.has("sample_sound_url")) {
                                wordModel.setSampleSoundUrl(dataObject.getString("sample_sound_url"));
                            }
                            if (dataObject.has("word_id")) {
                                wordModel.setWordId(dataObject.getString("word_id"));
                                // wordId and definitionId are kept in fields so the feedback
                                // screen reports the card now on screen.
                                wordId = dataObject.getString("word_id");
                            }
                            if (dataObject.has("synset_id")) {
                                wordModel.setDefinitionId(dataObject.getString("synset_id"));
                                definitionId = dataObject.getString("synset_id");
                            }
                            if (dataObject.has("collocation")) {
                                wordModel.setCollocation(dataObject.getString("collocation"));
                            }
                            wordModel.setTopicId(topicId);
                        }
                        // Integer percentage of cards reached. For example, position 2 of 5 cards
                        // gives 3 * 100 / 5 = 60, and position 0 of 3 cards gives 100 / 3 = 33.
                        proLearning.setProgress((position + 1) * 100 / totalCard);
                        return wordModel;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wordModel;
    }

    /**
     * Builds a fresh fragment each time rather than reusing one. Its arguments bundle carries the
     * parsed card together with the session data the fragment needs.
     */
    public void addLearningContentFragment(int animationType) {
        learningWritingFragment = new LearningWritingFragment();
        Bundle bundle = new Bundle();
        // The card is parsed at this point, so totalCard, wordId and the progress value are
        // updated before the fragment is built.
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
        learningWritingFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // 1 slides in from the right (next card), 2 from the left (previous card)
        if (animationType == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else if (animationType == 2) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        // Replacing the fragment in rlContent keeps a single card fragment in that container.
        fragmentTransaction.replace(R.id.rlContent, learningWritingFragment);
        // This commit goes through even if the activity state has already been saved, which can
        // happen when the response callback arrives late. The cost is that the change may be lost
        // when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Moves to the following card, or leaves the session when the current card is the last one.
     */
    private void nextCard() {
        if (position < totalCard - 1) {
            position = position + 1;
            // The old value is read first because updateContent sets the bar directly to the new
            // percentage; the animation then runs from the old value to the new one.
            int oldProgress = proLearning.getProgress();
            addLearningContentFragment(1);
            // The hint label and icon are reset to their initial look for the new card.
            tvHint.setText("GỢI Ý");
            imgHint.setImageResource(R.drawable.learning_hint);
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, oldProgress, (position + 1) * 100 / totalCard);
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            // Set after the fragment is added, which overrides the "1" that updateContent wrote.
            tvCurrent.setText(String.valueOf(position + 1));
        } else {
            // On the last card the finish screen opens with learning type 2 and this activity
            // closes, so Back does not return to the cards.
            Intent intent = new Intent(LearningWritingActivity.this, LearningFinishActivity.class);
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
            intent.putExtra("learning_type", 2);
            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);
            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, bndlanimation);
            finish();
        }
    }

    private void prevCard() {
        // On the first card the tap does nothing.
        if (position > 0) {
            position = position - 1;
            int oldProgress = proLearning.getProgress();
            tvHint.setText("GỢI Ý");
            imgHint.setImageResource(R.drawable.learning_hint);
            addLearningContentFragment(2);
            // Animates the bar from the previous card's value to the new card's percentage over 300 ms.
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, oldProgress, (position + 1) * 100 / totalCard);
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Shows a bottom sheet with the writing guide text and a close button. Its views are looked up
     * from the dialog after its content is set.
     */
    private void guideDialog() {
        final BottomSheetDialog guideDialog = new BottomSheetDialog(this);
        guideDialog.setContentView(getLayoutInflater().inflate(R.layout.guide_dialog, null));
        guideDialog.show();
        Button btnClose = (Button) guideDialog.findViewById(R.id.btnClose);
        AppCompatTextView tvMsg = (AppCompatTextView) guideDialog.findViewById(R.id.tvMsg);
        tvMsg.setText(R.string.write_guide);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.dismiss();
            }
        });
    }

    /**
     * Opens the story screen with the session data and is_finished set to 1. This activity stays
     * open underneath, so returning resumes the same card.
     */
    private void displayStoryDialog() {
        Intent intent = new Intent(LearningWritingActivity.this, LearningStoryActivity.class);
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
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        startActivity(intent, bndlanimation);
    }
}
