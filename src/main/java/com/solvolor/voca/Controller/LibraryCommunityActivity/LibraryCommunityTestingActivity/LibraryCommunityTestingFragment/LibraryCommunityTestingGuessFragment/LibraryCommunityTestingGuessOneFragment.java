/*
 * Shows one listening quiz card: the learner hears a word's pronunciation and picks one of four
 * written answers, after which the answer panel shows the word, its type, definition,
 * pronunciation and picture. onCreateView reads the TestingModel passed under "testing_data",
 * reads the clock-sound setting, then binds views, fills text, wires the click handlers and starts
 * a countdown. The countdown lives in the static LibraryCommunityTestingActivity.clockTimer, so it
 * is shared with whatever other card ran before. Grading is handed to the parent
 * LibraryCommunityTestingFragment, which receives the chosen option number, all option views and
 * the seconds left.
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
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class LibraryCommunityTestingGuessOneFragment extends LibraryCommunityLearningBaseFragment {
    RelativeLayout rlQuestion, rlAnswer;                        TextView tvPronounce, tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce;
    GifView imgSound, imgUser;                                    ImageView imgRightWord;
    RelativeLayout rlA, rlB, rlC, rlD;                            TextView tvA, tvB, tvC ,tvD;
    GifView imgRightSound;                                        ViewFlipper viewFlipper;

    /**
     * Each tap on a sound icon replaces this with a new MediaPlayer before calling playSound.
     */
    MediaPlayer mPlayer;
    TestingModel testingModel;
    LibraryCommunityTestingFragment testingFragment;

    /**
     * time is the full countdown length and second the value still left; both start at 16 but are
     * reset from the model in onCreateView.
     */
    TextView tvTime;                    int time = 16;
    /**
     * delaySecond makes the CountDownTimer run one second longer than time.
     */
    int second = time;                  int delaySecond = 1;
    /**
     * Picks which of the person_animate_1 to person_animate_8 GIFs is shown; it is also passed to
     * checkAnswer.
     */
    int imageRandom = 1;
    /**
     * 1 enables the ticking clock sounds, 0 silences them.
     */
    int soundClock = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_one_fragment, container, false);
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();

        // Both counters get one extra second, so a model time of 15 gives time = second = 16; the
        // first tick brings second back to 15, matching the label set in addControls.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        ////////////checkClockSound///////////
        String stringSoundClock = new HelperFunction().getDataString(mActivity, "sound_clock");
        // An empty setting or "1" (any case) turns clock sound on; any other stored value turns it
        // off.
        if(stringSoundClock=="" || stringSoundClock.isEmpty() || stringSoundClock.equalsIgnoreCase("1")){
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        // Views must be bound before updateContent and addEvents use them, and the timer starts
        // last so counting begins only once the card is filled.
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view){
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        tvPronounce = view.findViewById(R.id.tvPronounce);
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);
        imgSound = view.findViewById(R.id.imgSound);
        imgRightSound = view.findViewById(R.id.imgRightSound);
        imgRightWord = view.findViewById(R.id.imgRightWord);
        tvA = view.findViewById(R.id.tvA);
        tvB = view.findViewById(R.id.tvB);
        tvC = view.findViewById(R.id.tvC);
        tvD = view.findViewById(R.id.tvD);
        rlA = view.findViewById(R.id.rlA);
        rlB = view.findViewById(R.id.rlB);
        rlC = view.findViewById(R.id.rlC);
        rlD = view.findViewById(R.id.rlD);
        imgUser = view.findViewById(R.id.imgUser);
        viewFlipper = view.findViewById(R.id.viewFlipper);

        ////////////////////////////////////////CountTimer
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        imgSound.setGifResource(R.mipmap.audio);
        imgRightSound.setGifResource(R.mipmap.audio);

        ///////////////////Animation///////////////////////
        imageRandom = new Random().nextInt(8) + 1;
        // Resolves the mipmap id from its name at run time; the GIF is paused until checkAnswer
        // uses imgUser.
        int image = this.mActivity.getResources()
                .getIdentifier("person_animate_" + imageRandom, "mipmap", this.mActivity.getPackageName());
        imgUser.setGifResource(image);
        imgUser.pause();
    }

    /**
     * The four option handlers differ only in the option number (1 to 4) and which TextView and
     * RelativeLayout are passed as the chosen ones.
     */
    private void addEvents(){
        tvA.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ///Stop the clock
                LibraryCommunityTestingActivity.clockTimer.cancel();

                // second is passed as the time left when the learner answered, alongside the full
                // time.
                testingFragment.checkAnswer(testingModel, 1, tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ///Stop the clock
                LibraryCommunityTestingActivity.clockTimer.cancel();

                testingFragment.checkAnswer(testingModel, 2, tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvC.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ///Stop the clock
                LibraryCommunityTestingActivity.clockTimer.cancel();

                testingFragment.checkAnswer(testingModel, 3, tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvD.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ///Stop the clock
                LibraryCommunityTestingActivity.clockTimer.cancel();

                testingFragment.checkAnswer(testingModel, 4, tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        imgSound.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A new player is made per tap; both sound icons play the same sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });

        /////////////////////Animation's Here//////////////////////////////
        textViewPressedAnimation(tvA, rlA, "gray", "white", 65);
        textViewPressedAnimation(tvB, rlB, "gray", "white", 65);
        textViewPressedAnimation(tvC, rlC, "gray", "white", 65);
        textViewPressedAnimation(tvD, rlD, "gray", "white", 65);
    }

    private void updateContent(){
        tvPronounce.setText(testingModel.getPronounce());
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        tvRightWord.setText(testingModel.getWord());
        String word_type = testingModel.getWordType();
        // A word type such as "noun" is shown as "(noun)"; an empty type leaves the label blank.
        if(word_type.isEmpty()){
            tvRightWordType.setText("");
        }else {
            tvRightWordType.setText("(" + word_type +")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        // The trailing zero and false arguments go unchanged to the base class loadImage.
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }

    private void updateCountDownTimer(){
        // Only one countdown may tick at a time across cards, so any timer left by an earlier card
        // is stopped before a new one is stored.
        if(LibraryCommunityTestingActivity.clockTimer != null){
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }

        // With time 16 the timer lasts 17000 ms with a tick every 1000 ms, which leaves room for
        // all 16 decrements to reach zero.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) *1000, 1000) {
            @Override
            public void onTick(long l) {
                // The value shown comes from this counter, not from the millisecond argument l.
                second --;

                // The label never shows a negative number.
                if(second >= 0){
                    tvTime.setText(String.valueOf(second));
                }

                // Reaching zero cancels the timer from inside its own tick, so the count ends here
                // rather than through onFinish.
                if(second <= 0){
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }

                /////////////////Background Sound//////////////////
                if(second > 5){
                    if(soundClock == 1) {
                        ((LibraryCommunityTestingActivity) mActivity).playNormalClockSound();
                    }
                }else {
                    if(second >= 0) {
                        if(soundClock == 1) {
                            ((LibraryCommunityTestingActivity) mActivity).playEndClockSound();
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            // Nothing happens when the full duration runs out; stopping is done by the cancel at
            // zero or by an answer click.
            @Override
            public void onFinish() {
            }
        }.start();
    }
}
