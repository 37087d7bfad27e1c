/*
 * Builds a multiple-choice sentence exercise screen. It shows a question title with the exercise's
 * getSentenceVi text, stacks one tappable card per entry in getListAnswer, and hands every tap to
 * the parent ExerciseFragment for checking. Below the cards, a ViewPager fed by TheoryAdapter
 * shows theory pages built from the same exercise data. onCreateView must run addControls before
 * addEvents, because the listeners read the answer arrays and the pager that addControls creates.
 * Page scrolls share jumpPosition, currentPosition and isPlayed: edge pages queue a silent jump
 * back inward, and coming to rest on page 3 plays the sentence sound after a delay.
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

public class ExerciseFragmentType3 extends SentenceLearningBaseFragment {
    ExerciseModel exerciseModel;
    ExerciseFragment exerciseFragment;
    TextView tvQuestionTitle, tvQuestionContent;
    TextView[] listTvAnswer;
    LinearLayout lnBoxSelect;
    RelativeLayout[] listRlAnswer;
    RelativeLayout rlQuestion, rlAnswer;
    GifView imgUser;
    /**
     * Avatar animation number from 1 to 8, chosen in addControls and also passed to
     * checkChoiceAnswer with each tap.
     */
    int imageRandom = 1;

    ViewPager viewPager;
    TheoryModel theoryModel;
    /**
     * Page to snap to once scrolling goes idle; -1 means no jump is pending.
     */
    int jumpPosition = -1;
    /**
     * Page last reported by onPageScrolled after edge remapping. The delayed sound check reads it
     * and sets it to 0 after playing, so other pending timers skip the sound.
     */
    int currentPosition = 0;
    MediaPlayer mPlayer;
    /**
     * Set when the sentence sound starts and cleared by a 4-second timer, so timers that finish
     * close together don't play it twice.
     */
    boolean isPlayed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an "exercise_model" Parcelable in the arguments and an ExerciseFragment parent;
        // the cast throws ClassCastException under any other parent.
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type1, container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();

        addControls(view);
        addEvents();
        return view;
    }


    private void addControls(View view) {
        //init item
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = (TextView) view.findViewById(R.id.tvQuestionContent);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        // All three arrays are sized from getListAnswer, so index i in each refers to the same
        // answer; an empty list yields no cards and no listeners.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout.LayoutParams layoutParams;

        RelativeLayout[] listRlTemp = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        // Each answer becomes three nested views: an outer holder with a 10dp top margin added to
        // lnBoxSelect, a 58dp gray rounded box, and a 54dp white rounded text view inside it. The
        // box's 4dp bottom padding, against 1dp on the other sides, leaves a thicker gray edge
        // below the white face.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            layoutParams.topMargin = convertDpToPx(10);
            listRlTemp[i] = new RelativeLayout(mActivity);
            listRlTemp[i].setLayoutParams(layoutParams);
            lnBoxSelect.addView(listRlTemp[i]);

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(layoutParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlTemp[i].addView(listRlAnswer[i]);

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutParams);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        //User Image
        imageRandom = (new Random()).nextInt(8) + 1;
        // Looks up the avatar by name: for example, imageRandom 5 gives mipmap person_animate_5.
        // getIdentifier returns 0 when no resource has that name. The animation is loaded but left
        // paused.
        int resId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resId);
        imgUser.pause();

        //set info
        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        // The question shows getSentenceVi; ExerciseFragmentType4 differs only here, showing
        // getSentenceEn instead.
        tvQuestionContent.setText(exerciseModel.getSentenceVi());

        //Get Theory Content
        editTheoryContent(view);
    }

    /**
     * Copies the exercise's sentence, sound, word, phrase and context data into a new TheoryModel.
     * Both the pager adapter and the delayed sound playback in addEvents read from that model.
     */
    private void editTheoryContent(View view) {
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
        TheoryAdapter adapter = new TheoryAdapter(getChildFragmentManager(), theoryModel, 1);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // Starting on page 1 rather than 0 keeps the first visible page off the edge position that
        // onPageScrolled remaps.
        viewPager.setCurrentItem(1);
        //swap in a custom scroller for the pager

        try {
            // Replaces ViewPager's private mScroller through reflection so that page changes run
            // through ViewPagerScroller. Any failure is swallowed, and the pager then keeps its
            // own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * Animates the pager to pageIndex; that scroll goes through the same listener, edge remapping
     * and sound check as a swipe.
     */
    public void setPagerFragment(int index, int pageIndex) {
        viewPager.setCurrentItem(pageIndex, true);
    }

    private void addEvents() {
        // textAnswer and tvAnswer are per-iteration locals, so each listener captures its own
        // answer. A tap passes that answer, with all the shared views and imageRandom, to
        // ExerciseFragment.checkChoiceAnswer, which does the judging.
        for (int i = 0; i < listTvAnswer.length; i++) {
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer,
                            rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });
            // Sets up the pressed-state effect for the pair, with "gray", "white" and 58 matching
            // the box background, face background and box height set in addControls.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a scroll. Edge pages map inward: at
                // position 0 both values become 3, at 4 both become 1, and any other position is
                // kept as it is. Every scroll therefore leaves a jump queued for when scrolling
                // goes idle.
                if (position == 0) {
                    jumpPosition = 3;
                    currentPosition = 3;
                } else if (position == 4) {
                    jumpPosition = 1;
                    currentPosition = 1;
                } else {
                    jumpPosition = position;
                    currentPosition = position;
                }
                // Each callback starts its own 1.5-second timer, so one swipe can leave many
                // timers pending; only onFinish does work.
                new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Nothing plays once this exercise has left the screen.
                        if (!isAdded()) return;
                        // Plays the sentence sound when the pager rests on page 3. Setting
                        // currentPosition to 0 and isPlayed to true stops the other pending timers
                        // from the same swipe from playing it again.
                        if (currentPosition == 3 && !isPlayed) {
                            currentPosition = 0;
                            isPlayed = true;
                            // A fresh MediaPlayer is created for each playback and stored in
                            // mPlayer.
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, theoryModel.getSoundSentenceUrl(), null);
                        }
                        // Every finished 1.5-second timer starts a 4-second timer that clears
                        // isPlayed. After that, a later scroll back to page 3 can play the sound
                        // again.
                        new CountDownTimer(4000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                isPlayed = false;
                            }
                        }.start();
                    }
                }.start();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // The queued jump runs only once scrolling is idle, and without
                // animation so the swap is not seen. Resetting to -1 stops later idle events from
                // jumping again until the next scroll.
                if (jumpPosition >= 0) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.setCurrentItem(jumpPosition, false);
                        jumpPosition = -1;
                    }

                }
            }
        });
    }
}
