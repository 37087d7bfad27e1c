/*
 * Shared base for the natural-English learning screens: it shows the dialogs that start, pick or
 * leave a lesson, and opens the next screen with the lesson's identifiers. Each route to another
 * screen builds an Intent with product_link, lesson_link and lesson_name plus the three sp_*
 * values inherited from BaseActivity, starts it with a slide animation and finishes the current
 * activity. Word choice takes two steps: chooseLearningWord posts a request, updateLearningWord
 * turns the returned learning_data array into VocabularyModel items, and
 * displayChooseLearningWordDialog lets the user tick words before the vocabulary screen opens. The
 * four protected link and name fields start empty and are read by the close and exit paths, so
 * they must be filled before those run.
 */
package com.solvolor.voca.Controller.Natural;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.Natural.LearningChooseWordAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningSpeakingActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.LearningVocabularyActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * spCourseLink, spPartLink, spSystemType, helperFunction, redirectLogin and isJSONValid are not
 * declared here and come from BaseActivity.
 */
public class NaturalLearningBaseActivity extends BaseActivity {

    /**
     * learningClose ignores taps while this is empty. It is also the value chooseLearningWord
     * hands to the word dialog, in place of its own productLink argument.
     */
    protected String productLink = "";
    protected String productName = "";
    protected String lessonLink = "";
    protected String lessonName = "";

