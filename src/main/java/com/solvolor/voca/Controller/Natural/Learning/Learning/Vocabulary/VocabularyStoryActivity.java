/*
 * Shows a lesson's story text and narration audio, with a second tab listing the lesson's
 * vocabulary. onCreate reads the lesson keys from the intent extras, then getLessonData posts them
 * with the user's credentials through BaseAsyncTask. On a status_code of 1, the response fills the
 * lesson fields, loads the story HTML into the WebView, starts preparing a MediaPlayer for the
 * narration, and binds the vocabulary list. Playback is driven by the play button and a
 * self-reposting Runnable that redraws the remaining time and the progress width every 100 ms
 * until it is removed.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseAdapter.Natural.VocabularyAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryFragment.Utilities;
import com.solvolor.voca.Controller.Natural.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ListViewHelper;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabularyStoryActivity extends NaturalLearningBaseActivity {

    RelativeLayout rlClose, rlFault, rlPlay;
    TextView tvName, tvTabStory, tvTabVocabulary, tvTime;
    Button btnLearn;
    ImageView imgPlay, imgProgress;
    RelativeLayout rlTabStory, rlTabVocabulary, rlTabStoryLine, rlTabVocabularyLine;
    ListView lvVocabulary;
    ArrayList<VocabularyModel> arrayListVocabulary;
    WebView wvContent;

    MediaPlayer mPlayer;
    /**
     * Set only by the player's onPrepared callback; the play button ignores taps until it is true,
     * so start and pause are never called on an unprepared player.
     */
    boolean isPrepared = false;
    /**
     * Both stay at 1 in this class and are sent as the learning_type and lesson_step request
     * parameters.
     */
    int lessonStep = 1, learningType = 1;
    /**
     * learningToken stays empty until the response carries lesson.ref_token. An empty soundUrl
     * keeps the play button inert.
     */
    String learningToken = "", soundUrl = "";
    /**
     * Stays 0 unless the response carries lesson.ref_id, so the feedback screen can be opened with
     * 0.
     */
    int refId = 0;
    HelperFunction helperFunction;
    LoadingDialog loadingDialog;
    /**
     * Created during construction, so it posts to the main thread's looper, and the update task
     * can touch views directly.
     */
    private Handler mHandler = new Handler();
    private Utilities utils;
    /**
     * Reposts itself after each run, so it keeps ticking until removeCallbacks is called: on pause
     * by tap, on completion, in onPause and in onDestroy.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mPlayer.getDuration();
            long currentDuration = mPlayer.getCurrentPosition();
            // Played fraction of the track. For example, 30000 ms into a 120000 ms track gives
            // 0.25.
            double durationDouble = (double) currentDuration / (double) totalDuration;
            // Shows the time left, not the time played: 120000 − 30000 = 90000 ms, formatted by
            // utils.
            tvTime.setText(String.valueOf(utils.milliSecondsToTimer(totalDuration - currentDuration)));
            // The bar's full length is 218 dp, converted to pixels for this screen. A fraction of
            // 0.25 sets the width to a quarter of that pixel value, truncated to an int.
            int newWidth = (int) (durationDouble * HelperFunction.convertDpToPixel(218.0F, VocabularyStoryActivity.this));
            ViewGroup.LayoutParams layoutParams = imgProgress.getLayoutParams();
            layoutParams.width = newWidth;
            imgProgress.setLayoutParams(layoutParams);
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_vocabulary_story_activity);

        // getExtras() must be non-null here, so callers have to pass at least one extra. Each
        // missing key defaults to an empty string.
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        productLink = getIntent().getExtras().getString("product_link", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // addControls must run first: it creates helperFunction, which getLessonData uses, and
        // binds the views that the response callback and the listeners write to.
        addControls();
        getLessonData();
        addEvents();
    }

    private void addControls() {
        helperFunction = new HelperFunction();

        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlFault = (RelativeLayout) findViewById(R.id.rlFault);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText(lessonName);
        btnLearn = (Button) findViewById(R.id.btnLearn);
        rlPlay = (RelativeLayout) findViewById(R.id.rlPlay);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgProgress = (ImageView) findViewById(R.id.imgProgress);
        tvTime = (TextView) findViewById(R.id.tvTime);
        rlTabStory = (RelativeLayout) findViewById(R.id.rlTabStory);
        rlTabVocabulary = (RelativeLayout) findViewById(R.id.rlTabVocabulary);
        rlTabStoryLine = (RelativeLayout) findViewById(R.id.rlTabStoryLine);
        rlTabVocabularyLine = (RelativeLayout) findViewById(R.id.rlTabVocabularyLine);
        tvTabStory = (TextView) findViewById(R.id.tvTabStory);
        tvTabVocabulary = (TextView) findViewById(R.id.tvTabVocabulary);
        lvVocabulary = (ListView) findViewById(R.id.lvVocabulary);
        wvContent = (WebView) findViewById(R.id.wvContent);
        // The story tab is shown first; the vocabulary list appears only after its tab is tapped.
        lvVocabulary.setVisibility(View.GONE);
        utils = new Utilities();
    }

    private void addEvents() {

        learningClose(VocabularyStoryActivity.this, rlClose, true, false, null);

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLearningWord(VocabularyStoryActivity.this, productLink, lessonLink, lessonName);
            }
        });

        // The two tab listeners mirror each other. Each shows its own underline and content view,
        // hides the other's, and swaps the blue and lighter text colors.
        rlTabStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTabStoryLine.setVisibility(View.VISIBLE);
                rlTabVocabularyLine.setVisibility(View.GONE);
                wvContent.setVisibility(View.VISIBLE);
                lvVocabulary.setVisibility(View.GONE);
                tvTabStory.setTextColor(ContextCompat.getColor(VocabularyStoryActivity.this, R.color.colorAppBlue));
                tvTabVocabulary.setTextColor(ContextCompat.getColor(VocabularyStoryActivity.this, R.color.colorTextLighter));
            }
        });

        rlTabVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTabStoryLine.setVisibility(View.GONE);
                rlTabVocabularyLine.setVisibility(View.VISIBLE);
                wvContent.setVisibility(View.GONE);
                lvVocabulary.setVisibility(View.VISIBLE);
                tvTabStory.setTextColor(ContextCompat.getColor(VocabularyStoryActivity.this, R.color.colorTextLighter));
                tvTabVocabulary.setTextColor(ContextCompat.getColor(VocabularyStoryActivity.this, R.color.colorAppBlue));
            }
        });

        rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while no sound URL has arrived or the player is still preparing.
                // Otherwise it toggles playback and starts or stops the 100 ms progress ticks to
                // match.
                if (!soundUrl.isEmpty() && isPrepared) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        imgPlay.setImageResource(R.drawable.audio_play);
                        mHandler.removeCallbacks(mUpdateTimeTask);
                    } else {
                        mPlayer.start();
                        imgPlay.setImageResource(R.drawable.audio_pause);
                        updateProgressBar();
                    }
                }
            }
        });

        // Opens the feedback screen with a zoom-in animation. It passes the current learningToken
        // and refId, which keep their initial values until the lesson response has set them.
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VocabularyStoryActivity.this, FeedbackActivity.class);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("learning_token", learningToken);
                intent.putExtra("ref_id", refId);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlAnimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(),
                                R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlAnimation);
            }
        });
    }

    /**
     * Without a connection it returns before the loading dialog is shown, leaving the screen with
     * only the values taken from the intent.
     */
    private void getLessonData() {
        if (!checkInternetConnection(this))
            return;
        HashMap<String, String> hsData = new HashMap<>();
        HashMap<String, String> hsUserData = helperFunction.getDataUserInfo(this);
        // BaseAsyncTask reads the endpoint from the "url" entry of the same map that carries the
        // form fields.
        hsData.put("url", "https://app.example/api/natural-english/learning");
        // Calls toString on the stored user_id and login_token, so both must already be saved in
        // the user info.
        hsData.put("user_id", hsUserData.get("user_id").toString());
        hsData.put("login_token", hsUserData.get("login_token").toString());
        hsData.put("lesson_link", lessonLink);
        hsData.put("learning_type", String.valueOf(learningType));
        hsData.put("lesson_step", String.valueOf(lessonStep));
        // A stored sound_type that is empty falls back to "1" before it is sent.
        String sound_type = helperFunction.getDataString(this, "sound_type");
        if (sound_type == "" || sound_type.isEmpty()) {
            sound_type = "1";
        }
        hsData.put("sound_type", sound_type);
        hsData.put("course_link", spCourseLink);
        hsData.put("part_link", spPartLink);
        hsData.put("system_type", spSystemType);

        // Shown before the request starts; the success callback hides it first, before any
        // parsing.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(VocabularyStoryActivity.this);
                    JSONObject json = new JSONObject(data);
                    // Responses with any status code other than 1 leave the screen as loaded from
                    // the intent. Nothing is shown beyond hiding the dialog.
                    Integer statusCode = json.getInt("status_code");
                    if (statusCode == 1) {
                        if (json.has("lesson")) {
                            // lesson, story_content and learning_data are read as strings and
                            // parsed again. This works whether the server sends them as nested
                            // JSON or as JSON-encoded strings.
                            JSONObject jsonLesson = new JSONObject(json.getString("lesson"));
                            if (jsonLesson.has("lesson_name")) {
                                lessonName = jsonLesson.getString("lesson_name");
                                // The server's lesson name replaces the one from the intent.
                                // productLink is updated too, so the learn button uses the
                                // server's product_slug.
                                tvName.setText(lessonName);
                            }
                            if (jsonLesson.has("product_slug")) {
                                productLink = jsonLesson.getString("product_slug");
                            }
                            if (jsonLesson.has("ref_token")) {
                                learningToken = jsonLesson.getString("ref_token");
                            }
                            if (jsonLesson.has("ref_id")) {
                                refId = jsonLesson.getInt("ref_id");
                            }
                        }
                        if (json.has("story_content")) {
                            JSONObject jsonContent = new JSONObject(json.getString("story_content"));
                            if (jsonContent.has("story")) {
                                // Wraps the story in padded markup. The page's CSS then forces the
                                // balootamma font at 15px on p, span and strong, and scales images
                                // and iframes to full width.
                                String story = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + jsonContent.getString("story") + "</div>";
                                String html = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/" + "balootamma_regular.ttf');}" + " img{width: 100%!important; height: auto!important;} iframe {width: 100%!important; height: auto!important;} "
                                        + "p{font-family: balootamma!important;font-size: 15px!important;} span{font-family: balootamma!important;font-size: 15px!important;} strong{font-family: balootamma!important;font-size: 15px!important;} </style></head>"
                                        + "<html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma!important;'> "
                                        + story + "</div></body></html>";
                                wvContent.setWebChromeClient(new WebChromeClient());
                                wvContent.getSettings().setJavaScriptEnabled(true);
                                wvContent.getSettings().setTextZoom(100);
                                wvContent.setHorizontalScrollBarEnabled(false);
                                wvContent.setVerticalScrollBarEnabled(false);
                                // The asset base URL lets the relative font path
                                // fonts/balootamma_regular.ttf resolve to the app's assets folder.
                                wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                            }
                            if (jsonContent.has("sound_url")) {
                                soundUrl = jsonContent.getString("sound_url");
                                try {
                                    // prepareAsync returns at once. The player becomes usable only
                                    // when onPrepared sets isPrepared, which is what guards the
                                    // play button.
                                    mPlayer = new MediaPlayer();
                                    mPlayer.setDataSource(soundUrl);
                                    mPlayer.prepareAsync();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }

                                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        isPrepared = true;
                                    }
                                });

                                // On completion it puts the player back at the start with the play
                                // icon, empties the progress bar and stops the ticks. A later tap
                                // then replays from zero.
                                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        imgPlay.setImageResource(R.drawable.audio_play);
                                        mPlayer.seekTo(0);
                                        ViewGroup.LayoutParams layoutParams = imgProgress.getLayoutParams();
                                        layoutParams.width = 0;
                                        imgProgress.setLayoutParams(layoutParams);
                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                    }
                                });
                            }
                        }

                        if (json.has("learning_data")) {
                            // updateArrayListVocabulary always assigns a new list before parsing,
                            // so after this call the list is non-null. It may still be empty.
                            updateArrayListVocabulary(json.getString("learning_data"));
                            if (arrayListVocabulary != null) {
                                VocabularyAdapter adapter = new VocabularyAdapter(
                                        VocabularyStoryActivity.this, R.layout.natural_vocabulary_item, arrayListVocabulary);
                                lvVocabulary.setAdapter(adapter);
                                // Called after the adapter is set, so the helper works on the
                                // ListView with its rows bound.
                                ListViewHelper.getListViewSize(lvVocabulary);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        asyncTask.execute(hsData);
    }

    /**
     * Replaces the list on every call. Invalid JSON, as judged by isJSONValid, leaves it empty. A
     * JSONException partway through keeps the items added before the failure.
     */
    private void updateArrayListVocabulary(String learningData) {
        arrayListVocabulary = new ArrayList<>();

        try {
            if (isJSONValid(learningData)) {
                JSONArray jsonArray = new JSONArray(learningData);
                if(jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        VocabularyModel vocabularyModel = new VocabularyModel();

                        // Each field is copied only if its key is present; absent keys leave the
                        // model's defaults. Every array element adds one model, in server order.
                        if (jsonObject.has("word")) vocabularyModel.setWord(jsonObject.getString("word"));
                        if (jsonObject.has("word_type")) vocabularyModel.setWordType(jsonObject.getString("word_type"));
                        if (jsonObject.has("definition_vi")) vocabularyModel.setDefinitionVi(jsonObject.getString("definition_vi"));
                        if (jsonObject.has("definition_en")) vocabularyModel.setDefinitionEn(jsonObject.getString("definition_en"));
                        if (jsonObject.has("image_url")) vocabularyModel.setImageUrl(jsonObject.getString("image_url"));
                        if (jsonObject.has("sound_url")) vocabularyModel.setSoundUrl(jsonObject.getString("sound_url"));
                        if (jsonObject.has("sample_en")) vocabularyModel.setSampleEn(jsonObject.getString("sample_en"));

                        arrayListVocabulary.add(vocabularyModel);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player can still be null here if no sound_url has arrived yet.
        if (mPlayer != null) {
            mPlayer.pause();
        }
        // Stops the progress ticks while the screen is hidden, so the Runnable does not keep
        // running in the background.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources and clears the reference, so later code that checks for
        // null skips it. The pending ticks are removed as well.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
    }
}
