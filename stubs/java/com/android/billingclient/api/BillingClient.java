// Stand-in for Google Play Billing's client (not served here): connects, offers the store's plans, and answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    // The products set up in the store: the subscription plans and their prices.
    private static final String CATALOG = "["
            + "{\"productId\":\"standard\",\"type\":\"subs\",\"title\":\"Standard\",\"price\":\"$1.99\",\"subscriptionPeriod\":\"P1M\"},"
            + "{\"productId\":\"premium\",\"type\":\"subs\",\"title\":\"Premium\",\"price\":\"$9.99\",\"subscriptionPeriod\":\"P6M\"},"
            + "{\"productId\":\"generous\",\"type\":\"subs\",\"title\":\"Generous\",\"price\":\"$14.99\",\"subscriptionPeriod\":\"P12M\"}]";

    private static volatile List<Purchase> testPurchases = Collections.emptyList();

    // Test hook only: makes queryPurchasesAsync answer with these subscriptions (no argument clears them).
    public static void setPurchasesForTest(Purchase... purchases) {
        testPurchases = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(purchases)));
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub, while the real client uses it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    /**
     * Here setup always succeeds on the next main-thread turn and never calls
     * onBillingServiceDisconnected, while the real client can report a setup error or a later
     * disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        try {
            JSONArray catalog = new JSONArray(CATALOG);
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject product = catalog.getJSONObject(i);
                // Products are matched only against the fixed catalog above, not against what the
                // store has set up.
                if (product.getString("type").equals(params.type) && params.skus.contains(product.getString("productId"))) {
                    found.add(new SkuDetails(product.toString()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), Collections.emptyList()));
            return;
        }
        List<Purchase> owned = new ArrayList<>(SkuType.SUBS.equals(params.productType) ? testPurchases : Collections.emptyList());
        post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    // No payment can be made here: the flow opens and ends as if the user backed out.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        // No purchase screen opens in this stub, so every purchase flow reports USER_CANCELED.
        post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }
}
