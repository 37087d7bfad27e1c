/*
 * Lists the courses whose "learning" flag is true, taken from the library-product reply passed in
 * as the "js_info" argument. onCreateView parses that text and passes its "products" array to
 * updateLearningCourseArrayList, which builds one LibraryLearningCourseModel per matching product.
 * The list is then bound to lvCourse through LibraruCourseLearningAdapter, using
 * personal_course_item rows. Parsing runs once per view creation, and arrayListCourses is rebuilt
 * from scratch each time.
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
import com.solvolor.voca.BaseAdapter.LibraruCourseLearningAdapter;
import com.solvolor.voca.BaseModel.LibraryLearningCourseModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCourseLeaningFragment extends BaseFragment {
    ListView lvCourse;
    HelperFunction helperFunction;
    Config config;
    ArrayList<LibraryLearningCourseModel> arrayListCourses;
    String  jsInfo = "";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_course_leaning_fragment, container, false);
        helperFunction = new HelperFunction();
        config = new Config();
        // An empty argument, as given before the download ends, makes the JSONObject constructor
        // below throw. The catch then returns the view with no adapter on lvCourse.
        jsInfo = getArguments().getString("js_info", "");
        addControls(view);
        try {
            JSONObject jsData = new JSONObject(jsInfo);
            if (jsData.has("products")) {
                // getString on an array value returns the array's JSON text, which
                // updateLearningCourseArrayList parses again.
                updateLearningCourseArrayList(jsData.getString("products"));

                // The adapter is set only when at least one product matched, so zero matches leave
                // lvCourse without an adapter.
                if (arrayListCourses.size() > 0) {
                    LibraruCourseLearningAdapter libraryCourseLearningAdapter = new LibraruCourseLearningAdapter(mActivity, R.layout.personal_course_item, arrayListCourses);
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
     * Each call assigns a new list before parsing, so arrayListCourses is non-null even when
     * parsing fails. Products with no "learning" key are skipped, as are those set to false. A
     * JSONException ends the whole loop but keeps the products already added. Such an exception
     * comes from a "learning" value that is neither a boolean nor "true"/"false", or from a
     * non-numeric count field. Example: learning values true, false, true give two models.
     */
    private void updateLearningCourseArrayList(String productData) {
        arrayListCourses = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(productData);
            if (arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsProduct = arr.getJSONObject(i);
                    if(jsProduct.has("learning") && jsProduct.getBoolean("learning")){
                        LibraryLearningCourseModel libraryLearningCourseModel = new LibraryLearningCourseModel();
                        // Each field is copied only when its key is present; an absent key leaves
                        // the model's own default.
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
                            // "levels" is read as text and parsed again, so it must hold a JSON
                            // array. Each entry becomes a string; for example ["A1",2] gives
                            // {"A1","2"}.
                            JSONArray arrLevels = new JSONArray(jsProduct.getString("levels"));
                            String[] levels = new String[arrLevels.length()];
                            for (int j = 0; j < arrLevels.length(); j++) {
                                levels[j] = arrLevels.getString(j);
                            }
                            libraryLearningCourseModel.setLevels(levels);
                        }
                        // The model is added only after every present field has parsed, so a
                        // failure partway through a product drops that product.
                        arrayListCourses.add(libraryLearningCourseModel);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
