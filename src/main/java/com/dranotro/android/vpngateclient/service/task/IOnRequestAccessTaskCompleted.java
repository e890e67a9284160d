/*
 * Callback contract that passes a RequestAccessResponse on success and an Exception on error, and
 * ends with a completion call that takes no arguments.
 */
package com.dranotro.android.vpngateclient.service.task;

import org.openapitools.client.models.RequestAccessResponse;

public interface IOnRequestAccessTaskCompleted {

    void onRequestAccessSuccess(RequestAccessResponse response);

    void onRequestAccessError(Exception exception);

    void onRequestAccessComplete();

}
