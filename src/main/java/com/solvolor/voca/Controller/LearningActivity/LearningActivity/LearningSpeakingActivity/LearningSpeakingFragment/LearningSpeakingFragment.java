/*
 * Runs one speaking exercise for a single word: the learner taps the mic, the Android
 * SpeechRecognizer listens, and the top result is compared with the word, ignoring case and
 * surrounding spaces. A right answer, or a third attempt, leads through a feedback timer to the
 * flashcard pager, the action bar and the word's audio. The fields allowCheck, testTimes and
 * isRecoding are shared by the mic handler, the recognizer callbacks and checkAnswer, and together
 * they decide whether another attempt is accepted. Pinning is a chain of network calls:
 * getPinWordLearning loads the user's folders, displayPinWordDialog picks one, and pinWord sends
 * the word. From the pin dialog, addVocabulary creates a folder and then clicks the pin button
 * again so the list reloads.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingFragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.FlashcardFaceAdapter;
import com.solvolor.voca.BaseAdapter.LearningPinWordProductApdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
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
 * Uses mActivity, vocabularyId, spCourseLink, spPartLink, spSystemType and checkInternetConnection
 * without declaring them, so by the language they come from LearningBaseFragment or its ancestors.
 * Many views are looked up in the host activity's layout, so the fragment only works inside an
 * activity whose layout has those ids.
 */
