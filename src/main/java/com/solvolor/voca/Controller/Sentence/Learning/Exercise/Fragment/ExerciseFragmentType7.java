/*
 * Runs a sentence-ordering exercise. The Vietnamese sentence is the prompt, and the model's answer
 * words go to RangeSentence, which lets the user arrange them; a theory ViewPager built from the
 * same exercise data sits alongside. onCreateView reads the exercise_model and distance arguments,
 * then addControls binds views and creates rangeSentence and viewPager, and only then does
 * addEvents attach listeners that use both. Pressing check joins the chosen word order with "+"
 * and hands it to the parent ExerciseFragment for grading. The pager wraps pages 0 and 4 round to
 * 3 and 1, and settling on page 3 plays the sentence audio.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ExerciseFragmentType7 extends SentenceLearningBaseFragment {

    TextView tvQuestionTitle;
    TextView tvQuestionSentence;
    GifView imgUser;

    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    LinearLayout lnRow;

    LinearLayout lnBoxListTextView;
    FlexboxLayout flowLayoutSentence;
    RelativeLayout rlTextViewSelect;

    ScrollView svContent;
    RelativeLayout rlCheck;
    Button btnCheck;

    ViewPager viewPager;
    TheoryModel theoryModel;
    MediaPlayer mPlayer;

    ExerciseModel exerciseModel;
    ExerciseFragment exerciseFragment;
    HelperFunction helperFunction;
    RangeSentence rangeSentence;

    /**
     * Index from 1 to 8 of the animated person image; it is also passed to checkSortAnswer with
     * imgUser.
     */
    int imageRandom = 1;
    /**
     * Fallback of 336 is used only when the "distance" argument is absent; it is converted by
     * convertPixelToDp before reaching RangeSentence.
     */
    int distance = 336;
    /**
     * jumpPosition of -1 means no wrap jump is pending; currentPosition is the page the delayed
     * sound check tests against 3.
     */
    int jumpPosition = -1, currentPosition = 0;
    /**
     * Set when the sentence audio starts and cleared by a 4-second timer, so repeated scroll
     * callbacks play it at most once in that window.
     */
    boolean isPlayed = false;
    /**
     * Its length is the number of words the user must place before check does anything.
     */
    String[] listStringShuffle;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type7, container, false);

        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments bundle; a null bundle throws here.
        exerciseModel = bundle.getParcelable("exercise_model");
        // The parent fragment must be an ExerciseFragment, or this cast throws ClassCastException.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        helperFunction = new HelperFunction();
        distance = bundle.getInt("distance", 336);


        // addControls must run before addEvents, because the listeners read rangeSentence and
        // viewPager, which addControls creates.
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View v) {
        tvQuestionTitle = v.findViewById(R.id.tvQuestionTitle);
        tvQuestionSentence = v.findViewById(R.id.tvQuestionSentence);
        imgUser = v.findViewById(R.id.imgUser);
        rlQuestion = v.findViewById(R.id.rlQuestion);
        rlAnswer = v.findViewById(R.id.rlAnswer);
        lnRow = v.findViewById(R.id.lnRow);

        lnBoxListTextView = v.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = v.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = v.findViewById(R.id.rlTextViewSelect);

        svContent = v.findViewById(R.id.svContent);
        rlCheck = v.findViewById(R.id.rlCheck);
        btnCheck = v.findViewById(R.id.btnCheck);


        // nextInt(8) returns 0 to 7, so adding 1 gives 1 to 8; for example, 0 selects
        // person_animate_1.
        imageRandom = new Random().nextInt(8 - 1 + 1) + 1;
        // The image is found by name in the mipmap resources and paused right away, so it shows a
        // still frame.
        int resourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom,
                "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resourceId);
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionSentence.setText(exerciseModel.getSentenceVi());

        listStringShuffle = exerciseModel.getListAnswer();


        // The last argument is distance after convertPixelToDp, plus 2.
        rangeSentence = new RangeSentence(mActivity, lnRow, lnBoxListTextView, btnCheck, rlCheck, flowLayoutSentence,
                svContent, rlTextViewSelect, listStringShuffle, convertPixelToDp(distance, mActivity) + 2);

        editTheoryContent(v);
    }

    private void editTheoryContent(View v) {
        // Copies the exercise fields into a TheoryModel for TheoryAdapter; the English sentence
        // becomes the sentence and the Vietnamese one the transcript.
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


        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        TheoryAdapter theoryAdapter = new TheoryAdapter(getChildFragmentManager(), theoryModel, 1);

        viewPager.setAdapter(theoryAdapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // Starts on page 1, the low end of the wrapped range 1 to 3, so a swipe back reaches page
        // 0, which the scroll listener sends to 3.
        viewPager.setCurrentItem(1);


        // Swaps ViewPager's private mScroller field for a ViewPagerScroller through reflection,
        // which changes how animated page changes move; if any step throws, the default scroller
        // stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * Smooth-scrolls the pager to the given page.
     */
    public void setPagerFragment(int type, int position) {
        viewPager.setCurrentItem(position, true);
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check acts only when the number of selected views equals the number of answer
                // words; pressing it earlier does nothing.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    List<String> stringList = new ArrayList<>();
                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // For slot i, the linked id indexes getListTextView, giving the word
                        // placed in that slot, so stringList follows slot order.
                        int linkId = rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView();
                        stringList.add(rangeSentence.getListTextView().get(linkId).getText().toString());
                    }

                    // For example, slots holding "I", "am", "fine" give "I+am+fine".
                    String sequenceAnswer = TextUtils.join("+", stringList);
                    exerciseFragment.checkSortAnswer(exerciseModel, sequenceAnswer, rangeSentence,
                            btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom, svContent);

                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Wrap rule: page 0 maps to 3, page 4 maps to 1, and any other page maps to
                // itself; the jump itself waits for the scroll to go idle.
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

                // Kiểm tra xem người dùng có đang ở trang giải thích không
                // Nếu ở trang giải thích thì phát âm
                new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // Nothing plays once this exercise has left the screen.
                        if (!isAdded()) return;
                        // A 1500 ms timer is started on every onPageScrolled call, so many can run
                        // at once; only a timer that finishes while the last scrolled page is 3
                        // and no sound is marked as playing starts the audio.
                        if (currentPosition == 3 && !isPlayed) {
                            // Resetting to 0 stops the other pending timers from the same swipe
                            // from starting the sound again.
                            currentPosition = 0;
                            isPlayed = true;
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, theoryModel.getSoundSentenceUrl(), null);
                        }

                        // This 4000 ms timer is started after every 1500 ms timer, whether or not
                        // the sound played, and clearing isPlayed then allows a later visit to
                        // page 3 to play again.
                        new CountDownTimer(4000, 1000) {
                            @Override
                            public void onTick(long l) {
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
                // When scrolling settles with a pending jump, moves there without animation, so
                // the wrapped page looks like the page it copies; resetting to -1 makes later idle
                // states do nothing.
                if (jumpPosition >= 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }

                if (jumpPosition == 1) {

                } else {
                    jumpPosition = jumpPosition;
                }
            }
        });
    }
}
