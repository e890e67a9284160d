// Stand-in for Yandex Mobile Ads' interstitial ad (not served here): loads end with no fill, so there is nothing to show.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public final class InterstitialAd {
    private String adUnitId;
    private InterstitialAdEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        InterstitialAdEventListener l = listener;
        if (l != null) AdRequestError.postNoFill(l::onAdFailedToLoad);
    }

    /**
     * Shows nothing; Yandex Mobile Ads displays the loaded ad.
     */
    public void show() {
    }
}
