/*
 * Runs a listening test one exercise at a time. The first exercise arrives as a JSON string in the
 * arguments, and each answer reply from the server may carry the next one. updateContent parses
 * such JSON into a ListeningModel, appends it to arrayListTesting and makes it the current
 * exerciseModel. updateTestingContent then either shows the next exercise through
 * transferCardContent, which swaps one of five child fragments into rlContent, or, once position
 * has caught up with the list, posts the finished test and opens the result screen. The three
 * check methods take the views to color as arguments; each sends the user's answer, colors the
 * result, plays a sound and, after a delay, calls updateTestingContent again, sharing the flags,
 * counters and last-tapped views held in fields.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeOneAdapter;
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeTwoAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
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

public class TestingListeningFragment extends NaturalLearningBaseFragment {

    /**
     * One child fragment per exercise type. transferCardContent creates a fresh instance on every
     * swap and replaces whatever sits in rlContent, so each field only holds the latest instance
     * of its type.
     */
    ListeningFragmentType1 testingFragmentType1;
    ListeningFragmentType2 testingFragmentType2;
    ListeningFragmentType3 testingFragmentType3;
    ListeningFragmentType4 testingFragmentType4;
    ListeningFragmentType5 testingFragmentType5;

    /**
     * Like tvTime and proLearning, these are looked up on the host activity rather than on this
     * fragment's own view, so they must exist in the activity layout.
     */
    RelativeLayout rlContent, rlClose;

    /**
     * position counts exercises shown so far and indexes arrayListTesting. rightAnswerQuantity
     * counts replies with is_right 1, and total, taken from the arguments, is the divisor for both
     * the progress bar and the pass ratio. soundAnswer 1 lets the feedback sounds play.
     */
    int position = 0, rightAnswerQuantity = 0,
            rightAnswer = 1, total = 0, distance = 0, soundAnswer = 1;

    /**
     * The background and text view of the choice the user tapped last. They are kept in fields so
     * the asynchronous reply handler of a choice check can recolor them; checkSortAnswer does not
     * set them.
     */
    RelativeLayout rlCheckAnswer;
    TextView tvCheckAnswer;

    Config config;
    /**
     * The JSON of the first exercise as passed in the arguments; later exercises come from the
     * answer replies instead.
     */
    String testingData = "";

    ProgressBar proLearning;

    /**
     * Created in addControls and released in onDestroyView. The reply handlers test for null
     * because a reply can arrive after the view has been destroyed.
     */
    MediaPlayer mPlayerWrong, mPlayerRight;

    ListeningModel exerciseModel;

    /**
     * Every exercise parsed so far, in arrival order. Its size compared with position decides
     * whether another exercise is waiting or the test is complete.
     */
    ArrayList<ListeningModel> arrayListTesting;

    /**
     * allowCheck lets only one answer through per exercise. The first check call clears it, and
     * transferCardContent sets it again, when the next exercise is shown; a choice check whose
     * reply is refused sets it again at once. isChecking stays true from sending an answer until a
     * status_code 1 reply, or such a refusal, arrives.
     */
    boolean allowCheck = true, isChecking = false;

    HelperFunction helperFunction;

    /**
     * Holds the token of the latest parsed exercise; the check requests send
     * exerciseModel.getToken() rather than this field.
     */
    String currentToken = "";

    TextView tvTime;
    /**
     * Reset to 0 by checkSortAnswer. The reply handlers declare their own local isRight, which
     * shadows this field.
     */
    int isRight = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_listening_fragment, container, false);

        // getArguments is used without a null check, so the fragment has to be created with
        // arguments.
        Bundle bundle = getArguments();
        productLink = bundle.getString("product_link", "");
        lessonName = bundle.getString("lesson_name", "");
        lessonLink = bundle.getString("lesson_link", "");

        testingData = bundle.getString("testing_data", "");
        total = bundle.getInt("total_quantity", 0);
        // distance falls back to 336 when absent and is handed unchanged to every exercise
        // fragment.
        distance = bundle.getInt("distance", 336);

        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");

        config = new Config();

        helperFunction = new HelperFunction();

        arrayListTesting = new ArrayList<>();

        // An empty stored value or "1" keeps feedback sounds on; any other value, for example "0",
        // turns them off for the whole test.
        String sound = helperFunction.getDataString(mActivity, "sound_answer");
        if (sound == "" || sound.isEmpty() || sound.equalsIgnoreCase("1")) {
            soundAnswer = 1;
        } else {
            soundAnswer = 0;
        }

        addControls(view);
        updateContent(testingData);
        updateTestingContent();
        addEvents();

        return view;
    }

    /**
     * All views are found through mActivity, so this fragment depends on the hosting activity's
     * layout providing rlClose, rlContent, tvTime and proLearning.
     */
    private void addControls(View view) {
        rlClose = mActivity.findViewById(R.id.rlClose);

        rlContent = mActivity.findViewById(R.id.rlContent);

        tvTime = mActivity.findViewById(R.id.tvTime);

        proLearning = mActivity.findViewById(R.id.proLearning);

        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

        // Each player gets music content attributes. Playback starts only in the check reply
        // handlers, and only when soundAnswer is 1.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());

        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
    }

    private void addEvents() {
        // Hands the close button to the base class. The check methods disable rlClose while an
        // answer is pending, and transferCardContent enables it again.
        learningClose(mActivity, rlClose, true, true, null);
    }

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
     * Builds a model from one exercise object, copying each key only when present, so absent keys
     * keep the model's defaults. The model is appended and made current even when the string is
     * not valid JSON or a JSONException stops parsing midway; it then carries whatever was set
     * before the failure.
     */
    public ListeningModel updateContent(String testingData) {
        ListeningModel exerciseModel = new ListeningModel();
        if (isJSONValid(testingData)) {
            try {
                JSONObject jsonObject = new JSONObject(testingData);

                if (jsonObject.has("token")) {
                    exerciseModel.setToken(jsonObject.getString("token"));
                    // Tracks the latest token seen, separate from the copy stored in the model.
                    currentToken = jsonObject.getString("token");
                }
                if (jsonObject.has("id")) {
                    exerciseModel.setId(jsonObject.getInt("id"));
                }
                if (jsonObject.has("sentence_en")) {
                    exerciseModel.setSentenceEn(jsonObject.getString("sentence_en"));
                }
                if (jsonObject.has("sentence_vi")) {
                    exerciseModel.setSentenceVi(jsonObject.getString("sentence_vi"));
                }
                if (jsonObject.has("question")) {
                    exerciseModel.setQuestion(jsonObject.getString("question"));
                }
                if (jsonObject.has("question_sound_url")) {
                    exerciseModel.setQuestionSoundUrl(jsonObject.getString("question_sound_url"));
                }
                if (jsonObject.has("answer")) {
                    exerciseModel.setAnswer(jsonObject.getString("answer"));
                }
                if (jsonObject.has("answer_sound_url")) {
                    exerciseModel.setAnswerSoundUrl(jsonObject.getString("answer_sound_url"));
                }
                // exercise_type is stored twice: setType feeds the fragment choice in
                // transferCardContent, and setExerciseType keeps the same number on the model.
                if (jsonObject.has("exercise_type")) {
                    exerciseModel.setType(jsonObject.getInt("exercise_type"));
                }
                if (jsonObject.has("exercise_type")) {
                    exerciseModel.setExerciseType(jsonObject.getInt("exercise_type"));
                }
                if (jsonObject.has("right_answer")) {
                    exerciseModel.setRightAnswer(jsonObject.getString("right_answer"));
                }
                if (jsonObject.has("right")) {
                    exerciseModel.setRight(jsonObject.getInt("right"));
                }
                if (jsonObject.has("hide_answer")) {
                    exerciseModel.setHideAnswer(jsonObject.getString("hide_answer"));
                }

                if (jsonObject.has("list_answer")) {

                    // The value is read with getString and parsed again, so the key may hold
                    // either a JSON array or a string containing one. Items are coerced to
                    // strings; for example, ["a","b"] becomes a two-element array {"a","b"}. The
                    // three blocks below follow the same pattern.
                    JSONArray arrList = new JSONArray(jsonObject.getString("list_answer"));
                    String[] listAnswer = new String[arrList.length()];
                    for (int i = 0; i < arrList.length(); i++) {
                        listAnswer[i] = arrList.getString(i);
                    }

                    exerciseModel.setListAnswer(listAnswer);
                }

                if (jsonObject.has("range_answer")) {

                    JSONArray arrList = new JSONArray(jsonObject.getString("range_answer"));
                    String[] listAnswer = new String[arrList.length()];
                    for (int i = 0; i < arrList.length(); i++) {
                        listAnswer[i] = arrList.getString(i);
                    }

                    exerciseModel.setRangeAnswer(listAnswer);
                }

                if (jsonObject.has("shuffle_answer")) {

                    JSONArray arrList = new JSONArray(jsonObject.getString("shuffle_answer"));
                    String[] listAnswer = new String[arrList.length()];
                    for (int i = 0; i < arrList.length(); i++) {
                        listAnswer[i] = arrList.getString(i);
                    }

                    exerciseModel.setShuffleAnswer(listAnswer);
                }

                if (jsonObject.has("list_answer_sound")) {

                    JSONArray arrList = new JSONArray(jsonObject.getString("list_answer_sound"));
                    String[] listAnswer = new String[arrList.length()];
                    for (int i = 0; i < arrList.length(); i++) {
                        listAnswer[i] = arrList.getString(i);
                    }

                    exerciseModel.setListAnswerSound(listAnswer);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This runs outside the validity check, so every call grows arrayListTesting by one. That
        // growth is what lets updateTestingContent find a waiting exercise after a reply that
        // carried testing_data.
        arrayListTesting.add(exerciseModel);

        this.exerciseModel = exerciseModel;

        return exerciseModel;
    }

    public void transferCardContent() {
        // Integer arithmetic: with position 2 and total 8 the bar animates to 3 * 100 / 8 = 37.
        // total must be above zero here because it is a divisor.
        ProgressLearningAnimation proAnim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
        proAnim.setDuration(300);
        proLearning.startAnimation(proAnim);

        // Float division counts only right answers against the whole test. With total 8, six right
        // answers give 75 and keep the default drawable, while seven give 87.5 and switch to the
        // pass drawable. Nothing in this class switches it back.
        float ratio = ((float) rightAnswerQuantity) / total * 100;
        if (ratio >= 80) {
            proLearning.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.testing_pass_progress_bar_bg));
        }

        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);

            Bundle bundle = new Bundle();
            // Each child fragment receives the current exercise model as a Parcelable, together
            // with distance.
            bundle.putParcelable("exercise_model", exerciseModel);
            bundle.putInt("distance", distance);

            // Types 1 to 5 pick the matching fragment; any other value falls back to the type 1
            // fragment.
            if (exerciseModel.getType() == 1) {
                testingFragmentType1 = new ListeningFragmentType1();
                testingFragmentType1.setArguments(bundle);

                transaction.replace(R.id.rlContent, testingFragmentType1);
            } else if (exerciseModel.getType() == 2) {
                testingFragmentType2 = new ListeningFragmentType2();
                testingFragmentType2.setArguments(bundle);
                transaction.replace(R.id.rlContent, testingFragmentType2);
            } else if (exerciseModel.getType() == 3) {
                testingFragmentType3 = new ListeningFragmentType3();
                testingFragmentType3.setArguments(bundle);

                transaction.replace(R.id.rlContent, testingFragmentType3);
            } else if (exerciseModel.getType() == 4) {
                testingFragmentType4 = new ListeningFragmentType4();
                testingFragmentType4.setArguments(bundle);

                transaction.replace(R.id.rlContent, testingFragmentType4);
            } else if (exerciseModel.getType() == 5) {
                testingFragmentType5 = new ListeningFragmentType5();
                testingFragmentType5.setArguments(bundle);

                transaction.replace(R.id.rlContent, testingFragmentType5);
            } else {
                testingFragmentType1 = new ListeningFragmentType1();
                testingFragmentType1.setArguments(bundle);

                transaction.replace(R.id.rlContent, testingFragmentType1);
            }

            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved, for example when a timer fires while the app is in the background; such
            // a swap may be lost on restore.
            transaction.commitAllowingStateLoss();

            // position only advances when the transaction was built and committed without an
            // IllegalStateException, which getChildFragmentManager throws once the fragment is
            // detached. The flags below are reset in either case.
            position++;
        } catch (IllegalStateException ignored) {

        }

        allowCheck = true;
        isChecking = false;

        rlClose.setEnabled(true);
    }

    public void updateTestingContent() {
        // Does nothing when the list is empty or the activity is finishing, for example when a
        // timer fires after the user has closed the test. With two exercises parsed and position
        // 1, the second one is shown after 1 s; with position 2, the finish request is sent
        // instead.
        if (arrayListTesting != null && arrayListTesting.size() > 0 && !mActivity.isFinishing()) {
            // Stop pronounce for full lesson type when finish answer
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

            if (position < arrayListTesting.size()) {
                // Position != 0 start delay 1s for transfer fragment
                if (position == 0) {
                    transferCardContent();
                } else {
                    // onTick is empty because only the end of the single 1 s interval matters.
                    CountDownTimer countDownCheckAnswer = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            transferCardContent();
                        }
                    };
                    countDownCheckAnswer.start();
                }
            } else {
                // Reached when the last reply carried no further testing_data, so no new model was
                // appended. This request sends lesson_step 2, where the answer checks send 1. The
                // user_id and login_token entries are read with toString, so both must be present
                // in the stored user info.
                final HashMap<String, String> mData = new HashMap<>();
                HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

                mData.put("url", "https://home.app.example/api/natural-english/testing");
                mData.put("user_id", dataUserInfo.get("user_id").toString());
                mData.put("login_token", dataUserInfo.get("login_token").toString());
                mData.put("lesson_link", lessonLink);
                mData.put("lesson_step", String.valueOf(2));
                mData.put("course_link", spCourseLink);
                mData.put("part_link", spPartLink);
                mData.put("system_type", spSystemType);

                LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.loadingScreenDialog(mActivity, 1);

                BaseAsyncTask learningRegisterTask = new BaseAsyncTask(mActivity, true);
                // Only a reply with status_code 1 opens the result screen. Any other code, a
                // missing code, or a reply that is not JSON leaves the user on the current screen.
                learningRegisterTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);

                            if (jsonObject.has("status_code")) {
                                int statusCode = jsonObject.getInt("status_code");

                                if (statusCode == 1) {
                                    Intent intent = new Intent(mActivity, ResultListeningActivity.class);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("product_name", productName);
                                    intent.putExtra("lesson_link", lessonLink);
                                    intent.putExtra("lesson_name", lessonName);
                                    intent.putExtra("sp_course_link", spCourseLink);
                                    intent.putExtra("sp_part_link", spPartLink);
                                    intent.putExtra("sp_system_type", spSystemType);

                                    try {
                                        // The animation bundle is built from the application
                                        // context. If building it throws IllegalArgumentException,
                                        // the result screen starts without the custom animation.
                                        Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();

                                        mActivity.startActivity(intent, options);
                                    } catch (IllegalArgumentException e) {
                                        mActivity.startActivity(intent);
                                    }

                                    // Finishing the host activity removes the test from the back
                                    // stack, so pressing back on the result screen does not return
                                    // to it.
                                    mActivity.finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                learningRegisterTask.execute(mData);
            }
        }
    }

    /**
     * Handles choice exercises whose option cells start hidden. It finds the tapped cell, reveals
     * its text and sends it; on an accepted reply it colors the cell, marks the right option and
     * moves on after a delay. The time sent is getAnswerTime() - time + 1, so an answer time of 30
     * with time 12 sends 19.
     */
    public void checkChoiceSoundAnswer(ListeningModel exerciseModel, int i, TextView tvChoose, TextView[] tvAnswer, RelativeLayout[] rlAnswerBg, RelativeLayout[] rlAnswerLeft, ListView lvContent, int fragmentType, int time) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            // The answer sent is the listAnswer entry at the tapped index, not the text of the
            // tapped view. If tvChoose matches no cell, the first entry is sent.
            String userAnswer = exerciseModel.getListAnswer()[0];

            for (int p = 0; p < tvAnswer.length; p++) {
                // The comparison is by identity, so tvChoose must be the very view object stored
                // in tvAnswer. Because tvChoose is tvAnswer[p], the setText below reveals the
                // tapped cell's own text.
                if (tvChoose == tvAnswer[p]) {
                    userAnswer = exerciseModel.getListAnswer()[p];

                    tvCheckAnswer = tvAnswer[p];
                    rlCheckAnswer = rlAnswerBg[p];

                    tvAnswer[p].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

                    tvAnswer[p].setEnabled(false);
                    rlAnswerLeft[p].setVisibility(View.GONE);

                    tvChoose.setText(exerciseModel.getListAnswer()[p]);
                }
            }

            // Re-enabled in transferCardContent, or at once when the check is refused, so the test
            // cannot be closed while an answer is pending.
            rlClose.setEnabled(false);

            final HashMap<String, String> mData = new HashMap<>();
            HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

            mData.put("url", "https://home.app.example/api/natural-english/check-answer");
            mData.put("user_id", dataUserInfo.get("user_id").toString());
            mData.put("login_token", dataUserInfo.get("login_token").toString());
            mData.put("lesson_link", lessonLink);
            mData.put("lesson_step", String.valueOf(1));
            mData.put("testing_token", exerciseModel.getToken());
            mData.put("user_answer", userAnswer);
            mData.put("is_new", String.valueOf(true));
            mData.put("time", String.valueOf(exerciseModel.getAnswerTime() - time + 1));

            BaseAsyncTask learningRegisterTask = new BaseAsyncTask(mActivity, true);
            learningRegisterTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        // isChecking is cleared only for status_code 1. A missing status_code
                        // leaves both flags set, which locks the current exercise.
                        if (jsonObject.has("status_code")) {
                            int statusCode = jsonObject.getInt("status_code");

                            if (statusCode == 1) {
                                isChecking = false;

                                if (jsonObject.has("is_right")) {
                                    int isRight = jsonObject.getInt("is_right");
                                    if (isRight == 1) {
                                        rightAnswerQuantity++;
                                    }

                                    // A testing_data value of "[]" means no exercise follows.
                                    // Otherwise, valid JSON is appended through updateContent, so
                                    // the later updateTestingContent finds position below the list
                                    // size. If the key is absent or "[]", the list does not grow
                                    // and the next updateTestingContent sends the finish request.
                                    if (jsonObject.has("testing_data")) {
                                        if (!jsonObject.getString("testing_data").equalsIgnoreCase("[]")) {
                                            if (isJSONValid(jsonObject.getString("testing_data"))) {
                                                updateContent(jsonObject.getString("testing_data"));
                                            }
                                        }
                                    }

                                    // Colors only the tapped cell: green with the right sound, or
                                    // red with the wrong sound. The loop below then marks the
                                    // correct option separately.
                                    if (isRight == 1) {
                                        if (mPlayerRight != null && soundAnswer == 1) {
                                            mPlayerRight.start();
                                        }

                                        rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                    } else {
                                        if (mPlayerWrong != null && soundAnswer == 1) {
                                            mPlayerWrong.start();
                                        }

                                        rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    }

                                    // Every cell's text is first restored from listAnswer, so the
                                    // correct option can be found by case-insensitive text
                                    // comparison with right_answer. A cell matching right_answer
                                    // turns green, which also covers the tapped cell when the
                                    // answer was right.
                                    if (jsonObject.has("right_answer")) {
                                        for (int p = 0; p < tvAnswer.length; p++) {
                                            rlAnswerLeft[p].setVisibility(View.GONE);
                                            tvAnswer[p].setText(exerciseModel.getListAnswer()[p]);

                                            if (tvAnswer[p].getText().toString().equalsIgnoreCase(jsonObject.getString("right_answer"))) {
                                                rlAnswerBg[p].setBackgroundResource(R.drawable.green_light_radius_15);
                                                tvAnswer[p].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                tvAnswer[p].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                tvAnswer[p].setEnabled(false);
                                            }
                                        }
                                    }

                                    // The ListView gets a fresh adapter over a two-item list
                                    // holding this same model twice, now flagged to show its
                                    // answer.
                                    exerciseModel.setShowAnswer(true);

                                    ArrayList<ListeningModel> listeningModelArrayList = new ArrayList<ListeningModel>();
                                    listeningModelArrayList.add(exerciseModel);
                                    listeningModelArrayList.add(exerciseModel);

                                    ListeningTypeOneAdapter adapter = new ListeningTypeOneAdapter(mActivity, R.layout.natural_listening_item_1, 2, listeningModelArrayList);
                                    lvContent.setAdapter(adapter);

                                    // The result stays on screen for 2 s before advancing.
                                    // Together with the 1 s delay in updateTestingContent, the
                                    // next exercise appears about 3 s after the reply. If
                                    // status_code is not 1, the tapped answer, allowCheck and the
                                    // close button are reopened instead. If is_right is missing, no
                                    // timer starts and the current exercise stays locked.
                                    CountDownTimer countDownCheckAnswer = new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            updateTestingContent();
                                        }
                                    };
                                    countDownCheckAnswer.start();

                                }
                            } else {
                                // The reply was refused, so the tapped cell becomes tappable
                                // again. In this method it keeps its revealed text and lighter
                                // color.
                                allowCheck = true;
                                isChecking = false;
                                tvCheckAnswer.setEnabled(true);
                                rlClose.setEnabled(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            learningRegisterTask.execute(mData);
        }
    }


    /**
     * Follows the same flow as checkChoiceSoundAnswer for options whose text is already visible.
     * The caller passes userAnswer directly, and the correct option is found by comparing each
     * cell's current text with right_answer, ignoring case; for example, right_answer "Apple"
     * matches a cell showing "apple".
     */
    public void checkChoiceAnswer(ListeningModel exerciseModel, String userAnswer, TextView tvChoose, TextView[] tvAnswer, RelativeLayout[] rlAnswerBg, ListView lvContent, int fragmentType, int time) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            // The tapped view is found by identity only to remember it and grey it out; it has no
            // effect on which answer is sent.
            for (int p = 0; p < tvAnswer.length; p++) {
                if (tvChoose == tvAnswer[p]) {
                    tvCheckAnswer = tvAnswer[p];
                    rlCheckAnswer = rlAnswerBg[p];

                    tvAnswer[p].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

                    tvAnswer[p].setEnabled(false);
                }
            }

            rlClose.setEnabled(false);

            final HashMap<String, String> mData = new HashMap<>();
            HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

            mData.put("url", "https://home.app.example/api/natural-english/check-answer");
            mData.put("user_id", dataUserInfo.get("user_id").toString());
            mData.put("login_token", dataUserInfo.get("login_token").toString());
            mData.put("lesson_link", lessonLink);
            mData.put("lesson_step", String.valueOf(1));
            mData.put("testing_token", exerciseModel.getToken());
            mData.put("user_answer", userAnswer);
            mData.put("is_new", String.valueOf(true));
            mData.put("time", String.valueOf(exerciseModel.getAnswerTime() - time + 1));

            BaseAsyncTask learningRegisterTask = new BaseAsyncTask(mActivity, true);
            learningRegisterTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        if (jsonObject.has("status_code")) {
                            int statusCode = jsonObject.getInt("status_code");

                            if (statusCode == 1) {
                                // Clearing isChecking here means a refused or unparseable reply
                                // still leaves the check marked as pending until the else branch
                                // below runs.
                                isChecking = false;

                                if (jsonObject.has("is_right")) {
                                    int isRight = jsonObject.getInt("is_right");
                                    if (isRight == 1) {
                                        rightAnswerQuantity++;
                                    }

                                    if (jsonObject.has("testing_data")) {
                                        if (!jsonObject.getString("testing_data").equalsIgnoreCase("[]")) {
                                            if (isJSONValid(jsonObject.getString("testing_data"))) {
                                                // The next exercise is queued before this one is
                                                // colored, so the exerciseModel field already points
                                                // to the new exercise. The exerciseModel parameter
                                                // used below still refers to the answered one.
                                                updateContent(jsonObject.getString("testing_data"));
                                            }
                                        }
                                    }

                                    // Colors the tapped cell and plays the matching sound when
                                    // soundAnswer is 1 and the player has not been released.
                                    if (isRight == 1) {
                                        if (mPlayerRight != null && soundAnswer == 1) {
                                            mPlayerRight.start();
                                        }

                                        rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                    } else {
                                        if (mPlayerWrong != null && soundAnswer == 1) {
                                            mPlayerWrong.start();
                                        }

                                        rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    }

                                    if (jsonObject.has("right_answer")) {
                                        for (int p = 0; p < tvAnswer.length; p++) {
                                            if (tvAnswer[p].getText().toString().equalsIgnoreCase(jsonObject.getString("right_answer"))) {
                                                rlAnswerBg[p].setBackgroundResource(R.drawable.green_light_radius_15);
                                                tvAnswer[p].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                tvAnswer[p].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                tvAnswer[p].setEnabled(false);
                                            }
                                        }
                                    }

                                    // The ListView is rebuilt from a new adapter over a two-item
                                    // list of the answered model, now flagged to show its answer.
                                    exerciseModel.setShowAnswer(true);

                                    ArrayList<ListeningModel> listeningModelArrayList = new ArrayList<ListeningModel>();
                                    listeningModelArrayList.add(exerciseModel);
                                    listeningModelArrayList.add(exerciseModel);

                                    ListeningTypeOneAdapter adapter = new ListeningTypeOneAdapter(mActivity, R.layout.natural_listening_item_1, 2, listeningModelArrayList);
                                    lvContent.setAdapter(adapter);

                                    // As in checkChoiceSoundAnswer, the result stays on screen for
                                    // 2 s before updateTestingContent runs.
                                    CountDownTimer countDownCheckAnswer = new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            updateTestingContent();
                                        }
                                    };
                                    countDownCheckAnswer.start();

                                }
                            } else {
                                // Reopens the question after a refused reply: the flags are reset,
                                // and the tapped option and the close button become usable again.
                                allowCheck = true;
                                isChecking = false;
                                tvCheckAnswer.setEnabled(true);
                                rlClose.setEnabled(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            learningRegisterTask.execute(mData);
        }
    }

    /**
     * Handles word-ordering exercises. It locks the check button and the answer area, sends the
     * arranged sentence and, on an accepted reply, colors each placed word by comparing it with
     * right_answer position by position. Unlike the choice checks, it counts a right answer only
     * after queueing the next exercise.
     */
    public void checkSortAnswer(ListeningModel exerciseModel, String userAnswer, RangeSentence rangeSentence, Button btnCheckAnswer, RelativeLayout rlAnswer, ScrollView scrollView, ListView lvContent, int fragmentType, int time) {
        if(allowCheck){
            allowCheck = false;
            isChecking = true;

            // Greying the button and disabling rlClose keeps the user from sending again or
            // leaving while the reply is pending; transferCardContent enables rlClose again for
            // the next exercise.
            btnCheckAnswer.setEnabled(false);
            rlClose.setEnabled(false);
            btnCheckAnswer.setBackgroundResource(R.drawable.gray_radius_9);
            btnCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlAnswer.setBackgroundResource(R.drawable.gray_radius_9);

            // Resets the field. The reply handler reads its own local isRight, so this value is
            // not what decides the coloring or the sound.
            isRight = 0;

            final HashMap<String, String> mData = new HashMap<>();
            HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

            mData.put("url", "https://home.app.example/api/natural-english/check-answer");
            mData.put("user_id", dataUserInfo.get("user_id").toString());
            mData.put("login_token", dataUserInfo.get("login_token").toString());
            mData.put("lesson_link", lessonLink);
            mData.put("lesson_step", String.valueOf(1));
            mData.put("testing_token", exerciseModel.getToken());
            mData.put("user_answer", userAnswer);
            mData.put("is_new", String.valueOf(true));
            mData.put("time", String.valueOf(exerciseModel.getAnswerTime() - time + 1));

            BaseAsyncTask learningRegisterTask = new BaseAsyncTask(mActivity, true);
            learningRegisterTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        if (jsonObject.has("status_code")) {
                            int statusCode = jsonObject.getInt("status_code");

                            if (statusCode == 1) {

                                isChecking = false;

                                // As in the choice checks, a reply without is_right starts no
                                // timer, and the exercise stays on screen with answering locked.
                                if (jsonObject.has("is_right")) {
                                    int isRight = jsonObject.getInt("is_right");

                                    if (jsonObject.has("testing_data")) {
                                        if (!jsonObject.getString("testing_data").equalsIgnoreCase("[]")) {
                                            if (isJSONValid(jsonObject.getString("testing_data"))) {
                                                updateContent(jsonObject.getString("testing_data"));
                                            }
                                        }
                                    }

                                    if (isRight == 1) {
                                        rightAnswerQuantity++;
                                    }

                                    String[] answerCheck = userAnswer.split(" ");

                                    if (jsonObject.has("right_answer")) {
                                        String[] rightAnswer = jsonObject.getString("right_answer").split(" ");

                                        for (int i = 0; i < rightAnswer.length; i++) {
                                            if (answerCheck.length > i) {
                                                if (rightAnswer[i].equalsIgnoreCase(answerCheck[i])) {
                                                    // Slot i of getListTextViewEmpty links, through
                                                    // getLinkIdTextView, to an index in getListTextView,
                                                    // the word view that gets recolored. The coloring is
                                                    // only correct if the slot order matches the word
                                                    // order in userAnswer.
                                                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.right_answer_10);
                                                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));

                                                } else {
                                                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.wrong_answer_10);
                                                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                                }
                                            }

                                        }
                                    }

                                    // The sound depends only on the server's is_right, not on the
                                    // per-word comparison above.
                                    if (isRight == 1) {
                                        if (mPlayerRight != null && soundAnswer == 1) {
                                            mPlayerRight.start();
                                        }
                                    } else {
                                        if (mPlayerWrong != null && soundAnswer == 1) {
                                            mPlayerWrong.start();
                                        }
                                    }

                                    // The scroll is posted so that it runs after the pending
                                    // layout of the recolored views.
                                    scrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.scrollTo(0, 1);
                                        }
                                    });

                                    exerciseModel.setShowAnswer(true);

                                    ArrayList<ListeningModel> listeningModelArrayList = new ArrayList<ListeningModel>();
                                    listeningModelArrayList.add(exerciseModel);
                                    listeningModelArrayList.add(exerciseModel);

                                    // This check uses ListeningTypeTwoAdapter over the same
                                    // two-item list shape, where the choice checks use
                                    // ListeningTypeOneAdapter.
                                    ListeningTypeTwoAdapter adapter = new ListeningTypeTwoAdapter(mActivity, R.layout.natural_listening_item_1, 2, listeningModelArrayList);
                                    lvContent.setAdapter(adapter);

                                    // After 2 s, updateTestingContent either shows the queued
                                    // exercise after its own 1 s delay or sends the finish
                                    // request.
                                    CountDownTimer countDownCheckAnswer = new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            updateTestingContent();

                                        }
                                    };
                                    countDownCheckAnswer.start();
                                }
                            } else {
                                // Only the sort check sends the user to login when status_code is
                                // not 1. The choice checks reopen the question instead.
                                redirectLogin(mActivity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            learningRegisterTask.execute(mData);
        }
    }
}
