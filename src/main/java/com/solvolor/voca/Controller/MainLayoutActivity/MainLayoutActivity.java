/*
 * Runs the app's main screen: a five-tab bottom bar whose first four tabs host content fragments
 * in rlContent, and whose last tab opens the rlMore overlay. A top bar toggles four drop-down
 * panels over a shared rlFade backdrop. Content fragments are created on first selection and
 * afterwards only shown or hidden, while lastTabSelect and unselectPosition record where to return
 * when the overlay or the more dialog closes. getData loads the first fragment and fetches
 * personal data whose links, EPT state, coin text and remind count feed the menus, and may raise
 * an upgrade dialog. Observers are registered in onCreate and removed in onDestroy, and stored
 * timestamps throttle the rate and premium popups.
 */
package com.solvolor.voca.Controller.MainLayoutActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.AvatarActivity.AvatarActivity;
import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.DictionaryActivity.DictionaryActivity;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.EventActivity.EventActivity;
import com.solvolor.voca.Controller.GuideActivity.GuideActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.IntroActivity.MethodActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.AIPracticeFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.EventFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.MainCourseFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.PackageFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.PersonalFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.QuestFragment;
import com.solvolor.voca.Controller.MeActivity.MeDetailActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.PaymentCardFragment;
import com.solvolor.voca.Controller.PersonalActivity.PersonalActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingSoundActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindCourseActivity;
import com.solvolor.voca.Controller.WebpageActivity.WebpageActivity;
import com.solvolor.voca.HelperFunctions.Observer.AvatarObserver;
import com.solvolor.voca.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer so that avatar changes pushed through AvatarActivity's observable refresh
 * imgAvatar. The same update method also receives notifications from the payment and EPT result
 * observables, but it acts on none of them.
 */
public class MainLayoutActivity extends BaseActivity implements Observer {
    /**
     * Icon and label of each bottom tab, in the order the tabs are added (0 main course, 1 quest,
     * 2 practice, 3 package, 4 more). The tab listener swaps each between its plain and active
     * drawable and between colorFooter and colorFooterActive.
     */
    ImageView iconMainCourse, iconNewCourse, iconCategory, iconMyCourse, iconMore;
    TextView tvMainCourse, tvNewCourse, tvCategory, tvMyCourse, tvMore;
    RelativeLayout rlStatusBar, rlEpt, rlProfile, rlEptTesting, rlPin, rlDictionary, rlFade, rlContent, rlMore, rlMoreContent;
    /**
     * Top-bar triggers and their panels: rlMenu, rlNotification, rlMe and rlAvatar each toggle one
     * of lnLeftMenu, rlMenuNotification, rlMenuMe and lnMenuAvatar. Most of the remaining views
     * are items inside those panels that close them after launching a screen.
     */
    RelativeLayout rlMenu, rlNotification, rlMenuNotification, rlMenuMe, rlMe, rlPremium, rlAvatar,
                    rlManageCourse, rlActivateCard, rlIntro, rlMethod, rlTerm, rlPrivacy, rlLogout, rlSetting, rlSettingSound, rlSuggest, rlRate, rlShare;
    LinearLayout lnLeftMenu, lnPersonal, lnMenuAvatar;
    /**
     * Static, so every new instance's addControls overwrites it; onActivityResult and onResume
     * still check it for null before selecting a tab.
     */
    public static TabLayout tabLayout;
    ImageView  imgAvatar, imgNotification;
    TextView tvMe, tvTitle, tvNotificationLink, tvNotification, tvMeLink;
    Button btnEpt;

    /**
     * One fragment per content tab, null until that tab is first selected. getData sets
     * mainCourseFragment before any tab event. The tab listener afterwards only hides or shows
     * these fragments, so each keeps its state between tab switches.
     */
    QuestFragment questFragment;
    MainCourseFragment mainCourseFragment;
    AIPracticeFragment aiPracticeFragment;
    EventFragment eventFragment;
    PackageFragment packageFragment;
    PersonalFragment personalFragment;

    /**
     * Created in getData and hidden as the first step when the personal response arrives.
     */
    LoadingDialog loadingDialog;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    Dialog moreDialog;

    /**
     * Becomes true only when the personal response reports a positive exam_quantity; btnEpt then
     * opens the result screen instead of the test intro.
     */
    boolean isEptTested = false;
    int vocabularyQuantity = 0, notificationQuantity = 0, missionQuantity = 0, wordQuantity = 0, pinVocabularyQuantity = 0, userCoin = 0;
    /**
     * Links taken from the personal response. Each stays empty until the response carries the
     * matching key, so a menu item tapped before that passes an empty link, except rlIntro, which
     * ignores taps until projectLink is set.
     */
    String termLink = "", privacyLink = "", appLink = "", organizationLink = "", projectLink ="", eptLink = "", planLink = "", guideLink = "";
    /**
     * versionCode and isForced decide whether upgradeAppDialog opens and whether it can be closed.
     * remindQuantity changes only when the response has a positive remind_quantity, and then
     * drives the notification badge.
     */
    int versionCode = 0, isForced = 0, remindQuantity = 0;
    String androidLink = "";

