/*
 * Builds the main lockscreen settings screen and keeps its on/off switch in step with the stored
 * active flag and with LockscreenServiceStart. When the view is created, it asks for the overlay
 * permission and the runtime permissions, creates two hidden folders on external storage and sets
 * up banner ads. Taps on the menu rows go through onClick, which opens the matching activity,
 * share sheet or page. syncPasscodeState makes the stored passcode index agree with the stored
 * passcode type; it runs at view creation and on every switch toggle. checkPermission fills
 * requiredPermissions and checkPermissions fills missingNames, and the permission dialog is built
 * from both lists.
 */
package com.telvero.lockscreen.fontsettings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.loader.AdsLoader;
import com.selnedor.lib.config.Prefs;
import com.selnedor.lib.view.dialog.RateDialog;
import com.telvero.lockscreen.activity.NewPasscodeSettingActivity;
import com.telvero.lockscreen.activity.PatternActivity;
import com.telvero.lockscreen.activity.SetPinPasscodeActivity;
import com.telvero.lockscreen.activity.SetStyleActivity;
import com.telvero.lockscreen.activity.SettingsActivity;
import com.telvero.lockscreen.services.LockscreenServiceStart;
import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.ram.booster.RamBoosterLoadingActivity;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import java.io.File;

import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wallpapers.tkbit.com.wallpapers.activity.LibWallpapersActivity;

public class SettingsFragment extends Fragment implements View.OnClickListener{
    Context context;
    AlertDialog.Builder overlayDialog;
    AlertDialog.Builder permissionDialog;
    ImageView backgroundView;
    SwitchCompat enableSwitch;
    private LayoutInflater inflater;
    private final int defaultMode = 1;
    /**
     * requiredPermissions holds permission strings that are not yet granted, and missingNames
     * holds the labels shown to the user. Both start empty in the constructor, and
     * checkPermissions only appends to them.
     */
    List<String> missingNames,requiredPermissions;
    /**
     * This request code is passed to startActivityForResult when the system overlay settings
     * screen is opened.
     */
    public static  int overlayRequestCode = 1234;


    AdsLoader adsHelper;

