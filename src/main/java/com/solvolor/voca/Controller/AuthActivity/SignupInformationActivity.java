/*
 * Collects the new user's name, phone number and career during signup and posts them to the
 * register-edit-information endpoint. onCreate binds the views, attaches the listeners and then
 * fills the career spinner from a fixed local list. The spinner listener keeps careerId in step
 * with the chosen entry, and editInformation reads it when the continue button is pressed. On a
 * successful reply the returned user info is stored, and the level list is passed on to
 * SignupLevelActivity, which replaces this screen.
 */
package com.solvolor.voca.Controller.AuthActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CareerModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupInformationActivity extends BaseActivity {

    /**
     * Career picker; its adapter is backed by arrayListCareer, so positions map one-to-one onto
     * that list.
     */
    Spinner spCareer;
    EditText edtName;
    EditText edtPhoneNumber;
    TextView tvNameMsg;
    TextView tvPhoneNumberMsg;
    TextView tvCareerMsg;
    TextView tvCareer;
    Button btnContinue;
    LoadingDialog loadingDialog;

    /**
     * Built once by updateArrayListCareer; each entry's id is its index as a string, "0" to "5".
     */
    ArrayList<CareerModel> arrayListCareer;
    /**
     * Id of the selected career, sent as the "career" field; "0" stands for the first, placeholder
     * entry and fails validation.
     */
    String careerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_information_activity);

        // addEvents runs before the adapter is set, but the spinner listener can only fire once
        // the adapter exists, by which time arrayListCareer is filled.
        addControls();
        addEvents();
        updateArrayListCareer();
    }

    private void addControls(){
        spCareer = (Spinner) findViewById(R.id.spCareer);
        edtName = (EditText) findViewById(R.id.edtName);
        edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
        tvNameMsg = (TextView) findViewById(R.id.tvNameMsg);
        tvPhoneNumberMsg = (TextView) findViewById(R.id.tvPhoneNumberMsg);
        tvCareerMsg = (TextView) findViewById(R.id.tvCareerMsg);
        tvCareer = (TextView) findViewById(R.id.tvCareer);
        btnContinue = (Button) findViewById(R.id.btnContinue);

        // All three error labels start empty and collapsed, so only a failed check makes one take
        // up space.
        tvNameMsg.setText("");
        tvNameMsg.setVisibility(View.GONE);
        tvPhoneNumberMsg.setText("");
        tvPhoneNumberMsg.setVisibility(View.GONE);
        tvCareerMsg.setText("");
        tvCareerMsg.setVisibility(View.GONE);
    }

    private void addEvents(){
        // Wires the root layout through the shared helper, with this activity as the context.
        helperFunction.setupUI(findViewById(R.id.signup_information_activity), SignupInformationActivity.this);

        spCareer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes arrayListCareer directly, because that same list backs the
                // adapter.
                tvCareer.setText(arrayListCareer.get(position).getName());
                if (!careerId.equalsIgnoreCase(arrayListCareer.get(position).getId())){
                    careerId = arrayListCareer.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editInformation();
            }
        });
    }

    /**
     * Validates the form, then sends it asynchronously; the result comes back through the listener
     * below, not as a return value.
     */
    private void editInformation(){
        // Earlier error labels are cleared first, so a message from the previous attempt never
        // stays next to a field that now passes.
        tvNameMsg.setText("");
        tvNameMsg.setVisibility(View.GONE);
        tvPhoneNumberMsg.setText("");
        tvPhoneNumberMsg.setVisibility(View.GONE);
        tvCareerMsg.setText("");
        tvCareerMsg.setVisibility(View.GONE);

        // check valid name
        if (edtName.getText().toString().length() < 3){
            tvNameMsg.setText(getString(R.string.name_invalid));
            tvNameMsg.setVisibility(View.VISIBLE);
            return;
        }

        // check valid phone
        if (edtPhoneNumber.getText().toString().length() < 9){
            tvPhoneNumberMsg.setText(getString(R.string.phone_invalid));
            tvPhoneNumberMsg.setVisibility(View.VISIBLE);
            return;
        }

        // check valid career
        if (careerId.equalsIgnoreCase("0")){
            tvCareerMsg.setText(getString(R.string.career_invalid));
            tvCareerMsg.setVisibility(View.VISIBLE);
            return;
        }


        if (!checkInternetConnection(SignupInformationActivity.this)){
            return;
        }

        // A dialog is shown for the whole request and hidden as the first step of the reply
        // handler.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(SignupInformationActivity.this, 1);

        Config config = new Config();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(SignupInformationActivity.this);
        String name = edtName.getText().toString();
        String phoneNumber = edtPhoneNumber.getText().toString();

        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("url", "https://home.lexicon-app.example/api/register-edit-information");
        // Session fields come from the stored user info saved by earlier auth steps.
        mapData.put("user_id", userInfo.get("user_id").toString());
        mapData.put("login_token", userInfo.get("login_token").toString());
        mapData.put("name", name.trim());
        mapData.put("career", careerId);
        mapData.put("phone_number", phoneNumber.trim());

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(SignupInformationActivity.this, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // Hidden before parsing, so the dialog also closes when the reply is not valid
                    // JSON.
                    loadingDialog.hideLoadingScreenDialog(SignupInformationActivity.this);
                    JSONObject jsonObject = new JSONObject(data);
                    Integer status_code = jsonObject.getInt("status_code");
                    if (status_code == 1) {
                        String userInfo = jsonObject.getString("user_info");
                        // The returned user_info replaces the stored copy, so later screens read
                        // the updated name and career.
                        helperFunction.storeDataUserInfo(SignupInformationActivity.this, userInfo);
                        // The screen moves on only when the reply has list_levels; a status of 1
                        // without it leaves the user here.
                        if (jsonObject.has("list_levels")) {
                            String list_levels = jsonObject.getString("list_levels");

                            Intent intent = new Intent(SignupInformationActivity.this, SignupLevelActivity.class);
                            intent.putExtra("list_levels", list_levels);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            startActivity(intent, bndlanimation);
                            // Finishing removes this form from the back stack once the level
                            // screen starts.
                            finish();
                        }
                    }else {
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            // Server errors reuse the name label, whichever field the error
                            // concerns.
                            tvNameMsg.setText(message);
                            tvNameMsg.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvNameMsg.setText("Đã xảy ra lỗi, vui lòng thử lại.");
                    tvNameMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        baseAsyncTask.execute(mapData);
    }

    private void updateArrayListCareer() {
        arrayListCareer = new ArrayList<>();

        // Six entries, ids "0" to "5"; the ternary chain picks each display name by index.
        for (int i = 0; i <= 5; i++) {
            CareerModel careerModel = new CareerModel();
            careerModel.setName(i == 0 ? "Nghề nghiệp" : i == 1 ? "Học sinh" : i == 2 ? "Sinh viên" : i == 3 ? "Giáo viên" : i == 4 ? "Người đi làm" : "Khác");
            careerModel.setId(String.valueOf(i));
            arrayListCareer.add(careerModel);
        }

        ArrayAdapter<CareerModel> arrayAdapter = new ArrayAdapter<>(SignupInformationActivity.this,
                android.R.layout.simple_spinner_item,
                arrayListCareer);
        arrayAdapter.setDropDownViewResource(
                android.R.layout.simple_list_item_single_choice);

        spCareer.setAdapter(arrayAdapter);

        // With careerId still "" on the first build, no id matches, so no selection is forced
        // here.
        for (int i = 0; i < arrayListCareer.size(); ++i) {
            CareerModel career = arrayListCareer.get(i);
            if (career.getId().equalsIgnoreCase(careerId)){
                spCareer.setSelection(i);
                return;
            }
        }
    }
}
