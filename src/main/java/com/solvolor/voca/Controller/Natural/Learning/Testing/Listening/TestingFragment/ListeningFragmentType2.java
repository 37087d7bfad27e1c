/*
 * Builds one listening test screen from the exercise model: answer boxes created in code from its
 * answers, a conversation list with two entries and a bold given-information subtitle. The
 * question sound's duration is read first. A delay timer of that length then runs and, if no
 * answer has been picked yet, starts the answer clock held in TestingListeningActivity.clockTimer,
 * which counts down the seconds shown in the activity's tvTime. Tapping an answer stops that clock
 * and hands the choice, the answer views and the remaining seconds to the parent
 * TestingListeningFragment for grading. The second field is the state shared between the clock and
 * the click handlers.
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

import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeOneAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningFragmentType2 extends NaturalLearningBaseFragment {

    MediaPlayer mPlayer;
    CountDownTimer delayTimer;
    ListeningModel exerciseModel;
    /**
     * Parent fragment that grades answers; onCreateView casts getParentFragment to this type, so
     * this fragment must be nested inside a TestingListeningFragment.
     */
    TestingListeningFragment exerciseFragment;

    TextView tvQuestionSubTitle;
    /**
     * Index-aligned with listRlAnswer and with the model's answer array, so index i is the same
     * choice in all three.
     */
    TextView[] listTvAnswer;
    LinearLayout lnBoxSelect;

    //List view conversation sound
    ListView lvConversation;
    /**
     * Holds the same exercise model twice, giving the list two entries.
     */
    ArrayList<ListeningModel> arrayListConversation;

    //Create boxchoice
    RelativeLayout[] listRlAnswer;
    //Time clock
    int time = 16;
    /**
     * Remaining seconds on the answer clock; each clock tick lowers it, and it is passed to the
     * parent when an answer is tapped.
     */
    int second = 16;
    int delaySecond = 1; // extra second added to the clock
    int soundClock = 1;
    TextView tvTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_listening_fragment_type2, container, false);
        // The model must be supplied as the exercise_model parcelable argument; every later step
        // reads from it.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingListeningFragment) getParentFragment();
        addControls(view);
        addEvents();
        return view;
    }


    private void addControls(View view) {
        // Both counters start one above the answer time while tvTime shows the answer time itself,
        // so the clock's first decrement shows the same number. Example: answer time 15 gives time
        // = second = 16 and tvTime "15", and the first tick sets second to 15.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // tvTime is looked up in the host activity, not in this fragment's layout, so the clock
        // display belongs to the activity.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));
        tvQuestionSubTitle = view.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = view.findViewById(R.id.lvConversation);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] rlBoxChoice = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        // Each answer gets three nested views: an outer 58dp box with a 10dp top margin, a gray
        // rounded frame with 4dp bottom padding, and a 54dp white rounded text view inside it, so
        // a 4dp gray edge shows under the text.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams layoutParamsRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            layoutParamsRL.topMargin = convertDpToPx(10);
            rlBoxChoice[i] = new RelativeLayout(mActivity);
            rlBoxChoice[i].setLayoutParams(layoutParamsRL);
            lnBoxSelect.addView(rlBoxChoice[i]);
            //add button show answer
            RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(layoutParamsButton);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            rlBoxChoice[i].addView(listRlAnswer[i]);
            //add text show result
            RelativeLayout.LayoutParams layoutParamsTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutParamsTextView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This background resource replaces the blue colour set above, so the white rounded
            // shape is what shows.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        // The sentence is wrapped in strong tags and parsed by fromHtml, so it shows in bold after
        // the fixed label.
        String strSubTitle = "(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>";
        tvQuestionSubTitle.setText(fromHtml(strSubTitle));
        updateConversationContent();
    }

    private void updateConversationContent() {
        arrayListConversation = new ArrayList<ListeningModel>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);
        ListeningTypeOneAdapter adapter = new ListeningTypeOneAdapter(mActivity, R.layout.natural_listening_item_1, 2, arrayListConversation);
        lvConversation.setAdapter(adapter);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Captured per iteration so each listener grades the text and view of its own choice.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared clock is stopped before grading, so the seconds passed on stay
                    // where the clock stopped; the parent turns them into the time taken.
                    if (TestingListeningActivity.clockTimer != null) {
                        TestingListeningActivity.clockTimer.cancel();
                    }
                    // Marking the answer as shown stops the delay timer's onFinish from starting
                    // the clock later.
                    exerciseModel.setShowAnswer(true);
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, lvConversation, 2, second);
                }
            });
            //pressed animation
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
        // This player only measures duration. If the data source cannot be set, the exception is
        // swallowed and the answer clock is never started from here.
        // Only used to read the sound duration before starting the answer clock
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(exerciseModel.getQuestionSoundUrl());
            // On a playback error the player is released and the error is reported as handled.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                return true;
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    int milisecond = player.getDuration();
                    player.release();
                    // The player has already been released; if the fragment's view is gone by now,
                    // no delay timer is started.
                    if (getView() == null) {
                        return;
                    }
                    // The delay is the sound length plus 100 ms, so a 4200 ms sound waits 4300 ms;
                    // ticks do nothing.
                    delayTimer = new CountDownTimer(milisecond + 100, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            if (!exerciseModel.isShowAnswer()) {
                                updateCountDownTimer();
                            }
                        }
                    }.start();
                }
            });
        } catch (IOException | RuntimeException e) {
            // Releasing here covers a failed setDataSource or prepareAsync, so the player is not
            // left open.
            mediaPlayer.release();
        }
        //fix conflict scrollview in listview
        lvConversation.setOnTouchListener((v, event) -> {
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
            // Returning true consumes every event here after the list has handled it itself.
            return true;
        });
    }

    @Override
    public void onDestroyView() {
        // Stops a pending delay so its onFinish cannot start the clock after the view is gone; the
        // shared clock itself is not cancelled here.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        super.onDestroyView();
    }

    private void updateCountDownTimer() {
        // The clock lives in a static field, so any earlier clock is stopped first and only one
        // runs at a time.
        if (TestingListeningActivity.clockTimer != null) {
            TestingListeningActivity.clockTimer.cancel();
        }
        // The timer length is time plus the extra second, e.g. 16 + 1 = 17 seconds, but the tick
        // code cancels it when second reaches 0, before that full length elapses.
        TestingListeningActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second = second - 1;
                // Negative values are never displayed, so the text stays at 0.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Cancelling at 0 just stops the clock; onFinish does nothing, and the question
                // stays open until an answer is tapped.
                if (second <= 0) TestingListeningActivity.clockTimer.cancel();
                // For the last seconds, 5 down to 0, the number turns red; above 5 the colour is
                // left as it is.
                if (second > 5) {
                } else if (second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {
            }
        }.start();
    }
}
