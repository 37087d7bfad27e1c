/*
 * Lets a signed-in user submit a new email address. Each keystroke checks the address again and
 * switches the update button between the active and disabled backgrounds. The click handler
 * repeats that check, adds a connection check, and sends user_id, login_token and the trimmed
 * address to config.urlEditEmail through BaseAsyncTask. When the response has isSuccess 1, the
 * form is replaced by the server's message; otherwise the field errors and the general message are
 * shown as toasts.
 */
package com.solvolor.voca.Controller.SettingAccountActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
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

public class EditEmailActivity extends BaseActivity {
    EditText edtEmail;
    Button btnUpdate;
    HelperFunction helperFunction;
    Config config;
    RelativeLayout rlForm, rlResultMsg;
    TextView tvMsgResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_email_activity);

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
        edtEmail = findViewById(R.id.edtEmail);
        rlForm = findViewById(R.id.rlForm);
        tvMsgResult = findViewById(R.id.tvMsgResult);
        rlResultMsg = findViewById(R.id.rlResultMsg);
    }

    //---Sự kiện
    private void addEvents() {
        helperFunction.setupUI(findViewById(R.id.edit_email_activity), this);

        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs on every change, so the button's look always matches the current text.
                editTextTypeEvent();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateEmail();
            }
        });
    }

    private void updateEmail() {
        // The button is only restyled, never disabled, so a click with an invalid address or no
        // connection still reaches this method and does nothing, without showing any message.
        if (edtEmail != null && isValidEmail(edtEmail.getText().toString()) && checkInternetConnection(this)) {
            String email = edtEmail.getText().toString();

            //---Lấy user_id và login_token
            HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(EditEmailActivity.this);

            //---Tạo hashMap truyền dữ liệu Cập nhật email
            HashMap<String, String> hashMapPass = new HashMap<>();
            hashMapPass.put("url", config.urlEditEmail);
            // user_id and login_token must be present in the stored user info, because their
            // toString values go into the request.
            hashMapPass.put("user_id", userInfo.get("user_id").toString());
            hashMapPass.put("login_token", userInfo.get("login_token").toString());
            hashMapPass.put("email", email.trim());

            //+++ Tải api Cập nhật Email
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(EditEmailActivity.this, true);
            // The listener is attached before execute, so the response callback is ready when the
            // task finishes.
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject js = new JSONObject(data);
                        // A response without isSuccess throws here, and the catch leaves the
                        // screen unchanged with nothing shown.
                        Integer isSuccess = js.getInt("isSuccess");

                        if (isSuccess == 1) {

                            if (js.has("message")) {
                                tvMsgResult.setText(js.getString("message"));
                            }

                            // Hiding rlForm and showing rlResultMsg ends the flow on this screen.
                            // The message view keeps its layout text if the response has no
                            // "message".
                            rlForm.setVisibility(View.GONE);
                            rlResultMsg.setVisibility(View.VISIBLE);
                        } else {

                            if (js.has("messages")) {
                                String messages = js.getString("messages");
                                JSONObject jsMessages = new JSONObject(messages);
                                // This expects errors under "email". If that key is absent, no
                                // field toast is shown and the generic "message" toast below still runs.
                                JSONArray jsEmail = jsMessages.optJSONArray("email");
                                for (int i = 0; jsEmail != null && i < jsEmail.length(); i++) {
                                    Toast.makeText(EditEmailActivity.this, jsEmail.get(i).toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // This runs after the field errors, so the general message is the last
                            // toast. When both are present, the user sees several toasts in a row.
                            if (js.has("message")) {
                                String message = js.getString("message");
                                Toast.makeText(EditEmailActivity.this, message, Toast.LENGTH_SHORT).show();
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

    //---Kiểm tra đối tượng có hợp lệ email không
    private boolean isValidEmail(CharSequence target) {
        if (target != null) {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
        return false;
    }

    //---Sự kiện khi EditText thay đổi
    private void editTextTypeEvent() {
        if (edtEmail != null) {
            if (isValidEmail(edtEmail.getText().toString())) {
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
