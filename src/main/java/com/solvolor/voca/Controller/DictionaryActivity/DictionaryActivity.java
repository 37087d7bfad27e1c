/*
 * Shows a web dictionary page in a WebView and turns the page's pseudo-scheme link requests into
 * native actions: logout, login and captcha prompts, opening premium-type screens, and pinning a
 * word. Pinning runs in steps: a pin-word link stores the topic, word and definition ids in
 * fields, getPinWordLearning fetches the user's topics, displayPinWordDialog lets the user pick
 * one, and pinWord sends the pin. A new topic can be created through displayAddVocabularyDialog
 * and addVocabulary, whose success calls getPinWordLearning again with the same stored ids. Server
 * refusals open upgrade dialogs that can lead to VIPActivity.
 */
package com.solvolor.voca.Controller.DictionaryActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.LearningPinWordProductApdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses members inherited from BaseActivity (helperFunction, checkInternetConnection, closePage,
 * logout, loginDialog, checkCaptchaRight), since none of them is declared here.
 */
public class DictionaryActivity extends BaseActivity {
    RelativeLayout rlClose;
    TextView tvTitle;
    WebView wvContent;

    LoadingDialog loadingDialog;

    /**
     * The three ids come from the last accepted pin-word link, and later requests read them, so a
     * newer accepted link overwrites the ids used by a dialog that is still open.
     */
    String topicId = "";
    String wordId = "";
    String definitionId = "";
    /**
     * Stays true while a topic request is pending, so further pin-word links are ignored until the
     * callback or the no-connection branch clears it.
     */
    boolean pinWordClicked = false;
    /**
     * Set only from a failed addVocabulary response; a value of 2 selects the fixed folder-limit
     * text in displayUpgradeDialog, and any other value selects the string resources.
     */
    int pinStatus = 0;

    /**
     * Sent as the "cate" parameter when a new vocabulary topic is created.
     */
    String cateId = "0";
    /**
     * Filled from the "cates" field of the topic response and passed on when the add-topic dialog
     * opens.
     */
    String cate = "";

