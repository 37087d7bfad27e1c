/*
 * Shows one row per past test attempt, with the attempt number, the time taken, the count of
 * remembered words and a percentage, and draws a vertical connector that stops at the ends of the
 * list. getView recycles rows through a ViewHolder in the view tag. The two line segments are
 * toggled by position, so the first row has no top segment and the last row has no bottom segment.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.TestResultHistoryModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class TestResultHistoryAdapter extends ArrayAdapter<TestResultHistoryModel>
{
	Activity mActivity;
	int resource;
	HelperFunction helperFunction;

	LayoutInflater layoutInflater;
	MediaPlayer mPlayer;

	ArrayList<TestResultHistoryModel> arrayListTestResultHistoryModel;

	public TestResultHistoryAdapter(Activity mActivity, int resource, ArrayList<TestResultHistoryModel> arrayListTestResultHistoryModel)
	{
		super(mActivity, resource, arrayListTestResultHistoryModel);
		this.mActivity = mActivity;
		this.resource = resource;
		this.arrayListTestResultHistoryModel = arrayListTestResultHistoryModel;

		helperFunction = new HelperFunction();
		layoutInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
			holder = new ViewHolder();

			holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvPercent = (TextView) convertView.findViewById(R.id.tvPercent);
			holder.tvRemember = (TextView) convertView.findViewById(R.id.tvRemember);

			holder.rlLineTop = (RelativeLayout) convertView.findViewById(R.id.rlLineTop);
			holder.rlLineBottom = (RelativeLayout) convertView.findViewById(R.id.rlLineBottom);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches because recycled rows keep their previous state. A
		// list of one item hides both segments, since position 0 is then also size() - 1.
		if(position==0)
		{
			holder.rlLineTop.setVisibility(View.GONE);
		}
		else
		{
			holder.rlLineTop.setVisibility(View.VISIBLE);
		}
		
		if(position==arrayListTestResultHistoryModel.size()-1)
		{
			holder.rlLineBottom.setVisibility(View.GONE);
		}
		else
		{
			holder.rlLineBottom.setVisibility(View.VISIBLE);
		}
		
		TestResultHistoryModel model = arrayListTestResultHistoryModel.get(position);

		holder.tvTimes.setText("Lần " + String.valueOf(model.getTimes()));

		holder.tvTime.setText(model.getTime() + " Giây");

		holder.tvRemember.setText(model.getRemember() + " từ");

		// The percentage is remember * 100 divided by remember + miss, then cut to an int for
		// display. For example, 7 remembered and 3 missed give 700 / 10 = 70, and 2 remembered
		// with 1 missed give 200 / 3, which is shown as 66%.
		double percent = (model.getRemember() * 100) / (model.getRemember() + model.getMiss());

		holder.tvPercent.setText((int) percent + "%");

		return convertView;
	}

	public static class ViewHolder
	{
		TextView tvTimes, tvTime, tvPercent, tvRemember;

		RelativeLayout rlLineTop, rlLineBottom;
	}
}
