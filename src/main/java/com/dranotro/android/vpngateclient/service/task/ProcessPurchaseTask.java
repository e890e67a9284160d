/*
 * Sends a billing purchase to the purchase API on the thread that runs it, then reports the
 * outcome to the listener on the activity's UI thread. Each run builds a fresh API client and
 * posts either the success or the error callback, followed by onComplete from the finally block,
 * so the listener sees the result before completion. getIsError exposes whether the most recent
 * run failed.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.os.Build;

import com.android.billingclient.api.Purchase;
import com.dranotro.android.vpngateclient.MainActivity;
import com.dranotro.android.vpngateclient.R;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnAndroidPurchaseApi;
import org.openapitools.client.models.ProcessPurchaseRequest;
import org.openapitools.client.models.ProcessPurchaseResponse;

public class ProcessPurchaseTask implements Runnable {

    /**
     * Reset at the start of each run and set only when the request throws, so it describes the
     * latest run.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final MainActivity mActivity;
    private final String mApiBasePath;
    private final Purchase mPurchase;
    private final IOnTaskCompleted<ProcessPurchaseResponse> mListener;

    public ProcessPurchaseTask(
            MainActivity activity,
            String apiBasePath,
            Purchase purchase,
            IOnTaskCompleted<ProcessPurchaseResponse> listener) {
        mActivity = activity;
        mApiBasePath = apiBasePath;
        mPurchase = purchase;

        mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;
        try {
            var vpnAndroidPurchaseApi = new VpnAndroidPurchaseApi(mApiBasePath, new OkHttpClient());
            // The request pairs the device model with the purchase's original JSON as received
            // from the billing library.
            var request = new ProcessPurchaseRequest(Build.MODEL, mPurchase.getOriginalJson());

            // The client id comes from a string resource and the device id from the host activity;
            // any failure here, including network errors, lands in the catch block.
            ProcessPurchaseResponse response = vpnAndroidPurchaseApi.processPurchase(
                    mActivity.getString(R.string.client_id),
                    mActivity.getmDeviceId(),
                    request
            );

            mActivity.runOnUiThread(() -> {
                mListener.onTaskSuccess(response);
            });

        } catch (Exception e) {
            e.printStackTrace();
            mIsError = true;
            mActivity.runOnUiThread(() -> {
                mListener.onTaskError(e);
            });
        } finally {
            // Runs whether the call succeeded or threw, so the listener can always clear its
            // loading state here.
            mActivity.runOnUiThread(() -> {
                mListener.onComplete();
            });
        }
    }
}
