/*
 * Downloads the first shared server's file once, then turns off the ads flag.
 */
package com.syteza.vpnpro.activity

import com.syteza.vpnpro.activity.UIActivity.StateAccessor

internal suspend fun UIActivity.reconnectFirstServer() {
    try {
        // A null or empty shared list throws here. The catch prints the error and leaves both
        // flags unchanged.
        if (!StateAccessor.isServersLoadedAccess()) {
            downloadFile(
                StateAccessor.getServerListAccess()!![0].url,
                StateAccessor.getServerListAccess()!![0].file_name
            )
            StateAccessor.setServersLoadedAccess(true)
        }

        StateAccessor.setAdsEnabledAccess(false)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
