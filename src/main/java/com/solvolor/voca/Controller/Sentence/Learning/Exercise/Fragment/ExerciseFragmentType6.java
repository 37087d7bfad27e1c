/*
 * Presents a typed-answer exercise whose prompt is the getPronounce text. It checks the learner's
 * trimmed reply through the parent ExerciseFragment's checkWriteAnswer, passing along the views
 * that call may restyle. The fragment has no sound button; audio plays only on its own when the
 * theory ViewPager rests on page 3. The pager treats pages 0 and 4 as edges: scrolling onto them
 * queues an unanimated jump to pages 3 and 1. A keyboard-height listener hides the activity header
 * while the keyboard is shown. addControls must run before addEvents, since only addControls
 * creates the pager.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Sentence.TheoryAdapter;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.lang.reflect.Field;
import java.util.Random;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

public class ExerciseFragmentType6  extends SentenceLearningBaseFragment implements KeyboardHeightObserver {
    TextView tvQuestionTitle, tvQuestionContent;
    GifView imgUser;
    Button btnCheck;
    RelativeLayout rlCheck, rlQuestion, rlAnswer, rlHeader;
    // Fragment ExerciseFragment
    ExerciseFragment exerciseFragment;
    private KeyboardHeightProvider keyboardHeightProvider;
    HelperFunction helperFunction;
    ExerciseModel exerciseModel;
    /**
     * Chosen image index from 1 to 8, shared with checkWriteAnswer.
     */
    int imageRandom=1;
    ViewPager viewPager;
    TheoryModel theoryModel;
    MediaPlayer mPlayer;
    /**
     * Pending snap target applied at scroll idle; -1 when none.
     */
    int jumpPosition = -1;
    /**
     * Page noted by the most recent onPageScrolled, consulted by the delayed playback check.
     */
    int currentPosition = 0;
    /**
     * Suppresses repeat playback until the 4-second timer clears it.
     */
    boolean  isPlayed = false;
    EditText edtAnswer;

    public ExerciseFragmentType6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sentence_exercise_fragment_type6, container, false);
        // Without the "exercise_model" argument this line or the first model read in addControls
        // throws.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // Throws ClassCastException unless the parent fragment is an ExerciseFragment.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        helperFunction = new HelperFunction();
        // Order matters: addEvents attaches a listener to viewPager, which is assigned only inside
        // addControls.
        addControls(view);
        addEvents();
        // Closes the provider from a previous view of this same instance before making a new one.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // start the keyboard listener on view created
        view.findViewById(R.id.sentence_exercise_fragment_type6).post(new Runnable() {
            @Override
            public void run() {
                // Queued with post, so the provider starts after onCreateView has finished
                // building the view.
                keyboardHeightProvider.start();
            }
        });
        helperFunction.setupUI(view.findViewById(R.id.sentence_exercise_fragment_type6), mActivity);
        return view;
    }

    private void addControls(View view){
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        imgUser = view.findViewById(R.id.imgUser);
        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        // Looked up in the activity rather than this fragment's view, so hiding it affects the
        // whole screen.
        rlHeader = mActivity.findViewById(R.id.rlHeader);
        tvQuestionContent = view.findViewById(R.id.tvQuestionContent);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        // pick one of the animated person images (1..8)
        Random r = new Random();
        // For example, nextInt returning 7 gives 8 and selects "person_animate_8".
        imageRandom = r.nextInt(8) + 1;
        // A name with no matching mipmap yields resource id 0.
        final int resourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resourceId);
        // Stays paused; the GIF view and its index are handed to checkWriteAnswer later.
        imgUser.pause();
        // data
        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        // The prompt here is the getPronounce text.
        tvQuestionContent.setText(exerciseModel.getPronounce());
        // theory content viewPager
        editTheoryContent(view);
    }

    private void addEvents(){
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Styling follows the input only while rlQuestion is visible.
                if(rlQuestion.getVisibility() == View.VISIBLE){
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    // The button is green only when the trimmed text has at least one character.
                    if(edtAnswer.getText().toString().trim().isEmpty()){
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    }else{
                        btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                        rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only replies are not submitted, and surrounding spaces are stripped
                // before checking.
                if(!edtAnswer.getText().toString().trim().isEmpty()){
                    exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim(), edtAnswer, btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // The jump uses setCurrentItem without animation and then clears the target, so
                // each jump is applied once.
                if (jumpPosition >= 0 && arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
                if (jumpPosition == 1) {
                    return;
                }
                switch (jumpPosition) {
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // wrap around the looping pages
                if (arg0 == 0) {
                    // Reaching edge page 0 redirects to page 3, and edge page 4 to page 1; e.g.
                    // swiping right from page 3 onto 4 settles on page 1.
                    jumpPosition = 3;
                    currentPosition = 3;
                }else if(arg0 == 4){
                    jumpPosition = 1;
                    currentPosition = 1;
                }
                else {
                    jumpPosition = arg0;
                    currentPosition = arg0;
                }
                // A new 1.5-second timer starts on each scroll callback, so one swipe can start
                // several of them.
                new CountDownTimer(1500,1000) {
                    public void onTick(long millisUntilFinished) {

                    }
                    public void onFinish() {
                        // Nothing plays once this exercise has left the screen.
                        if (!isAdded()) return;
                        // The first due timer that finds page 3 and isPlayed false plays the
                        // theory sentence audio. Zeroing currentPosition stops the remaining
                        // timers from playing again.
                        if(currentPosition == 3 && !isPlayed){
                            currentPosition = 0;
                            isPlayed = true;
                            // Tự động phát âm câu gốc
                            mPlayer = new MediaPlayer();
                            // phát âm câu gốc
                            playSound(mPlayer, theoryModel.getSoundSentenceUrl(), null);
                        }
                        // Started by every finished outer timer, so isPlayed resets about 4
                        // seconds after the last one.
                        new CountDownTimer(4000,1000) {
                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                isPlayed = false;
                            }
                        }.start();
                    }
                }.start();
            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });
    }

    private void editTheoryContent(View view){
        // The theory pages receive a copy of the exercise data; the English sentence becomes the
        // sentence and the Vietnamese one the transcript.
        theoryModel = new TheoryModel();
        theoryModel.setToken(exerciseModel.getToken());
        theoryModel.setSentenceId(exerciseModel.getSentenceId());
        theoryModel.setSentence(exerciseModel.getSentenceEn());
        theoryModel.setTranscript(exerciseModel.getSentenceVi());
        theoryModel.setImageUrl(exerciseModel.getImageUrl());
        theoryModel.setPronounce(exerciseModel.getPronounce());
        theoryModel.setUsage(exerciseModel.getUsage());
        theoryModel.setSoundSentenceUrl(exerciseModel.getSoundSentenceUrl());
        theoryModel.setSoundPhraseUrl(exerciseModel.getSoundPhraseUrl());
        theoryModel.setSoundWordUrl(exerciseModel.getSoundWordUrl());
        theoryModel.setSoundContextUrl(exerciseModel.getSoundContextUrl());
        theoryModel.setArrayListWord(exerciseModel.getArrayListWord());
        theoryModel.setArrayListPhrase(exerciseModel.getArrayListPhrase());
        theoryModel.setContextQuantity(exerciseModel.getContextQuantity());
        theoryModel.setArrayListContext(exerciseModel.getArrayListContext());
        theoryModel.setContextEn(exerciseModel.getContextEn());
        theoryModel.setContextVi(exerciseModel.getContextVi());
        viewPager = view.findViewById(R.id.viewPager);
        // setup adapter
        TheoryAdapter pagerAdapter = new TheoryAdapter(getChildFragmentManager(), theoryModel,1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // The pager opens on page 1, leaving page 0 to the left for the wrap to page 3.
        viewPager.setCurrentItem(1);
        // custom viewPager scroll duration
        try {
            Field mScroller;
            // Reflection swaps in a ViewPagerScroller for custom scroll timing; if the field is
            // missing or inaccessible, the exception is dropped and default scrolling remains.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        }catch(Exception e) {
        }
    }

    public void setPagerFragment(int fragmentIndex, int number) {
        // Animated move; targets 0 and 4 are then redirected by the scroll listener.
        viewPager.setCurrentItem(number,true);
    }

    @Override
    public void onDestroy() {
        // Assumes onCreateView ran, since keyboardHeightProvider is created there.
        super.onDestroy();
        // close the keyboard listener
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keyboard callbacks stop while paused and resume in onResume.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A reported height over 100 is treated as the keyboard being shown.
        if(height > 100){
            // Converted from -88 dp to pixels, this moves the header's top up before it is hidden;
            // the else branch puts it back at 0 and shows it.
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
        }else{
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
