/*
 * Runs a timed vocabulary test inside a host activity. It parses guess and writing cards from JSON
 * arguments, shows them one at a time as child fragments, and sends each answer to a check-answer
 * endpoint. After the last card it submits all recorded answers and opens the result screen. Data
 * flows from the arguments into arrayListTesting, then transferCardContent places the card at
 * position and advances it. Each answer reaches one of the two public checkAnswer overloads, which
 * mark it, append a record to jsaAnswerGuess or jsaAnswerWrite, and schedule updateTestingContent
 * to show the next card or post both arrays.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessEightFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessFiveFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessFourFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessNineFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessOneFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessSevenFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessSixFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessTenFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessThreeFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment.LibraryCommunityTestingGuessTwoFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingWritingFragment.LibraryCommunityTestingWritingFiveFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingWritingFragment.LibraryCommunityTestingWritingFourFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingWritingFragment.LibraryCommunityTestingWritingOneFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingWritingFragment.LibraryCommunityTestingWritingThreeFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingWritingFragment.LibraryCommunityTestingWritingTwoFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.Flip.AnimationFactory;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the test state shared by all cards: position counts shown cards, rightAnswerQuantity
 * counts correct ones, and two JSON arrays collect one record per answered card for the final
 * submission. The views rlClose, tvTime and proLearning are looked up on the host activity, not on
 * this fragment's own view.
 */
public class LibraryCommunityTestingFragment extends LibraryCommunityLearningBaseFragment {
    /**
     * Close control of the host activity; the checkAnswer overloads disable it while a request is
     * pending and enable it again when the response is handled.
     */
    RelativeLayout rlClose;
    /**
     * Countdown text of the host activity; its current text is sent as test_time with each answer,
     * and transferCardContent caches its starting colors in a tag.
     */
    TextView tvTime;
    /**
     * Test progress; its value is the share of cards reached, and its drawable switches once at
     * least 80 percent of all cards have been answered right.
     */
    ProgressBar proLearning;

    /**
     * Id of the tested product, sent as topic_id with each answer and as product_id with the final
     * submission and to the result screen.
     */
    String productId;
    /**
     * Passed unchanged to the result activity as the status extra.
     */
    int status = 0;
    /**
     * Word total from the arguments; every card's total is set to this value, not to totalCard.
     */
    int totalWords = 0;

    /**
     * Raw JSON array strings read from the arguments "guess" and "write"; empty when the key is
     * absent.
     */
    String sGuess;
    String sWriting;

    /**
     * Cards announced by both JSON arrays together. Each array adds its full length before its
     * items are parsed, so this is never below the list size and is the divisor of every progress
     * value.
     */
    int totalCard = 0;
    /**
     * Index of the next card to show. transferCardContent increments it after placing a card, so
     * while a card is on screen it equals that card's 1-based number.
     */
    int position = 0;
    /**
     * Answers the server marked right, across guess and writing cards; drives the pass drawable of
     * the progress bar.
     */
    int rightAnswerQuantity = 0;
    /**
     * right_answer from the last guess check, where 1 to 4 stand for options A to D.
     */
    int rightAnswer = 1;

    //Helper
    Config config;
    HelperFunction helperFunction;

    /**
     * Cards in display order: every guess card first, then every writing card.
     */
    ArrayList<TestingModel> arrayListTesting;
    /**
     * Answer records appended in answer order, sent as data_answer_guess and data_answer_write
     * after the last card.
     */
    JSONArray jsaAnswerGuess;
    JSONArray jsaAnswerWrite;

    /**
     * Right answer text from the writing check; written into the answer field when the user is
     * wrong.
     */
    String writeAnswer = "";
    /**
     * 1 when the stored sound_answer setting is empty or "1", otherwise 0; only at 1 does the host
     * activity show its right or wrong message.
     */
    int soundAnswer = 1;
    /**
     * Result of the check in progress: reset to 0 before each request, set to 1 when the server
     * returns is_right 1, then stored in the answer record.
     */
    private int isRight = 0;

