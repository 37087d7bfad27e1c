/*
 * Runs a listening exercise in which the learner puts shuffled words in order. It reads the
 * exercise model and a distance from the fragment arguments, shows the given English sentence and
 * a conversation list, and hands the shuffled words to a RangeSentence that works the word tiles,
 * check button and scroll view. When every shuffled word has been placed and check is pressed, the
 * tile texts are joined with "+" and sent to the parent ListeningFragment for scoring as type 5.
 * The conversation list keeps the outer ScrollView from taking its touches while a finger is down,
 * and playback is gated by a playing flag shared through VocaApplication.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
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

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeTwoAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;
import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningFragmentType5 extends NaturalLearningBaseFragment {
    ListView lvConversation;
    ArrayList<ListeningModel> arrayListConversation;
    TextView tvQuestionSubTitle;
    ListeningFragment exerciseFragment;
    ListeningModel exerciseModel;
    LinearLayout lnRow;
    FlexboxLayout flowLayoutSentence;
    RelativeLayout rlTextViewSelect;
    RangeSentence rangeSentence;
    ScrollView svContent;
    RelativeLayout rlCheck;
    Button btnCheck;
    RelativeLayout rlQuestion;
    LinearLayout lnBoxListTextView;
    /**
     * Default width value; onCreateView replaces it with the "distance" argument, which also falls
     * back to 336 when the key is missing.
     */
    int distance = 336;

    MediaPlayer mPlayer;
    /**
     * Shuffled answer words from the model; its length is the number of tiles that must be placed
     * before an answer is checked.
     */
    String[] listStringShuffle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_listening_fragment_type5, container, false);
        Bundle bundle1 = getArguments();
        exerciseModel = bundle1.getParcelable("exercise_model");
        distance = bundle1.getInt("distance", 336);
        // The cast expects this fragment to sit as a child of a ListeningFragment, which the check
        // handler later calls back into.
        exerciseFragment = (ListeningFragment) getParentFragment();
        // addControls must run first because addEvents uses btnCheck, rangeSentence and
        // listStringShuffle, which are set there.
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        tvQuestionSubTitle = (TextView) view.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = (ListView) view.findViewById(R.id.lvConversation);
        lnRow = (LinearLayout) view.findViewById(R.id.lnRow);
        lnBoxListTextView = (LinearLayout) view.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = (FlexboxLayout) view.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = (RelativeLayout) view.findViewById(R.id.rlTextViewSelect);
        svContent = (ScrollView) view.findViewById(R.id.svContent);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        tvQuestionSubTitle.setText(fromHtml("(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>"));
        listStringShuffle = exerciseModel.getShuffleAnswer();
        // The last argument is the distance passed through convertPixelToDp plus 2, so the default
        // gives convertPixelToDp(336, mActivity) + 2.
        rangeSentence = new RangeSentence(mActivity, lnRow, lnBoxListTextView, btnCheck, rlCheck, flowLayoutSentence, svContent, rlTextViewSelect, listStringShuffle, convertPixelToDp(distance, mActivity) + 2);
        updateConversationContent();
    }

    private void updateConversationContent() {
        arrayListConversation = new ArrayList<ListeningModel>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);
        ListeningTypeTwoAdapter adapter = new ListeningTypeTwoAdapter(mActivity, R.layout.natural_listening_item_2, 1, arrayListConversation);
        lvConversation.setAdapter(adapter);
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a full answer is checked: with 4 shuffled words and 3 placed, the click
                // does nothing.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    ArrayList<String> listStringAnswer = new ArrayList<String>();
                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // For slot i, its link id indexes into the list of text views, and that
                        // view's text becomes word i of the answer.
                        listStringAnswer.add(rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).getText().toString());
                    }
                    // For example, placed words "I", "am", "here" give the answer "I+am+here".
                    String userAnswer = TextUtils.join("+", listStringAnswer);
                    // The final 5 tells the parent which exercise type is being checked.
                    exerciseFragment.checkSortAnswer(exerciseModel, userAnswer, rangeSentence, btnCheck, rlCheck, svContent, lvConversation, 5);
                }
            }
        });
        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Prevents the ScrollView from its own scrolling
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Gives back the TouchEvents to the ScrollView
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The list handles the event itself, and returning true consumes it so it is not
                // passed on.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    protected void playSound(final MediaPlayer mPlayer, final String strPath, final GifView imgSound) {
        // The flag lives in the application object, so a request is ignored while any clip is
        // marked as playing.
        boolean isPlaying = ((VocaApplication) mActivity.getApplication()).getIsPlaying();
        if (!isPlaying) {
            try {
                mPlayer.setDataSource(strPath);
                mPlayer.prepareAsync();
                // When preparation ends, playback starts, the shared flag is set and the gif
                // switches to its active image.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if (null != imgSound) {
                            imgSound.setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (null != mp) {
                            // Once released, this MediaPlayer cannot be used again, so each
                            // playback needs a new instance.
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (null != imgSound) {
                                imgSound.setGifResource(R.mipmap.sound_answer);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != mp) {
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        if (null != imgSound) {
                            imgSound.setGifResource(R.mipmap.sound_answer);
                        }
                        // Returning false reports the error as unhandled, which makes MediaPlayer
                        // also call the completion listener.
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                // Failures from setDataSource or prepareAsync are only printed; the flag stays
                // unset and the gif is left unchanged, so nothing plays.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
            }
        }
    }
}
