/*
 * Lets the user redeem a card by typing a card code and a serial code and sending them to the
 * server. A tap on the button checks that both fields are filled, disables the button, hides the
 * keyboard and calls activateCard. activateCard posts the codes with the stored user id and login
 * token through BaseAsyncTask. The reply's status_code picks the success or the fail dialog. The
 * button's enabled state is shared by the click handler, the connection check and the reply
 * handler, so only one request can be in flight at a time.
 */
package com.solvolor.voca.Controller.CourseManageActivity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card activation tab hosted by CourseManageActivity, which adds it the first time the third tab
 * is selected and later only shows or hides it.
 */
public class ActivateCardFragment extends BaseFragment {

    /**
     * Input fields read both for validation on click and for the request values, and cleared after
     * a successful activation.
     */
    EditText edtCardCode, edtSeriCode;
    Button btnActivate;
    HelperFunction helperFunction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activate_card_fragment, parent, false);

        helperFunction = new HelperFunction();

        addControls(view);
        helperFunction.setupUI(view.findViewById(R.id.activateCardFragment), mActivity);
        addEvents();

        return view;
    }

    private void addControls(View view) {
        edtCardCode = (EditText) view.findViewById(R.id.edtCardCode);
        edtSeriCode = (EditText) view.findViewById(R.id.edtSeriCode);
        btnActivate = (Button) view.findViewById(R.id.btnActivate);
    }

    private void addEvents() {
        edtSeriCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!edtCardCode.getText().toString().equalsIgnoreCase("") && !edtSeriCode.getText().toString().equalsIgnoreCase("")){
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtCardCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order, so when both are empty only the card code
                // message appears.
                if(edtCardCode.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(mActivity, getResources().getString(R.string.please_enter_card_code), Toast.LENGTH_LONG).show();
                }
                else if(edtSeriCode.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(mActivity, getResources().getString(R.string.please_enter_seri_code), Toast.LENGTH_LONG).show();
                }
                else{
                    // The button is disabled before the request so repeated taps cannot send
                    // duplicates; it is enabled again either by the connection check or by the
                    // reply handler.
                    btnActivate.setEnabled(false);
                    helperFunction.hideSoftKeyboard(mActivity);
                    activateCard(edtCardCode.getText().toString(), edtSeriCode.getText().toString());
                }
            }
        });
    }

    private void activateCard(final String card_code, final String seri_code) {
        // With no connection no reply will arrive to re-enable the button, so it is re-enabled
        // here before returning.
        if(!checkInternetConnection(mActivity)){
            btnActivate.setEnabled(true);
            return;
        }
        HashMap<String, String> postDataParams = new HashMap<>();
        Config config = new Config();
        // The user id and login token come from the locally stored user info and go into the same
        // request map as the two codes.
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

        // The endpoint goes into the parameter map under the key url together with the form
        // fields, which is how BaseAsyncTask receives the target of the request.
        postDataParams.put("url", "https://api.service.example/api/activate-card");
        postDataParams.put("user_id", dataUserInfo.get("user_id").toString());
        postDataParams.put("login_token", dataUserInfo.get("login_token").toString());
        postDataParams.put("card_code", card_code);
        postDataParams.put("seri_code", seri_code);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a status_code of 1 counts as success; any other value, for example 0,
                    // shows the fail dialog.
                    if(Integer.valueOf(jsonObject.getInt("status_code")) == 1){
                        // The fields are cleared only on success, so after a failure the user can
                        // correct the entered codes instead of retyping them.
                        edtCardCode.setText("");
                        edtSeriCode.setText("");
                        activateCardSuccessDialog();
                    }
                    else{
                        activateCardFailDialog();
                    }
                } catch (JSONException e) {
                    // A malformed reply or one without status_code shows the fail dialog.
                    e.printStackTrace();
                    activateCardFailDialog();
                }
                // Reached after success, failure and parse errors alike, so the button is always
                // usable again once a reply arrives.
                btnActivate.setEnabled(true);
            }
        });
        baseAsyncTask.execute(postDataParams);
    }


    /**
     * Builds an untitled dialog with a transparent background; requestFeature must run before
     * setContentView, because Android rejects window features requested after the content is set.
     */
    private void activateCardFailDialog(){
        final Dialog dialog = new Dialog(mActivity, R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activate_card_fail_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        // The button only dismisses the dialog and sends nothing; to retry, the user taps Activate
        // again.
        Button btnRepeat = (Button)dialog.findViewById(R.id.btnRepeat);

        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Built the same way as the fail dialog with a different layout, and its button, which also
     * has the id btnRepeat, likewise only dismisses it.
     */
    private void activateCardSuccessDialog(){
        final Dialog dialog = new Dialog(mActivity, R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activate_card_success_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();


        Button btnRepeat = (Button)dialog.findViewById(R.id.btnRepeat);

        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
