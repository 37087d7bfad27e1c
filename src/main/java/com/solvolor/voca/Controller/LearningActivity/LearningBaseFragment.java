/*
 * Base fragment for the learning screens: it gives subclasses close handling, audio playback, the
 * flow for choosing a learning method and its words, and the launch of the test screen. A close
 * button either finishes the host activity or reopens ProductLearningDetailActivity for the topic,
 * depending on whether spSystemType is empty, and can first ask for confirmation in an exit
 * dialog. The sound helpers use an application-wide isPlaying flag in VocaApplication so that only
 * one word or sample sound plays at a time, and playSound can chain into playSampleSound when its
 * sound completes. Picking a method in chooseLearning fetches the topic's words through
 * chooseLearningWord, which passes the parsed lists to displayChooseLearningWordDialog; that
 * dialog's learn button launches the matching activity with the checked definition ids. The
 * isAllOn and isUnknowOn fields hold the two switch states of that word dialog and are shared by
 * its click handlers.
 */
package com.solvolor.voca.Controller.LearningActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.LearningChooseWordAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingFragment;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call these helpers from their own views. The spCourseLink, spPartLink and
 * spSystemType values forwarded to every launched activity, and mActivity, are not declared here
 * and come from BaseFragment.
 */
public class LearningBaseFragment extends BaseFragment {
    protected String vocabularyId = "";

    /**
     * Shared by every playTestingSound call. Only the first onPrepared after the flag is reset may
     * start playback; once the flag is set, a later onPrepared releases its player instead of
     * playing it.
     */
    boolean isPrepared;
    /**
     * Both switch states start on, and each word dialog sets them on again when it opens.
     */
    boolean isAllOn;
    /**
     * Tracks the Unknown switch in the word dialog. Each switch handler turns the other switch
     * off, so after any tap at most one of isAllOn and isUnknowOn is true, even though both start
     * true.
     */
    boolean isUnknowOn;

