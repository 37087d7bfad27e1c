/*
 * Shows one vocabulary card as a paged flashcard and checks a typed answer against the card's
 * word. onCreateView reads the arguments, then addControls finds views and builds the pager and
 * sound players, updateContent builds the word list, and addEvents attaches listeners. Scrolling
 * the pager schedules a delayed sound for pages 2 and 3, and the application-wide isPlaying flag
 * keeps clips from overlapping. checkAnswer plays a right or wrong sound and moves the pager to
 * page 2 on success. Keyboard height changes hide or show the host activity's header and bottom
 * bars, and lifecycle callbacks pause, reattach or release the players and keyboard provider.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Natural.FlashcardFaceAdapter;
import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperClass.OnSwipeTouchListener;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

import org.json.JSONArray;
import org.json.JSONException;

public class FlashcardFragment extends NaturalLearningBaseFragment implements KeyboardHeightObserver {

    /**
     * Parcelable taken from the "vocabulary_model" argument; its word is the expected answer and
     * its two sound URLs feed playback.
     */
    VocabularyModel vocabularyModel;

    ViewPager viewPager;

    Button btnCheck;

    EditText edtAnswer;

    ScrollView scrContent;

    /**
     * Set to 4 once an answer is judged correct.
     */
    int position = 0;

    /**
     * Read from the "card_position" argument and keeps 0 when that key is absent.
     */
    int cardPosition = 0;
    /**
     * JSON array text of candidate words from "list_word_data", defaulting to "" when the key is
     * absent.
     */
    String sListWordData;

    MediaPlayer mPlayerWrong;
    MediaPlayer mPlayerRight;

    /**
     * Built by updateContent with up to three other words plus the card's own word, in random
     * order; it stays null if the JSON is invalid or empty.
     */
    ArrayList<String> arrayWordData;

    HelperFunction helperFunction;

    /**
     * Pending reset after a wrong answer; it is kept here so a new check, pause or destroy can
     * cancel it.
     */
    CountDownTimer timer;

    /**
     * Page the pager should jump to once scrolling stops; -1 means no jump is pending.
     */
    int jumpPosition = -1;

    /**
     * Page whose sound the delayed timer should play; it is set back to 0 after a sound starts so
     * later timers skip it.
     */
    int currentPosition = 0;

    ScrollView scrollView;

    Button btnNext, btnPrev;

    RelativeLayout rlHeader, rlBottom, rlCheck, rlNext, rlPrev;

    private KeyboardHeightProvider keyboardHeightProvider;

    MediaPlayer mPlayer;
    /**
     * Blocks replaying the card sound until a 4 second timer clears it.
     */
    boolean isPlayed = false;

    public FlashcardFragment() {

    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_learning_base_fragment, container, false);

        // Arguments must be set before the view is created, because the bundle is read without a
        // null check.
        Bundle mBundle = getArguments();
        vocabularyModel = mBundle.getParcelable("vocabulary_model");
        sListWordData = mBundle.getString("list_word_data", "");
        cardPosition = mBundle.getInt("card_position", cardPosition);

        helperFunction = new HelperFunction();
        // The order matters: addEvents attaches listeners to views that addControls finds, and
        // updateContent needs vocabularyModel from the arguments.
        addControls(view);
        updateContent();
        addEvents();

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // View.post defers start until the view is attached and laid out.
        view.findViewById(R.id.learning_flashcard_fragment).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addControls(View view) {
        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        scrContent = view.findViewById(R.id.scrContent);

        // These buttons and bars belong to the host activity's layout, not this fragment; swipes
        // click them and the keyboard callback hides them.
        btnNext = mActivity.findViewById(R.id.btnNext);
        btnPrev = mActivity.findViewById(R.id.btnPrev);
        rlNext = mActivity.findViewById(R.id.rlNext);
        rlPrev = mActivity.findViewById(R.id.rlPrev);
        scrollView = view.findViewById(R.id.scrollView);
        rlHeader = mActivity.findViewById(R.id.rlHeader);
        rlBottom = mActivity.findViewById(R.id.rlBottom);

        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
        );
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
        );

        viewPager = view.findViewById(R.id.viewPager);
        FlashcardFaceAdapter mFlashcardFaceAdapter = new FlashcardFaceAdapter(
                getChildFragmentManager(),
                vocabularyModel,
                1
        );
        viewPager.setAdapter(mFlashcardFaceAdapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // Starts on page 1, the first page that is not a wrap-around edge in the jump logic below.
        viewPager.setCurrentItem(1);
        // Swaps ViewPager's private mScroller field for a ViewPagerScroller by reflection; if that
        // fails, the exception is swallowed and the default scroller stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception ignored) {

        }

        helperFunction.setupUI(view.findViewById(R.id.learning_flashcard_fragment), mActivity);
    }

    public void setPagerFragment(int setFront, int position) {
        // Scrolls the pager with animation to position; setFront does not affect the result.
        viewPager.setCurrentItem(position, true);
    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes how the check button looks: green when the trimmed text is
                // non-blank, gray otherwise. The button stays clickable either way, and
                // checkAnswer ignores blank input itself.
                if (edtAnswer.getText().toString().trim().isEmpty()) {
                    //OFF EDIT
                    btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                } else {
                    //ON EDIT
                    btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                    btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pages 0 and 4 are wrap-around edges: reaching 0 records 3 and reaching 4 records
                // 1, so the pager jumps there once idle. For example, a swipe back from page 1
                // passes 0 and lands on 3.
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

                //Play the card's sound once the page settles, then allow replay after a delay
                CountDownTimer mCountDownTimer = new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Page 2 plays the word's sound and page 3 plays the sample sound.
                        if (currentPosition == 2 && !isPlayed) {
                            currentPosition = 0;
                            isPlayed = true;
                            // A fresh player is needed on each play because playSound releases it
                            // on completion, on error, or when another clip is playing.
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, vocabularyModel.getSoundUrl(), "", null, false);
                        } else if (currentPosition == 3 && !isPlayed) {
                            currentPosition = 0;
                            isPlayed = true;
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, vocabularyModel.getSampleSoundUrl(), "", null, false);
                        }

                        // Every finished timer starts this one, so isPlayed is false again 4
                        // seconds later and a later scroll can replay the sound.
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
                };
                mCountDownTimer.start();

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the pager is idle, the jump has no animation so the wrap-around is not
                // visible, and jumpPosition returns to -1 so it fires once. For pages 1 to 3 it
                // re-selects the current page.
                if (jumpPosition >= 0) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.setCurrentItem(jumpPosition, false);
                        jumpPosition = -1;
                    }
                }

                if (jumpPosition == 1) {

                } else if (jumpPosition == 3) {

                }
            }
        });

        // Horizontal swipes on the content go to the activity's prev and next buttons; vertical
        // swipes do nothing.
        scrollView.setOnTouchListener(new OnSwipeTouchListener(mActivity) {
            @Override
            public void onSwipeRight() {
                btnPrev.performClick();
            }

            @Override
            public void onSwipeLeft() {
                btnNext.performClick();
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }
        });

    }

    private void updateContent() {
        if (vocabularyModel != null) {

            if (isJSONValid(sListWordData)) {
                try {
                    JSONArray jsonArray = new JSONArray(sListWordData);
                    if (jsonArray.length() > 0) {
                        arrayWordData = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry is trimmed and compared to the card's word ignoring case,
                            // so the card's own word is left out here and added back once below.
                            if (!jsonArray.getString(i).toString().trim().equalsIgnoreCase(vocabularyModel.getWord())) {
                                arrayWordData.add(jsonArray.getString(i));
                            }
                        }

                        // The first shuffle picks three random distractors and the second hides
                        // where the real word sits. For example, ["cat","Apple","dog","sun","sky"]
                        // with word "apple" keeps 4 candidates, cuts them to 3, and then adds
                        // "apple" for 4 entries.
                        Collections.shuffle(arrayWordData);
                        if (arrayWordData.size() > 3) {
                            arrayWordData.subList(3, arrayWordData.size()).clear();
                        }
                        arrayWordData.add(vocabularyModel.getWord());
                        Collections.shuffle(arrayWordData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void displayFlashCard() {
        // Page 2 is the page whose delayed timer plays the word's sound.
        viewPager.setCurrentItem(2, true);
    }

    private void displayRightMsg() {
        // Cancels a pending wrong-answer reset so it cannot clear the field after a correct
        // answer.
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight != null) {
            mPlayerRight.start();
        }
    }

    private void displayWrongMsg() {
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerWrong != null) {
            mPlayerWrong.start();
        }

        // Only onFinish matters. After 1.5 seconds it clears the revealed word and restores the
        // neutral field style.
        timer = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                edtAnswer.setText("");
                edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));

            }
        };
        timer.start();
    }

    private void checkAnswer() {
        // Drops every character outside ASCII letters and digits before comparing. For example,
        // "Ice-cream!" becomes "Icecream" and matches the word "ice cream". Input made only of
        // other characters becomes empty, and the click is then ignored.
        String sAnswer = edtAnswer.getText().toString().replaceAll("[^a-zA-Z0-9]", "").trim();

        if (!sAnswer.isEmpty()) {
            // Puts the check button back to gray, because this answer has been used.
            btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
            // Hides the soft keyboard from the focused view; the keyboard height callback then
            // brings back the header and bottom bars.
            View mView = mActivity.getCurrentFocus();
            if (mView != null) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            }

            if (sAnswer.equalsIgnoreCase(vocabularyModel.getWord().replaceAll("[^a-zA-Z0-9]", "").trim())) {
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);

                displayRightMsg();

                position = 4;

                // Disabling the button stops a correct answer from being checked again and
                // replaying the right sound.
                btnCheck.setEnabled(false);

                displayFlashCard();
            } else {
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);

                // Shows the correct word in red. Setting the text fires the text watcher, which
                // turns the check button green until the reset timer clears the field.
                edtAnswer.setText(vocabularyModel.getWord().trim());

                displayWrongMsg();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onResume() {
        super.onResume();
        onResumeObject();
    }

    private void pauseObject() {
        // The running players are rewound as well as paused, so the next start plays from the
        // beginning.
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight != null && mPlayerRight.isPlaying()) {
            mPlayerRight.pause();
            mPlayerRight.seekTo(0);
        }

        if (mPlayerWrong != null && mPlayerWrong.isPlaying()) {
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }

        // Unregistering here pairs with registering in onResumeObject, so keyboard changes are
        // ignored while the fragment is paused.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    public void destroyObject() {
        // Releases the right and wrong players created in addControls and closes the keyboard
        // provider started in onCreateView.
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight != null) {
            mPlayerRight.release();
        }

        if (mPlayerWrong != null) {
            mPlayerWrong.release();
        }

        keyboardHeightProvider.close();
    }

    private void onResumeObject() {
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights over 100 px count as an open keyboard. The header is moved up by 88 dp and both
        // bars are hidden to free space; orientation is not used.
        if (height > 100) {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.VISIBLE);
        }
    }

    protected void playSound(MediaPlayer player, String soundUrl, String phonetic, GifView gifView, boolean setPlaying) {
        // isPlaying lives on the application object, so a clip started anywhere blocks new ones; a
        // blocked call only releases the given player.
        boolean isPlaying = ((VocaApplication) mActivity.getApplication()).getIsPlaying();

        if (!isPlaying) {
            try {
                player.setDataSource(soundUrl);
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The shared flag is set only once playback has really begun.
                        player.start();

                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                    }
                });

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion resets and releases the player and clears the shared flag, so
                        // each player plays one clip.
                        if (mp != null) {
                            mp.reset();
                            mp.release();

                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        }
                    }
                });

                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Releasing and clearing the flag on error keeps a failed clip from
                        // blocking later sounds.
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // If setup throws, the player is released before the flag was set, so later calls
                // are not blocked.
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                player.release();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
            } catch (SecurityException e) {
                e.printStackTrace();
                player.release();
            } catch (RuntimeException ex) {
                player.release();
            }
        } else {
            player.release();
        }
    }

}
