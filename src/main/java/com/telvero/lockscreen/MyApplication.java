package com.telvero.lockscreen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import b.a.a.a.c_2;

import com.f.a.b.a.g;
import com.f.a.b.d_2;
import com.f.a.b.e_2;
import com.g.a.a_2;
import com.selnedor.lib.AppLogger;

public class MyApplication extends Application {
    /**
     * Both static fields hold the same instance after onCreate.
     */
    static MyApplication application;
    public static boolean isAppInstance = false;
    public static SharedPreferences preferences;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // On N and later, replaces the VM policy with one that only detects file URI exposure,
        // with no penalty set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            builder.detectFileUriExposure();
            StrictMode.setVmPolicy(builder.build());
        }

        instance = this;
        application = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once at startup. Later writes to the preference do not update this flag.
        if (preferences.getBoolean("appIsInstance", false))
            isAppInstance = true;


        initPlugins();

        if (!a_2.a((Context) this)) {
            a_2.a(this);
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

        // The second plugin is registered only when AppLogger.debug is false.
        if (!AppLogger.debug)
            c_2.a(this, new com.b.a.a.b_2());
    }


    /**
     * Method to initialize image loader
     */
    public static void initImageLoader(Context context) {

        // Any exception is logged and swallowed, leaving the image loader unconfigured.
        try {
            e_2.a_2 builder = new e_2.a_2(context);
            builder.a(480, 800);
            builder.a(480, 800, null);
            builder.a(3);
            builder.a();

            builder.a(new com.f.a.a.a.b.c_2());
            // 100 * 1024 * 1024 = 104,857,600.
            builder.c(100 * 1024 * 1024);
            builder.d(500);
            // 2 * 1024 * 1024 = 2,097,152, the same value passed to b below.
            builder.a(new com.f.a.a.b.a.b_2(2 * 1024 * 1024));
            builder.b(2 * 1024 * 1024);
            builder.a(g.LIFO);

            d_2.a().a(builder.c());
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
