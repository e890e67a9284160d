/*
 * Binds one VPN Gate server entry into a list row and lets the user add it to favorites or remove
 * it from them. bindItem fills the row's text views from the response. When a member guid and a
 * non-empty device id are present, it also shows the favorite or delete icon chosen by the list
 * mode given at construction. Tapping the row hands the bound item to VpnGateListCallback. Tapping
 * an icon runs a favorite task on its own HandlerThread, and the task reports back through this
 * holder's IOnTaskCompleted methods, which show a toast and, after a delete, ask the callback to
 * refresh.
 */
package com.dranotro.android.vpngateclient.ui.vpngate;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotro.android.vpngateclient.R;
import com.dranotro.android.vpngateclient.model.TaskThread;
import com.dranotro.android.vpngateclient.service.task.AddToFavoriteTask;
import com.dranotro.android.vpngateclient.service.task.DeleteFromFavoriteTask;
import com.dranotro.android.vpngateclient.service.task.IOnTaskCompleted;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

import org.joda.time.Duration;
import org.openapitools.client.models.GetVpnGateListResponse;

/**
 * The holder is both the click listener for its row and the completion callback for the favorite
 * tasks, so the mode in mListMode also picks the toast text when a task finishes.
 */
class VpnGateListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, IOnTaskCompleted<Void> {

    private View mView;
    private GetVpnGateListResponse mItem;
    private VpnGateListCallback mItemCallback;
    private Activity mActivity;
    private Resources mResources;
    private UUID mMemberGuid;
    private String mDeviceId;
    /**
     * Fixed for the holder's lifetime: ADD_TO_FAVORITE shows the favorite icon,
     * DELETE_FROM_FAVORITE shows the delete icon, and any other mode shows neither.
     */
    private LIST_ACTION_MODE mListMode;

    public VpnGateListViewHolder(View v, VpnGateListCallback itemCallback, Activity activity, UUID memberGuid, String deviceId, LIST_ACTION_MODE listMode) {
        super(v);
        mView = v;
        mItemCallback = itemCallback;
        mActivity = activity;
        mResources = activity.getResources();
        mMemberGuid = memberGuid;
        mDeviceId = deviceId;
        mListMode = listMode;
    }


    /**
     * Scales the value to at most the giga unit and picks a string resource by the chosen
     * exponent. With si true the value is bytes times 8 in powers of 1000: 1,500,000 bytes gives
     * 12,000,000, log base 1000 of about 2.36, exponent 2 and 12.0 formatted as megabits per
     * second. With si false the value stays in bytes in powers of 1024: 5,000,000 gives exponent 2
     * and about 4.77 megabytes.
     */
    public String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        double byteParam = si ? bytes *  8 : bytes;
        int exp = (int) (Math.log(byteParam) / Math.log(unit));
        // A value of 0 makes the log negative infinity and the cast a very negative int, so the
        // clamp to 0 keeps the plain bit or byte unit. Anything beyond the giga range stays at
        // exponent 3 and shows a larger number.
        exp = Math.max(0, Math.min(exp, 3));

        float finalSize = (float) (byteParam / Math.pow(unit, exp));
        String pre = null;
        if (si) {
            pre = "bits_per_second";
            switch (exp)
            {
                case 1:
                    pre = "kbits_per_second";
                    break;
                case 2:
                    pre = "mbits_per_second";
                    break;
                case 3:
                    pre = "gbits_per_second";
                    break;
            }
        }
        else {
            pre = "volume_byte";
            switch (exp)
            {
                case 1:
                    pre = "volume_kbyte";
                    break;
                case 2:
                    pre = "volume_mbyte";
                    break;
                case 3:
                    pre = "volume_gbyte";
                    break;
            }
        }

