/*
 * Shows a dialog for filtering the server list by host name, IP address, operator, country,
 * protocol and sort order. It fills the controls from the filter currently held by the shared view
 * model and, on OK, writes them back into that model and passes it to the host activity, which
 * must implement NoticeDialogListener. Country choices come from the cached country options, or
 * are grouped from the cached server list, or else are fetched by GetCountriesTask on a dedicated
 * HandlerThread. Until the countries are bound, a progress bar shows and OK and Clear Filter stay
 * disabled. onDestroyView nulls the dialog so that a late fetch result is ignored.
 */
package com.dranotro.android.vpngateclient.ui.dialogfilter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dranotro.android.vpngateclient.MainApp;
import com.dranotro.android.vpngateclient.R;
import com.dranotro.android.vpngateclient.databinding.DialogFilterBinding;
import com.dranotro.android.vpngateclient.model.FilterModel;
import com.dranotro.android.vpngateclient.model.TaskThread;
import com.dranotro.android.vpngateclient.service.task.GetCountriesTask;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;
import com.dranotro.android.vpngateclient.viewmodel.BillingModel;
import com.dranotro.android.vpngateclient.viewmodel.FilterViewModel;
import com.dranotro.android.vpngateclient.viewmodel.VpnGateViewModel;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;
import java.util.stream.Collectors;

import java9.util.Optional;

import org.openapitools.client.models.Country;
import org.openapitools.client.models.GetVpnGateListResponse;

public class DialogFilterFragment extends DialogFragment {

    public static String TAG = "DialogFilterFragment";

    /**
     * Every callback receives the shared mModel: edited for OK, and as it stood for Cancel and
     * Clear Filter.
     */
    public interface NoticeDialogListener {
        void onDialogOkClick(DialogFilterFragment dialog, FilterModel model);
        void onDialogCancelClick(DialogFilterFragment dialog, FilterModel model);
        void onDialogClearFilterClick(DialogFilterFragment dialog, FilterModel model);
    }

    private MainApp mMainApp;
    private BillingModel mBillingModel;
    /**
     * Stays null when the billing model has no member GUID, and is then passed to GetCountriesTask
     * as null.
     */
    private UUID mMemberGuid;
    private VpnGateViewModel mVpnGateViewModel;
    private FilterViewModel mFilterViewModel;
    /**
     * When a filter is already selected, this is the same object the view model holds, so OK edits
     * it in place.
     */
    private FilterModel mModel;

    // Use this instance of the interface to deliver action events
    private NoticeDialogListener listener;
    private List<GetVpnGateListResponse> vpnGateItemList;
    private List<Country> countries;

    private Stack<Disposable> mSubs = new Stack<>();

    private DialogFilterBinding binding;
    private AlertDialog dialog;

    /**
     * Holds the fetch's HandlerThread, looper and runnable; onComplete quits the thread and clears
     * the thread and handler.
     */
    private TaskThread getCountriesTaskThread;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        FragmentActivity activity = requireActivity();
        this.mMainApp = (MainApp)requireActivity().getApplication();

        mVpnGateViewModel = mMainApp.VpnGateViewModel;
        mFilterViewModel = mMainApp.FilterViewModel;
        mBillingModel = mMainApp.BillingModel;

        var optMemberGuid = mBillingModel.memberGuid.getValue();
        if (optMemberGuid.isPresent()) {
            mMemberGuid = optMemberGuid.get();
        }

        var builder = new AlertDialog.Builder(activity);
        binding = DialogFilterBinding.inflate(activity.getLayoutInflater(), null, false);

        binding.progressBar.setVisibility(View.VISIBLE);
        binding.filterLayout.setVisibility(View.GONE);

        builder.setView(binding.getRoot());
        this.setButtonListener(builder);

        dialog = builder.create();
        // The dialog must be shown before its buttons are touched, because AlertDialog.getButton
        // returns null until the dialog is created.
        dialog.show();
        setButtonEnabledState(dialog, false);

        var optFilterModel = this.mFilterViewModel.selectedFilterModel.getValue();
        if (optFilterModel.isPresent()) {
            mModel = optFilterModel.get();
        } else {
            mModel = FilterModel.getInitialFilterModel();
        }

