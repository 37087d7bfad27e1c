/*
 * Shows a timed multiple-choice listening question. onCreateView reads the ListeningModel from the
 * arguments, addControls builds one tappable answer row per entry of getListAnswer and fills the
 * conversation list, and addEvents wires the taps, list scrolling and a delayed start of the
 * countdown. The countdown lives in the static TestingListeningActivity.clockTimer: an answer tap
 * cancels it, and onDestroyView stops it only while it is still the one this fragment started. A
 * tap hands the chosen text, all answer views and the seconds left to the parent
 * TestingListeningFragment for checking.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingFragment;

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

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeTwoAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ListeningFragmentType4 extends NaturalLearningBaseFragment {
    TextView tvQuestionSubTitle, tvTime;
    ListView lvConversation;

    ArrayList<ListeningModel> arrayListConversation;
    LinearLayout lnBoxSelect;
    RelativeLayout[] listRlAnswer;
    TextView[] listTvAnswer;
    MediaPlayer mPlayer;
    CountDownTimer delayTimer;
    /**
     * The clock this fragment started, kept so onDestroyView can tell whether the shared static
     * clock still belongs to it.
     */
    CountDownTimer ownClockTimer;

    ListeningModel exerciseModel;
    TestingListeningFragment exerciseFragment;

    /**
     * Overwritten in addControls; second counts down from time and is the value passed to the
     * checker, so an answer given before the clock starts reports the full time.
     */
    int time = 16;
    int second = time;
    int soundClock = 1;
    int delaySecond = 1;

    public ListeningFragmentType4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.natural_listening_fragment_type4, container, false);

        // The arguments must carry "exercise_model" and the parent must be a
        // TestingListeningFragment, or these lines throw.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingListeningFragment) getParentFragment();

        addControls(view);
        addEvents();

        return view;
    }

    private void addControls(View view) {
        // Every clock tick decrements second before showing it, so the extra one makes the first
        // shown value match this label: getAnswerTime() of 15 gives time and second of 16, and the
        // first tick shows 15.
        time = exerciseModel.getAnswerTime() + 1;
        second = time;
        // tvTime is looked up in the host activity, not in this fragment's view, so it is a label
        // shared by every question fragment.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));
        tvQuestionSubTitle = view.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = view.findViewById(R.id.lvConversation);

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];

        // listRl holds the outer rows only for margins; listRlAnswer keeps the gray frames because
        // the pressed animation and the checker need them.
        RelativeLayout[] listRl = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            paramsRl.topMargin = convertDpToPx(10);

            listRl[i] = new RelativeLayout(mActivity);
            listRl[i].setLayoutParams(paramsRl);
            lnBoxSelect.addView(listRl[i]);

            RelativeLayout.LayoutParams paramsRlAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(mActivity);
            // A 1 dp padding on three sides and 4 dp at the bottom lets the gray drawable show
            // around the white answer face, thicker along the lower edge.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(paramsRlAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRl[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));

            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(params);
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

        tvQuestionSubTitle.setText(fromHtml("(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>"));

        updateConversationContent();
    }

    private void updateConversationContent() {
        arrayListConversation = new ArrayList<>();
        // The same model is added twice so the adapter has two rows from one exercise; what each
        // row shows is decided inside ListeningTypeTwoAdapter.
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);
        ListeningTypeTwoAdapter listeningTypeTwoAdapter = new ListeningTypeTwoAdapter(mActivity, R.layout.natural_listening_item_1, 2, arrayListConversation);
        lvConversation.setAdapter(listeningTypeTwoAdapter);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copied into finals so each listener keeps its own answer text and view.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping the shared clock first freezes second at the moment of the tap;
                    // setShowAnswer(true) also keeps the delayed start below from launching a
                    // clock if the tap comes within its 200 ms.
                    if (TestingListeningActivity.clockTimer != null) {
                        TestingListeningActivity.clockTimer.cancel();
                    }
                    exerciseModel.setShowAnswer(true);
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, lvConversation, 2, second);
                }
            });

            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        // Finishes about 200 ms after start; the 1000 ms interval is longer than the whole
        // duration and onTick is empty, so only onFinish matters.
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

        // The duration is time plus delaySecond seconds: with time 16 that is 17000 ms, one second
        // more than the 16 ticks that take second from 16 to 0, so the tick reaching 0 is not cut
        // off.
        TestingListeningActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Reaching 0 cancels the timer; nothing here acts on the timeout beyond showing 0.
                if (second <= 0) {
                    TestingListeningActivity.clockTimer.cancel();
                }
                // The last six values, 5 down to 0, turn the label red; the color is not reset in
                // this class.
                if (second <= 5 && second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            @Override
            public void onFinish() {

            }
        };
        TestingListeningActivity.clockTimer.start();
        ownClockTimer = TestingListeningActivity.clockTimer;
    }

    @Override
    public void onDestroyView() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        // Cancels only if the static field still points to this fragment's timer, so a clock
        // started by a newer fragment keeps running.
        if (ownClockTimer != null && TestingListeningActivity.clockTimer == ownClockTimer) {
            ownClockTimer.cancel();
        }
        super.onDestroyView();
    }

}
