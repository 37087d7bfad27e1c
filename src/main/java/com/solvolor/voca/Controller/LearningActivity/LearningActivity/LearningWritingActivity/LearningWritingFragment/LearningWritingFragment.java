/*
 * Runs one vocabulary writing exercise: it shows the word's definition, lets the learner reveal
 * more hints, and takes up to three typed attempts before swapping the writing area for a looping
 * flashcard pager and playing the pronunciation. onCreateView reads the fragment arguments, binds
 * views from both its own layout and the host activity, builds a shuffled word list and installs
 * listeners. checkAnswer drives attempt counting, feedback chimes, avatar animations and the
 * timers that reset or end the exercise. Side actions open context, collocation and story screens,
 * and a network-backed pin flow fetches the learner's folders, pins the word into one, or creates
 * a folder first. Lifecycle hooks cancel the retry timer, rewind or release the chimes, and attach
 * or detach the keyboard-height observer that hides the activity header while the keyboard is
 * open.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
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
import java.util.HashMap;
import java.util.Random;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with KeyboardHeightProvider in onResumeObject and removed in pauseObject, so keyboard
 * callbacks reach this fragment only while it is resumed.
 */
public class LearningWritingFragment extends LearningBaseFragment implements KeyboardHeightObserver {

    TextView tvDefinition, tvDefinitionVi, tvPronounce, tvHint, tvWordType, tvSynonym;
    GifView imgSound, imgUser;
    ImageView imgWord, imgHint;
    RelativeLayout rlHintOne, rlHintTwo, rlHintThree, rlHintContent, rlContent, rlCheck, rlBottom, rlNext, rlPrev;
    ScrollView scrContent, scrollView;
    String storyContent = "", storyContentTranscript = "", topicName = "";
    /**
     * Read from the arguments but not used again in the code here; its default stays 0 when the
     * key is absent.
     */
    int cardPostion = 0;
    LoadingDialog loadingDialog;
    WordModel wordModel;
    LinearLayout lnContext, lnCollocation, lnStory, lnActionGroup, lnPin;
    HelperFunction helperFunction;
    ArrayList<String> arrayWordData;
    public ArrayList<CommunityProductModel> arrayListProducts;
    LearningPinWordProductApdapter learningPinWordProductApdapter;
    /**
     * The hint flags make each displayHint method fill its views once. pinWordClicked blocks a
     * second pin request while one is pending and is cleared when the reply is handled or when
     * there is no connection.
     */
    boolean isDisplayedHintOne = false, isDisplayedHintTwo = false,
            isDisplayedHintThree = false, isDisplayedHintFour = false,
    pinWordClicked = false;
    /**
     * position is the hint step: 0, 1 and 2 rotate the hint panels, and 4, set after a right
     * answer, makes viewMoreHint move the pager instead. jumpPosition is -1 when no pager jump is
     * pending. testTimes counts checked attempts and stops at 3. type 2 switches the flashcard
     * adapter for system courses, and pinStatus comes from a failed folder creation.
     */
    int position = 0, jumpPosition = -1, imageRandom = 1, currentPosition = 0, type = 1, testTimes = 0, pinStatus = 0;
    /**
     * cate is filled from the pin-word reply and handed to the folder dialog; cateId is what
     * addVocabulary actually sends.
     */
    String parentName = "", urlMusic = "", urlVideo = "", cateId = "0", cate = "";
    EditText edtAnswer;
    ImageView imgFault, imgStory, imgAnswer;
    Button btnCheck;
    /**
     * Holds only the wrong-answer reset timer, so pauseObject can cancel it and onResumeObject can
     * rerun its onFinish.
     */
    CountDownTimer timer;
    ViewPager viewPager;
    MediaPlayer mPlayer, mPlayerRight, mPlayerWrong;
    RelativeLayout rlHeader, btnNext, btnPrev, parentLayout, rlWriting;
    TextView tvMsg, tvMsgContent;
    /**
     * JSON array of words in the lesson; updateContent turns it into arrayWordData.
     */
    String sListWordData = "";
    /**
     * Index of the folder picked in the pin dialog, with -1 meaning nothing is picked; the pin
     * button ignores taps while it is -1.
     */
    int selectedIndex = -1;
    String sProduct = "";
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Reference to fragment root layout
        View view = inflater.inflate(R.layout.learning_writing_fragment, container, false);

        // Every key has a default except word_model, so a missing word leaves wordModel null and
        // updateContent skips all content.
        Bundle bundle = getArguments();
        wordModel = (WordModel) bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data", "");
        cardPostion = bundle.getInt("card_postion", cardPostion);
        topicName = bundle.getString("topic_name", "");
        parentName = bundle.getString("name","");
        urlMusic = bundle.getString("url_music","");
        urlVideo= bundle.getString("url_video","");
        storyContent= bundle.getString("story_content","");
        storyContentTranscript = bundle.getString("story_content_transcript","");

        // These fields are inherited and are later forwarded to the story screen.
        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");

        // A non-empty system type makes FlashcardFaceAdapter get type 2 instead of the default 1.
        if (!spSystemType.isEmpty()) type = 2;

