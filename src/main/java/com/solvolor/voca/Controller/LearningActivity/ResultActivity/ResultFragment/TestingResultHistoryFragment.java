/*
 * Turns the test history passed in through the fragment arguments under "js_info" into a list of
 * TestResultHistoryModel entries and shows them in a ListView. onCreateView binds the list view,
 * parses the JSON text into arrayListHistoryModel and only then builds the adapter from that list,
 * so parsing has to come before updateContent.
 */
package com.solvolor.voca.Controller.LearningActivity.ResultActivity.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.TestResultHistoryAdapter;
import com.solvolor.voca.BaseModel.TestResultHistoryModel;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestingResultHistoryFragment extends LearningBaseFragment{

    ListView lvHistory;
    String jsInfo;
    ArrayList<TestResultHistoryModel> arrayListHistoryModel; // Danh sách ds lịch sử các bài kiểm tra
    static public boolean isScrolling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_result_history_fragment, container, false);

        // Lay du lieu tu activity khac
        Bundle bundle = getArguments();
        // A missing key gives "" rather than null.
        jsInfo = bundle.getString("js_info", "");

        // lvHistory must be bound before updateContent, which sets its adapter.
        addControls(view);
        updateArrayListHistoryDataResult(jsInfo);
        updateContent();
        addEvents();

        return view;
    }

    private void addControls(View view) {
        lvHistory = (ListView) view.findViewById(R.id.lvHistory);
    }

    private void addEvents() {

    }

    // Load danh sách ds lịch sử các bài kiểm tra lên
    private void updateArrayListHistoryDataResult(String jsInfo) {
        // A new list is made on every call, so after this line the list is never null; input that
        // fails the checks below leaves it empty and the ListView shows no rows.
        arrayListHistoryModel = new ArrayList<>();

        if (isJSONValid(jsInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(jsInfo);
                // "list_tests" is read back as text and parsed again, so it must hold a JSON
                // array.
                if (jsonObject.has("list_tests") && isJSONValid(jsonObject.getString("list_tests"))) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("list_tests"));

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i ++) {
                            // A key missing from an entry leaves that model field at its default
                            // value.
                            TestResultHistoryModel testResultHistoryModel = new TestResultHistoryModel();
                            JSONObject jsObject = jsonArray.getJSONObject(i);
                            // A value that getInt can't read as an int throws, jumping to the
                            // catch; entries already added stay in the list, and the ones after it
                            // are dropped.
                            if (jsObject.has("remember")) {
                                testResultHistoryModel.setRemember(jsObject.getInt("remember"));
                            }
                            if (jsObject.has("miss")) {
                                testResultHistoryModel.setMiss(jsObject.getInt("miss"));
                            }
                            if (jsObject.has("time")) {
                                testResultHistoryModel.setTime(jsObject.getInt("time"));
                            }
                            if (jsObject.has("times")) {
                                testResultHistoryModel.setTimes(jsObject.getInt("times"));
                            }

                            arrayListHistoryModel.add(testResultHistoryModel);
                        }
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateContent() {
        if (arrayListHistoryModel != null) {
            TestResultHistoryAdapter testResultHistoryAdapter = new TestResultHistoryAdapter(mActivity, R.layout.test_result_history_item, arrayListHistoryModel);
            lvHistory.setAdapter(testResultHistoryAdapter);
        }
    }
}
