/*
 * Runs a sentence-exercise session. It reads lesson and course identifiers from the launching
 * intent, then posts them to the server together with the stored user credentials and the speaking
 * and sound preferences. The returned exercise is parsed into an ExerciseModel and shown in an
 * ExerciseFragment inside rlContent. The shared fields position, total and arrayListExercise drive
 * navigation: the buttons move position, swap the fragment with a directional slide and animate
 * the progress bar, and moving past the last card opens ExerciseFinishActivity. onCreate must find
 * the views before the download starts, because the download callback writes to them.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragment;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseActivity extends SentenceLearningBaseActivity {
    /**
     * Exercises parsed so far, indexed by position; each updateContent call appends one entry.
     */
    ArrayList<ExerciseModel> arrayListExercise;
    ExerciseModel exerciseModel;
    ExerciseFragment exerciseFragment;
    RelativeLayout rlClose, rlFault, rlContent;
    Button btnPrev, btnNext;
    ProgressBar proLearning;
    TextView tvCurrent, tvTotal;
    /**
     * position is the zero-based index of the shown card, and total is the server's "quantity".
     * distance is the screen y of rlContent, passed to every fragment; it stays 336 until
     * onWindowFocusChanged measures it.
     */
    int position = 0, total = 0, distance = 336;
    /**
     * Token of the exercise on screen, set by updateContent and by nextCard; prevCard leaves it
     * unchanged.
     */
    String currentToken = "";
    int exerciseType = 0;
    /**
     * Raw body of the last downloaded response, stored before any of its checks run.
     */
    String jsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_exercise_activity);

        // lấy data
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        // Sent to the server as learning_type; an intent without this extra yields 0.
        exerciseType = getIntent().getExtras().getInt("exercise_type", 0);
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");
        ((VocaApplication) getApplication()).setIsPlaying(false);

        arrayListExercise = new ArrayList<>();

        // Order matters: the asynchronous callback from getLearningData writes to tvCurrent,
        // tvTotal and proLearning, so addControls must find them first.
        addControls();
        getLearningData();
        addEvents();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // getLocationOnScreen puts x in loc[0] and y in loc[1]. Only the vertical offset is kept,
        // and it is re-measured on every focus change, whether focus is gained or lost.
        int[] loc = new int[2];
        rlContent.getLocationOnScreen(loc);
        distance = loc[1];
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
    }

    private void addEvents() {
        // close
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
    }

    private void getLearningData() {
        // check có internet không
        if (!checkInternetConnection(this)) {
            return;
        }

        // get api
        HashMap<String, String> data = new HashMap<>();
        HashMap<String, String> userHashMap = helperFunction.getDataUserInfo(ExerciseActivity.this);
        data.put("url", "https://learn.example/api/sentence/learning/exercise");
        // Both credentials must be present in the stored user info, because calling toString on a
        // missing entry throws.
        data.put("user_id", userHashMap.get("user_id").toString());
        data.put("login_token", userHashMap.get("login_token").toString());
        data.put("lesson_link", lessonLink);
        // Booleans and ints are sent as text, for example "true" and "0".
        data.put("mobile_app", String.valueOf(true));
        data.put("learning_type", String.valueOf(exerciseType));
        data.put("course_link", spCourseLink);
        data.put("part_link", spPartLink);
        data.put("system_type", spSystemType);

        String speakTimeUnlock = helperFunction.getDataString(ExerciseActivity.this, "speaking");
        // speaking stays off for an hour after the user chose "can't speak now"
        boolean speaking = true;
        // The stored value is a time in milliseconds and must parse as a long. Example: stored
        // 1000000 gives 1000 s, and now 4700000 gives 4700 s. The gap of 3700 is more than 3600,
        // so speaking is true; a gap of exactly 3600 still gives false.
        if (speakTimeUnlock != "") {
            long currentTime = System.currentTimeMillis();
            long speakTime = Long.parseLong(speakTimeUnlock);
            // Both times are cut to whole seconds before they are compared.
            long currentSecond = currentTime / 1000;
            long speakSecond = speakTime / 1000;
            speaking = currentSecond - speakSecond > 3600;
        }
        data.put("speaking", String.valueOf(speaking));
        String soundType = helperFunction.getDataString(ExerciseActivity.this, "sound_type");
        // An empty stored sound type falls back to "1".
        if (soundType == "" || soundType.isEmpty()) {
            soundType = "1";
        }
        data.put("sound_type", soundType);

        BaseAsyncTask bas = new BaseAsyncTask(this, false);
        // All parsing and view updates happen in this callback, after the download has finished.
        bas.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    jsInfo = data;

                    // hiện thị kiểm tra robot
                    if (json.has("is_robot")) {
                        // A robot flag of 1 opens the captcha view and stops; nothing else in the
                        // response is read.
                        if (json.getInt("is_robot") == 1) {
                            createCaptchaWebView();
                            return;
                        }
                    }

                    // kiểm tra kết quả trả về
                    if (json.has("status_code")) {
                        // Only status_code 1 fills the screen, and any other value redirects to
                        // login. A response without status_code does neither.
                        if (json.getInt("status_code") == 1) {
                            // lấy data lesson
                            if (json.has("lesson")) {
                                // Lesson values from the server replace the ones from the intent,
                                // and nextCard later forwards them to ExerciseFinishActivity.
                                JSONObject jsonLesson = new JSONObject(json.getString("lesson"));
                                if (jsonLesson.has("name_en")) {
                                    lessonName = jsonLesson.getString("name_en");
                                }
                                if (jsonLesson.has("product_name")) {
                                    productName = jsonLesson.getString("product_name");
                                }
                                if (jsonLesson.has("product_link")) {
                                    productLink = jsonLesson.getString("product_link");
                                }
                            }

                            // lấy dữ liệu exercise
                            if (json.has("exercise")) {
                                // Each download parses a single exercise, so nextCard advances
                                // only while the list holds an entry beyond position.
                                updateContent(json.getString("exercise"));
                            }

                            // cập nhật số quantity
                            if (json.has("quantity")) {
                                // position is still 0 here, so the counter starts at "1". Example:
                                // a quantity of 8 gives progress 100*1/8 = 12 with integer
                                // division.
                                total = json.getInt("quantity");
                                tvCurrent.setText("1");
                                tvTotal.setText("/" + total);
                                // The guard avoids a division by zero when quantity is 0.
                                if (total > 0) {
                                    int percent = (100 * (position + 1) / total);
                                    proLearning.setProgress(percent);
                                }
                            }

                            if (arrayListExercise.size() > position) {
                                // Direction 0 shows the first card without a slide animation.
                                addLearningContentFragment(0);
                            }
                        } else {
                            redirectLogin(ExerciseActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
        bas.execute(data);
    }

    /**
     * Builds one model by copying only the keys present in the exercise JSON, and leaves the
     * model's defaults for absent keys. If the text is not valid JSON, an empty model is still
     * appended and becomes the current one. A JSONException midway keeps the fields already set
     * and skips the rest. The model is returned as well as stored.
     */
    public ExerciseModel updateContent(String data) {
        ExerciseModel exerciseModel = new ExerciseModel();

        if (isJSONValid(data)) {
            try {
                JSONObject jsonExercise = new JSONObject(data);

                if (jsonExercise.has("token")) {
                    exerciseModel.setToken(jsonExercise.getString("token"));
                    currentToken = jsonExercise.getString("token");
                }
                if (jsonExercise.has("question_title")) {
                    exerciseModel.setQuestionTitle(jsonExercise.getString("question_title"));
                }
                if (jsonExercise.has("type")) {
                    exerciseModel.setType(jsonExercise.getInt("type"));
                }
                if (jsonExercise.has("sentence_id")) {
                    exerciseModel.setSentenceId(jsonExercise.getInt("sentence_id"));
                }
                if (jsonExercise.has("exercise_id")) {
                    exerciseModel.setExerciseId(jsonExercise.getInt("exercise_id"));
                }
                if (jsonExercise.has("exercise_explain")) {
                    exerciseModel.setExerciseExplain(jsonExercise.getString("exercise_explain"));
                }
                if (jsonExercise.has("answer_time")) {
                    exerciseModel.setAnswerTime(jsonExercise.getInt("answer_time"));
                }
                if (jsonExercise.has("sentence_en")) {
                    exerciseModel.setSentenceEn(jsonExercise.getString("sentence_en"));
                }
                if (jsonExercise.has("sentence_vi")) {
                    exerciseModel.setSentenceVi(jsonExercise.getString("sentence_vi"));
                }
                if (jsonExercise.has("image_url")) {
                    exerciseModel.setImageUrl(jsonExercise.getString("image_url"));
                }
                if (jsonExercise.has("pronounce")) {
                    exerciseModel.setPronounce(jsonExercise.getString("pronounce"));
                }
                if (jsonExercise.has("usage")) {
                    exerciseModel.setUsage(jsonExercise.getString("usage"));
                }
                if (jsonExercise.has("sound_sentence")) {
                    exerciseModel.setSoundSentenceUrl(jsonExercise.getString("sound_sentence"));
                }
                if (jsonExercise.has("sound_phrasae")) {
                    exerciseModel.setSoundPhraseUrl(jsonExercise.getString("sound_phrasae"));
                }
                if (jsonExercise.has("sound_word")) {
                    exerciseModel.setSoundWordUrl(jsonExercise.getString("sound_word"));
                }
                if (jsonExercise.has("sound_context")) {
                    exerciseModel.setSoundContextUrl(jsonExercise.getString("sound_context"));
                }
                if (jsonExercise.has("context_en")) {
                    exerciseModel.setContextEn(jsonExercise.getString("context_en"));
                }
                if (jsonExercise.has("context_vi")) {
                    exerciseModel.setContextVi(jsonExercise.getString("context_vi"));
                }

                // lấy data word
                if (jsonExercise.has("word")) {
                    // Nested lists arrive as JSON text. Each one must pass isJSONValid and be
                    // non-empty, and it is kept only if it parses to at least one element, so an
                    // empty array leaves the model's list unset.
                    if (isJSONValid(jsonExercise.getString("word")) && !jsonExercise.getString("word").isEmpty()) {
                        JSONArray jsonArray = new JSONArray(jsonExercise.getString("word"));
                        if (jsonArray.length() > 0) {
                            exerciseModel.setArrayListWord(jsonArray);
                        }
                    }
                }

                // lấy data phrase
                if (jsonExercise.has("phrase")) {
                    if (isJSONValid(jsonExercise.getString("phrase")) && !jsonExercise.getString("phrase").isEmpty()) {
                        JSONArray jsonArray = new JSONArray(jsonExercise.getString("phrase"));
                        if (jsonArray.length() > 0) {
                            exerciseModel.setArrayListPhrase(jsonArray);
                        }
                    }
                }

                // lấy data context
                if (jsonExercise.has("context_quantity")) {
                    exerciseModel.setContextQuantity(jsonExercise.getInt("context_quantity"));
                }
                if (jsonExercise.has("context")) {
                    if (isJSONValid(jsonExercise.getString("context")) && !jsonExercise.getString("context").isEmpty()) {
                        JSONArray jsonArray = new JSONArray(jsonExercise.getString("context"));
                        if (jsonArray.length() > 0) {
                            exerciseModel.setArrayListContext(jsonArray);
                        }
                    }
                }

                // lấy data question_content
                if (jsonExercise.has("question_content")) {
                    if (isJSONValid(jsonExercise.getString("question_content")) && !jsonExercise.getString("question_content").isEmpty()) {
                        // question_content is parsed into an object whose name, type and
                        // conversation fill the context fields. The conversation text is not
                        // checked first, so bad text throws, and the answers below are then not
                        // read.
                        JSONObject jsonObject = new JSONObject(jsonExercise.getString("question_content"));

                        if (jsonObject.has("name_en")) {
                            exerciseModel.setContextNameEn(jsonObject.getString("name_en"));
                        }
                        if (jsonObject.has("name_vi")) {
                            exerciseModel.setContextNameVi(jsonObject.getString("name_vi"));
                        }
                        if (jsonObject.has("type")) {
                            exerciseModel.setContextType(jsonObject.getInt("type"));
                        }
                        if (jsonObject.has("conversation")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("conversation"));
                            if (jsonArray.length() > 0) {
                                exerciseModel.setArrayListContextConversation(jsonArray);
                            }
                        }
                    }
                }

                // Answers are copied into a String array in their JSON order. Unlike the lists
                // above, an empty array still gives a zero-length array.
                if (jsonExercise.has("answer_content")) {
                    if (!jsonExercise.getString("answer_content").isEmpty()) {
                        JSONArray jsonArray = new JSONArray(jsonExercise.getString("answer_content"));
                        String[] strings = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            strings[i] = jsonArray.getString(i);
                        }
                        exerciseModel.setListAnswer(strings);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The model is appended even when parsing stopped early.
        arrayListExercise.add(exerciseModel);
        this.exerciseModel = exerciseModel;

        return exerciseModel;
    }

    /**
     * Each call builds a new fragment holding the exercise at position, the lesson link and
     * distance. Direction 1 slides in from the right (forward), direction 2 slides in from the
     * left (back), and any other value replaces the fragment with no custom animation. position
     * must be within the list or get throws.
     */
    public void addLearningContentFragment(int direction) {
        exerciseFragment = new ExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise_model", arrayListExercise.get(position));
        bundle.putString("lesson_link", lessonLink);
        bundle.putInt("distance", distance);

        exerciseFragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        if (direction == 1) {
            ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else if (direction == 2) {
            ft.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }

        ft.replace(R.id.rlContent, exerciseFragment);
        // The replacement is committed even if the activity state has already been saved, so a
        // download that finishes late still shows its card.
        ft.commitAllowingStateLoss();
    }

    /**
     * Example: with total 5 and position 4, 4 < 4 fails and the finish screen opens. With position
     * 2 and three parsed exercises, size 3 is not above 3, so nothing happens.
     */
    private void nextCard() {
        if (position < total - 1) {
            if (arrayListExercise.size() > position + 1) {
                position++;
                addLearningContentFragment(1);
                currentToken = arrayListExercise.get(position).getToken();

                // Example: after moving to position 2 with total 5, 100*3/5 = 60. The bar animates
                // from its current value to 60 over 300 ms.
                int percent = (100 * (position + 1) / total);
                ProgressLearningAnimation plAnimation = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), percent);
                plAnimation.setDuration(300);
                proLearning.startAnimation(plAnimation);

                tvCurrent.setText(String.valueOf(position + 1));
            }
        } else {
            // The lesson and course extras are forwarded but exercise_type is not. finish removes
            // this screen, so Back does not return to it.
            Intent intent = new Intent(this, ExerciseFinishActivity.class);
            intent.putExtra("product_link", productLink);
            intent.putExtra("lesson_link", lessonLink);
            intent.putExtra("lesson_name", lessonName);
            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, bundle);
            finish();
        }
    }

    private void prevCard() {
        // At the first card nothing happens. When position is above 0, total is at least 2,
        // because only nextCard can raise position, so the division below is safe.
        if (position > 0) {
            position--;
            addLearningContentFragment(2);

            int percent = (100 * (position + 1) / total);
            ProgressLearningAnimation plAnimation = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), percent);
            plAnimation.setDuration(300);
            proLearning.startAnimation(plAnimation);

            tvCurrent.setText(String.valueOf(position + 1));
        }
    }
}
