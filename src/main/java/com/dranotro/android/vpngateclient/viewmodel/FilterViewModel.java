/*
 * Keeps filter state for observers: the selected filter and country options replay
 * Optional.empty() until set, while the enable flag has no initial value, so its subscribers
 * receive nothing until one is pushed.
 */
package com.dranotro.android.vpngateclient.viewmodel;

import androidx.lifecycle.ViewModel;

import com.dranotro.android.vpngateclient.model.FilterModel;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.List;

import java9.util.Optional;

import org.openapitools.client.models.Country;

public class FilterViewModel extends ViewModel {

    public final BehaviorSubject<Optional<FilterModel>> selectedFilterModel =
            BehaviorSubject.createDefault(Optional.empty());

    public final BehaviorSubject<Boolean> enableFilterStateModel = BehaviorSubject.create();

    public final BehaviorSubject<Optional<List<Country>>> countryOptions =
            BehaviorSubject.createDefault(Optional.empty());

}
