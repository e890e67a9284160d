// Stand-in for Google Play Billing's purchase-flow parameters (not served here): the product and the plan it replaces.
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;
    final SubscriptionUpdateParams updateParams;

    private BillingFlowParams(SkuDetails skuDetails, SubscriptionUpdateParams updateParams) {
        this.skuDetails = skuDetails;
        this.updateParams = updateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unlike the real builder, this one takes no account or profile ids, and build() checks only
     * that SkuDetails was set.
     */
    public static final class Builder {
        private SkuDetails skuDetails;
        private SubscriptionUpdateParams updateParams;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams updateParams) {
            this.updateParams = updateParams;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) throw new IllegalArgumentException("SkuDetails must be provided.");
            return new BillingFlowParams(skuDetails, updateParams);
        }
    }

    public static final class SubscriptionUpdateParams {
        final String oldPurchaseToken;

        private SubscriptionUpdateParams(String oldPurchaseToken) {
            this.oldPurchaseToken = oldPurchaseToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldPurchaseToken;

            public Builder setOldSkuPurchaseToken(String purchaseToken) {
                this.oldPurchaseToken = purchaseToken;
                return this;
            }

            public SubscriptionUpdateParams build() {
                if (oldPurchaseToken == null) throw new IllegalArgumentException("Old purchase token must be provided.");
                return new SubscriptionUpdateParams(oldPurchaseToken);
            }
        }
    }
}
