/*
 * Callback contract for the server-details task: success with one server's response, error with
 * the exception, then completion.
 */
package com.dranotro.android.vpngateclient.service.task;

import org.openapitools.client.models.GetVpnGateListResponse;

public interface IOnDetailsTaskCompleted {

    void onDetailsTaskSuccess(GetVpnGateListResponse response);

    void onDetailsTaskError(Exception exception);

    void onDetailsTaskComplete();

}
