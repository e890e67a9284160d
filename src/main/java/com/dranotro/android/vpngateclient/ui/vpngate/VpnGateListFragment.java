/*
 * Shows the VPN Gate server list and applies the user's filter and sort settings to it. The list
 * comes either from the copy cached in VpnGateViewModel or from a background fetch task. Loading
 * starts only after both a present app config and a member GUID have been emitted. Fetch results
 * arrive through the IOnTaskCompleted callbacks, which cache the list and signal
 * subject_getVpnList. Each signal rebuilds the adapter on the UI thread, or shows an error text if
 * the fetch task failed. Tapping a row publishes the item as the selected server, and
 * pull-to-refresh clears the filter and fetches again.
 */
package com.dranotro.android.vpngateclient.ui.vpngate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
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
import com.dranotro.android.vpngateclient.databinding.FragmentVpngatelistBinding;
import com.dranotro.android.vpngateclient.model.AppConfig;
import com.dranotro.android.vpngateclient.model.FilterModel;
import com.dranotro.android.vpngateclient.model.TaskThread;
import com.dranotro.android.vpngateclient.service.task.GetVpnListV2Task;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;
import com.dranotro.android.vpngateclient.viewmodel.BillingModel;
import com.dranotro.android.vpngateclient.viewmodel.FilterViewModel;
import com.dranotro.android.vpngateclient.viewmodel.VpnGateViewModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.UUID;
import java.util.stream.Collectors;

import java9.util.Optional;

import org.openapitools.client.models.GetVpnGateListResponse;

public class VpnGateListFragment extends Fragment implements IOnTaskCompleted<List<GetVpnGateListResponse>>, VpnGateListCallback, SwipeRefreshLayout.OnRefreshListener  {

    private final String TAG = "VpnGateListFragment";
    public AppConfig appConfig;
    private GetVpnGateListResponse mItem;
    private FragmentVpngatelistBinding binding;
    private MainApp mMainApp;
    private VpnGateViewModel mVpnGateViewModel;
    private FilterViewModel mFilterViewModel;
    private BillingModel mBillingModel;
    private UUID mMemberGuid;
    private String mDeviceId;

    private List<GetVpnGateListResponse> vpnGateItemList; // Manage all item in the list, use to fill data for RecyclerView
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private RecyclerView recyclerView = null;
    /**
     * Signals that vpnGateItemList has changed; each emission rebuilds the RecyclerView adapter.
     * The Boolean value itself is never read.
     */
    private PublishSubject<Boolean> subject_getVpnList = PublishSubject.create();
    /**
     * Non-null while a fetch is running; executeGetVpn will not start another until onComplete
     * clears it.
     */
    private TaskThread getVpnListTaskThread;
    private Stack<Disposable> mSubs = new Stack<>();
    private int viewType = 0; // to be passed to VpnGateListAdapter
    private TextView errorText;
    private FilterModel mFilterModel;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        this.mMainApp = (MainApp) requireActivity().getApplication();
        this.mVpnGateViewModel = mMainApp.VpnGateViewModel;
        this.mFilterViewModel = mMainApp.FilterViewModel;
        this.mBillingModel = mMainApp.BillingModel;
        // ANDROID_ID is passed to the fetch task and to each row's view holder.
        this.mDeviceId = Settings.Secure.getString(
                requireContext().getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        binding = FragmentVpngatelistBinding.inflate(inflater, container, false);

        View root = binding.getRoot();

        // Check observable first. If is empty, create a call request to get all VpnGate list
        recyclerView = binding.recyclerView;
        errorText = binding.errorText;
        // Both views stay hidden until bindRecyclerView decides whether to show the list or the
        // error text.
        recyclerView.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        // On first creation vpnGateItemList is null, so this adapter shows no rows until
        // bindRecyclerView installs a new one.
        final VpnGateListAdapter mAdapter = new VpnGateListAdapter(this.vpnGateItemList, this.viewType, this, requireActivity(), mMemberGuid, mDeviceId, LIST_ACTION_MODE.ADD_TO_FAVORITE);
        recyclerView.setAdapter(mAdapter);
        // The refresh spinner turns on here and is turned off only in bindRecyclerView.
        bindSwipeRefreshLayout();
        // This subscribes before the loading chain below, because a PublishSubject does not replay
        // values emitted before a subscriber exists.
        initializeObservable();

        List<Observable<?>> filters = Arrays.asList(
                this.mVpnGateViewModel.appConfig
                        .filter(s -> s.isPresent())
                        .distinctUntilChanged((f1, f2)-> {
                            // Returning true marks two values as the same, so the later one is
                            // dropped. Two empties are equal, empty against present differs, and
                            // two present values compare by equals. For example, emitting config A
                            // and then A again passes only the first A.
                            if (f1.isEmpty() && f2.isEmpty()) {return true;}
                            if (f1.isEmpty() && f2.isPresent() || f1.isPresent() && f2.isEmpty()) {return false;}
                            return (f1.get().equals(f2.get()));
                        }),
                this.mBillingModel.memberGuid
                        .distinctUntilChanged((f1, f2)-> {
                            if (f1.isEmpty() && f2.isEmpty()) {return true;}
                            if (f1.isEmpty() && f2.isPresent() || f1.isPresent() && f2.isEmpty()) {return false;}
                            return (f1.get().equals(f2.get()));
                        })
                );
        // zip pairs the n-th emission of each source. Loading therefore starts only after both
        // have emitted, and runs again only when each has emitted one more distinct value. For
        // example, a new config alone waits until a new GUID also arrives.
        mSubs.push(Observable.zip(filters, (Object[] args) -> args)
                .subscribe((Object zipped) -> {
                    // The zipped array is ignored and the current values are read back from the
                    // subjects. An empty GUID leaves mMemberGuid unchanged, which means null
                    // before any GUID has been seen.
                    Optional<UUID> memberGuid = this.mBillingModel.memberGuid.getValue();
                    Optional<AppConfig> appConfig = this.mVpnGateViewModel.appConfig.getValue();

                    if (memberGuid.isPresent()) {
                        mMemberGuid = memberGuid.get();
                    }

                    // initGetVpn, and everything it leads to, runs on the UI thread whatever
                    // thread the subjects emit on.
                    requireActivity().runOnUiThread(() -> {
                        this.initGetVpn();
                    });
                }));

        // Activate filter listener
        initializeFilterListener();
        return root;
    }

