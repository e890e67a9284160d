/*
 * Loads the favorite VPN servers for a member and device and passes the resulting list of
 * GetVpnGateListResponse to the listener on the UI thread. run builds a new favorites client and
 * makes the blocking list call. It then posts onTaskSuccess or onTaskError, followed in every case
 * by onComplete. getIsError reports whether the latest run threw.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;

import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnFavoriteApi;
import org.openapitools.client.models.GetVpnGateListResponse;

/* To fetch favorite vpn list */
public class GetVpnFavoriteListTask implements Runnable {

    /**
     * Reset to false at the start of each run and set to true only in the catch block, so a
     * failure does not carry over to later runs.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final String mApiBasePath;
    private final Activity mActivity;
    private final String mDeviceId;
    private final UUID mMemberGuid;
    private final IOnTaskCompleted<List<GetVpnGateListResponse>> mListener;

    public GetVpnFavoriteListTask(
            Activity activity, String apiBasePath, UUID memberGuid,
            String deviceId, IOnTaskCompleted<List<GetVpnGateListResponse>> listener
    ) {
        this.mActivity = activity;
        this.mApiBasePath = apiBasePath;
        this.mMemberGuid = memberGuid;
        this.mDeviceId = deviceId;
        this.mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;
        try {
            VpnFavoriteApi client = new VpnFavoriteApi(this.mApiBasePath, new OkHttpClient());

            // The list goes to the listener as the client returned it, with no filtering or
            // sorting in this class.
            List<GetVpnGateListResponse> response = client.listFavorites(
                    mActivity.getString(R.string.client_id),
                    this.mMemberGuid,
                    this.mDeviceId
            );

            mActivity.runOnUiThread(() -> mListener.onTaskSuccess(response));

        } catch (Exception e) {
            e.printStackTrace();

            mIsError = true;

            mActivity.runOnUiThread(() -> mListener.onTaskError(e));

        } finally {
            // Calls the method on the listener and notifies that the process completed.
            mActivity.runOnUiThread(() -> mListener.onComplete());
        }
    }

}
