/*
 * Stand-in for the ics-openvpn engine (a VPN engine and device, not rebuilt here). startVpn takes the
 * profile and reports CONNECTED, stopP reports DISCONNECTED; each state goes out as the app's
 * "connectionState" local broadcast with the extra "state", and getStatus answers the last one.
 */
package de.blinkt.openvpn.api;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public final class OpenVpnApi {

    /** The last profile started: its text, name, user and password. */
    public static String profile;
    public static String profileName;
    public static String user;
    public static String password;

    private OpenVpnApi() {
    }

    public static void startVpn(Context context, String config, String name, String username, String pw) throws RemoteException {
        if (config == null || config.trim().isEmpty()) {
            throw new RemoteException("config is empty");
        }
        profile = config;
        profileName = name;
        user = username;
        password = pw;
        OpenVPNService.report(context, "CONNECTED");
    }
}
