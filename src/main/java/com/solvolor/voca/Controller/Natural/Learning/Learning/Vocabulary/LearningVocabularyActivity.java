/*
 * Runs a flashcard session over one lesson's vocabulary. onCreate reads the lesson identifiers
 * from the launching intent, getLearningData posts them to the learning endpoint, and the raw
 * response is kept in jsInfo. Each time a card is shown, addLearningContentFragment asks
 * updateContent to re-parse jsInfo at the current position and hands the resulting
 * VocabularyModel, the lesson's word list and the position to a fresh FlashcardFragment. The Next
 * and Previous buttons move position, animate the progress bar and swap the fragment, and moving
 * past the last card opens LearningVocabularyFinishActivity and closes this screen. The feedback
 * and story buttons open other screens with the lesson identifiers and the tokens taken from the
 * response.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.Controller.Natural.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.Fragment.FlashcardFragment;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningVocabularyActivity extends NaturalLearningBaseActivity {

    FlashcardFragment learningFlashcardFragment;

    // lesson 's info
    int lessonStep = 1;

    // card (position and total card)
    int position = 0;
    /**
     * position is zero-based, and the counter shows position + 1. totalCard is set from the length
     * of learning_data on every updateContent call and stays 0 until a response with cards
     * arrives. In that case nextCard goes straight to the finish screen, because 0 < -1 is false.
     */
    int totalCard = 0;

    /**
     * listWordData is a JSON array string holding every card's word in response order.
     * learningToken is the token of the card most recently built by updateContent, and it is what
     * the feedback screen receives.
     */
    String listWordData, learningToken = "";
    /**
     * refToken and refId come from the response's lesson object and are only forwarded to the
     * story screen.
     */
    String refToken = "";
    int refId = 0;

    // controls
    RelativeLayout rlClose, rlFault;
    Button btnPrev, btnNext;
    ProgressBar proLearning;
    TextView tvCurrent, tvTotal;
    RelativeLayout rlStory;
    /**
     * jsInfo keeps the whole successful response text, so each card change re-parses it instead of
     * holding parsed cards. story, storyTranscript and soundStoryUrl stay null until a response
     * with story_content arrives.
     */
    String jsInfo, story, storyTranscript, soundStoryUrl, sListWord, sFault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_learning_vocabulary_activity);


        // Each extra is read with an empty-string default, so a missing key yields "" rather than
        // null. These values are sent to the API and forwarded to every screen opened from here.
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        sListWord = getIntent().getExtras().getString("list_words", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        ((VocaApplication)getApplication()).setIsPlaying(false);
        // add controls
        addControls();
            // Controls are bound before the request is started because the response path writes to
            // tvCurrent, tvTotal and proLearning through updateContent.
            getLearningData();
        // add events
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
                // Reports a problem with the current card. learningToken identifies whichever card
                // updateContent built last, which is empty until the first card has loaded.
                Intent feedbackIntent = new Intent(LearningVocabularyActivity.this, FeedbackActivity.class);
                feedbackIntent.putExtra("lesson_link", lessonLink);
                feedbackIntent.putExtra("learning_token", learningToken);
                feedbackIntent.putExtra("sp_course_link", spCourseLink);
                feedbackIntent.putExtra("sp_part_link", spPartLink);
                feedbackIntent.putExtra("sp_system_type", spSystemType);
                Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(feedbackIntent, animation);
            }
        });

        rlStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayStoryDialog();
            }
        });
    }

    /**
     * Returns without sending a request when checkInternetConnection reports no connection, which
     * leaves the screen with no card. Otherwise it sends user credentials, the lesson link, step,
     * requested words and sound type.
     */
    private void getLearningData() {
        // check internet connection
        if (this.checkInternetConnection(this) == false)
            return;

        // handle parameters
        HashMap<String, String> map = new HashMap<String, String>();
        // user_id and login_token are read from the stored user info and identify the caller to
        // the endpoint.
        HashMap<String, String> userInfor = (HashMap<String, String>) helperFunction.getDataUserInfo(this);
        map.put("url", "https://app.example/api/natural-english/learning");
        map.put("user_id", userInfor.get("user_id").toString());
        map.put("login_token", userInfor.get("login_token").toString());
        map.put("lesson_link", lessonLink);
        map.put("lesson_step", String.valueOf(lessonStep));
        map.put("list_words", sListWord);
        String sSoundType = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound_type falls back to "1".
        map.put("sound_type", sSoundType == "" || sSoundType.isEmpty() ? "1" : sSoundType);

        map.put("course_link", spCourseLink);
        map.put("part_link", spPartLink);
        map.put("system_type", spSystemType);

        BaseAsyncTask apiLesson = new BaseAsyncTask(this, false);
        apiLesson.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject json = new JSONObject(data);

                    jsInfo = data;
                    // A response flagged with is_robot 1 shows the captcha view and stops, so no
                    // card is built.
                    if (json.has("is_robot") && json.getInt("is_robot") == 1){
                        createCaptchaWebView();
                        return;
                    }

                    // check valid
                    if (json.has("status_code")) {
                        // get result code (success or error)
                        int resultCode = json.getInt("status_code");
                        // Only status_code 1 builds the first card. Any other code sends the user
                        // to login, and a response without status_code does nothing at all.
                        if (resultCode == 1) {

                            if (json.has("lesson")){
                                // lesson and story_content are parsed again from their string
                                // form, and each value is copied only when its key is present.
                                JSONObject jsonLesson = new JSONObject(json.getString("lesson"));
                                if (jsonLesson.has("ref_token")){
                                    refToken = jsonLesson.getString("ref_token");
                                }
                                if (jsonLesson.has("ref_id")){
                                    refId = jsonLesson.getInt("ref_id");
                                }
                            }

                            // save story data
                            if (json.has("story_content")) {
                                JSONObject jsonStory = new JSONObject(json.getString("story_content"));
                                if (jsonStory.has("story")) {
                                    story = jsonStory.getString("story");
                                }
                                if (jsonStory.has("story_transcript")) {
                                    storyTranscript = jsonStory.getString("story_transcript");
                                }
                                if (jsonStory.has("sound_url")) {
                                    soundStoryUrl = jsonStory.getString("sound_url");
                                }
                            }

                            // add start content of learning
                            addLearningContentFragment(0);
                        } else {
                            redirectLogin(LearningVocabularyActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the screen stays without a card.
                    e.printStackTrace();
                }
            }
        });
        apiLesson.execute(map);
    }

    /**
     * Builds the model for the card at position by re-parsing the whole response on each call. As
     * a side effect it refreshes totalCard, listWordData, the counter texts, learningToken and the
     * progress bar. If jsInfo is not valid JSON or parsing fails, it returns an empty
     * VocabularyModel and leaves those values as they were.
     */
    private VocabularyModel updateContent(String jsInfo) {
        // init
        VocabularyModel cardObj = new VocabularyModel();

        // start handle
        if (isJSONValid(jsInfo)) {
            try {
                JSONObject json = new JSONObject(jsInfo);

                // learning data
                if (json.has("learning_data")) {
                    JSONArray jsArr = new JSONArray(json.getString("learning_data"));
                    if (jsArr.length() > 0) {
                        // total card
                        totalCard = jsArr.length();
                        // the lesson's words, the choices the flashcard offers
                        JSONArray jsWords = new JSONArray();
                        // optString gives an empty string for a card without a word, so the list
                        // keeps exactly one entry per card, in card order.
                        for (int i = 0; i < jsArr.length(); i++) jsWords.put(jsArr.getJSONObject(i).optString("word"));
                        listWordData = jsWords.toString();
                        // The counter is reset to 1 on every call, so nextCard and prevCard must
                        // keep setting tvCurrent after they call addLearningContentFragment.
                        tvCurrent.setText("1");
                        tvTotal.setText("/" + totalCard);

                        // get info
                        if (jsArr.length() > position) {
                            // Each field is copied only when present, so absent keys leave the
                            // model's defaults in place.
                            JSONObject jsCurrentCard = jsArr.getJSONObject(position);
                            if (jsCurrentCard.has("token")) {
                                cardObj.setToken(jsCurrentCard.getString("token"));
                                learningToken = cardObj.getToken();
                            }
                            if (jsCurrentCard.has("word")) {
                                cardObj.setWord(jsCurrentCard.getString("word"));
                            }
                            if (jsCurrentCard.has("word_vip")) {
                                cardObj.setWordVip(jsCurrentCard.getInt("word_vip"));
                            }
                            if (jsCurrentCard.has("word_type")) {
                                cardObj.setWordType(jsCurrentCard.getString("word_type"));
                            }
                            if (jsCurrentCard.has("pronounce")) {
                                cardObj.setPronounce(jsCurrentCard.getString("pronounce"));
                            }
                            if (jsCurrentCard.has("sound_url")) {
                                cardObj.setSoundUrl(jsCurrentCard.getString("sound_url"));
                            }
                            if (jsCurrentCard.has("sound_name")) {
                                cardObj.setSoundName(jsCurrentCard.getString("sound_name"));
                            }
                            if (jsCurrentCard.has("image_url")) {
                                cardObj.setImageUrl(jsCurrentCard.getString("image_url"));
                            }
                            if (jsCurrentCard.has("definition_en")) {
                                cardObj.setDefinitionEn(jsCurrentCard.getString("definition_en"));
                            }
                            if (jsCurrentCard.has("definition_vi")) {
                                cardObj.setDefinitionVi(jsCurrentCard.getString("definition_vi"));
                            }
                            if (jsCurrentCard.has("synonym")) {
                                cardObj.setSynonym(jsCurrentCard.getString("synonym"));
                            }
                            if (jsCurrentCard.has("collocation")) {
                                cardObj.setCollocation(jsCurrentCard.getString("collocation"));
                            }
                            if (jsCurrentCard.has("sample_en")) {
                                cardObj.setSampleEn(jsCurrentCard.getString("sample_en"));
                            }
                            if (jsCurrentCard.has("sample_vi")) {
                                cardObj.setSampleVi(jsCurrentCard.getString("sample_vi"));
                            }
                            if (jsCurrentCard.has("sample_html")) {
                                cardObj.setSampleHtml(jsCurrentCard.getString("sample_html"));
                            }
                            if (jsCurrentCard.has("sample_sound_url")) {
                                cardObj.setSampleSoundUrl(jsCurrentCard.getString("sample_sound_url"));
                            }

                            // get list sample test
                            if (json.has("sample_test")) {
                                // sample_test is taken from the top level of the response, not
                                // from the card, so every card receives the same list.
                                JSONArray jsSampleArr = new JSONArray(json.getString("sample_test"));
                                String[] mangSample = new String[jsSampleArr.length()];
                                for (int i = 0; i < jsSampleArr.length(); i++) {
                                    mangSample[i] = jsSampleArr.getString(i);
                                }
                                cardObj.setListSampleTest(mangSample);
                            }
                        }
                        // current progress
                        proLearning.setProgress((position + 1) * 100 / totalCard);
                    }
                }

                return cardObj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return cardObj;
    }

    /**
     * add content learning
     * @param anim = 0 (init), 1: next, 2: prev
     */
    public void addLearningContentFragment(int anim) {
        // init
        learningFlashcardFragment = new FlashcardFragment();
        // A new fragment is created for each card, so no card state carries over between cards.
        // The fragment gets the model, the JSON word list and the zero-based position.
        Bundle data = new Bundle();
        VocabularyModel cardObj = updateContent(jsInfo);
        data.putParcelable("vocabulary_model", cardObj);
        data.putString("list_word_data", listWordData);
        data.putInt("card_position", position);

        learningFlashcardFragment.setArguments(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // anim 0 applies no custom animation, so the first card appears without a slide.
        if (anim == 1){ // next card
            ft.setCustomAnimations(R.anim.testing_in_right, R.anim.testing_out_left);
        }
        else if (anim == 2){ // prev card
            ft.setCustomAnimations(R.anim.testing_in_left, R.anim.testing_out_right);
        }
        ft.replace(R.id.rlContent, learningFlashcardFragment);
        // commitAllowingStateLoss lets the replacement go through even if the activity's state has
        // already been saved, for example when the response arrives while the screen is in the
        // background.
        ft.commitAllowingStateLoss();
    }

    /**
     * Advances while a later card exists. On the last card (position == totalCard - 1) it opens
     * the finish screen and closes this one, so Back does not return to the cards.
     */
    private void nextCard() {
        if (position < totalCard - 1) {
            position++;
            // The bar's value must be read before addLearningContentFragment because updateContent
            // jumps the bar straight to the new value. The animation then runs from the old value
            // to (position + 1) * 100 / totalCard using integer division; for example, with 5
            // cards, moving to position 2 animates from 40 to 60.
            int fromProgress = proLearning.getProgress();
            addLearningContentFragment(1);
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, fromProgress, (position + 1) * 100 / totalCard);
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            tvCurrent.setText(String.valueOf(position + 1));
        } else { // learn finish, show window learn finish
            Intent learningFinishIntent = new Intent(LearningVocabularyActivity.this, LearningVocabularyFinishActivity.class);
            learningFinishIntent.putExtra("product_link", productLink);
            learningFinishIntent.putExtra("lesson_link", lessonLink);
            learningFinishIntent.putExtra("lesson_name", lessonName);

            learningFinishIntent.putExtra("sp_course_link", spCourseLink);
            learningFinishIntent.putExtra("sp_part_link", spPartLink);
            learningFinishIntent.putExtra("sp_system_type", spSystemType);

            Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(learningFinishIntent, animation);
            finish();
        }
    }

    /**
     * Does nothing on the first card. Otherwise it mirrors nextCard with the reverse slide; for
     * example, with 3 cards, going from position 1 to 0 animates from 66 to 33.
     */
    private void prevCard() {
        if (position > 0) {
            position--;
            int fromProgress = proLearning.getProgress();
            addLearningContentFragment(2); // update fragment content
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, fromProgress, (position + 1) * 100 / totalCard);
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Opens StoryActivity with the story fields saved from the response, which are null if no
     * response with story_content has arrived yet. The lesson's refToken is sent under
     * learning_token, whereas the feedback screen receives the current card's token under that
     * key.
     */
    private void displayStoryDialog(){
        Intent intent = new Intent(LearningVocabularyActivity.this, StoryActivity.class);
        intent.putExtra("lesson_link", lessonLink);
        intent.putExtra("lesson_name", lessonName);
        intent.putExtra("story", story);
        intent.putExtra("transcript", storyTranscript);
        intent.putExtra("sound_url", soundStoryUrl);
        intent.putExtra("learning_token", refToken);
        intent.putExtra("ref_id", refId);

        intent.putExtra("sp_course_link", spCourseLink);
        intent.putExtra("sp_part_link", spPartLink);
        intent.putExtra("sp_system_type", spSystemType);

        Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        startActivity(intent, animation);
    }
}
