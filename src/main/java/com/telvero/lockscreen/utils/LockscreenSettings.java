/*
 * Wraps the one SharedPreferences file "PrefLockscreenSetting" in typed getters and setters used
 * across the lockscreen code. A single instance, made on first use, holds it and is built from the
 * application context so that no caller's activity or service is retained. Most values are stored
 * as strings even when they hold numbers, and each getter supplies the default that applies until
 * something is written. Every setter writes with apply, so the next getter sees the new value at
 * once while the write to disk happens in the background.
 */
package com.telvero.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Lockscreen settings in "PrefLockscreenSetting", the file that xml/settings also fills. Sizes
 * are strings where "0" means not chosen yet.
 */
public class LockscreenSettings {
    /**
     * Created on the first getInstance call and then shared by all callers in the process.
     */
    private static LockscreenSettings instance;
    private final SharedPreferences preferences;

    private LockscreenSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("PrefLockscreenSetting", Context.MODE_PRIVATE);
    }

    public static LockscreenSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LockscreenSettings(context);
        }
        return instance;
    }

    /**
     * Used by the string setters; apply writes in the background and reports no failure.
     */
    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean isLockscreenActive() {
        // Defaults to true, so the lock counts as active before anything has been stored.
        return preferences.getBoolean("PrefLockscreenActive", true);
    }

    public void setLockscreenActive(boolean active) {
        preferences.edit().putBoolean("PrefLockscreenActive", active).apply();
    }

    /** "None", "Pin" or "Pattern". */
    public String getPasscodeType() {
        return preferences.getString("PasscodeType", "None");
    }

    public void setPasscodeType(String type) {
        put("PasscodeType", type);
    }

    /** 0 None, 1 Passcode, 2 Pattern: the position in settings_push_delay_phone_value. */
    public int getPasscodeIndex() {
        return preferences.getInt("PasscodeIndex", 0);
    }

    public void setPasscodeIndex(int index) {
        preferences.edit().putInt("PasscodeIndex", index).apply();
    }

    public String getPasscodeValue() {
        // Empty until a PIN is saved; LockPagerAdapter compares the entered PIN with this string.
        return preferences.getString("PasscodeValue", "");
    }

    public void setPasscodeValue(String value) {
        put("PasscodeValue", value);
    }

    public String getPatternValue() {
        // Empty until a pattern is saved, and otherwise holds PatternView's joined dot numbers,
        // for example "1235".
        return preferences.getString("PatternValue", "");
    }

    public void setPatternValue(String value) {
        put("PatternValue", value);
    }

    /** Index into ColorPalette.wallpaperIds, as a string. */
    public String getWallpaper() {
        // The default "0" selects the first built-in background.
        return preferences.getString("Wallpaper", "0");
    }

    public void setWallpaper(String index) {
        put("Wallpaper", index);
    }

    /** "true" after a new background was chosen. */
    public String getChangeWallpaper() {
        return preferences.getString("ChangeWallpaper", "false");
    }

    public void setChangeWallpaper(String changed) {
        put("ChangeWallpaper", changed);
    }

    public String getClockSize() {
        return preferences.getString("ClockSize", "0");
    }

    public void setClockSize(String size) {
        put("ClockSize", size);
    }

    public String getDaySize() {
        return preferences.getString("DaySize", "0");
    }

    public void setDaySize(String size) {
        put("DaySize", size);
    }

    public String getSlideTextSize() {
        return preferences.getString("SlideTextSize", "0");
    }

    public void setSlideTextSize(String size) {
        put("SlideTextSize", size);
    }

    /** The text colour as a decimal int string. */
    public String getTextColor() {
        // Color.WHITE + "" stores -1 as "-1", the form that LockPagerAdapter parses back with
        // Integer.parseInt.
        return preferences.getString("TextColor", Color.WHITE + "");
    }

    public void setTextColor(String color) {
        put("TextColor", color);
    }

    public String getLockState() {
        // Empty until set; LockPagerAdapter writes "OPEN" here when the right code is entered.
        return preferences.getString("LockState", "");
    }

    public void setLockState(String state) {
        put("LockState", state);
    }

    public boolean isRamBoosterShortcutCreated() {
        // False until a shortcut has been recorded as created.
        return preferences.getBoolean("RamBoosterShortcut", false);
    }

    public void setRamBoosterShortcutCreated(boolean created) {
        preferences.edit().putBoolean("RamBoosterShortcut", created).apply();
    }
}
