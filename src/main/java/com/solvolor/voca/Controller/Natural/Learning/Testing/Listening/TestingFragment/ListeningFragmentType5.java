/*
 * Shows a timed sentence-ordering listening question. The shuffled words of the ListeningModel are
 * handed to a RangeSentence, which places them in the row, flex and scroll views, and the check
 * button reads back the order the user built. onCreateView reads the model and an optional
 * "distance" from the arguments, addControls builds the views, and addEvents wires the check
 * button, list scrolling and a 200 ms delayed start of the countdown. The countdown lives in the
 * static TestingListeningActivity.clockTimer; a check cancels it, and onDestroyView stops it only
 * while it is still this fragment's own.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeTwoAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class ListeningFragmentType5 extends NaturalLearningBaseFragment {
    TextView tvQuestionSubTitle, tvTime;
    ListView lvConversation;

    ArrayList<ListeningModel> arrayListConversation;
    LinearLayout lnRow;
    RelativeLayout rlTextViewSelect;
    LinearLayout lnBoxListTextView;
    FlexboxLayout flowLayoutSentence;
    Button btnCheck;
    RelativeLayout rlCheck;
    ScrollView svContent;
    MediaPlayer mPlayer;
    CountDownTimer delayTimer;
    /**
     * The clock this fragment started, compared against the shared static clock in onDestroyView.
     */
    CountDownTimer ownClockTimer;

    String[] listStringShuffle;
    RangeSentence rangeSentence;


    ListeningModel exerciseModel;
    TestingListeningFragment exerciseFragment;

    /**
     * Default kept when the arguments carry no "distance"; it is converted with convertPixelToDp
     * and increased by 2 before reaching RangeSentence.
     */
    int distance = 336;

    int time = 16;
    int second = time;
    int soundClock = 1;
    int delaySecond = 1;

    public ListeningFragmentType5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.natural_listening_fragment_type5, container, false);
        Bundle bundle = getArguments();

        // The arguments must carry "exercise_model" and the parent must be a
        // TestingListeningFragment, or these lines throw.
        exerciseModel = bundle.getParcelable("exercise_model");
        exerciseFragment = (TestingListeningFragment) getParentFragment();

        distance = bundle.getInt("distance", distance);


        addControls(view);
        addEvents();

        return view;
    }

    private void addControls(View view) {
        // Each tick decrements second before showing it, so with getAnswerTime() of 15 second
        // starts at 16 and the first shown value is 15, matching the label set below.
        time = exerciseModel.getAnswerTime() + 1;
        second = time;
        // A label in the host activity's layout, shared with every other question fragment.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));
        tvQuestionSubTitle = view.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = view.findViewById(R.id.lvConversation);

        lnRow = view.findViewById(R.id.lnRow);
        lnBoxListTextView = view.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = view.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = view.findViewById(R.id.rlTextViewSelect);
        svContent = view.findViewById(R.id.svContent);
        rlCheck = view.findViewById(R.id.rlCheck);
        btnCheck = view.findViewById(R.id.btnCheck);

        // The shuffled words; the check button accepts an answer only once this many words have
        // been placed.
        listStringShuffle = exerciseModel.getShuffleAnswer();
        rangeSentence = new RangeSentence(mActivity, lnRow, lnBoxListTextView, btnCheck, rlCheck, flowLayoutSentence, svContent, rlTextViewSelect, listStringShuffle, convertPixelToDp(distance, mActivity) + 2);

        tvQuestionSubTitle.setText(fromHtml("(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>"));

        updateConversationContent();
    }

    private void updateConversationContent() {
        arrayListConversation = new ArrayList<>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);
        // The model is added twice so the adapter has two rows built from the one exercise.
        ListeningTypeTwoAdapter listeningTypeTwoAdapter = new ListeningTypeTwoAdapter(mActivity, R.layout.natural_listening_item_1, 2, arrayListConversation);
        lvConversation.setAdapter(listeningTypeTwoAdapter);
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer words placed than listStringShuffle holds, the tap does nothing and
                // the clock keeps running.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        list.add(rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).getText().toString());
                    }
                    // Sort answer
                    String answer = TextUtils.join(" ", list);

                    // Stop clock
                    if (TestingListeningActivity.clockTimer != null) {
                        // Stopping the clock before the check freezes second, which the checker
                        // receives as the time left.
                        TestingListeningActivity.clockTimer.cancel();
                    }
                    // Also keeps the delayed start from launching a clock if the check comes
                    // within its 200 ms.
                    exerciseModel.setShowAnswer(true);
                    // check answer
                    exerciseFragment.checkSortAnswer(exerciseModel, answer, rangeSentence, btnCheck, rlCheck, svContent, lvConversation, 5, second);
                }
            }
        });
        // Scroll conversation list
        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Finishes about 200 ms after start; onTick is empty, so only onFinish matters.
        delayTimer = new CountDownTimer(200, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (!exerciseModel.isShowAnswer()) {
                    updateCountDownTimer();
                }
            }

        };
        delayTimer.start();

        // Scroll conversation list
        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    private void updateCountDownTimer() {
        if (TestingListeningActivity.clockTimer != null) {
            TestingListeningActivity.clockTimer.cancel();
        }

        // The duration is time plus delaySecond seconds: with time 16 that is 17000 ms, leaving a
        // second beyond the 16 ticks that bring second to 0.
        TestingListeningActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Reaching 0 cancels the timer; the label stays at 0 and nothing here reacts
                // further.
                if (second <= 0) {
                    TestingListeningActivity.clockTimer.cancel();
                }
                // The last six values, 5 down to 0, turn the shared label red; this class never
                // resets the color.
                if (second <= 5 && second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            @Override
            public void onFinish() {

            }
        };
        TestingListeningActivity.clockTimer.start();
        // Remembered so onDestroyView cancels only this fragment's clock.
        ownClockTimer = TestingListeningActivity.clockTimer;
    }

    @Override
    public void onDestroyView() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        // If a newer fragment has already replaced the static clock, that clock is left running.
        if (ownClockTimer != null && TestingListeningActivity.clockTimer == ownClockTimer) {
            ownClockTimer.cancel();
        }
        super.onDestroyView();
    }

}
