/*
 * Holds a flat, serializable set of ad settings: a global switch, per-format enable, direct-show
 * and interval values, and per-network enable flags, fallback flags and unit id strings. The class
 * is pure data with public mutable fields, and its only behaviour is value equality. equals and
 * hashCode read the same fields, so two instances built from identical settings match in
 * comparisons and hash-based collections. The single field both methods skip is minAdsDelay.
 */
package com.dranotro.android.vpngateclient.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Implements Serializable so an instance can travel whole through Java serialization; every field
 * is a primitive or a String, and both serialize directly.
 */
public class AppConfig implements Serializable {
    public boolean isGlobalAdsEnabled;

    // Interstitial Ads
    public boolean isInterstitialAdEnabled;
    public boolean isInterstitialAdDirectlyShow;
    public boolean isInterstitialAdShowOnDisconnect;
    /**
     * The interval is a double, so fractional minutes are possible, e.g. 0.5 means thirty seconds;
     * equals compares it with Double.compare rather than ==.
     */
    public double interstitialAdIntervalMinutes;

    // Rewarded Ads
    public boolean isRewardedAdEnabled;
    public boolean isRewardedAdDirectlyShow;
    public double rewardedAdIntervalMinutes;

    // Rewarded Interstitial Ads
    public boolean isRewardedInterstitialAdEnabled;
    public boolean isRewardedInterstitialAdDirectlyShow;
    public double rewardedInterstitialAdIntervalMinutes;

    public int adsTakeoverTimeoutInSecond;

    // AdMob
    public boolean admob_isTopAdEnabled;
    public String admob_topAdId;
    public boolean admob_isBottomAdEnabled;
    public String admob_bottomAdId;
    public boolean admob_isInterstitialAdEnabled;
    public String admob_interstitialAdId;
    public boolean admob_isRewardedAdEnabled;
    public String admob_rewardedAdId;
    public boolean admob_isRewardedInterstitialAdEnabled;
    public String admob_rewardedInterstitialAdId;

    // Yandex
    public boolean yandex_isBannerAdEnabled;
    /**
     * Each network block pairs an enable flag with a unit id string per ad format, and this block
     * also adds a fallback flag per format; an id may be null, and two null ids compare equal.
     */
    public boolean yandex_isBannerAdFallback;
    public String yandex_bannerAdId;
    public boolean yandex_isInterstitialAdEnabled;
    public boolean yandex_isInterstitialAdFallback;
    public String yandex_interstitialAdId;
    public boolean yandex_isRewardedAdEnabled;
    public boolean yandex_isRewardedAdFallback;
    public String yandex_rewardedAdId;

    // AppBrain
    public boolean appbrain_isBannerAdEnabled;
    public String appbrain_bannerAdId;
    public boolean appbrain_isInterstitialAdEnabled;
    public String appbrain_interstitialAdId;

    // Pangle
    public boolean pangle_isBannerAdEnabled;
    public String pangle_bannerAdId;
    public boolean pangle_isInterstitialAdEnabled;
    public String pangle_interstitialAdId;
    public boolean pangle_isRewardedAdEnabled;
    public String pangle_rewardedAdId;

    /**
     * Left out of both equals and hashCode, so two configs that differ only in this value are
     * equal and hash alike; both methods must change together if that is altered.
     */
    public int minAdsDelay;

