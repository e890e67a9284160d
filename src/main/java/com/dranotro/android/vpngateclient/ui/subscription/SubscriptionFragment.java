/*
 * Shows the subscription plans and lets the user buy, upgrade or downgrade one. Once the shared
 * billing model reports its client ready, a chain starts: purchases are queried and published to
 * the model, a SKU details query for the three plan ids follows, and its response fills and wires
 * the plan buttons. In parallel, three background requests fetch each plan's benefit list, and the
 * combined text appears once all three finish. The progress and action layouts follow the model's
 * processing mode through a subscription that is disposed when the view is destroyed.
 */
package com.dranotro.android.vpngateclient.ui.subscription;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dranotro.android.vpngateclient.MainApp;
import com.dranotro.android.vpngateclient.constant.SubscriptionProcessingMode;
import com.dranotro.android.vpngateclient.databinding.FragmentSubscriptionBinding;
import com.dranotro.android.vpngateclient.model.TaskThread;
import com.dranotro.android.vpngateclient.service.task.GetSubscriptionInfoTask;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;
import com.dranotro.android.vpngateclient.viewmodel.BillingModel;
import com.google.gson.Gson;

import io.reactivex.rxjava3.disposables.Disposable;

import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import java9.util.Optional;
import java9.util.concurrent.CompletableFuture;

import org.openapitools.client.models.GetSubscriptionInfoRequest;
import org.openapitools.client.models.GetSubscriptionInfoResponse;

/**
 * Acts as its own listener for both purchase and SKU details queries, so both responses arrive in
 * the overridden callbacks below.
 */
public class SubscriptionFragment extends Fragment implements SkuDetailsResponseListener, PurchasesResponseListener {

    /**
     * Set in onCreateView and nulled in onDestroyView, so callbacks that run after the view is
     * gone must check it.
     */
    private FragmentSubscriptionBinding binding;
    /**
     * Copied from the billing model once it is ready. It stays null when the model holds no
     * client, which stops both the info path and the purchase path.
     */
    private BillingClient mBillingClient;
    /**
     * Last purchase returned by the purchases query, or null when there is none. It decides
     * between the buy layout and the upgrade/downgrade layout.
     */
    private Purchase mPurchase;
    private MainApp mMainApp;
    private BillingModel mBillingModel;
    /**
     * Plan ids serve both as SKU ids and as the item name in benefit requests. As final fields
     * with constant initializers they are compile-time constants, which lets them appear as switch
     * case labels.
     */
    private final String STANDARD = "standard";
    private final String PREMIUM = "premium";
    private final String GENEROUS = "generous";
    /**
     * Retry counters are never reset, so each limit of three counts over the fragment's lifetime.
     * The API counter is also shared by all three plan requests.
     */
    private int doQueryPurchasesRetry = 0;
    private int executeApiGetSubscriptionInfoRetry = 0;
    /**
     * Rx subscriptions made while the view exists, disposed in onDestroyView.
     */
    private final Stack<Disposable> mSubs = new Stack<>();

