/*
 * Shows one flash card for a word passed in the fragment arguments and lets the user open its
 * context, collocations and story, or pin the word into one of their community vocabulary lists.
 * onCreateView reads the arguments first, then addControls fills the views and addEvents wires the
 * taps, since both read the fields set from the arguments. Pinning is a chain of server calls:
 * getPinWordLearning fetches the user's lists and opens either the pin dialog or, when refused, an
 * upgrade dialog that leads to a product list and then the payment screen. From the pin dialog the
 * user can pin to a selected list through pinWord, or create a list through
 * displayAddVocabularyDialog and addVocabulary, whose success taps the pin row again to reload the
 * lists. Server responses are kept in fields such as cate, sProduct and pinStatus, which the later
 * dialogs read.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseAdapter.CommunityPinProductAdapter;
import com.solvolor.voca.BaseAdapter.LearningPinWordProductApdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CommunityPinProductModel;
import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.BaseModel.LibraryCommunityCateModel;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding one word's card state; it calls mActivity, fromHtml, displayImage,
 * checkInternetConnection and isJSONValid, which it inherits from LearningBaseFragment.
 */
@SuppressWarnings({"ALL", "unchecked"})
public class FlashCardFragment extends LearningBaseFragment {
    // Guards against overlapping pin requests: it is set on the first tap of the pin row and
    // cleared when the request ends or cannot start, so taps while a request is pending are
    // ignored.
    boolean pinWordClicked = false;

    TextView tvWordType, tvWord, tvDefinitionVi, tvSampleEn, tvSampleVi, tvPronounce;
    ImageView imgSound, imgSampleSound, imgWord;

    WordModel wordModel;

    String soundUrl, sampleSoundUrl, topicName, parentName, urlMusic, urlVideo, storyContent, storyContentTranscript;

    LinearLayout lnPin, lnContext, lnCollocation, lnStory;

    // Lists returned by the pin-word request; rebuilt from scratch on each successful response
    // before the pin dialog reads it by position.
    public ArrayList<CommunityProductModel> arrayListProducts;

    LearningPinWordProductApdapter learningPinWordProductApdapter;

    // One player for the card; each replacement releases the previous instance first, and
    // onDestroyView releases the last one.
    MediaPlayer mPlayer;

    // Read from the arguments; 0 hides the pin row, and any other value leaves it as laid out.
    int isNormalLearning = 0;
    // pin_status from a refused pin-word response; 2 selects the trial texts in the upgrade
    // dialog, and any other value the renew texts.
    int pinStatus = 0;
    // cateId is the category sent when creating a list and stays "0" until categories are loaded
    // or picked; cate and sProduct hold raw JSON array text from the pin-word response for the
    // later dialogs.
    String cateId = "0", cate = "", sProduct = "";

    ArrayList<LibraryCommunityCateModel> arrayListCate;
    // Products for the buy dialog, parsed on the first open and reused on every later open.
    ArrayList<CommunityPinProductModel> arrayListProductModel;

    // Set on the first product tap and not cleared anywhere in this class, so it also blocks any
    // later product taps.
    CountDownTimer timerProduct;

