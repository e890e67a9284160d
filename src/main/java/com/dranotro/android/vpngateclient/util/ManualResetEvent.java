package com.dranotro.android.vpngateclient.util;

/**
 * A gate that stays open once set, until reset; waitOne blocks while it is closed.
 */
public class ManualResetEvent {
    private boolean mSignaled;

    public ManualResetEvent(boolean signaled) {
        mSignaled = signaled;
    }

    public synchronized void set() {
        mSignaled = true;
        notifyAll();
    }

    public synchronized void reset() {
        // Does not wake anyone. Only later waitOne calls block.
        mSignaled = false;
    }

    public synchronized void waitOne() throws InterruptedException {
        // The loop waits again after a wakeup that found the gate still closed.
        while (!mSignaled) {
            wait();
        }
    }
}
