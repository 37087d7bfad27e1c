/*
 * Shows the result of a community vocabulary test for one product and lets the user learn or test
 * it again. onCreate reads the product id and status from the launching intent, binds the views,
 * styles the tabs, puts an empty overview fragment in place and requests the detail data, then
 * wires the listeners. A response with status_code 1 stores the raw JSON in jsInfo, updates the
 * permission, unknown-word and title state, rebuilds the overview fragment from that JSON, reveals
 * Learn and Test, and may show a score dialog 1.3 seconds later. The two tabs switch between the
 * overview and a vocabulary fragment by hiding and showing them, and both fragments are built from
 * the same response text. Learn and Test call inherited base-activity methods, or show an upgrade
 * dialog leading to VIPActivity when learn_permission is 0.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAdapter.ProductPinTypeAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.ProductTypeModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultFragment.LibraryCommunityTestingResultOverviewFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultFragment.LibraryCommunityTestingResultVocabularyFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityTestingResultActivity  extends LibraryCommunityLearningBaseActivity
{
    RelativeLayout rlClose;
    TabLayout tabResult;
    String productId;
    TextView tvName;
    /**
     * Starts at -1, but a successful response always ends with this set to 0 or 1 from
     * hasNotKnowWord, so the is_unknow value read just before does not survive.
     */
    int isUnknow = -1;
    Button btnLearn, btnTest;
    RelativeLayout rlLearn, rlTest;
    /**
     * Passed unchanged to chooseLearning; nothing in this class changes it from 1.
     */
    int isLearnContext = 1;
    int isMine = 0;
    /**
     * 0 until a response says otherwise; while it is 0, both Learn and Test open the upgrade
     * dialog instead of starting a session.
     */
    int isLearnPermission = 0;
    /**
     * Raw body of the detail response, null until one arrives; the vocabulary tab refuses to open
     * while it is null or empty.
     */
    String jsInfo;
    /**
     * Comes first from the intent extras and is replaced by m_topic_status when the response
     * carries it.
     */
    int status = 0;
    LibraryCommunityTestingResultOverviewFragment testingResultOverviewFragment;
    LibraryCommunityTestingResultVocabularyFragment testingResultVocabularyFragment;
    /**
     * The list_community_products value kept as unparsed JSON text.
     */
    String sProduct = "";
    CountDownTimer timerProduct;
    /**
     * topic_id of the first entry parsed by updateProductContent.
     */
    String pinTopicId = "";
    /**
     * Built once by updateProductContent; while it is non-null, later calls leave it unchanged.
     */
    ArrayList<ProductTypeModel> arrayListProductModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.library_community_testing_result_activity);
        // getExtras() must be non-null here; a missing key falls back to an empty id or status 0.
        productId = getIntent().getExtras().getString("product_id", "");
        status = getIntent().getExtras().getInt("status", 0);
        // Resets the adapter's static selection to the first item, because that static value
        // outlives earlier screens that used it.
        ProductPinTypeAdapter.selectItem = 0;
        // Views must be bound before the tabs are styled, the overview fragment is added and the
        // listeners are attached, which is why this step comes first.
        addControls();
        customPageTab(tabResult);
        getTestingResultDataResult();
        addEvents();
    }


    private void addControls() {
        rlClose = (RelativeLayout)findViewById(R.id.rlClose);
        tabResult = (TabLayout)findViewById(R.id.tabResult);
        tvName = (TextView)findViewById(R.id.tvName);
        btnLearn = (Button)findViewById(R.id.btnLearn);
        btnTest = (Button)findViewById(R.id.btnTest);
        rlTest = (RelativeLayout)findViewById(R.id.rlTest);
        rlLearn = (RelativeLayout)findViewById(R.id.rlLearn);
        // Both action rows stay hidden until a response with status_code 1 arrives, so they remain
        // hidden when offline or after a failed request.
        rlTest.setVisibility(View.GONE);
        rlLearn.setVisibility(View.GONE);

    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing opens the community library screen with a slide animation and finishes
                // this activity, rather than only popping back.
                Intent intent = new Intent(LibraryCommunityTestingResultActivity.this, LibraryVocabularyCommunityActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(LibraryCommunityTestingResultActivity.this.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, bndlanimation);
                finish();
            }
        });

        // Tab switching is split across two callbacks: onTabUnselected hides the outgoing fragment
        // and onTabSelected shows or adds the incoming one, each in its own transaction.
        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the vocabulary tab does nothing until a response has arrived, because
                // the vocabulary fragment is built from jsInfo.
                if(tab.getPosition() == 1 && (jsInfo == null || jsInfo.isEmpty()))return;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if(tab.getPosition() == 0) {
                    if(testingResultOverviewFragment != null)
                        fragmentTransaction.show(testingResultOverviewFragment);
                }
                else if(tab.getPosition() == 1) {
                    // The vocabulary fragment is created on the first selection with the jsInfo
                    // available at that time and is reused afterwards, so later responses do not
                    // change its arguments.
                    if(testingResultVocabularyFragment == null) {
                        testingResultVocabularyFragment = new LibraryCommunityTestingResultVocabularyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        testingResultVocabularyFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.rlContent, testingResultVocabularyFragment);
                    }
                    else fragmentTransaction.show(testingResultVocabularyFragment);
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if(tab.getPosition() == 0) {
                    if(testingResultOverviewFragment != null)
                        fragmentTransaction.hide(testingResultOverviewFragment);
                }
                else if(tab.getPosition() == 1) {
                    if(testingResultVocabularyFragment != null)
                        fragmentTransaction.hide(testingResultVocabularyFragment);
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked at click time, so the latest learn_permission from the
                // response applies.
                if(isLearnPermission == 0) {
                    final Dialog dialog = new Dialog(LibraryCommunityTestingResultActivity.this);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.library_community_exeed_limit_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // Upgrading opens VIPActivity with a zoom animation, then dismisses the dialog
                    // and finishes this screen.
                    Button btnUpgrade = (Button) dialog.findViewById(R.id.btnUpgrade);
                    btnUpgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(LibraryCommunityTestingResultActivity.this, VIPActivity.class);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(LibraryCommunityTestingResultActivity.this.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                            startActivity(intent, bndlanimation);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                    dialog.show();
                }
                else {
                    // chooseLearning comes from LibraryCommunityLearningBaseActivity and receives
                    // the product, the unknown-word flag and the context flag.
                    chooseLearning(LibraryCommunityTestingResultActivity.this, productId, isUnknow, isLearnContext);
                }
            }
        });
        // Uses the same permission gate and upgrade dialog as Learn, but starts a test through the
        // inherited testing method.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLearnPermission == 0) {

                    final Dialog dialog = new Dialog(LibraryCommunityTestingResultActivity.this);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.library_community_exeed_limit_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    Button btnUpgrade = (Button) dialog.findViewById(R.id.btnUpgrade);
                    btnUpgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(LibraryCommunityTestingResultActivity.this, VIPActivity.class);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(LibraryCommunityTestingResultActivity.this.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                            startActivity(intent, bndlanimation);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                    dialog.show();
                }
                else {
                    testing(LibraryCommunityTestingResultActivity.this, productId);
                }
            }
        });
    }

    private void getTestingResultDataResult() {
        // Show an empty overview until the detail data arrives
        testingResultOverviewFragment = new LibraryCommunityTestingResultOverviewFragment();

        // Dynamically add fragment with arguments
        Bundle bundle = new Bundle();
        testingResultOverviewFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Clears any fragment already in rlContent, such as one the FragmentManager restored, so
        // overviews do not stack on top of each other.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == R.id.rlContent)
                fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.add(R.id.rlContent, testingResultOverviewFragment);
        fragmentTransaction.commit();

        // Offline, the method stops after the empty overview is in place; it does not retry by
        // itself.
        if (!checkInternetConnection(this))
            return;

        HashMap<String, String> params = new HashMap<>();
        // Both user_id and login_token must exist in the stored user info, because toString() is
        // called on each value.
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(LibraryCommunityTestingResultActivity.this);
        // The endpoint goes into the params map under "url" along with the form fields, and
        // BaseAsyncTask receives the whole map.
        params.put("url", "https://app.example/api/vocabulary/get-library-community-detail");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("product_id", productId);
        String sound = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type is sent as "1".
        params.put("sound_type", sound == "" || sound.isEmpty() ? "1" : sound);
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // jsInfo is stored before status_code is checked, so even a response other
                    // than success makes the vocabulary tab usable.
                    jsInfo = data;
                    if(jsonObject.has("status_code")) {
                        // Only status_code 1 counts as success; any other value sends the user to
                        // login, and a response without status_code changes nothing else.
                        if(jsonObject.getInt("status_code") == 1) {
                            if(jsonObject.has("is_mine"))
                                isMine = jsonObject.getInt("is_mine");
                            if(jsonObject.has("learn_permission"))
                                isLearnPermission = jsonObject.getInt("learn_permission");
                            if(jsonObject.has("is_unknow"))
                                isUnknow = jsonObject.getInt("is_unknow");
                            if(jsonObject.has("vocabulary")) {
                                // The nested object is read as a string and parsed again, so it
                                // works whether the server sends an object or a JSON-encoded
                                // string.
                                JSONObject voca = new JSONObject(jsonObject.getString("vocabulary"));
                                if(voca.has("m_topic_name"))
                                    tvName.setText(voca.getString("m_topic_name"));
                                if(voca.has("m_topic_status"))
                                    status = voca.getInt("m_topic_status");
                            }
                            // topicInfo.name is applied after m_topic_name, so it takes priority
                            // when both are present.
                            if(jsonObject.has("topicInfo")) {
                                JSONObject topicInfo = new JSONObject(jsonObject.getString("topicInfo"));
                                if(topicInfo.has("name"))
                                    tvName.setText(topicInfo.getString("name"));
                            }
                            // Example: hasNotKnowWord 3 gives isUnknow 1; a value of 0 or a
                            // missing key leaves it at 0.
                            isUnknow = 0;
                            if(jsonObject.has("hasNotKnowWord") && jsonObject.getInt("hasNotKnowWord") > 0) {
                                isUnknow = 1;
                            }
                            if(jsonObject.has("list_community_products")) {
                                sProduct = jsonObject.getString("list_community_products");
                            }
                            btnTest.setVisibility(View.VISIBLE);
                            btnLearn.setVisibility(View.VISIBLE);

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            // The placeholder overview is swapped for a new one that carries the
                            // response as js_info, because a fragment's arguments are set when it
                            // is created.
                            fragmentTransaction.remove(testingResultOverviewFragment);
                            testingResultOverviewFragment = new LibraryCommunityTestingResultOverviewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("js_info", data);
                            testingResultOverviewFragment.setArguments(bundle);

                            fragmentTransaction.add(R.id.rlContent, testingResultOverviewFragment);
                            // commitAllowingStateLoss is used because the download callback can
                            // arrive after the activity has saved its state, where a plain commit
                            // would throw.
                            fragmentTransaction.commitAllowingStateLoss();

                            // The score dialog needs all four keys; its single-step timer does
                            // nothing on tick and calls displayMsg after 1300 ms.
                            if(jsonObject.has("current_remember") && jsonObject.has("msg_case") && jsonObject.has("msg_title") && jsonObject.has("msg_content")) {
                                double rememberScore = jsonObject.getDouble("current_remember");
                                int msgCase = jsonObject.getInt("msg_case");
                                String msgTitle = jsonObject.getString("msg_title");
                                String msgContent = jsonObject.getString("msg_content");
                                CountDownTimer timer = new CountDownTimer(1300, 1300) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        displayMsg(rememberScore, msgCase, msgTitle, msgContent);
                                    }
                                }.start();
                            }

                            rlTest.setVisibility(View.VISIBLE);
                            rlLearn.setVisibility(View.VISIBLE);
                        }
                        else {
                            redirectLogin(LibraryCommunityTestingResultActivity.this);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

    // Applies font, size and alignment to the tab labels
    @Override
    protected void customPageTab(TabLayout tabSetting) {
        // Walks the TabLayout's first child, the strip that holds the tab views, and each tab's
        // children to reach the label TextViews; the font is only set on API 26 and above, since
        // Resources.getFont exists from Android O, and the size of 13 is in sp.
        ViewGroup vg = (ViewGroup) tabSetting.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        ((TextView) tabViewChild).setTypeface(getResources().getFont(R.font.balootamma_semibold));
                    }
                    ((TextView) tabViewChild).setTextSize(13);
                    ((TextView) tabViewChild).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            }
        }
    }

    /**
     * Turns a JSON array of product entries into ProductTypeModel items, each with product type 1.
     * Text that isJSONValid rejects is skipped. Example:
     * [{"quantity":"5","topic_id":"12","price":10}] gives one item named with the
     * pin_product_quantity format and "5", topic "12", price 10, and sets pinTopicId to "12".
     */
    private void updateProductContent(String data) {
        if (isJSONValid(data)) {
            if(arrayListProductModel == null) {
                arrayListProductModel = new ArrayList<>();
                // The list is created before parsing, so a JSONException part-way through keeps
                // the entries added so far and blocks any later rebuild.
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ProductTypeModel productTypeModel = new ProductTypeModel();
                            if(jsonObject.has("quantity")) {
                                productTypeModel.setProductTypeName(String.format(getResources().getString(R.string.pin_product_quantity),  jsonObject.getString("quantity")));
                            }
                            if(jsonObject.has("topic_id")) {
                                productTypeModel.setTopicId(jsonObject.getString("topic_id"));
                                if(i == 0)
                                    pinTopicId = jsonObject.getString("topic_id");
                            }
                            productTypeModel.setProductType(1);
                            if(jsonObject.has("learn_time"))
                                productTypeModel.setLearnTime(jsonObject.getInt("learn_time"));
                            if(jsonObject.has("price"))
                                productTypeModel.setPrice(jsonObject.getInt("price"));
                            if(jsonObject.has("price_store"))
                                productTypeModel.setPriceStore(jsonObject.getInt("price_store"));
                            if(jsonObject.has("best_value"))
                                productTypeModel.setType(jsonObject.getInt("best_value"));

                            arrayListProductModel.add(productTypeModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a full-screen result dialog with the score, the title, the body text and an image
     * chosen by CASE, plus its own Learn and Test buttons that dismiss the dialog before starting
     * the same actions as the screen buttons.
     */
    private void displayMsg(double SCORE, int CASE, String TITLE, String CONTENT) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_testing_result_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rlMsgResult = (RelativeLayout) dialog.findViewById(R.id.rlMsgResult);
        TextView tvResult = (TextView) dialog.findViewById(R.id.tvResult);
        ImageView imgMsg = (ImageView) dialog.findViewById(R.id.imgMsg);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        // These local buttons belong to the dialog layout and hide the activity's fields of the
        // same name, which are reached through this further down.
        Button btnLearn = (Button) dialog.findViewById(R.id.btnLearn);
        Button btnTest = (Button) dialog.findViewById(R.id.btnTest);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                chooseLearning(LibraryCommunityTestingResultActivity.this, productId, isUnknow, isLearnContext);
            }
        });
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                testing(LibraryCommunityTestingResultActivity.this, productId);
            }
        });

        // Tapping the background area dismisses the dialog without taking any action.
        rlMsgResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The score is a double joined to a string, so 75 is shown as "75.0%".
        tvResult.setText(SCORE + "%");
        tvMsg.setText(TITLE);
        tvContent.setText(CONTENT);

        // Only case 1 uses the not-good image; case 2 and every other value use the good image.
        if(CASE == 1) {
            imgMsg.setImageResource(R.drawable.result_not_good);
        }else if(CASE == 2) {
            imgMsg.setImageResource(R.drawable.result_good);
        }
        else {
            imgMsg.setImageResource(R.drawable.result_good);
        }
        // The timer fires 1.3 seconds after the response, so the dialog is shown only if the
        // activity has not started finishing, since showing a dialog on a finishing activity can
        // fail.
        if(!this.isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }

        // Enables the activity's own Learn and Test buttons, not the dialog's buttons.
        this.btnLearn.setEnabled(true);
        this.btnTest.setEnabled(true);
    }
}