    /*Dialog*/
    LearningPinWordProductApdapter learningPinWordProductApdapter;
    /**
     * Rebuilt before each parse; its order matches the dialog's list rows, so a row position
     * indexes straight into it.
     */
    public ArrayList<CommunityProductModel> arrayListProducts;
    String sProduct = "";
    /**
     * -1 means no topic is selected; the pin button acts only when this is 0 or more.
     */
    int selectedIndex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // addControls must run before addEvents, because addEvents passes rlClose, which is only
        // assigned in addControls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_activity);

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvTitle = findViewById(R.id.tvTitle);
        // Assumes the stored user info holds both "user_id" and "login_token"; if either is
        // absent, toString is called on null and throws.
        HashMap<String,Object> userInfo = helperFunction.getDataUserInfo(this);
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();
        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);
        // JavaScript is enabled so the dictionary page can run its scripts, and text zoom is
        // pinned at 100 percent.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // The user id and login token go into the query string, so the page gets the same identity
        // the native requests use.
        wvContent.loadUrl("https://www.wordapp.example/dictionary?mobile_info=1&course_new=1&captcha=true&login_dialog=true" +
                "&app=1&user_id=" + userId + "&login_token=" + loginToken);
        // Installing the client after loadUrl still routes that page's later navigations through
        // shouldOverrideUrlLoading below.
        wvContent.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only defers to the default handling; nothing extra happens when a page finishes.
                super.onPageFinished(view, url);
            }

            // The page signals app actions through pseudo URL schemes
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Branches are tried in order and the first match wins; most compare the whole URL
                // ignoring case, but login-message, teachership and pin-word use contains, so they
                // also match when the marker appears inside a longer URL.
                String url = request.getUrl().toString();
                if(url.equalsIgnoreCase("logout:"))
                {
                    logout();
                }
                else if(url.contains("login-message:"))
                {
                    loginDialog();
                }
                else if(url.equalsIgnoreCase("captcha-success:"))
                {
                    checkCaptchaRight();
                }
                else if(url.equalsIgnoreCase("premium:"))
                {
                    Intent intent = new Intent(DictionaryActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if(url.equalsIgnoreCase("scholarship:"))
                {
                    Intent intent = new Intent(DictionaryActivity.this, ScholarshipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if(url.contains("teachership:"))
                {
                    Intent intent = new Intent(DictionaryActivity.this, TeachershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                }
                else if(url.equalsIgnoreCase("partnership:"))
                {
                    Intent intent = new Intent(DictionaryActivity.this, PartnershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if(url.contains("pin-word:"))
                {
                    // Format: pin-word:<topicId>:<wordId>:<definitionId>
                    String[] arrData = url.split(":");
                    // For example "pin-word:12:345:6789" splits into four parts, giving topic 12,
                    // word 345 and definition 6789; fewer than four parts, or a link arriving
                    // while a request is pending, is dropped silently, and parts after the fourth
                    // are ignored.
                    if(arrData.length >= 4 && !pinWordClicked)
                    {
                        pinWordClicked = true;
                        topicId = arrData[1];
                        wordId = arrData[2];
                        definitionId = arrData[3];
                        getPinWordLearning();
                    }
                }
                // Returning true for every URL stops the WebView from loading any navigation
                // itself, including ordinary web links; anything not matched above is simply
                // dropped.
                return true;
            }
        });
    }

    private void addEvents() {
        // Hands the header's close area to the inherited closePage.
        closePage(rlClose);
    }

    /**
     * Asks the server for the user's topics for the stored ids, then shows either the topic picker
     * or the upgrade dialog.
     */
    private void getPinWordLearning() {
        if(!checkInternetConnection(this))
        {
            // Clearing the flag here matters: without it the next pin-word link would be ignored
            // even though no request was sent.
            pinWordClicked = false;
            return;
        }
        loadingDialog = new LoadingDialog();
        // The loading dialog stays up until the response arrives; it is hidden first thing in the
        // callback.
        loadingDialog.loadingScreenDialog(DictionaryActivity.this, 1);

        HashMap<String, Object> asyncTaskParams = new HashMap<>();
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String,Object> userInfo = helperFunction.getDataUserInfo(DictionaryActivity.this);
        asyncTaskParams.put("url", "https://home.wordapp.example/api/vocabulary/pin-word");
        asyncTaskParams.put("user_id", userInfo.get("user_id").toString());
        asyncTaskParams.put("login_token", userInfo.get("login_token").toString());
        asyncTaskParams.put("vocabulary", topicId);
        asyncTaskParams.put("word", wordId);
        asyncTaskParams.put("definition", definitionId);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(DictionaryActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // Hiding the loader before parsing means it closes even when the response is
                    // not valid JSON.
                    loadingDialog.hideLoadingScreenDialog(DictionaryActivity.this);
                    JSONObject responseObject = new JSONObject(data);
                    if(responseObject.has("isSuccess"))
                    {
                        int isSuccess = responseObject.getInt("isSuccess");
                        // "cates" is stored whatever isSuccess says, so a later add-topic dialog
                        // gets the latest value.
                        if(responseObject.has("cates")) {
                            cate = responseObject.getString("cates");
                        }
                        // isSuccess 1 with "topics" opens the picker, isSuccess 1 without "topics"
                        // shows nothing, and any other value opens the pin limit dialog; a
                        // response lacking isSuccess shows nothing at all.
                        if(isSuccess==1)
                        {
                            if(responseObject.has("topics")) {
                                // A fresh list keeps topics from an earlier response from piling
                                // up in the picker.
                                arrayListProducts = new ArrayList<>();
                                updateArrayListProducts(responseObject.getString("topics"));
                                displayPinWordDialog();
                            }
                        } else {
                            pinWordUpgradeDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the flag is cleared even when parsing throws.
                pinWordClicked = false;
            }
        });
        baseAsyncTask.execute(asyncTaskParams);
    }

    /**
     * Builds the topic picker from arrayListProducts: a selectable list with an add-topic row when
     * topics exist, otherwise a message panel; in both cases the add button opens the add-topic
     * dialog.
     */
    private void displayPinWordDialog(){
        final Dialog dialog = new Dialog(DictionaryActivity.this, R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pin_word_dialog);
        // Reset on every open so an index left over from an earlier dialog cannot pin to the wrong
        // topic.
        selectedIndex = -1;
        final Button btnPinWord = dialog.findViewById(R.id.btnPinWord);
        ListView lvProducts = dialog.findViewById(R.id.lvProducts);
        RelativeLayout rlPinWordDialog = dialog.findViewById(R.id.rlPinWordDialog);
        RelativeLayout rlMsg = dialog.findViewById(R.id.rlMsg);
        RelativeLayout rlProduct = dialog.findViewById(R.id.rlProduct);
        // With no topics the list, its click handler and the add row are never set up; only the
        // message panel and the add button below are live.
        if(arrayListProducts.size() > 0)
        {
            rlProduct.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.GONE);
            learningPinWordProductApdapter = new LearningPinWordProductApdapter(DictionaryActivity.this,
                    R.layout.pin_word_dialog_product_item, arrayListProducts);
            lvProducts.setAdapter(learningPinWordProductApdapter);
            lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int pos, long id)
                {
                    // Tapping the selected item again clears the selection
                    if(learningPinWordProductApdapter.getSelectedIndex() == pos)
                    {
                        learningPinWordProductApdapter.setSelectedIndex(-1);
                    }
                    else
                    {
                        learningPinWordProductApdapter.setSelectedIndex(pos);
                    }
                    // Mirrors the adapter's selection into the field the pin button reads, and the
                    // refresh redraws the highlight.
                    selectedIndex = learningPinWordProductApdapter.getSelectedIndex();
                    learningPinWordProductApdapter.notifyDataSetChanged();
                }
            });
            RelativeLayout rlAdd = dialog.findViewById(R.id.rlAdd);
            rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayAddVocabularyDialog(cate);
                    dialog.dismiss();
                }
            });
        }
        else
        {
            rlMsg.setVisibility(View.VISIBLE);
            rlProduct.setVisibility(View.GONE);
        }
        Button btnAdd = dialog.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayAddVocabularyDialog(cate);
                dialog.dismiss();
            }
        });
        // Tapping the dialog's outer layout closes it without pinning.
        rlPinWordDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnPinWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, the tap does nothing and the dialog stays open.
                if(selectedIndex > -1)
                {
                    dialog.dismiss();
                    if(btnPinWord.isEnabled())
                    {
                        // Disabling the button before sending stops a repeat tap from sending the
                        // same pin twice.
                        btnPinWord.setEnabled(false);
                        // The chosen topic's product id is paired with the word ids stored from
                        // the link.
                        String pinProductId = arrayListProducts.get(selectedIndex).getProductId();
                        pinWord(pinProductId, topicId, wordId, definitionId);
                    }
                }
            }
        });
        // The window animation is set on the layout params before show so the opening animation
        // uses it.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }
    /**
     * Sends the pin for one topic, word and definition, then shows a success dialog or the pin
     * limit dialog; with no connection it returns without showing anything.
     */
    private void pinWord(String pinProductId, String pinTopicId, String pinWordId, String pinDefinitionId){
        if(!checkInternetConnection(this))
        {
            return;
        }
        HashMap<String, Object> asyncTaskParams = new HashMap<>();
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String,Object> userInfo = helperFunction.getDataUserInfo(DictionaryActivity.this);
        asyncTaskParams.put("url", "https://home.wordapp.example/api/vocabulary/pin-vocabulary-word");
        asyncTaskParams.put("user_id", userInfo.get("user_id").toString());
        asyncTaskParams.put("login_token", userInfo.get("login_token").toString());
        asyncTaskParams.put("product_id", pinProductId);
        asyncTaskParams.put("vocabulary", pinTopicId);
        asyncTaskParams.put("word", pinWordId);
        asyncTaskParams.put("definition", pinDefinitionId);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(DictionaryActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject responseObject = new JSONObject(data);
                    if(responseObject.has("status_code")) {
                        int statusCode = responseObject.getInt("status_code");
                        // status_code 1 means the pin was saved; any other code opens the limit
                        // dialog, and a response without status_code shows nothing.
                        if(statusCode==1)
                        {
                            final Dialog dialog = new Dialog(DictionaryActivity.this);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.pin_word_success_dialog);
                            // A transparent window background and full-screen size leave the look
                            // entirely to the success layout.
                            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
                            rlClose.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    dialog.dismiss();
                                }
                            });
                            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                            wmlp.windowAnimations = R.style.dialogBottomAnimation;
                            dialog.show();
                        }
                        else
                        {
                            pinWordUpgradeDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(asyncTaskParams);
    }

    /**
     * Reuses the topic limit layout with fixed text for the pin limit; the buy button opens
     * VIPActivity and ends this activity, while ignore or tapping the notification area just
     * closes the dialog.
     */
    private void pinWordUpgradeDialog() {
        final Dialog dialog = new Dialog(DictionaryActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_limit_dialog);
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Button btnBuy = dialog.findViewById(R.id.btnBuy);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = dialog.findViewById(R.id.rlNotification);
        Button btnIgnore = dialog.findViewById(R.id.btnIgnore);

        btnIgnore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogBottomAnimation;
        // The dialog is shown before the buy listener and the text are set; this works because the
        // views already exist and are updated before the user can tap.
        dialog.show();

        btnBuy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                Intent intent = new Intent(DictionaryActivity.this, VIPActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
                // finish closes the dictionary screen, so returning from VIPActivity does not come
                // back here.
                finish();
            }
        });
        tvTitle.setText("Bạn đã ghim đủ 100 từ");
        tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");

        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a form for naming a new vocabulary topic and sends the name through addVocabulary when
     * the add button is pressed.
     */
    private void displayAddVocabularyDialog(String cate) {
        final Dialog dialog = new Dialog(DictionaryActivity.this, R.style.NoMarginsDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_vocabulary_dialog);
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        final EditText edtName = dialog.findViewById(R.id.edtName);
        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);

        helperFunction.setupUI(dialog.findViewById(R.id.library_community_create_vocabulary_dialog), DictionaryActivity.this);
        final Button btnAdd = dialog.findViewById(R.id.btnAdd);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Names need at least 3 characters
                if(edtName.getText().toString().length() >= 3)
                {
                    // The dialog is dismissed before the request, so a failed request does not
                    // bring the form back.
                    dialog.dismiss();
                    addVocabulary(edtName.getText().toString());
                }
            }
        });
        edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Hiding the keyboard when the field loses focus keeps it from staying open over
                // the dialog.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s,
                                      final int start, final int before, final int count) {
                String name = edtName.getText().toString().trim();
                if(name.length() >= 3 && name.length() > 0) {

                }
            }
        });
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Creates a topic with the given name; on success it calls getPinWordLearning again so the
     * picker reopens including the new topic, still using the stored word ids.
     */
    private void addVocabulary(String vocabularyName) {
        if(!checkInternetConnection(this))
        {
            return;
        }
        HashMap<String, Object> asyncTaskParams = new HashMap<>();
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String,Object> userInfo = helperFunction.getDataUserInfo(DictionaryActivity.this);
        asyncTaskParams.put("url", "https://home.wordapp.example/api/vocabulary/add-vocabulary-community");
        asyncTaskParams.put("user_id", userInfo.get("user_id").toString());
        asyncTaskParams.put("login_token", userInfo.get("login_token").toString());
        asyncTaskParams.put("name", vocabularyName);
        // The category comes from cateId, not from the cate value passed to the dialog, and the
        // quantity is always sent as "20".
        asyncTaskParams.put("cate", cateId);
        asyncTaskParams.put("quantity", "20");

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(DictionaryActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject responseObject = new JSONObject(data);
                    if(responseObject.has("status_code")) {
                        int statusCode = responseObject.getInt("status_code");
                        if(statusCode==1)
                        {
                            // The topic reload runs only after a successful create; it goes
                            // through the same pending-flag and loading-dialog flow as a pin-word
                            // link.
                            getPinWordLearning();
                        }
                        else
                        {
                            if(responseObject.has("pin_status"))
                            {
                                // When "pin_status" is missing, the previous value is kept and
                                // decides which text the upgrade dialog shows.
                                pinStatus = responseObject.getInt("pin_status");
                            }
                            displayUpgradeDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(asyncTaskParams);
    }

    /**
     * Shows the limit dialog after a failed topic create, choosing its text from pinStatus; buy
     * opens VIPActivity and closes this screen, and ignore or the notification area just dismisses
     * it.
     */
    private void displayUpgradeDialog() {
        final Dialog dialog = new Dialog(DictionaryActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_limit_dialog);
        dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Button btnBuy = dialog.findViewById(R.id.btnBuy);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        RelativeLayout rlNotification = dialog.findViewById(R.id.rlNotification);
        Button btnIgnore = dialog.findViewById(R.id.btnIgnore);

        btnIgnore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogBottomAnimation;
        dialog.show();

        btnBuy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                Intent intent = new Intent(DictionaryActivity.this, VIPActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });
        // pinStatus 2 gives the fixed folder-limit text; any other value, including the initial 0,
        // uses the generic renewal strings.
        if(pinStatus == 2)
        {
            tvTitle.setText("Bạn đã tạo đủ 5 thư mục");
            tvMsg.setText("Hãy nâng cấp tài khoản học VIP để tiếp tục sử dụng tính năng học này bạn nhé.");
        }
        else
        {
            tvTitle.setText(getResources().getString(R.string.exceed_limit_renew));
            tvMsg.setText(getResources().getString(R.string.exceed_limit_renew_msg));
        }
    }

    /**
     * Appends one CommunityProductModel per element of the JSON array text; the caller must create
     * arrayListProducts first, because this method only adds to it.
     */
    private void updateArrayListProducts(String productsData) {
        try {
            JSONArray jsonArray = new JSONArray(productsData);
            if(jsonArray.length() > 0)
            {
                // A key missing from an element leaves that model field at its default, so a topic
                // can be listed without an id or name.
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommunityProductModel communityProductModel = new CommunityProductModel();
                    if(jsonObject.has("m_topic_id")){
                        communityProductModel.setProductId(jsonObject.getString("m_topic_id"));
                    }
                    if(jsonObject.has("m_topic_name")){
                        communityProductModel.setName(jsonObject.getString("m_topic_name"));
                    }
                    if(jsonObject.has("m_quantity")){
                        communityProductModel.setQuantity(jsonObject.getInt("m_quantity"));
                    }
                    if(jsonObject.has("image_url")){
                        communityProductModel.setImgUrl(jsonObject.getString("image_url"));
                    }
                    if(jsonObject.has("m_limit_quantity")){
                        communityProductModel.setLimitQuantity(jsonObject.getInt("m_limit_quantity"));
                    }
                    if(jsonObject.has("m_is_filter")){
                        communityProductModel.setIsFilter(jsonObject.getInt("m_is_filter"));
                    }
                    if(jsonObject.has("m_test_history_id")){
                        communityProductModel.setTestId(jsonObject.getInt("m_test_history_id"));
                    }
                    if(jsonObject.has("m_topic_status")){
                        communityProductModel.setStatus(jsonObject.getInt("m_topic_status"));
                    }
                    arrayListProducts.add(communityProductModel);
                }
            }
        } catch (JSONException e) {
            // If an element fails to parse, the topics added before it stay in the list and the
            // rest are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Closes the soft keyboard tied to the window that holds the given view.
     */
    public void hideKeyboard(View v){
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
