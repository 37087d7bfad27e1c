/*
 * Shows a lesson's theory cards one at a time. onCreate reads the lesson and course links from the
 * intent, then asks the server for the lesson through BaseAsyncTask; the response sets total and
 * the lesson info, fills arrayListTheory, and shows the card at position in a TheoryFragment. The
 * Next and Prev buttons, and left and right swipes, move position, swap the fragment with a slide,
 * animate the progress bar and update the counter. Moving on from the last card opens
 * TheoryFinishActivity with the lesson info and closes this screen. position, total and
 * arrayListTheory are shared between the download callback and the navigation methods.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Theory;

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
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment.TheoryFragment;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.OnSwipeTouchListener;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryActivity extends SentenceLearningBaseActivity {

    float x1,x2;
    float y1, y2;
    float CLICK_DURATION = 1000;
    float t1, t2;
    RelativeLayout rlFault, rlTheory, rlClose;
    ProgressBar proLearning;
    Button btnPrev, btnNext;
    TheoryModel theoryModel;
    /**
     * Cards in the order the server sent them; position indexes into this list.
     */
    ArrayList<TheoryModel> arrayListTheory;
    /**
     * Zero-based; the counter and progress bar use position + 1.
     */
    int position = 0;
    // -1 until the server's quantity arrives.
    int total = -1;
    /**
     * Token of the card at position; set when the data loads and in nextCard.
     */
    String currentToken = "";
    TextView tvCurrent, tvTotal;
    /**
     * Taken from the lesson's "exercise" value and passed on to the finish screen.
     */
    int isLearnedExercise = 0;

    TheoryFragment theoryFragment;

    /**
     * Raw text of the last server response.
     */
    String jsInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_theory_activity);
        // The intent must carry extras; each missing key falls back to an empty string.
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        VocaApplication app = (VocaApplication) getApplication();
        app.setIsPlaying(false);
        arrayListTheory = new ArrayList<>();
        addControls();
        // The request is asynchronous, so the buttons are live before the data arrives. Until then
        // total is -1, and nextCard does nothing.
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlFault = findViewById(R.id.rlFault);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        proLearning = findViewById(R.id.proLearning);
        tvCurrent = findViewById(R.id.tvCurrent);
        tvTotal = findViewById(R.id.tvTotal);
        rlTheory = findViewById(R.id.rlTheory);
    }

    private void addEvents() {
        learningClose(this, rlClose, true, false, null);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextCard();
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevCard();
            }
        });
        // Swipes reuse the button clicks, so they follow the same guards as Next and Prev;
        // vertical swipes do nothing.
        rlTheory.setOnTouchListener(new OnSwipeTouchListener(this){

            @Override
            public void onSwipeLeft() {
                btnNext.performClick();
            }

            @Override
            public void onSwipeRight() {
               btnPrev.performClick();
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }
        });
    }

    /**
     * Without a connection no request is made, so total stays -1, no card is shown and Next does
     * nothing.
     */
    private void getLearningData() {
        if (! checkInternetConnection(this))
            return;

        HashMap<String, String> data = new HashMap<>();
        HashMap<String, String> session = helperFunction.getDataUserInfo(this);

        data.put("url", "https://home.sentence-app.example/api/sentence/learning/theory");
        // The stored session must hold user_id and login_token, or toString on the missing value
        // throws.
        data.put("user_id", session.get("user_id").toString());
        data.put("login_token", session.get("login_token").toString());
        data.put("lesson_link", lessonLink);
        String soundType = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type is sent as "1".
        data.put("sound_type", soundType == "" || soundType.isEmpty() ? "1" : soundType);
        data.put("course_link", spCourseLink);
        data.put("part_link", spPartLink);
        data.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);

        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(String htmlContent) {
                try {
                    JSONObject json = new JSONObject(htmlContent);
                    jsInfo = htmlContent;
                    // A robot flag opens the captcha view, and nothing else in the response is
                    // read.
                    if (json.has("is_robot") && json.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                        return;
                    }

                    if (json.has("status_code")) {
                        // Only status_code 1 loads content; any other value goes to login, and a
                        // response without status_code changes nothing.
                        if (json.getInt("status_code") == 1) {
                            if (json.has("lesson")) {
                                // The lesson is read as text and parsed again, which handles a
                                // nested object or an object sent as a string.
                                JSONObject jsonObject2 = new JSONObject(json.getString("lesson"));
                                if (jsonObject2.has("name_en"))
                                    lessonName = jsonObject2.getString("name_en");
                                if (jsonObject2.has("product_name"))
                                    productName = jsonObject2.getString("product_name");
                                if (jsonObject2.has("product_link"))
                                    productLink = jsonObject2.getString("product_link");
                                if (jsonObject2.has("exercise"))
                                    isLearnedExercise = jsonObject2.getInt("exercise");
                            }
                            if (json.has("quantity")) {
                                // The guard avoids division by zero; with total 8 at position 0
                                // the bar is set to 1 * 100 / 8 = 12 (integer division).
                                total = json.getInt("quantity");
                                tvCurrent.setText("1");
                                tvTotal.setText("/" + total);
                                if (total > 0) {
                                    proLearning.setProgress((position + 1) * 100 / total);
                                }
                            }
                            if (json.has("learning_data")) {
                                updateContent(json.getString("learning_data"));
                                // Only when learning_data produced a card at the current position.
                                if (arrayListTheory.size() > position) {
                                    currentToken = arrayListTheory.get(position).getToken();
                                }
                            }
                            // Shows the first card with no animation; if no card was parsed,
                            // nothing is shown.
                            addLearningContentFragment(0);
                        } else
                            redirectLogin(TheoryActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(data);
    }

    /**
     * Appends the parsed cards to arrayListTheory, leaving it unchanged if the text is not valid
     * JSON; a JSONException keeps the cards parsed before it. The loop's local theoryModel hides
     * the field of the same name, so the value returned is the activity's field and new cards
     * reach callers only through the list.
     */
    private TheoryModel updateContent(String learning_data) {
        if (isJSONValid(learning_data)) {
            try {
                JSONArray jsonArrayLearnData = new JSONArray(learning_data);
                for (int i = 0; i < jsonArrayLearnData.length(); i++) {
                    JSONObject jsonObjectLearn = jsonArrayLearnData.getJSONObject(i);
                    TheoryModel theoryModel = new TheoryModel();

                    if (jsonObjectLearn.has("token"))
                        theoryModel.setToken(jsonObjectLearn.getString("token"));
                    if (jsonObjectLearn.has("learning_type"))
                        theoryModel.setLearningType(jsonObjectLearn.getInt("learning_type"));

                    if (jsonObjectLearn.has("sentence_id"))
                        theoryModel.setSentenceId(jsonObjectLearn.getInt("sentence_id"));
                    if (jsonObjectLearn.has("sentence"))
                        theoryModel.setSentence(jsonObjectLearn.getString("sentence"));
                    if (jsonObjectLearn.has("transcript"))
                        theoryModel.setTranscript(jsonObjectLearn.getString("transcript"));
                    if (jsonObjectLearn.has("image"))
                        theoryModel.setImageUrl(jsonObjectLearn.getString("image"));

                    if (jsonObjectLearn.has("pronounce"))
                        theoryModel.setPronounce(jsonObjectLearn.getString("pronounce"));
                    if (jsonObjectLearn.has("usage"))
                        theoryModel.setUsage(jsonObjectLearn.getString("usage"));

                    if (jsonObjectLearn.has("sound_sentence"))
                        theoryModel.setSoundSentenceUrl(jsonObjectLearn.getString("sound_sentence"));
                    if (jsonObjectLearn.has("sound_phrasae"))
                        theoryModel.setSoundPhraseUrl(jsonObjectLearn.getString("sound_phrasae"));
                    if (jsonObjectLearn.has("sound_word"))
                        theoryModel.setSoundWordUrl(jsonObjectLearn.getString("sound_word"));
                    if (jsonObjectLearn.has("sound_context"))
                        theoryModel.setSoundContextUrl(jsonObjectLearn.getString("sound_context"));

                    if (jsonObjectLearn.has("context_en"))
                        theoryModel.setContextEn(jsonObjectLearn.getString("context_en"));
                    if (jsonObjectLearn.has("context_vi"))
                        theoryModel.setContextVi(jsonObjectLearn.getString("context_vi"));

                    // Words, phrases and context are stored only when the key is present, its text
                    // passes isJSONValid, is not empty and parses to an array with at least one
                    // element; otherwise the model keeps its default.
                    if (jsonObjectLearn.has("word") && isJSONValid(jsonObjectLearn.getString("word")) && ! jsonObjectLearn.getString("word").isEmpty()) {
                        JSONArray jsonArrayWord = new JSONArray(jsonObjectLearn.getString("word"));
                        if (jsonArrayWord.length() > 0)
                            theoryModel.setArrayListWord(jsonArrayWord);
                    }

                    if (jsonObjectLearn.has("phrase") && isJSONValid(jsonObjectLearn.getString("phrase")) && ! jsonObjectLearn.getString("phrase").isEmpty()) {
                        JSONArray jsonArrayPhrase = new JSONArray(jsonObjectLearn.getString("phrase"));
                        if (jsonArrayPhrase.length() > 0)
                            theoryModel.setArrayListPhrase(jsonArrayPhrase);
                    }

                    if (jsonObjectLearn.has("context_quantity"))
                        theoryModel.setContextQuantity(jsonObjectLearn.getInt("context_quantity"));

                    if (jsonObjectLearn.has("context") && isJSONValid(jsonObjectLearn.getString("context")) && ! jsonObjectLearn.getString("context").isEmpty()) {
                        JSONArray jsonArrayContext = new JSONArray(jsonObjectLearn.getString("context"));
                        if (jsonArrayContext.length() > 0)
                            theoryModel.setArrayListContext(jsonArrayContext);
                    }

                    arrayListTheory.add(theoryModel);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return theoryModel;
    }

    /**
     * Shows the card at position only if it has been loaded. Effect 1 slides the new card in from
     * the right, effect 2 from the left, and any other value swaps with no animation.
     * commitAllowingStateLoss lets the swap go through even after the activity's state has been
     * saved, such as when the response arrives late.
     */
    public void addLearningContentFragment(int effect) {
        if (arrayListTheory.size() >= position + 1) {
            theoryFragment = new TheoryFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("theory_model", arrayListTheory.get(position));
            bundle.putInt("position", position);
            bundle.putString("lesson_link", lessonLink);
            theoryFragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (effect == 1)
                transaction.setCustomAnimations(R.anim.testing_in_right, R.anim.testing_out_left);
            else if (effect == 2)
                transaction.setCustomAnimations(R.anim.testing_in_left, R.anim.testing_out_right);

            transaction.replace(R.id.rlContent, theoryFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Advances only when both total and the loaded list have a next card. If fewer cards loaded
     * than total, Next does nothing on the last loaded card. On the last card by total, the finish
     * screen opens instead; before the quantity has arrived, nothing happens.
     */
    private void nextCard() {
        if (position < total - 1 && arrayListTheory.size() > position + 1) {
            position += 1;
            addLearningContentFragment(1);
            currentToken = arrayListTheory.get(position).getToken();
            // This branch needs position < total - 1, so total is at least 2 and the division is
            // safe. With total 5, moving to position 2 animates the bar to 3 * 100 / 5 = 60.
            ProgressLearningAnimation proAnimation = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
            proAnimation.setDuration(300);
            proLearning.startAnimation(proAnimation);
            tvCurrent.setText(String.valueOf(position + 1));
        } else if (total >= 0 && position >= total - 1) {

            // Passes the lesson and course info and the exercise flag on to the finish screen.
            Intent intent = new Intent(this, TheoryFinishActivity.class);
            intent.putExtra("product_link", productLink);
            intent.putExtra("lesson_link", lessonLink);
            intent.putExtra("lesson_name", lessonName);
            intent.putExtra("is_learned_exercise", isLearnedExercise);

            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);

            startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
            // Finishing removes this screen, so Back from the finish screen does not return to the
            // cards.
            finish();
        }
    }
    /**
     * position can only be above 0 after nextCard has run, which needs total of at least 2, so the
     * division here is safe. With total 4, stepping back to position 1 animates the bar to 2 * 100
     * / 4 = 50.
     */
    private void prevCard() {
        if (position > 0) {
            position -= 1;
            addLearningContentFragment(2);
            ProgressLearningAnimation proAnimation = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
            proAnimation.setDuration(300);
            proLearning.startAnimation(proAnimation);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }
}
