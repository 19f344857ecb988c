/*
 * A GridView shows ColorPalette.wallpaperIds through an inline adapter, so a tile's position is
 * also its index into that array. The click handler writes to two stores, LockscreenSettings and
 * Prefs, and then closes the screen.
 */
package com.telvero.lockscreen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.selnedor.lib.config.Prefs;
import com.telvero.lockscreen.utils.ColorPalette;
import com.telvero.lockscreen.utils.LockscreenSettings;

import ironman.lockscreen.keypad.passcode.image.wallpaper.superheroes.robert.downey.jr.superheroes.infinity.war.R;

/**
 * Lists the built-in lock backgrounds. Picking one stores its index, flags the change and
 * clears a chosen wallpaper file, so the lock screen shows the built-in one.
 */
public class SetStyleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_style);
        GridView grid = findViewById(R.id.styleGrid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ColorPalette.wallpaperIds.length;
            }

            @Override
            public Object getItem(int position) {
                // Returns the drawable resource id, boxed.
                return ColorPalette.wallpaperIds[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the recycled view when the grid passes one; every tile is an ImageView,
                // so the cast holds.
                ImageView image = view != null ? (ImageView) view : new ImageView(SetStyleActivity.this);
                // A fixed 400 px height, not scaled by density.
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(ColorPalette.wallpaperIds[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored as text, so the third tile stores "2".
                LockscreenSettings.getInstance(SetStyleActivity.this).setWallpaper(position + "");
                // A string flag, not a boolean.
                LockscreenSettings.getInstance(SetStyleActivity.this).setChangeWallpaper("true");
                // An empty path clears the custom wallpaper, so the built-in one is shown.
                Prefs.getInstance(SetStyleActivity.this).setLockscreenWallpapersPath("");
                Toast.makeText(SetStyleActivity.this, R.string.style_applied, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
