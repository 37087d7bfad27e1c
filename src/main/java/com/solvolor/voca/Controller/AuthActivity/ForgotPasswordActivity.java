/*
 * Screen that asks for an account email and posts it to the password-reset endpoint through
 * BaseAsyncTask. While the user types, it recolors the send button to show whether the email is
 * valid. On success it swaps the form for a result panel. Otherwise it shows the server's message
 * or a validation message in tvEmailMsg. onCreate must call addControls before addEvents, because
 * the listeners use the views it looks up.
 */
package com.solvolor.voca.Controller.AuthActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
    EditText edtEmail;
    RelativeLayout rlClose, rlForgot, rlForm, rlResultMsg;
    Button btnSend, btnClose;
    TextView tvEmailMsg;
    HelperFunction helperFunction;
    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        helperFunction = new HelperFunction();
        config = new Config();
        rlClose = findViewById(R.id.rlClose);
        btnSend = findViewById(R.id.btnSend);
        rlForgot = findViewById(R.id.rlForgot);
        tvEmailMsg = findViewById(R.id.tvEmailMsg);
        edtEmail = findViewById(R.id.edtEmail);
        tvEmailMsg.setText("");
        // The message line starts hidden. It appears only after a failed send or an invalid email.
        tvEmailMsg.setVisibility(View.GONE);
        rlForm = findViewById(R.id.rlForm);
        rlResultMsg = findViewById(R.id.rlResultMsg);
        btnClose = findViewById(R.id.btnClose);
    }

    private void addEvents() {
        helperFunction.setupUI(findViewById(R.id.forgot_password_activity), this);
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The Send button is recolored on every edit. This changes only its look and does
                // not enable or disable it.
                editTextTypeEvent();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The two close controls finish with different exit animations.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_in_left, R.anim.anim_out_right);
            }
        });
    }

    /**
     * The email is checked again here, because the Send button stays clickable even when it is
     * gray. An invalid email shows the email_invalid string and sends nothing.
     */
    private void sendEmail() {
        if (edtEmail != null) {
            if (isValidEmail(edtEmail.getText().toString())) {
                // Runs only after the email passes the check, so an invalid email gets its message
                // even when offline.
                if (!checkInternetConnection(this)) return;
                String email = edtEmail.getText().toString();

                HashMap<String, String> data = new HashMap<>();
                data.put("url", "https://home.wordlearn.example/api/auth/get-password");
                data.put("email", email.trim());
                BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, true);
                baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            // This endpoint reports success with "isSuccess", not the
                            // "status_code" used in AuthActivity. A missing key throws and ends in
                            // the catch below.
                            int isSuccess = object.getInt("isSuccess");
                            if (isSuccess == 1) {
                                // Disables the field and hides the form, so the request cannot be
                                // sent again from this screen.
                                edtEmail.setEnabled(false);
                                rlForm.setVisibility(View.GONE);
                                rlResultMsg.setVisibility(View.VISIBLE);
                            } else {
                                if (object.has("messages")) {
                                    String messages = object.getString("messages");
                                    JSONObject jsonObject = new JSONObject(messages);
                                    // optJSONArray returns null when there is no "email" array,
                                    // and the loop is then skipped.
                                    JSONArray jsonArray = jsonObject.optJSONArray("email");
                                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                        // Each entry overwrites the one before, so only the last
                                        // entry stays on screen.
                                        tvEmailMsg.setText(jsonArray.get(i).toString());
                                        tvEmailMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                                // A "message" is set after "messages" has been handled, so it
                                // replaces any array text shown.
                                if (object.has("message")) {
                                    String message = object.getString("message");
                                    tvEmailMsg.setText(message);
                                    tvEmailMsg.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Invalid JSON or a missing key shows the exception's text on the
                            // message line.
                            tvEmailMsg.setText(e.getLocalizedMessage());
                            tvEmailMsg.setVisibility(View.VISIBLE);
                        }
                    }
                });
                baseAsyncTask.execute(data);
                return;
            } else {
                tvEmailMsg.setText(getString(R.string.email_invalid));
                tvEmailMsg.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * Blue styles mean the email passes isValidEmail. Gray styles mean it does not, including an
     * empty field.
     */
    private void editTextTypeEvent() {
        if (edtEmail != null) {
            if (isValidEmail(edtEmail.getText().toString())) {
                if (btnSend != null) {
                    btnSend.setBackgroundResource(R.drawable.blue_radius);
                    rlForgot.setBackgroundResource(R.drawable.blue_dark_radius);
                    btnSend.setTextColor(getResources().getColor(R.color.colorWhite));
                }
            } else {
                if (btnSend != null) {
                    btnSend.setBackgroundResource(R.drawable.gray_radius);
                    rlForgot.setBackgroundResource(R.drawable.gray_radius);
                    btnSend.setTextColor(getResources().getColor(R.color.colorTextLighter));
                }
            }
        }
    }

    private boolean isValidEmail(CharSequence email) {
        // Null is rejected. Other input must fully match Android's EMAIL_ADDRESS pattern, so an
        // untrimmed email with spaces fails.
        return (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }
}
