/*
 * Lets the user choose how a wallpaper is applied, fixed or scrolling, and passes the picture on
 * to the matching screen. onCreate reads the picture from the launching Intent into one of three
 * fields: a catalogue WallpaperItem, a content Uri or a file path. The two click handlers then
 * forward whichever field is set, checked in that order. An interstitial ad is loaded on creation
 * and may be shown when the user goes back.
 */
package wallpapers.tkbit.com.wallpapers.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selnedor.lib.AppLogger;
import com.selnedor.lib.ads.loader.AdsLoader;
import com.selnedor.lib.analytics.AnalyticsTracker;
import wallpapers.tkbit.com.wallpapers.R;
import wallpapers.tkbit.com.wallpapers.util.AppUtils;
import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;

public class SelectWallpaperModeActivity extends AppCompatActivity {

    private static final String TAG = SelectWallpaperModeActivity.class.getSimpleName();
    public WallpaperItem wallpaperItem;
    public String localWallpaperPath;
    public Uri localWallpaperUri;

    AdsLoader interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallpaper_mode);

        AppUtils.setupWindow(this);

        findViewById(R.id.imbBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // EXTRA_WALLPAPER wins when both extras are present. finish() only asks the system to
        // close the screen, so where it is called without a return below, the rest of onCreate
        // still runs, including the click handlers and the ad set-up.
        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
                wallpaperItem = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
                AppLogger.debug(TAG, "EXTRA_WALLPAPER item=" + wallpaperItem.toString());
            } else if (getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")) {
                try {
                    // An extra stored as a String reads as a null Uri here, so it is then read as a
                    // file path.
                    localWallpaperUri = getIntent().getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
                    if (localWallpaperUri == null) {
                        localWallpaperPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                    }
                    // With neither a Uri nor a path the screen closes and returns before any
                    // click handlers are set.
                    if (localWallpaperUri == null && localWallpaperPath == null) {
                        finish();
                        return;
                    }
                }catch (ClassCastException e) {
                    // The extra may be a plain file path instead of a Uri
                    e.printStackTrace();
                    // Recovers the path after reading the extra as a Uri threw. If there is no
                    // string either, all three fields stay null and the screen stays open.
                    if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
                        localWallpaperPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

                // Only the path is logged, so when the extra was a Uri the logged value is null.
                AppLogger.debug(TAG, "EXTRA_WALLPAPER item null. local_wallpaper=" + localWallpaperPath);
            } else {
                finish();
            }
        }

        findViewById(R.id.llWpFixed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectWallpaperModeActivity.this, CropWallpaperActivity.class);
                // false goes with the crop screen and the FIXED label; the scroll handler below
                // sends true to the preview screen instead.
                intent.putExtra("WALLPAPER_MODE", false);
                // Only one source is forwarded: the first non-null of item, Uri and path. The key
                // EXTRA_LOCAL_WALLPAPER carries either a Uri or a String, so the receiving screen
                // can get either type under it.
                if (wallpaperItem != null) {
                    intent.putExtra("EXTRA_WALLPAPER", wallpaperItem);
                } else if (localWallpaperUri != null){
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", localWallpaperUri);
                } else if (localWallpaperPath != null){
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", localWallpaperPath);
                }
                // Records FIXED as the chosen mode before the next screen starts.
                AnalyticsTracker.logEvent("CUSTOM_EVENT_CROP_MODE", new String[]{"CROP MODE", "FIXED"});
                startActivity(intent);
            }
        });

        findViewById(R.id.llWpScroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectWallpaperModeActivity.this, WallpaperPreviewActivity.class);
                intent.putExtra("WALLPAPER_MODE", true);

                if (wallpaperItem != null) {
                    intent.putExtra("EXTRA_WALLPAPER", wallpaperItem);
                } else if (localWallpaperUri != null){
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", localWallpaperUri);
                } else if (localWallpaperPath != null){
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", localWallpaperPath);
                }
                AnalyticsTracker.logEvent("CUSTOM_EVENT_CROP_MODE", new String[]{"CROP MODE", "SCROLL"});
                startActivity(intent);
            }
        });

        // The ad is requested up front so it can be ready by the time back is pressed. Whether ads
        // are enabled is decided by the network check below, after loading has been requested.
        interstitialAd = new AdsLoader(this);
        interstitialAd.setActivity(this);
        interstitialAd.loadAds(0);

        if (!AppUtils.isNetworkAvailable(this, true)) {
            interstitialAd.setAdsEnabled(false);
        } else {
            interstitialAd.setAdsEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed() {
        // When an ad is ready it is shown, and the listener finishes the screen once the ad
        // closes. super.onBackPressed still runs in both branches, so back navigation goes ahead
        // whether or not an ad appears.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        }
        super.onBackPressed();
    }

}
