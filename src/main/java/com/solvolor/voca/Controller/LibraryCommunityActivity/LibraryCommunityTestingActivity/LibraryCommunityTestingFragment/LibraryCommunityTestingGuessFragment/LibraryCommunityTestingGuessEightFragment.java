/*
 * Runs one timed multiple-choice question in which the learner sees a pronunciation and picks one
 * of four answers. onCreateView reads the question's TestingModel, then addControls binds views
 * and picks a random avatar animation, updateContent fills the question, the answers and the
 * answer card, addEvents wires the taps, and updateCountDownTimer starts the countdown. The
 * countdown lives in the static clockTimer on LibraryCommunityTestingActivity and writes into that
 * activity's tvTime; an answer tap cancels it and hands every option view, the answer card, the
 * time values and the avatar to the parent fragment's checkAnswer.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.TestingModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

//Testing: Guess Word (8)
public class LibraryCommunityTestingGuessEightFragment extends LibraryCommunityLearningBaseFragment {

    RelativeLayout rlQuestion;
    TextView tvPronounce;

    /**
     * Answer card views holding the right word, its type, definition, pronunciation, picture and a
     * replay sound button; rlAnswer itself is only passed on to checkAnswer here.
     */
    RelativeLayout rlAnswer;
    TextView tvRightWord;
    TextView tvRightWordType;
    TextView tvRightDefinition;
    TextView tvRightPronounce;
    GifView imgSound;
    ImageView imgRightWord;

    /**
     * Tappable backgrounds of the four options; each pairs with the TextView of the same letter,
     * and letters A to D stand for option indices 1 to 4 in the checkAnswer calls.
     */
    RelativeLayout rlA;
    RelativeLayout rlB;
    RelativeLayout rlC;
    RelativeLayout rlD;
    TextView tvA;
    TextView tvB;
    TextView tvC;
    TextView tvD;

    /**
     * Avatar GIF loaded from person_animate_<imageRandom> and paused; checkAnswer receives both
     * the view and the number.
     */
    GifView imgUser;

    GifView imgRightSound;

    TestingModel testingModel;

    TextView tvTime; // this is inside LibraryCommunityTestingActivity

    MediaPlayer mPlayer;
    LibraryCommunityTestingFragment testingFragment;

    //Use for animation
    ViewFlipper viewFlipper;
    /**
     * Avatar number in the range 1 to 8, set in addControls.
     */
    int imageRandom = 1;

    /**
     * The defaults of 16 are overwritten in onCreateView with getTestTime() + 1.
     */
    int time = 16;
    /**
     * Remaining seconds, lowered once per tick; its value at the moment of a tap is what
     * checkAnswer receives.
     */
    int second = 16;
    /**
     * Extra second added to the CountDownTimer length so the timer lasts past the tick that brings
     * second to zero.
     */
    int delaySecond = 1;
    /**
     * 1 plays a clock sound on each tick, 0 keeps the countdown silent.
     */
    int soundClock = 1;

    public LibraryCommunityTestingGuessEightFragment() {
        // Required empty public constructor
    }

    /**
     * The order matters: addControls reads testingModel, updateContent and addEvents need the
     * bound views, and the timer must exist before an answer tap cancels it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_eight_fragment, container, false);
        // This needs a TestingModel under "testing_data" in the arguments and a
        // LibraryCommunityTestingFragment as the parent fragment.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (LibraryCommunityTestingFragment) this.getParentFragment();

        // With getTestTime() of 15, time and second become 16 while tvTime first shows 15, so the
        // first tick, which lowers second to 15, shows the same number.
        time = testingModel.getTestTime() + 1 ;
        second = testingModel.getTestTime() + 1 ;
        delaySecond = 1;

        HelperFunction helperFunction = new HelperFunction();
        // Clock sounds stay on when the stored sound_clock value is empty or "1" and go off for
        // any other value.
        String soundClockData = helperFunction.getDataString(mActivity, "sound_clock");
        if (soundClockData == "" || soundClockData.isEmpty() || soundClockData.equalsIgnoreCase("1")) {
            soundClock = 1;
        }
        else {
            soundClock = 0;
        }
        addControls(view);
        updateContent();
        addEvents();

        updateCountDownTimer();
        return view;
    }

    private void addControls(View view) {
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        tvPronounce = (TextView) view.findViewById(R.id.tvPronounce);
        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);

        imgSound = (GifView) view.findViewById((R.id.imgSound));
        imgRightWord = (ImageView) view.findViewById((R.id.imgRightWord));

        tvA = (TextView) view.findViewById(R.id.tvA);
        tvB = (TextView) view.findViewById(R.id.tvB);
        tvC =  (TextView) view.findViewById(R.id.tvC);
        tvD =  (TextView) view.findViewById(R.id.tvD);

        rlA = (RelativeLayout) view.findViewById(R.id.rlA);
        rlB = (RelativeLayout) view.findViewById(R.id.rlB);
        rlC = (RelativeLayout) view.findViewById(R.id.rlC);
        rlD = (RelativeLayout) view.findViewById(R.id.rlD);

        imgUser = (GifView) view.findViewById(R.id.imgUser);

        //set resource gif
        imgSound.setGifResource(R.mipmap.audio);
        imgRightSound = (GifView) view.findViewById((R.id.imgRightSound));
        imgRightSound.setGifResource(R.mipmap.audio);

        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        // tvTime belongs to the activity, so each new question resets the shared display to its
        // own test time.
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        //Use for animation
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        Random random1 = new Random();
        // nextInt(8) gives 0 to 7, so imageRandom is 1 to 8 and names one of person_animate_1 to
        // person_animate_8; getIdentifier returns 0 if no mipmap has that name.
        imageRandom = random1.nextInt(8) + 1 ;

        int imgResUser = mActivity.getResources().getIdentifier("person_animate_"+ imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imgResUser);
        imgUser.pause();
    }

    private void addEvents() {
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clockTimer is set here because updateCountDownTimer runs in onCreateView before
                // the view can be tapped; cancelling first freezes second before it is passed on.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                // Arguments: chosen index 1, the tapped TextView then all four, the tapped layout
                // then all four, the answer card, time, remaining seconds, avatar view and number,
                // flipper and replay button; the B, C and D handlers differ only in index and
                // tapped views.
                testingFragment.checkAnswer(testingModel, 1, tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 2, tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 3, tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 4, tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap stores a fresh MediaPlayer in mPlayer and hands it to playSound with
                // the model's sound URL and the tapped GifView.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
            }
        });
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });

        int alpha = 65;

        textViewPressedAnimation(tvA, rlA,"gray","white", alpha );
        textViewPressedAnimation(tvB, rlB,"gray","white", alpha );
        textViewPressedAnimation(tvC, rlC,"gray","white", alpha );
        textViewPressedAnimation(tvD, rlD,"gray","white", alpha );
    }

    private void updateContent() {
        // Unlike the answer card, the question side shows only the pronunciation.
        tvPronounce.setText(testingModel.getPronounce());
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        tvRightWord.setText(testingModel.getWord());
        // getWordType() must be non-null because isEmpty is called on it; a type such as noun is
        // shown as (noun), an empty one as blank.
        String wordType = testingModel.getWordType();
        if (wordType.isEmpty())
            tvRightWordType.setText("");
        else
            tvRightWordType.setText("("+wordType+")");
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0,false, 0);
    }

    private void updateCountDownTimer() {
        // clockTimer is static on LibraryCommunityTestingActivity and shared by every question
        // fragment, so the previous question's countdown is stopped before this one replaces it.
        if (LibraryCommunityTestingActivity.clockTimer != null)
            LibraryCommunityTestingActivity.clockTimer.cancel();

        // Length is (time + 1) seconds with a one-second tick; for time 16 that is 17000 ms.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) *1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second --;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                // At zero the timer cancels itself, so no later tick runs for this question.
                if (second <=0 ){
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }
                // Above 5 seconds each tick plays the normal clock sound; from 5 down to 0 it
                // plays the end sound and turns tvTime red, and this class never sets the colour
                // back.
                if (second > 5){

                    if (soundClock == 1)
                    {
                        ((LibraryCommunityTestingActivity)mActivity).playNormalClockSound();
                    }
                }
                else{
                    if (second >= 0)
                    {
                        if (soundClock == 1) {
                            ((LibraryCommunityTestingActivity)mActivity).playEndClockSound();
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
