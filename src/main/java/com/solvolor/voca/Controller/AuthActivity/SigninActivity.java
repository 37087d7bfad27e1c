/*
 * Runs the email/password sign-in screen and also sets up the Facebook and Google sign-in
 * handlers. A tap on the sign-in button runs systemSignin, which checks the email format and
 * password length locally. It then hands a request map to login, which posts it through
 * BaseAsyncTask and reads the JSON reply in the download callback. On a status_code of 1 the
 * callback saves the user info, token, id, email and login status through helperFunction, blanks
 * the stored password, opens MainLayoutActivity and finishes. Otherwise it shows the server's
 * error text under the email field. Other taps go to the sign-up or forgot-password screens.
 */
package com.solvolor.voca.Controller.AuthActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends AuthActivity {
    RelativeLayout rlClose;
    RelativeLayout rlGoogle, rlFacebook;
    EditText edtEmail, edtPass;

    Button btnSignin;
    TextView tvForgotPass;
    TextView tvEmailMsg, tvPassMsg;
    LinearLayout lnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before addControls, because findViewById looks up views in it.
        // addEvents must come after addControls, because its listeners attach to the fields
        // addControls fills.
        setContentView(R.layout.signin_activity);
        addControls();
        addEvents();
    }

    private void addControls(){
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);

        rlGoogle = (RelativeLayout) findViewById(R.id.rlGoogle);
        rlFacebook = (RelativeLayout) findViewById(R.id.rlFacebook);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPass = (EditText) findViewById(R.id.edtPass);

        btnSignin = (Button) findViewById(R.id.btnSignin);
        tvForgotPass = (TextView) findViewById(R.id.tvForgotPass);
        tvEmailMsg = (TextView) findViewById(R.id.tvEmailMsg);
        tvPassMsg = (TextView) findViewById(R.id.tvPassMsg);

        lnRegister = (LinearLayout) findViewById(R.id.lnRegister);

        // Both message views start empty and GONE. Each sign-in attempt hides them again before
        // showing at most one new message.
        tvEmailMsg.setText("");
        tvEmailMsg.setVisibility(View.GONE);
        tvPassMsg.setText("");
        tvPassMsg.setVisibility(View.GONE);

        //handle login with Facebook
        facebookSignin(this);

        //Google Sigin
        googleSignin(this);
    }

    private void addEvents(){
        helperFunction.setupUI(findViewById(R.id.signin_activity), SigninActivity.this);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes first, so overridePendingTransition applies the left-to-right slide
                // to this screen's exit.
                finish();
                overridePendingTransition(R.anim.anim_in_left, R.anim.anim_out_right);
            }
        });

        //type edt event
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                editTextTypeEvent();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                editTextTypeEvent();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Button login
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemSignin();
            }
        });

        lnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SigninActivity.this, SignupActivity.class);
                Bundle bndlaimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlaimation);

                // Finishing here means going back from the sign-up screen does not return to this
                // sign-in screen.
                finish();
            }
        });

        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SigninActivity.this, ForgotPasswordActivity.class);
                Bundle bndlaimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                // Unlike the register link, this one does not finish, so Back on the
                // forgot-password screen returns here.
                startActivity(intent, bndlaimation);
            }
        });
    }

    private void editTextTypeEvent(){
    }

    //Sigin normal
    private void systemSignin(){
        // If either field is null, the email message view shows fill_valid instead of running any
        // check.
        if (edtEmail != null && edtPass != null) {
            tvEmailMsg.setText("");
            tvEmailMsg.setVisibility(View.GONE);
            tvPassMsg.setText("");
            tvPassMsg.setVisibility(View.GONE);

            // The email is checked before the password, so only the first failing rule's message
            // appears. matches() needs the whole text to be an address, so surrounding spaces fail
            // here even though the email is trimmed later.
            if (isValidEmail(edtEmail.getText().toString())) {
                // For example, a password "ab" (length 2) shows password_minimum, while "abc"
                // (length 3) is sent.
                if (edtPass.getText().toString().length() >= 3) {
                    String email = edtEmail.getText().toString();
                    String pass = edtPass.getText().toString();

                    // BaseAsyncTask gets the target address under the "url" key next to the form
                    // fields. The email is trimmed; the password is sent exactly as typed.
                    HashMap hmAccount = new HashMap();
                    hmAccount.put("url", "https://service.example/api/login");
                    hmAccount.put("email", email.trim() );
                    hmAccount.put("password", pass);

                    // The "1" is saved as login_status on success. Because it is not "4", the
                    // loading dialog and error messages are shown.
                    login(SigninActivity.this, hmAccount, "1", pass);

                }
                else {
                    tvPassMsg.setText(getString(R.string.password_minimum));
                    tvPassMsg.setVisibility(View.VISIBLE);
                }
            }
            else {
                tvEmailMsg.setText(getString(R.string.email_invalid));
                tvEmailMsg.setVisibility(View.VISIBLE);
            }


        }
        else {
            tvEmailMsg.setText(getString(R.string.fill_valid));
            tvEmailMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts postData and handles the reply. sLoginStatus decides what is saved as login_status.
     * The value "4" runs the request quietly, with no loading dialog and no error text on failure,
     * while every other value shows both.
     */
    protected void login(final Activity activity, HashMap postData, final String sLoginStatus, final String password){
        tvEmailMsg.setText("");
        tvEmailMsg.setVisibility(View.GONE);
        tvPassMsg.setText("");
        tvPassMsg.setVisibility(View.GONE);

        // When checkInternetConnection returns false, the method stops before creating the dialog
        // or the task.
        if (!checkInternetConnection(activity)){
            return;
        }

        loadingDialog = new LoadingDialog();
        // Every later hide call checks the same "4" condition, so a dialog is only hidden when one
        // was shown.
        if (!sLoginStatus.equalsIgnoreCase("4")) {
            loadingDialog.loadingScreenDialog(activity, 1);
        }

        BaseAsyncTask loadDataTask = new BaseAsyncTask(activity, true);
        loadDataTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jo = new JSONObject(data);
                    // status_code is read as an int, turned into text and parsed back. For
                    // example, 1 becomes "1", then 1, which means success; any other number takes
                    // the failure path. A missing status_code throws and lands in the catch block.
                    String sStatus = jo.getInt("status_code")+ "";

                    if (Integer.valueOf(sStatus) == 1) {
                        //login thanh cong

                        String sUserInfo = jo.getString("user_info");
                        // The whole user_info text is stored first. Then login_token, id (saved as
                        // user_id) and email are each stored only when user_info contains them, so
                        // an absent key leaves the earlier saved value untouched.
                        helperFunction.storeDataUserInfo(activity, sUserInfo);
                        JSONObject userInfo = new JSONObject(jo.getString("user_info"));

                        if (userInfo.has("login_token")){
                            helperFunction.storeDataString(activity, "login_token", userInfo.getString("login_token"));
                        }
                        if (userInfo.has("id")){
                            helperFunction.storeDataString(activity, "user_id", userInfo.getString("id"));
                        }
                        if (userInfo.has("email")){
                            helperFunction.storeDataString(activity, "email", userInfo.getString("email"));
                        }

                        // sLoginStatus is saved as given, such as "1" from systemSignin.
                        helperFunction.storeDataString(activity, "login_status", sLoginStatus);
                        // The password is not kept: the next start signs in with the stored token.
                        helperFunction.storeDataString(activity, "password", "");

                        Intent intent = new Intent(activity, MainLayoutActivity.class);
                        Bundle bndlaimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bndlaimation);

                        // The activity passed in is the one finished, not necessarily this one,
                        // while the start call runs on this activity.
                        activity.finish();

                    }
                    else {
                        if (!sLoginStatus.equalsIgnoreCase("4")) {
                            loadingDialog.hideLoadingScreenDialog(activity);
                        }

                        if (!sLoginStatus.equalsIgnoreCase("4")) {
                            // "messages" holds JSON text that is parsed again into an object, and
                            // the first entry of its "email" array is shown. If that object has no
                            // "email" array, getJSONArray throws and the catch block shows the
                            // exception text instead.
                            if (jo.has("messages")){
                                String sMessges = jo.getString("messages");
                                JSONObject jOMes = new JSONObject(sMessges);

                                JSONArray jAError = jOMes.getJSONArray("email");
                                if (jAError.length() >0) {
                                    String sError = jAError.get(0).toString();

                                    tvEmailMsg.setText(sError);
                                    tvEmailMsg.setVisibility(View.VISIBLE);
                                }
                            }

                            // "message" is checked after "messages", so when a reply has both,
                            // this text replaces the email error shown above.
                            if (jo.has("message")){
                                String sMess = jo.getString("message");

                                tvEmailMsg.setText(sMess);
                                tvEmailMsg.setVisibility(View.VISIBLE);
                            }
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure hides the dialog and shows the exception's message under the
                    // email field, except in the quiet "4" mode.
                    if (!sLoginStatus.equalsIgnoreCase("4")) {
                        loadingDialog.hideLoadingScreenDialog(activity);
                        tvEmailMsg.setText(e.getLocalizedMessage());
                        tvEmailMsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        loadDataTask.execute(postData);
    }



    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
