/*
 * Lists courses to review, with each row showing a course name, a category, a lesson count and an
 * image, and opens the lesson review screen when a row is tapped. Rows are recycled through a
 * ViewHolder stored in the view tag. The click listener is reattached on each bind, so it always
 * refers to the model currently shown.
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

import com.solvolor.voca.BaseModel.RemindCourseModel;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class RemindCourseAdapter extends ArrayAdapter<RemindCourseModel> {
	Activity mActivity;
	int resource;
	LayoutInflater layoutInflater;
	HelperFunction helperFunction;
	ArrayList<RemindCourseModel> arrListCourse;

	public RemindCourseAdapter(Activity mActivity, int resourceId, ArrayList<RemindCourseModel> arrListCourse) {
		super(mActivity, resourceId, arrListCourse);
		this.mActivity = mActivity;
		this.arrListCourse = arrListCourse;
		resource = resourceId;
		helperFunction = new HelperFunction();
		layoutInflater = LayoutInflater.from(mActivity);
	}

	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Creating an instance of ViewHolder class
		ViewHolder holder;
		if (view == null) {
			// Inflates the remind_course_item layout for each new row and caches its child views
			// in the holder.
			view = LayoutInflater.from(mActivity).inflate(R.layout.remind_course_item, arg2, false);
			holder = new ViewHolder();
			holder.imgCourse = (ImageView) view.findViewById(R.id.imgCourse);
			holder.tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
			holder.tvCate = (TextView) view.findViewById(R.id.tvCate);
			holder.tvLesson = (TextView) view.findViewById(R.id.tvLesson);
			holder.rlCourse = (RelativeLayout) view.findViewById(R.id.rlCourse);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		RemindCourseModel remindCourseModel = arrListCourse.get(position);
		holder.tvCourseName.setText(remindCourseModel.getProductName());
		holder.tvCate.setText(remindCourseModel.getCateName());
		// The lesson count is joined with a fixed suffix string; for example, a count of 12 gives
		// "12" followed by that suffix.
		holder.tvLesson.setText(remindCourseModel.getLessonQuantity()+" b\u00e0i");
		helperFunction.loadImage(mActivity, holder.imgCourse, remindCourseModel.getProductImage(), 0, 0, false,10);

		addEvents(holder, remindCourseModel);
		return view;
	}

	private void addEvents(ViewHolder holder, RemindCourseModel remindCourseModel) {
		holder.rlCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The review screen receives the product name, link and category value under the
				// keys product_name, product_link and product_type, plus a rank of 0. These keys
				// must match the keys RemindLessonActivity reads.
				Intent intent = new Intent(mActivity, RemindLessonActivity.class);
				intent.putExtra("product_name", remindCourseModel.getProductName());
				intent.putExtra("product_link", remindCourseModel.getProductLink());
				intent.putExtra("product_type", remindCourseModel.getCate());
				intent.putExtra("rank", 0);
				// The new screen slides in from the right while the current one slides out to the
				// left.
				Bundle bndlanimation =
						ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
								R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
				mActivity.startActivity(intent, bndlanimation);
			}
		});
	}

	static class ViewHolder {
		TextView tvCourseName, tvLesson, tvCate;
		ImageView imgCourse;
		RelativeLayout rlCourse;
	}
}
