/*
 * Runs one grammar exercise session: it reads the lesson and course context from the launching
 * intent, downloads the lesson's exercise data and shows one exercise at a time in an
 * ExerciseFragment placed in rlContent. Parsed exercises are kept in arrayListExercise, indexed by
 * position, which Next and Prev move through while the progress bar and counter follow; Next past
 * the last item opens ExerciseFinishActivity. total comes from the server's quantity, and
 * distance, the screen top of rlContent, is handed to each new fragment. The list must hold an
 * item at position before a fragment is built.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Exercise;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseFragment.ExerciseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseActivity extends GrammarLearningBaseActivity {
    RelativeLayout rlClose, rlFault, rlStory, rlContent;
    Button btnPrev, btnNext;
    ProgressBar proLearning;
    TextView tvCurrent, tvTotal;
    // distance: top offset of the content area, refreshed once the window has focus
    int position = 0, total = 0, distance = 336;
    ExerciseFragment exerciseFragment;
    ExerciseModel exerciseModel;
    /**
     * Exercises stored so far, in the order they are shown, so an item's index equals the position
     * it is shown at.
     */
    ArrayList<ExerciseModel> arrayListExercise = new ArrayList<>();

    /**
     * Raw text of the most recent download response, stored before any status check.
     */
    String jsInfo;

    /**
     * Clears the app-wide playing flag that playSound in GrammarLearningBaseFragment checks, so a
     * value left by an earlier screen does not block sound here. The extras are read without a
     * null check, so the activity must be started with them, as chooseLearning's Exercise button
     * does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_exercise_activity);

        /**************** GET DATA INTENT ******************/
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        ((VocaApplication) getApplication()).setIsPlaying(false);
        /****************************************************/

        addControls();
        // getLearningData runs after addControls because its callback writes to tvCurrent, tvTotal
        // and proLearning.
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlFault = (RelativeLayout) findViewById(R.id.rlFault);
        rlStory = (RelativeLayout) findViewById(R.id.rlStory);
        btnPrev = (Button) findViewById(R.id.btnPrev);
        btnNext = (Button) findViewById(R.id.btnNext);
        proLearning = (ProgressBar) findViewById(R.id.proLearning);
        tvCurrent = (TextView) findViewById(R.id.tvCurrent);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
    }

    private void addEvents() {
        learningClose(this, rlClose, true, false, null);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              nextCard();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevCard();
            }
        });
    }


    /**
     * Sends the request only when checkInternetConnection passes; otherwise it returns and nothing
     * is shown. The request carries the user's id and login token, the lesson link, the sound type
     * and the course context, and the reply is handled in the listener.
     */
    private void getLearningData() {
        if (!checkInternetConnection(this)) {
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(this);

        //url of server
        data.put("url", "https://home.learning-app.example/api/grammar/learning/exercise");
        data.put("user_id", dataUserInfo.get("user_id").toString());
        data.put("login_token", dataUserInfo.get("login_token").toString());
        data.put("lesson_link", lessonLink);
        data.put("mobile_app", String.valueOf(true));

        String sound_type = helperFunction.getDataString(ExerciseActivity.this, "sound_type");
        // A stored sound type that is empty falls back to "1".
        if (sound_type == "" || sound_type.isEmpty()) {
            sound_type = "1";
        }
        data.put("sound_type", sound_type);

        data.put("course_link", spCourseLink);
        data.put("part_link", spPartLink);
        data.put("system_type", spSystemType);

        //create an object of BaseAsyncTask
        BaseAsyncTask taskGetData = new BaseAsyncTask(this, false);
        taskGetData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsObj = new JSONObject(data);
                    jsInfo = data;
                    // A robot check (is_robot equal to 1) shows the captcha view and stops,
                    // leaving the screen unfilled.
                    if (jsObj.has("is_robot") && jsObj.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                        return;
                    }

                    // A reply without status_code is ignored; status 1 fills the screen, and any
                    // other code sends the user to login.
                    if (jsObj.has("status_code")) {
                        if (jsObj.getInt("status_code") == 1) {

                            if (jsObj.has("lesson")) {
                                // lesson arrives as a nested object whose text is parsed again.
                                // Its name and product fields replace the values taken from the
                                // intent, so the productLink passed in later intents follows the
                                // server.
                                JSONObject jsLesson = new JSONObject(jsObj.getString("lesson"));
                                if (jsLesson.has("name_en")) {
                                    lessonName = jsLesson.getString("name_en");
                                }
                                if (jsLesson.has("product_name")) {
                                    productName = jsLesson.getString("product_name");
                                }
                                if (jsLesson.has("product_link")) {
                                    productLink = jsLesson.getString("product_link");
                                }
                            }

                            if (jsObj.has("exercise")) {
                                // updateContent stores its result in arrayListExercise, which
                                // addLearningContentFragment(0) reads, so it must run first.
                                updateContent(jsObj.getString("exercise"));
                            }

                            // With total 8 at position 0, progress is (1 * 100) / 8 = 12 by
                            // integer division; the total > 0 check keeps a zero quantity from
                            // dividing by zero.
                            if (jsObj.has("quantity")) {
                                total = jsObj.getInt("quantity");
                                tvCurrent.setText("1");
                                tvTotal.setText("/" + total);
                                if (total > 0) {
                                    proLearning.setProgress(((position + 1) * 100) / total);
                                }
                            }

                            // A fragment is added only if the list holds an item at position, so a
                            // reply with no exercise key shows nothing.
                            if (arrayListExercise.size() > position) {
                                addLearningContentFragment(0);
                            }
                        } else {
                            redirectLogin(ExerciseActivity.this);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //execute taskGetData to get data
        taskGetData.execute(data);
    }

    /**
     * Builds an ExerciseModel from one exercise object, records it as exerciseModel and may append
     * it to arrayListExercise. Text that isn't valid JSON yields an empty model that is still
     * stored. A JSONException part way through keeps the fields set before it and leaves the rest
     * unset.
     */
    public ExerciseModel updateContent(String s) {
        ExerciseModel obj = new ExerciseModel();

        if (isJSONValid(s)) {
            try {
                JSONObject jsObj = new JSONObject(s);

                if (jsObj.has("token")) {
                    obj.setToken(jsObj.getString("token"));
                }

                if (jsObj.has("question_id")) {
                    obj.setQuestionId(jsObj.getInt("question_id"));
                }

                if (jsObj.has("question_title")) {
                    obj.setQuestionTitle(jsObj.getString("question_title"));
                }

                if (jsObj.has("question_content")) {
                    obj.setQuestionContent(jsObj.getString("question_content"));
                }

                if (jsObj.has("question_content_vi")) {
                    obj.setQuestionContentVi(jsObj.getString("question_content_vi"));
                }

                // answer_content, list_group, answer_a and answer_b are each read as text and
                // parsed as a JSON array of strings; an absent key or empty text leaves that
                // setter uncalled.
                if (jsObj.has("answer_content") && !jsObj.getString("answer_content").isEmpty()) {
                    JSONArray tempSub = new JSONArray(jsObj.getString("answer_content"));
                    String[] tempArray = new String[tempSub.length()];
                    for (int j = 0; j < tempSub.length(); j++) {
                        tempArray[j] = tempSub.getString(j);
                    }
                    obj.setAnswerContent(tempArray);
                }

                if (jsObj.has("list_group") && !jsObj.getString("list_group").isEmpty()) {
                    JSONArray tempSub = new JSONArray(jsObj.getString("list_group"));
                    String[] tempArray = new String[tempSub.length()];
                    for (int j = 0; j < tempSub.length(); j++) {
                        tempArray[j] = tempSub.getString(j);
                    }
                    obj.setListGroup(tempArray);
                }

                if (jsObj.has("answer_a") && !jsObj.getString("answer_a").isEmpty()) {
                    JSONArray tempSub = new JSONArray(jsObj.getString("answer_a"));
                    String[] tempArray = new String[tempSub.length()];
                    for (int j = 0; j < tempSub.length(); j++) {
                        tempArray[j] = tempSub.getString(j);
                    }
                    obj.setAnswerA(tempArray);
                }

                if (jsObj.has("answer_b") && !jsObj.getString("answer_b").isEmpty()) {
                    JSONArray tempSub = new JSONArray(jsObj.getString("answer_b"));
                    String[] tempArray = new String[tempSub.length()];
                    for (int j = 0; j < tempSub.length(); j++) {
                        tempArray[j] = tempSub.getString(j);
                    }
                    obj.setAnswerB(tempArray);
                }

                // select_quantity is read as an int only when its text is non-empty.
                if (jsObj.has("select_quantity") && !jsObj.getString("select_quantity").isEmpty()) {
                    obj.setSelectQuantity(jsObj.getInt("select_quantity"));
                }

                if (jsObj.has("type")) {
                    obj.setType(jsObj.getInt("type"));
                }

                if (jsObj.has("exercise_explain")) {
                    obj.setExerciseExplain(jsObj.getString("exercise_explain"));
                }

                if (jsObj.has("image_url")) {
                    obj.setImageUrl(jsObj.getString("image_url"));
                }

                if (jsObj.has("sample_en")) {
                    obj.setSampleEn(jsObj.getString("sample_en"));
                }
                if (jsObj.has("sample_vi")) {
                    obj.setSampleVi(jsObj.getString("sample_vi"));
                }
                if (jsObj.has("sound_url")) {
                    obj.setSoundUrl(jsObj.getString("sound_url"));
                }

                if (jsObj.has("answer_time")) {
                    obj.setAnswerTime(jsObj.getInt("answer_time"));
                }

                if (jsObj.has("theory_id")) {
                    obj.setTheoryId(jsObj.getInt("theory_id"));
                }

                if (jsObj.has("theory_type")) {
                    obj.setTheoryType(jsObj.getString("theory_type"));
                }

                if (jsObj.has("theory_name")) {
                    obj.setTheoryName(jsObj.getString("theory_name"));
                }

                if (jsObj.has("theory_cate_id")) {
                    obj.setTheoryCateId(jsObj.getInt("theory_cate_id"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        exerciseModel = obj;
        // Items are kept by position; one answered again after Prev is not added twice.
        if (arrayListExercise.size() <= position + 1) {
            arrayListExercise.add(obj);
        }

        return obj;
    }

    /**
     * Flag 1 slides forward (in from the right), flag 2 slides back (in from the left), and any
     * other value uses no animation. replace drops the previous exercise fragment.
     * commitAllowingStateLoss lets a commit after the state is saved go through instead of
     * throwing. The fragment gets the item at position and distance as it is at this moment.
     */
    public void addLearningContentFragment(int flag) {

        exerciseFragment = new ExerciseFragment();
        Bundle bundle = new Bundle();
        // get(position) needs an item at that index; getLearningData checks the size first, while
        // nextCard and prevCard rely on items stored earlier.
        bundle.putParcelable("exercise_model", arrayListExercise.get(position));
        bundle.putString("lesson_link", lessonLink);
        bundle.putInt("distance", distance);

        bundle.putString("course_link", spCourseLink);
        bundle.putString("part_link", spPartLink);
        bundle.putString("system_type", spSystemType);
        exerciseFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (flag == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else if (flag == 2) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        fragmentTransaction.replace(R.id.rlContent, exerciseFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Moves ahead while position < total - 1. With total 5, Next from 3 shows item 4, and Next
     * from 4 opens ExerciseFinishActivity. With total 0 the first Next goes straight to the finish
     * screen.
     */
    private void nextCard() {
        if (position < total - 1) {
            position++;
            addLearningContentFragment(1);

            // The bar animates over 300 ms from its current value to the new share; for example,
            // position 2 of 5 gives (3 * 100) / 5 = 60.
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (((position + 1) * 100) / total));
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            tvCurrent.setText((position + 1) + "");
        } else {
            // The finish screen gets the same lesson and course extras, and finish keeps this
            // session off the back stack.
            Intent intent = new Intent(ExerciseActivity.this, ExerciseFinishActivity.class);
            intent.putExtra("product_link", productLink);
            intent.putExtra("lesson_link", lessonLink);
            intent.putExtra("lesson_name", lessonName);
            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                    R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, bundle);
            finish();

        }
    }
    /**
     * Going back cannot divide by zero: position is above 0 only after nextCard has run, and
     * nextCard needs a total of at least 2.
     */
    private void prevCard() {
        if (position > 0) {
            position--;
            addLearningContentFragment(2);

            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (((position + 1) * 100) / total));
            anim.setDuration(300);
            proLearning.startAnimation(anim);
            tvCurrent.setText((position + 1) + "");
        }
    }

    /**
     * Runs on both gaining and losing focus. Index 1 of getLocationOnScreen is the y of
     * rlContent's top edge on screen, which fragments created afterwards receive as distance.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] location = new int[2];
        rlContent.getLocationOnScreen(location);
        distance = location[1];
    }

}
