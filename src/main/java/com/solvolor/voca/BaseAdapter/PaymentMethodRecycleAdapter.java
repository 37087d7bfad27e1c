/*
 * Feeds a RecyclerView with payment methods, each row showing the method's image and a check icon.
 * onCreateViewHolder inflates method_item, and the ViewHolder looks up its views once.
 * onBindViewHolder then loads the image from the model's URL and picks a blue check or a gray
 * circle from isVisible. The list is held by reference, so the caller updates it and notifies the
 * adapter for rows to change.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.PaymentMethodModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class PaymentMethodRecycleAdapter extends RecyclerView.Adapter<PaymentMethodRecycleAdapter.ViewHolder>{

    //New recycle item
    private ArrayList<PaymentMethodModel> listMethods;
    //Helper function
    HelperFunction helperFunction;
    //Calling activity
    Activity mActivity;

    //ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per inflated row in the constructor and reused each time the holder is
         * rebound.
         */
        ImageView imgMethod;
        ImageView imgCheck;
        RelativeLayout rlMethod;

        public ViewHolder(View view) {
            super(view);

            imgMethod = view.findViewById(R.id.imgMethod);
            imgCheck = view.findViewById(R.id.imgCheck);
            rlMethod = view.findViewById(R.id.rlMethod);
        }
    }

    //Constructor
    public PaymentMethodRecycleAdapter(Activity mActivity,ArrayList<PaymentMethodModel>listMethods){
        this.listMethods = listMethods;
        this.mActivity = mActivity;
    }

    //Create new view
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.method_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    //Put data and events in new view
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A new HelperFunction is created on each bind and stored in the field before the image
        // loads.
        PaymentMethodModel model = listMethods.get(position);
        //Helper function
        helperFunction = new HelperFunction();

        //Display method image
        String imgUrl = model.getImgUrl();
        helperFunction.loadImage(mActivity,holder.imgMethod,imgUrl,0,0,false,0);

        //Check if item is visible, then show the check option
        if(model.isVisible()){
            // A visible method shows the blue check and any other shows the gray circle, so both
            // states are reset on every bind.
            holder.imgCheck.setImageResource(R.drawable.circle_check_blue);
        }else{
            holder.imgCheck.setImageResource(R.drawable.circle_gray_o);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly.
        return listMethods.size();
    }
}
