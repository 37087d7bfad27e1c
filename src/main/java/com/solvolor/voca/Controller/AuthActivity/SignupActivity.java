/*
 * Runs the registration screen. It checks the email format and a password of at least six
 * characters, then posts a register request through BaseAsyncTask while a loading dialog is shown.
 * On a status_code of 1 the callback saves the user info, token, id, login status and email
 * through helperFunction, blanks the stored password, and opens SignupInformationActivity, passing
 * on the reply's "job" field when present. Other replies show their "message" under the email
 * field. signupSuccessMsg shows a success dialog whose OK button signs in with the same form
 * values through systemSignin.
 */
package com.solvolor.voca.Controller.AuthActivity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AuthActivity {
    RelativeLayout rlClose;
    LinearLayout lnLogin;

    EditText edtEmail, edtPass;
    TextView tvEmailMsg, tvPassMsg;
    Button btnRegister;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As on the sign-in screen, views are looked up after setContentView and listeners are
        // attached only after the lookups.
        setContentView(R.layout.signup_activity);
        addControls();
        addEvents();

    }

    private void addControls(){
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        lnLogin = (LinearLayout) findViewById(R.id.lnLogin);

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPass = (EditText) findViewById(R.id.edtPass);
        tvEmailMsg = (TextView) findViewById(R.id.tvEmailMsg);
        tvPassMsg = (TextView) findViewById(R.id.tvPassMsg);

        btnRegister = (Button) findViewById(R.id.btnRegister);

        // Only Google sign-in is set up on this screen; there is no Facebook handler here.
        tvEmailMsg.setText("");
        tvEmailMsg.setVisibility(View.GONE);
        tvPassMsg.setText("");
        tvPassMsg.setVisibility(View.GONE);

        //Google Sigin
        googleSignin(this);

    }

    private void addEvents(){
        helperFunction.setupUI(findViewById(R.id.signup_activity), SignupActivity.this);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish comes first, so the slide-out animation applies to this screen's exit.
                overridePendingTransition(R.anim.anim_in_left, R.anim.anim_out_right);
            }
        });

        lnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupActivity.this, SigninActivity.class);
                Bundle bndlaimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlaimation);

                // Finishing here keeps only the sign-in screen on top instead of stacking it over
                // this one.
                finish();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });
    }

    private void registerAccount(){
        // Old messages are cleared at the start of every attempt, so at most one new message is
        // visible afterward.
        tvEmailMsg.setText("");
        tvEmailMsg.setVisibility(View.GONE);
        tvPassMsg.setText("");
        tvPassMsg.setVisibility(View.GONE);

        if (edtEmail != null && edtPass != null) {
            if (isValidEmail(edtEmail.getText().toString())) {
                // Registration needs at least six characters, stricter than the three checked at
                // sign-in: "abcde" shows password_minimum, "abcdef" continues.
                if (edtPass.getText().toString().length() >= 6) {
                    // If there is no connection, the method does nothing further: no dialog and no
                    // request.
                    if (checkInternetConnection(SignupActivity.this)) {
                        loadingDialog = new LoadingDialog();
                        loadingDialog.loadingScreenDialog(this, 1);

                        // The form has no name or phone fields, so both are sent as empty strings.
                        String name = "";
                        final String email = edtEmail.getText().toString();
                        String phone = "";
                        final String password = edtPass.getText().toString();

                        HashMap hmAccount = new HashMap();
                        hmAccount.put("url", "https://service.example/api/register");
                        hmAccount.put("name", name.trim());
                        hmAccount.put("email", email.trim() );
                        hmAccount.put("phone_number", phone.trim());
                        hmAccount.put("password", password);

                        BaseAsyncTask loadDataTask = new BaseAsyncTask(SignupActivity.this, true);
                        loadDataTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                            @Override
                            public void dataDownloadedSuccessfully(String data) {
                                try {
                                    // The dialog is hidden before parsing, so every reply path
                                    // closes it, including a JSON error.
                                    loadingDialog.hideLoadingScreenDialog(SignupActivity.this);

                                    JSONObject jo = new JSONObject(data);
                                    // status_code goes from int to text and back. Only a value of
                                    // 1 is treated as success, and a missing status_code throws
                                    // into the catch block.
                                    String sStatus = jo.getInt("status_code")+ "";

                                    if (Integer.valueOf(sStatus) == 1) {
                                        //register thanh cong

                                        String sUserInfo = jo.getString("user_info");
                                        helperFunction.storeDataUserInfo(SignupActivity.this, sUserInfo);
                                        JSONObject userInfo = new JSONObject(sUserInfo);

                                        // login_token and id (saved as user_id) are stored only
                                        // when user_info has them.
                                        if (userInfo.has("login_token")){
                                            helperFunction.storeDataString(SignupActivity.this, "login_token", userInfo.getString("login_token"));
                                        }
                                        if (userInfo.has("id")){
                                            helperFunction.storeDataString(SignupActivity.this, "user_id", userInfo.getString("id"));
                                        }

                                        helperFunction.storeDataString(SignupActivity.this, "login_status", String.valueOf(1) );
                                        // login_status is the same "1" that sign-in uses. The
                                        // saved email comes from the form, untrimmed, rather than
                                        // from user_info.
                                        helperFunction.storeDataString(SignupActivity.this, "email", email);
                                        // The password is not kept: the next start signs in with the stored token.
                                        helperFunction.storeDataString(SignupActivity.this, "password", "");

                                        Intent intent = new Intent(SignupActivity.this, SignupInformationActivity.class);
                                        // "job" is added to the intent only when the reply has it.
                                        if (jo.has("job")){
                                            intent.putExtra("job", jo.getString("job"));
                                        }

                                        Bundle bndlaimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                        startActivity(intent, bndlaimation);

                                        finish();
                                    }
                                    else {
                                        // A failed reply without a "message" field shows nothing,
                                        // and the screen stays as it is.
                                        if (jo.has("message")){
                                            String sMessges = jo.getString("message");

                                            tvEmailMsg.setText(sMessges);
                                            tvEmailMsg.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure shows the exception's text under the email
                                    // field.
                                    tvEmailMsg.setText(e.getLocalizedMessage());
                                    tvEmailMsg.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                        loadDataTask.execute(hmAccount);

                    }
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

    //Sigin normal
    private void systemSignin(){
        // All checks are combined into one condition, so any failure (null field, bad email,
        // password under three characters) silently does nothing, with no message.
        if (edtEmail != null && edtPass != null && isValidEmail(edtEmail.getText().toString()) && edtPass.getText().toString().length() >= 3) {
            String email = edtEmail.getText().toString();
            String pass = edtPass.getText().toString();

            HashMap hmAccount = new HashMap();
            hmAccount.put("url", "https://service.example/api/login");
            hmAccount.put("email", email.trim() );
            hmAccount.put("password", pass);

            // Passes "1" as the login status and the untrimmed password along with the request
            // map.
            signin(SignupActivity.this, hmAccount, "1", pass);
        }
    }

    /**
     * The OK button dismisses the dialog first, then tries to sign in with whatever the email and
     * password fields hold at that moment.
     */
    private void signupSuccessMsg(String sMessage){
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.register_success))
                .setMessage(sMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        systemSignin();
                    }
                })
                .show();
    }

    /**
     * Same rule as on the sign-in screen: null fails, otherwise the whole text must match
     * Patterns.EMAIL_ADDRESS.
     */
    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
