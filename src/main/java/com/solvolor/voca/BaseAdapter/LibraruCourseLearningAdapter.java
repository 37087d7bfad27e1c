/*
 * Shows the courses a learner has started as rows in a list, reusing each row's looked-up views
 * through a holder stored in the view's tag. For each course, getView fills in the name, the
 * category and a "current of total" lesson count. It sizes a progress strip as a fraction of its
 * background's width once layout has measured that background. It also loads the course image and
 * then calls addEvents, which makes both the row's container and its button open the learning
 * detail screen for that course.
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

import com.solvolor.voca.BaseModel.LibraryLearningCourseModel;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class LibraruCourseLearningAdapter extends ArrayAdapter<LibraryLearningCourseModel> {

    Activity mActivity;
    ArrayList<LibraryLearningCourseModel> arrListLearningCourse;
    int resource;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;

    public LibraruCourseLearningAdapter(Activity context, int rs, ArrayList<LibraryLearningCourseModel> objects) {
        super(context, rs, objects);

        mActivity = context;
        arrListLearningCourse = objects;
        this.resource = rs;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Returns the base adapter's value, so every row has the same type and any recycled row can be
     * reused for any position.
     */
    public int getItemViewType(int pos) {
        return super.getItemViewType(pos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder = null;
        // A new row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the holder saved in the tag is reused.
        if (rowView == null) {

            // Get a new instance of the row layout view
            rowView = LayoutInflater.from(mActivity).inflate(R.layout.personal_course_item, parent, false);

            //Hold the view object in an viewHolder object
            viewHolder = new ViewHolder();

            viewHolder.imgCourse = (ImageView) rowView.findViewById(R.id.imgCourse);
            viewHolder.tvCourseName = (TextView) rowView.findViewById(R.id.tvCourseName);
            viewHolder.tvCateName = (TextView) rowView.findViewById(R.id.tvCate);
            viewHolder.tvLesson = (TextView) rowView.findViewById(R.id.tvLesson);
            viewHolder.rlBtnLearning = (RelativeLayout) rowView.findViewById(R.id.rlBtnLearning);
            viewHolder.btnLearning = (Button) rowView.findViewById(R.id.btnLearning);
            viewHolder.rlProgress = (RelativeLayout) rowView.findViewById(R.id.rlProgress);
            viewHolder.rlProgressBg = (RelativeLayout) rowView.findViewById(R.id.rlProgressBg);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The anonymous layout listener can only capture effectively final locals, and viewHolder
        // is assigned in two branches, so a final copy is taken.
        final ViewHolder viewHolder2 =  viewHolder;
        LibraryLearningCourseModel learningCourseModel = arrListLearningCourse.get(position);

        viewHolder.tvCourseName.setText(learningCourseModel.getName());
        viewHolder.tvCateName.setText(learningCourseModel.getCate());

        viewHolder.rlProgress.getLayoutParams();

        // Declared final so the layout listener below can read both counts after getView has
        // returned.
        final int currentQuantity = learningCourseModel.getCurrentQuantity(), lessonQuantity = learningCourseModel.getQuantity();
        // The string resource takes two string arguments, the current count first and the total
        // second.
        viewHolder.tvLesson.setText(String.format(mActivity.getResources().getString(R.string.learning_lesson),String.valueOf(currentQuantity),String.valueOf(lessonQuantity)));

        // Size the progress bar relative to its background once the background is measured
        viewHolder.rlProgressBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call stops it from firing, and resizing
                // again, on every later layout pass.
                viewHolder2.rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int widthBg = viewHolder2.rlProgressBg.getMeasuredWidth();
                // Guards against dividing by zero. For example, 3 of 12 lessons on a 400 px
                // background gives 3 / 12 * 400 = 100 px, and a course with 0 lessons gets width
                // 0.
                if(lessonQuantity > 0){
                    int width = (int) ((double) currentQuantity / (double) lessonQuantity * widthBg);
                    viewHolder2.rlProgress.getLayoutParams().width = width;
                }else{
                    viewHolder2.rlProgress.getLayoutParams().width = 0;
                }
            }
        });
        String imgUrl = learningCourseModel.getImage();
        // The helper instance is the one created in the constructor, and the image goes into the
        // holder's ImageView.
        helperFunction.loadImage(mActivity,viewHolder.imgCourse,imgUrl,0,0,false,10);

        addEvents(viewHolder,learningCourseModel, position);
        return rowView;
    }
    /**
     * Runs on every bind, and setOnClickListener replaces the listener left by the row's previous
     * course. Each listener captures the model bound at that moment, so a click opens that course.
     */
    private void addEvents(ViewHolder holder, final LibraryLearningCourseModel learningCourseModel, final int position) {
        holder.rlBtnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                intent.putExtra("topic_id", learningCourseModel.getParentId());
                intent.putExtra("topic_name", learningCourseModel.getName());
                // The new screen slides in with anim_in_right while the current one stays in place
                // with anim_static.
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, bundle);
            }
        });
        holder.btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                // Opens the same screen as the container; here the id goes through String.valueOf,
                // so this extra is always stored as a String.
                intent.putExtra("topic_id", String.valueOf(learningCourseModel.getParentId()));
                intent.putExtra("topic_name", learningCourseModel.getName());
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, bundle);
            }
        });
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row. It also carries an image
     * URL string that starts out empty.
     */
    public static class ViewHolder {
        ImageView imgCourse;
        TextView tvCourseName,tvCateName, tvLesson;
        RelativeLayout rlBtnLearning,rlProgressBg,rlProgress;
        Button btnLearning;

        String imgUrl = "";

        public void setImgUrl(String imgUrl){
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