    @Override
    public void onDestroyView() {
        binding = null;
        // Disposing stops the zip, filter and cache subscriptions from rebinding views after the
        // binding is cleared.
        while (!mSubs.empty()) {mSubs.pop().dispose();}
        // Publishes false on enableFilterStateModel; onTaskSuccess publishes true again after the
        // next successful fetch.
        this.mFilterViewModel.enableFilterStateModel.onNext(false);
        super.onDestroyView();
    }

    /**
     * Listen when change of filter model.
     */
    private void initializeFilterListener() {
        mSubs.push(mFilterViewModel.selectedFilterModel
                .subscribe(filter -> {
                    // An empty Optional means no filter and is handled as null.
                    FilterModel filterModel = filter.isPresent() ? filter.get() : null;
                    // A value equal to the stored filter by Objects.equals is ignored, so
                    // publishing the same filter again does not re-filter.
                    if (Objects.equals(filterModel, mFilterModel)) {return;}

                    // The field is reset first, so a failed clone leaves no filter and the full
                    // cached list is shown.
                    mFilterModel = null;
                    if (filterModel != null) {
                        try {
                            // The clone, not the published object, becomes mFilterModel; it is
                            // also what executeGetVpn later hands to the fetch task.
                            mFilterModel = (FilterModel) filterModel.clone();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // This re-filters the cached list immediately and does not start a fetch.
                    this.filterVpnGateList();
                }));
    }

    /**
     * Filter the VpnGate list
     */
    private void filterVpnGateList() {
        // Filtering always starts from the full cached list in the view model, not the list on
        // screen, so successive filters do not stack.
        Optional<List<GetVpnGateListResponse>> vpnGateListOption =  mVpnGateViewModel.vpnGateList.getValue();
        // With nothing cached there is nothing to filter; the fetch path sets the shown list
        // directly in onTaskSuccess.
        if (!vpnGateListOption.isPresent()) { return; }

        List<GetVpnGateListResponse> filteredVpnGateList = vpnGateListOption.get();
        // The do/while(false) acts as a block that break can leave: with no filter, the full list
        // is published unsorted.
        do {
            if (mFilterModel == null) { break; }

            // Filter by country abbreviation
            if (mFilterModel.countryShort != null && !mFilterModel.countryShort.equals("")) {
                // Country is an exact, case-insensitive match; an item with a null country is
                // compared as "" and never matches a non-empty filter.
                filteredVpnGateList = filteredVpnGateList.stream()
                        .filter(t -> (t.getCountryShort()==null ? "" : t.getCountryShort()).equalsIgnoreCase(mFilterModel.countryShort) )
                        .collect(Collectors.toList());
            }

            // Filter by hostname
            if (mFilterModel.hostName != null && !mFilterModel.hostName.equals("")) {
                // Host name, IP address and operator use case-insensitive substring matching; for
                // example, filter "jp" keeps host "abcJP1". Null fields are compared as "".
                filteredVpnGateList = filteredVpnGateList.stream()
                        .filter(t -> (t.getHostName()==null ? "" : t.getHostName()).toUpperCase().contains(mFilterModel.hostName.toUpperCase()) )
                        .collect(Collectors.toList());
            }

            // Filter by ip address
            if (mFilterModel.ipAddress != null && !mFilterModel.ipAddress.equals("")) {
                filteredVpnGateList = filteredVpnGateList.stream()
                        .filter(t -> (t.getIpAddress()==null ? "" : t.getIpAddress()).toUpperCase().contains(mFilterModel.ipAddress.toUpperCase()) )
                        .collect(Collectors.toList());
            }

            // Filter by operator
            if (mFilterModel.operator != null && !mFilterModel.operator.equals("")) {
                filteredVpnGateList = filteredVpnGateList.stream()
                        .filter(t -> (t.getOperator()==null ? "" : t.getOperator()).toUpperCase().contains(mFilterModel.operator.toUpperCase()) )
                        .collect(Collectors.toList());
            }

            // Filter by protocol
            if (mFilterModel.protocol != -1) {
                // A value of -1 disables the protocol filter; an item with no protocol is compared
                // as 0.
                filteredVpnGateList = filteredVpnGateList.stream()
                        .filter(t -> (t.getProtocol()==null ? 0 : t.getProtocol().intValue()) == mFilterModel.protocol )
                        .collect(Collectors.toList());
            }

            // Filter by speed descending
            if (mFilterModel.sortBySpeed == true) {
                // stateless
                Comparator<GetVpnGateListResponse> stateless = (v1, v2) -> {
                    // sortBySpeed takes priority when both sort flags are set. The operands are
                    // swapped, so speed sorts descending. A missing speed counts as 0, so with
                    // non-negative speeds those items go last.
                    Long v1_speed = v1.getSpeed() == null ? 0 : v1.getSpeed().longValue();
                    Long v2_speed = v2.getSpeed() == null ? 0 : v2.getSpeed().longValue();
                    return v2_speed.compareTo(v1_speed);
                };

                filteredVpnGateList = filteredVpnGateList.stream()
                        .sorted(stateless)
                        .collect(Collectors.toList());
            } else if (mFilterModel.sortByPing == true) {
                // stateless
                Comparator<GetVpnGateListResponse> stateless = (v1, v2) -> {
                    // Ping sorts ascending. A missing ping counts as 0, so with non-negative pings
                    // those items come first.
                    Integer v1_ping = v1.getPing() == null ? 0 : v1.getPing().intValue();
                    Integer v2_ping = v2.getPing() == null ? 0 : v2.getPing().intValue();
                    return v1_ping.compareTo(v2_ping);
                };

                filteredVpnGateList = filteredVpnGateList.stream()
                        .sorted(stateless)
                        .collect(Collectors.toList());
            } else {
                // stateless
                Comparator<GetVpnGateListResponse> stateless = (v1, v2) -> {
                    // With neither sort flag set, items are ordered by update time, newest first.
                    // A missing time becomes the epoch and sorts last.
                    Date v1_date = v1.getUpdatedTime() == null ? new Date(0) : v1.getUpdatedTime();
                    Date v2_date = v2.getUpdatedTime() == null ? new Date(0) : v2.getUpdatedTime();
                    return v2_date.compareTo(v1_date);
                };

                filteredVpnGateList = filteredVpnGateList.stream()
                        .sorted(stateless)
                        .collect(Collectors.toList());
            }

        } while (false);

        // The result replaces the shown list, and the signal rebuilds the adapter. With no filter,
        // this is the cached list object itself.
        this.vpnGateItemList = filteredVpnGateList;
        this.subject_getVpnList.onNext(true);
        return;
    }

    /**
     * Initialize swipe refresh layout
     */
    public void bindSwipeRefreshLayout() {
        this.swipeRefreshLayout = binding.swipeRefreshLayout;
        // The fragment is its own refresh listener, so a pull calls onRefresh.
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Run the code to execute get vpn task
     */
    private void executeGetVpn() {
        // While a fetch is running this returns at once, so a refresh during a load starts no
        // second task; onComplete clears the field.
        if (this.getVpnListTaskThread != null) {return;}

        // Thread to process GetVpnTask class
        this.getVpnListTaskThread = new TaskThread();
        // Each fetch gets a new HandlerThread, and its looper runs the task off the UI thread.
        this.getVpnListTaskThread.handlerThread = new HandlerThread("GetVpnTask");
        this.getVpnListTaskThread.handlerThread.start();
        this.getVpnListTaskThread.looper = this.getVpnListTaskThread.handlerThread.getLooper();
        // The task receives mMemberGuid and mFilterModel as they are now; reassigning those fields
        // later does not change what this task holds.
        this.getVpnListTaskThread.runnable = new GetVpnListV2Task(
                requireActivity(),
                "https://api.vpnlist.example/",
                mMemberGuid,
                mDeviceId,
                mFilterModel,
                this
        );
        // The task runs on its own looper thread and hands its callbacks to the UI thread in order.
        new Handler(this.getVpnListTaskThread.looper).post(this.getVpnListTaskThread.runnable);
    }

    /**
     * Get VPN Gate list. Try local list first. If local list is empty, it will get list from sever.
     */
    private void initGetVpn() {
        // A value already present in the view model, such as one published by onTaskSuccess, is
        // used instead of fetching.
        Optional<List<GetVpnGateListResponse>> allVpnGateList = this.mVpnGateViewModel.vpnGateList.getValue();
        if (!allVpnGateList.isPresent()) {
            // Run code to execute get vpngate list
            executeGetVpn();
            return;
        }

        // Retrieve local list
        mSubs.push(mVpnGateViewModel.vpnGateList
                .subscribe(temp -> {
                    // Each emission of the cached list replaces the shown list as published and
                    // triggers a rebuild. Each call to initGetVpn adds one more such subscription,
                    // and onDestroyView disposes them all.
                    this.vpnGateItemList = temp.get();
                    this.subject_getVpnList.onNext(true);
                }));
    }

    /**
     * Initialize all observable for this fragment
     */
    private void initializeObservable() {
        // Get all vpn gate list
        mSubs.push(
                subject_getVpnList
                .subscribe(allVpnGateList -> {
                    // Every signal, whether from success, error, filtering or the cache, ends up
                    // here.
                    bindRecyclerView();
                })
        );
    }

    /**
     * fill data to recycler view
     */
    private void bindRecyclerView() {
        // In order to set UI in Runnable, the whole code must be encapsulated within requireActivity.runOnUiThread(Runnable)
        this.requireActivity().runOnUiThread(() -> {
            // Any earlier error text is hidden first, so a later successful rebuild clears it.
            this.errorText.setVisibility(View.GONE);
            // The error state comes from the fetch task still held in getVpnListTaskThread; when
            // no task is held, the list is shown.
            if (this.getVpnListTaskThread != null &&
                    this.getVpnListTaskThread.runnable != null &&
                    ((GetVpnListV2Task)this.getVpnListTaskThread.runnable).getIsError()
            ) {
                this.errorText.setText("Error while retrieving VPN Gate list. Swipe down to try again.");
                this.errorText.setVisibility(View.VISIBLE);
                // On error only the spinner stops; the list keeps whatever visibility it had.
                this.swipeRefreshLayout.setRefreshing(false);
                return;
            }

            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            // A new adapter is required because the old one holds the previous list reference,
            // while vpnGateItemList is reassigned rather than changed in place.
            final VpnGateListAdapter mAdapter = new VpnGateListAdapter(vpnGateItemList, this.viewType, this, requireActivity(), mMemberGuid, mDeviceId, LIST_ACTION_MODE.ADD_TO_FAVORITE);
            recyclerView.setAdapter(mAdapter);

            this.swipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Create notification channel (no, this doesn't create notification!)
     */
    private void createNotificationChannels() {
        // Three channels are registered under fixed IDs, with minimum, low and high importance;
        // registering an existing ID again adds no duplicate channel.
        String NOTIFICATION_CHANNEL_ID = "openvpn_bg";
        NotificationManager mNotificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence channelName = this.getString(R.string.channel_name_background);
        int importance = NotificationManager.IMPORTANCE_MIN;

        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
        mChannel.setDescription(this.getString(R.string.channel_description_background));
        mChannel.enableLights(false);
        mChannel.setLightColor(Color.DKGRAY);
        mNotificationManager.createNotificationChannel(mChannel);

        NOTIFICATION_CHANNEL_ID = "openvpn_newstat";
        channelName = this.getString(R.string.channel_name_status);
        importance = NotificationManager.IMPORTANCE_LOW;
        mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
        mChannel.setDescription(this.getString(R.string.channel_description_status));
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(mChannel);

        NOTIFICATION_CHANNEL_ID = "openvpn_userreq";
        channelName = this.getString(R.string.channel_name_userreq);
        importance = NotificationManager.IMPORTANCE_HIGH;
        mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
        mChannel.setDescription(this.getString(R.string.channel_description_userreq));
        mChannel.enableVibration(true);
        mChannel.setLightColor(Color.CYAN);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Inherit from IOnTaskCompleted<T>
     * It will be call while error is occured
     */
    @Override
    public void onTaskError(Exception e) {
        // Only a non-empty message is logged; a null exception is accepted.
        if (e != null) {
            final String message = e.getMessage();
            if (message != null && !message.equals("")) {
                Log.e(this.TAG, message);
            }
        }

        // The signal makes bindRecyclerView read the task's error flag and show the error text
        // instead of the list.
        this.subject_getVpnList.onNext(true);
    }

    /**
     * Inherit from IOnTaskCompleted<T>
     * It will be call while the whole task is completed execution
     */
    @Override
    public void onComplete() {
        // With no fetch recorded, there is nothing to shut down.
        if (this.getVpnListTaskThread == null) {return;}
        // Quitting ends the task's HandlerThread; clearing the field below lets executeGetVpn
        // start the next fetch.
        if (this.getVpnListTaskThread.looper != null) {this.getVpnListTaskThread.looper.quit();}
        if (this.getVpnListTaskThread.handlerThread != null) {this.getVpnListTaskThread.handlerThread.quit();}

        this.getVpnListTaskThread.handlerThread.quit();
        this.getVpnListTaskThread = null;
    }

    /**
     * Inherit from IOnTaskCompleted<T>
     * It will be call while task is successfully executed.
     */
    @Override
    public void onTaskSuccess(List<GetVpnGateListResponse> vpnGateItemList) {
        // Stores the unfiltered result and caches it in the view model for later initGetVpn calls.
        // Any earlier cache subscription from initGetVpn also fires on this publish.
        this.vpnGateItemList = vpnGateItemList;
        this.mVpnGateViewModel.vpnGateList.onNext(Optional.ofNullable(vpnGateItemList));
        this.subject_getVpnList.onNext(true);
        // Filtering is enabled only now, once a list exists to filter.
        this.mFilterViewModel.enableFilterStateModel.onNext(true);
    }

    /**
     * Inherit from VpnGateListCallback
     * It will be call by view holder while user click on item in list
     */
    @Override
    public void onItemCallback(GetVpnGateListResponse item) {
        // The tapped item is kept in mItem for startVpn to publish.
        this.mItem = item;
        this.startVpn();
    }

    // Inherit from VpnGateListCallback
    @Override
    public void onItemChanged() {

    }



    /**
     * Start VPN connection by publishing the selected item
     */
    public void startVpn(
    ) {
        // NotificationChannel exists only from API 26 (O), so older devices skip creating
        // channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }

        Log.d(TAG, "selectedVpnGateItem startVpn");
        // VpnGateFragment subscribes to selectedVpnGateItem and launches the connection activity
        // once ads are initialized. A null mItem publishes an empty Optional, which that fragment
        // treats as a cleared selection.
        this.mVpnGateViewModel.selectedVpnGateItem.onNext(Optional.ofNullable(mItem));
    }

    @Override
    public void onRefresh() {
        // The filter is cleared and published as empty before fetching. The filter listener then
        // shows the full cached list if a filter had been set, and the fetch task receives no
        // filter.
        this.swipeRefreshLayout.setRefreshing(true);
        this.mFilterViewModel.enableFilterStateModel.onNext(false);
        this.mFilterModel = null;
        this.mFilterViewModel.countryOptions.onNext(Optional.empty());
        this.mFilterViewModel.selectedFilterModel.onNext(Optional.ofNullable(mFilterModel));
        this.executeGetVpn();
    }

}
