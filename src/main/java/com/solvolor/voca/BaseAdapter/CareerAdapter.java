/*
 * Binds CareerModel entries to a RecyclerView of career choices, showing each name and image and
 * styling each row by its selected flag. onBindViewHolder reads isSelected on every bind, so the
 * selection state lives in the models themselves. To change a row's look, the caller sets the flag
 * and notifies the adapter. The adapter adds no click listener of its own.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.CareerModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class CareerAdapter extends RecyclerView.Adapter<CareerAdapter.ViewHolder> {
    private ArrayList<CareerModel> listCareer;
    Activity mActivity;
    HelperFunction helperFunction;

    /**
     * Caches the image, the label and the two nested background layouts that the selected style
     * changes.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCareer;
        TextView tvCareer;
        RelativeLayout rlCareerBg, rlCareer;

        public ViewHolder(View itemView) {
            super(itemView);
            imgCareer = (ImageView) itemView.findViewById(R.id.imgCareer);
            tvCareer = (TextView) itemView.findViewById(R.id.tvCareer);
            rlCareerBg = (RelativeLayout) itemView.findViewById(R.id.rlCareerBg);
            rlCareer = (RelativeLayout) itemView.findViewById(R.id.rlCareer);
        }
    }

    public CareerAdapter(Activity activity, ArrayList<CareerModel> arrListCareerModel) {
        listCareer = arrListCareerModel;
        mActivity=activity;
        helperFunction=new HelperFunction();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is inflated against the parent with attachToRoot false, so the item's layout
        // params apply while RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.signup_career_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CareerModel careerModel=listCareer.get(position);

        viewHolder.tvCareer.setText(careerModel.getName());
        // Both branches set all three properties, so a recycled holder never keeps the previous
        // item's style. Selected rows get blue and light blue backgrounds with colorText; other
        // rows get gray and white backgrounds with colorTextLight.
        if(careerModel.isSelected()){
            viewHolder.rlCareerBg.setBackgroundResource(R.drawable.blue_radius_15);
            viewHolder.rlCareer.setBackgroundResource(R.drawable.blue_light_radius_15);
            viewHolder.tvCareer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
        }else {
            viewHolder.rlCareerBg.setBackgroundResource(R.drawable.gray_radius_15);
            viewHolder.rlCareer.setBackgroundResource(R.drawable.white_radius_15);
            viewHolder.tvCareer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
        }

        // Loads the career image from the model's URL. The boolean argument is false here, while
        // AvatarAdapter passes true; loadImage defines its effect.
        helperFunction.loadImage(mActivity,viewHolder.imgCareer,careerModel.getImageUrl(),0,0,false,0);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so an empty list gives no rows.
        return listCareer.size();
    }

}
