/*
 * Runs a pronunciation exercise session as a series of cards that are fetched one at a time from a
 * server and shown in one fragment, which is replaced for each card. onCreate reads the lesson and
 * course links from the intent extras. getLearningData then sends the first request; its reply
 * fills the lesson details, parses the first item with updateContent, sets the card count, shows
 * card one and prefetches the next item through getExerciseData. arrayListExercise holds every
 * item parsed so far, and position indexes the card on screen. nextCard and prevCard move position
 * and rebuild the fragment, and nextCard asks for another item when it reaches the last downloaded
 * one. After the last card, nextCard opens the finish screen and closes this activity.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment.ExerciseFragment;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseActivity extends PronunciationLearningBaseActivity {
    RelativeLayout rlClose, rlFault, rlContent, rlStory;
    TextView tvCurrent, tvTotal;
    Button btnPrev, btnNext;
    ProgressBar proLearning;

    ExerciseFragment exerciseFragment;

    /**
     * Items parsed so far, in the order they arrived; index position is the card on screen, and
     * the list size decides whether nextCard can advance or must fetch.
     */
    ArrayList<ExerciseModel> arrayListExercise;
    /**
     * Most recent item parsed by updateContent.
     */
    ExerciseModel exerciseModel;

    /**
     * Raw text of the latest server reply, from whichever of the two requests answered last.
     */
    String jsInfo;

    /**
     * Zero-based index of the card on screen; the counter shows position + 1.
     */
    int position = 0;
    /**
     * Card count from the first reply's quantity. If that key is absent it stays 0, so 0 < -1
     * fails in nextCard and the first click opens the finish screen.
     */
    int total = 0;
    /**
     * Screen y of rlContent handed to each fragment; 336 until onWindowFocusChanged measures it.
     */
    int distance = 336;
    /**
     * Token sent with each next-item request so the server knows which item to continue from.
     */
    String currentToken = "";

    /**
     * Theory screen data taken from the first reply; they stay empty if rlStory is tapped before
     * that reply arrives.
     */
    String summaryContent = "", videoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_exercise_activity);

        // A missing key falls back to an empty string, which the isEmpty checks in getLearningData
        // rely on.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        VocaApplication app = (VocaApplication) this.getApplication();
        app.setIsPlaying(false);

        // The list must exist before getLearningData, because its reply handler appends to it.
        arrayListExercise = new ArrayList<>();

        // addControls must run first, since the reply handler and the click listeners use the
        // views it looks up.
        addControls();
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlFault = findViewById(R.id.rlFault);
        rlStory = findViewById(R.id.rlStory);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        proLearning = findViewById(R.id.proLearning);
        tvCurrent = findViewById(R.id.tvCurrent);
        tvTotal = findViewById(R.id.tvTotal);
        rlContent = findViewById(R.id.rlContent);
    }

    private void addEvents(){
        learningClose(ExerciseActivity.this, rlClose, true, false, null);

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

        // Opens the theory screen with whatever summary and video id are known at the moment of
        // the click.
        rlStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExerciseActivity.this, ExerciseTheoryActivity.class);
                intent.putExtra("video_id", videoId);
                intent.putExtra("summary_content", summaryContent);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    /**
     * Sends the first request and handles its reply. It returns without a request, and so without
     * any card, when checkInternetConnection fails.
     */
    private void getLearningData() {
        if (!checkInternetConnection(ExerciseActivity.this)) return;

        // For part-level entries the part link stands in for the lesson link, so both the URL and
        // lesson_link carry the part.
        if(lessonLink.isEmpty() && !spPartLink.isEmpty()){
            lessonLink = spPartLink;
        }

        HashMap<String, String> mHashMap = new HashMap<>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(ExerciseActivity.this);
        mHashMap.put("url", "https://home.lessons.example/api/pronunciation/learning/practising/list/" +lessonLink);
        mHashMap.put("user_id", userInfo.get("user_id").toString());
        mHashMap.put("login_token", userInfo.get("login_token").toString());
        mHashMap.put("lesson_link", lessonLink);
        mHashMap.put("mobile_app", String.valueOf(true));

        mHashMap.put("course_link", spCourseLink);
        mHashMap.put("part_link", spPartLink);
        mHashMap.put("system_type", spSystemType);

        //speaking is disabled if it was flagged less than an hour ago
        boolean can_microphone = true;
        // The stored value is a millisecond timestamp. Each side is cut to whole seconds before
        // subtracting, so a value stored 600 s ago gives period 600 ≤ 3600 and speaking is sent as
        // false.
        String time = helperFunction.getDataString(ExerciseActivity.this, "speaking");
        if(time != ""){
            long timeNow = System.currentTimeMillis();
            long timeStart = Long.parseLong(time);
            long period = (timeNow/1000) - (timeStart/1000);
            if (period <= 3600) {
                can_microphone = false;
            }
        }
        mHashMap.put("speaking", String.valueOf(can_microphone));

        // An empty stored sound type is sent as "1".
        String type = helperFunction.getDataString(ExerciseActivity.this, "sound_type");
        if(type == "" || type.isEmpty()){
            type = "1";
        }
        mHashMap.put("sound_type", type);

        BaseAsyncTask exerciseTask = new BaseAsyncTask(this, false);
        exerciseTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject js = new JSONObject(data);
                    jsInfo = data;
                    // A robot flag shows the captcha web view instead of processing any content.
                    if(js.has("is_robot") && js.getInt("is_robot") == 1){
                        createCaptchaWebView();
                    }else{
                        if (js.has("status_code")) {
                            // Any status other than 1 sends the user to login; a reply without
                            // status_code changes nothing.
                            if (js.getInt("status_code") != 1) {
                                redirectLogin(ExerciseActivity.this);
                            } else {
                                if (js.has("lesson")) {
                                    // Lesson details from the server replace the values that came
                                    // in through the extras.
                                    JSONObject lesson_data = new JSONObject(js.getString("lesson"));

                                    if (lesson_data.has("name_en")) {
                                        lessonName = lesson_data.getString("name_en");
                                    }
                                    if (lesson_data.has("product_name")) {
                                        productName = lesson_data.getString("product_name");
                                    }
                                    if (lesson_data.has("product_link")) {
                                        productLink = lesson_data.getString("product_link");
                                    }
                                }
                                if (js.has("learning_data")) {
                                    // updateContent appends the first item at index 0 and sets
                                    // currentToken; getExerciseData then uses that token to
                                    // prefetch item two.
                                    updateContent(js.getString("learning_data"));
                                    getExerciseData();
                                }
                                if (js.has("quantity")) {
                                    // The total > 0 guard below avoids dividing by zero. With
                                    // total 8 and position 0, progress is 100 / 8 = 12 after
                                    // integer division.
                                    total = js.getInt("quantity");

                                    tvCurrent.setText("1");
                                    tvTotal.setText("/"+total);
                                    if (total > 0) {
                                        proLearning.setProgress(((position + 1) * 100) / total);
                                    }
                                }

                                // The fragment receives the item at position. If the response
                                // had no learning_data, no item is loaded and nothing is added.
                                // Type 0 means no slide animation.
                                if (arrayListExercise.size() > position) {
                                    addLearningContentFragment(0);
                                }

                                // Kept for the theory screen that rlStory opens.
                                if(js.has("summary")) {
                                    summaryContent = js.getString("summary");
                                }
                                if(js.has("video_summary")){
                                    JSONObject json = new JSONObject(js.getString("video_summary"));
                                    if (json.has("id")) {
                                        videoId = json.getString("id");
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error stops the rest of the handler; values already set before the
                    // failing key keep them.
                    e.printStackTrace();
                }
            }
        });
        exerciseTask.execute(mHashMap);
    }

    /**
     * Parses one learning_data item into an ExerciseModel, appends it to arrayListExercise and
     * returns it. Text that is not valid JSON still appends an empty model, and a JSONException
     * partway through appends the partly filled model, so each call adds exactly one entry.
     */
    public ExerciseModel updateContent(String data) {
        ExerciseModel exerciseModel = new ExerciseModel();
        if(isJSONValid(data)){
            try {
                JSONObject js = new JSONObject(data);

                // Also stored in currentToken, so the next request continues from the newest item.
                if(js.has("token")){
                    exerciseModel.setToken(js.getString("token"));
                    currentToken = js.getString("token");
                }
                if(js.has("question")){
                    exerciseModel.setQuestion(js.getString("question"));
                }
                if(js.has("type")){
                    exerciseModel.setType(js.getInt("type"));
                }

                if(js.has("question_content")){
                    JSONObject question_content = new JSONObject(js.getString("question_content"));

                    if(question_content.has("sound_url")){
                        exerciseModel.setSoundUrl(question_content.getString("sound_url"));
                    }
                    if(question_content.has("pronounce")){
                        exerciseModel.setPronounce(question_content.getString("pronounce"));
                    }
                    if(question_content.has("content") && isJSONValid(question_content.getString("content"))){
                        JSONArray content = new JSONArray(question_content.getString("content"));
                        if(content.length() > 0) {
                            // The type decides how content is read. Types 5, 7, 15, 16 and 17 take
                            // the first entry as the word if it is not empty; 10 and 3 take it as
                            // the sound; 19 needs two entries (sound, word); 18 takes a sentence;
                            // 4 needs two entries (sound, sentence). Other types ignore content.
                            if(exerciseModel.getType() == 5 || exerciseModel.getType() == 7 || exerciseModel.getType() == 15 || exerciseModel.getType() == 16 || exerciseModel.getType() == 17){
                                if(!content.getString(0).isEmpty()) {
                                    exerciseModel.setWord(content.getString(0));
                                }
                            }else if(exerciseModel.getType() == 10 || exerciseModel.getType() == 3){
                                exerciseModel.setSound(content.getString(0));
                            }else if(exerciseModel.getType() == 19 && content.length() > 1){
                                exerciseModel.setSound(content.getString(0));
                                exerciseModel.setWord(content.getString(1));
                            } else if(exerciseModel.getType() == 18){
                                exerciseModel.setSentence(content.getString(0));
                            } else if(exerciseModel.getType() == 4 && content.length() > 1){
                                exerciseModel.setSound(content.getString(0));
                                exerciseModel.setSentence(content.getString(1));
                            }
                        }
                    }
                }

                // Each array in answer_content is copied into a String array of the same length
                // and order.
                if(js.has("answer_content")){
                    JSONObject answer_content = new JSONObject(js.getString("answer_content"));

                    if(answer_content.has("answer")){
                        JSONArray array_answer = new JSONArray(answer_content.getString("answer"));
                        String[] listAnswer = new String[array_answer.length()];
                        for(int i=0; i<array_answer.length(); i++){
                            listAnswer[i] = array_answer.getString(i);
                        }
                        exerciseModel.setListAnswer(listAnswer);
                    }
                    if(answer_content.has("right_answer")){
                        exerciseModel.setRightAnswer(answer_content.getString("right_answer").toString());
                    }
                    if(answer_content.has("list_sound_url")){
                        JSONArray array_list_sound_url = new JSONArray(answer_content.getString("list_sound_url"));
                        String[] listSoundUrl = new String[array_list_sound_url.length()];
                        for(int i=0; i<array_list_sound_url.length(); i++){
                            listSoundUrl[i] = array_list_sound_url.getString(i);
                        }
                        exerciseModel.setListSoundUrl(listSoundUrl);
                    }
                    if(answer_content.has("pronounce") && isJSONValid(answer_content.getString("pronounce"))){
                        JSONArray array_pronounce = new JSONArray(answer_content.getString("pronounce"));
                        String[] listPronounce = new String[array_pronounce.length()];
                        for(int i=0; i<array_pronounce.length(); i++){
                            listPronounce[i] = array_pronounce.getString(i);
                        }
                        exerciseModel.setListPronounce(listPronounce);
                    }
                    if(answer_content.has("words")){
                        JSONArray array_words = new JSONArray(answer_content.getString("words"));
                        String[] listWord = new String[array_words.length()];
                        for(int i=0; i<array_words.length(); i++){
                            listWord[i] = array_words.getString(i);
                        }
                        exerciseModel.setListWord(listWord);
                    }

                    // For types 18, 3 and 4, right_answer is parsed a second time as an array. If
                    // it is not an array, the exception ends parsing here and the model is
                    // appended as filled so far.
                    if(exerciseModel.getType() == 18 || exerciseModel.getType() == 3 || exerciseModel.getType() == 4){
                        if(answer_content.has("right_answer")){
                            JSONArray array_right_answer = new JSONArray(answer_content.getString("right_answer"));
                            String[] listRightAnswer = new String[array_right_answer.length()];
                            for(int i=0; i<array_right_answer.length(); i++){
                                listRightAnswer[i] = array_right_answer.getString(i);
                            }
                            exerciseModel.setListRightAnswer(listRightAnswer);
                        }
                    }
                }

                // Types 7 and 8 always get True/False as their answers, replacing any answer list
                // read above.
                if(exerciseModel.getType() == 7 || exerciseModel.getType() == 8){
                    String[] listAnswer2 = new String[]{"True", "False"};
                    exerciseModel.setListAnswer(listAnswer2);
                }

                // For these types the right-answer string is also copied into word.
                if(exerciseModel.getType() == 1 || exerciseModel.getType() == 2 || exerciseModel.getType() == 6 || exerciseModel.getType() == 10 || exerciseModel.getType() == 12 || exerciseModel.getType() == 14){
                    exerciseModel.setWord(exerciseModel.getRightAnswer());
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
     * Builds a fragment for the item at position and puts it in rlContent. Type 1 slides in from
     * the right, type 2 from the left, and any other value has no animation. Callers make sure
     * position is below the list size before calling.
     */
    public void addLearningContentFragment(int type) {
        exerciseFragment = new ExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise_model", arrayListExercise.get(position));
        bundle.putString("lesson_link", lessonLink);
        bundle.putInt("distance", distance);

        bundle.putString("sp_course_link", spCourseLink);
        bundle.putString("sp_part_link", spPartLink);
        bundle.putString("sp_system_type", spSystemType);

        exerciseFragment.setArguments(bundle);
        androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction trans = ft.beginTransaction();
        if(type == 1){
            trans.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        }else if(type == 2){
            trans.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        // Replacing the fragment keeps exactly one card fragment in rlContent.
        trans.replace(R.id.rlContent, exerciseFragment);
        // Allows the commit even after the state is saved, for example when a reply arrives while
        // the activity is in the background; the change can then be lost on restore.
        trans.commitAllowingStateLoss();
    }

    private void nextCard() {
        // Advances only when the next item has already been downloaded; otherwise, on the last
        // downloaded item, the click asks for the next one again. Past the last card
        // (position == total - 1) it opens the finish screen instead.
        if (position < total - 1) {
            if (arrayListExercise.size() > position + 1) {
                position += 1;

                addLearningContentFragment(1);

                // Points currentToken back at the card on screen, so a fetch started here
                // continues from it.
                currentToken = arrayListExercise.get(position).getToken();
                // Animates from the current bar value to the new share. With total 8 and position
                // 2, the target is 300 / 8 = 37.
                ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), ((position + 1) * 100) / total);
                anim.setDuration(300);
                proLearning.startAnimation(anim);
                tvCurrent.setText(String.valueOf(position + 1));

                // Once the card on screen is the newest downloaded item, the next one is
                // prefetched.
                if (arrayListExercise.size() == position + 1) {
                    getExerciseData();
                }
            } else if (arrayListExercise.size() == position + 1) {
                // The next item's request failed or is still out: ask for it again. A second
                // answer for the same item is dropped by getExerciseData.
                getExerciseData();
            }
        } else {
            // The session links are passed on to the finish screen, and finish() keeps Back from
            // returning to this session.
            Intent intent = new Intent(ExerciseActivity.this, ExerciseFinishActivity.class);
            intent.putExtra("product_link", productLink);
            intent.putExtra("lesson_link", lessonLink);
            intent.putExtra("lesson_name", lessonName);

            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);

            ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
            startActivity(intent, options.toBundle());
            finish();
        }
    }

    /**
     * Earlier items stay in the list, so going back needs no fetch and leaves currentToken
     * unchanged.
     */
    private void prevCard() {
        if (position > 0) {
            position -= 1;

            addLearningContentFragment(2);

            // position > 0 can only follow a nextCard step, which needs total ≥ 2, so this
            // division never has a zero divisor.
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), ((position + 1) * 100) / total);
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Asks for the item after currentToken. The reply is appended only when status_code is 1 and
     * the list size still equals requestSize. For example, with requestSize 3, a reply that
     * arrives after another reply has already made the list 4 long is dropped.
     */
    private void getExerciseData() {
        HashMap<String, String> mHashMap = new HashMap<>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(ExerciseActivity.this);
        mHashMap.put("url", "https://home.lessons.example/api/pronunciation/learning/practising/next/" + lessonLink);
        mHashMap.put("user_id", userInfo.get("user_id").toString());
        mHashMap.put("login_token", userInfo.get("login_token").toString());
        mHashMap.put("lesson_link", lessonLink);
        mHashMap.put("token", currentToken);
        // A second fetch from the same item (next, back, next) must not add its reply again.
        final int requestSize = arrayListExercise.size();

        mHashMap.put("course_link", spCourseLink);
        mHashMap.put("part_link", spPartLink);
        mHashMap.put("system_type", spSystemType);

        BaseAsyncTask exerciseTask = new BaseAsyncTask(this, false);
        exerciseTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject js = new JSONObject(data);
                    jsInfo = data;
                    if(js.has("is_robot") && js.getInt("is_robot") == 1){
                        createCaptchaWebView();
                    }else{
                        // Unlike the first request, a failed status here is ignored without any
                        // redirect to login.
                        if (js.has("status_code") && js.getInt("status_code") == 1) {
                            if (js.has("learning_data") && arrayListExercise.size() == requestSize) {
                                updateContent(js.getString("learning_data"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        exerciseTask.execute(mHashMap);
    }

    /**
     * Records the top of rlContent on screen each time window focus changes. Fragments built
     * before the first measurement get the default 336.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int[] location = new int[2];
        rlContent.getLocationOnScreen(location);

        distance = location[1];
    }
}
