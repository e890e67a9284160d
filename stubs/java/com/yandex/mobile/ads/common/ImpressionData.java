// Stand-in for Yandex Mobile Ads' impression data (not served here).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
