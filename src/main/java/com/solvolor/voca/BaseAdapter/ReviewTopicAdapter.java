/*
 * Binds a list of RemindTopicModel items into rows that show the topic name, a fixed review
 * message from resources and a feature image, and turns each row into an entry point for studying
 * that topic. getView inflates or recycles a row, fills it, and calls addEvents, whose click
 * listener opens displayLearningTopicDialog with the row's topic id. The dialog offers two
 * buttons. Each button dismisses the dialog, starts its own screen with the id under the extra key
 * "topic_id", and finishes the hosting activity.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.RemindTopicModel;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ReviewTopicAdapter extends ArrayAdapter<RemindTopicModel>
{
	Activity mActivity;
	int resource;
	HelperFunction helperFunction;

	LayoutInflater layoutInflater;

	ArrayList<RemindTopicModel> arrayListRemindTopicModel;

	/**
	 * The same list is handed to ArrayAdapter and kept in arrayListRemindTopicModel, so the
	 * superclass count and the get(position) lookup in getView both read one shared list of items.
	 */
	public ReviewTopicAdapter(Activity mActivity, int resource, ArrayList<RemindTopicModel> arrayListRemindTopicModel)
	{
		super(mActivity, resource, arrayListRemindTopicModel);
		this.mActivity = mActivity;
		this.resource = resource;
		this.arrayListRemindTopicModel = arrayListRemindTopicModel;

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
		// Rows are recycled. A new row is inflated and its child views are cached in a ViewHolder
		// stored as the view's tag, while a reused convertView gets its holder back from that tag,
		// so every field below must be set again for the current position.
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
			holder = new ViewHolder();

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);

			holder.imgFeature = (ImageView) convertView.findViewById(R.id.imgFeature);

			holder.rlTopic = (RelativeLayout) convertView.findViewById(R.id.rlTopic);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		RemindTopicModel remindTopicModel = arrayListRemindTopicModel.get(position);

		holder.tvName.setText(remindTopicModel.getName());
		holder.tvMsg.setText(mActivity.getResources().getString(R.string.review_topic_msg_content));

		String imgUrl = remindTopicModel.getImgUrl();

		helperFunction.displayImage(mActivity, holder.imgFeature, imgUrl, 0, 0, true);

		// add events
		addEvents(holder, remindTopicModel);

		return convertView;
	}

	/**
	 * Called on every bind, so the listener on a recycled row is replaced and a click always
	 * refers to the model now shown rather than the one the row first held.
	 */
	private void addEvents(ViewHolder holder, final RemindTopicModel remindTopicModel)
	{
		holder.rlTopic.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				displayLearningTopicDialog(mActivity, remindTopicModel.getId());
			}
		});
	}

	/**
	 * topicId is passed on unchanged to whichever screen the user picks. requestFeature runs
	 * before setContentView because Android rejects window features once content has been set.
	 */
	public void displayLearningTopicDialog(final Activity mActivity, final String topicId)
	{
		final Dialog dialog = new Dialog(mActivity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.product_learning_test_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Button buttonView = (Button) dialog.findViewById(R.id.btnView);
		Button buttonTest = (Button) dialog.findViewById(R.id.btnTest);

		// The animation style is written into the window attributes before show so that it applies
		// when the dialog appears.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.windowAnimations = R.style.dialogGeneralAnimation;

		dialog.show();

		buttonView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();

				Intent nextScreen = new Intent(mActivity, TestingResultActivity.class);
				nextScreen.putExtra("topic_id", topicId);
				Bundle bundleAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
				mActivity.startActivity(nextScreen, bundleAnimation);
				// Finishing the host removes it from the back stack, so pressing back on the
				// opened screen does not return to this list.
				mActivity.finish();
			}
		});

		buttonTest.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();

				Intent nextScreen = new Intent(mActivity, TestingActivity.class);
				nextScreen.putExtra("topic_id", topicId);
				Bundle bundleAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
				mActivity.startActivity(nextScreen, bundleAnimation);
				mActivity.finish();
			}
		});
	}

	static class ViewHolder
	{
		TextView	tvName, tvMsg;

		ImageView imgFeature;

		RelativeLayout rlTopic;
	}
}
