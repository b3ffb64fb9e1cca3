/*
 * Reacts to connectivity-change broadcasts by toasting whether mobile data, wifi or neither is
 * connected. When at least one is connected, it also reloads the web view of the MainActivity
 * given at construction. The sticky broadcast replayed at registration is ignored, so only changes
 * after registering cause a toast or reload.
 */
package com.application.mps.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.application.mps.MainActivity;
import com.application.mps.R;

public class NetworkReceiver extends BroadcastReceiver {

    private MainActivity mMainActivity;

    public NetworkReceiver(Activity activity) {
        // The cast means any Activity other than MainActivity throws ClassCastException here.
        mMainActivity = (MainActivity) activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The last connectivity broadcast is redelivered as soon as the receiver registers;
            // skipping it avoids a reload right at startup.
            if (!isInitialStickyBroadcast()) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // a device without a mobile (or wifi) radio has no such network: null
                boolean mobileConnected = mobile != null && mobile.isConnected();
                boolean wifiConnected = wifi != null && wifi.isConnected();
                // Both being connected shows two toasts but still only one reload.
                if(!mobileConnected && !wifiConnected) {
                    showToast(context, context.getResources().getString(R.string.network_disconnected));
                }
                else {
                    if(mobileConnected)
                        showToast(context, context.getResources().getString(R.string.mobile_connected));
                    if(wifiConnected)
                        showToast(context, context.getResources().getString(R.string.wifi_connected));

                    // Runs only when some network is connected, so the page is not reloaded while
                    // offline.
                    mMainActivity.reloadWebView();
                }
            }
        }
    }

    private void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