    /**
     * Both gate the timed rate popup. isAppeared is cleared by onPause and by the popup check
     * itself, and isShowRate limits the popup to one display per activity instance.
     */
    boolean isAppeared = true, isShowRate = false;
    /**
     * lessonQuantity must be positive for the rate popup to appear. lastTabSelect holds the last
     * content tab (0 to 3) selected, and unselectPosition holds the last tab that lost selection;
     * the more overlay and the more dialog return to these.
     */
    int lessonQuantity = 0, unselectPosition = 0, lastTabSelect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout_activity);

        // The stored user info must hold avatar and popup_status entries, because both are read
        // through toString and the second through Integer.parseInt.
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(this);
        // Each of the three registrations made in onCreate is undone in onDestroy.
        PaymentCardFragment.getObserver().addObserver(this);

        // addControls must run first. It binds imgAvatar, btnEpt, the tab views and the panels
        // that the avatar load, getData's callback and addEvents all use.
        addControls();
        String avatarLink =  userInfo.get("avatar").toString();
        // An empty avatar string means no picture, and the layout's default image stays in place.
        if(avatarLink.isEmpty() == false) {
            displayImage(this, imgAvatar, avatarLink, 0, 0, true);
        }

        // getData runs before addEvents, so the initial MainCourseFragment is installed directly
        // rather than through the tab listener, which is not attached yet.
        getData();
        addEvents();

        AvatarActivity.getAvatarObserver().addObserver(this);
        EptResultActivity.getResultObserver().addObserver(this);

        // Starts the 15-second rate timer. The popup also needs a positive lessonQuantity, which
        // only getData's callback can supply.
        displayRatePopup();
        // A positive popup_status, for example 1, asks for the premium popup.
        // displayPremiumUpgradePopup still opens it only when its stored time check passes.
        if (Integer.parseInt(userInfo.get("popup_status").toString()) > 0){
            displayPremiumUpgradePopup();
        }
    }

    private void addControls() {
        tabLayout = findViewById(R.id.tabLayout);

        // Add the navigation bar inset to the tabLayout bottom padding
        int tabLayoutPaddingBottom = tabLayout.getPaddingBottom();
        // The original bottom padding is captured once, outside the lambda, so each inset dispatch
        // adds the bar height to the same base. With 8 px padding and a 48 px navigation bar, the
        // result is 56 px on every pass, not 104 px on the second.
        ViewCompat.setOnApplyWindowInsetsListener(tabLayout, (v, insets) -> {
            int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), tabLayoutPaddingBottom + navBarHeight);
            return insets;
        });
        // Asks for an inset dispatch now, so the padding is applied without waiting for a later
        // layout change.
        ViewCompat.requestApplyInsets(tabLayout);

        //Tab Layout
        rlFade = (RelativeLayout) findViewById(R.id.rlFade);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        rlMore = (RelativeLayout) findViewById(R.id.rlMore);
        rlMoreContent = (RelativeLayout) findViewById(R.id.rlMoreContent);
        rlProfile = (RelativeLayout) findViewById(R.id.rlProfile);
        rlEptTesting = (RelativeLayout) findViewById(R.id.rlEptTesting);
        rlPin = (RelativeLayout) findViewById(R.id.rlPin);
        rlDictionary = (RelativeLayout) findViewById(R.id.rlDictionary);

        rlNotification = (RelativeLayout) findViewById(R.id.rlNotification);
        rlMenuNotification = (RelativeLayout) findViewById(R.id.rlMenuNotification);
        rlMe = (RelativeLayout) findViewById(R.id.rlMe);
        rlMenuMe = (RelativeLayout) findViewById(R.id.rlMenuMe);
        rlPremium = (RelativeLayout) findViewById(R.id.rlPremium);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        tvMe = (TextView) findViewById(R.id.tvMe);

        rlMenu = (RelativeLayout) findViewById(R.id.rlMenu);
        lnLeftMenu = (LinearLayout) findViewById(R.id.lnLeftMenu);
        lnPersonal = (LinearLayout) findViewById(R.id.lnPersonal);
        rlAvatar = (RelativeLayout) findViewById(R.id.rlAvatar);
        lnMenuAvatar = (LinearLayout) findViewById(R.id.lnMenuAvatar);
        tvNotificationLink = (TextView) findViewById(R.id.tvNotificationLink);
        tvMeLink = (TextView) findViewById(R.id.tvMeLink);
        rlActivateCard = (RelativeLayout) findViewById(R.id.rlActivateCard);
        rlManageCourse = (RelativeLayout) findViewById(R.id.rlManageCourse);
        rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
        rlSettingSound = (RelativeLayout) findViewById(R.id.rlSettingSound);
        rlLogout = (RelativeLayout) findViewById(R.id.rlLogout);
        rlIntro = (RelativeLayout) findViewById(R.id.rlIntro);
        rlMethod = (RelativeLayout) findViewById(R.id.rlMethod);

        rlSuggest = (RelativeLayout) findViewById(R.id.rlSuggest);
        rlRate = (RelativeLayout) findViewById(R.id.rlRate);
        rlTerm = (RelativeLayout) findViewById(R.id.rlTerm);
        rlShare = (RelativeLayout) findViewById(R.id.rlShare);
        rlPrivacy = (RelativeLayout) findViewById(R.id.rlPrivacy);
        rlEpt = (RelativeLayout) findViewById(R.id.rlEpt);
        rlStatusBar = (RelativeLayout) findViewById(R.id.rlStatusBar);
        btnEpt = (Button) findViewById(R.id.btnEpt);

        tvNotification = (TextView) findViewById(R.id.tvNotification);
        imgNotification = (ImageView) findViewById(R.id.imgNotification);

        // rlEpt is shown only while tab 3 is selected. It starts hidden because tab 0 is the
        // initial tab.
        rlEpt.setVisibility(View.GONE);

        // Main Course Tab
        View mainCourseTabView = getLayoutInflater().inflate(R.layout.custome_tab_layout, null);
        iconMainCourse = (ImageView) mainCourseTabView.findViewById(R.id.tabIcon);
        // Tab 0 starts in its active look because TabLayout selects the first tab added. That
        // selection happens before addEvents attaches the listener, so no onTabSelected call sets
        // these colors; the other four tabs start inactive.
        iconMainCourse.setImageResource(R.drawable.footer_course_active);
        tvMainCourse = (TextView) mainCourseTabView.findViewById(R.id.tvTab);
        tvMainCourse.setText(R.string.footer_main_course);
        tvMainCourse.setTextColor(ContextCompat.getColor(this, R.color.colorFooterActive));
        tabLayout.addTab(tabLayout.newTab().setCustomView(mainCourseTabView));

        // New Tab
        View questTabView = getLayoutInflater().inflate(R.layout.custome_tab_layout, null);
        iconNewCourse = (ImageView) questTabView.findViewById(R.id.tabIcon);
        iconNewCourse.setImageResource(R.drawable.footer_quest);
        tvNewCourse = (TextView) questTabView.findViewById(R.id.tvTab);
        tvNewCourse.setText(R.string.footer_new_course);
        tvNewCourse.setTextColor(ContextCompat.getColor(this, R.color.colorFooter));
        tabLayout.addTab(tabLayout.newTab().setCustomView(questTabView));

        // Practice Tab
        View categoryTabView = getLayoutInflater().inflate(R.layout.custome_tab_layout, null);
        iconCategory = (ImageView) categoryTabView.findViewById(R.id.tabIcon);
        iconCategory.setImageResource(R.drawable.footer_practice);
        tvCategory = (TextView) categoryTabView.findViewById(R.id.tvTab);
        tvCategory.setText(R.string.footer_category);
        tvCategory.setTextColor(ContextCompat.getColor(this, R.color.colorFooter));
        tabLayout.addTab(tabLayout.newTab().setCustomView(categoryTabView));

        // My Course Tab
        View myCourseTabView = getLayoutInflater().inflate(R.layout.custome_tab_layout, null);
        iconMyCourse = (ImageView) myCourseTabView.findViewById(R.id.tabIcon);
        iconMyCourse.setImageResource(R.drawable.footer_package);
        tvMyCourse = (TextView) myCourseTabView.findViewById(R.id.tvTab);
        tvMyCourse.setText(R.string.footer_my_course);
        tvMyCourse.setTextColor(ContextCompat.getColor(this, R.color.colorFooter));
        tabLayout.addTab(tabLayout.newTab().setCustomView(myCourseTabView));

        // More Tab
        View moreTabView = getLayoutInflater().inflate(R.layout.custome_tab_layout, null);
        iconMore = (ImageView) moreTabView.findViewById(R.id.tabIcon);
        iconMore.setImageResource(R.drawable.footer_more);
        tvMore = (TextView) moreTabView.findViewById(R.id.tvTab);
        tvMore.setText(R.string.footer_more);
        tvMore.setTextColor(ContextCompat.getColor(this, R.color.colorFooter));
        tabLayout.addTab(tabLayout.newTab().setCustomView(moreTabView));

    }

    private void addEvents() {
        // Selection and unselection split the work. onTabSelected shows the destination, and
        // onTabUnselected resets the previous tab's look and hides its fragment, with special
        // handling when moving to or from the last (more) tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() < tabLayout.getTabCount() - 1){ //prevent more tab
                    // Only positions 0 to 3 are recorded. After a visit to tab 4, the overlay's
                    // close and item handlers can therefore reselect the content tab the user came
                    // from.
                    lastTabSelect = tab.getPosition();
                }

                // Cases 0 to 3 reuse the stored fragment when it exists, and otherwise create it
                // and add it into rlContent with the fade animation. Header and status-bar
                // visibility is set in every case because the previous tab may have changed it.
                switch (tab.getPosition()){
                    case 0:
                        iconMainCourse.setImageResource(R.drawable.footer_course_active);
                        tvMainCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooterActive));
                        // After getData this is already non-null, so tab 0 always takes the show
                        // path once the screen is built.
                        if (mainCourseFragment != null) {
                            FragmentTransaction fragmentShow = getSupportFragmentManager().beginTransaction();
                            fragmentShow.show(mainCourseFragment);
                            fragmentShow.commit();
                        } else {
                            mainCourseFragment = new MainCourseFragment();
                            FragmentTransaction fragmentAdd = getSupportFragmentManager().beginTransaction();
                            fragmentAdd.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_in);
                            fragmentAdd.add(R.id.rlContent, mainCourseFragment);
                            fragmentAdd.commit();
                        }
                        tvTitle.setText(getResources().getString(R.string.voca_library));
                        lnPersonal.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                        rlMenu.setVisibility(View.VISIBLE);
                        rlAvatar.setVisibility(View.VISIBLE);
                        rlEpt.setVisibility(View.GONE);
                        rlStatusBar.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        iconNewCourse.setImageResource(R.drawable.footer_quest_active);
                        tvNewCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooterActive));
                        if (questFragment != null) {
                            FragmentTransaction fragmentShow = getSupportFragmentManager().beginTransaction();
                            fragmentShow.show(questFragment);
                            fragmentShow.commit();
                        } else {
                            questFragment = new QuestFragment();
                            FragmentTransaction fragmentAdd = getSupportFragmentManager().beginTransaction();
                            fragmentAdd.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_in);
                            fragmentAdd.add(R.id.rlContent, questFragment);
                            fragmentAdd.commit();
                        }

                        tvTitle.setText(getResources().getString(R.string.voca_library));
                        lnPersonal.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                        rlMenu.setVisibility(View.VISIBLE);
                        rlAvatar.setVisibility(View.VISIBLE);
                        rlEpt.setVisibility(View.GONE);
                        rlStatusBar.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        tvCategory.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooterActive));
                        iconCategory.setImageResource(R.drawable.footer_practice_active);
                        if (aiPracticeFragment != null) {
                            FragmentTransaction fragmentShow = getSupportFragmentManager().beginTransaction();
                            fragmentShow.show(aiPracticeFragment);
                            fragmentShow.commit();
                        } else {
                            aiPracticeFragment = new AIPracticeFragment();
                            FragmentTransaction fragmentAdd = getSupportFragmentManager().beginTransaction();
                            fragmentAdd.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_in);
                            fragmentAdd.add(R.id.rlContent, aiPracticeFragment);
                            fragmentAdd.commit();
                        }

                        tvTitle.setText(getResources().getString(R.string.voca_library));
                        lnPersonal.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                        rlMenu.setVisibility(View.VISIBLE);
                        rlAvatar.setVisibility(View.VISIBLE);
                        rlEpt.setVisibility(View.GONE);
                        rlStatusBar.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        tvMyCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooterActive));
                        iconMyCourse.setImageResource(R.drawable.footer_package_active);
                        if (packageFragment != null) {
                            FragmentTransaction fragmentShow = getSupportFragmentManager().beginTransaction();
                            fragmentShow.show(packageFragment);
                            fragmentShow.commit();
                        } else {
                            packageFragment = new PackageFragment();
                            FragmentTransaction fragmentAdd = getSupportFragmentManager().beginTransaction();
                            fragmentAdd.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_in);
                            fragmentAdd.add(R.id.rlContent, packageFragment);
                            fragmentAdd.commit();
                        }

                        tvTitle.setText(getResources().getString(R.string.voca_library));
                        lnPersonal.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                        rlMenu.setVisibility(View.VISIBLE);
                        rlAvatar.setVisibility(View.VISIBLE);
                        // Tab 3 is the only tab that shows the EPT bar and hides the status bar.
                        rlEpt.setVisibility(View.VISIBLE);
                        rlStatusBar.setVisibility(View.GONE);
                        break;

                    case 4:
                        iconMore.setImageResource(R.drawable.footer_more_active);
                        tvMore.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooterActive));

                        // Tab 4 touches no fragment. The rlMore overlay is drawn over whichever
                        // content fragment was showing, and the title is hidden while the overlay
                        // is open.
                        rlMore.setVisibility(View.VISIBLE);
                        lnPersonal.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.GONE);
                        rlMenu.setVisibility(View.VISIBLE);
                        rlAvatar.setVisibility(View.VISIBLE);
                        rlEpt.setVisibility(View.GONE);
                        rlStatusBar.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // index is read as the destination tab. The branches below treat it that way, and
                // take the else path when the destination is the last (more) tab.
                int lastIndex = tabLayout.getTabCount() - 1;
                int index = tabLayout.getSelectedTabPosition();
                // Recorded so that the more dialog's close action can reselect the tab that was
                // left.
                unselectPosition = tab.getPosition();

                // Moving to a content tab: reset the old tab's look and hide its fragment, if that
                // fragment was ever created.
                if (index < lastIndex){
                    switch (tab.getPosition()){
                        case 0:
                            iconMainCourse.setImageResource(R.drawable.footer_course);
                            tvMainCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                            if (mainCourseFragment != null) {
                                FragmentTransaction fragmentHide = getSupportFragmentManager().beginTransaction();
                                fragmentHide.hide(mainCourseFragment);
                                fragmentHide.commit();
                            }
                            break;

                        case 1:
                            iconNewCourse.setImageResource(R.drawable.footer_quest);
                            tvNewCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                            if (questFragment != null) {
                                FragmentTransaction fragmentHide = getSupportFragmentManager().beginTransaction();
                                fragmentHide.hide(questFragment);
                                fragmentHide.commit();
                            }
                            break;

                        case 2:
                            iconCategory.setImageResource(R.drawable.footer_practice);
                            tvCategory.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                            if (aiPracticeFragment != null) {
                                FragmentTransaction fragmentHide = getSupportFragmentManager().beginTransaction();
                                fragmentHide.hide(aiPracticeFragment);
                                fragmentHide.commit();
                            }
                            break;

                        case 3:
                            iconMyCourse.setImageResource(R.drawable.footer_package);
                            tvMyCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                            if (packageFragment != null) {
                                FragmentTransaction fragmentHide = getSupportFragmentManager().beginTransaction();
                                fragmentHide.hide(packageFragment);
                                fragmentHide.commit();
                            }
                            break;

                        case 4:
                            iconMore.setImageResource(R.drawable.footer_more);
                            tvMore.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                            rlMore.setVisibility(View.GONE);
                            // Leaving the more tab: the fragment of lastTabSelect was left visible
                            // under the overlay, and it is hidden only when the destination
                            // differs. For example, going from tab 1 through more to tab 2 gives
                            // index 2 and lastTabSelect 1, so questFragment is hidden. Returning
                            // to tab 1 keeps it shown, and onTabSelected shows it again.
                            Fragment previousFragment = getContentFragment(lastTabSelect);
                            if (index != lastTabSelect && previousFragment != null) {
                                FragmentTransaction fragmentHide = getSupportFragmentManager().beginTransaction();
                                fragmentHide.hide(previousFragment);
                                fragmentHide.commit();
                            }
                            break;
                    }
                }
                else {
                    // Moving to "more": the previous fragment stays shown under the overlay, and
                    // the four content icons and labels are switched to inactive.
                    iconMainCourse.setImageResource(R.drawable.footer_course);
                    iconNewCourse.setImageResource(R.drawable.footer_quest);
                    iconCategory.setImageResource(R.drawable.footer_practice);
                    iconMyCourse.setImageResource(R.drawable.footer_package);
                    tvMainCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                    tvNewCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                    tvCategory.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                    tvMyCourse.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorFooter));
                }
            }

            // Tapping the current tab again does nothing, because its fragment is already shown.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each of the four top-bar triggers toggles its own panel. When the panel is closed, the
        // trigger slides it in, shows the rlFade backdrop and closes the other three panels, so at
        // most one panel is open. When the panel is open, the trigger closes it and the backdrop.
        // Visibility is compared with GONE, so any other state counts as open.
        rlMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lnLeftMenu.getVisibility() == View.GONE){
                    Animation slideUp = AnimationUtils.loadAnimation(MainLayoutActivity.this, R.anim.anim_slide_in_up);
                    lnLeftMenu.setAnimation(slideUp);
                    lnLeftMenu.setVisibility(View.VISIBLE);
                    rlFade.setVisibility(View.VISIBLE);
                    rlMenuMe.setVisibility(View.GONE);
                    rlMenuNotification.setVisibility(View.GONE);
                    lnMenuAvatar.setVisibility(View.GONE);
                }
                else {
                    lnLeftMenu.setVisibility(View.GONE);
                    rlFade.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle pattern for the notification panel: opening it closes the me, avatar and
        // left-menu panels.
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlMenuNotification.getVisibility() == View.GONE){
                    Animation slideUp = AnimationUtils.loadAnimation(MainLayoutActivity.this, R.anim.anim_slide_in_up);
                    rlMenuNotification.setAnimation(slideUp);
                    rlMenuNotification.setVisibility(View.VISIBLE);
                    rlFade.setVisibility(View.VISIBLE);
                    rlMenuMe.setVisibility(View.GONE);
                    lnMenuAvatar.setVisibility(View.GONE);
                    lnLeftMenu.setVisibility(View.GONE);
                }
                else {
                    rlMenuNotification.setVisibility(View.GONE);
                    rlFade.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle pattern for the me panel, closing the notification, avatar and left-menu
        // panels.
        rlMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlMenuMe.getVisibility() == View.GONE) {
                    Animation slideUp = AnimationUtils.loadAnimation(MainLayoutActivity.this, R.anim.anim_slide_in_up);
                    rlMenuMe.setAnimation(slideUp);
                    rlMenuMe.setVisibility(View.VISIBLE);
                    rlFade.setVisibility(View.VISIBLE);
                    rlMenuNotification.setVisibility(View.GONE);
                    lnMenuAvatar.setVisibility(View.GONE);
                    lnLeftMenu.setVisibility(View.GONE);
                }
                else {
                    rlMenuMe.setVisibility(View.GONE);
                    rlFade.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle pattern for the avatar panel, which holds the card, course, setting and
        // logout items.
        rlAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lnMenuAvatar.getVisibility() == View.GONE) {
                    Animation slideUp = AnimationUtils.loadAnimation(MainLayoutActivity.this, R.anim.anim_slide_in_up);
                    lnMenuAvatar.setAnimation(slideUp);
                    lnMenuAvatar.setVisibility(View.VISIBLE);
                    rlFade.setVisibility(View.VISIBLE);
                    rlMenuMe.setVisibility(View.GONE);
                    rlMenuNotification.setVisibility(View.GONE);
                    lnLeftMenu.setVisibility(View.GONE);
                }
                else {
                    lnMenuAvatar.setVisibility(View.GONE);
                    rlFade.setVisibility(View.GONE);
                }
            }
        });

        // Opens the premium screen directly and leaves every panel as it was.
        rlPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, PremiumActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        // Tapping the backdrop closes all four panels at once, whichever was open, and then hides
        // itself.
        rlFade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlMenuNotification.setVisibility(View.GONE);
                rlMenuMe.setVisibility(View.GONE);
                lnMenuAvatar.setVisibility(View.GONE);
                lnLeftMenu.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        // Panel items launch their screen first, then close the panel they sit in and the
        // backdrop, so the menu is gone when the user comes back.
        tvNotificationLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, RemindCourseActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                rlMenuNotification.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        tvMeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, MeDetailActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                rlMenuMe.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        // Activate card and manage course open the same activity, told apart only by the type
        // extra: 2 here and 1 for manage course.
        rlActivateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, CourseManageActivity.class);
                intent.putExtra("type", 2);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                lnMenuAvatar.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        rlManageCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, CourseManageActivity.class);
                intent.putExtra("type", 1);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                lnMenuAvatar.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        rlSettingSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, SettingSoundActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                lnMenuAvatar.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, SettingAccountActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                lnMenuAvatar.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        rlLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every entry in the login_status preferences. commit writes synchronously,
                // so the stored session is gone before IntroActivity starts.
                SharedPreferences sharedPreferences = getSharedPreferences("login_status", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.clear();
                editor.commit();

                // NEW_TASK together with CLEAR_TASK drops the current task, so Back from the intro
                // screen cannot return here. finish also ends this instance.
                Intent intent = new Intent(MainLayoutActivity.this, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                rlFade.setVisibility(View.GONE);
                finish();
            }
        });

        rlIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until getData has stored a non-empty project_link, and in that case
                // the left menu stays open.
                if (projectLink.isEmpty() == false) {
                    Intent intent = new Intent(MainLayoutActivity.this, WebpageActivity.class);
                    intent.putExtra("web_link", projectLink);
                    intent.putExtra("title", "Giới thiệu về VOCA");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);

                    lnLeftMenu.setVisibility(View.GONE);
                    rlFade.setVisibility(View.GONE);
                }
            }
        });

        rlMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, MethodActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                lnLeftMenu.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        rlSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, SuggestActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                lnLeftMenu.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        rlRate.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store entry through a market URI. If no app handles it, the
                // ActivityNotFoundException is swallowed and only the menu closes.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {

                }

                lnLeftMenu.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        }));

        rlTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, WebpageActivity.class);
                // termLink, and privacyLink below, are passed as they are; before getData fills
                // them, the web page screen receives an empty link.
                intent.putExtra("web_link", termLink);
                intent.putExtra("title", "Điều khoản sử dụng");
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                lnLeftMenu.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new CallbackManager and ShareDialog, then shares a link to the
                // app's store listing through the Facebook share dialog.
                callbackManager = CallbackManager.Factory.create();
                shareDialog = new ShareDialog(MainLayoutActivity.this);
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.voca"))
                        .build();
                shareDialog.show(content);

                lnLeftMenu.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        rlPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, WebpageActivity.class);
                intent.putExtra("web_link", privacyLink);
                intent.putExtra("title", "Chính sách riêng tư");
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                lnLeftMenu.setVisibility(View.GONE);
                rlFade.setVisibility(View.GONE);
            }
        });

        btnEpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEptTested, set by getData, selects the result screen; until a positive
                // exam_quantity arrives, the test intro opens.
                if (isEptTested){
                    Intent intent = new Intent(MainLayoutActivity.this, EptResultActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else {
                    Intent intent = new Intent(MainLayoutActivity.this, EptIntroActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
            }
        });

        // Closing the overlay reselects lastTabSelect. That fires onTabUnselected for tab 4 with
        // index equal to lastTabSelect, so the previous fragment stays visible and onTabSelected
        // reapplies its header state.
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlMore.setVisibility(View.GONE);
                tabLayout.getTabAt(lastTabSelect).select();
            }
        });

        // The overlay items launch their screen, then close the overlay the same way a tap on it
        // does, returning the bar to the content tab that was showing.
        rlProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, PersonalActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
                rlMore.setVisibility(View.GONE);
                tabLayout.getTabAt(lastTabSelect).select();
            }
        });

        rlEptTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, EptIntroActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
                rlMore.setVisibility(View.GONE);
                tabLayout.getTabAt(lastTabSelect).select();
            }
        });

        rlPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, LibraryVocabularyCommunityActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                rlMore.setVisibility(View.GONE);
                tabLayout.getTabAt(lastTabSelect).select();
            }
        });

        rlDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, DictionaryActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                rlMore.setVisibility(View.GONE);
                tabLayout.getTabAt(lastTabSelect).select();
            }
        });
    }

    /**
     * replace clears whatever is in rlContent and installs a fresh MainCourseFragment with empty
     * arguments. Assigning the field here is what lets tab 0 take the show path later. The method
     * then posts the personal request and applies its result in the callback.
     */
    private void getData() {
        mainCourseFragment = new MainCourseFragment();
        Bundle bundle = new Bundle();
        mainCourseFragment.setArguments(bundle);
        FragmentTransaction fragmentOne = getSupportFragmentManager().beginTransaction();
        fragmentOne.replace(R.id.rlContent, mainCourseFragment);
        fragmentOne.commit();

        // The endpoint travels as the url entry of the same map as the form fields. user_id and
        // login_token come from the stored user info and must be present there.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> userMap = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.app.example/api/personal");
        params.put("user_id", userMap.get("user_id").toString());
        params.put("login_token", userMap.get("login_token").toString());

        params.put("type", "vocabulary");
        params.put("list_type", "vocabulary,grammar,pronunciation,sentence,natural"); //lấy tất cả các dạng bài mới
        params.put("remind", "true"); // hiển thị remind_quantity

        loadingDialog = new LoadingDialog();
        BaseAsyncTask personalBaseAsyncTask = new BaseAsyncTask(MainLayoutActivity.this, false);
        // The listener handles the finished request. Success needs status_code 1, and a missing or
        // different status_code sends the user to the login flow through redirectLogin.
        personalBaseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // Hidden before parsing, so the loading screen goes away even when the body is
                    // not valid JSON.
                    loadingDialog.hideLoadingScreenDialog(MainLayoutActivity.this);
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("status_code")==true) {
                        if (jsonObject.getInt("status_code") == 1) {
                            // Each optional key overwrites its field only when present, so absent
                            // keys keep the empty defaults.
                            if (jsonObject.has("term_link") == true) {
                                termLink = jsonObject.getString("term_link");
                            }

                            if (jsonObject.has("privacy_link") == true) {
                                privacyLink = jsonObject.getString("privacy_link");
                            }

                            if (jsonObject.has("app_link") == true) {
                                appLink = jsonObject.getString("app_link");
                            }

                            if (jsonObject.has("organization_link") == true) {
                                organizationLink = jsonObject.getString("organization_link");
                            }

                            if (jsonObject.has("project_link") == true) {
                                projectLink = jsonObject.getString("project_link");
                            }

                            if (jsonObject.has("ept_link") == true) {
                                eptLink = jsonObject.getString("ept_link");
                            }

                            if (jsonObject.has("plan_link") == true) {
                                planLink = jsonObject.getString("plan_link");
                            }

                            if (jsonObject.has("guide_link") == true) {
                                guideLink = jsonObject.getString("guide_link");
                            }

                            // An exam_quantity of 0, or no such key, leaves isEptTested false and
                            // labels the button for testing.
                            if (jsonObject.has("exam_quantity") == true && jsonObject.getInt("exam_quantity") > 0) {
                                isEptTested = true;
                                btnEpt.setText(getResources().getString(R.string.view_result));
                            }
                            else {
                                btnEpt.setText(getResources().getString(R.string.testing));
                            }

                            if (jsonObject.has("user_info") == true) {
                                // getString returns JSON text whether user_info is a nested object
                                // or a string that holds JSON, so both forms parse here.
                                JSONObject jsonObjectUser = new JSONObject(jsonObject.getString("user_info"));

                                if (jsonObjectUser.has("coin") == true) {
                                    tvMe.setText(jsonObjectUser.getString("coin"));
                                }
                            }

                            // Only positive lesson counts are kept. A response with 0 leaves
                            // lessonQuantity at its earlier value, which blocks the rate popup
                            // while it is still 0.
                            if (jsonObject.has("lesson_quantity") == true) {
                                if (jsonObject.getInt("lesson_quantity") > 0){
                                    lessonQuantity = jsonObject.getInt("lesson_quantity");
                                }
                            }

                            // android_link and is_forced are read before the version check, so
                            // upgradeAppDialog sees both values if it opens.
                            if (jsonObject.has("android_link") == true) {
                                androidLink = jsonObject.getString("android_link");
                            }

                            if (jsonObject.has("is_forced") == true) {
                                isForced = jsonObject.getInt("is_forced");
                            }

                            if (jsonObject.has("version_code_android") == true) {
                                versionCode = jsonObject.getInt("version_code_android");

                                // a newer version than 62 is available
                                if (62 < versionCode) {
                                    upgradeAppDialog();
                                }
                            }

                            // A positive remind_quantity is stored; otherwise remindQuantity keeps
                            // its previous value.
                            if (jsonObject.has("remind_quantity") && jsonObject.getInt("remind_quantity") > 0) {
                                remindQuantity = jsonObject.getInt("remind_quantity");
                            }
                            else if(jsonObject.has("is_welcome")){
                                jsonObject.getBoolean("is_welcome");
                            }

                            // With remindQuantity 3, the badge switches to the active drawable and
                            // shows 3 in colorAppRedDark. At 0, the layout's default badge stays.
                            if(remindQuantity > 0){
                                imgNotification.setImageResource(R.drawable.header_remind_active);
                                tvNotification.setText(String.valueOf(remindQuantity));
                                tvNotification.setTextColor(ContextCompat.getColor(MainLayoutActivity.this, R.color.colorAppRedDark));
                            }
                        }
                        else {
                            redirectLogin(MainLayoutActivity.this);
                        }
                    }
                    else {
                        redirectLogin(MainLayoutActivity.this);
                    }
                }
                catch (JSONException e) {
                    // A JSONException stops processing at the failing key. Fields set before it
                    // keep their new values, and no login redirect happens.
                    e.printStackTrace();
                }
            }
        });

        // execute starts the request. Its result arrives only through the listener set above, so
        // that listener must be attached before this call.
        personalBaseAsyncTask.execute(params);
    }

    /**
     * Only the result code is checked, not the request code: any child screen returning 101 with
     * open_library_tab set to true switches to tab 0. GuideActivity is started for a result from
     * the more dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 101){
            if (data.hasExtra("open_library_tab")){
                if (data.getBooleanExtra("open_library_tab", false)){
                    if (tabLayout != null){
                        tabLayout.getTabAt(0).select();
                    }
                }
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only avatar notifications are handled, and the string form of arg is loaded as the new
        // avatar image. Notifications from the payment and EPT result observables fall through
        // unhandled.
        if (o instanceof AvatarObserver){
            displayImage(this, imgAvatar, arg.toString(), 0, 0, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // If the rate timer finishes while this flag is false, it shows nothing. onResume does not
        // set the flag back, so the popup stays skipped until displayRatePopup runs again.
        isAppeared = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A stored "cefr" value, compared without case, forces the library tab once when the
        // screen resumes: the flag is one-shot and cleared here.
        if (helperFunction.getDataString(this, "cefr").equalsIgnoreCase("cefr")){
            helperFunction.storeDataString(this, "cefr", "");
            if (tabLayout != null){
                tabLayout.getTabAt(0).select();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from all three observables before destruction.
        // java.util.Observable keeps strong references to its observers, so skipping this would
        // keep the destroyed activity reachable and still receiving updates.
        PaymentCardFragment.getObserver().deleteObserver(this);
        AvatarActivity.getAvatarObserver().deleteObserver(this);
        EptResultActivity.getResultObserver().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Maps content tab positions 0 to 3 to their fragments. It returns null for position 4 and for
     * tabs never opened, and its caller checks for null before hiding.
     */
    private Fragment getContentFragment(int position) {
        switch (position) {
            case 0: return mainCourseFragment;
            case 1: return questFragment;
            case 2: return aiPracticeFragment;
            case 3: return packageFragment;
            default: return null;
        }
    }

    /**
     * Builds a full-screen transparent welcome dialog. requestFeature must come before
     * setContentView, because the platform rejects feature requests once content is set. Start and
     * a background tap dismiss the dialog; upgrade dismisses it and then opens VIPActivity.
     */
    private void displayWelcomeMsg(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.personal_welcome_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlWelcome = (RelativeLayout) dialog.findViewById(R.id.rlWelcome);
        Button btnStart = (Button) dialog.findViewById(R.id.btnStart);
        Button btnUpgrade = (Button) dialog.findViewById(R.id.btnUpgrade);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MainLayoutActivity.this, VIPActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        rlWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Showing a dialog for a finishing activity can fail with a bad window token, so show is
        // skipped in that case.
        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;

            dialog.show();
        }
    }

    /**
     * Builds the remind dialog around remindQuantity. Review opens the remind screen and then
     * dismisses the dialog, while Ignore and a background tap only dismiss it.
     */
    private void displayRemindMsg(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.personal_remind_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        RelativeLayout rlRemind = (RelativeLayout) dialog.findViewById(R.id.rlRemind);
        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
        Button btnReview = (Button) dialog.findViewById(R.id.btnReview);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);

        // The count sits inside a font span, so with remindQuantity 3 the phrase holding 3 is
        // drawn in the span color after fromHtml parses it into a spannable.
        String message = "Bạn có <font color='#FC4848'>" + remindQuantity + " bài học</font> cần ôn tập. Hãy ôn tập để giúp trí nhớ ngôn ngữ tốt hơn nhé!";
        tvContent.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, RemindCourseActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                dialog.dismiss();
            }
        });

        rlRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;

            dialog.show();
        }
    }

    /**
     * Starts a 15-second CountDownTimer whose onTick does nothing. onFinish shows the rate dialog
     * only if the screen was not paused in the meantime, no rate popup was shown by this instance,
     * and getData has already reported a positive lesson count. isAppeared is cleared before the
     * time check, so one timer run makes the decision at most once.
     */
    private void displayRatePopup(){
        isAppeared = true;
        new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            // CountDownTimer calls back on the thread that started it, here the main thread, so
            // the dialog can be built directly in onFinish.
            public void onFinish() {
                if (isAppeared){
                    if (!isShowRate){
                        if (lessonQuantity > 0){
                            isAppeared = false;

                            //check time show - 30 day
                            long currentTimeStamp = System.currentTimeMillis();
                            // rate_for_app holds the millisecond time of the last prompt. Any
                            // non-empty rated_app value suppresses the prompt entirely.
                            String timeRateString = helperFunction.getDataString(MainLayoutActivity.this, "rate_for_app");
                            String appRated = helperFunction.getDataString(MainLayoutActivity.this, "rated_app");

                            long lastTimeRate = 0;
                            if (timeRateString.isEmpty() == false){
                                // This method writes rate_for_app as the string form of a long, so
                                // the value parses back with Long.parseLong.
                                lastTimeRate = Long.parseLong(timeRateString);
                            }

                            if (appRated.isEmpty()){
                                if (lastTimeRate == 0){ //lần đâu tiên
                                    helperFunction.storeDataString(MainLayoutActivity.this, "rate_for_app", String.valueOf(currentTimeStamp));
                                }
                                else { //cách lần đầu tiên 30 ngày
                                    // The comparison uses whole seconds against 86400 * 30 =
                                    // 2,592,000. A stored 10,000,000 ms and a current
                                    // 2,602,000,000 ms give 2,602,000 - 10,000 = 2,592,000, which
                                    // is enough to restamp and show; one second less returns
                                    // without a prompt.
                                    if (((currentTimeStamp / 1000) - (lastTimeRate / 1000)) >= (86400 * 30)){
                                        helperFunction.storeDataString(MainLayoutActivity.this, "rate_for_app", String.valueOf(currentTimeStamp));
                                    }
                                    else {
                                        return; //xet max gioi han
                                    }
                                }

                                // Set before showing, so no later check in this instance can
                                // prompt again.
                                isShowRate = true;
                                displayRateMsg();
                            }
                        }
                    }
                }
            }
        }.start();
    }


    /**
     * Builds the rate dialog. Ignore or a background tap dismisses it, and Rate dismisses it and
     * starts the Play In-App Review flow.
     */
    private void displayRateMsg(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.personal_review_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        RelativeLayout rlContent = (RelativeLayout) dialog.findViewById(R.id.rlRateContent);
        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
        Button btnRate = (Button) dialog.findViewById(R.id.btnRate);

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ReviewManager reviewManager = ReviewManagerFactory.create(MainLayoutActivity.this);
                // requestReviewFlow is asynchronous. Only a successful request yields the
                // ReviewInfo that launchReviewFlow needs, and a failed request ends silently.
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = reviewManager.launchReviewFlow(MainLayoutActivity.this, reviewInfo);
                            // The review API reports that the flow finished, but not whether a
                            // review was written, so this listener has nothing to act on.
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                }
                            });
                        }
                    }
                });
            }
        });

        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;

            dialog.show();
        }
    }

    /**
     * Builds a full-screen upgrade prompt that is not cancelable, so Back and outside taps leave
     * it open. btnClose is the only control that dismisses it.
     */
    private void upgradeAppDialog(){
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upgrade_app_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnUpgrade = (Button) dialog.findViewById(R.id.btnUpgrade);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

        // With is_forced 1, the close button is made invisible and its height is set to 0 before
        // show, so it takes no space at first layout and the dialog cannot be closed. Any other
        // value keeps the close button.
        if (isForced == 1){
            btnClose.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = btnClose.getLayoutParams();
            layoutParams.height = 0;
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens androidLink with ACTION_VIEW without dismissing the dialog, so a forced
                // prompt is still shown when the user comes back.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidLink));
                startActivity(intent);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

        dialog.show();
    }

    /**
     * Builds the more dialog into the moreDialog field. Every item launches its target and then
     * calls rlClose.performClick, which reuses the close handler that dismisses the dialog and
     * reselects a tab.
     */
    private void displayMoreDialog(){
        moreDialog = new Dialog(this);
        moreDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        moreDialog.setContentView(R.layout.more_dialog);
        moreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moreDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) moreDialog.findViewById(R.id.rlClose);
        RelativeLayout rlMoreEvent = (RelativeLayout) moreDialog.findViewById(R.id.rlEvent);
        RelativeLayout rlMoreScholarship = (RelativeLayout) moreDialog.findViewById(R.id.rlScholarship);
        RelativeLayout rlMoreGuide = (RelativeLayout) moreDialog.findViewById(R.id.rlGuide);
        RelativeLayout rlMoreMethod = (RelativeLayout) moreDialog.findViewById(R.id.rlMethod);
        RelativeLayout rlMoreSuggest = (RelativeLayout) moreDialog.findViewById(R.id.rlSuggest);
        RelativeLayout rlMoreSupport = (RelativeLayout) moreDialog.findViewById(R.id.rlSupport);
        RelativeLayout rlMoreEpt = (RelativeLayout) moreDialog.findViewById(R.id.rlEpt);
        RelativeLayout rlMorePinWord = (RelativeLayout) moreDialog.findViewById(R.id.rlPinWord);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
                // unselectPosition is written by onTabUnselected, so this reselects the tab that
                // most recently lost selection.
                tabLayout.getTabAt(unselectPosition).select();
            }
        });

        rlMoreEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, EventActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
                // Delegating to rlClose keeps dismissal and tab reselection in one place for every
                // item below.
                rlClose.performClick();
            }
        });

        rlMoreScholarship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, ScholarshipActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
                rlClose.performClick();
            }
        });

        rlMoreGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, GuideActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                // Started for a result with request code 100. onActivityResult ignores that code
                // and reacts only to result code 101.
                startActivityForResult(intent, 100, bundle);
                rlClose.performClick();
            }
        });

        rlMoreMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the method page in a Custom Tab rather than in one of this app's
                // activities, then applies the slide-in transition with overridePendingTransition.
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(MainLayoutActivity.this, Uri.parse("https://www.app.example/method?mobile_info=1&course_new=1"));
                overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                rlClose.performClick();
            }
        });

        rlMoreSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, SuggestActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
                rlClose.performClick();
            }
        });

        rlMoreSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the support link with ACTION_VIEW in whatever app handles it, then closes
                // the dialog.
                Intent zalo = new Intent(Intent.ACTION_VIEW, Uri.parse("https://zalo.me/0123456789"));
                startActivity(zalo);
                rlClose.performClick();
            }
        });

        rlMoreEpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, EptIntroActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                rlClose.performClick();
            }
        });

        rlMorePinWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLayoutActivity.this, LibraryVocabularyCommunityActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);

                rlClose.performClick();
            }
        });

        if (!isFinishing()) {
            moreDialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;

            moreDialog.show();
        }
    }

    /**
     * Opens PremiumPopupActivity at most once per 86,000 seconds of stored time. The very first
     * call only records the time and still opens the popup. Later calls restamp and open when
     * enough time has passed, and otherwise return early.
     */
    private void displayPremiumUpgradePopup(){
        long currentTimeStamp = System.currentTimeMillis();
        String timeUpgradeString = helperFunction.getDataString(MainLayoutActivity.this, "premium_upgrade_time");
        long lastTimeUpgradeDate = 0;
        if (timeUpgradeString.isEmpty() == false){
            // This method writes premium_upgrade_time as the string form of a long, so the value
            // parses back here.
            lastTimeUpgradeDate = Long.parseLong(timeUpgradeString);
        }

        if (lastTimeUpgradeDate == 0){ //lần đâu tiên
            helperFunction.storeDataString(MainLayoutActivity.this, "premium_upgrade_time", String.valueOf(currentTimeStamp));
        }
        else { //cách lần đầu tiên 1 ngày
            // For example, a stored 5,000,000 ms and a current 91,000,000 ms give 91,000 - 5,000 =
            // 86,000 seconds, so the time is restamped and the popup opens; at 90,999,000 ms the
            // method returns.
            if (((currentTimeStamp / 1000) - (lastTimeUpgradeDate / 1000)) >= 86000){
                helperFunction.storeDataString(MainLayoutActivity.this, "premium_upgrade_time", String.valueOf(currentTimeStamp));
            }
            else {
                return; //xet max gioi han
            }
        }

        ActivityOptions options = ActivityOptions.makeCustomAnimation(MainLayoutActivity.this.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
        startActivity(new Intent(MainLayoutActivity.this, PremiumPopupActivity.class), options.toBundle());
    }
}
