/*
 * Runs one context-guessing card: a sentence with a blank is shown in a WebView, and the learner
 * picks one of four answer buttons while a ViewPager of hints can be paged through. onCreateView
 * reads the word, a JSON list of candidate words and the card index from the arguments, then calls
 * addControls, updateContent and addEvents in that order, because the latter two use the views the
 * first binds. A tap goes through onClick to checkAnswer, which shows a right or wrong banner with
 * a sound and, on success or after three misses, reveals a flash card and turns the shared hint
 * button into a relearn button. The position field records that reveal so the next hint press asks
 * the host activity to restart instead of paging hints, and the lifecycle hooks stop the banner
 * timer and the sounds.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningContextActivity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseAdapter.LearningContextHintAdapter;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Depends on mActivity from the base class for views owned by the host activity, such as the hint
 * button and the next, previous, right and wrong panels, so it must be attached to an activity
 * that has those ids.
 */
public class LibraryCommunityLearningContextGuessFragment extends LibraryCommunityLearningBaseFragment implements View.OnClickListener{
    TextView tvA, tvB, tvC, tvD;
    WebView wvSample;
    ViewPager viewPager;
    RelativeLayout rlContent,rlNext, rlPrev, rlRight, rlWrong;
    Button btnHint;
    ImageView imgNext, imgPrev;
    TextView tvIndicatorOne, tvIndicatorTwo, tvIndicatorThree, tvIndicatorFour;
    HelperFunction helperFunction;
    WordModel wordModel;
    String sListWordData;
    /**
     * position is 0 while guessing and 1 once the answer has been revealed; cardPostion is this
     * card's index in the host's sequence; checkTimes counts wrong taps.
     */
    int position = 0, cardPostion = 0, checkTimes = 0;
    MediaPlayer mPlayerWrong, mPlayerRight;
    /**
     * A single timer is shared by both banners so a new banner can cancel the pending hide of the
     * previous one.
     */
    CountDownTimer timer;
    ArrayList<String> arrayWordData;
    LearningContextHintAdapter learningContextHintAdapter;
    ArrayList<LinearLayout> arrayListLinearLayoutCircle;
    ArrayList<TextView> arrListTextViewCircle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_learning_context_guess_fragment, container, false);
        Bundle bundle = getArguments();
        wordModel = (WordModel)bundle.getSerializable("word_model");
        sListWordData = bundle.getString("list_word_data","");
        // The default is the field's current value, 0, so a missing key treats the card as the
        // first one.
        cardPostion = bundle.getInt("card_postion", cardPostion);

        helperFunction = new HelperFunction();
        arrayListLinearLayoutCircle = new ArrayList<>();
        arrListTextViewCircle = new ArrayList<>();
        addControls(view);
        updateContent();
        addEvents();
        return view;
    }

    private void addControls(View view) {
        tvA = (TextView)view.findViewById(R.id.tvA);
        tvB = (TextView)view.findViewById(R.id.tvB);
        tvC = (TextView)view.findViewById(R.id.tvC);
        tvD = (TextView)view.findViewById(R.id.tvD);
        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvC.setOnClickListener(this);
        tvD.setOnClickListener(this);

        viewPager = (ViewPager)view.findViewById(R.id.viewPager);
        rlContent = (RelativeLayout)view.findViewById(R.id.rlContent);
        tvIndicatorOne = (TextView)view.findViewById(R.id.tvIndicatorOne);
        tvIndicatorTwo = (TextView)view.findViewById(R.id.tvIndicatorTwo);
        tvIndicatorThree = (TextView)view.findViewById(R.id.tvIndicatorThree);
        tvIndicatorFour = (TextView)view.findViewById(R.id.tvIndicatorFour);
        // These controls live in the activity layout, not the fragment's, so this fragment
        // restyles views shared with the host; the hint button is reset to its yellow add-hint
        // look for a fresh card.
        btnHint = (Button)mActivity.findViewById(R.id.btnHint);
        rlNext = (RelativeLayout)mActivity.findViewById(R.id.rlNext);
        rlPrev = (RelativeLayout)mActivity.findViewById(R.id.rlPrev);
        imgPrev = (ImageView)mActivity.findViewById(R.id.imgPrev);
        imgNext = (ImageView)mActivity.findViewById(R.id.imgNext);
        rlRight = (RelativeLayout)mActivity.findViewById(R.id.rlRight);
        rlWrong = (RelativeLayout)mActivity.findViewById(R.id.rlWrong);
        // MediaPlayer.create prepares the clip, so start can be called directly later; both
        // players are released in destroyObject.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);
        btnHint.setBackgroundResource(R.drawable.btn_yellow);
        btnHint.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBrown));
        btnHint.setText(mActivity.getResources().getString(R.string.add_hint));
        wvSample = (WebView)view.findViewById(R.id.wvSample);
        // JavaScript is enabled on the sample view, whose body is built from the word model's
        // blanked sample text.
        wvSample.getSettings().setJavaScriptEnabled(true);
        wvSample.setHorizontalScrollBarEnabled(false);
        wvSample.setVerticalScrollBarEnabled(false);
    }

    private void addEvents() {
        btnHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewMoreHint();
            }
        });
        // The page listener keeps the four dots in sync when the learner swipes, not only when the
        // hint button pages.
        if(viewPager!= null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // All dots are reset to gray first so exactly one is blue; a page index above
                    // 3 leaves all four gray.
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
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void updateContent() {
        // Without a word model nothing is filled in and the buttons keep their layout text.
        if(wordModel != null) {
            // Distractors are built only when isJSONValid accepts the string; otherwise the
            // buttons stay unfilled but the sample and hints still load.
            if (isJSONValid(sListWordData)) {
                try {
                    JSONArray listWordData = new JSONArray(sListWordData);
                    if(listWordData.length() > 0) {
                        arrayWordData = new ArrayList<>();
                        for (int i=0; i<listWordData.length(); i++) {
                            // Candidates equal to the word, ignoring case, are dropped; for
                            // example, with list ["apple","Banana","cat","dog","egg"] and word
                            // "banana", four distractors remain.
                            if(!listWordData.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())) {
                                arrayWordData.add(listWordData.getString(i).trim());
                            }
                        }

                        // Shuffling before the cut picks three random distractors; continuing the
                        // example, four become three and the right answer makes four.
                        Collections.shuffle(arrayWordData);
                        // keep three wrong answers plus the right one
                        if(arrayWordData.size() > 3) {
                            arrayWordData.subList(3,arrayWordData.size()).clear();
                        }
                        arrayWordData.add(wordModel.getSampleRightAnswer().trim());
                        // The second shuffle places the right answer in a random slot among A to
                        // D.
                        Collections.shuffle(arrayWordData);

                        // With fewer than three distractors the list has under four entries and
                        // updateAnswerButtonContent leaves the buttons untouched.
                        updateAnswerButtonContent(arrayWordData);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // The font URL is relative, so it resolves against the asset base URL passed below,
            // loading fonts/Linotte_Semi_Bold.ttf from the app assets.
            String loadHTML = "<!DOCTYPE html>" +
                    "<html>" +
                    "<head>" +
                    "<style type=\"text/css\">" +
                    "@font-face {" +
                    "font-family: 'linotte';" +
                    "src: url('fonts/Linotte_Semi_Bold.ttf');" +
                    "}" +
                    "body { font-size: 18px!important;font-family: linotte!important;padding-left: 15px;padding-right: 15px;text-align: justify;} p{font-family: linotte!important}" +
                    "</style>" +
                    "</head>" +
                    "<body>" + wordModel.getSampleBlank() + "</body>" +
                    "</html>";

            wvSample.loadDataWithBaseURL("file:///android_asset/", loadHTML, "text/html", "utf-8", null);

            // The child fragment manager is used because the hint pages are nested inside this
            // fragment.
            learningContextHintAdapter = new LearningContextHintAdapter(getChildFragmentManager(), wordModel);
            viewPager.setAdapter(learningContextHintAdapter);
        }
    }

    private void updateAnswerButtonContent(ArrayList<String> arrayWordData) {
        // All four slots are filled only when at least four entries exist; extra entries would be
        // ignored.
        if(arrayWordData.size() >= 4) {
            tvA.setText(arrayWordData.get(0));
            tvB.setText(arrayWordData.get(1));
            tvC.setText(arrayWordData.get(2));
            tvD.setText(arrayWordData.get(3));
        }
    }

    // hint
    private void viewMoreHint() {
        // While guessing, each press advances the hint pager cyclically 0 to 1 to 2 to 3 and back
        // to 0, updating the dots to match.
        if(position == 0) {
            if(viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            } else if(viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(2);
                tvIndicatorOne.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorTwo.setBackgroundResource(R.drawable.shape_circle_gray);
                tvIndicatorThree.setBackgroundResource(R.drawable.shape_circle_blue);
                tvIndicatorFour.setBackgroundResource(R.drawable.shape_circle_gray);
            } else if(viewPager.getCurrentItem() == 2) {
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
        } else {
            // After the answer has been revealed the button reads relearn, so a press resets the
            // state and asks the host activity to load a learning content fragment with arguments
            // 0 and 0.
            position = 0;
            ((LibraryCommunityLearningContextActivity)mActivity).addLearningContentFragment(0, 0);
            btnHint.setBackgroundResource(R.drawable.btn_yellow);
            btnHint.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBrown));
            btnHint.setText(mActivity.getResources().getString(R.string.add_hint));
        }
    }

    // tra loi
    @Override
    public void onClick(View view) {
        // Each button passes its own trimmed text; the number argument is not used by checkAnswer.
        if(view.equals(tvA)) {
            checkAnswer(tvA, tvA.getText().toString().trim(), 1);
        } else if(view.equals(tvB)) {
            checkAnswer(tvB, tvB.getText().toString().trim(), 2);
        } else if(view.equals(tvC)) {
            checkAnswer(tvC, tvC.getText().toString().trim(), 3);
        } else if(view.equals(tvD)) {
            checkAnswer(tvD, tvD.getText().toString().trim(), 4);
        }
    }

    private void checkAnswer(TextView textView, String answer, int type) {
        // The comparison is exact and case-sensitive against the trimmed right answer, unlike the
        // case-insensitive filtering of distractors.
        String word = wordModel.getSampleRightAnswer().trim();
        // Disabling the tapped button means each button can be judged once, which keeps checkTimes
        // counting distinct wrong choices.
        textView.setEnabled(false);
        if(answer.equals(word)) {
            displayRightMsg();
            position = 1;
            textView.setBackgroundResource(R.drawable.btn_green_border_green);
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            displayFlashCard();
        } else {
            displayWrongMsg();
            checkTimes++;
            textView.setBackgroundResource(R.drawable.btn_border_red);
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGrayText));
            // After three distinct wrong buttons are disabled, tvEnable returns the first one
            // still enabled, which is then marked green as the answer and disabled.
            if(checkTimes == 3) {
                position = 1;
                tvEnable().setBackgroundResource(R.drawable.btn_green_border_green);
                tvEnable().setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                tvEnable().setEnabled(false);
                displayFlashCard();
            }
        }
    }

    private TextView tvEnable() {
        // Buttons are scanned in A to D order; if none is enabled tvA is returned.
        if(tvA.isEnabled()) {
            return tvA;
        } else if(tvB.isEnabled()) {
            return tvB;
        } else if(tvC.isEnabled()) {
            return tvC;
        } else if(tvD.isEnabled()) {
            return tvD;
        } else {
            return tvA;
        }
    }

    /**
     * Reveals the flash card over the content area with a 500 ms slide and unlocks navigation in
     * the host activity.
     */
    private void displayFlashCard() {
        addFlashCardFragment();
        Animation aniSlide = AnimationUtils.loadAnimation(mActivity,R.anim.anim_slide_down);
        aniSlide.setDuration(500);
        rlContent.setAnimation(aniSlide);
        rlContent.setVisibility(View.VISIBLE);
        imgNext.setImageResource(R.drawable.learning_next);
        rlNext.setEnabled(true);
        // The previous control is enabled only when this is not the first card, index 0.
        if(cardPostion > 0) {
            rlPrev.setEnabled(true);
            imgPrev.setImageResource(R.drawable.learning_prev);
        }
        btnHint.setBackgroundResource(R.drawable.btn_blue);
        btnHint.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        btnHint.setText(mActivity.getResources().getString(R.string.re_learn));
    }

    /**
     * replace swaps any fragment already in rlContent, so a repeated reveal still leaves one flash
     * card.
     */
    private void addFlashCardFragment() {
        FlashCardFragment flashCardFragment = new FlashCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("word_model", wordModel);
        flashCardFragment.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlContent, flashCardFragment);
        fragmentTransaction.commit();
    }

    // hien ra dung hoac sai
    private void displayRightMsg() {
        // Cancelling first stops a pending wrong-banner hide from firing while the right banner is
        // shown.
        if(timer!=null) {
            timer.cancel();
        }
        if(mPlayerRight!=null) {
            mPlayerRight.start();
        }
        // The opposite banner is hidden immediately so the two never overlap.
        rlWrong.setVisibility(View.GONE);
        Animation aniSlide = AnimationUtils.loadAnimation(mActivity,R.anim.anim_slide_in_up);
        rlRight.setAnimation(aniSlide);
        rlRight.setVisibility(View.VISIBLE);
        // With a 1500 ms length and a 1400 ms interval the tick does nothing useful; onFinish
        // hides the banner about 1.5 seconds after it appears.
        timer = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                // The slide-out animation is attached before the view is hidden so the exit is
                // animated.
                Animation aniSlide = AnimationUtils.loadAnimation(mActivity,R.anim.anim_slide_out_up);
                rlRight.setAnimation(aniSlide);
                rlRight.setVisibility(View.GONE);
            }
        };
        timer.start();
    }

    /**
     * Mirrors displayRightMsg with the wrong sound and panel, sharing the same timer field.
     */
    private void displayWrongMsg() {
        if(timer!=null) {
            timer.cancel();
        }
        if(mPlayerWrong!=null) {
            mPlayerWrong.start();
        }
        rlRight.setVisibility(View.GONE);
        Animation aniSlide = AnimationUtils.loadAnimation(mActivity,R.anim.anim_slide_in_up);
        rlWrong.setAnimation(aniSlide);
        rlWrong.setVisibility(View.VISIBLE);
        timer = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                Animation aniSlide = AnimationUtils.loadAnimation(mActivity,R.anim.anim_slide_out_up);
                rlWrong.setAnimation(aniSlide);
                rlWrong.setVisibility(View.GONE);
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy(){
        // Cleanup runs after the superclass call, once the fragment is being destroyed.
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

    private void pauseObject() {
        // Cancelling here means a banner shown just before pausing would never be hidden by its
        // timer, which is why onResumeObject hides both.
        if(timer!=null) {
            timer.cancel();
        }
        if (mPlayerRight != null && mPlayerRight.isPlaying()) {
            mPlayerRight.pause();
            // Rewinding after pausing makes the next start play the clip from the beginning.
            mPlayerRight.seekTo(0);
        }
        if (mPlayerWrong != null && mPlayerWrong.isPlaying()) {
            mPlayerWrong.pause();
            mPlayerWrong.seekTo(0);
        }
    }

    public void destroyObject() {
        if (timer != null) {
            timer.cancel();
        }
        // Both players are released here, so they must not be started after onDestroy.
        if (mPlayerRight != null) {
            mPlayerRight.release();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
        }
    }

    private void onResumeObject() {
        // Hides any banner left visible after a pause cancelled its timer; the null check covers a
        // resume before the views are bound.
        if(rlRight!=null && rlWrong!= null) {
            rlRight.setVisibility(View.GONE);
            rlWrong.setVisibility(View.GONE);
        }
    }
}
