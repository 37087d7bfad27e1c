/*
 * Runs the premium intro screen: a paged introduction whose previous and next arrows and dot
 * indicators follow the current page, an upgrade button that opens VIPActivity, a phone row that
 * dials the stored hotline, and a close button. It also holds a product flow built on shared
 * state. getPremiumProductInfo fetches a product list and updateArrayListProducts parses it into
 * arrayListProducts. getProductsDialog then lists those products. Picking one opens
 * getProductDialogInfo, which stores that product's topicId for its upgrade button and can open
 * getPromotionDialog from its first row.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.PremiumIntroAdapter;
import com.solvolor.voca.BaseAdapter.PremiumProductAdapter;
import com.solvolor.voca.BaseAdapter.PremiumProductInfoAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.PremiumProductModel;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumIntroActivity extends BaseActivity {
    ImageView imgNext;
    ImageView imgPrev;
    ViewPager viewPager;
    LinearLayout lnIndicator;
    Button btnUpgrade;
    RelativeLayout rlClose, rlPhone;
    TextView tvPhone;
    /**
     * Filled in onCreate from stored data before addControls writes it into tvPhone, and read
     * again when rlPhone is clicked.
     */
    String hotline = "";

    /**
     * Only updateArrayListProducts adds entries, and the product dialogs index into this list by
     * list position.
     */
    ArrayList<PremiumProductModel> arrayListProducts;
    /**
     * Index j holds the dot of page j. onPageSelected calls get(i) with the page number, so
     * lnIndicator needs at least as many children as the adapter has pages, or get throws
     * IndexOutOfBoundsException.
     */
    ArrayList<TextView> arrayListTvIndicator;
    /**
     * Built in step with arrayListTvIndicator, holding the parent layout of each dot at the same
     * index.
     */
    ArrayList<LinearLayout> arrayListLnIndicator;
    /**
     * Overwritten each time a product detail dialog opens, and read by that dialog's upgrade
     * button when it is clicked.
     */
    String topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_intro_activity);

        arrayListTvIndicator = new ArrayList<TextView>();
        arrayListLnIndicator = new ArrayList<LinearLayout>();
        arrayListProducts = new ArrayList<PremiumProductModel>();

        // Read before addControls runs, because addControls copies the value into tvPhone straight
        // away.
        hotline = helperFunction.getDataString( this, "hotline");

        // Views must be looked up before addEvents attaches listeners to them, or those calls
        // would hit null fields.
        addControls();
        addEvents();
    }

    private void addControls(){
        imgNext = (ImageView)findViewById(R.id.imgNext);
        imgPrev = (ImageView)findViewById(R.id.imgPrev);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        btnUpgrade = (Button)findViewById(R.id.btnUpgrade);
        lnIndicator = (LinearLayout)findViewById(R.id.lnIndicator);
        rlPhone = (RelativeLayout)findViewById(R.id.rlPhone);
        rlClose = (RelativeLayout)findViewById(R.id.rlClose);
        tvPhone = (TextView)findViewById(R.id.tvPhone);

        tvPhone.setText(hotline);

        //set adapter for viewpager
        PremiumIntroAdapter premiumIntroAdapter = new PremiumIntroAdapter(getSupportFragmentManager());
        viewPager.setAdapter(premiumIntroAdapter);

        //add indicators into arrays
        for (int i=0; i < lnIndicator.getChildCount(); i++){
            View v = lnIndicator.getChildAt(i);
            LinearLayout ln = (LinearLayout) v;

            TextView tv = (TextView) ln.getChildAt(0);

            arrayListTvIndicator.add(tv);
            arrayListLnIndicator.add(ln);
        }
    }

    private void addEvents(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                // Shrinks every dot to 5dp first, then enlarges only the selected one to 14dp, so
                // exactly one dot stands out after each page change.
                updateIndicatorSize();

                arrayListTvIndicator.get(i).getLayoutParams().width = (int) helperFunction.convertDpToPixel(14, PremiumIntroActivity.this);
                arrayListTvIndicator.get(i).getLayoutParams().height = (int) helperFunction.convertDpToPixel(14, PremiumIntroActivity.this);
                arrayListTvIndicator.get(i).requestLayout();

                // With 4 pages, selecting page 0 disables the previous icon and selecting page 3
                // disables the next icon. Pages 1 and 2 show both arrows enabled.
                if (i > 0){
                    imgPrev.setImageResource(R.drawable.vip_prev_icon);
                }else{
                    imgPrev.setImageResource(R.drawable.vip_prev_disable_icon);
                }

                if (i < viewPager.getAdapter().getCount() - 1){
                    imgNext.setImageResource(R.drawable.vip_next_icon);
                }else{
                    imgNext.setImageResource(R.drawable.vip_next_disable_icon);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Icons are set here right away and set again by onPageSelected once the page
                // changes. Example: from index 1 the pager moves to 0, and since 1 - 1 == 0 the
                // previous icon turns disabled.
                int index = viewPager.getCurrentItem();
                if (index > 0){
                    viewPager.setCurrentItem(index - 1, true);
                    imgNext.setImageResource(R.drawable.vip_next_icon);

                    if (index - 1 == 0){
                        imgPrev.setImageResource(R.drawable.vip_prev_disable_icon);
                    }
                }
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = viewPager.getCurrentItem();
                // With 4 pages, index 2 moves to 3, and 2 + 1 == 4 - 1 disables the next icon. At
                // index 3 the click does nothing.
                if (index < viewPager.getAdapter().getCount() - 1){
                    viewPager.setCurrentItem(index + 1, true);
                    imgPrev.setImageResource(R.drawable.vip_prev_icon);

                    if (index + 1 == viewPager.getAdapter().getCount() - 1){
                        imgNext.setImageResource(R.drawable.vip_next_disable_icon);
                    }
                }
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides to VIPActivity and finishes this screen, so Back does not return to the
                // intro.
                Intent i = new Intent(PremiumIntroActivity.this, VIPActivity.class);

                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i, bundle);

                finish();
            }
        });

        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri number = Uri.parse("tel:" + hotline);
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
            }
        });

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so the closing uses the zoom-out exit instead of the
                // default transition.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }

    /**
     * Resets all dots to the small 5dp size. requestLayout is needed because changing LayoutParams
     * fields in place does not trigger a new layout by itself.
     */
    public void updateIndicatorSize(){
        for (int j=0; j < arrayListTvIndicator.size(); j++){
            arrayListTvIndicator.get(j).getLayoutParams().width = (int) helperFunction.convertDpToPixel(5, this);
            arrayListTvIndicator.get(j).getLayoutParams().height = (int) helperFunction.convertDpToPixel(5, this);
            arrayListTvIndicator.get(j).requestLayout();
        }
    }

    private void getPremiumProductInfo(){
        // Returns without a request when there is no connection. The map.get(...).toString() calls
        // below throw NullPointerException if stored user info lacks user_id or login_token.
        if (!checkInternetConnection(this)) return;
        HashMap<String, String> mapInfo = new HashMap<String, String>();

        HashMap<String, Object> map = helperFunction.getDataUserInfo(this);

        mapInfo.put("url", "https://home.learning-app.example/api/get-vip-product");
        mapInfo.put("user_id",  map.get("user_id").toString());
        mapInfo.put("login_token", map.get("login_token").toString());

        // The request runs asynchronously, so the list and dialogs are only touched later, inside
        // the callback.
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // If isSuccess is 1 and productInfo is present, the list is rebuilt and the
                    // dialog opens when it is non-empty. Any other isSuccess value redirects to
                    // login. btnUpgrade is re-enabled whenever isSuccess exists, and a malformed
                    // response is only printed.
                    if (jsonObject.has("isSuccess")){
                        if (jsonObject.getInt("isSuccess") == 1){
                            if (jsonObject.has("productInfo")){
                                // Cleared before parsing so repeated responses replace the list
                                // rather than appending duplicates.
                                arrayListProducts.clear();
                                updateArrayListProducts(jsonObject.getString("productInfo"));

                                if (arrayListProducts.size() > 0){
                                    getProductsDialog();
                                }
                            }
                        }else{
                            redirectLogin(PremiumIntroActivity.this);
                        }

                        btnUpgrade.setEnabled(true);
                    }
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(mapInfo);
    }

    private void getProductsDialog(){
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.premium_product_dialog);

        RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        ImageView imgAvatar = (ImageView)dialog.findViewById(R.id.imgAvatar);
        ListView lvProducts = (ListView)dialog.findViewById(R.id.lvProducts);

        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, Object> map = helperFunction.getDataUserInfo(this);
        // The avatar is cast to String, and isEmpty throws if the stored value is null. An empty
        // string skips loading and leaves the layout's default image.
        String avatar = (String)map.get("avatar");
        if (!avatar.isEmpty()){
            displayImage(this, imgAvatar, avatar, 0, 0, true);
        }

        PremiumProductAdapter premiumProductAdapter = new PremiumProductAdapter(this, R.layout.premium_product_item, arrayListProducts);
        lvProducts.setAdapter(premiumProductAdapter);

        //set animation for dialog
        Window window = dialog.getWindow();
        // The animation style is assigned before show so that the opening uses
        // dialogGeneralAnimation.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.dialogGeneralAnimation;

        // Avoids showing a dialog on an activity that is closing, where its window token may no
        // longer be valid.
        if (!isFinishing()){
            dialog.show();
        }

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is passed straight through as an index into arrayListProducts,
                // so adapter rows must map one-to-one onto that list.
                getProductDialogInfo(i);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a full-screen detail dialog for the product at index i. i must be a valid index into
     * arrayListProducts.
     */
    private void getProductDialogInfo(final int i){
        //create dialog
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.premium_product_info_dialog);

        Button btnUpgrade = (Button)dialog.findViewById(R.id.btnUpgrade);
        ListView lvInfo = (ListView)dialog.findViewById(R.id.lvInfo);
        final TextView tvPrice = (TextView)dialog.findViewById(R.id.tvPrice);
        final TextView tvTime = (TextView)dialog.findViewById(R.id.tvTime);
        RelativeLayout rlHeader = (RelativeLayout)dialog.findViewById(R.id.rlHeader);
        final TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
        RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        final ImageView imgAvatar = (ImageView)dialog.findViewById(R.id.imgAvatar);

        tvTitle.setText(arrayListProducts.get(i).getProductName());
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on an
        // unrecognized server value.
        rlHeader.setBackgroundColor(Color.parseColor(arrayListProducts.get(i).getColor()));

        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, Object> map = helperFunction.getDataUserInfo(this);
        String avatar = (String)map.get("avatar");
        if (!avatar.isEmpty()){
            displayImage(this, imgAvatar, avatar, 0, 0, true);
        }

        //set closure
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //features
        final int isPromotion = arrayListProducts.get(i).getIsPromotion();
        final String promotionColor = arrayListProducts.get(i).getPromotionColor();
        final String promotionTitleColor = arrayListProducts.get(i).getPromotionTitleColor();
        final String promotionContentColor = arrayListProducts.get(i).getPromotionContentColor();
        // Stored in the field, not a local, because the upgrade listener reads topicId when
        // clicked. Opening another detail dialog replaces the value.
        topicId = arrayListProducts.get(i).getTopicId();

        final String promotionTitle = arrayListProducts.get(i).getPromotionTitle();
        final String promotion = arrayListProducts.get(i).getPromotion();
        final String promotionContent = arrayListProducts.get(i).getPromotionContent();

        PremiumProductInfoAdapter premiumProductInfoAdapter = new PremiumProductInfoAdapter(this, arrayListProducts.get(i).getIntroImg()
                , arrayListProducts.get(i).getIntroTitle()
                , arrayListProducts.get(i).getIntroContent()
                , isPromotion
                , promotionColor
                , promotionTitleColor
                , promotionContentColor
        );
        lvInfo.setAdapter(premiumProductInfoAdapter);

        btnUpgrade.setBackgroundResource(R.drawable.btn_border_radius);
        // The cast only works if btn_border_radius inflates to a shape drawable. Recoloring that
        // drawable keeps its rounded border while using the product color.
        GradientDrawable gradientDrawable = (GradientDrawable)btnUpgrade.getBackground();
        gradientDrawable.setColor(Color.parseColor(arrayListProducts.get(i).getColor()));

        String price = arrayListProducts.get(i).getsPrice();
        // Appends the year resource text to the numeric time. For example, getTime() returning 2
        // gives "2" directly followed by that text.
        String time = arrayListProducts.get(i).getTime() + getResources().getString(R.string.year);

        tvPrice.setText(price);
        tvTime.setText(time);

        lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Inside this listener, i is the clicked row and shadows the product index. Only
                // row 0 of a product with isPromotion equal to 1 opens the promotion dialog.
                if (isPromotion == 1 && i == 0){
                    getPromotionDialog(promotionTitle, promotion, promotionContent);
                }
            }
        });

        //set animation for dialog
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.dialogGeneralAnimation;

        if (!isFinishing()){
            dialog.show();
        }

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the stored topicId to PaymentActivity and finishes this screen after
                // starting it.
                Intent intent = new Intent(PremiumIntroActivity.this, PaymentActivity.class);
                intent.putExtra("topic_id", topicId);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);

                finish();
            }
        });
    }

    private void getPromotionDialog(String title, String promotion, String content){
        final Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, since Android rejects feature requests
        // once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.premium_product_promotion_dialog);

        TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
        TextView tvPromotion = (TextView)dialog.findViewById(R.id.tvPromotion);
        TextView tvContent = (TextView)dialog.findViewById(R.id.tvContent);
        TextView btnClose = (TextView)dialog.findViewById(R.id.btnClose);

        tvTitle.setText(title);
        tvPromotion.setText(promotion);
        tvContent.setText(content);

        //set animation for dialog
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.dialogGeneralAnimation;

        if (!isFinishing()){
            dialog.show();
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void updateArrayListProducts(String products){
        // Invalid JSON leaves the list untouched. Each key is optional, and a missing key leaves
        // that model field at its default.
        if (!isJSONValid(products)) return;

        try {
            JSONArray jsonArray = new JSONArray(products);
            for (int i=0; i<jsonArray.length(); i++){
                PremiumProductModel productModel = new PremiumProductModel();

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject.has("product_id")) productModel.setProductId(jsonObject.getString("product_id"));
                if (jsonObject.has("topic_id")) productModel.setTopicId(jsonObject.getString("topic_id"));
                if (jsonObject.has("product_name")) productModel.setProductName(jsonObject.getString("product_name"));
                // getInt throws JSONException for non-numeric values. The catch below then stops
                // the loop, keeping only the products already added.
                if (jsonObject.has("price")) productModel.setPrice(jsonObject.getInt("price"));
                if (jsonObject.has("price_source")) productModel.setPriceSource(jsonObject.getInt("price_source"));
                if (jsonObject.has("str_price_source")) productModel.setsPriceSource(jsonObject.getString("str_price_source"));
                if (jsonObject.has("str_price")) productModel.setsPrice(jsonObject.getString("str_price"));
                if (jsonObject.has("time_learn")) productModel.setTime(jsonObject.getInt("time_learn"));
                if (jsonObject.has("str_time")) productModel.setsTime(jsonObject.getString("str_time"));
                if (jsonObject.has("time_color")) productModel.setsTimeColor(jsonObject.getString("time_color"));
                if (jsonObject.has("color")) productModel.setColor(jsonObject.getString("color"));

                if (jsonObject.has("is_promotion")) productModel.setIsPromotion(jsonObject.getInt("is_promotion"));
                if (jsonObject.has("promotion_color")) productModel.setPromotionColor(jsonObject.getString("promotion_color"));
                if (jsonObject.has("promotion_title_color")) productModel.setPromotionTitleColor(jsonObject.getString("promotion_title_color"));
                if (jsonObject.has("promotion_content_color")) productModel.setPromotionContentColor(jsonObject.getString("promotion_content_color"));

                if (jsonObject.has("promotion_title")) productModel.setPromotionTitle(jsonObject.getString("promotion_title"));
                if (jsonObject.has("promotion")) productModel.setPromotion(jsonObject.getString("promotion"));
                if (jsonObject.has("promotion_content")) productModel.setPromotionContent(jsonObject.getString("promotion_content"));

                if (jsonObject.has("intro_img")){
                    // getString followed by re-parsing accepts either a real array or a string
                    // holding one. For example, ["a.png","b.png"] becomes a String[2].
                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("intro_img"));
                    String[] array1 = new String[(jsonArray1.length())];
                    for (int j=0; j<jsonArray1.length(); j++){
                        array1[j] = jsonArray1.getString(j);
                    }
                    productModel.setIntroImg(array1);
                }

                if (jsonObject.has("intro_title")){
                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("intro_title"));
                    String[] array1 = new String[(jsonArray1.length())];
                    for (int j=0; j<jsonArray1.length(); j++){
                        array1[j] = jsonArray1.getString(j);
                    }
                    productModel.setIntroTitle(array1);
                }

                if (jsonObject.has("intro_content")){
                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("intro_content"));
                    String[] array1 = new String[(jsonArray1.length())];
                    for (int j=0; j<jsonArray1.length(); j++){
                        array1[j] = jsonArray1.getString(j);
                    }
                    productModel.setIntroContent(array1);
                }

                // Added even when only some keys were present, so later readers may see default
                // fields.
                arrayListProducts.add(productModel);
            }
        } catch (JSONException ex){
            ex.printStackTrace();
        }
    }
}
