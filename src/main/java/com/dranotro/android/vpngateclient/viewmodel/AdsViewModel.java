/*
 * Holds ad readiness state shared across observers: three one-shot futures, each completed once
 * with a boolean, and a subject that replays its latest flag to new subscribers, starting at
 * Optional.of(false).
 */
package com.dranotro.android.vpngateclient.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java9.util.Optional;
import java9.util.concurrent.CompletableFuture;

public class AdsViewModel extends ViewModel {
    public CompletableFuture<Boolean> isAdsInitialized = new CompletableFuture<>();
    public CompletableFuture<Boolean> isAdsReady = new CompletableFuture<>();
    public CompletableFuture<Boolean> isPermissionEnabled = new CompletableFuture<>();
    public BehaviorSubject<Optional<Boolean>> isPangleAdsInitialized = BehaviorSubject.createDefault(Optional.of(false));
}
