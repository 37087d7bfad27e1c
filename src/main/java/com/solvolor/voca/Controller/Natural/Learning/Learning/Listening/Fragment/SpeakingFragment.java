/*
 * Runs one speaking exercise: the learner taps the mic, Android's SpeechRecognizer transcribes the
 * speech, and the top transcription is scored word by word against the expected sentence.
 * onCreateView reads the exercise from the fragment arguments, builds the recognizer and wires the
 * views. Some of those views, including the bottom feedback panel and the next button, belong to
 * the host activity's layout rather than this fragment's. The inner listener drives the mic's look
 * and the isRecoding flag, then passes the first result to checkSpeakingAnswer. That method
 * colours the words, plays a sound, fills in a right or wrong message and, once the exercise may
 * move on, slides in the bottom panel after a short timer. allowCheck gates both the mic and the
 * scoring, so only one answer is scored until a retry is allowed.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseAdapter.Natural.SpeakingAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningSpeakingActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class SpeakingFragment extends NaturalLearningBaseFragment {
    ListeningModel exerciseModel;
    RelativeLayout parentLayout;
    Button btnNext;
    RelativeLayout rlMic, rlMicBg, rlBottom, rlNext, rlBottomBg, rlStory, rlContent;
    private SpeechRecognizer mSpeechRecognizer;
    ArrayList<ListeningModel> arrayListConversation;
    ImageView imgMic, imgFault, imgStory, imgAnswer;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private boolean permissionToRecordAccepted = false;
    private String [] permissions = {Manifest.permission.RECORD_AUDIO};
    /**
     * isRecoding is true from onReadyForSpeech until the end, an error or a result, and a mic tap
     * while it is true does nothing. allowCheck is false while a scored answer is on screen, which
     * blocks both the mic and checkSpeakingAnswer.
     */
    boolean isRecoding = false, allowCheck = true;
    HelperFunction helperFunction;
    /**
     * A pronunciationType of 2 scores the speech against the question text, and any other value
     * scores it against the right answer. A soundAnswer of 1 enables feedback sounds. times counts
     * scored attempts, and the third attempt lets the learner move on even when the answer is
     * wrong.
     */
    int pronunciationType = 2, soundAnswer = 1, times = 0;
    /**
     * Nothing in this class sets isNext back to false, so once the learner may move on, scoring
     * stays blocked until rlStory re-enables it.
     */
    boolean isChecking = false, isNext = false;
    TextView tvMsg, tvMsgContent, tvQuestionTitle, tvCantSpeak;
    ListView lvConversation;
    MediaPlayer mPlayer, mPlayerWrong, mPlayerRight;
    /**
     * Holds the pending panel reveal. It is cancelled before each new message so that an earlier
     * reveal cannot fire over a newer result.
     */
    CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_speaking_fragment, container, false);
        // One recognizer is created per view. A previous one is released here, the last in onDestroy.
        if(mSpeechRecognizer != null)
            mSpeechRecognizer.destroy();
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());
        Bundle bundle = this.getArguments();
        // The arguments bundle must carry the exercise under "exercise_model"; every other key
        // falls back to a default.
        exerciseModel = bundle.getParcelable("exercise_model");
        lessonLink = bundle.getString("lesson_link", "");
        lessonName = bundle.getString("lesson_name", "");
        productLink = bundle.getString("product_link", "");
        pronunciationType = bundle.getInt("pronunciation_type", 2);
        helperFunction = new HelperFunction();
        addControls(view);
        addEvents();
        return view;
    }

    /**
     * Views looked up through mActivity live in the host activity and are shared with it, while
     * views found through the inflated view are this fragment's own. This must run before
     * addEvents, which attaches listeners to these fields.
     */
    private void addControls(View view) {
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        tvMsg = mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = mActivity.findViewById(R.id.imgAnswer);
        rlNext = mActivity.findViewById(R.id.rlNext);
        btnNext = mActivity.findViewById(R.id.btnNext);
        imgFault  = mActivity.findViewById(R.id.imgFault);
        imgStory = mActivity.findViewById(R.id.imgStory);
        rlBottomBg = mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = mActivity.findViewById(R.id.rlBottom);
        // The feedback panel starts hidden, and only a timer's onFinish shows it again.
        rlBottom.setVisibility(View.GONE);
        rlStory = mActivity.findViewById(R.id.rlStory);
        // MediaPlayer.create returns a player that is already prepared, so the same two players
        // are replayed on every attempt until onDestroyView releases them.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        lvConversation = view.findViewById(R.id.lvConversation);
        rlMic = view.findViewById(R.id.rlMic);
        rlMicBg = view.findViewById(R.id.rlMicBg);
        imgMic = view.findViewById(R.id.imgMic);
        rlContent = view.findViewById(R.id.rlContent);
        parentLayout = view.findViewById(R.id.sentence_exercise_fragment_type11);
        btnNext = mActivity.findViewById(R.id.btnNext);
        tvCantSpeak = view.findViewById(R.id.tvCantSpeak);
        helperFunction.setupUI(view.findViewById(R.id.natural_speaking_fragment), mActivity);

        // The first render hides the answer and passes no word colours.
        updateConversationContent(false);
    }

    /**
     * Both rows are backed by the same model object, so a single setShowAnswer call affects both.
     * A null colour array means that no words are marked.
     */
    private void updateConversationContent(boolean isShowText) {
        this.exerciseModel.setShowAnswer(isShowText);
        arrayListConversation = new ArrayList<>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);
        SpeakingAdapter adapter = new SpeakingAdapter(mActivity, R.layout.natural_speaking_item_1, arrayListConversation, pronunciationType, null);
        lvConversation.setAdapter(adapter);
    }

    private void addEvents() {
        rlMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a scored answer is showing, allowCheck is false and taps are ignored.
                if(allowCheck){
                    if(!isRecoding){
                        // Without permission, the tap only triggers the request and then returns.
                        // Listening is not restarted afterwards, so the learner must tap again
                        // once access is granted.
                        if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                            return;
                        }
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        // An empty stored sound_type selects US English, and any non-empty value
                        // selects British English.
                        String soundType = helperFunction.getDataString(mActivity, "sound_type");
                        if(soundType == "" || soundType.isEmpty()){
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                        }
                        else {
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
                        }
                        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mActivity.getPackageName());
                        // Up to ten alternatives are requested, but onResults scores only the
                        // first one.
                        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
                        // startListening returns at once, and progress then arrives through the
                        // SpeechRecognitionListener callbacks.
                        mSpeechRecognizer.startListening(intent);
                    }
                }
            }
        });

        // Hands the same product, lesson link and lesson name to the host activity so it can
        // switch to listening learning.
        tvCantSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LearningSpeakingActivity) mActivity).chooseListeningLearning(mActivity, productLink, lessonLink, lessonName);
            }
        });

        // Advances to the next card and then pauses the app-wide player. An IllegalStateException
        // from pausing a player in the wrong state is swallowed so that it cannot interrupt
        // navigation.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LearningSpeakingActivity) mActivity).nextCard();
                if(((VocaApplication) mActivity.getApplication()).globalMediaPlayer != null){
                    try {
                        ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.pause();
                    }catch (IllegalStateException e){

                    }
                }
            }
        });

        // Retry: the list is reset to hidden answers without colours, the mic and scoring are
        // re-enabled, and the panel slides out. times keeps its count across retries.
        rlStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateConversationContent(false);
                allowCheck = true;
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_down);
                rlBottom.setAnimation(animation);
                rlBottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // Only the outcome of the grant is recorded; the mic handler checks the permission
                // again on each tap.
                permissionToRecordAccepted  = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }

    /**
     * The idle mic drawables are restored in onEndOfSpeech, onError and onResults, and the active
     * ones are set in onReadyForSpeech.
     */
    protected class SpeechRecognitionListener implements RecognitionListener {
        @Override
        public void onEndOfSpeech() {
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            imgMic.setImageResource(R.drawable.mic_tap);
            isRecoding = false;
        }

        @Override
        public void onError(int errorCode) {
            switch (errorCode){
                // A missing permission gets its own message, and every other error code shares a
                // single generic one.
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    errorMsg(mActivity.getString(R.string.learning_speaking_error_2));
                    break;
                default:
                    errorMsg(mActivity.getString(R.string.learning_speaking_error_1));
                    break;
            }
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            imgMic.setImageResource(R.drawable.mic_tap);
            isRecoding = false;
        }

        @Override
        public void onReadyForSpeech(Bundle bundle) {
            // Clears the previous colouring and hides the answer before the new attempt is heard.
            updateConversationContent(false);
            imgMic.setImageResource(R.drawable.mic_tap_active);
            rlMic.setBackgroundResource(R.drawable.blue_bright_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_bright_radius_19);
            isRecoding = true;
        }

        @Override
        public void onResults(Bundle bundle) {
            ArrayList<String> matches = bundle.
                    getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            imgMic.setImageResource(R.drawable.mic_tap);
            rlMic.setBackgroundResource(R.drawable.blue_radius_19);
            rlMicBg.setBackgroundResource(R.drawable.blue_dark_radius_19);
            isRecoding = false;
            // Only the top-ranked hypothesis is scored.
            checkSpeakingAnswer(matches.get(0));
        }

        @Override
        public void onPartialResults(Bundle bundle) {
        }

        @Override
        public void onEvent(int i, Bundle bundle) {
        }

        @Override
        public void onBufferReceived(byte[] arg0) {
        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onRmsChanged(float v) {

        }
    }

    /**
     * Releases the recognizer when the fragment itself ends. An IllegalArgumentException thrown by
     * destroy is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRecoding = false;
        try {
            if(mSpeechRecognizer != null)
                mSpeechRecognizer.destroy();
        }
        catch (IllegalArgumentException e){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the flag is cleared here; the recognizer itself is released in onDestroy.
        isRecoding = false;
    }

    /**
     * The sound players are released and set to null, and displayRightMsg and displayWrongMsg
     * check for null, so a call that arrives late plays nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mPlayerWrong != null){
            mPlayerWrong.release();
            mPlayerWrong = null;
        }
        if(mPlayerRight != null){
            mPlayerRight.release();
            mPlayerRight = null;
        }
    }

    /**
     * Builds a modal dialog with no title from learning_speaking_error_dialog. requestFeature has
     * to come before setContentView, because Android rejects feature requests once content has
     * been added.
     */
    private void errorMsg(String msg) {
        final Dialog dialog  = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_speaking_error_dialog);
        TextView tvMsg = (TextView)dialog.findViewById(R.id.tvMsg);
        Button btnClose = (Button)dialog.findViewById(R.id.btnClose);
        tvMsg.setText(msg);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Example: the question "Hello, how are you?" with pronunciationType 2 becomes the words
     * hello, how, are, you. The speech "How are you" gives how, are, you. Word order is ignored,
     * so colorArray becomes [0,1,1,1], with 3 of 4 words matched, which is 75%. That reaches
     * scoreLevel 2, and the learner may move on.
     */
    public void checkSpeakingAnswer(String speakingText){
        // Empty speech, or a call made while an answer is already showing, is ignored and does not
        // count as an attempt.
        if(!speakingText.isEmpty() && allowCheck){
            times++;
            // allowCheck is cleared before scoring so that a second result cannot be scored twice.
            // It is restored at the end only if the learner may not move on yet.
            allowCheck = false;
            int scoreLevel = 0;
            String question = exerciseModel.getQuestion();
            String answer = question;
            if(this.pronunciationType != 2){
                answer = exerciseModel.getRightAnswer();
            }
            // Only ASCII letters, digits and spaces are kept on both sides, so "don't" becomes
            // "dont" in both strings, and accented letters are dropped.
            String speakingStr = speakingText.replaceAll("[^a-zA-Z0-9 ]", "");
            speakingStr = speakingStr.trim().toLowerCase();
            String answerStr = answer.replaceAll("[^a-zA-Z0-9 ]", "");
            answerStr = answerStr.trim().toLowerCase();

            String speakingArray[] = speakingStr.split(" ");
            String answerArray[] = answerStr.split(" ");
            int wordLength = 0;
            int trueAnswer = 0;
            // Mark each expected word that occurs anywhere in the recognised speech. An empty
            // entry, left where a dash stood between spaces, keeps its colour slot but is not
            // counted, so the colours still line up with the question's words.
            int colorArray [] = new int[answerArray.length];
            for(int i = 0; i < answerArray.length ; i++){
                if(answerArray[i].isEmpty()){
                    colorArray[i] = 1;
                    continue;
                }
                wordLength++;
                // contains compares whole words by equals after case folding, so a spelling
                // variant counts as a miss. Each answer word matches if it appears at least once
                // anywhere in the speech.
                if(Arrays.asList(speakingArray).contains(answerArray[i])){
                    trueAnswer ++;
                    colorArray[i] = 1;
                }
                else {
                    colorArray[i] = 0;
                }
            }
            // This holds only when every answer word matched. An answer with no word at all
            // counts as one unmatched word.
            wordLength = Math.max(wordLength, 1);
            // A 100% match gives scoreLevel 1, from 70% up to just under 100% gives level 2, and
            // anything lower stays at level 0, which counts as wrong. For example, 2 of 4 words
            // gives 50%, which is wrong, and the learner may move on only if this is exactly the
            // third scored attempt.
            if((trueAnswer / (double)wordLength ) * 100 >= 100){
                isNext = true;
                scoreLevel = 1;
            }
            else if((trueAnswer / (double)wordLength ) * 100 >= 70){
                isNext = true;
                scoreLevel = 2;
            }
            else if(times == 3){
                isNext = true;
            }
            if(scoreLevel == 1 || scoreLevel == 2){
                displayRightMsg(scoreLevel);
            }
            else {
                displayWrongMsg();
            }
            // Rebuilds the list with the answer shown and with colorArray marking each answer
            // word, one slot per split word.
            exerciseModel.setShowAnswer(true);
            ArrayList<ListeningModel> listSpeaking = new ArrayList<>();
            listSpeaking.add(exerciseModel);
            listSpeaking.add(exerciseModel);
            SpeakingAdapter adapter = new SpeakingAdapter(mActivity, R.layout.natural_speaking_item_1, listSpeaking, pronunciationType, colorArray);
            lvConversation.setAdapter(adapter);
            // If the learner may not move on yet, the mic is re-enabled right away for another
            // try. Otherwise allowCheck stays false until rlStory resets it.
            if(!isNext){
                allowCheck = true;
            }
        }
    }

    /**
     * Level 1 shows the orange "excellent" styling and level 2 the green one. The texts and
     * colours are set on the panel while it is still hidden, and the timer reveals it later.
     */
    private void displayRightMsg(int scoreLevel) {
        if(timer != null)
            timer.cancel();
        if(mPlayerRight != null && soundAnswer == 1)
            mPlayerRight.start();
        if(scoreLevel == 1){
            tvMsg.setText(mActivity.getResources().getString(R.string.natural_pronunciation_title_3));
            tvMsgContent.setText(mActivity.getResources().getString(R.string.natural_pronunciation_content_3));
            tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPronunciation));
            tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPronunciation));
            imgAnswer.setImageResource(R.drawable.excellent_answer);
            rlBottomBg.setBackgroundResource(R.drawable.orange_light_top_radius_20);
            rlBottom.setBackgroundResource(R.drawable.orange_top_radius_20);
            imgFault.setImageResource(R.drawable.fault_orange);
            imgStory.setImageResource(R.drawable.relearn_orange);
        }
        else {
            tvMsg.setText(mActivity.getResources().getString(R.string.natural_pronunciation_title_2));
            tvMsgContent.setText(mActivity.getResources().getString(R.string.natural_pronunciation_content_2));
            tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreenDark));
            tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreenDark));
            imgAnswer.setImageResource(R.drawable.right_answer);
            rlBottomBg.setBackgroundResource(R.drawable.green_lighter_top_radius_20);
            rlBottom.setBackgroundResource(R.drawable.green_light_top_radius_20);
            imgFault.setImageResource(R.drawable.fault_green);
            imgStory.setImageResource(R.drawable.relearn_green);
        }

        if(isNext){
            // onFinish runs about 1.5 s after the result. With a 1400 ms interval there is at most
            // one empty tick, so the panel slides in after the sound has started and the words
            // have been coloured.
            timer = new CountDownTimer(1500, 1400) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(animation);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    /**
     * Applies the red styling. The panel is revealed only when the learner may move on (on the
     * third attempt); otherwise the texts are set on the hidden panel and the mic stays available.
     */
    private void displayWrongMsg() {
        if(timer != null)
            timer.cancel();
        if(mPlayerWrong != null && soundAnswer == 1)
            mPlayerWrong.start();
        tvMsg.setText(mActivity.getResources().getString(R.string.natural_pronunciation_title_1));
        tvMsgContent.setText(mActivity.getResources().getString(R.string.natural_pronunciation_content_1));
        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRedDark));
        tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRedDark));
        imgAnswer.setImageResource(R.drawable.wrong_answer);
        rlBottomBg.setBackgroundResource(R.drawable.red_lighter_top_radius_20);
        rlBottom.setBackgroundResource(R.drawable.red_light_top_radius_20);
        imgFault.setImageResource(R.drawable.fault_red);
        imgStory.setImageResource(R.drawable.relearn_red);
        if(isNext){
            // Uses the same roughly 1.5 s delay before the panel slides in as for a right answer.
            timer = new CountDownTimer(1500, 1400) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(animation);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }
}
