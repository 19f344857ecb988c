/*
 * Keeps one process-wide instance backed by a private SharedPreferences file opened through the
 * application context. getSettings returns that same instance, or null until getInstance has run
 * once. setWallpaperVersion also derives the NEED_UPDATE flag that isNeedUpdate reads.
 */
package wallpapers.tkbit.com.wallpapers.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wallpaper library settings: which albums are loaded, the current wallpaper and the catalogue
 * version. The first getInstance call needs a context; later calls may pass null.
 */
public class WallpaperSettings {
    private static WallpaperSettings instance;
    private final SharedPreferences preferences;

    private WallpaperSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE);
    }

    public static WallpaperSettings getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperSettings(context);
        }
        return instance;
    }

    public static WallpaperSettings getSettings() {
        return instance;
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        // apply writes to disk in the background, but later reads through these preferences see
        // the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * True after a catalogue announced a newer version than the one stored before it.
     */
    public boolean isNeedUpdate() {
        return preferences.getBoolean("NEED_UPDATE", false);
    }

    public String getCurrentWallpaper() {
        return preferences.getString("CURRENT_WALLPAPER", null);
    }

    public void setCurrentWallpaper(String path) {
        preferences.edit().putString("CURRENT_WALLPAPER", path).apply();
    }

    public int getWallpaperVersion() {
        return preferences.getInt("WALLPAPER_VERSION", 0);
    }

    public void setWallpaperVersion(int version) {
        // The flag compares the new version with the one stored before. A stored 0 means no
        // catalogue has been seen, so the flag stays false. Example: stored 3 and new 5 give true;
        // stored 5 and new 5 give false and clear an earlier true; stored 0 and new 5 give false.
        int stored = getWallpaperVersion();
        preferences.edit().putInt("WALLPAPER_VERSION", version)
                .putBoolean("NEED_UPDATE", stored > 0 && version > stored).apply();
    }
}
