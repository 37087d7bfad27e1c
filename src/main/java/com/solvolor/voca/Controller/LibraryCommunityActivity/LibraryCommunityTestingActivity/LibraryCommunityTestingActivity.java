/*
 * Runs a vocabulary test screen for one community product. On creation it shows an empty-argument
 * intro fragment at once, then posts the user's id, login token, product id and sound type to the
 * community testing endpoint. A success response fills the fields shared by the rest of the class
 * (the guess and write payloads, is_unknow, total_words, and the inherited vocabularyId, testId
 * and status), and a rebuilt intro fragment is given those values. readyTesting later swaps the
 * intro for the testing fragment, and learning hands off to the learning flow. The other public
 * methods play answer and clock sounds, and the static clockTimer is cancelled on close, back,
 * pause and destroy.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingIntroFragment.LibraryCommunityTestingIntroFragment;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members it does not declare (vocabularyId, testId, status, helperFunction,
 * learningExitMsg, chooseLearning, redirectLogin, checkInternetConnection), so these come from
 * LibraryCommunityLearningBaseActivity or its ancestors.
 */
public class LibraryCommunityTestingActivity extends LibraryCommunityLearningBaseActivity {

    RelativeLayout rlClose;

    RelativeLayout rlTestingContent;
    RelativeLayout rlIntroContent;

    /**
     * Holds whichever intro fragment was last placed in rlIntroContent; readyTesting only proceeds
     * while this is non-null.
     */
    LibraryCommunityTestingIntroFragment testingIntroFragment;
    LibraryCommunityTestingFragment testingFragment;

    /**
     * Keeps the raw response text, stored before status_code is checked, so it holds any JSON that
     * parsed, including non-success replies.
     */
    String jsInfo;

    RelativeLayout rlRight, rlWrong;
    MediaPlayer mPlayerRight;
    MediaPlayer mPlayerWrong;

    MediaPlayer mpNormalClock, mpEndClock;

    CountDownTimer timer;

    /**
     * Copied from the response's guess and write keys and forwarded unchanged to the testing
     * fragment; they stay null if the response omits them.
     */
    String sGuess, sWrite;

    /**
     * Static, so every instance of this activity shares it; this class only cancels it and passes
     * it on to the exit flow.
     */
    public static CountDownTimer clockTimer;

    /**
     * Comes from the launch intent's product_id extra, and is an empty string when that key is
     * absent.
     */
    String productId;


