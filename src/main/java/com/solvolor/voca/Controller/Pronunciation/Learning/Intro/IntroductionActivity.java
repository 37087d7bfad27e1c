/*
 * Shows a lesson's introduction pages before the theory screen. onCreate reads the lesson and
 * course links from the intent, sets up a ViewPager whose pages are tracked by dot indicators
 * taken from the layout, and then asks the server for lesson details to refresh the title and
 * product fields. addControls must run before getLessonData, because the download callback writes
 * to tvName and the request uses helperFunction, both set up in addControls. The learn button
 * forwards the same links to TheoryActivity and closes this screen.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Intro;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseAdapter.Pronunciation.IntroductionAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroductionActivity extends PronunciationLearningBaseActivity {

    RelativeLayout rlClose, rlContent, rlBtnLearn;
    ViewPager viewPager;
    TextView tvName;
    Button btnLearn;
    LinearLayout lnIndicator;
    ArrayList<TextView> arrayListTvIndicator;
    ArrayList<LinearLayout> arrayListLnIndicator;
    /**
     * Created in addControls; getLessonData reads user info through this instance.
     */
    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_introduction_activity);
        // getExtras() must not be null; every key defaults to an empty string.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");
        addControls();
        getLessonData();
        addEvents();
    }

    private void addControls() {
        helperFunction = new HelperFunction();
        arrayListTvIndicator = new ArrayList<>();
        arrayListLnIndicator = new ArrayList<>();

        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvName = (TextView) findViewById(R.id.tvName);
        btnLearn = (Button) findViewById(R.id.btnLearn);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        lnIndicator = (LinearLayout) findViewById(R.id.lnIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rlBtnLearn = (RelativeLayout) findViewById(R.id.rlBtnLearn);
        // The title shown at first comes from the intent and is replaced if the server returns
        // name_en.
        tvName.setText(lessonName);
        IntroductionAdapter adapter = new IntroductionAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Each indicator is a LinearLayout ring holding a TextView dot
        int count = lnIndicator.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup child = (ViewGroup) lnIndicator.getChildAt(i);
            TextView tvItem = (TextView) child.getChildAt(0);
            arrayListTvIndicator.add(tvItem);
            arrayListLnIndicator.add((LinearLayout) child);
        }
    }

    private void addEvents() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every indicator is reset first, then only the selected one is coloured;
                // selecting page 2 leaves dots 0, 1 and 3 light on white and makes dot 2 blue
                // inside a light-blue ring.
                updateIndicatorSize();
                arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroductionActivity.this, TheoryActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                // The theory screen slides in from the right while this one slides out left;
                // finish removes the introduction from the back stack.
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                startActivity(intent, options.toBundle());
                finish();
            }
        });

        btnLearn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing or dragging shrinks the button holder to 42dp with a lighter green, and
                // release or cancel restores 46dp with the darker green. dp is converted with the
                // system density, so at density 2.0 that is 84 and 92 pixels.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    rlBtnLearn.setBackgroundResource(R.drawable.green_radius_9);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBtnLearn.getLayoutParams();
                    params.height = (int) (42 * Resources.getSystem().getDisplayMetrics().density);
                    rlBtnLearn.setLayoutParams(params);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlBtnLearn.setBackgroundResource(R.drawable.green_dark_radius_9);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBtnLearn.getLayoutParams();
                    params.height = (int) (46 * Resources.getSystem().getDisplayMetrics().density);
                    rlBtnLearn.setLayoutParams(params);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // on release.
                return false;
            }
        });

        learningClose(this, rlClose, true, false, null);
    }

    /**
     * Changes only colours, not sizes: each dot goes light blue and each ring white, the
     * unselected look.
     */
    public void updateIndicatorSize() {
        int count = arrayListTvIndicator.size();
        for (int i = 0; i < count; i++) {
            TextView tvIndicator = arrayListTvIndicator.get(i);
            tvIndicator.setBackgroundResource(R.drawable.blue_light_circle);
            LinearLayout lnIndicator = arrayListLnIndicator.get(i);
            lnIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
    }

    private void getLessonData() {
        // With no connection the screen silently keeps the values from the intent.
        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // An empty lesson link falls back to the part link, and that fallback also reaches
        // TheoryActivity. For example, lessonLink "" with spPartLink "p1" requests ".../intro/p1"
        // and later forwards "p1".
        if (lessonLink.isEmpty() && !spPartLink.isEmpty()) {
            lessonLink = spPartLink;
        }
        HashMap<String, String> user = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.learning.example/api/pronunciation/learning/intro/" + lessonLink);
        params.put("user_id", user.get("user_id").toString());
        params.put("login_token", user.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a status_code of 1 with a "lesson" entry updates anything. getString
                    // returns a nested object as JSON text, which is parsed again here.
                    if (jsonObject.getInt("status_code") == 1 && jsonObject.has("lesson")) {
                        JSONObject mainJsonObject = new JSONObject(jsonObject.getString("lesson"));
                        // Each field is optional; a missing one keeps the current value.
                        // productName is set only here.
                        if (mainJsonObject.has("name_en")) {
                            lessonName = mainJsonObject.getString("name_en");
                            tvName.setText(lessonName);
                        }
                        if (mainJsonObject.has("product_name")) {
                            productName = mainJsonObject.getString("product_name");
                        }
                        if (mainJsonObject.has("product_link")) {
                            productLink = mainJsonObject.getString("product_link");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the title and links keep their earlier
                    // values.
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }
}
