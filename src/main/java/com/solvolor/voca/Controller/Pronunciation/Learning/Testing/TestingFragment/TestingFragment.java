/*
 * Runs a pronunciation test one exercise at a time inside a child fragment container. The first
 * exercise arrives as a JSON string in the fragment arguments, and each later one comes back from
 * the server in the reply to an answer check. updateContent parses each JSON exercise into an
 * ExerciseModel, appends it to arrayListTesting and makes it the current exerciseModel;
 * transferCardContent then shows that model in a type-specific child fragment and advances
 * position. The check methods are called by those cards: they lock input through allowCheck, post
 * the answer, recolor the options, play feedback sounds and a character animation, and after a
 * delay call updateTestingContent. When a reply carries no new exercise, position catches up with
 * the list size, and updateTestingContent submits the finished test and opens the result screen.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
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

/**
 * Extends the pronunciation learning base fragment, from which it inherits mActivity, the product,
 * lesson and sp* link fields and the helpers isJSONValid, playSound, learningClose and
 * redirectLogin that the methods below rely on.
 */
public class TestingFragment extends PronunciationLearningBaseFragment {
    /**
     * Each of these nineteen fields holds the most recent child fragment created for its exercise
     * type. transferCardContent assigns a fresh instance every time that type comes up, so only
     * the latest card of a given type is referenced.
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
    TestingFragmentType11 testingFragmentType11;
    TestingFragmentType12 testingFragmentType12;
    TestingFragmentType13 testingFragmentType13;
    TestingFragmentType14 testingFragmentType14;
    TestingFragmentType15 testingFragmentType15;
    TestingFragmentType16 testingFragmentType16;
    TestingFragmentType17 testingFragmentType17;
    TestingFragmentType18 testingFragmentType18;
    TestingFragmentType19 testingFragmentType19;

    /**
     * Close control looked up in the host activity. It is disabled from the moment an answer is
     * submitted until transferCardContent shows the next card, so the test cannot be closed while
     * a check is in flight.
     */
    RelativeLayout rlClose;
    /**
     * Layout whose id R.id.rlContent is the container for every card; the fragment transactions
     * replace its content rather than this reference.
     */
    RelativeLayout rlContent;
    TextView tvTime;
    /**
     * Progress bar in the host activity, animated toward the share of cards shown on each card
     * change.
     */
    ProgressBar proLearning;
    /**
     * Option views of the last single-choice answer, kept in fields so the asynchronous server
     * callback can recolor exactly the option the user tapped.
     */
    TextView tvCheckAnswer;
    RelativeLayout rlCheckAnswer;

    /**
     * Number of cards shown so far, which is also the index in arrayListTesting of the next card
     * to show. It only grows after a card transaction has been committed.
     */
    int position = 0;
    int rightAnswerQuantity = 0;
    int rightAnswer = 1;

    /**
     * Grows by one model for each parsed exercise. Comparing its size with position tells
     * updateTestingContent whether another card is waiting or whether the test is over.
     */
    ArrayList<ExerciseModel> arrayListTesting;

    /**
     * Most recently parsed exercise, handed to the next card by transferCardContent. The check
     * methods work on the exercise passed to them as a parameter instead, so the two differ as
     * soon as a check reply has parsed the following exercise.
     */
    ExerciseModel exerciseModel;

    /*
     * Khai bao bien MediaPlayer
     */
    MediaPlayer mPlayerRight;
    /**
     * Feedback players for right and wrong answers, created once in addControls, reused for every
     * answer and released in onDestroyView. Callbacks test them for null, so nothing plays after
     * the view has been destroyed.
     */
    MediaPlayer mPlayerWrong;

    /**
     * Number of exercises in the whole test, read from the arguments; it is the divisor for both
     * the progress target and the pass percentage.
     */
    int total = 0;
    /**
     * Value read from the arguments and passed unchanged to every card fragment under the same
     * key.
     */
    int distance = 0;

    /**
     * 1 lets the check callbacks play the right and wrong feedback sounds, 0 keeps them silent;
     * onCreateView sets it from the stored sound_answer setting.
     */
    int soundAnswer = 1;

    // Du lieu tu server
    String exerciseData = "";

    // Khai bao Config
    Config config;
    // Khai bao HelperFunction
    HelperFunction helperFunction;

    /**
     * Guard against double submission: every check method acts only while this is true and clears
     * it at once. transferCardContent sets it back to true when the next card appears, and the
     * write and speaking checks also set it back after a wrong answer.
     */
    boolean allowCheck = true;
    /**
     * True from the moment an answer is submitted until a successful server reply arrives;
     * transferCardContent also clears it when a card is shown.
     */
    boolean isChecking = false;
    /**
     * Token of the latest parsed exercise. The check requests send the token stored in the
     * exercise model passed to them, not this field.
     */
    String currentToken = "";
    /**
     * Reset to 0 by the write, speaking and sort checks before they post an answer.
     */
    int isRight = 0;

