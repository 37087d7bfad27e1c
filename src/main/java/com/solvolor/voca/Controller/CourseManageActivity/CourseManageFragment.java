/*
 * Fetches the user's licenses from the server when the view is created and lists them in a
 * ListView. getData posts the stored user id and login token. On a status_code of 1 with a
 * list_licenses entry, it has updateArrayListCourses turn the JSON array into CourseManageModel
 * objects. A CourseManageAdapter is attached only when at least one license was parsed, and if the
 * device is offline nothing is requested.
 */
package com.solvolor.voca.Controller.CourseManageActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.CourseManageAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CourseManageModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * License list tab of CourseManageActivity, which adds it on the first visit to the second tab.
 */
public class CourseManageFragment extends BaseFragment {
    ListView lvCourse;
    HelperFunction helperFunction;
    Config config;

    /**
     * Replaced with a new list on every parse, never appended to, and handed to the adapter as its
     * data.
     */
    ArrayList<CourseManageModel> arrayListCourses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_manage_fragment, parent, false);

        helperFunction = new HelperFunction();
        config = new Config();

        addControls(view);
        // Runs from onCreateView, so the licenses are requested again whenever the fragment's view
        // is recreated.
        getData();

        return view;
    }

    private void addControls(View view) {
        lvCourse = (ListView) view.findViewById(R.id.lvCourse);
    }

    private void getData(){
        if(!checkInternetConnection(mActivity)){
            return;
        }

        HashMap<String, String> postDataParams = new HashMap<>();
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

        postDataParams.put("url", "https://api.service.example/api/user-license");
        postDataParams.put("user_id", dataUserInfo.get("user_id").toString());
        postDataParams.put("login_token", dataUserInfo.get("login_token").toString());

        // The second constructor argument is false here, while ActivateCardFragment passes true
        // for its request.
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A status other than 1, a missing list_licenses or a JSON error leaves the
                    // ListView without an adapter.
                    if(jsonObject.getInt("status_code") == 1){
                        if(jsonObject.has("list_licenses")){
                            // The array is read as a string and parsed again as a JSONArray inside
                            // updateArrayListCourses.
                            updateArrayListCourses(jsonObject.getString("list_licenses"));

                            // An empty license array yields size 0, so no adapter is set and the
                            // list stays blank.
                            if(arrayListCourses.size() > 0){
                                CourseManageAdapter courseManageAdapter = new CourseManageAdapter(mActivity, R.layout.course_manage_item, arrayListCourses);
                                lvCourse.setAdapter(courseManageAdapter);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(postDataParams);
    }

    private void updateArrayListCourses(String data) {
        // A fresh list is created before parsing, so if, say, the third element fails to parse,
        // the list keeps the first two and the loop stops.
        arrayListCourses = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if(jsonArray.length() > 0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject sub_jsonObject = jsonArray.getJSONObject(i);

                    CourseManageModel course_manage_model = new CourseManageModel();

                    // Every field is optional, and a missing key leaves the model's default for
                    // that field. A present but wrongly typed value, such as non-numeric
                    // learning_time, throws and ends the loop.
                    if(sub_jsonObject.has("name")){
                        course_manage_model.setName(sub_jsonObject.getString("name"));
                    }
                    if(sub_jsonObject.has("learning_time")){
                        course_manage_model.setLearningTime(sub_jsonObject.getInt("learning_time"));
                    }
                    if(sub_jsonObject.has("license")){
                        course_manage_model.setLicense(sub_jsonObject.getString("license"));
                    }
                    if(sub_jsonObject.has("is_activated")){
                        course_manage_model.setActivated(sub_jsonObject.getBoolean("is_activated"));
                    }
                    if(sub_jsonObject.has("activate_date")){
                        course_manage_model.setActivateDate(sub_jsonObject.getString("activate_date"));
                    }
                    if(sub_jsonObject.has("register_date")){
                        course_manage_model.setRegisterDate(sub_jsonObject.getString("register_date"));
                    }
                    if(sub_jsonObject.has("expire_time")){
                        course_manage_model.setExpireTime(sub_jsonObject.getInt("expire_time"));
                    }
                    arrayListCourses.add(course_manage_model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {

    }
}
