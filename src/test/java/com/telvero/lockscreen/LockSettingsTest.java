/*
 * Drives the lock screen's settings screens under Robolectric and checks what they write to
 * LockscreenSettings and what they show. Every test starts from TestSupport.reset, so the settings
 * object and the other app singletons are built fresh for it. One test walks the colour palette,
 * the custom colour picker and the two size seek bars on SettingsActivity, then opens the screen
 * again to see the values restored. One picks a lock style on SetStyleActivity. One runs the RAM
 * booster against a shadow ActivityManager whose process list and memory figures the test sets.
 */
package com.telvero.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnedor.lib.config.Prefs;
import com.telvero.lockscreen.activity.SetStyleActivity;
import com.telvero.lockscreen.activity.SettingsActivity;
import com.telvero.lockscreen.utils.LockscreenSettings;
import com.telvero.ram.booster.RamBoosterLoadingActivity;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import afzkl.development.colorpickerview.a.ColorPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
    Application app;
    LockscreenSettings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Taken after the reset, so it is built fresh for this test rather than carried over from
        // an earlier one.
        settings = LockscreenSettings.getInstance(app);
    }

    @Test
    public void paletteSizesAndPickerAreStoredPreviewedAndRestored() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragment preferences = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.preferencesContainer);
        assertNotNull(preferences.findPreference("PrefLockscreenPowerSaving"));
        TextView clock = (TextView) activity.findViewById(R.id.previewClock);

        GridView grid = (GridView) activity.findViewById(R.id.grid_color);
        // On opening, the palette marks cell 1, not the picker cell at position 0.
        assertEquals(1, markedCell(grid));
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        // Colours are stored as the decimal string of the packed ARGB int, so the expected value
        // is the int from parseColor joined to an empty string.
        assertEquals(Color.parseColor("#F44336") + "", settings.getTextColor());
        assertEquals(Color.parseColor("#F44336"), clock.getCurrentTextColor());
        assertEquals(3, markedCell(grid));

        // Drains the main looper so anything the first click posted has run before the picker cell
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 opens the picker as a fragment tagged "d", seeded with the colour stored
        // last.
        ColorPickerDialog picker = (ColorPickerDialog) activity.getFragmentManager().findFragmentByTag("d");
        assertEquals(Color.parseColor("#F44336"), picker.getColor());
        // Channel 3 is set to 255 here, and the expected result turns #F44336 into #F443FF, so
        // only the last byte changes.
        picker.setChannel(3, 255);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#F443FF") + "", settings.getTextColor());
        assertEquals(Color.parseColor("#F443FF"), clock.getCurrentTextColor());
        // A custom colour matches no palette cell, so no cell is marked and markedCell gives -1.
        assertEquals(-1, markedCell(grid));

        ((SeekBar) activity.findViewById(R.id.clockSizeContainer).findViewById(R.id.seekBar_fontsize)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.slideSizeContainer).findViewById(R.id.seekBar_fontsize)).setProgress(8);
        // Clock progress 30 gives a stored clock size of "90" and a day size of "22"; slide
        // progress 8 gives "30". Sizes are stored as strings.
        assertEquals("90", settings.getClockSize());
        assertEquals("22", settings.getDaySize());
        assertEquals("30", settings.getSlideTextSize());
        float sp = app.getResources().getDisplayMetrics().scaledDensity;
        // The preview size is in sp, so the expected pixel size is 90 times scaledDensity, with
        // half a pixel of tolerance for rounding.
        assertEquals(90 * sp, clock.getTextSize(), 0.5f);

        // A second SettingsActivity reads the stored sizes back, so each seek bar must show the
        // progress set above rather than a default.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(30, ((SeekBar) again.findViewById(R.id.clockSizeContainer).findViewById(R.id.seekBar_fontsize)).getProgress());
        assertEquals(8, ((SeekBar) again.findViewById(R.id.slideSizeContainer).findViewById(R.id.seekBar_fontsize)).getProgress());
        assertEquals(30 * sp, ((TextView) again.findViewById(R.id.previewSlide)).getTextSize(), 0.5f);
    }

    /** The grid cell that carries the mark, or -1. */
    static int markedCell(GridView grid) {
        // Each cell is built anew from the adapter with no recycled view, so the selected state
        // comes from the adapter's data rather than from the grid's current children. The first
        // selected cell found wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_img).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickingAStyleStoresItsIndexAndDropsTheChosenFile() {
        // A chosen wallpaper file is stored first, so the test can see that picking a style clears
        // it.
        Prefs.getInstance(app).setLockscreenWallpapersPath("/sdcard/walls/a.jpg");
        SetStyleActivity activity = Robolectric.setupActivity(SetStyleActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.styleGrid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The style's grid position is stored as a string, and the change-wallpaper flag as the
        // string "true".
        assertEquals("2", settings.getWallpaper());
        assertEquals("true", settings.getChangeWallpaper());
        assertEquals("", Prefs.getInstance(app).getLockscreenWallpapersPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boosterKillsOtherAppsAndShowsTheMemoryItFreed() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Two running processes: another package and this app's own. Only the other one should be
        // killed.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.game", 7, new String[]{"com.example.game"});
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 8, new String[]{app.getPackageName()});
        shadowOf(manager).setProcesses(Arrays.asList(other, own));
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        // 100 MB in bytes: shifting left by 20 multiplies by 1048576.
        before.availMem = 100L << 20;
        shadowOf(manager).setMemoryInfo(before);

        RamBoosterLoadingActivity activity = Robolectric.setupActivity(RamBoosterLoadingActivity.class);
        // The shadow records the package passed to killBackgroundProcesses; this app's process
        // comes last in the list, so killing it would have overwritten the record.
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        after.availMem = 340L << 20;
        // The memory figure is raised only after the activity has started, so it reads 100 MB
        // before killing and 340 MB after its delay. 340 minus 100 gives the 240 MB in the
        // message, and one process was closed.
        shadowOf(manager).setMemoryInfo(after);
        // Two seconds of looper time let the delayed result run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Freed 240 MB by closing 1 background apps", ((TextView) activity.findViewById(R.id.boostResult)).getText().toString());
    }
}
