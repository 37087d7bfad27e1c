/*
 * Shows a grid of IPA symbols parsed from a JSON string passed in the launching intent, and plays
 * a symbol's sound when its cell is tapped. onCreate reads that string, binds the views, lets
 * updateContent build arrayListPronounceIpa and the grid, and only then attaches handlers in
 * addEvents, whose touch listener indexes the same list the adapter shows. Each tap on a cell with
 * a sound URL creates a new MediaPlayer that prepares in the background, starts once prepared, and
 * frees itself on completion or error.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Theory;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseAdapter.Pronunciation.TheoryIpaRecycleAdapter;
import com.solvolor.voca.BaseModel.Pronunciation.TheoryIpaModel;
import com.solvolor.voca.Controller.PaymentActivity.RecyclerItemClickListener;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryIpaActivity extends PronunciationLearningBaseActivity {
    /**
     * Raw JSON array text taken from the launching intent; updateContent parses it into the list
     * behind the grid.
     */
    String listPronunciations = "";
    RelativeLayout rlClose;
    RecyclerView rcPronounce;
    ArrayList<TheoryIpaModel> arrayListPronounceIpa;
    /**
     * Holds only the most recent player; each tap overwrites the reference, and earlier players
     * rely on their own listeners to free themselves.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_theory_ipa_activity);
        listPronunciations = getIntent().getExtras().getString("list_pronunciations", "");
        addControls();
        updateContent();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rcPronounce = findViewById(R.id.rcPronounce);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        rcPronounce.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Cells whose sound URL is empty do nothing when tapped; position comes from the
                // touch listener and indexes the list the adapter displays.
                if (!arrayListPronounceIpa.get(position).getSoundUrl().isEmpty()) {

                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(arrayListPronounceIpa.get(position).getSoundUrl());
                        // Preparation runs in the background, so playback begins in the prepared
                        // callback rather than here.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                if (mp != null) {
                                    // Reset then release frees the player once playback ends, so
                                    // each player serves one play only.
                                    mp.reset();
                                    mp.release();
                                }
                            }
                        });

                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }
                                return false;
                            }
                        });
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // Setup failed before playback, so the new player is released at once.
                        mediaPlayer.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                    } catch (RuntimeException ex) {
                        // IllegalStateException is a RuntimeException, so its catch must stay
                        // above this one. Any other runtime failure from setup is logged and
                        // the player is released.
                        ex.printStackTrace();
                        mediaPlayer.release();
                        return;
                    }
                }

            }
        }));
    }

    public void updateContent(){
        JSONArray jsonArray = null;
        try {
            // Each element must be a JSON object; getJSONObject throws for any other element,
            // which aborts the whole list and leaves the grid unset.
            jsonArray = new JSONArray(listPronunciations);
            arrayListPronounceIpa = new ArrayList<TheoryIpaModel>();
            for(int i = 0; i< jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TheoryIpaModel objectData = new TheoryIpaModel();
                // Every key is optional; a missing key leaves that field of the model unset.
                if(jsonObject.has("title")){
                    objectData.setTitle(jsonObject.getString("title"));
                }
                if(jsonObject.has("pronnounce")){
                    objectData.setPronounce(jsonObject.getString("pronnounce"));
                }
                if(jsonObject.has("sound_url")){
                    objectData.setSoundUrl(jsonObject.getString("sound_url"));
                }
                arrayListPronounceIpa.add(objectData);
            }

            // An empty array leaves the RecyclerView with no layout manager or adapter.
            if(arrayListPronounceIpa.size() > 0){
                TheoryIpaRecycleAdapter theoryIpaRecycleAdapter = new TheoryIpaRecycleAdapter(this, arrayListPronounceIpa);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
                // Header rows span the full width of the grid
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Example: with five columns, position 25 returns span 5, so it takes a
                        // row alone and position 26 starts the next row at the first column.
                        if(position == 0 || position == 25 || position == 38){
                            return 5;
                        }
                        return 1;
                    }
                });
                rcPronounce.setLayoutManager(gridLayoutManager);
                rcPronounce.setAdapter(new TheoryIpaRecycleAdapter(this, arrayListPronounceIpa));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
