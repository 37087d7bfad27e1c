/*
 * Builds the lesson overview screen for a learning product from one JSON string passed in the
 * fragment arguments under "js_info". onCreateView binds the views, parses the "product_lessons"
 * array into ProductLessonModel objects, and then reads the product and user-progress objects to
 * fill the counters and attach the lesson list adapter. The parsing step has to come before
 * updateInfo, because updateInfo gives arrayListProductLesson to the adapter. The expiry flag,
 * product name and product link are read into fields and passed to the adapter, together with a
 * width value derived from the screen.
 */
package com.solvolor.voca.Controller.Sentence.Product.Learning.Fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Sentence.ProductLearningLessonAdapter;
import com.solvolor.voca.BaseModel.Sentence.ProductLessonModel;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningOverviewFragment extends SentenceLearningBaseFragment {

    TextView tvLessonFinish, tvLessonTotal, tvLessonQuantity, tvFinish, tvNotFinish;
    ListView lvLesson;
    String jsInfo;
    /**
     * Each value starts at 0 and stays 0 when its key is absent from the JSON. isExpired is the
     * only one of them that is passed on to the lesson adapter.
     */
    int miss = 0, remember = 0, lessonQuantity = 0, isExpired = 0, isTrial = 0, currentPosition = 0;
    ArrayList<ProductLessonModel> arrayListProductLesson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //---View gốc
        final View itemView = inflater.inflate(R.layout.sentence_product_learning_overview_fragment, container, false);
        // A missing "js_info" key gives an empty string, and updateArrayListTestHistory then
        // leaves the lesson list empty.
        jsInfo = getArguments().getString("js_info", "");

        //---Ánh xạ
        addControls(itemView);

        //---Cập nhật dữ liệu cho arrayList
        updateArrayListTestHistory(jsInfo);

        //---Cập nhật thông tin cho View
        updateInfo();

        //---Sự kiện
        addEvents();

        return itemView;
    }

    //---Ánh xạ
    private void addControls(View itemView) {
        tvFinish = itemView.findViewById(R.id.tvFinish);
        tvNotFinish = itemView.findViewById(R.id.tvNotFinish);
        tvLessonFinish = itemView.findViewById(R.id.tvLessonFinish);
        tvLessonTotal = itemView.findViewById(R.id.tvLessonTotal);
        tvLessonQuantity = itemView.findViewById(R.id.tvLessonQuantity);
        lvLesson = itemView.findViewById(R.id.lvLesson);
    }

    //---Cập nhật dữ liệu cho arrayList
    private void updateArrayListTestHistory(String jsInfo) {
        // A new list is created on each call, so calling again replaces the earlier lessons
        // instead of adding to them.
        arrayListProductLesson = new ArrayList<>();
        if (!jsInfo.isEmpty()) {
            try {
                JSONObject js = new JSONObject(jsInfo);

                // The value is fetched with getString and parsed again. org.json's getString turns
                // a nested array into its JSON text, so the value is accepted either as a real
                // array or as a string that holds array text.
                if (js.has("product_lessons") && isJSONValid(js.getString("product_lessons"))) {
                    JSONArray jsonArray = new JSONArray(js.getString("product_lessons"));

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            // Every key is optional, and a lesson that lacks a key keeps the
                            // model's default for that field. Lessons are added in array order;
                            // lesson_position is stored but does not sort them.
                            ProductLessonModel productLessonModel = new ProductLessonModel();

                            if (item.has("name_en")) {
                                productLessonModel.setNameEn(item.getString("name_en"));
                            }

                            if (item.has("name_vi")) {
                                productLessonModel.setNameVi(item.getString("name_vi"));
                            }

                            if (item.has("description")) {
                                productLessonModel.setDescription(item.getString("description"));
                            }

                            if (item.has("image")) {
                                productLessonModel.setImgUrl(item.getString("image"));
                            }

                            if (item.has("lesson_position")) {
                                productLessonModel.setLessonPosition(item.getInt("lesson_position"));
                            }

                            if (item.has("lesson_link")) {
                                productLessonModel.setLessonLink(item.getString("lesson_link"));
                            }

                            if (item.has("lesson_type")) {
                                productLessonModel.setLessonType(item.getInt("lesson_type"));
                            }

                            // The question and miss counts are set only when remember_quantity is
                            // present too. For example, question_quantity 10 with
                            // remember_quantity 7 gives a miss quantity of 3.
                            if (item.has("remember_quantity")) {
                                productLessonModel.setRememberQuantity(item.getInt("remember_quantity"));

                                if (item.has("question_quantity")) {
                                    productLessonModel.setQuestionQuantity(item.getInt("question_quantity"));

                                    // This local variable hides the miss field, so the user-level
                                    // miss total that updateInfo reads is not changed here.
                                    int miss = item.getInt("question_quantity") - item.getInt("remember_quantity");
                                    productLessonModel.setMissQuantity(miss);
                                }
                            }

                            if (item.has("status")) {
                                productLessonModel.setStatus(item.getInt("status"));
                            }

                            arrayListProductLesson.add(productLessonModel);
                        }
                    }

                }
            } catch (JSONException e) {
                // A JSONException, such as a count that is not an integer, stops parsing. Lessons
                // added before it stay in the list.
                e.printStackTrace();
            }
        }
    }

    //---Cập nhật thông tin cho View
    private void updateInfo() {
        int widthDp = 0;

        //---Lấy kích cỡ màn hình
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        widthDp = convertPxToDp(width);
        // The pixel width is converted with convertPxToDp and then reduced by 195, and the result
        // is used only by the adapter. A screen that converts to 360 gives the adapter 165.
        widthDp = widthDp - 195;

        //---Xử lý JSON String
        if (isJSONValid(jsInfo)) {
            try {
                JSONObject js = new JSONObject(jsInfo);

                //--is_trial
                if (js.has("is_trial")) {
                    isTrial = js.getInt("is_trial");
                }

                //--is_expired
                if (js.has("is_expired")) {
                    isExpired = js.getInt("is_expired");
                }

                //--product_info
                if (js.has("product_info")) {
                    // product_info, like user_learning below, is read as a string and parsed
                    // again, so it may be a nested object or a string that holds object text.
                    JSONObject product_info = new JSONObject(js.getString("product_info"));

                    if (product_info.has("link")) {
                        productLink = product_info.getString("link");
                    }

                    if (product_info.has("name")) {
                        productName = product_info.getString("name");
                    }

                    //---Lesson quantity
                    if (product_info.has("quantity")) {
                        lessonQuantity = product_info.getInt("quantity");
                    }
                    // These are set whenever product_info exists, even without quantity, in which
                    // case the views show "/0" and "0". With a quantity of 20 they show "/20" and
                    // "20".
                    tvLessonTotal.setText("/" + lessonQuantity);
                    tvLessonQuantity.setText(String.valueOf(lessonQuantity));
                }

                //--user_learning
                if (js.has("user_learning")) {
                    JSONObject user_learning = new JSONObject(js.getString("user_learning"));

                    //---lesson_finish
                    if (user_learning.has("lesson_quantity")) {
                        tvLessonFinish.setText(String.valueOf(user_learning.getInt("lesson_quantity")));
                    }

                    //---not finish
                    if (user_learning.has("miss")) {
                        miss = user_learning.getInt("miss");
                        tvNotFinish.setText(String.valueOf(miss));
                    }

                    //---finish
                    if (user_learning.has("remember")) {
                        remember = user_learning.getInt("remember");
                        tvFinish.setText(String.valueOf(remember));
                    }

                    //---current position
                    if (user_learning.has("current_position")) {
                        currentPosition = user_learning.getInt("current_position");
                    }
                }

                //---Đổ dữ liệu vào arrayList Lesson
                if (arrayListProductLesson != null && arrayListProductLesson.size() > 0) {
                    ProductLearningLessonAdapter adapter = new ProductLearningLessonAdapter(mActivity, R.layout.product_learning_topic_item, arrayListProductLesson, isExpired, productName, productLink, widthDp);
                    lvLesson.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //---Sự kiện
    private void addEvents() {
    }
}
