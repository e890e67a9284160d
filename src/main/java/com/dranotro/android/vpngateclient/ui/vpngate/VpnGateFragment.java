/*
 * Hosts the VPN Gate screen and turns a published server selection into a launch of the connection
 * activity. It takes the shared view models from the application in onCreate and subscribes to the
 * selected item each time its view is created. It starts the activity only after the
 * ads-initialized future has completed. The isVpnStarted flag is set on launch and cleared only
 * when an empty selection arrives, so repeated selections do not open the activity again.
 * onDestroyView removes child fragments, interrupts any ad thread and disposes every subscription.
 */
package com.dranotro.android.vpngateclient.ui.vpngate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dranotro.android.vpngateclient.MainApp;
import com.dranotro.android.vpngateclient.databinding.FragmentVpngateBinding;
import com.dranotro.android.vpngateclient.ui.VpnGateConnActivity;
import com.dranotro.android.vpngateclient.viewmodel.AdsViewModel;
import com.dranotro.android.vpngateclient.viewmodel.VpnGateViewModel;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.List;
import java.util.Stack;

import java9.util.concurrent.CompletableFuture;

public class VpnGateFragment extends Fragment {
    private final String TAG = "VpnGateFragment";
    private final String VPNGATELIST_FRAGMENT_TAG = "VpnGateListFragment";
    private final String VPNGATECONN_FRAGMENT_TAG = "VpnGateConnFragment";
    private final long QUEUE_GAP_DELAY_IN_MS = 1000;
    private int adsTakeoverTimeoutInSecond = 8;
    private FragmentVpngateBinding binding;
    private MainApp mMainApp;
    private VpnGateViewModel mVpnGateViewModel;
    private AdsViewModel mAdsViewModel;
    private FragmentActivity mActivity;
    private PublishSubject<Boolean> mInterstitialAdLoaded = PublishSubject.create();
    private PublishSubject<Boolean> mRewardedAdLoaded = PublishSubject.create();
    private PublishSubject<Boolean> mRewardedInterstitialAdLoaded = PublishSubject.create();
    private CompletableFuture<Boolean> isConfigReady = new CompletableFuture<>();
    /**
     * Subscriptions opened by this fragment; onDestroyView pops and disposes all of them, last
     * opened first.
     */
    private final Stack<Disposable> mSubs = new Stack<>();
    private Thread mThreadShowingAds;
    private boolean isVpnStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = requireActivity();
        this.mMainApp = (MainApp) mActivity.getApplication();
        // The view models are fields of the MainApp instance, so selections published by the list
        // fragment arrive here through the same object.
        this.mVpnGateViewModel = mMainApp.VpnGateViewModel;
        this.mAdsViewModel = mMainApp.AdsViewModel;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // initFragment runs on every view creation; onDestroyView disposes the previous
        // subscription first, so subscriptions do not pile up across view recreations.
        initFragment();
        binding = FragmentVpngateBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        return root;
    }

    private void initFragment() {
        mSubs.push(mVpnGateViewModel.selectedVpnGateItem
                .subscribe(item -> {
                    // An empty Optional means the selection was cleared; resetting the flag lets
                    // the next non-empty selection launch the activity again.
                    if (item.isEmpty()) {
                        this.isVpnStarted = false;
                        return;
                    }
                    // The launch waits until the ads future completes; if it has already
                    // completed, the action runs at once.
                    this.mAdsViewModel.isAdsInitialized.thenRun(() -> {
                        // This stops a second launch when several non-empty items arrive before an
                        // empty one clears the flag.
                        if (this.isVpnStarted) {
                            return;
                        }
                        this.isVpnStarted = true;
                        Intent intent = new Intent(requireActivity(), VpnGateConnActivity.class);
                        startActivity(intent);
                    });
                })
        );
    }

    private void removeAllChildFragments() {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments.isEmpty()) {return;}

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : childFragments) {
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
        }
        // The commit allows state loss because this runs from onDestroyView, which can come after
        // the host's state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        this.removeAllChildFragments();
        if (mThreadShowingAds != null) {
            mThreadShowingAds.interrupt();
            mThreadShowingAds = null;
        }

        // Disposing ends the selectedVpnGateItem subscription, so later selections no longer reach
        // this fragment once its view is gone.
        while (!mSubs.empty()) {mSubs.pop().dispose();}
        binding = null;
        super.onDestroyView();
    }
}
