/*
 * Fetches the premium VPN server list for a member and device and delivers a list of
 * GetVpnPremiumListResponse to the listener on the UI thread. run builds a new premium client and
 * sends a request payload whose single flag is set to true. It then posts onTaskSuccess or
 * onTaskError, followed in every case by onComplete. getIsError reports whether the latest run
 * threw.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;

import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnPremiumApi;
import org.openapitools.client.models.GetRequestFilter;
import org.openapitools.client.models.GetVpnPremiumListRequest;
import org.openapitools.client.models.GetVpnPremiumListResponse;

/**
 *  Fetch premium vpn list
 */
public class GetVpnPremiumListTask implements Runnable {

    /**
     * Reset to false at the start of each run and set to true only when listVpnPremium throws.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final String mApiBasePath;
    private final Activity mActivity;
    private final String mDeviceId;
    private final UUID mMemberGuid;
    private final IOnTaskCompleted<List<GetVpnPremiumListResponse>> mListener;
    private GetRequestFilter mRequestFilter;

    public GetVpnPremiumListTask(
            Activity activity, String apiBasePath, UUID memberGuid,
            String deviceId, IOnTaskCompleted<List<GetVpnPremiumListResponse>> listener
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
            final var client = new VpnPremiumApi(this.mApiBasePath, new OkHttpClient());

            // The payload is the same on every run, because no constructor argument affects it.
            GetVpnPremiumListRequest requestPayload = new GetVpnPremiumListRequest(true);

            // This is a blocking network call. Any exception it throws skips onTaskSuccess and
            // routes control to onTaskError.
            var response = client.listVpnPremium(
                    mActivity.getString(R.string.client_id),
                    this.mMemberGuid,
                    this.mDeviceId,
                    requestPayload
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