        // Must run after mModel is set, because bindModel reads it.
        this.getCountryGroup();

        return dialog;
    }

    private void getCountryGroup() {
        var optCountries = mFilterViewModel.countryOptions.getValue();

        if (optCountries.isPresent()) {

            this.countries = optCountries.get();

        } else {
            // If the server list is also absent, the countries are asked for and bound when they
            // come.
            this.countries = new ArrayList<>();

            var optVpnGateItemList = mVpnGateViewModel.vpnGateList.getValue();
            // Neither cache is available, so the dialog stays in its loading state until the
            // fetch's success callback binds it.
            if (optVpnGateItemList.isEmpty()) {
                executeGetCountries();
                return;
            }
            if (optVpnGateItemList.isPresent()) {
                vpnGateItemList = optVpnGateItemList.get();

                // Groups by short code, then by long name; for example, two JP/Japan rows and one
                // US row give {JP: {Japan: [2 rows]}, US: {...}}. Because the maps are unordered,
                // the country order is unspecified.
                var grouping = vpnGateItemList.stream().collect(
                        Collectors.groupingBy(GetVpnGateListResponse::getCountryShort, Collectors.groupingBy(GetVpnGateListResponse::getCountryLong)));

                for (var group : grouping.entrySet()) {
                    String countryShort = group.getKey();
                    String countryLong = "";

                    // If one short code appears with several long names, the last key iterated
                    // wins.
                    for (var groupOther : group.getValue().entrySet()) {
                        countryLong = groupOther.getKey();
                    }

                    countries.add(new Country(countryShort, countryLong));
                }

                // Caches the derived list so later openings skip the grouping.
                mFilterViewModel.countryOptions.onNext(Optional.of(countries));
            }
        }

        bindModel(binding);
        setButtonEnabledState(dialog, true);
    }

    /**
     * Only OK and Clear Filter are toggled; Cancel stays usable so the user can leave while
     * countries load.
     */
    private void setButtonEnabledState(AlertDialog dialog, boolean isEnabled) {
        dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(isEnabled);
        dialog.getButton(Dialog.BUTTON_NEUTRAL).setEnabled(isEnabled);
    }

    private void executeGetCountries() {
        getCountriesTaskThread = new TaskThread();
        getCountriesTaskThread.handlerThread = new HandlerThread("GetCountries");
        // getLooper blocks until the started thread has prepared its looper.
        getCountriesTaskThread.handlerThread.start();
        getCountriesTaskThread.looper = getCountriesTaskThread.handlerThread.getLooper();

        getCountriesTaskThread.runnable = new GetCountriesTask(
                this.requireActivity(),
                "https://filter-api.example/",
                mMemberGuid,
                new IOnTaskCompleted<List<Country>>() {
                    @Override
                    public void onTaskSuccess(List<Country> responseList) {
                        // The dialog is null after onDestroyView, so a result that arrives late is
                        // dropped instead of being bound into a destroyed view.
                        if (dialog == null) {
                            return;
                        }

                        countries = responseList;
                        bindModel(binding);
                        setButtonEnabledState(dialog, true);
                    }

                    @Override
                    public void onTaskError(Exception ex) {
                        // On failure the progress bar stays visible and only Cancel is enabled.
                        Log.e(TAG, ex.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        getCountriesTaskThread.handlerThread.quit();
                        getCountriesTaskThread.handler = null;
                        getCountriesTaskThread.handlerThread = null;
                    }
                }
        );

        // The handler is bound to the worker looper, so the task runs off the main thread.
        Handler handler = new Handler(getCountriesTaskThread.looper);
        handler.post(getCountriesTaskThread.runnable);
    }

    private void bindModel(DialogFilterBinding filterBinding) {
        filterBinding.hostName.setText(mModel.hostName);
        filterBinding.ipAddress.setText(mModel.ipAddress);
        filterBinding.operator.setText(mModel.operator);

        ArrayList<String> options = new ArrayList<String>();
        // The "All Countries" entry sits at position 0 and shifts each country by one; with no
        // match tempPos stays -1, so the selection is 0.
        options.add("All Countries");

        int tempPos = -1;
        for (int i = 0; i < countries.size(); i++) {
            Country d = countries.get(i);
            options.add(d.getCountryLong());

            if (mModel.countryShort != null) {
                if (mModel.countryShort.equals(d.getCountryShort())) {
                    tempPos = i;
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireActivity(),
                android.R.layout.simple_list_item_1, options);
        filterBinding.country.setAdapter(adapter);
        // For example, with countries [JP, US] and countryShort "US", tempPos is 1 and the spinner
        // selects position 2.
        filterBinding.country.setSelection(tempPos + 1);

        // "All" is checked first as the default; only protocol values 1 to 3 override it.
        filterBinding.radioGroupProtocol.check(R.id.radio_protocol_all);

        if (mModel.protocol == 1) {
            filterBinding.radioGroupProtocol.check(R.id.radio_protocol_openVpn_tcp);
        } else if (mModel.protocol == 2) {
            filterBinding.radioGroupProtocol.check(R.id.radio_protocol_sstp);
        } else if (mModel.protocol == 3) {
            filterBinding.radioGroupProtocol.check(R.id.radio_protocol_openVpn_udp);
        }

        filterBinding.radioGroupSortBy.check(R.id.radio_lastSeen);

        // Last seen is the default; speed takes precedence if both speed and ping flags are set.
        if (mModel.sortBySpeed) {
            filterBinding.radioGroupSortBy.check(R.id.radio_speed);
        } else if (mModel.sortByPing) {
            filterBinding.radioGroupSortBy.check(R.id.radio_ping);
        }

        filterBinding.progressBar.setVisibility(View.GONE);
        filterBinding.filterLayout.setVisibility(View.VISIBLE);
    }

    private void setButtonListener(AlertDialog.Builder builder) {
        builder
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    // Bind model and get info
                    mModel.hostName = binding.hostName.getText().toString();
                    mModel.ipAddress = binding.ipAddress.getText().toString();
                    mModel.operator = binding.operator.getText().toString();

                    int countryPos = binding.country.getSelectedItemPosition();
                    // Position 0 ("All Countries") or -1 (no selection) clears the country;
                    // otherwise the header offset is removed, so position 2 maps to countries[1].
                    if (countryPos <= 0) {
                        mModel.countryShort = "";
                    } else {
                        countryPos -= 1;

                        Country d = countries.get(countryPos);
                        mModel.countryShort = d.getCountryShort();
                    }

                    // Protocol
                    mModel.protocol = -1;
                    if (binding.radioGroupProtocol.getCheckedRadioButtonId() == R.id.radio_protocol_openVpn_tcp) {
                        mModel.protocol = 1;
                    } else if (binding.radioGroupProtocol.getCheckedRadioButtonId() == R.id.radio_protocol_sstp) {
                        mModel.protocol = 2;
                    } else if (binding.radioGroupProtocol.getCheckedRadioButtonId() == R.id.radio_protocol_openVpn_udp) {
                        mModel.protocol = 3;
                    }

                    // Sort
                    mModel.sortBySpeed = false;
                    mModel.sortByPing = false;
                    if (binding.radioGroupSortBy.getCheckedRadioButtonId() == R.id.radio_speed) {
                        mModel.sortBySpeed = true;
                    } else if (binding.radioGroupSortBy.getCheckedRadioButtonId() == R.id.radio_ping) {
                        mModel.sortByPing = true;
                    }

                    // The AlertDialog dismisses itself after a button click, so OK needs no
                    // explicit cancel.
                    listener.onDialogOkClick(DialogFilterFragment.this, mModel);
                })
                .setNeutralButton("Clear Filter", (dialog, id) -> {
                    listener.onDialogClearFilterClick(DialogFilterFragment.this, mModel);
                    DialogFilterFragment.this.getDialog().cancel();
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    listener.onDialogCancelClick(DialogFilterFragment.this, mModel);
                    DialogFilterFragment.this.getDialog().cancel();
                });
    }

    @Override
    public void onAttach(Context context) {
        // The host activity is cast once here, and every button callback later uses it.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the dialog here is what tells the countries fetch callback to skip binding.
        dialog = null;
        // Disposes any held subscriptions in last-in, first-out order before the view is torn
        // down.
        while (!mSubs.empty()) {
            mSubs.pop().dispose();
        }
        super.onDestroyView();
    }
}
