/*
 * Runs one speaking drill: it shows a word with its pronunciation, plays the word's audio, listens
 * through Android's SpeechRecognizer and compares the top recognized phrase with the word.
 * onCreateView reads the arguments and builds the recognizer, then calls addControls,
 * updateContent and addEvents in that order. A mic tap starts listening; SpeechRecognitionListener
 * tracks isRecoding and passes the first result to checkAnswer. checkAnswer counts attempts
 * through testTimes and allowCheck, plays a right or wrong sound and animates the avatar. After a
 * correct answer, or after the third attempt, displayFlashCard reveals the flashcard pager.
 * Several views come from the host activity's layout, and the lifecycle callbacks cancel the
 * shared timer and stop or release the feedback players.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningSpeakingActivity;

import android.Manifest;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.FlashcardFaceAdapter;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.HelperFunctions.HelperFunction;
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

public class LibraryCommunityLearningSpeakingFragment extends LibraryCommunityLearningBaseFragment {
    ScrollView scrContent;
    TextView tvPronounce, tvWord;
    GifView imgSound, imgMic, imgUser;
    RelativeLayout rlMic, rlMicBg, rlContent, rlHintContent;
    ImageView imgTapToSpeak;
    String parentName;
    RelativeLayout parentLayout;
    CountDownTimer timer;
    MediaPlayer mPlayer;
    WordModel wordModel;
    /**
     * Read from the "card_postion" argument, and stays 0 when the argument is absent.
     */
    int cardPostion = 0;
    String sListWordData;
    ArrayList<String> arrayWordData;
    ViewPager  viewPager;
    HelperFunction helperFunction;
    RelativeLayout rlAction, rlCantSpeak, rlHeader;
    LinearLayout lnActionGroup, lnContext, lnCollocation;
    MediaPlayer mPlayerRight;
    MediaPlayer mPlayerWrong;

    /**
     * Number from 1 to 8, picked once in addControls, that chooses the avatar set:
     * person_animate_N for success, fail_animate_N for failure and person_N for the resting image.
     */
    int imageRandom = 1;

    private SpeechRecognizer mSpeechRecognizer;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    /**
     * Set true in onReadyForSpeech and false on end of speech, error, results and pause; a mic tap
     * starts listening only while it is false.
     */
    boolean isRecoding = false;
    /**
     * Gates both the mic button and checkAnswer; it turns false after a correct answer or after
     * the third counted attempt, which ends the drill for this card.
     */
    boolean allowCheck = true;
    /**
     * Counts only non-empty answers that reached checkAnswer while allowCheck was true.
     */
    int testTimes = 0;
    /**
     * Page the pager should snap to once scrolling stops; -1 means no jump is pending.
     */
    int jumpPosition = -1;
    int currentPosition = 0;

    TextView tvMsg, tvMsgContent;
    ImageView imgAnswer, imgFault;
    RelativeLayout btnNext, rlNext, rlBottomBg, rlBottom;
    String topicName;
    String storyContent;
    String storyContentTranscript;
    String urlMusic, urlVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.library_community_learning_speaking_fragment, container, false);
        // The recognizer is created before the views exist. Its listener touches those views only
        // in callbacks, which arrive after a mic tap, so by then addControls has run.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());
        Bundle mBundle = getArguments();
        // getArguments() is dereferenced directly, so this fragment must always be created with an
        // arguments Bundle.
        wordModel = (WordModel) mBundle.getSerializable("word_model");
        sListWordData = mBundle.getString("list_word_data", "");
        cardPostion = mBundle.getInt("card_postion", cardPostion);
        topicName = mBundle.getString("topic_name", "");
        parentName = mBundle.getString("name",  "");
        urlMusic = mBundle.getString("url_music", "");
        urlVideo = mBundle.getString("url_video", "");
        storyContent = mBundle.getString("story_content", "");
        storyContentTranscript = mBundle.getString("story_content_transcript", "");
        helperFunction = new HelperFunction();
        addControls(view);
        // Must follow addControls, because it writes into tvWord, tvPronounce and lnCollocation.
        // addEvents comes last for the same reason: it attaches listeners to views found there.
        updateContent();
        addEvents();
        return view;
    }

    private void addControls(View view) {
        tvPronounce = (TextView) view.findViewById(R.id.tvPronounce);
        tvWord = (TextView) view.findViewById(R.id.tvWord);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        rlMic = (RelativeLayout) view.findViewById(R.id.rlMic);
        rlMicBg = (RelativeLayout) view.findViewById(R.id.rlMicBg);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        imgMic = (GifView) view.findViewById(R.id.imgMic);
        imgTapToSpeak = (ImageView) view.findViewById(R.id.imgTapToSpeak);
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
        scrContent = (ScrollView) view.findViewById(R.id.scrContent);
        parentLayout = (RelativeLayout) view.findViewById(R.id.learning_speaking_fragment);
        rlHintContent = (RelativeLayout) view.findViewById(R.id.rlHintContent);
        // These views are looked up on the host activity rather than on this fragment's layout, so
        // the host's layout must contain rlAction, rlCantSpeak, rlHeader, tvMsg, rlNext and the
        // other ids looked up through mActivity.
        rlAction = (RelativeLayout) mActivity.findViewById(R.id.rlAction);
        rlCantSpeak = (RelativeLayout) mActivity.findViewById(R.id.rlCantSpeak);
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);
        lnActionGroup = (LinearLayout) view.findViewById(R.id.lnActionGroup);
        lnContext = (LinearLayout) view.findViewById(R.id.lnContext);
        lnCollocation = (LinearLayout) view.findViewById(R.id.lnCollocation);
        imgMic.setGifResource(R.mipmap.speaker);
        tvMsg = (TextView) mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = (TextView) mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = (ImageView) mActivity.findViewById(R.id.imgAnswer);
        rlNext = (RelativeLayout) mActivity.findViewById(R.id.rlNext);
        btnNext = (RelativeLayout) mActivity.findViewById(R.id.btnNext);
        imgFault = (ImageView) mActivity.findViewById(R.id.imgFault);
        rlBottomBg = (RelativeLayout) mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = (RelativeLayout) mActivity.findViewById(R.id.rlBottom);
        imgSound.setGifResource(R.mipmap.audio);
        Random rand = new Random();
        // nextInt(8) gives 0 to 7, so the offset makes the range 1 to 8. The resource name is
        // built at runtime, so every person_animate_N, fail_animate_N and person_N for N from 1 to
        // 8 must exist under mipmap.
        imageRandom = rand.nextInt(8) + 1;
        int drawableResourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableResourceId);
        // Keeps the avatar still until an answer is checked, when checkAnswer swaps the gif and
        // calls play().
        imgUser.pause();
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        FlashcardFaceAdapter adapter = new FlashcardFaceAdapter(getChildFragmentManager(), wordModel, 2);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // The pager starts on page 3. The wrap logic in addEvents relies on pages 0 and 4 acting
        // as edges that are mirrored onto pages 3 and 1.
        viewPager.setCurrentItem(3);
        // Uses reflection to replace ViewPager's private mScroller with a ViewPagerScroller. Any
        // failure is swallowed, which leaves the pager with its default scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {

        }
        helperFunction.setupUI(view.findViewById(R.id.library_community_learning_speaking_fragment), mActivity);
    }

    public void setPagerFragment(int type, int position) {
        // Moves the pager to the given position with a smooth scroll; only position decides the
        // target page.
        viewPager.setCurrentItem(position, true);
    }

    public void rotateFlashcard() {
        int movePos = viewPager.getCurrentItem();
        // Advances one page and wraps back to 2 when the next index would reach 5. For example,
        // from page 3 it moves to 4, and from page 4 it moves to 2.
        movePos = movePos + 1 >= 5 ? 2 : movePos + 1;
        int type = viewPager.getCurrentItem() + 1 >= 5 ? 1 : viewPager.getCurrentItem();
        setPagerFragment(type, movePos);
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh player is needed for each tap, because playSound releases the player on
                // completion, on error, on a setup failure or when another clip is already
                // playing.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, wordModel.getSoundUrl(), "", imgSound, false);
            }
        });

        rlMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(allowCheck) {
                    if(isRecoding == false) {
                        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        // An empty "sound_type" preference selects US English recognition; any
                        // other stored value selects British English.
                        String soundType = helperFunction.getDataString(mActivity, "sound_type");
                        if (soundType == "" || soundType.isEmpty()) {
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                        }
                        else {
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
                        }
                        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mActivity.getPackageName());
                        // Asks for up to 10 candidate transcriptions, but onResults checks only
                        // the first one.
                        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
                        mSpeechRecognizer.startListening(intent);
                    }
                }
            }
        });

        lnContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                intent.putExtra("word", wordModel.getWord());
                intent.putExtra("sample", wordModel.getSampleEn());
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
        lnCollocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCollocationDialog();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the left page of the current scroll. Reaching edge page 0 queues a jump to
                // page 3, and reaching edge page 4 queues a jump to page 1, so swiping appears to
                // cycle. Inner pages queue a jump to themselves, which is harmless.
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
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Makes the pending jump, unanimated, once the pager comes to rest, then clears it,
                // so the next scroll starts from -1.
                if (jumpPosition >= 0) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.setCurrentItem(jumpPosition, false);
                        jumpPosition = -1;
                    }
                }
            }
        });
    }

    private void updateContent() {
        if (wordModel != null) {
            // sListWordData is expected to be a JSON array of word strings. When it is not valid
            // JSON, or the array is empty, arrayWordData stays unset.
            if (isJSONValid(sListWordData)) {
                try {
                    JSONArray jsonArray = new JSONArray(sListWordData);
                    if (jsonArray.length() > 0) {
                        arrayWordData = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Drops every entry equal to the current word, ignoring case and
                            // surrounding spaces, so the word is added back exactly once below.
                            if(!jsonArray.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())) {
                                arrayWordData.add(jsonArray.getString(i));
                            }
                        }
                        // The shuffle before the trim picks three random others. The shuffle after
                        // adding the current word places it at a random spot. For example,
                        // ["a","b","Cat","d","e"] with the word "cat" gives four others, keeps
                        // three, then adds "cat", for four entries in all.
                        Collections.shuffle(arrayWordData);
                        // keep at most three other words besides the current one
                        if (arrayWordData.size() > 3) {
                            arrayWordData.subList(3, arrayWordData.size()).clear();
                        }
                        arrayWordData.add(wordModel.getWord());
                        Collections.shuffle(arrayWordData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            tvPronounce.setText(wordModel.getPronounce());
            tvWord.setText(wordModel.getWord());
            // Hides the collocation button when there is no collocation text. getCollocation()
            // must not return null here.
            if (wordModel.getCollocation().isEmpty()) {
                lnCollocation.setVisibility(View.GONE);
            }
        }
    }


    private void reLearn() {
        // The cast requires the host activity to be a LearningSpeakingActivity; any other host
        // throws ClassCastException.
        LearningSpeakingActivity learningSpeakingActivity = (LearningSpeakingActivity) mActivity;
        learningSpeakingActivity.addLearningContentFragment(0);
    }


    private void displayFlashCard() {
        // Swaps the hint area for the flashcard pager and its action row, and hides the host's
        // "can't speak" control.
        rlHintContent.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        lnActionGroup.setVisibility(View.VISIBLE);
        rlAction.setVisibility(View.VISIBLE);
        rlCantSpeak.setVisibility(View.GONE);
        // Waits one second after the reveal before replaying the word's audio with a new player.
        new CountDownTimer(1000L, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, wordModel.getSoundUrl(), "", imgSound, false);
            }
        }.start();
    }

    private void addFlashCardFragment() {
        // Builds a FlashCardFragment from the same word and story arguments this fragment
        // received, plus is_normal_learning = 1, and puts it into rlContent in place of whatever
        // is there.
        FlashCardFragment fragment = new FlashCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("word_model", wordModel);
        bundle.putInt("is_normal_learning", 1);
        bundle.putString("topic_name", topicName);
        bundle.putString("name", parentName);
        bundle.putString("url_music", urlMusic);
        bundle.putString("url_video", urlVideo);
        bundle.putString("story_content", storyContent);
        bundle.putString("story_content_transcript", storyContentTranscript);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.rlContent, fragment);
        transaction.commit();
    }

    private void displayRightMsg() {
        // Cancelling first means only one pending feedback timer exists at a time, even if answers
        // arrive in quick succession.
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayerRight != null) {
            mPlayerRight.start();
        }
        // With a 1500 ms duration and a 1400 ms interval, onTick does nothing useful; the timer
        // only delays the flashcard reveal by about 1.5 seconds.
        timer = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                displayFlashCard();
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
        timer = new CountDownTimer(1500, 1400) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A wrong answer reveals the flashcard only once three attempts are used up;
                // earlier misses just play the sound, so the user can tap the mic again.
                if (testTimes >= 3) {
                    displayFlashCard();
                }
            }
        }.start();
    }

    private void checkAnswer(String answer) {
        // Empty answers are ignored and do not count as attempts. Once allowCheck is false, later
        // results are dropped.
        if(!answer.isEmpty() && allowCheck) {
            testTimes++;
            // Example: on the first and second misses testTimes becomes 1 and 2 and checking stays
            // open. On the third, testTimes is 3 and allowCheck turns false, so displayWrongMsg
            // then shows the flashcard.
            if(testTimes >= 3) {
                allowCheck = false;
            }
            // Releases the previous check's feedback players before creating new ones, so each
            // check owns exactly one right and one wrong player.
            if (mPlayerWrong != null) {
                mPlayerWrong.release();
            }
            if (mPlayerRight != null) {
                mPlayerRight.release();
            }
            mPlayerWrong = MediaPlayer.create(mActivity,R.raw.wrong_answer);
            mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayerRight = MediaPlayer.create(mActivity,R.raw.right_answer);
            mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Lowercases and trims both sides before comparing, so a result of "Apple " matches
            // the word "apple".
            if(answer.toLowerCase().trim().equalsIgnoreCase(wordModel.getWord().toLowerCase().trim())) {
                tvWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                tvWord.setBackgroundResource(R.drawable.speaking_right_radius_15);
                // Clearing allowCheck here stops any later result from re-scoring a card that has
                // already been answered correctly.
                allowCheck = false;
                displayRightMsg();
                int drawableResourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                imgUser.setGifResource(drawableResourceId);
                imgUser.play();
                // Writes into TestingActivity's static clockTimer. After 2 seconds it swaps the
                // playing success animation for the still person_N image.
                TestingActivity.clockTimer = new CountDownTimer(2000L, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        int drawableResourceId = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                        imgUser.setGifResource(drawableResourceId);
                    }
                }.start();
            }
            else {
                tvWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                tvWord.setBackgroundResource(R.drawable.speaking_wrong_radius_15);
                displayWrongMsg();
                int drawableResourceId = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                imgUser.setGifResource(drawableResourceId);
                imgUser.play();
                // The failure branch uses the same 2 second timer, but starts from the
                // fail_animate_N gif before returning to the resting image.
                TestingActivity.clockTimer = new CountDownTimer(2000L, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        int drawableResourceId = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                        imgUser.setGifResource(drawableResourceId);
                    }
                }.start();
            }
        }
    }

    protected class SpeechRecognitionListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle bundle) {
            // Shows the active mic gif and resets the word's style to blue text on a gray border,
            // which clears any right or wrong colouring from the previous attempt.
            imgMic.setGifResource(R.mipmap.speaker_active);
            imgTapToSpeak.setVisibility(View.GONE);
            isRecoding = true;
            tvWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
            tvWord.setBackgroundResource(R.drawable.border_gray_radius_15_2);
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float v) {
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
        }

        @Override
        public void onEndOfSpeech() {
            // Restores the idle mic and the tap hint, and clears isRecoding so a new mic tap can
            // start listening.
            imgMic.setGifResource(R.mipmap.speaker);
            imgTapToSpeak.setVisibility(View.VISIBLE);
            isRecoding = false;
        }

        @Override
        public void onError(int i) {
            // A missing permission gets its own message. Every other error code shares the
            // generic one.
            if(i == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
                errorMsg(mActivity.getString(R.string.learning_speaking_error_2));
            }
            else {
                errorMsg(mActivity.getString(R.string.learning_speaking_error_1));
            }
            imgMic.setGifResource(R.mipmap.speaker);
            imgTapToSpeak.setVisibility(View.VISIBLE);
            isRecoding = false;
        }

        @Override
        public void onResults(Bundle results) {
            // Only the first, most likely candidate is scored; the other alternatives are ignored.
            ArrayList<String> userSpeech = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) ;
            imgMic.setGifResource(R.mipmap.speaker);
            imgTapToSpeak.setVisibility(View.VISIBLE);
            isRecoding = false;
            checkAnswer(userSpeech.get(0));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // Stores whether the first requested permission, RECORD_AUDIO, was granted.
                permissionToRecordAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the recognizer first, then cancels the timer and releases the feedback players.
        // An IllegalArgumentException from this teardown is swallowed so that onDestroy still
        // completes.
        try {
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.destroy();
            }
            destroyObject();
            isRecoding = false;
        }   catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the feedback timer and stops the players without releasing them; release happens
        // in destroyObject or at the next checkAnswer.
        pauseObject();
        isRecoding = false;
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
        if (mPlayerRight != null) {
            mPlayerRight.stop();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.stop();
        }
    }

    /**
     * Public, so it can also be called from outside this fragment. It cancels the timer and
     * releases both feedback players.
     */
    public void destroyObject() {
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayerRight != null) {
            mPlayerRight.release();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
        }
    }

    private void errorMsg(String strContent) {
        final Dialog dialog = new Dialog(mActivity);
        // The no-title feature must be requested before setContentView, as Android requires window
        // features to be set before content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_speaking_error_dialog);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        tvMsg.setText(strContent);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    protected void playSound(final MediaPlayer mPlayer, String sUrl, String sWord, final ImageView imgSound, boolean autoPlay) {
        // A flag on the application object allows only one clip to play at a time. While it is
        // set, the given player is released at once and nothing plays.
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(sUrl);
                // Preparation is asynchronous: playback starts in onPrepared, which also sets the
                // shared flag and switches the speaker icon to its playing state.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setImageResource(R.drawable.sound_small_playing);
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // On completion, the player is reset and released, the shared flag is
                        // cleared and the icon goes back to idle, so the caller must create a new
                        // player for the next play.
                        if (player != null) {
                            player.reset();
                            player.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            imgSound.setImageResource(R.drawable.sound_small);
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int i, int i1) {
                        if (player != null) {
                            player.reset();
                            player.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setImageResource(R.drawable.sound_small);
                        // Returning false reports the error as not handled by this listener.
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                // Any failure in setting the source or preparing releases the player. The shared
                // flag was not set yet, so it stays unchanged.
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
            } catch (RuntimeException runtimeException) {
                mPlayer.release();
            }
        } else {
            mPlayer.release();
        }
    }

    private void displayCollocationDialog() {
        // Uses the full_screen style with a transparent window background and top gravity, so the
        // dialog is drawn from the top of the screen.
        final Dialog dialog = new Dialog(mActivity, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collocation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);
        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        WebView webView = (WebView) dialog.findViewById(R.id.wvContent);
        // Wraps the collocation markup in a page that declares the balootamma font and applies it
        // at 17px to paragraph and span text.
        String strHtmlContent = "<!DOCTYPE html>" +
                "<head>" +
                "<style> @font-face {" +
                "font-family: 'balootamma';" +
                "src: url('fonts/balootamma_regular.ttf');" +
                "}  p{" +
                " font-family: balootamma!important;" +
                " font-size: 17px!important;" +
                "} span{" +
                " font-family: balootamma!important;" +
                " font-size: 17px!important;" +
                "} </style>" +
                "</head>" +
                "<html>" +
                "<body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;font-family: balootamma;'>" +
                wordModel.getCollocation() +
                "</body>" +
                "</html>";
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadDataWithBaseURL("file:///android_asset/", strHtmlContent, "text/html", "utf-8", null);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }
}
