// Stand-in for Pangle's SDK entry (not served here): init keeps the app context and reports success on the main thread.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.n;

public final class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        n.set(context.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(callback::success);
    }
}
