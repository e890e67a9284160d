/*
 * Swaps one fragment at a time into the content area from the drawer, and passes the filter
 * dialog's answers into the FilterViewModel subject that screens share through MainApp. At
 * creation it starts two independent flows. initAds completes the ads-ready signal on an ad answer
 * or after a timeout. initBilling connects the billing client and sends each existing subscription
 * through executePurchase, which runs the server call on its own thread and publishes the member
 * guid. Its completion, and the billing paths that have no purchase, end in executeGetAppConfig.
 * That method reads the member guid at call time, so it has to run after the purchase flow has
 * published it.
 */
package com.dranotro.android.vpngateclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dranotro.android.vpngateclient.constant.SubscriptionProcessingMode;
import com.dranotro.android.vpngateclient.model.AppConfig;
import com.dranotro.android.vpngateclient.model.FilterModel;
import com.dranotro.android.vpngateclient.service.task.GetAppConfigTask;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;
import com.dranotro.android.vpngateclient.service.task.ProcessPurchaseTask;
import com.dranotro.android.vpngateclient.service.task.UpdatePurchaseInfoTask;
import com.dranotro.android.vpngateclient.ui.dialogfilter.DialogFilterFragment;
import com.dranotro.android.vpngateclient.ui.favorite.FavoriteFragment;
import com.dranotro.android.vpngateclient.ui.subscription.SubscriptionFragment;
import com.dranotro.android.vpngateclient.ui.vpngate.VpnGateFragment;
import com.dranotro.android.vpngateclient.ui.vpnpremium.VpnPremiumFragment;
import com.dranotro.android.vpngateclient.viewmodel.AdsViewModel;
import com.dranotro.android.vpngateclient.viewmodel.BillingModel;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.UUID;

import java9.util.Optional;

import org.openapitools.client.models.ProcessPurchaseResponse;
import org.openapitools.client.models.UpdatePurchaseInfoRequest;

/**
 * Hosts the four screens behind the drawer and the filter action, and at start gets going what
 * they wait for: the app config, the ads' start, the billing client and the member guid of the
 * purchases.
 */
public class MainActivity extends AppCompatActivity implements DialogFilterFragment.NoticeDialogListener, PurchasesUpdatedListener {

    /**
     * Log tag for the purchase error below.
     */
    private final String TAG = "MainActivity";
    /**
     * Base path handed to every purchase and config task started from this activity.
     */
    private final String API_BASE_PATH = "https://api.service.example/";
    /**
     * Upper bound of 8000 ms, that is 8 seconds, after which isAdsInitialized is completed whether
     * or not the ad network answered.
     */
    private final long ADS_INIT_TIMEOUT_IN_MS = 8000;
    /**
     * Set by the cast in onCreate; it owns the view models shared with the fragments.
     */
    private MainApp mMainApp;
    /**
     * Taken from MainApp, so a re-created activity writes to the same billing state as the one
     * before it.
     */
    private BillingModel mBillingModel;
    /**
     * ANDROID_ID read in onCreate, sent with purchase updates and config fetches; null until
     * onCreate has run.
     */
    private String mDeviceId;
    private DrawerLayout mDrawerLayout;
    /**
     * Held only so onDestroy can dispose the ads subscription made in initAds.
     */
    private Disposable mPangleSub;

    /**
     * Returns the id read in onCreate, or null if called earlier.
     */
    public String getmDeviceId() {
        return mDeviceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast requires the manifest's application class to be MainApp; any other class fails
        // here with ClassCastException.
        mMainApp = (MainApp) getApplication();
        mBillingModel = mMainApp.BillingModel;
        mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle turns the toolbar's navigation icon into the drawer button, and syncState
        // then matches the icon to whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Returning true marks the tapped item as selected; the drawer closes after the screen
        // swap is queued.
        navigationView.setNavigationItemSelectedListener(item -> {
            showScreen(item);
            mDrawerLayout.closeDrawers();
            return true;
        });
        // After a re-creation the fragment manager has put the last screen back.
        if (savedInstanceState == null) {
            // setCheckedItem does not call the selection listener, so the first screen is shown by
            // calling showScreen directly.
            navigationView.setCheckedItem(R.id.nav_vpngate);
            showScreen(navigationView.getMenu().findItem(R.id.nav_vpngate));
        }

        // Both run on every creation, re-creation included, so a rotation makes a new billing
        // connection and a new ads subscription.
        initAds();
        initBilling();
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate stopped before initAds; disposing ends the subscription together
        // with the activity.
        if (mPangleSub != null) {
            mPangleSub.dispose();
        }
        super.onDestroy();
    }

