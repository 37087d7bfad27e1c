/*
 * Base fragment for pronunciation lessons. It gives subclasses a close-button handler, an
 * exit-confirmation dialog, a dialog for choosing theory or exercise, and a sound player. The
 * close handler either leaves at once or opens the exit dialog; in a test it cancels the caller's
 * countdown, and the dialog restarts it if the learner stays. Leaving finishes the activity alone
 * when the inherited spSystemType is non-empty, and otherwise reopens ProductLearningActivity for
 * the product link. Sound playback is gated by a playing flag kept on the VocaApplication object,
 * so it is app-wide.
 */
package com.solvolor.voca.Controller.Pronunciation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;

public class PronunciationLearningBaseFragment extends BaseFragment {
    /**
     * Subclasses fill these in. learningClose reads productLink only when the button is tapped, so
     * it sees the value current at that moment and does nothing while it is still empty.
     */
    protected String productLink = "";
    protected String productName = "";
    protected String lessonLink = "";
    protected String lessonName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.pronunciation_learning_base_fragment, container, false);
    }

    /**
     * Attaches the close behaviour to rlClose, or does nothing if rlClose is null. The timer and
     * flags are captured as finals for use in the anonymous listener.
     */
    protected void learningClose(final Activity mActivity, RelativeLayout rlClose,
                                 final boolean isHasPopup, final boolean isTest,
                                 final CountDownTimer countDownTimer) {
        if (rlClose != null) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"".equals(productLink)) {
                        if (isHasPopup) {
                            // The countdown is stopped so test time does not run while the learner
                            // confirms. The dialog's dismiss listener calls start() again, and
                            // CountDownTimer.start() counts from the full duration, so staying
                            // resets the countdown rather than resuming it.
                            if(isTest) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                            }
                            learningExitMsg(mActivity, productLink, isTest, countDownTimer);
                        }
                        else {
                            // A non-empty spSystemType only finishes this activity, with a
                            // static-in/slide-right-out transition. An empty one explicitly opens
                            // ProductLearningActivity with product_link and then finishes this
                            // activity.
                            if (!spSystemType.isEmpty()) {
                                mActivity.finish();
                                mActivity.overridePendingTransition(R.anim.anim_static,
                                        R.anim.anim_out_right);
                            }
                            else {
                                Intent i = new Intent(mActivity, ProductLearningActivity.class);
                                i.putExtra("product_link", productLink);
                                // The options bundle carries the slide-in-left/slide-out-right
                                // animation for the launch of the new activity.
                                Bundle bundle = ActivityOptions
                                        .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left,
                                                R.anim.anim_out_right)
                                        .toBundle();
                                mActivity.startActivity(i, bundle);
                                mActivity.finish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the exit confirmation. Back and the rlExit area only dismiss it, and the dismiss
     * listener then restarts a test's countdown. Exit leaves, using the productLink parameter
     * rather than the field.
     */
    protected void learningExitMsg(final Activity mActivity, final String productLink,
                                   final boolean isTest, final CountDownTimer countDownTimer) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must run before setContentView or Android throws. The transparent
        // background and MATCH_PARENT size let the layout fill the screen with its own backdrop.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout rlExit = (RelativeLayout)dialog.findViewById(R.id.rlExit);
        TextView textViewBack = (TextView)dialog.findViewById(R.id.tvBack);
        TextView textViewExit = (TextView)dialog.findViewById(R.id.tvExit);

        // Every dismissal passes through here, including taps outside the dialog, so the countdown
        // of a test is restarted unless the Exit handler has removed this listener first.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isTest) {
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                }
            }
        });

        textViewBack.setOnClickListener(new View.OnClickListener() {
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

        textViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cleared before dismiss so that leaving a test does not start its
                // countdown again.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                // Same two exits as the close button: finish alone when spSystemType is non-empty,
                // otherwise return to ProductLearningActivity for productLink.
                if (!spSystemType.isEmpty()) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                }
                else {
                    Intent i = new Intent(mActivity, ProductLearningActivity.class);
                    i.putExtra("product_link", productLink);
                    Bundle bundle = ActivityOptions
                            .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left,
                                    R.anim.anim_out_right)
                            .toBundle();
                    mActivity.startActivity(i, bundle);
                    mActivity.finish();
                }
            }
        });

        // Set on the window attributes before show() so the bottom slide animation applies when
        // the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        // The dialog is skipped if the host activity is already finishing, because its window is
        // going away.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Dialog that lets the learner pick theory or exercise for one lesson. The parameters hide the
     * fields of the same names, so the extras come from the arguments. rlClose and rlDialog only
     * dismiss it.
     */
    protected void chooseLearning(final Activity mActivity, final String productLink,
                                  final String lessonLink, final String lessonName) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pronunciation_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout)dialog.findViewById(R.id.rlDialog);
        Button btnTheory =(Button)dialog.findViewById(R.id.btnTheory);
        Button btnExercise =(Button)dialog.findViewById(R.id.btnExercise);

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

        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the lesson identifiers plus the inherited spCourseLink, spPartLink and
                // spSystemType, so the next screen can make the same spSystemType choice when it
                // closes.
                Intent i = new Intent(mActivity, TheoryActivity.class);
                i.putExtra("product_link", productLink);
                i.putExtra("lesson_link", lessonLink);
                i.putExtra("lesson_name", lessonName);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions
                        .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left,
                                R.anim.anim_out_right)
                        .toBundle();
                // The launch goes through the fragment's startActivity, and the host activity is
                // then finished so it does not stay behind the lesson.
                startActivity(i, bundle);
                mActivity.finish();
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same extras as the theory branch, so both lesson screens receive identical
                // context.
                Intent i = new Intent(mActivity, ExerciseActivity.class);
                i.putExtra("product_link", productLink);
                i.putExtra("lesson_link", lessonLink);
                i.putExtra("lesson_name", lessonName);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions
                        .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left,
                                R.anim.anim_out_right)
                        .toBundle();
                startActivity(i, bundle);
                mActivity.finish();
            }
        });

        // Top animation here, in contrast to the exit dialog's bottom animation. There is no
        // isFinishing check before show().
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Streams soundURL through mediaPlayer while swapping imgSound between the active and idle
     * gifs. The app-wide flag blocks a new start only after a previous sound has reached
     * onPrepared.
     */
    protected void playSound(final MediaPlayer mediaPlayer, String soundURL, final GifView imgSound) {
        // Only start when no sound is currently playing
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            // Any exception from setup is printed or, for other RuntimeExceptions, ignored; in
            // that case the flag and the icon stay as they were.
            try {
                mediaPlayer.setDataSource(soundURL);
                // prepareAsync returns at once; playback begins in onPrepared, which also sets the
                // flag and shows the active gif.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.audio_active);
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            // reset then release frees the player, so a MediaPlayer cannot be
                            // passed to playSound again after it completes or fails; each call
                            // needs a fresh instance. The flag is cleared so the next sound may
                            // start.
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.audio);
                            }
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Errors take the same cleanup path as completion: the player is released,
                        // the flag is cleared and the idle gif is restored, whether or not mp is
                        // null.
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.audio);
                        }
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                // The narrower exception types must be caught before RuntimeException, because
                // Java rejects a catch of a subclass placed after a catch of its superclass.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {

            }
        }
    }
}
