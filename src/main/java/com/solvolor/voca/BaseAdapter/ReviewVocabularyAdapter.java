/*
 * Binds RemindModel items into rows showing a name and a message built from the item's quantity,
 * and makes each row open ReviewTopicActivity for its id. getView recycles rows through a
 * ViewHolder kept in the view tag and rebinds the text and the click listener on each call. Unlike
 * the topic list, opening the next screen leaves this activity running, so back returns here.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.RemindModel;
import com.solvolor.voca.Controller.TaskActivity.ReviewTopicActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ReviewVocabularyAdapter extends ArrayAdapter<RemindModel>
{
	Activity mActivity;
	int resource;
	HelperFunction helperFunction;

	LayoutInflater layoutInflater;

	ArrayList<RemindModel> arrayListRemindModel;

	public ReviewVocabularyAdapter(Activity mActivity, int resource, ArrayList<RemindModel> arrayListRemindModel)
	{
		super(mActivity, resource, arrayListRemindModel);
		this.mActivity = mActivity;
		this.resource = resource;
		this.arrayListRemindModel = arrayListRemindModel;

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

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);

			holder.rlVocabulary = (RelativeLayout) convertView.findViewById(R.id.rlVocabulary);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		RemindModel remindModel = arrayListRemindModel.get(position);

		holder.tvName.setText(remindModel.getName());
		// The quantity is formatted into the review_vocabulary_msg string as text; a quantity of
		// 12 becomes the argument "12". The formatted string is then passed through
		// HelperFunction.fromHtml before it is shown.
		int quantity = remindModel.getQuantity();
		holder.tvMsg.setText(HelperFunction.fromHtml(mActivity.getResources().getString(R.string.review_vocabulary_msg, String.valueOf(quantity))));

		// add events
		addEvents(holder, remindModel);

		return convertView;
	}

	private void addEvents(ViewHolder holder, final RemindModel remindModel)
	{
		// Set on every bind so a recycled row opens the item now at its position. The id travels
		// under the extra key "topic_id", and the exit animation is anim_static rather than the
		// anim_out_left used by the topic dialog.
		holder.rlVocabulary.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent nextScreen = new Intent(mActivity, ReviewTopicActivity.class);
				nextScreen.putExtra("topic_id", remindModel.getId());
				Bundle bundleAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
				mActivity.startActivity(nextScreen, bundleAnimation);
			}
		});
	}

	static class ViewHolder
	{
		TextView	tvName, tvMsg;

		RelativeLayout rlVocabulary;
	}
}
