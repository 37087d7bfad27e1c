/*
 * Quizzes the learner on one word. It reads a WordModel and a JSON list of candidate words from
 * the fragment arguments, and builds up to four answer choices from the word plus at most three
 * shuffled others. Each hint press cycles through three clue panels. Tapping a choice plays a
 * right or wrong sound and swaps the avatar GIF; a right answer or a third wrong one locks the
 * choices and, two seconds later, replaces them with a flashcard pager. The field position is
 * shared by the hint cycle (0 to 2) and the checkAnswer lock (4), and several views are looked up
 * in the hosting activity rather than in this fragment's layout.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningGuessActivity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.FlashcardFaceAdapter;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

import org.json.JSONArray;
import org.json.JSONException;

public class LibraryCommunityLearningGuessFragment extends LibraryCommunityLearningBaseFragment implements  View.OnClickListener{
    TextView tvDefinition, tvWordType, tvSynonym, tvDefinitionVi, tvPronounce, tvHint, tvA, tvB, tvC,tvD, tvMsg, tvMsgContent;
    Button btnHint1;
    RelativeLayout rlHintOne, rlHintTwo, rlHintThree, rlHintContent, rlNext, rlPrev, rlContent;
    RelativeLayout rlA, rlB, rlC,rlD;
    ImageView imgHint , imgWord, imgAnswer, imgFault;
    GifView imgSound, imgUser;
    LinearLayout lnBoxSelect, lnActionGroup, lnContext, lnCollocation;
    ViewPager viewPager;

    String storyContent, storyContentTranscript, topicName, parentName, sListWordData,urlMusic, urlVideo;
    WordModel wordModel;
    MediaPlayer mPlayer, mPlayerRight, mPlayerWrong;
    ArrayList<String> arrayWordData;
    /**
     * Each flag makes its displayHint method fill its views only on the first call, so cycling
     * back through the hint panels does not reload text or the image.
     */
    boolean isDisplayedHintOne = false, isDisplayedHintTwo = false, isDisplayedHintThree = false, isDisplayedHintFour = false;
    /**
     * position is the hint panel index (0, 1 or 2) until an answer ends the quiz, when it becomes
     * 4; jumpPosition is -1 when no pager wrap-around jump is pending; imageRandom (1 to 8) picks
     * which numbered avatar GIF set is used.
     */
    int position = 0, cardPostion = 0, jumpPosition = -1, currentPosition = 0, imageRandom = 1;
    /**
     * Counts wrong answers; the third one ends the quiz and reveals the right choice.
     */
    int checkTimes = 0;

    RelativeLayout rlBottom, rlBottomBg;
    RelativeLayout btnNext;

    /**
     * Cancelled, when non-null, before each answer sound and on pause and destroy.
     */
    CountDownTimer timer;

    public LibraryCommunityLearningGuessFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.library_community_learning_guess_fragment, container, false);

        // Arguments must be set before the view is created, and word_model must be present for the
        // content and listeners below; the string keys fall back to empty strings and card_postion
        // keeps the field's current value.
        Bundle bundle = getArguments();
        wordModel = (WordModel)bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data","");
        cardPostion = bundle.getInt("card_postion", this.cardPostion);
        topicName = bundle.getString("topic_name","");
        parentName = bundle.getString("name","");
        urlMusic = bundle.getString("url_music","");
        urlVideo = bundle.getString("url_video","");
        storyContent = bundle.getString("story_content","");
        storyContentTranscript = bundle.getString("story_content_transcript","");

        // Views must be bound before updateContent writes into them, and listeners are attached
        // last, once the choices and hints are filled.
        addControls(mRootView);
        updateContent();
        addEvents();
        return mRootView;
    }

    private void addControls(View mRootView) {
        tvDefinition = (TextView)mRootView.findViewById(R.id.tvDefinition);
        tvWordType = (TextView)mRootView.findViewById(R.id.tvWordType);
        tvSynonym = (TextView)mRootView.findViewById(R.id.tvSynonym);
        tvDefinitionVi = (TextView)mRootView.findViewById(R.id.tvDefinitionVi);
        tvPronounce = (TextView)mRootView.findViewById(R.id.tvPronounce);
        imgSound = (GifView)mRootView.findViewById(R.id.imgSound);
        imgUser = (GifView)mRootView.findViewById(R.id.imgUser);
        // The hint icon and label belong to the hosting activity's layout, so this lookup needs an
        // attached activity that contains them.
        imgHint = (ImageView)mActivity.findViewById(R.id.imgHint);
        tvHint = (TextView)mActivity.findViewById(R.id.tvHint);
        imgWord = (ImageView)mRootView.findViewById(R.id.imgWord);

        tvA = (TextView)mRootView.findViewById(R.id.tvA);
        tvB = (TextView)mRootView.findViewById(R.id.tvB);
        tvC = (TextView)mRootView.findViewById(R.id.tvC);
        tvD = (TextView) mRootView.findViewById(R.id.tvD);

        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvC.setOnClickListener(this);
        tvD.setOnClickListener(this);

        rlA = (RelativeLayout)mRootView.findViewById(R.id.rlA);
        rlB = (RelativeLayout)mRootView.findViewById(R.id.rlB);
        rlC = (RelativeLayout)mRootView.findViewById(R.id.rlC);
        rlD = (RelativeLayout)mRootView.findViewById(R.id.rlD);

        btnHint1 = (Button)mRootView.findViewById(R.id.btnHint1);
        rlHintContent = (RelativeLayout)mRootView.findViewById(R.id.rlHintContent);
        rlHintOne = (RelativeLayout)mRootView.findViewById(R.id.rlHint1);
        rlHintTwo = (RelativeLayout)mRootView.findViewById(R.id.rlHint2);
        rlHintThree = (RelativeLayout)mRootView.findViewById(R.id.rlHint3);
        rlContent = (RelativeLayout)mRootView.findViewById(R.id.rlContent);
        // Navigation, message and bottom-bar views also come from the activity; rlNext is looked
        // up again further down with the same result.
        rlNext = (RelativeLayout)mActivity.findViewById(R.id.rlNext);
        rlPrev = (RelativeLayout)mActivity.findViewById(R.id.rlPrev);

        lnBoxSelect = (LinearLayout)mRootView.findViewById(R.id.lnBoxSelect);
        lnActionGroup = (LinearLayout)mRootView.findViewById(R.id.lnActionGroup);
        lnContext = (LinearLayout)mRootView.findViewById(R.id.lnContext);
        lnCollocation =(LinearLayout) mRootView.findViewById(R.id.lnCollocation);

        tvMsg = (TextView)mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = (TextView)mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = (ImageView)mActivity.findViewById(R.id.imgAnswer);
        rlNext = (RelativeLayout)mActivity.findViewById(R.id.rlNext);
        btnNext= (RelativeLayout) mActivity.findViewById(R.id.btnNext);
        imgFault = (ImageView)mActivity.findViewById(R.id.imgFault);

        rlBottomBg = (RelativeLayout)mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = (RelativeLayout)mActivity.findViewById(R.id.rlBottom);

        imgSound.setGifResource(R.mipmap.audio);

        Random random = new Random();
        // nextInt(8) gives 0 to 7, so imageRandom is 1 to 8; for example 5 selects the resource
        // named person_animate_5 below.
        imageRandom=random.nextInt(8)+1;

        int resourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resourceId);
        // The avatar stays frozen until an answer is checked.
        imgUser.pause();

        // set wrong answer
        mPlayerWrong= MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        // set right answer
        mPlayerRight= MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

        viewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        // The pager holds the flashcard faces for this word; it stays hidden until
        // displayFlashCard makes it visible.
        FlashcardFaceAdapter flashcardFaceAdapter = new FlashcardFaceAdapter(getChildFragmentManager(),wordModel, 2);
        viewPager.setAdapter(flashcardFaceAdapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // The pager starts on item 2; the page listener in addEvents turns items 0 and 4 into
        // edges that land on 3 and 1, so swiping wraps around.
        viewPager.setCurrentItem(2);

        // Reflection swaps ViewPager's private mScroller for a ViewPagerScroller to change how
        // page changes scroll; any exception is swallowed and the default scroller stays in place.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager,scroller);
        }catch (Exception e){}
    }

    /**
     * Only nextPage is used; it becomes the current item with smooth scrolling.
     */
    public void setPagerFragment(int currentPage,int nextPage) {
        viewPager.setCurrentItem(nextPage,true);
    }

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
                // A fresh player is made for each tap because playSound releases the player once
                // playback ends, fails, or is skipped.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, wordModel.getSoundUrl(),"", imgSound,false);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Records where the pager should settle. Scrolling onto item 0 maps to 3 and onto
                // item 4 maps to 1, so with five items the swipes loop over 1 to 3; any other
                // position is kept as it is.
                if(position==0){
                    jumpPosition = 3;
                    currentPosition = 3;
                }else if(position==4){
                    jumpPosition = 1;
                    currentPosition = 1;
                }else{
                    jumpPosition = position;
                    currentPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling settles the pager jumps, unanimated, to jumpPosition, which is then
                // reset to -1, so a value of 0 or more only lasts while the pager is moving.
                if(jumpPosition>=0 && state == ViewPager.SCROLL_STATE_IDLE){
                    // Jumping without animation makes the wrap from an edge item to its matching
                    // inner item happen in one step.
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
            }

        });



        textViewPressedAnimation(tvA,rlA,"gray", "white", 56);
        textViewPressedAnimation(tvB,rlB,"gray", "white", 56);
        textViewPressedAnimation(tvC,rlC,"gray", "white", 56);
        textViewPressedAnimation(tvD,rlD,"gray", "white", 56);

        lnContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the context screen with the word and its sample sentence, using a zoom-in
                // enter animation and a static exit animation.
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                intent.putExtra("word", wordModel.getWord());
                intent.putExtra("sample",wordModel.getSampleEn());

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        lnCollocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCollocationDialog();
            }
        });
    }

    /**
     * Does nothing when no word model was passed. Example: list ["cat","Dog","bird","fish","cow"]
     * for the word "dog" drops "Dog" (trimmed, case-insensitive), shuffles the other four, keeps
     * three, adds "dog" and shuffles again to give four choices.
     */
    private void updateContent() {
        if(wordModel!=null) {
            if(isJSONValid(sListWordData)) {
                try {
                    JSONArray jsonArray = new JSONArray(sListWordData);
                    // An empty array, invalid JSON or a parse error leaves the answer buttons with
                    // their layout text; the first hint is still shown below.
                    if (jsonArray.length() > 0) {

                        arrayWordData = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Matching ignores case and surrounding spaces here, so no distractor
                            // can differ from the answer only by case, while checkAnswer compares
                            // exactly.
                            if (!jsonArray.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())) {
                                arrayWordData.add(jsonArray.getString(i));
                            }
                        }
                        Collections.shuffle(arrayWordData);
                        // At most three distractors are kept; fewer are kept as they are.
                        arrayWordData.subList(Math.min(3, arrayWordData.size()), arrayWordData.size()).clear();
                        arrayWordData.add(wordModel.getWord());
                        Collections.shuffle(arrayWordData);

                        updateAnswerButtonContent(arrayWordData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            displayHintOne();

            // The collocation entry is hidden when the word has no collocation text; otherwise its
            // click opens the collocation dialog.
            if (wordModel.getCollocation().isEmpty()) {
                lnCollocation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fewer than four choices (for example a list with only two other words gives three) leaves
     * all four buttons unchanged.
     */
    private void updateAnswerButtonContent(ArrayList<String> arrayWordData) {
        if(arrayWordData.size()>=4){
            tvA.setText(arrayWordData.get(0));
            tvB.setText(arrayWordData.get(1));
            tvC.setText(arrayWordData.get(2));
            tvD.setText(arrayWordData.get(3));
        }
    }

    /**
     * Shows the definition and, when present, the word type in parentheses, for example "noun"
     * becomes "(noun)"; an empty type leaves tvWordType as it is.
     */
    private void displayHintOne() {
        if (!isDisplayedHintOne) {
            isDisplayedHintOne = true;

            String sWordType = wordModel.getWordType();

            tvDefinition.setText(wordModel.getDefinitionEn());
            if (!sWordType.isEmpty()) {
                tvWordType.setText("(" +sWordType + ")");
            }
        }
    }

    /**
     * Fills the second clue panel with the getDefinitionVi text, the word image (loaded through
     * the base class's displayImage) and the synonyms.
     */
    private void displayHintTwo() {

        if (!isDisplayedHintTwo) {
            isDisplayedHintTwo = true;

            tvDefinitionVi.setText(wordModel.getDefinitionVi());

            displayImage(imgWord, wordModel.getImgUrl(),0,0, false);

            // synonyms
            tvSynonym.setText(wordModel.getSynonyms());
        }
    }

    private void displayHintThree() {

        if (!isDisplayedHintThree) {
            isDisplayedHintThree = true;

            tvPronounce.setText(wordModel.getPronounce());
        }
    }

    /**
     * Each press fades the visible panel out and, when the fade ends, shows the next one: 0 to 1
     * to 2 and back to 0. Once position is 4 the button instead moves the pager one item on; from
     * item 4, k would be 5, so it becomes 2.
     */
    public void viewMoreHint() {

        // Stops any fade still running on the panels before starting a new one.
        rlHintOne.clearAnimation();
        rlHintTwo.clearAnimation();
        rlHintThree.clearAnimation();
        if(position==0) {
            displayHintTwo();
            Animation myAnim_out = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintOne.startAnimation(myAnim_out);
            myAnim_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    rlHintOne.setVisibility(View.GONE);
                    rlHintTwo.setVisibility(View.VISIBLE);

                }
            });
            // position is advanced at once, not when the fade ends, so a quick second press moves
            // on to the next panel.
            position=1;
        }else if(position ==1){
            displayHintThree();
            Animation myAnim_out = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintTwo.startAnimation(myAnim_out);
            myAnim_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    rlHintTwo.setVisibility(View.GONE);
                    rlHintThree.setVisibility(View.VISIBLE);

                }
            });
            position=2;
        }else if(position ==2){
            Animation myAnim_out = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
            rlHintThree.startAnimation(myAnim_out);
            myAnim_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    rlHintThree.setVisibility(View.GONE);
                    // Returning to the first panel needs no refill, because its views were filled
                    // on the first call and the isDisplayedHintOne flag blocks a repeat.
                    rlHintOne.setVisibility(View.VISIBLE);

                }
            });
            position=0;
        }else {
            // j is passed as the current page but setPagerFragment uses only k.
            int j= viewPager.getCurrentItem();
            int k = viewPager.getCurrentItem() + 1;
            if(k>4){
                k=2;
                j=1;
            }
            setPagerFragment(j,k);
        }

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Routes each choice to checkAnswer along with its own background layout and its trimmed
        // text.
        if(v.equals(tvA)){
            checkAnswer(rlA,tvA,tvA.getText().toString().trim(), 1);
        }else if(v.equals(tvB)){
            checkAnswer(rlB,tvB,tvB.getText().toString().trim(), 2);
        }else if (v.equals(tvC)){
            checkAnswer(rlC,tvC,tvC.getText().toString().trim(), 3);
        }else if (v.equals(tvD)){
            checkAnswer(rlD,tvD,tvD.getText().toString().trim(), 4);
        }
    }

    /**
     * Ignores taps once position is 4. The tapped choice is disabled in both outcomes; this stops
     * a retry and lets tvEnable and rlEnable find the choices not yet tapped.
     */
    private void checkAnswer(RelativeLayout rl, TextView tv, String answer, int index){
        if (position == 4) {
            return;
        }
        String trueAnswer = wordModel.getWord().trim();
        tv.setEnabled(false);
        // A correct choice has to match the trimmed word exactly, including case.
        if (answer.equals(trueAnswer)){
            int resourceId;

            imgUser.play();

            displayRightMsg();
            // Setting position to 4 locks further answers and turns the hint button into a pager
            // control.
            position=4;
            rl.setBackgroundResource(R.drawable.green_light_radius_15);
            tv.setBackgroundResource(R.drawable.green_lighter_radius_15);
            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));

            resourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
            imgUser.setGifResource(resourceId);

            imgUser.play();
            // Two seconds after a right answer the avatar switches from the animated GIF to the
            // still person_N image; a separate two-second timer then swaps the choices for the
            // flashcard.
            CountDownTimer clockTimer = new CountDownTimer(2000,1000){

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    int resourceId2 = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                    imgUser.setGifResource(resourceId2);
                }
            }.start();

            new CountDownTimer(2000,1000){

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    displayFlashCard();
                }
            }.start();

        }else {

            int resourceId;

            resourceId = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
            imgUser.setGifResource(resourceId);

            imgUser.play();
            // The revert-to-still timer is kept in TestingActivity's static clockTimer field, not
            // in this fragment's timer.
            TestingActivity.clockTimer = new CountDownTimer(2000,1000){

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    int resourceId2;
                    resourceId2 = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                    imgUser.setGifResource(resourceId2);
                }
            }.start();
            displayWrongMsg();
            checkTimes+=1;
            rl.setBackgroundResource(R.drawable.red_light_radius_15);
            tv.setBackgroundResource(R.drawable.red_lighter_radius_15);
            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));

            // The third wrong tap ends the quiz. With four distinct choices, the three wrong ones
            // are now disabled, so the first choice still enabled is the right word, and it is
            // marked green.
            if(checkTimes==3){
                position=4;
                // rlEnable and tvEnable must be called before tvEnable().setEnabled(false). Once
                // that choice is disabled, another call would return a different choice or fall
                // back to A.
                rlEnable().setBackgroundResource(R.drawable.green_light_radius_15);
                tvEnable().setBackgroundResource(R.drawable.green_lighter_radius_15);
                tvEnable().setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                tvEnable().setEnabled(false);

                CountDownTimer clockTimer2 = new CountDownTimer(2000,1000){

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        displayFlashCard();
                    }
                }.start();
            }
        }
    }

    /**
     * Returns the first choice still enabled, checking A to D in order, and falls back to A when
     * all are disabled; rlEnable uses the same order, so the two stay paired.
     */
    private TextView tvEnable(){
        TextView tv;
        if(tvA.isEnabled()){
            tv = tvA;
        }else if(tvB.isEnabled()){
            tv = tvB;
        }else if(tvC.isEnabled()){
            tv = tvC;
        }else if(tvD.isEnabled()){
            tv = tvD;
        } else{
            tv = tvA;
        }
        return  tv;
    }

    private RelativeLayout rlEnable(){
        RelativeLayout rl;
        if(tvA.isEnabled()){
            rl = rlA;
        }else if(tvB.isEnabled()){
            rl = rlB;
        }else if(tvC.isEnabled()){
            rl = rlC;
        }else if(tvD.isEnabled()){
            rl = rlD;
        }
        else{
            rl = rlA;
        }
        return  rl;
    }

    /**
     * Choices still enabled were never tapped, so they are greyed out; the tapped ones keep their
     * green or red colours. All choices are then disabled and the choice box and hint panel are
     * swapped for the flashcard pager and action group.
     */
    private void displayFlashCard() {
        if(tvA.isEnabled()){
            tvA.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        }
        if(tvB.isEnabled()){
            tvB.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        }
        if(tvC.isEnabled()){
            tvC.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        }
        if(tvD.isEnabled()){
            tvD.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        }


        rlA.setEnabled(false);
        rlB.setEnabled(false);
        rlC.setEnabled(false);
        rlD.setEnabled(false);

        tvA.setEnabled(false);
        tvB.setEnabled(false);
        tvC.setEnabled(false);
        tvD.setEnabled(false);

        lnBoxSelect.setVisibility(View.GONE);
        rlHintContent.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        lnActionGroup.setVisibility(View.VISIBLE);
        // The activity's hint label and icon switch to the rotate action, matching the new role of
        // the hint button as a pager control.
        tvHint.setText("XOAY");
        imgHint.setImageResource(R.drawable.learning_rotate);
    }

    /**
     * Passes the word and the topic, media and story arguments on to a FlashCardFragment, which
     * replaces whatever is in rlContent through the child fragment manager.
     */
    private void addFlashCardFragment() {
        FlashCardFragment mFragment = new FlashCardFragment();

        Bundle args = new Bundle();
        args.putSerializable("word_model", wordModel);
        args.putInt("is_normal_learning", 1);
        args.putString("topic_name", topicName);
        args.putString("name",parentName);
        args.putString("url_music",urlMusic);
        args.putString("url_video",urlVideo);
        args.putString("story_content", storyContent);
        args.putString("story_content_transcript",storyContentTranscript);
        mFragment.setArguments(args);

        FragmentTransaction mFragTransaction = getChildFragmentManager().beginTransaction();
        mFragTransaction.replace(R.id.rlContent, mFragment);
        mFragTransaction.commit();
    }

    /**
     * Stops the shared timer, if any, before playing the right-answer sound; displayWrongMsg does
     * the same for the wrong-answer sound.
     */
    private void displayRightMsg() {

        // stop timer
        if (timer != null) {
            timer.cancel();
        }
        if(mPlayerRight!=null) {
            mPlayerRight.start();
        }
    }

    private void displayWrongMsg(){
        if (timer != null) {
            timer.cancel();
        }
        if(mPlayerWrong!=null) {
            mPlayerWrong.start();
        }
    }



    /**
     * A flag kept in VocaApplication stops two word sounds overlapping. If another sound is marked
     * as playing, the new player is released unused; otherwise it loads asynchronously and sets
     * the flag only once it starts.
     */
    @Override
    protected void playSound(MediaPlayer mPlayer, String sSoundUrl, final String sampleSoundUrl, final GifView imgSound, final boolean isPlaySample) {

        boolean isPlaying = ((VocaApplication) mActivity.getApplication()).getIsPlaying();

        if (!isPlaying) {
            try {


                mPlayer.setDataSource(sSoundUrl);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playing also switches the icon to its active GIF until completion or an
                        // error restores it.
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setGifResource(R.mipmap.audio_active);
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mplayer) {
                        // After playback the player is released and the flag cleared. When
                        // isPlaySample is true, the sample sound is chained on a new player
                        // through playSampleSound, and the icon is left for that call to handle.
                        if (mplayer != null) {
                            mplayer.reset();
                            mplayer.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (isPlaySample) {
                                MediaPlayer mPlayer = new MediaPlayer();
                                playSampleSound(mPlayer, sampleSoundUrl, imgSound);
                            } else {
                                imgSound.setGifResource(R.mipmap.audio);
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
                        imgSound.setGifResource(R.mipmap.audio);
                        // Returning false reports the error as not handled, which lets MediaPlayer
                        // go on to call its completion listener.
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
                mPlayer.release();
            }
        } else {
            mPlayer.release();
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

        // Pausing stops the answer sounds so they do not play while the fragment is in the
        // background.
        pauseObject();
    }

    @Override
    public void onResume() {

        super.onResume();

        onResumeObject();
    }

    private void onResumeObject() {
    }

    private void pauseObject() {

        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight!=null && mPlayerRight.isPlaying()) {
            mPlayerRight.pause();
            // Rewinding after the pause makes the next start play the sound from its beginning.
            mPlayerRight.seekTo(0);
        }

        if (mPlayerWrong!=null && mPlayerWrong.isPlaying()) {
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }


    }

    /**
     * Releases both answer players. They cannot be started again afterwards, which is why this
     * runs only from onDestroy.
     */
    public void destroyObject() {

        if (timer != null) {
            timer.cancel();
        }

        if(mPlayerRight!=null) {
            mPlayerRight.release();
        }

        if(mPlayerWrong!=null) {
            mPlayerWrong.release();
        }
    }

    private void displayCollocationDialog() {
        // Builds a full-screen dialog anchored to the top with a transparent window background.
        final Dialog dialog = new Dialog(mActivity, R.style.full_screen);
        // Android requires the no-title feature to be requested before setContentView adds the
        // content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collocation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);

        RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        WebView wvContent = (WebView)dialog.findViewById(R.id.wvContent);
        wvContent.setHorizontalScrollBarEnabled(false); //Set horizontal scrollbar invisible
        wvContent.setVerticalScrollBarEnabled(false);   //Set vertical scrollbar invisible
        // The collocation text is inserted as raw HTML inside a page whose font-face points to a
        // relative fonts path.
        String strContentWebView = "<!DOCTYPE html><head><style> @font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');}  p{ font-family: balootamma!important; font-size: 17px!important;} span{ font-family: balootamma!important; font-size: 17px!important;} </style></head><html><body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;font-family: balootamma;'>" + wordModel.getCollocation()+ "</body></html>";
        wvContent.loadDataWithBaseURL("file:///android_asset/", strContentWebView, "text/html", "utf-8", null);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window animation style is set before show so it applies when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

        dialog.show();
    }
}
