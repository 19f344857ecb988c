/*
 * Shows one wallpaper full screen with download, set-as-wallpaper and share buttons. onCreate
 * reads either a parcelled WallpaperItem (EXTRA_WALLPAPER) or a local Uri or path
 * (EXTRA_LOCAL_WALLPAPER) from the intent. It then displays the image through Universal Image
 * Loader, a drawable resource or a decoded file, and sizes the view to the screen height. The
 * buttons share the localWallpaper, downloaded and downloading fields. While no local file exists,
 * each button starts a DownloadTask whose mode string decides in onPostExecute whether to toast,
 * open WallpaperDialog or send a share intent. Sharing first copies the file into the app's
 * external files directory, and leaving by back shows an ad when AdsLoader has one loaded.
 */
package wallpapers.tkbit.com.wallpapers.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.loader.AdsLoader;
import com.selnedor.lib.analytics.AnalyticsTracker;
import com.selnedor.lib.config.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.dialog.WallpaperDialog;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import wallpapers.tkbit.com.wallpapers.util.UriPathResolver;
import wallpapers.tkbit.com.wallpapers.util.WallpaperPrefs;
import wallpapers.tkbit.com.wallpapers.view.ToastHelper;

public class WallpaperPreviewActivity extends AppCompatActivity {

    String TAG = WallpaperPreviewActivity.class.getSimpleName();
    WallpaperItem wallpaper;
    ImageView previewImage;
    ProgressBar progressBar;
    private DisplayImageOptions imageOptions;
    /**
     * Maps a remote url, or a local path, to the absolute path of its saved copy; onCreate's
     * contains(url) check uses it to mark an item as already downloaded.
     */
    WallpaperPrefs wallpaperDb;
    /**
     * Path of the image on disk. While it is null, set and share start a DownloadTask instead of
     * using a file directly. DownloadTask and onPostExecute replace it with the copied file's
     * path; a failed copy leaves it as it was.
     */
    String localWallpaper;
    /**
     * True once the image counts as stored, either from the startup check or after a successful
     * task; it dims the download button and turns later download taps into a toast.
     */
    boolean downloaded = false;
    /**
     * Set by executeTask and cleared when the task ends. While it is true, a download tap shows
     * the "downloading" toast instead of starting another task.
     */
    boolean downloading = false;
    ImageButton downloadButton;
    ImageButton setButton;
    ImageButton shareButton;
    /**
     * Read from the WALLPAPER_MODE extra and passed on to WallpaperDialog.setSkipScaling.
     */
    boolean wallpaperMode = false;
    Context context;
    AdsLoader adHelper;
    ProgressDialog progressDialog;
    /**
     * Created on the main thread during construction, so Runnables posted from DownloadTask's
     * background thread run on the main looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_preview);
        progressBar = findViewById(R.id.progress);

        context = this;

        adHelper = new AdsLoader(this);
        adHelper.loadAds(0);

        // Built up front so setWallpaper's onStart can reuse it; dismissing a dialog that was
        // never shown has no visible effect.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.dismiss();

        previewImage = findViewById(R.id.layout_parent);
        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
                // When this extra is present the local extras are not read, so localWallpaper
                // stays null and set or share go through DownloadTask first.
                wallpaper = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
                AppLogger.log(TAG, "EXTRA_WALLPAPER item=" + wallpaper.toString());
            } else {
                if (getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")) {
                    try {
                        // The extra may be a Uri parcelable or a plain String; reading a String
                        // extra as a Parcelable throws ClassCastException, and the handlers below
                        // then read it as a string.
                        Uri localWallpaperUri = getIntent().getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
                        if (localWallpaperUri == null) {
                            localWallpaper = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                            // With neither a Uri nor a non-empty path there is nothing to show, so
                            // the screen closes at once.
                            if (localWallpaper == null || localWallpaper.length() == 0) {
                                finish();
                                return;
                            }
                        } else {
                            localWallpaper = UriPathResolver.getPath(localWallpaperUri, this);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
                            localWallpaper = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
                            localWallpaper = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                        }
                    }
                }

                AppLogger.log(TAG, "EXTRA_WALLPAPER item null. local_wallpaper=" + localWallpaper);

            }
            if (getIntent().hasExtra("WALLPAPER_MODE")) {
                wallpaperMode = getIntent().getBooleanExtra("WALLPAPER_MODE", false);
            }
        }

        ImageLoadingListener imageListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                // The loaded bitmap's real size drives the full-height layout.
                setFullscreenSize(bitmap.getWidth(), bitmap.getHeight());

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
        };

        ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String s, View view, int current, int total) {
                // Integer percentage, for example 512 of 2048 bytes gives 512*100/2048 = 25.
                progressBar.setProgress(current * 100 / total);
            }
        };

        if (wallpaper != null) {
            // A savedPath longer than 5 characters is used instead of the url: "file:" paths go
            // through the image loader, and any other value is looked up as a drawable resource
            // name in this package.
            if (wallpaper.savedPath != null && wallpaper.savedPath.length() > 5) {
                if (wallpaper.savedPath.startsWith("file:")) {
                    imageOptions = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(false)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();

                    ImageLoader.getInstance().displayImage(wallpaper.savedPath, previewImage, imageOptions, imageListener);
                } else {

                    previewImage.setImageResource(getResources().getIdentifier(wallpaper.savedPath, "drawable", getPackageName()));
                }
            } else if (wallpaper.getUrl() != null) {
                // If a bitmap for this url is already in the memory cache, it is shown as the
                // loading image, so the preview starts from it instead of the placeholder while
                // the full image loads.
                List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(wallpaper.getUrl(), ImageLoader.getInstance().getMemoryCache());
                if (bitmaps != null && bitmaps.size() > 0) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmaps.get(0));
                    imageOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(drawable)
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(false)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
                } else {
                    imageOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.placeholder)
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(false)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();

                    // The analytics event is logged only when no cached bitmap was found in
                    // memory.
                    AnalyticsTracker.logEvent("ITEM_WALLPAPER", wallpaper.url, "ITEM_TYPE_DOWNLOAD");
                }
                ImageLoader.getInstance().displayImage(wallpaper.url, previewImage, imageOptions, imageListener, progressListener);
            }
        } else {
            try {
                File file = new File(localWallpaper);
                if (file.exists()) {
                    // decodeFile loads the full-size bitmap, so OutOfMemoryError gets its own
                    // catch below, since it is an Error and not an Exception. If decoding yields
                    // null, the exception from getWidth is logged.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    previewImage.setImageBitmap(bitmap);

                    setFullscreenSize(bitmap.getWidth(), bitmap.getHeight());
                }
            } catch (Exception e) {
                AppLogger.log(e);
            } catch (OutOfMemoryError outOfMemoryError) {
                AppLogger.log(outOfMemoryError);
            }

        }

        wallpaperDb = new WallpaperPrefs(this);

        downloadButton = findViewById(R.id.btnDownload);
        setButton = findViewById(R.id.btnSetwall);
        shareButton = findViewById(R.id.btnShare);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the image only when it is not stored yet and no task is running;
                // otherwise it only shows the matching toast.
                if (!downloaded) {
                    if (!downloading) {

                        try {
                            executeTask(0);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastHelper.showToast(getApplicationContext(), R.string.toast_wallpaper_downloading);
                    }
                } else {
                    ToastHelper.showToast(getApplicationContext(), R.string.toast_wallpaper_downloaded);
                }

            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a local file the image is first copied by a WALLPAPER task and set from
                // onPostExecute; otherwise the existing file goes straight to WallpaperDialog.
                if (localWallpaper == null) {
                    try {
                        executeTask(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        setWallpaper(localWallpaper);
                    } catch (Exception e) {
                        AppLogger.log(e);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        AppLogger.log(outOfMemoryError);
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localWallpaper == null) {
                    try {
                        executeTask(2);
                        // The toast appears as soon as the task starts; the share sheet opens
                        // later from onPostExecute.
                        ToastHelper.showToast(getApplicationContext(), R.string.toast_wallpaper_downloading);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    shareWallpaper(localWallpaper);
                }
            }
        });

        // Download is disabled for local-only previews, for items without a url, and for urls
        // already recorded in WallpaperPrefs.
        if (wallpaper == null || TextUtils.isEmpty(wallpaper.url) || wallpaperDb.contains(wallpaper.url)) {
            downloadButton.setAlpha(0.5f);
            downloaded = true;
        } else {
            downloaded = false;
        }

        findViewById(R.id.topbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if one has finished loading, and the back navigation below runs
        // either way.
        if (adHelper != null && adHelper.isLoaded()) {
            adHelper.show();
        }

        super.onBackPressed();
    }

    /**
     * Resizes the image view so the image fills the screen height at its own aspect ratio, never
     * narrower than the screen. Example on a 1080x1920 screen: a 2000x1000 image gives
     * floor(2000*1920/1000) = 3840 > 1080, so 3840x1920; a 500x1000 image gives 960, so width
     * 1080. A zero dimension leaves the layout unchanged and avoids dividing by zero.
     */
    private void setFullscreenSize(int width, int height) {
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (width != 0 && height != 0) {

            Display display = this.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int deviceHeight = size.y;
            int deviceWidth = size.x;

            // Widening to double before multiplying keeps width*deviceHeight from overflowing int.
            int expectedWidth = (int) Math.floor((double) width * deviceHeight / height);
            if (expectedWidth > deviceWidth) {
                lParam.width = expectedWidth;
            } else {
                lParam.width = deviceWidth;
            }
            lParam.height = deviceHeight;

            AppLogger.debug(TAG, "Fullscreen image new dimensions: w = " + expectedWidth + ", h = " + deviceHeight);

            previewImage.setLayoutParams(lParam);
        }
    }


