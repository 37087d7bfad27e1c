/*
 * Base activity for the grammar learning screens. It holds the current product and lesson links
 * and names as protected fields for subclasses, and supplies their shared close behaviour and
 * choice dialogs. learningClose wires a close button that acts only once productLink is set. The
 * button either shows learningExitMsg, pausing a test timer, or leaves directly. Either way of
 * leaving finishes the given activity, and when spSystemType is empty it also reopens
 * ProductLearningActivity with the product link. chooseTestingLearning offers learning or testing,
 * and learning chains into chooseLearning, which offers theory or exercise. Each final choice
 * launches its activity with the product, lesson and sp* extras and finishes this activity.
 */
package com.solvolor.voca.Controller.Grammar;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;

public class GrammarLearningBaseActivity extends BaseActivity {

    /**
     * Starts as "" because learningClose treats an empty productLink as "do nothing on close", so
     * subclasses must assign it.
     */
    protected String productLink = "";
    protected String productName = "";
    protected String lessonLink = "";
    protected String lessonName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_learning_base_activity);
    }

    /**
     * mActivity is the screen to close. isHasPopup asks for confirmation first, and isTest
     * together with a non-null timer pauses that timer while the confirmation is shown. A null
     * rlClose leaves nothing wired.
     */
    protected void learningClose(final Activity mActivity, RelativeLayout rlClose, final boolean isHasPopup, final boolean isTest, final CountDownTimer timer) {
        // Đóng học
        if (rlClose != null) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a productLink assigned after learningClose
                    // is called still takes effect.
                    if (!"".equals(productLink)) {
                        if (isHasPopup) {
                            // Dừng giờ làm bài
                            if (isTest) {
                                if (timer != null) {
                                    // Cancelling here pairs with the dismiss listener in
                                    // learningExitMsg, which starts the timer again if the user
                                    // stays.
                                    timer.cancel();
                                }
                            }

                            // Hiển thị dialog message
                            learningExitMsg(mActivity, productLink, isTest, timer);
                        } else {
                            // A non-empty spSystemType from BaseActivity means just closing the
                            // screen. An empty one means returning to the product page through a
                            // fresh ProductLearningActivity.
                            if (!spSystemType.isEmpty()) {
                                // Đóng trang
                                mActivity.finish();

                                // Tạo hiệu ứng chuyển trang
                                GrammarLearningBaseActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                            } else {
                                // Mở trang product
                                Intent i = new Intent(mActivity, ProductLearningActivity.class);
                                i.putExtra("product_link", productLink);
                                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                                mActivity.startActivity(i, animation);

                                // Finishing after the start leaves the product page in place of
                                // the learning screen instead of on top of it.
                                mActivity.finish();
                            }
                        }
                    }
                }
            });
        }
    }

    // Hiển thị dialog message thoát khi học
    protected void learningExitMsg(Activity mActivity, String productLink, boolean isTest, CountDownTimer timer) {
        // Hiển thị dialog
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The layout is set after the content so the transparent dialog fills the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlExit = dialog.findViewById(R.id.rlExit);
        TextView tvBack = dialog.findViewById(R.id.tvBack);
        TextView tvExit = dialog.findViewById(R.id.tvExit);

        // Chạy lại giờ làm bài
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isTest) {
                    if (timer != null) {
                        timer.start();
                    }
                }
            }
        });

        // Quay lại
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Đóng hộp thoại
        rlExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Thoát
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener first keeps the timer from restarting when the user really
                // exits.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                if (!spSystemType.isEmpty()) {
                    // Đóng trang
                    mActivity.finish();

                    // Tạo hiệu ứng chuyển trang
                    GrammarLearningBaseActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else {
                    // Mở trang product
                    Intent i = new Intent(mActivity, ProductLearningActivity.class);
                    i.putExtra("product_link", productLink);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    mActivity.startActivity(i, animation);

                    mActivity.finish();
                }
            }
        });

        // Tạo hiệu ứng show dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;

        // Show dialog
        if (!mActivity.isFinishing()) dialog.show();
    }

    /**
     * The parameters shadow the fields, and the intents use the parameters. spCourseLink,
     * spPartLink and spSystemType come from BaseActivity. startActivity and finish act on this
     * activity, not on mActivity.
     */
    public void chooseLearning(Activity mActivity, String productLink, String lessonLink, String lessonName) {
        // Hiển thị dialog chọn cách học
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        Button btnTheory = dialog.findViewById(R.id.btnTheory);
        Button btnExercise = dialog.findViewById(R.id.btnExercise);

        // Đóng popup
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // rlDialog also dismisses the popup, so a tap on that view closes it just like rlClose
        // does.
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Mở trang lý thuyết
        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Đóng popup
                dialog.dismiss();

                // Mở trang lý thuyết
                Intent i = new Intent(mActivity, TheoryActivity.class);
                // These six extras are the full set the theory screen receives; the same keys are
                // sent to the exercise and test screens.
                i.putExtra("product_link", productLink);
                i.putExtra("lesson_link", lessonLink);
                i.putExtra("lesson_name", lessonName);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i, animation);

                // Finishing this activity means leaving the lesson screen returns past it.
                finish();
            }
        });

        // Mở trang bài tập
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Đóng popup
                dialog.dismiss();

                // Mở trang bài tập
                Intent i = new Intent(mActivity, ExerciseActivity.class);
                i.putExtra("product_link", productLink);
                i.putExtra("lesson_link", lessonLink);
                i.putExtra("lesson_name", lessonName);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i, animation);

                finish();
            }
        });

        // Tạo hiệu ứng show dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;

        // Show dialog
        dialog.show();
    }

    public void chooseTestingLearning(Activity mActivity, String productLink, String lessonLink, String lessonName) {
        // Hiển thị dialog chọn học hoặc kiểm tra
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_testing_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        Button btnLearning = dialog.findViewById(R.id.btnLearning);
        Button btnTesting = dialog.findViewById(R.id.btnTesting);

        // Đóng popup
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

        // Chọn cách học
        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Hiển thị dialog cách học
                chooseLearning(mActivity, productLink, lessonLink, lessonName);
            }
        });

        // Mở trang kiểm tra
        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Đóng popup
                dialog.dismiss();

                // Mở trang kiểm tra
                Intent i = new Intent(mActivity, TestingActivity.class);
                i.putExtra("product_link", productLink);
                i.putExtra("lesson_link", lessonLink);
                i.putExtra("lesson_name", lessonName);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i, animation);

                finish();
            }
        });

        // Tạo hiệu ứng show dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;

        // Show dialog
        dialog.show();
    }

    @Override
    protected int convertPxToDp(int px) {
        // Divides px by the screen's physical horizontal dpi over 160 and rounds. With an xdpi of
        // 320 the factor is 2, so 301 px gives 150.5, which rounds to 151. Resources.getSystem()
        // reads the device display, not this activity's resources.
        return Math.round(px / (Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
