// Stand-in for Yandex Mobile Ads' ad request (not served here): no targeting.
package com.yandex.mobile.ads.common;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
