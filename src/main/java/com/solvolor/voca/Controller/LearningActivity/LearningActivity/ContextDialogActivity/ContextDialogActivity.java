/*
 * Shows example sentences for one word in a dialog-style screen. onCreate reads the word and
 * sample from the launching Intent, binds the views, wires the close button and then asks the
 * server for sentences. A reply with status_code 1 and a samples string is parsed by
 * updateArrayListSentence into ContextSentenceModel rows appended to arrayListSentence. The
 * ListView gets an adapter only when at least one row was parsed.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ContextSentenceAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.ContextSentenceModel;
import com.solvolor.voca.R;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContextDialogActivity extends BaseActivity
{
    /**
     * Rows shown in lvContext; filled only by updateArrayListSentence and never cleared.
     */
    ArrayList<ContextSentenceModel> arrayListSentence;
    ListView lvContext;
    RelativeLayout rlClose;
    TextView tvTitle;
    RelativeLayout rlContext;
    String videoId = "";
    String sample = "";
    String word = "";
    ArrayList<TextView> arrayListCircle;
    boolean isPaused = false;
    /**
     * Becomes true once a reply parses as JSON, whatever its status, and stays false if parsing
     * throws.
     */
    boolean isLoaded = false;
    public YouTubePlayer ytPlayer;
    public CountDownTimer countDownTimer;
    int vPosition = 0;
    boolean isLoadedVideo = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_dialog_activity);
        arrayListSentence = new ArrayList<>();
        Intent intent = getIntent();
        sample = intent.getStringExtra("sample");
        word = intent.getStringExtra("word");
        arrayListCircle = new ArrayList<>();
        addControls();
        addEvent();
        // Runs after addControls because the reply callback writes into lvContext.
        getContextByWord();
    }
    private void addControls()
    {
        lvContext = (ListView)findViewById(R.id.lvContext);
        rlClose = (RelativeLayout)findViewById(R.id.rlClose);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        rlContext = (RelativeLayout)findViewById(R.id.rlContext);
        // The word is inserted into the context_title format string, then Html.fromHtml renders
        // any markup that string holds.
        tvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.context_title),word)));
    }
    private void addEvent()
    {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
               // Called right after finish so the closing uses the static and zoom-out animations
               // instead of the default transition.
               overridePendingTransition(R.anim.anim_static,R.anim.anim_zoom_out);
            }
        });
    }
    private void getContextByWord()
    {
        // Without a connection nothing is requested and the list stays empty.
        if(!checkInternetConnection(this)) return;

        HashMap<String,String> dataUserInfo = helperFunction.getDataUserInfo(this);

        HashMap<String,Object> data = new HashMap<>();
        data.put("url","https://api.wordlearn.example/api/vocabulary/sample-by-word");
        data.put("user_id",dataUserInfo.get("user_id"));
        data.put("login_token",dataUserInfo.get("login_token"));
        data.put("sample",sample);
        data.put("word",word);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this,true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener()
        {
            @Override
            public void dataDownloadedSuccessfully(String data)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.has("status_code"))
                    {
                        if(jsonObject.getInt("status_code") == 1)
                        {
                            if(jsonObject.has("samples"))
                            {
                                // The samples value is read as a string and parsed as a JSON array
                                // in a separate step.
                                String mSample = jsonObject.getString("samples");
                                updateArrayListSentence(mSample);

                                // An empty or unparseable samples value leaves the list without an
                                // adapter.
                                if(arrayListSentence.size() > 0)
                                {
                                    ContextSentenceAdapter contextSentenceAdapter = new ContextSentenceAdapter(ContextDialogActivity.this,R.layout.context_sentence_item,arrayListSentence);
                                    lvContext.setAdapter(contextSentenceAdapter);
                                }
                            }
                        }
                    }
                    isLoaded = true;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(data);
    }

    /**
     * Converts density-independent pixels by the screen density, rounding to nearest: 3 dp at
     * density 1.5 gives 4.5, which rounds to 5 px.
     */
    private int dpToPx(int dp)
    {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    /**
     * Appends to arrayListSentence and never clears it; input that is not valid JSON adds nothing.
     */
    private void updateArrayListSentence(String sample)
    {
        if(isJSONValid(sample))
        {
            try
            {
                JSONArray jsonArray = new JSONArray(sample);
                if(jsonArray.length() > 0)
                {
                    JSONObject jsonObject;
                    for(int i = 0;i<jsonArray.length(); i++)
                    {
                        jsonObject = jsonArray.getJSONObject(i);
                        ContextSentenceModel contextSentenceModel = new ContextSentenceModel();
                        // A missing key leaves that model field at its default value.
                        if(jsonObject.has("sample_vi")) contextSentenceModel.setSampleVi(jsonObject.getString("sample_vi"));
                        if(jsonObject.has("sample_en")) contextSentenceModel.setSampleEn(jsonObject.getString("sample_en"));
                        if(jsonObject.has("sound_url")) contextSentenceModel.setSoundUrl(jsonObject.getString("sound_url"));

                        arrayListSentence.add(contextSentenceModel);
                    }
                }
            }
            catch (JSONException e)
            {
                // A malformed entry ends the loop, but rows added before it stay in the list.
                e.printStackTrace();
            }
        }
    }
}
