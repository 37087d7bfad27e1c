/*
 * Lists the courses whose "learning" flag is false, from the same "js_info" reply that the Leaning
 * tab receives. onCreateView parses the reply and passes its "products" array text to
 * updateLearningCourseArrayList, which builds one LibraryLearningCourseModel per matching product.
 * The list is then shown in lvCourse through LibraryCourseOtherAdapter, using
 * library_course_other_item rows. The model list is rebuilt each time the view is created.
 */
package com.solvolor.voca.Controller.LibraryActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.LibraryCourseOtherAdapter;
import com.solvolor.voca.BaseModel.LibraryLearningCourseModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCourseOtherFragment extends BaseFragment {
    ListView lvCourse;
    HelperFunction helperFunction;
    Config config;
    ArrayList<LibraryLearningCourseModel> arrayListCourses;
    String  jsInfo = "";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_course_other_fragment, container, false);
        helperFunction = new HelperFunction();
        config = new Config();
        // Before the download finishes this argument is "", which makes the JSONObject constructor
        // throw. The catch then returns the view with an empty lvCourse.
        jsInfo = getArguments().getString("js_info", "");
        addControls(view);
        try {
            JSONObject jsData = new JSONObject(jsInfo);
            if (jsData.has("products")) {
                // The "products" value comes back as JSON text and is parsed again as an array in
                // updateLearningCourseArrayList.
                updateLearningCourseArrayList(jsData.getString("products"));

                // With no product flagged false, no adapter is attached.
                if (arrayListCourses.size() > 0) {
                    LibraryCourseOtherAdapter libraryCourseLearningAdapter = new LibraryCourseOtherAdapter(mActivity, R.layout.library_course_other_item, arrayListCourses);
                    lvCourse.setAdapter(libraryCourseLearningAdapter);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }



    private void addControls(View view) {
        lvCourse = (ListView) view.findViewById(R.id.lvCourse);
    }

    private void addEvents() {


    }


    /**
     * A fresh list is assigned before the try block, so the size check in onCreateView never sees
     * null after this call. Any JSONException, such as a non-numeric "quantity", stops the loop,
     * and products added before it remain in the list.
     */
    private void updateLearningCourseArrayList(String productData) {
        arrayListCourses = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(productData);
            if (arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsProduct = arr.getJSONObject(i);
                    // Only an explicit false qualifies. A product missing the "learning" key
                    // appears in neither tab, since the other fragment requires true.
                    if(jsProduct.has("learning") && !jsProduct.getBoolean("learning")){
                        LibraryLearningCourseModel libraryLearningCourseModel = new LibraryLearningCourseModel();
                        // Fields are set only for keys present in the product; missing keys leave
                        // the model's defaults untouched.
                        if (jsProduct.has("product_id")) {
                            libraryLearningCourseModel.setProductId(jsProduct.getString("product_id"));
                        }
                        if (jsProduct.has("parent_id")) {
                            libraryLearningCourseModel.setParentId(jsProduct.getString("parent_id"));
                        }

                        if (jsProduct.has("best_seller")) {
                            libraryLearningCourseModel.setBestSeller(jsProduct.getInt("best_seller"));
                        }
                        if (jsProduct.has("name")) {
                            libraryLearningCourseModel.setName(jsProduct.getString("name"));
                        }
                        if (jsProduct.has("free")) {
                            libraryLearningCourseModel.setFree(jsProduct.getBoolean("free"));
                        }

                        if (jsProduct.has("learning_quantity")) {
                            libraryLearningCourseModel.setLearningQuantity(jsProduct.getInt("learning_quantity"));
                        }
                        if (jsProduct.has("cate")) {
                            libraryLearningCourseModel.setCate(jsProduct.getString("cate"));
                        }
                        if (jsProduct.has("quantity")) {
                            libraryLearningCourseModel.setQuantity(jsProduct.getInt("quantity"));
                        }
                        if (jsProduct.has("word_quantity")) {
                            libraryLearningCourseModel.setWordQuantity(jsProduct.getInt("word_quantity"));
                        }
                        if (jsProduct.has("type")) {
                            libraryLearningCourseModel.setType(jsProduct.getString("type"));
                        }
                        if (jsProduct.has("description")) {
                            libraryLearningCourseModel.setDescription(jsProduct.getString("description"));
                        }
                        if (jsProduct.has("image")) {
                            libraryLearningCourseModel.setImage(jsProduct.getString("image"));
                        }
                        if (jsProduct.has("link")) {
                            libraryLearningCourseModel.setLink(jsProduct.getString("link"));
                        }
                        if (jsProduct.has("product_link")) {
                            libraryLearningCourseModel.setProductLink(jsProduct.getString("product_link"));
                        }
                        if (jsProduct.has("current_quantity")) {
                            libraryLearningCourseModel.setCurrentQuantity(jsProduct.getInt("current_quantity"));
                        }
                        if (jsProduct.has("levels")) {
                            // The levels text is parsed again as a JSON array, and each entry is
                            // stored as its string form, so the array length equals the entry
                            // count.
                            JSONArray arrLevels = new JSONArray(jsProduct.getString("levels"));
                            String[] levels = new String[arrLevels.length()];
                            for (int j = 0; j < arrLevels.length(); j++) {
                                levels[j] = arrLevels.getString(j);
                            }
                            libraryLearningCourseModel.setLevels(levels);
                        }
                        // A product is appended only after all its present fields parse; one bad
                        // field drops it and every later product.
                        arrayListCourses.add(libraryLearningCourseModel);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
