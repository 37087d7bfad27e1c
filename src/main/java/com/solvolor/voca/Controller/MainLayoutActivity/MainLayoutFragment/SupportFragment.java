/*
 * Downloads a list of support channels from the server and shows them in a ListView in which only
 * the tapped item is expanded. onCreateView finds the list, starts the download with getData and
 * attaches the click listener. The download finishes later on a callback, which parses the JSON
 * with updateArrayListSupport and only then builds the adapter. arrayListSupport is shared by the
 * parser, the adapter and the click handler, and each SupportModel's visible flag holds whether
 * that item is expanded.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.SupportAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.SupportModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportFragment extends BaseFragment{

    Config config;
    HelperFunction helperFunction;

    ListView lvSupport;
    ArrayList<SupportModel> arrayListSupport;
    SupportAdapter supportAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_fragment, container, false);

        helperFunction = new HelperFunction();
        config = new Config();

        addControls(view);
        getData();
        addEvents();

        return view;
    }

    private void addControls(View view){

        lvSupport = (ListView) view.findViewById(R.id.lvSupport);

    }

    private void addEvents(){
        lvSupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks work like an accordion: every item's flag is cleared and then the tapped
                // one is set. Tapping item 2 after item 0 collapses 0 and expands 2, and tapping
                // the open item keeps it open. Clicks can only arrive once the adapter built from
                // arrayListSupport is attached, so the list exists and position i lies within it.
                for (int index = 0; index < arrayListSupport.size(); index++) {
                    arrayListSupport.get(index).setSupportVisible(false);
                }
                arrayListSupport.get(i).setSupportVisible(true);

                if (supportAdapter != null) {
                    supportAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns without doing anything when checkInternetConnection reports no connection, leaving
     * the list empty with no retry. Otherwise it posts the endpoint URL and the stored credentials
     * through BaseAsyncTask. Both user_id and login_token must exist in the stored user info, or
     * toString throws.
     */
    private void getData(){

        if(!checkInternetConnection(mActivity)){
            return;
        }

        HashMap<String, String> hashMapValue = new HashMap<>();

        HashMap<String, Object> userInfo = this.helperFunction.getDataUserInfo(mActivity);

        hashMapValue.put("url", "https://home.wordshop.example/api/support-channel");
        hashMapValue.put("user_id", userInfo.get("user_id").toString());
        hashMapValue.put("login_token", userInfo.get("login_token").toString());

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject objectJsonObject = new JSONObject(data);

                    int status = objectJsonObject.getInt("status_code");
                    // Only status_code 1 is handled. Any other status, a missing list_support or
                    // an empty parsed list leaves the ListView without an adapter. A missing
                    // status_code or a malformed body throws a JSONException, which is only
                    // printed.
                    if(status == 1){
                        if(objectJsonObject.has("list_support")){
                            String listSupport = objectJsonObject.getString("list_support");
                            updateArrayListSupport(listSupport);

                            if(arrayListSupport.size() > 0){
                                // Đổ dữ liệu lên UI
                                supportAdapter = new SupportAdapter(mActivity, R.layout.support_item, arrayListSupport);
                                lvSupport.setAdapter(supportAdapter);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hashMapValue);

    }

    private void updateArrayListSupport(String listSupport){

        // Each call replaces arrayListSupport with a new list, so the click handler and a newly
        // built adapter see only the latest parse.
        arrayListSupport = new ArrayList<>();

        try {
            JSONArray arrayListSupportItem = new JSONArray(listSupport);

            if(arrayListSupportItem.length()>0){
                for(int index=0; index < arrayListSupportItem.length(); index++){
                    JSONObject objectSupportItem = arrayListSupportItem.getJSONObject(index);
                    SupportModel supportModel = new SupportModel();

                    // Every key is optional, and an absent key leaves the model's default value in
                    // place. A failing element throws, which ends the loop and keeps the items
                    // built before it: a bad third entry leaves two items.
                    if(objectSupportItem.has("name")){
                        supportModel.setName(objectSupportItem.getString("name"));
                    }

                    if(objectSupportItem.has("title")){
                        supportModel.setTitle(objectSupportItem.getString("title"));
                    }

                    if(objectSupportItem.has("title_content")){
                        supportModel.setTitleContent(objectSupportItem.getString("title_content"));
                    }

                    if(objectSupportItem.has("time_title")){
                        supportModel.setTimeTitle(objectSupportItem.getString("time_title"));
                    }

                    if(objectSupportItem.has("time")){
                        supportModel.setTime(objectSupportItem.getString("time"));
                    }

                    if(objectSupportItem.has("image_url")){
                        supportModel.setImageUrl(objectSupportItem.getString("image_url"));
                    }

                    if(objectSupportItem.has("content")){
                        supportModel.setContent(objectSupportItem.getString("content"));
                    }

                    if(objectSupportItem.has("support_type")){
                        supportModel.setSupportType(objectSupportItem.getInt("support_type"));
                    }

                    if(objectSupportItem.has("action_visible")){
                        supportModel.setActionVisible(objectSupportItem.getBoolean("action_visible"));
                    }

                    if(objectSupportItem.has("action_name")){
                        supportModel.setActionName(objectSupportItem.getString("action_name"));
                    }

                    if(objectSupportItem.has("action_value")){
                        supportModel.setActionValue(objectSupportItem.getString("action_value"));
                    }

                    arrayListSupport.add(supportModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
