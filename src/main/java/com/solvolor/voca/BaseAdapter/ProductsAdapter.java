/*
 * Shows ProductsModel items as rows with name, description, word count and a feature image, and
 * wires each row to navigation and to an action dialog. Tapping a row opens one of three screens,
 * chosen by the item's pin flag and by whether its topic id is in the learning-topic list taken
 * from the application object when the adapter is built. Tapping the row's setting area opens a
 * dialog with two actions: adding the vocabulary to the user's personal list through a
 * BaseAsyncTask request, or sharing the item's link with the Facebook share dialog. Choosing
 * either action disables both buttons, and the dialog closes once the request answers or the share
 * dialog opens.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.ProductsModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductsAdapter extends ArrayAdapter<ProductsModel> {
    Activity mActivity;
    ArrayList<ProductsModel> arrListProducts;
    ArrayList<String> arrLearningTopic;
    LayoutInflater layoutInflater;
    DecimalFormat formatter =new DecimalFormat("#,###,###");
    HelperFunction helperFunction;
    int resource;

    public ProductsAdapter(Activity _mActivity, int _resource, ArrayList<ProductsModel> _list) {
        super(_mActivity, _resource, _list);
        this.mActivity =_mActivity;
        this.resource=_resource;
        arrListProducts=_list;
        helperFunction =new HelperFunction();
        layoutInflater = LayoutInflater.from(_mActivity);
        // Read once here; each row tap checks its topic id against this list to pick the detail
        // screen.
        arrLearningTopic=((VocaApplication)_mActivity.getApplication()).getArrLearningTopic();
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Views are inflated and looked up only for a new row; a reused row brings its holder back
        // through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgFeature=(ImageView) convertView.findViewById(R.id.imgFeature);
            viewHolder.tvName=(TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvDescription=(TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.tvWords=(TextView) convertView.findViewById(R.id.tvWords);
            viewHolder.rlProduct=(RelativeLayout)convertView.findViewById(R.id.rlProduct);
            viewHolder.rlSetting=(RelativeLayout) convertView.findViewById(R.id.rlSetting);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ProductsModel item=arrListProducts.get(position);
        viewHolder.tvName.setText(item.getProductName());
        viewHolder.tvDescription.setText(item.getProductDescription());
        int words=item.getWordQuantity();
        // The word count is passed into the new_word string as text.
        viewHolder.tvWords.setText(mActivity.getResources().getString(R.string.new_word,String.valueOf(words)));
        String imgUrl=item.getImgUrl();
        // Keeps the bound URL on the holder so the row's current image source can be read back
        // from its tag.
        viewHolder.setImgUrl(imgUrl);
        helperFunction.displayImage(mActivity,viewHolder.imgFeature,imgUrl,0,0,false);

        // Listeners are set on every bind, not only at inflation, so a reused row's handlers act
        // on the item it now shows rather than the one it held before.
        addEvents(viewHolder,item);
        return convertView;
    }

    private void addEvents(ViewHolder viewHolder, final ProductsModel item) {
        viewHolder.rlProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String topicId=item.getTopicId(),topicName=item.getProductName();

                // A pin flag of 0 marks a normal topic, routed by learning state; any other value
                // opens the community vocabulary screen, which gets no topic extras.
                if(item.getIsPinWord()==0)
                {
                    // Topics not in the learning list open the not-learned detail screen and those
                    // in it the learning detail screen; both receive topic_id and topic_name and
                    // slide in from the right over a static exit animation.
                    if(!arrLearningTopic.contains(topicId))
                    {
                        Intent intent= new Intent(mActivity, ProductNotLearnDetailActivity.class);
                        intent.putExtra("topic_id",topicId);
                        intent.putExtra("topic_name",topicName);
                        Bundle bndlanim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlanim);
                    }
                    else
                    {
                        Intent intent= new Intent(mActivity, ProductLearningDetailActivity.class);
                        intent.putExtra("topic_id",topicId);
                        intent.putExtra("topic_name",topicName);
                        Bundle bndlanim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlanim);
                    }
                }
                else
                {
                    Intent intent= new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle bndlanim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanim);
                }

            }
        });
        viewHolder.rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayShareDialog(item);
            }
        });
    }

    /**
     * A new dialog is built on each tap; the topic id and link are captured as finals so the click
     * handlers can still use them after this method returns.
     */
    protected void displayShareDialog(final ProductsModel productsModel) {
        final String topicId=productsModel.getTopicId();
        final String link=productsModel.getLink();
        final Dialog dialog_share = new Dialog(mActivity);
        // The title feature has to be removed before setContentView, since a window rejects
        // requestFeature once its content is set.
        dialog_share.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog_share.setContentView(R.layout.library_share_dialog);
        final RelativeLayout rlAdd= (RelativeLayout)dialog_share.findViewById(R.id.rlAdd);
        final RelativeLayout rlShare= (RelativeLayout)dialog_share.findViewById(R.id.rlShare);
        final ImageView imgAdd  = (ImageView)dialog_share.findViewById(R.id.imgAdd);
        final ImageView imgShare  = (ImageView)dialog_share.findViewById(R.id.imgShare);
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled first so a second tap cannot start another request or
                // a share while this one runs; they stay disabled until the dialog goes away.
                rlAdd.setEnabled(false);
                rlShare.setEnabled(false);
                imgAdd.setImageResource(R.drawable.circle_active);
                HashMap<String, String> params = new HashMap<String, String>();
                HashMap<String, String> userInfor = helperFunction.getDataUserInfo(mActivity);
                String domain_url = "https://home.learnwords.example/api/";
                String apiName = domain_url+"vocabulary/add-vocabulary-to-personal";
                // The endpoint travels in the same map as the request values under the key url,
                // next to the user id and login token from the stored user info and the topic id
                // sent as vocabulary_id.
                params.put("url",apiName);
                params.put("user_id",userInfor.get("user_id").toString());
                params.put("login_token",userInfor.get("login_token").toString());
                params.put("vocabulary_id",topicId);
                BaseAsyncTask asyncTask=new BaseAsyncTask(mActivity,false);
                asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject object=new JSONObject(data);
                            // The dialog closes as soon as the reply parses: with no isSuccess key
                            // no message is shown, a value of 1 shows the success toast and any
                            // other value the failure toast.
                            dialog_share.dismiss();
                            if(object.has("isSuccess")) {
                                if (object.getInt("isSuccess") == 1) {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.added_success),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.add_not_success),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // A response that is not JSON is logged, the dialog closes and the
                            // user is told the add did not succeed.
                            e.printStackTrace();
                            dialog_share.dismiss();
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.add_not_success),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The task starts only after its listener is set, so the reply always has a
                // handler waiting.
                asyncTask.execute(params);
            }
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                rlAdd.setEnabled(false);
                rlShare.setEnabled(false);
                imgShare.setImageResource(R.drawable.circle_active);
                // A single 500 ms countdown whose tick interval equals its length serves as a
                // delay: ticks do nothing and onFinish runs once, so the active share icon stays
                // visible for half a second before sharing begins.
                CountDownTimer timer = new CountDownTimer(500, 500) {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        // The item's link becomes the shared URL; the share dialog opens on the
                        // activity first and the action dialog is dismissed after it.
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(link))
                                .build();
                        ShareDialog shareDialog=new ShareDialog(mActivity);
                        shareDialog.show(linkContent);
                        dialog_share.dismiss();
                    }
                }.start();
            }
        });

        // For a finishing activity the dialog is skipped, since its window is being torn down; the
        // window animation is set before show so it applies to the opening.
        if(!mActivity.isFinishing())
        {
            dialog_share.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog_share.show();
        }
    }

    /**
     * Caches the row's views plus the image URL last bound to it; imgUrl starts empty and is
     * replaced on every bind.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvDescription;
        TextView tvWords;
        ImageView imgFeature;
        RelativeLayout rlProduct;
        RelativeLayout rlSetting;
        String imgUrl="";

        public void setImgUrl(String url)
        {
            imgUrl=url;
        }
        public String getImgUrl()
        {
            return imgUrl;
        }
    }
}