        helperFunction = new HelperFunction();
        // Order matters: updateContent and addEvents both use views that addControls binds.
        addControls(view);
        updateContent();
        addEvents();

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // View is now attached to the view hierarchy
        view.findViewById(R.id.learning_writing_fragment).post(new Runnable() {
            public void run() {
                // Posted to the root view so the provider starts only after the layout is attached
                // to a window.
                keyboardHeightProvider.start();

            }
        });
        return view;
    }

    /**
     * Some views come from the host activity rather than this fragment's layout: the hint label
     * and icon, navigation buttons, message views and header. The activity's layout must contain
     * them, or findViewById returns null for them.
     */
    private void addControls(View view) {

        tvDefinition = view.findViewById(R.id.tvDefinition);
        tvWordType= view.findViewById(R.id.tvWordType);
        tvSynonym= view.findViewById(R.id.tvSynonym);
        tvDefinitionVi = view.findViewById(R.id.tvDefinitionVi);
        tvPronounce = view.findViewById(R.id.tvPronounce);
        tvHint = mActivity.findViewById(R.id.tvHint);

        imgSound = view.findViewById(R.id.imgSound);
        imgHint = mActivity.findViewById(R.id.imgHint);
        imgWord = view.findViewById(R.id.imgWord);

        btnCheck= view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);
        edtAnswer = view.findViewById(R.id.edtAnswer);

        rlHintOne =view.findViewById(R.id.rlHint1);
        rlHintTwo =view.findViewById(R.id.rlHint2);
        rlHintThree =view.findViewById(R.id.rlHint3);
        rlHintContent =view.findViewById(R.id.rlHintContent);
        rlContent =view.findViewById(R.id.rlContent);
        scrContent =view.findViewById(R.id.scrContent);
        parentLayout= view.findViewById(R.id.learning_writing_fragment);
        scrollView = view.findViewById(R.id.scrollView);

        rlPrev= mActivity.findViewById(R.id.rlPrev);

        lnActionGroup= view.findViewById(R.id.lnActionGroup);
        lnContext= view.findViewById(R.id.lnContext);
        lnCollocation= view.findViewById(R.id.lnCollocation);
        lnStory= view.findViewById(R.id.lnStory);
        lnPin= view.findViewById(R.id.lnPin);
        tvMsg = mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = mActivity.findViewById(R.id.imgAnswer);
        rlNext= mActivity.findViewById(R.id.rlNext);
        btnNext= mActivity.findViewById(R.id.btnNext);
        btnPrev= mActivity.findViewById(R.id.btnPrev);
        imgFault=mActivity.findViewById(R.id.imgFault);
        imgStory=mActivity.findViewById(R.id.imgStory);
        rlBottom= mActivity.findViewById(R.id.rlBottom);
        imgUser=view.findViewById(R.id.imgUser);
        rlWriting= view.findViewById(R.id.rlWriting);

        imgSound.setGifResource(R.mipmap.audio);

        // Picks a number from 1 to 8 that selects the avatar GIF family (person_animate_N,
        // person_N, fail_animate_N) for the whole exercise. getIdentifier returns 0 when no
        // resource has that name.
        imageRandom = new Random().nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        // Loaded paused so the avatar stays still until checkAnswer plays it.
        imgUser.pause();
        rlHeader= mActivity.findViewById(R.id.rlHeader);


        //Prepare songs for right and wrong answer
        mPlayerWrong=MediaPlayer.create(mActivity, R.raw.wrong_answer);
        // The two chimes are created once and reused for every attempt; destroyObject releases
        // them.
        mPlayerWrong.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());

        mPlayerRight=MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());

        // The adapter gets the word and the type flag; the page listener below assumes the pager
        // has at least five pages, 0 to 4.
        viewPager = (view).findViewById(R.id.viewPager);
        FlashcardFaceAdapter adapter = new FlashcardFaceAdapter(
                getChildFragmentManager(),
                wordModel, type);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // Starts on page 3, one of the middle pages that the wrap-around logic in addEvents treats
        // as real.
        viewPager.setCurrentItem(3);
        // Swaps the pager's private scroller for ViewPagerScroller through reflection. Any failure
        // is swallowed and the pager keeps its default scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }

        // Applied to the fragment root; how HelperFunction.setupUI treats touches is defined
        // there.
        helperFunction.setupUI(view.findViewById(R.id.learning_writing_fragment), mActivity);
    }

    /**
     * Only gotoPage is used, and the move is animated; the wrap-around listener may then jump
     * again once scrolling stops.
     */
    public void setPagerFragment(int currentPage, int gotoPage){
        viewPager.setCurrentItem(gotoPage, true);
    }
    private void addEvents() {

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh player on every tap, because playSound releases the player when it
                // finishes, fails or is skipped.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, wordModel.getSoundUrl(),"", imgSound, false);
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Colours the check button green only while the trimmed text is non-empty and
                // attempts remain; after the third attempt it stays grey whatever is typed.
                if(testTimes<3){
                    if(edtAnswer.getText().toString().trim().isEmpty()){
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_15);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_dark_radius_15);
                    }else{
                        btnCheck.setBackgroundResource(R.drawable.green_radius_15);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                        rlCheck.setBackgroundResource(R.drawable.green_dark_radius_15);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();

            }
        });

        // Makes the pager loop: scrolling onto page 0 schedules a jump to 3, and onto page 4 a
        // jump to 1. For example, swiping right from page 1 shows page 0, and when scrolling stops
        // the listener below moves to page 3 without animation.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the index of the leftmost page shown, so it reaches 0 or 4 only when an
                // edge page is on screen.
                if(i==0){
                    jumpPosition= 3;
                    currentPosition= 3;
                }else if(i==4){
                    jumpPosition= 1;
                    currentPosition= 1;
                }else{
                    jumpPosition= i;
                    currentPosition= i;
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Once the pager settles it jumps, unanimated, to jumpPosition, which then returns
                // to -1; -1 means no scroll in progress.
                if(jumpPosition >= 0) {
                    if ((state) == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.setCurrentItem(jumpPosition, false);
                        jumpPosition = -1;
                    }
                }
            }
        });



        // Horizontal swipes on the scroll area reuse the activity's previous and next buttons, so
        // navigation has one code path.
        scrollView.setOnTouchListener( new OnSwipeTouchListener(mActivity) {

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

        lnContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context screen receives only the word and its English sample sentence.
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                intent.putExtra("word", wordModel.getWord());
                intent.putExtra("sample", wordModel.getSampleEn());
                Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, options);
            }
        });

        lnCollocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                displayCollocationDialog();
            }
        });



        lnStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                displayStoryDialog();
            }
        });

        lnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is cleared inside getPinWordLearning, on the no-connection path and
                // after the reply is handled.
                if(!pinWordClicked){
                    pinWordClicked = true;
                    getPinWordLearning();
                }
            }
        });
    }

    /**
     * Nothing is filled when wordModel is null; in that case lnStory also keeps its layout
     * visibility.
     */
    private void updateContent(){

        if(wordModel != null) {

            // isJSONValid is inherited; when it rejects the string, or the array is empty,
            // arrayWordData stays null.
            if(isJSONValid(sListWordData)){
                try {
                    JSONArray listWordData= new JSONArray(sListWordData);
                    if (listWordData.length() > 0) {
                        arrayWordData = new ArrayList<String>();
                        for (int i = 0; i < listWordData.length(); i++) {

                            // Drops entries equal to the target word after trimming and ignoring
                            // case, so the target cannot appear twice; kept entries are added
                            // untrimmed.
                            if(!listWordData.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())){
                                arrayWordData.add(listWordData.getString(i));
                            }
                        }

                        // Shuffling before trimming makes the kept three a random pick. Example:
                        // lesson ["cat","dog","Apple","sun","sky"] with word "apple" leaves four
                        // others, keeps three at random, adds "apple" and shuffles again, giving
                        // four entries.
                        Collections.shuffle(arrayWordData);
                        // keep at most three other words
                        arrayWordData.subList(Math.min(3, arrayWordData.size()), arrayWordData.size()).clear();
                        arrayWordData.add(wordModel.getWord());
                        Collections.shuffle(arrayWordData);


                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // Hint one is shown right away; hints two and three are filled only when viewMoreHint
            // first reaches them.
            displayHintOne();
            if(storyContent.isEmpty()){
                // The story button is hidden when there is no story text, so displayStoryDialog is
                // never opened with empty content from here.
                lnStory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flag means a second call does nothing.
     */
    private void displayHintOne() {
        if(!isDisplayedHintOne){
            isDisplayedHintOne = true;
            String wordType = wordModel.getWordType();
            tvDefinition.setText(wordModel.getDefinitionEn());
            // With an empty word type, tvWordType keeps whatever text it already had.
            if(!wordType.isEmpty()){
                tvWordType.setText("("+wordType+")");
            }


        }
    }

    //Show Definition Vi & image
    private void displayHintTwo() {
        if(!isDisplayedHintTwo){
            isDisplayedHintTwo= true;

            tvDefinitionVi.setText(wordModel.getDefinitionVi());

            // Loads the word image at the same moment as the Vietnamese definition, so nothing is
            // requested until the learner asks for hint two.
            displayImage(imgWord, wordModel.getImgUrl(), 0, 0, false);

            tvSynonym.setText(wordModel.getSynonyms());
        }
    }

    //Show Pronounce
    private void displayHintThree() {
        // The pronunciation text is set once; only the panel's visibility changes on later
        // rotations.
        if(!isDisplayedHintThree){
            isDisplayedHintThree = true;
            tvPronounce.setText(wordModel.getPronounce());
        }
    }

    /**
     * Cycles the hint panels 1, 2, 3 and back to 1 on each call while position is 0, 1 or 2. After
     * a right answer, position is 4 and each call moves the flashcard pager one page forward
     * instead.
     */
    public void viewMoreHint(){

        // Stopping any running hide animation first means a fast second tap does not stack
        // animations on a panel.
        rlHintOne.clearAnimation();
        rlHintTwo.clearAnimation();
        rlHintThree.clearAnimation();

        // position is advanced right away, before the animation ends, so the next call already
        // acts on the new step while the panel swap happens in onAnimationEnd.
        if(position == 0){
            displayHintTwo();
            Animation hideAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintOne.startAnimation(hideAnim);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The next panel appears only after the old one has finished its hide
                    // animation, so the two never show at once.
                    rlHintOne.setVisibility(View.GONE);
                    rlHintTwo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            position = 1;
        }else if (position == 1){
            displayHintThree();
            Animation hideAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintTwo.startAnimation(hideAnim);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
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
        }else if (position ==2){
            // Step 2 only rotates back to the first panel; hint one's content was filled in
            // updateContent.
            Animation hideAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintThree.startAnimation(hideAnim);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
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

            // Back to step 0, so the hint cycle has no end until a right answer sets position to
            // 4.
            position = 0;
        }else{
            // Example: on page 3, go is 4, and the page listener then jumps to 1. From page 4, go
            // would be 5, so it is set to 2.
            int from = viewPager.getCurrentItem();
            int go = viewPager.getCurrentItem() + 1;
            if(go >4){
                go = 2;
                from = 1;
            }

            setPagerFragment(from, go);
        }
    }

    /**
     * Called after a right answer or after the third miss, this ends the writing phase: the
     * keyboard is hidden, the writing and hint areas go away, and the flashcard pager and action
     * buttons appear.
     */
    private void displayFlashCard(){

        // Hiding the keyboard needs the focused view's window token; if nothing has focus, nothing
        // is hidden.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        rlWriting.setVisibility(View.GONE);
        rlHintContent.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        lnActionGroup.setVisibility(View.VISIBLE);


        // Plays the word's audio after one second. This timer is a local, separate from the timer
        // field that pauseObject cancels.
        CountDownTimer timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, wordModel.getSoundUrl(),"", imgSound, false);
            }
        };
        timer.start();

    }

    /**
     * Puts a FlashCardFragment into rlContent through the child fragment manager, passing the word
     * and lesson media; replace swaps out whatever rlContent already holds.
     */
    private void addFlashCardFragment(){
        FlashCardFragment flashCardFragment = new FlashCardFragment();
        Bundle myBundle = new Bundle();
        myBundle.putSerializable("word_model", wordModel);
        myBundle.putInt("is_normal_learning", 1);
        myBundle.putString("topic_name", topicName);
        myBundle.putString("name", parentName);
        myBundle.putString("url_music", urlMusic);
        myBundle.putString("url_video", urlVideo);
        myBundle.putString("story_content", storyContent);
        myBundle.putString("story_content_transcript", storyContentTranscript);


        flashCardFragment.setArguments(myBundle);

        // The child fragment manager ties the flashcard to this fragment's lifecycle rather than
        // the activity's.
        FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
        transaction1.replace(R.id.rlContent, flashCardFragment);
        transaction1.commit();
    }
    private void displayRightMsg(){
        // Cancels any pending wrong-answer reset so it cannot clear the right answer from the
        // field.
        if(timer != null) timer.cancel();


        if(mPlayerRight != null){
            mPlayerRight.start();
        }

        // The activity's hint label and icon switch to the rotate prompt, which is where the
        // flashcard step begins.
        tvHint.setText("XOAY");
        imgHint.setImageResource(R.drawable.learning_rotate);
    }

    /**
     * Plays the wrong chime and, while attempts remain, starts the 1.5 s reset that clears the
     * field and re-enables the check button.
     */
    private void displayWrongMsg(){
        if(timer != null) timer.cancel();


        if(mPlayerWrong != null){
            mPlayerWrong.start();
        }



        // The third miss switches the activity hint to the rotate prompt at once, like a right
        // answer does.
        if(testTimes>=3){
            tvHint.setText("XOAY");
            imgHint.setImageResource(R.drawable.learning_rotate);
        }
        // With a 1500 ms total and a 1400 ms interval, onFinish runs about 1.5 s after start. It
        // is kept in the field so pauseObject can cancel it.
        timer = new CountDownTimer(1500,1400){

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // After the third miss the correct word stays in the field and the button stays
                // disabled.
                if(testTimes>=3) return;
                btnCheck.setEnabled(true);
                edtAnswer.setText("");
                edtAnswer.setBackgroundResource(R.drawable.border_gray_radius_11_2);
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
            }
        }.start();


    }

     /**
      * Grades one attempt. Blank input and any tap after the third attempt are ignored without
      * counting; otherwise the attempt is counted and the result is shown.
      */
     private void checkAnswer(){

         // Removes every character outside ASCII letters and digits from both the answer and the
         // word before comparing. For example, "mother in law" and "Mother-in-law" both become
         // "motherinlaw" and match; letters such as é are removed from both sides as well.
         String content = edtAnswer.getText().toString().replaceAll("[^a-zA-Z0-9]", "").trim();
         // Input made only of spaces or punctuation, such as "!!", becomes empty here and does not
         // use an attempt.
         if(content.isEmpty()) return;
         if(testTimes>=3) return;


         // The button goes grey before grading; on a miss with attempts left, the TextWatcher
         // turns it green again when the correct word is written into the field.
         btnCheck.setBackgroundResource(R.drawable.gray_radius_15);
         btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
         rlCheck.setBackgroundResource(R.drawable.gray_dark_radius_15);

         // The counter rises before grading, so the third wrong answer sees testTimes equal to 3
         // below.
         testTimes++;

         //close keyboard
         View view = mActivity.getCurrentFocus();
         if (view != null) {
             InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
         }

         if(content.equalsIgnoreCase(wordModel.getWord().replaceAll("[^a-zA-Z0-9]", "").trim())){
             edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
             edtAnswer.setBackgroundResource(R.drawable.edt_right_answer_2);
             displayRightMsg();
             // Position 4 ends the hint cycle and lets viewMoreHint drive the pager.
             position=4;
             // On a right answer the button stays disabled. After three misses it also stays
             // disabled, and further taps stop at the testTimes check.
             btnCheck.setEnabled(false);

             // Plays the celebratory avatar animation, then after 2 s swaps it for the still
             // person_N image.
             int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
             imgUser.setGifResource(id);
             imgUser.play();

             CountDownTimer timer1 = new CountDownTimer(2000, 1000) {
                 @Override
                 public void onTick(long l) {
                 }
                 @Override
                 public void onFinish() {
                     int id = mActivity.getResources().getIdentifier("person_"+imageRandom, "mipmap", mActivity.getPackageName());
                     imgUser.setGifResource(id);


                 }
             };
             timer1.start();

             // Two seconds later the writing phase ends and the flashcard with audio appears, at
             // about the same moment the avatar returns to still.
             CountDownTimer timer2 = new CountDownTimer(2000, 1000) {
                 @Override
                 public void onTick(long l) {

                 }

                 @Override
                 public void onFinish() {
                     displayFlashCard();

                 }
             };
             timer2.start();



         } else {
             // The wrong answer is shown in red, then replaced by the correct word for the learner
             // to see.
             edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
             edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer_2);
             // Showing the correct word fires the TextWatcher. While attempts remain, the check
             // button turns green again but stays disabled until displayWrongMsg's timer clears
             // the field 1.5 s later.
             btnCheck.setEnabled(false);
             edtAnswer.setText(wordModel.getWord().trim());
             displayWrongMsg();


             int id = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
             imgUser.setGifResource(id);
             imgUser.play();

             // Reuses the static TestingActivity.clockTimer field to return the avatar to its
             // still image after 2 s; any timer already held there is overwritten, not cancelled.
             TestingActivity.clockTimer = new CountDownTimer(2000, 1000) {
                 @Override
                 public void onTick(long l) {

                 }
                 @Override
                 public void onFinish() {
                     int id = mActivity.getResources().getIdentifier("person_"+imageRandom, "mipmap", mActivity.getPackageName());
                     imgUser.setGifResource(id);
                 }
             };
             TestingActivity.clockTimer.start();

             // After the third miss the flashcard appears automatically after 2 s, as it does
             // after a right answer.
             if(testTimes>=3){

                 CountDownTimer timer1 = new CountDownTimer(2000, 1000) {
                     @Override
                     public void onTick(long l) {

                     }

                     @Override
                     public void onFinish() {
                         displayFlashCard();

                     }
                 };
                 timer1.start();
             }

         }

     }

    /**
     * Plays a URL through the player the caller created, but only while the application-wide
     * isPlaying flag is false; otherwise the player is released unused. The flag is set when
     * playback starts and cleared on completion or error, so only one clip plays at a time across
     * screens sharing VocaApplication.
     */
    @Override
    protected void playSound(final MediaPlayer mPlayer, final String mUrl, final String urlSample, final GifView imgSound, final boolean isPlaySample) {
        if(!((VocaApplication) mActivity.getApplication()).getIsPlaying()){
            try {

                // setDataSource may throw for a bad URL; the catch blocks below release the player
                // and leave isPlaying unchanged.
                mPlayer.setDataSource(mUrl);
                mPlayer.prepareAsync();
                // The sound icon switches to its active GIF only when playback really begins.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setGifResource(R.mipmap.audio_active);

                    }
                });
                // On completion the player is reset and released, and the flag is cleared before
                // any sample clip starts, so the sample passes the isPlaying check.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            // With isPlaySample, a second fresh player plays urlSample through the
                            // inherited playSampleSound and the icon stays active; otherwise the
                            // icon returns to idle.
                            if (isPlaySample) {
                                MediaPlayer sampleMp = new MediaPlayer();
                                playSampleSound(sampleMp, urlSample, imgSound);
                            }else{
                                imgSound.setGifResource(R.mipmap.audio);
                            }


                        }
                    }
                });
                // An error releases the player, clears the flag and restores the idle icon, so the
                // next tap can try again.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if(mp != null){
                            mp.reset();
                            mp.release();

                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setGifResource(R.mipmap.audio);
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
            } catch (RuntimeException exception){
                // Any other runtime failure during setup also releases the player, without
                // logging.
                mPlayer.release();
            }
        }else{
            // While another clip holds the flag, the caller's player is released at once and
            // nothing plays.
            mPlayer.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();

    }
    /**
     * Pausing cancels the pending wrong-answer reset; onResumeObject performs that reset when it
     * returns.
     */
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
     * Rewinds a chime that is still playing so it starts from the beginning next time, and stops
     * keyboard callbacks while the fragment is in the background.
     */
    private void pauseObject(){
        if(timer != null) timer.cancel();
        if(mPlayerRight != null && mPlayerRight.isPlaying()){
            mPlayerRight.pause();
            mPlayerRight.seekTo(0);
        }

        if(mPlayerWrong != null && mPlayerWrong.isPlaying()){
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }

        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }
    /**
     * Final cleanup on onDestroy: after this the chimes are released and must not be started
     * again, and the keyboard provider is closed.
     */
    public void destroyObject(){
        if(timer != null) timer.cancel();

        if(mPlayerRight != null){
            mPlayerRight.release();
        }

        if(mPlayerWrong != null){
            mPlayerWrong.release();

        }

        keyboardHeightProvider.close();

    }
    /**
     * Re-registers for keyboard heights and finishes an interrupted reset.
     */
    private void onResumeObject(){
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        // True only when a wrong answer disabled the button, the word was not solved, attempts
        // remain and a reset timer was made. For example, after a first miss, pausing within 1.5 s
        // cancels the timer, and on resume onFinish clears the field and re-enables the button
        // directly.
        if(!btnCheck.isEnabled() && position != 4 && testTimes < 3 && timer != null) timer.onFinish();
    }

    /**
     * Heights above 100 count as an open keyboard: the activity header is shifted up and hidden to
     * free space for the answer field, and is restored once the keyboard closes.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if(height>100){
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
        }else{
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }



    //Show Collocation
    private void displayCollocationDialog(){

        // Full-screen, top-aligned dialog whose WebView shows the word's collocation HTML.
        final Dialog dialogResult = new Dialog(mActivity, R.style.full_screen);
        dialogResult.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogResult.setContentView(R.layout.collocation_dialog);
        dialogResult.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogResult.getWindow().setGravity(Gravity.TOP);

        RelativeLayout rlClose= dialogResult.findViewById(R.id.rlClose);
        WebView wvContent= dialogResult.findViewById(R.id.wvContent);

        // The collocation HTML is wrapped in a page that forces a bundled font at 17px on p and
        // span elements, overriding inline styles through !important.
        String customCSS = "<!DOCTYPE html><head><style> @font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');}" +
                "  p{ font-family: balootamma!important; font-size: 17px!important;} span{ font-family: balootamma!important; font-size: 17px!important;}" +
                " </style></head><html><body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;font-family: balootamma;'>" + wordModel.getCollocation() + "</body></html>";
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the relative font path in the CSS resolve to a file in the app's
        // assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", customCSS, "text/html", "utf-8", null);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResult.dismiss();
            }
        });
        // The window animation is set before show so it applies when the dialog opens.
        dialogResult.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialogResult.show();

    }
    //Pin Word
    private void displayPinWordDialog(){
        // Shows the folders loaded by getPinWordLearning so the learner can pick one to pin the
        // word into. arrayListProducts must be filled first, because its size chooses between the
        // list and the empty message.
        final Dialog dialog = new Dialog(mActivity, R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pin_word_dialog);
        // Each opening starts with nothing picked, even if the previous dialog had a choice.
        selectedIndex = -1;
        Button btnPinWord= dialog.findViewById(R.id.btnPinWord);
        ListView lvProducts= dialog.findViewById(R.id.lvProducts);
        RelativeLayout rlPinWordDialog= dialog.findViewById(R.id.rlPinWordDialog);
        RelativeLayout rlMsg= dialog.findViewById(R.id.rlMsg);
        RelativeLayout rlProduct= dialog.findViewById(R.id.rlProduct);
        // With no folders, only the message and the add button are shown; the list and its add row
        // stay hidden.
        if(arrayListProducts.size()>0){
            rlProduct.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.GONE);
            learningPinWordProductApdapter= new LearningPinWordProductApdapter(mActivity,R.layout.pin_word_dialog_product_item,  arrayListProducts);
            lvProducts.setAdapter(learningPinWordProductApdapter);
            lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the picked row again unpicks it, and selectedIndex mirrors the
                    // adapter so the pin button can read the choice.
                    if (learningPinWordProductApdapter.getSelectedIndex() == position) {
                        learningPinWordProductApdapter.setSelectedIndex(-1);
                    } else {
                        learningPinWordProductApdapter.setSelectedIndex(position);
                    }

                    selectedIndex = learningPinWordProductApdapter.getSelectedIndex();
                    learningPinWordProductApdapter.notifyDataSetChanged();
                }
            });



            // Both add controls open the create-folder dialog and close this one; addVocabulary
            // reopens the pin flow once a folder is made.
            RelativeLayout rlAdd= dialog.findViewById(R.id.rlAdd);
            rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayAddVocabularyDialog(cate);
                    dialog.dismiss();
                }
            });
        }else{
            rlMsg.setVisibility(View.VISIBLE);
            rlProduct.setVisibility(View.GONE);
        }

        Button btnAdd= dialog.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayAddVocabularyDialog(cate);
                dialog.dismiss();
            }
        });

        //close
        rlPinWordDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Pinning needs a pick; the dialog closes first and the button is disabled so it sends
        // only one request.
        btnPinWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIndex > -1) {
                    dialog.dismiss();

                    if (btnPinWord.isEnabled()) {
                        btnPinWord.setEnabled(false);
                        // Sends the picked folder's product id with the word's id, definition id
                        // and topic id; the topic id goes as the vocabulary field.
                        String product = arrayListProducts.get(selectedIndex).getProductId();
                        String word = wordModel.getWordId();
                        String definition = wordModel.getDefinitionId();
                        String vocabulary = wordModel.getTopicId();
                        pinWord(product, vocabulary, word, definition);
                    }
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Posts the pin request for one word and folder. Reply status_code 1 shows a success dialog,
     * any other code shows the upgrade dialog, and a reply without status_code shows nothing.
     */
    private void pinWord(String product_id, String vocabulary, String word, String definition){

        // With no connection nothing is sent; any user message comes from the inherited
        // checkInternetConnection.
        if(!checkInternetConnection(mActivity)){
            return;
        }

        // BaseAsyncTask takes the endpoint inside the map under the url key, next to the form
        // fields.
        HashMap<String, String> dataPost = new HashMap<String, String>();
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
        dataPost.put("url", "https://learning.example/api/vocabulary/pin-vocabulary-word");
        // The user id and login token from saved user info go with every request in this file.
        dataPost.put("user_id", userInfo.get("user_id").toString());
        dataPost.put("login_token", userInfo.get("login_token").toString());
        dataPost.put("product_id", product_id);
        dataPost.put("vocabulary", vocabulary);
        dataPost.put("word", word);
        dataPost.put("definition", definition);

        BaseAsyncTask bAsyncTask = new BaseAsyncTask(mActivity, false);
        bAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {

                    JSONObject jsonObject= new JSONObject(data);
                    // Unparseable replies end in the catch below, so the learner gets no dialog in
                    // that case.
                    if(jsonObject.has("status_code")){
                        int isSuccess= jsonObject.getInt("status_code");
                        if(isSuccess==1){

                            final Dialog dialog = new Dialog(mActivity);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.pin_word_success_dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                            RelativeLayout rlClose= dialog.findViewById(R.id.rlClose);
                            rlClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
                            dialog.show();

                        }else{
                            pinWordUpgradeDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        bAsyncTask.execute(dataPost);
    }

    /**
     * Limit dialog for pinning: Ignore or a tap on the backdrop closes it, and Buy opens the VIP
     * screen.
     */
    private void pinWordUpgradeDialog(){
        final Dialog dialogResult = new Dialog(mActivity);
        dialogResult.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogResult.setContentView(R.layout.library_community_create_limit_dialog);
        dialogResult.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogResult.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button btnBuy= dialogResult.findViewById(R.id.btnBuy);
        TextView tvTitle = dialogResult.findViewById(R.id.tvTitle);
        TextView tvMsg = dialogResult.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification =  dialogResult.findViewById(R.id.rlNotification);
        Button btnIgnore= dialogResult.findViewById(R.id.btnIgnore);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogResult.dismiss();
            }
        });
        dialogResult.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        dialogResult.show();
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogResult.dismiss();
                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, options);
                // Finishing the host activity after opening the VIP screen means the lesson is
                // left, not resumed, after an upgrade.
                mActivity.finish();
            }
        });

        // The title and message are fixed text, unlike displayUpgradeDialog, which chooses its
        // text.
        tvTitle.setText("Bạn đã ghim đủ 100 từ");
        tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResult.dismiss();
            }
        });
    }

    /**
     * Hides the soft keyboard using the given view's window token.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks for a new folder name; a name of at least 3 characters closes the dialog and calls
     * addVocabulary.
     */
    private void displayAddVocabularyDialog(final String cate) {
        final Dialog dialog = new Dialog(mActivity, R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_vocabulary_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText edtName= dialog.findViewById(R.id.edtName);
        RelativeLayout rlClose= dialog.findViewById(R.id.rlClose);
        helperFunction.setupUI(dialog.findViewById(R.id.library_community_create_vocabulary_dialog), mActivity);
        Button btnAdd= dialog.findViewById(R.id.btnAdd);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check counts raw characters, spaces included, so "ab " passes and
                // "ab" does not.
                if (edtName.getText().toString().length() >= 3) {
                    dialog.dismiss();
                    addVocabulary(edtName.getText().toString());
                }
            }
        });
        // Losing focus hides the keyboard, for example when a tap moves focus away from the name
        // field.
        edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideKeyboard(v);
                }
            }
        });
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Creates a community folder under cateId with a quantity of 20, then on success restarts the
     * pin flow.
     */
    private void addVocabulary(String name) {
        if (!checkInternetConnection(mActivity)) {
            return;
        }

        HashMap<String, String> dataPost = new HashMap<String, String>();
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
        dataPost.put("url", "https://learning.example/api/vocabulary/add-vocabulary-community");
        dataPost.put("user_id", userInfo.get("user_id").toString());
        dataPost.put("login_token", userInfo.get("login_token").toString());
        dataPost.put("name", name);
        dataPost.put("cate", cateId);
        dataPost.put("quantity", "20");

        BaseAsyncTask bAsyncTask = new BaseAsyncTask(mActivity, false);
        bAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("status_code")) {
                        int isSuccess = jsonObject.getInt("status_code");

                        if (isSuccess == 1) {
                            // Clicking lnPin runs getPinWordLearning again, which reloads the
                            // folder list so the new folder can be picked. pinWordClicked is
                            // already false because the earlier pin reply cleared it.
                            lnPin.performClick();
                        } else {
                        	// pin_status is kept in the field because displayUpgradeDialog reads
                        	// it to choose its text.
                        	if(jsonObject.has("pin_status")) pinStatus = jsonObject.getInt("pin_status");
                            displayUpgradeDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        bAsyncTask.execute(dataPost);
    }

    /**
     * Limit dialog for folder creation; its text depends on pinStatus set by the failed
     * addVocabulary reply.
     */
    private void displayUpgradeDialog(){
        final Dialog dialogResult = new Dialog(mActivity);
        dialogResult.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogResult.setContentView(R.layout.library_community_create_limit_dialog);
        dialogResult.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogResult.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button btnBuy = dialogResult.findViewById(R.id.btnBuy);
        TextView tvTitle =  dialogResult.findViewById(R.id.tvTitle);
        TextView tvMsg =  dialogResult.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = dialogResult.findViewById(R.id.rlNotification);
        Button btnIgnore = dialogResult.findViewById(R.id.btnIgnore);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogResult.dismiss();
            }
        });
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResult.dismiss();
            }
        });

        dialogResult.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        dialogResult.show();
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogResult.dismiss();
                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, options);
                mActivity.finish();
            }
        });
        // Status 2 gets fixed folder-limit text; any other status uses the exceed-limit string
        // resources.
        if (pinStatus == 2) {
            tvTitle.setText("Bạn đã tạo đủ 5 thư mục");
            tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");
        } else {
            tvTitle.setText(getResources().getString(R.string.exceed_limit_renew));
            tvMsg.setText(getResources().getString(R.string.exceed_limit_renew_msg));
        }
    }

    /**
     * Opens the story screen with this lesson's story, media and course fields; vocabularyId is
     * inherited.
     */
    private void displayStoryDialog() {

        Intent intent = new Intent(mActivity, LearningStoryActivity.class);
        intent.putExtra("vocabulary_id", vocabularyId);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("name", parentName);
        intent.putExtra("url_music", urlMusic);
        intent.putExtra("url_video", urlVideo);
        intent.putExtra("story_content", storyContent);
        intent.putExtra("story_content_transcript", storyContentTranscript);
        // is_finished is always 1 from this screen.
        intent.putExtra("is_finished", 1);

        intent.putExtra("sp_course_link", spCourseLink);
        intent.putExtra("sp_part_link", spPartLink);
        intent.putExtra("sp_system_type", spSystemType);

        Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        startActivity(intent, options);
    }

    //Get data for pin word
    private void getPinWordLearning() {

        // Clearing the guard here lets the learner tap the pin button again once the connection
        // returns.
        if (!checkInternetConnection(mActivity)) {
            pinWordClicked = false;
            return;
        }

        //Add loading screen
        loadingDialog = new LoadingDialog();
        // The loading screen stays up until the reply arrives and is hidden first thing in the
        // callback.
        loadingDialog.loadingScreenDialog(mActivity, 1);

        HashMap<String, String> dataPost = new HashMap<String, String>();
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
        // Asks which folders can take this word, identified by topic id, word id and definition
        // id.
        dataPost.put("url", "https://learning.example/api/vocabulary/pin-word");
        dataPost.put("user_id", userInfo.get("user_id").toString());
        dataPost.put("login_token", userInfo.get("login_token").toString());
        dataPost.put("vocabulary", wordModel.getTopicId());
        dataPost.put("word", wordModel.getWordId());
        dataPost.put("definition", wordModel.getDefinitionId());

        BaseAsyncTask bAsyncTask = new BaseAsyncTask(mActivity, false);
        bAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(mActivity);
                    JSONObject jsonObject= new JSONObject(data);
                    // This endpoint reports success through isSuccess, not the status_code key the
                    // other calls use.
                    if(jsonObject.has("isSuccess")){
                        int isSuccess= jsonObject.getInt("isSuccess");
                        // cates is stored even on failure, so the add-folder dialog keeps the last
                        // value received.
                        if(jsonObject.has("cates")) cate = jsonObject.getString("cates");
                        if(isSuccess==1){
                            // A fresh list is made before parsing so folders from an earlier reply
                            // never pile up; a success reply without topics opens no dialog.
                            if(jsonObject.has("topics")){

                                arrayListProducts = new ArrayList<CommunityProductModel>();
                                updateArrayListProducts(jsonObject.getString("topics"));
                                displayPinWordDialog();
                            }
                        }else{

                            // Any value other than 1 is treated as the pin limit being reached.
                            pinWordUpgradeDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try block, so the guard is cleared even when the reply cannot be
                // parsed.
                pinWordClicked = false;
            }
        });
        bAsyncTask.execute(dataPost);
    }

    /**
     * Appends one CommunityProductModel per object in the topics JSON array to arrayListProducts,
     * which the caller must create first.
     */
    private void updateArrayListProducts(String sTopic){
        try {
            JSONArray jArray= new JSONArray(sTopic);
            if (jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    CommunityProductModel model = new CommunityProductModel();

                    // Missing keys leave the model's defaults. A getInt on a value that is not a
                    // number throws, ending the loop while earlier folders stay in the list.
                    if(object.has("m_topic_id")) model.setProductId(object.getString("m_topic_id"));
                    if(object.has("m_topic_name")) model.setName(object.getString("m_topic_name"));
                    if(object.has("m_quantity")) model.setQuantity(object.getInt("m_quantity"));
                    if(object.has("image_url")) model.setImgUrl(object.getString("image_url"));
                    if(object.has("m_limit_quantity")) model.setLimitQuantity(object.getInt("m_limit_quantity"));
                    if(object.has("m_is_filter")) model.setIsFilter(object.getInt("m_is_filter"));
                    if(object.has("m_test_history_id")) model.setTestId(object.getInt("m_test_history_id"));
                    if(object.has("m_topic_status")) model.setStatus(object.getInt("m_topic_status"));
                    arrayListProducts.add(model);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
