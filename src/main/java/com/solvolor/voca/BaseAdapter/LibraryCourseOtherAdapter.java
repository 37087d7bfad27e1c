/*
 * Binds each LibraryLearningCourseModel to a list row showing the course image, name, lesson
 * count, learner count in thousands, seven level badges (a0 to c2) and a learn-now or continue
 * label. Tapping the row's learning area opens the course detail screen. getView reuses recycled
 * rows through a ViewHolder stored as the view tag and fills every field from the model on each
 * call. It then calls addEvents, which installs the click listener for that same model.
 * ArrayAdapter and getView read the same list, so the item count and the rows stay in step.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.LibraryLearningCourseModel;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ArrayAdapter supplies the count and item lookup from the list, while getView does all row
 * binding itself.
 */
public class LibraryCourseOtherAdapter extends ArrayAdapter<LibraryLearningCourseModel> {
    Activity mActivity;
    int resource;
    /**
     * Same list handed to the superclass; getView indexes it by position, so changes go into this
     * list and need notifyDataSetChanged before rows update.
     */
    ArrayList<LibraryLearningCourseModel> arrListLearningCourse;
    //Adapter layout inflater
    LayoutInflater layoutInflater;
    //Helper function
    HelperFunction helperFunction;

    //View
    public static class ViewHolder {
        /**
         * Each reference is looked up once when a row is first inflated, then reused for every
         * later bind of that recycled row.
         */
        ImageView imgCourse;
        RelativeLayout rlLearning;
        TextView tvCourseName;
        TextView tvLesson;
        TextView tvLearningQuantity;
        TextView tvLearning;
        //Levels
        TextView tvA0;
        /**
         * One badge per level code a0 through c2; getView only swaps their backgrounds, never
         * their text.
         */
        TextView tvA1;
        TextView tvA2;
        TextView tvB1;
        TextView tvB2;
        TextView tvC1;
        TextView tvC2;
    }

