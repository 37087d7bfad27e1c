/*
 * Builds a text multiple-choice listening exercise in which each answer is shown as a tappable row
 * with its text. onCreateView reads the exercise model from the arguments, and addControls builds
 * one row per answer and fills the conversation list with the model twice. addEvents then attaches
 * a tap handler and press feedback to each row. A tap passes the chosen text to the parent
 * ListeningFragment's checkChoiceAnswer with exercise type 4. playSound plays one sound and is
 * guarded by the app-wide playing flag in VocaApplication.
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
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeTwoAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningFragmentType4 extends NaturalLearningBaseFragment {
    /**
     * Exercise from the "exercise_model" argument. Its answer list sets both the number of rows
     * and their text.
     */
    ListeningModel exerciseModel;
    /**
     * Parent fragment that checks answers. The cast requires this fragment to be nested in a
     * ListeningFragment.
     */
    ListeningFragment exerciseFragment;

    /**
     * Two entries of the same model, shown as two rows in the conversation list.
     */
    ArrayList<ListeningModel> arrayListConversation;

    ListView lvConversation;
    LinearLayout lnBoxSelect;
    /**
     * Parallel arrays indexed by answer position: index i holds the answer's text view and the box
     * around it.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    RelativeLayout rlQuestion;
    TextView tvQuestionSubTitle;

    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The natural_listening_fragment_type4 layout must contain the views looked up in
        // addControls.
        View view = inflater.inflate(R.layout.natural_listening_fragment_type4, container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ListeningFragment) getParentFragment();

        // addControls fills the answer arrays that addEvents loops over, so it must run first.
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        tvQuestionSubTitle = view.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = view.findViewById(R.id.lvConversation);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);


        // An empty answer list gives zero-length arrays and no rows.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        RelativeLayout[] rlDistanceContainer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each row is a 58 dp container with a 10 dp top margin, holding a gray box that wraps a
        // white 54 dp text view.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams layoutParamsRlDistanceContainer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            layoutParamsRlDistanceContainer.topMargin = convertDpToPx(10);

            rlDistanceContainer[i] = new RelativeLayout(mActivity);
            rlDistanceContainer[i].setLayoutParams(layoutParamsRlDistanceContainer);
            lnBoxSelect.addView(rlDistanceContainer[i]);

            RelativeLayout.LayoutParams layoutParamsRlAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 4 dp bottom padding, against 1 dp on the other sides, leaves more of the gray
            // background visible below the white text view than on its other edges.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(layoutParamsRlAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            rlDistanceContainer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams layoutParamsAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            // Shows the answer text at the same index that the tap handler later reads.
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutParamsAnswer);

            // getFont(int) exists only from API 26, so older devices keep the default typeface.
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

        rlQuestion = view.findViewById(R.id.rlQuestion);

        // The given English sentence is placed inside HTML and shown in bold.
        tvQuestionSubTitle.setText(fromHtml("(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>"));

        updateConversationContent();
    }

    private void updateConversationContent() {
        arrayListConversation = new ArrayList<>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);

        // The adapter receives the two-entry list. Each row is inflated from
        // natural_listening_item_2.
        ListeningTypeTwoAdapter listeningAdapter = new ListeningTypeTwoAdapter(mActivity, R.layout.natural_listening_item_2, 1, arrayListConversation);
        lvConversation.setAdapter(listeningAdapter);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Captures the answer string itself, so the parent checks by text and not by row
            // index.
            final String textAnswer = exerciseModel.getListAnswer()[i];

            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Besides the chosen text and view, the parent receives every answer box and
                    // the conversation list, along with the exercise type 4.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, lvConversation, 4);
                }
            });

            // Applies the base class's press feedback to each row's text view and its outer box,
            // using the gray and white styles of the row.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        // Keep the parent from intercepting scroll gestures on the conversation list
        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the parent from taking over the gesture while a finger is down on
                        // the list. Only an exact ACTION_UP lifts this, so a CANCEL leaves the
                        // parent blocked until the next UP.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Passes the event on so the list still scrolls, and returning true consumes it.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    protected void playSound(final MediaPlayer mPlayer, final String pathSound, final GifView imgSound) {
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(pathSound);
                mPlayer.prepareAsync();

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mPlayer1) {
                        // Starts the captured player, which is the same object the callback
                        // receives as mPlayer1.
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);

                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        // The finished player is reset and released, the flag is cleared and the
                        // icon returns to its inactive image.
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.sound_answer);
                            }
                        }
                    }
                });

                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                        // Releases the failing player and restores the flag and icon, so later
                        // calls are not blocked.
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();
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
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                ;
            }
        }
    }
}
