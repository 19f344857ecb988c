/*
 * Sets up process-wide state at startup. On Android N and later it first installs a StrictMode VM
 * policy. It then publishes itself through static fields, loads the default shared preferences
 * into a static field, sets isAppInstance from them, runs plugin setup and installs LeakCanary.
 * Image loader setup is a separate static method that takes any Context and configures the
 * Universal Image Loader singleton with fixed limits.
 */
package com.telvero.lockscreen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import b.a.a.a.c_2;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.selnedor.lib.AppLogger;

public class MyApplication extends Application {
    static MyApplication application;
    public static boolean isAppInstance = false;
    public static SharedPreferences preferences;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            builder.detectFileUriExposure();
            StrictMode.setVmPolicy(builder.build());
        }

        instance = this;
        application = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The static flag starts false and is only raised here, so a stored true sets it and a
        // missing or false key leaves it as it was.
        if (preferences.getBoolean("appIsInstance", false))
            isAppInstance = true;


        initPlugins();

        // Application.onCreate also runs in LeakCanary's own heap analysis process, so
        // installation is skipped there.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
    }


    public static MyApplication getInstance() {
        return instance;
    }

    /*
     * Method to initialize plugins
     */
    private void initPlugins() {
        c_2.a(this, new com.b.a.a_2());

        if (!AppLogger.debug)
            c_2.a(this, new com.b.a.a.b_2());
    }


    /**
     * Method to initialize image loader
     */
    public static void initImageLoader(Context context) {

        try {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
            builder.memoryCacheExtraOptions(480, 800);
            builder.diskCacheExtraOptions(480, 800, null);
            builder.threadPriority(3);
            builder.denyCacheImageMultipleSizesInMemory();

            builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            // The disk cache is capped at 100 × 1024 × 1024 = 104,857,600 bytes and 500 files, and
            // the LRU memory cache at 2 × 1024 × 1024 = 2,097,152 bytes.
            builder.diskCacheSize(100 * 1024 * 1024);
            builder.diskCacheFileCount(500);
            builder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
            builder.memoryCacheSize(2 * 1024 * 1024);
            builder.tasksProcessingOrder(QueueProcessingType.LIFO);

            ImageLoader.getInstance().init(builder.build());
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
