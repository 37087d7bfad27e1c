/*
 * Runs a timed vocabulary test screen. It reads lesson and course identifiers from the launching
 * intent and shows an introduction fragment at once. It then posts the user's credentials and
 * lesson details to the testing endpoint and, on success, rebuilds the introduction fragment with
 * the lesson and product names the server returned. readyTesting swaps the introduction for the
 * testing fragment and hands it the downloaded testing data, the question count and the screen
 * offset measured in onWindowFocusChanged, while learning leaves for the story activity. The
 * static clockTimer is cancelled on close, back, pause and destroy.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.VocabularyStoryActivity;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.IntroductionFragment.TestingVocabularyIntroductionFragment;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingFragment.TestingVocabularyFragment;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestingVocabularyActivity extends NaturalLearningBaseActivity {
    /**
     * Static, so it is shared by every instance of this activity; the code here only cancels it
     * and never assigns it.
     */
    public static CountDownTimer clockTimer;
    RelativeLayout rlClose, rlTestingContent, rlIntroContent, rlContent;
    LoadingDialog loadingDialog;
    TestingVocabularyIntroductionFragment testingIntroFragment;
    TestingVocabularyFragment testingFragment;
    /**
     * Raw text of the last downloaded response, stored before any of its fields are checked.
     */
    String jsInfo;
    /**
     * Cancelled by both answer methods when present; nothing in this class assigns it.
     */
    CountDownTimer timer;
    /**
     * Created in addControls; the two clock players are released and rebuilt on every play, and
     * onDestroy releases whatever each field holds last.
     */
    MediaPlayer mpNormalClock, mpEndClock, mPlayerWrong, mPlayerRight;
    /**
     * Question count taken from testing_quantity; stays 0 if the response lacks that key.
     */
    int total = 0;
    /**
     * Raw testing_data string passed on to the testing fragment; empty until a successful response
     * supplies it.
     */
    String testingData = "";
    /**
     * Screen Y position of rlContent, refreshed on each focus change and passed to the testing
     * fragment as "distance".
     */
    int distance = 0;
    /**
     * Sent as lesson_step in the request; nothing here changes it from 1.
     */
    int lessonStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_testing_vocabulary_activity);
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle; each missing key falls back to an empty string.
        this.productLink = getIntent().getExtras().getString("product_link", "");
        this.lessonLink = getIntent().getExtras().getString("lesson_link", "");
        this.lessonName = getIntent().getExtras().getString("lesson_name", "");

        this.spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        this.spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        this.spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // addControls must come before addEvents because the close listener is set on rlClose,
        // which is only bound there.
        addControls();
        getTestingData();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlTestingContent = findViewById(R.id.rlTestingContent);
        rlIntroContent = findViewById(R.id.rlIntroContent);
        rlContent = findViewById(R.id.rlContent);

        mPlayerWrong = MediaPlayer.create(this, R.raw.wrong_answer);
        mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerRight = MediaPlayer.create(this, R.raw.right_answer);
        mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
        mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
        mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is stopped before the exit message appears, the same step the back
                // key takes.
                if(clockTimer != null) {
                    clockTimer.cancel();
                }
                learningExitMsg(TestingVocabularyActivity.this, productLink, true, clockTimer);
            }
        });
    }

    private void getTestingData() {
        // The placeholder introduction with empty arguments is shown before the connection check,
        // so the screen has content even when the method returns early offline.
        if(!isFinishing()) {
            testingIntroFragment = new TestingVocabularyIntroductionFragment();
            Bundle bundle = new Bundle();
            testingIntroFragment.setArguments(bundle);
            @SuppressLint("CommitTransaction") FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rlIntroContent, testingIntroFragment);
            transaction.commitAllowingStateLoss();
        }

        // With no connection, nothing is requested and the placeholder introduction stays with its
        // empty arguments.
        if (!checkInternetConnection(this))
            return;

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        String linkPost = "";
        HashMap<String, String> hashMapData = new HashMap<>();
        // The user info map must hold user_id and login_token; if either is missing, get() returns
        // null and the toString() calls below throw NullPointerException.
        @SuppressWarnings("unchecked") HashMap<String, String> dataPost = helperFunction.getDataUserInfo(this);
        linkPost = "https://app.lessons.example/api/natural-english/get-testing";
        hashMapData.put("url", linkPost);
        hashMapData.put("user_id", dataPost.get("user_id").toString());
        hashMapData.put("login_token", dataPost.get("login_token").toString());
        hashMapData.put("lesson_link", lessonLink);
        hashMapData.put("lesson_step", String.valueOf(lessonStep));
        hashMapData.put("mobile_app", String.valueOf(true));

        String soundType = helperFunction.getDataString(TestingVocabularyActivity.this, "sound_type");
        // An empty stored sound type falls back to "1": a stored "" sends "1", while a stored "2"
        // is sent as "2".
        soundType = "" == soundType || soundType.isEmpty() ? "1" : soundType;
        hashMapData.put("sound_type", soundType);

        hashMapData.put("course_link", spCourseLink);
        hashMapData.put("part_link", spPartLink);
        hashMapData.put("system_type", spSystemType);

        @SuppressWarnings({"deprecation", "unchecked"}) BaseAsyncTask mTask = new BaseAsyncTask(this, false);
        mTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The dialog is hidden before parsing, so every outcome, including malformed JSON,
                // dismisses it.
                loadingDialog.hideLoadingScreenDialog(TestingVocabularyActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsInfo = data;

                    // The robot flag is checked before status_code, so is_robot equal to 1 opens
                    // the captcha view and stops, whatever status the response carries.
                    if(jsonObject.has("is_robot")) {
                        int is_robot = jsonObject.getInt("is_robot");

                        if(is_robot == 1) {
                            createCaptchaWebView();
                            return;
                        }
                    }

                    if(jsonObject.has("status_code")) {
                        int statusCode = jsonObject.getInt("status_code");

                        // Only status_code 1 takes the success path; any other value falls through
                        // to redirectLogin, and a response without status_code does nothing beyond
                        // hiding the dialog.
                        if(statusCode == 1) {

                            if(jsonObject.has("lesson")) {
                                JSONObject modelLesson = new JSONObject(jsonObject.getString("lesson"));

                                // Each name replaces the intent value only when its key is
                                // present, so missing keys keep what the launching intent
                                // supplied.
                                if(modelLesson.has("lesson_name")) {
                                    lessonName = modelLesson.getString("lesson_name");
                                }

                                if(modelLesson.has("product_name")) {
                                    productName = modelLesson.getString("product_name");
                                }

                                if(modelLesson.has("product_link")) {
                                    productLink = modelLesson.getString("product_link");
                                }
                            }

                            if(jsonObject.has("testing_quantity")) total = jsonObject.getInt("testing_quantity");
                            if(jsonObject.has("testing_data")) testingData = jsonObject.getString("testing_data");

                            // The old introduction is removed and the new one added in one
                            // transaction; since add is used rather than replace, removing first
                            // keeps two introductions from stacking in rlIntroContent.
                            if(!isFinishing()) {
                                @SuppressLint("CommitTransaction") FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                if(testingIntroFragment != null) {
                                    transaction.remove(testingIntroFragment);
                                }

                                testingIntroFragment = new TestingVocabularyIntroductionFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("product_link", productLink);
                                bundle.putString("product_name", productName);
                                bundle.putString("lesson_link", lessonLink);
                                bundle.putString("lesson_name", lessonName);

                                bundle.putString("sp_course_link", TestingVocabularyActivity.this.spCourseLink);
                                bundle.putString("sp_part_link", TestingVocabularyActivity.this.spPartLink);
                                bundle.putString("sp_system_type", TestingVocabularyActivity.this.spSystemType);

                                testingIntroFragment.setArguments(bundle);
                                transaction.add(R.id.rlIntroContent, testingIntroFragment);
                                transaction.commitAllowingStateLoss();
                            }

                            // Returning here keeps the success path from reaching redirectLogin
                            // below.
                            return ;
                        }

                        redirectLogin(TestingVocabularyActivity.this);
                        return ;
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog is already hidden, so the screen
                    // stays on the introduction.
                    e.printStackTrace();
                }
            }
        });
        mTask.execute(hashMapData);
    }

    /**
     * Forwards the same lesson and course identifiers to VocabularyStoryActivity with a slide
     * animation, then finishes, so going back does not return to this test.
     */
    public void learning() {
        Intent intent = new Intent(this, VocabularyStoryActivity.class);
        intent.putExtra("product_link", productLink);
        intent.putExtra("lesson_link", lessonLink);
        intent.putExtra("lesson_name", lessonName);

        intent.putExtra("sp_course_link", TestingVocabularyActivity.this.spCourseLink);
        intent.putExtra("sp_part_link", TestingVocabularyActivity.this.spPartLink);
        intent.putExtra("sp_system_type", TestingVocabularyActivity.this.spSystemType);

        startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle());
        finish();
    }

    public void readyTesting() {
        // Nothing can be swapped before getTestingData has created an introduction, or while the
        // activity is finishing.
        if(testingIntroFragment == null || isFinishing()) {
            return;
        }

        @SuppressLint("CommitTransaction") FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(testingIntroFragment);
        // Hiding rlIntroContent takes effect immediately, while the fragment removal waits for the
        // commit.
        rlIntroContent.setVisibility(View.GONE);

        testingFragment = new TestingVocabularyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product_link", productLink);
        bundle.putString("product_name", productName);
        bundle.putString("lesson_link", lessonLink);
        bundle.putString("lesson_name", lessonName);
        // These hold whatever the download set; if this runs before a successful response, the
        // fragment gets an empty string and a total of 0.
        bundle.putString("testing_data", testingData);
        bundle.putInt("total_quantity", total);
        // Comes from the last focus change, so it stays 0 if the window has not gained or lost
        // focus yet.
        bundle.putInt("distance", distance);

        bundle.putString("sp_course_link", TestingVocabularyActivity.this.spCourseLink);
        bundle.putString("sp_part_link", TestingVocabularyActivity.this.spPartLink);
        bundle.putString("sp_system_type", TestingVocabularyActivity.this.spSystemType);

        testingFragment.setArguments(bundle);
        // Custom animations apply to operations added after this call, so only the added testing
        // fragment zooms in, not the removal above.
        transaction.setCustomAnimations(R.anim.anim_zoom_in, R.anim.anim_static);
        transaction.add(R.id.rlContent, testingFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Cancels the answer timer before playing the right-answer sound on a newly created player.
     */
    public void displayRightMsg() {
        if(timer != null) {
            timer.cancel();
        }

        playLocalSound(mPlayerWrong, R.raw.right_answer);
    }

    /**
     * Same as displayRightMsg, but plays the wrong-answer sound.
     */
    public void displayWrongMsg() {
        if(timer != null) {
            timer.cancel();
        }

        playLocalSound(mPlayerWrong, R.raw.wrong_answer);
    }

    /**
     * Builds a new player from the raw resource id in sound on every call. Each player releases
     * itself when playback completes or fails, so repeated answers do not keep players open.
     */
    public void playLocalSound(MediaPlayer mp, int sound) {
        try {
            mp = MediaPlayer.create(TestingVocabularyActivity.this, sound);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // create() returns a player that is already prepared, so playback is begun by the
            // explicit start() at the end.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer myMediaPlayer) {
                    if(myMediaPlayer != null) {
                        myMediaPlayer.start();
                    }
                }
            });

            // Releasing on completion limits each player to one playback, so rapid answers each
            // get their own short-lived player.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer myMediaPlayer) {
                    if(myMediaPlayer != null) {
                        myMediaPlayer.reset();
                        myMediaPlayer.release();
                    }
                }
            });

            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    return false;
                }
            });

            mp.start();
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch(IllegalStateException e) {
            e.printStackTrace();
        }
        catch(RuntimeException e) {
        }
    }

    /**
     * Releases the previous tick player before building a new one, so each call restarts the tick
     * from the beginning, and the field holds at most one player.
     */
    public void playNormalClockSound() {
        if (mpNormalClock != null) {
            mpNormalClock.release();
        }
        try {
            mpNormalClock = MediaPlayer.create(TestingVocabularyActivity.this, R.raw.second_tick);
            mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpNormalClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer myMediaPlayer) {
                    if(myMediaPlayer != null) {
                        // Starts through the field rather than the callback argument, so it acts
                        // on whatever player the field holds at that moment.
                        mpNormalClock.start();
                    }
                }
            });
            mpNormalClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer myMediaPlayer) {
                    if(myMediaPlayer != null) {
                        myMediaPlayer.reset();
                        myMediaPlayer.release();
                    }
                }
            });

            mpNormalClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    return false;
                }
            });

            mpNormalClock.start();
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch(IllegalStateException e) {
            e.printStackTrace();
        }
        catch(RuntimeException e) {
        }
    }

    /**
     * Works like playNormalClockSound but uses the clock_tick resource and the mpEndClock field.
     */
    public void playEndClockSound() {
        if (mpEndClock != null) {
            mpEndClock.release();
        }
        try {
            mpEndClock = MediaPlayer.create(TestingVocabularyActivity.this, R.raw.clock_tick);
            mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpEndClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer myMediaPlayer) {
                    if(myMediaPlayer != null) {
                        // As in the tick method, the field is started rather than the callback
                        // argument.
                        mpEndClock.start();
                    }
                }
            });
            mpEndClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer myMediaPlayer) {
                    if(myMediaPlayer != null) {
                        myMediaPlayer.reset();
                        myMediaPlayer.release();
                    }
                }
            });

            mpEndClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    return false;
                }
            });

            mpEndClock.start();
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch(IllegalStateException e) {
            e.printStackTrace();
        }
        catch(RuntimeException e) {
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The countdown is stopped before the sound players are released.
        if(clockTimer != null) clockTimer.cancel();
        if (mPlayerWrong != null) mPlayerWrong.release();
        if (mPlayerRight != null) mPlayerRight.release();
        if (mpNormalClock != null) mpNormalClock.release();
        if (mpEndClock != null) mpEndClock.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown is cancelled on pause, and nothing in this class restarts it on resume.
        if(clockTimer != null) clockTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit message is shown only when a product link is known, and then the key is
        // consumed, so the screen stays until the message is answered.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !"".equals(productLink)) {
            if(clockTimer != null) clockTimer.cancel();
            learningExitMsg(TestingVocabularyActivity.this, productLink, true, clockTimer);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getLocationOnScreen fills x at index 0 and y at index 1, both in pixels, so if rlContent
        // starts 240 pixels below the top of the screen, distance becomes 240; this runs on both
        // focus gain and focus loss.
        int[] location = new int[2];
        rlContent.getLocationOnScreen(location);
        distance = location[1];
    }
}
