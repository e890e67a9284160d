/*
 * Shows a subscriber's favorite VPN servers in a swipe-to-refresh list. onCreate takes shared view
 * models from the application. onCreateView subscribes to the member GUID stream, and for each
 * present, new GUID it reads the device id, binds the refresh listener and starts a background
 * fetch. The fetch reports back through onTaskSuccess or onTaskError, and both rebuild the list or
 * show an error in bindRecyclerView. Tapping an item publishes it as the selected server and opens
 * the connection activity once ads are initialized, while item changes trigger a refetch;
 * onDestroyView disposes the subscriptions and clears the binding and last GUID.
 */
package com.dranotro.android.vpngateclient.ui.favorite;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotro.android.vpngateclient.MainApp;
import com.dranotro.android.vpngateclient.R;
import com.dranotro.android.vpngateclient.databinding.FragmentFavoriteBinding;
import com.dranotro.android.vpngateclient.model.TaskThread;
import com.dranotro.android.vpngateclient.service.task.GetVpnFavoriteListTask;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;
import com.dranotro.android.vpngateclient.ui.VpnGateConnActivity;
import com.dranotro.android.vpngateclient.ui.vpngate.LIST_ACTION_MODE;
import com.dranotro.android.vpngateclient.ui.vpngate.VpnGateListAdapter;
import com.dranotro.android.vpngateclient.ui.vpngate.VpnGateListCallback;
import com.dranotro.android.vpngateclient.viewmodel.AdsViewModel;
import com.dranotro.android.vpngateclient.viewmodel.BillingModel;
import com.dranotro.android.vpngateclient.viewmodel.VpnGateViewModel;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Stack;
import java.util.UUID;

import java9.util.Optional;

import org.openapitools.client.models.GetVpnGateListResponse;

/**
 * Acts as the fetch task's completion listener, the list adapter's item callback and the swipe
 * listener, so all three flows end up in this one object and share its fields.
 */
