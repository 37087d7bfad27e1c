/*
 * Shows a lesson introduction. It reads lesson and course identifiers from the launching intent,
 * pages through fragments supplied by IntroductionAdapter in a ViewPager, and mirrors the selected
 * page in a row of circle indicators. getLessonData posts the identifiers with the user's login
 * data in the background. On a status_code of 1 it overwrites the lesson name, product name and
 * product link. The learn button forwards these values to TheoryActivity and closes this screen,
 * so the response's productLink is passed on only if it arrived before the tap.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Intro;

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

import com.solvolor.voca.BaseAdapter.Grammar.IntroductionAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroductionActivity extends GrammarLearningBaseActivity {
    RelativeLayout rlClose, rlBtnLearn;
    TextView tvName;
    Button btnLearn;
    RelativeLayout rlContent;
    LinearLayout lnIndicator;
    /**
     * These two lists run in parallel: index i holds the first TextView and the LinearLayout of
     * the i-th child of lnIndicator, so one ViewPager position indexes both lists.
     */
    ArrayList<TextView> arrayListTvIndicator;
    ArrayList<LinearLayout> arrayListLnIndicator;
    ViewPager viewPager;

    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_introduction_activity);

        // The intent must carry extras. A missing key gives an empty string, and lessonName is
        // shown until the server response replaces it.
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // addControls must run first, because getLessonData uses helperFunction and tvName, and
        // addEvents uses the views, lists and viewPager it sets up.
        addControls();
        getLessonData();
        addEvents();
    }

    private void addControls() {
        helperFunction = new HelperFunction();
        arrayListTvIndicator = new ArrayList<>();
        arrayListLnIndicator = new ArrayList<>();
        rlClose = findViewById(R.id.rlClose);
        tvName = findViewById(R.id.tvName);
        btnLearn = findViewById(R.id.btnLearn);
        rlContent = findViewById(R.id.rlContent);
        lnIndicator = findViewById(R.id.lnIndicator);
        viewPager = findViewById(R.id.viewPager);
        rlBtnLearn = findViewById(R.id.rlBtnLearn);

        tvName.setText(lessonName);

        IntroductionAdapter adapter = new IntroductionAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Each lnIndicator child must be a LinearLayout whose first child is a TextView, or the
        // casts throw. onPageSelected indexes these lists by page position, so there must be at
        // least one indicator per page.
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) lnIndicator.getChildAt(i);
            TextView textView = (TextView) child.getChildAt(0);
            arrayListTvIndicator.add(textView);
            arrayListLnIndicator.add((LinearLayout) child);
        }

    }

    private void addEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every indicator is reset first and then the selected one is highlighted. For
                // example, selecting page 2 gives item 2 a blue_circle dot inside a
                // blue_light_circle ring, while all others show a light dot on white.
                updateIndicatorSize();
                arrayListTvIndicator.get(position).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(position).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The identifiers are passed on under the same keys this activity reads.
                // productLink comes only from the lesson response, since onCreate does not read it
                // from the intent.
                Intent intent = new Intent(IntroductionActivity.this, TheoryActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                // A custom slide animation is used instead of the default transition. finish()
                // takes the introduction off the back stack, so Back from the theory screen does
                // not return here.
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        // Pressed state: lighter and lower button; released: darker and taller again
        btnLearn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_MOVE is included so the pressed look persists while the finger moves.
                // With a density of 2.0 the container is 84 px tall when pressed and 92 px when
                // released.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    rlBtnLearn.setBackgroundResource(R.drawable.green_radius_9);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlBtnLearn.getLayoutParams();
                    layoutParams.height = (int) (Resources.getSystem().getDisplayMetrics().density * 42);
                    rlBtnLearn.setLayoutParams(layoutParams);
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlBtnLearn.setBackgroundResource(R.drawable.green_dark_radius_9);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlBtnLearn.getLayoutParams();
                    layoutParams.height = (int) (Resources.getSystem().getDisplayMetrics().density * 46);
                    rlBtnLearn.setLayoutParams(layoutParams);
                }
                // Returning false leaves the event unconsumed, so the button still handles it and
                // the click listener fires.
                return false;
            }
        });

        learningClose(this, rlClose, true, false, null);
    }

    /**
     * Puts every indicator back into its unselected state, a light dot on a white background,
     * before onPageSelected highlights one.
     */
    public void updateIndicatorSize() {
        for (int i = 0; i < arrayListTvIndicator.size(); i++) {
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
    }

    private void getLessonData() {
        // Without a connection no request is made, so the name from the intent stays on screen and
        // productLink keeps its inherited value.
        if (!checkInternetConnection(this)) return;

        HashMap<String, String> data = new HashMap<>();
        // The user info map must contain user_id and login_token, because toString() is called on
        // both values.
        HashMap dataUserInfo = helperFunction.getDataUserInfo(this);
        data.put("url", "https://lessons.example/api/grammar/lesson");
        data.put("user_id", dataUserInfo.get("user_id").toString());
        data.put("login_token", dataUserInfo.get("login_token").toString());
        data.put("lesson_link", lessonLink);
        data.put("course_link", spCourseLink);
        data.put("part_link", spPartLink);
        data.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status_code other than 1 is ignored. getString returns the lesson value
                    // as JSON text, which is then parsed again as an object. Each field is copied
                    // only if present, so absent fields keep their earlier values.
                    if (jsonObject.getInt("status_code") == 1) {
                        if (jsonObject.has("lesson")) {
                            JSONObject lessonObject = new JSONObject(jsonObject.getString("lesson"));
                            if (lessonObject.has("name_en")) {
                                lessonName = lessonObject.getString("name_en");
                                tvName.setText(lessonName);
                            }
                            if (lessonObject.has("product_name")) {
                                productName = lessonObject.getString("product_name");
                            }
                            if (lessonObject.has("product_link")) {
                                productLink = lessonObject.getString("product_link");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed. The screen keeps the name and links it
                    // already had.
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(data);
    }
}
