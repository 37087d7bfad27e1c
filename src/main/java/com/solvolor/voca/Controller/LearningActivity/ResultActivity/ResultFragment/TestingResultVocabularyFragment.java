/*
 * Turns the test result JSON passed in the "js_info" argument into a flat list of rows and shows
 * them in a ListView. onCreateView inflates the layout, binds the list view, parses the JSON into
 * arrayListTestModel, then hands that list to TestResultVocabularyAdapter, so parsing must run
 * before updateContent. Missed words come first. Each group is led by a header row that carries
 * the group's label and size, followed by one row per word.
 */
package com.solvolor.voca.Controller.LearningActivity.ResultActivity.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.TestResultVocabularyAdapter;
import com.solvolor.voca.BaseModel.TestResultModel;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestingResultVocabularyFragment extends LearningBaseFragment {
    ListView lvVocabulary;
    ArrayList<TestResultModel> arrayListTestModel;
    public static boolean isScrolling = false;

    String jsInfo = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_result_vocabulary_fragment, container, false);

        // The fragment must be created with an arguments bundle. A missing "js_info" key yields an
        // empty string, which goes to the parser unchanged.
        jsInfo = getArguments().getString("js_info", "");

        addControls(view);
        updateArrayListFilterDataResult(jsInfo);
        updateContent();
        addEvents();

        return view;
    }

    private void addControls(View view) {
        lvVocabulary = view.findViewById(R.id.lvVocabulary);
    }

    /**
     * Rebuilds arrayListTestModel from scratch, so the field is non-null after this call; when
     * isJSONValid rejects the input the list simply stays empty. Row type codes: 3 is the
     * missed-words header, 1 a missed word, 4 the remembered-words header, 2 a remembered word.
     * Example: 2 missed and 1 remembered word give five rows in order 3 (quantity 2), 1, 1, 4
     * (quantity 1), 2.
     */
    private void updateArrayListFilterDataResult(String hashMapData) {
        arrayListTestModel = new ArrayList<>();

        if (isJSONValid(hashMapData)) {
            JSONArray jsonArray;
            JSONObject jsonObject;

            // One try block wraps both groups, so a JSONException anywhere stops parsing at that
            // point; rows added before it stay in the list and are still shown.
            try {
                JSONObject js = new JSONObject(hashMapData);

                //Lay thong tin bi sai
                if (js.has("listMissWords")) {
                    // The value is read as a string and parsed again into a JSONArray, so it works
                    // whether the list arrives as a nested JSON array or as a JSON-encoded string.
                    if (isJSONValid(js.getString("listMissWords"))) {
                        TestResultModel testResultModel = new TestResultModel();
                        jsonArray = new JSONArray(js.getString("listMissWords"));

                        // An empty array adds neither a header nor any word rows, so that group
                        // does not appear at all.
                        if(jsonArray.length()>0){
                            // The header row reuses the word field for its localized label and the
                            // quantity field for the group size.
                            testResultModel.setWord(getResources().getString(R.string.not_finish_word));
                            testResultModel.setQuantity(jsonArray.length());
                            testResultModel.setType(3);
                            arrayListTestModel.add(testResultModel);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                testResultModel = new TestResultModel();

                                // Every field is optional: an absent key leaves that property at
                                // the model's default. Note the JSON keys differ from the setters,
                                // e.g. url_sound feeds the sound URL, definition the English
                                // definition and sample_html the sample.
                                if (jsonObject.has("word")) {
                                    testResultModel.setWord(jsonObject.getString("word"));
                                }
                                if (jsonObject.has("word_type")) {
                                    testResultModel.setWordType(jsonObject.getString("word_type"));
                                }
                                if (jsonObject.has("pronounce")) {
                                    testResultModel.setPronounce(jsonObject.getString("pronounce"));
                                }
                                if (jsonObject.has("url_sound")) {
                                    testResultModel.setSoundUrl(jsonObject.getString("url_sound"));
                                }
                                if (jsonObject.has("url_image")) {
                                    testResultModel.setImgUrl(jsonObject.getString("url_image"));
                                }
                                if (jsonObject.has("definition")) {
                                    testResultModel.setDefinitionEn(jsonObject.getString("definition"));
                                }
                                if (jsonObject.has("definition_vi")) {
                                    testResultModel.setDefinitionVi(jsonObject.getString("definition_vi"));
                                }
                                if (jsonObject.has("sample_html")) {
                                    testResultModel.setSample(jsonObject.getString("sample_html"));
                                }
                                if (jsonObject.has("sample_sound_url")) {
                                    testResultModel.setSampleSoundUrl(jsonObject.getString("sample_sound_url"));
                                }
                                // Type 1 marks a word from the missed list; the whole list, types
                                // included, is handed to the adapter.
                                testResultModel.setType(1);

                                arrayListTestModel.add(testResultModel);
                            }
                        }
                    }
                }

                //Lay thong tin thanh cong
                if (js.has("listRememberWords")) {
                    // Same parse as the missed group, run second so remembered words always follow
                    // missed ones in the list.
                    if (isJSONValid(js.getString("listRememberWords"))) {
                        TestResultModel testResultModel = new TestResultModel();
                        jsonArray = new JSONArray(js.getString("listRememberWords"));

                        if(jsonArray.length()>0){
                            testResultModel.setWord(getResources().getString(R.string.finish_word));
                            testResultModel.setQuantity(jsonArray.length());
                            testResultModel.setType(4);
                            arrayListTestModel.add(testResultModel);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                testResultModel = new TestResultModel();

                                if (jsonObject.has("word")) {
                                    testResultModel.setWord(jsonObject.getString("word"));
                                }
                                if (jsonObject.has("word_type")) {
                                    testResultModel.setWordType(jsonObject.getString("word_type"));
                                }
                                if (jsonObject.has("pronounce")) {
                                    testResultModel.setPronounce(jsonObject.getString("pronounce"));
                                }
                                if (jsonObject.has("url_sound")) {
                                    testResultModel.setSoundUrl(jsonObject.getString("url_sound"));
                                }
                                if (jsonObject.has("url_image")) {
                                    testResultModel.setImgUrl(jsonObject.getString("url_image"));
                                }
                                if (jsonObject.has("definition")) {
                                    testResultModel.setDefinitionEn(jsonObject.getString("definition"));
                                }
                                if (jsonObject.has("definition_vi")) {
                                    testResultModel.setDefinitionVi(jsonObject.getString("definition_vi"));
                                }
                                if (jsonObject.has("sample_html")) {
                                    testResultModel.setSample(jsonObject.getString("sample_html"));
                                }
                                if (jsonObject.has("sample_sound_url")) {
                                    testResultModel.setSampleSoundUrl(jsonObject.getString("sample_sound_url"));
                                }
                                // Type 2 marks a word from the remembered list.
                                testResultModel.setType(2);
                                arrayListTestModel.add(testResultModel);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // Parse errors are only printed; the method returns normally with whatever rows
                // were built so far.
                e.printStackTrace();
            }
        }
    }

    private void updateContent() {
        // After updateArrayListFilterDataResult this check always passes, so an adapter is set
        // even when the list is empty.
        if (arrayListTestModel != null) {
            TestResultVocabularyAdapter fusionAdapter = new TestResultVocabularyAdapter(mActivity, R.layout.test_result_vocabulary_item, arrayListTestModel);
            lvVocabulary.setAdapter(fusionAdapter);
        }
    }

    private void addEvents() {

    }
}
