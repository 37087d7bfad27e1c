/*
 * Introduces a sentence lesson before its theory screen. onCreate reads lesson and course
 * identifiers from the intent, addControls builds the pager and collects the indicator views,
 * getLessonData asks the server for lesson details, and addEvents wires paging, the learn button
 * and closing. The page indicators share index positions with the pager pages. productLink is
 * filled in by the lesson reply and passed on when the learner moves to TheoryActivity, which
 * replaces this screen.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Intro;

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

import com.solvolor.voca.BaseAdapter.Sentence.IntroductionAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroductionActivity extends SentenceLearningBaseActivity {

    RelativeLayout rlClose, rlContent, rlBtnLearn;
    LinearLayout lnIndicator;
    ViewPager viewPager;
    TextView tvName;
    Button btnLearn;

    ArrayList<TextView> arrayListTvIndicator;
    ArrayList<LinearLayout> arrayListLnIndicator;

    /**
     * This class's own HelperFunction is created in addControls, so onCreate must call addControls
     * before getLessonData, which reads user info through it.
     */
    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_introduction_activity);

        //Lấy bundle được truyền sang
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        // lesson_name is shown at once in addControls and may later be replaced by the server's
        // name_en.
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

        rlClose = findViewById(R.id.rlClose);
        tvName = findViewById(R.id.tvName);
        btnLearn = findViewById(R.id.btnLearn);
        rlContent = findViewById(R.id.rlContent);
        lnIndicator = findViewById(R.id.lnIndicator);
        viewPager = findViewById(R.id.viewPager);
        rlBtnLearn = findViewById(R.id.rlBtnLearn);

        tvName.setText(lessonName);

        IntroductionAdapter introductionAdapter = new IntroductionAdapter(getSupportFragmentManager());
        viewPager.setAdapter(introductionAdapter);

        // Each child of lnIndicator must be a LinearLayout whose first child is a TextView. The
        // two lists are filled in the same order, so index i in both refers to the indicator for
        // page i.
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            ViewGroup view = (ViewGroup) lnIndicator.getChildAt(i);
            TextView tvIndicator = (TextView) view.getChildAt(0);
            arrayListTvIndicator.add(tvIndicator);
            arrayListLnIndicator.add((LinearLayout) view);
        }
    }

    private void addEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All indicators are reset to the unselected look first, then only the chosen
                // page's pair is highlighted. The pager must not have more pages than lnIndicator
                // has children, or get(position) throws.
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
                Intent intent = new Intent(IntroductionActivity.this, TheoryActivity.class);
                // productLink holds whatever the lesson reply last set. A tap before that reply
                // arrives, or after a failed one, forwards the value the field already had.
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle children = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();

                //Chuyển sang màn hình Theory
                startActivity(intent, children);
                // Finishing after startActivity removes this screen from the back stack, so going
                // back from the theory screen does not return here.
                finish();
            }
        });

        btnLearn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // While the finger is down or moving, the button container shrinks to 42dp and
                // takes the pressed drawable. On a screen with density 2.0 that is 84 px, against
                // 92 px for the 46dp resting height.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    rlBtnLearn.setBackgroundResource(R.drawable.green_radius_9);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBtnLearn.getLayoutParams();
                    params.height = (int) (42 * Resources.getSystem().getDisplayMetrics().density);
                    rlBtnLearn.setLayoutParams(params);
                }

                // A cancelled gesture also restores the 46dp state.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlBtnLearn.setBackgroundResource(R.drawable.green_dark_radius_9);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBtnLearn.getLayoutParams();
                    params.height = (int) (46 * Resources.getSystem().getDisplayMetrics().density);
                    rlBtnLearn.setLayoutParams(params);
                }

                // Returning false leaves the event unconsumed, so the button still handles it and
                // its click listener still fires.
                return false;
            }
        });

        learningClose(IntroductionActivity.this, rlClose, true, false, null);
    }

    /**
     * Resets the look, not the size: every inner TextView gets the light circle and every
     * container a white background, so none stays selected until onPageSelected marks one.
     */
    public void updateIndicatorSize() {
        for (int i = 0; i < arrayListTvIndicator.size(); i++) {
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(IntroductionActivity.this, R.color.colorWhite));
        }
    }

    private void getLessonData() {
        // Without a connection nothing is requested, so the title keeps the intent's name and
        // productName and productLink keep their earlier values.
        if (!checkInternetConnection(IntroductionActivity.this)) return;

        HashMap<String, String> header = new HashMap<>();
        HashMap userInfo = helperFunction.getDataUserInfo(IntroductionActivity.this);
        Objects.requireNonNull(config);
        header.put("url", "https://home.learning-app.example/api/sentence/lesson");
        header.put("user_id", userInfo.get("user_id").toString());
        header.put("login_token", userInfo.get("login_token").toString());
        header.put("lesson_link", lessonLink);

        header.put("course_link", spCourseLink);
        header.put("part_link", spPartLink);
        header.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(IntroductionActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Any status other than 1, or a reply with no lesson key, changes nothing on
                    // screen.
                    int statusCode = jsonObject.getInt("status_code");

                    //Có kết quả trả về rồi thì mới xử lý tiếp
                    if (statusCode == 1) {
                        //- Lấy thông tin bài học bên trong Json trước
                        if (!jsonObject.has("lesson")) return;

                        // lesson is read as a string and parsed again, which accepts either a
                        // nested object or a string holding JSON, because getString converts an
                        // object value to its text.
                        JSONObject lessonJSO = new JSONObject(jsonObject.getString("lesson"));

                        if (lessonJSO.has("name_en")) {
                            lessonName = lessonJSO.getString("name_en");
                            tvName.setText(lessonName);
                        }

                        // Each key is optional, and a missing one leaves its field as it was. A
                        // JSONException thrown midway keeps whatever was assigned before it.
                        if (lessonJSO.has("product_name")) productName = lessonJSO.getString("product_name");
                        if (lessonJSO.has("product_link")) productLink = lessonJSO.getString("product_link");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(new HashMap[]{header});
    }

}
