/*
 * Base screen for the community-library learning flow; subclasses call learningClose to wire a
 * close control, chooseLearning to open a method picker, and testing to jump to the test screen.
 * Picking a method dismisses the picker and calls chooseLearningWord, which posts the user's id,
 * login token, product id and sound type through BaseAsyncTask. On a successful reply it parses
 * two word lists with updateLearningWord and opens displayChooseLearningWordDialog, where the user
 * ticks words and Learn starts the chosen learning activity with the ticked ids. Forward moves
 * slide in from the right and backward moves slide in from the left, and each finishes the current
 * activity.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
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
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFlashcardActivity.LibraryCommunityLearningFlashcardActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningGuessActivity.LibraryCommunityLearningGuessActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningSpeakingActivity.LibraryCommunityLearningSpeakingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningWritingActivity.LibraryCommunityLearningWritingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the return target (vocabularyId, status, testId) and the toggle state of the word picker,
 * all of which the dialog listeners below read from the activity instance rather than from their
 * parameters.
 */
public class LibraryCommunityLearningBaseActivity extends BaseActivity {

    /**
     * Sent as the "product_id" extra when the close control or the exit dialog leaves the screen.
     */
    protected String vocabularyId = "";
    /**
     * Forwarded unchanged as the "status" extra to whichever screen the user returns to.
     */
    protected int status = 0;
    /**
     * Picks the return screen: zero goes back to the detail screen, and any other value goes to
     * the testing result screen.
     */
    protected int testId = 0;
    /**
     * State of the "all words" toggle in the word picker. It starts true, each tap on rlAll flips
     * it, and a tap on the unknown toggle forces it false. It lives on the activity, so it carries
     * over between pickers opened from the same instance.
     */
    boolean isAllOn = true;
    /**
     * State of the "unknown words" toggle. Each tap on rlUnknow flips it, and a tap on rlAll
     * forces it false; like isAllOn it persists across pickers opened from this activity.
     */
    boolean isUnknowOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_learning_base_activity);
    }

    /**
     * Attaches the close behaviour; with a null rlClose nothing is attached. With isHasPopup it
     * opens the exit confirmation, otherwise it leaves at once for the detail or result screen
     * chosen by testId.
     */
    protected void learningClose(
            final Activity mActivity,
            RelativeLayout rlClose,
            final boolean isHasPopup,
            final boolean isTest,
            final CountDownTimer timer
    ) {
        if (rlClose != null) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vocabularyId != "") {
                        if (isHasPopup) {
                            // The test timer is stopped while the confirmation is up; the dismiss
                            // listener in learningExitMsg starts it again if the user chooses to
                            // stay.
                            if (isTest && timer != null) {
                                timer.cancel();
                            }
                            learningExitMsg(mActivity, vocabularyId, isTest, timer);
                        } else {
                            Intent intent;
                            if (testId == 0) {
                                intent = new Intent(mActivity, LibraryCommunityDetailActivity.class);
                            } else {
                                intent = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                            }
                            intent.putExtra("status", status);
                            intent.putExtra("product_id", vocabularyId);
                            // Left-in/right-out is the reverse of the forward animation used
                            // elsewhere in this class, so leaving looks like going back.
                            Bundle bc = ActivityOptions.makeCustomAnimation(
                                    mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right
                            ).toBundle();
                            mActivity.startActivity(intent, bc);
                            // Finishing removes the learning screen, so system back from the
                            // destination does not return to it.
                            mActivity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the leave-or-stay confirmation. The vocabularyId parameter shadows the field and is
     * what goes into the exit intent, while status and testId still come from the fields.
     */
    protected void learningExitMsg(
            final Activity mActivity,
            final String vocabularyId,
            final boolean isTest,
            final CountDownTimer timer
    ) {
        final Dialog dialog = new Dialog(mActivity);
        // Android requires requestFeature before setContentView; called afterwards it throws an
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        // A transparent window background filling the whole screen lets the layout draw its own
        // backdrop and card.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit = (TextView) dialog.findViewById(R.id.tvExit);
        // Runs on every dismissal, whether from tvBack, the system back key or any other path, so
        // a test timer resumes whenever the dialog closes without exiting.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isTest && timer != null) {
                    timer.start();
                }
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (testId == 0) {
                    intent = new Intent(mActivity, LibraryCommunityDetailActivity.class);
                } else {
                    intent = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                }
                intent.putExtra("status", status);
                intent.putExtra("product_id", vocabularyId);
                Bundle bc = ActivityOptions.makeCustomAnimation(
                        mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right
                ).toBundle();
                mActivity.startActivity(intent, bc);
                // The listener is cleared before dismissing so that exiting does not restart the
                // test timer on an activity that is finishing.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                mActivity.finish();
            }
        });
        // The window animation is set on the attributes before show so it applies to the opening
        // transition.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        // Skips showing when the activity is already finishing, since a dialog cannot attach a
        // window to an activity that is going away.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Restyles tab labels by walking the TabLayout's views. Child 0 is taken as the strip that
     * holds one ViewGroup per tab, and every TextView directly inside a tab gets the font, size
     * and alignment.
     */
    @Override
    protected void customTabLayout(TabLayout tabLayout) {
        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = viewGroup.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup viewTab = (ViewGroup) viewGroup.getChildAt(j);
            int tabChildCount = viewTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = viewTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // Resources.getFont needs API 26, so older devices keep the default typeface
                    // but still get the size and alignment below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((TextView) tabViewChild).setTypeface(getResources().getFont(R.font.balootamma_semibold));
                    }
                    ((TextView) tabViewChild).setTextSize(13);
                    ((TextView) tabViewChild).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            }
        }

    }

    /**
     * Shows the learning-method picker. Each button maps to a type code that is passed on to
     * chooseLearningWord and later decides which learning activity starts: guess is 1, writing 2,
     * speaking 3 and flashcard 4.
     */
    protected void chooseLearning(final Activity mActivity, final String productId, final int isUnknow, final int isLearnContext) {
        // An isUnknow below zero opens no dialog.
        if (isUnknow > -1) {
            final Dialog dialog = new Dialog(mActivity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.learning_choose_method_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
            );

            Button btnFlashcard = (Button) dialog.findViewById(R.id.btnFlashcard);
            Button btnWriting = (Button) dialog.findViewById(R.id.btnWriting);
            Button btnSpeaking = (Button) dialog.findViewById(R.id.btnSpeaking);
            Button btnGuess = (Button) dialog.findViewById(R.id.btnGuess);
            RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
            RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
            RelativeLayout rlDialogContent = (RelativeLayout) dialog.findViewById(R.id.rlDialogContent);

            btnGuess.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing before the request starts closes the picker before the word list
                    // arrives and its dialog opens.
                    dialog.dismiss();
                    chooseLearningWord(mActivity, productId, 1);
                }
            });
            btnWriting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseLearningWord(mActivity, productId, 2);
                }
            });
            btnSpeaking.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseLearningWord(mActivity, productId, 3);
                }
            });
            btnFlashcard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseLearningWord(mActivity, productId, 4);
                }
            });

            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // rlDialog is the full-screen backdrop, so a tap outside the content card closes the
            // picker.
            rlDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Swallows taps on the content so they don't reach the dismissing background
            rlDialogContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The picker drops in from the top, unlike the other dialogs here, which use the
            // bottom or general animations.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
            dialog.show();
        }
    }

    /**
     * Three-way choice for an already chosen method: tvLearn1 opens the word picker, tvLearn2
     * starts the activity with is_unknow 1, and tvLearn3 starts it with is_unknow 0. In both
     * direct branches type 1 is guess, 2 writing, 3 speaking, and any other value falls through to
     * flashcard.
     */
    private void chooseLearningType(final Activity mActivity, final String productId, final int type, int words) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_type_dialog);
        TextView tvLearn1 = (TextView) dialog.findViewById(R.id.tvLearn1);
        TextView tvLearn2 = (TextView) dialog.findViewById(R.id.tvLearn2);
        TextView tvLearn3 = (TextView) dialog.findViewById(R.id.tvLearn3);
        // With words at zero the option that sends is_unknow 1 is hidden, leaving the word picker
        // and the is_unknow 0 start.
        if (words == 0) {
            tvLearn2.setVisibility(TextView.GONE);
        }
        tvLearn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chooseLearningWord(mActivity, productId, type);
            }
        });

        tvLearn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent;
                Bundle bc;
                if (type == 1) {
                    intent = new Intent(mActivity, LibraryCommunityLearningGuessActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("is_unknow", 1);
                    bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bc);
                    mActivity.finish();
                } else if (type == 2) {
                    intent = new Intent(mActivity, LibraryCommunityLearningWritingActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("is_unknow", 1);
                    bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bc);
                    mActivity.finish();
                } else if (type == 3) {
                    intent = new Intent(mActivity, LibraryCommunityLearningSpeakingActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("is_unknow", 1);
                    bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bc);
                    mActivity.finish();
                } else {
                    intent = new Intent(mActivity, LibraryCommunityLearningFlashcardActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("is_unknow", 1);
                    bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bc);
                    mActivity.finish();
                }
            }
        });

        tvLearn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent;
                Bundle bc;
                if (type == 1) {
                    intent = new Intent(mActivity, LibraryCommunityLearningGuessActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("is_unknow", 0);
                    bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bc);
                    mActivity.finish();
                } else if (type == 2) {
                    intent = new Intent(mActivity, LibraryCommunityLearningWritingActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("is_unknow", 0);
                    bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bc);
                    mActivity.finish();
                } else if (type == 3) {
                    intent = new Intent(mActivity, LibraryCommunityLearningSpeakingActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("is_unknow", 0);
                    bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bc);
                    mActivity.finish();
                } else {
                    intent = new Intent(mActivity, LibraryCommunityLearningFlashcardActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("is_unknow", 0);
                    bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bc);
                    mActivity.finish();
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }


    /**
     * Builds the request for the word lists. The endpoint goes into the same map under "url", next
     * to the user id, login token, product id and sound type fields.
     */
    private void chooseLearningWord(final Activity lActivity, final String productId, final int type) {
        HashMap<String, String> userInfo = new HashMap<String, String>();
        HashMap<String, String> dataUser = helperFunction.getDataUserInfo(lActivity);
        userInfo.put("url", "https://home.app.example/api/vocabulary/choose-learning-community-words");
        userInfo.put("user_id", dataUser.get("user_id").toString());
        userInfo.put("login_token", dataUser.get("login_token").toString());
        userInfo.put("product_id", productId);
        String soundType = helperFunction.getDataString(lActivity, "sound_type");
        // An empty stored sound type is sent as "1".
        userInfo.put("sound_type", (soundType == "" || soundType.isEmpty()) ? "1" : soundType);

        BaseAsyncTask dataDownloader = new BaseAsyncTask(lActivity, false);
        dataDownloader.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject reader = new JSONObject(data);
                    // A reply without isSuccess does nothing. An isSuccess of 1 that includes
                    // list_word opens the picker, and any other isSuccess value sends the user to
                    // login.
                    if (reader.has("isSuccess")) {
                        Integer isSuccess = reader.getInt("isSuccess");
                        if (isSuccess == 1) {
                            if (reader.has("list_word")) {
                                ArrayList<WordModel> arrayListWords = updateLearningWord(reader.getString("list_word"));
                                // list_unknow is read without a has check; if it is missing,
                                // getString throws JSONException, the catch below logs it, and no
                                // picker opens.
                                ArrayList<WordModel> arrayListUnknowWords = updateLearningWord(reader.getString("list_unknow"));
                                displayChooseLearningWordDialog(lActivity, productId, type, arrayListWords, arrayListUnknowWords);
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
        dataDownloader.execute(userInfo);
    }

    /**
     * Word-picker dialog. The list view shows arrayListWords, and both toggles change the checked
     * flags on those WordModel objects and then call notifyDataSetChanged to redraw. Learn reads
     * the same flags, so what the list shows is what gets sent.
     */
    private void displayChooseLearningWordDialog(
            final Activity cActivity,
            final String productId,
            final int type,
            final ArrayList<WordModel> arrayListWords,
            final ArrayList<WordModel> arrayListUnknowWords
    ) {
        final Dialog dialog = new Dialog(cActivity, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_word_dialog);
        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlAll = (RelativeLayout) dialog.findViewById(R.id.rlAll);
        RelativeLayout rlUnknow = (RelativeLayout) dialog.findViewById(R.id.rlUnknow);
        ImageView imgAll = (ImageView) dialog.findViewById(R.id.imgAll);
        ImageView imgUnknow = (ImageView) dialog.findViewById(R.id.imgUnknow);
        TextView tvAll = (TextView) dialog.findViewById(R.id.tvAll);
        TextView tvCenter = (TextView) dialog.findViewById(R.id.tvCenter);
        TextView tvUnknow = (TextView) dialog.findViewById(R.id.tvUnknow);
        ListView lvWords = (ListView) dialog.findViewById(R.id.lvWords);

        LearningChooseWordAdapter learningChooseWordAdapter = new LearningChooseWordAdapter(
                cActivity, R.layout.learning_choose_word_item, arrayListWords
        );
        lvWords.setAdapter(learningChooseWordAdapter);

        // With no unknown words, the unknown toggle and the centre label are hidden and the "all"
        // toggle is centred on its own.
        if (arrayListUnknowWords.size() == 0) {
            rlUnknow.setVisibility(RelativeLayout.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlAll.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlAll.setLayoutParams(lp);
            tvCenter.setVisibility(TextView.GONE);
            rlAll.setVisibility(RelativeLayout.VISIBLE);
        }
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlAll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping All always switches Unknown off, flips All, and sets every
                        // word's checked flag to the new All state. For example, from the starting
                        // true state the first tap turns All off and unticks every word, and a
                        // second tap ticks them all again.
                        imgUnknow.setImageResource(R.drawable.switch_off_gray);
                        isUnknowOn = false;
                        if (isAllOn) {
                            isAllOn = false;
                            imgAll.setImageResource(R.drawable.switch_off_gray);
                        } else {
                            isAllOn = true;
                            imgAll.setImageResource(R.drawable.switch_on_blue);
                        }
                        for (int i = 0; i < arrayListWords.size(); i++) {
                            if (isAllOn) {
                                arrayListWords.get(i).setChecked(true);
                            } else {
                                arrayListWords.get(i).setChecked(false);
                            }
                        }
                        learningChooseWordAdapter.notifyDataSetChanged();
                    }
                }
        );
        rlUnknow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping Unknown switches All off and flips Unknown. A word stays ticked
                        // only if its definition id is in the unknown list and Unknown is now on.
                        // For example, with words a, b, c and unknown list [b], switching Unknown
                        // on ticks only b, and switching it off unticks all three.
                        imgAll.setImageResource(R.drawable.switch_off_gray);
                        isAllOn = false;
                        if (isUnknowOn) {
                            isUnknowOn = false;
                            imgUnknow.setImageResource(R.drawable.switch_off_gray);
                        } else {
                            isUnknowOn = true;
                            imgUnknow.setImageResource(R.drawable.switch_on_blue);
                        }
                        // The unknown ids are copied into an array so each word can be tested for
                        // membership by definition id, not by object identity.
                        String[] unknownIds = new String[arrayListUnknowWords.size()];
                        for (int i = 0; i < arrayListUnknowWords.size(); i++) {
                            unknownIds[i] = arrayListUnknowWords.get(i).getDefinitionId();
                        }
                        for (int i = 0; i < arrayListWords.size(); i++) {
                            String definitionId = arrayListWords.get(i).getDefinitionId();
                            if (Arrays.asList(unknownIds).contains(definitionId) && isUnknowOn) {
                                arrayListWords.get(i).setChecked(true);
                            } else {
                                arrayListWords.get(i).setChecked(false);
                            }
                        }
                        learningChooseWordAdapter.notifyDataSetChanged();
                    }
                }
        );
        final Button btnLearn = (Button) dialog.findViewById(R.id.btnLearn);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ticked ids are joined with ",_" after each one, and the substring then drops the
                // trailing separator. For example, ticked a and c give "a,_c,_", which becomes
                // "a,_c".
                String list_word = "";
                for (int i = 0; i < arrayListWords.size(); i++) {
                    if (arrayListWords.get(i).isChecked()) {
                        list_word += arrayListWords.get(i).getDefinitionId() + ",_";
                    }
                }
                if (list_word != "") {
                    list_word = list_word.substring(0, list_word.length() - 2);
                }
                // The dialog is dismissed before the activity starts, so it does not outlive the
                // finishing activity that owns it.
                dialog.dismiss();
                // The same type codes as in chooseLearning pick the activity, with any value
                // outside 1–3 going to flashcard; the selection travels as the "list_word" extra.
                if (type == 1) {
                    Intent intent = new Intent(cActivity, LibraryCommunityLearningGuessActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("list_word", list_word);
                    Bundle bc = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bc);
                    cActivity.finish();
                } else if (type == 2) {
                    Intent intent = new Intent(cActivity, LibraryCommunityLearningWritingActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("list_word", list_word);
                    Bundle bc = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bc);
                    cActivity.finish();
                } else if (type == 3) {
                    Intent intent = new Intent(cActivity, LibraryCommunityLearningSpeakingActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("list_word", list_word);
                    Bundle bc = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bc);
                    cActivity.finish();
                } else {
                    Intent intent = new Intent(cActivity, LibraryCommunityLearningFlashcardActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("list_word", list_word);
                    Bundle bc = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bc);
                    cActivity.finish();
                }
            }
        });
        // This second close listener replaces the one set above and has the same effect.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Turns a JSON array string into WordModel objects, reading lemma as the word, synset_id as
     * the definition id, and sound_url. Text that isJSONValid rejects gives an empty list. A
     * missing key leaves that field unset, and a JSONException part way through keeps the models
     * added before it.
     */
    private ArrayList<WordModel> updateLearningWord(String webResponse) {
        ArrayList<WordModel> arrayWords = new ArrayList<>();
        if (isJSONValid(webResponse)) {
            try {
                JSONArray jArr = new JSONArray(webResponse);
                if (jArr.length() > 0) {
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject objTopicWord = jArr.getJSONObject(i);
                        WordModel model = new WordModel();
                        if (objTopicWord.has("lemma")) {
                            model.setWord(objTopicWord.getString("lemma"));
                        }
                        if (objTopicWord.has("synset_id")) {
                            model.setDefinitionId(objTopicWord.getString("synset_id"));
                        }
                        if (objTopicWord.has("sound_url")) {
                            model.setSoundUrl(objTopicWord.getString("sound_url"));
                        }
                        // Add Object to Objects Array
                        arrayWords.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayWords;
    }

    /**
     * Opens the testing screen for the product with the forward animation and finishes the current
     * screen, so back does not return here.
     */
    protected void testing(final Activity mActivity, final String productId) {
        Intent intent = new Intent(mActivity, LibraryCommunityTestingActivity.class);
        intent.putExtra("product_id", productId);
        Bundle bc = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
        mActivity.startActivity(intent, bc);
        mActivity.finish();
    }
}
