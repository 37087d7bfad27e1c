/*
 * Provides shared behaviour for the community library's learning and testing screens. It handles
 * leaving a screen for a detail or test-result screen, playing word audio through MediaPlayer,
 * nested dialogs that pick a learning method and a word set, and a pressed look for buttons. The
 * fields vocabularyId, status and testId are read when an exit intent is built, and testId alone
 * picks the destination. The audio methods coordinate through an application-wide isPlaying flag,
 * and playTestingSound shares the isPrepared field between its timer and its player callbacks. The
 * learning path runs chooseLearning, then chooseLearningType, then either a direct activity launch
 * or a server request whose word list feeds a selection dialog.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.LearningChooseWordAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment whose helpers are called by concrete learning and testing fragments; every
 * navigation helper finishes the hosting activity after starting the next one, so the user cannot
 * go back to the screen being left.
 */
public class LibraryCommunityLearningBaseFragment extends BaseFragment {
    /**
     * Default product id; the close helpers take their own vocabularyId argument, which shadows
     * this field inside them.
     */
    protected String vocabularyId = "";
    /**
     * Passed through unchanged as the "status" extra of every close or exit intent.
     */
    protected int status = 0;
    /**
     * Zero sends a closing user to the library detail screen; any other value sends them to the
     * testing result screen.
     */
    protected int testId = 0;
    /**
     * Shared by one playTestingSound call's timer, prepared and error callbacks; whichever of them
     * first flips it to true decides the outcome, and a new call resets it to false.
     */
    boolean isPrepared = false;

