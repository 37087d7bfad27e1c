/*
 * Lets a study-path screen open learning activities for sentences, grammar, pronunciation or
 * vocabulary through full-screen choice dialogs. Each launched activity gets the inherited sp
 * course, part and system-type values as extras. The sentence, grammar and pronunciation dialogs
 * go straight to a theory or exercise activity, except that the sentence exercise button opens a
 * second dialog to pick exercise type 1, 2 or 3. Vocabulary takes a longer path: the method dialog
 * picks a type code, a POST request fetches candidate and unknown words, updateLearningWord parses
 * both into WordModel lists, and a word-picking dialog lets the user check words before the chosen
 * activity starts with their ids. The two toggle flags are fields, so their state carries over
 * between word dialogs opened from the same activity.
 */
package com.solvolor.voca.Controller.StudyPath;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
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
 * Holds the dialog flows only. The sp values, redirectLogin and isJSONValid are used here without
 * being declared, so they come from the superclass chain.
 */
public class StudyPathLearningBaseActivity extends BaseActivity {

    /**
     * State of the "all words" toggle in the word-picking dialog. It starts true and is never
     * reset when a new word dialog opens, so a later dialog starts from whatever the previous one
     * left. Tapping the unknown toggle always clears it.
     */
    boolean isAllOn = true;
    /**
     * State of the "unknown words" toggle, mirroring isAllOn: it starts true, is not reset per
     * dialog, and tapping the all toggle always clears it.
     */
    boolean isUnknowOn = true;

