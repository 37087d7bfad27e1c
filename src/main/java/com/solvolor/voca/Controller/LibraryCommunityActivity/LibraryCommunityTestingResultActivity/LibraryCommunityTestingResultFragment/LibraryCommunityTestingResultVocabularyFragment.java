/*
 * Lists the words of a community test result, taken from the JSON string in the "js_info"
 * argument, as one flat ListView. updateArrayListFilterDataResult builds a fresh list of
 * TestResultModel rows: first the not-finished words, then the finished ones. Each group is led by
 * a header row that carries a localized title and the group's size. updateContent then hands the
 * whole list to a new CommunityTestResultWordAdaper, and the type number on each row is what
 * separates headers from words and one group from the other.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.CommunityTestResultWordAdaper;
import com.solvolor.voca.BaseModel.TestResultModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityTestingResultVocabularyFragment extends LibraryCommunityLearningBaseFragment {
    ListView lvVocabulary;
    ArrayList<TestResultModel> arrayListTestModel;
    public static boolean isScrolling;
    String jsInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_testing_result_vocabulary_fragment, container, false);
        // A missing argument becomes an empty string; the list is still built, just empty, and is
        // still given to the adapter.
        jsInfo = getArguments().getString("js_info","");
        addControls(view);
        updateArrayListFilterDataResult(jsInfo);
        // This must follow the list build: updateContent reads arrayListTestModel, which is null
        // before updateArrayListFilterDataResult first runs.
        updateContent();
        addEvents();
        return  view;
    }

    private void addControls(View view){
        lvVocabulary = view.findViewById(R.id.lvVocabulary);
    }

    private void updateArrayListFilterDataResult(String info){

        // The list is created before any parsing, so invalid or failing JSON still leaves an
        // empty, non-null list. A second onCreateView starts over rather than appending duplicate
        // rows.
        arrayListTestModel = new ArrayList<>();


        // With 2 wrong and 3 right words the list becomes 7 rows: a header (type 3, quantity 2),
        // two type-1 words, a header (type 4, quantity 3) and three type-2 words. An empty array
        // adds no header at all.
        if(isJSONValid(info)){
            try{
                JSONObject jsInfo = new JSONObject(info);
                if(jsInfo.has("list_words_wrong") && isJSONValid(jsInfo.getString("list_words_wrong"))){
                    // The header model is made before the length check but added only for a
                    // non-empty array. Its quantity is the full array length, fixed before any
                    // word is read.
                    TestResultModel tmResult = new TestResultModel();
                    JSONArray jsArrWrongWord = new JSONArray(jsInfo.getString("list_words_wrong"));
                    if(jsArrWrongWord.length() > 0){
                        tmResult.setWord(getResources().getString(R.string.not_finish_word));
                        tmResult.setQuantity(jsArrWrongWord.length());
                        tmResult.setType(3);
                        arrayListTestModel.add(tmResult);
                        // Every key is optional; a missing one leaves that field of the model
                        // unset. A non-object element throws, ending this loop and skipping the
                        // right-words section, while rows added so far stay.
                        for(int idx = 0; idx < jsArrWrongWord.length(); idx++){
                            JSONObject jsonObjWord = jsArrWrongWord.getJSONObject(idx);
                            TestResultModel testResultModel = new TestResultModel();
                            if(jsonObjWord.has("lemma")){
                                testResultModel.setWord(jsonObjWord.getString("lemma"));
                            }
                            if(jsonObjWord.has("word_type")){
                                testResultModel.setWordType(jsonObjWord.getString("word_type"));
                            }
                            if(jsonObjWord.has("pronounce")){
                                testResultModel.setPronounce(jsonObjWord.getString("pronounce"));
                            }
                            if(jsonObjWord.has("sound_url")){
                                testResultModel.setSoundUrl(jsonObjWord.getString("sound_url"));
                            }
                            if(jsonObjWord.has("image_url")){
                                testResultModel.setImgUrl(jsonObjWord.getString("image_url"));
                            }
                            if(jsonObjWord.has("definition_vi")){
                                testResultModel.setDefinitionVi((jsonObjWord.getString("definition_vi")));
                            }
                            if(jsonObjWord.has("sample")){
                                testResultModel.setSample(jsonObjWord.getString("sample"));
                            }
                            if(jsonObjWord.has("sample_sound_url")){
                                testResultModel.setSampleSoundUrl(jsonObjWord.getString("sample_sound_url"));
                            }
                            // Type 1 is the only field that tells a wrong word apart from a right
                            // word, which gets type 2.
                            testResultModel.setType(1);
                            arrayListTestModel.add(testResultModel);
                        }

                    }

                }

                // Parsed independently of the wrong-word section, so finished words still appear
                // when list_words_wrong is missing or empty. The same per-key reading follows,
                // with type 4 for the header and 2 for the words.
                if(jsInfo.has("list_words_right") && isJSONValid(jsInfo.getString("list_words_right"))){
                    TestResultModel tmResult = new TestResultModel();
                    JSONArray jsArrRightWord = new JSONArray(jsInfo.getString("list_words_right"));
                    if(jsArrRightWord.length() > 0){
                        tmResult.setWord(getResources().getString(R.string.finish_word));
                        tmResult.setQuantity(jsArrRightWord.length());
                        tmResult.setType(4);
                        arrayListTestModel.add(tmResult);
                        for(int idx = 0; idx < jsArrRightWord.length(); idx++){
                            JSONObject jsonObjWord = jsArrRightWord.getJSONObject(idx);
                            TestResultModel testResultModel = new TestResultModel();
                            if(jsonObjWord.has("lemma")){
                                testResultModel.setWord(jsonObjWord.getString("lemma"));
                            }
                            if(jsonObjWord.has("word_type")){
                                testResultModel.setWordType(jsonObjWord.getString("word_type"));
                            }
                            if(jsonObjWord.has("pronounce")){
                                testResultModel.setPronounce(jsonObjWord.getString("pronounce"));
                            }
                            if(jsonObjWord.has("sound_url")){
                                testResultModel.setSoundUrl(jsonObjWord.getString("sound_url"));
                            }
                            if(jsonObjWord.has("image_url")){
                                testResultModel.setImgUrl(jsonObjWord.getString("image_url"));
                            }
                            if(jsonObjWord.has("definition_vi")){
                                testResultModel.setDefinitionVi((jsonObjWord.getString("definition_vi")));
                            }
                            if(jsonObjWord.has("sample")){
                                testResultModel.setSample(jsonObjWord.getString("sample"));
                            }
                            if(jsonObjWord.has("sample_sound_url")){
                                testResultModel.setSampleSoundUrl(jsonObjWord.getString("sample_sound_url"));
                            }
                            testResultModel.setType(2);
                            arrayListTestModel.add(testResultModel);
                        }

                    }

                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void updateContent(){
        if(arrayListTestModel != null){
            // A new adapter is built on every call, over the whole list including the header rows.
            // The null check cannot fail after the list build, so even an empty list replaces any
            // earlier adapter.
            CommunityTestResultWordAdaper testResultWordAdaper = new CommunityTestResultWordAdaper(mActivity, R.layout.test_result_vocabulary_item, arrayListTestModel);
            lvVocabulary.setAdapter(testResultWordAdaper);
        }
    }

    private void addEvents(){

    }
}
