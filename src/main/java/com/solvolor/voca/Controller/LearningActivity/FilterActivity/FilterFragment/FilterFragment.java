/*
 * Runs a know-or-don't-know screening pass over vocabulary cards, then sends the answers to a
 * server and opens a result screen. onCreateView reads the arguments and parses the cards from a
 * JSON string with updateArrayListFilterData, which also sets the counter and progress bar. It
 * then shows the first card through addFilterContent and wires the buttons in addEvents. Each
 * button press stores one answer in jsaFilterData at index count, then either moves to the next
 * card or, on the last card, calls updateFilterData. count and jsaFilterData are state shared by
 * both click handlers and the submit step.
 */
package com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment;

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
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterResultActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends LearningBaseFragment {
    RelativeLayout rlBtnKnow;
    RelativeLayout rlBtnUnknow;
    TextView tvTotal;
    TextView tvCurrent;
    ProgressBar proLearning;
    Button btnKnow;
    Button btnUnknow;
    RelativeLayout rlClose;
    String jsInfo;
    String topicId;

    /**
     * Index of the card on screen and of the answer slot it fills. It starts at 0, and the click
     * handlers only raise it while it is below size - 1.
     */
    int count = 0;

    FilterContentFragment filterContentFragment;
    ArrayList<FilterDataModel> arrayListFilterData;

    /**
     * Holds one answer object per card at that card's index. JSONArray.put(index, value) replaces
     * an existing entry, so answering the same card twice overwrites the answer instead of
     * appending one.
     */
    JSONArray jsaFilterData;

    public FilterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_fragment, container, false);

        Bundle bundle = getArguments();
        // getArguments() is assumed to be non-null here. topic_id has no default, so topicId is
        // null when that key is absent.
        vocabularyId = bundle.getString("parent_id", "");
        topicId = bundle.getString("topic_id");
        jsInfo = bundle.getString("js_info", "");
        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");

        jsaFilterData = new JSONArray();

        // Must run before updateArrayListFilterData, because that method writes to tvTotal,
        // tvCurrent and proLearning.
        addControl(v);

        updateArrayListFilterData();

        addFilterContent();

        addEvents();

        return v;
    }

    private void addControl(View view) {
        rlClose = view.findViewById(R.id.rlClose);
        btnKnow = view.findViewById(R.id.btnKnow);
        btnUnknow = view.findViewById(R.id.btnUnknow);
        proLearning = view.findViewById(R.id.proLearning);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvCurrent = view.findViewById(R.id.tvCurrent);
        rlBtnUnknow = view.findViewById(R.id.rlBtnUnknow);
        rlBtnKnow = view.findViewById(R.id.rlBtnKnow);
    }

    private void addEvents() {
        learningClose(rlClose, vocabularyId);

        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cards, get(count) below would throw, so the tap is ignored.
                if (arrayListFilterData.isEmpty())
                    return;

                // Both buttons are disabled at once so a second tap cannot add another answer for
                // the same count. They are re-enabled when a next card exists, or when the last
                // answer cannot be sent without a connection; otherwise they stay off while the
                // request runs.
                btnUnknow.setEnabled(false);
                btnKnow.setEnabled(false);

                try {
                    JSONObject object = new JSONObject();
                    object.put("synsetId", arrayListFilterData.get(count).getDefinitionId());
                    object.put("isKnow", "1");

                    jsaFilterData.put(count, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Decides whether to advance or submit. With 5 cards, answers at counts 0 to 3
                // advance. The answer at count 4 is stored and then the submit path runs.
                if (count < arrayListFilterData.size() - 1) {
                    count++;

                    tvCurrent.setText(String.valueOf(count + 1));

                    // Progress is the share of cards reached, in percent, with integer division.
                    // With 4 cards, the first answer makes count 1 and the target (2 * 100) / 4 =
                    // 50. With 3 cards the same step gives 200 / 3 = 66.
                    int target = (count + 1) * 100 / arrayListFilterData.size();
                    ProgressLearningAnimation progressLearningAnimation = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), target);
                    progressLearningAnimation.setDuration(300);

                    proLearning.startAnimation(progressLearningAnimation);

                    // Swaps in the fragment for the card at the new count.
                    addFilterContent();

                    btnUnknow.setEnabled(true);
                    btnKnow.setEnabled(true);
                }
                else {
                    if (jsaFilterData.length() > 0) {
                        updateFilterData();
                    }
                }
            }
        });

        // Mirrors the btnKnow handler step for step, but records "0" as the answer.
        btnUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayListFilterData.isEmpty())
                    return;

                btnUnknow.setEnabled(false);
                btnKnow.setEnabled(false);

                try {
                    JSONObject object = new JSONObject();
                    object.put("synsetId", arrayListFilterData.get(count).getDefinitionId());
                    object.put("isKnow", "0");

                    jsaFilterData.put(count, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (count < arrayListFilterData.size() - 1) {
                    count++;

                    tvCurrent.setText(String.valueOf(count + 1));

                    int target = (count + 1) * 100 / arrayListFilterData.size();
                    ProgressLearningAnimation progressLearningAnimation = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), target);
                    progressLearningAnimation.setDuration(300);

                    proLearning.startAnimation(progressLearningAnimation);

                    addFilterContent();

                    btnUnknow.setEnabled(true);
                    btnKnow.setEnabled(true);
                }
                else {
                    if (jsaFilterData.length() > 0) {
                        updateFilterData();
                    }
                }
            }
        });
    }

    private void addFilterContent() {
        // Shows the card at count when that index exists. Otherwise the server is called only if
        // answers were recorded. On the first call with an empty list, nothing is sent and the
        // view stays empty.
        if (arrayListFilterData.size() > count) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_right,R.anim.anim_out_left);

            // The previous card fragment is dropped in the same transaction as the new one, so the
            // custom in and out animations play together.
            if (filterContentFragment != null) {
                fragmentTransaction.remove(filterContentFragment);
            }

            filterContentFragment = new FilterContentFragment();
            Bundle bundle = new Bundle();
            // The card model is handed to the child fragment as a Serializable argument.
            bundle.putSerializable("filter_data", arrayListFilterData.get(count));

            filterContentFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.rlContent, filterContentFragment);
            fragmentTransaction.commit();
        }
        else if (jsaFilterData.length() > 0){
            updateFilterData();
        }
    }

    /**
     * Rebuilds the card list from jsInfo. The "learning_data" value is read with getString and
     * parsed a second time, so it may be either a nested JSON array or a string holding one. A
     * missing key leaves that model field unset. A JSON error stops parsing at the failing entry
     * but keeps the cards built before it.
     */
    private void updateArrayListFilterData() {
        try {
            arrayListFilterData = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(jsInfo);
            if (jsonObject.has("learning_data")) {
                JSONArray jsonArray = new JSONArray(jsonObject.getString("learning_data"));

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FilterDataModel filterData = new FilterDataModel();

                        JSONObject jsO = jsonArray.getJSONObject(i);

                        if (jsO.has("word")) {
                            filterData.setWord(jsO.getString("word"));
                        }

                        if (jsO.has("word_type")) {
                            filterData.setWordType(jsO.getString("word_type"));
                        }

                        if (jsO.has("pronounce")) {
                            filterData.setPronounce(jsO.getString("pronounce"));
                        }

                        if (jsO.has("definition_id")) {
                            filterData.setDefinitionId(jsO.getString("definition_id"));
                        }

                        if (jsO.has("word_id")) {
                            filterData.setWordId(jsO.getString("word_id"));
                        }

                        if (jsO.has("url_sound")) {
                            filterData.setSoundUrl(jsO.getString("url_sound"));
                        }

                        if (jsO.has("url_image")) {
                            filterData.setImgUrl(jsO.getString("url_image"));
                        }

                        arrayListFilterData.add(filterData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The total is shown as "/N" after the current number. The current number always starts at
        // 1.
        tvTotal.setText("/" + arrayListFilterData.size());
        tvCurrent.setText("1");

        if (arrayListFilterData.size() > 0) {
            // Starting progress counts the first card as reached. 4 cards give 25, and 3 cards
            // give 33 because of integer division. An empty list shows a full bar.
            proLearning.setProgress(100 / arrayListFilterData.size());
        }
        else {
            proLearning.setProgress(100);
        }
    }

    private void updateFilterData() {
        // Without a connection nothing is sent and the buttons are enabled again so the last card
        // can be answered again.
        if (!checkInternetConnection(mActivity)) {
            btnUnknow.setEnabled(true);
            btnKnow.setEnabled(true);
            return;
        }

        // Form parameters for the submit request. The answers travel as the JSON text of
        // jsaFilterData, with topic and link values taken from the fragment arguments.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> userInfoHashMap = new HelperFunction().getDataUserInfo(mActivity);

        params.put("url", "https://home.wordlearn.example/api/vocabulary/screening-data");
        params.put("user_id", userInfoHashMap.get("user_id").toString());
        params.put("login_token", userInfoHashMap.get("login_token").toString());
        params.put("topic_id", topicId);
        params.put("data_filter", jsaFilterData.toString());
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        // A loading dialog is opened before the request starts. Nothing in this class closes it.
        new LoadingDialog().loadingScreenDialog(mActivity, 1);
        BaseAsyncTask dataDownload = new BaseAsyncTask(mActivity, false);
        dataDownload.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject js = new JSONObject(data);

                    // A robot flag of 1 shows a captcha and stops. No navigation happens and the
                    // answer buttons stay disabled.
                    if (js.has("is_robot") && js.getInt("is_robot") == 1) {
                        displayImageCaptcha(mActivity);
                        return;
                    }

                    if (js.has("status_code")) {
                        // A status_code of 1 opens the result activity with the same topic and
                        // link extras, then finishes the host so Back does not return to the
                        // cards. Any other code leads to login. A response with no status_code
                        // does nothing.
                        if (js.getInt("status_code") == 1) {
                            Intent intent = new Intent(mActivity, FilterResultActivity.class);
                            intent.putExtra("topic_id", topicId);
                            intent.putExtra("sp_course_link", spCourseLink);
                            intent.putExtra("sp_part_link", spPartLink);
                            intent.putExtra("sp_system_type", spSystemType);

                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                            mActivity.finish();
                        }
                        else {
                            redirectLogin(mActivity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The request runs asynchronously. The listener above handles the reply on success.
        dataDownload.execute(params);
    }
}
