/*
 * On creation it adds four fragments and applies the stored text colour to three preview
 * TextViews. Fragment callbacks arrive through the four listener interfaces and change only the
 * preview; each fragment keeps its own value. The colour grid is looked up after the transactions,
 * so the callbacks and onStart can mark its selection.
 */
package com.telvero.lockscreen.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.TextView;

import com.telvero.lockscreen.fontsettings.ColorGridFragment;
import com.telvero.lockscreen.fontsettings.FontSizeFragment;
import com.telvero.lockscreen.fontsettings.FontSizeFragment2;
import com.telvero.lockscreen.utils.LockscreenSettings;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

import afzkl.development.colorpickerview.a.ColorPickerDialog;

/**
 * Lock screen settings: the xml/settings switches, the text colour and the two size bars, with a
 * preview of the clock that follows each change.
 */
public class SettingsActivity extends AppCompatActivity implements
        ColorGridFragment.OnColorSelectedListener, FontSizeFragment.OnFontSizeChangedListener,
        FontSizeFragment2.FontSizeListener, ColorPickerDialog.ColorPickerDialogListener {

    /**
     * Bound in onCreate before any fragment can call back into the listeners.
     */
    TextView previewClock;
    TextView previewDate;
    TextView previewSlide;
    ColorGridFragment colorGridFragment;

    /** The switches of xml/settings, stored in "PrefLockscreenSetting". */
    public static class LockPreferences extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getPreferenceManager().setSharedPreferencesName("PrefLockscreenSetting");
            addPreferencesFromResource(R.xml.settings);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        previewClock = findViewById(R.id.previewClock);
        previewDate = findViewById(R.id.previewDate);
        previewSlide = findViewById(R.id.previewSlide);
        // Passing id 0 matters: colorGridFragment is still null here, and only id 1 touches it.
        // The stored colour must parse as an int, or onCreate throws.
        onColorSelected(Integer.parseInt(LockscreenSettings.getInstance(this).getTextColor()), 0);
        // After recreation the fragment managers restore the fragments themselves, so adding them
        // again would duplicate them.
        if (savedInstanceState == null) {
            // LockPreferences is a platform fragment, so it goes through getFragmentManager, while
            // the other three use the support manager.
            getFragmentManager().beginTransaction().add(R.id.preferencesContainer, new LockPreferences()).commit();
            // commitNow runs the transaction at once, so findFragmentById below already finds the
            // grid.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.colorContainer, new ColorGridFragment())
                    .add(R.id.clockSizeContainer, new FontSizeFragment())
                    .add(R.id.slideSizeContainer, new FontSizeFragment2())
                    .commitNow();
        }
        colorGridFragment = (ColorGridFragment) getSupportFragmentManager().findFragmentById(R.id.colorContainer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The grid has its view from here on, so it can mark the stored colour.
        colorGridFragment.setSelectedColor(Integer.parseInt(LockscreenSettings.getInstance(this).getTextColor()));
    }

    @Override
    public void onColorSelected(int color, int id) {
        previewClock.setTextColor(color);
        previewDate.setTextColor(color);
        previewSlide.setTextColor(color);
        // Only id 1 moves the grid's selection; other sources update the preview only.
        if (id == 1) {
            colorGridFragment.setSelectedColor(color);
        }
    }

    @Override
    public void onColorPicked(int dialogId, int color) {
        // Marks the picked colour in the grid before updating the preview.
        colorGridFragment.setSelectedColor(color);
        onColorSelected(color, dialogId);
    }

    @Override
    public void onFontSizeChanged(int size, int id) {
        previewClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // Integer division, so size 50 gives the date 12 sp.
        previewDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / 4);
    }

    @Override
    public void onSettingChanged(int size, int settingModified, String message) {
        // Only size is used; the other two arguments are ignored.
        previewSlide.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
