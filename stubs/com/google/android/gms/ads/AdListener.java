// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the callbacks an ad can
// report. The stand-in ads never report any.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
