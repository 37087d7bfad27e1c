/*
 * Runs a multiple-choice exercise: it builds one tappable answer box per entry in the model's
 * answer list and forwards each tap, with all answer views and the avatar, to the parent
 * ExerciseFragment's checkChoiceAnswer. A ViewPager shows theory pages from a TheoryModel copied
 * out of the ExerciseModel. Its page listener turns scrolls onto positions 0 and 4 into silent
 * jumps to 3 and 1, so the pages wrap around. The sentence audio plays 500 ms after the view is
 * built, and again once scrolling lands on page 3. onCreateView runs addControls, which also fills
 * the pager, before addEvents attaches listeners to the views it made.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Sentence.TheoryAdapter;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.R;

import java.lang.reflect.Field;
import java.util.Random;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

public class ExerciseFragmentType2 extends SentenceLearningBaseFragment {
    ExerciseModel exerciseModel;
    TheoryModel theoryModel;
    ExerciseFragment exerciseFragment;

    TextView tvQuestionTitle;
    GifView imgUser;
    LinearLayout lnBoxSelect;
    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    GifView imgSound;
    /**
     * Kept in step with getListAnswer(): listTvAnswer[i] is the white answer text and
     * listRlAnswer[i] the gray frame around it.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    MediaPlayer mPlayer;
    int imageRandom = 1;
    ViewPager viewPager;

    /**
     * Page to jump to silently once scrolling goes idle; -1 means no jump is pending.
     */
    int jumpPosition = -1;
    /**
     * Last page reported by onPageScrolled after edge remapping; the delayed timers compare it
     * with 3 and set it to 0 after playing.
     */
    int currentPosition = 0;
    /**
     * Stops repeat playback while the many timers started during one swipe fire; each finished
     * timer clears it 4 s later.
     */
    boolean isPlayed = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type2,
                container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();
        // addControls builds the answer views and the pager, and addEvents needs both.
        addControls(view);
        addEvents();


        return view;
    }
    private void addControls(View view)
    {
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);

        // One box per answer; an empty answer list builds no boxes, and addEvents then attaches no
        // answer listeners.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoxSelect = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        for(int i = 0; i < exerciseModel.getListAnswer().length; i++)
        {
            // Each outer box is 58dp tall with a 10dp top margin, which spaces the boxes inside
            // lnBoxSelect.
            LayoutParams rlParam = new LayoutParams(LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlParam.topMargin = convertDpToPx(10);
            listRlBoxSelect[i] = new RelativeLayout(mActivity);
            listRlBoxSelect[i].setLayoutParams(rlParam);
            lnBoxSelect.addView(listRlBoxSelect[i]);

            LayoutParams rlParam2 = new LayoutParams(LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // Text is 54dp below a 1dp top pad, so 1 + 54 = 55 of the 58dp frame; a 3dp gray strip
            // shows under the white text and 1dp at each side.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlParam2);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlBoxSelect[i].addView(listRlAnswer[i]);

            LayoutParams tvParam = new LayoutParams(LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvParam);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Resources.getFont exists only from API 26, so older devices keep the default
                // typeface.
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // The final background of each answer is this white rounded drawable.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        Random rand = new Random();
        // nextInt(8) gives 0 to 7, so imageRandom runs from 1 to 8; for example, 5 + 1 = 6 loads
        // person_animate_6.
        imageRandom = rand.nextInt((8 - 1) + 1) + 1; //From 1 to 8
        int imageResource = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageResource);
        imgUser.pause();
        imgSound.setGifResource(R.mipmap.audio);
        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        editTheoryContent(view);
    }

    private void editTheoryContent(View view)
    {
        // Copies the exercise's fields into a TheoryModel so TheoryAdapter can render the same
        // sentence; the Vietnamese sentence fills the transcript slot.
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

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        TheoryAdapter adapter = new TheoryAdapter(getChildFragmentManager(),theoryModel,1);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());

        // Starts on page 1, since page 0 is an edge that the scroll listener maps to 3.
        viewPager.setCurrentItem(1);
        //control the speed time
        try {
            Field mScroller;
            // Replaces ViewPager's private mScroller with a ViewPagerScroller by reflection; if
            // the field is missing or cannot be set, the exception is swallowed and the default
            // scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {}
    }

    public void setPagerFragment(int fragmentPosition, int pagerPosition)
    {
        // Smooth-scrolls to pagerPosition, which fires the page listener below just as a swipe
        // does.
        viewPager.setCurrentItem(pagerPosition,true);
    }

    private void addEvents()
    {
        for(int i = 0; i < listTvAnswer.length; i++)
        {
            // Captured as finals so each listener checks its own answer text and view.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer,
                            listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });
            // Applies the inherited pressed effect to each text and frame pair, with the gray and
            // white colors and the 58dp height.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white",58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer = new MediaPlayer();
                // A new MediaPlayer is made for each play and passed to the inherited
                // three-argument playSound.
                playSound(mPlayer, exerciseModel.getSoundSentenceUrl(), imgSound);
            }
        });

//        auto play sound after load this fragment
        new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                // The auto-play goes through performClick, so it takes the same path as a tap.
                imgSound.performClick();
            }
        }.start();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 0 maps to 3 and position 4 maps to 1; any other position maps to
                // itself. For example, swiping back from page 1 reports 0, so after settling the
                // pager jumps to 3.
                if(position == 0 )
                {
                    jumpPosition = 3;
                    currentPosition = 3;
                }
                else if(position == 4 )
                {
                    jumpPosition = 1;
                    currentPosition = 1;
                }
                else
                {
                    jumpPosition = position;
                    currentPosition = position;
                }

                // A new 1.5 s timer starts on every onPageScrolled call, and that call fires many
                // times during one swipe.
                new CountDownTimer(1500, 1000) {
                    public void onTick(long millisUntilFinished) {}
                    public void onFinish() {
                        // Nothing plays once this exercise has left the screen.
                        if (!isAdded()) return;
                        // Only the first timer to see page 3 plays; it sets currentPosition to 0,
                        // and isPlayed holds off the rest until the 4 s reset.
                        if(currentPosition == 3 && !isPlayed)
                        {
                            currentPosition = 0;
                            isPlayed = true;
                            mPlayer = new MediaPlayer();
                            // Plays the theory sentence audio, passing null for the image view.
                            playSound(mPlayer, theoryModel.getSoundSentenceUrl(), null);
                        }
                        new CountDownTimer(4000, 1000) {
                            public void onTick(long millisUntilFinished) {}
                            public void onFinish() {
                                isPlayed = false;
                            }
                        }.start();
                    }
                }.start();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Waits for SCROLL_STATE_IDLE so the jump happens after the animation;
                // setCurrentItem with false swaps the page without animating, then -1 clears the
                // pending jump.
                if (jumpPosition >= 0) {
                    if(state == ViewPager.SCROLL_STATE_IDLE)
                    {
                        viewPager.setCurrentItem(jumpPosition, false);
                        jumpPosition = -1;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }
}
