/*
 * Periodically downloads two pages, a CSV list and a home page, from URLs held in string
 * resources, and uploads each body to a remote API under a distinct queue item type. The
 * constructor starts a dedicated HandlerThread and posts the runnable at once. Each run does both
 * fetch-and-upload steps in turn and then reposts itself after ten minutes through executeDelay,
 * which makes a loop on that thread. onDestroy removes pending posts and quits the thread. A
 * failure in either step is printed and stops neither the other step nor the rescheduling.
 */
package com.dranotro.android.vpngateclient.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.dranotro.android.vpngateclient.R;

import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.openapitools.client.apis.VpnGateV2Api;
import org.openapitools.client.models.VpnGateQueueItemType;

public class UpdateVpnGateService {
    private static final long DELAY_MILLIS = 10 * 60 * 1000; // 10 minutes in ms
    private Context mContext = null;
    private final String mApiBasePath = "https://api.service.example/";
    private final String mVpnGateCsvUrl;
    private final String mVpnGateHomeUrl;

    private Handler handler = null;
    private Runnable runner = null;
    private HandlerThread handlerThread = null;

    /**
     * The Context must be able to resolve the string resources. The first run is queued before the
     * constructor returns, and client_id is read from mContext again on every run.
     */
    public UpdateVpnGateService(Context context) {
        mVpnGateCsvUrl = context.getString(R.string.vpn_gate_csv_url);
        mVpnGateHomeUrl = context.getString(R.string.vpn_gate_home_url);

        mContext = context;
        handlerThread = new HandlerThread("UpdateVpnGateListHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        runner = new UpdateVpnListRunnable();
        handler = new Handler(looper);
        handler.post(runner);
    }

    /**
     * Returns without posting once onDestroy has cleared the handler.
     */
    public void executeDelay() {
        if (handler == null)
            return;

        handler.postDelayed(runner, DELAY_MILLIS);
    }

    /**
     * Acts only when all three references are set, so a second call does nothing. removeCallbacks
     * drops the pending delayed run, but a run that is already executing finishes its current
     * fetches.
     */
    public void onDestroy() {
        if (handlerThread != null && handler != null && runner != null) {
            handler.removeCallbacks(runner);
            handlerThread.quit();

            handler = null;
            handlerThread = null;
            runner = null;
        }
    }

    public class UpdateVpnListRunnable implements Runnable {
        public final String TAG = "UpdateVpnListRunnable";

        @Override
        public void run() {
            // CSV
            try {
                var result = getCsvResponseFromVpnGate();
                if (result != null) {
                    // The fetch helper returns null for a non-successful response, so an error
                    // page is never uploaded.
                    var csvString = Objects.requireNonNull(result.body()).string();
                    // Each upload builds a new API client and OkHttpClient. The body is read fully
                    // into a string before the upload, and requireNonNull turns a missing body
                    // into an exception that the catch below prints.
                    VpnGateV2Api vpnGateV2Api = new VpnGateV2Api(mApiBasePath, new OkHttpClient());
                    var apiResult = vpnGateV2Api.updateVpnGate(
                        mContext.getString(R.string.client_id),
                        VpnGateQueueItemType._0,
                        csvString
                    );

                    Log.d(TAG, "CSV result = " + apiResult);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Home page
            try {
                var result = getHomePageResponseFromVpnGate();
                if (result != null) {
                    var stringResult = Objects.requireNonNull(result.body()).string();
                    VpnGateV2Api vpnGateV2Api = new VpnGateV2Api(mApiBasePath, new OkHttpClient());
                    // Same upload as the CSV step, differing only in the queue item type: _1 here
                    // and _0 there.
                    var apiResult = vpnGateV2Api.updateVpnGate(
                        mContext.getString(R.string.client_id),
                        VpnGateQueueItemType._1,
                        stringResult
                    );

                    Log.d(TAG, "Home page result = " + apiResult);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Reached after both steps whatever their outcome, so the next run is queued ten
            // minutes after this one ends, not ten minutes after it started.
            executeDelay();
        }

        /**
         * Issues a blocking GET and is called only from run, so it blocks the HandlerThread and
         * never the caller of the constructor. A successful response is returned still open for
         * run to read.
         */
        private Response getCsvResponseFromVpnGate() {
            var client = new OkHttpClient();

            Response response = null;
            try {
                var request = new Request.Builder()
                    .url(mVpnGateCsvUrl)
                    .build();
                response = client.newCall(request).execute();
                // Forces non-2xx responses into the catch for logging; such a response is closed
                // and null is returned, as when execute itself threw.
                if (!response.isSuccessful()) {
                    response.close();
                    response = null;
                    throw new Exception();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return response;
        }

        /**
         * Same contract as the CSV fetch, but for the home page URL.
         */
        private Response getHomePageResponseFromVpnGate() {
            var client = new OkHttpClient();

            Response response = null;
            try {
                var request = new Request.Builder()
                    .url(mVpnGateHomeUrl)
                    .build();
                response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    response = null;
                    throw new Exception();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return response;
        }
    }
}
