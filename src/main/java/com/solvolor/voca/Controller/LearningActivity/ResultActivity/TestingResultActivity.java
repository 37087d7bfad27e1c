/*
 * Shows the result of a vocabulary test for one topic. It reads the topic and study-path values
 * from the launching intent and posts them, with the stored user id and login token, to a
 * testing-result endpoint. It then fills a tabbed screen from the JSON reply. The raw reply is
 * kept in jsInfo and passed to the overview, vocabulary and history fragments, which share the
 * rlContent container and are shown or hidden as tabs change. When the is_test extra is 1, a
 * WebView also loads a result page whose pseudo-URL links are turned into native navigation. A
 * ranking request and a result message dialog reuse the same topic and reply-derived state.
 */
package com.solvolor.voca.Controller.LearningActivity.ResultActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.ResultFragment.TestingResultHistoryFragment;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.ResultFragment.TestingResultOverviewFragment;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.ResultFragment.TestingResultRankingFragment;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.ResultFragment.TestingResultVocabularyFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestingResultActivity extends LearningBaseActivity {
    RelativeLayout rlClose, rlLearn, rlTest, rlResult;
    TabLayout tabResult;
    TextView tvName;
    Button btnLearn;
    Button btnTest;
    WebView wvContent;

    /**
     * isUnknow stays -1 until a reply carries hasNotKnowWord; after that it is 1 when that count
     * is above zero and 0 otherwise. It is passed with isLearnContext to chooseLearning. isFinal
     * is copied from isFinalThisTopic and decides whether displayMsg offers one button or two.
     */
    int isUnknow = -1, isLearnContext = 0, isFinal = 0;
    String topicId;

    LoadingDialog loadingDialog;
    /**
     * The raw JSON body of the testing-result reply, stored as soon as it parses. Until it is set,
     * the vocabulary and history tabs refuse to open.
     */
    String jsInfo;
    TestingResultVocabularyFragment testingResultVocabularyFragment;
    TestingResultHistoryFragment testingResultHistoryFragment;
    TestingResultRankingFragment testingResultRankingFragment;
    TestingResultOverviewFragment testingResultOverviewFragment;
    /**
     * Set to true when loadProductRanking starts a request.
     */
    boolean isLoadRanking = false;
    /**
     * Copied from the is_test extra. Only the value 1 makes the WebView visible and loads the
     * result page; every other value leaves it hidden.
     */
    int isTest = 0;
    /**
     * Text and image case for displayMsg, taken from the reply only when the matching keys exist.
     * Otherwise the strings stay null and msgCase stays 0.
     */
    String msgResult, msgContent, msgTitle;
    int msgCase;
    /**
     * getExtras() is dereferenced directly, so the launching intent must carry an extras bundle or
     * this throws. The order matters: addControls binds the view fields that customTabLayout, the
     * data request and addEvents all use. The request is started before the listeners are
     * attached, but the reply is delivered later through a callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_result_activity);

        topicId = getIntent().getExtras().getString("topic_id", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");
        isTest = getIntent().getExtras().getInt("is_test", 0);

        addControls();
        customTabLayout(tabResult);
        getTestingResultDataResult();
        addEvents();
    }

    /**
     * Binds the layout views. The WebView has JavaScript enabled because the result page drives
     * navigation through link clicks. Text zoom is fixed at 100 percent so the system font scale
     * does not resize the page. The WebView starts hidden until getTestingResultDataResult decides
     * whether to show it.
     */
    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlLearn = (RelativeLayout) findViewById(R.id.rlLearn);
        rlTest = (RelativeLayout) findViewById(R.id.rlTest);
        tabResult = (TabLayout) findViewById(R.id.tabResult);
        tvName = (TextView) findViewById(R.id.tvName);
        btnLearn = (Button) findViewById(R.id.btnLearn);
        btnTest = (Button) findViewById(R.id.btnTest);
        rlResult = (RelativeLayout) findViewById(R.id.rlResult);
        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.setVisibility(View.GONE);
    }

    /**
     * Wires the close control, the tab switching, and the learn and test buttons. The tab
     * callbacks and button handlers read fields that the server reply fills in later, so their
     * behaviour changes once the reply arrives.
     */
    private void addEvents() {
        learningClose(TestingResultActivity.this, rlClose, false, false, null);

        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switches to the vocabulary and history tabs are ignored until a reply has set
                // jsInfo, because those fragments copy jsInfo into their arguments once, on first creation.
                if ( tab.getPosition() != 0 && ( jsInfo == null || jsInfo.isEmpty() )) return;
                // Position 0 only re-shows the overview fragment, which getTestingResultDataResult
                // already added. Positions 1 and 2 build their fragment lazily on first selection
                // and after that only show it again.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if ( tab.getPosition() == 0 ) {
                    if ( testingResultOverviewFragment != null ) {
                        fragmentTransaction.show( testingResultOverviewFragment );
                    }
                } else if ( tab.getPosition() == 1 ) {
                    // The fragment receives jsInfo only at creation. A later reply does not
                    // refresh an existing vocabulary fragment.
                    if ( testingResultVocabularyFragment == null ) {
                        testingResultVocabularyFragment = new TestingResultVocabularyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString( "js_info", jsInfo );
                        testingResultVocabularyFragment.setArguments( bundle );
                        fragmentTransaction.add( R.id.rlContent, testingResultVocabularyFragment );
                    } else {
                        fragmentTransaction.show( testingResultVocabularyFragment );
                    }
                } else {
                    if ( testingResultHistoryFragment == null ) {
                        testingResultHistoryFragment = new TestingResultHistoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString( "js_info", jsInfo );
                        testingResultHistoryFragment.setArguments( bundle );
                        fragmentTransaction.add( R.id.rlContent, testingResultHistoryFragment );
                    } else {
                        fragmentTransaction.show( testingResultHistoryFragment );
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides, rather than removes, the fragment of the tab being left. Each fragment
                // therefore keeps its state and is shown again unchanged when its tab returns.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if ( tab.getPosition() == 0 ) {
                    if ( testingResultOverviewFragment != null ) {
                        fragmentTransaction.hide( testingResultOverviewFragment );
                    }
                } else if ( tab.getPosition() == 1 ) {
                    if ( testingResultVocabularyFragment != null ) {
                        fragmentTransaction.hide( testingResultVocabularyFragment );
                    }
                } else {
                    if ( testingResultHistoryFragment != null ) {
                        fragmentTransaction.hide( testingResultHistoryFragment );
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Nothing happens while vocabularyId equals the empty string; it is filled from
        // topicInfo.parent in the reply. In a study-path flow (spSystemType not empty) the button
        // just finishes this screen with a slide-out. Otherwise it opens the product learning
        // detail screen for the parent topic and then finishes. The back: and complete: page links
        // repeat this same branch.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !"".equals( vocabularyId ) ) {
                    Bundle options;
                    Intent intent;
                    if ( !spSystemType.isEmpty() ) {
                        finish();
                        overridePendingTransition( R.anim.anim_static, R.anim.anim_out_right );
                    } else {
                        intent = new Intent( TestingResultActivity.this, ProductLearningDetailActivity.class );
                        intent.putExtra( "topic_id", vocabularyId );
                        options = ActivityOptions.makeCustomAnimation( getApplicationContext(),
                                R.anim.anim_in_left, R.anim.anim_out_right ).toBundle();
                        startActivity( intent, options );
                        finish();
                    }
                }
            }
        });

        // Starts another test of the same topic through the inherited testing helper.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                testing( TestingResultActivity.this, topicId );
            }
        });

        // Applies the inherited press animation to the test button and its container.
        buttonPressedAnimation( btnTest, rlTest, "blue", "blue", 49 );
    }

    /**
     * Loads the web version of the result with the user's id and login token as query parameters.
     * It hides the shared loading dialog through two paths, whichever comes first: a page finish,
     * or a timer.
     */
    private void getWebviewContent( String userId, String loginToken ) {
        // A 3000 ms countdown with 1000 ms ticks and an empty onTick. Its only effect is to hide
        // the loading dialog after three seconds even if the page never finishes loading.
        CountDownTimer waitTimer = new CountDownTimer( 3000, 1000 ) {
            public void onTick( long millisUntilFinished ) {
            }
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog( TestingResultActivity.this );
            }
        };
        waitTimer.start();

        // With no part link, the topic-level testing-result page for topicId is used. With a part
        // link, a study-path result page is built from spCourseLink, spSystemType and spPartLink,
        // in that path order.
        if ( spPartLink.isEmpty() ) {
            wvContent.loadUrl( "https://www.wordapp.example/testing-result/" + topicId + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&user_id=" + userId + "&login_token=" + loginToken );
        } else {
            wvContent.loadUrl( "https://www.wordapp.example/study-path/" + spCourseLink + "/" + spSystemType + "/result/" + spPartLink + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&user_id=" + userId + "&login_token=" + loginToken );
        }

        wvContent.setWebViewClient(new WebViewClient() {
            // The result page signals actions through pseudo-URLs such as "back:" or "premium:"
            public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request ) {
                String url = request.getUrl().toString();
                Intent intent;
                Bundle options;
                if ( url.equalsIgnoreCase("back:")) {
                    // Same rule as the learn button: nothing happens while vocabularyId is empty,
                    // but the URL is still consumed.
                    if ( !"".equals( vocabularyId ) ) {
                        if ( !spSystemType.isEmpty() ) {
                            finish();
                            overridePendingTransition( R.anim.anim_static, R.anim.anim_out_right );
                        } else {
                            intent = new Intent( TestingResultActivity.this, ProductLearningDetailActivity.class );
                            intent.putExtra( "topic_id", vocabularyId );
                            options = ActivityOptions.makeCustomAnimation( getApplicationContext(),
                                    R.anim.anim_in_left, R.anim.anim_out_right ).toBundle();
                            startActivity( intent, options );
                            finish();
                        }
                    }
                    return true;
                } else if ( url.equalsIgnoreCase("logout:")) {
                    logout();
                    return true;
                } else if ( url.contains("login-message:")) {
                    loginDialog();
                    return true;
                } else if ( url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                    return true;
                } else if ( url.equalsIgnoreCase("premium:")) {
                    // Opens the premium screen with a zoom animation. This screen stays in the
                    // back stack underneath it.
                    intent = new Intent( TestingResultActivity.this, PremiumActivity.class );
                    options = ActivityOptions.makeCustomAnimation( getApplicationContext(),
                            R.anim.anim_zoom_in, R.anim.anim_static ).toBundle();
                    startActivity( intent, options );
                    return true;
                } else if ( url.equalsIgnoreCase("learning:")) {
                    // Uses isUnknow and isLearnContext as they stand. If the reply has not arrived
                    // yet, these are still -1 and 0.
                    chooseLearning( TestingResultActivity.this, topicId, isUnknow, isLearnContext );
                    return true;
                } else if ( url.equalsIgnoreCase("testing:")) {
                    testing( TestingResultActivity.this, topicId );
                    return true;
                } else if ( url.equalsIgnoreCase("complete:")) {
                    if ( !"".equals( vocabularyId ) ) {
                        if ( !spSystemType.isEmpty() ) {
                            finish();
                            overridePendingTransition( R.anim.anim_static, R.anim.anim_out_right );
                        } else {
                            intent = new Intent( TestingResultActivity.this, ProductLearningDetailActivity.class );
                            intent.putExtra( "topic_id", vocabularyId );
                            options = ActivityOptions.makeCustomAnimation( getApplicationContext(),
                                    R.anim.anim_in_left, R.anim.anim_out_right ).toBundle();
                            startActivity( intent, options );
                            finish();
                        }
                    }
                    return true;
                }
                return false;
            }

            // Hides the same loading dialog that the timer hides, so on a fast page the call runs
            // twice.
            public void onPageFinished( WebView view, String url ) {
                loadingDialog.hideLoadingScreenDialog( TestingResultActivity.this );
                super.onPageFinished( view, url );
            }
        });
    }

    /**
     * Creates the loading dialog that both the WebView and the API reply later hide. It shows an
     * empty overview fragment first, so tab 0 has content before any data arrives. It then posts
     * the testing-result request and rebuilds the screen from the reply.
     */
    private void getTestingResultDataResult() {
        loadingDialog = new LoadingDialog( );
        loadingDialog.loadingScreenDialog( this, 2 );
        HashMap< String, String > userInfo = helperFunction.getDataUserInfo( this );

        if ( isTest == 1 ) {
            wvContent.setVisibility( View.VISIBLE );
            // Both values are dereferenced, so the stored user info must hold user_id and
            // login_token, or this throws.
            getWebviewContent( userInfo.get( "user_id" ).toString(), userInfo.get( "login_token" ).toString() );
        }

        // The empty bundle gives a placeholder overview fragment with no js_info. It stays on
        // screen if the device is offline or the reply is never accepted.
        testingResultOverviewFragment = new TestingResultOverviewFragment();
        Bundle bundle = new Bundle();
        testingResultOverviewFragment.setArguments( bundle );
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add( R.id.rlContent, testingResultOverviewFragment );
        ft.commit();

        // When offline, the loading dialog is hidden and the request is skipped. The placeholder
        // overview and the optional WebView are all that remain.
        if ( !checkInternetConnection( this )) {
            loadingDialog.hideLoadingScreenDialog( this );
            return;
        }

        HashMap< String, String > params = new HashMap<>();
        // The endpoint is passed to BaseAsyncTask in the same map as the form fields, under the
        // key url.
        params.put("url", "https://home.wordapp.example/api/vocabulary/testing-result");
        params.put("user_id", userInfo.get( "user_id" ).toString());
        params.put("login_token", userInfo.get( "login_token" ).toString());
        params.put("topic_id", topicId);
        String soundType = helperFunction.getDataString( this, "sound_type");
        // An empty stored sound type falls back to "1". Any other stored value is sent unchanged.
        soundType = soundType == "" || soundType.isEmpty() ? "1" : soundType;
        params.put("sound_type", soundType);
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);
        params.put("is_test", String.valueOf(isTest));

        BaseAsyncTask getJsControlForTestingResult = new BaseAsyncTask(this, false);
        getJsControlForTestingResult.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully( String data ) {
                try {
                    // The dialog is hidden before parsing, so it closes even when the body is not
                    // valid JSON and the catch below runs.
                    loadingDialog.hideLoadingScreenDialog( TestingResultActivity.this );
                    JSONObject jsonResult = new JSONObject( data );
                    // jsInfo is set before the robot and status checks. A captcha or login-failure
                    // reply still unlocks the vocabulary and history tabs with that body.
                    jsInfo = data;
                    if ( jsonResult.has( "is_robot" ) && jsonResult.getInt( "is_robot" ) == 1 ) {
                        createCaptchaWebView();
                        return;
                    }
                    // A reply without status_code skips every update below, leaving the
                    // placeholder overview and default flags in place. Any status other than 1
                    // sends the user to login.
                    if ( jsonResult.has( "status_code" )) {
                        Integer status = jsonResult.getInt( "status_code" );
                        if ( status != 1 ) {
                            redirectLogin( TestingResultActivity.this );
                            return;
                        }
                        if ( jsonResult.has( "topicInfo" )) {
                            // getString coerces a nested object to its JSON text, so topicInfo
                            // parses whether the server sends it as an object or as a string.
                            JSONObject topicInfo = new JSONObject( jsonResult.getString( "topicInfo" ));
                            if ( topicInfo.has( "name" )) {
                                tvName.setText( topicInfo.getString( "name" ));
                            }
                            if ( topicInfo.has( "parent" )) {
                                vocabularyId = topicInfo.getString( "parent" );
                            }
                            if ( topicInfo.has( "is_learn_context" )) {
                                isLearnContext = topicInfo.getInt( "is_learn_context" );
                            }
                        }
                        if ( jsonResult.has( "hasNotKnowWord" )) {
                            int hasNotKnowWord = jsonResult.getInt( "hasNotKnowWord" );
                            if ( hasNotKnowWord > 0 ) {
                                isUnknow = 1;
                            } else {
                                isUnknow = 0;
                            }
                        }
                        // The mere presence of the key disables both the learn and test containers
                        // and makes them visible, whatever value it carries. The value itself is
                        // kept only in isFinal.
                        if ( jsonResult.has( "isFinalThisTopic" )) {
                            isFinal = jsonResult.getInt( "isFinalThisTopic" );
                            rlLearn.setEnabled( false );
                            rlTest.setEnabled( false );
                            rlTest.setVisibility( View.VISIBLE );
                            rlLearn.setVisibility( View.VISIBLE );
                        }

                        // The placeholder overview is swapped for one built with the reply and
                        // topicId. commitAllowingStateLoss lets this commit even if the reply
                        // arrives after the activity has saved its state.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove( testingResultOverviewFragment );
                        testingResultOverviewFragment = new TestingResultOverviewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString( "js_info", data );
                        bundle.putString( "topic_id", topicId );
                        testingResultOverviewFragment.setArguments( bundle );
                        ft.add( R.id.rlContent, testingResultOverviewFragment );
                        ft.commitAllowingStateLoss();

                        if ( jsonResult.has( "testResult" )) {
                            JSONObject testResult = new JSONObject( jsonResult.getString( "testResult" ));
                            if ( testResult.has( "remember_ratio" )) {
                                double rememberRatio = testResult.getDouble( "remember_ratio" );
                                if ( testResult.has( "miss_ratio" )) {
                                    double missRatio = testResult.getDouble( "miss_ratio" );
                                    // Completion is the share of remembered words as a percentage.
                                    // For example, remember 0.8 and miss 0.2 give 80, which is
                                    // green. Remember 1 and miss 0 give 100, which is the perfect
                                    // colour. Remember 0.7 and miss 0.3 give 70, which is blue. If
                                    // both ratios are 0, the division yields NaN, both comparisons
                                    // are false, and blue is chosen.
                                    double memorizationCompletion = rememberRatio * 100 / (rememberRatio + missRatio);
                                    if ( memorizationCompletion >= 100 ) {
                                        rlResult.setBackgroundResource( R.color.colorResultPerfect );
                                    } else if ( memorizationCompletion >= 80 ) {
                                        rlResult.setBackgroundResource( R.color.colorAppGreen );
                                    } else {
                                        rlResult.setBackgroundResource( R.color.colorAppBlue );
                                    }
                                }
                            }
                        }

                        if ( jsonResult.has( "msgResult" )) {
                            msgResult = jsonResult.getString( "msgResult" );
                        }
                        if ( jsonResult.has( "msgContent" )) {
                            msgContent = jsonResult.getString( "msgContent" );
                        }
                        if ( jsonResult.has( "msgTitle" )) {
                            msgTitle = jsonResult.getString( "msgTitle" );
                        }
                        if ( jsonResult.has( "msgCase" )) {
                            msgCase = jsonResult.getInt( "msgCase" );
                        }
                    }
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }
        });
        getJsControlForTestingResult.execute( params );
    }

    /**
     * Builds a full-screen dialog with a transparent background from the msg fields of the reply.
     * It offers learning or another test, and tapping the backdrop dismisses it.
     */
    private void displayMsg() {
        final Dialog dialog = new Dialog( this );
        dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.test_result_msg_dialog );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );

        RelativeLayout rlMsgResult = (RelativeLayout) dialog.findViewById( R.id.rlMsgResult );
        TextView tvResult = (TextView) dialog.findViewById( R.id.tvResult );
        ImageView imgMsg = (ImageView) dialog.findViewById( R.id.imgMsg );
        TextView tvMsg = (TextView) dialog.findViewById( R.id.tvMsg );
        TextView tvContent = (TextView) dialog.findViewById( R.id.tvContent );
        TextView tvCenter = (TextView) dialog.findViewById( R.id.tvCenter );
        tvResult.setText( msgResult );
        tvContent.setText( msgContent );
        tvMsg.setText( msgTitle );

        Button dialogBtnLearn = (Button) dialog.findViewById( R.id.btnLearn );
        Button dialogBtnTest = (Button) dialog.findViewById( R.id.btnTest );
        RelativeLayout rlDialogTest = (RelativeLayout) dialog.findViewById( R.id.rlTest );
        RelativeLayout rlDialogLearn = (RelativeLayout) dialog.findViewById( R.id.rlLearn );

        // When the topic is not final, both the learn and test choices appear. When it is final,
        // only the test choice stays, centered horizontally, and the centre text and learn
        // container are removed from the layout.
        if ( isFinal == 0 ) {
            rlDialogTest.setVisibility( View.VISIBLE );
            rlDialogLearn.setVisibility( View.VISIBLE );
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlDialogTest.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dialogBtnTest.setLayoutParams( params );

            tvCenter.setVisibility( View.GONE );
            rlDialogTest.setVisibility( View.VISIBLE );
            rlDialogLearn.setVisibility( View.GONE );
        }

        // Each dialog button dismisses the dialog before navigating, so it does not stay attached
        // to a screen that is being left.
        dialogBtnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
                chooseLearning( TestingResultActivity.this, topicId, isUnknow, isLearnContext );
            }
        });

        dialogBtnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
                testing( TestingResultActivity.this, topicId );
            }
        });

        rlMsgResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dialog.dismiss();
            }
        });

        // Cases 1 and 6 show the not-good image and case 4 shows the good image. Any other case
        // keeps the image from the dialog layout.
        if ( msgCase == 1 ) {
            imgMsg.setImageResource( R.drawable.result_not_good );
        } else if ( msgCase == 4 ) {
            imgMsg.setImageResource( R.drawable.result_good );
        } else if ( msgCase == 6 ) {
            imgMsg.setImageResource( R.drawable.result_not_good );
        }

        // The dialog is shown only while the activity is not finishing, so a late call does not
        // show a window over a closing screen.
        if ( !isFinishing() ) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }

        // These are the activity's own buttons, not the dialog's, and they are re-enabled every
        // time the message is built.
        btnLearn.setEnabled( true );
        btnTest.setEnabled( true );
    }

    /**
     * Requests ranking data for the same topic and study-path values, without sound_type or
     * is_test. On success it adds a ranking fragment built from the raw reply to rlContent.
     */
    private void loadProductRanking() {
        isLoadRanking = true;
        HashMap< String, String > params = new HashMap<String, String>();
        HashMap< String, String > user = helperFunction.getDataUserInfo( this );
        params.put("url", "https://home.wordapp.example/api/vocabulary/testing-result-ranking");
        params.put("user_id", user.get( "user_id" ).toString());
        params.put("login_token", user.get( "login_token" ).toString());
        params.put("topic_id", topicId);
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        // A new LoadingDialog replaces the shared field, so later hide calls from the WebView
        // target this instance instead of the first one.
        loadingDialog = new LoadingDialog( );
        loadingDialog.loadingScreenDialog( this, 1 );

        BaseAsyncTask loadProductRankingTask = new BaseAsyncTask(this, false);
        loadProductRankingTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully( String data ) {
                try {
                    loadingDialog.hideLoadingScreenDialog( TestingResultActivity.this );
                    JSONObject jsonObject = new JSONObject( data );
                    if ( jsonObject.has( "is_robot" ) && jsonObject.getInt( "is_robot" ) == 1 ) {
                        createCaptchaWebView();
                        return;
                    }
                    // Unlike the testing-result reply, status_code is read without a has check. A
                    // reply without it throws a JSONException, which is caught and printed, and no
                    // fragment is added.
                    Integer status = jsonObject.getInt("status_code");
                    if (status == 1) {
                        // Each successful reply adds a new ranking fragment to rlContent. No
                        // earlier ranking fragment or current tab fragment is hidden or removed
                        // here.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        testingResultRankingFragment = new TestingResultRankingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString( "js_info", data );
                        testingResultRankingFragment.setArguments( bundle );
                        ft.add( R.id.rlContent, testingResultRankingFragment );
                        ft.commit();
                    } else {
                        redirectLogin( TestingResultActivity.this );
                    }
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }
        });
        loadProductRankingTask.execute( params );
    }
}
