/*
 * Builds a multiple-choice sentence exercise with one tappable answer box per answer string in the
 * exercise model, a randomly chosen animated character and a looping theory pager. onCreateView
 * reads the model and then calls addControls, which builds the answer views and the pager through
 * editTheoryContent. Only after that does it call addEvents, because addEvents reads those arrays
 * and the pager. A tap is handed to the parent ExerciseFragment together with the views it needs.
 * Pager scrolling updates shared jumpPosition, currentPosition and isPlayed state, which delayed
 * timers read to play the sentence audio. Every started timer is kept in timers so onDestroyView
 * can cancel the pending ones.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment;

import android.graphics.Color;
import android.graphics.Typeface;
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
import java.util.ArrayList;
import java.util.Random;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

public class ExerciseFragmentType1 extends SentenceLearningBaseFragment {
    RelativeLayout rlQuestion, rlAnswer;
    TextView[] listTvAnswer;

    RelativeLayout[] listRlAnswer;

    LinearLayout lnBoxSelect;

    TextView tvQuestionTitle, tvQuestionContent;

    ViewPager viewPager;

    GifView imgUser;

    ExerciseModel exerciseModel;

    TheoryModel theoryModel;

    /**
     * Picks the character animation, from 1 to 8, and is passed to the parent with every answer
     * tap.
     */
    int imageRandom = 1;

    MediaPlayer mPlayer;

    ExerciseFragment exerciseFragment;

    /**
     * Page the pager should snap to once scrolling stops, or -1 when no snap is pending.
     */
    int jumpPosition = -1;

    /**
     * Latest mapped page seen while scrolling; the delayed check plays audio only while this is 3,
     * and resets it to 0 after playing.
     */
    int currentPosition = 0;

    /**
     * True from the start of the sentence sound until a 4-second timer clears it, so the many
     * scroll callbacks of one swipe cannot restart the audio.
     */
    boolean isPlayed = false;

    /**
     * Timers still running; each removes itself when it finishes, and onDestroyView cancels
     * whatever is left.
     */
    ArrayList<CountDownTimer> timers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type1, container, false);
        // The caller must supply a parcelable under "exercise_model", because every later step
        // reads it.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // The parent must be an ExerciseFragment or this cast throws.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view){
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = (TextView) view.findViewById(R.id.tvQuestionContent);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        // The three arrays share one index per answer string, so index i means the same answer
        // here and in addEvents.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];

        RelativeLayout[] rlTvAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Each answer is three nested views: a 58dp outer box with a 10dp top gap, a 58dp gray
            // rounded frame, and a 54dp white rounded text view inside that frame.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            lp.topMargin = convertDpToPx(10);
            rlTvAnswer[i] = new RelativeLayout(mActivity);
            rlTvAnswer[i].setLayoutParams(lp);
            lnBoxSelect.addView(rlTvAnswer[i]);

            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The padding is 4dp at the bottom and 1dp on the other sides, so the gray frame shows
            // mostly beneath the white text as a thicker lower edge.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(lp1);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            rlTvAnswer[i].addView(listRlAnswer[i]);


            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);

            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(lp2);

            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Typeface typeface = getResources().getFont(R.font.balootamma_regular);
                listTvAnswer[i].setTypeface(typeface);
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);


        // Animate person
        Random random = new Random();
        // nextInt(8) returns 0 to 7, so imageRandom is 1 to 8; for example, 5 looks up the mipmap
        // resource named person_animate_5.
        imageRandom = random.nextInt(8) + 1;
        int idImage = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(idImage);
        // The character starts paused; imgUser is handed to the parent on each answer tap.
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionContent.setText(exerciseModel.getPronounce());


        editTheoryContent(view);
    }

    private void editTheoryContent(View view) {
        // Copies the sentence, sound, word, phrase and context fields from the exercise into a
        // TheoryModel, so the pager shows theory for this same sentence.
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
        TheoryAdapter adapter = new TheoryAdapter(getChildFragmentManager(), theoryModel, 1);
        viewPager.setAdapter(adapter);

        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // Opening on page 1 leaves page 0 to the left, and the scroll listener treats page 0 as an
        // edge that maps to page 3.
        viewPager.setCurrentItem(1);

        // Uses reflection to replace ViewPager's private mScroller with a ViewPagerScroller, which
        // then drives page changes; if the field lookup or assignment throws, the exception is
        // ignored and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch(Exception e) { }
    }

    /**
     * Scrolls the theory pager to position with animation; it is public so code outside this class
     * can move the pager.
     */
    public void setPagerFragment(int index, int position){
        viewPager.setCurrentItem(position, true);
    }

    private void addEvents(){
        for (int i = 0; i< listTvAnswer.length; i++) {
            // Captured per iteration, so each click listener reports its own answer text and text
            // view.
            String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];

            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent receives the chosen text and view, all answer views, both panels
                    // and the character, so it can mark the choice and update the screen.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });


            // Passes the text view, its gray frame, both color names and the 58dp height to the
            // base class's press effect.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);

        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                // Pages 0 and 4 act as wrap-around edges: page 0 maps to 3 and page 4 maps to 1,
                // so swiping left from page 1 ends on 3 and swiping right from 3 ends on 1. Any
                // other page maps to itself.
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


                // onPageScrolled fires many times during one swipe, so one swipe starts many
                // 1.5-second timers; start() returns the timer, which is what gets stored.
                timers.add(new CountDownTimer(1500, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        timers.remove(this);
                        // Example: after a swipe to page 3, the first timer to finish sees
                        // currentPosition 3 and isPlayed false. It starts the audio and sets
                        // currentPosition to 0 and isPlayed to true, so the later timers skip
                        // playback.
                        if (currentPosition == 3 && !isPlayed) {
                            currentPosition = 0;
                            isPlayed = true;
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, theoryModel.getSoundSentenceUrl(), null);
                        }

                        // Every finished 1.5-second timer starts a 4-second timer that clears
                        // isPlayed, so the sound can play again after a later scroll.
                        timers.add(new CountDownTimer(4000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }
                            public void onFinish() {
                                timers.remove(this);
                                isPlayed = false;
                            }
                        }.start());
                    }
                }.start());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The snap waits until scrolling has settled and runs without animation, so moving
                // from an edge page to its mapped page happens instantly; -1 then marks that no
                // snap is pending.
                if (jumpPosition >= 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Cancels timers that have not finished, so their callbacks cannot start audio after the
        // view is gone.
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
        super.onDestroyView();
    }

}
