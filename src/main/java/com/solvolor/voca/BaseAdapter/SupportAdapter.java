/*
 * Renders SupportModel entries as rows with a name, title, body text, an optional time line, an
 * optional action button and an image, and lets the button open the item's action value as a URI.
 * getView recycles rows through a ViewHolder cached in the view tag, then sets every text and
 * visibility for the current item before attaching the click listener. Each optional part is
 * driven by the model: an empty time title hides both time views, isActionVisible controls the
 * button, and isSupportVisible controls the content block.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.SupportModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class SupportAdapter extends ArrayAdapter<SupportModel>
{
	Activity mActivity;
	int resource;
	HelperFunction helperFunction;

	LayoutInflater layoutInflater;

	ArrayList<SupportModel> arrListSupport;

	public SupportAdapter(Activity mActivity, int resource, ArrayList<SupportModel> arrListSupport)
	{
		super(mActivity, resource, arrListSupport);
		this.mActivity = mActivity;
		this.arrListSupport = arrListSupport;
		this.resource = resource;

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

			holder.imgSupport = (ImageView) convertView.findViewById(R.id.imgSupport);
			holder.imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTitleContent = (TextView) convertView.findViewById(R.id.tvTitleContent);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvTimeTitle = (TextView) convertView.findViewById(R.id.tvTimeTitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

			holder.rlSupportContent = (RelativeLayout) convertView.findViewById(R.id.rlSupportContent);
			holder.rlSupportItem = (RelativeLayout) convertView.findViewById(R.id.rlSupportItem);

			holder.btnAction = (Button) convertView.findViewById(R.id.btnAction);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		SupportModel supportModel = arrListSupport.get(position);

		holder.tvName.setText(supportModel.getName());
		holder.tvTitle.setText(supportModel.getTitle());
		holder.tvTitleContent.setText(supportModel.getTitleContent());
		holder.tvContent.setText(supportModel.getContent());

		// getTimeTitle must not return null, since isEmpty is called on it directly. Both branches
		// set visibility explicitly because a recycled row keeps whatever state its previous item
		// left. Without the VISIBLE branch, a row once used for an item with no time would stay
		// hidden for later items.
		String timeTitle = supportModel.getTimeTitle();

		if (timeTitle.isEmpty())
		{
			holder.tvTimeTitle.setVisibility(View.GONE);
			holder.tvTime.setVisibility(View.GONE);
		}
		else
		{
			holder.tvTimeTitle.setVisibility(View.VISIBLE);
			holder.tvTime.setVisibility(View.VISIBLE);

			holder.tvTimeTitle.setText(timeTitle);
			holder.tvTime.setText(supportModel.getTime());
		}

		// The button label is taken from getActionName only when the button is shown. A hidden
		// button keeps whatever text it had before.
		if (supportModel.isActionVisible())
		{
			holder.btnAction.setVisibility(View.VISIBLE);
			holder.btnAction.setText(supportModel.getActionName());
		}
		else
		{
			holder.btnAction.setVisibility(View.GONE);
		}

		if (supportModel.isSupportVisible())
		{
			holder.rlSupportContent.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.rlSupportContent.setVisibility(View.GONE);
		}

		helperFunction.loadImage(mActivity, holder.imgSupport, supportModel.getImageUrl(), 0, 0, false, 10);

		// add events
		addEvents(holder, supportModel);

		return convertView;
	}

	private void addEvents(ViewHolder holder, final SupportModel supportModel)
	{
		// The click parses getActionValue into a Uri and starts an ACTION_VIEW intent, so the
		// system picks a handler for it, such as a browser for a web address. Rebinding on every
		// getView keeps the listener tied to the current item.
		holder.btnAction.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(supportModel.getActionValue()));
				mActivity.startActivity(i);
			}
		});
	}

	static class ViewHolder
	{
		ImageView imgSupport, imgArrow;

		TextView tvTitle, tvName, tvTitleContent, tvContent, tvTimeTitle, tvTime;

		RelativeLayout rlSupportContent, rlSupportItem;

		Button btnAction;
	}
}
