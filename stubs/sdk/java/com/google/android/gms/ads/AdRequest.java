// Stand-in for the Google Mobile Ads SDK (served, but its ads come from Google's ad servers).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
