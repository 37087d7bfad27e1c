/*
 * Lists the words of a finished vocabulary session, taken from the "learning_data" array inside
 * the "js_info" JSON argument. onCreateView looks up the ListView, then
 * updateArrayListVocabularyResult turns each array element into a VocabularyResultModel.
 * updateContent then hands the finished list to a VocabularyResultAdapter. Because the list is
 * complete before the adapter is created, no change notification is needed.
 */
package com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.Natural.VocabularyResultAdapter;
import com.solvolor.voca.BaseModel.Natural.VocabularyResultModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultVocabularyFragment extends NaturalLearningBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_vocabulary_result_vocabulary_fragment, container, false);
        jsInfo = getArguments().getString("js_info", "");
        addControls(view);
        updateArrayListVocabularyResult(jsInfo);
        updateContent();
        addEvents();
        return view;
    }

    /**
     * Init value
     */
    ListView lvVocabulary;
    ArrayList<VocabularyResultModel> arrayListResult;
    String jsInfo;
    public static boolean isScrolling;
    private void addControls(View view) {
        lvVocabulary = (ListView) view.findViewById(R.id.lvVocabulary);
    }

    private void updateArrayListVocabularyResult(String jsStr) {
        // The list is created before the validity check, so updateContent always receives a list.
        // Invalid or missing data yields an empty list and an empty ListView.
        arrayListResult = new ArrayList<>();

        if (isJSONValid(jsStr)) {
            try {
                JSONObject jSObject = new JSONObject(jsStr);
                // learning_data is read as text and must pass isJSONValid before it is parsed
                // again as an array; otherwise no rows are added.
                if (jSObject.has("learning_data") && isJSONValid(jSObject.getString("learning_data"))) {
                    JSONArray jsArray = new JSONArray(jSObject.getString("learning_data"));
                    if (jsArray.length() > 0) {
                        for (int i = 0; i < jsArray.length(); i++) {
                            VocabularyResultModel vocabularyResultModel = new VocabularyResultModel();
                            JSONObject jsonObject = jsArray.getJSONObject(i);
                            // Every key is optional. A missing key leaves that model field at its
                            // default, and an element with none of these keys still becomes a row.
                            if (jsonObject.has("id")) {
                                vocabularyResultModel.setId(jsonObject.getInt("id"));
                            }

                            if (jsonObject.has("word")) {
                                vocabularyResultModel.setWord(jsonObject.getString("word"));
                            }

                            if (jsonObject.has("type")) {
                                vocabularyResultModel.setType(jsonObject.getInt("type"));
                            }

                            if (jsonObject.has("pronounce")) {
                                vocabularyResultModel.setPronounce(jsonObject.getString("pronounce"));
                            }

                            if (jsonObject.has("sample_en")) {
                                vocabularyResultModel.setSampleEn(jsonObject.getString("sample_en"));
                            }

                            if (jsonObject.has("definition_vi")) {
                                vocabularyResultModel.setDefinitionVi(jsonObject.getString("definition_vi"));
                            }

                            if (jsonObject.has("word_type")) {
                                vocabularyResultModel.setWordType(jsonObject.getString("word_type"));
                            }

                            if (jsonObject.has("image_url")) {
                                vocabularyResultModel.setImageUrl(jsonObject.getString("image_url"));
                            }

                            if (jsonObject.has("sound_url")) {
                                vocabularyResultModel.setSoundUrl(jsonObject.getString("sound_url"));
                            }

                            if (jsonObject.has("sample_sound_url")) {
                                vocabularyResultModel.setSampleSoundUrl(jsonObject.getString("sample_sound_url"));
                            }

                            // Rows keep the order of the learning_data array.
                            arrayListResult.add(vocabularyResultModel);
                        }
                    }
                }
            } catch (JSONException e) {
                // An element that is not an object, or a value of the wrong type, stops the loop.
                // Words parsed before it stay in the list and are still shown.
                e.printStackTrace();
            }
        }
    }

    private void updateContent() {
        if (arrayListResult != null) {
            // A new adapter is built on each onCreateView, because the list is rebuilt each time.
            VocabularyResultAdapter vocabularyResultAdapter = new VocabularyResultAdapter(mActivity,
                    R.layout.natural_result_vocabulary_item, arrayListResult);
            lvVocabulary.setAdapter(vocabularyResultAdapter);
        }
    }

    /**
     * Add event
     */
    private void addEvents() {

    }
}
