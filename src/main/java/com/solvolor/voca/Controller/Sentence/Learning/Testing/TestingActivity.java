/*
 * Runs a lesson's sentence testing screen: it shows an introduction fragment, fetches the test
 * from the server, and swaps in the testing fragment once readyTesting is called. onCreate reads
 * course and lesson links from the intent extras, builds the views and sound players, starts the
 * request and wires the close button, in that order. The response handler fills in the lesson
 * name, product info, question count and exercise JSON, then rebuilds the introduction fragment
 * with those values. readyTesting later hands the same values, plus the screen offset kept by
 * onWindowFocusChanged, to the testing fragment. Answer and clock sounds play through short-lived
 * MediaPlayer instances, and the static clockTimer is cancelled when the user closes, goes back,
 * pauses or destroys the screen.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing;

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
import com.solvolor.voca.Controller.Sentence.Learning.Testing.IntroductionFragment.TestingIntroductionFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment.TestingFragment;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestingActivity extends SentenceLearningBaseActivity {
    RelativeLayout rlClose, rlTestingContent, rlIntroContent, rlContent;
    TestingFragment testingFragment;
    TestingIntroductionFragment testingIntroFragment;
    CountDownTimer timer;
    /**
     * Question count taken from the response's "quantity" key; stays 0 if the key is absent or the
     * response has not arrived yet.
     */
    int total = 0;
    /**
     * exerciseData holds the response's "exercise" value as raw text, passed on unparsed to the
     * testing fragment. jsInfo keeps the whole response text, including robot-check responses.
     */
    String exerciseData = "", jsInfo;
    LoadingDialog loadingDialog;
    /**
     * Vertical screen offset of rlContent in pixels, refreshed on every window focus change and
     * handed to the testing fragment; 0 until the first focus change.
     */
    int distance = 0;

    //Media
    MediaPlayer mpNormalClock, mpEndClock, mPlayerWrong, mPlayerRight;
    /**
     * Static, so it is shared across instances of this activity. This class never assigns it; it
     * only cancels it on close, back, pause and destroy.
     */
    public static CountDownTimer clockTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_testing_activity);
        // Each lookup defaults to "" when the key is missing, but getExtras() itself must be
        // non-null, or this line throws.
        productLink = getIntent().getExtras().getString("product_link","");
        lessonLink = getIntent().getExtras().getString("lesson_link","");
        lessonName = getIntent().getExtras().getString("lesson_name","");
        spCourseLink = getIntent().getExtras().getString("sp_course_link","");
        spPartLink = getIntent().getExtras().getString("sp_part_link","");
        spSystemType = getIntent().getExtras().getString("sp_system_type","");

        // addControls must run before addEvents, because addEvents attaches the close listener to
        // the rlClose view it looks up.
        addControls();
        getTestingData();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlTestingContent = (RelativeLayout) findViewById(R.id.rlTestingContent);
        rlIntroContent = (RelativeLayout) findViewById(R.id.rlIntroContent);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        //Media
        mPlayerWrong = MediaPlayer.create(this, R.raw.wrong_answer);
        // Answer and clock players are built up front so that onDestroy always has instances to
        // release, even if no sound was ever played.
        mPlayerWrong.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerRight = MediaPlayer.create(this, R.raw.right_answer);
        mPlayerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //Media
        mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
        mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
        mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /*============= Tạo các sự kiện =============*/
    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the timer before showing the exit prompt keeps the countdown from
                // running on behind the dialog.
                if(clockTimer != null) {
                    clockTimer.cancel();
                }
                learningExitMsg(TestingActivity.this, productLink, true, clockTimer);
            }
        });
    }

    /*=========== Lấy dữ liệu từ server =========*/
    private void getTestingData() {
        // Shows an introduction fragment with empty arguments right away, so the screen is not
        // blank while the request runs. If there is no connection, this placeholder is all that
        // appears.
        if(!isFinishing()) {
            testingIntroFragment = new TestingIntroductionFragment();
            Bundle bundle = new Bundle();
            testingIntroFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rlIntroContent, testingIntroFragment);
            transaction.commitAllowingStateLoss();
        }

        // Without a connection, no loading dialog or request is made, so total stays 0 and
        // exerciseData stays "".
        if(!checkInternetConnection(TestingActivity.this)) return;
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(TestingActivity.this, 2);
        HashMap<String, String> testingData;
        testingData = new HashMap<>();
        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(TestingActivity.this);
        // The "url" entry travels in the same map as the request parameters; the remaining entries
        // are the user's credentials and the lesson and course links.
        testingData.put("url", "https://learning-app.example/api/sentence/testing");
        testingData.put("user_id", userInfo.get("user_id").toString());
        testingData.put("login_token", userInfo.get("login_token").toString());
        testingData.put("lesson_link", lessonLink);
        testingData.put("mobile_app", String.valueOf(true));
        String soundType = helperFunction.getDataString(TestingActivity.this,"sound_type");
        // An empty stored sound type is sent as "1".
        testingData.put("sound_type", (soundType == "" || soundType.isEmpty()) ? "1" : soundType);
        testingData.put("course_link", spCourseLink);
        testingData.put("part_link", spPartLink);
        testingData.put("system_type", spSystemType);
        BaseAsyncTask getTestingAsync = new BaseAsyncTask(TestingActivity.this, false);
        getTestingAsync.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String jsonResult) {
                // The dialog is hidden before parsing, so it also closes when the JSON is
                // malformed and the catch below only prints the stack trace.
                loadingDialog.hideLoadingScreenDialog(TestingActivity.this);
                try {
                    JSONObject object = new JSONObject(jsonResult);
                    // jsInfo is stored before the robot check, so it keeps the response text even
                    // when a captcha is shown instead of the test.
                    jsInfo = jsonResult;
                    // A robot flag of 1 takes precedence: the captcha view is shown and the status
                    // code is not examined at all.
                    if(object.has("is_robot")) {
                        if(object.getInt("is_robot") == 1) {
                            createCaptchaWebView();
                            return;
                        }
                    }
                    // Any status other than 1 sends the user to login. A response with no
                    // "status_code" key changes nothing, and the placeholder introduction stays on
                    // screen.
                    if(object.has("status_code")) {
                        if (object.getInt("status_code") != 1) {
                            redirectLogin(TestingActivity.this);
                        } else {
                            if (object.has("lesson")) {
                                // "lesson" is read as a string and parsed again, so the server may
                                // send it either as a nested object or as JSON text. Each field
                                // overrides the intent value only when present.
                                JSONObject lessonInfo = new JSONObject(object.getString("lesson"));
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
                            // Example: {"status_code":1,"quantity":10,"exercise":"[...]"} sets
                            // total to 10 and exerciseData to the bracketed text, while the lesson
                            // fields keep their intent values.
                            if (object.has("quantity")) {
                                total = object.getInt("quantity");
                            }
                            if (object.has("exercise")) {
                                exerciseData = object.getString("exercise");
                            }
                            // The placeholder fragment is removed and a new one is added with the
                            // fetched values in its arguments. Add is used rather than replace
                            // because the old instance is removed explicitly in the same
                            // transaction.
                            if(!isFinishing()) {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                if(testingIntroFragment != null) {
                                    transaction.remove(testingIntroFragment);
                                }
                                testingIntroFragment = new TestingIntroductionFragment();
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
                                // commitAllowingStateLoss lets a response that arrives after the
                                // state was saved still commit without throwing; the change may be
                                // lost if the activity is later restored.
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        getTestingAsync.execute(testingData);
    }

    public void learning() {
        chooseLearning(TestingActivity.this, productLink, lessonLink, lessonName, 1);
    }

    public void readyTesting() {
        // testingIntroFragment is set in getTestingData unless the activity was already finishing,
        // so this guard stops a call from running before the introduction exists.
        if(testingIntroFragment == null) return;
        if(isFinishing()) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(testingIntroFragment);
        // Hiding the intro container keeps it from covering rlContent, where the testing fragment
        // is added with a zoom-in animation.
        rlIntroContent.setVisibility(View.GONE);
        testingFragment = new TestingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product_link", productLink);
        bundle.putString("product_name", productName);
        bundle.putString("lesson_link", lessonLink);
        bundle.putString("lesson_name", lessonName);
        // If the server response has not been handled yet, the fragment receives exerciseData ""
        // and total 0.
        bundle.putString("exercise_data", exerciseData);
        bundle.putInt("total_quantity", total);
        // distance is whatever the last focus change recorded, so the fragment gets 0 if the
        // window has not gained focus yet.
        bundle.putInt("distance", distance);
        bundle.putString("sp_course_link", spCourseLink);
        bundle.putString("sp_part_link", spPartLink);
        bundle.putString("sp_system_type", spSystemType);
        testingFragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.anim_zoom_in, R.anim.anim_static);
        transaction.add(R.id.rlContent, testingFragment);
        transaction.commitAllowingStateLoss();
    }

    public void displayRightMsg() {
        // timer is never assigned in this class, so this cancel runs only if timer is set from
        // outside it.
        if(timer != null) {
            timer.cancel();
        }
        // The player argument is overwritten inside playLocalSound, so the resource id alone
        // decides which sound plays.
        playLocalSound(mPlayerWrong, R.raw.right_answer);
    }

    public void displayWrongMsg() {
        if(timer != null) {
            timer.cancel();
        }
        playLocalSound(mPlayerWrong, R.raw.wrong_answer);
    }

    /**
     * Creates a fresh player per call and plays it at once. The completion and error listeners
     * reset and release that player, so no field keeps a reference to it.
     */
    public void playLocalSound(MediaPlayer mp, int localFileId) {
        try {
            // MediaPlayer.create returns null if the resource cannot be prepared, and the next
            // line then throws a NullPointerException, which the final empty catch swallows.
            mp = MediaPlayer.create(this, localFileId);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if(mp != null) {
                        mp.start();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                 public void onCompletion(MediaPlayer mp) {
                     if(mp != null) {
                         mp.reset();
                         mp.release();
                     }
                 }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(mp != null) {
                        mp.reset();
                        mp.release();
                    }
                    // Returning false from the error listener means the completion listener is
                    // also called, and it resets and releases the same player again.
                    return false;
                }
            });
            mp.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
        }
    }

    /**
     * Replaces the mpNormalClock field with a new player on each call. The earlier instance is
     * released first.
     */
    public void playNormalClockSound() {
        // The previous tick player is released before its field is overwritten, so repeated ticks
        // do not pile up open players.
        if(mpNormalClock != null) {
            mpNormalClock.release();
        }
        try {
            mpNormalClock = MediaPlayer.create(this, R.raw.second_tick);
            mpNormalClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpNormalClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if(mp != null) {
                        // This starts the field, not the callback's argument; both refer to the
                        // same player only until the next call replaces the field.
                        mpNormalClock.start();
                    }
                }
            });
            mpNormalClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if(mp != null) {
                        mp.reset();
                        mp.release();
                    }
                }
            });
            mpNormalClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(mp != null) {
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

    /**
     * Replaces the mpEndClock field with a new player on each call. The earlier instance is
     * released first.
     */
    public void playEndClockSound() {
        // Like playNormalClockSound, but with the clock_tick resource and the mpEndClock field.
        if(mpEndClock != null) {
            mpEndClock.release();
        }
        try {
            mpEndClock = MediaPlayer.create(this, R.raw.clock_tick);
            mpEndClock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mpEndClock.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if(mp != null) {
                        mpEndClock.start();
                    }
                }
            });
            mpEndClock.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if(mp != null) {
                        mp.reset();
                        mp.release();
                    }
                }
            });
            mpEndClock.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(mp != null) {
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
        super.onDestroy();
        // Cancels the shared timer and releases all four players; the clock players may be
        // instances created by the play methods rather than those from addControls.
        if(clockTimer != null) {
            clockTimer.cancel();
        }
        if(mPlayerWrong != null) {
            mPlayerWrong.release();
        }
        if(mPlayerRight != null) {
            mPlayerRight.release();
        }
        if(mpNormalClock != null) {
            mpNormalClock.release();
        }
        if(mpEndClock != null) {
            mpEndClock.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown is cancelled when the activity is paused, and nothing in this class
        // restarts it.
        if(clockTimer != null) {
            clockTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no product link, back falls through to the default behaviour instead of showing
            // the exit prompt.
            if ("".equals(productLink)) return super.onKeyDown(keyCode, event);
            if(clockTimer != null) {
                clockTimer.cancel();
            }
            learningExitMsg(TestingActivity.this, productLink, true, clockTimer);
            // Returning true consumes the back press, so the activity stays open until the exit
            // prompt decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Remember the content area's vertical offset on screen for the testing fragment
        int [] coordinate = new int[2];
        // getLocationOnScreen writes x into index 0 and y into index 1; only y is kept. Example: a
        // content area starting 240 px below the screen top gives distance 240.
        rlContent.getLocationOnScreen(coordinate);
        distance = coordinate[1];
    }
}
