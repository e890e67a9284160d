/*
 * Hosts the screen for one chosen VPN server: it waits for app config, member id and a selected
 * free or premium server item from shared view models, binds the matching VPN service and then
 * starts an OpenVPN or SSTP tunnel. Free servers fetch fresh details first; premium servers
 * request access credentials first. After VPN permission is granted, the actual start waits on
 * several CompletableFutures (config ready, service bound, profile bound, ads ready), so ads can
 * load and show before the tunnel comes up. Interstitial, rewarded and rewarded-interstitial ads
 * from several SDKs are loaded in parallel, and loaded ads go into a queue that a background
 * thread shows one at a time. OpenVPN status, log and byte counts arrive through VpnStatus
 * listener callbacks and are shown in the status views.
 */
package com.dranotro.android.vpngateclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.dranotro.android.vpngateclient.MainApp;
import com.dranotro.android.vpngateclient.R;
import com.dranotro.android.vpngateclient.constant.SstpConnState;
import com.dranotro.android.vpngateclient.databinding.ActivityVpnGateConnBinding;
import com.dranotro.android.vpngateclient.model.AppConfig;
import com.dranotro.android.vpngateclient.model.ConfigData;
import com.dranotro.android.vpngateclient.model.TaskThread;
import com.dranotro.android.vpngateclient.service.task.AddToFavoriteTask;
import com.dranotro.android.vpngateclient.service.task.GetVpnGateDetails;
import com.dranotro.android.vpngateclient.service.task.IOnDetailsTaskCompleted;
import com.dranotro.android.vpngateclient.service.task.IOnRequestAccessTaskCompleted;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;
import com.dranotro.android.vpngateclient.service.task.RequestAccessVpnPremiumTask;
import com.dranotro.android.vpngateclient.util.ManualResetEvent;
import com.dranotro.android.vpngateclient.viewmodel.AdsViewModel;
import com.dranotro.android.vpngateclient.viewmodel.VpnGateViewModel;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.PasswordCache;
import de.blinkt.openvpn.core.Preferences;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import java9.util.Optional;
import java9.util.concurrent.CompletableFuture;

import kittoku.osc.preference.OscPrefKey;
import kittoku.osc.preference.accessor.BooleanKt;
import kittoku.osc.preference.accessor.IntKt;
import kittoku.osc.preference.accessor.StringKt;
import kittoku.osc.service.SstpVpnService;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.openapitools.client.models.GetVpnGateListResponse;
import org.openapitools.client.models.GetVpnPremiumListResponse;
import org.openapitools.client.models.RequestAccessResponse;

/**
 * Registered with VpnStatus as state, byte-count and log listener in onCreate and removed in
 * onDestroy. The three task callback interfaces get results from the favorite, premium-access and
 * details background tasks, which all receive this activity as their listener.
 */
