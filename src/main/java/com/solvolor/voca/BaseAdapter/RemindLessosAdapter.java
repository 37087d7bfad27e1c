/*
 * Fills each row of a list with one RemindLessonModel: the lesson name, a status icon chosen by
 * rank, a lesson image, and a button whose text, colour and background depend on the model's
 * review flag. getView reuses rows through a ViewHolder kept in the row's tag, binds the current
 * model, then calls addEvents to attach a new tap handler. For non-VIP lessons, the tap handler
 * shows a renew dialog on the hosting RemindLessonActivity. Otherwise it picks a target screen
 * from the review flag and category, passes the lesson's identifiers as string extras, starts it
 * with a custom transition and finishes the host.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.RemindLessonModel;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

/**
 * Row count comes from the ArrayAdapter superclass, while getView reads rows from arrListLesson.
 * Both hold the list passed to the constructor, so that one list object must be the one that is
 * changed.
 */
public class RemindLessosAdapter extends ArrayAdapter<RemindLessonModel> {

    LayoutInflater layoutInflater;
    /**
     * Must be a RemindLessonActivity, because the tap handler casts it to show the renew dialog.
     * It is also the context used to inflate rows, read resources, and start and finish screens.
     */
    Activity mActivity;
    /**
     * Handed to the superclass only; getView inflates remind_lesson_item directly rather than this
     * id.
     */
    int resource;
    ArrayList<RemindLessonModel> arrListLesson;
    /**
     * Created once per adapter and shared by every getView call for image loading.
     */
    HelperFunction helperFunction;

    /**
     * Stores references to the host and the list rather than copies, so later edits to the list
     * are what getView reads.
     */
    public RemindLessosAdapter(Activity mActivity, int resource, ArrayList<RemindLessonModel> arrListLesson) {
        super(mActivity, resource, arrListLesson);
        this.mActivity = mActivity;
        this.arrListLesson = arrListLesson;
        this.resource = resource;

        this.helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemindLessosAdapter.ViewHolder holder;
        // A null convertView means there is no row to reuse. A new one is inflated, its child
        // views are looked up once and the holder is stored in its tag. A reused row gets its
        // holder back from the tag, which works because every row made here sets it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.remind_lesson_item, parent, false);
            holder = new RemindLessosAdapter.ViewHolder();
            holder.imgLesson = (ImageView) convertView.findViewById(R.id.imgLesson);
            holder.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
            holder.tvLessonName = (TextView) convertView.findViewById(R.id.tvLessonName);
            holder.rlLearning = (RelativeLayout) convertView.findViewById(R.id.rlLearning);
            holder.rlLesson = (RelativeLayout) convertView.findViewById(R.id.rlLesson);
            holder.btnLearning = (Button) convertView.findViewById(R.id.btnLearning);

            convertView.setTag(holder);
        } else {
            holder = (RemindLessosAdapter.ViewHolder) convertView.getTag();
        }

        // The button does not take the tap itself; navigation is wired only through the rlLesson
        // listener set in addEvents.
        holder.btnLearning.setClickable(false);
        // Throws IndexOutOfBoundsException for a position outside arrListLesson, so the superclass
        // count and this list must stay the same size.
        RemindLessonModel remindLessonModel = arrListLesson.get(position);

        // Set on every bind, so a reused row drops the name it showed before.
        holder.tvLessonName.setText(remindLessonModel.getLessonName());

        // Rank picks one of five status icons; 1 to 4 each have their own drawable, e.g. rank 2
        // shows remind_rank_2.
        int rank = remindLessonModel.getRank();

        if (rank == 1) {
            holder.imgStatus.setImageResource(R.drawable.remind_rank_1);
        } else if (rank == 2) {
            holder.imgStatus.setImageResource(R.drawable.remind_rank_2);
        } else if (rank == 3) {
            holder.imgStatus.setImageResource(R.drawable.remind_rank_3);
        } else if (rank == 4) {
            holder.imgStatus.setImageResource(R.drawable.remind_rank_4);
        } else {
            // Rank 5 and any other value
            holder.imgStatus.setImageResource(R.drawable.remind_rank_5);
        }

        // Each branch sets the background, text colour and text together, so a reused row never
        // mixes the two styles. 0 gives the green result style; any other value gives the red
        // review style.
        if (remindLessonModel.getIsReview() == 0) {
            holder.rlLearning.setBackgroundResource(R.drawable.green_radius_9);
            holder.btnLearning.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
            holder.btnLearning.setText(mActivity.getResources().getString(R.string.view_result));
        } else {
            holder.rlLearning.setBackgroundResource(R.drawable.review_radius_9);
            holder.btnLearning.setTextColor(Color.parseColor("#FC4848"));
            holder.btnLearning.setText(mActivity.getResources().getString(R.string.review));
        }

        // Runs on every bind, reused row or not, so the image view is pointed at this position's
        // image.
        helperFunction.loadImage(mActivity, holder.imgLesson, remindLessonModel.getImage(), 0, 0, false, 10);

        // Must run on every bind. Otherwise a reused row would keep a listener holding the model
        // of the position it showed before and open that lesson instead.
        addEvents(holder, position, remindLessonModel);

