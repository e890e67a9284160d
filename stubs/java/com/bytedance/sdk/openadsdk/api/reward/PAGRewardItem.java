// Stand-in for Pangle's reward (not served here).
package com.bytedance.sdk.openadsdk.api.reward;

public final class PAGRewardItem {
}
