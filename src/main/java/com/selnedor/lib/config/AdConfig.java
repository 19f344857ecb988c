/*
 * Holds app-wide ad and data settings as mutable static fields and builds the remote paths of the
 * app-exchange JSON files. baseDirectory() assembles a root from AppListLoader's scheme, host,
 * folder and separator, and dataDirectory() and exchangeDataFile() extend it. The static path
 * fields below are computed from dataDirectory() only once, when this class is first initialized.
 */
package com.selnedor.lib.config;

import com.selnedor.lib.data.AppListLoader;

public class AdConfig {

    public static float scaleHigh = 3.0f;
    public static float scaleLow = 1.0f;
    public static float scaleMax = 5.0f;
    public static String defaultAppName = "";
    public static String developerName = "sampleteam";
    public static String adUnitFullscreen = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String adUnitBanner = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static String adUnitNative = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static String adPubPrefix = "ca-app-pub-";

    // Joins the configured address parts, each one followed by the separator.
    public static String baseDirectory() {
        // With scheme S, host H, folder F and separator "/", the result is "S//H/F/"; the extra
        // separator after the scheme produces the double slash.
        String res = "";
        res += AppListLoader.scheme + AppListLoader.separator;
        res += AppListLoader.separator;
        res += AppListLoader.host + AppListLoader.separator;
        res += AppListLoader.folder + AppListLoader.separator;
        return res;
    }

    /**
     * Recomputed from the current AppListLoader values on every call, unlike the static path
     * fields below.
     */
    public static String dataDirectory() {
        return baseDirectory() + "data/";
    }

    public static String exchangeDataFile() {
        return baseDirectory() + "data/locker_app_exchange_v2.json";
    }

    /**
     * Static initializers run in declaration order when the class loads, so these paths capture
     * the AppListLoader values present at that moment. Changing those values later does not update
     * these fields, though it does change what dataDirectory() and exchangeDataFile() return.
     */
    public static String fullscreenWallpaperJson = dataDirectory() + "app_exchange_fullscreen_wallpaper.json";
    public static String fullscreenEnglishJson = dataDirectory() + "app_exchange_fullscreen_english.json";
    public static String fullscreenToolJson = dataDirectory() + "app_exchange_fullscreen_tool.json";
    public static String fullscreenMediaJson = dataDirectory() + "app_exchange_fullscreen_media.json";
    public static String fullscreenGameJson = dataDirectory() + "app_exchange_fullscreen_game.json";
    public static String exitWallpaperJson = dataDirectory() + "app_exchange_exitapp_wallpaper.json";
    public static String exitEnglishJson = dataDirectory() + "app_exchange_exitapp_english.json";
    public static String exitToolJson = dataDirectory() + "app_exchange_exitapp_tool.json";
    public static String exitMediaJson = dataDirectory() + "app_exchange_exitapp_media.json";
    public static String exitGameJson = dataDirectory() + "app_exchange_exitapp_game.json";
    public static String leftWallpaperJson = dataDirectory() + "app_exchange_leftmenu_wallpaper.json";
    public static String leftEnglishJson = dataDirectory() + "app_exchange_leftmenu_english.json";
    public static String leftToolJson = dataDirectory() + "app_exchange_leftmenu_tool.json";
    public static String leftMediaJson = dataDirectory() + "app_exchange_leftmenu_media.json";
    public static String leftGameJson = dataDirectory() + "app_exchange_leftmenu_game.json";
    public static String bottomBannerJson = dataDirectory() + "app_exchange_bottom_banner.json";
    public static String appIconJson = dataDirectory() + "app_exchange_app_icon.json";
    public static String appStoreJson = dataDirectory() + "app_exchange_app_store.json";
    /**
     * Unlike the fields above, this is a bare file name with no directory prefix.
     */
    public static String appStoreAssetJson = "app_exchange_app_store_asset.json";



}
