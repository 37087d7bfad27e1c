/*
 * Lets a signed-in user activate a card by entering a card code and a serial code, which are sent
 * with the stored user id and login token to the activation API. The activate button is disabled
 * once both fields pass the empty checks, which guards against repeat submits. It is re-enabled
 * when there is no connection or after the response has been handled. activateCard parses the JSON
 * reply and shows a success dialog, which clears both fields, or a failure dialog, which keeps
 * them for another try. A hotline number read from stored data is shown in the note text and
 * dialled from the phone row.
 */
package com.solvolor.voca.Controller.ActivateCardActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateCardActivity extends BaseActivity {
    RelativeLayout rlClose, rlPhone;
    TextView tvPhone, tvNote;

    EditText edtCardCode, edtSeriCode;

    Button btnActivate;

    /**
     * Must be loaded in onCreate before addControls, because the note text is formatted from it at
     * that point.
     */
    String hotline = "";

    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate_card_activity);

        helperFunction = new HelperFunction();
        hotline = helperFunction.getDataString(this, "hotline");

        addControls();
        addEvents();

        helperFunction.setupUI(findViewById(R.id.rlActivate), this);
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlPhone = findViewById(R.id.rlPhone);
        tvPhone = findViewById(R.id.tvPhone);
        tvNote = findViewById(R.id.tvNote);
        edtCardCode = findViewById(R.id.edtCardCode);
        edtSeriCode = findViewById(R.id.edtSeriCode);
        btnActivate = findViewById(R.id.btnActivate);

        // The hotline fills the format argument of the activate_card_note string.
        tvNote.setText(String.format(getResources().getString(R.string.activate_card_note), hotline));
    }

    private void addEvents() {
        closePage(rlClose);

        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // itself.
                Uri number = Uri.parse("tel:" + hotline);
                Intent intent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(intent);
            }
        });

        edtSeriCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!edtCardCode.getText().toString().equalsIgnoreCase("")) {
                    if (edtSeriCode.getText().toString().equalsIgnoreCase("")) {
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edtCardCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage(rlClose);
            }
        });

        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card code is checked first, so when both fields are empty only the card-code
                // message appears.
                if (edtCardCode.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(ActivateCardActivity.this, getResources().getString(R.string.please_enter_card_code), Toast.LENGTH_LONG).show();
                }
                else if(edtSeriCode.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ActivateCardActivity.this, getResources().getString(R.string.please_enter_seri_code), Toast.LENGTH_LONG).show();
                } else {
                    // Disabled before the request so repeated taps cannot send the same codes
                    // again while a request is pending.
                    btnActivate.setEnabled(false);

                    HelperFunction.hideSoftKeyboard(ActivateCardActivity.this);

                    activateCard(edtCardCode.getText().toString(), edtSeriCode.getText().toString());
                }
            }
        });
    }

    private void activateCard(String cardCode, String seriCode) {
        // With no connection the request is not sent, and the button is enabled again so the user
        // can retry.
        if(!checkInternetConnection(this)){
            btnActivate.setEnabled(true);
            return;
        }

        HashMap<String, String> hmParams = new HashMap<>();

        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(this);

        hmParams.put("url", "https://home.learning-site.example/api/activate-card");
        // Stored user info must contain user_id and login_token, otherwise toString() on a null
        // value throws before the request is built.
        hmParams.put("user_id", dataUserInfo.get("user_id").toString());
        hmParams.put("login_token", dataUserInfo.get("login_token").toString());
        hmParams.put("card_code", cardCode);
        hmParams.put("seri_code", seriCode);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // isSuccess must be numeric; 1 means activated and any other value shows the
                    // failure dialog. A missing or non-numeric field throws JSONException. That is
                    // logged and the failure dialog is shown; the button is still re-enabled below.
                    Integer isSuccess = jsonObject.getInt("isSuccess");

                    // Success clears both fields before showing the dialog, so the next card
                    // starts from empty inputs; on failure the entered codes stay for correction.
                    if (isSuccess == 1) {
                        edtCardCode.setText("");
                        edtSeriCode.setText("");

                        activateCardSuccessDialog();
                    } else {
                        activateCardFailDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activateCardFailDialog();
                }

                btnActivate.setEnabled(true);
            }
        });

        baseAsyncTask.execute(hmParams);
    }

    private void activateCardFailDialog(){
        final Dialog dialog = new Dialog(this);
        // requestFeature has to run before setContentView, because Android rejects window features
        // once content is set; the transparent background lets the layout's own shape show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activate_card_fail_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        Button btnRepeat = dialog.findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void activateCardSuccessDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activate_card_success_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        // The success layout reuses the btnRepeat id, and here the button only dismisses the
        // dialog.
        Button btnRepeat = dialog.findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


}
