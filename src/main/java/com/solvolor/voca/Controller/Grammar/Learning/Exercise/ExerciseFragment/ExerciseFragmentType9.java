/*
 * Runs one sentence-ordering exercise inside the parent ExerciseFragment. onCreateView reads the
 * exercise model and a distance from the arguments. addControls fills the header, question, sample
 * and explanation views, then calls updateContent, which hands the answer pieces to a
 * RangeSentence that manages picking and placing them. The Check listener reads the placed words
 * back from that RangeSentence in slot order, joins them and passes the result, together with the
 * views and the chosen person animation, to the parent's checkSortAnswer. Views and rangeSentence
 * must exist before any listener fires, so addControls has to run before addEvents.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Random;

public class ExerciseFragmentType9 extends GrammarLearningBaseFragment {
    Button btnCheck;
    GifView imgUser;
    GifView imgSound;
    ExerciseModel exerciseModel;
    TextView tvTitle;
    WebView wvContent;
    LinearLayout lnBoxSelect;
    LinearLayout lnRow;
    RangeSentence rangeSentence;
    FlexboxLayout flowLayoutSentence;
    ScrollView svContent;
    RelativeLayout rlTextViewSelect;
    LinearLayout lnBoxListTextView;
    /**
     * Number of the person animation picked in addControls, from 1 to 8; it is passed on to
     * checkSortAnswer along with imgUser.
     */
    int imageRandom = 1;
    MediaPlayer mPlayer;
    RelativeLayout rlCheck;
    String[] listStringShuffle;
    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    ImageView imgSentence;
    TextView tvSampleEn;
    TextView tvSampleVi;
    TextView tvExplain;
    TextView tvExplainText;
    ExerciseFragment exerciseFragment;
    RelativeLayout rlHeader;

    /**
     * onCreateView always overwrites this default with the "distance" argument, and Bundle.getInt
     * gives 0 when that key is absent.
     */
    int distance = 336;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exercise_fragment_type9, container, false);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; a null bundle throws here.
        exerciseModel = bundle.getParcelable("exercise_model");
        distance = bundle.getInt("distance");

        // The cast throws unless the parent fragment is an ExerciseFragment, and the Check handler
        // depends on it for checkSortAnswer.
        exerciseFragment = ((ExerciseFragment)getParentFragment());

        // addEvents sets listeners on btnCheck and imgSound, which only addControls assigns, so
        // this order is required.
        addControls(rootView);
        addEvents();

        return rootView;
    }

    private void addControls(View rootView) {

        tvTitle = rootView.findViewById(R.id.tvTitle);
        imgUser = rootView.findViewById(R.id.imgUser);
        wvContent = rootView.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        lnBoxSelect = rootView.findViewById(R.id.lnBoxSelect);
        lnRow = rootView.findViewById(R.id.lnRow);
        lnBoxListTextView = rootView.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = rootView.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = rootView.findViewById(R.id.rlTextViewSelect);
        svContent = rootView.findViewById(R.id.svContent);
        rlCheck = rootView.findViewById(R.id.rlCheck);
        btnCheck = rootView.findViewById(R.id.btnCheck);
        imgSound = rootView.findViewById(R.id.imgSound);
        rlQuestion = rootView.findViewById(R.id.rlQuestion);
        rlAnswer = rootView.findViewById(R.id.rlAnswer);
        imgSentence =  rootView.findViewById(R.id.imgSentence);
        tvSampleEn =  rootView.findViewById(R.id.tvSampleEn);
        tvSampleVi =  rootView.findViewById(R.id.tvSampleVi);
        tvExplain =  rootView.findViewById(R.id.tvExplain);
        tvExplainText =  rootView.findViewById(R.id.tvExplainText);
        // Looked up in the host activity, not in this fragment's view.
        rlHeader = mActivity.findViewById(R.id.rlHeader);

        // Pick one of the animated person images at random
        Random r = new Random();
        // nextInt(8) returns 0 to 7, so the name suffix runs from 1 to 8; for example 0 gives
        // "person_animate_1".
        imageRandom = r.nextInt(8) + 1;
        int drawableId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom,
                "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableId);
        imgUser.pause();
        imgSound.setGifResource(R.mipmap.audio);

        tvTitle.setText(exerciseModel.getQuestionTitle());
        // The Vietnamese question text is wrapped in parentheses, so "abc" is shown as "(abc)".
        String html = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" +
                "<span style='font-size: 18px; display: inline-block; font-family: balootamma;'>(" +
                exerciseModel.getQuestionContentVi() +")</span></div>";
        String strHtml = "<!DOCTYPE html>" + "<head>" +  "<style>" +
                "@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} " + "</style>" + "</head>" +
                "<html>" ;
        strHtml += "<body style='padding-left:5px;padding-left:10px; padding-right: 10px;'>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + html + "</div>" + "</body>" + "</html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the relative font path 'fonts/balootamma_regular.ttf' in the
        // @font-face rule load from the app's assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/",strHtml, "text/html", "utf-8", null);

        // Needs a non-null image URL; an empty one hides the image view instead.
        if(!exerciseModel.getImageUrl().isEmpty()){
            displayImage(imgSentence, (exerciseModel.getImageUrl()), 0, 0, false);
        }else{
            imgSentence.setVisibility(View.GONE);
        }
        // Only the <p> wrappers and &nbsp; entities are stripped before fromHtml; any other markup
        // is still parsed.
        tvSampleEn.setText(fromHtml(exerciseModel.getSampleEn().replace("<p>","").replace("</p>","").replace("&nbsp;"," ")));
        tvSampleVi.setText(exerciseModel.getSampleVi());
        tvExplain.setText(fromHtml(exerciseModel.getExerciseExplain()));

        updateContent();
    }

    private void updateContent(){
        // Kept in a field so the Check handler can compare the piece count with the number of
        // filled slots.
        listStringShuffle = exerciseModel.getAnswerContent();

        // The size given to RangeSentence is distance converted to dp, plus 2.
        rangeSentence = new RangeSentence(mActivity, lnRow, lnBoxListTextView, btnCheck, rlCheck,
                flowLayoutSentence, svContent, rlTextViewSelect,
                listStringShuffle, convertPixelToDp(distance, mActivity) + 2);
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when every piece has been placed; with fewer selections a tap does
                // nothing.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    ArrayList<String> list = new ArrayList<String>();

                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // For slot i, getLinkIdTextView gives an index into getListTextView, and
                        // that view's text is the word placed there, so the list follows slot
                        // order.
                        list.add(rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).getText().toString());
                    }

                    // For example, slots holding "I", "am" and "here" give "I+am+here".
                    String str = TextUtils.join("+", list);

                    exerciseFragment.checkSortAnswer(exerciseModel, str,
                            rangeSentence, btnCheck, rlCheck,
                            rlQuestion, rlAnswer, imgUser, imageRandom, svContent);
                }
            }
        });

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new player, and mPlayer holds only the latest one.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
    }
}
