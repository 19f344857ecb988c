/*
 * Shows the passcode settings screen over a blurred copy of the lock-screen wallpaper, with an ad
 * banner that is shown only when online and when a banner id is stored. One row starts the PIN or
 * pattern setup screen for the current passcode type, and another opens a dialog to switch style;
 * both pass "NewPasscode"="Yes" to the setup screens. The style label is read from the stored
 * passcode index on create and again on every resume, so an index changed while away shows on
 * return.
 */
package com.telvero.lockscreen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selnedor.lib.ads.loader.AdsLoader;
import com.selnedor.lib.config.Prefs;
import com.telvero.lockscreen.utils.ColorPalette;
import com.telvero.lockscreen.utils.LockscreenSettings;

import d.a.a.a.BlurTransformation;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import java.io.File;

import wallpapers.tkbit.com.wallpapers.util.AppUtils;

public class NewPasscodeSettingActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    ImageView backgroundImage;
    AdsLoader adManager;
    TextView passcodeStyleText;
    private String[] styleNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate and setContentView
        // because requestWindowFeature must be called before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_passcode_setting);
        toolbar = this.findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Passcode settings");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        backgroundImage = this.findViewById(R.id.BackgroundBlurLayer);

        this.findViewById(R.id.lout_change_passcode).setOnClickListener(this);
        this.findViewById(R.id.lout_change_passcode_style).setOnClickListener(this);

        passcodeStyleText = this.findViewById(R.id.passcodeStyleText);
        // The style dialog uses the same array, so dialog positions and stored passcode indices
        // share one numbering.
        styleNames = this.getResources().getStringArray(
                R.array.settings_push_delay_phone_value);

        // The stored index must lie within styleNames, or this lookup throws.
        int n = LockscreenSettings.getInstance(this).getPasscodeIndex();
        passcodeStyleText.setText(styleNames[n]);

        loadBackground();
        adManager = new AdsLoader(this);
        adManager.setAdContainerId(R.id.adsRelativeLayout);
        adManager.setActivity(this);
        adManager.loadAds(0);
        // Ads show only when the network check passes and a banner id is stored; otherwise the ad
        // view is set to GONE so it takes no space.
        if (AppUtils.isNetworkAvailable(this, true)
                && !(Prefs.getInstance(this).getAdsBannerId()
                .isEmpty())) {
            adManager.setAdsEnabled(true);
            adManager.getAdView().setVisibility(View.VISIBLE);
        } else {
            adManager.setAdsEnabled(false);
            adManager.getAdView().setVisibility(View.GONE);
        }
    }

    /**
     * A saved wallpaper file takes precedence. Without one, the wallpaper setting is parsed as an
     * index into ColorPalette.wallpaperIds. It must be an integer string within that array's bounds,
     * or this throws.
     */
    private void loadBackground() {
        String bgPath = Prefs.getInstance(this)
                .getLockscreenWallpapersPath();

        if (!TextUtils.isEmpty(bgPath)) {
            // Blur radius 25. Both Glide caches are skipped, so a new file written to the same
            // path is read fresh on each load.
            Glide.with(getApplicationContext()).load(new File(bgPath))
                    .bitmapTransform(new Transformation[]{new BlurTransformation(getApplicationContext(), 25)}).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(backgroundImage);
        } else {
            Glide.with(getApplicationContext())
                    .load(ColorPalette.wallpaperIds[Integer.parseInt(LockscreenSettings
                            .getInstance(this).getWallpaper())])
                    .bitmapTransform(new Transformation[]{new BlurTransformation(getApplicationContext(), 25)}).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(backgroundImage);
        }
    }

    @Override
    protected void onResume() {
        // Reloads only when the change-wallpaper setting is the string "true" in any letter case.
        // The flag is not reset here, so every resume reloads the background while it stays true.
        if (LockscreenSettings.getInstance(this).getChangeWallpaper()
                .equalsIgnoreCase("true")) {
            loadBackground();
        }

        // Refreshed on every resume so the label follows the stored index.
        int n = LockscreenSettings.getInstance(this).getPasscodeIndex();
        passcodeStyleText.setText(styleNames[n]);

        super.onResume();
    }

    // Option items click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lout_change_passcode:
                // Type matching ignores letter case; any type other than Pattern or Pin, such as
                // None, only shows a toast.
                if (LockscreenSettings.getInstance(this).getPasscodeType().equalsIgnoreCase("Pattern")) {
                    Intent ii = new Intent(this, PatternActivity.class);
                    ii.putExtra("NewPasscode", "Yes");
                    startActivity(ii);
                } else if (LockscreenSettings.getInstance(this).getPasscodeType().equalsIgnoreCase("Pin")) {
                    Intent ii = new Intent(this, SetPinPasscodeActivity.class);
                    ii.putExtra("NewPasscode", "Yes");
                    startActivity(ii);
                } else {
                    Toast.makeText(this, "You are using none passcode", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.lout_change_passcode_style:
                showPasscodeStyleDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Single-choice dialog over the style array, preselecting the stored index.
     */
    private void showPasscodeStyleDialog() {
        int i = LockscreenSettings.getInstance(this).getPasscodeIndex();
        // Negative stored indices are clamped to 0 so the preselection is not negative.
        if (i < 1) {
            i = 0;
        }
        new MaterialDialog.Builder(this)
                .title("Change passcode style")
                .items(R.array.settings_push_delay_phone_value)
                .itemsCallbackSingleChoice(i, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The choice is matched on the item's text, case-sensitively, not on
                        // which; any label other than Passcode or Pattern is treated as None.
                        if (text.equals("Passcode")) {
                            if (!LockscreenSettings.getInstance(NewPasscodeSettingActivity.this).getPasscodeType().equalsIgnoreCase("Pin")) {
                                // Setup is launched only when switching to a different type. The
                                // label is not set here; onResume refreshes it from the stored
                                // index.
                                Intent ii = new Intent(NewPasscodeSettingActivity.this, SetPinPasscodeActivity.class);
                                ii.putExtra("NewPasscode", "Yes");
                                startActivity(ii);
                            } else {
                                Toast.makeText(NewPasscodeSettingActivity.this, "You already select passcode", Toast.LENGTH_SHORT).show();
                            }
                        } else if (text.equals("Pattern")) {
                            if (!LockscreenSettings.getInstance(NewPasscodeSettingActivity.this).getPasscodeType().equalsIgnoreCase("Pattern")) {
                                Intent ii = new Intent(NewPasscodeSettingActivity.this, PatternActivity.class);
                                ii.putExtra("NewPasscode", "Yes");
                                startActivity(ii);
                            } else {
                                Toast.makeText(NewPasscodeSettingActivity.this, "You already select pattern", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Switching to None resets the type, sets index 0 and empties both
                            // stored values; the label is set to None even when None was already
                            // chosen.
                            if (!LockscreenSettings.getInstance(NewPasscodeSettingActivity.this).getPasscodeType().equalsIgnoreCase("None")) {
                                LockscreenSettings.getInstance(NewPasscodeSettingActivity.this).setPasscodeType("None");
                                LockscreenSettings.getInstance(NewPasscodeSettingActivity.this).setPasscodeIndex(0);
                                LockscreenSettings.getInstance(NewPasscodeSettingActivity.this).setPasscodeValue("");
                                LockscreenSettings.getInstance(NewPasscodeSettingActivity.this).setPatternValue("");
                            }
                            passcodeStyleText.setText("None");
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                }).negativeText(R.string.cancel)
                .show();
    }

}
