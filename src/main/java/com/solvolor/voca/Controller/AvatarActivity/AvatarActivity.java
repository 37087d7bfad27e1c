/*
 * Shows the user's current avatar, loads a catalogue of avatar choices from the server, and sends
 * the user's pick back to the server. onCreate wires the views, styles the tab bar, starts the
 * catalogue request and then attaches the listeners. When the catalogue reply arrives, it is split
 * into three lists, and each non-empty list fills one of three grids; the tabs switch which grid
 * is visible. A tap on a grid item stores its avatarLink and imageUrl and previews the image. The
 * update button then posts avatarLink, and on success it publishes imageUrl through the static
 * observer and closes the screen.
 */
package com.solvolor.voca.Controller.AvatarActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.AvatarAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.AvatarModel;
import com.solvolor.voca.Controller.PaymentActivity.RecyclerItemClickListener;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.Observer.AvatarObserver;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarActivity extends BaseActivity {
    /**
     * Static, so screens that open this one can read it through getAvatarObserver; it receives the
     * chosen image link only after the server accepts the change.
     */
    public static AvatarObserver avatarObserver = new AvatarObserver();
    RecyclerView rcAvatar1, rcAvatar2, rcAvatar3;
    ArrayList<AvatarModel> arrayListAvatar1, arrayListAvatar2, arrayListAvatar3;
    Button btnUpdate;
    RelativeLayout rlClose;
    ImageView imgAvatar;
    TabLayout tabAvatar;
    /**
     * Both start empty and are overwritten by each grid tap: avatarLink holds the item's avatar
     * value, which is the value sent to the server, and imageUrl holds its link, which is
     * previewed and published.
     */
    String avatarLink = "", imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_activity);

        // addControls must run first, because customTabLayout uses tabAvatar and addEvents
        // attaches listeners to the views found here; getAvatarData only starts a request, so its
        // reply arrives later.
        addControls();
        customTabLayout(tabAvatar);
        getAvatarData();
        addEvents();
    }

    // Khởi tạo control
    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        imgAvatar = findViewById(R.id.imgAvatar);
        tabAvatar = findViewById(R.id.tabAvatar);
        rcAvatar1 = findViewById(R.id.rcAvatar1);
        rcAvatar2 = findViewById(R.id.rcAvatar2);
        rcAvatar3 = findViewById(R.id.rcAvatar3);
        // Only the first grid is visible at start, which matches the first tab; the tab listener
        // below toggles visibility from then on.
        rcAvatar2.setVisibility(View.GONE);
        rcAvatar3.setVisibility(View.GONE);
        btnUpdate = findViewById(R.id.btnUpdate);

        // The locally stored avatar is shown at once; the catalogue reply may replace it with the
        // server's value.
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(AvatarActivity.this);
        String avatar = (String) dataUserInfo.get("avatar");
        if(!avatar.isEmpty()){
            displayImage(AvatarActivity.this, imgAvatar, avatar, 0, 0, true);
        }
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        // Visibility follows the tabs: selecting a tab shows its grid and unselecting it hides
        // that grid, so exactly one grid shows after each switch. Any position of 2 or more maps
        // to the third grid.
        tabAvatar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    rcAvatar1.setVisibility(View.VISIBLE);
                }else if(tab.getPosition() == 1){
                    rcAvatar2.setVisibility(View.VISIBLE);
                }else{
                    rcAvatar3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    rcAvatar1.setVisibility(View.GONE);
                }else if(tab.getPosition() == 1){
                    rcAvatar2.setVisibility(View.GONE);
                }else{
                    rcAvatar3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The three grid listeners are identical except for the list they read; position indexes
        // the list that fills that grid's adapter.
        rcAvatar1.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                            AvatarModel avatarModel = arrayListAvatar1.get(position);
                            avatarLink = avatarModel.getAvatar();
                            imageUrl = avatarModel.getLink();

                            displayImage(AvatarActivity.this, imgAvatar, avatarModel.getLink(), 0, 0, true);
                    }
                })
        );

        rcAvatar2.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                            AvatarModel avatarModel = arrayListAvatar2.get(position);
                            avatarLink = avatarModel.getAvatar();
                            imageUrl = avatarModel.getLink();

                            displayImage(AvatarActivity.this, imgAvatar, avatarModel.getLink(), 0, 0, true);
                    }
                })
        );

        rcAvatar3.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                            AvatarModel avatarModel = arrayListAvatar3.get(position);
                            avatarLink = avatarModel.getAvatar();
                            imageUrl = avatarModel.getLink();

                            displayImage(AvatarActivity.this, imgAvatar, avatarModel.getLink(), 0, 0, true);
                    }
                })
        );

        // A pick is required before sending: while avatarLink is still empty, a toast asks for a
        // choice and no request is made.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!avatarLink.isEmpty()){
                    updateAvatar();
                }else{
                    Toast.makeText(AvatarActivity.this, "Bạn vui lòng chọn một ảnh đại diện", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the user id, login token and avatarLink as avatar_name.
     */
    private void updateAvatar(){
        Config config = new Config();

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(AvatarActivity.this);
        params.put("url", "https://home.app.example/api/edit-avatar");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("avatar_name", avatarLink);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(AvatarActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jo = new JSONObject(data);

                    // An is_robot value of 1 takes priority over status_code and opens the captcha
                    // view instead; nothing is published and the screen stays open.
                    if(jo.has("is_robot") && jo.getInt("is_robot") == 1){
                        createCaptchaWebView();
                    }else {
                        // Only status_code 1 counts as success. In that case the observer gets
                        // imageUrl, the link that was previewed, and the screen closes with the
                        // same zoom-out as the close button.
                        if(jo.getInt("status_code") == 1){
                            avatarObserver.setValue(imageUrl);
                            finish();
                            overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
                        }else{
                            Toast.makeText(AvatarActivity.this, "Thay đổi không thành công. Vui lòng thử lại sau.", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply gets the same retry message as a refused change.
                    e.printStackTrace();
                    Toast.makeText(AvatarActivity.this, "Thay đổi không thành công. Vui lòng thử lại sau.", Toast.LENGTH_LONG).show();
                }
            }
        });

        baseAsyncTask.execute(params);
    }

    public static AvatarObserver getAvatarObserver() {
        return avatarObserver;
    }


    /**
     * Fetches the user's info and the avatar catalogue. When status_code is missing or not 1, or
     * the JSON is malformed, the method only logs the error and the grids stay empty.
     */
    private void getAvatarData(){
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(AvatarActivity.this);
        params.put("url", "https://home.app.example/api/avatar");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(AvatarActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jo = new JSONObject(data);
                    if(jo.has("status_code") && jo.getInt("status_code") == 1){
                        if(jo.has("user_info")){
                            // user_info arrives as a nested JSON string and is parsed a second
                            // time; its non-empty avatar replaces the preview set in addControls.
                            JSONObject joUserInfo = new JSONObject(jo.getString("user_info"));
                            if(joUserInfo.has("avatar") && !joUserInfo.getString("avatar").isEmpty()){
                                displayImage(AvatarActivity.this, imgAvatar, joUserInfo.getString("avatar"), 0, 0, true);
                            }
                        }
                        if(jo.has("list_avatar")){
                            updateArrayListAvatar(jo.getString("list_avatar"));

                            // A grid gets a three-column layout and adapter only when its list has
                            // items, so an empty group leaves that grid with no adapter.
                            if(arrayListAvatar1.size() > 0){
                                AvatarAdapter rcAvatarAdapter = new AvatarAdapter(AvatarActivity.this, arrayListAvatar1);
                                rcAvatar1.setLayoutManager(new GridLayoutManager(AvatarActivity.this, 3));
                                rcAvatar1.setAdapter(rcAvatarAdapter);
                            }

                            if(arrayListAvatar2.size() > 0){
                                AvatarAdapter rcAvatarAdapter = new AvatarAdapter(AvatarActivity.this, arrayListAvatar2);
                                rcAvatar2.setLayoutManager(new GridLayoutManager(AvatarActivity.this, 3));
                                rcAvatar2.setAdapter(rcAvatarAdapter);
                            }

                            if(arrayListAvatar3.size() > 0){
                                AvatarAdapter rcAvatarAdapter = new AvatarAdapter(AvatarActivity.this, arrayListAvatar3);
                                rcAvatar3.setLayoutManager(new GridLayoutManager(AvatarActivity.this, 3));
                                rcAvatar3.setAdapter(rcAvatarAdapter);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(params);
    }

    /**
     * Rebuilds all three lists from scratch on each call. Group index i decides the target list:
     * index 0 goes to the first list, index 1 to the second, and every later index to the third.
     * For example, with four groups, groups 2 and 3 both land in the third grid.
     */
    private void updateArrayListAvatar(String data) {
        arrayListAvatar1 = new ArrayList<>();
        arrayListAvatar2 = new ArrayList<>();
        arrayListAvatar3 = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    // A group without an avatar key is skipped but still uses up its index. If
                    // group 0 lacks it, the first list stays empty and group 1 still fills the
                    // second.
                    if (jo.has("avatar")) {
                        JSONArray jsonAvatar = new JSONArray(jo.getString("avatar"));
                        for (int j = 0; j < jsonAvatar.length(); j++) {
                            JSONObject joAvatar = jsonAvatar.getJSONObject(j);
                            AvatarModel avatarModel = new AvatarModel();
                            // Each field is set only when present; a JSONException part way
                            // through keeps the models already added and drops the rest.
                            if (joAvatar.has("name")) {
                                avatarModel.setName(joAvatar.getString("name"));
                            }
                            if (joAvatar.has("link")) {
                                avatarModel.setLink(joAvatar.getString("link"));
                            }
                            if (joAvatar.has("avatar")) {
                                avatarModel.setAvatar(joAvatar.getString("avatar"));
                            }

                            if(i == 0){
                                arrayListAvatar1.add(avatarModel);
                            }else if(i == 1){
                                arrayListAvatar2.add(avatarModel);
                            }else{
                                arrayListAvatar3.add(avatarModel);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