        return convertView;
    }

    /**
     * Replaces rlLesson's click listener with one that holds this model. The tap reads the model
     * held here, not arrListLesson at tap time.
     */
    private void addEvents(ViewHolder holder, int position, RemindLessonModel remindLessonModel) {

        holder.rlLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-VIP lessons stop after the renew dialog. The cast throws ClassCastException
                // if the adapter is hosted by any other Activity.
                if (!remindLessonModel.isVip()) {
                    ((RemindLessonActivity) mActivity).displayRenewDialog(mActivity);
                    return;
                }
                // An isReview of 1 opens the category's testing screen, and any other value,
                // including 0, opens its result screen. A category that matches none of the
                // strings leaves the tap with no effect.
                int isReview = remindLessonModel.getIsReview();
                String cate = remindLessonModel.getCate();

                if (isReview == 1) {
                    // Re-Learning
                    if (cate.equalsIgnoreCase("vocabulary")) {
                        // Vocabulary screens get only topic_id, the lesson id as text. The other
                        // categories get product_link, product_name, lesson_link and lesson_name
                        // instead.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity.class);
                        intent.putExtra("topic_id", String.valueOf(remindLessonModel.getLessonId()));
                        // The options bundle applies anim_in_right and anim_out_left as the enter
                        // and exit transitions for this start.
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        // Finishing the host straight after starting takes this list off the back
                        // stack, so Back from the opened screen does not return to it.
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    } else if (cate.equalsIgnoreCase("grammar")) {
                        // Grammar, pronunciation and sentence differ only in the target class;
                        // each gets the same four extras made with String.valueOf from the model's
                        // getters.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", String.valueOf(remindLessonModel.getProductLink()));
                        intent.putExtra("product_name", String.valueOf(remindLessonModel.getProductName()));
                        intent.putExtra("lesson_link", String.valueOf(remindLessonModel.getLink()));
                        intent.putExtra("lesson_name", String.valueOf(remindLessonModel.getLessonName()));

                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    } else if (cate.equalsIgnoreCase("pronunciation")) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", String.valueOf(remindLessonModel.getProductLink()));
                        intent.putExtra("product_name", String.valueOf(remindLessonModel.getProductName()));
                        intent.putExtra("lesson_link", String.valueOf(remindLessonModel.getLink()));
                        intent.putExtra("lesson_name", String.valueOf(remindLessonModel.getLessonName()));
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    } else if (cate.equalsIgnoreCase("sentence")) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", String.valueOf(remindLessonModel.getProductLink()));
                        intent.putExtra("product_name", String.valueOf(remindLessonModel.getProductName()));
                        intent.putExtra("lesson_link", String.valueOf(remindLessonModel.getLink()));
                        intent.putExtra("lesson_name", String.valueOf(remindLessonModel.getLessonName()));

                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    } else if (cate.equalsIgnoreCase("natural") || cate.equalsIgnoreCase("natural-english")) {
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link", String.valueOf(remindLessonModel.getProductLink()));
                        intent.putExtra("product_name", String.valueOf(remindLessonModel.getProductName()));
                        intent.putExtra("lesson_link", String.valueOf(remindLessonModel.getLink()));
                        intent.putExtra("lesson_name", String.valueOf(remindLessonModel.getLessonName()));

                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    }
                } else {
                    // View Score
                    if (cate.equalsIgnoreCase("vocabulary")) {
                        // Same topic_id extra as the testing branch, sent to the vocabulary result
                        // screen instead.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity.class);
                        intent.putExtra("topic_id", String.valueOf(remindLessonModel.getLessonId()));
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    } else if (cate.equalsIgnoreCase("grammar")) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity.class);
                        intent.putExtra("product_link", String.valueOf(remindLessonModel.getProductLink()));
                        intent.putExtra("product_name", String.valueOf(remindLessonModel.getProductName()));
                        intent.putExtra("lesson_link", String.valueOf(remindLessonModel.getLink()));
                        intent.putExtra("lesson_name", String.valueOf(remindLessonModel.getLessonName()));

                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    } else if (cate.equalsIgnoreCase("pronunciation")) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                        intent.putExtra("product_link", String.valueOf(remindLessonModel.getProductLink()));
                        intent.putExtra("product_name", String.valueOf(remindLessonModel.getProductName()));
                        intent.putExtra("lesson_link", String.valueOf(remindLessonModel.getLink()));
                        intent.putExtra("lesson_name", String.valueOf(remindLessonModel.getLessonName()));

                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    } else if (cate.equalsIgnoreCase("sentence")) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                        intent.putExtra("product_link", String.valueOf(remindLessonModel.getProductLink()));
                        intent.putExtra("product_name", String.valueOf(remindLessonModel.getProductName()));
                        intent.putExtra("lesson_link", String.valueOf(remindLessonModel.getLink()));
                        intent.putExtra("lesson_name", String.valueOf(remindLessonModel.getLessonName()));

                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    } else if (cate.equalsIgnoreCase("natural") || cate.equalsIgnoreCase("natural-english")) {
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link", String.valueOf(remindLessonModel.getProductLink()));
                        intent.putExtra("product_name", String.valueOf(remindLessonModel.getProductName()));
                        intent.putExtra("lesson_link", String.valueOf(remindLessonModel.getLink()));
                        intent.putExtra("lesson_name", String.valueOf(remindLessonModel.getLessonName()));

                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    }
                }

            }
        });

    }


    /**
     * Holds a row's child views so getView looks them up only when a row is first inflated.
     */
    static class ViewHolder {
        TextView tvLessonName;
        ImageView imgLesson;
        ImageView imgStatus;
        RelativeLayout rlLearning, rlLesson;
        Button btnLearning;
    }


}
