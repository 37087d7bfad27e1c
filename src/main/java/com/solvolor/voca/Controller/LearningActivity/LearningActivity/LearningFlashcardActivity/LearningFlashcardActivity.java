/*
 * Runs a flashcard session for one topic. onCreate reads topic and course extras, then requests
 * the topic's cards from the server; on success the whole response is kept in jsInfo and the first
 * card's fragment is built. updateContent re-parses that response for the card at position each
 * time a fragment is made, while nextCard and prevCard move position, swap the fragment with a
 * slide and animate the progress bar. Past the last card the topic and story data go to the finish
 * screen and this screen closes; the toolbar opens feedback, story, sound settings and dictionary
 * screens.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.DictionaryActivity.DictionaryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FeedbackActivity.FeedbackActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningFinishActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardFragment.LearningFlashcardFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingSoundActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningFlashcardActivity extends LearningBaseActivity {
    RelativeLayout rlClose, rlFault, btnPrev, btnNext, rlStory, rlSetting, rlDictionary, rlRotate;
    TextView tvCurrent, tvTotal;
    ProgressBar proLearning;
    /**
     * position is the zero-based index of the card on screen; totalCard is the length of
     * learningData and stays 0 until a response has been parsed. isUnknow starts from the intent
     * and is replaced by the server's isUnknow when present.
     */
    int isUnknow, isLearnContext = 0, position = 0, totalCard = 0;
    /**
     * wordId and definitionId follow the card built last, so a fault report refers to the card on
     * screen; sFault is the server's fault list and the report button does nothing while it is
     * null or empty.
     */
    String topicId, wordId, definitionId, listWordData, sFault, sListWord, jsInfo;
    /**
     * Start empty so that when topicInfo lacks a key, the story and finish screens receive an
     * empty string rather than null.
     */
    String storyContent = "", storyContentTranscript = "";
    String urlMusic = "", urlVideo = "";
    String topicName, parentName;

    /**
     * Null until the first successful response builds a card, and replaced by a new instance on
     * every card change.
     */
    LearningFlashcardFragment learningFlashcardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_flashcard_activity);

        // getExtras() must be non-null, so the activity has to be started with extras; absent keys
        // fall back to "" or 0.
        topicId = getIntent().getExtras().getString("topic_id", "");
        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        sListWord = getIntent().getExtras().getString("list_word", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        ((VocaApplication) getApplication()).setIsPlaying(false);
        // Views are looked up before the request starts because the response handler writes to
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
        rlRotate = findViewById(R.id.rlRotate);
    }

    private void addEvents() {
        learningClose(this, rlClose, true, false, null);

        btnNext.setOnClickListener(v -> {
            nextCard();
        });

        btnPrev.setOnClickListener(v -> {
            prevCard();
        });

        // Opens the feedback screen only once the server has sent a fault list, passing the ids of
        // the card currently shown.
        rlFault.setOnClickListener(v -> {
            if(sFault != null && !sFault.isEmpty()) {
                Intent i = new Intent(LearningFlashcardActivity.this, FeedbackActivity.class);
                i.putExtra("topic_id", topicId);
                i.putExtra("fault", sFault);
                i.putExtra("word_id", wordId);
                i.putExtra("definition_id", definitionId);

                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(i, bndlanimation);
            }
        });

        rlStory.setOnClickListener(v -> {
            displayStoryDialog();
        });

        rlRotate.setOnClickListener(v -> {
            try {
                // The fragment is null until the card data arrives, so a tap before then is caught
                // and ignored.
                learningFlashcardFragment.rotateFlashcard();
            } catch (NullPointerException ignored) {

            }
        });

        rlSetting.setOnClickListener(v -> {
            Intent i = new Intent(LearningFlashcardActivity.this, SettingSoundActivity.class);
            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
            startActivity(i, bndlanimation);
        });

        rlDictionary.setOnClickListener(v -> {
            Intent i = new Intent(LearningFlashcardActivity.this, DictionaryActivity.class);
            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
            startActivity(i, bndlanimation);
        });
    }

    /**
     * Without a connection no request is made and the screen stays without cards. The response is
     * handled in this order: is_robot equal to 1 opens a captcha; status_code 1 loads the topic
     * and shows the first card; any other status_code goes to the payment page or the login
     * screen.
     */
    private void getLearningData() {
        if (!checkInternetConnection(LearningFlashcardActivity.this)){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(LearningFlashcardActivity.this);
        params.put("url", "https://learning-api.example/api/vocabulary/learning");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("topic_id", topicId);
        params.put("is_unknow", String.valueOf(isUnknow));
        params.put("list_words", sListWord);
        String sound_type = helperFunction.getDataString(this, "sound_type");
        // An empty saved sound type is sent as "1".
        if (sound_type == "" || sound_type.isEmpty()) {
            sound_type = "1";
        }
        params.put("sound_type", sound_type);


        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        // The request runs asynchronously; everything that depends on the data happens in the
        // listener below, not after execute returns.
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(LearningFlashcardActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject js = new JSONObject(data);
                    // Kept as raw text before any branch so updateContent can re-read learningData
                    // for every later card without another request.
                    jsInfo = data;
                    if (js.has("is_robot") && js.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else {
                        if (js.has("status_code")) {
                            // A response with no status_code at all falls through every branch and
                            // leaves the screen unchanged.
                            if (js.getInt("status_code") == 1) {
                                if (js.has("parentId")) {
                                    vocabularyId = js.getString("parentId");
                                }
                                if (js.has("parentName")) {
                                    parentName = js.getString("parentName");
                                }
                                if (js.has("topicInfo")) {
                                    // Read with getString and parsed again, so topicInfo is
                                    // accepted either as a nested object or as a JSON-encoded
                                    // string.
                                    JSONObject jsTopic = new JSONObject(js.getString("topicInfo"));
                                    if (jsTopic.has("topic_name")) {
                                        topicName = jsTopic.getString("topic_name");
                                    }
                                    if (jsTopic.has("url_music")) {
                                        urlMusic = jsTopic.getString("url_music");
                                    }
                                    if (jsTopic.has("url_video")) {
                                        // Only the part after the last slash is kept, e.g.
                                        // "media/v/intro.mp4" becomes "intro.mp4"; a value with no
                                        // slash is kept whole, since lastIndexOf returns -1 and
                                        // the substring starts at 0.
                                        urlVideo = jsTopic.getString("url_video").substring(jsTopic.getString("url_video").lastIndexOf("/") + 1);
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
                                if (js.has("isUnknow")) {
                                    isUnknow = js.getInt("isUnknow");
                                }
                                if (js.has("listWordData")) {
                                    listWordData = js.getString("listWordData");
                                }
                                if (js.has("listSystemFaults")) {
                                    sFault = js.getString("listSystemFaults");
                                }
                                // Type 0 shows the first card with no slide animation.
                                addLearningContentFragment(0);
                            } else {
                                // The payment page opens only when isExpire is 1 and parentId is
                                // present; every other combination sends the user to login.
                                if (js.has("isExpire")) {
                                    if (js.getInt("isExpire") == 1) {
                                        if (js.has("parentId")) {
                                            vocabularyId = js.getString("parentId");
                                            paymentPage(LearningFlashcardActivity.this, vocabularyId, 0);
                                        } else {
                                            redirectLogin(LearningFlashcardActivity.this);
                                        }
                                    } else {
                                        redirectLogin(LearningFlashcardActivity.this);
                                    }
                                } else {
                                    redirectLogin(LearningFlashcardActivity.this);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A response that cannot be read leaves no card to show, so this screen closes.
                    e.printStackTrace();
                    finish();
                }
            }
        });
        baseAsyncTask.execute(params);
    }

    /**
     * Builds the WordModel for the card at position from the learningData array inside data,
     * copying each field only when its key exists. As side effects it sets totalCard, the total
     * label, resets the current label to "1" and sets the progress bar. Invalid JSON, a missing
     * learningData key or an empty array returns an empty model and touches no views.
     */
    private WordModel updateContent(String data) {
        WordModel wordModel = new WordModel();
        if (isJSONValid(data)) {
            try {
                JSONObject jsInfo = new JSONObject(data);
                if (jsInfo.has("learningData")) {
                    JSONArray arrInfo = new JSONArray(jsInfo.getString("learningData"));
                    if (arrInfo.length() > 0) {
                        // Recomputed from the array on every call, so totalCard always matches the
                        // cached response.
                        totalCard = arrInfo.length();
                        // Always "1" here; nextCard and prevCard set the real counter after
                        // building the fragment, which overwrites this.
                        tvCurrent.setText("1");
                        tvTotal.setText("/" + totalCard);
                        // If position is past the end, the model stays empty but the progress bar
                        // is still updated below.
                        if (arrInfo.length() > position) {
                            JSONObject js = arrInfo.getJSONObject(position);
                            if (js.has("word")) {
                                wordModel.setWord(js.getString("word"));
                            }

                            if (js.has("word_type")) {
                                wordModel.setWordType(js.getString("word_type"));
                            }

                            if (js.has("pronounce")) {
                                wordModel.setPronounce(js.getString("pronounce"));
                            }

                            if (js.has("url_sound")) {
                                wordModel.setSoundUrl(js.getString("url_sound"));
                            }

                            if (js.has("url_image")) {
                                wordModel.setImgUrl(js.getString("url_image"));
                            }

                            if (js.has("definition")) {
                                wordModel.setDefinitionEn(js.getString("definition"));
                            }

                            if (js.has("definition_vi")) {
                                wordModel.setDefinitionVi(js.getString("definition_vi"));
                            }

                            if (js.has("synonyms")) {
                                wordModel.setSynonyms(js.getString("synonyms"));
                            }

                            if (js.has("sample")) {
                                wordModel.setSampleEn(js.getString("sample"));
                            }

                            if (js.has("sample_vi")) {
                                wordModel.setSampleVi(js.getString("sample_vi"));
                            }

                            if (js.has("sample_html")) {
                                wordModel.setSampleHtml(js.getString("sample_html"));
                            }

                            if (js.has("sample_sound_url")) {
                                wordModel.setSampleSoundUrl(js.getString("sample_sound_url"));
                            }

                            if (js.has("word_id")) {
                                wordModel.setWordId(js.getString("word_id"));
                                // Also stored on the activity so the fault report sends the ids of
                                // this card.
                                wordId = js.getString("word_id");
                            }

                            if (js.has("synset_id")) {
                                wordModel.setDefinitionId(js.getString("synset_id"));
                                definitionId = js.getString("synset_id");
                            }

                            if (js.has("collocation")) {
                                wordModel.setCollocation(js.getString("collocation"));
                            }

                            wordModel.setTopicId(topicId);
                        }
                        // Integer percentage of cards reached: position 2 of 5 gives 3*100/5 = 60,
                        // and the first of 3 cards gives 100/3 = 33.
                        proLearning.setProgress(((position + 1)*100)/totalCard);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wordModel;
    }

    /**
     * Replaces the content area with a fresh fragment for the card at position. Type 1 slides in
     * from the right (next), type 2 from the left (previous), and any other value swaps without
     * animation.
     */
    public void addLearningContentFragment(int type) {
        learningFlashcardFragment = new LearningFlashcardFragment();
        Bundle bundle = new Bundle();
        // updateContent runs here, so each new card re-parses the whole cached response.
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
        learningFlashcardFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (type == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.testing_in_right, R.anim.testing_out_left);
        } else if (type==2) {
            fragmentTransaction.setCustomAnimations(R.anim.testing_in_left, R.anim.testing_out_right);
        }
        fragmentTransaction.replace(R.id.rlContent, learningFlashcardFragment);
        // Unlike commit(), this does not throw when the activity state has already been saved, as
        // can happen if the response arrives while the activity is in the background.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Advances one card, or, on the last card, opens the finish screen with the topic and story
     * data. With totalCard still 0 the check fails at position 0, so a tap goes straight to the
     * finish screen.
     */
    private void nextCard() {
        if (position < totalCard - 1) {
            position += 1;
            // Read before the fragment is rebuilt, because updateContent sets the bar straight to
            // the new value; the animation then runs from the old value to the new one.
            int fromProgress = proLearning.getProgress();
            addLearningContentFragment(1);

            // Target percentage uses the same formula as updateContent, e.g. moving to position 3
            // of 4 animates to 100.
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, fromProgress, ((position + 1) * 100)/ totalCard);
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            // Set after the fragment is built so it overrides the "1" written by updateContent.
            tvCurrent.setText(String.valueOf(position+1));
        } else {
            Intent i = new Intent(this, LearningFinishActivity.class);
            i.putExtra("topic_id", topicId);
            i.putExtra("vocabulary_id", vocabularyId);
            i.putExtra("is_unknow", isUnknow);

            i.putExtra("topic_name", topicName);
            i.putExtra("name", parentName);
            i.putExtra("url_music", urlMusic);
            i.putExtra("url_video", urlVideo);
            i.putExtra("story_content", storyContent);
            i.putExtra("story_content_transcript", storyContentTranscript);

            i.putExtra("is_learn_context", isLearnContext);
            i.putExtra("learning_type", 4);
            i.putExtra("sp_course_link", spCourseLink);
            i.putExtra("sp_part_link", spPartLink);
            i.putExtra("sp_system_type", spSystemType);

            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(i, bndlanimation);
            // Closing this screen means back navigation from the finish screen does not return to
            // the cards.
            finish();
        }
    }

    /**
     * Steps back one card with a slide from the left; on the first card it does nothing.
     */
    private void prevCard() {
        if (position > 0) {
            position--;
            int fromProgress = proLearning.getProgress();
            addLearningContentFragment(2);

            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, fromProgress, ((position + 1) * 100)/ totalCard);
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Opens the story screen with the same topic, story and course data as the finish screen, plus
     * is_finished set to 1; this activity stays open underneath.
     */
    private void displayStoryDialog() {
        Intent i = new Intent(this, LearningStoryActivity.class);
        i.putExtra("topic_id", topicId);
        i.putExtra("vocabulary_id", vocabularyId);
        i.putExtra("is_unknow", isUnknow);

        i.putExtra("topic_name", topicName);
        i.putExtra("name", parentName);
        i.putExtra("url_music", urlMusic);
        i.putExtra("url_video", urlVideo);
        i.putExtra("story_content", storyContent);
        i.putExtra("story_content_transcript", storyContentTranscript);

        i.putExtra("is_learn_context", isLearnContext);
        i.putExtra("is_finished", 1);
        i.putExtra("sp_course_link", spCourseLink);
        i.putExtra("sp_part_link", spPartLink);
        i.putExtra("sp_system_type", spSystemType);
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        startActivity(i, bndlanimation);
    }
}
