/*
 * Builds a word-ordering sentence exercise. The word strings from the exercise model go to
 * RangeSentence, which manages the rows, the selection area and the check button, next to a random
 * animated character and a looping theory pager. onCreateView reads the model and the distance
 * argument, and addControls builds the views, the RangeSentence and the pager. addEvents then
 * attaches the check-button and pager listeners, which need those objects. A complete ordering is
 * joined into one string and passed to the parent ExerciseFragment. Pager scrolling updates shared
 * jumpPosition, currentPosition and isPlayed state, which delayed timers read to play the sentence
 * audio once.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Sentence.TheoryAdapter;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

public class ExerciseFragmentType10 extends SentenceLearningBaseFragment {
    RangeSentence rangeSentence;
    RelativeLayout rlTextViewSelect;
    RelativeLayout rlCheck;
    LinearLayout lnRow, lnBoxListTextView;
    FlexboxLayout flowLayoutSentence;
    ScrollView svContent;

    TextView tvQuestionTitle, tvQuestionSentence;
    Button btnCheck;

    RelativeLayout rlQuestion, rlAnswer;

    GifView imgUser;

    ViewPager viewPager;

    ExerciseModel exerciseModel;

    TheoryModel theoryModel;

    HelperFunction helperFunction;

    /**
     * Picks the character animation, from 1 to 8, and is passed to the parent with each check.
     */
    int imageRandom = 1;

    /**
     * Word strings from the exercise; their count is how many slots must be filled before a check
     * is sent.
     */
    String[] listStringShuffle;

    /**
     * Read from the "distance" argument, or 336 if it is absent, and passed to RangeSentence as
     * convertPixelToDp(distance) plus 2.
     */
    int distance = 336;

    /**
     * Page the pager should snap to once scrolling stops, or -1 when no snap is pending.
     */
    int jumpPosition = -1;

    /**
     * Latest mapped page seen while scrolling; the delayed sound check needs it to be 3, and
     * resets it to 0 after playing.
     */
    int currentPosition = 0;

    /**
     * Set when the sentence sound starts and cleared 4 seconds later, which blocks repeated
     * playback from one swipe.
     */
    boolean isPlayed = false;

    MediaPlayer mPlayer;

    ExerciseFragment exerciseFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This exercise inflates the type 7 layout, so every view id looked up in addControls must
        // exist in that layout.
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type7, container, false);
        Bundle arguments = getArguments();
        exerciseModel = arguments.getParcelable("exercise_model");
        // The parent must be an ExerciseFragment or this cast throws.
        exerciseFragment = (ExerciseFragment) getParentFragment();

        helperFunction = new HelperFunction();
        distance = arguments.getInt("distance", 336);


        addControls(view);
        addEvents();

        return view;
    }

    private void addControls(View view){
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSentence = (TextView) view.findViewById(R.id.tvQuestionSentence);

        imgUser = (GifView) view.findViewById(R.id.imgUser);

        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        lnRow = (LinearLayout) view.findViewById(R.id.lnRow);
        lnBoxListTextView = (LinearLayout) view.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = (FlexboxLayout) view.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = (RelativeLayout) view.findViewById(R.id.rlTextViewSelect);

        svContent = (ScrollView) view.findViewById(R.id.svContent);

        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);


        // Animate person
        Random random = new Random();
        // nextInt(8) returns 0 to 7, so imageRandom is 1 to 8; for example, 2 looks up the mipmap
        // resource named person_animate_2.
        imageRandom = random.nextInt(8) + 1;
        int idImage = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(idImage);
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionSentence.setText(exerciseModel.getPronounce());


        //Range
        listStringShuffle = exerciseModel.getListAnswer();
        // RangeSentence receives the rows, the selection area, the check button and its container,
        // the scroll view and the word list, so it can place and track the words itself.
        rangeSentence = new RangeSentence(mActivity,lnRow, lnBoxListTextView, btnCheck, rlCheck,
                flowLayoutSentence, svContent, rlTextViewSelect, listStringShuffle, convertPixelToDp(distance, mActivity) + 2);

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
        // Opening on page 1 leaves page 0 to the left, and the scroll listener maps page 0 to page
        // 3.
        viewPager.setCurrentItem(1);

        // Uses reflection to replace ViewPager's private mScroller with a ViewPagerScroller; if
        // this throws, the exception is ignored and the default scroller stays.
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

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A check is sent only when every word has a slot; with 4 words, taps before all 4
                // are placed do nothing.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    List<String> listString = new ArrayList<>();

                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // Each slot i stores the index of the word text view placed in it, so the
                        // words are read in slot order, not in their shuffled order.
                        listString.add(rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).getText().toString());
                    }

                    // If the slots hold "I", "am" and "here", the answer is "I+am+here", and this
                    // joined form is what the parent receives.
                    final String answer = TextUtils.join("+", listString);

                    exerciseFragment.checkSortAnswer(exerciseModel, answer, rangeSentence, btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom, svContent);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pages 0 and 4 act as wrap-around edges: page 0 maps to 3 and page 4 maps to 1,
                // and any other page maps to itself.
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


                // Each scroll callback starts its own 1.5-second timer. The first one to finish
                // while on page 3 with isPlayed false plays the sentence and sets currentPosition
                // to 0, so the others skip playback.
                new CountDownTimer(1500, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // Nothing plays once this exercise has left the screen.
                        if (!isAdded()) return;
                        if (currentPosition == 3 && !isPlayed) {
                            currentPosition = 0;
                            isPlayed = true;
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, theoryModel.getSoundSentenceUrl(), null);
                        }

                        // Every finished 1.5-second timer starts this 4-second timer, which clears
                        // isPlayed so a later scroll can play the sound again.
                        new CountDownTimer(4000, 1000) {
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
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The snap waits until scrolling has settled and runs without animation, so the
                // move to the mapped page happens instantly; -1 then marks that no snap is
                // pending.
                if (jumpPosition >= 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
            }
        });
    }

}
