/*
 * Builds a profile and library screen from a JSON string passed in the fragment arguments under
 * "json_info". It fills the name and avatar from stored user info. From the JSON it reads the join
 * time, VIP flag, EPT level, links and a course list, then wires click handlers that open other
 * screens or dialogs. The fragment joins the avatar observable in addControls and leaves it in
 * onDestroyView, so the avatar image follows changes published elsewhere. Fields such as eptLink
 * and btnLink, btnType and btnId are written while parsing and read later by click handlers, so
 * parsing has to happen before those handlers fire.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.LearningCourseAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.LearningCourseModel;
import com.solvolor.voca.Controller.AvatarActivity.AvatarActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.LearningSetActivity.LearningSetActivity;
import com.solvolor.voca.Controller.LevelActivity.LevelActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.RankingActivity.RankingActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.ListViewHelper;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.HelperFunctions.Observer.AvatarObserver;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also a java.util.Observer, so the avatar observable can push a new avatar into
 * it while its view exists.
 */
public class PersonalLibraryFragment extends BaseFragment implements Observer {

    Button btnUpgradePremium;
    HelperFunction helperFunction;

    ImageView imgCamera;

    //ept testing
    TextView tvEptTesting;
    /**
     * Filled from "ept_link" only when that key is present; while it stays null, the EPT dialog's
     * test button only dismisses the dialog.
     */
    String eptLink;
    /**
     * Starts at 1 and is overwritten by "allow_ept_testing" when the key is present.
     */
    int allowTesting = 1;

    //learning courses
    ArrayList<LearningCourseModel> arrListLearningCourse;
    /**
     * Kept as a field so that a later call with the same list view can reuse the adapter instead
     * of creating another.
     */
    LearningCourseAdapter learningCourseAdapter;

    ListView lvCourses;
    ImageView imgAvatar;
    TextView tvName, tvIntend;
    TextView tvLevel, tvLevelMsg;

    RelativeLayout rlCourse, rlLevel, rlSetting,
            rlPremium;

    /**
     * Each link stays null unless its key appears in the JSON.
     */
    String appLink, termLink,privacyLink, organizationLink, projectLink;

    /**
     * Set from the ad notification and read only when its view button is clicked. Because btnType
     * starts at 0, a notification without "button_type" takes the final branch that returns to the
     * library tab.
     */
    String btnLink = "";
    int btnType, btnId;