    public LearningBaseFragment() {
        isPrepared = false;
        isAllOn = true;
        isUnknowOn = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.learning_base_fragment, container, false);
    }

    /**
     * Wires a close button that has no confirmation dialog. Nothing is wired when rlClose is null
     * or vocabularyId is empty, so the button keeps any earlier listener. When spSystemType holds
     * a value, the host just finishes and slides out to the right. Otherwise the detail screen is
     * opened with vocabularyId as topic_id, and the host is finished after startActivity.
     */
    public void learningClose(RelativeLayout rlClose, final String vocabularyId) {
        if (rlClose != null && !"".equals(vocabularyId)) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!spSystemType.isEmpty()) {
                        mActivity.finish();

                        // overridePendingTransition is called right after finish so that the
                        // static and slide-out-right pair replaces the default closing animation.
                        mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    } else {
                        Intent mainIntent = new Intent(mActivity, ProductLearningDetailActivity.class);
                        mainIntent.putExtra("topic_id", vocabularyId);
                        Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                        mActivity.startActivity(mainIntent, options);
                        // Finishing after starting the detail activity removes this learning
                        // screen from the back stack.
                        mActivity.finish();
                    }
                }
            });
        }
    }

    /**
     * Works like the two-argument overload, except that when has_popup is true a tap opens
     * learningExitMsg. The close or navigate step then runs only if the user confirms in that
     * dialog.
     */
    public void learningClose(RelativeLayout rlClose, final String vocabularyId, final boolean has_popup) {
        if (rlClose != null && !"".equals(vocabularyId)) {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (has_popup == true) {
                        learningExitMsg(vocabularyId);
                    } else {
                        if (!spSystemType.isEmpty()) {
                            mActivity.finish();

                            mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                        } else {
                            Intent mainIntent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            mainIntent.putExtra("topic_id", vocabularyId);
                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                            mActivity.startActivity(mainIntent, options);
                            mActivity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a full-screen confirmation dialog on a transparent background. tvBack only dismisses
     * it; tvExit dismisses it and then performs the same exit as learningClose, using the
     * vocabularyId captured here.
     */
    private void learningExitMsg(final String vocabularyId) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature has to run before setContentView, because Android rejects window features
        // requested after content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions lets the learning_exit_dialog layout fill the screen
        // over the transparent window background.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView tvBack   = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit   = (TextView) dialog.findViewById(R.id.tvExit);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!spSystemType.isEmpty()) {
                    mActivity.finish();

                    mActivity.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else {
                    Intent mainIntent = new Intent(mActivity, ProductLearningDetailActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                }
            }
        });

        // The window animation is set before show, so the dialog enters with the bottom animation
        // style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        dialog.show();
    }

    /**
     * Plays the sound at url on a new MediaPlayer owned by this call. Separately, it asks
     * testingFragment to update its content two seconds later. The timer is not tied to
     * preparation, completion or error, so the content moves on even when the sound fails or is
     * still playing. Unlike playSound, this method neither reads nor sets the application-wide
     * isPlaying flag.
     */
    protected void playTestingSound(final TestingFragment testingFragment, String url) {
        final MediaPlayer mPlayer = new MediaPlayer();

        // Resetting the shared flag lets the first onPrepared after this point start playback.
        isPrepared = false;

        /* Update the testing content after two seconds */
        new CountDownTimer(2000, 1000) {
            // Only onFinish matters; the one-second ticks do nothing.
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                testingFragment.updateTestingContent();
            }
        }.start();

        try {
            // A failure in setDataSource or prepareAsync is caught below and the player is
            // released, so no preparation follows from this call.
            mPlayer.setDataSource(url);

            // prepareAsync returns at once; playback starts later, from onPrepared.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mPlayer.release();
        } catch (SecurityException e) {
            e.printStackTrace();
            mPlayer.release();
        }

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                // The first preparation since the flag was last reset claims the flag and starts
                // playback. When the flag is already true, the prepared player is reset and
                // released without playing. Example: two quick calls both reset the flag; the
                // first player to prepare plays, and the second is discarded.
                if (!isPrepared) {
                    isPrepared = true;

                    if (player != null) {
                        mPlayer.start();
                    }
                } else {
                    if (player != null) {
                        player.reset();
                        player.release();
                    }
                }
            }
        });

        // After normal completion the player is reset and released and is not reused.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayer != null) {
                    mPlayer.reset();
                    mPlayer.release();
                }
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Sets the shared flag so that a later onPrepared takes the release branch, until
                // the next playTestingSound call resets it.
                if (isPrepared == false) {
                    isPrepared = true;
                }

                if (mPlayer != null) {
                    mPlayer.reset();
                    mPlayer.release();
                }

                // Returning false tells MediaPlayer that this listener did not handle the error.
                return false;
            }
        });
    }

    /**
     * Plays url on the caller's MediaPlayer and shows the active gif while it plays. On completion
     * the player is released and the lock is cleared. If isPlaySample is true, a fresh MediaPlayer
     * then plays sampleSoundUrl through playSampleSound, and the gif is left for that method to
     * update. The caller must pass an unprepared player and must not use it afterwards, because
     * this method and its listeners release it.
     */
    protected void playSound(final MediaPlayer mPlayer, String url, final String sampleSoundUrl, final GifView imgSound, final boolean isPlaySample) {
        // The lock is read once here; the listeners below set it when playback starts and clear it
        // when playback ends.
        boolean isPlaying = ((VocaApplication) mActivity.getApplication()).getIsPlaying();

        // The application-wide isPlaying flag works as a single-playback lock. While any sound
        // holds it, this call plays nothing and releases the given player.
        if (isPlaying == false) {
            try {
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Playback starts as soon as the data is ready. The lock and the active
                        // icon are set at that point, not when playSound is called.
                        mPlayer.start();

                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setGifResource(R.mipmap.audio_active);
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();

                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                            // The lock is cleared before the sample starts because playSampleSound
                            // checks isPlaying. If the lock were still set, it would release the
                            // new player without playing it.
                            if (isPlaySample == true) {
                                // A new player is needed because mPlayer has just been released
                                // and cannot be prepared again.
                                final MediaPlayer sPlayer = new MediaPlayer();
                                playSampleSound(sPlayer, sampleSoundUrl, imgSound);
                            } else {
                                imgSound.setGifResource(R.mipmap.audio);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();
                        }

                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        // A failure during playback releases the player, clears the lock and
                        // restores the idle icon, so the next tap can play.
                        imgSound.setGifResource(R.mipmap.audio);

                        return false;
                    }
                });

            } catch (IllegalArgumentException e) {
                // These failures happen before onPrepared, so the lock was never claimed and only
                // the player needs releasing; the icon stays as it was.
                e.printStackTrace();
                mPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (SecurityException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (RuntimeException e) {
                // Any other runtime failure from setDataSource or prepareAsync is handled the same
                // way but is not printed.
                mPlayer.release();
            }
        } else {
            mPlayer.release();
        }
    }

    /**
     * Uses the same lock-guarded playback as playSound, for a single sample sound with no
     * chaining. The active gif shows while the sample plays, and the idle gif returns on
     * completion or on error.
     */
    protected void playSampleSound(final MediaPlayer mPlayer, String url, final GifView imgSound) {
        boolean isPlaying = ((VocaApplication) mActivity.getApplication()).getIsPlaying();

        if (isPlaying == false) {
            try {
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        mPlayer.start();

                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setGifResource(R.mipmap.audio_active);
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();

                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                            imgSound.setGifResource(R.mipmap.audio);
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();
                        }

                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setGifResource(R.mipmap.audio);

                        return false;
                    }
                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (SecurityException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (RuntimeException e) {
                mPlayer.release();
            }
        } else {
            // While the lock is held, the sample player is released without playing and the icon
            // is left as it was.
            mPlayer.release();
        }
    }

    /**
     * Nothing is shown when isUnknow is below 0. The buttons map to type codes 1 Guess, 2 Writing,
     * 3 Speaking and 4 Flashcard, which are passed on to chooseLearningWord.
     */
    protected void chooseLearning(final Activity mActivity, final String vocabularyId, int isUnknow, int isLearnContext) {
        if (isUnknow > -1) {
            // The dialog is built on the mActivity parameter, which shadows the inherited field.
            // The whole flow from here through displayChooseLearningWordDialog uses the activity
            // passed in.
            final Dialog dialog = new Dialog(mActivity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.learning_choose_method_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            Button btnFlashcard = (Button) dialog.findViewById(R.id.btnFlashcard);
            Button btnWriting   = (Button) dialog.findViewById(R.id.btnWriting);
            Button btnSpeaking  = (Button) dialog.findViewById(R.id.btnSpeaking);
            Button btnGuess     = (Button) dialog.findViewById(R.id.btnGuess);

            //  Guess
            btnGuess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    chooseLearningWord(mActivity, vocabularyId, 1);
                }
            });

            //  Writing
            btnWriting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    chooseLearningWord(mActivity, vocabularyId, 2);
                }
            });

            //  Speaking
            btnSpeaking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    chooseLearningWord(mActivity, vocabularyId, 3);
                }
            });

            //  Flash Card
            btnFlashcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    chooseLearningWord(mActivity, vocabularyId, 4);
                }
            });

            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
            dialog.show();
        }
    }

    /**
     * Offers three ways to start a method of the given type. tvLearn1 opens the word picker
     * through chooseLearningWord, while tvLearn2 and tvLearn3 launch the activity for type
     * directly, with is_unknow set to 1 or 0. Type 1 is Guess, 2 Writing, 3 Speaking, and any
     * other value Flashcard. When learnedWordCount is 0, the tvLearn2 option is hidden.
     */
    private void chooseLearningType(final Activity mActivity, final String vocabularyId, final int type, final int learnedWordCount) {
        //  Display type choosing dialog
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_type_dialog);

        TextView tvLearn1 = (TextView) dialog.findViewById(R.id.tvLearn1);
        TextView tvLearn2 = (TextView) dialog.findViewById(R.id.tvLearn2);
        TextView tvLearn3 = (TextView) dialog.findViewById(R.id.tvLearn3);

        if (learnedWordCount == 0) {
           tvLearn2.setVisibility(View.GONE);
        }

        tvLearn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                chooseLearningWord(mActivity, vocabularyId, type);
            }
        });

        tvLearn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The four branches differ only in the target activity. Each carries the topic and
                // the course, part and system type, and finishes the host.
                if (type == 1) {
                    Intent mainIntent = new Intent(mActivity, LearningGuessActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("is_unknow", 1);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                } else if (type == 2) {
                    Intent mainIntent = new Intent(mActivity, LearningWritingActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("is_unknow", 1);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                } else if (type == 3) {
                    Intent mainIntent = new Intent(mActivity, LearningSpeakingActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("is_unknow", 1);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                } else {
                    Intent mainIntent = new Intent(mActivity, LearningFlashcardActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("is_unknow", 1);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                }
            }
        });

        tvLearn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (type == 1) {
                    Intent mainIntent = new Intent(mActivity, LearningGuessActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("is_unknow", 0);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                } else if (type == 2) {
                    Intent mainIntent = new Intent(mActivity, LearningWritingActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("is_unknow", 0);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                } else if (type == 3) {
                    Intent mainIntent = new Intent(mActivity, LearningSpeakingActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("is_unknow", 0);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                } else {
                    Intent mainIntent = new Intent(mActivity, LearningFlashcardActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("is_unknow", 0);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Requests the topic's word lists for the chosen type and opens the word picker when the reply
     * succeeds. The request params hold the endpoint under url, the stored user_id and
     * login_token, the topic, the stored sound type, and the course, part and system type. A reply
     * whose status_code is not 1 goes to redirectLogin. A reply without status_code, or without
     * topicData, does nothing.
     */
    private void chooseLearningWord(final Activity mActivity, final String vocabularyId, final int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        HelperFunction helper = new HelperFunction();
        HashMap<String, String> dataUser    = helper.getDataUserInfo(mActivity);

        params.put("url", "https://api.wordlearn.example/api/vocabulary/choose-learn-words");
        params.put("user_id", dataUser.get("user_id").toString());
        params.put("login_token", dataUser.get("login_token").toString());
        params.put("topic_id", vocabularyId);
        String soundTypeIds = helper.getDataString(mActivity, "sound_type");
        // An empty stored sound type is sent as 1.
        if (soundTypeIds == "" || soundTypeIds.isEmpty()) {
            soundTypeIds = "1";
        }
        params.put("sound_type", soundTypeIds);

        // These three inherited values are sent as they are, and they are also forwarded to every
        // activity launched from this flow.
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject obj = null;

                try {
                    // A reply that is not valid JSON throws here and is only printed, so neither a
                    // dialog nor a redirect happens.
                    obj = new JSONObject(data);

                    if (obj.has("status_code")) {
                        if (obj.getInt("status_code") == 1) {
                            if (obj.has("topicData")) {
                                // The topic list fills the dialog's rows; the unknown list only
                                // drives the Unknown switch.
                                ArrayList<WordModel> arrayListWords         = updateLearningWord(obj.getString("topicData"));
                                // getString throws when list_unknow is absent; the catch below
                                // handles it and no dialog is shown. A value that does not parse
                                // as a JSON array gives an empty list, which hides the Unknown
                                // switch.
                                ArrayList<WordModel> arrayListUnknowWords   = updateLearningWord(obj.getString("list_unknow"));

                                displayChooseLearningWordDialog(mActivity, vocabularyId, type, arrayListWords, arrayListUnknowWords);
                            }
                        } else {
                            redirectLogin(mActivity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        asyncTask.execute(params);
    }

    /**
     * Shows a full-screen list of the topic's words with two switches, All and Unknown, that check
     * words in bulk. The learn button joins the checked definition ids and launches the activity
     * for type: 1 Guess, 2 Writing, 3 Speaking, anything else Flashcard. The adapter shows
     * arrayListWords directly, so the switch handlers change each WordModel's checked flag in
     * place and then refresh the list.
     */
    private void displayChooseLearningWordDialog(final Activity mActivity, final String vocabularyId, final int type, final ArrayList<WordModel> arrayListWords, final ArrayList<WordModel> arrayListUnknowWords) {
        //  Display learning word list
        final Dialog dialog = new Dialog(mActivity, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_word_dialog);

        RelativeLayout rlClose      = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlAll        = (RelativeLayout) dialog.findViewById(R.id.rlAll);
        RelativeLayout rlUnknow     = (RelativeLayout) dialog.findViewById(R.id.rlUnknow);

        final ImageView imgAll      = (ImageView) dialog.findViewById(R.id.imgAll);
        final ImageView imgUnknow   = (ImageView) dialog.findViewById(R.id.imgUnknow);

        TextView tvAll      = (TextView) dialog.findViewById(R.id.tvAll);
        TextView tvCenter   = (TextView) dialog.findViewById(R.id.tvCenter);
        TextView tvUnknow   = (TextView) dialog.findViewById(R.id.tvUnknow);
        ListView lvWords    = (ListView) dialog.findViewById(R.id.lvWords);

        final LearningChooseWordAdapter arrayAdapter = new LearningChooseWordAdapter(mActivity, R.layout.learning_choose_word_item, arrayListWords);
        lvWords.setAdapter(arrayAdapter);
        isAllOn = true;
        isUnknowOn = true;

        // With no unknown words, the Unknown switch and the center text are hidden. The All switch
        // is centered by adding CENTER_HORIZONTAL to its layout params, and setLayoutParams
        // applies the changed rule.
        if (arrayListUnknowWords.size() == 0) {
            rlUnknow.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  rlAll.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlAll.setLayoutParams(params);

            tvCenter.setVisibility(View.GONE);
            rlAll.setVisibility(View.VISIBLE);
        }

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tapping All always turns the Unknown switch off and flips All. It then sets every word's
        // checked flag to the new All state, overriding any earlier per-word choice. Example: with
        // All on, a tap turns it off and unchecks every word.
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgUnknow.setImageResource(R.drawable.switch_off_gray);
                isUnknowOn = false;

                if (isAllOn == true) {
                    isAllOn = false;

                    imgAll.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isAllOn = true;

                    imgAll.setImageResource(R.drawable.switch_on_blue);
                }

                for (int i = 0; i < arrayListWords.size(); i ++) {
                    if (isAllOn == true) {
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }

                // notifyDataSetChanged redraws the rows from the updated flags; without it the
                // switch icons would change but the list would not.
                arrayAdapter.notifyDataSetChanged();
            }
        });

        // Tapping Unknown always turns All off and flips Unknown. When Unknown ends up on, the
        // words whose definition id appears in the unknown list are checked and all others are
        // unchecked. When it ends up off, every word is unchecked. Example: words with ids 5, 7
        // and 9 and unknown id 7 leave only the word with id 7 checked.
        rlUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgAll.setImageResource(R.drawable.switch_off_gray);
                isAllOn = false;

                if (isUnknowOn == true) {
                    isUnknowOn = false;

                    imgUnknow.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isUnknowOn = true;

                    imgUnknow.setImageResource(R.drawable.switch_on_blue);
                }

                //  Unknow word in word list
                String[] arr_unknow = new String[arrayListUnknowWords.size()];
                // Only definition ids are compared, so matching depends on both lists in the reply
                // using the same synset_id values.
                for (int i = 0; i < arrayListUnknowWords.size(); i++) {
                    arr_unknow[i] = arrayListUnknowWords.get(i).getDefinitionId();
                }

                for (int i = 0; i < arrayListWords.size(); i ++) {
                    String definitionId = arrayListWords.get(i).getDefinitionId();

                    if (Arrays.asList(arr_unknow).contains(definitionId) && isUnknowOn == true) {
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }

                arrayAdapter.notifyDataSetChanged();
            }
        });

        Button btnLearn = (Button) dialog.findViewById(R.id.btnLearn);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the list_word extra by joining the checked ids with the two-character
                // separator ",_" and trimming the trailing separator. Example: checked ids 12 and
                // 34 give "12,_34,_", which is trimmed to "12,_34".
                String selected_definition_ids = "";

                for (int i = 0; i < arrayListWords.size(); i ++) {
                    if (arrayListWords.get(i).isChecked() == true) {
                        selected_definition_ids += arrayListWords.get(i).getDefinitionId() + ",_";
                    }
                }
                // When no word is checked the string is never reassigned, so the trim is skipped
                // and the activity receives an empty list_word.
                if (selected_definition_ids != "") {
                    selected_definition_ids = selected_definition_ids.substring(0, selected_definition_ids.length() - 2);
                }

                dialog.dismiss();

                //  Start Learning Activity
                if (type == 1) {
                    Intent mainIntent = new Intent(mActivity, LearningGuessActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("list_word", selected_definition_ids);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                } else if (type == 2) {
                    Intent mainIntent = new Intent(mActivity, LearningWritingActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("list_word", selected_definition_ids);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                } else {
                    Intent mainIntent = new Intent(mActivity, type == 3 ? LearningSpeakingActivity.class : LearningFlashcardActivity.class);
                    mainIntent.putExtra("topic_id", vocabularyId);
                    mainIntent.putExtra("list_word", selected_definition_ids);
                    mainIntent.putExtra("sp_course_link", spCourseLink);
                    mainIntent.putExtra("sp_part_link", spPartLink);
                    mainIntent.putExtra("sp_system_type", spSystemType);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(mainIntent, options);
                    mActivity.finish();
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Parses a JSON array string into WordModels. It maps lemma to word, pos to word type,
     * pronounce to pronounce, synset_id to definition id, word_id to word id, and url_sound to
     * sound url; an absent key leaves that model field untouched. Input that fails isJSONValid
     * gives an empty list. A JSONException partway, such as an element that is not an object,
     * stops parsing but keeps the words already added.
     */
    private ArrayList<WordModel> updateLearningWord(String json) {
        ArrayList<WordModel> arrayList = new ArrayList<WordModel>();

        if (isJSONValid(json) == true) {
            JSONArray jsonArray = null;

            try {
                jsonArray = new JSONArray(json);

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = null;

                        jsonObject = jsonArray.getJSONObject(i);

                        WordModel wordModel = new WordModel();
                        if (jsonObject.has("lemma")) {
                            wordModel.setWord(jsonObject.getString("lemma"));
                        }
                        if (jsonObject.has("pos")) {
                            wordModel.setWordType(jsonObject.getString("pos"));
                        }
                        if (jsonObject.has("pronounce")) {
                            wordModel.setPronounce(jsonObject.getString("pronounce"));
                        }
                        if (jsonObject.has("synset_id")) {
                            // The definition id is what the word dialog compares against the
                            // unknown list and what the learn button sends.
                            wordModel.setDefinitionId(jsonObject.getString("synset_id"));
                        }
                        if (jsonObject.has("word_id")) {
                            wordModel.setWordId(jsonObject.getString("word_id"));
                        }
                        if (jsonObject.has("url_sound")) {
                            wordModel.setSoundUrl(jsonObject.getString("url_sound"));
                        }

                        // Each element becomes one model, so the list keeps the reply's order and
                        // any duplicates.
                        arrayList.add(wordModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayList;
    }

    /**
     * Opens TestingActivity for topicId with the course, part and system type extras, and finishes
     * the host activity so that the test replaces the learning screen.
     */
    protected void testing(Activity mActivity, String topicId) {
        //  Open Testing Activity
        Intent mainIntent = new Intent(mActivity, TestingActivity.class);
        mainIntent.putExtra("topic_id", topicId);
        mainIntent.putExtra("sp_course_link", spCourseLink);
        mainIntent.putExtra("sp_part_link", spPartLink);
        mainIntent.putExtra("sp_system_type", spSystemType);
        Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
        mActivity.startActivity(mainIntent, options);
        mActivity.finish();
    }

    /**
     * Returns seconds by the character length of words: up to 10 gives 15, up to 20 gives 20,
     * up to 30 gives 25, and longer gives 30. For example, a length of 25 gives 25. A null
     * argument throws.
     */
    protected int getTestTime(String words) {
        // The bounds are inclusive: exactly 10 characters gives 15, 11 gives 20, and 31 gives 30.
        // The length counts every character of the string, spaces included.
        int secondsInt = 0;
        if (words.length() <= 10) {
            secondsInt = 15;
        } else if (words.length() <= 20) {
            secondsInt = 20;
        } else if (words.length() <= 30) {
            secondsInt = 25;
        } else {
            secondsInt = 30;
        }

        return secondsInt;
    }
}
