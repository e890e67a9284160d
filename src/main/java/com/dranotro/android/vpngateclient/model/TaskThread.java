/*
 * Groups a HandlerThread with its Handler, Looper and Runnable as public fields, with no logic.
 */
package com.dranotro.android.vpngateclient.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class TaskThread {
    public HandlerThread handlerThread;
    public Handler handler;
    public Looper looper;
    public Runnable runnable;
}
