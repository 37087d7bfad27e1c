/*
 * Shows one grammar theory item: it reads a parceled theory model, a position and a lesson link
 * from the fragment arguments, fills a type/title header, renders the theory text as styled HTML
 * in a WebView, and lists example sentences in a ListView stretched to its full height.
 * onCreateView binds the views first, then fills them in updateContent, then wires the feedback
 * button in addEvents, and updateContent relies on that binding. The feedback button is looked up
 * in the host activity rather than the fragment layout, so it can be absent. The click handler
 * sends the current theory's id, type and lesson link to the feedback screen.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.Grammar.TheorySampleAdapter;
import com.solvolor.voca.BaseModel.Grammar.SampleModel;
import com.solvolor.voca.BaseModel.Grammar.TheoryModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryFragment extends GrammarLearningBaseFragment {
    WebView wvContent;
    TheoryModel theoryModel;
    TextView tvType;
    TextView tvTitle;
    ImageView imgPerson;
    ListView lvSample;
    RelativeLayout rlFault;
    RelativeLayout rlSample;
    /**
     * Fallback for the "position" argument when the bundle does not carry one.
     */
    int position = 0;

    /**
     * Filled only by updateContent; it is recreated on each onCreateView, so a rebuilt view does
     * not append samples twice.
     */
    ArrayList<SampleModel> arrayListSample;

    HelperFunction helperFunction;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grammar_theory_fragment, container, false);

        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle; if "theory_model" is missing,
        // theoryModel is null and updateContent leaves the views with their layout defaults.
        theoryModel = bundle.getParcelable("theory_model");
        position = bundle.getInt("position", position);
        lessonLink = bundle.getString("lesson_link", "");

        helperFunction = new HelperFunction();

        arrayListSample = new ArrayList<>();

        addControls(view);

        updateContent();

        addEvents();

        return view;
    }

    private void addControls(View view){
        rlSample = view.findViewById(R.id.rlSample);
        wvContent = view.findViewById(R.id.wvContent);
        tvType = view.findViewById(R.id.tvType);
        tvTitle = view.findViewById(R.id.tvTitle);
        imgPerson = view.findViewById(R.id.imgPerson);
        lvSample = view.findViewById(R.id.lvSample);
        // Taken from the activity's view tree, so this is null when the host layout has no
        // rlFault; addEvents checks for that.
        rlFault = mActivity.findViewById(R.id.rlFault);
    }

    private void addEvents(){
        if(rlFault != null) {
            rlFault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, FeedbackActivity.class);

                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("data_type", 1);
                    intent.putExtra("theory_id", theoryModel.getTheoryId());
                    intent.putExtra("theory_type", theoryModel.getType());

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    // The new screen zooms in while this one stays still.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
            });
        }
    }

    private void updateContent(){
        // nextInt(3) yields 0..2, so i is 1..3; for example a draw of 0 gives i = 1 and the
        // person_3 image.
        int i = new Random().nextInt(3) + 1; // random so tu 1 - 3

        if(i == 1){
            imgPerson.setImageResource(R.mipmap.person_3);
        } else if(i == 2){
            imgPerson.setImageResource(R.mipmap.person_6);
        } else {
            imgPerson.setImageResource(R.mipmap.person_8);
        }

        if(theoryModel != null) {
            // getTypeVi, getTitle and getExplain must return non-null strings here, because
            // isEmpty is called on them directly; an empty value hides the field instead of
            // showing blank text.
            if(!theoryModel.getTypeVi().isEmpty()){
                tvType.setText(theoryModel.getTypeVi());
            } else {
                tvType.setVisibility(View.GONE);
            }

            if(!theoryModel.getTitle().isEmpty()){
                tvTitle.setText(theoryModel.getTitle());
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            String strContent = theoryModel.getContent();

            String text_show  = "";

            //-- Vì nội dung table hoặc list nên phải lấy các từ bên trong table bỏ vào span
            if(isJSONValid(strContent)) {
                try {
                    JSONArray jsonArray = new JSONArray(strContent);

                    for (int j = 0; j < jsonArray.length(); j++) {
                        text_show += "<span style='background: #ffffff;padding: 10px 10px;display: inline-block;border: 1px solid #cfcfcf;font-size: 18px;margin-top: 5px; font-family: balootammabold!important;color: #29A472;border-radius: 12px;border-bottom: 5px solid #cfcfcf;'>" +
                                jsonArray.getString(j) + "</span>";

                        // The separator goes only between items, so n items get n - 1 plus signs.
                        if(j < jsonArray.length() - 1){
                            text_show += "<span style='margin-left: 5px;margin-right: 5px;font-family: balootamma!important;font-size: 25px;color: #29A472;margin-bottom: 15px;margin-top: 13px;'>+</span>";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Plain content is inserted as-is, so any HTML markup inside it is rendered.
                text_show = "<div style=' font-size: 18px; color: #4c4c4c;font-family: balootamma!important;' >" +strContent+ "</div>";
            }

            // The explanation is appended under a "Lưu ý:" heading after the main content, in a
            // lighter grey.
            if(!theoryModel.getExplain().isEmpty()) {
                text_show = text_show + "<div style='font-size: 18px; color: #4c4c4c;font-family: balootammabold!important;padding-top:5px;margin-top: 10px;'>Lưu ý:</div>";
                text_show = text_show + "<div style='font-size: 18px; color: #AFAFAF;font-family: balootamma!important;'>" + theoryModel.getExplain() + "</div>";
            }

            // The font URLs are relative; they resolve against the base URL passed to
            // loadDataWithBaseURL, so the fonts are read from the app's assets/fonts folder.
            String myHtmlString = "<!DOCTYPE html>" +
                    "<head>" +
                    "<style> " +
                    "@font-face {font-family: 'balootamma';" +
                    "src: url('fonts/balootamma_regular.ttf');" +
                    "} " +
                    "@font-face {font-family: 'balootammabold';" +
                    "src: url('fonts/balootamma_bold.ttf');" +
                    "}  " +
                    "p{ " +
                    "line-height: 1.3; font-family: balootamma!important;margin-top: 10px; margin-bottom:0; font-size: 18px!important;" +
                    "} " +
                    "span{ " +
                    "font-family: balootamma!important; font-size: 18px!important;" +
                    "} " +
                    "</style>" +
                    "</head>" +
                    "<html><body style='line-height: 1.3; padding:0;padding-bottom:10px;margin:0;font-family: balootamma;'>"+text_show+"</body></html>";

            wvContent.setHorizontalScrollBarEnabled(false);
            wvContent.setVerticalScrollBarEnabled(false);
            // Without this asset base URL, the relative font paths in the style block would not
            // load.
            wvContent.loadDataWithBaseURL("file:///android_asset/", myHtmlString, "text/html", "utf-8", null);

            //-- lấy sample
            if(theoryModel.getArrayListSample().length() > 0){
                try {
                    JSONArray jsonArray = theoryModel.getArrayListSample();

                    for (int t = 0; t < jsonArray.length(); t++){
                        JSONObject objSample = jsonArray.getJSONObject(t);

                        SampleModel sampleModel = new SampleModel();

                        // Each field is copied only when its key is present; missing keys leave
                        // the SampleModel's own defaults.
                        if(objSample.has("sample_id")){
                            sampleModel.setSampleId(objSample.getString("sample_id"));
                        }

                        if(objSample.has("sample_en")){
                            sampleModel.setSampleEn(objSample.getString("sample_en"));
                        }

                        if(objSample.has("sample_vi")){
                            sampleModel.setSampleVi(objSample.getString("sample_vi"));
                        }

                        if(objSample.has("sound_uk")){
                            sampleModel.setSoundUk(objSample.getString("sound_uk"));
                        }

                        if(objSample.has("sound_us")){
                            sampleModel.setSoundUs(objSample.getString("sound_us"));
                        }

                        arrayListSample.add(sampleModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The ListView is given an explicit height equal to all its rows, so every sample
            // shows at once instead of scrolling inside a fixed box.
            if(arrayListSample.size() > 0){
                TheorySampleAdapter theorySampleAdapter = new TheorySampleAdapter(mActivity, R.layout.grammar_sample_item, arrayListSample);

                lvSample.setAdapter(theorySampleAdapter);

                ListAdapter listadp = lvSample.getAdapter();
                if (listadp != null) {
                    int totalHeight = 0;
                    for (int j = 0; j < listadp.getCount(); j++) {
                        View listItem = listadp.getView(j, null, lvSample);
                        // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row
                        // reports its unconstrained natural height; 35dp is then added per row on
                        // top of that.
                        listItem.measure(0, 0);
                        totalHeight += (listItem.getMeasuredHeight() + convertDpToPx(35));
                    }

                    ViewGroup.LayoutParams par = lvSample.getLayoutParams();
                    // n rows have n - 1 dividers; for 3 rows measured at 60px each with 35dp =
                    // 105px and a 2px divider, the height is 3 × 165 + 2 × 2 = 499px.
                    par.height = totalHeight + (lvSample.getDividerHeight() * (listadp.getCount() - 1));
                    lvSample.setLayoutParams(par);
                }
            } else {
                // With no samples, the whole sample section is hidden rather than showing an empty
                // list.
                rlSample.setVisibility(View.GONE);
            }
        }
    }
}
