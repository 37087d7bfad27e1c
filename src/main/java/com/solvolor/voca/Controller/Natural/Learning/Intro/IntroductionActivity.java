/*
 * Shows a lesson's introduction screen with up to two action rows for its vocabulary step and two
 * for its listening step, and sends each tap to the matching learning, testing or result screen.
 * onCreate reads the lesson, product and sp_* extras into fields, builds the views with all four
 * rows hidden, starts a server request for the lesson, then attaches the click listeners. The
 * request's callback sets lessonVocabularyStatus and lessonListeningStatus and shows rows and
 * labels to match them. The listeners read those same two fields at tap time, so where a tap leads
 * depends on what the response set. Every forward move passes the same six extras on and finishes
 * this screen.
 */
package com.solvolor.voca.Controller.Natural.Learning.Intro;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.VocabularyStoryActivity;
import com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultVocabularyActivity;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroductionActivity extends NaturalLearningBaseActivity {

    /**
     * The four row containers start hidden and become visible only through the lesson response;
     * each one holds the button with the same suffix.
     */
    RelativeLayout rlClose, rlBtnLearnVocabulary1, rlBtnLearnVocabulary2, rlBtnLearnListening1, rlBtnLearnListening2;
    TextView tvName;
    Button btnLearnVocabulary1, btnLearnVocabulary2, btnLearnListening1, btnLearnListening2;

    HelperFunction helperFunction;

    /**
     * Progress of the vocabulary step, read from the first entry of lesson_steps; it stays 0 when
     * no usable response arrives, and the vocabulary listeners compare it against 3 at tap time.
     */
    int lessonVocabularyStatus = 0;
    /**
     * Progress of the listening step, read from the second entry; unlike vocabulary, the listening
     * listeners give 1, 2 and 3 separate targets.
     */
    int lessonListeningStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_introduction_activity);

        // Nhận thông tin LINK
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        // Each value falls back to an empty string when its key is absent; lessonName and
        // productLink may later be replaced by the server response.
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        productLink = getIntent().getExtras().getString("product_link", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        // Whether spSystemType is empty decides what the close control does in addEvents.
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // Sự kiện
        addControls();
        // addControls must run first, because getLessonData uses helperFunction and its callback
        // writes to tvName and the row views, all assigned there; getLessonData only starts the
        // request.
        getLessonData();
        addEvents();
    }

    private void addControls()
    {
        // Created here rather than at declaration, so getLessonData must not run before
        // addControls.
        helperFunction = new HelperFunction();

        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlBtnLearnVocabulary1 = (RelativeLayout) findViewById(R.id.rlBtnLearnVocabulary1);
        rlBtnLearnVocabulary2 = (RelativeLayout) findViewById(R.id.rlBtnLearnVocabulary2);
        rlBtnLearnListening1 = (RelativeLayout) findViewById(R.id.rlBtnLearnListening1);
        rlBtnLearnListening2 = (RelativeLayout) findViewById(R.id.rlBtnLearnListening2);

        btnLearnVocabulary1 = (Button) findViewById(R.id.btnLearnVocabulary1);
        btnLearnVocabulary2 = (Button) findViewById(R.id.btnLearnVocabulary2);

        btnLearnListening1 = (Button) findViewById(R.id.btnLearnListening1);
        btnLearnListening2 = (Button) findViewById(R.id.btnLearnListening2);

        tvName = (TextView) findViewById(R.id.tvName);
        // Shows the name from the intent at once; the response may overwrite it.
        tvName.setText(lessonName);

        // All rows stay hidden until the lesson response decides which to show, so with no
        // connection none of the four can be tapped.
        rlBtnLearnVocabulary1.setVisibility(View.GONE);
        rlBtnLearnVocabulary2.setVisibility(View.GONE);
        rlBtnLearnListening1.setVisibility(View.GONE);
        rlBtnLearnListening2.setVisibility(View.GONE);
    }

    private void addEvents()
    {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty spSystemType just closes this screen with a slide-out. An empty one
                // opens ProductLearningActivity with productLink, which holds the server's value
                // if the response supplied one.
                if (!spSystemType.isEmpty()) {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else {
                    Intent intent = new Intent(IntroductionActivity.this, ProductLearningActivity.class);

                    // Thông tin LINK
                    intent.putExtra("product_link", productLink);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
            }
        });

        btnLearnVocabulary1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 or more opens vocabulary testing; anything lower, including 0, opens
                // the vocabulary story screen.
                if (lessonVocabularyStatus >= 3) {
                    Intent intent = new Intent(IntroductionActivity.this, TestingVocabularyActivity.class);

                    // Thông tin Lesson cần học
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);

                    finish();
                } else {
                    Intent intent = new Intent(IntroductionActivity.this, VocabularyStoryActivity.class);

                    // Thông tin Lesson cần học
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);

                    finish();
                }
            }
        });

        btnLearnVocabulary2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is shown only from status 2 up. At 3 or more it opens the vocabulary
                // result screen, and at 2 it opens vocabulary testing, so at status 2 row 1 leads
                // to the story and row 2 to testing.
                if (lessonVocabularyStatus >= 3) {
                    Intent intent = new Intent(IntroductionActivity.this, ResultVocabularyActivity.class);
                    // Thông tin Lesson cần học
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);

                    finish();
                } else {
                    Intent intent = new Intent(IntroductionActivity.this, TestingVocabularyActivity.class);

                    // Thông tin Lesson cần học
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);

                    finish();
                }
            }
        });

        btnLearnListening1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thresholds are checked from the highest down: 3 or more opens listening testing,
                // 2 hands off to chooseListeningLearning, and 1 opens LearningListeningActivity.
                // Status 0 or below matches no branch, so a tap does nothing; getLessonData shows
                // that row with grey backgrounds.
                if (lessonListeningStatus >= 3) {
                    // Chuyển sang Activity Testing - Listening
                    Intent intent = new Intent(IntroductionActivity.this, TestingListeningActivity.class);

                    // Thông tin Lesson cần học
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);

                    finish();
                } else if (lessonListeningStatus >= 2) {
                    // Only the product link, lesson link and lesson name are passed here, not the
                    // sp_* values, and this branch does not call finish() itself.
                    chooseListeningLearning(IntroductionActivity.this, productLink, lessonLink, lessonName);
                } else if (lessonListeningStatus >= 1) {
                    Intent intent = new Intent(IntroductionActivity.this, LearningListeningActivity.class);

                    // Thông tin Lesson cần học
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);

                    finish();
                }
            }
        });

        btnLearnListening2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is visible only from status 2 up: 3 or more opens the listening result
                // screen and 2 opens listening testing. Lower values match no branch, but the row
                // is hidden for them.
                if (lessonListeningStatus >= 3) {
                    // Chuyển sang Activity Result - Listening
                    Intent intent = new Intent(IntroductionActivity.this, ResultListeningActivity.class);

                    // Thông tin Lesson cần học
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);

                    finish();
                } else if (lessonListeningStatus >= 2) {
                    // Chuyển sang Activity Testing - Listening
                    Intent intent = new Intent(IntroductionActivity.this, TestingListeningActivity.class);

                    // Thông tin Lesson cần học
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);

                    finish();
                }
            }
        });
    }

    // Lấy dữ liệu
    private void getLessonData()
    {
        // Check kết nối Internet
        if (!checkInternetConnection(IntroductionActivity.this)) {
            // With no connection no request is sent, so both statuses stay 0 and all four rows
            // stay hidden.
            return;
        }

        HashMap<String, String> hmPost = new HashMap<>();
        // The stored user info must contain user_id and login_token, since toString() is called on
        // each directly.
        HashMap hmData = helperFunction.getDataUserInfo(this);

        // The endpoint travels in the same map as the form fields, under the "url" key, and the
        // map reaches BaseAsyncTask through execute.
        hmPost.put("url", "https://learn.example/api/natural-english/lesson");
        hmPost.put("user_id", hmData.get("user_id").toString());
        hmPost.put("login_token", hmData.get("login_token").toString());
        hmPost.put("lesson_link", lessonLink);

        // Empty course, part and system type values are still sent, as empty strings.
        hmPost.put("course_link", spCourseLink);
        hmPost.put("part_link", spPartLink);
        hmPost.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(IntroductionActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Expected response: status_code, an optional lesson object and an optional
                // lesson_steps array whose first entry is vocabulary and second is listening, each
                // with lesson_status.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Integer statusCode = jsonObject.getInt("status_code");

                    // Any status_code other than 1 leaves the screen as built, with every row
                    // hidden.
                    if (statusCode == 1) {
                        if (jsonObject.has("lesson")) {
                            // Reading the value with getString and parsing it again accepts lesson
                            // either as a nested object or as a JSON-encoded string.
                            JSONObject jsonLesson = new JSONObject(jsonObject.getString("lesson"));

                            if (jsonLesson.has("lesson_name")) {
                                // Updating the fields here means intents built later carry the
                                // server's name and product link instead of the extras.
                                lessonName = jsonLesson.getString("lesson_name");
                                tvName.setText(lessonName);
                            }
                            if (jsonLesson.has("product_name")) {
                                productName = jsonLesson.getString("product_name");
                            }
                            if (jsonLesson.has("product_link")) {
                                productLink = jsonLesson.getString("product_link");
                            }
                        }

                        if (jsonObject.has("lesson_steps")) {
                            // Same re-parse as for lesson, so lesson_steps may be a nested array
                            // or a string holding one.
                            JSONArray jsonSteps = new JSONArray(jsonObject.getString("lesson_steps"));

                            // This inner catch stops a malformed entry from undoing lesson data
                            // already applied. Row changes made for vocabulary before a failure in
                            // the listening entry also stay.
                            try {
                                // With fewer than two steps both statuses stay 0 and every row
                                // stays hidden; entries after the second are ignored.
                                if (jsonSteps.length() >= 2) {
                                    JSONObject jsonVocabulary = jsonSteps.getJSONObject(0); // Vocabulary
                                    if (jsonVocabulary.has("lesson_status")) {
                                        lessonVocabularyStatus = jsonVocabulary.getInt("lesson_status");

                                        // Example: lesson_status 3 shows both vocabulary rows with
                                        // their layout labels, and the listeners then send row 1
                                        // to testing and row 2 to the result screen.
                                        if (lessonVocabularyStatus >= 3)
                                        {
                                            rlBtnLearnVocabulary1.setVisibility(View.VISIBLE);
                                            rlBtnLearnVocabulary2.setVisibility(View.VISIBLE);
                                        } else if (lessonVocabularyStatus == 2) {
                                            rlBtnLearnVocabulary1.setVisibility(View.VISIBLE);
                                            rlBtnLearnVocabulary2.setVisibility(View.VISIBLE);

                                            // Status 2 relabels both buttons with the
                                            // learning_continue and testing strings; row 1 still
                                            // opens the story and row 2 opens testing.
                                            btnLearnVocabulary1.setText(getResources().getString(R.string.learning_continue));
                                            btnLearnVocabulary2.setText(getResources().getString(R.string.testing));
                                        } else if (lessonVocabularyStatus == 1) {
                                            // Status 1 and anything below it in the else branch
                                            // get the same treatment: only row 1, labelled with
                                            // the start string.
                                            btnLearnVocabulary1.setText(getResources().getString(R.string.start));

                                            rlBtnLearnVocabulary1.setVisibility(View.VISIBLE);
                                        } else {
                                            btnLearnVocabulary1.setText(getResources().getString(R.string.start));

                                            rlBtnLearnVocabulary1.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    JSONObject jsonListening = jsonSteps.getJSONObject(1); // Listening
                                    if (jsonListening.has("lesson_status")) {
                                        // Example: lesson_status 2 shows both listening rows with
                                        // the continue and testing labels; row 1 then calls
                                        // chooseListeningLearning and row 2 opens listening
                                        // testing.
                                        lessonListeningStatus = jsonListening.getInt("lesson_status");

                                        if (lessonListeningStatus >= 3) {
                                            rlBtnLearnListening1.setVisibility(View.VISIBLE);
                                            rlBtnLearnListening2.setVisibility(View.VISIBLE);
                                        } else if (lessonListeningStatus == 2) {
                                            rlBtnLearnListening1.setVisibility(View.VISIBLE);
                                            rlBtnLearnListening2.setVisibility(View.VISIBLE);

                                            btnLearnListening1.setText(getResources().getString(R.string.learning_continue));
                                            btnLearnListening2.setText(getResources().getString(R.string.testing));
                                        } else if (lessonListeningStatus == 1) {
                                            btnLearnListening1.setText(getResources().getString(R.string.start));

                                            rlBtnLearnListening1.setVisibility(View.VISIBLE);
                                        } else {
                                            // Status 0 or below shows row 1 with grey drawables,
                                            // and its listener has no branch for these values, so
                                            // tapping it does nothing.
                                            btnLearnListening1.setText(getResources().getString(R.string.start));

                                            rlBtnLearnListening1.setVisibility(View.VISIBLE);
                                            // getLessonData runs once from onCreate, so these grey
                                            // backgrounds stay for the life of the screen.
                                            rlBtnLearnListening1.setBackgroundResource(R.drawable.gray_darker_radius_10);
                                            btnLearnListening1.setBackgroundResource(R.drawable.gray_dark_radius_10);
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                // A failure here is only printed; rows already made visible stay
                                // as they are.
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, lacks an integer status_code or has an
                    // unparsable lesson or lesson_steps value ends here, before any row changes,
                    // so all four stay hidden.
                    e.printStackTrace();
                }
            }
        });
        // This only starts the task; the listener above runs when the task delivers data, and no
        // handler for a failed download is registered here.
        baseAsyncTask.execute(hmPost);
    }
}