    /**
     * State of the "all" switch in the word-choice dialog. It starts off, as every word starts
     * unchecked. It lives on the activity and is reset each time the dialog opens, matching the
     * switch image's layout default.
     */
    boolean isAllOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_learning_base_activity);
    }

    /**
     * Wires rlClose so a tap leaves the lesson. With isHasPopup the exit confirmation appears
     * first, and for a test the timer is cancelled beforehand so it does not run out while the
     * dialog is open. Without isHasPopup the intro screen opens at once. A null rlClose wires
     * nothing.
     */
    protected void learningClose(final Activity mActivity, RelativeLayout rlClose, final boolean isHasPopup, final boolean isTest, final CountDownTimer countDownTimer){
        if(rlClose != null){
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (productLink!=""){
                        if(isHasPopup){
                            if(isTest){
                                // A test may run without a timer, so the cancel is skipped when
                                // none was passed.
                                if(countDownTimer != null){
                                    countDownTimer.cancel();
                                }
                            }

                            // Only productLink is passed on; learningExitMsg reads the lesson link
                            // and name from the fields.
                            learningExitMsg(mActivity, productLink, isTest, countDownTimer);
                        }else {
                            Intent iIntro = new Intent(mActivity, IntroductionActivity.class);
                            iIntro.putExtra("product_link", productLink);
                            iIntro.putExtra("lesson_link", lessonLink);
                            iIntro.putExtra("lesson_name", lessonName);

                            iIntro.putExtra("sp_course_link", spCourseLink);
                            iIntro.putExtra("sp_part_link", spPartLink);
                            iIntro.putExtra("sp_system_type", spSystemType);

                            // Enters from the left and leaves to the right, the reverse of the
                            // forward launches further down, so leaving looks like going back.
                            Bundle bUp = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                            mActivity.startActivity(iIntro, bUp);
                            // Finishing removes the lesson screen from the back stack, so Back
                            // from the intro screen does not return to it.
                            mActivity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a full-screen exit confirmation over mActivity. tvBack, rlExit and the back key only
     * close it, while tvExit opens the intro screen. learningClose cancels countDownTimer before
     * calling this, and closing the dialog any other way restarts it.
     */
    protected void learningExitMsg(final Activity mActivity, final String productLink, final boolean isTest,final CountDownTimer countDownTimer){
        final Dialog dialog = new Dialog(mActivity);

        // requestFeature has to come before setContentView, because Android throws once the window
        // has content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT on both axes makes the dialog window cover the whole screen.
        dialog.getWindow().setLayout(lp.width, lp.height);

        RelativeLayout rlExit = (RelativeLayout) dialog.findViewById(R.id.rlExit);
        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit = (TextView) dialog.findViewById(R.id.tvExit);

        // Every dismissal, including the back key, tvBack and rlExit, restarts the test timer.
        // CountDownTimer.start() counts from the full duration again, not from where cancel()
        // stopped it. The tvExit path clears this listener before it dismisses.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isTest){
                    if(countDownTimer != null){
                        countDownTimer.start();
                    }
                }
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rlExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener keeps a test timer from restarting on a screen that is
                // about to finish.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                // Here productLink is the method parameter, while the lesson link and name still
                // come from the fields.
                Intent iIntro = new Intent(mActivity, IntroductionActivity.class);
                iIntro.putExtra("product_link", productLink);
                iIntro.putExtra("lesson_link", lessonLink);
                iIntro.putExtra("lesson_name", lessonName);

                iIntro.putExtra("sp_course_link", spCourseLink);
                iIntro.putExtra("sp_part_link", spPartLink);
                iIntro.putExtra("sp_system_type", spSystemType);

                Bundle bUp = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                mActivity.startActivity(iIntro, bUp);
                mActivity.finish();
            }
        });

        // The animation style is set on the window attributes before show(), so it also applies to
        // the opening animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        // Skips the dialog when the activity is already finishing, since a dialog cannot attach to
        // a window that is going away.
        if(!mActivity.isFinishing()) dialog.show();
    }

    /**
     * Resources.getSystem() reads the device-wide metrics, not this activity's configuration.
     * Math.round picks the nearest whole dp: at density 1.5, 100 px is 66.67 and becomes 67.
     */
    @Override
    protected int convertPxToDp(int px) {
        // This divides by the logical density. For example, with density 2, 300 px gives 150.
        int dp = Math.round(px / Resources.getSystem().getDisplayMetrics().density);
        return dp;
    }

    /**
     * Asks the server for the lesson's words and shows the word-choice dialog once the reply
     * arrives. A status_code other than 1 sends the user to login. A reply without status_code or
     * learning_data, or one that is not JSON, leaves the screen unchanged, with only a printed
     * stack trace.
     */
    protected void chooseLearningWord(final Activity lActivity, final String productLink, final String lessonLink, final String lessonName){

        HashMap<String, String> params = new HashMap<String, String>();

        // The stored user info must hold both user_id and login_token, because a missing key makes
        // the toString calls below throw.
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(lActivity);

        params.put("url", "https://home.learning-app.example/api/natural-english/choose-word-learning");
        params.put("user_id", userInfo.get("user_id").toString());
        params.put("login_token", userInfo.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        // The request always asks for step 1 of the lesson.
        params.put("lesson_step", String.valueOf(1));

        String soundType = helperFunction.getDataString(lActivity, "sound_type");
        // Falls back to sound type "1" when the stored value is empty.
        soundType = (soundType != "" && !soundType.isEmpty()) ? soundType : "1";
        params.put("sound_type", soundType);

        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        BaseAsyncTask asyncTask = new BaseAsyncTask(lActivity, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jsonRootObject = null;
                try {
                    jsonRootObject = new JSONObject(data);
                    if (jsonRootObject.has("status_code")) {
                        int statusCode = jsonRootObject.getInt("status_code");
                        // Only status 1 counts as success; any other code is treated as a lost
                        // login.
                        if (statusCode == 1) {
                            if(jsonRootObject.has("learning_data")){
                                String learningData = jsonRootObject.getString("learning_data");
                                ArrayList<VocabularyModel> arrayListWords = updateLearningWord(learningData);

                                // Passes the activity's productLink field, not the productLink
                                // argument of chooseLearningWord.
                                displayChooseLearningWordDialog(lActivity, NaturalLearningBaseActivity.this.productLink, lessonLink, lessonName, arrayListWords);
                            }

                        } else redirectLogin(lActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // execute returns at once; the dialog appears later, from the callback above.
        asyncTask.execute(params);
    }

    /**
     * Full-screen list in which each VocabularyModel's checked flag is the selection. The "all"
     * switch rewrites those flags and asks mAdapter to redraw. btnLearn reads them to build
     * list_words, and rlClose discards the choice and stays on the current screen.
     */
    private void displayChooseLearningWordDialog(final Activity cActivity, final String productLink, final String lessonLink, final String lessonName, final ArrayList<VocabularyModel> arrayListWords){
        isAllOn = false;
        // The full_screen style sizes this dialog, unlike the other dialogs here, which set
        // MATCH_PARENT layout params.
        final Dialog dialog = new Dialog(cActivity, R.style.full_screen);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.natural_learning_choose_word_dialog);
        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlAll = (RelativeLayout) dialog.findViewById(R.id.rlAll);
        final ImageView imgAll = (ImageView) dialog.findViewById(R.id.imgAll);
        ListView lvWords = (ListView) dialog.findViewById(R.id.lvWords);
        Button btnLearn = (Button) dialog.findViewById(R.id.btnLearn);

        final LearningChooseWordAdapter mAdapter = new LearningChooseWordAdapter(
                cActivity,
                R.layout.natural_learning_choose_word_item,
                arrayListWords
        );

        lvWords.setAdapter(mAdapter);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch and its image together, so isAllOn always matches what the user
                // sees.
                if(isAllOn){
                    isAllOn = false;
                    imgAll.setImageResource(R.drawable.switch_off_gray);
                }else{
                    isAllOn = true;
                    imgAll.setImageResource(R.drawable.switch_on_blue);
                }

                // The switch overwrites every word's flag, so words ticked one by one are lost.
                // With three words and one ticked, turning the switch on ticks all three, and
                // turning it off again unticks all three.
                for(int m=0;m<arrayListWords.size();m++){
                    if(isAllOn)
                        arrayListWords.get(m).setChecked(true);
                    else arrayListWords.get(m).setChecked(false);
                }

                // Without this call the list would keep showing the old check marks.
                mAdapter.notifyDataSetChanged();
            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ids of checked words with ",_" in list order. With words 5, 8 and 12,
                // where 5 and 12 are ticked, the loop yields "5,_12,_" and the trim below leaves
                // "5,_12". With nothing ticked the string stays empty and the vocabulary screen
                // still opens.
                String wordsId = "";
                for(int n=0; n<arrayListWords.size();n++){
                    if(arrayListWords.get(n).isChecked()){
                        wordsId += arrayListWords.get(n).getId() + ",_";
                    }
                }

                // drop the trailing ",_" separator
                if(wordsId != "")
                    wordsId = wordsId.substring(0, wordsId.length() - 2);

                dialog.dismiss();
                Intent iLearningVocabulary = new Intent(cActivity, LearningVocabularyActivity.class);
                iLearningVocabulary.putExtra("lesson_link", lessonLink);
                iLearningVocabulary.putExtra("product_link", productLink);
                iLearningVocabulary.putExtra("lesson_name", lessonName);
                iLearningVocabulary.putExtra("list_words", wordsId);
                iLearningVocabulary.putExtra("sp_course_link", spCourseLink);
                iLearningVocabulary.putExtra("sp_part_link", spPartLink);
                iLearningVocabulary.putExtra("sp_system_type", spSystemType);

                // Forward navigation enters from the right and leaves to the left.
                Bundle bUp = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                cActivity.startActivity(iLearningVocabulary, bUp);
                // Finishing removes the current screen, so Back from the vocabulary screen skips
                // it.
                cActivity.finish();

            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Parses the learning_data text into a list of models. It returns an empty list when
     * isJSONValid rejects the text or the array is empty. A JSONException partway through keeps
     * the models built so far: a bad third element returns the first two.
     */
    private ArrayList<VocabularyModel> updateLearningWord(String learningData){
        ArrayList<VocabularyModel> arrayListWords = new ArrayList<>();

        boolean isJsonValid = isJSONValid(learningData);
        if (isJsonValid) {
            JSONArray arrWord = null;
            try {
                arrWord = new JSONArray(learningData);
                if (arrWord.length() > 0) {
                    for (int i = 0; i < arrWord.length(); i++) {
                        // getJSONObject throws when an element is not an object, which ends the
                        // loop through the catch below.
                        JSONObject oWord = arrWord.getJSONObject(i);

                        VocabularyModel oVocabularyModel = new VocabularyModel();
                        if (oWord.has("word")) {
                            String strWord = oWord.getString("word");
                            oVocabularyModel.setWord(strWord);
                        }

                        if (oWord.has("word_type")) {
                            String strWordType = oWord.getString("word_type");
                            oVocabularyModel.setWordType(strWordType);
                        }

                        if (oWord.has("sound_url")) {
                            String strSoundUrl = oWord.getString("sound_url");
                            oVocabularyModel.setSoundUrl(strSoundUrl);
                        }

                        if (oWord.has("id")) {
                            int id = oWord.getInt("id");
                            oVocabularyModel.setId(id);
                        }

                        // Every object adds a model, even one with none of the keys, whose fields
                        // then keep VocabularyModel's defaults.
                        arrayListWords.add(oVocabularyModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayListWords;
    }

    /**
     * Lets the user pick listening or speaking for the lesson. Listening opens
     * LearningListeningActivity directly. Speaking closes this dialog and opens
     * chooseSpeakingLearning to pick a role. rlClose and rlDialog only close the dialog.
     */
    public void chooseListeningLearning(final Activity mActivity, final String productLink, final String lessonLink, final String lessonName){

        final Dialog dialog = new Dialog(mActivity);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.natural_learning_listening_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setLayout(lp.width, lp.height);

        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout)dialog.findViewById(R.id.rlDialog);
        Button btnListening = (Button)dialog.findViewById(R.id.btnListening);
        Button btnSpeaking = (Button)dialog.findViewById(R.id.btnSpeaking);

        // An empty lessonName keeps the title from the layout; lessonName must not be null.
        if(!lessonName.isEmpty()){
            tvName.setText(lessonName);
        }

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnListening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent iLearning = new Intent(mActivity, LearningListeningActivity.class);
                iLearning.putExtra("product_link", productLink);
                iLearning.putExtra("lesson_link", lessonLink);
                iLearning.putExtra("lesson_name", lessonName);

                iLearning.putExtra("sp_course_link", spCourseLink);
                iLearning.putExtra("sp_part_link", spPartLink);
                iLearning.putExtra("sp_system_type", spSystemType);

                // Unlike the exit and word paths, this starts and finishes the activity the method
                // was called on, not mActivity, which only hosts the dialog.
                Bundle bUp = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(iLearning, bUp);
                finish();
            }
        });

        btnSpeaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissing first keeps a single dialog on screen before the speaking one opens.
                chooseSpeakingLearning(mActivity, productLink, lessonLink, lessonName);
            }
        });

        // Both choice dialogs use the top animation, unlike the bottom one on the exit dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();

    }

    /**
     * Both role buttons open LearningSpeakingActivity with the same extras and differ only in
     * pronunciation_type: btnQuestioner sends 2 and btnRespondent sends 3. As in the listening
     * dialog, the launch uses this activity's startActivity and finish, not mActivity's.
     */
    public void chooseSpeakingLearning(final Activity mActivity, final String productLink, final String lessonLink, final String lessonName){
        final Dialog dialog = new Dialog(mActivity);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.natural_learning_speaking_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setLayout(lp.width, lp.height);

        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout)dialog.findViewById(R.id.rlDialog);
        Button btnQuestioner = (Button)dialog.findViewById(R.id.btnQuestioner);
        Button btnRespondent = (Button)dialog.findViewById(R.id.btnRespondent);

        if(!lessonName.isEmpty()){
            tvName.setText(lessonName);
        }

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnQuestioner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent iLearning = new Intent(mActivity, LearningSpeakingActivity.class);
                iLearning.putExtra("product_link", productLink);
                iLearning.putExtra("lesson_link", lessonLink);
                iLearning.putExtra("lesson_name", lessonName);
                // The questioner button sends pronunciation_type 2.
                iLearning.putExtra("pronunciation_type", 2);

                iLearning.putExtra("sp_course_link", spCourseLink);
                iLearning.putExtra("sp_part_link", spPartLink);
                iLearning.putExtra("sp_system_type", spSystemType);

                Bundle bUp = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(iLearning, bUp);
                finish();
            }
        });

        btnRespondent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent iLearning = new Intent(mActivity, LearningSpeakingActivity.class);
                iLearning.putExtra("product_link", productLink);
                iLearning.putExtra("lesson_link", lessonLink);
                iLearning.putExtra("lesson_name", lessonName);
                // The respondent button sends pronunciation_type 3; the rest of this Intent
                // matches the one above.
                iLearning.putExtra("pronunciation_type", 3);

                iLearning.putExtra("sp_course_link", spCourseLink);
                iLearning.putExtra("sp_part_link", spPartLink);
                iLearning.putExtra("sp_system_type", spSystemType);

                Bundle bUp = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(iLearning, bUp);
                finish();
            }
        });

        // The animation style is set before show(), as in the other dialogs.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();



    }

}