    /**
     * Opens WallpaperDialog for the file at path, unless the activity is finishing. After onEnd
     * the progress text changes, and 1500 ms later the dialog is dismissed, Prefs records that a
     * wallpaper was set, and this screen closes.
     */
    private void setWallpaper(String path) {
        if (!isFinishing()) {
            WallpaperDialog wallpaperDialog = WallpaperDialog.newInstance(this);
            wallpaperDialog.setPendingPath(path);
            wallpaperDialog.setItem(wallpaper);
            wallpaperDialog.setSkipScaling(wallpaperMode);

            wallpaperDialog.setListener(new WallpaperDialog.WallpaperChangeListener() {
                @Override
                public void onStart() {
                    // Guards against a null dialog and shows it only while the activity is alive,
                    // since showing a dialog on a finishing activity can fail.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setIndeterminate(true);
                    }
                    if (!isFinishing()) {
                        progressDialog.setMessage("Loading...");
                        progressDialog.show();
                    }
                }

                @Override
                public void onEnd() {
                    progressDialog.setMessage("Finish ^!^");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Prefs.getInstance(context).setSetWallpaper(true);
                            finish();
                        }
                    }, 1500);
                }
            });

            wallpaperDialog.show();
            AnalyticsTracker.logEvent("ITEM_WALLPAPER", wallpaper != null ? wallpaper.url : path, "ITEM_TYPE_SET_WALLPAPER");
        }
    }

    /**
     * Copies the image into a new file in the walls directory on a background thread and returns
     * its absolute path, or "" on any exception. The source is localWallpaper if set, else the
     * image loader's disk cache entry for the url, else a fresh network stream. params[0] is the
     * mode string chosen by executeTask.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        String mode;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            mode = params[0];
            File file = null;
            String savedPath;
            try {
                String fileName = AppUtils.createFileName();
                String userFolder = AppUtils.getWallsDirectory();

                file = new File(userFolder, fileName);

                // Append a counter until the target file name is free
                String tempFileName = fileName;
                int count = 1;
                while (file.exists()) {
                    // Example: if fileName "x" is taken, it tries "x_1.jpg", then "x_2.jpg", and
                    // so on until one does not exist.
                    tempFileName = fileName + "_" + count + ".jpg";
                    file = new File(userFolder, tempFileName);
                    count++;
                }

                InputStream input = null;
                if (localWallpaper != null) {
                    input = new FileInputStream(new File(localWallpaper));
                } else {
                    File cacheFile = ImageLoader.getInstance().getDiskCache().get(wallpaper.url);
                    if (cacheFile != null && cacheFile.exists()) {
                        input = new FileInputStream(cacheFile);
                    } else {
                        BaseImageDownloader imageDownloader = new BaseImageDownloader(WallpaperPreviewActivity.this);
                        input = imageDownloader.getStream(wallpaper.url, null);
                    }
                }
                // The output is closed before the input, and each close runs even when copyStream
                // throws.
                if (input != null) {
                    try {
                        OutputStream output = new FileOutputStream(file);
                        try {
                            IoUtils.copyStream(input, output, null);
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }

                // For a local source, localWallpaper moves to the new copy and is stored as both
                // key and value. For a remote item the url maps to the path, which is the key
                // onCreate's startup check looks up.
                if (localWallpaper != null) {
                    localWallpaper = file.getAbsolutePath();
                    wallpaperDb.put(localWallpaper, file.getAbsolutePath());
                    savedPath = localWallpaper;

                } else {
                    wallpaperDb.put(wallpaper.url, file.getAbsolutePath());
                    savedPath = file.getAbsolutePath();
                }
            } catch (Exception e) {
                AppLogger.log(e);
                return "";
            }

            try {
                AppLogger.log("Save Photo to device at:" + savedPath);
                // Below Lollipop, a WALLPAPER task also posts setWallpaper to the main thread from
                // here. That call happens only if localWallpaper is non-null when the Runnable
                // runs.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("WALLPAPER") && localWallpaper != null) {
                                try {
                                    setWallpaper(localWallpaper);
                                } catch (Exception e) {
                                    AppLogger.log(e);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                AppLogger.log(e);
            }
            return savedPath;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            AppLogger.debug("onPostExecute:::" + result);
            // Cleared before the failure check, so after any outcome a new download tap can start
            // a task.
            downloading = false;
            // A failed copy leaves the item not downloaded, so another tap tries again.
            if (result.isEmpty()) {
                ToastHelper.showToast(getApplicationContext(), R.string.toast_wallpaper_download_failed);
                return;
            }
            downloaded = true;

            // From now on set and share use this file directly instead of starting another task.
            localWallpaper = result;
            downloadButton.setAlpha(0.5f);

            // The mode saved in doInBackground picks the follow-up; an empty mode only marks the
            // item as downloaded.
            if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("SHARE")) {
                shareWallpaper(localWallpaper);
            } else if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("DOWNLOAD")) {
                ToastHelper.showToast(getApplicationContext(), "Download completed");
            } else if (mode != null && mode.length() > 0 && mode.equalsIgnoreCase("WALLPAPER") && localWallpaper != null) {
                try {
                    setWallpaper(localWallpaper);
                } catch (Exception e) {
                    AppLogger.log(e);
                }
            }
        }
    }


    /**
     * Copies filePath to <external files dir>/bitscreenlock/sourceFileName and returns the copy's
     * absolute path. If a file with that name already exists there, its path is returned without
     * copying. On any exception it shows a toast and returns "".
     */
    public String saveToExternal(Context context, String sourceFileName, String filePath) {
        String ex_file = "";
        try {
            File f = new File(context.getExternalFilesDir(null) + "/bitscreenlock");
            if (!f.exists()) {
                f.mkdirs();
            }

            File ex_file_path = new File(context.getExternalFilesDir(null) + "/bitscreenlock/" + sourceFileName);
            if (ex_file_path.exists()) {
                ex_file = ex_file_path.getAbsolutePath();
                return ex_file;
            }

            // Both streams are closed on every path, also when the copy throws.
            try (InputStream in = new FileInputStream(filePath);
                 OutputStream out = new FileOutputStream(ex_file_path)) {
                // The buffer is sized from available() and filled by one read call; the logs
                // record both counts.
                byte[] buf = new byte[in.available()];
                AppLogger.info("Available ", "" + in.available());
                AppLogger.info("Result", "" + in.read(buf));
                out.write(buf);
            }
            AppLogger.info("Copying to", context.getExternalFilesDir(null) + File.separator + sourceFileName);
            AppLogger.info("Copying from", context.getFilesDir() + File.separator + sourceFileName);
            ex_file = ex_file_path.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "File write failed: " + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return ex_file;
    }

    private void shareWallpaper(String filePath) {
        try {
            if (filePath != null && filePath.length() == 0) {
                throw new FileNotFoundException("No file to share");
            }

            String local_file_name = new File(filePath).getName();
            String externalFilePath = saveToExternal(getApplicationContext(), local_file_name, filePath);
            File externalFile = new File(externalFilePath);

            AppLogger.debug("shareWallpaper filePath=" + filePath);
            AppLogger.debug("shareWallpaper externalFilePath=" + externalFilePath);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(externalFile));
            startActivity(intent);

            AnalyticsTracker.logEvent("ITEM_WALLPAPER", "ITEM_TYPE_SHARE_WALLPAPER", "Share wallpaper", wallpaper != null ? wallpaper.url : filePath);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
            AppLogger.log(e);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing progress dialog from outliving the activity's window.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Sets downloading before the task starts, so a second download tap only shows a toast. Mode 0
     * maps to "DOWNLOAD", 1 to "WALLPAPER", 2 to "SHARE", and any other value to "".
     */
    private void executeTask(int mode) throws IOException {
        downloading = true;
        if (mode == 0)
            new DownloadTask().execute("DOWNLOAD");
        else if (mode == 1)
            new DownloadTask().execute("WALLPAPER");
        else if (mode == 2)
            new DownloadTask().execute("SHARE");
        else
            new DownloadTask().execute("");
    }
}
