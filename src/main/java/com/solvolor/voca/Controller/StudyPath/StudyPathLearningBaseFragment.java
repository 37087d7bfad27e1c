/*
 * Shows the learning choices of a study path as dialogs and starts the matching learning screen.
 * The sentence, grammar and pronunciation dialogs start theory or exercise activities directly,
 * passing empty product and lesson extras plus the three study-path values spCourseLink,
 * spPartLink and spSystemType. The vocabulary path runs in a chain: chooseVocabularyLearning picks
 * a method code from 1 to 4, and chooseVocabularyLearningWord posts a request through
 * BaseAsyncTask. Its reply is parsed by updateLearningWord into two word lists, which
 * displayVocabularyLearningWordDialog shows for selection before it starts the chosen activity
 * with the selected definition ids. The two switch flags isAllOn and isUnknowOn are fragment
 * fields shared by every word dialog this fragment opens.
 */
package com.solvolor.voca.Controller.StudyPath;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.LearningChooseWordAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.TheoryActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the dialog builders for the study-path learning screen; each public or protected choose
 * method can be called on its own and needs only mActivity and the study-path values to be set.
 */
public class StudyPathLearningBaseFragment extends BaseFragment {

    /**
     * State of the "all words" switch, flipped by the rlAll handler; being a field, its value
     * carries over from one word dialog to the next because displayVocabularyLearningWordDialog
     * does not reset it.
     */
    boolean isAllOn = true;
    /**
     * State of the "unknown words" switch, flipped by the rlUnknow handler and forced false by the
     * rlAll handler; it carries over between word dialogs the same way as isAllOn.
     */
    boolean isUnknowOn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The third argument false leaves attaching the view to container to the fragment
        // framework, which adds the returned view itself.
        View v = inflater.inflate(R.layout.study_path_learning_base_fragment, container, false);
        return v;
    }
    @SuppressLint("InflateParams")
    public void chooseSentenceLearning() {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature has to run before setContentView, since Android rejects window features
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.sentence_learning_dialog);
        // A transparent window background lets only the dialog layout's own drawing show, with no
        // default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent window covers the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both rlClose and rlDialog only dismiss the dialog, so a tap on either closes it without
        // launching anything.
        RelativeLayout closeLayout = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout dialogLayout = (RelativeLayout)dialog.findViewById(R.id.rlDialog);
        Button btnTheory = (Button)dialog.findViewById(R.id.btnTheory);
        Button btnExercise = (Button)dialog.findViewById(R.id.btnExercise);
        TextView tvName = (TextView)dialog.findViewById(R.id.tvName);
        // The name label is cleared because no lesson name is known on the study path.
        tvName.setText("");

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before starting the activity means the dialog is already gone when
                // the user comes back to this screen.
                dialog.dismiss();
                //choose sentence theory
                Intent i = new Intent(mActivity,TheoryActivity.class);
                // Product and lesson extras are sent empty, so the study-path extras below are the
                // only ones that identify what to load.
                i.putExtra("product_link", "");
                i.putExtra("lesson_link", "");
                i.putExtra("lesson_name", "");
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                // Builds the transition from the enter resource anim_in_right and the exit
                // resource anim_static and passes it as the options bundle to startActivity.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i,bndlanimation);
            }
        });
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Chains straight into the exercise-type dialog; the first dialog is dismissed
                // above so only one dialog is on screen.
                learningSentenceExercise();
            }
        });
        // The window animation style is set before show so it applies to the opening of this
        // dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }
    @SuppressLint({"InflateParams", "WrongViewCast"})
    public void learningSentenceExercise() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.sentence_exercise_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout closeLayout = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout dialogLayout = (RelativeLayout)dialog.findViewById(R.id.rlDialog);
        Button btnExercise1 = (Button)dialog.findViewById(R.id.btnExercise1);
        Button btnExercise2 = (Button)dialog.findViewById(R.id.btnExercise2);
        Button btnExercise3 = (Button)dialog.findViewById(R.id.btnExercise3);
        TextView tvName = (TextView)dialog.findViewById(R.id.tvName);
        tvName.setText("");
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnExercise1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(mActivity,ExerciseActivity.class);
                i.putExtra("product_link", "");
                i.putExtra("lesson_link", "");
                i.putExtra("lesson_name", "");
                // exercise_type is an int extra; this button sends 1, btnExercise2 sends 2 and
                // btnExercise3 sends 3.
                i.putExtra("exercise_type", 1);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                // Buttons 1 and 3 use anim_out_left as the exit animation, while button 2 keeps
                // anim_static.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i,bndlanimation);
            }
        });
        btnExercise2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(mActivity,ExerciseActivity.class);
                i.putExtra("product_link", "");
                i.putExtra("lesson_link", "");
                i.putExtra("lesson_name", "");
                i.putExtra("exercise_type", 2);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i,bndlanimation);
            }
        });
        btnExercise3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(mActivity,ExerciseActivity.class);
                i.putExtra("product_link", "");
                i.putExtra("lesson_link", "");
                i.putExtra("lesson_name", "");
                i.putExtra("exercise_type", 3);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i,bndlanimation);
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }
    @SuppressLint({"InflateParams", "WrongViewCast"})
    public void chooseGrammarLearning() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.grammar_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout closeLayout = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout dialogLayout = (RelativeLayout)dialog.findViewById(R.id.rlDialog);
        Button btnTheory = (Button)dialog.findViewById(R.id.btnTheory);
        Button btnExercise = (Button)dialog.findViewById(R.id.btnExercise);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The class is written fully qualified because the simple names TheoryActivity and
                // ExerciseActivity are taken by the sentence activities imported above.
                Intent i = new Intent(mActivity,com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity.class);
                i.putExtra("product_link", "");
                i.putExtra("lesson_link", "");
                i.putExtra("lesson_name", "");
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i,bndlanimation);
            }
        });
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Fully qualified for the same reason; this grammar exercise sends no
                // exercise_type extra.
                Intent i = new Intent(mActivity,com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity.class);
                i.putExtra("product_link", "");
                i.putExtra("lesson_link", "");
                i.putExtra("lesson_name", "");
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i,bndlanimation);
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }
    @SuppressLint({"InflateParams", "WrongViewCast"})
    public void choosePronunciationLearning() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.pronunciation_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout closeLayout = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout dialogLayout = (RelativeLayout)dialog.findViewById(R.id.rlDialog);
        Button btnTheory = (Button)dialog.findViewById(R.id.btnTheory);
        Button btnExercise = (Button)dialog.findViewById(R.id.btnExercise);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Fully qualified to avoid the clash with the imported sentence TheoryActivity.
                Intent i = new Intent(mActivity,com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity.class);
                i.putExtra("product_link", "");
                i.putExtra("lesson_link", "");
                i.putExtra("lesson_name", "");
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i,bndlanimation);
            }
        });
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Fully qualified to avoid the clash with the imported sentence ExerciseActivity.
                Intent i = new Intent(mActivity,com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseActivity.class);
                i.putExtra("product_link", "");
                i.putExtra("lesson_link", "");
                i.putExtra("lesson_name", "");
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i,bndlanimation);
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }
    @SuppressLint({"InflateParams", "WrongViewCast"})
    protected void chooseVocabularyLearning() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.learning_choose_method_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout closeLayout = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout dialogLayout = (RelativeLayout)dialog.findViewById(R.id.rlDialog);
        Button btnFlashcard = (Button)dialog.findViewById(R.id.btnFlashcard);
        Button btnWriting = (Button)dialog.findViewById(R.id.btnWriting);
        Button btnSpeaking = (Button)dialog.findViewById(R.id.btnSpeaking);
        Button btnGuess = (Button)dialog.findViewById(R.id.btnGuess);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnGuess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Code 1 ends up starting LearningGuessActivity in the btnLearn handler of the
                // word dialog.
                chooseVocabularyLearningWord(1);
            }
        });
        btnWriting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chooseVocabularyLearningWord(2);
            }
        });
        btnSpeaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chooseVocabularyLearningWord(3);
            }
        });
        btnFlashcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Code 4 matches the final else branch of the btnLearn handler, which also catches
                // any code other than 1 to 3.
                chooseVocabularyLearningWord(4);
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }
    private void chooseVocabularyLearningWord(final int type) {
        // Fetches the words of the current study-path part and hands them to the word dialog; type
        // is only carried through to displayVocabularyLearningWordDialog.
        HashMap<String, String> detail;
        detail = new HashMap<>();

        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, String> dataUser;

        dataUser = helperFunction.getDataUserInfo(mActivity);
        // The "url" entry is the request address, and the remaining entries are the fields sent
        // with it.
        detail.put("url", "https://learning.example/api/vocabulary/choose-learn-words");

        // getDataUserInfo must have stored user_id and login_token; toString on a missing entry
        // would throw a NullPointerException here.
        detail.put("user_id", dataUser.get("user_id").toString());
        detail.put("login_token", dataUser.get("login_token").toString());
        // topic_id is sent empty; the part is identified by course_link, part_link and system_type
        // instead.
        detail.put("topic_id", "");

        String soundType = helperFunction.getDataString(mActivity,"sound_type");
        // A stored sound_type that is empty is replaced by "1" before sending; for example ""
        // becomes "1" while a stored "2" is sent as "2".
        detail.put("sound_type", ((soundType == "" || soundType.isEmpty()) ? "1" : soundType));

        detail.put("course_link", spCourseLink);
        detail.put("part_link", spPartLink);
        detail.put("system_type", spSystemType);

        BaseAsyncTask task = new BaseAsyncTask(mActivity, false);
        // Only the success callback is handled, so a failed download opens no dialog.
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObj = new JSONObject(data);


                    // With no status_code nothing happens; with status_code other than 1 the user
                    // is sent to login and parsing stops.
                    if (jsonObj.has("status_code")) {
                        if (jsonObj.getInt("status_code") != 1) {
                            redirectLogin(mActivity);
                            return;
                        }

                        // Both lists are parsed only when topicData exists; if list_unknow is then
                        // absent, getString throws, the catch below swallows it and no dialog is
                        // shown.
                        if (jsonObj.has("topicData")) {
                            ArrayList<WordModel> arrayListWords = updateLearningWord(jsonObj.getString("topicData"));
                            ArrayList<WordModel> arrayListUnknowWords = updateLearningWord(jsonObj.getString("list_unknow"));
                            // Runs inside the download callback, so the dialog opens only after
                            // the reply has arrived.
                            displayVocabularyLearningWordDialog(type,arrayListWords,arrayListUnknowWords);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The detail map is the single task parameter, carrying both the address and the fields.
        task.execute(detail);
    }
    @SuppressLint("InflateParams")
    private void  displayVocabularyLearningWordDialog(final int type, ArrayList<WordModel> arrayListWords, ArrayList<WordModel> arrayListUnknowWords) {

        // The full_screen theme is used here, so no transparent background or MATCH_PARENT layout
        // is set as in the other dialogs.
        final Dialog dialog = new Dialog(mActivity,R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.learning_choose_word_dialog);
        RelativeLayout closeLayout = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        RelativeLayout allLayout = (RelativeLayout)dialog.findViewById(R.id.rlAll);
        RelativeLayout unknowLayout = (RelativeLayout)dialog.findViewById(R.id.rlUnknow);
        final ImageView imgAll = (ImageView)dialog.findViewById(R.id.imgAll);
        final ImageView imgUnknow = (ImageView)dialog.findViewById(R.id.imgUnknow);
        TextView tvAll = (TextView)dialog.findViewById(R.id.tvAll);
        TextView tvCenter = (TextView)dialog.findViewById(R.id.tvCenter);
        TextView tvUnknow = (TextView)dialog.findViewById(R.id.tvUnknow);
        ListView lvWords = (ListView)dialog.findViewById(R.id.lvWords);

        // The adapter shows arrayListWords itself, so the switch handlers change the check flags
        // on these same objects and then call notifyDataSetChanged to redraw.
        final LearningChooseWordAdapter learningChooseWordAdapter = new LearningChooseWordAdapter(mActivity, R.layout.learning_choose_word_item, arrayListWords);
        lvWords.setAdapter(learningChooseWordAdapter);
        // With no unknown words the unknown switch and tvCenter are hidden and the all switch is
        // centred; for example an empty list_unknow array leaves only the all switch visible.
        if (arrayListUnknowWords.size() == 0) {
            unknowLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) allLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            allLayout.setLayoutParams(layoutParams);
            tvCenter.setVisibility(View.GONE);
            allLayout.setVisibility(View.VISIBLE);

        }
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the all switch on or off always switches the unknown switch off, so both
                // are never on together after a tap.
                imgUnknow.setImageResource(R.drawable.switch_off_gray);
                isUnknowOn = false;
                if (isAllOn) {
                    isAllOn = false;
                    imgAll.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isAllOn = true;
                    imgAll.setImageResource(R.drawable.switch_on_blue);
                }
                // Every word gets the new all state; for example three words and isAllOn true
                // leaves all three checked, and a second tap unchecks all three.
                for (int i = 0; i < arrayListWords.size(); i++) {
                    if (isAllOn) {
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }
                learningChooseWordAdapter.notifyDataSetChanged();

            }
        });
        unknowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the all handler: the all switch is switched off and only the unknown
                // switch flips.
                imgAll.setImageResource(R.drawable.switch_off_gray);
                isAllOn = false;
                if (isUnknowOn) {
                    isUnknowOn = false;
                    imgUnknow.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isUnknowOn = true;
                    imgUnknow.setImageResource(R.drawable.switch_on_blue);
                }
                // Collects the definition ids of the unknown words for the membership test below.
                String[] definitionUnknowArr = new String[arrayListUnknowWords.size()];
                for (int i = 0;i < arrayListUnknowWords.size(); i++) {
                    definitionUnknowArr[i] = arrayListUnknowWords.get(i).getDefinitionId();
                }
                for (int i = 0; i < arrayListWords.size(); i++) {
                    String definitionId = arrayListWords.get(i).getDefinitionId();
                    // A word is checked only when its definition id is in the unknown set and the
                    // switch is now on; with words a, b, c and unknown b, only b is checked, and
                    // switching off unchecks all three.
                    if (Arrays.asList(definitionUnknowArr).contains(definitionId)  && isUnknowOn) {
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }
                learningChooseWordAdapter.notifyDataSetChanged();

            }
        });
        Button btnLearn = (Button)dialog.findViewById(R.id.btnLearn);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joins the definition ids of checked words with ",_"; with ids 10 and 20 checked
                // the loop gives "10,_20,_" and the trim below gives "10,_20".
                String listWord ="";
                for (int i = 0; i < arrayListWords.size(); i++) {
                    if (arrayListWords.get(i).isChecked()) {
                        listWord += arrayListWords.get(i).getDefinitionId() + ",_";
                    }
                }
                // With no word checked the string stays empty, and the activity is still started
                // with an empty list_word.
                if (listWord != "") {
                    // drop the trailing ",_" separator
                    listWord = listWord.substring(0,listWord.length()-2);
                }
                dialog.dismiss();
                // type chooses the activity: 1 Guess, 2 Writing, 3 Speaking, and any other value
                // Flashcard.
                if (type ==1) {
                    Intent i = new Intent(mActivity,LearningGuessActivity.class);
                    i.putExtra("list_word",listWord);
                    i.putExtra("sp_course_link", spCourseLink);
                    i.putExtra("sp_part_link", spPartLink);
                    i.putExtra("sp_system_type", spSystemType);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    // This dialog starts activities through mActivity.startActivity, while the
                    // other dialogs call the fragment's startActivity.
                    mActivity.startActivity(i,bndlanimation);
                } else if (type ==2) {
                    Intent i = new Intent(mActivity,LearningWritingActivity.class);
                    i.putExtra("list_word",listWord);
                    i.putExtra("sp_course_link", spCourseLink);
                    i.putExtra("sp_part_link", spPartLink);
                    i.putExtra("sp_system_type", spSystemType);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();

                    mActivity.startActivity(i,bndlanimation);
                } else if (type ==3) {
                    Intent i = new Intent(mActivity,LearningSpeakingActivity.class);
                    i.putExtra("list_word",listWord);
                    i.putExtra("sp_course_link", spCourseLink);
                    i.putExtra("sp_part_link", spPartLink);
                    i.putExtra("sp_system_type", spSystemType);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(i,bndlanimation);
                } else {
                    Intent i = new Intent(mActivity,LearningFlashcardActivity.class);
                    i.putExtra("list_word",listWord);
                    i.putExtra("sp_course_link", spCourseLink);
                    i.putExtra("sp_part_link", spPartLink);
                    i.putExtra("sp_system_type", spSystemType);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(i,bndlanimation);
                }
            }
        });
        // This dialog uses dialogGeneralAnimation, unlike the dialogTopAnimation of the choice
        // dialogs.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }
    /**
     * Turns a JSON array string into WordModel items, copying only the keys that are present; for
     * example [{"lemma":"run","synset_id":"s1"}] gives one word with its word and definition id
     * set and the other fields left at their defaults.
     */
    private ArrayList<WordModel> updateLearningWord(String dataObj) {
        ArrayList<WordModel> arrayList = new ArrayList<>();
        boolean checkJsonObject = isJSONValid(dataObj);
        // If isJSONValid rejects the string, an empty list is returned and the dialog shows no
        // words.
        if (checkJsonObject) {
            JSONArray jArr = null;
            try {
                // A string that passes the check but is not an array makes this constructor throw,
                // and the catch leaves the list empty.
                jArr = new JSONArray(dataObj);

                if (jArr.length() > 0) {
                    for (int j = 0; j < jArr.length(); j++) {
                        // Each element must be an object; a non-object element throws, and the
                        // words already added before it are kept in the returned list.
                        JSONObject jResult = jArr.getJSONObject(j);
                        WordModel wordItem = new WordModel();
                        if (jResult.has("lemma")) {
                            wordItem.setWord(jResult.getString("lemma"));
                        }
                        if (jResult.has("pos")) {
                            wordItem.setWordType(jResult.getString("pos"));
                        }
                        if (jResult.has("pronounce")) {
                            wordItem.setPronounce(jResult.getString("pronounce"));
                        }
                        if (jResult.has("synset_id")) {
                            // synset_id becomes the definition id that the switch handlers compare
                            // and the learn button joins into list_word.
                            wordItem.setDefinitionId(jResult.getString("synset_id"));
                        }
                        if (jResult.has("word_id")) {
                            wordItem.setWordId(jResult.getString("word_id"));
                        }
                        if (jResult.has("url_sound")) {
                            wordItem.setSoundUrl(jResult.getString("url_sound"));
                        }
                        arrayList.add(wordItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }
}
