/*
 * Wraps the ads SDK so a screen can drive both ad formats with a few calls: set the container and
 * listener, call loadAds, later show or refresh, and destroy when done. The last ad type and
 * listener are remembered, so refresh and loadAds(Activity) repeat the previous request and ads
 * created later get the current listener. Disabling ads tears both down, and loadAds then does
 * nothing until ads are enabled again.
 */
package com.selnedor.lib.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.res.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selnedor.lib.config.Prefs;

/**
 * Loads a banner into its container and keeps one interstitial, with the unit ids stored in
 * Prefs. The container is looked up in the root view when one is set, else in the activity.
 * Ad type 0 loads both, 1 only the banner, 2 only the interstitial.
 */
public class AdsLoader {
    private final Context context;
    /**
     * Only used to find the banner container when no root view is set.
     */
    private Activity activity;
    private View rootView;
    private int adContainerId = R.id.adsRelativeLayout;
    private boolean adsEnabled = true;
    /**
     * Stored by loadAds(int) even when ads are disabled, so a later refresh reuses it.
     */
    private int adType;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Held so that ads created after setAdListener still get it.
     */
    private AdListener adListener;

    public AdsLoader(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setAdContainerId(int adContainerId) {
        this.adContainerId = adContainerId;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
        if (!adsEnabled) {
            // Drops the current ads at once instead of waiting for the next load.
            destroy();
        }
    }

    /**
     * The banner's container, or null when neither the root view nor the activity holds it.
     */
    public View getAdView() {
        if (rootView != null) {
            return rootView.findViewById(adContainerId);
        }
        return activity != null ? activity.findViewById(adContainerId) : null;
    }

    public void loadAds(Activity activity) {
        // Reuses the type from the last loadAds(int); a fresh loader has 0, which loads both
        // formats.
        setActivity(activity);
        loadAds(adType);
    }

    public void loadAds(int adType) {
        this.adType = adType;
        if (!adsEnabled) {
            return;
        }
        Prefs prefs = Prefs.getInstance(context);
        View container = getAdView();
        // The banner needs all three: a type other than 2, a container that can hold children, and
        // a non-empty banner unit id; otherwise the banner step is skipped silently.
        if (adType != 2 && container instanceof ViewGroup && !prefs.getAdsBannerId().isEmpty()) {
            // A new banner is built on every load, and the container is emptied first, so an
            // earlier banner or any other child is replaced.
            adView = new AdView(context);
            adView.setAdUnitId(prefs.getAdsBannerId());
            adView.setAdListener(adListener);
            ((ViewGroup) container).removeAllViews();
            ((ViewGroup) container).addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        // Type 1 skips this step; 0 and 2 run it, so type 2 loads only the interstitial.
        if (adType != 1 && !prefs.getInterId().isEmpty()) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(prefs.getInterId());
            interstitialAd.setAdListener(adListener);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean isLoaded() {
        // False before any load, after destroy, and while the SDK is still fetching.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void show() {
        // Calling show before the ad arrives does nothing, so callers check isLoaded or wait for
        // the listener's load event.
        if (isLoaded()) {
            interstitialAd.show();
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        // Ads already created take the new listener too.
        if (adView != null) {
            adView.setAdListener(adListener);
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(adListener);
        }
    }

    public void refresh() {
        // Order matters: the old banner leaves its container before loadAds adds a new one.
        destroy();
        loadAds(adType);
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = null;
        }
        // The interstitial is only dropped; show does nothing until loadAds creates a new one.
        interstitialAd = null;
    }
}
