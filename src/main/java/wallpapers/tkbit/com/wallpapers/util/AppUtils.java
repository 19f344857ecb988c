/*
 * Static helpers for the wallpaper app. They open an app's store page, check the network, measure
 * the real screen size, name and place saved wallpaper files, ask for storage permissions at
 * runtime, search and grow arrays, set up the shared image loader and make a window full screen.
 * The methods keep no state of their own. checkStoragePermissions hands off to
 * requestStoragePermissions when either storage permission is missing, and initImageLoader has to
 * run once before the shared ImageLoader instance can display images.
 */
package wallpapers.tkbit.com.wallpapers.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.analytics.AnalyticsTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class AppUtils {

    /**
     * A null or empty package name does nothing. Otherwise it logs the analytics event and tries
     * the market: link first; if starting that activity throws, for example because nothing
     * handles market: links, it opens the web store page instead. That fallback start is not
     * wrapped, so its exception reaches the caller.
     */
    public static void openApp(Context context, String pack) {
        if (pack != null && pack.length() != 0) {
            AnalyticsTracker.logEvent("CUSTOM_EVENT_MORE_APP", new String[]{"OPEN APP", pack});
            Uri link = Uri.parse("market://details?id=" + pack);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, link);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                context.startActivity(viewIntent);
            } catch (Exception e) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pack));
                // NEW_TASK lets the web fallback start even when the context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    /**
     * With no active network, or one that is unavailable or roaming, the result is false. For
     * example, with onMobile = false a cellular connection returns false, while Wi-Fi returns
     * true.
     */
    public static boolean isNetworkAvailable(Context context, boolean onMobile) {
        // a usable mobile connection yields the passed value, any other usable connection yields true
        boolean available = onMobile;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            available = false;
        } else {
            if (!(networkInfo.isAvailable() && !networkInfo.isRoaming())) {
                available = false;
            } else if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                available = true;
            }
        }
        return available;
    }

    /**
     * Context.getDrawable(int) exists only from API 21 (Lollipop), so older versions go through
     * the Resources overload.
     */
    public static Drawable getDrawable(Context context, int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(drawableId);
        }
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * getMetrics can leave out system decorations. On API 14 to 16 the raw width and height are
     * read by reflection, and from API 17 getRealSize fills a Point. Any reflection failure is
     * swallowed and the earlier values stay, so the result is never worse than the metrics size.
     */
    public static Point getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int widthPix = displayMetrics.widthPixels;
        int heightPix = displayMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                widthPix = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                heightPix = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                widthPix = realSize.x;
                heightPix = realSize.y;
            } catch (Exception e) {
            }
        }
        return new Point(widthPix, heightPix);
    }

    /**
     * Yields "walls_" plus a yyyyMMdd_HHmmss stamp plus ".jpg". The stamp only has whole seconds,
     * so two calls within the same second return the same name.
     */
    public static String createFileName() {
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        return "walls_" + timeStamp + ".jpg";
    }

    /**
     * Creates a "walls" folder under the external storage root when it is missing. The mkdirs
     * result is ignored, so the path comes back even if creation failed.
     */
    public static String getWallsDirectory() {
        File directory = new File(Environment.getExternalStorageDirectory() + "/walls/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();

    }

    /**
     * Case-insensitive linear search that returns the first match. When nothing matches it returns
     * 0, the same value as a hit on the first element. A null element throws, while a null needle
     * just never matches.
     */
    public static int indexOf(String[] items, String needle) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equalsIgnoreCase(needle)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Only NameNotFoundException means "not installed"; GET_ACTIVITIES only adds activity details
     * to the looked-up info.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void requestStoragePermissions(Activity activity) {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS
        };
        // 100212 is the request code the activity's permission-result callback receives, which
        // lets it match this request.
        ActivityCompat.requestPermissions(activity,
                PERMISSIONS_STORAGE,
                100212);
    }

    /**
     * Runtime permissions exist only from API 23 (M), so older versions skip the check. If either
     * read or write is missing, all permissions in the request list are asked for again.
     * Exceptions and OutOfMemoryError are logged, not thrown.
     */
    public static void checkStoragePermissions(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionWriteCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionReadCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionWriteCheck != PackageManager.PERMISSION_GRANTED ||
                        permissionReadCheck != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.requestStoragePermissions(activity);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logError(e);
        }
    }


    /**
     * Arrays.copyOf returns a new array that is one slot longer, and the element fills the last
     * slot. The caller must keep the return value. Example: [a, b] plus c gives [a, b, c].
     */
    public static <T> T[] append(T[] arr, T element) {
        final int N = arr.length;
        arr = Arrays.copyOf(arr, N + 1);
        arr[N] = element;
        return arr;
    }


    /**
     * Exact, case-sensitive match, unlike indexOf; a null value is matched against null elements.
     */
    public static boolean contains(String[] array, String value) {
        return Arrays.asList(array).contains(value);
    }

    public static void initImageLoader(Context context) {
        // Builds the image loader configuration and initialises the shared loader with it
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Priority 3 is below the normal thread priority of 5. Only one size of each image is kept
        // in memory. Disk files are named by MD5 hash, and LIFO loads the most recently requested
        // image first.
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 × 1024 × 1024 = 52,428,800 bytes on disk.
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Shows the screen full screen, over the status bar.
     */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