    /**
     * Shows a two-button dialog. Theory starts the sentence TheoryActivity directly, while
     * exercise chains into learningSentenceExercise so the user can pick an exercise type first.
     */
    public void chooseSentenceLearning() {
        final Dialog dialog = new Dialog(StudyPathLearningBaseActivity.this);
        // The feature request has to come before setContentView, because Android refuses window
        // feature requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sentence_learning_dialog);
        // The transparent window background and the MATCH_PARENT size leave what is visible across
        // the whole screen entirely to the layout's own views.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        Button btnTheory = (Button) dialog.findViewById(R.id.btnTheory);
        Button btnExercise = (Button) dialog.findViewById(R.id.btnExercise);
        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        // The name label is blanked, which matches the empty lesson_name extra sent by the buttons
        // below.
        tvName.setText("");

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tapping the rlDialog area also dismisses, so the user can leave through either the close
        // control or the surrounding layout.
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before startActivity keeps the dialog from still being attached and
                // visible when the user returns to this activity.
                dialog.dismiss();
                // Move to data activity
                Intent intent = new Intent(StudyPathLearningBaseActivity.this, TheoryActivity.class);
                // The three lesson extras are sent empty, so the sp_* extras below are the only
                // ones carrying values to TheoryActivity.
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", "");
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                // The new screen slides in with anim_in_right while this one stays put with
                // anim_static.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Nothing starts yet; the first dialog closes and a second dialog asks which of
                // the three exercise types to open.
                learningSentenceExercise();
            }
        });

        // The animation is set before show() so the entry transition uses it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Three buttons start the same sentence ExerciseActivity with the same extras. They differ
     * only in exercise_type (1, 2 or 3) and in the exit animation of this screen.
     */
    public void learningSentenceExercise() {
        final Dialog dialog = new Dialog(StudyPathLearningBaseActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sentence_exercise_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        Button btnExercise1 = (Button) dialog.findViewById(R.id.btnExercise1);
        Button btnExercise2 = (Button) dialog.findViewById(R.id.btnExercise2);
        Button btnExercise3 = (Button) dialog.findViewById(R.id.btnExercise3);
        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        tvName.setText("");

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

        btnExercise1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Move to data activity
                Intent intent = new Intent(StudyPathLearningBaseActivity.this, ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", "");
                intent.putExtra("lesson_name", "");
                // exercise_type is the one value that tells the three handlers apart for the
                // target activity; the other two handlers send 2 and 3.
                intent.putExtra("exercise_type", 1);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                // Buttons 1 and 3 slide this screen out with anim_out_left, while button 2 keeps
                // it static with anim_static.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        btnExercise2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Move to data activity
                Intent intent = new Intent(StudyPathLearningBaseActivity.this, ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", "");
                intent.putExtra("lesson_name", "");
                intent.putExtra("exercise_type", 2);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        btnExercise3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Move to data activity
                Intent intent = new Intent(StudyPathLearningBaseActivity.this, ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", "");
                intent.putExtra("lesson_name", "");
                intent.putExtra("exercise_type", 3);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Has the same shape as chooseSentenceLearning but targets the grammar theory and exercise
     * activities. The exercise button opens ExerciseActivity directly, with no type dialog and no
     * exercise_type extra, and the layout has no name label to blank.
     */
    public void chooseGrammarLearning() {
        final Dialog dialog = new Dialog(StudyPathLearningBaseActivity.this);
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
            public void onClick(View v) {
                dialog.dismiss();
                // Move to data activity
                Intent intent = new Intent(StudyPathLearningBaseActivity.this, com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", "");
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Move to data activity
                Intent intent = new Intent(StudyPathLearningBaseActivity.this, com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", "");
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Mirrors chooseGrammarLearning, except that both buttons launch the pronunciation theory and
     * exercise activities and the dialog uses its own layout.
     */
    public void choosePronunciationLearning() {
        final Dialog dialog = new Dialog(StudyPathLearningBaseActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pronunciation_learning_dialog);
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
            public void onClick(View v) {
                dialog.dismiss();
                // Move to data activity
                Intent intent = new Intent(StudyPathLearningBaseActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", "");
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Move to data activity
                Intent intent = new Intent(StudyPathLearningBaseActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", "");
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Maps the four method buttons to type codes: Guess 1, Writing 2, Speaking 3, Flashcard 4.
     * displayVocabularyLearningWordDialog later uses these same codes to pick the activity to
     * start. This is the only entry point here that is protected rather than public.
     */
    protected void chooseVocabularyLearning() {
        final Dialog dialog = new Dialog(StudyPathLearningBaseActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_method_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        Button btnFlashcard = (Button) dialog.findViewById(R.id.btnFlashcard);
        Button btnWriting = (Button) dialog.findViewById(R.id.btnWriting);
        Button btnSpeaking = (Button) dialog.findViewById(R.id.btnSpeaking);
        Button btnGuess = (Button) dialog.findViewById(R.id.btnGuess);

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

        btnGuess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // No activity starts here, because the word list must first be fetched from the
                // server. The code only travels on through the async callback.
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

                chooseVocabularyLearningWord(4);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Builds a form-field map, sends it through BaseAsyncTask, and only opens the word dialog once
     * a successful response with word data arrives. The type code is carried unchanged into the
     * callback.
     */
    private void chooseVocabularyLearningWord(final int type) {
        HashMap<String, String> postData = new HashMap<String, String>();
        HelperFunction helperFunction = new HelperFunction();
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(this);
        // The endpoint travels in the same map as the form fields instead of being passed
        // separately to the task.
        postData.put("url", "https://home.learnapp.example/api/vocabulary/choose-learn-words");
        postData.put("user_id", dataUserInfo.get("user_id").toString());
        postData.put("login_token", dataUserInfo.get("login_token").toString());
        // topic_id is left empty; the course, part and system-type fields added below identify the
        // words instead.
        postData.put("topic_id", "");
        String soundType = helperFunction.getDataString(this, "sound_type");
        // When the stored sound_type preference is empty, "1" is sent instead. For example, an
        // unset preference sends "1", while a stored "2" is sent as is.
        postData.put("sound_type", (soundType == "" || soundType.isEmpty()) ? "1" : soundType);
        postData.put("course_link", spCourseLink);
        postData.put("part_link", spPartLink);
        postData.put("system_type", spSystemType);
        BaseAsyncTask task = new BaseAsyncTask(StudyPathLearningBaseActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.has("status_code")) {
                        // Any status other than 1 sends the user to login and skips parsing
                        // entirely, so no dialog appears.
                        if (jsonObject.getInt("status_code") != 1) {
                            redirectLogin(StudyPathLearningBaseActivity.this);
                            return;
                        }
                        // If topicData is missing, nothing happens. If topicData is present but
                        // list_unknow is absent, getString throws, the catch below runs, and again
                        // no dialog opens.
                        if (jsonObject.has("topicData")) {
                            // Both lists go through the same parser, so an invalid or empty JSON
                            // array string yields an empty list rather than null.
                            ArrayList<WordModel> arrayListWords = updateLearningWord(jsonObject.getString("topicData"));
                            ArrayList<WordModel> arrayListUnknowWords = updateLearningWord(jsonObject.getString("list_unknow"));

                            // Hien ra man hinh hoc tu vung
                            displayVocabularyLearningWordDialog(type, arrayListWords, arrayListUnknowWords);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the user sees no dialog and no message.
                    e.printStackTrace();
                }
            }
        });
        // The request runs asynchronously, so this method returns before any response arrives and
        // the dialog opens later from the listener.
        task.execute(postData);

    }

    /**
     * Lets the user check words before learning starts. The adapter and both toggles work on the
     * same WordModel objects, and the Learn button collects the checked definition ids and opens
     * the activity chosen by type.
     */
    private void displayVocabularyLearningWordDialog(final int type, final ArrayList<WordModel> arrayListWords, final ArrayList<WordModel> arrayListUnknowWords) {
        // Uses the full_screen style at construction instead of sizing the window by hand as the
        // other dialogs do.
        final Dialog dialog = new Dialog(StudyPathLearningBaseActivity.this, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.learning_choose_word_dialog);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlAll = (RelativeLayout) dialog.findViewById(R.id.rlAll);
        RelativeLayout rlUnknow = (RelativeLayout) dialog.findViewById(R.id.rlUnknow);

        final ImageView imgAll = (ImageView) dialog.findViewById(R.id.imgAll);
        final ImageView imgUnknow = (ImageView) dialog.findViewById(R.id.imgUnknow);

        TextView tvAll = (TextView) dialog.findViewById(R.id.tvAll);
        TextView tvCenter = (TextView) dialog.findViewById(R.id.tvCenter);
        TextView tvUnknow = (TextView) dialog.findViewById(R.id.tvUnknow);

        final ListView lvWords = (ListView) dialog.findViewById(R.id.lvWords);
        // The adapter gets arrayListWords itself, so the toggles below change checked flags on the
        // listed items and only need notifyDataSetChanged to redraw.
        final LearningChooseWordAdapter learningChooseWordAdapter = new LearningChooseWordAdapter(
                StudyPathLearningBaseActivity.this,
                R.layout.learning_choose_word_item,
                arrayListWords
        );
        lvWords.setAdapter(learningChooseWordAdapter);

        // With no unknown words, the unknown toggle and tvCenter are hidden and the all toggle is
        // centred horizontally, leaving just one choice.
        if (arrayListUnknowWords.size() == 0) {
            rlUnknow.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAll.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlAll.setLayoutParams(layoutParams);

            tvCenter.setVisibility(View.GONE);
            rlAll.setVisibility(View.VISIBLE);
        }

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on All always switches Unknown off first, so after any tap at most one of
                // the two toggles is on.
                imgUnknow.setImageResource(R.drawable.switch_off_gray);
                isUnknowOn = false;

                // The flag flips. If it was on, this tap turns everything off rather than on.
                if (isAllOn) {
                    isAllOn = false;
                    imgAll.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isAllOn = true;
                    imgAll.setImageResource(R.drawable.switch_on_blue);
                }
                // Every word follows the new flag. For example, with three words and isAllOn now
                // true, all three are checked; on the next tap all three are unchecked.
                for (int i = 0; i < arrayListWords.size(); i++) {
                    if (isAllOn == true) {
                        arrayListWords.get(i).setChecked(true);
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }
                learningChooseWordAdapter.notifyDataSetChanged();
            }
        });

        rlUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the All handler: All is forced off before Unknown flips.
                imgAll.setImageResource(R.drawable.switch_off_gray);
                isAllOn = false;

                if (isUnknowOn) {
                    isUnknowOn = false;
                    imgUnknow.setImageResource(R.drawable.switch_off_gray);
                } else {
                    isUnknowOn = true;
                    imgUnknow.setImageResource(R.drawable.switch_on_blue);
                }

                // Collects the definition ids of the unknown words so each listed word can be
                // matched by id rather than by object identity.
                String[] arrayDefinitionIds = new String[arrayListUnknowWords.size()];
                for (int i = 0; i < arrayListUnknowWords.size(); i++) {
                    arrayDefinitionIds[i] = arrayListUnknowWords.get(i).getDefinitionId();
                }

                // For example, with words whose ids are 10, 11 and 12 and an unknown list holding
                // 11, switching Unknown on leaves only 11 checked and switching it off unchecks
                // all three. A word not in the unknown list is always unchecked.
                for (int i = 0; i < arrayListWords.size(); i++) {
                    String definitionId = arrayListWords.get(i).getDefinitionId();
                    if (Arrays.asList(arrayDefinitionIds).contains(definitionId)) {
                        if (isUnknowOn) {
                            arrayListWords.get(i).setChecked(true);
                        } else {
                            arrayListWords.get(i).setChecked(false);
                        }
                    } else {
                        arrayListWords.get(i).setChecked(false);
                    }
                }
                learningChooseWordAdapter.notifyDataSetChanged();
            }
        });

        Button btnLearn = (Button) dialog.findViewById(R.id.btnLearn);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked definition ids are joined with the two-character separator ",_",
                // which is also appended after each id.
                String listWords = "";
                for (int i = 0; i < arrayListWords.size(); i++) {
                    if (arrayListWords.get(i).isChecked()) {
                        listWords += arrayListWords.get(i).getDefinitionId() + ",_";
                    }
                }
                // The trailing ",_" is removed when at least one id was appended, so "7,_9,_"
                // becomes "7,_9". With nothing checked, the string stays empty and the activity
                // receives "".
                if (listWords != "") {
                    listWords = listWords.substring(0, listWords.length() - 2);
                }
                // The dialog closes even when no word is checked, and the chosen activity still
                // starts with an empty list.
                dialog.dismiss();

                // Codes 1, 2 and 3 select guess, writing and speaking; the final else catches 4
                // and any other value, so an unexpected code still opens flashcards.
                if (type == 1) {
                    // Learning word guess
                    Intent intent = new Intent(StudyPathLearningBaseActivity.this, LearningGuessActivity.class);
                    // list_word carries the joined definition ids; the sp_* extras pass the
                    // study-path context on to the learning activity.
                    intent.putExtra("list_word", listWords);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else if (type == 2) {
                    // Learning word writing
                    Intent intent = new Intent(StudyPathLearningBaseActivity.this, LearningWritingActivity.class);
                    intent.putExtra("list_word", listWords);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else if (type == 3) {
                    // Learning word speaking
                    Intent intent = new Intent(StudyPathLearningBaseActivity.this, LearningSpeakingActivity.class);
                    intent.putExtra("list_word", listWords);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else {
                    // Learning word flashcard
                    Intent intent = new Intent(StudyPathLearningBaseActivity.this, LearningFlashcardActivity.class);
                    intent.putExtra("list_word", listWords);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }

            }
        });


        // This dialog uses dialogGeneralAnimation, while the other dialogs use dialogTopAnimation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
    }

    /**
     * Turns a JSON array string into WordModels and returns an empty list when isJSONValid rejects
     * the string. Each element becomes one WordModel, and a missing key just leaves that setter
     * uncalled. If a JSONException occurs partway through, for example because an element is not
     * an object, the words parsed before it are still returned.
     */
    private ArrayList<WordModel> updateLearningWord(String jsonStr) {
        ArrayList<WordModel> result = new ArrayList<>();

        if (isJSONValid(jsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                            // synset_id becomes the definition id, the value used both to match
                            // unknown words and to build the list_word extra.
                            wordModel.setDefinitionId(jsonObject.getString("synset_id"));
                        }
                        if (jsonObject.has("word_id")) {
                            wordModel.setWordId(jsonObject.getString("word_id"));
                        }
                        if (jsonObject.has("url_sound")) {
                            wordModel.setSoundUrl(jsonObject.getString("url_sound"));
                        }
                        result.add(wordModel);
                    }
                }
            } catch (JSONException e) {
                // The error is only logged, and the method falls through to return whatever was
                // collected.
                e.printStackTrace();
            }
        }

        return result;
    }
}
