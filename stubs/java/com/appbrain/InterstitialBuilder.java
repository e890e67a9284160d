// Stand-in for AppBrain's interstitial (not served here): preloads end with no fill, so show() has nothing to show.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialBuilder {
    private AdId adId;
    private InterstitialListener listener;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        this.adId = adId;
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Every preload here fails with NO_FILL, so show() always returns false, while AppBrain's real
     * builder loads an ad.
     */
    public void preload(Context context) {
        InterstitialListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL));
    }

    public boolean show(Context context) {
        return false;
    }
}
