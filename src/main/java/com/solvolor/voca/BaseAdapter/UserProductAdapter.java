/*
 * Binds a list of community word sets into list rows and handles what the user does with each row.
 * getView fills each row with a capitalised name, an image, a count label and a progress bar whose
 * width is scaled to the bar background once that background has been measured. addEvents then
 * attaches two click handlers. Tapping the row opens either the testing-result screen or the
 * detail screen and finishes this activity. The settings control opens a rename dialog that saves
 * through editInfo. displayUpdateDialog offers edit and remove choices, and a remove the server
 * accepts takes the item out of the same list the adapter draws from.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArrayAdapter over the caller's list. The same list object is handed to super, so
 * arrListProducts.remove followed by notifyDataSetChanged changes both the row count and the rows
 * that are drawn.
 */
public class UserProductAdapter extends ArrayAdapter<CommunityProductModel> {
    int spCatePos = 0;
    ArrayList<CommunityProductModel> arrListProducts;
    HelperFunction helperFunction;
    Activity mActivity;
    LayoutInflater layoutInflater;
    int resource;

    /**
     * Builds one HelperFunction per adapter and reuses it for image loading, user info and dialog
     * setup.
     */
    public UserProductAdapter(Activity mActivity, int resource, ArrayList<CommunityProductModel> arrListProducts) {
        super(mActivity, resource, arrListProducts);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrListProducts = arrListProducts;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Delegates to ArrayAdapter, so every row shares the single default view type.
     */
    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    /**
     * Reuses a recycled row's holder when there is one. Every value and listener is then set
     * again, because a recycled view still carries the previous item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup listParent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; passing the parent
            // still lets the row's layout params resolve.
            convertView = LayoutInflater.from(mActivity).inflate(resource, listParent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            viewHolder.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
            viewHolder.rlProgress = (RelativeLayout) convertView.findViewById(R.id.rlProgress);
            viewHolder.rlProgressBg = (RelativeLayout) convertView.findViewById(R.id.rlProgressBg);
            viewHolder.rlProduct = (RelativeLayout) convertView.findViewById(R.id.rlProduct);
            viewHolder.rlSetting = (RelativeLayout) convertView.findViewById(R.id.rlSetting);
            // Stores the holder on the view, so later binds of this view skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommunityProductModel productsModel = arrListProducts.get(position);

        // The empty check guards substring(0, 1), which would throw on an empty name.
        if (!productsModel.getName().isEmpty()) {
            // Capitalises the first letter and lower-cases the rest. For example, "hELLO wORLD"
            // becomes "Hello world".
            String word = productsModel.getName().substring(0, 1).toUpperCase()+productsModel.getName().substring(1).toLowerCase();
            viewHolder.tvName.setText(word);
        } else {
            viewHolder.tvName.setText("");
        }

        helperFunction.loadImage(mActivity, viewHolder.imgProduct, productsModel.getImgUrl(), 0, 0, false, 10);
        // Declared final so the layout listeners below can capture it. It is the denominator for
        // both bar modes.
        final int totalQuantity = productsModel.getLimitQuantity();

        // A positive user quantity selects the orange bar and the remembered-count label.
        // Otherwise the row shows the green bar and the pinned-count label, driven by getQuantity.
        if (productsModel.getUserQuantity() > 0) {
            final int learningQuantity = productsModel.getRemember();

            viewHolder.tvQuantity.setText(String.format(mActivity.getResources().getString(R.string.finshed_words), String.valueOf(learningQuantity), String.valueOf(productsModel.getLimitQuantity())));
            viewHolder.rlProgress.setBackgroundResource(R.drawable.orange_dark_border_radius_9);

            // The background's width is only known after layout, so the bar is sized inside a
            // global-layout callback and not directly here.
            viewHolder.rlProgressBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Sized once: setting the bar's params lays out again, which would call this without end.
                    viewHolder.rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = viewHolder.rlProgressBg.getMeasuredWidth();
                    int height = viewHolder.rlProgressBg.getMeasuredHeight();

                    // With zero remembered words the bar is given zero width, though it keeps the
                    // background's height.
                    if (learningQuantity > 0) {
                        // Scales the bar by the remembered fraction and truncates to whole pixels.
                        // For example, 12 of 40 on a 300-pixel background gives 0.3 × 300 = 90
                        // pixels.
                        Double dbwidth = (double) learningQuantity / totalQuantity;
                        int rWidth = (int) (dbwidth * width);
                        viewHolder.rlProgress.setLayoutParams(new RelativeLayout.LayoutParams(rWidth, height));
                    } else {
                        viewHolder.rlProgress.setLayoutParams(new RelativeLayout.LayoutParams(0, height));
                    }
                }
            });
        } else {
            // Green marks the pinned mode, in contrast to the orange learning mode above.
            viewHolder.rlProgress.setBackgroundResource(R.drawable.green_dark_border_radius_9);
            final int quantity = productsModel.getQuantity();
            viewHolder.tvQuantity.setText(String.format(mActivity.getResources().getString(R.string.pined_words), String.valueOf(quantity), String.valueOf(productsModel.getLimitQuantity())));

            // Same one-shot sizing as the learning branch, but driven by the pinned quantity.
            viewHolder.rlProgressBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Sized once: setting the bar's params lays out again, which would call this without end.
                    viewHolder.rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = viewHolder.rlProgressBg.getMeasuredWidth();
                    int height = viewHolder.rlProgressBg.getMeasuredHeight();

                    if (quantity > 0) {
                        // For example, 5 pinned of a limit of 20 on a 200-pixel background gives
                        // 0.25 × 200 = 50 pixels.
                        Double dbwidth = (double) quantity / totalQuantity;
                        int rWidth = (int) (dbwidth * width);
                        viewHolder.rlProgress.setLayoutParams(new RelativeLayout.LayoutParams(rWidth, height));
                    } else {
                        viewHolder.rlProgress.setLayoutParams(new RelativeLayout.LayoutParams(0, height));
                    }
                }
            });
        }
        // Listeners are rebound on every getView call so that a recycled row acts on its current
        // item and not on an earlier one.
        addEvents(viewHolder, productsModel, position);
        return convertView;
    }

    /**
     * Attaches the row tap and settings tap for one item. The handlers read the model when
     * clicked, so they see any rename made in the meantime.
     */
    private void addEvents(final ViewHolder viewHolder, final CommunityProductModel productsModel, final int position) {
        viewHolder.rlProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = productsModel.getStatus();
                String productId = productsModel.getProductId();
                String productName = productsModel.getName();
                // A positive test id means the set has been tested, so the row opens the result
                // screen. Otherwise it opens the detail screen. Both screens get the same three
                // extras.
                if (productsModel.getTestId() > 0) {
                    Intent intent = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                    intent.putExtra("status", status);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("product_name", productName);
                    // The new screen slides in from the right while the current one holds still.
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    // Finishing removes this activity from the back stack, so Back does not return
                    // to this list.
                    mActivity.finish();
                } else {
                    Intent intent = new Intent(mActivity, LibraryCommunityDetailActivity.class);
                    intent.putExtra("status", status);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("product_name", productName);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    mActivity.finish();
                }
            }
        });

        viewHolder.rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(mActivity);
                // requestFeature has to run before setContentView; the window does not accept it
                // after content is added.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.library_community_edit_info_dialog);
                // A transparent window background lets the dialog layout's own shape show without
                // the default frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                final EditText edtName = (EditText) dialog.findViewById(R.id.edtName);
                final RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
                final Button button = (Button) dialog.findViewById(R.id.btnSave);
                // Prefills the editor with the current name so the user edits it rather than
                // retyping it.
                edtName.setText(productsModel.getName());
                helperFunction.setupUI(dialog.findViewById(R.id.library_community_edit_info_dialog), mActivity);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a trimmed length from 3 to 30 is accepted. For example, "  ab "
                        // trims to 2 characters, the tap does nothing and the dialog stays open.
                        if(edtName.getText().toString().trim().length() >= 3 && edtName.getText().toString().trim().length() <= 30){
                            dialog.dismiss();
                            // The success toast appears before editInfo's request is sent and does
                            // not depend on its reply.
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();
                            // The raw, untrimmed text is what gets saved.
                            editInfo(productsModel.getProductId(), edtName.getText().toString(), productsModel);
                        }
                    }
                });

                rlClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The window animation is set before show() so that it applies to the opening
                // transition.
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                dialog.show();
            }
        });
    }

    /**
     * Shows an edit/remove menu for one item. index is the item's list position when the menu
     * opened, and the remove path deletes that position.
     */
    protected void displayUpdateDialog(final CommunityProductModel productsModel, final int index) {
        final String topicId = productsModel.getProductId();
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.library_community_setting_dialog);

        final RelativeLayout rlEdit = (RelativeLayout) dialog.findViewById(R.id.rlEdit);
        final RelativeLayout rlRemove = (RelativeLayout) dialog.findViewById(R.id.rlRemove);
        final ImageView imgEdit = (ImageView) dialog.findViewById(R.id.imgEdit);
        final ImageView imgRemove = (ImageView) dialog.findViewById(R.id.imgRemove);

        rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling both choices stops a second tap from starting another timer during the
                // 300 ms delay.
                rlEdit.setEnabled(false);
                rlRemove.setEnabled(false);
                imgEdit.setImageResource(R.drawable.circle_active);
                // A single 300 ms countdown with an empty onTick. It leaves the active circle
                // visible briefly before onFinish swaps this menu for the edit dialog.
                new CountDownTimer(300L, 300L) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Closes the menu first, so the edit dialog replaces it rather than
                        // stacking on top.
                        dialog.dismiss();
                        final Dialog dialogEdit = new Dialog(mActivity);
                        dialogEdit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialogEdit.setContentView(R.layout.library_community_edit_info_dialog);
                        dialogEdit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        final EditText edtName = (EditText) dialogEdit.findViewById(R.id.edtName);
                        final TextView tvCate = (TextView) dialogEdit.findViewById(R.id.tvCate);
                        final Button button = (Button) dialogEdit.findViewById(R.id.btnSave);
                        edtName.setText(productsModel.getName());
                        // Unlike the rename dialog in addEvents, this editor also shows the
                        // category name.
                        tvCate.setText(productsModel.getCateName());
                        helperFunction.setupUI(dialogEdit.findViewById(R.id.library_community_edit_info_dialog), mActivity);

                        dialogEdit.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                        dialogEdit.show();
                    }
                }.start();
            }
        });

        rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlEdit.setEnabled(false);
                rlRemove.setEnabled(false);
                imgRemove.setImageResource(R.drawable.circle_active);
                // Same 300 ms highlight delay as the edit path, before the confirmation dialog
                // replaces the menu.
                new CountDownTimer(300L, 300L) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                        final Dialog dialogRemove = new Dialog(mActivity);
                        dialogRemove.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialogRemove.setContentView(R.layout.library_community_remove_word_dialog);
                        dialogRemove.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        Button btnRemove = (Button) dialogRemove.findViewById(R.id.btnRemove);
                        TextView tvMsg = (TextView) dialogRemove.findViewById(R.id.tvMsg);
                        tvMsg.setText(mActivity.getResources().getString(R.string.remove_vocabulary_note));
                        btnRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Disabling the button prevents a second tap from sending a
                                // duplicate removal request.
                                btnRemove.setEnabled(false);
                                dialogRemove.dismiss();
                                HashMap<String, String> params = new HashMap<>();
                                // Supplies the stored user_id and login_token that the request
                                // sends with the product id.
                                HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
                                params.put("url", "https://api.learnapp.example/api/vocabulary/remove-vocabulary-community");
                                params.put("user_id", userInfo.get("user_id").toString());
                                params.put("login_token", userInfo.get("login_token").toString());
                                params.put("product_id", String.valueOf(topicId));
                                BaseAsyncTask downLoadData = new BaseAsyncTask(mActivity, false);
                                downLoadData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                                    @Override
                                    public void dataDownloadedSuccessfully(String data) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(data);

                                            dialog.dismiss();
                                            // The item is removed only on a reply with isSuccess
                                            // equal to 1. Any other reply leaves the list and the
                                            // rows unchanged.
                                            if (jsonObject.has("isSuccess") && jsonObject.getInt("isSuccess") == 1) {
                                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                                                // Removes by the position captured when the menu
                                                // opened, then redraws so the row disappears.
                                                arrListProducts.remove(index);
                                                notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            // Unparseable reply text is only logged, and the list
                                            // is left unchanged.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                downLoadData.execute(params);
                            }
                        });
                        dialogRemove.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                        dialogRemove.show();
                    }
                }.start();
            }
        });
        // No dialog is shown for an activity that is already finishing, because its window is
        // going away.
        if (!mActivity.isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog.show();
        }
    }
     /**
      * Sets the new name on the model before the request goes out. The row therefore shows it at
      * the next bind whatever the server replies.
      */
     private void editInfo(final String productId, final String productName, final CommunityProductModel productsModel){
         productsModel.setName(productName);
        final HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
         params.put("url", "https://api.learnapp.example/api/vocabulary/edit-vocabulary-community");
         params.put("user_id", userInfo.get("user_id").toString());
         params.put("login_token", userInfo.get("login_token").toString());
        params.put("name", productName);
        params.put("product_id", productId);
       BaseAsyncTask downLoadData = new BaseAsyncTask(mActivity, false);
        downLoadData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
               // The reply body is not read. The callback only redraws so the locally renamed
               // model appears.
               notifyDataSetChanged();
            }
        });
        downLoadData.execute(params);
    }

    /**
     * Holds a row's looked-up views. It is attached to the row view as its tag by getView.
     */
    public static class ViewHolder {
        TextView tvName, tvQuantity;
        ImageView imgProduct;
        RelativeLayout rlProduct, rlSetting, rlProgress, rlProgressBg;
    }
}
