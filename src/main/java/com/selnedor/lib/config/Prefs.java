/*
 * Wraps a PrefsStore behind a lazily created singleton and exposes typed getters and setters for
 * named preference keys. On its first call, getInstance() records the context, and initPrefs()
 * then opens the store with it. The store, context and instance are static, so every Prefs object
 * reads and writes the same store. A few plain static strings hold in-memory values that are never
 * written to the store. Each accessor passes a key string to the store, and each read also passes
 * a default that is returned when nothing is stored.
 */
package com.selnedor.lib.config;

import android.content.Context;

import com.selnedor.lib.LibConstants;
import com.selnedor.lib.PrefsStore;

public class Prefs {
    protected static Prefs instance;
    protected static Context appContext;
    protected static PrefsStore prefsStore;

    public void initPrefs() {
        // Reads the static appContext, so it must run after that field is set; this is why
        // getInstance assigns the field first. Calling it again reopens the store with whatever
        // context is held.
        prefsStore = PrefsStore.getInstance(appContext);
    }

    /**
     * Only the first call creates the instance and keeps its context; later calls return the same
     * object and ignore their context argument. Until this or initPrefs has run, prefsStore stays
     * null and every accessor below would throw.
     */
    public static Prefs getInstance(Context context) {
        if (instance == null) {
            instance = new Prefs();
            appContext = context;
            instance.initPrefs();
        }
        return instance;
    }

    /**
     * These static strings live only in memory for the life of the process; they are not backed by
     * the store.
     */
    public static String lastLang = "";

    /**
     * The key names below are instance fields, but they hold fixed strings, so every instance uses
     * the same keys.
     */
    String acceptPrivacyKey = "KEY_ACCEPT_PRIVACY";

    public static String lastCategory = "";
    public static String lastBanner ="";
    public static String lastMessage = "";
    public static String lastTitle = "";
    String showAdPrefKey = "KEY_PREF_SHOWAD";
    String nextShowAdKey = "KEY_NEXT_SHOW_AD";
    String lastSyncPrefixKey = "KEY_LAST_SYNC_PREFIX";
    String freeLessonKey = "KEY_FREE_LESSON";
    String langKey = "KEY_LANG";
    String langPosKey = "KEY_LANG_POS";
    String floatPositionYKey = "KEY_FLOAT_POSITION_Y";
    String floatPositionXKey = "KEY_FLOAT_POSITION_X";
    String vocsListPosPrefixKey = "KEY_VOCS_LIST_POS_PREFIX";
    String vocPosKey = "KEY_VOC_POS";
    String autoUpdateAppKey = "KEY_AUTO_UPDATE_APP";
    String lastUpdateAppExchangeKey = "KEY_LAST_UPDATE_APP_EXCHANGE";
    String lastUpdatePopupAdsKey = "KEY_LAST_UPDATE_POPUP_ADS";
    String appConfigDataKey = "KEY_APP_CONFIG_DATA";
    String needUpdateAppKey = "KEY_NEED_UPDATE_APP";
    String nativeIdKey = "KEY_NATIVE_ID";
    String interIdKey = "KEY_INTER_ID";
    String adsBannerIdKey = "KEY_ADS_BANNER_ID";
    String lastUpdateDataKey = "KEY_LAST_UPDATE_DATA";
    String lastNewVersionKey = "KEY_LAST_NEW_VERSION";
    String showRateAppKey = "KEY_SHOW_RATE_APP";
    String enableAudioKey = "KEY_ENABLE_AUDIO";
    String fileCategoryAppExchangeKey = "KEY_FILE_CATEGORY_APP_EXCHANGE";
    String openCounterKey = "KEY_OPEN_COUNTER";
    String dateFirstLaunchKey = "KEY_DATE_FIRST_LAUNCH";
    String doNotShowRateAppKey = "KEY_DO_NOT_SHOW_RATE_APP";
    String adsExitAppKey = "KEY_ADS_EXIT_APP";
    String admobAppIdKey = "KEY_ADMOB_APP_ID";
    String admobBannerDelayKey = "KEY_ADMOB_BANNER_DELAY";
    String admobInterstitialDelayKey = "KEY_ADMOB_INTERSTITIAL_DELAY";
    String downloadLocationKey = "KEY_DOWNLOAD_LOCATION";
    String priorityKey = "KEY_PRIORITY";
    String albumWallpapersKey = "KEY_ALBUM_WALLPAPERS";
    String ringtonesKey = "KEY_RINGTONES";
    String developerIdKey = "KEY_DEVELOPER_ID";
    String appIconKey = "KEY_APP_ICON";
    String messageUpdateVnKey = "KEY_MESSAGE_UPDATE_VN";
    String messageUpdateEnKey = "KEY_MESSAGE_UPDATE_EN";
    String categoryAppKey = "KEY_CATEGORY_APP";
    String lastTimeShowRateKey = "KEY_LAST_TIME_SHOW_RATE";
    String adExchangeExitKey = "KEY_AD_EXCHANGE_EXIT";
    String adExchangeLeftKey = "KEY_AD_EXCHANGE_LEFT";
    String adExchangeFullScreenKey = "KEY_AD_EXCHANGE_FULL_SCREEN";
    String adExchangeCategoryKey = "KEY_AD_EXCHANGE_CATEGORY";
    String adExchangeInAppKey = "KEY_AD_EXCHANGE_IN_APP";
    String setWallpaperKey = "KEY_SET_WALLPAPER";
    String adExchangeInBannerAdmobEnableKey = "KEY_AD_EXCHANGE_IN_BANNER_ADMOB_ENABLE";