    /**
     * Raw JSON text taken from the fragment arguments in onCreateView and parsed once in
     * addControls.
     */
    String jsInfo = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.personal_library_fragment, container,false);

        helperFunction = new HelperFunction();
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments bundle. A missing "json_info" key falls back to the default.
        jsInfo = getArguments().getString("json_info", "");

        // addControls must run first, because addEvents attaches listeners to the views it looks
        // up.
        addControls(v);
        addEvents();

        return v;
    }

    private void addControls(View v) {

        btnUpgradePremium = v.findViewById(R.id.btnUpgradePremium);

        lvCourses = v.findViewById(R.id.lvCourse);
        imgAvatar = v.findViewById(R.id.imgAvatar);
        tvName = v.findViewById(R.id.tvName);
        tvIntend = v.findViewById(R.id.tvIntend);
        tvEptTesting = v.findViewById(R.id.tvEptTesting);

        tvLevel = v.findViewById(R.id.tvLevel);
        tvLevelMsg = v.findViewById(R.id.tvLevelMsg);

        // Runs after tvName and imgAvatar are bound, since displayUserInfo writes into both.
        displayUserInfo();

        rlLevel = v.findViewById(R.id.rlLevel);

        rlSetting = v.findViewById(R.id.rlSetting);
        rlPremium = v.findViewById(R.id.rlPremium);
        rlCourse = v.findViewById(R.id.rlCourse);

        // All the top-level keys below, including EPT level, links and allow_ept_testing, are read
        // only when "user_info" exists. The course list is read either way.
        try{
            JSONObject jsonObject = new JSONObject(jsInfo);
            if(jsonObject.has("user_info")){
                // The value is read as a string and parsed again. org.json's getString gives the
                // text form of a nested object, so this works whether user_info arrives as an
                // object or as an encoded string.
                JSONObject joUserInfo = new JSONObject(jsonObject.getString("user_info"));
                if(joUserInfo.has("join_time"))
                    tvIntend.setText(String.format(mActivity.getResources().getString(R.string.join_time), joUserInfo.getString("join_time")));

                // Only a true value hides the premium row. A false or missing flag leaves it
                // visible.
                if(joUserInfo.has("is_vip"))
                    if(joUserInfo.getBoolean("is_vip")){
                        rlPremium.setVisibility(View.GONE);
                    }

                // All three keys are required. For example, ept_level_name "b1" with exam_quantity
                // 2 shows "B1" and switches the button text to re-test. With exam_quantity 0, the
                // layout's default texts stay.
                if(jsonObject.has("ept_level") && jsonObject.has("ept_level_name") && jsonObject.has("exam_quantity")){
                    String eptLevelEng = jsonObject.getString("ept_level").toLowerCase();
                    String eptLevelName = jsonObject.getString("ept_level_name").toUpperCase();
                    int eptQuantity = jsonObject.getInt("exam_quantity");

                    if(eptQuantity > 0){
                        tvLevel.setText(eptLevelName);
                        tvLevelMsg.setText(getResources().getString(R.string.view_ept_msg));
                        tvEptTesting.setText(getResources().getString(R.string.re_test));
                    }
                }

                // Without this key allowTesting keeps its starting value of 1.
                if(jsonObject.has("allow_ept_testing")){
                    allowTesting = jsonObject.getInt("allow_ept_testing");
                }

                if(jsonObject.has("app_link")){
                    appLink = jsonObject.getString("app_link");
                }

                if(jsonObject.has("term_link")){
                    termLink = jsonObject.getString("term_link");
                }

                if(jsonObject.has("privacy_link")){
                    privacyLink = jsonObject.getString("privacy_link");
                }

                if(jsonObject.has("ept_link")){
                    eptLink = jsonObject.getString("ept_link");
                }

                if(jsonObject.has("organization_link")){
                    organizationLink = jsonObject.getString("organization_link");
                }

                if(jsonObject.has("project_link")){
                    projectLink = jsonObject.getString("project_link");
                }
            }


            // A fresh list is created before updateLearningCourseArrayList appends into it, so
            // items from an earlier parse are not carried over.
            if(jsonObject.has("learning_products")){
                arrListLearningCourse = new ArrayList<>();
                // Parse errors inside the helper are caught there. If an element fails midway, the
                // courses added before it are still shown.
                updateLearningCourseArrayList(jsonObject.getString("learning_products"));

                // An empty course array hides the whole course section instead of showing an empty
                // list.
                if(arrListLearningCourse.size()>0){
                    // The adapter is created once per list view; later calls on the same view only
                    // notify it of changes to the list it already holds.
                    if(learningCourseAdapter == null || lvCourses.getAdapter() != learningCourseAdapter){
                        learningCourseAdapter = new LearningCourseAdapter(mActivity, R.layout.personal_course_item, arrListLearningCourse);
                        lvCourses.setAdapter(learningCourseAdapter);
                    }else{
                        learningCourseAdapter.notifyDataSetChanged();
                    }

                    // Posted 100 ms later on the current thread's looper, so
                    // ListViewHelper.getListViewSize runs after onCreateView has returned and the
                    // list has its adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ListViewHelper.getListViewSize(lvCourses);
                        }
                    }, 100);
                }else{
                    rlCourse.setVisibility(View.GONE);
                }
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        // Registered once per view creation and paired with deleteObserver in onDestroyView.
        // java.util.Observable holds its observers until they are deleted, so skipping the removal
        // would keep this fragment receiving updates after its view is gone.
        AvatarActivity.getAvatarObserver().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, so update() is not called against views that
        // no longer exist.
        AvatarActivity.getAvatarObserver().deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Reads the stored user info map and casts its values to String. First name "A" and last name
     * "B" are joined with one space into "A B".
     */
    private void displayUserInfo() {
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
        String userName = (String) dataUserInfo.get("first_name") + " " + (String) dataUserInfo.get("last_name");
        String userAvatar = (String) dataUserInfo.get("avatar");
        String userLevelName = (String) dataUserInfo.get("user_level_name");

        tvName.setText(userName);

        // An empty avatar value leaves the layout's default image in place.
        if(!userAvatar.isEmpty()){
            displayImage(imgAvatar, userAvatar, 0,0,true);
        }
    }

    /**
     * Called by the observable with the new avatar as obj. Notifications from any other Observable
     * are ignored.
     */
    @Override
    public void update(Observable o, Object obj) {
        if(o instanceof AvatarObserver){
            String avatar = obj.toString();
            displayImage(imgAvatar, avatar, 0, 0, true);
        }
    }

    private void addEvents() {

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageAccount();
            }
        });

        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAvatar();
            }
        });

        // A new dialog is built on each tap. It is full screen with a transparent background, and
        // tapping the content area or the close button dismisses it.
        tvEptTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(mActivity);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ept_notification_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                RelativeLayout rlContent = dialog.findViewById(R.id.rlContent);
                rlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button btnClose = dialog.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button btnTesting = dialog.findViewById(R.id.btnEptTesting);
                btnTesting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is read at click time, so it reflects whatever "ept_link" the
                        // JSON held.
                        if(eptLink != null){
                            Intent iEptTesting = new Intent(Intent.ACTION_VIEW, Uri.parse(eptLink));
                            startActivity(iEptTesting);
                        }
                        dialog.dismiss();
                    }
                });

                // The animation style is set on the window attributes before show(), so the
                // dialog's entrance uses it.
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                dialog.show();
            }
        });

        btnUpgradePremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeAccount();
            }
        });
    }

    /**
     * Both preference files are cleared with commit(), which writes them synchronously, so they
     * are already empty when IntroActivity starts.
     */
    private void signout() {
        //delete account info
        SharedPreferences pref = mActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();

        //clear login status
        SharedPreferences pref_status = mActivity.getSharedPreferences("login_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_status = pref_status.edit();
        editor_status.clear();
        editor_status.commit();

        Intent iHome = new Intent(mActivity, IntroActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the current task's activities, so Back cannot
        // return to the signed-in screens.
        iHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(iHome);
    }

    /**
     * Opens the ranking screen with a slide-in-from-right animation while the current screen stays
     * static.
     */
    private void ranking() {
        Intent iRanking = new Intent(mActivity, RankingActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_in_right,
                R.anim.anim_static).toBundle();
        startActivity(iRanking, bundle);
    }

    private void level() {
        Intent iLevel = new Intent(mActivity, LevelActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_in_right,
                R.anim.anim_static).toBundle();
        startActivity(iLevel, bundle);
    }

    /**
     * Started for a result with request code 100, so the result comes back to this fragment's
     * onActivityResult.
     */
    private void learningSet() {
        Intent iLearningSet = new Intent(mActivity, LearningSetActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_in_right,
                R.anim.anim_static).toBundle();
        startActivityForResult(iLearningSet, 100, bundle);
    }

    private void manageAccount() {
        Intent iSettingAccount = new Intent(mActivity, SettingAccountActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_zoom_in,
                R.anim.anim_static).toBundle();
        startActivity(iSettingAccount, bundle);
    }

    /**
     * Passes missionQuantity to the remind screen as the "mission_quantity" extra.
     */
    private void getRemind(int missionQuantity) {
        Intent iRemindSetting = new Intent(mActivity, RemindActivity.class);
        iRemindSetting.putExtra("mission_quantity", missionQuantity);
        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_zoom_in,
                R.anim.anim_static).toBundle();
        startActivity(iRemindSetting, bundle);
    }

    /**
     * Waits three seconds through a CountDownTimer with one-second ticks that do nothing, then
     * fetches and shows an ad notification. The time of display is recorded first, copied from the
     * stored "current_time" into "display_ads_time".
     */
    private void displayAdsNotification(){
        CountDownTimer countDownTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                String currentTime = helperFunction.getDataString(mActivity, "current_time");
                helperFunction.storeDataString(mActivity, "display_ads_time", currentTime);
                //check for display dialog and get current notify
                HashMap<String, Object> hmParams = new HashMap<>();
                final HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
                Config config = new Config();
                hmParams.put("url", "https://home.app.example/api/vocabulary/notification-ads");
                // The request sends user_id and login_token from the stored user info together
                // with the url entry that BaseAsyncTask receives in the same map.
                hmParams.put("user_id", dataUserInfo.get("user_id").toString());
                hmParams.put("login_token", dataUserInfo.get("login_token").toString());
                BaseAsyncTask asyncTaskReload = new BaseAsyncTask(mActivity, false);
                asyncTaskReload.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        //show ads dialog
                        try{
                            JSONObject joResult = new JSONObject(data);
                            if(joResult.has("isSuccess")){
                                // Only an isSuccess of 1 counts as success. For example, a
                                // response with isSuccess 0 shows no dialog.
                                boolean success = joResult.getInt("isSuccess") == 1;
                                if(success && joResult.has("notification")){
                                    JSONObject joNotification = new JSONObject(joResult.getString("notification"));
                                    // The dialog is built only when the notification has content
                                    // to render. Every other field below is optional.
                                    if(joNotification.has("notify_content")){
                                        final Dialog dialog = new Dialog(mActivity);
                                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.popup_ads_notification_dialog);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                        RelativeLayout rlContent = dialog.findViewById(R.id.rlContent);
                                        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);

                                        ImageView imgBanner = dialog.findViewById(R.id.imgBanner);

                                        RelativeLayout rlPromotion = dialog.findViewById(R.id.rlPromotion);

                                        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                                        WebView webView = dialog.findViewById(R.id.wvContent);
                                        Button btnView = dialog.findViewById(R.id.btnView);

                                        if(joNotification.has("img_url")){
                                            displayImage(imgBanner, joNotification.getString("img_url"), 0, 0, false);
                                        }
                                        String customTypeFace = "<style>"
                                                + "@font-face {"
                                                + "font-family: 'linotte';"
                                                + "src: url('fonts/Linotte_Regular.ttf');"
                                                + "}"
                                                + "body{"
                                                + "font-family: linotte!important;"
                                                + "padding: 0px 10px 10px;"
                                                + " text-align: justify!important;"
                                                + "}"
                                                + "p{"
                                                + "font-family: linotte!important;"
                                                + "}"
                                                + "</style>";

                                        String fontString = "<html><head>" + customTypeFace + "</head><body style='font-family: linotte!important;'>"
                                                + joNotification.getString("notify_content")
                                                + "</body></html>";
                                        webView.getSettings().setJavaScriptEnabled(true);
                                        // Fixes the WebView text zoom at 100 percent and hides
                                        // both scroll bars before loading the HTML.
                                        webView.getSettings().setTextZoom(100);
                                        webView.setHorizontalScrollBarEnabled(false);
                                        webView.setVerticalScrollBarEnabled(false);
                                        webView.loadDataWithBaseURL("file:///android_asset/", fontString, "text/html", "utf-8", null);

                                        if(joNotification.has("title")){
                                            tvTitle.setText(joNotification.getString("title"));
                                        }

                                        if(joNotification.has("button_name")){
                                            btnView.setText(joNotification.getString("button_name"));
                                        }

                                        // Only a value of 0 hides the button. Any other value, or
                                        // a missing key, leaves it visible.
                                        if(joNotification.has("button_visible")){
                                            int buttonVisible = joNotification.getInt("button_visible");
                                            if(buttonVisible == 0)
                                                btnView.setVisibility(View.GONE);
                                        }

                                        // Stored in fields rather than locals. The button listener
                                        // reads them at click time, so a later notification
                                        // overwrites the values an earlier dialog would use.
                                        if(joNotification.has("button_id")){
                                            btnId = joNotification.getInt("button_id");
                                        }

                                        if(joNotification.has("button_type")){
                                            btnType = joNotification.getInt("button_type");
                                        }

                                        if(joNotification.has("button_link")){
                                            btnLink = joNotification.getString("button_link");
                                        }

                                        rlClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        rlContent.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        // Branches on btnType: 1 opens btnLink externally, 2 opens
                                        // the topic detail with btnId as "topic_id", and 3 opens
                                        // the VIP page. Any other value, including the default 0,
                                        // sets result 101 with "open_library_tab" on the host
                                        // activity. Every branch then dismisses the dialog.
                                        btnView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //open link external
                                                if(btnType == 1){
                                                    Intent iButtonLink = new Intent(Intent.ACTION_VIEW, Uri.parse(btnLink));
                                                    startActivity(iButtonLink);
                                                }
                                                else if(btnType == 2){
                                                    //open topic detail
                                                    Intent iTopicDetail = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                                                    iTopicDetail.putExtra("topic_id", btnId);
                                                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                                            R.anim.anim_in_right,
                                                            R.anim.anim_static).toBundle();
                                                    startActivity(iTopicDetail, bundle);
                                                }else if(btnType == 3){
                                                    //open vip page
                                                    Intent iVipPage = new Intent(mActivity, VIPActivity.class);
                                                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                                            R.anim.anim_zoom_in,
                                                            R.anim.anim_static).toBundle();
                                                    startActivity(iVipPage, bundle);
                                                }else{
                                                    //default other
                                                    //goto library tab, main layout activity
                                                    Intent intent = new Intent();
                                                    intent.putExtra("open_library_tab", true);
                                                    mActivity.setResult(101, intent);
                                                    mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
                                                }
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                                        dialog.show();
                                    }
                                }
                            }
                        }catch (JSONException ex){
                            ex.printStackTrace();
                        }
                    }
                });
                // Runs the request with the parameter map. The dialog code above executes later,
                // in the download listener.
                asyncTaskReload.execute(hmParams);
            }
        };
        // Nothing is requested until this timer finishes three seconds later.
        countDownTimer.start();
    }

    private void updateAvatar() {
        Intent iAvatar = new Intent(mActivity, AvatarActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_zoom_in,
                R.anim.anim_static).toBundle();

        startActivity(iAvatar, bundle);
    }

    private void upgradeAccount() {
        Intent iVIP = new Intent(mActivity, VIPActivity.class);
        Bundle bundleVIP = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_zoom_in,
                R.anim.anim_static).toBundle();
        startActivity(iVIP, bundleVIP);
    }

    private void displayPinProduct(){
        Intent iLibraryCommunity = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                R.anim.anim_in_right,
                R.anim.anim_static).toBundle();
        mActivity.startActivity(iLibraryCommunity, bundle);
    }

    /**
     * Shows a full-screen upgrade dialog that Back cannot cancel. It reads "is_forced" and
     * "android_link" from stored strings, and "is_forced" must parse as an integer.
     */
    private void upgradeAppDialog(){
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upgrade_app_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        Button btnUpgrade = dialog.findViewById(R.id.btnUpgrade);
        final Button btnClose = dialog.findViewById(R.id.btnClose);

        String isForced = helperFunction.getDataString(mActivity, "is_forced");
        final String link = helperFunction.getDataString(mActivity, "android_link");

        // For a forced upgrade, the close button is made invisible and its height set to 0, so it
        // takes no space. INVISIBLE alone would keep its gap, and only the upgrade button remains.
        if(Integer.parseInt(isForced) == 1){
            tvMsg.setText(mActivity.getResources().getString(R.string.upgrade_app_forced));
            btnClose.setVisibility(View.INVISIBLE);
            btnClose.getLayoutParams().height = 0;
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored link without dismissing the dialog, so a forced dialog stays on
                // screen after returning.
                Intent iUpgrade = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(iUpgrade);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Appends one LearningCourseModel per array element to arrListLearningCourse, which the caller
     * must create first. On a JSON error, elements added before the failure remain.
     */
    private void updateLearningCourseArrayList(String sLearningProducts){
        try{
            JSONArray jaLearningCourse = new JSONArray(sLearningProducts);

            if(jaLearningCourse.length()>0){
                for(int i=0; i<jaLearningCourse.length(); i++){
                    JSONObject j = jaLearningCourse.getJSONObject(i);
                    LearningCourseModel courseModel = new LearningCourseModel(j);
                    arrListLearningCourse.add(courseModel);
                }
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

}
