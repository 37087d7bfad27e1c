/*
 * Shows a library category screen with two tabs, and builds both tabs' content from one
 * library-product download. onCreate reads the "type" and "link" extras, finds the views, attaches
 * the tab listener and then starts the download. The JSON reply is kept in jsInfo and handed to
 * each fragment as its "js_info" argument. Tab position 0 holds LibraryCourseLeaningFragment and
 * every other position holds LibraryCourseOtherFragment. Each fragment is added once and then
 * hidden or shown on tab changes; a successful reply recreates them so they read the new data.
 */
package com.solvolor.voca.Controller.LibraryActivity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCateActivity extends BaseActivity {
    /**
     * jsInfo starts as "" and takes the raw reply text only after that text parses as a JSON
     * object.
     */
    String cate = "", type = "", link = "", jsInfo = "";
    HelperFunction helperFunction;
    LibraryCourseOtherFragment libraryCourseOtherFragment;
    LibraryCourseLeaningFragment libraryCourseLeaningFragment;
    RelativeLayout rlClose;
    TextView tvName;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_cate_activity);
        helperFunction = new HelperFunction();
        config = new Config();
        cate = this.getIntent().getExtras().getString("cate", "");
        type = this.getIntent().getExtras().getString("type", "");
        link = this.getIntent().getExtras().getString("link", "");
        // The views must be found before customTabLayout and addEvents use tabLayout and rlClose.
        // The listener is attached before the download starts, so the reply can read the selected
        // tab.
        addControls();
        customTabLayout(tabLayout);
        addEvents();
        getProducts();
    }

    private void addControls() {
        rlClose = (RelativeLayout) this.findViewById(R.id.rlClose);
        tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
        tvName = (TextView) this.findViewById(R.id.tvName);
    }

    private void addEvents() {
        closePage(rlClose);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fragment that does not exist yet is created and added into rlContent. One that
                // exists was hidden by onTabUnselected and is shown again with its list intact.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    if (libraryCourseLeaningFragment == null) {
                        libraryCourseLeaningFragment = new LibraryCourseLeaningFragment();
                        Bundle bundle = new Bundle();
                        // The bundle captures jsInfo as it is at this moment. A fragment created
                        // before the download finishes gets "" until the download replaces it.
                        bundle.putString("js_info", jsInfo);
                        libraryCourseLeaningFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.rlContent, libraryCourseLeaningFragment);
                    } else {
                        fragmentTransaction.show(libraryCourseLeaningFragment);
                    }
                } else {
                    if (libraryCourseOtherFragment == null) {
                        libraryCourseOtherFragment = new LibraryCourseOtherFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        libraryCourseOtherFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.rlContent, libraryCourseOtherFragment);
                    } else {
                        fragmentTransaction.show(libraryCourseOtherFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The leaving tab's fragment is hidden, not removed, so this method and
                // onTabSelected together leave one fragment visible. The null checks cover a tab
                // that was never opened.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    if (libraryCourseLeaningFragment != null) {
                        fragmentTransaction.hide(libraryCourseLeaningFragment);
                    }
                } else {
                    if (libraryCourseOtherFragment != null) {
                        fragmentTransaction.hide(libraryCourseOtherFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void getProducts() {
        // If checkInternetConnection returns false, no request is sent, jsInfo stays "" and both
        // tabs show empty lists.
        if (!checkInternetConnection(this)) return;
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> hashMapUserData = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.wordstudy.example/api/library-product");
        params.put("user_id", hashMapUserData.get("user_id").toString());
        params.put("login_token", hashMapUserData.get("login_token").toString());
        params.put("type", type);
        // The server's "cate" parameter is filled from the link extra.
        params.put("cate", link);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // A reply that is not a JSON object throws here, before jsInfo is assigned, so
                    // the earlier data is kept.
                    JSONObject jsData = new JSONObject(data);
                    jsInfo = data;
                    if (jsData.has("status_code")) {
                        // Only status_code 1 rebuilds the fragments. Any other code leaves the
                        // existing fragments on their old arguments, although fragments created
                        // later read the new jsInfo.
                        if (jsData.getInt("status_code") == 1) {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            // The Leaning fragment is always replaced, because its arguments were
                            // fixed when it was created.
                            if (libraryCourseLeaningFragment != null) {
                                fragmentTransaction.remove(libraryCourseLeaningFragment);
                            }
                            libraryCourseLeaningFragment = new LibraryCourseLeaningFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("js_info", jsInfo);
                            libraryCourseLeaningFragment.setArguments(bundle);
                            fragmentTransaction.add(R.id.rlContent, libraryCourseLeaningFragment);
                            // getSelectedTabPosition returns -1 with no selection and 0 on the
                            // first tab; in both cases the new Leaning fragment stays visible.
                            if (tabLayout.getSelectedTabPosition() > 0) {
                                fragmentTransaction.hide(libraryCourseLeaningFragment);
                            }
                            // The Other fragment is rebuilt only if it already exists; otherwise
                            // onTabSelected creates it later from the updated jsInfo. It stays
                            // visible only when the selected position is above 0.
                            if (libraryCourseOtherFragment != null) {
                                fragmentTransaction.remove(libraryCourseOtherFragment);
                                libraryCourseOtherFragment = new LibraryCourseOtherFragment();
                                Bundle otherBundle = new Bundle();
                                otherBundle.putString("js_info", jsInfo);
                                libraryCourseOtherFragment.setArguments(otherBundle);
                                fragmentTransaction.add(R.id.rlContent, libraryCourseOtherFragment);
                                if (tabLayout.getSelectedTabPosition() <= 0) {
                                    fragmentTransaction.hide(libraryCourseOtherFragment);
                                }
                            }
                            // The reply arrives asynchronously, possibly after the activity has
                            // saved its state, when commit would throw. This call commits anyway,
                            // and the change may be lost on restore.
                            fragmentTransaction.commitAllowingStateLoss();

                        }
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        baseAsyncTask.execute(params);
    }
}
