/*
 * Gathers the app's shared UI and storage helpers: dp and pixel conversion, keyboard hiding,
 * SharedPreferences storage of the signed-in user's profile and of single values, image loading
 * through Universal Image Loader, JSON checks, and the flow that starts a learning session. That
 * flow goes from chooseLearning's method picker to chooseLearningWord's request for the topic's
 * words. It then goes to displayChooseLearningWordDialog, where two switches and a checklist pick
 * words, and ends with an Intent that opens the Guess, Writing, Speaking or Flashcard activity and
 * finishes the caller. The two switch flags are the only instance state, and they carry over
 * between dialogs opened through the same object. The dialog and view methods touch the UI, so
 * Android requires them on the main thread.
 */
package com.solvolor.voca.HelperFunctions;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.LearningChooseWordAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the two switch flags declared further down, nothing here holds state, so the static
 * helpers can be called directly and the rest through any instance.
 */
public class HelperFunction {

    /**
     * Scales by densityDpi / 160, since 160 dpi is Android's baseline where one dp is one pixel;
     * on a 480 dpi screen 10 dp gives 10 × 3 = 30 px. The 160f keeps the division in floating
     * point, so 240 dpi yields 1.5 rather than 1.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: on a 320 dpi screen 30 px becomes 30 / 2 = 15 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing when no view in the activity has focus, which also keeps the
        // getCurrentFocus call below from returning null; the focused view's window token tells
        // the input method which window to hide the keyboard for.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Walks the view tree depth first, giving every view except EditText and Button a touch
     * listener that hides the keyboard, so a tap anywhere else dismisses it while taps on text
     * fields and buttons keep it. The new listener replaces any touch listener those views already
     * had, and views added after this call get none, so call it once the layout is inflated.
     */
    public void setupUI(View view, final Activity activity) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText) && !(view instanceof Button)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs after the keyboard hides.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView, activity);
            }
        }
    }

    /**
     * Shows a dismiss-only alert built from the connect_notification and connect_msg strings; the
     * context has to be one that can show a window, such as an Activity.
     */
    public void connectionMessage(final Context context){
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.connect_notification))
                .setMessage(context.getResources().getString(R.string.connect_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    // <---------------------------------------- Store User Data methods -------------------------------------------->
    public void storeDataUserInfo(Context _context, String _response){
        // Parses the login response and rewrites the "user_info" preferences file. A response that
        // is not JSON throws at the parse, before anything is cleared, so the earlier data stays.
        // Some keys are renamed on the way: id becomes user_id, career_id becomes job and
        // phone_number becomes phone, and these are the names getDataUserInfo reads.
        try {
            JSONObject jData = new JSONObject(_response);
            SharedPreferences pSData = _context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            // Clearing with its own commit first means a field missing from this response does not
            // keep an older value, such as the previous account's facebook_id. If a later get
            // fails, say popup_status is not a number, the clear is already committed and none of
            // the new values are, leaving the file empty.
            pSData.edit().clear().commit();
            SharedPreferences.Editor editor = pSData.edit();
            if (jData.has("id"))              editor.putString("user_id", jData.getString("id"));
            if (jData.has("first_name"))      editor.putString("first_name", jData.getString("first_name"));
            if (jData.has("last_name"))       editor.putString("last_name", jData.getString("last_name"));
            if (jData.has("login_token"))     editor.putString("login_token", jData.getString("login_token"));
            // popup_status is the only entry stored as an int; getDataUserInfo reads it back with
            // getInt to match.
            if (jData.has("popup_status"))    editor.putInt("popup_status", jData.getInt("popup_status"));
            if (jData.has("province_id"))     editor.putString("province_id", jData.getString("province_id"));
            if (jData.has("district_id"))     editor.putString("district_id", jData.getString("district_id"));
            if (jData.has("career_id"))       editor.putString("job", jData.getString("career_id"));
            if (jData.has("phone_number"))    editor.putString("phone", jData.getString("phone_number"));
            if (jData.has("facebook_id"))     editor.putString("facebook_id", jData.getString("facebook_id"));
            if (jData.has("date_of_birth"))   editor.putString("date_of_birth", jData.getString("date_of_birth"));
            if (jData.has("avatar"))          editor.putString("avatar", jData.getString("avatar"));
            if (jData.has("re_email"))        editor.putString("re_email", jData.getString("re_email"));
            if (jData.has("update_email_code")) editor.putString("update_email_code", jData.getString("update_email_code"));
            if (jData.has("user_coin")) editor.putString("user_coin", jData.getString("user_coin"));
            if (jData.has("user_level_id")) editor.putString("user_level_id", jData.getString("user_level_id"));
            if (jData.has("difficulty_level")) editor.putString("difficulty_level", jData.getString("difficulty_level"));
            // commit writes to disk before returning, unlike apply, so a getDataUserInfo call
            // right after sees the new values.
            editor.commit();

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns every profile entry as a String, with "" for any key never stored, so callers can
     * call get(...).toString() on these keys without a null check. storeDataUserInfo writes none
     * of user_level_achieved, is_care_vocabulary or user_level_name.
     */
    public HashMap getDataUserInfo(Context _context){
        SharedPreferences pSData = _context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // raw map, so callers may hold it as HashMap<String, String> or HashMap<String, Object>
        HashMap userInfo = new HashMap();
        userInfo.put("user_id",             pSData.getString("user_id", ""));
        userInfo.put("first_name",          pSData.getString("first_name", ""));
        userInfo.put("last_name",           pSData.getString("last_name", ""));
        userInfo.put("login_token",         pSData.getString("login_token", ""));
        userInfo.put("province_id",         pSData.getString("province_id", ""));
        userInfo.put("district_id",         pSData.getString("district_id", ""));
        userInfo.put("job",                 pSData.getString("job", ""));
        userInfo.put("phone",               pSData.getString("phone", ""));
        userInfo.put("facebook_id",         pSData.getString("facebook_id", ""));
        userInfo.put("date_of_birth",       pSData.getString("date_of_birth", ""));
        userInfo.put("avatar",              pSData.getString("avatar", ""));
        userInfo.put("re_email",            pSData.getString("re_email", ""));
        userInfo.put("update_email_code",   pSData.getString("update_email_code", ""));
        userInfo.put("user_coin",           pSData.getString("user_coin", ""));
        userInfo.put("user_level_id",       pSData.getString("user_level_id", ""));
        userInfo.put("user_level_achieved", pSData.getString("user_level_achieved", ""));
        userInfo.put("is_care_vocabulary",  pSData.getString("is_care_vocabulary", ""));
        userInfo.put("user_level_name",     pSData.getString("user_level_name", ""));
        userInfo.put("difficulty_level",    pSData.getString("difficulty_level", ""));
        // Stored with putInt, handed out as a String like every other entry.
        userInfo.put("popup_status",        String.valueOf(pSData.getInt("popup_status", 0)));
        return userInfo;
    }

    // <---------------------------------------- Store normal data methods -------------------------------------------->
    public void storeDataString(Context _context, String _key, String _value){
        // Each key gets its own preferences file named after the key, holding one entry under that
        // same key, so storeDataString(ctx, "sound_type", "2") writes file sound_type with entry
        // sound_type = "2". A string and a boolean stored under one key share that file, so the
        // later write replaces the earlier value.
        SharedPreferences pSData = _context.getSharedPreferences(_key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pSData.edit();
        editor.putString(_key, _value);
        editor.commit();
    }

    /**
     * Reads from the same per-key file; a key never stored gives "", which chooseLearningWord
     * relies on to fall back to sound type "1".
     */
    public String getDataString(Context _context, String _key){
        SharedPreferences pSData = _context.getSharedPreferences(_key, Context.MODE_PRIVATE);
        return pSData.getString(_key, "");
    }

    /**
     * Same per-key file layout as storeDataString, with the value held as a boolean.
     */
    public void storeDataBoolean(Context _context, String _key, boolean _value){
        SharedPreferences pSData = _context.getSharedPreferences(_key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pSData.edit();
        editor.putBoolean(_key, _value);
        editor.commit();
    }

    /**
     * A key never stored reads as false, so a flag counts as off until it is set; the primitive is
     * autoboxed, so the result is never null.
     */
    public Boolean getDataBoolean(Context _context, String _key){
        SharedPreferences pSData = _context.getSharedPreferences(_key, Context.MODE_PRIVATE);
        return pSData.getBoolean(_key, false);
    }

    /**
     * Loads imgUrl into _imgView asynchronously, caching on disk and in memory and decoding as
     * RGB_565, which takes two bytes per pixel and drops alpha. Only isFullRounded changes the
     * options passed on. When it is true, a 1000-pixel corner radius gives a view under 2000
     * pixels on a side a fully round outline. When it is false, the image fades in over 300 ms.
     */
    public void displayImage(Activity _al, ImageView _imgView, String imgUrl, int _widthWanted, int _heightWanted, boolean isFullRounded){

        // Initializes the shared ImageLoader singleton with imageLoaderConfiguration before every
        // load, since displayImage on the singleton needs a configuration in place.
        ImageLoader.getInstance().init(this.imageLoaderConfiguration(_al));

        if (_widthWanted == 0){
            if (isFullRounded == true){
                // EXACTLY scales the decoded bitmap down to the view's target size rather than
                // keeping the source resolution, which together with RGB_565 keeps memory per
                // image low.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000))
                        .build();

                ImageLoader.getInstance().displayImage(imgUrl, _imgView, options);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .build();

                ImageLoader.getInstance().displayImage(imgUrl, _imgView, options);
            }
        } else {
            ImageSize imageSize = new ImageSize(_widthWanted, _heightWanted); // Image of _widthWanted width and _heightWanted height

            if (isFullRounded == true){
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000))
                        .build();

                ImageLoader.getInstance().displayImage(imgUrl, _imgView, options);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .build();

                ImageLoader.getInstance().displayImage(imgUrl, _imgView, options);
            }
        }
    }

    /**
     * Builds the loader configuration: a 2 MB LRU memory cache that keeps one size per image URI,
     * bitmaps held in memory at no more than 480 by 800, and a disk cache capped at 50 MB and 100
     * files. Of the two diskCacheExtraOptions calls, the later 480 by 320 one is what the builder
     * ends up with, since each call sets the same fields. writeDebugLogs turns on the library's
     * logging.
     */
    public ImageLoaderConfiguration imageLoaderConfiguration(Activity _al){
        return new ImageLoaderConfiguration.Builder(_al)
                .memoryCacheExtraOptions(480, 800) // max width, max height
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
    }

    /**
     * Same flow as displayImage, except that when isFullRounded is false the image gets corners
     * rounded by cornerRadius pixels instead of a fade-in; cornerRadius is ignored when
     * isFullRounded is true. For example cornerRadius 16 on a 200-pixel square gives slightly
     * rounded corners, while the 1000 of the rounded branch gives a circle.
     */
    public void loadImage(Activity _al, ImageView _imgView, String imgUrl,
                                       int _widthWanted, int _heightWanted,
                                       boolean isFullRounded, int cornerRadius){
        // Initializes the singleton with the same configuration as displayImage, so both methods
        // load through one setup.
        ImageLoader.getInstance().init(this.imageLoaderConfiguration(_al));

        if (_widthWanted == 0){
            if (isFullRounded == true){
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000))
                        .build();

                ImageLoader.getInstance().displayImage(imgUrl, _imgView, options);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(cornerRadius))
                        .build();

                ImageLoader.getInstance().displayImage(imgUrl, _imgView, options);
            }
        } else {
            ImageSize imageSize = new ImageSize(_widthWanted, _heightWanted); // Image of _widthWanted width and _heightWanted height

            if (isFullRounded == true){
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(1000))
                        .build();

                ImageLoader.getInstance().displayImage(imgUrl, _imgView, options);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new RoundedBitmapDisplayer(cornerRadius))
                        .build();

                ImageLoader.getInstance().displayImage(imgUrl, _imgView, options);
            }
        }
    }

    // show html in textview
    public static Spanned fromHtml(String html){
        // The two-argument Html.fromHtml overload exists from API level 24.
        return Html.fromHtml(html, Html.FROM_HTML_OPTION_USE_CSS_COLORS);
    }

    /**
     * Reads back a JSONArray that a model wrote to its Parcel as JSON text. One written as null
     * stays null; text that does not parse gives an empty array.
     */
    public static JSONArray readJsonArray(Parcel in) {
        // Reads the next string in the Parcel, so this call has to sit at the same position as the
        // matching writeString in the model's writeToParcel.
        String json = in.readString();
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Accepts text that parses as a JSON object or, failing that, as a JSON array: "{"a":1}" and
     * "[1,2]" give true, while a bare value such as "5" or plain words fail both parses and give
     * false.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the method picker when mTotalWord is 0 or more; a negative count shows nothing. Each
     * of the four buttons dismisses the picker and calls chooseLearningWord with a type code: 1
     * Guess, 2 Writing, 3 Speaking, 4 Flashcard. That code travels unchanged to
     * displayChooseLearningWordDialog and selects the activity started there.
     */
    public void chooseLearning(final Activity mActivity, final String mTopicId, int mTotalWord, int mIsUnknow){
        if (mTotalWord > -1){
            final Dialog learningDialog = new Dialog(mActivity);
            // requestFeature has to come before setContentView, because Android rejects window
            // features once content has been added.
            learningDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            learningDialog.setContentView(R.layout.learning_choose_method_dialog);
            // A transparent window background with a MATCH_PARENT layout lets the layout draw its
            // own full-screen backdrop instead of the default dialog frame.
            learningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            learningDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Button btnFlashcard = (Button) learningDialog.findViewById(R.id.btnFlashcard);
            Button btnWriting = (Button) learningDialog.findViewById(R.id.btnWriting);
            Button btnSpeaking = (Button) learningDialog.findViewById(R.id.btnSpeaking);
            Button btnGuess = (Button) learningDialog.findViewById(R.id.btnGuess);
            RelativeLayout rlClose = (RelativeLayout) learningDialog.findViewById(R.id.rlClose);
            RelativeLayout rlDialog = (RelativeLayout) learningDialog.findViewById(R.id.rlDialog);

            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    learningDialog.dismiss();
                }
            });

            // A click on rlDialog that no child button handles also dismisses the picker, just as
            // rlClose does.
            rlDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    learningDialog.dismiss();
                }
            });

            btnGuess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    learningDialog.dismiss();
                    chooseLearningWord(mActivity, mTopicId, 1);
                }
            });

            btnWriting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    learningDialog.dismiss();
                    chooseLearningWord(mActivity, mTopicId, 2);
                }
            });

            btnSpeaking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    learningDialog.dismiss();
                    chooseLearningWord(mActivity, mTopicId, 3);
                }
            });

            btnFlashcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    learningDialog.dismiss();
                    chooseLearningWord(mActivity, mTopicId, 4);
                }
            });

            // The animation style goes into the window attributes before show so the entrance
            // already uses it.
            learningDialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
            learningDialog.show();
        }
    }

    /**
     * Offers up to three ways to start. tvLearn1 goes through chooseLearningWord to pick words.
     * tvLearn2 starts the session with is_unknow 1 and tvLearn3 with is_unknow 0, both without a
     * word list. mIsUnknow 0 hides tvLearn2, leaving the other two. mLearningType follows
     * chooseLearning's codes, and any value other than 1 to 3 opens Flashcard.
     */
    private void chooseLearningType(final Activity mActivity, final String mTopicId, final int mLearningType, int mIsUnknow){

        final Dialog learningTypeDialog = new Dialog(mActivity);
        learningTypeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        learningTypeDialog.setContentView(R.layout.learning_choose_type_dialog);

        TextView tvLearn1 = (TextView) learningTypeDialog.findViewById(R.id.tvLearn1);
        TextView tvLearn2 = (TextView) learningTypeDialog.findViewById(R.id.tvLearn2);
        TextView tvLearn3 = (TextView) learningTypeDialog.findViewById(R.id.tvLearn3);

        if (mIsUnknow == 0){
            tvLearn2.setVisibility(View.GONE);
        }

        tvLearn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                learningTypeDialog.dismiss();
                chooseLearningWord(mActivity, mTopicId, mLearningType);
            }
        });

        tvLearn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                learningTypeDialog.dismiss();
            // Each branch starts the matching activity with a slide-in-from-right animation and
            // finishes this activity, so Back does not return to it.
            if (mLearningType == 1){

                // GUESS

                Intent iGuessIntent = new Intent(mActivity, LearningGuessActivity.class);
                iGuessIntent.putExtra("topic_id", mTopicId);
                iGuessIntent.putExtra("is_unknow", 1);
                Bundle bGuess = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(iGuessIntent, bGuess);
                mActivity.finish();
            } else if (mLearningType == 2){
                // WRITING

                Intent iWritingIntent = new Intent(mActivity, LearningWritingActivity.class);
                iWritingIntent.putExtra("topic_id", mTopicId);
                iWritingIntent.putExtra("is_unknow", 1);
                Bundle bWriting = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(iWritingIntent, bWriting);
                mActivity.finish();
            } else if (mLearningType == 3){
                // SPEAKING

                Intent iSpeakingIntent = new Intent(mActivity, LearningSpeakingActivity.class);
                iSpeakingIntent.putExtra("topic_id", mTopicId);
                iSpeakingIntent.putExtra("is_unknow", 1);
                Bundle bSpeaking = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(iSpeakingIntent, bSpeaking);
                mActivity.finish();
            } else {
                // FLASHCARD

                Intent iFlashIntent = new Intent(mActivity, LearningFlashcardActivity.class);
                iFlashIntent.putExtra("topic_id", mTopicId);
                iFlashIntent.putExtra("is_unknow", 1);
                Bundle bFlash = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(iFlashIntent, bFlash);
                mActivity.finish();
            }
            }
        });

        tvLearn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                learningTypeDialog.dismiss();
            // Same dispatch as tvLearn2, differing only in passing is_unknow 0.
            if (mLearningType == 1){

                // GUESS

                Intent iGuessIntent = new Intent(mActivity, LearningGuessActivity.class);
                iGuessIntent.putExtra("topic_id", mTopicId);
                iGuessIntent.putExtra("is_unknow", 0);
                Bundle bGuess = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(iGuessIntent, bGuess);
                mActivity.finish();
            } else if (mLearningType == 2){
                // WRITING

                Intent iWritingIntent = new Intent(mActivity, LearningWritingActivity.class);
                iWritingIntent.putExtra("topic_id", mTopicId);
                iWritingIntent.putExtra("is_unknow", 0);
                Bundle bWriting = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(iWritingIntent, bWriting);
                mActivity.finish();
            } else if (mLearningType == 3){
                // SPEAKING

                Intent iSpeakingIntent = new Intent(mActivity, LearningSpeakingActivity.class);
                iSpeakingIntent.putExtra("topic_id", mTopicId);
                iSpeakingIntent.putExtra("is_unknow", 0);
                Bundle bSpeaking = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(iSpeakingIntent, bSpeaking);
                mActivity.finish();
            } else {
                // FLASHCARD

                Intent iFlashIntent = new Intent(mActivity, LearningFlashcardActivity.class);
                iFlashIntent.putExtra("topic_id", mTopicId);
                iFlashIntent.putExtra("is_unknow", 0);
                Bundle bFlash = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(iFlashIntent, bFlash);
                mActivity.finish();
            }
            }
        });

        learningTypeDialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        learningTypeDialog.show();
    }

    /**
     * Posts the user's id, login token, the topic and the sound type through BaseAsyncTask. On a
     * successful reply it opens displayChooseLearningWordDialog with the topic's words and the
     * user's unknown words.
     */
    private void chooseLearningWord(final Activity lActivity, final String topicId, final int type){

        // call api return list of unknow word and list all word
        HashMap<String, String> uPostData = new HashMap<String, String>();
        Config config = new Config();
        // getDataUserInfo puts every key with at least "", so the get(...).toString() calls below
        // never see null.
        HashMap<String, String> uData = getDataUserInfo(lActivity);
        // The endpoint travels in the same map as the form fields, under the key "url".
        uPostData.put("url", "https://home.app.example/api/vocabulary/choose-learn-words");
        uPostData.put("user_id", uData.get("user_id").toString());
        uPostData.put("login_token", uData.get("login_token").toString());
        uPostData.put("topic_id", topicId);
        String sound_type = getDataString(lActivity, "sound_type");
        // A sound type never stored reads as "" and is sent as "1".
        if (sound_type.equals("")) sound_type = "1";
        uPostData.put("sound_type", sound_type);
        final BaseAsyncTask task = new BaseAsyncTask(lActivity, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jData = new JSONObject(data);
                    // Nothing happens unless status_code is 1 and topicData is present, so a
                    // failed call leaves the user on the current screen with no message.
                    if (jData.has("status_code") && jData.getInt("status_code") == 1){
                        if (jData.has("topicData") ){
                            // array learn words
                            ArrayList<WordModel> arrayListWords = updateLearningWord(jData.getString("topicData"));

                            // array unknow words
                            ArrayList<WordModel> aLUnknowWords = updateLearningWord(jData.getString("list_unknow"));
                            // list_unknow is read with getString, so a reply that lacks it throws,
                            // is caught below and no dialog opens; an empty array there gives an
                            // empty unknown list and hides the unknown switch.
                            displayChooseLearningWordDialog(lActivity, topicId, type, arrayListWords, aLUnknowWords);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(uPostData);
    }

    /**
     * Switch states for the "all words" and "unknown words" toggles. They are fields rather than
     * locals so the click listeners can change them, and they live as long as this HelperFunction
     * object. displayChooseLearningWordDialog never resets them, so a second dialog from the same
     * object starts where the first left off.
     */
    boolean isAllOn = true;
    boolean isUnknowOn = true;
    /**
     * Shows a full-screen list of the topic's words with checkboxes backed by each WordModel's
     * checked flag. The adapter holds arrayListWords itself, so the switch listeners change the
     * models and then redraw. btnLearn turns the checked words into the list_word extra for the
     * activity that type selects.
     */
    private void displayChooseLearningWordDialog(final Activity cActivity, final String topicId, final int type, final ArrayList<WordModel> arrayListWords, final ArrayList<WordModel> arrayListUnknowWords){
        final Dialog chooseLearningWordDialog = new Dialog(cActivity, R.style.full_screen);
        chooseLearningWordDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        chooseLearningWordDialog.setContentView(R.layout.learning_choose_word_dialog);

        RelativeLayout rlClose = (RelativeLayout) chooseLearningWordDialog.findViewById(R.id.rlClose);
        RelativeLayout rlAll = (RelativeLayout) chooseLearningWordDialog.findViewById(R.id.rlAll);
        RelativeLayout rlUnknow = (RelativeLayout) chooseLearningWordDialog.findViewById(R.id.rlUnknow);
        final ImageView imgAll = (ImageView) chooseLearningWordDialog.findViewById(R.id.imgAll);
        final ImageView imgUnknow = (ImageView) chooseLearningWordDialog.findViewById(R.id.imgUnknow);
        TextView tvAll = (TextView) chooseLearningWordDialog.findViewById(R.id.tvAll);
        TextView tvCenter = (TextView) chooseLearningWordDialog.findViewById(R.id.tvCenter);
        TextView tvUnknow = (TextView) chooseLearningWordDialog.findViewById(R.id.tvUnknow);
        ListView lvWords = (ListView) chooseLearningWordDialog.findViewById(R.id.lvWords);
        final LearningChooseWordAdapter learningChooseWordAdapter = new LearningChooseWordAdapter(cActivity, R.layout.learning_choose_word_item, arrayListWords);
        lvWords.setAdapter(learningChooseWordAdapter);

        // With no unknown words the unknown switch is hidden and the "all" switch is centred
        // alone; the CENTER_HORIZONTAL rule is added to its existing layout params, which are set
        // back so the layout is redone.
        if (arrayListUnknowWords.size() == 0){
            rlUnknow.setVisibility(View.GONE);

            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) rlAll.getLayoutParams();
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlAll.setLayoutParams(llp);

            tvCenter.setVisibility(View.GONE);
            rlAll.setVisibility(View.VISIBLE);
        }

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLearningWordDialog.dismiss();
            }
        });

        // Toggles "all" and forces "unknown" off, since the two switches select different sets and
        // only one drives the checks. When "all" turns on every word is checked; when it turns off
        // every word is unchecked.
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgUnknow.setImageResource(R.drawable.switch_off_gray);
                isUnknowOn = false;

                if (isAllOn){
                    isAllOn = false;
                    imgAll.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isAllOn = true;
                    imgAll.setImageResource(R.drawable.switch_on_blue);
                }

                for (int i = 0 ; i < arrayListWords.size() ; i ++){
                    if (isAllOn){
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }

                // notifyDataSetChanged makes the ListView rebind its rows from the changed models.
                learningChooseWordAdapter.notifyDataSetChanged();
            }
        });

        // Toggles "unknown" and forces "all" off. With it on, a word is checked only if its
        // definition id appears among the unknown words; with it off, every word is unchecked. For
        // example words with ids 10, 11, 12 and unknown id 11 give checks false, true, false.
        rlUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgAll.setImageResource(R.drawable.switch_off_gray);
                isAllOn = false;

                if (isUnknowOn){
                    isUnknowOn = false;
                    imgUnknow.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isUnknowOn = true;
                    imgUnknow.setImageResource(R.drawable.switch_on_blue);
                }

                // collect definition ids of the unknow words
                String[] ids = new String[arrayListUnknowWords.size()];
                for (int w = 0 ; w < arrayListUnknowWords.size() ; w++){
                    ids[w] = arrayListUnknowWords.get(w).getDefinitionId();
                }

                // if has id in array list unknow: isSelected true
                for (int i = 0 ; i < arrayListWords.size() ; i ++){
                    String definition_id = arrayListWords.get(i).getDefinitionId();
                    // contains compares with equals, so ids match by string value, and a null
                    // definition id matches only a null entry.
                    List<String> asList = Arrays.asList(ids);
                    if (asList.contains(definition_id) && isUnknowOn){
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }

                learningChooseWordAdapter.notifyDataSetChanged();
            }
        });

        Button btnLearn = (Button) chooseLearningWordDialog.findViewById(R.id.btnLearn);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String listWord = "";
                // Joins the definition ids of checked words in list order with the separator ",_":
                // checked ids 10 and 12 give "10,_12,_", trimmed below to "10,_12".
                for (int i = 0 ; i < arrayListWords.size() ; i ++){
                    if (arrayListWords.get(i).isChecked()){
                        listWord += arrayListWords.get(i).getDefinitionId() + ",_";
                    }
                }

                // The trailing two-character separator is cut only when at least one word was
                // checked; with none checked listWord stays the literal "" and is passed on empty.
                if (listWord != ""){
                    listWord = listWord.substring(0, listWord.length() - 2);
                }

                // The dialog is dismissed before this activity finishes, so it is not left
                // attached to a closing window.
                chooseLearningWordDialog.dismiss();
                // The type from chooseLearning picks the activity: 1 Guess, 2 Writing, 3 Speaking,
                // anything else Flashcard. Each gets topic_id and list_word, slides in from the
                // right and finishes this activity.
                if (type == 1){
                    Intent iLearningGuessIntent = new Intent(cActivity, LearningGuessActivity.class);
                    iLearningGuessIntent.putExtra("topic_id", topicId);
                    iLearningGuessIntent.putExtra("list_word", listWord);
                    Bundle bGuess = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(iLearningGuessIntent, bGuess);
                    cActivity.finish();

                } else if (type == 2){
                    Intent iWriteIntent = new Intent(cActivity, LearningWritingActivity.class);
                    iWriteIntent.putExtra("topic_id", topicId);
                    iWriteIntent.putExtra("list_word", listWord);
                    Bundle bWrite = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(iWriteIntent, bWrite);
                    cActivity.finish();

                } else if (type == 3){
                    Intent iSpeakIntent = new Intent(cActivity, LearningSpeakingActivity.class);
                    iSpeakIntent.putExtra("topic_id", topicId);
                    iSpeakIntent.putExtra("list_word", listWord);
                    Bundle bSpeak = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(iSpeakIntent, bSpeak);
                    cActivity.finish();

                } else {

                    Intent iFlashIntent = new Intent(cActivity, LearningFlashcardActivity.class);
                    iFlashIntent.putExtra("topic_id", topicId);
                    iFlashIntent.putExtra("list_word", listWord);
                    Bundle bFlash = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(iFlashIntent, bFlash);
                    cActivity.finish();
                }
            }
        });

        chooseLearningWordDialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        chooseLearningWordDialog.show();
    }

    /**
     * Turns a JSON array of word objects into WordModels, mapping lemma to word, pos to word type
     * and synset_id to definition id, and also copying pronounce, word_id and url_sound; a missing
     * field is simply not set. Text that is not an array gives an empty list, and an element that
     * fails partway stops the loop but keeps the words already added.
     */
    private ArrayList<WordModel> updateLearningWord(String responseData){

        ArrayList<WordModel> arrayList = new ArrayList<WordModel>();
        try {
            JSONArray jArray = new JSONArray(responseData);
            if (jArray.length() > 0){
                for (int i = 0 ; i < jArray.length() ; i ++){
                    JSONObject aObject = jArray.getJSONObject(i);
                    WordModel wordModel = new WordModel();
                    if (aObject.has("lemma")) wordModel.setWord(aObject.getString("lemma"));
                    if (aObject.has("pos")) wordModel.setWordType(aObject.getString("pos"));
                    if (aObject.has("pronounce")) wordModel.setPronounce(aObject.getString("pronounce"));
                    if (aObject.has("synset_id")) wordModel.setDefinitionId(aObject.getString("synset_id"));
                    if (aObject.has("word_id")) wordModel.setWordId(aObject.getString("word_id"));
                    if (aObject.has("url_sound")) wordModel.setSoundUrl(aObject.getString("url_sound"));
                    arrayList.add(wordModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Opens TestingActivity for topicId with the same right-to-left slide as the learning screens
     * and finishes the caller, so Back skips it.
     */
    public void testing(Activity activity, String topicId){
        Intent intent = new Intent(activity, TestingActivity.class);
        intent.putExtra("topic_id", topicId);
        activity.startActivity(intent, ActivityOptions.makeCustomAnimation(activity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
        activity.finish();
    }


}
