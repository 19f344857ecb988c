/*
 * Holds string keys only and reads or writes nothing, so the values matter only as storage keys:
 * changing one leaves data stored under the old key unread.
 */
package com.selnedor.lib;

/**
 * Preference keys of the remote configuration. KEY_PRIORITY is not the "KEY_PRIORITY" string
 * that Prefs.setPriority writes, so the two settings stay apart.
 */
public class LibConstants {
    public static final String KEY_INTERSTITIAL_DELAY = "KEY_CONFIG_INTERSTITIAL_DELAY";
    public static final String KEY_DOWNLOAD_LOCATION = "KEY_CONFIG_DOWNLOAD_LOCATION";
    public static final String KEY_PRIORITY = "KEY_CONFIG_PRIORITY";
    public static final String KEY_WALLPAPER = "KEY_CONFIG_WALLPAPER";
    public static final String KEY_RINGTONE = "KEY_CONFIG_RINGTONE";
}
