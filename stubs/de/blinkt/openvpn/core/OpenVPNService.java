/*
 * Stand-in for the ics-openvpn engine (a VPN engine and device, not rebuilt here). startVpn takes the
 * profile and reports CONNECTED, stopP reports DISCONNECTED; each state goes out as the app's
 * "connectionState" local broadcast with the extra "state", and getStatus answers the last one.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class OpenVPNService {

    private static String status = "";
    private static Context context;

    private OpenVPNService() {
    }

    public static String getStatus() {
        return status;
    }

    public static void setDefaultStatus() {
        status = "";
    }

    /** Records the state and tells the app. */
    public static void report(Context ctx, String state) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
        status = state;
        if (context != null) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("connectionState").putExtra("state", state));
        }
    }
}