    /**
     * Any id other than the three checked here, the VPN Gate item included, gets VpnGateFragment.
     * Each call builds a new fragment, even for the screen already shown, so that screen's state
     * starts fresh.
     */
    private void showScreen(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_vpnpremium) {
            fragment = new VpnPremiumFragment();
        } else if (id == R.id.nav_favorite) {
            fragment = new FavoriteFragment();
        } else if (id == R.id.nav_subscription) {
            fragment = new SubscriptionFragment();
        } else {
            fragment = new VpnGateFragment();
        }
        // replace drops the current fragment, and nothing is added to the back stack, so Back does
        // not return to the previous screen; commit runs asynchronously.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment_content_main, fragment)
                .commit();
        // The title follows the menu item's title.
        setTitle(item.getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated menu, which holds the filter action.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // The dialog answers through the three NoticeDialogListener methods below, which this
            // activity implements.
            new DialogFilterFragment().show(getSupportFragmentManager(), DialogFilterFragment.TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogOkClick(DialogFilterFragment dialog, FilterModel model) {
        // Optional.of rejects null, so the dialog must pass a model; subscribers of
        // selectedFilterModel receive the new filter.
        mMainApp.FilterViewModel.selectedFilterModel.onNext(Optional.of(model));
    }

    /**
     * Cancel leaves the current filter as it is.
     */
    @Override
    public void onDialogCancelClick(DialogFilterFragment dialog, FilterModel model) {
    }

    @Override
    public void onDialogClearFilterClick(DialogFilterFragment dialog, FilterModel model) {
        // The empty value tells subscribers that the filter was cleared.
        mMainApp.FilterViewModel.selectedFilterModel.onNext(Optional.empty());
    }

    /**
     * MainApp has set the ad networks going; Pangle answers later on the main thread, replacing
     * the subject's default false. A true already there or the next answer completes
     * isAdsInitialized, and so does the timeout, for an answer that came before this.
     */
    private void initAds() {
        AdsViewModel adsViewModel = mMainApp.AdsViewModel;
        // Posting through a main-looper handler runs the completion on the main thread, whatever
        // thread the subject emits on.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable initialized = () -> adsViewModel.isAdsInitialized.complete(true);
        // The value is read once, at subscribe time. For example, a current false gives skip(1),
        // which drops the replayed false and waits for the next emission. A current true gives
        // skip(0), so the replayed true posts the completion at once. The emitted value itself is
        // not checked.
        mPangleSub = adsViewModel.isPangleAdsInitialized
                .skip(adsViewModel.isPangleAdsInitialized.getValue().orElse(false) ? 0 : 1)
                .subscribe(isInitialized -> handler.post(initialized));
        // This runs even when an answer arrived first, so isAdsInitialized can be completed twice.
        handler.postDelayed(initialized, ADS_INIT_TIMEOUT_IN_MS);
    }

    /**
     * Billing calls back on the main thread. Without billing the client stays absent and the
     * app config is fetched for a non-member; otherwise the member's purchases come first.
     */
    private void initBilling() {
        // Reset before connecting so that waiters block until this connection's outcome; each path
        // of the listener below completes it again.
        mBillingModel.resetIsBillingClientReady();
        // setListener(this) routes purchases made later to onPurchasesUpdated, and the library
        // requires enablePendingPurchases before build.
        BillingClient billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On setup failure no client is published, and the config is fetched with whatever
                // member guid the BillingModel already holds.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    mBillingModel.isBillingClientReady.complete(null);
                    executeGetAppConfig();
                    return;
                }
                // The client is published before readiness completes, so code woken by readiness
                // finds it set.
                mBillingModel.billingClient.onNext(Optional.of(billingClient));
                mBillingModel.isBillingClientReady.complete(null);

                // Only subscriptions are queried; one-time products are not looked at.
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
                billingClient.queryPurchasesAsync(params, (result, purchases) -> {
                    // A failed query and an empty list are treated alike: no purchase is
                    // published, and the config is fetched at once.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases.isEmpty()) {
                        mBillingModel.purchase.onNext(Optional.empty());
                        executeGetAppConfig();
                        return;
                    }
                    // Each purchase goes through with isNew false, so the subscription screen
                    // shows no processing state. Each one ends in its own config fetch, so two
                    // purchases mean two fetches.
                    for (Purchase purchase : purchases) {
                        executePurchase(purchase, false);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only readiness is completed here; the billingClient subject keeps whatever it
                // held.
                mBillingModel.isBillingClientReady.complete(null);
            }
        });
    }

