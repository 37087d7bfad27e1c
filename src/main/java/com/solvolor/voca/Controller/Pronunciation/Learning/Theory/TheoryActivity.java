/*
 * Runs the theory step of a pronunciation lesson: one request brings the lesson details, an
 * optional summary video, an HTML summary, the card count and the first card, and later requests
 * bring one card each. Parsed cards pile up in arrayListTheory in arrival order, and position
 * indexes the one on screen, shown through a TheoryFragment that replaces the content of
 * rlContent. No card is shown until Continue hides the summary views and stops the video; Next and
 * Prev then move through the cards while the counter and progress bar follow. Next on the last
 * card opens TheoryFinishActivity with the same lesson extras and closes this screen.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Theory;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Pronunciation.TheoryModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryFragment.TheoryFragment;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryActivity extends PronunciationLearningBaseActivity {

    RelativeLayout rlClose, rlFault, rlContent, rlSummaryContent, rlSummaryBottom;
    Button btnPrev, btnNext, btnContinue;
    WebView wvContent;
    ProgressBar proLearning;
    TextView tvCurrent, tvTotal;

    YouTubePlayerView youtubePlayerView;
    YouTubePlayer yPlayer;

    /**
     * Raw body of the latest response from either request, kept whole.
     */
    String jsInfo;

    /**
     * position is the index in arrayListTheory of the card on screen; total is the card count the
     * server reports, 0 until it arrives.
     */
    int position = 0, total = 0;
    /**
     * currentToken is sent with each next-card request; listPronunciations is passed unparsed to
     * every card fragment.
     */
    String videoId = "", currentToken = "", listPronunciations = "";

    /**
     * Grows by one entry per updateContent call and is never trimmed, so Prev can show earlier
     * cards without asking the server again.
     */
    ArrayList<TheoryModel> arrayListTheory;
    /**
     * The card parsed last; the same object also sits at the end of arrayListTheory.
     */
    TheoryModel theoryModel;

    TheoryFragment theoryFragment;

    /**
     * The intent must carry extras, since getExtras() is used without a check; a missing key only
     * falls back to an empty string. The extras are read before getLearningData because lessonLink
     * and the sp values go into its request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pronunciation_theory_activity);

        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        ((VocaApplication) getApplication()).setIsPlaying(false);

        // Created before getLearningData so the response callback always has a list to append to.
        arrayListTheory = new ArrayList<>();

        addControls();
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
        rlContent = findViewById(R.id.rlContent);
        wvContent = findViewById(R.id.wvContent);
        rlSummaryBottom = findViewById(R.id.rlSummaryBottom);
        rlSummaryContent = findViewById(R.id.rlSummaryContent);
        btnContinue = findViewById(R.id.btnContinue);

        youtubePlayerView = findViewById(R.id.youtubePlayerView);
        Log.d("youtube_view", "1");
        // Lets the player view receive this activity's lifecycle events.
        getLifecycle().addObserver(youtubePlayerView);
        // yPlayer stays null until this runs, so every later use of the player checks it first.
        youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                Log.d("youtube_view", "3");

                yPlayer = youTubePlayer;
                // Replaces the default controls with a UI that hides fullscreen, the YouTube
                // button, the times and the seek bar, so the summary video can only be played and
                // paused.
                DefaultPlayerUiController playerUiController = new DefaultPlayerUiController(youtubePlayerView, youTubePlayer);

                playerUiController.showFullscreenButton(false);
                playerUiController.showYouTubeButton(false);
                playerUiController.showCurrentTime(false);
                playerUiController.showDuration(false);
                playerUiController.showSeekBar(false);

                youtubePlayerView.setCustomPlayerUi(playerUiController.getRootView());
            }
        });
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
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the card at position with no slide animation; if the first card has not
                // arrived yet, the guard in addLearningContentFragment shows nothing.
                addLearningContentFragment(0);
                rlSummaryContent.setVisibility(View.GONE);
                rlSummaryBottom.setVisibility(View.GONE);

                // Pausing and then releasing frees the player, so the summary video cannot start
                // again on this screen.
                if (yPlayer != null) {
                    yPlayer.pause();
                    youtubePlayerView.release();
                }
            }
        });
    }

    private void getLearningData() {
        // With no connection no request is sent and the screen keeps its empty content.
        if (checkInternetConnection(this)) {
            // Entered through a course part without a lesson link, the part link is used as the
            // lesson link for this and every later request.
            if (lessonLink.isEmpty() && !spPartLink.isEmpty()) {
                lessonLink = spPartLink;
            }

            HashMap<String, String> requestContentMap = new HashMap<>();

            HashMap<String, String> userInfoMap = helperFunction.getDataUserInfo(this);

            requestContentMap.put("url", "https://home.voca.example/api/pronunciation/learning/theory/" + lessonLink);
            // The stored user info must hold user_id and login_token, because toString() is called
            // on both values.
            requestContentMap.put("user_id", userInfoMap.get("user_id").toString());
            requestContentMap.put("login_token", userInfoMap.get("login_token").toString());
            requestContentMap.put("lesson_link", lessonLink);
            requestContentMap.put("mobile_app", String.valueOf(true));

            String soundType = helperFunction.getDataString(this, "sound_type");
            // An empty stored sound type is sent as "1".
            soundType = (soundType == "" || soundType.isEmpty()) ? "1" : soundType;
            requestContentMap.put("sound_type", soundType);

            requestContentMap.put("course_link", spCourseLink);
            requestContentMap.put("part_link", spPartLink);
            requestContentMap.put("system_type", spSystemType);

            BaseAsyncTask contentTask = new BaseAsyncTask(this, false);
            // Only a successful download is handled here; a body that is not JSON is printed and
            // leaves the screen as it was.
            contentTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonStatus = new JSONObject(data);

                        jsInfo = data;

                        // The robot check comes first: when the server flags the request, a
                        // captcha web view is opened and nothing else in the body is read.
                        if (jsonStatus.has("is_robot") && jsonStatus.getInt("is_robot") == 1) {
                            createCaptchaWebView();
                        } else if (jsonStatus.has("status_code") && jsonStatus.getInt("status_code") == 1) {
                            if (jsonStatus.has("list_pronunciations")) {
                                listPronunciations = jsonStatus.getString("list_pronunciations");
                            }
                            // Lesson name, product name and product link from the server replace
                            // the values taken from the intent and are passed on to the finish
                            // screen.
                            if (jsonStatus.has("lesson")) {
                                JSONObject jsonLesson = new JSONObject(jsonStatus.getString("lesson"));
                                if (jsonLesson.has("name_en")) {
                                    lessonName = jsonLesson.getString("name_en");
                                }
                                if (jsonLesson.has("product_name")) {
                                    productName = jsonLesson.getString("product_name");
                                }
                                if (jsonLesson.has("product_link")) {
                                    productLink = jsonLesson.getString("product_link");
                                }
                            }

                            if (jsonStatus.has("video_summary")) {
                                JSONObject jsonVideo = new JSONObject(jsonStatus.getString("video_summary"));
                                if (jsonVideo.has("id") && !jsonVideo.getString("id").isEmpty()) {
                                    videoId = jsonVideo.getString("id");
                                    Log.d("youtube_view", videoId);

                                    // The player may already be ready when this response arrives,
                                    // so the video is loaded now; the listener below covers a
                                    // player that becomes ready later. Both paths load only while
                                    // the summary is visible, so no video starts after Continue
                                    // has hidden it.
                                    if (yPlayer != null && rlSummaryContent.getVisibility() == View.VISIBLE) {
                                        yPlayer.loadVideo(videoId, 0);
                                    }

                                    youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                                        @Override
                                        public void onReady(YouTubePlayer youTubePlayer) {
                                            super.onReady(youTubePlayer);
                                            Log.d("youtube_view_2", videoId);
                                            yPlayer = youTubePlayer;
                                            if (rlSummaryContent.getVisibility() == View.VISIBLE) {
                                                youTubePlayer.loadVideo(videoId, 0);
                                            }
                                        }
                                    });
                                } else {
                                    // A missing or empty video id hides the player, leaving only
                                    // the text summary.
                                    youtubePlayerView.setVisibility(View.GONE);
                                }
                            } else {
                                youtubePlayerView.setVisibility(View.GONE);
                            }

                            if (jsonStatus.has("summary")) {
                                // Wraps the summary fragment in a page that loads a font from the
                                // assets, forces images and iframes to full width, and justifies
                                // the text.
                                String htmlData = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} img{width: 100%!important; height: auto!important;} iframe{width: 100%!important; height: 250px!important;} p{ font-family: balootamma!important;} span{ font-family: balootamma!important;} </style></head><html><body style='padding-left: 0px; padding-right: 0px; font-family: balootamma!important; text-align: justify; '>" + jsonStatus.getString("summary") + "</body></html>";

                                wvContent.getSettings().setJavaScriptEnabled(true);
                                wvContent.getSettings().setTextZoom(100);
                                wvContent.setHorizontalScrollBarEnabled(false);
                                wvContent.setVerticalScrollBarEnabled(false);

                                // The asset folder is the base URL so the relative font path in
                                // the page resolves there.
                                wvContent.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "utf-8", null);
                            }

                            if (jsonStatus.has("learning_data")) {
                                // The first card must be parsed before getTheoryData, because
                                // updateContent sets currentToken, which that request sends to get
                                // the card after it.
                                updateContent(jsonStatus.getString("learning_data"));
                                getTheoryData();
                            }

                            if (jsonStatus.has("quantity")) {
                                total = jsonStatus.getInt("quantity");

                                // The counter starts at 1 because position is 0; with total 4 the
                                // bar starts at (0+1)*100/4 = 25. The total > 0 check avoids
                                // dividing by zero.
                                tvCurrent.setText("1");
                                tvTotal.setText("/" + total);

                                if (total > 0) {
                                    int percent = ((position + 1) * 100) / total;
                                    proLearning.setProgress(percent);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            contentTask.execute(requestContentMap);
        }
    }

    /**
     * Every call appends exactly one model to arrayListTheory and makes it the current
     * theoryModel, even when the string is not valid JSON or parsing stops midway; such a model
     * holds only the fields set before that point.
     */
    public TheoryModel updateContent(String learningDataStr) {
        TheoryModel theoryModel = new TheoryModel();

        if (isJSONValid(learningDataStr)) {
            try {
                JSONObject learningData = new JSONObject(learningDataStr);

                if (learningData.has("unit_id")) {
                    theoryModel.setUnitId(learningData.getInt("unit_id"));
                }

                if (learningData.has("learning_type")) {
                    theoryModel.setLearningType(learningData.getInt("learning_type"));
                }

                if (learningData.has("unit_sub_id")) {
                    theoryModel.setUnitSubId(learningData.getInt("unit_sub_id"));
                }

                if (learningData.has("token")) {
                    theoryModel.setToken(learningData.getString("token"));
                    // Also moves currentToken to this card, so the next fetch asks for the card
                    // after it.
                    currentToken = learningData.getString("token");
                }

                // With a question present, title is read as an array of titles; without one, the
                // title string itself becomes the question.
                if (learningData.has("question")) {
                    theoryModel.setQuestion(learningData.getString("question"));
                    if (learningData.has("title")) {
                        JSONArray arrayTitle = new JSONArray(learningData.getString("title"));
                        String[] tmpStrArray = new String[arrayTitle.length()];
                        for (int i = 0; i < arrayTitle.length(); ++i) {
                            tmpStrArray[i] = arrayTitle.getString(i);
                        }
                        theoryModel.setListTitle(tmpStrArray);
                    }
                } else if (learningData.has("title")) {
                    theoryModel.setQuestion(learningData.getString("title"));
                }

                if (learningData.has("type")) {
                    theoryModel.setType(learningData.getString("type"));
                }

                // For the "pronounce" type the answers stay a JSONArray of objects; every other
                // type stores them as plain strings.
                if (!theoryModel.getType().equalsIgnoreCase("pronounce")) {
                    if (learningData.has("answer")) {
                        JSONArray arrayAnswer = new JSONArray(learningData.getString("answer"));
                        String[] tmpStrArray = new String[arrayAnswer.length()];

                        for (int j = 0; j < arrayAnswer.length(); ++j) {
                            tmpStrArray[j] = arrayAnswer.getString(j);
                        }
                        theoryModel.setListAnswers(tmpStrArray);
                    }
                } else {
                    if (learningData.has("answer")) {
                        theoryModel.setArrayListPronunciationAnswer(new JSONArray(learningData.getString("answer")));
                    }
                }

                if (learningData.has("right_answer")) {
                    theoryModel.setRightAnswer(learningData.getInt("right_answer"));
                }

                if (learningData.has("cate_id")) {
                    theoryModel.setCateId(learningData.getInt("cate_id"));
                }

                if (learningData.has("pronounce_sound")) {
                    theoryModel.setListPronounceSound(new JSONArray(learningData.getString("pronounce_sound")));
                }

                if (learningData.has("vocabularies") && isJSONValid(learningData.getString("vocabularies"))) {
                    theoryModel.setArrayListVocabulary(new JSONArray(learningData.getString("vocabularies")));
                }

                if (learningData.has("videos")) {
                    JSONArray arrVideos = new JSONArray(learningData.getString("videos"));

                    // Picks one video at random; the loop fills the video fields only for that
                    // index, so the model describes one video out of the list.
                    Random r = new Random();
                    int randomNum = r.nextInt(arrVideos.length());

                    for (int i = 0; i < arrVideos.length(); ++i) {
                        if (randomNum == i) {
                            JSONObject itemVideo = arrVideos.getJSONObject(i);
                            if (itemVideo.has("id")) {
                                theoryModel.setVideoId(itemVideo.getString("id"));
                            }
                            if (itemVideo.has("end")) {
                                theoryModel.setVideoEnd(itemVideo.getInt("end"));
                            }
                            if (itemVideo.has("start")) {
                                theoryModel.setVideoStart(itemVideo.getInt("start"));
                            }
                            if (itemVideo.has("name_en")) {
                                theoryModel.setVideoNameEn(itemVideo.getString("name_en"));
                            }
                            if (itemVideo.has("name_vi")) {
                                theoryModel.setVideoNameVi(itemVideo.getString("name_vi"));
                            }
                            if (itemVideo.has("image_url")) {
                                theoryModel.setVideoImageUrl(itemVideo.getString("image_url"));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        arrayListTheory.add(theoryModel);
        this.theoryModel = theoryModel;
        return theoryModel;
    }

    /**
     * Does nothing while the card at position has not been loaded; with position 2 the list needs
     * at least 3 cards.
     */
    public void addLearningContentFragment(int type) {
        if (arrayListTheory.size() >= position + 1) {
            theoryFragment = new TheoryFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("theory_model", arrayListTheory.get(position));
            bundle.putString("lesson_link", lessonLink);
            bundle.putString("list_pronunciations", listPronunciations);

            bundle.putString("sp_course_link", spCourseLink);
            bundle.putString("sp_part_link", spPartLink);
            bundle.putString("sp_system_type", spSystemType);

            theoryFragment.setArguments(bundle);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Type 1 slides the new card in from the right, type 2 from the left, and any other
            // value, such as Continue's 0, swaps without a custom animation.
            if (type == 1) { // Next
                transaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
            } else if (type == 2) { // Prev
                transaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
            }
            transaction.replace(R.id.rlContent, theoryFragment);
            // Unlike commit(), this does not throw when the transaction comes after the activity
            // state has been saved, such as a tap arriving just as the screen goes to the
            // background.
            transaction.commitAllowingStateLoss();
        }
    }

    private void nextCard() {
        // With total 5 the cards are 0 to 4, so Next moves on only from positions 0 to 3 and opens
        // the finish screen at 4. With total still 0, Next goes straight to the finish screen.
        if (position < total - 1) {
            // Wait for the next card to be loaded before moving on
            if (arrayListTheory.size() > position + 1) {
                ++position;

                addLearningContentFragment(1);

                // Resets currentToken to the card now shown, since later fetches may have moved it
                // to a newer card.
                currentToken = arrayListTheory.get(position).getToken();

                // Integer division: position 2 of total 8 gives 300/8 = 37 percent. The bar
                // animates from its current value instead of jumping.
                int percent = ((position + 1) * 100) / total;
                ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), percent);
                anim.setDuration(300);
                proLearning.startAnimation(anim);

                tvCurrent.setText(String.valueOf(position + 1));

                // Keeps one card loaded ahead: moving from position 0 onto a list of 2 cards makes
                // the list size equal position + 1 and fetches card 3.
                if (arrayListTheory.size() == position + 1) {
                    getTheoryData();
                }
            } else if (arrayListTheory.size() == position + 1) {
                // The next card's request failed or is still out: ask for it again. A second
                // answer for the same card is dropped by getTheoryData.
                getTheoryData();
            }
        } else {
            // Reached from the last card; finish() removes this screen, so Back from the finish
            // screen does not return to the cards.
            Intent intent = new Intent(TheoryActivity.this, TheoryFinishActivity.class);
            intent.putExtra("product_link", productLink);
            intent.putExtra("lesson_link", lessonLink);
            intent.putExtra("lesson_name", lessonName);

            intent.putExtra("sp_course_link", spCourseLink);
            intent.putExtra("sp_part_link", spPartLink);
            intent.putExtra("sp_system_type", spSystemType);

            Bundle tranBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, tranBundle);
            finish();
        }
    }

    private void prevCard() {
        // Cards before position are always in the list, so going back never needs a request; the
        // progress is recomputed the same way as in nextCard.
        if (position > 0) {
            --position;

            addLearningContentFragment(2);

            int percent = ((position + 1) * 100) / total;
            ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), percent);
            anim.setDuration(300);
            proLearning.startAnimation(anim);

            tvCurrent.setText(String.valueOf(position + 1));
        }
    }

    // Phương thức riêng ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void getTheoryData() {
        // Fetches the card that follows the one whose token is sent. Every caller runs after at
        // least one updateContent, so arrayListTheory is never empty when the response is checked.
        HashMap<String, String> requestContentMap = new HashMap<>();

        HashMap<String, String> userInfoMap = helperFunction.getDataUserInfo(this);

        requestContentMap.put("url", "https://home.voca.example/api/pronunciation/learning/theory-data/" + lessonLink);
        requestContentMap.put("user_id", userInfoMap.get("user_id").toString());
        requestContentMap.put("login_token", userInfoMap.get("login_token").toString());
        requestContentMap.put("lesson_link", lessonLink);
        requestContentMap.put("token", currentToken);
        // Snapshot of the token at send time, since currentToken can change before the response
        // arrives.
        final String requestToken = currentToken;

        requestContentMap.put("course_link", spCourseLink);
        requestContentMap.put("part_link", spPartLink);
        requestContentMap.put("system_type", spSystemType);

        BaseAsyncTask contentTask = new BaseAsyncTask(this, false);
        contentTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonStatus = new JSONObject(data);
                    jsInfo = data;

                    if (jsonStatus.has("is_robot") && jsonStatus.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else if (jsonStatus.has("status_code") && jsonStatus.getInt("status_code") == 1) {
                        // The card is appended only if the token it was requested with still
                        // belongs to the last card in the list. Two requests sent from card A
                        // (token a) both carry a; the first answer appends B, whose token b is now
                        // last, so the second answer no longer matches and is dropped.
                        if (jsonStatus.has("learning_data") && TextUtils.equals(requestToken, arrayListTheory.get(arrayListTheory.size() - 1).getToken())) {
                            updateContent(jsonStatus.getString("learning_data"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        contentTask.execute(requestContentMap);
    }
}
