/*
 * Runs a pronunciation test for one lesson. onCreate reads link strings from the intent extras,
 * shows an intro fragment with no arguments and, when online, sends the lesson and user data
 * through BaseAsyncTask. A success reply fills the lesson name, product fields, question count and
 * exercise data, and swaps in an intro fragment that carries them. A later readyTesting call
 * replaces the intro with a TestingFragment, which gets those values plus the on-screen offset
 * measured in onWindowFocusChanged. The shared static clockTimer is cancelled on close, back,
 * pause and destroy, and helper methods play the answer and clock sounds.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.IntroductionFragment.TestingIntroductionFragment;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment.TestingFragment;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as productLink, lessonLink, spCourseLink and helperFunction, and helpers such as
 * learningExitMsg and checkInternetConnection, are not declared here, so they come from
 * PronunciationLearningBaseActivity.
 */
public class TestingActivity extends PronunciationLearningBaseActivity {
    /*declare user interface*/
    RelativeLayout rlClose;

    /*intro*/
    RelativeLayout rlIntroContent;
    /**
     * Holds first the intro with no arguments, then the intro built from the server reply;
     * readyTesting does nothing while it is null.
     */
    TestingIntroductionFragment testingIntroFragment;

    /*testing*/
    RelativeLayout rlTestingContent;
    /**
     * Created only in readyTesting and added to rlContent, above the hidden intro container.
     */
    TestingFragment testingFragment;

    LoadingDialog loadingDialog;
    RelativeLayout rlContent;

    /**
     * Created in addControls and released in onDestroy; playLocalSound never plays these
     * instances, because it assigns a new player to its own parameter.
     */
    MediaPlayer mPlayerWrong, mPlayerRight;
    /**
     * Cancelled by displayRightMsg and displayWrongMsg when it is not null.
     */
    CountDownTimer timer;
    /**
     * Public and static, so one timer is shared by every instance and can be set from outside;
     * this class never assigns it, only cancels it and passes it to learningExitMsg.
     */
    public static CountDownTimer clockTimer;

    /**
     * Raw text of the last server reply, stored before its fields are checked.
     */
    String jsInfo;

    MediaPlayer mpNormalClock;
    MediaPlayer mpEndClock;

