/*
 * Binds library courses into a RecyclerView whose item layout is chosen by the caller's resource
 * id, so one adapter can serve different card designs. onBindViewHolder fills in the image, name,
 * lesson count, learner count in thousands, seven level badges and a learn button styled by
 * whether the course is already being learned. Each branch resets every styled view, so recycled
 * holders never show a previous course's state. addEvents then makes the learn button open either
 * the not-yet-learning or the learning detail screen.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.LibraryCourseModel;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibraryCourseAdapter extends RecyclerView.Adapter<LibraryCourseAdapter.ViewHolder> {

    private ArrayList<LibraryCourseModel> listCourses;
    Activity mActivity;
    int resource;
    HelperFunction helperFunction;

    public LibraryCourseAdapter(Activity mActivity, ArrayList<LibraryCourseModel> listData, int resource) {
        this.listCourses = listData;
        this.mActivity = mActivity;
        this.resource = resource;
        helperFunction = new HelperFunction();
    }

    @Override
    public LibraryCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every holder uses the resource passed to the constructor, and the view type argument is
        // not consulted.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        return new LibraryCourseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LibraryCourseAdapter.ViewHolder viewHolder, int i) {
        LibraryCourseModel item = listCourses.get(i);
        // Uses the Universal Image Loader singleton, which must already have been initialized with
        // ImageLoader.init before the first bind.
        ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.imgCourse);
        viewHolder.tvCourseName.setText(item.getName());
        viewHolder.tvLesson.setText(item.getQuantity() + " bài học ");
        // Rounds to the nearest thousand: 12,499 becomes 12 and 12,500 becomes 13, while anything
        // under 500 shows as 0.
        int learningQuantity = (int) Math.round(item.getLearningQuantity() / 1000.0);
        viewHolder.tvLearningQuantity.setText(learningQuantity + "k đang học ");

        // Badge checks are exact and case-sensitive, so a level listed as "A1" would not light the
        // a1 badge.
        List<String> listLevel = Arrays.asList(item.getLevels());
        // Each badge is set in both branches, either to its own colour or to the shared disabled
        // background, so a recycled holder never keeps the last course's badges.
        if(listLevel.contains("a0")){
            viewHolder.tvA0.setBackgroundResource(R.drawable.a0_bg);
        }else{
            viewHolder.tvA0.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(listLevel.contains("a1")){
            viewHolder.tvA1.setBackgroundResource(R.drawable.a1_bg);
        }else{
            viewHolder.tvA1.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(listLevel.contains("a2")){
            viewHolder.tvA2.setBackgroundResource(R.drawable.a2_bg);
        }else{
            viewHolder.tvA2.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(listLevel.contains("b1")){
            viewHolder.tvB1.setBackgroundResource(R.drawable.b1_bg);
        }else{
            viewHolder.tvB1.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(listLevel.contains("b2")){
            viewHolder.tvB2.setBackgroundResource(R.drawable.b2_bg);
        }else{
            viewHolder.tvB2.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(listLevel.contains("c1")){
            viewHolder.tvC1.setBackgroundResource(R.drawable.c1_bg);
        }else{
            viewHolder.tvC1.setBackgroundResource(R.drawable.a0_disable_bg);
        }
        if(listLevel.contains("c2")){
            viewHolder.tvC2.setBackgroundResource(R.drawable.c2_bg);
        }else{
            viewHolder.tvC2.setBackgroundResource(R.drawable.a0_disable_bg);
        }

        // Background, text and colour are all set in both branches so the recycled button fully
        // reflects the current course.
        if(item.isLearning()){
            viewHolder.tvLearning.setBackgroundResource(R.drawable.library_learn_continue_bg);
            viewHolder.tvLearning.setText(mActivity.getResources().getString(R.string.learn_continue).toUpperCase());
            viewHolder.tvLearning.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
        }else{
            viewHolder.tvLearning.setBackgroundResource(R.drawable.library_learn_now_bg);
            viewHolder.tvLearning.setText(mActivity.getResources().getString(R.string.learn_now).toUpperCase());
            viewHolder.tvLearning.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
        }

        addEvents(viewHolder,item,i);
    }
    /**
     * Called on every bind, and setOnClickListener replaces the listener left by the holder's
     * previous course.
     */
    private void addEvents(ViewHolder holder, final LibraryCourseModel libraryCourseModel, int position) {
        holder.rlLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination is chosen from the captured model's learning flag when the click
                // happens. Both screens receive the same topic_id and topic_name extras and the
                // same slide-in animation.
                if(!libraryCourseModel.isLearning()){
                    Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                    intent.putExtra("topic_id", libraryCourseModel.getParentId());
                    intent.putExtra("topic_name", libraryCourseModel.getName());
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }else{
                    Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                    intent.putExtra("topic_id", libraryCourseModel.getParentId());
                    intent.putExtra("topic_name", libraryCourseModel.getName());
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list passed in, so changes to that list show only
        // after the caller notifies the adapter.
        return listCourses.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. All child views
     * are looked up once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlLearning;
        ImageView imgCourse;
        TextView tvCourseName, tvLesson, tvLearningQuantity,tvLearning,tvA0,tvA1,tvA2,tvB1,tvB2,tvC1,tvC2;

        public ViewHolder(View itemView) {
            super(itemView);
            rlLearning = (RelativeLayout) itemView.findViewById(R.id.rlLearning);
            imgCourse = (ImageView) itemView.findViewById(R.id.imgCourse);
            tvCourseName = (TextView) itemView.findViewById(R.id.tvCourseName);
            tvLesson = (TextView) itemView.findViewById(R.id.tvLesson);
            tvLearningQuantity = (TextView) itemView.findViewById(R.id.tvLearningQuantity);
            tvLearning = (TextView) itemView.findViewById(R.id.tvLearning);
            tvA0 = (TextView) itemView.findViewById(R.id.tvA0);
            tvA1 = (TextView) itemView.findViewById(R.id.tvA1);
            tvA2 = (TextView) itemView.findViewById(R.id.tvA2);
            tvB1 = (TextView) itemView.findViewById(R.id.tvB1);
            tvB2 = (TextView) itemView.findViewById(R.id.tvB2);
            tvC1 = (TextView) itemView.findViewById(R.id.tvC1);
            tvC2 = (TextView) itemView.findViewById(R.id.tvC2);

        }
    }

}
