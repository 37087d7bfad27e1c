/*
 * Shows a grid of bundled avatar images and, when the update button is pressed, sends the chosen
 * one's file name to the server. The selection lives in the static checkPos, which this fragment
 * only reads; -1 means nothing is chosen. On an accepted reply it stores the returned user info,
 * publishes the new avatar through its own static observer, and closes the host activity. Any
 * other reply sends the user to login.
 */
package com.solvolor.voca.Controller.AvatarActivity.AvatarFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.solvolor.voca.BaseAdapter.AvatarAlbumAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.HelperFunctions.Observer.AvatarObserver;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarAlbumFragment extends LearningBaseFragment {
    GridView gvAvatar;
    /**
     * Static, so the button can be reached without a reference to this fragment instance.
     */
    public static Button btnUpdate;
    public static int checkPos = -1;
    HelperFunction helperFunction;
    String avatarName = "";
    public static AvatarObserver avatarObserver = new AvatarObserver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.avatar_album_fragment, container, false);
        helperFunction = new HelperFunction();
        addControls(rootView);
        addEvents();
        return rootView;
    }

    private void addControls(View rootView) {
        btnUpdate = (Button) rootView.findViewById(R.id.btnUpdate);
        gvAvatar = (GridView) rootView.findViewById(R.id.gvAvatar);

        // The adapter is built from the activity alone; no list is passed in here.
        AvatarAlbumAdapter avatarAlbumAdapter = new AvatarAlbumAdapter(mActivity);
        gvAvatar.setAdapter(avatarAlbumAdapter);
    }

    private void addEvents() {
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPos indexes the avatar_file_name string array, and ".png" is appended; for
                // example, index 2 becomes the third name plus ".png". Any exception, such as an
                // index outside the array, is swallowed and nothing is sent.
                if(checkPos != -1){
                    try {
                        String[] avatarFileNameArr = mActivity.getResources().getStringArray(R.array.avatar_file_name);
                        avatarName = avatarFileNameArr[checkPos] + ".png";
                        updateAvatar();
                    }catch (Exception e){ }
                }
            }
        });
    }

    /**
     * Posts the user id, login token and the file name under the avatar key.
     */
    private void updateAvatar(){
        Config config = new Config();

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
        params.put("url", "https://home.app.example/api/edit-avatar");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("avatar", avatarName);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jo = new JSONObject(data);

                    // isSuccess 1 means userInfo holds a JSON string. It is stored first and then
                    // parsed again to read the avatar value that the observer publishes.
                    if(jo.getInt("isSuccess") == 1){
                        helperFunction.storeDataUserInfo(mActivity, jo.getString("userInfo"));

                        JSONObject joUserInfo = new JSONObject(jo.getString("userInfo"));
                        avatarObserver.setValue(joUserInfo.getString("avatar"));

                        mActivity.finish();
                        mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
                    }else{
                        // Every reply whose isSuccess is not 1 leads to the login screen; a
                        // JSONException is only logged.
                        redirectLogin(mActivity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(params);
    }

    public static AvatarObserver getAvatarObserver() {
        return avatarObserver;
    }
}
