/*
 * Runs the listening test step of a natural-learning lesson. It reads course and lesson
 * identifiers from the launching intent and shows an introduction fragment right away. It then
 * posts a request for the test content and, when the reply parses, stores the lesson details,
 * question count and raw test data, and swaps in a new introduction that carries those details.
 * When readyTesting is called, it hides the introduction and adds the testing fragment with the
 * data and the content area's measured screen offset. The activity also owns the answer and
 * clock-tick players and the static clockTimer, which closing, back, pause and destroy all cancel.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Listening;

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
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.IntroductionFragment.TestingListeningIntroductionFragment;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingFragment.TestingListeningFragment;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestingListeningActivity extends NaturalLearningBaseActivity {
    RelativeLayout rlClose;
    /**
     * Raw text of the server reply, stored as soon as it parses as JSON and before the robot and
     * status checks run.
     */
    String jsInfo;
    RelativeLayout rlTestingContent, rlIntroContent, rlContent;
    TestingListeningIntroductionFragment testingIntroFragment;
    TestingListeningFragment testingFragment;
    LoadingDialog loadingDialog;

    /**
     * Static, so every instance of this activity and any other class share one countdown. It is
     * canceled before the exit message and is also handed to learningExitMsg.
     */
    public static CountDownTimer clockTimer;
    /**
     * Canceled before either answer sound plays; the cancel is skipped while it is null.
     */
    CountDownTimer timer;
    MediaPlayer mpNormalClock, mpEndClock;
    /**
     * Number of test questions from testing_quantity; stays 0 if the reply lacks that key.
     */
    int total = 0;
    /**
     * The testing_data value kept as unparsed text and passed as-is to the testing fragment; empty
     * until a reply supplies it.
     */
    String testingData = "";
    /**
     * Pixel y offset of rlContent on screen. readyTesting sends whatever value was last measured,
     * or 0 if focus has not changed yet.
     */
    int distance = 0;
    /**
     * Sent to the server as lesson_step, so this screen always requests step 2 of the lesson.
     */
    int lessonStep = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_testing_listening_activity);
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle. Each missing key falls back to an empty string.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");
        // addControls has to run before addEvents, because addEvents attaches the close listener
        // to the rlClose view found there.
        addControls();
        getTestingData();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlTestingContent = findViewById(R.id.rlTestingContent);
        rlIntroContent = findViewById(R.id.rlIntroContent);
        rlContent = findViewById(R.id.rlContent);

        // These players are created up front so onDestroy has something to release. The two clock
        // players are replaced by fresh instances each time their play methods run.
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
        rlClose.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The countdown is stopped before the exit message appears, so the clock does not
                // keep running while the user decides.
                if(clockTimer != null)
                    clockTimer.cancel();
                learningExitMsg(TestingListeningActivity.this, productLink, true, clockTimer);
            }
        });
    }

    MediaPlayer mPlayerWrong, mPlayerRight;
    /**
     * The empty-argument introduction is committed before any network check, so the screen always
     * shows something even when offline.
     */
    private void getTestingData(){
        if(!isFinishing()) {
            testingIntroFragment = new TestingListeningIntroductionFragment();
            Bundle bundle1 = new Bundle();
            testingIntroFragment.setArguments(bundle1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rlIntroContent, testingIntroFragment);
            transaction.commitAllowingStateLoss();
        }
        boolean isConnect = this.checkInternetConnection(this);
        // With no connection the method stops here. The introduction keeps its empty arguments, no
        // loading dialog is shown and no request is made.
        if (!isConnect) {
            return;
        }
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        HashMap<String, String> hs = new HashMap<>();
        HashMap userInfo = helperFunction.getDataUserInfo(this);
        hs.put("url", "https://api.learning-app.example/api/natural-english/get-testing");
        // The stored user info must contain user_id and login_token, since toString() is called on
        // each value without a null check.
        hs.put("user_id", userInfo.get("user_id").toString());
        hs.put("login_token", userInfo.get("login_token").toString());
        hs.put("lesson_link", lessonLink);
        hs.put("lesson_step", String.valueOf(lessonStep));
        hs.put("mobile_app", String.valueOf(true));
        String soundType = helperFunction.getDataString(TestingListeningActivity.this, "sound_type");
        // An empty stored preference falls back to sound type "1".
        if (soundType == "" || soundType.isEmpty()) {
            soundType = "1";
        }
        hs.put("sound_type", soundType);
        hs.put("course_link", spCourseLink);
        hs.put("part_link", spPartLink);
        hs.put("system_type", spSystemType);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(TestingListeningActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                // The dialog is hidden before parsing, so it closes even when the JSON is
                // malformed or the reply is rejected below.
                loadingDialog.hideLoadingScreenDialog(TestingListeningActivity.this);
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    jsInfo = result;
                    if (jsonObject.has("is_robot")) {
                        int isRobot = jsonObject.getInt("is_robot");
                        // A robot flag of 1 opens the captcha view and skips all further
                        // processing of this reply.
                        if (isRobot == 1) {
                            createCaptchaWebView();
                            return;
                        }
                    }
                    if (jsonObject.has("status_code")) {
                        int statusCode = jsonObject.getInt("status_code");
                        // Any status other than 1 redirects to login. If the reply has no
                        // status_code at all, none of the code below runs and the first
                        // introduction stays on screen.
                        if (statusCode != 1) {
                            redirectLogin(TestingListeningActivity.this);
                            return;
                        }
                        if(jsonObject.has("lesson")){
                            // The lesson entry is read as text and parsed into its own object.
                            // Each field overrides the value from the intent only when its key is
                            // present.
                            String lessonData = jsonObject.getString("lesson");
                            JSONObject lesson = new JSONObject(lessonData);
                            if(lesson.has("lesson_name"))
                                lessonName = lesson.getString("lesson_name");
                            if(lesson.has("product_name"))
                                productName = lesson.getString("product_name");
                            if(lesson.has("product_link"))
                                productLink = lesson.getString("product_link");
                        }
                        if(jsonObject.has("testing_quantity"))
                            total = jsonObject.getInt("testing_quantity");
                        if(jsonObject.has("testing_data"))
                            testingData = jsonObject.getString("testing_data");
                        // The reply arrives asynchronously, so this check keeps a fragment
                        // transaction from starting on an activity that is already finishing.
                        if (isFinishing())
                            return;
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // The old introduction is removed and its replacement added in one
                        // transaction, so both changes take effect together.
                        if(testingIntroFragment != null)
                            transaction.remove(testingIntroFragment);
                        testingIntroFragment = new TestingListeningIntroductionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("product_link", productLink);
                        bundle.putString("product_name", productName);
                        bundle.putString("lesson_link", lessonLink);
                        bundle.putString("lesson_name", lessonName);
                        bundle.putString("sp_course_link", spCourseLink);
                        bundle.putString("sp_part_link", spPartLink);
                        bundle.putString("sp_system_type", spSystemType);
                        testingIntroFragment.setArguments(bundle);
                        transaction.add(R.id.rlIntroContent, testingIntroFragment);
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity's state was saved, for example when the reply lands while the
                        // app is in the background. A change made then can be lost on restore.
                        transaction.commitAllowingStateLoss();

                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. The dialog is already hidden, so the screen
                    // is left on whichever introduction was last committed.
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hs);
    }

    public void learning(){
        // Uses productLink and lessonName as possibly updated by the server reply, not only the
        // intent values.
        this.chooseListeningLearning(this, productLink, lessonLink, lessonName);
    }

    public void readyTesting(){
        // If this runs before the reply has arrived, testingData and total still hold "" and 0 and
        // are passed that way.
        if(testingIntroFragment != null && !isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(testingIntroFragment);
            rlIntroContent.setVisibility(View.GONE);
            testingFragment = new TestingListeningFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("product_link", productLink);
            bundle1.putString("product_name", productName);
            bundle1.putString("lesson_link", lessonLink);
            bundle1.putString("lesson_name", lessonName);
            bundle1.putString("testing_data", testingData);
            bundle1.putInt("total_quantity", total);
            bundle1.putInt("distance", distance);
            bundle1.putString("sp_course_link", spCourseLink);
            bundle1.putString("sp_part_link", spPartLink);
            bundle1.putString("sp_system_type", spSystemType);
            testingFragment.setArguments(bundle1);
            // setCustomAnimations only applies to operations added after it, which is why it comes
            // before the add call.
            transaction.setCustomAnimations(R.anim.anim_zoom_in, R.anim.anim_static);
            transaction.add(R.id.rlContent, testingFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void displayRightMsg(){
        if(timer != null) {
            timer.cancel();
        }
        // The answer sound is chosen by the resource id. playLocalSound builds its own player, so
        // the player argument only fills the parameter.
        playLocalSound(mPlayerWrong, R.raw.right_answer);
    }

    public void displayWrongMsg(){
        if(timer != null) {
            timer.cancel();
        }
        playLocalSound(mPlayerWrong, R.raw.wrong_answer);
    }

    //Play right and wrong sound
    public void playLocalSound(MediaPlayer mp, int sound){
        try{
            // The mp parameter is overwritten at once, so the caller's player is neither played
            // nor changed. Each call creates a new, already prepared player, and that player
            // releases itself when it completes or fails.
            mp = MediaPlayer.create(this, sound);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                public void onPrepared(MediaPlayer mpAsync)
                {
                    if (mpAsync != null){
                        mpAsync.start();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null){
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (mediaPlayer != null){
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    return false;
                }
            });

            mp.start();
        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch(RuntimeException ignored)
        {
        }
    }

    //Play normal clock sound
    public void playNormalClockSound(){
        if (mpNormalClock != null) {
            // The previous tick player is released before a new one is assigned, so repeated ticks
            // do not pile up open players. The listeners below refer to the field, which always
            // points at the newest player.
            mpNormalClock.release();
        }
        try{
            mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
            mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpNormalClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                public void onPrepared(MediaPlayer mpAsync)
                {
                    if (mpAsync != null){
                        mpNormalClock.start();
                    }
                }
            });
            mpNormalClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null){
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                }
            });
            mpNormalClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (mediaPlayer != null){
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    return false;
                }
            });

            mpNormalClock.start();
        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch(RuntimeException ignored)
        {
        }
    }

    //Play end clock sound
    public void playEndClockSound(){
        if (mpEndClock != null) {
            // Follows the same release-then-recreate pattern as the normal tick, using the
            // clock_tick sound and the mpEndClock field.
            mpEndClock.release();
        }
        try{
            mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
            mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpEndClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                public void onPrepared(MediaPlayer mpAsync)
                {
                    if (mpAsync != null){
                        mpEndClock.start();
                    }
                }
            });
            mpEndClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null){
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                }
            });
            mpEndClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (mediaPlayer != null){
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    return false;
                }
            });

            mpEndClock.start();
        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch(RuntimeException ignored)
        {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clockTimer is static, so canceling it here also stops any countdown another class
        // started on it.
        if(clockTimer != null)
            clockTimer.cancel();
        // Each player is released only if it is non-null.
        if (mPlayerWrong != null) mPlayerWrong.release();
        if (mPlayerRight != null) mPlayerRight.release();
        if (mpNormalClock != null) mpNormalClock.release();
        if (mpEndClock != null) mpEndClock.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always stops the countdown, so it does not tick or expire while the screen is
        // out of the foreground.
        if(clockTimer != null)
            clockTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is intercepted only when a product link is known, whether from the intent or
            // from the server reply. With an empty link the key falls through to the default
            // handling.
            if(!"".equals(productLink)){
                if(clockTimer != null)
                    clockTimer.cancel();
                learningExitMsg(TestingListeningActivity.this, productLink, true, clockTimer);
                return true;
            }
        }
        // Once the exit message is shown the key is consumed, so the screen stays until it is
        // answered.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Vertical screen position of the content area, handed to the testing fragment
        int[] location = new int[2];
        // By the time the window gains or loses focus the layout has been measured, so the
        // on-screen position read here is valid. Index 1 holds the y coordinate.
        rlContent.getLocationOnScreen(location);
        distance = location[1];

    }
}
