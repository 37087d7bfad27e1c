/*
 * Runs a listening lesson as a sequence of exercise cards, then opens a finish screen. onCreate
 * reads the lesson extras and requests the lesson. That response may fill the story fields and
 * open the story screen, stores the first exercise through updateContent, and sets the card count.
 * Cards are kept in arrayListExercise and indexed by position. Each shown card is a
 * ListeningFragment placed in rlContent, and getNextLearningData fetches one card ahead, keyed by
 * currentToken and position + 1. nextCard, prevCard and the progress bar all work from position
 * and total, and nextCard on the last card starts the finish screen.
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
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment.ListeningFragment;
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

public class LearningListeningActivity extends NaturalLearningBaseActivity {
    RelativeLayout rlClose, rlFault, rlContent;
    RelativeLayout rlStory;
    Button btnPrev, btnNext;
    ProgressBar proLearning;
    TextView tvCurrent, tvTotal;
    /**
     * Zero-based index of the card on screen; the counter shows position + 1.
     */
    int position = 0;
    /**
     * Card count from learning_quantity. Progress is (position + 1) * 100 / total in integer
     * percent, e.g. card 3 of 10 gives 30.
     */
    int total = 0;

    /**
     * Downloaded exercises in order. Each updateContent call appends one entry and nothing removes
     * any, so the list can hold one card more than has been shown.
     */
    ArrayList<ListeningModel> arrayListExercise;
    /**
     * Exercise most recently parsed by updateContent, not necessarily the one on screen.
     */
    ListeningModel exerciseModel;
    /**
     * Stays null until the first card is shown; showFirstCard relies on that to show it only once.
     */
    ListeningFragment exerciseFragment;

    LoadingDialog loadingDialog;
    /**
     * Raw text of the first lesson response, kept as received.
     */
    String jsInfo;
    /**
     * Vertical offset passed to each new fragment; onWindowFocusChanged replaces the starting
     * value with the measured one.
     */
    int distance = 336;

    /**
     * Sent as token with each getNextLearningData request; updateContent sets it for each parsed
     * card and nextCard resets it to the card it moves to.
     */
    String currentToken = "";

    /**
     * Sent as lesson_step in both requests.
     */
    int lessonStep = 2;

    /**
     * Sent as learning_type with the first request only.
     */
    int learningType = 1;

    /**
     * Story fields read from story_content and passed to the story screen; they stay null when the
     * response has none.
     */
    String story;
    String storyTranscript;
    String soundStoryUrl;

    String learningToken = "";
    /**
     * Read from the response's lesson object and sent to the story screen, refToken under the name
     * learning_token.
     */
    String refToken = "";
    int refId = 0;

    /**
     * Counts onResume calls.
     */
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_learning_listening_activity);
        // The starting intent must carry extras; each missing value falls back to an empty string.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        ((VocaApplication) getApplication()).setIsPlaying(false);
        // Created before getLearningData, because its callback appends to this list.
        arrayListExercise = new ArrayList<>();

        // The views must be looked up before the request, since the response callback writes to
        // the counter and the progress bar.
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
        learningClose(this, rlClose, true, false, null);

        // Going back needs no download: earlier cards are already in the list.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevCard();
            }
        });

        // Reopens the story screen and pauses the shared player if one exists. A player in the
        // wrong state throws IllegalStateException on pause, which is ignored.
        rlStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayStoryDialog();
                if (((VocaApplication) getApplication()).globalMediaPlayer != null) {
                    try {
                        ((VocaApplication) getApplication()).globalMediaPlayer.pause();
                    } catch (IllegalStateException e) {}
                }
            }
        });
    }

    /**
     * Fetches the first lesson response. With no connection it returns before any request or
     * loading dialog.
     */
    private void getLearningData() {
        if (!checkInternetConnection(this)) return;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.learning-app.example/api/natural-english/learning");
        // The stored user info must hold user_id and login_token.
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        params.put("lesson_step", String.valueOf(lessonStep));
        params.put("mobile_app", String.valueOf(true));
        params.put("learning_type", String.valueOf(learningType));
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);
        String sound_type = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type is sent as 1.
        sound_type = sound_type == "" || sound_type.isEmpty() ? "1" : sound_type;
        params.put("sound_type", sound_type);
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jsonObject = null;
                try {
                    // The dialog is hidden before parsing and any early return below, so a
                    // malformed response and the captcha and login paths don't leave it showing.
                    loadingDialog.hideLoadingScreenDialog(LearningListeningActivity.this);
                    jsonObject = new JSONObject(data);
                    jsInfo = data;
                    // With is_robot 1, only the captcha view is opened; nothing else in the
                    // response is read.
                    if (jsonObject.has("is_robot")) {
                        if (jsonObject.getInt("is_robot") == 1){
                            createCaptchaWebView();
                            return;
                        }
                    }
                    if (jsonObject.has("status_code")) {
                        // Any status_code other than 1 sends the user to login, and no cards are
                        // set up.
                        if (jsonObject.getInt("status_code") != 1) {
                            redirectLogin(LearningListeningActivity.this);
                            return;
                        }
                        if (jsonObject.has("lesson")) {
                            // lesson and story_content are read as strings and then parsed, so
                            // each may arrive as a nested object or as JSON text.
                            JSONObject lesson = new JSONObject(jsonObject.getString("lesson"));
                            if (lesson.has("ref_token")) refToken = lesson.getString("ref_token");
                            if (lesson.has("ref_id")) refId = lesson.getInt("ref_id");
                        }
                        if (jsonObject.has("story_content")) {
                            JSONObject storyContent = new JSONObject(jsonObject.getString("story_content"));
                            if (storyContent.has("story")) {
                                story = storyContent.getString("story");
                            }
                            if (storyContent.has("story_transcript")) {
                                storyTranscript = storyContent.getString("story_transcript");
                            }
                            if (storyContent.has("sound_url")) {
                                soundStoryUrl = storyContent.getString("sound_url");
                            }
                            // The story screen opens on top of this one; returning from it brings
                            // onResume, which shows the first card.
                            displayStoryDialog();
                        }
                        if (jsonObject.has("learning_data")) {
                            // The first exercise becomes index 0 of the list.
                            updateContent(jsonObject.getString("learning_data"));
                        }
                        if (jsonObject.has("learning_quantity")) {
                            // The counter starts at 1 because position is still 0; e.g. total 8
                            // gives progress 1 * 100 / 8 = 12.
                            total = jsonObject.getInt("learning_quantity");
                            tvCurrent.setText( "1");
                            tvTotal.setText("/" + total);
                            proLearning.setProgress(((position + 1) * 100 / total));
                        }
                        // Without story_content no story screen opens, so the first card is shown
                        // at once.
                        if (!jsonObject.has("story_content")) {
                            showFirstCard();
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the loading dialog is already hidden.
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute(params);
    }

    /**
     * Parses one exercise from learning_data and appends it to arrayListExercise, setting
     * exerciseModel and, when a token is present, currentToken. Every key is optional, and an
     * absent key leaves the model's default. Invalid JSON, or a failure partway through parsing,
     * still appends an empty or partly filled model, so each call grows the list by exactly one.
     */
    public ListeningModel updateContent(String data) {
        ListeningModel exerciseModel = new ListeningModel();
        if (isJSONValid(data)) {
            try {
                JSONObject object = new JSONObject(data);
                if (object.has("token")) {
                    exerciseModel.setToken(object.getString("token"));
                    currentToken = object.getString("token");
                }
                if (object.has("id")) exerciseModel.setId(object.getInt("id"));
                if (object.has("sentence_en")) exerciseModel.setSentenceEn(object.getString("sentence_en"));
                if (object.has("sentence_vi")) exerciseModel.setSentenceVi(object.getString("sentence_vi"));
                if (object.has("question")) exerciseModel.setQuestion(object.getString("question"));
                if (object.has("question_sound_url")) exerciseModel.setQuestionSoundUrl(object.getString("question_sound_url"));
                if (object.has("answer")) exerciseModel.setAnswer(object.getString("answer"));
                if (object.has("answer_sound_url")) exerciseModel.setAnswerSoundUrl(object.getString("answer_sound_url"));
                if (object.has("type")) exerciseModel.setType(object.getInt("type"));
                if (object.has("exercise_type")) exerciseModel.setExerciseType(object.getInt("exercise_type"));
                if (object.has("right_answer")) exerciseModel.setRightAnswer(object.getString("right_answer"));
                if (object.has("right")) exerciseModel.setRight(object.getInt("right"));
                if (object.has("hide_answer")) exerciseModel.setHideAnswer(object.getString("hide_answer"));
                if (object.has("list_answer")) {
                    // Each of the four array keys is read as text, reparsed, and copied in order
                    // into a String array of the same length.
                    JSONArray array = new JSONArray(object.getString("list_answer"));
                    String[] listAnswer = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        listAnswer[i] = array.getString(i);
                    }
                    exerciseModel.setListAnswer(listAnswer);
                }
                if (object.has("range_answer")) {
                    JSONArray array = new JSONArray(object.getString("range_answer"));
                    String[] answer = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        answer[i] = array.getString(i);
                    }
                    exerciseModel.setRangeAnswer(answer);
                }
                if (object.has("shuffle_answer")) {
                    JSONArray array = new JSONArray(object.getString("shuffle_answer"));
                    String[] answer = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        answer[i] = array.getString(i);
                    }
                    exerciseModel.setShuffleAnswer(answer);
                }
                if (object.has("list_answer_sound")) {
                    JSONArray array = new JSONArray(object.getString("list_answer_sound"));
                    String[] soundAnswers = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        soundAnswers[i] = array.getString(i);
                    }
                    exerciseModel.setListAnswerSound(soundAnswers);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        arrayListExercise.add(exerciseModel);
        this.exerciseModel = exerciseModel;
        return exerciseModel;
    }

    /**
     * Replaces the fragment in rlContent with a new one for arrayListExercise.get(position), so
     * position must be below the list size. state 1 slides in from the right as nextCard uses it
     * and 2 from the left as prevCard uses it. Any other value, such as the 0 from showFirstCard,
     * adds no animation.
     */
    public void addLearningContentFragment(int state) {
        exerciseFragment = new ListeningFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise_model", arrayListExercise.get(position));
        bundle.putString("lesson_link", lessonLink);
        bundle.putInt("distance", distance);
        exerciseFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (state == 1) {
            transaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else if (state == 2) {
            transaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        transaction.replace(R.id.rlContent, exerciseFragment);
        // commitAllowingStateLoss lets the replacement go through even after state has been saved,
        // e.g. when a reply arrives while another screen is in front; such a change may be lost if
        // the state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void nextCard() {
        // Advances only when the next exercise is already downloaded; otherwise, on the last
        // downloaded card, the tap asks for the next one again. On the last card
        // (position == total - 1) it opens the finish screen instead.
        if (position < total - 1){
            if (arrayListExercise.size() > position + 1) {
                position++;
                addLearningContentFragment(1);
                currentToken = arrayListExercise.get(position).getToken();
                // The bar animates from its current value to the new percent; e.g. moving to
                // position 2 of 5 goes to 60.
                ProgressLearningAnimation animation = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
                animation.setDuration(300);
                proLearning.startAnimation(animation);
                tvCurrent.setText( String.valueOf(position + 1));
                // After moving onto the last downloaded card, the card after it is fetched.
                if (arrayListExercise.size() == (position + 1)) {
                    getNextLearningData();
                }
            } else if (arrayListExercise.size() == (position + 1)) {
                // The next exercise's request failed or is still out: ask for it again. A second
                // answer for the same card is dropped by getNextLearningData.
                getNextLearningData();
            }
            return;
        }

        // Last card: this screen starts the finish screen with the same lesson extras and closes.
        Intent intent = new Intent(LearningListeningActivity.this, LearningListeningFinishActivity.class);
        intent.putExtra("product_link", productLink);
        intent.putExtra("lesson_link", lessonLink);
        intent.putExtra("lesson_name", lessonName);
        intent.putExtra("sp_course_link", spCourseLink);
        intent.putExtra("sp_part_link", spPartLink);
        intent.putExtra("sp_system_type", spSystemType);
        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
        LearningListeningActivity.this.startActivity(intent, bundle);
        finish();
    }

    /**
     * Steps back one card with the reverse slide; at position 0 it does nothing. currentToken is
     * not changed here.
     */
    private void prevCard() {
        if (position > 0) {
            position--;
            addLearningContentFragment(2);
            ProgressLearningAnimation animation = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
            animation.setDuration(300);
            proLearning.startAnimation(animation);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Starts the story screen with the story fields, the ref values and the lesson extras. Fields
     * not yet read from a response are sent as null or 0. This screen stays open, so returning
     * from the story screen resumes it.
     */
    private void displayStoryDialog() {
        Intent intent = new Intent(LearningListeningActivity.this, StoryActivity.class);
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
        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        LearningListeningActivity.this.startActivity(intent, bundle);
    }

    /**
     * Requests the exercise after the current one (index = position + 1), with no connection check
     * or loading dialog. Only a status_code 1 response with learning_data adds a card, and only if
     * no card came since the request. Otherwise the list does not grow, and nextCard asks again.
     */
    private void getNextLearningData() {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.learning-app.example/api/natural-english/learning-question");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        params.put("lesson_step", String.valueOf(lessonStep));
        params.put("token", currentToken);
        params.put("index", String.valueOf(position + 1));
        // A second request for the same card (Next tapped again) must not add its answer again.
        final int requestSize = arrayListExercise.size();
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.has("status_code")) {
                        if (jsonObject.getInt("status_code") == 1) {
                            // The requestSize check, e.g.: two requests made while the list holds
                            // 3 cards both record 3; the first reply makes the size 4, so the
                            // second reply is dropped.
                            if (jsonObject.has("learning_data") && arrayListExercise.size() == requestSize) {
                                updateContent(jsonObject.getString("learning_data"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Vertical screen offset of the content area, handed to the fragment
        int[] location = new int[2];
        rlContent.getLocationOnScreen(location);
        // Only fragments created later get the new value; a fragment already shown keeps the
        // distance stored in its arguments.
        distance = location[1];
    }

    /**
     * The first call follows onCreate. A later call, such as a return from the story screen
     * started after the first download, shows the first card and prefetches the next once the
     * first exercise is loaded; after that, resumes add nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        status++;
        showFirstCard();
    }

    private void showFirstCard() {
        // A fragment already set or an empty list makes this do nothing, so the calls from
        // onResume and the response callback cannot show the first card twice. After showing index
        // 0 it fetches index 1.
        if (exerciseFragment == null && !arrayListExercise.isEmpty()) {
            addLearningContentFragment(0);
            getNextLearningData();
        }
    }
}
