/*
 * Builds the app's main screen. A switch stores a lockscreen-active flag in the
 * "PrefLockscreenSetting" preferences and starts or stops LockscreenServiceStart to match. Setup
 * also asks for overlay, phone-state and storage permissions through dialogs, creates two hidden
 * folders on external storage, and sends a one-time RAM booster shortcut broadcast. The activity
 * is the click listener for the menu rows and sends each one to its screen or action. On back
 * press it shows the rate dialog once, and the exit dialog after that.
 */
package com.telvero.lockscreen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.appexit.dialog.ExitDialog;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.config.Prefs;
import com.selnedor.lib.view.dialog.RateDialog;
import com.telvero.lockscreen.services.LockscreenServiceStart;
import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.ram.booster.RamBoosterLoadingActivity;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wallpapers.tkbit.com.wallpapers.activity.LibWallpapersActivity;

public class ToggleActivity extends AppCompatActivity implements View.OnClickListener {

    SwitchCompat enableSwitch;
    /**
     * Built and shown inside requestStoragePermissions. The field keeps its last builder.
     */
    AlertDialog.Builder permissionDialog;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to pick out
     * this activity's own request.
     */
    private final int permissionRequestCode = 1;
    /**
     * missingPermissions gets every permission that is not granted. missingPermissionNames gets a
     * label only when collectPermission returns false for it. Both lists are appended to and never
     * cleared, and setupViews fills them once per activity instance.
     */
    List<String> missingPermissionNames = new ArrayList<>();
    List<String> missingPermissions = new ArrayList<>();
    ImageView profileImage;
    AlertDialog.Builder overlayDialog;