    /**
     * Reads the arguments, builds the card list and shows the first card. addControls must run
     * first, because updateTestingData sets proLearning and transferCardContent uses tvTime;
     * updateTestingData must fill arrayListTesting before updateTestingContent reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.library_community_testing_fragment, container, false);

        Bundle bundle = getArguments();
        // Missing argument keys fall back to empty strings or 0.
        productId = bundle.getString("product_id", "");
        status = bundle.getInt("status", 0);
        totalWords = bundle.getInt("total_words", 0);

        // vocabularyId, from the base fragment, gets the same product id.
        vocabularyId = productId;

        sGuess = bundle.getString("guess", "");
        sWriting = bundle.getString("write", "");

        config = new Config();
        helperFunction = new HelperFunction();

        jsaAnswerGuess = new JSONArray();
        jsaAnswerWrite = new JSONArray();

        String strSoundAnswer = helperFunction.getDataString(mActivity, "sound_answer");
        // Any stored value other than empty or "1" turns the answer messages off.
        if (strSoundAnswer == "" || strSoundAnswer.isEmpty() || strSoundAnswer.equalsIgnoreCase("1")) {
            soundAnswer = 1;
        } else {
            soundAnswer = 0;
        }

        addControls(view);

        // Parsing comes before display, since updateTestingContent does nothing with an empty or
        // null list.
        updateTestingData();
        updateTestingContent();

        addEvents();

        return view;
    }

    /**
     * Looks the views up on the host activity rather than on the inflated fragment view, so these
     * ids must exist in the activity's layout. Also clears the application's playing flag.
     */
    private void addControls(View view) {
        rlClose = (RelativeLayout) mActivity.findViewById(R.id.rlClose);
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        proLearning = (ProgressBar) mActivity.findViewById(R.id.proLearning);

        VocaApplication vocaApplication = (VocaApplication) mActivity.getApplication();
        vocaApplication.setIsPlaying(false);
    }