    /**
     * A purchase bought on the subscription screen.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed purchases and a null list return without touching the processing
        // mode.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // isNew true puts the subscription screen into PROCESS_PURCHASE until the task
            // completes.
            executePurchase(purchase, true);
        }
    }

    /**
     * Turns a purchase into the member guid: a known member's purchase is bound to that member,
     * any other one is processed into a member. The app config is fetched again for the member.
     */
    private void executePurchase(Purchase purchase, boolean isNew) {
        // The purchase is published before the server answers, so screens see it even if
        // processing fails.
        mBillingModel.purchase.onNext(Optional.of(purchase));
        if (isNew) {
            mBillingModel.isProcessing.onNext(SubscriptionProcessingMode.PROCESS_PURCHASE);
        }
        IOnTaskCompleted<ProcessPurchaseResponse> listener = new IOnTaskCompleted<ProcessPurchaseResponse>() {
            @Override
            public void onTaskSuccess(ProcessPurchaseResponse response) {
                // A response without a guid publishes an empty Optional, which clears any guid
                // held before.
                mBillingModel.memberGuid.onNext(Optional.ofNullable(response.getMemberGuid()));
            }

            @Override
            public void onTaskError(Exception exception) {
                // Errors are only logged; the member guid stays as it was.
                Log.e(TAG, "Error while processing the purchase: " + exception.getMessage());
            }

            @Override
            public void onComplete() {
                // Only a new purchase set the mode above, so only a new one resets it to NONE. The
                // config is then fetched again for the guid just published.
                if (isNew) {
                    mBillingModel.isProcessing.onNext(SubscriptionProcessingMode.NONE);
                }
                executeGetAppConfig();
            }
        };
        // The guid is read when the purchase arrives. With a guid held, an UpdatePurchaseInfoTask
        // is built from it, the purchase's original JSON and the device id. Without one, a
        // ProcessPurchaseTask is built from the purchase alone. For example, on a first start with
        // no guid, a restored subscription takes ProcessPurchaseTask.
        Optional<UUID> memberGuid = mBillingModel.memberGuid.getValue();
        Runnable task = memberGuid.isPresent()
                ? new UpdatePurchaseInfoTask(this, API_BASE_PATH, mDeviceId,
                        new UpdatePurchaseInfoRequest(memberGuid.get(), purchase.getOriginalJson()), listener)
                : new ProcessPurchaseTask(this, API_BASE_PATH, purchase, listener);
        // Each purchase gets its own thread, so the network call stays off the main thread.
        new Thread(task).start();
    }

    /**
     * The default config stands in only when there is none yet, so a failed later fetch keeps
     * the config already got.
     */
    private void executeGetAppConfig() {
        // Null when no guid is held; the device id is passed either way.
        UUID memberGuid = mBillingModel.memberGuid.getValue().orElse(null);
        new Thread(new GetAppConfigTask(this, API_BASE_PATH, memberGuid, mDeviceId, new AppConfig(),
                new IOnTaskCompleted<AppConfig>() {
                    @Override
                    public void onTaskSuccess(AppConfig appConfig) {
                        // Each success replaces the config published before.
                        mMainApp.VpnGateViewModel.appConfig.onNext(Optional.of(appConfig));
                    }

                    @Override
                    public void onTaskError(Exception exception) {
                        if (mMainApp.VpnGateViewModel.appConfig.getValue().isEmpty()) {
                            mMainApp.VpnGateViewModel.appConfig.onNext(Optional.of(new AppConfig()));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                })).start();
    }
}
