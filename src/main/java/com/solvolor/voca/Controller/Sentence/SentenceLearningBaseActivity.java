/*
 * Base screen for sentence lessons. It builds the full-screen dialogs that let the user pick
 * theory, exercises or testing for a lesson, and the dialog that confirms leaving a lesson. Each
 * choice starts the next activity with an Intent that carries the product link, lesson link and
 * lesson name, plus the inherited spCourseLink, spPartLink and spSystemType values. It then
 * finishes this activity, so this screen leaves the back stack once the next one opens. Subclasses
 * fill productLink and the other fields and call learningClose to wire their close button.
 * chooseTestingLearning can lead to chooseLearning, and chooseLearning leads to learningExercise.
 */
package com.solvolor.voca.Controller.Sentence;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;

/**
 * spSystemType, spCourseLink and spPartLink are not declared here; they are inherited from the
 * BaseActivity side of the hierarchy and are read at click time.
 */
public class SentenceLearningBaseActivity extends BaseActivity {

    /**
     * Product this lesson belongs to. While it is empty, the close button wired by learningClose
     * ignores clicks. learningExercise also sends it as the product_link extra.
     */
    protected String productLink = "";
    protected String productName = "";
    protected String lessonLink = "";
    /**
     * learningExercise reads this field, not a parameter, for both its dialog title and the
     * lesson_name extra, so a subclass must set it before that method runs.
     */
    protected String lessonName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the shared base layout; a subclass that calls setContentView after
        // super.onCreate replaces it.
        setContentView(R.layout.sentence_learning_base_activity);
    }

    /**
     * Wires rlClose for leaving the lesson; a null view is ignored, so screens without a close
     * button can still call this. isHasPopup chooses between confirming through learningExitMsg
     * and leaving at once. isTest together with a non-null timer pauses the countdown while the
     * confirmation is open. productLink is checked when the click happens, not here, so the field
     * may be filled after this call.
     */
    protected void learningClose(final Activity mActivity, RelativeLayout rlClose, final boolean isHasPopup, final boolean isTest, final CountDownTimer timer) {
        if (rlClose != null) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty productLink makes the click do nothing at all.
                    if (!"".equals(productLink)) {
                        if (isHasPopup) {
                            // The timer is cancelled before the dialog opens; the dialog's dismiss
                            // listener starts it again if the user stays in the test.
                            if (isTest) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                            learningExitMsg(mActivity, productLink, isTest, timer);
                        } else {
                            // When spSystemType is set, the activity only finishes and slides out
                            // to the right. When it is empty, the product learning screen is
                            // started for productLink first.
                            if (!spSystemType.isEmpty()) {
                                mActivity.finish();
                                // overridePendingTransition is called on this activity, so the
                                // animation affects mActivity only when mActivity is this
                                // activity.
                                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                            } else {
                                Intent mIntent = new Intent(mActivity, ProductLearningActivity.class);
                                mIntent.putExtra("product_link", productLink);
                                // The left-in, right-out pair is the reverse of the right-in,
                                // left-out pair used below when opening a lesson screen.
                                Bundle mBundle = ActivityOptions.makeCustomAnimation(
                                        mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right
                                ).toBundle();
                                mActivity.startActivity(mIntent, mBundle);
                                // Finishing after startActivity removes the lesson screen, so Back
                                // from the product screen does not return to it.
                                mActivity.finish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a full-screen, untitled, transparent-background dialog that confirms leaving the
     * lesson. tvBack, rlExit and any other dismissal fire the dismiss listener, which restarts the
     * test timer. Only tvExit clears that listener before dismissing, so leaving never restarts
     * the timer. Leaving then follows the same spSystemType rule as learningClose without a popup.
     */
    protected void learningExitMsg(final Activity mActivity, final String productLink, final boolean isTest, final CountDownTimer timer) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature has to come before setContentView; the window rejects feature requests
        // once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The window is stretched to the whole screen, so the dialog's layout rather than the
        // window frame decides where its visible parts sit.
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rlExit = (RelativeLayout) dialog.findViewById(R.id.rlExit);
        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit = (TextView) dialog.findViewById(R.id.tvExit);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // CountDownTimer.start counts again from the full length, so a resumed test timer
                // starts over rather than continuing from where it was cancelled.
                if (isTest) {
                    if (timer != null) {
                        timer.start();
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
                // The listener is removed first so this dismiss does not restart the test timer
                // just before the screen is left.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                if (!spSystemType.isEmpty()) {
                    mActivity.finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else {
                    Intent mIntent = new Intent(mActivity, ProductLearningActivity.class);
                    mIntent.putExtra("product_link", productLink);
                    Bundle mBundle = ActivityOptions.makeCustomAnimation(
                            mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right
                    ).toBundle();
                    mActivity.startActivity(mIntent, mBundle);
                    mActivity.finish();
                }
            }
        });

        // The exit dialog uses the bottom animation style; the choice dialogs below use the top
        // one.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so it is
        // skipped in that case.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows the lesson's choice dialog titled with lessonName; tapping rlClose or rlDialog only
     * dismisses it. Theory opens TheoryActivity at once with all extras. Exercise hands over to
     * learningExercise with isLearnedExercise, and that method reads the productLink and
     * lessonName fields, not these parameters. The exercise button does not dismiss this dialog,
     * so a second dialog from learningExercise opens over it.
     */
    public void chooseLearning(final Activity mActivity, final String productLink, final String lessonLink, final String lessonName, final int isLearnedExercise) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sentence_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        final Button btnTheory = (Button) dialog.findViewById(R.id.btnTheory);
        final Button btnExercise = (Button) dialog.findViewById(R.id.btnExercise);

        // Text
        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        tvName.setText(lessonName);

        // Close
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

        // Theory
        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finish keeps the dialog from outliving the activity's window.
                dialog.dismiss();
                Intent mIntent = new Intent(mActivity, TheoryActivity.class);
                mIntent.putExtra("product_link", productLink);
                mIntent.putExtra("lesson_link", lessonLink);
                mIntent.putExtra("lesson_name", lessonName);
                // The three inherited values are forwarded unchanged; learningClose and
                // learningExitMsg use spSystemType to decide how a lesson screen is left.
                mIntent.putExtra("sp_course_link", spCourseLink);
                mIntent.putExtra("sp_part_link", spPartLink);
                mIntent.putExtra("sp_system_type", spSystemType);
                Bundle mBundle = ActivityOptions.makeCustomAnimation(
                        getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left
                ).toBundle();
                startActivity(mIntent, mBundle);
                // This finishes this activity, not mActivity; the two are the same only when the
                // caller passes itself.
                finish();
            }
        });

        // Exercise
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learningExercise(mActivity, lessonLink, isLearnedExercise);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * When isLearnedExercise is 0, ExerciseActivity starts directly with no exercise_type extra.
     * Any other value shows a dialog with three buttons, each starting ExerciseActivity with
     * exercise_type 1, 2 or 3. For example, chooseTestingLearning reaches here through
     * chooseLearning with 1, so that path always shows the dialog. Only lessonLink comes from the
     * parameter.
     */
    public void learningExercise(final Activity mActivity, final String lessonLink, final int isLearnedExercise) {
        if (isLearnedExercise == 0) {
            final Intent mIntent = new Intent(mActivity, ExerciseActivity.class);
            mIntent.putExtra("product_link", productLink);
            mIntent.putExtra("lesson_link", lessonLink);
            mIntent.putExtra("lesson_name", lessonName);
            mIntent.putExtra("sp_course_link", spCourseLink);
            mIntent.putExtra("sp_part_link", spPartLink);
            mIntent.putExtra("sp_system_type", spSystemType);
            final Bundle mBundle = ActivityOptions.makeCustomAnimation(
                    getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left
            ).toBundle();
            startActivity(mIntent, mBundle);
            finish();
        } else {
            final Dialog dialog = new Dialog(mActivity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sentence_exercise_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            final RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
            final RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
            final Button btnExercise1 = (Button) dialog.findViewById(R.id.btnExercise1);
            final Button btnExercise2 = (Button) dialog.findViewById(R.id.btnExercise2);
            final Button btnExercise3 = (Button) dialog.findViewById(R.id.btnExercise3);

            // Text
            TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
            // The title comes from the lessonName field, not from a value passed by the caller.
            tvName.setText(lessonName);

            // Close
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

            // Exercise 1
            btnExercise1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent mIntent = new Intent(mActivity, ExerciseActivity.class);
                    mIntent.putExtra("product_link", productLink);
                    mIntent.putExtra("lesson_link", lessonLink);
                    mIntent.putExtra("lesson_name", lessonName);
                    // exercise_type is the only extra that differs among the three buttons.
                    mIntent.putExtra("exercise_type", 1);
                    mIntent.putExtra("sp_course_link", spCourseLink);
                    mIntent.putExtra("sp_part_link", spPartLink);
                    mIntent.putExtra("sp_system_type", spSystemType);
                    final Bundle mBundle = ActivityOptions.makeCustomAnimation(
                            getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left
                    ).toBundle();
                    startActivity(mIntent, mBundle);
                    finish();
                }
            });

            // Exercise 2
            btnExercise2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent mIntent = new Intent(mActivity, ExerciseActivity.class);
                    mIntent.putExtra("product_link", productLink);
                    mIntent.putExtra("lesson_link", lessonLink);
                    mIntent.putExtra("lesson_name", lessonName);
                    mIntent.putExtra("exercise_type", 2);
                    mIntent.putExtra("sp_course_link", spCourseLink);
                    mIntent.putExtra("sp_part_link", spPartLink);
                    mIntent.putExtra("sp_system_type", spSystemType);
                    final Bundle mBundle = ActivityOptions.makeCustomAnimation(
                            getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left
                    ).toBundle();
                    startActivity(mIntent, mBundle);
                    finish();
                }
            });

            // Exercise 3
            btnExercise3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent mIntent = new Intent(mActivity, ExerciseActivity.class);
                    mIntent.putExtra("product_link", productLink);
                    mIntent.putExtra("lesson_link", lessonLink);
                    mIntent.putExtra("lesson_name", lessonName);
                    mIntent.putExtra("exercise_type", 3);
                    mIntent.putExtra("sp_course_link", spCourseLink);
                    mIntent.putExtra("sp_part_link", spPartLink);
                    mIntent.putExtra("sp_system_type", spSystemType);
                    final Bundle mBundle = ActivityOptions.makeCustomAnimation(
                            getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left
                    ).toBundle();
                    startActivity(mIntent, mBundle);
                    finish();
                }
            });

            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
            dialog.show();
        }
    }

    /**
     * Shows a two-way dialog for a lesson, without setting any title text. Learning dismisses it
     * and opens chooseLearning with isLearnedExercise fixed at 1, so picking exercises from there
     * goes through the three-type dialog. Testing starts TestingActivity with the same extras that
     * theory gets and finishes this activity.
     */
    public void chooseTestingLearning(final Activity mActivity, final String productLink, final String lessonLink, final String lessonName) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sentence_testing_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        final Button btnLearning = (Button) dialog.findViewById(R.id.btnLearning);
        final Button btnTesting = (Button) dialog.findViewById(R.id.btnTesting);

        // Close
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

        // Learning
        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is dismissed before chooseLearning builds its own, so the two never
                // stack.
                dialog.dismiss();
                chooseLearning(mActivity, productLink, lessonLink, lessonName, 1);
            }
        });

        // Testing
        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent mIntent = new Intent(mActivity, TestingActivity.class);
                mIntent.putExtra("product_link", productLink);
                mIntent.putExtra("lesson_link", lessonLink);
                mIntent.putExtra("lesson_name", lessonName);
                mIntent.putExtra("sp_course_link", spCourseLink);
                mIntent.putExtra("sp_part_link", spPartLink);
                mIntent.putExtra("sp_system_type", spSystemType);
                Bundle mBundle = ActivityOptions.makeCustomAnimation(
                        getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left
                ).toBundle();
                startActivity(mIntent, mBundle);
                finish();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    @Override
    protected int convertPxToDp(int sizeInPixel) {
        // Divides by the screen's horizontal physical dpi over the 160 dpi baseline, taken from
        // the system display metrics. For example, 300 px at an xdpi of 480 gives 300 / 3.0 = 100.
        // The int-by-float division yields a float, and Math.round turns it into the nearest int.
        return Math.round(sizeInPixel / (Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
