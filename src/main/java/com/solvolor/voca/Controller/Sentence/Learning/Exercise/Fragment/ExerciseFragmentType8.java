/*
 * Runs a multiple-choice exercise. The model's usage text, rendered as HTML, is the question, and
 * one tappable card is built in code for each answer string. onCreateView reads exercise_model and
 * the parent ExerciseFragment, addControls builds the cards and the theory ViewPager, and
 * addEvents then wires each card to the parent's checkChoiceAnswer, which receives every card and
 * container. The theory pager wraps pages 0 and 4 round to 3 and 1 and plays the sentence audio
 * when the user settles on page 3.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ExerciseFragmentType8 extends SentenceLearningBaseFragment {

    TextView tvQuestionTitle;
    TextView tvQuestionContent;

    GifView imgUser;

    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;

    LinearLayout lnBoxSelect;
    /**
     * Parallel to listRlAnswer: index i holds the text view for answer i, and listRlAnswer[i]
     * holds the container around it.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;

    ViewPager viewPager;
    TheoryModel theoryModel;
    MediaPlayer mPlayer;

    ExerciseModel exerciseModel;
    ExerciseFragment exerciseFragment;

    /**
     * Index from 1 to 8 of the animated person image; it is passed to checkChoiceAnswer with
     * imgUser.
     */
    int imageRandom = 1;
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type8, container, false);
        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments bundle; a null bundle throws here.
        exerciseModel = bundle.getParcelable("exercise_model");
        // The parent must be an ExerciseFragment, or this cast throws ClassCastException.
        exerciseFragment = (ExerciseFragment) getParentFragment();

        // addControls fills listTvAnswer, listRlAnswer and viewPager, which addEvents then reads,
        // so the order matters.
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View v) {
        tvQuestionTitle = v.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = v.findViewById(R.id.tvQuestionContent);
        imgUser = v.findViewById(R.id.imgUser);

        lnBoxSelect = v.findViewById(R.id.lnBoxSelect);
        // Arrays are sized to the answer count; an empty answer list builds no cards and addEvents
        // attaches no card listeners.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        RelativeLayout[] listLnAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];


        // Each card nests three views: a 58dp holder with a 10dp top margin in lnBoxSelect, a 58dp
        // container inside it, and a 54dp text view inside that.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams paramsLnAnswer = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );
            paramsLnAnswer.topMargin = convertDpToPx(10);
            listLnAnswer[i] = new RelativeLayout(mActivity);
            listLnAnswer[i].setLayoutParams(paramsLnAnswer);
            lnBoxSelect.addView(listLnAnswer[i]);


            RelativeLayout.LayoutParams paramsRlAnswer = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // Bottom padding of 4dp against 1dp elsewhere leaves more of the container's
            // background visible below the text view than at its other edges.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(paramsRlAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listLnAnswer[i].addView(listRlAnswer[i]);


            RelativeLayout.LayoutParams paramsTvAnswer = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54)
            );
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(paramsTvAnswer);
            // Resources.getFont is available only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        rlQuestion = v.findViewById(R.id.rlQuestion);
        rlAnswer = v.findViewById(R.id.rlAnswer);

        // nextInt(8) returns 0 to 7, so adding 1 gives 1 to 8; the image is then found by name in
        // the mipmap resources and paused on a still frame.
        imageRandom = new Random().nextInt(8 - 1 + 1) + 1;
        int resourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom,
                "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resourceId);
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        // The usage text is rendered through fromHtml before display.
        tvQuestionContent.setText(fromHtml(exerciseModel.getUsage()));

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


        // Swaps ViewPager's private mScroller for a ViewPagerScroller through reflection, which
        // changes how animated page changes move; if any step throws, the default scroller stays.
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
        // Walks the answers by index, so listTvAnswer[i], listRlAnswer[i] and getListAnswer()[i]
        // always refer to the same answer.
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Loại bỏ ảnh hưởng bộ đệm của biến i khi gán click event
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped answer's text and view, together with all cards and
                    // containers, so the parent can compare the choice and update any card.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer,
                            tvAnswer, listTvAnswer, listRlAnswer, rlQuestion,
                            rlAnswer, imgUser, imageRandom);
                }
            });
            // Attaches the press effect to each card with its container, the strings "gray" and
            // "white", and 58, the card height in dp used above.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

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
                            // A new MediaPlayer is created for each play and kept in mPlayer.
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
