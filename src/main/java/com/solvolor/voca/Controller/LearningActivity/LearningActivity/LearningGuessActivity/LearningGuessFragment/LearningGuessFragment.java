/*
 * Runs one multiple-choice step of vocabulary learning. Four answer buttons hold the target word
 * and up to three other words from the supplied list. Hint panels reveal the word's details step
 * by step. A right answer, or a third wrong one, locks the options and reveals a flip-card pager
 * showing the word's faces. Side actions open context, collocation and story screens, and a pin
 * flow fetches the user's folders from the server, pins the word into a chosen one, and can create
 * a new folder or show an upgrade prompt when the server refuses. The shared field position tracks
 * both the current hint panel (0 to 2) and the locked state (4).
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessFragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.FlashcardFaceAdapter;
import com.solvolor.voca.BaseAdapter.LearningPinWordProductApdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.OnSwipeTouchListener;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one word. Many of its controls, such as the hint label, navigation buttons and
 * message area, are looked up on the host activity rather than in this fragment's own layout, so
 * they are shared with whatever else the activity shows.
 */
public class LearningGuessFragment extends LearningBaseFragment implements View.OnClickListener {
    RelativeLayout rlBottom;
    RelativeLayout rlBottomBg;
    ScrollView scrollView;
    HelperFunction helperFunction;
    GifView imgSound;
    GifView imgUser;
    ImageView imgHint;
    ImageView imgWord;
    CountDownTimer timer;
    /**
     * Every delayed CountDownTimer started here is added to this list so destroyObject can cancel
     * all of them; a timer that fires after the fragment is gone would touch released views.
     */
    ArrayList<CountDownTimer> pendingTimers = new ArrayList<>();
    TextView tvHint;
    TextView tvA;
    TextView tvB;
    TextView tvC;
    TextView tvD;
    TextView tvDefinition;
    TextView tvDefinitionVi;
    TextView tvPronounce;
    TextView tvWordType;
    TextView tvSynonym;
    /**
     * Short right and wrong answer clips created once in addControls, replayed with start(),
     * rewound on pause and released on destroy.
     */
    MediaPlayer mPlayerWrong;
    MediaPlayer mPlayerRight;
    /**
     * Player for the word's pronunciation, replaced by a new MediaPlayer on each play because
     * playSound releases it when playback ends or fails.
     */
    MediaPlayer mPlayer;
    RelativeLayout rlA, rlB, rlC, rlD;
    ImageView imgFault, imgStory;
    Button btnHint1;
    RelativeLayout rlHintOne;
    RelativeLayout rlHintTwo;
    RelativeLayout rlHintThree;
    RelativeLayout rlHintContent;
    RelativeLayout rlContent;
    ViewPager viewPager;
    RelativeLayout rlNext;
    RelativeLayout btnPrev;
    RelativeLayout btnNext;
    RelativeLayout rlPrev;
    TextView tvMsg;
    TextView tvMsgContent;
    ImageView imgAnswer;
    LinearLayout lnActionGroup;
    LinearLayout lnContext;
    LinearLayout lnCollocation;
    LinearLayout lnStory;
    LinearLayout lnPin;
    LinearLayout lnBoxSelect;
    /**
     * Answer choices built by updateContent: at most three other words plus the target word, in
     * shuffled order.
     */
    ArrayList<String> arrayWordData;
    /**
     * JSON array text of candidate words from the fragment arguments, used as the pool for the
     * wrong answers.
     */
    String sListWordData;
    WordModel wordModel;
    /**
     * Guards that make each displayHint method fill its views only once, so cycling back through
     * the hint panels does not reload text or images.
     */
    boolean isDisplayedHintOne = false;
    boolean isDisplayedHintTwo = false;
    boolean isDisplayedHintThree = false;
    boolean isDisplayedHintFour = false;
    /**
     * Dual-purpose state. Values 0, 1 and 2 name the hint panel shown, cycled by viewMoreHint.
     * Value 4 means the question is closed; checkAnswer then ignores taps and viewMoreHint turns
     * the flip-card pager instead.
     */
    int position = 0;
    int cardPostion = 0;
    String cate, cateId;
    /**
     * Page the pager should snap to once scrolling stops, or -1 when no snap is pending; set in
     * onPageScrolled and consumed in onPageScrollStateChanged.
     */
    int jumpPosition = -1;
    int currentPosition = 0;
    /**
     * Picks one of eight character animation sets, from 1 to 8. The same number keeps the idle,
     * happy and fail images of one character together.
     */
    int imageRandom = 1;
    String topicName, parentName, urlMusic, urlVideo, storyContent, storyContentTranscript;
    /**
     * Face-set variant passed to FlashcardFaceAdapter: 1 by default, 2 when arguments carry a
     * non-empty system type.
     */
    int type = 1;
    /**
     * Set while a pin-list request is in flight so repeated taps on the pin action start only one
     * request; cleared when the response is handled or the connection check fails.
     */
    boolean pinWordClicked = false;
    /**
     * Last pin_status returned by a failed folder creation; displayUpgradeDialog picks its text by
     * whether it equals 2.
     */
    int pinStatus = 0;
    /**
     * Count of wrong taps in this question. The third wrong tap closes the question and reveals
     * the answer.
     */
    int checkTimes = 0;
    /**
     * Index of the folder picked in the pin dialog, or -1 for none; reset each time the dialog
     * opens and mirrored from the adapter on every tap.
     */
    int selectedIndex = -1;
    /**
     * Folders returned by the pin-word request, rebuilt from scratch on each successful response
     * before the pin dialog is shown.
     */
    public ArrayList<CommunityProductModel> arrayListProducts;
    LearningPinWordProductApdapter learningPinWordProductApdapter;
    LoadingDialog loadingDialog;
    String sProduct = "";

