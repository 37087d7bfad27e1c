/*
 * Runs a vocabulary test screen: it shows an intro fragment at once, fetches the test for topicId
 * over the network, rebuilds the intro fragment with the response data, and on readyTesting swaps
 * it for a TestingFragment. The response fills fields (vocabularyId, topicId, sGuess, sWrite,
 * totalWords, isUnknow, isLearnContext) that readyTesting and learning later pass on, so those
 * calls carry real data only after a successful fetch. Four MediaPlayer fields hold answer and
 * clock sounds; the clock play methods replace their player on each call and onDestroy releases
 * all four. The static clockTimer is cancelled on close, back, pause and destroy.
 */
package com.solvolor.voca.Controller.LearningActivity.TestingActivity;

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
import com.solvolor.voca.BaseModel.ProductTypeModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingIntroFragment.TestingIntroFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestingActivity extends LearningBaseActivity {
    RelativeLayout rlTestingContent, rlIntroContent, rlClose;
    TestingFragment testingFragment;
    TestingIntroFragment testingIntroFragment;

    String topicId;
    String sWrite;
    String sGuess;
    String jsInfo;

    /**
     * Stays 0 unless the response has "isDontKnowWord"; passed both to the intro fragment and to
     * learning().
     */
    int isUnknow = 0;
    /**
     * Filled from topicInfo's is_learn_sample and used only by learning().
     */
    int isLearnContext = 0;
    int totalWords = 0;

    MediaPlayer mPlayerWrong;
    MediaPlayer mPlayerRight;

    MediaPlayer mpNormalClock;
    MediaPlayer mpEndClock;

    /**
     * Public and static, so code outside this activity can reach it; the code here only cancels it
     * and never starts it.
     */
    public static CountDownTimer clockTimer;
    /**
     * Only cancelled, in displayRightMsg and displayWrongMsg.
     */
    CountDownTimer timer;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_activity);

        // getExtras() must be non-null, so the activity has to be started with an Intent carrying
        // extras; missing keys fall back to empty strings.
        topicId = getIntent().getExtras().getString("topic_id", "");

        // These three links are forwarded unchanged to the request and to both fragments.
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // addControls must run first because addEvents uses rlClose and readyTesting hides
        // rlIntroContent.
        addControls();
        getTestingData();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlTestingContent = findViewById(R.id.rlTestingContent);
        rlIntroContent = findViewById(R.id.rlIntroContent);

        // MediaPlayer.create returns an already prepared player; keeping these in fields lets
        // onDestroy release them.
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
                // Closing does nothing until vocabularyId holds a non-empty value, such as
                // parentId from the response.
                if (!"".equals(vocabularyId)) {
                    if (clockTimer != null) {
                        // The timer is cancelled before the exit message, so the countdown stops
                        // while the message is shown.
                        clockTimer.cancel();
                    }
                    learningExitMsg(TestingActivity.this, vocabularyId, true, clockTimer);
                }
            }
        });
    }

    private void getTestingData() {
        // The first intro fragment has an empty bundle and appears before any network work.
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved.
        if (!isFinishing()) {
            testingIntroFragment = new TestingIntroFragment();

            Bundle bundle = new Bundle();
            testingIntroFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.rlIntroContent, testingIntroFragment);
            ft.commitAllowingStateLoss();
        }

        // When checkInternetConnection returns false the method stops here, leaving only the empty
        // intro on screen.
        if (!checkInternetConnection(this)) return;
        //Start Loading
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        HashMap<String, String> hsParamsGetData = new HashMap<>();

        // Both "user_id" and "login_token" must be present in the stored user info; calling
        // toString on a missing entry throws.
        HashMap userInfo = helperFunction.getDataUserInfo(TestingActivity.this);

        hsParamsGetData.put("url", "https://home.wordlearn.example/api/vocabulary/get-testing");
        hsParamsGetData.put("user_id", userInfo.get("user_id").toString());
        hsParamsGetData.put("login_token", userInfo.get("login_token").toString());
        hsParamsGetData.put("topic_id", topicId);

        /*Lay mau va lay sound_type*/
        hsParamsGetData.put("test_sample", String.valueOf(1));

        String soundType = helperFunction.getDataString(this, "sound_type") ;
        // An empty stored value makes the sound type default to "1".
        if (soundType.equals("") || soundType.isEmpty()) {
            soundType = "1";
        }
        hsParamsGetData.put("sound_type", soundType);

        hsParamsGetData.put("course_link", spCourseLink);
        hsParamsGetData.put("part_link", spPartLink);
        hsParamsGetData.put("system_type", spSystemType);

        BaseAsyncTask asyncTask = new BaseAsyncTask(TestingActivity.this, false);

        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The dialog is hidden first, so it closes on every path through the callback,
                // including early returns and parse errors.
                loadingDialog.hideLoadingScreenDialog(TestingActivity.this);

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(data);

                    // jsInfo keeps the raw response once it parses as a JSON object, before any of
                    // the checks below can return.
                    jsInfo = data;

                    // The is_robot check runs before status_code, so a response with is_robot 1
                    // calls createCaptchaWebView whatever its status.
                    if (jsonObject.has("is_robot")) {
                        if (jsonObject.getInt("is_robot") == 1){
                            createCaptchaWebView();
                            return;
                        }
                    }

                    // A missing status_code ends the callback silently; any value other than 1
                    // calls redirectLogin instead.
                    if (jsonObject.has("status_code")) {
                        if (jsonObject.getInt("status_code") != 1) {
                            redirectLogin(TestingActivity.this);
                            return;
                        }
                    } else {
                        return;
                    }

                    if (jsonObject.has("parentId")) {
                        vocabularyId = jsonObject.getString("parentId");
                    }

                    if (jsonObject.has("isDontKnowWord")) {
                        isUnknow = jsonObject.getInt("isDontKnowWord");
                    }

                    if (jsonObject.has("totalWords")) {
                        totalWords = jsonObject.getInt("totalWords");
                    }

                    // The remove and the later add share one transaction, so the old intro is
                    // replaced by the new one in a single commit.
                    if (!isFinishing()) {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();

                        if (testingIntroFragment != null){
                            ft.remove(testingIntroFragment);
                        }

                        // part_info is a nested JSON string. Its system_lesson_id replaces the
                        // topicId read from the intent, and readyTesting and learning pass that
                        // new value on.
                        if (jsonObject.has("part_info")) {
                            JSONObject js_part = new JSONObject(jsonObject.getString("part_info"));

                            if (js_part.has("system_lesson_id")) {
                                topicId = js_part.getString("system_lesson_id");
                            }
                        }

                        if (jsonObject.has("guess")) {
                            sGuess = jsonObject.getString("guess");
                        }

                        if (jsonObject.has("write")) {
                            sWrite = jsonObject.getString("write");
                        }

                        // The new intro fragment carries the response data in its bundle; keys
                        // absent from the response are simply left out of the bundle.
                        testingIntroFragment = new TestingIntroFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("vocabulary_id", vocabularyId);

                        if (jsonObject.has("me")) {
                            bundle.putString("me", jsonObject.getString("me"));
                        }
                        if (jsonObject.has("timeGiveMe")) {
                            bundle.putString("me_time", jsonObject.getString("timeGiveMe"));
                        }

                        bundle.putInt("is_unknow", isUnknow);

                        // topicInfo is passed on raw and also parsed here just to read
                        // is_learn_sample.
                        if (jsonObject.has("topicInfo")) {
                            bundle.putString("topic_info", jsonObject.getString("topicInfo"));

                            JSONObject js = new JSONObject(jsonObject.getString("topicInfo"));

                            if (js.has("is_learn_sample")) {
                                isLearnContext = js.getInt("is_learn_sample");
                            }
                        }

                        bundle.putString("sp_course_link", spCourseLink);
                        bundle.putString("sp_part_link", spPartLink);
                        bundle.putString("sp_system_type", spSystemType);

                        testingIntroFragment.setArguments(bundle);
                        ft.add(R.id.rlIntroContent, testingIntroFragment);
                        ft.commitAllowingStateLoss();
                    }

                } catch (JSONException e) {
                    // A malformed response is only printed; fields set before the exception keep
                    // their new values, the rest keep their old ones.
                    e.printStackTrace();
                }

            }
        });

        asyncTask.execute(hsParamsGetData);
    }

    /**
     * Uses topicId, isUnknow and isLearnContext as the last response left them, or their defaults
     * if no response arrived.
     */
    public void learning() {
        chooseLearning(this, topicId, isUnknow, isLearnContext);
    }

    public void readyTesting() {
        // Does nothing before an intro fragment exists or while the activity is finishing.
        if (testingIntroFragment != null) {
            if (!isFinishing()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(testingIntroFragment);

                // The intro container is hidden right away, ahead of the transaction commit.
                rlIntroContent.setVisibility(View.GONE);

                testingFragment = new TestingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("write", sWrite);
                bundle.putString("guess", sGuess);
                bundle.putString("vocabulary_id", vocabularyId);
                bundle.putString("topic_id", topicId);
                bundle.putInt("total_words", totalWords);
                bundle.putString("sp_course_link", spCourseLink);
                bundle.putString("sp_part_link", spPartLink);
                bundle.putString("sp_system_type", spSystemType);
                testingFragment.setArguments(bundle);

                // Custom animations apply only to operations added after this call, so the intro
                // removal gets none and the TestingFragment add zooms in.
                ft.setCustomAnimations(R.anim.anim_zoom_in,
                        R.anim.anim_static);
                ft.add(R.id.rlContent, testingFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Both answer methods stop timer and play a freshly created sound. playLocalSound discards the
     * player passed in, so only the resource id decides which sound plays.
     */
    public void displayRightMsg() {
        if (timer != null) {
            timer.cancel();
        }

        playLocalSound(mPlayerWrong, R.raw.right_answer);
    }

    public void displayWrongMsg() {
        if (timer != null) {
            timer.cancel();
        }

        playLocalSound(mPlayerWrong, R.raw.wrong_answer);
    }

    /**
     * The mPlayer argument is overwritten at once, so the caller's player is neither used nor
     * released. Each call creates a new player from resid that releases itself on completion or
     * error. MediaPlayer.create returns null when it cannot prepare the resource; the
     * NullPointerException that follows lands in the last catch and is dropped silently.
     */
    public void playLocalSound(MediaPlayer mPlayer, int resid) {
        mPlayer = null;

        try {
            mPlayer = MediaPlayer.create(this, resid);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // create returns a prepared player, so start plays it immediately.
            mPlayer.start();

            final MediaPlayer finalMPlayer = mPlayer;
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mPlayer) {
                    if (finalMPlayer != null) {
                        finalMPlayer.start();
                    }
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    if (finalMPlayer != null) {
                        // The player reaching completion is the one created in this call, so each
                        // sound releases only itself.
                        mPlayer.reset();
                        mPlayer.release();
                    }
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                    if (finalMPlayer != null) {
                        mPlayer.reset();
                        mPlayer.release();
                    }

                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Releases the previous tick player before creating a new one, so repeated calls do not
     * accumulate players. The new player is stored back in mpNormalClock so the next call and
     * onDestroy can release it.
     */
    public void playNormalClockSound() {
        releasePlayer(mpNormalClock);

        try {
            mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
            mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpNormalClock.start();

            mpNormalClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mPlayer) {
                    if (mPlayer != null) {
                        mpNormalClock.start();
                    }
                }
            });

            mpNormalClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    if (mPlayer != null) {
                        mPlayer.reset();
                        mPlayer.release();
                    }
                }
            });

            mpNormalClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                    if (mPlayer != null) {
                        mPlayer.reset();
                        mPlayer.release();
                    }

                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Same pattern as playNormalClockSound, for the clock_tick sound kept in mpEndClock.
     */
    public void playEndClockSound() {
        releasePlayer(mpEndClock);

        try {
            mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
            mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpEndClock.start();

            mpEndClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mPlayer) {
                    if (mPlayer != null) {
                        mpEndClock.start();
                    }
                }
            });

            mpEndClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    if (mPlayer != null) {
                        mPlayer.reset();
                        mPlayer.release();
                    }
                }
            });

            mpEndClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                    if (mPlayer != null) {
                        mPlayer.reset();
                        mPlayer.release();
                    }

                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException ex) {
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the shared static timer and releases the four field players; players created by
        // playLocalSound are not held in fields and release themselves.
        super.onDestroy();

        if (clockTimer != null){
            clockTimer.cancel();
        }

        releasePlayer(mPlayerWrong);
        releasePlayer(mPlayerRight);
        releasePlayer(mpNormalClock);
        releasePlayer(mpEndClock);
    }

    /**
     * Null-safe release helper. The field passed in is not cleared, so it still refers to the
     * released player.
     */
    private void releasePlayer(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing cancels the static clock timer; nothing in this class restarts it on resume.
        if (clockTimer != null){
            clockTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit message appears only once vocabularyId is non-empty; in every case the key
        // event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && !"".equals(vocabularyId)) {
            if (clockTimer != null){
                clockTimer.cancel();
            }

            learningExitMsg(TestingActivity.this, vocabularyId, true, clockTimer);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses a JSON array of product options into ProductTypeModel objects. It returns an empty
     * list when isJSONValid rejects the input or the array is empty, and a partial list if an
     * element throws. Example: an element with learn_time 30 gets learnTime 30 and a name
     * formatted from R.string.product_type with the argument "30".
     */
    private ArrayList<ProductTypeModel> updateArrayListProductType(String hashMapData) {
        ArrayList<ProductTypeModel> arrayList = new ArrayList<>();

        if (isJSONValid(hashMapData)) {
            JSONArray jsonArray;
            JSONObject jsonObject;

            try {
                jsonArray = new JSONArray(hashMapData);

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        ProductTypeModel productTypeModel = new ProductTypeModel();

                        if (jsonObject.has("learn_time")) {
                            productTypeModel.setLearnTime(jsonObject.getInt("learn_time"));

                            productTypeModel.setProductTypeName(String.format(getResources().getString(R.string.product_type),
                                    String.valueOf(jsonObject.getInt("learn_time"))));
                        }

                        // price and price_store are read as ints and stay at the model's defaults
                        // when absent.
                        if (jsonObject.has("price")) {
                            productTypeModel.setPrice(jsonObject.getInt("price"));
                        }

                        if (jsonObject.has("price_store")) {
                            productTypeModel.setPriceStore(jsonObject.getInt("price_store"));
                        }

                        arrayList.add(productTypeModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayList;
    }
}
