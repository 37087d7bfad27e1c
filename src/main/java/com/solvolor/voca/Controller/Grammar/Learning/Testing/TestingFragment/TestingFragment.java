/*
 * Runs a grammar test screen inside a host activity. The first exercise arrives as JSON in the
 * fragment arguments, is parsed into an ExerciseModel and is shown through one of ten child
 * fragments, chosen by its type. Those child fragments pass the learner's answer back through the
 * check methods. These disable input, post the answer with the exercise token and, on a successful
 * reply, color the answers, play a sound and the character animation, and parse the next exercise
 * from the reply. After a pause, updateTestingContent either shows that next exercise or, when the
 * reply added no exercise, posts the finish request and opens ResultActivity. The allowCheck and
 * isChecking flags, the position counter and the right-answer count are shared by these calls, and
 * transferCardContent resets the flags and the close button for each new exercise.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingFragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members such as mActivity, the lesson and course link fields, learningClose,
 * redirectLogin and isJSONValid, and keeps the state of one test session for as long as its view
 * exists.
 */
public class TestingFragment extends GrammarLearningBaseFragment {

    //region Declare Control
    RelativeLayout rlClose, rlContent, rlCheckAnswer;
    /**
     * tvCheckAnswer and rlCheckAnswer are set by checkChoiceAnswer to the tapped option and its
     * row, so that the reply callback can color that one pair green or red.
     */
    TextView tvTime, tvCheckAnswer;

    /**
     * Shows how far through the test the learner is; transferCardContent animates it forward and
     * can switch it to the pass drawable.
     */
    ProgressBar proLearning;

    /**
     * There is one slot per exercise type, and each step replaces only the slot matching the
     * current exercise's type with a new instance; the other slots keep whatever was created last.
     */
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
    //endregion

    ArrayList<ExerciseModel> arrayListTesting;
    /**
     * Holds the most recently parsed exercise. The check callbacks parse the next exercise into it
     * before the advance delay ends, so during that window it holds the exercise about to be
     * shown, not the one on screen. transferCardContent always shows this model.
     */
    ExerciseModel exerciseModel;
    Config config;
    HelperFunction helperFunction;

    /**
     * Short right and wrong sound effects, created in addControls and released in onDestroyView;
     * the check callbacks test them for null because a reply can arrive after the view is gone.
     */
    MediaPlayer mPlayerWrong;
    MediaPlayer mPlayerRight;

    /**
     * Counts the exercises already shown and is compared with the size of arrayListTesting, which
     * grows by one for each exercise parsed; the test ends when an answer reply brings no new
     * exercise.
     */
    int position = 0;
    /**
     * Incremented for each reply with is_right 1; here it only decides whether the progress bar
     * takes the pass color.
     */
    int rightAnswerQuantity = 0;
    int rightAnswer = 1;
    /**
     * The expected number of exercises, taken from the arguments; the progress math divides by it,
     * so it must be positive by the time the first exercise is shown.
     */
    int total = 0;
    /**
     * Read with a default of 336 and forwarded unchanged to each exercise fragment in its
     * arguments.
     */
    int distance = 0;
    /**
     * A value of 1 plays the right and wrong sounds and 0 keeps them silent; it is set once from
     * the stored sound_answer setting.
     */
    int soundAnswer = 1;
    String exerciseData = "";
    /**
     * Gate for every check method: it is cleared when a check starts, so repeat taps send no
     * second request, and set again in transferCardContent when the next exercise is shown.
     */
    boolean allowCheck = true;
    /**
     * True from the moment a check request is sent until a reply with status_code 1 arrives or the
     * next exercise is shown.
     */
    boolean isChecking = false;
    /**
     * Reset to 0 by the write and sort checks before each request.
     */
    int isRight = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated without being attached; addControls looks up the controls it uses
        // on the activity, not in this view.
        View view = inflater.inflate(R.layout.testing_fragment, container, false);
        // get parameters
        Bundle bundle = getArguments();
        // Each argument falls back to an empty string or zero when missing, except distance; the
        // links are used later in the answer and finish requests and in the Intent for
        // ResultActivity.
        this.productLink = bundle.getString("product_link", "");
        this.lessonName = bundle.getString("lesson_name", "");
        this.lessonLink = bundle.getString("lesson_link", "");
        this.exerciseData = bundle.getString("exercise_data", "");
        this.total = bundle.getInt("total_quantity", 0);
        this.distance = bundle.getInt("distance", 336);
        this.spCourseLink = bundle.getString("sp_course_link", "");
        this.spPartLink = bundle.getString("sp_part_link", "");
        this.spSystemType = bundle.getString("sp_system_type", "");