    /**
     * Default folder category id "0" is what addVocabulary sends until something changes cateId;
     * cate stays empty until a pin-list response supplies "cates".
     */
    public LearningGuessFragment() {
        this.cateId = "0";
        this.cate = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, reads the arguments and then wires things in a fixed order.
        // addControls must run first because updateContent and addEvents use the views and pager
        // it looks up.
        View view = inflater.inflate(R.layout.learning_guess_fragment, container, false);

        //get data from other fragment
        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments bundle holding a serialized WordModel
        // under "word_model". The remaining keys fall back to empty strings or the current field
        // value.
        wordModel = (WordModel) bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data", "");
        cardPostion = bundle.getInt("card_postion", cardPostion);
        topicName = bundle.getString("topic_name", "");
        parentName = bundle.getString("name", "");
        urlMusic = bundle.getString("url_music", "");
        urlVideo = bundle.getString("url_video", "");
        storyContent = bundle.getString("story_content", "");
        storyContentTranscript = bundle.getString("story_content_transcript", "");
        // These three link and system-type fields are declared outside this file. They are stored
        // so displayStoryDialog can forward them.
        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");
        helperFunction = new HelperFunction();

        // A non-empty system type switches the flip-card faces to variant 2 before addControls
        // builds the adapter with it.
        if(!spSystemType.isEmpty()) {
            type = 2;
        }

        //init controls
        addControls(view);
        updateContent();
        addEvents();
        return view;
    }

    /**
     * Looks up the fragment's and the activity's views, chooses the character animation, prepares
     * the answer sounds, builds the pager and attaches the click and swipe listeners for the side
     * actions.
     */
    private void addControls(View view) {
        tvDefinition = view.findViewById(R.id.tvDefinition);
        tvWordType = view.findViewById(R.id.tvWordType);
        tvSynonym = view.findViewById(R.id.tvSynonym);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        tvDefinitionVi = view.findViewById(R.id.tvDefinitionVi);
        tvPronounce = view.findViewById(R.id.tvPronounce);
        // Hint label and icon belong to the activity, so displayFlashCard changing them affects
        // the shared toolbar and not just this page.
        tvHint = mActivity.findViewById(R.id.tvHint);
        imgSound = view.findViewById(R.id.imgSound);
        imgHint = mActivity.findViewById(R.id.imgHint);
        imgWord = view.findViewById(R.id.imgWord);
        imgUser = view.findViewById(R.id.imgUser);

        tvA = view.findViewById(R.id.tvA);
        tvB = view.findViewById(R.id.tvB);
        tvC = view.findViewById(R.id.tvC);
        tvD = view.findViewById(R.id.tvD);

        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvC.setOnClickListener(this);
        tvD.setOnClickListener(this);

        rlA = view.findViewById(R.id.rlA);
        rlB = view.findViewById(R.id.rlB);
        rlC = view.findViewById(R.id.rlC);
        rlD = view.findViewById(R.id.rlD);

        btnHint1 = view.findViewById(R.id.btnHint1);
        rlHintContent = view.findViewById(R.id.rlHintContent);
        lnActionGroup = view.findViewById(R.id.lnActionGroup);
        lnContext = view.findViewById(R.id.lnContext);
        lnCollocation = view.findViewById(R.id.lnCollocation);
        lnStory = view.findViewById(R.id.lnStory);
        lnPin = view.findViewById(R.id.lnPin);

        rlHintOne = view.findViewById(R.id.rlHint1);
        rlHintTwo = view.findViewById(R.id.rlHint2);
        rlHintThree = view.findViewById(R.id.rlHint3);
        rlContent = view.findViewById(R.id.rlContent);

        // Navigation and message views also come from the activity; the swipe listener below
        // triggers btnNext and btnPrev so that swiping this page moves between words.
        rlNext = mActivity.findViewById(R.id.rlNext);
        rlPrev = mActivity.findViewById(R.id.rlPrev);
        scrollView = view.findViewById(R.id.scrollView);
        tvMsg = mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = mActivity.findViewById(R.id.imgAnswer);
        rlNext = mActivity.findViewById(R.id.rlNext);

        btnNext = mActivity.findViewById(R.id.btnNext);
        btnPrev = mActivity.findViewById(R.id.btnPrev);
        imgFault = mActivity.findViewById(R.id.imgFault);

        imgStory = mActivity.findViewById(R.id.imgStory);

        rlBottomBg = mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = mActivity.findViewById(R.id.rlBottom);

        imgSound.setGifResource(R.mipmap.audio);
        int min = 1;
        int max = 8;
        Random r = new Random();
        // nextInt(8) returns 0 to 7, so adding 1 gives 1 to 8. For example, a draw of 4 selects
        // resources whose names end in "_5".
        imageRandom = r.nextInt((max - min) + 1) + min;
        // Resource ids are resolved by name at runtime, so a drawable with each of the names
        // person_animate_N, person_N and fail_animate_N must exist for N from 1 to 8;
        // getIdentifier returns 0 when a name is missing.
        int imgId = mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imgId);
        // The character is loaded paused and only starts animating when checkAnswer plays it after
        // a tap.
        imgUser.pause();

