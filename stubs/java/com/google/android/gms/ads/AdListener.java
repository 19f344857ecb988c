package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's listener (the network is not bundled). Every callback is empty.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
