/*
 * Shows one community vocabulary list, identified by the product_id extra, and lets the user fill
 * it, trim it and start learning it. onCreate binds views and listeners, then getProduct fetches
 * the list detail and sets the shared counters and flags (wordQuantity, limitQuantity,
 * deleteTimes, learnStep, pinStatus, the permission flags) that every later handler reads. Typing
 * in the search box starts a debounced keyword search whose results fill lvWords; tapping a result
 * pins that word through addPinWord, which appends the server's copy to lvVocabulary. When the
 * list belongs to the user, has not been learned and still has deletions left, each row gets a
 * swipe delete that confirms in a dialog and then calls removeWord. The learning button chooses,
 * by pinStatus, permission, word count and learnStep, between an upgrade dialog, a not-ready
 * dialog, the filter screen, chooseLearning and testing.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.BaseAdapter.CommunityPinWordAdapter;
import com.solvolor.voca.BaseAdapter.CommunityWordAdapter;
import com.solvolor.voca.BaseAdapter.ProductPinTypeAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CommunityPinWordModel;
import com.solvolor.voca.BaseModel.CommunityWordModel;
import com.solvolor.voca.BaseModel.ProductTypeModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailFragment.LibraryCommunityDetailWordFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from LibraryCommunityLearningBaseActivity (helperFunction,
 * checkInternetConnection, isJSONValid, redirectLogin, chooseLearning, testing), so those must
 * stay reachable from the base class.
 */
public class LibraryCommunityDetailActivity extends LibraryCommunityLearningBaseActivity {
    RelativeLayout rlClose, rlEmptyMsg, rlSearch, rlRemove, rlNotFound;
    /**
     * Holds the learning button's container; getProduct shows it only when the list has at least
     * one word. Being static, one reference is shared by every instance of this activity.
     */
    private static RelativeLayout rlButton;
    /**
     * The timer field carries the 400 ms search debounce; each keystroke cancels the pending timer
     * before a new one is started.
     */
    CountDownTimer timer, timerProduct;
    LoadingDialog loadingDialog;
    Button btnLearning;
    RelativeLayout rlBtnLearning;

    ListView lvWords;
    ImageView imgSearch;
    EditText edtWord;

    ArrayList<CommunityWordModel> arrayListWordModel;
    ArrayList<ProductTypeModel> arrayListProductModel;

    ArrayList<CommunityPinWordModel> arrayListPinWordModel;

    LibraryCommunityDetailWordFragment wordFragment;
    CommunityWordAdapter vocabularyAdapter;
    CommunityPinWordAdapter wordAdapter;
    /**
     * Static, so one value is shared across all instances. wordQuantity is the number of words now
     * in the list and limitQuantity the count at which the list is full; both come from
     * getProduct, and pinning or removing words adjusts wordQuantity.
     */
    public static int wordQuantity, limitQuantity;
    /**
     * productId comes from the launching intent and goes into every request this screen sends;
     * name is shown in tvName until the server's topic name replaces it.
     */
    String productId = "", name = "";
    public static TextView tvName;
    /**
     * learnStep is 1 before filtering, 2 once the learn info reports m_is_filter > 0, and 3 once a
     * test history exists. pinStatus 0 or below makes the learning button do nothing. The default
     * of 5 for limitDeleteTimes holds only until the server's delete_times value arrives.
     */
    int quantity = 0, status = 0, isTrial = 0, isMine = 0, learnStep = 1,
            isLearned = 0, isLearnPermission = 0, limitDeleteTimes = 5,
            deleteTimes = 0, isUnknow = 0, isLearnContext = 1, pinStatus = 0;
    /**
     * jsInfo keeps the raw detail reply for the word fragment's bundle; sProduct keeps the raw
     * list_community_products string.
     */
    String jsInfo, sProduct = "";
    private static SwipeMenuListView lvVocabulary;
    boolean isScrolling = false;
    /**
     * Filled by updateProductContent with the topic id of the first product in the list.
     */
    String pinTopicId = "";

