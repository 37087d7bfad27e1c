/*
 * Base fragment for learning screens that gives subclasses a back-button handler, a
 * leave-confirmation dialog and a one-clip-at-a-time audio player. learningClose binds the back
 * control once productLink is set. It either opens the dialog from learningExitMsg, pausing a test
 * countdown first, or goes straight to IntroductionActivity with the product, lesson and course
 * extras and finishes the host. The dialog restarts that countdown whenever it is dismissed,
 * except when the user chooses to leave. playSound checks and sets a flag on VocaApplication so a
 * new clip is refused while another plays, and frees the player when the clip ends or fails.
 * Subclasses fill productLink, lessonLink and lessonName, while the sp fields and mActivity are
 * inherited.
 */
package com.solvolor.voca.Controller.Natural;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;

/**
 * Base Fragment For Learning
 *
 */

public class NaturalLearningBaseFragment extends BaseFragment {

    /* LEARNING DATA */
    protected String productLink = "";
    protected String productName = "";
    /**
     * Copied into the IntroductionActivity intent by both leave paths, together with the sp
     * course, part and system type fields.
     */
    protected String lessonLink = "";
    protected String lessonName = "";

    /**
     * INIT VIEW
     */


    public NaturalLearningBaseFragment() {
        // Required empty public constructor
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.natural_learning_base_fragment, container, false);
    }

    /**
     * CONTROL GROUP
     */
    protected void learningClose(final Activity mActivity, RelativeLayout rlBack, final boolean isHasPopup, final boolean isTest, final CountDownTimer countDownTimer) {
        // A null rlBack means no handler is bound here, so the screen gets no back action from
        // this method.
        if (rlBack != null) {
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until productLink is set, a click does nothing at all.
                    if (!"".equals(productLink)) {
                        if (isHasPopup) {
                            // The test countdown is paused while the exit dialog is open. Its
                            // dismiss listener calls start(), which runs the CountDownTimer again
                            // from its full duration; the test clocks count their own seconds, so
                            // the time left carries on.
                            if (isTest && countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            learningExitMsg(mActivity, productLink, isTest, countDownTimer);
                        } else {
                            // Direct leave for screens without a popup. The extras match those
                            // sent by the dialog's exit path, so both routes open the introduction
                            // in the same state.
                            Intent intent = new Intent(mActivity, IntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("lesson_link", lessonLink);
                            intent.putExtra("lesson_name", lessonName);
                            intent.putExtra("sp_course_link", spCourseLink);
                            intent.putExtra("sp_part_link", spPartLink);
                            intent.putExtra("sp_system_type", spSystemType);

                            Bundle bndlAnimation =
                                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                            // The host is finished after the introduction starts, so Back on the
                            // introduction does not return to this lesson.
                            mActivity.finish();
                        }
                    }
                }
            });
        }
    }

    protected void learningExitMsg(final Activity mActivity, final String productLink, final boolean isTest, final CountDownTimer countDownTimer) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        // A transparent window background with a full-screen size lets the dialog layout fill the
        // screen with only its own drawing.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlExit = (RelativeLayout) dialog.findViewById(R.id.rlExit);
        TextView tvBack = dialog.findViewById(R.id.tvBack);
        TextView tvExit = dialog.findViewById(R.id.tvExit);

        // Runs on every dismissal, whether from tvBack, rlExit or the system back key. Any way of
        // staying on the lesson therefore restarts the test countdown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isTest && countDownTimer != null) {
                    countDownTimer.start();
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
                Intent intent = new Intent(mActivity, IntroductionActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlAnimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                mActivity.startActivity(intent, bndlAnimation);
                // The listener is removed before dismiss so that leaving does not restart the
                // countdown while the host finishes.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                mActivity.finish();
            }
        });

        // Set before show so the dialog opens with the bottom animation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;

        // A finishing host may already have lost its window, so the dialog is shown only while the
        // activity is still live.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * PLAY SOUND
     */
    protected void playSound(final MediaPlayer mPlayer, String src, final GifView imgSound) {
        // The flag lives on the application object, so every screen shares it. A call made while
        // any clip plays is dropped, not queued.
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(src);
                // Preparation runs asynchronously. Playback starts in onPrepared, and only then is
                // the playing flag set and the icon switched to the active GIF.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.audio_active);
                        }
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            // The player is reset and released here, so a MediaPlayer passed to
                            // playSound serves one clip only, and a later call needs a new
                            // instance.
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.audio);
                            }
                        }
                    }
                });

                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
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
                // Errors from setDataSource or prepareAsync are logged and swallowed. The flag was
                // never set, so a later call can try again. Any other RuntimeException is dropped
                // silently by the last catch.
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
