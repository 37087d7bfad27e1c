/*
 * Runs one multiple-choice round for a word. onCreateView reads the word and the candidate list
 * from the arguments. addControls binds this fragment's views and the host activity's shared
 * buttons. updateContent builds four shuffled answers and renders the blanked sample, and
 * addEvents wires the hint pager. Each tap goes through onClick to checkAnswer, which plays a
 * sound and shows a banner, then calls displayFlashCard on a right answer or on the third wrong
 * one. The position field switches the hint button between paging hints and re-learning, and the
 * shared timer and both media players are stopped, rewound or released across pause, resume and
 * destroy.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseAdapter.LearningContextHintAdapter;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fragment itself is the click listener for all four answer views, so onClick tells them apart
 * by identity.
 */
public class LearningContextGuessFragment extends LearningBaseFragment implements View.OnClickListener {
    TextView tvA, tvB, tvC, tvD;
    ViewPager viewPager;
    RelativeLayout rlContent;
    TextView tvIndicatorOne, tvIndicatorTwo, tvIndicatorThree,tvIndicatorFour;
    Button btnHint;
    LearningContextHintAdapter learningContextHintAdapter;
    /**
     * Raw JSON array text of candidate words, which updateContent turns into the answer choices.
     */
    String sListWordData;
    HelperFunction helperFunction;
    ArrayList<LinearLayout> arrayListLinearLayoutCircle;
    ArrayList<TextView> arrListTextViewCircle;
    WordModel wordModel;
    /**
     * After updateContent this holds the choices in display order: up to three distractors plus
     * the right answer.
     */
    ArrayList<String> arrayWordData;
    RelativeLayout rlNext, rlPrev, rlRight, rlWrong;
    ImageView imgPrev, imgNext;
    MediaPlayer mPlayerWrong, mPlayerRight;
    WebView wvSample;
    int position = 0,cardPostion = 0; // 0 while waiting for an answer, 1 once the flash card is shown.
    /**
     * One timer is shared by both banners, so showing a new banner cancels the previous hide
     * countdown.
     */
    CountDownTimer timer = null;
    /**
     * Counts wrong answers so far; the third one reveals the right answer.
     */
    int checkTimes = 0;
    /**
     * These strings are read from the arguments and passed on unchanged to the flash card.
     */
    String topicName,parentName,urlMusic,urlVideo,storyContent,storyContentTranscript;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_context_guess_fragment, container, false);

        Bundle bundle = getArguments();
        wordModel = (WordModel) bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data","");
        // Index of this card in the deck, kept at its default when the key is absent; it only
        // decides whether the previous button gets enabled.
        cardPostion = bundle.getInt("card_postion",cardPostion);
        topicName = bundle.getString("topic_name", "");
        parentName = bundle.getString("name", "");
        urlMusic = bundle.getString("url_music", "");
        urlVideo = bundle.getString("url_video", "");
        storyContent = bundle.getString("story_content", "");
        storyContentTranscript = bundle.getString("story_content_transcript", "");
        helperFunction = new HelperFunction();

        arrayListLinearLayoutCircle = new ArrayList<>();
        arrListTextViewCircle = new ArrayList<>();
        // Views must be bound before updateContent fills them, and addEvents needs them too.
        addControls(view);
        updateContent();
        addEvents();
        return view;
    }

    private void addControls(View view) {
        tvA = view.findViewById(R.id.tvA);
        tvB = view.findViewById(R.id.tvB);
        tvC = view.findViewById(R.id.tvC);
        tvD = view.findViewById(R.id.tvD);

        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvC.setOnClickListener(this);
        tvD.setOnClickListener(this);


        viewPager = view.findViewById(R.id.viewPager);
        rlContent = view.findViewById(R.id.rlContent);
        tvIndicatorOne = view.findViewById(R.id.tvIndicatorOne);
        tvIndicatorTwo = view.findViewById(R.id.tvIndicatorTwo);
        tvIndicatorThree = view.findViewById(R.id.tvIndicatorThree);
        tvIndicatorFour = view.findViewById(R.id.tvIndicatorFour);



        // These controls come from the host activity's layout rather than this fragment's view, so
        // every such fragment restyles and rewires the same shared buttons.
        btnHint = mActivity.findViewById(R.id.btnHint);
        rlNext = mActivity.findViewById(R.id.rlNext);
        rlPrev = mActivity.findViewById(R.id.rlPrev);
        imgPrev = mActivity.findViewById(R.id.imgPrev);
        imgNext = mActivity.findViewById(R.id.imgNext);

        rlRight = mActivity.findViewById(R.id.rlRight);
        rlWrong = mActivity.findViewById(R.id.rlWrong);
        // The players are created once and reused for every answer, then released in
        // destroyObject.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Resets the shared hint button to its hint look, because an earlier card may have left it
        // as the re-learn button.
        btnHint.setBackgroundResource(R.drawable.btn_green);
        btnHint.setText(mActivity.getResources().getString(R.string.add_hint));

        wvSample = view.findViewById(R.id.wvSample);
        WebSettings webSettings = wvSample.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvSample.setHorizontalScrollBarEnabled(false);
        wvSample.setVerticalScrollBarEnabled(false);
    }

    private void addEvents() {
        btnHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewMoreHint();
            }
        });

        if (viewPager != null){
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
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

    private void updateContent(){
        if (wordModel != null){
            // Choices are only built when the list text parses; otherwise the answer views keep
            // their layout text.
            if (isJSONValid(sListWordData)){
                try
                {
                    //Convert list String to Array String
                    JSONArray jsonArray = new JSONArray(sListWordData);
                    if (jsonArray.length() > 0){
                        arrayWordData = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Drops any candidate equal to the word, ignoring case and surrounding
                            // spaces, so it never appears as a distractor.
                            if (!jsonArray.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())){
                                arrayWordData.add(jsonArray.getString(i).trim());
                            }
                        }
                        // Shuffling before trimming picks three random distractors. Example: five
                        // candidates that include the word leave four; they are shuffled, the
                        // first three are kept, and adding the right answer makes four.
                        Collections.shuffle(arrayWordData);  // Random data word
                        // Just get 3 element fist
                        if (arrayWordData.size() > 3) {
                            arrayWordData.subList(3, arrayWordData.size()).clear();
                        }
                        arrayWordData.add(wordModel.getSampleRightAnswer().trim()); //add Word right answer
                        // The second shuffle moves the right answer off the last slot.
                        Collections.shuffle(arrayWordData);  // Random data word

                        // With fewer than three distractors the list has under four items, and the
                        // answer views are left unchanged.
                        updateAnswerButtonContent(arrayWordData); //set button content
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // The sample with its blank is inserted as raw HTML into a page that sets the font,
            // size and side padding.
            String htmlContent = "<!DOCTYPE html><html><head><style type=\"text/css\">"+
                    "@font-face {" +
                    "font-family: 'linotte';" +
                    "src: url('fonts/Linotte_Semi_Bold.ttf');}" +
                    "body {" +
                    " font-size: 18px!important;" +
                    "font-family: linotte!important;" +
                    "padding-left: 15px;" +
                    "padding-right: 15px;" +
                    "text-align: justify;}" +
                    " p{font-family: linotte!important}" +
                    "</style></head><body>"
                    + wordModel.getSampleBlank() + "</body></html>";

            // The asset base URL makes the relative font path resolve to the fonts folder under
            // the app's assets.
            wvSample.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);

            //Add viewPager
            learningContextHintAdapter = new LearningContextHintAdapter(getChildFragmentManager(), wordModel);
            // The hint pages come from an adapter built on the word model; viewMoreHint steps
            // through them.
            viewPager.setAdapter(learningContextHintAdapter);
        }
    }

    /**
     * Fills A to D in list order only when at least four choices exist; any extra items are
     * ignored.
     */
    private void updateAnswerButtonContent(ArrayList<String> arrayList){
        if (arrayList.size() >= 4){
            tvA.setText(arrayList.get(0));
            tvB.setText(arrayList.get(1));
            tvC.setText(arrayList.get(2));
            tvD.setText(arrayList.get(3));
        }
    }

    /**
     * While an answer is awaited, each press moves the hint pager one page forward and wraps from
     * the last page to the first, so page 3 goes to 0. Once the flash card is shown, the same
     * button, now labelled re-learn, resets position, asks the host activity for
     * addLearningContentFragment(0, 0) and restores the hint look.
     */
    private void viewMoreHint() {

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
            }
            else {
                viewPager.setCurrentItem(0);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            }

        }else {
            position = 0;
            ((LearningContextActivity)mActivity).addLearningContentFragment(0,0);
            btnHint.setBackgroundResource(R.drawable.btn_green);
            btnHint.setText(mActivity.getResources().getString(R.string.add_hint));
        }

    }


    @Override
    public void onClick(View view) {
        // The number passed along marks which slot was tapped, from 1 for A to 4 for D.
        if (view.equals(tvA)) {
            checkAnswer(tvA, tvA.getText().toString().trim(), 1); //1 is first position
        } else if (view.equals(tvB)) {
            checkAnswer(tvB, tvB.getText().toString().trim(), 2); //2 is second position
        } else if (view.equals(tvC)) {
            checkAnswer(tvC, tvC.getText().toString().trim(), 3); //3 is third position
        } else if (view.equals(tvD)) {
            checkAnswer(tvD, tvD.getText().toString().trim(), 4); //4 is four position
        }
    }

    /**
     * Compares the tapped text with the trimmed right answer exactly, including case. The tapped
     * view is disabled first, so the same choice can never be counted twice.
     */
    private void checkAnswer(TextView textView, String content, int numberWord) {
        String rightAnswer = wordModel.getSampleRightAnswer().trim();
        textView.setEnabled(false); //Disable button

        if (content.equals(rightAnswer)) {
            displayRightMsg();
            // Setting position to 1 turns the hint button into re-learn, and all choices are
            // locked once the answer is right.
            position = 1;
            tvA.setEnabled(false);
            tvB.setEnabled(false);
            tvC.setEnabled(false);
            tvD.setEnabled(false);
            textView.setBackgroundResource(R.drawable.btn_green_border_green);
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            displayFlashCard();
        } else {
            displayWrongMsg();
            // Each wrong answer disables only its own view, so checkTimes counts distinct wrong
            // choices.
            checkTimes++;
            textView.setBackgroundResource(R.drawable.btn_border_red);
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGrayText));

            // After three distinct wrong choices out of four, one enabled view is left; tvEnable
            // returns it, and it is marked as the answer and locked.
            if (checkTimes == 3) {
                position = 1;
                tvEnable().setBackgroundResource(R.drawable.btn_green_border_green);
                tvEnable().setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                tvEnable().setEnabled(false);
                displayFlashCard();
            }

        }
    }

    /**
     * Returns the first answer view still enabled, in A to D order, or tvA when none is.
     */
    private TextView tvEnable() {
        if (tvA.isEnabled()) {
            return tvA;
        } else if (tvB.isEnabled()) {
            return tvB;
        } else if (tvC.isEnabled()) {
            return tvC;
        } else if (tvD.isEnabled()) {
            return tvD;
        }
        return tvA;
    }

    /**
     * Shows the flash card in rlContent with a 500 ms slide-down and enables next. It enables
     * previous only when cardPostion is above 0, and turns the hint button into the re-learn
     * button.
     */
    private void displayFlashCard() {

       addFlashCardFragment();

        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_down);
        anim.setDuration(500);
        rlContent.setAnimation(anim);
        rlContent.setVisibility(View.VISIBLE);

        imgNext.setImageResource(R.drawable.learning_next);
        rlNext.setEnabled(true);
        if (cardPostion > 0) {
            rlPrev.setEnabled(true);
            imgPrev.setImageResource(R.drawable.learning_prev);
        }

        btnHint.setBackgroundResource(R.drawable.btn_blue);
        btnHint.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        btnHint.setText(mActivity.getResources().getString(R.string.re_learn));
    }

    /**
     * Passes on the word and story arguments this fragment received, plus is_normal_learning set
     * to 1. rlContent must be in this fragment's view, because the child fragment manager places
     * the card there.
     */
    private void addFlashCardFragment(){
        FlashCardFragment flashCardFragment = new FlashCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("word_model", wordModel);
        bundle.putInt("is_normal_learning", 1);
        bundle.putString("topic_name",topicName);
        bundle.putString("name",parentName);
        bundle.putString("url_music",urlMusic);
        bundle.putString("url_video",urlVideo);
        bundle.putString("story_content",storyContent);
        bundle.putString("story_content_transcript",storyContentTranscript);
        flashCardFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rlContent, flashCardFragment);
        fragmentTransaction.commit();
    }

    private void displayRightMsg() {
        // Cancelling the earlier countdown keeps its onFinish from hiding the new banner early.
        if (timer != null){
            timer.cancel();
        }

        if (mPlayerRight != null){
            mPlayerRight.start();
        }
        // Only one banner is visible at a time.
        rlWrong.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_up);
        rlRight.setAnimation(animation);
        rlRight.setVisibility(View.VISIBLE);

        // onTick does nothing; onFinish slides the banner out once the 1500 ms run ends.
        timer = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_up);
                rlRight.setAnimation(animation);
                rlRight.setVisibility(View.GONE);
            }
        }.start();

    }

    private void displayWrongMsg() {
        if (timer != null){
            timer.cancel();
        }
        if (mPlayerWrong != null){
            mPlayerWrong.start();
        }
        rlRight.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_up);
        rlWrong.setAnimation(animation);
        rlWrong.setVisibility(View.VISIBLE);

        timer = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_up);
                rlWrong.setAnimation(animation);
                rlWrong.setVisibility(View.GONE);
            }
        }.start();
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
     * Because the timer is cancelled here, onFinish may never hide a banner, which is why
     * onResumeObject hides both. A playing sound is paused and rewound to 0 so that its next start
     * plays from the beginning.
     */
    private void pauseObject() {
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayerRight != null && mPlayerRight.isPlaying()){
            mPlayerRight.pause();
            mPlayerRight.seekTo(0);
        }
        if (mPlayerWrong != null && mPlayerWrong.isPlaying()){
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }
    }
    /**
     * Cancels the timer and releases both players; they must not be started after this, so it runs
     * from onDestroy.
     */
    public void destroyObject() {
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayerRight != null){
            mPlayerRight.release();
        }
        if (mPlayerWrong != null){
            mPlayerWrong.release();
        }
    }
    /**
     * Hides any banner left showing by a countdown that was cancelled in pauseObject.
     */
    private void onResumeObject() {
        if (rlRight != null && rlWrong != null){
            rlRight.setVisibility(View.GONE);
            rlWrong.setVisibility(View.GONE);
        }
    }
}
