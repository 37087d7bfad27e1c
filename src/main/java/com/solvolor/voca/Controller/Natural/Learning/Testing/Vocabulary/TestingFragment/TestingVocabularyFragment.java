/*
 * Runs a vocabulary test inside its host activity: the first question's JSON comes from the
 * fragment arguments, each question is parsed into a TestingVocabularyModel and appended to a
 * list, and each is shown in a child fragment picked by question type and testing type. Child
 * fragments send the learner's choice or typed answer through checkChoiceAnswer or
 * checkWriteAnswer. These post it to the check endpoint, show the server's verdict with colours, a
 * sound and an animation, and parse the next question from the response's testing_data. Timers
 * then call updateTestingContent, which shows the next card or, once every parsed card has been
 * shown, posts a completion request and opens the result activity. The allowCheck and isChecking
 * flags and the disabled close button keep one check in flight at a time, and transferCardContent
 * reopens them for the next card.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingFragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.Natural.TestingVocabularyModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.ProgressLearningAnimation;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared by lifecycle methods, network callbacks and CountDownTimer callbacks,
 * which all run on the main thread. Each check therefore changes them in order, and two checks do
 * not interleave.
 */
public class TestingVocabularyFragment extends NaturalLearningBaseFragment {
    TextView tvTime, tvCheckAnswer;
    RelativeLayout rlCheckAnswer;
    ProgressBar proLearning;
    /**
     * position counts the cards committed so far and is compared with arrayListTesting's size to
     * decide between the next card and completion. total is the divisor for the progress
     * percentage. distance is handed to every child fragment. soundAnswer 1 lets the right and
     * wrong sounds play.
     */
    int position = 0, rightAnswerQuantity = 0, rightAnswer = 1, total = 0, distance = 0, soundAnswer = 1;
    String testingData = "";
    /**
     * allowCheck is closed while a check is pending and reopened by transferCardContent or by a
     * failed response. isChecking is true from the request until a status_code 1 response arrives.
     */
    boolean allowCheck = true, isChecking = false;
    MediaPlayer mPlayerWrong, mPlayerRight;
    RelativeLayout rlClose, rlContent;
    /**
     * Grows by one model per updateContent call and is never trimmed, so its size is the number of
     * questions parsed so far.
     */
    ArrayList<TestingVocabularyModel> arrayListTesting;
    /**
     * The most recently parsed question, which is what transferCardContent shows. It is not the
     * question at index position in the list.
     */
    TestingVocabularyModel testingModel;
    /**
     * One field per child fragment class. Each holds the last instance created for that
     * combination of question type and testing type.
     */
    TestingVocabularyGuessFragmentType4 testingGuessFragmentType4;
    TestingVocabularyGuessFragmentType5 testingGuessFragmentType5;
    TestingVocabularyGuessFragmentType6 testingGuessFragmentType6;
    TestingVocabularyGuessFragmentType7 testingGuessFragmentType7;
    TestingVocabularyWriteFragmentType4 testingWriteFragmentType4;
    TestingVocabularyWriteFragmentType5 testingWriteFragmentType5;
    TestingVocabularyWriteFragmentType6 testingWriteFragmentType6;
    TestingVocabularyWriteFragmentType7 testingWriteFragmentType7;
    Config config;
    HelperFunction helperFunction;
    /**
     * Token of the last parsed question that had a token key.
     */
    String currentToken = "";
    int isRight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.natural_testing_vocabulary_fragment, container, false);
        Bundle bundle = getArguments();
        // Arguments fall back to empty strings, 0 for total_quantity and 336 for distance when a
        // key is absent.
        productLink = bundle.getString("product_link","");
        lessonName = bundle.getString("lesson_name","");
        lessonLink = bundle.getString("lesson_link","");
        testingData = bundle.getString("testing_data","");
        total = bundle.getInt("total_quantity",0);
        distance = bundle.getInt("distance",336);
        spCourseLink = bundle.getString("sp_course_link","");
        spPartLink = bundle.getString("sp_part_link","");
        spSystemType = bundle.getString("sp_system_type","");
        config = new Config();
        helperFunction = new HelperFunction();
        arrayListTesting = new ArrayList<>();
        // An empty stored setting or "1" turns answer sounds on; any other value, for example "0",
        // turns them off.
        String soundAnswerSetting = helperFunction.getDataString(mActivity,"sound_answer");
        if(soundAnswerSetting == "" || soundAnswerSetting.isEmpty() || soundAnswerSetting.equalsIgnoreCase("1")){
            this.soundAnswer = 1;
        }else{
            this.soundAnswer = 0;
        }
        // The order matters. addControls must find proLearning and rlClose before
        // transferCardContent animates and enables them. updateContent must add the first question
        // before updateTestingContent, because that method shows nothing while the list is empty.
        this.addControls(rootView);
        this.updateContent(this.testingData);
        this.updateTestingContent();
        this.addEvents();
        return rootView;
    }

    private void addControls(View rootView) {
        // These views are looked up in the host activity's layout rather than in rootView, so that
        // activity must provide these ids.
        rlClose = mActivity.findViewById(R.id.rlClose);
        rlContent = mActivity.findViewById(R.id.rlContent);
        tvTime = mActivity.findViewById(R.id.tvTime);
        proLearning = mActivity.findViewById(R.id.proLearning);

        // Clears the application-wide playing flag when a test view is created.
        VocaApplication myApp = (VocaApplication) mActivity.getApplication();
        myApp.setIsPlaying(false);

        // The two players are created once per view, reused for every answer, and released in
        // onDestroyView.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
    }

    private void addEvents(){
        // Hands the close control to the base class's close handling with the flags shown.
        this.learningClose(mActivity, rlClose, true, true, null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the released players makes the later answer callbacks skip the sounds instead of
        // starting a released player.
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
     * Parses one question. Every key is optional, and an absent key leaves the model's default in
     * place. A JSONException stops parsing at the failing key, so keys read after it stay unset.
     * The partial model, or an empty one when the string is not valid JSON, is still appended and
     * becomes testingModel, so every call advances the list size by one.
     */
    public TestingVocabularyModel updateContent(String strJson) {
        TestingVocabularyModel model = new TestingVocabularyModel();
        if (isJSONValid(strJson)) {
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                if (jsonObject.has("token")) {
                    model.setToken(jsonObject.getString("token"));
                    this.currentToken = jsonObject.getString("token");
                }
                if (jsonObject.has("word")) {
                    model.setWord(jsonObject.getString("word"));
                }
                if (jsonObject.has("sample_en")) {
                    model.setSampleEn(jsonObject.getString("sample_en"));
                }
                if (jsonObject.has("sample_vi")) {
                    model.setSampleVi(jsonObject.getString("sample_vi"));
                }
                if (jsonObject.has("sample_blank")) {
                    model.setSampleBlank(jsonObject.getString("sample_blank"));
                }
                if (jsonObject.has("sample_sound_url")) {
                    model.setSampleSoundUrl(jsonObject.getString("sample_sound_url"));
                }
                if (jsonObject.has("word_type")) {
                    model.setWordType(jsonObject.getString("word_type"));
                }
                if (jsonObject.has("definition_en")) {
                    model.setDefinitionEn(jsonObject.getString("definition_en"));
                }
                if (jsonObject.has("definition_vi")) {
                    model.setDefinitionVi(jsonObject.getString("definition_vi"));
                }
                if (jsonObject.has("image_url")) {
                    model.setImageUrl(jsonObject.getString("image_url"));
                }
                if (jsonObject.has("sound_url")) {
                    model.setSoundUrl(jsonObject.getString("sound_url"));
                }
                if (jsonObject.has("pronounce")) {
                    model.setPronounce(jsonObject.getString("pronounce"));
                }
                if (jsonObject.has("answer_time")) {
                    // The integer keys use getInt, so a value that cannot be read as a number
                    // throws and is caught below.
                    model.setAnswerTime(jsonObject.getInt("answer_time"));
                }
                if (jsonObject.has("testing_type")) {
                    model.setTestingType(jsonObject.getInt("testing_type"));
                }
                if (jsonObject.has("question_type")) {
                    model.setQuestionType(jsonObject.getInt("question_type"));
                }
                if (jsonObject.has("index")) {
                    model.setIndex(jsonObject.getInt("index"));
                }
                if (jsonObject.has("hide_answer")) {
                    model.setHideAnswer(jsonObject.getString("hide_answer"));
                }
                // answer holds a JSON array written as a string, so it is parsed a second time.
                // For example, ["go","went","gone"] becomes a three-element String array. An empty
                // string leaves the answer list unset.
                if (jsonObject.has("answer")) {
                    if (!jsonObject.getString("answer").isEmpty()) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("answer"));
                        String[] subItems = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            subItems[i] = jsonArray.getString(i);
                        }
                        model.setListAnswer(subItems);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The model is appended even when parsing failed, so a bad payload still counts as a
        // question for updateTestingContent.
        this.arrayListTesting.add(model);
        this.testingModel = model;
        return model;
    }

    /**
     * Shows testingModel in rlContent with a slide animation and advances the progress bar and
     * position. It is called directly for the first card and from a one-second timer for every
     * later card.
     */
    public void transferCardContent(){
        /** Animate the learning progress bar **/
        ProgressLearningAnimation anim = new ProgressLearningAnimation(proLearning, proLearning.getProgress(), (position + 1) * 100 / total);
        anim.setDuration(300);
        proLearning.startAnimation(anim);

        try{
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);

            Bundle bundle = new Bundle();
            // Every child receives the same two arguments: the parcelled question and distance.
            bundle.putParcelable("testing_model",this.testingModel);
            bundle.putInt("distance",distance);
            // Testing type 1 selects a guess fragment and type 2 a write fragment, for question
            // types 4 to 7. The final else also catches any other combination, for example
            // question type 3 or testing type 0, and shows the write fragment for type 7.
            if(this.testingModel.getQuestionType() == 4 && this.testingModel.getTestingType() == 1){
                this.testingGuessFragmentType4 = new TestingVocabularyGuessFragmentType4();
                this.testingGuessFragmentType4.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, this.testingGuessFragmentType4);
            }else if(this.testingModel.getQuestionType() == 5 && this.testingModel.getTestingType() == 1){
                this.testingGuessFragmentType5 = new TestingVocabularyGuessFragmentType5();
                this.testingGuessFragmentType5.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, this.testingGuessFragmentType5);
            }else if(this.testingModel.getQuestionType() == 6 && this.testingModel.getTestingType() == 1){
                this.testingGuessFragmentType6 = new TestingVocabularyGuessFragmentType6();
                this.testingGuessFragmentType6.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, this.testingGuessFragmentType6);
            }else if(this.testingModel.getQuestionType() == 7 && this.testingModel.getTestingType() == 1){
                this.testingGuessFragmentType7 = new TestingVocabularyGuessFragmentType7();
                this.testingGuessFragmentType7.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, this.testingGuessFragmentType7);
            }else if(this.testingModel.getQuestionType() == 4 && this.testingModel.getTestingType() == 2){
                this.testingWriteFragmentType4 = new TestingVocabularyWriteFragmentType4();
                this.testingWriteFragmentType4.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, this.testingWriteFragmentType4);
            }else if(this.testingModel.getQuestionType() == 5 && this.testingModel.getTestingType() == 2){
                this.testingWriteFragmentType5 = new TestingVocabularyWriteFragmentType5();
                this.testingWriteFragmentType5.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, this.testingWriteFragmentType5);
            }else if(this.testingModel.getQuestionType() == 6 && this.testingModel.getTestingType() == 2){
                this.testingWriteFragmentType6 = new TestingVocabularyWriteFragmentType6();
                this.testingWriteFragmentType6.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, this.testingWriteFragmentType6);
            }else{
                this.testingWriteFragmentType7 = new TestingVocabularyWriteFragmentType7();
                this.testingWriteFragmentType7.setArguments(bundle);
                fragmentTransaction.replace(R.id.rlContent, this.testingWriteFragmentType7);
            }
            /** commitAllowingStateLoss so the commit also goes through after the state has been saved **/
            fragmentTransaction.commitAllowingStateLoss();
            // position advances only when the commit call returns. If it throws
            // IllegalStateException, the count stays unchanged and the catch discards the error.
            this.position++;
        } catch (IllegalStateException e) {
        }
        // The check flags and the close button are reset even when the commit failed. This is
        // where allowCheck is reopened after a graded choice answer.
        this.allowCheck = true;
        this.isChecking = false;
        this.rlClose.setEnabled(true);
    }

    public void updateTestingContent(){
        // Does nothing when no question has been parsed or the activity is already finishing.
        if(this.arrayListTesting != null && this.arrayListTesting.size() > 0 && !mActivity.isFinishing()){
            VocaApplication myApp = (VocaApplication) mActivity.getApplication();
            myApp.setIsPlaying(false);

            // The list outgrows position only when a check response carried a new question. For
            // example, if the tenth card is shown and its check returns no testing_data, position
            // and size are both 10, so the completion request is sent.
            if(this.position < this.arrayListTesting.size()){
                if (position == 0) {
                    /** First question is shown without delay */
                    this.transferCardContent();
                }else{
                    // Later cards wait one second here. The check callbacks call this method two
                    // seconds after the verdict, so the next card appears about three seconds
                    // after the answer.
                    new CountDownTimer(1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            transferCardContent();
                        }
                    }.start();
                }
            }else{
                // The completion request carries the user's credentials and the lesson and course
                // links, with lesson step 1. The endpoint is given under the url key.
                HashMap<String, String> data = new HashMap<>();
                HashMap userData = helperFunction.getDataUserInfo(mActivity);
                data.put("url", "https://home.app.example/api/natural-english/testing");
                data.put("user_id", userData.get("user_id").toString());
                data.put("login_token", userData.get("login_token").toString());
                data.put("lesson_link", lessonLink);
                data.put("lesson_step", String.valueOf(1));
                data.put("course_link", spCourseLink);
                data.put("part_link", spPartLink);
                data.put("system_type", spSystemType);
                // A loading dialog is opened before the request. On success the activity finishes
                // and does not return here.
                new LoadingDialog().loadingScreenDialog(mActivity, 1);
                BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
                asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Only status_code 1 leads to the result screen. Any other response,
                            // or one that is not JSON, leaves the user on the loading dialog with
                            // no further action here.
                            if(jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1){
                                /** Move to Result Screen **/
                                Intent intent = new Intent(mActivity, ResultVocabularyActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", productName);
                                intent.putExtra("lesson_link", lessonLink);
                                intent.putExtra("lesson_name", lessonName);
                                // is_test is set to 1 so the result activity receives the flag for
                                // a test, alongside the same product, lesson and course links.
                                intent.putExtra("is_test", 1);
                                intent.putExtra("sp_course_link", spCourseLink);
                                intent.putExtra("sp_part_link", spPartLink);
                                intent.putExtra("sp_system_type",spSystemType);
                                // If the custom transition cannot be built and throws
                                // IllegalArgumentException, the result activity is started without
                                // it.
                                try {
                                    Bundle bndlanimation =
                                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                    mActivity.startActivity(intent, bndlanimation);
                                } catch (IllegalArgumentException e) {
                                    mActivity.startActivity(intent);
                                }
                                // Finishing removes the test activity, so going back from the
                                // result screen does not return to the finished test.
                                mActivity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                asyncTask.execute(data);
            }
        }
    }

    /**
     * allowCheck blocks a second tap until transferCardContent shows the next card. If the
     * response lacks status_code 1 or is_right, it is reopened at once, and the tapped answer and
     * the close button are enabled again.
     */
    public void checkChoiceAnswer(final TestingVocabularyModel testingModel, String answer, final TextView view, final TextView[] listTvAnswer, final RelativeLayout[] listRlAnswer, final RelativeLayout rlQuestion, final RelativeLayout rlAnswer, final GifView imgUser, final int imageRandom, final int startTime){
        if(this.allowCheck){
            this.allowCheck = false;
            this.isChecking = true;
            // This local position shadows the field. It is the 1-based number of the tapped
            // answer, found by matching the view against listTvAnswer, and it stays 1 when the
            // view is not in the list. Tapping the third answer sends 3.
            int position = 1;
            int i = 0;
            while(i<listTvAnswer.length){
                TextView answerTextView = listTvAnswer[i];
                if(view == answerTextView){
                    position = i + 1;
                    // The tapped row is kept in fields so the response callback can colour it
                    // after the request returns.
                    this.tvCheckAnswer = answerTextView;
                    this.rlCheckAnswer = listRlAnswer[i];
                    answerTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    listTvAnswer[i].setEnabled(false);
                }
                i++;
            }
            // The close control stays disabled until the card changes or the check fails.
            this.rlClose.setEnabled(false);

            HashMap<String, String> data = new HashMap<>();
            HashMap userData = this.helperFunction.getDataUserInfo(mActivity);
            data.put("url", "https://home.app.example/api/natural-english/check-answer");
            data.put("user_id", userData.get("user_id").toString());
            data.put("login_token", userData.get("login_token").toString());
            data.put("lesson_link", this.lessonLink);
            data.put("lesson_step", String.valueOf(1));
            data.put("testing_token", testingModel.getToken());
            data.put("user_answer", String.valueOf(position));
            // is_new is sent as "true" on every check.
            data.put("is_new", String.valueOf(true));
            // The reported time is answerTime - startTime + 1. For example, an answer time of 20
            // and a startTime of 15 give 6.
            data.put("time", String.valueOf(testingModel.getAnswerTime() - startTime + 1));
            BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
            asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only a status_code 1 response grades the answer. Any other status
                        // reopens the check in the else branch below.
                        if(jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1){
                            isChecking = false;
                            if(jsonObject.has("is_right")){
                                int is_right = jsonObject.getInt("is_right");
                                if(is_right == 1){
                                    /** Choose one is Right */
                                    /** Handling Animate Person Bigger **/
                                    if(imgUser!=null) {
                                        // Builds the mipmap resource name from imageRandom. For
                                        // example, 2 gives person_animate_2, and two seconds later
                                        // the timer sets person_2 again.
                                        int imageResource = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
                                        imgUser.setGifResource(imageResource);
                                        imgUser.play();

                                        new CountDownTimer(2000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                            }
                                            public void onFinish() {
                                                int imageResourcePerson = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                                                imgUser.setGifResource(imageResourcePerson);
                                            }
                                        }.start();
                                    }

                                    // The sound plays only while the player has not been released
                                    // and answer sounds are on.
                                    if(mPlayerRight != null && soundAnswer == 1){
                                        mPlayerRight.start();
                                    }
                                    /** Change color is Right **/
                                    rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                                    tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                                    tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                }else{
                                    /** Choose one is Fail */
                                    /** Handling Animate Person Bigger **/
                                    if(imgUser!=null){
                                        // A wrong answer plays fail_animate_ with the same number,
                                        // then returns to person_ after two seconds, the same as
                                        // the right-answer path.
                                        int imageResource = mActivity.getResources().getIdentifier("fail_animate_"+imageRandom,"mipmap",mActivity.getPackageName());
                                        imgUser.setGifResource(imageResource);
                                        imgUser.play();

                                        new CountDownTimer(2000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                            }
                                            public void onFinish() {
                                                int imageResourcePerson = mActivity.getResources().getIdentifier("person_"+imageRandom,"mipmap",mActivity.getPackageName());
                                                imgUser.setGifResource(imageResourcePerson);
                                            }
                                        }.start();
                                    }

                                    if(mPlayerWrong != null && soundAnswer == 1){
                                        mPlayerWrong.start();
                                    }
                                    /** Change color is Fail **/
                                    rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                                    tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                                    tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                                }
                                /** Always mark the right answer once checked **/
                                if(jsonObject.has("right_answer")){
                                    for(int j=0;j<listTvAnswer.length;j++){
                                        int value = j + 1;
                                        if(value == jsonObject.getInt("right_answer")){
                                            listRlAnswer[j].setBackgroundResource(R.drawable.green_light_radius_15);
                                            listTvAnswer[j].setBackgroundResource(R.drawable.green_lighter_radius_15);
                                            listTvAnswer[j].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                            listTvAnswer[j].setEnabled(false);
                                            if(j == 3){
                                                listTvAnswer[j].setText(testingModel.getHideAnswer());
                                            }
                                        }
                                    }
                                }
                                // Fades out the question panel and shows the answer panel when the
                                // child supplied both.
                                if(rlQuestion != null && rlAnswer != null){
                                    rlQuestion.setAlpha(0.0f);
                                    rlAnswer.setAlpha(1.0f);
                                }
                                // The next question is parsed now so that updateTestingContent
                                // sees a larger list. An empty array or invalid JSON adds nothing,
                                // which sends the test to the completion path.
                                if(jsonObject.has("testing_data") && !jsonObject.getString("testing_data").equalsIgnoreCase("[]") && isJSONValid(jsonObject.getString("testing_data"))) {
                                    updateContent(jsonObject.getString("testing_data"));
                                }
                                /** Handling Sound of Testing after Checking Answer Done and Next Question **/
                                new CountDownTimer(500, 500) {
                                    public void onFinish() {
                                        if(!testingModel.getSoundUrl().isEmpty()){
                                            MediaPlayer mPlayer = new MediaPlayer();
                                            playSound(mPlayer, testingModel.getSoundUrl(), null);
                                        }
                                    }
                                    public void onTick(long millisUntilFinished) {
                                    }
                                }.start();
                                /** NEXT QUESTION */
                                new CountDownTimer(2000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        updateTestingContent();
                                    }
                                }.start();
                            }else{
                                // A graded status without is_right reopens the check and the
                                // controls. isChecking was already cleared above.
                                allowCheck = true;
                                tvCheckAnswer.setEnabled(true);
                                rlClose.setEnabled(true);
                            }
                        }else{
                            // Unlike checkWriteAnswer, a non-1 status here reopens the check
                            // instead of redirecting to login.
                            allowCheck = true;
                            isChecking = false;
                            tvCheckAnswer.setEnabled(true);
                            rlClose.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            asyncTask.execute(data);
        }
    }

    /**
     * Checks a typed answer with the same request fields as checkChoiceAnswer, except that
     * user_answer is the raw text. While the request is pending, the submit button and input are
     * greyed out and disabled.
     */
    public void checkWriteAnswer(final TestingVocabularyModel testingModel, final String userAnswer, final EditText edtAnswer, final Button button, final RelativeLayout inputLayout, final RelativeLayout rlQuestion, final RelativeLayout rlAnswer, final GifView imgUser, final int imageRandom, final int startTime){
        if(this.allowCheck){
            this.allowCheck = false;
            this.isChecking = true;
            button.setEnabled(false);
            this.rlClose.setEnabled(false);
            button.setBackgroundResource(R.drawable.gray_radius_9);
            button.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            inputLayout.setBackgroundResource(R.drawable.gray_radius_9);
            /** Hide Keyboard Soft when Click Answer Button **/
            final View viewFind = mActivity.getCurrentFocus();
            if (viewFind != null) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewFind.getWindowToken(), 0);
            }
            this.isRight = 0;
            HashMap<String, String> data = new HashMap<>();
            HashMap userData = helperFunction.getDataUserInfo(mActivity);
            data.put("url", "https://home.app.example/api/natural-english/check-answer");
            data.put("user_id", userData.get("user_id").toString());
            data.put("login_token", userData.get("login_token").toString());
            data.put("lesson_link", lessonLink);
            data.put("lesson_step", String.valueOf(1));
            data.put("testing_token", testingModel.getToken());
            // The typed text is sent unchanged, and the server decides whether it is right.
            data.put("user_answer", userAnswer);
            data.put("is_new", String.valueOf(true));
            data.put("time", String.valueOf(testingModel.getAnswerTime() - startTime + 1));
            BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, true);
            asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A response without status_code reopens the check, the button and close.
                        if(!jsonObject.has("status_code")){
                            allowCheck = true;
                            isChecking = false;
                            button.setEnabled(true);
                            rlClose.setEnabled(true);
                            return;
                        }

                        // Any status other than 1 goes to the base class's login redirect and
                        // leaves allowCheck closed and isChecking true.
                        if(jsonObject.getInt("status_code") != 1){
                            /** Redirect Login */
                            redirectLogin(mActivity);
                            return;
                        }
                        // This runs only after the status passes, so isChecking stays true on the
                        // login redirect above.
                        isChecking = false;

                        // Without is_right, the button and the close control are enabled again so
                        // the learner can resubmit.
                        if(!jsonObject.has("is_right")){
                            allowCheck = true;
                            button.setEnabled(true);
                            rlClose.setEnabled(true);
                            return;
                        }

                        int is_right = jsonObject.getInt("is_right");

                        // As in the choice path, the next question is parsed before the verdict is
                        // shown, so the timers below can move on to it.
                        if(jsonObject.has("testing_data") && !jsonObject.getString("testing_data").equalsIgnoreCase("[]") && isJSONValid(jsonObject.getString("testing_data"))) {
                            updateContent(jsonObject.getString("testing_data"));
                        }

                        // A right answer plays the gif already set on imgUser, without swapping in
                        // another resource.
                        if(is_right == 1){
                            /** Handling Animate Person Bigger **/
                            imgUser.play();

                            if(mPlayerRight != null && soundAnswer == 1){
                                mPlayerRight.start();
                            }

                            edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                            edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
                        }else{
                            /** Handling Animate Person Bigger **/
                            int imageResource = mActivity.getResources().getIdentifier("fail_animate_"+imageRandom,"mipmap",mActivity.getPackageName());
                            imgUser.setGifResource(imageResource);
                            imgUser.play();

                            if(mPlayerWrong != null && soundAnswer == 1){
                                mPlayerWrong.start();
                            }

                            new CountDownTimer(2000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                }
                                public void onFinish() {
                                    int imageResourcePerson = mActivity.getResources().getIdentifier("person_"+imageRandom,"mipmap",mActivity.getPackageName());
                                    imgUser.setGifResource(imageResourcePerson);
                                }
                            }.start();

                            edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                            edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
                            // After a wrong typed answer allowCheck reopens at once, while the
                            // submit button stays disabled. After a right one it stays closed
                            // until transferCardContent shows the next card.
                            allowCheck = true;
                        }
                        // Same panel switch as in the choice path: the question is hidden and the
                        // answer shown, when both panels were passed.
                        if(rlQuestion != null && rlAnswer != null){
                            rlQuestion.setAlpha(0.0f);
                            rlAnswer.setAlpha(1.0f);
                        }
                        /** Handling Sound of Testing after Checking Answer Done and Next Question **/
                        new CountDownTimer(500, 500) {
                            public void onFinish() {
                                if(!testingModel.getSoundUrl().isEmpty()){
                                    MediaPlayer mPlayer = new MediaPlayer();
                                    playSound(mPlayer, testingModel.getSoundUrl(), null);
                                }
                            }
                            public void onTick(long millisUntilFinished) {
                            }
                        }.start();
                        /** NEXT QUESTION */
                        new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                updateTestingContent();
                            }
                        }.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            asyncTask.execute(data);
        }
    }
}
