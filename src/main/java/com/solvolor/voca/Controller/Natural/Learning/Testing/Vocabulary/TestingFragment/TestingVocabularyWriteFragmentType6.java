/*
 * Runs a timed fill-in vocabulary question whose prompt is the word type, the definitionVi text
 * and the word's image; the learner types the word. onCreateView reads the TestingVocabularyModel
 * argument and the sound_clock preference, binds views, fills the prompt and the answer panel,
 * wires the input and Check button, then starts the countdown. The countdown sits in the static
 * TestingVocabularyActivity.clockTimer, so starting it or checking an answer cancels any timer
 * that field already holds. A check hands the trimmed answer, the views to restyle, the avatar
 * number and the remaining seconds to the parent TestingVocabularyFragment.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingFragment;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.TestingVocabularyModel;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingVocabularyWriteFragmentType6 extends NaturalLearningBaseFragment {
    RelativeLayout rlQuestion, rlHeader, rlAnswer, rlCheck;
    TextView tvRightWord, tvRightWordType,tvRightDefinition, tvRightPronounce, tvWordType, tvDefinitionVi, tvTime;
    EditText edtAnswer;
    ImageView imgRightWord, imgWord;
    Button btnCheck;
    GifView imgUser;
    MediaPlayer mPlayer;
    /**
     * Avatar animation number from 1 to 8, chosen in addControls and forwarded to
     * checkWriteAnswer.
     */
    int imageRandom = 1;

    TestingVocabularyModel testingModel;
    TestingVocabularyFragment testingFragment;
    /**
     * time sizes the timer and second counts down in tvTime; onCreateView replaces both defaults
     * with values from the model.
     */
    int time=16;
    int second=16;
    /**
     * Added to the timer length only, giving one spare second beyond the displayed count.
     */
    int delaySecond = 1;
    /**
     * 1 enables the clock sounds on each tick, 0 silences them.
     */
    int soundClock = 1;

    HelperFunction helperFunction;

    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_vocabulary_write_fragment_type6, container, false);
        // Needs a testing_model parcelable argument and a TestingVocabularyFragment as parent,
        // which receives the answer on check.
        testingModel = getArguments().getParcelable("testing_model");
        testingFragment = (TestingVocabularyFragment) getParentFragment();
        
        helperFunction = new HelperFunction();

        // Worked case: an answer time of 10 gives time = second = 11 and a timer of (11 + 1) *
        // 1000 = 12000 ms.
        time = testingModel.getAnswerTime()+1;
        second = testingModel.getAnswerTime()+1;
        delaySecond = 1;
        HelperFunction helperFunction = new HelperFunction();
        // Blank or "1" means clock sounds on; anything else means off.
        String soundClockValue = helperFunction.getDataString(mActivity,"sound_clock");
        if(soundClockValue == "" || soundClockValue.isEmpty() || soundClockValue.equalsIgnoreCase("1")){
            soundClock = 1;
        }else{
            soundClock = 0;
        }

        // Views must be bound before updateContent, addEvents and the timer touch them.
        addControls(view);
        updateContent();
        addEvents();
        
        updateCountDownTimer();

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Posting defers the provider start to the UI thread until after onCreateView has returned
        // the view.
        view.findViewById(R.id.natural_testing_vocabulary_write_fragment_type6).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(view.findViewById(R.id.natural_testing_vocabulary_write_fragment_type6), mActivity);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Guards against the view being destroyed before the provider was assigned.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        super.onDestroyView();
    }

    private void addControls(View view){
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlHint);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);
        imgRightWord = (ImageView) view.findViewById(R.id.imgRightWord);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
        tvWordType = (TextView) view.findViewById(R.id.tvWordType);
        tvDefinitionVi = (TextView) view.findViewById(R.id.tvDefinitionVi);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);

        // rlHeader and tvTime come from the activity's layout, so the time display outlives this
        // fragment and is reused by later questions.
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        // Shows the bare answer time up front; second is one higher, so the first tick's decrement
        // displays this same number.
        tvTime.setText(String.valueOf(testingModel.getAnswerTime()));

        // nextInt(8) + 1 yields 1 to 8 and picks a person_animate_ mipmap GIF, which stays paused
        // once loaded.
        imageRandom = new Random().nextInt((8 - 1) + 1) + 1;

        int imageGifId = mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());

        imgUser.setGifResource(imageGifId);
        imgUser.pause();
    }
    
    private void addEvents(){
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restyling happens only while the question panel is visible; after that, edits
                // keep whatever styles are set.
                if(rlQuestion.getVisibility() == View.VISIBLE){
                    // Each keystroke restores the gray input style; the Check button goes green
                    // only for non-empty trimmed text, so spaces alone keep it gray.
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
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
            public void afterTextChanged(Editable editable) {

            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores empty or whitespace-only input, in step with the gray button.
                if(!edtAnswer.getText().toString().trim().isEmpty()){

                    // Cancelling before the call stops second from changing, so checkWriteAnswer
                    // gets the seconds left at click time.
                    if (TestingVocabularyActivity.clockTimer != null)
                        TestingVocabularyActivity.clockTimer.cancel();

                    testingFragment.checkWriteAnswer(testingModel,
                            edtAnswer.getText().toString().trim(),edtAnswer,
                            btnCheck,
                            rlCheck,
                            rlQuestion,rlAnswer,imgUser,imageRandom,second);
                }

            }
        });
    }

    /**
     * Fills the prompt (word type, definitionVi text, image) and the answer panel (word, type,
     * definitionVi text, pronunciation, image) up front; the same image URL feeds both image
     * views.
     */
    private void updateContent(){
        tvWordType.setText(testingModel.getWordType());
        tvDefinitionVi.setText(testingModel.getDefinitionVi());
        tvRightWord.setText(testingModel.getWord());
        String word = testingModel.getWordType();
        tvRightWordType.setText(word);
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity,imgRightWord,testingModel.getImageUrl(),0,0,false,10);
        loadImage(mActivity,imgWord,testingModel.getImageUrl(),0,0,false,10);
    }

    private void updateCountDownTimer(){
        // Clears any earlier question's timer so a single countdown updates tvTime and plays
        // sounds.
        if (TestingVocabularyActivity.clockTimer != null)
            TestingVocabularyActivity.clockTimer.cancel();
        TestingVocabularyActivity.clockTimer = new CountDownTimer((time+delaySecond)*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Every tick lowers second by one; from an initial 11 the display goes 10, 9 and
                // on to 0.
                second--;
                if(second>=0) {
                    tvTime.setText(String.valueOf(second));
                }

                // Cancelling at zero stops ticking before the spare delay second elapses, keeping
                // the display from going negative.
                if(second<=0){
                    TestingVocabularyActivity.clockTimer.cancel();
                }

                // While more than 5 seconds remain the normal clock sound plays; from 5 to 0 the
                // end sound plays and the time is shown red. These casts require mActivity to be a
                // TestingVocabularyActivity.
                if(second>5){
                    if(soundClock == 1){
                        ((TestingVocabularyActivity)mActivity).playNormalClockSound();
                    }
                }else{
                    if(second>=0){
                        if(soundClock == 1){
                            ((TestingVocabularyActivity)mActivity).playEndClockSound();
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            public void onFinish() {

            }
        }.start();
    }
}
