/*
 * Generic callback the tasks post to the UI thread: onTaskSuccess or onTaskError first, then
 * onComplete.
 */
package com.dranotro.android.vpngateclient.service.task;

public interface IOnTaskCompleted<T> {

    void onTaskSuccess(T response);

    void onTaskError(Exception exception);

    void onComplete();

}
