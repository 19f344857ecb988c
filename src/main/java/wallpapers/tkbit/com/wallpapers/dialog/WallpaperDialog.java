/*
 * Shows a full-screen dialog that lets the user apply an image file as the lock-screen wallpaper,
 * the home-screen wallpaper, or both. The caller gets an instance from newInstance, then supplies
 * either a pending path or a WallpaperItem, plus the scaling flag and a listener, before a button
 * is clicked. Each set button dismisses the dialog and picks a source path in a fixed order: the
 * pending path first, then the item's url mapped to a local file through prefs, then the item's
 * saved path. Lock-screen writes stream the raw file with FLAG_LOCK, store the path in both
 * preference stores and send ACTION_CHANGE_WALLPAPER. Home-screen writes decode the file to a
 * bitmap and hand it to WallpaperManager.
 */
package wallpapers.tkbit.com.wallpapers.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.config.Prefs;
import com.selnedor.lib.analytics.AnalyticsTracker;
import com.selnedor.lib.util.FontUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import wallpapers.tkbit.com.wallpapers.util.WallpaperPrefs;
import wallpapers.tkbit.com.wallpapers.view.ToastHelper;

public class WallpaperDialog extends Dialog {

    TextView titleView;
    Button cancelButton;
    Button lockScreenButton;
    Button homeScreenButton;
    Button bothScreenButton;
    WallpaperPrefs prefs;
    Activity activity;
    Context context;
    WallpaperItem item;
    /**
     * When non-empty, this path overrides item in all three set buttons. The item is read only
     * when this path is empty, so one of the two must be set before a set button is clicked.
     */
    String pendingPath;
    /**
     * When true, setHomeWallpaper routes through setBitmapWallpaper, which scales to twice the
     * screen width and keeps the aspect ratio. When false, the image is stretched to the exact
     * display size.
     */
    boolean skipScaling;
    WallpaperChangeListener listener;

    /**
     * This is the only place context is assigned. An instance built with the constructor alone has
     * a null context, yet the Prefs and WallpaperManager calls below read it.
     */
    public static WallpaperDialog newInstance(Activity context) {

        WallpaperDialog d = new WallpaperDialog(context);
        d.context = context;
        return d;
    }

    public void setListener(WallpaperChangeListener listener) {
        this.listener = listener;
    }

