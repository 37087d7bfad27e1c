/*
 * Shows the level choices returned at signup and sends the one picked to the choose-level
 * endpoint. onCreate reads the list_levels JSON from the intent, parses it into LevelModel items
 * and shows them in a two-column grid. A tap marks one item as selected and records its id in
 * levelId. The update button posts that id, and a status of 1 opens MainLayoutActivity and closes
 * this screen.
 */
package com.solvolor.voca.Controller.AuthActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.LevelAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.LevelModel;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.PaymentActivity.RecyclerItemClickListener;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupLevelActivity extends BaseActivity {

    TextView tvTitle;
    RecyclerView rcLevel;
    Button btnUpdate;

    ArrayList<LevelModel> arrayListLevel;
    LevelAdapter levelAdapter;

    /**
     * -2 marks "nothing chosen yet"; the update button accepts any id greater than this.
     */
    int levelId = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_level_activity);

        Bundle bundle = getIntent().getExtras();
        // An intent without the extra yields "", which the JSONArray parse rejects, so the list
        // ends up empty.
        String list_levels = bundle.getString("list_levels", "");

        addControls();
        addEvents();
        updateArrayListLevel(list_levels);

        // The adapter and grid are only attached when at least one level was parsed; with none,
        // there are no items to tap, so levelAdapter is never used.
        if (arrayListLevel.size() > 0){
            levelAdapter = new LevelAdapter(SignupLevelActivity.this, arrayListLevel);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(SignupLevelActivity.this, 2);
            rcLevel.setLayoutManager(gridLayoutManager);
            rcLevel.setAdapter(levelAdapter);
        }
    }

    private void addControls(){
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rcLevel = (RecyclerView) findViewById(R.id.rcLevel);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
    }

    private void addEvents() {
        rcLevel.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every item is cleared and only the tapped position is set, so at most one level
                // is selected at any time.
                for (int i = 0; i < arrayListLevel.size(); ++i) {
                    LevelModel levelModel = arrayListLevel.get(i);
                    levelModel.setSelected(false);
                    if (i == position){
                        levelModel.setSelected(true);
                        levelId = levelModel.getId();
                    }
                }
                // A full refresh redraws both the newly selected item and the one that was just
                // unselected.
                levelAdapter.notifyDataSetChanged();
            }
        }));

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, before any tap levelId is still -2, the check fails and the toast
                // is shown instead of a request.
                if (levelId > -2){
                    updateLevel();
                }else {
                    Toast.makeText(SignupLevelActivity.this, "Bạn vui lòng chọn một cấp độ", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void updateLevel(){
        Config config = new Config();
        HashMap<String, String> mapData = new HashMap<>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(SignupLevelActivity.this);

        mapData.put("url", "https://home.lexicon-app.example/api/choose-level");
        mapData.put("user_id", userInfo.get("user_id").toString());
        mapData.put("login_token", userInfo.get("login_token").toString());
        // The id goes out as a decimal string, e.g. 3 becomes "3".
        mapData.put("level", String.valueOf(levelId));

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(SignupLevelActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Integer status_code = jsonObject.getInt("status_code");
                    // Any other status code leaves the user on this screen with no message.
                    if (status_code == 1){
                        Intent intent = new Intent(SignupLevelActivity.this, MainLayoutActivity.class);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                        startActivity(intent,bndlanimation);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SignupLevelActivity.this, "Đã có lỗi xảy ra, vui lòng thử lại", Toast.LENGTH_LONG).show();
                }
            }
        });
        baseAsyncTask.execute(mapData);
    }

    /**
     * Fills arrayListLevel from a JSON array of objects; any key that is missing is skipped and
     * leaves that model field unset.
     */
    private void updateArrayListLevel(String data){
        arrayListLevel = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    LevelModel levelModel = new LevelModel();

                    if (object.has("name")) {
                        levelModel.setName(object.getString("name"));
                    }
                    if (object.has("id")) {
                        levelModel.setId(object.getInt("id"));
                    }
                    if (object.has("image_url")) {
                        levelModel.setImageUrl(object.getString("image_url"));
                    }

                    // Each item is added as soon as it is parsed, so an exception partway through
                    // keeps the items before it.
                    arrayListLevel.add(levelModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