    /**
     * Resolves the app-wide billing model before any view work, since both init methods read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainApp = (MainApp) requireActivity().getApplication();
        mBillingModel = mMainApp.BillingModel;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Both init methods register callbacks on the same billing-ready signal, and each copies
        // the client into mBillingClient, so whichever runs first sets it.
        binding = FragmentSubscriptionBinding.inflate(inflater, container, false);
        initBilling();
        initInfo();
        return binding.getRoot();

    }

    /**
     * Once billing is ready, fires one benefits request per plan and joins the three futures.
     * Without a billing client it shows an error instead and hides both purchase layouts.
     */
    private void initInfo() {
        mBillingModel.isBillingClientReady.thenRun(() -> {
            try {
                // Any exception while reading the client is ignored and leaves mBillingClient
                // unchanged.
                Optional<BillingClient> optionalBillingClient = mBillingModel.billingClient.getValue();
                if (optionalBillingClient.isPresent()) {
                    mBillingClient = optionalBillingClient.get();
                }
            } catch (Exception ignored) {

            }

            if (mBillingClient == null) {
                binding.textViewError.setText("Subscription is not available on your device due to unavailable Google Billing");
                binding.layoutPurchaseProgress.setVisibility(View.GONE);
                binding.layoutPurchaseAction.setVisibility(View.GONE);
                binding.textViewError.setVisibility(View.VISIBLE);
                return;
            }

            // The package name is sent together with each plan id.
            String packageId = requireContext().getPackageName();
            CompletableFuture<List<String>> standardFuture = new CompletableFuture<>();
            executeApiGetSubscriptionInfo(packageId, STANDARD, standardFuture);

            CompletableFuture<List<String>> premiumFuture = new CompletableFuture<>();
            executeApiGetSubscriptionInfo(packageId, PREMIUM, premiumFuture);

            CompletableFuture<List<String>> generousFuture = new CompletableFuture<>();
            executeApiGetSubscriptionInfo(packageId, GENEROUS, generousFuture);

            binding.progressBarInfo.setVisibility(View.VISIBLE);
            binding.textViewInfo.setVisibility(View.GONE);

            // allOf completes only when all three futures do, so the joins below cannot block. If
            // any future completes exceptionally, this body is skipped and the progress bar stays
            // visible.
            CompletableFuture.allOf(standardFuture, premiumFuture, generousFuture).thenRun(() -> {
                List<String> standardBenefits = standardFuture.join();
                List<String> premiumBenefits = premiumFuture.join();
                List<String> generousBenefits = generousFuture.join();
                // Each list is joined with newlines under its heading, with a blank line between
                // sections; for example, standard benefits [A, B] give "Standard subscription
                // benefits:\nA\nB".
                binding.textViewInfo.setText("Standard subscription benefits:\n" + String.join("\n", standardBenefits) + "\n\n" + "Premium subscription benefits:\n" + String.join("\n", premiumBenefits) + "\n\n" + "Generous subscription benefits:\n" + String.join("\n", generousBenefits));
                binding.progressBarInfo.setVisibility(View.GONE);
                binding.textViewInfo.setVisibility(View.VISIBLE);
            });
        });
    }

    /**
     * Fetches one plan's benefit list on a new background looper thread and completes the future
     * with it. On error it retries on the main thread after two seconds until the shared counter
     * reaches three, then fails the future. Without an attached activity it returns at once and
     * leaves the future uncompleted.
     */
    public void executeApiGetSubscriptionInfo(String packageId, String pItem, CompletableFuture<List<String>> future) {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }

        // Each call, retries included, gets its own HandlerThread. getLooper is called after start
        // because it waits until the thread's looper exists.
        TaskThread getSubscriptionInfoTaskThread = new TaskThread();
        getSubscriptionInfoTaskThread.handlerThread = new HandlerThread("GetSubscriptionInfo");
        getSubscriptionInfoTaskThread.handlerThread.start();
        getSubscriptionInfoTaskThread.looper = getSubscriptionInfoTaskThread.handlerThread.getLooper();
        final GetSubscriptionInfoRequest request = new GetSubscriptionInfoRequest(packageId, pItem);
        getSubscriptionInfoTaskThread.runnable = new GetSubscriptionInfoTask(activity, "https://api.subscription-service.example/", request, new IOnTaskCompleted<GetSubscriptionInfoResponse>() {
            @Override
            public void onTaskSuccess(GetSubscriptionInfoResponse response) {
                // A null benefits list makes requireNonNull throw instead of completing the
                // future.
                future.complete(Objects.requireNonNull(response.getBenefits()));
            }

            @Override
            public void onTaskError(Exception e) {
                // Trace: a first error with counter 0 schedules a retry that raises the counter to
                // 1, and an error seen with counter 3 fails the future. Because the counter is
                // shared, errors on any of the three plans use up the same three retries. The
                // increment runs inside the delayed runnable, when the retry actually starts.
                if (executeApiGetSubscriptionInfoRetry >= 3) {
                    future.completeExceptionally(e);
                    return;
                }
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    executeApiGetSubscriptionInfoRetry++;
                    executeApiGetSubscriptionInfo(packageId, pItem, future);
                }, 2000);
            }

