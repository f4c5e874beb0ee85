/*
 * Shows a short toast when a connectivity broadcast arrives and no network is connected; regaining
 * a connection shows nothing.
 */
package com.fennonix.dog.borunlibrary.netlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** On a connectivity change, tells the user when no network is connected. */
public class NetWorkChangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both cases count
        // as disconnected.
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "网络连接已断开", Toast.LENGTH_SHORT).show();
        }
    }
}
