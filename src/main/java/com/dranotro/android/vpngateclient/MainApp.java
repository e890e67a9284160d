/*
 * Application that owns the shared view models and connects ad SDK setup to the remote app config.
 * onCreate registers lifecycle callbacks, builds the update service and starts ad setup. initAds
 * subscribes to VpnGateViewModel.appConfig so that AppConfig follows the latest present value,
 * sets AdColony privacy options and then starts Pangle. The Pangle result is published on
 * AdsViewModel.isPangleAdsInitialized. The lifecycle callbacks close AppBrain activities while the
 * current AppConfig turns those ads off. The three AdMob methods keep a short back-off window:
 * suspendAdmobNow opens it, isAdmobAbleToLoad checks it and resumeAdmob clears it.
 */
package com.dranotro.android.vpngateclient;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adcolony.sdk.AdColonyAppOptions;
import com.appbrain.AppBrainActivity;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.dranotro.android.vpngateclient.model.AppConfig;
import com.dranotro.android.vpngateclient.service.UpdateVpnGateService;
import com.dranotro.android.vpngateclient.viewmodel.AdsViewModel;
import com.dranotro.android.vpngateclient.viewmodel.BillingModel;
import com.dranotro.android.vpngateclient.viewmodel.FilterViewModel;
import com.dranotro.android.vpngateclient.viewmodel.SstpConnModel;
import com.dranotro.android.vpngateclient.viewmodel.VpnGateViewModel;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;

import java9.util.Optional;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class MainApp extends Application {

    public final String TAG = "MainApp";
    public final VpnGateViewModel VpnGateViewModel = new VpnGateViewModel();
    public final AdsViewModel AdsViewModel = new AdsViewModel();
    public final FilterViewModel FilterViewModel = new FilterViewModel();
    public final BillingModel BillingModel = new BillingModel();
    public final SstpConnModel SstpConnModel = new SstpConnModel();

    /**
     * Begins as a default AppConfig and is replaced by each present value from the appConfig
     * stream, so other code reading it sees the latest config.
     */
    public AppConfig AppConfig = new AppConfig();

    /**
     * Length of the AdMob back-off in minutes; used only while admobFailedLastTime is set.
     */
    private double admobSuspendTimeInMinutes = 0.0;
    private UpdateVpnGateService mUpdateVpnGateService;
    /**
     * Null means no back-off is active, and isAdmobAbleToLoad then returns true at once.
     */
    private DateTime admobFailedLastTime;

    public MainApp() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before ad setup starts, so AppBrain activities created later are checked
        // against AppConfig.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl(this));
        mUpdateVpnGateService = new UpdateVpnGateService(this);
        initAds();
    }

    public void initAds() {

        VpnGateViewModel.appConfig.subscribe((c) -> {
            // An empty Optional is ignored, so the last present config, or the default, stays in
            // place.
            if (c.isPresent())
                AppConfig = c.get();
        });
        JSONObject ExtraInfo = new JSONObject();
        AdColonyAppOptions AdColonyAppOption = AdColonyMediationAdapter.getAppOptions();

        AdColonyAppOption.setPrivacyFrameworkRequired("", true);
        AdColonyAppOption.setPrivacyConsentString("", "1");
        // Options are set on the object the AdColony mediation adapter provides, so they apply
        // when AdMob mediation starts AdColony.
        AdColonyAppOption.setPrivacyFrameworkRequired("CCPA", true);
        AdColonyAppOption.setPrivacyConsentString("CCPA", "1");

        initializePangleAds();
    }

    public void initializePangleAds() {

        PAGSdk.init(this, new PAGConfig.Builder()
                .appId(getString(R.string.pangle_app_id))
                .appIcon(R.mipmap.ic_launcher)
                .debugLog(true)
                .supportMultiProcess(false)
                .build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // A value is published on success and on failure, so subscribers always learn how
                // Pangle initialization ended.
                AdsViewModel.isPangleAdsInitialized.onNext(Optional.of(true));
            }

            @Override
            public void fail(int code, String msg) {

                AdsViewModel.isPangleAdsInitialized.onNext(Optional.of(false));
                // Only the numeric code is logged; msg is dropped.
                Log.e(TAG, "PAGInitCallback new api init fail: " + code);
            }
        });
    }

    public void resumeAdmob() {
        // Clearing the time is what ends the back-off, since isAdmobAbleToLoad checks it first.
        admobFailedLastTime = null;
        admobSuspendTimeInMinutes = 0;
    }

    public void suspendAdmobNow() {
        // Starts a 0.5-minute back-off counted from now; calling it again restarts the window.
        admobFailedLastTime = DateTime.now();
        admobSuspendTimeInMinutes = 0.5;
    }

    public boolean isAdmobAbleToLoad() {
        if (admobFailedLastTime == null)
            return true;

        // For example, a failure at 12:00:00 gives 0.5 × 60 = 30 seconds, so loading is allowed
        // again only once now is after 12:00:30.
        boolean result = admobFailedLastTime
                .plusSeconds(
                        (int) Math.round(admobSuspendTimeInMinutes * 60))
                .isBeforeNow();

        return result;
    }

    private static final class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

        private MainApp mMainApp;

        public ActivityLifecycleCallbacksImpl(MainApp MainApp) {
            this.mMainApp = MainApp;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only AppBrain activities are checked; all other activities pass through without
            // change.
            if (activity instanceof AppBrainActivity) {

                // A null config counts as ads disabled; the activity is also closed when global
                // ads or AppBrain interstitials are turned off.
                if (mMainApp.AppConfig == null || !mMainApp.AppConfig.isGlobalAdsEnabled
                        || !mMainApp.AppConfig.appbrain_isInterstitialAdEnabled) {
                    try {
                        // Exceptions from finish are ignored, so a failed close cannot crash the
                        // app.
                        activity.finish();
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

            // The same check runs again at start, so a config replaced between create and start is
            // still applied.
            if (activity instanceof AppBrainActivity) {

                if (mMainApp.AppConfig == null || !mMainApp.AppConfig.isGlobalAdsEnabled
                        || !mMainApp.AppConfig.appbrain_isInterstitialAdEnabled) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }
}
