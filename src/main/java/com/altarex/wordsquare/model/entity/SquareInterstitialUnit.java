/*
 * Abstract interstitial ad source whose subclasses preload, report readiness and foreground state,
 * and show the ad. A unit is not priority unless isPriority is overridden.
 */
package com.altarex.wordsquare.model.entity;

public abstract class SquareInterstitialUnit {

	public abstract void preloadIfNeeded();
	public abstract boolean isReadyToShow();
	public abstract boolean isRunningOnForeground();
	public abstract void showInterstitial();

	public boolean isPriority() {
		return false;
	}

}
