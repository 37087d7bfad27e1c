/*
 * Shows a lesson's context dialogue. onCreate reads a TheoryModel and a JSON array string from the
 * intent, parses the array into TheoryContextModel rows, and lists them under the model's two
 * context texts. Tapping a row or the sound icon streams the model's single context audio URL
 * through one MediaPlayer, starting at that row's start offset or at the beginning. A process-wide
 * playing flag on VocaApplication gates each start, so a tap while it is set does nothing;
 * completion, error, setup failure and onDestroy clear it again. While audio plays, a Handler loop
 * copies the player position into the first row every 100 ms and refreshes the list.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Theory;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Sentence.TheoryContextAdapter;
import com.solvolor.voca.BaseModel.Sentence.TheoryContextModel;
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryContextActivity extends SentenceLearningBaseActivity {
    ListView lvContext;
    RelativeLayout rlClose;
    TextView tvNameEn, tvNameVi;
    GifView imgSound;
    TheoryContextAdapter contextAdapter;

    /**
     * Raw JSON array text from the "context" extra; parsed once by updateArrayListContext.
     */
    String listConText = "";
    /**
     * Rows shown by contextAdapter. The list is filled before the adapter is built and is not
     * resized afterwards; only the current time on element 0 changes.
     */
    ArrayList<TheoryContextModel> arrayListContext;
    /**
     * The single player for this screen. Each accepted tap replaces it, and completion, error,
     * setup failure or onDestroy releases it.
     */
    MediaPlayer mPlayer;
    TheoryModel theoryModel;

    /******************************* CONTEXT *******************************/
    private Handler soundHandler = new Handler();
    /**
     * Polling task that pushes the playback position into the list while audio runs.
     */
    private Runnable soundUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The loop continues only while mPlayer is non-null. onDestroy nulls it, and
                // completion or error removes the queued callback.
                if (mPlayer != null) {
                    // Despite its name, this holds the current playback position in milliseconds,
                    // for example 2500 at 2.5 s, narrowed to int for the row.
                    long totalDuration = mPlayer.getCurrentPosition();
                    // Only the first row's current time is updated, whichever row was tapped. The
                    // empty check keeps get(0) from throwing when the JSON produced no rows.
                    if (!arrayListContext.isEmpty())
                        arrayListContext.get(0).setCurrentTime((int) totalDuration);
                    if (contextAdapter != null)
                        contextAdapter.notifyDataSetChanged();
                    // Reposting itself makes a 100 ms polling loop. If the player throws
                    // IllegalStateException, the catch below skips this repost and the loop ends
                    // quietly.
                    soundHandler.postDelayed(this, 100);
                }
            } catch (IllegalStateException e) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_theory_context_activity);
        //get extras
        Intent intent = getIntent();
        // theoryModel must be set before addControls, which reads its two context texts.
        theoryModel = intent.getExtras().getParcelable("theory_model");
        listConText = intent.getStringExtra("context");
        arrayListContext = new ArrayList<>();
        addControls();
        // Rows are parsed before the adapter is created, so the first render already shows every
        // row.
        updateArrayListContext();
        contextAdapter = new TheoryContextAdapter(this, R.layout.sentence_theory_context_item_1, arrayListContext);
        lvContext.setAdapter(contextAdapter);
        addEvent();
    }

    @Override
    protected void onDestroy() {
        // Polling stops before the player is released, so no queued tick calls into a released
        // player.
        soundHandler.removeCallbacks(soundUpdateTimeTask);
        // The global flag is cleared only when a player is still held. Nulling mPlayer afterwards
        // also makes any late tick a no-op.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            ((VocaApplication) getApplication()).setIsPlaying(false);
        }
        super.onDestroy();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvNameEn = (TextView) findViewById(R.id.tvNameEn);
        tvNameVi = (TextView) findViewById(R.id.tvNameVi);
        lvContext = (ListView) findViewById(R.id.lvContext);
        imgSound = (GifView) findViewById(R.id.imgSound);
        // Idle icon; it is swapped to audio_active once playback starts and restored when it
        // stops.
        imgSound.setGifResource(R.mipmap.audio);
        tvNameEn.setText(theoryModel.getContextEn());
        tvNameVi.setText(theoryModel.getContextVi());
    }

    private void addEvent() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs first, and the transition override then sets the zoom-out exit
                // animation for it.
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
        lvContext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the prepared callback can seek to this row's start once
                // loading ends.
                final TheoryContextModel contextModel = arrayListContext.get(position);
                //click play if not playing
                if (!((VocaApplication) TheoryContextActivity.this.getApplication()).getIsPlaying()) {
                    //now click play
                    ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(true);
                    // The flag was set true just before this, while the stream is still loading,
                    // so further taps during preparation are ignored instead of creating a second
                    // player.
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(theoryModel.getSoundContextUrl());
                        // prepareAsync returns immediately; playback begins only in onPrepared.
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Seeks to the row's start in milliseconds (for example, s = 4000
                                // starts at 4 s). Playback then continues until the track
                                // completes.
                                mPlayer.seekTo(contextModel.getStart());
                                mPlayer.start();
                                ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(true);//is playing
                                imgSound.setGifResource(R.mipmap.audio_active);
                                // Starts the position polling loop.
                                soundHandler.postDelayed(soundUpdateTimeTask, 100);
                            }
                        });
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mp != null) {
                                    // Resets and releases the finished player. mPlayer still
                                    // refers to it, so the removeCallbacks below is what stops the
                                    // polling.
                                    mp.reset();
                                    mp.release();
                                    ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                                    imgSound.setGifResource(R.mipmap.audio);
                                    soundHandler.removeCallbacks(soundUpdateTimeTask);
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
                                ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                                imgSound.setGifResource(R.mipmap.audio);
                                soundHandler.removeCallbacks(soundUpdateTimeTask);
                                // Returning false tells MediaPlayer that this listener did not
                                // handle the error.
                                return false;
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        // Each catch releases the player and restores the idle flag and icon so
                        // the next tap can start over. These subclass catches must come before
                        // RuntimeException, or the compiler rejects them as unreachable.
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    } catch (SecurityException e) {
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    } catch (IllegalStateException e) {
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    } catch (IOException e) {
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    } catch (RuntimeException e) {
                        // Any other runtime failure during setup gets the same recovery.
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    }
                }
            }
        });
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //click play if not playing
                if (!((VocaApplication) TheoryContextActivity.this.getApplication()).getIsPlaying()) {
                    //now click play
                    ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(true);
                    // Same sequence as the row tap but without a seek, so playback starts at the
                    // beginning of the track.
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(theoryModel.getSoundContextUrl());
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mPlayer.start();
                                ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(true);//is playing
                                imgSound.setGifResource(R.mipmap.audio_active);
                                soundHandler.postDelayed(soundUpdateTimeTask, 100);
                            }
                        });
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                    ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                                    imgSound.setGifResource(R.mipmap.audio);
                                    soundHandler.removeCallbacks(soundUpdateTimeTask);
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
                                ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                                imgSound.setGifResource(R.mipmap.audio);
                                soundHandler.removeCallbacks(soundUpdateTimeTask);
                                return false;
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    } catch (SecurityException e) {
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    } catch (IllegalStateException e) {
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    } catch (IOException e) {
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    } catch (RuntimeException e) {
                        mPlayer.release();
                        ((VocaApplication) TheoryContextActivity.this.getApplication()).setIsPlaying(false);//is paused
                        imgSound.setGifResource(R.mipmap.audio);
                        soundHandler.removeCallbacks(soundUpdateTimeTask);
                    }
                }
            }
        });
    }

    private void updateArrayListContext() {
        try {
            // Malformed text throws JSONException before any row is added, which leaves the list
            // empty.
            JSONArray jsonArrayContext = new JSONArray(listConText);
            if (jsonArrayContext.length() > 0) {
                for (int i = 0; i < jsonArrayContext.length(); i++) {
                    // A non-object element or a mistyped value, such as a non-numeric "s", throws
                    // and ends parsing. Rows already added stay, so a bad third element leaves two
                    // rows.
                    JSONObject jsonObject = jsonArrayContext.getJSONObject(i);
                    TheoryContextModel contextModel = new TheoryContextModel();
                    // Each key is optional; a missing key leaves the model's default for that
                    // field.
                    if (jsonObject.has("speaker")) {
                        contextModel.setSpeaker(jsonObject.getInt("speaker"));
                    }
                    if (jsonObject.has("name")) {
                        contextModel.setName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("en")) {
                        contextModel.setSentenceEn(jsonObject.getString("en"));
                    }
                    if (jsonObject.has("vi")) {
                        contextModel.setSentenceVi(jsonObject.getString("vi"));
                    }
                    if (jsonObject.has("s")) {
                        // s and e are read as ints; s is later passed to seekTo as the playback
                        // start.
                        contextModel.setStart(jsonObject.getInt("s"));
                    }
                    if (jsonObject.has("e")) {
                        contextModel.setEnd(jsonObject.getInt("e"));
                    }
                    if (jsonObject.has("g")) {
                        contextModel.setGender(jsonObject.getInt("g"));
                    }
                    // add array
                    arrayListContext.add(contextModel);
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged; the screen still opens with whatever rows were
            // parsed.
            e.printStackTrace();
        }
    }
}
