/*
 * Runs a timed vocabulary test: it parses guess cards and writing cards from its arguments into
 * one ordered deck, shows one card at a time as a child fragment, checks each answer with the
 * server, and submits all collected answers at the end. updateTestingContent drives the cycle. It
 * calls transferCardContent to show the card at position and advance position. The two public
 * checkAnswer overloads send one answer for checking, and their reply callbacks update the shared
 * score fields, append a record to jsaAnswerGuess or jsaAnswerWrite, and call updateTestingContent
 * again after a 4-second timer. Once position passes the last card, the answers are posted, and a
 * successful reply opens TestingResultActivity and finishes the host activity.
 */
package com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.TestingModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentEightFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentFiveFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentFourFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentNineFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentOneFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentSevenFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentSixFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentTenFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentThreeFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentTwoFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingWritingFragment.TestingWritingContentFiveFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingWritingFragment.TestingWritingContentFourFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingWritingFragment.TestingWritingContentOneFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingWritingFragment.TestingWritingContentThreeFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingWritingFragment.TestingWritingContentTwoFragment;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.Flip.AnimationFactory;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card fragments are placed into the container R.id.rlContent through the child fragment manager.
 * The close button, timer text and progress bar used by the checks are looked up on the host
 * activity, so that activity's layout must provide rlClose, rlContent, tvTime and proLearning.
 */
public class TestingFragment extends LearningBaseFragment {
    // region Other Defined.
    RelativeLayout rlClose, rlContent;
    /**
     * Its text must be a plain integer, because both checkAnswer overloads run Integer.parseInt on
     * it to compute test_time; any other text throws NumberFormatException before the request is
     * sent.
     */
    TextView tvTime;
    /**
     * Progress is an integer percentage, (position + 1) * 100 / totalCard. The bar switches to the
     * pass drawable once the share of right answers reaches 80 percent.
     */
    ProgressBar proLearning;

    /**
     * Ordered deck holding all guess cards (testType 1) first and then all writing cards (testType
     * 2); position indexes into it.
     */
    ArrayList<TestingModel> arrayListTesting;
    /**
     * sGuess and sWriting are the raw JSON array strings from the "guess" and "write" arguments,
     * and are empty when an argument is absent.
     */
    String topicId, sGuess, sWriting;
    Config config;
    HelperFunction helperFunction;
    /**
     * totalCard counts the parsed cards of both kinds. position is the index of the next card to
     * show, so after card index k appears it holds k + 1. rightAnswerQuantity counts right
     * replies. rightAnswer keeps the option number (1 to 4) that the server last reported as
     * correct for a guess card, and starts at 1.
     */
    int totalCard = 0, position = 0, rightAnswerQuantity = 0, rightAnswer = 1;
    /**
     * Correct text of a writing card as reported by the server; it keeps its previous value when a
     * reply has no right_answer.
     */
    String writeAnswer = "";
    /**
     * Taken from the "total_words" argument and copied onto every card as its total, independently
     * of totalCard.
     */
    int totalWords = 0;
    /**
     * One record per answered card, appended in answering order by updateGuessAnswerData and
     * updateWriteAnswerData, and posted as JSON text in the final submission.
     */
    JSONArray jsaAnswerGuess, jsaAnswerWrite;
    /**
     * Only the guess-card check reads this: 1 shows the right or wrong message through
     * TestingActivity, and 0 skips it.
     */
    int soundAnswer = 1;
    /**
     * Outcome of the answer being checked. checkAnswer resets it to 0 and a right reply sets it to
     * 1. The record step then reads it, so a previous card's result never carries over.
     */
    private int isRight = 0;
    // endregion

    // region Setup.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle. The setup calls must keep their order: addControls has to find
        // proLearning before updateTestingData sets progress, and the deck has to be filled before
        // updateTestingContent shows the first card.
        View rootView = inflater.inflate(R.layout.testing_fragment, container, false);
        Bundle bundle = getArguments();
        this.vocabularyId = bundle.getString("vocabulary_id", "");
        this.topicId = bundle.getString("topic_id", "");
        this.sGuess = bundle.getString("guess", "");
        this.sWriting = bundle.getString("write", "");
        this.totalWords = bundle.getInt("total_words", 0);
        this.spCourseLink = bundle.getString("sp_course_link", "");
        this.spPartLink = bundle.getString("sp_part_link", "");
        this.spSystemType = bundle.getString("sp_system_type", "");
        this.config = new Config();
        this.helperFunction = new HelperFunction();
        this.jsaAnswerGuess = new JSONArray();
        this.jsaAnswerWrite = new JSONArray();

