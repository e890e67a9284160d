/*
 * Shows the premium VPN server list to subscribers and starts a connection to the server the user
 * picks. When the view is created, it subscribes to the billing model's member guid. An empty
 * value shows a subscriber-only message; a new guid reads the device id, turns on the refresh
 * spinner and loads the list on a background HandlerThread. The task reports back through
 * onTaskSuccess or onTaskError, and both end in bindRecyclerView, which shows either an error or a
 * fresh adapter. Picking a row publishes it to VpnGateViewModel and opens the connection activity
 * once ads are initialized.
 */
package com.dranotro.android.vpngateclient.ui.vpnpremium;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotro.android.vpngateclient.MainApp;
import com.dranotro.android.vpngateclient.R;
import com.dranotro.android.vpngateclient.databinding.FragmentVpnPremiumBinding;
import com.dranotro.android.vpngateclient.model.TaskThread;
import com.dranotro.android.vpngateclient.service.task.GetVpnPremiumListTask;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;
import com.dranotro.android.vpngateclient.ui.VpnGateConnActivity;
import com.dranotro.android.vpngateclient.viewmodel.AdsViewModel;
import com.dranotro.android.vpngateclient.viewmodel.BillingModel;
import com.dranotro.android.vpngateclient.viewmodel.VpnGateViewModel;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Stack;
import java.util.UUID;

import java9.util.Optional;

import org.openapitools.client.models.GetVpnPremiumListResponse;

public class VpnPremiumFragment extends Fragment implements IOnTaskCompleted<List<GetVpnPremiumListResponse>>, SwipeRefreshLayout.OnRefreshListener, VpnPremiumListCallback {
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private int viewType = 0;
    private List<GetVpnPremiumListResponse> mVpnPremiumList;
    private TextView errorText;
    private RecyclerView recyclerView = null;
    private FragmentVpnPremiumBinding binding;
    /**
     * Holds every subscription made in onCreateView so that onDestroyView can dispose all of them.
     */
    private final Stack<Disposable> mSubs = new Stack<>();
    private AdsViewModel mAdsViewModel;
    private MainApp mMainApp;
    private VpnGateViewModel mVpnGateViewModel;
    private GetVpnPremiumListResponse mItem;
    /**
     * The most recent list task; bindRecyclerView checks its error flag.
     */
    private TaskThread getVpnPremiumListTask;
    private BillingModel mBillingModel;
    private UUID mMemberGuid;
    /**
     * The last guid a load was started for. It is cleared with the view, so a rebuilt view loads
     * again.
     */
    private UUID prevMemberGuid;
    private String mDeviceId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view models come from the application object rather than being created by this
        // fragment.
        mMainApp = ((MainApp)requireActivity().getApplication());
        mAdsViewModel = mMainApp.AdsViewModel;
        mVpnGateViewModel = mMainApp.VpnGateViewModel;
        mBillingModel = mMainApp.BillingModel;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentVpnPremiumBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        recyclerView = binding.recyclerView;
        errorText = binding.errorText;

        // The work touches views, so it is posted with runOnUiThread. The activity check covers a
        // fragment that is no longer attached, and the binding check covers a view destroyed
        // before the posted work ran.
        mSubs.push(mBillingModel.memberGuid.subscribe(optional -> {
            Activity activity = getActivity();
            if (activity == null)
                return;

            activity.runOnUiThread( () -> {
                if (binding == null)
                    return;
                if (optional.isEmpty()) {
                    errorText.setText("Only subscriber has access to this screen.\nPlease see subscription screen.");
                    errorText.setVisibility(View.VISIBLE);
                }
                else {
                    mMemberGuid = optional.get();

                    // Skips a reload when the same member guid is emitted again for this view.
                    // prevMemberGuid is set only after the load has started.
                    if (mMemberGuid.equals(prevMemberGuid))
                        return;

                    // ANDROID_ID is sent with the list request together with the member guid.
                    mDeviceId = Settings.Secure.getString(requireContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // The refresh layout must be bound before the load, because bindRecyclerView
                    // later stops the spinner through swipeRefreshLayout.
                    bindSwipeRefreshLayout();
                    executeVpnList();
                    prevMemberGuid = mMemberGuid;
                }



            });

        }));



        return root;
    }

    @Override
    public void onDestroyView() {
        // Disposes every subscription so that no later emission reaches a destroyed view.
        while (!mSubs.empty())
        {
            final Disposable subscriber = mSubs.pop();
            subscriber.dispose();
        }

        binding = null;
        prevMemberGuid = null;
        super.onDestroyView();
    }

