/*
 * Runs a step-by-step form for creating a community vocabulary list: the user enters a name, picks
 * a category and, when the server says the account is not on trial, picks a word count before the
 * list is submitted. onCreate reads the launch flag, binds the views, attaches the listeners and
 * then asks the server for categories, quantity options, the trial flag and a default quantity.
 * Those answers fill both spinners and overwrite the cateId, quantity and isTrial fields that
 * addVocabulary later sends. The step panels are swapped by changeView. After a successful submit
 * the screen either opens the community vocabulary screen or pushes 1 through the static observer,
 * and then closes; a failure flag from either request sends the user to login.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityIntroActivity.LibraryCommunityCreateActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.LibraryCommunityCateModel;
import com.solvolor.voca.BaseModel.LibraryCommunityQuantityModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityCreateActivity extends BaseActivity {
    //views
    Button btnCate, btnName, btnComplete;
    RelativeLayout rlClose, rlCate, rlName, rlQuantity;
    Spinner spCate, spQuantity;
    TextView tvCateItem, tvQuantityItem;
    EditText edtName;

    //data
    ArrayList<LibraryCommunityCateModel> arrayListCate;
    ArrayList<LibraryCommunityQuantityModel> arrayListQuantity;
    /**
     * Category sent on submit; this default stays only if getData never fills the category list.
     * Otherwise the first list item or a spinner selection replaces it.
     */
    String cateId = "1";
    /**
     * Word count sent on submit. It stays "20" unless the server's default_quantity or a quantity
     * spinner selection replaces it.
     */
    String quantity = "20";
    /**
     * isTrial starts at 1, so until the server answers, the category button submits at once and
     * skips the quantity step. isLearningPin chooses what happens after a successful submit.
     */
    int isTrial = 1, isLearningPin = 0;

    //observer
    public static CreateVocabularyObserver mObserver = new CreateVocabularyObserver();

    public static CreateVocabularyObserver getObserver(){
        return mObserver;
    }

    /**
     * Observable subclass whose only job is to carry an int to its registered observers.
     */
    public static class CreateVocabularyObserver extends Observable{
        private int value = 0;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
            // Observable delivers notifications only while its changed flag is set, so setChanged
            // must come before notifyObservers or observers would receive nothing.
            setChanged();
            notifyObservers(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_create_activity);

        // The launching intent must carry an extras bundle; inside it, a missing is_learning_pin
        // key counts as 0.
        isLearningPin = getIntent().getExtras().getInt("is_learning_pin", 0);

        // Views must be bound before listeners are attached. getData runs last because its
        // response writes into tvCateItem, tvQuantityItem and the spinners.
        addControls();
        addEvents();
        getData();
    }


    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        btnCate = (Button) findViewById(R.id.btnCate);
        btnName = (Button) findViewById(R.id.btnName);
        btnComplete = (Button) findViewById(R.id.btnComplete);
        rlCate = (RelativeLayout) findViewById(R.id.rlCate);
        rlName = (RelativeLayout) findViewById(R.id.rlName);
        rlQuantity = (RelativeLayout) findViewById(R.id.rlQuantity);
        spCate = (Spinner) findViewById(R.id.spCate);
        tvCateItem = (TextView) findViewById(R.id.tvCateItem);
        tvQuantityItem = (TextView) findViewById(R.id.tvQuantityItem);
        spQuantity = (Spinner) findViewById(R.id.spQuantity);
        edtName = (EditText) findViewById(R.id.edtName);

        helperFunction.setupUI(findViewById(R.id.library_community_create_activity), this);
    }

    private void addEvents() {
        closePage(rlClose);

        btnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked on its trimmed length, from 3 to 30 inclusive; for example "
                // ab  " trims to 2 and the step does not advance. This matches the check in the
                // text watcher, so the button colour agrees with what a click will do.
                if(edtName.getText().toString().trim().length() >= 3 && edtName.getText().toString().trim().length() <= 30){
                    changeView(rlName, rlCate);
                }
            }
        });

        btnCate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trial accounts submit straight from the category step with the current quantity
                // value; other accounts move on to the quantity panel first.
                if(isTrial == 1){
                    addVocabulary();
                }else{
                    changeView(rlCate, rlQuantity);
                }
            }
        });

        spCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes arrayListCate directly. This holds because the spinner
                // adapter is built from that same list in the same order.
                tvCateItem.setText(arrayListCate.get(i).getName());
                cateId = arrayListCate.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A quantity id is the raw string read from the server array, for example "30",
                // and it is sent as-is.
                quantity = arrayListQuantity.get(i).getId();
                tvQuantityItem.setText(arrayListQuantity.get(i).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button look is recomputed on every edit; for example "abc" turns it blue and
                // "ab" turns it back to the disabled drawable.
                if(edtName.getText().toString().trim().length() >= 3 && edtName.getText().toString().trim().length() <= 30){
                    btnName.setBackgroundResource(R.drawable.btn_blue);
                }else{
                    btnName.setBackgroundResource(R.drawable.btn_disable);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request starts so that repeated taps cannot
                // send several create requests.
                btnComplete.setEnabled(false);
                addVocabulary();
            }
        });
    }

    /**
     * Plays a 500 ms slide-out on the current panel and a 500 ms slide-in on the next one. The
     * outgoing panel is set to GONE right after its animation is attached.
     */
    private void changeView(RelativeLayout from, RelativeLayout to){
        Animation anim_out_left = AnimationUtils.loadAnimation(this, R.anim.anim_out_left);
        anim_out_left.setDuration(500);
        from.setAnimation(anim_out_left);
        from.setVisibility(View.GONE);

        Animation anim_in_right = AnimationUtils.loadAnimation(this, R.anim.anim_in_right);
        anim_in_right.setDuration(500);
        to.setAnimation(anim_in_right);
        to.setVisibility(View.VISIBLE);
    }

    private void getData(){
        // With no connection the method returns quietly, and the field defaults and the empty
        // spinners stay as they are.
        if(!checkInternetConnection(LibraryCommunityCreateActivity.this)){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> dataUser = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.wordapp.example/api/vocabulary/get-add-vocabulary-community");
        // The stored user info must hold both user_id and login_token, because each value is
        // converted with toString.
        params.put("user_id", dataUser.get("user_id").toString());
        params.put("login_token", dataUser.get("login_token").toString());

        BaseAsyncTask task = new BaseAsyncTask(LibraryCommunityCreateActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A response without isSuccess is ignored. Any isSuccess value other than 1 is
                    // treated as an invalid session.
                    if(jsonObject.has("isSuccess")){
                        if(jsonObject.getInt("isSuccess") == 1){
                            if(jsonObject.has("cates")){
                                // The field is read as a string and then parsed again, so this
                                // works whether the server sends a JSON array or a string that
                                // holds one.
                                JSONArray cates = new JSONArray(jsonObject.getString("cates"));
                                updateCateContent(cates);
                            }

                            if(jsonObject.has("quantity")){
                                JSONArray quantity = new JSONArray(jsonObject.getString("quantity"));
                                updateQuantityContent(quantity);
                            }

                            if(jsonObject.has("is_trial")){
                                isTrial = jsonObject.getInt("is_trial");
                            }

                            // This runs after updateQuantityContent, so the server default
                            // replaces the quantity value. The label still shows the first list
                            // item.
                            if(jsonObject.has("default_quantity")){
                                LibraryCommunityCreateActivity.this.quantity = jsonObject.getString("default_quantity");
                            }
                        }else{
                            redirectLogin(LibraryCommunityCreateActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

    private void updateCateContent(JSONArray cates){
        try{
            // The list is rebuilt on each call. An empty array leaves it empty and sets no
            // adapter, so the previous cateId and label are kept.
            this.arrayListCate = new ArrayList<>();
            if(cates.length() > 0){
                for(int i = 0; i < cates.length(); i++){
                    JSONObject object = cates.getJSONObject(i);
                    LibraryCommunityCateModel temp = new LibraryCommunityCateModel();

                    if(object.has("m_topic_cate_id")){
                        temp.setId(object.getString("m_topic_cate_id"));

                        // The first category is preselected in both the field and the label. That
                        // way a valid cateId and a visible choice exist before the spinner reports
                        // any selection.
                        if(i == 0){
                            this.cateId = object.getString("m_topic_cate_id");
                        }
                    }

                    if(object.has("m_topic_cate_name")){
                        temp.setName(object.getString("m_topic_cate_name"));

                        if(i == 0){
                            tvCateItem.setText(object.getString("m_topic_cate_name"));
                        }
                    }

                    // An item is added even when either key is missing; that field is then simply
                    // not set on the model.
                    arrayListCate.add(temp);
                }

                if(arrayListCate.size() > 0){
                    ArrayAdapter<LibraryCommunityCateModel> adapter = new ArrayAdapter<LibraryCommunityCateModel>(LibraryCommunityCreateActivity.this,
                            android.R.layout.simple_spinner_item, arrayListCate);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spCate.setAdapter(adapter);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    private void updateQuantityContent(JSONArray quantity){
        try{
            this.arrayListQuantity = new ArrayList<>();
            if(quantity.length() > 0) {
                for (int i = 0; i < quantity.length(); i++) {
                    // Each element is read as a string; for example 10 becomes id "10" and the
                    // name "10" followed by the localized word string.
                    String item = quantity.getString(i);
                    LibraryCommunityQuantityModel temp = new LibraryCommunityQuantityModel();
                    temp.setId(item);
                    temp.setName(item + " " + getResources().getString(R.string.word));

                    if(i == 0){
                        tvQuantityItem.setText(item + " " + getResources().getString(R.string.word));
                    }

                    arrayListQuantity.add(temp);
                }
                if(arrayListQuantity.size() > 0){
                    ArrayAdapter<LibraryCommunityQuantityModel> adapter = new ArrayAdapter<LibraryCommunityQuantityModel>(LibraryCommunityCreateActivity.this,
                            android.R.layout.simple_spinner_item, arrayListQuantity);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spQuantity.setAdapter(adapter);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the name, category and quantity as they stand at the moment of the call. It is reached
     * from the category button on trial accounts and from the complete button otherwise.
     */
    private void addVocabulary(){
        if(!checkInternetConnection(LibraryCommunityCreateActivity.this)){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> dataUser = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.wordapp.example/api/vocabulary/add-vocabulary-community");
        params.put("user_id", dataUser.get("user_id").toString());
        params.put("login_token", dataUser.get("login_token").toString());

        // The raw text is sent untrimmed, although the length check above used the trimmed text.
        params.put("name", edtName.getText().toString());
        params.put("cate", cateId);
        params.put("quantity", quantity);

        BaseAsyncTask task = new BaseAsyncTask(LibraryCommunityCreateActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.has("isSuccess")){
                        if(jsonObject.getInt("isSuccess") == 1){
                            // When launched with is_learning_pin 0, the new list is shown in the
                            // community vocabulary screen with a slide-in animation.
                            if(isLearningPin == 0){
                                Intent intent = new Intent(LibraryCommunityCreateActivity.this, LibraryVocabularyCommunityActivity.class);
                                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                startActivity(intent, options.toBundle());
                            }else{
                                // Otherwise no screen is opened; registered observers receive 1
                                // and handle the result themselves.
                                mObserver.setValue(1);
                            }
                            // Both success branches close this screen, so pressing back does not
                            // return to the finished form.
                            finish();
                        }else{
                            redirectLogin(LibraryCommunityCreateActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

}
