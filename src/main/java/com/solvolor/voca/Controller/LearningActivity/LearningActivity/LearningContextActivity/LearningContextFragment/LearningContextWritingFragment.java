/*
 * Runs one fill-in-the-blank writing exercise for a single word. onCreateView reads the word and
 * story details from the arguments, wires views from both its own layout and the host activity,
 * renders the sample sentence in a WebView and pages through hints with a ViewPager. The learner
 * types an answer, and checkAnswer compares it with the word's right answer. A right answer plays
 * a sound, shows a banner and swaps a flash card fragment into the content area, while a wrong
 * answer shows the correct one briefly before clearing it. One CountDownTimer field drives both
 * banners, and the lifecycle methods cancel, restart or release it along with the two players and
 * the keyboard height observer, whose callback hides the header while the keyboard is up.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

/**
 * Registers itself as the keyboard observer only between onResume and onPause, so
 * onKeyboardHeightChanged touches the header and message views only while the fragment is in the
 * foreground.
 */
public class LearningContextWritingFragment extends LearningBaseFragment implements KeyboardHeightObserver {
    TextView tvDefinition, tvSynonym, tvDefinitionVi, tvPronounce;
    TextView tvIndicatorOne, tvIndicatorTwo, tvIndicatorThree, tvIndicatorFour;
    Button btnCheck;
    EditText edtAnswer;
    ViewPager viewPager;
    ImageView imgSound, imgWord, imgPrev, imgNext;
    WebView wvSample;
    //Flash Card
    RelativeLayout rlContent, rlMsg, rlRight, rlWrong, rlHeader;
    ScrollView scrContent;
    /**
     * Created in addControls for every new view and shared by the right and wrong banner methods;
     * each is restarted from the beginning because pauseObject seeks back to zero.
     */
    MediaPlayer mPlayerWrong, mPlayerRight;
    Button btnHint;
    RelativeLayout rlNext, rlPrev;
    LearningContextHintAdapter learningContextHintAdapter;
    /**
     * Holds whichever banner countdown was started last, right or wrong; starting a new one
     * cancels the old one first, so only one onFinish can hide a banner at a time.
     */
    CountDownTimer timer;
    String sListWordData, topicName, parentName, storyContent, storyContentTranscript, urlMusic, urlVideo;
    /**
     * position is 0 while the hint button pages through hints and 4 once the answer is right,
     * which turns the same button into the relearn action in viewMoreHint; cardPostion defaults to
     * 0 and decides whether the previous arrow is enabled.
     */
    int position = 0, cardPostion = 0;
    ArrayList<String> arrayWordData;
    HelperFunction helperFunction;
    WordModel wordModel;

