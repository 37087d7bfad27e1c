/*
 * Shows the intro screen for a community vocabulary set named by the intent extras "topic_id" and
 * "topic_name". It downloads the set details through BaseAsyncTask, then places an overview
 * fragment and, on the second tab, a fee fragment into rlContent, and both receive the response
 * JSON. The fields jsInfo, overviewFragment, feeFragment and the isLearningFree/isLearningNow
 * flags are written by the download callback and read by the tab listener and the Buy button, so
 * their behavior depends on whether the download has finished. onCreate has to bind the views
 * before customTabProduct and addEvents use them, and it starts the download last.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityIntroActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ProductPinTypeAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.ProductTypeModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityIntroActivity.LibraryCommunityCreateActivity.LibraryCommunityCreateActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityIntroActivity.LibraryCommunityIntroFragment.LibraryCommunityIntroFeeFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityIntroActivity.LibraryCommunityIntroFragment.LibraryCommunityIntroOverviewFragment;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityIntroActivity extends BaseActivity {

    //<editor-fold des="0 - Khai báo control và các biến liên quan">
    RelativeLayout rlClose;
    TabLayout tabProduct;

    Button btnBuy, btnTrial;
    TextView tvName, tvCenter;

    LibraryCommunityIntroOverviewFragment overviewFragment;
    LibraryCommunityIntroFeeFragment feeFragment;

    String topicId, name, jsInfo;
    /**
     * Both flags start at 0. Until a successful download changes them, tapping Buy goes to the VIP
     * screen.
     */
    int isLearningFree = 0, isLearningNow = 0;
    /**
     * sProduct holds the raw "list_community_products" JSON from the download. pinTopicId is set
     * only by updateProductContent.
     */
    String sProduct = "", pinTopicId = "";

    CountDownTimer timerProduct;
    ArrayList<ProductTypeModel> arrayListProductModel;
    //</editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_intro_activity);
        // Resets a static selection index on ProductPinTypeAdapter, which is shared by every
        // adapter instance, back to the first item each time this screen opens.
        ProductPinTypeAdapter.selectItem = 0;

        // getExtras() must not be null, so the starting intent has to carry extras.
        topicId = getIntent().getExtras().getString("topic_id", "");
        name = getIntent().getExtras().getString("topic_name", "");

        addControls();
        customTabProduct(tabProduct);
        addEvents();
        getProductData();
    }

    //<editor-fold des="1 - Các phương thức liên quan">
    private void addControls(){
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tabProduct = (TabLayout) findViewById(R.id.tabProduct);

        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnTrial = (Button) findViewById(R.id.btnTrial);
        tvName = (TextView) findViewById(R.id.tvName);
        tvCenter = (TextView) findViewById(R.id.tvCenter);

        // The intent's topic name shows until a successful download replaces it with the "parent"
        // name, if the response has one.
        tvName.setText(name);
    }

    private void addEvents(){
        closePage(rlClose);

        // Tabs switch with show/hide instead of replace, so each fragment keeps its state. The fee
        // fragment is created with jsInfo once the details have loaded, on first selection or when
        // the download finishes while the fee tab is selected.
        tabProduct.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Tab position 0 is the overview, and any other position is the fee tab.
                if(tab.getPosition() == 0){
                    if (overviewFragment != null) {
                        ft.show(overviewFragment);
                    }
                } else {
                    if (feeFragment == null) {
                        // Before the download finishes, jsInfo is null and nothing is added here.
                        // The download callback then adds the fee fragment itself if this tab is
                        // still selected.
                        if (jsInfo != null)
                            addFeeFragment(ft);
                    } else {
                        ft.show(feeFragment);
                    }
                }
                // This can commit an empty transaction, for example when the overview has not been
                // created yet.
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if(tab.getPosition() == 0){

                    if (overviewFragment != null) {
                        ft.hide(overviewFragment);
                    }
                } else {
                    if (feeFragment != null) {
                        ft.hide(feeFragment);
                    }
                }
                ft.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled right away to stop repeated taps. Both branches finish
                // this activity, so the button is never enabled again here.
                btnBuy.setEnabled(false);
                // Either flag being 1 lets the user go straight to LibraryCommunityCreateActivity,
                // and this screen is closed so Back does not return to it.
                if(isLearningFree == 1 || isLearningNow == 1){
                    Intent intent = new Intent(LibraryCommunityIntroActivity.this, LibraryCommunityCreateActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else {
                    displayBuyDialog();
                }
            }
        });

        btnTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap. Its Start button opens the same create
                // screen as the free path of Buy.
                Dialog dialogTrial = new Dialog(LibraryCommunityIntroActivity.this);
                dialogTrial.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialogTrial.setContentView(R.layout.library_community_create_trial_dialog);
                dialogTrial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button btnStart = dialogTrial.findViewById(R.id.btnStart);
                TextView tvMsg = dialogTrial.findViewById(R.id.tvMsg);

                // fromHtml comes from BaseActivity and is used so that markup in the string
                // resource controls the line breaks.
                tvMsg.setText(fromHtml(getResources().getString(R.string.trial_feature_msg))); //xử lý cách xuống dòng

                dialogTrial.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                dialogTrial.show();

                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogTrial.dismiss();
                        Intent intent = new Intent(LibraryCommunityIntroActivity.this, LibraryCommunityCreateActivity.class);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    }
                });
            }
        });

    }

    //Lấy dữ liệu khóa học
    private void getProductData() {
        // Without a connection this returns with no retry, so the content area stays empty and
        // both flags stay 0.
        if (!checkInternetConnection(LibraryCommunityIntroActivity.this))
            return;

        HashMap<String, String> params = new HashMap<>();
        HashMap userInfo = helperFunction.getDataUserInfo(LibraryCommunityIntroActivity.this);

        params.put("url", "https://home.wordlearn.example/api/vocabulary/vocabulary-set-details");
        // The stored user info must contain "user_id" and "login_token"; a missing entry makes
        // toString throw.
        params.put("user_id", userInfo.get("user_id").toString());
        params.put("login_token", userInfo.get("login_token").toString());
        params.put("topic_id" , topicId);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(LibraryCommunityIntroActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Any value other than 1 sends the user to the login screen. A missing
                    // "isSuccess" key throws and is only logged.
                    if (jsonObject.getInt("isSuccess") == 1) {
                        //Lấy dữ liệu chung
                        jsInfo = data;
                        overviewFragment = new LibraryCommunityIntroOverviewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", data);
                        overviewFragment.setArguments(bundle);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.rlContent, overviewFragment);
                        // If the user switched to the fee tab before the response arrived, the
                        // overview is added hidden and the fee fragment is created in the same
                        // transaction, so the fee tab is not left blank.
                        if (tabProduct.getSelectedTabPosition() != 0) {
                            ft.hide(overviewFragment);
                            if (feeFragment == null)
                                addFeeFragment(ft);
                        }
                        // The callback can arrive after the activity has saved its state, and a
                        // plain commit would throw then. With this call, the added fragments are
                        // not part of the saved state.
                        ft.commitAllowingStateLoss();

                        //lấy tiêu đề chính
                        if(jsonObject.has("parent")){
                            // "parent" is read as a string and parsed again, the same way nested
                            // values are read elsewhere.
                            JSONObject parentJs = new JSONObject(jsonObject.getString("parent"));
                            if(parentJs.has("name"))
                                tvName.setText(parentJs.getString("name"));
                        }

                        //lấy sProduct
                        if(jsonObject.has("list_community_products"))
                            sProduct = jsonObject.getString("list_community_products");

                        if(jsonObject.has("isLearnNow"))
                            isLearningNow = jsonObject.getInt("isLearnNow");

                        if(jsonObject.has("isLearnFree"))
                            isLearningFree = jsonObject.getInt("isLearnFree");

                        // When both flags are 0, both Buy and Trial are shown. Otherwise Trial
                        // keeps its layout visibility, tvCenter is hidden, and Buy is centered and
                        // relabeled "learn now".
                        if(isLearningFree == 0 && isLearningNow == 0){
                            btnBuy.setVisibility(View.VISIBLE);
                            btnTrial.setVisibility(View.VISIBLE);
                        } else {
                            //căn giữa nút buy, ẩn tvCenter
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) btnBuy.getLayoutParams();
                            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            btnBuy.setLayoutParams(relativeParams);

                            tvCenter.setVisibility(View.GONE);

                            btnBuy.setVisibility(View.VISIBLE);
                            btnBuy.setText(getResources().getString(R.string.learn_now));
                        }
                    } else {
                        redirectLogin(LibraryCommunityIntroActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(params);
    }

    private void addFeeFragment(FragmentTransaction ft) {
        feeFragment = new LibraryCommunityIntroFeeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("js_info", jsInfo);
        feeFragment.setArguments(bundle);
        ft.add(R.id.rlContent, feeFragment);
    }

    private void customTabProduct(TabLayout tabProduct) {
        // Child 0 of the TabLayout is its tab strip, which holds one view per tab. The first tab
        // gets the left-rounded background and every later tab gets the right one.
        ViewGroup vg = (ViewGroup) tabProduct.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for(int j=0; j<tabsCount; j++){
            ViewGroup tabViewChild = (ViewGroup) vg.getChildAt(j);
            if(j == 0)
                tabViewChild.setBackgroundResource(R.drawable.tab_general_left);
            else
                tabViewChild.setBackgroundResource(R.drawable.tab_general_right);
            int tabChildCount = tabViewChild.getChildCount();
            for(int i=0; i < tabChildCount; i++){
                View tabViewGrandChild = tabViewChild.getChildAt(i);
                if(tabViewGrandChild instanceof TextView){
                    // The font asset is loaded again for each TextView found inside the tabs.
                    Typeface fontTab = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Linotte_Regular.ttf");

                    ((TextView) tabViewGrandChild).setTypeface(fontTab);
                }
            }
        }
    }

    //mở trang VIP
    private void displayBuyDialog() {
        // Opens VIPActivity with a zoom animation and finishes this screen, so returning from VIP
        // does not come back here.
        Intent intent = new Intent(LibraryCommunityIntroActivity.this, VIPActivity.class);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        startActivity(intent, bndlanimation);
        finish();
    }

    private void updateProductContent(String sProduct) {
        // The list is built only once. After the first call, even one that failed partway,
        // arrayListProductModel is non-null and later calls do nothing.
        if(isJSONValid(sProduct) && arrayListProductModel == null){
            arrayListProductModel = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(sProduct);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ProductTypeModel productModel = new ProductTypeModel();
                        if(jsonObject.has("quantity"))
                            productModel.setProductTypeName(String.format(getResources().getString(R.string.pin_product_quantity), jsonObject.getString("quantity")));
                        if(jsonObject.has("topic_id")){
                            productModel.setTopicId(jsonObject.getString("topic_id"));
                            // Only the element at index 0 sets pinTopicId, and only if that
                            // element has a "topic_id".
                            if(i == 0){
                                pinTopicId = jsonObject.getString("topic_id");
                            }
                        }
                        // Every product built here gets product type 1, whatever the JSON
                        // contains.
                        productModel.setProductType(1); //Sản phẩm PIN
                        if(jsonObject.has("learn_time"))
                            productModel.setLearnTime(jsonObject.getInt("learn_time")); //số ngày vào đào tạo
                        if(jsonObject.has("price"))
                            productModel.setPrice(jsonObject.getInt("price")); //giá sản phẩm
                        if(jsonObject.has("price_store"))
                            productModel.setPriceStore(jsonObject.getInt("price_store")); //giá cũ sản phẩm PIN
                        if(jsonObject.has("best_value"))
                            productModel.setType(jsonObject.getInt("best_value"));

                        arrayListProductModel.add(productModel);
                    }
                }
            } catch (JSONException e) {
                // A parse error keeps the products already added, and because the list is no
                // longer null, the method will not try again.
                e.printStackTrace();
            }
        }
    }
}
//</editor-fold>