    /**
     * Checks identity first, then uses instanceof, which also returns false for null and accepts
     * subclasses.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof AppConfig))
            return false;

        AppConfig that = (AppConfig) object;

        // The && chain stops at the first mismatch, and booleans and numbers are tested before the
        // id strings. Doubles go through Double.compare, so NaN equals NaN and 0.0 differs from
        // -0.0, which matches how Objects.hash hashes a boxed Double. Strings use the null-safe
        // Objects.equals.
        return isGlobalAdsEnabled == that.isGlobalAdsEnabled
            && isInterstitialAdEnabled == that.isInterstitialAdEnabled
            && isInterstitialAdDirectlyShow == that.isInterstitialAdDirectlyShow
            && isInterstitialAdShowOnDisconnect == that.isInterstitialAdShowOnDisconnect
            && Double.compare(that.interstitialAdIntervalMinutes, interstitialAdIntervalMinutes) == 0
            && isRewardedAdEnabled == that.isRewardedAdEnabled
            && isRewardedAdDirectlyShow == that.isRewardedAdDirectlyShow
            && Double.compare(that.rewardedAdIntervalMinutes, rewardedAdIntervalMinutes) == 0
            && isRewardedInterstitialAdEnabled == that.isRewardedInterstitialAdEnabled
            && isRewardedInterstitialAdDirectlyShow == that.isRewardedInterstitialAdDirectlyShow
            && Double.compare(that.rewardedInterstitialAdIntervalMinutes, rewardedInterstitialAdIntervalMinutes) == 0
            && adsTakeoverTimeoutInSecond == that.adsTakeoverTimeoutInSecond
            && admob_isTopAdEnabled == that.admob_isTopAdEnabled
            && admob_isBottomAdEnabled == that.admob_isBottomAdEnabled
            && admob_isInterstitialAdEnabled == that.admob_isInterstitialAdEnabled
            && admob_isRewardedAdEnabled == that.admob_isRewardedAdEnabled
            && admob_isRewardedInterstitialAdEnabled == that.admob_isRewardedInterstitialAdEnabled
            && yandex_isBannerAdEnabled == that.yandex_isBannerAdEnabled
            && yandex_isBannerAdFallback == that.yandex_isBannerAdFallback
            && yandex_isInterstitialAdEnabled == that.yandex_isInterstitialAdEnabled
            && yandex_isInterstitialAdFallback == that.yandex_isInterstitialAdFallback
            && yandex_isRewardedAdEnabled == that.yandex_isRewardedAdEnabled
            && yandex_isRewardedAdFallback == that.yandex_isRewardedAdFallback
            && appbrain_isBannerAdEnabled == that.appbrain_isBannerAdEnabled
            && appbrain_isInterstitialAdEnabled == that.appbrain_isInterstitialAdEnabled
            && pangle_isBannerAdEnabled == that.pangle_isBannerAdEnabled
            && pangle_isInterstitialAdEnabled == that.pangle_isInterstitialAdEnabled
            && pangle_isRewardedAdEnabled == that.pangle_isRewardedAdEnabled
            && Objects.equals(admob_topAdId, that.admob_topAdId)
            && Objects.equals(admob_bottomAdId, that.admob_bottomAdId)
            && Objects.equals(admob_interstitialAdId, that.admob_interstitialAdId)
            && Objects.equals(admob_rewardedAdId, that.admob_rewardedAdId)
            && Objects.equals(admob_rewardedInterstitialAdId, that.admob_rewardedInterstitialAdId)
            && Objects.equals(yandex_bannerAdId, that.yandex_bannerAdId)
            && Objects.equals(yandex_interstitialAdId, that.yandex_interstitialAdId)
            && Objects.equals(yandex_rewardedAdId, that.yandex_rewardedAdId)
            && Objects.equals(appbrain_bannerAdId, that.appbrain_bannerAdId)
            && Objects.equals(appbrain_interstitialAdId, that.appbrain_interstitialAdId)
            && Objects.equals(pangle_bannerAdId, that.pangle_bannerAdId)
            && Objects.equals(pangle_interstitialAdId, that.pangle_interstitialAdId)
            && Objects.equals(pangle_rewardedAdId, that.pangle_rewardedAdId);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each field into an array and combines the results, so it must list
        // exactly the fields that equals compares; adding a field to only one method breaks the
        // rule that equal objects share a hash.
        return Objects.hash(isGlobalAdsEnabled, isInterstitialAdEnabled, isInterstitialAdDirectlyShow, isInterstitialAdShowOnDisconnect, interstitialAdIntervalMinutes, isRewardedAdEnabled, isRewardedAdDirectlyShow, rewardedAdIntervalMinutes, isRewardedInterstitialAdEnabled, isRewardedInterstitialAdDirectlyShow, rewardedInterstitialAdIntervalMinutes, adsTakeoverTimeoutInSecond, admob_isTopAdEnabled, admob_topAdId, admob_isBottomAdEnabled, admob_bottomAdId, admob_isInterstitialAdEnabled, admob_interstitialAdId, admob_isRewardedAdEnabled, admob_rewardedAdId, admob_isRewardedInterstitialAdEnabled, admob_rewardedInterstitialAdId, yandex_isBannerAdEnabled, yandex_isBannerAdFallback, yandex_bannerAdId, yandex_isInterstitialAdEnabled, yandex_isInterstitialAdFallback, yandex_interstitialAdId, yandex_isRewardedAdEnabled, yandex_isRewardedAdFallback, yandex_rewardedAdId, appbrain_isBannerAdEnabled, appbrain_bannerAdId, appbrain_isInterstitialAdEnabled, appbrain_interstitialAdId, pangle_isBannerAdEnabled, pangle_bannerAdId, pangle_isInterstitialAdEnabled, pangle_interstitialAdId, pangle_isRewardedAdEnabled, pangle_rewardedAdId);
    }
}