    public void bindSwipeRefreshLayout()
    {

        swipeRefreshLayout = binding.swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(this);
        // Starts the spinner for the first load; after that the user can pull to refresh.
        swipeRefreshLayout.setRefreshing(true);
    }


    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        executeVpnList();
    }

    /**
     * Each refresh creates a new thread, which quits once the task has run, and replaces
     * getVpnPremiumListTask; bindRecyclerView reads its error flag from that latest task.
     */
    private void executeVpnList()
    {
        getVpnPremiumListTask = new TaskThread();
        getVpnPremiumListTask.handlerThread = new HandlerThread("GetVpnListTask");
        getVpnPremiumListTask.handlerThread.start();
        getVpnPremiumListTask.looper = getVpnPremiumListTask.handlerThread.getLooper();
        // The fragment is passed as the callback, so results arrive in onTaskSuccess or
        // onTaskError.
        getVpnPremiumListTask.runnable = new GetVpnPremiumListTask(requireActivity(),"https://api.sample-backend.example/", mMemberGuid, mDeviceId, this);

        new Handler(getVpnPremiumListTask.looper).post(getVpnPremiumListTask.runnable);
        getVpnPremiumListTask.handlerThread.quitSafely();
    }

    @Override
    public void onTaskSuccess(List<GetVpnPremiumListResponse> response) {
        // The list is kept in a field so that bindRecyclerView can hand it to a new adapter.
        mVpnPremiumList = response;
        bindRecyclerView();
    }

    /**
     * Runs after either result. The error text is hidden first and shown again only if the latest
     * task reports an error, in which case the current adapter is left in place.
     */
    private void bindRecyclerView() {
        errorText.setVisibility(View.GONE);



        // An error is read from the task's own flag; onTaskError binds as well, so it shows.
        if (getVpnPremiumListTask != null && getVpnPremiumListTask.runnable != null && ((GetVpnPremiumListTask) getVpnPremiumListTask.runnable).getIsError()) {
            errorText.setText("Error while retrieving VPN premium list. Swipe down to try again.");
            errorText.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }


        //add ItemDecoration
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // The divider is added only once, so repeated refreshes do not stack decorations.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(itemDecor);

        recyclerView.setVisibility(View.VISIBLE);
        //Linear layout
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // viewType 0 is passed through and returned for every row.
        VpnPremiumListAdapter mAdapter = new VpnPremiumListAdapter(mVpnPremiumList, viewType, this, requireActivity(), mMemberGuid, mDeviceId);
        recyclerView.setAdapter(mAdapter);

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onComplete() {
        //ignore
    }

    @Override
    public void onTaskError(Exception exception) {
        // Errors go through bindRecyclerView too, which finds the error flag on the task and shows
        // the retry message.
        bindRecyclerView();
    }


    @Override
    public void onItemCallback(GetVpnPremiumListResponse item) {
        // The tapped item is stored because startVpn reads it from mItem.
        mItem = item;
        startVpn();
    }

    /**
     * Creates three channels with minimum, low and high importance. NotificationChannel needs API
     * 26, which is why startVpn checks the SDK level first. Creating a channel whose id already
     * exists does not change its importance.
     */
    private void createNotificationChannels() {
        // Create Notification Channels
        NotificationManager mNotificationManager =
                (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Create Background Channel
        String name = getString(R.string.channel_name_background);
        int importance = NotificationManager.IMPORTANCE_MIN;
        NotificationChannel mChannel = new NotificationChannel("openvpn_bg", name, importance);
        mChannel.setDescription(getString(R.string.channel_description_background));
        mChannel.enableLights(false);
        mChannel.setLightColor(Color.DKGRAY);
        mNotificationManager.createNotificationChannel(mChannel);


        // Create status Channel
        name = getString(R.string.channel_name_status);
        importance = NotificationManager.IMPORTANCE_LOW;
        mChannel = new NotificationChannel("openvpn_newstat", name, importance);
        mChannel.setDescription(getString(R.string.channel_description_status));
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(mChannel);


        // Create userreq Channel
        name = getString(R.string.channel_name_userreq);
        importance = NotificationManager.IMPORTANCE_HIGH;
        mChannel = new NotificationChannel("openvpn_userreq", name, importance);
        mChannel.setDescription(getString(R.string.channel_description_userreq));
        mChannel.enableVibration(true);
        mChannel.setLightColor(Color.CYAN);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    public void startVpn() {

        // Codes 1 and 3 are the OpenVPN protocols in the list's mapping, and only those get the
        // channels created here.
        if ((mItem.getProtocol() == 1 || mItem.getProtocol() == 3) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            createNotificationChannels();
        }


        Log.d("VpnPremiumFragment", "selectedVpnGateItem startVpn");


        // The selection is passed through the view model rather than the intent, which carries no
        // extras.
        mVpnGateViewModel.selectedVpnPremiumItem.onNext(Optional.ofNullable(mItem));

        // The connection activity starts only after isAdsInitialized completes.
        mAdsViewModel.isAdsInitialized.thenRun(() -> {
            Intent intent = new Intent(requireActivity(), VpnGateConnActivity.class);
            startActivity(intent);
        });
    }
}
