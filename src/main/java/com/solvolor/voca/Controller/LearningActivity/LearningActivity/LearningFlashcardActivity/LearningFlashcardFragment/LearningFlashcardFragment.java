/*
 * Shows one vocabulary word as a flashcard. The user types the word to check it, then sees a back
 * face with actions that open the word's context, its collocations, a story, or a flow for pinning
 * the word into a folder. onCreateView reads the fragment arguments, then calls addControls,
 * updateContent and addEvents in that order, and starts a keyboard height provider once the view
 * is attached. A five-page ViewPager loops by treating pages 0 and 4 as edge copies and jumping to
 * 3 or 1 when scrolling settles. Reaching page 3 hides the answer box, shows the action group and
 * plays the word's sound once per four-second window. The pinning flow fetches the user's folders,
 * lets the user pick one or create one, posts the pin, and falls back to an upgrade prompt
 * whenever the server returns a failing status.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardFragment;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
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

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own keyboard observer only between onResume and onPause, so
 * onKeyboardHeightChanged runs only while the fragment is resumed.
 */
public class LearningFlashcardFragment extends LearningBaseFragment implements KeyboardHeightObserver {

    Button btnCheck;
    /**
     * btnNext, btnPrev, rlNext, rlPrev, rlRotate, rlHeader and rlBottom are looked up in the host
     * activity's layout rather than the fragment's, so they depend on the activity providing those
     * ids.
     */
    RelativeLayout rlCheck, rlHeader, rlBottom,
    btnNext,btnPrev, rlNext, rlPrev,rlRotate,
    rlAnswerBox;
    EditText edtAnswer;
    /**
     * mPlayer is made new for each playback of the word's sound and is released by playSound's own
     * listeners. mPlayerRight and mPlayerWrong are created once in addControls and reused until
     * destroyObject releases them.
     */
    MediaPlayer mPlayer, mPlayerRight, mPlayerWrong;
    ScrollView scrContent, scrollView;

    LinearLayout lnContext, lnCollocation, lnStory, lnPin,lnActionGroup;
    ViewPager viewPager;

    WordModel wordModel;
    int position = 0;
    /**
     * Read from the "card_postion" argument, keeping 0 when the argument is absent.
     */
    int cardPostion = 0;
    String sListWordData;
    /**
     * Built by updateContent from the word list argument: the current word plus at most three
     * other words, in shuffled order.
     */
    ArrayList<String> arrayWordData;
    /**
     * The one tracked timer, the wrong-answer reset. displayRightMsg, displayWrongMsg, pauseObject
     * and destroyObject cancel it before anything else.
     */
    CountDownTimer timer;
    String topicName,parentName,urlMusic,urlVideo,storyContent,storyContentTranscript;
    HelperFunction helperFunction;
    FlashcardFaceAdapter flashcardFaceAdapter;
    LearningPinWordProductApdapter learningPinWordProductApdapter;

    /**
     * type is 1 unless the "sp_system_type" argument is non-empty, in which case it is 2; it is
     * passed to the card-face adapter. jumpPosition of -1 means no wrap-around jump is pending.
     * currentPosition holds the last scrolled page after the edge pages are mapped to 3 or 1.
     */
    int type = 1, jumpPosition = -1, currentPosition=0;
    /**
     * isPlayed blocks the word sound from replaying for four seconds after it starts.
     * pinWordClicked keeps a second tap on the pin action from sending another folder request
     * while one is in flight.
     */
    boolean isPlayed=false,pinWordClicked = false;
    /**
     * cate is filled from the "cates" field of the folder response. cateId stays "0" and is sent
     * as the category when a new folder is created.
     */
    String cateId = "0",cate="",sProduct ="";
    /**
     * pinStatus is taken from a failed folder-creation response, and its value chooses the upgrade
     * dialog text. selectedIndex is the row chosen in the pin dialog, with -1 meaning no row.
     */
    int pinStatus = 0,selectedIndex = -1;
    /**
     * Replaced with a fresh list on each successful folder fetch, then filled by
     * updateArrayListProducts.
     */
    public ArrayList<CommunityProductModel> arrayListProducts;
    LoadingDialog loadingDialog;