    /**
     * Builds arrayListTesting from sGuess and then sWriting. Each item becomes a TestingModel with
     * test type 1 for guess or 2 for writing; a key missing from an item leaves that model field
     * at its default. A JSONException stops only the rest of that array: models added before it
     * stay, and the other array is still parsed. Ends by setting the progress for the first card.
     */
    private void updateTestingData() {
        arrayListTesting = new ArrayList<>();

        int guessCardQuantity = 0;

        // The string is parsed only when isJSONValid returns true; otherwise there are no guess
        // cards.
        if (isJSONValid(sGuess)) {
            try {
                JSONArray jsonArray = new JSONArray(sGuess);

                if (jsonArray.length() > 0) {
                    // Kept so that writing cards continue the numbering after the guess cards.
                    guessCardQuantity = jsonArray.length();
                    // Counted before the loop, so an item that fails to parse is still included in
                    // totalCard.
                    totalCard += jsonArray.length();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        TestingModel model = new TestingModel();
                        // This test type marks a guess card; the JSON test_type below becomes
                        // cardType and picks which guess fragment shows it.
                        model.setTestType(1);

                        if (object.has("test_type"))
                            model.setCardType(object.getInt("test_type"));
                        if (object.has("img_url"))
                            model.setImgUrl(object.getString("img_url"));
                        if (object.has("definition_id"))
                            model.setDefinitionId(object.getString("definition_id"));
                        if (object.has("word_id"))
                            model.setWordId(object.getString("word_id"));
                        if (object.has("question_1"))
                            model.setAnswerOne(object.getString("question_1"));
                        if (object.has("question_2"))
                            model.setAnswerTwo(object.getString("question_2"));
                        if (object.has("question_3"))
                            model.setAnswerThree(object.getString("question_3"));
                        if (object.has("question_4"))
                            model.setAnswerFour(object.getString("question_4"));
                        if (object.has("sound_url"))
                            model.setSoundUrl(object.getString("sound_url"));
                        if (object.has("hide_answer"))
                            model.setAnswerHide(object.getString("hide_answer"));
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
                        if (object.has("sample_content"))
                            model.setSampleEn(object.getString("sample_content"));
                        if (object.has("sample_vi"))
                            model.setSampleVi(object.getString("sample_vi"));
                        if (object.has("sample_blank"))
                            model.setSampleBlank(object.getString("sample_blank"));
                        if (object.has("hint"))
                            model.setHint(object.getString("hint"));
                        if (object.has("test_time"))
                            model.setTestTime(object.getInt("test_time"));
                        // For guess cards "ra" is read as an integer option position, stored as
                        // answerPos and later sent as "right" in the answer record.
                        if (object.has("ra"))
                            model.setAnswerPos(object.getInt("ra"));

                        model.setTotal(totalWords);
                        // Guess cards are numbered from 1: the third item gets current 3.
                        model.setCurrent(i + 1);

                        arrayListTesting.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isJSONValid(sWriting)) {
            try {
                JSONArray jsonArray = new JSONArray(sWriting);

                if (jsonArray.length() > 0) {
                    totalCard += jsonArray.length();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        TestingModel model = new TestingModel();
                        // Test type 2 sends this card to the writing fragments in
                        // transferCardContent.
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
                        // For writing cards "ra" is read as a string, the expected text, later
                        // sent as answer_right.
                        if (object.has("ra"))
                            model.setRightAnswer(object.getString("ra"));

                        model.setTotal(totalWords);
                        // Numbering continues after the guess cards: with 6 guess cards, the first
                        // writing item (i 0) gets current 7.
                        model.setCurrent(i + guessCardQuantity + 1);

                        arrayListTesting.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Initial progress for the first card: with 20 cards, (0 + 1) * 100 / 20 gives 5. Integer
        // division rounds down, so 3 cards give 33.
        if (totalCard > 0)
            proLearning.setProgress((position + 1) * 100 / totalCard);
    }

    /**
     * Shows the card at position in rlContent as a child fragment chosen by test type and card
     * type, then advances position. In this code only updateTestingContent calls it, and only with
     * a non-empty list and position in range, so totalCard is above 0 for the divisions below.
     */
    public void transferCardContent() {
        // Every card starts its countdown in the time view's first color, not in the red that the
        // last seconds of the card before left on it.
        if (tvTime.getTag(R.id.tvTime) == null)
            tvTime.setTag(R.id.tvTime, tvTime.getTextColors());
        tvTime.setTextColor((ColorStateList) tvTime.getTag(R.id.tvTime));

        // Progress for the card about to appear: the fifth card of 20 (position 4) gives 5 * 100 /
        // 20 = 25.
        proLearning.setProgress((position + 1) * 100 / totalCard);

        // The float cast keeps the fraction: 16 right of 20 gives 80 and switches to the pass
        // drawable, while integer division of 16 by 20 would give 0. Nothing here switches the
        // drawable back.
        if (((float)rightAnswerQuantity / totalCard * 100) >= 80) {
            proLearning.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.testing_pass_progress_bar_bg));
        }

        TestingModel testingModel = arrayListTesting.get(position);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The entering card uses testing_in_right and the leaving card testing_out_left.
        fragmentTransaction.setCustomAnimations(R.anim.testing_in_right, R.anim.testing_out_left);

        Bundle args = new Bundle();
        // The model at position goes to the card fragment under the key testing_data.
        args.putSerializable("testing_data", arrayListTesting.get(position));

        // Guess cards accept card types 1 to 10; any other test type goes to the writing branch,
        // which accepts 1 to 5. A card type outside its range adds no fragment, yet the
        // transaction is still committed and position still advances.
        if (testingModel.getTestType() == 1) {
            switch (testingModel.getCardType()) {
                case 1:
                    LibraryCommunityTestingGuessOneFragment guessOneFragment = new LibraryCommunityTestingGuessOneFragment();
                    guessOneFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessOneFragment);
                    break;
                case 2:
                    LibraryCommunityTestingGuessTwoFragment guessTwoFragment = new LibraryCommunityTestingGuessTwoFragment();
                    guessTwoFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessTwoFragment);
                    break;
                case 3:
                    LibraryCommunityTestingGuessThreeFragment guessThreeFragment = new LibraryCommunityTestingGuessThreeFragment();
                    guessThreeFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessThreeFragment);
                    break;
                case 4:
                    LibraryCommunityTestingGuessFourFragment guessFourFragment = new LibraryCommunityTestingGuessFourFragment();
                    guessFourFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessFourFragment);
                    break;
                case 5:
                    LibraryCommunityTestingGuessFiveFragment guessFiveFragment = new LibraryCommunityTestingGuessFiveFragment();
                    guessFiveFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessFiveFragment);
                    break;
                case 6:
                    LibraryCommunityTestingGuessSixFragment guessSixFragment = new LibraryCommunityTestingGuessSixFragment();
                    guessSixFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessSixFragment);
                    break;
                case 7:
                    LibraryCommunityTestingGuessSevenFragment guessSevenFragment = new LibraryCommunityTestingGuessSevenFragment();
                    guessSevenFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessSevenFragment);
                    break;
                case 8:
                    LibraryCommunityTestingGuessEightFragment guessEightFragment = new LibraryCommunityTestingGuessEightFragment();
                    guessEightFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessEightFragment);
                    break;
                case 9:
                    LibraryCommunityTestingGuessNineFragment guessNineFragment = new LibraryCommunityTestingGuessNineFragment();
                    guessNineFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessNineFragment);
                    break;
                case 10:
                    LibraryCommunityTestingGuessTenFragment guessTenFragment = new LibraryCommunityTestingGuessTenFragment();
                    guessTenFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, guessTenFragment);
                    break;
            }
        } else {
            switch (testingModel.getCardType()) {
                case 1:
                    LibraryCommunityTestingWritingOneFragment writingOneFragment = new LibraryCommunityTestingWritingOneFragment();
                    writingOneFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, writingOneFragment);
                    break;
                case 2:
                    LibraryCommunityTestingWritingTwoFragment writingTwoFragment = new LibraryCommunityTestingWritingTwoFragment();
                    writingTwoFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, writingTwoFragment);
                    break;
                case 3:
                    LibraryCommunityTestingWritingThreeFragment writingThreeFragment = new LibraryCommunityTestingWritingThreeFragment();
                    writingThreeFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, writingThreeFragment);
                    break;
                case 4:
                    LibraryCommunityTestingWritingFourFragment writingFourFragment = new LibraryCommunityTestingWritingFourFragment();
                    writingFourFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, writingFourFragment);
                    break;
                case 5:
                    LibraryCommunityTestingWritingFiveFragment writingFiveFragment = new LibraryCommunityTestingWritingFiveFragment();
                    writingFiveFragment.setArguments(args);
                    fragmentTransaction.replace(R.id.rlContent, writingFiveFragment);
                    break;
            }
        }

        // commitAllowingStateLoss lets the change go through when a timer fires after the activity
        // has saved its state, where commit would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
        // Incremented after the commit, so while this card is answered position already points at
        // the next one.
        position++;
    }

    /**
     * Moves the test forward. The first card appears at once; each later card appears after a
     * one-second timer. Nothing happens when the list is null or empty or the activity is
     * finishing. Once position reaches the list size, every answer record is posted to the
     * testing-community endpoint instead.
     */
    public void updateTestingContent() {
        if (arrayListTesting != null && arrayListTesting.size() > 0 && !mActivity.isFinishing()) {
            if (position < arrayListTesting.size()) {
                if (position == 0) {
                    transferCardContent();
                } else {
                    // Only onFinish matters: a tick interval equal to the length gives one delayed
                    // call. With the four-second wait after an answer, the next card appears about
                    // five seconds after the check response.
                    CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            transferCardContent();
                        }
                    }.start();
                }
            } else {
                // Final request: user id and login token from stored user data, the product id and
                // both answer arrays serialized as JSON text.
                HashMap<String, String> parrs = new HashMap<>();
                HashMap<String, Object> userHM = helperFunction.getDataUserInfo(mActivity);
                parrs.put("url", "https://home.flashcards.example/api/vocabulary/testing-community");
                parrs.put("user_id", userHM.get("user_id").toString());
                parrs.put("login_token", userHM.get("login_token").toString());
                parrs.put("product_id", productId);
                parrs.put("data_answer_guess", jsaAnswerGuess.toString());
                parrs.put("data_answer_write", jsaAnswerWrite.toString());

                //Loading
                new LoadingDialog().loadingScreenDialog(mActivity, 1);

                //Execute
                BaseAsyncTask commonAsyncTask = new BaseAsyncTask(mActivity, true);
                // status_code 1 opens the result activity with product_id and status and a slide
                // animation, then finishes this activity so it leaves the back stack. Any other
                // status code calls redirectLogin; a response without status_code, or one that
                // fails to parse, leads to nothing further.
                commonAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("status_code")) {
                                int statusCode = jsonObject.getInt("status_code");
                                if (statusCode == 1) {
                                    Intent intentTestingResult = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                                    intentTestingResult.putExtra("product_id", productId);
                                    intentTestingResult.putExtra("status", status);
                                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                    mActivity.startActivity(intentTestingResult, bundle);
                                    mActivity.finish();
                                    return;
                                }

                                redirectLogin(mActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                commonAsyncTask.execute(parrs);
            }
        }
    }

    /**
     * Checks a multiple-choice answer, 1 to 4 for A to D, with the server and restyles the card
     * from the response. Before sending it dims and disables the options, blocks close and fades
     * in rlTransfer. On status_code 1 with both is_right and right_answer it marks the result,
     * highlights the right option when the choice was wrong, records the answer, flips the card
     * after two seconds and moves on after four.
     */
    public void checkAnswer(final TestingModel testingModel, final int answer, final TextView tvMsg, final TextView tvA, final TextView tvB, final TextView tvC, final TextView tvD,
                            final RelativeLayout rlMsg, final RelativeLayout rlA, final RelativeLayout rlB, final RelativeLayout rlC, final RelativeLayout rlD,
                            RelativeLayout rlTransfer, final int originTestTime, final int afterTestTime, final GifView imgUser,
                            final int animateRandom, final ViewFlipper viewFlipper, final GifView imgRightSound) {
        // Only options that are still enabled are dimmed; ones already disabled keep their current
        // color.
        if (tvA.isEnabled())
            tvA.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

        if (tvB.isEnabled())
            tvB.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

        if (tvC.isEnabled())
            tvC.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

        if (tvD.isEnabled())
            tvD.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

        // States are captured before disabling, so restoreGuessOptions can bring back exactly the
        // options that were live, and an option that was already off stays off.
        final boolean[] optionsEnabled = {tvA.isEnabled(), tvB.isEnabled(), tvC.isEnabled(), tvD.isEnabled()};
        tvA.setEnabled(false);
        tvB.setEnabled(false);
        tvC.setEnabled(false);
        tvD.setEnabled(false);

        // Close is blocked until a check-answer response with status_code 1 and both result fields
        // arrives, or until the response cannot be read. It is enabled again below.
        rlClose.setEnabled(false);

        // animate().alpha(1) fades rlTransfer to full opacity.
        rlTransfer.animate().alpha(1);

        // Reset so that a result from an earlier card cannot carry into this card's record.
        isRight = 0;

        //Check Answer
        HashMap<String, String> parrs = new HashMap<>();
        HashMap<String, Object> userHM = helperFunction.getDataUserInfo(mActivity);
        parrs.put("url", "https://home.flashcards.example/api/vocabulary/check-answer");
        parrs.put("user_id", userHM.get("user_id").toString());
        parrs.put("login_token", userHM.get("login_token").toString());
        parrs.put("topic_id", productId);
        parrs.put("answer", String.valueOf(answer));
        // position is already past the shown card, so this sends its 1-based number: the first
        // card sends 1.
        parrs.put("card_position", String.valueOf(position));
        // Sends the countdown text exactly as displayed at the moment of answering.
        parrs.put("test_time", String.valueOf(tvTime.getText()));

        BaseAsyncTask commonAsyncTask = new BaseAsyncTask(mActivity, true);
        commonAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("status_code")) {
                        int statusCode = jsonObject.getInt("status_code");
                        if (statusCode == 1) {
                            if (jsonObject.has("is_right") && jsonObject.has("right_answer")) {
                                // Stored in the field before branching, so the highlight switch
                                // and the option D text below both use this response's value.
                                rightAnswer = jsonObject.getInt("right_answer");

                                if (jsonObject.getInt("is_right") == 1) {
                                    isRight = 1;
                                    rightAnswerQuantity++;

                                    // tvMsg may be null; rlMsg is restyled only together with it.
                                    if (tvMsg != null) {
                                        rlMsg.setBackgroundResource(R.drawable.green_light_radius_15);
                                        tvMsg.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                    }

                                    // On a right answer the gif already set on imgUser plays; on a
                                    // wrong one the fail gif replaces it first.
                                    imgUser.play();

                                    if (soundAnswer == 1)
                                        ((LibraryCommunityTestingActivity) mActivity).displayRightMsg();
                                } else {
                                    if (tvMsg != null) {
                                        rlMsg.setBackgroundResource(R.drawable.red_light_radius_15);
                                        tvMsg.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                    }


                                    // Picks the fail animation by resource name: animateRandom 3
                                    // gives mipmap fail_animate_3.
                                    int gifResAnswerFail = mActivity.getResources().getIdentifier("fail_animate_" + animateRandom, "mipmap", mActivity.getPackageName());
                                    imgUser.setGifResource(gifResAnswerFail);
                                    imgUser.play();

                                    if (soundAnswer == 1)
                                        ((LibraryCommunityTestingActivity) mActivity).displayWrongMsg();

                                    //Right Value
                                    switch (rightAnswer) {
                                        // Highlights the right option in green, 1 for A through 4
                                        // for D; any other value highlights nothing. The chosen
                                        // wrong option is not restyled here.
                                        case 1:
                                            rlA.setBackgroundResource(R.drawable.green_light_radius_15);
                                            tvA.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            tvA.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            break;
                                        case 2:
                                            rlB.setBackgroundResource(R.drawable.green_light_radius_15);
                                            tvB.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            tvB.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            break;
                                        case 3:
                                            rlC.setBackgroundResource(R.drawable.green_light_radius_15);
                                            tvC.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            tvC.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            break;
                                        case 4:
                                            rlD.setBackgroundResource(R.drawable.green_light_radius_15);
                                            tvD.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            tvD.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            break;
                                    }
                                }

                                // When the right option is D, its text becomes the model's
                                // hide_answer value, whether the answer was right or wrong.
                                if (rightAnswer == 4) {
                                    tvD.setText(testingModel.getAnswerHide());
                                }

                                // Two seconds after the response the flipper turns to its other
                                // face and a click is sent to imgRightSound, running whatever
                                // click handler it has.
                                CountDownTimer flipCountDownTimer = new CountDownTimer(2000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
                                        imgRightSound.performClick();
                                    }
                                }.start();

                                //Update Data Answer
                                updateGuessAnswerData(testingModel, isRight, answer, originTestTime - afterTestTime);

                                // The recorded time is originTestTime minus afterTestTime: 30 and
                                // 18 give 12. Close becomes usable again during the four-second
                                // wait.
                                rlClose.setEnabled(true);
                                // The next card is requested only after a successful check-answer
                                // response. An unparsable response, or one without status_code,
                                // enables the options again so the answer can be sent once more.
                                CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        updateTestingContent();
                                    }
                                }.start();
                            } else {
                                // A status_code 1 response without is_right or right_answer also
                                // calls redirectLogin.
                                redirectLogin(mActivity);
                            }
                        } else
                            redirectLogin(mActivity);
                    } else {
                        // The text colors dimmed before the request stay dimmed.
                        restoreGuessOptions(tvA, tvB, tvC, tvD, optionsEnabled);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    restoreGuessOptions(tvA, tvB, tvC, tvD, optionsEnabled);
                }
            }
        });
        commonAsyncTask.execute(parrs);
    }

    /**
     * Checks a typed answer. Before sending it disables the confirm button and close, greys the
     * button, fades in rlTransfer and hides the soft keyboard. On status_code 1 with is_right it
     * colors the answer field green or red, writes the right answer into it when wrong, records
     * the answer, flips after two seconds and moves on after four. Without status_code, or when
     * parsing fails, only the confirm button and close are enabled again, and the grey styling
     * stays.
     */
    public void checkAnswer(final TestingModel testingModel, final String answer, final EditText edtAnswer,
                            final Button btnConfirm, final RelativeLayout rlBtnConfirm, final RelativeLayout rlTransfer,
                            final int originTestTime, final int afterTestTime, final GifView imgUser,
                            final int animateRandom, final ViewFlipper viewFlipper, final GifView imgRightSound) {

        btnConfirm.setEnabled(false);
        rlClose.setEnabled(false);
        btnConfirm.setBackgroundResource(R.drawable.gray_radius_15);
        btnConfirm.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        rlBtnConfirm.setBackgroundResource(R.drawable.gray_dark_radius_15);
        rlTransfer.animate().alpha(1);

        // The keyboard is hidden through whichever view has focus; with no focused view there is
        // nothing to hide.
        View closeView = mActivity.getCurrentFocus();
        if (closeView != null) {
            InputMethodManager keyboard = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(closeView.getWindowToken(), 0);
        }

        isRight = 0;

        //Check Answer
        HashMap<String, String> parrs = new HashMap<>();
        HashMap<String, Object> userHM = helperFunction.getDataUserInfo(mActivity);
        parrs.put("url", "https://home.flashcards.example/api/vocabulary/check-answer");
        parrs.put("user_id", userHM.get("user_id").toString());
        parrs.put("login_token", userHM.get("login_token").toString());
        parrs.put("topic_id", productId);
        // The typed text is sent as the answer.
        parrs.put("answer", String.valueOf(answer));
        parrs.put("card_position", String.valueOf(position));
        parrs.put("test_time", String.valueOf(tvTime.getText()));

        //Execute
        BaseAsyncTask commonAsyncTask = new BaseAsyncTask(mActivity, true);
        commonAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("status_code")) {
                        int statusCode = jsonObject.getInt("status_code");
                        if (statusCode == 1) {
                            // Only is_right is required here; right_answer is optional, unlike in
                            // the guess overload.
                            if (jsonObject.has("is_right")) {
                                if (jsonObject.has("right_answer")) {
                                    // writeAnswer changes only when the response carries
                                    // right_answer.
                                    writeAnswer = jsonObject.getString("right_answer");
                                }

                                if (jsonObject.getInt("is_right") == 1) {
                                    isRight = 1;
                                    rightAnswerQuantity++;

                                    if (edtAnswer != null) {
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
                                    }

                                    imgUser.play();

                                    if (soundAnswer == 1)
                                        ((LibraryCommunityTestingActivity) mActivity).displayRightMsg();
                                } else {
                                    if (edtAnswer != null) {
                                        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                        edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
                                        // The user's text in the field is replaced by the right
                                        // answer.
                                        edtAnswer.setText(writeAnswer);
                                    }

                                    int gifResAnswerFail = mActivity.getResources().getIdentifier("fail_animate_" + animateRandom, "mipmap", mActivity.getPackageName());
                                    imgUser.setGifResource(gifResAnswerFail);
                                    imgUser.play();

                                    if (soundAnswer == 1)
                                        ((LibraryCommunityTestingActivity) mActivity).displayWrongMsg();
                                }

                                // Same timing as the guess overload: flip and sound click two
                                // seconds after the response.
                                CountDownTimer flipCountDownTimer = new CountDownTimer(2000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
                                        imgRightSound.performClick();
                                    }
                                }.start();

                                //Update Data Answer
                                updateWriteAnswerData(testingModel, isRight, answer, originTestTime - afterTestTime);

                                rlClose.setEnabled(true);
                                // Four seconds after the response updateTestingContent runs, which
                                // adds its own one-second wait before the next card.
                                CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        updateTestingContent();
                                    }
                                }.start();
                            } else {
                                // A status_code 1 response without is_right calls redirectLogin.
                                redirectLogin(mActivity);
                            }
                        } else
                            redirectLogin(mActivity);
                    } else {
                        btnConfirm.setEnabled(true);
                        rlClose.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnConfirm.setEnabled(true);
                    rlClose.setEnabled(true);
                }
            }
        });
        commonAsyncTask.execute(parrs);
    }

    /**
     * Appends one record for a checked guess card to jsaAnswerGuess: word id, definition id sent
     * as synset_id, time taken, result, all four option texts, the chosen position and the right
     * position parsed from "ra". A JSONException here drops only this record.
     */
    private void updateGuessAnswerData(TestingModel model, int isRight, int answerPos, int testTime) {
        JSONObject object = new JSONObject();

        try {
            object.put("word_id", model.getWordId());
            object.put("synset_id", model.getDefinitionId());
            object.put("time", testTime);
            object.put("is_right", isRight);
            object.put("answer_a", model.getAnswerOne());
            object.put("answer_b", model.getAnswerTwo());
            object.put("answer_c", model.getAnswerThree());
            object.put("answer_d", model.getAnswerFour());
            object.put("pos", answerPos);
            object.put("right", model.getAnswerPos());

            jsaAnswerGuess.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one record for a checked writing card to jsaAnswerWrite with the user's text and the
     * expected text from the card's "ra". Records build up in answer order and are sent only after
     * the last card.
     */
    private void updateWriteAnswerData(TestingModel model, int isRight, String answer, int afterTestingTime) {
        JSONObject object = new JSONObject();

        try {
            object.put("word_id", model.getWordId());
            object.put("synset_id", model.getDefinitionId());
            object.put("time", afterTestingTime);
            object.put("is_right", isRight);
            object.put("answer_by_user", answer);
            object.put("answer_right", model.getRightAnswer());

            jsaAnswerWrite.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts each option back to the enabled state captured before the request, indices 0 to 3 for A
     * to D, and enables close again. Text colors are left as they are.
     */
    private void restoreGuessOptions(TextView tvA, TextView tvB, TextView tvC, TextView tvD, boolean[] enabled) {
        tvA.setEnabled(enabled[0]);
        tvB.setEnabled(enabled[1]);
        tvC.setEnabled(enabled[2]);
        tvD.setEnabled(enabled[3]);
        rlClose.setEnabled(true);
    }

    private void addEvents() {

    }
}
