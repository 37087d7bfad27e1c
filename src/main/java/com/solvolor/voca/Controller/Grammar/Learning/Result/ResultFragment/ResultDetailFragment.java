/*
 * Turns the "js_info" argument's JSON into a list of per-question result rows and shows them in a
 * ListView through ResultDetailAdapter. onCreateView reads the argument, binds the list view,
 * parses the "detail_content" array into ResultModel entries, and then builds the adapter from
 * that list. Parsing has to run before updateContent, because the adapter is built from
 * arrayListResult as it stands at that moment.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Result.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.Grammar.ResultDetailAdapter;
import com.solvolor.voca.BaseModel.Grammar.ResultModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultDetailFragment extends GrammarLearningBaseFragment {
    String jsInfo;
    ArrayList<ResultModel> arrayListResult;
    ListView lvDetail;
    public static boolean isScrolling;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grammar_result_detail_fragment, container, false);
        //-------------------------lấy thông tin
        jsInfo = getArguments().getString("js_info", "");

        // lvDetail must be bound here, before updateContent sets an adapter on it.
        addControls(v);
        updateArrayListDetailResult(jsInfo);
        updateContent();
        return v;
    }

    private void addControls(View mView) {
        lvDetail = mView.findViewById(R.id.lvDetail);
    }

    private void updateArrayListDetailResult(String js) {
        // The list is created fresh on every call, before any check. A missing or invalid payload
        // therefore leaves an empty list rather than null, and updateContent still attaches an
        // adapter showing zero rows.
        arrayListResult = new ArrayList<>();
        if (isJSONValid(js)) {
            try {
                JSONObject jsObj = new JSONObject(js);
                if (jsObj.has("detail_content")) {
                    if (isJSONValid(jsObj.getString("detail_content"))) {
                        // The "detail_content" value is read as text and parsed a second time as
                        // its own JSON array.
                        JSONArray jsArryDetal = new JSONArray(jsObj.getString("detail_content"));
                        if (jsArryDetal.length() > 0) {
                            for (int i = 0; i < jsArryDetal.length(); i++) {
                                ResultModel rm = new ResultModel();
                                JSONObject jsObjDetail = jsArryDetal.getJSONObject(i);
                                // Every key is optional, and a missing key leaves the ResultModel
                                // default in place. If a value has the wrong type, such as text in
                                // "value", a JSONException ends the loop, and rows added before it
                                // are kept.
                                if (jsObjDetail.has("result_type"))
                                    rm.setResultType(jsObjDetail.getInt("result_type"));
                                if (jsObjDetail.has("content"))
                                    rm.setContent(jsObjDetail.getString("content"));
                                if (jsObjDetail.has("value"))
                                    rm.setValue(jsObjDetail.getInt("value"));
                                if (jsObjDetail.has("is_right"))
                                    rm.setIsRight(jsObjDetail.getInt("is_right"));
                                if (jsObjDetail.has("type_id"))
                                    rm.setTypeId(jsObjDetail.getInt("type_id"));
                                if (jsObjDetail.has("question_title"))
                                    rm.setQuestionTitle(jsObjDetail.getString("question_title").replace("<p>", "").replace("</p>", "")
                                    .replace("&nbsp;"," "));
                                if (jsObjDetail.has("question_content"))
                                    rm.setQuestionContent(jsObjDetail.getString("question_content").replace("<p>", "").replace("</p>", "")
                                            .replace("&nbsp;"," "));
                                if (jsObjDetail.has("user_answer"))
                                    rm.setUserAnswer(jsObjDetail.getString("user_answer"));
                                if (jsObjDetail.has("right_answer"))
                                    rm.setRightAnswer(jsObjDetail.getString("right_answer"));
                                arrayListResult.add(rm);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Errors are only logged, and the fragment still shows whatever rows were parsed
                // before the failure.
                e.printStackTrace();
            }
        }
    }

    private void updateContent() {
        if (arrayListResult != null) {
            // mActivity comes from the base fragment and serves as the adapter's context.
            ResultDetailAdapter adapter = new ResultDetailAdapter(mActivity, R.layout.grammar_result_detail_item, arrayListResult);
            lvDetail.setAdapter(adapter);
        }
    }
}
