/*
 * Turns the finished sentence test's JSON, passed in as the "js_info" argument, into one
 * ResultModel per answered question and shows them in a ListView. onCreateView runs the steps in a
 * fixed order: it looks up the list view, parses the JSON into arrayListResult, and only then
 * builds the adapter over that list. JSON errors are caught, so bad or partial input yields fewer
 * or no rows instead of an exception.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.Sentence.ResultDetailAdapter;
import com.solvolor.voca.BaseModel.Sentence.ResultModel;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultDetailFragment extends SentenceLearningBaseFragment {
    /**
     * Found in addControls; it must be assigned before updateContent sets its adapter.
     */
    ListView lvDetail;
    String jsInfo;
    /**
     * Rows for the adapter; replaced by a new list on each updateArrayListDetailResult call, so it
     * is non-null, though possibly empty, once parsing has run.
     */
    ArrayList<ResultModel> arrayListResult;
    public static boolean isScrolling;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // shows the user's answers of the finished sentence learning
        View view = inflater.inflate(R.layout.sentence_result_detail_fragment, container, false);
        // get arguments from the previous fragment

        jsInfo = getArguments().getString("js_info", "");
        // assign controller

        addControls(view);
        // define arrayList for listview

        updateArrayListDetailResult(jsInfo);

        // display all information to the screen include listview

        updateContent();

        return view;
    }

    private void addControls(View view) {
        lvDetail = (ListView)view.findViewById(R.id.lvDetail);
    }


    /**
     * Parses jsInfo into arrayListResult. "detail_content" is read as a string and parsed again as
     * a JSON array, so it may arrive either as a nested array or as a string holding one.
     */
    private void updateArrayListDetailResult(String jsInfo) {
        // define array for listview
        arrayListResult = new ArrayList<ResultModel>();

        if(isJSONValid(jsInfo)) {

            try {
                JSONObject jsObject = new JSONObject(jsInfo);
                if (jsObject.has("detail_content")) {

                    if (isJSONValid(jsObject.getString("detail_content"))) {
                        JSONArray arrDetailContent = new JSONArray(jsObject.getString("detail_content"));

                        if (arrDetailContent.length() > 0) {

                            for (int i = 0; i < arrDetailContent.length(); i++) {
                                ResultModel resultModel = new ResultModel();
                                JSONObject currentObject = arrDetailContent.getJSONObject(i);

                                // update information
                                if (currentObject.has("result_type")) {
                                    // Each key is copied only if present; an absent key leaves the
                                    // ResultModel's default value. getInt on a non-numeric value
                                    // throws JSONException, which ends the whole loop.
                                    resultModel.setResultType(currentObject.getInt("result_type"));
                                }
                                if (currentObject.has("content")) {
                                    resultModel.setContent(currentObject.getString("content"));
                                }
                                if (currentObject.has("value")) {
                                    resultModel.setValue(currentObject.getInt("value"));

                                }
                                if (currentObject.has("is_right")) {
                                    resultModel.setIsRight(currentObject.getInt("is_right"));
                                }
                                if (currentObject.has("type_id")) {
                                    resultModel.setTypeId(currentObject.getInt("type_id"));
                                }
                                if (currentObject.has("question_title")) {
                                    // Only these three literal tokens are removed, so other HTML
                                    // stays in the text, e.g. "<p>Hi&nbsp;there</p>" becomes "Hi
                                    // there".
                                    resultModel.setQuestionTitle(currentObject.getString("question_title").
                                            replace("<p>", "").replace("</p>", "").replace("&nbsp;", " "));
                                }

                                if (currentObject.has("question_content")) {
                                    // The question content is stored only when isJSONValid rejects
                                    // it; content that parses as JSON is left unset on the model.
                                    if (!isJSONValid(currentObject.getString("question_content"))) {
                                        resultModel.setQuestionContent(currentObject.getString("question_content").
                                                replace("<p>", "").replace("</p>", "").replace("&nbsp;", " "));
                                    }
                                }


                                if (currentObject.has("user_answer")) {
                                    String userAnswer = currentObject.getString("user_answer");
                                    resultModel.setUserAnswer(userAnswer);

                                }

                                if (currentObject.has("right_answer")) {
                                    String rightAnswer = currentObject.getString("right_answer");
                                    resultModel.setRightAnswer(rightAnswer);

                                }

                                // Models are appended in array order, so rows appear in the same
                                // order as in detail_content.
                                arrayListResult.add(resultModel);
                            }
                        }
                    }
                }
            } catch (JSONException e) {

                // Any JSON error stops parsing here, but models already added stay in the list, so
                // a bad element at index 3 still leaves rows 0 to 2 on screen.
                e.printStackTrace();
            }


        }
    }

    private void updateContent() {
        if (arrayListResult != null){
            // Runs even for an empty list, which leaves the ListView with no rows.
            ResultDetailAdapter resultDetailAdapter = new ResultDetailAdapter(mActivity, R.layout.sentence_result_detail_item, arrayListResult);
            lvDetail.setAdapter(resultDetailAdapter);
        }
    }
}
