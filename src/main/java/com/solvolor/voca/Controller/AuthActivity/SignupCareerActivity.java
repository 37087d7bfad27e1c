/*
 * Lets a new user pick one career. The "job" intent extra is read as JSON array text, and each
 * element becomes a CareerModel with optional name, id and image URL, shown in a two-column grid.
 * A tap marks only that item as selected and records its id in careerId. The update button then
 * posts the user's id, login token and career. A reply with status_code 1 and a "list_levels"
 * field opens SignupLevelActivity with that text and finishes this screen. Pressing the button
 * with nothing selected only shows a toast.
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
import com.solvolor.voca.BaseAdapter.CareerAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CareerModel;
import com.solvolor.voca.Controller.PaymentActivity.RecyclerItemClickListener;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupCareerActivity extends BaseActivity{
    RecyclerView rcCareer;
    ArrayList<CareerModel> arrayListCareer;
    CareerAdapter careerAdapter;

    Button btnUpdate;
    TextView tvTitle;
    String jsonInfo = "";
    String careerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signup_career_activity);

        // The starting intent must carry extras, because getExtras() returns null otherwise. A
        // missing "job" key becomes "", which fails to parse and leaves the career list empty.
        String sJob = getIntent().getExtras().getString("job", "");

        addControls();
        addEvents();

        updateArrayListCareer(sJob);
        // The adapter and the grid layout manager are set only when at least one career was
        // parsed; with an empty list, the RecyclerView gets no adapter.
        if (arrayListCareer.size() > 0) {
            careerAdapter = new CareerAdapter(SignupCareerActivity.this, arrayListCareer);
            rcCareer.setLayoutManager(new GridLayoutManager(this, 2));
            rcCareer.setAdapter(careerAdapter);
        }
    }

    private void addControls(){
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rcCareer = (RecyclerView) findViewById(R.id.rcCareer);

        btnUpdate = (Button) findViewById(R.id.btnUpdate);

    }

    private void addEvents(){
        //item recyclerview event
        rcCareer.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Every item is cleared and only the tapped one is set. For example, tapping
                // position 2 of 4 leaves items 0, 1 and 3 unselected and copies item 2's id into
                // careerId.
                for (int i=0; i<arrayListCareer.size(); i++) {
                    CareerModel careerModel = arrayListCareer.get(i);
                    careerModel.setSelected(false);

                    if (i == position) {
                        careerModel.setSelected(true);
                        careerId = careerModel.getId();
                    }
                }
                // The whole list is redrawn, because any item's selection state may have changed.
                careerAdapter.notifyDataSetChanged();
            }

        }));

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // careerId stays empty until the first item tap, so the request is sent only after
                // a choice.
                if (!careerId.isEmpty()) {
                    updateCareer();

                }
                else {
                    // A fixed message is shown in a long toast.
                    String sErrMsg = "Bạn vui lòng chọn một đối tượng";

                    Toast.makeText(SignupCareerActivity.this, sErrMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void updateCareer(){
        Config config = new Config();

        HashMap postData = new HashMap();

        // The map from getDataUserInfo must hold both user_id and login_token. If either is
        // missing, get returns null and toString throws.
        HashMap hmUserInfo = helperFunction.getDataUserInfo(this);

        postData.put("url", "https://service.example/api/edit-career");
        postData.put("user_id", hmUserInfo.get("user_id").toString());
        postData.put("login_token", hmUserInfo.get("login_token").toString());
        postData.put("career", careerId);

        BaseAsyncTask loadDataTask = new BaseAsyncTask(SignupCareerActivity.this, false);
        loadDataTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jo = new JSONObject(data);
                    String sStatus = jo.getInt("status_code")+ "";

                    // Only status 1 together with a "list_levels" field moves on. Any other reply
                    // leaves the screen unchanged, with no message.
                    if (Integer.valueOf(sStatus) == 1) {
                        if (jo.has("list_levels")){
                            String listLevels = jo.getString("list_levels");

                            //updateLevel
                            Intent intent = new Intent(SignupCareerActivity.this, SignupLevelActivity.class);
                            // list_levels is passed on as raw JSON text for the next screen to
                            // parse.
                            intent.putExtra("list_levels", listLevels);

                            Bundle bndlaimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            startActivity(intent, bndlaimation);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows a fixed error message in a long toast.
                    Toast.makeText(SignupCareerActivity.this, "Đã xảy ra lỗi, vui lòng thử lại", Toast.LENGTH_LONG).show();
                }

            }
        });
        loadDataTask.execute(postData);

    }

    /**
     * Always starts a fresh list. Each array element becomes one CareerModel, and each field is
     * set only when the element has it. For example, [{"id":"3","name":"X"}] gives one model with
     * id "3", name "X" and no image URL set.
     */
    private void updateArrayListCareer(String data) {
        arrayListCareer = new ArrayList<>();

        try {
            JSONArray jaRoute = new JSONArray(data);
            if (jaRoute.length() > 0) {
                JSONObject joDetail;

                for (int i = 0; i < jaRoute.length(); i++) {
                    joDetail = jaRoute.getJSONObject(i);

                    CareerModel careerModel = new CareerModel();

                    if (joDetail.has("name")) {
                        String sName = joDetail.getString("name");
                        careerModel.setName(sName);
                    }
                    if (joDetail.has("id")) {
                        String sId = joDetail.getString("id");
                        careerModel.setId(sId);
                    }
                    if (joDetail.has("image_url")) {
                        String sImageUrl = joDetail.getString("image_url");
                        careerModel.setImageUrl(sImageUrl);
                    }

                    arrayListCareer.add(careerModel);
                }
            }
        } catch (JSONException e) {
            // If parsing fails partway, the careers already added stay in the list. Text that is
            // not an array leaves the list empty.
            e.printStackTrace();
        }
    }

}
