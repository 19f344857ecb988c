/*
 * Hosts CropWallpaperFragment for either a remote wallpaper item or a local image. It passes that
 * input through public static fields instead of fragment arguments. onCreate either stores the
 * EXTRA_WALLPAPER item, or clears it and turns EXTRA_LOCAL_WALLPAPER (a Uri or a String path) into
 * localWallpaperPath. Because both fields are static, they keep the last start's values and are
 * visible to any class in the process. The fragment is added only on first creation, and an
 * interstitial ad is loaded and offered when the user presses back.
 */
package wallpapers.tkbit.com.wallpapers.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.loader.AdsLoader;
import com.selnedor.lib.analytics.AnalyticsTracker;

import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.fragment.CropWallpaperFragment;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;
import wallpapers.tkbit.com.wallpapers.util.UriPathResolver;

public class CropWallpaperActivity extends AppCompatActivity {
    /**
     * Static, so the value outlives this instance. It is cleared whenever the activity starts
     * without a remote item, so a stale item cannot linger.
     */
    public static WallpaperItem wallpaper;
    /**
     * Also static. It is overwritten only on the local path, so an earlier path stays when a later
     * start yields neither a Uri nor a String.
     */
    public static String localWallpaperPath;

    private static final String TAG = CropWallpaperActivity.class.getSimpleName();
    /**
     * Set only when the local extra is a Uri. It is then resolved into localWallpaperPath.
     */
    public Uri localUri;
    AdsLoader adManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_wallpaper);

        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
                wallpaper = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
                AppLogger.logDebug(TAG, "EXTRA_WALLPAPER item=" + wallpaper.toString());
            } else {
                wallpaper = null;
                if (getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")) {

                    try {
                        localUri = getIntent().getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
                        // A String extra reads as a null Uri; it is then the path, and it replaces
                        // the last start's path.
                        if (localUri == null) {
                            localWallpaperPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
                            localWallpaperPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }


                    // With no source at all, it returns before the fragment and the ads are set
                    // up.
                    if (localUri == null && localWallpaperPath == null) {
                        finish();
                        return;
                    } else if (localUri != null) {
                        // A Uri takes precedence over any path left from an earlier start, and is
                        // resolved to a file path.
                        localWallpaperPath = UriPathResolver.getPath(localUri, this);
                    }
                    AnalyticsTracker.logEvent("ITEM_WALLPAPER", localWallpaperPath, "ITEM_TYPE_LOCAL");
                    AppLogger.logDebug(TAG, "EXTRA_WALLPAPER item null. local_wallpaper=" + localWallpaperPath);
                } else {
                    // No wallpaper extra of either kind: finish() is called, but the fragment and
                    // ads below are still set up.
                    finish();
                }
            }
        }

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, CropWallpaperFragment.newInstance())
                    .commit();
        }

        //ads
        adManager = new AdsLoader(this);
        adManager.loadAds(this);
        adManager.loadAds(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it has already loaded. The listener is set after show() and only
        // calls super. Back always closes the activity, because super.onBackPressed() and finish()
        // run straight after without waiting for the ad.
        if (adManager != null && adManager.isLoaded()) {
            adManager.show();
            adManager.setAdListener(new AdListener() {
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
        super.onBackPressed();
        finish();
    }
}