    /**
     * Reads the lesson and test settings from the arguments, builds the helpers, parses
     * exercise_data into the first model, shows that first card and only then wires the close
     * control. addControls has to run before updateTestingContent, because transferCardContent
     * animates proLearning and enables rlClose, and both are looked up there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.testing_fragment, container, false);

        // The fragment expects to be created with an argument bundle. Any key left out falls back
        // to the default given beside it; for example, a bundle without total_quantity leaves
        // total at 0.
        Bundle bundle = getArguments();

        // productLink, lessonName and lessonLink are inherited fields. lessonLink is later
        // appended to both server endpoints and sent as lesson_link in every request.
        productLink = bundle.getString("product_link", "");
        lessonName = bundle.getString("lesson_name", "");
        lessonLink = bundle.getString("lesson_link", "");
        exerciseData = bundle.getString("exercise_data", "");
        // total_quantity and distance are read once here and never change during the test.
        total = bundle.getInt("total_quantity", 0);
        distance = bundle.getInt("distance", 336);

        // Course, part and system type are only forwarded: they go to the final submission and
        // into the extras for ResultActivity.
        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");

        // Khoi tao Config
        config = new Config();
        // Khoi tao HelperFunctions
        helperFunction = new HelperFunction();

        // The list must exist before updateContent runs, because parsing appends the first
        // exercise to it and updateTestingContent then reads its size to show card 0.
        arrayListTesting = new ArrayList<>();

        // Lay cai dat Sound answer
        String soundAnswerSt = helperFunction.getDataString(mActivity, "sound_answer");
        // Sound stays on for an empty setting or for "1"; any other stored text turns it off. For
        // example, "0" is non-empty and not "1", so soundAnswer becomes 0, while a setting that
        // was never stored reads as empty and keeps the sounds on.
        if (!soundAnswerSt.equalsIgnoreCase("") && !soundAnswerSt.isEmpty() && !soundAnswerSt.equalsIgnoreCase("1")) {
            soundAnswer = 0;
        } else {
            soundAnswer = 1;
        }

        // Tao controls
        addControls(rootView);

        // Cap nhat noi dung cua exercise_data
        updateContent(exerciseData);

        // Hien thi card
        updateTestingContent();

        // Tao cac su kien
        addEvents();
        // By the time the view is returned, the first card's transaction has already been
        // committed into rlContent through the child fragment manager.
        return rootView;
    }

    /**
     * Releases both feedback players and clears the references. Timers and server callbacks
     * started by the check methods can still fire afterwards, and their null checks on the players
     * then skip the sounds.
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

    private void addControls(View view) {
        // Every view here is looked up through mActivity.findViewById, so these ids must exist in
        // the host activity's layout.
        rlClose = mActivity.findViewById(R.id.rlClose);

        rlContent = mActivity.findViewById(R.id.rlContent);

        tvTime = mActivity.findViewById(R.id.tvTime);

        proLearning = mActivity.findViewById(R.id.proLearning);

        // Tat trang thai dang phat am thanh
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

        // Khoi tao MediaPlayer
        // Dua tap tin wrong_answer vao
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        // The wrong-answer player gets an attributes object marking its stream as music content
        // before any check callback first starts it.
        AudioAttributes audioAttrib = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mPlayerWrong.setAudioAttributes(audioAttrib);

        // Dua tap tin right_answer vao
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        // The right-answer player is configured the same way with its own attributes object; both
        // players stay prepared for the lifetime of the view.
        AudioAttributes audioAttrib1 = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mPlayerRight.setAudioAttributes(audioAttrib1);
    }

    private void addEvents() {
        // Hands rlClose to the base-class close handler. This runs after the first card is shown,
        // and rlClose is re-enabled by transferCardContent before that.
        learningClose(mActivity, rlClose, true, true, null);
    }

    /**
     * Parses one exercise JSON string into a new ExerciseModel, appends it to arrayListTesting,
     * makes it the current exerciseModel and returns it. Every call appends exactly one model: a
     * string that fails isJSONValid yields an empty model, and a JSONException keeps whatever
     * fields were set before the failing step. Each nested part is read with getString and parsed
     * again into a fresh JSONObject or JSONArray.
     */
    public ExerciseModel updateContent(String data) {
        ExerciseModel _exerciseModel = new ExerciseModel();

        JSONObject jsObj;
        if (isJSONValid(data)) {
            try {
                jsObj = new JSONObject(data);

                // The token identifies this exercise to the check endpoint, and the check methods
                // send it back with the answer. It is also kept in currentToken.
                if (jsObj.has("token")) {
                    _exerciseModel.setToken(jsObj.getString("token"));
                    currentToken = jsObj.getString("token");
                }

                if (jsObj.has("question")) {
                    _exerciseModel.setQuestion(jsObj.getString("question"));
                }

                // time is stored as the model's answer time. The type read next drives both the
                // content parsing below and the choice of child fragment in transferCardContent,
                // so it has to be read before question_content.
                if (jsObj.has("time")) {
                    _exerciseModel.setAnswerTime(jsObj.getInt("time"));
                }

                if (jsObj.has("type")) {
                    _exerciseModel.setType(jsObj.getInt("type"));
                }

                // Lay du lieu tu question_content
                if (jsObj.has("question_content")) {
                    JSONObject jsObjContent;
                    // question_content must itself parse as a JSON object; if it does not, the
                    // JSONException skips everything after this point, including answer_content.
                    jsObjContent = new JSONObject(jsObj.getString("question_content"));

                    // Lay sound_url
                    if (jsObjContent.has("sound_url")) {
                        // sound_url is the audio that the check callbacks play for the answered
                        // exercise half a second after the reply.
                        _exerciseModel.setSoundUrl(jsObjContent.getString("sound_url"));
                    }

                    if (jsObjContent.has("pronounce")) {
                        _exerciseModel.setPronounce(jsObjContent.getString("pronounce"));
                    }

                    // Lay content
                    if (jsObjContent.has("content")) {
                        // content is parsed only when it is valid JSON, and its array entries mean
                        // different things for each type. Types not named in the chain, such as 1,
                        // 2 or 6, take nothing from it, and an empty array sets nothing.
                        if (isJSONValid(jsObjContent.getString("content"))) {
                            JSONArray jsArrContent;
                            jsArrContent = new JSONArray(jsObjContent.getString("content"));
                            if (jsArrContent.length() > 0) {
                                // For types 5, 7, 15, 16 and 17 the first entry becomes the word,
                                // but only when it is non-empty; for example, type 5 with ["cat"]
                                // sets the word "cat".
                                if (_exerciseModel.getType() == 5 || _exerciseModel.getType() == 7
                                        || _exerciseModel.getType() == 15 || _exerciseModel.getType() == 16
                                        || _exerciseModel.getType() == 17) {
                                    if (!jsArrContent.getString(0).isEmpty()) {
                                        _exerciseModel.setWord(jsArrContent.getString(0));
                                    }
                                } else if (_exerciseModel.getType() == 10 || _exerciseModel.getType() == 3) {
                                    // Types 10 and 3 store the first entry as the sound; their
                                    // words come from other steps further down.
                                    _exerciseModel.setSound(jsArrContent.getString(0));
                                } else if (_exerciseModel.getType() == 19 && jsArrContent.length() > 1) {
                                    // Type 19 needs at least two entries: the first becomes the
                                    // sound and the second the word. With only one entry, both are
                                    // left unset.
                                    _exerciseModel.setSound(jsArrContent.getString(0));
                                    _exerciseModel.setWord(jsArrContent.getString(1));
                                } else if (_exerciseModel.getType() == 18) {
                                    // Type 18 stores the first entry as the sentence it uses.
                                    _exerciseModel.setSentence(jsArrContent.getString(0));
                                } else if (_exerciseModel.getType() == 4 && jsArrContent.length() > 1) {
                                    // Type 4 also needs two entries, for sound and sentence in
                                    // that order; a single entry sets neither.
                                    _exerciseModel.setSound(jsArrContent.getString(0));
                                    _exerciseModel.setSentence(jsArrContent.getString(1));
                                }
                            }
                        }
                    }
                }

                // Lay du lieu tu answer_content
                if (jsObj.has("answer_content")) {
                    JSONObject object;
                    // answer_content holds the options, the right answer and the per-option audio
                    // and pronunciation lists.
                    object = new JSONObject(jsObj.getString("answer_content"));

                    // Lay answer nhap arr
                    if (object.has("answer")) {
                        JSONArray jsArrAnswer;
                        // answer is copied element by element into a String array; an empty JSON
                        // array gives an empty array rather than leaving the list unset.
                        jsArrAnswer = new JSONArray(object.getString("answer"));

                        String[] arrAnswer = new String[jsArrAnswer.length()];
                        for (int i = 0; i < jsArrAnswer.length(); i++) {
                            arrAnswer[i] = jsArrAnswer.getString(i);
                        }
                        _exerciseModel.setListAnswer(arrAnswer);
                    }

                    // Lay right_answer
                    if (object.has("right_answer")) {
                        // right_answer is always kept as plain text here, whatever its shape. For
                        // types 18, 3 and 4 it is also parsed as a list further down.
                        _exerciseModel.setRightAnswer(object.getString("right_answer"));
                    }

                    // Lay list_sound_url
                    if (object.has("list_sound_url")) {
                        JSONArray jsArrSoundUrl;
                        // Per-option audio urls, copied in order so index i matches option i of
                        // the answer list.
                        jsArrSoundUrl = new JSONArray(object.getString("list_sound_url"));

                        String[] arrSoundUrl = new String[jsArrSoundUrl.length()];
                        for (int i = 0; i < jsArrSoundUrl.length(); i++) {
                            arrSoundUrl[i] = jsArrSoundUrl.getString(i);
                        }
                        _exerciseModel.setListSoundUrl(arrSoundUrl);
                    }

                    if (object.has("pronounce")) {
                        // pronounce is parsed only if it is valid JSON, so a plain-text value
                        // leaves the pronunciation list unset instead of throwing.
                        if (isJSONValid(object.getString("pronounce"))) {
                            JSONArray jsArrPronounce;
                            jsArrPronounce = new JSONArray(object.getString("pronounce"));

                            String[] arrPronounce = new String[jsArrPronounce.length()];
                            for (int i = 0; i < jsArrPronounce.length(); i++) {
                                arrPronounce[i] = jsArrPronounce.getString(i);
                            }
                            _exerciseModel.setListPronounce(arrPronounce);
                        }
                    }

                    // Lay words
                    if (object.has("words")) {
                        JSONArray jsArrWords;
                        // Words for the card are copied in order, the same way as the answer list
                        // above.
                        jsArrWords = new JSONArray(object.getString("words"));

                        String[] arrWords = new String[jsArrWords.length()];
                        for (int i = 0; i < jsArrWords.length(); i++) {
                            arrWords[i] = jsArrWords.getString(i);
                        }
                        _exerciseModel.setListWord(arrWords);
                    }

                    // For types 18, 3 and 4 the same right_answer text is also parsed as a JSON
                    // array; for example ["a","b"] gives the list {"a","b"}. If the text is not an
                    // array, the JSONException ends parsing for this exercise, though the model is
                    // still appended below.
                    if (_exerciseModel.getType() == 18 || _exerciseModel.getType() == 3 || _exerciseModel.getType() == 4) {
                        // Lay arr RightAnswer neu phai la dang sort
                        if (object.has("right_answer")) {
                            JSONArray jsArrRightAnswer;
                            jsArrRightAnswer = new JSONArray(object.getString("right_answer"));
                            String[] arrRightAnswer = new String[jsArrRightAnswer.length()];
                            for (int i = 0; i < jsArrRightAnswer.length(); i++) {
                                arrRightAnswer[i] = jsArrRightAnswer.getString(i);
                            }
                            _exerciseModel.setListRightAnswer(arrRightAnswer);
                        }
                    }
                }

                // Neu type = 7 hoac 8 thi list answer la true/false
                if (_exerciseModel.getType() == 7 || _exerciseModel.getType() == 8) {
                    // This runs after answer_content, so for types 7 and 8 any option list sent by
                    // the server is replaced by the fixed pair True and False.
                    _exerciseModel.setListAnswer(new String[]{"True", "False"});
                }

                // For types 1, 2, 6, 10, 12 and 14 the displayed word is the right answer text
                // itself, so right_answer has to have been parsed before this step.
                if (_exerciseModel.getType() == 1 || _exerciseModel.getType() == 2 || _exerciseModel.getType() == 6 || _exerciseModel.getType() == 10 || _exerciseModel.getType() == 12 || _exerciseModel.getType() == 14) {
                    _exerciseModel.setWord(_exerciseModel.getRightAnswer());
                }
            } catch (JSONException e) {
                // The exception is only printed; the partly filled model still falls through to
                // the append below.
                e.printStackTrace();
            }
        }

        // Appending is what makes a new card visible to updateTestingContent: the list becomes one
        // longer than position.
        arrayListTesting.add(_exerciseModel);
        // Overwrites the current exercise. A check callback that parses the next exercise
        // therefore changes what transferCardContent shows next, not the exercise being checked.
        exerciseModel = _exerciseModel;

        return _exerciseModel;
    }