public class LearningSpeakingFragment extends LearningBaseFragment {
    /**
     * Some of these views belong to this fragment's layout. Others, such as rlAction, rlCantSpeak,
     * btnPrev and btnNext, come from the host activity and are shared with it.
     */
    RelativeLayout rlContent,rlCantSpeak,rlHintContent,rlMicBg,rlMic,rlHeader,rlAction,btnPrev,btnNext,rlNext, parentLayout,rlBottom, rlBottomBg;
    HelperFunction helperFunction;
    ArrayList<String> arrayWordData;
    private SpeechRecognizer mSpeechRecognizer;
    ScrollView scrContent;
    public ArrayList<CommunityProductModel> arrayListProducts;
    TextView tvPronounce, tvWord, tvMsg,tvMsgContent;
    String sListWordData, topicName, parentName, urlMusic,urlVideo, storyContent,storyContentTranscript;
    MediaPlayer mPlayer,mPlayerRight,mPlayerWrong;
    GifView imgUser, imgMic, imgSound;
    ImageView imgTapToSpeak, imgAnswer,imgFault;
    ViewPager viewPager;
    /**
     * Read from the "card_postion" argument. It keeps 0 when the argument is absent.
     */
    int cardPostion=0;
    CountDownTimer timer;
    WordModel wordModel;
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    LinearLayout lnActionGroup, lnContext, lnCollocation, lnStory, lnPin;
    /**
     * isRecoding is true from onReadyForSpeech until the end of speech, an error or a result
     * arrives. allowCheck turns false after a correct answer or the third counted attempt. The mic
     * starts listening only when allowCheck is true and isRecoding is false.
     */
    boolean isRecoding = false, allowCheck = true;
    LoadingDialog loadingDialog;
    /**
     * testTimes counts the non-empty answers that were checked. imageRandom, in the range 1 to 8,
     * picks one animation set for the whole card. type is passed to FlashcardFaceAdapter.
     * jumpPosition holds -1 while no pager jump is pending.
     */
    int testTimes = 0, imageRandom = 1, type = 1, jumpPosition = -1, currentPosition = 0;
    /**
     * Blocks a second pin-word request while one is in flight. It is cleared when there is no
     * connection and after any response.
     */
    boolean pinWordClicked = false;
    LearningPinWordProductApdapter learningPinWordProductApdapter;
    /**
     * Set from "pin_status" when folder creation fails. displayUpgradeDialog shows the
     * folder-limit text only when it equals 2.
     */
    int pinStatus = 0;
    /**
     * cateId is sent as the "cate" field when a folder is created. cate is filled from the "cates"
     * value of the pin-word response and handed to the add-folder dialog.
     */
    String cateId = "0", cate= "";
    /**
     * Index of the chosen folder in arrayListProducts. -1 means none, and displayPinWordDialog
     * resets it each time it opens.
     */
    int selectedIndex = -1;
    String sProduct = "";
    /**
     * The order matters: arguments must be read before addControls, because the flashcard adapter
     * needs wordModel and type. updateContent needs the views found by addControls. Listeners are
     * attached last. getArguments is assumed to be non-null, and each missing string argument
     * becomes "".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.learning_speaking_fragment, container, false);
        // A single recognizer is created per view and routes its callbacks to
        // SpeechRecognitionListener. onDestroy destroys it.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());
        Bundle args = getArguments();
        wordModel = (WordModel) args.getSerializable("word_model");
        sListWordData = args.getString("list_word_data","");
        cardPostion = args.getInt("card_postion", cardPostion);
        topicName = args.getString("topic_name","");
        parentName = args.getString("name","");
        urlMusic = args.getString("url_music","");
        urlVideo = args.getString("url_video","");
        storyContent = args.getString("story_content","");
        storyContentTranscript= args.getString("story_content_transcript","");
        spCourseLink= args.getString("sp_course_link","");
        spPartLink= args.getString("sp_part_link","");
        spSystemType= args.getString("sp_system_type","");
        // Any non-empty system type switches the adapter to type 2; for example, "x" gives 2,
        // while "" keeps 1.
        if (!spSystemType.isEmpty()) {
            type = 2;
        }
        helperFunction = new HelperFunction();
        addControls(rootView);
        updateContent();
        addEvents();
        return rootView;
    }
    /**
     * Binds the views, picks the random character animation, and sets up the flashcard pager with
     * its cube transition and a replacement scroller.
     */
    private void addControls(View rootView){
        tvPronounce = rootView.findViewById(R.id.tvPronounce);
        tvWord = rootView.findViewById(R.id.tvWord);
        imgSound = rootView.findViewById(R.id.imgSound);
        viewPager = rootView.findViewById(R.id.viewPager);
        rlHintContent = rootView.findViewById(R.id.rlHintContent);
        rlAction = mActivity.findViewById(R.id.rlAction);
        rlCantSpeak =  mActivity.findViewById(R.id.rlCantSpeak);
        rlMic =  rootView.findViewById(R.id.rlMic);
        rlMicBg =  rootView.findViewById(R.id.rlMicBg);
        imgUser = rootView.findViewById(R.id.imgUser);
        imgMic = rootView.findViewById(R.id.imgMic);
        imgTapToSpeak = rootView.findViewById(R.id.imgTapToSpeak);
        rlContent = rootView.findViewById(R.id.rlContent);
        scrContent = rootView.findViewById(R.id.scrContent);
        parentLayout = rootView.findViewById(R.id.learning_speaking_fragment);
        rlHeader = mActivity.findViewById(R.id.rlHeader);
        tvMsg = mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = mActivity.findViewById(R.id.imgAnswer);
        rlNext = mActivity.findViewById(R.id.rlNext);
        btnNext = mActivity.findViewById(R.id.btnNext);
        btnPrev = mActivity.findViewById(R.id.btnPrev);
        imgFault = mActivity.findViewById(R.id.imgFault);
        rlBottomBg = mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = mActivity.findViewById(R.id.rlBottom);
        lnActionGroup = rootView.findViewById(R.id.lnActionGroup);
        lnContext = rootView.findViewById(R.id.lnContext);
        lnCollocation = rootView.findViewById(R.id.lnCollocation);
        lnStory = rootView.findViewById(R.id.lnStory);
        lnPin = rootView.findViewById(R.id.lnPin);
        imgSound.setGifResource(R.mipmap.audio);
        imgMic.setGifResource(R.mipmap.speaker);
        // nextInt(8) returns 0 to 7, so imageRandom is 1 to 8. For example, 4 becomes 5 and loads
        // the resource named "person_animate_5". The same number later selects the "person_" and
        // "fail_animate_" resources.
        Random r = new Random();
        imageRandom=r.nextInt(8)+1;
        int resID = mActivity.getResources().getIdentifier("person_animate_"+imageRandom , "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        // The character stays still until an answer is checked and the animation is played.
        imgUser.pause();
        viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
        FlashcardFaceAdapter adapter = new FlashcardFaceAdapter(getChildFragmentManager(), wordModel,type);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // The pager starts on page 3. onPageScrolled maps the edge pages 0 and 4 to 3 and 1, so
        // swiping past either end lands back inside the range.
        viewPager.setCurrentItem(3);

        // Reflection replaces ViewPager's private mScroller field with a ViewPagerScroller to
        // change the scroll animation. Any failure is ignored, and the pager keeps its default
        // scroller.
        try {

            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);

        } catch (Exception e) {}

        helperFunction.setupUI(rootView.findViewById(R.id.learning_speaking_fragment), mActivity);
    }
    /**
     * Only newPositon affects the pager, which scrolls there with animation.
     */
    public void setPagerFragment(int oldPosition, int newPositon){
        viewPager.setCurrentItem(newPositon, true);
    }
    /**
     * Advances the flashcard by one page. A target of 5 or more is replaced by 2; for example,
     * from page 4 the target 5 becomes 2, so the pager never goes past its last page.
     */
    public void rotateFlashcard(){

        int oldPosition = viewPager.getCurrentItem();
        int newPositon = viewPager.getCurrentItem()+1;

        if(newPositon >=5){
            oldPosition = 1;
            newPositon = 2;
        }

        setPagerFragment(oldPosition,newPositon);
    }
    private void addEvents(){
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new player is made on every tap, because playSound either releases it when
                // playback ends or fails, or releases it at once if audio is already playing.
                mPlayer = new MediaPlayer();
                playSound(mPlayer,wordModel.getSoundUrl(),"",imgSound, false);
            }
        });


        imgMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps after checking has ended or while the recognizer is already
                // listening.
                if (allowCheck == true && isRecoding == false) {
                    // The permission request does not block. Listening starts straight away, and a
                    // denied permission comes back through onError as
                    // ERROR_INSUFFICIENT_PERMISSIONS, which has its own message.
                    ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                    final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    String soundType = helperFunction.getDataString(mActivity,"sound_type");
                    // Any non-empty stored "sound_type" selects British English recognition. An
                    // empty value selects US English.
                    if (soundType != "" && !soundType.isEmpty()) {
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"en-GB");
                    }else{
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"en-US");
                    }

                    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                            mActivity.getPackageName());

                    // Up to 10 alternatives are requested, but onResults checks only the first.
                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);

                    mSpeechRecognizer.startListening(intent);
                }

            }
        });

        // Horizontal swipes on the content are passed to the host's navigation buttons: right goes
        // to previous and left goes to next.
        scrContent.setOnTouchListener(new OnSwipeTouchListener(mActivity) {
            public void onSwipeRight() {
                btnPrev.performClick();
            }

            public void onSwipeLeft() {
                btnNext.performClick();
            }

            public void onSwipeTop() {
            }

            public void onSwipeBottom() {
            }

        });

        lnContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the context screen with the word and its English sample sentence, using a
                // zoom-in animation.
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                intent.putExtra("word", wordModel.getWord());
				intent.putExtra("sample", wordModel.getSampleEn());
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                startActivity(intent,bndlanimation);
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
                // Only the first tap sends a request. Later taps do nothing until
                // getPinWordLearning clears the flag.
                if(!pinWordClicked){
                    pinWordClicked = true;
                    getPinWordLearning();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records where the pager should settle. Edge page 0 maps to 3, edge page 4 maps
                // to 1, and any other page maps to itself.
                if (position == 0) {
                    jumpPosition = 3;
                    currentPosition = 3;
                }
                else if (position == 4) {
                    jumpPosition = 1;
                    currentPosition = 1;
                }
                else {
                    jumpPosition = position;
                    currentPosition = position;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling settles the pager jumps, unanimated, to jumpPosition, which goes
                // back to -1. -1 means nothing is pending.
                if (jumpPosition >= 0) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.setCurrentItem(jumpPosition, false);
                        jumpPosition = -1;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }


        });
    }

    /**
     * Builds arrayWordData from the JSON list of words: entries that equal the current word (after
     * trim, ignoring case) are dropped, the rest are shuffled and cut to at most three, then the
     * current word is added and the list is shuffled again. For example, with
     * ["cat","Dog","sun","tree","moon"] and the word "dog", four words remain, three are kept, and
     * "dog" is added, giving four. If the JSON is invalid or the array is empty, arrayWordData
     * keeps its earlier value.
     */
    private void updateContent(){
        if (wordModel!=null){

            if(isJSONValid(sListWordData)){
                JSONArray json;
                try{
                    json = new JSONArray(sListWordData);
                    if(json.length()>0){
                        arrayWordData = new ArrayList<String>();
                        for(int i = 0;i<json.length();i++){
                            // Only the list entry is trimmed. The comparison ignores case, so "Dog
                            // " is removed for the word "dog".
                            if(!json.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())){
                                arrayWordData.add(json.getString(i));
                            }
                        }
                        // get 3 random words
                        Collections.shuffle(arrayWordData);
                        // Clearing the subList view removes the tail from the list itself.
                        // Math.min keeps the range valid for short lists; with two words,
                        // subList(2,2) is empty and nothing is removed.
                        arrayWordData.subList(Math.min(3, arrayWordData.size()), arrayWordData.size()).clear();
                        // add current word
                        arrayWordData.add(wordModel.getWord());
                        Collections.shuffle(arrayWordData);

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            //display content
            tvPronounce.setText(wordModel.getPronounce());
            tvWord.setText(wordModel.getWord());

            // The collocation and story buttons are hidden when there is nothing to show.
            // storyContent defaults to "", so it is hidden when the argument is absent.
            if(wordModel.getCollocation().isEmpty()){
                lnCollocation.setVisibility(View.GONE);
            }
            if(storyContent.isEmpty()){
                lnStory.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The cast requires the host to be a LearningSpeakingActivity. Content fragment 0 is requested
     * from it.
     */
    private void reLearn(){
        ((LearningSpeakingActivity) mActivity).addLearningContentFragment(0);
    }

    /**
     * Replaces the hint area with the flashcard pager and the action buttons, and hides the host's
     * "can't speak" area. After one second the word's audio plays with a new player.
     */
    private void displayFlashCard(){

        rlHintContent.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        lnActionGroup.setVisibility(View.VISIBLE);
        rlAction.setVisibility(View.VISIBLE);
        rlCantSpeak.setVisibility(View.GONE);
        CountDownTimer countDownTimer = new CountDownTimer(1000,1000){
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                mPlayer = new MediaPlayer();
                playSound(mPlayer,wordModel.getSoundUrl(),"",imgSound, false);
            }
        }.start();
    }

    /**
     * Any pending feedback timer is cancelled first, so only one timer can be waiting. The
     * right-answer sound plays, and 1.5 seconds later the flashcard is shown.
     */
    private void displayRightMsg(){

        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight!=null){
            mPlayerRight.start();
        }

        // The 1400 ms tick interval does nothing, because onTick is empty. Only onFinish at 1500
        // ms has an effect.
        timer = new CountDownTimer(1500,1400){
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                displayFlashCard();
            }
        }.start();
    }

    /**
     * Plays the wrong-answer sound. When the timer finishes, the flashcard is revealed only if
     * three attempts have been used, so the first two misses leave the mic in use.
     */
    private void displayWrongMsg(){
        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerWrong!=null){
            mPlayerWrong.start();
        }
        // Example: on the third wrong answer, testTimes is 3, so after 1.5 seconds
        // displayFlashCard runs. On the second, it is 2 and nothing happens.
        timer = new CountDownTimer(1500,1400){
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if(testTimes>=3){

                    displayFlashCard();

                }
            }
        }.start();
    }

    /**
     * An empty answer is ignored and not counted. Each checked answer increases testTimes. The
     * answer is compared after lowercasing and trimming both sides, so "Apple " matches "apple".
     */
    private void checkAnswer(String sAnswer){
        if(!sAnswer.isEmpty()){
            if(allowCheck){
                testTimes++;
                // The third attempt ends checking whatever the result: testTimes 3 sets allowCheck
                // false before the comparison.
                if(testTimes>=3){
                    allowCheck = false;
                }
                // The previous feedback players are released before new ones are created, so each
                // check has its own players for right and wrong.
                if (mPlayerWrong!=null){
                    mPlayerWrong.release();
                }
                if (mPlayerRight!=null){
                    mPlayerRight.release();
                }
                mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
                mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
                mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if(sAnswer.toLowerCase().trim().equalsIgnoreCase(wordModel.getWord().toLowerCase().trim())){
                    tvWord.setTextColor(ContextCompat.getColor(mActivity,R.color.colorWhite));
                    tvWord.setBackgroundResource(R.drawable.speaking_right_radius_15);

                    // A correct answer ends checking at once, even on the first attempt.
                    allowCheck = false;
                    displayRightMsg();

                    // set gif
                    int imgRes = mActivity.getResources().getIdentifier("person_animate_"+imageRandom , "mipmap", mActivity.getPackageName());
                    imgUser.setGifResource(imgRes);
                    imgUser.play();
                    // The timer is stored in the static TestingActivity.clockTimer field, so it
                    // replaces whatever timer that field held before.
                    TestingActivity.clockTimer = new CountDownTimer(2000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            int imgResStart = mActivity.getResources().getIdentifier("person_"+imageRandom , "mipmap", mActivity.getPackageName());
                            imgUser.setGifResource(imgResStart);
                        }
                    }.start();

                }else{
                    tvWord.setTextColor(ContextCompat.getColor(mActivity,R.color.colorWhite));
                    tvWord.setBackgroundResource(R.drawable.speaking_wrong_radius_15);

                    displayWrongMsg();
                    // set gif
                    int imgRes = mActivity.getResources().getIdentifier("fail_animate_"+imageRandom , "mipmap", mActivity.getPackageName());
                    imgUser.setGifResource(imgRes);
                    imgUser.play();
                    TestingActivity.clockTimer = new CountDownTimer(2000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            int imgResStart = mActivity.getResources().getIdentifier("person_"+imageRandom , "mipmap", mActivity.getPackageName());
                            imgUser.setGifResource(imgResStart);
                        }
                    }.start();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // called with the result of the audio recording permission request
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // Only the first entry of grantResults is read, because this request asks for a
                // single permission.
                permissionToRecordAccepted = (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED);
                break;
        }
    }

    /**
     * Releases the recognizer and both feedback players and cancels the feedback timer. An
     * IllegalArgumentException from these calls is caught and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (mSpeechRecognizer != null){
                mSpeechRecognizer.destroy();
            }
            destroyObject();
            isRecoding = false;
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Stops the feedback and clears isRecoding, so the mic can be used again after the fragment
     * resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
        isRecoding = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeObject();
    }

    /**
     * The players are stopped, not released. checkAnswer releases and recreates them on the next
     * check.
     */
    private void pauseObject(){

        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight!=null){
            mPlayerRight.stop();
        }
        if (mPlayerWrong!=null){
            mPlayerWrong.stop();
        }
    }

    /**
     * Public, so the host can free the timer and players before onDestroy runs.
     */
    public void destroyObject(){

        if (timer != null) {
            timer.cancel();
        }

        if (mPlayerRight!=null){
            mPlayerRight.release();
        }
        if (mPlayerWrong!=null){
            mPlayerWrong.release();
        }
    }

    /**
     * Drives the mic's look and the isRecoding flag from recognizer events, and passes the final
     * result to checkAnswer.
     */
    protected class SpeechRecognitionListener implements RecognitionListener  {

        public void onBeginningOfSpeech()
        {}

        public void onBufferReceived(byte[] buffer){

        }

        /**
         * Returns the mic to its idle icon and shows the tap hint again.
         */
        public void onEndOfSpeech(){

            imgMic.setGifResource(R.mipmap.speaker);
            imgTapToSpeak.setVisibility(View.VISIBLE);
            isRecoding = false;
        }

        public void onError(int error){

            // A missing permission gets its own message. Every other error code gets the generic
            // one.
            if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS){
                errorMsg(mActivity.getString(R.string.learning_speaking_error_2));
            }else{
                errorMsg(mActivity.getString(R.string.learning_speaking_error_1));
            }
            imgMic.setGifResource(R.mipmap.speaker);
            imgTapToSpeak.setVisibility(View.VISIBLE);
            isRecoding = false;
        }

        public void onEvent(int eventType, Bundle params){

        }

        public void onPartialResults(Bundle partialResults){

        }

        /**
         * Marks recording as started and resets the word to neutral styling, clearing any right or
         * wrong colour from an earlier attempt.
         */
        public void onReadyForSpeech(Bundle params) {
            imgMic.setGifResource(R.mipmap.speaker_active);
            imgTapToSpeak.setVisibility(View.GONE);
            isRecoding = true;
            tvWord.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppBlue));
            tvWord.setBackgroundResource(R.drawable.border_gray_radius_15_2);
        }

        /**
         * The mic is returned to idle before the answer is checked. Only the best match, at index
         * 0, is compared.
         */
        public void onResults(Bundle results)  {
            ArrayList<String> matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            imgMic.setGifResource(R.mipmap.speaker);
            imgTapToSpeak.setVisibility(View.VISIBLE);
            isRecoding = false;
            checkAnswer(matches.get(0));
        }

        public void onRmsChanged(float rmsdB){}
    }

    /**
     * Shows a simple dialog with the given message and a close button, in the general dialog
     * animation.
     */
    private void errorMsg(String msg){
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_speaking_error_dialog);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

        tvMsg.setText(msg);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Plays a remote sound through the given new player. The app-wide isPlaying flag in
     * VocaApplication stops two sounds from overlapping: if it is set, the player is released
     * without playing. Otherwise the player is prepared asynchronously. When it is prepared,
     * playback starts, the flag is set and the icon changes; on completion or error the player is
     * reset and released, the flag is cleared and the icon is restored. topicId and offlineType do
     * not affect the result.
     */
    protected void playSound(final MediaPlayer mPlayer,String sound, String topicId, final ImageView imgSound,boolean offlineType) {

        VocaApplication app = (VocaApplication)mActivity.getApplication();
        if(!app.getIsPlaying()){
            try {

                // setDataSource requires a player in its idle state, which is why callers pass a
                // newly created MediaPlayer each time.
                mPlayer.setDataSource(sound);
                mPlayer.prepareAsync();

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        VocaApplication app = (VocaApplication)mActivity.getApplication();
                        app.setIsPlaying(true);
                        imgSound.setImageResource(R.drawable.sound_small_playing);
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        if (mp != null) {
                            mp.reset();
                            mp.release();
                            VocaApplication app = (VocaApplication) mActivity.getApplication();
                            app.setIsPlaying(false);
                            imgSound.setImageResource(R.drawable.sound_small);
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
                        VocaApplication app = (VocaApplication) mActivity.getApplication();
                        app.setIsPlaying(false);
                        imgSound.setImageResource(R.drawable.sound_small);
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
            }catch (RuntimeException e){
                mPlayer.release();
            }

        }else{
            // Another sound is already playing, so this player is released unused.
            mPlayer.release();
        }
    }

    /**
     * Wraps the word's collocation HTML in a page that loads the "balootamma" font. The asset base
     * URL lets the relative font path resolve inside the app's assets. The dialog is full screen
     * and aligned to the top.
     */
    private void displayCollocationDialog(){
        final Dialog dialog = new Dialog(mActivity ,R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collocation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);

        WebView wbContent = (WebView) dialog.findViewById(R.id.wvContent);

        String webData = "<!DOCTYPE html><head>" +
                "<style> @font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} " +
                " p{ font-family: balootamma!important; font-size: 17px!important;} " +
                "span{ font-family: balootamma!important; font-size: 17px!important;}" +
                " </style></head>" +
                "<html><body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;font-family: balootamma;'>"+ wordModel.getCollocation() +"</body></html>";

        wbContent.setHorizontalScrollBarEnabled(false);
        wbContent.setVerticalScrollBarEnabled(false);
        wbContent.loadDataWithBaseURL("file:///android_asset/", webData, "text/html", "utf-8", null);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

    }

    /**
     * Requires arrayListProducts, which getPinWordLearning fills before calling this. Folders are
     * listed when there are any; otherwise a message is shown. Both cases offer a button that
     * opens the add-folder dialog with cate.
     */
    private void displayPinWordDialog(){

        selectedIndex = -1;
        final Dialog dialog = new Dialog(mActivity,R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pin_word_dialog);

        Button btnPinWord = (Button) dialog.findViewById(R.id.btnPinWord);
        ListView lvProducts = (ListView) dialog.findViewById(R.id.lvProducts);

        RelativeLayout rlPinWordDialog = (RelativeLayout) dialog.findViewById(R.id.rlPinWordDialog);
        RelativeLayout rlMsg = (RelativeLayout) dialog.findViewById(R.id.rlMsg);
        RelativeLayout rlProduct = (RelativeLayout) dialog.findViewById(R.id.rlProduct);

        if(arrayListProducts.size()>0){
            rlProduct.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.GONE);
            learningPinWordProductApdapter = new LearningPinWordProductApdapter(mActivity,R.layout.pin_word_dialog_product_item, arrayListProducts);
            lvProducts.setAdapter(learningPinWordProductApdapter);
            lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                    // Tapping the selected row again clears the selection (-1). Tapping another
                    // row moves it, and selectedIndex follows the adapter.
                    if (learningPinWordProductApdapter.getSelectedIndex() == i) {
                        learningPinWordProductApdapter.setSelectedIndex(-1);
                    } else {
                        learningPinWordProductApdapter.setSelectedIndex(i);
                    }
                    selectedIndex = learningPinWordProductApdapter.getSelectedIndex();
                    learningPinWordProductApdapter.notifyDataSetChanged();
                }
            });

            RelativeLayout rlAdd = (RelativeLayout) dialog.findViewById(R.id.rlAdd);
            rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayAddVocabularyDialog(cate);
                    dialog.dismiss();
                }
            });

        }else{
            rlMsg.setVisibility(View.VISIBLE);
            rlProduct.setVisibility(View.GONE);
        }

        Button btnAdd = (Button) dialog.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAddVocabularyDialog(cate);
                dialog.dismiss();
            }
        });

        rlPinWordDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnPinWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing until a folder is chosen. The button is disabled before the
                // request, so one dialog can send only one pin request.
                if (selectedIndex >-1){
                    dialog.dismiss();
                    if (btnPinWord.isEnabled()){
                        btnPinWord.setEnabled(false);

                        // The word is pinned with the chosen folder's product id and the current
                        // word's topic, word and definition ids.
                        CommunityProductModel communityProductModel = arrayListProducts.get(selectedIndex);
                        String productId = communityProductModel.getProductId();
                        String wordId =wordModel.getWordId();
                        String definition =wordModel.getDefinitionId();
                        String topicId = wordModel.getTopicId();
                        pinWord(productId, topicId,wordId,definition);
                    }
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Returns silently when there is no connection. Posts the stored user id and login token with
     * the folder and word ids. A status_code of 1 shows the success dialog; any other code shows
     * the pin-limit dialog. A response without status_code, or one that is not JSON, is only
     * logged.
     */
    private void pinWord(String productId, String topicId, String wordId, String definition){

        if (!checkInternetConnection(mActivity))
            return;

        HashMap<String,String> params = new HashMap<String,String>();
        HelperFunction helperFunction= new HelperFunction();
        Config config = new Config();
        HashMap<String, String> map = helperFunction.getDataUserInfo(mActivity);
        String strUrl ="https://app.wordtrainer.example/api/vocabulary/pin-vocabulary-word";
        params.put("url",strUrl);
        // The stored user info is expected to contain "user_id" and "login_token".
        params.put("user_id",map.get("user_id").toString());
        params.put("login_token",map.get("login_token").toString());
        params.put("product_id",productId);
        params.put("vocabulary",topicId);
        params.put("word",wordId);
        params.put("definition",definition);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener(){
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("status_code")){
                        if (json.getInt("status_code")==1){
                            final Dialog dialog = new Dialog(mActivity);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.pin_word_success_dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
                            rlClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
        baseAsyncTask.execute(params);
    }
    /**
     * Shows the pin-limit dialog with fixed title and message text. Buy opens VIPActivity and
     * finishes the host activity; Ignore or a tap on the backdrop only closes the dialog.
     */
    private void pinWordUpgradeDialog(){
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_limit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        Button btnBuy = (Button) dialog.findViewById(R.id.btnBuy);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = (RelativeLayout) dialog.findViewById(R.id.rlNotification);

        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        dialog.show();

        // The listener is set after show, which is allowed because the dialog stays open until a
        // button is pressed.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent myIntent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                mActivity.startActivity(myIntent,bndlanimation);
                // Finishing the host ends this learning session when the user goes to the VIP
                // screen.
                mActivity.finish();
            }
        });
        tvTitle.setText("Bạn đã ghim đủ 100 từ");
        tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks for a new folder name. Add only acts when the raw text has at least 3 characters. For
     * example, "ab" is ignored, while "abc" closes the dialog and calls addVocabulary.
     */
    private void displayAddVocabularyDialog(final String cates){
        final Dialog dialog = new Dialog(mActivity, R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_vocabulary_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);

        helperFunction.setupUI(dialog.findViewById(R.id.library_community_create_vocabulary_dialog),mActivity);

        Button btnAdd = (Button) dialog.findViewById(R.id.btnAdd);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edtName.getText().toString().length()>=3){
                    dialog.dismiss();
                    addVocabulary(edtName.getText().toString());
                }
            }
        });

        // Hides the keyboard when the name field loses focus.
        edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    hideKeyboard(view);
                }
            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(edtName.getText().toString().trim().length() >=3){
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

    }

    /**
     * Creates a folder with the given name, cateId and a quantity of "20". On status_code 1,
     * clicking lnPin reloads the folder list and reopens the pin dialog; this works because
     * pinWordClicked was cleared when the earlier request finished. Any other code records
     * pin_status, when present, and shows the upgrade dialog.
     */
    private void addVocabulary(String name){

        if (!checkInternetConnection(mActivity))
            return;

        HashMap<String,String> params = new HashMap<String,String>();
        HelperFunction helperFunction= new HelperFunction();
        Config config = new Config();
        HashMap<String, String> map = helperFunction.getDataUserInfo(mActivity);
        String strUrl ="https://app.wordtrainer.example/api/vocabulary/add-vocabulary-community";
        params.put("url",strUrl);
        params.put("user_id",map.get("user_id").toString());
        params.put("login_token",map.get("login_token").toString());
        params.put("name",name);
        params.put("cate",cateId);
        params.put("quantity","20");
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener(){
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject jobData = new JSONObject(data);
                    if (jobData.has("status_code")){
                        if (jobData.getInt("status_code")==1){
                            lnPin.performClick();
                        }else{
                            if (jobData.has("pin_status")){
                                pinStatus = jobData.getInt("pin_status");
                            }
                            displayUpgradeDialog();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });
        baseAsyncTask.execute(params);

    }

    /**
     * The title depends on the pinStatus from the last failed folder creation. A value of 2 shows
     * the fixed folder-limit text; any other value shows the general renew-limit strings. Buy
     * opens VIPActivity and finishes the host activity.
     */
    private void displayUpgradeDialog(){

        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_limit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        Button btnBuy = (Button) dialog.findViewById(R.id.btnBuy);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = (RelativeLayout) dialog.findViewById(R.id.rlNotification);

        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        dialog.show();

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent myIntent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                mActivity.startActivity(myIntent,bndlanimation);
                mActivity.finish();
            }
        });

        // pinStatus is a field, so its value from an earlier failure stays in place until
        // addVocabulary changes it.
        if(pinStatus == 2){
            tvTitle.setText("Bạn đã tạo đủ 5 thư mục");
            tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");
        }else {
            tvTitle.setText(getResources().getString(R.string.exceed_limit_renew));
            tvMsg.setText(getResources().getString(R.string.exceed_limit_renew_msg));
        }


    }

    /**
     * Opens the story screen with the lesson data this fragment received as arguments, plus
     * vocabularyId and "is_finished" set to 1.
     */
    private void displayStoryDialog(){

        Intent intent = new Intent(mActivity, LearningStoryActivity.class);
        intent.putExtra("vocabulary_id",vocabularyId);
        intent.putExtra("topic_name",topicName);
        intent.putExtra("name",parentName);
        intent.putExtra("url_music",urlMusic);
        intent.putExtra("url_video",urlVideo);
        intent.putExtra("story_content",storyContent);
        intent.putExtra("story_content_transcript",storyContentTranscript);
        intent.putExtra("is_finished",1);
        intent.putExtra("sp_course_link", spCourseLink);
        intent.putExtra("sp_part_link", spPartLink);
        intent.putExtra("sp_system_type", spSystemType);
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
        startActivity(intent,bndlanimation);


    }
    /**
     * Loads the user's folders for pinning the current word. Without a connection the guard flag
     * is cleared and nothing is sent. Otherwise a loading dialog is shown and hidden again when
     * the response arrives. isSuccess 1 with "topics" builds the folder list and opens the pin
     * dialog; any other isSuccess opens the pin-limit dialog.
     */
    private void getPinWordLearning(){

        if (!checkInternetConnection(mActivity)) {
            pinWordClicked = false;
            return;
        }
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity, 1);

        HashMap<String,String> params = new HashMap<String,String>();
        HelperFunction helperFunction= new HelperFunction();
        Config config = new Config();
        HashMap<String, String> map = helperFunction.getDataUserInfo(mActivity);
        String strUrl ="https://app.wordtrainer.example/api/vocabulary/pin-word";
        params.put("url",strUrl);
        params.put("user_id",map.get("user_id").toString());
        params.put("login_token",map.get("login_token").toString());
        params.put("vocabulary",wordModel.getTopicId());
        params.put("word",wordModel.getWordId());
        params.put("definition",wordModel.getDefinitionId());

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener(){
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    loadingDialog.hideLoadingScreenDialog(mActivity);
                    JSONObject json = new JSONObject(data);
                    if (json.has("isSuccess")){
                       int nIsSuccess = json.getInt("isSuccess");
                       if (json.has("cates")){
                           // "cates" is saved even when the request fails, so a later add-folder
                           // dialog gets the latest value.
                           cate = json.getString("cates");
                       }
                        if (nIsSuccess==1){
                            if (json.has("topics")){
                                // A new list is made for each response, so folders from an earlier
                                // load are never repeated.
                                arrayListProducts = new ArrayList<CommunityProductModel>();
                               updateArrayListProducts(json.getString("topics"));
                                displayPinWordDialog();
                            }
                        }else{
                            pinWordUpgradeDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so the pin button works again even when the
                // response is not valid JSON.
                pinWordClicked = false;


            }
        });
        baseAsyncTask.execute(params);
    }

    /**
     * Appends one CommunityProductModel per JSON object. Each field is set only when its key is
     * present; otherwise the model's default is kept. Malformed JSON stops the loop, and the
     * folders added before that point remain in the list.
     */
    private void updateArrayListProducts(String data){
        JSONArray json;
        try {
            json = new JSONArray(data);
            if (json.length()>0){
                for (int i =0; i< json.length(); i++){
                    JSONObject jobData = json.getJSONObject(i);
                    CommunityProductModel communityProductModel = new CommunityProductModel();

                    if (jobData.has("m_topic_id")){
                        communityProductModel.setProductId(jobData.getString("m_topic_id"));
                    }
                    if (jobData.has("m_topic_name")){
                        communityProductModel.setName(jobData.getString("m_topic_name"));
                    }
                    if (jobData.has("m_quantity")){
                        communityProductModel.setQuantity(jobData.getInt("m_quantity"));
                    }
                    if (jobData.has("image_url")){
                        communityProductModel.setImgUrl(jobData.getString("image_url"));
                    }
                    if (jobData.has("m_limit_quantity")){
                        communityProductModel.setLimitQuantity(jobData.getInt("m_limit_quantity"));
                    }
                    if (jobData.has("m_is_filter")){
                        communityProductModel.setIsFilter(jobData.getInt("m_is_filter"));
                    }
                    if (jobData.has("m_test_history_id")){
                        communityProductModel.setTestId(jobData.getInt("m_test_history_id"));
                    }

                    if (jobData.has("m_topic_status")){
                        communityProductModel.setStatus(jobData.getInt("m_topic_status"));
                    }
                    arrayListProducts.add(communityProductModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called from onResume and currently does nothing.
     */
    private void onResumeObject(){

    }
}