        // Sound stays on when the stored value is empty or "1"; any other stored value, for
        // example "0", turns it off.
        String soundAnswer = helperFunction.getDataString(this.mActivity, "sound_answer");
        if (soundAnswer == "" || soundAnswer.isEmpty() || soundAnswer.equalsIgnoreCase("1")) this.soundAnswer = 1;
        else this.soundAnswer = 0;

        addControls(rootView);
        updateTestingData();
        updateTestingContent();
        addEvents();
        return rootView;
    }

    /*
     *   region: Add controls.
     *   @return: none.
     * */
    private void addControls(View rootView) {
        // The views are looked up on the activity, not on rootView. The application's playing flag
        // is also cleared here, so the test starts with no playback marked as running.
        rlClose = this.mActivity.findViewById(R.id.rlClose);
        rlContent = this.mActivity.findViewById(R.id.rlContent);
        tvTime = this.mActivity.findViewById(R.id.tvTime);
        proLearning = this.mActivity.findViewById(R.id.proLearning);
        ((VocaApplication) this.mActivity.getApplication()).setIsPlaying(false);
    }

    /*
     * region: Update testing data.
     * @return: none.
     * */
    private void updateTestingData() {
        // totalCard is added to here, never reset, so this parse is meant to run once per fragment
        // view.
        this.arrayListTesting = new ArrayList<>();
        // Number of guess cards, kept so that writing cards continue the card numbering after
        // them.
        int totalTestTypeOne = 0;

        // region : Add guess testing.
        if (this.isJSONValid(this.sGuess)) {
            try {
                JSONArray jsaGuess = new JSONArray(this.sGuess);
                if (jsaGuess.length() > 0) {
                    totalTestTypeOne = jsaGuess.length();
                    this.totalCard += jsaGuess.length();

                    for (int i = 0; i < jsaGuess.length(); i++) {
                        JSONObject object = jsaGuess.getJSONObject(i);
                        TestingModel model = new TestingModel();
                        // testType 1 marks a guess card. cardType, read from "test_type", selects
                        // which of the ten guess layouts transferCardContent shows. Absent keys
                        // leave the model's defaults in place.
                        model.setTestType(1);
                        if (object.has("test_type")) model.setCardType(object.getInt("test_type"));
                        if (object.has("img_url")) model.setImgUrl(object.getString("img_url"));
                        if (object.has("definition_id")) model.setDefinitionId(object.getString("definition_id"));
                        if (object.has("word_id")) model.setWordId(object.getString("word_id"));
                        // question_1 to question_4 fill answers one to four, in the same order as
                        // the option numbers 1 to 4 that the server returns as right_answer.
                        if (object.has("question_1")) model.setAnswerOne(object.getString("question_1"));
                        if (object.has("question_2")) model.setAnswerTwo(object.getString("question_2"));
                        if (object.has("question_3")) model.setAnswerThree(object.getString("question_3"));
                        if (object.has("question_4")) model.setAnswerFour(object.getString("question_4"));
                        if (object.has("sound_url")) model.setSoundUrl(object.getString("sound_url"));
                        if (object.has("hide_answer")) model.setAnswerHide(object.getString("hide_answer"));
                        if (object.has("word_type")) model.setWordType(object.getString("word_type"));
                        if (object.has("word")) model.setWord(object.getString("word"));
                        if (object.has("definition_vi")) model.setDefinitionVi(object.getString("definition_vi"));
                        if (object.has("definition_en")) model.setDefinitionEn(object.getString("definition_en"));
                        if (object.has("pronounce")) model.setPronounce(object.getString("pronounce"));
                        if (object.has("question")) model.setQuestion(object.getString("question"));
                        if (object.has("sample_content")) model.setSampleEn(object.getString("sample_content"));
                        if (object.has("sample_vi")) model.setSampleVi(object.getString("sample_vi"));
                        if (object.has("sample_blank")) model.setSampleBlank(object.getString("sample_blank"));
                        if (object.has("hint")) model.setHint(object.getString("hint"));
                        if (object.has("test_time")) model.setTestTime(object.getInt("test_time"));
                        model.setTotal(this.totalWords);
                        // 1-based number among the guess cards, so the first guess card is card 1.
                        model.setCurrent(i + 1);
                        arrayListTesting.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // endregion.

        // region : Add writing testing.
        if (this.isJSONValid(this.sWriting)) {
            try {
                // Writing cards are parsed the same way but with testType 2, and without the
                // question_N options or hide_answer.
                JSONArray jsaGuess = new JSONArray(this.sWriting);
                if (jsaGuess.length() > 0) {
                    this.totalCard += jsaGuess.length();
                    for (int i = 0; i < jsaGuess.length(); i++) {
                        JSONObject object = jsaGuess.getJSONObject(i);
                        TestingModel model = new TestingModel();
                        model.setTestType(2);
                        if (object.has("test_type"))
                            model.setCardType(object.getInt("test_type"));
                        if (object.has("img_url"))
                            model.setImgUrl(object.getString("img_url"));
                        if (object.has("definition_id"))
                            model.setDefinitionId(object.getString("definition_id"));
                        if (object.has("word_id"))
                            model.setWordId(object.getString("word_id"));
                        if (object.has("sound_url"))
                            model.setSoundUrl(object.getString("sound_url"));
                        if (object.has("word_type"))
                            model.setWordType(object.getString("word_type"));
                        if (object.has("word"))
                            model.setWord(object.getString("word"));
                        if (object.has("definition_vi"))
                            model.setDefinitionVi(object.getString("definition_vi"));
                        if (object.has("definition_en"))
                            model.setDefinitionEn(object.getString("definition_en"));
                        if (object.has("pronounce"))
                            model.setPronounce(object.getString("pronounce"));
                        if (object.has("question"))
                            model.setQuestion(object.getString("question"));
                        if (object.has("sample_blank"))
                            model.setSampleBlank(object.getString("sample_blank"));
                        if (object.has("sample_vi"))
                            model.setSampleVi(object.getString("sample_vi"));
                        if (object.has("sample_content"))
                            model.setSampleEn(object.getString("sample_content"));
                        if (object.has("hint"))
                            model.setHint(object.getString("hint"));
                        if (object.has("test_time"))
                            model.setTestTime(object.getInt("test_time"));
                        model.setTotal(this.totalWords);
                        // Numbering continues after the guess cards. For example, with 3 guess
                        // cards the first writing card (i = 0) gets 0 + 3 + 1 = 4.
                        model.setCurrent(i + totalTestTypeOne + 1);
                        this.arrayListTesting.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // endregion.

        if (this.totalCard > 0) this.proLearning.setProgress((this.position + 1) * 100 / this.totalCard);
    }
    // endregion

    /*
    * region: Transfer card content.
    * @return: none.
    * */
    public void transferCardContent() {
        // Animates the bar over 300 ms from its current value to the share for the card about to
        // appear; for example, position 3 of 10 gives 40. The calculation divides by totalCard, so
        // this must only run on a non-empty deck, which updateTestingContent's early return
        // ensures.
        ProgressLearningAnimation anim = new ProgressLearningAnimation(this.proLearning, this.proLearning.getProgress(), (this.position + 1) * 100 / this.totalCard);
        anim.setDuration(300);
        this.proLearning.startAnimation(anim);
        // Float division gives the right-answer percentage: 8 right of 10 gives 80.0 and switches
        // to the pass drawable, while 7 gives 70.0 and changes nothing. Nothing in this method
        // sets the earlier drawable back.
        float percent = (float) this.rightAnswerQuantity / this.totalCard * 100;
        if (percent >= 80) this.proLearning.setProgressDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.testing_pass_progress_bar_bg));
        // Read before position is advanced, so this is the card being shown now.
        TestingModel testingModel = this.arrayListTesting.get(this.position);
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Custom animations apply only to operations added after this call, so the call must
            // come before replace.
            ft.setCustomAnimations(R.anim.testing_in_right, R.anim.testing_out_left);
            Bundle bundle = new Bundle();
            // Each card fragment receives its model as a Serializable under "testing_data".
            bundle.putSerializable("testing_data", this.arrayListTesting.get(this.position));
            // testType 1 picks a guess fragment by cardType 1 to 10, and any other testType picks
            // a writing fragment by cardType 1 to 5. An unmatched cardType adds no replace, so the
            // previous card stays on screen while position still advances.
            if (testingModel.getTestType() == 1) {
                switch (testingModel.getCardType()) {
                    case 1:
                        testingGuessOne = new TestingGuessContentOneFragment();
                        testingGuessOne.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessOne);
                        break;
                    case 2:
                        testingGuessTwo = new TestingGuessContentTwoFragment();
                        testingGuessTwo.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessTwo);
                        break;
                    case 3:
                        testingGuessThree = new TestingGuessContentThreeFragment();
                        testingGuessThree.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessThree);
                        break;
                    case 4:
                        testingGuessFour = new TestingGuessContentFourFragment();
                        testingGuessFour.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessFour);
                        break;
                    case 5:
                        testingGuessFive = new TestingGuessContentFiveFragment();
                        testingGuessFive.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessFive);
                        break;
                    case 6:
                        testingGuessSix = new TestingGuessContentSixFragment();
                        testingGuessSix.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessSix);
                        break;
                    case 7:
                        testingGuessSeven = new TestingGuessContentSevenFragment();
                        testingGuessSeven.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessSeven);
                        break;
                    case 8:
                        testingGuessEight = new TestingGuessContentEightFragment();
                        testingGuessEight.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessEight);
                        break;
                    case 9:
                        testingGuessNine = new TestingGuessContentNineFragment();
                        testingGuessNine.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessNine);
                        break;
                    case 10:
                        testingGuessTen = new TestingGuessContentTenFragment();
                        testingGuessTen.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingGuessTen);
                        break;
                    default:
                        break;
                }
            } else {
                switch (testingModel.getCardType()) {
                    case 1:
                        testingWritingOne = new TestingWritingContentOneFragment();
                        testingWritingOne.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingWritingOne);
                        break;
                    case 2:
                        testingWritingTwo = new TestingWritingContentTwoFragment();
                        testingWritingTwo.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingWritingTwo);
                        break;
                    case 3:
                        testingWritingThree = new TestingWritingContentThreeFragment();
                        testingWritingThree.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingWritingThree);
                        break;
                    case 4:
                        testingWritingFour = new TestingWritingContentFourFragment();
                        testingWritingFour.setArguments(bundle);
                        ft.replace(R.id.rlContent, testingWritingFour);
                        break;
                    case 5:
                        testWritingFive = new TestingWritingContentFiveFragment();
                        testWritingFive.setArguments(bundle);
                        ft.replace(R.id.rlContent, testWritingFive);
                        break;
                    default:
                        break;
                }
            }
            // commitAllowingStateLoss lets the swap go through even after state has been saved,
            // because this can be called from a timer. If it throws IllegalStateException, the
            // catch skips the increment below and position stays on the same card.
            ft.commitAllowingStateLoss();
            // Advancing only after the commit leaves position one past the shown card. As a
            // result, check-answer requests send the shown card's 1-based number as card_position.
            this.position = this.position + 1;
        } catch (IllegalStateException ignored) {
        }
    }
    // endregion

    /*
    * region: Update testing content
    * @return: none.
    * */
    public void updateTestingContent() {
        // region: Check Array
        if (this.arrayListTesting == null || this.arrayListTesting.size() <= 0 || this.mActivity.isFinishing())
            return;
        // endregion

        if (this.position < this.arrayListTesting.size()) {
            // Runs after setup and after each checked answer. It returns early for a null or empty
            // deck or a finishing activity, because the timers can fire after the screen is left.
            // The first card appears at once, and later cards appear after a 1-second delay that
            // adds to checkAnswer's 4-second delay, giving about 5 seconds from reply to next
            // card.
            if (this.position == 0) {
                transferCardContent();
            } else {
                new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        transferCardContent();
                    }
                }.start();
            }
        } else {
            // All cards answered: submit the collected answers.
            HashMap<String, String> postData = new HashMap<>();
            // The stored user info must contain user_id and login_token; a missing key makes
            // toString() throw NullPointerException.
            HashMap<?, ?> postUserData = helperFunction.getDataUserInfo(this.mActivity);
            postData.put("url", "https://api.wordlearn.example/api/vocabulary/testing");
            postData.put("user_id", postUserData.get("user_id").toString());
            postData.put("login_token", postUserData.get("login_token").toString());
                postData.put("topic_id", this.topicId);
                // Both arrays are sent as JSON text in answering order. A test with only one kind
                // of card sends "[]" for the other.
                postData.put("data_answer_guess", this.jsaAnswerGuess.toString());
                postData.put("data_answer_write", this.jsaAnswerWrite.toString());
                postData.put("course_link", spCourseLink);
                postData.put("part_link", spPartLink);
                postData.put("system_type", spSystemType);
                LoadingDialog loadingDialog = new LoadingDialog();
                // A loading dialog is shown while the submission request runs.
                loadingDialog.loadingScreenDialog(this.mActivity, 1);
                BaseAsyncTask postResponseAyncTask = new BaseAsyncTask(this.mActivity, true);
                postResponseAyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String output) {
                        // The reply is checked in order: the robot flag first, then the ban flag,
                        // then status_code. A ban only returns early when both message and content
                        // are present; otherwise it falls through to the status check. A reply
                        // that is not valid JSON is only logged.
                        try {
                            JSONObject objectResult = new JSONObject(output);
                            if (objectResult.has("is_robot")) {
                                if (objectResult.getInt("is_robot") == 1) {
                                    displayImageCaptcha(mActivity);
                                    return;
                                }
                            }
                            if (objectResult.has("is_banned")) {
                                if (objectResult.getInt("is_banned") == 1) {
                                    if (objectResult.has("message")
                                            && objectResult.has("content")) {
                                        displayBannedDialog(mActivity, objectResult.getString("content"),
                                                objectResult.getString("message"));
                                        return;
                                    }
                                }
                            }
                            if (objectResult.has("status_code")) {
                                if (objectResult.getInt("status_code") == 1) {
                                    // The topic and link extras are forwarded to the results
                                    // screen, and is_test marks it as a test result.
                                    Intent intent = new Intent(mActivity, TestingResultActivity.class);
                                    intent.putExtra("topic_id", topicId);
                                    intent.putExtra("sp_course_link", spCourseLink);
                                    intent.putExtra("sp_part_link", spPartLink);
                                    intent.putExtra("sp_system_type", spSystemType);
                                    intent.putExtra("is_test", 1);
                                    try {
                                        // Starts with a slide animation. If building the options
                                        // or starting the activity throws
                                        // IllegalArgumentException, the activity starts without
                                        // animation. Finishing afterwards keeps Back from
                                        // returning to the completed test.
                                        Bundle bndlanimation =
                                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                        mActivity.startActivity(intent, bndlanimation);
                                    } catch (IllegalArgumentException e) {
                                        mActivity.startActivity(intent);
                                    }
                                    mActivity.finish();
                                } else {
                                    // A status_code other than 1 goes to redirectLogin; a reply
                                    // with no status_code does nothing further.
                                    redirectLogin(mActivity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                postResponseAyncTask.execute(postData);
        }
    }
    // endregion

    /*
    * region: Check answer of testing of type 1 from fragment
    * @return: none.
    * */
    public void checkAnswer(
            TestingModel testingModel,
            int answerValue,
            final TextView tvChosen,
            TextView tvAnswerOne, TextView tvAnswerTwo, TextView tvAnswerThree, TextView tvAnswerFour,
            final RelativeLayout rlChosen,
            RelativeLayout rlAnswerOne, RelativeLayout rlAnswerTwo, RelativeLayout rlAnswerThree, RelativeLayout rlAnswerFour,
            final RelativeLayout rlPause, int totalTime, int testTime, final GifView imgResult, int imageRandom,
            final ViewFlipper flippedView, final GifView imgRightSound
    ) {
        // Before locking, every option that is still enabled is grayed, so that only the server
        // reply recolors the chosen and correct options. All four options and the close button are
        // then disabled, so no second answer or exit can start while the request runs, and rlPause
        // fades in.
        if (tvAnswerOne.isEnabled()) {
            tvAnswerOne.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorTextLighter));
        }

        if (tvAnswerTwo.isEnabled()) {
            tvAnswerTwo.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorTextLighter));
        }

        if (tvAnswerThree.isEnabled()) {
            tvAnswerThree.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorTextLighter));
        }

        if (tvAnswerFour.isEnabled()) {
            tvAnswerFour.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorTextLighter));
        }

        tvAnswerOne.setEnabled(false);
        tvAnswerTwo.setEnabled(false);
        tvAnswerThree.setEnabled(false);
        tvAnswerFour.setEnabled(false);
        rlClose.setEnabled(false);
        rlPause.animate().alpha(1f);
        // Cleared so that a failed or wrong reply never records the previous card's result.
        this.isRight = 0;

        // region : Check Right or Wrong.
        HashMap<String, String> postData = new HashMap<>();
        HashMap<?, ?> postUserData = helperFunction.getDataUserInfo(this.mActivity);
        postData.put("url", "https://api.wordlearn.example/api/vocabulary/check-answer");
        postData.put("user_id", postUserData.get("user_id").toString());
        postData.put("login_token", postUserData.get("login_token").toString());
        postData.put("topic_id", this.topicId);
        postData.put("answer", String.valueOf(answerValue));
        // position has already been advanced past the shown card, so this is the card's 1-based
        // number.
        postData.put("card_position", String.valueOf(this.position));
        // Computed as the card's test time plus 1, minus the number shown in tvTime. For example,
        // a test time of 10 with tvTime showing 7 gives 10 + 1 - 7 = 4.
        postData.put("test_time", String.valueOf(testingModel.getTestTime() + 1 - Integer.parseInt(tvTime.getText().toString())));
        BaseAsyncTask postResponseAyncTask = new BaseAsyncTask(this.mActivity, true);
        postResponseAyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String output) {
                try {
                    JSONObject objectResult = new JSONObject(output);
                    if (objectResult.has("status_code")) {
                        if (objectResult.getInt("status_code") == 1) {
                            if (objectResult.has("is_right")
                                    && objectResult.has("right_answer")
                            ) {
                                // Stored in the field before updateGuessAnswerData runs, because
                                // that method reads rightAnswer for its "right" entry.
                                rightAnswer = objectResult.getInt("right_answer");
                                if (objectResult.getInt("is_right") == 1) {
                                    isRight = 1;
                                    // This count feeds the 80 percent pass threshold that
                                    // transferCardContent checks when the next card appears.
                                    rightAnswerQuantity = rightAnswerQuantity + 1;
                                    // When tvChosen is null, only the result animation and sound
                                    // show.
                                    if (tvChosen != null) {
                                        rlChosen.setBackgroundResource(R.drawable.green_light_radius_15);
                                        tvChosen.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                        tvChosen.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                    }

                                    imgResult.play();
                                    if (soundAnswer == 1) ((TestingActivity) mActivity).displayRightMsg();
                                } else {
                                    // The failure gif is looked up at run time by the name
                                    // "fail_animate_" + imageRandom in mipmap; getIdentifier
                                    // returns 0 when no resource has that name.
                                    final int gifResTwo = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                                    imgResult.setGifResource(gifResTwo);
                                    imgResult.play();
                                    if (tvChosen != null) {
                                        rlChosen.setBackgroundResource(R.drawable.red_light_radius_15);
                                        tvChosen.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                        tvChosen.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    }

                                    if (soundAnswer == 1) ((TestingActivity) mActivity).displayWrongMsg();
                                    // After a wrong answer the correct option is highlighted
                                    // green. A rightAnswer outside 1 to 4 highlights nothing.
                                    switch (rightAnswer) {
                                        case 1:
                                            rlAnswerOne.setBackgroundResource(R.drawable.green_light_radius_15);
                                            tvAnswerOne.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            tvAnswerOne.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            break;
                                        case 2:
                                            rlAnswerTwo.setBackgroundResource(R.drawable.green_light_radius_15);
                                            tvAnswerTwo.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            tvAnswerTwo.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            break;
                                        case 3:
                                            rlAnswerThree.setBackgroundResource(R.drawable.green_light_radius_15);
                                            tvAnswerThree.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            tvAnswerThree.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            break;
                                        case 4:
                                            rlAnswerFour.setBackgroundResource(R.drawable.green_light_radius_15);
                                            tvAnswerFour.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            tvAnswerFour.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            break;
                                    }
                                }

                                // Whenever the fourth option is the right one, its text is
                                // replaced by the model's hidden answer, for both right and wrong
                                // replies.
                                if (rightAnswer == 4) tvAnswerFour.setText(testingModel.getAnswerHide());
                                // After 2 seconds the card flips to its back face and the sound
                                // view is clicked, whatever the outcome.
                                new CountDownTimer(2000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        AnimationFactory.flipTransition(flippedView, AnimationFactory.FlipDirection.RIGHT_LEFT);
                                        imgRightSound.performClick();
                                    }
                                }.start();
                                // The recorded time is totalTime - testTime as passed in by the
                                // caller, which is a different value from the test_time sent in
                                // the check request.
                                updateGuessAnswerData(testingModel, isRight, answerValue, totalTime - testTime);
                                // Only the close button is enabled again; the answer options stay
                                // disabled until the next card's fragment replaces this one.
                                rlClose.setEnabled(true);
                                // After 4 seconds the deck advances, and updateTestingContent then
                                // waits its own 1 second before the next card appears.
                                new CountDownTimer(4000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        updateTestingContent();
                                    }
                                }.start();
                            } else {
                                // A reply without is_right or right_answer, or with a status_code
                                // other than 1, goes to redirectLogin, and the options and close
                                // button stay disabled.
                                redirectLogin(mActivity);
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
        postResponseAyncTask.execute(postData);
        // endregion
    }
    // endregion

    /*
     * region: Check answer of writing testing from fragment
     * @return: none.
     * */
    public void checkAnswer(
            TestingModel testingModel,
            final String answerValue,
            final EditText edtAnswer,
            final Button btnCheckAnswer, RelativeLayout rlPause, final RelativeLayout rlFlippedContent, int totalTime, int testTime, final GifView imgResult, int imageRandom,
            final ViewFlipper flippedView, final GifView imgRightSound
    ) {
        // The check button and the close button are disabled and the button is grayed, so the
        // typed answer cannot be sent twice. The flipped content fades in, and the soft keyboard
        // is hidden from whichever view has focus.
        btnCheckAnswer.setEnabled(false);
        rlClose.setEnabled(false);
        btnCheckAnswer.setBackgroundResource(R.drawable.gray_radius_15);
        btnCheckAnswer.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorTextLighter));
        rlPause.setBackgroundResource(R.drawable.gray_dark_radius_15);
        rlFlippedContent.animate().alpha(1f);
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Cleared so that a wrong or failed reply never records the previous card's result.
        this.isRight = 0;

        // region : Check Right or Wrong.
        HashMap<String, String> postData = new HashMap<>();
        HashMap<?, ?> postUserData = helperFunction.getDataUserInfo(this.mActivity);
        postData.put("url", "https://api.wordlearn.example/api/vocabulary/check-answer");
        postData.put("user_id", postUserData.get("user_id").toString());
        postData.put("login_token", postUserData.get("login_token").toString());
        postData.put("topic_id", this.topicId);
        // The typed text is sent as is; String.valueOf on a String returns that same string.
        postData.put("answer", String.valueOf(answerValue));
        postData.put("card_position", String.valueOf(this.position));
        postData.put("test_time", String.valueOf(testingModel.getTestTime() + 1 - Integer.parseInt(tvTime.getText().toString())));
        BaseAsyncTask postResponseAyncTask = new BaseAsyncTask(this.mActivity, true);
        postResponseAyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String output) {
                try {
                    JSONObject objectResult = new JSONObject(output);
                    if (objectResult.has("status_code")) {
                        if (objectResult.getInt("status_code") == 1) {
                            // right_answer is optional here. When it is present, it is stored in
                            // writeAnswer before the record is built, because the record reads
                            // that field.
                            if (objectResult.has("is_right")) {
                                if (objectResult.has("right_answer")) {
                                    writeAnswer = objectResult.getString("right_answer");
                                }

                                if (objectResult.getInt("is_right") == 1) {
                                    isRight = 1;
                                    rightAnswerQuantity = rightAnswerQuantity + 1;
                                    if (edtAnswer != null) {
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
                                    }

                                    imgResult.play();
                                    ((TestingActivity) mActivity).displayRightMsg();
                                } else {
                                    final int gifResTwo = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                                    imgResult.setGifResource(gifResTwo);
                                    imgResult.play();
                                    if (edtAnswer != null) {
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
                                        // After a wrong answer, the field shows the correct text
                                        // in red in place of what was typed.
                                        edtAnswer.setText(writeAnswer);
                                    }

                                    ((TestingActivity) mActivity).displayWrongMsg();
                                }

                                // Recorded before the timers start, with the typed text as
                                // answer_by_user and writeAnswer as the correct text.
                                updateWriteAnswerData(testingModel, isRight, answerValue, totalTime - testTime);
                                new CountDownTimer(2000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        AnimationFactory.flipTransition(flippedView, AnimationFactory.FlipDirection.RIGHT_LEFT);
                                        imgRightSound.performClick();
                                    }
                                }.start();
                                // Only the close button is enabled again; the check button stays
                                // disabled until the next card replaces this fragment.
                                rlClose.setEnabled(true);
                                new CountDownTimer(4000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        updateTestingContent();
                                    }
                                }.start();
                            } else {
                                // A successful reply without is_right goes to redirectLogin, as
                                // does a status_code other than 1.
                                redirectLogin(mActivity);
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
        postResponseAyncTask.execute(postData);
        // endregion
    }

    // endregion
    /*
    * region: Update guess answer data.
    * @param : 1. testingModel : data of testing.
    * @param : 2. isRight: is right or wrong answer.
    * @param : 3. answer : value of user answer.
    * @param : 4. time : total time of card.
    * @return: none
    * */
    private void updateGuessAnswerData(TestingModel testingModel, int isRight, int answer, int time) {
        // Builds one guess record. definitionId is stored as "synset_id", "pos" is the chosen
        // option number, and "right" is the rightAnswer field turned into a string, so this must
        // run after the reply has set rightAnswer. On JSONException the error is only logged and
        // no record is appended.
        JSONObject objectAnswer = new JSONObject();
        try {
            objectAnswer.put("word_id", testingModel.getWordId());
            objectAnswer.put("synset_id", testingModel.getDefinitionId());
            objectAnswer.put("time", time);
            objectAnswer.put("is_right", isRight);
            objectAnswer.put("answer_a", testingModel.getAnswerOne());
            objectAnswer.put("answer_b", testingModel.getAnswerTwo());
            objectAnswer.put("answer_c", testingModel.getAnswerThree());
            objectAnswer.put("answer_d", testingModel.getAnswerFour());
            objectAnswer.put("pos", answer);
            objectAnswer.put("right", String.valueOf(this.rightAnswer));
            this.jsaAnswerGuess.put(objectAnswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // endregion

    /*
    * region: Update write answer data.
    * @param: 1. testingModel : testing data.
    * @param: 2. isRight : is right or wrong answer of user.
    * @param: 3. answerByUser : user answer.
    * @param: 4. time : total time of card.
    * @return: none.
    * */
    private void updateWriteAnswerData(TestingModel testingModel, int isRight, String answerByUser, int time) {
        // Builds one writing record that pairs the user's text with the writeAnswer field. The
        // record is appended to jsaAnswerWrite, which the final submission posts.
        JSONObject objectAnswer = new JSONObject();
        try {
            objectAnswer.put("word_id", testingModel.getWordId());
            objectAnswer.put("synset_id", testingModel.getDefinitionId());
            objectAnswer.put("time", time);
            objectAnswer.put("is_right", isRight);
            objectAnswer.put("answer_by_user", answerByUser);
            objectAnswer.put("answer_right", this.writeAnswer);
            this.jsaAnswerWrite.put(objectAnswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // endregion

    /*
     * region: Add events.
     * @return: none.
     * */
    private void addEvents() {

    }
    // endregion

    // region Writing Fragment.
    TestingWritingContentOneFragment testingWritingOne;
    /**
     * Each field holds the last writing fragment created for its card type. transferCardContent
     * replaces the field with a new instance every time that type is shown.
     */
    TestingWritingContentTwoFragment testingWritingTwo;
    TestingWritingContentThreeFragment testingWritingThree;
    TestingWritingContentFourFragment testingWritingFour;
    TestingWritingContentFiveFragment testWritingFive;
    // endregion

    // region Guess Fragment.
    TestingGuessContentOneFragment testingGuessOne;
    /**
     * Each field holds the last guess fragment created for its card type. transferCardContent
     * replaces the field with a new instance every time that type is shown.
     */
    TestingGuessContentTwoFragment testingGuessTwo;
    TestingGuessContentThreeFragment testingGuessThree;
    TestingGuessContentFourFragment testingGuessFour;
    TestingGuessContentFiveFragment testingGuessFive;
    TestingGuessContentSixFragment testingGuessSix;
    TestingGuessContentSevenFragment testingGuessSeven;
    TestingGuessContentEightFragment testingGuessEight;
    TestingGuessContentNineFragment testingGuessNine;
    TestingGuessContentTenFragment testingGuessTen;
    // endregion


}