    public SettingsFragment() {
        missingNames = new ArrayList<>();
        requiredPermissions = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        context = getActivity();
        View rootView = this.inflater.inflate(R.layout.activity_main_new, container, false);
        // Fills the "PrefLockscreenSetting" preferences from R.xml.settings; setDefaultValues only
        // writes keys that have no value yet, so stored user choices are kept.
        PreferenceManager.setDefaultValues(context, "PrefLockscreenSetting", Context.MODE_PRIVATE, R.xml.settings, true);
        enableSwitch = rootView.findViewById(R.id.switchEnable);
        boolean state = LockscreenSettings.getInstance(context).isLockscreenActive();
        enableSwitch.setChecked(state);
        // If the lockscreen is already active, the service is started again each time the view is
        // created.
        if(state){
            context.startService(new Intent(context, LockscreenServiceStart.class));
        }
        syncPasscodeState();


        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // The new state is stored before syncPasscodeState runs and before the service is
                // started or stopped, so both read the updated flag.
                LockscreenSettings.getInstance(context).setLockscreenActive(isChecked);
                syncPasscodeState();
                if (isChecked){
                    context.startService(new Intent(context, LockscreenServiceStart.class));
                }else{
                    context.stopService(new Intent(context, LockscreenServiceStart.class));
                }
            };
        });
        backgroundView = rootView.findViewById(R.id.profile_id);

        Calendar calendar = Calendar.getInstance();
        int time = calendar.get(Calendar.HOUR_OF_DAY);
        // The background is picked by the hour of day modulo 3: hour 9 gives 0 and wp_1, hour 13
        // gives 1 and wp_5, and hour 14 gives 2 and wp_7.
        if (time % 3 == 0) {
            backgroundView.setBackground(getResources().getDrawable(R.drawable.wp_1_bg));
        } else if ((time % 3 == 1)) {
            backgroundView.setBackground(getResources().getDrawable(R.drawable.wp_5_bg));
        } else {
            backgroundView.setBackground(getResources().getDrawable(R.drawable.wp_7_bg));
        }

        rootView.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.create(context).show();
            }
        });

        ((AppBarLayout) rootView.findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first callback; verticalOffset is
                // negative while collapsing, so scrollRange + verticalOffset reaches 0 only when
                // the bar is fully collapsed.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });


        // Both checks can show a dialog during the same view creation.
        checkOverlayPermission();

        checkPermissions();

        // create temp folders
        File dir = new File(Environment.getExternalStorageDirectory(), ".templockimg");
        // mkdirs also creates missing parent directories, while mkdir creates only the last one;
        // the results of both calls are ignored.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File wallpaperFolder = new File(Environment.getExternalStorageDirectory() + File.separator + ".lockscreentemp");
        if (!wallpaperFolder.exists())
        {
            wallpaperFolder.mkdir();
        }

        rootView.findViewById(R.id.lout_wallpaper).setOnClickListener(this);
        rootView.findViewById(R.id.lout_lock_settings).setOnClickListener(this);
        rootView.findViewById(R.id.lout_passcode).setOnClickListener(this);
        rootView.findViewById(R.id.lout_rate).setOnClickListener(this);
        rootView.findViewById(R.id.lout_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.lout_recommend).setOnClickListener(this);
        rootView.findViewById(R.id.lout_booster).setOnClickListener(this);
        rootView.findViewById(R.id.lout_lockStyle).setOnClickListener(this);



        // ads
        adsHelper = new AdsLoader(context);
        adsHelper.setRootView(rootView);
        adsHelper.setAdContainerId(R.id.adsRelativeLayout);
        adsHelper.setActivity(getActivity());
        adsHelper.loadAds(0);

        // The banner is enabled and shown only when the network is available and a non-empty
        // banner id is configured; otherwise the ad view is hidden with GONE.
        if (AppUtils.isNetworkAvailable(context, true) && !Prefs.getInstance(context).getAdsBannerId().isEmpty())
        {
            adsHelper.setAdsEnabled(true);
            adsHelper.getAdView().setVisibility(View.VISIBLE);
        }
        else
        {
            adsHelper.setAdsEnabled(false);
            adsHelper.getAdView().setVisibility(View.GONE);
        }

        return rootView;
    }

    public void checkOverlayPermission()
    {
        // Below API level M, no dialog is shown; canDrawOverlays exists only from M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                overlayDialog = new AlertDialog.Builder(context);
                overlayDialog.setMessage("You need to grant access to system overlay");
                // The dialog cannot be dismissed with back, so the user must choose OK or Cancel;
                // Cancel only closes it.
                overlayDialog.setCancelable(false);
                overlayDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //call trigger perission request
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName()));
                            // This opens the overlay settings page for this package, and the
                            // result returns with overlayRequestCode.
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

    private void checkPermissions()
    {

        // Each permission that is not granted is added to requiredPermissions, but its label
        // ("Call Phone" for READ_PHONE_STATE, "Write Storage" for WRITE_EXTERNAL_STORAGE) is added
        // only when checkPermission returns false.
        if (!checkPermission(requiredPermissions, Manifest.permission.READ_PHONE_STATE))
        {
            missingNames.add("Call Phone");
        }
        if (!checkPermission(requiredPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            missingNames.add("Write Storage");
        }

        // Nothing happens when every permission is granted. When labels exist, a dialog first
        // lists them, for example "You need to grant access to Call Phone, Write Storage"; when
        // there are none, the request is made right away with request code 1.
        if (requiredPermissions.size() > 0)
        {
            if (missingNames.size() > 0)
            {
                String message = "You need to grant access to " + missingNames.get(0);
                // The first label starts the message and each later label is prefixed with ", ",
                // so a single label adds no separator.
                for (int i = 1; i < missingNames.size(); i++)
                {
                    message = message + ", " + missingNames.get(i);
                }

                permissionDialog = new AlertDialog.Builder(context);
                permissionDialog.setMessage(message);
                permissionDialog.setCancelable(false);
                permissionDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //call trigger perission request
                        ActivityCompat.requestPermissions(
                                getActivity(),
                                requiredPermissions.toArray(new String[requiredPermissions.size()]),
                                1
                        );
                    }
                });

                permissionDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });

                permissionDialog.show();
            }
            else
            {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        requiredPermissions.toArray(new String[requiredPermissions.size()]),
                        1
                );
            }
        }
    }

    private boolean checkPermission(List<String> permissionsList, String permission)
    {
        // The permission is added to the list whenever it is not granted. The method returns false
        // only when it is not granted and no rationale is to be shown. It returns true when the
        // permission is granted or when a rationale should be shown.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
        {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
            {
                return false;
            }
        }
        return true;
    }



    @Override
    public void onClick(View v)
    {
        // Rows are matched by view id; imbRateApp and lout_rate both open the rating dialog.
        switch (v.getId()) {
            case R.id.imbRateApp:
            case R.id.lout_rate:
                RateDialog.create(context).show();
                break;
            case R.id.lout_lock_settings:
                startActivity(new Intent(context, SettingsActivity.class));
                break;

            case R.id.lout_wallpaper:
                startActivity(new Intent(context, LibWallpapersActivity.class));
                break;

            case R.id.lout_passcode:

                // Passcode types are compared case-insensitively. Pin and Pattern open their own
                // screen with the extra "Confirm"="Yes". Any other type is first reset to "None"
                // with index 0, and then NewPasscodeSettingActivity opens.
                if (LockscreenSettings.getInstance(context).getPasscodeType().equalsIgnoreCase("Pin")) {
                    Intent intent = new Intent(context, SetPinPasscodeActivity.class);
                    intent.putExtra("Confirm", "Yes");
                    startActivity(intent);
                }else if (LockscreenSettings.getInstance(context).getPasscodeType().equalsIgnoreCase("Pattern")){
                    Intent intent1 = new Intent(context, PatternActivity.class);
                    intent1.putExtra("Confirm", "Yes");
                    startActivity(intent1);
                }else {
                    LockscreenSettings.getInstance(context).setPasscodeType("None");
                    LockscreenSettings.getInstance(context).setPasscodeIndex(0);
                    startActivity(new Intent(context, NewPasscodeSettingActivity.class));
                }

                break;

            case R.id.lout_lockStyle:
                startActivity(new Intent(context, SetStyleActivity.class));
                break;

            case R.id.lout_booster:
                startActivity(new Intent(context, RamBoosterLoadingActivity.class));
                break;

            case R.id.lout_recommend:

                // Any exception while building or starting the share chooser is logged with
                // AppLogger instead of propagating out of onClick.
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The share text carries the store listing for this package's own id, read
                    // from context.getPackageName().
                    String shareBody = "\nThe free app for save your battery, ram booster \n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out " + getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share this app"));
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
                break;

            case R.id.lout_privacy:
                // Opens the privacy policy page with ACTION_VIEW in whatever app handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example/data/Privacy_Policy_Ringtone.html")));

                break;

        }
    }

    /**
     * Maps Pin to index 1 and Pattern to index 2; any other type, including an unknown string, is
     * rewritten to "None" with index 0, so the type and index always agree afterward.
     */
    private void syncPasscodeState() {
        if (LockscreenSettings.getInstance(context).getPasscodeType().equalsIgnoreCase("Pin"))
        {
            LockscreenSettings.getInstance(context).setPasscodeIndex(1);
        }
        else if(LockscreenSettings.getInstance(context).getPasscodeType().equalsIgnoreCase("Pattern"))
        {
            LockscreenSettings.getInstance(context).setPasscodeIndex(2);
        }
        else
        {
            LockscreenSettings.getInstance(context).setPasscodeType("None");
            LockscreenSettings.getInstance(context).setPasscodeIndex(0);
        }
    }

}