    /**
     * Started after layout in onCreateView, attached as observer in onResume, detached in onPause
     * and closed in onDestroy.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * getArguments() is dereferenced without a check, so the fragment must be created with an
     * arguments bundle that includes "word_model".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.learning_flashcard_fragment,container, false);
        Bundle bundle = getArguments();
        wordModel = (WordModel) bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data","");
        cardPostion = bundle.getInt("card_postion",cardPostion);
        topicName = bundle.getString("topic_name","");
        parentName = bundle.getString("name","");
        urlMusic = bundle.getString("url_music","");
        urlVideo= bundle.getString("url_video","");
        storyContent = bundle.getString("story_content","");
        storyContentTranscript = bundle.getString("story_content_transcript","");

        // These three fields are not declared in this class, so they come from
        // LearningBaseFragment. displayStoryDialog forwards them to the story screen.
        spCourseLink = bundle.getString("sp_course_link","");
        spPartLink = bundle.getString("sp_part_link","");
        spSystemType = bundle.getString("sp_system_type","");

        // Any non-empty system type switches the card faces to type 2. An absent argument yields
        // "" and keeps type 1.
        if(!spSystemType.isEmpty()){
            type = 2;
        }

        helperFunction = new HelperFunction();
        // addControls must run first, because updateContent hides views it looks up and addEvents
        // attaches listeners to them.
        addControls(view);
        updateContent();
        addEvents();

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Starting the provider from a posted Runnable defers it until after this root view has
        // been attached, instead of running during view creation.
        view.findViewById(R.id.learning_flashcard_fragment).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        return  view;
    }

    private void addControls(View view) {
        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        scrContent = view.findViewById(R.id.scrContent);
        // A null here means the host activity's layout lacks the id, and the later swipe handler's
        // performClick call would then fail.
        btnNext = mActivity.findViewById(R.id.btnNext);
        btnPrev = mActivity.findViewById(R.id.btnPrev);
        rlNext = mActivity.findViewById(R.id.rlNext);
        rlPrev = mActivity.findViewById(R.id.rlPrev);
        scrollView = view.findViewById(R.id.scrollView);

        rlRotate = mActivity.findViewById(R.id.rlRotate);
        rlAnswerBox = view.findViewById(R.id.rlAnswerBox);
        lnActionGroup = view.findViewById(R.id.lnActionGroup);
        lnContext = view.findViewById(R.id.lnContext);
        lnCollocation = view.findViewById(R.id.lnCollocation);
        lnStory = view.findViewById(R.id.lnStory);
        lnPin = view.findViewById(R.id.lnPin);

        rlHeader = mActivity.findViewById(R.id.rlHeader);
        rlBottom = mActivity.findViewById(R.id.rlBottom);


        // Both effect players are created from raw resources once per view and started again on
        // each check. pauseObject rewinds them and destroyObject releases them.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());

        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The adapter receives the word and the face type. The page numbers used below (0 to 4,
        // with 3 as the face that shows the actions) follow from how this fragment handles pages.
        flashcardFaceAdapter = new FlashcardFaceAdapter(getChildFragmentManager(),wordModel,type);
        viewPager.setAdapter(flashcardFaceAdapter);
        viewPager.setPageTransformer(true,new CubeOutTransformer());
        // Opens on page 1, not 0, because page 0 is an edge copy that the page listener maps to
        // page 3.
        viewPager.setCurrentItem(1);
        // Replace the pager's scroller with a custom one
        try {
            Field mScroller = null;
            // Reflection swaps ViewPager's private mScroller field for a ViewPagerScroller. If the
            // field lookup or assignment throws, the catch ignores it and the pager keeps its
            // default scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {

        }

        helperFunction.setupUI(view.findViewById(R.id.learning_flashcard_fragment), mActivity);

    }

    /**
     * Animates the pager to jumpPosition. Once the scroll goes idle, the page listener applies any
     * wrap-around jump.
     */
    public void setPagerFragment(int position, int jumpPosition){
        viewPager.setCurrentItem(jumpPosition, true);
    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only changes colours: an answer that is blank after trimming gets the grey style
                // and anything else gets the green one. checkAnswer does its own emptiness test
                // after stripping characters.
                if (edtAnswer.getText().toString().trim().isEmpty()) {
                    btnCheck.setBackgroundResource(R.drawable.gray_radius_15);
                    btnCheck.setTextColor(ContextCompat.getColor(mActivity,R.color.colorTextLighter));
                    rlCheck.setBackgroundResource(R.drawable.gray_dark_radius_15);

                } else {
                    btnCheck.setBackgroundResource(R.drawable.green_radius_15);
                    btnCheck.setTextColor(ContextCompat.getColor(mActivity,R.color.colorWhite));
                    rlCheck.setBackgroundResource(R.drawable.green_dark_radius_15);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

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
            public void onPageScrolled(int i, float v, int i1) {
                // i is the leftmost visible page while scrolling. The edge pages map back into the
                // 1 to 3 range: page 0 maps to 3 and page 4 maps to 1, while pages 1 to 3 map to
                // themselves.
                if (i == 0) {
                    jumpPosition = 3;
                    currentPosition = 3;
                } else if (i == 4) {
                    jumpPosition = 1;
                    currentPosition = 1;
                } else {
                    jumpPosition = i;
                    currentPosition = i;
                }

                // Only page 3 shows the action group (context, collocation, story, pin). Every
                // other page shows the answer box.
                if(currentPosition == 3){
                    rlAnswerBox.setVisibility(View.GONE);
                    lnActionGroup.setVisibility(View.VISIBLE);
                }else{
                    rlAnswerBox.setVisibility(View.VISIBLE);
                    lnActionGroup.setVisibility(View.GONE);
                }

                // onPageScrolled fires repeatedly during a swipe, so many of these timers can be
                // running at once. The first one that finishes while the pager is still on page 3
                // plays the sound. It sets currentPosition to 0 and isPlayed to true, so the other
                // pending timers do nothing.
                new CountDownTimer(1500, 1000) {
                    public void onTick(long millisUntilFinished) {}
                    public void onFinish() {
                        if(currentPosition == 3 && !isPlayed){
                            currentPosition = 0;
                            isPlayed = true;
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer,wordModel.getSoundUrl(),"",null,false);
                            // Holds isPlayed for four seconds, so scrolling back onto page 3
                            // within that window does not replay the sound.
                            new CountDownTimer(4000, 1000) {
                                public void onTick(long millisUntilFinished) {}
                                public void onFinish() {
                                    isPlayed = false;
                                }
                            }.start();
                        }
                    }}.start();
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the scroll settles, the pager moves to the mapped page without animation,
                // then clears the pending jump. For example, settling on page 4 silently moves to
                // page 1. Settling on pages 1 to 3 sets the page the pager is already on.
                if (jumpPosition >= 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
            }
        });
        // Horizontal swipes on the scroll view act as clicks on the activity's previous and next
        // buttons. Vertical swipes are ignored.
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
            public void onSwipeBottom() {

            }

