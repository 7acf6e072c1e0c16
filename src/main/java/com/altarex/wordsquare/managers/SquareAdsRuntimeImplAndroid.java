/*
 * The game asks for ads from its own thread, and each call only posts work to the UI thread, so
 * none of them waits for or returns an ad result. The outcome comes back through listener
 * callbacks, which set volatile flags that the game reads back. A failed interstitial or video is
 * asked for again by the throttled onUpdateTick. A closed interstitial or video loads the next one
 * straight away. The activity forwards its pause, resume and destroy calls to the matching methods
 * here.
 */
package com.altarex.wordsquare.managers;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.SquareAndroidActivity;
import com.altarex.wordsquare.manager.runtime.SquareAdsRuntime;
import com.altarex.wordsquare.model.type.SquareIncentivizedVideoType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Android ads runtime: a banner at the bottom of rootLayout, an interstitial and a rewarded video.
 * The game calls it from the GL thread, so view and ad calls hop to the UI thread, and the ads'
 * callbacks hop back to the game with postRunnable.
 */
public class SquareAdsRuntimeImplAndroid implements SquareAdsRuntime {

	private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
	private static final String BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
	private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	private static final String REWARDED_VIDEO_AD_UNIT_ID = "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID";

	// ads that failed to load are asked again at most this often
	private static final long RELOAD_FAILED_ADS_MS = 30 * 1000L;

	private final SquareAndroidActivity baseActivity;

	private AdView bannerView;
	private InterstitialAd interstitialAd;
	private RewardedVideoAd rewardedVideoAd;

	/**
	 * These flags are written by ad callbacks and read by the game's thread, or the other way
	 * round for isBannerShowing, so volatile makes each write visible across the two threads.
	 */
	private volatile boolean isBannerShowing;
	private volatile boolean isRewardedLoaded;
	private volatile boolean isAdOnForeground;
	private volatile boolean isInterstitialFailed;
	private volatile boolean isRewardedFailed;
	/**
	 * This field is used only by onUpdateTick. It starts at 0, so the first tick always goes on to
	 * the reload check.
	 */
	private long lastReloadCheckMs;