    String bannerListAppKey = "banner_list_app";
    String bannerOneAppKey = "banner_one_app";
    String checkUpdateAppDateKey = "KEY_CHECK_UPDATE_APP_DATE";
    String checkUpdateAppContentKey = "KEY_CHECK_UPDATE_APP_CONTENT";
    String lastSyncConfigKey = "KEY_LAST_SYNC_CONFIG";
    /**
     * These two hold file names, not preference keys.
     */
    String categoryToolJson = "app_exchange_category_tool.json";
    String categoryWallpaperJson = "app_exchange_category_wallpaper.json";

    String lastUpdateAppVersionMinisecondKey = "KEY_LAST_UPDATE_APP_VERSION_MINISECOND";
    String lastUseYyyymmddKey = "KEY_LASTUSE_YYYYMMDD";
    String dateUsedKey = "KEY_DATE_USED";

    public boolean isShowRateApp() {
        // Returns true when nothing has been stored under the key.
        return prefsStore.getBoolean(showRateAppKey, true);
    }

    public void setShowRateApp(boolean show) {
        prefsStore.putBoolean(showRateAppKey, show);
    }

    public int getLastNewVersion() {
        // Defaults to 1 when no version has been stored.
        return prefsStore.getInt(lastNewVersionKey, 1);
    }

    public void setLastNewVersion(int newVersion) {
        prefsStore.putInt(lastNewVersionKey, newVersion);
    }

    public String getAdsBannerId() {
        return prefsStore.getString(adsBannerIdKey, "");
    }

    public void setAdsBannerId(String adsBannerId) {
        prefsStore.putString(adsBannerIdKey, adsBannerId);
    }

    public String getInterId() {
        return prefsStore.getString(interIdKey, "");
    }

    public void setInterId(String interId) {
        prefsStore.putString(interIdKey, interId);
    }

    public void setNativeId(String nativeId) {
        prefsStore.putString(nativeIdKey, nativeId);
    }

    public void setNeedUpdateApp(boolean needUpdate) {
        prefsStore.putBoolean(needUpdateAppKey, needUpdate);
    }

    public void setAppConfigData(String data) {
        prefsStore.putString(appConfigDataKey, data);
    }


    /**
     * Writes the bare key, which is a separate entry from the per-package values below.
     */
    public void setLastUpdateAppExchange(int time) {
        prefsStore.putInt(lastUpdateAppExchangeKey, time);
    }

