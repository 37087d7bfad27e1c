/*
 * Lets the user pick a photo from the device gallery, previews it, and uploads it as the new
 * avatar. The picked bitmap is kept in a field between the result callback and the button press.
 * On upload, the bitmap is scaled so its longer side is 200 pixels, encoded as Base64 JPEG and
 * posted. A successful reply stores the returned user info, publishes the new avatar through the
 * static observer and closes the host activity; failures either redirect to login or show the
 * server's messages.
 */
package com.solvolor.voca.Controller.AvatarActivity.AvatarFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.HelperFunctions.Observer.AvatarObserver;
import com.solvolor.voca.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUploadFragment extends BaseFragment {
    RelativeLayout rlAddAvatar;
    ImageView imgAvatar;
    TextView btnUpdate;
    /**
     * Set in onAttach and used for the content resolver, requests, toasts and closing; every later
     * step relies on it being set.
     */
    Activity mActivity;
    /**
     * Stays null until a pick succeeds, and the update button does nothing while it is null.
     */
    Bitmap bitmap = null;
    HelperFunction helperFunction;
    /**
     * The request code sent with the gallery intent, matched again in onActivityResult.
     */
    public static final int PICK_IMAGE = 1;
    public static AvatarObserver avatarObserver = new AvatarObserver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.avatar_upload_fragment, container, false);
        helperFunction = new HelperFunction();
        addControls(rootView);
        addEvents();
        return rootView;
    }

    private void addControls(View rootView) {
        rlAddAvatar = rootView.findViewById(R.id.rlAddAvatar);
        btnUpdate = rootView.findViewById(R.id.btnUpdate);
        imgAvatar = rootView.findViewById(R.id.imgAvatar);
    }

    private void addEvents() {
        rlAddAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images on the shared external storage volume are offered.
                Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery, PICK_IMAGE);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bitmap != null){
                    // The field is replaced by the scaled copy, so a second press scales the
                    // already scaled image; the ratio is kept.
                    bitmap = getResizedBitmap(bitmap, 200);
                    updateAvatar(bitmap);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, and cancelled picks, are ignored; a read failure is only
        // logged and keeps any earlier bitmap and preview.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            try {
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                imgAvatar.setImageBitmap(bitmap);
                // The button background switches to the active style only once an image has been
                // loaded.
                btnUpdate.setBackgroundResource(R.drawable.btn_active);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            mActivity = (Activity) context;
        }
    }

    // Get kích thước bitmap
    public static int byteSizeOf(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    // Resize Bitmap kích thước
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    // Mã hoá bitmap sang string
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100; with the DEFAULT flag, Android's Base64 wraps the output into
        // lines.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);

    }

    /**
     * Posts the user id, login token, the encoded image and is_android set to 1.
     */
    private void updateAvatar(Bitmap bitmap){
        String image = getStringImage(bitmap);
        if(image == ""){
            return;
        }

        Config config = new Config();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
        params.put("url", "https://home.app.example/api/add-avatar");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("image_file", getStringImage(bitmap));
        params.put("is_android", String.valueOf(1));
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jo = new JSONObject(data);

                    // isSuccess 1 is handled as in the album fragment: userInfo is stored, parsed
                    // for the avatar value, published, and the activity closes.
                    if(jo.getInt("isSuccess") == 1){
                        helperFunction.storeDataUserInfo(mActivity, jo.getString("userInfo"));

                        JSONObject joUserInfo = new JSONObject(jo.getString("userInfo"));
                        avatarObserver.setValue(joUserInfo.getString("avatar"));

                        mActivity.finish();
                        mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
                    }else{
                        // Without a messages key the reply is treated as a login problem. A
                        // messages object without image_file returns silently, and each image_file
                        // entry is shown as its own short toast.
                        if(!jo.has("messages")){
                            redirectLogin(mActivity);
                        }else{
                            JSONObject joMessage = new JSONObject(jo.getString("messages"));
                            if(!joMessage.has("image_file")){ return; }
                            JSONArray jsonArray = new JSONArray(joMessage.getString("image_file"));
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String login_message = jsonArray.getString(i);
                                    Toast.makeText(mActivity, login_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply, or a success reply missing userInfo or avatar, ends here
                    // with a generic toast.
                    Toast.makeText(mActivity, "Upload failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        baseAsyncTask.execute(params);
    }

    public static AvatarObserver getAvatarObserver() {
        return avatarObserver;
    }
}
