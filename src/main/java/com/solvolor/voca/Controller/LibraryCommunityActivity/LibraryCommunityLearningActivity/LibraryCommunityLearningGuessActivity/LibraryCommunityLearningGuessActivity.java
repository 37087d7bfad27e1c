/*
 * Fetches a community vocabulary set from the server and shows it one word card at a time, with
 * previous and next buttons, a progress bar and a card counter. onCreate reads the product id, the
 * is_unknow flag and the word list from the intent, binds the views, posts the request and then
 * attaches the click listeners. The whole JSON response is kept in jsInfo, and every card fragment
 * is built by re-parsing it at the current position. The fields position, totalCard and jsInfo are
 * shared by the fetch, the parse and the navigation. Moving past the last card opens the finish
 * screen with the topic details and closes this one.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningGuessActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFinishActivity.LibraryCommunityLearningFinishActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingSoundActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityLearningGuessActivity extends LibraryCommunityLearningBaseActivity {

    RelativeLayout rlClose;
    RelativeLayout btnPrev;
    RelativeLayout btnNext;
    RelativeLayout rlSetting;
    ProgressBar proLearning;
    TextView tvCurrent;
    TextView tvTotal;

    /**
     * jsInfo holds the raw server response, which updateContent parses again for every card;
     * listWordData is the response's list_word_data text, passed unchanged to each fragment.
     */
    String jsInfo;
    String listWordData;

    RelativeLayout rlHint;
    ImageView imgHint;
    TextView tvHint;

    /**
     * isUnknow starts as the intent extra and is overwritten by the server's is_unknow when
     * present; either way it is forwarded to the finish screen.
     */
    int isUnknow;
    /**
     * isLearnContext is never changed here, so the finish screen always receives 1.
     */
    int isLearnContext = 1;
    /**
     * position is the zero-based index of the card on screen and the index into learning_data.
     */
    int position = 0;
    /**
     * totalCard stays 0 until the first successful parse, so tapping next before data arrives
     * fails the check in nextCard and opens the finish screen.
     */
    int totalCard = 0;
    String productId;
    String productName;
    String sListWord;

    /**
     * A fresh fragment replaces this reference on every card change; it is null until the first
     * card is shown.
     */
    LibraryCommunityLearningGuessFragment learningGuessFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_learning_guess_activity);
        // Missing extras fall back to an empty product id, 0 for is_unknow and an empty word list.
        productId = getIntent().getExtras().getString("product_id", "");
        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        sListWord = getIntent().getExtras().getString("list_word", "");

        ((VocaApplication)getApplication()).setIsPlaying(false);

        // Views must be bound before getLearningData, since its callback and updateContent write
        // to the counter and progress bar, and before addEvents, which attaches listeners to them.
        addControls();
        getLearningData();
        addEvents();
    }

    private void addControls(){

        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        btnPrev = (RelativeLayout) findViewById(R.id.btnPrev);
        btnNext = (RelativeLayout) findViewById(R.id.btnNext);
        proLearning = (ProgressBar) findViewById(R.id.proLearning);
        tvCurrent = (TextView) findViewById(R.id.tvCurrent);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        rlSetting = (RelativeLayout)findViewById(R.id.rlSetting);

        imgHint = (ImageView)findViewById(R.id.imgHint);
        tvHint = (TextView)findViewById(R.id.tvHint);
        rlHint = (RelativeLayout)findViewById(R.id.rlHint);
    }

    private void addEvents(){
        learningClose(this, rlClose, true, false, null);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextCard();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevCard();
            }
        });
        rlHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hint tap before the first card loads finds no fragment, so the null check
                // makes it do nothing.
                if(learningGuessFragment != null)
                    learningGuessFragment.viewMoreHint();
            }
        });
        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LibraryCommunityLearningGuessActivity.this, SettingSoundActivity.class);
                Bundle animBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, animBundle);
            }
        });
    }

    private void getLearningData(){
        // Without a connection no request is sent; the screen stays empty and totalCard stays 0.
        if (!checkInternetConnection(this)){
            return;
        }
        HashMap<String, String> postData = new HashMap<>();
        HashMap<String, String> profileData = helperFunction.getDataUserInfo(this);
        postData.put("url", "https://api.example/api/vocabulary/learning-community");
        postData.put("user_id", profileData.get("user_id").toString());
        postData.put("login_token", profileData.get("login_token").toString());
        postData.put("product_id", productId);
        postData.put("is_unknow", String.valueOf(isUnknow));
        postData.put("list_words", sListWord);
        String sound_type = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type falls back to "1".
        postData.put("sound_type", sound_type == "" || sound_type.isEmpty() ? "1": sound_type);
        BaseAsyncTask task = new BaseAsyncTask(LibraryCommunityLearningGuessActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {

                    JSONObject object = new JSONObject(data);
                    // The response is stored before isSuccess is checked; if the key is missing,
                    // nothing further happens and no card is shown.
                    jsInfo = data;
                    if(object.has("isSuccess")){
                        if(object.getInt("isSuccess") == 1){
                            vocabularyId = productId;
                            if(object.has("topic_info")){
                                // topic_info is read as a string and parsed again; getString
                                // returns the JSON text of a nested object, so this works whether
                                // the server sends an object or an encoded string.
                                JSONObject topic_infor = new JSONObject(object.getString("topic_info"));
                                if(topic_infor.has("m_topic_name")){
                                    productName = topic_infor.getString("m_topic_name");
                                }
                                if(topic_infor.has("m_test_history_id")){
                                    testId = topic_infor.getInt("m_test_history_id");
                                }
                                if(topic_infor.has("m_topic_status")){
                                    status = topic_infor.getInt("m_topic_status");
                                }
                            }
                            if(object.has("is_unknow")){
                                isUnknow = object.getInt("is_unknow");
                            }
                            if(object.has("list_word_data")){
                                listWordData= object.getString("list_word_data");
                            }
                            // The first card is added without a slide animation (argument 0).
                            addLearningContentFragment(0);
                        }else{
                            // Any isSuccess value other than 1 sends the user to the login screen.
                            redirectLogin(LibraryCommunityLearningGuessActivity.this);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response leaves the screen empty and shows only this toast.
                    Toast.makeText(LibraryCommunityLearningGuessActivity.this,
                            "Unable to load learning data", Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.execute(postData);
    }



    /**
     * Builds the WordModel for the card at position from jsInfo, copying only the keys present,
     * and refreshes totalCard, the counter and the progress bar as a side effect. An invalid JSON
     * string or a missing or empty learning_data array returns an empty model and leaves the views
     * untouched.
     */
    private WordModel updateContent(String jsWordInfo){
        WordModel wordModel = new WordModel();
        if(isJSONValid(jsWordInfo)){
            try {
                JSONObject object = new JSONObject(jsWordInfo);
                if(object.has("learning_data")){
                    JSONArray learning_data = new JSONArray(object.getString("learning_data"));
                    if(learning_data.length() > 0){
                        totalCard = learning_data.length();
                        // The counter is always reset to 1 here; navigation methods overwrite it
                        // after this runs.
                        tvCurrent.setText("1");
                        tvTotal.setText("/"+totalCard);
                        // An out-of-range position leaves the model empty, but the progress bar is
                        // still updated.
                        if(learning_data.length() > position){
                            JSONObject info = learning_data.getJSONObject(position);
                            if(info.has("lemma")){
                                wordModel.setWord(info.getString("lemma"));
                            }

                            if(info.has("pos")){
                                wordModel.setWordType(info.getString("pos"));
                            }

                            if(info.has("pronounce")){
                                wordModel.setPronounce(info.getString("pronounce"));
                            }
                            if(info.has("url_sound")){
                                wordModel.setSoundUrl(info.getString("url_sound"));
                            }
                            if(info.has("url_image")){
                                wordModel.setImgUrl(info.getString("url_image"));
                            }
                            if(info.has("definition")){
                                wordModel.setDefinitionEn(info.getString("definition"));
                            }
                            if(info.has("definition_vi")){
                                wordModel.setDefinitionVi(info.getString("definition_vi"));
                            }
                            if(info.has("synonyms")){
                                wordModel.setSynonyms(info.getString("synonyms"));
                            }
                            if(info.has("sample")){
                                wordModel.setSampleEn(info.getString("sample"));
                            }
                            if(info.has("sample_vi")){
                                wordModel.setSampleVi(info.getString("sample_vi"));
                            }
                            if(info.has("sample_html")){
                                wordModel.setSampleHtml(info.getString("sample_html"));
                            }
                            if(info.has("sample_sound_url")){
                                wordModel.setSampleSoundUrl(info.getString("sample_sound_url"));
                            }
                        }
                        // Integer percentage of cards reached, e.g. position 2 of 8 cards gives (3
                        // * 100) / 8 = 37.
                        proLearning.setProgress(((position + 1) * 100) / totalCard);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wordModel;
    }

    // isNext: 1 slides in from the right, 2 from the left, anything else without animation
    public void addLearningContentFragment(int isNext){
        learningGuessFragment = new LibraryCommunityLearningGuessFragment();
        Bundle bundle = new Bundle();
        // The word model is produced by parsing at the current position, so position must be
        // updated before this method is called.
        bundle.putSerializable("word_model", updateContent(jsInfo));
        bundle.putString("list_word_data", listWordData);
        bundle.putInt("card_postion", position);
        learningGuessFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(isNext == 1){
            ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else if(isNext == 2){
            ft.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }
        ft.replace(R.id.rlContent, learningGuessFragment);
        // Allowing state loss lets the commit run even if the network callback arrives after the
        // activity state was saved; such a commit may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void nextCard(){
        // The last valid index is totalCard - 1, e.g. with 5 cards positions run 0 to 4, and next
        // on card 4 goes to the finish screen.
        if(position < totalCard - 1){
            position++;
            // The hint label and icon are reset to their defaults on every card change.
            tvHint.setText("GỢI Ý");
            imgHint.setImageResource(R.drawable.learning_hint);
            addLearningContentFragment(1);
            proLearning.setProgress(((position + 1) * 100) / totalCard);
            // This must follow addLearningContentFragment, because updateContent sets the counter
            // back to "1".
            tvCurrent.setText(String.valueOf(position + 1));
        }else{

            // The finish screen receives the topic fields collected from the response, with
            // learning_type fixed at 1.
            Intent intent = new Intent(LibraryCommunityLearningGuessActivity.this, LibraryCommunityLearningFinishActivity.class);
            intent.putExtra("product_id", productId);
            intent.putExtra("is_unknow", isUnknow);
            intent.putExtra("product_name", productName);
            intent.putExtra("is_learn_context", isLearnContext);
            intent.putExtra("test_history_id", testId);
            intent.putExtra("status", status);
            intent.putExtra("learning_type", 1);
            Bundle animBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
            startActivity(intent, animBundle);
            // Finishing removes this screen from the back stack, so back from the finish screen
            // does not return to the cards.
            finish();
        }
    }

    private void prevCard(){
        // Previous stops at the first card without wrapping; with no data loaded, position is 0
        // and the tap does nothing.
        if(position > 0){
            position--;
            tvHint.setText("GỢI Ý");
            imgHint.setImageResource(R.drawable.learning_hint);
            addLearningContentFragment(2);
            proLearning.setProgress(((position + 1) * 100) / totalCard);
            tvCurrent.setText(String.valueOf(position + 1));
        }
    }


}
