/*
 * Shares billing state between screens: a future signals that the billing client is ready, and
 * subjects replay the current client, purchase, processing mode and member id, each starting empty
 * or at NONE.
 */
package com.dranotro.android.vpngateclient.viewmodel;

import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dranotro.android.vpngateclient.constant.SubscriptionProcessingMode;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.UUID;

import java9.util.Optional;
import java9.util.concurrent.CompletableFuture;

public class BillingModel extends ViewModel {
    public CompletableFuture<Void> isBillingClientReady = new CompletableFuture<>();

    public final BehaviorSubject<Optional<BillingClient>> billingClient =
            BehaviorSubject.createDefault(Optional.empty());

    public final BehaviorSubject<Optional<Purchase>> purchase =
            BehaviorSubject.createDefault(Optional.empty());

    public final BehaviorSubject<SubscriptionProcessingMode> isProcessing =
            BehaviorSubject.createDefault(SubscriptionProcessingMode.NONE);

    public final BehaviorSubject<Optional<UUID>> memberGuid =
            BehaviorSubject.createDefault(Optional.empty());


    /**
     * A CompletableFuture completes only once, so a fresh one is needed before readiness can be
     * signalled again; anyone still holding the old future keeps seeing that one.
     */
    public void resetIsBillingClientReady() {
        this.isBillingClientReady = new CompletableFuture<>();
    }
}
