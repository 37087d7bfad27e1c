/*
 * Runs a step-by-step speaking exercise: one request loads the lesson, its story and the first
 * card, then cards are fetched one ahead of the learner. updateContent appends each parsed card to
 * arrayListExercise. position indexes the card shown in a SpeakingFragment, which is replaced on
 * every move. nextCard and prevCard move position, rebuild the fragment and animate the progress
 * bar. When the last loaded card is reached, getNextLearningData fetches the following one using
 * currentToken, and advancing past the final card of total opens the finish screen.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Listening;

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
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment.SpeakingFragment;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.StoryActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningSpeakingActivity extends NaturalLearningBaseActivity {

    RelativeLayout rlClose, rlFault, rlContent, rlStory;

    Button btnPrev, btnNext;

    ProgressBar proLearning;

    TextView tvCurrent, tvTotal;

    /**
     * Index into arrayListExercise of the card on screen; the counter shows position + 1 and the
     * progress percentage is derived from it.
     */
    int position = 0;

    /**
     * Card count reported by the server as learning_quantity; it stays 0 until the first response
     * arrives and is the divisor for every progress percentage.
     */
    int total = 0;

    /**
     * Cards in load order; the list only grows, so prevCard can revisit earlier cards without any
     * request.
     */
    ArrayList<ListeningModel> arrayListExercise;

    /**
     * Card handed to the next fragment that is built; updateContent overwrites it with every newly
     * parsed card, so nextCard and prevCard reset it from the list before building.
     */
    ListeningModel exerciseModel;

    String story, storyTranscript, soundStoryUrl;

    int distance = 336;

    /**
     * Token of the latest card parsed or moved to; each next-card request sends it so the server
     * can answer with the card that follows.
     */
    String currentToken = "";

    SpeakingFragment exerciseFragment;

    /**
     * Sent as lesson_step in both the lesson request and every next-card request.
     */
    int lessonStep = 2;

    int learningType = 1;

    /**
     * Keeps 2 when the intent has no pronunciation_type; sent to the server and passed to each
     * fragment.
     */
    int pronunciationType = 2;

    /**
     * learningToken is taken from lesson.ref_token and passed on to the story screen.
     */
    String jsInfo, learningToken = "";

    int refId = 0;

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_learning_listening_activity);

        // Get bundle
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        pronunciationType = getIntent().getExtras().getInt("pronunciation_type", 2);
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        VocaApplication applicationBase = (VocaApplication) getApplication();
        // Resets the application-wide playing flag to false when this screen opens.
        applicationBase.setIsPlaying(false);
        // The list must exist before getLearningData, because its response appends the first card
        // here.
        arrayListExercise = new ArrayList<>();
        // Views are bound before the request because the response callback writes to the counter,
        // the progress bar and rlContent.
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
        rlContent = findViewById(R.id.rlContent);
        rlStory = findViewById(R.id.rlStory);
    }

    private void addEvents() {
        // Wires the close button through the inherited learningClose helper.
        learningClose(this, rlClose, true, false, null);

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevCard();
            }
        });

        rlStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayStoryDialog();
                // Pauses the shared player so audio does not keep playing under the story screen;
                // MediaPlayer.pause throws IllegalStateException when the player cannot be paused,
                // and that is ignored.
                if (((VocaApplication) getApplication()).globalMediaPlayer != null) {
                    try {
                        ((VocaApplication) getApplication()).globalMediaPlayer.pause();
                    } catch (IllegalStateException e) {
                    }
                }
            }
        });
    }

    private void getLearningData() {
        // Without a connection nothing is requested and no loading dialog is shown, so no card is
        // ever loaded.
        if (!checkInternetConnection(this)) {
            return;
        }
        // Init object
        final HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(this);
        param.put("url", "https://home.app.example/api/natural-english/learning");
        param.put("user_id", userInfo.get("user_id").toString());
        param.put("login_token", userInfo.get("login_token").toString());
        param.put("lesson_link", lessonLink);
        param.put("lesson_step", String.valueOf(lessonStep));
        param.put("mobile_app", String.valueOf(true));
        param.put("learning_type", String.valueOf(learningType));
        param.put("pronunciation_type", String.valueOf(pronunciationType));
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);
        String soundType = helperFunction.getDataString(this, "sound_type");
        // Falls back to sound type "1" when none has been stored.
        param.put("sound_type", (soundType == "" || soundType.isEmpty()) ? "1" : soundType);

        param.put("course_link", spCourseLink);
        param.put("part_link", spPartLink);
        param.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // Hidden before parsing, so the dialog closes even when the body is not valid
                    // JSON.
                    loadingDialog.hideLoadingScreenDialog(LearningSpeakingActivity.this);
                    JSONObject jsonObject = new JSONObject(data);
                    jsInfo = data;
                    // The robot flag is checked first and wins over any status code; a response
                    // with no status_code leaves the screen empty without redirecting.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else if (jsonObject.has("status_code")) {
                        if (jsonObject.getInt("status_code") == 1) {
                            if (jsonObject.has("lesson")) {
                                // getString returns the nested object's JSON text, which is parsed
                                // again here; story_content below is handled the same way.
                                JSONObject object = new JSONObject(jsonObject.getString("lesson"));
                                if (object.has("ref_token")) {
                                    learningToken = object.getString("ref_token");
                                }
                                if (object.has("ref_id")) {
                                    refId = object.getInt("ref_id");
                                }
                            }

                            if (jsonObject.has("story_content")) {
                                JSONObject objStory = new JSONObject(jsonObject.getString("story_content"));
                                if (objStory.has("story")) {
                                    story = objStory.getString("story");
                                }
                                if (objStory.has("story_transcript")) {
                                    storyTranscript = objStory.getString("story_transcript");
                                }
                                if (objStory.has("sound_url")) {
                                    soundStoryUrl = objStory.getString("sound_url");
                                }
                            }
                            if (jsonObject.has("learning_data")) {
                                // The first card becomes element 0 of the list, exerciseModel and
                                // currentToken.
                                updateContent(jsonObject.getString("learning_data"));
                            }
                            if (jsonObject.has("learning_quantity")) {
                                total = jsonObject.getInt("learning_quantity");
                                tvCurrent.setText("1");
                                tvTotal.setText("/" + total);
                                // Integer percentage of the card shown; e.g. total 8 at position 0
                                // gives 1 * 100 / 8 = 12.
                                proLearning.setProgress(((position + 1) * 100 / total));
                            }
                            // Direction 0 shows the first card without animation; this must follow
                            // updateContent, which sets exerciseModel.
                            addLearningContentFragment(0);
                            // Prefetches card index 1 so the first Next can advance at once; that
                            // request captures a list size of 1.
                            getNextLearningData();
                        } else {
                            // Any status other than 1 sends the learner to the login screen.
                            redirectLogin(LearningSpeakingActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(param);
    }

    /**
     * Builds a ListeningModel from one card's JSON, copying only keys that are present, so absent
     * ones keep the model's defaults. If data fails isJSONValid or a value has the wrong type, the
     * empty or partly filled model is still appended and becomes exerciseModel. Returns that
     * model.
     */
    public ListeningModel updateContent(String data) {
        ListeningModel jsonModel = new ListeningModel();
        if (isJSONValid(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("token")) {
                    jsonModel.setToken(jsonObject.getString("token"));
                    // currentToken follows the newest parsed card, so a prefetch moves it one card
                    // ahead of the screen until nextCard sets it from the list.
                    currentToken = jsonObject.getString("token");
                }
                if (jsonObject.has("id")) {
                    jsonModel.setId(jsonObject.getInt("id"));
                }
                if (jsonObject.has("sentence_en")) {
                    jsonModel.setSentenceEn(jsonObject.getString("sentence_en"));
                }
                if (jsonObject.has("sentence_vi")) {
                    jsonModel.setSentenceVi(jsonObject.getString("sentence_vi"));
                }
                if (jsonObject.has("question")) {
                    jsonModel.setQuestion(jsonObject.getString("question"));
                }
                if (jsonObject.has("question_sound_url")) {
                    jsonModel.setQuestionSoundUrl(jsonObject.getString("question_sound_url"));
                }
                if (jsonObject.has("answer")) {
                    jsonModel.setAnswer(jsonObject.getString("answer"));
                }
                if (jsonObject.has("answer_sound_url")) {
                    jsonModel.setAnswerSoundUrl(jsonObject.getString("answer_sound_url"));
                }
                if (jsonObject.has("type")) {
                    jsonModel.setType(jsonObject.getInt("type"));
                }
                if (jsonObject.has("exercise_type")) {
                    jsonModel.setExerciseType(jsonObject.getInt("exercise_type"));
                }
                if (jsonObject.has("right_answer")) {
                    jsonModel.setRightAnswer(jsonObject.getString("right_answer"));
                }
                if (jsonObject.has("right")) {
                    jsonModel.setRight(jsonObject.getInt("right"));
                }
                if (jsonObject.has("hide_answer")) {
                    jsonModel.setHideAnswer(jsonObject.getString("hide_answer"));
                }
                if (jsonObject.has("list_answer")) {
                    // getString yields the array's JSON text, which is parsed again and copied
                    // element by element; an empty array gives an empty String array. The three
                    // arrays below are read the same way.
                    JSONArray array = new JSONArray(jsonObject.getString("list_answer"));
                    String[] listAnswer = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        listAnswer[i] = array.getString(i);
                    }
                    jsonModel.setListAnswer(listAnswer);
                }
                if (jsonObject.has("range_answer")) {
                    JSONArray array = new JSONArray(jsonObject.getString("range_answer"));
                    String[] listAnswer = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        listAnswer[i] = array.getString(i);
                    }
                    jsonModel.setRangeAnswer(listAnswer);
                }
                if (jsonObject.has("shuffle_answer")) {
                    JSONArray array = new JSONArray(jsonObject.getString("shuffle_answer"));
                    String[] listAnswer = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        listAnswer[i] = array.getString(i);
                    }
                    jsonModel.setShuffleAnswer(listAnswer);
                }
                if (jsonObject.has("list_answer_sound")) {
                    JSONArray array = new JSONArray(jsonObject.getString("list_answer_sound"));
                    String[] listAnswerSound = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        listAnswerSound[i] = array.getString(i);
                    }
                    jsonModel.setListAnswerSound(listAnswerSound);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Appended whether or not parsing succeeded, so every call grows the list by exactly one.
        arrayListExercise.add(jsonModel);
        exerciseModel = jsonModel;
        return jsonModel;
    }

    /**
     * Builds a fresh SpeakingFragment for exerciseModel with the lesson identifiers; direction 1
     * slides in from the right (forward), 2 from the left (back), and any other value shows it
     * with no animation.
     */
    public void addLearningContentFragment(int direction) {
        exerciseFragment = new SpeakingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise_model", exerciseModel);
        bundle.putString("lesson_link", lessonLink);
        bundle.putString("lesson_name", lessonName);
        bundle.putString("product_link", productLink);
        bundle.putInt("pronunciation_type", pronunciationType);
        exerciseFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (direction == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else if (direction == 2) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        // replace removes the previous card's fragment, so rlContent holds only one card.
        fragmentTransaction.replace(R.id.rlContent, exerciseFragment);
        // This lets the commit run even when a response arrives after the activity saved its
        // state, where commit would throw; such a transaction may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Trace: total 5, position 1, three cards loaded. Since 1 < 4 and 3 > 2, position becomes 2
     * and the third card shows, and because size 3 equals position + 1 the fourth card is
     * requested. At position 4 with total 5, 4 < 4 fails and the finish screen opens.
     */
    public void nextCard() {
        if (position < (total - 1)) {
            // Advances only when the next card has already been loaded; a tap before then, on the
            // last loaded card, asks for the next card again. Reaching index total - 1 instead
            // leads to the finish screen.
            if (arrayListExercise.size() > position + 1) {
                position++;
                exerciseModel = arrayListExercise.get(position);
                addLearningContentFragment(1);
                currentToken = arrayListExercise.get(position).getToken();
                // Animates over 300 ms from the bar's current value to the new percentage; e.g.
                // total 5 at position 2 gives 60.
                ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
                anim.setDuration(300);
                proLearning.startAnimation(anim);
                tvCurrent.setText(String.valueOf(position + 1));
                if (arrayListExercise.size() == position + 1) {
                    // Moving onto the last loaded card triggers the prefetch of the next one.
                    getNextLearningData();
                }
            } else if (arrayListExercise.size() == position + 1) {
                // The next card's request failed or is still out: ask for it again. A second
                // answer for the same card is dropped by getNextLearningData.
                getNextLearningData();
            }
        } else {
            // Start activity
            Intent intent = new Intent(this, LearningSpeakingFinishActivity.class);
            intent.putExtra("product_link", productLink);
            intent.putExtra("lesson_link", lessonLink);
            intent.putExtra("lesson_name", lessonName);
            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);
            // Uses the same slide as a forward card, and finish() drops this screen so Back does
            // not return to a completed lesson.
            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, bndlanimation);
            finish();
        }
    }

    /**
     * Steps back one card from the stored list without any request, and does nothing on the first
     * card.
     */
    private void prevCard() {
        if (position > 0) {
            position--;
            exerciseModel = arrayListExercise.get(position);
            addLearningContentFragment(2);
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Opens the story screen with the fields parsed from story_content; any that were absent go as
     * null extras. This screen is not finished, so returning shows the same card.
     */
    private void displayStoryDialog() {
        Intent intent = new Intent(this, StoryActivity.class);
        intent.putExtra("lesson_link", lessonLink);
        intent.putExtra("lesson_name", lessonName);
        intent.putExtra("story", story);
        intent.putExtra("transcript", storyTranscript);
        intent.putExtra("sound_url", soundStoryUrl);
        intent.putExtra("learning_token", learningToken);
        intent.putExtra("sp_course_link", spCourseLink);
        intent.putExtra("sp_part_link", spPartLink);
        intent.putExtra("sp_system_type", spSystemType);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        startActivity(intent, bndlanimation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] viewLocation = new int[2];
        rlContent.getLocationOnScreen(viewLocation);
        // Records the on-screen vertical position of the content area once the window has focus
        // and layout is done.
        distance = viewLocation[1];
    }

    /**
     * Requests the card after the one at position, sending currentToken and index position + 1; at
     * position 0 the index is 1. Unlike getLearningData, it makes no connection check and shows no
     * loading dialog.
     */
    private void getNextLearningData() {
        // Init object
        final HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(this);
        param.put("url", "https://home.app.example/api/natural-english/learning-question");
        param.put("user_id", userInfo.get("user_id").toString());
        param.put("login_token", userInfo.get("login_token").toString());
        param.put("lesson_link", lessonLink);
        param.put("lesson_step", String.valueOf(lessonStep));
        param.put("token", currentToken);
        param.put("index", String.valueOf(position + 1));
        // A second request for the same card (Next tapped again) must not add its answer again.
        final int requestSize = arrayListExercise.size();

        param.put("course_link", spCourseLink);
        param.put("part_link", spPartLink);
        param.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Any other status, a response without learning_data, or one for a card
                    // that already came, adds nothing. nextCard will then ask again.
                    if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                        if (jsonObject.has("learning_data") && arrayListExercise.size() == requestSize) {
                            updateContent(jsonObject.getString("learning_data"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(param);
    }
}
