/*
 * Reads the JSON string passed in the fragment arguments under "js_info" and turns it into a
 * grammar product's learning overview: lesson rows in a ListView plus totals for lessons, finished
 * and unfinished items. The calls in onCreateView must keep their order: addControls binds the
 * views first, updateArrayListTestHistory then builds the lesson list from "product_lessons", and
 * updateInfo last fills the counters and hands that list to the adapter. Fields such as mActivity,
 * productName, productLink, isJSONValid and convertPxToDp are not declared here and so come from
 * GrammarLearningBaseFragment, which updateInfo both reads and writes.
 */
package com.solvolor.voca.Controller.Grammar.Product.Learning.Fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Grammar.ProductLearningLessonAdapter;
import com.solvolor.voca.BaseModel.Grammar.ProductLessonModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningOverviewFragment extends GrammarLearningBaseFragment {
    TextView tvFinish, tvNotFinish, tvLessonFinish, tvLessonTotal, tvLessonQuantity;
    ListView lvLesson;
    ArrayList<ProductLessonModel> arrayListProductLesson;
    String jsInfo;

    /**
     * Counters parsed from the JSON; each stays 0 when its key is absent, so the views then show
     * 0-based values.
     */
    int miss = 0, remember = 0, lessonQuantity = 0, isExpired = 0, isTrial = 0;
    int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grammar_product_learning_overview_fragment, container, false);

        jsInfo = getArguments().getString("js_info", "");

        addControls(v);

        // Must run before updateInfo, because updateInfo builds the adapter from
        // arrayListProductLesson and only when that list is non-empty.
        updateArrayListTestHistory(jsInfo);

        updateInfo();

        addEvents();

        return v;
    }

    private void addEvents() {
    }

    private void addControls(View v) {
        tvFinish = v.findViewById(R.id.tvFinish);
        tvNotFinish = v.findViewById(R.id.tvNotFinish);
        tvLessonFinish = v.findViewById(R.id.tvLessonFinish);
        tvLessonTotal = v.findViewById(R.id.tvLessonTotal);
        tvLessonQuantity = v.findViewById(R.id.tvLessonQuantity);
        lvLesson = v.findViewById(R.id.lvLesson);
    }

    private void updateArrayListTestHistory(String js_info) {
        // The list is recreated on each call, so earlier lessons are dropped; an empty js_info
        // leaves it empty without any parsing.
        arrayListProductLesson = new ArrayList<>();
        if (!js_info.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(js_info);
                if (jsonObject.has("product_lessons")) {
                    // The value is read back as text and reparsed, so it is accepted whether the
                    // server sends a nested array or a string holding one.
                    if (isJSONValid(jsonObject.getString("product_lessons"))) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("product_lessons"));
                        if (jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject obj = jsonArray.getJSONObject(j);
                                ProductLessonModel productLessonModel = new ProductLessonModel();

                                if (obj.has("name_en")) {
                                    productLessonModel.setNameEn(obj.getString("name_en"));
                                }

                                if (obj.has("name_vi")) {
                                    productLessonModel.setNameVi(obj.getString("name_vi"));
                                }

                                if (obj.has("description")) {
                                    productLessonModel.setDescription(obj.getString("description"));
                                }

                                if (obj.has("image")) {
                                    productLessonModel.setImgUrl(obj.getString("image"));
                                }

                                if (obj.has("lesson_position")) {
                                    productLessonModel.setLessonPosition(obj.getInt("lesson_position"));
                                }

                                if (obj.has("lesson_link")) {
                                    productLessonModel.setLessonLink(obj.getString("lesson_link"));
                                }

                                if (obj.has("lesson_type")) {
                                    productLessonModel.setLessonType(obj.getInt("lesson_type"));
                                }

                                // The miss count is derived, not read: question_quantity 10 with
                                // remember_ratio 7 gives 3 missed; question_quantity is only read
                                // when remember_ratio is present, and any absent key leaves the
                                // model's own default.
                                if (obj.has("remember_ratio")) {
                                    productLessonModel.setRememberQuantity(obj.getInt("remember_ratio"));
                                    if (obj.has("question_quantity")) {
                                        productLessonModel.setQuestionQuantity(obj.getInt("question_quantity"));
                                        productLessonModel.setMissQuantity(obj.getInt("question_quantity") - obj.getInt("remember_ratio"));
                                    }
                                }

                                if (obj.has("status")) {
                                    productLessonModel.setStatus(obj.getInt("status"));
                                }

                                arrayListProductLesson.add(productLessonModel);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // The exception is only logged; lessons parsed before the failing entry stay in
                // the list and still reach the adapter.
                e.printStackTrace();
            }

        }
    }

    private void updateInfo() {
        /**
         * Get screen width
         */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthWindow = displayMetrics.widthPixels;
        // The adapter receives the screen width in the units convertPxToDp returns, less 195; if
        // that conversion gives 360, the adapter gets 165.
        int width = convertPxToDp(widthWindow) - 195;

        if (isJSONValid(jsInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(jsInfo);

                if (jsonObject.has("is_trial")) {
                    isTrial = jsonObject.getInt("is_trial");
                }

                if (jsonObject.has("is_expired")) {
                    isExpired = jsonObject.getInt("is_expired");
                }

                // Sets the inherited productLink and productName, which are passed to the adapter
                // below; an absent "quantity" keeps lessonQuantity at 0, so the views read "/0"
                // and "0".
                if (jsonObject.has("product_info")) {
                    JSONObject product = new JSONObject(jsonObject.getString("product_info"));

                    if (product.has("link")) {
                        productLink = product.getString("link");
                    }

                    if (product.has("name")) {
                        productName = product.getString("name");
                    }

                    if (product.has("quantity")) {
                        lessonQuantity = product.getInt("quantity");
                    }

                    // With quantity 20 this shows "/20" beside the finished count and "20" in the
                    // quantity label.
                    tvLessonTotal.setText("/" + (lessonQuantity));
                    tvLessonQuantity.setText(String.valueOf(lessonQuantity));

                }

                // Each counter view is changed only when its key exists; otherwise it keeps the
                // text from the layout.
                if (jsonObject.has("user_learning")) {
                    JSONObject userLearning = new JSONObject(jsonObject.getString("user_learning"));

                    if (userLearning.has("lesson_quantity")) {
                        tvLessonFinish.setText(String.valueOf(userLearning.getInt("lesson_quantity")));
                    }

                    if (userLearning.has("miss")) {
                        miss = userLearning.getInt("miss");
                        tvNotFinish.setText(String.valueOf(miss));
                    }

                    if (userLearning.has("remember")) {
                        remember = userLearning.getInt("remember");
                        tvFinish.setText(String.valueOf(remember));
                    }

                    if (userLearning.has("current_position")) {
                        currentPosition = userLearning.getInt("current_position");
                    }
                }

                // Reached only when jsInfo passes isJSONValid and nothing above threw, so a bad
                // "product_info" or "user_learning" also stops the lesson list from being
                // attached.
                if (arrayListProductLesson != null && arrayListProductLesson.size() > 0) {
                    ProductLearningLessonAdapter productLearningLessonAdapter = new ProductLearningLessonAdapter(
                            mActivity, R.layout.product_learning_topic_item, arrayListProductLesson, isExpired, productName, productLink, width);
                    lvLesson.setAdapter(productLearningLessonAdapter);
                }
            } catch (JSONException e) {
                // Views already set before the failure keep their new text.
                e.printStackTrace();
            }

        }
    }
}
