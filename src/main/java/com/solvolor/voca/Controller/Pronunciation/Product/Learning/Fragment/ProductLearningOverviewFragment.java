/*
 * Builds a product learning summary screen from the JSON string passed in the "js_info" argument.
 * onCreateView binds the views, parses the "product_lessons" array into lesson models, then reads
 * the trial and expiry flags, the product info and the user's learning counts into text views and
 * attaches the lesson list to a list adapter. The parse must run before updateInfo, because
 * updateInfo only attaches the adapter when the list built by the parse is non-empty. productName,
 * productLink, mActivity and the helper methods come from the base fragment.
 */
package com.solvolor.voca.Controller.Pronunciation.Product.Learning.Fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Pronunciation.ProductLearningLessonAdapter;
import com.solvolor.voca.BaseModel.Pronunciation.ProductLessonModel;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningOverviewFragment extends PronunciationLearningBaseFragment {

    ArrayList<ProductLessonModel> arrayListProductLesson;
    /**
     * Counters that updateInfo fills from the JSON; each starts at 0, so a missing key leaves 0.
     * isExpired is later passed to the lesson adapter.
     */
    int miss = 0, remember = 0, lessonQuantity = 0, isExpired = 0, isTrial = 0, currentPosition = 0;

    TextView tvFinish, tvNotFinish, tvLessonFinish, tvLessonTotal,tvLessonQuantity;
    ListView lvLesson;
    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pronunciation_product_learning_overview_fragment, container, false);
        // The fragment must have been created with an arguments Bundle; when the "js_info" key is
        // absent the default "" is used and no lessons are parsed.
        jsInfo = getArguments().getString("js_info", "");
        addControls(rootView);
        updateArrayListTestHistory(jsInfo);
        // Runs after addControls and the parse, since it writes into the bound text views and
        // reads the lesson list.
        updateInfo();
        addEvents();
        return rootView;
    }

    private void addControls(View rootView) {

        tvFinish = (TextView) rootView.findViewById(R.id.tvFinish);
        tvNotFinish = (TextView) rootView.findViewById(R.id.tvNotFinish);
        tvLessonFinish = (TextView) rootView.findViewById(R.id.tvLessonFinish);
        tvLessonTotal = (TextView) rootView.findViewById(R.id.tvLessonTotal);
        tvLessonQuantity = (TextView) rootView.findViewById(R.id.tvLessonQuantity);
        lvLesson = (ListView) rootView.findViewById(R.id.lvLesson);
    }

    private void addEvents() {
    }

    private void updateArrayListTestHistory(String jsInfo) {

        // A new list is created on every call, so a re-created view never keeps old rows; it stays
        // empty but non-null when jsInfo is empty or parsing fails.
        arrayListProductLesson = new ArrayList<>();

        if (!jsInfo.isEmpty()) {

            try {

                JSONObject jsonObject = new JSONObject(jsInfo);

                // The lessons value is read as text and checked with the base class's isJSONValid
                // before being parsed as an array, so a present but unparsable value skips all
                // lessons instead of throwing.
                if (jsonObject.has("product_lessons") && isJSONValid(jsonObject.getString("product_lessons"))) {

                    JSONArray jsonArrayTemp = new JSONArray(jsonObject.getString("product_lessons"));
                    if (jsonArrayTemp.length() > 0) {
                        for (int i = 0; i < jsonArrayTemp.length(); i++) {

                            JSONObject jsonObjectTemp = jsonArrayTemp.getJSONObject(i);

                            ProductLessonModel model = new ProductLessonModel();
                            // Every key is optional; a missing key leaves that model field at
                            // whatever ProductLessonModel starts with.
                            if (jsonObjectTemp.has("name_en")) {
                                model.setNameEn(jsonObjectTemp.getString("name_en"));
                            }
                            if (jsonObjectTemp.has("name_vi")) {
                                model.setNameVi(jsonObjectTemp.getString("name_vi"));
                            }
                            if (jsonObjectTemp.has("description")) {
                                model.setDescription(jsonObjectTemp.getString("description"));
                            }
                            if (jsonObjectTemp.has("image")) {
                                model.setImgUrl(jsonObjectTemp.getString("image"));
                            }
                            if (jsonObjectTemp.has("lesson_position")) {
                                model.setLessonPosition(jsonObjectTemp.getInt("lesson_position"));
                            }
                            if (jsonObjectTemp.has("lesson_link")) {
                                model.setLessonLink(jsonObjectTemp.getString("lesson_link"));
                            }
                            if (jsonObjectTemp.has("lesson_type")) {
                                model.setLessonType(jsonObjectTemp.getInt("lesson_type"));
                            }
                            if (jsonObjectTemp.has("remember_quantity")) {
                                model.setRememberQuantity(jsonObjectTemp.getInt("remember_quantity"));
                                // The miss count is derived only when both counts exist:
                                // question_quantity 10 and remember_quantity 7 give a miss
                                // quantity of 3. No clamp is applied, so remember above question
                                // yields a negative value.
                                if (jsonObjectTemp.has("question_quantity")) {
                                    model.setQuestionQuantity(jsonObjectTemp.getInt("question_quantity"));
                                    model.setMissQuantity(jsonObjectTemp.getInt("question_quantity") - jsonObjectTemp.getInt("remember_quantity"));
                                }
                            }
                            if (jsonObjectTemp.has("status")) {
                                model.setStatus(jsonObjectTemp.getInt("status"));
                            }

                            arrayListProductLesson.add(model);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed element stops the loop here; lessons added before it stay in the
                // list and are still shown.
                e.printStackTrace();
            }
        }
    }

    private void updateInfo() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the default display's size in pixels.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The pixel width is converted to dp and 195 is subtracted before being handed to the
        // adapter; if the conversion yields 360 dp, the adapter receives 165.
        int width = convertPxToDp(displayMetrics.widthPixels) - 195;

        // The whole block is skipped when jsInfo is not valid JSON, leaving every text view and
        // the list untouched.
        if (isJSONValid(jsInfo)) {
            try {
                JSONObject jsonOject = new JSONObject(jsInfo);

                if (jsonOject.has("is_trial")) {
                    isTrial = jsonOject.getInt("is_trial");
                }
                if (jsonOject.has("is_expired")) {
                    isExpired = jsonOject.getInt("is_expired");
                }

                if (jsonOject.has("product_info")) {
                    // getString returns the nested object's JSON text, which is parsed again into
                    // its own object.
                    JSONObject jsonObjectProductInfo = new JSONObject(jsonOject.getString("product_info"));
                    if (jsonObjectProductInfo.has("link")) {
                        productLink = jsonObjectProductInfo.getString("link");
                    }
                    if (jsonObjectProductInfo.has("name")) {
                        productName = jsonObjectProductInfo.getString("name");
                    }
                    if (jsonObjectProductInfo.has("quantity")) {
                        lessonQuantity = jsonObjectProductInfo.getInt("quantity");
                    }
                    // Both quantity views are set whenever product_info exists, even without
                    // "quantity", in which case they show "/0" and "0".
                    tvLessonTotal.setText("/" + lessonQuantity);
                    tvLessonQuantity.setText(String.valueOf(lessonQuantity));
                }

                if (jsonOject.has("user_learning")) {
                    JSONObject jsonObjectUserLearning = new JSONObject(jsonOject.getString("user_learning"));
                    if (jsonObjectUserLearning.has("lesson_quantity")) {
                        // The finished lesson count is shown directly and not kept in a field.
                        tvLessonFinish.setText(String.valueOf(jsonObjectUserLearning.getInt("lesson_quantity")));
                    }
                    if (jsonObjectUserLearning.has("miss")) {
                        miss = jsonObjectUserLearning.getInt("miss");
                        tvNotFinish.setText(String.valueOf(miss));
                    }
                    if (jsonObjectUserLearning.has("remember")) {
                        remember = jsonObjectUserLearning.getInt("remember");
                        tvFinish.setText(String.valueOf(remember));
                    }
                    if (jsonObjectUserLearning.has("current_position")) {
                        currentPosition = jsonObjectUserLearning.getInt("current_position");
                    }
                }

                // An adapter is attached only when lessons were parsed; with none, the list view
                // keeps no adapter.
                if (arrayListProductLesson != null && arrayListProductLesson.size() > 0) {

                    ProductLearningLessonAdapter adapter = new ProductLearningLessonAdapter(mActivity, R.layout.product_learning_topic_item, arrayListProductLesson, isExpired, productName, productLink, width);
                    lvLesson.setAdapter(adapter);
                }

            } catch (JSONException e) {
                // An error partway through leaves the text views set so far and skips the adapter
                // step, which comes last.
                e.printStackTrace();
            }
        }

    }

}
