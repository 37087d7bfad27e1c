/*
 * Account settings screen: it loads the user's profile, the career list and the terms and privacy
 * links from the server, fills the form with them, and posts edits back. The order in onCreate
 * matters: views are looked up, then listeners are attached to them, then getUserInfo fills them
 * asynchronously. The server reply is kept in jsInfo so that
 * updateProvincesDistrictsCareersArrayList can parse it into the province, district and career
 * lists. The career spinner writes into careerId, which updateInformation later sends. The avatar
 * is refreshed through an observer that is registered in addEvents and removed in onDestroy.
 */
package com.solvolor.voca.Controller.SettingAccountActivity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CareerModel;
import com.solvolor.voca.BaseModel.DistrictModel;
import com.solvolor.voca.BaseModel.ProvinceModel;
import com.solvolor.voca.Controller.AvatarActivity.AvatarActivity;
import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.HelperFunctions.Observer.AvatarObserver;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAccountActivity extends BaseActivity implements Observer{

    //variables using for input section
    EditText edtName, edtPhone, edtEmail;
    /**
     * Password fields are optional; checkPassword only checks them when the first one is
     * non-empty.
     */
    EditText edtPass, edtPassConfirm;
    Spinner spCareer;
    /**
     * Tapping the avatar opens AvatarActivity; the new image comes back through update().
     */
    ImageView imgAvatar;

    //variables using for view mode section
    RelativeLayout rlClose;
    /**
     * Shows the name of the selected career, kept in step with spCareer by its selection listener.
     */
    TextView tvCareer;

    //variables for action button
    Button btnUpdate;
    Button btnOrder;
    Button btnSuggest;
    Button btnTerm;
    Button btnPrivacy;
    Button btnLogout;
    Button btnSettingSound;

    //local variables
    HelperFunction helperFunction;
    /**
     * Raw JSON body of the last successful user-info response; it must be assigned before
     * updateProvincesDistrictsCareersArrayList runs, because that method parses this field rather
     * than taking a parameter.
     */
    String jsInfo = "";
    /**
     * Taken from the "is_vip_payment" intent extra; stays 0 when the extra is absent.
     */
    int isVipPayment = 0;
    ArrayList<ProvinceModel> arrayListProvince;
    ArrayList<DistrictModel> arrayListDistrict;
    ArrayList<CareerModel> arrayListCareer;
    /**
     * Filled only by displayUserInfo from stored user data; getUserInfo does not set it.
     */
    String provinceId;
    String districtId;
    /**
     * Career id sent by updateInformation; defaults to "1" until the server or the spinner
     * supplies another value, and is compared case-insensitively against CareerModel ids.
     */
    String careerId = "1";

    //Boolean variables
    boolean isChanged = false;

    //Link variables
    String termLink = "";
    /**
     * Both links stay empty until getUserInfo receives them, so the term and privacy buttons do
     * nothing before then.
     */
    String privacyLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_activity);
        // Guarding with hasExtra keeps getExtras() from being dereferenced when the activity was
        // started without any extras.
        if(getIntent().hasExtra("is_vip_payment"))
            isVipPayment = getIntent().getExtras().getInt("is_vip_payment", 0);
        // initControls must run before addEvents, since the listeners are attached to the views it
        // looks up.
        initControls();
        addEvents();
        getUserInfo();
    }

    private void initControls(){
        rlClose = findViewById(R.id.rlClose);
        helperFunction = new HelperFunction();
        arrayListCareer = new ArrayList<>();
        arrayListDistrict = new ArrayList<>();
        arrayListProvince = new ArrayList<>();

        // Registers the root layout with the helper, passing this activity as context.
        helperFunction.setupUI(findViewById(R.id.setting_account_activity), this);

        edtName = findViewById(R.id.edtName);
        edtPhone = findViewById(R.id.edtPhone);
        tvCareer = findViewById(R.id.tvCareer);
        edtEmail = findViewById(R.id.edtEmail);
        edtPass = findViewById(R.id.edtPass);
        edtPassConfirm = findViewById(R.id.edtPassConfirm);
        imgAvatar = findViewById(R.id.imgAvatar);

        spCareer = findViewById(R.id.spCareer);

        // Email is shown but cannot be edited; it is also not sent by updateInformation.
        edtEmail.setEnabled(false);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnOrder = findViewById(R.id.btnOrder);
        btnSuggest = findViewById(R.id.btnSuggest);
        btnTerm = findViewById(R.id.btnTerm);
        btnPrivacy = findViewById(R.id.btnPrivacy);
        btnLogout = findViewById(R.id.btnLogout);
        btnSettingSound = findViewById(R.id.btnSettingSound);
    }

    private void addEvents(){

        closePage(rlClose);

        spCareer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the chosen career's name; position indexes arrayListCareer, the same
                // list that backs the adapter.
                tvCareer.setText(arrayListCareer.get(position).getName());
                // Only a different id counts as a change. For example, after getUserInfo selects
                // the index matching careerId "3", the resulting callback sees "3" again and does
                // not call detectInformationChangeEvent.
                if(!careerId.equalsIgnoreCase(arrayListCareer.get(position).getId())) {
                    careerId = arrayListCareer.get(position).getId();
                    detectInformationChangeEvent();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAvatar();
            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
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

        edtPhone.addTextChangedListener(new TextWatcher() {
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

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInformation();
            }
        });

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAccountActivity.this, CourseManageActivity.class);
                // The extra "type" = 1 is passed to CourseManageActivity.
                intent.putExtra("type", 1);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(SettingAccountActivity.this.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        btnSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAccountActivity.this, SuggestActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(SettingAccountActivity.this.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        btnTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link means the server has not answered yet or sent none, so the tap is
                // ignored instead of launching an empty Uri.
                if(!termLink.isEmpty()){
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    // Opens the page in a Custom Tab and then applies the slide-in transition.
                    customTabsIntent.launchUrl(SettingAccountActivity.this, Uri.parse(termLink));
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                }
            }
        });

        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!privacyLink.isEmpty()){
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(SettingAccountActivity.this, Uri.parse(privacyLink));
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                }
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        btnSettingSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAccountActivity.this, SettingSoundActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(SettingAccountActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        // Subscribes to avatar changes made in AvatarActivity; the matching deleteObserver in
        // onDestroy stops a destroyed activity from receiving updates.
        AvatarActivity.getAvatarObserver().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object object) {
        // Only AvatarObserver notifications are handled; their argument's string form is passed to
        // displayImage as the image source.
        if(observable instanceof AvatarObserver){
            displayImage(SettingAccountActivity.this, imgAvatar, object.toString(), 0, 0, true);
        }
    }

    @Override
    protected void onDestroy() {
        AvatarActivity.getAvatarObserver().deleteObserver(this);
        super.onDestroy();
    }

    private void updateAvatar(){
        Intent intent = new Intent(SettingAccountActivity.this, AvatarActivity.class);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        startActivity(intent, bndlanimation);
    }

    private void getUserInfo(){

        // With no connection the form stays empty and the links stay blank; there is no retry.
        if(!checkInternetConnection(this))
            return;

        HashMap<String, String> hsmParams = new HashMap<>();
        HashMap<String, String> hsmUserInfo = helperFunction.getDataUserInfo(SettingAccountActivity.this);

        hsmParams.put("url", "https://home.voca.example/api/user-info");
        // Needs user_id, login_token and province_id in the stored user info; if a key is missing,
        // get returns null and toString throws.
        hsmParams.put("user_id", hsmUserInfo.get("user_id").toString());
        hsmParams.put("login_token", hsmUserInfo.get("login_token").toString());
        hsmParams.put("province_id", hsmUserInfo.get("province_id").toString());

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsStatus = new JSONObject(data);
                    int statusCode = jsStatus.getInt("status_code");

                    // Any status other than 1 is treated as an invalid session and sends the user
                    // to login, before any field is filled.
                    if(statusCode != 1){
                        redirectLogin(SettingAccountActivity.this);
                        return;
                    }

                    // Stored before parsing the lists, because
                    // updateProvincesDistrictsCareersArrayList reads jsInfo.
                    jsInfo = data;

                    //update provinces, districts, careers to local arrayList
                    updateProvincesDistrictsCareersArrayList();

                    //display information on controls
                    if(jsStatus.has("user_info")){
                        // Reading the value with getString and parsing it again accepts user_info
                        // either as a nested object or as a string holding JSON.
                        JSONObject userInfo = new JSONObject(jsStatus.getString("user_info"));
                        if(userInfo.has("user_name")){
                            edtName.setText(userInfo.getString("user_name"));
                        }

                        if(userInfo.has("email")){
                            edtEmail.setText(userInfo.getString("email"));
                        }

                        if(userInfo.has("phone_number")){
                            edtPhone.setText(userInfo.getString("phone_number"));
                        }

                        if(userInfo.has("career_id")){
                            careerId = userInfo.getString("career_id");
                        }

                        if(userInfo.has("avatar")) {
                            String avatarUrl = userInfo.getString("avatar");
                            // An empty avatar string leaves the current image unchanged.
                            if(!avatarUrl.isEmpty()) {
                                displayImage(SettingAccountActivity.this, imgAvatar, avatarUrl, 0, 0, true);
                            }
                        }

                        //init local arraylist to spinner
                        ArrayAdapter<CareerModel> adapterCareer = new ArrayAdapter<CareerModel>(SettingAccountActivity.this,
                                android.R.layout.simple_spinner_item, arrayListCareer);

                        // Specify the layout to use when the list of choices appears
                        adapterCareer.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        // Apply the adapter to the spinner
                        spCareer.setAdapter(adapterCareer);
                        // The adapter is set first and the list scanned afterwards; if no career
                        // id matches careerId, the spinner keeps position 0, and its callback may
                        // then replace careerId with that entry's id.
                        for (int i = 0; i < arrayListCareer.size(); i++){
                            if(arrayListCareer.get(i).getId().equalsIgnoreCase(careerId)) {
                                spCareer.setSelection(i);
                                break;
                            }
                        }
                    }

                    // The links are read only after a successful status; a JSONException earlier
                    // in the try skips them.
                    if(jsStatus.has("term_link")){
                        termLink = jsStatus.getString("term_link");
                    }

                    if(jsStatus.has("privacy_link")){
                        privacyLink = jsStatus.getString("privacy_link");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hsmParams);
    }

    @SuppressLint("SetTextI18n")
    private void displayUserInfo(){
        //save information to local variables
        HashMap<String, String> hsmUserInfo = helperFunction.getDataUserInfo(SettingAccountActivity.this);
        // Builds the display name from two stored fields joined by one space, for example "An" and
        // "Le" give "An Le".
        String name = hsmUserInfo.get("first_name") + " " + hsmUserInfo.get("last_name");
        String phone = hsmUserInfo.get("phone").toString();
        //display information on controls
        edtName.setText(name);
        edtPhone.setText(phone);
        // Reads province, district and job ids from stored user data; each key must be present or
        // toString throws.
        provinceId = hsmUserInfo.get("province_id").toString();
        districtId = hsmUserInfo.get("district_id").toString();
        careerId = hsmUserInfo.get("job").toString();

        //init local arraylist to spinner
        ArrayAdapter<CareerModel> adapterCareer = new ArrayAdapter<CareerModel>(SettingAccountActivity.this,
                android.R.layout.simple_spinner_item, arrayListCareer);

        // Specify the layout to use when the list of choices appears
        adapterCareer.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        // Apply the adapter to the spinner
        spCareer.setAdapter(adapterCareer);
        // Same selection search as in getUserInfo: it picks the first career whose id equals
        // careerId, ignoring case.
        for (int i = 0; i < arrayListCareer.size(); i++){
            if(arrayListCareer.get(i).getId().equalsIgnoreCase(careerId)) {
                spCareer.setSelection(i);
                break;
            }
        }
    }

    /**
     * Appends parsed entries to the three lists without clearing them, so each call adds more
     * items.
     */
    private void updateProvincesDistrictsCareersArrayList(){
        try{
            JSONObject object = new JSONObject(jsInfo);

            if(object.has("list_province")) {
                // Getting the list as a string and reparsing it accepts either a nested array or a
                // string holding a JSON array.
                JSONArray arrayProvince = new JSONArray(object.getString("list_province"));
                if(arrayProvince.length() > 0) {
                    for (int i = 0; i < arrayProvince.length(); i++){
                        JSONObject objectProvince = arrayProvince.getJSONObject(i);
                        // Entries missing "id" or "name" are skipped silently; the others become
                        // models with both values read as strings.
                        if(objectProvince.has("id") && objectProvince.has("name")){
                            ProvinceModel provinceModel = new ProvinceModel();
                            provinceModel.setId(objectProvince.getString("id"));
                            provinceModel.setName(objectProvince.getString("name"));
                            arrayListProvince.add(provinceModel);
                        }
                    }
                }
            }

            if(object.has("list_district")){
                JSONArray arrayDistrict = new JSONArray(object.getString("list_district"));
                if(arrayDistrict.length() > 0) {
                    for (int i = 0; i < arrayDistrict.length(); i++){
                        JSONObject objectDistrict = arrayDistrict.getJSONObject(i);
                        if(objectDistrict.has("id") && objectDistrict.has("name")){
                            DistrictModel districtModel = new DistrictModel();
                            districtModel.setId(objectDistrict.getString("id"));
                            districtModel.setName(objectDistrict.getString("name"));
                            arrayListDistrict.add(districtModel);
                        }
                    }
                }
            }

            // Careers must be parsed before getUserInfo builds the spinner adapter from
            // arrayListCareer.
            if(object.has("list_career")) {
                JSONArray arrayCareer = new JSONArray(object.getString("list_career"));
                if(arrayCareer.length() > 0) {
                    for (int i = 0; i < arrayCareer.length(); i++){
                        JSONObject objectCareer = arrayCareer.getJSONObject(i);
                        if(objectCareer.has("id") && objectCareer.has("name")){
                            CareerModel careerModel = new CareerModel();
                            careerModel.setId(objectCareer.getString("id"));
                            careerModel.setName(objectCareer.getString("name"));
                            arrayListCareer.add(careerModel);
                        }
                    }
                }
            }

        }catch (JSONException e){
            // A malformed list stops parsing at that point; entries already added stay in their
            // lists.
            e.printStackTrace();
        }
    }

    /**
     * Sets isChanged only when the name is non-empty and the phone is valid; the early returns
     * leave it unchanged.
     */
    private void detectInformationChangeEvent(){
        if(edtName == null || edtPhone == null)
            return;

        if(edtName.getText().toString().length() <= 0)
            return;

        // isPhoneValid also shows a toast on failure, so a career change while the phone is
        // invalid shows that message.
        if(!isPhoneValid(edtPhone.getText().toString()))
            return;

        isChanged = true;
    }

    private boolean checkPassword(){
        // An empty password means "keep the current one" and passes. Otherwise it needs at least 6
        // characters and must equal the confirmation: "abc12" fails on length, and "abc123" with
        // "abc124" fails on mismatch.
        if(!edtPass.getText().toString().isEmpty()){
            if(edtPass.getText().toString().length() < 6){
                Toast.makeText(this, getResources().getString(R.string.password_limit_length), Toast.LENGTH_SHORT).show();
                return false;
            }
            else if(!edtPass.getText().toString().equals(edtPassConfirm.getText().toString())){
                Toast.makeText(this, getResources().getString(R.string.password_sample_confirm), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void updateInformation(){
        // Checks run in order: password, then name, then phone. An empty name returns with no
        // message, while the other two checks show a toast.
        if(!checkPassword())
            return;

        if(edtName.getText().toString().length() <= 0)
            return;

        if(!isPhoneValid(edtPhone.getText().toString()))
            return;

        String name = edtName.getText().toString();
        String phone = edtPhone.getText().toString();
        String pass = edtPass.getText().toString();
        String passConfirm = edtPassConfirm.getText().toString();

        HashMap<String, String> hsmParams = new HashMap<>();
        Config config = new Config();

        HashMap<String, String> hsmUserInfo = helperFunction.getDataUserInfo(SettingAccountActivity.this);

        hsmParams.put("url", "https://home.voca.example/api/edit-user-info");
        hsmParams.put("user_id", hsmUserInfo.get("user_id").toString());
        hsmParams.put("login_token", hsmUserInfo.get("login_token").toString());
        // careerId is the spinner's latest choice, or the value loaded from the server.
        hsmParams.put("career_id", careerId);
        hsmParams.put("full_name", name);
        hsmParams.put("phone_number", phone);
        // Both password fields are always sent, even when empty.
        hsmParams.put("password", pass);
        hsmParams.put("password_confirm", passConfirm);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsStatus = new JSONObject(data);
                    int status_code = jsStatus.getInt("status_code");
                    // Only status 1 shows the success toast; any other status, or unparseable
                    // JSON, gives no feedback.
                    if(status_code == 1){
                        displayToastMessage(SettingAccountActivity.this, R.string.update_success, Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hsmParams);
    }

    private boolean isPhoneValid(String phone){
        // Pattern.matches requires the whole string to be digits, at least 10 of them:
        // "0912345678" passes, while "091234567" (9 digits) and "+84912345678" (contains '+') fail
        // and show the valid_phone toast.
        if(!Pattern.matches("[0-9]{10,}", phone) || phone.length() < 10){
            Toast.makeText(this, getResources().getString(R.string.valid_phone), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