        // The string names only select a resource. The default branch covers the si exponent 0
        // name, which is the one name the switch does not list.
        String ret = null;
        switch (pre)
        {
            case "kbits_per_second":
                ret = mResources.getString(R.string.kbits_per_second, finalSize);
                break;
            case "mbits_per_second":
                ret = mResources.getString(R.string.mbits_per_second, finalSize);
                break;
            case "gbits_per_second":
                ret = mResources.getString(R.string.gbits_per_second, finalSize);
                break;
            case "volume_byte":
                ret = mResources.getString(R.string.volume_byte, finalSize);
                break;
            case "volume_kbyte":
                ret = mResources.getString(R.string.volume_kbyte, finalSize);
                break;
            case "volume_mbyte":
                ret = mResources.getString(R.string.volume_mbyte, finalSize);
                break;
            case "volume_gbyte":
                ret = mResources.getString(R.string.volume_gbyte, finalSize);
                break;
            default:
                ret = mResources.getString(R.string.bits_per_second, finalSize);
                break;
        }

        return ret;
    }

    /**
     * Example: 90,000,000 ms is 25 standard hours, which gives "1 days 1 hours"; minutes are
     * dropped because both getters truncate.
     */
    public String humanReadableUpTime(long millis) {
        Duration duration = new Duration(millis);
        // whole days, plus the hours left over after removing those days
         return String.format("%s days %s hours"
                ,duration.getStandardDays()
                ,duration.getStandardHours() % 24);

    }

    /**
     * Views are looked up and listeners set again on every bind, because a recycled holder may
     * still carry the previous item's state.
     */
    public void bindItem(GetVpnGateListResponse item, int position, int count) {
        mItem = item;

        LinearLayout linearLayout = mView.findViewById(R.id.linearLayout);

        TextView hostName = mView.findViewById(R.id.hostName);
        TextView ipAddress = mView.findViewById(R.id.ipAddress);
        TextView protocol = mView.findViewById(R.id.protocol);
        TextView speed = mView.findViewById(R.id.speed);
        TextView ping = mView.findViewById(R.id.ping);
        TextView country = mView.findViewById(R.id.country);
        TextView numVpnSessions = mView.findViewById(R.id.numVpnSessions);
        TextView logType = mView.findViewById(R.id.logType);
        TextView operator = mView.findViewById(R.id.operator);

        ImageView favoriteIcon = mView.findViewById(R.id.favoriteIcon);
        ImageView deleteIcon = mView.findViewById(R.id.deleteIcon);

        linearLayout.setOnClickListener(this);

        hostName.setText("Host Name: " + item.getHostName());
        ipAddress.setText("IP Address: " + item.getIpAddress());

        // Protocol codes 1 to 3 map to names; any other value shows "Unknown".
        String protocolName = "Unknown";
        int protocolValue = item.getProtocol();
        switch (protocolValue) {
            case 1:
                protocolName = "OpenVPN TCP";
                break;
            case 2:
                protocolName = "SSTP";
                break;
            case 3:
                protocolName = "OpenVPN UDP";
                break;
        }

        protocol.setText("Protocol: " + protocolName);
        setSpeed(speed, item);
        ping.setText("Ping: " + item.getPing() + " ms");


        country.setText("Country: " + item.getCountryLong());
        numVpnSessions.setText("VPN Sessions: " + item.getNumVpnSessions());
        logType.setText("Log Type: " + item.getLogType());
        operator.setText("Operator: " + item.getOperator());

        // Both icons are hidden first so a recycled row does not keep an icon from a mode or login
        // state that no longer applies.
        favoriteIcon.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);

        // The icons appear only when a member guid and a non-empty device id are set, because both
        // are sent with the favorite task.
        if (mMemberGuid != null && !mDeviceId.equals("")) {
            if (mListMode == LIST_ACTION_MODE.ADD_TO_FAVORITE) {
                favoriteIcon.setVisibility(View.VISIBLE);
                // The lambda reads mItem when tapped, so it acts on the item bound at that moment.
                favoriteIcon.setOnClickListener((v) -> executeAddToFavorite(mItem.getId()));
            }
            else if (mListMode == LIST_ACTION_MODE.DELETE_FROM_FAVORITE) {
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setOnClickListener((v) -> executeDeleteFromFavorite(mItem.getId()));
            }
        }
    }

    /**
     * Each call starts a new HandlerThread and posts the task to its looper, so the network work
     * stays off the main thread; the thread quits once the task has run.
     */
    private void executeAddToFavorite(int vpnGateId)
    {
        TaskThread taskThread = new TaskThread();
        taskThread.handlerThread = new HandlerThread("addToFavoriteTaskThread");
        taskThread.handlerThread.start();
        taskThread.looper       = taskThread.handlerThread.getLooper();
        taskThread.runnable     = new AddToFavoriteTask(mActivity,"https://api.sample-backend.example/", mMemberGuid, mDeviceId, vpnGateId, this);

        new Handler(taskThread.looper).post(taskThread.runnable);
        // Calling quitSafely right after post still lets the already queued task run before the
        // looper stops, so the thread ends without a separate stop step.
        taskThread.handlerThread.quitSafely();

    }

    /**
     * Uses the same thread pattern as executeAddToFavorite, running DeleteFromFavoriteTask; its
     * result reaches onTaskSuccess or onTaskError in this holder.
     */
    private void executeDeleteFromFavorite(int vpnGateId)
    {
        TaskThread taskThread = new TaskThread();
        taskThread.handlerThread = new HandlerThread("deleteFromFavoriteThread");
        taskThread.handlerThread.start();
        taskThread.looper       = taskThread.handlerThread.getLooper();
        taskThread.runnable     = new DeleteFromFavoriteTask(mActivity,"https://api.sample-backend.example/", mMemberGuid, mDeviceId, vpnGateId, this);

        new Handler(taskThread.looper).post(taskThread.runnable);
        taskThread.handlerThread.quitSafely();
    }

    /**
     * The speed is divided by one million and shown with one decimal, rounded half up. For
     * example, 12,345,678 becomes 12.3 Mbps. Any exception, including a null speed when the Long
     * is unboxed, clears the text, so a recycled row does not keep another item's speed.
     */
    private void setSpeed(TextView speedTextView, GetVpnGateListResponse vpnGateListResponse) {

        try {
            Long speed = vpnGateListResponse.getSpeed();
            BigDecimal bigDecimal = new BigDecimal(speed / 1000000.0d).setScale(
                    1, RoundingMode.HALF_UP );


            speedTextView.setText("Speed: " + bigDecimal + " Mbps");

        }
        catch (Exception exception)
        {
            speedTextView.setText("");
        }
    }

    /**
     * Returns 0 for text that is not a valid long, including null, which Long.parseLong rejects
     * with NumberFormatException.
     */
    private long parseLong(String str)
    {
        long ret = 0;
            try {
                ret = Long.parseLong(str);
            }
            catch (NumberFormatException numberException) {

            }

        return ret;
    }

    /**
     * Reports the item bound to this row, so a tap on the row passes the current server to the
     * callback.
     */
    @Override
    public void onClick(View v) {
        mItemCallback.onItemCallback(mItem);
    }

    @Override
    public void onComplete() {
        // ignore
    }

    /**
     * In delete mode, onItemChanged lets the owner reload the list so the removed favorite
     * disappears; in add mode only a toast is shown.
     */
    @Override
    public void onTaskSuccess(Void response) {
        if (mListMode == LIST_ACTION_MODE.ADD_TO_FAVORITE) {
            Toast toast = Toast.makeText(mActivity, "Successfully added VPN to favorite.", Toast.LENGTH_LONG);
            toast.show();
        }
        else if (mListMode == LIST_ACTION_MODE.DELETE_FROM_FAVORITE) {
            Toast toast = Toast.makeText(mActivity, "Successfully deleted VPN to favorite.", Toast.LENGTH_LONG);
            toast.show();
            mItemCallback.onItemChanged();
        }


    }

    /**
     * Only a mode-specific toast is shown; the exception is not inspected and the list is not
     * refreshed.
     */
    @Override
    public void onTaskError(Exception exception) {
        if (mListMode == LIST_ACTION_MODE.ADD_TO_FAVORITE) {
            Toast toast = Toast.makeText(mActivity, "Error while adding VPN to favorite.", Toast.LENGTH_LONG);
            toast.show();
        }
        else if (mListMode == LIST_ACTION_MODE.DELETE_FROM_FAVORITE) {
            Toast toast = Toast.makeText(mActivity, "Error while deleting VPN to favorite.", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
