/*
 * Requests subscription details from the purchase API by forwarding a GetSubscriptionInfoRequest
 * built by the caller, and returns the response to the listener on the UI thread. The same stored
 * request instance is sent on every run. run makes the blocking call, posts onTaskSuccess or
 * onTaskError, and then posts onComplete from the finally block.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnAndroidPurchaseApi;
import org.openapitools.client.models.GetSubscriptionInfoRequest;
import org.openapitools.client.models.GetSubscriptionInfoResponse;

/**
 * Fetch subscription info details
 */
public class GetSubscriptionInfoTask implements Runnable {

    /**
     * Reset to false at the start of each run and set to true only when the purchase call throws.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final String mApiBasePath;
    private final Activity mActivity;
    private final GetSubscriptionInfoRequest mRequestData;
    private final IOnTaskCompleted<GetSubscriptionInfoResponse> mListener;

    public GetSubscriptionInfoTask(
            Activity activity, String apiBasePath,
            GetSubscriptionInfoRequest requestData,
            IOnTaskCompleted<GetSubscriptionInfoResponse> listener
    ) {
        this.mActivity = activity;
        this.mApiBasePath = apiBasePath;
        this.mRequestData = requestData;
        this.mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;
        try {
            final var client = new VpnAndroidPurchaseApi(this.mApiBasePath, new OkHttpClient());

            // The request body is the stored request as given; the task adds only the client id,
            // read from string resources through the Activity.
            var response = client.getSubscriptionInfo(
                    mActivity.getString(R.string.client_id),
                    this.mRequestData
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
