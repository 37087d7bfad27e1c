/*
 * Runs a timed grammar test for one lesson. It reads the course and lesson links from the
 * launching intent and shows an introduction fragment at once. It then fetches the test from the
 * server and swaps that placeholder for an introduction carrying the lesson details. When
 * readyTesting is called, the test fragment is added over the content area with the exercise JSON,
 * the question count and the screen offset measured in onWindowFocusChanged. Answer feedback and
 * ticking sounds play through short-lived MediaPlayer instances, and the shared clockTimer is
 * cancelled on close, back, pause and destroy.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Testing;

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
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.IntroductionFragment.TestingIntroductionFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingFragment.TestingFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestingActivity extends GrammarLearningBaseActivity {

    RelativeLayout rlClose;
    RelativeLayout rlTestingContent, rlIntroContent, rlContent;

    /**
     * Public and static, so one timer is shared by every instance and by any code that reaches it;
     * this class never starts it, it only cancels it and passes it to learningExitMsg.
     */
    public static CountDownTimer clockTimer;
    /**
     * Cancelled before each answer sound is played, so a running per-question countdown stops once
     * feedback starts.
     */
    CountDownTimer timer;

    // Mau am thanh khi tra loi
    MediaPlayer mPlayerWrong;
    /**
     * Created in addControls and released in onDestroy; the feedback methods do not reuse these
     * players, they build their own.
     */
    MediaPlayer mPlayerRight;

    // Mau am thanh dem gio
    MediaPlayer mpNormalClock, mpEndClock;

    /**
     * Holds the raw response text of the last reply that was not flagged as a robot, stored before
     * status_code is checked.
     */
    String jsInfo;

    // Loading
    LoadingDialog loadingDialog;

    // Fragment Introduction
    TestingIntroductionFragment testingIntroFragment;

    // Fragment Testing
    TestingFragment testingFragment;

    /**
     * These three stay at 0, "" and 0 until the server reply or a focus change fills them, so a
     * test started earlier receives those defaults.
     */
    int total = 0;
    String exerciseData = "";
    int distance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read first because getTestingData and addEvents use lessonLink and the
        // sp fields; any missing extra becomes an empty string.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.testing_activity);

        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // Views and players must exist before getTestingData and addEvents touch rlIntroContent
        // and rlClose.
        addControls();
        getTestingData();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlTestingContent = (RelativeLayout) findViewById(R.id.rlTestingContent);
        rlIntroContent = (RelativeLayout) findViewById(R.id.rlIntroContent);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);

        // Voi cac mau am thanh da co
        mPlayerWrong = MediaPlayer.create(this, R.raw.wrong_answer);
        mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mPlayerRight = MediaPlayer.create(this, R.raw.right_answer);
        mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Am thanh dem gio
        mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
        mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
        mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void addEvents() {

        // Khi anh nguoi dung muon thoat ra
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before the exit prompt opens, so time does not run out
                // while the user decides.
                if(clockTimer != null){
                    clockTimer.cancel();
                }
                learningExitMsg(TestingActivity.this, productLink, true, clockTimer);
            }
        });
    }

    /**
     * Shows a placeholder intro, then posts the lesson request; the success callback rebuilds the
     * intro with lesson data, which readyTesting later needs.
     */
    private void getTestingData(){
        // Hien thi fragment gioi thieu
        if (!isFinishing()) {
            testingIntroFragment = new TestingIntroductionFragment();
            Bundle bundle = new Bundle();
            testingIntroFragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.rlIntroContent, testingIntroFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        // With no connection the method stops here, leaving only the placeholder intro and never
        // showing the loading dialog.
        if (!checkInternetConnection(this)) {
            return;
        }

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        // Tham so gui len server
        HashMap<String, String> params = new HashMap<>();
        // user_id and login_token must be present in the stored user info, since toString is
        // called on each value without a null check.
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(this);

        params.put("url", "https://app.example/api/grammar/testing");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        params.put("mobile_app", String.valueOf(true));

        String soundType = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type falls back to "1" before it is sent.
        if (soundType == "" || soundType.isEmpty()) {
            soundType = "1";
        }
        params.put("sound_type", soundType);

        // Them link khoa hoc, chuong, dang bai
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);

        // Them dang bai
        params.put("system_type", spSystemType);

        BaseAsyncTask task = new BaseAsyncTask(TestingActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String info) {

                // An Loading screen
                loadingDialog.hideLoadingScreenDialog(TestingActivity.this);

                try {

                    JSONObject jsRobotInfo = new JSONObject(info);

                    // A reply with is_robot equal to 1 opens the captcha view and does nothing
                    // else; is_robot 0 or absent goes on to normal handling.
                    if (jsRobotInfo.has("is_robot") && jsRobotInfo.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else {

                        jsInfo = info;

                        JSONObject json = new JSONObject(info);

                        // A reply without status_code changes nothing on screen; any code other
                        // than 1 sends the user to login.
                        if (json.has("status_code")) {
                            int rs_code = json.getInt("status_code");
                            if (rs_code != 1) {
                                redirectLogin(TestingActivity.this);
                            } else {

                                if (json.has("lesson")) {
                                    // The lesson value is read as a string and parsed again as its
                                    // own object.
                                    JSONObject lessonInfo = new JSONObject(json.getString("lesson"));

                                    // Each field overwrites the intent value only when present, so
                                    // a reply lacking product_link keeps the link the screen was
                                    // opened with.
                                    if (lessonInfo.has("name_en")) {
                                        lessonName = lessonInfo.getString("name_en");
                                    }

                                    // Link san pham
                                    if (lessonInfo.has("product_name")) {
                                        productName = lessonInfo.getString("product_name");
                                    }

                                    if(lessonInfo.has("product_link")){
                                        productLink = lessonInfo.getString("product_link");
                                    }
                                }

                                if (json.has("quantity")) {
                                    total = json.getInt("quantity");
                                }

                                if (json.has("exercise")) {
                                    exerciseData = json.getString("exercise");
                                }

                                if (!isFinishing()) {
                                    //Create fragment
                                    FragmentManager fragmentManager = getSupportFragmentManager();

                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    // The old intro is removed and the new one added in the same
                                    // transaction, so rlIntroContent ends up with exactly one
                                    // intro fragment.
                                    if (testingIntroFragment != null) {
                                        fragmentTransaction.remove(testingIntroFragment);
                                    }

                                    testingIntroFragment = new TestingIntroductionFragment();
                                    Bundle bundle = new Bundle();

                                    // Link san pham
                                    bundle.putString("product_link", productLink);
                                    bundle.putString("product_name", productName);
                                    bundle.putString("lesson_link", lessonLink);
                                    bundle.putString("lesson_name", lessonName);
                                    bundle.putString("sp_course_link", spCourseLink);
                                    bundle.putString("sp_part_link", spPartLink);
                                    bundle.putString("sp_system_type", spSystemType);
                                    testingIntroFragment.setArguments(bundle);

                                    fragmentTransaction.add(R.id.rlIntroContent, testingIntroFragment);
                                    fragmentTransaction.commitAllowingStateLoss();
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed; the placeholder intro stays and the
                    // dialog is already hidden.
                    e.printStackTrace();
                }

            }
        });
        task.execute(params);
    }

    // Ham xu ly khi chon hoc lai
    public void learning() {
        chooseLearning(TestingActivity.this, productLink, lessonLink, lessonName);
    }

    public void readyTesting() {
        // Returns without effect until getTestingData has created an intro fragment, which happens
        // only while the activity is not finishing.
        if (testingIntroFragment == null) {
            return;
        }

        if (!isFinishing()) {
            //Create fragment
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The intro is removed and its container hidden, then the test fragment is added into
            // rlContent with a zoom-in entry animation.
            fragmentTransaction.remove(testingIntroFragment);
            rlIntroContent.setVisibility(View.GONE);

            testingFragment = new TestingFragment();
            Bundle bundle = new Bundle();

            // Link san pham
            bundle.putString("product_link", productLink);
            bundle.putString("product_name", productName);
            bundle.putString("lesson_link", lessonLink);
            bundle.putString("lesson_name", lessonName);

            bundle.putString("exercise_data", exerciseData);
            bundle.putInt("total_quantity", total);
            // distance is the top edge of rlContent in screen pixels, taken from the last focus
            // change; before the window first gains focus it is still 0.
            bundle.putInt("distance", distance);

            bundle.putString("sp_course_link", spCourseLink);
            bundle.putString("sp_part_link", spPartLink);
            bundle.putString("sp_system_type", spSystemType);

            testingFragment.setArguments(bundle);

            fragmentTransaction.setCustomAnimations(R.anim.anim_zoom_in, R.anim.anim_static);
            fragmentTransaction.add(R.id.rlContent, testingFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    // Xu ly cho am thanh phan hoi dung
    public void displayRightMsg(){

        if (timer != null) {
            timer.cancel();
        }

        playLocalSound(mPlayerWrong, R.raw.right_answer);
    }

    // Ham phat am thanh phan hoi sai
    public void displayWrongMsg() {
        if (timer != null) {
            timer.cancel();
        }

        playLocalSound(mPlayerWrong, R.raw.wrong_answer);
    }

    /**
     * The passed player is set to null and replaced by a new local one, so the caller's field is
     * never changed and each call plays in its own instance.
     */
    public void playLocalSound(MediaPlayer mp, int sound) {
        mp = null;
        try {
            mp = MediaPlayer.create(TestingActivity.this, sound);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Xử lý nếu file sound tải lên rồi
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mp.start();
                    }
                }
            });

            // Xử lý nếu file sound chơi xong rồi, thì mình sẽ free cái music player;
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                }
            });

            // Phong truong hop file sound play bi loi
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                    return false;
                }
            });

            // Playback starts right after the listeners are attached, in the same call that
            // created the player.
            mp.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
        }
    }

    // Ham xu ly am thanh voi dong ho binh thuong
    public void playNormalClockSound() {
        if (mpNormalClock != null) {
            mpNormalClock.release();
        }

        try {
            // The new player is stored in the field, so onDestroy and the next call can release
            // the most recent one.
            mpNormalClock = MediaPlayer.create(TestingActivity.this, R.raw.second_tick);
            mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Xử lý nếu file sound tải lên rồi
            mpNormalClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mpNormalClock.start();
                    }
                }
            });

            // Xử lý nếu file sound chơi xong rồi, thì mình sẽ free cái music player;
            mpNormalClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                }
            });

            // Phong truong hop file sound play bi loi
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

            mpNormalClock.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
        }
    }

    // Ham xu ly am thanh dong ho khi sap het gio
    public void playEndClockSound() {
        if (mpEndClock != null) {
            mpEndClock.release();
        }
        try {
            mpEndClock = MediaPlayer.create(TestingActivity.this, R.raw.clock_tick);
            mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Xử lý nếu file sound tải lên rồi
            mpEndClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mpEndClock.start();
                    }
                }
            });

            // Xử lý nếu file sound chơi xong rồi, thì mình sẽ free cái music player;
            mpEndClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }
                }
            });

            // Phong truong hop file sound play bi loi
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
        // Stops the shared timer and frees the four players held in fields; the per-call feedback
        // players free themselves through their listeners.
        super.onDestroy();
        if(clockTimer != null){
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
        // Cancelling here stops the countdown while the screen is in the background; nothing in
        // this class restarts it on resume.
        super.onPause();
        if(clockTimer != null){
            clockTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit prompt shows only when productLink is non-empty, and then the back key is
        // consumed so default back handling does not follow the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && productLink != "") {
            // Same order as the close button: stop the timer, then show the exit prompt.
            if(clockTimer != null){
                clockTimer.cancel();
            }
            learningExitMsg(TestingActivity.this, productLink, true, clockTimer);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses a JSON array into product type models; text that fails isJSONValid gives an empty
     * list, and keys that are missing leave that model field unset.
     */
    private ArrayList<ProductTypeModel> updateArrayListProductType(String jsonString) {

        ArrayList<ProductTypeModel> productTypes = new ArrayList<>();

        if (!isJSONValid(jsonString)) {
            return productTypes;
        }

        try {
            // A parse error partway through keeps the models built so far, because the catch falls
            // through to the return with the list as filled.
            JSONArray jsonArray = new JSONArray(jsonString);

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);

                    ProductTypeModel model = new ProductTypeModel();

                    if (json.has("learn_time")) {
                        // For example, an element with learn_time 3 and price 100 gives a model
                        // with learnTime 3, a name formatted from the product_type string with "3"
                        // substituted, price 100 and no store price.
                        model.setLearnTime(json.getInt("learn_time"));

                        String productType = String.format(getResources().getString(R.string.product_type), String.valueOf(json.getInt("learn_time")));
                        model.setProductTypeName(productType);
                    }

                    if (json.has("price")) {
                        model.setPrice(json.getInt("price"));
                    }

                    if (json.has("price_store")) {
                        model.setPriceStore(json.getInt("price_store"));
                    }

                    productTypes.add(model);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productTypes;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int[] relativeViewLocation = new int[2];
        rlContent.getLocationOnScreen(relativeViewLocation);
        distance = relativeViewLocation[1];
    }
}
