/*
 * Lists the vocabulary products of one category fetched from the server, with a close button and a
 * pulsing premium button. onCreate reads the category id and name. addControls binds the views and
 * starts the pulse, and addEvents wires the buttons. getProducts posts the request; its callback
 * merges learned topic ids into the application-wide list and fills the ListView through
 * updateArrayListProducts. The pulse is cleared in onPause and onDestroy and restarted in
 * onResume.
 */
package com.solvolor.voca.Controller.LibraryActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ProductsAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.ProductsModel;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocaProductLibraryActivity extends BaseActivity {

    public static boolean isScrolling = false;

    ListView lvProducts;
    RelativeLayout rlClose, rlPremium;
    ImageView imgCircle;
    TextView tvCateName;
    ArrayList<ProductsModel> arrayListProducts;
    String cateId, cateName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voca_product_library_activity);
        // The category id defaults to 2 when the key is missing; getExtras() itself must return a
        // bundle.
        cateId = getIntent().getExtras().getString("cate_id", "2");
        cateName = getIntent().getExtras().getString("cate_name", "");
        addControls();
        addEvents();
        getProducts();
    }

    private void addControls() {

        // The list is created here, before getProducts runs, because the network callback appends
        // to it.
        arrayListProducts = new ArrayList<>();
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlPremium = (RelativeLayout) findViewById(R.id.rlPremium);

        imgCircle = (ImageView) findViewById(R.id.imgCircle);

        lvProducts = (ListView) findViewById(R.id.lvProducts);
        tvCateName = (TextView) findViewById(R.id.tvCateName);

        tvCateName.setText(cateName);
        // imgCircle is bound just above, so the pulse starts here with a non-null view.
        starAnimation();
    }

    private void addEvents() {

        closePage(rlClose);

        rlPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VocaProductLibraryActivity.this, VIPActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(VocaProductLibraryActivity.this.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
                // The library screen is finished right after the premium screen is started, so it
                // is removed from the back stack rather than waiting underneath.
                finish();
            }
        });
    }

    private void getProducts() {
        // Without a connection the method returns with no request and no retry, so the list is
        // left without an adapter.
        if (!checkInternetConnection(this)) {
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> hashMapUserInfo = helperFunction.getDataUserInfo(VocaProductLibraryActivity.this);
        hashMap.put("url", "https://home.lexicon.example/api/vocabulary/get-products-by-cate");
        hashMap.put("user_id", hashMapUserInfo.get("user_id").toString());
        hashMap.put("login_token", hashMapUserInfo.get("login_token").toString());
        hashMap.put("cate_id", cateId);
        hashMap.put("is_pin_word", "1");

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // Topics are handled before products inside one try block, so a JSONException
                    // while reading learned_topics also skips the product list.
                    if (jsonObject.has("learned_topics")) {
                        // getString returns the JSON text of the value, so learned_topics parses
                        // here whether the server sends an array or a string holding one.
                        JSONArray arrayLearnedTopics = new JSONArray(jsonObject.getString("learned_topics"));
                        if (arrayLearnedTopics.length() > 0) {
                            ArrayList<String> arrLearningTopic = ((VocaApplication) VocaProductLibraryActivity.this.getApplication()).getArrLearningTopic();
                            for (int j = 0; j < arrayLearnedTopics.length(); j++) {
                                String learnedTopicId = arrayLearnedTopics.getString(j);
                                // Each id is passed to setArrayLearningTopic only when the list
                                // returned by getArrLearningTopic does not already contain it.
                                if (!arrLearningTopic.contains(learnedTopicId)) {
                                    ((VocaApplication) VocaProductLibraryActivity.this.getApplication())
                                            .setArrayLearningTopic(learnedTopicId);
                                }
                            }
                        }
                    }

                    if (jsonObject.has("products")) {
                        updateArrayListProducts(jsonObject.getString("products"));
                        // The adapter is attached only when at least one product passed the
                        // filter; an empty result leaves the ListView without an adapter.
                        if (arrayListProducts.size() > 0) {
                            ProductsAdapter productsAdapter = new ProductsAdapter(VocaProductLibraryActivity.this, R.layout.product_item, arrayListProducts);
                            lvProducts.setAdapter(productsAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hashMap);
    }

    /**
     * Parses the products JSON text and appends one ProductsModel per kept entry to
     * arrayListProducts, without clearing the list first. A JSONException stops parsing, and the
     * entries added before it stay in the list.
     */
    private void updateArrayListProducts(String products) {
        try {
            JSONArray jsonArray = new JSONArray(products);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eachProduct = jsonArray.getJSONObject(i);
                    ProductsModel productsModel = new ProductsModel();
                    int topicId = 0;
                    if (eachProduct.has("topic_id")) {
                        productsModel.setTopicId(eachProduct.getString("topic_id"));
                        // topic_id is stored as text and read again as an int. getInt also accepts
                        // numeric strings, so both 5 and "5" give 5. A missing topic_id leaves
                        // topicId at 0, which the filter below rejects.
                        topicId = eachProduct.getInt("topic_id");
                    }
                    // Only products with a topic id above 1 are listed
                    if (topicId > 1) {
                        // Each field is optional; a missing key leaves that model property at
                        // whatever value ProductsModel starts with.
                        if (eachProduct.has("name")) {
                            productsModel.setProductName(eachProduct.getString("name"));
                        }
                        if (eachProduct.has("short_description")) {
                            productsModel.setProductDescription(eachProduct.getString("short_description"));
                        }
                        if (eachProduct.has("feature_image")) {
                            productsModel.setImgUrl(eachProduct.getString("feature_image"));
                        }

                        if (eachProduct.has("count")) {
                            productsModel.setWordQuantity(eachProduct.getInt("count"));
                        }
                        if (eachProduct.has("price_store")) {
                            productsModel.setPriceStore(eachProduct.getInt("price_store"));
                        }

                        if (eachProduct.has("price")) {
                            productsModel.setPrice(eachProduct.getInt("price"));
                        }

                        if (eachProduct.has("use_time")) {
                            productsModel.setUseTime(eachProduct.getString("use_time"));
                        }

                        if (eachProduct.has("is_free")) {
                            productsModel.setIsFree(eachProduct.getInt("is_free"));
                        }
                        if (eachProduct.has("is_best_selling")) {
                            productsModel.setIsBestSelling(eachProduct.getInt("is_best_selling"));
                        }
                        if (eachProduct.has("community_quantity")) {
                            productsModel.setCommunityQuantity(eachProduct.getInt("community_quantity"));
                        }
                        if (eachProduct.has("is_pin_word")) {
                            productsModel.setIsPinWord(eachProduct.getInt("is_pin_word"));
                        }
                        if (eachProduct.has("link")) {
                            productsModel.setLink(eachProduct.getString("link"));
                        }
                        arrayListProducts.add(productsModel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Pulses the premium circle: zoom in, zoom out, then repeat
    private void starAnimation() {
        // The null check guards calls coming from onResume. The loop continues when the zoom-out
        // listener calls this method again, which loads fresh Animation objects each cycle.
        if (imgCircle != null) {
            Animation zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_vip_circle_zoom_in);
            imgCircle.startAnimation(zoomInAnimation);
            zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation zoomOutAnimation = AnimationUtils.loadAnimation(VocaProductLibraryActivity.this, R.anim.anim_vip_circle_zoom_out);
                    imgCircle.startAnimation(zoomOutAnimation);
                    zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            starAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imgCircle != null) {
            imgCircle.clearAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pulse is cleared while the screen is not in the foreground and restarted in
        // onResume.
        if (imgCircle != null) {
            imgCircle.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imgCircle != null) {
            // onResume also runs right after onCreate, so on first launch this call follows the
            // one made in addControls, and its zoom-in replaces the one already started.
            starAnimation();
        }
    }
}
