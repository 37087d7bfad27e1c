/*
 * Renders a list of ResultModel entries as rows of a results screen, where each model's result
 * type decides what the row shows. Types 1 and 2 are header rows with a title and a count coloured
 * red or green. Types 3 and 4 are question rows with the question, optional content and the right
 * answer, and type 3 also shows the user's answer. A right answer stored as a JSON array is joined
 * into HTML with grey plus signs between its parts, and when the typeId is 3 the user's parts that
 * match a right part are coloured green. Building the adapter also clears the application's
 * playing flag.
 */
package com.solvolor.voca.BaseAdapter.Sentence;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.Sentence.ResultModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ResultDetailAdapter extends ArrayAdapter<ResultModel> {
    public ResultDetailAdapter(Activity activity, int layout, ArrayList<ResultModel> arrayList) {
        super(activity, layout, arrayList);
        this.mActivity = activity;
        this.resource = layout;
        this.arrayListResult = arrayList;
        this.helperFunction = new HelperFunction();
        this.layoutInflater = LayoutInflater.from(this.mActivity);
        ((VocaApplication) activity.getApplication()).setIsPlaying(false);
    }

    Activity mActivity;
    int resource;
    ArrayList<ResultModel> arrayListResult;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    /**
     * One view type and one layout serve both header and question rows, which is why getView
     * switches the title and detail containers on and off for every row.
     */
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        ViewHolder viewHolder;
        String rightAnswer;
        int j = 0;
        // Rows are inflated from the layout given to the constructor, which must contain all ten
        // ids looked up here. The holder is cached as the view's tag for reuse.
        if (view == null) {
            rowView = LayoutInflater.from(this.mActivity).inflate(this.resource, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tvQuestionTitle = rowView.findViewById(R.id.tvQuestionTitle);
            viewHolder.tvContent = rowView.findViewById(R.id.tvContent);
            viewHolder.tvRightAnswerText = rowView.findViewById(R.id.tvRightAnswerText);
            viewHolder.tvRightAnswer = rowView.findViewById(R.id.tvRightAnswer);
            viewHolder.tvWrongAnswerText = rowView.findViewById(R.id.tvWrongAnswerText);
            viewHolder.tvWrongAnswer = rowView.findViewById(R.id.tvWrongAnswer);
            viewHolder.rlDetail = rowView.findViewById(R.id.rlDetail);
            viewHolder.rlTitle = rowView.findViewById(R.id.rlTitle);
            viewHolder.tvQuantity = rowView.findViewById(R.id.tvQuantity);
            viewHolder.tvTitle = rowView.findViewById(R.id.tvTitle);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            rowView = view;
        }
        ResultModel resultModel = this.arrayListResult.get(i);
        // These three views are hidden before every bind so a recycled question row does not carry
        // content or a user answer into a row that has none. Types 3 and 4 turn them back on as
        // needed.
        viewHolder.tvContent.setVisibility(View.GONE);
        viewHolder.tvWrongAnswerText.setVisibility(View.GONE);
        viewHolder.tvWrongAnswer.setVisibility(View.GONE);
        // From here the position parameter holds the result type, since the model has already been
        // fetched. The type-3 loop later reuses the same variable as a counter.
        i = resultModel.getResultType();
        // Types 1 and 2 are laid out the same way: the title container is shown, the detail
        // container is hidden, and only the colour of the count differs.
        if (i == 1) {
            viewHolder.tvTitle.setText(resultModel.getContent());
            viewHolder.tvQuantity.setText(String.valueOf(resultModel.getValue()));
            viewHolder.rlTitle.setVisibility(View.VISIBLE);
            viewHolder.rlDetail.setVisibility(View.GONE);
            viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorAppRed));
        } else if (i == 2) {
            viewHolder.tvTitle.setText(resultModel.getContent());
            viewHolder.tvQuantity.setText(String.valueOf(resultModel.getValue()));
            viewHolder.rlTitle.setVisibility(View.VISIBLE);
            viewHolder.rlDetail.setVisibility(View.GONE);
            viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorAppGreen));
        } else if (i == 3) {
            viewHolder.tvQuestionTitle.setText(resultModel.getQuestionTitle());
            // isEmpty is called on the question content, so it must not be null. Content is shown
            // as HTML only when it is non-empty.
            if (!resultModel.getQuestionContent().isEmpty()) {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(HelperFunction.fromHtml(resultModel.getQuestionContent()));
            }
            viewHolder.tvWrongAnswerText.setVisibility(View.VISIBLE);
            viewHolder.tvWrongAnswer.setVisibility(View.VISIBLE);
            viewHolder.rlTitle.setVisibility(View.GONE);
            viewHolder.rlDetail.setVisibility(View.VISIBLE);
            // When the right answer is empty or the helper does not accept it as JSON, it is shown
            // as HTML unchanged. The user answer gets spaces around each plus, so "a+b" becomes "a
            // + b".
            if (resultModel.getRightAnswer().isEmpty() || !this.helperFunction.isJSONValid(resultModel.getRightAnswer())) {
                viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(resultModel.getRightAnswer()));
                viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(resultModel.getUserAnswer().replace("+", " + ")));
            } else {
                try {
                    // For ["go","went"] this builds "go", a grey plus span, then "went". A single
                    // element gets no plus, and an empty array gives an empty string. A valid JSON
                    // value that is not an array makes this constructor throw, which lands in the
                    // catch below, where no text is set.
                    JSONArray jsRightAnswers = new JSONArray(resultModel.getRightAnswer());
                    String[] rightParts = new String[jsRightAnswers.length()];
                    rightAnswer = "";
                    for (i = 0; i < jsRightAnswers.length(); i++) {
                        rightParts[i] = jsRightAnswers.getString(i);
                        if (i < jsRightAnswers.length() - 1) {
                            rightAnswer = rightAnswer + jsRightAnswers.getString(i) + " <span style='color: #4C4C4C;'>+</span> ";
                        } else {
                            rightAnswer = rightAnswer + jsRightAnswers.getString(i);
                        }
                    }
                    viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(rightAnswer));
                    // typeId is separate from the result type: only rows whose typeId is 3 get
                    // per-part colouring of the user's answer.
                    if (resultModel.getTypeId() == 3) {
                        // Parts of the user's answer that are in the right answer are shown in green
                        String[] userParts = resultModel.getUserAnswer().split("\\+");
                        String userStr = "";
                        for (i = 0; i < userParts.length; i++) {
                            // The split uses an escaped plus because split takes a regular
                            // expression, and matching is exact string equality with no trimming.
                            // With right parts ["go","went"], the answer "go+goes" gives "go" in
                            // green, a grey plus, then "goes" uncoloured.
                            boolean isRight = rightParts.length > 0 && Arrays.asList(rightParts).contains(userParts[i]);
                            if (i < userParts.length - 1) {
                                if (isRight) {
                                    userStr = userStr + "<span style='color: #58CC02;'>" + userParts[i] + "</span> <span style='color: #4C4C4C;'>+</span> ";
                                } else {
                                    userStr = userStr + userParts[i] + " <span style='color: #4C4C4C;'>+</span> ";
                                }
                            } else if (isRight) {
                                userStr = userStr + "<span style='color: #58CC02;'>" + userParts[i] + "</span>";
                            } else {
                                userStr = userStr + userParts[i];
                            }
                        }
                        viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(userStr));
                    } else {
                        // For other typeIds the user's answer is shown uncoloured, with spaces
                        // added around each plus.
                        viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(resultModel.getUserAnswer().replace("+", " + ")));
                    }
                } catch (JSONException e) {
                }
            }
        } else if (i == 4) {
            // Type 4 follows the type-3 layout but keeps the user's answer hidden and shows only
            // the joined right answer.
            viewHolder.tvQuestionTitle.setText(resultModel.getQuestionTitle());
            if (!resultModel.getQuestionContent().isEmpty()) {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(HelperFunction.fromHtml(resultModel.getQuestionContent()));
            }
            viewHolder.tvWrongAnswerText.setVisibility(View.GONE);
            viewHolder.tvWrongAnswer.setVisibility(View.GONE);
            viewHolder.rlTitle.setVisibility(View.GONE);
            viewHolder.rlDetail.setVisibility(View.VISIBLE);
            if (resultModel.getRightAnswer().isEmpty() || !this.helperFunction.isJSONValid(resultModel.getRightAnswer())) {
                viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(resultModel.getRightAnswer()));
            } else {
                try {
                    JSONArray jsRightAnswers = new JSONArray(resultModel.getRightAnswer());
                    String[] rightParts = new String[jsRightAnswers.length()];
                    rightAnswer = "";
                    // j starts at 0 at the top of the method and is used only here, so each bind
                    // walks the whole array once.
                    while (j < jsRightAnswers.length()) {
                        rightParts[j] = jsRightAnswers.getString(j);
                        if (j < jsRightAnswers.length() - 1) {
                            rightAnswer = rightAnswer + jsRightAnswers.getString(j) + " <span style='color: #4C4C4C;'>+</span> ";
                        } else {
                            rightAnswer = rightAnswer + jsRightAnswers.getString(j);
                        }
                        j++;
                    }
                    viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(rightAnswer));
                } catch (JSONException e) {
                }
            }
        }
        // Result types outside 1 to 4 get only the hiding done at the start of the bind.
        return rowView;
    }

    public static class ViewHolder {
        RelativeLayout rlDetail;
        RelativeLayout rlTitle;
        TextView tvContent;
        TextView tvQuantity;
        TextView tvQuestionTitle;
        TextView tvRightAnswer;
        TextView tvRightAnswerText;
        TextView tvTitle;
        TextView tvWrongAnswer;
        TextView tvWrongAnswerText;

        ViewHolder() {
        }
    }
}