            @Override
            public void onComplete() {
                // Stops this call's looper thread once the task reports that it has finished.
                getSubscriptionInfoTaskThread.handlerThread.quit();
            }
        });

        // Posting to the new looper runs the task on the background thread instead of the
        // caller's.
        new Handler(getSubscriptionInfoTaskThread.looper).post(getSubscriptionInfoTaskThread.runnable);
    }

    /**
     * Ties the purchase and progress layouts to the model's processing mode, marks info as loading
     * and, once billing is ready, starts the purchase query chain.
     */
    private void initBilling() {
        // View changes are posted with runOnUiThread and skipped when the activity or binding is
        // already gone.
        mSubs.push(mBillingModel.isProcessing.subscribe(mode -> {
            FragmentActivity activity = getActivity();
            if (null == activity) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (binding == null) {
                    return;
                }
                LinearLayout layoutPurchaseProgress = binding.layoutPurchaseProgress;
                LinearLayout layoutPurchaseAction = binding.layoutPurchaseAction;

                // NONE means idle: progress is hidden and actions are shown. Any other mode shows
                // progress and hides actions.
                if (mode == SubscriptionProcessingMode.NONE) {
                    if (layoutPurchaseProgress.getVisibility() == View.VISIBLE) {
                        layoutPurchaseProgress.setVisibility(View.GONE);
                    }
                    if (layoutPurchaseAction.getVisibility() == View.GONE) {
                        layoutPurchaseAction.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // The thank-you text changes only when progress goes from hidden to shown. A later
                // switch from LOADING_INFO to PROCESS_PURCHASE while progress is already visible
                // therefore leaves the text hidden.
                if (layoutPurchaseProgress.getVisibility() == View.GONE) {
                    layoutPurchaseProgress.setVisibility(View.VISIBLE);
                    binding.textViewThankInfo.setVisibility(View.GONE);
                    if (mode == SubscriptionProcessingMode.PROCESS_PURCHASE) {
                        binding.textViewThankInfo.setVisibility(View.VISIBLE);
                    }
                }

                if (layoutPurchaseAction.getVisibility() == View.VISIBLE) {
                    layoutPurchaseAction.setVisibility(View.GONE);
                }
            });
        }));

        // Emitted after subscribing, so this fragment's subscriber is already registered when
        // LOADING_INFO is sent and the progress layout appears.
        mBillingModel.isProcessing.onNext(SubscriptionProcessingMode.LOADING_INFO);

        mBillingModel.isBillingClientReady.thenRun(() -> {
            try {
                Optional<BillingClient> optionalBillingClient = mBillingModel.billingClient.getValue();
                if (optionalBillingClient.isPresent()) {
                    mBillingClient = optionalBillingClient.get();
                }
            } catch (Exception ignored) {

            }
            // Runs even when no client was found. In that case doQueryPurchases swallows the
            // resulting exception, the chain stops and the loading mode stays in place.
            doQueryPurchases();
        });
    }

    /**
     * Last step of the chain: sets the model back to NONE, labels each plan button from the
     * returned SKU details, then shows either the buy buttons or the current-plan message with its
     * allowed changes.
     */
    private void showSubscription(List<SkuDetails> skuDetails) {
        // Sent before the activity check, so the mode returns to NONE even when the fragment is
        // detached.
        mBillingModel.isProcessing.onNext(SubscriptionProcessingMode.NONE);

        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Both layouts are hidden first, so only one of them ends up visible below.
            binding.buySubsLayout.setVisibility(View.GONE);
            binding.messageLayout.setVisibility(View.GONE);

            for (SkuDetails sku : skuDetails) {
                String price = sku.getPrice();
                String period = sku.getSubscriptionPeriod();
                // The ISO-8601 period is parsed and only its months field is read; years and days
                // are not converted. For example, "P1M" gives "1 month" and "P6M" gives "6
                // months".
                Period p = Period.parse(period);
                long months = p.get(ChronoUnit.MONTHS);
                String planPeriod = months + " month";
                if (months > 1) {
                    planPeriod += "s";
                }
                // Buttons whose SKU is missing from the list keep their old label. Ids other than
                // the three constants are ignored.
                switch (sku.getSku()) {
                    case STANDARD:
                        binding.buyStandard.setText("Standard plan\n" + planPeriod + "\n" + price);
                        binding.downgradeStandard.setText("Downgrade to Standard\n" + planPeriod + "\n" + price);
                        break;
                    case PREMIUM:
                        binding.buyPremium.setText("Premium plan\n" + planPeriod + "\n" + price);
                        binding.upgradePremium.setText("Upgrade to Premium plan\n" + planPeriod + "\n" + price);
                        binding.downgradePremium.setText("Downgrade to Premium\n" + planPeriod + "\n" + price);
                        break;
                    case GENEROUS:
                        binding.buyGenerous.setText("Generous plan\n" + planPeriod + "\n" + price);
                        binding.upgradeGenerous.setText("Upgrade to Generous\n" + planPeriod + "\n" + price);
                        break;
                }
            }

            // With no purchase, the three buy buttons launch a plain purchase flow for their SKU.
            // The response code is read but not acted on.
            if (mPurchase == null) {
                binding.buySubsLayout.setVisibility(View.VISIBLE);

                // Each handler scans the list captured when the plans were shown for its plan id
                // and launches the billing flow for that SKU.
                binding.buyStandard.setOnClickListener(view -> {
                    if (skuDetails == null) {
                        return;
                    }
                    for (SkuDetails sku : skuDetails) {
                        if (sku.getSku().equals(STANDARD)) {
                            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                            BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                            result.getResponseCode();
                        }
                    }
                });

                binding.buyPremium.setOnClickListener(view -> {
                    if (skuDetails == null) {
                        return;
                    }
                    for (SkuDetails sku : skuDetails) {
                        if (sku.getSku().equals(PREMIUM)) {
                            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                            BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                            result.getResponseCode();
                        }
                    }
                });

                binding.buyGenerous.setOnClickListener(view -> {
                    if (skuDetails == null) {
                        return;
                    }
                    for (SkuDetails sku : skuDetails) {
                        if (sku.getSku().equals(GENEROUS)) {
                            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                            BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                            result.getResponseCode();
                        }
                    }
                });
            } else {
                binding.messageLayout.setVisibility(View.VISIBLE);

                // Product id and purchase token are read from the purchase's raw JSON as an
                // untyped map. A missing key would throw on toString.
                @SuppressWarnings("unchecked")
                Map<String, Object> purchaseJson = new Gson().fromJson(mPurchase.getOriginalJson(), Map.class);
                String productId = purchaseJson.get("productId").toString();
                String purchaseToken = purchaseJson.get("purchaseToken").toString();

                // All four change buttons start hidden, and each branch below shows only the moves
                // allowed from the current plan. Standard can go up to premium or generous,
                // premium up to generous or down to standard, and generous down to premium or
                // standard. Any other product id shows the message layout with no change buttons.
                binding.upgradePremium.setVisibility(View.GONE);
                binding.upgradeGenerous.setVisibility(View.GONE);
                binding.downgradePremium.setVisibility(View.GONE);
                binding.downgradeStandard.setVisibility(View.GONE);

                if (productId.equals("standard")) {
                    binding.messageText.setText("You have a standard subscription");
                    binding.upgradePremium.setVisibility(View.VISIBLE);
                    binding.upgradeGenerous.setVisibility(View.VISIBLE);
                    binding.upgradePremium.setOnClickListener(view -> {
                        if (skuDetails == null) {
                            return;
                        }
                        for (SkuDetails sku : skuDetails) {
                            if (sku.getSku().equals(PREMIUM)) {
                                // The old purchase token in SubscriptionUpdateParams tells Play
                                // Billing to replace the current subscription instead of adding a
                                // second one.
                                BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(purchaseToken).build();
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).setSubscriptionUpdateParams(updateParams).build();
                                BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                                result.getResponseCode();
                            }
                        }
                    });

                    binding.upgradeGenerous.setOnClickListener(view -> {
                        if (skuDetails == null) {
                            return;
                        }
                        for (SkuDetails sku : skuDetails) {
                            if (sku.getSku().equals(GENEROUS)) {
                                BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(purchaseToken).build();
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).setSubscriptionUpdateParams(updateParams).build();
                                BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                                result.getResponseCode();
                            }
                        }
                    });
                } else if (productId.equals("premium")) {
                    binding.messageText.setText("You have a premium subscription");
                    binding.upgradeGenerous.setVisibility(View.VISIBLE);
                    binding.downgradeStandard.setVisibility(View.VISIBLE);

                    binding.upgradeGenerous.setOnClickListener(view -> {
                        if (skuDetails == null) {
                            return;
                        }
                        for (SkuDetails sku : skuDetails) {
                            if (sku.getSku().equals(GENEROUS)) {
                                BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(purchaseToken).build();
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).setSubscriptionUpdateParams(updateParams).build();
                                BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                                result.getResponseCode();
                            }
                        }
                    });

                    binding.downgradeStandard.setOnClickListener(view -> {
                        if (skuDetails == null) {
                            return;
                        }
                        for (SkuDetails sku : skuDetails) {
                            if (sku.getSku().equals(STANDARD)) {
                                BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(purchaseToken).build();
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).setSubscriptionUpdateParams(updateParams).build();
                                BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                                result.getResponseCode();
                            }
                        }
                    });
                } else if (productId.equals("generous")) {
                    binding.messageText.setText("You have a generous subscription");
                    binding.downgradePremium.setVisibility(View.VISIBLE);
                    binding.downgradeStandard.setVisibility(View.VISIBLE);

                    binding.downgradePremium.setOnClickListener(view -> {
                        if (skuDetails == null) {
                            return;
                        }
                        for (SkuDetails sku : skuDetails) {
                            if (sku.getSku().equals(PREMIUM)) {
                                BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(purchaseToken).build();
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).setSubscriptionUpdateParams(updateParams).build();
                                BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                                result.getResponseCode();
                            }
                        }
                    });

                    binding.downgradeStandard.setOnClickListener(view -> {
                        if (skuDetails == null) {
                            return;
                        }
                        for (SkuDetails sku : skuDetails) {
                            if (sku.getSku().equals(STANDARD)) {
                                BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(purchaseToken).build();
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).setSubscriptionUpdateParams(updateParams).build();
                                BillingResult result = mBillingClient.launchBillingFlow(requireActivity(), params);
                                result.getResponseCode();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Disposes every stored subscription before dropping the binding, so the processing subscriber
     * stops receiving modes for a destroyed view.
     */
    @Override
    public void onDestroyView() {
        while (!mSubs.empty()) {
            mSubs.pop().dispose();
        }
        binding = null;
        super.onDestroyView();
    }

    /**
     * Starts the chain by querying subscription purchases, with this fragment as the listener. Any
     * exception, such as one from a null client, is swallowed and nothing further happens.
     */
    public void doQueryPurchases() {
        try {
            QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
            mBillingClient.queryPurchasesAsync(queryParams, this);
        } catch (Exception ex) {

        }
    }

    /**
     * On success, passes the SKU list to showSubscription. On failure, reruns the whole chain from
     * the purchases query on the main looper after two seconds. The counter goes from 0 to 3 over
     * three retries, and with counter 3 a further failure just returns, leaving the loading state
     * shown.
     */
    @Override
    public void onSkuDetailsResponse(
            @NonNull BillingResult billingResult,
            @Nullable List<SkuDetails> skuDetailsList
    ) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (doQueryPurchasesRetry >= 3) {

                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                doQueryPurchasesRetry++;
                doQueryPurchases();
            }, 2000);
            return;
        }
        showSubscription(skuDetailsList);
    }

    /**
     * Publishes the purchase state to the model, then requests SKU details for the three plans.
     * The billing result code is not checked, so the chain continues with whatever list came back.
     */
    @Override
    public void onQueryPurchasesResponse(
            @NonNull BillingResult billingResult,
            @NonNull List<Purchase> purchases
    ) {
        // An empty list publishes Optional.empty to the model; mPurchase keeps any earlier value.
        if (purchases.size() == 0) {
            mBillingModel.purchase.onNext(Optional.empty());
        }
        // Each purchase is published in order and mPurchase ends up as the last one, so with two
        // purchases only the second drives the layout.
        for (Purchase purchase : purchases) {
            mPurchase = purchase;
            mBillingModel.purchase.onNext(Optional.of(purchase));
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(STANDARD);
        skuList.add(PREMIUM);
        skuList.add(GENEROUS);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        // The response arrives in onSkuDetailsResponse.
        mBillingClient.querySkuDetailsAsync(params.build(), this);
    }
}