    /**
     * Request code that goes with the system overlay settings screen opened from the overlay
     * dialog.
     */
    public static int overlayRequestCode = 1234;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        setupViews();
    }

    private void setupViews() {

        enableSwitch = findViewById(R.id.switchEnable);
        // The stored state is applied before the listener is attached, so this setChecked call
        // neither writes the preference nor starts or stops the service.
        enableSwitch.setChecked(isLockscreenActive(this));
        // Loads defaults from R.xml.settings into the same preferences file the switch uses.
        // setDefaultValues fills only keys that are absent, so values already saved are kept.
        PreferenceManager.setDefaultValues(getApplicationContext(), "PrefLockscreenSetting", Context.MODE_PRIVATE,
                R.xml.settings, true);

        // isLockscreenActive falls back to true, so the service also starts on a first launch
        // before the switch has ever been touched.
        if (isLockscreenActive(getApplicationContext())) {
            startService(new Intent(this, LockscreenServiceStart.class));
        }

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sharedPreferences = getSharedPreferences("PrefLockscreenSetting",
                        Context.MODE_PRIVATE);
                // The flag is saved before the service is started or stopped, so the stored state
                // always follows the switch's latest position.
                sharedPreferences.edit().putBoolean("PrefLockscreenActive", isChecked).apply();
                if (isChecked) {
                    // Start Lockscreen
                    startService(new Intent(ToggleActivity.this, LockscreenServiceStart.class));
                } else {
                    // Stop Lockscreen
                    stopService(new Intent(ToggleActivity.this, LockscreenServiceStart.class));
                }
            }
        });

        profileImage = findViewById(R.id.profile_id);
        // The hour modulo 3 picks one of three backgrounds. For example, at 14:00, 14 % 3 is 2, so
        // wp_7_bg is used. At 09:00, 9 % 3 is 0, so wp_1_bg is used.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if (h % 3 == 0)
            profileImage.setBackground(getResources().getDrawable(R.drawable.wp_1_bg));
        else if (h % 3 == 1)
            profileImage.setBackground(getResources().getDrawable(R.drawable.wp_5_bg));
        else
            profileImage.setBackground(getResources().getDrawable(R.drawable.wp_7_bg));

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RateDialog.create(ToggleActivity.this).show();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.app_name));
            setSupportActionBar(toolbar);
        }

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isCollapsed = false;
            // -1 marks the range as not yet read. It is filled in on the first callback and not
            // refreshed after that.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is zero or negative, so the sum reaches 0 only when the bar is
                // fully collapsed. For example, with a range of 300 and an offset of -300, the sum
                // is 0 and the toolbar gets the primary colour.
                if (scrollRange + verticalOffset == 0) {
                    isCollapsed = true;
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                } else if (isCollapsed) {
                    isCollapsed = false;
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                }
            }
        });


        // The two dialogs are not chained, so both can appear together when overlay and runtime
        // permissions are missing.
        requestOverlayPermission();
        requestStoragePermissions();

        // mkdirs also creates missing parent folders, while the mkdir below creates only the last
        // folder. Neither call's result is checked.
        File file = new File(Environment.getExternalStorageDirectory(), ".templockimg");
        if (!file.exists()) {
            file.mkdirs();
        }

        String root_sd = Environment.getExternalStorageDirectory().toString();
        File directory_wallpaper = new File(root_sd + File.separator + ".lockscreentemp");
        if (!directory_wallpaper.exists()) {
            directory_wallpaper.mkdir();
        }


        findViewById(R.id.lout_wallpaper).setOnClickListener(this);
        findViewById(R.id.lout_lock_settings).setOnClickListener(this);
        findViewById(R.id.lout_passcode).setOnClickListener(this);
        findViewById(R.id.lout_rate).setOnClickListener(this);
        findViewById(R.id.lout_privacy).setOnClickListener(this);
        findViewById(R.id.lout_recommend).setOnClickListener(this);
        findViewById(R.id.lout_booster).setOnClickListener(this);
        findViewById(R.id.lout_lockStyle).setOnClickListener(this);

        // Runs on every setup, but a stored flag limits it to a single broadcast.
        addBoosterShortcut();
    }


    /**
     * Only API 23 and later check the overlay permission at runtime. On older versions this method
     * does nothing.
     */
    public void requestOverlayPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(this)) {

                overlayDialog = new AlertDialog.Builder(this);
                overlayDialog.setMessage("You need to grant access to system overlay");
                // Not cancelable, so the user has to press a button. Cancel just dismisses the
                // dialog and does nothing else.
                overlayDialog.setCancelable(false);
                overlayDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Opens the system overlay settings page for this package through a
                            // package: URI.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, overlayRequestCode);
                        }

                    }
                });
                overlayDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                overlayDialog.show();


            }

        }

    }

    private void requestStoragePermissions() {
        // collectPermission returns false only for a permission that is missing and has no
        // rationale to show. Only such permissions get a label in the message.
        if (!collectPermission(missingPermissions, Manifest.permission.READ_PHONE_STATE))
            missingPermissionNames.add("Call Phone");

        if (!collectPermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissionNames.add("Write Storage");
        }


        // If permissions are missing but none has a label, the system request is made directly,
        // with no explanatory dialog. With both labels, the message reads "You need to grant
        // access to Call Phone, Write Storage".
        if (missingPermissions.size() > 0) {
            if (missingPermissionNames.size() > 0) {
                String message = "You need to grant access to " + missingPermissionNames.get(0);
                for (int i = 1; i < missingPermissionNames.size(); i++)
                    message = message + ", " + missingPermissionNames.get(i);

                permissionDialog = new AlertDialog.Builder(this);
                permissionDialog.setMessage(message);
                permissionDialog.setCancelable(false);
                permissionDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Requests the whole list of missing permissions, labelled or not, under
                        // permissionRequestCode.
                        ActivityCompat.requestPermissions(ToggleActivity.this, missingPermissions.toArray(new String[missingPermissions.size()]), permissionRequestCode);
                    }
                });
                permissionDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                permissionDialog.show();

            } else {
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), permissionRequestCode);
            }
        }

    }


    /**
     * Returns true when the key has never been written, so the lockscreen counts as on by default.
     */
    public boolean isLockscreenActive(Context context) {
        return context.getSharedPreferences("PrefLockscreenSetting", Context.MODE_PRIVATE)
                .getBoolean("PrefLockscreenActive", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.imbRateApp:
            // Both ids share the rate dialog action.
            case R.id.lout_rate:
                RateDialog.create(ToggleActivity.this).show();
                break;

            case R.id.lout_lock_settings:
                startActivity(new Intent(ToggleActivity.this, SettingsActivity.class));
                break;

            case R.id.lout_wallpaper:
                startActivity(new Intent(getApplicationContext(), LibWallpapersActivity.class));
                break;

            case R.id.lout_passcode:
                // The passcode type is compared case-insensitively. "Pin" opens
                // SetPinPasscodeActivity, "Pattern" opens PatternActivity, and both pass
                // Confirm=Yes. Any other value opens NewPasscodeSettingActivity.
                if (LockscreenSettings.getInstance(ToggleActivity.this).getPasscodeType().equalsIgnoreCase("Pin")) {
                    Intent intent = new Intent(getApplicationContext(), SetPinPasscodeActivity.class);
                    intent.putExtra("Confirm", "Yes");
                    startActivity(intent);
                } else if (LockscreenSettings.getInstance(ToggleActivity.this).getPasscodeType().equalsIgnoreCase("Pattern")) {
                    Intent intent = new Intent(getApplicationContext(), PatternActivity.class);
                    intent.putExtra("Confirm", "Yes");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getApplicationContext(), NewPasscodeSettingActivity.class));
                }
                break;

            case R.id.lout_lockStyle:
                startActivity(new Intent(ToggleActivity.this, SetStyleActivity.class));
                break;

            case R.id.lout_booster:
                startActivity(new Intent(ToggleActivity.this, RamBoosterLoadingActivity.class));
                break;

            case R.id.lout_recommend:

                // Any exception while building or launching the share chooser is logged through
                // AppLogger, so the tap fails quietly instead of crashing.
                try {

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out " + getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nThe free app for save your battery, ram booster \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sharingIntent, "Share this app"));

                } catch (Exception e) {

                    AppLogger.logException(e);

                }
                break;

            case R.id.lout_privacy:
                // Opens the privacy policy page with ACTION_VIEW in whatever app handles the URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/privacy_policy.html")));
                break;

        }
    }


    // Adds the permission to the list when it is not granted; returns false if no rationale should be shown for it.
    private boolean collectPermission(List<String> missingPermissions, String permission) {
        // The permission is added to the list whenever it is not granted, whatever is later
        // returned.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // The three checked permissions start out as granted, and only entries in the
                // result arrays overwrite them. The toast appears only when a result for one of
                // those three is a denial. Results for other permissions do not affect it.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                } else {

                    Toast.makeText(getApplicationContext(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                // Any other request code goes to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // The flag is cleared before the dialog is shown, so the rate dialog appears on the first
        // back press only. Later presses show the exit dialog.
        if (Prefs.getInstance(this).isShowRateApp()) {

            Prefs.getInstance(this).setShowRateApp(false);
            RateDialog.create(ToggleActivity.this).show();

        } else {
            ExitDialog.show(this,
                    getResources().getString(R.string.title_exitApp),
                    getResources().getString(R.string.msg_exit));

        }

    }

    // Creates a home screen shortcut to the RAM booster once.
    private void addBoosterShortcut() {

        // The stored flag is set as soon as the broadcast is sent, whether or not a launcher acts
        // on it, so the shortcut is requested at most once.
        if (!LockscreenSettings.getInstance(ToggleActivity.this).isRamBoosterShortcutCreated()) {
            Intent shortcutIntent = new Intent(getApplicationContext(), RamBoosterLoadingActivity.class);
            // ACTION_MAIN is set on the shortcut's target intent, the one the home screen
            // launches.
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.booster_label));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon_ram_booster));
            // Sent as the launcher install-shortcut broadcast. duplicate=false asks the launcher
            // not to add a second copy with the same name.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra("duplicate", false);
            getApplicationContext().sendBroadcast(addIntent);

            LockscreenSettings.getInstance(ToggleActivity.this).setRamBoosterShortcutCreated(true);
        }

    }
}
