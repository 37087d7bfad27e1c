/*
 * Binds a list of ResultModel rows into list views, where each row is either a header with a count
 * or a question detail. getView recycles rows through a ViewHolder kept in the view tag, reads the
 * model at the given position and switches on its result type. Types 1 and 2 show the header block
 * with the count in red or green. Type 3 shows the question with the right answer and the user's
 * answer, and type 4 shows the question with only the right answer. Right answers stored as a JSON
 * array are joined into HTML with grey plus signs before being rendered through
 * HelperFunction.fromHtml.
 */
package com.solvolor.voca.BaseAdapter.Grammar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.Grammar.ResultModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ResultDetailAdapter extends ArrayAdapter<ResultModel> {

    /**
     * Used to inflate rows and to resolve the red and green colours in getView.
     */
    Activity mActivity;
    int resource;
    HelperFunction helperFunction;
    /**
     * getView reads each row's model from this list by position rather than through getItem.
     */
    ArrayList<ResultModel> arrayListResult;
    LayoutInflater layoutInflater;

    /**
     * Also clears the application-wide playing flag on VocaApplication, which the audio tap
     * handler in TheorySampleAdapter checks before starting playback.
     */
    public ResultDetailAdapter(Activity context, int resource, ArrayList<ResultModel> arrayList) {
        super(context, resource, arrayList);
        this.mActivity = context;
        this.resource = resource;
        this.arrayListResult = arrayList;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(context);
        ((VocaApplication) context.getApplication()).setIsPlaying(false);
    }

    /**
     * Delegates to the default, so every row shares one view type and any recycled convertView can
     * be rebound to any result type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;

        // A new row is inflated and its child views are looked up once; the ViewHolder stored in
        // the tag lets recycled rows skip the findViewById calls.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(mActivity);
            view = li.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);

            viewHolder.tvRightAnswerText = (TextView) view.findViewById(R.id.tvRightAnswerText);
            viewHolder.tvRightAnswer = (TextView) view.findViewById(R.id.tvRightAnswer);

            viewHolder.tvWrongAnswerText = (TextView) view.findViewById(R.id.tvWrongAnswerText);
            viewHolder.tvWrongAnswer = (TextView) view.findViewById(R.id.tvWrongAnswer);

            viewHolder.rlDetail = (RelativeLayout) view.findViewById(R.id.rlDetail);
            viewHolder.rlTitle = (RelativeLayout) view.findViewById(R.id.rlTitle);
            viewHolder.tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ResultModel result = arrayListResult.get(position);
        // A recycled row may still show the content and wrong-answer views from an earlier type 3
        // row, so these are hidden first and each case turns on only what it needs.
        viewHolder.tvContent.setVisibility(View.GONE);

        viewHolder.tvWrongAnswerText.setVisibility(View.GONE);
        viewHolder.tvWrongAnswer.setVisibility(View.GONE);

        // Each numbered case sets both rlTitle and rlDetail, so exactly one of the two blocks is
        // visible; an unknown type keeps whatever the recycled row had.
        switch (result.getResultType()) {
            case 1:
                viewHolder.tvTitle.setText(result.getContent());
                viewHolder.tvQuantity.setText(String.valueOf(result.getValue()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlDetail.setVisibility(View.GONE);
                // Types 1 and 2 differ only in the count colour: red here, green below.
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                break;

            case 2:
                viewHolder.tvTitle.setText(result.getContent());
                viewHolder.tvQuantity.setText(String.valueOf(result.getValue()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlDetail.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                break;

            case 3:
                viewHolder.tvQuestionTitle.setText(result.getQuestionTitle());

                // Content is optional, and an empty string keeps tvContent hidden from the reset
                // above.
                if (!result.getQuestionContent().isEmpty()) {
                    viewHolder.tvContent.setVisibility(View.VISIBLE);
                    viewHolder.tvContent.setText(HelperFunction.fromHtml(result.getQuestionContent()));
                }

                viewHolder.tvWrongAnswerText.setVisibility(View.VISIBLE);
                viewHolder.tvWrongAnswer.setVisibility(View.VISIBLE);

                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlDetail.setVisibility(View.VISIBLE);

                // Only a non-empty string that HelperFunction accepts as JSON is parsed as an
                // array; anything else is shown as raw HTML in the else branch.
                if (!result.getRightAnswer().isEmpty() && helperFunction.isJSONValid(result.getRightAnswer())) {
                    try {
                        JSONArray jsonArrayChild = new JSONArray(result.getRightAnswer());
                        String rightAnswer = "";
                        // Keeps the plain elements so the user's parts can be matched against them
                        // further down.
                        String[] stringAnswers = new String[jsonArrayChild.length()];

                        for (int j = 0; j < jsonArrayChild.length(); j++) {
                            stringAnswers[j] = jsonArrayChild.getString(j);

                            // The grey plus goes only between elements, e.g. ["went","gone"]
                            // becomes went + gone with no trailing separator.
                            if(j < jsonArrayChild.length() - 1){
                                rightAnswer += jsonArrayChild.getString(j) + " <span style='color: #4C4C4C;'>+</span> ";
                            }else{
                                rightAnswer += jsonArrayChild.getString(j);
                            }
                        }

                        viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(rightAnswer));

                        // For typeId 3 the user's answer is compared part by part; for other type
                        // ids it is shown as one text with spaced plus signs.
                        if (result.getTypeId() == 3) {
                            // Highlight the parts of the user's answer that appear in the right answer
                            String[] userAnswers = result.getUserAnswer().split("\\+");
                            String userAnswer = "";

                            for (int k = 0; k < userAnswers.length; k++) {
                                // Matching is exact and case-sensitive, so a part with surrounding
                                // spaces does not match. E.g. right ["a","b"] and user "a+c" give
                                // a green a, a grey plus, then plain c.
                                boolean isRight = stringAnswers.length > 0 && Arrays.asList(stringAnswers).contains(userAnswers[k]);

                                if(k < userAnswers.length - 1){
                                    if(isRight){
                                        userAnswer += "<span style='color: #58CC02;'>" + userAnswers[k] + "</span> <span style='color: #4C4C4C;'>+</span> ";
                                    }else{
                                        userAnswer += userAnswers[k] + " <span style='color: #4C4C4C;'>+</span> ";
                                    }
                                }else{
                                    if(isRight){
                                        userAnswer += "<span style='color: #58CC02;'>" + userAnswers[k] + "</span>";
                                    }else{
                                        userAnswer += userAnswers[k];
                                    }
                                }
                            }

                            viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(userAnswer));
                        } else {
                            // Each plus in the stored answer is spaced out, e.g. "a+b" shows as "a
                            // + b".
                            viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(result.getUserAnswer().replace("+", " + ")));
                        }

                    } catch (JSONException e) {
                        // Malformed answer data: leave the row as it is
                    }
                }else{
                    // Non-JSON answers are rendered directly, with no array joining and no
                    // per-part highlighting.
                    viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(result.getRightAnswer()));
                    viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(result.getUserAnswer().replace("+", " + ")));
                }

                break;
            case 4:
                // Type 4 lays out the question like type 3 but keeps the user's answer hidden and
                // shows only the right answer.
                viewHolder.tvQuestionTitle.setText(result.getQuestionTitle());

                if (!result.getQuestionContent().isEmpty()) {
                    viewHolder.tvContent.setVisibility(View.VISIBLE);
                    viewHolder.tvContent.setText(HelperFunction.fromHtml(result.getQuestionContent()));
                }

                viewHolder.tvWrongAnswerText.setVisibility(View.GONE);
                viewHolder.tvWrongAnswer.setVisibility(View.GONE);

                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlDetail.setVisibility(View.VISIBLE);

                if (!result.getRightAnswer().isEmpty() && helperFunction.isJSONValid(result.getRightAnswer())) {
                    try {
                        JSONArray jsonArrayChild = new JSONArray(result.getRightAnswer());
                        String rightAnswer = "";
                        String[] stringAnswers = new String[jsonArrayChild.length()];

                        for (int j = 0; j < jsonArrayChild.length(); j++) {
                            stringAnswers[j] = jsonArrayChild.getString(j);

                            if(j < jsonArrayChild.length() - 1){
                                rightAnswer += jsonArrayChild.getString(j) + " <span style='color: #4C4C4C;'>+</span> ";
                            }else{
                                rightAnswer += jsonArrayChild.getString(j);
                            }
                        }

                        viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(rightAnswer));
                    } catch (JSONException e) {
                        // Malformed answer data: leave the row as it is
                    }
                }else{
                    viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(result.getRightAnswer()));
                }

                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Holds the child views of one row; the title block fields serve types 1 and 2, and the rest
     * serve types 3 and 4.
     */
    public static class ViewHolder {
        TextView tvQuestionTitle;
        TextView tvContent;
        TextView tvRightAnswerText;
        TextView tvRightAnswer;
        TextView tvWrongAnswerText;
        TextView tvWrongAnswer;
        RelativeLayout rlDetail;

        TextView tvQuantity;
        TextView tvTitle;
        RelativeLayout rlTitle;
    }
}
