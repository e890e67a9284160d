// Stand-in for AppBrain's interstitial listener (not served here).
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError { NO_FILL }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onClick();

    void onDismissed(boolean clicked);
}