            @Override
            public void onSwipeTop() {

            }
        });

        lnContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context screen gets only the word and its English sample sentence, and opens
                // with a zoom-in animation.
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                intent.putExtra("word",wordModel.getWord());
                intent.putExtra("sample",wordModel.getSampleEn());
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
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
                // The flag stays set until getPinWordLearning clears it, either on a missing
                // connection or after a response is handled.
                if(!pinWordClicked){
                    pinWordClicked = true;
                    getPinWordLearning();
                }
            }
        });

    }



    /**
     * Opens the story screen with the story, media and course arguments this fragment received.
     * is_finished is always sent as 1, and vocabularyId comes from the base class.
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
        intent.putExtra("sp_course_link",spCourseLink);
        intent.putExtra("sp_part_link",spPartLink);
        intent.putExtra("sp_system_type",spSystemType);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
        startActivity(intent,bndlanimation);
    }

    private void getPinWordLearning() {
        // Clears the guard before returning, so the user can tap the pin action again once a
        // connection is available.
        if(!checkInternetConnection(mActivity)){
            pinWordClicked = false;
            return;
        }

        // The loading dialog stays up until a response arrives, and the success callback hides it
        // first thing.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity,1);
        HashMap<String, String> params = new HashMap<>();

        HelperFunction helperFunction = new HelperFunction();
        HashMap data = helperFunction.getDataUserInfo(mActivity);
        params.put("url", "https://home.app-server.example/api/vocabulary/pin-word");
        // Stored user credentials go with each request, alongside the word's topic, word and
        // definition ids.
        params.put("user_id",data.get("user_id").toString());
        params.put("login_token",data.get("login_token").toString());
        params.put("vocabulary",wordModel.getTopicId());
        params.put("word",wordModel.getWordId());
        params.put("definition",wordModel.getDefinitionId());

        BaseAsyncTask downloadData = new BaseAsyncTask(mActivity, false);
        downloadData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(mActivity);
                    JSONObject obj = new JSONObject(data);
                    boolean isPinStatus = obj.has("pin_status");
                    boolean isWords = obj.has("words");

                    // A response without isSuccess shows nothing. isSuccess 1 shows the pin dialog
                    // only when topics are present, and any other value shows the upgrade prompt.
                    if(obj.has("isSuccess")){
                        int status = obj.getInt("isSuccess");

                        // cate is saved before the status is checked, so a later folder creation
                        // gets the value whatever the status turns out to be.
                        if(obj.has("cates")){
                            cate = obj.getString("cates");
                        }

                        if(status == 1){
                            if(obj.has("topics")){
                                // A fresh list means the dialog shows only the folders from this
                                // response, never ones from an earlier fetch.
                                arrayListProducts = new ArrayList<>();
                                updateArrayListProducts(obj.getString("topics"));
                                displayPinWordDialog();
                            }


                        }else {
                            pinWordUpgradeDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after every handled response, including a malformed one that lands in
                // the catch, so the pin action becomes usable again.
                pinWordClicked = false;
            }
        });
        downloadData.execute(params);


    }

    private void displayCollocationDialog(){
        Dialog dialog = new Dialog(mActivity,  R.style.full_screen);
        // requestFeature has to be called before setContentView. Calling it after content is set
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collocation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);

        WebView wvContent = (WebView)dialog.findViewById(R.id.wvContent);
        String mimeType = "text/html";

        // The @font-face url is relative, so it resolves against the asset base URL given to
        // loadDataWithBaseURL, which is the assets fonts folder.
        String css = "<!DOCTYPE html><head><style> @font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');}  p{ font-family: balootamma!important; font-size: 17px!important;} span{ font-family: balootamma!important; font-size: 17px!important;} </style></head><html><body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;font-family: balootamma;'>";
        String closeHtml = "</body></html>";
        // The collocation text is inserted as raw HTML between the styled head and the closing
        // tags, so any markup it contains is rendered.
        String html = css+wordModel.getCollocation() + closeHtml;

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", html, mimeType, "utf-8", null);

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
     * Moves the pager one page forward. For example, from page 3 it animates to 4, and the page
     * listener then settles it on 1. From page 4 (jumpPosition 5) it goes to page 2 instead.
     */
    public void rotateFlashcard(){
        int currentPage = viewPager.getCurrentItem();
        int jumpPosition = currentPage+1;

        int currentItemPosition = viewPager.getCurrentItem();
        if(jumpPosition >= 5){
            currentItemPosition = 1;
            jumpPosition = 2;
        }

        setPagerFragment(currentItemPosition,jumpPosition);
    }

    private void updateContent() {

        if(wordModel!=null){

            // isJSONValid comes from the base class. A word list that is not valid JSON leaves
            // arrayWordData null.
            if(isJSONValid(sListWordData)){
                try {

                    JSONArray jsonArray = new JSONArray(sListWordData);
                    if(jsonArray.length()>0){
                        arrayWordData = new ArrayList<>();
                        for(int i=0;i<jsonArray.length(); i++){

                            // Only the list entry is trimmed before the case-insensitive
                            // comparison, so the current word is dropped however it is cased in
                            // the list.
                            if(!jsonArray.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())){
                                arrayWordData.add(jsonArray.getString(i));
                            }

                        }

                        // Worked example: a list of ten words that includes the current one gives
                        // nine others. Those are shuffled and cut to three, then the current word
                        // is added and the four are shuffled again so its place is random. With
                        // three or fewer other words, all of them are kept.
                        Collections.shuffle(arrayWordData);

                        // Keep at most three other words
                        if(arrayWordData.size() > 3){
                            arrayWordData.subList(3,arrayWordData.size()).clear();
                        }
                        arrayWordData.add(wordModel.getWord());
                        Collections.shuffle(arrayWordData);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A word with no collocation hides its action. getCollocation must not return null
            // here.
            if(wordModel.getCollocation().isEmpty()){
                lnCollocation.setVisibility(View.GONE);
            }
        }
       
        // storyContent defaults to "", so a missing story argument also hides the story action.
        if(storyContent.isEmpty()){
            lnStory.setVisibility(View.GONE);
        }
    }

    private void displayFlashCard() {

        // Scrolling to page 3 lets the page listener reveal the actions and play the word's sound.
        viewPager.setCurrentItem(3, true);
    }

    private void displayRightMsg(){
        // Cancelling the pending wrong-answer reset keeps it from clearing the field after a
        // correct answer.
        if(timer!=null){
            timer.cancel();
        }

        if(mPlayerRight!=null){
            mPlayerRight.start();
        }

    }

    private void displayWrongMsg(){
        if(timer!=null){
            timer.cancel();
        }

        if(mPlayerWrong!=null){
            mPlayerWrong.start();
        }

        // After 1.5 seconds the field is cleared and its normal border and colour come back, ready
        // for a new attempt. The 1400 ms tick interval is never used.
        timer= new CountDownTimer(1500, 1400) {
            public void onTick(long millisUntilFinished) {
                // not used
            }
            public void onFinish() {
                edtAnswer.setText("");
                edtAnswer.setBackgroundResource(R.drawable.border_gray_radius_11_2);
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity,R.color.colorText));

            }
        }.start();

    }


    private void checkAnswer() {
        // Everything except ASCII letters and digits is removed, so "Ice-cream!" becomes
        // "Icecream". Input made up only of punctuation, spaces or non-ASCII letters becomes
        // empty, and the method returns without doing anything.
        String answer = edtAnswer.getText().toString().replaceAll("[^a-zA-Z0-9]", "").trim();

        if(answer.isEmpty()){
            return;
        }
        // The button turns grey as soon as a check runs. On a wrong answer, putting the correct
        // word in the field fires the text watcher and turns it green again until the timer clears
        // the field.
        btnCheck.setBackgroundResource(R.drawable.gray_radius_15);
        btnCheck.setTextColor(ContextCompat.getColor(mActivity,R.color.colorTextLighter));
        rlCheck.setBackgroundResource(R.drawable.gray_dark_radius_15);

        // Check current focus and hide keyboard.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        // The target word is normalised the same way and compared ignoring case. For example, "ice
        // cream" and "Ice-Cream" both become "icecream" and count as correct.
        if(answer.equalsIgnoreCase(wordModel.getWord().replaceAll("[^a-zA-Z0-9]", "").trim())){
            edtAnswer.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppGreen));
            edtAnswer.setBackgroundResource(R.drawable.edt_right_answer_2);
            displayRightMsg();
            position=4;
            // Disabling the button stops the correct-answer flow and its flip timer from being
            // started a second time.
            btnCheck.setEnabled(false);

            // The one-second delay lets the correct styling and sound show before the card turns
            // to page 3.
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    displayFlashCard();
                }
            }.start();

        }else{
            edtAnswer.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppRed));
            edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer_2);
            // On a wrong answer, the correct word replaces the user's text and stays in red until
            // displayWrongMsg's timer clears it.
            edtAnswer.setText(wordModel.getWord().trim());



            displayWrongMsg();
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

    @Override
    public void onResume() {
        super.onResume();
        onResumeObject();
    }


    /**
     * Rewinding the effect players means the next start plays from the beginning. Detaching the
     * observer means keyboard changes while paused do not touch the activity's header or bottom
     * bar.
     */
    private void pauseObject(){
        if(timer!=null){
            timer.cancel();
        }
        if(mPlayerRight!=null && mPlayerRight.isPlaying()){
            mPlayerRight.pause();
            mPlayerRight.seekTo(0);
        }

        if(mPlayerWrong!=null && mPlayerWrong.isPlaying()){
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    /**
     * Releases only the two effect players. Each word-sound player is released by playSound's own
     * completion, error or failure handling.
     */
    public void destroyObject(){
        if(timer!=null){
            timer.cancel();
        }
        if(mPlayerRight!=null){
            mPlayerRight.release();
        }

        if(mPlayerWrong!=null){
            mPlayerWrong.release();
        }

        keyboardHeightProvider.close();
    }

    private void onResumeObject(){
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }


    /**
     * A height above 100 pixels counts as the keyboard being open. The activity's header is then
     * moved up by 88 dp and hidden along with the bottom bar, and both come back when the keyboard
     * closes.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if(height > 100){
            rlHeader.setTop((int) HelperFunction.convertDpToPixel( -88,mActivity));
            rlHeader.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);

        }else{
            rlHeader.setTop((int) HelperFunction.convertDpToPixel( 0,mActivity));
            rlHeader.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void playSound(final MediaPlayer mPlayer,String soundUrl, String soundName, final GifView imgSpeaker, final boolean isLoop){
        // An app-wide playing flag keeps this sound from starting over another. If a sound is
        // already playing, the given player is released without playing.
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {


            try {
                // The player is single-use: once prepared asynchronously it starts, and it is
                // released on completion, on error, or on any setup exception.
                mPlayer.setDataSource(soundUrl);

                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The app-wide flag is set only when playback actually starts. A second
                        // call made while this player is still preparing therefore still passes
                        // the check.
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    // After playback finishes, the player is reset and released and the flag is
                    // cleared, so the next sound is allowed to start.
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        }

                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        // An error also releases the player and clears the flag. Returning false
                        // reports the error as not handled.
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                        return false;
                    }
                });

            } catch (IllegalArgumentException e) {
                // Setup failures release the player without touching the flag, because the flag
                // has not been set yet at that point.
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
            }catch (RuntimeException ex){
                ex.printStackTrace();
                mPlayer.release();
            }



        } else {
            // A player that was passed in is released even though it never played, so callers must
            // not use it after this call.
            mPlayer.release();
        }

    }



    /**
     * Appends to arrayListProducts, which the caller must have created first. A missing key leaves
     * that model field at its default. A JSONException stops the loop, but the models already
     * added stay in the list.
     */
    private void updateArrayListProducts(String sJSON) {
        try {
            JSONArray jsonArray = new JSONArray(sJSON);

            if(jsonArray.length()>0){
                for(int i=0;i<jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);

                    CommunityProductModel model = new CommunityProductModel();

                    if(object.has("m_topic_id")){
                        model.setProductId(object.getString("m_topic_id"));
                    }
                    if(object.has("m_topic_name")){
                        model.setName(object.getString("m_topic_name"));
                    }
                    if(object.has("m_quantity")){
                        model.setQuantity(object.getInt("m_quantity"));
                    }

                    if(object.has("image_url")){
                        model.setImgUrl(object.getString("image_url"));
                    }

                    if(object.has("m_limit_quantity")){
                        model.setLimitQuantity(object.getInt("m_limit_quantity"));
                    }


                    if(object.has("m_is_filter")){
                        model.setIsFilter(object.getInt("m_is_filter"));
                    }

                    if(object.has("m_test_history_id")){
                        model.setTestId(object.getInt("m_test_history_id"));
                    }

                    if(object.has("m_topic_status")){
                        model.setStatus(object.getInt("m_topic_status"));
                    }



                    arrayListProducts.add(model);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void displayPinWordDialog(){
        // The selection resets each time the dialog opens, so the Pin button does nothing until a
        // row is picked.
        selectedIndex = -1;
        final Dialog dialog = new Dialog(mActivity,R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pin_word_dialog);
        Button btnPinWord = (Button)dialog.findViewById(R.id.btnPinWord);
        ListView lvProducts = (ListView)dialog.findViewById(R.id.lvProducts);
        RelativeLayout rlPinWordDialog = (RelativeLayout)dialog.findViewById(R.id.rlPinWordDialog);

        RelativeLayout rlMsg = (RelativeLayout)dialog.findViewById(R.id.rlMsg);
        RelativeLayout rlProduct = (RelativeLayout)dialog.findViewById(R.id.rlProduct);

        // With no folders, only the message layout shows, and btnAdd, which is always wired, is
        // the way to create one.
        if(arrayListProducts.size()>0){
            rlProduct.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.GONE);

            learningPinWordProductApdapter = new LearningPinWordProductApdapter(mActivity, R.layout.pin_word_dialog_product_item,arrayListProducts);
            lvProducts.setAdapter(learningPinWordProductApdapter);
            lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Tapping the selected row again deselects it (-1). selectedIndex then copies
                    // the adapter's value, so the two never differ.
                    if(learningPinWordProductApdapter.getSelectedIndex() == i) {
                        learningPinWordProductApdapter.setSelectedIndex(-1);
                    }else{
                        learningPinWordProductApdapter.setSelectedIndex(i);
                    }
                    selectedIndex = learningPinWordProductApdapter.getSelectedIndex();
                    learningPinWordProductApdapter.notifyDataSetChanged();

                }
            });


            // The add-folder row exists inside the list layout, so it is wired only when folders
            // are shown.
            RelativeLayout rlAdd = dialog.findViewById(R.id.rlAdd);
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

        Button btnAdd = dialog.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAddVocabularyDialog(cate);
                dialog.dismiss();
            }
        });

        // Tapping the dialog's outer layout dismisses it without pinning.
        rlPinWordDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnPinWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is sent. The button is disabled on first
                // use, so repeated taps cannot send a second pin for this dialog.
                if(selectedIndex > -1){
                    dialog.dismiss();
                    if(btnPinWord.isEnabled()){
                        btnPinWord.setEnabled(false);
                        // The folder id is read from arrayListProducts at the selected row, which
                        // matches the adapter because both use the same list.
                        String selectedProductId = arrayListProducts.get(selectedIndex).getProductId();
                        String wordId = wordModel.getWordId();
                        String definitionId = wordModel.getDefinitionId();
                        String topicId = wordModel.getTopicId();
                        pinWord(selectedProductId,topicId,wordId,definitionId);
                    }

                }
            }
        });



        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();





    }


    /**
     * Unlike the folder fetch, this request shows no loading dialog and returns silently when
     * offline. A status_code of 1 shows the success dialog, any other value shows the upgrade
     * prompt, and a response without the field shows nothing.
     */
    private void pinWord(String sProductId,String sTopicId, String sWordId, String sDefinitionId) {
        if(!checkInternetConnection(mActivity)){
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        HelperFunction helperFunction = new HelperFunction();
        HashMap data = helperFunction.getDataUserInfo(mActivity);
        params.put("url", "https://home.app-server.example/api/vocabulary/pin-vocabulary-word");
        params.put("user_id",data.get("user_id").toString());
        params.put("login_token",data.get("login_token").toString());

        params.put("product_id",sProductId);
        params.put("vocabulary",sTopicId);
        params.put("word",sWordId);
        params.put("definition",sDefinitionId);

        BaseAsyncTask downloadData = new BaseAsyncTask(mActivity, false);
        downloadData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("status_code")){
                        int status = obj.getInt("status_code");

                        if(status == 1){
                            final Dialog dialog = new Dialog(mActivity);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.pin_word_success_dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // The success dialog fills the window over a transparent background,
                            // and only its close control dismisses it.
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                            RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
                            rlClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });


                            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
                            dialog.show();
                        }else {
                            pinWordUpgradeDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        downloadData.execute(params);

    }

    /**
     * Uses the same layout as displayUpgradeDialog but sets only the message, so the title comes
     * from the layout.
     */
    private void pinWordUpgradeDialog(){
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_limit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button btnBuy = (Button)dialog.findViewById(R.id.btnBuy);
        Button btnIgnore = (Button)dialog.findViewById(R.id.btnIgnore);
        TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView)dialog.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = (RelativeLayout)dialog.findViewById(R.id.rlNotification);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        dialog.show();


        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Buying opens the VIP screen and finishes the host activity, which ends this
                // learning session.
                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent,bndlanimation);
                mActivity.finish();

            }
        });

        tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");

        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Creating a folder needs a name of at least three characters, counted before trimming, so "ab
     * " qualifies. The dialog closes before the request is sent.
     */
    private void displayAddVocabularyDialog(String cate){
        final Dialog dialog = new Dialog(mActivity,R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_vocabulary_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = (EditText)dialog.findViewById(R.id.edtName);
        RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);

        helperFunction.setupUI(dialog.findViewById(R.id.library_community_create_vocabulary_dialog), mActivity);
        Button btnAdd = (Button)dialog.findViewById(R.id.btnAdd);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edtName.getText().toString().length()>=3){
                    dialog.dismiss();
                    addVocabulary(edtName.getText().toString());
                }
            }
        });



        // Losing focus hides the keyboard, so it does not stay open after the user taps away from
        // the name field.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(edtName.getText().toString().trim().length() >= 3){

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
     * Sends the folder name with category cateId and a fixed quantity of "20". On status_code 1
     * the pin action is clicked again, which fetches the folders once more so the new one shows up
     * in a fresh pin dialog.
     */
    private void addVocabulary(String name){
        if(!checkInternetConnection(mActivity)){
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        HelperFunction helperFunction = new HelperFunction();
        HashMap data = helperFunction.getDataUserInfo(mActivity);
        params.put("url", "https://home.app-server.example/api/vocabulary/add-vocabulary-community");
        params.put("user_id",data.get("user_id").toString());
        params.put("login_token",data.get("login_token").toString());
        params.put("name",name);
        params.put("cate",cateId);
        params.put("quantity","20");

        BaseAsyncTask downloadData = new BaseAsyncTask(mActivity, false);
        downloadData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("status_code")){
                        int status = obj.getInt("status_code");

                        if(status == 1){
                            lnPin.performClick();

                        }else {
                            // pinStatus is kept in a field and updated only when the response
                            // carries it, so a missing value leaves the one from an earlier
                            // failure.
                            if(obj.has("pin_status")){
                                pinStatus = obj.getInt("pin_status");
                            }

                            displayUpgradeDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        downloadData.execute(params);
    }

    /**
     * Shares its layout with pinWordUpgradeDialog. The ignore button, the outer layout and the buy
     * button all dismiss it, and buying also opens the VIP screen and finishes the activity.
     */
    private void displayUpgradeDialog(){
        final Dialog errorDialog = new Dialog(mActivity);
        errorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.library_community_create_limit_dialog);
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        final Button btnBuy = errorDialog.findViewById(R.id.btnBuy);
        final Button btnIgnore = errorDialog.findViewById(R.id.btnIgnore);
        final TextView tvTitle = errorDialog.findViewById(R.id.tvTitle);
        final TextView tvMsg = errorDialog.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = errorDialog.findViewById(R.id.rlNotification);

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();

            }
        });

        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();

            }
        });


        errorDialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        errorDialog.show();

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();

                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent,bndlanimation);
                mActivity.finish();

            }
        });

        // pinStatus 2 chooses fixed literal text for the title and message. Any other value takes
        // both from string resources.
        if(pinStatus == 2){
            // Tao du 5 thu muc
            tvTitle.setText("Bạn đã tạo đủ 5 thư mục");
            tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");
        }else{
            tvTitle.setText(getResources().getString(R.string.exceed_limit_renew));
            tvMsg.setText(getResources().getString(R.string.exceed_limit_renew_msg));

        }
    }

}
