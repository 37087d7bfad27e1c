/*
 * Runs a speaking exercise: it shows the word and its pronunciation from the ExerciseModel
 * argument, plays the reference audio, and on a mic tap asks Android's SpeechRecognizer for up to
 * ten transcripts. Before listening, the mic tap checks the RECORD_AUDIO permission and requests
 * it if it is missing. Callbacks in SpeechRecognitionListener restyle the mic and keep isRecoding
 * in step. On results, they hand the top transcript to the parent ExerciseFragment for grading.
 * The can't-speak link skips ahead by clicking the activity's Next button.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ExerciseFragmentType12 extends PronunciationLearningBaseFragment {

    GifView imgSound, imgUser;
    TextView tvQuestionTitle, tvAnswerWord, tvAnswerPronounce, tvCantSpeak;
    ExerciseModel exerciseModel;
    RelativeLayout rlMicBg, rlMic, parentLayout, rlContent;
    ImageView imgMic;
    ExerciseFragment exerciseFragment;
    /**
     * Picks the person_animate_N avatar; addControls sets it to a value in 1..8, and the same
     * number is passed to the parent with the spoken answer.
     */
    int imageRandom = 1;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Cached grant state, refreshed from checkSelfPermission on each mic tap while false and from
     * the permission result callback.
     */
    private boolean permissionToRecordAccepted = false;
    private String [] permissions = {Manifest.permission.RECORD_AUDIO};
    MediaPlayer mPlayer;
    HelperFunction helperFunction;
    private SpeechRecognizer mSpeechRecognizer;

    /**
     * True from onReadyForSpeech until end of speech, an error, results, pause or destroy; while
     * true, mic taps are ignored so listening is not restarted mid-session.
     */
    boolean isRecoding = false;
    Button btnNext;
    boolean allowCheck = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type12, container, false);

        // The recognizer is bound to the host activity and lives until the view is recreated or
        // onDestroy destroys it. All mic state changes arrive through SpeechRecognitionListener.
        if (mSpeechRecognizer != null) mSpeechRecognizer.destroy();
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());

        Bundle bundle = getArguments();
        // Precondition: the arguments must carry a parcelable ExerciseModel under
        // "exercise_model".
        exerciseModel = bundle.getParcelable("exercise_model");
        // The fragment must be nested inside an ExerciseFragment, because the cast depends on it
        // and that parent grades the spoken answer.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        helperFunction = new HelperFunction();

        // addControls must run first, because updateContent and addEvents use the views it looks
        // up.
        addControls(view);
        updateContent();
        addEvents();

        return view;
    }

    private void addControls(View view) {
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvAnswerWord = (TextView) view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = (TextView) view.findViewById(R.id.tvAnswerPronounce);
        rlMic = (RelativeLayout) view.findViewById(R.id.rlMic);
        rlMicBg = (RelativeLayout) view.findViewById(R.id.rlMicBg);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        imgMic = (ImageView) view.findViewById(R.id.imgMic);
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
        parentLayout = (RelativeLayout) view.findViewById(R.id.pronunciation_exercise_fragment_type12);
        // btnNext is looked up in the activity rather than in this fragment's view, so the
        // can't-speak link can drive the host's Next button.
        btnNext = (Button) mActivity.findViewById(R.id.btnNext);
        tvCantSpeak = (TextView) view.findViewById(R.id.tvCantSpeak);

        imgSound.setGifResource(R.mipmap.audio);
        Random rand = new Random();
        // nextInt(8) yields 0..7, so imageRandom ends up in 1..8; for example, a draw of 4 gives 5
        // and selects the mipmap named person_animate_5 below.
        imageRandom = rand.nextInt((8-1) + 1) + 1;

        int resImgId = mActivity.getResources().getIdentifier("person_animate_"+imageRandom , "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resImgId);
        // The avatar starts paused on a still frame.
        imgUser.pause();

        // Set up touch listener for non-text box views to hide keyboard.
        helperFunction.setupUI(view.findViewById(R.id.pronunciation_exercise_fragment_type12), mActivity);
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        rlMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a recognition session is active, so startListening is not
                // called a second time.
                if (allowCheck && !isRecoding) {
                    if (!permissionToRecordAccepted) {
                        // The permission is queried again only while the cached flag is false;
                        // once granted, it stays true for this fragment.
                        permissionToRecordAccepted = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                    }
                    if (!permissionToRecordAccepted) {
                        // The code asks for the permission and stops here, so the user has to tap
                        // the mic again after granting it.
                        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                        return;
                    }

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    String vocabulary_sound_type = helperFunction.getDataString(mActivity, "sound_type");
                    // An empty stored sound_type picks US English; any non-empty value picks
                    // British English.
                    if (vocabulary_sound_type == "" || vocabulary_sound_type.isEmpty()) {
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                    } else {
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
                    }

                    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                            mActivity.getPackageName());

                    // Up to 10 alternatives are requested, but onResults grades only the first
                    // one.
                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
                    mSpeechRecognizer.startListening(intent);
                }
            }
        });

        tvCantSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The skip time is recorded under the "speaking" key before moving on.
                helperFunction.storeDataString(mActivity, "speaking", String.valueOf(System.currentTimeMillis()));
                // A simulated tap on the host's Next button makes a skip follow the same path as
                // normal navigation.
                btnNext.performClick();
            }
        });
    }

    private void updateContent() {
        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        // The pronunciation is wrapped in slashes, so "kæt" shows as "/kæt/".
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // An empty grantResults array, as happens when the request is cancelled, counts as
            // refused.
            permissionToRecordAccepted  = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isRecoding = false;

        try {
            // Any IllegalArgumentException from destroy is swallowed so that teardown still
            // completes.
            if (mSpeechRecognizer != null) mSpeechRecognizer.destroy();
        } catch (IllegalArgumentException e) {
            //
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared on pause so the mic accepts taps again after the fragment resumes.
        isRecoding = false;
    }

    /**
     * Drives the mic's look and isRecoding from recognizer events. It uses bright blue and the
     * active icon once ready, and the default blue and idle icon after end of speech, an error or
     * results.
     */
    protected class SpeechRecognitionListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
            imgMic.setImageResource(R.drawable.mic_tap_active);
            rlMic.setBackgroundResource(R.drawable.blue_bright_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_bright_radius_19);
            isRecoding = true;

            // Restores the default word colour at the start of each attempt.
            tvAnswerWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            imgMic.setImageResource(R.drawable.mic_tap);
            isRecoding = false;
        }

        @Override
        public void onError(int error) {
            // A missing permission gets its own message.
            // Every other code shares one generic message.
            if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
                errorMsg(mActivity.getString(R.string.learning_speaking_error_2));
            } else {
                errorMsg(mActivity.getString(R.string.learning_speaking_error_1));
            }

            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            imgMic.setImageResource(R.drawable.mic_tap);
            isRecoding = false;
        }

        @Override
        public void onResults(Bundle bundle) {
            // RESULTS_RECOGNITION holds the transcripts ordered best first.
            ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            imgMic.setImageResource(R.drawable.mic_tap);
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            isRecoding = false;

            // Only the top transcript is graded; the parent also receives the word view, the
            // avatar and its number.
            exerciseFragment.checkSpeakingAnswer(exerciseModel, matches.get(0), tvAnswerWord, imgUser, imageRandom);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    }

    /**
     * Shows message in a titleless dialog whose close button dismisses it.
     */
    private void errorMsg(String message) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must come before setContentView, because Android rejects window features
        // once content has been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_speaking_error_dialog);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

        tvMsg.setText(message);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The animation style is set before show so that the dialog opens with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

    }

    /**
     * Plays url through mPlayer unless the app-wide VocaApplication flag says audio is already
     * playing, which keeps clips started through this flag from overlapping. The flag is set when
     * playback starts and cleared on completion or error, and imgSound switches between its
     * playing and idle icons to match.
     */
    protected void playSound(final MediaPlayer mPlayer, String url, String label, final ImageView imgSound, boolean flag) {
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(url);
                // Preparation runs in the background, and playback starts only in onPrepared.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setImageResource(R.drawable.sound_small_playing);
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            // The player is released after a single play, so each tap needs a
                            // fresh MediaPlayer.
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            imgSound.setImageResource(R.drawable.sound_small);
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setImageResource(R.drawable.sound_small);
                        // Returning false reports the error as not handled by this listener.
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
            } catch (RuntimeException e) {

            }

        }
    }
}
