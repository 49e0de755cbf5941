/*
 * Drives one banner AdView and one optional interstitial ad. The banner loads when the object is
 * built; a failed load or a missing network schedules retryRunnable on a Handler every 15 seconds
 * until a load request can be made. pauseAds sets the paused flag and cancels retries, and
 * resumeAds clears it and reloads. loadInterstitial must be called before setShowOnLoad,
 * isInterstitialReady or showInterstitial, since those use the interstitial it creates, and its
 * listener forwards load, fail and close events to the InterstitialAdListener.
 */
package com.brivivel.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.brivivel.aftarrecipes.Constants;
import com.brivivel.listener.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAds {
	/**
	 * Delay in milliseconds between banner retries.
	 */
	private int retryDelay = 15000;
	public InterstitialAd interstitialAd;
	private AdView adView;
	/**
	 * Last known connectivity; banner failures clear it, and resumeAds uses it to skip a fresh
	 * network check.
	 */
	private boolean hasNetwork = false;
	private boolean showOnLoad = false;
	private boolean paused = false;
	private Context context;
	private InterstitialAdListener interstitialListener = null;
	/**
	 * Created on the constructing thread's Looper, so retries run on that thread.
	 */
	private final Handler handler = new Handler();

	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			Log.v("Ads", "Recall");
			if (paused)
				return;
			// Clears any duplicate post before retrying, so at most one retry is ever pending.
			handler.removeCallbacks(retryRunnable);
			retryLoad();
		}
	};

	public GoogleAds(Context c, AdView view) {
		context = c;
		adView = view;
		setupBannerListener();
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		if (Constants.isNetworkAvailable(context)) {
			hasNetwork = true;
		} else {
			hasNetwork = false;
		}
	}

	/**
	 * Codes outside the four listed give "".
	 */
	private String describeError(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
		}
		return errorReason;
	}

	private void setupBannerListener() {
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d("Ads", "onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("Ads", "onAdFailedToLoad: "
						+ describeError(errorCode));
				hasNetwork = false;
				// Removing before posting keeps a single pending retry even after repeated
				// failures.
				handler.removeCallbacks(retryRunnable);
				if (!paused)
					handler.postDelayed(retryRunnable, retryDelay);
			}

			@Override
			public void onAdLeftApplication() {
				Log.d("Ads", "onAdLeftApplication");
			}

			@Override
			public void onAdLoaded() {
				Log.d("Ads", "onAdLoaded");
			}

			@Override
			public void onAdOpened() {
				Log.d("Ads", "onAdOpened");
			}
		});
	}

	private final void retryLoad() {
		// With a network the banner reloads and retries stop; without one the next retry is
		// scheduled unless ads are paused.
		if (Constants.isNetworkAvailable(context)) {
			hasNetwork = true;
			handler.removeCallbacks(retryRunnable);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			hasNetwork = false;
			handler.removeCallbacks(retryRunnable);
			if (!paused)
				handler.postDelayed(retryRunnable, retryDelay);
		}
	}

	public void setInterstitialListener(InterstitialAdListener l) {
		this.interstitialListener = l;
	}

	public void loadInterstitial(String adMobID) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adMobID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d("interstitial Ad", "Closed");
				if (interstitialListener != null)
					interstitialListener.onInterstitialClosed();
			}

			@Override
			public void onAdFailedToLoad(int error) {
				super.onAdFailedToLoad(error);
				Log.d("Ads", "onAdFailedToLoad: "
						+ describeError(error));
				if (interstitialListener != null)
					interstitialListener.onInterstitialFailed();
			}

			@Override
			public void onAdLoaded() {
				Log.v("interstitial Ad", "Loaded");
				if (interstitialListener != null)
					interstitialListener.onInterstitialLoaded();
				if (showOnLoad) {
					// Passing false means that if the ad is somehow not ready, the listener hears
					// "closed" rather than "failed".
					showInterstitial(false);
				}
			}
		});
	}

	/**
	 * Besides setting the flag, this starts the interstitial load, so the ad is shown the moment
	 * it arrives when the value is true.
	 */
	public void setShowOnLoad(boolean value) {
		showOnLoad = value;
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		interstitialAd.loadAd(adRequestBuilder.build());
	}

	public boolean isInterstitialReady() {
		boolean ready = false;
		if (interstitialAd.isLoaded()) {
			ready = true;
		}
		return ready;
	}

	public void resumeAds() {
		if (adView != null) {
			Log.e("Ads", "Starts");
			paused = false;
			// A cached hasNetwork of true skips the connectivity check and reloads straight away.
			if (hasNetwork || Constants.isNetworkAvailable(context)) {
				adView.resume();
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} else {
				hasNetwork = false;
				handler.removeCallbacks(retryRunnable);
				if (!paused)
					handler.postDelayed(retryRunnable, retryDelay);
			}
		}
	}

	public void showInterstitial(boolean isAdShouldBeDisplayed) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.e("interstitial Ad", "No Ad");
			if (interstitialListener != null) {
				// Callers that needed an ad get a failure; others get a close event, so their flow
				// continues as if the ad had been dismissed.
				if (isAdShouldBeDisplayed)
					interstitialListener.onInterstitialFailed();
				else
					interstitialListener.onInterstitialClosed();
			}
		}
	}

	public void pauseAds() {
		if (adView != null) {
			Log.e("Ads", "Pause");
			paused = true;
			adView.pause();
			// Cancelling here stops pending retries; the paused flag also stops any retry or
			// failure callback from posting new ones.
			handler.removeCallbacks(retryRunnable);
		}
	}
}