    public WallpaperDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_wallpaper);

        AnalyticsTracker.trackAction("KEY_WALLPAPER_PREVIEW_ACTIVITY");
        prefs = new WallpaperPrefs(activity);

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        lockScreenButton = findViewById(R.id.setLockScreen);
        bothScreenButton = findViewById(R.id.setBothScreen);
        homeScreenButton = findViewById(R.id.setHomeScreen);


        // The lock and both buttons are hidden below API 24, where WallpaperManager.setStream has
        // no lock flag; setStreamWallpaper also returns early on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            lockScreenButton.setVisibility(View.GONE);
            bothScreenButton.setVisibility(View.GONE);
        } else {
            lockScreenButton.setVisibility(View.VISIBLE);
            bothScreenButton.setVisibility(View.VISIBLE);
        }
        lockScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppLogger.log("setAsWallpaper="+ pendingPath);
                // A pending path goes through applyWallpaperPath, which records it, broadcasts and
                // sets the lock screen on its own. The toast below is shown only on the item path.
                if (!TextUtils.isEmpty(pendingPath)) {
                    applyWallpaperPath(pendingPath);
                } else {
                    // A remote url wins over savedPath and is mapped to its local copy through
                    // prefs.getString.
                    if (item.url != null && !TextUtils.isEmpty(item.url)) {
                        String pathLocal = prefs.getString(item.url);
                        applyWallpaperPath(pathLocal);
                        AppLogger.log("setAsWallpaper="+ pathLocal);
                    } else if (!TextUtils.isEmpty(item.savedPath)) {
                        prefs.addLocalWallpaper(item.savedPath);
                        setStreamWallpaper(item.savedPath);
                        AppLogger.log("setAsWallpaper="+ item.savedPath);
                        Prefs.getInstance(context).setLockscreenWallpapersPath(item.savedPath);
                    } else {
                        // With neither url nor saved path, the stored lock-screen path is cleared
                        // to an empty string and no image is applied.
                        prefs.addLocalWallpaper(null);
                        Prefs.getInstance(context).setLockscreenWallpapersPath("");
                    }
                    // Sent after every item branch, including the one that clears the path, so
                    // receivers can refresh whatever they show.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                    ToastHelper.showToast(activity, R.string.set_wallpaper_completed);
                }
            }
        });

        homeScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The home button uses the same source order but records nothing in prefs and
                // sends no broadcast. Passing null makes setHomeWallpaper do nothing except fire
                // the listener callbacks.
                if (!TextUtils.isEmpty(pendingPath)) {
                    setHomeWallpaper(pendingPath);
                } else {

                    if (!TextUtils.isEmpty(item.url)) {
                        String path = prefs.getString(item.url);
                        setHomeWallpaper(path);

                    } else if (!TextUtils.isEmpty(item.savedPath)) {
                        setHomeWallpaper(item.savedPath);

                    } else {
                        setHomeWallpaper(null);
                    }

                }
            }
        });
        bothScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppLogger.log("setAsWallpaper="+ pendingPath);
                // For both screens, the home image is set first, then the lock path is stored and
                // broadcast, and finally the lock image is streamed.
                if (!TextUtils.isEmpty(pendingPath)) {
                    prefs.addLocalWallpaper(pendingPath);
                    setHomeWallpaper(pendingPath);
                    Prefs.getInstance(context).setLockscreenWallpapersPath(pendingPath);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                    setStreamWallpaper(pendingPath);
                } else {

                    // The same source order applies here: the url's local copy wins over
                    // savedPath. The final broadcast below runs for every item branch.
                    if (!TextUtils.isEmpty(item.url)) {
                        String path = prefs.getString(item.url);
                        Prefs.getInstance(context).setLockscreenWallpapersPath(path);
                        setHomeWallpaper(path);
                        AppLogger.log("setAsWallpaper="+ path);
                        prefs.addLocalWallpaper(path);
                        setStreamWallpaper(path);
                    } else if (!TextUtils.isEmpty(item.savedPath)) {
                        Prefs.getInstance(context).setLockscreenWallpapersPath(item.savedPath);
                        prefs.addLocalWallpaper(item.savedPath);
                        setHomeWallpaper(item.savedPath);
                        setStreamWallpaper(item.savedPath);
                        AppLogger.log("setAsWallpaper="+ item.savedPath);
                    } else {
                        Prefs.getInstance(context).setLockscreenWallpapersPath("");
                        prefs.addLocalWallpaper(null);
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));

                }
            }
        });

        titleView = findViewById(R.id.dialogTitle);

        titleView.setSelected(true);
        titleView.setText(R.string.header_set_wallpaper);
        FontUtils.applyFont(cancelButton, 1);
        FontUtils.applyFont(lockScreenButton, 1);
        FontUtils.applyFont(homeScreenButton, 1);
        FontUtils.applyFont(bothScreenButton, 1);
        FontUtils.applyFont(titleView, 1);

        // Together with the transparent background, this makes the dialog window cover the whole
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().setBackgroundDrawable(AppUtils.getDrawable(activity, R.drawable.trans));
    }

    /**
     * Writes the file's bytes unchanged to the lock screen only. The null crop means the whole
     * image is used, and true allows the wallpaper to be backed up. The path must be non-null,
     * because new File(null) throws before the try. An IOException, for example from a missing
     * file, is only logged.
     */
    private void setStreamWallpaper(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        File file = new File(path);

        // Try-with-resources closes the stream even when setStream fails.
        try (InputStream inputStream = new FileInputStream(file)) {
            WallpaperManager.getInstance(activity).setStream(inputStream, null, true, WallpaperManager.FLAG_LOCK);
        } catch (IOException e) {
            AppLogger.logError(e);
        }

    }

    /**
     * Brackets the work with listener.onStart and onEnd. A null path skips straight to onEnd.
     * IOException and NullPointerException are caught, logged and toasted, so onEnd still runs
     * after them.
     */
    public void setHomeWallpaper(String path) {

        if (listener != null) {
            listener.onStart();
        }
        if(path != null) {
            try {
                File file = new File(path);
                FileInputStream input = new FileInputStream(file);
                // decodeStream returns null for a file it cannot decode. The skip branch then
                // shows the bm == null toast. The scaling branch throws a NullPointerException
                // inside createScaledBitmap, which the catch below turns into a toast.
                Bitmap chosenImage = BitmapFactory.decodeStream(input);
                input.close();
                if (skipScaling) {
                    setBitmapWallpaper(chosenImage);
                } else {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int height = displaymetrics.heightPixels;
                    int width = displaymetrics.widthPixels;
                    // Stretches the image to the exact display size and ignores its aspect ratio.
                    // For example, a 1000x1000 image on a 1080x1920 display becomes 1080x1920.
                    // Offset steps of 1,1 and desired dimensions equal to the screen size leave no
                    // room for scrolling.
                    Bitmap bitmap = Bitmap.createScaledBitmap(chosenImage, width, height, true);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    wallpaperManager.setWallpaperOffsetSteps(1, 1);
                    wallpaperManager.suggestDesiredDimensions(width, height);
                    wallpaperManager.setBitmap(bitmap);
                }
            } catch (IOException | NullPointerException e) {
                AppLogger.logError(e);
                Toast.makeText(activity, "Can't set Background Wallpaper now!", Toast.LENGTH_SHORT).show();
            }
        }
        if (listener != null) {
            listener.onEnd();
        }
    }

    /**
     * Records the path, broadcasts the change, stores it as the lock-screen path, then streams it
     * to the lock screen. Only NullPointerException is caught here, since setStreamWallpaper
     * handles its own IOException. A null path fires only the listener callbacks.
     */
    public void applyWallpaperPath(String path){
        if (listener != null) {
            listener.onStart();
        }
        if(path != null) {
            try {
                prefs.addLocalWallpaper(path);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
                Prefs.getInstance(context).setLockscreenWallpapersPath(path);

                setStreamWallpaper(path);
            } catch (NullPointerException e) {
                AppLogger.logError(e);
                Toast.makeText(activity, "Can't set Background Wallpaper now!", Toast.LENGTH_SHORT).show();
            }
        }

        if (listener != null) {
            listener.onEnd();
        }
    }

    /**
     * Below API 23 the bitmap is applied directly. From API 23 on, it is applied only if the
     * device reports wallpaper support; otherwise a toast is shown. Exceptions from scaling are
     * printed and not reported to the user.
     */
    private void setBitmapWallpaper(Bitmap bm) {
        if (bm != null) {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            //change the behaviour if running on v23 and higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //we are running on marshmallow or higher
                boolean wallpaperSupported = wm.isWallpaperSupported();
                if (wallpaperSupported) {
                    try {

                        scaleAndSetWallpaper(context, bm);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "isWallpaperSupported() NOT SUPPORTED", Toast.LENGTH_LONG).show();
                }
            } else {
                try {

                    scaleAndSetWallpaper(context, bm);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(context, "bm == null", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Scales the bitmap to twice the screen width and keeps its aspect ratio. For example, on a
     * 1080-pixel-wide screen a 1500x2000 image gives w=2160 and
     * scaledHeight=(2160/1500)*2000=2880, so 2160x2880 is also the suggested size. The method is
     * static and uses only the given context.
     */
    public static void scaleAndSetWallpaper(Context context, Bitmap bitmap) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int w = metrics.widthPixels * 2;
        // The float cast keeps the width ratio fractional. Integer division would truncate
        // 2160/1500 to 1 and give a height of 2000.
        int scaledHeight = (int)((w / ((float)bitmap.getWidth())) * bitmap.getHeight());
        Bitmap scaledbitmap = Bitmap.createScaledBitmap(bitmap, w, scaledHeight, true);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperManager.setWallpaperOffsetSteps(1, 1);
        wallpaperManager.suggestDesiredDimensions(w, scaledHeight);
        try {
            wallpaperManager.setBitmap(scaledbitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The item is read when a set button is clicked, not when the dialog is created, so it can be
     * set any time before the click.
     */
    public void setItem(WallpaperItem item){
        this.item = item;
    }

    /**
     * A non-empty value takes priority over item in every set button.
     */
    public void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
    }

    public void setSkipScaling(boolean skipScaling){
        this.skipScaling = skipScaling;
    }

    /**
     * onStart and onEnd are called synchronously from setHomeWallpaper and applyWallpaperPath,
     * which run inside the button click handlers, so both callbacks run on the thread that handles
     * the click.
     */
    public interface WallpaperChangeListener {
        void onStart();
        void onEnd();
    }

}
