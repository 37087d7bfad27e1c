/*
 * Base activity for pronunciation learning screens, holding the product and lesson context in
 * protected fields and offering shared navigation dialogs. learningClose wires a close control
 * that either asks for confirmation through learningExitMsg or leaves at once. During a test, the
 * countdown is cancelled while the exit dialog shows and restarted if the user stays.
 * chooseTestingLearning offers learning or testing, and its learning choice opens chooseLearning,
 * which offers theory or exercise. Each launching path forwards the product and lesson extras plus
 * the inherited spCourseLink, spPartLink and spSystemType, then finishes the current activity.
 */
package com.solvolor.voca.Controller.Pronunciation;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;

public class PronunciationLearningBaseActivity extends BaseActivity {
    /**
     * Empty string rather than null, so learningClose can test it with equals; while productLink
     * is empty the close control does nothing.
     */
    protected String productLink = "";
    protected String productName = "";
    protected String lessonLink = "";
    protected String lessonName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_learning_base_activity);
    }

    /**
     * Installs the click handler only when a layout is given. The handler reads the productLink
     * field at click time, so a subclass may set it after this call. With isHasPopup the exit
     * dialog decides what happens. Otherwise a non-empty spSystemType just finishes mActivity with
     * a slide-out, and an empty one opens ProductLearningActivity for productLink before
     * finishing.
     */
    protected void learningClose(Activity mActivity, RelativeLayout relativeLayout, boolean isHasPopup, boolean isTest, CountDownTimer countDownTimer) {
        if(relativeLayout != null) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!"".equals(productLink)) {
                        if(isHasPopup) {
                            if(isTest) {
                                if(countDownTimer != null) {
                                    // Paused because the exit dialog's dismiss listener calls
                                    // start() again if the user stays, and start() counts down
                                    // from the timer's full length rather than resuming.
                                    countDownTimer.cancel();
                                }
                            }

                            learningExitMsg(mActivity, productLink, isTest, countDownTimer);
                        } else {
                            if(!spSystemType.isEmpty()) {
                                mActivity.finish();
                                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                            } else {
                                Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                                intent.putExtra("product_link", productLink);
                                Bundle bndlAnimation =
                                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left,R.anim.anim_out_right).toBundle();
                                mActivity.startActivity(intent, bndlAnimation);
                                mActivity.finish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Full-screen transparent confirmation dialog. Back, a tap on rlExit and a system cancel all
     * run the dismiss listener, which restarts the test timer. Exit leaves in the same two ways as
     * learningClose's direct path.
     */
    protected void learningExitMsg(Activity mActivity, String productLink, boolean isTest, CountDownTimer countDownTimer) {
        Dialog dialog = new Dialog(mActivity);
        // requestFeature has to come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a transparent background and MATCH_PARENT size, the dialog layout's own views fill
        // the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlExit = (RelativeLayout) dialog.findViewById(R.id.rlExit);
        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit = (TextView) dialog.findViewById(R.id.tvExit);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(isTest) {
                    if(countDownTimer != null) {
                        countDownTimer.start();
                    }
                }
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rlExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is removed before dismiss, so leaving through Exit never restarts
                // the test timer.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                if(!spSystemType.isEmpty()) {
                    mActivity.finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else {
                    Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                    intent.putExtra("product_link", productLink);
                    Bundle bndlAnimation =
                            ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left,R.anim.anim_out_right).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);
                    mActivity.finish();
                }
            }
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Set before show, so this showing uses the bottom slide animation.
        wmlp.windowAnimations = R.style.dialogBottomAnimation;

        //Check if host activity not finish to open dialog
        if(!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Offers theory or exercise for the given lesson. The parameters shadow the fields of the same
     * names, so the intents carry the values passed in, not this activity's fields. Either button
     * dismisses the dialog, starts the chosen activity with a right-in, left-out slide and
     * finishes this activity, while rlClose and rlDialog only dismiss.
     */
    public void chooseLearning(Activity mActivity, String productLink, String lessonLink, String lessonName) {
        Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pronunciation_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        //Add variable
        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        Button btnTheory = dialog.findViewById(R.id.btnTheory);
        Button btnExercise = dialog.findViewById(R.id.btnExercise);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(mActivity, TheoryActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                // These three come from inherited fields, not from the parameters.
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlAnimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlAnimation);
                finish();
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(mActivity, ExerciseActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlAnimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlAnimation);
                finish();
            }
        });
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Unlike learningExitMsg, this dialog uses the top animation and is shown without checking
        // isFinishing.
        wmlp.windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Two-step chooser. Learning closes this dialog and opens the chooseLearning dialog with the
     * same arguments. Testing goes straight to TestingActivity with the same extras and finishes
     * this activity.
     */
    public void chooseTestingLearning(Activity mActivity, String productLink, String lessonLink, String lessonName) {
        Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pronunciation_testing_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        //Add variable
        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        Button btnLearning = dialog.findViewById(R.id.btnLearning);
        Button btnTesting = dialog.findViewById(R.id.btnTesting);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                chooseLearning(mActivity, productLink, lessonLink, lessonName);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(mActivity, TestingActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlAnimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlAnimation);
                finish();
            }
        });
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    @Override
    protected int convertPxToDp(int pixel) {
        // Divides by the screen's horizontal dots per inch over the 160 baseline in float
        // arithmetic. With xdpi 320 the divisor is 2, so 300 px gives 150, and 301 px gives 150.5,
        // which Math.round turns into 151.
        return Math.round(pixel/(Resources.getSystem().getDisplayMetrics().xdpi/ DisplayMetrics.DENSITY_DEFAULT));
    }
}
