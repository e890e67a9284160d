// Stand-in for Yandex Mobile Ads' load error (not served here): a code and a description.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class AdRequestError {
    public static final int NO_FILL = 4;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    // Nothing is ever filled here: the listener learns so on the main thread.
    public static void postNoFill(Consumer<AdRequestError> listener) {
        AdRequestError error = new AdRequestError(NO_FILL, "No ads available.");
        new Handler(Looper.getMainLooper()).post(() -> listener.accept(error));
    }
}