    /**
     * Stays 0 unless a success response carries is_unknow; forwarded to the intro fragment and to
     * chooseLearning.
     */
    int isUnknow = 0;
    /**
     * Fixed at 1 in this class and passed only to chooseLearning.
     */
    int isLearnContext = 1;
    int totalWords = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_testing_activity);

        // getExtras is called without a null check, so the launching intent must carry an extras
        // bundle.
        productId = getIntent().getExtras().getString("product_id","");
        // Controls and players are set up before the download starts and before listeners are
        // attached, so readyTesting and the sound methods find them in place.
        addControls();

        getTestingData();
        addEvents();
    }


    private void addControls() {

        rlClose = (RelativeLayout) findViewById(R.id.rlClose);

        rlTestingContent = (RelativeLayout) findViewById(R.id.rlTestingContent);
        rlIntroContent = (RelativeLayout) findViewById(R.id.rlIntroContent);

        rlRight = (RelativeLayout) findViewById(R.id.rlRight);
        rlWrong = (RelativeLayout) findViewById(R.id.rlWrong);

        // Create MediaPlayer instance with a resource audio file
        mPlayerWrong = MediaPlayer.create(this,R.raw.wrong_answer );
        mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Create MediaPlayer instance with a resource audio file
        mPlayerRight = MediaPlayer.create(this,R.raw.right_answer );
        mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Both tick players are created here, but each play method releases and recreates its own
        // player before playing.
        mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
        mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
        mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }

    private void addEvents() {

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button does nothing until a success response has set vocabularyId; the
                // timer is cancelled first and then the same reference is handed to the exit flow.
                if (vocabularyId != "") {
                    if (clockTimer != null)
                        clockTimer.cancel();
                    learningExitMsg(LibraryCommunityTestingActivity.this, vocabularyId,true,clockTimer);
                }
            }
        });


    }

    private void getTestingData(){

        // A placeholder intro fragment with an empty bundle goes in straight away; it is removed
        // and replaced in the same transaction once data arrives.
        if ( ! isFinishing() ) {
            testingIntroFragment = new LibraryCommunityTestingIntroFragment ();

            Bundle bundle = new Bundle ();
            testingIntroFragment.setArguments ( bundle );

            FragmentManager fragmentManager = getSupportFragmentManager ();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();
            fragmentTransaction.replace ( R.id.rlIntroContent , testingIntroFragment );
            fragmentTransaction.commitAllowingStateLoss ();

        }

        // With no connection the method stops here, so only the placeholder stays on screen and
        // vocabularyId keeps its earlier value.
        if ( ! checkInternetConnection (this)){

            return;
        }

        HashMap<String, String> dataMap = new HashMap<String, String>();
        // The stored user info must hold user_id and login_token, because toString is called on
        // both values directly.
        HashMap<String, String> userMap = helperFunction.getDataUserInfo (this);

        dataMap.put("url", "https://learning-service.example/api/vocabulary/get-testing-community" );
        dataMap.put("user_id", userMap.get("user_id").toString());
        dataMap.put("login_token",userMap.get("login_token").toString());
        dataMap.put("product_id",productId);
        dataMap.put("test_sample", "1");
        // sound_type option, defaulting to 1
        String soundType = helperFunction.getDataString(this, "sound_type");
        if (soundType == "" || soundType.isEmpty()){
            soundType = "1";
        }
        dataMap.put("sound_type", soundType);

        BaseAsyncTask downloadTask = new BaseAsyncTask (this,false);

        downloadTask.setDataDownloadListener (new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject jsonObjInfo = new JSONObject (data);
                    jsInfo = data;

                    // A response without status_code is ignored, apart from being saved in jsInfo;
                    // any code other than 1 sends the user to login.
                    if ( jsonObjInfo.has ("status_code")){
                        int statusVocabularyCode = jsonObjInfo.getInt ( "status_code" );

                        if ( statusVocabularyCode == 1 ) {

                            // Setting vocabularyId to productId is what switches on the close
                            // button and back key handling.
                            vocabularyId  = productId;

                            if (jsonObjInfo.has("is_unknow")){
                                isUnknow = jsonObjInfo.getInt("is_unknow");
                            }

                            if (jsonObjInfo.has("total_words")){
                                totalWords = jsonObjInfo.getInt("total_words");
                            }

                            // The fields above are still updated when the activity is finishing;
                            // only the fragment swap is skipped.
                            if ( ! isFinishing() ) {
                                FragmentManager fragmentManager = getSupportFragmentManager ();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();
                                // Removing the old intro and adding the new one in one transaction
                                // keeps a single intro fragment in rlIntroContent.
                                if ( testingIntroFragment != null ) {
                                    fragmentTransaction.remove ( testingIntroFragment );
                                }

                                if ( jsonObjInfo.has("guess")) {
                                    sGuess = jsonObjInfo.getString ( "guess" );
                                }
                                if ( jsonObjInfo.has("write")) {
                                    sWrite = jsonObjInfo.getString ( "write" );
                                }

                                testingIntroFragment = new LibraryCommunityTestingIntroFragment ();

                                Bundle bundle = new Bundle ();
                                bundle.putString ( "product_id" , productId );
                                // The new intro receives product_id and is_unknow always, and
                                // topic_info and status only when the response has them.
                                bundle.putInt ( "is_unknow" , isUnknow );

                                // topic info: test history id and topic status
                                if (jsonObjInfo.has("topic_info"))  {
                                    String topicInfo =jsonObjInfo.getString ("topic_info");
                                    bundle.putString ("topic_info", topicInfo);

                                    // topic_info is a JSON string nested inside the response, so
                                    // it is parsed a second time. If it is not valid JSON, the
                                    // JSONException skips the commit, and the earlier intro stays
                                    // in place.
                                    JSONObject jsTopicInfo = new JSONObject(topicInfo);
                                    if (jsTopicInfo.has("m_test_history_id")) {
                                        testId = jsTopicInfo.getInt("m_test_history_id");
                                    }

                                    if (jsTopicInfo.has("m_topic_status")) {
                                        // status is inherited; when m_topic_status is absent it
                                        // keeps its previous value, which readyTesting still
                                        // passes on.
                                        status = jsTopicInfo.getInt("m_topic_status");
                                        bundle.putInt("status", status);
                                    }
                                }

                                testingIntroFragment.setArguments ( bundle );
                                fragmentTransaction.add(R.id.rlIntroContent,  testingIntroFragment );
                                fragmentTransaction.commitAllowingStateLoss ();


                            }

                        } else{
                            redirectLogin(LibraryCommunityTestingActivity.this);
                        }


                    }

                } catch (JSONException e) {
                    // Any JSON error is only printed, and the screen is left as it was before the
                    // response.
                    e.printStackTrace();
                }

            }
        });
        downloadTask.execute(dataMap);

    }

    public void learning(){

        // Delegates to the inherited learning chooser with this product, the received is_unknow
        // flag and the fixed context value 1.
        chooseLearning(this,productId,isUnknow,isLearnContext);

    }

    public void readyTesting() {

        if ( testingIntroFragment != null ) {

            if ( ! isFinishing() ) {

                FragmentManager fragmentManager = getSupportFragmentManager ();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();
                fragmentTransaction.remove ( testingIntroFragment );

                // Hiding the intro container matters because the testing fragment goes into a
                // different container, rlContent.
                rlIntroContent.setVisibility ( View.GONE );

                //  Testing Fragment
                testingFragment = new LibraryCommunityTestingFragment ();

                Bundle args = new Bundle ();
                // The testing fragment's arguments carry the payloads and counts collected by the
                // download; guess and write are null if the response lacked them.
                args.putString ( "write" , sWrite );
                args.putString ( "guess" , sGuess );
                args.putString ( "product_id" , productId);
                args.putInt ( "status" , status);
                args.putInt("total_words", totalWords);

                testingFragment.setArguments ( args );

                // Custom animations are set before add so the zoom-in applies to the fragment
                // being added.
                fragmentTransaction.setCustomAnimations ( R.anim.anim_zoom_in, R.anim.anim_static );
                fragmentTransaction.add ( R.id.rlContent , testingFragment );
                fragmentTransaction.commitAllowingStateLoss ();
            }

        }
    }

    public void displayRightMsg() {
        // The timer field is cancelled if set, before the right-answer sound starts.
        if ( timer != null) timer.cancel();
        // mPlayerWrong is only a parameter value here; playLocalSound replaces it with a new
        // player for right_answer, so the sound depends only on the resource id.
        playLocalSound(mPlayerWrong, R.raw.right_answer);
    }

    public void displayWrongMsg() {
        if ( timer != null) timer.cancel();
        playLocalSound(mPlayerWrong, R.raw.wrong_answer);
    }

    public void playLocalSound( MediaPlayer mediaPlayer, int localSound){

        try {
            // A new player is created on every call, so the field passed in by the caller is not
            // changed.
            mediaPlayer = MediaPlayer.create(this, localSound);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // MediaPlayer.create returns a player that is already prepared, so the start call at the
        // end is what starts playback.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        });

        // Each clip's player resets and releases itself on completion, so repeated answers do not
        // keep finished players alive.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                // Returning false tells the framework the error was not handled, which leads it to
                // call the completion listener as well.
                return false;
            }
        });
        mediaPlayer.start();
    }

    // seconds sound
    public void playNormalClockSound() {
        // The previous tick player is released before a new one is created, so repeated ticks
        // reuse one field instead of stacking players.
        if (mpNormalClock != null) mpNormalClock.release();
        try {
            mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
            mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mpNormalClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mpNormalClock.start();
                }
            }
        });
        // Once the tick finishes, the player releases itself, but mpNormalClock still refers to it
        // until the next call replaces it.
        mpNormalClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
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
        // As with playLocalSound, create has already prepared the player, so this call starts the
        // tick.
        mpNormalClock.start();
    }

    // end clock sound
    public void playEndClockSound() {
        // Same pattern as the normal tick: release the old end-clock player, create a fresh one,
        // and let it release itself when done.
        if (mpEndClock != null) mpEndClock.release();
        try {
            mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
            mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mpEndClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mpEndClock.start();
                }
            }
        });
        mpEndClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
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
        // Starts the end-clock sound at once; the completion and error listeners above reset and
        // release this player.
        mpEndClock.start();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        // Cancelling the shared static timer here stops it outliving this screen.
        if (clockTimer != null)
            clockTimer.cancel();

        // Only the two answer players created in addControls are released here.
        if (mPlayerWrong != null) mPlayerWrong.release();
        if (mPlayerRight != null) mPlayerRight.release();
    }


    @Override
    public void onPause () {
        super.onPause();

        // The clock timer is cancelled whenever the screen is paused, and nothing in this class
        // starts it again on resume.
        if (clockTimer != null)
            clockTimer.cancel();
    }

    //detect back button event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back runs the same exit flow as the close button, but passes productId. After a
        // successful load that has the same value as vocabularyId. The event is consumed when the
        // exit flow runs, and passed on otherwise.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (vocabularyId != "") {
                if (clockTimer != null)
                    clockTimer.cancel();
                learningExitMsg(this, productId,true, clockTimer);
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

}
