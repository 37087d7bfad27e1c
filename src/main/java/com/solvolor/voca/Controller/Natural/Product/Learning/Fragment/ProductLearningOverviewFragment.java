/*
 * Builds a product's lesson overview screen from one JSON string passed in as the "js_info"
 * argument. The lesson array becomes list models, the product summary fills the counters and
 * percentages, and the lesson list gets an adapter. onCreateView runs these steps in a fixed
 * order: it looks up the views, parses the lessons, then lets updateInfo read the header fields
 * and build the adapter from the parsed list, and only then attaches the tap handler.
 * remindQuantity, productName and productLink are written by updateInfo and read later by the tap
 * handler and the adapter.
 */
package com.solvolor.voca.Controller.Natural.Product.Learning.Fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Natural.ProductLearningLessonAdapter;
import com.solvolor.voca.BaseModel.Natural.ProductLessonModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningOverviewFragment extends NaturalLearningBaseFragment {

    /**
     * Filled by updateInfo: remember and miss percentages, the learned count, the total shown as
     * "/N", and the same total on its own.
     */
    TextView tvFinish, tvNotFinish,
            tvLessonFinish, tvLessonTotal, tvLessonQuantity;

    /**
     * Tapping this row opens the review screen, but only when remindQuantity is above zero.
     */
    RelativeLayout rlLessonFinish;

    ListView lvLesson;

    ArrayList<ProductLessonModel> arrayListProductLesson;

    /**
     * Values parsed by updateInfo; each one keeps 0 when its key is absent from the JSON.
     */
    int remindQuantity = 0;
    int miss = 0;
    int remember = 0;
    int lessonQuantity = 0;
    int isExpired = 0;
    int isTrial = 0;
    int currentPosition = 0;

    /**
     * Raw JSON from the fragment arguments, or "" when no such string was supplied.
     */
    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.natural_product_learning_overview_fragment, container, false);

        Bundle b = getArguments();

        jsInfo = b.getString("js_info", "");

        addControls(view);

        // Must run before updateInfo, which passes arrayListProductLesson to the adapter.
        updateArrayListTestHistory(jsInfo);

        updateInfo();

        // Attached last; the handler reads remindQuantity at tap time, so it sees the value
        // updateInfo stored.
        addEvents();

        return view;
    }

    private void addControls(View view) {

        tvFinish = (TextView) view.findViewById(R.id.tvFinish);
        tvNotFinish = (TextView) view.findViewById(R.id.tvNotFinish);
        tvLessonFinish = (TextView) view.findViewById(R.id.tvLessonFinish);
        tvLessonTotal = (TextView) view.findViewById(R.id.tvLessonTotal);
        tvLessonQuantity = (TextView) view.findViewById(R.id.tvLessonQuantity);
        lvLesson = (ListView) view.findViewById(R.id.lvLesson);
        rlLessonFinish = (RelativeLayout) view.findViewById(R.id.rlLessonFinish);
    }

    private void addEvents() {

        rlLessonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the count is 0, or was never parsed, the tap does nothing.
                if (remindQuantity > 0) {
                    Intent intent = new Intent(mActivity, RemindLessonActivity.class);
                    // productName and productLink hold whatever updateInfo read from the "product"
                    // object.
                    intent.putExtra("product_name", productName);
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("product_type", "natural-english");
                    intent.putExtra("rank", 0);
                    // makeCustomAnimation takes anim_in_right as the enter animation and
                    // anim_out_left as the exit animation.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                }
            }
        });
    }

    /**
     * Rebuilds the lesson list from the "lessons" key on every call. The list is replaced first,
     * so empty or unparsable input leaves an empty list rather than null.
     */
    private void updateArrayListTestHistory(String jsInfo) {

        arrayListProductLesson = new ArrayList<>();

        if (!jsInfo.isEmpty()) {
            try {

                JSONObject objJson = new JSONObject(jsInfo);

                if (objJson.has("lessons")) {
                    // getString coerces a nested array to its JSON text, so this accepts "lessons"
                    // either as an embedded array or as a string holding one.
                    if (isJSONValid(objJson.getString("lessons"))) {

                        String lessons = objJson.getString("lessons");

                        JSONArray arrayLessons = new JSONArray(lessons);

                        if (arrayLessons.length() > 0) {

                            // Each element becomes one model, in array order; keys missing from an
                            // element leave that model's defaults untouched.
                            for (int i = 0; i < arrayLessons.length(); i++) {

                                JSONObject childObjJson = arrayLessons.getJSONObject(i);

                                ProductLessonModel productLessonModel = new ProductLessonModel();

                                if (childObjJson.has("lesson_name")) {
                                    productLessonModel.setLessonName(childObjJson.getString("lesson_name"));
                                }

                                if (childObjJson.has("image_url")) {
                                    productLessonModel.setImageUrl(childObjJson.getString("image_url"));
                                }

                                if (childObjJson.has("lesson_link")) {
                                    productLessonModel.setLessonLink(childObjJson.getString("lesson_link"));
                                }

                                if (childObjJson.has("is_learned")) {
                                    // getInt also accepts numeric strings, e.g. "1" gives 1; a
                                    // non-numeric value throws JSONException.
                                    productLessonModel.setIsLearned(childObjJson.getInt("is_learned"));
                                }

                                if (childObjJson.has("lesson_status")) {
                                    productLessonModel.setLessonStatus(childObjJson.getInt("lesson_status"));
                                }

                                if (childObjJson.has("lesson_position")) {
                                    productLessonModel.setLessonPosition(childObjJson.getInt("lesson_position"));
                                }

                                if (childObjJson.has("is_free")) {
                                    productLessonModel.setIsFree(childObjJson.getInt("is_free"));
                                }

                                if (childObjJson.has("is_opened")) {
                                    productLessonModel.setIsOpened(childObjJson.getInt("is_opened"));
                                }

                                if (childObjJson.has("is_current")) {
                                    productLessonModel.setIsCurrent(childObjJson.getInt("is_current"));
                                }

                                if (childObjJson.has("is_locked")) {
                                    productLessonModel.setIsLocked(childObjJson.getInt("is_locked"));
                                }

                                if (childObjJson.has("open_time")) {
                                    productLessonModel.setOpenTime(childObjJson.getString("open_time"));
                                }

                                if (childObjJson.has("remember_rate")) {
                                    productLessonModel.setRememberRate(childObjJson.getInt("remember_rate"));
                                }

                                if (childObjJson.has("total_quantity")) {
                                    productLessonModel.setTotalQuantity(childObjJson.getInt("total_quantity"));
                                }

                                if (childObjJson.has("completed_quantity")) {
                                    productLessonModel.setCompletedQuantity(childObjJson.getInt("completed_quantity"));
                                }

                                if (childObjJson.has("completed_rate")) {
                                    productLessonModel.setCompletedRate(childObjJson.getInt("completed_rate"));
                                }

                                // A model is added only after all its keys are read, so an element
                                // that throws is never added.
                                arrayListProductLesson.add(productLessonModel);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // A failure stops the loop, but lessons added before the bad element stay in the
                // list.
                e.printStackTrace();
            }
        }
    }

    private void updateInfo() {
        int gridWidth = 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int screenWidth = convertPxToDp(displaymetrics.widthPixels);

        // gridWidth is handed to the adapter as the screen width minus 195, e.g. 360 gives 165;
        // narrower screens give a negative value.
        gridWidth = screenWidth - 195;

        // If jsInfo fails this check, no view is updated, remindQuantity stays 0, and the list
        // gets no adapter.
        if (isJSONValid(jsInfo)) {

            try {

                JSONObject objJson = new JSONObject(jsInfo);

                if (objJson.has("is_trial")) {
                    isTrial = objJson.getInt("is_trial");
                }

                if (objJson.has("is_expired")) {
                    isExpired = objJson.getInt("is_expired");
                }

                if (objJson.has("remind_quantity")) {
                    remindQuantity = objJson.getInt("remind_quantity");
                }

                if (objJson.has("product")) {
                    // The product value is read as text and re-parsed, so it works both nested and
                    // as a JSON string. A non-object value throws and skips every step below,
                    // including the adapter.
                    JSONObject jsPrd = new JSONObject(objJson.getString("product"));

                    if (jsPrd.has("product_slug")) {
                        productLink = jsPrd.getString("product_slug");
                    }

                    if (jsPrd.has("product_name")) {
                        productName = jsPrd.getString("product_name");
                    }

                    if (jsPrd.has("lesson_quantity")) {
                        lessonQuantity = jsPrd.getInt("lesson_quantity");
                    }

                    // Both totals are set whenever "product" exists, so a missing lesson_quantity
                    // shows "/0" and "0".
                    tvLessonTotal.setText("/" + lessonQuantity);

                    tvLessonQuantity.setText(String.valueOf(lessonQuantity));

                    if (jsPrd.has("learned_quantity")) {
                        // The learned count, remember rate and miss rate change the views only
                        // when their keys are present; otherwise the layout's text stays.
                        int lessonFinish = jsPrd.getInt("learned_quantity");
                        tvLessonFinish.setText(String.valueOf(lessonFinish));
                    }

                    if (jsPrd.has("remember_rate")) {
                        remember = jsPrd.getInt("remember_rate");
                        tvFinish.setText(remember + "%");
                    }

                    if (jsPrd.has("miss_rate")) {
                        miss = jsPrd.getInt("miss_rate");
                        tvNotFinish.setText(miss + "%");
                    }

                    if (jsPrd.has("current_pos")) {
                        currentPosition = jsPrd.getInt("current_pos");
                    }
                }

                // The adapter is built only after the product fields above are read, because it
                // receives isExpired, productName and productLink. An empty list leaves the
                // ListView with no adapter.
                if (arrayListProductLesson != null && arrayListProductLesson.size() > 0) {

                    ProductLearningLessonAdapter productLearningLessonAdapter = new ProductLearningLessonAdapter(mActivity, R.layout.natural_product_lesson_learning_item, arrayListProductLesson, isExpired, productName, productLink, gridWidth);
                    lvLesson.setAdapter(productLearningLessonAdapter);
                }

            } catch (JSONException e) {
                // A parse failure anywhere above also skips the adapter setup.
                e.printStackTrace();
            }
        }
    }
}