	public SquareAdsRuntimeImplAndroid(SquareAndroidActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void initializeAds() {
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				MobileAds.initialize(baseActivity, ADMOB_APP_ID);

				bannerView = new AdView(baseActivity);
				bannerView.setAdSize(AdSize.BANNER);
				bannerView.setAdUnitId(BANNER_AD_UNIT_ID);
				// The banner takes the flag's value at the time it is created, so a showBanner
				// call made before this runnable ran still takes effect.
				bannerView.setVisibility(isBannerShowing ? View.VISIBLE : View.GONE);
				baseActivity.rootLayout.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
				bannerView.loadAd(new AdRequest.Builder().build());

				interstitialAd = new InterstitialAd(baseActivity);
				interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Nothing reloads from inside this callback. The flag waits for the next
						// onUpdateTick round past the reload interval.
						isInterstitialFailed = true;
					}

					@Override
					public void onAdOpened() {
						isAdOnForeground = true;
					}

					@Override
					public void onAdClosed() {
						// Loading again on close keeps an interstitial ready for the next
						// showInterstitialNow call.
						isAdOnForeground = false;
						interstitialAd.loadAd(new AdRequest.Builder().build());
					}
				});
				interstitialAd.loadAd(new AdRequest.Builder().build());

				rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(baseActivity);
				rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoListener());
				rewardedVideoAd.loadAd(REWARDED_VIDEO_AD_UNIT_ID, new AdRequest.Builder().build());
			}
		});
	}

	@Override
	public void showInterstitialNow() {
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The null check covers calls made before the initializeAds runnable has run. When
				// no ad is loaded yet, the call does nothing and is not queued.
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}

	@Override
	public void refreshBanners() {
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (bannerView != null) {
					bannerView.loadAd(new AdRequest.Builder().build());
				}
			}
		});
	}

	@Override
	public void onUpdateTick() {
		// This is the throttle. If the last check was at 10000 ms, a tick at 35000 ms returns here
		// because 40000 > 35000, and a tick at 40000 ms goes on.
		if (lastReloadCheckMs + RELOAD_FAILED_ADS_MS > System.currentTimeMillis()) {
			return;
		}
		lastReloadCheckMs = System.currentTimeMillis();
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (isInterstitialFailed && interstitialAd != null) {
					// Each flag is cleared before its reload, so a new failure sets it again for a
					// later round.
					isInterstitialFailed = false;
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
				if (isRewardedFailed && rewardedVideoAd != null) {
					isRewardedFailed = false;
					rewardedVideoAd.loadAd(REWARDED_VIDEO_AD_UNIT_ID, new AdRequest.Builder().build());
				}
			}
		});
	}

	@Override
	public boolean isRewardedAdLoaded() {
		return isRewardedLoaded;
	}

	@Override
	public void showRewardedVideoNow() {
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
					rewardedVideoAd.show();
				}
			}
		});
	}

	@Override
	public void showBanner() {
		setBannerShowing(true);
	}

	@Override
	public void hideBanner() {
		setBannerShowing(false);
	}

	private void setBannerShowing(final boolean showing) {
		// The flag is set at once on the calling thread, so getVisibleBannerHeightPercent follows
		// the request even before the view itself changes.
		isBannerShowing = showing;
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (bannerView != null) {
					bannerView.setVisibility(showing ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	@Override
	public boolean isAdRunningOnForeground() {
		return isAdOnForeground;
	}

	/**
	 * The banner's height as a percentage of rootLayout's, while it shows; otherwise 0.
	 */
	@Override
	public float getVisibleBannerHeightPercent() {
		if (!isBannerShowing || bannerView == null || baseActivity.rootLayout.getHeight() <= 0) {
			return 0;
		}
		// A 50 px banner in a 1000 px root gives 100 × 50 / 1000 = 5.
		return 100f * bannerView.getHeight() / baseActivity.rootLayout.getHeight();
	}

	/**
	 * Only the banner and the rewarded video are paused here, because the interstitial has no
	 * pause or resume calls in this class.
	 */
	public void onPause() {
		if (bannerView != null) {
			bannerView.pause();
		}
		if (rewardedVideoAd != null) {
			rewardedVideoAd.pause(baseActivity);
		}
	}

	public void onResume() {
		if (bannerView != null) {
			bannerView.resume();
		}
		if (rewardedVideoAd != null) {
			rewardedVideoAd.resume(baseActivity);
		}
	}

	public void onDestroy() {
		if (bannerView != null) {
			bannerView.destroy();
		}
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy(baseActivity);
		}
	}

	/**
	 * The video's prize goes to the game on the GL thread; a new video loads once it closes.
	 */
	private class RewardedVideoListener implements RewardedVideoAdListener {

		public void onRewardedVideoAdLoaded() {
			isRewardedLoaded = true;
		}

		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			isRewardedFailed = true;
		}

		public void onRewardedVideoAdOpened() {
			// Opening a video uses it up, so it counts as not loaded until onRewardedVideoAdLoaded
			// reports the next one.
			isRewardedLoaded = false;
			isAdOnForeground = true;
		}

		public void onRewardedVideoStarted() {
			// The game's own handling runs through Gdx.app.postRunnable rather than inside the ad
			// callback.
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					baseActivity.squareGame.onVideoStarted();
				}
			});
		}

		public void onRewarded(RewardItem reward) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					// The time of the watch is recorded before the prize is handed out, inside the
					// same posted runnable.
					baseActivity.squareGame.prefsManager.setLastWatchedRewardedVideoNow();
					baseActivity.squareGame.onVideoCompleted(SquareIncentivizedVideoType.VIDEO_FOR_CARD);
				}
			});
		}

		public void onRewardedVideoAdClosed() {
			isAdOnForeground = false;
			// Loading again right after a close is what makes isRewardedAdLoaded true again for
			// the next offer.
			rewardedVideoAd.loadAd(REWARDED_VIDEO_AD_UNIT_ID, new AdRequest.Builder().build());
		}
	}
}
