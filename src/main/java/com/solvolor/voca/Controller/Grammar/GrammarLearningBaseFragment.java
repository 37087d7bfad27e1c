/*
 * Shared fragment base for the grammar learning screens, holding helpers that subclasses attach to
 * their own views and activity. learningClose wires a close button that either leaves at once or,
 * with the popup flag, pauses a test timer and hands over to learningExitMsg. That dialog restarts
 * the timer when it is dismissed and leaves the lesson on Exit. chooseLearning shows a dialog that
 * opens the theory or exercise screen for a lesson and finishes the current activity. playSound
 * plays one audio URL, skipping the call while an app-wide playing flag in VocaApplication is set,
 * and swaps the GIF icon while the clip plays.
 */
package com.solvolor.voca.Controller.Grammar;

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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;

public class GrammarLearningBaseFragment extends BaseFragment {
    /**
     * Lesson and product context shared with subclasses; learningClose reads the productLink
     * field, while learningExitMsg and chooseLearning take same-named parameters that shadow these
     * fields inside them.
     */
    protected String productLink = "", productName = "", lessonLink = "", lessonName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.grammar_learning_base_fragment, container, false);
    }

    /**
     * Attaches the close behavior to rlClose, and a null rlClose leaves nothing attached. isTest
     * and timer only matter when isHasPopup is true. Without the popup, a non-empty spSystemType
     * just finishes the activity, and an empty one opens ProductLearningActivity for productLink
     * and then finishes.
     */
    protected void learningClose(final Activity mActivity, RelativeLayout rlClose, final boolean isHasPopup, final boolean isTest, final CountDownTimer timer) {
        if (rlClose != null) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (productLink != "") {
                        if (isHasPopup) {
                            // The timer is cancelled before the dialog opens so a test does not
                            // keep counting behind it; learningExitMsg starts it again if the user
                            // stays.
                            if (isTest && timer != null) {
                                timer.cancel();
                            }
                            learningExitMsg(mActivity, productLink, isTest, timer);
                        } else {
                            if(!spSystemType.isEmpty()){
                                mActivity.finish();

                                // Called right after finish so the closing activity uses the
                                // slide-out-right animation instead of the default transition.
                                mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                            } else {
                                //go to product detail
                                Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                                intent.putExtra("product_link", productLink);
                                // makeCustomAnimation gives the product screen a
                                // slide-in-from-left entry while the current screen slides out to
                                // the right.
                                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                        R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                                mActivity.startActivity(intent, bundle);

                                // Finishing after the start keeps the learning screen off the back
                                // stack, so Back from the product screen does not return here.
                                mActivity.finish();
                            }
                        }
                    }

                }
            });
        }

    }

    /**
     * Shows a full-screen confirm dialog for leaving a lesson. Back and rlExit only dismiss, which
     * runs the dismiss listener and, for a test, starts the timer again. Exit leaves the same way
     * learningClose does without a popup.
     */
    protected void learningExitMsg(final Activity mActivity, final String productLink, final boolean isTest, final CountDownTimer timer) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must come before setContentView, since Android rejects window features
        // once content is set; the transparent background and MATCH_PARENT size let the dialog
        // layout fill the screen itself.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlExit = (RelativeLayout) dialog.findViewById(R.id.rlExit);
        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit = (TextView) dialog.findViewById(R.id.tvExit);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // CountDownTimer.start counts from the timer's full length again, so a test
                // resumed here starts its countdown over rather than continuing from where it was
                // cancelled.
                if (isTest) {
                    if (timer != null) {
                        timer.start();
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
            public void onClick(View view) {
                // The listener is cleared first so this dismiss does not start a test timer for a
                // screen that is about to close.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                if(!spSystemType.isEmpty()){
                    mActivity.finish();

                    mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else {
                    //go to product detail
                    Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                    intent.putExtra("product_link", productLink);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                            R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    mActivity.startActivity(intent, bundle);

                    mActivity.finish();
                }
            }
        });

        // The window animation is set before show so the dialog enters and leaves with the bottom
        // style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;//style id
        // show is skipped when the activity is already finishing, since its window may be going
        // away.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Offers Theory or Exercise for one lesson. Tapping rlClose or rlDialog only dismisses. Either
     * button passes the lesson parameters plus spCourseLink, spPartLink and spSystemType to the
     * chosen activity and finishes mActivity, so the host screen does not stay on the back stack.
     */
    protected void chooseLearning(final Activity mActivity, final String productLink, final String lessonLink, final String lessonName) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        Button btnTheory = (Button) dialog.findViewById(R.id.btnTheory);
        Button btnExercise = (Button) dialog.findViewById(R.id.btnExercise);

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
            public void onClick(View view) {
                dialog.dismiss();

                //go to theory activity
                Intent intent = new Intent(mActivity, TheoryActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, bundle);

                mActivity.finish();
            }
        });
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                //go to exercise activity
                Intent intent = new Intent(mActivity, ExerciseActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, bundle);

                mActivity.finish();
            }
        });


        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;//style id
        dialog.show();
    }

    /**
     * Starts playback only while the app-wide playing flag is false; otherwise the call does
     * nothing. Exceptions from setDataSource or prepareAsync are caught and printed, and no sound
     * plays. After completion or an error the player is reset and released, so the same
     * MediaPlayer cannot be passed in again and each clip needs a fresh one.
     */
    protected void playSound(final MediaPlayer mPlayer, String soundUrl, final GifView imgSound) {
        if (!(((VocaApplication) mActivity.getApplication()).getIsPlaying())) {
            try {
                mPlayer.setDataSource(soundUrl);
                // prepareAsync returns at once, and the player starts only in onPrepared. The flag
                // turns true and the icon switches to the active GIF only at that point, so the
                // flag stays false while the clip is still preparing.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.audio_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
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
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (RuntimeException re) {

            }
        }
    }

}
