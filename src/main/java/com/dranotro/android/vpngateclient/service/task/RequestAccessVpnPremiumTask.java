/*
 * Asks the premium VPN API for access to one premium server on behalf of a member and device, then
 * reports back on the UI thread. run creates a new API client per call, posts the success or error
 * callback through the activity, and then posts the completion callback from the finally block.
 * getIsError reports whether the latest run threw.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;

import java.util.UUID;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnPremiumApi;
import org.openapitools.client.models.RequestAccessResponse;

public class RequestAccessVpnPremiumTask implements Runnable {

    /**
     * Cleared when run starts and set only in the catch block.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final Activity mActivity;
    private final String mApiBasePath;
    private final UUID mMemberGuid;
    private final String mDeviceId;
    private int mVpnPremiumId;
    private final IOnRequestAccessTaskCompleted mListener;

    public RequestAccessVpnPremiumTask(
            Activity activity,
            String apiBasePath,
            UUID memberGuid,
            String deviceId,
            int vpnPremiumId,
            IOnRequestAccessTaskCompleted listener) {
        mActivity = activity;
        mApiBasePath = apiBasePath;
        mMemberGuid = memberGuid;
        mDeviceId = deviceId;
        mVpnPremiumId = vpnPremiumId;
        mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;

        try {
            var vpnPremiumApi = new VpnPremiumApi(mApiBasePath, new OkHttpClient());
            // Sends the client id from resources with the member GUID, device id and premium
            // server id given to the constructor.
            RequestAccessResponse response = vpnPremiumApi.requestAccess(mActivity.getString(R.string.client_id), mMemberGuid, mDeviceId, mVpnPremiumId);

            mActivity.runOnUiThread(() -> {
                mListener.onRequestAccessSuccess(response);
            });

        } catch (Exception e) {
            e.printStackTrace();
            mIsError = true;
            // The exception is printed and then handed to the listener on the UI thread; it is not
            // rethrown.
            mActivity.runOnUiThread(() -> {
                mListener.onRequestAccessError(e);
            });
        } finally {
            // Posted after the success or error callback, so it always arrives last.
            mActivity.runOnUiThread(() -> {
                mListener.onRequestAccessComplete();
            });
        }
    }
}
