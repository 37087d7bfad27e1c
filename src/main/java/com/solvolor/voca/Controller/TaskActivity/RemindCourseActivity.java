/*
 * Loads the user's review summary from a remote endpoint and shows it as a horizontal strip of
 * ranks above a list of courses; tapping a rank opens RemindLessonActivity for that rank. onCreate
 * binds the views, attaches the listeners, then starts the request, and the async callback parses
 * the JSON into the two lists and builds their adapters. guideLink and arrayListRank are filled
 * only by that callback and read later by the click handlers, so those handlers act on whatever
 * the latest response supplied.
 */
package com.solvolor.voca.Controller.TaskActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.RemindCourseAdapter;
import com.solvolor.voca.BaseAdapter.RemindRankAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.RemindCourseModel;
import com.solvolor.voca.BaseModel.RemindRankModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PaymentActivity.RecyclerItemClickListener;
import com.solvolor.voca.Controller.WebpageActivity.WebpageActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ListViewHelper;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindCourseActivity extends BaseActivity {
    RecyclerView rcStatus;
    ImageView imgGuide;
    ListView lvCourse;
    RelativeLayout rlClose;

    /**
     * Stays empty until a response carries guide_link; the guide button passes the current value
     * to WebpageActivity.
     */
    String guideLink = "";
    /**
     * Category whitelist for updateArrayListCourse: a course is kept only if its cate equals one
     * entry exactly, so "grammar" is kept while "Grammar" or "reading" is dropped.
     */
    String arrayListType[] = {"vocabulary","grammar","pronunciation","sentence","natural-english","natural"};

    //ArrayList
    ArrayList<RemindRankModel> arrayListRank;
    ArrayList<RemindCourseModel> arrayListCourse;

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_course_activity);
        // Views must be bound before addEvents attaches listeners to them; the request starts
        // last, once the views it fills exist.
        addControls();
        addEvents();
        getTaskData();
    }

    private void addControls()
    {
        rcStatus = findViewById(R.id.rcStatus);
        imgGuide = findViewById(R.id.imgGuide);
        lvCourse = findViewById(R.id.lvCourse);
        rlClose = findViewById(R.id.rlClose);
    }

    private void addEvents()
    {

        imgGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RemindCourseActivity.this, WebpageActivity.class);
                intent.putExtra("web_link",guideLink);
                intent.putExtra("title", "Hướng dẫn");
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so the zoom-out exit animation replaces the default
                // transition.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        // The listener reports a row position, which is used directly as an index into
        // arrayListRank.
        rcStatus.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                RemindRankModel remindRankModel = arrayListRank.get(position);
                Intent i = new Intent(RemindCourseActivity.this, RemindLessonActivity.class);
                i.putExtra("product_name", remindRankModel.getName());
                // The lesson screen receives an empty product_link and the full comma-joined
                // category list that this screen requested, so only the rank id narrows its
                // request.
                i.putExtra("product_link","");
                i.putExtra("product_type", "vocabulary,grammar,pronunciation,sentence,natural-english,natural");
                // Sent as an int; RemindLessonActivity reads it with a default of 0.
                i.putExtra("rank", remindRankModel.getId());
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i, bndlanimation);
            }
        }));


    }

    private void getTaskData()
    {
        HashMap<String, String> postData = new HashMap<>();
        // helperFunction comes from BaseActivity; user_id and login_token from it go into every
        // request.
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(RemindCourseActivity.this);
        // The endpoint travels in the same map as the form fields, under the key "url".
        postData.put("url", "https://learn.example/api/remind");
        postData.put("user_id", dataUserInfo.get("user_id").toString());
        postData.put("login_token", dataUserInfo.get("login_token").toString());
        postData.put("type","vocabulary,grammar,pronunciation,sentence,natural-english,natural");
        loadingDialog = new LoadingDialog();
        // Shown before execute so the dialog covers the whole request.
        loadingDialog.loadingScreenDialog(RemindCourseActivity.this, 1);

        BaseAsyncTask myAPICall = new BaseAsyncTask(RemindCourseActivity.this, false);
        myAPICall.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // Hidden before parsing, so the dialog goes away even when the JSON below
                    // throws.
                    loadingDialog.hideLoadingScreenDialog(RemindCourseActivity.this);
                    JSONObject jsonObject = new JSONObject(data);
                    // Each top-level key is optional; a missing key leaves the earlier value and
                    // views untouched.
                    if(jsonObject.has("guide_link"))
                        guideLink = jsonObject.getString("guide_link");
                    if(jsonObject.has("list_ranks")) {
                        // getString on an array value returns its JSON text, which
                        // updateArrayListRank parses again.
                        updateArrayListRank(jsonObject.getString("list_ranks"));
                        RemindRankAdapter remindRankAdapter = new RemindRankAdapter(RemindCourseActivity.this, arrayListRank);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(RemindCourseActivity.this, RecyclerView.HORIZONTAL, false);
                        rcStatus.setLayoutManager(layoutManager);
                        rcStatus.setAdapter(remindRankAdapter);
                        // The adapter is recreated on every response, so the strip always shows
                        // the newest list.
                        remindRankAdapter.notifyDataSetChanged();
                    }
                    if(jsonObject.has("list_remind")) {
                        updateArrayListCourse(jsonObject.getString("list_remind"));
                        // An empty course list leaves the ListView with whatever adapter it
                        // already had.
                        if(arrayListCourse.size() > 0)
                        {
                            RemindCourseAdapter remindCourseAdapter = new RemindCourseAdapter(RemindCourseActivity.this, R.layout.remind_course_item, arrayListCourse);
                            lvCourse.setAdapter(remindCourseAdapter);
                            // Runs after setAdapter so the helper works on the populated list.
                            ListViewHelper.getListViewSize(lvCourse);
                        }
                    }

                } catch (JSONException e) {
                    // Only errors in the outer object reach here; the list parsers catch and log
                    // their own errors, so a bad list never shows the toast.
                    e.printStackTrace();
                    Toast.makeText(RemindCourseActivity.this, "Không tải được dữ liệu, vui lòng thử lại.", Toast.LENGTH_LONG).show();
                }
            }
        });
        myAPICall.execute(postData);

    }

    private void updateArrayListRank(String data)
    {
        // A fresh list on each call prevents appending to an older response; if parsing fails
        // midway, the entries added before the bad one remain, so a bad third element leaves two
        // ranks.
        arrayListRank = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0)
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RemindRankModel remindRankModel = new RemindRankModel();
                    // Absent fields keep the model's defaults; getInt also accepts numeric strings
                    // such as "3" but throws on "abc", which ends the loop.
                    if(jsonObject.has("id"))
                        remindRankModel.setId(jsonObject.getInt("id"));
                    if(jsonObject.has("name"))
                        remindRankModel.setName(jsonObject.getString("name"));
                    if(jsonObject.has("quantity"))
                        remindRankModel.setQuantity(jsonObject.getInt("quantity"));

                    if(jsonObject.has("color"))
                        remindRankModel.setColor(jsonObject.getString("color"));


                    arrayListRank.add(remindRankModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateArrayListCourse(String data)
    {
        // Rebuilt from scratch on each call; a parse error keeps only the courses added before the
        // failing entry.
        arrayListCourse = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0)
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject.has("cate"))
                    {
                        // Entries with no cate, or a cate outside arrayListType, are skipped and
                        // never reach the list.
                        if(Arrays.asList(arrayListType).contains(jsonObject.getString("cate")))
                        {
                            RemindCourseModel remindCourseModel = new RemindCourseModel();
                            if(jsonObject.has("product_name"))
                                remindCourseModel.setProductName(jsonObject.getString("product_name"));
                            if(jsonObject.has("product_image"))
                                remindCourseModel.setProductImage(jsonObject.getString("product_image"));
                            if(jsonObject.has("product_link"))
                                remindCourseModel.setProductLink(jsonObject.getString("product_link"));
                            if(jsonObject.has("link"))
                                remindCourseModel.setLink(jsonObject.getString("link"));
                            if(jsonObject.has("cate"))
                                remindCourseModel.setCate(jsonObject.getString("cate"));
                            if(jsonObject.has("cate_name"))
                                remindCourseModel.setCateName(jsonObject.getString("cate_name"));
                            // Accepts a number or numeric string; anything else throws and drops
                            // this course and all the courses after it.
                            if(jsonObject.has("lesson_quantity"))
                                remindCourseModel.setLessonQuantity(jsonObject.getInt("lesson_quantity"));


                            arrayListCourse.add(remindCourseModel);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
