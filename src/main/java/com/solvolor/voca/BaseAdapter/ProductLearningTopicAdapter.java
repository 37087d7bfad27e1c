/*
 * Fills each row of a topic list from a TestHistoryModel and sends taps on the row to the matching
 * filter, learning, testing or result screen. getView builds or reuses a ViewHolder kept in the
 * row's tag and styles the row by the model's type. It then calls addEvents, which attaches click
 * listeners that capture that row's position and model. The activity, isExpire and progressWidth
 * values given to the constructor are shared by every row. Each navigation starts the next
 * activity with a right-in, left-out animation and then finishes the current one, and the two
 * dialog builders offer the same kinds of destination for a single topic id.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.TestHistoryModel;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailFragment.ProductLearningTopicFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ProductLearningTopicAdapter extends ArrayAdapter<TestHistoryModel> {
    /**
     * resource is the row layout inflated for new rows; isExpire equal to 1 locks every row except
     * position 0 behind the renew dialog.
     */
    int resource, isExpire;
    ArrayList<TestHistoryModel> arrayListTestHistoryModel;
    Activity mActivity;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;
    String name = "";
    String parentId;
    /**
     * Full width of the progress track in dp; getView converts it to pixels and scales it by the
     * share of remembered words.
     */
    int progressWidth = 0;

    /**
     * getView indexes the same list object that is handed to the ArrayAdapter, so the row count
     * and the rows it fills come from one list.
     */
    public ProductLearningTopicAdapter(Activity activity, int resource, ArrayList<TestHistoryModel> arrayList,
                                       int isExpire, String parentId, String name, int progressWidth) {
        super(activity, resource, arrayList);
        mActivity = activity;
        this.resource = resource;
        this.isExpire = isExpire;
        this.parentId = parentId;
        arrayListTestHistoryModel = arrayList;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);
        this.name = name;
        this.progressWidth = progressWidth;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the row for position, inflating a new one only when no recycled view is offered,
     * then rebinds text, style, image and listeners for the current model.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        TestHistoryModel testHistoryModel;
        // Views are looked up once per inflated row and cached in the holder stored as the view's
        // tag, so a recycled convertView skips every findViewById call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvName2 = convertView.findViewById(R.id.tvName2);
            holder.tvFinish = convertView.findViewById(R.id.tvFinish);
            holder.imgFeature = convertView.findViewById(R.id.imgFeature);
            holder.rlTopic = convertView.findViewById(R.id.rlTopic);
            holder.imgNarrow = convertView.findViewById(R.id.imgNarrow);
            holder.rlResult = convertView.findViewById(R.id.rlResult);
            holder.rlTested = convertView.findViewById(R.id.rlTested);
            holder.rlProgressBg = convertView.findViewById(R.id.rlProgressBg);
            holder.rlProgress = convertView.findViewById(R.id.rlProgress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        testHistoryModel = arrayListTestHistoryModel.get(position);
        holder.tvName.setText(testHistoryModel.getName().toUpperCase());
        holder.tvName2.setText(testHistoryModel.getName().toUpperCase());

        // Because rows are recycled, each branch sets the visibility of every toggled view so a
        // row never keeps state left from another type. Type 1 shows a score and progress bar,
        // type 2 a lock icon, and any other value a white forward arrow on a blue background.
        int type = testHistoryModel.getType();
        if (type == 1) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName2.setVisibility(View.GONE);
            holder.rlTopic.setBackgroundResource(R.drawable.border_gray_radius_6);
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
            holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));

            int miss = testHistoryModel.getMiss();
            int remember = testHistoryModel.getRemember();
            int total = miss + remember;

            // Shows remembered words against all words counted: miss 2 and remember 8 put "8" and
            // "10" into the topic_word_finish format.
            holder.tvFinish.setText(String.format(mActivity.getResources().getString(R.string.topic_word_finish), String.valueOf(remember), String.valueOf(total)));

            holder.tvFinish.setVisibility(View.VISIBLE);
            holder.imgNarrow.setVisibility(View.GONE);
            holder.rlTested.setVisibility(View.VISIBLE);

            holder.rlProgressBg.setVisibility(View.VISIBLE);
            // Bar width in pixels is the remembered fraction times the track width. With remember
            // 3, miss 1 and a 200 px track: (3 / 4.0) * 200 = 150. If both counts are 0, 0 / 0.0
            // gives NaN, which the int cast turns into 0.
            int progress = (int) ((remember / (double) total) * HelperFunction.convertDpToPixel(progressWidth, mActivity));
            holder.rlProgress.getLayoutParams().width = progress;
        } else if (type == 2) {
            holder.tvName.setVisibility(View.GONE);
            holder.tvName2.setVisibility(View.VISIBLE);
            holder.rlTopic.setBackgroundResource(R.drawable.gray_radius_6);
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            holder.tvFinish.setVisibility(View.GONE);
            holder.imgNarrow.setImageResource(R.drawable.ic_lock);
            holder.imgNarrow.setVisibility(View.VISIBLE);
            holder.rlTested.setVisibility(View.GONE);

            holder.rlProgressBg.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.GONE);
            holder.tvName2.setVisibility(View.VISIBLE);
            holder.rlTopic.setBackgroundResource(R.drawable.blue_radius_6);
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            holder.tvFinish.setVisibility(View.GONE);
            holder.imgNarrow.setImageResource(R.drawable.narrow_right_white);
            holder.imgNarrow.setVisibility(View.VISIBLE);
            holder.rlTested.setVisibility(View.GONE);

            holder.rlProgressBg.setVisibility(View.GONE);
        }

        String imgUrl = testHistoryModel.getImgUrl();
        holder.setImgUrl(imgUrl);
        // The image loads only while the fragment's static isScrolling flag is false; the URL is
        // stored on the holder first, so it stays reachable through the row's tag when the load is
        // skipped.
        if (!ProductLearningTopicFragment.isScrolling) {
            helperFunction.loadImage(mActivity, holder.imgFeature, imgUrl, 0, 0, false, 10);
        }

        // Listeners are reattached on every call so a recycled row acts on its current position
        // and model, not on the row it showed before.
        addEvents(holder, position, testHistoryModel);

        return convertView;
    }

    /**
     * Attaches listeners to three areas of the row: the topic area goes through the expiry check
     * and the type rules, while the result and tested areas go straight to their screens for the
     * topic id.
     */
    private void addEvents(ViewHolder holder, final int position, final TestHistoryModel testHistoryModel) {
        holder.rlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isExpire equal to 1, only position 0 goes on; the activity must be a
                // ProductLearningDetailActivity, because it is cast to one to show the renew
                // dialog.
                if (isExpire == 1 && position > 0) {
                    ((ProductLearningDetailActivity) mActivity).displayRenewDialog(mActivity);
                    return;
                }
                String id = testHistoryModel.getTopicId();
                int type = testHistoryModel.getType();
                // Type 1 opens the result screen for the topic instead of learning it again.
                if (type == 1) { // Finished
                    Intent intent = new Intent(mActivity, TestingResultActivity.class);
                    intent.putExtra("topic_id", testHistoryModel.getTopicId());
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, animation);
                    mActivity.finish();
                } else if (type == 2) {  //Not open
                } else {
                    // For any type other than 1 or 2, learnCase picks the next step. Cases 3 and 2
                    // depend on isFinal: while it is 0, case 3 calls chooseLearning and case 2
                    // opens the filter screen; once it is nonzero, both call testing. Case 1 and
                    // any other value open the filter screen.
                    int learn_case = testHistoryModel.getLearnCase();
                    if (learn_case == 1) { // Check filter learn or testing. Go to filter page
                        Intent intent = new Intent(mActivity, FilterActivity.class);
                        intent.putExtra("topic_id", id);
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, animation);
                        mActivity.finish();

                    } else if (learn_case == 3) { // Unknow word
                        if (testHistoryModel.getIsFinal() == 0) {
                            helperFunction.chooseLearning(mActivity, id, testHistoryModel.getIsUnknow(), testHistoryModel.getIsLearnContext());

                        } else {
                            helperFunction.testing(mActivity, id);

                        }
                    } else if (learn_case == 2) { // Testing
                        if (testHistoryModel.getIsFinal() == 0) {
                            Intent intent = new Intent(mActivity, FilterActivity.class);
                            intent.putExtra("topic_id", id);
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            mActivity.startActivity(intent, animation);
                            mActivity.finish();

                        } else {
                            helperFunction.testing(mActivity, id);
                        }

                    } else { // Filter
                        Intent intent = new Intent(mActivity, FilterActivity.class);
                        intent.putExtra("topic_id", id);
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, animation);
                        mActivity.finish();
                    }
                }
            }
        });

        holder.rlResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TestingResultActivity.class);
                intent.putExtra("topic_id", testHistoryModel.getTopicId());
                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, animation);
                mActivity.finish();
            }
        });

        // Opens the testing screen for this topic directly, without the expiry check that guards
        // the topic area.
        holder.rlTested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TestingActivity.class);
                intent.putExtra("topic_id", testHistoryModel.getTopicId());
                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, animation);
                mActivity.finish();
            }
        });
    }

    /**
     * Shows a two-button dialog for one topic: btnView opens its results and btnTest its test.
     * Each button dismisses the dialog first, then navigates and finishes the activity, which is
     * the one passed in here and not the adapter's field.
     */
    public void displayLearningTopicDialog(final Activity mActivity, final String topicId) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature has to run before setContentView, since Android rejects window features
        // requested after content is set; the transparent background lets the layout's own shape
        // show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_learning_test_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnView = dialog.findViewById(R.id.btnView);
        Button btnTest = dialog.findViewById(R.id.btnTest);

        // The animation style is set before show() so that it applies to the dialog's entrance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, TestingResultActivity.class);
                intent.putExtra("topic_id", topicId);
                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, animation);
                mActivity.finish();
            }
        });
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, TestingActivity.class);
                intent.putExtra("topic_id", topicId);
                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, animation);
                mActivity.finish();
            }
        });
    }

    /**
     * Builds a dialog whose message, button labels and actions are all chosen by learnCase. Case
     * -1 shows the product_learn_topic_not_open message with part of openTime, and cases 0 and 2
     * show fixed messages. oldTopicId is used for relearning and testing, while currentTopicId is
     * used only by the learn-new action of case 2.
     */
    public void displayLearningNewTopicDialog(final Activity mActivity, final int learnCase,
                                              final String openTime, final String oldTopicId,
                                              final String currentTopicId, final int learnState) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_learning_new_topic_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnLearn1 = dialog.findViewById(R.id.btnLearn1);
        Button btnLearn2 = dialog.findViewById(R.id.btnLearn2);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);

        // Any learnCase other than -1, 0 or 2 keeps the layout's default texts, and both buttons
        // then only dismiss the dialog.
        switch (learnCase) {
            case -1:
                // Uses the characters at indices 11 to 15 of openTime, so openTime must be at
                // least 16 characters long or substring throws.
                tvMsg.setText(HelperFunction.fromHtml(mActivity.getResources().getString(R.string.product_learn_topic_not_open, openTime.substring(11, 16))));
                // btnLearn1 offers relearning only when learnState is 0; otherwise it is
                // INVISIBLE, so it is hidden but still keeps its place in the layout.
                if (learnState == 0) {
                    btnLearn1.setText(mActivity.getResources().getString(R.string.re_learn));
                    btnLearn1.setBackgroundResource(R.drawable.btn_blue);
                } else {
                    btnLearn1.setVisibility(View.INVISIBLE);
                }
                btnLearn2.setText(mActivity.getResources().getString(R.string.re_test));
                btnLearn2.setBackgroundResource(R.drawable.btn_red);
                break;
            case 0:
                tvMsg.setText(mActivity.getResources().getString(R.string.product_learn_topic_not_review));
                btnLearn1.setVisibility(View.INVISIBLE);
                btnLearn2.setText(mActivity.getResources().getString(R.string.re_test));
                btnLearn2.setBackgroundResource(R.drawable.btn_red);
                break;
            case 2:
                tvMsg.setText(mActivity.getResources().getString(R.string.product_learn_topic_review));
                btnLearn1.setText(mActivity.getResources().getString(R.string.re_test));
                btnLearn1.setBackgroundResource(R.drawable.btn_red);
                btnLearn2.setText(mActivity.getResources().getString(R.string.learn_new));
                btnLearn2.setBackgroundResource(R.drawable.btn_yellow);
                break;
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        // Case 0 has no action here because btnLearn1 is hidden in that case.
        btnLearn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (learnCase) {
                    case -1:
                        // Relearns the old topic, passing 0 for both of chooseLearning's flag
                        // arguments.
                        helperFunction.chooseLearning(mActivity, oldTopicId, 0, 0);
                        break;
                    case 0:
                        break;
                    case 2:
                        helperFunction.testing(mActivity, oldTopicId);
                        break;
                }
            }
        });
        btnLearn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (learnCase) {
                    case -1:
                        helperFunction.testing(mActivity, oldTopicId);
                        break;
                    case 0:
                        helperFunction.testing(mActivity, oldTopicId);
                        break;
                    case 2:
                        // Only case 2 moves on to the current topic, opening its filter screen
                        // rather than acting on the old one.
                        Intent intent = new Intent(mActivity, FilterActivity.class);
                        intent.putExtra("topic_id", currentTopicId);
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, animation);
                        mActivity.finish();
                        break;
                }
            }
        });
    }

    /**
     * Holds the row's looked-up views for reuse through the view tag, together with the image URL
     * the row was last bound to.
     */
    public static class ViewHolder {
        TextView tvName, tvName2, tvFinish;
        ImageView imgFeature, imgNarrow;
        RelativeLayout rlTopic, rlResult, rlReview, rlTested, rlProgressBg;
        RelativeLayout rlProgress;
        String imgUrl = "";

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