    /*any data have*/
    int total = 0;
    /**
     * Kept as the raw JSON text of learning_data and passed unparsed to TestingFragment.
     */
    String exerciseData = "";
    /**
     * Screen y of rlContent, in pixels; stays 0 until the window focus first changes.
     */
    int distance = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.testing_activity);

        /*get lesson link*/
        productLink = getIntent().getExtras().getString("product_link", "");
        // getExtras() returns null when the intent has no extras, so this activity must be started
        // with a bundle; every missing key falls back to an empty string.
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");

        // The sp values are sent with the request, and spPartLink stands in for an empty
        // lessonLink.
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        /*add control*/
        addControls();

        /*get testing info*/
        getTestingData();

        /*add events*/
        addEvents();

    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlTestingContent = (RelativeLayout) findViewById(R.id.rlTestingContent);
        rlIntroContent = (RelativeLayout) findViewById(R.id.rlIntroContent);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);

        // MediaPlayer.create returns a player already prepared from the raw resource, so it can
        // start without a separate prepare call.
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
            public void onClick(View v) {
                // The clock is stopped before the exit message so it does not keep ticking while
                // the message is shown.
                if (clockTimer != null) {
                    clockTimer.cancel();
                }
                learningExitMsg(TestingActivity.this, productLink, true, clockTimer);
            }
        });

    }

    private void getTestingData() {
        /*set intro default*/
        if (!isFinishing()) {
            // A placeholder intro with an empty bundle is shown at once, so the screen has content
            // while the request runs or when there is no connection.
            testingIntroFragment = new TestingIntroductionFragment();

            Bundle introBundle = new Bundle();
            testingIntroFragment.setArguments(introBundle);

            FragmentTransaction transactionIntro = getSupportFragmentManager().beginTransaction();
            transactionIntro.replace(R.id.rlIntroContent, testingIntroFragment);
            // commitAllowingStateLoss commits even after the state has been saved, at the cost of
            // the change being lost if the activity is recreated.
            transactionIntro.commitAllowingStateLoss();
        }

        /*checking connection*/
        if (!checkInternetConnection(this)) {
            // Without a connection no loading dialog is shown and only the placeholder intro
            // stays.
            return;
        }

        /*show loading dialog*/
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        /* check part*/
        if (lessonLink.isEmpty() && !spPartLink.isEmpty()) {
            // Example: lessonLink "" and spPartLink "p1" make the request use "p1" for both the
            // url path and lesson_link.
            lessonLink = spPartLink;
        }

        HashMap<String, String> dataHash = new HashMap<>();
        // The returned map must hold user_id and login_token; a missing key makes the toString
        // calls below throw.
        HashMap<String, String> accountInfoHash = helperFunction.getDataUserInfo(this);

        dataHash.put("url", "https://api.learning.example/api/pronunciation/learning/testing/list/" + lessonLink);
        dataHash.put("user_id", accountInfoHash.get("user_id").toString());
        dataHash.put("login_token", accountInfoHash.get("login_token").toString());
        dataHash.put("lesson_link", lessonLink);
        dataHash.put("mobile_app", String.valueOf(true));
        String soundType = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type is sent as "1"; for example, "2" is sent as "2" and ""
        // becomes "1".
        dataHash.put("sound_type", soundType == "" || soundType.isEmpty() ? "1" : soundType);
        dataHash.put("course_link", spCourseLink);
        dataHash.put("part_link", spPartLink);
        dataHash.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The dialog is hidden before parsing, so it closes whatever the reply contains.
                loadingDialog.hideLoadingScreenDialog(TestingActivity.this);
                try {
                    JSONObject json = new JSONObject(data);
                    jsInfo = data;
                    // A robot flag of 1 only opens the captcha view, and the status code is not
                    // read.
                    if (json.has("is_robot") && json.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else {
                        // A reply without status_code changes nothing, and the placeholder intro
                        // stays.
                        if (json.has("status_code")) {
                            // Only status 1 counts as success; any other code sends the user to
                            // login.
                            switch (json.getInt("status_code")) {
                                case 1:
                                    if (json.has("lesson")) {
                                        // Android's getString turns a nested object into its JSON
                                        // text, so lesson may arrive either as an object or as a
                                        // string.
                                        JSONObject lessonInfo = new JSONObject(json.getString("lesson"));
                                        if (lessonInfo.has("name_en")) {
                                            lessonName = lessonInfo.getString("name_en");
                                        }
                                        if (lessonInfo.has("product_name")) {
                                            productName = lessonInfo.getString("product_name");
                                        }
                                        if (lessonInfo.has("product_link")) {
                                            productLink = lessonInfo.getString("product_link");
                                        }
                                    }

                                    if (json.has("quantity")) {
                                        total = json.getInt("quantity");
                                    }

                                    if (json.has("learning_data")) {
                                        exerciseData = json.getString("learning_data");
                                    }

                                    if (!isFinishing()) {
                                        FragmentTransaction transactionIntro = getSupportFragmentManager().beginTransaction();
                                        // The old intro is removed and the new one added in the
                                        // same transaction, so the container holds one intro at a
                                        // time.
                                        if (testingIntroFragment != null) {
                                            transactionIntro.remove(testingIntroFragment);
                                        }

                                        testingIntroFragment = new TestingIntroductionFragment();

                                        Bundle introBundle = new Bundle();
                                        introBundle.putString("product_link", productLink);
                                        introBundle.putString("product_name", productName);
                                        introBundle.putString("lesson_link", lessonLink);
                                        introBundle.putString("lesson_name", lessonName);

                                        introBundle.putString("sp_course_link", spCourseLink);
                                        introBundle.putString("sp_part_link", spPartLink);
                                        introBundle.putString("sp_system_type", spSystemType);

                                        testingIntroFragment.setArguments(introBundle);

                                        transactionIntro.add(R.id.rlIntroContent, testingIntroFragment);
                                        transactionIntro.commitAllowingStateLoss();
                                    }
                                    break;
                                default:
                                    redirectLogin(TestingActivity.this);
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the dialog is already hidden and the fields
                    // keep their earlier values.
                    e.printStackTrace();
                }
            }
        });
        // The map carries the url and the form values for the task.
        baseAsyncTask.execute(dataHash);
    }

    //to learning screen
    public void learning() {
        // Passes the current product and lesson values, which reflect the server reply once it has
        // arrived.
        chooseLearning(TestingActivity.this, productLink, lessonLink, lessonName);
    }

    public void readyTesting() {
        /*set intro default*/
        if (testingIntroFragment != null && !isFinishing()) {
            FragmentTransaction transactionIntro = getSupportFragmentManager().beginTransaction();
            transactionIntro.remove(testingIntroFragment);
            transactionIntro.commitAllowingStateLoss();

            // The intro container is hidden so that only rlContent shows the test.
            rlIntroContent.setVisibility(View.GONE);

            testingFragment = new TestingFragment();

            Bundle bundle = new Bundle();
            bundle.putString("product_link", productLink);
            bundle.putString("product_name", productName);
            bundle.putString("lesson_link", lessonLink);
            bundle.putString("lesson_name", lessonName);
            bundle.putString("exercise_data", exerciseData);
            bundle.putInt("total_quantity", total);
            // Uses the last offset from onWindowFocusChanged, which is 0 if focus has not changed
            // yet.
            bundle.putInt("distance", distance);

            bundle.putString("sp_course_link", spCourseLink);
            bundle.putString("sp_part_link", spPartLink);
            bundle.putString("sp_system_type", spSystemType);

            testingFragment.setArguments(bundle);

            FragmentTransaction transactionQuestion = getSupportFragmentManager().beginTransaction();
            // The new fragment zooms in while the exit animation stays static.
            transactionQuestion.setCustomAnimations(R.anim.anim_zoom_in, R.anim.anim_static);
            transactionQuestion.add(R.id.rlContent, testingFragment);
            transactionQuestion.commitAllowingStateLoss();
        }
    }


    //display right answer message
    public void displayRightMsg() {
        if (timer != null) {
            timer.cancel();
        }

        // The player argument only becomes a local variable in playLocalSound, so which field is
        // passed does not matter; the resource id decides the sound.
        playLocalSound(mPlayerWrong, R.raw.right_answer);

    }

    //display wrong answer message
    public void displayWrongMsg() {
        if (timer != null) {
            timer.cancel();
        }

        playLocalSound(mPlayerWrong, R.raw.wrong_answer);

    }

    /*play sound local*/
    public void playLocalSound(MediaPlayer player, int rs) {
        // Each call builds a new player that releases itself after completion or an error, so
        // calls can overlap without sharing state.
        try {
            player = MediaPlayer.create(this, rs);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        // create returns an already prepared player, so this listener, set
                        // afterwards, is not what starts playback; the explicit start below is.
                        mp.start();
                    }
                }
            });

            /*on complete*/
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                }
            });

            /*on error*/
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                    // Returning false reports the error as unhandled, so the framework also calls
                    // the completion listener.
                    return false;
                }
            });

            player.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // Any other runtime exception, such as a NullPointerException when create returns
            // null, is caught by the last clause and ignored, so no sound plays.
            e.printStackTrace();
        } catch (RuntimeException e) {
        }

    }

    /*play normal clock*/
    public void playNormalClockSound()

    {
        // The field is replaced by a new player on every call; the old one is released first.
        // After playback the field holds a released player.
        if (mpNormalClock != null) {
            mpNormalClock.release();
        }
        try {
            mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
            mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpNormalClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mpNormalClock.start();
                    }
                }
            });

            /*on complete*/
            mpNormalClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                }
            });

            /*on error*/
            mpNormalClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                    return false;
                }
            });

            // Playback starts here, because the player came back from create already prepared.
            mpNormalClock.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
        }

    }

    /*play end clock*/
    public void playEndClockSound()

    {
        // Same scheme as playNormalClockSound: releasing the previous player stops any tick still
        // playing before a new one is created.
        if (mpEndClock != null) {
            mpEndClock.release();
        }
        try {
            mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
            mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpEndClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mpEndClock.start();
                    }
                }
            });

            /*on complete*/
            mpEndClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                }
            });

            /*on error*/
            mpEndClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                    return false;
                }
            });

            mpEndClock.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
        }

    }

    @Override
    public void onDestroy() {
        // The shared clock and the four field players are released whenever the activity is
        // destroyed.
        super.onDestroy();
        if (clockTimer != null) {
            clockTimer.cancel();
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
        }
        if (mPlayerRight != null) {
            mPlayerRight.release();
        }
        if (mpNormalClock != null) {
            mpNormalClock.release();
        }
        if (mpEndClock != null) {
            mpEndClock.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The clock is only cancelled; nothing in this class restarts it on resume.
        if (clockTimer != null) {
            clockTimer.cancel();
        }
    }

    // confirm exit on back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back cancels the clock and shows the exit message, and the key is consumed so the
        // default handling does not follow.
        if (keyCode == KeyEvent.KEYCODE_BACK && !"".equals(productLink)) {
            if (clockTimer != null) {
                clockTimer.cancel();
            }
            learningExitMsg(TestingActivity.this, productLink, true, clockTimer);
            return true;
        }
        // Other keys, and Back while productLink is still empty, take the default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int[] loc = new int[2];
        rlContent.getLocationOnScreen(loc);
        // loc[1] is the y of rlContent on screen; for example, a top edge 210 px below the screen
        // top gives distance 210, which readyTesting passes to TestingFragment.
        distance = loc[1];
    }
}
