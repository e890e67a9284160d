// Stand-in for Pangle's rewarded request (not served here).
package com.bytedance.sdk.openadsdk.api.reward;

public final class PAGRewardedRequest {
}
