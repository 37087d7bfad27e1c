/*
 * Hosts a web course page for the slug passed in the launching intent and turns the page's
 * custom-scheme navigations into app actions. onCreate reads the slug into the inherited
 * courseSlug field before addControls runs, because addControls builds the page address from it
 * together with the stored user id and login token. A loading dialog is shown as the page starts
 * and is hidden in onPageFinished. Every navigation goes through shouldOverrideUrlLoading, which
 * either finishes the screen, calls an inherited account or captcha helper, or opens a native
 * learning or introduction screen for a product. It never lets the WebView follow the link itself.
 */
package com.solvolor.voca.Controller.LibraryActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class SkillsCourseActivity extends BaseActivity {

    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skills_course_activity);
        // getExtras() must return a bundle for this call to succeed; the empty-string default only
        // covers a missing course_slug key. The value has to be set before addControls runs,
        // because the page address is built from it.
        courseSlug = getIntent().getExtras().getString("course_slug", "");
        addControls();
        addEvents();
    }

    private void addControls() {
        HashMap<String, String> hashMap = helperFunction.getDataUserInfo(SkillsCourseActivity.this);
        // Both user_id and login_token must be present in the stored user info, since toString()
        // is called on each value directly.
        String userId = hashMap.get("user_id").toString();
        String loginToken = hashMap.get("login_token").toString();

        wvContent = (WebView) findViewById(R.id.wvContent);
        // JavaScript is enabled so the page can run its own scripts, including the ones that
        // navigate to the custom-scheme links handled below.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Pins the page text zoom at 100 percent, so text renders at the size the page defines.
        wvContent.getSettings().setTextZoom(100);
        // Identity and the app's display flags travel as query parameters; the slug and the stored
        // credentials are concatenated in without encoding.
        wvContent.loadUrl("https://www.lexicon.example"
                + "/library/" + courseSlug
                + "?mobile_info=1"
                + "&course_new=1"
                + "&captcha=true"
                + "&login_dialog=true"
                + "&app=1"
                + "&new=1"
                + "&tab_info=full"
                + "&device=android"
                + "&user_id=" + userId
                + "&login_token=" + loginToken);

        loadingDialog = new LoadingDialog();
        // The dialog is opened after loadUrl, but the load runs asynchronously, so the client set
        // next still receives the onPageFinished that closes it.
        loadingDialog.loadingScreenDialog(this, 1);

        wvContent.setWebViewClient(new WebViewClient() {
            // The page signals app actions through custom URL schemes; every navigation is handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Checks run in this order and stop at the first match. back: is matched anywhere
                // in the URL with contains, while logout: and captcha-success: must be the whole
                // URL, ignoring case.
                if (url.contains("back:")) {
                    finish();
                    // Runs after finish() so the closing screen slides out to the right over a
                    // static background.
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("product-vocabulary:") || url.contains("product-grammar:")
                        || url.contains("product-pronunciation:") || url.contains("product-sentence:")
                        || url.contains("product-natural:")) {

                    // The default is always replaced, because this branch is entered only when one
                    // of the five prefixes is present; the chain checks them in the same order as
                    // the condition above.
                    String productType          = "vocabulary";
                    if (url.contains("product-vocabulary:")) {
                        productType             = "vocabulary";
                    } else if (url.contains("product-grammar:")) {
                        productType             = "grammar";
                    } else if (url.contains("product-pronunciation:")) {
                        productType             = "pronunciation";
                    } else if (url.contains("product-sentence:")) {
                        productType             = "sentence";
                    } else if (url.contains("product-natural:")) {
                        productType             = "natural";
                    }
                    // Remaining text has the form "<product link>-<learned flag>"
                    String productLinkAndLearned = url
                            .replace("product-vocabulary:", "")
                            .replace("product-grammar:", "")
                            .replace("product-pronunciation:", "")
                            .replace("product-sentence:", "")
                            .replace("product-natural:", "");
                    // The split uses the last dash, so the product link may itself contain dashes.
                    // Example: product-grammar:present-simple-1 leaves present-simple-1, whose
                    // last dash is at index 14, so productLink is present-simple and isLearned is
                    // 1. With no dash, lastIndexOf gives -1 and substring(0, -1) throws
                    // StringIndexOutOfBoundsException.
                    int lastIndexDash = productLinkAndLearned.lastIndexOf("-");
                    String productLink = productLinkAndLearned.substring(0, lastIndexDash);
                    String isLearned = productLinkAndLearned.substring((lastIndexDash + 1));

                    // Only the exact flag 1 counts as learned and opens a learning screen. Any
                    // other value, including an empty flag after a trailing dash, opens the
                    // product's introduction screen or the vocabulary not-learned detail screen
                    // instead.
                    if (isLearned.equalsIgnoreCase("1")) {
                        if (productType.equalsIgnoreCase("vocabulary")) {
                            // Vocabulary products go to the detail screens and pass an empty
                            // topic_name, whereas the other four types pass an empty product_name;
                            // every branch slides the new screen in from the right.
                            Intent intent = new Intent(SkillsCourseActivity.this, ProductLearningDetailActivity .class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("grammar")){
                            Intent intent = new Intent(SkillsCourseActivity.this, ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("pronunciation")){
                            // Pronunciation, sentence and natural each have their own
                            // ProductLearningActivity, so fully qualified names keep them apart
                            // from the imported grammar class of the same name.
                            Intent intent = new Intent(SkillsCourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(SkillsCourseActivity.this, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(SkillsCourseActivity.this, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        }
                    } else {
                        // Mirrors the learned branch, using each type's introduction screen or the
                        // vocabulary not-learned detail screen.
                        if (productType.equalsIgnoreCase("vocabulary")) {
                            Intent intent = new Intent(SkillsCourseActivity.this, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("grammar")){
                            Intent intent = new Intent(SkillsCourseActivity.this, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("pronunciation")){
                            Intent intent = new Intent(SkillsCourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(SkillsCourseActivity.this, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(SkillsCourseActivity.this, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(SkillsCourseActivity.this.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        }
                    }
                }

                // Returning true stops the WebView from loading every requested URL, so a link
                // that matches none of the checks above is silently ignored.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the dialog opened in addControls once a page load completes.
                loadingDialog.hideLoadingScreenDialog(SkillsCourseActivity.this);
            }
        });
    }

    private void addEvents() {


    }


}
