/*
 * Shows the user's vocabulary level as an eight-step bar chart filled from a count fetched from
 * the server. onCreate binds the views, wires the close control and then calls getLevel, which
 * posts the stored user id and login token through BaseAsyncTask at most once per activity
 * instance. When the response arrives, the callback measures the chart, stores the widths in
 * widthView and widthTextView, and sizes the eight grey steps through updateLayout. displayLevel
 * then uses those stored widths to show and size the coloured steps and recolour the labels for
 * remember_ratio. A response whose isSuccess is not 1 sends the user to login instead.
 */
package com.solvolor.voca.Controller.LevelActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every step has a background bar, an active bar drawn over it and a word label. Steps above the
 * first also have a level label, so tvBeginner does not exist.
 */
public class LevelActivity extends BaseActivity {

    RelativeLayout rlClose, rlLevelContent;
    /**
     * Set on the first call to getLevel, so later calls return at once.
     */
    boolean isLoaded = false;
    TextView tvBeginnerWord, tvLowIntermediateWord, tvIntermediateWord, tvHighIntermediateWord, tvAdvancedWord, tvHighAdvancedWord, tvExpertWord;
    TextView tvHighBeginnerWord;
    TextView tvHighBeginner, tvLowIntermediate, tvIntermediate, tvHighIntermediate, tvAdvanced, tvHighAdvanced, tvExpert;
    TextView tvLevel, tvWords, tvMsg;

    RelativeLayout rlBgBeginner, rlBgLowIntermediate, rlBgIntermediate, rlBgHighIntermediate, rlBgAdvanced, rlBgHighAdvanced, rlBgExpert;
    RelativeLayout rlBgActiveBeginner, rlBgActiveLowIntermediate, rlBgActiveIntermediate, rlBgActiveHighIntermediate, rlBgActiveAdvanced, rlBgActiveHighAdvanced, rlBgActiveExpert;
    RelativeLayout rlBgHighBeginner, rlBgActiveHighBeginner;


    /**
     * Chart width and first word-label width, measured in the download callback. displayLevel
     * reads these fields, so it gives meaningful widths only after they have been assigned there.
     */
    int widthView = 0, widthTextView = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getLevel and its callback use the views found in addControls, so the
        // controls must be bound before the request starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_activity);
        addControls();
        addEvents();
        getLevel();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlLevelContent = findViewById(R.id.rlLevelContent);

        rlBgBeginner = findViewById(R.id.rlBgBeginner); // background level 1
        rlBgActiveBeginner = findViewById(R.id.rlBgActiveBeginner); // active background level 1
        tvBeginnerWord = findViewById(R.id.tvBeginnerWord);

        rlBgHighBeginner = findViewById(R.id.rlBgHighBeginner); // background level 2
        rlBgActiveHighBeginner = findViewById(R.id.rlBgActiveHighBeginner); // active background level 2
        tvHighBeginnerWord = findViewById(R.id.tvHighBeginnerWord);
        tvHighBeginner = findViewById(R.id.tvHighBeginner);

        rlBgLowIntermediate = findViewById(R.id.rlBgLowIntermediate); // background level 3
        rlBgActiveLowIntermediate = findViewById(R.id.rlBgActiveLowIntermediate); // active background level 3
        tvLowIntermediateWord = findViewById(R.id.tvLowIntermediateWord);
        tvLowIntermediate = findViewById(R.id.tvLowIntermediate);

        rlBgIntermediate = findViewById(R.id.rlBgIntermediate); // background level 4
        rlBgActiveIntermediate = findViewById(R.id.rlBgActiveIntermediate); // active background level 4
        tvIntermediateWord = findViewById(R.id.tvIntermediateWord);
        tvIntermediate = findViewById(R.id.tvIntermediate);

        rlBgHighIntermediate = findViewById(R.id.rlBgHighIntermediate); // background level 5
        rlBgActiveHighIntermediate = findViewById(R.id.rlBgActiveHighIntermediate); // active background level 5
        tvHighIntermediateWord = findViewById(R.id.tvHighIntermediateWord);
        tvHighIntermediate = findViewById(R.id.tvHighIntermediate);

        rlBgAdvanced = findViewById(R.id.rlBgAdvanced); // background level 6
        rlBgActiveAdvanced = findViewById(R.id.rlBgActiveAdvanced); // active background level 6
        tvAdvancedWord = findViewById(R.id.tvAdvancedWord);
        tvAdvanced = findViewById(R.id.tvAdvanced);

