/*
 * Lets the user edit their name, phone, career, province and district. onCreateView reads a JSON
 * string passed in the arguments under js_info and fills the province, district and career lists
 * from it. It binds those lists to three spinners and preselects the stored user's values, and
 * only then attaches listeners. Each later edit runs detectInformationChangeEvent, which checks
 * the name and phone and sets the shared isChanged flag. Picking a different province fetches that
 * province's districts from the server. The update button posts the current values and, on
 * success, replaces the user info saved on the device.
 */
package com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CareerModel;
import com.solvolor.voca.BaseModel.DistrictModel;
import com.solvolor.voca.BaseModel.ProvinceModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends BaseFragment {
    EditText edtName;
    EditText edtPhone;
    TextView tvCareer;
    TextView tvProvince;
    TextView tvDistrict;
    Spinner spCareer;
    Spinner spProvince;
    Spinner spDistrict;
    Button btnUpdate;
    HelperFunction helperFunction;
    /**
     * Raw JSON from the js_info argument. It is parsed once, by
     * updateProvincesDistrictsCareersArrayList, to fill the three lists below.
     */
    String jsInfo;
    ArrayList<CareerModel> arrayListCareer;
    ArrayList<ProvinceModel> arrayListProvince;
    ArrayList<DistrictModel> arrayListDistrict;
    /**
     * Ids of the current province, district and career. They start from the stored user info and
     * are then replaced by spinner picks or by a district fetch. updateInformation sends them as
     * they are.
     */
    String provinceId;
    String districtId;
    String careerId;
    /**
     * Set when an event leaves valid input, and cleared when an update request is sent. While it
     * is false, updateInformation sends nothing, so an untouched form is not posted.
     */
    boolean isChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.information_fragment, container, false);

        // Get jsInfo from the fragment arguments
        Bundle bundle = this.getArguments();
        this.jsInfo = bundle.getString("js_info", "");

        // The order matters. Views and empty lists come first, then the lists are filled, then
        // displayUserInfo builds adapters over them and preselects the stored ids. addEvents runs
        // last, so the setText calls made during setup do not reach the text watchers.
        addControls(view);

        // get provinces, districts and careers from jsInfo
        updateProvincesDistrictsCareersArrayList();

        // display information from the stored user info
        displayUserInfo();

        addEvents();

        return view;
    }

    private void addControls(View view) {
        helperFunction = new HelperFunction();
        arrayListCareer = new ArrayList<>();
        arrayListDistrict = new ArrayList<>();
        arrayListProvince = new ArrayList<>();

        helperFunction.setupUI(view.findViewById(R.id.information_fragment), mActivity);
        edtName = view.findViewById(R.id.edtName);
        edtPhone = view.findViewById(R.id.edtPhone);
        tvCareer = view.findViewById(R.id.tvCareer);
        tvProvince = view.findViewById(R.id.tvProvince);
        tvDistrict = view.findViewById(R.id.tvDistrict);
        spCareer = view.findViewById(R.id.spCareer);
        spProvince = view.findViewById(R.id.spProvince);
        spDistrict = view.findViewById(R.id.spDistrict);
        btnUpdate = view.findViewById(R.id.btnUpdate);
    }

    private void addEvents() {
        spCareer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes arrayListCareer directly because the adapter wraps that same
                // list. A pick whose id already equals careerId, such as the item preselected from
                // stored info, changes nothing; only a different career updates careerId and
                // rechecks the form.
                tvCareer.setText(arrayListCareer.get(i).getName());

                // set careerId
                if (!careerId.equalsIgnoreCase(arrayListCareer.get(i).getId())) {
                    careerId = arrayListCareer.get(i).getId();
                    detectInformationChangeEvent();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // provinceId is replaced before the district fetch because getDistrictByProvinceId
                // sends it. The fetch is asynchronous, so districtId still names a district of the
                // old province until the reply arrives.
                tvProvince.setText(arrayListProvince.get(i).getName());

                // set provinceId
                if (!provinceId.equalsIgnoreCase(arrayListProvince.get(i).getId())) {
                    provinceId = arrayListProvince.get(i).getId();

                    getDistrictByProvinceId();
                    detectInformationChangeEvent();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Also reached when a district fetch selects position 0. districtId is already set
                // to that entry's id by then, so the selection does not pass the check below.
                tvDistrict.setText(arrayListDistrict.get(i).getName());

                // set districtId
                if (!districtId.equalsIgnoreCase(arrayListDistrict.get(i).getId())) {
                    districtId = arrayListDistrict.get(i).getId();
                    detectInformationChangeEvent();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke rechecks the form. A valid result sets isChanged even if the
                // text has been typed back to its original value.
                detectInformationChangeEvent();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same check as the name field, so either field can switch the button between
                // active and disabled.
                detectInformationChangeEvent();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // send the updated information to the server
                updateInformation();
            }
        });
    }

    /**
     * Fills the text fields and spinners from the user info saved on the device. The stored
     * first_name and last_name are shown joined by one space: first A and last B appear as "A B".
     * updateInformation later sends the edited text back as a single full_name. For each spinner,
     * the loop selects the first entry whose id matches the stored id, ignoring case.
     */
    private void displayUserInfo() {
        // get user info from local storage
        HashMap<String, String> hashMapUserInfo = helperFunction.getDataUserInfo(mActivity);
        String name = hashMapUserInfo.get("first_name") + " " + hashMapUserInfo.get("last_name");
        String phone = hashMapUserInfo.get("phone").toString();
        edtName.setText(name);
        edtPhone.setText(phone);

        // set provinceId, districtId, careerId
        provinceId = hashMapUserInfo.get("province_id").toString();
        // Together with provinceId, these ids must be in place before addEvents runs, because each
        // spinner listener calls equalsIgnoreCase on them.
        districtId = hashMapUserInfo.get("district_id").toString();
        careerId = hashMapUserInfo.get("job").toString();

        // bind provinces, districts and careers to the spinners
        ArrayAdapter<ProvinceModel> adapterProvince =new ArrayAdapter<ProvinceModel>(mActivity, android.R.layout.simple_spinner_item, arrayListProvince);
        adapterProvince.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spProvince.setAdapter(adapterProvince);

        // Stops at the first match. With no match, no setSelection call is made here.
        for (int i = 0; i < arrayListProvince.size(); i++) {
            if (arrayListProvince.get(i).getId().equalsIgnoreCase(provinceId)) {
                spProvince.setSelection(i);
                break;
            }
        }

        // The district list at this point holds only what js_info supplied; the stored district is
        // matched in it the same way as the province.
        ArrayAdapter<DistrictModel> adapterDistrict =new ArrayAdapter<DistrictModel>(mActivity, android.R.layout.simple_spinner_item, arrayListDistrict);
        adapterDistrict.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spDistrict.setAdapter(adapterDistrict);

        for (int i = 0; i < arrayListDistrict.size(); i++) {
            if (arrayListDistrict.get(i).getId().equalsIgnoreCase(districtId)) {
                spDistrict.setSelection(i);
                break;
            }
        }

        ArrayAdapter<CareerModel> adapterCareer =new ArrayAdapter<CareerModel>(mActivity, android.R.layout.simple_spinner_item, arrayListCareer);
        adapterCareer.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spCareer.setAdapter(adapterCareer);

        for (int i = 0; i < arrayListCareer.size(); i++) {
            if (arrayListCareer.get(i).getId().equalsIgnoreCase(careerId)) {
                spCareer.setSelection(i);
                break;
            }
        }
    }

    /**
     * Parses jsInfo and appends its entries to the three model lists. Each list value is read as a
     * string and parsed again, so it may be either a nested JSON array or a string holding one.
     * Entries lacking id or name are skipped. A JSONException anywhere, for example when jsInfo is
     * not a JSON object, ends parsing and leaves the lists with whatever was added up to that
     * point.
     */
    private void updateProvincesDistrictsCareersArrayList() {
        try {
            JSONObject jsInfoObj = new JSONObject(jsInfo);

            // update provinces arrayList
            if (jsInfoObj.has("list_province")) {
                JSONArray jsListProvince = new JSONArray(jsInfoObj.getString("list_province"));

                if (jsListProvince.length() > 0) {
                    for (int i = 0; i < jsListProvince.length(); i++) {
                        JSONObject jsProvince = jsListProvince.getJSONObject(i);

                        if (jsProvince.has("id") && jsProvince.has("name")) {
                            ProvinceModel provinceModel = new ProvinceModel();
                            provinceModel.setId(jsProvince.getString("id"));
                            provinceModel.setName(jsProvince.getString("name"));
                            arrayListProvince.add(provinceModel);
                        }
                    }
                }
            }

            // update districts arrayList
            if (jsInfoObj.has("list_district")) {
                JSONArray jsListDistrict = new JSONArray(jsInfoObj.getString("list_district"));

                if (jsListDistrict.length() > 0) {
                    for (int i = 0; i < jsListDistrict.length(); i++) {
                        JSONObject jsDistrict = jsListDistrict.getJSONObject(i);

                        if (jsDistrict.has("id") && jsDistrict.has("name")) {
                            DistrictModel districtModel = new DistrictModel();
                            districtModel.setId(jsDistrict.getString("id"));
                            districtModel.setName(jsDistrict.getString("name"));
                            arrayListDistrict.add(districtModel);
                        }
                    }
                }
            }

            // update careers arrayList
            if (jsInfoObj.has("list_career")) {
                JSONArray jsListCareer = new JSONArray(jsInfoObj.getString("list_career"));

                if (jsListCareer.length() > 0) {
                    for (int i = 0; i < jsListCareer.length(); i++) {
                        JSONObject jsCareer = jsListCareer.getJSONObject(i);

                        if (jsCareer.has("id") && jsCareer.has("name")) {
                            CareerModel careerModel = new CareerModel();
                            careerModel.setId(jsCareer.getString("id"));
                            careerModel.setName(jsCareer.getString("name"));
                            arrayListCareer.add(careerModel);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rechecks the form and recolors the button. An empty name or a phone failing isPhoneValid
     * greys the button; otherwise the button turns active and isChanged is set. An invalid result
     * does not clear isChanged, so the flag stays true after an earlier valid edit;
     * updateInformation therefore checks validity again itself. The null checks return early while
     * the views are not bound.
     */
    private void detectInformationChangeEvent() {
        if ((edtName == null) || (edtPhone == null)) {
            return;
        }

        String name = edtName.getText().toString();
        String phone = edtPhone.getText().toString();

        if ((name.length() <= 0) || !isPhoneValid(phone)) {
            if (btnUpdate != null) {
                btnUpdate.setBackgroundResource(R.drawable.btn_disable);
            }
        }
        else {
            isChanged = true;
            if (btnUpdate != null) {
                btnUpdate.setBackgroundResource(R.drawable.btn_active);
            }
        }
    }

    /**
     * Requests the districts of provinceId. The list is replaced only when the reply has isSuccess
     * equal to 1 and a non-empty districts array. The adapter wraps this same list object, so
     * clearing it, refilling it and calling notifyDataSetChanged updates the spinner without
     * building a new adapter. A reply without isSuccess 1, or with an empty array, leaves the
     * previous districts and districtId unchanged.
     */
    private void getDistrictByProvinceId() {
        HashMap<String, String> hashMapParams = new HashMap<>();
        Config config = new Config();
        hashMapParams.put("url", "https://home.wordapp.example/api/district");
        hashMapParams.put("province", provinceId);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsInfoObj = new JSONObject(data);
                    int isSuccess = jsInfoObj.getInt("isSuccess");

                    if ((isSuccess == 1) && jsInfoObj.has("districts")) {
                        JSONArray jsListDistrict = new JSONArray(jsInfoObj.getString("districts"));

                        if (jsListDistrict.length() > 0) {
                            arrayListDistrict.clear();

                            for (int i = 0; i < jsListDistrict.length(); i++) {
                                JSONObject jsDistrict = jsListDistrict.getJSONObject(i);

                                if (jsDistrict.has("id")) {
                                    if (jsDistrict.has("name")) {
                                        DistrictModel districtModel = new DistrictModel();
                                        districtModel.setId(jsDistrict.getString("id"));
                                        districtModel.setName(jsDistrict.getString("name"));
                                        arrayListDistrict.add(districtModel);
                                    }

                                    // The first entry becomes the new choice. districtId is set
                                    // here so that the spinner callback for position 0 finds a
                                    // matching id and does not count another edit.
                                    if (i == 0) {
                                        tvDistrict.setText(jsDistrict.getString("name"));
                                        districtId = jsDistrict.getString("id");
                                        spDistrict.setSelection(0);
                                    }
                                }
                            }
                            ((ArrayAdapter<?>) spDistrict.getAdapter()).notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(hashMapParams);
    }

    /**
     * Sends the edited profile only when the name is non-empty, the phone passes isPhoneValid and
     * isChanged is set.
     */
    private void updateInformation() {
        String name = edtName.getText().toString();
        String phone = edtPhone.getText().toString();

        if ((name.length() <= 0) || !isPhoneValid(phone) || !isChanged) {
            return;
        }

        // Cleared before the request goes out, so repeated taps while waiting send nothing more.
        // The flag stays cleared whatever the reply, so another edit is needed before the button
        // sends again.
        isChanged = false;

        HashMap<String, String> hashMapParams = new HashMap<>();
        Config config = new Config();

        // get user info from local storage
        HashMap<String, String> hashMapUserInfo = helperFunction.getDataUserInfo(mActivity);

        hashMapParams.put("url", "https://home.wordapp.example/api/edit-user-info");
        // user_id and login_token come from the stored user info and go with every edit request.
        hashMapParams.put("user_id", hashMapUserInfo.get("user_id").toString());
        hashMapParams.put("login_token", hashMapUserInfo.get("login_token").toString());

        hashMapParams.put("province_id", provinceId);
        hashMapParams.put("district_id", districtId);
        hashMapParams.put("job", careerId);
        hashMapParams.put("full_name", name);
        hashMapParams.put("phone", phone);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsInfoObj = new JSONObject(data);
                    int isSuccess = jsInfoObj.getInt("is_success");

                    // On success the reply's user_info replaces the stored copy, which
                    // displayUserInfo reads the next time the fragment is created. The button is
                    // then greyed, since isChanged is already false.
                    if ((isSuccess == 1) && jsInfoObj.has("user_info")) {
                        // set user info to local storage
                        String dataUserInfoJS = jsInfoObj.getString("user_info");
                        helperFunction.storeDataUserInfo(mActivity, dataUserInfoJS);

                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                        btnUpdate.setBackgroundResource(R.drawable.btn_disable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(hashMapParams);
    }

    /**
     * Accepts only input made entirely of digits, at least ten of them, because Pattern.matches
     * must match the whole string. For example, 0123456789 passes, the nine-digit 012345678 fails,
     * and any input containing a plus sign or a space fails.
     */
    private boolean isPhoneValid(String phone) {
        return Pattern.matches("[0-9]{10,}", phone) && (phone.length() >= 10);
    }
}
