/*
 * Holds the SSTP connection state in a subject that replays its latest value, starting at NONE.
 */
package com.dranotro.android.vpngateclient.viewmodel;

import com.dranotro.android.vpngateclient.constant.SstpConnState;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class SstpConnModel {
    public final BehaviorSubject<SstpConnState> sstpConnState =
            BehaviorSubject.createDefault(SstpConnState.NONE);
}
