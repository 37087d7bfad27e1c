/*
 * Fills each row of a course list with the course name, its category, a "current of total" lesson
 * label and a progress bar, and loads the course image through the Universal Image Loader
 * singleton. Rows are reused: the views found in a new row are kept in a ViewHolder stored as the
 * row's tag, and getView binds the model at the given position to whichever holder it gets back.
 * The progress bar's width is set only after its background has been laid out, as the same
 * fraction of that background's measured width as lessons done are of all lessons. Tapping either
 * the row area or its learning button opens the learning detail screen with the course's parent id
 * and name as extras and a slide-in animation.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.LearningCourseModel;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LearningCourseAdapter extends ArrayAdapter<LearningCourseModel> {

    Activity mActivity;
    /**
     * The same list is handed to the ArrayAdapter superclass, so the row count and the models read
     * by position in getView come from one list.
     */
    ArrayList<LearningCourseModel> arrListLearningCourse;
    int resource;

    LayoutInflater layoutInflater;

    HelperFunction helperFunction;

    public LearningCourseAdapter(Activity mActivity, int resource, ArrayList<LearningCourseModel> arrListLearningCourse) {
        super(mActivity, resource, arrListLearningCourse);

        this.mActivity = mActivity;
        this.arrListLearningCourse = arrListLearningCourse;
        this.resource = resource;

        helperFunction = new HelperFunction();

        layoutInflater = LayoutInflater.from(mActivity);
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView==null) {
            // The row layout is fixed here rather than taken from the resource argument, so that
            // layout must hold every id looked up below; attachToRoot is false because the list
            // adds the row itself.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.personal_course_item, parent, false);
            holder = new ViewHolder();
            holder.imgCourse = (ImageView)convertView.findViewById(R.id.imgCourse);
            holder.tvCourseName = (TextView)convertView.findViewById(R.id.tvCourseName);
            holder.tvCateName = (TextView)convertView.findViewById(R.id.tvCate);
            holder.tvLesson = (TextView)convertView.findViewById(R.id.tvLesson);
            holder.rlLearning = (RelativeLayout)convertView.findViewById(R.id.rlLearning);
            holder.btnLearning = (Button)convertView.findViewById(R.id.btnLearning);
            holder.rlProgress = (RelativeLayout)convertView.findViewById(R.id.rlProgress);
            holder.rlProgressBg = (RelativeLayout)convertView.findViewById(R.id.rlProgressBg);

            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // every later bind.
            convertView.setTag(holder);
        } else {
            // A recycled view is assumed to have been made by the branch above, so its tag is
            // always a ViewHolder.
            holder = (ViewHolder)convertView.getTag();
        }

        // get course model
        LearningCourseModel learningCourseModel = arrListLearningCourse.get(position);

        // set course properties to view holder
        holder.tvCourseName.setText(learningCourseModel.getName());
        holder.tvCateName.setText(learningCourseModel.getCate());

        // progress bar
        holder.rlProgress.getLayoutParams();

        int currentQuantity = learningCourseModel.getCurrentQuantity();
        // Both counts are read before the listener is registered and are captured by it, so the
        // bar uses this row's numbers even though it is sized later.
        final int lessonQuantity = learningCourseModel.getLessonQuantity();

        // lesson progress text, then size the progress bar from the width of its background
        holder.tvLesson.setText(String.format(mActivity.getResources().getString(R.string.learning_lesson), String.valueOf(currentQuantity), String.valueOf(lessonQuantity)));
        final ViewHolder viewHolder = holder;
        // The background's width is still unknown while getView runs, so sizing waits for a layout
        // pass; the listener removes itself at once so it runs a single time per registration.
        holder.rlProgressBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                viewHolder.rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int parentWidth = viewHolder.rlProgressBg.getMeasuredWidth();

                // A course with zero lessons would divide by zero, so its bar is simply set to
                // width 0.
                if (lessonQuantity > 0) {
                    // calculate percent
                    int parentPercent = (int) (((double)currentQuantity / lessonQuantity) * (float)parentWidth);

                    viewHolder.rlProgress.getLayoutParams().width = parentPercent;
                } else {
                    viewHolder.rlProgress.getLayoutParams().width = 0;
                }
                // Changing the width in the existing LayoutParams does not trigger a new measure
                // by itself, so a layout is requested.
                viewHolder.rlProgress.requestLayout();
            }
        });

        // get image url
        String imgUrl = learningCourseModel.getImgUrl();
        // The loader fills the ImageView from the URL, so a recycled row is given the new course's
        // image on every bind.
        ImageLoader.getInstance().displayImage(imgUrl, holder.imgCourse);

        // add event to view holder
        addEvents(holder, learningCourseModel, position);

        return convertView;
    }

    /**
     * The listeners capture the model of the current position; binding a recycled row again
     * replaces them with ones for the new model.
     */
    private void addEvents(ViewHolder holder, final LearningCourseModel learningCourseModel, final int index) {
        holder.rlLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                intent.putExtra("topic_id", String.valueOf(learningCourseModel.getParentId()));
                intent.putExtra("topic_name", learningCourseModel.getName());

                // The new screen slides in with anim_in_right while the current one stays in place
                // with anim_static.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                mActivity.startActivity(intent, bndlanimation);
            }
        });

        // The button starts the same screen with the same extras and animation as a tap on the row
        // area.
        holder.btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                intent.putExtra("topic_id", String.valueOf(learningCourseModel.getParentId()));
                intent.putExtra("topic_name", learningCourseModel.getName());

                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                mActivity.startActivity(intent, bndlanimation);
            }
        });
    }

    public static class ViewHolder {
        ImageView imgCourse;
        String imgUrl = "";

        TextView tvCourseName;
        TextView tvCateName;
        TextView tvLesson;
        Button btnLearning;

        RelativeLayout rlLearning;
        RelativeLayout rlProgressBg;
        RelativeLayout rlProgress;

        public void setImgUrl(String url) {
            this.imgUrl = url;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }
    }
}
