/*
 * Loads and shows the theory card for the current exercise of a grammar lesson. onCreate reads the
 * lesson, token and course-path values from the intent and clears the application's playing flag.
 * getLearningData then requests the theory for that exercise token. On success, updateContent
 * turns the returned learning_data into a TheoryModel and appends it to arrayListTheory.
 * addLearningContentFragment shows the entry at index position in a TheoryFragment. The close
 * button finishes the screen with a zoom-out animation.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Grammar.TheoryModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryFragment.TheoryFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseTheoryActivity extends GrammarLearningBaseActivity {

    /**
     * position is the index in arrayListTheory of the card to display. The token and the fragment
     * shown are both taken from the entry at this index.
     */
    int position = 0, total = 0;

    RelativeLayout rlClose;

    /**
     * currentToken starts as the token passed by the caller and is sent with the request. After a
     * successful load it is replaced by the token of the parsed entry.
     */
    String jsInfo, currentToken = "";

    TheoryModel theoryModel;

    ArrayList<TheoryModel> arrayListTheory;

    TheoryFragment theoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exercise_theory_activity);
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        // The launching intent must carry an extras bundle; each key that is missing falls back to
        // an empty string.
        currentToken = getIntent().getExtras().getString("current_token", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link","");
        spPartLink = getIntent().getExtras().getString("sp_part_link","");
        spSystemType = getIntent().getExtras().getString("sp_system_type","");

        ((VocaApplication) getApplication()).setIsPlaying(false);

        arrayListTheory = new ArrayList<>();

        addControls();
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }

    private void getLearningData() {
        // Without a connection nothing is requested and no card appears, but the close button
        // still works because addEvents runs regardless.
        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HashMap dataUserInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.learning-app.example/api/grammar/learning/exercise/theory");
        // The stored user info must contain user_id and login_token; a missing key would make
        // toString fail here.
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        params.put("exercise_token", currentToken);

        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        String soundType = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound preference falls back to sound type "1".
        if (soundType == "" || soundType.isEmpty()) {
            soundType = "1";
        }
        params.put("sound_type", soundType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jsonObject;
                try {

                    jsonObject = new JSONObject(data);
                    // The raw response text is kept in jsInfo for later use.
                    jsInfo = data;

                    // The robot flag is checked first, so a captcha is shown even if status_code
                    // is also 1. Any other status, or a JSON parse error, leaves the screen
                    // without content.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                        if (jsonObject.has("learning_data")) {
                            updateContent(jsonObject.getString("learning_data"));
                            // The size check guards against an empty list when learning_data could
                            // not be parsed. In that case currentToken keeps the value from the
                            // intent.
                            if (arrayListTheory.size() > position) {
                                currentToken = arrayListTheory.get(position).getToken();
                            }
                        }

                        // Passing direction 0 matches neither animation case, so the first card
                        // appears without a transition.
                        addLearningContentFragment(0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        baseAsyncTask.execute(params);
    }

    private TheoryModel updateContent(String learning_data) {
        TheoryModel theoryModel = new TheoryModel();
        // Invalid JSON returns a blank model that is not added to the list. Each field is copied
        // only when its key is present, so absent keys keep the model's defaults. For example,
        // {"token":"t1","index":2} yields a model with token "t1" and index 2, and the list grows
        // to one entry.
        if (isJSONValid(learning_data)) {
            try {
                JSONObject jsObjectDetailLearnings = null;


                jsObjectDetailLearnings = new JSONObject(learning_data);
                if (jsObjectDetailLearnings.has("token")) {
                    theoryModel.setToken(jsObjectDetailLearnings.getString("token"));
                }
                if (jsObjectDetailLearnings.has("type")) {
                    theoryModel.setType(jsObjectDetailLearnings.getString("type"));
                }
                if (jsObjectDetailLearnings.has("type_vi")) {
                    theoryModel.setTypeVi(jsObjectDetailLearnings.getString("type_vi"));
                }
                if (jsObjectDetailLearnings.has("index")) {
                    theoryModel.setIndex(jsObjectDetailLearnings.getInt("index"));
                }
                if (jsObjectDetailLearnings.has("type_index")) {
                    theoryModel.setTypeIndex(jsObjectDetailLearnings.getInt("type_index"));
                }
                if (jsObjectDetailLearnings.has("title")) {
                    theoryModel.setTitle(jsObjectDetailLearnings.getString("title"));
                }
                if (jsObjectDetailLearnings.has("content")) {
                    theoryModel.setContent(jsObjectDetailLearnings.getString("content"));
                }
                if (jsObjectDetailLearnings.has("explain")) {
                    theoryModel.setExplain(jsObjectDetailLearnings.getString("explain"));
                }
                if (jsObjectDetailLearnings.has("theory_id")) {
                    theoryModel.setTheoryId(jsObjectDetailLearnings.getString("theory_id"));
                }
                if (jsObjectDetailLearnings.has("quantity")) {
                    theoryModel.setQuantity(jsObjectDetailLearnings.getInt("quantity"));
                }
                if (jsObjectDetailLearnings.has("image_url")) {
                    theoryModel.setImageUrl(jsObjectDetailLearnings.getString("image_url"));
                }

                // The sample list is attached only when the value is valid, non-empty JSON and
                // parses to an array with at least one element.
                if (jsObjectDetailLearnings.has("sample") && isJSONValid(jsObjectDetailLearnings.getString("sample")) && !jsObjectDetailLearnings.getString("sample").isEmpty()) {
                    JSONArray arr2 = new JSONArray(jsObjectDetailLearnings.getString("sample"));
                    if (arr2.length() > 0) {
                        theoryModel.setArrayListSample(arr2);
                    }

                }

                // The model is added only after every field has been read. If parsing throws
                // partway through, nothing is appended, yet the partial model is still stored in
                // this.theoryModel and returned.
                arrayListTheory.add(theoryModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        this.theoryModel = theoryModel;
        return theoryModel;
    }

    public void addLearningContentFragment(int direction) {

        // The index must exist in the list: position 0 needs at least one entry, otherwise no
        // fragment is shown.
        if (arrayListTheory.size() >= position + 1) {
            theoryFragment = new TheoryFragment();

            Bundle args = new Bundle();
            // The fragment receives the model, its index and the lesson link through its
            // arguments.
            args.putParcelable("theory_model", arrayListTheory.get(position));
            args.putInt("position", position);
            args.putString("lesson_link", lessonLink);
            theoryFragment.setArguments(args);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (direction == 1) { // next
                ft.setCustomAnimations(R.anim.testing_in_right, R.anim.testing_out_left);
            } else if (direction == 2) { // back
                ft.setCustomAnimations(R.anim.testing_in_left, R.anim.testing_out_right);
            }
            ft.replace(R.id.rlContent, theoryFragment);
            // Allowing state loss lets the replace go through even if the download callback
            // arrives after the activity has saved its state.
            ft.commitAllowingStateLoss();
        }

    }
}
