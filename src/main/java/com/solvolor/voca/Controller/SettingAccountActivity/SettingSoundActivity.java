/*
 * initControls reads the saved sound switches, sound type and difficulty level, and sets the views
 * to match before addEvents attaches the listeners. Values are stored as strings: each switch uses
 * "1" or "0", and the sound type is the id of one of two fixed spinner entries. The difficulty
 * level is parsed from the saved user info. The fields soundClock, soundAnswer, soundType and
 * difficultyLevel hold the current choices, and each listener flips or sets one of them before
 * saving or sending it.
 */
package com.solvolor.voca.Controller.SettingAccountActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.SoundTypeModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sound and difficulty settings screen. Both sound switches persist locally on every tap, while
 * the difficulty level is sent to the server and stored from its reply.
 */
public class SettingSoundActivity extends BaseActivity {
    RelativeLayout rlClose;
    TextView tvSound;
    Spinner spSound;
    HelperFunction helperFunction;
    ArrayList<SoundTypeModel> arrayListSound;
    /**
     * Id of the chosen entry in arrayListSound, either "1" or "2". It is also the value written
     * under sound_type.
     */
    String soundType = "1";
    ImageView imgSoundClock;
    ImageView imgSoundRight;
    ImageView imgNormal;
    ImageView imgBasic;
    TextView tvNormalMsg;
    TextView tvBasicMsg;
    /**
     * 1 means on and 0 means off. initControls replaces these starting values with the stored
     * ones.
     */
    int soundClock = 0;
    int soundAnswer = 1;
    /**
     * 1 shows the basic switch on; any other value shows the normal switch on. The click handlers
     * only ever set 1 or 2.
     */
    int difficultyLevel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_sound_activity);
        arrayListSound = new ArrayList<>();
        initControls();
        addEvents();
    }

    private void initControls() {
        rlClose = findViewById(R.id.rlClose);
        helperFunction = new HelperFunction();
        tvSound = findViewById(R.id.tvSound);
        imgSoundClock = findViewById(R.id.imgSoundClock);
        imgSoundRight = findViewById(R.id.imgSoundRight);
        imgNormal = findViewById(R.id.imgNormal);
        imgBasic = findViewById(R.id.imgBasic);
        tvNormalMsg = findViewById(R.id.tvNormalMsg);
        tvBasicMsg = findViewById(R.id.tvBasicMsg);
        spSound = findViewById(R.id.spSound);

        // get sound_clock from local storage
        String soundClockStoredData = helperFunction.getDataString(this, "sound_clock");

        // An empty or "1" stored value turns the clock sound on; any other value turns it off.
        if ((soundClockStoredData == "") || soundClockStoredData.isEmpty() || soundClockStoredData.equalsIgnoreCase("1")) {
            soundClock = 1;
            imgSoundClock.setImageResource(R.drawable.switch_on_blue);
        }
        else {
            soundClock = 0;
            imgSoundClock.setImageResource(R.drawable.switch_off_gray);
        }

        // get sound_answer from local storage
        String soundAnswerStoredData = helperFunction.getDataString(this, "sound_answer");

        // The same rule applies to the answer sound: an empty value or "1" means on.
        if ((soundAnswerStoredData == "") || soundAnswerStoredData.isEmpty() || soundAnswerStoredData.equalsIgnoreCase("1")) {
            soundAnswer = 1;
            imgSoundRight.setImageResource(R.drawable.switch_on_blue);
        }
        else {
            soundAnswer = 0;
            imgSoundRight.setImageResource(R.drawable.switch_off_gray);
        }

        // set sound type
        updateArrayListSoundType();

        if (arrayListSound.size() > 0) {
            ArrayAdapter<SoundTypeModel> adapter =new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayListSound);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spSound.setAdapter(adapter);

            String soundTypeStoredData = helperFunction.getDataString(this, "sound_type");

            // An empty stored type falls back to "1".
            if ((soundTypeStoredData != "") && !soundTypeStoredData.isEmpty()) {
                this.soundType = soundTypeStoredData;
            }
            else {
                this.soundType = "1";
            }

            // Only "1" maps to position 0; every other value selects position 1. This relies on
            // the entries keeping the order in which updateArrayListSoundType adds them.
            if (this.soundType.equalsIgnoreCase("1")) {
                spSound.setSelection(0);
            }
            else {
                spSound.setSelection(1);
            }
        }

        // get user info from local storage
        HashMap<String, String> hashMapUserInfo = helperFunction.getDataUserInfo(this);
        // The stored level must be numeric, or parseInt throws NumberFormatException. Each branch
        // turns on only one switch image, so the other switch keeps the drawable set in the
        // layout, and only the other level's message is hidden.
        difficultyLevel = Integer.parseInt(hashMapUserInfo.get("difficulty_level").toString());

        if (difficultyLevel == 1) {
            imgBasic.setImageResource(R.drawable.switch_on_blue);
            tvNormalMsg.setVisibility(View.GONE);
        }
        else {
            imgNormal.setImageResource(R.drawable.switch_on_blue);
            tvBasicMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the two fixed sound types with ids "1" and "2". Their order gives spinner positions 0
     * and 1, which initControls relies on when restoring the stored type.
     */
    private void updateArrayListSoundType() {
        SoundTypeModel soundTypeModel1 = new SoundTypeModel();
        soundTypeModel1.setId("1");
        soundTypeModel1.setName("Anh - Mỹ");
        arrayListSound.add(soundTypeModel1);

        SoundTypeModel soundTypeModel2 = new SoundTypeModel();
        soundTypeModel2.setId("2");
        soundTypeModel2.setName("Anh - Anh");
        arrayListSound.add(soundTypeModel2);
    }

    private void addEvents() {
        closePage(rlClose);

        spSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the id of every entry the spinner reports as selected, so sound_type
                // follows the entry shown on screen.
                tvSound.setText(arrayListSound.get(i).getName());
                soundType = arrayListSound.get(i).getId();

                // set sound type to local storage
                helperFunction.storeDataString(SettingSoundActivity.this, "sound_type", soundType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imgSoundClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between 1 and 0 and stores the result as "1" or "0", the same strings
                // initControls reads back.
                if (soundClock == 1) {
                    soundClock = 0;
                    imgSoundClock.setImageResource(R.drawable.switch_off_gray);
                }
                else {
                    soundClock = 1;
                    imgSoundClock.setImageResource(R.drawable.switch_on_blue);
                }

                // set sound clock to local storage
                helperFunction.storeDataString(SettingSoundActivity.this, "sound_clock", String.valueOf(soundClock));
            }
        });

        imgSoundRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle and storage rule as the clock switch, under the sound_answer key.
                if (soundAnswer == 1) {
                    soundAnswer = 0;
                    imgSoundRight.setImageResource(R.drawable.switch_off_gray);
                }
                else {
                    soundAnswer = 1;
                    imgSoundRight.setImageResource(R.drawable.switch_on_blue);
                }

                // set sound answer to local storage
                helperFunction.storeDataString(SettingSoundActivity.this, "sound_answer", String.valueOf(soundAnswer));
            }
        });

        imgBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both difficulty switches run the same toggle, so a tap on either one flips the
                // level. For example, at level 1 a tap on the basic switch also moves to level 2
                // and turns the normal switch on. The screen changes first, and then
                // editLearningLevel sends the new value.
                if (difficultyLevel == 1) {
                    difficultyLevel = 2;
                    imgBasic.setImageResource(R.drawable.switch_off_gray);
                    imgNormal.setImageResource(R.drawable.switch_on_blue);
                    tvNormalMsg.setVisibility(View.VISIBLE);
                    tvBasicMsg.setVisibility(View.GONE);
                } else {
                    difficultyLevel = 1;
                    imgNormal.setImageResource(R.drawable.switch_off_gray);
                    imgBasic.setImageResource(R.drawable.switch_on_blue);
                    tvBasicMsg.setVisibility(View.VISIBLE);
                    tvNormalMsg.setVisibility(View.GONE);
                }

                // send request edit learning level to server
                editLearningLevel();
            }
        });

        imgNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Identical to the basic switch's handler: at level 2 a tap here returns to level
                // 1.
                if (difficultyLevel == 1) {
                    difficultyLevel = 2;
                    imgBasic.setImageResource(R.drawable.switch_off_gray);
                    imgNormal.setImageResource(R.drawable.switch_on_blue);
                    tvNormalMsg.setVisibility(View.VISIBLE);
                    tvBasicMsg.setVisibility(View.GONE);
                } else {
                    difficultyLevel = 1;
                    imgNormal.setImageResource(R.drawable.switch_off_gray);
                    imgBasic.setImageResource(R.drawable.switch_on_blue);
                    tvBasicMsg.setVisibility(View.VISIBLE);
                    tvNormalMsg.setVisibility(View.GONE);
                }

                // send request edit learning level to server
                editLearningLevel();
            }
        });
    }

    /**
     * Posts difficultyLevel with the stored user_id and login_token. With no connection it returns
     * before sending. The switches and difficultyLevel keep their new state, while the stored user
     * info still holds the old level, which initControls shows on the next open.
     */
    private void editLearningLevel() {
        if (!checkInternetConnection(this)) {
            return;
        }

        HashMap<String, String> hashMapParams = new HashMap<>();

        // get user info from local storage
        HashMap<String, String> hashMapUserInfo = helperFunction.getDataUserInfo(this);

        hashMapParams.put("url", "https://home.wordapp.example/api/edit-difficulty-level");
        hashMapParams.put("user_id", hashMapUserInfo.get("user_id").toString());
        hashMapParams.put("login_token", hashMapUserInfo.get("login_token").toString());
        hashMapParams.put("difficulty_level", String.valueOf(difficultyLevel));

        // A successful reply's user info replaces what is stored, so the screen shows the saved
        // level when it is opened again.
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only status_code 1 stores the reply. Any other code, or a JSON error, leaves
                    // the local user info unchanged while the switches stay as toggled.
                    if (jsonObject.getInt("status_code") == 1) {
                        helperFunction.storeDataUserInfo(SettingSoundActivity.this, jsonObject.getString("user_info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(hashMapParams);
    }
}
