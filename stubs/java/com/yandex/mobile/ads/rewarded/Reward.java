// Stand-in for Yandex Mobile Ads' reward (not served here).
package com.yandex.mobile.ads.rewarded;

public interface Reward {
}
