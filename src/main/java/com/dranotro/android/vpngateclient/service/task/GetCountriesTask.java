/*
 * Fetches the list of countries for a member and passes the generated Country models to the
 * listener on the UI thread as returned. run creates a new API client for each call and makes the
 * blocking request. It then posts onTaskSuccess or onTaskError, and onComplete in every case.
 * getIsError reports whether the latest run threw.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;

import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnGateV2Api;
import org.openapitools.client.models.Country;

/* to fetch vpn countries */
public class GetCountriesTask implements Runnable {

    /**
     * Cleared at the start of run and set to true only in the catch block.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final String mApiBasePath;
    private final Activity mActivity;
    private final UUID mMemberGuid;
    private final IOnTaskCompleted<List<Country>> mListener;

    public GetCountriesTask(
            Activity activity, String apiBasePath, UUID memberGuid, IOnTaskCompleted<List<Country>> listener
    ) {
        this.mActivity = activity;
        this.mApiBasePath = apiBasePath;
        this.mMemberGuid = memberGuid;
        this.mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;
        try {
            final var manager = new VpnGateV2Api(this.mApiBasePath, new OkHttpClient());

            // Only the client id and the member GUID are sent; this request uses no device id.
            var response = manager.getCountries(mActivity.getString(R.string.client_id), this.mMemberGuid);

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
