/*
 * Fetches the details of one VPN server by integer id. It reports through IOnDetailsTaskCompleted
 * rather than the generic listener, in the same order as the other tasks: success or error first,
 * then completion. Each run creates a new client and blocks on the network, so it has to run off
 * the UI thread.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnGateV2Api;
import org.openapitools.client.models.GetVpnGateListResponse;

/* To fetch details of vpn item */
public class GetVpnGateDetails implements Runnable {

    /**
     * Reset to false at the start of each run and set to true only when getDetails throws.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final String mApiBasePath;
    private final Activity mActivity;
    private final int mVpnId;
    private final IOnDetailsTaskCompleted mListener;

    public GetVpnGateDetails(Activity activity, String apiBasePath, int vpnId, IOnDetailsTaskCompleted listener) {
        this.mActivity = activity;
        this.mApiBasePath = apiBasePath;
        this.mVpnId = vpnId;
        this.mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;
        try {
            var manager = new VpnGateV2Api(this.mApiBasePath, new OkHttpClient());

            // No member GUID or device id is sent, only the client id and the server id.
            GetVpnGateListResponse response = manager.getDetails(
                    mActivity.getString(R.string.client_id),
                    this.mVpnId
            );

            mActivity.runOnUiThread(() -> mListener.onDetailsTaskSuccess(response));

        } catch (Exception e) {
            e.printStackTrace();

            mIsError = true;

            mActivity.runOnUiThread(() -> mListener.onDetailsTaskError(e));

        } finally {
            // Calls the method on the listener and notifies that the process completed.
            mActivity.runOnUiThread(() -> mListener.onDetailsTaskComplete());
        }
    }

}
