package com.dranotro.android.vpngateclient.constant;

/**
 * What the subscription screen is busy with; NONE shows the purchase actions.
 */
public enum SubscriptionProcessingMode {
    NONE,
    LOADING_INFO,
    /**
     * Set by MainActivity while a newly bought purchase is being processed.
     */
    PROCESS_PURCHASE
}