    //Observer
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_context_writing_fragment, container, false);

        // Expects the arguments bundle to be set before the view is created; a missing string key
        // falls back to an empty string, and a missing card_postion keeps the current value of 0.
        Bundle bundle = this.getArguments();
        wordModel = (WordModel) bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data", "");
        cardPostion = bundle.getInt("card_postion", cardPostion);
        topicName = bundle.getString("topic_name", "");
        parentName = bundle.getString("name", "");
        urlMusic = bundle.getString("url_music", "");
        urlVideo = bundle.getString("url_video", "");
        storyContent = bundle.getString("story_content", "");
        storyContentTranscript = bundle.getString("story_content_transcript", "");

        helperFunction = new HelperFunction();
        // The order matters: addControls must bind the views and create helperFunction's UI setup
        // before updateContent fills the WebView and pager, and addEvents needs the bound views to
        // attach listeners.
        addControls(view);
        updateContent();
        addEvents();
        //Add Observer
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        final View viewTopView = view.findViewById(R.id.learning_context_writing_fragment);
        // post defers start until the root view is attached to a window, so the provider is
        // started only once the fragment's hierarchy is in place; the observer itself is attached
        // later, in onResume.
        viewTopView.post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        return view;
    }

    /**
     * Views from the inflated layout belong to this fragment, while btnHint, the arrows, the
     * banners and the header come from the host activity and are shared with other fragments. That
     * is why the hint button is reset here to its green add-hint state each time a view is
     * created.
     */
    private void addControls(View view){
        tvDefinition = (TextView) view.findViewById(R.id.tvDefinition);
        tvSynonym = (TextView) view.findViewById(R.id.tvSynonym);
        tvDefinitionVi = (TextView) view.findViewById(R.id.tvDefinitionVi);
        tvPronounce = (TextView) view.findViewById(R.id.tvPronounce);

        imgSound = (ImageView) view.findViewById(R.id.imgSound);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        //Add Flash Card
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
        scrContent = (ScrollView) view.findViewById(R.id.scrContent);

        rlMsg = (RelativeLayout) view.findViewById(R.id.rlMsg);

        btnHint = (Button) mActivity.findViewById(R.id.btnHint);
        rlNext = (RelativeLayout) mActivity.findViewById(R.id.rlNext);
        rlPrev = (RelativeLayout) mActivity.findViewById(R.id.rlPrev);
        imgPrev = (ImageView) mActivity.findViewById(R.id.imgPrev);
        imgNext = (ImageView) mActivity.findViewById(R.id.imgNext);
        rlRight = (RelativeLayout) mActivity.findViewById(R.id.rlRight);
        rlWrong = (RelativeLayout) mActivity.findViewById(R.id.rlWrong);
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);
        // Each view gets its own players. They are paused on pause and released in onDestroy.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);

        btnHint.setBackgroundResource(R.drawable.btn_green);
        btnHint.setText(mActivity.getResources().getString(R.string.add_hint));

        tvIndicatorOne = (TextView) view.findViewById(R.id.tvIndicatorOne);
        tvIndicatorTwo = (TextView) view.findViewById(R.id.tvIndicatorTwo);
        tvIndicatorThree = (TextView) view.findViewById(R.id.tvIndicatorThree);
        tvIndicatorFour = (TextView) view.findViewById(R.id.tvIndicatorFour);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        wvSample = (WebView) view.findViewById(R.id.wvSample);
        // JavaScript is turned on for the sample page, which is built as local HTML in
        // updateContent.
        wvSample.getSettings().setJavaScriptEnabled(true);
        wvSample.setHorizontalScrollBarEnabled(false);
        wvSample.setVerticalScrollBarEnabled(false);

        //Hidden Key Board
        helperFunction.setupUI(view.findViewById(R.id.learning_context_writing_fragment), mActivity);
    }

    /**
     * Each listener here calls into the fragment's own methods, so a tap on btnHint always goes
     * through viewMoreHint and its position check.
     */
    private void addEvents(){
        btnHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               viewMoreHint();
            }
        });
        //Button Check
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text decides the look, so whitespace alone keeps the disabled
                // background; this only changes the drawable, and checkAnswer repeats the empty
                // check itself. Setting the text in code, as the wrong-answer path does, also runs
                // this.
                if(edtAnswer.getText().toString().trim().isEmpty()){
                    btnCheck.setBackgroundResource(R.drawable.btn_disable);
                }else{
                    btnCheck.setBackgroundResource(R.drawable.btn_active);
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

        if(viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // All four dots are grayed first and then the selected one is painted blue; a
                    // page index above 3 leaves every dot gray.
                    tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                    tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                    tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                    tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);

                    switch (i){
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
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Does nothing when no word model was passed, leaving the WebView and pager empty.
     */
    private void updateContent(){
        if(wordModel != null) {
            //Sample
            String textPattern =
                    "<!DOCTYPE html>" +
                            "<html><head><style type=\"text/css\">" +
                            "@font-face {" +
                            "font-family: 'linotte';" +
                            "src: url('fonts/Linotte_Semi_Bold.ttf');" +
                            "}" +
                            "body { font-size: 18px!important;" +
                            "font-family: linotte!important;" +
                            "padding-left: 15px;" +
                            "padding-right: 15px;" +
                            "text-align: justify;" +
                            "}" +
                            " p{" +
                            "font-family: linotte!important" +
                            "}" +
                            "</style></head><body>" + wordModel.getSampleBlank() + "</body></html>";
            // With the asset folder as base URL, the relative font path in the style sheet
            // resolves inside the app's assets, so the sample text uses the bundled font.
            wvSample.loadDataWithBaseURL("file:///android_asset/", textPattern, "text/html", "utf-8", null);
            //Add Adapter
            learningContextHintAdapter = new LearningContextHintAdapter(getChildFragmentManager(), wordModel);
            viewPager.setAdapter(learningContextHintAdapter);
        }
    }

    /**
     * In hint mode each tap moves one page forward and wraps, so page 2 goes to 3 and page 3 goes
     * back to 0; any index other than 0, 1 or 2 also lands on 0. Once the answer is right, the tap
     * instead asks the activity to reload the learning content and returns the button to hint
     * mode.
     */
    private void viewMoreHint(){
        if(position == 0) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            } else if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(2);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            } else if (viewPager.getCurrentItem() == 2) {
                viewPager.setCurrentItem(3);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_blue);
            } else {
                viewPager.setCurrentItem(0);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            }
        }else{
            // position is reset before the activity call so the button acts as a hint button again
            // even if this fragment stays on screen.
            position = 0;
            ((LearningContextActivity)mActivity).addLearningContentFragment(0, 1);
            btnHint.setBackgroundResource(R.drawable.btn_green);
            btnHint.setText(mActivity.getResources().getString(R.string.add_hint));
        }
    }

    //Show FlashCard
    private void displayFlashCard() {
        // The keyboard is closed from whichever view has focus, usually the answer field, so it
        // does not cover the flash card that slides in.
        View view0 = mActivity.getCurrentFocus();
        if (view0 != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view0.getWindowToken(), 0);
        }

        //Add FlashCard Fragment
        addFlashCardFragment();

        Animation animationSlideUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_down);
        animationSlideUp.setDuration(500);
        rlContent.setAnimation(animationSlideUp);
        rlContent.setVisibility(View.VISIBLE);

        // The next arrow is always enabled once the card shows, but the previous arrow only when
        // this is not the first card; for cardPostion 0 it stays in whatever state the activity
        // left it.
        imgNext.setImageResource(R.drawable.learning_next);
        rlNext.setEnabled(true);
        if(cardPostion > 0){
            rlPrev.setEnabled(true);
            imgPrev.setImageResource(R.drawable.learning_prev);
        }
        // The hint button now reads relearn, and because checkAnswer set position to 4 before
        // calling this method, its next tap takes the else branch of viewMoreHint.
        btnHint.setBackgroundResource(R.drawable.btn_blue);
        btnHint.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        btnHint.setText(mActivity.getResources().getString(R.string.re_learn));
    }

    //Add FlashCard Fragment
    private void addFlashCardFragment(){
        FragmentManager fragmentManager = getChildFragmentManager();
        FlashCardFragment fragment = new FlashCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("word_model", wordModel);
        // The flash card gets the same word and story details this fragment received, plus a flag
        // of 1 for normal learning.
        bundle.putInt("is_normal_learning", 1);
        bundle.putString("topic_name", topicName);
        bundle.putString("name", parentName);
        bundle.putString("url_music", urlMusic);
        bundle.putString("url_video", urlVideo);
        bundle.putString("story_content", storyContent);
        bundle.putString("story_content_transcript", storyContentTranscript);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlContent, fragment);
        fragmentTransaction.commit();
    }

    //Show Msg
    private void displayRightMsg() {
        // Cancelling a pending wrong-answer timer stops its onFinish from hiding banners or
        // clearing the field while the right banner is shown.
        if(timer != null){
            timer.cancel();
        }
        if(mPlayerRight != null) {
            mPlayerRight.start();
        }
        rlWrong.setVisibility(View.GONE);
        //Show Msg Right Animation
        Animation animationMsgUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_up);
        rlRight.setAnimation(animationMsgUp);
        rlRight.setVisibility(View.VISIBLE);

        // With a 1500 ms total and a 1400 ms interval, the tick callback is unused and only
        // onFinish matters, which slides the banner out about 1.5 s after it appears.
        timer = new CountDownTimer(1500, 1400) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                Animation animationMsgUpOut = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_up);
                rlRight.setAnimation(animationMsgUpOut);
                rlRight.setVisibility(View.GONE);
            }
        }.start();
    }

    //Show Msg
    private void displayWrongMsg() {
        // A pending right-answer timer is cancelled so it cannot hide the wrong banner early.
        if(timer != null){
            timer.cancel();
        }
        if(mPlayerWrong != null) {
            mPlayerWrong.start();
        }
        rlRight.setVisibility(View.GONE);
        //Show Msg Wrong Animation
        Animation animationMsgUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_up);
        rlWrong.setAnimation(animationMsgUp);
        rlWrong.setVisibility(View.VISIBLE);

        //Hide the message and reset the answer after 1.5s
        timer = new CountDownTimer(1500, 1400) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                Animation animationMsgUpOut = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_up);
                rlWrong.setAnimation(animationMsgUpOut);
                rlWrong.setVisibility(View.GONE);

                // Clearing the text also fires the text watcher, which puts the check button back
                // to its disabled look until the learner types again.
                edtAnswer.setText("");
                btnCheck.setEnabled(true);
                edtAnswer.setBackgroundResource(R.drawable.edit_text_border_radius_grary);
                edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppNormalText));
            }
        }.start();
    }

    /**
     * The comparison trims both sides and ignores case, so an input of " Apple " matches a stored
     * answer of "apple"; an empty or all-space input does nothing.
     */
    private void checkAnswer(){
        String sAnswer = edtAnswer.getText().toString().trim();

        if(!sAnswer.isEmpty()){
            edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));

            if(sAnswer.equalsIgnoreCase(wordModel.getSampleRightAnswer().trim())){
                edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);

                //Show Msg
                displayRightMsg();
                // position is set after the banner starts and before the flash card is shown, so
                // the relearn label set by displayFlashCard matches the button's new behavior.
                position = 4;

                //Show FlashCard
                displayFlashCard();
            }else{
                edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
                // The correct answer stays visible in the field until the timer clears it 1.5 s
                // later. The check button is disabled meanwhile.
                btnCheck.setEnabled(false);
                // Writing the answer into the field runs the text watcher, which gives the button
                // its active look although it stays disabled until the timer finishes.
                edtAnswer.setText(wordModel.getSampleRightAnswer().trim());
                //Show Msg
                displayWrongMsg();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs after the superclass call; once the players are released they are not used
        // again by this instance.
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
     * Only a player that is playing is paused and rewound, so the next start plays the sound from
     * its beginning.
     */
    private void pauseObject(){
        if(timer != null){
            timer.cancel();
        }
        if(mPlayerRight != null && mPlayerRight.isPlaying()) {
            mPlayerRight.pause();
            mPlayerRight.seekTo(0);
        }
        if(mPlayerWrong != null && mPlayerWrong.isPlaying()) {
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }

        //Close Observer
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    /**
     * Cancelling the timer first keeps a pending onFinish from touching views after the fragment
     * is gone, and closing the provider ends the keyboard tracking started in onCreateView.
     */
    public void destroyObject(){
        if(timer != null){
            timer.cancel();
        }

        if(mPlayerRight != null) {
            mPlayerRight.release();
        }
        if(mPlayerWrong != null) {
            mPlayerWrong.release();
        }

        //Close Observer
        keyboardHeightProvider.close();
    }

    /**
     * Both banners are hidden on every resume, because a timer cancelled in pauseObject never slid
     * them out.
     */
    private void onResumeObject(){
        if(rlRight != null && rlWrong != null) {
            rlRight.setVisibility(View.GONE);
            rlWrong.setVisibility(View.GONE);
        }
        // A wrong answer's timer cancelled by the pause runs again, so the shown answer is cleared
        // before the check button comes back.
        if(btnCheck != null && !btnCheck.isEnabled() && timer != null) {
            // start runs the cancelled countdown again from its full 1500 ms, so the answer shown
            // after a wrong guess stays about 1.5 s more before onFinish clears it and re-enables
            // the button.
            timer.start();
        }
        //Resume Observer
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    //Hide the header and message while the keyboard is showing
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A reported height above 100 counts as the keyboard being open. The header is moved up by
        // 88 dp and hidden along with the message area; at 100 or below both come back at their
        // normal position.
        if(height > 100){
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
            rlMsg.setVisibility(View.GONE);
        }else{
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.VISIBLE);
        }
    }
}
