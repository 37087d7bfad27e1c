/*
 * Lets a signed-in user set a new password that is typed twice. A change in either field calls the
 * same check, which styles the update button as active only when the password is longer than three
 * characters and both fields match. The click handler applies the same rule plus a connection
 * check, then posts user_id, login_token and both trimmed values to config.urlEditPassword through
 * BaseAsyncTask. A response with isSuccess 1 replaces the form with the server's message;
 * otherwise the validation errors and the general message are shown as toasts.
 */
package com.solvolor.voca.Controller.SettingAccountActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPassActivity extends BaseActivity {
    EditText edtPass, edtPassConfirm;
    Button btnUpdate;
    HelperFunction helperFunction;
    Config config;
    RelativeLayout rlForm, rlResultMsg;
    TextView tvMsgResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_pass_activity);

        //---Ánh xạ
        addControls();

        //---Sự kiện
        addEvents();

    }

    //---Ánh xạ
    private void addControls() {
        helperFunction = new HelperFunction();
        config = new Config();
        btnUpdate = findViewById(R.id.btnUpdate);
        edtPass = findViewById(R.id.edtPass);
        edtPassConfirm = findViewById(R.id.edtPassConfirm);
        rlForm = findViewById(R.id.rlForm);
        tvMsgResult = findViewById(R.id.tvMsgResult);
        rlResultMsg = findViewById(R.id.rlResultMsg);
    }

    //---Sự kiện
    private void addEvents() {
        helperFunction.setupUI(findViewById(R.id.edit_pass_activity), this);

        // Both fields get the same watcher, because editing either one can make the pair match or
        // stop matching.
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

        edtPassConfirm.addTextChangedListener(new TextWatcher() {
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

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePassword();
            }
        });
    }

    private void updatePassword() {
        // This is the same rule as editTextTypeEvent: "abcd" in both fields passes, while "abc",
        // or "abcd" against "abce", fails. When it fails the click does nothing and shows no
        // message, since the button is only restyled and never disabled.
        if (edtPass != null && edtPassConfirm != null && edtPass.getText().toString().length() > 3 && edtPass.getText().toString().equals(edtPassConfirm.getText().toString()) && checkInternetConnection(this)) {
            String pass = edtPass.getText().toString();
            String passConfirm = edtPassConfirm.getText().toString();

            //---Lấy user_id và login_token
            HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(EditPassActivity.this);

            //---Tạo hashMap truyền dữ liệu Cập nhật mật khẩu
            HashMap<String, String> hashMapPass = new HashMap<>();
            hashMapPass.put("url", config.urlEditPassword);
            // user_id and login_token are read from the stored user info and must be present for
            // toString to succeed.
            hashMapPass.put("user_id", userInfo.get("user_id").toString());
            hashMapPass.put("login_token", userInfo.get("login_token").toString());
            hashMapPass.put("new_password", pass.trim());
            hashMapPass.put("password_confirm", passConfirm.trim());

            //+++ Tải api Cập nhật Password
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(EditPassActivity.this, true);
            // The listener is set before execute, so the callback is in place when the request
            // finishes.
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject js = new JSONObject(data);
                        // A response without isSuccess throws here, and the catch leaves the form
                        // in place with nothing shown.
                        Integer isSuccess = js.getInt("isSuccess");

                        if (isSuccess == 1) {

                            if (js.has("message")) {
                                tvMsgResult.setText(js.getString("message"));
                            }

                            // On success the form is hidden and rlResultMsg is shown; it keeps its
                            // layout text when no "message" was sent.
                            rlForm.setVisibility(View.GONE);
                            rlResultMsg.setVisibility(View.VISIBLE);
                        } else {

                            if (js.has("messages")) {
                                String messages = js.getString("messages");
                                JSONObject jsMessages = new JSONObject(messages);

                                // Only one field's errors are shown. new_password errors take
                                // priority, and password_confirm errors appear only when there is
                                // no new_password entry.
                                if (jsMessages.has("new_password")) {
                                    // getJSONArray throws if the value is not an array, and that
                                    // also skips the general message toast below.
                                    JSONArray jsNewPassword = jsMessages.getJSONArray("new_password");
                                    for (int i = 0; i < jsNewPassword.length(); i++) {
                                        Toast.makeText(EditPassActivity.this, jsNewPassword.get(i).toString(), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (jsMessages.has("password_confirm")) {
                                    JSONArray jsPasswordConfirm = jsMessages.getJSONArray("password_confirm");

                                    for (int i = 0; i < jsPasswordConfirm.length(); i++) {
                                        Toast.makeText(EditPassActivity.this, jsPasswordConfirm.get(i).toString(), Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }

                            // This runs after any field toasts, so the general message is the last
                            // one shown.
                            if (js.has("message")) {
                                String message = js.getString("message");
                                Toast.makeText(EditPassActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            baseAsyncTask.execute(hashMapPass);
        }
    }

    //---Sự kiện khi EditText thay đổi
    private void editTextTypeEvent() {
        if (edtPass != null && edtPassConfirm != null) {
            // length() > 3 means at least four characters, and the comparison uses the text
            // exactly as typed, without trimming.
            if (edtPass.getText().toString().length() > 3 && edtPass.getText().toString().equals(edtPassConfirm.getText().toString())) {
                if (btnUpdate != null) {
                    btnUpdate.setBackgroundResource(R.drawable.btn_active);
                }
            } else {
                if (btnUpdate != null) {
                    btnUpdate.setBackgroundResource(R.drawable.btn_disable);
                }
            }
        }
    }
}