    //Constructor
    public LibraryCourseOtherAdapter(Activity mActivity,
                                     int resource,
                                     ArrayList<LibraryLearningCourseModel> arrListLearningCourse) {
        // Passing the list to super lets ArrayAdapter report the count from it; the resource id is
        // kept in a field, but getView inflates a fixed layout instead.
        super(mActivity, resource, arrListLearningCourse);
        this.mActivity = mActivity;
        this.arrListLearningCourse = arrListLearningCourse;
        this.resource = resource;

        //Helper function
        helperFunction = new HelperFunction();

        //Adapter layout inflater
        layoutInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Delegates to the base class, so every row has the same view type and any recycled view can
     * be rebound to any position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its child views are looked up once and cached in a holder set as the tag; otherwise the
        // cached holder comes back from the tag.
        if(convertView == null){
           convertView = LayoutInflater.from(mActivity).inflate(R.layout.library_course_other_item,parent,false);
            viewHolder = new LibraryCourseOtherAdapter.ViewHolder();

            viewHolder.imgCourse = convertView.findViewById(R.id.imgCourse);
            viewHolder.rlLearning = convertView.findViewById(R.id.rlLearning);
            viewHolder.imgCourse = convertView.findViewById(R.id.imgCourse);
            viewHolder.tvCourseName = convertView.findViewById(R.id.tvCourseName);
            viewHolder.tvLesson = convertView.findViewById(R.id.tvLesson);
            viewHolder.tvLearningQuantity = convertView.findViewById(R.id.tvLearningQuantity);
            viewHolder.tvLearning = convertView.findViewById(R.id.tvLearning);
            viewHolder.tvA0 = convertView.findViewById(R.id.tvA0);
            viewHolder.tvA1 = convertView.findViewById(R.id.tvA1);
            viewHolder.tvA2 = convertView.findViewById(R.id.tvA2);
            viewHolder.tvB1 = convertView.findViewById(R.id.tvB1);
            viewHolder.tvB2 = convertView.findViewById(R.id.tvB2);
            viewHolder.tvC1 = convertView.findViewById(R.id.tvC1);
            viewHolder.tvC2 = convertView.findViewById(R.id.tvC2);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (LibraryCourseOtherAdapter.ViewHolder)convertView.getTag();
        }

        // Each field below is set in both branches of every check, because a recycled row still
        // shows the previous course's values until they are overwritten.
        final LibraryLearningCourseModel learningCourseModel = arrListLearningCourse.get(position);

        //Load image
        helperFunction.loadImage(mActivity,viewHolder.imgCourse,learningCourseModel.getImage(),0,0,false,10);
        viewHolder.tvCourseName.setText(learningCourseModel.getName());
        // The lesson count is followed by a Vietnamese suffix that keeps a trailing space in the
        // text.
        viewHolder.tvLesson.setText(learningCourseModel.getQuantity()+" bài học ");
        //Show learner count in thousands
        int badge = Math.round(learningCourseModel.getLearningQuantity()/1000);
        viewHolder.tvLearningQuantity.setText(badge+"k đang học ");
        //Show level
        List<String> levels = Arrays.asList(learningCourseModel.getLevels());
        // Level codes are matched by exact, case-sensitive equality, so "A0" would not light the
        // a0 badge; a level absent from the array gets a disabled background.
        if(levels.contains("a0")){
            viewHolder.tvA0.setBackgroundResource(R.drawable.a0_bg);
        }else{
            viewHolder.tvA0.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(levels.contains("a1")){
            viewHolder.tvA1.setBackgroundResource(R.drawable.a1_bg);
        }else{
            // Every absent level, not only a0, uses the same a0_disable_bg drawable.
            viewHolder.tvA1.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(levels.contains("a2")){
            viewHolder.tvA2.setBackgroundResource(R.drawable.a2_bg);
        }else{
            viewHolder.tvA2.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(levels.contains("b1")){
            viewHolder.tvB1.setBackgroundResource(R.drawable.b1_bg);
        }else{
            viewHolder.tvB1.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(levels.contains("b2")){
            viewHolder.tvB2.setBackgroundResource(R.drawable.b2_bg);
        }else{
            viewHolder.tvB2.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(levels.contains("c1")){
            viewHolder.tvC1.setBackgroundResource(R.drawable.c1_bg);
        }else{
            viewHolder.tvC1.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(levels.contains("c2")){
            viewHolder.tvC2.setBackgroundResource(R.drawable.c2_bg);
        }else{
            viewHolder.tvC2.setBackgroundResource(R.drawable.a0_disable_bg);
        }

        //If user is learning, show the continue label
        if(learningCourseModel.isLearning()){
            // A course being learned gets the continue wording in green, upper-cased from the
            // string resource at bind time, so the resource itself can stay in normal case.
            viewHolder.tvLearning.setBackgroundResource(R.drawable.library_learn_continue_bg);
            viewHolder.tvLearning.setText(mActivity.getResources().getString(R.string.learn_continue).toUpperCase());
            viewHolder.tvLearning.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppGreen));
        }else {
            // A course not yet started gets the learn-now wording in blue, also upper-cased at
            // bind time.
            viewHolder.tvLearning.setBackgroundResource(R.drawable.library_learn_now_bg);
            viewHolder.tvLearning.setText(mActivity.getResources().getString(R.string.learn_now).toUpperCase());
            viewHolder.tvLearning.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppBlue));
        }

        //Navigate to product detail
        addEvents(viewHolder,learningCourseModel,position);

        return convertView;
    }

    /**
     * Called on every bind, so the listener set here replaces the one the recycled row carried and
     * refers to the model for the current position.
     */
    private void addEvents(final ViewHolder viewHolder, final LibraryLearningCourseModel learningCourseModel, int position) {
        //Navigate to product detail
        viewHolder.rlLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the course's parent id under "topic_id" and its name
                // under "topic_name".
                Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                intent.putExtra("topic_id",learningCourseModel.getParentId());
                intent.putExtra("topic_name",learningCourseModel.getName());

                // anim_in_right is the enter animation for the new screen and anim_static the exit
                // animation for the current one.
                Bundle bundle = ActivityOptions.makeCustomAnimation(
                        mActivity.getApplicationContext(),R.anim.anim_in_right,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent,bundle);
            }
        });
    }
}
