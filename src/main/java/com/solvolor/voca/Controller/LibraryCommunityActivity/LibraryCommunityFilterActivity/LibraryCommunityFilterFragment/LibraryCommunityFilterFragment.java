/*
 * Runs a community vocabulary filter session, in which the user marks each word of a product as
 * known or unknown and the answers are posted to the server in one request. onCreateView reads the
 * product id and a JSON word list from the arguments, parses the list into FilterDataModel items,
 * and shows the first item in a child fragment. Both buttons record an answer for the item at
 * `count`, then advance `count`, the counter text and the progress bar, or send the batch after
 * the last item. The shared `count` index and the `jsaFilterData` answer array tie the click
 * handlers, addFilterContent and updateFilterData together.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.FilterDataModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterContentFragment.FilterContentFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterResultActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityFilterFragment extends LibraryCommunityLearningBaseFragment {

    /**
     * Words parsed from `jsInfo`, in the order they are shown. `count` indexes into this list.
     */
    ArrayList<FilterDataModel> arrayListFilterData;
    /**
     * Raw JSON passed in under "js_info". It is expected to hold a "list_word" array.
     */
    String jsInfo;
    /**
     * Answers collected so far as {s_id, is_know} objects, with one entry appended per button
     * press. It is sent whole as "data_filter".
     */
    JSONArray jsaFilterData;
    RelativeLayout rlClose;
    Button btnKnow, btnUnknow;
    ProgressBar proLearning;
    TextView tvTotal, tvCurrent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_filter_fragment,container,false);

        Bundle bundle = this.getArguments();
        vocabularyId = bundle.getString("product_id", "");
        jsInfo = bundle.getString("js_info", "");

        // Starts empty on each view creation, so answers from an earlier view are not resent.
        jsaFilterData = new JSONArray();

        // Views must be bound before updateArrayListFilterData writes the counters and progress.
        // The list must be parsed before addFilterContent reads `arrayListFilterData.get(count)`.
        addControl(view);
        updateArrayListFilterData();
        addFilterContent();
        addEvents();
        return view;
    }

    private void addControl(View view) {
        rlClose = view.findViewById(R.id.rlClose);
        btnKnow = view.findViewById(R.id.btnKnow);
        btnUnknow = view.findViewById(R.id.btnUnknow);
        proLearning = view.findViewById(R.id.proLearning);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvCurrent = view.findViewById(R.id.tvCurrent);
    }

    private void addEvents() {
        learningClose(rlClose,vocabularyId,true);

        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled at once so a double tap cannot record two answers for
                // one item. They are re-enabled only when there is a next item.
                btnUnknow.setEnabled(false);
                btnKnow.setEnabled(false);
                try {
                    JSONObject jsResult = new JSONObject();
                    // s_id is the item's definition id (synset_id), not its word id.
                    jsResult.put("s_id", arrayListFilterData.get(count).getDefinitionId());
                    jsResult.put("is_know", "1");
                    jsaFilterData.put(jsResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Advance while the item is not the last one. For 4 items, answers at count 0, 1
                // and 2 advance, and the answer at count 3 goes to the else branch.
                if (count < (arrayListFilterData.size() - 1)) {
                    count++;
                    tvCurrent.setText(String.valueOf(count + 1));
                    // Animates from the current progress to the share of items reached. For 4
                    // items, moving to count 1 targets 2*100/4 = 50. Integer division can leave
                    // the bar below 100, for example 1*100/3 = 33.
                    ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (count + 1) * 100 / arrayListFilterData.size());
                    anim.setDuration(300);
                    proLearning.startAnimation(anim);
                    addFilterContent();
                    btnUnknow.setEnabled(true);
                    btnKnow.setEnabled(true);
                } else {
                    if (jsaFilterData.length() > 0) {
                        updateFilterData();
                    }
                }
            }
        });

        btnUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as btnKnow, except the answer is recorded with is_know "0".
                btnUnknow.setEnabled(false);
                btnKnow.setEnabled(false);
                try {
                    JSONObject jsResult = new JSONObject();
                    jsResult.put("s_id", arrayListFilterData.get(count).getDefinitionId());
                    jsResult.put("is_know", "0");
                    jsaFilterData.put(jsResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (count < (arrayListFilterData.size() - 1)) {
                    count++;
                    tvCurrent.setText(String.valueOf(count + 1));
                    ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (count + 1) * 100 / arrayListFilterData.size());
                    anim.setDuration(300);
                    proLearning.startAnimation(anim);
                    addFilterContent();
                    btnUnknow.setEnabled(true);
                    btnKnow.setEnabled(true);
                } else {
                    if (jsaFilterData.length() > 0) {
                        updateFilterData();
                    }
                }
            }
        });
    }

    /**
     * Index of the item currently shown. It is shared by both click handlers and addFilterContent,
     * and it starts at 0.
     */
    int count = 0;
    private void addFilterContent() {
        // With no words, both buttons are disabled, so the click handlers can never index into an
        // empty list.
        if (arrayListFilterData.isEmpty()) {
            btnKnow.setEnabled(false);
            btnUnknow.setEnabled(false);
            return;
        }
        FilterContentFragment fragment = new FilterContentFragment();
        Bundle bundle = new Bundle();
        // Passes the current item to FilterContentFragment under the "filter_data" key.
        bundle.putSerializable("filter_data", arrayListFilterData.get(count));
        fragment.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        // Replacing the content in rlContent keeps only one item fragment attached. The enter and
        // exit animations give a slide-to-next effect.
        ft.replace(R.id.rlContent, fragment);
        ft.commit();
    }

    private void updateArrayListFilterData() {
        try {
            // The list is recreated before parsing, so a parse failure leaves it empty or holding
            // the items read before the failing entry.
            arrayListFilterData = new ArrayList<>();
            JSONObject jsonResult = new JSONObject(jsInfo);
            if (jsonResult.has("list_word")) {
                // list_word is read as text and parsed again as an array. An empty array leaves
                // the list empty.
                JSONArray jsArrayListWord = new JSONArray(jsonResult.getString("list_word"));
                if (jsArrayListWord.length() > 0) {
                    for (int i=0; i< jsArrayListWord.length(); i++) {
                        FilterDataModel filterDataModel = new FilterDataModel();
                        JSONObject jsItem = jsArrayListWord.getJSONObject(i);
                        // Each key is optional. A missing key leaves that model field at its
                        // default.
                        if (jsItem.has("lemma")) {
                            filterDataModel.setWord(jsItem.getString("lemma"));
                        }

                        if (jsItem.has("pos")) {
                            filterDataModel.setWordType(jsItem.getString("pos"));
                        }

                        if (jsItem.has("pronounce")) {
                            filterDataModel.setPronounce(jsItem.getString("pronounce"));
                        }

                        if (jsItem.has("synset_id")) {
                            filterDataModel.setDefinitionId(jsItem.getString("synset_id"));
                        }

                        if (jsItem.has("word_id")) {
                            filterDataModel.setWordId(jsItem.getString("word_id"));
                        }

                        if (jsItem.has("sound_url")) {
                            filterDataModel.setSoundUrl(jsItem.getString("sound_url"));
                        }

                        arrayListFilterData.add(filterDataModel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The total is shown as "/N" next to tvCurrent, which starts at "1", so 5 words read
        // "1/5".
        tvTotal.setText("/" + arrayListFilterData.size());
        tvCurrent.setText("1");
        if (arrayListFilterData.size() > 0) {
            // The first item already counts as reached: 4 words start the bar at 25. An empty list
            // shows a full bar.
            proLearning.setProgress(100/ arrayListFilterData.size());
        } else {
            proLearning.setProgress(100);
        }
    }

    private void updateFilterData() {
        // Without a connection, nothing is sent and no navigation happens.
        if (!checkInternetConnection(mActivity)) {
            return;
        }

        HashMap<String, String> hmFilterData = new HashMap<>();
        // The user id and login token come from stored user info and are sent with the product id
        // and the answers.
        HashMap info = new HelperFunction().getDataUserInfo(mActivity);

        hmFilterData.put("url", "https://home.wordapp.example/api/vocabulary/filter-community");
        hmFilterData.put("user_id", info.get("user_id").toString());
        hmFilterData.put("login_token", info.get("login_token").toString());
        hmFilterData.put("product_id", vocabularyId);
        hmFilterData.put("data_filter", jsaFilterData.toString());

        // A loading dialog is shown before the request starts. The task is created with `false` as
        // its second argument.
        new LoadingDialog().loadingScreenDialog(mActivity, 1);
        BaseAsyncTask task = new BaseAsyncTask(mActivity, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String dataString) {
                try {
                    JSONObject jsonObject = new JSONObject(dataString);
                    if (jsonObject.has("status_code")) {
                        // status_code 1 opens the result screen for the same product id and
                        // finishes the hosting activity. Any other code calls redirectLogin. A
                        // response without status_code is ignored.
                        if (jsonObject.getInt("status_code") == 1) {
                            Intent intent = new Intent(mActivity, LibraryCommunityFilterResultActivity.class);
                            intent.putExtra("product_id", vocabularyId);
                            Bundle anim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            mActivity.startActivity(intent, anim);
                            mActivity.finish();
                        } else {
                            redirectLogin(mActivity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(hmFilterData);
    }
}