        // Both clips are created up front so an answer tap plays immediately instead of waiting
        // for a load.
        mPlayerWrong = MediaPlayer.create(this.mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

        mPlayerRight = MediaPlayer.create(this.mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

        viewPager = view.findViewById(R.id.viewPager);
        // The pager starts on page 3, and the page-change listener in addEvents snaps it from page
        // 0 to 3 and from page 4 to 1, so swipes can keep rotating the card in either direction.
        FlashcardFaceAdapter adapter = new FlashcardFaceAdapter(this.getChildFragmentManager(), wordModel, type);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        viewPager.setCurrentItem(3);
        // replace the pager's internal scroller through reflection
        try {
            // If the field lookup or assignment fails, the exception is swallowed and the pager
            // keeps its own scroller.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }

        // Horizontal swipes on the scroll view click the activity's previous and next buttons;
        // vertical swipes do nothing.
        scrollView.setOnTouchListener(new OnSwipeTouchListener(mActivity) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                btnPrev.performClick();
            }

            public void onSwipeLeft() {
                btnNext.performClick();
            }
            public void onSwipeBottom() {
            }
        });

        // Opens the context screen with the word and its English sample sentence, using a zoom-in
        // entry animation.
        lnContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                intent.putExtra("word", wordModel.getWord());
                intent.putExtra("sample", wordModel.getSampleEn());
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        lnCollocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayCollocationDialog();
            }
        });

        lnStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayStoryDialog();
            }
        });

        lnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a pin-list request is already running.
                if(!pinWordClicked) {
                    pinWordClicked = true;
                    getPinWordLearning();
                }
            }
        });
    }

    /**
     * Smooth-scrolls the pager to position. Only the second argument affects the result.
     */
    public void setPagerFragment(final int current, int position){
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Attaches the hint, sound and pager listeners and the pressed-state styling of the four
     * answer buttons. It runs after addControls because every view it touches is looked up there.
     */
    private void addEvents() {
        btnHint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewMoreHint();
            }
        });

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh MediaPlayer per tap is needed because playSound releases the player once
                // playback completes or fails.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, wordModel.getSoundUrl(), "", imgSound, false);
            }
        });

        // Keeps the card pager cycling. Scrolling onto page 0 queues a jump to 3, page 4 queues a
        // jump to 1, and any other page queues itself. For example, swiping from 3 to 4 sets
        // jumpPosition to 1, and when the scroll goes idle the pager lands on 1 without animation.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(position == 0) {
                    jumpPosition = 3;
                    currentPosition = 3;
                }
                else if (position == 4) {
                    // Page 4 is sent back to page 1 so that the next forward swipe continues to
                    // page 2.
                    jumpPosition = 1;
                    currentPosition = 1;
                }
                else {
                    // Middle pages record themselves, so the idle handler just re-selects the page
                    // already shown.
                    jumpPosition = position;
                    currentPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the pager is idle, it jumps, unanimated, to the pending position and the
                // jump is cleared.
                if(jumpPosition >= 0) {
                    // Jumping only when idle avoids interrupting a scroll that is still settling,
                    // which would make the pager stutter.
                    if(state == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.setCurrentItem(jumpPosition, false);
                        jumpPosition = -1;
                    }
                }
            }
        });

        // Each answer button and its container get the same pressed-state colours through
        // textViewPressedAnimation, with 56 passed as its last argument.
        textViewPressedAnimation(tvA, rlA, "gray", "white", 56);
        textViewPressedAnimation(tvB, rlB, "gray", "white", 56);
        textViewPressedAnimation(tvC, rlC, "gray", "white", 56);
        textViewPressedAnimation(tvD, rlD, "gray", "white", 56);
    }

    /**
     * Fills the four answer choices and the first hint, then hides the collocation and story
     * actions when there is no content for them. With no WordModel nothing is filled.
     */
    private void updateContent() {
        if (wordModel != null) {
            // Choices are built only when isJSONValid accepts the list text; otherwise the buttons
            // keep the text from the layout.
            if(isJSONValid(sListWordData)) {
                try {
                    JSONArray jsonArray = new JSONArray(sListWordData);
                    if(jsonArray.length() > 0) {
                        arrayWordData = new ArrayList<String>();
                        for(int i = 0; i < jsonArray.length(); i++) {
                            // Drops every entry matching the target word after trimming, ignoring
                            // case, so the target cannot appear twice. For the word "bank", the
                            // entries "Bank" and "bank " are both removed.
                            if(!jsonArray.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord()))
                                arrayWordData.add(jsonArray.getString(i));
                        }
                        // The first shuffle picks three random distractors; the sublist clear then
                        // cuts the list to at most three elements.
                        Collections.shuffle(arrayWordData);
                        // Math.min keeps this safe for short lists. With five distractors, the
                        // range [3,5) is cleared, leaving three; with two, the range [2,2) clears
                        // nothing.
                        arrayWordData.subList(Math.min(3, arrayWordData.size()), arrayWordData.size()).clear();
                        // Appending the word and shuffling again puts the right answer in a random
                        // slot among A to D.
                        arrayWordData.add(wordModel.getWord());
                        // With fewer than three distractors the list ends up with under four
                        // items, and updateAnswerButtonContent then leaves the buttons unchanged.
                        Collections.shuffle(arrayWordData);
                        updateAnswerButtonContent(arrayWordData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The first hint panel is filled right away because it is visible when the page opens;
            // panels two and three are filled on demand in viewMoreHint.
            displayHintOne();
            if(wordModel.getCollocation().isEmpty()) {
                lnCollocation.setVisibility(View.GONE);
            }
            if(storyContent.isEmpty()) {
                lnStory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes items 0 to 3 to buttons A to D only when at least four items exist, so a short list
     * never causes an index error.
     */
    private void updateAnswerButtonContent(ArrayList<String> arrayList) {
        if(arrayList.size() >= 4) {
            tvA.setText(arrayList.get(0));
            tvB.setText(arrayList.get(1));
            tvC.setText(arrayList.get(2));
            tvD.setText(arrayList.get(3));
        }
    }

    /**
     * Shows the English definition and the word type in parentheses, so "noun" is displayed as
     * "(noun)". An empty word type leaves the type label untouched.
     */
    private void displayHintOne() {
        if (!isDisplayedHintOne) {
            isDisplayedHintOne = true;
            String sWordType = wordModel.getWordType();
            tvDefinition.setText(wordModel.getDefinitionEn());
            if(!sWordType.isEmpty())
                tvWordType.setText("("+ wordModel.getWordType() +")");
        }
    }

    /**
     * Fills the second hint panel with the Vietnamese definition, the word image and the synonyms;
     * displayImage is called with zero sizes and false as its last argument.
     */
    private void displayHintTwo() {
        if (!isDisplayedHintTwo) {
            isDisplayedHintTwo = true;
            tvDefinitionVi.setText(wordModel.getDefinitionVi());
            displayImage(imgWord, wordModel.getImgUrl(), 0, 0, false);
            tvSynonym.setText(wordModel.getSynonyms());
        }
    }

    /**
     * Fills the third hint panel with the pronunciation only.
     */
    private void displayHintThree() {
        if (!isDisplayedHintThree) {
            isDisplayedHintThree = true;
            tvPronounce.setText(wordModel.getPronounce());
        }
    }

    /**
     * Advances the hint panels in the cycle 0 to 1 to 2 and back to 0. Each step fills the next
     * panel's content, animates the current panel out, and swaps visibility in onAnimationEnd so
     * the new panel appears only after the hide animation finishes. Once the question is closed
     * (position 4), the same button turns the flip card one page instead.
     */
    public void viewMoreHint() {
        // Clearing running animations first stops a quick second tap from leaving an older hide
        // animation on a panel.
        rlHintOne.clearAnimation();
        rlHintTwo.clearAnimation();
        rlHintThree.clearAnimation();
        // The position is updated right away, before the animation ends, so the next tap already
        // acts on the next panel.
        if (position == 0) {
            displayHintTwo();
            final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintOne.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlHintOne.setVisibility(View.GONE);
                    rlHintTwo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            position = 1;
        } else if (position == 1) {
            displayHintThree();
            final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintTwo.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlHintTwo.setVisibility(View.GONE);
                    rlHintThree.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            position = 2;
        } else if (position == 2) {
            // Panel three loads no new content; it only hides, and panel one returns with the text
            // it already shows.
            final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintThree.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlHintThree.setVisibility(View.GONE);
                    rlHintOne.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            position = 0;
        }
        else {
            // Only reached when position is 4, after the answer is revealed. It moves one page
            // forward, and a target of 5 or more becomes page 2. For example, from page 4 the
            // target 5 becomes 2.
            int current = viewPager.getCurrentItem();
            int page = current + 1;
            if(page >= 5) {
                page = 2;
                current = 1;
            }
            setPagerFragment(current, page);
        }
    }

    /**
     * Passes the trimmed text of the tapped option to checkAnswer. The numeric flag 1 to 4
     * identifies the button.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(tvA)) {
            checkAnswer(rlA, tvA, tvA.getText().toString().trim(), 1);
        } else if (view.equals(tvB)) {
            checkAnswer(rlB, tvB, tvB.getText().toString().trim(), 2);
        } else if (view.equals(tvC)) {
            checkAnswer(rlC, tvC, tvC.getText().toString().trim(), 3);
        } else if (view.equals(tvD)) {
            checkAnswer(rlD, tvD, tvD.getText().toString().trim(), 4);
        }
    }

    /**
     * Grades one tap. A right answer plays the happy animation and sound, colours the option green
     * and reveals the flip card after 2 seconds. A wrong answer plays the fail animation, colours
     * it red, and on the third wrong tap marks the remaining option green and reveals the card the
     * same way.
     */
    private void checkAnswer(RelativeLayout rl, TextView tv, String answer, int flag) {
        // After the question closes, further taps change nothing.
        if (position == 4) return;
        // Comparison is exact and case-sensitive after trimming both sides, unlike the
        // case-insensitive filter used when building the choices.
        String correctAnswer = wordModel.getWord().trim();
        // Disabling the tapped option blocks a second tap on it, and also removes it from the
        // candidates that tvEnable and rlEnable return.
        tv.setEnabled(false);
        if (answer.equals(correctAnswer)) {
            imgUser.play();
            displayRightMsg();
            // Setting position to 4 closes the question before the delayed reveal, so taps during
            // the 2-second wait are ignored.
            position = 4;
            rl.setBackgroundResource(R.drawable.green_light_radius_15);
            tv.setBackgroundResource(R.drawable.green_lighter_radius_15);
            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
            // Switches to this character's happy animation set chosen in addControls.
            int imgId = mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
            imgUser.setGifResource(imgId);
            imgUser.play();
            // A CountDownTimer of 2000 ms with 1000 ms ticks does nothing on its ticks and runs
            // onFinish once, 2 seconds after start.
            CountDownTimer idleImageTimer = new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // After the happy animation, the character returns to its idle image with the
                    // same number.
                    int imgId = mActivity.getResources().getIdentifier("person_"+imageRandom, "mipmap", mActivity.getPackageName());
                    imgUser.setGifResource(imgId);
                }
            }.start();
            pendingTimers.add(idleImageTimer);
            // A separate 2-second timer reveals the flip card, so the grading colours stay visible
            // for that long first.
            CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    displayFlashCard();
                }
            }.start();
            pendingTimers.add(countDownTimer);
        } else {
            // Loads the fail animation set with the same random number so the character stays
            // consistent.
            int imgId = mActivity.getResources().getIdentifier("fail_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
            imgUser.setGifResource(imgId);
            imgUser.play();
            // This timer is kept in pendingTimers so it can be cancelled when the fragment is destroyed.
            CountDownTimer failTimer = new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    int imgId = mActivity.getResources().getIdentifier("person_"+imageRandom, "mipmap", mActivity.getPackageName());
                    imgUser.setGifResource(imgId);
                }
            }.start();
            pendingTimers.add(failTimer);
            displayWrongMsg();
            // Wrong taps are counted only here; the right-answer branch never increments the
            // count.
            checkTimes += 1;
            rl.setBackgroundResource(R.drawable.red_light_radius_15);
            tv.setBackgroundResource(R.drawable.red_lighter_radius_15);
            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
            // After three wrong taps on four distinct options, exactly one option is still
            // enabled. When the choices were built by updateContent it holds the correct word, so
            // tvEnable and rlEnable find it by scanning for the enabled button.
            if (checkTimes == 3) {
                position = 4;
                // Colours the remaining option green and disables it, so displayFlashCard greys
                // out nothing here and the revealed answer keeps its colour.
                rlEnable().setBackgroundResource(R.drawable.green_light_radius_15);
                tvEnable().setBackgroundResource(R.drawable.green_lighter_radius_15);
                tvEnable().setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                tvEnable().setEnabled(false);
                CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        displayFlashCard();
                    }
                }.start();
                pendingTimers.add(countDownTimer);
            }
        }
    }

    /**
     * Returns the first option still enabled, scanning A, B, C, D; when none is enabled it falls
     * back to A.
     */
    private TextView tvEnable() {
        if (tvA.isEnabled()) {
            return tvA;
        }
        if (tvB.isEnabled()) {
            return tvB;
        }
        if (tvC.isEnabled()) {
            return tvC;
        }
        if (tvD.isEnabled()) {
            return tvD;
        }
        // Fallback when all four options are disabled.
        return tvA;
    }

    /**
     * Container counterpart of tvEnable. It uses the same scan of the text views' enabled state,
     * so both return the same slot.
     */
    private RelativeLayout rlEnable() {
        if (tvA.isEnabled()) {
            return rlA;
        }
        if (tvB.isEnabled()) {
            return rlB;
        }
        if (tvC.isEnabled()) {
            return rlC;
        }
        if (tvD.isEnabled()) {
            return rlD;
        }
        return rlA;
    }

    /**
     * Ends the quiz phase. It greys out options never tapped, disables every option and container,
     * hides the hints and option box, shows the flip-card pager and action row, switches the
     * activity's hint control to a rotate icon and label, and plays the word's sound after one
     * second.
     */
    private void displayFlashCard() {
        // Only options still enabled, that is never tapped, are greyed; tapped options keep their
        // red or green colours.
        if (tvA.isEnabled()) {
            tvA.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        }
        if (tvB.isEnabled()) {
            tvB.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        }
        if (tvC.isEnabled()) {
            tvC.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        }
        if (tvD.isEnabled()) {
            tvD.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        }
        // Disabling everything here, after the colour pass, keeps the colour pass able to tell
        // which options were never tapped.
        rlA.setEnabled(false);
        rlB.setEnabled(false);
        rlC.setEnabled(false);
        rlD.setEnabled(false);
        tvA.setEnabled(false);
        tvB.setEnabled(false);
        tvC.setEnabled(false);
        tvD.setEnabled(false);
        rlHintContent.setVisibility(View.GONE);
        lnBoxSelect.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        lnActionGroup.setVisibility(View.VISIBLE);

        // From now on the shared hint button acts as a rotate control, matching the position-4
        // branch of viewMoreHint.
        tvHint.setText("XOAY");
        imgHint.setImageResource(R.drawable.learning_rotate);
        // A single 1000 ms timer fires onFinish after one second, so the pronunciation starts
        // after the page switch has settled.
        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, wordModel.getSoundUrl(), "", imgSound, false);
            }
        }.start();
        pendingTimers.add(countDownTimer);
    }

    /**
     * Builds a FlashCardFragment with the word and story arguments, marked as normal learning, and
     * puts it in place of the content in rlContent inside this fragment's child manager.
     */
    private void addFlashCardFragment() {
        FlashCardFragment f = new FlashCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("word_model", wordModel);
        bundle.putInt("is_normal_learning", 1);
        bundle.putString("topic_name", topicName);
        bundle.putString("name", parentName);
        bundle.putString("url_music", urlMusic);
        bundle.putString("url_video", urlVideo);
        bundle.putString("story_content", storyContent);
        bundle.putString("story_content_transcript", storyContentTranscript);
        f.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes any fragment already in rlContent before adding the new one.
        ft.replace(R.id.rlContent, f);
        ft.commit();
    }

    /**
     * Cancels timer if one is set, then plays the right-answer clip; start() on the
     * already-prepared clip replays it.
     */
    private void displayRightMsg() {
        if (timer != null) timer.cancel();
        if (mPlayerRight != null) {
            mPlayerRight.start();
        }
    }

    /**
     * Same as displayRightMsg, but for the wrong-answer clip.
     */
    private void displayWrongMsg() {
        if (timer != null) timer.cancel();
        if (mPlayerWrong != null) {
            mPlayerWrong.start();
        }
    }

    /**
     * Streams the word sound from its URL unless the application-wide playing flag is set. While
     * playing, the GIF icon shows the active state. The player is released on completion, on
     * error, on a setup exception, or right away when another sound is already playing, so the
     * caller must pass a new MediaPlayer each time.
     */
    @Override
    protected void playSound(final MediaPlayer mediaPlayer, String urlSound, final String sampleSound, final GifView imgSound, final boolean isPlaySample) {
        // The flag lives on the application object, so a sound started from any screen blocks this
        // one until its completion or error handler clears the flag.
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mediaPlayer.setDataSource(urlSound);
                // Preparation runs asynchronously; playback starts in onPrepared, and the flag is
                // set there rather than before the request.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setGifResource(R.mipmap.audio_active);
                    }
                });
                // On completion the player is reset and released, and the flag is cleared. An
                // optional sample clip then plays on another new player; callers in this file
                // always pass false, so the icon simply returns to idle.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (isPlaySample) {
                                MediaPlayer samplePlayer = new MediaPlayer();
                                playSampleSound(samplePlayer, sampleSound, imgSound);
                            }
                            else {
                                imgSound.setGifResource(R.mipmap.audio);
                            }
                        }

                    }
                });
                // Errors release the player, clear the flag and restore the idle icon. Returning
                // false tells MediaPlayer the error was not handled.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setGifResource(R.mipmap.audio);
                        return false;
                    }
                });

            } catch (IllegalArgumentException e) {
                // Every setup failure releases the player so a bad URL or state does not leave it
                // allocated; the playing flag was not set yet, so nothing else needs resetting.
                e.printStackTrace();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
            } catch (SecurityException e) {
                e.printStackTrace();
                mediaPlayer.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
                mediaPlayer.release();
            }
        }
        else {
            // The new player is released unused when another sound is already playing.
            mediaPlayer.release();
        }
    }

    /**
     * Cancels pending timers and releases the answer clips after the base class's own teardown.
     */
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

    @Override
    public void onResume() {
        super.onResume();
        onResumeObject();
    }

    /**
     * Resume needs no work here: clips paused in pauseObject were rewound and are ready to start
     * again.
     */
    private void onResumeObject() {
    }

    private void pauseObject() {
        // The clips are only paused and rewound here. They are released in destroyObject.
        if (timer != null) timer.cancel();
        // Only clips that are playing are paused; a clip that already finished is left as it is.
        if (mPlayerRight != null && mPlayerRight.isPlaying()) {
            mPlayerRight.pause();
            mPlayerRight.seekTo(0);
        }
        if (mPlayerWrong != null && mPlayerWrong.isPlaying()) {
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }
    }

    /**
     * Cancels timer, if set, and every timer in pendingTimers, then releases both answer clips. It
     * must run only at the end of the fragment's life, since the clips cannot be started after
     * release.
     */
    public void destroyObject() {
        if (timer != null) timer.cancel();
        // Cancelling stops a later onFinish from calling displayFlashCard or swapping images on a
        // destroyed view.
        for (CountDownTimer t : pendingTimers) t.cancel();
        if (mPlayerRight != null) {
            mPlayerRight.release();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
        }
    }

    /**
     * Shows the word's collocation HTML in a full-screen, untitled dialog at the top of the
     * window, wrapped in a page that loads a custom font from the app assets.
     */
    private void displayCollocationDialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collocation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);

        WebView wvContent = dialog.findViewById(R.id.wvContent);

        // The font path is relative, so it resolves against the asset base URL passed to
        // loadDataWithBaseURL below.
        String sContent = "<!DOCTYPE html>" +
                "<head><style>" +
                " @font-face {" +
                "font-family: 'balootamma';" +
                "src: url('fonts/balootamma_regular.ttf');" +
                "}" +
                "  p{ font-family: balootamma!important; font-size: 17px!important;} span{ font-family: balootamma!important; font-size: 17px!important;}" +
                " </style></head><html><body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;font-family: balootamma;'>" + wordModel.getCollocation() + "</body></html>";
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // Using the asset folder as the base URL lets the relative font path in the style block
        // load from the bundled assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", sContent, "text/html", "utf-8", null);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Lets the user pick one of the fetched folders and pin the word to it. With no folders it
     * shows a message panel instead of the list, and both cases offer a way to create a folder.
     */
    private void displayPinWordDialog() {
        final Dialog d = new Dialog(mActivity, R.style.NoMarginsDialog);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.pin_word_dialog);
        Button btnPinWord = d.findViewById(R.id.btnPinWord);
        ListView lvProducts = d.findViewById(R.id.lvProducts);
        RelativeLayout rlPinWordDialog = d.findViewById(R.id.rlPinWordDialog);
        RelativeLayout rlMsg = d.findViewById(R.id.rlMsg);
        RelativeLayout rlProduct = d.findViewById(R.id.rlProduct);
        // Clears any selection left from an earlier opening of the dialog.
        selectedIndex = -1;
        // Requires arrayListProducts to have been built by getPinWordLearning before this dialog
        // is opened.
        if(arrayListProducts.size() > 0) {
            rlProduct.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.GONE);

            learningPinWordProductApdapter = new LearningPinWordProductApdapter(mActivity, R.layout.pin_word_dialog_product_item, this.arrayListProducts);
            lvProducts.setAdapter(learningPinWordProductApdapter);
            lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View itemView, int index,
                                        long id) {
                    // Tapping the selected row clears the selection; tapping another row selects
                    // that row instead. The adapter redraws all rows to show the change.
                    if(learningPinWordProductApdapter.getSelectedIndex() == index)
                        learningPinWordProductApdapter.setSelectedIndex(-1);
                    else {
                        learningPinWordProductApdapter.setSelectedIndex(index);
                    }
                    // Mirrors the adapter's selection into the field that the pin button reads.
                    selectedIndex = learningPinWordProductApdapter.getSelectedIndex();
                    learningPinWordProductApdapter.notifyDataSetChanged();
                }
            });

            // Opening the create-folder dialog closes this one. After creation succeeds,
            // addVocabulary clicks the pin action again, which refetches the list and reopens this
            // dialog.
            RelativeLayout rlAdd = d.findViewById(R.id.rlAdd);
            rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayAddVocabularyDialog(cate);
                    d.dismiss();
                }
            });

        }
        else {
            rlMsg.setVisibility(View.VISIBLE);
            rlProduct.setVisibility(View.GONE);
        }

        Button btnAdd = d.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayAddVocabularyDialog(cate);
                d.dismiss();
            }
        });

        // Tapping the dialog's outer layout dismisses it.
        rlPinWordDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        btnPinWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a folder is selected.
                if(selectedIndex > -1) {
                    d.dismiss();
                    // Disabling the button before sending means one request per dialog.
                    if(btnPinWord.isEnabled()) {
                        btnPinWord.setEnabled(false);
                        // The selected folder's product id is sent together with the word's topic,
                        // word and definition ids; the topic id travels as the vocabulary
                        // parameter.
                        String productId = arrayListProducts.get(selectedIndex).getProductId();
                        String wordId = wordModel.getWordId();
                        String defId = wordModel.getDefinitionId();
                        String vocabId = wordModel.getTopicId();
                        pinWord(productId, vocabId, wordId, defId);
                    }
                }
            }
        });

        d.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        d.show();
    }

    /**
     * Sends the pin request. A status_code of 1 shows a success sheet, any other code shows the
     * upgrade prompt, and a response without status_code or with invalid JSON shows nothing.
     */
    private void pinWord(String sProductId, String sVocabId, String sWordId, String sDefId) {
        // The connection check returns early with no message from this method.
        if (!checkInternetConnection(mActivity))
            return;

        HashMap param = new HashMap();
        HelperFunction helper = new HelperFunction();
        Config config = new Config();
        HashMap UserInfo = helper.getDataUserInfo(mActivity);
        // Request parameters go in a map whose "url" entry names the endpoint; BaseAsyncTask is
        // given the whole map when executed.
        param.put("url", "https://api.learning-host.example/api/vocabulary/pin-vocabulary-word");
        param.put("user_id", UserInfo.get("user_id").toString());
        param.put("login_token", UserInfo.get("login_token").toString());
        param.put("product_id", sProductId);
        param.put("vocabulary", sVocabId);
        param.put("word", sWordId);
        param.put("definition", sDefId);

        BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The listener only covers successful downloads; parsing failures are printed
                    // and nothing is shown.
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("status_code")) {
                        int iStatusCode = jsonObject.getInt("status_code");
                        if(iStatusCode == 1) {
                            final Dialog d = new Dialog(mActivity);
                            d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            d.setContentView(R.layout.pin_word_success_dialog);
                            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                            RelativeLayout rlClose = d.findViewById(R.id.rlClose);
                            rlClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    d.dismiss();
                                }
                            });

                            d.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
                            d.show();
                        }
                        else {
                            pinWordUpgradeDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        asyncTask.execute(param);
    }

    /**
     * Shown when the server refuses to pin. It offers an upgrade: the buy button opens the VIP
     * screen and finishes the host activity, while the ignore button or tapping the notification
     * area just dismisses.
     */
    private void pinWordUpgradeDialog() {
        final Dialog d = new Dialog(mActivity);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.library_community_create_limit_dialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button btnBuy = d.findViewById(R.id.btnBuy);
        TextView tvTitle = d.findViewById(R.id.tvTitle);
        TextView tvMsg = d.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = d.findViewById(R.id.rlNotification);

        Button btnIgnore = d.findViewById(R.id.btnIgnore);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        d.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        d.show();
        // Finishing the host activity after starting the VIP screen means returning from it does
        // not come back to this lesson.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, bndlanimation);
                mActivity.finish();
            }
        });

        // Title and message are fixed text rather than resources, unlike the second branch of
        // displayUpgradeDialog.
        tvTitle.setText("Bạn đã ghim đủ 100 từ");
        tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
    }

    /**
     * Hides the soft keyboard for the window holding the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks for a new folder name. Names shorter than three characters keep the dialog open, and
     * the keyboard hides when the name field loses focus. Creation itself runs in addVocabulary.
     */
    private void displayAddVocabularyDialog(final String sListCate) {
        final Dialog d = new Dialog(mActivity, R.style.NoMarginsDialog);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.library_community_create_vocabulary_dialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtName = d.findViewById(R.id.edtName);

        RelativeLayout rlClose = d.findViewById(R.id.rlClose);

        // setupUI of HelperFunction is applied to the dialog's root view together with the
        // activity.
        helperFunction.setupUI(d.findViewById(R.id.library_community_create_vocabulary_dialog), mActivity);

        Button btnAdd = d.findViewById(R.id.btnAdd);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length is checked on the raw text, so spaces count. For example, "a  " is 3
                // characters and passes.
                if (edtName.getText().toString().length() >= 3) {
                    d.dismiss();
                    addVocabulary(edtName.getText().toString());
                }
            }
        });

        edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b) {
                    hideKeyboard(view);
                }
            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtName.getText().toString().trim().length() >= 3) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        d.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        d.show();
    }

    /**
     * Creates a folder with the given name. On success it clicks the pin action again so the new
     * folder appears in a freshly fetched list. On failure it records pin_status and shows the
     * limit dialog.
     */
    private void addVocabulary(String sName) {
        if (!checkInternetConnection(mActivity))
            return;

        HashMap param = new HashMap();
        HelperFunction helper = new HelperFunction();
        Config config = new Config();
        HashMap UserInfo = helper.getDataUserInfo(mActivity);
        param.put("url", "https://api.learning-host.example/api/vocabulary/add-vocabulary-community");
        param.put("user_id", UserInfo.get("user_id").toString());
        param.put("login_token", UserInfo.get("login_token").toString());
        param.put("name", sName);
        // cateId is "0" unless changed elsewhere; the "cates" value received by getPinWordLearning
        // is stored in cate, not here.
        param.put("cate", cateId);
        // Every folder is requested with a fixed quantity of 20.
        param.put("quantity", "20");

        BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("status_code")) {
                        int iStatusCode = jsonObject.getInt("status_code");
                        if(iStatusCode == 1) {
                            // performClick runs the pin action's listener, which starts a new
                            // pin-list request unless one is already running.
                            lnPin.performClick();
                        }
                        else {
                            // pin_status is updated only when present; otherwise the value from an
                            // earlier failure is kept.
                            if (jsonObject.has("pin_status")) {
                                pinStatus = jsonObject.getInt("pin_status");
                            }
                            displayUpgradeDialog();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        asyncTask.execute(param);
    }

    /**
     * Limit dialog for a refused folder creation, with the same buy and ignore actions as
     * pinWordUpgradeDialog. Its text depends on pinStatus.
     */
    private void displayUpgradeDialog() {
        final Dialog d = new Dialog(mActivity);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.library_community_create_limit_dialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Button btnBuy = d.findViewById(R.id.btnBuy);
        TextView tvTitle = d.findViewById(R.id.tvTitle);
        TextView tvMsg = d.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = d.findViewById(R.id.rlNotification);

        Button btnIgnore = d.findViewById(R.id.btnIgnore);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        d.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        d.show();
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, bndlanimation);
                mActivity.finish();
            }
        });

        // A pin_status of 2 selects a fixed title and message; any other value uses the renewal
        // strings from resources.
        if(pinStatus == 2) {
            tvTitle.setText("Bạn đã tạo đủ 5 thư mục");
            tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");
        }
        else {
            tvTitle.setText(getResources().getString(R.string.exceed_limit_renew));
            tvMsg.setText(getResources().getString(R.string.exceed_limit_renew_msg));
        }
    }

    /**
     * Opens the story screen marked finished, forwarding the story content and media URLs along
     * with the course, part and system-type values read in onCreateView.
     */
    private void displayStoryDialog(){
        Intent intent = new Intent(mActivity, LearningStoryActivity.class);
        // vocabularyId is declared outside this file and forwarded unchanged.
        intent.putExtra("vocabulary_id", vocabularyId);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("name", parentName);
        intent.putExtra("url_music", urlMusic);
        intent.putExtra("url_video", urlVideo);
        intent.putExtra("story_content", storyContent);
        intent.putExtra("story_content_transcript", storyContentTranscript);
        intent.putExtra("is_finished", 1);
        intent.putExtra("sp_course_link", spCourseLink);
        intent.putExtra("sp_part_link", spPartLink);
        intent.putExtra("sp_system_type", spSystemType);
        startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle());
    }

    /**
     * Fetches the folders available for pinning this word. It shows a loading dialog, stores any
     * "cates" value, rebuilds arrayListProducts and opens the pin dialog on success, or shows the
     * upgrade prompt when isSuccess is not 1.
     */
    private void getPinWordLearning() {
        // The in-flight flag is cleared on this early return; otherwise every later tap would be
        // ignored.
        if (!checkInternetConnection(mActivity)) {
            pinWordClicked = false;
            return;
        }

        // The loading dialog is hidden in the response handler. If the download never reports
        // success, it stays visible and pinWordClicked stays set.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity, 1);

        HashMap param = new HashMap();
        HelperFunction helper = new HelperFunction();
        Config config = new Config();
        HashMap UserInfo = helper.getDataUserInfo(mActivity);
        param.put("url", "https://api.learning-host.example/api/vocabulary/pin-word");
        param.put("user_id", UserInfo.get("user_id").toString());
        param.put("login_token", UserInfo.get("login_token").toString());
        param.put("vocabulary", wordModel.getTopicId());
        param.put("word", wordModel.getWordId());
        param.put("definition", wordModel.getDefinitionId());

        BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(mActivity);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("isSuccess")) {
                        int iIsSuccess = jsonObject.getInt("isSuccess");
                        // Category text is stored whether or not the request succeeded, and later
                        // passed to the create-folder dialog.
                        if(jsonObject.has("cates")) {
                            cate = jsonObject.getString("cates");
                        }
                        // A success without "topics" leaves the old list and opens no dialog.
                        if(iIsSuccess == 1) {
                            if (jsonObject.has("topics")) {
                                arrayListProducts = new ArrayList<>();
                                // The list is reset before parsing, so folders from an earlier
                                // request never carry over.
                                updateArrayListProducts(jsonObject.getString("topics"));
                                displayPinWordDialog();
                            }
                        }
                        else {
                            pinWordUpgradeDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after success and after parse failure alike, so the pin action works
                // again either way.
                pinWordClicked = false;
            }
        });

        asyncTask.execute(param);
    }

    /**
     * Turns the "topics" JSON array into CommunityProductModel entries appended to
     * arrayListProducts. An empty array adds nothing, and a parse error stops at the bad element,
     * keeping the entries added before it.
     */
    private void updateArrayListProducts(String sJsonArray) {
        try {
            JSONArray jsonArray = new JSONArray(sJsonArray);
            if(jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommunityProductModel model = new CommunityProductModel();
                    // Each field is copied only when its key exists, so absent keys leave the
                    // model's defaults in place.
                    if(jsonObject.has("m_topic_id")) {
                        model.setProductId(jsonObject.getString("m_topic_id"));
                    }

                    if(jsonObject.has("m_topic_name")) {
                        model.setName(jsonObject.getString("m_topic_name"));
                    }

                    if(jsonObject.has("m_quantity")) {
                        model.setQuantity(jsonObject.getInt("m_quantity"));
                    }

                    if(jsonObject.has("image_url")) {
                        model.setImgUrl(jsonObject.getString("image_url"));
                    }

                    if(jsonObject.has("m_limit_quantity")) {
                        model.setLimitQuantity(jsonObject.getInt("m_limit_quantity"));
                    }

                    if(jsonObject.has("m_is_filter")) {
                        model.setIsFilter(jsonObject.getInt("m_is_filter"));
                    }

                    if(jsonObject.has("m_test_history_id")) {
                        model.setTestId(jsonObject.getInt("m_test_history_id"));
                    }

                    if(jsonObject.has("m_topic_status")) {
                        model.setStatus(jsonObject.getInt("m_topic_status"));
                    }
                    // Entries keep the server's order, which is the order of the rows in the pin
                    // dialog's list.
                    arrayListProducts.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
