/*
 * Runs one grammar exercise inside its host activity: it reads an ExerciseModel from the
 * arguments, puts the child fragment for the exercise type (1 to 10) into rlContent, and offers
 * four check methods that take the child's views as arguments. Each check method closes the
 * allowCheck gate and posts the answer and attempt number to the answer endpoint through
 * BaseAsyncTask. On a reply with status_code 1 it counts the attempt, sets isNext, may pass
 * exercise_data to ExerciseActivity.updateContent, colours the answer views and calls
 * displayRightMsg or displayWrongMsg. Those two share the timer field and the activity's bottom
 * panel, play sounds only when soundAnswer is 1, and when isNext is set reveal the answer, play
 * the exercise sound and slide the panel in.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseFragment;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseTheoryActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.HelperFunctions.Config;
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

public class ExerciseFragment extends GrammarLearningBaseFragment {
    /**
     * The current exercise, read from the "exercise_model" argument. Its type picks the child
     * fragment, its token is sent as answer_token and passed to the theory screen, its question id
     * goes to the feedback screen, and its sound URL is played when the answer is revealed.
     */
    ExerciseModel exerciseModel;
    /**
     * rlContent comes from this fragment's own layout; every other layout here is looked up on the
     * host activity in addControls. rlCheckAnswer, together with tvCheckAnswer, is set by
     * checkChoiceAnswer to the option the user picked, and the reply handler later colours that
     * option.
     */
    RelativeLayout rlContent, rlClose, rlFault, rlStory, rlNext, rlBottom, rlBottomBg, rlCheckAnswer;
    ProgressBar proLearning;
    TextView tvMsg, tvMsgContent, tvCheckAnswer;
    ImageView imgAnswer, imgFault, imgStory;
    Button btnNext;
    /**
     * mPlayerWrong and mPlayerRight are created once per view and reused for every answer, then
     * released in onDestroyView. mPlayer is replaced by a new player each time an answer is
     * revealed.
     */
    MediaPlayer mPlayerWrong, mPlayerRight, mPlayer;
    /**
     * Holds the last CountDownTimer started by displayRightMsg or displayWrongMsg. Each of those
     * methods cancels it before it starts new timers.
     */
    CountDownTimer timer;
    /**
     * soundAnswer is 1 for sounds on and 0 for muted. times counts the replies that had
     * status_code 1, and each request sends times + 1. The first submit sends "1"; after one
     * accepted reply the next submit sends "2".
     */
    int position = 0, soundAnswer = 1, times = 0;
    /**
     * isChecking is true from a submit until a reply with status_code 1. isNext becomes true once
     * the server sets is_next. allowCheck is the single gate shared by all four check methods, so
     * only one request can be pending at a time.
     */
    boolean isChecking = false, isNext = false, allowCheck = true;
    /**
     * Only the field that matches exerciseModel.getType() is assigned on each updateContent call;
     * the others keep whatever value they held before.
     */
    ExerciseFragmentType1 exerciseFragmentType1;
    ExerciseFragmentType2 exerciseFragmentType2;
    ExerciseFragmentType3 exerciseFragmentType3;
    ExerciseFragmentType4 exerciseFragmentType4;
    ExerciseFragmentType5 exerciseFragmentType5;
    ExerciseFragmentType6 exerciseFragmentType6;
    ExerciseFragmentType7 exerciseFragmentType7;
    ExerciseFragmentType8 exerciseFragmentType8;
    ExerciseFragmentType9 exerciseFragmentType9;
    ExerciseFragmentType10 exerciseFragmentType10;
    Config config;
    HelperFunction helperFunction;
    /**
     * distance defaults to 336 and is passed on to the child fragment. The write and sort checks
     * reset the isRight field to 0, but the reply handlers declare a local isRight, so they read
     * the server's value and not this field.
     */
    int distance = 0, isRight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.grammar_exercise_fragment, container, false);
        // The fragment must be created with arguments that hold "exercise_model". getArguments()
        // returns null when no arguments were set, and the next line would then throw.
        Bundle bundle = getArguments();
        exerciseModel = bundle.getParcelable("exercise_model");
        lessonLink = bundle.getString("lesson_link", "");
        distance = bundle.getInt("distance", 336);
        // The attempt count starts again at zero each time the view is built, so the first request
        // for this view sends times = 1.
        times = 0;
        config = new Config();
        helperFunction = new HelperFunction();
        String sound = helperFunction.getDataString(mActivity, "sound_answer");
        // An empty stored value or "1" turns answer sounds on; any other value, such as "0", mutes
        // them.
        if (sound == "" || sound.isEmpty() || sound.equalsIgnoreCase("1")) {
            soundAnswer = 1;
        } else {
            soundAnswer = 0;
        }
        // addControls must run before addEvents, because addEvents attaches listeners to rlFault
        // and rlStory, and those are only looked up in addControls.
        addControls(mView);
        updateContent();
        addEvents();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Releasing the two answer players and setting them to null makes displayRightMsg and
        // displayWrongMsg skip playback, because both check for null first.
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

    private void addControls(View mView) {
        rlContent = mView.findViewById(R.id.rlContent);
        // These views belong to the host activity's layout, so that layout must contain every one
        // of these ids. findViewById returns null for a missing id, and the later calls on that
        // view would then throw.
        proLearning = mActivity.findViewById(R.id.proLearning);
        rlClose = mActivity.findViewById(R.id.rlClose);
        VocaApplication app = (VocaApplication) mActivity.getApplication();
        // Sets the application-wide playing flag back to false each time this view is built.
        app.setIsPlaying(false);
        rlFault = mActivity.findViewById(R.id.rlFault);
        rlStory = mActivity.findViewById(R.id.rlStory);
        tvMsg = mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = mActivity.findViewById(R.id.imgAnswer);
        rlNext = mActivity.findViewById(R.id.rlNext);
        btnNext = mActivity.findViewById(R.id.btnNext);
        imgFault = mActivity.findViewById(R.id.imgFault);
        imgStory = mActivity.findViewById(R.id.imgStory);
        rlBottomBg = mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = mActivity.findViewById(R.id.rlBottom);
        // The bottom result panel starts hidden. It becomes visible again only through the delayed
        // slide-in in displayRightMsg or displayWrongMsg, which runs only when isNext is true.
        rlBottom.setVisibility(View.GONE);
        // Each result sound is loaded once per view, with music as its content type, and is
        // started again on each right or wrong reply.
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
        // Opens the feedback screen for this question with the lesson and course links, the
        // question id and the fixed data_type 2. It uses a zoom-in enter animation and a static
        // exit animation.
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeedbackActivity.class);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("data_type", 2);
                intent.putExtra("question_id", exerciseModel.getQuestionId());
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        // Opens the theory screen, passing the current exercise token so that screen knows which
        // exercise it refers to. It uses the same animation pair as the feedback screen.
        rlStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ExerciseTheoryActivity.class);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("current_token", exerciseModel.getToken());
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });
    }

    /**
     * Builds one argument bundle with the model and distance, creates a fresh child fragment for
     * the model's type and replaces whatever is in rlContent. A type outside 1 to 10 adds nothing,
     * so the transaction commits empty and the previous child stays in place. A new instance is
     * created on every call, even if the type has not changed.
     */
    public void updateContent() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise_model", exerciseModel);
        bundle.putInt("distance", distance);
        if (exerciseModel.getType() == 1) {
            exerciseFragmentType1 = new ExerciseFragmentType1();
            exerciseFragmentType1.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType1);
        } else if (exerciseModel.getType() == 2) {
            exerciseFragmentType2 = new ExerciseFragmentType2();
            exerciseFragmentType2.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType2);
        } else if (exerciseModel.getType() == 3) {
            exerciseFragmentType3 = new ExerciseFragmentType3();
            exerciseFragmentType3.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType3);
        } else if (exerciseModel.getType() == 4) {
            exerciseFragmentType4 = new ExerciseFragmentType4();
            exerciseFragmentType4.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType4);
        } else if (exerciseModel.getType() == 5) {
            exerciseFragmentType5 = new ExerciseFragmentType5();
            exerciseFragmentType5.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType5);
        } else if (exerciseModel.getType() == 6) {
            exerciseFragmentType6 = new ExerciseFragmentType6();
            exerciseFragmentType6.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType6);
        } else if (exerciseModel.getType() == 7) {
            exerciseFragmentType7 = new ExerciseFragmentType7();
            exerciseFragmentType7.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType7);
        } else if (exerciseModel.getType() == 8) {
            exerciseFragmentType8 = new ExerciseFragmentType8();
            exerciseFragmentType8.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType8);
        } else if (exerciseModel.getType() == 9) {
            exerciseFragmentType9 = new ExerciseFragmentType9();
            exerciseFragmentType9.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType9);
        } else if (exerciseModel.getType() == 10) {
            exerciseFragmentType10 = new ExerciseFragmentType10();
            exerciseFragmentType10.setArguments(bundle);
            fragmentTransaction.replace(R.id.rlContent, exerciseFragmentType10);
        }
        // commitAllowingStateLoss lets the replace go ahead even after the activity has saved its
        // state. In that case the change can be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Submits one picked option of a single-choice exercise. tvAnswer must be one of the views in
     * arrayTvAnswer, compared by reference. The matching view and its layout are recorded for
     * colouring, and each wrong pick stays disabled. randomNumber selects the fail_animate_N and
     * person_N gif resources.
     */
    public void checkChoiceAnswer(ExerciseModel exerciseModel, String text, TextView tvAnswer,
                                  TextView[] arrayTvAnswer, RelativeLayout[] arrayRlAnswer,
                                  RelativeLayout rlQuestion, RelativeLayout rlAnswer,
                                  GifView imgUser, int randomNumber) {
        // This gate stops a second submission while a check is pending or after the exercise has
        // moved on. It is reopened when the answer is wrong and is_next is false, or the reply is unreadable.
        if (allowCheck == true) {
            allowCheck = false;
            isChecking = true;
            // Picked options stay disabled across attempts. The wrong-answer path uses this: once
            // the exercise moves on, only the options never picked are still enabled, and those
            // are the ones coloured green.
            for (int i = 0; i < arrayTvAnswer.length; i++) {
                if (tvAnswer == arrayTvAnswer[i]) {
                    tvCheckAnswer = arrayTvAnswer[i];
                    rlCheckAnswer = arrayRlAnswer[i];
                    arrayTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    arrayTvAnswer[i].setEnabled(false);
                }
            }
            // Kiểm tra đáp án
            HashMap<String, String> postData = new HashMap<>();
            // The user info map must hold user_id and login_token; calling toString on a missing
            // entry would throw before any request is sent.
            HashMap<String, Object> stringHashMap = helperFunction.getDataUserInfo(mActivity);
            postData.put("url", "https://learning.example/api/grammar/learning/exercise/answer");
            postData.put("user_id", stringHashMap.get("user_id").toString());
            postData.put("login_token", stringHashMap.get("login_token").toString());
            postData.put("lesson_link", lessonLink);
            postData.put("answer_token", exerciseModel.getToken());
            postData.put("user_answer", text);
            // The attempt number sent is one more than the count of accepted replies so far,
            // because times is only incremented inside the reply handler.
            postData.put("times", String.valueOf(times + 1));
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A status_code other than 1 sends the user to the login screen.
                        if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                            // isChecking and times change only on a reply with status_code 1. A
                            // failed or unreadable reply resends the same attempt number next
                            // time.
                            isChecking = false;
                            times++;
                            if (jsonObject.has("is_right")) {
                                int isRight = jsonObject.getInt("is_right");
                                if (jsonObject.has("is_next") && jsonObject.getBoolean("is_next")) {
                                    isNext = true;
                                    // The next exercise is handed to the host only when
                                    // exercise_data parses as JSON. The host must be an
                                    // ExerciseActivity or the cast throws. The colouring below
                                    // still runs on the current views after this call.
                                    if (jsonObject.has("exercise_data") && isJSONValid(jsonObject.getString("exercise_data"))) {
                                        ExerciseActivity exerciseActivity = (ExerciseActivity) mActivity;
                                        exerciseActivity.updateContent(jsonObject.getString("exercise_data"));
                                    }
                                } else {
                                    isNext = false;
                                }
                                // After a right answer allowCheck stays false, so this exercise
                                // accepts no further submission.
                                if (isRight == 1) {
                                    imgUser.play();
                                    displayRightMsg(rlQuestion, rlAnswer);
                                    rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                    tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                    tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                } else {
                                    // Looks up the gif by name, for example randomNumber 3 gives
                                    // "fail_animate_3" in mipmap. getIdentifier returns 0 when no
                                    // such resource exists.
                                    int imageWhenWrong = mActivity.getResources().getIdentifier(
                                            "fail_animate_" + randomNumber,
                                            "mipmap", mActivity.getPackageName()
                                    );
                                    imgUser.setGifResource(imageWhenWrong);
                                    imgUser.play();
                                    // Only onFinish does anything. Two seconds later it swaps the
                                    // failure gif back to the matching "person_N" gif.
                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            int imagePerson = mActivity.getResources().getIdentifier(
                                                    "person_" + randomNumber,
                                                    "mipmap", mActivity.getPackageName()
                                            );
                                            imgUser.setGifResource(imagePerson);
                                        }
                                    }.start();
                                    displayWrongMsg(rlQuestion, rlAnswer);
                                    rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                    tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                    tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    if (isNext == false) {
                                        allowCheck = true;
                                    }
                                    // Example with options A, B and C: the user picks A (wrong,
                                    // is_next false, so the gate reopens), then B (wrong, is_next
                                    // true). A and B are already disabled, so only C is coloured
                                    // green and disabled, which shows the remaining option.
                                    if (isNext == true) {
                                        for (int i = 0; i < arrayTvAnswer.length; i++) {
                                            if (arrayTvAnswer[i].isEnabled()) {
                                                arrayRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                                arrayTvAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                arrayTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                arrayTvAnswer[i].setEnabled(false);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (jsonObject.has("status_code")) {
                            // A reply with status_code but not 1 leads to the login screen. A
                            // reply with no status_code at all changes nothing and leaves
                            // allowCheck false.
                            redirectLogin(mActivity);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is logged, and allowCheck is reopened
                        // unless the exercise has already moved on.
                        e.printStackTrace();
                        if (isNext == false) {
                            allowCheck = true;
                        }
                    }
                }
            });
            baseAsyncTask.execute(postData);
        }
    }

    /**
     * Submits the options the user picked in a multiple-choice exercise. It disables and greys the
     * check button, the action area and every option, then sends the picks joined by "+". The
     * reply marks picked options green or red. On a wrong answer that does not move on, it clears
     * the picks after two seconds.
     */
    public void checkMultipleChoiceAnswer(ExerciseModel exerciseModel, ArrayList listUserAnswer, RelativeLayout[] arrayRlAnswer,
                                          TextView[] arrayTvAnswer, ImageView[] arrayImageAnswer, Button btnCheck,
                                          RelativeLayout rlAction, RelativeLayout rlQuestion, RelativeLayout rlAnswer,
                                          GifView imgUser, int randomNumber) {
        if (allowCheck == true) {
            allowCheck = false;
            isChecking = true;
            btnCheck.setEnabled(false);
            btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlAction.setBackgroundResource(R.drawable.gray_radius_9);
            for (int i = 0; i < arrayTvAnswer.length; i++) {
                arrayTvAnswer[i].setEnabled(false);
            }
            // Kiểm tra đáp án chọn
            String[] arrayAnswer = new String[listUserAnswer.size()];
            for (int i = 0; i < listUserAnswer.size(); i++) {
                arrayAnswer[i] = listUserAnswer.get(i).toString();
            }
            // Picks are joined in list order, so ["go", "went"] is sent as "go+went".
            String text = TextUtils.join("+", arrayAnswer);
            // Kiểm tra đáp án
            HashMap<String, String> postData = new HashMap<>();
            HashMap<String, Object> stringHashMap = helperFunction.getDataUserInfo(mActivity);
            postData.put("url", "https://learning.example/api/grammar/learning/exercise/answer");
            postData.put("user_id", stringHashMap.get("user_id").toString());
            postData.put("login_token", stringHashMap.get("login_token").toString());
            postData.put("lesson_link", lessonLink);
            postData.put("answer_token", exerciseModel.getToken());
            postData.put("user_answer", text);
            postData.put("times", String.valueOf(times + 1));
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                            isChecking = false;
                            times++;
                            if (jsonObject.has("is_right")) {
                                int isRight = jsonObject.getInt("is_right");
                                if (jsonObject.has("is_next") && jsonObject.getBoolean("is_next")) {
                                    isNext = true;
                                    if (jsonObject.has("exercise_data") && isJSONValid(jsonObject.getString("exercise_data"))) {
                                        ExerciseActivity exerciseActivity = (ExerciseActivity) mActivity;
                                        exerciseActivity.updateContent(jsonObject.getString("exercise_data"));
                                    }
                                } else {
                                    isNext = false;
                                }
                                // On a right answer every picked option, found by its text in
                                // listUserAnswer, gets the green tick, background and text colour;
                                // options not picked keep their look.
                                if (isRight == 1) {
                                    imgUser.play();
                                    displayRightMsg(rlQuestion, rlAnswer);
                                    for (int i = 0; i < arrayTvAnswer.length; i++) {
                                        int fIndex = listUserAnswer.indexOf(arrayTvAnswer[i].getText().toString());
                                        if (fIndex > -1) {
                                            arrayImageAnswer[i].setImageResource(R.drawable.square_green_right);
                                            arrayTvAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            arrayTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            arrayRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                        }
                                    }
                                } else {
                                    int imageWhenWrong = mActivity.getResources().getIdentifier(
                                            "fail_animate_" + randomNumber,
                                            "mipmap", mActivity.getPackageName()
                                    );
                                    imgUser.setGifResource(imageWhenWrong);
                                    imgUser.play();
                                    new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            int imagePerson = mActivity.getResources().getIdentifier(
                                                    "person_" + randomNumber,
                                                    "mipmap", mActivity.getPackageName()
                                            );
                                            imgUser.setGifResource(imagePerson);
                                        }
                                    }.start();
                                    displayWrongMsg(rlQuestion, rlAnswer);
                                    // Every picked option is marked with the red cross, background
                                    // and text colour. Options not picked are left unchanged.
                                    for (int i = 0; i < arrayTvAnswer.length; i++) {
                                        int fIndex = listUserAnswer.indexOf(arrayTvAnswer[i].getText().toString());
                                        if (fIndex > -1) {
                                            arrayImageAnswer[i].setImageResource(R.drawable.square_red_wrong);
                                            arrayTvAnswer[i].setBackgroundResource(R.drawable.red_lighter_radius_15);
                                            arrayTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                            arrayRlAnswer[i].setBackgroundResource(R.drawable.red_light_radius_15);
                                        }
                                    }
                                    // When the exercise does not move on, the gate and button are
                                    // reopened at once. The picks stay red for two seconds before
                                    // the reset below.
                                    if (isNext == false) {
                                        allowCheck = true;
                                        btnCheck.setEnabled(true);
                                        new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                // This clears the caller's own list in place, so the
                                                // child fragment's selection state is emptied as
                                                // well. All options then go back to grey, enabled
                                                // and unticked, and the user picks again from
                                                // scratch.
                                                listUserAnswer.clear();
                                                for (int i = 0; i < arrayTvAnswer.length; i++) {
                                                    arrayTvAnswer[i].setEnabled(true);
                                                    arrayImageAnswer[i].setImageResource(R.drawable.square_gray);
                                                    arrayTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
                                                    arrayTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                                                    arrayRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
                                                }
                                            }
                                        }.start();
                                    }
                                    if (isNext == true && jsonObject.has("right_answer")) {
                                        // right_answer is read as text and parsed as a JSON array
                                        // of option texts. Any option whose text is in it is
                                        // turned green, which overrides red on options that were
                                        // picked and correct. Example: picks A and B with
                                        // right_answer ["B","C"] leave A red and turn B and C
                                        // green.
                                        JSONArray arrRightAnswer = new JSONArray(jsonObject.getString("right_answer"));
                                        String[] strings = new String[arrRightAnswer.length()];
                                        for (int x = 0; x < arrRightAnswer.length(); x++) {
                                            strings[x] = arrRightAnswer.getString(x);
                                        }
                                        for (int i = 0; i < arrayTvAnswer.length; i++) {
                                            if (Arrays.asList(strings).contains(arrayTvAnswer[i].getText().toString())) {
                                                arrayImageAnswer[i].setImageResource(R.drawable.square_green_right);
                                                arrayTvAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                arrayTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                arrayRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that fails to parse reopens the gate, the check button and every
                        // option, unless the exercise has already moved on.
                        if (isNext == false) {
                            allowCheck = true;
                            btnCheck.setEnabled(true);
                            for (int i = 0; i < arrayTvAnswer.length; i++) {
                                arrayTvAnswer[i].setEnabled(true);
                            }
                        }
                    }
                }
            });
            baseAsyncTask.execute(postData);
        }
    }

    /**
     * Submits free text typed into edtAnswer. It disables and greys the check button and the
     * action area and hides the soft keyboard, and after the reply it colours the edit box green
     * or red with its matching background.
     */
    public void checkWriteAnswer(ExerciseModel exerciseModel, String userAnswer, EditText edtAnswer,
                                 Button btnCheck, RelativeLayout rlAction, RelativeLayout rlQuestion,
                                 RelativeLayout rlAnswer, GifView imgUser, int randomNumber) {

        if (allowCheck == true) {
            allowCheck = false;
            isChecking = true;
            btnCheck.setEnabled(false);
            btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlAction.setBackgroundResource(R.drawable.gray_radius_9);
            // The keyboard is hidden through whichever view has focus. If no view is focused there
            // is no window token to use, so this step is skipped.
            View mView = mActivity.getCurrentFocus();
            if (mView != null) {
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            }
            // Kiểm tra đáp án
            isRight = 0;
            HashMap<String, String> postData = new HashMap<>();
            HashMap<String, Object> stringHashMap = helperFunction.getDataUserInfo(mActivity);
            postData.put("url", "https://learning.example/api/grammar/learning/exercise/answer");
            postData.put("user_id", stringHashMap.get("user_id").toString());
            postData.put("login_token", stringHashMap.get("login_token").toString());
            postData.put("lesson_link", lessonLink);
            postData.put("answer_token", exerciseModel.getToken());
            postData.put("user_answer", userAnswer);
            postData.put("times", String.valueOf(times + 1));
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Here a missing status_code does nothing, and a status_code other than 1
                        // goes to the login screen.
                        if (jsonObject.has("status_code")) {
                            if (jsonObject.getInt("status_code") == 1) {
                                isChecking = false;
                                times++;
                                if (jsonObject.has("is_right")) {
                                    int isRight = jsonObject.getInt("is_right");
                                    if (jsonObject.has("is_next") && jsonObject.getBoolean("is_next")) {
                                        isNext = true;
                                        if (jsonObject.has("exercise_data") && isJSONValid(jsonObject.getString("exercise_data"))) {
                                            ExerciseActivity exerciseActivity = (ExerciseActivity) mActivity;
                                            exerciseActivity.updateContent(jsonObject.getString("exercise_data"));
                                        }
                                    } else {
                                        isNext = false;
                                    }
                                    if (isRight == 1) {
                                        imgUser.play();
                                        displayRightMsg(rlQuestion, rlAnswer);
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
                                    } else {
                                        int imageWhenWrong = mActivity.getResources().getIdentifier(
                                                "fail_animate_" + randomNumber,
                                                "mipmap", mActivity.getPackageName()
                                        );
                                        imgUser.setGifResource(imageWhenWrong);
                                        imgUser.play();
                                        new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                int imagePerson = mActivity.getResources().getIdentifier(
                                                        "person_" + randomNumber,
                                                        "mipmap", mActivity.getPackageName()
                                                );
                                                imgUser.setGifResource(imagePerson);
                                            }
                                        }.start();
                                        displayWrongMsg(rlQuestion, rlAnswer);
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
                                        // The gate and check button reopen only after a wrong
                                        // answer that does not move on. The red edit box stays as
                                        // it is while the user corrects the text.
                                        if (isNext == false) {
                                            allowCheck = true;
                                            btnCheck.setEnabled(true);
                                        }
                                    }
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
            baseAsyncTask.execute(postData);
        }
    }

    /**
     * Submits a sentence the user built by moving words into slots, with userAnswer holding the
     * slot words joined by "+". The reply colours each slot against right_answer, and on a wrong
     * answer that does not move on the colours are reset after two seconds.
     */
    public void checkSortAnswer(ExerciseModel exerciseModel, String userAnswer, RangeSentence rangeSentence,
                                Button btnCheck, RelativeLayout rlAction, RelativeLayout rlQuestion,
                                RelativeLayout rlAnswer, GifView imgUser, int randomNumber, ScrollView svContent) {
        if (allowCheck == true) {
            allowCheck = false;
            isChecking = true;
            btnCheck.setEnabled(false);
            btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlAction.setBackgroundResource(R.drawable.gray_radius_9);
            // Kiểm tra đáp án
            isRight = 0;
            HashMap<String, String> postData = new HashMap<>();
            HashMap<String, Object> stringHashMap = helperFunction.getDataUserInfo(mActivity);
            postData.put("url", "https://learning.example/api/grammar/learning/exercise/answer");
            postData.put("user_id", stringHashMap.get("user_id").toString());
            postData.put("login_token", stringHashMap.get("login_token").toString());
            postData.put("lesson_link", lessonLink);
            postData.put("answer_token", exerciseModel.getToken());
            postData.put("user_answer", userAnswer);
            postData.put("times", String.valueOf(times + 1));
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("status_code")) {
                            if (jsonObject.getInt("status_code") == 1) {
                                isChecking = false;
                                times++;
                                if (jsonObject.has("is_right")) {
                                    int isRight = jsonObject.getInt("is_right");
                                    if (jsonObject.has("is_next") && jsonObject.getBoolean("is_next")) {
                                        isNext = true;
                                        // Once the exercise moves on, words can no longer be
                                        // moved, so the coloured result stays as it is.
                                        rangeSentence.setAllowMove(false);
                                        if (jsonObject.has("exercise_data") && isJSONValid(jsonObject.getString("exercise_data"))) {
                                            ExerciseActivity exerciseActivity = (ExerciseActivity) mActivity;
                                            exerciseActivity.updateContent(jsonObject.getString("exercise_data"));
                                        }
                                    } else {
                                        isNext = false;
                                    }
                                    // The split uses an escaped "+" because split takes a regular
                                    // expression, in which a bare + is a quantifier.
                                    String[] arrAnswer = userAnswer.split("\\+");
                                    if (jsonObject.has("right_answer")) {
                                        JSONArray arrRightAnswer = new JSONArray(jsonObject.getString("right_answer"));
                                        // Compares slot by slot, ignoring case. Slot x's empty
                                        // entry gives, through getLinkIdTextView, the index of the
                                        // word TextView placed there. Example: right
                                        // ["I","am","here"] with "I+is+here" gives slots 0 and 2
                                        // green and slot 1 red. userAnswer must have at least as
                                        // many parts as right_answer, or arrAnswer[x] is out of
                                        // range.
                                        for (int x = 0; x < arrRightAnswer.length(); x++) {
                                            if (arrRightAnswer.getString(x).equalsIgnoreCase(arrAnswer[x])) {
                                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(x).getLinkIdTextView()).setBackgroundResource(R.drawable.right_answer_10);
                                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(x).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            } else {
                                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(x).getLinkIdTextView()).setBackgroundResource(R.drawable.wrong_answer_10);
                                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(x).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                            }
                                        }
                                    }
                                    if (isRight == 1) {
                                        imgUser.play();
                                        displayRightMsg(rlQuestion, rlAnswer);
                                        // The scroll is posted so it runs after the views changed
                                        // above have been laid out again.
                                        svContent.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                svContent.scrollTo(0, 1);
                                            }
                                        });
                                    } else {
                                        int imageWhenWrong = mActivity.getResources().getIdentifier(
                                                "fail_animate_" + randomNumber,
                                                "mipmap", mActivity.getPackageName()
                                        );
                                        imgUser.setGifResource(imageWhenWrong);
                                        imgUser.play();
                                        new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                int imagePerson = mActivity.getResources().getIdentifier(
                                                        "person_" + randomNumber,
                                                        "mipmap", mActivity.getPackageName()
                                                );
                                                imgUser.setGifResource(imagePerson);
                                            }
                                        }.start();
                                        displayWrongMsg(rlQuestion, rlAnswer);
                                        if (isNext == false) {
                                            allowCheck = true;
                                            btnCheck.setEnabled(true);
                                            // Two seconds after a wrong answer, every slot with a
                                            // linked word (link id above -1) gets its neutral
                                            // background and text colour back, so the user can
                                            // rearrange and check again.
                                            new CountDownTimer(2000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                }

                                                @Override
                                                public void onFinish() {
                                                    for (int x = 0; x < rangeSentence.getListTextView().size(); x++) {
                                                        if (rangeSentence.getListTextViewEmpty().get(x).getLinkIdTextView() > -1) {
                                                            rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(x).getLinkIdTextView()).setBackgroundResource(R.drawable.range_sentence_textview_bg);
                                                            rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(x).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                                                        }
                                                    }
                                                }
                                            }.start();
                                        } else {
                                            // When a wrong answer moves on, the same posted scroll
                                            // runs as on a right answer, so the revealed answer
                                            // area is brought into view.
                                            svContent.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    svContent.scrollTo(0, 1);
                                                }
                                            });
                                        }
                                    }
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
            baseAsyncTask.execute(postData);
        }
    }

    /**
     * Cancels the timer held in timer, plays the right-answer sound if sounds are on, and sets the
     * panel texts, colours and icons to green. Only when isNext is true does it hide the question,
     * show the answer, start the exercise sound after 500 ms and slide the panel in after 1500 ms.
     * Both timers are stored in timer one after the other, so the field ends up holding the 1500
     * ms timer.
     */
    private void displayRightMsg(RelativeLayout rlQuestion, RelativeLayout rlAnswer) {
        if (timer != null) {
            timer.cancel();
        }
        // Starting the same player again after it has finished replays the short sound from the
        // beginning, without creating a new player.
        if (mPlayerRight != null && soundAnswer == 1) {
            mPlayerRight.start();
        }
        tvMsg.setText(mActivity.getResources().getString(R.string.correct));
        tvMsgContent.setText(mActivity.getResources().getString(R.string.correct_sentence));
        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreenDark));
        tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreenDark));
        imgAnswer.setImageResource(R.drawable.right_answer);
        rlBottomBg.setBackgroundResource(R.drawable.green_lighter_top_radius_20);
        rlBottom.setBackgroundResource(R.drawable.green_light_top_radius_20);
        imgFault.setImageResource(R.drawable.fault_green);
        imgStory.setImageResource(R.drawable.story_green);
        if (isNext) {
            rlQuestion.setVisibility(View.GONE);
            rlAnswer.setVisibility(View.VISIBLE);
            timer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // A new MediaPlayer is created for each reveal and handed to playSound with
                    // the exercise's sound URL.
                    mPlayer = new MediaPlayer();
                    playSound(mPlayer, exerciseModel.getSoundUrl(), null);
                }
            }.start();
            // The panel slides in about one second after the exercise sound starts. With a 1400 ms
            // interval inside 1500 ms, onTick does nothing and only onFinish matters.
            timer = new CountDownTimer(1500, 1400) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(myAnim);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    /**
     * Mirrors displayRightMsg with the wrong sound and red texts, colours and icons. It uses the
     * same isNext rule, the same two delayed steps, and the same handling of the shared timer
     * field.
     */
    private void displayWrongMsg(RelativeLayout rlQuestion, RelativeLayout rlAnswer) {
        if (timer != null) {
            timer.cancel();
        }
        // This sound plays even when the exercise moves on after a wrong answer, and it plays
        // before the delayed exercise sound starts.
        if (mPlayerWrong != null && soundAnswer == 1) {
            mPlayerWrong.start();
        }
        tvMsg.setText(mActivity.getResources().getString(R.string.not_correct));
        tvMsgContent.setText(mActivity.getResources().getString(R.string.not_correct_sentence));
        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRedDark));
        tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRedDark));
        imgAnswer.setImageResource(R.drawable.wrong_answer);
        rlBottomBg.setBackgroundResource(R.drawable.red_lighter_top_radius_20);
        rlBottom.setBackgroundResource(R.drawable.red_light_top_radius_20);
        imgFault.setImageResource(R.drawable.fault_red);
        imgStory.setImageResource(R.drawable.story_red);
        // Without isNext the question stays in view and only the panel colours change, so the user
        // can try again. The panel itself stays hidden, since this is the only place in this
        // method that shows it.
        if (isNext) {
            rlQuestion.setVisibility(View.GONE);
            rlAnswer.setVisibility(View.VISIBLE);
            timer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mPlayer = new MediaPlayer();
                    playSound(mPlayer, exerciseModel.getSoundUrl(), null);
                }
            }.start();
            timer = new CountDownTimer(1500, 1400) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Animation myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(myAnim);
                    rlBottom.setVisibility(View.VISIBLE);

                }
            }.start();
        }
    }
}