    // Position chosen in the pin dialog, or -1 for none; reset each time that dialog opens.
    int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flash_card_fragment, container, false);

        Bundle bundle = getArguments();
        wordModel = (WordModel) bundle.getSerializable("word_model");
        isNormalLearning = bundle.getInt("is_normal_learning", 0);
        soundUrl = wordModel.getSoundUrl();
        sampleSoundUrl = wordModel.getSampleSoundUrl();
        topicName = bundle.getString("topic_name", "");
        parentName = bundle.getString("name", "");
        urlMusic = bundle.getString("url_music", "");
        urlVideo = bundle.getString("url_video", "");
        storyContent = bundle.getString("story_content", "");
        storyContentTranscript = bundle.getString("story_content_transcript", "");

        addControls(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    // Binds the views, fills them from wordModel, prepares a fresh player and then hides or shows
    // the optional rows; addEvents runs before the visibility changes, so hidden rows still have
    // their listeners.
    private void addControls(View view) {
        tvWordType = view.findViewById(R.id.tvWordType);
        tvWord = view.findViewById(R.id.tvWord);
        tvDefinitionVi = view.findViewById(R.id.tvDefinitionVi);
        tvSampleEn = view.findViewById(R.id.tvSampleEn);
        tvSampleVi = view.findViewById(R.id.tvSampleVi);
        tvPronounce = view.findViewById(R.id.tvPronounce);
        imgSound = view.findViewById(R.id.imgSound);
        imgSampleSound = view.findViewById(R.id.imgSampleSound);
        imgWord = view.findViewById(R.id.imgWord);
        lnPin = view.findViewById(R.id.lnPin);
        lnContext = view.findViewById(R.id.lnContext);
        lnCollocation = view.findViewById(R.id.lnCollocation);
        lnStory = view.findViewById(R.id.lnStory);
        String wordType = wordModel.getWordType();
        // An empty word type leaves that line as laid out; otherwise it shows in grey italics in
        // parentheses, so noun becomes (noun).
        if (!wordType.isEmpty()) {
            tvWordType.setText(fromHtml("<font color='#898989'><i>" + "(" + wordType + ")" + "</i></font> "));
        }
        tvPronounce.setText(fromHtml("<font color='#4c4c4c'><i>" + wordModel.getPronounce() + "</i></font> "));
        tvWord.setText(wordModel.getWord());
        tvDefinitionVi.setText(wordModel.getDefinitionVi());
        // The English sample comes from the model as HTML and goes through fromHtml, while
        // getSampleVi is set as plain text.
        tvSampleEn.setText(fromHtml(wordModel.getSampleHtml()));
        tvSampleVi.setText(wordModel.getSampleVi());

        displayImage(imgWord, wordModel.getImgUrl(), 120, 120, true);

        // Releases any earlier player before creating the one this card uses.
        if (mPlayer != null) mPlayer.release();
        mPlayer = new MediaPlayer();

        VocaApplication vocaApplication = (VocaApplication)mActivity.getApplication();
        // Clears the application-wide playing flag each time a card is built.
        vocaApplication.setIsPlaying(false);

        addEvents();

        // Rows without content are hidden: a card with no collocation loses its collocation row,
        // and the story row is only made visible when story text was passed in.
        if (wordModel.getCollocation().isEmpty()) {
            lnCollocation.setVisibility(View.GONE);
        }

        if (isNormalLearning == 0) {
            lnPin.setVisibility(View.GONE);
        }

        if (!storyContent.isEmpty()) {
            lnStory.setVisibility(View.VISIBLE);
        }
    }

    // Wires every tappable part of the card; each handler reads the fields filled in onCreateView
    // and addControls.
    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sound tap releases the current player and replaces it with a new instance,
                // keeping at most one live player per card.
                if (mPlayer != null) mPlayer.release();
                mPlayer = new MediaPlayer();
            }
        });

        imgSampleSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) mPlayer.release();
                mPlayer = new MediaPlayer();
            }
        });

        lnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a pin-word request is pending; the flag is cleared by
                // getPinWordLearning.
                if (!pinWordClicked) {
                    pinWordClicked = true;
                    getPinWordLearning();
                }
            }
        });

        lnContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the word and its plain English sample to the context screen, opened with
                // a zoom-in animation.
                Intent intent = new Intent(mActivity, ContextDialogActivity.class);
                intent.putExtra("word", wordModel.getWord());
                intent.putExtra("sample", wordModel.getSampleEn());

                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, animation);
            }
        });

        lnCollocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCollocationDialog();
            }
        });

        lnStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayStory();
            }
        });
    }

    // Asks the server for the user's lists for pinning this word, sending the topic, word and
    // definition ids with the stored user id and login token. Without a connection it clears
    // pinWordClicked at once so the next tap can try again.
    private void getPinWordLearning() {
        if (!checkInternetConnection(mActivity)) {
            pinWordClicked = false;
            return;
        }

        HashMap<String, String> pParams = new HashMap<String, String>();

        HelperFunction pHelperFunction = new HelperFunction();
        Config pConfig = new Config();
        HashMap<String, String> pUserData = pHelperFunction.getDataUserInfo(mActivity);
        pParams.put("url", "https://home.app.example/api/vocabulary/pin-word");
        pParams.put("user_id", pUserData.get("user_id").toString());
        pParams.put("login_token", pUserData.get("login_token").toString());
        pParams.put("vocabulary", wordModel.getTopicId());
        pParams.put("word", wordModel.getWordId());
        pParams.put("definition", wordModel.getDefinitionId());

        /* Call webservice */
        BaseAsyncTask myAsyncTask = new BaseAsyncTask(mActivity, false);
        myAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The response is parsed as a JSON object: isSuccess 1 with topics opens the pin
                // dialog, any other isSuccess value stores the product list and pin status and
                // opens the upgrade dialog, and a response without isSuccess opens nothing.
                JSONObject object;
                try {
                    object = new JSONObject(data);

                    if (object.has("isSuccess")) {
                        int isSuccess = object.getInt("isSuccess");

                        // Categories are kept whatever the result, because the add-list dialog
                        // opened from the pin dialog reads them from cate.
                        if (object.has("cates")) {
                            cate = object.getString("cates");
                        }

                        if (isSuccess == 1) {
                            if (object.has("topics")) {
                                // A new list is created before parsing so entries from an earlier
                                // response never remain.
                                arrayListProducts = new ArrayList<CommunityProductModel>();
                                updateArrayListProducts(object.getString("topics"));

                                displayPinWordDialog();
                            }
                        } else {
                            if (object.has("list_products_community")) {
                                sProduct = object.getString("list_products_community");
                            }

                            if (object.has("pin_status")) {
                                pinStatus = object.getInt("pin_status");
                            }

                            displayUpgradeDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after success and after a parse error alike, so a malformed response
                // still lets the pin row be tapped again.
                pinWordClicked = false;
            }
        });
        myAsyncTask.execute(pParams);
    }

    // Tells the user the pin limit is reached and offers to buy more; its texts depend on
    // pinStatus, which the response handler sets before calling this.
    private void displayUpgradeDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_limit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button btnClose = dialog.findViewById(R.id.btnIgnore);
        Button btnBuy = (Button) dialog.findViewById(R.id.btnBuy);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);

        //Close dialog
        RelativeLayout rlNotification = dialog.findViewById(R.id.rlNotification);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tapping the dialog's backdrop layout closes it just like the ignore button.
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        //Setup btnBuy
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before opening the product list so only one of them is on
                // screen.
                dialog.dismiss();
                displayBuyDialog();
            }
        });

        // Example: pin_status 2 shows exceed_limit_trial with its message; 0 or 1 shows the renew
        // pair, and a response without pin_status keeps the previous pinStatus, which starts at 0.
        if(pinStatus == 2) {
            tvTitle.setText(getResources().getString(R.string.exceed_limit_trial));
            tvMsg.setText(getResources().getString(R.string.exceed_limit_trial_msg));
        } else {
            tvTitle.setText(getResources().getString(R.string.exceed_limit_renew));
            tvMsg.setText(getResources().getString(R.string.exceed_limit_renew_msg));
        }
    }

    // Lists purchasable products from sProduct; tapping one highlights it and, about a second
    // later, opens the payment screen for that product and finishes the hosting activity.
    private void displayBuyDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_buy_product_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ListView lvProducts = dialog.findViewById(R.id.lvProducts);
        updateProductContent(sProduct, lvProducts);

        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Highlight the chosen product, then open the payment screen after a short delay
                if (timerProduct == null) {
                    ImageView imgCheck = view.findViewById(R.id.imgCheck);
                    TextView tvName = view.findViewById(R.id.tvName);
                    TextView tvPrice = view.findViewById(R.id.tvPrice);
                    RelativeLayout rlSeparator = view.findViewById(R.id.rlSeparator);
                    RelativeLayout rlProduct = view.findViewById(R.id.rlProduct);

                    rlProduct.setBackgroundResource(R.drawable.btn_green);
                    tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    tvPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    rlSeparator.setBackgroundResource(R.color.colorWhite);
                    imgCheck.setImageResource(R.drawable.check_product_icon);

                    // A 1000 ms timer with a 1000 ms interval gives one finish callback after
                    // about a second, so the highlight is visible before the screen changes;
                    // onTick has nothing to do.
                    timerProduct = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            dialog.dismiss();

                            // The tapped position indexes arrayListProductModel, the same list the
                            // adapter shows, to get that product's topic id.
                            String productId = arrayListProductModel.get(position).getTopicId();

                            Intent intent = new Intent(mActivity, PaymentActivity.class);
                            intent.putExtra("topic_id", productId);
                            // product_type is sent as the fixed value 0 along with the topic id.
                            intent.putExtra("product_type", 0);

                            Bundle translation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            startActivity(intent, translation);

                            // The hosting activity is finished right after the payment screen is
                            // started, closing this learning screen.
                            mActivity.finish();
                        }
                    }.start();
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    // Parses the product JSON array into arrayListProductModel only when that list is still null;
    // later calls reuse it even if sProduct has changed. Text that is not valid JSON leaves the
    // list view empty, and an empty list sets no adapter.
    private void updateProductContent(String sProduct, ListView lvProducts) {
        if (isJSONValid(sProduct)) {
            if (arrayListProductModel == null) {
                arrayListProductModel = new ArrayList<CommunityPinProductModel>();
                try {
                    JSONArray jArray = new JSONArray(sProduct);
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            CommunityPinProductModel pPinProductModel = new CommunityPinProductModel();
                            if (obj.has("quantity")) {
                                // quantity is formatted into the pin_product_quantity string; a
                                // missing key leaves the name unset.
                                pPinProductModel.setName(String.format(getResources().getString(R.string.pin_product_quantity), obj.getString("quantity")));
                            }
                            if (obj.has("price")) {
                                // The price text gets the character đ appended, so 50000 becomes
                                // 50000đ.
                                pPinProductModel.setPrice(obj.getString("price") + "đ");
                            }

                            if (obj.has("topic_id")) {
                                pPinProductModel.setTopicId(obj.getString("topic_id"));
                            }

                            arrayListProductModel.add(pPinProductModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (arrayListProductModel.size() > 0) {
                CommunityPinProductAdapter mAdapter = new CommunityPinProductAdapter(mActivity, R.layout.library_community_buy_product_item, arrayListProductModel);
                lvProducts.setAdapter(mAdapter);
            }
        }
    }

    // Appends one CommunityProductModel per element of the topics array to arrayListProducts,
    // which the caller must have created; an absent key leaves that property at its default. A
    // parse error stops the loop and keeps the entries already added.
    private void updateArrayListProducts(String sTopic) {
        try {
            JSONArray jArray = new JSONArray(sTopic);
            if (jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);

                    CommunityProductModel pProduct = new CommunityProductModel();

                    if (obj.has("m_topic_id")) {
                        pProduct.setProductId(obj.getString("m_topic_id"));
                    }

                    if (obj.has("m_topic_name")) {
                        pProduct.setName(obj.getString("m_topic_name"));
                    }

                    if (obj.has("m_quantity")) {
                        // Numeric fields use getInt, so a value that cannot be read as a number
                        // throws and ends parsing at that element.
                        pProduct.setQuantity(obj.getInt("m_quantity"));
                    }

                    if (obj.has("image_url")) {
                        pProduct.setImgUrl(obj.getString("image_url"));
                    }

                    if (obj.has("m_limit_quantity")) {
                        pProduct.setLimitQuantity(obj.getInt("m_limit_quantity"));
                    }

                    if (obj.has("m_is_filter")) {
                        pProduct.setIsFilter(obj.getInt("m_is_filter"));
                    }

                    if (obj.has("m_test_history_id")) {
                        pProduct.setTestId(obj.getInt("m_test_history_id"));
                    }

                    if (obj.has("m_topic_status")) {
                        pProduct.setStatus(obj.getInt("m_topic_status"));
                    }

                    arrayListProducts.add(pProduct);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Shows the user's lists for pinning, or a message when there are none, plus controls to
    // create a new list; a list must be selected before the pin button does anything.
    private void displayPinWordDialog() {
        selectedIndex = -1;
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pin_word_dialog);

        Button btnPinWord = (Button) dialog.findViewById(R.id.btnPinWord);
        ListView lvProducts = (ListView) dialog.findViewById(R.id.lvProducts);

        RelativeLayout rlMsg = dialog.findViewById(R.id.rlMsg);
        RelativeLayout rlProduct = dialog.findViewById(R.id.rlProduct);

        if (arrayListProducts.size() > 0) {
            rlProduct.setVisibility(View.VISIBLE);
            learningPinWordProductApdapter = new LearningPinWordProductApdapter(mActivity, R.layout.pin_word_dialog_product_item, arrayListProducts);
            lvProducts.setAdapter(learningPinWordProductApdapter);

            lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Tapping the selected row again clears the selection and greys the pin
                    // button; tapping another row selects it and turns the button blue. Example:
                    // tapping row 2 twice takes selectedIndex from 2 to -1.
                    if (learningPinWordProductApdapter.getSelectedIndex() == position) {
                        learningPinWordProductApdapter.setSelectedIndex(-1);
                        btnPinWord.setBackgroundResource(R.drawable.btn_disable);
                    } else {
                        learningPinWordProductApdapter.setSelectedIndex(position);
                        btnPinWord.setBackgroundResource(R.drawable.btn_blue);
                    }

                    // selectedIndex mirrors the adapter so the pin button handler can read the
                    // choice from this field.
                    selectedIndex = learningPinWordProductApdapter.getSelectedIndex();

                    // Redraws the rows so the adapter can show the new selection.
                    learningPinWordProductApdapter.notifyDataSetChanged();
                }
            });

            RelativeLayout rlAdd = dialog.findViewById(R.id.rlAdd);
            rlAdd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Both add controls pass the categories stored from the last pin-word response
                    // and close this dialog; the add-list flow later reopens a fresh pin dialog.
                    displayAddVocabularyDialog(cate);

                    dialog.dismiss();
                }
            });
        } else {
            rlMsg.setVisibility(View.VISIBLE);
        }

        // This add button is wired in both branches, so a new list can be created even when the
        // user has none.
        Button btnAdd = dialog.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                displayAddVocabularyDialog(cate);

                dialog.dismiss();
            }
        });

        btnPinWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button background is only a visual cue; the actual guard is selectedIndex,
                // so taps with nothing selected are ignored.
                if (selectedIndex > -1) {
                    dialog.dismiss();

                    // Disabling the button before the request stops a second pin from the same
                    // dialog.
                    if (btnPinWord.isEnabled()) {
                        btnPinWord.setEnabled(false);
                        // The selected list's product id is the pin target, while the vocabulary,
                        // word and definition ids come from this card's word.
                        String topicId = arrayListProducts.get(selectedIndex).getProductId();
                        String word_id = FlashCardFragment.this.wordModel.getWordId();
                        String definition_id = FlashCardFragment.this.wordModel.getDefinitionId();
                        String vocabulary = FlashCardFragment.this.wordModel.getTopicId();
                        pinWord(topicId, vocabulary, word_id, definition_id);
                    }
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    // Sends the pin request for one word into the chosen list and reports the result in a toast: a
    // fixed success string, or the server's msg when isSuccess is not 1. Without a connection it
    // returns without sending.
    private void pinWord(String product_id, String vocabulary, String word_id, String definition_id) {
        if (!checkInternetConnection(mActivity)) {
            return;
        }

        HashMap<String, String> pParams = new HashMap<String, String>();

        HelperFunction pHelperFunction = new HelperFunction();
        Config pConfig = new Config();
        HashMap<String, String> pUserData = pHelperFunction.getDataUserInfo(mActivity);
        pParams.put("url", "https://home.app.example/api/vocabulary/pin-vocabulary-word");
        pParams.put("user_id", pUserData.get("user_id").toString());
        pParams.put("login_token", pUserData.get("login_token").toString());
        pParams.put("product_id", product_id);
        pParams.put("vocabulary", vocabulary);
        pParams.put("word", word_id);
        pParams.put("definition", definition_id);

        /* Call webservice */
        BaseAsyncTask myAsyncTask = new BaseAsyncTask(mActivity, false);
        myAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject object;
                try {
                    object = new JSONObject(data);

                    if (object.has("isSuccess")) {
                        int isSuccess = object.getInt("isSuccess");

                        if (isSuccess == 1) {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pin_word_success), Toast.LENGTH_LONG).show();
                        } else {
                            if (object.has("msg")) {
                                String msg = object.getString("msg");
                                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        myAsyncTask.execute(pParams);
    }

    // Lets the user name a new list and pick its category from the cates JSON array; a name of at
    // least three characters is sent through addVocabulary. Text that is not a JSON array leaves
    // the spinner without entries and cateId unchanged.
    private void displayAddVocabularyDialog(String cates) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_create_vocabulary_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final EditText edtName = dialog.findViewById(R.id.edtName);
        final TextView tvCate = dialog.findViewById(R.id.tvCate);
        final Spinner spCate = dialog.findViewById(R.id.spCate);
        final Button btnAdd = (Button) dialog.findViewById(R.id.btnAdd);
        try {
            JSONArray jCates = new JSONArray(cates);
            updateCateContent(jCates, spCate, tvCate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit check counts untrimmed characters with no upper limit, while the text
                // watcher below colours the button by the trimmed length between 3 and 30.
                if (edtName.getText().toString().length() >= 3) {
                    dialog.dismiss();

                    String name = edtName.getText().toString();

                    addVocabulary(name);
                }
            }
        });

        spCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The chosen category replaces the label text and cateId, overriding the
                // first-item defaults set by updateCateContent.
                tvCate.setText(arrayListCate.get(position).getName());
                cateId = arrayListCate.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "  cat " trims to 3 characters and turns the button blue, while "ab" or
                // a 31-character name keeps it grey.
                if (edtName.getText().toString().trim().length() >= 3 && edtName.getText().toString().trim().length() <= 30) {
                    btnAdd.setBackgroundResource(R.drawable.btn_blue);
                } else {
                    btnAdd.setBackgroundResource(R.drawable.btn_disable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    // Rebuilds arrayListCate from the array and presets cateId and the label from the first
    // element, so a category is sent even if the user never opens the spinner. An empty array
    // keeps the previous cateId and sets no adapter.
    private void updateCateContent(JSONArray jCates, Spinner spCate, TextView tvCate) {
        try {
            arrayListCate = new ArrayList<LibraryCommunityCateModel>();

            if (jCates.length() > 0) {
                for (int i = 0; i < jCates.length(); i++) {
                    JSONObject obj = jCates.getJSONObject(i);
                    LibraryCommunityCateModel pCateModel = new LibraryCommunityCateModel();

                    if (obj.has("m_topic_cate_id")) {
                        pCateModel.setId(obj.getString("m_topic_cate_id"));

                        if (i == 0) {
                            cateId = obj.getString("m_topic_cate_id");
                        }
                    }

                    if (obj.has("m_topic_cate_name")) {
                        pCateModel.setName(obj.getString("m_topic_cate_name"));

                        if (i == 0) {
                            tvCate.setText(obj.getString("m_topic_cate_name"));
                        }
                    }

                    arrayListCate.add(pCateModel);
                }

                if (arrayListCate.size() > 0) {
                    // ArrayAdapter shows each model through its toString, with the single-choice
                    // layout for the drop-down rows.
                    ArrayAdapter<LibraryCommunityCateModel> dataAdapter = new ArrayAdapter<LibraryCommunityCateModel>(mActivity, android.R.layout.simple_spinner_item, arrayListCate);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spCate.setAdapter(dataAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Creates a community list with the given name and the current cateId, with quantity fixed at
    // 20.
    private void addVocabulary(String name) {
        if (!checkInternetConnection(mActivity)) {
            return;
        }

        HashMap<String, String> pParams = new HashMap<String, String>();

        HelperFunction pHelperFunction = new HelperFunction();
        Config pConfig = new Config();
        HashMap<String, String> pUserData = pHelperFunction.getDataUserInfo(mActivity);
        pParams.put("url", "https://home.app.example/api/vocabulary/add-vocabulary-community");
        pParams.put("user_id", pUserData.get("user_id").toString());
        pParams.put("login_token", pUserData.get("login_token").toString());
        pParams.put("name", name);
        pParams.put("cate", cateId);
        pParams.put("quantity", "20");

        /* Call webservice */
        BaseAsyncTask myAsyncTask = new BaseAsyncTask(mActivity, false);
        myAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject object;
                try {
                    object = new JSONObject(data);

                    if (object.has("isSuccess")) {
                        int isSuccess = object.getInt("isSuccess");

                        // On success the pin row is tapped in code, which reruns
                        // getPinWordLearning so the new list appears in a fresh pin dialog; that
                        // works because pinWordClicked was cleared when the earlier request
                        // finished.
                        if (isSuccess == 1) {
                            //Click pin word again
                            lnPin.performClick();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        myAsyncTask.execute(pParams);
    }

    // Shows the word's collocation HTML full screen in a WebView, wrapped in a page that declares
    // the Linotte font and forces 17px text on p and span elements.
    private void displayCollocationDialog() {
        final Dialog dialog = new Dialog(mActivity, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collocation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);

        WebView wvContent = dialog.findViewById(R.id.wvContent);

        String sText = "";
        String sFontFamily = "linotte";

        sText = "<!DOCTYPE html><head><style> @font-face {font-family: 'linotte';src: url('fonts/Linotte_Regular.ttf');} " +
                " p{ font-family: linotte!important; font-size: 17px!important;} span{ font-family: linotte!important; font-size: 17px!important;} </style></head><html><body style='" + "padding-left: 10px; padding-right: 10px; padding-bottom: 10px;" + "font-family: " + sFontFamily + ";" + "'>" + wordModel.getCollocation() + "" + "</body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);

        // The app's asset folder is the base URL, so the relative font path in the font-face rule
        // resolves to an asset file.
        wvContent.loadDataWithBaseURL("file:///android_asset/", sText, "text/html", "utf-8", null);

        rlClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    // Opens the story screen with the story arguments this fragment received, with is_finished set
    // to 0.
    private void displayStory() {
        Intent i = new Intent(mActivity, LearningStoryActivity.class);
        i.putExtra("topic_name", topicName);
        i.putExtra("name", parentName);
        i.putExtra("url_music", urlMusic);
        i.putExtra("url_video", urlVideo);
        i.putExtra("story_content", storyContent);
        i.putExtra("story_content_transcript", storyContentTranscript);
        i.putExtra("is_finished", 0);

        startActivity(i, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle());
    }
}
