/*
 * Base fragment whose subclasses share image loading, JSON and connectivity checks, unit
 * conversion, logout and several modal dialogs. onAttach stores the host Activity in mActivity,
 * and displayImage reads that field, so it works only once the fragment is attached. The captcha
 * flow chains displayImageCaptcha, a BaseAsyncTask request, and then either checkCaptchaRight or
 * displaySuspendedDialog depending on the server's JSON reply. The logout path (redirectLogin, or
 * the close button in the suspended dialog) wipes the "user_info" and "login_status" preference
 * files before opening IntroActivity in a cleared task. The two press-animation helpers attach
 * touch listeners that swap a RelativeLayout's drawable and shrink its height while the view is
 * held.
 */
package com.solvolor.voca.BaseActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.ConnectionDetector;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {

    /**
     * Shared Config instance; its API_URL is the base of the captcha endpoints built below.
     */
    protected Config config = new Config();

    /**
     * Host Activity, set only in onAttach when the context is an Activity, so it stays null before
     * attachment.
     */
    protected Activity mActivity;

    /**
     * These three link and type strings start empty; nothing in this class assigns them.
     */
    protected String spCourseLink = "";

    protected String spPartLink = "";

    protected String spSystemType = "";

    public BaseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.base_fragment, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // displayImage relies on this field, while the other helpers take the Activity as a
            // parameter.
            mActivity=(Activity) context;
        }
    }


    /**
     * Loads url into imageView with disk and memory caching, RGB_565 bitmaps and EXACTLY scaling;
     * isRounded picks a corner radius of 1000 px, which rounds most views fully, otherwise a 300
     * ms fade-in is used. Both width branches build the same options.
     */
    protected void displayImage(ImageView imageView, String url, int width, int height, boolean isRounded) {
        // Universal Image Loader keeps the configuration from its first init call and ignores
        // later calls on the singleton, so repeated calls here do not replace it.
        ImageLoader.getInstance().init(imageLoaderConfiguration(mActivity));
        if (width == 0) {
            if (isRounded == true) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000))
                        .build();

                ImageLoader.getInstance().displayImage(url, imageView, options);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .build();

                ImageLoader.getInstance().displayImage(url, imageView, options);
            }
        } else {
            ImageSize targetSize = new ImageSize(width, height);
            if (isRounded == true) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000))
                        .build();
                ImageLoader.getInstance().displayImage(url, imageView, options);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .build();
                ImageLoader.getInstance().displayImage(url, imageView, options);
            }
        }
    }

    /**
     * Same as displayImage but with an explicit Activity, and the non-rounded case uses
     * RoundedBitmapDisplayer(pix), so pix is the corner radius in pixels; for example pix 20 gives
     * slightly rounded corners and pix 0 gives square ones.
     */
    public void loadImage(Activity mActivity, ImageView imageView, String url, int width, int height, boolean isRounded, int pix) {

        ImageLoader.getInstance().init(imageLoaderConfiguration(mActivity));
        if (width == 0) {
            if (isRounded == true) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000))

                        .build();
                ImageLoader.getInstance().displayImage(url, imageView, options);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(pix))
                        .build();
                ImageLoader.getInstance().displayImage(url, imageView, options);

            }
        } else {
            ImageSize targetSize = new ImageSize(width, height);
            if (isRounded == true) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000))
                        .build();

                ImageLoader.getInstance().displayImage(url, imageView, options);

            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(pix))
                        .build();
                ImageLoader.getInstance().displayImage(url, imageView, options);
            }
        }
    }

    /**
     * Builds the loader configuration: a 2 * 1024 * 1024 = 2,097,152 byte LRU memory cache, a 50 *
     * 1024 * 1024 = 52,428,800 byte disk cache limited to 100 files, and debug logging.
     */
    public ImageLoaderConfiguration imageLoaderConfiguration(Activity mActivity) {
        // diskCacheExtraOptions is set twice; the builder keeps the later 480 x 320 values.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .writeDebugLogs()
                .diskCacheExtraOptions(480, 320, null)
                .build();
        return config;
    }

    /**
     * Html.fromHtml with a flags argument exists from API 24; FROM_HTML_OPTION_USE_CSS_COLORS
     * makes CSS color names in style attributes resolve to Android colors.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_OPTION_USE_CSS_COLORS);
    }

    /**
     * Returns true when test parses as a JSON object or, failing that, as a JSON array: "{}" and
     * "[1,2]" pass, while "abc" fails both parsers and returns false.
     */
    protected boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the helper's connection message and returns false when no connection is detected;
     * callers should stop their request on false.
     */
    protected boolean checkInternetConnection(Context context){
        if (!new ConnectionDetector(context).isConnectedInternet()) {
            new HelperFunction().connectionMessage(context);
            return false;
        }else{
            return true;
        }
    }

    /**
     * Logs out by clearing both preference files, then opening IntroActivity.
     */
    protected void redirectLogin(Activity mActivity){
        SharedPreferences spUserInfo = mActivity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor spUserInfoEditor = spUserInfo.edit();
        spUserInfoEditor.clear();
        // commit writes synchronously, so the cleared session is on disk before the intro screen
        // starts and reads it.
        spUserInfoEditor.commit();
        SharedPreferences spLoginStatus = mActivity.getSharedPreferences("login_status", Activity.MODE_PRIVATE);
        SharedPreferences.Editor spLoginStatusEditor = spLoginStatus.edit();
        spLoginStatusEditor.clear();
        spLoginStatusEditor.commit();
        Intent intent = new Intent(mActivity, IntroActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so Back
        // cannot return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * Restarts the host activity with its original intent; zero transitions on both sides make the
     * finish and relaunch look instant. startActivity here is the fragment's, so the fragment must
     * still be attached.
     */
    protected void checkCaptchaRight(Activity mActivity){
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
        startActivity(mActivity.getIntent());
        mActivity.overridePendingTransition(0, 0);
    }

    /**
     * Shows a non-cancelable captcha dialog containing two images from the captcha endpoint (path
     * segment 2 for the puzzle, 1 for the title), then posts each touch position to the server for
     * checking.
     */
    protected void displayImageCaptcha(Activity mActivity){
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must run before setContentView, or Android throws because content has
        // already been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.captcha_image_dialog);
        dialog.setCancelable(false);
        ImageView imgCaptcha=(ImageView) dialog.findViewById(R.id.imgCaptcha);
        ImageView imgTitle=(ImageView)dialog.findViewById(R.id.imgTitle);
        HashMap<String, String> hashMapUserInfo;
        HelperFunction helperFunction;
        // random suffix keeps the captcha images from being served from cache
        final Random r = new Random();
        double rand = r.nextDouble();
        helperFunction=new HelperFunction();
        Config config=new Config();
        // Both URLs and the request use user_id and login_token from this map; calling toString on
        // a missing entry throws a NullPointerException.
        hashMapUserInfo=helperFunction.getDataUserInfo(mActivity);
        displayImage(imgCaptcha,config.API_URL+"api/captcha/"+hashMapUserInfo.get("user_id").toString()+"/"+hashMapUserInfo.get("login_token").toString()+"/2/"+rand,0,0,false);
        displayImage(imgTitle,config.API_URL+"api/captcha/"+hashMapUserInfo.get("user_id").toString()+"/"+hashMapUserInfo.get("login_token").toString()+"/1/"+rand,0,0,false);
        imgCaptcha.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are in view pixels and are converted to dp before sending;
                // with xdpi 320, a touch at x = 200 px gives cx = 100.
                int dpX=convertPxToDp((int) event.getX());
                int dpY=convertPxToDp((int) event.getY());
                HashMap<String, String> hashMapCheckCaptcha=new HashMap<>();
                mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // BaseAsyncTask receives the endpoint as the "url" entry, and the other entries
                // form the request fields.
                hashMapCheckCaptcha.put("url",config.API_URL+"api/captcha");
                hashMapCheckCaptcha.put("user_id",hashMapUserInfo.get("user_id").toString());
                hashMapCheckCaptcha.put("login_token",hashMapUserInfo.get("login_token").toString());
                hashMapCheckCaptcha.put("cx",String.valueOf(dpX));
                hashMapCheckCaptcha.put("cy",String.valueOf(dpY));
                final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
                baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject resultCheckcaptchaJSONObject = new JSONObject(data);
                            Integer is_success = resultCheckcaptchaJSONObject.getInt("is_success");
                            // A success closes the dialog and relaunches the host activity so it
                            // can retry the work the captcha interrupted.
                            if (is_success == 1) {
                                dialog.dismiss();
                                checkCaptchaRight(mActivity);
                            } else {
                                // is_suspended is optional in the reply; when it equals 1, the
                                // suspension dialog with the server's message replaces the captcha
                                // dialog.
                                if(resultCheckcaptchaJSONObject.has("is_suspended") && resultCheckcaptchaJSONObject.getInt("is_suspended")==1){
                                    dialog.dismiss();
                                    String message = resultCheckcaptchaJSONObject.getString("message");
                                    displaySuspendedDialog(mActivity,message);
                                }else{
                                    // A wrong answer reloads both images with a new random suffix,
                                    // so the user gets a fresh puzzle, and shows a toast.
                                    double rand = r.nextDouble();
                                    displayImage(imgCaptcha,config.API_URL+"api/captcha/"+hashMapUserInfo.get("user_id").toString()+"/"+hashMapUserInfo.get("login_token").toString()+"/2/"+rand,0,0,false);
                                    displayImage(imgTitle,config.API_URL+"api/captcha/"+hashMapUserInfo.get("user_id").toString()+"/"+hashMapUserInfo.get("login_token").toString()+"/1/"+rand,0,0,false);
                                    Toast.makeText(mActivity, getResources().getString(R.string.invalid_captcha), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, leaving the dialog open with the
                            // same images.
                            e.printStackTrace();
                        }
                    }
                });
                baseAsyncTask.execute(hashMapCheckCaptcha);
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
        // The dialog is not shown while the activity is finishing, since a dialog needs a live
        // window to attach to.
        if (!mActivity.isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog.show();
        }
    }

    /**
     * Divides by xdpi / 160 using the system's physical horizontal density, not the logical
     * density factor; for example, 300 px at xdpi 480 gives 300 / 3 = 100 dp.
     */
    protected int convertPxToDp(int pixel){
        Resources r = Resources.getSystem();
        int dpValue=Math.round(pixel / (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dpValue;
    }

    /**
     * Multiplies by the system display's logical density; at density 2.0, 10 dp gives 20 px.
     */
    protected int convertDpToPx(int dp) {
        Resources r = Resources.getSystem();
        return (Math.round(dp * r.getDisplayMetrics().density));
    }

    /**
     * Scales by densityDpi / 160 from the given context's resources; at 480 dpi the factor is 3,
     * so 16 dp becomes 48 px.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 48 px becomes 48 / 3 = 16 dp, rounded to the
     * nearest integer.
     */
    public static int convertPixelToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(px / (metrics.densityDpi / 160f));
    }

    /**
     * Non-cancelable dialog showing the server's suspension message; its close text is the only
     * way out, and it logs the user out.
     */
    protected void displaySuspendedDialog(Activity mActivity,String suspendedMessage){
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.suspended_dialog);
        dialog.setCancelable(false);
        TextView tvClose=(TextView)dialog.findViewById(R.id.tvClose);
        TextView tvMsg=(TextView)dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(suspendedMessage);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats redirectLogin's steps: clear both preference files with synchronous
                // commits, then start IntroActivity in a cleared task.
                dialog.dismiss();
                SharedPreferences spUserInfo = mActivity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
                SharedPreferences.Editor spUserInfoEditor = spUserInfo.edit();
                spUserInfoEditor.clear();
                spUserInfoEditor.commit();
                SharedPreferences spLoginStatus = mActivity.getSharedPreferences("login_status", Activity.MODE_PRIVATE);
                SharedPreferences.Editor spLoginStatusEditor = spLoginStatus.edit();
                spLoginStatusEditor.clear();
                spLoginStatusEditor.commit();
                Intent intent = new Intent(mActivity, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent);
            }
        });
        if (!mActivity.isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog.show();
        }
    }

    /**
     * Non-cancelable dialog that shows a title in tvContent and the message in tvMsg; this method
     * attaches no click listener.
     */
    protected void displayBannedDialog(Activity mActivity,String title,String bannedMessage){
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.banned_dialog);
        dialog.setCancelable(false);
        TextView tvMsg=(TextView)dialog.findViewById(R.id.tvMsg);
        TextView tvTitle=(TextView)dialog.findViewById(R.id.tvContent);
        tvMsg.setText(bannedMessage);
        tvTitle.setText(title);
        if (!mActivity.isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog.show();
        }
    }

    /**
     * Gives a Button a pressed look by swapping rlLayout's background and shrinking its height by
     * a few dp; height is the layout's normal height in dp.
     */
    protected void buttonPressedAnimation(Button btn,final RelativeLayout rlLayout,String borderColor, String backgroundColor,final int height){
        // Red drawables are the defaults when a color name matches no branch.
        int buttonNotPressedColor=R.drawable.red_dark_radius_9;
        int buttonPressedColor=R.drawable.red_radius_9;
        // borderColor chooses the released drawable, and backgroundColor chooses the pressed one.
        if(borderColor=="red"){
            buttonNotPressedColor=R.drawable.red_dark_radius_9;
        }else if(borderColor=="green"){
            buttonNotPressedColor=R.drawable.green_dark_radius_9;
        }else if(borderColor=="blue"){
            buttonNotPressedColor=R.drawable.blue_dark_radius_10;
        }
        if(backgroundColor=="red"){
            buttonPressedColor=R.drawable.red_radius_9;
        }else if(backgroundColor=="green"){
            buttonPressedColor=R.drawable.green_radius_9;
        }else if(backgroundColor=="blue"){
            buttonPressedColor=R.drawable.blue_radius_10;
        }else if(backgroundColor=="white" && borderColor=="green"){
            buttonPressedColor=R.drawable.green_dark_radius_9;
        }
        int finalButtonNotPressedColor = buttonNotPressedColor;
        int finalButtonPressedColor = buttonPressedColor;
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // how many dp the layout shrinks while pressed
                int offset=4;
                if(backgroundColor=="white" && borderColor=="green"){
                    offset=3;
                }
                // DOWN and MOVE apply the pressed state; with height 50, offset 4 and density 3,
                // the layout becomes (50 - 4) * 3 = 138 px tall.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE) {
                    rlLayout.setBackgroundResource(finalButtonPressedColor);
                    RelativeLayout.LayoutParams rlBottom = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                    rlBottom.height = (int)((height - offset) * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(rlBottom);
                }
                // UP and CANCEL restore the released drawable and full height, 50 * 3 = 150 px in
                // the same example, so a cancelled press does not stay shrunk.
                if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
                    rlLayout.setBackgroundResource(finalButtonNotPressedColor);
                    RelativeLayout.LayoutParams rlBottom = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                    rlBottom.height = (int)(height * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(rlBottom);
                }
                // Returning false lets the button's own touch and click handling still run after
                // the animation.
                return false;
            }
        });
    }

    /**
     * TextView version of buttonPressedAnimation that also accepts "gray", mapping it to
     * gray_radius_15 for both the released and the white-background pressed state.
     */
    protected void textViewPressedAnimation(TextView btn,final RelativeLayout rlLayout,String borderColor, String backgroundColor,final int height){
        int buttonNotPressedColor=R.drawable.red_dark_radius_9;
        int buttonPressedColor=R.drawable.red_radius_9;
        if(borderColor=="red"){
            buttonNotPressedColor=R.drawable.red_dark_radius_9;
        }else if(borderColor=="green"){
            buttonNotPressedColor=R.drawable.green_dark_radius_9;
        }else if(borderColor=="blue"){
            buttonNotPressedColor=R.drawable.blue_dark_radius_10;
        }else if(borderColor=="gray"){
            buttonNotPressedColor=R.drawable.gray_radius_15;
        }
        if(backgroundColor=="red"){
            buttonPressedColor=R.drawable.red_radius_9;
        }else if(backgroundColor=="green"){
            buttonPressedColor=R.drawable.green_radius_9;
        }else if(backgroundColor=="blue"){
            buttonPressedColor=R.drawable.blue_radius_10;
        }else if(backgroundColor=="white" && borderColor=="green"){
            buttonPressedColor=R.drawable.green_dark_radius_9;
        }else if(backgroundColor=="white" && borderColor=="gray"){
            buttonPressedColor=R.drawable.gray_radius_15;
        }
        int finalButtonNotPressedColor = buttonNotPressedColor;
        int finalButtonPressedColor = buttonPressedColor;
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // how many dp the layout shrinks while pressed
                int offset=4;
                // White combined with a green or gray border shrinks by 3 dp instead of 4.
                if(backgroundColor=="white" && (borderColor=="green" || borderColor=="gray")){
                    offset=3;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE) {
                    rlLayout.setBackgroundResource(finalButtonPressedColor);
                    RelativeLayout.LayoutParams rlBottom = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                    rlBottom.height = (int)((height - offset) * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(rlBottom);
                }
                // Releasing or cancelling restores height * density pixels and the released
                // drawable, matching the state before the press.
                if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
                    rlLayout.setBackgroundResource(finalButtonNotPressedColor);
                    RelativeLayout.LayoutParams rlBottom = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                    rlBottom.height = (int)(height * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(rlBottom);
                }
                // The event is not consumed, so any click listener on the TextView still fires.
                return false;
            }
        });
    }

}
