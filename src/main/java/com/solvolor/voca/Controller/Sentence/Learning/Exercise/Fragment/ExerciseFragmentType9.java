/*
 * Runs one multiple-choice exercise screen. It builds a column of tappable answer boxes from the
 * exercise model, fills a list with conversation lines parsed from JSON, and shows a theory pager.
 * Each tap is handed to the parent ExerciseFragment's checkChoiceAnswer, along with every answer
 * view. The pager treats positions 0 and 4 as edges and jumps to inner pages 3 and 1 once
 * scrolling stops. Delayed timers play the sentence sound when the pager rests at position 3, and
 * the jumpPosition, currentPosition and isPlayed fields pass state between the page listener and
 * those timers.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseAdapter.Sentence.ExerciseContextAdapter;
import com.solvolor.voca.BaseAdapter.Sentence.TheoryAdapter;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.BaseModel.Sentence.TheoryContextModel;
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFragmentType9 extends SentenceLearningBaseFragment {
    /**
     * The parent fragment, cast in onCreateView, which judges the chosen answer.
     */
    ExerciseFragment exerciseFragment;
    ExerciseModel exerciseModel;
    TheoryModel theoryModel;

    ViewPager viewPager;
    ListView lvContext;

    TextView tvQuestionTitle;
    TextView tvQuestionSubTitle;
    LinearLayout lnBoxSelect;
    /**
     * Index i matches getListAnswer()[i], and listRlAnswer[i] is the gray frame that holds
     * listTvAnswer[i].
     */
    TextView listTvAnswer[];
    RelativeLayout listRlAnswer[];
    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;

    ArrayList<TheoryContextModel> arrayListContext;
    ExerciseContextAdapter contextAdapter;

    /**
     * A value of -1 means no jump is pending. onPageScrolled sets it, and onPageScrollStateChanged
     * uses it and resets it on idle.
     */
    int jumpPosition = -1;
    /**
     * Read by the delayed timer. It is set to 0 after a play, so the same rest does not play the
     * sound again.
     */
    int currentPosition = 0;

    MediaPlayer mPlayer;
    /**
     * Blocks another play until a 4-second timer clears it.
     */
    boolean isPlayed = false;

    public ExerciseFragmentType9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs an "exercise_model" parcelable in the arguments and a parent that is an
        // ExerciseFragment, otherwise the cast throws.
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type9, container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();

        // addControls must run first, because addEvents uses the answer arrays and views it
        // creates. The context list must also exist before the adapter is built.
        addControls(view);
        updateArrayListContext();
        contextAdapter = new ExerciseContextAdapter(mActivity, R.layout.sentence_theory_context_item_1, arrayListContext);
        lvContext.setAdapter(contextAdapter);
        addEvents();
        return view;
    }

    /**
     * Each answer gets three nested views: an outer 58dp box with a 10dp top margin added to
     * lnBoxSelect, a gray rounded frame, and a white rounded TextView 54dp tall.
     */
    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        lvContext = view.findViewById(R.id.lvContext);
        tvQuestionSubTitle = view.findViewById(R.id.tvQuestionSubTitle);

        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout listRlAnswerParent[] = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams lpRlParent = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            lpRlParent.topMargin = convertDpToPx(10);
            listRlAnswerParent[i] = new RelativeLayout(mActivity);
            listRlAnswerParent[i].setLayoutParams(lpRlParent);
            lnBoxSelect.addView(listRlAnswerParent[i]);

            RelativeLayout.LayoutParams lpRl = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The bottom padding (4dp) is larger than the others (1dp), so more gray shows under
            // the white box than around its other sides.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(lpRl);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlAnswerParent[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams lpAnswer = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(lpAnswer);
            // getFont needs API 26, so older devices keep the default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionSubTitle.setText(exerciseModel.getContextNameEn());

        editTheoryContent(view);
    }

    /**
     * Each JSON object becomes one TheoryContextModel, and a missing key leaves that field at the
     * model's default. A null or empty array gives an empty list. A JSONException ends the loop
     * but keeps the entries added before it, because the catch sits outside the loop.
     */
    private void updateArrayListContext() {
        try {
            arrayListContext = new ArrayList<TheoryContextModel>();
            if ((exerciseModel.getArrayListContextConversation() != null) && (exerciseModel.getArrayListContextConversation().length() > 0)) {
                for (int i = 0; i < exerciseModel.getArrayListContextConversation().length(); i++) {
                    JSONObject jsonObject = exerciseModel.getArrayListContextConversation().getJSONObject(i);
                    TheoryContextModel contextModel = new TheoryContextModel();

                    if (jsonObject.has("speaker")) contextModel.setSpeaker(jsonObject.getInt("speaker"));
                    if (jsonObject.has("name")) contextModel.setName(jsonObject.getString("name"));
                    if (jsonObject.has("text_en")) contextModel.setSentenceEn(jsonObject.getString("text_en"));
                    if (jsonObject.has("text_vi")) contextModel.setSentenceVi(jsonObject.getString("text_vi"));
                    if (jsonObject.has("start")) contextModel.setStart(jsonObject.getInt("start"));
                    if (jsonObject.has("end")) contextModel.setEnd(jsonObject.getInt("end"));
                    if (jsonObject.has("gender")) contextModel.setGender(jsonObject.getInt("gender"));

                    arrayListContext.add(contextModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the exercise's sentence, sound, word, phrase and context data into a TheoryModel. It
     * then hands that model to a TheoryAdapter in mode 1.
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
        // Starting at item 1 leaves page 0 to the left as a wrap edge.
        viewPager.setCurrentItem(1);
        // Swap the pager's private scroller for a custom one via reflection
        try {
            // Sets the pager's private mScroller field through reflection. If this fails, the
            // error is swallowed and the pager keeps its default scroller.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * The position argument is not used; the pager scrolls to item with animation.
     */
    public void setPagerFragment(int position, int item) {
        viewPager.setCurrentItem(item, true);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copied into locals so the anonymous listener captures this index's answer and view.
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the full arrays so the parent can restyle every answer, not only the
                    // tapped one.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, null, 0);
                }
            });
            // The pressed effect from the base class swaps the gray and white looks, using the
            // 58dp box height.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This fires many times during one swipe, and each call starts its own 1.5-second
            // timer. For example, settling on page 4 sets jumpPosition to 1, so the next idle
            // state jumps to page 1.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Edge pages wrap around to the opposite inner page
                if (position == 0) {
                    // Page 0 maps to 3, so swiping left past the start also counts as resting on
                    // page 3 for sound playback.
                    jumpPosition = 3;
                    currentPosition = 3;
                } else if (position == 4) {
                    jumpPosition = 1;
                    currentPosition = 1;
                } else {
                    jumpPosition = position;
                    currentPosition = position;
                }

                // onTick is empty; only the finish after 1500 ms matters.
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Nothing plays once this exercise has left the screen.
                        if (!isAdded()) return;
                        // Of the many overlapping timers, only the first to finish while resting
                        // on 3 plays. It zeroes currentPosition and sets isPlayed, so later timers
                        // skip.
                        if (currentPosition == 3 && !isPlayed) {
                            currentPosition = 0;
                            isPlayed = true;

                            // A new MediaPlayer is created for each play and given to the base
                            // class's playSound with the sentence URL.
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, theoryModel.getSoundSentenceUrl(), null);
                        }

                        // Every finished outer timer starts one of these, so isPlayed may be
                        // cleared by a timer other than the one that played.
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
                // The jump happens without animation so the wrap is not seen. Since onPageScrolled
                // always stores a non-negative value, any idle state after a scroll reselects a
                // page.
                if (jumpPosition >= 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }

                if(jumpPosition == 1) {
                }
            }
        });

        // While a finger is down, the parent may not intercept, so the list can scroll inside a
        // scrolling parent. Lifting the finger lets the parent intercept again.
        lvContext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events again.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
    }
}
