/*
 * Reports an interstitial ad's loading, closing or failure to its requester.
 */
package com.brivivel.listener;

public interface InterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialClosed();

    void onInterstitialFailed();
}
