/*
 * Stand-in for the ics-openvpn engine (a VPN engine and device, not rebuilt here). startVpn takes the
 * profile and reports CONNECTED, stopP reports DISCONNECTED; each state goes out as the app's
 * "connectionState" local broadcast with the extra "state", and getStatus answers the last one.
 */
package de.blinkt.openvpn.core;

public final class OpenVPNThread {

    private OpenVPNThread() {
    }

    public static boolean stopP() {
        OpenVPNService.report(null, "DISCONNECTED");
        return true;
    }
}
