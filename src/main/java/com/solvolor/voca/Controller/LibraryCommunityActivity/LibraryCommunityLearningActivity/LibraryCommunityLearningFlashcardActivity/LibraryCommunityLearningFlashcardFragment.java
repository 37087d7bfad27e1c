/*
 * Runs a single-word quiz card in the community learning flow. The user types the word, and the
 * answer is checked ignoring case and any character outside ASCII letters and digits. A right
 * answer shows a banner, plays a sound and flips the card pager; a wrong one shows the correct
 * word before clearing the field. The pager of card faces wraps around by jumping to a mirror page
 * once a scroll goes idle, and it plays the word's sound when the card settles on page 3. Keyboard
 * height callbacks hide the shared header, and the lifecycle methods register, pause and release
 * the observer and sound players.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFlashcardActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseAdapter.FlashcardFaceAdapter;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

import org.json.JSONArray;
import org.json.JSONException;

public class LibraryCommunityLearningFlashcardFragment extends LibraryCommunityLearningBaseFragment implements KeyboardHeightObserver {

    //Control
    Button btnCheck;
    ScrollView scrContent;
    EditText edtAnswer;
    /**
     * The three layouts here come from the host activity, so this fragment shows and hides views
     * it does not own.
     */
    RelativeLayout rlRight, rlWrong, rlHeader;

    ViewPager viewPager;
    RelativeLayout rlCheck, rlNext, rlPrev;
    LinearLayout lnActionGroup, lnContext, lnCollocation;
    RelativeLayout rlAnswerBox;

    //helper
    CountDownTimer timer;
    HelperFunction helperFunction;

    WordModel wordModel;

    boolean isDisplayedHintOne = false;
    boolean isDisplayedHintTwo = false;
    boolean isDisplayedHintThree = false;
    boolean isDisplayedHintFour = false;

    int position = 0;

    //Sound
    MediaPlayer mPlayerWrong, mPlayerRight;
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Page the pager last scrolled to, mapped into the range 1 to 3; the delayed sound check reads
     * it, and it is set to 0 once the sound plays.
     */
    int currentPosition = 0;
    /**
     * Stays true for 4 seconds after the word's sound starts, so repeated settling on page 3 does
     * not replay it.
     */
    boolean isPlayed = false;

    MediaPlayer mPlayer;
    /**
     * Answer choices built by updateContent: up to three other words from the list plus the target
     * word, shuffled; it stays null if the list is invalid JSON or empty.
     */
    ArrayList<String> arrayWordData;
    String sListWordData;
    int cardPostion = 0;


    public LibraryCommunityLearningFlashcardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_learning_flashcard_fragment, container, false);

        //***BEFORE ALL DO THIS***
        Bundle bundle = getArguments();
        // Arguments must hold "word_model"; it is read before addControls because the pager
        // adapter is built from it.
        wordModel = (WordModel) bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data", "");
        cardPostion = bundle.getInt("card_postion", cardPostion);
        helperFunction = new HelperFunction();

        //INIT---------------------------------------------------------------------------------------------------------
        addControls(view);

        // Must run after addControls, because it may hide lnCollocation.
        updateContent();
        addEvents();

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);

        // The start call is posted so it runs only after this view is attached to a window.
        view.findViewById(R.id.library_community_learning_flashcard_fragment).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        return view;
    }

    private void addControls(View view) {
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        scrContent = (ScrollView) view.findViewById(R.id.scrContent);
        // These navigation and banner views are looked up in the activity, not in this fragment's
        // view.
        rlNext = (RelativeLayout) mActivity.findViewById(R.id.rlNext);
        rlPrev = (RelativeLayout) mActivity.findViewById(R.id.rlPrev);
        lnActionGroup = (LinearLayout) view.findViewById(R.id.lnActionGroup);
        lnContext = (LinearLayout) view.findViewById(R.id.lnContext);
        lnCollocation = (LinearLayout) view.findViewById(R.id.lnCollocation);
        rlAnswerBox = (RelativeLayout) view.findViewById(R.id.rlAnswerBox);

        //Animation
        rlRight = (RelativeLayout) mActivity.findViewById(R.id.rlRight);
        rlWrong = (RelativeLayout) mActivity.findViewById(R.id.rlWrong);
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);

        // Both sounds are prepared once here; pauseObject rewinds them and destroyObject releases
        // them.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

        viewPager = view.findViewById(R.id.viewPager);
        FlashcardFaceAdapter pagerAdapter = new FlashcardFaceAdapter(getChildFragmentManager(), wordModel, 2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // Opens on page 1 rather than 0, because page 0 is the edge page that onPageScrolled
        // redirects to page 3.
        viewPager.setCurrentItem(1);

        //Setup smooth animation when slide or drag
        try {
            // Swaps ViewPager's private scroller for ViewPagerScroller to change the slide
            // animation; if the reflection fails, the exception is ignored and the default
            // scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller mScroller = new ViewPagerScroller(viewPager.getContext());
            mField.set(viewPager, mScroller);
        } catch (Exception e) {

        }

        //Hide keyboard when click on screen
        helperFunction.setupUI(view.findViewById(R.id.library_community_learning_flashcard_fragment), mActivity);
    }

    /**
     * A value of -1 means no jump is pending; any value of 0 or more is applied by
     * onPageScrollStateChanged once scrolling stops.
     */
    int jumpPosition = -1;

    /**
     * Only pageItem moves the pager, with animation; fragmentIndex does not affect the result.
     */
    public void setPagerFragment(final int fragmentIndex, final int pageItem) {
        viewPager.setCurrentItem(pageItem, true);
    }

    /**
     * Advances one page and wraps past the end: from page 4, pageItem becomes 5, which is at least
     * 5, so the pager goes to page 2 instead.
     */
    public void rotateFlashcard() {
        int pageItem = viewPager.getCurrentItem() + 1;
        int fragmentIndex = viewPager.getCurrentItem();
        if (pageItem >= 5) {
            fragmentIndex = 1;
            pageItem = 2;
        }
        setPagerFragment(fragmentIndex, pageItem);
    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Do Nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A blank or whitespace-only answer greys out the check button; any visible text
                // turns it green.
                if (edtAnswer.getText().toString().trim().isEmpty()) {
                    btnCheck.setBackgroundResource(R.drawable.gray_radius_15);
                    btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    rlCheck.setBackgroundResource(R.drawable.gray_dark_radius_15);
                } else {
                    btnCheck.setBackgroundResource(R.drawable.green_radius_15);
                    btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    rlCheck.setBackgroundResource(R.drawable.green_dark_radius_15);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //Do nothing
            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Maps the scrolled page to a real card: page 0 counts as 3 and page 4 counts as
                // 1, so the pages loop over 1 to 3.
                int fragmentIndex;
                if (i == 0) {
                    fragmentIndex = 3;
                    jumpPosition = fragmentIndex;
                    currentPosition = 3;
                } else if (i == 4) {
                    fragmentIndex = 1;
                    jumpPosition = fragmentIndex;
                    currentPosition = 1;
                } else {
                    fragmentIndex = i;
                    jumpPosition = fragmentIndex;
                    currentPosition = fragmentIndex;
                }

                // Page 3 swaps the answer box for the action group (context and collocation);
                // every other page shows the answer box.
                if (currentPosition == 3) {
                    rlAnswerBox.setVisibility(View.GONE);
                    lnActionGroup.setVisibility(View.VISIBLE);
                } else {
                    rlAnswerBox.setVisibility(View.VISIBLE);
                    lnActionGroup.setVisibility(View.GONE);
                }

                //Play the word's sound once the card stays on page 3
                new CountDownTimer(1500, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }
                    public void onFinish() {
                        if (currentPosition == 3 && !isPlayed) {
                            currentPosition = 0;
                            isPlayed = true;

                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, wordModel.getSoundUrl(), "", null, false);

                            // Lets the sound play again only after 4 seconds.
                            new CountDownTimer(4000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {}

                                @Override
                                public void onFinish() {
                                    isPlayed = false;
                                }
                            }.start();
                        }
                    }
                }.start();
            }

            @Override
            public void onPageSelected(int i) {
                //Do nothing
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // After a drag onto page 0, jumpPosition is 3, so when the state becomes idle the
                // pager moves to page 3 without animation and the pending jump is cleared.
                if (jumpPosition >= 0) {
                    if (i == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.setCurrentItem(jumpPosition, false);
                        jumpPosition = -1;
                    }
                }
            }
        });

        lnContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                // Passes the word and its English sample to ContextDialogActivity, which opens
                // with a zoom-in animation.
                intent.putExtra("word", wordModel.getWord());
                intent.putExtra("sample", wordModel.getSampleEn());
                Bundle animBundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, animBundle);
            }
        });

        lnCollocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCollocationDialog();
            }
        });
    }

    private void displayCollocationDialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.full_screen);
        // requestFeature has to come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collocation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        WebView wvContent = dialog.findViewById(R.id.wvContent);

        String htmlBeforeApply = "";
        htmlBeforeApply = "<!DOCTYPE html><head><style> @font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');}  p{ font-family: balootamma!important; font-size: 17px!important;} span{ font-family: balootamma!important; font-size: 17px!important;} </style></head><html><body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;font-family: balootamma;'>"
                + wordModel.getCollocation()
                + "</body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", htmlBeforeApply, "text/html", "utf-8", null);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    private void updateContent() {
        // With no word model, no choices are built and the collocation button stays as laid out.
        if (wordModel != null) {

            //Add wrong answer collection data
            if (isJSONValid(sListWordData)) {
                try {
                    JSONArray jArrayWordList = new JSONArray(sListWordData);

                    if (jArrayWordList.length() > 0) {
                        arrayWordData = new ArrayList<>();
                        for (int i = 0; i < jArrayWordList.length(); i++) {
                            // Leaves out list entries equal to the target word after trimming,
                            // ignoring case, so the target is added back only once.
                            if (!jArrayWordList.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())) {
                                arrayWordData.add((jArrayWordList.getString(i)));
                            }
                        }

                        Collections.shuffle(arrayWordData);
                        // Keeps the first three shuffled distractors. For example, five others
                        // give three, plus the target gives four choices; one other gives two
                        // choices.
                        arrayWordData.subList(Math.min(3, arrayWordData.size()), arrayWordData.size()).clear();
                        arrayWordData.add(wordModel.getWord());
                        Collections.shuffle(arrayWordData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //hide collocation button if empty
            if (wordModel.getCollocation().isEmpty()) {
                lnCollocation.setVisibility(View.GONE);
            }
        }
    }

    private void displayFlashCard() {
        // Hides the soft keyboard from whichever view has focus before the card turns to page 2.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        viewPager.setCurrentItem(2, true);
    }

    private void displayRightMsg() {
        // Cancels a banner timer that is still running, so its hide or field reset cannot fire
        // during this new banner.
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight != null) {
            mPlayerRight.start();
        }

        rlWrong.setVisibility(View.GONE);
        Animation slideInUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_up);
        rlRight.setAnimation(slideInUp);
        rlRight.setVisibility(View.VISIBLE);

        // The 1400 ms interval does nothing in onTick; only onFinish, after about 1.5 seconds,
        // slides the banner out.
        timer = new CountDownTimer(1500, 1400) {
            public void onTick(long f) {
                //Do nothing
            }

            public void onFinish() {
                Animation slideInUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_up);
                rlRight.setAnimation(slideInUp);
                rlRight.setVisibility(View.GONE);
            }
        }.start();
    }

    private void displayWrongMsg() {
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerWrong != null) {
            mPlayerWrong.start();
        }

        // The other banner is hidden at once, so the two never show together.
        rlRight.setVisibility(View.GONE);
        Animation slideInUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_up);
        rlWrong.setAnimation(slideInUp);
        rlWrong.setVisibility(View.VISIBLE);

        timer = new CountDownTimer(1500, 1400) {
            public void onTick(long f) {
                //Do nothing
            }

            public void onFinish() {
                Animation slideInUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_up);
                rlWrong.setAnimation(slideInUp);
                rlWrong.setVisibility(View.GONE);

                // Clearing the field also fires onTextChanged, which turns the check button grey
                // again.
                edtAnswer.setText("");
                edtAnswer.setBackgroundResource(R.drawable.border_gray_radius_11_2);
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
            }
        }.start();
    }

    private void checkAnswer() {
        // Removes every character other than ASCII letters and digits, then compares ignoring
        // case. For example, "Ice-cream " becomes "Icecream" and matches the word "ice cream".
        // Input such as "!!!" strips to empty, so nothing happens.
        String sOriginal = edtAnswer.getText().toString().replaceAll("[^a-zA-Z0-9]", "").trim();

        if (!sOriginal.isEmpty()) {
            // Greys the button at once, whatever the result of the check.
            btnCheck.setBackgroundResource(R.drawable.gray_radius_15);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlCheck.setBackgroundResource(R.drawable.gray_dark_radius_15);

            String sWord = wordModel.getWord().replaceAll("[^a-zA-Z0-9]", "").trim();

            if (sOriginal.equalsIgnoreCase(sWord)) {
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                edtAnswer.setBackgroundResource(R.drawable.edt_right_answer_2);
                displayRightMsg();
                position = 4;
                // After a right answer the button stays disabled, so the same card cannot be
                // checked twice.
                btnCheck.setEnabled(false);
                displayFlashCard();
            } else {
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer_2);

                // On a wrong answer the field shows the correct word in red until
                // displayWrongMsg's timer clears it.
                String sAnswer = wordModel.getWord().trim();
                edtAnswer.setText(sAnswer);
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
        // Cancels the banner timer and rewinds the sounds, then detaches the keyboard observer.
        pauseObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeObject();
    }

    private void pauseObject() {
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight != null) {
            // Each sound is paused if playing and rewound to the start, so the next start plays
            // from the beginning.
            if (mPlayerRight.isPlaying()) {
                mPlayerRight.pause();
            }
            mPlayerRight.seekTo(0);
        }

        if (mPlayerWrong != null) {
            if (mPlayerWrong.isPlaying()) {
                mPlayerWrong.pause();
            }
            mPlayerWrong.seekTo(0);
        }

        // Detaching the observer keeps keyboard changes during the pause from moving the header.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    public void destroyObject() {
        // Cancels the timer before the players are released, so no pending callback uses them
        // afterwards.
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight != null) {
            mPlayerRight.release();
        }

        if (mPlayerWrong != null) {
            mPlayerWrong.release();
        }

        //Release keyboard provider
        keyboardHeightProvider.close();
    }

    private void onResumeObject() {
        // A banner whose hide timer was cancelled by onPause would otherwise stay visible, so both
        // banners are hidden on resume.
        if (rlRight != null && rlWrong != null) {
            rlRight.setVisibility(View.GONE);
            rlWrong.setVisibility(View.GONE);
        }

        // Registers again the observer that pauseObject removed.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Any height above 100 counts as the keyboard being open: the header moves up by 88 dp and
        // is hidden. Otherwise the header goes back to a top of 0 and shows.
        if (height > 100) {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
