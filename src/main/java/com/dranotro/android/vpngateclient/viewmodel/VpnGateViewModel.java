/*
 * Shares server list state across screens: subjects replay the fetched list, the app configuration
 * and the selected gate or premium item, each empty until set, so late subscribers still get the
 * latest value.
 */
package com.dranotro.android.vpngateclient.viewmodel;

import androidx.lifecycle.ViewModel;

import com.dranotro.android.vpngateclient.model.AppConfig;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.List;

import java9.util.Optional;

import org.openapitools.client.models.GetVpnGateListResponse;
import org.openapitools.client.models.GetVpnPremiumListResponse;

public class VpnGateViewModel extends ViewModel {

    public final BehaviorSubject<Optional<List<GetVpnGateListResponse>>> vpnGateList =
            BehaviorSubject.createDefault(Optional.empty());

    public final BehaviorSubject<Optional<AppConfig>> appConfig =
            BehaviorSubject.createDefault(Optional.empty());

    public final BehaviorSubject<Optional<GetVpnGateListResponse>> selectedVpnGateItem =
            BehaviorSubject.createDefault(Optional.empty());

    public final BehaviorSubject<Optional<GetVpnPremiumListResponse>> selectedVpnPremiumItem =
            BehaviorSubject.createDefault(Optional.empty());

    /**
     * Unlike the Optional subjects here, this starts with a concrete false, so new subscribers
     * receive a value at once.
     */
    public final BehaviorSubject<Boolean> isDisconnected =
            BehaviorSubject.createDefault(false);

}
