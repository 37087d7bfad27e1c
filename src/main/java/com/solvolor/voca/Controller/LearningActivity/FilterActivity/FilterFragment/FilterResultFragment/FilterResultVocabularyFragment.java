/*
 * Builds and shows the list of words from a filter run, read from a JSON string under "js_info".
 * The parser flattens two arrays into one list for FilterResultVocabularyAdapter: a header row for
 * unknown words with their count (type 3), each unknown word (type 1), then a header row for known
 * words (type 4) and each known word (type 2). The type field is what separates header rows from
 * word rows and one section from the other. onCreateView binds the list view, fills the list, then
 * attaches the adapter, so the list is complete before the adapter sees it.
 */
package com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.FilterResultVocabularyAdapter;
import com.solvolor.voca.BaseModel.FilterDataResultModel;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterResultVocabularyFragment extends LearningBaseFragment {

    ListView lvVocabulary;

    String jsInfo;

    ArrayList<FilterDataResultModel> arrayListFilterDataResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.filter_result_vocabulary_fragment, container, false);

        // Get data
        jsInfo = getArguments().getString("js_info", "");

        // Controls
        addControls(view);

        // Update array
        updateArrayListFilterDataResult(jsInfo);

        // Update content
        updateContent();

        return view;
    }

    private void addControls(View view) {
        lvVocabulary = (ListView) view.findViewById(R.id.lvVocabulary);
    }

    private void updateArrayListFilterDataResult(String js) {
        // The list is created before any parsing, so updateContent always receives a list, empty
        // when the JSON fails the check or holds neither key.
        arrayListFilterDataResult = new ArrayList<>();
        if (isJSONValid(js)) {
            try {
                JSONObject jsonObject = new JSONObject(js);
                if (jsonObject.has("wordsUnknow")) {
                    // The array value is taken as a string and checked on its own before being
                    // parsed a second time as a JSONArray.
                    String jsWordsUnknow = jsonObject.getString("wordsUnknow");
                    if (isJSONValid(jsWordsUnknow)) {
                        FilterDataResultModel filterDataResultModel1 = new FilterDataResultModel();

                        JSONArray array = new JSONArray(jsonObject.getString("wordsUnknow"));
                        // An empty array adds neither the header nor any rows, so a section with
                        // no words is left out entirely.
                        if (array.length() > 0) {
                            // insert filterDataResultModel title unknown words
                            filterDataResultModel1.setWord(getResources().getString(R.string.word_unknow));
                            // The header carries the number of entries, e.g. 2 for an array of two
                            // words, and is added ahead of the rows it introduces.
                            filterDataResultModel1.setQuantity(array.length());
                            filterDataResultModel1.setType(3);

                            arrayListFilterDataResult.add(filterDataResultModel1);

                            for (int i=0; i<array.length(); i++) {
                                // word, word_type, pronounce, url_sound,url_image, definition_vi, sample_html, sample_sound_url
                                JSONObject jsonObject1 = array.getJSONObject(i);
                                FilterDataResultModel filterDataResultModel = new FilterDataResultModel();

                                // Each field is copied only when the key is present; absent fields
                                // stay at the model's defaults.
                                if (jsonObject1.has("word")) {
                                    filterDataResultModel.setWord(jsonObject1.getString("word"));
                                }
                                if (jsonObject1.has("word_type")) {
                                    filterDataResultModel.setWordType(jsonObject1.getString("word_type"));
                                }
                                if (jsonObject1.has("pronounce")) {
                                    filterDataResultModel.setPronounce(jsonObject1.getString("pronounce"));
                                }
                                if (jsonObject1.has("url_sound")) {
                                    filterDataResultModel.setSoundUrl(jsonObject1.getString("url_sound"));
                                }
                                if (jsonObject1.has("url_image")) {
                                    filterDataResultModel.setImgUrl(jsonObject1.getString("url_image"));
                                }
                                if (jsonObject1.has("definition_vi")) {
                                    filterDataResultModel.setDefinitionVi(jsonObject1.getString("definition_vi"));
                                }
                                if (jsonObject1.has("sample_html")) {
                                    filterDataResultModel.setSample(jsonObject1.getString("sample_html"));
                                }
                                if (jsonObject1.has("sample_sound_url")) {
                                    filterDataResultModel.setSampleSoundUrl(jsonObject1.getString("sample_sound_url"));
                                }

                                // type
                                filterDataResultModel.setType(1);

                                arrayListFilterDataResult.add(filterDataResultModel);
                            }
                        }
                    }
                }

                // Parsed after the unknown section, so known words come after unknown ones. For
                // {"wordsUnknow":[{"word":"a"},{"word":"b"}],"wordsKnow":[]} the list becomes
                // header(2), a, b, with no known section at all.
                if (jsonObject.has("wordsKnow")) {
                    String jsWordsKnow = jsonObject.getString("wordsKnow");
                    if (isJSONValid(jsWordsKnow)) {
                        FilterDataResultModel filterDataResultModel2 = new FilterDataResultModel();

                        JSONArray array = new JSONArray(jsonObject.getString("wordsKnow"));

                        if (array.length() > 0) {
                            // insert filterDataResultModel title known words
                            filterDataResultModel2.setWord(getResources().getString(R.string.word_know));
                            filterDataResultModel2.setQuantity(array.length());
                            // Type 4 marks the known-words header, the counterpart of type 3 for
                            // the unknown section.
                            filterDataResultModel2.setType(4);

                            arrayListFilterDataResult.add(filterDataResultModel2);

                            for (int i=0; i<array.length(); i++) {
                                JSONObject jsonObject1 = array.getJSONObject(i);
                                FilterDataResultModel filterDataResultModel = new FilterDataResultModel();

                                if (jsonObject1.has("word")) {
                                    filterDataResultModel.setWord(jsonObject1.getString("word"));
                                }
                                if (jsonObject1.has("word_type")) {
                                    filterDataResultModel.setWordType(jsonObject1.getString("word_type"));
                                }
                                if (jsonObject1.has("pronounce")) {
                                    filterDataResultModel.setPronounce(jsonObject1.getString("pronounce"));
                                }
                                if (jsonObject1.has("url_sound")) {
                                    filterDataResultModel.setSoundUrl(jsonObject1.getString("url_sound"));
                                }
                                if (jsonObject1.has("url_image")) {
                                    filterDataResultModel.setImgUrl(jsonObject1.getString("url_image"));
                                }
                                if (jsonObject1.has("definition_vi")) {
                                    filterDataResultModel.setDefinitionVi(jsonObject1.getString("definition_vi"));
                                }
                                if (jsonObject1.has("sample_html")) {
                                    filterDataResultModel.setSample(jsonObject1.getString("sample_html"));
                                }
                                if (jsonObject1.has("sample_sound_url")) {
                                    filterDataResultModel.setSampleSoundUrl(jsonObject1.getString("sample_sound_url"));
                                }

                                // type
                                filterDataResultModel.setType(2);

                                arrayListFilterDataResult.add(filterDataResultModel);
                            }
                        }

                    }
                }

            } catch (JSONException e) {
                // An exception at any point stops the parse and keeps the rows added before it, so
                // that part of the list is still shown.
                e.printStackTrace();
            }
        }
    }

    private void updateContent() {
        if (arrayListFilterDataResult != null) {
            // The adapter receives the list built above and one item layout that it uses for every
            // row, headers included.
            FilterResultVocabularyAdapter adapter = new FilterResultVocabularyAdapter(
                    mActivity, R.layout.filter_result_vocabulary_item, arrayListFilterDataResult);
            lvVocabulary.setAdapter(adapter);
        }
    }

    // Events
    private void addEvents() {

    }
}
