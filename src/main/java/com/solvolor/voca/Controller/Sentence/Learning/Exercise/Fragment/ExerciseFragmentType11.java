/*
 * Runs a speaking exercise: it shows a sentence with its title and pronunciation, plays the
 * sentence audio on tap, and on a mic tap starts Android's SpeechRecognizer in US or British
 * English. The inner SpeechRecognitionListener switches the mic visuals and the isRecoding flag as
 * a session becomes ready, ends or fails. When it gets results, it hands the top recognized phrase
 * to the parent ExerciseFragment's checkSpeakingAnswer along with the sentence view and the chosen
 * avatar. onCreateView creates the recognizer, reads the arguments and finds the views before
 * updateContent and addEvents use them. Errors open a small dialog, and a "can't speak" label
 * hands control back to ExerciseActivity.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment;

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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ExerciseFragmentType11 extends SentenceLearningBaseFragment {
    ExerciseModel exerciseModel;
    HelperFunction helperFunction;
    ExerciseFragment exerciseFragment;
    GifView imgUser;
    /**
     * Avatar animation index, reset to a value from 1 to 8 in addControls and passed with each
     * speaking check so the parent works on the same avatar.
     */
    int imageRandom = 1;

    RelativeLayout rlContent, rlMic, rlMicBg;
    TextView tvQuestionTitle, tvQuestionSentence, tvQuestionPronounce;
    Button btnNext;
    MediaPlayer mPlayer;
    GifView imgSound;
    private SpeechRecognizer mSpeechRecognizer;
    private final static int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Written only by onRequestPermissionsResult, from the first grant result.
     */
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    ImageView imgMic;
    /**
     * True from onReadyForSpeech until the end, error or result callback; while it is true a mic
     * tap starts nothing. onPause and onDestroy also clear it.
     */
    boolean isRecoding = false;
    /**
     * Must be true for a mic tap to start listening.
     */
    boolean allowCheck = true;
    RelativeLayout parentLayout;
    TextView tvCantSpeak;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type11, container, false);
        // The recognizer is bound to the host activity here, but its listener touches views only
        // after startListening, which addEvents wires after addControls has found them.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());
        // The arguments must hold an "exercise_model" parcel; "lesson_link" falls back to an empty
        // string.
        exerciseModel = getArguments().getParcelable("exercise_model");
        lessonLink = getArguments().getString("lesson_link", "");
        // The parent must be an ExerciseFragment, or this cast throws ClassCastException; it
        // receives every speaking check.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        helperFunction = new HelperFunction();
        // addControls must run first because updateContent and addEvents read the views it
        // assigns.
        addControls(view);
        updateContent();
        addEvents();
        return view;
    }

    protected class SpeechRecognitionListener implements RecognitionListener
    {
        @Override
        public void onReadyForSpeech(Bundle params)
        {
            // Shows the active mic and marks a session as running, then resets the sentence to the
            // normal text color before the new attempt.
            imgMic.setImageResource(R.drawable.mic_tap_active);
            rlMic.setBackgroundResource(R.drawable.blue_bright_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_bright_radius_19);
            isRecoding = true;
            tvQuestionSentence.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
        }
        @Override
        public void onBeginningOfSpeech()
        {
        }
        @Override
        public void onRmsChanged(float rmsdB)
        {
        }
        @Override
        public void onBufferReceived(byte[] buffer)
        {
        }
        @Override
        public void onEndOfSpeech()
        {
            // Restores the idle mic look; onError and onResults set the same three resources.
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            imgMic.setImageResource(R.drawable.mic_tap);
            isRecoding = false;
        }
        @Override
        public void onError(int error)
        {
            // A missing permission gets its own message;
            // every other error code shares the generic one.
            if(error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS)
            {
                errorMsg(mActivity.getString(R.string.learning_speaking_error_2));
            }
            else
            {
                errorMsg(mActivity.getString(R.string.learning_speaking_error_1));
            }
            // After either message the mic returns to idle, so another tap can start a fresh
            // session.
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            imgMic.setImageResource(R.drawable.mic_tap);
            isRecoding = false;
        }
        @Override
        public void onResults(Bundle results)
        {
            // Up to 10 candidates were requested, and the recognizer orders them by confidence;
            // only the first, data.get(0), is checked.
            ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            imgMic.setImageResource(R.drawable.mic_tap);
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            isRecoding = false;
            // The parent gets the top phrase plus the sentence view, avatar and imageRandom, so it
            // can mark the answer on this screen.
            exerciseFragment.checkSpeakingAnswer(exerciseModel, data.get(0), tvQuestionSentence,imgUser, imageRandom);
        }
        @Override
        public void onPartialResults(Bundle partialResults)
        {
        }
        @Override
        public void onEvent(int eventType, Bundle params)
        {
        }
    }

    private void addControls(View view)
    {
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSentence = (TextView) view.findViewById(R.id.tvQuestionSentence);
        tvQuestionPronounce = (TextView) view.findViewById(R.id.tvQuestionPronounce);
        rlMic = (RelativeLayout) view.findViewById(R.id.rlMic);
        rlMicBg = (RelativeLayout) view.findViewById(R.id.rlMicBg);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        imgMic = (ImageView) view.findViewById(R.id.imgMic);
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
        parentLayout = (RelativeLayout) view.findViewById(R.id.sentence_exercise_fragment_type11);
        // Looked up in the host activity's layout rather than this fragment's view, because the
        // Next button belongs to the activity.
        btnNext = (Button) mActivity.findViewById(R.id.btnNext);
        tvCantSpeak = (TextView) view.findViewById(R.id.tvCantSpeak);
        imgSound.setGifResource(R.mipmap.audio);
        Random rand = new Random();
        // nextInt(8) returns 0 to 7, so adding 1 gives 1 to 8; for example, 3 + 1 = 4 selects the
        // mipmap named person_animate_4.
        imageRandom = rand.nextInt((8 - 1) + 1) + 1; //From 1 to 8
        // getIdentifier returns 0 when no resource of that name and type exists.
        int imageResource = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageResource);
        // The avatar starts paused on its first frame.
        imgUser.pause();

        helperFunction.setupUI(view.findViewById(R.id.sentence_exercise_fragment_type11), mActivity);
    }

    private void addEvents()
    {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MediaPlayer is made on each tap and passed to the inherited three-argument
                // playSound.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundSentenceUrl(), imgSound);
            }
        });

        rlMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(allowCheck)
                {
                    // A tap during a running session does nothing; the flag clears on end of
                    // speech, error, result or pause.
                    if(!isRecoding)
                    {
                        //                Request permission
                        ActivityCompat.requestPermissions(mActivity,
                                permissions, REQUEST_RECORD_AUDIO_PERMISSION);

                        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        String soundType = helperFunction.getDataString(mActivity, "sound_type");
                        // An empty or "1" sound_type preference selects US English; "2" selects
                        // British English.
                        if(soundType == "" || soundType.isEmpty() || soundType.equals("1"))
                        {
                            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                        }
                        else
                        {
                            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
                        }
                        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mActivity.getPackageName());
                        // Only the first of these candidates is used, in onResults.
                        speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
                        mSpeechRecognizer.startListening(speechIntent);
                    }
                }
            }
        });

        tvCantSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current epoch milliseconds under "speaking", then calls
                // learningExercise with the lesson link and 1; mActivity must be an
                // ExerciseActivity or the cast throws.
                helperFunction.storeDataString(mActivity, "speaking", String.valueOf(System.currentTimeMillis()));
                ((ExerciseActivity)mActivity).learningExercise(mActivity, lessonLink, 1);
            }
        });
    }

    private void updateContent()
    {
        // Called once from onCreateView; fills the three question views straight from the model.
        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionSentence.setText(exerciseModel.getSentenceEn());
        tvQuestionPronounce.setText(exerciseModel.getPronounce());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Check kết quả xin quyền
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // Only grantResults[0] is read, matching the single RECORD_AUDIO entry in
                // permissions.
                permissionToRecordAccepted  = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isRecoding = false;
        try
        {
            if(mSpeechRecognizer != null)
            {
                // Releases the recognizer; an IllegalArgumentException from destroy is swallowed
                // so teardown still completes.
                mSpeechRecognizer.destroy();
            }
        }
        catch (IllegalArgumentException e) {}
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing the flag lets the mic start again after the fragment resumes, even if no end
        // callback arrived.
        isRecoding = false;
    }

    private void errorMsg(String msg)
    {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature has to come before setContentView; Android rejects window features
        // requested after the content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_speaking_error_dialog);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        tvMsg.setText(msg);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The animation style is set before show so that it applies when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Streams soundUrl asynchronously and switches imgSound between its playing and idle icons.
     */
    protected void playSound(final MediaPlayer mPlayer, String soundUrl, String otherUrl, final ImageView imgSound, boolean flag)
    {
        // Only one sound plays at a time across the app
        if(!((VocaApplication) mActivity.getApplication()).getIsPlaying())
        {
            try
            {
                mPlayer.setDataSource(soundUrl);
                // prepareAsync returns at once; playback starts, and the app-wide playing flag is
                // set, only in onPrepared.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setImageResource(R.drawable.sound_small_playing);
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if(player != null)
                        {
                            // reset then release frees the player, so this instance cannot be
                            // played again and each play needs a new MediaPlayer.
                            player.reset();
                            player.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            imgSound.setImageResource(R.drawable.sound_small);
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        if(player != null)
                        {
                            player.reset();
                            player.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setImageResource(R.drawable.sound_small);
                        return false;
                    }
                });
            }
            catch (IllegalArgumentException e)
            {
                // Setup failures such as a bad URL or an I/O error are only logged; the playing
                // flag stays false because onPrepared never ran.
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (RuntimeException e) {}
        }
    }
}
