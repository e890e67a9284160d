// Stand-in for AppBrain's banner view (not served here): an empty view; nothing is ever filled into it.
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
    public enum BannerSize { STANDARD }

    private AdId adId;
    private BannerSize size;

    public AppBrainBanner(Context context) {
        super(context);
    }

    public void setAdId(AdId adId) {
        this.adId = adId;
    }

    public void setSize(BannerSize size) {
        this.size = size;
    }

    public void requestAd() {
    }
}
