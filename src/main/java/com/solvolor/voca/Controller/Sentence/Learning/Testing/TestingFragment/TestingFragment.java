/*
 * Runs a sentence test one exercise at a time. The first exercise arrives as JSON in the fragment
 * arguments, and every later one arrives in the server's reply to an answer. updateContent parses
 * each JSON string into an ExerciseModel, adds it to arrayListTesting and makes it the current
 * exerciseModel. updateTestingContent either shows the current model through transferCardContent,
 * which swaps in a child fragment chosen by exercise type, or sends the finish request and opens
 * the result screen once position reaches the list size. The three check methods post one answer
 * each, colour the given views from the reply, and after timed delays call updateTestingContent
 * again. allowCheck limits the test to one check per card.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestingFragment extends SentenceLearningBaseFragment {
    /**
     * Number of cards already committed. transferCardContent increments it only after a commit
     * that does not throw. updateTestingContent compares it with arrayListTesting.size() to decide
     * between showing another card and finishing the test.
     */
    int position = 0;
    /**
     * Count of replies with is_right == 1 across all three check methods. transferCardContent
     * compares it with total to switch the progress bar to the pass style at 80 percent.
     */
    int rightAnswerQuantity = 0;
    int rightAnswer = 1;
    /**
     * Exercise count for the whole test, read from "total_quantity" (default 0). It is the divisor
     * of both progress calculations in transferCardContent, so it must be non-zero before the
     * first card is shown.
     */
    int total = 0;
    /**
     * Read from "distance" with a default of 336 and passed unchanged to every child fragment in
     * its arguments.
     */
    int distance = 0;
    /**
     * 1 lets mPlayerRight and mPlayerWrong play after a check; 0 keeps them silent. It is set once
     * in onCreateView from the stored "sound_answer" value.
     */
    int soundAnswer = 1;
    /**
     * JSON text of the first exercise. onCreateView parses it before the first card is shown.
     */
    String exerciseData = "";
    /**
     * Each check method runs only while this is true and clears it on entry. transferCardContent
     * sets it back when the next card appears, and checkWriteAnswer sets it back after a wrong
     * answer.
     */
    boolean allowCheck = true;
    /**
     * Set to true when an answer is sent, and back to false when a status_code 1 reply arrives or
     * the next card is shown.
     */
    boolean isChecking = false;
    /**
     * Token of the most recently parsed exercise. It changes only when the JSON contains a "token"
     * key.
     */
    String currentToken = "";
    int isRight = 0;

    /**
     * These views, along with tvTime and proLearning, are looked up on the host activity, not on
     * this fragment's inflated layout.
     */
    RelativeLayout rlClose, rlContent;
    ProgressBar proLearning;
    TextView tvCheckAnswer;
    RelativeLayout rlCheckAnswer;

    Config config;
    HelperFunction helperFunction;
    /**
     * Most recently parsed exercise. transferCardContent shows this model, not
     * arrayListTesting.get(position), so a card always reflects the last exercise_data received.
     */
    ExerciseModel exerciseModel;
    /**
     * Every parsed exercise in arrival order. It grows by one at start and by one for each answer
     * reply that carries exercise_data. A reply without exercise_data leaves size equal to
     * position, which sends updateTestingContent into the finish branch.
     */
    ArrayList<ExerciseModel> arrayListTesting;
    TestingFragmentType1 testingFragmentType1;
    TestingFragmentType2 testingFragmentType2;
    TestingFragmentType3 testingFragmentType3;
    TestingFragmentType4 testingFragmentType4;
    TestingFragmentType5 testingFragmentType5;
    TestingFragmentType6 testingFragmentType6;
    TestingFragmentType7 testingFragmentType7;
    TestingFragmentType8 testingFragmentType8;
    TestingFragmentType9 testingFragmentType9;
    TestingFragmentType10 testingFragmentType10;
    TextView tvTime;
    /**
     * Short effect players for right and wrong answers. They are created in addControls and
     * released and set to null in onDestroyView, so the null checks before start() skip playback
     * after that point.
     */
    MediaPlayer mPlayerWrong, mPlayerRight;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters. addControls must find proLearning and rlClose before
        // updateTestingContent reaches transferCardContent, and updateContent must fill the list
        // first, or updateTestingContent does nothing.
        View view = inflater.inflate(R.layout.sentence_testing_fragment, container, false);

        // getArguments() must return a bundle here, because every read below dereferences it
        // without a null check.
        Bundle bundle = getArguments();
        productLink = bundle.getString("product_link", "");
        lessonName = bundle.getString("lesson_name", "");
        lessonLink = bundle.getString("lesson_link", "");
        exerciseData = bundle.getString("exercise_data", "");
        total = bundle.getInt("total_quantity", 0);
        distance = bundle.getInt("distance", 336);
        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");

        config = new Config();
        helperFunction = new HelperFunction();
        arrayListTesting = new ArrayList<>();
        // An empty stored value or "1" (case-insensitive) turns answer sounds on; any other value
        // turns them off. For example, "0" gives soundAnswer 0.
        String soundAnswerString = helperFunction.getDataString(mActivity, "sound_answer");

        if ((soundAnswerString == "" || soundAnswerString.isEmpty()) || soundAnswerString.equalsIgnoreCase("1"))
            soundAnswer = 1;
        else
            soundAnswer = 0;

        addControls(view);
        updateContent(exerciseData);
        updateTestingContent();
        addEvents();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Releasing here frees the native player resources. Setting the fields to null lets
        // pending check callbacks see that no player is left.
        super.onDestroyView();
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
            mPlayerWrong = null;
        }
        if (mPlayerRight != null) {
            mPlayerRight.release();
            mPlayerRight = null;
        }
    }

    /**
     * Takes its views from mActivity, so the host activity's layout must contain rlClose,
     * rlContent, tvTime and proLearning.
     */
    private void addControls(View view) {
        rlClose = mActivity.findViewById(R.id.rlClose);
        rlContent = mActivity.findViewById(R.id.rlContent);
        tvTime = mActivity.findViewById(R.id.tvTime);

        proLearning = mActivity.findViewById(R.id.proLearning);

        ((VocaApplication) (mActivity.getApplication())).setIsPlaying(false);
        // MediaPlayer.create returns an already prepared player, so start() can be called later
        // without a prepare step. Both players are tagged as music content.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
        );

        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
        );
    }

    private void addEvents() {
        // Hands rlClose to the base-class close handling, together with the flags and null
        // argument passed here.
        learningClose(mActivity, rlClose, true, true, null);
    }

    /**
     * Parses one exercise from JSON text into a new ExerciseModel. Every key is optional, and a
     * missing key leaves the model's own default. The model is always appended to arrayListTesting
     * and becomes the current exerciseModel, even when the text is not valid JSON. For example,
     * {"token":"t1","type":3} yields a model with token "t1" and type 3, and sets currentToken to
     * "t1".
     */
    public ExerciseModel updateContent(String exerciseData) {
        ExerciseModel exerciseModel = new ExerciseModel();

        // When the text fails isJSONValid, no parsing is attempted and an unfilled model is still
        // added below.
        if (isJSONValid(exerciseData)) {
            try {
                JSONObject jsonObject = new JSONObject(exerciseData);

                // currentToken follows the token of the latest exercise and keeps its old value if
                // this exercise has no "token" key.
                if (jsonObject.has("token")) {
                    exerciseModel.setToken(jsonObject.getString("token"));
                    currentToken = jsonObject.getString("token");
                }

                if (jsonObject.has("question_title")) {
                    exerciseModel.setQuestionTitle(jsonObject.getString("question_title"));
                }

                if (jsonObject.has("type")) {
                    exerciseModel.setType(jsonObject.getInt("type"));
                }

                if (jsonObject.has("sentence_id")) {
                    exerciseModel.setSentenceId(jsonObject.getInt("sentence_id"));
                }

                if (jsonObject.has("exercise_id")) {
                    exerciseModel.setExerciseId(jsonObject.getInt("exercise_id"));
                }

                if (jsonObject.has("exercise_explain")) {
                    exerciseModel.setExerciseExplain(jsonObject.getString("exercise_explain"));
                }

                if (jsonObject.has("answer_time")) {
                    exerciseModel.setAnswerTime(jsonObject.getInt("answer_time"));
                }

                if (jsonObject.has("sentence_en")) {
                    exerciseModel.setSentenceEn(jsonObject.getString("sentence_en"));
                }

                if (jsonObject.has("sentence_vi")) {
                    exerciseModel.setSentenceVi(jsonObject.getString("sentence_vi"));
                }

                if (jsonObject.has("image_url")) {
                    exerciseModel.setImageUrl(jsonObject.getString("image_url"));
                }

                if (jsonObject.has("pronounce")) {
                    exerciseModel.setPronounce(jsonObject.getString("pronounce"));
                }

                if (jsonObject.has("usage")) {
                    exerciseModel.setUsage(jsonObject.getString("usage"));
                }

                if (jsonObject.has("sound_sentence")) {
                    exerciseModel.setSoundSentenceUrl(jsonObject.getString("sound_sentence"));
                }

                if (jsonObject.has("sound_phrasae")) {
                    exerciseModel.setSoundPhraseUrl(jsonObject.getString("sound_phrasae"));
                }

                if (jsonObject.has("sound_word")) {
                    exerciseModel.setSoundWordUrl(jsonObject.getString("sound_word"));
                }

                if (jsonObject.has("sound_context")) {
                    exerciseModel.setSoundContextUrl(jsonObject.getString("sound_context"));
                }

                if (jsonObject.has("context_en")) {
                    exerciseModel.setContextEn(jsonObject.getString("context_en"));
                }

                if (jsonObject.has("context_vi")) {
                    exerciseModel.setContextVi(jsonObject.getString("context_vi"));
                }

                // "word", "phrase" and "context" hold JSON arrays encoded as strings, so each is
                // parsed a second time. An empty array is not stored, which leaves the model's
                // default list.
                if (jsonObject.has("word") && isJSONValid(jsonObject.getString("word")) && !jsonObject.getString("word").isEmpty()) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("word"));

                    if (jsonArray.length() > 0) {
                        exerciseModel.setArrayListWord(jsonArray);
                    }
                }

                if (jsonObject.has("phrase") && isJSONValid(jsonObject.getString("phrase")) && !jsonObject.getString("phrase").isEmpty()) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("phrase"));

                    if (jsonArray.length() > 0) {
                        exerciseModel.setArrayListPhrase(jsonArray);
                    }
                }

                if (jsonObject.has("context_quantity")) {
                    exerciseModel.setContextQuantity(jsonObject.getInt("context_quantity"));
                }

                if (jsonObject.has("context") && isJSONValid(jsonObject.getString("context")) && !jsonObject.getString("context").isEmpty()) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("context"));

                    if (jsonArray.length() > 0) {
                        exerciseModel.setArrayListContext(jsonArray);
                    }
                }

                // "question_content" is itself JSON text holding an object whose name, type and
                // conversation fields are copied into the model's context fields.
                if (jsonObject.has("question_content") && isJSONValid(jsonObject.getString("question_content")) && !jsonObject.getString("question_content").isEmpty()) {
                    JSONObject questionContentObject = new JSONObject(jsonObject.getString("question_content"));

                    if (questionContentObject.has("name_en")) {
                        exerciseModel.setContextNameEn(questionContentObject.getString("name_en"));
                    }

                    if (questionContentObject.has("name_vi")) {
                        exerciseModel.setContextNameVi(questionContentObject.getString("name_vi"));
                    }

                    if (questionContentObject.has("type")) {
                        exerciseModel.setContextType(questionContentObject.getInt("type"));
                    }

                    // Unlike the keys above, "conversation" is parsed without isJSONValid. A
                    // malformed value throws JSONException, which ends parsing here and leaves
                    // later keys, including answer_content, unset.
                    if (questionContentObject.has("conversation")) {
                        JSONArray jsonArray = new JSONArray(questionContentObject.getString("conversation"));

                        if (jsonArray.length() > 0) {
                            exerciseModel.setArrayListContextConversation(jsonArray);
                        }
                    }
                }

                // The choices arrive as a JSON array string and are copied into a String[] in
                // order. For example, ["go","went","gone"] becomes a three-element array with "go"
                // at index 0.
                if (jsonObject.has("answer_content") && !jsonObject.getString("answer_content").isEmpty()) {
                    JSONArray jSONArrayAnswer = new JSONArray(jsonObject.getString("answer_content"));
                    String str[] = new String[jSONArrayAnswer.length()];

                    for (int i = 0; i < jSONArrayAnswer.length(); i++) {
                        str[i] = jSONArrayAnswer.getString(i);
                    }

                    exerciseModel.setListAnswer(str);
                }
            } catch (JSONException e) {
                // A JSONException stops parsing at the failing key. Fields set before it remain,
                // and the model is still appended below.
                e.printStackTrace();
            }
        }

        // Appending here is what lets updateTestingContent see a next card. arrayListTesting must
        // have been created in onCreateView before this runs.
        arrayListTesting.add(exerciseModel);
        this.exerciseModel = exerciseModel;
        return exerciseModel;
    }

    public void transferCardContent() {
        // The progress target is integer arithmetic, (position + 1) * 100 / total. With position 2
        // and total 10 the bar animates from its current value to 30 over 300 ms.
        ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (((position + 1) * 100) / total));
        anim.setDuration((long) 300);
        proLearning.startAnimation(anim);

        // The pass style is applied once right answers reach 80 percent of total. For example, 8
        // of 10 gives exactly 80 and switches the drawable. Nothing in this class switches it
        // back.
        if (((float) rightAnswerQuantity / (float) total) * 100.f >= 80.f)
            proLearning.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.testing_pass_progress_bar_bg));

        try {
            // The child fragment manager places the card inside this fragment's rlContent. replace
            // removes the previous card, and the slide-in-right and slide-out-left animations run
            // between them.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);

            Bundle bundle = new Bundle();
            bundle.putParcelable("exercise_model", exerciseModel);
            bundle.putInt("distance", distance);

            // Types 1 to 10 each map to their own fragment class. Any other type adds nothing to
            // the transaction, yet the empty commit still succeeds and position still advances.
            if (exerciseModel.getType() == 1) {
                testingFragmentType1 = new TestingFragmentType1();
                testingFragmentType1.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType1);
            } else if (exerciseModel.getType() == 2) {
                testingFragmentType2 = new TestingFragmentType2();
                testingFragmentType2.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType2);
            } else if (exerciseModel.getType() == 3) {
                testingFragmentType3 = new TestingFragmentType3();
                testingFragmentType3.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType3);
            } else if (exerciseModel.getType() == 4) {
                testingFragmentType4 = new TestingFragmentType4();
                testingFragmentType4.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType4);
            } else if (exerciseModel.getType() == 5) {
                testingFragmentType5 = new TestingFragmentType5();
                testingFragmentType5.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType5);
            } else if (exerciseModel.getType() == 6) {
                testingFragmentType6 = new TestingFragmentType6();
                testingFragmentType6.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType6);
            } else if (exerciseModel.getType() == 7) {
                testingFragmentType7 = new TestingFragmentType7();
                testingFragmentType7.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType7);
            } else if (exerciseModel.getType() == 8) {
                testingFragmentType8 = new TestingFragmentType8();
                testingFragmentType8.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType8);
            } else if (exerciseModel.getType() == 9) {
                testingFragmentType9 = new TestingFragmentType9();
                testingFragmentType9.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType9);
            } else if (exerciseModel.getType() == 10) {
                testingFragmentType10 = new TestingFragmentType10();
                testingFragmentType10.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, testingFragmentType10);
            }

            // commitAllowingStateLoss does not throw when state has already been saved. position
            // is incremented only when the commit returns, so an IllegalStateException caught
            // below leaves it unchanged.
            fragmentTransaction.commitAllowingStateLoss();
            position++;
        } catch (IllegalStateException e) {
        }

        // These resets run whether or not the commit succeeded, reopening checks and the close
        // button for the new card.
        allowCheck = true;
        isChecking = false;
        rlClose.setEnabled(true);
    }

    /**
     * Called once from onCreateView and again about two seconds after each answered check. It does
     * nothing if the list is empty or the activity is finishing.
     */
    public void updateTestingContent() {
        if (arrayListTesting != null && arrayListTesting.size() > 0 && !mActivity.isFinishing()) {
            ((VocaApplication) (mActivity.getApplication())).setIsPlaying(false);

            // A card is waiting when position is below the list size. The first card shows at
            // once. Later cards wait one second, and the tick callback is ignored. Added to the
            // two-second timer in the check methods, the next card appears about three seconds
            // after the reply.
            if (position < arrayListTesting.size()) {
                if (position == 0) {
                    transferCardContent();
                } else {
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            transferCardContent();
                        }
                    }.start();
                }
            } else {
                // Every parsed exercise has been shown, so the test is closed on the server. The
                // stored user info must contain "user_id" and "login_token", because toString() is
                // called on both values directly.
                HashMap<String, String> map = new HashMap<>();
                HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
                String urlData = "https://api.lessons.example/api/sentence/testing/finish";

                map.put("url", urlData);
                map.put("user_id", userInfo.get("user_id").toString());
                map.put("login_token", userInfo.get("login_token").toString());
                map.put("lesson_link", lessonLink);
                map.put("course_link", spCourseLink);
                map.put("part_link", spPartLink);
                map.put("system_type", spSystemType);

                // A loading screen is shown before the finish request is sent.
                LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.loadingScreenDialog(mActivity, 1);

                BaseAsyncTask taskFinish = new BaseAsyncTask(mActivity, true);
                taskFinish.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject dataObject = new JSONObject(data);

                            // Only status_code 1 opens the result screen. Any other code, or a
                            // reply without one, leaves this screen in place with no redirect.
                            if (dataObject.has("status_code")) {
                                if (dataObject.getInt("status_code") == 1) {
                                    Intent intent = new Intent(mActivity, ResultActivity.class);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("product_name", productName);
                                    intent.putExtra("lesson_link", lessonLink);
                                    intent.putExtra("lesson_name", lessonName);
                                    // is_test is set to 1 here, together with the product, lesson
                                    // and course identifiers, for the result screen.
                                    intent.putExtra("is_test", 1);
                                    intent.putExtra("sp_course_link", spCourseLink);
                                    intent.putExtra("sp_part_link", spPartLink);
                                    intent.putExtra("sp_system_type", spSystemType);

                                    // If the custom slide animation cannot be built and throws
                                    // IllegalArgumentException, the result screen is started
                                    // without it.
                                    try {
                                        Bundle bndlanimation =
                                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle();

                                        mActivity.startActivity(intent, bndlanimation);
                                    } catch (IllegalArgumentException e) {
                                        mActivity.startActivity(intent);
                                    }

                                    // Finishing the activity removes the test from the back stack,
                                    // so Back does not return to a completed test.
                                    mActivity.finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                taskFinish.execute(map);
            }
        }
    }

    /**
     * Checks a multiple-choice answer. tvAnswer must be the same object as one element of
     * listTvAnswer, since the match is by reference. imgUser may be null. The same reply both
     * queues the next exercise and decides the colours. answer_time is getAnswerTime() - time + 1;
     * for example, 20 and 15 send 6.
     */
    public void checkChoiceAnswer(final ExerciseModel exerciseModel, String userAnswer, TextView tvAnswer, TextView[] listTvAnswer, RelativeLayout[] listRlAnswer, GifView imgUser, int random, int time) {
        // allowCheck stays false until transferCardContent shows the next card, so further taps on
        // this card send nothing.
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            // The tapped view and its container are kept in tvCheckAnswer and rlCheckAnswer for
            // colouring after the reply. If no element matches, those fields keep whatever they
            // held before.
            for (int i = 0; i < listTvAnswer.length; i++) {
                if (tvAnswer == listTvAnswer[i]) {
                    tvCheckAnswer = listTvAnswer[i];
                    rlCheckAnswer = listRlAnswer[i];
                    listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    listTvAnswer[i].setEnabled(false);
                }
            }

            // The close button stays disabled until transferCardContent re-enables it.
            rlClose.setEnabled(false);

            HashMap<String, String> map = new HashMap<>();
            HashMap<String, String> data = helperFunction.getDataUserInfo(mActivity);
            String urlData = "https://api.lessons.example/api/sentence/testing/answer";

            map.put("url", urlData);
            map.put("user_id", data.get("user_id").toString());
            map.put("login_token", data.get("login_token").toString());
            map.put("lesson_link", lessonLink);
            map.put("answer_token", exerciseModel.getToken());
            map.put("user_answer", userAnswer);
            map.put("answer_time", String.valueOf(exerciseModel.getAnswerTime() - time + 1));

            BaseAsyncTask task = new BaseAsyncTask(mActivity, true);
            task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("status_code")) {
                            // Any other status_code sends the user through redirectLogin, as the
                            // write and sort checks do.
                            if (jsonObject.getInt("status_code") == 1) {
                                // isChecking drops here, but allowCheck remains false until the
                                // next card is shown.
                                isChecking = false;

                                // A reply without "is_right" skips colouring and both timers, so
                                // nothing from this reply moves the test forward.
                                if (jsonObject.has("is_right")) {
                                    int is_right = jsonObject.getInt("is_right");

                                    // The next exercise is added before colouring. A value of "[]"
                                    // or invalid JSON adds nothing, which makes the later
                                    // updateTestingContent call take the finish branch.
                                    if (jsonObject.has("exercise_data")) {
                                        if (!jsonObject.getString("exercise_data").equalsIgnoreCase("[]") && isJSONValid(jsonObject.getString("exercise_data")))
                                            updateContent(jsonObject.getString("exercise_data"));
                                    }

                                    // A right answer increments the score and plays the
                                    // "person_animate_" gif chosen by random. After two seconds
                                    // the gif is set back to the matching "person_" resource.
                                    if (is_right == 1) {
                                        rightAnswerQuantity++;
                                        if (imgUser != null) {
                                            @SuppressLint("DiscouragedApi") int idHappy = mActivity.getResources().getIdentifier("person_animate_" + random, "mipmap", mActivity.getPackageName());
                                            imgUser.setGifResource(idHappy);
                                            imgUser.play();

                                            new CountDownTimer(2000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                }

                                                @Override
                                                public void onFinish() {
                                                    @SuppressLint("DiscouragedApi") int idNormal = mActivity.getResources().getIdentifier("person_" + random, "mipmap", mActivity.getPackageName());
                                                    imgUser.setGifResource(idNormal);
                                                }
                                            }.start();
                                        }

                                        if (mPlayerRight != null && soundAnswer == 1)
                                            mPlayerRight.start();

                                        // The chosen answer turns green here. The wrong branch
                                        // turns it red instead.
                                        rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                    } else {
                                        if (imgUser != null) {
                                            @SuppressLint("DiscouragedApi") int idAngry = mActivity.getResources().getIdentifier("fail_animate_" + random, "mipmap", mActivity.getPackageName());
                                            imgUser.setGifResource(idAngry);
                                            imgUser.play();

                                            new CountDownTimer(2000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                }

                                                @Override
                                                public void onFinish() {
                                                    @SuppressLint("DiscouragedApi") int idNormal = mActivity.getResources().getIdentifier("person_" + random, "mipmap", mActivity.getPackageName());
                                                    imgUser.setGifResource(idNormal);
                                                }
                                            }.start();
                                        }

                                        if (mPlayerWrong != null && soundAnswer == 1)
                                            mPlayerWrong.start();

                                        rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    }

                                    // The correct choice is found by case-insensitive text
                                    // comparison and turned green and disabled. After a wrong
                                    // pick, the red choice and the green correct one are both
                                    // visible.
                                    if (jsonObject.has("right_answer")) {
                                        for (int i = 0; i < listTvAnswer.length; i++) {
                                            if (listTvAnswer[i].getText().toString().equalsIgnoreCase(jsonObject.getString("right_answer"))) {
                                                listRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                                listTvAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                listTvAnswer[i].setEnabled(false);
                                            }
                                        }
                                    }

                                    // Half a second after the reply, the sentence audio plays
                                    // through a new MediaPlayer via playSound, but only when the
                                    // model has a non-empty sound URL.
                                    new CountDownTimer(500, 500) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            if (!exerciseModel.getSoundSentenceUrl().isEmpty()) {
                                                MediaPlayer mPlayerExample = new MediaPlayer();
                                                playSound(mPlayerExample, exerciseModel.getSoundSentenceUrl(), null);
                                            }
                                        }
                                    }.start();

                                    // Two seconds after the reply the test advances.
                                    // updateTestingContent adds its own one-second delay before
                                    // the next card.
                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            updateTestingContent();
                                        }
                                    }.start();
                                }
                            } else {
                                redirectLogin(mActivity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            task.execute(map);
        }
    }

    /**
     * Checks a typed answer. It greys out btnCheck and rlCheckAnswer and hides the keyboard before
     * sending. imgUser must be non-null here, because both branches call it. answer_time is
     * computed as in checkChoiceAnswer.
     */
    public void checkWriteAnswer(final ExerciseModel exerciseModel, String userAnswer, EditText edtAnswer, Button btnCheck, RelativeLayout rlCheckAnswer, GifView imgUser, int random, int time) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            btnCheck.setEnabled(false);
            rlClose.setEnabled(false);
            btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlCheckAnswer.setBackgroundResource(R.drawable.gray_radius_9);

            // The keyboard is closed through whichever view currently holds focus. When nothing is
            // focused, the keyboard is left as it is.
            View view = mActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            isRight = 0;

            HashMap<String, String> map = new HashMap<>();
            HashMap<String, String> data = helperFunction.getDataUserInfo(mActivity);
            String urlData = "https://api.lessons.example/api/sentence/testing/answer";

            map.put("url", urlData);
            map.put("user_id", data.get("user_id").toString());
            map.put("login_token", data.get("login_token").toString());
            map.put("lesson_link", lessonLink);
            map.put("answer_token", exerciseModel.getToken());
            map.put("user_answer", userAnswer);
            map.put("answer_time", String.valueOf(exerciseModel.getAnswerTime() - time + 1));

            BaseAsyncTask task = new BaseAsyncTask(mActivity, true);
            task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("status_code")) {
                            if (jsonObject.getInt("status_code") == 1) {
                                isChecking = false;

                                if (jsonObject.has("is_right")) {
                                    int is_right = jsonObject.getInt("is_right");

                                    if (jsonObject.has("exercise_data")) {
                                        if (!jsonObject.getString("exercise_data").equalsIgnoreCase("[]") && isJSONValid(jsonObject.getString("exercise_data")))
                                            updateContent(jsonObject.getString("exercise_data"));
                                    }

                                    if (is_right == 1) {
                                        rightAnswerQuantity++;
                                        // play() is called without setting a new resource, so the
                                        // gif already set on imgUser runs again.
                                        imgUser.play();

                                        if (mPlayerRight != null && soundAnswer == 1)
                                            mPlayerRight.start();

                                        // Only the EditText is recoloured. btnCheck keeps the
                                        // grey, disabled look set above.
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
                                    } else {
                                        @SuppressLint("DiscouragedApi") int idAngry = mActivity.getResources().getIdentifier("fail_animate_" + random, "mipmap", mActivity.getPackageName());
                                        imgUser.setGifResource(idAngry);
                                        imgUser.play();

                                        if (mPlayerWrong != null && soundAnswer == 1)
                                            mPlayerWrong.start();

                                        new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                @SuppressLint("DiscouragedApi") int idNormal = mActivity.getResources().getIdentifier("person_" + random, "mipmap", mActivity.getPackageName());
                                                imgUser.setGifResource(idNormal);
                                            }
                                        }.start();

                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
                                        // After a wrong answer allowCheck becomes true at once, so
                                        // a check could run again before the two-second timer
                                        // below advances to the next card.
                                        allowCheck = true;
                                    }

                                    // Same timing as the choice check: sentence audio after 500
                                    // ms, then updateTestingContent after 2000 ms.
                                    new CountDownTimer(500, 500) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            if (!exerciseModel.getSoundSentenceUrl().isEmpty()) {
                                                MediaPlayer mPlayerExample = new MediaPlayer();
                                                playSound(mPlayerExample, exerciseModel.getSoundSentenceUrl(), null);
                                            }
                                        }
                                    }.start();

                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            updateTestingContent();
                                        }
                                    }.start();
                                }
                            } else {
                                redirectLogin(mActivity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            task.execute(map);
        }
    }

    /**
     * Checks an answer built by ordering word tiles. The pieces arrive joined by '+' in
     * userAnswer. Each slot is coloured against the server's ordered right_answer, then the same
     * sound and gif handling as the write check runs. imgUser must be non-null here.
     */
    public void checkSortAnswer(final ExerciseModel exerciseModel, String userAnswer, RangeSentence rangeSentence, Button btnCheck, RelativeLayout rlCheckAnswer, GifView imgUser, int random, ScrollView scrollView, int time) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            btnCheck.setEnabled(false);
            rlClose.setEnabled(false);
            btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlCheckAnswer.setBackgroundResource(R.drawable.gray_radius_9);

            isRight = 0;

            HashMap<String, String> map = new HashMap<>();
            HashMap<String, String> data = helperFunction.getDataUserInfo(mActivity);
            String urlData = "https://api.lessons.example/api/sentence/testing/answer";

            map.put("url", urlData);
            map.put("user_id", data.get("user_id").toString());
            map.put("login_token", data.get("login_token").toString());
            map.put("lesson_link", lessonLink);
            map.put("answer_token", exerciseModel.getToken());
            map.put("user_answer", userAnswer);
            map.put("answer_time", String.valueOf(exerciseModel.getAnswerTime() - time + 1));

            BaseAsyncTask task = new BaseAsyncTask(mActivity, true);
            task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("status_code")) {
                            if (jsonObject.getInt("status_code") == 1) {
                                isChecking = false;

                                if (jsonObject.has("is_right")) {
                                    int is_right = jsonObject.getInt("is_right");

                                    if (jsonObject.has("exercise_data")) {
                                        if (!jsonObject.getString("exercise_data").equalsIgnoreCase("[]") && isJSONValid(jsonObject.getString("exercise_data")))
                                            updateContent(jsonObject.getString("exercise_data"));
                                    }

                                    // The plus sign is escaped because split takes a regular
                                    // expression. For example, "I+am+here" splits into
                                    // ["I","am","here"].
                                    String[] array = userAnswer.split("\\+");

                                    if (jsonObject.has("right_answer")) {
                                        // right_answer is JSON text holding the words in order.
                                        // Slot i is compared case-insensitively with piece i. The
                                        // tile is found through
                                        // getListTextViewEmpty().get(i).getLinkIdTextView() as an
                                        // index into getListTextView(). For example, right
                                        // ["I","am","here"] and user "I+here" colour slot 0 green
                                        // and slot 1 red, and skip slot 2.
                                        JSONArray rightAnswer = new JSONArray(jsonObject.getString("right_answer"));

                                        for (int i = 0; i < rightAnswer.length(); i++) {
                                            if (array.length > i) {
                                                if (rightAnswer.getString(i).equalsIgnoreCase(array[i])) {
                                                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.right_answer_10);
                                                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                } else {
                                                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.wrong_answer_10);
                                                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                                }
                                            }
                                        }
                                    }

                                    if (is_right == 1) {
                                        rightAnswerQuantity++;
                                        imgUser.play();

                                        if (mPlayerRight != null && soundAnswer == 1)
                                            mPlayerRight.start();

                                        // The scroll is posted so it runs on the UI queue after
                                        // pending layout work, moving the view to y = 1.
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.scrollTo(0, 1);
                                            }
                                        });
                                    } else {
                                        // In the wrong branch of this check allowCheck stays
                                        // false, so only the timed advance below reopens checking.
                                        @SuppressLint("DiscouragedApi") int idAngry = mActivity.getResources().getIdentifier("fail_animate_" + random, "mipmap", mActivity.getPackageName());
                                        imgUser.setGifResource(idAngry);
                                        imgUser.play();

                                        if (mPlayerWrong != null && soundAnswer == 1)
                                            mPlayerWrong.start();

                                        new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                @SuppressLint("DiscouragedApi") int idNormal = mActivity.getResources().getIdentifier("person_" + random, "mipmap", mActivity.getPackageName());
                                                imgUser.setGifResource(idNormal);
                                            }
                                        }.start();
                                    }

                                    // Same timing as the other checks: sentence audio after 500
                                    // ms, then updateTestingContent after 2000 ms.
                                    new CountDownTimer(500, 500) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            if (!exerciseModel.getSoundSentenceUrl().isEmpty()) {
                                                MediaPlayer mPlayerExample = new MediaPlayer();
                                                playSound(mPlayerExample, exerciseModel.getSoundSentenceUrl(), null);
                                            }
                                        }
                                    }.start();

                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            updateTestingContent();
                                        }
                                    }.start();
                                }
                            } else {
                                // Any status_code other than 1 passes the activity to the
                                // base-class redirectLogin.
                                redirectLogin(mActivity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            task.execute(map);
        }
    }
}
