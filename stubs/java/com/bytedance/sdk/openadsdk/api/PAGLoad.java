// Stand-in helper for Pangle's ad loads (not served here): nothing is ever filled, so every load reports an error.
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;

public final class PAGLoad {
    public static final int NO_FILL = 20001;

    private PAGLoad() {
    }

    public static void noFill(BiConsumer<Integer, String> onError) {
        new Handler(Looper.getMainLooper()).post(() -> onError.accept(NO_FILL, "No ad"));
    }
}
