/*
 * Decides where the app opens at startup. It plays an intro sound and then checks the stored login
 * status. With no status, the intro screen opens after 4 seconds. With a status, a sign-in request
 * starts after 1 second, using either the stored email and password or the stored user id and
 * login token. signin posts the request through BaseAsyncTask and reads the reply. On status_code
 * 1 it stores the returned user data and opens the profile-completion or main screen. Any other
 * code, or a JSON error, sends the user to the intro screen.
 */
package com.solvolor.voca.Controller.Launch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.AuthActivity.SignupInformationActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {
    /**
     * Kept in a field so onDestroy can release the player; it stays null when MediaPlayer.create
     * returns null, and is set back to null after release.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Built as a field initializer because AndroidX result launchers must be registered before the
     * activity reaches STARTED; the callback discards the granted flag.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        playIntroSound();

        // Only an empty stored status leads to the intro screen; any other value, known or not,
        // takes the delayed sign-in path.
        final String login_status = helperFunction.getDataString(LaunchActivity.this, "login_status");
        if(!"".equals(login_status)) {
            // The posted Runnable runs on the main thread 1000 ms later, so the sign-in request
            // starts only after the launch layout and sound have begun.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Status "1" signs in with a password only while one is still stored; the
                    // sign-in screens keep none, so their users go on with the stored token.
                    String userPassword = helperFunction.getDataString(LaunchActivity.this, "password");
                    // Example: status "1" with a stored password of "" fails this test and falls
                    // through to the final token branch.
                    if (login_status.equalsIgnoreCase("1") && !userPassword.isEmpty()) {
                        String userEmail = helperFunction.getDataString(LaunchActivity.this, "email");
                        HashMap<String, String> urlParams = new HashMap<>();
                        urlParams.put("url", "https://home.learnapp.example/api/login");
                        urlParams.put("email", userEmail.trim());
                        urlParams.put("password", userPassword);

                        // "4" is the status that signin stores on success, so the next launch
                        // skips both the "1" and "2" tests and reaches the final branch.
                        signin(LaunchActivity.this, urlParams, "4", userPassword);


                    } else if (login_status.equalsIgnoreCase("2")) {
                        helperFunction.getDataUserInfo(LaunchActivity.this);

                        helperFunction.getDataString(LaunchActivity.this, "email");
                        HashMap<String, String> urlParams = new HashMap<>();
                        urlParams.put("url", "https://home.learnapp.example/api/login-token");
                        urlParams.put("user_id", helperFunction.getDataString(LaunchActivity.this, "user_id"));
                        urlParams.put("login_token", helperFunction.getDataString(LaunchActivity.this, "login_token"));
                        signin(LaunchActivity.this, urlParams, "4", "");
                    } else {
                        // Catches every other case, including "4" written by signin and "1" with
                        // an empty password; it sends the same token request as the "2" branch.
                        helperFunction.getDataUserInfo(LaunchActivity.this);

                        helperFunction.getDataString(LaunchActivity.this, "email");
                        HashMap<String, String> urlParams = new HashMap<>();
                        urlParams.put("url", "https://home.learnapp.example/api/login-token");
                        urlParams.put("user_id", helperFunction.getDataString(LaunchActivity.this, "user_id"));
                        urlParams.put("login_token", helperFunction.getDataString(LaunchActivity.this, "login_token"));
                        signin(LaunchActivity.this, urlParams, "4", "");
                    }

                }
            }, 1000);
        }else{
            // With no stored status, the intro screen opens after 4000 ms; finish removes this
            // screen from the back stack.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LaunchActivity.this, IntroActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 4000);
        }
    }

    /**
     * Returns without navigating when checkInternetConnection is false, so the user stays on this
     * screen. Otherwise the reply decides the next screen, and login_status is written to storage
     * only on success.
     */
    protected void signin(Activity activity, HashMap<String, String> urlParams, String login_status, String password) {
        if (!checkInternetConnection(activity)) {
            return;
        }


        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(activity, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getInt throws JSONException when status_code is missing or not numeric, and
                    // the catch block then opens the intro screen.
                    Integer status_code = jsonObject.getInt("status_code");

                    if (status_code == 1) {
                        String user_info = jsonObject.getString("user_info");

                        helperFunction.storeDataUserInfo(activity, user_info);

                        JSONObject userInfoObj = new JSONObject(jsonObject.getString("user_info"));

                        // Each value is stored only when its key is present, so a reply without
                        // login_token, id or email leaves the previously stored value in place.
                        if(userInfoObj.has("login_token")){
                            helperFunction.storeDataString(activity,"login_token",userInfoObj.getString("login_token"));
                        }

                        if(userInfoObj.has("id")){
                            helperFunction.storeDataString(activity,"user_id",userInfoObj.getString("id"));
                        }

                        if(userInfoObj.has("email")){
                            helperFunction.storeDataString(activity,"email",userInfoObj.getString("email"));
                        }

                        // Example: a password sign-in from status "1" stores "4" here, so later
                        // launches use the token request.
                        helperFunction.storeDataString(activity, "login_status", login_status);

                        // The stored password is emptied after every successful sign-in, so the
                        // password branch in onCreate cannot be taken again until a password is
                        // stored once more.
                        helperFunction.storeDataString(activity, "password", "");



                        String first_name = "";
                        String last_name = "";

                        // Both keys must be present. Example: first_name "Ann" with no last_name
                        // key leaves both strings empty, which leads to SignupInformationActivity.
                        if (userInfoObj.has("first_name") && userInfoObj.has("last_name")) {
                            first_name = userInfoObj.getString("first_name");
                            last_name = userInfoObj.getString("last_name");
                        }

                        // Users without a name still have to complete their profile
                        if (first_name.isEmpty() && last_name.isEmpty()) {
                            Intent intent = new Intent(activity, SignupInformationActivity.class);
                            startActivity(intent);
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity, MainLayoutActivity.class);
                            startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        // A non-1 status_code changes no stored values, so the same sign-in is
                        // tried again on the next launch.
                        Intent intent = new Intent(LaunchActivity.this, IntroActivity.class);
                        startActivity(intent);
                        LaunchActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(LaunchActivity.this, IntroActivity.class);
                    startActivity(intent);
                    LaunchActivity.this.finish();
                }
            }


        });
        // This starts the request; the listener above handles the reply.
        baseAsyncTask.execute(urlParams);
    }


    public void playIntroSound() {
        // MediaPlayer.create returns null when the resource cannot be prepared, which is why start
        // is guarded.
        mediaPlayer = MediaPlayer.create(this, R.raw.voca_intro);

        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release(); // Giải phóng tài nguyên
            // Nulling the field prevents a second release of the same player.
            mediaPlayer = null;
        }
    }

    /**
     * Does nothing below API 33, when the permission is already granted, or when a rationale
     * should be shown. Otherwise it launches the system prompt, whose result the registered
     * callback ignores.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Directly ask for the permission
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }
}
