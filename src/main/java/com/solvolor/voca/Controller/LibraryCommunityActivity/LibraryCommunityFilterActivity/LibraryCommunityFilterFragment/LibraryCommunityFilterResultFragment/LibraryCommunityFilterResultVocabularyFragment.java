/*
 * Converts the "js_info" JSON from the fragment arguments into one flat list of rows for a
 * ListView. The list holds a header row for the "dont_know" words followed by one row per word,
 * then a header row and rows for the "know" words. onCreateView first binds the ListView, then
 * updateArrayListFilterDataResult builds the list, and updateContent wraps that list in a
 * FilterResultVocabularyAdapter. The list must be built before updateContent runs, or no adapter
 * is set.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterFragment.LibraryCommunityFilterResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.FilterResultVocabularyAdapter;
import com.solvolor.voca.BaseModel.FilterDataResultModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityFilterResultVocabularyFragment extends LibraryCommunityLearningBaseFragment {
    //<editor-fold des="0 - Khai báo control và các biến liên quan">
    String jsInfo;

    /**
     * Rows in display order, told apart by their type value: 3 is the dont_know header, 1 a
     * dont_know word, 4 the know header and 2 a know word.
     */
    ArrayList<FilterDataResultModel> arrayListFilterDataResult;

    ListView lvVocabulary;
    //</editor-fold>

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.library_community_filter_result_vocabulary_fragment, container, false);
        // getArguments() must not be null; a missing "js_info" key falls back to the default.
        jsInfo = getArguments().getString("js_info", "");

        addControls(rootView);
        // Has to run before updateContent, which only reads the list this call fills.
        updateArrayListFilterDataResult(jsInfo);
        updateContent();

        return rootView;
    }

    private void addControls(View rootView) {
        lvVocabulary = (ListView) rootView.findViewById(R.id.lvVocabulary);
    }

    private void addEvents() {

    }

    private void updateArrayListFilterDataResult(String jsInfo) {
        // A new list is created before any parsing. If the JSON is invalid, the list stays empty
        // and the ListView gets an adapter with no rows.
        arrayListFilterDataResult = new ArrayList<>();

        if(isJSONValid(jsInfo)){
            try {
                JSONObject jsonObject = new JSONObject(jsInfo);
                //Danh sách câu hỏi chưa biết
                if(jsonObject.has("dont_know") && isJSONValid(jsonObject.getString("dont_know"))) {
                    FilterDataResultModel filterDataResultModel = new FilterDataResultModel();
                    JSONArray dont_know = new JSONArray(jsonObject.getString("dont_know"));
                    // An empty array adds no header, so a section with no words is left out
                    // completely instead of showing a header with a count of 0.
                    if (dont_know.length() > 0) {
                        filterDataResultModel.setWord(getResources().getString(R.string.word_unknow));
                        // The header's quantity is the array length. Example: 5 unknown words give
                        // a header with quantity 5 followed by 5 word rows, so the list grows by 6
                        // entries.
                        filterDataResultModel.setQuantity(dont_know.length());
                        filterDataResultModel.setType(3);

                        arrayListFilterDataResult.add(filterDataResultModel);
                        for (int i = 0; i < dont_know.length(); i++) {
                            // getJSONObject throws if an element is not an object. The catch below
                            // then stops the whole parse, but rows already added stay in the list.
                            JSONObject detailDontKnow = dont_know.getJSONObject(i);
                            FilterDataResultModel filterDataResultItemModel = new FilterDataResultModel();
                            // Each field is optional, and a missing key leaves that model property
                            // at whatever FilterDataResultModel sets by default.
                            if(detailDontKnow.has("lemma"))
                                filterDataResultItemModel.setWord(detailDontKnow.getString("lemma"));
                            if(detailDontKnow.has("pos"))
                                filterDataResultItemModel.setWordType(detailDontKnow.getString("pos"));
                            if(detailDontKnow.has("pronounce"))
                                filterDataResultItemModel.setPronounce(detailDontKnow.getString("pronounce"));
                            if(detailDontKnow.has("sound_url"))
                                filterDataResultItemModel.setSoundUrl(detailDontKnow.getString("sound_url"));
                            if(detailDontKnow.has("image_url"))
                                filterDataResultItemModel.setImgUrl(detailDontKnow.getString("image_url"));
                            if(detailDontKnow.has("definition_vi"))
                                filterDataResultItemModel.setDefinitionVi(detailDontKnow.getString("definition_vi"));
                            if(detailDontKnow.has("sample_en"))
                                filterDataResultItemModel.setSample(detailDontKnow.getString("sample_en"));
                            if(detailDontKnow.has("sample_sound_url"))
                                filterDataResultItemModel.setSampleSoundUrl(detailDontKnow.getString("sample_sound_url"));
                            filterDataResultItemModel.setType(1);

                            arrayListFilterDataResult.add(filterDataResultItemModel);
                        }
                    }
                }
                //end dont_know

                //Danh sách câu hỏi đạt yêu cầu
                if(jsonObject.has("know") && isJSONValid(jsonObject.getString("know"))) {
                    FilterDataResultModel filterDataResultModel = new FilterDataResultModel();
                    JSONArray know = new JSONArray(jsonObject.getString("know"));
                    if (know.length() > 0) {
                        filterDataResultModel.setWord(getResources().getString(R.string.word_know));
                        filterDataResultModel.setQuantity(know.length());
                        filterDataResultModel.setType(4);

                        arrayListFilterDataResult.add(filterDataResultModel);
                        for (int i = 0; i < know.length(); i++) {
                            JSONObject detailKnow = know.getJSONObject(i);
                            FilterDataResultModel filterDataResultItemModel = new FilterDataResultModel();
                            if(detailKnow.has("lemma"))
                                filterDataResultItemModel.setWord(detailKnow.getString("lemma"));
                            if(detailKnow.has("pos"))
                                filterDataResultItemModel.setWordType(detailKnow.getString("pos"));
                            if(detailKnow.has("pronounce"))
                                filterDataResultItemModel.setPronounce(detailKnow.getString("pronounce"));
                            if(detailKnow.has("sound_url"))
                                filterDataResultItemModel.setSoundUrl(detailKnow.getString("sound_url"));
                            if(detailKnow.has("image_url"))
                                filterDataResultItemModel.setImgUrl(detailKnow.getString("image_url"));
                            if(detailKnow.has("definition_vi"))
                                filterDataResultItemModel.setDefinitionVi(detailKnow.getString("definition_vi"));
                            if(detailKnow.has("sample_en"))
                                filterDataResultItemModel.setSample(detailKnow.getString("sample_en"));
                            if(detailKnow.has("sample_sound_url"))
                                filterDataResultItemModel.setSampleSoundUrl(detailKnow.getString("sample_sound_url"));
                            filterDataResultItemModel.setType(2);

                            arrayListFilterDataResult.add(filterDataResultItemModel);
                        }
                    }
                }
                //end know

            } catch (JSONException e) {
                // The error is only logged, and the list keeps whatever rows were added before the
                // failure.
                e.printStackTrace();
            }
        }
    }

    private void updateContent() {
        if(arrayListFilterDataResult != null){
            // mActivity comes from LibraryCommunityLearningBaseFragment and gives the adapter its
            // context.
            FilterResultVocabularyAdapter adapter = new FilterResultVocabularyAdapter(
                    mActivity,
                    R.layout.filter_result_vocabulary_item,
                    arrayListFilterDataResult
            );
            lvVocabulary.setAdapter(adapter);
        }
    }
}
