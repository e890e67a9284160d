// Stand-in for Yandex Mobile Ads' rewarded ad (not served here): loads end with no fill, so there is nothing to show.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public final class RewardedAd {
    private String adUnitId;
    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        RewardedAdEventListener l = listener;
        if (l != null) AdRequestError.postNoFill(l::onAdFailedToLoad);
    }

    /**
     * Shows nothing; Yandex Mobile Ads displays the loaded ad.
     */
    public void show() {
    }
}
