/*
 * Turns the "js_info" argument into a list of listening answer models and shows them in a
 * ListView. onCreateView reads the argument, binds the list view, parses "learning_data" into
 * arrayListResult, and only then attaches a ListeningResultAdapter. Parsing must therefore finish
 * before updateContent runs. Parse failures are only printed and keep whatever entries were
 * already built, so the list shown can be empty or partial but is never null.
 */
package com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.Natural.ListeningResultAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningResultModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hiển thị chi tiết kết quả thi Nghe
 */
public class ResultDetailFragment extends NaturalLearningBaseFragment {
    ListView lvDetail;
    String jsInfo;
    ArrayList<ListeningResultModel> arrayListResult;

    public static boolean isScrolling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.natural_listening_result_detail_fragment, container, false);
        // Lấy dữ liệu truyền vào
        jsInfo = getArguments().getString("js_info", "");
        // Thêm view
        addControls(v);
        // Order matters here: addControls must bind lvDetail, and this call must fill
        // arrayListResult, before updateContent hands the list to the adapter.
        updateArrayListDetailResult(jsInfo);
        updateContent();
        return v;
    }

    /**
     * Add view
     *
     * @param v
     */
    private void addControls(View v) {
        lvDetail = (ListView) v.findViewById(R.id.lvDetail);
    }

    /**
     * Rebuilds arrayListResult from the JSON text, one model per element of the "learning_data"
     * array, in array order. The list is replaced before any check, so invalid input, a missing
     * key or an empty array all yield an empty list rather than null.
     */
    private void updateArrayListDetailResult(String jsonData) {
        arrayListResult = new ArrayList<>();
        // Kiểu tra chuỗi JSON có hợp lệ hay không?
        if (isJSONValid(jsonData)) {
            try {
                JSONObject jsData = new JSONObject(jsonData);
                // Kiểu tra mảng chi tiết bài học có tồn tại hay không?
                if (jsData.has("learning_data") && isJSONValid(jsData.getString("learning_data"))) {
                    // The array is read back as text and parsed a second time, after that same
                    // text has passed isJSONValid above.
                    JSONArray jsArrDetail = new JSONArray(jsData.getString("learning_data"));
                    // Đảm bảo mảng không rỗng
                    if (jsArrDetail.length() > 0) {
                        for (int i = 0; i < jsArrDetail.length(); i++) {
                            // A non-object element throws JSONException, which ends the loop;
                            // models added for earlier elements stay in the list.
                            JSONObject jsObjectData = jsArrDetail.getJSONObject(i);
                            // Every key is optional: a missing key leaves that model field at
                            // whatever ListeningResultModel starts with. A present key of the
                            // wrong type, for example "id": "abc" read with getInt, throws and
                            // stops parsing.
                            ListeningResultModel listeningResultModel = new ListeningResultModel();
                            if (jsObjectData.has("id")) {
                                listeningResultModel.setId(jsObjectData.getInt("id"));
                            }
                            if (jsObjectData.has("question")) {
                                listeningResultModel.setQuestion(jsObjectData.getString("question"));
                            }
                            if (jsObjectData.has("type")) {
                                listeningResultModel.setType(jsObjectData.getInt("type"));
                            }
                            if (jsObjectData.has("exercise_type")) {
                                listeningResultModel.setExerciseType(jsObjectData.getInt("exercise_type"));
                            }
                            if (jsObjectData.has("question_sound_url")) {
                                listeningResultModel.setQuestionSoundUrl(jsObjectData.getString("question_sound_url"));
                            }
                            if (jsObjectData.has("answer_sound_url")) {
                                listeningResultModel.setAnswerSoundUrl(jsObjectData.getString("answer_sound_url"));
                            }
                            if (jsObjectData.has("answer")) {
                                listeningResultModel.setAnswer(jsObjectData.getString("answer"));
                            }
                            if (jsObjectData.has("user_answer")) {
                                listeningResultModel.setUserAnswer(jsObjectData.getString("user_answer"));
                            }
                            if (jsObjectData.has("question_title")) {
                                listeningResultModel.setQuestionTitle(jsObjectData.getString("question_title"));
                            }
                            if (jsObjectData.has("right_answer")) {
                                listeningResultModel.setRightAnswer(jsObjectData.getString("right_answer"));
                            }
                            if (jsObjectData.has("sound_url")) {
                                listeningResultModel.setSoundUrl(jsObjectData.getString("sound_url"));
                            }

                            arrayListResult.add(listeningResultModel);
                        }
                    }
                }
            } catch (JSONException e) {
                // Errors are only logged, and the screen still shows the entries parsed before the
                // failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * arrayListResult is always a list by the time this runs, so an adapter is attached even for
     * an empty result.
     */
    private void updateContent() {
        if (arrayListResult != null) {
            ListeningResultAdapter adapter = new ListeningResultAdapter(mActivity, R.layout.natural_listening_result_detail_item, arrayListResult);
            lvDetail.setAdapter(adapter);
        }
    }
}
