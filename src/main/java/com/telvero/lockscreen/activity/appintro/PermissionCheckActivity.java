/*
 * Shows two buttons, one asking at runtime for both storage permissions and one opening the system
 * overlay-permission screen for this package. The activity closes itself once every permission in
 * STORAGE is granted and overlays may be drawn. The check runs in two places: onResume covers the
 * return from the settings screen, and onRequestPermissionsResult covers the answer to the dialog.
 * Neither button is disabled after use, so either can be pressed again while anything is still
 * missing.
 */
package com.telvero.lockscreen.activity.appintro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

/**
 * Asks for storage and overlay access, one button each, and closes once both are granted.
 */
public class PermissionCheckActivity extends AppCompatActivity {
    /**
     * Both storage permissions go out in one request, and both must be granted before the activity
     * closes.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_check);
        findViewById(R.id.btnStoragePermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is never read back, because the result handler checks the current
                // grants itself instead of looking at grantResults.
                ActivityCompat.requestPermissions(PermissionCheckActivity.this, STORAGE, 1);
            }
        });
        findViewById(R.id.btnOverlayPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package: URI opens this app's own overlay page, and coming back from it goes
                // through onResume and so through the check.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        finishWhenGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finishWhenGranted();
    }

    /**
     * Returns at the first storage permission that is not granted, so the overlay test and finish
     * run only when both are in place.
     */
    private void finishWhenGranted() {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (Settings.canDrawOverlays(this)) {
            finish();
        }
    }
}