public class FavoriteFragment extends Fragment
        implements IOnTaskCompleted<List<GetVpnGateListResponse>>, VpnGateListCallback,
        SwipeRefreshLayout.OnRefreshListener {

    private FragmentFavoriteBinding binding;
    private MainApp mMainApp;
    private AdsViewModel mAdsViewModel;
    private VpnGateViewModel mVpnGateViewModel;
    private BillingModel mBillingModel;

    /**
     * Item last tapped in the list; set by onItemCallback just before startVpn reads it.
     */
    private GetVpnGateListResponse mItem;
    private TextView errorText;
    /**
     * Stays 0 in this code and is passed unchanged to every adapter built here.
     */
    private int viewType = 0;
    private UUID mMemberGuid;
    /**
     * GUID for which a fetch was last started; compared against each emission and reset in
     * onDestroyView so a recreated view fetches again.
     */
    private UUID prevMemberGuid;
    private String mDeviceId;

    private SwipeRefreshLayout swipeRefreshLayout = null;
    private RecyclerView recyclerView = null;

    /**
     * Most recent fetch, replaced on every refresh; bindRecyclerView reads its runnable's error
     * flag, so it must point at the task that just reported back.
     */
    private TaskThread getVpnFavoriteListTask;

    /**
     * Set only on success, so an error callback that gets past the error check binds whatever list
     * was stored before.
     */
    private List<GetVpnGateListResponse> mVpnFavoriteList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view models come from the application object, so their streams and state outlive
        // this fragment.
        mMainApp = (MainApp) requireActivity().getApplication();
        mAdsViewModel = mMainApp.AdsViewModel;
        mVpnGateViewModel = mMainApp.VpnGateViewModel;
        mBillingModel = mMainApp.BillingModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFavoriteBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();

        recyclerView = binding.recyclerView;
        errorText = binding.errorText;

        errorText.setVisibility(View.GONE);

        // The subscription is pushed onto mSubs so onDestroyView can dispose it; emissions may
        // arrive off the main thread, hence the hop to runOnUiThread before touching views.
        mSubs.push(mBillingModel.memberGuid.subscribe(memberGuid -> {
            Activity activity = getActivity();
            if (activity == null) return;

            activity.runOnUiThread(() -> {
                // A posted runnable can run after onDestroyView has nulled the binding, so it
                // bails out instead of touching a destroyed view.
                if (binding == null) return;
                // An empty Optional means no subscribing member: the message is shown and no fetch
                // starts.
                if (memberGuid.isEmpty()) {
                    errorText.setText("Only subscriber has access to this screen.\nPlease see subscription screen.");
                    errorText.setVisibility(View.VISIBLE);
                    return;
                }
                mMemberGuid = memberGuid.get();
                // A repeat emission for the same member is ignored, so the list is fetched and the
                // swipe listener bound only once per member and view, not on every re-emit.
                if(mMemberGuid.equals(prevMemberGuid)){
                    return;
                }
                // The device id is read once per new member and sent both to the fetch task and to
                // the adapter.
                mDeviceId = Settings.Secure.getString(requireContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                bindSwipeRefreshLayout();
                initGetFavoriteList();
                prevMemberGuid = mMemberGuid;
            });
        }));

        return root;
    }

    /**
     * Child fragments are removed in one transaction; commitAllowingStateLoss lets the commit go
     * through even when teardown happens after the state was saved.
     */
    private void removeAllChildFragments() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }

            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        removeAllChildFragments();
        // Disposing every subscription before the binding is nulled stops later emissions from
        // reaching stale views.
        while (!mSubs.empty()) {
            mSubs.pop().dispose();
        }
        binding = null;
        prevMemberGuid = null;
        super.onDestroyView();
    }

    /**
     * Holds every live subscription of the current view; emptied in last-in, first-out order on
     * teardown.
     */
    private final Stack<Disposable> mSubs = new Stack<Disposable>();

    public void bindSwipeRefreshLayout() {
        swipeRefreshLayout = binding.swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stays on until bindRecyclerView turns it off on either outcome.
        swipeRefreshLayout.setRefreshing(true);
    }

    public void initGetFavoriteList() {
        executeFavoriteList();
    }

    // Runs the favorite list request on its own background thread.
    private void executeFavoriteList() {
        // Each call makes a new HandlerThread, which quits once the request posted to it has run.
        getVpnFavoriteListTask = new TaskThread();
        getVpnFavoriteListTask.handlerThread = new HandlerThread("GetVpnFavoriteListTask");
        getVpnFavoriteListTask.handlerThread.start();
        getVpnFavoriteListTask.looper = getVpnFavoriteListTask.handlerThread.getLooper();
        getVpnFavoriteListTask.runnable = new GetVpnFavoriteListTask(requireActivity(),
                "https://vpn-api.example/", mMemberGuid, mDeviceId,
                this);
        // The task runs on the background looper thread and hands its callbacks to the UI thread.
        new Handler(getVpnFavoriteListTask.looper).post(getVpnFavoriteListTask.runnable);
        getVpnFavoriteListTask.handlerThread.quitSafely();
    }

    @Override
    public void onTaskSuccess(List<GetVpnGateListResponse> vpnList) {
        mVpnFavoriteList = vpnList;
        bindRecyclerView();
    }

    private void bindRecyclerView() {
        errorText.setVisibility(View.GONE);

        // Failure is judged by the task's own error flag rather than by which callback fired, so
        // onTaskError shows the message only if the task also set that flag.
        if (getVpnFavoriteListTask != null
                && getVpnFavoriteListTask.runnable != null
                && ((GetVpnFavoriteListTask) getVpnFavoriteListTask.runnable).getIsError()) {
            errorText.setText("Error while retrieving VPN favorite list. Swipe down to try again.");
            errorText.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The RecyclerView survives refreshes, so the divider is added only when none is present;
        // without the check each refresh would stack one more divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                    DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        recyclerView.setVisibility(View.VISIBLE);

        // A new layout manager and adapter are set on every bind, so each refresh redraws the
        // whole list from mVpnFavoriteList.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.VERTICAL, false));

        // Delete-from-favorite mode is passed to the adapter, and its taps and changes come back
        // through onItemCallback and onItemChanged.
        VpnGateListAdapter adapter = new
                VpnGateListAdapter(mVpnFavoriteList, viewType, this, requireActivity(),
                mMemberGuid, mDeviceId, LIST_ACTION_MODE.DELETE_FROM_FAVORITE);

        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onTaskError(Exception error) {
        // Routed through bindRecyclerView, whose error-flag check decides between the error
        // message and the previously stored list.
        bindRecyclerView();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onRefresh() {
        // Each refresh starts a new background thread via executeFavoriteList and overwrites the
        // previous task reference.
        swipeRefreshLayout.setRefreshing(true);
        executeFavoriteList();
    }

    @Override
    public void onItemCallback(GetVpnGateListResponse item) {
        mItem = item;
        startVpn();
    }

    @Override
    public void onItemChanged() {
        // A change to an item triggers a full refetch through the same path as a swipe.
        onRefresh();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannels() {
        NotificationManager mNotificationManager =
                (NotificationManager) requireContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel("openvpn_bg",
                getString(R.string.channel_name_background),
                NotificationManager.IMPORTANCE_MIN);
        channel.setDescription(getString(R.string.channel_description_background));
        channel.enableLights(false);
        channel.setLightColor(Color.DKGRAY);
        mNotificationManager.createNotificationChannel(channel);

        NotificationChannel newStat = new NotificationChannel("openvpn_newstat",
                getString(R.string.channel_name_status),
                NotificationManager.IMPORTANCE_LOW);
        newStat.setDescription(getString(R.string.channel_description_status));
        newStat.enableLights(true);
        newStat.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(newStat);

        NotificationChannel userreq = new NotificationChannel("openvpn_userreq",
                getString(R.string.channel_name_userreq),
                NotificationManager.IMPORTANCE_HIGH);
        userreq.setDescription(getString(R.string.channel_description_userreq));
        userreq.enableVibration(true);
        userreq.setLightColor(Color.CYAN);
        mNotificationManager.createNotificationChannel(userreq);
    }

    public void startVpn() {
        // Channels are created only for protocol values 1 and 3, and only on API 26 or later.
        if (mItem.getProtocol() == 1
                || mItem.getProtocol() == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createNotificationChannels();
        }

        Log.d(FavoriteFragment.class.getSimpleName(),"selectedVpnGateItem startVpn");
        // The selected item is published before the launch is queued, so it is already set when
        // the connection activity opens.
        mVpnGateViewModel.selectedVpnGateItem.onNext(Optional.ofNullable(mItem));

        // The connection activity starts only after isAdsInitialized signals completion, not right
        // away.
        mAdsViewModel.isAdsInitialized.thenRun(() -> {
            Intent intent = new Intent(requireActivity(), VpnGateConnActivity.class);
            startActivity(intent);
        });
    }
}
