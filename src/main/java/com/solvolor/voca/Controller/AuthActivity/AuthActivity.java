/*
 * Sign-in base screen: it wires a Facebook button and a Google button, turns each provider's reply
 * into a request map, and sends it through signin, which posts it with BaseAsyncTask. signin
 * stores the user data through HelperFunction and then opens either SignupInformationActivity or
 * MainLayoutActivity. getUserInfoByToken takes a stored login token, fetches the profile again and
 * opens MainLayoutActivity with counters. Subclasses must call facebookSignin and googleSignin
 * after onCreate has set the layout, because both look up views in it. onActivityResult sends
 * Google results one way and every other request code to the Facebook callbackManager.
 */
package com.solvolor.voca.Controller.AuthActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.ConnectionDetector;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because googleSignin passes this activity to
 * enableAutoManage as the failure listener.
 */
public class AuthActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * A new LoadingDialog is made on each signin call, so the callbacks always hide the one from
     * the latest call.
     */
    LoadingDialog loadingDialog;
    /*for GG sign in*/
    private SignInButton btnGoogleSignin;
    private GoogleSignInOptions signInOptions;
    GoogleApiClient googleApiClient;
    /**
     * Marks the Google sign-in result in onActivityResult. Any other request code goes to the
     * Facebook callbackManager.
     */
    private final static int GOOGLE_SIGNIN_CODE = 100;

    /*For facebook sign in*/
    CallbackManager callbackManager;
    RelativeLayout rlGoogle, rlFacebook;
    LoginButton btnFacebook;
    Config config;

    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);
        // The network callbacks below use helperFunction, so they depend on onCreate having run
        // first.
        helperFunction = new HelperFunction();
        config = new Config();
    }

    /**
     * Builds a flat string map from the Graph "me" reply. Each key is added only when its source
     * field exists. The map is filled in order, so a JSONException stops it at that point and
     * returns what was gathered so far. If "id" is missing, the first put throws and the map comes
     * back empty.
     */
    protected HashMap<String, String> getFacebookData(JSONObject object) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            hashMap.put("facebook_id", object.getString("id"));
            hashMap.put("avatar", "");

            if (object.has("email")) {
                hashMap.put("email", object.getString("email"));
            } else {
                hashMap.put("email", object.getString("id") + "@facebook.com");
            }

            if (object.has("name")) {
                String fullName = object.getString("name");
                hashMap.put("full_name", fullName);
            } else if (object.has("first_name")) {
                String fullName = "";
                if (object.has("last_name")) {
                    String firstName = object.getString("first_name");
                    String lastName = object.getString("last_name");
                    fullName = firstName + " " + lastName;
                } else {
                    String firstName = object.getString("first_name");
                    fullName = firstName;
                }

                hashMap.put("full_name", fullName);
            }
            if (object.has("gender")) {
                String gender = object.getString("gender");
                hashMap.put("gender", gender);
            }
            if (object.has("birthday")) {
                String birthday = object.getString("birthday");
                hashMap.put("birthday", birthday);
            }
            if (object.has("location")) {
                // Reads the nested location object's "name". A location that is not an object
                // throws and ends the fill here.
                String location = object.getJSONObject("location").getString("name");
                hashMap.put("location", location);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Creates the callbackManager that onActivityResult forwards Facebook results to. A non-Google
     * activity result can only be handled after this method has run.
     */
    protected void facebookSignin(final Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        // Logs out any earlier Facebook session first, so each tap starts a new login.
        LoginManager.getInstance().logOut();
        btnFacebook = activity.findViewById(R.id.btnFacebookSignin);
        rlFacebook = activity.findViewById(R.id.rlFacebook);
        // Permissions must be set before the button is clicked. "email" is requested, but
        // getFacebookData still copes when it is not granted.
        btnFacebook.setPermissions(Arrays.asList("public_profile", "email"));
        btnFacebook.setText("");
        btnFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On a successful login, fetches the user's profile with the new token. The server
                // request is only built in this request's callback.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // params.get returns null for keys getFacebookData could not fill,
                                // so those entries go to the server as null.
                                HashMap<String, String> params = getFacebookData(object);
                                HashMap<String, String> data = new HashMap<>();
                                data.put("url", "https://home.wordlearn.example/api/facebook");
                                data.put("email", params.get("email"));
                                data.put("facebook_id", params.get("facebook_id"));
                                String facebookId = params.get("facebook_id");
                                // The facebook_id is stored before signin runs, so it is kept even
                                // if the server call fails.
                                helperFunction.storeDataString(AuthActivity.this, "facebook_id", facebookId);
                                data.put("name", params.get("full_name"));
                                data.put("imgUrl", "");

                                // The token comes from the SDK's current token, not from
                                // loginResult. The login that just succeeded has set it.
                                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                String token = accessToken.getToken();
                                data.put("token", token);
                                // "3" is the login status saved for this path. The password is
                                // empty because the token is sent instead.
                                signin(activity, data, "3", "");
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these fields are requested, so the "name", gender, birthday and location
                // branches of getFacebookData run only if Facebook adds them itself.
                parameters.putString("fields", "id, first_name, last_name, email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        rlFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible layout stands in for the Facebook button and forwards each tap to
                // it.
                btnFacebook.performClick();
            }
        });
    }

    /**
     * The views are looked up in the activity argument, but the API client is built on this
     * activity.
     */
    protected void googleSignin(Activity activity) {
        btnGoogleSignin = activity.findViewById(R.id.btnGoogleSignin);
        rlGoogle = activity.findViewById(R.id.rlGoogle);
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
        googleApiClient.connect();

        googleSigninButtonCustom(btnGoogleSignin);

        rlGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // The result comes back in onActivityResult under GOOGLE_SIGNIN_CODE.
                startActivityForResult(intent, GOOGLE_SIGNIN_CODE);
            }
        });
    }

    /**
     * Restyles the first TextView child of the Google button, if any, and clears its text so the
     * drawable shows alone. It returns after that child, so later TextViews are left as they are.
     */
    private void googleSigninButtonCustom(SignInButton signInButton) {
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextSize(15);
                tv.setTypeface(null, Typeface.NORMAL);
                tv.setText("");
                tv.setBackgroundResource(R.drawable.icon_google_signin);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGNIN_CODE) {
            // A failed or cancelled sign-in gives a result that is not successful, and nothing is
            // done then.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    // Signs out of the Google client right after the account is read. The values
                    // needed below are already in account.
                    Auth.GoogleSignInApi.signOut(googleApiClient);
                    try {
                        String email = account.getEmail();
                        String fullName = account.getDisplayName();

                        HashMap<String, String> data1 = new HashMap<>();
                        data1.put("url", "https://home.wordlearn.example/api/google");
                        String token = account.getIdToken();
                        // trim on a null email, display name or id token throws
                        // NullPointerException. The catch below shows it as a toast, and no
                        // request is sent.
                        data1.put("email", email.trim());
                        data1.put("name", fullName.trim());
                        data1.put("imgUrl", "");
                        data1.put("token", token.trim());
                        data1.put("app", "true");
                        // "2" is the login status saved for Google sign-in.
                        signin(this, data1, "2", "");

                    } catch (RuntimeException e) {
                        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // Any request code other than the Google one goes to the Facebook callbackManager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Connection Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean checkInternetConnection(Context context) {
        ConnectionDetector cd = new ConnectionDetector(context);
        if (!cd.isConnectedInternet()) {
            new HelperFunction().connectionMessage(context);
            return false;
        }
        return true;
    }

    /**
     * Sends the request described by data and routes on the reply. status_code 1 stores the user
     * info, the token, id and email when present, and the login status, and clears any stored
     * password (the next start signs in with the token). Any other
     * code hides the loading dialog and shows the server's message. Both dialog steps are skipped
     * for status "4".
     */
    protected void signin(final Activity activity, HashMap<String, String> data, final String loginStatus, final String password) {
        // With no connection, nothing is sent and no loading dialog is shown.
        if (!checkInternetConnection(activity)) return;
        loadingDialog = new LoadingDialog();
        if (!loginStatus.equalsIgnoreCase("4"))
            loadingDialog.loadingScreenDialog(activity, 1);

        // The map's "url" entry gives the endpoint. The other entries are the request fields.
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(activity, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject object = new JSONObject(data);

                    int isSuccess = object.getInt("status_code");
                    if (isSuccess == 1) {
                        String userInfo = object.getString("user_info");
                        // Stores the raw user_info string first, then parses it again to pick out
                        // separate fields.
                        helperFunction.storeDataUserInfo(activity, userInfo);

                        JSONObject userInfoObject = new JSONObject(object.getString("user_info"));
                        if(userInfoObject.has("login_token")) {
                            helperFunction.storeDataString(activity, "login_token", userInfoObject.getString("login_token"));
                        }

                        if(userInfoObject.has("id")) {
                            helperFunction.storeDataString(activity, "user_id", userInfoObject.getString("id"));
                        }

                        if(userInfoObject.has("email")) {
                            helperFunction.storeDataString(activity, "email", userInfoObject.getString("email"));
                        }

                        helperFunction.storeDataString(activity, "login_status", loginStatus);
                        // Stores "" as the password whenever sign-in succeeds.
                        helperFunction.storeDataString(activity, "password", "");

                        String firstName = "", lastName = "";
                        // Names are read only if both keys exist. If either is missing, both stay
                        // "" and the user is sent to SignupInformationActivity. first_name "An"
                        // with an empty last_name is not treated as missing.
                        if(userInfoObject.has("first_name") && userInfoObject.has("last_name")) {
                            firstName = userInfoObject.getString("first_name");
                            lastName = userInfoObject.getString("last_name");
                        }

                        if(firstName.isEmpty() && lastName.isEmpty()) {
                            Intent intent = new Intent(activity, SignupInformationActivity.class);
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            startActivity(intent, bundle);
                            activity.finish();
                            return;
                        }

                        // The server can ask for the signup information step with is_login 0 even
                        // when names exist. An absent is_login counts as logged in.
                        if(object.has("is_login") && object.getInt("is_login") == 0) {
                            Intent intent = new Intent(activity, SignupInformationActivity.class);
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            startActivity(intent, bundle);
                            activity.finish();
                            return;
                        }

                        Intent intent = new Intent(activity, MainLayoutActivity.class);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        // On success the loading dialog is not hidden here. The activity is
                        // finished instead.
                        activity.finish();
                    } else {
                        if (!loginStatus.equalsIgnoreCase("4"))
                            loadingDialog.hideLoadingScreenDialog(activity);
                        if (!loginStatus.equalsIgnoreCase("4")) {
                            if (object.has("messages")) {
                                String messages = object.getString("messages");
                                JSONObject jsonObject = new JSONObject(messages);
                                // "messages" holds a JSON string with an "email" array, and only
                                // its first entry is shown. If the key is missing, getJSONArray
                                // throws, and the catch below shows a toast instead.
                                JSONArray jsonArray = jsonObject.getJSONArray("email");
                                if (jsonArray.length() > 0)
                                    displaySigninNotSuccessDialog(jsonArray.get(0).toString());
                            }
                            // If both "messages" and "message" are present, two dialogs are shown,
                            // one after the other.
                            if (object.has("message")) {
                                String message = object.getString("message");
                                displaySigninNotSuccessDialog(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Status "4" stays silent here too: no dialog to hide and no toast.
                    if (!loginStatus.equalsIgnoreCase("4")) {
                        loadingDialog.hideLoadingScreenDialog(activity);
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        baseAsyncTask.execute(data);
    }

    private void displaySigninNotSuccessDialog(String message) {
        final Dialog signinNotSuccessDialog = new Dialog(AuthActivity.this);
        // requestFeature must be called before setContentView, or Android throws.
        signinNotSuccessDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        signinNotSuccessDialog.setContentView(R.layout.signin_not_success_dialog);
        signinNotSuccessDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = signinNotSuccessDialog.findViewById(R.id.tvMsg);
        tvMessage.setText(message);

        signinNotSuccessDialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        // The dialog is not shown when the activity is finishing, so no window opens on a closing
        // screen.
        if(!AuthActivity.this.isFinishing())
            signinNotSuccessDialog.show();

        Button btnRepeat = signinNotSuccessDialog.findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signinNotSuccessDialog.dismiss();
            }
        });
    }

    //lấy lại thông tin khi có token
    protected void getUserInfoByToken(final Activity activity, String token, final String loginStatus, final String password) {
        // Unlike signin, this call does not check the connection and shows no loading dialog.
        HashMap<String, String> data = new HashMap<>();
        data.put("url", "https://home.wordlearn.example/api/user-info");
        data.put("login_token", token.trim());
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(activity, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    int isSuccess = object.getInt("status_code");
                    // Any status_code other than 1 is ignored, and the screen stays as it is.
                    if (isSuccess == 1) {
                        ((VocaApplication) getApplication()).removeArrayLearningTopic();
                        // This reply uses the key "userInfo", not the "user_info" key read in
                        // signin. A missing "userInfo" or "email" throws JSONException, and the
                        // whole result is dropped.
                        String userInfo = object.getString("userInfo");
                        helperFunction.storeDataUserInfo(activity, userInfo);

                        helperFunction.storeDataString(activity, "login_status", loginStatus);

                        String email = object.getString("email");
                        helperFunction.storeDataString(activity, "email", email);
                        helperFunction.storeDataString(activity, "password", "");

                        int vocabularyQuantity = 0;
                        if (object.has("vocabularyQuantity"))
                            vocabularyQuantity = object.getInt("vocabularyQuantity");

                        String hotline = "";
                        if (object.has("hotline"))
                            hotline = object.getString("hotline");

                        // An absent or empty hotline is replaced with a fixed default number, so a
                        // hotline value is always stored.
                        if (hotline.equalsIgnoreCase(""))
                            hotline = "0123456789";

                        helperFunction.storeDataString(activity, "hotline", hotline);

                        if (object.has("current_time"))
                            helperFunction.storeDataString(activity, "current_time", object.getString("current_time"));

                        int versionCode = 0;
                        if(object.has("versionCodeAndroid"))
                            versionCode = object.getInt("versionCodeAndroid");

                        int isForced = 0;
                        if(object.has("isForced"))
                            isForced = object.getInt("isForced");

                        String androidLink = "";
                        if(object.has("androidLink"))
                            androidLink = object.getString("androidLink");

                        helperFunction.storeDataString(activity, "android_link", androidLink);
                        // The version values are stored as strings. Missing ones are stored as
                        // "0".
                        helperFunction.storeDataString(activity, "version_code", String.valueOf(versionCode));
                        helperFunction.storeDataString(activity, "is_forced", String.valueOf(isForced));

                        int userNotification = 0;
                        if (object.has("userNotification"))
                            userNotification = object.getInt("userNotification");

                        int mission = 0;
                        if(object.has("mission"))
                            mission = object.getInt("mission");

                        int wordQuantity = 0;
                        if (object.has("wordQuantity"))
                            wordQuantity = object.getInt("wordQuantity");

                        int pinVocabularyQuantity = 0;
                        if(object.has("pinVocabularyQuantity"))
                            pinVocabularyQuantity = object.getInt("pinVocabularyQuantity");

                        Intent intent = new Intent(activity, MainLayoutActivity.class);
                        // Counters missing from the reply are passed as 0 in the
                        // MainLayoutActivity extras.
                        Bundle extras = new Bundle();
                        extras.putInt("vocabulary_quantity", vocabularyQuantity);
                        extras.putInt("pin_vocabulary_quantity", pinVocabularyQuantity);
                        extras.putInt("notification_quantity", userNotification);
                        extras.putInt("mission_quantity", mission);
                        extras.putInt("word_quantity", wordQuantity);
                        intent.putExtras(extras);
                        try {
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            startActivity(intent, bundle);
                        } catch (IllegalArgumentException ex) {
                            // If the animated start throws IllegalArgumentException, the activity
                            // is started again without animation. Either way, this activity then
                            // finishes.
                            startActivity(intent);
                        }
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(data);
    }
}
