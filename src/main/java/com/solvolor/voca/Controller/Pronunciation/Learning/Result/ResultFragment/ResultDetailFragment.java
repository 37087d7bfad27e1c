/*
 * Turns the result JSON passed in the "js_info" argument into a list of ResultModel rows and shows
 * them in a ListView. onCreateView reads the argument, binds the list view, parses, then attaches
 * a ResultDetailAdapter. It keeps that order because the adapter needs both the bound view and the
 * filled list. Parsing walks the "detail_content" array and copies each item's common fields. The
 * item's "type" key then picks how the right answer and the user answer are rebuilt as small HTML
 * strings. Input that fails parsing leaves the list empty, and an adapter over that empty list is
 * still set.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolor.voca.BaseAdapter.Pronunciation.ResultDetailAdapter;
import com.solvolor.voca.BaseModel.Pronunciation.ResultModel;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultDetailFragment extends PronunciationLearningBaseFragment {

    /*
    *
    * Fields
    *
    * */
    String jsInfo;
    /**
     * Filled by updateArrayListDetailResult, which replaces it with a new list on every call, so
     * it holds only the rows of the latest parse.
     */
    ArrayList<ResultModel> arrayListResult;


    /*
    *
    * Views
    *
    * */
    ListView lvDetail; //View trạng thái bài kiểm tra

    // static properties
    public static boolean isScrolling = false;

    public ResultDetailFragment() {

        // mandatory empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.pronunciation_result_detail_fragment, container, false);
        //get data user sent from activity
        jsInfo = getArguments().getString("js_info", "");
        // addControls must run before updateContent, which reads lvDetail to set the adapter.
        addControls(v);
        updateArrayListDetailResult(jsInfo);
        updateContent();

        return v;
    }

    private void addControls(View v) {

        lvDetail = v.findViewById(R.id.lvDetail);
    }

    /*
    *
    * update lay ver content
    *
    * */
    private void updateContent(){

        // for lv detail
        if(arrayListResult != null) {
            // The adapter gets the item layout and the list built by the parse; with an empty list
            // the ListView simply shows no rows.
            ResultDetailAdapter adapter =  new ResultDetailAdapter(mActivity, R.layout.pronunciation_result_detail_item,arrayListResult);
            lvDetail.setAdapter(adapter);
        }
    }

    /*
    *
    * update arraylist, mang nay se show len lvDetail
    *
    * */
    private void updateArrayListDetailResult(String jsInfo) {

        // The list is created before any check, so every early return below leaves an empty,
        // non-null list.
        arrayListResult = new ArrayList<>();
        // Input rejected by isJSONValid yields no rows.
        if (!isJSONValid(jsInfo)) return;

        // A JSONException while reading one item's fields is printed and that item keeps the fields
        // set so far; parsing goes on with the next item. Other JSONExceptions end parsing.
        try {
            JSONObject js = new JSONObject(jsInfo);

            // update js from value
            if( js.has("detail_content") ){
                // check valid json
                if(!isJSONValid(js.getString("detail_content"))) return;
                // detail_content is read as a string and parsed again as an array; if that text
                // fails isJSONValid, the method returns with no rows.
                JSONArray js_detail_content = new JSONArray(js.getString("detail_content"));
                if (js_detail_content.length() > 0)
                    for (int i = 0; i < js_detail_content.length(); i++) {
                        // A fresh model per item; any key absent from the item leaves the model's
                        // own default for that field.
                        ResultModel resultDetail = new ResultModel();
                        // A non-object entry throws here, outside the per-item try, and ends the
                        // whole parse, keeping only the rows added so far.
                        JSONObject js_temp = js_detail_content.getJSONObject(i);
                        try {

                        // get results type 1 -> word, 2 -> sentence
                        if(js_temp.has("result_type")){
                            // result_type, value, right, type_id and type are read with getInt,
                            // which accepts numbers or numeric strings and throws on anything
                            // else.
                            resultDetail.setResultType(js_temp.getInt("result_type"));
                        }

                        // get content type tracnghiem, noinoi...
                        if(js_temp.has("content")){
                            resultDetail.setContent(js_temp.getString("content"));
                        }

                        // get value, d -> điểm
                        if(js_temp.has("value")){
                            resultDetail.setValue(js_temp.getInt("value"));
                        }

                        // this sentence is right or not
                        if(js_temp.has("right")){
                            resultDetail.setIsRight(js_temp.getInt("right"));
                        }

                        // type id of sentence
                        if(js_temp.has("type_id")){
                            resultDetail.setTypeId(js_temp.getInt("type_id"));
                        }

                        // question title
                        if(js_temp.has("question_title")){
                            // question_title wins over question. Both have <p> tags removed and
                            // &nbsp; turned into plain spaces.
                            resultDetail.setQuestionTitle(js_temp.getString("question_title").replace("<p>", "").replace("</p>", "").replace("&nbsp;"," "));
                        }else if(js_temp.has("question")) {
                            resultDetail.setQuestionTitle(js_temp.getString("question").replace("<p>", "").replace("</p>", "").replace("&nbsp;"," "));
                        }

                        // user answer

                        if(js_temp.has("user_answer")){
                            resultDetail.setUserAnswer( js_temp.getString("user_answer") );
                        }

                        // url sound
                        if(js_temp.has("sound_url") && !js_temp.getString("sound_url").isEmpty()){
                            // An empty sound_url is skipped, so the model keeps its default
                            // instead of an empty string.
                            resultDetail.setSoundUrl(js_temp.getString("sound_url"));
                        }

                        // update user answer, right answer for each type

                        if(js_temp.has("type")){

                            // Codes 11, 3, 4 and 9 rebuild both answers from nested data; every
                            // other code, listed or not, takes the default branch.
                            int type_question = js_temp.getInt("type");

                            // A key required by the given type that is missing throws. The item is
                            // still added with the fields set before the failure.
                            switch (type_question){

                                // arrange word

                                case 11:

                                    // update group name phat am

                                    String group_name1 = "";
                                    String group_name2 = "";

                                    // group_name is parsed as a JSON array. With fewer than two
                                    // names both labels stay empty, and a longer array uses only
                                    // its first two.
                                    JSONArray groupNames = new JSONArray(js_temp.getString("group_name"));

                                    if(groupNames.length() > 1){
                                        group_name1 = groupNames.getString(0).toString();
                                        group_name2 = groupNames.getString(1).toString();
                                    }

                                    // update dap an dung

                                    JSONArray jsonArrayRight = new JSONArray(
                                            js_temp.getString ("right_answer")
                                    );

                                    // right_answer must hold at least two inner arrays, index 0
                                    // for the first group and index 1 for the second; a missing
                                    // second array throws, so the right answer is never set.
                                    String group1_right_answer = "";
                                    String group2_right_answer = "";

                                    // for group1
                                    JSONArray jsonArray1 = jsonArrayRight.getJSONArray(0);
                                    for ( int k = 0; k < jsonArray1.length(); k++){
                                        String word = jsonArray1.getString(k);

                                        // Every word but the last gets a trailing comma, so
                                        // ["x","y"] becomes <span>x</span>, <span>y</span>
                                        // followed by a space.
                                        if(k < jsonArray1.length() - 1){
                                            group1_right_answer +=  "<span>" + word + "</span>, ";
                                        }
                                        else {
                                            group1_right_answer +=  "<span>" + word + "</span> ";
                                        }
                                    }
                                    // end for group1

                                    // for group2
                                    JSONArray jsonArray2 = jsonArrayRight.getJSONArray(1);
                                    for ( int k = 0; k < jsonArray2.length(); k++){
                                        String word = jsonArray2.getString(k);

                                        if(k < jsonArray2.length() - 1){
                                            group2_right_answer +=  "<span>" + word + "</span>, ";
                                        }
                                        else {
                                            group2_right_answer +=  "<span>" + word + "</span> ";
                                        }
                                    }
                                    // end for group2

                                    String result1 = "Nhóm /" + group_name1 + "/: " + group1_right_answer + " " + "<br/>";
                                    // With names a and b and groups [x,y] and [z], the right
                                    // answer becomes Nhóm /a/: <span>x</span>, <span>y</span>
                                    // <br/>Nhóm /b/: <span>z</span>  <br/> with a trailing space.
                                    result1 += "Nhóm /" + group_name2 + "/: " + group2_right_answer + " " + "<br/> ";

                                    resultDetail.setRightAnswer(result1);

                                    // update cau tra loi cua user

                                    JSONArray jsonArrayUser = new JSONArray(
                                            js_temp.getString ("user_answer")
                                    );

                                    // user_answer is parsed with the same two-array layout as
                                    // right_answer, and the result replaces the raw user_answer
                                    // stored earlier.
                                    String group1_user_answer = "";
                                    String group2_user_answer = "";

                                    // for group1
                                    JSONArray jsonArrayUser1 = jsonArrayUser.getJSONArray(0);
                                    for ( int k = 0; k < jsonArrayUser1.length(); k++){
                                        String word = jsonArrayUser1.getString(k);

                                        if(k < jsonArrayUser1.length() - 1){
                                            group1_user_answer +=  "<span>" + word + "</span>, ";
                                        }
                                        else {
                                            group1_user_answer +=  "<span>" + word + "</span> ";
                                        }
                                    }
                                    // end for group1

                                    // for group2
                                    JSONArray jsonArrayUser2 = jsonArrayUser.getJSONArray(1);
                                    for ( int k = 0; k < jsonArrayUser2.length(); k++){
                                        String word = jsonArrayUser2.getString(k);

                                        if(k < jsonArrayUser2.length() - 1){
                                            group2_user_answer +=  "<span>" + word + "</span>, ";
                                        }
                                        else {
                                            group2_user_answer +=  "<span>" + word + "</span> ";
                                        }
                                    }
                                    // end for group2

                                    result1 = "Nhóm /" + group_name1 + "/: " + group1_user_answer + " ";
                                    // Here the second group's <br/> opens the added text rather
                                    // than closing the first line, which still gives two lines.
                                    result1 += "<br/>Nhóm /" + group_name2 + "/: " + group2_user_answer + " <br/> ";

                                    resultDetail.setUserAnswer(result1);



                                    break;


                                // Both types read arrays of objects carrying word and pronounce
                                // keys.
                                case 3:  // phat am tu
                                case 4:  // nghe viet tu

                                    //update cau tra loi cua tu cua user
                                    String result = "";
                                    //phienam

                                    JSONArray jsonArray = new JSONArray(
                                            js_temp.getString ("right_answer")
                                    );

                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject js_data = jsonArray.getJSONObject(j);

                                        if (js_data.has("word") && js_data.has("pronounce")) {
                                            String word = js_data.getString("word");
                                            String phoneme = js_data.getString("pronounce");

                                            // The comma choice uses the array index, so an entry
                                            // skipped for missing keys doesn't move the comma. A
                                            // non-last entry {word: cat, pronounce: kat} gives
                                            // four spaces, then <strong>cat</strong>
                                            // <span>/kat/,</span>.
                                            if(j < jsonArray.length() - 1){
                                                result +=  "    <strong>" + word + "</strong> <span>" + "/" + phoneme + "/" + "," + "</span> ";
                                            }
                                            else {
                                                result +=  "    <strong>" + word + "</strong> <span>" + "/" + phoneme + "/" + "</span> ";
                                            }

                                        }
                                    }

                                    resultDetail.setRightAnswer(result);

                                    // cau tra loi cua user

                                    result = "";
                                    // result was cleared first so the user's string doesn't start
                                    // with the right-answer text.
                                    JSONArray jsonArrayUserAnswer = new JSONArray(
                                            js_temp.getString ("user_answer")
                                    );

                                    for (int j = 0; j < jsonArrayUserAnswer.length(); j++) {
                                        JSONObject js_data = jsonArrayUserAnswer.getJSONObject(j);

                                        if (js_data.has("word") && js_data.has("pronounce")) {
                                            String word = js_data.getString("word");
                                            String phoneme = js_data.getString("pronounce");

                                            if(j < jsonArrayUserAnswer.length() - 1){
                                                result +=  "    <strong>" + word + "</strong> <span>" + "/" + phoneme + "/" + "," + "</span> ";
                                            }
                                            else {
                                                result +=  "    <strong>" + word + "</strong> <span>" + "/" + phoneme + "/" + "</span> ";
                                            }

                                        }
                                    }

                                    resultDetail.setUserAnswer(result);



                                    break;

                                case 9:  // phat am cap


                                    //dap an dung

                                    String[] listRightPair = js_temp.getString("right_answer").replace("[[","").replace("]]","").split("\\],\\[");
                                    // right_answer is split as text rather than parsed. For
                                    // [["a","b"],["c","d"]], stripping [[ and ]] and splitting on
                                    // ],[ gives two pairs, so rightAnswer becomes a - b, c - d.
                                    // Spacing around the brackets would keep the pairs from
                                    // splitting.
                                    String rightAnswer = "";
                                    // listRight holds each right pair as word1 - word2 for
                                    // matching the user's pairs below; a slot stays null when its
                                    // piece holds no comma.
                                    String[] listRight = new String[listRightPair.length];

                                    // get right answe

                                    for ( int j = 0; j < listRightPair.length; j++){
                                        String[] wordPair = listRightPair[j].split(",");
                                        if(wordPair.length > 1){
                                            listRight[j] = wordPair[0].replace("\"", "") + " - " + wordPair[1].replace("\"", "");
                                            rightAnswer += wordPair[0].replace("\"", "") + " - " + wordPair[1].replace("\"", "");
                                            // The separator is added only after a pair that split
                                            // into two words and is not the last piece.
                                            if(j < listRightPair.length - 1){
                                                rightAnswer +=  ", ";
                                            }
                                        }
                                    }

                                    resultDetail.setRightAnswer(rightAnswer);


                                    // cau tra loi cua user: color
                                    String resultUser = "";

                                    String[] listUserPair = js_temp.getString("user_answer").replace("[[","").replace("]]","").split("\\],\\[");
                                    for ( int j = 0; j < listUserPair.length; j++){
                                        String[] wordPair = listUserPair[j].split(",");
                                        if(wordPair.length > 1){
                                            String word1 = wordPair[0].replace("\"", "");
                                            String word2 = wordPair[1].replace("\"", "");

                                            // A user pair counts as right when the same ordered
                                            // pair appears anywhere in listRight, so a - b matches
                                            // but b - a does not; matches are wrapped in a
                                            // coloured span.
                                            if (Arrays.asList(listRight).contains(word1 + " - " + word2)) {
                                                resultUser += "<span style='color: #7AC70C;'>" + word1 + " - " + word2 + "</span>";

                                            } else {
                                                resultUser += word1 + " - " + word2;
                                            }

                                            if(j < listUserPair.length - 1){
                                                resultUser +=  ", ";
                                            }
                                        }
                                    }

                                    resultDetail.setUserAnswer(resultUser);

                                    break;


                                // These listed types get exactly the handling given to any unknown
                                // type.
                                case 1: // Multi choice && true false
                                case 2: // report
                                case 5: // em nghe anh noi
                                case 7: // chon anh uong ung
                                case 8: // pronounce compareo
                                case 6: // pronouce missing
                                case 10: // em noi

                                default:
                                    //dap an dung
                                    String rightAnswerValue = js_temp.getString("right_answer");
                                    // right_answer is stored as received, with no HTML built; its
                                    // absence throws into the per-item catch.
                                    resultDetail.setRightAnswer(rightAnswerValue);

                                    // cau hoi
                                    if(js_temp.has("content")){
                                        // content, already stored raw above, is parsed again as an
                                        // array. Only its first element becomes the question
                                        // content. Non-array content throws into the per-item
                                        // catch after the right answer is set.
                                        JSONArray jsonArr = new JSONArray(
                                                js_temp.getString ("content")
                                        );

                                        if(jsonArr.length() > 0){
                                            String question = jsonArr.getString(0);
                                            resultDetail.setQuestionContent(question);
                                        }
                                    }

                                    break;
                            }

                        }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached even after a per-item exception, so each entry that gets past
                        // getJSONObject yields exactly one row.
                        arrayListResult.add(resultDetail);

                    }
            }


        } catch (JSONException e) {
            // Rows added before a failure such as a non-object entry stay in the list and are
            // still shown.
            e.printStackTrace();
        }
    }



}
