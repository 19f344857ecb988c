/*
 * Shows one wallpaper in a crop view so the user can rotate and crop it, then saves the crop and
 * opens it in a preview screen. The image source comes from static fields on
 * CropWallpaperActivity. If WallpaperPrefs holds no local copy for the wallpaper's url,
 * SaveWallpaperTask downloads it into the wallpaper folder on a background thread, records url to
 * path, and loads the file into the crop view on the main thread. The downloaded flag links the
 * two halves: Done only starts an asynchronous crop once it is true. The crop callback then writes
 * the bitmap to a new file, points the url's entry at it and starts the preview activity.
 */
package wallpapers.tkbit.com.wallpapers.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.loader.AdsLoader;
import com.selnedor.lib.util.LayoutUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.activity.CropWallpaperActivity;
import wallpapers.tkbit.com.wallpapers.activity.WallpaperPreviewActivity;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import wallpapers.tkbit.com.wallpapers.util.BitmapUtils;
import wallpapers.tkbit.com.wallpapers.util.WallpaperPrefs;

/**
 * The fragment registers itself in bindViews as both crop view listeners, so image-set and
 * crop-done events come back here.
 */
public class CropWallpaperFragment extends Fragment implements
        CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    AdsLoader adController;
    CropImageView cropImageView;
    WallpaperPrefs wallpaperStore;
    ProgressDialog progressDialog;
    Context context;
    /**
     * Built when the fragment is constructed, so its posts run on that thread's looper; the
     * download thread uses it to reach the dialog, and taps use it to delay rotation.
     */
    Handler handler = new Handler();
    RelativeLayout actionLayout;
    /**
     * Screen size in pixels, used as the crop frame ratio; a 1080 by 1920 screen locks the frame
     * to 9:16.
     */
    Point targetSize;
    LinearLayout rotateLayout;
    ImageButton doneButton;
    ImageButton backButton;
    /**
     * Path of a saved copy of the current wallpaper; after trimming, an empty value means a
     * download is still needed.
     */
    String localPath;
    /**
     * Stays false until a local file is known or a download returns a non-empty path; Done checks
     * it before cropping.
     */
    Boolean downloaded = false;
    ProgressBar progressBar;
    private DisplayImageOptions imageOptions;
    /**
     * Uri of the last crop written, handed to the preview screen.
     */
    private Uri localUri;
    private LinearLayout rootLayout;

    /**
     * One instance serves all four buttons wired in bindViews and dispatches on the clicked view's
     * id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.buttonBack) {

                // The ad is shown only when one has finished loading; the listener attached after
                // show only forwards each event to the base class.
                if (adController != null && adController.isLoaded()) {
                    adController.show();
                    adController.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                        }


                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);

                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();

                        }
                    });
                }
                // The activity finishes right after the ad call, whether or not an ad was shown.
                getActivity().finish();

            } else if (id == R.id.buttonDone) {

                // The crop runs asynchronously, and its result arrives in onCropImageComplete.
                if (downloaded) {
                    cropImageView.getCroppedImageAsync();
                } else
                    Toast.makeText(context, R.string.toast_wallpaper_downloading, Toast.LENGTH_SHORT).show();

            } else if (id == R.id.buttonRotateLeft) {

                // Each tap queues its own rotation one second later, so two quick taps on the same
                // button turn the image 180 degrees.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropImageView.rotateImage(-90);
                    }
                }, 1000);

            } else if (id == R.id.buttonRotateRight) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropImageView.rotateImage(90);
                    }
                }, 1000);

            }
        }
    };

    /**
     * The arguments bundle is empty, and nothing in this class reads from it.
     */
    public static CropWallpaperFragment newInstance() {
        CropWallpaperFragment fragment = new CropWallpaperFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CropWallpaperFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field values survive activity recreation, but a new view is still created each time, so
        // onViewCreated and loadImage run again.
        this.setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained fragment is attached again to each new activity, so dialogs, toasts and
        // starts use the current one.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_crop_wallpaper, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Ads start loading as soon as the view exists, so the back button may find one ready.
        adController = new AdsLoader(getActivity());
        adController.setActivity(getActivity());
        adController.loadAds(0);
        LayoutUtils.setupRootLayout(rootLayout, 0);

        // The target size must be set before loadImage, because showSaveResult and the loading
        // listener read it.
        targetSize = AppUtils.getScreenSize(getActivity());
        wallpaperStore = new WallpaperPrefs(context);
        // The dialog is set up here but left hidden; downloadImage shows it, and showSaveResult
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        progressDialog.dismiss();

        // The bundled drawable stays in view until loadImage or the download task sets the real
        // bitmap.
        cropImageView.setImageResource(R.drawable.wall1);
        loadImage();
    }

    /**
     * Finds and configures the views; rotation and back are handled only through clickListener,
     * never through the stored button fields.
     */
    private void bindViews(View view) {
        cropImageView = view.findViewById(R.id.cropImageView);
        cropImageView.setShowProgressBar(true);
        cropImageView.setShowCropOverlay(true);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);

        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);

        actionLayout = view.findViewById(R.id.actionLayout);

        view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);

        rootLayout = view.findViewById(R.id.layout_root);
        backButton = view.findViewById(R.id.buttonBack);
        doneButton = view.findViewById(R.id.buttonDone);
        rotateLayout = view.findViewById(R.id.rotateLayout);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result);
    }

    /**
     * The crop view reports finished image loads here, and nothing reacts to them.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {

    }

    private void handleCropResult(CropImageView.CropResult result) {
        // A non-null error is treated as the failure cause: it is logged as the exception and its
        // message is shown.
        if (null == result.getError()) {
            // The bitmap is saved to the file path behind the new file Uri.
            Uri uri = createOutputUri();
            BitmapUtils.saveBitmap(uri.getPath(), result.getBitmap());

            // This replaces the url's downloaded path with the crop's path, so loadImage shows the
            // cropped file the next time this wallpaper opens.
            if (null != CropWallpaperActivity.wallpaper) {
                wallpaperStore.put(CropWallpaperActivity.wallpaper.url, uri.getPath());
            }

            localUri = uri;
            // The preview activity receives the Uri as a parcelable extra under
            // "EXTRA_LOCAL_WALLPAPER".
            Intent intent = new Intent(context, WallpaperPreviewActivity.class);
            intent.putExtra("EXTRA_LOCAL_WALLPAPER", localUri);
            context.startActivity(intent);
        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
            Toast.makeText(
                    getActivity(),
                    "Image crop failed: " + result.getError().getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public Uri createOutputUri() {
        // The crop is written into the wallpaper folder under a new time-stamped name.
        File file = new File(AppUtils.getWallsDirectory(), AppUtils.createFileName());
        return Uri.fromFile(file);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Selects the image source. A wallpaper object leads to a remote url, a file or drawable name,
     * or a recorded local copy. With no wallpaper object, localWallpaperPath is used. It also
     * decides whether a download must start.
     */
    private void loadImage() {

        // These listeners are created but never attached to any load request.
        ImageLoadingListener loadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                cropImageView.setAspectRatio(targetSize.x, targetSize.y);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }

        };

        ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Reports percent done; for example 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                progressBar.setProgress(current * 100 / total);
            }
        };


        // Both this and localWallpaperPath are static fields set outside this fragment before it
        // opens.
        if (null != CropWallpaperActivity.wallpaper) {

            AppLogger.logInfo(CropWallpaperActivity.wallpaper.toString());
            if (null != CropWallpaperActivity.wallpaper.url) {

                // A cached bitmap for the same url, such as a grid thumbnail, becomes the loading
                // image in place of the placeholder.
                final List<Bitmap> thumbnails =
                        MemoryCacheUtils.findCachedBitmapsForImageUri(CropWallpaperActivity.wallpaper.url,
                                ImageLoader.getInstance().getMemoryCache());

                if (thumbnails != null && thumbnails.size() > 0) {

                    BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(), thumbnails.get(0));
                    imageOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(thumbDrawable)
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(true)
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
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();
                }

            } else if (null != CropWallpaperActivity.wallpaper.savedPath) {

                // A "file:" prefix marks a saved file; any other value is treated as the name of a
                // bundled drawable.
                if (CropWallpaperActivity.wallpaper.savedPath.startsWith("file:")) {
                    imageOptions = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.placeholder)
                            .showImageOnFail(R.drawable.placeholder)
                            .resetViewBeforeLoading(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();

                } else {

                    // getIdentifier returns 0 when no drawable has that name.
                    int resId = getResources().getIdentifier(CropWallpaperActivity.wallpaper.savedPath,
                            "drawable", context.getPackageName());
                    cropImageView.setImageResource(resId);
                }
            }

            // The stored path for the url, trimmed, decides whether a download is needed.
            localPath = wallpaperStore.getString(CropWallpaperActivity.wallpaper.url).trim();
            // A wallpaper with no url has nothing to download; its saved source is shown instead.
            if (null == CropWallpaperActivity.wallpaper.url && null != CropWallpaperActivity.wallpaper.savedPath) {
                localPath = CropWallpaperActivity.wallpaper.savedPath.replace("file://", "");
            }
            // An empty path starts the download task with the url; Done stays blocked until the
            // task's result sets the flag.
            if (localPath.isEmpty()) {

                downloaded = false;
                new SaveWallpaperTask().execute(CropWallpaperActivity.wallpaper.url);

            } else {
                downloaded = true;
                AppLogger.logDebug("File already downloaded:" + localPath + "#");
                File file = new File(localPath);
                // If the recorded file is no longer on disk, the current image is left in place
                // even though the flag is now true.
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    cropImageView.setImageBitmap(bitmap);
                }
            }

        } else {

            // With no wallpaper object, only a non-empty localWallpaperPath loads an image;
            // otherwise nothing is shown beyond the drawable and downloaded stays false.
            if (null != CropWallpaperActivity.localWallpaperPath && CropWallpaperActivity.localWallpaperPath.length() > 0) {
                downloaded = true;
                AppLogger.logDebug("File already downloaded:" + CropWallpaperActivity.localWallpaperPath + "#");
                File file = new File(CropWallpaperActivity.localWallpaperPath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    cropImageView.setImageBitmap(bitmap);
                }
            }

        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Takes a url and returns the saved file's absolute path. An empty string means the download
     * failed.
     */
    private class SaveWallpaperTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return downloadImage(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showSaveResult(s);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }


        /**
         * The url of the current download, kept after params are read.
         */
        String imageUrl;

        /**
         * Passes progress values to the base implementation only.
         */
        protected void reportProgress(Integer... progress) {
            super.onProgressUpdate(progress);
        }


        /**
         * Runs on the background thread. Any exception or out-of-memory error is logged, and the
         * empty default path is returned.
         */
        protected String downloadImage(final String... params) {

            String path = "";

            try {

                imageUrl = params[0];

                // The dialog is a view, so it is shown through the handler rather than from this
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });

                // The base name comes from AppUtils.createFileName; if that file exists,
                // base_1.jpg, base_2.jpg and so on are tried until one is free.
                String fileName = AppUtils.createFileName();
                String dir = AppUtils.getWallsDirectory();
                FileOutputStream fos = null;
                File pictureFile = new File(dir, fileName);
                int index = 1;
                // Pick a numbered name that is not taken yet
                while (pictureFile.exists()) {
                    String numberedName = fileName + "_" + index + ".jpg";
                    pictureFile = new File(dir, numberedName);
                    index++;
                }

                // Universal Image Loader's downloader picks the stream type from the url's scheme,
                // such as http, file or content.
                InputStream inputStream = new BaseImageDownloader(context).getStream(imageUrl, null);
                // With no stream, nothing is written and the path stays empty.
                if (inputStream != null) {
                    // The nested finally blocks close the output file first and then the input
                    // stream, even when the copy throws.
                    try {
                        fos = new FileOutputStream(pictureFile);
                        try {
                            IoUtils.copyStream(inputStream, fos, null);
                        } finally {
                            fos.close();
                        }
                    } finally {
                        inputStream.close();
                    }

                    // The url is mapped to the new file before returning, so later opens find the
                    // local copy instead of downloading again.
                    wallpaperStore.put(imageUrl, pictureFile.getAbsolutePath());
                    path = pictureFile.getAbsolutePath();
                }
                AppLogger.logMessage("Save Photo to device at:" + path);


            } catch (Exception | OutOfMemoryError e) {
                AppLogger.logError(e);
            }

            return path;
        }

        /**
         * Runs on the main thread with the path from downloadImage.
         */
        protected void showSaveResult(String imagePath) {

            try {

                progressDialog.dismiss();
                // An empty path is a failed download, which says so and leaves Done blocked.
                downloaded = !imagePath.isEmpty();
                // On success the toast shows the saved path; on failure it shows the
                // download-failed string.
                Toast.makeText(context, downloaded ? "save wp complete: " + imagePath
                        : context.getString(R.string.toast_wallpaper_download_failed), Toast.LENGTH_SHORT).show();

                // The file is decoded at full size, and the crop frame is locked to the screen
                // ratio once the image is set.
                File file = new File(imagePath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    cropImageView.setImageBitmap(bitmap);
                    cropImageView.setAspectRatio(targetSize.x, targetSize.y);
                }

            } catch (Exception | OutOfMemoryError e) {
                AppLogger.logError(e);
            }
        }
    }
}
