/*
 * Measures the available memory, asks the system to kill the background processes of every package
 * other than this one, and after SETTLE_MS shows the memory gained in megabytes and the number of
 * kill requests made. All of this runs in onCreate, so each launch of the activity does it once.
 */
package com.telvero.ram.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

/**
 * Frees memory by killing the background processes of other apps, then, once they have had
 * SETTLE_MS to go, shows how much more memory is available than before.
 */
public class RamBoosterLoadingActivity extends AppCompatActivity {
    static final long SETTLE_MS = 2000;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_booster);
        resultText = findViewById(R.id.boostResult);
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final long before = availableMemory(manager);
        int killed = 0;
        // If there is no process list, nothing is killed and the count stays 0.
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pkgList == null) {
                    continue;
                }
                for (String packageName : process.pkgList) {
                    if (!packageName.equals(getPackageName())) {
                        manager.killBackgroundProcesses(packageName);
                        // Counts requests, not packages that actually stopped; a package listed in
                        // several processes is counted once for each process.
                        killed++;
                    }
                }
            }
        }
        // Copied into a final local so that the delayed Runnable can read it.
        final int killedApps = killed;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clamped at 0 because available memory may have dropped in the meantime.
                long freed = Math.max(0, availableMemory(manager) - before);
                // Bytes become whole megabytes by integer division, so 157286400 bytes gives 150.
                resultText.setText(getString(R.string.booster_result, freed / (1024 * 1024), killedApps));
            }
        }, SETTLE_MS);
    }

    private static long availableMemory(ActivityManager manager) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }
}