public class VpnGateConnActivity extends AppCompatActivity implements ActivityResultCallback<ActivityResult>,
        VpnStatus.StateListener, VpnStatus.ByteCountListener, VpnStatus.LogListener, IOnTaskCompleted<Void>, IOnRequestAccessTaskCompleted, IOnDetailsTaskCompleted {
    private final String TAG = VpnGateConnActivity.class.getSimpleName();
    /**
     * Pause after each queued ad is shown, so the ad thread never opens two full-screen ads back
     * to back.
     */
    private final long QUEUE_GAP_DELAY_IN_MS = 1000;

    private ActivityVpnGateConnBinding binding;
    private IOpenVPNServiceInternal mOpenVpnService;
    private UUID mMemberGuid;
    private String mDeviceId;
    private Messenger mServiceMessenger = null;
    /**
     * Shared by both service connections: whichever of the OpenVPN or SSTP service binds first
     * completes it, and later complete calls have no effect. The server start in onCreate waits on
     * it together with mIsConfigReady.
     */
    private final CompletableFuture<Boolean> mIsServiceBound = new CompletableFuture<>();
    private final ServiceConnection mOpenVpnServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The same binder is used both as the AIDL interface for calls such as isStarted and
            // stopVPN and as a Messenger target.
            mOpenVpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
            mServiceMessenger = new Messenger(service);

            // Complete the boolean flag when service is connected
            mIsServiceBound.complete(true);
        }
        // Left empty, so after an unexpected disconnect mOpenVpnService keeps the old binder and
        // mIsServiceBound stays complete.
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    private SstpVpnService mSstpVpnService;
    private final ServiceConnection mSstpVpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works only because SstpVpnService is bound in-process and returns its
            // LocalBinder, which gives direct access to the service object.
            SstpVpnService.LocalBinder testBind = (SstpVpnService.LocalBinder) binder;
            mSstpVpnService = testBind.getService();

            // Complete the boolean flag when service is connected
            mIsServiceBound.complete(true);
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    private MainApp mMainApp;
    /**
     * Completed once, the first time an AppConfig arrives; every ad initializer and the server
     * start wait on it before reading mAppConfig.
     */
    private CompletableFuture<Boolean> mIsConfigReady = new CompletableFuture<>();
    /**
     * One subject per ad kind; every loader path, on success, failure or when the kind is
     * disabled, emits true, and initAds waits for all three to emit once before ads count as
     * ready.
     */
    private PublishSubject<Boolean> mInterstitialAdLoaded = PublishSubject.create();
    private PublishSubject<Boolean> mRewardedAdLoaded = PublishSubject.create();
    private PublishSubject<Boolean> mRewardedInterstitialAdLoaded = PublishSubject.create();
    /**
     * Default number of seconds initAds waits for the three ad subjects; it is replaced only by a
     * positive value from the config.
     */
    private int adsTakeoverTimeoutInSecond = 8;
    private AppConfig mAppConfig;
    private VpnGateViewModel mVpnGateViewModel;
    private AdsViewModel mAdsViewModel;
    /**
     * True while a premium item is selected; it switches the check-IP button label and target
     * page.
     */
    private boolean isPremium = false;
    /**
     * Set by the broadcast receiver before it finishes the activity; onResume uses it to clear
     * both selected items once.
     */
    private boolean isVpnStopped = false;
    /**
     * Becomes true after any su command exits with 0, so the chown fix runs at most once per
     * activity instance.
     */
    private boolean mCmfixed = false;

    // for connecting from viewmodel
    private VpnProfile mSelectedProfile;
    private GetVpnGateListResponse mVpnGateItem;
    private GetVpnPremiumListResponse mVpnPremiumItem;
    private RequestAccessResponse mRequestAccessResponse;
    /**
     * Protocol of the selected item: 1 OpenVPN TCP, 2 SSTP, 3 OpenVPN UDP. It stays 0 until an
     * item arrives, and then binding, disconnect and onDestroy unbinding all skip their protocol
     * branches.
     */
    private int mProtocol = 0;
    private ActivityResultLauncher<Intent> mUserPermissionLauncher;
    /**
     * Passwords typed in askForPW that the user chose not to save; they are passed to
     * needUserPWInput so a later check counts them as supplied.
     */
    private String mTransientCertOrPCKS12PW;
    private String mTransientAuthPW;
    /**
     * Credentials for the tunnel, filled from the SSTP config JSON or from the premium access
     * response; empty strings mean none, which makes onActivityResult prompt the user.
     */
    private String mUsername = "", mPassword = "";
    /**
     * Gates updateByteCount: traffic text is written only after OpenVPN has reported CONNECTED at
     * least once.
     */
    private boolean isConnected = false;

    /**
     * Completed once the VPN profile or credentials are ready; onActivityResult defers the real
     * connect until then, because permission may be granted before the details or access task
     * finishes.
     */
    private final CompletableFuture<Boolean> mIsVpnBound = new CompletableFuture<>();

    /**
     * Shared by all AppBrain loads; a queued show task reads this field when it runs, so it shows
     * whatever builder was assigned last.
     */
    private InterstitialBuilder interstitialBuilder;
    /**
     * Start time of the current ad round, set in initAds; triggerAdsReady measures elapsed time
     * from it, and while null it completes readiness at once.
     */
    private DateTime mAdsStartTime;
    private Disposable mAdsReadySubs;
    /**
     * Producer side: SDK load callbacks put show tasks here; consumer side: runShowingAds takes
     * and runs them in order.
     */
    private BlockingQueue<Runnable> mQueueShowingAds = new LinkedBlockingQueue<>();
    private Thread mThreadShowingAds;
    /**
     * Wakes the ad thread when a task is queued; each producer calls set right after put.
     */
    private ManualResetEvent mAdsResetEvent = new ManualResetEvent(false);

    /**
     * Each runner owns a HandlerThread and a self-reposting runnable that reloads its ad kind at a
     * fixed interval until stopped in onDestroy.
     */
    private TaskThread mInterstitialAdRunner;
    private TaskThread mRewardedAdRunner ;
    private TaskThread mRewardedInterstitialAdRunner ;
    private TaskThread getVpnGateDetailsTask;
    private TaskThread requestAccessVpnPremiumTask;
    /**
     * Every long-lived Rx subscription is pushed here so onDestroy can dispose them all.
     */
    private final Stack<Disposable> mSubs=new Stack<Disposable>();
    /**
     * Loop condition of the ad thread; onDestroy sets it before interrupting the thread.
     */
    private boolean isDestroying = false;
    /**
     * Last seen values from the zipped stream; comparing against them stops repeated emissions of
     * the same config, member or item from rebinding or restarting the connection.
     */
    private AppConfig prevAppConfig = null;
    private UUID prevMemberGuid = null;
    /**
     * Set just before stopping OpenVPN so a startOpenVpn continuation that fires late does not
     * restart the tunnel after disconnect.
     */
    private boolean mIsDisconnecting = false;
    private GetVpnGateListResponse prevSelectedVpnGateItem = null;
    private GetVpnPremiumListResponse prevSelectedVpnPremiumItem = null;
    private TextView statusText;
    /**
     * Finishes the screen when another component broadcasts that the VPN stopped; intents without
     * the flag or with it false are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("vpngateclient.broadcast_action")) {
                if (intent.getBooleanExtra("isVpnStopped", false)) {
                    isVpnStopped = true;
                    finish();
                }
            }
        }
    };
    /**
     * Non-null only while an automatic disconnect is pending after a details error; the disconnect
     * button cancels it so a manual press does not run disconnect twice.
     */
    private Handler getDetailsErrorHandler = null;
    /**
     * Reuses the disconnect button handler so the automatic path stops the tunnel, clears the
     * selection and finishes exactly like a manual press.
     */
    private final Runnable getDetailsErrorRunnable = () -> {
        binding.disconnectButton.callOnClick();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityVpnGateConnBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The application object owns the shared view models and billing and SSTP models that this
        // screen only reads from and publishes to.
        mMainApp = (MainApp) getApplication();
        //뷰모델
        mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Shared singletons held by the application, so selections and config survive this
        // activity and are reset through them on disconnect.
        mVpnGateViewModel = mMainApp.VpnGateViewModel;
        mAdsViewModel = mMainApp.AdsViewModel;
        // vpn permission launcher
        mUserPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
        // Registered here and unregistered unconditionally in onDestroy, so the two calls must
        // stay paired.
        initBroadcastReceiver();
        binding.checkIpButton.setText("Check IP");
        // Opens an external browser page; premium sessions get a different target page than free
        // ones.
        binding.checkIpButton.setOnClickListener(v -> {
            String openUrl = "https://www.whatismyip.com";
            if (isPremium){
                openUrl = "https://www.google.com/";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
            startActivity(intent);
        });
        binding.disconnectButton.setVisibility(View.INVISIBLE);
        // Disconnect path: cancel any pending auto-disconnect, stop the tunnel for the active
        // protocol, publish the disconnected state, clear both selections and close the screen.
        binding.disconnectButton.setOnClickListener(v -> {
            if (getDetailsErrorHandler != null){
                getDetailsErrorHandler.removeCallbacks(getDetailsErrorRunnable);
                getDetailsErrorHandler = null;
            }
            // With mProtocol 0 (no item yet) neither service is stopped, but the selections are
            // still cleared and the activity still finishes.
            switch (mProtocol){
                case 2:
                    mSstpVpnService.stopVpn();
                    break;
                case 1:
                case 3:
                    try {
                        // Set before stopVPN so a pending startOpenVpn continuation sees it and
                        // skips launching.
                        mIsDisconnecting = true;
                        mOpenVpnService.stopVPN(false);
                    } catch (RemoteException e) {
                        VpnStatus.logException(e);
                    }
                    break;
            }
            // Emptying both selections lets other screens see no server is active and makes the
            // zip handler reset its prev values.
            mVpnGateViewModel.isDisconnected.onNext(true);
            mVpnGateViewModel.selectedVpnGateItem.onNext(Optional.empty());
            mVpnGateViewModel.selectedVpnPremiumItem.onNext(Optional.empty());
            finish();
        });
        statusText = binding.statusText;
        statusText.setText("Loading");

        // Listeners are attached before any connect starts so the first OpenVPN state and byte
        // updates are not missed.
        addStateListener();
        addLogListener();
        addByteCountListener();

        // wait for appConfig, memberGuid and the selected server items
        List<Observable<?>> list = Arrays.asList(
                mVpnGateViewModel.appConfig,
                mMainApp.BillingModel.memberGuid,
                mVpnGateViewModel.selectedVpnGateItem,
                mVpnGateViewModel.selectedVpnPremiumItem
        );
        // zip pairs the n-th emission of each source, so the handler runs only after all four
        // streams have emitted again; the zipped array is ignored and current values are read with
        // getValue instead.
        mSubs.push(Observable.zip(
                list, list1 -> list1
        ).subscribe(objects -> {
            // Each stream holds an Optional so an empty value can mean logged out, no config or no
            // selection.
            Optional<AppConfig> appConfig = mVpnGateViewModel.appConfig.getValue();
            Optional<UUID> memberGuid = mMainApp.BillingModel.memberGuid.getValue();
            Optional<GetVpnGateListResponse> selectedVpnGateItem = mVpnGateViewModel.selectedVpnGateItem.getValue();
            Optional<GetVpnPremiumListResponse> selectedVpnPremiumItem = mVpnGateViewModel.selectedVpnPremiumItem.getValue();

            // 로그인 안했을 때 empty 반환
            if (memberGuid.isEmpty()){
                // Without a member id the favorite button is hidden and prevMemberGuid is reset,
                // so logging in again shows it anew.
                binding.favoriteLayout.setVisibility(View.GONE);
                prevMemberGuid = null;
            }
            else if (!memberGuid.get().equals(prevMemberGuid)){
                // The favorite button is shown only for free items, since it sends mVpnGateItem's
                // id.
                mMemberGuid = memberGuid.get();
                if (!selectedVpnGateItem.isEmpty()){
                    binding.favoriteLayout.setVisibility(View.VISIBLE);
                    binding.favoriteLayout.setOnClickListener(view -> executeAddToFavorite(mVpnGateItem.getId()));
                }
                prevMemberGuid = mMemberGuid;
            }
            // appConfig 업데이트가 들어왔을 시
            if (appConfig.isPresent() && !appConfig.get().equals(prevAppConfig)){
                // Only a config different from the previous one passes, so banners and ad threads
                // are not created again on repeated emissions.
                mAppConfig = appConfig.get();
                // A zero or negative timeout in the config keeps the default of 8 seconds.
                if (mAppConfig.adsTakeoverTimeoutInSecond > 0){
                    adsTakeoverTimeoutInSecond = mAppConfig.adsTakeoverTimeoutInSecond;
                }
                // Starts the ad queue thread once, before any ad is loaded, so queued ads have a
                // consumer.
                initShowingAds();
                // Unblocks the ad initializers and the connection start that wait on the config;
                // later configs do not complete it again.
                mIsConfigReady.complete(true);
                // configure banner ads
                runOnUiThread(() ->{
                    // admob banner
                    showAdmobBannerAd(binding.topAdViewContainer);
                    // Each container slot asks every SDK in turn; each method checks its own
                    // enable flags and adds its view only when allowed.
                    showAdmobBannerAd(binding.bottomAdViewContainer);

                    // yandex
                    if (!mAppConfig.admob_isTopAdEnabled || !mAppConfig.yandex_isBannerAdFallback)
                        showYandexBannerAds(binding.topAdViewContainer);
                    // Yandex fills a slot directly when AdMob is off for that slot or Yandex is
                    // not set as fallback; otherwise Yandex appears only after AdMob fails or
                    // cannot load. Example: top AdMob on and fallback on means no direct Yandex
                    // banner at the top.
                    if (!mAppConfig.admob_isBottomAdEnabled || !mAppConfig.yandex_isBannerAdFallback)
                        showYandexBannerAds(binding.bottomAdViewContainer);

                    // appbrain
                    showAppBrainBannerAd(binding.topAdViewContainer);
                    showAppBrainBannerAd(binding.bottomAdViewContainer);

                    //pangle
                    showPangleBannerAd(binding.topAdViewContainer);
                    showPangleBannerAd(binding.bottomAdViewContainer);
                });
                // Recorded last, after the banner work is scheduled, so a later identical config
                // is skipped.
                prevAppConfig = appConfig.get();
            }
            // Free server path: clear the premium flag, bind the service for its protocol, show
            // the item, then fetch its fresh details once config and service are ready.
            if (selectedVpnGateItem.isPresent()){
                if (!selectedVpnGateItem.get().equals(prevSelectedVpnGateItem)){
                    Log.d(TAG, "selectedVpnGateItem != prevSelectedVpnGateItem");
                    mVpnGateItem = selectedVpnGateItem.get();
                    prevSelectedVpnGateItem = mVpnGateItem;
                    isPremium = false;
                    // Runs when both futures are done, on whichever thread completes the last one;
                    // fetching details needs both config and a bound service.
                    CompletableFuture.allOf(mIsConfigReady, mIsServiceBound).thenRun(() -> {
                        Boolean r1 = mIsConfigReady.join();
                        Boolean r2 = mIsServiceBound.join();
                        Log.d(TAG,"executeGetVpnGateDetails");
                        executeGetVpnGateDetails();
                    });
                    // Protocol is read after the continuation is registered, but the continuation
                    // cannot fire before a service is bound, and binding happens only after this
                    // line.
                    mProtocol = mVpnGateItem.getProtocol();
                    switch (mProtocol){
                        case 1:
                            bindOpenVpnService();
                            break;
                        case 2:
                            bindSstpVpnService();
                            break;
                        case 3:
                            bindOpenVpnService();
                            break;
                    }
                    // Shows the list data right away; the details result later replaces
                    // mVpnGateItem with fresh data.
                    bindItem(mVpnGateItem);
                }
            }
            else {
                prevSelectedVpnGateItem = null;
            }

            // Premium path: bind the protocol's service, then once config and service are ready
            // show the item and request access credentials.
            if (selectedVpnPremiumItem.isPresent()){
                if (!selectedVpnPremiumItem.get().equals(prevSelectedVpnPremiumItem)){
                    Log.d(TAG, "selectedVpnPremiumItem != prevSelectedVpnPremiumItem");
                    mVpnPremiumItem = selectedVpnPremiumItem.get();
                    prevSelectedVpnPremiumItem = mVpnPremiumItem;
                    isPremium = true;
                    // startVpnPremiumFromViewModel needs the config and a bound service, so it
                    // waits on both futures.
                    CompletableFuture.allOf(mIsConfigReady, mIsServiceBound).thenRun(() -> {
                        Boolean r1 = mIsConfigReady.join();
                        Boolean r2 = mIsServiceBound.join();
                        Log.d(TAG,"startVpnPremiumFromViewModel");
                        startVpnPremiumFromViewModel();
                    });
                    // Protocol codes match the free path: 1 and 3 are OpenVPN, 2 is SSTP; other
                    // values bind nothing, which leaves mIsServiceBound incomplete.
                    mProtocol = mVpnPremiumItem.getProtocol();
                    switch (mProtocol){
                        case 1:
                            bindOpenVpnService();
                            break;
                        case 2:
                            bindSstpVpnService();
                            break;
                        case 3:
                            bindOpenVpnService();
                            break;
                    }
                }
            }
            else {
                prevSelectedVpnPremiumItem = null;
            }

            // Runs on every zipped emission, so the label follows whichever item set isPremium
            // last.
            if (isPremium){
                binding.checkIpButton.setText("Open Browser");
            }
            else {
                binding.checkIpButton.setText("Check IP");
            }
        }));
    }

    /**
     * Returns early when ads are off globally or the thread already exists, so at most one
     * consumer thread runs.
     */
    private void initShowingAds() {
        if (!mAppConfig.isGlobalAdsEnabled || mThreadShowingAds != null)
            return;
        // A plain thread rather than a handler, because runShowingAds blocks on the queue and the
        // reset event.
        mThreadShowingAds = new Thread(this::runShowingAds);
        mThreadShowingAds.start();
    }

    /**
     * Consumer loop: sleeps on the reset event while the queue is empty, otherwise runs one queued
     * show task and pauses QUEUE_GAP_DELAY_IN_MS before the next.
     */
    private void runShowingAds() {
        while (!isDestroying){
            // Reset comes before the empty check, so a task queued and signalled after the reset
            // still wakes the waitOne below.
            mAdsResetEvent.reset();
            // Errors from waitOne are swallowed and the loop re-checks isDestroying, which is how
            // onDestroy's interrupt ends the thread.
            if (mQueueShowingAds.isEmpty()){
                try {
                    mAdsResetEvent.waitOne();
                }
                catch (Exception ignored){
                }
            }
            else {
                Runnable runnable;
                try {
                    // The queue is non-empty here and this thread is its only consumer, so take
                    // normally returns without blocking.
                    runnable = mQueueShowingAds.take();
                }
                catch (Exception ignored){
                    continue;
                }
                if (runnable == null)
                    continue;
                // Show tasks post the actual show call to the UI thread themselves, since this
                // loop runs on the background thread.
                runnable.run();
                try {
                    // Example: three ads loaded together are shown about one second apart, in the
                    // order their load callbacks queued them.
                    Thread.sleep(QUEUE_GAP_DELAY_IN_MS);
                }
                catch (Exception ignored){}
            }
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; completion is signalled through
     * mOpenVpnServiceConnection.
     */
    private void bindOpenVpnService(){
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, mOpenVpnServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Bound with the same action used later to start the SSTP connection; the connection callback
     * completes mIsServiceBound.
     */
    private void bindSstpVpnService() {
        Intent intent = new Intent(this, SstpVpnService.class);
        intent.setAction("kittoku.osc.connect");
        bindService(intent, mSstpVpnServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called after fresh details arrive; binds the item into the view and profile, then launches
     * the protocol, with OpenVPN reading the profile and SSTP reading credentials from JSON config
     * data.
     */
    private void startVpnGateFromViewModel() {
        try {
            // Parses the OpenVPN profile and completes mIsVpnBound before any launch, so
            // onActivityResult can continue right after permission.
            bindVpnGateItem();
            switch (mProtocol){
                case 1:     // openvpn TCP
                case 3: {   // openvpn UDP
                    launchOpenVpn();
                    break;
                }
                case 2: {   // SSTP
                    // For SSTP the config data is JSON holding username, password and port; for
                    // OpenVPN it is a Base64 profile handled in bindVpnGateItem.
                    String rawConfigData = mVpnGateItem.getConfigData();
                    Moshi moshi = new Moshi.Builder().build();
                    JsonAdapter<ConfigData> jsonAdapter = moshi.adapter(ConfigData.class);

                    ConfigData configData = null;
                    try {
                        configData = jsonAdapter.fromJson(rawConfigData);
                    }
                    catch (Exception ignored){
                        Log.e(TAG, "Error while parsing config data.");
                    }
                    // A missing or unparsable SSTP config stops here silently; no error text is
                    // shown.
                    if (configData == null)
                        return;
                    mUsername = configData.username;
                    mPassword = configData.password;
                    // The free SSTP server is reached at the item's IP address with the port from
                    // its config.
                    launchSstpVpn(mVpnGateItem.getIpAddress(), configData.port);
                    break;
                }
            }
        }
        catch (Exception ignored){
            // Any runtime failure while binding or launching shows an error and reveals the
            // disconnect button so the user can leave.
            Log.e(TAG, "error while startVpnFromViewModel");
            binding.statusText.setText("Error while connecting to VPN server.");
            binding.disconnectButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only shows the item and starts the access request; the launch happens later in
     * onRequestAccessSuccess.
     */
    private void startVpnPremiumFromViewModel() {
        try {
            bindVpnPremiumItem();
        }
        catch (Exception ignored){
            Log.e(TAG, "error while startVpnPremiumFromViewModel");
        }
    }

    /**
     * Checks the profile, runs the optional root fixes and then either asks for VPN permission or
     * goes straight to onActivityResult when permission is already granted.
     */
    private void launchOpenVpn() {
        Log.d(TAG, "launchOpenVpn");
        try {
            // Any exception here, including a missing binder, abandons the launch, as does a
            // tunnel already running.
            if (mOpenVpnService.isStarted())
                return;
        }
        catch (Exception ignored){
            return;
        }
        // checkProfile returns a string resource id; anything other than no_error_found is shown
        // as a config error dialog and the launch stops.
        int result = mSelectedProfile.checkProfile(this);
        if (result != R.string.no_error_found) {
            showConfigErrorDialog(result);
            return;
        }
        // prepare returns null when this app already holds VPN permission, otherwise an intent for
        // the system consent screen.
        Intent intent = VpnService.prepare(this);

        SharedPreferences prefs = Preferences.getDefaultSharedPreferences(this);
        // Both flags come from the OpenVPN library's preferences and run su commands only when
        // enabled.
        boolean useCM9Fix = prefs.getBoolean("useCM9Fix", false);
        boolean loadTunModule = prefs.getBoolean("loadTunModule", false);
        if(loadTunModule) {
            execeuteSUcmd("insmod /system/lib/modules/tun.ko");
        }
        // mCmfixed keeps the chown from running again after any earlier su command succeeded.
        if(useCM9Fix && !mCmfixed)
        {
            execeuteSUcmd("chown system /dev/tun");

        }

        // Protocol is OpenVPN
        if (intent != null) {
            // Publishes a waiting-for-user state so listeners, including updateState, know the
            // consent screen is up.
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                mUserPermissionLauncher.launch(intent);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            // Feeds a synthetic OK result into the same callback the launcher uses, so both paths
            // continue identically.
            onActivityResult(new ActivityResult(Activity.RESULT_OK, intent));
        }
    }

    /**
     * Writes the SSTP client's preferences (host, port, credentials, certificate checking off) and
     * then gets VPN permission; the service reads these prefs when connecting.
     */
    private void launchSstpVpn(String ipAddress, int port) {
        Log.d(TAG, "launchSstpVpn");
        // The CONNECTING state is published before permission, so the status subscription in
        // connectSstpVpn, once made, shows it first.
        mMainApp.SstpConnModel.sstpConnState.onNext(SstpConnState.CONNECTING);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Must run before the service is started in connectSstpVpn, because the connection
        // settings reach it only through these preferences.
        StringKt.setStringPrefValue(ipAddress, OscPrefKey.HOME_HOSTNAME, sharedPref);
        IntKt.setIntPrefValue(port, OscPrefKey.SSL_PORT, sharedPref);
        StringKt.setStringPrefValue(mUsername, OscPrefKey.HOME_USERNAME, sharedPref);
        StringKt.setStringPrefValue(mPassword, OscPrefKey.HOME_PASSWORD, sharedPref);
        BooleanKt.setBooleanPrefValue(false, OscPrefKey.SSL_DO_VERIFY, sharedPref);
        // Same permission handshake as for OpenVPN, ending in onActivityResult with an OK or user
        // result.
        Intent intent = VpnService.prepare(this);
        if (intent != null){
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                mUserPermissionLauncher.launch(intent);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            onActivityResult(new ActivityResult(Activity.RESULT_OK, intent));
        }
    }

    /**
     * vpnok is the string resource id returned by checkProfile and is shown as the dialog message.
     */
    private void showConfigErrorDialog(int vpnok) {
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle(R.string.config_error_found);
        d.setMessage(vpnok);
        d.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Ignore
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // The dismiss listener is set only on API 22 and later.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1){
            setOnDismissListener(d);
        }
        d.show();

    }

    private void setOnDismissListener(AlertDialog.Builder d) {
        d.setOnDismissListener(dialog -> {});
    }

    /**
     * Runs the command through su and waits for it; exit code 0 marks the root fix as done, and
     * failures are only logged.
     */
    private void execeuteSUcmd(String command) {
        try {
            Process p = new ProcessBuilder("su", "-c", command).start();
            int ret = p.waitFor();
            // Any non-zero exit, for example when su is missing or denied, leaves mCmfixed false
            // so the fix is tried on the next launch.
            if(ret==0)
                mCmfixed=true;
        } catch (InterruptedException | IOException e) {
            VpnStatus.logException("SU command", e);
        }
    }

    /**
     * Speed is in bits per second and shown in Mbps to one decimal, e.g. 15,360,000 gives 15.36,
     * rounded HALF_UP to 15.4.
     */
    private void setSpeed(@NonNull TextView textView, GetVpnGateListResponse item){
        try {
            long speed = item.getSpeed();
            // Any failure, such as a null speed unboxing, leaves the text unchanged.
            textView.setText("Speed: " + new BigDecimal((double) speed/1000000).setScale(1, RoundingMode.HALF_UP) + " Mbps");
        }
        catch (Exception ignored){
        }
    }

    /**
     * Shows a free server's list fields and the protocol name, reading mProtocol rather than the
     * item, so mProtocol must already be set.
     */
    public void bindItem(GetVpnGateListResponse item) {
        binding.hostName.setText("Host Name: " + item.getHostName());
        binding.ipAddress.setVisibility(View.VISIBLE);
        binding.ipAddress.setText("IP Address: " + item.getIpAddress());
        String protocolString = "Unknown";
        switch (mProtocol) {
            case 1:
                protocolString = "OpenVPN TCP";
                break;
            case 2:
                protocolString = "SSTP";
                break;
            case 3:
                protocolString = "OpenVPN UDP";
                break;
        }
        binding.protocol.setText("Protocol: " + protocolString);

        binding.speed.setVisibility(View.VISIBLE);
        setSpeed(binding.speed, item);

        binding.ping.setVisibility(View.VISIBLE);
        binding.ping.setText("Ping: " + item.getPing() + " ms");

        binding.country.setText("Country: " + item.getCountryLong());
        binding.numVpnSessions.setVisibility(View.VISIBLE);
        binding.numVpnSessions.setText("VPN Sessions: " + item.getNumVpnSessions());
        binding.logType.setText("Log Type: " + item.getLogType());
        binding.operator.setVisibility(View.VISIBLE);
        binding.operator.setText("Operator: " + item.getOperator());
        // Server load is only known for premium items and is hidden here.
        binding.serverLoad.setVisibility(View.GONE);
    }

    /**
     * For OpenVPN, Base64-decodes the item's config data, parses it into a VpnProfile and stores
     * it as mSelectedProfile; SSTP needs no profile. Completes mIsVpnBound last.
     */
    private void bindVpnGateItem() {
        bindItem(mVpnGateItem);
        // configure mSelectedProfile
        switch (mProtocol) {
            case 1:
            case 3:
                String configData = mVpnGateItem.getConfigData();
                // Free items carry the OpenVPN profile Base64-encoded, while premium access
                // responses carry it as plain text.
                byte[] decodedBytesFromConfigData = Base64.decode(configData, Base64.DEFAULT);
                String decodedConfigData = new String(decodedBytesFromConfigData);
                StringReader configReader = new StringReader(decodedConfigData);
                ConfigParser configParser = new ConfigParser();
                VpnProfile vp = null;
                try {
                    configParser.parseConfig(configReader);
                    vp = configParser.convertProfile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse failure logs the error and returns before mIsVpnBound completes, so
                // onActivityResult's connect step never runs for this attempt.
                if (vp == null) {
                    VpnStatus.logError(R.string.shortcut_profile_notfound);
                    return;
                }
                mSelectedProfile = vp;
                break;
        }

        // For SSTP this is reached directly, since its credentials are parsed later in
        // startVpnGateFromViewModel.
        mIsVpnBound.complete(true);
    }

    /**
     * Posts the details request to a fresh HandlerThread; the result returns via
     * onDetailsTaskSuccess or onDetailsTaskError, which is how the free connect continues.
     */
    private void executeGetVpnGateDetails(){
        getVpnGateDetailsTask = new TaskThread();
        getVpnGateDetailsTask.handlerThread = new HandlerThread("GetVpnGateDetails");
        getVpnGateDetailsTask.handlerThread.start();
        getVpnGateDetailsTask.looper = getVpnGateDetailsTask.handlerThread.getLooper();
        // This activity is passed both as context and as the details callback target.
        getVpnGateDetailsTask.runnable = new GetVpnGateDetails(this, "https://api.service.example/", mVpnGateItem.getId(), this);
        new Handler(getVpnGateDetailsTask.looper).post(getVpnGateDetailsTask.runnable);
    }

    /**
     * Shows premium fields, hiding ones that premium items lack (IP, speed, ping, sessions,
     * operator), then starts the access request that supplies credentials and config.
     */
    private void bindVpnPremiumItem() {
        GetVpnPremiumListResponse item = mVpnPremiumItem;
        binding.hostName.setText("Host Name: " + item.getHostName());
        // The premium server address is not shown; it arrives only in the access response.
        binding.ipAddress.setVisibility(View.GONE);
        String protocolString = "Unknown";
        switch (mProtocol) {
            case 1:
                protocolString = "OpenVPN TCP";
                break;
            case 2:
                protocolString = "SSTP";
                break;
            case 3:
                protocolString = "OpenVPN UDP";
                break;
        }
        binding.protocol.setText("Protocol: " + protocolString);
        binding.speed.setVisibility(View.GONE);
        binding.ping.setVisibility(View.GONE);
        binding.country.setText("Country: " + item.getCountryLong());
        binding.numVpnSessions.setVisibility(View.GONE);
        binding.logType.setText("Log Type: " + item.getLogType());
        binding.operator.setVisibility(View.GONE);
        binding.serverLoad.setVisibility(View.VISIBLE);
        binding.serverLoad.setText("Server Load: " + item.getServerLoad() + " %");
        // Must run after mMemberGuid and mDeviceId are set, because the request sends both.
        executeRequestAccessVpnPremium();
    }

    /**
     * Same HandlerThread pattern as the details task; the result reaches onRequestAccessSuccess or
     * onRequestAccessError on this activity.
     */
    private void executeRequestAccessVpnPremium() {
        requestAccessVpnPremiumTask = new TaskThread();
        requestAccessVpnPremiumTask.handlerThread = new HandlerThread("GetVpnListTask");
        requestAccessVpnPremiumTask.handlerThread.start();
        requestAccessVpnPremiumTask.looper = requestAccessVpnPremiumTask.handlerThread.getLooper();
        requestAccessVpnPremiumTask.runnable = new RequestAccessVpnPremiumTask(this, "https://api.service.example/", mMemberGuid, mDeviceId, mVpnPremiumItem.getId(), this);
        new Handler(requestAccessVpnPremiumTask.looper).post(requestAccessVpnPremiumTask.runnable);
    }

    /**
     * Registers this activity with the static VpnStatus so updateState receives OpenVPN state
     * changes.
     */
    public void addStateListener() {
        VpnStatus.addStateListener(this);
    }

    public void addLogListener() {
        VpnStatus.addLogListener(this);
    }

    public void addByteCountListener() {
        VpnStatus.addByteCountListener(this);
    }

    /**
     * Adds a standard AppBrain banner centered in the slot; it is skipped when ads are globally
     * off or the AppBrain banner flag is off.
     */
    public void showAppBrainBannerAd(ViewGroup viewGroup) {
        if(!mAppConfig.isGlobalAdsEnabled || !mAppConfig.appbrain_isBannerAdEnabled)
            return;
        // Without a binding, the call is retried on the main looper after 31 seconds.
        if (binding == null){
            try {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    runOnUiThread(() -> showAppBrainBannerAd(viewGroup));
                }, 31000);
            }
            catch (Exception ignored){}
            return;
        }
        String bannerAdId = mAppConfig.appbrain_bannerAdId;

        // requestAd runs before the view is added, so loading starts while the banner is attached.
        AppBrainBanner banner = new AppBrainBanner(this);
        banner.setAdId(AdId.custom(bannerAdId));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        banner.setSize(AppBrainBanner.BannerSize.STANDARD);
        banner.requestAd();
        viewGroup.addView(banner, params);
    }

    /**
     * Waits for the shared ads-initialized future, then loads a 320x50 Pangle banner only if
     * Pangle reported successful init, and adds its view to the slot.
     */
    public void showPangleBannerAd(ViewGroup viewGroup) {
        if(!mAppConfig.isGlobalAdsEnabled || !mAppConfig.pangle_isBannerAdEnabled)
            return;

        // The continuation may run on another thread, and the banner is added from the load
        // listener.
        mAdsViewModel.isAdsInitialized.thenRun(() -> {
            Optional<Boolean> isPangleAdsInitializedOp = mAdsViewModel.isPangleAdsInitialized.getValue();
            // An empty or false Pangle init state skips the banner with no retry.
            if (isPangleAdsInitializedOp.isEmpty())
                return;

            boolean PANGLE_INITIALIZED = isPangleAdsInitializedOp.get();
            if (!PANGLE_INITIALIZED)
                return;

            String bannerAdId = mAppConfig.pangle_bannerAdId;

            PAGBannerRequest request = new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50);
            PAGBannerAd.loadAd(bannerAdId, request, new PAGBannerAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "Pangle banner ads load error : " + code + ", " + message);
                }

                @Override
                public void onAdLoaded(final PAGBannerAd pagBannerAd) {
                    if (pagBannerAd == null)
                        return;
                    pagBannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                        @Override
                        public void onAdShowed() {}
                        @Override
                        public void onAdClicked() {}
                        @Override
                        public void onAdDismissed() {}
                    });
                    viewGroup.addView(pagBannerAd.getBannerView());
                }
            });
        });
    }

    /**
     * Adds an AdMob banner to the slot when ads and that slot's flag are on; while AdMob is
     * suspended it optionally falls back to Yandex and retries every 31 seconds.
     */
    public void showAdmobBannerAd(@NonNull ViewGroup adMobContainerView){
        if(!mAppConfig.isGlobalAdsEnabled)
            return;
        // Slots are told apart by identity against the two binding containers; any other container
        // passes both checks.
        if(adMobContainerView == binding.topAdViewContainer && !mAppConfig.admob_isTopAdEnabled)
            return;
        if(adMobContainerView == binding.bottomAdViewContainer && !mAppConfig.admob_isBottomAdEnabled)
            return;
        // isAdmobAbleToLoad comes from MainApp; while it is false the retry keeps rescheduling
        // until AdMob may load again.
        if (!mMainApp.isAdmobAbleToLoad()){
            if (mAppConfig.yandex_isBannerAdFallback)
                showYandexBannerAds(adMobContainerView);
            try {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    runOnUiThread(() -> showAdmobBannerAd(adMobContainerView));
                }, 31000);
            }
            catch (Exception ignored){}
            return;
        }

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        AdView adView = new AdView(this);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // A failed load always triggers the Yandex fallback if enabled, but only
                // non-network errors call suspendAdmobNow.
                Log.d("Ads", "This is why: " + adError.getCode() + " : " + adError.getMessage());
                if (mAppConfig.yandex_isBannerAdFallback)
                    showYandexBannerAds(adMobContainerView);
                if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR)
                    return;
                mMainApp.suspendAdmobNow();
            }
            @Override
            public void onAdLoaded() {
                // A successful load lifts any AdMob suspension recorded by MainApp.
                mMainApp.resumeAdmob();
            }
        });
        // A click on the banner view suspends AdMob loading through MainApp.
        adView.setOnClickListener(v -> mMainApp.suspendAdmobNow());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdUnitId(mAppConfig.admob_topAdId);
        adView.setAdSize(AdSize.BANNER);
        adMobContainerView.addView(adView, adParams);
        adView.loadAd(adRequest);
    }

    /**
     * Adds a flexible 320x50 Yandex banner centered in the slot; skipped when ads are globally off
     * or Yandex banners are off, and retried after 31 seconds without a binding.
     */
    public void showYandexBannerAds(ViewGroup viewGroup) {
        if(!mAppConfig.isGlobalAdsEnabled || !mAppConfig.yandex_isBannerAdEnabled)
            return;
        if (binding == null){
            try {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    runOnUiThread(() -> showYandexBannerAds(viewGroup));
                }, 31000);
            }
            catch (Exception ignored){}
            return;
        }
        // The display metrics are read but not used in the banner size below.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        String bannerAdId = mAppConfig.yandex_bannerAdId;

        // Create new banner ad view.
        BannerAdView adView = new BannerAdView(this);
        adView.setAdUnitId(bannerAdId);
        // Loading starts before the view is added to the slot.
        adView.setAdSize(com.yandex.mobile.ads.banner.AdSize.flexibleSize(320, 50));

        // Create ad request.
        com.yandex.mobile.ads.common.AdRequest.Builder adRequestBuilder = new com.yandex.mobile.ads.common.AdRequest.Builder();
        // Set listener to handle the various events in the ad's lifecycle.
        adView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }
        });
        adView.loadAd(adRequestBuilder.build());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        viewGroup.addView(adView, params);
    }

    /**
     * Tears down in dependency order: Rx subscriptions, ad timers, VpnStatus listeners and the
     * receiver, then the bound service for the current protocol, and finally the ad thread.
     */
    @Override
    protected void onDestroy() {
        // Stack order disposes the newest subscription first, such as the SSTP status one, before
        // the initial zip.
        while (!mSubs.empty()){
            Disposable sub = mSubs.pop();
            sub.dispose();
        }
        stopInterstitialAdTimer();
        stopRewardedAdTimer();
        stopRewardedInterstitialAdTimer();
        VpnStatus.removeStateListener(this);
        VpnStatus.removeLogListener(this);
        VpnStatus.removeByteCountListener(this);
        unregisterReceiver(mReceiver);
        // Unbinding follows mProtocol, which records the last bound kind; with 0 nothing is
        // unbound.
        switch (mProtocol){
            case 1:
            case 3:
                unbindService(mOpenVpnServiceConnection);
                break;
            case 2:
                unbindService(mSstpVpnServiceConnection);
                break;
        }
        // The flag is set before interrupt so the woken ad loop sees it and exits.
        isDestroying = true;
        if (mThreadShowingAds != null)
            mThreadShowingAds.interrupt();

        super.onDestroy();
    }

    /**
     * After a VPN-stopped broadcast, both selections are cleared once so the rest of the app sees
     * no active server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isVpnStopped) {
            isVpnStopped = false;
            mVpnGateViewModel.selectedVpnGateItem.onNext(Optional.empty());
            mVpnGateViewModel.selectedVpnPremiumItem.onNext(Optional.empty());
        }
    }

    /**
     * Listens only for the app's own stop action, handled by mReceiver.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter  = new IntentFilter();
        filter.addAction("vpngateclient.broadcast_action");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Back is swallowed, so leaving needs the disconnect button, which also stops the tunnel and
     * clears the selection.
     */
    @Override
    public void onBackPressed() {
        // back button disabled
    }

    /**
     * Starts one ad round: a fresh isAdsReady future, a combined readiness wait with timeout, then
     * the three ad-kind initializers.
     */
    public void initAds() {
        mAdsViewModel.isAdsReady = new CompletableFuture<>();
        // combine interstitial, rewardedad, rewardedinterstitial ads observable
        List<Observable<?>> adsReadyObservableList = Arrays.asList(
                mInterstitialAdLoaded,
                mRewardedAdLoaded,
                mRewardedInterstitialAdLoaded
        );
        // Taken before loading starts so triggerAdsReady can enforce the minimum ad delay from
        // this point.
        mAdsStartTime = DateTime.now(DateTimeZone.UTC);
        // The subscription is made before the initializers run because the subjects are
        // PublishSubjects; an emission made before subscribing would be lost and readiness would
        // only come from the timeout.
        mAdsReadySubs = Observable.combineLatest(
                adsReadyObservableList,
                objects -> true   // triggered once every ads observable has emitted
        )
                .timeout(adsTakeoverTimeoutInSecond, TimeUnit.SECONDS)
                .subscribe(aBoolean -> {
                    triggerAdsReady();
                }, throwable -> {
                    // after time out triggered by rxjava timeout
                    Log.d(TAG, "Observable timeout.");
                    triggerAdsReady();
                });
        // Each initializer waits on mIsConfigReady and emits on its subject even when its ads are
        // disabled, so the combined wait cannot stall on a disabled kind.
        initInterstitialAds();
        initRewardedAds();
        initRewardedInterstitialAds();
    }

    /**
     * Posts the favorite request on its own HandlerThread; the outcome shows as a toast via
     * onTaskSuccess or onTaskError.
     */
    private void executeAddToFavorite(int id) {
        TaskThread addToFavoriteTask = new TaskThread();
        addToFavoriteTask.handlerThread = new HandlerThread("addToFavoriteTaskThread");
        addToFavoriteTask.handlerThread.start();
        addToFavoriteTask.looper = addToFavoriteTask.handlerThread.getLooper();
        addToFavoriteTask.runnable = new AddToFavoriteTask(this, "https://api.service.example/", mMemberGuid, mDeviceId, id, this);
        new Handler(addToFavoriteTask.looper).post(addToFavoriteTask.runnable);
    }

    /**
     * Receives the VPN consent result from the launcher or a synthetic OK from the launch methods.
     * It starts ads, then waits for mIsVpnBound before connecting the protocol.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        // Refusing consent runs the full disconnect path, which closes the screen.
        if (result.getResultCode() != Activity.RESULT_OK){
            binding.disconnectButton.callOnClick();
            return;
        }
        // Signals the shared view model that VPN permission is granted.
        mAdsViewModel.isPermissionEnabled.complete(true);
        // With no member id or device id, an ad round is started; otherwise readiness is triggered
        // at once, which completes the view model's current isAdsReady future without loading ads.
        if (mMemberGuid == null || mDeviceId == null)
            initAds();
        else
            triggerAdsReady();

        Log.d(TAG,"onActivityResult");
        // wait until the VPN profile is bound
        mIsVpnBound.thenRun(() -> {
            // 프로토콜에 따라 연결 방식 적용.
            switch (mProtocol) {
                case 1: // OpenVPN TCP
                case 3: // OpenVPN UDP
                    // Returns 0 when the profile needs no more input, otherwise a string resource
                    // id naming the missing secret, which askForPW uses to pick its layout.
                    int needpw = mSelectedProfile.needUserPWInput(mTransientCertOrPCKS12PW,mTransientAuthPW);
                    if(needpw!=0)
                    {
                        // Credentials from the SSTP config or premium access response are used
                        // when both are non-empty; otherwise the user is prompted.
                        if (mUsername!=null && !mUsername.equals("") && mPassword!=null && !mPassword.equals("")) {
                            mSelectedProfile.mUsername = mUsername;
                            mSelectedProfile.mPassword = mPassword;

                            startOpenVpn();
                        } else {
                            VpnStatus.updateStateString("USER_VPN_PASSWORD", "", R.string.state_user_vpn_password,
                                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
                            askForPW(needpw);
                        }
                    } else {
                        startOpenVpn();
                    }
                    break;
                case 2:
                    Log.d(TAG, "Waiting for isAdsReady");
                    // SSTP waits until ads are ready, so queued ads get their chance before the
                    // tunnel starts; the continuation runs on whichever thread completes the
                    // future.
                    mAdsViewModel.isAdsReady.thenRun(() -> {  // triggered when ads were loaded / after time out
                        Log.d(TAG, "isAdsReady triggered");
                        runOnUiThread(() -> {
                            binding.disconnectButton.setVisibility(View.VISIBLE);
                        });
                        // connect sstp server
                        connectSstpVpn();
                    });
                    break;
            }
        });
    }

    /**
     * Records the profile as recently used, then launches OpenVPN once ads are ready, unless
     * disconnect was pressed meanwhile.
     */
    private void startOpenVpn() {
        ProfileManager.updateLRU(this, mSelectedProfile);
        // mOpenVpnService is null until IsServiceBound is complete
        // it is guaranteed that mIsServiceBound is complete.
        Log.d(TAG, "Waiting for isAdsReady");
        // If isAdsReady is already complete this continuation runs at once on the calling thread.
        mAdsViewModel.isAdsReady.thenRun(() -> {  // triggered when ads were loaded / after time out
            Log.d(TAG, "isAdsReady triggered");
            runOnUiThread(() -> {
                binding.disconnectButton.setVisibility(View.VISIBLE);
            });
            // Guards against a disconnect that happened while waiting for ads.
            if (mIsDisconnecting)
                return;
            VPNLaunchHelper.startOpenVpn(mVpnGateItem, mSelectedProfile, this, mAppConfig);
        });
    }

    /**
     * Mirrors the SSTP connection state into the status text and starts the SSTP service with the
     * item and config as extras.
     */
    private void connectSstpVpn() {
        // Subscribed before the service starts, and pushed onto mSubs so onDestroy disposes it.
        mSubs.push(mMainApp.SstpConnModel.sstpConnState.subscribe(sstpConnState -> {

            runOnUiThread(() -> {
                statusText = binding.statusText;
                switch (sstpConnState) {
                    case CONNECTING:
                        statusText.setText(R.string.state_connecting);
                        break;
                    case CONNECTED:
                        statusText.setText(R.string.state_connected);
                        break;
                    case DISCONNECTED:
                        statusText.setText(R.string.state_disconnected);
                        break;
                    case ERROR:
                        statusText.setText("Error while connecting to SSTP server");
                        break;
                    default:
                        statusText.setText("Unknown");
                        break;
                }
            });
        }));
        Intent intent = new Intent(this, SstpVpnService.class);
        intent.setAction("kittoku.osc.connect");
        // The item is sent as a Gson JSON string; connection settings themselves come from the
        // prefs written in launchSstpVpn.
        intent.putExtra("VpnGateItem", new Gson().toJson(mVpnGateItem));
        intent.putExtra("appConfig", mAppConfig);
        // From API 26 on, a service started from the background must be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT < 26) {
            startService(intent);
        } else {
            startForegroundService(intent);
        }
    }

    /**
     * type is a string resource id: R.string.password shows the username/password layout; any
     * other id shows a single password field for a certificate or PKCS12 secret.
     */
    private void askForPW(int type) {
        final EditText entry = new EditText(this);
        entry.setSingleLine();
        entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        entry.setTransformationMethod(new PasswordTransformationMethod());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.pw_request_dialog_title, getString(type)));
        dialog.setMessage(getString(R.string.pw_request_dialog_prompt, mSelectedProfile.mName));
        final View userpwlayout = getLayoutInflater().inflate(R.layout.userpass, null, false);
        // Prefills saved credentials, and the save box starts checked only when a password is
        // already stored.
        if (type == R.string.password) {
            ((EditText) userpwlayout.findViewById(R.id.username)).setText(mSelectedProfile.mUsername);
            ((EditText) userpwlayout.findViewById(R.id.password)).setText(mSelectedProfile.mPassword);
            ((CheckBox) userpwlayout.findViewById(R.id.save_password)).setChecked(!TextUtils.isEmpty(mSelectedProfile.mPassword));
            ((CheckBox) userpwlayout.findViewById(R.id.show_password)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    if (isChecked)
                        ((EditText) userpwlayout.findViewById(R.id.password)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    else
                        ((EditText) userpwlayout.findViewById(R.id.password)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            });

            dialog.setView(userpwlayout);
        } else
            dialog.setView(entry);

        // On OK, stores what was typed in the profile or password cache, then tries startOpenVpn
        // again.
        dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
            // Save the entered credentials
            if (type == R.string.password) {
                mSelectedProfile.mUsername = ((EditText) userpwlayout.findViewById(R.id.username)).getText().toString();

                String pw = ((EditText) userpwlayout.findViewById(R.id.password)).getText().toString();

                // A checked box keeps the password in the saved profile; otherwise it is held only
                // in mTransientAuthPW and PasswordCache, and the profile's stored password is
                // cleared.
                if(((CheckBox) userpwlayout.findViewById(R.id.save_password)).isChecked())
                    mSelectedProfile.mPassword = pw;
                else {
                    mSelectedProfile.mPassword = null;
                    mTransientAuthPW = pw;
                    PasswordCache.setCachedPassword(mSelectedProfile.getUUIDString(), PasswordCache.AUTHPASSWORD, pw);
                }
                ProfileManager.saveProfile(this, mSelectedProfile);

            } else {
                // The certificate or PKCS12 password is never written into the profile, only into
                // the transient field and PasswordCache.
                mTransientCertOrPCKS12PW = entry.getText().toString();
                PasswordCache.setCachedPassword(mSelectedProfile.getUUIDString(), PasswordCache.PCKS12ORCERTPASSWORD, mTransientCertOrPCKS12PW);
            }
            // Called for both dialog layouts, so the launch resumes after any accepted entry.
            startOpenVpn();
        });
        // Cancelling only publishes a cancelled state; the tunnel is not started and the screen
        // stays until disconnect.
        dialog.setNegativeButton(android.R.string.cancel, (dialog12, which) -> VpnStatus.updateStateString("USER_VPN_PASSWORD_CANCELLED", "", R.string.state_user_vpn_password_cancelled,
                ConnectionStatus.LEVEL_NOTCONNECTED));
        AlertDialog ad12 = dialog.create();
        ad12.show();
    }

    /**
     * OpenVPN log lines are only echoed to logcat.
     */
    @Override
    public void newLog(LogItem logItem) {
        Log.d(TAG, logItem.toString());
    }

    /**
     * Maps OpenVPN state names to status text on the UI thread; names not listed leave the text
     * unchanged.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        runOnUiThread(() -> {
            Log.d(TAG, state + "; " + logmessage + "; " + localizedResId);
            TextView statusText = binding.statusText;
            TextView byteCountText = binding.byteCountText;
            switch (state) {
                case "CONNECTED":
                    statusText.setText(R.string.state_connected);
                    // Once set, isConnected stays true, so later byte counts keep updating the
                    // text even after a reconnect state.
                    isConnected=true;
                    byteCountText.setVisibility(View.VISIBLE);

                    // Seeds the traffic line with zeros so it is not blank until the first
                    // byte-count update.
                    updateByteCount(0, 0, 0, 0);
                    break;
                case "RECONNECTING":
                    statusText.setText(R.string.state_reconnecting);
                    break;
                case "AUTH_FAILED":
                    statusText.setText("Authentication failed");
                    break;
                case "GET_CONFIG":
                    statusText.setText(R.string.state_get_config);
                    break;
                case "CONNECTING":
                    statusText.setText(R.string.state_connecting);
                    break;
                case "ASSIGN_IP":
                    statusText.setText(R.string.state_assign_ip);
                    break;
                case "AUTH":
                    statusText.setText(R.string.state_auth);
                    break;
                case "WAIT":
                    statusText.setText(R.string.state_wait);
                    break;
                case "TCP_CONNECT":
                    statusText.setText(R.string.state_tcp_connect);
                    break;
                case "ADD_ROUTES":
                    statusText.setText(R.string.state_add_routes);
                    break;
                case "DISCONNECTED":
                    statusText.setText(R.string.state_disconnected);
                    break;
            }
        });
    }

    /**
     * Only logs the connected profile's UUID.
     */
    @Override
    public void setConnectedVPN(String uuid) {
        runOnUiThread(() -> {
            Log.d(TAG, uuid);
        });
    }

    /**
     * Formats total and rate for both directions into the status line; the text is updated only
     * after CONNECTED was seen.
     */
    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        runOnUiThread(() -> {
            Log.d(TAG, "byteCount : " + in + "; " + out + "; " + diffIn + "; " + diffOut);
            TextView byteCountText = binding.byteCountText;
            // The diff values are halved before being formatted as rates.
            String netstat = String.format(getString(R.string.statusline_bytecount), humanReadableByteCount(this,in, false), humanReadableByteCount(this,diffIn / 2, true), humanReadableByteCount(this,out, false), humanReadableByteCount(this,diffOut / 2, true));
            if (isConnected){
                byteCountText.setText(netstat);
            }
        });
    }

    /**
     * Turns a count into a localized string: volumes use 1024 steps in bytes, rates use 1000 steps
     * in bits, and the unit index is capped at 3 (giga).
     */
    public String humanReadableByteCount(Context context, long bytes, boolean speed) {
        Resources res = context.getResources();
        int unit = 1024;
        if (speed)
            unit = 1000;

        double date;
        if (speed) {
            // Rates are converted from bytes to bits first.
            date = bytes * (long)8;
        } else {
            date = bytes;
        }
        // Example: 1536 bytes gives log ratio about 1.06, so exp is 1 and 1.5 with the kilobyte
        // string; 150,000 bytes as rate is 1,200,000 bits, exp 2, 1.2 Mbit/s. Zero gives log of
        // negative infinity, cast to a minimum int, clamped to exp 0.
        int exp = Math.max(0, Math.min((int) (Math.log(date) / Math.log(unit)), 3));
        date = (date / Math.pow(unit, exp));
        int unitstring = 0;
        if (speed) {
            switch (exp) {
                case 0:
                    unitstring = R.string.bits_per_second;
                    break;
                case 1:
                    unitstring = R.string.kbits_per_second;
                    break;
                case 2:
                    unitstring = R.string.mbits_per_second;
                    break;
                default:
                    unitstring = R.string.gbits_per_second;
                    break;

            }
        } else {
            switch (exp) {
                case 0:
                    unitstring = R.string.volume_byte;
                    break;
                case 1:
                    unitstring = R.string.volume_kbyte;
                    break;
                case 2:
                    unitstring = R.string.volume_mbyte;
                    break;
                default:
                    unitstring = R.string.volume_gbyte;
                    break;
            }
        }

        // The unit string is a format resource taking the scaled value as a float.
        return res.getString(unitstring, (float) date);
    }

    /**
     * After config is ready: emits at once when interstitials are off; in direct mode loads from
     * every network and lets each callback emit; otherwise emits at once. Then starts the repeat
     * timer.
     */
    private void initInterstitialAds() {
        mIsConfigReady.thenRun(() -> {
            // Emitting true here lets initAds' combined wait finish even with interstitials
            // disabled.
            if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.isInterstitialAdEnabled) {
                mInterstitialAdLoaded.onNext(true);
                return;
            }
            // Yandex is asked directly only when AdMob interstitials are off or Yandex is not the
            // fallback, matching the banner rule.
            if (mAppConfig.isInterstitialAdDirectlyShow){  // 광고 즉시 출력
                showAdMobInterstitialAds();
                if (!mAppConfig.admob_isInterstitialAdEnabled || !mAppConfig.yandex_isInterstitialAdFallback)
                    showYandexInterstitialAds();
                showAppbrainInterstitialAds();
                showPangleInterstitialAds();
            }
            else {
                // Without direct mode the first interstitial comes only from the timer, so
                // readiness is signalled now.
                mInterstitialAdLoaded.onNext(true);
            }
            // Started once per ad round; it does nothing if the interval is not positive.
            startInterstitialAdTimer();

        });
    }

    /**
     * Starts a HandlerThread that reloads interstitials every interstitialAdIntervalMinutes; a
     * value of zero or less disables it.
     */
    private void startInterstitialAdTimer() {
        if (mAppConfig.interstitialAdIntervalMinutes <= 0.0)
            return;
        mInterstitialAdRunner = new TaskThread();
        mInterstitialAdRunner.handlerThread = new HandlerThread("InterstitialAdRunner");
        mInterstitialAdRunner.handlerThread.start();
        mInterstitialAdRunner.looper = mInterstitialAdRunner.handlerThread.getLooper();
        // The runnable re-posts itself through executeInterstitialAdTimer after each run, which
        // forms the repeating cycle.
        mInterstitialAdRunner.runnable = () -> {
            // After stopInterstitialAdTimer nulls these fields, an already running cycle ends here
            // instead of posting again.
            if (mInterstitialAdRunner == null || mInterstitialAdRunner.runnable == null)
                return;
            // show interstitial ads
            showAdMobInterstitialAds();
            if (!mAppConfig.yandex_isInterstitialAdFallback)
                showYandexInterstitialAds();
            showAppbrainInterstitialAds();
            //execute again
            executeInterstitialAdTimer();
        };
        // The handler is assigned before the first post, since executeInterstitialAdTimer returns
        // early while it is null.
        mInterstitialAdRunner.handler = new Handler(mInterstitialAdRunner.looper);
        executeInterstitialAdTimer();
    }

    /**
     * Posts the runnable once after the configured interval; minutes become milliseconds, e.g. 1.5
     * gives 90,000.
     */
    private void executeInterstitialAdTimer() {
        if (mInterstitialAdRunner == null || mInterstitialAdRunner.handler == null || mInterstitialAdRunner.runnable == null)
            return;
        try {
            // The fractional millisecond part is dropped by longValue.
            mInterstitialAdRunner.handler.postDelayed(mInterstitialAdRunner.runnable, Double.valueOf(mAppConfig.interstitialAdIntervalMinutes *60000.0).longValue());
        }
        catch (Exception ignored){}
    }

    /**
     * Removes the pending post, quits the thread and nulls every field so in-flight runs see the
     * stopped state.
     */
    private void stopInterstitialAdTimer() {
        if (mInterstitialAdRunner == null || mInterstitialAdRunner.handler == null || mInterstitialAdRunner.runnable == null)
            return;
        mInterstitialAdRunner.handler.removeCallbacks(mInterstitialAdRunner.runnable);
        mInterstitialAdRunner.handlerThread.quit();
        mInterstitialAdRunner.handler = null;
        mInterstitialAdRunner.handlerThread = null;
        mInterstitialAdRunner.runnable = null;
        mInterstitialAdRunner = null;
    }

    /**
     * Loads an AdMob interstitial and queues its show; when disabled or suspended it signals
     * readiness at once, optionally using Yandex instead.
     */
    public void showAdMobInterstitialAds() {
        if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.admob_isInterstitialAdEnabled) {
            mInterstitialAdLoaded.onNext(true);
            return;
        }
        // While MainApp reports AdMob suspended, the Yandex fallback is used if configured.
        if (!mMainApp.isAdmobAbleToLoad()){
            if (mAppConfig.yandex_isInterstitialAdFallback)
                showYandexInterstitialAds();
            mInterstitialAdLoaded.onNext(true);
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is posted to the UI thread because this method is also called from the timer's
        // HandlerThread.
        runOnUiThread(() -> {
            InterstitialAd.load(this,mAppConfig.admob_interstitialAdId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            Log.d(TAG, "Ad was loaded.");
                            // Signals readiness on load, before the ad is shown by the queue
                            // thread.
                            mInterstitialAdLoaded.onNext(true);
                            mMainApp.resumeAdmob();
                            final InterstitialAd finalInterstitialAd = interstitialAd;
                            try {
                                // The show task sets callbacks and posts show to the UI thread
                                // when the queue thread gets to it.
                                mQueueShowingAds.put(() -> {
                                    if (finalInterstitialAd == null)
                                        return;
                                    finalInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            mMainApp.suspendAdmobNow();

                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.

                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            // Called when an impression is recorded for an ad.
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.

                                        }
                                    });
                                    runOnUiThread(() -> {
                                        finalInterstitialAd.show(VpnGateConnActivity.this);
                                    });

                                });
                            }
                            catch (Exception ignored){}
                            // Wakes runShowingAds after the put, so it finds the new task.
                            mAdsResetEvent.set();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            Log.d("Ads", "This is why: " + adError.getCode() + " : " + adError.getMessage());
                            if (mAppConfig.yandex_isInterstitialAdFallback)
                                showYandexInterstitialAds();
                            mInterstitialAdLoaded.onNext(true);
                            // Network errors skip suspendAdmobNow; other load errors call it.
                            if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR)
                                return;
                            mMainApp.suspendAdmobNow();
                        }
                    });
        });
    }

    /**
     * Creates and loads a Yandex interstitial on the UI thread; a load or failure signals
     * readiness, and a loaded ad is queued for showing.
     */
    public void showYandexInterstitialAds() {
        if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.yandex_isInterstitialAdEnabled) {
            mInterstitialAdLoaded.onNext(true);
            return;
        }
        com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();
        runOnUiThread(() -> {
            // Creating the ad object inside the UI-thread post keeps its creation on the UI
            // thread, even when called from the timer thread.
            final com.yandex.mobile.ads.interstitial.InterstitialAd interstitialAd = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);
            interstitialAd.setAdUnitId(mAppConfig.yandex_interstitialAdId);
            interstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAdLoaded.onNext(true);
                    try {
                        // The queued task only posts show to the UI thread, because the queue runs
                        // on a background thread.
                        mQueueShowingAds.put(() -> {
                            runOnUiThread(interstitialAd::show);
                        });
                    }
                    catch (Exception ignored){}
                    mAdsResetEvent.set();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    // A failure still emits so readiness is not held back by Yandex.
                    mInterstitialAdLoaded.onNext(true);
                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onLeftApplication() {

                }

                @Override
                public void onReturnedToApplication() {

                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {

                }
            });
            // Now load a new ad
            interstitialAd.loadAd(adRequest);
        });
    }

    /**
     * Preloads an AppBrain interstitial; the load callback signals readiness and queues a show
     * that uses the shared builder field.
     */
    public void showAppbrainInterstitialAds() {
        if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.appbrain_isInterstitialAdEnabled) {
            mInterstitialAdLoaded.onNext(true);
            return;
        }
        // Each call replaces the shared field, so a queued task shows the builder current at run
        // time.
        interstitialBuilder = InterstitialBuilder.create()
                .setAdId(AdId.custom(mAppConfig.appbrain_interstitialAdId))
                .setListener(new InterstitialListener() {
                    @Override
                    public void onAdLoaded() {
                        mInterstitialAdLoaded.onNext(true);
                        try {
                            mQueueShowingAds.put(() -> {
                                // A null builder at show time makes the queued task a no-op.
                                if (interstitialBuilder == null)
                                    return;
                                interstitialBuilder.show(VpnGateConnActivity.this);
                            });
                        }
                        catch (Exception ignored){}
                        mAdsResetEvent.set();
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialError interstitialError) {
                        mInterstitialAdLoaded.onNext(true);
                    }

                    @Override
                    public void onPresented() {

                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onDismissed(boolean b) {

                    }
                });
        // Only preloads; showing happens later from the queue.
        interstitialBuilder.preload(this);
    }

    /**
     * Loads a Pangle interstitial and queues its show; it also checks the master interstitial flag
     * because the timer path can call it too.
     */
    public void showPangleInterstitialAds() {
        // Any disabled flag emits readiness right away.
        if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.isInterstitialAdEnabled || !mAppConfig.pangle_isInterstitialAdEnabled){
            mInterstitialAdLoaded.onNext(true);
            return;
        }
        PAGInterstitialAd.loadAd(mAppConfig.pangle_interstitialAdId, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                mInterstitialAdLoaded.onNext(true);
                Log.e(TAG, "Pangle Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onAdLoaded(final PAGInterstitialAd pagInterstitialAd) {
                // Readiness is emitted before the null check, so even a null ad unblocks the wait.
                mInterstitialAdLoaded.onNext(true);

                if (pagInterstitialAd == null)
                    return;
                Log.d(TAG, "Pangle onAdLoaded() called with: pagInterstitialAd = [" + pagInterstitialAd + "]");
                try {
                    mQueueShowingAds.put(() -> {
                        pagInterstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                            @Override
                            public void onAdShowed() {}
                            @Override
                            public void onAdClicked() {}
                            @Override
                            public void onAdDismissed() {}
                        });
                        runOnUiThread(() -> {
                            pagInterstitialAd.show(VpnGateConnActivity.this);
                        });
                    });
                }
                catch (Exception ignored){}
                mAdsResetEvent.set();
            }
        });
    }

    /**
     * Same flow as interstitials for rewarded ads, driven by mRewardedAdLoaded and the rewarded
     * flags.
     */
    private void initRewardedAds() {
        mIsConfigReady.thenRun(() -> {
            if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.isRewardedAdEnabled) {
                mRewardedAdLoaded.onNext(true);
                return;
            }
            // In direct mode AdMob, Yandex (when not a pure fallback) and Pangle rewarded ads load
            // together; otherwise readiness is emitted and the timer alone shows them.
            if (mAppConfig.isRewardedAdDirectlyShow){
                // 광고 즉시 출력
                showAdMobRewardedAds();
                if (!mAppConfig.admob_isRewardedAdEnabled || !mAppConfig.yandex_isRewardedAdFallback)
                    showYandexRewardedAds();
                showPangleRewardedAds();
            }
            else {
                mRewardedAdLoaded.onNext(true);
            }
            startRewardedAdTimer();
        });
    }

    /**
     * Loads an AdMob rewarded ad and queues its show; suspension and errors follow the same rules
     * as AdMob interstitials.
     */
    public void showAdMobRewardedAds() {
        if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.admob_isRewardedAdEnabled) {
            mRewardedAdLoaded.onNext(true);
            return;
        }
        if (!mMainApp.isAdmobAbleToLoad()){
            if (mAppConfig.yandex_isRewardedAdFallback)
                showYandexRewardedAds();
            mRewardedAdLoaded.onNext(true);
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        runOnUiThread(() -> {
            RewardedAd.load(this,mAppConfig.admob_rewardedAdId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    Log.d(TAG, "Ad was loaded.");
                    mRewardedAdLoaded.onNext(true);
                    mMainApp.resumeAdmob();
                    final RewardedAd finalRewardedAd = rewardedAd;
                    try {
                        mQueueShowingAds.put(() -> {
                            if (finalRewardedAd == null)
                                return;
                            finalRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    mMainApp.suspendAdmobNow();

                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.

                                }
                            });
                            runOnUiThread(() -> {
                                finalRewardedAd.show(VpnGateConnActivity.this, rewardItem -> {
                                    Log.d(TAG, "The user earned the reward.");
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                });
                            });
                        });
                    }
                    catch (Exception ignored){}
                    mAdsResetEvent.set();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    Log.d("Ads", "This is why: " + adError.getCode() + " : " + adError.getMessage());
                    if (mAppConfig.yandex_isRewardedAdFallback)
                        showYandexRewardedAds();
                    mRewardedAdLoaded.onNext(true);
                    if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR)
                        return;
                    mMainApp.suspendAdmobNow();
                }
            });
        });
    }

    /**
     * Loads a Pangle rewarded ad and queues its show; the reward callbacks are empty, so earning a
     * reward changes nothing here.
     */
    public void showPangleRewardedAds() {
        if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.isRewardedAdEnabled || !mAppConfig.pangle_isRewardedAdEnabled)
        {
            mRewardedAdLoaded.onNext(true);
            return;
        }
        PAGRewardedAd.loadAd(mAppConfig.pangle_rewardedAdId, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                mRewardedAdLoaded.onNext(true);
                Log.e(TAG, "Pangle Callback --> onError: " + code + ", " + message + "new");
            }

            @Override
            public void onAdLoaded(final PAGRewardedAd pagRewardedAd) {
                mRewardedAdLoaded.onNext(true);
                if (pagRewardedAd == null)
                    return;
                Log.d(TAG, "Pangle onAdLoaded() called with: ad = [" + pagRewardedAd + "]");
                try {
                    mQueueShowingAds.put(() -> {
                        pagRewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                            @Override
                            public void onAdShowed() {}
                            @Override
                            public void onAdClicked() {}
                            @Override
                            public void onAdDismissed() {}
                            @Override
                            public void onUserEarnedReward(PAGRewardItem pagRewardItem) {}
                            @Override
                            public void onUserEarnedRewardFail(int errorCode, String errorMsg) {}
                        });
                        runOnUiThread(() -> {
                            pagRewardedAd.show(VpnGateConnActivity.this);
                        });
                    });
                }
                catch (Exception ignored){}
                mAdsResetEvent.set();
            }
        });
    }

    /**
     * Loads a Yandex rewarded ad on the UI thread and queues a show; its callbacks always emit on
     * mRewardedAdLoaded.
     */
    public void showYandexRewardedAds() {
        if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.yandex_isRewardedAdEnabled) {
            mRewardedAdLoaded.onNext(true);
            return;
        }
        com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();
        runOnUiThread(() -> {
            final com.yandex.mobile.ads.rewarded.RewardedAd rewardedAd = new com.yandex.mobile.ads.rewarded.RewardedAd(this);
            rewardedAd.setAdUnitId(mAppConfig.yandex_rewardedAdId);
            rewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdLoaded() {
                    mRewardedAdLoaded.onNext(true);
                    try {
                        mQueueShowingAds.put(() -> {
                            runOnUiThread(rewardedAd::show);
                        });
                    }
                    catch (Exception ignored){}
                    mAdsResetEvent.set();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    mRewardedAdLoaded.onNext(true);
                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onLeftApplication() {

                }

                @Override
                public void onReturnedToApplication() {

                }

                @Override
                public void onRewarded(Reward reward) {

                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {

                }
            });
            // Now load a new ad
            rewardedAd.loadAd(adRequest);
        });
    }

    /**
     * Repeat timer for rewarded ads using rewardedAdIntervalMinutes; a value of zero or less
     * disables it. The repeat run does not load Pangle.
     */
    private void startRewardedAdTimer() {
        if (mAppConfig.rewardedAdIntervalMinutes <= 0.0)
            return;
        mRewardedAdRunner = new TaskThread();
        mRewardedAdRunner.handlerThread = new HandlerThread("RewardedAdRunner");
        mRewardedAdRunner.handlerThread.start();
        mRewardedAdRunner.looper = mRewardedAdRunner.handlerThread.getLooper();
        mRewardedAdRunner.runnable = () -> {
            if (mRewardedAdRunner == null || mRewardedAdRunner.runnable == null)
                return;
            showAdMobRewardedAds();
            if (!mAppConfig.yandex_isRewardedAdFallback)
                showYandexRewardedAds();

            //execute again
            executeRewardedAdTimer();
        };
        mRewardedAdRunner.handler = new Handler(mRewardedAdRunner.looper);
        executeRewardedAdTimer();
    }

    private void executeRewardedAdTimer() {
        if (mRewardedAdRunner == null || mRewardedAdRunner.handler == null || mRewardedAdRunner.runnable == null)
            return;
        try {
            mRewardedAdRunner.handler.postDelayed(mRewardedAdRunner.runnable, Double.valueOf(mAppConfig.rewardedAdIntervalMinutes *60000.0).longValue());
        }
        catch (Exception ignored){}
    }

    private void stopRewardedAdTimer() {
        if (mRewardedAdRunner == null || mRewardedAdRunner.handler == null || mRewardedAdRunner.runnable == null)
            return;
        mRewardedAdRunner.handler.removeCallbacks(mRewardedAdRunner.runnable);
        mRewardedAdRunner.handlerThread.quit();
        mRewardedAdRunner.handler = null;
        mRewardedAdRunner.handlerThread = null;
        mRewardedAdRunner.runnable = null;
        mRewardedAdRunner = null;
    }

    /**
     * After config is ready, loads an AdMob rewarded interstitial in direct mode when its AdMob
     * flag is on; otherwise emits readiness. It then starts the repeat timer.
     */
    public void initRewardedInterstitialAds() {
        mIsConfigReady.thenRun(() -> {
            if (mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.isRewardedInterstitialAdEnabled) {
                mRewardedInterstitialAdLoaded.onNext(true);
                return;
            }
            // There is no other network for this kind, so readiness depends on the AdMob load.
            if (mAppConfig.isRewardedInterstitialAdDirectlyShow && mAppConfig.admob_isRewardedInterstitialAdEnabled){
                // 광고 즉시 출력
                showAdMobRewardedInterstitialAds();
            } else {
                mRewardedInterstitialAdLoaded.onNext(true);
            }
            startRewardedInterstitialAdTimer();
        });
    }

    /**
     * Shares rewardedAdIntervalMinutes with the rewarded timer, so both repeat at the same rate
     * and are disabled together.
     */
    private void startRewardedInterstitialAdTimer() {
        if (mAppConfig.rewardedAdIntervalMinutes <= 0.0)
            return;
        mRewardedInterstitialAdRunner = new TaskThread();
        mRewardedInterstitialAdRunner.handlerThread = new HandlerThread("RewardedInterstitialAdRunner");
        mRewardedInterstitialAdRunner.handlerThread.start();
        mRewardedInterstitialAdRunner.looper = mRewardedInterstitialAdRunner.handlerThread.getLooper();
        mRewardedInterstitialAdRunner.runnable = () -> {
            if (mRewardedInterstitialAdRunner == null || mRewardedInterstitialAdRunner.runnable == null)
                return;
            showAdMobRewardedInterstitialAds();
            //execute again
            executeRewardedInterstitialAdTimer();
        };
        mRewardedInterstitialAdRunner.handler = new Handler(mRewardedInterstitialAdRunner.looper);
        executeRewardedInterstitialAdTimer();
    }

    private void executeRewardedInterstitialAdTimer() {
        if (mRewardedInterstitialAdRunner == null || mRewardedInterstitialAdRunner.handler == null || mRewardedInterstitialAdRunner.runnable == null)
            return;
        try {
            mRewardedInterstitialAdRunner.handler.postDelayed(mRewardedInterstitialAdRunner.runnable, Double.valueOf(mAppConfig.rewardedAdIntervalMinutes *60000.0).longValue());
        }
        catch (Exception ignored){}
    }

    /**
     * Loads an AdMob rewarded interstitial and queues its show; when disabled or suspended it
     * signals readiness at once.
     */
    public void showAdMobRewardedInterstitialAds() {
        if(mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || !mAppConfig.admob_isRewardedInterstitialAdEnabled) {
            mRewardedInterstitialAdLoaded.onNext(true);
            return;
        }
        if (!mMainApp.isAdmobAbleToLoad()){
            // The fallback uses Yandex rewarded ads, whose callbacks emit on mRewardedAdLoaded;
            // this kind's subject is emitted right here.
            if (mAppConfig.yandex_isRewardedAdFallback)
                showYandexRewardedAds();
            mRewardedInterstitialAdLoaded.onNext(true);
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        runOnUiThread(() -> {
            RewardedInterstitialAd.load(this, mAppConfig.admob_rewardedInterstitialAdId, adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                    Log.d(TAG, "Ad was loaded.");
                    mRewardedInterstitialAdLoaded.onNext(true);
                    mMainApp.resumeAdmob();
                    final RewardedInterstitialAd finalRewardedInterstitialAd = rewardedInterstitialAd;
                    try {
                        mQueueShowingAds.put(() -> {
                            if (finalRewardedInterstitialAd == null)
                                return;
                            finalRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    mMainApp.suspendAdmobNow();

                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                }
                            });
                            runOnUiThread(() -> {
                                finalRewardedInterstitialAd.show(VpnGateConnActivity.this, rewardItem -> {
                                    Log.i(TAG, "User earned reward.");
                                });
                            });
                        });
                    }
                    catch (Exception ignored){}
                    mAdsResetEvent.set();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    Log.d("Ads", "This is why: " + adError.getCode() + " : " + adError.getMessage());
                    if (mAppConfig.yandex_isRewardedAdFallback)
                        showYandexRewardedAds();
                    mRewardedInterstitialAdLoaded.onNext(true);
                    if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR)
                        return;
                    mMainApp.suspendAdmobNow();
                }
            });
        });
    }

    /**
     * Same teardown as the other timers, for the rewarded interstitial runner.
     */
    private void stopRewardedInterstitialAdTimer() {
        if (mRewardedInterstitialAdRunner == null || mRewardedInterstitialAdRunner.handler == null || mRewardedInterstitialAdRunner.runnable == null)
            return;
        mRewardedInterstitialAdRunner.handler.removeCallbacks(mRewardedInterstitialAdRunner.runnable);
        mRewardedInterstitialAdRunner.handlerThread.quit();
        mRewardedInterstitialAdRunner.handler = null;
        mRewardedInterstitialAdRunner.handlerThread = null;
        mRewardedInterstitialAdRunner.runnable = null;
        mRewardedInterstitialAdRunner = null;
    }

    /**
     * Completes isAdsReady, but first makes ads last at least minAdsDelay ms (default 2500) since
     * mAdsStartTime, then disposes the readiness subscription.
     */
    private void triggerAdsReady() {
        if (mAppConfig == null || !mAppConfig.isGlobalAdsEnabled || mAdsStartTime == null)
            mAdsViewModel.isAdsReady.complete(true);
        else {
            // A zero or negative configured delay falls back to 2500 ms.
            int minDelay = mAppConfig.minAdsDelay > 0 ? mAppConfig.minAdsDelay : 2500;
            DateTime now = DateTime.now(DateTimeZone.UTC);
            Period duration = new Period(mAdsStartTime, now, PeriodType.millis());
            // Example: 2500 ms minimum and 1000 ms elapsed gives 1500, so completion is posted
            // after 1.5 s; 3000 ms elapsed gives -500, so it completes now.
            int adsDelay = minDelay - duration.getMillis();
            Log.d(TAG, "adsDelay = " + adsDelay);
            if (adsDelay > 0){
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    mAdsViewModel.isAdsReady.complete(true);
                }, adsDelay);
            }
            else {
                mAdsViewModel.isAdsReady.complete(true);
            }
        }
        // Disposing ends the combined wait and its timeout, so readiness fires only once per
        // round.
        if (mAdsReadySubs != null){
            mAdsReadySubs.dispose();
            mAdsReadySubs = null;
        }
    }

    /**
     * Favorite task completion needs no action beyond the success and error toasts.
     */
    @Override
    public void onComplete() {

    }

    /**
     * Runs on whatever thread the favorite task uses to call back.
     */
    @Override
    public void onTaskSuccess(Void unused) {
        Toast.makeText(this, "Successfully added VPN to favorite.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTaskError(Exception e) {
        Toast.makeText(this, "Error while adding VPN to favorite.", Toast.LENGTH_LONG).show();
    }

    /**
     * Completion itself needs no action; success and error are handled separately.
     */
    @Override
    public void onRequestAccessComplete() {

    }

    /**
     * Stores the premium credentials, then parses the plain-text OpenVPN config and launches, or
     * launches SSTP with the response's address and port, and finally completes mIsVpnBound for
     * onActivityResult.
     */
    @Override
    public void onRequestAccessSuccess(RequestAccessResponse requestAccessResponse) {
        mRequestAccessResponse = requestAccessResponse;
        mUsername = mRequestAccessResponse.getUsername();
        mPassword = mRequestAccessResponse.getPassword();
        switch (mProtocol){
            case 1:
            case 3:
                // Unlike free items, this config text is parsed as-is without Base64 decoding.
                String configData = mRequestAccessResponse.getConfigData();
                StringReader configReader = new StringReader(configData);
                ConfigParser configParser = new ConfigParser();
                VpnProfile vp = null;
                try {
                    configParser.parseConfig(configReader);
                    vp = configParser.convertProfile();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (vp == null) {
                    VpnStatus.logError(R.string.shortcut_profile_notfound);
                    return;
                }
                mSelectedProfile = vp;
                // launchOpenVpn may call onActivityResult synchronously, whose connect step still
                // waits until mIsVpnBound completes below.
                launchOpenVpn();
                break;
            case 2: // SSTP
                launchSstpVpn(mRequestAccessResponse.getIpAddress(), mRequestAccessResponse.getPort());
                break;
        }
        // Also reached after an SSTP launch, which has no profile to wait for.
        mIsVpnBound.complete(true);
    }

    /**
     * Shows a toast and reveals the disconnect button; no automatic disconnect is scheduled here.
     */
    @Override
    public void onRequestAccessError(Exception e) {
        Toast.makeText(this, "Error while connecting to VPN Premium server.", Toast.LENGTH_LONG).show();
        binding.disconnectButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetailsTaskComplete() {

    }

    /**
     * Replaces the list item with fresh details, including config data, before connecting.
     */
    @Override
    public void onDetailsTaskSuccess(GetVpnGateListResponse data) {
        mVpnGateItem = data;
        Log.d(TAG, "startVpnFromViewModel");
        startVpnGateFromViewModel();
    }

    /**
     * Tells the user the server may be inactive, hides the favorite button and disconnects
     * automatically after 3 seconds unless the user presses disconnect first.
     */
    @Override
    public void onDetailsTaskError(Exception e) {
        Log.e(TAG, "Error while getting details (id=" + mVpnGateItem.getId() + ")." + (e.getMessage() == null ? "" : e.getMessage()));
        binding.statusText.setText("This VPN server may have just been inactive. Please select other server.");
        // The handler is kept in a field so the disconnect button can cancel this pending run.
        getDetailsErrorHandler = new Handler(Looper.getMainLooper());
        getDetailsErrorHandler.postDelayed(getDetailsErrorRunnable, 3000);

        binding.disconnectButton.setVisibility(View.VISIBLE);
        binding.favoriteLayout.setVisibility(View.GONE);
    }
}
