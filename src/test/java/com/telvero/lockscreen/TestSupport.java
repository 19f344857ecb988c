/*
 * Resets global state between Robolectric tests and waits on the main looper. reset nulls each
 * listed static field by reflection so the next getInstance builds a fresh object, empties a
 * static tool list, destroys the image loader if it was set up, and tears Glide down. await drains
 * the main looper again and again until a condition holds.
 */
package com.telvero.lockscreen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Robolectric keeps static state between tests; this clears the app's singletons, and waits for
 * work that other threads hand to the main looper.
 */
public class TestSupport {
    /**
     * Pairs of class name and static field name; reset sets each field to null. Names are looked
     * up at run time, so a renamed class or field makes reset throw.
     */
    private static final String[][] SINGLETONS = {
            {"com.selnedor.lib.config.Prefs", "instance"},
            {"com.selnedor.lib.PrefsStore", "instance"},
            {"com.telvero.lockscreen.utils.LockscreenSettings", "instance"},
            {"wallpapers.tkbit.com.wallpapers.util.WallpaperSettings", "instance"},
            {"wallpapers.tkbit.com.wallpapers.db.WallpaperDatabase", "instance"},
            {"wallpapers.tkbit.com.wallpapers.activity.WallpaperListLoader", "instance"},
            {"wallpapers.tkbit.com.wallpapers.view.ToastHelper", "toast"},
            {"wallpapers.tkbit.com.wallpapers.activity.CropWallpaperActivity", "wallpaper"},
            {"wallpapers.tkbit.com.wallpapers.activity.CropWallpaperActivity", "localWallpaperPath"},
    };

    public static void reset() throws Exception {
        for (String[] singleton : SINGLETONS) {
            field(Class.forName(singleton[0]), singleton[1]).set(null, null);
        }
        ((List<?>) field(com.selnedor.lib.ui.ToolsFragment.class, "loadedTools").get(null)).clear();
        // destroy is only called on a loader that has been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Glide's tearDown is not public, so it is called by reflection.
        Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on this exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep give the ten seconds, plus the time spent idling. A
        // condition that is already true returns after one drain, which tests use just to run
        // pending main-looper work.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
