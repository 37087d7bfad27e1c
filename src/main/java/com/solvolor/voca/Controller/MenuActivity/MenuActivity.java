/*
 * Side menu screen that shows the stored user's name and avatar, lets the user pick a
 * pronunciation accent, and opens the other app sections. onCreate creates the share objects,
 * binds every view, fills in the user info, and only then attaches the click handlers, because the
 * later steps use views bound earlier. The accent choice is persisted under the sound_type key and
 * read back whenever the menu is built. Most rows start another activity with a slide-in
 * animation; the store and invite rows hand a store link to an outside app or to a share dialog.
 */
package com.solvolor.voca.Controller.MenuActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.ActivateCardActivity.ActivateCardActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroVocaActivity;
import com.solvolor.voca.Controller.IntroActivity.VocaGuideActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class MenuActivity extends BaseActivity {
    RelativeLayout rlAvatar, rlUs, rlUk, rlSetting;
    RadioButton rdUs, rdUk;
    LinearLayout lnTerm, lnSuggest, lnIntro, lnActivate, lnGuide, lnUpgrade, lnVocaMusic, lnInvite, lnRate;
    RelativeLayout rlClose;
    ImageView imgAvatar;
    TextView tvName;
    /**
     * Created together with shareDialog in onCreate; the invite handler uses the share dialog.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        addControls();
        // Runs after addControls because it writes into tvName and imgAvatar.
        displayUserInfo();
        addEvents();
    }

    private void addControls(){
        rlAvatar = (RelativeLayout) findViewById(R.id.rlAvatar);

        rdUs = (RadioButton) findViewById(R.id.rdUs);
        rdUk = (RadioButton) findViewById(R.id.rdUk);

        rlUs = (RelativeLayout) findViewById(R.id.rlUs);
        rlUk = (RelativeLayout) findViewById(R.id.rlUk);

        rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);

        lnTerm = (LinearLayout) findViewById(R.id.lnTerm);
        lnSuggest = (LinearLayout) findViewById(R.id.lnSuggest);
        lnIntro = (LinearLayout) findViewById(R.id.lnIntro);
        lnActivate = (LinearLayout) findViewById(R.id.lnActivate);
        lnGuide = (LinearLayout) findViewById(R.id.lnGuide);
        lnUpgrade = (LinearLayout) findViewById(R.id.lnUpgrade);
        lnVocaMusic = (LinearLayout) findViewById(R.id.lnVocaMusic);
        lnInvite = (LinearLayout) findViewById(R.id.lnInvite);
        lnRate = (LinearLayout) findViewById(R.id.lnRate);

        rlClose = (RelativeLayout) findViewById(R.id.rlClose);

        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);

        tvName = (TextView) findViewById(R.id.tvName);

        // The stored value is "1" for the US accent and "2" for the UK accent, as written by the
        // two accent rows below.
        String soundType = helperFunction.getDataString(MenuActivity.this, "sound_type");
        // Only a non-empty value other than "1" selects UK; for example "2" checks rdUk, while an
        // empty value or "1" falls back to rdUs.
        if(soundType != "" && !soundType.isEmpty() && !soundType.equalsIgnoreCase("1")){
            rdUs.setChecked(false);
            rdUk.setChecked(true);
        } else {
            rdUs.setChecked(true);
            rdUk.setChecked(false);
        }
    }

    private void addEvents(){
        // Closing slides the menu out to the left, matching the exit used by the accent rows.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_left);
            }
        });

        // Each section row opens its activity sliding in from the right, with the menu held still
        // underneath.
        lnIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, IntroVocaActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        lnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, ActivateCardActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        lnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, VocaGuideActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        // The row handles the tap instead of the radio button: it checks US, unchecks UK, saves
        // "1", and closes the menu at once.
        rlUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdUk.setChecked(false);
                rdUs.setChecked(true);

                helperFunction.storeDataString(MenuActivity.this, "sound_type", "1");
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_left);
            }
        });

        // Same as the US row, but saves "2" so the UK radio is checked the next time the menu is
        // built.
        rlUk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdUs.setChecked(false);
                rdUk.setChecked(true);

                helperFunction.storeDataString(MenuActivity.this, "sound_type", "2");
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_left);
            }
        });

        lnTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, TermActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        lnSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, SuggestActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        lnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, VIPActivity.class);
                // The upgrade screen zooms in rather than sliding, the same animation the account
                // page uses for its premium link.
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        // Opens the store listing through ACTION_VIEW, letting the system choose a store app or
        // browser.
        lnVocaMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic"));
                startActivity(intent);
            }
        });

        lnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.voca"));
                startActivity(intent);
            }
        });

        lnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite shares the store link through the share dialog created in onCreate,
                // not through a system chooser.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.voca"))
                        .build();
                shareDialog.show(linkContent);
            }
        });
    }

    public void onRadioButtonClicked(View view) {
        ((RadioButton) view).isChecked();
    }

    private void displayUserInfo(){
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(MenuActivity.this);
        // The two name parts are joined with a space; each value is cast to String, so any other
        // stored type would throw here.
        String fullName = (String) dataUserInfo.get("first_name") + " " + (String) dataUserInfo.get("last_name");

        // The avatar value must be non-null, because isEmpty is called on it below.
        String userAvatar = (String) dataUserInfo.get("avatar");

        tvName.setText(fullName);

        // With an empty avatar, the image view keeps whatever the layout sets.
        if(!userAvatar.isEmpty()) {
            displayImage(MenuActivity.this, imgAvatar, userAvatar, 0, 0, true);
        }
    }
}
