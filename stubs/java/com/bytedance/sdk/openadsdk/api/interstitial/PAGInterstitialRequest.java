// Stand-in for Pangle's interstitial request (not served here).
package com.bytedance.sdk.openadsdk.api.interstitial;

public final class PAGInterstitialRequest {
}