    /**
     * Order matters here. The extras must be read before addControls, because it writes name into
     * tvName, and getProduct runs last because its callback touches views bound in addControls.
     * The static selection index of ProductPinTypeAdapter is reset to 0 every time this screen
     * opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_detail_activity);
        ProductPinTypeAdapter.selectItem = 0;
        // The launching intent must carry an extras bundle; absent keys fall back to empty
        // strings.
        productId = getIntent().getExtras().getString("product_id", "");
        name = getIntent().getExtras().getString("product_name", "");
        addControls();
        addEvents();
        getProduct();
    }

    /**
     * Converts density-independent pixels to pixels using the screen's display metrics, and the
     * int cast truncates the result. For example, 90 dp at a density of 2.0 gives 180 px; at 1.5
     * it gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText(name);
        btnLearning = (Button) findViewById(R.id.btnLearning);
        rlBtnLearning = (RelativeLayout) findViewById(R.id.rlBtnLearning);
        rlButton = (RelativeLayout) findViewById(R.id.rlButton);
        lvVocabulary = (SwipeMenuListView) findViewById(R.id.lvVocabulary);
        lvWords = (ListView) findViewById(R.id.lvWords);
        rlEmptyMsg = (RelativeLayout) findViewById(R.id.rlEmptyMsg);
        rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
        rlRemove = (RelativeLayout) findViewById(R.id.rlRemove);
        rlNotFound = (RelativeLayout) findViewById(R.id.rlNotFound);
        edtWord = (EditText) findViewById(R.id.edtWord);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        // Search stays hidden until getProduct learns whether the list still has room below
        // limitQuantity.
        rlSearch.setVisibility(View.GONE);
        helperFunction.setupUI(findViewById(R.id.library_community_detail_activity), this);
    }

    private void addEvents() {
        // Closing returns to the community list with a slide-out animation and finishes this
        // activity, so it does not stay on the back stack.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LibraryCommunityDetailActivity.this, LibraryVocabularyCommunityActivity.class);
                Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, animation);
                finish();
            }
        });

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens while pinStatus is 0 or below. Inside, the checks run in order:
                // permission first, then learnStep.
                if(pinStatus > 0) {
                    // Without learn permission the user sees a limit dialog instead of any
                    // learning path. pinStatus 2 picks the trial texts and any other positive
                    // value picks the renew texts; Buy opens the VIP screen and finishes this one.
                    if (isLearnPermission == 0) {
                        final Dialog dialog = new Dialog(LibraryCommunityDetailActivity.this);
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.library_community_create_limit_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        RelativeLayout rlNotification = (RelativeLayout) dialog.findViewById(R.id.rlNotification);
                        Button btnBuy = (Button) dialog.findViewById(R.id.btnBuy);
                        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
                        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
                        btnIgnore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
                        dialog.show();

                        rlNotification.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        btnBuy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(LibraryCommunityDetailActivity.this, VIPActivity.class);
                                Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                                startActivity(intent, animation);
                                finish();
                            }
                        });
                        if(pinStatus == 2) {
                            tvTitle.setText(getResources().getString(R.string.exceed_limit_trial));
                            tvMsg.setText(getResources().getString(R.string.exceed_limit_trial_msg));
                        }
                        else {
                            tvTitle.setText(getResources().getString(R.string.exceed_limit_renew));
                            tvMsg.setText(getResources().getString(R.string.exceed_limit_renew_msg));
                        }
                        // Stops here so that no learning path starts behind the limit dialog.
                        return;
                    }
                    // At step 1 the list must be full before filtering can begin. With
                    // limitQuantity 20, a count of 20 opens the filter screen, while a count of 15
                    // shows the not-ready dialog with 20 filled into its message.
                    if (learnStep == 1) {
                        if (wordQuantity >= limitQuantity) {
                            Intent intent = new Intent(LibraryCommunityDetailActivity.this, LibraryCommunityFilterActivity.class);
                            intent.putExtra("product_id", productId);
                            Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, animation);
                            finish();
                        } else {
                            final Dialog dialog = new Dialog(LibraryCommunityDetailActivity.this);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.library_community_learning_not_ready_dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
                            tvMsg.setText(String.format(getResources().getString(R.string.learning_not_ready), String.valueOf(limitQuantity)));
                            Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                            RelativeLayout rlNotification = (RelativeLayout) dialog.findViewById(R.id.rlNotification);
                            RelativeLayout rlNotificationContent = (RelativeLayout) dialog.findViewById(R.id.rlNotificationContent);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            rlNotification.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            // The no-op listener makes the inner panel clickable, so a tap on it
                            // is handled here and does nothing.
                            rlNotificationContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
                            dialog.show();
                        }
                    } else if (learnStep == 2) {
                        // isLearnContext is never changed in this class, so chooseLearning always
                        // receives 1 for it here.
                        chooseLearning(LibraryCommunityDetailActivity.this, productId, isUnknow, isLearnContext);
                    } else {
                        // Any learnStep other than 1 or 2 (getProduct only sets 3) goes to
                        // testing.
                        testing(LibraryCommunityDetailActivity.this, productId);
                    }
                }
            }
        });

        edtWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Debounces the search. Every change cancels the pending timer and starts a new 400 ms
            // one, so fast typing of "cat" sends one request, for "cat", 400 ms after the last
            // key. Text that is empty or only spaces cancels any pending search and restores
            // either the word list or the empty message, depending on wordQuantity.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The trimmed text is used only to test for emptiness; the request itself sends
                // the untrimmed text read again when the timer fires.
                String strSearch = edtWord.getText().toString().trim();
                if (strSearch.length() > 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountDownTimer(400, 400) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            getWordSearch(edtWord.getText().toString(), rlNotFound);
                        }
                    }.start();
                } else {
                    if (timer != null) {
                        timer.cancel();
                    }
                    lvWords.setVisibility(View.GONE);
                    rlNotFound.setVisibility(View.GONE);
                    if (wordQuantity > 0) {
                        lvVocabulary.setVisibility(View.VISIBLE);
                        rlEmptyMsg.setVisibility(View.GONE);
                    } else {
                        rlEmptyMsg.setVisibility(View.VISIBLE);
                        lvVocabulary.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Clearing the text here also fires the watcher's empty branch, which applies the same
        // visibility changes; the explicit toggles below repeat that result.
        rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtWord.setText("");
                rlNotFound.setVisibility(View.GONE);
                lvWords.setVisibility(View.GONE);
                if (wordQuantity > 0) {
                    lvVocabulary.setVisibility(View.VISIBLE);
                    rlEmptyMsg.setVisibility(View.GONE);
                    lvWords.setVisibility(View.GONE);
                } else {
                    lvVocabulary.setVisibility(View.GONE);
                    rlEmptyMsg.setVisibility(View.VISIBLE);
                    lvWords.setVisibility(View.GONE);
                }
            }
        });

        // Tapping a search result pins it. The index i refers to arrayListPinWordModel, the same
        // list object handed to the result adapter, so positions line up.
        lvWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(arrayListPinWordModel.size() > 0) {
                    CommunityPinWordModel model = arrayListPinWordModel.get(i);
                    addPinWord(model, LibraryCommunityDetailActivity.this, productId);
                }
            }
        });

        // Only menu index 0, the single delete item built in getProduct, opens the confirmation.
        // Returning false lets the list close the swipe menu.
        lvVocabulary.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        removeWordDialog(position);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing when offline. Otherwise it hides the word list and the empty message while the
     * results load, then posts the keyword for this product. A reply with isSuccess 1 and a words
     * field either shows the results in a freshly built adapter or shows rlNotFound when the array
     * is empty; any other reply leaves the result views as they were. The rlNotFound parameter
     * shadows the field, and the watcher passes that same field in.
     */
    private void getWordSearch(String strText, RelativeLayout rlNotFound) {
        if (!checkInternetConnection(this)) return;
        rlEmptyMsg.setVisibility(View.GONE);
        lvVocabulary.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> hashMap = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.wordlearn.example/api/vocabulary/search-pin-keyword");
        // The stored user info must contain user_id and login_token; the same lookup is repeated
        // in every request method of this class.
        params.put("user_id", hashMap.get("user_id").toString());
        params.put("login_token", hashMap.get("login_token").toString());
        params.put("product_id", productId);
        params.put("keyword", strText);
        final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                JSONObject jsObj;
                try {
                    jsObj = new JSONObject(result);
                    Integer isSuccess = jsObj.getInt("isSuccess");
                    if (isSuccess == 1) {
                        if (jsObj.has("words")) {
                            updateArrayListPinWord(jsObj.getString("words"));
                            if (arrayListPinWordModel.size() > 0) {
                                lvWords.setVisibility(View.VISIBLE);
                                rlNotFound.setVisibility(View.GONE);
                                wordAdapter = new CommunityPinWordAdapter(LibraryCommunityDetailActivity.this, R.layout.library_community_pin_word_item, arrayListPinWordModel, productId);
                                lvWords.setAdapter(wordAdapter);
                            } else {
                                lvWords.setVisibility(View.GONE);
                                rlNotFound.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(params);
    }

    /**
     * Reuses the existing list object, clearing it rather than replacing it, so an adapter already
     * bound to it sees the new contents. A string that is not valid JSON leaves the list empty,
     * and any key missing from an item leaves that model field unset.
     */
    private void updateArrayListPinWord(String strPinWord) {
        if (arrayListPinWordModel == null) {
            arrayListPinWordModel = new ArrayList<>();
        } else {
            arrayListPinWordModel.clear();
        }
        if (isJSONValid(strPinWord)) {
            JSONArray jsArr;
            try {
                jsArr = new JSONArray(strPinWord);
                if (jsArr.length() > 0) {
                    JSONObject jsObj;
                    for (int i = 0; i < jsArr.length(); i++) {
                        jsObj = jsArr.getJSONObject(i);
                        CommunityPinWordModel word = new CommunityPinWordModel();
                        if (jsObj.has("topic_id")) {
                            word.setTopicId(jsObj.getString("topic_id"));
                        }
                        if (jsObj.has("word_id")) {
                            word.setWordId(jsObj.getString("word_id"));
                        }
                        if (jsObj.has("definition_id")) {
                            word.setDefinitionId(jsObj.getString("definition_id"));
                        }
                        if (jsObj.has("content")) {
                            word.setContent(jsObj.getString("content"));
                        }
                        arrayListPinWordModel.add(word);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the search, shows the pinned list and raises wordQuantity before the request is sent.
     * On isSuccess 1 with word_quantity, the returned word is appended and wordQuantity takes the
     * server's count. A reply without word_quantity, or with isSuccess other than 1, takes the
     * early increment back, and the server's msg, if any, is shown as a toast.
     */
    public void addPinWord(CommunityPinWordModel model, final Activity mActivity, String productId) {
        String topicId = model.getTopicId();
        String wordId = model.getWordId();
        String definitionId = model.getDefinitionId();
        edtWord.setText("");
        rlNotFound.setVisibility(View.GONE);
        lvVocabulary.setVisibility(View.VISIBLE);
        rlEmptyMsg.setVisibility(View.GONE);
        lvWords.setVisibility(View.GONE);
        wordQuantity++;

        HashMap<String, String> params = new HashMap<String, String>();
        // Builds its own HelperFunction and uses mActivity as the context for the lookup, the
        // loading screen, the dialogs and the toasts.
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, String> hashMap = helperFunction.getDataUserInfo(mActivity);
        params.put("url", "https://home.wordlearn.example/api/vocabulary/pin-word-search");
        params.put("user_id", hashMap.get("user_id").toString());
        params.put("login_token", hashMap.get("login_token").toString());
        params.put("product_id", productId);
        params.put("vocabulary", topicId);
        params.put("word", wordId);
        params.put("definition", definitionId);
        // Kept in a field so the callback can hide it; hiding it is the first step of the
        // callback, before any parsing.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity, 1);
        final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                loadingDialog.hideLoadingScreenDialog(mActivity);
                JSONObject jsObj;
                try {
                    jsObj = new JSONObject(result);
                    Integer isSuccess = jsObj.getInt("isSuccess");
                    if (isSuccess == 1) {
                        if (jsObj.has("word_quantity")) {
                            if(jsObj.has("word")) {
                                updateArrayListVocabulary(jsObj.getString("word"));
                            }
                            int quantity = jsObj.getInt("word_quantity");
                            wordQuantity = quantity;
                            // Reaching the limit hides search and shows a full-list dialog. With
                            // limitQuantity 20 and a server count of 20, the message is formatted
                            // with 20. Below the limit, only a success toast is shown.
                            if (quantity >= limitQuantity) {
                                rlSearch.setVisibility(View.GONE);
                                final Dialog dialog = new Dialog(mActivity);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.library_community_pin_word_success_dialog);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
                                tvMsg.setText(String.format(mActivity.getResources().getString(R.string.pin_word_full), String.valueOf(limitQuantity)));
                                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                                dialog.show();
                                // A 2000 ms timer with a 1000 ms tick; only onFinish acts, closing
                                // the dialog after about two seconds.
                                CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                                    @Override
                                    public void onTick(long l) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        dialog.dismiss();
                                    }
                                }.start();
                            } else {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pin_word_success), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            wordQuantity--;
                        }
                    } else {
                        wordQuantity--;
                        if (jsObj.has("msg")) {
                            String msg = jsObj.getString("msg");
                            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(params);
    }

    /**
     * Fetches the list detail when online. The stored sound_type is sent, or "1" when it is empty.
     * A status_code of 1 fills the flags, counters, word list and swipe menu; any other code sends
     * the user to login through redirectLogin.
     */
    private void getProduct() {
        if (!checkInternetConnection(this)) return;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> hashMap = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.wordlearn.example/api/vocabulary/get-library-community-detail");
        params.put("user_id", hashMap.get("user_id").toString());
        params.put("login_token", hashMap.get("login_token").toString());
        params.put("product_id", productId);
        String sound = helperFunction.getDataString(this, "sound_type");
        if (sound == "" || sound.isEmpty()) {
            sound = "1";
        }
        params.put("sound_type", sound);
        final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                JSONObject jsObj;
                try {
                    jsObj = new JSONObject(result);
                    Integer statusCode = jsObj.getInt("status_code");
                    if (statusCode == 1) {
                        jsInfo = result;
                        // The fragment and its bundle are prepared with the raw reply and the
                        // product id, but this method does not attach the fragment.
                        wordFragment = new LibraryCommunityDetailWordFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        bundle.putString("product_id", productId);
                        if (jsObj.has("is_mine")) {
                            isMine = jsObj.getInt("is_mine");
                        }
                        if (jsObj.has("is_trial")) {
                            isTrial = jsObj.getInt("is_trial");
                        }
                        if (jsObj.has("learn_permission")) {
                            isLearnPermission = jsObj.getInt("learn_permission");
                        }
                        if (jsObj.has("is_unknow")) {
                            isUnknow = jsObj.getInt("is_unknow");
                        }
                        if (jsObj.has("vocabulary")) {
                            // The vocabulary value is read as a string and parsed again as its own
                            // object, which holds the topic name, the counts, the status and the
                            // deletions used so far.
                            JSONObject jsObjItem = new JSONObject(jsObj.getString("vocabulary"));
                            if (jsObjItem.has("m_topic_name")) {
                                tvName.setText(jsObjItem.getString("m_topic_name"));
                            }
                            if (jsObjItem.has("m_quantity")) {
                                wordQuantity = jsObjItem.getInt("m_quantity");
                            }
                            if (jsObjItem.has("m_limit_quantity")) {
                                limitQuantity = jsObjItem.getInt("m_limit_quantity");
                            }
                            if (jsObjItem.has("m_topic_status")) {
                                status = jsObjItem.getInt("m_topic_status");
                            }
                            if (jsObjItem.has("m_delete_times")) {
                                deleteTimes = jsObjItem.getInt("m_delete_times");
                            }
                        }
                        // The top-level delete_times value sets the deletion cap; deleteTimes,
                        // from the nested object, holds the deletions already used.
                        if (jsObj.has("delete_times")) {
                            limitDeleteTimes = jsObj.getInt("delete_times");
                        }
                        // With no words, the empty message and search show and the learning button
                        // hides. Otherwise the list and the button show, and search stays visible
                        // only while there is room: 12 of 20 shows it, 20 of 20 hides it.
                        if (wordQuantity <= 0) {
                            rlEmptyMsg.setVisibility(View.VISIBLE);
                            rlButton.setVisibility(View.GONE);
                            rlSearch.setVisibility(View.VISIBLE);
                        } else {
                            lvVocabulary.setVisibility(View.VISIBLE);
                            rlButton.setVisibility(View.VISIBLE);
                            if (wordQuantity < limitQuantity) {
                                rlSearch.setVisibility(View.VISIBLE);
                            } else {
                                rlSearch.setVisibility(View.GONE);
                            }
                            // Derives learnStep. Valid user_learn_info marks the list as learned;
                            // a valid test_history then sets step 3. Otherwise the button reads
                            // "continue" and step 2 applies when m_is_filter > 0. If test_history
                            // is absent, learnStep stays 1 and the button text is unchanged.
                            if (jsObj.has("user_learn_info")) {
                                String user_learn_info = jsObj.getString("user_learn_info");
                                if (isJSONValid(user_learn_info)) {
                                    isLearned = 1;
                                    if (jsObj.has("test_history")) {
                                        String test_history = jsObj.getString("test_history");
                                        if (isJSONValid(test_history)) {
                                            learnStep = 3;
                                        } else {
                                            btnLearning.setText(getResources().getString(R.string.learn_continue));
                                            JSONObject jsLearnInfo = new JSONObject(user_learn_info);
                                            if (jsLearnInfo.has("m_is_filter") && jsLearnInfo.getInt("m_is_filter") > 0) {
                                                learnStep = 2;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (jsObj.has("list_community_products")) {
                            sProduct = jsObj.getString("list_community_products");
                        }
                        // The word adapter is created only when none exists yet;
                        // updateArrayListWords always builds a new list first.
                        if (jsObj.has("list_words")) {
                            updateArrayListWords(jsObj.getString("list_words"));
                            if (vocabularyAdapter == null) {
                                vocabularyAdapter = new CommunityWordAdapter(LibraryCommunityDetailActivity.this, R.layout.library_community_word_item, arrayListWordModel);
                                lvVocabulary.setAdapter(vocabularyAdapter);
                            }
                        }
                        if(jsObj.has("pin_status")) {
                            pinStatus = jsObj.getInt("pin_status");
                        }
                        // The swipe delete is offered only when deletions remain, the list is the
                        // user's own (is_mine not 0) and it has not been learned. For example,
                        // with a cap of 5 and 5 deletions used, no menu is attached.
                        if (limitDeleteTimes > deleteTimes && isMine != 0 && isLearned == 0) {
                            SwipeMenuCreator creator = new SwipeMenuCreator() {
                                @Override
                                public void create(SwipeMenu menu) {
                                    SwipeMenuItem deleteItem = new SwipeMenuItem(LibraryCommunityDetailActivity.this);
                                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                            0x3F, 0x25)));
                                    // Each delete item is a 90 dp wide red-orange tile with the
                                    // delete icon.
                                    deleteItem.setWidth(dp2px(90));
                                    deleteItem.setIcon(R.drawable.ic_delete);
                                    menu.addMenuItem(deleteItem);
                                }
                            };
                            lvVocabulary.setMenuCreator(creator);
                        }
                    } else {
                        redirectLogin(LibraryCommunityDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(params);
    }

    /**
     * Builds the product list only once, when the string is valid JSON and no list exists yet.
     * Each item gets product type 1, a display name formatted from its quantity, its topic id,
     * learn time, prices and best_value as its type. The topic id of item 0 is also kept in
     * pinTopicId.
     */
    private void updateProductContent(String listCommunityProducts) {
        if (isJSONValid(listCommunityProducts) && arrayListProductModel == null) {
            arrayListProductModel = new ArrayList<>();
            JSONArray jsArr;
            try {
                jsArr = new JSONArray(listCommunityProducts);
                if (jsArr.length() > 0) {
                    JSONObject jsObj;
                    for (int i = 0; i < jsArr.length(); i++) {
                        jsObj = jsArr.getJSONObject(i);
                        ProductTypeModel model = new ProductTypeModel();
                        if (jsObj.has("quantity")) {
                            model.setProductTypeName(String.format(getResources().getString(R.string.pin_product_quantity), jsObj.getString("quantity")));
                        }
                        if (jsObj.has("topic_id")) {
                            model.setTopicId(jsObj.getString("topic_id"));
                            if (i == 0) {
                                pinTopicId = jsObj.getString("topic_id");
                            }
                        }
                        model.setProductType(1);
                        if (jsObj.has("learn_time")) {
                            model.setLearnTime(jsObj.getInt("learn_time"));
                        }
                        if (jsObj.has("price")) {
                            model.setPrice(jsObj.getInt("price"));
                        }
                        if (jsObj.has("price_store")) {
                            model.setPriceStore(jsObj.getInt("price_store"));
                        }
                        if (jsObj.has("best_value")) {
                            model.setType(jsObj.getInt("best_value"));
                        }
                        arrayListProductModel.add(model);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always starts from a new list, so earlier contents are dropped, and invalid JSON yields an
     * empty list. Server keys map to the model as lemma to word, pos to word type, and synset_id
     * to definition id.
     */
    private void updateArrayListWords(String listWords) {
        arrayListWordModel = new ArrayList<>();
        if (isJSONValid(listWords)) {
            JSONArray jsArr;
            try {
                jsArr = new JSONArray(listWords);
                if (jsArr.length() > 0) {
                    JSONObject jsObj;
                    for (int i = 0; i < jsArr.length(); i++) {
                        jsObj = jsArr.getJSONObject(i);
                        CommunityWordModel word = new CommunityWordModel();
                        if (jsObj.has("lemma")) {
                            word.setWord(jsObj.getString("lemma"));
                        }
                        if (jsObj.has("pos")) {
                            word.setWordType(jsObj.getString("pos"));
                        }
                        if (jsObj.has("pronounce")) {
                            word.setPronounce(jsObj.getString("pronounce"));
                        }
                        if (jsObj.has("sound_url")) {
                            word.setSoundUrl(jsObj.getString("sound_url"));
                        }
                        if (jsObj.has("image_url")) {
                            word.setImgUrl(jsObj.getString("image_url"));
                        }
                        if (jsObj.has("definition_vi")) {
                            word.setDefinitionVi(jsObj.getString("definition_vi"));
                        }
                        if (jsObj.has("sample_en")) {
                            word.setSample(jsObj.getString("sample_en"));
                        }
                        if (jsObj.has("sample_sound_url")) {
                            word.setSampleSoundUrl(jsObj.getString("sample_sound_url"));
                        }
                        if (jsObj.has("word_id")) {
                            word.setWordId(jsObj.getString("word_id"));
                        }
                        if (jsObj.has("synset_id")) {
                            word.setDefinitionId(jsObj.getString("synset_id"));
                        }
                        arrayListWordModel.add(word);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the single word object returned by a pin, using the same key mapping as
     * updateArrayListWords. The list views are switched on before parsing, so they show even if
     * the parse fails. A missing adapter is created here; an existing one is told its data
     * changed.
     */
    private void updateArrayListVocabulary(String wordContent) {
        try {
            rlEmptyMsg.setVisibility(View.GONE);
            lvVocabulary.setVisibility(View.VISIBLE);
            if (arrayListWordModel == null) {
                arrayListWordModel = new ArrayList<>();
            }
            JSONObject jsObj = new JSONObject(wordContent);
            CommunityWordModel word = new CommunityWordModel();
            if (jsObj.has("lemma")) {
                word.setWord(jsObj.getString("lemma"));
            }
            if (jsObj.has("pos")) {
                word.setWordType(jsObj.getString("pos"));
            }
            if (jsObj.has("pronounce")) {
                word.setPronounce(jsObj.getString("pronounce"));
            }
            if (jsObj.has("sound_url")) {
                word.setSoundUrl(jsObj.getString("sound_url"));
            }
            if (jsObj.has("image_url")) {
                word.setImgUrl(jsObj.getString("image_url"));
            }
            if (jsObj.has("definition_vi")) {
                word.setDefinitionVi(jsObj.getString("definition_vi"));
            }
            if (jsObj.has("sample_en")) {
                word.setSample(jsObj.getString("sample_en"));
            }
            if (jsObj.has("sample_sound_url")) {
                word.setSampleSoundUrl(jsObj.getString("sample_sound_url"));
            }
            if (jsObj.has("word_id")) {
                word.setWordId(jsObj.getString("word_id"));
            }
            if (jsObj.has("synset_id")) {
                word.setDefinitionId(jsObj.getString("synset_id"));
            }
            arrayListWordModel.add(word);
            if (vocabularyAdapter == null) {
                vocabularyAdapter = new CommunityWordAdapter(this, R.layout.library_community_word_item, arrayListWordModel);
                lvVocabulary.setAdapter(vocabularyAdapter);
            } else {
                vocabularyAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms a deletion. The message shows limitDeleteTimes, the total cap, not the number of
     * deletions left. Disabling Remove before dismissing keeps a second tap from starting a second
     * removal; Close and the outer layout only dismiss.
     */
    private void removeWordDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_remove_word_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final Button btnRemove = (Button) dialog.findViewById(R.id.btnRemove);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        RelativeLayout rlRemove = (RelativeLayout) dialog.findViewById(R.id.rlRemove);
        RelativeLayout rlRemoveContent = (RelativeLayout) dialog.findViewById(R.id.rlRemoveContent);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

        // The message is formatted with the deletion cap, for example 5.
        tvMsg.setText(String.format(getResources().getString(R.string.remove_word_msg_content), String.valueOf(limitDeleteTimes)));
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnRemove.setEnabled(false);
                dialog.dismiss();
                removeWord(position);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rlRemoveContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        dialog.show();
    }

    /**
     * Does nothing when offline; otherwise the local state changes before the request is sent. The
     * row is removed and the counters move at once, and the word's ids are captured before the
     * removal so the request can still send them. When deleteTimes reaches the cap (say it goes
     * from 4 to 5 with a cap of 5), the menu creator is cleared and a fresh adapter is bound, so
     * the rows are rebuilt without the delete menu.
     */
    private void removeWord(final int position) {
        if (!checkInternetConnection(this)) return;
        deleteTimes++;
        wordQuantity--;
        // position is the swiped row's index into arrayListWordModel, the list backing the current
        // adapter.
        CommunityWordModel word = arrayListWordModel.get(position);
        arrayListWordModel.remove(position);
        vocabularyAdapter.notifyDataSetChanged();
        if (deleteTimes >= limitDeleteTimes) {
            lvVocabulary.setMenuCreator(null);
            vocabularyAdapter = new CommunityWordAdapter(LibraryCommunityDetailActivity.this, R.layout.library_community_word_item, arrayListWordModel);
            lvVocabulary.setAdapter(vocabularyAdapter);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, String> hashMap = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.wordlearn.example/api/vocabulary/remove-word-community");
        params.put("user_id", hashMap.get("user_id").toString());
        params.put("login_token", hashMap.get("login_token").toString());
        params.put("product_id", productId);
        params.put("word_id", word.getWordId());
        params.put("definition_id", word.getDefinitionId());
        final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                JSONObject jsObj;
                try {
                    jsObj = new JSONObject(result);
                    Integer isSuccess = jsObj.getInt("isSuccess");
                    // A successful removal frees a slot, so search is shown again. Any other reply
                    // leaves the local changes as they are, with no message.
                    if (isSuccess == 1) {
                        rlSearch.setVisibility(View.VISIBLE);
                        Toast.makeText(LibraryCommunityDetailActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(params);
    }
}
