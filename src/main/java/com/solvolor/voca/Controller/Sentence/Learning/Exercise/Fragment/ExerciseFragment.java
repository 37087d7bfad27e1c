/*
 * Runs one sentence-learning exercise screen: it reads an ExerciseModel from its arguments, shows
 * the child fragment that matches the model's type, and submits the learner's answer to the answer
 * endpoint. The child fragments call one of the four public check methods, one each for choice,
 * written, sorted and spoken answers, all sharing the allowCheck, isNext and times state. The
 * reply decides the outcome: the tapped or typed views are recoloured, a right or wrong sound and
 * animation play, and when is_next is true the host ExerciseActivity gets the next exercise data
 * and a bottom result panel slides in. The panel's fault button opens the feedback screen for the
 * current exercise token.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.BaseView.TextView.RangeSentenceTextView;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFragment extends SentenceLearningBaseFragment  {
    Config config;
    HelperFunction helperFunction;
    int position = 0;
    ExerciseModel exerciseModel;
    /**
     * soundAnswer is 1 when answer sounds may play and 0 when the stored preference turns them
     * off. times counts replies accepted with status_code 1 and is sent as times+1, so the first
     * submission reports 1.
     */
    int soundAnswer=1,times=0;
    /**
     * allowCheck is the gate that lets only one check run at a time. Each check method clears it
     * before sending, and it is set again only when a wrong reply arrives without is_next (or, for
     * choice answers, when the reply fails to parse). isNext keeps the server's latest is_next
     * value, which the result panel and recolouring read.
     */
    boolean isChecking = false,isNext=false,allowCheck=true;
    /**
     * distance comes from the arguments and is passed unchanged to whichever child fragment is
     * created.
     */
    int distance = 0,isRight=0;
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
    ExerciseFragmentType11 exerciseFragmentType11;
    TextView tvMsgWrong,tvMsgRight,tvMsgContent,tvCheckAnswer;
    RelativeLayout rlFault,rlNext,rlBottom,rlClose,rlContent,rlCheckAnswer,rlBottomBg;
    ImageView imgAnswer,imgFault;
    /**
     * mPlayer is created anew each time the sentence audio is played from the result panel.
     * mPlayerWrong and mPlayerRight are built once in addControls and released in onDestroyView.
     */
    MediaPlayer mPlayer;
    MediaPlayer mPlayerWrong;
    MediaPlayer mPlayerRight;
    Button btnNext;
    ProgressBar proLearning;
    /**
     * Holds the last timer started by displayRightMsg or displayWrongMsg, so that the next call
     * can cancel it first.
     */
    CountDownTimer timer;

    public ExerciseFragment() {

    }

    /**
     * Reads exercise_model, lesson_link and distance from the arguments. A missing lesson_link
     * becomes an empty string, and a missing distance becomes 336. It then reads the answer-sound
     * preference, binds the views, adds the child fragment for the exercise type and wires the
     * fault button. The argument Bundle must exist, because getArguments() is dereferenced without
     * a check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sentence_exercise_fragment, container, false);
        Bundle bundle = getArguments();
        exerciseModel = bundle.getParcelable("exercise_model");
        lessonLink =  (bundle.getString("lesson_link") != null)?bundle.getString("lesson_link"):"";
        distance = bundle.getInt("distance",336);
        times = 0;
        config = new Config();
        helperFunction = new HelperFunction();
        String sound_answer = helperFunction.getDataString(mActivity,"sound_answer");
        // Only a stored value that is non-empty and not "1" (compared ignoring case) turns sounds
        // off. An empty value or "1" leaves soundAnswer at 1.
        if(sound_answer!="" && !sound_answer.isEmpty() && !sound_answer.equalsIgnoreCase("1")){
            soundAnswer = 0;
        }else{
            soundAnswer = 1;
        }
        // addControls must run before updateContent and addEvents, because addEvents attaches a
        // listener to rlFault, which addControls looks up.
        addControls(v);
        updateContent();
        addEvents();
        return v;
    }

    /**
     * Releases the two feedback players and nulls them. A late displayRightMsg or displayWrongMsg
     * then skips the sound through its null check instead of touching a released player.
     */
    @Override
    public void onDestroyView() {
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
     * Apart from rlContent, every view here is looked up on the host activity, not on this
     * fragment's layout. The result panel, progress bar and fault button therefore belong to the
     * activity and outlive this fragment.
     */
    private void addControls(View v){
        rlContent = (RelativeLayout)v.findViewById(R.id.rlContent);
        proLearning = (ProgressBar)mActivity.findViewById(R.id.proLearning);
        rlClose = (RelativeLayout)mActivity.findViewById(R.id.rlClose);
        VocaApplication vocaApplication = (VocaApplication)mActivity.getApplication();
        // Clears the application-wide playing flag each time a new exercise view is built.
        vocaApplication.setIsPlaying(false);
        rlFault = (RelativeLayout)mActivity.findViewById(R.id.rlFault);
        tvMsgWrong = (TextView)mActivity.findViewById(R.id.tvMsgWrong);
        tvMsgRight = (TextView)mActivity.findViewById(R.id.tvMsgRight);
        tvMsgContent = (TextView)mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = (ImageView)mActivity.findViewById(R.id.imgAnswer);
        rlNext = (RelativeLayout)mActivity.findViewById(R.id.rlNext);
        btnNext = (Button)mActivity.findViewById(R.id.btnNext);
        imgFault = (ImageView)mActivity.findViewById(R.id.imgFault);
        rlBottomBg = (RelativeLayout)mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = (RelativeLayout)mActivity.findViewById(R.id.rlBottom);
        // Hides the result panel at the start of each exercise. Only displayRightMsg or
        // displayWrongMsg make it visible again, and only when is_next is true.
        rlBottom.setVisibility(View.GONE);
        // MediaPlayer.create returns an already prepared player, so start() can be called later
        // with no prepare step. Both players use music content attributes.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(
                new AudioAttributes
                        .Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(
                new AudioAttributes
                        .Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
    }

    /**
     * Only the fault button gets a listener here. The answer controls belong to the child
     * fragments, which call back into the check methods.
     */
    private void addEvents(){
        rlFault.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the feedback screen for the current exercise. It passes the lesson link,
                // the exercise token and the sp* values, which this class does not declare itself.
                Intent in = new Intent(mActivity, FeedbackActivity.class);
                in.putExtra("lesson_link", lessonLink);
                in.putExtra("learning_token", exerciseModel.getToken());

                in.putExtra("sp_course_link", spCourseLink);
                in.putExtra("sp_part_link", spPartLink);
                in.putExtra("sp_system_type", spSystemType);

                // A zoom-in entry animation over a static exit animation, passed as launch
                // options.
                Bundle translateBundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(in, translateBundle);
            }
        });
    }

    /**
     * Builds one argument Bundle (model, distance, lesson link) and puts the child fragment whose
     * class matches exerciseModel.getType() into rlContent. For example, type 4 creates
     * ExerciseFragmentType4. A type outside 1 to 11 adds nothing, so the commit runs on an empty
     * transaction and rlContent keeps whatever it held.
     */
    public void updateContent(){
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise_model", exerciseModel);
        bundle.putInt("distance", distance);
        bundle.putString("lesson_link",lessonLink);
        // Each branch stores the new child in its own field, so only the field for the current
        // type is refreshed. The others keep earlier instances or stay null.
        if(exerciseModel.getType()==1){
            exerciseFragmentType1 = new ExerciseFragmentType1();
            exerciseFragmentType1.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType1);
        }else if(exerciseModel.getType()==2){
            exerciseFragmentType2 = new ExerciseFragmentType2();
            exerciseFragmentType2.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType2);
        }else if(exerciseModel.getType()==3){
            exerciseFragmentType3 = new ExerciseFragmentType3();
            exerciseFragmentType3.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType3);
        }else if(exerciseModel.getType()==4){
            exerciseFragmentType4 = new ExerciseFragmentType4();
            exerciseFragmentType4.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType4);
        }else if(exerciseModel.getType()==5){
            exerciseFragmentType5 = new ExerciseFragmentType5();
            exerciseFragmentType5.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType5);
        }else if(exerciseModel.getType()==6){
            exerciseFragmentType6 = new ExerciseFragmentType6();
            exerciseFragmentType6.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType6);
        }else if(exerciseModel.getType()==7){
            exerciseFragmentType7 = new ExerciseFragmentType7();
            exerciseFragmentType7.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType7);
        }else if(exerciseModel.getType()==8){
            exerciseFragmentType8 = new ExerciseFragmentType8();
            exerciseFragmentType8.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType8);
        }else if(exerciseModel.getType()==9){
            exerciseFragmentType9 = new ExerciseFragmentType9();
            exerciseFragmentType9.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType9);
        }else if(exerciseModel.getType()==10){
            exerciseFragmentType10 = new ExerciseFragmentType10();
            exerciseFragmentType10.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType10);
        }else if(exerciseModel.getType()==11){
            exerciseFragmentType11 = new ExerciseFragmentType11();
            exerciseFragmentType11.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType11);
        }
        // commitAllowingStateLoss commits even after the host has saved its state, so the
        // replacement can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Checks a multiple-choice answer. tvAnswer must be one of the views in arAnswerTextView,
     * because it is found by reference and its index picks the matching row in
     * arAnswerRelativeLayout. imgPerson may be null here, unlike in the other check methods. rand
     * selects which numbered person animation resources are used.
     */
    public void checkChoiceAnswer(final ExerciseModel exerciseModel, String user_answer, final TextView tvAnswer, final TextView[] arAnswerTextView, final RelativeLayout[] arAnswerRelativeLayout
            , final RelativeLayout rlLeft, final RelativeLayout rlExercise, final GifView imgPerson, final int rand){
        // A second tap while a request is pending is ignored, because allowCheck is already false.
        if(allowCheck) {
            allowCheck = false;
            isChecking = true;
            // The chosen option is greyed and disabled at once. After a wrong reply it stays
            // disabled, so the learner cannot pick it again.
            for(int i=0;i<arAnswerTextView.length;i++){
                if(tvAnswer==arAnswerTextView[i]) {
                    tvCheckAnswer = arAnswerTextView[i];
                    rlCheckAnswer = arAnswerRelativeLayout[i];
                    arAnswerTextView[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    arAnswerTextView[i].setEnabled(false);
                }
            }
            // Every check method sends the same request fields: the stored user id and login
            // token, the lesson link, the exercise token as answer_token, the raw answer and the
            // attempt number.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            HashMap<String, String> hashMapUser = helperFunction.getDataUserInfo(mActivity);
            hashMap.put("url", "https://api.example/api/sentence/learning/exercise/answer");
            hashMap.put("user_id", hashMapUser.get("user_id").toString());
            hashMap.put("login_token", hashMapUser.get("login_token").toString());
            hashMap.put("lesson_link", lessonLink);
            hashMap.put("answer_token", exerciseModel.getToken());
            hashMap.put("user_answer", user_answer);
            // The attempt number is one more than the replies counted so far. After two wrong
            // tries, the third request sends "3".
            hashMap.put("times", String.valueOf(times+1));

            // The reply arrives through the listener below. The task is run only after the
            // listener is set.
            BaseAsyncTask task = new BaseAsyncTask(mActivity, true);
            task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject mainObj = new JSONObject(data);
                        // A reply without status_code is ignored entirely. Any status_code other
                        // than 1 sends the user to login.
                        if (mainObj.has("status_code")) {
                            if (mainObj.getInt("status_code") == 1) {
                                isChecking = false;
                                // times grows only on accepted replies, so a failed request does
                                // not advance the attempt number.
                                times++;
                                if (mainObj.has("is_right")) {
                                    int isRight = mainObj.getInt("is_right");
                                    // is_next means the exercise is over. The next exercise's JSON
                                    // is handed to the host, which must be an ExerciseActivity for
                                    // the cast to succeed. exercise_data that is absent or not
                                    // valid JSON is skipped, but isNext still becomes true.
                                    if (mainObj.has("is_next") && mainObj.getBoolean("is_next")) {
                                        isNext = true;
                                        if(mainObj.has("exercise_data") && isJSONValid(mainObj.getString("exercise_data"))){
                                            ExerciseActivity exerciseActivity = (ExerciseActivity)mActivity;
                                            exerciseActivity.updateContent(mainObj.getString("exercise_data"));
                                        }
                                    }else {
                                        isNext = false;
                                    }
                                    // The result panel and sound are triggered before the chosen
                                    // option is recoloured. Both depend on isNext, which was set
                                    // just above.
                                    if (isRight == 1) {
                                        if(imgPerson!=null){
                                            imgPerson.play();
                                        }
                                        displayRightMsg(rlLeft, rlExercise);
                                        rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        // After a right answer allowCheck stays false, so this
                                        // exercise accepts no further answers.
                                        return;
                                    } else {
                                        if(imgPerson!=null) {
                                            // The fail animation is looked up by name in mipmap,
                                            // using rand as the suffix. For example, rand 2 gives
                                            // fail_animate_2. getIdentifier returns 0 when no such
                                            // resource exists.
                                            int resID = mActivity.getResources().getIdentifier("fail_animate_" + rand, "mipmap", mActivity.getPackageName());
                                            imgPerson.setGifResource(resID);
                                            imgPerson.play();
                                            // A two-second timer whose onTick does nothing. When
                                            // it finishes, it swaps the figure back to the resting
                                            // person_<rand> image.
                                            new CountDownTimer(2 * 1000, 1000) {
                                                @Override
                                                public void onTick(long l) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    int resID = mActivity.getResources().getIdentifier("person_" + rand, "mipmap", mActivity.getPackageName());
                                                    imgPerson.setGifResource(resID);
                                                }
                                            }.start();
                                        }
                                        displayWrongMsg(rlLeft,rlExercise);
                                        rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        // Without is_next the learner may tap another option, so
                                        // the gate reopens.
                                        if(!isNext) {
                                            allowCheck = true;
                                        }
                                        // When the exercise ends on a wrong answer, every option
                                        // that is still enabled is painted green and disabled. The
                                        // wrongly chosen one was disabled earlier, so it keeps its
                                        // red colours.
                                        if(isNext) {
                                            for (int i = 0; i < arAnswerTextView.length; i++) {
                                                if(arAnswerTextView[i].isEnabled()) {
                                                    arAnswerRelativeLayout[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                                    arAnswerTextView[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                    arAnswerTextView[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                    arAnswerTextView[i].setEnabled(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                redirectLogin(mActivity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the reply cannot be parsed, the gate reopens unless an earlier reply
                        // already ended the exercise. This recovery is specific to choice answers.
                        if(!isNext) {
                            allowCheck = true;
                        }
                    }
                }
            });
            task.execute(hashMap);
        }
    }

    /**
     * Checks a typed answer. While the request is pending, btnNext is disabled and greyed and the
     * soft keyboard is hidden. imgPerson must not be null, because the reply handler calls it
     * without a check.
     */
    public void checkWriteAnswer(final ExerciseModel exerciseModel, String user_answer, final EditText tvAnswer, final Button btnNext
            , final RelativeLayout rlBtnNext, final RelativeLayout rlLeft, final RelativeLayout rlExercise, final GifView imgPerson, final int rand){
        if(allowCheck) {
            allowCheck = false;
            isChecking = true;
            // The button is re-enabled only after a wrong reply without is_next. On that path it
            // keeps the grey background set here.
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.gray_radius_9);
            btnNext.setTextColor(ContextCompat.getColor(mActivity,R.color.colorTextLighter));
            rlBtnNext.setBackgroundResource(R.drawable.gray_radius_9);
            // Hides the keyboard from whichever view currently has focus. If nothing has focus,
            // this step is skipped.
            View view = mActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            isRight = 0;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            HashMap<String, String> hashMapUser = helperFunction.getDataUserInfo(mActivity);
            hashMap.put("url", "https://api.example/api/sentence/learning/exercise/answer");
            hashMap.put("user_id", hashMapUser.get("user_id").toString());
            hashMap.put("login_token", hashMapUser.get("login_token").toString());
            hashMap.put("lesson_link", lessonLink);
            hashMap.put("answer_token", exerciseModel.getToken());
            hashMap.put("user_answer", user_answer);
            hashMap.put("times", String.valueOf(times+1));

            BaseAsyncTask task = new BaseAsyncTask(mActivity, true);
            task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject mainObj = new JSONObject(data);
                        if (mainObj.has("status_code")) {
                            if (mainObj.getInt("status_code") == 1) {
                                isChecking = false;
                                times++;
                                if (mainObj.has("is_right")) {
                                    // The reply's is_right is read into a local variable. The
                                    // field set to 0 just before sending is not updated by the
                                    // reply.
                                    int isRight = mainObj.getInt("is_right");
                                    if (mainObj.has("is_next") && mainObj.getBoolean("is_next")) {
                                        isNext = true;
                                        if(mainObj.has("exercise_data") && isJSONValid(mainObj.getString("exercise_data"))){
                                            ExerciseActivity exerciseActivity = (ExerciseActivity)mActivity;
                                            exerciseActivity.updateContent(mainObj.getString("exercise_data"));
                                        }
                                    }else {
                                        isNext = false;
                                    }
                                    // A right answer colours the text field green with the
                                    // right-answer drawable and returns. allowCheck and the button
                                    // therefore stay disabled.
                                    if (isRight == 1) {
                                        imgPerson.play();
                                        displayRightMsg(rlLeft, rlExercise);
                                        tvAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        tvAnswer.setBackgroundResource(R.drawable.edt_right_answer);
                                        // No retry is allowed after a correct written answer.
                                        return;
                                    } else {
                                        int resID = mActivity.getResources().getIdentifier("fail_animate_" + rand, "mipmap", mActivity.getPackageName());
                                        imgPerson.setGifResource(resID);
                                        imgPerson.play();
                                        new CountDownTimer(2 * 1000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int resID = mActivity.getResources().getIdentifier("person_" + rand, "mipmap", mActivity.getPackageName());
                                                imgPerson.setGifResource(resID);
                                            }
                                        }.start();
                                        displayWrongMsg(rlLeft, rlExercise);
                                        tvAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        tvAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
                                        // Only a wrong answer that does not end the exercise lets
                                        // the learner edit and resubmit. The field keeps its red
                                        // styling until they do.
                                        if(!isNext) {
                                            allowCheck = true;
                                            btnNext.setEnabled(true);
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
            task.execute(hashMap);
        }
    }

    /**
     * Checks a word-ordering answer. user_answer holds the placed words joined by "+", one per
     * empty slot of rangeSentence. svContent is scrolled so the result stays in view. The button
     * handling matches the written check.
     */
    public void checkSortAnswer(final ExerciseModel exerciseModel, String user_answer, final RangeSentence rangeSentence, final Button btnNext
            , final RelativeLayout rlBtnNext, final RelativeLayout rlLeft, final RelativeLayout rlExercise, final GifView imgPerson, final int rand, final ScrollView svContent){
        if(allowCheck) {
            allowCheck = false;
            isChecking = true;
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.gray_radius_9);
            btnNext.setTextColor(ContextCompat.getColor(mActivity,R.color.colorTextLighter));
            rlBtnNext.setBackgroundResource(R.drawable.gray_radius_9);
            isRight = 0;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            HashMap<String, String> hashMapUser = helperFunction.getDataUserInfo(mActivity);
            hashMap.put("url", "https://api.example/api/sentence/learning/exercise/answer");
            hashMap.put("user_id", hashMapUser.get("user_id").toString());
            hashMap.put("login_token", hashMapUser.get("login_token").toString());
            hashMap.put("lesson_link", lessonLink);
            hashMap.put("answer_token", exerciseModel.getToken());
            hashMap.put("user_answer", user_answer);
            hashMap.put("times", String.valueOf(times+1));

            BaseAsyncTask task = new BaseAsyncTask(mActivity, true);
            task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject mainObj = new JSONObject(data);
                        if (mainObj.has("status_code")) {
                            if (mainObj.getInt("status_code") == 1) {
                                isChecking = false;
                                times++;
                                if (mainObj.has("is_right")) {
                                    int isRight = mainObj.getInt("is_right");
                                    if (mainObj.has("is_next") && mainObj.getBoolean("is_next")) {
                                        isNext = true;
                                        // Once the exercise ends, word tiles can no longer be
                                        // moved, so the coloured result cannot be disturbed.
                                        rangeSentence.setAllowMove(false);
                                        if(mainObj.has("exercise_data") && isJSONValid(mainObj.getString("exercise_data"))){
                                            ExerciseActivity exerciseActivity = (ExerciseActivity)mActivity;
                                            exerciseActivity.updateContent(mainObj.getString("exercise_data"));
                                        }
                                    } else {
                                        isNext = false;
                                    }
                                    // The "+" is escaped because split takes a regular expression.
                                    // Trailing empty parts are dropped, so "a+b+" yields two
                                    // parts.
                                    String[] arr_answer = user_answer.split("\\+");
                                    if(mainObj.has("right_answer")){
                                        // right_answer is a JSON array of words, one per slot. The
                                        // user's answer must have at least as many parts as this
                                        // array, because arr_answer[i] is read for every index.
                                        JSONArray jsonArray = new JSONArray(mainObj.getString("right_answer"));
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Compares slot i ignoring case and colours the tile
                                            // linked to that slot. The link is the slot's
                                            // getLinkIdTextView index into getListTextView. For
                                            // example, with the answer "I+am+here" and
                                            // right_answer ["I","am","there"], slots 0 and 1 turn
                                            // green and slot 2 turns red.
                                            if(jsonArray.getString(i).equalsIgnoreCase(arr_answer[i])){
                                                RangeSentenceTextView rangeSentenceTextView = rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView());
                                                rangeSentenceTextView.setBackgroundResource(R.drawable.right_answer_10);
                                                rangeSentenceTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            }else{
                                                RangeSentenceTextView rangeSentenceTextView = rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView());
                                                rangeSentenceTextView.setBackgroundResource(R.drawable.wrong_answer_10);
                                                rangeSentenceTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                            }
                                        }
                                    }
                                    // Slot colouring above happens whatever the outcome. This
                                    // branch only adds the animation, sound and panel.
                                    if (isRight == 1) {
                                        imgPerson.play();
                                        displayRightMsg(rlLeft, rlExercise);
                                        svContent.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Scroll once the ScrollView has been laid out
                                                svContent.scrollTo(0, 1);
                                            }
                                        });
                                        return;
                                    } else {
                                        int resID = mActivity.getResources().getIdentifier("fail_animate_" + rand, "mipmap", mActivity.getPackageName());
                                        imgPerson.setGifResource(resID);
                                        imgPerson.play();
                                        new CountDownTimer(2 * 1000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int resID = mActivity.getResources().getIdentifier("person_" + rand, "mipmap", mActivity.getPackageName());
                                                imgPerson.setGifResource(resID);
                                            }
                                        }.start();
                                        displayWrongMsg(rlLeft, rlExercise);
                                        // When the learner may retry, the button and gate reopen
                                        // at once. The red and green slot colours stay for two
                                        // seconds and are then reset.
                                        if(!isNext) {
                                            allowCheck = true;
                                            btnNext.setEnabled(true);
                                            // After two seconds every slot whose link id is above
                                            // -1 gets its default background and text colour back,
                                            // while empty slots are left alone. The loop runs to
                                            // the size of getListTextView but indexes
                                            // getListTextViewEmpty, so the slot list must be at
                                            // least as long.
                                            new CountDownTimer(2 * 1000, 1000) {
                                                @Override
                                                public void onTick(long l) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    for (int i = 0; i < rangeSentence.getListTextView().size(); i++) {
                                                        if(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()>-1) {
                                                            RangeSentenceTextView rangeSentenceTextView = rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView());
                                                            rangeSentenceTextView.setBackgroundResource(R.drawable.range_sentence_textview_bg);
                                                            rangeSentenceTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                                                        }
                                                    }
                                                }
                                            }.start();
                                        }else{
                                            // On a final wrong answer the same deferred scroll as
                                            // the right-answer path is used, so the revealed panel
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
            task.execute(hashMap);
        }
    }

    /**
     * Plays the right-answer sound if sounds are on, and cancels the previous panel timer first.
     * The panel is filled only when isNext is true. The two view parameters are optional: the view
     * passed first is hidden and the one passed second is shown, and both must be non-null for
     * that swap.
     */
    private void displayRightMsg(RelativeLayout rlExercise, RelativeLayout rlLeft){
        if(timer!=null){
            timer.cancel();
        }
        // Sound plays even when the exercise continues. Only the panel work below depends on
        // isNext.
        if(mPlayerRight!=null && soundAnswer==1) {
            mPlayerRight.start();
        }
        // The panel is styled green: right message visible, wrong message hidden, green
        // backgrounds and the green fault icon.
        if(isNext) {
            tvMsgWrong.setVisibility(View.INVISIBLE);
            tvMsgRight.setVisibility(View.VISIBLE);
            tvMsgContent.setText(mActivity.getResources().getString(R.string.correct_sentence));
            tvMsgContent.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppGreenDark));
            imgAnswer.setImageResource(R.drawable.right_answer);
            rlBottomBg.setBackgroundResource(R.drawable.green_lighter_top_radius_20);
            rlBottom.setBackgroundResource(R.drawable.green_light_top_radius_20);
            imgFault.setImageResource(R.drawable.fault_green);
            // After 500 ms the exercise sentence's audio plays through a new MediaPlayer via
            // playSound.
            timer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    mPlayer = new MediaPlayer();
                    playSound(mPlayer,exerciseModel.getSoundSentenceUrl(),null);
                }
            }.start();
            if(rlExercise != null && rlLeft != null) {
                rlExercise.setVisibility(View.GONE);
                rlLeft.setVisibility(View.VISIBLE);
            }
            // This second timer replaces the first in the field, so the cancel at the next call
            // reaches this one. It fires once after 1.5 s, since the 1.4 s tick does nothing, and
            // slides the panel down into view.
            timer = new CountDownTimer(1500, 1400) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    Animation animSlideDown = AnimationUtils.loadAnimation(mActivity,
                            R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(animSlideDown);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    /**
     * Mirrors displayRightMsg but uses the wrong-answer sound, the not-correct text and red
     * styling. The same 500 ms sentence audio and 1.5 s panel slide-in run only when isNext is
     * true.
     */
    private void displayWrongMsg(RelativeLayout rlExercise, RelativeLayout rlLeft){
        if(timer!=null){
            timer.cancel();
        }
        if(mPlayerWrong!=null && soundAnswer==1) {
            mPlayerWrong.start();
        }
        // When the learner can still retry, only the wrong sound plays, and the panel stays
        // hidden.
        if(isNext) {
            tvMsgWrong.setVisibility(View.VISIBLE);
            tvMsgRight.setVisibility(View.INVISIBLE);
            tvMsgContent.setText(mActivity.getResources().getString(R.string.not_correct_sentence));
            tvMsgContent.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppRedDark));
            imgAnswer.setImageResource(R.drawable.wrong_answer);
            rlBottomBg.setBackgroundResource(R.drawable.red_lighter_top_radius_20);
            rlBottom.setBackgroundResource(R.drawable.red_light_top_radius_20);
            imgFault.setImageResource(R.drawable.fault_red);
            timer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    mPlayer = new MediaPlayer();
                    playSound(mPlayer,exerciseModel.getSoundSentenceUrl(),null);
                }
            }.start();
            if(rlExercise != null && rlLeft != null) {
                rlExercise.setVisibility(View.GONE);
                rlLeft.setVisibility(View.VISIBLE);
            }
            timer = new CountDownTimer(1500, 1400) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    Animation animSlideDown = AnimationUtils.loadAnimation(mActivity,
                            R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(animSlideDown);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    /**
     * Checks a spoken answer that has already been turned into text in tvAnswer. The words in that
     * view are recoloured word by word from the reply. is_right values 1 and 2 both count as
     * right. There is no button to manage here, and the result panel is shown with no view swap,
     * because both view arguments are null.
     */
    public void checkSpeakingAnswer(ExerciseModel exerciseModel, String user_answer, final TextView tvAnswer, final GifView imgPerson, final int rand){
        if(allowCheck) {
            allowCheck = false;
            isChecking = true;
            View view = mActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            isRight = 0;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            HashMap<String, String> hashMapUser = helperFunction.getDataUserInfo(mActivity);
            hashMap.put("url", "https://api.example/api/sentence/learning/exercise/answer");
            hashMap.put("user_id", hashMapUser.get("user_id").toString());
            hashMap.put("login_token", hashMapUser.get("login_token").toString());
            hashMap.put("lesson_link", lessonLink);
            hashMap.put("answer_token", exerciseModel.getToken());
            hashMap.put("user_answer", user_answer);
            hashMap.put("times", String.valueOf(times+1));

            BaseAsyncTask task = new BaseAsyncTask(mActivity, true);
            task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject mainObj = new JSONObject(data);
                        if (mainObj.has("status_code")) {
                            if (mainObj.getInt("status_code") == 1) {
                                isChecking = false;
                                times++;
                                if (mainObj.has("is_right")) {
                                    int isRight = mainObj.getInt("is_right");
                                    if (mainObj.has("is_next") && mainObj.getBoolean("is_next")) {
                                        isNext = true;
                                        if(mainObj.has("exercise_data") && isJSONValid(mainObj.getString("exercise_data"))){
                                            ExerciseActivity exerciseActivity = (ExerciseActivity)mActivity;
                                            exerciseActivity.updateContent(mainObj.getString("exercise_data"));
                                        }
                                    } else {
                                        isNext = false;
                                    }
                                    // right_answer here is an array of objects with keys w and r.
                                    // Entry i decides the colour of the i-th word currently shown
                                    // in tvAnswer.
                                    if(mainObj.has("right_answer")){
                                        JSONArray jsonArray = new JSONArray(mainObj.getString("right_answer"));
                                        // Splits on single spaces, so two spaces in a row create
                                        // an empty word that still takes an index.
                                        String[] arr_question = tvAnswer.getText().toString().split(" ");
                                        String content="";
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Entries missing w or r, or whose index is past the
                                            // last word, add nothing. Those words vanish from the
                                            // rebuilt text.
                                            if(jsonObject.has("w") && jsonObject.has("r")){
                                                if(jsonObject.getInt("r")==1){
                                                    if(arr_question.length > i) {
                                                        content += "<span style='color: #58CC02; font-size: 15px; font-family: Prompt-Regular; display: inline-block;'>"+arr_question[i]+"</span> ";
                                                    }
                                                }else{
                                                    if(arr_question.length > i) {
                                                        content += "<span style='color: #EA2B2B; font-size: 15px; font-family: Prompt-Regular; display: inline-block;'>" + arr_question[i] + "</span> ";
                                                    }
                                                }
                                            }
                                        }
                                        tvAnswer.setText(BaseFragment.fromHtml(content));
                                    }
                                    // A right result plays the person_animate_<rand> animation,
                                    // and a wrong one plays fail_animate_<rand>. Either way the
                                    // figure returns to person_<rand> after two seconds.
                                    if (isRight == 1 || isRight == 2) {
                                        displayRightMsg(null, null);
                                        int resID = mActivity.getResources().getIdentifier("person_animate_" + rand, "mipmap", mActivity.getPackageName());
                                        imgPerson.setGifResource(resID);
                                        imgPerson.play();
                                        // The revert timer is stored in the static
                                        // TestingActivity.clockTimer, which is shared with every
                                        // other user of that field.
                                        TestingActivity.clockTimer = new CountDownTimer(2 * 1000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int resID = mActivity.getResources().getIdentifier("person_" + rand, "mipmap", mActivity.getPackageName());
                                                imgPerson.setGifResource(resID);
                                            }
                                        }.start();
                                    }else{
                                        displayWrongMsg(null, null);
                                        int resID = mActivity.getResources().getIdentifier("fail_animate_" + rand, "mipmap", mActivity.getPackageName());
                                        imgPerson.setGifResource(resID);
                                        imgPerson.play();
                                        TestingActivity.clockTimer = new CountDownTimer(2 * 1000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int resID = mActivity.getResources().getIdentifier("person_" + rand, "mipmap", mActivity.getPackageName());
                                                imgPerson.setGifResource(resID);
                                            }
                                        }.start();
                                    }
                                }
                                // This runs even when is_right is missing. With no is_next, the
                                // gate reopens and, two seconds later, tvAnswer's base text colour
                                // is reset, while the spans set above keep their own colours.
                                if(!isNext) {
                                    allowCheck = true;
                                    new CountDownTimer(2 * 1000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            tvAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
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
            task.execute(hashMap);
        }
    }
}
