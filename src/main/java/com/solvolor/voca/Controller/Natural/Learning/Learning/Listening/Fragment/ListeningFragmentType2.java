/*
 * Builds a listening exercise whose answer choices are text buttons filled from the model's answer
 * strings, shown under the given sentence and a conversation list. onCreateView reads the
 * ListeningModel argument and runs addControls before addEvents, because addEvents attaches
 * listeners to the views addControls creates. Each tap passes the chosen answer text to the parent
 * ListeningFragment's checkChoiceAnswer with the value 2. playSound plays a URL only while
 * VocaApplication's playing flag is clear and clears the flag again on completion or error.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeOneAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningFragmentType2 extends NaturalLearningBaseFragment {
    TextView tvQuestionSubTitle;
    ListView lvConversation;
    RelativeLayout rlQuestion;

    LinearLayout lnBoxSelect;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;

    ListeningModel exerciseModel;
    ArrayList<ListeningModel> arrayListConversation;
    /**
     * Parent fragment cast to ListeningFragment, which does the answer checking; any other parent
     * makes the cast in onCreateView throw ClassCastException.
     */
    ListeningFragment exerciseFragment;
    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.natural_listening_fragment_type2, container, false);
        // The "exercise_model" argument is required; if it is absent, exerciseModel is null and
        // addControls fails on it.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ListeningFragment) getParentFragment();
        addControls(rootView);
        addEvents();
        return rootView;
    }

    private void addControls(View parentView) {
        tvQuestionSubTitle = (TextView) parentView.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = (ListView) parentView.findViewById(R.id.lvConversation);
        lnBoxSelect = (LinearLayout) parentView.findViewById(R.id.lnBoxSelect);
        // Both arrays are sized by the number of answer strings, so one row is built per answer,
        // in the model's order.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoderSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each row is a 58dp RelativeLayout with a 10dp top margin holding a gray box whose 1dp
        // side and top padding and 4dp bottom padding leave a thicker gray edge along the bottom
        // of the white text view.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams rl_BoxSelectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rl_BoxSelectParams.topMargin = convertDpToPx(10);
            listRlBoderSound[i] = new RelativeLayout(mActivity);
            listRlBoderSound[i].setLayoutParams(rl_BoxSelectParams);
            lnBoxSelect.addView(listRlBoderSound[i]);

            RelativeLayout.LayoutParams rlAnswerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlBoderSound[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams tvAnswerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            // Unlike the sound-based type, the row shows the answer string itself, and the same
            // string is what a tap reports.
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvAnswerParams);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // if api >= 26
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));

            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

        }

        rlQuestion = (RelativeLayout) parentView.findViewById(R.id.rlQuestion);
        // The model's sentence goes between strong tags and the string is parsed as HTML, so it
        // shows in bold after the fixed label.
        tvQuestionSubTitle.setText(fromHtml("(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>"));

        updateConversationContent();
    }

    /**
     * Fills the conversation list with the same model twice, using the item layout and the value
     * 1, as the sound-based type does.
     */
    private void updateConversationContent(){
        arrayListConversation = new ArrayList<>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);

        ListeningTypeOneAdapter adapter = new ListeningTypeOneAdapter(mActivity, R.layout.natural_listening_item_1, 1, arrayListConversation);
        lvConversation.setAdapter(adapter);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            final TextView tvAnswer = listTvAnswer[i];
            // The answer text is captured per row because the listener runs after the loop; the
            // parent receives this string rather than an index.
            final String textAnswer = exerciseModel.getListAnswer()[i];

            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking and any changes to the row views are left to the parent, which gets
                    // the chosen text, all rows, the conversation list and the value 2.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, lvConversation, 2);
                }
            });

            // The base class gives each button its pressed look, with gray and white as the two
            // states and 58 as the row height.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        // On touch-down the enclosing scroll view is told not to intercept, so a drag scrolls the
        // conversation list; on touch-up it may intercept again.
        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling
            // the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent
                // scroll on touch of child view

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch
                        // events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle listview touch events.
                v.onTouchEvent(event);
                // The event is forwarded to the list by hand and then reported as consumed, so no
                // other listener sees it.
                return true;
            }
        });
    }

    /**
     * Plays a URL on the given player only while the app-wide flag is clear, so one sound at a
     * time is started through this method. The flag is set true when preparation finishes and
     * cleared by the completion and error listeners, which also release the player and restore the
     * idle icon.
     */
    @Override
    protected void playSound(MediaPlayer mPlayer, String url, GifView imgSound) {
        if(!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // This starts the parameter, which hides the mPlayer field of the same
                        // name.
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.sound_answer);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.sound_answer);
                        }
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (SecurityException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
                mPlayer.release();
            }
        }
    }

}
