/*
 * Shows a speaking question: the learner taps the mic and Android's SpeechRecognizer listens. The
 * first recognized string goes to the parent TestingFragment's checkSpeakingAnswer, together with
 * the word view, the avatar index and the seconds left. onCreateView creates the recognizer and
 * its listener and reads the ExerciseModel argument. It then runs addControls, updateContent and
 * addEvents in that order before starting the countdown kept in the static
 * TestingActivity.clockTimer. The isRecoding flag is set by the listener and cleared on end of
 * speech, error, results and pause; it keeps a second tap from starting another session.
 * Recognizer errors open a dialog with a message.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class TestingFragmentType12 extends PronunciationLearningBaseFragment {
    HelperFunction helperFunction;
    private SpeechRecognizer mSpeechRecognizer;
    ExerciseModel exerciseModel;
    ImageView imgMic;
    TextView tvQuestionTitle;
    TextView tvAnswerWord;
    TextView tvAnswerPronounce;
    GifView imgUser;
    GifView imgSound;
    RelativeLayout rlMic;
    RelativeLayout rlMicBg;
    RelativeLayout rlContent;
    RelativeLayout parentLayout;
    TestingFragment exerciseFragment;
    MediaPlayer mPlayer;
    /**
     * Avatar number from 1 to 8: it picks the person_animate mipmap and is passed to
     * checkSpeakingAnswer.
     */
    int imageRandom = 1;

    // For recording sound
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private boolean permissionToRecordAccepted = false;
    /**
     * Permission list for requestPermissions; its request code 200 is matched again in
     * onRequestPermissionsResult.
     */
    private String [] permissions = {Manifest.permission.RECORD_AUDIO};
    TextView tvTime;
    /**
     * True from onReadyForSpeech until end of speech, an error, results or a pause; while it is
     * true, mic taps are ignored.
     */
    boolean isRecoding = false;

    /**
     * Mic taps do nothing while this is false.
     */
    boolean allowCheck = true;


    // time to learning
    int time = 16;
    /**
     * Seconds left on the clock, counted down by the timer and passed to checkSpeakingAnswer when
     * results arrive.
     */
    int second = time;

    int soundClock = 1;

    //delay to count start
    int delaySecond = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_testing_fragment_type12,container,false);

        // The listener's callbacks touch imgMic, rlMic, rlMicBg and tvAnswerWord, which
        // addControls binds before any tap can start listening.
        mSpeechRecognizer  = SpeechRecognizer.createSpeechRecognizer(mActivity);
        mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());

        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();

        // addControls must run first: updateContent, addEvents and the timer use the views it
        // binds and the time it sets.
        addControls(view);
        updateContent();
        addEvents();

        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        tvQuestionTitle =  (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvAnswerWord =  (TextView) view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce =  (TextView) view.findViewById(R.id.tvAnswerPronounce);
        rlMic = (RelativeLayout) view.findViewById(R.id.rlMic);
        rlMicBg = (RelativeLayout) view.findViewById(R.id.rlMicBg);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        imgMic = (ImageView) view.findViewById(R.id.imgMic);
        rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
        parentLayout = (RelativeLayout) view.findViewById(R.id.pronunciation_testing_fragment_type12);



        // set up time
        time = exerciseModel.getAnswerTime() + 1;
        // Answer time plus one, because each tick lowers second before showing it: an answer time
        // of 10 gives 11, and the first value shown is 10.
        second = time;

        // tvTime lives in the host activity's layout, not in this fragment's view.
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        imgSound.setGifResource(R.mipmap.audio);


        Random rand = new Random();
        // nextInt(8) + 1 gives 1 to 8; getIdentifier finds person_animate_N by name and returns 0
        // if it is absent.
        imageRandom = rand.nextInt(8) + 1;
        int resId = mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resId);
        imgUser.pause();



        helperFunction.setupUI(view.findViewById(R.id.pronunciation_testing_fragment_type12),mActivity);

    }
    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sound click
                mPlayer = new MediaPlayer();
                // The three-argument call goes to the inherited playSound, not the five-argument
                // overload declared below; a new MediaPlayer is made on each tap.
                playSound(mPlayer,exerciseModel.getSoundUrl(),imgSound);

            }
        });

        rlMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap starts listening only when checks are allowed and no session is running.
                if(allowCheck){
                    if (!isRecoding){
                        // Recored audio permission
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                            // Without the permission the fragment asks for it and returns, so the
                            // learner must tap again after granting; the answer arrives in
                            // onRequestPermissionsResult.
                            requestPermissions(permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                            return;
                        }

                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        // An empty stored sound_type selects en-US; any other value selects en-GB.
                        String sound_type = helperFunction.getDataString(mActivity,"sound_type");
                        if (sound_type == "" || sound_type.isEmpty()){
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                                    "en-US");
                        }else{
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                                    "en-GB");
                        }

                        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                mActivity.getPackageName());
                        // Up to 10 candidate transcriptions are requested, but onResults reads
                        // only the first.
                        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);

                        // isRecoding becomes true only once onReadyForSpeech fires, not here.
                        mSpeechRecognizer.startListening(intent);
                    }
                }

            }
        });
    }

    private void updateContent(){
        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        tvAnswerPronounce.setText("/"+exerciseModel.getPronounce()+"/");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // True only when at least one result came back and the first is granted; an empty
                // array, as on a cancelled request, counts as denied.
                permissionToRecordAccepted  = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRecoding = false;
        // destroy frees the recognizer; an IllegalArgumentException from it is caught so teardown
        // goes on.
        try {
            if(mSpeechRecognizer != null){
                mSpeechRecognizer.destroy();
            }
        }catch (IllegalArgumentException e){

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause lets the mic be tapped again when the fragment comes back.
        isRecoding = false;
    }

    // error msg
    private void errorMsg(String msg){

        final Dialog dialogBox = new Dialog(mActivity);
        // Window features must be requested before setContentView, which is why this comes first.
        dialogBox.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogBox.setContentView(R.layout.learning_speaking_error_dialog);

        TextView tvMsg = (TextView) dialogBox.findViewById(R.id.tvMsg);
        Button btnClose = (Button) dialogBox.findViewById(R.id.btnClose);

        tvMsg.setText(msg);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
            }
        });

        // The animation style goes into the window attributes before show so the dialog uses it
        // when it appears.
        dialogBox.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialogBox.show();
    }
    protected class SpeechRecognitionListener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle data) {
            // Switches the mic to its active look, marks a session as running and puts the word
            // back in the normal text colour.
            imgMic.setImageResource(R.drawable.mic_tap_active);
            rlMic.setBackgroundResource(R.drawable.blue_bright_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_bright_radius_19);
            isRecoding = true;
            tvAnswerWord.setTextColor(ContextCompat.getColor(mActivity,R.color.colorText));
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
            // Restores the idle mic look; onError and onResults make the same three resets.
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            imgMic.setImageResource(R.drawable.mic_tap);
            isRecoding = false;
        }

        @Override
        public void onError(int error) {

            // A missing-permission error gets learning_speaking_error_2; every other error code
            // gets learning_speaking_error_1.
            if (error != SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS){
                errorMsg(mActivity.getString(R.string.learning_speaking_error_1));
            }else{
                errorMsg(mActivity.getString(R.string.learning_speaking_error_2));
            }

            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            imgMic.setImageResource(R.drawable.mic_tap);
            isRecoding = false;
        }

        @Override
        public void onResults(Bundle results) {

            // stop clock timer
            if (TestingActivity.clockTimer != null) {
                // The clock stops as soon as results arrive, so second holds the time left when it
                // is passed below.
                TestingActivity.clockTimer.cancel();
            }

            // Candidate transcriptions from the recognizer; only index 0 is used.
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            imgMic.setImageResource(R.drawable.mic_tap);
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            isRecoding = false;


            // The parent checks the spoken text against the model and receives the word view and
            // avatar along with it.
            exerciseFragment.checkSpeakingAnswer(exerciseModel,matches.get(0),tvAnswerWord,imgUser, imageRandom ,second);

        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    protected void playSound(MediaPlayer mPlayer, String soundUrl,String text1,ImageView imageView,boolean isPlaySound) {
        // Nothing starts while the application-wide isPlaying flag is set, so a tap during
        // playback through this method is ignored.
        if(!((VocaApplication)mActivity.getApplication()).getIsPlaying()){
            try {

                mPlayer.setDataSource(soundUrl);
                // prepareAsync returns at once; playback begins later in onPrepared, which also
                // sets the flag and shows the playing icon.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                        imageView.setImageResource(R.drawable.sound_small_playing);
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the player is reset and released and the flag cleared, so
                        // the next call needs a new MediaPlayer, as the click handlers supply.
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                            ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                            imageView.setImageResource(R.drawable.sound_small);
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
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        imageView.setImageResource(R.drawable.sound_small);
                        return false;
                    }
                });

            } catch (IllegalArgumentException e) {
                // Failures from setDataSource or prepareAsync are printed; any other
                // RuntimeException is dropped silently.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (RuntimeException e){
            }
        }
    }
    /**************************************************************
     * BEGIN COUNT DOWN TIMER
     **************************************************************/
    private void updateCountDownTimer(){
        // Any timer left on the static TestingActivity.clockTimer is cancelled first, so only one
        // countdown drives tvTime.
        if (TestingActivity.clockTimer != null){
            TestingActivity.clockTimer.cancel();
        }

        // Lasts (time + delaySecond) seconds with a tick each second, 12000 ms for time 11. Shown
        // values run down to 0 and turn red at 5 and below; the timer cancels itself at 0, and
        // onFinish does nothing.
        TestingActivity.clockTimer = new CountDownTimer((time+delaySecond)*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second--;
                if (second >= 0){
                    tvTime.setText(String.valueOf(second));
                }

                if (second <= 0){
                    TestingActivity.clockTimer.cancel();

                }

                if (second > 5){
                } else if (second >= 0){
                    // set color
                    tvTime.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppRed));

                }

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

}