    /**
     * Shows exerciseModel in rlContent. It animates the progress bar, switches to the pass
     * drawable at 80 percent correct, replaces the card with the type-specific fragment, advances
     * position and reopens input. The progress target (position + 1) * 100 / total uses integer
     * division: with total 12, the first card (position 0) gives 8 and the third card gives 25.
     */
    public void transferCardContent() {
        // Cap nhat thanh tien trinh
        ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
        // The bar moves from its current progress to the new target over 300 ms.
        anim.setDuration(300);
        proLearning.startAnimation(anim);

        // Thay doi mau neu % ket qua >= 80%
        float percent;
        // The float cast makes the division fractional: 8 correct out of 10 gives 80.0 and
        // switches the drawable, whereas integer division would give 0. Once switched, the
        // drawable is not reset here.
        percent = (float) rightAnswerQuantity / total * 100;
        if (percent >= 80) {
            proLearning.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.testing_pass_progress_bar_bg));
        }

        // Hien thi noi dung moi
        try {
            // Cards live in the child fragment manager, so they are tied to this fragment's
            // lifecycle and not to the activity's.
            FragmentManager fm;
            FragmentTransaction ft;

            // Noi dung testing
            fm = getChildFragmentManager();
            ft = fm.beginTransaction();
            // The new card slides in from the right while the old one leaves to the left.
            ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);

            // Every card receives the same two arguments: the current model as a Parcelable and
            // the distance value.
            Bundle bundle = new Bundle();
            bundle.putParcelable("exercise_model", exerciseModel);
            bundle.putInt("distance", distance);

            // The chain covers types 1 to 19, each with a fresh fragment. For any other type
            // nothing is replaced, yet the transaction is still committed and position still
            // advances, so the previous card stays on screen.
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
            } else if (exerciseModel.getType() == 11) {
                testingFragmentType11 = new TestingFragmentType11();
                testingFragmentType11.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType11);
            } else if (exerciseModel.getType() == 12) {
                testingFragmentType12 = new TestingFragmentType12();
                testingFragmentType12.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType12);
            } else if (exerciseModel.getType() == 13) {
                testingFragmentType13 = new TestingFragmentType13();
                testingFragmentType13.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType13);
            } else if (exerciseModel.getType() == 14) {
                testingFragmentType14 = new TestingFragmentType14();
                testingFragmentType14.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType14);
            } else if (exerciseModel.getType() == 15) {
                testingFragmentType15 = new TestingFragmentType15();
                testingFragmentType15.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType15);
            } else if (exerciseModel.getType() == 16) {
                testingFragmentType16 = new TestingFragmentType16();
                testingFragmentType16.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType16);
            } else if (exerciseModel.getType() == 17) {
                testingFragmentType17 = new TestingFragmentType17();
                testingFragmentType17.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType17);
            } else if (exerciseModel.getType() == 18) {
                testingFragmentType18 = new TestingFragmentType18();
                testingFragmentType18.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType18);
            } else if (exerciseModel.getType() == 19) {
                testingFragmentType19 = new TestingFragmentType19();
                testingFragmentType19.setArguments(bundle);
                ft.replace(R.id.rlContent, testingFragmentType19);
            }

            // commitAllowingStateLoss lets the card change even after the activity's state has
            // been saved, as can happen when a timer fires while the app is in the background.
            ft.commitAllowingStateLoss();

            // position advances only after the commit. An IllegalStateException, for example from
            // getChildFragmentManager when the fragment is no longer attached, skips this line and
            // leaves position unchanged.
            position++;
        } catch (IllegalStateException ignored) {
        }

        // These flags are reset whether or not the transaction succeeded, so the card on screen
        // accepts answers again and the test can be closed.
        allowCheck = true;
        isChecking = false;

        // Cho phep dong testing
        rlClose.setEnabled(true);
    }

    /**
     * Decides between showing the next card and finishing the test. While position is below the
     * list size, the next card is shown: at once for the first card, after one second otherwise.
     * Once position equals the size, meaning the last check returned no new exercise, the result
     * is submitted. For example, after three answered cards with three parsed models, position is
     * 3 and the size is 3, so the submission branch runs.
     */
    public void updateTestingContent() {
        if (arrayListTesting != null && arrayListTesting.size() > 0) {
            // Does nothing while the activity is finishing, so a delayed timer that fires after
            // leaving the screen neither shows a card nor submits.
            if (!mActivity.isFinishing()) {
                if (position < arrayListTesting.size()) {
                    // The first card appears immediately from onCreateView; every later card waits
                    // for the timer below.
                    if (position == 0) {
                        transferCardContent();
                    } else {
                        // Only onFinish matters, since the total and the interval are equal.
                        // Together with the two-second timer in the check callbacks, the next card
                        // appears about three seconds after the server reply.
                        new CountDownTimer(1000,1000){

                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                transferCardContent();
                            }
                        }.start();
                    }
                } else {
                    // Cap nhat ket qua learning
                    HashMap<String, String> postData = new HashMap<>();
                    // Builds the submission for the lesson's testing edit endpoint. The request
                    // target travels in the same map as the form fields, under the key url.
                    HashMap<String, String> userInfo;
                    userInfo = helperFunction.getDataUserInfo(mActivity);

                    postData.put("url", "https://home.lessons.example/api/pronunciation/learning/testing/edit/" + lessonLink);
                    // Both user_id and login_token must be present in the stored user info,
                    // because toString is called on the values directly.
                    postData.put("user_id", userInfo.get("user_id").toString());
                    postData.put("login_token", userInfo.get("login_token").toString());
                    postData.put("lesson_link", lessonLink);

                    postData.put("course_link", spCourseLink);
                    postData.put("part_link", spPartLink);
                    postData.put("system_type", spSystemType);

                    // Hien thi loading dialog
                    LoadingDialog loading = new LoadingDialog();
                    // A loading dialog covers the screen while the submission runs.
                    loading.loadingScreenDialog(mActivity, 1);

                    // The request runs in the background, and the listener below receives the raw
                    // reply text.
                    BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
                    asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                        @Override
                        public void dataDownloadedSuccessfully(String data) {
                            try {
                                int status_code;
                                JSONObject jsObj;
                                jsObj = new JSONObject(data);
                                if (jsObj.has("status_code")) {
                                    status_code = jsObj.getInt("status_code");
                                    // Only status_code 1 opens the result screen; any other reply,
                                    // or one without the key, leaves the user on this activity.
                                    if (status_code == 1) {
                                        // Chuyen sang module result
                                        Intent intent = new Intent(mActivity, ResultActivity.class);
                                        intent.putExtra("product_link", productLink);
                                        intent.putExtra("product_name", productName);
                                        intent.putExtra("lesson_link", lessonLink);
                                        intent.putExtra("lesson_name", lessonName);
                                        // Lesson, product and course context is forwarded to
                                        // ResultActivity together with is_test set to 1.
                                        intent.putExtra("is_test", 1);

                                        intent.putExtra("sp_course_link", spCourseLink);
                                        intent.putExtra("sp_part_link", spPartLink);
                                        intent.putExtra("sp_system_type", spSystemType);

                                        try {
                                            // The slide animation matches the card transitions. If
                                            // building or using the options bundle throws
                                            // IllegalArgumentException, the activity is started
                                            // without it.
                                            Bundle animation = ActivityOptions.makeCustomAnimation(
                                                    mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                            mActivity.startActivity(intent, animation);
                                        } catch (IllegalArgumentException e) {
                                            mActivity.startActivity(intent);
                                        }

                                        // finish removes this activity from the back stack once
                                        // the result screen has been started.
                                        mActivity.finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The parameter map goes to BaseAsyncTask, which calls back with the reply
                    // text on success.
                    asyncTask.execute(postData);
                }
            }
        }
    }

    // Kiem tra cau tra loi cho cau chon dap an
    public void checkChoiceAnswer(final ExerciseModel exerciseModel, String textAnswer, TextView tvAnswer, final TextView[] tvContentAnswer, final RelativeLayout[] listRlAnswer, final RelativeLayout rlQuestion, final RelativeLayout rlAnswer, final GifView gifPerson, final int personRandom, int timeSpent) {
        // Submits a single-choice answer and shows the outcome. The tapped TextView is matched by
        // reference against tvContentAnswer to get a 1-based option number. In the reply, is_right
        // colors the tapped option green or red, the numeric right_answer marks the correct option
        // green, and learning_data, unless it is "[]", is parsed as the next exercise before the
        // timers move on.
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            // Sent as is when the tapped view matches none of the options.
            int userAnswer = 1;

            for (int i = 0; i < tvContentAnswer.length; i++) {
                // Identity comparison; for example, tapping the third option sends "3". The
                // matched view is greyed and disabled so it cannot be chosen again while the check
                // runs.
                if (tvAnswer == tvContentAnswer[i]) {
                    // Gan user_answer
                    userAnswer = i + 1;
                    // Gan bien chua tv answer
                    tvCheckAnswer = tvContentAnswer[i];
                    // Gan bien chua rl answer
                    rlCheckAnswer = listRlAnswer[i];

                    tvContentAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    tvContentAnswer[i].setEnabled(false);
                }
            }

            // Khong cho phep dong learning
            rlClose.setEnabled(false);

            // Each check request carries the user's credentials, the lesson, the exercise token,
            // the chosen option and the time spent on the card.
            HashMap<String, String> postData;
            HashMap<String, String> userInfo;
            postData = new HashMap<>();
            userInfo = helperFunction.getDataUserInfo(mActivity);

            // The target is the lesson's check endpoint; the same endpoint serves every answer
            // format, and only user_answer changes shape.
            postData.put("url", "https://home.lessons.example/api/pronunciation/learning/testing/check/" + lessonLink);
            postData.put("user_id", userInfo.get("user_id").toString());
            postData.put("login_token", userInfo.get("login_token").toString());
            postData.put("lesson_link", lessonLink);

            // The token comes from the exercise passed in, not from currentToken or the field, so
            // the answer stays tied to the card the user actually saw.
            postData.put("token", exerciseModel.getToken());
            postData.put("user_answer", String.valueOf(userAnswer));

            // timeSpent is supplied by the calling card and sent unchanged as text.
            postData.put("time", String.valueOf(timeSpent));

            BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
            asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        int status_code;
                        JSONObject jsObj;
                        jsObj = new JSONObject(data);
                        if (jsObj.has("status_code")) {
                            status_code = jsObj.getInt("status_code");
                            // Only status_code 1 is acted on; other replies fall through with no
                            // visible change.
                            if (status_code == 1) {
                                // Cho phep nguoi dung click
                                isChecking = false;

                                // Cap nhat learning_data
                                if (jsObj.has("is_right")) {
                                    int is_right = jsObj.getInt("is_right");

                                    // Cap nhat du lieu moi cho bien exercise_data
                                    if (jsObj.has("learning_data")) {
                                        // "[]" means there is no further exercise. Nothing is
                                        // appended, so position catches up with the list size, and
                                        // the next updateTestingContent call submits the test.
                                        if (!jsObj.getString("learning_data").equalsIgnoreCase("[]")) {
                                            if (isJSONValid(jsObj.getString("learning_data"))) {
                                                // updateContent replaces the field exerciseModel.
                                                // The parameter of the same name inside this
                                                // callback still refers to the answered exercise.
                                                updateContent(jsObj.getString("learning_data"));
                                            }
                                        }
                                    }

                                    // Neu dap an la chinh xac
                                    if (is_right == 1) {
                                        // Chay gif check right
                                        int animateId = mActivity.getResources().getIdentifier("person_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                        // The animation is looked up by name from personRandom;
                                        // for example, 2 gives "person_animate_2" among the mipmap
                                        // resources. getIdentifier returns 0 when no resource has
                                        // that name.
                                        gifPerson.setGifResource(animateId);
                                        gifPerson.play();

                                        // Set gif static
                                        CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                gifPerson.setGifResource(idAnimate);
                                            }
                                        };
                                        timerPlay.start();

                                        // The right-answer sound plays only when the player still
                                        // exists and the sound setting is on.
                                        if (mPlayerRight != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerRight.start();
                                            }
                                        }

                                        // The fields set before the request point to the tapped
                                        // option, so its frame and label turn green here.
                                        rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                    } else {
                                        // Chay gif check wrong
                                        int animateId = mActivity.getResources().getIdentifier("fail_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                        // A wrong answer plays the matching "fail_animate_"
                                        // resource for the same character number.
                                        gifPerson.setGifResource(animateId);
                                        gifPerson.play();

                                        // The wrong-answer sound follows the same player and
                                        // setting checks as the right-answer one.
                                        if (mPlayerWrong != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerWrong.start();
                                            }
                                        }

                                        // Set gif static
                                        CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                gifPerson.setGifResource(idAnimate);
                                            }
                                        };
                                        timerPlay.start();

                                        // Set mau do cho cau tra loi
                                        rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                        // The tapped option turns red; the correct option is then
                                        // marked green by the loop below.
                                        tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    }

                                    // Here right_answer is a 1-based option number. For example, 2
                                    // marks the second option green and disables it, so after a
                                    // wrong choice the user sees their red option next to the
                                    // green correct one.
                                    if (jsObj.has("right_answer")) {
                                        for (int i = 0; i < tvContentAnswer.length; i++) {
                                            if (i + 1 == jsObj.getInt("right_answer")) {
                                                listRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                                tvContentAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                tvContentAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                tvContentAnswer[i].setEnabled(false);
                                            }
                                        }
                                    }

                                    // Half a second after the reply, the answered exercise's audio
                                    // is played through the base playSound with a new MediaPlayer,
                                    // but only when its sound url is non-empty.
                                    CountDownTimer timerCard = new CountDownTimer(500, 500) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // exerciseModel here is the final parameter, the
                                            // answered exercise, not the next one already parsed
                                            // into the field.
                                            if (!exerciseModel.getSoundUrl().isEmpty()) {
                                                // Khoi tao MediaPlayer
                                                final MediaPlayer mediaPlayer = new MediaPlayer();

                                                // Phat noi dung audio
                                                playSound(mediaPlayer, exerciseModel.getSoundUrl(), null);
                                            }
                                        }
                                    };
                                    timerCard.start();

                                    // Xu ly ket qua
                                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Hien thi card tiep theo
                                            updateTestingContent();
                                        }
                                    };
                                    // Two seconds after the reply, updateTestingContent either
                                    // schedules the next card or submits the test.
                                    timer.start();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returns at once; everything after the submission happens in the listener.
            asyncTask.execute(postData);

        }
    }

    // Kiem tra cau tra loi cho cau chon am thanh
    public void checkChoiceSoundAnswer(final ExerciseModel exerciseModel, int userAnswerPosition, TextView tvAnswer, final TextView[] tvContentAnswer, final RelativeLayout[] listRlAnswer, final RelativeLayout[] listRlDashed, final GifView gifPerson, final int personRandom, int timeSpent) {
        // Same flow for options whose labels stay hidden until answered. The answer number is
        // userAnswerPosition + 1, so position 0 sends "1", rather than being derived from the
        // tapped view. The tapped option is revealed as soon as it is chosen, and every option is
        // revealed once the reply carries right_answer.
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            // Gan user_answer
            int userAnswer = userAnswerPosition + 1;

            // The loop only finds and styles the tapped view; it does not change userAnswer, which
            // was already fixed from the position argument.
            for (int i = 0; i < tvContentAnswer.length; i++) {
                if (tvAnswer == tvContentAnswer[i]) {
                    tvCheckAnswer = tvContentAnswer[i];
                    rlCheckAnswer = listRlAnswer[i];

                    tvContentAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    tvContentAnswer[i].setEnabled(false);
                    // Hiding the dashed placeholder and writing the option's text reveals it,
                    // which requires getListAnswer to have at least as many entries as there are
                    // options.
                    listRlDashed[i].setVisibility(View.GONE);
                    tvAnswer.setText(exerciseModel.getListAnswer()[i]);
                }
            }

            // Khong cho phep dong learning
            rlClose.setEnabled(false);

            HashMap<String, String> postData;
            HashMap<String, String> userInfo;
            postData = new HashMap<>();
            userInfo = helperFunction.getDataUserInfo(mActivity);

            postData.put("url", "https://home.lessons.example/api/pronunciation/learning/testing/check/" + lessonLink);
            postData.put("user_id", userInfo.get("user_id").toString());
            postData.put("login_token", userInfo.get("login_token").toString());
            postData.put("lesson_link", lessonLink);

            postData.put("token", exerciseModel.getToken());
            // As with single choice, user_answer is a 1-based option number.
            postData.put("user_answer", String.valueOf(userAnswer));

            postData.put("time", String.valueOf(timeSpent));

            BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
            asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        int status_code;
                        JSONObject jsObj;
                        jsObj = new JSONObject(data);
                        // The reply is handled like single choice: status 1, then is_right,
                        // learning_data, colors and timers.
                        if (jsObj.has("status_code")) {
                            status_code = jsObj.getInt("status_code");
                            if (status_code == 1) {
                                // Cho phep nguoi dung click
                                isChecking = false;

                                // Cap nhat learning_data
                                if (jsObj.has("is_right")) {
                                    int is_right = jsObj.getInt("is_right");

                                    // Cap nhat learning_data moi
                                    if (jsObj.has("learning_data")) {
                                        if (!jsObj.getString("learning_data").equalsIgnoreCase("[]")) {
                                            if (isJSONValid(jsObj.getString("learning_data"))) {
                                                // Parsing the next exercise here only queues it; the
                                                // current card stays until the timer below fires.
                                                updateContent(jsObj.getString("learning_data"));
                                            }
                                        }
                                    }

                                    // Neu dap an la chinh xac
                                    if (is_right == 1) {
                                        // Chay gif check right
                                        int animateId = mActivity.getResources().getIdentifier("person_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                        gifPerson.setGifResource(animateId);
                                        gifPerson.play();

                                        // Set gif static
                                        CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                gifPerson.setGifResource(idAnimate);
                                            }
                                        };
                                        timerPlay.start();

                                        if (mPlayerRight != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerRight.start();
                                            }
                                        }

                                        rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                    } else {
                                        // Chay gif check wrong
                                        int animateId = mActivity.getResources().getIdentifier("fail_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                        gifPerson.setGifResource(animateId);
                                        gifPerson.play();

                                        if (mPlayerWrong != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerWrong.start();
                                            }
                                        }

                                        // Set gif static
                                        CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                gifPerson.setGifResource(idAnimate);
                                            }
                                        };
                                        timerPlay.start();

                                        // Set mau do cho cau tra loi
                                        rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                        tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                        tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    }

                                    if (jsObj.has("right_answer")) {
                                        for (int i = 0; i < tvContentAnswer.length; i++) {
                                            if (i + 1 == jsObj.getInt("right_answer")) {
                                                listRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                                                tvContentAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                                tvContentAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                tvContentAnswer[i].setEnabled(false);
                                            }

                                            // Inside the right_answer loop every option is
                                            // revealed, not only the correct one, so the user can
                                            // see all labels before the card changes.
                                            listRlDashed[i].setVisibility(View.GONE);
                                            tvContentAnswer[i].setText(exerciseModel.getListAnswer()[i]);
                                        }
                                    }

                                    CountDownTimer timerCard = new CountDownTimer(500, 500) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // The answered exercise's audio is played half a
                                            // second after the reply, as in the text version.
                                            if (!exerciseModel.getSoundUrl().isEmpty()) {
                                                // Khoi tao MediaPlayer
                                                final MediaPlayer mediaPlayer = new MediaPlayer();

                                                // Phat noi dung audio
                                                playSound(mediaPlayer, exerciseModel.getSoundUrl(), null);
                                            }
                                        }
                                    };
                                    timerCard.start();


                                    // Xu ly ket qua
                                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Hien thi card tiep theo
                                            updateTestingContent();
                                        }
                                    };
                                    // The next step runs two seconds after the reply, followed by
                                    // the one-second wait in updateTestingContent.
                                    timer.start();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            asyncTask.execute(postData);

        }
    }

    // Kiem tra cau tra loi cho cau nhieu lua chon
    public void checkMultipleChoiceAnswer(final ExerciseModel exerciseModel, String[] aUserAnswer, final RelativeLayout[] rlChoiceAnswer, final TextView[] tvContentAnswer, final Button btnNext, final RelativeLayout rlNext, final GifView gifPerson, final int personRandom, int timeSpent) {
        // Submits a multi-select answer. aUserAnswer holds one flag per option, with "1" meaning
        // selected, and the flags are joined with underscores; for example, {"1","0","1"} is sent
        // as "1_0_1". The Next button is greyed out and every option disabled before the request
        // is sent.
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            // Disabling Next together with allowCheck stops a second submission for the same card.
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.gray_radius_9);
            btnNext.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlNext.setBackgroundResource(R.drawable.gray_radius_9);

            // Disable choice answer
            for (int i = 0; i < tvContentAnswer.length; i++) {
                // Options stay disabled after the reply; the card is replaced two seconds later.
                tvContentAnswer[i].setEnabled(false);
            }

            // Khong cho phep dong learning
            rlClose.setEnabled(false);

            // Gan user_answer
            String user_answer = TextUtils.join("_", aUserAnswer);

            // The request body matches the other checks except that user_answer is the joined flag
            // string.
            HashMap<String, String> postData;
            HashMap<String, String> userInfo;
            postData = new HashMap<>();
            userInfo = helperFunction.getDataUserInfo(mActivity);

            postData.put("url", "https://home.lessons.example/api/pronunciation/learning/testing/check/" + lessonLink);
            postData.put("user_id", userInfo.get("user_id").toString());
            postData.put("login_token", userInfo.get("login_token").toString());
            postData.put("lesson_link", lessonLink);

            postData.put("token", exerciseModel.getToken());
            postData.put("user_answer", user_answer);

            postData.put("time", String.valueOf(timeSpent));

            BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
            asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        int status_code;
                        JSONObject jsObj;
                        jsObj = new JSONObject(data);
                        if (jsObj.has("status_code")) {
                            status_code = jsObj.getInt("status_code");
                            if (status_code == 1) {
                                // Cho phep nguoi dung click
                                isChecking = false;

                                // Cap nhat learning_data
                                if (jsObj.has("is_right")) {
                                    int is_right = jsObj.getInt("is_right");

                                    // Cap nhat learning_data moi
                                    if (jsObj.has("learning_data")) {
                                        if (!jsObj.getString("learning_data").equalsIgnoreCase("[]")) {
                                            if (isJSONValid(jsObj.getString("learning_data"))) {
                                                updateContent(jsObj.getString("learning_data"));
                                            }
                                        }
                                    }

                                    // To mau cho cau tra loi
                                    if (jsObj.has("right_answer")) {
                                        // right_answer is a JSON array of flags in the same order
                                        // as the options.
                                        JSONArray jsArrRightAnswer;
                                        jsArrRightAnswer = new JSONArray(jsObj.getString("right_answer"));
                                        String[] aRightAnswer = new String[jsArrRightAnswer.length()];
                                        for (int i = 0; i < jsArrRightAnswer.length(); i++) {
                                            aRightAnswer[i] = jsArrRightAnswer.getString(i);
                                        }

                                        // Vong lap toan bo danh sach dap an do nguoi dung tra ve
                                        for (int i = 0; i < aUserAnswer.length; i++) {
                                            // Each option gets one of four colors. Selected and
                                            // correct is green, selected and incorrect is red,
                                            // unselected but correct is orange, and unselected and
                                            // incorrect is neutral. For example, the user's
                                            // "1_0_1" against ["1","1","0"] gives green, orange
                                            // and red.
                                            if (aUserAnswer[i].equalsIgnoreCase("1")) {
                                                // Voi cac du lieu co trong arr cua ben server
                                                if (aRightAnswer.length > i) {
                                                    // Neu dap an la chinh xac
                                                    if (aRightAnswer[i].equalsIgnoreCase("1")) {
                                                        tvContentAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                                        tvContentAnswer[i].setBackgroundResource(R.drawable.green_light_radius_9);
                                                        rlChoiceAnswer[i].setBackgroundResource(R.drawable.green_radius_9);
                                                    } else {
                                                        tvContentAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                                        tvContentAnswer[i].setBackgroundResource(R.drawable.red_lighter_radius_9);
                                                        rlChoiceAnswer[i].setBackgroundResource(R.drawable.red_radius_9);
                                                    }
                                                }
                                            } else {
                                                // Options beyond the length of the server array keep
                                                // their current styling in both branches.
                                                if (aRightAnswer.length > i) {
                                                    if (aRightAnswer[i].equalsIgnoreCase("1")) {
                                                        // Orange marks a correct option that the user did
                                                        // not select.
                                                        tvContentAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                                                        tvContentAnswer[i].setBackgroundResource(R.drawable.orange_lighter_radius_9);
                                                        rlChoiceAnswer[i].setBackgroundResource(R.drawable.orange_radius_9);
                                                    } else {
                                                        // Neutral styling restores plain colors for options
                                                        // that were correctly left unselected.
                                                        tvContentAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
                                                        tvContentAnswer[i].setBackgroundResource(R.drawable.white_radius_9);
                                                        rlChoiceAnswer[i].setBackgroundResource(R.drawable.gray_radius_9);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Neu dap an la chinh xac
                                    if (is_right == 1) {
                                        // Chay gif check right
                                        int animateId = mActivity.getResources().getIdentifier("person_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                        gifPerson.setGifResource(animateId);
                                        gifPerson.play();

                                        // Set gif static
                                        CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                gifPerson.setGifResource(idAnimate);
                                            }
                                        };
                                        timerPlay.start();

                                        if (mPlayerRight != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerRight.start();
                                            }
                                        }
                                    } else {
                                        // Chay gif check wrong
                                        int animateId = mActivity.getResources().getIdentifier("fail_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                        gifPerson.setGifResource(animateId);
                                        gifPerson.play();

                                        if (mPlayerWrong != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerWrong.start();
                                            }
                                        }

                                        // Set gif static
                                        CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                gifPerson.setGifResource(idAnimate);
                                            }
                                        };
                                        timerPlay.start();
                                    }

                                    // Xu ly ket qua
                                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Hien thi card tiep theo
                                            updateTestingContent();
                                        }
                                    };
                                    // Unlike the single-choice checks, no exercise audio is played
                                    // here; this timer is the only step that moves the test on.
                                    timer.start();

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The Next button is not re-enabled here; the next card replaces the whole view.
            asyncTask.execute(postData);

        }

    }

    // Kiem tra cau tra loi cho cau dien
    public void checkWriteAnswer(final ExerciseModel exerciseModel, String user_answer, EditText edtAnswer, final Button btnNext, final RelativeLayout rlNext, final RelativeLayout rlQuestion, final RelativeLayout rlAnswer, final GifView gifPerson, final int personRandom, int timeSpent) {
        // Submits a typed answer. The soft keyboard is hidden before sending. A right answer plays
        // the GifView's current resource without swapping it and turns the field green. A wrong
        // answer plays the fail animation, turns the field red and sets allowCheck back to true.
        // In both cases the two-second timer still calls updateTestingContent, and a reply with a
        // status other than 1 goes to redirectLogin.
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            // Next and close are both disabled before sending, so the user cannot leave or
            // resubmit while the request is pending.
            btnNext.setEnabled(false);
            rlClose.setEnabled(false);

            btnNext.setBackgroundResource(R.drawable.gray_radius_9);
            btnNext.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlNext.setBackgroundResource(R.drawable.gray_radius_9);

            // Yeu cau bo ban phim
            View view = mActivity.getCurrentFocus();
            // The keyboard is hidden only when some view has focus, since that view's window token
            // is needed for the call.
            if (view != null) {
                // Hide keyboard
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            isRight = 0;

            HashMap<String, String> postData;
            HashMap<String, String> userInfo;
            postData = new HashMap<>();
            userInfo = helperFunction.getDataUserInfo(mActivity);

            postData.put("url", "https://home.lessons.example/api/pronunciation/learning/testing/check/" + lessonLink);
            postData.put("user_id", userInfo.get("user_id").toString());
            postData.put("login_token", userInfo.get("login_token").toString());
            postData.put("lesson_link", lessonLink);

            postData.put("token", exerciseModel.getToken());
            // The typed text is sent exactly as the card passes it in.
            postData.put("user_answer", user_answer);

            postData.put("time", String.valueOf(timeSpent));

            BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
            asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        int status_code;
                        JSONObject jsObj;
                        jsObj = new JSONObject(data);
                        if (jsObj.has("status_code")) {
                            status_code = jsObj.getInt("status_code");
                            if (status_code == 1) {
                                // Ket thuc qua trinh kiem tra
                                isChecking = false;

                                if (jsObj.has("is_right")) {
                                    int is_right = jsObj.getInt("is_right");

                                    // Cap nhat lai learning data
                                    if (jsObj.has("learning_data")) {
                                        if (!jsObj.getString("learning_data").equalsIgnoreCase("[]")) {
                                            if (isJSONValid(jsObj.getString("learning_data"))) {
                                                // The next exercise is queued before the field is
                                                // colored; the current card stays visible until the
                                                // timer fires.
                                                updateContent(jsObj.getString("learning_data"));
                                            }
                                        }
                                    }

                                    // Neu cau tra loi la dung
                                    if (is_right == 1) {
                                        // Chay gif check right
                                        gifPerson.play();

                                        // Neu cho phep play am thanh khi xac
                                        // nhan ket qua
                                        if (mPlayerRight != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerRight.start();
                                            }
                                        }

                                        // Right answers only recolor the field; the character
                                        // animation is not switched back afterwards in this
                                        // branch.
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
                                    } else {
                                        // Chay gif check wrong
                                        int animateId = mActivity.getResources().getIdentifier("fail_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                        // A wrong answer swaps in the "fail_animate_" resource for
                                        // the same character number and then restores the static
                                        // one after two seconds.
                                        gifPerson.setGifResource(animateId);
                                        gifPerson.play();

                                        if (mPlayerWrong != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerWrong.start();
                                            }
                                        }

                                        // Set gif static
                                        CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                gifPerson.setGifResource(idAnimate);
                                            }
                                        };
                                        timerPlay.start();

                                        // The field turns red, and right after this allowCheck is
                                        // set back to true, so the card can submit again during
                                        // the two seconds before updateTestingContent moves on.
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);

                                        // Cho phep user click next
                                        allowCheck = true;
                                    }

                                    // Xu ly ket qua
                                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Hien thi card tiep theo
                                            updateTestingContent();
                                        }
                                    };
                                    // Inside the is_right block the timer runs for both outcomes;
                                    // a reply without is_right never advances the card.
                                    timer.start();
                                }

                                // This audio timer sits outside the is_right check, so any status
                                // 1 reply plays the answered exercise's sound after half a second,
                                // if its url is non-empty.
                                CountDownTimer timerCard = new CountDownTimer(500, 500) {
                                    @Override
                                    public void onTick(long l) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        if (!exerciseModel.getSoundUrl().isEmpty()) {
                                            // Khoi tao MediaPlayer
                                            final MediaPlayer mediaPlayer = new MediaPlayer();

                                            // Phat noi dung audio
                                            playSound(mediaPlayer, exerciseModel.getSoundUrl(), null);
                                        }
                                    }
                                };
                                timerCard.start();
                            } else {
                                // Any status other than 1 sends the user to login through the base
                                // redirectLogin.
                                redirectLogin(mActivity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            asyncTask.execute(postData);

        }
    }

    // Kiem tra cau tra loi cho cau noi
    public void checkSpeakingAnswer(final ExerciseModel exerciseModel, String user_answer, TextView tvAnswer, final GifView gifPerson, final int personRandom, int timeSpent) {
        // An empty recognized answer returns at once, without locking input or sending anything,
        // so the user can simply try speaking again.
        if (!user_answer.isEmpty()) {
            // From here on the flow matches the typed check, but it colors tvAnswer instead of an
            // input field and plays no exercise audio.
            if (allowCheck) {
                allowCheck = false;
                isChecking = true;

                // Khong cho phep dong learning
                rlClose.setEnabled(false);

                // Yeu cau bo ban phim
                View view = mActivity.getCurrentFocus();
                if (view != null) {
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Reset before the request, as in the write and sort checks.
                isRight = 0;

                HashMap<String, String> postData;
                HashMap<String, String> userInfo;
                postData = new HashMap<>();
                userInfo = helperFunction.getDataUserInfo(mActivity);

                postData.put("url", "https://home.lessons.example/api/pronunciation/learning/testing/check/" + lessonLink);
                postData.put("user_id", userInfo.get("user_id").toString());
                postData.put("login_token", userInfo.get("login_token").toString());
                postData.put("lesson_link", lessonLink);

                postData.put("token", exerciseModel.getToken());
                // The spoken text arrives already converted to a string by the calling card and is
                // sent as is.
                postData.put("user_answer", user_answer);

                postData.put("time", String.valueOf(timeSpent));

                BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
                asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            int status_code;
                            JSONObject jsObj;
                            jsObj = new JSONObject(data);
                            if (jsObj.has("status_code")) {
                                status_code = jsObj.getInt("status_code");
                                if (status_code == 1) {
                                    // Ket thuc qua trinh kiem tra
                                    isChecking = false;

                                    if (jsObj.has("is_right")) {
                                        int is_right = jsObj.getInt("is_right");

                                        // Cap nhat lai learning data
                                        if (jsObj.has("learning_data")) {
                                            if (!jsObj.getString("learning_data").equalsIgnoreCase("[]")) {
                                                if (isJSONValid(jsObj.getString("learning_data"))) {
                                                    updateContent(jsObj.getString("learning_data"));
                                                }
                                            }
                                        }

                                        // Neu cau tra loi la dung
                                        if (is_right == 1) {
                                            // Chay gif check right
                                            gifPerson.play();

                                            if (mPlayerRight != null) {
                                                if (soundAnswer == 1) {
                                                    mPlayerRight.start();
                                                }
                                            }

                                            // A right answer only recolors the recognized text;
                                            // the character plays its current resource.
                                            tvAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        } else {
                                            // Chay gif check wrong
                                            int animateId = mActivity.getResources().getIdentifier("fail_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                            // A wrong answer swaps in the fail animation and
                                            // restores the static "person_" resource two seconds
                                            // later.
                                            gifPerson.setGifResource(animateId);
                                            gifPerson.play();

                                            // Neu cho phep play am thanh khi
                                            // xac
                                            // nhan ket qua
                                            if (mPlayerWrong != null) {
                                                if (soundAnswer == 1) {
                                                    mPlayerWrong.start();
                                                }
                                            }

                                            // Set gif static
                                            CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                                @Override
                                                public void onTick(long l) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                    gifPerson.setGifResource(idAnimate);
                                                }
                                            };
                                            timerPlay.start();

                                            // The text turns red and allowCheck is set back to
                                            // true, so another attempt can be sent before the
                                            // timer moves on.
                                            tvAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));

                                            // Cho phep user click next
                                            allowCheck = true;
                                        }

                                        // Xu ly ket qua
                                        CountDownTimer timer = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                // Hien thi card tiep theo
                                                updateTestingContent();
                                            }
                                        };
                                        // Both outcomes advance to the next step two seconds after
                                        // the reply.
                                        timer.start();

                                    }
                                } else {
                                    // A status other than 1 leads to the login screen, as in the
                                    // typed check.
                                    redirectLogin(mActivity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                asyncTask.execute(postData);
            }
        }
    }

    // Kiem tra cau tra loi cho cau sap xep
    public void checkSortAnswer(ExerciseModel exerciseModel, final String user_answer, final RangeSentence rs_sort, final Button btnNext, final RelativeLayout rlNext, final RelativeLayout rlQuestion, final GifView gifPerson, final int personRandom, final ScrollView svContent, int timeSpent) {
        // Submits an ordering answer. user_answer lists the user's items separated by commas, and
        // the reply's right_answer is compared with it position by position to color each placed
        // word. A right answer also scrolls the content, while a wrong one plays the fail
        // animation; either way the two-second timer advances.
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;

            btnNext.setEnabled(false);
            rlClose.setEnabled(false);

            btnNext.setBackgroundResource(R.drawable.gray_radius_9);
            btnNext.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlNext.setBackgroundResource(R.drawable.gray_radius_9);

            // Reset before sending, as in the other text-based checks.
            isRight = 0;

            HashMap<String, String> postData;
            HashMap<String, String> userInfo;
            postData = new HashMap<>();
            userInfo = helperFunction.getDataUserInfo(mActivity);

            postData.put("url", "https://home.lessons.example/api/pronunciation/learning/testing/check/" + lessonLink);
            postData.put("user_id", userInfo.get("user_id").toString());
            postData.put("login_token", userInfo.get("login_token").toString());
            postData.put("lesson_link", lessonLink);

            postData.put("token", exerciseModel.getToken());
            // Sent unchanged; the callback later splits the same string on commas.
            postData.put("user_answer", user_answer);

            postData.put("time", String.valueOf(timeSpent));

            BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
            asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        int status_code;
                        JSONObject jsObj;
                        jsObj = new JSONObject(data);
                        if (jsObj.has("status_code")) {
                            status_code = jsObj.getInt("status_code");
                            if (status_code == 1) {
                                // Ket thuc qua trinh kiem tra
                                isChecking = false;

                                // Neu co key "is_right"
                                if (jsObj.has("is_right")) {
                                    int is_right = jsObj.getInt("is_right");

                                    // Cat tung phan tu bo dap an cua nguoi dung
                                    String[] aUserAnswer;
                                    // Splitting uses a plain comma, so items are compared exactly
                                    // as the card joined them.
                                    aUserAnswer = user_answer.split(",");

                                    // Cat tung phan tu bo dap an dung
                                    String[] aRightAnswer;

                                    // Cap nhat lai learning data
                                    if (jsObj.has("learning_data")) {
                                        if (!jsObj.getString("learning_data").equalsIgnoreCase("[]")) {
                                            if (isJSONValid(jsObj.getString("learning_data"))) {
                                                // The next exercise is queued before the words are
                                                // recolored; the sort card stays on screen until the
                                                // timer fires.
                                                updateContent(jsObj.getString("learning_data"));
                                            }
                                        }
                                    }

                                    // Thay doi mau tung tu theo dap an tra ve
                                    if (jsObj.has("right_answer")) {
                                        // right_answer is comma-separated text here, not a JSON
                                        // array. The loop runs over the right answer's length and
                                        // compares each position case-insensitively; for example,
                                        // the user's "b,a,c" against "a,b,c" colors the first two
                                        // words red and the third green.
                                        aRightAnswer = jsObj.getString("right_answer").split(",");
                                        for (int i = 0; i < aRightAnswer.length; i++) {
                                            if (aRightAnswer[i].equalsIgnoreCase(aUserAnswer[i])) {
                                                // The word for slot i is found through the slot's
                                                // linked id,
                                                // getListTextViewEmpty().get(i).getLinkIdTextView(),
                                                // which is used as the index into getListTextView.
                                                rs_sort.getListTextView().get(rs_sort.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.right_answer_10);
                                                rs_sort.getListTextView().get(rs_sort.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            } else {
                                                // Mismatched positions get the wrong-answer
                                                // background and red text.
                                                rs_sort.getListTextView().get(rs_sort.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.wrong_answer_10);
                                                rs_sort.getListTextView().get(rs_sort.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                            }
                                        }
                                    }

                                    // Neu cau tra loi la dung
                                    if (is_right == 1) {
                                        // Chay gif check right
                                        gifPerson.play();

                                        if (mPlayerRight != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerRight.start();
                                            }
                                        }

                                        // The scroll is posted, so it runs on the view's message
                                        // queue after any pending layout, moving the content to a
                                        // vertical offset of 1.
                                        svContent.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                svContent.scrollTo(0, 1);
                                            }
                                        });
                                    } else {
                                        // Chay gif check wrong
                                        int animateId = mActivity.getResources().getIdentifier("fail_animate_" + personRandom, "mipmap", mActivity.getPackageName());
                                        // A wrong answer plays the fail animation for the same
                                        // character number and restores the static one after two
                                        // seconds.
                                        gifPerson.setGifResource(animateId);
                                        gifPerson.play();

                                        if (mPlayerWrong != null) {
                                            if (soundAnswer == 1) {
                                                mPlayerWrong.start();
                                            }
                                        }

                                        // Set gif static
                                        CountDownTimer timerPlay = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                int idAnimate = mActivity.getResources().getIdentifier("person_" + personRandom, "mipmap", mActivity.getPackageName());
                                                gifPerson.setGifResource(idAnimate);
                                            }
                                        };
                                        timerPlay.start();
                                    }

                                    // Xu ly ket qua
                                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Hien thi card tiep theo
                                            updateTestingContent();
                                        }
                                    };
                                    // Both outcomes advance two seconds after the reply, through
                                    // updateTestingContent.
                                    timer.start();

                                }
                            } else {
                                // A status other than 1 sends the user to login.
                                redirectLogin(mActivity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // As in every check method, the request runs in the background and all UI changes
            // happen in the listener once the reply arrives.
            asyncTask.execute(postData);
        }
    }
}
