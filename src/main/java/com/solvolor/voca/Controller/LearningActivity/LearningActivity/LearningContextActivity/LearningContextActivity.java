/*
 * Runs one vocabulary learning session in context. It reads the topic and word list from the
 * launching intent and posts them, with the stored user credentials, to a learning endpoint. It
 * keeps the JSON reply in jsInfo. Each card is built on demand: updateContent reads the entry at
 * the current position from the reply's learningData array, and addLearningContentFragment shows
 * it as a guess or a writing fragment picked at random. The previous and next buttons move
 * position and redraw the card; moving past the last card opens the finish screen and closes this
 * one.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FeedbackActivity.FeedbackActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment.LearningContextGuessFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment.LearningContextWritingFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningFinishActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session inputs from the intent sit beside values copied out of the server reply, so later
 * screens can be launched without parsing the JSON again. spCourseLink, spPartLink, spSystemType
 * and vocabularyId are assigned here but declared in a superclass.
 */
public class LearningContextActivity extends LearningBaseActivity
{
    /**
     * Set by updateContent for the card being shown and sent to the feedback screen; keeps the
     * previous card's value when the new entry lacks word_id.
     */
    String wordId;
    String definitionId;
    RelativeLayout rlClose;
    RelativeLayout rlNext;
    RelativeLayout rlPrev;
    RelativeLayout rlFault;
    Button btnHint;
    ProgressBar proLearning;
    LearningContextGuessFragment learningContextGuessFragment;
    LearningContextWritingFragment learningContextWritingFragment;
    /**
     * Raw reply text; null until a download succeeds, and every card is parsed again from it.
     */
    String jsInfo;
    /**
     * Raw listSystemFaults value; the fault button does nothing while this is null or empty.
     */
    String sFault;
    String listWordData;
    /**
     * Forwarded to the finish screen; stays 0 unless topicInfo carries is_learn_context.
     */
    int isLearnContext = 0;
    /**
     * Zero-based index into the reply's learningData array.
     */
    int position = 0;
    /**
     * Assigned only inside updateContent, so it stays 0 until the first card has been built from a
     * non-empty learningData array.
     */
    int totalCard = 0;
    String parentName;
    String topicId;
    String sListWord;
    /**
     * Starts from the intent extra and is overwritten when the reply carries isUnknow.
     */
    int isUnknow;
    String topicName;
    /**
     * The topic texts and media fields default to empty strings, so fragments and the finish
     * screen get "" rather than null when topicInfo lacks a key.
     */
    String storyContent = "";
    String storyContentTranscript = "";
    String urlMusic = "";
    String urlVideo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_context_activity);
        // Assumes the intent has extras; each missing key falls back to "" or 0.
        this.topicId = getIntent().getExtras().getString("topic_id", "");
        this.isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        this.sListWord = getIntent().getExtras().getString("list_word", "");
        this.spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        this.spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        this.spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // Clears the application-wide playing flag each time this screen is created.
        VocaApplication mVocaApplication = (VocaApplication) getApplication();
        mVocaApplication.setIsPlaying(false);

        // Views are bound before the request starts because building a card writes to proLearning,
        // and before listeners are attached.
        addControls();
        getLearningData();
        addEvents();
    }

    private void addControls()
    {
        rlClose = findViewById(R.id.rlClose);
        rlFault = findViewById(R.id.rlFault);
        rlPrev = findViewById(R.id.rlPrev);
        rlNext = findViewById(R.id.rlNext);
        btnHint = findViewById(R.id.btnHint);
        proLearning = findViewById(R.id.proLearning);
    }

    private void addEvents()
    {
        learningClose(LearningContextActivity.this, rlClose, true, false, null);
        rlNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                nextCard();
            }
        });
        rlPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                prevCard();
            }
        });
        // Opens feedback only once a fault list has arrived, and passes the ids of the card
        // currently on screen.
        rlFault.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(sFault != null && !sFault.isEmpty())
                {
                    Intent intent = new Intent(LearningContextActivity.this, FeedbackActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("fault", sFault);
                    intent.putExtra("word_id", wordId);
                    intent.putExtra("definition_id", definitionId);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    // The feedback screen zooms in while this one stays still underneath.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
            }
        });
    }

    private void getLearningData()
    {
        // With no connection no request is sent, so no card is ever added and the content area
        // stays empty.
        if(!checkInternetConnection(LearningContextActivity.this))
        {
            return;
        }

        HashMap<String, String> postData = new HashMap<String, String>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(LearningContextActivity.this);
        // Parameters for the request. user_id and login_token must exist in the stored user info,
        // or the toString calls fail.
        postData.put("url", "https://api.wordlearn.example/api/vocabulary/learning");
        postData.put("user_id", userInfo.get("user_id").toString());
        postData.put("login_token", userInfo.get("login_token").toString());
        postData.put("topic_id", this.topicId);
        postData.put("is_unknow", String.valueOf(this.isUnknow));
        postData.put("list_words", this.sListWord);

        String sound_type = helperFunction.getDataString(LearningContextActivity.this, "sound_type");
        // An empty stored sound type is replaced by "1" before it is sent.
        if(sound_type == "" || sound_type.isEmpty())
        {
            sound_type = "1";
        }

        postData.put("sound_type", sound_type);
        postData.put("course_link", this.spCourseLink);
        postData.put("part_link", this.spPartLink);
        postData.put("system_type", this.spSystemType);

        BaseAsyncTask mLearningContextTask = new BaseAsyncTask(LearningContextActivity.this, false);
        mLearningContextTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener()
        {
            @Override
            public void dataDownloadedSuccessfully(String data)
            {
                JSONObject jsonResponse = null;

                try
                {
                    jsonResponse = new JSONObject(data);
                    // The raw text is stored before any flag is checked, so a robot-check reply
                    // also replaces jsInfo.
                    jsInfo = data;

                    // isRobot equal to 1 shows the captcha view and stops; no card is built.
                    if(jsonResponse.has("isRobot") && jsonResponse.getInt("isRobot") == 1)
                    {
                        createCaptchaWebView();
                        return;
                    }

                    // When isSuccess is absent, the callback ends here with no card, redirect or
                    // close.
                    if(jsonResponse.has("isSuccess"))
                    {
                        if(jsonResponse.getInt("isSuccess") == 1)
                        {
                            if(jsonResponse.has("parentId"))
                            {
                                vocabularyId = jsonResponse.getString("parentId");
                            }

                            if(jsonResponse.has("parentName"))
                            {
                                parentName = jsonResponse.getString("parentName");
                            }

                            if(jsonResponse.has("topicInfo"))
                            {
                                // Android's org.json getString turns a nested object into text, so
                                // this parse works whether topicInfo arrives as an object or as a
                                // JSON-encoded string.
                                JSONObject jsonTopicInfo = new JSONObject(jsonResponse.getString("topicInfo"));

                                if(jsonTopicInfo.has("topic_name"))
                                {
                                    topicName = jsonTopicInfo.getString("topic_name");
                                }

                                if(jsonTopicInfo.has("url_music"))
                                {
                                    urlMusic = jsonTopicInfo.getString("url_music");
                                }

                                if(jsonTopicInfo.has("url_video"))
                                {
                                    String url_video = jsonTopicInfo.getString("url_video");
                                    // Keeps only the part after the last slash, for example
                                    // "media/clip.mp4" becomes "clip.mp4"; with no slash the index
                                    // is -1 and the whole value is kept.
                                    int index = url_video.lastIndexOf("/");
                                    urlVideo = jsonTopicInfo.getString("url_video").substring(index + 1);
                                }

                                if(jsonTopicInfo.has("story_content"))
                                {
                                    storyContent = jsonTopicInfo.getString("story_content");
                                }

                                if(jsonTopicInfo.has("story_content_transcript"))
                                {
                                    storyContentTranscript = jsonTopicInfo.getString("story_content_transcript");
                                }

                                if(jsonTopicInfo.has("is_learn_context"))
                                {
                                    isLearnContext = jsonTopicInfo.getInt("is_learn_context");
                                }
                            }

                            if(jsonResponse.has("isUnknow"))
                            {
                                isUnknow = jsonResponse.getInt("isUnknow");
                            }

                            if(jsonResponse.has("listWordData"))
                            {
                                listWordData = jsonResponse.getString("listWordData");
                            }

                            if(jsonResponse.has("listSystemFaults"))
                            {
                                sFault = jsonResponse.getString("listSystemFaults");
                            }

                            // Pick a guess or a writing card at random
                            Random rand = new Random();
                            // nextInt(2) yields 0 for a guess card or 1 for a writing card.
                            int n = rand.nextInt(2);

                            // animOption 0 shows the first card without a slide animation;
                            // position is still 0 here.
                            addLearningContentFragment(0, n);
                            return;
                        }
                        else if(jsonResponse.has("isExpire"))
                        {
                            // An expired reply that carries parentId goes to the payment page for
                            // that id. Every other unsuccessful reply sends the user to login.
                            if(jsonResponse.getInt("isExpire") == 1)
                            {
                                if(jsonResponse.has("parentId"))
                                {
                                    vocabularyId = jsonResponse.getString("parentId");
                                    paymentPage(LearningContextActivity.this, vocabularyId, 0);
                                }
                                else
                                {
                                    redirectLogin(LearningContextActivity.this);
                                }
                            }
                            else
                            {
                                redirectLogin(LearningContextActivity.this);
                            }
                        }
                        else
                        {
                            redirectLogin(LearningContextActivity.this);
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A response that cannot be read also ends here when a nested field such as
                    // topicInfo or isSuccess is malformed.
                    e.printStackTrace();
                    // A response that cannot be read leaves no card to show, so this screen closes.
                    LearningContextActivity.this.finish();
                }
            }
        });

        mLearningContextTask.execute(postData);
    }

    /**
     * Builds the WordModel for the card at position from a full reply string. It also sets
     * totalCard, wordId, definitionId and the progress bar as side effects. An invalid string, a
     * reply without learningData, an empty array or a JSON error all yield an empty model. Apart
     * from the JSON-error case, these returns leave totalCard and the progress bar untouched.
     */
    private WordModel updateContent(String data)
    {
        WordModel mWordModel = new WordModel();
        if(!isJSONValid(data))
        {
            return mWordModel;
        }

        try
        {
            JSONObject jsonObject = new JSONObject(data);
            if(jsonObject.has("learningData"))
            {
                // learningData is read as text and parsed again, the same way topicInfo is.
                JSONArray jsonArrayLearningData = new JSONArray(jsonObject.getString("learningData"));

                // Returning here skips the totalCard update, so nextCard and prevCard keep using
                // the earlier count, which is 0 on the first card.
                if(jsonArrayLearningData.length() <= 0)
                {
                    return mWordModel;
                }

                totalCard = jsonArrayLearningData.length();

                // A position past the end yields a model with no word fields, but the progress bar
                // is still set from it below.
                if(jsonArrayLearningData.length() > this.position)
                {
                    JSONObject jsonObjLearnData = jsonArrayLearningData.getJSONObject(this.position);
                    if(jsonObjLearnData.has("word"))
                    {
                        mWordModel.setWord(jsonObjLearnData.getString("word"));
                    }

                    if(jsonObjLearnData.has("word_type"))
                    {
                        mWordModel.setWordType(jsonObjLearnData.getString("word_type"));
                    }

                    if(jsonObjLearnData.has("pronounce"))
                    {
                        mWordModel.setPronounce(jsonObjLearnData.getString("pronounce"));
                    }

                    if(jsonObjLearnData.has("url_sound"))
                    {
                        mWordModel.setSoundUrl(jsonObjLearnData.getString("url_sound"));
                    }

                    if(jsonObjLearnData.has("url_image"))
                    {
                        mWordModel.setImgUrl(jsonObjLearnData.getString("url_image"));
                    }

                    if(jsonObjLearnData.has("definition"))
                    {
                        mWordModel.setDefinitionEn(jsonObjLearnData.getString("definition"));
                    }

                    if(jsonObjLearnData.has("definition_vi"))
                    {
                        mWordModel.setDefinitionVi(jsonObjLearnData.getString("definition_vi"));
                    }

                    if(jsonObjLearnData.has("synonyms"))
                    {
                        mWordModel.setSynonyms(jsonObjLearnData.getString("synonyms"));
                    }

                    if(jsonObjLearnData.has("sample"))
                    {
                        mWordModel.setSampleEn(jsonObjLearnData.getString("sample"));
                    }

                    if(jsonObjLearnData.has("sample_vi"))
                    {
                        mWordModel.setSampleVi(jsonObjLearnData.getString("sample_vi"));
                    }

                    if(jsonObjLearnData.has("sample_html"))
                    {
                        mWordModel.setSampleHtml(jsonObjLearnData.getString("sample_html"));
                    }

                    if(jsonObjLearnData.has("sample_sound_url"))
                    {
                        mWordModel.setSampleSoundUrl(jsonObjLearnData.getString("sample_sound_url"));
                    }

                    if(jsonObjLearnData.has("word_id"))
                    {
                        mWordModel.setWordId(jsonObjLearnData.getString("word_id"));
                        wordId = jsonObjLearnData.getString("word_id");
                    }

                    if(jsonObjLearnData.has("synset_id"))
                    {
                        mWordModel.setDefinitionId(jsonObjLearnData.getString("synset_id"));
                        // definitionId comes from the entry's synset_id, and the model gets the
                        // same value.
                        definitionId = jsonObjLearnData.getString("synset_id");
                    }

                    if(jsonObjLearnData.has("sample_blank"))
                    {
                        mWordModel.setSampleBlank(jsonObjLearnData.getString("sample_blank"));
                    }

                    if(jsonObjLearnData.has("sample_right_answer"))
                    {
                        mWordModel.setSampleRightAnswer(jsonObjLearnData.getString("sample_right_answer"));
                    }

                    if(jsonObjLearnData.has("collocation"))
                    {
                        mWordModel.setCollocation(jsonObjLearnData.getString("collocation"));
                    }

                    // The topic id comes from the intent, not from the entry, and is set on every
                    // model built here.
                    mWordModel.setTopicId(topicId);
                }

                // Integer percentage of cards reached, counting the current one: position 2 of 8
                // cards gives 3 * 100 / 8 = 37.
                int percent = (this.position + 1) * 100 / this.totalCard;
                proLearning.setProgress(percent);
                return mWordModel;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mWordModel;
    }

    /**
     * Replaces the card in rlContent with a new fragment. n 0 gives a guess card and any other
     * value a writing card. animOption 1 slides forward (in from the right), 2 slides back (in
     * from the left), and any other value adds no animation. Both branches pass the same
     * arguments, including the key spelled "card_postion".
     */
    public void addLearningContentFragment(int animOption, int n)
    {
        if(n == 0) //Guess card
        {
            learningContextGuessFragment = new LearningContextGuessFragment();

            Bundle bundle = new Bundle();
            // Calling updateContent here is what parses the current entry, so building the
            // arguments also refreshes totalCard, wordId, definitionId and the progress bar.
            bundle.putSerializable("word_model", updateContent(jsInfo));
            bundle.putString("list_word_data", listWordData);
            bundle.putInt("card_postion", position);
            bundle.putString("topic_name", topicName);
            bundle.putString("name", parentName);
            bundle.putString("url_music", urlMusic);
            bundle.putString("url_video", urlVideo);
            bundle.putString("story_content", storyContent);
            bundle.putString("story_content_transcript", storyContentTranscript);
            learningContextGuessFragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (animOption == 1)
            {
                fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
            }
            else if (animOption == 2)
            {
                fragmentTransaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
            }

            // replace removes the previous card fragment, so only one card sits in the container
            // at a time.
            fragmentTransaction.replace(R.id.rlContent, learningContextGuessFragment);

            // Commit the transaction
            fragmentTransaction.commit();
        }
        else
        {
            learningContextWritingFragment = new LearningContextWritingFragment();

            Bundle bundle = new Bundle();
            // Same arguments as the guess branch; only the fragment class differs.
            bundle.putSerializable("word_model", updateContent(jsInfo));
            bundle.putString("list_word_data", listWordData);
            bundle.putInt("card_postion", position);
            bundle.putString("topic_name", topicName);
            bundle.putString("name", parentName);
            bundle.putString("url_music", urlMusic);
            bundle.putString("url_video", urlVideo);
            bundle.putString("story_content", storyContent);
            bundle.putString("story_content_transcript", storyContentTranscript);
            learningContextWritingFragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (animOption == 1)
            {
                fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
            }
            else if (animOption == 2)
            {
                fragmentTransaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
            }

            // replace drops the previous card here as well.
            fragmentTransaction.replace(R.id.rlContent, learningContextWritingFragment);

            // Commit the transaction
            fragmentTransaction.commit();
        }
    }

    /**
     * Valid positions run from 0 to totalCard - 1: with 5 cards, a tap at position 4 opens the
     * finish screen. While totalCard is still 0, the test 0 < -1 fails, so any tap goes straight
     * to the finish screen.
     */
    private void nextCard()
    {
        if(this.position < (this.totalCard - 1))
        {
            this.position = this.position + 1;

            Random rand = new Random();
            // The card type is drawn again on each move, so the same word can appear as a guess
            // card one time and a writing card the next.
            int n = rand.nextInt(2);
            addLearningContentFragment(1, n);
            // Sets the same percentage that updateContent already set while the new card was being
            // built.
            int percent = (this.position + 1) * 100 / this.totalCard;
            proLearning.setProgress(percent);
        }
        else
        {
            // The finish screen gets the topic, media and story details collected from the reply,
            // so it needs no reply of its own.
            Intent intent = new Intent(LearningContextActivity.this, LearningFinishActivity.class);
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
            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);

            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, bundle);
            // Closing this activity after the launch means going back from the finish screen does
            // not return to the cards.
            this.finish();
        }
    }

    /**
     * Does nothing on the first card. Otherwise it steps back one position, slides the card in
     * from the left and draws a new random card type.
     */
    private void prevCard()
    {
        if(this.position > 0)
        {
            this.position = this.position - 1;

            Random rand = new Random();
            int n = rand.nextInt(2);
            addLearningContentFragment(2, n);
            // The same integer percentage as in nextCard: moving from position 3 to 2 with 8 cards
            // gives 3 * 100 / 8 = 37.
            int percent = (this.position + 1) * 100 / this.totalCard;
            proLearning.setProgress(percent);
        }
    }
}