    /**
     * The key is the base key with the package name appended, so package "a.b" reads
     * "KEY_LAST_UPDATE_APP_EXCHANGEa.b". Each package gets its own entry, which defaults to 0.
     */
    public int getLastUpdateAppExchangeFor(String packageName) {
        return prefsStore.getInt(lastUpdateAppExchangeKey + packageName, 0);
    }

    public void setLastUpdateAppExchangeFor(int time, String packageName) {
        prefsStore.putInt(lastUpdateAppExchangeKey + packageName, time);
    }

    public void setAutoUpdateApp(boolean autoUpdateApp) {
        prefsStore.putBoolean(autoUpdateAppKey, autoUpdateApp);
    }

    /**
     * Writes under any key the caller supplies, so callers must avoid colliding with the keys
     * declared here.
     */
    public void setBooleanPref(String key, boolean value) {
        prefsStore.putBoolean(key, value);
    }

    public void setPriority(int value) {
        prefsStore.putInt(priorityKey, value);
    }

    public void setSetWallpaper(boolean isSet) {
        prefsStore.putBoolean(setWallpaperKey, isSet);
    }

    public boolean isSetWallpaper() {
        return prefsStore.getBoolean(setWallpaperKey, false);
    }

    public String getAlbumWallpapers() {
        // Falls back to the literal "wallpaper_recomend" when nothing is stored.
        return prefsStore.getString(albumWallpapersKey, "wallpaper_recomend");
    }

    public void setAlbumWallpapers(String json) {
        prefsStore.putString(albumWallpapersKey, json);
    }

    public void setRingtones(String json) {
        prefsStore.putString(ringtonesKey, json);
    }

    public void setDeveloperId(String developerId) {
        prefsStore.putString(developerIdKey, developerId);
    }


    public void setMessageUpdateVn(String message) {
        prefsStore.putString(messageUpdateVnKey, message);
    }

    public void setMessageUpdateEn(String message) {
        prefsStore.putString(messageUpdateEnKey, message);
    }

    public void setCategoryApp(String categories) {
        prefsStore.putString(categoryAppKey, categories);
    }

    public void setInterstitialDelayConfig(int value) {
        // Writes under LibConstants.KEY_INTERSTITIAL_DELAY rather than one of this class's own key
        // fields, so readers must use that same constant. The next four setters follow the same
        // rule with their own LibConstants keys.
        prefsStore.putInt(LibConstants.KEY_INTERSTITIAL_DELAY, value);
    }

    public void setDownloadLocation(int value) {
        prefsStore.putInt(LibConstants.KEY_DOWNLOAD_LOCATION, value);
    }

    public void setPriorityConfig(int value) {
        prefsStore.putInt(LibConstants.KEY_PRIORITY, value);
    }

    public void setWallpaperConfig(String json) {
        prefsStore.putString(LibConstants.KEY_WALLPAPER, json);
    }

    public void setRingtoneConfig(String json) {
        prefsStore.putString(LibConstants.KEY_RINGTONE, json);
    }

    public String getLockscreenWallpapersPath() {
        // Uses a literal key string rather than a field, so the getter and setter must keep the
        // same spelling to share one entry.
        return prefsStore.getString("LOCKSCREEN_WALLPAPERS_PATH", "");
    }

    public void setLockscreenWallpapersPath(String value) {
        prefsStore.putString("LOCKSCREEN_WALLPAPERS_PATH", value);
    }

    public void setShowLeftAppExchange(boolean value) {
        // Also keyed by a literal string; this class has no matching getter for it.
        prefsStore.putBoolean("SHOW_LEFT_APP_EXCHANGE", value);
    }

    public String getLastUseYyyymmdd() {
        // The string is stored and returned as given, with no parsing here.
        return prefsStore.getString(lastUseYyyymmddKey, "");
    }

    public void setLastUseYyyymmdd(String dateString) {
        prefsStore.putString(lastUseYyyymmddKey, dateString);
    }

    public int getDateUsed() {
        // Returns 0 until a value has been stored.
        return prefsStore.getInt(dateUsedKey, 0);
    }

    public void setDateUsed(int dateUsed) {
        prefsStore.putInt(dateUsedKey, dateUsed);
    }

}
