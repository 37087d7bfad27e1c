/*
 * Runs a fill-in-the-blank writing exercise for one word: a sample sentence with a blank is shown
 * in a WebView, a four-page hint pager sits below it, and the learner types the missing word.
 * onCreateView reads the word and card index from the arguments, binds views, fills the content,
 * wires listeners and then starts keyboard-height tracking. checkAnswer leads to either the
 * success banner plus a flash card, or the failure banner, which shows the right answer and then
 * clears it. The success and failure paths share one timer and the field position, and the
 * lifecycle callbacks cancel that timer, stop or release the sounds, and attach or detach the
 * keyboard observer.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningContextActivity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseAdapter.LearningContextHintAdapter;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class LibraryCommunityLearningContextWritingFragment extends LibraryCommunityLearningBaseFragment implements KeyboardHeightObserver{
    private KeyboardHeightProvider keyboardHeightProvider;
    HelperFunction helperFunction;
    String sListWordData;
    ArrayList<String> arrayWordData;
    WordModel wordModel;
    TextView tvDefinition, tvDefinitionVi, tvPronounce, tvSynonym;
    ImageView imgSound;
    WebView wvSample;
    Button btnCheck;
    EditText edtAnswer;
    /**
     * Index of this card taken from the arguments, default 0; after a correct answer the
     * previous-card button is enabled only when it is above 0.
     */
    int cardPostion = 0;
    RelativeLayout rlContent,rlMsg,rlRight, rlWrong, rlHeader, rlPrev, rlNext;
    MediaPlayer mPlayerWrong,mPlayerRight;
    /**
     * One timer is shared by the success and failure banners, so starting either banner cancels
     * whichever hide countdown is still pending.
     */
    CountDownTimer timer;
    Button btnHint;
    TextView tvIndicatorOne, tvIndicatorTwo, tvIndicatorThree, tvIndicatorFour;
    ImageView imgPrev, imgNext,imgWord;
    ViewPager viewPager;
    ScrollView scrContent;
    LearningContextHintAdapter learningContextHintAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.library_community_learning_context_writing_fragment, container, false);
        // The arguments bundle is dereferenced directly, so this fragment must be created with
        // arguments holding at least "word_model" for the exercise to work.
        Bundle bundle = getArguments();
        wordModel = (WordModel) bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data", "");
        cardPostion = bundle.getInt("card_postion",cardPostion);
        helperFunction = new HelperFunction();
        // addControls must run first because updateContent and addEvents both use the views it
        // looks up.
        addControls(view);
        updateContent();
        addEvents();
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Posting to the root view delays start() until the view is attached and its queue runs on
        // the UI thread.
        view.findViewById(R.id.library_community_learning_context_writing_fragment).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        return view;
    }
    private void addControls(View view){
        tvDefinition = view.findViewById(R.id.tvDefinition);
        tvSynonym = view.findViewById(R.id.tvSynonym);
        tvDefinitionVi = view.findViewById(R.id.tvDefinitionVi);
        tvPronounce = view.findViewById(R.id.tvPronounce);
        imgSound = view.findViewById(R.id.imgSound);
        imgWord = view.findViewById(R.id.imgWord);
        btnCheck = view.findViewById(R.id.btnCheck);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        rlContent = view.findViewById(R.id.rlContent);
        scrContent = view.findViewById(R.id.scrContent);
        rlMsg = view.findViewById(R.id.rlMsg);

        // These views are looked up in mActivity's layout, not this fragment's, so the state set
        // on them here stays visible outside this fragment.
        btnHint = mActivity.findViewById(R.id.btnHint);
        rlNext = mActivity.findViewById(R.id.rlNext);
        rlPrev = mActivity.findViewById(R.id.rlPrev);
        imgPrev = mActivity.findViewById(R.id.imgPrev);
        imgNext = mActivity.findViewById(R.id.imgNext);
        rlRight = mActivity.findViewById(R.id.rlRight);
        rlWrong = mActivity.findViewById(R.id.rlWrong);
        rlHeader = mActivity.findViewById(R.id.rlHeader);

        //sound
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Puts the shared hint button back into its "add hint" look whenever a new exercise is
        // bound.
        btnHint.setBackgroundResource(R.drawable.btn_yellow);
        btnHint.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppBrown));
        btnHint.setText(mActivity.getResources().getString(R.string.add_hint));


        tvIndicatorOne = view.findViewById(R.id.tvIndicatorOne);
        tvIndicatorTwo = view.findViewById(R.id.tvIndicatorTwo);
        tvIndicatorThree = view.findViewById(R.id.tvIndicatorThree);
        tvIndicatorFour = view.findViewById(R.id.tvIndicatorFour);
        viewPager = view.findViewById(R.id.viewPager);

        wvSample = (WebView)view.findViewById(R.id.wvSample);
        wvSample.getSettings().setJavaScriptEnabled(true);
        wvSample.setHorizontalScrollBarEnabled(false);
        wvSample.setVerticalScrollBarEnabled(false);
        helperFunction.setupUI(view.findViewById(R.id.library_community_learning_context_writing_fragment),mActivity);
    }

    private void addEvents(){
        btnHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMoreHint();
            }
        });
        // Only the Check button's background changes with the text; the button stays clickable,
        // and checkAnswer itself ignores blank input.
        edtAnswer.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (edtAnswer.getText().toString().trim().isEmpty()){
                    btnCheck.setBackgroundResource(R.drawable.btn_disable);
                }else {
                    btnCheck.setBackgroundResource(R.drawable.btn_active);
                }
            }
        });
        edtAnswer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter is handled and consumed, so one key press triggers
                // a single check.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    checkAnswer();
                    return true;
                }
                return false;
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });

        // Keeps the four indicator dots in step when the learner swipes the hints; a page index
        // above 3 leaves every dot gray.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                    tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                    tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                    tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
                    switch (position) {
                        case 0:
                            tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_blue);
                            break;
                        case 1:
                            tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_blue);
                            break;
                        case 2:
                            tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_blue);
                            break;
                        case 3:
                            tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_blue);
                            break;
                        default:
                            break;

                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
    // 0 while hints are shown, set after a correct answer so the hint button restarts learning
    int position = 0;
    private void updateContent(){
        if (wordModel != null){
            String head = "<!DOCTYPE html><html><head>" + "<style type=\"text/css\">" + "@font-face {" + "font-family: 'linotte';" + "src: url('fonts/Linotte_Semi_Bold.ttf');" + "}" + "body { " + "font-size: 18px!important;" + "font-family: linotte!important;" + "padding-left: 15px;" + "padding-right: 15px;" + "text-align: justify;" + "}" + " p{" + "font-family: linotte!important" + "}" + "</style></head><body>";
            String end = "</body></html>";
            String myHtmlString =  head +wordModel.getSampleBlank()+end;
            wvSample.loadDataWithBaseURL("file:///android_asset/", myHtmlString, "text/html", "utf-8", null);

            // A new adapter is built for the current word and attached to the pager; if wordModel
            // is null neither the sample nor the hints are loaded.
            learningContextHintAdapter = new LearningContextHintAdapter(getChildFragmentManager(),wordModel);
            viewPager.setAdapter(learningContextHintAdapter);

        }

    }
    /**
     * While position is 0 each press moves the hint pager one page forward, wrapping 0, 1, 2, 3
     * and back to 0, and sets the matching dot; for example, from page 2 it goes to page 3 and
     * only the fourth dot turns blue. After a correct answer the same button instead restarts
     * learning through the activity.
     */
    private void viewMoreHint(){
        if (position == 0){
            if (viewPager.getCurrentItem() == 0){
                viewPager.setCurrentItem(1);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            }else if (viewPager.getCurrentItem() == 1){
                viewPager.setCurrentItem(2);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            }else if (viewPager.getCurrentItem() == 2){
                viewPager.setCurrentItem(3);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_blue);
            }else {
                viewPager.setCurrentItem(0);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            }

        }else {
            // Resetting position first makes the next press a hint press again, and the button is
            // then restored to its yellow "add hint" look.
            position = 0;
            ((LibraryCommunityLearningContextActivity)mActivity).addLearningContentFragment(0,1);
            btnHint.setBackgroundResource(R.drawable.btn_yellow);
            btnHint.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppBrown));
            btnHint.setText(mActivity.getResources().getString(R.string.add_hint));
        }
    }
    /**
     * Reached only from a correct answer: hides the soft keyboard using the focused view's window
     * token, puts a flash card for the word in rlContent, slides it in, enables navigation and
     * turns the hint button into a blue re-learn button.
     */
    private void displayFlashCard(){
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        addFlashCardFragment();

        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_down);
        animation.setDuration(500);
        rlContent.setAnimation(animation);
        rlContent.setVisibility(View.VISIBLE);

        imgNext.setImageResource(R.drawable.learning_next);
        rlNext.setEnabled(true);
        // The first card (index 0) has nothing before it, so its previous button is left
        // untouched.
        if (cardPostion>0){
            rlPrev.setEnabled(true);
            imgPrev.setImageResource(R.drawable.learning_prev);
        }
        btnHint.setBackgroundResource(R.drawable.btn_blue);
        btnHint.setTextColor(ContextCompat.getColor(mActivity,R.color.colorWhite));
        btnHint.setText(mActivity.getResources().getString(R.string.re_learn));

    }
    /**
     * Uses the child fragment manager so the flash card belongs to this fragment, and replace() so
     * repeated calls swap the card instead of stacking new ones.
     */
    private void addFlashCardFragment(){
        FlashCardFragment flashCardFragment = new FlashCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("word_model", wordModel);
        flashCardFragment.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlContent, flashCardFragment);
        fragmentTransaction.commit();

    }
    /**
     * Plays the success sound, hides any failure banner and slides the success banner in, then
     * hides it after 1.5 seconds.
     */
    private void displayRightMsg() {
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayerRight != null) {
            mPlayerRight.start();
        }
        rlWrong.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.anim_slide_in_up);
        rlRight.setAnimation(animation);
        rlRight.setVisibility(View.VISIBLE);

        // Only onFinish does work, so the banner stays up for 1500 ms; the 1400 ms tick interval
        // has no visible effect because onTick is empty.
        timer = new CountDownTimer(1500, 1400) {

            @Override
            public void onFinish() {
                Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.anim_slide_out_up);
                rlRight.setAnimation(animation);
                rlRight.setVisibility(View.GONE);
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }
    /**
     * On a wrong answer the field already shows the right answer; when the countdown ends the
     * banner slides out, the field is emptied and its normal border and text color return so the
     * learner can type again.
     */
    private void displayWrongMsg() {
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.start();
        }
        rlRight.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.anim_slide_in_up);
        rlWrong.setAnimation(animation);
        rlWrong.setVisibility(View.VISIBLE);
        timer = new CountDownTimer(1500, 1400) {
            @Override
            public void onFinish() {

                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_up);
                rlWrong.setAnimation(animation);
                rlWrong.setVisibility(View.GONE);
                edtAnswer.setText("");
                edtAnswer.setBackgroundResource(R.drawable.edit_text_border_radius_grary);
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppNormalText));
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }
    private void checkAnswer(){
        String answer = edtAnswer.getText().toString().trim();
        // Checks are ignored while the failure banner is up, because during that time the field
        // holds the right answer and would otherwise be accepted as a correct reply.
        if (answer.isEmpty() || rlWrong.getVisibility() == View.VISIBLE){
            return;
        }
        edtAnswer.setTextColor(ContextCompat.getColor(mActivity,R.color.colorWhite));
        // Both sides are trimmed and compared ignoring case, so typing " Apple " matches a stored
        // answer of "apple".
        if (answer.equalsIgnoreCase(wordModel.getSampleRightAnswer().trim())){
            edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
            displayRightMsg();
            // Any non-zero value switches the hint button from paging hints to restarting learning
            // in viewMoreHint.
            position = 4;
            displayFlashCard();

        }else {
            edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
            // Replacing the typed text with the right answer shows the learner the solution until
            // the failure countdown clears it.
            edtAnswer.setText(wordModel.getSampleRightAnswer().trim());
            displayWrongMsg();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    @Override
    public void onPause(){
        super.onPause();
        pauseObject();
    }


    @Override
    public void onResume(){
        super.onResume();
        onResumeObject();
    }
    /**
     * Rewinding each playing sound to 0 makes its next start play from the beginning, and removing
     * the observer stops keyboard callbacks while the fragment is paused.
     */
    private void pauseObject(){
        if (timer != null) {
            timer.cancel();
        }
        if(mPlayerRight !=null && mPlayerRight.isPlaying()){
            mPlayerRight.pause();
            mPlayerRight.seekTo(0);
        }
        if (mPlayerWrong != null && mPlayerWrong.isPlaying()) {
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }
    /**
     * Called from onDestroy: the timer is cancelled before the players are released so no pending
     * callback runs against released resources, and the keyboard provider is closed.
     */
    public void destroyObject(){
        if (timer != null) {
            timer.cancel();
        }
        if(mPlayerRight !=null){
            mPlayerRight.release();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
        }
        keyboardHeightProvider.close();
    }
    private void onResumeObject(){
        // pauseObject cancels the timer, so a banner that was showing at pause time would never
        // get its onFinish; both banners are hidden here instead.
        if (rlRight != null && rlWrong != null) {
            rlRight.setVisibility(View.GONE);
            rlWrong.setVisibility(View.GONE);
        }
        // Registers this fragment again for keyboard-height callbacks, pairing with the removal in
        // pauseObject.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }


    // Hide the header and message area while the soft keyboard is open
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A height above 100 counts as an open keyboard, so small reported values keep the header
        // shown; when the keyboard opens, the header's top is also moved up by 88 dp converted to
        // pixels, and 0 restores it.
        if(height >100){
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(-88,mActivity));
            rlHeader.setVisibility(View.GONE);
            rlMsg.setVisibility(View.GONE);
        }else {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(0,mActivity));
            rlHeader.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.VISIBLE);
        }

    }
}