        // The list must exist before updateContent runs below, because parsing appends the first
        // exercise to it.
        config = new Config();
        helperFunction = new HelperFunction();
        arrayListTesting = new ArrayList<>();
        //region get setting voice Answer (local)
        String settings_sound_answer = helperFunction.getDataString(mActivity, "sound_answer");
        // A missing or empty setting counts as sound on, as does "1" in any letter case; every
        // other stored value turns the answer sounds off.
        if (settings_sound_answer == "" || settings_sound_answer.isEmpty() || settings_sound_answer.equalsIgnoreCase("1"))
            soundAnswer = 1;
        else
            soundAnswer = 0;
        //endregion
        addControls(view);
        // Order matters here: addControls has already found rlClose and proLearning, which
        // transferCardContent uses, and updateContent must add the first exercise before
        // updateTestingContent compares position with the list size. With no valid exercise data
        // the list stays empty and nothing is shown.
        updateContent(exerciseData);
        updateTestingContent();
        addEvents();

        return view;
    }

    /**
     * Finds the shared header controls in the activity's layout, creates both sound players, and
     * tells the application object that nothing is playing through setIsPlaying(false).
     */
    private void addControls(View view) {
        rlClose = mActivity.findViewById(R.id.rlClose);
        rlContent = mActivity.findViewById(R.id.rlContent);
        tvTime = mActivity.findViewById(R.id.tvTime);
        proLearning = mActivity.findViewById(R.id.proLearning);
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        // MediaPlayer.create returns a player that is already prepared, so the check callbacks can
        // call start directly; a finished player replays from the beginning on the next start.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
    }

    private void addEvents() {
        learningClose(mActivity, rlClose, true, true, null);
    }

    @Override
    public void onDestroyView() {
        // Both players are created with the view, so they are released with it.
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
            mPlayerWrong = null;
        }
        if (mPlayerRight != null) {
            mPlayerRight.release();
            mPlayerRight = null;
        }
        super.onDestroyView();
    }


    //region Function Handler
    public ExerciseModel updateContent(String exerciseData) {
        // Parses one exercise from JSON text into a new model. Each field is copied only when its
        // key is present, so missing keys keep the model's defaults. The model is appended to
        // arrayListTesting only when a non-empty object parses without a JSONException, but it
        // becomes exerciseModel and is returned in every case.
        ExerciseModel result = new ExerciseModel();
        if (isJSONValid(exerciseData))
            try {
                JSONObject jsonObject = new JSONObject(exerciseData);
                if (jsonObject.length() > 0) {
                    // get content from jsonobject
                    if (jsonObject.has("token"))
                        result.setToken(jsonObject.getString("token"));
                    if (jsonObject.has("question_id"))
                        result.setQuestionId(jsonObject.getInt("question_id"));
                    if (jsonObject.has("question_title"))
                        result.setQuestionTitle(jsonObject.getString("question_title"));
                    if (jsonObject.has("question_content"))
                        result.setQuestionContent(jsonObject.getString("question_content"));
                    if (jsonObject.has("question_content_vi"))
                        result.setQuestionContentVi(jsonObject.getString("question_content_vi"));
                    // Array fields are read as text and then parsed as a JSON array, so a value
                    // such as ["is","are"] becomes a two-element String array. An empty string
                    // skips the field; any other non-array text throws JSONException, which ends
                    // parsing and keeps this exercise out of the list.
                    if (jsonObject.has("answer_content") && !jsonObject.getString("answer_content").isEmpty()) {
                        JSONArray arr = new JSONArray(jsonObject.getString("answer_content"));
                        String[] listAns = new String[arr.length()];
                        for (int j = 0; j < arr.length(); j++) {
                            listAns[j] = arr.getString(j);
                        }
                        result.setAnswerContent(listAns);
                    }
                    if (jsonObject.has("list_group") && !jsonObject.getString("list_group").isEmpty()) {
                        JSONArray arr = new JSONArray(jsonObject.getString("list_group"));
                        String[] listAns = new String[arr.length()];
                        for (int j = 0; j < arr.length(); j++) {
                            listAns[j] = arr.getString(j);
                        }
                        result.setListGroup(listAns);
                    }
                    // answer_a and answer_b use the same array-text format and the same
                    // empty-string skip as answer_content.
                    if (jsonObject.has("answer_a") && !jsonObject.getString("answer_a").isEmpty()) {
                        JSONArray arr = new JSONArray(jsonObject.getString("answer_a"));
                        String[] listAns = new String[arr.length()];
                        for (int j = 0; j < arr.length(); j++) {
                            listAns[j] = arr.getString(j);
                        }
                        result.setAnswerA(listAns);
                    }
                    if (jsonObject.has("answer_b") && !jsonObject.getString("answer_b").isEmpty()) {
                        JSONArray arr = new JSONArray(jsonObject.getString("answer_b"));
                        String[] listAns = new String[arr.length()];
                        for (int j = 0; j < arr.length(); j++) {
                            listAns[j] = arr.getString(j);
                        }
                        result.setAnswerB(listAns);
                    }
                    // The value is first read as a string so that an empty one is skipped; a
                    // non-numeric value makes getInt throw, which stops parsing for the whole
                    // exercise.
                    if (jsonObject.has("select_quantity") && !jsonObject.getString("select_quantity").isEmpty())
                        result.setSelectQuantity(jsonObject.getInt("select_quantity"));
                    // This type decides which exercise fragment transferCardContent shows; a value
                    // outside 1 to 10 shows none.
                    if (jsonObject.has("type"))
                        result.setType(jsonObject.getInt("type"));
                    if (jsonObject.has("exercise_explain"))
                        result.setExerciseExplain(jsonObject.getString("exercise_explain"));
                    if (jsonObject.has("image_url"))
                        result.setImageUrl(jsonObject.getString("image_url"));
                    if (jsonObject.has("sample_en"))
                        result.setSampleEn(jsonObject.getString("sample_en"));
                    if (jsonObject.has("sample_vi"))
                        result.setSampleVi(jsonObject.getString("sample_vi"));
                    if (jsonObject.has("sound_url"))
                        result.setSoundUrl(jsonObject.getString("sound_url"));
                    if (jsonObject.has("answer_time"))
                        result.setAnswerTime(jsonObject.getInt("answer_time"));
                    if (jsonObject.has("theory_id"))
                        result.setTheoryId(jsonObject.getInt("theory_id"));
                    if (jsonObject.has("theory_type"))
                        result.setTheoryType(jsonObject.getString("theory_type"));
                    if (jsonObject.has("theory_name"))
                        result.setTheoryName(jsonObject.getString("theory_name"));
                    if (jsonObject.has("theory_cate_id"))
                        result.setTheoryCateId(jsonObject.getInt("theory_cate_id"));
                    //add model to main list exercise
                    arrayListTesting.add(result);
                }
            } catch (JSONException e) {
                // A parse error is only logged; the fields read before it stay in result, which
                // still becomes exerciseModel below.
                e.printStackTrace();
            }
        exerciseModel = result;
        return result;
    }

    /**
     * Shows exerciseModel in rlContent and advances position. It runs directly for the first
     * exercise and after a one-second delay from updateTestingContent for later ones.
     */
    public void transferCardContent() {
        //region animation for learning progress bar
        ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), ((position + 1) * 100 / total));
        anim.setDuration(300);
        proLearning.startAnimation(anim);
        // Float division keeps fractions: 8 right out of total 10 gives 80.0, which meets the
        // threshold and switches to the pass drawable, while 7 gives 70.0 and leaves the bar
        // unchanged. Nothing here switches it back, so the bar keeps the pass style for the rest
        // of the test.
        float percent = ((float) rightAnswerQuantity / total) * 100;
        if (percent >= 80)
            proLearning.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.testing_pass_progress_bar_bg));
        //endregion
        try {
            // Child fragments are swapped into rlContent with a slide in from the right and out to
            // the left.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // fragment animation in - out
            ft.setCustomAnimations(R.anim.anim_in_right,
                    R.anim.anim_out_left);
            // Every exercise fragment receives the same two arguments: the parsed model under
            // exercise_model and the distance value.
            Bundle bundle = new Bundle();
            bundle.putParcelable("exercise_model", exerciseModel);
            bundle.putInt("distance", distance);
            // A new fragment of the matching type replaces whatever rlContent holds. For a type
            // outside 1 to 10 no replace is added, yet the empty transaction is still committed
            // and position still advances.
            if (exerciseModel.getType() == 1) {
                testingFragmentType1 = new TestingFragmentType1();
                testingFragmentType1.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType1);
            } else if (exerciseModel.getType() == 2) {
                testingFragmentType2 = new TestingFragmentType2();
                testingFragmentType2.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType2);
            } else if (exerciseModel.getType() == 3) {
                testingFragmentType3 = new TestingFragmentType3();
                testingFragmentType3.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType3);
            } else if (exerciseModel.getType() == 4) {
                testingFragmentType4 = new TestingFragmentType4();
                testingFragmentType4.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType4);
            } else if (exerciseModel.getType() == 5) {
                testingFragmentType5 = new TestingFragmentType5();
                testingFragmentType5.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType5);
            } else if (exerciseModel.getType() == 6) {
                testingFragmentType6 = new TestingFragmentType6();
                testingFragmentType6.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType6);
            } else if (exerciseModel.getType() == 7) {
                testingFragmentType7 = new TestingFragmentType7();
                testingFragmentType7.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType7);
            } else if (exerciseModel.getType() == 8) {
                testingFragmentType8 = new TestingFragmentType8();
                testingFragmentType8.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType8);
            } else if (exerciseModel.getType() == 9) {
                testingFragmentType9 = new TestingFragmentType9();
                testingFragmentType9.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType9);
            } else if (exerciseModel.getType() == 10) {
                testingFragmentType10 = new TestingFragmentType10();
                testingFragmentType10.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType10);
            }
            // Allowing state loss lets the commit go through when it runs from a delayed timer
            // after the activity has saved its state, instead of throwing.
            ft.commitAllowingStateLoss();
            // Advances only after the commit returns; if getChildFragmentManager or the commit
            // throws IllegalStateException, for example once the fragment is detached, position
            // stays put and the catch below does nothing.
            position++;
        } catch (IllegalStateException ex) {
        }
        // These resets sit outside the try, so the check gate and the close button reopen even
        // when the transaction failed.
        allowCheck = true;
        isChecking = false;
        rlClose.setEnabled(true);
    }
    //endregion


    //region Function API
    public void updateTestingContent() {
        // Chooses between the next exercise and the end of the test. Nothing happens when the list
        // is empty or the activity is already finishing, so timers that fire after the screen
        // closes do nothing.
        if (arrayListTesting != null && arrayListTesting.size() > 0 && !mActivity.isFinishing()) {
            // Trace: after the first exercise is shown, the size is 1 and position is 1. A reply
            // with exercise_data makes the size 2, so this test passes and the second exercise
            // follows one second later; a reply without it leaves the size at 1, equal to
            // position, and the finish branch runs.
            if (position < arrayListTesting.size()) {
                if (position == 0) {
                    //first position exercise
                    transferCardContent();
                } else {
                    //region delay
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            transferCardContent();
                        }
                    }.start();
                    //endregion
                }
            } else {
                // The endpoint travels in the same map under the url key, next to the form fields;
                // the answer requests use the same shape.
                HashMap<String, String> hashMap = new HashMap<>();
                HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
                hashMap.put("url", "https://api.example/api/grammar/testing/finish");
                // The stored user info must contain user_id and login_token, since both are read
                // with toString and sent with every request.
                hashMap.put("user_id", userInfo.get("user_id").toString());
                hashMap.put("login_token", userInfo.get("login_token").toString());
                hashMap.put("lesson_link", lessonLink);
                hashMap.put("course_link", spCourseLink);
                hashMap.put("part_link", spPartLink);
                hashMap.put("system_type", spSystemType);
                // A loading dialog is put up while the finish request runs.
                LoadingDialog customDialog = new LoadingDialog();
                customDialog.loadingScreenDialog(mActivity, 1);
                // The listener is set before execute, so the reply reaches
                // dataDownloadedSuccessfully as a raw string that is parsed as JSON.
                BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
                //override event from baseAsyncTask to get variable from async task
                baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String result) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // Only a reply with status_code 1 opens the result screen; any other
                            // reply, or one that fails to parse, leaves the learner on this
                            // screen.
                            if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                                Intent intent = new Intent(mActivity, ResultActivity.class);
                                // The extras repeat the links and names this fragment received,
                                // plus is_test set to 1.
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", productName);
                                intent.putExtra("lesson_link", lessonLink);
                                intent.putExtra("lesson_name", lessonName);
                                intent.putExtra("sp_course_link", spCourseLink);
                                intent.putExtra("sp_part_link", spPartLink);
                                intent.putExtra("sp_system_type", spSystemType);
                                intent.putExtra("is_test", 1);
                                // If the custom slide options are rejected with
                                // IllegalArgumentException, the activity starts without them so
                                // that the result screen still opens.
                                try {
                                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                    mActivity.startActivity(intent, bundle);
                                } catch (IllegalArgumentException ex) {
                                    mActivity.startActivity(intent);
                                }
                                // The host activity is finished after the result screen starts, so
                                // back does not return to the completed test.
                                mActivity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                baseAsyncTask.execute(hashMap);
            }
        }
    }

    /**
     * Handles a single-choice answer. text is the answer sent, tvChoice is the tapped view, and
     * listTvAnswer and listRl are parallel arrays of option texts and their rows. A call does
     * anything only while allowCheck is true.
     */
    public void checkChoiceAnswer(ExerciseModel exerciseModel, String text, TextView tvChoice, TextView[] listTvAnswer, RelativeLayout[] listRl, RelativeLayout rlQuestion, RelativeLayout rlAnswer, GifView imgPerson, int imageRandom, int trueAnswerTime) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;
            // The tapped option is found by reference, not by its text, and is remembered for the
            // reply callback.
            for (int i = 0; i < listTvAnswer.length; i++) {
                if (tvChoice == listTvAnswer[i]) {
                    tvCheckAnswer = listTvAnswer[i];
                    rlCheckAnswer = listRl[i];
                    listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    listTvAnswer[i].setEnabled(false);
                }
            }
            //region disable button close lesson
            rlClose.setEnabled(false);
            //endregion
            HashMap<String, String> hashMap = new HashMap<>();
            HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
            hashMap.put("url", "https://api.example/api/grammar/testing/answer");
            hashMap.put("user_id", userInfo.get("user_id").toString());
            hashMap.put("login_token", userInfo.get("login_token").toString());
            hashMap.put("lesson_link", lessonLink);
            // The token comes from the model the exercise fragment was shown with, which ties the
            // answer to that exercise; answer_time is passed as the caller gives it.
            hashMap.put("answer_token", exerciseModel.getToken());
            hashMap.put("user_answer", text);
            hashMap.put("answer_time", String.valueOf(trueAnswerTime));
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
            //override event from baseAsyncTask to get variable from async task
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String result) {
                    //region process
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // Only a reply with status_code 1 and an is_right value goes on to color
                        // the answers and schedule the next step.
                        if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                            isChecking = false;
                            if (jsonObject.has("is_right")) {
                                int is_right = jsonObject.getInt("is_right");
                                //update exercise data from json
                                if (jsonObject.has("exercise_data") && isJSONValid(jsonObject.getString("exercise_data"))) {
                                    updateContent(jsonObject.getString("exercise_data"));
                                }
                                // A right answer raises the count used for the pass color, plays
                                // the character GIF that is already loaded and colors the tapped
                                // option green.
                                if (is_right == 1) {
                                    rightAnswerQuantity++;
                                    imgPerson.play();
                                    if (mPlayerRight != null && soundAnswer == 1) {
                                        mPlayerRight.start();
                                    }
                                    rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                    tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                    tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                } else {
                                    // Looks up the fail animation by name. For example, imageRandom
                                    // 3 resolves "fail_animate_3" in mipmap, and "person_3" is
                                    // restored two seconds later.
                                    int imageFail = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                                    imgPerson.setGifResource(imageFail);
                                    imgPerson.play();
                                    if (mPlayerWrong != null && soundAnswer == 1) {
                                        mPlayerWrong.start();
                                    }
                                    //region animation to normal image after 2000 mili seconds
                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            int image = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                                            imgPerson.setGifResource(image);
                                        }
                                    }.start();
                                    //endregion
                                    rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                    tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                    tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                }
                                //region get right
                                if (jsonObject.has("right_answer")) {
                                    for (int i = 0; i < listTvAnswer.length; i++) {
                                        if (listTvAnswer[i].getText().toString().equalsIgnoreCase(jsonObject.getString("right_answer"))) {
                                            listRl[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                            listTvAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            listTvAnswer[i].setEnabled(false);
                                        }
                                    }
                                }
                                //endregion
                                new CountDownTimer(2000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        updateTestingContent();
                                    }
                                }.start();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //endregion
                }
            });
            baseAsyncTask.execute(hashMap);
        }
    }

    /**
     * Handles an answer with several selected options. listAnswer holds the selected texts, while
     * listRl, listTvAnswer and imgAnswer are parallel arrays of the rows, texts and check images
     * of all options.
     */
    public void checkMultipleChoiceAnswer(ExerciseModel exerciseModel, ArrayList listAnswer, RelativeLayout[] listRl, TextView[] listTvAnswer, ImageView[] imgAnswer, Button btnResult, RelativeLayout rlResult, RelativeLayout rlQuestion, GifView imgPerson, int imageRandom, int trueAnswerTime) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;
            //disable button
            btnResult.setEnabled(false);
            //region disable button close lesson
            rlClose.setEnabled(false);
            //endregion

            //region disable button color
            btnResult.setBackgroundResource(R.drawable.gray_radius_9);
            btnResult.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlResult.setBackgroundResource(R.drawable.gray_radius_9);
            // Every option is disabled at once, so the selection cannot change while the request
            // runs.
            for (int i = 0; i < listTvAnswer.length; i++) {
                listTvAnswer[i].setEnabled(false);
            }
            //endregion
            String[] array = new String[listAnswer.size()];
            // listAnswer is a raw list, so each item is turned into text with toString; the
            // selections are joined with a plus sign in list order, so is and are become is+are.
            for (int i = 0; i < listAnswer.size(); i++) {
                array[i] = listAnswer.get(i).toString();
            }
            String userAnswer = TextUtils.join("+", array);
            HashMap<String, String> hashMap = new HashMap<>();
            HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
            hashMap.put("url", "https://api.example/api/grammar/testing/answer");
            hashMap.put("user_id", userInfo.get("user_id").toString());
            hashMap.put("login_token", userInfo.get("login_token").toString());
            hashMap.put("lesson_link", lessonLink);
            hashMap.put("answer_token", exerciseModel.getToken());
            hashMap.put("user_answer", userAnswer);
            hashMap.put("answer_time", String.valueOf(trueAnswerTime));
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
            //override event from baseAsyncTask to get variable from async task
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String result) {
                    //region process
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                            isChecking = false;
                            if (jsonObject.has("is_right")) {
                                int is_right = jsonObject.getInt("is_right");
                                //update exercise data from json
                                if (jsonObject.has("exercise_data") && isJSONValid(jsonObject.getString("exercise_data"))) {
                                    updateContent(jsonObject.getString("exercise_data"));
                                }
                                if (is_right == 1) {
                                    rightAnswerQuantity++;
                                    imgPerson.play();
                                    if (mPlayerRight != null && soundAnswer == 1) {
                                        mPlayerRight.start();
                                    }
                                    //region show check of right answer
                                    for (int i = 0; i < listTvAnswer.length; i++) {
                                        // Selected options are found through indexOf, which
                                        // matches exactly and case-sensitively, so the items of
                                        // listAnswer must be strings equal to the option texts.
                                        if (listAnswer.indexOf(listTvAnswer[i].getText().toString()) > -1) {
                                            imgAnswer[i].setImageResource(R.drawable.square_green_right);
                                            listTvAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            listRl[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                        }
                                    }
                                    //endregion
                                } else {
                                    int imageFail = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                                    imgPerson.setGifResource(imageFail);
                                    imgPerson.play();
                                    if (mPlayerWrong != null && soundAnswer == 1) {
                                        mPlayerWrong.start();
                                    }
                                    //region animation to normal image after 2000 mili seconds
                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            int image = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                                            imgPerson.setGifResource(image);
                                        }
                                    }.start();
                                    //endregion
                                    //show check of right answer
                                    if (jsonObject.has("right_answer")) {
                                        // Unlike the single-choice check, right_answer here is
                                        // text that holds a JSON array of every correct option.
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("right_answer"));
                                        final String[] arrRightAnswer = new String[jsonArray.length()];
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            arrRightAnswer[j] = jsonArray.getString(j);
                                        }
                                        //region show check of wrong answer
                                        for (int i = 0; i < listTvAnswer.length; i++) {
                                            // Selected options are marked red first, and one
                                            // second later each correct option is marked green.
                                            // Example: selecting A and B when A and C are correct
                                            // shows A red and then green, B red, and C green.
                                            if (listAnswer.indexOf(listTvAnswer[i].getText().toString()) > -1) {
                                                imgAnswer[i].setImageResource(R.drawable.square_red_wrong);
                                                listTvAnswer[i].setBackgroundResource(R.drawable.red_lighter_radius_15);
                                                listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                                listRl[i].setBackgroundResource(R.drawable.red_light_radius_15);
                                            }
                                        }
                                        //endregion
                                        //region delay for answer in 1 seconds
                                        new CountDownTimer(1000, 1000) {
                                            @Override
                                            public void onTick(long l) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                for (int i = 0; i < listTvAnswer.length; i++) {
                                                    //region show check of right answer
                                                    if (Arrays.asList(arrRightAnswer).contains(listTvAnswer[i].getText().toString())) {
                                                        imgAnswer[i].setImageResource(R.drawable.square_green_right);
                                                        listTvAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                        listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                        listRl[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                                    }
                                                    //endregion
                                                }
                                            }
                                        }.start();
                                        //endregion
                                    }
                                }
                            }
                            // This advance timer sits outside the is_right test, so any reply with
                            // status_code 1 moves on after two seconds, even one without is_right.
                            new CountDownTimer(2000, 1000) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    updateTestingContent();
                                }
                            }.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //endregion
                }
            });
            baseAsyncTask.execute(hashMap);
        }
    }

    /**
     * Handles a typed answer: text is the entered answer and edtAnswer is the field colored with
     * the result. Unlike the choice checks, a reply whose status_code is not 1 sends the learner
     * to login through redirectLogin.
     */
    public void checkWriteAnswer(ExerciseModel exerciseModel, String text, EditText edtAnswer, Button btnResult, RelativeLayout rlResult, RelativeLayout rlQuestion, RelativeLayout rlWrite, GifView imgPerson, int imageRandom, int trueAnswerTime) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;
            //disable button
            btnResult.setEnabled(false);
            //region disable button close lesson
            rlClose.setEnabled(false);
            //endregion

            //region disable button color
            btnResult.setBackgroundResource(R.drawable.gray_radius_9);
            btnResult.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlResult.setBackgroundResource(R.drawable.gray_radius_9);
            //endregion
            //region hide keyboard before checking
            View view = mActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
            //endregion
            isRight = 0;

            HashMap<String, String> hashMap = new HashMap<>();
            HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
            hashMap.put("url", "https://api.example/api/grammar/testing/answer");
            hashMap.put("user_id", userInfo.get("user_id").toString());
            hashMap.put("login_token", userInfo.get("login_token").toString());
            hashMap.put("lesson_link", lessonLink);
            hashMap.put("answer_token", exerciseModel.getToken());
            hashMap.put("user_answer", text);
            hashMap.put("answer_time", String.valueOf(trueAnswerTime));
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
            //override event from baseAsyncTask to get variable from async task
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String result) {
                    //region process
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // A reply without status_code does nothing; one with a value other than 1
                        // goes to login.
                        if (jsonObject.has("status_code")) {
                            int status_code = jsonObject.getInt("status_code");
                            if (status_code == 1) {
                                isChecking = false;
                                if (jsonObject.has("is_right")) {
                                    int is_right = jsonObject.getInt("is_right");
                                    //update exercise data from json
                                    if (jsonObject.has("exercise_data") && isJSONValid(jsonObject.getString("exercise_data"))) {
                                        updateContent(jsonObject.getString("exercise_data"));
                                    }
                                    if (is_right == 1) {
                                        rightAnswerQuantity++;
                                        imgPerson.play();
                                        if (mPlayerRight != null && soundAnswer == 1) {
                                            mPlayerRight.start();
                                        }
                                        // The field itself shows the verdict: green text and the
                                        // right-answer background here, or red text and the
                                        // wrong-answer background below.
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
                                    } else {
                                        int imageFail = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                                        imgPerson.setGifResource(imageFail);
                                        imgPerson.play();
                                        if (mPlayerWrong != null && soundAnswer == 1) {
                                            mPlayerWrong.start();
                                        }
                                        //region animation to normal image after 2000 mili seconds
                                        new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                int image = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                                                imgPerson.setGifResource(image);
                                            }
                                        }.start();
                                        //endregion
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
                                        // Only this wrong branch sets allowCheck back to true
                                        // before the advance delay; in every branch,
                                        // transferCardContent sets it again when the next exercise
                                        // is shown.
                                        allowCheck = true;
                                    }
                                    // As in the single-choice check, the advance is scheduled only
                                    // when the reply carries is_right.
                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {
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
                    //endregion
                }
            });
            baseAsyncTask.execute(hashMap);
        }
    }

    /**
     * Handles a sentence-ordering answer: text lists the placed words joined with plus signs, and
     * rangeSentence holds the word views and the empty slots they fill.
     */
    public void checkSortAnswer(ExerciseModel exerciseModel, String text, RangeSentence rangeSentence, Button btnResult, RelativeLayout rlResult, RelativeLayout rlQuestion, RelativeLayout rlSortAnswer, GifView imgPerson, int imageRandom, ScrollView scrollView, int trueAnswerTime) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;
            //disable button
            btnResult.setEnabled(false);
            //region disable button close lesson
            rlClose.setEnabled(false);
            //endregion

            //region disable button color
            btnResult.setBackgroundResource(R.drawable.gray_radius_9);
            btnResult.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlResult.setBackgroundResource(R.drawable.gray_radius_9);
            //endregion
            isRight = 0;

            HashMap<String, String> hashMap = new HashMap<>();
            HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
            hashMap.put("url", "https://api.example/api/grammar/testing/answer");
            hashMap.put("user_id", userInfo.get("user_id").toString());
            hashMap.put("login_token", userInfo.get("login_token").toString());
            hashMap.put("lesson_link", lessonLink);
            hashMap.put("answer_token", exerciseModel.getToken());
            hashMap.put("user_answer", text);
            hashMap.put("answer_time", String.valueOf(trueAnswerTime));
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
            //override event from baseAsyncTask to get variable from async task
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String result) {
                    //region process
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.has("status_code")) {
                            int status_code = jsonObject.getInt("status_code");
                            if (status_code == 1) {
                                isChecking = false;
                                if (jsonObject.has("is_right")) {
                                    int is_right = jsonObject.getInt("is_right");
                                    //update exercise data from json
                                    if (jsonObject.has("exercise_data") && isJSONValid(jsonObject.getString("exercise_data"))) {
                                        updateContent(jsonObject.getString("exercise_data"));
                                    }
                                    //region get array from sort user answer
                                    String[] arr = text.split("\\+");
                                    //endregion
                                    //region get right answer
                                    if (jsonObject.has("right_answer")) {
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("right_answer"));
                                        // Each position is compared ignoring case, and the view
                                        // linked to slot i is colored. Example: a right answer of
                                        // I, am, here against I+is+here gives slots 0 and 2 green
                                        // and slot 1 red. The learner's parts must be at least as
                                        // many as the right answer's, since arr is indexed by the
                                        // same i.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            if (jsonArray.getString(i).equalsIgnoreCase(arr[i])) {
                                                // The link id of the i-th empty slot is used as an
                                                // index into getListTextView, which reaches the word
                                                // view that slot links to.
                                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.right_answer_10);
                                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            } else {
                                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.wrong_answer_10);
                                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                            }
                                        }
                                    }
                                    //endregion
                                    if (is_right == 1) {
                                        rightAnswerQuantity++;
                                        imgPerson.play();
                                        if (mPlayerRight != null && soundAnswer == 1) {
                                            mPlayerRight.start();
                                        }
                                        // reset the scroll position of the content when answer right
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.scrollTo(0, 1);
                                            }
                                        });
                                    } else {
                                        int imageFail = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                                        imgPerson.setGifResource(imageFail);
                                        imgPerson.play();
                                        if (mPlayerWrong != null && soundAnswer == 1) {
                                            mPlayerWrong.start();
                                        }
                                        //region animation to normal image after 2000 mili seconds
                                        new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                int image = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                                                imgPerson.setGifResource(image);
                                            }
                                        }.start();
                                        //endregion
                                    }
                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            updateTestingContent();
                                        }
                                    }.start();
                                }
                            } else {
                                // As in checkWriteAnswer, any status_code other than 1 leads to
                                // redirectLogin.
                                redirectLogin(mActivity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //endregion
                }
            });
            baseAsyncTask.execute(hashMap);
        }
    }
    //endregion
}
