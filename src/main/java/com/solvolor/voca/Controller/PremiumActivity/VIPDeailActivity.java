/*
 * Shows the details of one vocabulary set before purchase, under three tabs: overview, products
 * and fee. onCreate reads the topic id and name from the intent, binds the views, styles the tabs
 * and requests the set details from the server. A successful response is kept in jsInfo and passed
 * as the js_info argument to every tab fragment. The tab listener shows and hides these fragments
 * inside rlContent and creates the products and fee fragments on first use. The buy button opens
 * the payment screen for this topic and closes this one.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPDetailFragment.VIPFeeFragment;
import com.solvolor.voca.Controller.PremiumActivity.VIPDetailFragment.VIPOverviewFragment;
import com.solvolor.voca.Controller.PremiumActivity.VIPDetailFragment.VIPProductsFragment;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPDeailActivity extends BaseActivity{
    RelativeLayout rlClose, rlPremium;
    TabLayout tabProduct;
    Button btnBuy;
    TextView tvName, tvCenter;
    /**
     * jsInfo stays null until a response with isSuccess 1 arrives. After that it holds the full
     * raw response text.
     */
    String topicId, name, jsInfo;
    /**
     * Both the overview fragment and jsInfo are set only in the download callback. Until then, tab
     * 0 shows nothing.
     */
    VIPOverviewFragment overviewFragment;
    VIPProductsFragment productsFragment;
    VIPFeeFragment feeFragment;
    ImageView imgAvatar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, the manager restores the old tab fragments, but the fields are null
        // again. Those fragments are removed synchronously before the layout is set so that they
        // cannot stack under the new ones in rlContent.
        if (savedInstanceState != null) {
            FragmentTransaction ftRestore = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof VIPOverviewFragment || f instanceof VIPProductsFragment || f instanceof VIPFeeFragment) {
                    ftRestore.remove(f);
                }
            }
            ftRestore.commitNow();
        }
        setContentView(R.layout.vip_deail_activity);
        // The starting intent must carry extras. A missing key falls back to an empty string.
        topicId = getIntent().getExtras().getString("topic_id","");
        name = getIntent().getExtras().getString("topic_name","");
        // Views must be bound first, because both the tab styling and the listeners use the fields
        // set here.
        addControls();
        customTabProduct(tabProduct);
        addEvents();
        getProductData();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlPremium = findViewById(R.id.rlPremium);
        tabProduct = findViewById(R.id.tabProduct);
        btnBuy = findViewById(R.id.btnBuy);
        tvName = findViewById(R.id.tvName);
        tvCenter = findViewById(R.id.tvCenter);
        tvName.setText(name);
        imgAvatar = findViewById(R.id.imgAvatar);
    }

    private void addEvents() {
        closePage(rlClose);
        tabProduct.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Position 0 is shown only if its fragment exists, which means the download has
                // succeeded.
                if (tab.getPosition() == 0){
                    if (overviewFragment != null){
                        ft.show(overviewFragment);
                    }
                } else if (tab.getPosition() == 1) {
                    // Created on first selection with jsInfo as it is at that moment. If the
                    // response has not arrived yet, the fragment is recreated once it arrives.
                    if (productsFragment == null){
                        productsFragment = new VIPProductsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        productsFragment.setArguments(bundle);
                        ft.add(R.id.rlContent, productsFragment);
                    } else {
                        ft.show(productsFragment);
                    }

                } else {
                    // Every position other than 0 and 1 ends up in this fee branch.
                    if (feeFragment == null){
                        feeFragment = new VIPFeeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        feeFragment.setArguments(bundle);
                        ft.add(R.id.rlContent, feeFragment);
                    } else {
                        ft.show(feeFragment);
                    }
                }
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The page being left is hidden, not removed, so each fragment keeps its state
                // when the user switches back.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0){
                    if (overviewFragment != null){
                        ft.hide(overviewFragment);
                    }
                } else if (tab.getPosition() == 1){
                    if (productsFragment != null){
                        ft.hide(productsFragment);
                    }
                } else {
                    if (feeFragment != null){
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
            public void onClick(View v) {
                // Only the topic id is passed on. This screen finishes right after the slide
                // transition starts, so going back from the payment screen does not return here.
                Intent intent = new Intent(VIPDeailActivity.this, PaymentActivity.class);
                intent.putExtra("topic_id", topicId);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                VIPDeailActivity.this.startActivity(intent, bndlanimation);
                VIPDeailActivity.this.finish();
            }
        });
    }

    private void getProductData() {
        boolean connected = false;
        connected = checkInternetConnection(VIPDeailActivity.this);
        // With no connection, the method returns without any message, no fragment is added and the
        // buy button is never revealed by this code.
        if (!connected){
            return;
        } else {
            HashMap<String,String> dataSend = new HashMap<String, String>();
            Map<String, String> dataUserInfo = helperFunction.getDataUserInfo(VIPDeailActivity.this);
            dataSend.put("url", "https://home.app.example/api/vocabulary/vocabulary-set-details");
            // The stored user info must contain user_id, login_token and avatar. A missing value
            // would make toString throw a NullPointerException.
            dataSend.put("user_id", dataUserInfo.get("user_id").toString());
            dataSend.put("login_token", dataUserInfo.get("login_token").toString());
            dataSend.put("topic_id", topicId);
            String avatar = dataUserInfo.get("avatar").toString();

            // The avatar is loaded only when it is non-empty. It is loaded before the request and
            // does not depend on its result.
            if (!avatar.isEmpty()) {
                displayImage(VIPDeailActivity.this, imgAvatar, avatar, 0, 0, true);
            }
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(VIPDeailActivity.this, false);
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    // The response can arrive after the activity is destroyed. In that case, no
                    // transaction is attempted.
                    if (getSupportFragmentManager().isDestroyed()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = Integer.valueOf(jsonObject.getInt("isSuccess"));
                        // Only an isSuccess of 1 counts as success. Any other value sends the user
                        // to login.
                        if (status == 1) {

                            jsInfo = data;
                            overviewFragment = new VIPOverviewFragment();

                            Bundle bundle = new Bundle();
                            bundle.putString("js_info", data);
                            overviewFragment.setArguments(bundle);

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(R.id.rlContent, overviewFragment);
                            // The overview is added in every case, but it is hidden unless tab 0
                            // is the selected tab at the moment the response arrives.
                            if (tabProduct.getSelectedTabPosition() != 0) {
                                ft.hide(overviewFragment);
                            }
                            // A products or fee fragment created before the response got a null
                            // js_info. It is swapped for a new one built from the response, and it
                            // stays visible only if its tab is selected. For example, with tab 2
                            // open, products is re-added hidden and fee is re-added shown.
                            if (productsFragment != null) {
                                ft.remove(productsFragment);
                                productsFragment = new VIPProductsFragment();
                                // Each fragment gets its own copy of the bundle, so none of them
                                // shares the same argument object.
                                productsFragment.setArguments(new Bundle(bundle));
                                ft.add(R.id.rlContent, productsFragment);
                                if (tabProduct.getSelectedTabPosition() != 1) {
                                    ft.hide(productsFragment);
                                }
                            }
                            if (feeFragment != null) {
                                ft.remove(feeFragment);
                                feeFragment = new VIPFeeFragment();
                                feeFragment.setArguments(new Bundle(bundle));
                                ft.add(R.id.rlContent, feeFragment);
                                if (tabProduct.getSelectedTabPosition() <= 1) {
                                    ft.hide(feeFragment);
                                }
                            }
                            // The callback can run after the state has been saved. This commit
                            // avoids the exception that a plain commit would throw then.
                            ft.commitAllowingStateLoss();

                            // "parent" holds a JSON string that is parsed again. Its name replaces
                            // the topic_name from the intent.
                            if (jsonObject.has("parent")){
                                JSONObject parentInfo = new JSONObject(jsonObject.getString("parent"));
                                if (parentInfo.has("name")){
                                    tvName.setText(parentInfo.getString("name"));
                                }
                            }
                            // The buy button is revealed only by a successful response.
                            btnBuy.setVisibility(View.VISIBLE);
                        } else {
                            redirectLogin(VIPDeailActivity.this);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged. Fragments already committed in this
                        // callback stay in place, and the buy button stays as it was.
                        e.printStackTrace();
                    }
                }
            });
            baseAsyncTask.execute(dataSend);
        }
    }

    private void customTabProduct(TabLayout tabProduct) {
        // The tab views are expected inside the TabLayout's first child, one child per tab.
        ViewGroup vg = (ViewGroup) tabProduct.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            // The first tab gets the left shape and the second the center shape. Every later tab
            // gets the right shape, so with 3 tabs the result is left, center, right, and with 4
            // it is left, center, right, right.
            if (j == 0){
                vgTab.setBackgroundResource(R.drawable.tab_general_left);
            } else if (j == 1){
                vgTab.setBackgroundResource(R.drawable.tab_general_center);
            } else {
                vgTab.setBackgroundResource(R.drawable.tab_general_right);
            }
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // The font asset is loaded anew for each TextView found in each tab.
                    Typeface fontTF = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Linotte_Regular.ttf");
                    ((TextView) tabViewChild).setTypeface(fontTF);
                }
            }
        }
    }
}