    /**
     * Only inflates the base layout; attachToRoot is false because the fragment framework adds the
     * returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_learning_base_fragment, container, false);

        return view;
    }

    /**
     * Wires the close control to navigate without asking for confirmation; with a null layout or
     * an empty id no listener is attached, so the control does nothing.
     */
    public void learningClose(RelativeLayout rlClose, final String vocabularyId) {
        if(rlClose != null && vocabularyId != "") {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;

                    // The destination is chosen at click time, so a testId changed after wiring is
                    // still honoured.
                    if(testId == 0) {
                        intent = new Intent(mActivity, LibraryCommunityDetailActivity.class);
                    } else {
                        intent = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                    }

                    intent.putExtra("status", status);
                    intent.putExtra("product_id", vocabularyId);

                    // Slides the new screen in from the left and the old one out to the right, the
                    // reverse of the forward transitions used by the launch helpers below.
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    // Finishing removes this learning screen from the back stack, so Back from the
                    // destination does not return here.
                    mActivity.finish();
                }
            });
        }
    }

    /*
    * Đóng Learning Activity chuyển tới Detail hoặc Testing Result tùy thuộc vào testId; hiện hộp thoại xác nhận nếu hasPopup
    */

    public void learningClose(RelativeLayout rlClose, final String vocabularyId, final boolean hasPopup) {
        // Same guard as the two-argument overload; with hasPopup false the behaviour matches it
        // exactly.
        if(rlClose != null && vocabularyId != "") {
            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPopup) {
                        // Defers navigation to the confirmation dialog, which builds the same
                        // intent only if the user picks exit.
                        learningExitMsg(vocabularyId);
                    } else {
                        Intent intent;

                        if(testId == 0) {
                            intent = new Intent(mActivity, LibraryCommunityDetailActivity.class);
                        } else {
                            intent = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                        }

                        intent.putExtra("status", status);
                        intent.putExtra("product_id", vocabularyId);

                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                        mActivity.finish();
                    }
                }
            });
        }
    }

    /*
    * Hiển thị lựa chọn khi người dùng thoát khỏi màn hình học.
    */

    private void learningExitMsg(final String vocabularyId) {
        // Builds a full-screen dialog with a transparent window background so only the layout's
        // own content is visible.
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must run before setContentView, or the window rejects the feature
        // request.
        dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_exit_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView tvBack = (TextView) dialog.findViewById(R.id.tvBack);
        TextView tvExit = (TextView) dialog.findViewById(R.id.tvExit);

        // Going back only closes the dialog and leaves the learning screen running.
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

                // Same destination rule as learningClose: testId zero leads to the detail screen,
                // otherwise to the test result.
                if(testId == 0) {
                    intent = new Intent(mActivity, LibraryCommunityDetailActivity.class);
                } else {
                    intent = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                }

                intent.putExtra("status", status);
                intent.putExtra("product_id", vocabularyId);

                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                mActivity.startActivity(intent, bndlanimation);
                // The dialog is dismissed before finishing so it is not left attached to an
                // activity that is going away.
                dialog.dismiss();
                mActivity.finish();
            }
        });

        // The bottom animation style is set on the window attributes before show so the entrance
        // uses it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;

        dialog.show();
    }

    /**
     * Plays one clip during a test and calls updateTestingContent when playback ends, fails, or is
     * not ready within five seconds; each of those paths cancels or outraces the others through
     * isPrepared.
     */
    protected void playTestingSound(final LibraryCommunityTestingFragment testingFragment, String soundUrl) {
        final MediaPlayer mPlayer = new MediaPlayer();
        // Reset per call so a previous clip's state cannot suppress this one's timeout or start.
        isPrepared = false;

        // A 5000 ms timeout ticking every 1000 ms; the ticks do nothing and only onFinish matters.
        final CountDownTimer countDown = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If the player has not prepared within five seconds, the test moves on without
                // the audio; setting isPrepared here makes a late onPrepared release the player
                // instead of starting it.
                if(!isPrepared) {
                    isPrepared = true;

                    testingFragment.updateTestingContent();
                }
            }
        }.start();

        // prepareAsync returns at once, and the outcome arrives later through the prepared,
        // completion or error listener.
        try {
            mPlayer.setDataSource(soundUrl);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // A synchronous failure cancels the timeout, frees the player and advances the test
            // straight away, so the user is not kept waiting for five seconds.
            countDown.cancel();
            mPlayer.release();
            testingFragment.updateTestingContent();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            countDown.cancel();
            mPlayer.release();
            testingFragment.updateTestingContent();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            countDown.cancel();
            mPlayer.release();
            testingFragment.updateTestingContent();
            e.printStackTrace();
        } catch (SecurityException e) {
            countDown.cancel();
            mPlayer.release();
            testingFragment.updateTestingContent();
            e.printStackTrace();
        }

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Starts playback only when the timeout has not already fired; the completion
                // listener then advances the test after the clip ends.
                if(!isPrepared) {
                    isPrepared = true;

                    if(player != null) {
                        player.start();
                    }
                } else {
                    // The timeout has already advanced the test, so the late-prepared player is
                    // discarded without playing.
                    if (player != null) {
                        player.reset();
                        player.release();
                    }
                }
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Cancelling the timer keeps onFinish from advancing the test a second time once
                // the clip has finished.
                countDown.cancel();

                if (player != null) {
                    player.reset();
                    player.release();
                }

                testingFragment.updateTestingContent();
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Cancels the timeout and marks the attempt as settled so a later prepared
                // callback cannot start playback.
                countDown.cancel();

                if(!isPrepared) {
                    isPrepared = true;
                }

                if (player != null) {
                    player.reset();
                    player.release();
                }

                testingFragment.updateTestingContent();

                // Returning false tells MediaPlayer the error was not handled here, which per the
                // MediaPlayer contract makes it call the completion listener as well.
                return false;
            }
        });
    }

    /**
     * Plays soundUrl on the caller's player and, when isPlaySample is true, follows it with
     * sampleSoundUrl on a fresh player, switching the optional GIF between active and idle icons.
     */
    protected void playSound(final MediaPlayer mPlayer, String soundUrl, final String sampleSoundUrl, final GifView imgSound, final boolean isPlaySample) {
        // The application-wide isPlaying flag keeps two clips from overlapping. When it is set,
        // the call only releases the passed player.
        boolean isPlaying = ((VocaApplication)mActivity.getApplication()).getIsPlaying();

        // The busy flag is only set once a clip has prepared and started, so two calls made before
        // either prepares can both pass this check.
        if(!isPlaying) {
            try {
                // Any failure to set the source or start preparing frees the player and returns
                // without touching the flag or the icon.
                mPlayer.setDataSource(soundUrl);
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mPlayer.release();
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mPlayer.release();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.release();
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
                mPlayer.release();
                return;
            } catch (RuntimeException e) {
                mPlayer.release();
                return;
            }

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Sets the busy flag and the active icon only on a successful prepare, so a
                    // failed load never leaves the flag set.
                    mPlayer.start();
                    ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);

                    if (imgSound != null) {
                        imgSound.setGifResource(R.mipmap.audio_active);
                    }
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (player != null) {
                        // The finished player is released here, so chaining to the sample has to
                        // use a new MediaPlayer rather than reusing this one.
                        player.reset();
                        player.release();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);

                        // The flag was cleared first so playSampleSound's own busy check lets the
                        // sample through; the icon stays active and is reset by the sample's
                        // callbacks.
                        if (isPlaySample) {
                            MediaPlayer mPlayer2 = new MediaPlayer();
                            playSampleSound(mPlayer2, sampleSoundUrl, imgSound);
                        } else {
                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.audio);
                            }
                        }
                    }
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // On a playback error the player is freed, the flag cleared and the icon
                    // reset, so the next tap can play again.
                    if (player != null) {
                        player.reset();
                        player.release();
                    }

                    ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);

                    if (imgSound != null) {
                        imgSound.setGifResource(R.mipmap.audio);
                    }

                    return false;
                }
            });
        } else {
            // A busy application drops the request; the caller's player is released here because
            // it will not be used.
            mPlayer.release();
        }
    }

    /**
     * Common cleanup for playSampleSound's failure paths: frees the player and puts the icon back
     * to its idle state.
     */
    private void releaseFailedSample(MediaPlayer player, GifView imgSound) {
        player.release();

        if (imgSound != null) {
            imgSound.setGifResource(R.mipmap.audio);
        }
    }

    /**
     * Plays one sample clip on the given player with the same busy-flag and icon handling as
     * playSound, but with no chaining.
     */
    protected void playSampleSound(final MediaPlayer mPlayer, String soundUrl, final GifView imgSound) {
        boolean isPlaying = ((VocaApplication)mActivity.getApplication()).getIsPlaying();

        // When another clip is playing, the call returns without preparing or releasing mPlayer.
        if(!isPlaying) {
            try {
                mPlayer.setDataSource(soundUrl);
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Unlike playSound's failure paths, these also reset the icon, because this call
                // may come from playSound's completion with the active icon still shown.
                releaseFailedSample(mPlayer, imgSound);
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                releaseFailedSample(mPlayer, imgSound);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                releaseFailedSample(mPlayer, imgSound);
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
                releaseFailedSample(mPlayer, imgSound);
                return;
            } catch (RuntimeException e) {
                releaseFailedSample(mPlayer, imgSound);
                return;
            }

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Starts playback, marks the application busy and shows the active icon only
                    // after preparation finishes.
                    mPlayer.start();
                    ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                    if (imgSound != null) {
                        imgSound.setGifResource(R.mipmap.audio_active);
                    }
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (player != null) {
                        // Frees the player, clears the busy flag and returns the icon to idle once
                        // the sample finishes.
                        player.reset();
                        player.release();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);

                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.audio);
                        }
                    }
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Same cleanup as completion, so a failed sample leaves neither the flag set
                    // nor the icon active.
                    if (player != null) {
                        player.reset();
                        player.release();
                    }

                    ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);

                    if (imgSound != null) {
                        imgSound.setGifResource(R.mipmap.audio);
                    }

                    // Returning false leaves the error marked unhandled, so MediaPlayer also
                    // invokes the completion listener.
                    return false;
                }
            });
        }
    }

    /**
     * Shows the learning-method picker; a negative isUnknow shows nothing, and the chosen button's
     * type code plus isUnknow are handed to chooseLearningType.
     */
    protected void chooseLearning(final Activity mActivity, final String topicId, final int isUnknow, final int listWords) {
        if(isUnknow > -1) {
            final Dialog dialog = new Dialog(mActivity);
            dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.learning_choose_method_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Button btnFlashcard = (Button) dialog.findViewById(R.id.btnFlashcard);
            Button btnWriting = (Button) dialog.findViewById(R.id.btnWriting);
            Button btnSpeaking = (Button) dialog.findViewById(R.id.btnSpeaking);
            Button btnGuess = (Button) dialog.findViewById(R.id.btnGuess);
            RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
            RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
            RelativeLayout rlDialogContent = (RelativeLayout) dialog.findViewById(R.id.rlDialogContent);

            // Each button passes a fixed type code: 1 guess, 2 writing, 3 speaking, 4 flashcard.
            // isUnknow goes into chooseLearningType's listWords parameter.
            btnGuess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseLearningType(mActivity, topicId, 1, isUnknow);
                }
            });

            btnWriting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseLearningType(mActivity, topicId, 2, isUnknow);
                }
            });

            btnSpeaking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseLearningType(mActivity, topicId, 3, isUnknow);
                }
            });

            btnFlashcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    chooseLearningType(mActivity, topicId, 4, isUnknow);
                }
            });

            rlClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Tapping the full-screen backdrop outside the content closes the picker.
            rlDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // An empty listener makes the content area clickable, so taps inside it are consumed
            // there and do not reach the backdrop's dismiss listener.
            rlDialogContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });

            // The top animation style is applied before show so the picker's entrance uses it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;

            dialog.show();
        }
    }

    /**
     * Second dialog after a method is picked: pick words from the server list, or jump straight
     * into the activity with is_unknow set to 1 or 0.
     */
    private void chooseLearningType(final Activity mActivity, final String topicId, final int type, final int listWords) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_type_dialog);

        TextView tvLearn1 = (TextView) dialog.findViewById(R.id.tvLearn1);
        TextView tvLearn2 = (TextView) dialog.findViewById(R.id.tvLearn2);
        TextView tvLearn3 = (TextView) dialog.findViewById(R.id.tvLearn3);

        // A listWords value of 0 hides the second option, so only the word picker and the
        // is_unknow 0 option remain.
        if(listWords == 0) {
            tvLearn2.setVisibility(View.GONE);
        }

        tvLearn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This option does not launch anything yet; it fetches the topic's words, and the
                // activity starts from the word dialog.
                chooseLearningWord(mActivity, topicId, type);
            }
        });

        tvLearn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Type 1 opens guessing and 2 writing; every other type value reaches the speaking
                // screen.
                if (type == 1) {
                    Intent intent = new Intent(mActivity, LearningGuessActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("is_unknow", 1);

                    // Forward transitions slide in from the right, the opposite of the close
                    // helpers' animation.
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    mActivity.finish();
                } else if (type == 2) {
                    Intent intent = new Intent(mActivity, LearningWritingActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("is_unknow", 1);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    mActivity.finish();
                } else {
                    Intent intent = new Intent(mActivity, LearningSpeakingActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("is_unknow", 1);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    mActivity.finish();
                }
            }
        });

        tvLearn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Same type-to-screen mapping as the option above, but with is_unknow 0.
                if(type == 1) {
                    Intent intent = new Intent(mActivity, LearningGuessActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("is_unknow", 0);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    mActivity.finish();
                } else if(type == 2) {
                    Intent intent = new Intent(mActivity, LearningWritingActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("is_unknow", 0);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    mActivity.finish();
                } else {
                    Intent intent = new Intent(mActivity, LearningSpeakingActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("is_unknow", 0);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    mActivity.finish();
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

        dialog.show();
    }

    /**
     * Posts the user's credentials and topic to the server, then on success parses topicData into
     * WordModel items and opens the word selection dialog with them.
     */
    private void chooseLearningWord(final Activity lActivity, final String topicId, final int type) {
        HashMap<String, String> postDataParams = new HashMap<String, String>();
        final HelperFunction helperFunction = new HelperFunction();
        Config config = new Config();

        // user_id and login_token must both be present in the stored user info; toString on a
        // missing entry throws before any request is sent.
        HashMap userInfo = helperFunction.getDataUserInfo(lActivity);

        // The target address travels inside the parameter map under "url" alongside the form
        // fields, for BaseAsyncTask to use.
        postDataParams.put("url", "https://learn.example/api/vocabulary/choose-learn-words");
        postDataParams.put("user_id", userInfo.get("user_id").toString());
        postDataParams.put("login_token", userInfo.get("login_token").toString());
        postDataParams.put("topic_id", topicId);

        String sound = helperFunction.getDataString(lActivity, "sound_type");

        // An empty stored sound_type falls back to "1", so the server always gets a value.
        postDataParams.put("sound_type", (sound == "" || sound.isEmpty())? "1": sound);

        BaseAsyncTask asynctask = new BaseAsyncTask(lActivity, false);
        asynctask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                try {
                    JSONObject obj = new JSONObject(result);

                    // A response without isSuccess is ignored silently; isSuccess 1 without
                    // topicData does nothing either.
                    if (obj.has("isSuccess")) {
                        if (obj.getInt("isSuccess") == 1) {
                            if (obj.has("topicData")) {
                                ArrayList<WordModel> items = updateLearningWord(obj.getString("topicData"));

                                displayChooseLearningWordDialog(lActivity, topicId, type, items);
                            }
                        } else {
                            // Any isSuccess other than 1 is handled as a failed login and sends
                            // the user to log in again.
                            redirectLogin(lActivity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        asynctask.execute(postDataParams);
    }

    /**
     * Shows a full-screen list of the fetched words and, on Learn, starts the chosen activity with
     * the checked words' definition ids joined into list_word.
     */
    private void displayChooseLearningWordDialog(final Activity cActivity, final String topicId, final int type, final ArrayList<WordModel> arrayListWords) {
        final Dialog dialog = new Dialog(cActivity, R.style.full_screen);
        dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_word_dialog);

        ListView lvWords = (ListView) dialog.findViewById(R.id.lvWords);
        // The adapter gets the same list object read by the Learn handler below, so checked state
        // is read back from those WordModel instances.
        LearningChooseWordAdapter learningChooseWordAdapter = new LearningChooseWordAdapter(cActivity, R.layout.learning_choose_word_item, arrayListWords);

        lvWords.setAdapter(learningChooseWordAdapter);

        Button btnLearn = (Button) dialog.findViewById(R.id.btnLearn);

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sListWords = "";

                // Each checked word adds its definition id plus the ",_" separator; for example
                // checked ids 12 and 34 give "12,_34,_".
                for (int i = 0; i < arrayListWords.size(); i++) {
                    if (arrayListWords.get(i).isChecked()) {
                        sListWords += arrayListWords.get(i).getDefinitionId() + ",_";
                    }
                }

                if (sListWords != "") {
                    // Drops the trailing two-character separator, turning "12,_34,_" into
                    // "12,_34"; with nothing checked the string stays empty and is sent as an
                    // empty list_word.
                    sListWords = sListWords.substring(0, sListWords.length() - 2);
                }

                dialog.dismiss();

                // Same type mapping as chooseLearningType: 1 guess, 2 writing, anything else
                // speaking, here with list_word instead of is_unknow.
                if (type == 1) {
                    Intent intent = new Intent(cActivity, LearningGuessActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("list_word", sListWords);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bndlanimation);
                    cActivity.finish();
                } else if (type == 2) {
                    Intent intent = new Intent(cActivity, LearningWritingActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("list_word", sListWords);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bndlanimation);
                    cActivity.finish();
                } else {
                    Intent intent = new Intent(cActivity, LearningSpeakingActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("list_word", sListWords);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(cActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    cActivity.startActivity(intent, bndlanimation);
                    cActivity.finish();
                }
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

        dialog.show();
    }

    /**
     * Turns topicData into WordModel items; input that isJSONValid rejects yields an empty list.
     */
    private ArrayList<WordModel> updateLearningWord(String result) {
        JSONArray jArr = null;
        ArrayList<WordModel> items = new ArrayList<WordModel>();

        if(isJSONValid(result)) {
            try {
                jArr = new JSONArray(result);

                // An empty array skips the loop and returns an empty list, so the dialog shows no
                // rows.
                if (jArr.length() > 0) {
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject objTopicWord = jArr.getJSONObject(i);
                        WordModel model = new WordModel();

                        // Each field is copied only when its key is present; missing keys leave
                        // WordModel's own default for that field.
                        if(objTopicWord.has("lemma")) {
                            model.setWord(objTopicWord.getString("lemma"));
                        }

                        if (objTopicWord.has("pos")) {
                            model.setWordType(objTopicWord.getString("pos"));
                        }

                        if(objTopicWord.has("pronounce")) {
                            model.setPronounce(objTopicWord.getString("pronounce"));
                        }

                        if(objTopicWord.has("synset_id")) {
                            model.setDefinitionId(objTopicWord.getString("synset_id"));
                        }

                        if(objTopicWord.has("word_id")) {
                            model.setWordId(objTopicWord.getString("word_id"));
                        }

                        if (objTopicWord.has("url_sound")) {
                            model.setSoundUrl(objTopicWord.getString("url_sound"));
                        }

                        // Every array element adds one model, even one with none of the expected
                        // keys.
                        items.add(model);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * Opens the general testing screen for the topic and finishes the current activity, with no
     * dialog or check first.
     */
    protected void testing(Activity mActivity, String topicId) {
        Intent intent = new Intent(mActivity, TestingActivity.class);
        intent.putExtra("topic_id", topicId);

        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
        mActivity.startActivity(intent, bndlanimation);
        mActivity.finish();
    }

    /**
     * Picks a time limit from the length of the words string: up to 10 characters gives 15, up to
     * 20 gives 20, up to 30 gives 25, and longer gives 30; a 25-character string returns 25.
     */
    protected int getTestTime(String words) {
        int testTime = 15;

        if(words.length() <= 10) {
            testTime = 15;
        } else if(words.length() <= 20) {
            testTime = 20;
        } else if(words.length() <= 30) {
            testTime = 25;
        } else {
            testTime = 30;
        }

        return testTime;
    }

    /**
     * Adds a pressed effect around the button: while held, rlLayout takes the pressed drawable and
     * shrinks; on release or cancel it takes the released drawable and its full height back.
     */
    @Override
    protected void buttonPressedAnimation(final Button btn, final RelativeLayout rlLayout, final String bordercolor, final String backgroundColor, final int height) {
        btn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Red drawables are the fallback, so unmatched colour names render red.
                int darkRadius9 = R.drawable.red_dark_radius_9;
                int radius9 = R.drawable.red_radius_9;
                // Heights are in dp and become pixels by multiplying with the system density; with
                // height 50 and density 2, pressed is 46 × 2 = 92 px and released 100 px.
                int newHeight = height - 4;

                if(bordercolor == "red") {
                    darkRadius9 = R.drawable.red_dark_radius_9;
                } else if(bordercolor == "green") {
                    darkRadius9 = R.drawable.green_dark_radius_9;
                }

                if(backgroundColor == "red") {
                    radius9 = R.drawable.red_radius_9;
                    newHeight = height - 4;
                } else if(backgroundColor == "green") {
                    radius9 = R.drawable.green_radius_9;
                    newHeight = height - 4;
                } else if(backgroundColor == "white" && bordercolor == "green") {
                    radius9 = R.drawable.green_dark_radius_9;
                    newHeight = height - 3;
                }

                if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
                    rlLayout.setBackgroundResource(radius9);

                    // The cast requires rlLayout to sit inside a RelativeLayout, so its params are
                    // RelativeLayout.LayoutParams; any other parent throws ClassCastException.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                    params.height = (int)(newHeight * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(params);
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlLayout.setBackgroundResource(darkRadius9);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                    params.height = (int)(height * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(params);
                }
                // Returning false leaves the touch unconsumed, so the button still performs its
                // normal click handling.
                return false;
            }
        });
    }

    /**
     * Same pressed effect as buttonPressedAnimation for a TextView trigger, with an added gray
     * option.
     */
    @Override
    protected void textViewPressedAnimation(TextView btn, final RelativeLayout rlLayout, final String bordercolor, final String backgroundColor, final int height) {
        btn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int darkRadius9 = R.drawable.red_dark_radius_9;
                int radius9 = R.drawable.red_radius_9;
                int newHeight = height - 4;

                if(bordercolor == "red") {
                    darkRadius9 = R.drawable.red_dark_radius_9;
                } else if(bordercolor == "green") {
                    darkRadius9 = R.drawable.green_dark_radius_9;
                } else if(bordercolor == "gray") {
                    darkRadius9 = R.drawable.gray_radius_15;
                }

                if(backgroundColor == "red") {
                    radius9 = R.drawable.red_radius_9;
                    newHeight = height - 4;
                } else if(backgroundColor == "green") {
                    radius9 = R.drawable.green_radius_9;
                    newHeight = height - 4;
                } else if(backgroundColor == "white" && bordercolor == "green") {
                    radius9 = R.drawable.green_dark_radius_9;
                    newHeight = height - 3;
                }  else if(backgroundColor == "white" && bordercolor == "gray") {
                    radius9 = R.drawable.gray_radius_15;
                    newHeight = height - 3;
                }

                if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
                    rlLayout.setBackgroundResource(radius9);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rlLayout.getLayoutParams();
                    // The pressed height is converted from dp to pixels by system density, as in
                    // buttonPressedAnimation.
                    params.height = (int)(newHeight * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(params);
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlLayout.setBackgroundResource(darkRadius9);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rlLayout.getLayoutParams();
                    params.height = (int)(height * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(params);
                }

                // Not consuming the event lets the TextView's own click listener still fire.
                return false;
            }
        });
    }
}
