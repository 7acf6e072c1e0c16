// Stand-in for the Google Mobile Ads SDK (served, but its ads come from Google's ad servers): a
// banner is a plain view of a banner's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize newAdSize) {
        adSize = newAdSize;
    }

    public void setAdUnitId(String newAdUnitId) {
        adUnitId = newAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), adSize.getHeightInPixels(getContext()));
    }

    public void loadAd(AdRequest request) {
        MobileAds.onMainThread(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
