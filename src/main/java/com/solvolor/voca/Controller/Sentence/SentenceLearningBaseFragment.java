/*
 * Fragment counterpart of the sentence-lesson base screen. It inflates a shared base layout and
 * offers the same close-button and exit-confirmation flow, acting on a host activity passed in by
 * the caller. It also plays a lesson sound from a link through a caller-supplied MediaPlayer. A
 * flag on the application object stops a new clip from starting while one is marked as playing,
 * and a GIF icon switches between its active and idle images. spSystemType and mActivity are
 * inherited.
 */
package com.solvolor.voca.Controller.Sentence;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;

public class SentenceLearningBaseFragment extends BaseFragment {

    /**
     * Same rule as the activity: while this is empty, the close button ignores clicks.
     */
    protected String productLink = "";
    protected String productName = "";
    protected String lessonLink = "";
    protected String lessonName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_learning_base_fragment, container, false);

        return view;
    }

    /**
     * Behaves like the activity version. The slide-out transition is applied to mActivity because
     * a fragment has no overridePendingTransition of its own. The mActivity parameter shadows the
     * inherited field inside this method.
     */
    protected void learningClose(final Activity mActivity, RelativeLayout rlClose, final boolean isHasPopup, final boolean isTest, final CountDownTimer timer) {
        if (rlClose != null) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty productLink makes the click do nothing.
                    if (!"".equals(productLink)) {
                        if (isHasPopup) {
                            if (isTest) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                            learningExitMsg(mActivity, productLink, isTest, timer);
                        } else {
                            if (!spSystemType.isEmpty()) {
                                mActivity.finish();
                                mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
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
                    }
                }
            });
        }
    }

    /**
     * Same confirmation flow as the activity version: any dismissal restarts a test timer, except
     * the exit button, which first clears the dismiss listener.
     */
    protected void learningExitMsg(final Activity mActivity, final String productLink, final boolean isTest, final CountDownTimer timer) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rlExit = (RelativeLayout) dialog.findViewById(R.id.rlExit);
        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit = (TextView) dialog.findViewById(R.id.tvExit);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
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
                // The listener is cleared so leaving does not restart the test timer.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                if (!spSystemType.isEmpty()) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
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

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        // The dialog is not shown on a finishing host activity, since it would have no valid
        // window.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Plays soundLink through mPlayer only when the application's playing flag is false; otherwise
     * the call does nothing. Preparation is asynchronous: onPrepared starts playback, raises the
     * flag and shows the active GIF. Completion or error resets and releases the player, lowers
     * the flag and restores the idle icon. Because the player is released at the end, each call
     * needs a fresh MediaPlayer.
     */
    protected void playSound(final MediaPlayer mPlayer, String soundLink, final GifView imgSound) {
        // The flag lives on the application object, so it is shared by every screen that checks
        // it.
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            // Failures while setting the source or preparing are caught below. The listed ones
            // print a stack trace, and other runtime exceptions are dropped silently. In either
            // case the flag stays false and the icon is unchanged.
            try {
                mPlayer.setDataSource(soundLink);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mPlayer.start();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.audio_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if(mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.audio);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        if(mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.audio);
                        }
                        return false;
                    }
                });
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (SecurityException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
            }
        }
    }
}
