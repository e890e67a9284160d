/*
 * Adds one VPN server, given by its integer id, to a member's and device's favorites through the
 * favorites API, and is meant to run on a background thread. run builds a new API client with a
 * fresh OkHttp client and makes the blocking call. It then posts either onTaskSuccess with null or
 * onTaskError to the UI thread, followed in every case by onComplete from the finally block.
 * getIsError reports whether the latest run threw.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;

import java.util.UUID;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnFavoriteApi;

// Add VPN Favorite server
public class AddToFavoriteTask implements Runnable {

    /**
     * Reset to false at the start of each run and set to true only when the request throws, so it
     * describes the most recent run alone.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final String mApiBasePath;
    private final Activity mActivity;
    private final String mDeviceId;
    private final UUID mMemberGuid;
    private final int mVpnId;
    private final IOnTaskCompleted<Void> mListener;

    public AddToFavoriteTask(
            Activity activity, String apiBasePath, UUID memberGuid,
            String deviceId, int vpnId, IOnTaskCompleted<Void> listener
    ) {
        this.mActivity = activity;
        this.mApiBasePath = apiBasePath;
        this.mDeviceId = deviceId;
        this.mMemberGuid = memberGuid;
        this.mVpnId = vpnId;
        this.mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;
        try {
            final var client = new VpnFavoriteApi(this.mApiBasePath, new OkHttpClient());

            client.addToFavorite(
                    mActivity.getString(R.string.client_id),
                    this.mMemberGuid,
                    this.mDeviceId,
                    this.mVpnId
            );

            // The add call yields nothing the caller needs, so success is signalled with null,
            // which matches the Void listener type.
            mActivity.runOnUiThread(() -> mListener.onTaskSuccess(null));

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
