/*
 * Loads a ranking summary for the signed-in user from the server and fills this fragment's views
 * with it. onCreateView binds the views, starts the request, then wires the test button. The
 * request runs asynchronously, so its callback fills views that addControls must already have
 * bound. The success callback parses the JSON reply into a profile header, three skill levels, one
 * highlighted level badge and a list of other users, which updateArrayListRanking builds into
 * arrayListRanking. Only keys present in the reply are applied; absent ones leave the view as the
 * layout defines it.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.EptRankingAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.EptRankingModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.ListViewHelper;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends BaseFragment {

    ListView lvRanking;
    ImageView imgA0, imgA1, imgA2, imgB1, imgB2, imgC1, imgC2;
    TextView tvName, tvBasic, tvReading, tvListening;
    RelativeLayout rlListLevel, rlLevel;
    LinearLayout lnNotTesting;
    ImageView imgUser;
    Button btnEptTesting;

    HelperFunction helperFunction;
    Config config;

    /**
     * Starts empty and is replaced only when a reply with status_code 1 carries "ept_link".
     */
    String eptLink = "";

    /**
     * Null until the first reply with "users_ranking"; each such reply replaces it with a fresh
     * list in the order the server sent.
     */
    ArrayList<EptRankingModel> arrayListRanking;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.ranking_fragment, container, false);

        helperFunction = new HelperFunction();
        config = new Config();

        // addControls must run first, because the callback registered in getData and the listener
        // in addEvents both use fields it assigns. getData only starts the request, so the views
        // are filled after onCreateView returns.
        addControls(root);
        getData();
        addEvents();

        return root;
    }

    private void addControls(View root)
    {
        lvRanking = root.findViewById(R.id.lvRanking);
        imgUser = root.findViewById(R.id.imgUser);
        tvName = root.findViewById(R.id.tvName);
        tvBasic = root.findViewById(R.id.tvBasic);
        tvReading = root.findViewById(R.id.tvReading);
        tvListening = root.findViewById(R.id.tvListening);
        lnNotTesting = root.findViewById(R.id.lnNotTesting);
        rlListLevel = root.findViewById(R.id.rlListLevel);
        rlLevel = root.findViewById(R.id.rlLevel);

        imgA0 = root.findViewById(R.id.imgA0);
        imgA1 = root.findViewById(R.id.imgA1);
        imgA2 = root.findViewById(R.id.imgA2);
        imgB1 = root.findViewById(R.id.imgB1);
        imgB2 = root.findViewById(R.id.imgB2);
        imgC1 = root.findViewById(R.id.imgC1);
        imgC2 = root.findViewById(R.id.imgC2);

        btnEptTesting = root.findViewById(R.id.btnEptTesting);
    }

    private void addEvents()
    {
        btnEptTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, EptIntroActivity.class);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                mActivity.startActivity(intent, options.toBundle());
            }
        });
    }

    /**
     * Sends user_id and login_token to the ranking endpoint. On a reply with status_code 1 it
     * applies the sections in a fixed order: user_info, ept_link, user_ranking, users_ranking. A
     * JSONException in any section stops the rest, so a non-numeric "level", for example, also
     * leaves the ranking list unfilled.
     */
    private void getData()
    {
        // Without a connection nothing is requested and no loading dialog is shown, so the views
        // keep their layout defaults.
        if(!checkInternetConnection(mActivity))
            return;

        HashMap<String, Object> hashMapPost = new HashMap<>();
        // Both "user_id" and "login_token" must be present in the stored user info; a missing key
        // makes get return null, and toString then throws before any request starts.
        final HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

        // The endpoint address travels in the same map as the form fields and is handed whole to
        // BaseAsyncTask.execute.
        hashMapPost.put("url", "https://home.lexiapp.example/api/exam-ranking");
        hashMapPost.put("user_id", dataUserInfo.get("user_id").toString());
        hashMapPost.put("login_token", dataUserInfo.get("login_token").toString());

        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity, 1);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String dataResponse) {
                // Hidden before parsing so the dialog closes even when the reply is malformed and
                // the catch below is reached.
                loadingDialog.hideLoadingScreenDialog(mActivity);

                try
                {
                    JSONObject jsonObjectMain = new JSONObject(dataResponse);

                    // Any other status code leaves every view unchanged; a reply without
                    // "status_code" throws here and lands in the catch.
                    if(jsonObjectMain.getInt("status_code") == 1)
                    {
                        if(jsonObjectMain.has("user_info"))
                        {
                            // getString returns the nested object's JSON text, which is parsed
                            // again; this also accepts a reply where user_info arrives as a
                            // JSON-encoded string.
                            JSONObject jsonObjectUser = new JSONObject(jsonObjectMain.getString("user_info"));
                            if(jsonObjectUser.has("avatar"))
                            {
                                displayImage(imgUser, jsonObjectUser.getString("avatar"), 0, 0, true);
                            }
                            if(jsonObjectUser.has("user_name"))
                            {
                                tvName.setText(jsonObjectUser.getString("user_name"));
                            }
                            if(jsonObjectUser.has("exam_times"))
                            {
                                // Example: exam_times 0 shows the not-tested panel and hides
                                // rlLevel, while exam_times 3 hides that panel and leaves rlLevel
                                // as laid out. Without the key, neither visibility changes.
                                if(jsonObjectUser.getInt("exam_times") > 0)
                                {
                                    lnNotTesting.setVisibility(View.GONE);
                                }
                                else
                                {
                                    lnNotTesting.setVisibility(View.VISIBLE);
                                    rlLevel.setVisibility(View.GONE);
                                }
                            }
                        }
                        if(jsonObjectMain.has("ept_link"))
                        {
                            eptLink = jsonObjectMain.getString("ept_link");
                        }
                        if(jsonObjectMain.has("user_ranking"))
                        {
                            JSONObject jsonObjectRanking = new JSONObject(jsonObjectMain.getString("user_ranking"));
                            if(jsonObjectRanking.has("basic_level"))
                            {
                                // The lighter text color is set only together with a received
                                // value, so levels absent from the reply keep the layout's text
                                // and color.
                                tvBasic.setText(jsonObjectRanking.getString("basic_level"));
                                tvBasic.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                            }
                            if(jsonObjectRanking.has("reading_level"))
                            {
                                tvReading.setText(jsonObjectRanking.getString("reading_level"));
                                tvReading.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                            }
                            if(jsonObjectRanking.has("listening_level"))
                            {
                                tvListening.setText(jsonObjectRanking.getString("listening_level"));
                                tvListening.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                            }

                            // Only the badge matching the level gets its active drawable, and the
                            // others keep their layout images. A value outside 0 to 6 matches no
                            // case and highlights nothing.
                            if(jsonObjectRanking.has("level"))
                            {
                                //A0 = 0, A1 = 1, A2 = 2, B1 = 3, B2 = 4, C1 = 5, C2 = 6
                                switch (jsonObjectRanking.getInt("level"))
                                {
                                    case 0:
                                        imgA0.setImageResource(R.drawable.a0_active);
                                        break;
                                    case 1:
                                        imgA1.setImageResource(R.drawable.a1_active);
                                        break;
                                    case 2:
                                        imgA2.setImageResource(R.drawable.a2_active);
                                        break;
                                    case 3:
                                        imgB1.setImageResource(R.drawable.b1_active);
                                        break;
                                    case 4:
                                        imgB2.setImageResource(R.drawable.b2_active);
                                        break;
                                    case 5:
                                        imgC1.setImageResource(R.drawable.c1_active);
                                        break;
                                    case 6:
                                        imgC2.setImageResource(R.drawable.c2_active);
                                        break;
                                }
                            }
                        }
                        if(jsonObjectMain.has("users_ranking"))
                        {
                            // updateArrayListRanking always leaves arrayListRanking non-null, so
                            // the size check below cannot hit null. An empty or unparseable array
                            // leaves the ListView without an adapter.
                            updateArrayListRanking(jsonObjectMain.getString("users_ranking"));

                            if(arrayListRanking.size() > 0)
                            {
                                // Adapter
                                EptRankingAdapter adapter = new EptRankingAdapter(mActivity, R.layout.ranking_ept_item, arrayListRanking);
                                lvRanking.setAdapter(adapter);

                                // Setting the height for ListView
                                ListViewHelper.getListViewSize(lvRanking);
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Updates made before the failing key stay on screen; the error is only
                    // printed, not shown to the user.
                    e.printStackTrace();
                }
            }
        });
        // Returns at once; the view updates happen in dataDownloadedSuccessfully when
        // BaseAsyncTask delivers the reply.
        baseAsyncTask.execute(hashMapPost);
    }

    /**
     * Parses the "users_ranking" JSON array text into EptRankingModel objects, one per element,
     * keeping the server's order.
     */
    private void updateArrayListRanking(String usersRanking)
    {
        // A new list is made on every call, so earlier results are dropped and the field is
        // non-null even if parsing fails.
        arrayListRanking = new ArrayList<>();

        try
        {
            JSONArray jsonArray = new JSONArray(usersRanking);
            if(jsonArray.length() > 0)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // An element that is not an object throws; the catch then keeps the entries
                    // added before it, so the list may be partial rather than empty.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    EptRankingModel eptRankingModel = new EptRankingModel();

                    // Each key is optional; a missing one leaves that model field at whatever
                    // value EptRankingModel starts with.
                    if(jsonObject.has("rank"))
                    {
                        eptRankingModel.setRank(jsonObject.getInt("rank"));
                    }
                    if(jsonObject.has("user_name"))
                    {
                        eptRankingModel.setUserName(jsonObject.getString("user_name"));
                    }
                    if(jsonObject.has("avatar"))
                    {
                        eptRankingModel.setAvatar(jsonObject.getString("avatar"));
                    }
                    if(jsonObject.has("level"))
                    {
                        eptRankingModel.setLevel(jsonObject.getInt("level"));
                    }
                    if(jsonObject.has("level_name"))
                    {
                        eptRankingModel.setLevelName(jsonObject.getString("level_name"));
                    }
                    if(jsonObject.has("remember_quantity"))
                    {
                        eptRankingModel.setRememberQuantity(jsonObject.getInt("remember_quantity"));
                    }
                    if(jsonObject.has("time"))
                    {
                        eptRankingModel.setTime(jsonObject.getInt("time"));
                    }
                    if(jsonObject.has("times"))
                    {
                        eptRankingModel.setTimes(jsonObject.getInt("times"));
                    }

                    arrayListRanking.add(eptRankingModel);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
