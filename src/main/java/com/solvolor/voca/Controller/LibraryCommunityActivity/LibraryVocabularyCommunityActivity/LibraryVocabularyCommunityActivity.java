/*
 * Shows the user's community vocabulary lists in three tabs and lets the user create a new list.
 * onCreate binds the views, starts a download of the user's first page of lists, and wires the
 * listeners. The download callback stores the raw response in jsInfo, shows the all-items fragment
 * when the list is non-empty, and reads the pin_* values that decide what the add button does.
 * Each tab listener creates its fragment once, passing the jsInfo held at that moment, and
 * afterwards only shows or hides it inside rlContent. A successful create restarts the activity so
 * the lists are downloaded again.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ProductPinTypeAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityFragment.LVocabularyUserAllFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityFragment.LVocabularyUserFinishFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityFragment.LVocabularyUserNotFinishFragment;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryVocabularyCommunityActivity extends BaseActivity {
    RelativeLayout rlClose;
    Button btnAddVocabulary;
    RelativeLayout rlEmptyMsg;
    TextView tvAll,tvFinish,tvNotFinish;
    LVocabularyUserAllFragment userAllFragment;
    LVocabularyUserFinishFragment userFinishFragment;
    LVocabularyUserNotFinishFragment userNotFinishFragment;
    /**
     * Raw response body from getProducts, handed unparsed to each fragment as its "js_info"
     * argument. It keeps its initial value until a download succeeds.
     */
    String jsInfo = "";
    /**
     * Server-set mode of the add button. It stays -1 until a response with pin_status arrives, so
     * taps before that, or with zero or a negative value, do nothing; 1 opens the name dialog and
     * any larger value opens the limit dialog.
     */
    int pinStatus = -1;
    /**
     * Sent as "cate" when creating a list; nothing in this class changes it.
     */
    String cateId = "1";
    /**
     * pinTitle, pinContent and pinButton hold the title, message and button label shown in the
     * limit dialog, filled from the response.
     */
    String pinTitle = "";
    String pinContent = "";
    String pinButton = "";
    String pinTopicId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_vocabulary_community_activity);
        // Resets a static selection index shared through ProductPinTypeAdapter to 0, so this
        // screen does not inherit a value left by an earlier screen.
        ProductPinTypeAdapter.selectItem = 0;
        // Views must be bound before getProducts and addEvents, because the download callback and
        // the listeners use them.
        addControls();
        getProducts();
        addEvents();
    }

    private void addControls(){
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        btnAddVocabulary = (Button) findViewById(R.id.btnAddVocabulary);
        rlEmptyMsg = (RelativeLayout) findViewById(R.id.rlEmptyMsg);
        tvAll = (TextView) findViewById(R.id.tvAll);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        tvNotFinish = (TextView) findViewById(R.id.tvNotFinish);
    }

    private void addEvents(){
        closePage(rlClose);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets the blue background and white text, and the other two are
                // set gray, so only one tab looks active after each tap.
                tvAll.setBackgroundResource(R.drawable.blue_radius_6);
                tvAll.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorWhite));
                tvNotFinish.setBackgroundResource(R.drawable.gray_radius_6);
                tvNotFinish.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorTextLighter));
                tvFinish.setBackgroundResource(R.drawable.gray_radius_6);
                tvFinish.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorTextLighter));

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // On first selection the fragment is created with the jsInfo of that moment; later
                // selections only show it. Using hide/show keeps each fragment and its state
                // alive, but its arguments are never refreshed. A tab tapped before the download
                // finishes therefore gets the initial jsInfo.
                if (userAllFragment == null) {
                    userAllFragment = new LVocabularyUserAllFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("js_info", jsInfo);
                    userAllFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.rlContent, userAllFragment);
                } else {
                    fragmentTransaction.show(userAllFragment);
                }
                // Hides whichever other tab fragments exist; the null checks cover tabs that were
                // never opened.
                if (userFinishFragment != null)
                    fragmentTransaction.hide(userFinishFragment);
                if (userNotFinishFragment != null)
                    fragmentTransaction.hide(userNotFinishFragment);
                // A plain commit is used here because taps only happen while the activity is in
                // the foreground.
                fragmentTransaction.commit();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFinish.setBackgroundResource(R.drawable.blue_radius_6);
                tvFinish.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorWhite));
                tvNotFinish.setBackgroundResource(R.drawable.gray_radius_6);
                tvNotFinish.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorTextLighter));
                tvAll.setBackgroundResource(R.drawable.gray_radius_6);
                tvAll.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorTextLighter));

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // Same create-once-then-show pattern as the all tab, with this fragment as the
                // visible one.
                if (userFinishFragment == null) {
                    userFinishFragment = new LVocabularyUserFinishFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("js_info", jsInfo);
                    userFinishFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.rlContent, userFinishFragment);
                } else {
                    fragmentTransaction.show(userFinishFragment);
                }
                if (userAllFragment != null)
                    fragmentTransaction.hide(userAllFragment);
                if (userNotFinishFragment != null)
                    fragmentTransaction.hide(userNotFinishFragment);
                fragmentTransaction.commit();
            }
        });
        tvNotFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNotFinish.setBackgroundResource(R.drawable.blue_radius_6);
                tvNotFinish.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorWhite));
                tvAll.setBackgroundResource(R.drawable.gray_radius_6);
                tvAll.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorTextLighter));
                tvFinish.setBackgroundResource(R.drawable.gray_radius_6);
                tvFinish.setTextColor(ContextCompat.getColor(LibraryVocabularyCommunityActivity.this, R.color.colorTextLighter));

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // Same create-once-then-show pattern, with the not-finished fragment as the
                // visible one.
                if (userNotFinishFragment == null) {
                    userNotFinishFragment = new LVocabularyUserNotFinishFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("js_info", jsInfo);
                    userNotFinishFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.rlContent, userNotFinishFragment);
                } else {
                    fragmentTransaction.show(userNotFinishFragment);
                }
                if (userAllFragment != null)
                    fragmentTransaction.hide(userAllFragment);
                if (userFinishFragment != null)
                    fragmentTransaction.hide(userFinishFragment);
                fragmentTransaction.commit();
            }
        });

        btnAddVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, pin_status 1 opens the name dialog; 2 or 5 opens the limit dialog
                // with the server texts; -1 (no response yet) or 0 ignores the tap.
                if (pinStatus > 0) { // > 0
                    if (pinStatus == 1) { // = 1
                        final Dialog dialog = new Dialog(LibraryVocabularyCommunityActivity.this);
                        // requestFeature must run before setContentView; Android rejects feature
                        // requests once content has been set.
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.library_community_create_vocabulary_dialog);
                        // A transparent window background with a full-screen layout leaves the
                        // visible shape to the layout's own views.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                        final EditText edtName = (EditText)dialog.findViewById(R.id.edtName);
                        Button btnAdd = (Button)dialog.findViewById(R.id.btnAdd);
                        RelativeLayout rlCloseDialog = (RelativeLayout)dialog.findViewById(R.id.rlClose);
                        btnAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Names shorter than three characters, such as "ab", are ignored
                                // and the dialog stays open, while "abc" closes it and sends the
                                // request. The text is not trimmed, so spaces count toward the
                                // length.
                                if (edtName.getText().toString().length() >= 3) {
                                    dialog.dismiss();
                                    addVocabulary(edtName.getText().toString());
                                }
                            }
                        });
                        rlCloseDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Set on the window attributes before show, so the opening animation uses
                        // this style.
                        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

                        dialog.show();

                    } else { // > 1
                        final Dialog dialog = new Dialog(LibraryVocabularyCommunityActivity.this);
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.library_community_create_limit_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                        Button btnBuy = (Button) dialog.findViewById(R.id.btnBuy);
                        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                        final TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

                        final RelativeLayout rlNotification = (RelativeLayout) dialog.findViewById(R.id.rlNotification);
                        RelativeLayout rlNotificationContent = (RelativeLayout) dialog.findViewById(R.id.rlNotificationContent);
                        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
                        btnIgnore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

                        dialog.show();

                        // These texts come from the last response. Any field the response lacked
                        // keeps its initial value.
                        btnBuy.setText(pinButton);
                        btnBuy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens VIPActivity with a slide animation and finishes this
                                // screen, so going back from the purchase screen does not return
                                // here.
                                dialog.dismiss();
                                Intent it = new Intent(LibraryVocabularyCommunityActivity.this, VIPActivity.class);
                                Bundle bundle = ActivityOptions.makeCustomAnimation(LibraryVocabularyCommunityActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                startActivity(it, bundle);
                                finish();
                            }
                        });
                        rlNotification.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // The empty handler makes the content area clickable and consumes its taps
                        // without any action.
                        rlNotificationContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        tvTitle.setText(pinTitle);
                        tvMsg.setText(pinContent);
                    }
                }
            }
        });

    }

    private void getProducts(){
        // Without a connection, nothing is requested, so pinStatus stays -1 and the add button
        // does nothing.
        if (!checkInternetConnection(this)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataInfo = helperFunction.getDataUserInfo(this);

        params.put("url", "https://home.app.example/api/vocabulary/user-vocabulary");
        params.put("user_id", dataInfo.get("user_id").toString());
        params.put("login_token", dataInfo.get("login_token").toString());
        // Requests the first page: offset 0 and at most 20 items.
        params.put("start", String.valueOf(0));
        params.put("limit", String.valueOf(20));

        // BaseAsyncTask runs the request, and the listener receives the body string only on
        // success.
        BaseAsyncTask getProductAsyncTask = new BaseAsyncTask(this,false);
        getProductAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Made visible on any successful response, even if the parsing below fails.
                btnAddVocabulary.setVisibility(View.VISIBLE);
                jsInfo = data;
                JSONArray jsProduct = null;
                try {
                    JSONObject obj = new JSONObject(jsInfo);
                    if (obj.has("products")) {
                        // The products value is read as a string and re-parsed into an array. An
                        // empty array leaves rlEmptyMsg visible and adds no fragment.
                        jsProduct = new JSONArray(obj.getString("products"));
                        if (jsProduct.length() > 0) {
                            rlEmptyMsg.setVisibility(View.GONE);
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            // If no tab was ever opened, the all fragment is created and added. If
                            // only the all tab was opened, it is shown again. If the finished or
                            // not-finished tab was opened, nothing changes, so the user's choice
                            // stands.
                            if (userAllFragment == null && userFinishFragment == null && userNotFinishFragment == null) {
                                userAllFragment = new LVocabularyUserAllFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("js_info", jsInfo);
                                userAllFragment.setArguments(bundle);
                                fragmentTransaction.add(R.id.rlContent, userAllFragment);
                            } else if (userFinishFragment == null && userNotFinishFragment == null) {
                                fragmentTransaction.show(userAllFragment);
                            }
                            // commitAllowingStateLoss is needed because the response can arrive
                            // after the activity saved its state, when a plain commit would throw
                            // IllegalStateException.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                    // The pin fields are read after the products block. A JSON error above skips
                    // them, so pinStatus keeps its previous value.
                    if (obj.has("pin_title")) {
                        pinTitle = obj.getString("pin_title");
                    }
                    if (obj.has("pin_content")) {
                        pinContent = obj.getString("pin_content");
                    }
                    if (obj.has("pin_button")) {
                        pinButton = obj.getString("pin_button");
                    }
                    if (obj.has("pin_status")) {
                        // getInt throws JSONException for a non-numeric value, which the catch
                        // below absorbs, leaving pinStatus unchanged.
                        pinStatus = obj.getInt("pin_status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        getProductAsyncTask.execute(params);
    }

    /**
     * Sends the new list name. On status_code 1 it shows a toast and restarts the screen; any
     * other code, or a missing or malformed body, gives no feedback.
     */
    private void addVocabulary(String name){
        if (!checkInternetConnection(this)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataInfo = helperFunction.getDataUserInfo(this);

        params.put("url", "https://home.app.example/api/vocabulary/add-vocabulary-community");
        params.put("user_id", dataInfo.get("user_id").toString());
        params.put("login_token", dataInfo.get("login_token").toString());
        params.put("name", name);
        params.put("cate", cateId);
        // The same quantity of 20 is sent with every create request.
        params.put("quantity", "20");

        BaseAsyncTask getProductAsyncTask = new BaseAsyncTask(this,false);
        getProductAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.has("status_code") && object.getInt("status_code") == 1) {
                        Toast.makeText(LibraryVocabularyCommunityActivity.this, getResources().getString(R.string.create_vocabulary_success), Toast.LENGTH_SHORT).show();
                        // Restart this screen without animation to reload the list
                        finish();
                        // Calling overridePendingTransition(0, 0) after finish and again after
                        // startActivity suppresses both the exit and the enter animation.
                        // getIntent reuses the launching intent, so the new instance runs onCreate
                        // and getProducts from scratch.
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        getProductAsyncTask.execute(params);
    }
}
