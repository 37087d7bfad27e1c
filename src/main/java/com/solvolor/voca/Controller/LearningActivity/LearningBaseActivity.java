/*
 * Provides the shared close, exit and word-selection flow for the learning screens as an activity
 * base class. A close button wired by learningClose either leaves at once or opens the exit dialog
 * from learningExitMsg, which pauses a test countdown while the dialog is open and resumes it
 * afterwards. chooseLearning shows a method picker whose buttons call chooseLearningWord. That
 * method posts the user's credentials and course context to a server, parses the returned word
 * lists with updateLearningWord and passes them to displayChooseLearningWordDialog, where the user
 * ticks words before the chosen learning activity starts. The toggle fields isAllOn and isUnknowOn
 * are shared by that dialog's click handlers. The inherited spSystemType, spCourseLink and
 * spPartLink decide where closing leads and are passed along with every launch.
 */
package com.solvolor.voca.Controller.LearningActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.LearningChooseWordAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningBaseActivity extends BaseActivity {

    /**
     * Topic id used by the close button and the exit dialog. While it stays empty, a click on the
     * close button does nothing, so a subclass has to set it before the user can leave that way.
     */
    protected String vocabularyId = "";
    /**
     * Switch states for the word picker's All and Unknown toggles. They are fields because the
     * anonymous click handlers flip them, and displayChooseLearningWordDialog resets both to true
     * each time it opens.
     */
    boolean isAllOn = true;
    boolean isUnknowOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_base_activity);
    }

    /**
     * Attaches the close behaviour to rlClose; a null view is ignored. With isHasPopup the exit
     * dialog decides whether to leave, and a test's timer is cancelled first. Without it the
     * screen is left at once, using the same routing as the dialog's Exit button. The timer may be
     * null; it is then neither cancelled nor restarted.
     */
    protected void learningClose(final Activity mActivity, RelativeLayout rlClose, final boolean isHasPopup, final boolean isTest, final CountDownTimer timer) {
        if (rlClose != null) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!"".equals(vocabularyId)) {
                        if (isHasPopup) {
                            // In a test, the countdown stops while the exit dialog is open. The
                            // dialog's dismiss listener starts it again. CountDownTimer.start()
                            // begins from the full duration, but the test clocks count their own
                            // seconds down, so the time left carries on.
                            if (isTest) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                            learningExitMsg(mActivity, vocabularyId, isTest, timer);
                        } else {
                            // With a non-empty system type the activity only finishes, sliding out
                            // to the right, and the screen beneath it shows. With an empty one,
                            // the topic's product detail screen is started with topic_id before
                            // finishing.
                            if (!spSystemType.isEmpty()) {
                                mActivity.finish();
                                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                            } else {
                                Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                                intent.putExtra("topic_id", vocabularyId);
                                Bundle bndlAnimation =
                                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left,
                                                R.anim.anim_out_right).toBundle();
                                mActivity.startActivity(intent, bndlAnimation);
                                // Finishing after startActivity removes the learning screen from
                                // the back stack, so Back from the detail screen does not return
                                // to it.
                                mActivity.finish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a full-screen dialog with a transparent background whose Back and Exit texts either
     * resume learning or leave it. The dismiss listener and the Exit handler both depend on isTest
     * and timer, so callers pass the same values they used when cancelling the countdown.
     */
    protected void learningExitMsg(final Activity mActivity, final String vocabularyId, final boolean isTest, final CountDownTimer timer) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        RelativeLayout rlMainView = (RelativeLayout) dialog.findViewById(R.id.rlExit);
        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit = (TextView) dialog.findViewById(R.id.tvExit);
        // Any dismissal other than Exit resumes a test countdown here: the Back text, a tap on the
        // background, or the system back key. Outside tests it does nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (isTest) {
                    if (timer != null) {
                        timer.start();
                    }
                }
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rlMainView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener is cleared before dismiss() so that a test's countdown is not
                // started again on the way out.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                // Same routing as the direct close path in learningClose: finish only when a
                // system type is set, otherwise open the topic's product detail screen and finish.
                if (!spSystemType.isEmpty()) {
                    mActivity.finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else {
                    Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                    intent.putExtra("topic_id", vocabularyId);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left,
                                    R.anim.anim_out_right).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);
                    mActivity.finish();
                }
            }
        });
        // The window animation is set on the dialog's window attributes before show(), so it
        // already applies to the dialog's first appearance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        // Showing is skipped when the activity is already finishing, which avoids attaching a
        // dialog window to an activity that is going away.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows the method picker. The buttons pass type codes 1 guess, 2 writing, 3 speaking and 4
     * flashcard to the word picker. An isUnknow of 0 still opens it; only negative values
     * skip it.
     */
    protected void chooseLearning(final Activity mActivity, final String topicId, int isUnknow, int isLearnContext) {
        if (isUnknow > -1) {
            final Dialog dialog = new Dialog(mActivity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.learning_choose_method_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
            RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
            Button btnFlashcard = (Button) dialog.findViewById(R.id.btnFlashcard);
            Button btnWriting = (Button) dialog.findViewById(R.id.btnWriting);
            Button btnSpeaking = (Button) dialog.findViewById(R.id.btnSpeaking);
            Button btnGuess = (Button) dialog.findViewById(R.id.btnGuess);
            // Closing the picker or tapping outside its panel dismisses it without a choice, so no
            // word request is sent.
            rlClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            rlDialog.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnGuess.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Each button dismisses the picker before starting the request, so the picker
                    // is gone while the word list loads.
                    dialog.dismiss();

                    chooseLearningWord(mActivity, topicId, 1);
                }
            });
            btnWriting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    chooseLearningWord(mActivity, topicId, 2);
                }
            });
            btnSpeaking.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    chooseLearningWord(mActivity, topicId, 3);
                }
            });
            btnFlashcard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    chooseLearningWord(mActivity, topicId, 4);
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
            dialog.show();
        }
    }

    /**
     * Posts the word-list request for one topic and, on success, opens the word picker for the
     * chosen type. The type code passes through unchanged to displayChooseLearningWordDialog,
     * which uses it to pick the activity to launch.
     */
    private void chooseLearningWord(final Activity lActivity, final String topicId, final int type) {
        HashMap<String, String> postData = new HashMap<String, String>();
        // Reads the stored user_id and login_token through the inherited helper; both are sent
        // with the request so the server can identify the learner.
        HashMap<String, String> hashData = helperFunction.getDataUserInfo(lActivity);
        postData.put("url", "https://learning-service.example/api/vocabulary/choose-learn-words");
        postData.put("user_id", hashData.get("user_id").toString());
        postData.put("login_token", hashData.get("login_token").toString());
        postData.put("topic_id", topicId);
        String soundType = helperFunction.getDataString(lActivity, "sound_type");
        // An empty stored sound type is sent as "1", so the server always receives some value for
        // sound_type.
        soundType = soundType == "" || soundType.isEmpty() ? "1" : soundType;
        postData.put("sound_type", soundType);
        // The inherited course link, part link and system type are sent so the server answers for
        // the same course context the screen was opened with.
        postData.put("course_link", spCourseLink);
        postData.put("part_link", spPartLink);
        postData.put("system_type",spSystemType);
        BaseAsyncTask task = new BaseAsyncTask(lActivity, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // Only status_code 1 together with topicData opens the word picker. Any other
                    // code sends the user to login, and a reply without status_code, or without
                    // topicData, does nothing.
                    if (obj.has("status_code")) {
                        int errorCode = obj.getInt("status_code");
                        if (errorCode == 1) {
                            if (obj.has("topicData")) {
                                ArrayList<WordModel> arrayListWords = updateLearningWord(obj.getString("topicData"));
                                // If list_unknow is absent, getString throws, the catch below only
                                // prints the exception, and no picker appears.
                                ArrayList<WordModel> arrayListUnknowWords = updateLearningWord(obj.getString("list_unknow"));
                                displayChooseLearningWordDialog(lActivity, topicId, type, arrayListWords, arrayListUnknowWords);
                            }
                        } else {
                            redirectLogin(lActivity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        task.execute(postData);
    }

    /**
     * Shows the full-screen list of words for the topic with an All toggle and an Unknown toggle.
     * The Learn button then launches the activity for the given type with the checked definition
     * ids. The toggles change the checked flags on the same WordModel objects the adapter
     * displays, so notifyDataSetChanged is enough to refresh the rows.
     */
    private void displayChooseLearningWordDialog(final Activity cActivity, final String topicId, final int type, final ArrayList<WordModel> arrayListWords, final ArrayList<WordModel> arrayListUnknowWords) {
        final Dialog dialog = new Dialog(cActivity, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_word_dialog);
        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlAll = (RelativeLayout) dialog.findViewById(R.id.rlAll);
        RelativeLayout rlUnknow = (RelativeLayout) dialog.findViewById(R.id.rlUnknow);
        final ImageView imgAll = (ImageView) dialog.findViewById(R.id.imgAll);
        final ImageView imgUnknow = (ImageView) dialog.findViewById(R.id.imgUnknow);
        final TextView tvAll = (TextView) dialog.findViewById(R.id.tvAll);
        TextView tvCenter = (TextView) dialog.findViewById(R.id.tvCenter);
        final TextView tvUnknow = (TextView) dialog.findViewById(R.id.tvUnknow);
        ListView lvWords = (ListView) dialog.findViewById(R.id.lvWords);

        // The adapter receives arrayListWords itself, which is also the list the toggle and Learn
        // handlers read and change.
        final LearningChooseWordAdapter learningChooseWordAdapter = new LearningChooseWordAdapter(cActivity, R.layout.learning_choose_word_item, arrayListWords);
        lvWords.setAdapter(learningChooseWordAdapter);
        isAllOn = true;
        isUnknowOn = true;

        // With no unknown words the Unknown toggle is hidden, the centre text is removed and the
        // All toggle is centred horizontally in its place.
        if (arrayListUnknowWords.size() == 0) {
            rlUnknow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlAll.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlAll.setLayoutParams(params);
            tvCenter.setVisibility(View.GONE);
            rlAll.setVisibility(View.VISIBLE);
        }
        rlClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rlAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping All always turns Unknown off, and tapping Unknown turns All off, so
                // after any tap at most one of the two switches is on.
                imgUnknow.setImageResource(R.drawable.switch_off_gray);
                isUnknowOn = false;
                // isAllOn and isUnknowOn are activity fields, reset to true each time the picker
                // opens, so the first tap on All switches it off and unchecks everything.
                if (isAllOn) {
                    isAllOn = false;
                    imgAll.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isAllOn = true;
                    imgAll.setImageResource(R.drawable.switch_on_blue);
                }
                // Every word's checked flag follows the new All state, so All on checks everything
                // and All off clears everything.
                for (int i = 0; i < arrayListWords.size(); i++) {
                    if (isAllOn) {
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }
                learningChooseWordAdapter.notifyDataSetChanged();
            }
        });
        rlUnknow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                imgAll.setImageResource(R.drawable.switch_off_gray);
                isAllOn = false;
                if (isUnknowOn) {
                    isUnknowOn = false;
                    imgUnknow.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isUnknowOn = true;
                    imgUnknow.setImageResource(R.drawable.switch_on_blue);
                }
                // The unknown ids are collected into an array, and each word is checked only if
                // its definition id is in that array and the switch is now on. For example, with
                // words A, B and C and an unknown list of [B], the first tap flips isUnknowOn from
                // its reset value true to false and unchecks all three; a second tap turns it on
                // and checks only B.
                String[] strUnknowWords = new String[arrayListUnknowWords.size()];
                for (int i = 0; i < arrayListUnknowWords.size(); i++) {
                    String definitionId = arrayListUnknowWords.get(i).getDefinitionId();
                    strUnknowWords[i] = definitionId;
                }
                for (int i = 0; i < arrayListWords.size(); i++) {
                    String definitionId = arrayListWords.get(i).getDefinitionId();
                    if (Arrays.asList(strUnknowWords).contains(definitionId) && isUnknowOn) {
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }
                learningChooseWordAdapter.notifyDataSetChanged();
            }
        });
        Button btnLearn = (Button) dialog.findViewById(R.id.btnLearn);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checked definition ids, joined by ",_"
                String strListWord = "";
                for (int i = 0; i < arrayListWords.size(); i++) {
                    if (arrayListWords.get(i).isChecked()) {
                        strListWord += arrayListWords.get(i).getDefinitionId() + ",_";
                    }
                }
                // The trailing two-character separator is cut off. For example, checked ids 10 and
                // 12 build "10,_12,_", which becomes "10,_12". When nothing is checked the empty
                // string is passed on as it is.
                strListWord = strListWord != "" ? strListWord.substring(0, strListWord.length() - 2) : strListWord;
                dialog.dismiss();
                // Codes 1 to 3 open the guess, writing and speaking activities; any other value,
                // including 4, opens flashcards.
                if (type == 1) {
                    Intent intent = new Intent(cActivity, LearningGuessActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("list_word", strListWord);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    // Each launch carries the topic, the joined word list and the three inherited
                    // course fields under the same extra keys, so the learning activities can read
                    // them in the same way.
                    intent.putExtra("sp_system_type", spSystemType);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right,
                                    R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bndlAnimation);
                    // The launching activity finishes after starting the next one, so Back does
                    // not return to the screen that showed the picker.
                    cActivity.finish();
                } else if (type == 2) {
                    Intent intent = new Intent(cActivity, LearningWritingActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("list_word", strListWord);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right,
                                    R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bndlAnimation);
                    cActivity.finish();
                } else if (type == 3) {
                    Intent intent = new Intent(cActivity, LearningSpeakingActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("list_word", strListWord);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right,
                                    R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bndlAnimation);
                    cActivity.finish();
                } else {
                    Intent intent = new Intent(cActivity, LearningFlashcardActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("list_word", strListWord);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right,
                                    R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bndlAnimation);
                    cActivity.finish();
                }
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Turns a JSON array string of word objects into WordModel instances in array order. A string
     * that fails isJSONValid yields an empty list. A missing key leaves that WordModel property
     * unset rather than failing.
     */
    private ArrayList<WordModel> updateLearningWord(String listWord) {
        ArrayList<WordModel> arrayListWords = new ArrayList<>();
        if (isJSONValid(listWord)) {
            try {
                JSONArray arrayWordData = new JSONArray(listWord);
                if (arrayWordData.length() > 0) {
                    for (int i = 0; i < arrayWordData.length(); i++) {
                        JSONObject objWord = arrayWordData.getJSONObject(i);
                        WordModel wordModel = new WordModel();
                        if (objWord.has("lemma")) {
                            wordModel.setWord(objWord.getString("lemma"));
                        }
                        if (objWord.has("pos")) {
                            wordModel.setWordType(objWord.getString("pos"));
                        }
                        if (objWord.has("pronounce")) {
                            wordModel.setPronounce(objWord.getString("pronounce"));
                        }
                        if (objWord.has("synset_id")) {
                            // synset_id becomes the definition id, which the Unknown toggle
                            // matches on and the Learn button sends as list_word.
                            wordModel.setDefinitionId(objWord.getString("synset_id"));
                        }
                        if (objWord.has("word_id")) {
                            wordModel.setWordId(objWord.getString("word_id"));
                        }
                        if (objWord.has("url_sound")) {
                            wordModel.setSoundUrl(objWord.getString("url_sound"));
                        }
                        // If an element cannot be read, the exception ends the loop, and the words
                        // parsed before it are still returned.
                        arrayListWords.add(wordModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayListWords;
    }

    /**
     * Starts the testing activity for the topic with the three inherited course fields but no word
     * list, then finishes the current screen with the same slide-left transition as the learning
     * launches.
     */
    protected void testing(Activity mActivity, String topicId) {
        Intent intent = new Intent(mActivity, TestingActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("sp_course_link", spCourseLink);
        intent.putExtra("sp_part_link", spPartLink);
        intent.putExtra("sp_system_type", spSystemType);
        Bundle bndlAnimation =
                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                        R.anim.anim_out_left).toBundle();
        mActivity.startActivity(intent, bndlAnimation);
        mActivity.finish();
    }
}