        rlBgHighAdvanced = findViewById(R.id.rlBgHighAdvanced); // background level 7
        rlBgActiveHighAdvanced = findViewById(R.id.rlBgActiveHighAdvanced); // active background level 7
        tvHighAdvancedWord = findViewById(R.id.tvHighAdvancedWord);
        tvHighAdvanced = findViewById(R.id.tvHighAdvanced);

        rlBgExpert = findViewById(R.id.rlBgExpert); // background level 8
        rlBgActiveExpert = findViewById(R.id.rlBgActiveExpert); // active background level 8
        tvExpertWord = findViewById(R.id.tvExpertdWord);
        tvExpert = findViewById(R.id.tvExpert);

        tvLevel = findViewById(R.id.tvLevel);
        tvWords = findViewById(R.id.tvWords);
        tvMsg = findViewById(R.id.tvMsg);
    }

    private void addEvents() {
        closePage(rlClose);
    }

    private void getLevel() {
        // The flag is set before the connectivity check, so once this has run, any later call does
        // nothing whether or not a request was sent.
        if (!this.isLoaded) {
            this.isLoaded = true;

            if (checkInternetConnection(this)) {

                // Raw maps carry both the endpoint under the "url" key and the form fields, and
                // BaseAsyncTask receives them together in execute.
                HashMap mapPost = new HashMap();
                HashMap mapUser = helperFunction.getDataUserInfo(this);
                mapPost.put("url", "https://home.wordlearn.example/api/vocabulary/level");
                // The stored user info must hold both user_id and login_token, because toString is
                // called on each value without a null check.
                mapPost.put("user_id", mapUser.get("user_id").toString());
                mapPost.put("login_token", mapUser.get("login_token").toString());

                BaseAsyncTask objAsync = new BaseAsyncTask(this, false);
                objAsync.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        // The widths are read here rather than in onCreate because getWidth
                        // returns 0 until the view has been laid out. By the time the network
                        // reply comes back, the first layout pass has normally run.
                        widthView = rlBgBeginner.getWidth();
                        widthTextView = tvBeginnerWord.getWidth();
                        // The background steps are sized before displayLevel, so each coloured bar
                        // ends up shorter than its grey step.
                        updateLayout(widthView, widthTextView);
                        try {
                            JSONObject jsData = new JSONObject(data);
                            Integer intSuccess = jsData.getInt("isSuccess");

                            if (intSuccess == 1) {
                                // Stays 0 when userResult or remember_ratio is missing. That value
                                // then takes the beginner branch and gives an empty bar.
                                int rememberRatio = 0;
                                JSONObject jsUserResult;
                                // userResult arrives as a JSON string nested in the outer object
                                // rather than as an object, so its text is checked with
                                // isJSONValid and parsed a second time.
                                if (jsData.has("userResult") && isJSONValid(jsData.getString("userResult"))) {
                                    jsUserResult = new JSONObject(jsData.getString("userResult"));
                                    if (jsUserResult.has("remember_ratio")) {
                                        rememberRatio = jsUserResult.getInt("remember_ratio");
                                    }
                                }
                                if (jsData.has("levelName"))
                                    tvLevel.setText(jsData.getString("levelName"));
                                if (jsData.has("msg"))
                                    tvMsg.setText(jsData.getString("msg"));

                                // A count of 1500 gives "(1500 " plus the word resource plus ")".
                                tvWords.setText("(" + rememberRatio + " " + getResources().getString(R.string.word) + ")");
                                displayLevel(rememberRatio);
                                // The content is made visible only on this path, so a failed
                                // login, a JSON error or a skipped request never reveals it.
                                rlLevelContent.setVisibility(View.VISIBLE);

                            } else {
                                redirectLogin(LevelActivity.this);
                            }

                        } catch (JSONException ie) {
                            // A malformed reply is only logged, and the user gets neither the
                            // chart nor a redirect.
                            ie.printStackTrace();
                        }
                    }
                });
                objAsync.execute(mapPost);
            }
        }
    }

    /**
     * Picks the band in steps of 1000: up to 1000 is step 1, 1001 to 2000 is step 2, and so on,
     * with everything above 7000 in step 8. Every active bar below the current step is only made
     * visible, and its width is not changed here. Only the topmost active bar is sized. Each label
     * up to the current step gets that step's colour, except the step-1 label, which no branch
     * recolours.
     */
    private void displayLevel(int rememberRatio) {
        if (rememberRatio <= 1000) { // beginner
            // span*0.125*(ratio/1000) equals span*ratio/8000. With a span of 800 and a ratio of
            // 500, the width is 800*0.125*0.5 = 50. A ratio of 0 gives width 0.
            setLayoutWidth(rlBgActiveBeginner, (int) ((widthView - widthTextView) * 0.125 * (rememberRatio / 1000.0)));
            rlBgActiveBeginner.setVisibility(View.VISIBLE);
        } else if (rememberRatio <= 2000) {  // high beginner
            rlBgActiveBeginner.setVisibility(View.VISIBLE);
            rlBgActiveHighBeginner.setVisibility(View.VISIBLE);
            // The formula is span*(2/8)*(ratio/2000), which again reduces to span*ratio/8000. A
            // span of 800 and a ratio of 1500 give 800*0.25*0.75 = 150, three quarters of the
            // 200-pixel grey step.
            setLayoutWidth(rlBgActiveHighBeginner, (int) ((widthView - widthTextView) * 0.25 * (rememberRatio / 2000.0)));
            tvHighBeginnerWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvHighBeginner.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
        } else if (rememberRatio <= 3000) { // low intermediate
            rlBgActiveBeginner.setVisibility(View.VISIBLE);
            rlBgActiveHighBeginner.setVisibility(View.VISIBLE);
            rlBgActiveLowIntermediate.setVisibility(View.VISIBLE);
            // A span of 800 and a ratio of 2400 give 800*0.375*0.8 = 240. The bar passes the
            // 200-pixel end of step 2 and stops inside step 3, whose grey bar is 300 wide.
            setLayoutWidth(rlBgActiveLowIntermediate, (int) ((widthView - widthTextView) * 0.375 * (rememberRatio / 3000.0)));
            tvHighBeginnerWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvHighBeginner.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
        } else if (rememberRatio <= 4000) { // intermediate
            rlBgActiveBeginner.setVisibility(View.VISIBLE);
            rlBgActiveHighBeginner.setVisibility(View.VISIBLE);
            rlBgActiveLowIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveIntermediate.setVisibility(View.VISIBLE);
            // A span of 800 and a ratio of 3200 give 800*0.5*0.8 = 320, inside step 4's grey width
            // of 400.
            setLayoutWidth(rlBgActiveIntermediate, (int) ((widthView - widthTextView) * 0.5 * (rememberRatio / 4000.0)));
            tvHighBeginnerWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighBeginner.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
        } else if (rememberRatio <= 5000) { // high inetermediate
            rlBgActiveBeginner.setVisibility(View.VISIBLE);
            rlBgActiveHighBeginner.setVisibility(View.VISIBLE);
            rlBgActiveLowIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveHighIntermediate.setVisibility(View.VISIBLE);
            // A span of 800 and a ratio of 4500 give 800*0.625*0.9 = 450.
            setLayoutWidth(rlBgActiveHighIntermediate, (int) ((widthView - widthTextView) * 0.625 * (rememberRatio / 5000.0)));
            tvHighBeginnerWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighIntermediate));
            tvHighBeginner.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelHighIntermediate));
        } else if (rememberRatio <= 6000) { // advanced
            rlBgActiveBeginner.setVisibility(View.VISIBLE);
            rlBgActiveHighBeginner.setVisibility(View.VISIBLE);
            rlBgActiveLowIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveHighIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveAdvanced.setVisibility(View.VISIBLE);
            // A span of 800 and a ratio of 6000 give 800*0.75*1.0 = 600, exactly the width of step
            // 6's grey bar.
            setLayoutWidth(rlBgActiveAdvanced, (int) ((widthView - widthTextView) * 0.75 * (rememberRatio / 6000.0)));
            tvHighBeginnerWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighIntermediate));
            tvAdvancedWord.setTextColor(ContextCompat.getColor(this, R.color.levelAdvanced));
            tvHighBeginner.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelHighIntermediate));
            tvAdvanced.setTextColor(ContextCompat.getColor(this, R.color.levelAdvanced));
        } else if (rememberRatio <= 7000) { // high advanced
            rlBgActiveBeginner.setVisibility(View.VISIBLE);
            rlBgActiveHighBeginner.setVisibility(View.VISIBLE);
            rlBgActiveLowIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveHighIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveAdvanced.setVisibility(View.VISIBLE);
            rlBgActiveHighAdvanced.setVisibility(View.VISIBLE);
            // A span of 800 and a ratio of 6300 give 800*0.875*0.9 = 630.
            setLayoutWidth(rlBgActiveHighAdvanced, (int) ((widthView - widthTextView) * 0.875 * (rememberRatio / 7000.0)));
            tvHighBeginnerWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighIntermediate));
            tvAdvancedWord.setTextColor(ContextCompat.getColor(this, R.color.levelAdvanced));
            tvHighAdvancedWord.setTextColor(ContextCompat.getColor(this, R.color.levelHIghAdvanced));
            tvHighBeginner.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelHighIntermediate));
            tvAdvanced.setTextColor(ContextCompat.getColor(this, R.color.levelAdvanced));
            tvHighAdvanced.setTextColor(ContextCompat.getColor(this, R.color.levelHIghAdvanced));
        } else { //  expert
            rlBgActiveBeginner.setVisibility(View.VISIBLE);
            rlBgActiveHighBeginner.setVisibility(View.VISIBLE);
            rlBgActiveLowIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveHighIntermediate.setVisibility(View.VISIBLE);
            rlBgActiveAdvanced.setVisibility(View.VISIBLE);
            rlBgActiveHighAdvanced.setVisibility(View.VISIBLE);
            rlBgActiveExpert.setVisibility(View.VISIBLE);
            // Here the factor is the whole span divided by 8000 with no step fraction. A span of
            // 800 and a ratio of 7600 give 760, and a ratio of 8000 fills the full span.
            setLayoutWidth(rlBgActiveExpert, (int) ((widthView - widthTextView) * 1 * (rememberRatio / 8000.0)));
            tvHighBeginnerWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighIntermediateWord.setTextColor(ContextCompat.getColor(this, R.color.levelHighIntermediate));
            tvAdvancedWord.setTextColor(ContextCompat.getColor(this, R.color.levelAdvanced));
            tvHighAdvancedWord.setTextColor(ContextCompat.getColor(this, R.color.levelHIghAdvanced));
            tvExpertWord.setTextColor(ContextCompat.getColor(this, R.color.levelExpert));
            tvHighBeginner.setTextColor(ContextCompat.getColor(this, R.color.levelHighBeginner));
            tvLowIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelLowIntermediate));
            tvIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelIntermediate));
            tvHighIntermediate.setTextColor(ContextCompat.getColor(this, R.color.levelHighIntermediate));
            tvAdvanced.setTextColor(ContextCompat.getColor(this, R.color.levelAdvanced));
            tvHighAdvanced.setTextColor(ContextCompat.getColor(this, R.color.levelHIghAdvanced));
            tvExpert.setTextColor(ContextCompat.getColor(this, R.color.levelExpert));
        }
    }


    /**
     * The parameters shadow the fields of the same names. Step k gets k/8 of the space left beside
     * the word label. With a chart 900 wide and a label 100 wide, the span is 800, so the steps
     * are 100, 200, 300 and so on up to 800 pixels. Each step therefore starts at the left and
     * ends one eighth further along than the step before it.
     */
    private void updateLayout(int widthView, int widthTextView) {
        // The (int) cast truncates toward zero. With an odd span such as 803, step 1 becomes 100
        // rather than 100.375.
        setLayoutWidth(rlBgBeginner, (int) ((widthView - widthTextView) * 0.125));
        setLayoutWidth(rlBgHighBeginner, (int) ((widthView - widthTextView) * 0.25));

        setLayoutWidth(rlBgLowIntermediate, (int) ((widthView - widthTextView) * 0.375));
        setLayoutWidth(rlBgIntermediate, (int) ((widthView - widthTextView) * 0.5));
        setLayoutWidth(rlBgHighIntermediate, (int) ((widthView - widthTextView) * 0.625));
        setLayoutWidth(rlBgAdvanced, (int) ((widthView - widthTextView) * 0.75));
        setLayoutWidth(rlBgHighAdvanced, (int) ((widthView - widthTextView) * 0.875));
        // The last step is already a whole number of pixels, so it needs no cast.
        setLayoutWidth(rlBgExpert, (widthView - widthTextView) * 1);
    }

    private void setLayoutWidth(RelativeLayout layout, int width) {
        // set width
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.width = width;
        // Passing the modified params back through setLayoutParams makes the view lay itself out
        // again, so the new width is applied.
        layout.setLayoutParams(params);
    }

}
