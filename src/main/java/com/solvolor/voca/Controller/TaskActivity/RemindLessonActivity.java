/*
 * Shows the lessons due for review at one rank, using the name, product link, category list and
 * rank id that RemindCourseActivity puts in the intent. onCreate reads those extras before
 * addControls, because addControls writes productName into the title. One request sends the extras
 * with a fixed quantity of 0, and its callback parses list_remind into lesson models for the
 * ListView. The guide button opens a full-screen transparent dialog that closes when its content
 * is tapped.
 */
package com.solvolor.voca.Controller.TaskActivity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.RemindLessosAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.RemindLessonModel;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindLessonActivity extends BaseActivity {
    RecyclerView rcStatus;
    ImageView imgGuide;
    ListView lvLesson;
    RelativeLayout rlClose;

    /**
     * Defaults used when an extra is absent; onCreate overwrites them before any view or request
     * uses them.
     */
    String productName = "";
    String productLink = "";
    String productType = "";
    String guideLink = "";
    int rank = 0;

    ArrayList<RemindLessonModel> arrayListLesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_lesson_activity);
        // Read before addControls, which needs productName for the title.
        productName = getIntent().getExtras().getString("product_name", "");
        productLink = getIntent().getExtras().getString("product_link", "");
        productType = getIntent().getExtras().getString("product_type", "");
        // A missing rank extra gives 0, which is then sent as "0".
        rank = getIntent().getExtras().getInt("rank", 0);
        addControls();
        addEvents();
        getTaskData();
    }

    private void addControls()
    {
        rcStatus = findViewById(R.id.rcStatus);
        imgGuide = findViewById(R.id.imgGuide);
        lvLesson = findViewById(R.id.lvLesson);
        rlClose = findViewById(R.id.rlClose);

        TextView tvTitle = findViewById(R.id.tvTitle);
        // The title comes only from the intent, not from the server response.
        tvTitle.setText(productName);


    }

    private void addEvents()
    {
        imgGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(RemindLessonActivity.this, R.style.NoMarginsDialog);
                // Android requires requestFeature before setContentView; called later, it throws.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.remind_lesson_guide_dialog);
                // A transparent background plus a MATCH_PARENT layout lets the dialog's own layout
                // fill the screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                RelativeLayout rlContent = dialog.findViewById(R.id.rlContent);
                // Tapping anywhere on the content area dismisses the guide; no other close control
                // is wired.
                rlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The animation style is set on the window attributes before show so it applies
                // when the dialog opens.
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                dialog.show();
            }
        });
        // Close handling for rlClose is delegated to BaseActivity's closePage.
        closePage(rlClose);
    }

    private void getTaskData()
    {
        HashMap<String, String> postData = new HashMap<>();
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(RemindLessonActivity.this);
        postData.put("url", "https://learn.example/api/remind-lesson");
        postData.put("user_id", dataUserInfo.get("user_id").toString());
        postData.put("login_token", dataUserInfo.get("login_token").toString());
        postData.put("product_link", productLink);
        postData.put("type", productType);
        // Sent as a decimal string, e.g. rank 3 becomes "3".
        postData.put("rank", String.valueOf(rank));
        // Always sends "0" for quantity, whatever the rank's quantity was on the previous screen.
        postData.put("quantity", String.valueOf(0));

        BaseAsyncTask myAPICall = new BaseAsyncTask(RemindLessonActivity.this, false);
        myAPICall.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.has("list_remind")) {
                        updateArrayListLesson(jsonObject.getString("list_remind"));

                        // An empty lesson list leaves the ListView without a new adapter, so it
                        // shows nothing new.
                        if(arrayListLesson.size() > 0)
                        {
                            RemindLessosAdapter remindLessosAdapter = new RemindLessosAdapter(RemindLessonActivity.this, R.layout.remind_lesson_item, arrayListLesson);
                            lvLesson.setAdapter(remindLessosAdapter);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RemindLessonActivity.this, "Không tải được dữ liệu, vui lòng thử lại.", Toast.LENGTH_LONG).show();
                }
            }
        });
        myAPICall.execute(postData);

    }

    private void updateArrayListLesson(String data)
    {
        // A fresh list on each call; on a parse error it keeps only the lessons parsed before the
        // failing entry.
        arrayListLesson = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0)
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RemindLessonModel remindLessonModel = new RemindLessonModel();
                    // Every field is optional and keeps the model default when absent; getInt
                    // accepts numbers or numeric strings, but anything else throws and ends the
                    // loop.
                    if(jsonObject.has("lesson_id"))
                        remindLessonModel.setLessonId(jsonObject.getInt("lesson_id"));
                    if(jsonObject.has("remember_quantity"))
                        remindLessonModel.setRememberQuantity(jsonObject.getInt("remember_quantity"));
                    if(jsonObject.has("miss_quantity"))
                        remindLessonModel.setMissQuantity(jsonObject.getInt("miss_quantity"));
                    if(jsonObject.has("rank"))
                        remindLessonModel.setRank(jsonObject.getInt("rank"));

                    if(jsonObject.has("lesson_name"))
                        remindLessonModel.setLessonName(jsonObject.getString("lesson_name"));
                    if(jsonObject.has("link"))
                        remindLessonModel.setLink(jsonObject.getString("link"));
                    if(jsonObject.has("image"))
                        remindLessonModel.setImage(jsonObject.getString("image"));
                    if(jsonObject.has("product_link"))
                        remindLessonModel.setProductLink(jsonObject.getString("product_link"));
                    if(jsonObject.has("product_name"))
                        remindLessonModel.setProductName(jsonObject.getString("product_name"));
                    if(jsonObject.has("is_review"))
                        remindLessonModel.setIsReview(jsonObject.getInt("is_review"));
                    if(jsonObject.has("cate"))
                        remindLessonModel.setCate(jsonObject.getString("cate"));
                    if(jsonObject.has("cate_name"))
                        remindLessonModel.setCateName(jsonObject.getString("cate_name"));
                    // getBoolean accepts true/false or the strings "true"/"false"; other values
                    // such as 1 throw and drop the remaining lessons.
                    if(jsonObject.has("is_vip"))
                        remindLessonModel.setVip(jsonObject.getBoolean("is_vip"));
                    // Stored as the raw string from the response; no date parsing happens here.
                    if(jsonObject.has("testing_date"))
                        remindLessonModel.setTestingDate(jsonObject.getString("testing_date"));

                    arrayListLesson.add(remindLessonModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
