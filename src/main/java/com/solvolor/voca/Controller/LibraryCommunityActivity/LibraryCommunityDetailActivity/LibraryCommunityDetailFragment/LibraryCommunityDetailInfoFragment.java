/*
 * Shows and edits the details of one community vocabulary topic. onCreateView reads the js_info
 * JSON and product_id arguments, fills the views and spinners from that JSON, then locks editing
 * for topics the user does not own, that have status 2, or that the user has learned. Changes made
 * through the category or quantity spinners, the public switch or the edit dialog update local
 * state. Each then posts a form with the stored user_id and login_token through BaseAsyncTask and
 * ignores the reply. The word limit lives in the static
 * LibraryCommunityDetailActivity.limitQuantity, which is shared with that activity and compared
 * against its static wordQuantity. updateContent runs before addEvents, so setting the switch
 * while parsing cannot send a request; the spinners' first selection callbacks are filtered by
 * comparing with the stored id and row.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.LibraryCommunityCateModel;
import com.solvolor.voca.BaseModel.LibraryCommunityQuantityModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityDetailInfoFragment extends BaseFragment {

    //Controls
    RelativeLayout rlEdit;
    /**
     * Category rows built by updateCateContent, whose indexes match both the screen spinner and
     * the edit dialog spinner; it stays null when the JSON has no cates key.
     */
    ArrayList<LibraryCommunityCateModel> arrayListCate;
    /**
     * Quantity rows built by updateQuantityContent, holding only values at or above the activity's
     * wordQuantity; null when the JSON has no quantity key.
     */
    ArrayList<LibraryCommunityQuantityModel> arrayListQuantity;
    ImageView imgFeature, imgAvatar, imgNarrowQuantity, imgNarrowCate;
    TextView tvName, tvUserName, tvCate, tvQuantity, tvPublic;
    SwitchButton swPublic;
    Spinner spCate, spQuantity;

    //Variables
    HelperFunction helperFunction;
    Config config;
    /**
     * status mirrors m_topic_status and is then set to 0 or 1 by the public switch before being
     * sent. cateId is the current category id, and spCatePos and spQuantityPos are the selected
     * rows in the two lists. isMine, isLearned and isTrial are 0/1 flags read from the JSON that
     * gate editing.
     */
    int isTrial = 0, cateId = 0, spCatePos = 0, spQuantityPos = 0, status = 0, isMine = 0, isLearned = 0;
    /**
     * jsInfo is the raw JSON argument, parsed once by updateContent; productId is sent with every
     * request to name the topic.
     */
    String jsInfo, productId = "";
    /**
     * Set by the not-ready publish dialog and true only after its Publish button is pressed, so
     * the dismiss handler knows whether to turn the switch back off.
     */
    boolean isPublished = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_detail_info_fragment, container, false);

        //get param of fragment
        Bundle bundle = getArguments();
        // Both arguments default to an empty string; an empty jsInfo makes the JSONObject
        // constructor throw, which updateContent catches, leaving the views as the layout defines
        // them.
        jsInfo = bundle.getString("js_info", "");
        productId = bundle.getString("product_id", "");

        helperFunction = new HelperFunction();
        config = new Config();

        // Views must be bound before updateContent writes to them, and the listeners are attached
        // only afterwards.
        addControls(view);
        updateContent();
        // Repeats the lock at the end of updateContent so it also applies when parsing threw
        // before reaching it; in that case isMine is still 0, so the spinners end up disabled.
        if(isMine == 0 || status == 2 ||isLearned == 1) {
            spQuantity.setEnabled(false);
            spCate.setEnabled(false);
            imgNarrowCate.setVisibility(View.GONE);
            imgNarrowQuantity.setVisibility(View.GONE);
        }
        addEvents();

        return view;
    }

    //region addControls
    private void addControls(View view) {
        rlEdit = (RelativeLayout) view.findViewById(R.id.rlEdit);
        imgFeature = (ImageView) view.findViewById(R.id.imgFeature);
        imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvCate = (TextView) view.findViewById(R.id.tvCate);
        tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
        spCate = (Spinner) view.findViewById(R.id.spCate);
        spQuantity = (Spinner) view.findViewById(R.id.spQuantity);
        swPublic = (SwitchButton) view.findViewById(R.id.swPublic);
        tvPublic = (TextView) view.findViewById(R.id.tvPublic);
        imgNarrowQuantity = (ImageView) view.findViewById(R.id.imgNarrowQuantity);
        imgNarrowCate = (ImageView) view.findViewById(R.id.imgNarrowCate);
    }
    //endregion

    //region addEvents
    private void addEvents() {

        spCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label is refreshed on every callback, including the one the spinner fires
                // after its adapter and first selection are set.
                tvCate.setText(arrayListCate.get(i).getName());
                try {
                    // A request goes out only when the chosen id differs from cateId. Because
                    // updateContent preselects the row whose id equals cateId, the first callback
                    // sends nothing when that category is in the list. A non-integer id is skipped
                    // without a request.
                    if (cateId != Integer.parseInt(arrayListCate.get(i).getId())) {
                        spCatePos = i;
                        cateId = Integer.parseInt(arrayListCate.get(i).getId());
                        updateCate();
                    }
                } catch (NumberFormatException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tvQuantity.setText(arrayListQuantity.get(i).getName());
                try {
                    // Both the row and the stored limit must change before a request is sent. For
                    // example, with spQuantityPos 1 and limitQuantity 30, picking row 0 whose id
                    // is 20 sets limitQuantity to 20 and updateQuantity posts it.
                    if (i != spQuantityPos && LibraryCommunityDetailActivity.limitQuantity != Integer.parseInt(arrayListQuantity.get(i).getId())) {
                        spQuantityPos = i;
                        LibraryCommunityDetailActivity.limitQuantity = Integer.parseInt(arrayListQuantity.get(i).getId());
                        updateQuantity();
                    }
                } catch (NumberFormatException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        swPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on goes through updateStatus, which may ask for confirmation
                // first; turning it off sends status 0 at once.
                if (swPublic.isChecked()) {
                    status = 1;
                    updateStatus();
                } else {
                    status = 0;
                    updateProductStatus();
                }
            }
        });

        rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //region Dialog
                final Dialog dialog = new Dialog(mActivity);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.library_community_edit_info_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
                final TextView tvCateItem = (TextView) dialog.findViewById(R.id.tvCateItem);
                // These locals shadow the fields of the same name; inside the Save handler the
                // fragment's own spinners are reached through
                // LibraryCommunityDetailInfoFragment.this.
                final Spinner spCate = (Spinner) dialog.findViewById(R.id.spCate);
                final TextView tvQuantityItem = (TextView) dialog.findViewById(R.id.tvQuantityItem);
                final Spinner spQuantity = (Spinner) dialog.findViewById(R.id.spQuantity);
                Button btnSave = (Button) dialog.findViewById(R.id.btnSave);

                edtName.setText(tvName.getText().toString());
                tvCateItem.setText(tvCate.getText().toString());
                tvQuantityItem.setText(tvQuantity.getText().toString());

                helperFunction.setupUI(dialog.findViewById(R.id.library_community_edit_info_dialog), mActivity);

                // Adapters are attached only when the lists have entries; otherwise the dialog
                // spinners stay empty and report no selection.
                if (arrayListCate != null && arrayListCate.size() > 0) {
                    ArrayAdapter adapter = new ArrayAdapter<LibraryCommunityCateModel>(mActivity, android.R.layout.simple_spinner_item, arrayListCate);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spCate.setAdapter(adapter);
                    spCate.setSelection(spCatePos);
                }

                if (arrayListQuantity != null && arrayListQuantity.size() > 0) {
                    ArrayAdapter adapter = new ArrayAdapter<LibraryCommunityQuantityModel>(mActivity, android.R.layout.simple_spinner_item, arrayListQuantity);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spQuantity.setAdapter(adapter);
                    spQuantity.setSelection(spQuantityPos);
                }

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Name must be 3 to 30 characters long
                        if (edtName.getText().toString().trim().length() >= 3 && edtName.getText().toString().trim().length() <= 30) {
                            // An invalid name leaves the dialog open with no message. The check
                            // uses the trimmed length, while editInfo receives the text as typed.
                            dialog.dismiss();
                            spCatePos = spCate.getSelectedItemPosition();
                            LibraryCommunityDetailInfoFragment.this.spCate.setSelection(spCatePos);
                            // spQuantityPos is updated before the screen spinner is moved, so that
                            // spinner's listener sees i equal to spQuantityPos and sends no
                            // separate quantity request; editInfo sends both values together.
                            spQuantityPos = spQuantity.getSelectedItemPosition();
                            LibraryCommunityDetailInfoFragment.this.spQuantity.setSelection(spQuantityPos);
                            // getSelectedItemPosition returns -1 when a dialog spinner has no
                            // adapter or items. hasCate and hasQuantity then fall back to the
                            // current cateId, limitQuantity and label text; for example, with no
                            // cates in the JSON the category sent is unchanged.
                            int cPos = spCate.getSelectedItemPosition(), qPos = spQuantity.getSelectedItemPosition();
                            boolean hasCate = arrayListCate != null && cPos >= 0;
                            boolean hasQuantity = arrayListQuantity != null && qPos >= 0;
                            editInfo(edtName.getText().toString(), hasCate ? Integer.parseInt(arrayListCate.get(cPos).getId()) : cateId, hasQuantity ? Integer.parseInt(arrayListQuantity.get(qPos).getId()) : LibraryCommunityDetailActivity.limitQuantity, hasCate ? arrayListCate.get(cPos).getName() : tvCate.getText().toString(), hasQuantity ? arrayListQuantity.get(qPos).getName() : tvQuantity.getText().toString());
                        }
                    }
                });

                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                dialog.show();
                //endregion

                spCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        tvCateItem.setText(arrayListCate.get(i).getName());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                spQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        tvQuantityItem.setText(arrayListQuantity.get(i).getName());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });
    }
    //endregion

    //region updateContent
    private void updateContent() {
        // A JSONException anywhere aborts the rest of the parsing, so later flags such as is_mine
        // and is_trial keep their default of 0.
        try {
            JSONObject objInfo = new JSONObject(jsInfo);

            // The vocabulary block is read before cates so that cateId is known when
            // updateCateContent picks the row to preselect. Calling getString and then re-parsing
            // accepts the value either as a nested object or as JSON text inside a string.
            if (objInfo.has("vocabulary")) {
                JSONObject objVocabulary = new JSONObject(objInfo.getString("vocabulary"));

                if (objVocabulary.has("m_topic_status")) {
                    status = objVocabulary.getInt("m_topic_status");
                }

                if (objVocabulary.has("image_url")) {
                    String urlImg = objVocabulary.getString("image_url");
                    displayImage(imgFeature, urlImg, 0, 0, false);
                }

                // The user name line is written only when both parts are present.
                if (objVocabulary.has("first_name") && objVocabulary.has("last_name")) {
                    tvUserName.setText(objVocabulary.getString("first_name") + " " + objVocabulary.getString("last_name"));
                }

                if (objVocabulary.has("m_topic_name")) {
                    tvName.setText(objVocabulary.getString("m_topic_name"));
                }

                if (objVocabulary.has("avatar")) {
                    String urlAvatar = objVocabulary.getString("avatar");
                    // An empty avatar URL leaves imgAvatar showing whatever the layout gives it.
                    if (!urlAvatar.isEmpty()) {
                        displayImage(imgAvatar, urlAvatar, 0, 0, true);
                    }
                }

                if (objVocabulary.has("m_topic_cate")) {
                    cateId = objVocabulary.getInt("m_topic_cate");
                }
            }

            if (objInfo.has("cates")) {
                JSONArray arrCates = new JSONArray(objInfo.getString("cates"));
                updateCateContent(arrCates);
            }

            // Quantities are filtered against LibraryCommunityDetailActivity.wordQuantity and
            // preselected by limitQuantity, so both statics are read at this point.
            if (objInfo.has("quantity")) {
                JSONArray arrQuantity = new JSONArray(objInfo.getString("quantity"));
                updateQuantityContent(arrQuantity);
            }

            //Check is_mine
            if (objInfo.has("is_mine")) {
                isMine = objInfo.getInt("is_mine");
            }

            // isLearned becomes 1 only when user_learn_info is present and passes isJSONValid;
            // nothing here sets it back to 0.
            if (objInfo.has("user_learn_info") && isJSONValid(objInfo.getString("user_learn_info"))) {
                isLearned = 1;
            }

            // For the owner the switch starts on. It is turned off for status 0 and disabled for
            // status 2, so it reads on for any status other than 0. No change listener is attached
            // yet, so these calls send nothing.
            if (isMine != 0) {
                swPublic.setCheckedImmediatelyNoEvent(true);
                if (status == 2) {
                    swPublic.setEnabled(false);
                } else if (status == 0) {
                    swPublic.setCheckedImmediatelyNoEvent(false);
                }
            } else {
                rlEdit.setVisibility(View.GONE);
                tvPublic.setVisibility(View.GONE);
                swPublic.setVisibility(View.GONE);
            }

            // Editing is locked for non-owners, for status 2 and for learned topics. The edit row
            // is hidden too, so the dialog cannot get around the disabled spinners.
            if (isMine == 0 || status == 2 ||isLearned == 1) {
                spQuantity.setEnabled(false);
                spCate.setEnabled(false);
                imgNarrowCate.setVisibility(View.GONE);
                imgNarrowQuantity.setVisibility(View.GONE);
                rlEdit.setVisibility(View.GONE);
            }


            //Check is_trial
            if (objInfo.has("is_trial")) {
                isTrial = objInfo.getInt("is_trial");
            }

            //Lock quantity if is_trial
            if (isTrial == 1) {
                imgNarrowQuantity.setVisibility(View.GONE);
                spQuantity.setEnabled(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region updateCateContent
    private void updateCateContent(JSONArray arrResult) {
        try {
            // The list is replaced on each call; an empty JSON array leaves it empty and the
            // spinner without an adapter.
            arrayListCate = new ArrayList<>();
            if (arrResult.length() > 0) {
                for (int i = 0; i < arrResult.length(); i++) {
                    JSONObject objContent = arrResult.getJSONObject(i);
                    LibraryCommunityCateModel model = new LibraryCommunityCateModel();
                    if (objContent.has("m_topic_cate_id")) {
                        model.setId(objContent.getString("m_topic_cate_id"));
                        // The ids are compared as integers, so an id given as the string "5" or
                        // the number 5 matches a cateId of 5, while a non-numeric id throws and
                        // abandons the rest of the list. If no id matches, spCatePos keeps its
                        // previous value, which is 0 on first use.
                        if (cateId == objContent.getInt("m_topic_cate_id")) {
                            spCatePos = i;
                            if (objContent.has("m_topic_cate_name")) {
                                tvCate.setText(objContent.getString("m_topic_cate_name"));
                            }
                        }
                    }
                    if (objContent.has("m_topic_cate_name")) {
                        model.setName(objContent.getString("m_topic_cate_name"));
                    }

                    // Every array entry becomes a row, even one missing its id or name, which
                    // keeps row indexes equal to array indexes.
                    arrayListCate.add(model);
                }

                if (arrayListCate.size() > 0) {
                    ArrayAdapter adapter = new ArrayAdapter<LibraryCommunityCateModel>(mActivity, android.R.layout.simple_spinner_item, arrayListCate);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                    spCate.setAdapter(adapter);
                    spCate.setSelection(spCatePos);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region updateQuantityContent
    private void updateQuantityContent(JSONArray arrResult) {
        try {
            arrayListQuantity = new ArrayList<>();
            // tempPos counts only the values kept, so spQuantityPos indexes the filtered list. For
            // example, with values [10, 20, 30], wordQuantity 15 and limitQuantity 30, the list is
            // [20, 30] and spQuantityPos becomes 1.
            int tempPos = 0;
            if (arrResult.length() > 0) {
                for (int i = 0; i < arrResult.length(); i++) {
                    // Values below wordQuantity are not offered, and they do not advance tempPos.
                    if (arrResult.getInt(i) >= LibraryCommunityDetailActivity.wordQuantity) {
                        String value = arrResult.getString(i);
                        LibraryCommunityQuantityModel model = new LibraryCommunityQuantityModel();
                        model.setId(value);
                        // The label adds the localized word string, and the same label goes to
                        // tvQuantity for the preselected value.
                        model.setName(value + " " + getResources().getString(R.string.word));
                        if (LibraryCommunityDetailActivity.limitQuantity == arrResult.getInt(i)) {
                            spQuantityPos = tempPos;
                            tvQuantity.setText(value + " " + getResources().getString(R.string.word));
                        }
                        tempPos++;
                        arrayListQuantity.add(model);
                    }
                }

                if (arrayListQuantity.size() > 0) {
                    ArrayAdapter adapter = new ArrayAdapter<LibraryCommunityQuantityModel>(mActivity, android.R.layout.simple_spinner_item, arrayListQuantity);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                    spQuantity.setAdapter(adapter);
                    spQuantity.setSelection(spQuantityPos);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region updateCate
    private void updateCate() {
        // Without a connection no request is made, but the new cateId and spCatePos stay set
        // locally.
        if (!checkInternetConnection(mActivity)) {
            return;
        }

        HashMap<String, String> hmapContent = new HashMap<>();
        // The user map is expected to hold user_id and login_token, which every request in this
        // class sends.
        HashMap hmapUser = helperFunction.getDataUserInfo(mActivity);

        // The endpoint travels in the same map as the form values, under the url key.
        hmapContent.put("url", "https://home.wordstudy.example/api/vocabulary/edit-cate-vocabulary-community");
        hmapContent.put("user_id", hmapUser.get("user_id").toString());
        hmapContent.put("login_token", hmapUser.get("login_token").toString());
        hmapContent.put("cate", String.valueOf(cateId));
        hmapContent.put("product_id", productId);

        BaseAsyncTask task = new BaseAsyncTask(mActivity, false);
        // The empty listener discards the reply, so the local change stands whatever the server
        // answers.
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

            }
        });
        task.execute(hmapContent);
    }
    //endregion

    //region updateQuantity
    private void updateQuantity() {
        if (!checkInternetConnection(mActivity)) {
            return;
        }

        HashMap<String, String> hmapContent = new HashMap<>();
        HashMap hmapUser = helperFunction.getDataUserInfo(mActivity);

        hmapContent.put("url", "https://home.wordstudy.example/api/vocabulary/edit-quantity-vocabulary-community");
        hmapContent.put("user_id", hmapUser.get("user_id").toString());
        hmapContent.put("login_token", hmapUser.get("login_token").toString());
        // Sends the static limit, which the spinner listener sets just before this call.
        hmapContent.put("quantity", String.valueOf(LibraryCommunityDetailActivity.limitQuantity));
        hmapContent.put("product_id", productId);

        BaseAsyncTask task = new BaseAsyncTask(mActivity, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

            }
        });
        task.execute(hmapContent);
    }
    //endregion

    //region updateStatus
    private void updateStatus() {
        // Publishing goes ahead at once when wordQuantity reaches the limit. For example,
        // wordQuantity 25 with limitQuantity 20 sends status 1 and shows a dialog that closes
        // itself after three seconds.
        if (LibraryCommunityDetailActivity.wordQuantity >= LibraryCommunityDetailActivity.limitQuantity) {
            updateProductStatus();
            final Dialog dialog = new Dialog(mActivity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.library_community_detail_public_ready_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog.show();

            // 3000 ms in total with 1000 ms ticks; only onFinish acts, by dismissing the dialog.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    dialog.dismiss();
                }
            }.start();
        } else {
            // Below the limit the user is warned, with the limit inserted into
            // publish_not_ready_msg, and can publish anyway or back out.
            final Dialog dialog = new Dialog(mActivity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.library_community_detail_public_not_ready_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            Button btnPublic = (Button) dialog.findViewById(R.id.btnPublic);
            Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
            TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
            tvMsg.setText(fromHtml(String.format(getResources().getString(R.string.publish_not_ready_msg), String.valueOf(LibraryCommunityDetailActivity.limitQuantity))));
            // Reset before the dialog is shown, so a Publish press in an earlier dialog does not
            // stop this one from turning the switch back off.
            isPublished = false;

            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog.show();

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btnPublic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before dismiss so the dismiss listener, which checks this flag, leaves
                    // the switch on.
                    isPublished = true;
                    dialog.dismiss();
                    updateProductStatus();
                }
            });

            // Close and any other dismissal end here. Unless Publish was pressed, the switch goes
            // back off without firing its listener, so no status request is sent.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!isPublished) {
                        swPublic.setCheckedImmediatelyNoEvent(false);
                    }
                }
            });
        }
    }
    //endregion

    //region updateProductStatus
    private void updateProductStatus() {
        // Sends the current status field: 1 after the switch is turned on, 0 after it is turned
        // off.
        if (!checkInternetConnection(mActivity)) {
            return;
        }

        HashMap<String, String> hmapContent = new HashMap<>();
        HashMap hmapUser = helperFunction.getDataUserInfo(mActivity);

        hmapContent.put("url", "https://home.wordstudy.example/api/vocabulary/edit-status-vocabulary-community");
        hmapContent.put("user_id", hmapUser.get("user_id").toString());
        hmapContent.put("login_token", hmapUser.get("login_token").toString());
        hmapContent.put("status", String.valueOf(status));
        hmapContent.put("product_id", productId);

        BaseAsyncTask task = new BaseAsyncTask(mActivity, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

            }
        });
        task.execute(hmapContent);
    }
    //endregion

    //region editInfo
    private void editInfo(String topic_name, int topic_cate, int limit_quantity, String cateName, String limitQuantityName) {
        // Updates the activity's static title view and the local labels before the connection
        // check, so the screen changes even when no request is sent.
        LibraryCommunityDetailActivity.tvName.setText(topic_name);
        tvName.setText(topic_name);
        tvCate.setText(cateName);
        tvQuantity.setText(limitQuantityName);
        // Storing limitQuantity and cateId keeps the spinner listeners' comparisons in line with
        // the saved values.
        LibraryCommunityDetailActivity.limitQuantity = limit_quantity;
        cateId = topic_cate;

        if (!checkInternetConnection(mActivity)) {
            return;
        }

        HashMap<String, String> hmapContent = new HashMap<>();
        HashMap hmapUser = helperFunction.getDataUserInfo(mActivity);

        hmapContent.put("url", "https://home.wordstudy.example/api/vocabulary/edit-vocabulary-community");
        hmapContent.put("user_id", hmapUser.get("user_id").toString());
        hmapContent.put("login_token", hmapUser.get("login_token").toString());
        // A single request carries the name, category and quantity together.
        hmapContent.put("name", topic_name);
        hmapContent.put("cate", String.valueOf(topic_cate));
        hmapContent.put("quantity", String.valueOf(limit_quantity));
        hmapContent.put("product_id", productId);

        BaseAsyncTask task = new BaseAsyncTask(mActivity, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

            }
        });
        task.execute(hmapContent);
    }
    //endregion
}
