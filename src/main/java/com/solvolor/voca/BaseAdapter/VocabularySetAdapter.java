/*
 * Lists vocabulary sets with a status line and opens a detail dialog on tap. getView marks each
 * set as free, active or expired. For paid sets it compares the expire date with sTimeNow, a
 * caller-supplied current time fixed at construction. The result chooses both the status text and
 * which of three dialogs addEvent wires to the row. The active dialog shows register and expire
 * dates through convertDate and the remaining days through convertDays. The expired and active
 * dialogs both offer a renew button that opens VIPActivity and finishes the host activity.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.VocabularySetModel;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VocabularySetAdapter extends ArrayAdapter<VocabularySetModel> {
    Activity mActivity;
    int resource;
    /**
     * Must use the "yyyy-MM-dd HH:mm:ss" pattern; status is judged against this fixed moment, not
     * the device clock at bind time.
     */
    String sTimeNow;
    ArrayList<VocabularySetModel> arrListVocabularySet;
    SimpleDateFormat dateFormat;
    Date nDate, eDate;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    public VocabularySetAdapter(Activity mActivity, int resource, ArrayList<VocabularySetModel> arrListVocabularySet,
            String sTimeNow) {
        super(mActivity, resource, arrListVocabularySet);
        // One formatter is reused for every row, and its pattern has to match both sTimeNow and
        // each model's expire date.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        eDate = new Date();
        nDate = new Date();
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrListVocabularySet = arrListVocabularySet;
        this.sTimeNow = sTimeNow;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.vocabulary_set_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.rlVocabularySet = (RelativeLayout) convertView.findViewById(R.id.rlVocabularySet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VocabularySetModel vocabularySetModel = arrListVocabularySet.get(position);
        holder.tvName.setText(vocabularySetModel.getName());
        final int isFree = vocabularySetModel.getIsFree();
        // Stays 0 unless a paid set is found expired; addEvent uses it to choose the dialog.
        int isExpire = 0;
        if (isFree == 0) {
            String strEDate = vocabularySetModel.getExpireDate();
            try {
                nDate = dateFormat.parse(sTimeNow);
                eDate = dateFormat.parse(strEDate);
                // after is strict, so an expire time equal to sTimeNow counts as expired.
                if (eDate.after(nDate)) {
                    holder.tvStatus.setText(mActivity.getResources().getString(R.string.status_action));
                    holder.tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppNormalText));
                } else {
                    isExpire = 1;
                    holder.tvStatus.setText(mActivity.getResources().getString(R.string.status_expire));
                    holder.tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            } catch (ParseException e) {
                // If either string fails to parse, tvStatus is not updated and isExpire stays 0,
                // so the row opens the active dialog.
                e.printStackTrace();
            }
        } else {
            holder.tvStatus.setText(mActivity.getResources().getString(R.string.status_free));
            holder.tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
        }
        addEvent(holder, vocabularySetModel, isFree, isExpire);
        return convertView;
    }

    private void addEvent(final ViewHolder holder, final VocabularySetModel vocabularySetModel, final int isFree,
            final int isExpire) {
        // Only an isFree of exactly 1 opens the free dialog; any other value falls through to the
        // isExpire check and then to the active dialog.
        if (isFree == 1) {
            holder.rlVocabularySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayDialogFree(vocabularySetModel);
                }
            });
        } else if (isExpire == 1) {
            holder.rlVocabularySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayDialogExpired(vocabularySetModel);
                }
            });
        } else {
            holder.rlVocabularySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayDialogNotExpire(vocabularySetModel);
                }
            });
        }
    }

    static class ViewHolder {
        TextView tvName, tvStatus;
        RelativeLayout rlVocabularySet;
    }

    private void displayDialogFree(VocabularySetModel vocabularySetModel) {
        Dialog dialog = new Dialog(mActivity);
        // Window.requestFeature has to be called before setContentView adds content, or the
        // framework throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);  //must  be here for custom alert dialog
        dialog.setContentView(R.layout.vocabulary_set_item_free);
        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        tvName.setText(vocabularySetModel.getName());
        // set animation for dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    private void displayDialogExpired(VocabularySetModel vocabularySetModel) {
        Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);  //must  be here for custom alert dialog
        dialog.setContentView(R.layout.vocabulary_set_item_expire);
        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        tvName.setText(vocabularySetModel.getName());
        Button btnRenew = (Button) dialog.findViewById(R.id.btnRenew);
        btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                            R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, bndlanimation);
                // Finishing the host activity means Back from VIPActivity does not return to this
                // list.
                mActivity.finish();
            }
        });
        // set animation for dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    private void displayDialogNotExpire(VocabularySetModel vocabularySetModel) {
        Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);  //must  be here for custom alert dialog
        dialog.setContentView(R.layout.vocabulary_set_item_action);
        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        tvName.setText(vocabularySetModel.getName());

        String strDate = vocabularySetModel.getRegisterDate();
        String eDate = vocabularySetModel.getExpireDate();

        // Any exception here leaves the remaining date fields as the layout defines them;
        // convertDate and convertDays already return an empty string when a date fails to parse.
        try {
            TextView tvActiveDate = (TextView) dialog.findViewById(R.id.tvActiveDate);
            tvActiveDate.setText(convertDate(strDate));
            TextView tvExpireDate = (TextView) dialog.findViewById(R.id.tvExpireDate);
            tvExpireDate.setText(convertDate(eDate));
            TextView tvRemainDays = (TextView) dialog.findViewById(R.id.tvRemainDays);
            // The remaining-day count, as a string, fills the placeholder in R.string.days.
            tvRemainDays.setText(mActivity.getString(R.string.days, convertDays(sTimeNow, eDate)));
        } catch (Exception e) {
        }

        Button btnRenew = (Button) dialog.findViewById(R.id.btnRenew);
        // set animation for dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                            R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, bndlanimation);
                mActivity.finish();
            }
        });
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string to day/month/year, returning an empty string if
     * parsing fails. The three-letter year still prints the full year, because SimpleDateFormat
     * truncates the year only for exactly two letters.
     */
    public String convertDate(String strDate) {
        String sResult = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyy");
        Date date;
        try {
            date = formatter.parse(strDate);
            sResult = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sResult;
    }

    public String convertDays(String d, String r) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dDate, rDate;
        String sResult = "";

        try {
            dDate = sdf.parse(d);
            rDate = sdf.parse(r);

            // Whole days between d and r, truncated toward zero: a 36-hour gap is 129,600,000 ms /
            // 86,400,000 = 1, and an expire time 36 hours in the past gives -1.
            long l = (rDate.getTime() - dDate.getTime()) / (24 * 60 * 60 * 1000);
            sResult = String.valueOf((int) l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sResult;
    }
}
